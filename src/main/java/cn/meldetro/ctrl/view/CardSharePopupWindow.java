/*
 * Builds a bottom-anchored share panel, placed over a translucent full-screen matte view that is
 * added to the hosting activity, and shows it as soon as it is constructed. The constructor runs
 * initView, which inflates the layout and wires the share callbacks. initView then calls
 * initPopWindow, which creates the PopupWindow and the matte and finally showWindow. The matte is
 * shown and hidden along with the popup: tapping it, pressing back, or the cancel button all
 * dismiss. The context is cast to MCBaseActivity in the callbacks, so it must be one.
 */
package cn.meldetro.ctrl.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.share.EmailOrSmsShare;
import cn.meldetro.app.share.QrCardPopupWindow;
import cn.meldetro.app.share.ShareToWechat;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.PermissionUtil;

/**
 * 依附于activity的名片分享popwindow
 */
public class CardSharePopupWindow {
    private Context context;
    /**
     * Read by the callbacks at click time, so setData changes which card the next share uses.
     */
    private ModCard mCard;
    private View mLayout;
    private PopupWindow mPopupWindow;
    /**
     * Full-screen translucent view under the popup; it is shown together with the popup and hidden
     * on every dismiss path.
     */
    private View mMatte;
    private boolean isMyInfo;
    private EmailOrSmsShare emailOrSmsShare;
    private PermissionUtil permissionUtil;

    /**
     * Created on the first QR share and reused afterwards.
     */
    private QrCardPopupWindow qrCardPopupWindow;

    public CardSharePopupWindow(Context context, ModCard mCard, boolean isMyInfo) {
        this.context = context;
        this.mCard = mCard;
        this.isMyInfo = isMyInfo;
        // Must exist before initView runs, because the email callback uses it.
        permissionUtil = new PermissionUtil();
        initView();

    }

    /**
     * 初始化布局
     */
    @SuppressLint("InflateParams")
    public void initView() {
        mLayout = LayoutInflater.from(context).inflate(R.layout.card_share_pop_layout, null);
        ShareView cardShareView = (ShareView) mLayout.findViewById(R.id.card_share_view);
        // Needs the context to be an MCBaseActivity, or this cast throws.
        emailOrSmsShare = new EmailOrSmsShare((MCBaseActivity) context, mCard);

        //　依次微信、二维码、短信、邮件、更多
        cardShareView.setCallback(new ShareView.ShareViewCallBack(){

            @Override
            public void shareWeiXin() {
                if (ShareToWechat.checkWXIsInstalled(context)) {
                    // WeChat sharing only runs when the app is installed; otherwise a dialog
                    // explains why nothing happens.
                    new ShareToWechat((MCBaseActivity) context, mCard, XmlHolder.getUser().user_id, isMyInfo).shareToWechat();
                } else {
                    ((MCBaseActivity) context).showDialog(R.string.carddetail_activity_rightselect_saved_to_contacts_title, R.string.carddetail_activity_rightselect_saved_to_contacts_no_weixinapp, R.string.carddetail_activity_rightselect_saved_to_contacts_sure,null);
                }
            }

            @Override
            public void shareQrCode() {
                // The share panel and matte are removed before the QR popup appears, so the two
                // panels never show at once.
                mMatte.setVisibility(View.INVISIBLE);
                mPopupWindow.dismiss();
                //二维码分享
                if (qrCardPopupWindow == null) {
                    qrCardPopupWindow = new QrCardPopupWindow(context, isMyInfo);
                    qrCardPopupWindow.showPopupWindow(mCard);
                } else {
                    qrCardPopupWindow.showPopupWindow(mCard);
                }
            }

            @Override
            public void shareSMS() {
                // Each channel passes its own request code to shareTo; SMS, more and email use
                // different codes.
                emailOrSmsShare.shareTo(101, mCard);
            }

            @Override
            public void shareEmail() {
                // Email sharing goes ahead only when the storage permission check passes.
                if (permissionUtil.commonCheckStoragePermission((MCBaseActivity) context, "分享名片")) {
                    emailOrSmsShare.shareTo(103, mCard);
                }
            }

            @Override
            public void shareMore() {
                emailOrSmsShare.shareTo(102, mCard);
            }
        });

        TextView tvCancelShare = mLayout.findViewById(R.id.share_pop_cancel);
        tvCancelShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initPopWindow();
    }

    /**
     * 初始化PopWindow
     */
    private void initPopWindow() {
        // The final true makes the popup focusable, so it takes key events such as back.
        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set so that touches outside the popup can close it.
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        mMatte = new View(context);
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMatte.setBackgroundColor(context.getResources().getColor(R.color.common_translucence));
        // The matte starts hidden and only becomes visible in showWindow.
        mMatte.setVisibility(View.GONE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                // Covers dismissals made by the PopupWindow itself, such as an outside touch,
                // which do not pass through dismiss().
                mMatte.setVisibility(View.INVISIBLE);
            }
        });
        mMatte.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // When the context is not an Activity, the matte is never attached.
        if (context instanceof Activity)
            ((Activity) context).addContentView(mMatte, mParams);
        //监听菜单的返回事件
        mLayout.setFocusable(true);
        mLayout.setFocusableInTouchMode(true);
        mLayout.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false even after dismissing, so the back key is not consumed and still
                // reaches the other handlers.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }

                }
                return false;
            }
        });
        // Called from the constructor path, so building an instance shows the panel at once.
        showWindow();
    }

    /**
     * 设置参数
     */
    public void setData(ModCard mCard) {
        this.mCard = mCard;
    }

    /**
     * 展示弹出框
     */
    public void showWindow() {
        mMatte.setVisibility(View.VISIBLE);
        // The matte is only used as the anchor for the window token; the popup sits at the bottom
        // center of the screen.
        mPopupWindow.showAtLocation(mMatte, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    /**
     * popWindow消失
     */
    public void dismiss() {
        mPopupWindow.dismiss();
        // Hides the matte directly as well as through the dismiss listener.
        mMatte.setVisibility(View.INVISIBLE);
    }


}
