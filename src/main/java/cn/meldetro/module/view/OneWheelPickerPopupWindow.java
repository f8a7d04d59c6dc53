/*
 * A full-screen popup with a dimming layer, a single WheelPicker with a confirm button, and a
 * bottom spacer sized to the navigation bar; subclasses receive the confirmed item through
 * sureClick. showWindowWithPos stores the display strings, the parallel item list and a
 * key-to-index map, picks the starting index, then shows the window. The context must be an
 * MCBaseActivity, since matteUtil.toggleBright is called with it once on showing and once on
 * dismissal.
 */
package cn.meldetro.module.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.util.ResumeCommonUtil;
import cn.meldetro.ctrl.util.MatteUtil;
import cn.meldetro.module.util.NavigationBarUtil;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OneWheelPickerPopupWindow<T>{
    private Integer selectPos =0;
    /**
     * Maps a key to its index in dictString and dicts; setPos reads it to choose the starting row.
     */
    private Map<String,Integer> mDictPos = new HashMap<>();
    /**
     * Strings shown on the wheel; dicts holds the item at the same index, which sureClick
     * receives.
     */
    private List<String> dictString = new ArrayList<>();
    private List<T> dicts = new ArrayList<>();



    private RelativeLayout mLayout;
    private PopupWindow mPopupWindow;
    private View mBottomView,mMatteView;
    private TextView mSureTV;
    private RelativeLayout.LayoutParams mBottomLayoutParams;
    private WheelPicker wheelPicker;
    private MatteUtil matteUtil;
    private Context context;


    public OneWheelPickerPopupWindow(Context context) {
        this.context =context;
        matteUtil = new MatteUtil();
        initView();
    }
    public void initView(){
        mLayout = new RelativeLayout(this.context);
        mLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 添加蒙层视图
        mMatteView = new View(this.context);
        mMatteView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayout.addView(mMatteView);

        // 添加底部视图
        mBottomView = new View(this.context);
        // The id is needed because the wheel layout is placed ABOVE this view by that id.
        mBottomView.setId(R.id.base_pop_bottom_space_view);
        mBottomView.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        // Starts at 50 px; showWindow replaces the height with the navigation bar height.
        mBottomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
        mBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomView.setLayoutParams(mBottomLayoutParams);
        mLayout.addView(mBottomView);

        // 添加滚轮视图及确定按钮
        View ll = LayoutInflater.from(this.context).inflate(R.layout.one_wheel_layout, null);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.ABOVE,R.id.base_pop_bottom_space_view);
        ll.setLayoutParams(llp);

        mPopupWindow = new PopupWindow(mLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置点击菜单以外其他地方以及返回键退出
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setInputMethodMode(16);
        // 设置弹出窗体动画效果
        mPopupWindow.setAnimationStyle(R.style.popupAnimation);
        // 设置窗口自适应键盘
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置popupWindow的消失事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 关闭popUpWindow时恢复屏幕亮度
                matteUtil.toggleBright(((MCBaseActivity)context));
            }
        });

        // Tapping the dimming layer, which fills the area not covered by the wheel and spacer,
        // dismisses without calling sureClick.
        mMatteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        wheelPicker = (WheelPicker) ll.findViewById(R.id.one_wheel);
        mSureTV = (TextView) ll.findViewById(R.id.wheel_sure);

        mLayout.addView(ll);

        mSureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectPos remembers the last confirmed row; the bounds check guards against
                // dicts being shorter than the wheel data, and the window closes either way.
                int pos = wheelPicker.getCurrentItemPosition();
                selectPos = pos;
                if (pos >= 0 && dicts.size() > pos) {
                    sureClick(dicts.get(pos));
                }
                mPopupWindow.dismiss();
            }
        });

        // The confirm label depends on a static flag of ResumeCommonUtil read once at
        // construction; setButtonTextChinese can override it later.
        if (ResumeCommonUtil.isInResumeModule) {
            mSureTV.setText(R.string.resume_date_confirm);
        } else {
            mSureTV.setText("确定");
        }
    }

    public void setButtonTextChinese() {
        mSureTV.setText("确定");
    }

    public abstract void sureClick(T t);

    /**
     * 显示带默认选项的列表
     */
    protected void showWindowWithPos(String selectKey, List<String> dictString,List<T> dicts, Map<String,Integer> mDictPos){

        this.dictString = dictString;
        this.dicts= dicts;
        this.mDictPos = mDictPos;
        setPos(selectKey);
        showWindow(dictString);
    }

    public void setPos(String selectKey) {
        // An unknown key or a null map selects row 0; e.g. a map {"A"=0, "B"=1} with key "B"
        // selects row 1.
        if (mDictPos != null && mDictPos.containsKey(selectKey)) {
            selectPos = mDictPos.get(selectKey);
        }else{
            selectPos = 0;
        }
    }

    private void showSelectPos(){
        // Only an index inside the displayed list is applied to the wheel.
        if(dictString.size() >selectPos){
            wheelPicker.setSelectedItemPosition(selectPos);
        }
    }


    private void showWindow(List<String> list){
        // Data is set before showing; the row is selected last, after the window and spacer are in
        // place.
        wheelPicker.setData(list);
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
        int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight( context);
        mBottomLayoutParams.height = navigationBarHeight;
        mBottomView.setLayoutParams(mBottomLayoutParams);
        matteUtil.toggleBright(((MCBaseActivity)context));
        // Replaces the dismiss listener set in initView with one that does the same, so each
        // dismissal makes one toggleBright call matching the one made on showing.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                matteUtil.toggleBright(((MCBaseActivity)context));
            }
        });
        showSelectPos();
    }
}
