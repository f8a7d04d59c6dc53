/*
 * Lets a user sign up for a meeting, optionally attaching a business card first. When the screen
 * starts, it reads the meeting extras, shows the choice panel, and asks the server whether the
 * user is already signed up; if not, it refreshes the locally saved profile. Choosing upload
 * either previews a card already stored locally or opens the camera, whose result comes back
 * through onActivityResult into the same preview state, tracked by isUpload. Submitting runs a
 * callback chain: an optional IM id registration and login, then uploadYXMeetid, then meetLogin.
 * Back, from the top bar or the hardware key, leaves the preview first and only closes the screen
 * from the choice panel.
 */
package cn.meldetro.app.meeting.person;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.nimchat.util.NimHttpUtil;
import cn.meldetro.app.nimchat.models.RtYxId;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.ctrl.models.RtSignInfo;
import cn.meldetro.ctrl.util.RotateUtil;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;
import cn.meldetro.module.widget.CommonTopView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 完善信息提示
 *
 */
public class PrefectInformationHint extends MCBaseActivity implements View.OnClickListener{

	private CommonTopView commonTopView;
	private Button noCard;
	private Button uploadCard;
	private Button uploadAgain;
	private Button submitCard;
	private LinearLayout upload;
	private RelativeLayout uploadAfter;
	private ImageView cardImg;
	private TextView hint;
	/**
	 * Assigned only in showInitview, and only when the card has no logopic.
	 */
	private SharedPreferences mySharedPreferences;

	/**
	 * Filled from intent extras in initViews; getStringExtra returns null for a missing key, so
	 * the empty initial values can be replaced by null.
	 */
	private String title = "";
	private String meetid = "";
	private String createid = "";
	/**
	 * True while the card preview panel is showing; goBackButtonClick and onKeyDown use it to
	 * decide between going back to the choice panel and finishing.
	 */
	private boolean isUpload = false;
	/**
	 * Replaced from local storage by isHavePersonCard, onActivityResult and meetLogin, so it holds
	 * the most recently read card rather than one fixed value.
	 */
	private ModCard modCard = new ModCard();
	private String userSource = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefect_information_for_hint);
	}

	@Override
	public void initViews() {
		// Extras must be read before initTopView, which uses title.
		meetid = getIntent().getStringExtra("meetid");
		createid = getIntent().getStringExtra("createid");
		title = getIntent().getStringExtra("title");
		userSource = getIntent().getStringExtra("source");

		// A missing or empty source becomes "4", and that value is forwarded both to
		// PrefectInformation and to meetLogin.
		if (TextUtils.isEmpty(userSource)) {
			userSource = "4";
		}

		initTopView();

		upload = (LinearLayout)findViewById(R.id.upload_btn);
		upload.setVisibility(View.GONE);

		uploadCard = (Button)findViewById(R.id.upload_card_btn);
		uploadCard.setOnClickListener(this);
		noCard = (Button)findViewById(R.id.no_card_btn);
		noCard.setOnClickListener(this);

		uploadAfter = (RelativeLayout)findViewById(R.id.upload_after);
		uploadAfter.setVisibility(View.GONE);
		cardImg = (ImageView)findViewById(R.id.card_img);
		uploadAgain = (Button)findViewById(R.id.upload_again);
		uploadAgain.setOnClickListener(this);
		submitCard = (Button)findViewById(R.id.submit_card);
		submitCard.setVisibility(View.GONE);
		submitCard.setOnClickListener(this);

		hint = (TextView)findViewById(R.id.meeting_hint);

		// Resulting state: the top bar's extra button is hidden, the choice panel is visible, and
		// the preview and submit button are hidden.
		commonTopView.getForgetPsdButton().setVisibility(View.GONE);
		upload.setVisibility(View.VISIBLE);
		hint.setText("会议采用实名制报名，建议选择上传您的工作名片，供主办方合理安排坐席！");
		uploadAfter.setVisibility(View.GONE);

		// Asynchronous; the buttons are usable before the reply arrives, and the reply may close
		// the screen.
		isSignBefore();
	}

	/**
	 * Switches to the preview panel and picks the image source. If logopic is set, the image comes
	 * from a server URL, built with sub_getQUrl when picstatus is 2 and with sub_getUrl otherwise.
	 * If not, it uses the path saved under "ismycardpath_p" in the "myinfo" preferences, prefixed
	 * with "file:/". When both are empty, cardImg keeps its current content.
	 */
	public void showInitview() {
		upload.setVisibility(View.GONE);
		uploadAfter.setVisibility(View.VISIBLE);
		submitCard.setVisibility(View.VISIBLE);
		hint.setText("如果拍摄的名片若不清晰，可点击重新上传！");

		if (!TextUtils.isEmpty(modCard.logopic)) {
			String url = "";
			if (modCard.picstatus.intValue() == 2) {
				url = CacheCardDetailApi.sub_getQUrl(mcApp, modCard);
			} else {
				url = CacheCardDetailApi.sub_getUrl(mcApp, modCard);
			}
			// isLocal false makes showImage rotate using the card's own rotation degree.
			showImage(url, cardImg, false);
		} else {
			mySharedPreferences = mcApp.getSharedPreferences("myinfo", Activity.MODE_PRIVATE);
			String ismycardpath_p = mySharedPreferences.getString("ismycardpath_p", "");
			if (ismycardpath_p != null && !ismycardpath_p.equals("")) {
				String localfilepath = "file:/" + ismycardpath_p;
				// isLocal true makes showImage turn portrait bitmaps into landscape.
				showImage(localfilepath, cardImg, true);
			}
		}
	}

	@Override
	public void initData() {
	}

	/**
	 * A null or empty title falls back to the default heading text.
	 */
	public void initTopView() {
		commonTopView = (CommonTopView)findViewById(R.id.prefect_info_hint_topview);
		commonTopView.setGoBackVisible(true);
		commonTopView.setGoBackClick(true);
		if (!TextUtils.isEmpty(title)){
			commonTopView.setTitle(title);
		}else {
			commonTopView.setTitle("会议");
		}
	}

	/**
	 * Reloads modCard from local storage as a side effect. Returns true only when cid and pic are
	 * both non-empty and audit is at most 1; a card with audit 2, for example, counts as missing.
	 */
	public boolean isHavePersonCard() {
		modCard = RtMyInfo.getCardFromLocal(mcApp);
		return !TextUtils.isEmpty(modCard.cid) && modCard.audit.intValue() <= 1 && !TextUtils.isEmpty(modCard.pic);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_card_btn:
			// With a usable stored card, the preview opens straight away; otherwise the camera
			// opens with request code 0, which onActivityResult handles.
			if (isHavePersonCard()) {
				isUpload = true;
				showInitview();
			} else {
				Intent camera = new Intent(this, ActivityCamera.class);
				camera.putExtra("CameraType", 2);
				camera.putExtra("IntentType", 2);
				startActivityForResult(camera, 0);
			}
			break;
		case R.id.no_card_btn:
			// Forwards the same four extras and finishes this screen, so going back from the next
			// screen does not return here.
			Intent noCardIntent = new Intent(this,PrefectInformation.class);
			noCardIntent.putExtra("meetid", meetid);
			noCardIntent.putExtra("title", title);
			noCardIntent.putExtra("createid", createid);
			noCardIntent.putExtra("source", userSource);
			startActivity(noCardIntent);
			finish();
			break;
		case R.id.submit_card:
            // When offline, showTips offers the network settings and no progress dialog appears.
            boolean netType = UsefulApi.isNetAvailable(this);
            if(netType){
                // Each end of the submit chain, success or failure, calls mumDismiss to close this
                // progress dialog.
                mumShow("", "提交中", null);
                Log.i("yx_login_status", "hintmcApp.user.yx_login_status=" + XmlHolder.getUser().yx_login_status);
                // When yx_login_status is 1, the IM id is registered and logged in before
                // uploadYXMeetid; any other value goes straight to uploadYXMeetid.
                if(XmlHolder.getUser().yx_login_status==1){
                    mcApp.httpUtil.registerYxid(new SameExecute.HttpBack<RtYxId>() {
                        @Override
                        public void onHttpBack(RtYxId rt, int http_code, String http_info) {
                            Log.i("yxloginmaketion","rt="+rt+"rt.data.length="+(rt!=null&&rt.data!=null?rt.data.length:null));
                            if(rt!=null&&rt.result==0){
                                // The returned id is stored in the personal record and persisted
                                // before nimDoLogin is called.
                                XmlHolder.getPersonal().neteaseid=rt.neteaseid;
                                PreferencesManager.putEx(mcApp, XmlHolder.getPersonal());
                                mcApp.nimHttpUtil.nimDoLogin(mcApp, new NimHttpUtil.HelperRequestCallback() {//网易
                                    @Override
                                    public void onSuccess(int note) {
                                        uploadYXMeetid();
                                    }

                                    @Override
                                    public void onFailed(int note) {
                                        // The toast and the dialog dismissal are posted to the UI
                                        // thread rather than run on the callback's thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mcApp, "报名失败", Toast.LENGTH_SHORT).show();
                                                mumDismiss();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onException(Throwable exception) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mcApp, "报名失败", Toast.LENGTH_SHORT).show();
                                                mumDismiss();
                                            }
                                        });
                                    }
                                });
                            }else{
                                // Reached when rt is null or result is non-zero; registration
                                // failure stops the chain here.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mcApp, "报名失败", Toast.LENGTH_SHORT).show();
                                        mumDismiss();
                                    }
                                });
                            }
                        }
                    });
                }else{
                    uploadYXMeetid();
                }
            }else{
                showTips();
            }
			break;
		case R.id.upload_again:
			// Same launch as the no-card branch above; the new photo arrives in onActivityResult
			// under request code 0.
			Intent camera = new Intent(this, ActivityCamera.class);
			camera.putExtra("CameraType", 2);
			camera.putExtra("IntentType", 2);
			startActivityForResult(camera, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only a non-null result intent counts, so a return without data leaves the current
			// panel unchanged. The card is re-read from local storage so the preview reflects what
			// is saved there.
			if (data != null) {
				modCard = RtMyInfo.getCardFromLocal(mcApp);
				showInitview();
				isUpload = true;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Mirrors the back-key handling in onKeyDown; both must be kept in step when the panel layout
	 * changes.
	 */
	@Override
	protected void goBackButtonClick() {
		if (isUpload) {
			commonTopView.getForgetPsdButton().setVisibility(View.GONE);
			upload.setVisibility(View.VISIBLE);
			hint.setText("会议采用实名制报名，建议选择上传您的工作名片，供主办方合理安排坐席！");
			uploadAfter.setVisibility(View.GONE);
			submitCard.setVisibility(View.GONE);
			isUpload = false;
		} else {
			finish();
		}
	}

    /**
     * 上传云信会议ID
     */
    public void uploadYXMeetid(){
        // Sends meetid with the fixed source "4", not userSource, and NimHttpUtil.ADD_MEET.
        // Success moves on to meetLogin, which closes the progress dialog; the two failure paths
        // close it here.
        mcApp.nimHttpUtil.nimUpExtend(meetid, "4", NimHttpUtil.ADD_MEET, new NimHttpUtil.HelperRequestCallback() {//网易
            @Override
            public void onSuccess(int note) {
                meetLogin();
            }

            @Override
            public void onFailed(int note) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mcApp, "报名失败", Toast.LENGTH_SHORT).show();
                        mumDismiss();
                    }
                });
            }

            @Override
            public void onException(Throwable exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mcApp, "报名失败", Toast.LENGTH_SHORT).show();
                        mumDismiss();
                    }
                });
            }
        });
    }

	/**
	 * Last step of the submit chain.
	 */
	public void meetLogin() {

		// Re-reads the card. field becomes "100" only when the card's fields equals "100"; every
		// other value is sent as "200".
		modCard = RtMyInfo.getCardFromLocal(mcApp);
		String field = modCard.fields.equals("100") ? "100" : "200";
		mcApp.httpUtil.meetLogin(meetid, field,"","","", modCard, userSource, new SameExecute.HttpBack<RtBase>() {
			@Override
			public void onHttpBack(final RtBase rt, int arg1, String arg2) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skips all UI work if the activity is already finishing, including
						// mumDismiss.
						if (!isFinishing()) {
							if (rt != null && rt.result == 0) {
								showLongToast("报名成功");
								// The contains check stops the suffix from being added twice:
								// "a?id=1" becomes "a?id=1&errpic=0", and a second success leaves
								// it unchanged.
								if(!modCard.logopic.contains("&errpic=0")){
									modCard.logopic = modCard.logopic + "&errpic=0";
								}
								isUpload = false;
								// Sent before finish so listeners can reload the meeting data.
								LocalBroadcastManager.getInstance(PrefectInformationHint.this).sendBroadcast(new Intent("meeting.refresh"));
								finish();
							} else {
								// The dialog cannot be cancelled; confirming it is the only way
								// out, and it finishes the screen.
								new AlertDialog.Builder(PrefectInformationHint.this)
								.setMessage("报名失败")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface dialog, int which) {
										isUpload = false;
										finish();
									}
								}).setCancelable(false).show();
							}

							// Runs after either branch, so the progress dialog closes whether
							// sign-up succeeded or failed.
							mumDismiss();
						}
					}
				});
			}
		});
	}

	/**
	 * Loads path into imageView through ImageLoader, and shows a fallback drawable if loading
	 * fails. Rotation on completion depends on isLocal: local portrait bitmaps are turned -90
	 * degrees, so 480x640 becomes 640x480, and landscape ones are shown as they are. Remote
	 * bitmaps are rotated by the degree RotateUtil gives for modCard; a portrait result is shown
	 * as is, while a landscape or square result is stretched with FIT_XY.
	 */
	public void showImage(String path, final ImageView imageView, final boolean isLocal) {
		ImageLoader.getInstance().displayImage(path, imageView, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				imageView.setImageResource(R.drawable.wufashibie);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				if (isLocal) {
					if (bitmap.getWidth() < bitmap.getHeight()) {
						Bitmap tempBitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
						imageView.setImageBitmap(tempBitmap);
					} else {
						imageView.setImageBitmap(bitmap);
					}
				} else {
					// Reads the modCard field at the time loading completes, which may be a card
					// re-read after this load started.
					Bitmap rotatedBitmap = UsefulUtility.rotateBitmapByDegree(bitmap, RotateUtil.getInstance().getRotateDegree(modCard, 0));
					if (rotatedBitmap.getHeight() > rotatedBitmap.getWidth()) {
						imageView.setImageBitmap(rotatedBitmap);
					} else {
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap(rotatedBitmap);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}

	/**
	 * The "好" button opens Wi-Fi settings when SDK_INT is above 10; otherwise it opens the
	 * WirelessSettings component explicitly with a VIEW action.
	 */
	public void showTips(){
        new AlertDialog.Builder(this)
                .setTitle("检查网络")
                .setMessage("无法连接网络，请检查您的网络连接状态。")
                .setPositiveButton("好", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        if (Build.VERSION.SDK_INT > 10) {
                            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        }
                        else {
                            intent = new Intent();
                            ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        startActivity(intent);
                    }
                })
                .show();
	}

	/**
	 * Saves the fetched profile locally only when result is 0, there is at least one card, and the
	 * first card's operation is not 2. The callback does no UI work, so it does not post to the UI
	 * thread.
	 */
	public void getUserInfo (){
		mcApp.httpUtil.getMyInfo(new SameExecute.HttpBack<RtMyInfo>() {
			@Override
			public void onHttpBack(RtMyInfo rt, int http_code, String http_info) {
				if (rt != null && rt.result == 0 && rt.cards.length > 0) {
					if (rt.cards[0].operation.intValue() != 2) {
						RtMyInfo.saveLocalPreferences(mcApp, rt);
					}
				}
			}
		});
	}

	/**
	 * Handles the sign-up check in four ways. Status "1" or "3" shows the already-registered
	 * dialog, which broadcasts "meeting.refresh" and finishes. Any other status calls getUserInfo.
	 * Error code "102" shows the server's errinfo, then broadcasts "login.refresh" and finishes.
	 * Anything else, including a null reply, shows a communication-failure dialog and finishes.
	 */
	public void isSignBefore() {
		mcApp.httpUtil.getUserSignInfo(meetid, createid, new SameExecute.HttpBack<RtSignInfo>() {
			@Override
			public void onHttpBack(final RtSignInfo rt, int http_code, String http_info) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							// Both status values are compared as strings.
							if (rt != null && rt.result == 0) {
								if(rt.data.status.equals("1")||rt.data.status.equals("3")){
									new AlertDialog.Builder(PrefectInformationHint.this)
									.setMessage("你已报名此会议")
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {
                                            LocalBroadcastManager.getInstance(PrefectInformationHint.this).sendBroadcast(new Intent("meeting.refresh"));
                                            finish();
										}
									}).setCancelable(false).show();
								}else{
									getUserInfo();
								}
							}else if (rt!=null && rt.errcode.equals("102")) {
								new AlertDialog.Builder(PrefectInformationHint.this)
								.setMessage(rt.errinfo)
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface dialog, int which) {
										LocalBroadcastManager.getInstance(PrefectInformationHint.this).sendBroadcast(new Intent("login.refresh"));
										finish();
									}
								}).setCancelable(false).show();
							}else {
								new AlertDialog.Builder(PrefectInformationHint.this)
								.setMessage("通讯失败")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface dialog, int which) {
										isUpload = false;
										finish();
									}
								}).setCancelable(false).show();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Only the back key is handled here; every other key goes to super, and its result is
	 * returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnvalue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// From the preview, back restores the choice panel in the same way as
			// goBackButtonClick; from the choice panel, it closes the screen.
			if (isUpload) {
				commonTopView.getForgetPsdButton().setVisibility(View.GONE);
				upload.setVisibility(View.VISIBLE);
				hint.setText("会议采用实名制报名，建议选择上传您的工作名片，供主办方合理安排坐席！");
				uploadAfter.setVisibility(View.GONE);
				submitCard.setVisibility(View.GONE);
				isUpload = false;
			} else {
				finish();
			}
		} else {
			returnvalue = super.onKeyDown(keyCode, event);
		}
		return returnvalue;
	}


}
