/*
 * Sets up the application process. The chat SDK is initialised in every process, while the locale,
 * image loading, chat UI kit, message filters and observers are set up only in the main process.
 * init builds the many helper objects held in public fields, loads preference-backed settings into
 * XmlHolder and then reads the local database into memory; once it has finished, later calls
 * return at once. Incoming chat messages are checked for sensitive words. Custom notifications go
 * to a registered listener, straight to the database, or are held until init has finished.
 */
package cn.meldetro.app;

import cn.meldetro.app.common.FirstLoginUmeng;
import cn.meldetro.ctrl.db.EventDB;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.shortmessageassistant.ShortMessageAssistantUtil;
import cn.meldetro.ctrl.timeline.TimelineMain;
import cn.meldetro.ctrl.util.LockPatternUtil;
import cn.meldetro.ctrl.util.OneKeyRegister;
import cn.meldetro.ctrl.util.SearchContact;
import cn.meldetro.ctrl.weibo.WeiboMain;
import cn.meldetro.ctrl.youdaotakepic.YoudaoMain;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.camera.ShowCameraFirst;
import cn.meldetro.app.carddetail.FirstIntoCardDetaiShowTeaching;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.app.main.FirstIntoMainPage;
import cn.meldetro.app.nimchat.NimMkchatnHelper;
import cn.meldetro.app.nimchat.RecentHelp;
import cn.meldetro.app.nimchat.SessionHelper;
import cn.meldetro.app.nimchat.config.NimSDKOptionConfig;
import cn.meldetro.app.nimchat.onlinestatus.OnLineStateEventSubscribeManager;
import cn.meldetro.app.nimchat.presenter.ReceiveNoticeInterface;
import cn.meldetro.app.nimchat.presenter.SystemNoticeListener;
import cn.meldetro.app.nimchat.receiver.DemoMixPushMessageHandler;
import cn.meldetro.app.nimchat.util.NimHttpUtil;
import cn.meldetro.app.nimchat.util.NoticeUtil;
import cn.meldetro.app.nimchat.util.Preferences;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.assistant.CountUtil;
import cn.meldetro.ctrl.assistant.FirstSync;
import cn.meldetro.ctrl.assistant.FocusOrBack;
import cn.meldetro.ctrl.assistant.SwitchUtil;
import cn.meldetro.ctrl.assistant.TokenUtil;
import cn.meldetro.ctrl.assistant.UpdateAppUtil;
import cn.meldetro.ctrl.cache2.LogoMemory;
import cn.meldetro.ctrl.crash.CrashHandler;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.http.HttpDownload;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.httpnew.HttpApi;
import cn.meldetro.ctrl.httpnew.MCHHttpManager;
import cn.meldetro.ctrl.map.AddressAnalysis;
import cn.meldetro.ctrl.models.ModNotice;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.modelsxml.TmpOther;
import cn.meldetro.ctrl.modelsxml.TmpSettings;
import cn.meldetro.ctrl.modelsxml.TxtRemember;
import cn.meldetro.ctrl.modelsxml.XmlCoopen;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.modelsxml.XmlIsRun;
import cn.meldetro.ctrl.modelsxml.XmlOther;
import cn.meldetro.ctrl.modelsxml.XmlSettings;
import cn.meldetro.ctrl.modelsxml.XmlSystem;
import cn.meldetro.ctrl.modelsxml.XmlUserLogin;
import cn.meldetro.ctrl.sync.Sync;
import cn.meldetro.ctrl.sync.SyncNotification;
import cn.meldetro.ctrl.uidata.UIDataSmartUtil;
import cn.meldetro.ctrl.uidata.UIDataUtil;
import cn.meldetro.ctrl.util.CameraLocalUpload;
import cn.meldetro.ctrl.util.LatestCard;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.ctrl.util.PartnerUtil;
import cn.meldetro.ctrl.util.PermissionMap;
import cn.meldetro.ctrl.util.PhoneInfo;
import cn.meldetro.ctrl.util.RobolectricUtil;
import cn.meldetro.ctrl.util.SpeedUp;
import cn.meldetro.ctrl.util.TimeUpHelper;
import cn.meldetro.ctrl.util.WifiUploadAgain;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.quadrangle.QuadrangleCutCorner;
import cn.meldetro.module.util.EventAssistantUtil;
import cn.meldetro.module.util.FileUtility;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.TimerAssistantUtil;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.support.common.ActivityMgr;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.session.extension.CustomAttachParser;
import com.netease.nim.uikit.business.session.helper.MessageHelper;
import com.netease.nim.uikit.common.util.DemoCache;
import com.netease.nim.uikit.common.util.SensitiveWordsUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.nostra13.universalimageloader.core.ImageLoader;

import gao.pinyin.PinyinNameUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MCApplication extends Application
{

	/**
	 * Set only in the main process during onCreate, so getInstance returns null in other processes
	 * and before that point.
	 */
	public static MCApplication appContext;

	public EventAssistantUtil eventAssistant;
	public PinyinNameUtil pinyin;
	public LocalDB localDB;
	public HttpUtil httpUtil;
	public HttpDownload httpDownload;
	public HttpApi httpApi;
	public PermissionMap permissionMap;
	public UIDataUtil uidata;
	public FocusOrBack focusOrBack;
	public Sync sync;
	public SyncNotification syncNotification;
	public AddressAnalysis addressAnalysis;
	public TokenUtil token;
	public TimerAssistantUtil timerAssistant;//定时器

	public Handler handler;
	public SwitchUtil account;
	public UpdateAppUtil updateApp;
	public FirstSync firstSync;//第一次同步数据

	public NetTime netTime;

	public LatestCard latestCard;

	public SpeedUp speedUp;

	public PartnerUtil partnerUtil;//合作伙伴
	public LogoMemory logoMemory;//Logo小内存缓存

	public TxtRemember remember;
	public TmpSettings setting2;
	public TmpOther other2;

	public NimHttpUtil nimHttpUtil;

	public ShowCameraFirst showCameraFirst;

	public QuadrangleCutCorner cutCorner;

	public UIDataSmartUtil uismartdata;
	public TimeUpHelper timeUpHelper;
	public CameraLocalUpload camLcUp;
	public WifiUploadAgain wifiUpAgain;

	public FirstIntoMainPage firstIntoMainPage;
	public FirstIntoCardDetaiShowTeaching firstIntoCardDetail;

	public CountUtil count;
	public WeiboMain weiboMain;
	public EventDB eventDB;
	public TimelineMain timelineMain;
	public GAUtil gaUtil;
	public FirstLoginUmeng firstLoginUmeng;
	public ShortMessageAssistantUtil msgAss;
	public SearchContact searchContact;
	public LockPatternUtil lockPatternUtil;
	public OneKeyRegister oneKeyRegister;
	public YoudaoMain youdaoMain;

	/**
	 * Becomes true near the end of init, after the database has been read into memory; from then
	 * on init returns early.
	 */
	private boolean initFinish;

	/**
	 * Holds the latest custom notification that arrived while localDB was still null. A later one
	 * overwrites an earlier one, and init saves and clears it.
	 */
	public CustomNotification customNotification = null;
	public NotificationManager notificationManager = null;
	/**
	 * While this is set, custom notifications are handed here instead of being saved to the
	 * database, and mSystemListener is notified only in that case.
	 */
	public ReceiveNoticeInterface noticeListener;
	public SystemNoticeListener mSystemListener;

	private Display display;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// 以下添加在Application.onCreate函数开始处
		DemoCache.setContext(this);
		// Runs in every process, before the main-process check. getLoginInfo gives null when no
		// saved account or token exists.
		NIMClient.init(this, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));
		// Everything below is limited to the UI main process; other processes only get the chat
		// SDK setup above.
		if (inMainProcess())
		{
			if(!RobolectricUtil.isRoboUnitTest()){
				// Skipped under Robolectric unit tests.
				closeAndroidPDialog();    //在此处关闭弹窗
			}


			// Forces simplified Chinese as both the JVM default locale and the resource
			// configuration locale, before init and the UI kit read any strings.
			Locale.setDefault(new Locale("zh"));
			Configuration config = getResources().getConfiguration();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			config.locale = Locale.SIMPLIFIED_CHINESE;
			getResources().updateConfiguration(config, dm);
			appContext = this;
			ImageLoader.getInstance().init(ImageLoaderUtil.getConfig(this));
			handler = new Handler();
			//不是从启动页启动时直接初始化
			if (!isLaunch())
			{
				init(null);
				Log.e("mcapp","11111111");
			}else {
				Log.e("mcapp","222222222");
			}
			initSensitiveWords();
			initUIKit();
			registerIMMessageFilter();
			NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());
			NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

			// The observer field is already set at this point because field initialisers run
			// before onCreate; passing true registers it.
			NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageReceiverObserver, true);
		}
	}

	//在此将弹窗关闭
	private static void closeAndroidPDialog(){
		LogUtil.print("closeAndroidPDialog is running");
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reaches the current ActivityThread instance through reflection and sets its
		// mHiddenApiWarningShown flag to true. Any reflection failure is only printed, so startup
		// continues.
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载聊天敏感词库
	 */
	private void initSensitiveWords() {
		// Reads the word set from sensitive_words.txt under word through FileUtility; a null or
		// empty result leaves SensitiveWordsUtils uninitialised.
		Set<String> result = FileUtility.getChatWords("word", "sensitive_words.txt");
		if (result != null && result.size() > 0) {
			SensitiveWordsUtils.init(result);
		}
	}

	/**
	 * 监听收到的消息，含敏感词时发本地提示消息
	 */
	private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {
		@Override
		public void onEvent(List<IMMessage> messages) {
			// A null batch is ignored; otherwise each message is checked on its own.
			if (messages != null) {
				for (IMMessage message : messages) {
					sendSensitivityMessage(message);
				}
			}
		}
	};

	/**
	 * 是否含敏感词汇，含则发本地提示消息
	 */
	private void sendSensitivityMessage(IMMessage message) {
		// A local tip is added only for text messages with non-null content that contain a
		// sensitive word. The sender must also differ from the stored personal neteaseid, so the
		// user's own messages never trigger it.
		if (null != message && null != message.getContent() && message.getMsgType() == MsgTypeEnum.text
				&& SensitiveWordsUtils.contains(message.getContent()) && !message.getFromAccount().equals(XmlHolder.getPersonal().neteaseid)) {
			MessageHelper.sendLocalIMMessage(message, getString(R.string.sensitivity_tip_str), true);
		}
	}

	public static MCApplication getInstance()
	{
		return appContext;
	}

	private boolean isLaunch()
	{
		// Gives true only when the running task holds exactly one activity and its base activity
		// is ActivityFlash. Missing task info, any other activity count or an exception gives
		// false.
		ActivityManager.RunningTaskInfo taskInfo = UsefulApi.getTaskInfo(this);
		if (taskInfo != null && taskInfo.numActivities == 1)
		{
			try
			{
				if (ActivityFlash.class.getName().equals(taskInfo.baseActivity.getClassName()))
				{
					return true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	public void init(Activity act)
	{
		if (isInit())
		{
			return;
		}
		//应用崩溃日志收集
		new CrashHandler(this);
		setting2 = new TmpSettings();
		other2 = new TmpOther();
		remember = new TxtRemember(this);

		// Must run before the XmlHolder.getOther() check below, which reads the values loaded
		// here.
		initXmlHolder(act);
		if (XmlHolder.getOther().mIsNeedUpdate == 1)
		{
			// mIsNeedUpdate equal to 1 sets the global PERSONAL_CARDDETAIL_UPDATE flag; any other
			// value leaves it unchanged.
			AppSettingStore.PERSONAL_CARDDETAIL_UPDATE = true;
		}
		netTime = new NetTime();
		eventAssistant = new EventAssistantUtil(this);//下载，上传返回事件方法
		timerAssistant = new TimerAssistantUtil();//定时器
		pinyin = new PinyinNameUtil();//拼音首字母
		localDB = LocalDB.getInstants(this); //数据库
		httpUtil = new HttpUtil(this);//上传下载文件
		nimHttpUtil = new NimHttpUtil(this); //上传图片接口
		httpDownload = new HttpDownload();
		httpApi = new HttpApi(MCHHttpManager.getInstance().getApiServers());
		permissionMap = new PermissionMap();
		uidata = new UIDataUtil(this);//UIData实体
		focusOrBack = new FocusOrBack(this);//应用聚焦观察
		sync = new Sync(this);//同步
		syncNotification = new SyncNotification(this); //同步通知
		addressAnalysis = new AddressAnalysis(this);//地址解析
		account = SwitchUtil.register(this);//token以外的用户信息
		token = TokenUtil.register(this); //全局token
		updateApp = new UpdateAppUtil(this);//App 更新
		firstSync = new FirstSync(this); //第一次同步数据
		latestCard = new LatestCard(this);//最近交换
		speedUp = new SpeedUp(this);
		partnerUtil = new PartnerUtil(this);
		logoMemory = new LogoMemory(this);
		// The corner radius is 5 dp converted to pixels for the current screen density.
		cutCorner = new QuadrangleCutCorner(0xFF9FC7DF, AppUtil.dip2px(getResources(), 5)); //图片圆角
		timeUpHelper = new TimeUpHelper(this);
		camLcUp = new CameraLocalUpload(this);
		wifiUpAgain = new WifiUploadAgain(this);
		firstIntoMainPage = new FirstIntoMainPage(this);
		firstIntoCardDetail = new FirstIntoCardDetaiShowTeaching(this);
		showCameraFirst = new ShowCameraFirst(this);
		uismartdata = new UIDataSmartUtil(this);
		eventDB = new EventDB(this);
		weiboMain = new WeiboMain(this);
		timelineMain = new TimelineMain(this);
		gaUtil = new GAUtil(this);
		firstLoginUmeng = new FirstLoginUmeng(this);
		msgAss = new ShortMessageAssistantUtil(this);
		searchContact = new SearchContact();
		lockPatternUtil = new LockPatternUtil(this);
		oneKeyRegister = new OneKeyRegister();
		youdaoMain = new YoudaoMain(this);
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

		// Runs after every helper above exists and before initFinish is set, so isInit stays false
		// until the database is in memory.
		localDB.safeRead2Mem();//读取数据到内存

		initFinish = true;

		// The display is fetched only on the first init that reaches here.
		if (null == display) {
			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}
		//初始化完成前收到的自定义通知，此时存入数据库
		if (customNotification != null) {
			ModNotice mn= NoticeUtil.parseNotice(customNotification);
			if (mn != null) {
				localDB.safePutOne(mn);
			}
			customNotification = null;
		}
		//华为推送
		ActivityMgr.INST.init(this);
		//oppo推送
		HeytapPushManager.init(this, true);
	}

	/**
	 * Fills XmlHolder with eight preference-backed objects, each created empty and filled by
	 * PreferencesManager.getEx before being stored. PhoneInfo also receives act, which is null
	 * when init is called from onCreate.
	 */
	private void initXmlHolder(Activity act)
	{
		XmlUserLogin ul = new XmlUserLogin();
		PreferencesManager.getEx(this, ul);
		XmlHolder.setUser(ul);

		XmlSystem sm = new XmlSystem();
		PreferencesManager.getEx(this, sm);
		XmlHolder.setSystem(sm);

		XmlIsRun ir = new XmlIsRun();
		PreferencesManager.getEx(this, ir);
		XmlHolder.setIsrun(ir);

		XmlSettings st = new XmlSettings();
		PreferencesManager.getEx(this, st);
		XmlHolder.setSetting(st);

		XmlOther ot = new XmlOther();
		PreferencesManager.getEx(this, ot);
		XmlHolder.setOther(ot);

		XmlCoopen cp = new XmlCoopen();
		PreferencesManager.getEx(this, cp);
		XmlHolder.setCoopen(cp);

		ModPersonal mp = new ModPersonal();
		PreferencesManager.getEx(this, mp);
		XmlHolder.setPersonal(mp);

		PhoneInfo pi = new PhoneInfo(this, act);
		PreferencesManager.getEx(this, pi);
		XmlHolder.setPhoneInfo(pi);
	}

	public boolean isInit()
	{
		return initFinish;
	}

	/**
	 * Builds login credentials from saved preferences only when both account and token are
	 * non-empty, and also records the lower-cased account in DemoCache; otherwise it returns null.
	 * The LoginInfo keeps the account's original case.
	 */
	private LoginInfo getLoginInfo() {
		String account = Preferences.getUserAccount();
		String token = Preferences.getUserToken();
		Log.i("yxloginmaketion", "account == " + account);
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
			DemoCache.setAccount(account.toLowerCase(), 1);
			return new LoginInfo(account, token);
		} else {
			return null;
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	/**
	 * 判断是不是UI主进程，因为有些东西只能在UI主进程初始化
	 */
	public boolean inMainProcess() {
		// True when the current process name equals the package name, which is the name Android
		// gives an app's default process.
		return getPackageName().equals(getProcessName(this));
	}

	/**
	 * Installs a filter so the chat SDK ignores two kinds of messages: team updates whose changed
	 * fields include the icon, and mute-team-member notifications. It then observes custom
	 * notifications.
	 */
	private void registerIMMessageFilter() { NIMClient.getService(MsgService.class).registerIMMessageFilter(
			new IMMessageFilter() {
				@Override
				public boolean shouldIgnore(IMMessage message) {
					if (message.getAttachment() != null) {
						if (message.getAttachment() instanceof UpdateTeamAttachment) {
							Map<TeamFieldEnum, Object> fields = ((UpdateTeamAttachment) message.getAttachment()).getUpdatedFields();
							// Returns true at the first ICON entry, so the message is ignored even
							// when other fields changed with it.
							for (Map.Entry<TeamFieldEnum, Object> field : fields.entrySet())
							{
								if (field.getKey() == TeamFieldEnum.ICON)
								{
									return true;
								}
							}
						}
						if(message.getAttachment() instanceof NotificationAttachment && ((NotificationAttachment) message.getAttachment()).getType() == NotificationType.MuteTeamMember){
							return true;
						}
					}
					return false;
				}
			});
		//监听自定义通知
		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new Observer<CustomNotification>() {
			@Override
			public void onEvent(CustomNotification customNotification) {
				if (noticeListener != null) {
					noticeListener.onReceive(customNotification);
					if (mSystemListener != null)
						mSystemListener.onRefresh(customNotification);
				} else {
					// Before init, localDB is null, so the notification is parked in the field for
					// init to save later.
					if (localDB != null && customNotification != null) {
						ModNotice mn = NoticeUtil.parseNotice(customNotification);
						if (mn != null) {
							localDB.safePutOne(mn);
							// Type 4 notices also set the sender's recent-contact extension,
							// passing "0" and online_notice.
							if (mn.type == 4) {//更新Recent扩展信息
								RecentHelp.updateRecentExtension(mn.userid, "0", "online_notice");
							}
						}
					} else {
						MCApplication.this.customNotification = customNotification;
					}
				}
			}
		}, true);
	}

	public void setNoticeListener(ReceiveNoticeInterface iReceiveNoticeInterface) {
		this.noticeListener = iReceiveNoticeInterface;
	}

	/**
	 * After this, incoming custom notifications are again saved to the database or held for init.
	 */
	public void unNoticeListener() {
		this.noticeListener = null;
	}

	public void setSystemNoticeListener(SystemNoticeListener systemListener) {
		mSystemListener = systemListener;
	}

	private void initUIKit() {
		// 初始化
		NimUIKit.init(this, buildUIKitOptions());
		// Turns off the SDK's own notifications once the UI kit is initialised.
		NIMClient.toggleNotification(false);
		SessionHelper.init(this);
		NimMkchatnHelper.init(this);

		//在线状态订阅
		OnLineStateEventSubscribeManager.init();
	}

	private UIKitOptions buildUIKitOptions() {
		UIKitOptions options = new UIKitOptions();
		// The cache directory is DemoCache's app cache directory with /app appended.
		options.appCacheDir = DemoCache.getAppCacheDir(this) + "/" + "app";
		return options;
	}

	/**
	 * Scans the running processes for this pid. If the name is not found yet, it sleeps 100 ms and
	 * scans again, blocking until a non-empty name appears, so it never returns null; an interrupt
	 * is printed and the loop goes on.
	 */
	public static final String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		String processName = null;

		// 直到找到当前进程名为止
		while (true) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == android.os.Process.myPid()) {
					processName = info.processName;
					break;
				}
			}

			if (!TextUtils.isEmpty(processName)) {
				return processName;
			}

			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
