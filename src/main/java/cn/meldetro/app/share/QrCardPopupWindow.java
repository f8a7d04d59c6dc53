/*
 * Shows a centered popup with a contact card's logo, name, duty and company, plus a QR image
 * fetched from the server, and lets the user save or share a rendered snapshot of it. The
 * constructor builds the views, a translucent full-screen matte placed behind the popup, and the
 * inner PopupWindow that is actually displayed. showPopupWindow then stores the card, fills the
 * views and shows both the matte and the window. The QR image arrives through a chain: getQrcode
 * sends addShareCard, doHttpBack hands a successful result to a background thread, and
 * getQrcodeValue fetches the bitmap there and posts it back to the UI thread.
 */
package cn.meldetro.app.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.contacts.addfriends.AddFriendsActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.app.simple.record.EditRecordActivity;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.models.RtShare;
import cn.meldetro.ctrl.util.ImgUtils;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Although the class extends PopupWindow, the window that appears is the separate mPopupWindow
 * built in initView; this object itself is never shown here, and the context is cast to
 * MCBaseActivity throughout.
 */
public class QrCardPopupWindow extends PopupWindow implements View.OnClickListener {
    public Context mContext;
    private View mLayout;
    private PopupWindow mPopupWindow;
    private View mAllLayout;
    private View matte;
    /**
     * Selects whether the logo comes from the user's own record (true) or from the card itself
     * (false).
     */
    private boolean isMyInfo = false;//是不是自己的名片
    private ImageView logo;
    private TextView mName;
    private TextView mPosition;
    private TextView mCompany;
    private ImageView mQRImageView;
    private TextView mShareWeiXin;
    private TextView mSaveLoad;
    private ModCard mCard;
    /**
     * Holds the snapshot of mAllLayout taken on a button click, so that saveImage can read it
     * afterwards.
     */
    private Bitmap mBitmap;
    LinearLayout progressBar;
    /**
     * Created on the first successful share response and reused for later fetches.
     */
    private GetQrcode getQrcode;

    private TextView mAdd;//添加名片
    private DisplayImageOptions homeUseOption;

    public QrCardPopupWindow(Context context, boolean isMyInfo) {
        super(context);
        this.mContext = context;
        this.isMyInfo = isMyInfo;
        initView();
    }


    public void initView() {
        mLayout = LayoutInflater.from(mContext).inflate(R.layout.view_card_qrcode_dialog_layout, null);
        mAllLayout = mLayout.findViewById(R.id.all_view);

        logo = (ImageView) mLayout.findViewById(R.id.qrcode_contact_item_logo_iv);
        mName = (TextView) mLayout.findViewById(R.id.qrcode_group_item_name);
        mPosition = (TextView) mLayout.findViewById(R.id.qrcode_group_item_second);
        mCompany = (TextView) mLayout.findViewById(R.id.qrcode_group_item_third);
        mQRImageView = (ImageView) mLayout.findViewById(R.id.card_qrcode_contact_qr_imageview);
        progressBar = (LinearLayout) mLayout.findViewById(R.id.card_qrcode_loading);
        mShareWeiXin = (TextView) mLayout.findViewById(R.id.qrcode_weixin_friend);
        mSaveLoad = (TextView) mLayout.findViewById(R.id.qrcode_save_picture);
        mAdd = (TextView) mLayout.findViewById(R.id.add_myCenter_image);

        mSaveLoad.setOnClickListener(this);
        mShareWeiXin.setOnClickListener(this);


        // The matte covers the whole activity content in a translucent color under the popup, and
        // tapping it dismisses the popup.
        matte = new View(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        matte.setBackgroundColor(mContext.getResources().getColor(R.color.common_translucence));
        matte.setVisibility(View.GONE);
        matte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    matte.setVisibility(View.INVISIBLE);
                }
            }
        });

        // addContentView needs an Activity. With any other context the matte is never attached,
        // although its visibility is still toggled.
        if (mContext instanceof Activity) {
            ((Activity) mContext).addContentView(matte, params);
        }

        // The inner window wraps its content and is focusable, so the back key and outside taps
        // can dismiss it.
        mPopupWindow = new PopupWindow(mLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        mPopupWindow.setFocusable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));

        // Runs on every dismissal, whatever triggered it. It undoes what showPopupWindow set: the
        // status bar turns white again on AddFriendsActivity and the matte is hidden.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mContext instanceof AddFriendsActivity) {
                    ((MCBaseActivity) mContext).setStatusBar(Color.parseColor("#ffffff"));
                }
                matte.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 显示pop
     *
     * @param card
     */
    public void showPopupWindow(ModCard card) {
        // mCard is set before initData because initData and the QR request both read it.
        mCard = card;
        initData();
        if (mContext instanceof AddFriendsActivity) {
            ((MCBaseActivity) mContext).setStatusBar(Color.parseColor("#bfbfbf"));
        }
        matte.setVisibility(View.VISIBLE);
        mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
    }

    public void initData() {
        // The add-card link is hidden first so that it does not carry over from an earlier
        // showing. Only the own-card branch without a card image makes it visible again.
        mAdd.setVisibility(View.GONE);
        if (mCard != null) {
            progressBar.setVisibility(View.VISIBLE);
            if (isMyInfo) {//自己名片需要特殊处理
                // For the user's own card, the logo is the image of the record whose id is the
                // user's recordcardid. If that record is missing or has no cardurl, the logo is
                // cleared and an underlined link appears that dismisses the popup and opens
                // EditRecordActivity for that record.
                ModPersonal myInfo = InfoUtil.getMyInfo(((MCBaseActivity) mContext).mcApp);
                ModRecord myRecord = ((MCBaseActivity) mContext).mcApp.localDB.uiGetRecordById(myInfo.recordcardid);
                if (myRecord != null && !TextUtils.isEmpty(myRecord.cardurl)) {
                    ImageLoaderHelper.getInstance().loadImageRotate(mContext, myRecord.cardurl, logo);
                } else {
                    logo.setImageDrawable(null);
                    //显示添加名片，点击添加名片界面
                    String string = "<u>" + "添加名片+" + "</u>";
                    mAdd.setText(Html.fromHtml(string));
                    mAdd.setVisibility(View.VISIBLE);
                    mAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                                matte.setVisibility(View.INVISIBLE);
                            }
                            EditRecordActivity.gotoRecordActivity((MCBaseActivity) mContext, myInfo.recordcardid, myInfo.recordcardid, 0);
                        }
                    });
                }
            } else {
                setLogoImage(mCard);
            }

            mName.setText(mCard.name);
            // When only the company is present, it moves up into the position line and the company
            // line is hidden. Otherwise duty and coname are shown as they are, even when empty.
            if (TextUtils.isEmpty(mCard.duty) && !TextUtils.isEmpty(mCard.coname)) {//duty为空，只有coname
                mCompany.setVisibility(View.GONE);
                mPosition.setText(mCard.coname);
            } else {

                mPosition.setText(mCard.duty);
                mCompany.setText(mCard.coname);
            }
            // The QR request starts only when a card is set, and progressBar stays visible until
            // the response is handled.
            getQrcode();
        }
    }

    /**
     * 重新刷新二维码
     */
    private void getQrcode() {
        ((MCBaseActivity) mContext).mcApp.httpUtil.addShareCard(mCard.cid, 1, new SameExecute.HttpBack<RtShare>() {
            @Override
            public void onHttpBack(RtShare obj, int requestID, String err) {
                doHttpBack(obj);
            }
        });
    }

    /**
     * 回调
     *
     * @param rt
     */
    private void doHttpBack(final RtShare rt) {

        // A result of 0 counts as success. The image fetch then runs on a new thread because
        // getQrcodeValue waits for requestPost to return the bitmap, which must not happen on the
        // UI thread.
        if (rt != null && rt.result == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getQrcodeValue(rt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            ((MCBaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    mQRImageView.setVisibility(View.INVISIBLE);
                    Toast.makeText(mContext, "获取小程序码失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    private void getQrcodeValue(RtShare val) {
        // Runs on the worker thread. A null bitmap from requestPost is reported as a failure, on
        // the UI thread like a success.
        if (getQrcode == null) {
            getQrcode = new GetQrcode(mContext);
        }
        final Bitmap image = getQrcode.requestPost(val);
        ((MCBaseActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                if (image != null) {
                    mQRImageView.setVisibility(View.VISIBLE);
                    mQRImageView.setImageBitmap(image);
                } else {
                    mQRImageView.setVisibility(View.INVISIBLE);
                    ((MCBaseActivity) mContext).showShortToast("获取小程序码失败");
                }

            }
        });


    }

    @Override
    public void onClick(View view) {
        // Both buttons first render mAllLayout to a bitmap. Saving then checks storage permission,
        // while sharing also needs a network connection and an installed WeChat client, and shows
        // a dialog when WeChat is missing.
        switch (view.getId()) {
            case R.id.qrcode_save_picture://保存图片
                mBitmap = getViewBitmap(mAllLayout);
                if (mBitmap != null) {
                    requestPermission();
                } else {
                    ((MCBaseActivity) mContext).showShortToast(R.string.picture_save_fail);
                }
                break;
            case R.id.qrcode_weixin_friend://微信好友
                // A return value of 0 from getNetAvailable is treated as no network.
                if (UsefulApi.getNetAvailable(mContext) != 0) {
                    if (ShareToWechat.checkWXIsInstalled(mContext)) {
                        mBitmap = getViewBitmap(mAllLayout);
                        if (mBitmap != null) {
                            new ShareToWechat((MCBaseActivity) mContext).shareImageToWeixin(mBitmap);
                        } else {
                            Toast.makeText(mContext, "分享失败！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ((MCBaseActivity) mContext).showDialog(R.string.carddetail_activity_rightselect_saved_to_contacts_title,
                                R.string.carddetail_activity_rightselect_saved_to_contacts_no_weixinapp,
                                R.string.carddetail_activity_rightselect_saved_to_contacts_sure, null);
                    }
                } else {
                    Toast.makeText(mContext, "无网络", Toast.LENGTH_SHORT).show();

                }
                break;

            default:
                break;
        }
    }

    /**
     * Draws the view into an offscreen bitmap at a fixed 323 x 480 dp, whatever size it has on
     * screen. The caching flag, cache background color and alpha are saved and overridden first so
     * the capture is opaque. Returns null for a null view or when no drawing cache can be built.
     */
    private Bitmap getViewBitmap(View view) {
        Bitmap bitmap = null;
        if (null == view) {
            return bitmap;
        }
        view.clearFocus();
        view.setPressed(false);

        // get view drawing cache property
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        float alpha = view.getAlpha();
        view.setAlpha(1.0f);

        // A nonzero saved background color means an existing cache was drawn over that color, so
        // that cache is discarded and rebuilt with the cleared color.
        if (color != 0) {
            view.destroyDrawingCache();
        }

        // The same dp values are used for measure and layout, so the laid-out bounds match the
        // exactly measured size.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(AppUtil.dip2px(mContext, 323), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(AppUtil.dip2px(mContext, 480), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, AppUtil.dip2px(mContext, 323), AppUtil.dip2px(mContext, 480));

        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();

        if (cacheBitmap == null) {
            return bitmap;
        }
        // The cache is copied because destroyDrawingCache below releases the cache bitmap.
        bitmap = Bitmap.createBitmap(cacheBitmap);

        // restore property
        view.setAlpha(alpha);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    private void requestPermission() {
        // Storage permissions are requested at runtime from API 23, while below that they are
        // granted at install and the image is saved at once. When permission is missing, this
        // method only makes the request, with request code 1, and saves nothing.
        if (Build.VERSION.SDK_INT >= 23) {//获得读写权限（23及以上）
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(mContext, perms)) {//有权限

                saveImage();
            } else {
                EasyPermissions.requestPermissions((MCBaseActivity) mContext, "保存图片需要读取sd卡的权限", 1, perms);
            }
        } else {//23以下

            saveImage();
        }
    }



    private void saveImage() {
        // Both success and failure are reported with a toast, and the bitmap saved is the one
        // captured on the last click.
        if (ImgUtils.saveImageToGallery(mContext, mBitmap)) {
            Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "保存图片失败", Toast.LENGTH_SHORT).show();
        }
    }


    private void setLogoImage(ModCard card) {
        String logoUrl;
        final boolean isLocalPath;
        // Without a logopic, the URL comes from UploadPictureTool and is treated as a local path;
        // otherwise ModCard.getLogoUrl supplies it. This flag decides how onLoadingComplete
        // rotates the loaded bitmap.
        if (TextUtils.isEmpty(card.logopic)) {//no logo
            isLocalPath = true;
            logoUrl = UploadPictureTool.setLogoImage(((MCBaseActivity) mContext).mcApp, card);
        } else {//he has a logo
            isLocalPath = false;
            logoUrl = ModCard.getLogoUrl(card);
        }
        // The display options are built once and reused for later loads and for the fallback load.
        if (homeUseOption == null)
            homeUseOption = ImageLoaderUtil.getListOptions();
        ImageLoader.getInstance().displayImage(logoUrl, logo, homeUseOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure the UploadPictureTool URL is loaded once more without a listener, so
                // no rotation is applied to this fallback.
                String logoUrl = UploadPictureTool.setLogoImage(((MCBaseActivity) mContext).mcApp, card);
                ImageLoader.getInstance().displayImage(logoUrl, logo, homeUseOption);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (isLocalPath) {
                    // A portrait local image is turned -90 degrees into landscape, so 300 x 500
                    // becomes 500 x 300. Landscape images are left as they are.
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
                    }
                } else {
                    int picstatus = card.picstatus.intValue();
                    // A picstatus of 2 selects the crop angle instead of the picture angle, and
                    // the angle is negated. With picstatus 2 and piccutangle 90, the bitmap is
                    // rotated by -90; an angle of 0 skips rotation.
                    int degree = -(picstatus != 2 ? card.picangle.intValue() : card.piccutangle.intValue());
                    if (degree != 0) {
                        bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, degree);
                    }
                }
                logo.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

}
