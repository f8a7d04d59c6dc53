/*
 * One presenter class serves three kinds of screen: job search, job attention filtering and
 * headhunter search. Each constructor fills only one of the three view fields and registers the
 * presenter with that view. So only the methods that report to that field can be used with that
 * constructor. makeFilterData, doSearch, getCompanyInfo, getDutySelectInfo and
 * getJobThinkSearchAssociate report to view; makeHunterFilterData and doHunterSearch report to
 * hunter_view; makeAttentionFilterData reports to jobAttentionView. Requests go either through
 * httpUtil callbacks or through httpApi with a BaseSubscriber. The value "ss" marks an unset
 * filter and is sent as an empty string. Filter groups come from a JSON raw resource, and the
 * place picker groups cities by the first letter of evalue.
 */
package cn.meldetro.app.elite.ctrl;

import android.content.Context;
import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.model.FilterFace;
import cn.meldetro.app.elite.model.FilterItemModel;
import cn.meldetro.app.elite.model.HunterSearchFace;
import cn.meldetro.app.elite.util.JobPlaceUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.company.RtCompanyInfo;
import cn.meldetro.ctrl.httpnew.model.company.RtDutySelect;
import cn.meldetro.ctrl.httpnew.model.elite.RtSearchHunter;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.RtEliteKeySearch;
import cn.meldetro.ctrl.models.RtEliteSearch;
import cn.meldetro.ctrl.models.RtFilterData;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class JobSearchPresenter implements JobSearchContract.Presenter, FilterFace, HunterSearchFace {

    private JobSearchContract.View view;
    private JobSearchContract.HunterView hunter_view;
    private JobSearchContract.JobAttentionView jobAttentionView;

    /**
     * Orders entries by their evalue string in natural String order, where uppercase letters sort
     * before lowercase. It is used to sort the cities before they are split into letter groups.
     */
    private Comparator<ModDict> comparator = new Comparator<ModDict>() {
        @Override
        public int compare(ModDict o1, ModDict o2) {
            return o1.evalue.compareTo(o2.evalue);
        }
    };

    public JobSearchPresenter(JobSearchContract.HunterView hunter_view) {
        this.hunter_view = hunter_view;
        this.hunter_view.setPresenter(this);
    }


    public JobSearchPresenter(JobSearchContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    public JobSearchPresenter(JobSearchContract.JobAttentionView jobAttentionView) {
        this.jobAttentionView = jobAttentionView;
        this.jobAttentionView.setPresenter(this);
    }
    @Override
    public void start() {

    }

    @Override
    public void makeFilterData(Context context, int type, RtFilterData rtFilterData, List<FilterItemModel> list) {
        // A null filter set returns without redrawing. Type 1 builds the salary group, type 2 the
        // industry group, and type 3 up to four groups in a fixed order. For example, type 3 with
        // only degree and cotype present gives two entries, degree first. When the needed field is
        // null for type 1 or 2, the list is left as it was, but the view is still redrawn.
        if (rtFilterData == null) return;
        if (type == 1 && rtFilterData.casesalary != null) {
            list.clear();
            list.add(new FilterItemModel(context.getResources().getString(R.string.job_search_filter_choose), rtFilterData
                    .casesalary, type));
        }
        if (type == 2 && rtFilterData.caseindustry != null) {
            list.clear();
            list.add(new FilterItemModel(context.getResources().getString(R.string.job_search_filter_choose), rtFilterData
                    .caseindustry, type));
        }
        if (type == 3) {
            list.clear();
            if (rtFilterData.degree != null) {
                list.add(new FilterItemModel(context.getResources().getString(R.string.job_search_filter_degree),
                        rtFilterData.degree, type));
            }
            if (rtFilterData.cosize != null) {
                list.add(new FilterItemModel(context.getResources().getString(R.string.job_search_filter_co_size),
                        rtFilterData.cosize, type));
            }
            if (rtFilterData.cotype != null) {
                list.add(new FilterItemModel(context.getResources().getString(R.string.job_search_filter_co_type),
                        rtFilterData.cotype, type));
            }
            if (rtFilterData.workyear != null) {
                list.add(new FilterItemModel(context.getResources().getString(R.string.job_search_filter_work_year),
                        rtFilterData.workyear, type));
            }
        }
        view.showFilterData();
    }

    @Override
    public void doSearch(MCBaseActivity activity, int contype, final String casereq, String city, String industry,
                         String salary, String worktype, String degree, String cosize, String cotype, String pageindex,
                         final int pagesize, String[] ord, final int searchId, final String currentType) {

        // pageindex must be non-null, because paramEmpty calls equals on it.
        pageindex = paramEmpty(pageindex);
        // "ss" and "" both become page 0, and any other value is parsed, so "3" gives 3. A
        // non-numeric value throws NumberFormatException here, before any request is sent.
        final int pageInt = TextUtils.isEmpty(paramEmpty(pageindex)) ? 0 : Integer.valueOf(paramEmpty(pageindex)) ;
        // The constant 105 is sent as the first argument. Every filter string goes through
        // paramEmpty, but casereq is sent as given.
        activity.mcApp.httpUtil.getEliteSearch(105, contype, casereq, paramEmpty(city), paramEmpty(industry), paramEmpty
                (salary),
                paramEmpty(worktype), paramEmpty(degree), paramEmpty(cosize), paramEmpty(cotype), pageInt, pagesize,
                ord, new
                SameExecute.HttpBack<RtEliteSearch>() {
                    @Override
                    public void onHttpBack(RtEliteSearch rt, int stCode, String err) {
                        // When casereq is non-empty and currentType is "ss", the search result is
                        // not shown directly. It travels with getCompanyInfo and reaches the view
                        // through setCompanyDetail, even when rt is null or failed.
                        if (!TextUtils.isEmpty(casereq) && currentType.equals("ss")) {
                            getCompanyInfo(activity, casereq, rt, searchId);
                        } else {
                            if (rt != null && rt.result == 0) {
                                if (rt.caselist != null && rt.caselist.length > 0) {
                                    // The array is copied into an ArrayList so the view receives a
                                    // list it can grow. A fixed-size Arrays.asList view could not
                                    // be grown.
                                    List<ModJob> caseList = new ArrayList<ModJob>(Arrays.asList(rt.caselist));
                                    view.showSearchResult(caseList, rt.totalpage, searchId);
                                } else {
                                    view.showSearchEmpty(searchId);
                                }
                            } else {
                                view.showSearchEmpty(searchId);
                            }
                        }


                    }
                });
    }

    @Override
    public void doHunterSearch(final MCBaseActivity activity,int type, String page, String keyword, String hr_degree,
                               String hr_worktype, String hr_salary, String hr_city, String hr_salaryfrom,
                               String hr_salaryto, String hr_limits, final int searchId) {

        // Any failure, whether an error, a null result, a status other than "1", or a missing or
        // empty userlist, is reported as showSearchEmpty with the same searchId.
        activity.mcApp.httpApi.searchHunter(new BaseSubscriber<HttpResult<RtSearchHunter>>(activity, false, false) {
            @Override
            public void onError(Throwable e) {
                hunter_view.showSearchEmpty(searchId);
            }

            @Override
            public void onNext(HttpResult<RtSearchHunter> rtSearchHunterHttpResult) {
                // The base subscriber's onNext runs before the result is inspected.
                super.onNext(rtSearchHunterHttpResult);
                if (rtSearchHunterHttpResult != null) {
                    if (rtSearchHunterHttpResult.getStatus().equals("1") && rtSearchHunterHttpResult.getData() !=
                            null) {
                        if (rtSearchHunterHttpResult.getData().userlist!=null&&rtSearchHunterHttpResult.getData()
                                .userlist.size()>0){
                            hunter_view.showSearchResult(rtSearchHunterHttpResult.getData().userlist,
                                    rtSearchHunterHttpResult.getData()
                                            .totalpage, rtSearchHunterHttpResult.getData().isempty, rtSearchHunterHttpResult.getData().srchpage,rtSearchHunterHttpResult.getData().result,searchId);
                        }else {
                            hunter_view.showSearchEmpty(searchId);
                        }
                    } else {
                        hunter_view.showSearchEmpty(searchId);
                    }
                } else {
                    hunter_view.showSearchEmpty(searchId);
                }
            }
        }, type, page, keyword, hr_degree, hr_worktype, hr_salary, hr_city, paramEmpty(hr_salaryfrom),
                paramEmpty(hr_salaryto), paramEmpty(hr_limits));
    }

    @Override
    public RtFilterData getJobFilterData(MCApplication application) {
        // Starts from an empty RtFilterData, so a failed read or parse returns an object with no
        // groups rather than null.
        RtFilterData data = new RtFilterData();
        try {
            InputStream is = application.getResources().openRawResource(R.raw.job_filter);
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON fields are ignored instead of failing the whole parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            data = mapper.readValue(is, RtFilterData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void makeHunterFilterData(Context context, int type, RtFilterData rtFilterData, List<FilterItemModel> list) {
        // Works like makeFilterData but uses the hunter fields: type 2 builds the industry group,
        // and type 3 builds work-year and spy-rank groups in that order. Every other type only
        // triggers the redraw.
        if (rtFilterData == null) return;
        if (type == 2 && rtFilterData.hunterindustry != null) {
            list.clear();
            list.add(new FilterItemModel(context.getResources().getString(R.string.job_search_filter_choose),
                    rtFilterData
                            .hunterindustry, type));
        }
        if (type == 3) {
            list.clear();
            if (rtFilterData.hunterworkyear != null) {
                list.add(new FilterItemModel(context.getResources().getString(R.string.hunter_search_filter_work_year),
                        rtFilterData.hunterworkyear, type));
            }
            if (rtFilterData.spyrank != null) {
                list.add(new FilterItemModel(context.getResources().getString(R.string.hunter_search_filter_hunter_size),
                        rtFilterData.spyrank, type));
            }
        }
        hunter_view.showFilterData();
    }

    @Override
    public int getPos(List<List<ModDict>> listChildTitle, String code) {
        // Groups are scanned in order, so a value that appears in two groups returns the earlier
        // index. After makeHunterPlaceData, index 0 is the hot-city group. A value that is not
        // found also returns 0, which looks the same as a match in the first group.
        for (int i = 0; i < listChildTitle.size(); i++) {
            for (int j = 0; j < listChildTitle.get(i).size(); j++) {
                if (listChildTitle.get(i).get(j).value.equals(code)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void makeHunterPlaceData(List<String> listTitle, List<List<ModDict>> listChildTitle) {
        // Both lists are cleared first, so calling this again replaces the groups instead of
        // adding them twice.
        listTitle.clear();
        listChildTitle.clear();
        JobPlaceUtil util = JobPlaceUtil.getInstance();
        List<ModDict> mAllCityDict = util.getmAllCityDict();
        // The sort runs on a copy, so the list held by JobPlaceUtil keeps its own order.
        List<ModDict> allCityList = new ArrayList<>(mAllCityDict);
        // sort cities A-Z by evalue
        Collections.sort(allCityList, comparator);

        // Nine letter groups are created at indices 0 to 8. They move to 1 to 9 when the hot-city
        // group is inserted at the front at the end.
        listTitle.add("A B C");
        listChildTitle.add(new ArrayList<ModDict>());

        listTitle.add("D E F G");
        listChildTitle.add(new ArrayList<ModDict>());

        listTitle.add("H I");
        listChildTitle.add(new ArrayList<ModDict>());

        listTitle.add("J K");
        listChildTitle.add(new ArrayList<ModDict>());

        listTitle.add("L M N");
        listChildTitle.add(new ArrayList<ModDict>());

        listTitle.add("O P Q R");
        listChildTitle.add(new ArrayList<ModDict>());

        listTitle.add("S T U");
        listChildTitle.add(new ArrayList<ModDict>());

        listTitle.add("V W X");
        listChildTitle.add(new ArrayList<ModDict>());

        listTitle.add("Y Z");
        listChildTitle.add(new ArrayList<ModDict>());

        // Each city goes into the group matching the first character of its evalue; for example,
        // an evalue starting with 'K' lands in "J K" at index 3. Only uppercase A to Z match a
        // group, so any other first character leaves the city out. An empty evalue throws here.
        // Because the copy was sorted first, each group stays sorted.
        for (int i = 0; i < allCityList.size(); i++) {

            if (allCityList.get(i).evalue.charAt(0) == 'A'
                    || allCityList.get(i).evalue.charAt(0) == 'B'
                    || allCityList.get(i).evalue.charAt(0) == 'C') {
                listChildTitle.get(0).add(allCityList.get(i));
            }

            if (allCityList.get(i).evalue.charAt(0) == 'D'
                    || allCityList.get(i).evalue.charAt(0) == 'E'
                    || allCityList.get(i).evalue.charAt(0) == 'F'
                    || allCityList.get(i).evalue.charAt(0) == 'G') {
                listChildTitle.get(1).add(allCityList.get(i));
            }

            if (allCityList.get(i).evalue.charAt(0) == 'H'
                    || allCityList.get(i).evalue.charAt(0) == 'I'
                    ) {
                listChildTitle.get(2).add(allCityList.get(i));
            }
            if (allCityList.get(i).evalue.charAt(0) == 'J'
                    || allCityList.get(i).evalue.charAt(0) == 'K'
                    ) {
                listChildTitle.get(3).add(allCityList.get(i));
            }
            if (allCityList.get(i).evalue.charAt(0) == 'L'
                    || allCityList.get(i).evalue.charAt(0) == 'M'
                    || allCityList.get(i).evalue.charAt(0) == 'N'
                    ) {
                listChildTitle.get(4).add(allCityList.get(i));
            }


            if (allCityList.get(i).evalue.charAt(0) == 'O'
                    || allCityList.get(i).evalue.charAt(0) == 'P'|| allCityList.get(i).evalue.charAt(0) == 'Q' || allCityList.get(i).evalue.charAt(0) == 'R'
                    ) {
                listChildTitle.get(5).add(allCityList.get(i));
            }

            if (allCityList.get(i).evalue.charAt(0) == 'S'
                    || allCityList.get(i).evalue.charAt(0) == 'T'
                    || allCityList.get(i).evalue.charAt(0) == 'U'
                    ) {
                listChildTitle.get(6).add(allCityList.get(i));
            }
            if (allCityList.get(i).evalue.charAt(0) == 'V'
                    || allCityList.get(i).evalue.charAt(0) == 'W'
                    || allCityList.get(i).evalue.charAt(0) == 'X'
                    ) {
                listChildTitle.get(7).add(allCityList.get(i));
            }
            if (allCityList.get(i).evalue.charAt(0) == 'Y'
                    || allCityList.get(i).evalue.charAt(0) == 'Z'
                    ) {
                listChildTitle.get(8).add(allCityList.get(i));
            }

        }
        //所有省份（含港澳台）
        listTitle.add("所有省份（含港澳台）");
        // After the letter groups come, in order, the province list, the overseas list and a
        // single nationwide entry, each taken from JobPlaceUtil or built here.
        listChildTitle.add(util.getmAllProvinceDict());

        //国外
        listTitle.add("国外");
        listChildTitle.add(util.getmGuoWaiDict());

        // 全国
        listTitle.add("全国");
        // A single-entry group built here with code "SS" and a display value. Its evalue is not
        // set.
        ModDict modDict = new ModDict();
        modDict.code = "SS";
        modDict.value = "全国";
        List<ModDict> itemList = new ArrayList<>();
        itemList.add(modDict);
        listChildTitle.add(itemList);

        // 热门城市
        listTitle.add(0, "热门城市");
        // The hot-city group is inserted at index 0 in both lists, which keeps titles and groups
        // aligned. The final order is hot cities, nine letter groups, provinces, overseas and
        // nationwide, 13 groups in all.
        listChildTitle.add(0, util.getmHotCityDict());
    }


    /**
     * Maps the unset marker "ss" to "" and returns every other value unchanged. The argument must
     * be non-null, because equals is called on it.
     */
    private String paramEmpty(String onText) {
        return onText.equals("ss") ? "" : onText;
    }

    /**
     * context must be an MCBaseActivity, since it is cast to reach mcApp. Every path, including
     * errors and a status other than "1", calls setCompanyDetail with the original search result.
     * On failure the company is null.
     */
    @Override
    public void getCompanyInfo(final Context context, String coid, final RtEliteSearch rtEliteSearch, final int
            searchId) {
        ((MCBaseActivity) context).mcApp.httpApi.getCompanyInfo(coid, new BaseSubscriber<HttpResult<RtCompanyInfo>>
                (context, false, false) {
            @Override
            public void onError(Throwable e) {
                view.setCompanyDetail(null, rtEliteSearch, searchId);
            }

            @Override
            public void onNext(HttpResult<RtCompanyInfo> rtCompanyInfoHttpResult) {
                super.onNext(rtCompanyInfoHttpResult);
                if (rtCompanyInfoHttpResult != null) {
                    if (rtCompanyInfoHttpResult.getStatus().equals("1") && rtCompanyInfoHttpResult.getData() != null) {
                        RtCompanyInfo data = rtCompanyInfoHttpResult.getData();
                        view.setCompanyDetail(data.coinfo, rtEliteSearch, searchId);
                    } else {
                        view.setCompanyDetail(null, rtEliteSearch, searchId);
                    }
                } else {
                    view.setCompanyDetail(null, rtEliteSearch, searchId);
                }
            }
        });
    }

    @Override
    public void getDutySelectInfo(MCBaseActivity activity, String id, String title, String define) {
        activity.mcApp.httpApi.getCompanyDutySelect(id, title, define, new BaseSubscriber<HttpResult<RtDutySelect>>
                (activity, false, false) {
            @Override
            public void onError(Throwable e) {
                view.showCompanyLogo(null);
            }

            @Override
            public void onNext(HttpResult<RtDutySelect> rtDutySelectHttpResult) {
                super.onNext(rtDutySelectHttpResult);
                // Only status "1" supplies coinfo. An error or any other status sends null, so the
                // view has to accept a missing company.
                if (rtDutySelectHttpResult != null && rtDutySelectHttpResult.getStatus().equals("1")) {
                    view.showCompanyLogo(rtDutySelectHttpResult.getData().coinfo);
                } else {
                    view.showCompanyLogo(null);
                }
            }
        });
    }

    @Override
    public void getJobThinkSearchAssociate(final MCBaseActivity activity, String keyword) {
        // Without a network connection no request is sent and the view is not called at all.
        if (UsefulApi.isNetAvailable(activity)) {
            activity.mcApp.httpUtil.getEliteSearchKWD(keyword, new SameExecute.HttpBack<RtEliteKeySearch>() {
                @Override
                public void onHttpBack(final RtEliteKeySearch rt, int stCode, String err) {
                    // The view is updated inside runOnUiThread, because the callback may arrive
                    // off the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed or null response still calls the view, with an empty list,
                            // so earlier suggestions are replaced.
                            List<String> thinkList = new ArrayList<>();
                            if (rt != null && rt.result == 0) {
                                thinkList = Arrays.asList(rt.thinkresult);
                            }
                            view.showThinkView(thinkList);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void makeAttentionFilterData(Context context, int type, RtFilterData rtFilterData, List<FilterItemModel>
            list) {
        // Only type 5 builds a group, the case-type filter. Every other non-null filter set just
        // triggers the redraw of jobAttentionView.
        if (rtFilterData == null) return;
        if (type == 5 ) {
            list.clear();
            list.add(new FilterItemModel(context.getResources().getString(R.string
                    .job_search_filter_case_type), rtFilterData.casetype, type));
        }
        jobAttentionView.showFilterData();
    }
}
