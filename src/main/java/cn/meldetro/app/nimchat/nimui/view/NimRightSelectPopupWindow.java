/*
 * Builds a small anchored menu whose rows depend on the chat type and on whether the user
 * administers the group, then reports row taps to a Handler. The constructor inflates the layout,
 * creates the PopupWindow, adds one row per entry from buildSelectListData and computes drop-down
 * offsets from measured widths. showWindow and dismissal both toggle a separate matte view and
 * call the RightSelectViewCallBack without a null check, so setCallBack must be called before the
 * menu is shown.
 */
package cn.meldetro.app.nimchat.nimui.view;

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
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu under a title-bar anchor; item clicks are forwarded to the owner as Handler
 * messages with what codes 1 to 3, and 5 for exit.
 */
public class NimRightSelectPopupWindow {
    private MCBaseActivity mActivity;
    private View mAnchor;
    private Handler mCardDetailHandler;
    /**
     * Horizontal offset that lines the popup's right edge up with the anchor's right edge, plus
     * 5dp.
     */
    private int mFilterPos;
    private View mLayout;
    private RightSelectViewCallBack mRightSelectViewCallBack;
    private List<NimRightSelectItem> mRightSelectArray;
    private View mRightSelectMatte;
    private LinearLayout mRightSelectLayout;
    private PopupWindow mPopupWindow;
    private int mX;
    private int mY;
    private boolean isSelfAdmin; //是否群管理人
    private boolean isWaiting;
    /**
     * Chat type chosen by the caller; buildSelectListData maps 0 to the create-group row and 1 to
     * 4 to the add row plus a delete or exit row.
     */
    private int Modetpye;

    public interface RightSelectViewCallBack {
        void cleanData();

        void setTitleBarColor(boolean isshowpop);

        void toActivityEdit();
    }

    /**
     * context is cast to MCBaseActivity, so any other Context fails here. All setup happens in the
     * constructor, so the anchor must be ready to be measured.
     */
    public NimRightSelectPopupWindow(Context context, View anchor, View rightSelectMatte, Handler cardDetailHandler, int type, boolean isSelfAdmin) {
        this.isSelfAdmin = false;
        this.mX = 0;
        this.mY = 0;
        this.Modetpye = 0;
        this.mActivity = (MCBaseActivity) context;
        this.mAnchor = anchor;
        this.mRightSelectMatte = rightSelectMatte;
        this.mCardDetailHandler = cardDetailHandler;
        this.isSelfAdmin = isSelfAdmin;
        this.Modetpye = type;
        initView();
    }

    public void initView() {
        this.mLayout = LayoutInflater.from(this.mActivity).inflate(R.layout.view_card_detail_right_select_layout, null);
        this.mRightSelectLayout = (LinearLayout) this.mLayout.findViewById(R.id.carddetail_right_select_listview);
        initPopWindow();
    }

    private void initPopWindow() {
        // Wrap-content width and height, focusable; together with the transparent background and
        // outside-touchable flag this lets taps outside close the window.
        this.mPopupWindow = new PopupWindow(this.mLayout, -2, -2, true);
        this.mPopupWindow.setOutsideTouchable(true);
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setBackgroundDrawable(this.mActivity.getResources().getDrawable(android.R.color.transparent));
        // Runs on every dismissal, whether by outside tap or closePopupWindow, hiding the matte
        // and telling the callback to restore the title bar.
        this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                NimRightSelectPopupWindow.this.mRightSelectMatte.setVisibility(View.GONE);
                NimRightSelectPopupWindow.this.mRightSelectViewCallBack.setTitleBarColor(false);
            }
        });
        this.mRightSelectArray = buildSelectListData();
        int i = 0;
        // i counts the rows added so far; i2 is the 1-based position of the current row, compared
        // with the list size to spot the last one.
        for (final NimRightSelectItem card : this.mRightSelectArray) {
            int i2 = i + 1;
            LinearLayout filterLayout = (LinearLayout) LayoutInflater.from(this.mActivity).inflate(R.layout.view_card_detail_right_select_item, null);
            TextView valueTextView = (TextView) filterLayout.findViewById(R.id.carddetail_right_select_item_value);
            View lineView = filterLayout.findViewById(R.id.carddetail_right_select_item_line);
            valueTextView.setText(card.getValue());
            int listCount = this.mRightSelectArray.size();
            // The last item has no divider line
            if (i2 == listCount) {
                lineView.setVisibility(View.GONE);
            }
            filterLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Rows are dispatched by their string resource id; a code not listed does
                    // nothing and leaves the menu open.
                    switch (card.getCode()) {
                        case R.string.add_attendee_chat:
                            Message message = new Message();
                            message.what = 2;
                            NimRightSelectPopupWindow.this.mCardDetailHandler.sendMessage(message);
                            NimRightSelectPopupWindow.this.closePopupWindow();
                            return;
                        case R.string.attendee_create_group_chat:
                            Message showMsg = new Message();
                            showMsg.what = 1;
                            NimRightSelectPopupWindow.this.mCardDetailHandler.sendMessage(showMsg);
                            NimRightSelectPopupWindow.this.closePopupWindow();
                            return;
                        case R.string.delete_attendee_chat:
                            Message deleteMsg = new Message();
                            deleteMsg.what = 3;
                            NimRightSelectPopupWindow.this.mCardDetailHandler.sendMessage(deleteMsg);
                            NimRightSelectPopupWindow.this.closePopupWindow();
                            return;
                        case R.string.exit_attendee_chat:
                            Message exitMsg = new Message();
                            exitMsg.what = 5;
                            NimRightSelectPopupWindow.this.mCardDetailHandler.sendMessage(exitMsg);
                            NimRightSelectPopupWindow.this.closePopupWindow();
                            return;
                        default:
                            return;
                    }
                }
            });
            this.mRightSelectLayout.addView(filterLayout);
            i = i2;
        }
        LinearLayout layout = (LinearLayout) this.mLayout.findViewById(R.id.carddetail_pop_arrow_layout);
        // Measuring with spec 0 means unspecified, so these are the natural sizes before the views
        // are attached.
        this.mAnchor.measure(0, 0);
        int anchorWidth = this.mAnchor.getMeasuredWidth();
        this.mLayout.measure(0, 0);
        // Example at a density where 5dp is 15px: a 300px menu under a 100px anchor gives -300 +
        // 100 + 15 = -185.
        this.mFilterPos = (-this.mLayout.getMeasuredWidth()) + anchorWidth + AppUtil.dip2px(this.mActivity, 5.0f);
        // The arrow strip is made half the anchor's width plus 13dp wide, so the arrow sits near
        // the anchor's centre; with a 100px anchor and 13dp at 39px it is 89px.
        layout.getLayoutParams().width = (anchorWidth / 2) + AppUtil.dip2px(this.mActivity, 13.0f);
        // Another 5dp shift to the right; continuing the example, mX is -170. mY is the arrow
        // strip's measured height, taken from the measure done before its width was changed.
        this.mX = this.mFilterPos + AppUtil.dip2px(this.mActivity, 5.0f);
        this.mY = layout.getMeasuredHeight();
    }

    public void showWindow() {
        this.mPopupWindow.showAsDropDown(this.mAnchor, this.mX, this.mY);
        this.mRightSelectViewCallBack.setTitleBarColor(true);
        this.mRightSelectMatte.setVisibility(View.VISIBLE);
    }

    public List<NimRightSelectItem> buildSelectListData() {
        List<NimRightSelectItem> result = new ArrayList();
        // Types outside 0 to 4 produce an empty list, so the popup shows no rows.
        switch (this.Modetpye) {
            case 0:
                addToResult(result, R.string.attendee_create_group_chat);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                addToResult(result, R.string.add_attendee_chat);
                // Admins get a delete row and everyone else an exit row, never both.
                if (this.isSelfAdmin) {
                    addToResult(result, R.string.delete_attendee_chat);
                    break;
                } else {
                    addToResult(result, R.string.exit_attendee_chat);
                    break;
                }
        }
        return result;
    }

    /**
     * The string resource id serves both as the shown text and as the code the click switch
     * matches.
     */
    private void addToResult(List<NimRightSelectItem> result, int code) {
        NimRightSelectItem item = new NimRightSelectItem();
        item.setCode(code);
        item.setValue(this.mActivity.getString(code));
        result.add(item);
    }

    /**
     * Hides the matte directly, as well as through the dismiss listener.
     */
    private void closePopupWindow() {
        this.mPopupWindow.dismiss();
        this.mRightSelectMatte.setVisibility(View.GONE);
    }

    public void setCallBack(RightSelectViewCallBack rightSelectViewCallBack) {
        this.mRightSelectViewCallBack = rightSelectViewCallBack;
    }

    private void delContent() {
    }
}
