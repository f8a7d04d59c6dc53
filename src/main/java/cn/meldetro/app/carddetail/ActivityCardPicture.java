/*
 * Shows a card's front and back images and its attachment images in one paging view, with a page
 * counter and a bottom bar of actions: switch between cut and original image, open the crop
 * editor, rotate, save to the gallery and delete. initData picks the card (database copy by the
 * CID extra, else the serialized "card" extra) and showPic hands it to CardPhotoDetailView. The
 * view's page callback calls setView, which recomputes the buttons and records originalIndex, the
 * position every action then works on. Positions 0 and 1 are the two card sides, and position 2
 * and up map to attachList at position-2. Network results return through two Handlers that
 * re-render the view, update the local database and broadcast "cardpicture.change.finish"; an
 * "editcard.finish" receiver reloads the card.
 */
package cn.meldetro.app.carddetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardattachment.AttachmentDetailUtility;
import cn.meldetro.app.carddetail.view.CardPhotoDetailView;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtDeleteAttachment;
import cn.meldetro.ctrl.models.RtSetCardPhotoStatus;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.ButtonBlockUtil;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 名片图片查看
 */
public class ActivityCardPicture  extends MCBaseActivity implements View.OnClickListener {
    /**
     * Starts as an empty ModCard so its fields can be read before initData replaces it with a
     * clone of the chosen card.
     */
    private ModCard card=new ModCard();
    private boolean mIsMyInfo = false;//是否为自己的名片
    public static final String CID = "CID";
    /**
     * Cleared only when the detail state is 4 and audit is above 1; touchView then skips setView
     * for the starting page.
     */
    private boolean cardRecognized = true;
    /**
     * Starting page from the "index" extra; showPic opens the view there and touchView compares
     * against it.
     */
    public int mIndex;//传递过来的index，指定显示这张图
    private RefreshCardPictureReceiver mRefreshCardPictureReceiver;

    /**
     * Paging image view; its mIndex and its adapter's image lists and page map are read throughout
     * this class.
     */
    public CardPhotoDetailView picture_iv;

    //顶部的回退图标和标题
    private TextView mRightBtn;
    private ImageView mGoBack;
    private TextView mTitle;
    /**
     * Overlay shown only the first time (see showPic) and hidden when tapped.
     */
    private RelativeLayout mGuideView;

    //底部 横排图标
    private LinearLayout bottomView;
    private Button mCutIcon;//切图
    public Button mRotateIcon;//旋转
    private Button mSaveIcon;//保存
    private Button mDelIcon;//删除

    //原始位置
    private int originalIndex;
    /**
     * Attachments of the card, indexed by position-2; rebuilt after deletes and after
     * "editcard.finish".
     */
    private List<ModCardAttachment> attachList;

    private final int ORIGIN_STATUS = 1;

    /**
     * Positions that touchView has marked; only the keys matter, and an entry is removed after
     * that position's image is deleted.
     */
    private Map<Integer, Boolean> error = new HashMap<Integer, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_picture);
    }

    @Override
    public void initViews(){
        picture_iv = (CardPhotoDetailView) findViewById(R.id.card_picture_picture_iv);
        mGoBack = (ImageView) findViewById(R.id.go_back);
        mGoBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_name);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        mRightBtn.setOnClickListener(this);
        bottomView = (LinearLayout) findViewById(R.id.bottom_layout);
        mCutIcon = (Button) findViewById(R.id.cut_icon);
        mCutIcon.setOnClickListener(this);
        mCutIcon.setVisibility(View.GONE);
        mRotateIcon = (Button) findViewById(R.id.rotate_icon);
        mRotateIcon.setOnClickListener(this);
        mSaveIcon = (Button) findViewById(R.id.save_icon);
        mSaveIcon.setOnClickListener(this);
        mDelIcon = (Button) findViewById(R.id.delete_icon);
        mDelIcon.setOnClickListener(this);
        mGuideView = (RelativeLayout) findViewById(R.id.card_picture_guide_view);
        mGuideView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Extras read here: "ismyinfo", "index", "card" and CID.
        mIsMyInfo = getIntent().getBooleanExtra("ismyinfo", false);
        mIndex = getIntent().getIntExtra("index",0);
        ModCard selcard = (ModCard)getIntent().getSerializableExtra("card");
        String cid = getIntent().getStringExtra(CID);
        //即使是从 EditCardActivity传递过来的card也有可能不是最新的，也需要根据从数据库中获取该名片
        ModCard modCard = mcApp.localDB.uiFindCardById(cid);
        if(modCard != null){
            // Works on a clone, so changes here reach the database only through the explicit
            // safePutOne calls.
            card = (ModCard)modCard.clone();
        }else if(selcard != null){
            card = (ModCard)selcard.clone();
        }
        // Must follow the card choice because the attachments are derived from the chosen card.
        attachList= AttachmentDetailUtility.getAttachments(this,card);
        int cardDetailStateType = mcApp.uidata.getCardDetailState(card);
        // For detail state 4 with audit above 1 the source toggle is hidden here; setViewButton
        // also hides it whenever audit is above 1.
        if (cardDetailStateType == 4){
            if(card.audit > 1){
                cardRecognized = false;
                mRightBtn.setVisibility(View.GONE);//没有审核通过不给切换图片
            }
        }
        // The callback is set before showPic so the first page shown already drives setView.
        picture_iv.setCallback(new ImageChangeListener());
        initBroadcastCardDetail();
        showPic();
    }

    /**
     * Registers at most once; the receiver is unregistered in onDestroy.
     */
    private void initBroadcastCardDetail() {
        if (mRefreshCardPictureReceiver == null) {
            mRefreshCardPictureReceiver = new RefreshCardPictureReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("editcard.finish");
            LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshCardPictureReceiver, intentFilter);
        }
    }

    /**
     * Toggles the current position between original and cut image. For the front, picstatus 2 asks
     * for 1 and any other value asks for 2 (picstatus 1 gives 2, the cut). For an attachment,
     * status stays 1 unless its picstatus is 1, so an attachment showing the cut asks for the
     * original. Without network only a dialog is shown.
     */
    private void transformPicture(View v){
        if (UsefulApi.isNetAvailable(mcApp)) {
            int status = 1;
            String side = "";
            if (originalIndex < 2) {
                //名片需要如下特殊处理
                if (originalIndex == 0) {
                    status = card.picstatus == 2 ? 1 : 2;//值为2就变为1，值为别的就变为2
                    side = "a";
                } else if (originalIndex == 1) {
                    status = card.picbstatus == 2 ? 1 : 2;
                    side = "b";
                } else {
                    status = 0;
                }
                int cardstatus=status;
                requestCardImage(v, side, status,originalIndex,cardstatus);
            } else {
                if (attachList != null && attachList.size() > 0) {
                    // attachList is indexed by position-2; position 2 is the first attachment.
                    ModCardAttachment attachment = attachList.get(originalIndex - 2);
                    if(attachment.picstatus == 1){
                        status = 2;
                    }
                    requestAttachmentImage(attachment, status);
                }
            }
        } else {
            showDialog(R.string.common_dialog_title_text, R.string.no_network,
                    R.string.common_text_sure, null);
        }
    }

    /**
     * 请求切图或者原图
     * @param v
     * @param cardstatus
     */
    private void requestCardImage(View v, final String card_num,int cardstatus,final int index,final int origincardstatus) {
        // Sends the card id, side "a" or "b" and the wanted status as a string; on result 0 the
        // side's status becomes the requested value and the card is stored, otherwise code 4 shows
        // a network error toast.
        mcApp.httpUtil.requestSetCardPhotoStatus(card.cid, card_num,String.valueOf(cardstatus), new SameExecute.HttpBack<RtSetCardPhotoStatus>() {
            @Override
            public void onHttpBack(RtSetCardPhotoStatus httpResult, int bakInt, String bakStr) {
                if (httpResult != null && httpResult.result == 0) {
                    if(index == 0){
                        card.picstatus=origincardstatus;
                        //在这里吧本地的logpic 和ActivityCardEdit 中更改
                        String[] ss=card.logopic.split("&");
                        //如果是原图删除 裁边的 角标签
                        if(origincardstatus==1) {
                            //删除旧的
                            card.logopic=card.logopic.replace("&cutpic=2","");
                            // Keeps only the first two &-pieces. Example:
                            // "x&y&cutpic=2&n=5&errpic=0" becomes "x&y&n=V&errpic=0" with V =
                            // card_pic_version; with fewer than two pieces only the replace above
                            // applies.
                            if(ss.length>=2){
                                card.logopic=ss[0]+"&"+ss[1] +"&n="+card.card_pic_version +"&errpic=0" ;
                            }
                        }else{
                            //增加一个裁边的 角标
                            if(ss.length>=2){
                                // Example: "x&y&n=3&errpic=0" with card_pic_cut_version 5 becomes
                                // "x&y&cutpic=2&n=5&errpic=0", so the new key points at the cut
                                // image.
                                card.logopic=ss[0]+"&"+ss[1] +"&cutpic=2&n="+card.card_pic_cut_version +"&errpic=0" ;
                            }
                        }
                    }else{
                        card.picbstatus=origincardstatus;
                    }

                    mcApp.localDB.safePutOne_without_sync(card);



                    // Code 1 makes CardPictureHandler re-render the view with the changed card;
                    // the broadcast informs any local receiver of "cardpicture.change.finish".
                    Message message=new Message();
                    message.what=1;
                    CardPictureHandler.sendMessage(message);
                    Intent intent = new Intent();
                    intent.setAction("cardpicture.change.finish");
                    LocalBroadcastManager.getInstance(ActivityCardPicture.this).sendBroadcast(intent);
                }else{
                    Message message=new Message();
                    message.what=4;
                    CardPictureHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 请求附件的原图
     * @param attachment 附件
     * @param cardstatus 附件的原图
     */
    private void requestAttachmentImage(final ModCardAttachment attachment,int cardstatus) {
        // requestGetAttachmentImage returns a picture name directly, and a non-empty name counts
        // as success.
        String aid = attachment.aid;
        String cid = card.cid;
        final int status = cardstatus;
        String picname = mcApp.httpUtil.requestGetAttachmentImage(aid,cid,status);
        if (!TextUtils.isEmpty(picname)) {
            // Flips the attachment: picstatus 1 stores the name in piccut and sets 2; otherwise it
            // stores it in pic and sets 1.
            if(attachment.picstatus == 1){
                attachment.piccut = picname;
                attachment.picstatus = 2;
            } else {
                attachment.pic = picname;
                attachment.picstatus = 1;
            }
            // Persisted before the refresh message so the re-render and the broadcast's receivers
            // see the new status.
            mcApp.localDB.uiUpdateAttachment(attachment);
            Message msg = new Message();
            msg.what = 1;
            CardPictureHandler.sendMessage(msg);
            Intent intent = new Intent();
            intent.setAction("cardpicture.change.finish");
            LocalBroadcastManager.getInstance(ActivityCardPicture.this).sendBroadcast(intent);

        } else {
            Message msg = new Message();
            msg.what = 4;
            CardPictureHandler.sendMessage(msg);
        }
    }

    /**
     * Created at field initialization, so it is bound to the thread that builds the activity and
     * handles messages from HTTP callbacks on the UI thread. Codes: 1 re-render, 2 attachment
     * deleted, 3 attachment delete failed, 4 network error toast.
     */
    Handler CardPictureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int index = 0;
            switch (msg.what) {
                case 1:
                    //示例图片的网络请求是异步的，所以当请求完成后需要刷新界面
                    picture_iv.setCard(card, picture_iv.mIndex, mIsMyInfo, false, 0);
                    break;
                case 2:
                    // Re-enables the delete button and clears the error mark of the deleted
                    // position before re-rendering.
                    mDelIcon.setClickable(true);
                    closeLoadingProgress();
                    Toast.makeText(ActivityCardPicture.this, "已删除图片", Toast.LENGTH_SHORT).show();
                    if (error.containsKey(originalIndex)) {
                        error.remove(originalIndex);
                    }
                    picture_iv.setCard(card,picture_iv.mIndex, mIsMyInfo, false, 0);
                    break;
                case 3:
                    mDelIcon.setClickable(true);
                    closeLoadingProgress();
                    break;
                case 4:
                    Toast.makeText(ActivityCardPicture.this, R.string.error_by_net, Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /* 设置各个按钮以及标题 */
    public void setView(int position){
        switch (position) {
            case 0:
                setViewButton(card.picstatus,position);
                break;
            case 1:
                setViewButton(card.picbstatus,position);
                break;
            default:
                setViewButton(-1,position);
                break;
        }
    }

    //设置 viewButton
    //status为0表示没有原图，1表示名片原子状态,2表示走抠图
    private void setViewButton(int status,int position){
        // Defaults describe an attachment with no cut, and they also apply when attachList is null
        // or empty.
        String attachcut = "";
        int attachstatus = 0;//default not cut
        if(position >= 2){
            int i = position-2;
            if (attachList != null && attachList.size() > 0) {
                ModCardAttachment attachment = attachList.get(i);
                attachstatus = attachment.picstatus;
                attachcut = attachment.piccut;
            }
        }
        // The label offers the cut when the original is shown: side status 1, status 9, or
        // attachment picstatus 1.
        if ((position < 2 && status == 1) || status == 9 || (position >= 2 && attachstatus == 1)){
            mRightBtn.setText(R.string.cardpicture_activity_use_cutting);
            mCutIcon.setVisibility(View.VISIBLE);
        }else{
            mRightBtn.setText(R.string.cardpicture_activity_use_source);
            mCutIcon.setVisibility(View.GONE);
        }
        //如果没有 check为0表示没有切边 就没有source
        if ((position < 2 && status == 0) || status == 9 || (position >= 2 && (TextUtils.isEmpty(attachcut) || attachstatus == 0))
                || card.audit > 1) {
            mRightBtn.setVisibility(View.GONE);//没有切图，没有原图，就不显示了，只有本身
        } else {
            mRightBtn.setVisibility(View.VISIBLE);
        }
        // Rotate and save appear only if the adapter has a non-empty URL at this position and its
        // status is not 0.
        int page = View.GONE;
        List<String> images = picture_iv.mCardDetailAdapter.mImageAllData;
        if (position < images.size() && !TextUtils.isEmpty(images.get(position))) {
            if ((position < 2 && status != 0) || (position >= 2 && attachstatus != 0))
                page = View.VISIBLE;
        }
        mRotateIcon.setVisibility(page);
        mSaveIcon.setVisibility(page);
        //删除图标总显示与隐藏。
        // 如果是个人则可以自己删除自己的名片，如果是自己新建的名片则可以删除自己新建的名片
        //如果是公司的名片，公司管理者可以删除公司的名片
        int cardDetailStateType = mcApp.uidata.getCardDetailState(card);
        if(cardDetailStateType == 4){
            mDelIcon.setVisibility(View.GONE);
        }else if (position == 0 && cardDetailStateType != 3) {
            mDelIcon.setVisibility(View.GONE);
        } else if(position >= 2 && attachstatus == 0){
            mDelIcon.setVisibility(View.GONE);
        }else{
            mDelIcon.setVisibility(View.VISIBLE);
        }

        //标题
        int count = picture_iv.mCardDetailAdapter.mCardImageData.size();
        int idx = picture_iv.mIndex + 1;
        if (idx > count) idx = count;
        String title = idx + "/" + count;
        mTitle.setText(title);
        //底部是否显示
        originalIndex = position;
        // Counts the visible bar buttons: two get 80 side padding, three get 40, one or four get
        // none, and the bar is hidden when none are visible.
        int a = 0;
        if (mCutIcon.getVisibility() == View.VISIBLE) a++;
        if (mRotateIcon.getVisibility() == View.VISIBLE) a++;
        if (mSaveIcon.getVisibility() == View.VISIBLE) a++;
        if (mDelIcon.getVisibility() == View.VISIBLE) a++;
        if (a > 0) {
            switch (a) {
                case 1:
                    bottomView.setPadding(0, 0, 0, 0);
                    break;
                case 2:
                    bottomView.setPadding(80, 0, 80, 0);
                    break;
                case 3:
                    bottomView.setPadding(40, 0, 40, 0);
                    break;
                case 4:
                    bottomView.setPadding(0, 0, 0, 0);
                    break;
            }
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the position and hides rotate and save; for the starting page of a recognized card
     * setView then recomputes every button, which can show them again.
     */
    public void touchView(int index) {
        error.put(index, true);
        if (error.containsKey(index)) {
            mRotateIcon.setVisibility(View.GONE);
            mSaveIcon.setVisibility(View.GONE);
        }
        if (index == mIndex && cardRecognized) {
            setView(index);
        }
    }

    public void loadPicOK(int index) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in initBroadcastCardDetail.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshCardPictureReceiver);
    }

    /**
     * On "editcard.finish" reloads the card by CID (keeping the current one if the lookup fails),
     * rebuilds attachList, re-renders the current page and sets RESULT_OK for the caller.
     */
    private class RefreshCardPictureReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("editcard.finish")) {
                String cid = getIntent().getStringExtra(CID);
                ModCard found = mcApp.localDB.uiFindCardById(cid);
                if (found != null) card = found;
                attachList = AttachmentDetailUtility.getAttachments(ActivityCardPicture.this,card);
                picture_iv.setCard(card, picture_iv.mIndex, mIsMyInfo, false, 0);
                ActivityCardPicture.this.setResult(RESULT_OK);
            }
        }
    }

    /**
     * Translates the page index through the adapter's map into a position for setView; an empty
     * map or a missing key yields position 0, the front side.
     */
    private class ImageChangeListener implements CardPhotoDetailView.CardPhotoPictureViewCallBack {
        @Override
        public void changeSource(int index) {
            LinkedHashMap<Integer,Integer> userCardMap = picture_iv.mCardDetailAdapter.map;
            int status = 0;
            if (userCardMap != null && userCardMap.size() > 0 && userCardMap.containsKey(index)) {
                status = userCardMap.get(index);
            }
            setView(status);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
       super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        ButtonBlockUtil.block(v);
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.right_btn:
                transformPicture(v);
                break;
            // Opens EditPhotoActivity with the current position, the owner flag and the card;
            // needs network.
            case R.id.cut_icon:
                if (UsefulApi.isNetAvailable(mcApp)) {
                    Intent i = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", originalIndex);
                    bundle.putBoolean("ismyinfo", mIsMyInfo);
                    bundle.putSerializable("card", card);
                    i.putExtras(bundle);
                    i.setClass(this, EditPhotoActivity.class);
                    startActivity(i);
                } else {
                    showDialog(R.string.common_dialog_title_text, R.string.no_network,
                            R.string.common_text_sure, null);
                }
                break;
            // Sides rotate locally and are saved; attachments rotate through a server request.
            case R.id.rotate_icon:
                if (UsefulApi.isNetAvailable(this)) {
                    if (originalIndex < 2) {
                        rotateCard(originalIndex);
                    } else {
                        rotateAttachment(originalIndex);
                    }
                } else {
                    showShortToast(R.string.no_network);
                }
                break;
            case R.id.save_icon:
                savePhoto();
                break;
            case R.id.delete_icon:
                requestDeletePhoto(); //删除图片要调用接口
                break;
            case R.id.card_picture_guide_view:
                mGuideView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * setCard is posted to bottomView so it runs after the pending layout pass, when
     * getMeasuredHeight reports the bar's real height rather than 0.
     */
    private void showPic() {
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                picture_iv.setCard(card, mIndex, mIsMyInfo, true, bottomView.getMeasuredHeight());
            }
        });
        // checkCardPic 0 means the guide has not been shown yet; it is set to 1 and persisted so
        // the guide appears once.
        if (XmlHolder.getSystem().checkCardPic == 0) {
            mGuideView.setVisibility(View.VISIBLE);
            XmlHolder.getSystem().checkCardPic = 1;
            PreferencesManager.putEx(mcApp, XmlHolder.getSystem());
        }
    }

    private void savePhoto() {
        // Builds the same ordered list as the view (card photos, then attachment URLs) so
        // originalIndex selects the URL on screen.
        List<String> cardPhotos = CardDetailUtility.getCardDetailPhoto(this,card,false);
        List<String> attachments = CardDetailUtility.getCardAttachmentPicUrls(this,card);
        cardPhotos.addAll(attachments);
        String s = cardPhotos.get(originalIndex);
        ImageLoader loader = ImageLoader.getInstance();
        DiskCache diskCache=loader.getDiskCache();
        File picFile=diskCache.get(s);

        //磁盘缓存中没有时使用本地文件
        if(!picFile.exists()){
            if(originalIndex==0){
                picFile=UploadPictureTool.getPicFile(mcApp,card.pic,false,false);
            }else if(originalIndex==1){
                picFile=UploadPictureTool.getPicFile(mcApp,card.picb,false,false);
            }else{
                ModCardAttachment attachment=attachList.get(originalIndex-2);
                picFile=UploadPictureTool.getAttachmentFile(mcApp,attachment.aid,false,false);
            }
        }
        if(picFile!=null && picFile.exists()){
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Decoding and re-encoding as JPEG at quality 100 writes a file named cid_millis.jpg
            // whatever the cached format was.
            Bitmap bitmap = BitmapFactory.decodeFile(picFile.toString(), option);
            if(bitmap!=null) {
                String fileName=card.cid+"_"+System.currentTimeMillis()+".jpg";

                File mFile=UploadPictureTool.getDownPicFile(mcApp,fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(mFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The file is handed to the media scanner and a scan intent is sent so it can show
                // up in the gallery.
                MediaScannerConnection.scanFile(this,
                        new String[]{ mFile.getAbsolutePath() },
                        null,
                        null);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mFile.getAbsolutePath()));

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                showShortToast("图片成功保存路径:" + mFile.getAbsolutePath());
            }else{
                showShortToast("保存失败");
            }
        }else{
            showShortToast("保存失败");
        }
    }

    /**
     * Front deletion sends "1" and on success posts code 4 to handler; back deletion sends "3" and
     * posts code 2. Any failure posts code 0 with the errcode in obj. Attachments go through
     * requestUpdateAttachment and answer to CardPictureHandler instead.
     */
    private void requestDeletePhoto(){
        if(UsefulApi.isNetAvailable(mcApp)) {
            showLoadingProgressDialog("删除中。。。");
            if (originalIndex == 0) {
                mcApp.httpUtil.delCardPicture(card.cid, "1", new SameExecute.HttpBack<RtBase>() {
                    @Override
                    public void onHttpBack(RtBase httpResult, int bakInt, String bakStr) {
                        if (httpResult != null) {
                            if (httpResult.result == 0) {
                                handler.sendEmptyMessage(4);//4更新数据库
                            } else {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = httpResult.errcode;
                                handler.sendMessage(msg);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            } else if (originalIndex == 1) {
                mcApp.httpUtil.delCardPicture(card.cid, "3", new SameExecute.HttpBack<RtBase>() {
                    @Override
                    public void onHttpBack(RtBase httpResult, int bakInt, String bakStr) {
                        if (httpResult != null) {
                            if (httpResult.result == 0) {
                                handler.sendEmptyMessage(2);
                            } else {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = httpResult.errcode;
                                handler.sendMessage(msg);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            } else if (originalIndex > 1) {
                int index = originalIndex - 2;
                // Clamps to the last attachment when the position is past the end, e.g. position 5
                // with two attachments deletes index 1.
                if (index >= attachList.size()) {
                    index = attachList.size() - 1;
                }
                ModCardAttachment attachment = attachList.get(index);

                // Marks the attachment with atstatus "06" before it is sent or stored locally.
                attachment.atstatus = "06";
                // An aid containing "-" is only updated in the local store, with no request, and
                // the view refreshes at once.
                if(!attachment.aid.contains("-")) {
                    mcApp.httpUtil.requestUpdateAttachment(attachment, new SameExecute.HttpBack<RtDeleteAttachment>() {
                        @Override
                        public void onHttpBack(RtDeleteAttachment o, int errcode, String errstr) {
                            if (o != null && o.result == 0) {
                                AttachmentDetailUtility.updateAttachment(ActivityCardPicture.this, attachment);
                                attachList = AttachmentDetailUtility.getAttachments(ActivityCardPicture.this, card);
                                Message msg = new Message();
                                msg.what = 2;
                                CardPictureHandler.sendMessage(msg);
                                Intent intent = new Intent();
                                intent.setAction("cardpicture.change.finish");
                                LocalBroadcastManager.getInstance(ActivityCardPicture.this).sendBroadcast(intent);
                            } else {
                                Message msg = new Message();
                                msg.what = 3;
                                CardPictureHandler.sendMessage(msg);
                            }
                        }
                    });
                }else{
                    AttachmentDetailUtility.updateAttachment(this, attachment);
                    attachList = AttachmentDetailUtility.getAttachments(this, card);
                    Toast.makeText(this, "已删除图片", Toast.LENGTH_SHORT).show();
                    picture_iv.setCard(card,picture_iv.mIndex, mIsMyInfo, false, 0);
                    closeLoadingProgress();
                }
            }
        }else{
            showDialog(R.string.common_dialog_title_text, R.string.no_network,
                    R.string.common_text_sure, null);
        }
    }

    /**
     * Handles side deletions; its codes differ from CardPictureHandler (4 here means the front was
     * deleted). Code 2 clears the back side's fields, stores a clone and deletes the local _b
     * file.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showShortToast("删除失败，请稍候重试！");
                    closeLoadingProgress();
                    break;
                case 2:
                    card.picb="";
                    card.picbstatus=0;
                    ModCard newCard=(ModCard)card.clone();
                    mcApp.localDB.safePutOne(newCard);
                    delLocalPicb();
                    closeLoadingProgress();
                    if (error.containsKey(originalIndex)) {
                        error.remove(originalIndex);
                    }
                    picture_iv.setCard(card,picture_iv.mIndex, mIsMyInfo, false, 0);
                    Intent intent = new Intent();
                    intent.setAction("cardpicture.change.finish");
                    LocalBroadcastManager.getInstance(ActivityCardPicture.this).sendBroadcast(intent);
                    break;
                case 4:
                    ModCard newCard2=(ModCard)card.clone();
                    String logopic = newCard2.logopic;
                    if(error.containsKey(originalIndex)){
                        error.remove(originalIndex);
                    }
                    // Evicts both cached variants of the front. Example: "a&b&n=3" gives
                    // "a&b&cutpic=2&n=0&errpic=0" and "a&b&n=0&errpic=0"; with fewer than two '&'
                    // nothing is evicted.
                    if (logopic != null) {
                        int center = logopic.indexOf("&");
                        int half = logopic.indexOf("&", center+1);
                        if (half > -1) {
                            String cutPath = logopic.substring(0, half) + "&cutpic=2&n=0&errpic=0";
                            String path = logopic.substring(0, half) + "&n=0&errpic=0";
                            delImageloaderPath(cutPath);
                            delImageloaderPath(path);
                        }
                    }
                    // Cleared on both the live card and the stored clone so the view and the
                    // database agree.
                    card.pic = "";
                    newCard2.pic = "";
                    card.logopic = "";
                    newCard2.logopic = "";
                    card.picstatus = 0;
                    newCard2.picstatus = 0;
                    mcApp.localDB.safePutOne(newCard2);
                    delLocalPic(false);
                    //刷新细节
                    closeLoadingProgress();
                    picture_iv.setCard(card,picture_iv.mIndex, mIsMyInfo, false, 0);
                    Intent intent2 = new Intent();
                    intent2.setAction("cardpicture.change.finish");
                    LocalBroadcastManager.getInstance(ActivityCardPicture.this).sendBroadcast(intent2);
                    break;
                default:
                    break;
            }
        }
    };

    private void delLocalPicb() {
        File filepicb = new File(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + card.cid+"_b");
        if(filepicb.exists()) {
            filepicb.delete();
        }
    }

    private void delLocalPic(boolean isdiskonly) {
        if (isdiskonly) {
            String indexstr = "file:///"+ AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + card.cid+"_p";
            DiskCacheUtils.removeFromCache(indexstr, ImageLoader.getInstance().getDiskCache());
            MemoryCacheUtils.removeFromCache(indexstr, ImageLoader.getInstance().getMemoryCache());
            File file = new File(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + card.cid+"_p");
            File filesmall = new File( AppSettingStore.MELDETRO_SDCARD_PATH + "picse" + File.separator + card.cid+"_p");
            if(file.exists()) {
                file.delete();
            }
            if(filesmall.exists()) {
                filesmall.delete();
            }
        } else {
            FileApi.deleteCardAllFile(mcApp,card.cid);
        }
    }

    /**
     * Removes the key from both the disk and the memory cache of ImageLoader.
     */
    public void delImageloaderPath(String indexstr) {
        DiskCacheUtils.removeFromCache(indexstr, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(indexstr, ImageLoader.getInstance().getMemoryCache());
    }

    public Button getSavePhoto(){
        return mSaveIcon;
    }

    public Button getRotatePhoto(){
        return mRotateIcon;
    }

    /**
     * 处理名片旋转情况
     * @param originalIndex 键值对的键
     */
    public void rotateCard(int originalIndex){
        // Appends "&errpic=0" only when it is missing, so repeated rotations do not stack the
        // suffix.
        if(!card.logopic.contains("&errpic=0")){
            card.logopic = card.logopic + "&errpic=0";
        }
        if(originalIndex==0) {
            if (card.picstatus != 2) {
                card.picangle = (card.picangle + 90 == 360) ? 0 : card.picangle + 90;
            } else {
                card.piccutangle = (card.piccutangle + 90 == 360) ? 0 : card.piccutangle + 90;
            }
        }
        else if(originalIndex==1){
            if (card.picbstatus != 2) {
                card.picbangle = (card.picbangle+90==360) ? 0 : card.picbangle+90;
            } else {
                card.picbcutangle = (card.picbcutangle+90==360) ? 0 : card.picbcutangle+90;
            }
        }
        picture_iv.setCard(card,picture_iv.mIndex, mIsMyInfo, false, 0);//刷新
        new saveCardAsync().run();
    }

    /**
     * 处理附件旋转情况
     * @param originalIndex 名片附件的键
     */
    private void rotateAttachment(int originalIndex){
        // Looks the attachment up in the list of attachments that have pictures, again at
        // position-2.
        List<ModCardAttachment> attachments = CardDetailUtility.getCardAttachmentHasPic(this, card);
        ModCardAttachment attachment = attachments.get(originalIndex - 2);
        new saveAttachmentAsync(attachment);
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    /**
     * Stores the card, sets result code 1024 and sends the "card_rotate" local broadcast.
     */
    private class saveCardAsync implements Runnable{

        @Override
        public void run() {
            mcApp.localDB.safePutOne(card);
            setResult(1024);
            sendLocalBroadcast(ActivityCardPicture.this, "card_rotate");
        }
    }


    /**
     * The constructor runs the rotation at once. The angle changes before the request: 270+90
     * exceeds 270 and wraps to 0. The original angle turns when picstatus is 1, else the cut
     * angle.
     */
    private class saveAttachmentAsync {

        ModCardAttachment mModCardAttachment;
        public saveAttachmentAsync(ModCardAttachment modCardAttachment){
            this.mModCardAttachment=modCardAttachment;
            run();
        }

        public void run() {
            if (mModCardAttachment.picstatus == 1) {
                mModCardAttachment.picangle = (mModCardAttachment.picangle+90 > 270) ? 0 : mModCardAttachment.picangle+90;
            } else {
                mModCardAttachment.piccutangle = (mModCardAttachment.piccutangle+90 > 270) ? 0 : mModCardAttachment.piccutangle+90;
            }

            mcApp.httpUtil.rotateAttachment(mModCardAttachment, new SameExecute.HttpBack<RtDeleteAttachment>() {
                @Override
                public void onHttpBack(RtDeleteAttachment o, int errcode, String errstr) {
                    // The redraw goes through runOnUiThread because the callback's thread is not
                    // fixed here; after it the attachment is stored and "card_rotate" is
                    // broadcast.
                    if (o != null && o.result == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                picture_iv.setCard(card,picture_iv.mIndex, mIsMyInfo, false,0);
                            }
                        });

                        AttachmentDetailUtility.updateAttachment(ActivityCardPicture.this,mModCardAttachment);
                        sendLocalBroadcast(ActivityCardPicture.this, "card_rotate");

                    } else {
                        showShortToast(R.string.no_network);
                    }
                }
            });
        }
    }
}
