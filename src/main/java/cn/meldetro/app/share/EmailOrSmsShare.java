/*
 * Shares a card by email with a rendered card image, by SMS, or as plain text to another app.
 * shareTo stores the share type and card, then shareHttp registers the share through addShareCard.
 * Its callback stores a short URL and branches on the type. For email, the QR bitmap comes from
 * GetQrcode and a logo is loaded asynchronously; every load outcome posts message 1 to handler,
 * which renders the hidden share_image layout, saves it as PNG and opens a mail-only chooser.
 * shareType, mCard, shorturl and qrImage are written by earlier steps and read by later ones, so
 * shareTo must start each share.
 */
package cn.meldetro.app.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.RtShare;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.util.UsefulUtility;
import cn.meldetro.module.widget.BitmapUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class EmailOrSmsShare {
	/**
	 * Share kinds passed to shareTo; shareHttp sends server type 1 for SHARE_EMAIL and type 2 for
	 * the other two.
	 */
	public static final int SHARE_SMS = 101;
	public static final int SHARE_OTHER = 102;
	public static final int SHARE_EMAIL = 103;

	/**
	 * Inflated view that is never attached to a window; getSendBitmap measures, lays out and draws
	 * it by hand to produce the email image.
	 */
	private View share_image;
	private ImageView qrcodeImage;
	private ImageView logo;
	private TextView name;
	private TextView duty;
	private TextView duty1;
	private TextView duty2;
	private TextView coname;
	private MCBaseActivity mactivity;

	private Bitmap bm;
	private GetQrcode getQrcode;
	/**
	 * QR bitmap set in getQrcodeValue before the logo load starts, so it is ready when handler
	 * renders the image.
	 */
	private Bitmap qrImage;
	private int shareType;
	private String shorturl;
	private ModCard mCard;
	/**
	 * Chooses the logo source (mCard.logopic instead of the card logo URL) and, in the SMS text,
	 * whether the card owner or the local user is named as sender.
	 */
	private boolean isMyInfo = false;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this object; loader callbacks post here so that the views are touched on that thread. Only
	 * message 1 with an email share renders and saves the image.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				bm = (Bitmap) msg.obj;
				if (shareType == SHARE_EMAIL) {
					Bitmap b = getSendBitmap(qrImage, bm);
					if (b != null)
						saveImage(b);
				}
			}
		}
	};

	/**
	 * The bitmap is the view's drawing cache, so it must be written to file before
	 * destroyDrawingCache frees it; the progress dialog opened in shareHttp is closed here, and
	 * type 1 selects the full card text body.
	 */
	private void saveImage(Bitmap b) {
		File image = bitmapToFile(b);
		share_image.destroyDrawingCache();
		mactivity.closeLoadingProgress();
		shareToEmail(image, 1);
	}

	public EmailOrSmsShare(MCBaseActivity activity, ModCard mCard) {
		this.mactivity = activity;
		this.mCard = mCard;
		initShareView();

	}

	/**
	 * Inflating with a null root means the XML root's layout params are not applied; share_image
	 * is the child view looked up inside that root.
	 */
	private void initShareView() {
		share_image = LayoutInflater.from(mactivity).inflate(R.layout.share_to_email, null)
				.findViewById(R.id.share_image);
		qrcodeImage = (ImageView) share_image.findViewById(R.id.qrcode);
		logo = (ImageView) share_image.findViewById(R.id.logo_image);
		name = (TextView) share_image.findViewById(R.id.name);
		duty = (TextView) share_image.findViewById(R.id.duty);
		duty1 = (TextView) share_image.findViewById(R.id.duty1);
		duty2 = (TextView) share_image.findViewById(R.id.duty2);
		coname = (TextView) share_image.findViewById(R.id.company);
	}

	/**
	 * Public entry point: the type and card must be set here before shareHttp, because every later
	 * step reads these fields.
	 */
	public void shareTo(int shareType, ModCard mCard) {
		this.shareType = shareType;
		this.mCard = mCard;
		shareHttp();
	}

	/**
	 * Single send intent, not limited to mail apps; type 2 adds the signature hint text and its
	 * subject, other types leave the subject empty. The second setType call replaces the first, so
	 * the MIME type sent is message/rfc822.
	 */
	public void telFriendsByEmail(File image, int type) {
		if (mCard != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			String title = "";
			if (type == 2) {
				intent.putExtra(Intent.EXTRA_TEXT, mactivity.getResources().getString(R.string.email_signature_hint));
				title = "生成邮件签名";
			}
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.setType("image/jpeg");
			intent.setType("message/rfc822");
			if (image != null && image.exists()) {
				Uri u = null;
				if (Build.VERSION.SDK_INT >= 24) {
					// 给目标应用一个临时授权
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// o 该参数 要跟 清单文件provider 的manifest一致
					u = FileProvider.getUriForFile(mactivity, "cn.meldetro.activity.fileProvider", image);
				} else {
					u = Uri.fromFile(image);
				}
				intent.putExtra(Intent.EXTRA_STREAM, u);

			}

			// The toast goes through runOnUiThread so this method can also be called off the main
			// thread.
			if (intent.resolveActivity(mactivity.getPackageManager()) != null) {
				mactivity.startActivity(intent);
			} else {
				mactivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mactivity.showShortToast("无相关软件...");
					}
				});
			}
		}
	}

	/**
	 * Lists activities that accept a message/rfc822 send and keeps one intent per package whose
	 * activity class name contains "mail", ignoring case. The first kept intent becomes the
	 * chooser target and the rest are extra entries; when none match, remove(0) throws and the
	 * catch shows the toast.
	 */
	private void shareToEmail(File image, int type) {
		Intent sendIt = new Intent(Intent.ACTION_SEND);
		sendIt.setType("message/rfc822");
		try {
			List<ResolveInfo> resInfo = mactivity.getPackageManager().queryIntentActivities(sendIt, 0);
			if (!resInfo.isEmpty()) {
				List<Intent> targetedShareIntents = new ArrayList<>();
				Set<String> pkgAdded = new HashSet<>();
				for (ResolveInfo info : resInfo) {
					Intent targeted = getEmailIntent(image, type);
					ActivityInfo activityInfo = info.activityInfo;
					if (activityInfo.name.toLowerCase().contains("mail")) {
						if (!pkgAdded.contains(activityInfo.packageName)) {
							pkgAdded.add(activityInfo.packageName);
							targeted.setPackage(activityInfo.packageName);
							targetedShareIntents.add(targeted);
						}
					}
				}
				// Example: activities p1.MailActivity, p1.ComposeMail and p2.ShareActivity keep
				// only one intent for p1, so the chooser offers just that package.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "请选择");
				if (chooserIntent == null) {
					return;
				}
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents.toArray(new Parcelable[] {}));
				mactivity.startActivity(chooserIntent);
			}
		} catch (Exception e) {
			mactivity.showShortToast("无相关软件...");
		}

	}

	/**
	 * Same pattern as shareToEmail for text/plain targets, but it keeps packages whose activity
	 * name contains neither "mm" nor "mail", ignoring case.
	 */
	private void shareToOtherApp() {
		Intent sendIt = new Intent(Intent.ACTION_SEND);
		sendIt.setType("text/plain");
		try {
			List<ResolveInfo> resInfo = mactivity.getPackageManager().queryIntentActivities(sendIt, 0);
			if (!resInfo.isEmpty()) {
				List<Intent> targetedShareIntents = new ArrayList<>();
				Set<String> pkgAdded = new HashSet<>();
				for (ResolveInfo info : resInfo) {
					Intent targeted = getOtherAppIntent();
					ActivityInfo activityInfo = info.activityInfo;
					if (!activityInfo.name.toLowerCase().contains("mm") && !activityInfo.name.toLowerCase().contains("mail")) {
						if (!pkgAdded.contains(activityInfo.packageName)) {
							targeted.setPackage(activityInfo.packageName);
							pkgAdded.add(activityInfo.packageName);
							targetedShareIntents.add(targeted);
						}
					}
				}
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "分享到");
				if (chooserIntent == null) {
					return;
				}
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents.toArray(new Parcelable[] {}));
				mactivity.startActivity(chooserIntent);
			}
		} catch (Exception e) {
			mactivity.showShortToast("无相关软件...");
		}

	}

	/**
	 * Builds the text as the card name, a fixed phrase, a blank line and shorturl, starts its own
	 * "分享" chooser with it, and also returns the plain intent; shareHttp calls this directly for
	 * SHARE_OTHER.
	 */
	private Intent getOtherAppIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String content = mCard.name + "的电子名片，请惠存！\n\n" + shorturl;
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooserIntent1 = Intent.createChooser(intent, "分享");
		mactivity.startActivity(chooserIntent1);
		return intent;
	}

	/**
	 * A null card gives an empty Intent. Type 1 builds a body of prefix, reminder line, one
	 * labelled line per card field through FormatUtil.appendLinePre, and the postfix after an
	 * extra newline, with the card name in the subject; type 2 uses the signature hint.
	 */
	private Intent getEmailIntent(File image, int type) {

		if (mCard != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			String title = "";
			if (type == 1) {
				String postfix = mactivity.getString(R.string.share_by_email_postfix);
				CharSequence prefix = FormatUtil.appendLineBreak(mactivity.getString(R.string.share_by_email_prefix));
				CharSequence shareReminders = "这是" + mCard.name + "的最新名片，请惠存！\n\n";
				CharSequence name = FormatUtil.appendLinePre(mactivity.getString(R.string.write_card_message_name),
						mCard.name);
				CharSequence duty = FormatUtil.appendLinePre(mactivity.getString(R.string.write_card_message_duty),
						mCard.duty);
				CharSequence coName = FormatUtil.appendLinePre(mactivity.getString(R.string.write_card_message_company),
						mCard.coname);
				CharSequence mobil1 = FormatUtil.appendLinePre(mactivity.getString(R.string.mobile), mCard.mobile1);
				CharSequence mobil2 = FormatUtil.appendLinePre(mactivity.getString(R.string.mobile), mCard.mobile2);
				CharSequence tel1 = FormatUtil.appendLinePre(mactivity.getString(R.string.telephone), mCard.tel1);
				CharSequence tel2 = FormatUtil.appendLinePre(mactivity.getString(R.string.telephone), mCard.tel2);
				CharSequence fax = FormatUtil.appendLinePre(mactivity.getString(R.string.fax), mCard.fax);
				CharSequence address = FormatUtil.appendLinePre(mactivity.getString(R.string.address), mCard.coaddr);
				CharSequence email1 = FormatUtil.appendLinePre(mactivity.getString(R.string.email), mCard.email1);
				CharSequence website = FormatUtil.appendLinePre(mactivity.getString(R.string.website), mCard.cowebs);
				CharSequence coWebs = FormatUtil.appendLinePre(mactivity.getString(R.string.weixin), mCard.weixin);
				CharSequence weibo = FormatUtil.appendLinePre(mactivity.getString(R.string.qq), mCard.qq);
				postfix = "\n" + FormatUtil.appendLineBreak(postfix);
				intent.putExtra(Intent.EXTRA_TEXT,
						new StringBuilder().append(prefix).append(shareReminders).append(name).append(duty).append(coName).append(mobil1)
								.append(mobil2).append(tel1).append(tel2).append(fax).append(address).append(email1)
								.append(website).append(coWebs).append(weibo).append(postfix).toString());

				title = "分享一张" + mCard.name + "的最新名片给您";
			} else if (type == 2) {
				intent.putExtra(Intent.EXTRA_TEXT, mactivity.getResources().getString(R.string.email_signature_hint));
				title = "生成邮件签名";
			}
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.setType("image/jpeg");
			intent.setType("message/rfc822");
			intentPutURI(image, intent);
			return intent;
		}
		return new Intent();
	}

	private void intentPutURI(File image, Intent intent) {
		if (image != null && image.exists()) {
			Uri u = null;
			if (Build.VERSION.SDK_INT >= 24) {
				// 给目标应用一个临时授权
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// o 该参数 要跟 清单文件provider 的manifest一致
				u = FileProvider.getUriForFile(mactivity, "cn.meldetro.activity.fileProvider", image);
			} else {
				u = Uri.fromFile(image);
			}
			intent.putExtra(Intent.EXTRA_STREAM, u);

		}
	}

	/**
	 * myInfo falls back to an empty ModPersonal so that reading its name never fails on null.
	 */
	private void telFriendsBySms() {

		if (mCard != null) {
			StringBuilder message = new StringBuilder();
			ModPersonal myInfo = InfoUtil.getMyInfo(mactivity.mcApp);
			if (myInfo == null) {
				myInfo = new ModPersonal();
			}
			if (isMyInfo) {
				String cardInfo;
				// With only one of company and duty set they are joined with no separator, e.g.
				// company "Acme" and empty duty give " (Acme) ".
				if (!TextUtils.isEmpty(mCard.coname) && !TextUtils.isEmpty(mCard.duty)) {
					cardInfo = " (" + mCard.coname + "/" + mCard.duty + ") ";
				} else if (TextUtils.isEmpty(mCard.coname) && TextUtils.isEmpty(mCard.duty)) {
					cardInfo = "";
				} else {
					cardInfo = " (" + mCard.coname + mCard.duty + ") ";
				}
				message.append("【无忧精英】" + mCard.name + cardInfo + "分享一张最新名片给您。\n");
			} else {
				message.append("【无忧精英】" + myInfo.name);
				if (TextUtils.isEmpty(mCard.coname) && TextUtils.isEmpty(mCard.duty)) {
					if (TextUtils.isEmpty(mCard.name)) {
						message.append("分享一张最新名片给您，请惠存！\n");
					} else {
						message.append("分享一张" + mCard.name);
						message.append("的最新名片给您，请惠存！\n");
					}
				} else {
					message.append("分享一张" + mCard.name);
					message.append("（" + mCard.coname);
					message.append(" " + mCard.duty + "）");
					message.append("的最新名片给您，请惠存！\n");
				}
			}

			message.append("点击" + shorturl + "查看");

			// smsto: with no number lets the user choose the recipient; the text goes in the
			// sms_body extra.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", message.toString());
			if (intent.resolveActivity(mactivity.getPackageManager()) != null) {
				mactivity.startActivity(intent);
			} else {
				mactivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mactivity.showShortToast("无相关软件...");
					}
				});
			}
		}
	}

	/**
	 * mCard must be non-null, since its cid is read without a check. The callback may run off the
	 * main thread, so all UI work is posted with runOnUiThread; for email the progress dialog
	 * stays open until saveImage, for other types it closes at once.
	 */
	private void shareHttp() {
		int type = (shareType == SHARE_EMAIL) ? 1 : 2;
		mactivity.showLoadingProgressDialog("分享中......");
		mactivity.mcApp.httpUtil.addShareCard(mCard.cid, type, new SameExecute.HttpBack<RtShare>() {
			@Override
			public void onHttpBack(final RtShare rtShare, int status, String message) {
				if (shareType != SHARE_EMAIL) {
					mactivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mactivity.closeLoadingProgress();
						}
					});
				}
				// A failed or missing response falls back to a string resource for shorturl; the
				// branch below then shows a failure toast instead of sharing.
				if (rtShare == null || rtShare.result != 0) {
					shorturl = mactivity.getString(R.string.carddetail_activity_from_meldetro);
				} else {
					shorturl = rtShare.shorturl;
				}
				if (rtShare != null && rtShare.result == 0) {
					if (shareType == SHARE_EMAIL) {
						getQrcodeValue(rtShare);
					} else if (shareType == SHARE_SMS) {
						shareSMSdoBack(rtShare);
					} else if (shareType == SHARE_OTHER) {
						getOtherAppIntent();
					}
				} else {
					mactivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mactivity.showShortToast("分享失败");
							mactivity.closeLoadingProgress();
						}
					});
				}
			}
		});
	}

	/**
	 * The QR bitmap is stored before the logo load begins, because the logo callbacks end in
	 * handler, which reads qrImage.
	 */
	private void getQrcodeValue(RtShare rtShare) {
		shareType = SHARE_EMAIL;
		if (getQrcode == null) {
			getQrcode = new GetQrcode(mactivity);
		}
		qrImage = getQrcode.requestPost(rtShare);
		if (isMyInfo) {
			getMyInfoLogo();
		} else {
			getLogo(getLogoImage());
		}
	}

	/**
	 * Called only for a successful response from shareHttp, so shorturl ends up as
	 * rtShare.shorturl before the SMS text is built.
	 */
	private void shareSMSdoBack(RtShare rtShare) {
		if (rtShare == null || rtShare.result != 0) {
			this.shorturl = mactivity.getString(R.string.carddetail_activity_from_meldetro);
		} else {
			this.shorturl = rtShare.shorturl;
		}
		telFriendsBySms();
	}

    private String getLogoImage() {
	    return ModCard.getLogoUrl(mCard);
    }

	/**
	 * Every outcome except cancellation posts message 1: a failed load, a null loaded bitmap or an
	 * empty logopic all use the bundled namecard2_icon drawable. A cancelled load posts nothing.
	 */
	private void getMyInfoLogo() {
		if (!TextUtils.isEmpty(mCard.logopic)) {
			ImageLoader.getInstance().displayImage(mCard.logopic, logo, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					Bitmap bm = BitmapFactory.decodeResource(mactivity.getResources(), R.drawable.namecard2_icon);
					Message message = Message.obtain();
					message.what = 1;
					message.obj = bm;
					handler.sendMessage(message);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(mactivity.getResources(), R.drawable.namecard2_icon);
					}
					Message message = Message.obtain();
					message.what = 1;
					message.obj = bitmap;
					handler.sendMessage(message);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		} else {
			Bitmap bm = BitmapFactory.decodeResource(mactivity.getResources(), R.drawable.namecard2_icon);
			logo.setImageBitmap(bm);
			Message message = Message.obtain();
			message.what = 1;
			message.obj = bm;
			handler.sendMessage(message);
		}
	}

	/**
	 * On failure the locally stored card picture "<sdcard path>pic/<cid>_a" is used; if that file
	 * is missing, a null bitmap is posted and getSendBitmap leaves the logo view unchanged.
	 */
	private void getLogo(String logo_url) {
		if (!TextUtils.isEmpty(logo_url)) {
			ImageLoader.getInstance().displayImage(logo_url, logo, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					Bitmap bitmap = null;
					String path = AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + mCard.cid + "_a";
					File f = new File(path);
					if (f.exists()) {
						bitmap = BitmapUtil.getBitmapForPath(path);
						// A portrait card picture is turned 90° to landscape to fit the logo slot.
						// If the file exists but cannot be decoded, the null bitmap is posted as is.
						if (bitmap != null && bitmap.getWidth() < bitmap.getHeight()) {
							bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
						}
					}
					Message message = Message.obtain();
					message.what = 1;
					message.obj = bitmap;
					handler.sendMessage(message);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
					// Uses piccutangle when picstatus is 2 and picangle otherwise, then rotates by
					// its negation; e.g. picstatus 1 with picangle 90 rotates the logo by -90, and
					// angle 0 keeps the bitmap as loaded.
					int angle= (mCard.picstatus != 2)?mCard.picangle:mCard.piccutangle;
					Bitmap b = null;
					if (-angle != 0) {
						b = UsefulUtility.rotateBitmapByDegree(bitmap, -angle);
					} else {
						b = bitmap;
					}
					Message message = Message.obtain();
					message.what = 1;
					message.obj = b;
					handler.sendMessage(message);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		} else {
			Bitmap bm = BitmapFactory.decodeResource(mactivity.getResources(), R.drawable.namecard2_icon);
			logo.setImageBitmap(bm);
			Message message = Message.obtain();
			message.what = 1;
			message.obj = bm;
			handler.sendMessage(message);
		}
	}

	/**
	 * Fills the share layout and captures it as a bitmap; a null logo keeps whatever the logo view
	 * already shows.
	 */
	private Bitmap getSendBitmap(Bitmap bitmap, Bitmap logoBm) {
		if (logoBm != null) {
			logo.setImageBitmap(logoBm);
		}
		qrcodeImage.setImageBitmap(bitmap);
		name.setText(mCard.name);
		if (!TextUtils.isEmpty(mCard.duty)) {
			duty.setVisibility(View.VISIBLE);
			// A duty with any Latin letter, or of at most 12 characters, stays on one line. A
			// longer one with two or more whitespace-separated parts splits: "市场部 高级 区域销售总监" (13
			// characters) puts "市场部" in duty1 and "高级 区域销售总监 " in duty2. A single part stays on
			// one line.
			Pattern pattern = Pattern.compile("[a-zA-Z]");
			if (pattern.matcher(mCard.duty).find()) {
				duty.setText(mCard.duty);
			} else if (mCard.duty.length() <= 12) {
				duty.setText(mCard.duty);
			} else {

				String dutys[] = mCard.duty.split("\\s+");
				if (dutys.length >= 2) {
					String dutyStr = "";
					for (int i = 1; i < dutys.length; i++) {
						dutyStr = dutyStr + dutys[i] + " ";
					}
					duty.setVisibility(View.GONE);
					duty1.setVisibility(View.VISIBLE);
					duty2.setVisibility(View.VISIBLE);
					duty1.setText(dutys[0]);
					duty2.setText(dutyStr);
				} else {
					duty.setText(dutys[0]);
				}
			}
		} else {
			duty.setVisibility(View.GONE);
			duty1.setVisibility(View.GONE);
			duty2.setVisibility(View.GONE);
		}
		coname.setText(mCard.coname);
		share_image.setDrawingCacheEnabled(true);
		// With UNSPECIFIED mode the 428 and 176 are only hints, so the view takes its content
		// size; layout must follow measure, or the drawing cache would be built at zero size.
		share_image.measure(View.MeasureSpec.makeMeasureSpec(428, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(176, View.MeasureSpec.UNSPECIFIED));
		share_image.layout(0, 0, share_image.getMeasuredWidth(), share_image.getMeasuredHeight());
		share_image.buildDrawingCache();
		// The returned bitmap is owned by the view's drawing cache and stays valid only until
		// destroyDrawingCache in saveImage.
		return share_image.getDrawingCache();
	}

	/**
	 * mkdir creates just one level, so the sdcard base path must already exist. Each call
	 * overwrites the same share_image_file.png, and PNG ignores the quality value of 100. On an
	 * exception the trace is printed and the path is still returned; intentPutURI attaches it only
	 * if the file exists.
	 */
	private File bitmapToFile(Bitmap bmp) {
		File file = new File(AppSettingStore.MELDETRO_SDCARD_PATH, "qrcode");
		if (!file.exists()) {
			file.mkdir();
		}
		File filePng = new File(file, "share_image_file.png");
		try {
			FileOutputStream fos = new FileOutputStream(filePng);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePng;
	}

}
