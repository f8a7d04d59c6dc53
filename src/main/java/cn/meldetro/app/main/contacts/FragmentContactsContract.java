/*
 * Pairs the View and Presenter interfaces for a contacts screen. The presenter loads recommended
 * contacts (both paged by mobile number and on refresh), hot contacts and share status, and sends
 * friend requests. It reports its results back through the view's refresh, show and hide methods,
 * load-status setters, counters and failure messages. Only the method signatures are defined here,
 * so the meaning of each int status or type comes from the implementations.
 */
package cn.meldetro.app.main.contacts;

import cn.meldetro.app.BasePresenter;
import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModHotRecommendContacts;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtCardRelation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentContactsContract {

    /**
     * Status setters take int codes with no constants defined here, so implementations must agree
     * with the presenter on their values.
     */
    public interface View extends BaseView<Presenter>{
        
        
        // 是否在刷新推荐联系人
        void setRecommendLoadingStatus(int type);
        //显示loading
        void showLoadingView();
        // 刷新设置加载信息状态
        void setRecommendLoadStatus(int type);
        // 刷新列表中加载状态
        void refreshRecommendLoadStatus(int type);
        // 刷新常见联系人
        void refreshRecommendContacts(HashMap<Integer, List<String>> pageMobileMaps, LinkedHashMap<String, ModRecommendedFriend> recommendedFriendHashMap, int page);
        // 刷新热门联系人
        void refreshHotContacts(int hotContactsPos);
        // 设置刷新状态
        void setHideStatus(int status);
        // 隐藏常见联系人
        void hideRecommendContacts(boolean hasNextPage, int page);
        // 显示常见联系人
        void showRecommendContacts(LinkedHashMap<String, ModRecommendedFriend> recommendedFriendHashMap, int TOP);
        /**
         * Counterpart of showRecommendContacts, used when there are no recommended entries to
         * show.
         */
        void showNoRecommendContacts(int TOP);
        // 显示热门联系人
        void showHotContacts(int TOP);
        // 隐藏热门联系人
        void hideHotContacts();
        // 发送失败
        void sendFailed(String msg);
        // 热门联系人加好友
        void hotContactsAddFriend(RtCardRelation rtCardRelation, String cardID);
        // 设置添加数量
        void setAddNum(int addRecommendNum, int addTotalNum);
        // 显示请稍后进度框
        void showProgressDialog();
        // 常见好友加好友
        void addFriendSuccess(RtCardRelation dataObj, int addRecommendNum, String mobile);
        // 加载失败
        void LoadingFail(int result);
        /**
         * Shows a plain message, unlike sendFailed and LoadingFail, which report specific
         * failures.
         */
        void showToast(String msg);
    }

    /**
     * The add-friend methods take an MCBaseActivity, while the loading methods only need
     * MCApplication.
     */
    public interface Presenter extends BasePresenter{
        /**
         * Receives separate lists for address-book, added and ignored numbers and names, together
         * with a type code and an int next-page flag; isEventBus tells the call apart by where it
         * was triggered.
         */
        void getRecommendContactsMobiles(MCApplication mcApp, boolean isEventBus, int type , List<String> allAddressbookMobile, List<String> allAddressbookName, List<String> allAddMobile, List<String> allAddName, List<String> allIgnoreMobile, List<String> allIgnoreName, int hasNextPage);

        void getHotContacts(MCApplication mcApp, List<ModHotRecommendContacts> mainHotRecommendContacts);

        void getRecommendContactsByMobiles(MCApplication mcApp, List<String> allIgnoreMobile, int RECOMMEND_FRIENDS_SHOW_COUNT);

        /**
         * Takes the same page-to-mobiles map that the view receives in refreshRecommendContacts,
         * keyed by page number.
         */
        void getRecommendContactsByMobilesByRefresh(MCApplication mcApp, HashMap<Integer, List<String>> pageMobileMaps, int page);

        void getHotContactsByRefresh(MCApplication mcApp, List<ModHotRecommendContacts> mainHotRecommendContacts);

        void getShareStatus(MCApplication mcApp, List<String> allSynchronizingMobiles, List<String> allSynchronizingNames, List<String> allIgnoreMobile, List<String> allSynchronizingSigns, List<String> allIgnoreNum, List<String> allIgnoreSign);

        void addFriend(MCBaseActivity activity, ModRecommendedFriend modRecommendedFriend);
        
        /**
         * The result is expected through View.hotContactsAddFriend or sendFailed, with counters
         * updated via setAddNum.
         */
        void hotContactsAddFriend(MCBaseActivity activity, int addRecommendNum, List<String> allMobilesForFriend, String subUid, String subCardId);

        /**
         * A refresh variant that is keyed only by page and distance, without the address-book
         * lists.
         */
        void getRecommendContactsMobilesByRefresh(MCApplication mcApp, int page, int distance);

    }
}
