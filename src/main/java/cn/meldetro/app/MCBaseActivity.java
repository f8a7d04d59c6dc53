/*
 * Serves as the shared base for the app's activities. On creation it builds a PermissionUtil,
 * drops the window title, caches the MCApplication and paints the status bar in the colour a
 * subclass returns from getStatusBarColor. Objects registered with addStackElement get the
 * activity's onStart and onStop forwarded to them in registration order. It also gives subclasses
 * helpers: toasts built on the application context, one reusable modal progress dialog, a
 * retry/cancel network error dialog, a handler that reports what == 0 errors, keyboard hiding on
 * touch, and status bar tinting per API level. A receiver opens a single CommentDialog when an
 * "edit.notice" broadcast arrives.
 */
package cn.meldetro.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import cn.meldetro.app.carddetail.view.PhotoViewPager;
import cn.meldetro.app.main.widget.CommentDialog;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.activity.R;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.ctrl.util.ToastUtil;
import cn.meldetro.framework.core.BaseActivity;
import cn.meldetro.framework.systembartint.SystemBarTintManager;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class MCBaseActivity extends BaseActivity implements DefineFace {

    /**
     * Created by NoticeReceiver on the first "edit.notice" broadcast and kept afterwards; while it
     * is non-null, later broadcasts open nothing new.
     */
    public CommentDialog mCommentDialog;
    /**
     * Holds the receiver from the latest registerNotice call; a second call replaces the
     * reference, so unRegisterNotice only reaches the last one.
     */
    private NoticeReceiver mReceiver;
    /**
     * Set in onCreate from getApplication(); the toast helpers and subclasses' HTTP calls go
     * through it, so it is null until super.onCreate has run.
     */
    public MCApplication mcApp;

    /**
     * Created in onCreate and set to null in onDestroy, so it is usable only between those two
     * callbacks.
     */
    protected PermissionUtil permissionUtil;

    /**
     * 栈元素接口
     */
    public interface StackElement {
        /**
         * Called from the activity's onStart after super.onStart, once for each registered
         * element.
         */
        void onStart();

        void onStop();
    }

    /**
     * 栈元素集合，随 Activity 的 onStart/onStop 一起回调
     */
    private ArrayList<StackElement> stackArr = new ArrayList<StackElement>();

    /**
     * The single progress dialog that mumShow reuses, so repeated calls update one window instead
     * of stacking new ones; it is created on the first call that has a title or a hint.
     */
    private ProgressDialog mumDlg;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.permissionUtil = new PermissionUtil();

        // Window features can only be requested before a content view is set, so this runs before
        // subclasses reach setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mcApp = (MCApplication) this.getApplication();


        // The default white has luminance 1.0, so on API 23+ setStatusBar treats it as light and
        // switches to dark status icons.
        this.setStatusBar(getStatusBarColor());
    }


    protected void onStart() {
        super.onStart();
        // An element added after onStart has already run does not get that start; it is first
        // called on the next onStop.
        for (StackElement se : stackArr) {
            se.onStart();
        }
    }

    protected void onStop() {
        super.onStop();
        for (StackElement se : stackArr) {
            se.onStop();
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Any later use of permissionUtil in this instance would find null.
        permissionUtil = null;
    }

    /**
     * 注册广播
     *
     * @param notice 广播的 action
     */
    public void registerNotice(String notice) {
        // Each call makes a new receiver whose filter matches only the one action given;
        // NoticeReceiver reacts only to "edit.notice", so other actions are received and ignored.
        mReceiver = new NoticeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(notice);
        registerReceiver(mReceiver, intentFilter);
    }

    public void showShortToast(int stringResource) {
        // All four toast helpers use mcApp as the context and hand both the toast and the
        // application to ToastUtil.showToast.
        ToastUtil.showToast(Toast.makeText(this.mcApp, stringResource, Toast.LENGTH_SHORT), this.mcApp);
    }
    public void showShortToast(String hint) {
        ToastUtil.showToast(Toast.makeText(this.mcApp, hint, Toast.LENGTH_SHORT), this.mcApp);
    }
    public void showLongToast(int stringResource) {
        ToastUtil.showToast(Toast.makeText(this.mcApp, stringResource, Toast.LENGTH_LONG), this.mcApp);
    }
    public void showLongToast(String hint) {
        ToastUtil.showToast(Toast.makeText(this.mcApp, hint, Toast.LENGTH_LONG), this.mcApp);
    }

    /**
     * 解注册广播
     */
    public void unRegisterNotice() {
        // Does nothing when registerNotice was never called.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
    /**
     * 增加堆栈元素
     */
    public void addStackElement(StackElement stackEle) {
        // Elements are never removed; a duplicate is kept and each copy is called.
        stackArr.add(stackEle);
    }

    /**
     * 模态显示进度对话框
     *
     * @param title
     * @param hint
     * @param cancel
     */
    public void mumShow(Object title, Object hint, DialogInterface.OnCancelListener cancel) {
        // title and hint may each be a String or a string resource id (Integer); anything else,
        // including null, becomes null.
        String s_title = obj2Str(title);
        String s_hint = obj2Str(hint);
        // If both resolve to null nothing is shown, and an already visible dialog is left as it
        // is.
        if (s_title != null || s_hint != null) {
            if (mumDlg == null) {
                // First use: indeterminate and cancelable, with cancel invoked when the user
                // cancels the dialog.
                mumDlg = ProgressDialog.show(this, s_title, s_hint, true, true, cancel);
            } else {
                // Later uses swap the listener and both texts on the existing dialog, even when
                // one of them is null.
                mumDlg.setOnCancelListener(cancel);
                mumDlg.setTitle(s_title);
                mumDlg.setMessage(s_hint);
                mumDlg.show();
            }
        }
    }

    public void mumDismiss() {
        // Does nothing when the dialog was never created or is already hidden; the dialog object
        // is kept for reuse.
        if (mumDlg != null && mumDlg.isShowing()) {
            mumDlg.dismiss();
        }
    }

    private String obj2Str(Object str) {
        // For example, obj2Str(R.string.retry) returns the resource text, obj2Str("Loading")
        // returns it unchanged, and obj2Str(5L) returns null because a Long is not an Integer.
        if (str instanceof String) {
            return (String) str;
        } else if (str instanceof Integer) {
            return this.getString((Integer) str);
        } else {
            return null;
        }
    }

    /**
     * Copies oneView's LinearLayout weight onto twoView; if either view's params are not
     * LinearLayout.LayoutParams, nothing changes.
     */
    private static void put1to2(View oneView, View twoView) {
        ViewGroup.LayoutParams one = oneView.getLayoutParams();
        ViewGroup.LayoutParams two = twoView.getLayoutParams();
        if (one instanceof LinearLayout.LayoutParams
                && two instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) two).weight = ((LinearLayout.LayoutParams) one).weight;
            twoView.setLayoutParams(two);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it uses the main
     * thread's looper; only what == 0 is handled and other messages are ignored.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://超时或者异常时调用
                    // Skipped once the activity is finishing, so no dialog work is done on a
                    // closing window.
                    if (!isFinishing()) {
                        //使延迟加载的dialog消失
                        closeLoadingProgress();
                    }

                    // obj is optional; its toString text is toasted only when non-empty, e.g. obj
                    // = "timeout" shows a toast and obj = "" shows none.
                    if (msg.obj != null) {
                        String error = msg.obj.toString();
                        if (!TextUtils.isEmpty(error)) {
                            showShortToast(error);
                        }
                    }
                    break;
                default:
            }
        }
    }

            ;

    /**
     * Tinting path for API 19 and up: it always makes the status bar translucent and draws a
     * SystemBarTintManager overlay in the given colour; unlike setStatusBar it never uses native
     * bar colouring on API 23+.
     */
    public void setStatusbarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View rootView = window.getDecorView().getRootView();
            // Pads content below the translucent status bar instead of letting it run underneath.
            rootView.setFitsSystemWindows(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(colorId);
        }
    }

    //隐藏键盘
    public static void hideSoftKeyboard(Activity activity) {
        // Static so it works with any activity; a null activity or no focused view leaves nothing
        // to hide.
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    //触屏隐藏键盘
    public void keyboardHide(View view) {
        // Walks the tree depth-first from view; every view that is not an EditText, SurfaceView,
        // PhotoViewPager or SlipButton gets a listener that hides the keyboard when touched, so a
        // tap outside an input field dismisses it.
        if (!(view instanceof EditText)) {//如果取出来的控件不是一个EditText的对象才设置触屏隐藏键盘
            //防止SurfaceView出bug
            if (!(view instanceof SurfaceView) && !(view instanceof PhotoViewPager)) {
                if (!(view instanceof SlipButton)) {
                    // This replaces any touch listener the view already had; returning false
                    // leaves the touch unconsumed, so clicks and scrolling still work.
                    view.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View touchedView, MotionEvent event) {
                            Log.v("instanceof", view.getClass().getName());
                            hideSoftKeyboard(MCBaseActivity.this);
                            return false;
                        }
                    });
                }
            }
        }
        // Recursion also enters excluded containers: a PhotoViewPager gets no listener, but its
        // children that are not EditTexts do.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                keyboardHide(innerView);
            }
        }
    }



    /**
     * 沉浸式状态栏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setSysBarImmersion() {

        // On API 19–20 only the translucent flag applies; from 21 it is swapped for a fully
        // transparent bar and layout flags that let content draw beneath it, so layouts must leave
        // their own top space, for example getStatusBarHeight.
        if ((Build.VERSION.SDK_INT >= 19)) {
            //透明状态栏 @顶部
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //由当前window绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }

    /**
     * 沉浸式状态栏，根据颜色深浅设置状态栏文字颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setSysBarImmersionAndColor(int color) {

        // Same as setSysBarImmersion, but the full path needs API 23, where light status icons
        // exist; on 19–22 only the translucent flag is set and color is ignored.
        if ((Build.VERSION.SDK_INT >= 19)) {
            //透明状态栏 @顶部
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);

            // color sets icon contrast: Color.WHITE (luminance 1.0) gets LIGHT_STATUS_BAR for dark
            // icons, while Color.BLACK (0.0) gets light icons plus LOW_PROFILE.
            if (isLightColor(color)){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * 获取状态栏高度（px）
     *
     * @return
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Reads the platform's own dimension; the result is 0 when that resource cannot be found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * White status bar with dark icons on API 23+; setting visibility to only LIGHT_STATUS_BAR
     * also drops any layout-fullscreen flags set earlier.
     */
    private void setLightMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private boolean isLightColor(@ColorInt int colorRgb) {
        // calculateLuminance returns a value from 0 to 1; anything at or above 0.5 counts as
        // light.
        return ColorUtils.calculateLuminance(colorRgb) >= 0.5;
    }

    /**
     * Chooses by API level: 19–22 use a translucent bar plus a tint overlay, because light icons
     * do not exist there, while 23 and up colour the bar natively and pick icon contrast; below 19
     * nothing happens.
     */
    public void setStatusBar(int colorId) {
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View rootView = window.getDecorView().getRootView();
            rootView.setFitsSystemWindows(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(colorId);
        } else if (Build.VERSION.SDK_INT >= 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(colorId);
            // The navigation bar is always forced to white here, whatever colorId is.
            getWindow().setNavigationBarColor(Color.WHITE);

            // A colorId of 0 is fully transparent, so content is laid out under the bar with dark
            // icons; otherwise a light colour such as white gets dark icons and a dark one clears
            // every flag, giving light icons.
            if (colorId != 0){
                if (isLightColor(colorId)) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //EasyPermissions中添加一个  onRequestPermissionsResult 的回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 广播接收者
     */
    private class NoticeReceiver extends BroadcastReceiver {

        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("edit.notice")) {
                    if (mCommentDialog == null) {
                        mCommentDialog = CommentDialog.getInstance(MCBaseActivity.this);
                        mCommentDialog.setCanceledOnTouchOutside(false);
                        mCommentDialog.execute();
                    }
                }
            }
        }

    }

    /**
     * 请求失败时的网络提示框：显示服务器给出的错误信息（没有时为网络错误），可重试
     */
    public void netDlgShow(RtBase rt, DialogInterface.OnClickListener retry) {
        // Same as the three-argument form with cancel set to null.
        netDlgShow(rt, retry, null);
    }

    public void netDlgShow(RtBase rt, DialogInterface.OnClickListener retry, DialogInterface.OnClickListener cancel) {
        // Falls back to the error_by_net text when rt is null or its errinfo is empty; for
        // example, rt.errinfo = "" shows the network error string.
        String info = (rt != null && !TextUtils.isEmpty(rt.errinfo)) ? rt.errinfo : getString(R.string.error_by_net);
        if (retry != null) {
            // One listener serves every button: retry runs on the positive one, cancel on the other.
            showDialog(null, info, null, null, R.string.retry, R.string.cancel, null, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any button other than the positive one, the negative button included, maps
                    // to cancel; a null cancel is skipped.
                    DialogInterface.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? retry : cancel;
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            }, null);
        } else {
            // Without retry, only an OK button is offered, and cancel goes in the same slot that
            // the retry branch fills with its combined listener.
            showDialog(null, info, null, null, R.string.ok, null, null, cancel, null);
        }
    }

    /**
     * Override to change the colour applied in onCreate; returning 0 gives a transparent bar with
     * content laid out beneath it on API 23+.
     */
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

}
