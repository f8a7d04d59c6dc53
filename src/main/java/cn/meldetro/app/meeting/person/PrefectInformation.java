/*
 * Collects a user's profile (photo, name, duty, company, email, residence area) before signing
 * them up for a meeting, then sends it through a chain of asynchronous calls. Fields are prefilled
 * from a locally stored card. The area comes either from an AMap location fix resolved by
 * requestAreaByGPS or from the CityCard picker. On submit, saveData validates the input. If
 * yx_login_status is 1, a Yx id is registered and the NIM login is done first; then
 * uploadYXMeetid, the photo upload, submitCardInfo, doHttpBack and meetingLogin run in that order,
 * each starting only after the previous one succeeds. A failure shows a message and dismisses the
 * progress dialog opened by mumShow, while success broadcasts "meeting.refresh" and finishes.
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
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.City.CityCard;
import cn.meldetro.app.nimchat.util.NimHttpUtil;
import cn.meldetro.app.nimchat.models.RtYxId;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RqPhoto;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtGetAreaByGPS;
import cn.meldetro.ctrl.models.RtMeetingUserId;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.widget.CommonTopView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Function: 参加会议弹出的完善信息
 *
 */
@SuppressWarnings("deprecation")
public class PrefectInformation extends MCBaseActivity implements View.OnClickListener, AMapLocationListener
{

	/**
	 * Created on the first photo tap; later taps reuse it through showWindow.
	 */
	private TakePhotoPopupWindow takePhotoPopupWindow;//照相框架
	private CommonTopView commonTopView;
	//上传的头像
	private ImageView photo;
	//上传头像提示
	private TextView photoHint;

	//姓名输入框
	private EditText nameEt;
	//职务输入框
	private EditText dutyEt;
	//公司输入框
	private EditText companyEt;
	//邮箱输入框
	private EditText emailEt;
	//居住地输入框
	private EditText addressEt;
	//提交按钮
	private Button submit;

	/**
	 * 定位相关内容
	 */
	//定位
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	/**
	 * Becomes true once a location result arrives or an area request is sent; initData starts
	 * location only while it is false.
	 */
	private boolean tag = false;
	/**
	 * Area code and name are filled by the GPS lookup in doAreaHttpBack or by the CityCard result;
	 * saveData refuses to submit unless both are non-empty.
	 */
	private String areacode;
	private String areaname;
	//姓名
	private String name = "";
	//职务
	private String duty = "";
	//公司
	private String company = "";
	//邮箱
	private String email = "";
	//头像本地地址
	private String photoPath = "";
	//头像对象
	private File photoFile;
	//头像来源
	private Integer soucre = 1;

	//消息来源，默认是4
	private String userSource = "";
	private String meetid = "";
	private String title = "";
	private String createid = "";
	/**
	 * Set to the URL returned by the photo upload and passed on to meetLogin.
	 */
	private String userpic = "";

	/**
	 * Replaced by isHavePersonCard with the locally stored card and used only to prefill the form.
	 */
	private ModCard modCard = new ModCard();
	/**
	 * Built field by field by saveData, then completed with cid, audit, fields and operation in
	 * doHttpBack, saved locally and sent with meetLogin.
	 */
	private ModCard uploadCard = new ModCard();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefect_information_main);
		// Reads the meeting extras. Only source gets a fallback; the others stay null if absent,
		// and meetid, title and createid are later handed back to PrefectInformationHint.
		meetid = getIntent().getStringExtra("meetid");
		title = getIntent().getStringExtra("title");
		createid = getIntent().getStringExtra("createid");
		userSource = getIntent().getStringExtra("source");
		if (TextUtils.isEmpty(userSource))
		{
			userSource = "4";
		}

	}



	@Override
	public void initViews()
	{
		initTopView();
		photo = (ImageView) findViewById(R.id.photo_take);
		photo.setOnClickListener(this);
		photoHint = (TextView) findViewById(R.id.photo_hint);
		nameEt = (EditText) findViewById(R.id.prefect_message_username);
		dutyEt = (EditText) findViewById(R.id.prefect_message_duty);
		companyEt = (EditText) findViewById(R.id.prefect_message_company);
		emailEt = (EditText) findViewById(R.id.prefect_message_email);
		addressEt = (EditText) findViewById(R.id.prefect_message_address);
		addressEt.setOnClickListener(this);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// Prefill happens only when the local card has a cid and an audit value of at most 1.
		// Empty card fields leave the inputs untouched, and email1 is used in preference to
		// email2.
		if (isHavePersonCard())
		{
			if (!TextUtils.isEmpty(modCard.name))
			{
				nameEt.setText(modCard.name);
			}
			if (!TextUtils.isEmpty(modCard.duty))
			{
				dutyEt.setText(modCard.duty);
			}
			if (!TextUtils.isEmpty(modCard.coname))
			{
				companyEt.setText(modCard.coname);
			}
			if (!TextUtils.isEmpty(modCard.email1))
			{
				emailEt.setText(modCard.email1);
			}else if(!TextUtils.isEmpty(modCard.email2))
			{
				emailEt.setText(modCard.email2);
			}
		}


	}



	public void initTopView()
	{
		commonTopView = (CommonTopView) findViewById(R.id.prefect_info_topview);
		commonTopView.setGoBackVisible(true);
		commonTopView.setGoBackClick(true);
		commonTopView.setTitle("请完善你的个人信息");
	}

	@Override
	public void initData()
	{
		// Keeps location() from building a new client once a fix has arrived or an area request
		// has been sent.
		if (!tag)
		{
			location();
		}
	}

	@Override
	public void onClick(View v)
	{
		// The network check guards every click, so with no connection none of the three actions
		// runs and a dialog offering the Wi-Fi settings appears instead.
		if (!UsefulApi.isNetAvailable(this))
		{
			showTips();
		} else
		{
			switch (v.getId())
			{
				case R.id.photo_take:
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					boolean isOpen = imm.isActive();
					// Hides the soft keyboard before the photo chooser opens, but only when a
					// focused view can supply the window token.
					if (isOpen && getCurrentFocus() != null)
					{
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					if (takePhotoPopupWindow == null)
					{
						takePhotoPopupWindow = null;
						takePhotoPopupWindow = new TakePhotoPopupWindow(this);
					} else
					{
						takePhotoPopupWindow.showWindow();
					}
					break;
				case R.id.prefect_message_address:
					Intent intent = new Intent(PrefectInformation.this, CityCard.class);
					// Request code 13 is not checked in onActivityResult; the picker's answer is
					// recognised by result code 2.
					startActivityForResult(intent, 13);
					break;
				case R.id.submit:
					long time = System.currentTimeMillis();
					if (saveData())
					{
						mumShow("","提交中",null);
						// When yx_login_status is 1, a Yx id is registered, stored in the personal
						// preferences, and the NIM login is performed before uploadYXMeetid.
						// Otherwise uploadYXMeetid runs at once.
						if (XmlHolder.getUser().yx_login_status == 1) {
							mcApp.httpUtil.registerYxid(new SameExecute.HttpBack<RtYxId>() {
								@Override
								public void onHttpBack(RtYxId rt, final int code, final String info) {
									if (rt != null && rt.result == 0) {
										XmlHolder.getPersonal().neteaseid = rt.neteaseid;
										PreferencesManager.putEx(mcApp, XmlHolder.getPersonal());
										mcApp.nimHttpUtil.nimDoLogin(mcApp, new NimHttpUtil.HelperRequestCallback() {
											@Override
											public void onSuccess(int i) {
												uploadYXMeetid();
											}

											@Override
											public void onFailed(int i) {
												// Posted with runOnUiThread so the dialog is built
												// on the main thread, whichever thread delivers the
												// callback.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														doFail("报名失败");
														mumDismiss();
													}
												});
											}

											@Override
											public void onException(Throwable throwable) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														doFail("报名失败");
														mumDismiss();
													}
												});
											}
										});
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												doFail("报名失败");
												mumDismiss();
											}
										});
									}
								}
							});
						}else
						{
							uploadYXMeetid();
						}
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * First step of the sign-up chain. It records the meeting through nimUpExtend with a literal
	 * "4" and ADD_MEET, then uploads the photo. Only an upload result of 0 stores data.data.url in
	 * userpic and moves on to submitCardInfo. Failures of nimUpExtend show a toast rather than a
	 * dialog.
	 */
	public void uploadYXMeetid()
	{
		mcApp.nimHttpUtil.nimUpExtend(meetid, "4", NimHttpUtil.ADD_MEET, new NimHttpUtil.HelperRequestCallback() {
			@Override
			public void onSuccess(int i) {
				// Uploads photoFile, the file picked in onActivityResult, rather than the
				// compressed copy at photoPath, with soucre as the source value.
				mcApp.httpUtil.requestUploadPhoto(soucre, photoFile, new HttpBack<RqPhoto>() {
					@Override
					public void onHttpBack(RqPhoto data, int code, String info) {
						if (data != null&&data.result == 0) {
							userpic = data.data.url;
							submitCardInfo();
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									doFail("头像上传失败，请重试");
									mumDismiss();
								}
							});
						}
					}
				});
			}

			@Override
			public void onFailed(int i) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mcApp, "报名失败", Toast.LENGTH_SHORT).show();
						mumDismiss();
					}
				});
			}

			@Override
			public void onException(Throwable throwable) {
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
	 * Reads the trimmed input fields again instead of the values cached by saveData, and sends the
	 * current time in milliseconds along with them.
	 */
	private void submitCardInfo() {
		long time = System.currentTimeMillis();
		mcApp.httpUtil.requestCardInformation(nameEt.getText().toString().trim(), dutyEt.getText().toString().trim(), companyEt.getText().toString().trim(), emailEt.getText().toString().trim(), areacode, areaname,time , new SameExecute.HttpBack<RtMeetingUserId>()
		{
			@Override
			public void onHttpBack(RtMeetingUserId rt, int code, String info)
			{
				doHttpBack(rt);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("onActivityResult", "requestCode===" + requestCode + "resultCode===" + resultCode);
		// Switches on resultCode, not requestCode.
		switch (resultCode)
		{
			// Result code 2 comes from the city picker. Stopping the location client here keeps a
			// later fix from replacing the chosen area through getAreacode.
			case 2:
				if (data != null)
				{
					Bundle bundle = data.getExtras();
					if (bundle != null)
					{
						areacode = bundle.getString("areacode");
						areaname = bundle.getString("areaname");
						addressEt.setText(areaname);
					}
					mLocationClient.stopLocation();
					mLocationClient.onDestroy();
				}
			// Case 2 has no break, so a city result also runs this photo branch, which does
			// nothing unless the intent carries file_path.
			case Activity.RESULT_OK:
				if (data != null)
				{
					//相机地址
					String path = data.getStringExtra("file_path");
					if (!TextUtils.isEmpty(path))
					{
						// The picked image is compressed into a per-user file. photoPath points at
						// that copy and is what saveData checks, while the bitmap shown is decoded
						// from the original path. If the picked file does not exist, photoPath
						// keeps its old value but the hint still changes to the re-upload text.
						photoFile = new File(path);
						File file = UploadPictureTool.getPicFile(mcApp, XmlHolder.getUser().user_id.toString(), true, false);
						if (photoFile.exists())
						{
							Bitmap bitmap = BitmapFactory.decodeFile(path);
							UploadPictureTool.savepic(file, photoFile, 800, 80);
							photoPath = file != null ? file.getPath() : null;
							photo.setImageBitmap(bitmap);
						}
						photoHint.setText("重新上传");
						photoHint.setTextColor(getResources().getColor(R.color.blue_01a9f0));
					}
					Log.i("onActivityResult", "path===" + path);
				}
				break;
		}
	}


	public void showTips()
	{
		new AlertDialog.Builder(this).setTitle("检查网络").setMessage("无法连接网络，请检查您的网络连接状态。").setPositiveButton("好", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = null;
				// API levels above 10 open the Wi-Fi settings action; older ones target the
				// wireless settings activity by component name.
				if (Build.VERSION.SDK_INT > 10)
				{
					intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				} else
				{
					intent = new Intent();
					ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				startActivity(intent);
			}
		}).show();
	}

	//保存输入的名片信息
	private boolean saveData()
	{
		// Checks run in a fixed order (photo, name, duty, company, email present, email format,
		// area) and stop at the first failure, showing its message. For example, with a photo and
		// a name but an empty duty field, only the duty message appears and false is returned,
		// leaving uploadCard with just the name set.
		boolean flag = false;
		if (TextUtils.isEmpty(photoPath))
		{
			doFail("头像为必填项，请完善");
		} else if (!TextUtils.isEmpty(nameEt.getText().toString().trim()))
		{
			name = nameEt.getText().toString().trim();
			uploadCard.name = name;
			if (!TextUtils.isEmpty(dutyEt.getText().toString().trim()))
			{
				duty = dutyEt.getText().toString().trim();
				uploadCard.duty = duty;
				if (!TextUtils.isEmpty(companyEt.getText().toString().trim()))
				{
					company = companyEt.getText().toString().trim();
					uploadCard.coname = company;
					if (!TextUtils.isEmpty(emailEt.getText().toString().trim()))
					{
						if (isEmail(emailEt.getText().toString().trim()))
						{
							email = emailEt.getText().toString().trim();
							uploadCard.email1 = email;
							if (!TextUtils.isEmpty(areaname) && !TextUtils.isEmpty(areacode))
							{
								flag = true;
							} else
							{
								doFail("居住地为必填项，请完善");
							}
						} else
						{
							doFail("邮箱格式错误");
						}
					} else
					{
						doFail("邮箱为必填项，请完善");
					}
				} else
				{
					doFail("公司为必填项，请完善");
				}
			} else
			{
				doFail("职务为必填项，请完善");
			}
		} else
		{
			doFail("姓名为必填项，请完善");
		}
		return flag;
	}

	/**
	 * Loads the local card into modCard as a side effect, then returns true only when its cid is
	 * non-empty and its audit is at most 1.
	 */
	public boolean isHavePersonCard()
	{
		modCard = RtMyInfo.getCardFromLocal(mcApp);
		boolean flag = false;
		if (!TextUtils.isEmpty(modCard.cid))
		{
			if (modCard.audit <= 1)
			{
				flag = true;
			}

		}
		return flag;
	}

	public void doFail(String message)
	{
		// Skips the dialog while the activity is finishing, so no dialog is attached to a window
		// that is going away.
		if (!this.isFinishing())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setPositiveButton("确认", null);
			builder.show();
		}

	}

	public static boolean isEmail(String email)
	{
		if (null == email || "".equals(email)) return false;
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); //复杂匹配
		Matcher m = p.matcher(email);
		return m.matches();
	}


	/**
	 * Runs on the main thread and does nothing if the activity is already finishing.
	 */
	private void doHttpBack(final RtMeetingUserId rt)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (!isFinishing())
				{
					if (rt != null && rt.result == 0)
					{
						uploadCard.cid = rt.uuid;
						// The whole "myinfo" preference file is cleared before
						// saveLocalPreferences stores the new card, now marked with audit 1,
						// fields "100" and operation 1.
						SharedPreferences mySharedPreferences = mcApp.getSharedPreferences("myinfo", Activity.MODE_PRIVATE);
						mySharedPreferences.edit().clear().apply();
						//个人名片审核状态
						uploadCard.audit = 1;
						uploadCard.fields = "100";
						//操作动作
						uploadCard.operation = 1;
						RtMyInfo.saveLocalPreferences(mcApp, uploadCard, null);
						meetingLogin();
					} else
					{
						showShortToast("报名失败");
						mumDismiss();
					}
				}

			}
		});
	}


	private void meetingLogin()
	{
		// The second argument is an empty string. The area, photo URL, card and userSource
		// gathered earlier are sent together.
		mcApp.httpUtil.meetLogin(meetid, "", areaname, areacode, userpic, uploadCard, userSource, new SameExecute.HttpBack<RtBase>()
		{
			@Override
			public void onHttpBack(final RtBase rt, int code, String info)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (!isFinishing())
						{
							if (rt != null && rt.result == 0)
							{
								showLongToast("报名成功");
								LocalBroadcastManager.getInstance(PrefectInformation.this).sendBroadcast(new Intent("meeting.refresh"));
								finish();
							} else
							{

								// On failure the screen also closes, but only after the user
								// confirms the dialog.
								new AlertDialog.Builder(PrefectInformation.this).setMessage("报名失败").setPositiveButton("确认", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										finish();
									}
								}).show();
							}
							mumDismiss();
						}

					}
				});

			}
		});


	}


	/**
	 * Called from onLocationChanged with longitude first, then latitude, both as strings.
	 */
	private void getAreacode(String lng, String lat)
	{
		tag = true;
		mcApp.httpUtil.requestAreaByGPS(lng, lat, new SameExecute.HttpBack<RtGetAreaByGPS>()
		{
			@Override
			public void onHttpBack(RtGetAreaByGPS rt, int code, String info)
			{
				doAreaHttpBack(rt);
			}
		});
		// Stops and destroys the client right after the first area request is sent. The reply
		// arrives later in doAreaHttpBack, which stops the client again. So with an interval of 2000
		// ms, usually only one fix leads to a request.
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();
	}


	/**
	 * A null reply means the request itself failed and shows a toast. A reply with a non-zero
	 * result is ignored, leaving the area empty until the user picks one.
	 */
	private void doAreaHttpBack(final RtGetAreaByGPS rt)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (rt != null)
				{
					if (rt.result == 0)
					{
						areacode = rt.areainfo.areacode;
						areaname = rt.areainfo.areaname;
						addressEt.setText(areaname);
						mLocationClient.stopLocation();
						mLocationClient.onDestroy();
					}
				} else
				{
					showShortToast("通信失败");
				}

			}
		});
	}


	@Override
	public void onLocationChanged(AMapLocation aMapLocation)
	{
		if (aMapLocation != null)
		{
			if (aMapLocation.getErrorCode() == 0)
			{
				//可在其中解析amapLocation获取相应内容。
				aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
				aMapLocation.getLatitude();//获取纬度
				aMapLocation.getLongitude();//获取经度
				// Converts the coordinates to the strings requestAreaByGPS takes; a latitude of
				// 39.9 becomes "39.9".
				String lat = Double.toString(aMapLocation.getLatitude());
				String lng = Double.toString(aMapLocation.getLongitude());
				aMapLocation.getAccuracy();//获取精度信息
				aMapLocation.getProvince();
				getAreacode(lng, lat);

			} else
			{
				//显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Log.e("AmapError", "location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
				// On a location error no area request is sent. tag is still set, so initData will
				// not restart location.
				addressEt.setText("定位失败");
			}
			tag = true;
		}
	}


	/**
	 * Starts continuous high-accuracy updates every 2000 ms. They are stopped by getAreacode,
	 * doAreaHttpBack, a city pick or onDestroy.
	 */
	private void location()
	{
		//初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//设置定位回调监听
		mLocationClient.setLocationListener(this);
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置是否返回地址信息（默认返回地址信息）
		mLocationOption.setNeedAddress(true);
		//设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(false);
		//设置是否强制刷新WIFI，默认为强制刷新
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the client again in case no earlier step stopped it.
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();
	}

	@Override
	protected void goBackButtonClick()
	{
		// Returns to PrefectInformationHint with meetid, title and createid (source is not passed)
		// and finishes this screen, just as the back key does.
		Intent intent = new Intent(this, PrefectInformationHint.class);
		intent.putExtra("meetid", meetid);
		intent.putExtra("title", title);
		intent.putExtra("createid", createid);
		startActivity(intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(this, PrefectInformationHint.class);
			intent.putExtra("meetid", meetid);
			intent.putExtra("title", title);
			intent.putExtra("createid", createid);
			startActivity(intent);
			finish();
			// Returns false after finishing, so the back key is not reported as handled. Other
			// keys get the default handling.
			return false;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

}
