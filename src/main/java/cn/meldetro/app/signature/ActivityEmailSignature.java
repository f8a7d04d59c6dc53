/*
 * Builds an email-signature image from the user's own card, then lets them save it and send it by
 * email. initData copies the personal info into mCard and looks up the local record. It then asks
 * the server to share the card; a good reply yields a QR code bitmap, and the record's card image
 * is loaded into the logo view. When that load completes, the offscreen share_image layout is
 * filled, measured and drawn to a bitmap, which is shown in a background sized to the screen. Any
 * failed step switches to an empty view whose refresh restarts the request.
 */
package cn.meldetro.app.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.share.EmailOrSmsShare;
import cn.meldetro.app.share.GetQrcode;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.models.RtShare;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.CommonTopView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 创建邮箱签名
 */
public class ActivityEmailSignature extends MCBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Card data printed on the signature, filled from personalInfo by personalToCard and later
     * handed to the email share.
     */
    private ModCard mCard = new ModCard();
    private ModPersonal personalInfo = new ModPersonal();
    private ModRecord record = new ModRecord();
    private CommonTopView mTopView;
    private RelativeLayout mMainView;
    private TextView mTextViewSavePic;
    private TextView mTextViewTutorial;
    private TextView name, company, duty, duty1, duty2;
    private ImageView qrcodeImage;
    private ImageView logo;
    private ImageView pic;
    private LinearLayout background;
    private GetQrcode getQrcode;
    /**
     * Root of the signature layout; it is never placed on screen and is only drawn to a bitmap.
     */
    private View share_image;
    /**
     * qrImage holds the QR code from GetQrcode. SignaturtBitmap is the rendered signature that is
     * both previewed and saved; when it is null, the save button shows a failure toast instead.
     */
    private Bitmap qrImage, SignaturtBitmap, bm;
    private EmptyView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_signature);
    }

    @Override
    public void initViews() {
        initTopViews();
        mMainView = findViewById(R.id.main_layout);
        // Inflated with a null parent, so this view tree is never attached or laid out by the
        // window, and getSignatureBitmap has to measure and lay it out by hand.
        share_image = LayoutInflater.from(this).inflate(R.layout.email_signature, null).findViewById(R.id.share_image);
        qrcodeImage = share_image.findViewById(R.id.qrcode);
        logo = share_image.findViewById(R.id.logo_image);
        name = share_image.findViewById(R.id.name);
        duty = share_image.findViewById(R.id.duty);
        duty1 = share_image.findViewById(R.id.duty1);
        duty2 = share_image.findViewById(R.id.duty2);
        company = share_image.findViewById(R.id.company);
        pic = findViewById(R.id.signature_pic);
        background = findViewById(R.id.bg);

        mTextViewTutorial = findViewById(R.id.signature_tutorial);
        mTextViewTutorial.setOnClickListener(this);

        mTextViewSavePic = findViewById(R.id.signature_save_pic);
        mTextViewSavePic.setOnClickListener(this);

        mEmptyView = findViewById(R.id.email_signature_empty);
        // The loading state stays until setSignatureView shows the preview or setEmptyVisible
        // replaces it with the error view.
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoadingView();
    }

    @Override
    public void initData() {
        personalInfo = InfoUtil.getMyInfo(mcApp);
        // personalToCard reads personalInfo, so it must come after the line above; the record
        // looked up next supplies the logo URL used in getQrcodeValue.
        personalToCard();
        record = mcApp.localDB.uiGetRecordById(personalInfo.recordcardid);
        createSigntureView();
    }

    /**
     * 设置签名背景
     */
    private void setSignatureView() {
        // Reads the size measured in getSignatureBitmap, so this must run after that call.
        int postWidth = share_image.getMeasuredWidth();
        int postHeight = share_image.getMeasuredHeight();
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // widthPy is the scale that fits the signature into the screen width less 18dp on each
        // side. For example, a 1080 px screen, dip2px(18) = 54 and an 800 px wide signature give
        // widthPy = (1080 - 108) / 800 = 1.215. A 200 px tall signature and dip2px(15) = 45 then
        // give bgHeight = 243 + 90 = 333.
        double widthPy = (dm.widthPixels - AppUtil.dip2px(this, 18) * 2) / (double) postWidth;
        // 背景高度为按屏幕宽度缩放后的签名图高度加上下各15dp边距
        int bgHeight = (int) (postHeight * widthPy + 2 * AppUtil.dip2px(this, 15));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) background.getLayoutParams();
        layoutParams.height = bgHeight;
        background.setLayoutParams(layoutParams);

        pic.setImageBitmap(SignaturtBitmap);
        // Shows the preview and hides the loading view.
        mMainView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void initTopViews() {
        //初始化头部的布局
        mTopView = findViewById(R.id.top_view);
        mTopView.setGoBackVisible(true);
        mTopView.setTitle(R.string.signature_title);
    }

    /**
     * 请求二维码接口并获取二维码图片及用户公司logo
     *
     * @param share
     */
    private void getQrcodeValue(RtShare share) {
        if (null == getQrcode) {
            getQrcode = new GetQrcode(this);
        }
        // requestPost returns the QR bitmap directly; a null result is only caught later, in
        // onLoadingComplete, which then shows the empty view.
        qrImage = getQrcode.requestPost(share);
        // Without a local record, the logo URL is the empty string.
        String cardURl = record != null ? record.cardurl : "";
        getLogo(cardURl);
    }

    private void getLogo(String cardURl) {
        ImageLoader.getInstance().displayImage(cardURl, logo, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed logo download aborts the whole signature, not just the logo.
                setEmptyVisible();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // Moves to the UI thread because the views below are changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != qrImage) {
                            SignaturtBitmap = getSignatureBitmap(qrImage, loadedImage);
                            if (null != SignaturtBitmap) {
                                setSignatureView();
                            }
                            // The save button is enabled whenever a QR code exists, whether or not
                            // the rendered bitmap came back null.
                            mTextViewSavePic.setEnabled(true);
                            mTextViewSavePic.setBackground(getResources().getDrawable(R.drawable.common_blue_button_selector));
                        } else {
                            setEmptyVisible();
                        }
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 加载签名，添加二维码，logo和名片信息
     */
    private void createSigntureView() {
        // Without a network, the error view is shown at once and no request is sent.
        if (!UsefulApi.isNetAvailable(ActivityEmailSignature.this)) {
            setEmptyVisible();
            return;
        }
        // Only a non-null reply whose result is 0 goes on to fetch the QR code; anything else
        // shows the error view.
        mcApp.httpUtil.addShareCard(mCard.cid, 1, new SameExecute.HttpBack<RtShare>() {
            @Override
            public void onHttpBack(RtShare rtShare, int code, String msg) {
                if (null == rtShare || 0 != rtShare.result) {
                    setEmptyVisible();
                } else {
                    getQrcodeValue(rtShare);
                }
            }
        });
    }

    /**
     * Fills share_image with the QR code, logo, name, duty and company, then renders it offscreen.
     * It returns the view's own drawing-cache bitmap rather than a copy.
     */
    private Bitmap getSignatureBitmap(Bitmap qr, Bitmap logoBt) {
        // A null logo leaves whatever the logo view already shows.
        if (logoBt != null) {
            logo.setImageBitmap(logoBt);
        }
        qrcodeImage.setImageBitmap(qr);
        name.setText(mCard.name);

        String sub1;
        String sub2 = "";
        if (!TextUtils.isEmpty(mCard.duty)) {
            duty.setVisibility(View.VISIBLE);
            // Duty is laid out in one of three ways. Any Latin letter keeps it whole on one line,
            // and text of 12 characters or fewer also stays whole. Longer text is split on
            // whitespace into a first word (duty1) and the rest (duty2).
            Pattern pattern = Pattern.compile("[a-zA-Z]");
            Matcher m = pattern.matcher(mCard.duty);
            boolean b2 = m.find();
            if (b2) {
                duty.setText(mCard.duty);
            } else {
                if (mCard.duty.length() <= 12) {
                    duty.setText(mCard.duty);
                } else {
                    // For example, 销售部 华东区 高级客户经理 (14 characters) gives duty1 销售部 and duty2 华东区
                    // 高级客户经理 with a trailing space.
                    String[] dutyWords = mCard.duty.split("\\s+");
                    for (int i = 1; i < dutyWords.length; i++) {
                        sub2 = sub2 + dutyWords[i] + " ";
                    }
                    sub1 = dutyWords[0];
                    // A long duty without whitespace splits into one element, so it stays whole in
                    // the single duty line.
                    if (dutyWords.length >= 2) {
                        duty.setVisibility(View.GONE);
                        duty1.setVisibility(View.VISIBLE);
                        duty2.setVisibility(View.VISIBLE);
                        duty1.setText(sub1);
                        duty2.setText(sub2);
                    } else {
                        duty.setText(sub1);
                    }
                }
            }
        } else {
            // With no duty, all three duty lines are hidden.
            duty.setVisibility(View.GONE);
            duty1.setVisibility(View.GONE);
            duty2.setVisibility(View.GONE);

        }
        company.setText(mCard.coname);
        share_image.setDrawingCacheEnabled(true);
        // UNSPECIFIED mode lets share_image take whatever size its content asks for, since no
        // parent constrains it. That measured size is then used for layout, for the drawing cache
        // and later by setSignatureView.
        final int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(176,
                View.MeasureSpec.UNSPECIFIED);
        share_image.measure(measureSpecWidth, measureSpecHeight);
        share_image.layout(0, 0, share_image.getMeasuredWidth(), share_image.getMeasuredHeight());
        share_image.buildDrawingCache();
        return share_image.getDrawingCache();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signature_save_pic: // 保存签名图片
                // Proceeds only when the storage permission check returns true.
                if (permissionUtil.commonCheckStoragePermission(this, this.getResources().getString(R.string.signature_save_pic_btn))) {
                    // Disabled while writing and re-enabled at the end, on both the share path and
                    // the toast path.
                    mTextViewSavePic.setEnabled(false);
                    // 先保存到手机中，再通过邮件分享图片文件
                    if (SignaturtBitmap != null) {
                        String name = getResources().getString(R.string.signature);// 签名图片文件名
                        name += ".png";
                        // The file name is the localized signature string plus .png, placed where
                        // UploadPictureTool puts downloaded pictures.
                        File file = UploadPictureTool.getDownPicFile(mcApp, name);
                        FileOutputStream b;
                        try {
                            b = new FileOutputStream(file);
                            // PNG is lossless, so the quality value of 100 does not change the
                            // output.
                            SignaturtBitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
                            b.flush();
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //通过邮件分享来操作
                        EmailOrSmsShare emailOrSmsShare = new EmailOrSmsShare(this, mCard);
                        emailOrSmsShare.telFriendsByEmail(file, 2);
                    } else {
                        showShortToast(R.string.signature_pic_save_failed);
                    }
                    mTextViewSavePic.setEnabled(true);
                }
                break;
            case R.id.signature_tutorial: // 签名教程
                Intent mIntent = new Intent(this, ActivitySignatureTutorial.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 将个人名片转换为个人名片社交录对象
     */
    public void personalToCard() {
        // With no personal info, mCard keeps the values it already has.
        if (personalInfo != null) {
            mCard.name = personalInfo.name;
            mCard.duty = personalInfo.duty;
            mCard.coname = personalInfo.coname;
            mCard.email1 = personalInfo.email;
            mCard.mobile1 = personalInfo.mobile;
            mCard.weixin = personalInfo.weixin;
            mCard.qq = personalInfo.qq;
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }


    /**
     * Called from HTTP and image-loader callbacks, so the view change is posted to the UI thread;
     * the refresh action reruns createSigntureView from the start.
     */
    private void setEmptyVisible() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyView.setVisibility(mMainView, SignaturtBitmap, R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                    @Override
                    public void doRefresh() {
                        createSigntureView();
                    }
                }, true);
            }
        });

    }

    //申请权限结果返回处理
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows a dialog, its message formatted with the save button's
        // label.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            permissionUtil.showPermanentlyDialog(this, String.format(getResources().getString(R.string.permission_need_external),
                    getResources().getString(R.string.signature_save_pic_btn)));
        }
    }
}
