/*
 * Offers a one-wheel picker of work types and hands the confirmed ResumeOneDict entry to a
 * listener. The constructor fills the dict list only when typePop equals WORK_TYPE; for any other
 * value the list stays empty. resumeShowWindow turns the list into titles plus a title-to-index
 * map for the base class's showWindowWithPos. The base class later calls sureClick with the chosen
 * data, which is cast back to ResumeOneDict.
 */
package cn.meldetro.app.resume.view;

import android.content.Context;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.module.view.OneWheelPickerPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkTypeWheelPopWindow extends OneWheelPickerPopupWindow {

    public static final int WORK_TYPE = 11;
    List<ResumeOneDict> dict = new ArrayList<>();
    private Context context;
    private SureClickListener listener;

    public WorkTypeWheelPopWindow(Context context, int typePop){
        super(context);
        this.context = context;
        setData(typePop);
    }

    private void setData(int typePop){
        // Adds three entries, with codes "0", "1" and "2", in wheel order. Their display values
        // come from string resources.
        if (typePop == WORK_TYPE){
            ResumeOneDict data = new ResumeOneDict();
            data.value = context.getString(R.string.resume_fill_time_work);
            data.code = "0";
            dict.add(data);

            ResumeOneDict data1 = new ResumeOneDict();
            data1.value = context.getString(R.string.resume_part_time_work);
            data1.code = "1";
            dict.add(data1);

            ResumeOneDict data2 = new ResumeOneDict();
            data2.value = context.getString(R.string.resume_practice_time_work);
            data2.code = "2";
            dict.add(data2);
        }
    }

    @Override
    public void sureClick(Object data) {
        if (listener != null){
            // The cast relies on the base class passing back one of the dict elements handed to
            // showWindowWithPos.
            listener.onSureClick((ResumeOneDict) data);
        }
    }

    public void resumeShowWindow(String title){
        List<String> titles = new ArrayList<>();
        Map<String, Integer> mapPos = new HashMap<>();

        for (int i=0; i<dict.size(); i++){
            titles.add(dict.get(i).value);
            // The map is keyed by display text, so two entries with equal text would keep only the
            // later index.
            mapPos.put(dict.get(i).value, i);
        }
        showWindowWithPos(title, titles, dict, mapPos);
    }

    /**
     * Returns the display text for a code, or "" when no entry matches, which is always the case
     * when the list is empty.
     */
    public String getTitleString(String code){
        for (ResumeOneDict tempDict : dict){
            if (tempDict.code.equals(code)){
                return tempDict.value;
            }
        }
        return "";
    }

    public void setOnSureClickListener(SureClickListener listener){
        this.listener = listener;
    }

    public interface SureClickListener{
        void onSureClick(ResumeOneDict data);
    }
}
