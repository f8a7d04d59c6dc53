package cn.meldetro.app.simple.mycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.framework.utils.AppUtil;

public class MyCenterPopupWindow implements DefineFace {
  private Context mActivity;
  private View mAnchor;
  private View mLayout;
  private PopupWindow mPopupWindow;
  private View mRightSelectMatte;
  private int mX = 0;
  private int mY = 0;

  private int mFilterPos;
  private RightSelectViewCallBack mRightSelectViewCallBack;

  public interface RightSelectViewCallBack {
    /** 删除好友 */
    void deleteFriend();

    /** 投诉 */
    void complain();
  }

  public MyCenterPopupWindow(Context holdActivity, View anchor, View middleView) {
    this.mActivity = holdActivity;
    this.mAnchor = anchor;
    mRightSelectMatte = middleView;
    initView();
  }

  public void initView() {
    mLayout = LayoutInflater.from(mActivity).inflate(R.layout.my_center_pop_layout, null);
    mLayout.findViewById(R.id.delete_friend_tv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mRightSelectViewCallBack.deleteFriend();
        mPopupWindow.dismiss();
      }
    });

    mLayout.findViewById(R.id.complain_tv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mRightSelectViewCallBack.complain();
        mPopupWindow.dismiss();
      }
    });

    initPopWindow();
  }

  private void initPopWindow() {
    mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    mPopupWindow.setOutsideTouchable(true);
    mPopupWindow.setFocusable(true);
    mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(android.R.color.transparent));
    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        mRightSelectMatte.setVisibility(View.GONE);
      }
    });

    LinearLayout arrowLayout = (LinearLayout) mLayout.findViewById(R.id.carddetail_pop_arrow_layout);

    mAnchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int width = mAnchor.getMeasuredWidth();
    mLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    mFilterPos = -mLayout.getMeasuredWidth() + width + AppUtil.dip2px(mActivity, 8);
    ViewGroup.LayoutParams lp = arrowLayout.getLayoutParams();
    lp.width = AppUtil.dip2px(mActivity, 50) / 2 - AppUtil.dip2px(mActivity, 3);

    mX = mFilterPos + AppUtil.dip2px(mActivity, 18);

    mY = arrowLayout.getMeasuredHeight();

  }

  public void showWindow() {
    mPopupWindow.showAsDropDown(mAnchor, mX, mY);
    mRightSelectMatte.setVisibility(View.VISIBLE);
  }

  private void closePopupWindow() {
    mPopupWindow.dismiss();
    mRightSelectMatte.setVisibility(View.GONE);
  }

  public void setCallBack(RightSelectViewCallBack cb) {
    mRightSelectViewCallBack = cb;
  }
}
