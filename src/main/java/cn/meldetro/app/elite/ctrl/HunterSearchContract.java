/*
 * Defines the contract for a job search screen: the presenter builds filter data, fetches filter
 * options and runs searches, and the view shows results, an empty state, filter data or info at a
 * position.
 */
package cn.meldetro.app.elite.ctrl;

import android.content.Context;

import cn.meldetro.app.BasePresenter;
import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.elite.model.FilterItemModel;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.RtFilterData;

import java.util.List;

public class HunterSearchContract {

    public interface Presenter extends BasePresenter{
        void makeFilterData(Context mContext, int filterIndex , RtFilterData filterData, List<FilterItemModel> filterValue);
        int getInfo(MyCenterActivity mycenter, int netnum);

        /**
         * Takes a page number and the search text, then eight more string arguments, a sort type
         * and an array of filter values.
         */
        void doSearch(MCApplication mcApp, int mPage, String edit, String number, String s, String s1, String s2, String s3, String s4, String s5, String s6, int lastSortType, String[] filterData);

        RtFilterData getJobFilterData(MCApplication mcApp);
    }

    public interface View extends BaseView<Presenter>{

        void showSearchEmpty();

        void showInfo(int position);

        /**
         * The total count is delivered together with the list of jobs.
         */
        void showSearchResult(List<ModJob> result, int total);

        void showFilterData();
    }
}
