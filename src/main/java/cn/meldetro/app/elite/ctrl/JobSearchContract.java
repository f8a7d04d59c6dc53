/*
 * Declares the presenter for the job and headhunter search screens, plus three view interfaces it
 * can drive: the job search View, JobAttentionView and HunterView. The search methods take a
 * searchId that comes back unchanged in the view's result and empty callbacks, so a view can tell
 * which request an answer belongs to. Filter methods fill a caller-owned list in place and then
 * ask the matching view to redraw.
 */
package cn.meldetro.app.elite.ctrl;

import android.content.Context;

import cn.meldetro.app.BasePresenter;
import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.model.FilterItemModel;
import cn.meldetro.ctrl.httpnew.model.company.ModCompanyInfo;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.RtEliteSearch;
import cn.meldetro.ctrl.models.RtFilterData;
import cn.meldetro.ctrl.models.RtSpyInfo;

import java.util.List;

public class JobSearchContract {

    public interface Presenter extends BasePresenter {
        /**
         * pageindex is a page number held as a string. The presenter turns it into an int, and
         * "ss" or an empty string means page 0.
         */
        void doSearch(MCBaseActivity activity, int contype, String casereq, String city, String industry, String salary,
                      String worktype, String degree, String cosize, String cotype, String pageindex, int pagesize, String[] ord,
                      int searchId, String currentType);

        /**
         * Fills list in place with filter groups for the given type, then tells the view to
         * redraw.
         */
        void makeFilterData(Context context, int type, RtFilterData rtFilterData, List<FilterItemModel> list);

        void getJobThinkSearchAssociate(MCBaseActivity activity, String json);

        void doHunterSearch(MCBaseActivity activity,int page, String type, String keyword, String hr_degree,
                            String hr_worktype, String hr_salary, String hr_city, String hr_salaryfrom,
                            String hr_salaryto, String hr_limits, int searchId);

        void makeHunterFilterData(Context context, int type, RtFilterData rtFilterData, List<FilterItemModel> list);

        RtFilterData getJobFilterData(MCApplication application);

        /**
         * Clears both lists and refills them in parallel, so listTitle.get(i) is the heading for
         * listChildTitle.get(i).
         */
        void makeHunterPlaceData(List<String> listTitle, List<List<ModDict>> listChildTitle);

        /**
         * Returns the index of the first group whose entries contain a value equal to code, or 0
         * if no group does.
         */
        int getPos(List<List<ModDict>> listChildTitle, String code);

        void getCompanyInfo(final Context context, String coid, RtEliteSearch elite, int searchId);

        void getDutySelectInfo(MCBaseActivity activity, String id, String titlte, String define);

        void makeAttentionFilterData(Context context, int type, RtFilterData rtFilterData, List<FilterItemModel> list);
    }

    public interface View extends BaseView<Presenter> {

        void showFilterData();

        void showCompanyLogo(ModCompanyInfo modCompanyInfo);

        void setCompanyDetail(ModCompanyInfo modCompanyInfo, RtEliteSearch elite, int searchId);

        void showSearchResult(List<ModJob> caselist, int size, int searchId);

        void showSearchEmpty(int searchId);

        void showThinkView(List<String> thinkresult);
    }

    public interface JobAttentionView extends BaseView<Presenter>{

        void showFilterData();
    }

    public interface HunterView extends BaseView<Presenter> {

        void showFilterData();

        /**
         * The paging fields are passed on as the server sends them, mostly as strings, and are not
         * parsed.
         */
        void showSearchResult(List<RtSpyInfo> userlist, int totalpage, String isempty, String srchpage,
                              String result, int searchId);

        void showSearchEmpty(int searchId);
    }


}
