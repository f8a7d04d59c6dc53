/*
 * Shows a small popup with a single delete control just above an anchor view, and routes the
 * delete click and the popup's dismissal back to the hosting activity for one tag. The constructor
 * inflates the layout, builds the PopupWindow, measures the content and shows it at once.
 * showWindow can be called again later to reposition the popup for another tag. The tag field is
 * shared: showWindow replaces it, and both the click handler and the dismiss listener act on the
 * tag last shown. Only LabelSelectedActivity and BatchAddLabelActivity hosts receive these
 * callbacks.
 */
package cn.meldetro.app.label.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.framework.utils.AppUtil;

public class DeletePopupWindow implements View.OnClickListener{
    private MCBaseActivity mContext;
    private ModelWithSelectTags tag;
    private View mLayout;
    private int popupWidth;
    private int popupHeight;
    private PopupWindow mPopupWindow;
    /**
     * The popup is shown as a side effect of construction, so the anchor must already be laid out
     * for its screen position and width to place the popup correctly.
     */
    public DeletePopupWindow(MCBaseActivity context, View  anchorView,ModelWithSelectTags tag){
        mContext = context;
        this.tag = tag;
        initView(anchorView);
    }

    public void initView(View mAnchor){
        mLayout = LayoutInflater.from(mContext).inflate(R.layout.label_delete_pop_layout,null);
        View view = mLayout.findViewById(R.id.delete_label);
        view.setOnClickListener(this);
        int anchorWidth = mAnchor.getWidth();
        initPopWindow(mAnchor);
    }

    private void initPopWindow(View mAnchor) {
        // The transparent background, together with outside touch and focus, lets a tap outside or
        // the back key close the popup, which fires the dismiss listener below.
        mPopupWindow = new PopupWindow(mLayout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Whichever way the popup closes, the host is told to restore the unselected
                // background of the current tag, so the highlight never outlives the popup.
                if (mContext instanceof LabelSelectedActivity) {
                    ((LabelSelectedActivity)mContext).setUnSelectTextViewBg(tag);
                } else if(mContext instanceof BatchAddLabelActivity) {
                    //设置未选中的标签背景
                    ((BatchAddLabelActivity)mContext).setUnSelectTextViewBg(tag);
                }
            }
        });

        // 显示窗口
        mLayout.measure(0,0); // 先测量宽高
        // measure(0,0) uses unspecified specs, so these are the content's natural sizes; they are
        // cached and reused by every showWindow call.
        popupHeight = mLayout.getMeasuredHeight();
        popupWidth = mLayout.getMeasuredWidth();

        showWindow(mAnchor,tag);
    }

    public void showWindow(View v,ModelWithSelectTags tag){
        // Replacing the tag here makes later clicks and the dismissal act on the tag just shown.
        this.tag = tag;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // This centres the popup over the anchor with its bottom a small gap above the anchor's
        // top. For example, an anchor at x=200 with width 100 and a popup width of 60 gives x =
        // 200 + 50 - 30 = 220.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight  - AppUtil.dip2px(mContext, 3.0F));
    }

    public boolean isShow(){
          return    mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The host deletes the current tag; the popup itself is not dismissed here.
            case R.id.delete_label: //删除标签
                if (mContext instanceof LabelSelectedActivity) {
                    ((LabelSelectedActivity)mContext).deleteTemTag(tag);
                } else if(mContext instanceof BatchAddLabelActivity) {
                    ((BatchAddLabelActivity)mContext).deleteTemTag(tag);
                }
                break;
        }
    }
}
