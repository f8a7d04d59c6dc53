/*
 * Builds and shows a drop-down menu of team-chat actions, anchored under a title-bar view of a
 * TeamMemberActivity. The constructor stores the mode, admin flag, team type and Team, then
 * immediately inflates the layout and creates the PopupWindow. As a result, the menu entries are
 * fixed once, at construction. Each entry's click sends a Message with a numeric code to the
 * supplied Handler and closes the popup. Showing and dismissing the popup toggle a matte view and
 * the title-bar colour through the RightSelectViewCallBack. That callback must therefore be set
 * with setCallBack before showWindow is called or the popup is dismissed.
 */
package cn.meldetro.app.meeting.nimui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.nimui.activity.TeamMemberActivity;
import cn.meldetro.app.carddetail.view.RightSelectItem;
import cn.meldetro.framework.utils.AppUtil;

import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class RightSelectPopupWindow {

    private TeamMemberActivity mActivity;
    private Handler mCardDetailHandler;
    private View mAnchor;

    private RightSelectViewCallBack mRightSelectViewCallBack;
    private boolean isWaiting;
    private View mRightSelectMatte;
    private boolean isSelfAdmin = false;

    /**
     * Implemented by the host screen. Only setTitleBarColor is invoked here: true when the menu
     * opens, false when it is dismissed.
     */
    public interface RightSelectViewCallBack {
        public void cleanData();

        public void toActivityEdit();

        public void setTitleBarColor(boolean status);
    }

    private View mLayout;
    private List<RightSelectItem> mRightSelectArray;
    private LinearLayout mRightSelectLayout;
    private PopupWindow mPopupWindow;
    /**
     * Horizontal offset of the popup relative to the anchor. The value is anchorWidth - popupWidth
     * + 5dp, so it is normally negative and pulls the popup left.
     */
    private int mFilterPos;
    private int mX = 0;
    private int mY = 0;
    private int Modetpye = 0;
    public String mTeamType="0";
    private Team mTeam;

    public RightSelectPopupWindow(Context context, View anchor, View matte, Handler handler, int modeTpye, boolean isselfadmin, String teamtype, Team team) {
        // The cast requires the context to be a TeamMemberActivity; any other Context throws
        // ClassCastException here.
        this.mActivity = (TeamMemberActivity) context;
        this.mAnchor = anchor;
        this.mRightSelectMatte = matte;
        this.mCardDetailHandler = handler;
        this.isSelfAdmin=isselfadmin;
        this.Modetpye=modeTpye;
        this.mTeamType=teamtype;
        this.mTeam=team;

        initView();
    }

    public void initView() {

        mLayout = LayoutInflater.from(mActivity).inflate(R.layout.nim_view_team_members_right_select_layout, null);
        mRightSelectLayout = (LinearLayout) mLayout.findViewById(R.id.carddetail_right_select_listview);
        initPopWindow();
    }

    private void initPopWindow() {

        // The last argument makes the window focusable. Together with setOutsideTouchable and a
        // non-null background, a touch outside the menu dismisses it.
        mPopupWindow = new PopupWindow(mLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(android.R.color.transparent));
        // Every dismissal, whether from an item click or an outside touch, passes through here.
        // This restores the matte and title bar whichever way the menu closed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mRightSelectMatte.setVisibility(View.GONE);
                mRightSelectViewCallBack.setTitleBarColor(false);
            }
        });

        mRightSelectArray = buildSelectListData();

        int position = 0;
        for (final RightSelectItem card : mRightSelectArray) {

            // Position is 1-based, so it equals size() only for the last item, and only that
            // item's divider line is hidden.
            position += 1;

            LinearLayout ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                    R.layout.nim_view_team_members_right_select_item, null);

            TextView value = (TextView) ll.findViewById(R.id.carddetail_right_select_item_value);
            View view = ll.findViewById(R.id.carddetail_right_select_item_line);

            value.setText(card.getValue());

            if (position == mRightSelectArray.size()) {
                view.setVisibility(View.GONE);
            }

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is the string resource id set in addToResult. Message.what values:
                    // create group 1, add members 2, delete members 3, exit 5, dismiss 7. The
                    // Handler owner must use the same numbers.
                    switch (card.getCode()) {
                        case R.string.attendee_create_group_chat://创建群聊
                            Message msg = new Message();
                            msg.what = 1;
                            mCardDetailHandler.sendMessage(msg);
                            closePopupWindow();
                            break;
                        case R.string.add_attendee_chat://增加群成员
                            Message msg1 = new Message();
                            msg1.what = 2;
                            mCardDetailHandler.sendMessage(msg1);
                            closePopupWindow();
                            break;
                        case R.string.delete_attendee_chat://删除成员
                            Message msg2 = new Message();
                            msg2.what = 3;
                            mCardDetailHandler.sendMessage(msg2);
                            closePopupWindow();
                            break;
                        case R.string.exit_attendee_chat://退群
                            Message msg3 = new Message();
                            msg3.what = 5;
                            mCardDetailHandler.sendMessage(msg3);
                            closePopupWindow();
                            break;
                        case R.string.dismiss_attendee_chat://解散群
                            Message msg4 = new Message();
                            msg4.what = 7;
                            mCardDetailHandler.sendMessage(msg4);
                            closePopupWindow();
                            break;

                    }
                }
            });
            mRightSelectLayout.addView(ll);
        }
        LinearLayout trianglelayout = (LinearLayout) mLayout.findViewById(R.id.carddetail_pop_arrow_layout);
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED, giving natural sizes before anything is
        // laid out. The popup width therefore includes all item rows added above.
        mAnchor.measure(0, 0);
        int filterWidth = mAnchor.getMeasuredWidth();
        mLayout.measure(0, 0);
        int popupWidth = mLayout.getMeasuredWidth();
        mFilterPos = -popupWidth + filterWidth + AppUtil.dip2px(mActivity, 5f);
        // The arrow sits about half the anchor's width plus 13dp from the popup's right edge.
        // Example: anchor 48px at density 2 gives 24 + 26 = 50px.
        trianglelayout.getLayoutParams().width = filterWidth / 2 + AppUtil.dip2px(mActivity, 13f);

        // Example at density 2 (5dp = 10px), anchor 48px, popup 300px. mFilterPos = -300 + 48 + 10
        // = -242, and mX = -232. The popup's right edge then lands at 68px, 20px past the anchor's
        // right edge.
        mX = mFilterPos + AppUtil.dip2px(mActivity, 5f);
        // The arrow's height comes from the mLayout.measure pass above, so it is used as the
        // vertical drop offset.
        mY = trianglelayout.getMeasuredHeight();
    }

    private void delContent() {

    }

    //显示PopupWindow
    public void showWindow() {
        // The popup is placed under the anchor, shifted by the offsets computed in initPopWindow.
        mPopupWindow.showAsDropDown(mAnchor, mX, mY);
        mRightSelectViewCallBack.setTitleBarColor(true);
        mRightSelectMatte.setVisibility(View.VISIBLE);

    }


    /**
     * Only mode 4 yields entries; any other mode returns an empty list. Example: an admin with
     * team type "1" and invite mode All gets add, delete and dismiss. A non-admin with type "2"
     * and another invite mode gets an empty list.
     */
    public List<RightSelectItem> buildSelectListData() {
        List<RightSelectItem> items = new ArrayList<>();
        Log.i("RightSelectItem","Modetpye="+Modetpye+"mTeamType="+mTeamType+"isSelfAdmin="+isSelfAdmin);
        switch (Modetpye) {
            case 4://群聊菜单按钮
                if(mTeam.getTeamInviteMode()== TeamInviteModeEnum.All){
                    addToResult(items, R.string.add_attendee_chat);
                }
                if (isSelfAdmin) {
                    addToResult(items, R.string.delete_attendee_chat);
                    if(mTeamType.equals("1")){
                        addToResult(items, R.string.dismiss_attendee_chat);
                    }
                }else {
                    // Non-admins get the exit entry for every team type except "2".
                    if(!mTeamType.equals("2")) {
                        addToResult(items, R.string.exit_attendee_chat);
                    }
                }
                break;
        }
        return items;
    }

    private void addToResult(List<RightSelectItem> items, int resid) {
        RightSelectItem item = new RightSelectItem();
        // The resource id serves both as the click switch key and, through getString, as the
        // displayed label.
        item.setCode(resid);
        item.setValue(mActivity.getString(resid));
        items.add(item);
    }

    private void closePopupWindow() {
        mPopupWindow.dismiss();
        mRightSelectMatte.setVisibility(View.GONE);
    }

    public void setCallBack(RightSelectViewCallBack callback) {
        this.mRightSelectViewCallBack = callback;
    }
}
