/*
 * Keeps an editable copy of the chat filter settings (status, allowed areas, functions and salary)
 * loaded from preferences, next to the loaded baseline. Each setter updates the copy, mirrors the
 * change into the repository's request data and republishes the copy through variableDataLiveData.
 * setLastData sets the baseline that canBack compares against and seeds the repository. save
 * pushes "set" into executeLiveData, and the switchMap turns that into the repository's save
 * request, whose result is exposed by getHttpDataLiveData.
 */
package cn.meldetro.app.nimchat.nimui.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.nimchat.data.NimFilterSettingRepositoryImpl;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.models.NimFilterSettingModel;
import cn.meldetro.ctrl.viewModel.BaseViewModel;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class FilterSettingViewModel extends BaseViewModel {
    private NimFilterSettingRepositoryImpl nimFilterSettingRepository;
    private Application application;
    private final LiveData httpDataLiveData;
    /**
     * Codes are joined with an ASCII comma and display names with a full-width comma, so makeList
     * and makeData must use the same pair to round-trip.
     */
    private final String E_SPLIT = ",";
    private final String C_SPLIT = "，";
    /**
     * CODE and VALUE are the selectors makeData compares with equals to choose between joining
     * codes and joining names.
     */
    private final Integer CODE = 1;
    private final Integer VALUE = 2;
    public final static String NO_LIMIT = "不限";

    public final static String STATUS_GET = "0";
    public final static String STATUS_OPEN = "1";
    public final static String STATUS_CLOSE = "2";
    public final static String SET = "set";

    private List<ResumeOneDict> functionList = new ArrayList<>();
    private List<ResumeOneDict> areaList = new ArrayList<>();
    public MutableLiveData<String> executeLiveData = new MutableLiveData<>();
    private NimFilterSettingModel lastData;
    private NimFilterSettingModel variableData = new NimFilterSettingModel();
    public MutableLiveData<NimFilterSettingModel> variableDataLiveData = new MutableLiveData<>();

    public FilterSettingViewModel(MCApplication application, NimFilterSettingRepositoryImpl nimFilterSettingRepository) {
        super(application);
        this.nimFilterSettingRepository = (NimFilterSettingRepositoryImpl) setRepository(nimFilterSettingRepository);
        this.application = application;
        // Only the "set" action triggers the save request
        this.httpDataLiveData = Transformations.switchMap(executeLiveData, action -> {
            if (action.equals(SET)) {
                return this.nimFilterSettingRepository.getOrSaveCareerStatus(this.application);
            } else {
                // Any other action switches to an empty source, and switchMap drops the previous
                // source, so results of an earlier request stop reaching observers.
                return new MutableLiveData();
            }
        });

    }

    /**
     * Reads the saved settings into a new lastData, edits go to a clone of it, the area and
     * function lists are rebuilt from the joined fields, and the repository's request data starts
     * from lastData.
     */
    public void setLastData() {
        lastData = new NimFilterSettingModel();
        PreferencesManager.getEx(application, lastData);
        variableData = lastData.clone();
        functionList = makeList(variableData.allowfunccode, variableData.allowfunc);
        areaList = makeList(variableData.allowareacode, variableData.allowarea);
        nimFilterSettingRepository.initRequestData(lastData);
        variableDataLiveData.setValue(variableData);
    }

    public boolean getIsChecked(String status) {
        return status.equals(STATUS_OPEN);
    }

    public boolean canBack() {
        // The repository keeps the request data each setter updates and judges whether it still
        // matches the baseline.
        return nimFilterSettingRepository.same(lastData);

    }

    public void save() {
        executeLiveData.setValue(SET);
    }

    public void setCareerStatus(boolean status) {
        // The repository turns the switch state into the status string, which is stored in the
        // edited copy as well.
        variableData.status = nimFilterSettingRepository.setStatus(status);
        variableDataLiveData.setValue(variableData);
    }

    /**
     * For codes "01" and "02" the stored code is "01,02" and the names are joined with the
     * full-width comma; an empty list stores "" as the code and NO_LIMIT as the name.
     */
    public void setChoosePlace(ArrayList<ResumeOneDict> allPlaceList) {
        String code = makeData(allPlaceList, CODE);
        String func = makeData(allPlaceList, VALUE);
        variableData.allowareacode = code;
        variableData.allowarea = func;
        areaList.clear();
        areaList.addAll(allPlaceList);
        nimFilterSettingRepository.setPlace(code, func);
        variableDataLiveData.setValue(variableData);
    }

    public void setChooseFunctionLiveData(ArrayList<ResumeOneDict> FunctionList) {
        String func = makeData(FunctionList, VALUE);
        String code = makeData(FunctionList, CODE);
        variableData.allowfunccode = code;
        variableData.allowfunc = func;
        functionList.clear();
        functionList.addAll(FunctionList);
        nimFilterSettingRepository.setFuc(code, func);
        variableDataLiveData.setValue(variableData);
    }

    public void setSalary(String salary) {
        // Choosing the no-limit option stores an empty salary rather than the label.
        if (salary.equals(NO_LIMIT)) {
            salary = "";
        }
        variableData.allowsalary = salary;
        nimFilterSettingRepository.setSalary(salary);
        variableDataLiveData.setValue(variableData);

    }

    /**
     * Yields NO_LIMIT, then 10 to 15 in steps of 1 and 20 to 100 in steps of 5, each suffixed with
     * "万": 24 entries. At 15 the step switches, so the next value is 20.
     */
    public List<String> getSalaryList() {
        List<String> salaryList = new ArrayList<>();
        salaryList.add(NO_LIMIT);
        int start = 10;
        int end = 100;
        int salary = start;
        while (salary <= end) {
            salaryList.add(salary + "万");
            if (salary < 15) {
                salary++;
            } else {
                salary = salary + 5;
            }
        }
        return salaryList;
    }

    /**
     * Pairs codes and names by position: an empty or null code gives an empty list, and a code
     * without a matching name gets "", e.g. codes "01,02" with name "A" gives a second item with
     * an empty value.
     */
    protected List<ResumeOneDict> makeList(String code, String value) {
        List<ResumeOneDict> list = new ArrayList<>();
        if (!TextUtils.isEmpty(code)) {
            String[] codes = code.split(E_SPLIT);
            String[] values = value.split(C_SPLIT);
            for (int i = 0; i < codes.length; i++) {
                ResumeOneDict resumeOneDict = new ResumeOneDict();
                resumeOneDict.code = codes[i];
                resumeOneDict.value = values.length > i ? values[i] : "";
                list.add(resumeOneDict);
            }
        }
        return list;
    }

    /**
     * The separator goes only between items, so three codes a, b, c give "a,b,c". A null or empty
     * list gives "" for CODE and NO_LIMIT for VALUE, which mirrors how setSalary treats no limit.
     */
    protected String makeData(List<ResumeOneDict> FunctionList, Integer type) {
        if (FunctionList != null && FunctionList.size() != 0) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < FunctionList.size(); i++) {
                ResumeOneDict resumeOneDict = FunctionList.get(i);
                if (i < FunctionList.size() - 1) {
                    if (type.equals(CODE)) {
                        result.append(resumeOneDict.code).append(E_SPLIT);
                    } else {
                        result.append(resumeOneDict.value).append(C_SPLIT);
                    }
                } else {
                    if (type.equals(CODE)) {
                        result.append(resumeOneDict.code);
                    } else {
                        result.append(resumeOneDict.value);
                    }
                }
            }
            return result.toString();
        }
        if (type.equals(CODE)) {
            return "";
        } else {
            return NO_LIMIT;
        }
    }

    public String getSalaryString() {
        return variableData.allowsalary;
    }

    /**
     * These lists are the ViewModel's own instances, refilled in place by the setters, not copies.
     */
    public List<ResumeOneDict> getFunctionList() {
        return functionList;
    }

    public List<ResumeOneDict> getAreaList() {
        return areaList;
    }

    public LiveData getHttpDataLiveData() {
        return httpDataLiveData;
    }
}
