/*
 * Top-right menu popup of the home fragment, with a recent-photos entry and an add-contact entry.
 * Creating it inflates the layout, sizes the arrow strip from the anchor view and shows the popup
 * under the anchor at once, with the status bar switched to a darker blue while it is open. The
 * recent entry clears the "reddot" flag and hides the fragment's photo badge. The add entry starts
 * ActivityAddMan for result with request code 17. When the popup closes, the normal blue is
 * restored and the host's matte is hidden.
 */
package cn.meldetro.app.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.addman.ActivityAddMan;
import cn.meldetro.framework.utils.AppUtil;

//右上角弹窗
public class HomeRightPopupWindow implements View.OnClickListener{
    /**
     * The fragment's host activity must be an ActivityMain for the dismiss handler's cast.
     */
    private FragmentMain mFragment;
    private View mLayout;
    private PopupWindow mPopupWindow;
    private TextView mRecent;

    /**
     * Horizontal offset that lines the popup's right edge up with the anchor's right edge.
     */
    private int mFilterPos;
    private LinearLayout layout;

    /**
     * The flag picks the recent entry's icon, the alarm variant when true and the plain one when
     * false; the popup is already showing when the constructor returns.
     */
    public HomeRightPopupWindow(FragmentMain fragment, View v,boolean is) {
        this.mFragment=fragment;
        initView(v,is);
    }


    //初始化控件
    public void initView(View v,boolean is) {
        mLayout = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.home_right_pop_layout, null);

        mRecent = (TextView) mLayout.findViewById(R.id.pop_item_recent);
        mRecent.setOnClickListener(this);
        mLayout.findViewById(R.id.pop_item_add).setOnClickListener(this);
        v.getWidth();
        initPopWindow(v,is);

    }


    //初始化popwindow位置
    private void initPopWindow(View v,boolean is) {
        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置popupWindow外部可触摸
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        //弹窗需要与输入法交互
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupWindow.setBackgroundDrawable(mFragment.getActivity().getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ActivityMain)mFragment.getActivity()).setMatteVOrG(View.GONE);
                ((MCBaseActivity)mFragment.getActivity()).setStatusBar(Color.parseColor("#01a9f0"));
            }
        });
        //三角形箭头布局
        layout = (LinearLayout) mLayout.findViewById(R.id.pop_arrow_layout);

        v.measure(0, 0);
        int popWidth = v.getMeasuredWidth();// 组件的宽度
        mLayout.measure(0, 0);
        int filterPopWidth = mLayout.getMeasuredWidth();// pop的宽度
        //设置三角形中心点的位置
        mFilterPos = -filterPopWidth + popWidth ;
        //设置三角形中心点的宽度
        layout.getLayoutParams().width = popWidth + v.getPaddingRight() +
                AppUtil.dip2px(mFragment.getActivity(), 28);
        showWindow(v,is);
    }


    //显示popwindow
    public void showWindow(View v,boolean is) {
        Drawable drawable;
        if (is){
            drawable = mFragment.getResources().getDrawable(R.drawable.zhaoxiang_alarm);
        }else {
            drawable = mFragment.getResources().getDrawable(R.drawable.zhaoxiang);
        }

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mRecent.setCompoundDrawables(drawable, null, null, null);//要设置长宽才显示出来


        // Moved 15dp right of the aligned position and lifted by the arrow strip's measured
        // height, so the arrow overlaps the anchor.
        mPopupWindow.showAsDropDown(v, mFilterPos + AppUtil.dip2px(mFragment.getActivity(), 15),
                -layout.getMeasuredHeight());
        ((MCBaseActivity)mFragment.getActivity()).setStatusBar(Color.parseColor("#0192cf"));
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    //tv点击事件
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pop_item_recent:
                //清除小红点
                mFragment.getActivity().getSharedPreferences("home_list_type",
                        Context.MODE_PRIVATE).edit().putBoolean("reddot",
                        false).commit();
                mFragment.showPhotoPoint(false);
                this.dismiss();
                break;
            case R.id.pop_item_add:
                Intent addintent =new Intent(mFragment.getActivity(), ActivityAddMan.class);
                // Started from the fragment, so the result for request 17 is delivered to the
                // fragment's onActivityResult.
                mFragment.startActivityForResult(addintent,17);
                this.dismiss();
            default:
                break;
        }

    }


    public void dismiss() {
        // Sets the normal blue straight away; the dismiss listener then sets the same colour again
        // and also hides the matte.
        mPopupWindow.dismiss();
        ((MCBaseActivity)mFragment.getActivity()).setStatusBar(Color.parseColor("#01a9f0"));
    }


}
