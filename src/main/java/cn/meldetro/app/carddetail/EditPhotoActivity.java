/*
 * Lets the user adjust the four corner points of the crop area on a card's front, back or
 * attachment photo and uploads the result. The index passed in the intent picks the photo, the
 * paths and the saved points; showImageView then builds a screen-sized preview and a background
 * task reads the full picture size. Saved points are shown right away; if none are saved, they are
 * first asked from the server. Points move between the original picture's coordinates and the
 * screen through pointToScreen and screenToPoint, which share the zoom, degree and margin fields.
 * Changes to the overlay and buttons are sent as numbered messages to EditPhotoHandler.
 */
package cn.meldetro.app.carddetail;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardattachment.AttachmentDetailUtility;
import cn.meldetro.app.carddetail.view.CameraPoint;
import cn.meldetro.app.carddetail.view.EditAnimationView;
import cn.meldetro.app.carddetail.view.EditPhoto;
import cn.meldetro.app.carddetail.view.SingleTouchView;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.api.BitmapApi;
import cn.meldetro.ctrl.api.UploadPictureOnce;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.httpup.RpBase;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.RqAttachmentCut;
import cn.meldetro.ctrl.util.RotateUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditPhotoActivity extends MCBaseActivity implements View.OnClickListener,DialogInterface.OnClickListener{
	
	protected Bitmap bm = null;
	private CameraPoint mLeftTopCameraPoint = new CameraPoint();
    private CameraPoint mLeftBottomCameraPoint = new CameraPoint();
    private CameraPoint mRightTopCameraPoint = new CameraPoint();
    private CameraPoint mRightBottomCameraPoint = new CameraPoint();
    private String mEditPhotoPath = "";
    private String mEditPhotoCutPath = "";
    private EditPhoto mEditPhoto = new EditPhoto();
    private ModCard card = new ModCard();
    /**
     * 0 selects the card front, 1 the back, and any larger value the attachment at position
     * mIndex-2.
     */
    private int mIndex = 0;
    private String mType = "";
    private Boolean mIsMyInfo = false;
    /**
     * Saved corner string in original picture coordinates: eight numbers joined by "_", in the
     * order left-top x,y, right-top x,y, left-bottom x,y, right-bottom x,y. rotatePtion holds the
     * same string rotated by degree.
     */
    private String ption = "";
    private String rotatePtion = "";
    private int mEditPhotoAreaWidth = 0;
    private int mEditPhotoAreaHeight = 0;
    private float originalHeight;
    private float originalWidth;
    /**
     * Picture dimension that the displayed side maps onto; pointToScreen overwrites it, and
     * screenToPoint reads it.
     */
    private float zoom;
    /**
     * Set when no corners are saved locally; it decides whether the server callback or
     * GetSourceBitmapTask applies the points.
     */
    private boolean sendRequest = false;
    private int degree;
    private SingleTouchView tous;
    private ModCardAttachment attachment;
    /**
     * 0 for the card's front or back, 1 for an attachment; it picks which server request is used.
     */
    private int PHOTO_TYPE=0;
 
    private EditAnimationView mAnimationView;
    private ProgressDialog mEditPhotoProgress;
    private ProgressBar mProgressBar;
    private Button mCancelTextView;
    private Button mFinishedTextView;
    private Bitmap showBitmap;
    private Bitmap compoundBitmap;
    
	@Override
	protected int getStatusBarColor() {
		return 0;
	}
    
	/**
	 * Message codes: 1 shows the saved corners mapped to the screen, 2 places default corners, 3
	 * hides the progress dialog, 4 enables the buttons. Each change is posted here so that HTTP
	 * callbacks never touch views directly.
	 */
	Handler EditPhotoHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mAnimationView.setDrawRectCameraPoint(pointToScreen(mLeftTopCameraPoint), pointToScreen(mRightTopCameraPoint),pointToScreen(mRightBottomCameraPoint),pointToScreen(mLeftBottomCameraPoint));
				mAnimationView.setVisibility(View.VISIBLE);
		    	break;
			case 2:
				// Default corners are inset by one eighth of the shown picture on each side,
				// already in screen coordinates; for a 800x600 preview at left 140 and top 500 the
				// left-top corner lands at (240, 575).
				float width_space = mEditPhoto.getWidth()/8;
				float height_space = mEditPhoto.getHeight()/8;
				mLeftTopCameraPoint.setX(mEditPhoto.getLeft_space()+width_space);
				mLeftTopCameraPoint.setY(mEditPhoto.getTop_space()+height_space);
				
				mLeftBottomCameraPoint.setX(mEditPhoto.getLeft_space()+width_space);
				mLeftBottomCameraPoint.setY(mEditPhoto.getTop_space()+mEditPhoto.getHeight()-height_space);
				
				
				mRightTopCameraPoint.setX(mEditPhoto.getLeft_space()+mEditPhoto.getWidth()-width_space);
				mRightTopCameraPoint.setY(mEditPhoto.getTop_space()+height_space);
				
				mRightBottomCameraPoint.setX(mEditPhoto.getLeft_space()+mEditPhoto.getWidth()-width_space);
				mRightBottomCameraPoint.setY(mEditPhoto.getTop_space()+mEditPhoto.getHeight()-height_space);
				
				mAnimationView.setDrawRectCameraPoint(mLeftTopCameraPoint, mRightTopCameraPoint, mRightBottomCameraPoint, mLeftBottomCameraPoint);
				mAnimationView.setVisibility(View.VISIBLE);
				break;
			case 3:
				hideTips();
				break;
			case 4:
				mProgressBar.setVisibility(View.GONE);
				mCancelTextView.setEnabled(true);
				mFinishedTextView.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo);
    }
	
	@Override
	protected ViewModel initViewModel() {
		return null;
	}

	@Override
	public void initViews() {
		mAnimationView = (EditAnimationView)findViewById(R.id.editphoto_point_view);
		mAnimationView.setVisibility(View.GONE);
		
		mCancelTextView = (Button)findViewById(R.id.edit_photo_close_btn);
		mCancelTextView.setOnClickListener(this);
		
		mFinishedTextView = (Button)findViewById(R.id.edit_photo_finish);
		mFinishedTextView.setOnClickListener(this);
		
		// Both buttons stay disabled until message 4 arrives, which happens only after the corners
		// have been placed, either from saved or server points or as defaults.
		mCancelTextView.setEnabled(false);
		mFinishedTextView.setEnabled(false);	
		mProgressBar = (ProgressBar)findViewById(R.id.editcard_loading);
	}

	@Override
	public void initData() {
		mIndex = getIntent().getExtras().getInt("index");
		mIsMyInfo = getIntent().getExtras().getBoolean("ismyinfo");
		card = (ModCard)getIntent().getExtras().getSerializable("card");
		tous = new SingleTouchView();		
		
		// An attachment is looked up by position in the card's list, so mIndex-2 must be inside
		// that list.
		if(mIndex>1){
			List<ModCardAttachment> attachments = AttachmentDetailUtility.getAttachments(this,card);
			attachment = attachments.get(mIndex-2);
			PHOTO_TYPE = 1;
		}else{
			PHOTO_TYPE = 0;
		}
		
		// The card is read again from the local database by id, so the fields used below are the
		// stored ones, not the copy from the intent.
		card = mcApp.localDB.uiFindCardById(card.cid);
		if(mIndex==0){
			mEditPhotoPath = CacheCardDetailApi.sub_getUrl(mcApp,card);
			mEditPhotoCutPath = CacheCardDetailApi.sub_getQUrl(mcApp, card);
		}
		else if (mIndex == 1){//显示背面
			mEditPhotoPath = CacheCardDetailApi.sub_getUrlBack(mcApp, card);
			mEditPhotoCutPath = CacheCardDetailApi.sub_getCutUrlBack(mcApp, card);
		}else{
			mEditPhotoPath = attachment.pic;
		}
		showImageView();
	}
	
	/**
	 * Builds the on-screen preview and corner overlay from the loader's cached picture, or from the
	 * phone's own copy when the cache lacks it (a front taken on this phone, shown from the SD card).
	 * It stops quietly if there is no path or no picture can be decoded, and then the buttons stay
	 * disabled.
	 */
	public void showImageView() {
		if(mEditPhotoPath == null) return;
		degree = RotateUtil.getInstance().getEditDegree(this, card, mIndex);
		File file = ImageLoader.getInstance().getDiskCache().get(mEditPhotoPath);
		//磁盘缓存中没有时使用本地文件（同ActivityCardPicture.savePhoto）
		if (!file.exists()) {
			File local = mIndex == 0 ? UploadPictureTool.getPicFile(mcApp, card.pic, false, false) : mIndex == 1
					? UploadPictureTool.getPicFile(mcApp, card.picb, false, false) : UploadPictureTool.getAttachmentFile(mcApp, attachment.aid, false, false);
			if (local != null) file = local;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		if(bmp == null) return;
		
		originalWidth = bmp.getWidth();
		originalHeight = bmp.getHeight();
		
		int showWidth = 0;
		int showHeight = 0;
		// For a rotation of 0 or -180 the limiting side is chosen by comparing aspect ratios.
		// Example: a 3000x2000 picture on a 1080x1600 area gives 1080/1600 = 0.675 and 2000*0.675
		// = 1350; since 3000 > 1350 the width limits, so the width 1080 is asked with height 0 and
		// zoom becomes 3000.
		if(degree == 0 || degree == -180){
			zoom = originalHeight;
			float mWidth = (float) getScreenPixelsWidth()/(float) getScreenPixelsHeight();
			showWidth = originalWidth>originalHeight*mWidth? getScreenPixelsWidth():0;
			showHeight = originalWidth>originalHeight*mWidth? 0:getScreenPixelsHeight();
			if (originalWidth>originalHeight*mWidth) {
				zoom = originalWidth;
			}
		}else{
			zoom = originalWidth;
			float mWidth = (float) getScreenPixelsWidth()/(float) getScreenPixelsHeight();
			// the bitmap is decoded before rotation, so the screen width limits its height
			showWidth = originalHeight>originalWidth*mWidth? 0:getScreenPixelsHeight();
			showHeight = originalHeight>originalWidth*mWidth? getScreenPixelsWidth():0;
			if (originalHeight>originalWidth*mWidth) {
				zoom = originalHeight;
			}
		}
		
		// A 0 for one dimension leaves that side to the loader; the decoded preview is then
		// rotated, so its size sets the margins that centre it in the area.
		Bitmap mBitmap = BitmapApi.funGetPic(file, showWidth, showHeight,0,0);
		showBitmap = UsefulUtility.rotateBitmapByDegree(mBitmap, degree,mBitmap.getWidth(), mBitmap.getHeight());
		mEditPhoto.setHeight(showBitmap.getHeight());
		mEditPhoto.setWidth(showBitmap.getWidth());
		mEditPhoto.setLeft_space((mAnimationView.getScreenPixelsWidth()-showBitmap.getWidth())/2.0f);
		mEditPhoto.setRight_space((mAnimationView.getScreenPixelsWidth()-showBitmap.getWidth())/2.0f);
		mEditPhoto.setTop_space((mAnimationView.getScreenPixelsHeight()-showBitmap.getHeight())/2.0f);
		mEditPhoto.setBottom_space((mAnimationView.getScreenPixelsHeight()-showBitmap.getHeight())/2.0f);
		mEditPhoto.setEditphoto_area_width(mAnimationView.getScreenPixelsWidth());
		mEditPhoto.setEditphoto_area_height(mAnimationView.getScreenPixelsHeight());
		
		// The background is a full-area bitmap with the preview drawn at its margins, so the
		// overlay view can work in plain screen coordinates.
		compoundBitmap = Bitmap.createBitmap((int)mEditPhoto.getEditphoto_area_width(), (int)mEditPhoto.getEditphoto_area_height(), Bitmap.Config.ARGB_8888);
		Canvas m_Canvas = new Canvas(compoundBitmap);
		m_Canvas.drawBitmap(showBitmap, mEditPhoto.getLeft_space(), mEditPhoto.getTop_space(), null);
		mAnimationView.setEditPhoto(mEditPhoto);
		mAnimationView.setBackgroudBitmap(compoundBitmap,showBitmap.getWidth(),showBitmap.getHeight(),mEditPhoto.getLeft_space(),mEditPhoto.getTop_space());
		
		// mType tells the server whether the front or the back is meant; for attachments it stays
		// unset because the attachment requests use the aid instead.
		if(mIndex==0){
			mType = "a";
			if(TextUtils.isEmpty(card.picpos)){
				sendRequest = true;
			}
			ption = card.picpos;
		}else if(mIndex>1){
			if(TextUtils.isEmpty(attachment.picpos)){
				sendRequest = true;
			}
			ption = attachment.picpos;	
		}else{
			mType = "b";
			if(TextUtils.isEmpty(card.picbpos)){
				sendRequest = true;
			}
			ption = card.picbpos;
		}
	
		// The rotation is done here so that GetSourceBitmapTask can apply saved points without
		// doing any more work.
		rotatePtion = getRotatePoint(ption,degree);
		if(sendRequest){
			// Server points arrive in original picture coordinates: they are stored unrotated
			// through uploadCutPoint but shown rotated through getPoints. On an error the default
			// corners are placed and the buttons are still enabled.
			UploadPictureTool.safePing(mcApp, new UploadPictureTool.PingListener() {	
				@Override
				public void onPingBack(UploadPictureOnce.PingType type, String arg) {
					switch (PHOTO_TYPE) {
					case 0:
						mcApp.httpUtil.requestCardCutPoint(card.cid, mType, new HttpBack<RpBase>() {
							
							@Override
							public void onHttpBack(RpBase bean, int err, String errmsg) {
								String points ;
								if(err== 0){
									points = bean.data.position;
									rotatePtion = getRotatePoint(points,degree);
									getPoints(rotatePtion);
									uploadCutPoint(points);
								}
								else
								{
									//网络异常时可以重新刷新和完成按钮
									sendMessageNum(2);
									sendMessageNum(4);
								}
							}
						});
						break;
					case 1:
						mcApp.httpUtil.requestAttachmentCardCutPoint(card.cid, attachment.aid, new HttpBack<RpBase>() {
							
							@Override
							public void onHttpBack(RpBase bean, int err, String errmsg) {
								String points ;
								if(err== 0){
									points = bean.data.position;
									rotatePtion = getRotatePoint(points,degree);
									getPoints(rotatePtion);
									uploadCutPoint(points);
								}
								else
								{
									//网络异常时可以重新刷新和完成按钮
									sendMessageNum(2);
									sendMessageNum(4);
								}
								
							}
						});
						
						break;
					default:
						break;
					}
					
					
				}
			});
					
		}
		// The task decodes the whole file again, so it starts only once the preview and the fields
		// it reads (degree, rotatePtion, sendRequest) are set.
		new GetSourceBitmapTask().execute(file.getAbsolutePath());
	}
	
	/**
	 * Decodes the full picture off the main thread only to record its rotated size in mEditPhoto,
	 * then frees it at once. When sendRequest is false it also applies the rotated saved points,
	 * which fixes the order: source size first, then corners.
	 */
	public class GetSourceBitmapTask extends SilentTask {
		private Bitmap mSourceBitmap = null;
		protected DataItemResult doInBackground(String... paras) {
			File file = new File(paras[0]);
			Bitmap bitmap = BitmapApi.funGetPic(file, 0, 0,0,0);
			mSourceBitmap = UsefulUtility.rotateBitmapByDegree(bitmap, degree);		
			return null;
		}
		
		protected void onTaskFinished(DataItemResult result) {
			if (mSourceBitmap != null) {
				mEditPhoto.setSource_height(mSourceBitmap.getHeight());
				mEditPhoto.setSource_width(mSourceBitmap.getWidth());
				recycle(mSourceBitmap);
			}
			if(!sendRequest){
				getPoints(rotatePtion);
			}
		}
	}
	
	/**
	 * Keeps the points the server suggested so that later edits of the same photo skip the
	 * request; empty strings are not saved.
	 */
	private void uploadCutPoint(String points){
		if(!TextUtils.isEmpty(points)){
			if(mIndex==0){
				card.picpos = points;
				mcApp.localDB.safePutOne(card);
			}else if(mIndex==1){
				card.picbpos = points;
				mcApp.localDB.safePutOne(card);
			}else{
				attachment.picpos = points;
				// For an attachment the crop angle is aligned with the current picture angle, as
				// is done after a successful upload.
				attachment.piccutangle = attachment.picangle;
				AttachmentDetailUtility.updateAttachment(this,attachment);
			}
		}
	}
	
	/**
	 * A zero angle or an empty string is returned unchanged; otherwise the string is rotated
	 * around the original bitmap size.
	 */
	private String getRotatePoint(String point,int angle){
		String t_point = point;
		if(angle!=0 && !TextUtils.isEmpty(point)){
			t_point = rotatePoint(point, originalWidth, originalHeight, angle);
		}
		return t_point;
	}
	/**
	 * Splits on "_", lets SingleTouchView.rotateCutPoint turn each coordinate pair, and joins the
	 * results again with "_" between them, so the output keeps the input format.
	 */
	private String rotatePoint(String point, float width, float height , int degree){
		String tpoint = point;
		if(!TextUtils.isEmpty(point)){
			String[] cutpoint = point.split("_");
			String[] newpoints = tous.rotateCutPoint(cutpoint, width, height, degree);
			StringBuffer pp = new StringBuffer();
			for (int i = 0; i < newpoints.length; i++) {
				if(i<newpoints.length-1){
					pp.append(newpoints[i]+"_");
				}else{
					pp.append(newpoints[i]);
				}	
			}
			tpoint = pp.toString();
		}
		return tpoint;	
	}
	
	/**
	 * Expects at least eight numbers in the saved corner order. It posts message 1 to show them or
	 * 2 for default corners, and in both cases 4 to enable the buttons, so the screen is never
	 * left without corners.
	 */
	private void getPoints(String point){
		if(!TextUtils.isEmpty(point)){
			List<String> cam = new ArrayList<String>();
			Collections.addAll(cam, point.split("_"));
			mLeftTopCameraPoint.setX(CardDetailUtility.getFloat(cam.get(0)));
			mLeftTopCameraPoint.setY(CardDetailUtility.getFloat(cam.get(1)));
			mRightTopCameraPoint.setX(CardDetailUtility.getFloat(cam.get(2)));
			mRightTopCameraPoint.setY(CardDetailUtility.getFloat(cam.get(3)));
			mLeftBottomCameraPoint.setX(CardDetailUtility.getFloat(cam.get(4)));
			mLeftBottomCameraPoint.setY(CardDetailUtility.getFloat(cam.get(5)));
			mRightBottomCameraPoint.setX(CardDetailUtility.getFloat(cam.get(6)));
			mRightBottomCameraPoint.setY(CardDetailUtility.getFloat(cam.get(7)));
			sendMessageNum(1);
		}else{
			sendMessageNum(2);
		}
		sendMessageNum(4);
	}
	
	private void sendMessageNum(int index){
		Message msg = new Message();
		msg.what = index;
		EditPhotoHandler.sendMessage(msg);
	}
	
	/**
	 * Maps a picture coordinate to the screen. A zero left margin with a positive top margin means
	 * the width filled the area, so the scale is area width / picture width and the top margin is
	 * added. Example: 1080/3000 = 0.36, so (1500, 1000) becomes (540, 360 + top). Otherwise the
	 * height filled the area. checkPoint_X and checkPoint_Y are applied to the result.
	 */
	private CameraPoint pointToScreen(CameraPoint point){
		CameraPoint newPoint = new CameraPoint();
		float leftPoint = mEditPhoto.getLeft_space();
		float topPoint = mEditPhoto.getTop_space();
		float lastX = 0;
		float lastY = 0;
		if(leftPoint == 0 && topPoint > 0){
			
			if( degree == 0 || degree == -180){
				// Sets the shared zoom again, so screenToPoint later uses the same dimension.
				zoom = originalWidth;
			}else{
				zoom = originalHeight; 
			}
			Float scale = (float)getScreenPixelsWidth()/zoom;
			lastX = point.getX()*scale;
			lastY = point.getY()*scale+topPoint;
		}else{
			if( degree == 0 || degree == -180){
				zoom = originalHeight;
			}else{
				zoom = originalWidth; 
			}
			Float scale = (float)getScreenPixelsHeight()/zoom;
			lastX = point.getX()*scale+leftPoint;
			lastY = point.getY()*scale;
		}
		newPoint.setX(mAnimationView.checkPoint_X((int)lastX));
		newPoint.setY(mAnimationView.checkPoint_Y((int)lastY));		
		return newPoint;
	}
	
	/**
	 * Reverse of pointToScreen, using the zoom left by it. In both branches the result is screen
	 * position minus margin, times picture side / screen side; with the example above, (540, 360 +
	 * top) returns to (1500, 1000).
	 */
	private CameraPoint screenToPoint(CameraPoint point){
		CameraPoint newPoint = new CameraPoint();
		float leftPoint = mEditPhoto.getLeft_space();
		float topPoint = mEditPhoto.getTop_space();
		float lastX = 0;
		float lastY = 0;
		if(leftPoint == 0 && topPoint > 0){
			Float scale = zoom/(float)getScreenPixelsWidth();
			lastX = point.getX()*scale;
			lastY = (point.getY()-topPoint)*scale;
		}else{
			Float scale = (float)getScreenPixelsHeight()/zoom;
			lastX = (point.getX()-leftPoint)/scale;
			lastY = point.getY()/scale;
		}
		newPoint.setX(lastX);
		newPoint.setY(lastY);
		return newPoint;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_photo_close_btn:
			showDialog(getString(R.string.common_dialog_title_text), getString(R.string.editcard_activity_finish), Integer.valueOf(R.string.cancel), Integer.valueOf(R.string.ok), new CommonAlertDialog.OnDoubleButtonClickListener() {
				@Override
				public void onPositive(CommonAlertDialog dialog) {
					finish();
				}
				
				@Override
				public void onNegative(CommonAlertDialog dialog) {
					dialog.dismiss();
				}
			});
			
			break;
		case R.id.edit_photo_finish:
			// Network availability is checked before any conversion, so on a lost connection the
			// corners on screen stay as they are.
			if(UsefulApi.isNetAvailable(mcApp))
			{
				mLeftTopCameraPoint = screenToPoint(mAnimationView.getmLeftTopCameraPoint());
		        mRightTopCameraPoint = screenToPoint(mAnimationView.getmRightTopCameraPoint());
		        mLeftBottomCameraPoint = screenToPoint(mAnimationView.getmLeftBottomCameraPoint());
		        mRightBottomCameraPoint = screenToPoint(mAnimationView.getmRightBottomCameraPoint());
		        // The screen corners are joined in the saved order: left-top, right-top,
		        // left-bottom, right-bottom.
		        String point = mLeftTopCameraPoint.getX()+ "_" + mLeftTopCameraPoint.getY()+
				 "_" + mRightTopCameraPoint.getX()+
				 "_" + mRightTopCameraPoint.getY()+ "_" + mLeftBottomCameraPoint.getX()+"_" 
				 +mLeftBottomCameraPoint.getY()+"_" + mRightBottomCameraPoint.getX()+"_" + mRightBottomCameraPoint.getY();
		        
		        // The points are rotated back by -degree into the unrotated picture's frame. A
		        // -180 turn keeps the original width and height order, while other angles swap
		        // them because the rotated frame has its sides exchanged.
		        final String positionvalue = degree != 0 ? (degree == 0 || degree == -180 ? rotatePoint(point, originalWidth, originalHeight,-degree):
		        	   rotatePoint(point, originalHeight, originalWidth, -degree)):point;
		        
		        showTips(getString(R.string.editcard_activity_upload_file));
		        
		        UploadPictureTool.safePing(mcApp, new UploadPictureTool.PingListener() {	
		        	
					@Override
					public void onPingBack(UploadPictureOnce.PingType type, String arg) {
						switch (PHOTO_TYPE) {
						case 0:
							mcApp.httpUtil.uploadCardCutPoint(card.cid, positionvalue, mType, new HttpBack<RpBase>() {
								
								@Override
								public void onHttpBack(RpBase bean, int err, String errmsg) {
									dealSubmitCard(err,positionvalue);
								}
							});
							break;
						case 1:
							// Attachments get the new crop url and position back from the server;
							// that url is also cleared from the image caches so the new crop is
							// loaded.
							mcApp.httpUtil.uploadAttachmentCardCutPoint(card.cid, positionvalue, attachment.aid, new HttpBack<RqAttachmentCut>() {
								
								@Override
								public void onHttpBack(RqAttachmentCut bean, int err, String errmsg) {
									if (err == 0) {
					                    attachment.picstatus = 2;
					                    attachment.piccut = bean.data.url;
					                    attachment.picpos =bean.data.position;
					                    attachment.piccutangle = attachment.picangle;
					                    AttachmentDetailUtility.updateAttachment(EditPhotoActivity.this,attachment);
					                    //剪切完清除缓存，重新刷新
					                    DiskCacheUtils.removeFromCache(bean.data.url, ImageLoader.getInstance().getDiskCache());
				                        MemoryCacheUtils.removeFromCache(bean.data.url, ImageLoader.getInstance().getMemoryCache());
				                    }
				                    dealSubmitCard(err,positionvalue);
								}
							});
						
							break;
						default:
							break;
						}
						
					}
				});
		        
			}else{
				showDialog(Integer.valueOf(R.string.check_network), Integer.valueOf(R.string.no_network), Integer.valueOf(R.string.common_text_ok), null);
			}
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			this.finish();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}	
	}
	
	/**
	 * Both sizes are cached on first use. The height is the display height minus the status bar
	 * and a 90dp strip; a value that works out to 0 is computed again on every call.
	 */
	public int getScreenPixelsWidth() {
		if (mEditPhotoAreaWidth == 0) {
			mEditPhotoAreaWidth = this.getResources().getDisplayMetrics().widthPixels;
		}
		return mEditPhotoAreaWidth;
	}
	public int getScreenPixelsHeight() {
		if (mEditPhotoAreaHeight == 0) {
			mEditPhotoAreaHeight = this.getResources().getDisplayMetrics().heightPixels - CardDetailUtility.getStatusBarHeight(EditPhotoActivity.this)-AppUtil.dip2px(this,90);
		}
		return mEditPhotoAreaHeight;
	}
			
	/**
	 * On success the card's side gets the new points, its crop angle and status 2, is saved, old
	 * cached crops are removed, "editcard.finish" is broadcast and the screen closes. On failure a
	 * dialog is shown on the UI thread and the default corners are placed. In both cases message 3
	 * closes the progress dialog.
	 */
	private void dealSubmitCard(int err, String points){
		if(err == 0){
			switch(mIndex){
			case 0:
				card.picpos = points;
				card.piccutangle = card.picangle;
				card.picstatus = 2;
				// Only the first two "&" parts of logopic are kept and the crop parameters are
				// added after them; "x&y&z" becomes "x&y&cutpic=2&n=<version>&errpic=0". With
				// fewer than two parts it is left as is.
				String logoStatus[] = card.logopic == null ? new String[0] : card.logopic.split("&");
				if(logoStatus.length>1){
					card.logopic = logoStatus[0]+"&"+logoStatus[1]+"&cutpic=2&n="+card.card_pic_cut_version+"&errpic=0";
				}
				mcApp.localDB.safePutOne(card);
				if(card.logopic != null){
					DiskCacheUtils.removeFromCache(card.logopic, ImageLoader.getInstance().getDiskCache());
					MemoryCacheUtils.removeFromCache(card.logopic, ImageLoader.getInstance().getMemoryCache());
				}
				break;
			case 1:
				card.picbpos = points;
				card.picbcutangle = card.picbangle;
				card.picbstatus = 2;
				mcApp.localDB.safePutOne(card);
				break;
			}
			// This runs for every index, while the switch above covers only 0 and 1, because
			// attachments are updated in their own upload callback.
			DiskCacheUtils.removeFromCache(mEditPhotoCutPath, ImageLoader.getInstance().getDiskCache());
			MemoryCacheUtils.removeFromCache(mEditPhotoCutPath, ImageLoader.getInstance().getMemoryCache());
			sendLocalBroadcast(this, "editcard.finish");	
			
			if(mIndex==0&&mIsMyInfo){
				CardDetailUtility.setOldCardInfo(mcApp,AppSettingStore.EDITCARD_REFRESH_LOGOPIC);//刷新我的界面logo
			}
			
			finish();
			// The bitmaps are freed after finish() is called, since the activity no longer draws
			// them from that point on.
			recycle(showBitmap);
			recycle(compoundBitmap);
			
		}else{
			 runOnUiThread(new Runnable() {
				 public void run() {
					String statusString = getString(R.string.editcard_fail);
					showDialog(null, statusString, Integer.valueOf(R.string.ok), null);
				 }
			 });
			
			
			Message msg1 = new Message();
			msg1.what = 2;
			EditPhotoHandler.sendMessage(msg1);
			
		}
		Message msg = new Message();
		msg.what=3;
		EditPhotoHandler.sendMessage(msg);
	}
	
	/**
	 * Null-safe so that it can be called on bitmaps that were never created.
	 */
	static void recycle (Bitmap bitmap) {
   		if(bitmap != null){
   			bitmap.recycle();
   		}
   	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Reuses one dialog instance across uploads; a touch outside it does not close it, so the user
	 * waits for message 3.
	 */
	private void showTips(String msg) {
		if(mEditPhotoProgress==null){
			mEditPhotoProgress = new ProgressDialog(this);
		}
		mEditPhotoProgress.setMessage(msg);
		mEditPhotoProgress.setCanceledOnTouchOutside(false);
		mEditPhotoProgress.show();
	}

	private void hideTips() {
		if (mEditPhotoProgress != null) {
			mEditPhotoProgress.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the same confirmation as the close button and skips the superclass handler,
		// so the screen closes only through onPositive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(getString(R.string.common_dialog_title_text), getString(R.string.editcard_activity_finish), Integer.valueOf(R.string.cancel), Integer.valueOf(R.string.ok), new CommonAlertDialog.OnDoubleButtonClickListener() {
				@Override
				public void onPositive(CommonAlertDialog dialog) {
					finish();
				}
				
				@Override
				public void onNegative(CommonAlertDialog dialog) {
					dialog.dismiss();
				}
			});
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
