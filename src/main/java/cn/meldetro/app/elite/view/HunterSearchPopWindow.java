/*
 * Turns the inherited one-wheel picker into a chooser between two fixed search modes and passes
 * the confirmed entry to a registered listener. The constructor fills dict once. resumeShowWindow
 * derives the wheel labels and a label-to-index map from dict, in dict order, and hands both with
 * dict to the parent. sureClick casts the chosen object back to ResumeOneDict before forwarding
 * it.
 */
package cn.meldetro.app.elite.view;

import android.content.Context;

import cn.meldetro.app.elite.model.HunterSearchFace;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.module.view.OneWheelPickerPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HunterSearchPopWindow extends OneWheelPickerPopupWindow implements HunterSearchFace {

    List<ResumeOneDict> dict = new ArrayList<>();

    public HunterSearchPopWindow(Context context) {
        super(context);

        setData();
    }

    /**
     * Order fixes the wheel positions: index 0 has code "0" and index 1 has code "1", and
     * resumeShowWindow keeps that order.
     */
    private void setData() {
        ResumeOneDict search_by_job = new ResumeOneDict();
        search_by_job.value = "按职位";
        search_by_job.code = "0";

        dict.add(search_by_job);

        ResumeOneDict search_by_hunter = new ResumeOneDict();
        search_by_hunter.value = "按猎头";
        search_by_hunter.code = "1";

        dict.add(search_by_hunter);
    }

    /**
     * 点击确定
     */
    @Override
    public void sureClick(Object object) {
        // With no listener registered, confirming does nothing.
        if (listener != null) {
            listener.onSureClick((ResumeOneDict) object);
        }
    }

    /*
     * 显示PopWindow
     * */
    public void resumeShowWindow(String title) {
        List<String> moneyList = new ArrayList<>();
        // Keyed by label, so two entries with the same label would leave only the later index in
        // the map.
        Map<String, Integer> indexMap = new HashMap<>();
        for (int i = 0; i < dict.size(); i++) {
            moneyList.add(dict.get(i).value);
            indexMap.put(dict.get(i).value, i);
        }
        super.showWindowWithPos(title, moneyList, dict, indexMap);
    }

    public void setOnSureClickListener(SureClickListener listener) {
        this.listener = listener;
    }

    private SureClickListener listener;

    public interface SureClickListener {
        void onSureClick(ResumeOneDict info);
    }
}
