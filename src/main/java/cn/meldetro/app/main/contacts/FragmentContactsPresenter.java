/*
 * Loads hot contacts and recommended contacts for the contacts screen through the app's HTTP
 * helper and pushes the results to a FragmentContactsContract.View. Each request method hands an
 * asynchronous callback to mcApp.httpUtil. That callback checks entries against the local
 * card-relation database, fills caller-owned lists or a fresh map, and then calls view methods
 * with a status code. Recommendations load as a chain: getShareStatus stores the user's share
 * status, then calls getRecommendContactsMobiles. That method splits phone numbers into five tabs
 * and calls getRecommendContactsByMobiles for the selected tab, which reads the stored share
 * status to pick a batch size of 10 or 3. The ...ByRefresh methods repeat this chain but keep the
 * tabs in a map keyed 0 to 4 and report through refresh methods and toasts.
 */
package cn.meldetro.app.main.contacts;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModHotRecommendContacts;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.models.RtHotRecommendContacts;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.models.RtRecommendedFriend;
import cn.meldetro.ctrl.models.RtRecommendedShip;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.PhoneUtil;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the contract's presenter; every method returns void, so server results reach the
 * screen only through calls on the view field.
 */
public class FragmentContactsPresenter implements FragmentContactsContract.Presenter {

    /**
     * Set once in the constructor and used by every callback. The presenter keeps no other state,
     * so each request's data lives in the lists and maps that callers pass in or that the
     * callbacks create.
     */
    private FragmentContactsContract.View view;

    /**
     * Registers itself with the view right away, so the view can call into the presenter as soon
     * as construction finishes.
     */
    public FragmentContactsPresenter(FragmentContactsContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }


    @Override
    public void start() {

    }

    /**
     * Loads the hot contacts into the caller's list. On a success result (result 0) the list is
     * cleared and refilled with every non-null entry, each tagged with the _status of the local
     * relation found by its mobile. The view then gets showHotContacts(1), even when the server
     * list was null or empty and the list ends up empty. On a null response or a non-zero result
     * the list is left as it was and the view gets showHotContacts(2).
     */
    @Override
    public void getHotContacts(final MCApplication mcApp, final List<ModHotRecommendContacts> hotRecommendContacts) {
        mcApp.httpUtil.getHotRecommendContacts(new SameExecute.HttpBack<RtHotRecommendContacts>() {
            @Override
            public void onHttpBack(RtHotRecommendContacts rt, int handle, String url) {
                if (rt != null && rt.result == 0) {
                    hotRecommendContacts.clear();
                    if (rt.list != null && rt.list.length > 0) {
                        for (ModHotRecommendContacts mod : rt.list) {
                            if (mod != null) {
                                // The number is looked up exactly as the server sent it, without
                                // removing dashes; entries with no local relation keep whatever
                                // _status they arrived with.
                                ModCardRelation mcr = mcApp.localDB.getCardRelationByPhone(mod.mobile);
                                if (mcr != null) {
                                    mod._status = mcr.status;
                                }
                                hotRecommendContacts.add(mod);
                            }
                        }
                    }
                    view.showHotContacts(1);
                } else {
                    view.showHotContacts(2);
                }
            }
        });
    }

    /**
     * Adds a hot contact as a friend in one of two ways, chosen by type. Type 1 sends a request
     * through sendFriends, whose reply callback does nothing. Any other type builds a card holding
     * only the mobile and cid and sends it through ExchangeCardsTool.sendOutCards, routing the
     * reply, a failure message or the progress signal to the view.
     */
    @Override
    public void hotContactsAddFriend(final MCBaseActivity activity, int type, List<String> remindList, final String mobile, String cid) {
        if (type == 1) {
            activity.mcApp.httpUtil.sendFriends(new SameExecute.HttpBack<RtBase>() {
                @Override
                public void onHttpBack(RtBase rt, int handle, String url) {

                }
            });
            // Runs right after the request is queued rather than in its callback, so the section
            // is hidden even if the request later fails.
            view.hideHotContacts();
        } else {
            ModCard card = new ModCard();
            card.mobile1 = mobile;
            card.cid = cid;
            ExchangeCardsTool.sendOutCards(activity, 1, "", card, "", "", new ExchangeCardsTool.BackListener() {
                @Override
                public void doHttpBack(Object object, int handle, String url) {
                    // The reply object is cast to RtCardRelation and passed on with the mobile
                    // captured from this call's arguments.
                    view.hotContactsAddFriend((RtCardRelation) object, mobile);
                }

                @Override
                public void doFailBack(String error) {
                    view.sendFailed(error);
                }

                @Override
                public void doSuccessBack() {
                    view.showProgressDialog();
                }
            });
        }
    }

    /**
     * Sends a card exchange for a recommended friend identified only by its mobile. No card object
     * is built, so null goes in the card argument and the mobile goes in the argument after it.
     * The reply is cast to RtCardRelation and passed to addFriendSuccess with the request handle
     * and url. Failures and the progress signal go to the same view methods as in
     * hotContactsAddFriend.
     */
    @Override
    public void addFriend(final MCBaseActivity activity, ModRecommendedFriend addFriend) {
        ExchangeCardsTool.sendOutCards(activity, 3, "02", null, addFriend.mobile, "", new ExchangeCardsTool.BackListener() {
            @Override
            public void doHttpBack(Object object, int handle, String url) {
                view.addFriendSuccess((RtCardRelation) object, handle, url);
            }

            @Override
            public void doFailBack(String error) {
                view.sendFailed(error);
            }

            @Override
            public void doSuccessBack() {
                view.showProgressDialog();
            }
        });
    }

    /**
     * Asks getInfoRecord, with 4 as its third argument, for the user's record. On a success result
     * that carries a share block, it copies sharestatus into the cached user from XmlHolder and
     * persists that user with PreferencesManager.putEx. Whatever the outcome, it then calls
     * getRecommendContactsMobiles with isFirst true, tab state 0 and hide status 0, forwarding the
     * caller's lists. Chaining inside the callback means sharestatus is updated before
     * getRecommendContactsByMobiles reads it to choose a batch size.
     */
    @Override
    public void getShareStatus(final MCApplication mcApp, final List<String> recommendList, final List<String> mycard, final List<String> company, final List<String> city, final List<String> industry, final List<String> school) {
        mcApp.httpUtil.getInfoRecord("", "", 4, new SameExecute.HttpBack<RtInfoRecord>() {
            @Override
            public void onHttpBack(RtInfoRecord rt, int handle, String url) {
                if (rt != null && rt.result == 0) {
                    if (rt.share != null) {
                        XmlHolder.getUser().sharestatus = rt.share.sharestatus;
                        PreferencesManager.putEx(mcApp, XmlHolder.getUser());
                    }
                }

                getRecommendContactsMobiles(mcApp, true, 0, recommendList, mycard, company, city, industry, school, 0);
            }
        });
    }

    /**
     * Fetches recommended phone numbers grouped by category and turns them into the tab lists the
     * caller passed in: recommendList (merged, tab 0), company (1), school (2), industry (3) and
     * city (4). Numbers from the mycard category only feed the merged list. Results are appended
     * with addAll, and the caller's lists are not cleared here. It then loads details for the tab
     * given by state, or tells the view that tab is empty. On a null or failed reply, the load
     * status becomes 2 and the section is hidden using the caller's isFirst and isHideStatus.
     */
    @Override
    public void getRecommendContactsMobiles(final MCApplication mcApp, final boolean isFirst, final int state, final List<String> recommendList, final List<String> mycard, final List<String> company, final List<String> city, final List<String> industry, final List<String> school, final int isHideStatus) {
        mcApp.httpUtil.getRecommendContactsMobile("99", "", new SameExecute.HttpBack<RtRecommendedShip>() {
            @Override
            public void onHttpBack(RtRecommendedShip rt, int handle, String url) {
                if (rt != null && rt.result == 0) {
                    List<String> mycardList = new ArrayList<>();
                    List<String> companyList = new ArrayList<>();
                    List<String> schooldList = new ArrayList<>();
                    List<String> cityList = new ArrayList<>();
                    List<String> industryList = new ArrayList<>();
                    // Set as soon as the reply succeeds and before the hide check, so status 1 is
                    // reported even when the section ends up hidden.
                    view.setRecommendLoadStatus(1);
                    // The server's count is cached in XmlHolder's other object and persisted
                    // before the hide check, so it is saved whether or not the section is shown.
                    XmlHolder.getOther().addFriendNum = rt.num;
                    PreferencesManager.putEx(mcApp, XmlHolder.getOther());
                    // A hidestatus of 1 stops here. The view is told to hide the section using the
                    // server's hidestatus, not the caller's isHideStatus, and no list is filled.
                    if (rt.hidestatus == 1) {
                        view.hideRecommendContacts(isFirst, rt.hidestatus);
                    } else {
                        view.setAddNum(rt.num, rt.maxnum);
                        // When datalist is null, the view gets no further call after setAddNum: no
                        // tab is loaded and no empty state is shown.
                        if (rt.datalist != null) {
                            // Each category loop skips empty numbers and numbers whose local
                            // relation has status "05". The database lookup uses the number as
                            // received, while the stored copy has its dashes removed and is
                            // trimmed, so "12-34 " is stored as "1234".
                            for (String mycardmobile : rt.datalist.mycard) {
                                if (!TextUtils.isEmpty(mycardmobile)) {
                                    ModCardRelation allRelation = mcApp.localDB.getCardRelationByPhone(mycardmobile);
                                    if (allRelation == null || !allRelation.status.equals("05")) {
                                        mycardList.add(mycardmobile.replace("-", "").trim());
                                    }
                                }

                            }

                            // Company numbers are not checked against any other category, so every
                            // company number that passes the filter is kept, including repeats.
                            for (String companyMobile : rt.datalist.company) {
                                if (!TextUtils.isEmpty(companyMobile)) {
                                    ModCardRelation allRelation = mcApp.localDB.getCardRelationByPhone(companyMobile);
                                    if (allRelation == null || !allRelation.status.equals("05")) {
                                        companyList.add(companyMobile.replace("-", "").trim());
                                    }
                                }
                            }

                            // A school number already in the company list is left out, so company
                            // takes precedence over school.
                            for (String schoolmobile : rt.datalist.school) {
                                if (!TextUtils.isEmpty(schoolmobile)) {
                                    ModCardRelation allRelation = mcApp.localDB.getCardRelationByPhone(schoolmobile);
                                    if (allRelation == null || !allRelation.status.equals("05")) {
                                        if (!companyList.contains(schoolmobile.replace("-", "").trim())) {
                                            schooldList.add(schoolmobile.replace("-", "").trim());
                                        }
                                    }
                                }

                            }

                            // Industry numbers already listed under school or company are dropped,
                            // which extends the precedence to company, then school, then industry.
                            for (String industrymobile : rt.datalist.industry) {
                                if (!TextUtils.isEmpty(industrymobile)) {
                                    ModCardRelation allRelation = mcApp.localDB.getCardRelationByPhone(industrymobile);
                                    if (allRelation == null || !allRelation.status.equals("05")) {
                                        if (!schooldList.contains(industrymobile.replace("-", "").trim()) && !companyList.contains(industrymobile.replace("-", "").trim())) {
                                            industryList.add(industrymobile.replace("-", "").trim());
                                        }
                                    }
                                }

                            }

                            // City is checked last against all three earlier tabs, so a number
                            // sent under both company and city appears only in the company tab.
                            // Mycard numbers are never compared with these tabs; repeats between
                            // mycard and the others are removed only when the merged list is
                            // deduplicated.
                            for (String citymobile : rt.datalist.city) {
                                if (!TextUtils.isEmpty(citymobile)) {
                                    ModCardRelation allRelation = mcApp.localDB.getCardRelationByPhone(citymobile);
                                    if (allRelation == null || !allRelation.status.equals("05")) {
                                        if (!companyList.contains(citymobile.replace("-", "").trim()) && !industryList.contains(citymobile.replace("-", "").trim()) && !schooldList.contains(citymobile.replace("-", "").trim())) {
                                            cityList.add(citymobile.replace("-", "").trim());
                                        }
                                    }
                                }
                            }


                            // Raw LinkedList that collects the round-robin merge of all five
                            // categories before duplicates are dropped.
                            LinkedList allList = new LinkedList();
                            // Only the largest size is used, as the number of merge rounds. For
                            // sizes {2, 5, 0, 3, 1} the sort yields {0, 1, 2, 3, 5}, so the merge
                            // runs 5 rounds, and each shorter list stops contributing once the
                            // round index passes its end.
                            int[] result = {mycardList.size(), companyList.size(), cityList.size(), schooldList.size(), industryList.size()};
                            // sort the sizes ascending so the last entry is the longest list
                            int temp = 0;
                            for (int i = 0; i < result.length; i++) {
                                for (int j = 0; j < result.length - i - 1; j++) {
                                    if (result[j] > result[j + 1]) {
                                        temp = result[j];
                                        result[j] = result[j + 1];
                                        result[j + 1] = temp;
                                    }
                                }
                            }

                            // interleave the categories one entry at a time
                            for (int i = 0; i < result[result.length - 1]; i++) {
                                // Round i takes the i-th entry of each list in a fixed order:
                                // mycard, company, city, school, industry. With mycard [a, b] and
                                // company [c], the merged order is a, c, b.
                                if (mycardList.size() > i) {
                                    allList.add(mycardList.get(i));
                                }
                                if (companyList.size() > i) {
                                    allList.add(companyList.get(i));
                                }
                                if (cityList.size() > i) {
                                    allList.add(cityList.get(i));
                                }
                                if (schooldList.size() > i) {
                                    allList.add(schooldList.get(i));
                                }
                                if (industryList.size() > i) {
                                    allList.add(industryList.get(i));
                                }
                            }

                            // Company and school tabs are filled only when InfoUtil.hasInfo is
                            // true for the app, while city and industry are always filled. Each
                            // tab keeps at most its first 100 numbers, so 130 company numbers add
                            // only indices 0 to 99. The merge above used the full lists, so the
                            // merged tab can hold numbers beyond a tab's first 100.
                            if (InfoUtil.hasInfo(mcApp)) {
                                if (companyList.size() > 100) {
                                    company.addAll(companyList.subList(0, 100));
                                } else {
                                    company.addAll(companyList);
                                }
                            }

                            if (cityList.size() > 100) {
                                city.addAll(cityList.subList(0, 100));
                            } else {
                                city.addAll(cityList);
                            }

                            if (InfoUtil.hasInfo(mcApp)) {
                                if (schooldList.size() > 100) {
                                    school.addAll(schooldList.subList(0, 100));
                                } else {
                                    school.addAll(schooldList);
                                }
                            }

                            if (industryList.size() > 100) {
                                industry.addAll(industryList.subList(0, 100));
                            } else {
                                industry.addAll(industryList);
                            }

                            // A LinkedHashSet drops repeated numbers and keeps each number at its
                            // first position in the merge; the result is then capped at 300
                            // numbers.
                            List<String> distinctList = new ArrayList<>(new LinkedHashSet<String>(allList));

                            if (distinctList.size() > 300) {
                                recommendList.addAll(distinctList.subList(0, 300));
                            } else {
                                recommendList.addAll(distinctList);
                            }
                            // In this branch the server's hidestatus is never 1; it is passed to
                            // the view before a tab is loaded.
                            view.setHideStatus(rt.hidestatus);

                            // state picks the tab to load: 0 merged, 1 company, 2 school, 3
                            // industry, 4 city. The chosen list goes to
                            // getRecommendContactsByMobiles with the same state, so the reply is
                            // reported under that tab. An empty list shows that tab's empty state
                            // instead, and a value outside 0 to 4 loads nothing.
                            switch (state) {
                                case 0:
                                    if (recommendList.size() > 0) {
                                        view.setRecommendLoadingStatus(0);
                                        getRecommendContactsByMobiles(mcApp, recommendList, 0);
                                    } else {
                                        view.showNoRecommendContacts(0);
                                    }
                                    break;
                                case 1:
                                    if (company.size() > 0) {
                                        view.setRecommendLoadingStatus(1);
                                        getRecommendContactsByMobiles(mcApp, company, 1);
                                    } else {
                                        view.showNoRecommendContacts(1);
                                    }
                                    break;
                                case 2:
                                    if (school.size() > 0) {
                                        view.setRecommendLoadingStatus(2);
                                        getRecommendContactsByMobiles(mcApp, school, 2);
                                    } else {
                                        view.showNoRecommendContacts(2);
                                    }
                                    break;
                                case 3:
                                    if (industry.size() > 0) {
                                        view.setRecommendLoadingStatus(3);
                                        getRecommendContactsByMobiles(mcApp, industry, 3);
                                    } else {
                                        view.showNoRecommendContacts(3);
                                    }
                                    break;
                                case 4:
                                    if (city.size() > 0) {
                                        view.setRecommendLoadingStatus(4);
                                        getRecommendContactsByMobiles(mcApp, city, 4);
                                    } else {
                                        view.showNoRecommendContacts(4);
                                    }
                                    break;
                            }
                        }
                    }

                } else {
                    // The hide decision uses the caller's isFirst and isHideStatus because there
                    // is no usable reply to read them from.
                    view.setRecommendLoadStatus(2);
                    view.hideRecommendContacts(isFirst, isHideStatus);
                }
            }
        });
    }

    /**
     * Requests details for the first batch of a tab's numbers and shows them keyed by normalized
     * mobile. The batch is 10 numbers when the cached user's sharestatus is 0 and 3 otherwise,
     * capped by the list size. For 25 numbers, sharestatus 0 sends indices 0 to 9 and any other
     * value sends indices 0 to 2. An empty list gives a batch of 0. A null, failed or empty reply
     * ends in LoadingFail(state).
     */
    @Override
    public void getRecommendContactsByMobiles(final MCApplication mcApp, final List<String> recommendList, final int state) {
        final LinkedHashMap<String, ModRecommendedFriend> map = new LinkedHashMap<>();
        int num = 0;
        if (XmlHolder.getUser().sharestatus == 0) {
            num = Math.min(recommendList.size(), 10);
        } else {
            num = Math.min(recommendList.size(), 3);
        }
        final int finalNum = num;
        // The batch is copied into its own ArrayList, so later removals from recommendList do not
        // change what was sent.
        ArrayList<String> mList = new ArrayList<>(recommendList.subList(0, finalNum));
        mcApp.httpUtil.getRecommendContactsByMobile(mList, new SameExecute.HttpBack<RtRecommendedFriend>() {
            @Override
            public void onHttpBack(RtRecommendedFriend rt, int handle, String url) {
                if (rt != null && rt.result == 0) {
                    if (rt.list != null && rt.list.length > 0) {
                        // Only when sharestatus is 0 are the sent numbers removed from
                        // recommendList, so the next call starts at the following batch. With any
                        // other value the same first numbers stay at the front. Removing from
                        // index finalNum - 1 down to 0 keeps the lower indices valid: with
                        // finalNum 10 and 25 entries, indices 9 to 0 go and 15 remain. sharestatus
                        // is read again here, when the reply arrives.
                        if (XmlHolder.getUser().sharestatus == 0) {
                            for (int i = finalNum - 1; i >= 0 && recommendList.size() > 0 && recommendList.size() >= i; i--) {
                                recommendList.remove(i);
                            }
                        }
                        for (ModRecommendedFriend mf : rt.list) {
                            // Dashes are removed and the number is trimmed before
                            // PhoneUtil.formatPhoneNum; the formatted value is used as both the
                            // database key and the map key.
                            String mobile1 = PhoneUtil.formatPhoneNum(mf.mobile.replace("-", "").trim());
                            ModCardRelation mcr = mcApp.localDB.getCardRelationByPhone(mobile1);
                            // Friends whose local relation has status "05" are left out. For a
                            // relation with status "01" and roletype "01", _relationstatus becomes
                            // an empty string when DateUtils.CheckHandoutCardTime returns true for
                            // the relation's createtime, and "01" otherwise. In every other case
                            // _relationstatus keeps the value the server sent.
                            if (mcr == null || !mcr.status.equals("05")) {
                                if (mcr != null) {
                                    if (mcr.status.equals("01") && mcr.roletype.equals("01")) {
                                        boolean check = DateUtils.CheckHandoutCardTime(mcr.createtime);
                                        if (check) {
                                            mf._relationstatus = "";
                                        } else {
                                            mf._relationstatus = mcr.status;
                                        }
                                    }
                                }
                                // In a LinkedHashMap a repeated key keeps its first position but
                                // takes the later friend, so each formatted mobile appears once,
                                // in the server's order.
                                map.put(mobile1, mf);
                            }
                        }
                        // Called even if every friend was filtered out, in which case the map is
                        // empty.
                        view.showRecommendContacts(map, state);
                    } else {
                        view.LoadingFail(state);
                    }
                } else {
                    view.LoadingFail(state);
                }
            }
        });
    }

    /**
     * Does the same work as getHotContacts, clearing and refilling the list only on success, but
     * reports through refreshHotContacts with 1 for success and 2 for failure.
     */
    @Override
    public void getHotContactsByRefresh(final MCApplication mcApp, final List<ModHotRecommendContacts> hotRecommendContacts) {
        mcApp.httpUtil.getHotRecommendContacts(new SameExecute.HttpBack<RtHotRecommendContacts>() {
            @Override
            public void onHttpBack(RtHotRecommendContacts rt, int handle, String url) {
                if (rt != null && rt.result == 0) {
                    hotRecommendContacts.clear();
                    if (rt.list != null && rt.list.length > 0) {
                        for (ModHotRecommendContacts mod : rt.list) {
                            if (mod != null) {
                                ModCardRelation mcr = mcApp.localDB.getCardRelationByPhone(mod.mobile);
                                if (mcr != null) {
                                    mod._status = mcr.status;
                                }
                                hotRecommendContacts.add(mod);
                            }
                        }
                    }
                    view.refreshHotContacts(1);
                } else {
                    view.refreshHotContacts(2);
                }
            }
        });
    }

    /**
     * Refresh counterpart of getRecommendContactsMobiles. It builds the same five filtered lists
     * with the same precedence and caps, but stores them in a new map keyed by tab (0 merged, 1
     * company, 2 school, 3 industry, 4 city) instead of caller lists. Company and school are
     * filled here without the InfoUtil.hasInfo check. Only the tab given by currentPositon is
     * loaded, through getRecommendContactsByMobilesByRefresh, which receives the whole map.
     */
    @Override
    public void getRecommendContactsMobilesByRefresh(final MCApplication mcApp, final int currentPositon, final int hideStatus) {
        mcApp.httpUtil.getRecommendContactsMobile("99", "", new SameExecute.HttpBack<RtRecommendedShip>() {
            @Override
            public void onHttpBack(RtRecommendedShip rt, int handle, String url) {
                if (rt != null && rt.result == 0) {
                    // All keys from 0 to 4 are put whenever datalist is present, so the maps.get
                    // calls in the switch below return non-null lists.
                    HashMap<Integer, List<String>> maps = new HashMap<>();
                    List<String> mycardList = new ArrayList<>();
                    List<String> companyList = new ArrayList<>();
                    List<String> schooldList = new ArrayList<>();
                    List<String> cityList = new ArrayList<>();
                    List<String> industryList = new ArrayList<>();
                    view.setRecommendLoadStatus(1);
                    XmlHolder.getOther().addFriendNum = rt.num;
                    PreferencesManager.putEx(mcApp, XmlHolder.getOther());
                    // A hidestatus of 1 ends the callback here after the status and count updates;
                    // unlike the first-load path, no hide call is made.
                    if (rt.hidestatus != 1) {
                        view.setAddNum(rt.num, rt.maxnum);
                        // With a null datalist nothing is loaded and the view gets no further
                        // call.
                        if (rt.datalist != null) {
                            // Filtering matches the first-load path: empty numbers and numbers
                            // with status "05" are skipped, and stored copies have their dashes
                            // removed. A number lands in at most one of company, school, industry
                            // and city, checked in that order.
                            for (String mycardmobile : rt.datalist.mycard) {
                                if (!TextUtils.isEmpty(mycardmobile)) {
                                    ModCardRelation allRelation = mcApp.localDB.getCardRelationByPhone(mycardmobile);
                                    if (allRelation == null || !allRelation.status.equals("05")) {
                                        mycardList.add(mycardmobile.replace("-", "").trim());
                                    }
                                }

                            }

                            for (String companyMobile : rt.datalist.company) {
                                if (!TextUtils.isEmpty(companyMobile)) {
                                    ModCardRelation allRelation = mcApp.localDB.getCardRelationByPhone(companyMobile);
                                    if (allRelation == null || !allRelation.status.equals("05")) {
                                        companyList.add(companyMobile.replace("-", "").trim());
                                    }
                                }
                            }

                            for (String schoolmobile : rt.datalist.school) {
                                if (!TextUtils.isEmpty(schoolmobile)) {
                                    ModCardRelation allRelation = mcApp.localDB.getCardRelationByPhone(schoolmobile);
                                    if (allRelation == null || !allRelation.status.equals("05")) {
                                        if (!companyList.contains(schoolmobile.replace("-", "").trim())) {
                                            schooldList.add(schoolmobile.replace("-", "").trim());
                                        }
                                    }
                                }

                            }

                            for (String industrymobile : rt.datalist.industry) {
                                if (!TextUtils.isEmpty(industrymobile)) {
                                    ModCardRelation allRelation = mcApp.localDB.getCardRelationByPhone(industrymobile);
                                    if (allRelation == null || !allRelation.status.equals("05")) {
                                        if (!schooldList.contains(industrymobile.replace("-", "").trim()) && !companyList.contains(industrymobile.replace("-", "").trim())) {
                                            industryList.add(industrymobile.replace("-", "").trim());
                                        }
                                    }
                                }

                            }

                            for (String citymobile : rt.datalist.city) {
                                if (!TextUtils.isEmpty(citymobile)) {
                                    ModCardRelation allRelation = mcApp.localDB.getCardRelationByPhone(citymobile);
                                    if (allRelation == null || !allRelation.status.equals("05")) {
                                        if (!companyList.contains(citymobile.replace("-", "").trim()) && !industryList.contains(citymobile.replace("-", "").trim()) && !schooldList.contains(citymobile.replace("-", "").trim())) {
                                            cityList.add(citymobile.replace("-", "").trim());
                                        }
                                    }
                                }
                            }


                            LinkedList allList = new LinkedList();
                            int[] result = {mycardList.size(), companyList.size(), cityList.size(), schooldList.size(), industryList.size()};
                            // sort the sizes ascending so the last entry is the longest list
                            int temp = 0;
                            for (int i = 0; i < result.length; i++) {
                                for (int j = 0; j < result.length - i - 1; j++) {
                                    if (result[j] > result[j + 1]) {
                                        temp = result[j];
                                        result[j] = result[j + 1];
                                        result[j + 1] = temp;
                                    }
                                }
                            }

                            // interleave the categories one entry at a time
                            for (int i = 0; i < result[result.length - 1]; i++) {
                                if (mycardList.size() > i) {
                                    allList.add(mycardList.get(i));
                                }
                                if (companyList.size() > i) {
                                    allList.add(companyList.get(i));
                                }
                                if (cityList.size() > i) {
                                    allList.add(cityList.get(i));
                                }
                                if (schooldList.size() > i) {
                                    allList.add(schooldList.get(i));
                                }
                                if (industryList.size() > i) {
                                    allList.add(industryList.get(i));
                                }
                            }

                            // Each tab stores at most 100 numbers. subList returns a view backed
                            // by the local list, so removals made later through the map entry also
                            // shorten that local list.
                            if (companyList.size() > 100) {
                                maps.put(1, companyList.subList(0, 100));
                            } else {
                                maps.put(1, companyList);
                            }

                            if (cityList.size() > 100) {
                                maps.put(4, cityList.subList(0, 100));
                            } else {
                                maps.put(4, cityList);
                            }

                            if (schooldList.size() > 100) {
                                maps.put(2, schooldList.subList(0, 100));
                            } else {
                                maps.put(2, schooldList);
                            }

                            if (industryList.size() > 100) {
                                maps.put(3, industryList.subList(0, 100));
                            } else {
                                maps.put(3, industryList);
                            }

                            // The merged tab is deduplicated in merge order and capped at 300, as
                            // in the first-load path.
                            List<String> distinctList = new ArrayList<>(new LinkedHashSet<String>(allList));

                            if (distinctList.size() > 300) {
                                maps.put(0, distinctList.subList(0, 300));
                            } else {
                                maps.put(0, distinctList);
                            }
                            view.setHideStatus(rt.hidestatus);

                            // currentPositon uses the same numbering as the map keys. An empty tab
                            // shows its empty state, and a position outside 0 to 4 loads nothing.
                            switch (currentPositon) {
                                case 0:
                                    if (maps.get(0).size() > 0) {
                                        view.setRecommendLoadingStatus(0);
                                        getRecommendContactsByMobilesByRefresh(mcApp, maps, 0);
                                    } else {
                                        view.showNoRecommendContacts(0);
                                    }
                                    break;
                                case 1:
                                    if (maps.get(1).size() > 0) {
                                        view.setRecommendLoadingStatus(1);
                                        getRecommendContactsByMobilesByRefresh(mcApp, maps, 1);
                                    } else {
                                        view.showNoRecommendContacts(1);
                                    }
                                    break;
                                case 2:
                                    if (maps.get(2).size() > 0) {
                                        view.setRecommendLoadingStatus(2);
                                        getRecommendContactsByMobilesByRefresh(mcApp, maps, 2);
                                    } else {
                                        view.showNoRecommendContacts(2);
                                    }
                                    break;
                                case 3:
                                    if (maps.get(3).size() > 0) {
                                        view.setRecommendLoadingStatus(3);
                                        getRecommendContactsByMobilesByRefresh(mcApp, maps, 3);
                                    } else {
                                        view.showNoRecommendContacts(3);
                                    }
                                    break;
                                case 4:
                                    if (maps.get(4).size() > 0) {
                                        view.setRecommendLoadingStatus(4);
                                        getRecommendContactsByMobilesByRefresh(mcApp, maps, 4);
                                    } else {
                                        view.showNoRecommendContacts(4);
                                    }
                                    break;
                            }
                        }
                    }
                } else {
                    // A null or failed reply only shows a toast saying the network is unavailable
                    // and asking the user to check the connection.
                    view.showToast("网络异常，请检查网络连接");
                }
            }
        });
    }

    /**
     * Refresh counterpart of getRecommendContactsByMobiles, working on the list stored under
     * currentPositon in mDatas. It returns without any view call when that list is missing or
     * empty. The batch rule is the same: 10 numbers when sharestatus is 0 and 3 otherwise. Null,
     * failed or empty replies show the network-error toast.
     */
    @Override
    public void getRecommendContactsByMobilesByRefresh(final MCApplication mcApp, final HashMap<Integer, List<String>> mDatas, final int currentPositon) {
        final LinkedHashMap<String, ModRecommendedFriend> map = new LinkedHashMap<>();
        final List<String> list = mDatas.get(currentPositon);
        if (list == null || list.size() == 0) {
            return;
        }
        int num = 0;
        if (XmlHolder.getUser().sharestatus == 0) {
            num = Math.min(list.size(), 10);
        } else {
            num = Math.min(list.size(), 3);
        }
        final int finalNum = num;
        // Copied before the request, so that removing from list in the callback cannot change the
        // batch that was sent.
        final ArrayList<String> mList = new ArrayList<>(list.subList(0, finalNum));
        mcApp.httpUtil.getRecommendContactsByMobile(mList, new SameExecute.HttpBack<RtRecommendedFriend>() {
            @Override
            public void onHttpBack(RtRecommendedFriend rt, int handle, String url) {
                if (rt != null && rt.result == 0) {
                    if (rt.list != null && rt.list.length > 0) {
                        if (XmlHolder.getUser().sharestatus == 0) {
                            // With sharestatus 0, the sent numbers are removed from the map's own
                            // list from the top index down. A list of 4 gives finalNum 4, so
                            // indices 3 to 0 are removed and the tab is left empty for the next
                            // refresh.
                            for (int i = finalNum - 1; i >= 0 && list.size() > 0 && list.size() >= i; i--) {
                                list.remove(i);
                            }
                        }
                        for (ModRecommendedFriend mf : rt.list) {
                            // Uses the same normalization, "05" filter and _relationstatus rules
                            // as the first-load path; the map keeps one friend per formatted
                            // mobile.
                            String mobile1 = PhoneUtil.formatPhoneNum(mf.mobile.replace("-", "").trim());
                            ModCardRelation mcr = mcApp.localDB.getCardRelationByPhone(mobile1);
                            if (mcr == null || !mcr.status.equals("05")) {
                                if (mcr != null) {
                                    if (mcr.status.equals("01") && mcr.roletype.equals("01")) {
                                        boolean check = DateUtils.CheckHandoutCardTime(mcr.createtime);
                                        if (check) {
                                            mf._relationstatus = "";
                                        } else {
                                            mf._relationstatus = mcr.status;
                                        }
                                    }
                                }
                                map.put(mobile1, mf);
                            }
                        }
                        // The whole map is passed, not just the current tab, so the view gets
                        // every tab's remaining numbers along with this tab's details.
                        view.refreshRecommendContacts(mDatas, map, currentPositon);
                    } else {
                        view.showToast("网络异常，请检查网络连接");
                    }
                } else {
                    view.showToast("网络异常，请检查网络连接");
                }
            }
        });
    }
}
