/*
 * Drives the contacts tab of the main screen: the new-friend counter, a list of hot recommended
 * contacts, and recommended contacts split into five tabs (types 0 to 4) that the adapter shows
 * one at a time. Clicks arrive through the adapter's onClick callbacks and are turned into
 * presenter calls. The presenter answers through the View methods, most of which post to the UI
 * thread and then update the per-tab state held here and push it to the adapter. Each tab has a
 * list of source mobile numbers, a filtered LinkedHashMap of fetched contacts, an in-flight flag
 * and a needs-refresh flag. onAttach must run before initView, and setPresenter before any click,
 * because both fields are used without checks.
 */
package cn.meldetro.app.main.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.main.contacts.adapter.FragmentContactsAdapter;
import cn.meldetro.app.main.contacts.addfriends.AddFriendsActivity;
import cn.meldetro.app.main.contacts.myfriends.MyFriendsActivity;
import cn.meldetro.app.main.contacts.newfriends.NewFriendsActivity;
import cn.meldetro.app.simple.ActivityPrivacy;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModEducation;
import cn.meldetro.ctrl.models.ModHotRecommendContacts;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.ctrl.util.PhoneUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.RecyclerViewWithLoad;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also acts as the PullListener for load-more on the list and as the EasyPermissions callback
 * target for the location request made when the city tab is opened.
 */
public class FragmentContacts extends BaseFragment implements FragmentContactsContract.View, PullListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Created in setAdapter, so it stays null until initView has run; getInfo and isDataChange
     * check for that.
     */
    private FragmentContactsAdapter adapter;
    public RecyclerViewWithLoad recyclerViewWithLoad;
    /**
     * Set only in onAttach; nearly every method dereferences it without a null check.
     */
    private ActivityMain activity;
    /**
     * Assigned only through setPresenter; initView builds a FragmentContactsPresenter but does not
     * store the object.
     */
    private FragmentContactsContract.Presenter presenter;
    /**
     * Not static, but as a final int set from a constant it is still a constant expression, so it
     * can be used as a case label in onActivityResult.
     */
    public final int GOTO_ACTIVITY_PRIVACY = 1001;
    public static final int GOTO_MY_FRIENDS = 1002;
    public static final int GOTO_NEW_FRIENDS = 1003;
    public static final int GOTO_MY_RECORD = 1004;
    public static final int GOTO_MY_EDUCATION = 1005;
    public static final int GOTO_MYCENTER = 1006;
    public static final int GOTO_MYCENTER_ADDRESS = 1007;
    /**
     * The same list object is handed to the presenter for loading and to the adapter for display,
     * so clearing it here empties what both of them hold.
     */
    private List<ModHotRecommendContacts> hotRecommendContacts = new ArrayList<>();
    public int setGetStatus = 0;//0表示没有接收过数据；1表示已经接受过；2表示需要重新接收
    /**
     * Set by setAddNum and passed to adapter.updateItemDate after a successful add; it is separate
     * from the counter kept in XmlHolder.getOther().
     */
    private int addFriendNum;
    private int addFriendMaxNum;
    private int newFriendsNum = 0; //加友
    /**
     * Filled from hideRecommendContacts and sent back with every getRecommendContactsMobiles call.
     */
    private int isHidestatus = 0;

    //分析需要的
    private List<String> recommendContactsMobile = new ArrayList<>();
    /**
     * With recommendContactsMobile above, these lists hold the source mobile numbers for each tab;
     * refreshRecommendContacts fills them from keys 0 to 4 (recommend, company, school, industry,
     * city). mycard has no tab of its own and is only cleared and passed to the presenter.
     */
    private List<String> mycard = new ArrayList<>();
    private List<String> company = new ArrayList<>();
    private List<String> city = new ArrayList<>();
    private List<String> industry = new ArrayList<>();
    private List<String> school = new ArrayList<>();
    /**
     * Fetched contacts for each tab, keyed by mobile number. Pages are merged into them by
     * showAdapterData, and the LinkedHashMap keeps first-insertion order, so a repeated key
     * replaces its value without moving.
     */
    private LinkedHashMap<String, ModRecommendedFriend> recommendedContacts = new LinkedHashMap<>();
    private LinkedHashMap<String, ModRecommendedFriend> companyContacts = new LinkedHashMap<>();
    private LinkedHashMap<String, ModRecommendedFriend> cityContacts = new LinkedHashMap<>();
    private LinkedHashMap<String, ModRecommendedFriend> industryContacts = new LinkedHashMap<>();
    private LinkedHashMap<String, ModRecommendedFriend> schoolContacts = new LinkedHashMap<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * mPosition, modRecommendedFriend and modCardRelation are captured in addContacts and read in
     * addFriendSuccess; a second add started before the first answers overwrites them.
     */
    private int mPosition = 0;
    private ModRecommendedFriend modRecommendedFriend;
    private ModCardRelation modCardRelation;

    /**
     * One flag per tab. The five are always sent together through adapter.setNeedRefresh: true
     * after a failed load left the tab empty or after the hide status changed, false after data or
     * an empty result arrives.
     */
    private boolean needRefreshRecommend = false;
    private boolean needRefreshCompany = false;
    private boolean needRefreshSchool = false;
    private boolean needRefreshIndustry = false;
    private boolean needRefreshCity = false;
    /**
     * Guards against duplicate fetches for each tab: set before a request (here or through
     * setRecommendLoadingStatus) and cleared in showAdapterData or LoadingFail.
     */
    public boolean isLoadingMoreRecommend = false;
    public boolean isLoadingMoreCompany = false;
    public boolean isLoadingMoreSchool = false;
    public boolean isLoadingMoreIndustry = false;
    public boolean isLoadingMoreCity = false;
    /**
     * When true, every tab switch fetches the mobile lists again instead of using the cached maps;
     * set only in the non-first branch of hideRecommendContacts.
     */
    public boolean isNeedGetMobileAgain = false;
    /**
     * Filled only by setRecommendLoadStatus and passed back to adapter.setHideRecommendView.
     */
    private int recommendStatus = 0;//推荐时候的加载状态

    public int hotLoadStatus = 0;//热推荐加载状态，0表示还没有返回
    public int recommendLoadStatus = 0;//推荐加载状态，0表示还没有返回，1是加载失败，2是加载成功

    /**
     * Created in initView; used both to check the location permission silently and to check and
     * request it when the city tab opens.
     */
    private PermissionUtil permissionUtil;
    private int mSelectType = 0;//0:推荐；1:公司；2:大学；3:行业；4:城市
    /**
     * Codes understood by PermissionUtil, used for all of its location checks.
     */
    int[] locationCodes = new int[]{5, 6};

    /**
     * Order matters: setAdapter runs last because it registers a listener on smartRefreshLayout
     * and builds recyclerViewWithLoad, and both must already be found in the layout or it throws a
     * NullPointerException.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) mLayout.findViewById(R.id.title)).setText(R.string.contacts_title);
        permissionUtil = new PermissionUtil();

        recyclerViewWithLoad = (RecyclerViewWithLoad) mLayout.findViewById(R.id.all_layout);
        // Sizes the spacer view to the activity's status bar height, so activity must already be
        // set by onAttach.
        mLayout.findViewById(R.id.statusBar_height).getLayoutParams().height = activity.getStatusBarHeight();
        new FragmentContactsPresenter(this);
        smartRefreshLayout = (SmartRefreshLayout) mLayout.findViewById(R.id.contact_srl);
        setAdapter();
    }

    /**
     * setGetStatus 2 (set by setGet) triggers a full reload once and then drops to 1, so later
     * resumes do not reload again unless setGet is called again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (setGetStatus == 2) {
            getInfo();
            setGetStatus = 1;
        } else {
            //页面刷新没有重新走接受数据的逻辑，需要单独进行判断是否需要再次拉去推荐
            if (isDataChange()) {
                // Runs only when isDataChange reports that profile data needed by a tab has
                // appeared since it was shown as empty; it fetches the mobile lists again for the
                // tab in mSelectType.
                presenter.getRecommendContactsMobiles(activity.mcApp, false, mSelectType, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
            }
        }
    }

    /**
     * Compares each empty-section flag in the adapter (value 1) with the current local data and
     * returns true at the first section that now has data. Example: isMySchoolEmpty is 1 and
     * getEducations now returns one record, so it returns true. It returns false when the adapter
     * is null or no flagged section has data.
     */
    private boolean isDataChange() {
        if (adapter != null) {
            if (adapter.isMyInfoEmpty == 1) {
                if (InfoUtil.hasInfo(activity.mcApp)) {
                    return true;
                }
            }

            if (adapter.isMyCompanyEmpty == 1) {
                // Both database lookups key on the current user's id from XmlHolder; null or empty
                // results count as no data.
                List<ModRecord> records = activity.mcApp.localDB.getRecords(XmlHolder.getUser().user_id.toString());
                if (records != null && records.size() > 0) {
                    return true;
                }
            }

            if (adapter.isMySchoolEmpty == 1) {
                List<ModEducation> educations = activity.mcApp.localDB.getEducations(XmlHolder.getUser().user_id.toString());
                if (educations != null && educations.size() > 0) {
                    return true;
                }
            }

            if (adapter.isMyDutyEmpty == 1) {
                if (!TextUtils.isEmpty(InfoUtil.getMyInfo(activity.mcApp).industryname)) {
                    return true;
                }
            }

            if (adapter.isMyPlaceEmpty == 1) {
                if (!TextUtils.isEmpty(InfoUtil.getMyInfo(activity.mcApp).areaname)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The cast throws ClassCastException if the host is anything other than ActivityMain.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ActivityMain) context;
    }

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments here.
     */
    public static FragmentContacts newInstance() {
        Bundle args = new Bundle();
        FragmentContacts fragment = new FragmentContacts();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_contacts_mian;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void setPresenter(FragmentContactsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only marks the fragment; the reload itself happens at the next onResume.
     */
    public void setGet() {
        setGetStatus = 2;
    }

    /**
     * Does nothing until the adapter exists and setGetStatus is non-zero. Adapter data, the hot
     * list and every tab cache are cleared before the new requests, because showAdapterData merges
     * into the maps and old entries would otherwise stay. Location is started only if permission
     * is already held; no prompt is shown here.
     */
    public void getInfo() {
        if (adapter != null && setGetStatus != 0) {
            adapter.clearData();
            hotRecommendContacts.clear();
            clearData();
            setNewFriendsNum();
            presenter.getHotContacts(activity.mcApp, hotRecommendContacts);
            // The same list objects, not copies, are handed over, so whatever the presenter puts
            // in them is what the tab logic reads later.
            presenter.getShareStatus(activity.mcApp, recommendContactsMobile, mycard, company, city, industry, school);
            if (permissionUtil.checkPermission(activity.mcApp, locationCodes)) {
                if (activity.mLocationClient != null) {
                    activity.mLocationClient.startLocation();
                }
            }
        }
    }

    public void scrollToTop() {
        if (recyclerViewWithLoad != null) {
            recyclerViewWithLoad.scrollToPosition(0);
        }
    }

    /**
     * Pull-to-refresh is handled by the SmartRefreshLayout listener, while the list's own refresh
     * is switched off and only load-more is used; this fragment as PullListener gets onLoadMore.
     */
    private void setAdapter() {
        adapter = new FragmentContactsAdapter(activity, activity.mcApp);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshInfo();
            }
        });
        recyclerViewWithLoad.setUseRefresh(false)
                .setUseLoadMore(true)
                .setPullLayoutManager(linearLayoutManager)
                .setPullListener(this)
                .build(adapter);
        adapter.setOnClick(new FragmentContactsAdapter.onClick() {
            // Request code GOTO_MY_FRIENDS has no case in onActivityResult, so returning from that
            // screen changes nothing here.
            @Override
            public void goMyFriends() {
                MyFriendsActivity.fragmentGotoMyFriendsActivity(FragmentContacts.this, GOTO_MY_FRIENDS);
            }

            // Returning with GOTO_NEW_FRIENDS makes onActivityResult read the new-friend count
            // again.
            @Override
            public void goNewFriends() {
                NewFriendsActivity.fragmentGotoNewFriendsActivity(FragmentContacts.this, GOTO_NEW_FRIENDS);
            }

            // Opens the add screen only when InfoUtil.hasInfo is true; otherwise the
            // no_personal_info dialog offers to edit the profile.
            @Override
            public void goAddFriends() {
                if (InfoUtil.hasInfo(activity.mcApp)) {
                    AddFriendsActivity.fragmentGotoAddFriendsActivity(FragmentContacts.this);
                } else {
                    FragmentContacts.this.showErrorDialog(activity.getResources().getString(R.string.no_personal_info));
                }
            }

            // Sends the whole hot list in mode 1, each entry as code and number joined by a dash
            // (mobcode "1" and mobile "5550100" give "1-5550100"). Null entries are skipped. It
            // needs profile info and the user's own mobile, and does nothing when the network
            // check fails.
            @Override
            public void addAllHotContacts() {
                if (UsefulApi.checkNetworkState(activity)) {
                    boolean hasInfo = InfoUtil.hasInfo(activity.mcApp);
                    if (hasInfo) {
                        if (!TextUtils.isEmpty(XmlHolder.getPersonal().mobile)) {
                            List<String> hotContactsPhoneList = new ArrayList<>();
                            for (ModHotRecommendContacts item : hotRecommendContacts) {
                                if (item != null)
                                    hotContactsPhoneList.add(item.mobcode + "-" + item.mobile);
                            }
                            // The single number arguments are empty strings in this mode;
                            // addHotContacts uses mode 2 with a null list instead.
                            presenter.hotContactsAddFriend(activity, 1,
                                    hotContactsPhoneList, "", "");
                        } else {
                            showErrorDialog(activity.getResources().getString(R.string.improve_personal_mobile));
                        }
                    } else {
                        showErrorDialog(activity.getResources().getString(R.string.no_personal_info));
                    }
                }
            }

            @Override
            public void openPrivacy() {
                ActivityPrivacy.fragmentGotoActivityPrivacy(FragmentContacts.this, GOTO_ACTIVITY_PRIVACY);
            }

            // Mode 2 adds one hot contact; unlike the bulk add it does not require the user's own
            // mobile.
            @Override
            public void addHotContacts(String mobCode, String mobile) {
                if (UsefulApi.checkNetworkState(activity)) {
                    boolean hasInfo = InfoUtil.hasInfo(activity.mcApp);
                    if (hasInfo) {
                        presenter.hotContactsAddFriend(activity, 2, null, mobCode, mobile);
                    } else {
                        showErrorDialog(activity.getResources().getString(R.string.no_personal_info));
                    }
                }
            }

            // Remembers the row position, the friend and any local card relation for that phone
            // before the request, because addFriendSuccess needs them and gets only the server
            // reply.
            @Override
            public void addContacts(ModRecommendedFriend modRecommendedFriend, int position) {
                if (activity != null && UsefulApi.checkNetworkState(activity)) {
                    mPosition = position;
                    FragmentContacts.this.modRecommendedFriend = modRecommendedFriend;
                    FragmentContacts.this.modCardRelation = activity.mcApp.localDB.getCardRelationByPhone(modRecommendedFriend.mobile);
                    presenter.addFriend(activity, modRecommendedFriend);
                }
            }

            // Shows the loading state first, then picks one path. If isNeedGetMobileAgain is set,
            // it fetches the mobile lists again. If the cache already has entries or there are no
            // numbers to fetch, it shows the cache at once, which may be empty. Otherwise it
            // fetches by mobile numbers unless a fetch is already running. Example: an empty
            // cache, three numbers and no fetch in flight lead to a fetch of type 0.
            @Override
            public void showRecommendView() {
                mSelectType = 0;
                showLoadingView();
                if (isNeedGetMobileAgain) {
                    presenter.getRecommendContactsMobiles(activity.mcApp, false, mSelectType, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
                } else {
                    if (recommendedContacts.size() > 0 || recommendContactsMobile.size() <= 0) {
                        if (XmlHolder.getUser().sharestatus == 1) {//加友+已开启继续分享
                            // The second argument is -4 when sharestatus is 1 and 0 otherwise;
                            // every tab and result path uses the same choice.
                            adapter.setRecommendData(recommendedContacts, -4);
                        } else {
                            adapter.setRecommendData(recommendedContacts, 0);
                        }
                    } else {
                        if (!isLoadingMoreRecommend) {
                            setRecommendLoadingStatus(mSelectType);
                            presenter.getRecommendContactsByMobiles(activity.mcApp, recommendContactsMobile, mSelectType);
                        }
                    }
                }
            }

            // Same choice as the recommend tab, using companyContacts and the company list with
            // type 1.
            @Override
            public void showCompanyView() {
                mSelectType = 1;
                showLoadingView();
                if (isNeedGetMobileAgain) {
                    presenter.getRecommendContactsMobiles(activity.mcApp, false, mSelectType, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
                } else {
                    if (companyContacts.size() > 0 || company.size() <= 0) {
                        if (XmlHolder.getUser().sharestatus == 1) {//加友+已开启继续分享
                            adapter.setRecommendData(companyContacts, -4);
                        } else {
                            adapter.setRecommendData(companyContacts, 0);
                        }

                    } else {
                        if (!isLoadingMoreCompany) {
                            setRecommendLoadingStatus(mSelectType);
                            presenter.getRecommendContactsByMobiles(activity.mcApp, company, mSelectType);
                        }
                    }
                }
            }

            // Same choice as the recommend tab, using schoolContacts and the school list with type
            // 2.
            @Override
            public void showSchoolView() {
                mSelectType = 2;
                showLoadingView();
                if (isNeedGetMobileAgain) {
                    presenter.getRecommendContactsMobiles(activity.mcApp, false, mSelectType, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
                } else {
                    if (schoolContacts.size() > 0 || school.size() <= 0) {
                        if (XmlHolder.getUser().sharestatus == 1) {//加友+已开启继续分享
                            adapter.setRecommendData(schoolContacts, -4);
                        } else {
                            adapter.setRecommendData(schoolContacts, 0);
                        }
                    } else {
                        if (!isLoadingMoreSchool) {
                            setRecommendLoadingStatus(mSelectType);
                            presenter.getRecommendContactsByMobiles(activity.mcApp, school, mSelectType);
                        }
                    }
                }
            }

            // Same choice as the recommend tab, using industryContacts and the industry list with
            // type 3.
            @Override
            public void showIndustryView() {
                mSelectType = 3;
                showLoadingView();
                if (isNeedGetMobileAgain) {
                    presenter.getRecommendContactsMobiles(activity.mcApp, false, mSelectType, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
                } else {
                    if (industryContacts.size() > 0 || industry.size() <= 0) {
                        if (XmlHolder.getUser().sharestatus == 1) {//加友+已开启继续分享
                            adapter.setRecommendData(industryContacts, -4);
                        } else {
                            adapter.setRecommendData(industryContacts, 0);
                        }

                    } else {
                        if (!isLoadingMoreIndustry) {
                            setRecommendLoadingStatus(mSelectType);
                            presenter.getRecommendContactsByMobiles(activity.mcApp, industry, mSelectType);
                        }
                    }
                }
            }

            // If checkAndRequestPermission returns true the tab opens at once. Otherwise the
            // result comes back through onPermissionsGranted or onPermissionsDenied, and both call
            // setCityInfo, so the city tab opens whether or not permission is given.
            @Override
            public void showCityView() {
                if (permissionUtil.checkAndRequestPermission(FragmentContacts.this, locationCodes, getResources().getString(R.string.permission_location), getResources().getString(R.string.permission_go_accredit), getResources().getString(R.string.permission_not_use))) {
                    setCityInfo();
                }
            }

            // Retries the tab the adapter is showing (adapter.mTYPE), not mSelectType. If that tab
            // has source numbers it fetches them, otherwise it fetches the mobile lists again for
            // that type. A value outside 0 to 4 does nothing.
            @Override
            public void refresh() {
                switch (adapter.mTYPE) {
                    case 0:
                        showLoadingView();
                        if (recommendContactsMobile.size() > 0) {
                            setRecommendLoadingStatus(0);
                            presenter.getRecommendContactsByMobiles(activity.mcApp, recommendContactsMobile, 0);
                        } else {
                            presenter.getRecommendContactsMobiles(activity.mcApp, false, 0, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
                        }
                        break;
                    case 1:
                        showLoadingView();
                        if (company.size() > 0) {
                            setRecommendLoadingStatus(1);
                            presenter.getRecommendContactsByMobiles(activity.mcApp, company, 1);
                        } else {
                            presenter.getRecommendContactsMobiles(activity.mcApp, false, 1, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
                        }
                        break;
                    case 2:
                        showLoadingView();
                        if (school.size() > 0) {
                            setRecommendLoadingStatus(2);
                            presenter.getRecommendContactsByMobiles(activity.mcApp, school, 2);
                        } else {
                            presenter.getRecommendContactsMobiles(activity.mcApp, false, 2, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
                        }
                        break;
                    case 3:
                        showLoadingView();
                        if (industry.size() > 0) {
                            setRecommendLoadingStatus(3);
                            presenter.getRecommendContactsByMobiles(activity.mcApp, industry, 3);
                        } else {
                            presenter.getRecommendContactsMobiles(activity.mcApp, false, 3, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
                        }
                        break;
                    case 4:
                        showLoadingView();
                        if (city.size() > 0) {
                            setRecommendLoadingStatus(4);
                            presenter.getRecommendContactsByMobiles(activity.mcApp, city, 4);
                        } else {
                            presenter.getRecommendContactsMobiles(activity.mcApp, false, 4, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
                        }
                        break;
                }
            }

            // onActivityResult has no case for GOTO_MY_RECORD or GOTO_MY_EDUCATION, so these edits
            // are noticed later through isDataChange in onResume.
            @Override
            public void gotoEditRecord() {
                MyCenterActivity.goMyCenterActivity(activity, GOTO_MY_RECORD);
            }

            @Override
            public void gotoEditEducation() {
                MyCenterActivity.goMyCenterActivity(activity, GOTO_MY_EDUCATION);
            }

            // Resets the adapter's own load states and type, then fetches hot contacts and share
            // status again. Unlike getInfo it does not clear the tab caches or the source lists
            // here.
            @Override
            public void doRefresh() {
                adapter.hotLoadStatus = 0;
                adapter.recommendLoadStatus = 0;
                adapter.setType();
                presenter.getHotContacts(activity.mcApp, hotRecommendContacts);
                presenter.getShareStatus(activity.mcApp, recommendContactsMobile, mycard, company, city, industry, school);
            }

            // Maps the shown tab to a request code: 4 gives GOTO_MYCENTER_ADDRESS, 3 gives
            // GOTO_MYCENTER, 2 gives GOTO_MY_EDUCATION, and 0, 1 or any other value give
            // GOTO_MY_RECORD.
            @Override
            public void gotoEditMyCenter() {
                int type;
                if (adapter.mTYPE == 4) {
                    type = GOTO_MYCENTER_ADDRESS;
                } else if (adapter.mTYPE == 3) {
                    type = GOTO_MYCENTER;
                } else if (adapter.mTYPE == 2) {
                    type = GOTO_MY_EDUCATION;
                } else {
                    type = GOTO_MY_RECORD;
                }
                EditMyCenterActivity.goMyCenterActivity(activity, type);
            }
        });
    }

    /**
     * Public because the permission callbacks and onActivityResult call it as well as the city tab
     * click. It makes the same choice as the other tabs, using cityContacts and the city list with
     * type 4.
     */
    public void setCityInfo() {
        mSelectType = 4;
        showLoadingView();
        if (isNeedGetMobileAgain) {
            presenter.getRecommendContactsMobiles(activity.mcApp, false, mSelectType, recommendContactsMobile, mycard, company, city, industry, school, isHidestatus);
        } else {
            if (cityContacts.size() > 0 || city.size() <= 0) {
                if (XmlHolder.getUser().sharestatus == 1) {//加友+已开启继续分享
                    adapter.setRecommendData(cityContacts, -4);
                } else {
                    adapter.setRecommendData(cityContacts, 0);
                }
            } else {
                if (!isLoadingMoreCity) {
                    setRecommendLoadingStatus(mSelectType);
                    presenter.getRecommendContactsByMobiles(activity.mcApp, city, mSelectType);
                }

            }
        }
    }

    /**
     * Empties the shared hot list and gives that same empty list to the adapter.
     */
    @Override
    public void hideHotContacts() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hotRecommendContacts.clear();
                adapter.updateHotContacts(hotRecommendContacts);
            }
        });
    }

    /**
     * Pull-to-refresh path. It reads the new-friend count from the activity, then uses the
     * ByRefresh presenter calls, whose answers come back through refreshHotContacts and
     * refreshRecommendContacts; the spinner stops in setRefreshStatus.
     */
    private void refreshInfo() {
        getNewFriendsNum();
        refreshNewFriendsNum(newFriendsNum);
        presenter.getHotContactsByRefresh(activity.mcApp, hotRecommendContacts);
        presenter.getRecommendContactsMobilesByRefresh(activity.mcApp, mSelectType, isHidestatus);
        if (permissionUtil.checkPermission(activity.mcApp, locationCodes)) {
            if (activity.mLocationClient != null) {
                activity.mLocationClient.startLocation();
            }
        }
    }

    /**
     * Left empty because list refresh is switched off in setAdapter; pull-to-refresh goes through
     * refreshInfo instead.
     */
    @Override
    public void onRefresh() {


    }

    /**
     * For the failed type: if that tab already shows contacts, it clears the in-flight flag and
     * sets load state -2 so the items stay. If the tab is empty, it marks it as needing a refresh
     * and shows the empty cache. In both cases the recommend status becomes 1 (failed) so the
     * spinner can stop.
     */
    @Override
    public void LoadingFail(int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        if (recommendedContacts.size() > 0) {
                            isLoadingMoreRecommend = false;
                            needRefreshRecommend = false;
                            adapter.setLoadState(-2);

                        } else {
                            isLoadingMoreRecommend = false;
                            needRefreshRecommend = true;
                            adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                            adapter.setRecommendData(recommendedContacts, 0);
                        }
                        break;
                    case 1:
                        if (companyContacts.size() > 0) {
                            isLoadingMoreCompany = false;
                            needRefreshCompany = false;
                            adapter.setLoadState(-2);

                        } else {
                            isLoadingMoreCompany = false;
                            needRefreshCompany = true;
                            adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                            adapter.setRecommendData(companyContacts, 0);
                        }
                        break;
                    case 2:
                        if (schoolContacts.size() > 0) {
                            isLoadingMoreSchool = false;
                            needRefreshSchool = false;
                            adapter.setLoadState(-2);

                        } else {
                            isLoadingMoreSchool = false;
                            needRefreshSchool = true;
                            adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                            adapter.setRecommendData(schoolContacts, 0);
                        }
                        break;
                    case 3:
                        if (industryContacts.size() > 0) {
                            isLoadingMoreIndustry = false;
                            needRefreshIndustry = false;
                            adapter.setLoadState(-2);

                        } else {
                            isLoadingMoreIndustry = false;
                            needRefreshIndustry = true;
                            adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                            adapter.setRecommendData(industryContacts, 0);
                        }
                        break;
                    case 4:
                        if (cityContacts.size() > 0) {
                            isLoadingMoreCity = false;
                            needRefreshCity = false;
                            adapter.setLoadState(-2);
                        } else {
                            isLoadingMoreCity = false;
                            needRefreshCity = true;
                            adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                            adapter.setRecommendData(cityContacts, 0);
                        }
                        break;
                }
                recommendLoadStatus = 1;
                setRefreshStatus();
            }
        });
    }

    /**
     * Called by the list when it scrolls to the end; it loads the next page for the shown tab.
     */
    @Override
    public void onLoadMore() {
        getMoreRecommendInfo();
    }

    /**
     * Loads more only when no fetch for that tab is running and sharestatus is 0; otherwise
     * nothing is requested and no load state is set. With no source numbers it sets state -3
     * instead of -1. The in-flight flag is set right away here, not through
     * setRecommendLoadingStatus.
     */
    private void getMoreRecommendInfo() {
        switch (adapter.mTYPE) {
            case 0:
                if (!isLoadingMoreRecommend && XmlHolder.getUser().sharestatus == 0) {
                    if (recommendContactsMobile.size() > 0) {
                        isLoadingMoreRecommend = true;
                        adapter.setLoadState(-1);
                        presenter.getRecommendContactsByMobiles(activity.mcApp, recommendContactsMobile, 0);
                    } else {
                        adapter.setLoadState(-3);
                    }
                }
                break;
            case 1:
                if (!isLoadingMoreCompany && XmlHolder.getUser().sharestatus == 0) {
                    if (company.size() > 0) {
                        isLoadingMoreCompany = true;
                        adapter.setLoadState(-1);
                        presenter.getRecommendContactsByMobiles(activity.mcApp, company, 1);
                    } else {
                        adapter.setLoadState(-3);
                    }
                }
                break;
            case 2:
                if (!isLoadingMoreSchool && XmlHolder.getUser().sharestatus == 0) {
                    if (school.size() > 0) {
                        isLoadingMoreSchool = true;
                        adapter.setLoadState(-1);
                        presenter.getRecommendContactsByMobiles(activity.mcApp, school, 2);
                    } else {
                        adapter.setLoadState(-3);
                    }
                }
                break;
            case 3:
                if (!isLoadingMoreIndustry && XmlHolder.getUser().sharestatus == 0) {
                    if (industry.size() > 0) {
                        isLoadingMoreIndustry = true;
                        adapter.setLoadState(-1);
                        presenter.getRecommendContactsByMobiles(activity.mcApp, industry, 3);
                    } else {
                        adapter.setLoadState(-3);
                    }
                }
                break;
            case 4:
                if (!isLoadingMoreCity && XmlHolder.getUser().sharestatus == 0) {
                    if (city.size() > 0) {
                        isLoadingMoreCity = true;
                        adapter.setLoadState(-1);
                        presenter.getRecommendContactsByMobiles(activity.mcApp, city, 4);
                    } else {
                        adapter.setLoadState(-3);
                    }
                }
                break;
        }
    }

    /**
     * A full reset of the tab state: flags, source lists, caches and recommendStatus. getInfo uses
     * it before reloading.
     */
    public void clearData() {
        isNeedGetMobileAgain = false;
        needRefreshCity = false;
        needRefreshCompany = false;
        needRefreshIndustry = false;
        needRefreshRecommend = false;
        needRefreshSchool = false;
        isLoadingMoreRecommend = false;
        isLoadingMoreCompany = false;
        isLoadingMoreSchool = false;
        isLoadingMoreIndustry = false;
        isLoadingMoreCity = false;
        recommendContactsMobile.clear();
        mycard.clear();
        school.clear();
        industry.clear();
        company.clear();
        city.clear();
        recommendedContacts.clear();
        companyContacts.clear();
        schoolContacts.clear();
        industryContacts.clear();
        cityContacts.clear();
        recommendStatus = 0;
    }

    /**
     * Clears only the source lists and caches and keeps all flags, so refreshRecommendContacts can
     * refill them without changing the loading state.
     */
    public void clearRecommendData() {
        recommendContactsMobile.clear();
        mycard.clear();
        school.clear();
        industry.clear();
        company.clear();
        city.clear();
        recommendedContacts.clear();
        companyContacts.clear();
        schoolContacts.clear();
        industryContacts.clear();
        cityContacts.clear();
    }

    /**
     * Marks the recommend side as returned (2), so the spinner stops once the hot contacts have
     * also answered.
     */
    @Override
    public void showRecommendContacts(LinkedHashMap<String, ModRecommendedFriend> recommendedContacts, int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdapterData(recommendedContacts, type);
                recommendLoadStatus = 2;
                setRefreshStatus();
            }
        });
    }

    /**
     * Merges a page into the cache for the given type, keeping only matching entries. Type 0 keeps
     * a contact if any of company, city, inmycard or industry is non-zero or school is non-empty;
     * types 1 to 4 check only company, school, industry or city. Example: type 2 with {A: school
     * "X", B: school ""} adds only A. An unknown type changes nothing.
     */
    public void showAdapterData(LinkedHashMap<String, ModRecommendedFriend> recommendedContacts, int type) {
        switch (type) {
            case 0:
                needRefreshRecommend = false;
                isLoadingMoreRecommend = false;
                for (Map.Entry<String, ModRecommendedFriend> entry : recommendedContacts.entrySet()) {
                    ModRecommendedFriend value = entry.getValue();
                    if (value.company != 0 || value.city != 0 || !TextUtils.isEmpty(value.school)
                            || value.inmycard != 0 || value.industry != 0) {
                        // The parameter has the same name as the field, so this. is needed to
                        // write to the field and not to the incoming map.
                        this.recommendedContacts.put(entry.getKey(), entry.getValue());
                    }
                }
                adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                if (XmlHolder.getUser().sharestatus == 1) {//加友+已开启继续分享
                    adapter.setRecommendData(this.recommendedContacts, -4);
                } else {
                    adapter.setRecommendData(this.recommendedContacts, 0);
                }
                break;
            case 1:
                needRefreshCompany = false;
                isLoadingMoreCompany = false;
                for (Map.Entry<String, ModRecommendedFriend> entry : recommendedContacts.entrySet()) {
                    ModRecommendedFriend value = entry.getValue();
                    if (value.company != 0) {
                        this.companyContacts.put(entry.getKey(), entry.getValue());
                    }
                }
                adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                if (XmlHolder.getUser().sharestatus == 1) {//加友+已开启继续分享
                    adapter.setRecommendData(this.companyContacts, -4);
                } else {
                    adapter.setRecommendData(this.companyContacts, 0);
                }
                break;
            case 2:
                needRefreshSchool = false;
                isLoadingMoreSchool = false;
                for (Map.Entry<String, ModRecommendedFriend> entry : recommendedContacts.entrySet()) {
                    ModRecommendedFriend value = entry.getValue();
                    if (!TextUtils.isEmpty(value.school)) {
                        this.schoolContacts.put(entry.getKey(), entry.getValue());
                    }
                }
                adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                if (XmlHolder.getUser().sharestatus == 1) {//加友+已开启继续分享
                    adapter.setRecommendData(this.schoolContacts, -4);
                } else {
                    adapter.setRecommendData(this.schoolContacts, 0);
                }
                break;
            case 3:
                needRefreshIndustry = false;
                isLoadingMoreIndustry = false;
                for (Map.Entry<String, ModRecommendedFriend> entry : recommendedContacts.entrySet()) {
                    ModRecommendedFriend value = entry.getValue();
                    if (value.industry != 0) {
                        this.industryContacts.put(entry.getKey(), entry.getValue());
                    }
                }
                adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);

                if (XmlHolder.getUser().sharestatus == 1) {//加友+已开启继续分享
                    adapter.setRecommendData(this.industryContacts, -4);
                } else {
                    adapter.setRecommendData(this.industryContacts, 0);
                }
                break;
            case 4:
                needRefreshCity = false;
                isLoadingMoreCity = false;
                for (Map.Entry<String, ModRecommendedFriend> entry : recommendedContacts.entrySet()) {
                    ModRecommendedFriend value = entry.getValue();
                    if (value.city != 0) {
                        this.cityContacts.put(entry.getKey(), entry.getValue());
                    }
                }
                adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                if (XmlHolder.getUser().sharestatus == 1) {//加友+已开启继续分享
                    adapter.setRecommendData(this.cityContacts, -4);
                } else {
                    adapter.setRecommendData(this.cityContacts, 0);
                }
                break;
        }
    }

    /**
     * Success needs result 0 and at least one relation in friends. In that case it raises the
     * stored add counter and saves it, drops the old local relation if its status was "03" or
     * "01", stores the new relation and updates the friend's row in every tab cache. A reply with
     * result 1 and an errinfo shows a dialog picked by errcode; anything else, including a null
     * reply, shows send_fail.
     */
    @Override
    public void addFriendSuccess(RtCardRelation rt, int position, String mobile) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.closeLoadingProgress();
                if (rt != null) {
                    if (rt.result == 0 && rt.friends != null && rt.friends.length > 0) {
                        XmlHolder.getOther().addFriendNum++;
                        PreferencesManager.putEx(activity.mcApp, XmlHolder.getOther());
                        if (modCardRelation != null) {
                            if (modCardRelation.status.equals("03")
                                    || modCardRelation.status.equals("01")) {
                                activity.mcApp.localDB.uiDeleteCardRelation(modCardRelation);
                                // Result code 1235 is set on the host activity, not on this
                                // fragment.
                                activity.setResult(1235);
                            }
                        }
                        activity.showShortToast(R.string.send_success);
                        // Only the first relation in friends is used. friends was checked above to
                        // be non-null and non-empty.
                        ModCardRelation modCardRelation = rt.friends[0];
                        // From here modCardRelation is the local variable from the reply, which
                        // hides the field captured in addContacts.
                        activity.mcApp.localDB.safePutOne_without_sync(modCardRelation);
                        if (modRecommendedFriend != null) {
                            // A userid that parses to a number above zero is stored as a
                            // ModPersonal; an empty or non-positive id stores the friend record
                            // itself.
                            if (!TextUtils.isEmpty(modRecommendedFriend.userid) && Double.valueOf(modRecommendedFriend.userid) > 0) {
                                ModPersonal modPersonal = ModPersonal.setModRecommendedFriend(modRecommendedFriend);
                                activity.mcApp.localDB.safePutOne_without_sync(modPersonal);
                            } else {
                                activity.mcApp.localDB.safePutOne_without_sync(modRecommendedFriend);
                            }
                            modRecommendedFriend._relationstatus = modCardRelation.status;

                            // The key is rebuilt from the captured friend's mobile with dashes
                            // removed, trimmed and formatted; this local hides the callback's
                            // mobile argument. Only maps already holding that exact key are
                            // updated, so no new entries are added.
                            String mobile = PhoneUtil.formatPhoneNum(modRecommendedFriend.mobile.replace("-", "").trim());
                            if (recommendedContacts.containsKey(mobile)) {
                                recommendedContacts.put(mobile, modRecommendedFriend);
                            }
                            if (companyContacts.containsKey(mobile)) {
                                companyContacts.put(mobile, modRecommendedFriend);
                            }
                            if (cityContacts.containsKey(mobile)) {
                                cityContacts.put(mobile, modRecommendedFriend);
                            }
                            if (schoolContacts.containsKey(mobile)) {
                                schoolContacts.put(mobile, modRecommendedFriend);
                            }
                            if (industryContacts.containsKey(mobile)) {
                                industryContacts.put(mobile, modRecommendedFriend);
                            }
                            // Uses the position captured in addContacts and addFriendNum from
                            // setAddNum, not the counter raised above.
                            adapter.updateItemDate(modRecommendedFriend, mPosition, addFriendNum);
                        }
                    } else {
                        if (rt.result == 1 && !TextUtils.isEmpty(rt.errinfo)) {
                            if (rt.errcode.equals("105")) {
                                showErrorDialog(activity.getResources().getString(R.string.has_been_handed_out));
                            } else if (rt.errcode.equals("106")) {
                                showErrorDialog(activity.getResources().getString(R.string.has_been_exchanged));
                            } else {
                                showErrorDialog(rt.errinfo);
                            }
                        } else {
                            showErrorDialog(activity.getResources().getString(R.string.send_fail));
                        }
                    }
                } else {
                    showErrorDialog(activity.getResources().getString(R.string.send_fail));
                }
            }
        });
    }

    /**
     * Does nothing once the activity is finishing. The dialog is picked by comparing the text with
     * resource strings, so callers must pass exactly no_personal_info or improve_personal_mobile
     * to get the edit buttons; content must not be null. Any other text gets a single OK button
     * with no action.
     */
    public void showErrorDialog(String content) {
        if (activity.isFinishing())
            return;
        if (content.equals(activity.getResources().getString(R.string.no_personal_info))) {
            activity.showDialog(null, content, R.string.common_text_cancel, R.string.go_to_edit_personal_info, new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog dialog) {
                    // 1010 and the 0 below are passed to EditMyCenterActivity as its request
                    // codes; this fragment has no case for either.
                    EditMyCenterActivity.goMyCenterActivity(activity, 1010);
                }

                @Override
                public void onNegative(CommonAlertDialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (content.equals(activity.getResources().getString(R.string.improve_personal_mobile))) {
            activity.showDialog(null, content, R.string.common_text_sure, new CommonAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog) {
                    EditMyCenterActivity.goMyCenterActivity(activity, 0);
                }
            });
        } else {
            activity.showDialog(null, content, R.string.common_text_ok, null);
        }
    }

    /**
     * Clears only the needs-refresh flag for the given type, hides the recommend view with 0 and
     * the saved recommendStatus, and marks the recommend side as returned.
     */
    @Override
    public void showNoRecommendContacts(int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        needRefreshRecommend = false;
                        break;
                    case 1:
                        needRefreshCompany = false;
                        break;
                    case 2:
                        needRefreshSchool = false;
                        break;
                    case 3:
                        needRefreshIndustry = false;
                        break;
                    case 4:
                        needRefreshCity = false;
                        break;
                }
                adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                adapter.setHideRecommendView(0, recommendStatus);
                recommendLoadStatus = 2;
                setRefreshStatus();
            }
        });
    }

    /**
     * Unlike most callbacks here it does not post to the UI thread; it resets every refresh flag
     * and isNeedGetMobileAgain on the calling thread before passing the status to the adapter.
     */
    @Override
    public void setHideStatus(int status) {
        isNeedGetMobileAgain = false;
        needRefreshRecommend = false;
        needRefreshCompany = false;
        needRefreshSchool = false;
        needRefreshIndustry = false;
        needRefreshCity = false;
        adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
        adapter.setIsHidestatus(status);
    }

    /**
     * Any non-zero status counts as an answer for setRefreshStatus.
     */
    @Override
    public void showHotContacts(int status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hotLoadStatus = status;
                adapter.setHodRecommendData(hotRecommendContacts, status);
                setRefreshStatus();
            }
        });
    }

    /**
     * Stops both the load-more footer and the pull spinner before the toast, whatever the load
     * statuses are.
     */
    @Override
    public void showToast(String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerViewWithLoad.onComplete(true);
                smartRefreshLayout.finishRefresh();
                activity.showShortToast(msg);
            }
        });
    }

    /**
     * Waits for both requests: with hotLoadStatus 1 and recommendLoadStatus still 0 it returns,
     * and the later call that sets the recommend status to 1 or 2 stops the indicators.
     */
    private void setRefreshStatus() {
        if (hotLoadStatus == 0 || recommendLoadStatus == 0)
            return;
        recyclerViewWithLoad.onComplete(true);
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void showProgressDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showLoadingProgressDialog(getString(R.string.sending_card));
            }
        });
    }

    /**
     * On result 0 it removes at most one hot contact: the first whose mobile is contained in the
     * returned string, so "1-5550100" matches a contact with mobile "5550100". The first returned
     * relation is stored locally before the adapter is updated. On failure errcode 105, 106 and
     * 104 map to fixed resource strings, and 104's text makes showErrorDialog offer the profile
     * editor.
     */
    @Override
    public void hotContactsAddFriend(RtCardRelation rtCardRelation, String mobile) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.closeLoadingProgress();
                if (rtCardRelation != null && rtCardRelation.result == 0) {
                    Iterator<ModHotRecommendContacts> iterator = hotRecommendContacts.iterator();
                    while (iterator.hasNext()) {
                        ModHotRecommendContacts contacts = iterator.next();
                        if (contacts != null && mobile.contains(contacts.mobile)) {
                            iterator.remove();
                            break;
                        }
                    }
                    if (rtCardRelation.friends != null && rtCardRelation.friends.length > 0) {
                        ModCardRelation modCardRelation = rtCardRelation.friends[0];
                        activity.mcApp.localDB.safePutOne_without_sync(modCardRelation);
                    }
                    adapter.updateHotContacts(hotRecommendContacts);
                } else {
                    if (rtCardRelation != null && rtCardRelation.result == 1 && !TextUtils.isEmpty(rtCardRelation.errinfo)) {
                        if (rtCardRelation.errcode.equals("105")) {
                            showErrorDialog(getResources().getString(R.string.has_been_handed_out));
                        } else if (rtCardRelation.errcode.equals("106")) {
                            showErrorDialog(getResources().getString(R.string.has_been_exchanged));
                        } else if (rtCardRelation.errcode.equals("104")) {
                            showErrorDialog(activity.getResources().getString(R.string.no_personal_info));
                        } else {
                            showErrorDialog(rtCardRelation.errinfo);
                        }
                    } else {
                        showErrorDialog(getResources().getString(R.string.send_fail));
                    }
                }
            }
        });
    }

    /**
     * Always closes the progress dialog. "01" shows a fixed message and "02" opens LoginActivity;
     * null, empty or any other value only closes the dialog.
     */
    @Override
    public void sendFailed(String str) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.closeLoadingProgress();
                if (!TextUtils.isEmpty(str)) {
                    if (str.equals("01")) {
                        showErrorDialog("请核实对方手机号");
                    } else if (str.equals("02")) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Stores the hide status for later mobile-list requests. On the first call it clears every
     * refresh flag and hides the view with 1. On later calls it marks every tab and
     * isNeedGetMobileAgain, so the next tab switch fetches the mobile lists again, and passes the
     * given status to the adapter.
     */
    @Override
    public void hideRecommendContacts(boolean isFirst, int isHideStatus) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isHidestatus = isHideStatus;
                if (isFirst) {
                    isNeedGetMobileAgain = false;
                    needRefreshRecommend = false;
                    needRefreshCompany = false;
                    needRefreshSchool = false;
                    needRefreshIndustry = false;
                    needRefreshCity = false;
                    adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                    adapter.setHideRecommendView(1, recommendStatus);
                } else {
                    isNeedGetMobileAgain = true;
                    needRefreshRecommend = true;
                    needRefreshCompany = true;
                    needRefreshSchool = true;
                    needRefreshIndustry = true;
                    needRefreshCity = true;
                    adapter.setNeedRefresh(needRefreshRecommend, needRefreshCompany, needRefreshSchool, needRefreshIndustry, needRefreshCity);
                    adapter.setHideRecommendView(isHideStatus, recommendStatus);
                }
                recommendLoadStatus = 2;
                setRefreshStatus();
            }
        });
    }

    /**
     * The arguments reach the adapter in swapped order: addNum first, then addSize; addFriendNum
     * keeps addSize.
     */
    @Override
    public void setAddNum(int addSize, int addNum) {
        addFriendNum = addSize;
        addFriendMaxNum = addNum;
        adapter.setAddFriendsData(addNum, addSize);
    }

    /**
     * Skipped until both the activity and the adapter exist. The count comes from
     * activity.setAddCardHotPoint.
     */
    public void setNewFriendsNum() {
        if (activity == null || adapter == null)
            return;
        getNewFriendsNum();
        adapter.setNewFriendsNum(newFriendsNum);
    }

    /**
     * Keeps the old value when the activity is null.
     */
    private void getNewFriendsNum() {
        if (activity != null) {
            newFriendsNum = activity.setAddCardHotPoint();
        }
    }

    /**
     * Unlike setNewFriendsNum it takes the count from the caller and calls
     * adapter.refreshNewFriendsNum.
     */
    public void refreshNewFriendsNum(int newNum) {
        if (activity != null && adapter != null) {
            newFriendsNum = newNum;
            adapter.refreshNewFriendsNum(newFriendsNum);
        }
    }

    /**
     * mSelectType is read when the posted task runs, not when this method is called.
     */
    @Override
    public void showLoadingView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setLoadingStatus(mSelectType);
            }
        });
    }

    /**
     * The flag is set inside a posted task. Activity.runOnUiThread runs it at once when called on
     * the UI thread, so the click handlers see it set before their fetch.
     */
    @Override
    public void setRecommendLoadingStatus(int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        isLoadingMoreRecommend = true;
                        break;
                    case 1:
                        isLoadingMoreCompany = true;
                        break;
                    case 2:
                        isLoadingMoreSchool = true;
                        break;
                    case 3:
                        isLoadingMoreIndustry = true;
                        break;
                    case 4:
                        isLoadingMoreCity = true;
                        break;
                }

            }
        });
    }

    @Override
    public void setRecommendLoadStatus(int status) {
        recommendStatus = status;
    }

    /**
     * resultCode is ignored. Codes without a case, including the edit screens' codes, do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case GOTO_ACTIVITY_PRIVACY:
                // Only when sharing ends up at 0: the five caches are cleared but the source lists
                // are kept, and the shown tab is fetched again without setting its in-flight flag.
                if (XmlHolder.getUser().sharestatus == 0) {
                    recommendedContacts.clear();
                    companyContacts.clear();
                    schoolContacts.clear();
                    industryContacts.clear();
                    cityContacts.clear();
                    showLoadingView();
                    switch (adapter.mTYPE) {
                        case 0:
                            presenter.getRecommendContactsByMobiles(activity.mcApp, recommendContactsMobile, 0);
                            break;
                        case 1:
                            presenter.getRecommendContactsByMobiles(activity.mcApp, company, 1);
                            break;
                        case 2:
                            presenter.getRecommendContactsByMobiles(activity.mcApp, school, 2);
                            break;
                        case 3:
                            presenter.getRecommendContactsByMobiles(activity.mcApp, industry, 3);
                            break;
                        case 4:
                            presenter.getRecommendContactsByMobiles(activity.mcApp, city, 4);
                            break;
                    }
                }
                break;
            case GOTO_NEW_FRIENDS:
                setNewFriendsNum();
                break;
            // Request code 16061 also reopens the city tab.
            case 16061:
                setCityInfo();
                break;
        }
    }

    /**
     * Both outcomes reopen the city tab, and requestCode is not checked.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        setCityInfo();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        setCityInfo();
    }

    /**
     * EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied
     * above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The adapter gets the list only when status is 1, but any status is recorded so the spinner
     * logic can finish.
     */
    @Override
    public void refreshHotContacts(int status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status == 1) {
                    adapter.setHodRecommendData(hotRecommendContacts, status);
                }
                hotLoadStatus = status;
                setRefreshStatus();
            }
        });
    }

    @Override
    public void refreshRecommendLoadStatus(int status) {

    }

    /**
     * Clears the lists and caches, then refills the lists from mData: 0 recommend, 1 company, 2
     * school, 3 industry, 4 city. Each of those keys must map to a non-null list, because addAll
     * of null throws. It does not set recommendLoadStatus, so the spinner stops only if both
     * statuses were already non-zero.
     */
    @Override
    public void refreshRecommendContacts(HashMap<Integer, List<String>> mData, LinkedHashMap<String,
            ModRecommendedFriend> recommendedContacts, int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearRecommendData();
                recommendContactsMobile.addAll(mData.get(0));
                company.addAll(mData.get(1));
                school.addAll(mData.get(2));
                industry.addAll(mData.get(3));
                city.addAll(mData.get(4));
                showAdapterData(recommendedContacts, type);
                setRefreshStatus();
            }
        });
    }
}
