/*
 * Guides a first-time user through two popup tips on the home page and remembers in
 * SharedPreferences whether this has been done. getValue reports true until initShared writes
 * false under "is_first" in the "first_enter_into" file. initGuidePop dims the host ActivityMain
 * and shows the first tip near the given top-right view. Dismissing it opens the step-3 tip at the
 * bottom of the fragment's layout; dismissing that one clears the dim, resets the status bar
 * colour, calls AssistantApi.onHttpLogin and sets guideHasFinish on the fragment. The fragment's
 * host activity must be an ActivityMain for the casts to succeed.
 */
package cn.meldetro.app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.AssistantApi;
import cn.meldetro.framework.utils.AppUtil;

//首次运行应用进入目标页面后，引导操作步骤及效果提醒
public class FirstIntoMainPage {

    private Context context;
    private String fileName="first_enter_into";//是否首次进入的相关配置
    private String isFirst="is_first";

    public FirstIntoMainPage(Context context) {
        this.context = context;
    }

    //首次操作后更改状态
    public void initShared() {
        SharedPreferences sharedPreferences=
                context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(isFirst,false);
        // commit writes synchronously, so a getValue call right after this already returns false.
        editor.commit();
    }


    public boolean getValue(){
        SharedPreferences sharedPreferences=
                context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install or cleared app data reads as the first entry.
        return sharedPreferences.getBoolean(isFirst,true);
    }


    public void initGuidePop(final TextView rightTop,
                             final FragmentMain activityMain,
                             int guide) {
        final View mLayout = LayoutInflater.from(context).inflate(R.layout.home_first_guide1_layout,null);
        final PopupWindow mPopup = initPop(activityMain, guide,mLayout);
       mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
           @Override
           public void onDismiss() {
               // The same inflated view is passed on, so initPop swaps its picture for the step-3
               // image and points its click listener at the new popup.
               initGuideThird(activityMain,3,mLayout);
           }
       });
        // measure(0,0) gives the anchor's unconstrained height even before layout; that height
        // drives the vertical offset below.
        rightTop.measure(0,0);
        int height=rightTop.getMeasuredHeight();
        mLayout.measure(0,0);
        ((ActivityMain)activityMain.getActivity()).setMatteVOrG(View.VISIBLE);
        ((ActivityMain)activityMain.getActivity()).setMatteColor(R.color.home_translucence60);
        // Shifted 12dp left, and up by the anchor's height plus a third of it: a 90px-tall anchor
        // gives a y offset of -(90+30) = -120.
        mPopup.showAsDropDown(rightTop, AppUtil.dip2px(context.getResources(), -12),-(height+height/3));
    }

    public void initGuideThird(final FragmentMain activityMain,
                               int guide,View mLayout) {
        final PopupWindow mPopup = initPop(activityMain, guide,mLayout);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //引导结束后隐藏遮罩并恢复状态栏
                ((ActivityMain)activityMain.getActivity()).setMatteVOrG(View.GONE);
                ((MCBaseActivity)activityMain.getActivity()).setStatusBar(Color.parseColor("#01a9f0"));
                AssistantApi.onHttpLogin(((MCBaseActivity)activityMain.getActivity()).mcApp);
                activityMain.guideHasFinish=true;
            }
        });
        // Anchored to the bottom edge of the fragment's root view, so it does not depend on where
        // the first tip was shown.
        mPopup.showAtLocation(activityMain.mLayout, Gravity.BOTTOM, 0, 0);
    }

    private PopupWindow initPop(final FragmentMain activityMain, int guide,final View view) {
        ImageView mjiaoxue = (ImageView) view.findViewById(R.id.jiaoxue_image);
        // Only guide 2 shows the first teaching picture; any other value, including 3, shows the
        // second one.
        if (guide==2) {
            mjiaoxue.setImageDrawable(activityMain.getResources().getDrawable(R.drawable.home_jiaoxue2));
        } else {
            mjiaoxue.setImageDrawable(activityMain.getResources().getDrawable(R.drawable.home_jiaoxue3));
        }
        final PopupWindow mPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置popupWindow外部可触摸
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
        //弹窗需要与输入法交互
        mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        // A tap anywhere on the tip closes it, which fires whichever dismiss listener the caller
        // attached.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
            }
        });
       return mPopup;
    }

}
