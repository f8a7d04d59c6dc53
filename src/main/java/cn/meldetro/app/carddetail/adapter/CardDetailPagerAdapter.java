/*
 * Shows a card's front, back and attachment images in a ViewPager that looks endless, and lets the
 * user rotate an image or open the camera for an empty slot. setDataSource builds mCardImageData,
 * instantiateItem maps each pager position onto it with getRealIndex, and showImage either loads
 * the URL through Universal Image Loader (finished by ImageListener) or shows a placeholder
 * button. Rotation clicks go through onClick: card sides go to rotatePhoto and saveAsync, which
 * save to the local database on a worker thread, while attachments go to saveAttachmentAsync,
 * which calls the server and reports back through the ActivityCardInfo handler. The hosting
 * context must be an MCBaseActivity, and an ActivityCardInfo for attachment rotation.
 * setImageCurrentItem must be kept in step with the pager, because rotatePhoto works on
 * currentItem and not on the tapped page.
 */
package cn.meldetro.app.carddetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.cardattachment.AttachmentDetailUtility;
import cn.meldetro.app.carddetail.ActivityCardPicture;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.app.carddetail.view.PhotoViewPager;
import cn.meldetro.app.carddetail.view.TouchImageView;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.cardinfo.inteface.TackAttachmentClickListener;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.httpup.RpBase;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.RtDeleteAttachment;
import cn.meldetro.ctrl.util.RotateUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;
import cn.meldetro.module.widget.BitmapUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDetailPagerAdapter extends PagerAdapter implements View.OnClickListener {
	/**
	 * Image slots in display order: index 0 is the front, 1 the back, and later entries are
	 * attachments, with an optional ATTACHMENT_DEFAULT entry last that offers a new attachment. An
	 * empty string marks a side that has no image.
	 */
	private List<String> mCardImageData = new ArrayList<String>();
	private boolean mIsmyinfo = false;
	private ModCard mCard;
	/**
	 * Most recent rotated card bitmap built by rotatePhoto; it is shown at once and handed to
	 * saveAsync.
	 */
	Bitmap xzbitmap = null;
	private String mType = "a", mMode = "1";
	private static final String TAG_KEY_IMG = "tag_key_img";
	private static final String TAG_KEY_POS = "tag_key_pos";
	private static final String ATTACHMENT_DEFAULT = "ad";
	public static final int RESULT_TO_BIG_PICTUIR = 1013;
	/**
	 * Set while a card-side rotation is being saved so that repeated taps on the rotate button are
	 * ignored; it is mirrored into ActivityCardInfo by setSaveState.
	 */
	private boolean mSaving = false;
	int mPosition = 0; //如果有附件情况下，0和1是正反面，2及以外是附件，当position 大于2的时候代表是附件
	/**
	 * Real (already wrapped) index of the page the pager shows; rotatePhoto, saveAsync and
	 * getAttachmentRotateAfterDegree all read it.
	 */
	private int currentItem = 0;
	/**
	 * Attachment whose angle getAttachmentRotateAfterDegree last advanced; saveAsync sends it to
	 * the server.
	 */
	ModCardAttachment atCard;
	PhotoViewPager mPhotoViewPager;
	/**
	 * Number of slots taken by the card's front and back before attachments start.
	 */
	private static final Integer CARD_PIC_MAX = 2;

	/**
	 * URLs of images rotated in this session, each added only once by rotatePhoto; mapTypeMode
	 * holds the [type, mode] pair for each such URL.
	 */
	public List<String> mUploadEditImageData = new ArrayList<String>();
	public List<String> ListTypeMode = null;
	public Map<String, List<String>> mapTypeMode = new HashMap<String, List<String>>();

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * List size at the last setDataSource call, used to keep the pager on the same real slot when
	 * the size changes.
	 */
	private int mOldDataSize = 0;

	private LayoutInflater mInflater;
	private Context mContext;

	private TackAttachmentClickListener tackAttachmentClickListener;

	//静默执行httpback

	HttpBack<RpBase> httpBack = new HttpBack<RpBase>() {
		@Override
		public void onHttpBack(RpBase backData, int ticketID, String explain) {

		}
	};


	public CardDetailPagerAdapter(Context context) {
		mInflater = ((MCBaseActivity) context).getLayoutInflater();
		mContext = context;
	}

	public CardDetailPagerAdapter(Context context, View view) {
		mInflater = ((MCBaseActivity) context).getLayoutInflater();
		mContext = context;
	}

	/**
	 * Rebuilds the slot list for a card. An "add attachment" slot is appended only when there is
	 * room left (fewer than ATTACHMENT_MAX + 2 slots), the card is not the user's own and its
	 * detail state is not 4. When the size changed, the pager is moved to 5000 plus the current
	 * real index, computed with the old size, so the visible slot is kept: for example, pager
	 * position 5004 with an old size of 3 gives real index 1, so the pager goes to 5001.
	 */
	public void setDataSource(ModCard card, boolean ismyinfo) {
		mCard = card;
		mCardImageData.clear();
		mIsmyinfo = ismyinfo;
		mCardImageData = CardDetailUtility.getCardDetailLogo(mContext, mCard, mIsmyinfo);
		int cardDetailState = ((MCBaseActivity) mContext).mcApp.uidata.getCardDetailState(card);
		if (mCardImageData.size() < (ModCardAttachment.ATTACHMENT_MAX + CARD_PIC_MAX) && !mIsmyinfo && cardDetailState != 4) {
			mCardImageData.add(ATTACHMENT_DEFAULT);
		}
		if (mOldDataSize != mCardImageData.size()) {
			if (mPhotoViewPager != null) {
				mPhotoViewPager.setCurrentItem(getRealIndex(mPhotoViewPager.getCurrentItem(), mOldDataSize) + 5000);
			}
			mOldDataSize = mCardImageData.size();
		}
	}

	@Override
	public int getCount() {
		// A fixed large count lets the user swipe in both directions. Every position is folded
		// back onto mCardImageData by getRealIndex around the 5000 midpoint.
		return 10000;
	}

	public void clearImageCache() {

		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0.equals(arg1);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new setDataSource
		// result is always redrawn.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Convert the virtual pager position into an index into mCardImageData before any lookups
		// are made.
		position = getRealIndex(position);

		View view = mInflater.inflate(R.layout.card_photoview_card_detailinfo, container, false);
		final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.card_photo_image);
		ImageView defaultimageview = (ImageView) view.findViewById(R.id.card_photo_default_image);
		LinearLayout progressbar = (LinearLayout) view.findViewById(R.id.card_photoview_loading);
		final ImageView rotateimage = (ImageView) view.findViewById(R.id.rotate_image);
		ImageView repate_backimage = (ImageView) view.findViewById(R.id.repate_backimage);
		LinearLayout corner_index = (LinearLayout) view.findViewById(R.id.corner_index);

		final String imgUrl = mCardImageData.get(position);
		ImageView imageview = (ImageView) view.findViewById(R.id.card_photoview_loading_image);
		// The animated loading indicator is started for every page. showImage or ImageListener
		// hides it again.
		ImageLoaderHelper.getInstance().loadGifImage(mContext, imageview, R.drawable.loading);
		// Only a non-empty real URL is loaded. The "ad" marker and empty sides both get
		// placeholder views.
		if (ATTACHMENT_DEFAULT.equals(imgUrl)) {
			showImage(false, imageView, rotateimage, repate_backimage, defaultimageview, position, progressbar, corner_index);
		} else if (!TextUtils.isEmpty(imgUrl)) {
			showImage(true, imageView, rotateimage, repate_backimage, defaultimageview, position, progressbar, corner_index);
		} else {
			showImage(false, imageView, rotateimage, repate_backimage, defaultimageview, position, progressbar, corner_index);
		}
		container.addView(view);
		return view;
	}

	/**
	 * Builds the URI for the image loader. Paths under the SD-card directory are photos taken on
	 * the device and get a "file:/" prefix. Other URLs are looked up in the app's "image" file
	 * cache under their MD5 name and use the cached file when it exists; otherwise the remote URL
	 * is returned unchanged.
	 */
	private String getImageUrl(int position) {
		String s;
		s = mCardImageData.get(position);
		if (s.contains(AppSettingStore.SDCARD_PATH)) {//此处是判断该名片是否来自扫描  就是拍照得来的
			s = "file:/" + s;
		} else {
			File file = FileApi.getFile(mContext, "image", MD5.encode(s));
			if (file.exists()) {
				s = "file:/" + file.getPath();
			}
		}
		return s;
	}

	/**
	 * Sets up one page. With an image it shows the progress bar and the "n/m" corner badge, which
	 * is hidden for the user's own card or detail state 4. It also stores the image view and slot
	 * index in the rotate button's tag so onClick can find the page, then starts the load. Without
	 * an image, slots 0 and 1 show the generic card picture when the card is not type 500 and has
	 * a pic/picb value; otherwise they show a front or back capture button. The "ad" slot shows
	 * the add-attachment button.
	 */
	private void showImage(boolean hasImage, final TouchImageView imageView, final ImageView rotateimage, final ImageView repate_backimage, ImageView defaultimageview, final int position, final LinearLayout progressbar, View cornerView) {
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		if (hasImage) {
			String url;
			progressbar.setVisibility(View.VISIBLE);
			cornerView.setVisibility(View.VISIBLE);
			// The badge starts almost transparent.
			cornerView.setAlpha(0.1f);
			int cardDetailState = ((MCBaseActivity) mContext).mcApp.uidata.getCardDetailState(mCard);
			if (mIsmyinfo || cardDetailState == 4) {
				cornerView.setVisibility(View.GONE);
			} else {
				setCornerNumberText(position, cornerView);
			}
			url = getImageUrl(position);
			Map<String, Object> tagMap = new HashMap<String, Object>();
			tagMap.put(TAG_KEY_IMG, imageView);
			tagMap.put(TAG_KEY_POS, position);
			rotateimage.setTag(tagMap);
			rotateimage.setOnClickListener(this);
			repate_backimage.setOnClickListener(this);
			imageLoader.displayImage(url,
					imageView, ImageLoaderUtil.getCardDetailOptions(), new ImageListener(rotateimage, repate_backimage, imageView, position, progressbar, defaultimageview) {
					});

		} else {
			imageView.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
			cornerView.setVisibility(View.GONE);
			if (position == 0) {
				if (!mIsmyinfo && mCard.cardtype.intValue() != 500 && !TextUtils.isEmpty(mCard.pic)) {
					cornerView.setVisibility(View.VISIBLE);
					setCornerNumberText(position, cornerView);
					imageView.setImageResource(R.drawable.mingpian);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setVisibility(View.VISIBLE);
				} else {
					defaultimageview.setImageResource(R.drawable.front_button);
					defaultimageview.setVisibility(View.VISIBLE);
				}
			} else if (position == 1) {
				if (!mIsmyinfo && mCard.cardtype.intValue() != 500 && !TextUtils.isEmpty(mCard.picb)) {
					cornerView.setVisibility(View.VISIBLE);
					setCornerNumberText(position, cornerView);
					imageView.setImageResource(R.drawable.mingpian);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setVisibility(View.VISIBLE);
				} else {
					defaultimageview.setImageResource(R.drawable.back_button);
					defaultimageview.setVisibility(View.VISIBLE);
				}
			} else if (ATTACHMENT_DEFAULT.equals(mCardImageData.get(position))) {
				defaultimageview.setImageResource(R.drawable.other);
				defaultimageview.setVisibility(View.VISIBLE);
			}
			// The slot index in the tag tells onClick which capture or attachment action to start.
			defaultimageview.setTag(Integer.valueOf(position));
			defaultimageview.setOnClickListener(this);
		}
	}

	public void setTackAttachmentClick(TackAttachmentClickListener tackAttachmentClickListener) {
		this.tackAttachmentClickListener = tackAttachmentClickListener;
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by their id. Each id's tag was set by showImage or ImageListener,
		// either the slot index or, for rotate_image, a map holding the image view and the index.
		switch (v.getId()) {
		case R.id.card_photo_image:
			if (((MCBaseActivity) mContext).mcApp.uidata.getCardDetailState(mCard) != 4) {
				// Opens the full-screen picture for the slot, except for cards in detail state 4.
				toCardPictureActivity((Integer) v.getTag());
			}
			break;

		case R.id.card_photo_default_image:
			int pos = (Integer) v.getTag();
			if (isAttachment(pos)) {
				if (tackAttachmentClickListener != null) {
					tackAttachmentClickListener.onClickTack();
				}
			} else {
				boolean back = false;
				// pos is already a real index, so the modulo keeps it unchanged, and slot 1
				// selects the back-side capture.
				int i = pos % mCardImageData.size();//显示第二张名片图
				if (i == 1) {
					back = true;
				}
				showCamera((MCBaseActivity) mContext, mCard, back, mIsmyinfo, false);
			}
			break;
		case R.id.repate_backimage:
			showCamera((MCBaseActivity) mContext, mCard, true, mIsmyinfo, true);
			break;
		case R.id.rotate_image:
			// Rotating the user's own card needs the network, so it is refused offline with a
			// toast.
			if (mIsmyinfo && !UsefulApi.isNetAvailable(((MCBaseActivity) mContext).mcApp)) {
				((MCBaseActivity) mContext).showShortToast(R.string.no_network);
				return;
			}

			@SuppressWarnings("unchecked")
			Map<String, Object> tagMap = (Map<String, Object>) v.getTag();
			final TouchImageView imageView = (TouchImageView) tagMap.get(TAG_KEY_IMG);
			int tagCurrentPosition = (Integer) tagMap.get(TAG_KEY_POS);

			// Attachments are rotated and saved through the server by saveAttachmentAsync. Card
			// sides use the mSaving guard and rotatePhoto, which acts on currentItem and not on
			// the tagged position.
			if (isAttachment(tagCurrentPosition)) {
				rotateAttachment(imageView, v, tagCurrentPosition);
			} else {
				if (!mSaving) {
					mSaving = true;
					// Zoom is reset first so the rotated bitmap is shown at its fitted size.
					imageView.setZoom(1);
					((MCBaseActivity) mContext).sendLocalBroadcast(mContext, "card_rotate"); //发送旋转广播
					rotatePhoto(imageView);
					setSaveState();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens ActivityCardPicture for the given slot with request code RESULT_TO_BIG_PICTUIR (1013),
	 * passing the card, its id and the my-info flag.
	 */
	private void toCardPictureActivity(int index) {
		Intent intentLeft = new Intent();
		Bundle data = new Bundle();
		data.putSerializable("CID", mCard.cid);
		data.putBoolean("ismyinfo", mIsmyinfo);
		data.putSerializable("card", mCard);
		data.putInt("index", index);
		intentLeft.putExtras(data);
		intentLeft.setClass(mContext, ActivityCardPicture.class);
		((MCBaseActivity) mContext).startActivityForResult(intentLeft, RESULT_TO_BIG_PICTUIR);
	}


	/**
	 * Starts ActivityCamera with request code 10 and a CameraType extra. When getCameraType()
	 * returns true, only the SD-card check and its toast run and no activity is started. For the
	 * user's own card, the card id is replaced with the stored "local_uuid" when the id is empty,
	 * or when it differs from a non-empty stored value. Capturing the back of the user's own card
	 * needs the network. For other cards the back uses type 1, and the front uses type 5 for a
	 * blank card (cardtype 500) or type 9 otherwise.
	 */
	public static void showCamera(MCBaseActivity context, ModCard card, boolean back, boolean ismyInfo, boolean ismember) {

		Bundle data = new Bundle();
		Intent intentLeft;
		if (context.mcApp.uidata.getCameraType()) {
			if (!Api.checkSDCard()) {
				context.showShortToast(R.string.no_sdcard);
			}
		} else {
			if (ismyInfo) {
				SharedPreferences settings = context.mcApp.getSharedPreferences("myinfo", 0);
				if (card.cid.equals("") || (!settings.getString("local_uuid", "").equals(card.cid) && !settings.getString("local_uuid", "").equals(""))
				   ) {
					card.cid = settings.getString("local_uuid", "");
					// The front picture name is derived from the new id with the "_p" suffix.
					card.pic = card.cid + "_p";
				}
				if (back) {
					if (!UsefulApi.isNetAvailable(context)) {
						UsefulApi.setNetwork(context);
						return;
					}
					data.putInt("CameraType", 1);
				}
				intentLeft = new Intent(context, ActivityCamera.class);
				data.putSerializable("DEL_CARD", card);
				intentLeft.putExtras(data);
				context.startActivityForResult(intentLeft, 10);
			} else {
				if (back) {
					data.putInt("CameraType", 1);
				} else {
					if (card.cardtype.intValue() == 500) {//空白名片
						data.putInt("CameraType", 5);
					} else {
						data.putInt("CameraType", 9);
					}
				}
				intentLeft = new Intent(context, ActivityCamera.class);
				data.putSerializable("DEL_CARD", card);
				intentLeft.putExtras(data);
				context.startActivityForResult(intentLeft, 10);
			}
		}
	}

	/**
	 * Finishes a page once the image loader returns. It chooses whether the rotate and back
	 * buttons show and how the bitmap is turned, and it registers the image view for clicks.
	 */
	private class ImageListener implements ImageLoadingListener {

		private ImageView rotateimage;
		private TouchImageView imageView;
		private int position;
		private LinearLayout progressbar;
		private ImageView defaultimageview;
		private ImageView backimage;

		public ImageListener(ImageView rotateimage, ImageView backimage, TouchImageView imgView, int position, LinearLayout progressbar, ImageView defaultimageview) {
			this.rotateimage = rotateimage;
			this.backimage = backimage;
			this.imageView = imgView;
			this.position = position;
			this.progressbar = progressbar;
			this.defaultimageview = defaultimageview;
		}


		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}


		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  //此处进行加载成功后，的操作
			// Attachments are matched by position - 2 against the attachments that have pictures.
			// Results for a slot outside that list are dropped.
			if (isAttachment(position)) {
				List<ModCardAttachment> cardAttachmentHasPic = CardDetailUtility.getCardAttachmentHasPic(mContext, mCard);
				//如果不小于附件的长度，抛弃显示
				if (position - 2 >= cardAttachmentHasPic.size()) {
					return;
				}
				if (position - 2 < 0) {
					return;//附件的偏移减2后有可能为负数
				}
				ModCardAttachment at = cardAttachmentHasPic.get(position - 2);
				Integer rotateDegree = 0;
				// A raw attachment uses picangle and a cut one uses piccutangle. The stored angle
				// is negated, so 90 gives a -90 rotation.
				if (at.picstatus == ModCardAttachment.ATTACHMENT_RAW) {
					rotateDegree = 0 - at.picangle;
				} else {
					rotateDegree = 0 - at.piccutangle;
				}
				rotateimage.setVisibility(View.VISIBLE);
				loadedImage = UsefulUtility.rotateBitmapByDegree(loadedImage, rotateDegree);
				setScaleImageBitmap(loadedImage, imageView, position);
			} else if (((MCBaseActivity) mContext).mcApp.uidata.getCardDetailState(mCard) == 4) {  //如果是过期名片，不管什么都不让其旋转
				rotateimage.setVisibility(View.GONE);
				setScaleImageBitmap(loadedImage, imageView, position);
			} else if (imageUri.contains("/meldetro/pic/")) {
				rotateimage.setVisibility(View.GONE);
				backimage.setVisibility(View.GONE);
				// Local files under /meldetro/pic/ are shown in landscape, so portrait bitmaps are
				// turned by -90.
				if (loadedImage.getWidth() < loadedImage.getHeight()) {
					Bitmap backloadImage = UsefulUtility.rotateBitmapByDegree(loadedImage, -90);
					setScaleImageBitmap(backloadImage, imageView, position);
				} else {
					setScaleImageBitmap(loadedImage, imageView, position);
				}
			} else {
				//判断有名片图片信息
				if ((!TextUtils.isEmpty(mCard.pic) && mCard.picstatus.intValue() != 0) || (!TextUtils.isEmpty(mCard.picb) && mCard.picbstatus.intValue() != 0)) {
					rotateimage.setVisibility(View.VISIBLE);
				} else {
					rotateimage.setVisibility(View.GONE);
					backimage.setVisibility(View.GONE);
				}
				setScaleImageBitmap(loadedImage, imageView, position);
			}
			// The slot index in the tag is what the card_photo_image branch of onClick passes to
			// toCardPictureActivity.
			imageView.setTag(Integer.valueOf(position));
			imageView.setOnClickListener(CardDetailPagerAdapter.this);

			imageView.setVisibility(View.VISIBLE);
			defaultimageview.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			rotateimage.setVisibility(View.GONE);
			backimage.setVisibility(View.GONE);
			boolean local = false;
			int status;
			String locFileName;
			if (position == 0) {
				locFileName = mCard.cid + "_a";
				status = mCard.picstatus;
			} else {
				locFileName = mCard.cid + "_b";
				status = mCard.picbstatus;
			}
			File locFile = new File(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + locFileName);
			if (status != 2 && locFile.exists()) {
				Bitmap loc = BitmapUtil.getBitmapForPath(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + locFileName);
				if (loc != null) {
					if (loc.getWidth() < loc.getHeight()) {
						Bitmap rotated = UsefulUtility.rotateBitmapByDegree(loc, -90);
						imageView.setImageBitmap(rotated);
					}else {
						imageView.setImageBitmap(loc);
					}
					local = true;
				}
			}
			if (local == false) {
				imageView.setImageResource(R.drawable.mingpian);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setVisibility(View.VISIBLE);
			}
			imageView.setTag(Integer.valueOf(position));
			imageView.setOnClickListener(CardDetailPagerAdapter.this);
			progressbar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
	}

	/**
	 * Rotates one attachment through the server. Despite its name, the constructor disables the
	 * tapped button and runs the request at once on the calling thread. The callback then reports
	 * back to the activity handler.
	 */
	private class saveAttachmentAsync {
		ModCardAttachment mModCardAttachment;
		View mActionView;
		TouchImageView mDisplayView;
		int mPos;

		public saveAttachmentAsync(ModCardAttachment m, TouchImageView i, View a, int pos) {
			mModCardAttachment = m;
			mActionView = a;
			mDisplayView = i;
			mActionView.setEnabled(false);
			mPos = pos;
			run();
		}

		public void run() {
			if (mModCardAttachment.picstatus == ModCardAttachment.ATTACHMENT_RAW) {
				// The angle steps through 0, 90, 180 and 270 and then back to 0. For example, 270
				// + 90 = 360 is over 270, so it becomes 0.
				mModCardAttachment.picangle = (mModCardAttachment.picangle + 90 <= 270) ? mModCardAttachment.picangle + 90 : 0;
			} else {
				mModCardAttachment.piccutangle = (mModCardAttachment.piccutangle + 90 <= 270) ? mModCardAttachment.piccutangle + 90 : 0;
			}
			((MCBaseActivity) mContext).mcApp.httpUtil.rotateAttachment(mModCardAttachment, new SameExecute.HttpBack<RtDeleteAttachment>() {
				@Override
				public void onHttpBack(RtDeleteAttachment backData, int ticketID, String explain) {
					if (backData != null && backData.result == 0) {
						// The new orientation is built from the image loader's disk-cache copy of
						// the slot's URL, rotated by the negated new angle, and sent with what = 0
						// so the activity can apply it on its handler thread.
						File fileAsync = ImageLoader.getInstance().getDiskCache().get(mCardImageData.get(mPos));

						Bitmap bitmapAsync = BitmapFactory.decodeFile(fileAsync.getAbsolutePath());
						Bitmap xbitmapAsync = null;

						if (mModCardAttachment.picstatus == ModCardAttachment.ATTACHMENT_RAW) {
							xbitmapAsync = UsefulUtility.rotateBitmapByDegree(bitmapAsync, -mModCardAttachment.picangle);
						} else {
							xbitmapAsync = UsefulUtility.rotateBitmapByDegree(bitmapAsync, -mModCardAttachment.piccutangle);
						}
						ActivityCardInfo info = (ActivityCardInfo) mContext;
						Message msg = new Message();
						msg.what = 0;
						msg.obj = new RotationEntry(xbitmapAsync, mDisplayView, CardDetailPagerAdapter.this);
						info.mHandler.sendMessage(msg);
						// The new angle is written to the local attachment record only after the
						// server accepts it.
						AttachmentDetailUtility.updateAttachment(mContext, mModCardAttachment);

					} else {
						Message msg = new Message();
						msg.what = 4;
						msg.obj = "请检查您的网络连接状态。";
						((ActivityCardInfo) mContext).mHandler.sendMessage(msg);
					}
					// Sent in every case, with the tapped rotate button as obj.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mActionView;
					((ActivityCardInfo) mContext).mHandler.sendMessage(msg);
				}
			});
		}
	}


	/**
	 * Rotates the current card side (or attachment slot) by a further 90 degrees. It decodes the
	 * image loader's disk-cache file for the slot and turns the "a"/"p" logo image along with it.
	 * It then shows the result and starts saveAsync to save it. The angle in mCard or atCard is
	 * advanced before the decode is checked, so a failed decode still changes the stored angle and
	 * only clears mSaving.
	 */
	public void rotatePhoto(final ImageView view) {

		final File fal = ImageLoader.getInstance().getDiskCache().get(mCardImageData.get(currentItem));
		// The marker is appended once so that every later call looks up the same disk-cache key.
		if (!mCard.logopic.contains("&errpic=0")) {
			mCard.logopic += "&errpic=0";
		}
		final File fal2 = ImageLoader.getInstance().getDiskCache().get(mCard.logopic);

		//原始图片的bitmap
		xzbitmap = BitmapFactory.decodeFile(fal.getAbsolutePath());
		int rotateDegre;
		if (currentItem > 1) {
			rotateDegre = -getAttachmentRotateAfterDegree(currentItem);
		} else {
			rotateDegre = -getRotateAfterDegree(currentItem);
		}
		if (xzbitmap != null) {
			setTypeMode(currentItem);
			mSaving = true;
			//背面的logo图片bitmap
			Bitmap xLogobitmap;

			if (mType.equals("a") || mType.equals("p")) {
				xLogobitmap = BitmapFactory.decodeFile(fal2.getAbsolutePath());
				if (xLogobitmap != null && xzbitmap != null) {
					xLogobitmap = UsefulUtility.rotateBitmapByDegree(xLogobitmap, rotateDegre);
					xzbitmap = UsefulUtility.rotateBitmapByDegree(xzbitmap, rotateDegre);
				} else {
					xzbitmap = UsefulUtility.rotateBitmapByDegree(xzbitmap, rotateDegre);
				}
			} else {
				xLogobitmap = null;
				xzbitmap = UsefulUtility.rotateBitmapByDegree(xzbitmap, rotateDegre);
			}

			setImageBitmap(xzbitmap, view);
			new saveAsync(xzbitmap, xLogobitmap, fal, fal2);
		} else {
			mSaving = false;
		}
		// The slot URL is recorded with its type and mode the first time it is rotated. The check
		// is a substring test on the list's string form.
		if (!mUploadEditImageData.toString().contains(mCardImageData.get(currentItem))) {
			setTypeMode(currentItem);
			ListTypeMode = new ArrayList<String>();
			ListTypeMode.add(mType);
			ListTypeMode.add(mMode);
			mapTypeMode.put(mCardImageData.get(currentItem), ListTypeMode);
			mUploadEditImageData.add(mCardImageData.get(currentItem));
		}
	}

	/**
	 * Copies the adapter's saving flag to ActivityCardInfo; other host activities are left
	 * unchanged.
	 */
	public void setSaveState() {
		if (mContext instanceof ActivityCardInfo) {
			((ActivityCardInfo) mContext).mSaving = mSaving;
		}
	}

	public void setImageCurrentItem(int currentitemindex) {
		this.currentItem = getRealIndex(currentitemindex);
	}

	private int getRealIndex(int index) {
		return getRealIndex(index, mCardImageData.size());
	}

	/**
	 * Folds a virtual pager index into 0..size-1 around the 5000 midpoint; size must be positive.
	 * Indices below 5000 are first raised by whole multiples of size: for example, index 4998 with
	 * size 3 becomes 4998 + (2 / 3 + 1) * 3 = 5001, and then (5001 - 5000) % 3 = 1. Index 5007
	 * with size 3 gives 7 % 3 = 1.
	 */
	private int getRealIndex(int index, int size) {
		if ((index - 5000) < 0) {
			index = index + (Math.abs(index - 5000) / size + 1) * size;
		}
		index = index - 5000;
		return index % size;
	}

	/**
	 * Saves a card-side rotation on its own thread. The thread is started by the constructor, so
	 * creating the object is enough.
	 */
	private class saveAsync implements Runnable {
		Bitmap xbitmap = null;
		Bitmap xLogobitmap = null;
		File mFile = null;
		File mLogoFile = null;

		public saveAsync(Bitmap bitmap, Bitmap xLogobitmap, File fal, File logofal) {
			this.xbitmap = bitmap;
			mFile = fal;
			mLogoFile = logofal;
			this.xLogobitmap = xLogobitmap;
			Thread th = new Thread(this);
			th.start();
		}

		@Override
		public void run() {
			// Slots past 1 send the attachment chosen in getAttachmentRotateAfterDegree to the server.
			// Card sides are written to the local database. The result is reported to the caller
			// with code 1024.
			if (currentItem > 1) {
				AttachmentDetailUtility.getAttachments(mContext, mCard);
				((MCBaseActivity) mContext).mcApp.httpUtil.requestUpdateAttachment(atCard, new SameExecute.HttpBack<RtDeleteAttachment>() {
					@Override
					public void onHttpBack(RtDeleteAttachment backData, int ticketID, String explain) {
					}
				});
			} else {
				((MCBaseActivity) mContext).mcApp.localDB.safePutOne(mCard);
			}
			((MCBaseActivity) mContext).setResult(1024);
			// This is cleared on the worker thread and then copied to the activity, so the rotate
			// button accepts taps again only after the save has run.
			mSaving = false;
			setSaveState();
		}
	}

	/**
	 * Sets the upload type and mode for a slot: "p" for the user's own front, "a" for another
	 * card's front and "b" for any other slot. The mode is "3" when that side's status is 2, the
	 * same status that makes getRotateAfterDegree use the cut angle, and "1" otherwise.
	 */
	private void setTypeMode(int position) {
		if (position == 0) {
			if (mIsmyinfo) {
				mType = "p";
			} else {
				mType = "a";
			}
			if (mCard.picstatus.intValue() != 2) {
				mMode = "1";
			} else {
				mMode = "3";
			}
		} else {
			mType = "b";
			if (mCard.picbstatus.intValue() != 2) {
				mMode = "1";
			} else {
				mMode = "3";
			}
		}
	}


	/**
	 * Advances the stored angle of the front (slot 0) or back (slot 1) by 90 and writes it back
	 * into mCard. The cut angle is used when the side's status is 2 and the raw angle otherwise.
	 * For example, 270 becomes 360 and is wrapped to 0. Any other slot returns 0 and leaves the
	 * card unchanged.
	 */
	private int getRotateAfterDegree(int currentitemindex) {
		int rotatedegee = 0;
		switch (currentitemindex) {
		case 0:
			if (mCard.picstatus.intValue() != 2) {
				rotatedegee = mCard.picangle + 90;//获取当前的角度然后加90
				if (rotatedegee == 360) {
					rotatedegee = 0;
				}
				mCard.picangle = (rotatedegee);
			} else {
				rotatedegee = mCard.piccutangle + 90;//获取当前的角度然后加90
				if (rotatedegee == 360) {
					rotatedegee = 0;
				}
				mCard.piccutangle = (rotatedegee);
			}
			break;
		case 1:
			if (mCard.picbstatus.intValue() != 2) {
				rotatedegee = mCard.picbangle + 90;//获取当前的角度然后加90
				if (rotatedegee == 360) {
					rotatedegee = 0;
				}
				mCard.picbangle = (rotatedegee);
			} else {
				rotatedegee = mCard.picbcutangle + 90;//获取当前的角度然后加90
				if (rotatedegee == 360) {
					rotatedegee = 0;
				}
				mCard.picbcutangle = (rotatedegee);
			}
			break;
		default:
			break;
		}

		return rotatedegee;
	}

	/**
	 * Works like getRotateAfterDegree for an attachment. It looks the attachment up by
	 * currentitemindex in getAttachments and keeps it in atCard so saveAsync can upload it.
	 */
	private int getAttachmentRotateAfterDegree(int currentitemindex) {
		atCard = AttachmentDetailUtility.getAttachments(mContext, mCard).get(currentitemindex);
		int rotatedegee = 0;
		if (atCard.picstatus.intValue() != 2) {
			rotatedegee = atCard.picangle + 90;//获取当前的角度然后加90
			if (rotatedegee == 360) {
				rotatedegee = 0;
			}
			atCard.picangle = (rotatedegee);
		} else {
			rotatedegee = atCard.piccutangle + 90;//获取当前的角度然后加90
			if (rotatedegee == 360) {
				rotatedegee = 0;
			}
			atCard.piccutangle = (rotatedegee);
		}

		return rotatedegee;
	}


	/**
	 * Carries a rotated bitmap and its target view through the activity's Handler, so the bitmap
	 * is set on the handler's thread through setImageBitmapWrap.
	 */
	public class RotationEntry {
		Bitmap mB;
		TouchImageView mTv;
		CardDetailPagerAdapter self;

		public RotationEntry(Bitmap bitmap, TouchImageView imageTv, CardDetailPagerAdapter c) {
			mB = bitmap;
			mTv = imageTv;
			self = c;
		}

		public void setImageBitmapWrap() {
			self.setImageBitmapWrap(this);
		}
	}

	/**
	 * Applies RotateUtil's stored rotation for the slot before display. Portrait results are
	 * fitted inside the view, while landscape or square ones are stretched with FIT_XY. A null
	 * bitmap or view is skipped, but the status log line is still written.
	 */
	public void setScaleImageBitmap(Bitmap xzbitmap, ImageView view, int position) {
		if (xzbitmap != null && view != null) {
			int degree = RotateUtil.getInstance().getRotateDegree(mCard, position);
			// 将本地图根据旋转数据进行旋转
			xzbitmap = UsefulUtility.rotateBitmapByDegree(xzbitmap, degree);
			if (xzbitmap.getHeight() > xzbitmap.getWidth()) {
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				view.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			view.setImageBitmap(xzbitmap);
		}
		Log.v("picstatus详情 picstatus=", mCard.picstatus + "  picbstatus" + mCard.picbstatus);
	}

	public void setImageBitmap(Bitmap xzbitmap, ImageView view) {
		if (xzbitmap != null && view != null) {
			if (xzbitmap.getHeight() > xzbitmap.getWidth()) {
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				view.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			view.setImageBitmap(xzbitmap);
		}
	}

	/**
	 * Zoom is reset to 1 so the new bitmap is not shown with the previous image's zoom.
	 */
	public void setImageBitmapWrap(RotationEntry rt) {
		rt.mTv.setZoom(1);
		setImageBitmap(rt.mB, rt.mTv);
	}


	/**
	 * Counts the slots that have a real image, leaving out empty sides and the "ad" slot; this is
	 * the total shown in the corner badge.
	 */
	private int getCommonImageCount() {
		// cardimagedata 减去ad 剩余名片数量
		int count = 0;
		for (String imageUrl : mCardImageData) {
			if (!TextUtils.isEmpty(imageUrl) && !ATTACHMENT_DEFAULT.equals(imageUrl))
				count++;
		}
		return count;
	}

	/**
	 * Gives the 1-based number of the slot among the real images up to and including position. For
	 * ["u1", "", "u2", "ad"], position 2 gives 2 and position 1 gives 1.
	 */
	private int getCommonImageIndex(int position) {
		// cardimagedata 减去ad 剩余名片数量
		int count = 0;
		for (int i = 0; i < mCardImageData.size(); i++) {
			String imageUrl = mCardImageData.get(i);
			if (!TextUtils.isEmpty(imageUrl) && !ATTACHMENT_DEFAULT.equals(imageUrl))
				count++;
			if (i == position) {
				break;
			}
		}
		return count;
	}

	private void setCornerNumberText(int position, View cornerView) {
		// The badge reads "index/total". Using the list above with position 2, it reads "2/2".
		String cornerString = String.format("%d/%d", getCommonImageIndex(position), getCommonImageCount());
		TextView cornerIndexTextView = (TextView) cornerView.findViewById(R.id.corner_index_text);
		cornerIndexTextView.setText(cornerString);
	}

	public void setPhotoViewPager(PhotoViewPager photoViewPager) {
		this.mPhotoViewPager = photoViewPager;
	}

	/**
	 * Slots 0 and 1 are the card's sides, and every later index is an attachment or the "ad" slot.
	 */
	private boolean isAttachment(int position) {
		return position > 1;
	}

	/**
	 * Needs a pictured attachment at position - 2. The work, including the server call, starts as
	 * soon as saveAttachmentAsync is constructed.
	 */
	private void rotateAttachment(TouchImageView imageView, View view, int position) {
		//0和1是名片图，附件的下标要减去2
		ModCardAttachment mAttachment = CardDetailUtility.getCardAttachmentHasPic(mContext, mCard).get(position - 2);
		new saveAttachmentAsync(mAttachment, imageView, view, position);
	}


}
