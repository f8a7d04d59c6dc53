/*
 * Drives a business-card capture screen that takes photos with a CameraView or picks them from an
 * album, shows each result for review, and hands saving and uploading to a SaveUpphotoImp that
 * reports back through saveCard and uploadCard. The int field CameraType, read from the launching
 * Intent, decides which buttons appear, how the close button behaves, and what exitCamera returns
 * to the caller or opens next. A shot moves the screen from the shooting layout (buttonShowCamera)
 * to the review layout (buttonShowHide). mSaving stays true from the shutter press until saveCard
 * runs, and while it is true the finish, next, back-side, retake and back actions are blocked.
 * isVerso marks that the front of the current card has been uploaded and its back is being shot. A
 * nested SlowDlg shows at most one network notice per screen, triggered either by a ping answer or
 * by a 3000 delay.
 */
package cn.meldetro.app.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.baselibrary.CameraView;
import cn.meldetro.app.camera.baselibrary.SaveUpphotoImp;
import cn.meldetro.app.camera.baselibrary.Savephoto;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.historycard.HistoryCardActivity;
import cn.meldetro.app.main.ActivityNewCardList;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.BitmapApi;
import cn.meldetro.ctrl.api.UploadPictureOnce;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.ModCardList;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.ButtonBlockUtil;
import cn.meldetro.ctrl.util.DialogQueue;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.RomUtils;
import cn.meldetro.module.view.BitmapImageView;

import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/*
 * 拍照Activity
 *
 * */
public class ActivityCamera extends MCBaseActivity implements View.OnClickListener, DefineFace, Savephoto, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Intent extra keys: DEL_CARD carries a card whose photo is being replaced, PIC_NUM and
     * PIC_PATH go back in result Intents, and ATTACHMENT_LIST returns the attachments added on
     * this screen.
     */
    public final static String DEL_CARD = "DEL_CARD";
    public final static String PIC_NUM = "PIC_NUM";
    public final static String PIC_PATH = "picturePath";
    public static final String ATTACHMENT_LIST = "LIST";

    /**
     * Extra keys for how many attachments the card already has and for the cap. With the defaults
     * 0 and 7, the album and next buttons refuse once pic_num reaches 7.
     */
    public static final String ATTACHMENT_DEFAULT_COUNT = "attachment_count";
    public static final String ATTACHMENT_MAX_COUNT = "attachment_max_count";

    /**
     * Values of the int CameraType and IntentType fields. They select layouts in buttonShowHide
     * and buttonShowCamera, the close-button branch in onClick, and the result built by
     * exitCamera.
     */
    public static final int COMMON = 0, BACK = 1, HISTORY = 3, ATTACHMENT = 4;
    public static final int MANUALINPUTFRONT = 5, MANUALINPUTBACK = 6;
    public final static int COMMON_RETAKE = 7;
    public final static int COMMON_RETAKE_FRONT = 9;

    /**
     * Result codes passed to setResult by exitCamera for the manual-input front, manual-input back
     * and retake-front flows.
     */
    public final static int MIFRONTRECODE = 2001;
    public final static int MIBACKRECODE = 2002;
    public final static int COMMONFRONTCODE = 2005;

    private final static int REQUEST_CAMERA_PERMISSION = 1;//相机权限请求码

    public enum CameraType {COMMON, FRONT, BACK, HISTORY, COMMON_RETAKE}

    private static final String FRAGMENT_DIALOG = "dialog";

    /**
     * Set after the back-side button uploads the front, so the next capture is saved as the back
     * of the same card; retake, close and label text branch on it. upTakePhotoToNext clears it.
     */
    private boolean isVerso = false;

    private FirstShowCameraPersonInfoDialog showCameraPersonInfoDialog;

    /**
     * IntentType is only compared with HISTORY, to skip the personal-info prompt. CameraType
     * drives everything else and may be promoted to COMMON_RETAKE in initData.
     */
    public int IntentType = COMMON;
    public int CameraType = COMMON;//0 是正常拍照
    public boolean isFromRecord = false;
    /**
     * oldCard is passed to every save as the card being extended or replaced. delCard is set only
     * in the retake case and is passed with each upload.
     */
    protected ModCard oldCard = null, delCard = null;
    /**
     * bm holds the bitmap of the previous capture so the next capture can recycle it; nowBm is the
     * album bitmap currently displayed.
     */
    protected Bitmap bm = null, nowBm = null;

    /**
     * pic_num counts cards handed to Uploadphoto and is checked against the attachment cap.
     * shoot_num counts front-side shutter presses and album picks and is shown on the finish
     * button.
     */
    protected int pic_num = 0;
    protected int shoot_num = 0;

    protected TextView take_ib;
    protected TextView retake_btn;
    protected TextView close_btn;
    private TextView take_verso;
    private TextView camera_next;
    protected BitmapImageView showimage_iv;

    /**
     * Updated by SlowDlg from the ping result and forwarded to savephoto.
     */
    protected UploadPictureOnce.PingType mPingType = UploadPictureOnce.PingType.FAST;
    /**
     * mSaving is true from the shutter press until saveCard runs. mTaking is true only until
     * onPictureTaken, so retake cannot interrupt a capture still in progress.
     */
    protected boolean mSaving = false;
    protected boolean mTaking = false;
    /**
     * When true, base_onPictureTaken saves albumPhotoBitMap instead of camera bytes. exitCamera
     * then builds a result even without newCard, and the front/back return flows record source 2.
     */
    public boolean albumPhoto = false;//true:所选图片是从相册选取
    public Bitmap albumPhotoBitMap;
    /**
     * Attachments created by saveCard in ATTACHMENT mode. modAttachment is the latest one, which
     * deletePic removes again on retake.
     */
    protected List<ModCardAttachment> modAttachmentArray = new ArrayList<>();

    private ModCardAttachment modAttachment;
    private int mDefaultAttachmentCount = 0;
    private int mMaxAttachmentCount = 7;

    private CommonAlertDialog dialogLimits;

    protected CameraView showsf_sv;
    private FocusImageView mfocusView;

    private RelativeLayout pai_tip_ll;

    /**
     * True while a captured or picked image is under review; onResume then does not restart the
     * live preview.
     */
    protected boolean isPreview = false;

    private TextView album_btn;
    private TextView finish_btn;

    private ProgressBar mProgressBar;

    public SaveUpphotoImp savephoto;
    private String TAG = "ActivityCameraTag";

    /**
     * Permission codes passed to permissionUtil. On some ROMs checkAllPermissions splits the first
     * one off for a camera probe.
     */
    private int code[] = {7, 2, 1};
    private String picturePath;

    private DashedLine dotted_line;

    /**
     * zrotation maps the device orientation to -90, 0 or 90, as computed in
     * startOrientationChangeListener.
     */
    int zrotation = 0;
    int arotation = 0;

    /**
     * Card produced by the last save, null until saveCard runs. In COMMON mode exitCamera may
     * replace it with the card loaded from the local database.
     */
    private ModCard newCard;
    /**
     * Cards built from a multi-photo album pick; exitCamera merges them with savephoto's card ids.
     */
    List<ModCard> allmModcard;
    private OrientationEventListener mOrEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_lib);
        // savephoto gets this activity as its Savephoto callback. The SlowDlg constructor itself
        // starts the ping and the 3000 delay, so the object need not be stored.
        savephoto = new SaveUpphotoImp(mcApp, this);
        new SlowDlg(this);
    }

    @Override
    public void initViews() {
        mfocusView = findViewById(R.id.focusImageView);
        take_ib = findViewById(R.id.camera_take_ib);
        close_btn = findViewById(R.id.camera_close_btn);
        retake_btn = findViewById(R.id.camera_retake_btn);
        showsf_sv = findViewById(R.id.camera);
        showimage_iv = findViewById(R.id.camera_showimage_iv);
        take_verso = findViewById(R.id.take_verso);
        pai_tip_ll = findViewById(R.id.pai_tip);
        dotted_line = findViewById(R.id.dotted_line);
        mProgressBar = findViewById(R.id.camera_loading);

        ImageView pai_tipimage = findViewById(R.id.pai_tipimage);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pai_tipimage.getLayoutParams();
        // The tip image width scales with the screen: 6% of the pixel width goes through dip2px.
        // For example, a 1080-pixel-wide screen passes 64.8.
        params.width = ScreenUtil.dip2px((float) (getResources().getDisplayMetrics().widthPixels * 0.06));

        pai_tipimage.setLayoutParams(params);

        // The focus view and callback are attached here, before onResume starts the camera, so
        // focus feedback and picture callbacks reach this activity.
        showsf_sv.setFocusView(mfocusView);
        album_btn = findViewById(R.id.camera_album);
        finish_btn = findViewById(R.id.camera_finish);
        camera_next = findViewById(R.id.camera_next);
        showsf_sv.addCallback(mCallback);
    }

    @Override
    public void initData() {
        showCameraPersonInfoDialog = new FirstShowCameraPersonInfoDialog(mcApp);
        // A DEL_CARD extra in COMMON mode turns the session into a retake of that card. Otherwise
        // an optional "card" extra becomes oldCard, so saves extend that card.
        oldCard = (ModCard) getIntent().getSerializableExtra(DEL_CARD);
        IntentType = getIntent().getIntExtra("IntentType", COMMON);
        CameraType = getIntent().getIntExtra("CameraType", COMMON);
        isFromRecord = getIntent().getBooleanExtra("isFromRecord", false);
        if ((oldCard != null) && (CameraType == COMMON)) {
            CameraType = COMMON_RETAKE;
            delCard = oldCard;
        }
        if (oldCard == null) {
            oldCard = (ModCard) getIntent().getSerializableExtra("card");
        }
        mDefaultAttachmentCount = getIntent().getIntExtra(ATTACHMENT_DEFAULT_COUNT, 0);
        // The cap falls back to the field default of 7 when the extra is absent.
        mMaxAttachmentCount = getIntent().getIntExtra(ATTACHMENT_MAX_COUNT, mMaxAttachmentCount);
        take_ib.setOnClickListener(this);
        close_btn.setOnClickListener(this);
        retake_btn.setOnClickListener(this);
        finish_btn.setOnClickListener(this);
        album_btn.setOnClickListener(this);
        camera_next.setOnClickListener(this);
        take_verso.setOnClickListener(this);
        // Counters and the app's upload-failure counter are reset for each new session.
        pic_num = 0;
        buttonShowCamera();
        mcApp.other2.cameraUploadFailNum = 0;
        shoot_num = 0;
        startOrientationChangeListener();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checking on every start re-requests permissions after returning from elsewhere; onResume
        // starts the camera only once they are granted.
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while a shot is under review, so resuming does not replace the shown image with
        // a live preview.
        if (checkAllPermissions() && !isPreview) {
            showsf_sv.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera whenever the screen leaves the foreground; onResume starts it again.
        showsf_sv.stop();
    }

    @Override
    public void onDetachedFromWindow() {
        gcrecycle(bm);
        // nowBm is not recycled while mSaving is true, that is, while a save started in
        // base_onPictureTaken has not yet reported back through saveCard.
        if (!mSaving)
            gcrecycle(nowBm);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        // Stops the orientation listener enabled in initData.
        mOrEventListener.disable();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A hidden shutter button means a shot is under review, and its temp file is deleted
        // before leaving. While a save runs, back is ignored entirely.
        if (!take_ib.isShown()&&!mSaving){
            deletePic();
        }
        if (mSaving)
            return;
        // exitCamera sets any result and calls finish on every path; super then handles the back
        // press of the finishing activity.
        exitCamera();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_album: {
                // A true return means the personal-info prompt is showing, so the album is not
                // opened.
                if (showDialogWithoutPersonalInfo()){
                    return;
                }
                // Example: 5 existing attachments, a cap of 7 and 2 added here gives 5 + 2 >= 7,
                // so the limit dialog shows instead of the picker.
                if (CameraType == ATTACHMENT && mDefaultAttachmentCount + pic_num >= mMaxAttachmentCount) {
                    showDialog(R.string.card_attachment_max_title, R.string.card_attachment_max_text, R.string.common_text_ok, null);
                } else {
                    // 打开系统相册或自定义相册
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();

                    // 普通拍照且未拍反面时允许多选
                    option.multiSelect = (CameraType == COMMON && !isVerso);
                    option.multiSelectMaxCount = 10;
                    option.exitAlbum = 1;
                    // Request code 7 is matched in onActivityResult, which re-enables the album
                    // button disabled here.
                    PickImageActivity.start(this, 7, 1, option);
                    album_btn.setEnabled(false);// 防止快速点击
                }
                break;
            }
            case R.id.camera_close_btn:
                // exitCamera returns or opens what was saved, while a plain finish drops the
                // session. COMMON goes through exitCamera only once pic_num > 0, retake and
                // history only once the front is done, and ATTACHMENT always does.
                switch (CameraType) {
                    case COMMON_RETAKE: {
                        if (isVerso)
                            exitCamera();
                        else {
                            finish();
                        }
                        break;
                    }
                    case COMMON: {
                        if ((pic_num != 0)) {
                            exitCamera();
                        } else {
                            finish();
                        }
                        break;
                    }
                    case BACK:
                    case COMMON_RETAKE_FRONT:
                    case MANUALINPUTFRONT:
                    case MANUALINPUTBACK:
                        finish();
                        break;
                    case HISTORY:
                        if (isVerso) {
                            exitCamera();
                        } else {
                            finish();
                        }
                        break;
                    case ATTACHMENT:
                        exitCamera();
                        break;
                }
                break;
            case R.id.camera_finish:
                if (mSaving)
                    return;
                // The card counts only when it is a front outside the BACK flow. It is uploaded,
                // then exitCamera builds the result from newCard.
                if (newCard != null) {
                    if ((CameraType != BACK) && !isVerso) {
                        pic_num = pic_num + 1;
                    }
                    savephoto.Uploadphoto(newCard, delCard, CameraType, isVerso);
                    exitCamera();
                } else
                    Toast.makeText(this, "图片保存失败，请重新拍照!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.camera_retake_btn:
                if (mTaking || mSaving)
                    return;
                // Undoes the shot: hides the spinner, uncounts a front shot, deletes the temp
                // image, restarts the preview and restores the shooting layout.
                if (mProgressBar.isShown()) {
                    mProgressBar.setVisibility(View.GONE);
                }
                if (!isVerso) {
                    shoot_num = shoot_num - 1;
                }
                deletePic();
                reOpencamera();
                buttonShowCamera();
                break;
            case R.id.camera_next:
                if (mSaving)
                    return;

                if (CameraType == ATTACHMENT && mDefaultAttachmentCount + pic_num >= mMaxAttachmentCount) {
                    showDialog(R.string.card_attachment_max_title, R.string.card_attachment_max_text, R.string.common_text_ok, null);
                } else {
                    upTakePhotoToNext();
                }
                break;
            case R.id.camera_take_ib: {
                if (showDialogWithoutPersonalInfo()){
                    return;
                }
                // Ignored until the camera reports ready and while an earlier capture is still
                // saving. The layout switches to review at once, and onPictureTaken follows when
                // the camera delivers the data.
                if ((mSaving) || !showsf_sv.isCameraReady())
                    return;

                showsf_sv.takePicture();
                if (!isVerso) {
                    shoot_num++;
                }
                buttonShowHide();
                mSaving = true;
                mTaking = true;
                albumPhoto = false;
                break;
            }
            case R.id.take_verso: {
                if (mSaving)
                    return;
                // Uploads the front, then re-arms the camera for the back. oldCard becomes this
                // card, so the back capture's save receives it together with isVerso true.
                if (newCard != null) {
                    pic_num = pic_num + 1;
                    savephoto.Uploadphoto(newCard, delCard, CameraType, isVerso);
                    isVerso = true;
                    dotted_line.setVisibility(View.VISIBLE);
                    reOpencamera();
                    buttonShowCamera();
                    oldCard = newCard;
                } else {
                    Toast.makeText(this, "图片保存失败，请重新拍照!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Shows a two-button dialog and returns true when the user has no personal info and either the
     * first-run flag is set or the stored version differs from the phone info version; callers
     * then skip their action. HISTORY sessions never prompt.
     */
    public boolean showDialogWithoutPersonalInfo() {
        if (IntentType == HISTORY) {
            return false;
        }
        if (!InfoUtil.hasInfo(mcApp)
                && (showCameraPersonInfoDialog.getFirstValue()
                || showCameraPersonInfoDialog.getUpdateValue() != XmlHolder.getPhoneInfo().m_version)) {
            showDialog(null, getResources().getString(R.string.has_none_of_personal_info),
                    "继续拍名片", "前往完善",
                    new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            // The positive button opens the profile editor with request 1111 and
                            // closes the camera. The negative one stores false with the current
                            // version, so the prompt stays off until that version changes.
                            EditMyCenterActivity.goMyCenterActivity(ActivityCamera.this, 1111);
                            finish();
                        }
    
                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            showCameraPersonInfoDialog.initShared(false, XmlHolder.getPhoneInfo().m_version);
                            dialog.dismiss();
                        }
                    });
            return true;
        }
        return false;
    }
    
    //相机预览按钮
    private void buttonShowHide() {
        // Clears any animation attached to the four buttons before changing their visibility for
        // the review layout.
        isPreview = true;
        album_btn.setAnimation(null);
        finish_btn.setAnimation(null);
        retake_btn.setAnimation(null);
        close_btn.setAnimation(null);
        album_btn.setVisibility(View.INVISIBLE);
        finish_btn.setVisibility(View.VISIBLE);
        retake_btn.setVisibility(View.VISIBLE);
        close_btn.setVisibility(View.INVISIBLE);
        dotted_line.setVisibility(View.GONE);
        pai_tip_ll.setVisibility(View.GONE);
        take_ib.setVisibility(View.GONE);
        take_verso.setVisibility(View.GONE);
        camera_next.setVisibility(View.GONE);
        if (isVerso) {
            retake_btn.setText(R.string.retake_verso);
        } else {
            retake_btn.setText(R.string.retake);
        }
        // COMMON offers next and, for a front, the back-side button plus a finish label built from
        // shoot_num. HISTORY and COMMON_RETAKE offer the back-side button only for a front. Other
        // types show just finish and retake.
        switch (CameraType) {
            case COMMON: {
                camera_next.setVisibility(View.VISIBLE);
                if (isVerso) {
                    take_verso.setVisibility(View.GONE);
                } else {
                    take_verso.setVisibility(View.VISIBLE);
                    finish_btn.setText(String.format(getResources().getString(R.string.camera_confirm),
                            UploadPictureTool.getStrCount(mcApp, shoot_num)));
                }
                break;
            }
            case HISTORY:
                take_verso.setVisibility(View.VISIBLE);
                if (isVerso) {
                    take_verso.setVisibility(View.GONE);
                } else {
                    take_verso.setVisibility(View.VISIBLE);
                }
                break;
            case COMMON_RETAKE:
                take_verso.setVisibility(View.VISIBLE);

                if (isVerso) {
                    take_verso.setVisibility(View.GONE);
                }
                break;
            case ATTACHMENT:
                break;
        }
    }
    
    /**
     *点击相机拍摄按钮
     */
    private void buttonShowCamera() {
        // Restores the shooting layout and clears isPreview, which lets onResume restart the
        // camera.
        isPreview = false;
        album_btn.setAnimation(null);
        finish_btn.setAnimation(null);
        retake_btn.setAnimation(null);
        close_btn.setAnimation(null);
        take_ib.setVisibility(View.VISIBLE);
        album_btn.setVisibility(View.VISIBLE);
        finish_btn.setVisibility(View.INVISIBLE);
        retake_btn.setVisibility(View.GONE);
        close_btn.setVisibility(View.VISIBLE);
        dotted_line.setVisibility(View.VISIBLE);
        showimage_iv.setVisibility(View.GONE);
        pai_tip_ll.setVisibility(View.VISIBLE);

        take_verso.setVisibility(View.GONE);
        camera_next.setVisibility(View.GONE);
        // The guide line and tip are already visible from the defaults above, so BACK and
        // MANUALINPUTFRONT keep them. ATTACHMENT hides them unless the session came from a record.
        switch (CameraType) {
            case BACK:
                break;
            case MANUALINPUTFRONT:
                break;
            case MANUALINPUTBACK:
            case COMMON_RETAKE:
            case COMMON:
            case HISTORY:
            case COMMON_RETAKE_FRONT:
                dotted_line.setVisibility(View.VISIBLE);
                pai_tip_ll.setVisibility(View.VISIBLE);
                break;
            case ATTACHMENT:
                if (isFromRecord) {
                    dotted_line.setVisibility(View.VISIBLE);
                    pai_tip_ll.setVisibility(View.VISIBLE);
                } else {
                    dotted_line.setVisibility(View.GONE);
                    pai_tip_ll.setVisibility(View.GONE);
                }
        }
    }
    
    /**
     * The open-failure dialog is kept in dialogLimits so a later successful open dismisses it. A
     * taken picture stops the preview before the save starts.
     */
    private CameraView.Callback mCallback = new CameraView.Callback() {
        
        @Override
        public void onCameraOpened(CameraView cameraView) {
            if (dialogLimits != null)
                dialogLimits.dismiss();
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // Clearing mTaking re-enables retake, while mSaving stays true until saveCard.
            mTaking = false;
            showsf_sv.stopPreview();//立即关预览
            base_onPictureTaken(data);
        }

        @Override
        public void onCameraOpenFailed(Exception e) {
            dialogLimits = showDialog(null, R.string.camera_permission_confirmation, R.string.ok,
                    new CommonAlertDialog.OnSingleButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog) {
                            finish();
                        }
                    });
        }
    };
    
    /**
     * 拍照保存(不同界面使用)
     */
    protected void base_onPictureTaken(byte[] data) {
        // Album picks display and save the already decoded bitmap. Camera shots save the raw bytes
        // behind a spinner that mHandler hides when saveCard posts its message. The previous bm is
        // then recycled and nowBm kept as bm for the next call.
        if ((albumPhoto == true) && (albumPhotoBitMap != null)) {
            showimage_iv.setImageBitmap(albumPhotoBitMap);//显示图片
            nowBm = albumPhotoBitMap;
            savephoto.saveAlbumphoto(nowBm, CameraType, oldCard, isVerso);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            savephoto.saveCameraphoto(data, CameraType, oldCard, isVerso);
        }
        gcrecycle(bm);
        bm = nowBm;
    }
    
    /**
     * 保存完成后隐藏加载进度
     */
    Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            if (mProgressBar.isShown()) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 监听屏幕方向变化
     */
    private void startOrientationChangeListener() {
        mOrEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Buckets the angle: below 45 or above 315 gives 0, 46–134 gives -90, 136–224
                // gives 0 and 226–314 gives 90. Exact boundaries such as 45 or 315, and the
                // unknown value -1, reach the else branch and give 0.
                if ((rotation >= 0) && (rotation < 45) || rotation > 315) {
                    zrotation = 0;
                } else if (rotation > 45 && rotation < 135) {
                    zrotation = -90;
                } else if (rotation > 135 && rotation < 225) {
                    zrotation = 0;
                } else if (rotation > 225 && rotation < 315) {
                    zrotation = 90;
                } else {
                    zrotation = 0;
                }
                arotation = zrotation;
            }
        };
        // Runs once at setup and passes savephoto the zrotation value held at that moment.
        if (savephoto != null) {
            savephoto.setZrotation(this.zrotation);
        }
        mOrEventListener.enable();
    }
    
    /**
     * 删除图片上传到临时目录的图片
     */
    public void deletePic() {
        // Deletes the temp file of the side just captured and clears that field. A back (isVerso
        // or BACK) uses picb, otherwise pic is used; the folder is "attachment" in ATTACHMENT mode
        // and "pic" otherwise. The latest attachment is also dropped from the returned list.
        if (newCard != null) {
            String pic = newCard.pic;
            String dir = "pic";
            if (CameraType == ATTACHMENT) {
                dir = "attachment";
            }
            if (isVerso || CameraType == BACK) {
                pic = newCard.picb;
                newCard.picb = "";
            } else {
                newCard.pic = "";
            }

            UploadPictureTool.deleteToolPic(mcApp, pic, dir);
        }
        if (modAttachmentArray != null && modAttachmentArray.contains(modAttachment)) {
            modAttachmentArray.remove(modAttachment);
        }
    }

    /**
     * 点击下一张按钮
     */
    public void upTakePhotoToNext() {
        // Passes finish_btn and 1000 to ButtonBlockUtil.blockTimes before checking for a running
        // save.
        ButtonBlockUtil.blockTimes(finish_btn, 1000);
        if (mSaving) {
            return;
        }
        if (newCard != null) {
            // Counts and uploads the card, then resets oldCard and isVerso so the next capture
            // starts a fresh card's front.
            if ((CameraType != BACK) && !isVerso)
                pic_num = pic_num + 1;
            savephoto.Uploadphoto(newCard, delCard, CameraType, isVerso);
            oldCard = null;
            isVerso = false;
            reOpencamera();
            buttonShowCamera();
        } else
            Toast.makeText(this, "图片保存失败，请重新拍照!", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 回收位图
     *
     * @param picture
     */
    private void gcrecycle(Bitmap picture) {
        // After recycle the bitmap's pixels are released and it must not be drawn again. System.gc
        // only requests a collection.
        if (picture != null) {
            picture.recycle();
            System.gc();
        }
    }
    
    /**
     * 退出相机
     */
    public void exitCamera() {
        // With no saved card and no album pick, the screen just closes. Otherwise the result
        // depends on CameraType, and each branch ends in the finish call below.
        if (newCard != null || albumPhoto) {
            int source = 1;
            switch (CameraType) {
                case COMMON:
                    // Merges the album-built cards with savephoto's card ids and persists the
                    // list. Two or more ids open the new-card list; exactly one reloads that card
                    // from the local database into newCard and opens its detail; zero opens
                    // nothing.
                    ArrayList<String> cardIds = UploadPictureTool.getAllModCardID(allmModcard, savephoto.getCardIds());
                    XmlHolder.getOther().add_cardList = cardIds;
                    PreferencesManager.putEx(mcApp, XmlHolder.getOther());
                    if (cardIds.size() > 1) {
                        Intent intent = new Intent(this, ActivityNewCardList.class);
                        intent.putStringArrayListExtra("NewCardList", cardIds);
                        startActivity(intent);
                    }
                    
                    if (cardIds.size() == 1 && (null != (newCard = mcApp.localDB.uiFindCardById(cardIds.get(0))))) {
                        picturePath = UploadPictureTool.getCardAbsolutePath(mcApp, this.newCard.pic);
                        ActivityCardInfo.toOneCardDetailForFlag(this, this.newCard.cid, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case COMMON_RETAKE:
                    if (newCard != null) {
                        picturePath = UploadPictureTool.getCardAbsolutePath(mcApp, this.newCard.pic);
                        ActivityCardInfo.toOneCardDetailForFlag(this, this.newCard.cid, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    break;
                case BACK:
                    if (newCard != null) {
                        // BACK, HISTORY and ATTACHMENT report their data with RESULT_CANCELED,
                        // while the front and manual flows use their own result codes.
                        picturePath = UploadPictureTool.getCardAbsolutePath(mcApp, this.newCard.picb);
                        Intent data = new Intent();
                        data.putExtra(PIC_NUM, pic_num);
                        data.putExtra(PIC_PATH, picturePath);
                        setResult(RESULT_CANCELED, data);
                    }
                    break;
                case HISTORY:
                    Intent intentHistory = new Intent(this, HistoryCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("historycard", newCard);
                    intentHistory.putExtras(bundle);
                    setResult(RESULT_CANCELED, intentHistory);
                    break;
                case COMMON_RETAKE_FRONT:
                    // source stays 1 for camera shots and becomes 2 for album picks. In this
                    // branch the path, pic name and card source are set only when the path is
                    // non-empty, but newCard.source is sent regardless.
                    if (newCard != null) {
                        picturePath = UploadPictureTool.getCardAbsolutePath(mcApp, this.newCard.pic);
                        if (albumPhoto) {
                            source = 2;
                        }
                        Intent frontData = new Intent();
                        if (!TextUtils.isEmpty(picturePath)) {
                            this.newCard.source = source;
                            frontData.putExtra(PIC_PATH, picturePath);
                            frontData.putExtra("pic", newCard.pic);

                        }
                        frontData.putExtra("source", this.newCard.source);
                        setResult(COMMONFRONTCODE, frontData);
                    }
                    break;
                case MANUALINPUTFRONT:
                    // Same pattern as the retake-front branch, except the source is written to the
                    // card unconditionally and both PIC_PATH and "pic" carry the absolute path.
                    if (newCard != null) {
                        picturePath = UploadPictureTool.getCardAbsolutePath(mcApp, this.newCard.pic);
                        if (albumPhoto) {
                            source = 2;
                        }
                        this.newCard.source = source;
                        Intent manualFrontData = new Intent();
                        if (!TextUtils.isEmpty(picturePath)) {
                            manualFrontData.putExtra(PIC_PATH, picturePath);
                            manualFrontData.putExtra("pic", picturePath);
                        }
                        manualFrontData.putExtra("source", this.newCard.source);
                        setResult(MIFRONTRECODE, manualFrontData);
                    }
                    break;
                case MANUALINPUTBACK:

                    // The back path comes from picb. Path, picb and source are added only when the
                    // path is non-empty, so an Intent without them can come back with
                    // MIBACKRECODE.
                    if (newCard != null) {
                        picturePath = UploadPictureTool.getCardAbsolutePath(mcApp, this.newCard.picb);
                        Intent manualBackData = new Intent();
                        if (!TextUtils.isEmpty(picturePath)) {
                            if (albumPhoto) {
                                source = 2;
                            }
                            this.newCard.source = source;
                            manualBackData.putExtra(PIC_PATH, picturePath);
                            manualBackData.putExtra("picb", this.newCard.picb);
                            manualBackData.putExtra("source", this.newCard.source);
                        }
                        setResult(MIBACKRECODE, manualBackData);
                    }
                    break;
                case ATTACHMENT:
                    // The returned path is the latest attachment's image file, or empty when that
                    // file is missing; the whole attachment list goes back with it.
                    if (modAttachment != null) {
                        File imageFile = UploadPictureTool.getImageFile(mcApp, modAttachment.cid, "attachment");
                        if (imageFile != null && imageFile.exists()) {
                            picturePath = imageFile.getAbsolutePath();
                        } else {
                            picturePath = "";
                        }
                    }
                    Intent attachmentData = new Intent();
                    attachmentData.putExtra(ATTACHMENT_LIST, (Serializable) modAttachmentArray);
                    attachmentData.putExtra(PIC_PATH, picturePath);
                    setResult(RESULT_CANCELED, attachmentData);
                    break;
            }
        } else {
            finish();
            return;
        }
        Log.i(TAG, "exitCamera_CameraType=" + CameraType + "picturePath=" + picturePath + "pic_num=" + pic_num);
        finish();
    }

    @Override
    public void saveCard(ModCard card) {
        // Called through the Savephoto interface when a save completes. In ATTACHMENT mode the
        // card becomes an attachment of oldCard and is collected. The empty message then hides the
        // spinner, and clearing mSaving unlocks the buttons.
        newCard = card;
        if (CameraType == ATTACHMENT) {
            modAttachment = savephoto.uploadAttachment(oldCard, card);
            modAttachmentArray.add(modAttachment);
        }
        Message message = new Message();
        mHandler.sendMessage(message);
        mSaving = false;
    }

    @Override
    public void uploadCard(ModCard modCard) {
        // Calls DialogQueue offer for every type other than BACK, ATTACHMENT and the two
        // manual-input types.
        if (CameraType != BACK && CameraType != ATTACHMENT && CameraType != MANUALINPUTFRONT && CameraType != MANUALINPUTBACK && CameraType != MANUALINPUTBACK) {
            DialogQueue.getInstance(this).offer();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a result for request 16061, the permissions in code are rechecked, and the screen
        // closes if any is still missing.
        if (requestCode == 16061) {
            if (!permissionUtil.checkPermission(mcApp, code)) {
                finish();
            }
        }

        // Runs for every result, undoing the disable done when the picker opened.
        album_btn.setEnabled(true);// 恢复按钮可点击
        if (requestCode == 7 && data != null) {
            List<PhotoInfo> photoList = PickerContract.getPhotos(data);
            if (photoList != null && photoList.size() > 0) {
                albumPhoto = true;
                // A single photo counts as a front shot in COMMON, is decoded through BitmapApi,
                // and goes through base_onPictureTaken(null) to be saved and shown for review. A
                // failed decode returns to shooting with a toast.
                if (photoList.size() == 1) {
                    if ((CameraType == 0) && !isVerso) {
                        shoot_num++;
                    }
                    picturePath = photoList.get(0).getAbsolutePath();
                    if (picturePath != null) {
                        albumPhotoBitMap = (BitmapApi.funGetPic(new File(picturePath), 1024, 6000, 0, 0));
                    }

                    if (albumPhotoBitMap != null) {
                        showimage_iv.setVisibility(View.VISIBLE);
                        showimage_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        base_onPictureTaken(null);
                        buttonShowHide();
                        if (oldCard != null) {
                            take_ib.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        buttonShowCamera();
                        Toast.makeText(this, R.string.not_get_album_photo, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Several photos come back as prebuilt cards in a ModCardList. pic_num becomes
                    // the photo count, and the helper's message triggers exitCamera, whose COMMON
                    // branch opens the card list or detail.
                    Serializable serializableExtra = data.getSerializableExtra("modcard_list");
                    if (serializableExtra != null && serializableExtra instanceof ModCardList) {
                        allmModcard = ((ModCardList) serializableExtra).getModCardList();
                    }
                    if (allmModcard != null && allmModcard.size() > 0) {
                        pic_num = photoList.size();
                        // the picked photos become cards (copied to <cid>_a and uploaded) before the list opens
                        new UploadPictureTool.AlbumUploadHelper(mcApp, allmModcard, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                exitCamera();
                            }
                        });
                    } else {
                        Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                    }

                }

            } else {
                // An empty photo list returns to the shooting layout with a toast.
                buttonShowCamera();
                Toast.makeText(this, R.string.not_get_album_photo, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other result, including a cancelled picker with null data, restores the shooting
            // layout.
            buttonShowCamera();
        }
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Once the activity is finishing nothing happens. Otherwise, if permissions are still
        // missing and one was permanently denied, permissionUtil's permanent-denial dialog is
        // shown; in every other case the screen closes.
        if (!isFinishing()) {
            if (!checkAllPermissions() && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                permissionUtil.showPermanentlyDialog(this, getString(R.string.permission_camera));
            } else {
                finish();
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // Accepting the rationale requests again; denying it closes the screen.
        checkPermission();
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        finish();
    }

    private boolean checkPermission() {
        boolean b;
        // On Vivo and Oppo ROMs, a granted request is confirmed with the camera probe, and the
        // screen closes if the probe fails. Elsewhere the request result is returned as is.
        if (RomUtils.isVivo() || RomUtils.isOppo()) {
            b = permissionUtil.checkAndRequestPermission(this, code, getResources().getString(R.string.permission_first_camera), getResources().getString(R.string.permission_go_accredit), getResources().getString(R.string.permission_not_use));
            if (b) {
                b = checkCameraPermissions(mcApp, code);
                if (!b) {
                    finish();
                }
            }
        } else {
            b = permissionUtil.checkAndRequestPermission(this, code, getResources().getString(R.string.permission_first_camera), getResources().getString(R.string.permission_go_accredit), getResources().getString(R.string.permission_not_use));
        }
        return b;
    }

    public boolean checkAllPermissions() {
        boolean b;
        // On those ROMs the first code is verified by actually opening the camera and the other
        // two through permissionUtil. Elsewhere all three codes go through permissionUtil.
        if (RomUtils.isVivo() || RomUtils.isOppo()) {
            int[] c = {7};
            boolean a = checkCameraPermissions(mcApp, c);
            boolean c1 = permissionUtil.checkPermission(mcApp, new int[]{2, 1});
            b = a && c1;
        } else {
            b = permissionUtil.checkPermission(mcApp, code);
        }
        return b;
    }

    public boolean checkCameraPermissions(MCApplication mcApp, int[] per) {
        Camera camera = null;
        // On Android 6.0 and later, opens the camera and reads its private mHasPermission field by
        // reflection. Any exception, such as an open error or a missing field, falls through to
        // permissionUtil. finally releases the camera so CameraView can open it afterwards.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                camera = Camera.open();
                Field field = camera.getClass().getDeclaredField("mHasPermission");
                field.setAccessible(true);
                Object result = field.get(camera);
                return (boolean) result;
            }
        } catch (Exception e) {

        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return permissionUtil.checkPermission(mcApp, per);
    }

    /**
     * 相机已就绪时只重新开启预览，否则重新打开相机
     */
    public void reOpencamera() {
        // Called by retake, back-side and next to return from review to a live preview.
        if (showsf_sv.isCameraReady()) {
            showsf_sv.startPreview();
        } else {
            showsf_sv.start();
        }
    }

    /**
     * 公告
     */
    private class SlowDlg implements UploadPictureTool.PingListener, Runnable {
        /**
         * isShow is the one-shot flag that check() consumes, shared by the timer and the ping
         * answer.
         */
        ActivityCamera activity;
        boolean isShow = false;

        public SlowDlg(ActivityCamera activity) {
            this.activity = activity;
            // Starts both triggers at once: run after 3000 through the app handler, and the ping
            // whose answer arrives in onPingBack.
            activity.mcApp.handler.postDelayed(this, 3000);
            UploadPictureTool.safePing(activity.mcApp, this);
        }

        @Override
        public void run() {
            // Runs when the delay elapses. The card flows choose the notice by side, front or
            // back; ATTACHMENT shows none.
            if (check()) {
                if (activity.CameraType == ATTACHMENT) {
                    return;
                }
                if (activity.CameraType == COMMON_RETAKE || activity.CameraType == COMMON || activity.CameraType == HISTORY) {
                    if (!isVerso) {
                        showDlg("网络不稳定", "名片会在网络通畅时自动完成识别");
                    } else {
                        showDlg("网络不稳定", "名片会在网络通畅时自动完成上传");
                    }
                } else
                    showDlg("网络不稳定", "名片会在网络通畅时自动完成上传");

            }
        }

        @Override
        public void onPingBack(UploadPictureOnce.PingType pt, String ts) {
            // The ping type is always forwarded to savephoto. check() runs on every answer and
            // consumes the flag: a FAST answer after 1 second shows nothing, and the timer at 3000
            // then finds isShow set and stays silent. A FAIL answer shows the server text when
            // given, else the same notice as run.
            activity.mPingType = pt;
            savephoto.setPingType(pt);
            if (check())
                if (pt == UploadPictureOnce.PingType.FAIL)
                    if (ts != null) {
                        showDlg("公告", ts);
                    } else {

                        if (activity.CameraType == ATTACHMENT) {
                            return;
                        }
                        if (activity.CameraType == COMMON_RETAKE || activity.CameraType == COMMON || activity.CameraType == HISTORY) {
                            if (!isVerso) {
                                showDlg("网络不稳定", "名片会在网络通畅时自动完成识别");
                            } else {
                                showDlg("网络不稳定", "名片会在网络通畅时自动完成上传");
                            }
                        } else
                            showDlg("网络不稳定", "名片会在网络通畅时自动完成上传");
                    }
        }

        private boolean check() {
            // Returns true only on the first call and only while the activity is not finishing;
            // every call sets isShow.
            boolean b = !(isShow || activity.isFinishing());
            isShow = true;
            return b;
        }

        private void showDlg(final String title, final String msg) {
            // runOnUiThread builds the dialog on the UI thread whichever thread calls showDlg.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(title, msg, "继续", null);
                }
            });
        }
    }

}
