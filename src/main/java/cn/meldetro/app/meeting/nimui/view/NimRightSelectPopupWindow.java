/*
 * Shows a drop-down action menu under an anchor view, with a matte view shown behind it while it
 * is open. The constructor inflates the layout, builds the item list from the mode number and the
 * admin flag, adds one row per item, and precomputes the drop-down offsets; showWindow then opens
 * the popup. Tapping a row sends a Message whose what is 1, 2, 3 or 5 to the supplied Handler and
 * closes the popup. On dismissal the matte is hidden and the callback from setCallBack is told to
 * reset the title bar colour, so that callback must be set before the window is shown.
 */
package cn.meldetro.app.meeting.nimui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.nimchat.nimui.view.NimRightSelectItem;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu shown below an anchor view, with a matte view that is visible while the menu is open.
 * Item taps are forwarded to the handler as messages with what 1, 2, 3 or 5 (exit).
 */
public class NimRightSelectPopupWindow {

    private MCBaseActivity mActivity;

    private boolean isSelfAdmin = false;

    private PopupWindow mPopupWindow;

    private View mLayout;

    private View mAnchor;

    private View mRightSelectMatte;

    private List<NimRightSelectItem> mRightSelectArray;

    private LinearLayout mRightSelectLayout;

    private int mFilterPos;

    private RightSelectViewCallBack mRightSelectViewCallBack;

    private Handler mCardDetailHandler;

    private int mX = 0;

    private int mY = 0;

    /**
     * Selects the item set in buildSelectListData: 0 gives the create-group item, 1 to 4 give the
     * add item plus a delete or exit item, and any other value gives an empty menu.
     */
    private int Modetpye = 0;

    private boolean isWaiting;

    public NimRightSelectPopupWindow(Context context, View v, View view, Handler mHandler,int n,boolean isselfadmin) {
        mActivity = (MCBaseActivity)context;
        mAnchor = v;
        mRightSelectMatte = view;
        mCardDetailHandler = mHandler;
        isSelfAdmin = isselfadmin;
        Modetpye = n;
        initView();
    }

    public void initView() {
        mLayout = LayoutInflater.from(mActivity).inflate(R.layout.view_card_detail_right_select_layout,null);
        mRightSelectLayout = (LinearLayout)mLayout.findViewById(R.id.carddetail_right_select_listview);

        initPopWindow();

    }

    private void initPopWindow() {
        mPopupWindow = new PopupWindow(mLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true); // 创建PopupWindow实例
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(android.R.color.transparent));

        // Runs on every dismissal, including a tap outside the popup, so the matte is hidden and
        // the title bar restored even when no item was chosen.
        mPopupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                mRightSelectMatte.setVisibility(View.GONE);
                mRightSelectViewCallBack.setTitleBarColor(false);
            }
        });

        mRightSelectArray = buildSelectListData();

        // Counts rows from 1 so the divider line of the final row can be hidden by comparing
        // against the list size.
        int position = 0;
        for(final NimRightSelectItem card : mRightSelectArray) {
            position++;
            LinearLayout ll =(LinearLayout)LayoutInflater.from(mActivity).inflate(
                    R.layout.view_card_detail_right_select_item,null);
            TextView value = (TextView)ll.findViewById(R.id.carddetail_right_select_item_value);
            View view = ll.findViewById(R.id.carddetail_right_select_item_line);
            value.setText(card.getValue());

            if (position == mRightSelectArray.size()) {
                view.setVisibility(View.GONE);
            }

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch keys on string resource ids.
                    switch (card.getCode()) {

                        case R.string.add_attendee_chat:
                            Message msg1 = new Message();
                            msg1.what = 2;
                            mCardDetailHandler.sendMessage(msg1);
                            closePopupWindow();
                            break;
                        case R.string.delete_attendee_chat:
                            Message msg2 = new Message();
                            msg2.what = 3;
                            mCardDetailHandler.sendMessage(msg2);
                            closePopupWindow();
                            break;
                        case R.string.attendee_create_group_chat:
                            Message msg = new Message();
                            msg.what = 1;
                            mCardDetailHandler.sendMessage(msg);
                            closePopupWindow();
                            break;
                        case R.string.exit_attendee_chat:
                            Message msg3 = new Message();
                            msg3.what = 5;
                            mCardDetailHandler.sendMessage(msg3);
                            closePopupWindow();
                            break;
                        default:
                            break;
                    }
                }
            });

            mRightSelectLayout.addView(ll);
        }

        LinearLayout trianglelayout = (LinearLayout)mLayout.findViewById(R.id.carddetail_pop_arrow_layout);

        // Both views are measured with unspecified specs because the popup has not been laid out
        // yet, so these widths are the wrap-content sizes.
        mAnchor.measure(0, 0);
        int filterWidth = mAnchor.getMeasuredWidth();

        mLayout.measure(0, 0);
        int popupWidth = mLayout.getMeasuredWidth();

        // Shifts the popup left so its right edge lines up with the anchor's right edge plus a
        // small inset; for example, a 200 px popup, a 60 px anchor and dip2px(5) of 10 px give
        // -(200 - 60) + 10 = -130.
        mFilterPos = -(popupWidth - filterWidth) + AppUtil.dip2px(mActivity, 5);

        // Sizes the arrow container to half the anchor width plus a margin, which places the arrow
        // roughly under the anchor's centre.
        trianglelayout.getLayoutParams().width = (filterWidth / 2) + AppUtil.dip2px(mActivity, 13);
        mX = mFilterPos + AppUtil.dip2px(mActivity, 5);
        // Uses the arrow layout's height from the measure pass above as the vertical drop-down
        // offset; the width change just made is not reflected until the next measure.
        mY = trianglelayout.getMeasuredHeight();

    }

    private void delContent() {

    }

    /**
     * Must only be called once setCallBack has supplied a callback, since the title bar colour is
     * switched through it.
     */
    public void showWindow() {

        mPopupWindow.showAsDropDown(mAnchor, mX, mY);
        mRightSelectViewCallBack.setTitleBarColor(true);
        mRightSelectMatte.setVisibility(View.VISIBLE);
    }

    public List<NimRightSelectItem> buildSelectListData() {
        List<NimRightSelectItem> result = new ArrayList<>();
        switch (Modetpye) {
            case 0 :
                addToResult(result,R.string.attendee_create_group_chat);
                break;

            case 1 :
            case 2 :
            case 3 :
            case 4 :
                addToResult(result,R.string.add_attendee_chat);
                if(isSelfAdmin){
                    addToResult(result,R.string.delete_attendee_chat);
                }else{
                    addToResult(result, R.string.exit_attendee_chat);
                }
                break;
        }
        return result;
    }

    /**
     * Stores the resource id as the item's code, which the click switch later matches, and the
     * resolved string as its label.
     */
    private void addToResult(List<NimRightSelectItem> r,int resid){
        NimRightSelectItem item = new NimRightSelectItem();
        item.setCode(resid);
        item.setValue(mActivity.getString(resid));
        r.add(item);
    }

    private void closePopupWindow(){
        mPopupWindow.dismiss();
        mRightSelectMatte.setVisibility(View.GONE);
    }


    public interface RightSelectViewCallBack{

        void setTitleBarColor(boolean b);

        void toActivityEdit();

        void cleanData();
    }

    public void setCallBack(RightSelectViewCallBack call){
        mRightSelectViewCallBack = call;
    }
}
