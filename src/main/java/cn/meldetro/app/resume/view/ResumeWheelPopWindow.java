/*
 * Single-wheel picker for resume dictionary fields. setData copies each non-empty list from an
 * RtDict into a map keyed by field name, appending a custom entry to the two salary lists.
 * resumeShowWindow picks one list by key, builds Chinese or English labels and a label-to-index
 * map, and opens the base wheel. The shown key is kept in nowType, so sureClick can report it to
 * the listener together with the selected ResumeOneDict. setData must run before resumeShowWindow.
 */
package cn.meldetro.app.resume.view;

import android.content.Context;

import cn.meldetro.activity.R;
import cn.meldetro.app.resume.util.ResumeCommonUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.module.view.OneWheelPickerPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResumeWheelPopWindow extends OneWheelPickerPopupWindow {
    /**
     * Holds only the keys whose lists were non-null and non-empty at the last setData call.
     */
    private Map<String, List<ResumeOneDict>> modelMap = new HashMap<>();
    /**
     * Set only when a window is shown, so a confirmation reports the type of the most recently
     * opened list.
     */
    private String nowType;
    private SureClickListener listener;
    private Context context;

    public ResumeWheelPopWindow(Context context) {
        super(context);
        this.context = context;
    }


    public void setData(RtDict data) {
        // A null argument keeps the previous map; any other argument clears it first.
        if (data == null) return;
        modelMap.clear();
        if (data.jobstatus != null && data.jobstatus.size() > 0) {
            modelMap.put("jobstatus", data.jobstatus);
        }
        if (data.marriage != null && data.marriage.size() > 0) {
            modelMap.put("marriage", data.marriage);
        }
        if (data.politics != null && data.politics.size() > 0) {
            modelMap.put("politics", data.politics);
        }
        if (data.degree != null && data.degree.size() > 0) {
            modelMap.put("degree", data.degree);
        }
        if (data.salarytype != null && data.salarytype.size() > 0) {
            modelMap.put("salarytype", data.salarytype);
        }
        // The list is changed in place: a custom entry is appended to the caller's yearsalary
        // list, so the same object grows by one entry on each call. monthsalary below is handled
        // the same way.
        if (data.yearsalary != null && data.yearsalary.size() > 0) {
            ResumeOneDict dict = new ResumeOneDict();
            // Inside the resume module both labels come from the string resource; otherwise only
            // the Chinese value is set and evalue keeps its default.
            if (ResumeCommonUtil.isInResumeModule) {
                dict.value = context.getResources().getString(R.string.resume_salary_custom);
                dict.evalue = context.getResources().getString(R.string.resume_salary_custom);
            } else {
                dict.value = "自定义";
            }
            data.yearsalary.add(dict);
            modelMap.put("yearsalary", data.yearsalary);
        }
        if (data.monthsalary != null && data.monthsalary.size() > 0) {
            ResumeOneDict dict = new ResumeOneDict();
            if (ResumeCommonUtil.isInResumeModule) {
                dict.value = context.getResources().getString(R.string.resume_salary_custom);
                dict.evalue = context.getResources().getString(R.string.resume_salary_custom);
            } else {
                dict.value = "自定义";
            }
            data.monthsalary.add(dict);
            modelMap.put("monthsalary", data.monthsalary);
        }
        if (data.cosize != null && data.cosize.size() > 0) {
            modelMap.put("cosize", data.cosize);
        }
        if (data.cotype != null && data.cotype.size() > 0) {
            modelMap.put("cotype", data.cotype);
        }
        if (data.seektype != null && data.seektype.size() > 0) {
            modelMap.put("seektype", data.seektype);
        }
        if (data.entertime != null && data.entertime.size() > 0) {
            modelMap.put("entertime", data.entertime);
        }
        if (data.ability != null && data.ability.size() > 0) {
            modelMap.put("ability", data.ability);
        }
        if (data.seektypeforwork != null && data.seektypeforwork.size() > 0) {
            modelMap.put("seektypeforwork", data.seektypeforwork);
        }
    }

    @Override
    public void sureClick(Object obj) {
        if (listener != null) {
            // With no listener set, the choice is ignored.
            listener.onSureClick(nowType, (ResumeOneDict) obj);
        }
    }

    public boolean resumeShowWindow(String type, String selectValue) {
        // Returns false only when no data is loaded or the stored list is null. A type missing
        // from the map returns true without opening a window.
        if (modelMap.size() <= 0) {
            return false;
        }
        if (modelMap.containsKey(type)) {
            List<ResumeOneDict> dictList = modelMap.get(type);
            if (null == dictList) {

                return false;
            }
            nowType = type;
            List<String> viewList = new ArrayList<>();
            Map<String, Integer> viewMap = new HashMap<>();
            for (int i = 0; i < dictList.size(); i++) {
                // English labels are used only inside the resume module when the language is not
                // Chinese. Those longer than 36 characters are cut to 36 plus an ellipsis, so a
                // 50-character label shows as 39 characters.
                if (ResumeCommonUtil.isInResumeModule && !ResumeLanguageUtil.getInstance().isChinese()) {
                    String eValue = dictList.get(i).evalue;
                    if (eValue.length() > 36) {
                        eValue = eValue.substring(0, 36) + "...";
                    }
                    viewList.add(eValue);
                    viewMap.put(dictList.get(i).evalue, i);
                } else {
                    viewList.add(dictList.get(i).value);
                    viewMap.put(dictList.get(i).value, i);
                }

            }
            // The dictionary items go to the base window along with the labels; sureClick casts
            // the selected object to ResumeOneDict.
            showWindowWithPos(selectValue, viewList, dictList, viewMap);
        }
        return true;
    }

    public void setOnSureClickListener(SureClickListener listener) {
        this.listener = listener;
    }

    public interface SureClickListener {
        void onSureClick(String type, ResumeOneDict item);
    }
}
