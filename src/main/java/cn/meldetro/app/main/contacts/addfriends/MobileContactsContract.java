/*
 * Groups the view and presenter contracts for the mobile-contacts add and invite screens. AddView
 * covers the matched list with its loading, empty, no-permission and match-result states.
 * InviteView has only progress and result callbacks. Both views declare the same four callbacks
 * for progress, single result, batch result and failure, and both take the same Presenter type.
 */
package cn.meldetro.app.main.contacts.addfriends;

import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtBatchAddFriend;
import cn.meldetro.ctrl.models.RtCardRelation;

import java.util.HashMap;
import java.util.List;

public class MobileContactsContract {

    public interface AddView extends BaseView<Presenter> {
        void showLoadingProgressDialog();

        void closeLoadingProgressDialog();

        void showInfo(List<ModRecommendedFriend> list);

        /**
         * 加载AddView的无联系人信息
         */
        void LoadingEmptyView();

        /**
         * 加载AddView的无读取权限信息
         */
        void failedToReadContact();


        void showProgressDialog();

        /**
         * Reports one friend's result together with a list position and a from string, so the
         * screen can update a single row.
         */
        void addOrInviteFriendSuccess(RtCardRelation data, int position, String from);

        void addOrInviteFriendsSuccess(RtBatchAddFriend data);

        void sendFailed(String msg);

        void setMobileMatchInfo(HashMap<String, ModRecommendedFriend> hashMap, List<String> mobileList);

        /**
         * 加载通讯录无联系人信息
         */
        void readContactEmptyView();
    }

    public interface InviteView extends BaseView<Presenter> {
        /**
         * 加载邀请联系人进度条
         */
        void showProgressDialog();

        void addOrInviteFriendSuccess(RtCardRelation data, int position, String from);

        void addOrInviteFriendsSuccess(RtBatchAddFriend data);

        void sendFailed(String msg);

    }

    public interface Presenter {
        /**
         * Takes the mobile numbers to look up; AddView.setMobileMatchInfo receives a map of
         * friends together with such a list.
         */
        void getMobileMatchInfo(MCApplication mcApp, List<String> mobileList);

        void getMobileContactInfos(MCApplication mcApp);

        void addOrInviteFriend(MCBaseActivity activity, ModRecommendedFriend mods, String mobile);

        /**
         * Batch form: takes a list of friends and a from string, and its result type matches
         * addOrInviteFriendsSuccess.
         */
        void addOrInviteFriends(MCApplication mcApp, List<ModRecommendedFriend> mods, String from);
    }
}
