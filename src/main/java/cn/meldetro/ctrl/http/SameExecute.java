/*
 * Runs one encrypted POST per instance and reports the outcome through an HttpBack callback. A
 * constructor stores the request data and calls start. Under the status manager's lock, start
 * registers a StatusBox for the request id and hands the instance to the async client. run, on a
 * worker thread, posts the entity and receives the response through onResponseBack. It then clears
 * the id's slot and calls safeBack. Cancelling through the manager marks the shared box, which
 * suppresses posting, parsing and the callback.
 */
package cn.meldetro.ctrl.http;

import cn.meldetro.ctrl.http.StatusManager.StatusBox;
import cn.meldetro.ctrl.http.StatusManager.StatusFace;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.module.httptools.HttpClientAsync;
import cn.meldetro.module.httptools.HttpClientSync.ResponseBack;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.FileUtility;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class SameExecute<T extends RtBase> implements StatusFace,
		HttpDefaultFace, Runnable, ResponseBack<T> {
	/** 子类重写，在子线程里，解析返回的数据为对象 */
	public T onPostDecode(InputStream is) {
		// This runs on the worker thread inside mAsync.post; the body is decrypted by
		// ChildApi.decrype and mapped to mCls, and a null result becomes a decode failure in
		// onResponseBack.
		byte[] bs = FileUtility.readBytes(is);
		if (bs != null){
		    LogUtil.print("httptestlog", "httptestlog:" + new String(bs));
		}
		String json = ChildApi.decrype(bs);
		LogUtil.print("httptestlog", "http result:" + json);
		return ChildApi.decode(mCls, json);
	}

	/** 子类重写，在子线程里，http连接前 */
	public void onPostBefore() {
	}

	/** 子类重写，在子线程里，http连接后 */
	public void onPostAfter() {
	}

	public interface HttpBack<T extends RtBase> {
		/** 请求出现问题，解析rt的参数errcoe和errinfo得出 */
		int CODE_FAIL_RESULT = 1;
		/** 解析没有成功 */
		int CODE_FAIL_DECODE = 2;
		/** 请求返回值出现异常错误码 */
		int CODE_FAIL_NULL = 3;
		/** 网络链接超时 */
		int CODE_FAIL_TIMEOUT = 4;
		/** 网络不通了，提醒用户 */
		int CODE_FAIL_NETWORK = 5;
		/** 重复请求异常 */
		int CODE_FAIL_REPEAT = 6;
		/** 网络未知异常 */
		int CODE_FAIL_UNKNOW = 9;
		/** 请求返回正常 */
		int CODE_SUCCESS = 0;

		/**
		 * @param errorCode
		 *            错误代码，见 CODE_ 常量
		 * @param errorInfo
		 *            错误异常信息
		 */
		void onHttpBack(T rt, int errorCode, String errorInfo);
	}

	private static final String TAG_ERROR = "httprError";
	private static final String TAG_ENCODE = "httprEncode";
	private static final String TAG_DECODE = "httprDecode";

	private HttpUtil mHttpUtil;
	/**
	 * Shared with the status manager under key mId; it stays null when start refuses a repeated
	 * request, and cancellation is seen through its status field.
	 */
	private StatusBox mStatusBox;
	private HttpClientAsync mAsync;
	private int mId;
	private Class<T> mCls;
	private HttpBack<T> mBack;
	private String mUrl;

	// 请求参数
	private Map<String, Object> mEntity;
	// 是否为图片上传
	private boolean mIsPicUp = false;
	// 是否是上报调用
	private boolean mReport = false;

	// 内部解析错误原因
	protected int errorCode;
	/**
	 * Failure branches append messages here; safeBack logs any non-empty text and passes it to the
	 * callback.
	 */
	protected StringBuilder errorInfo = new StringBuilder();

	// 默认上报调用
	public SameExecute(HttpUtil hu, HttpClientAsync hca, String params,
			int phpFileName, Class<T> cls, HttpBack<T> back) {
		mHttpUtil = hu;
		mEntity = buildEntity(params, "" + XmlHolder.getPhoneInfo().m_versionCode);
		mId = phpFileName;
		mCls = cls;
		mBack = back;
		mAsync = hca;
		// mReport makes onCheckRepeat accept this request even while the same id is still
		// registered.
		mReport = true;
		mUrl = urls.get(mId);
		LogUtil.print("httptest", "request url :" + mUrl);
		// Every field is set before start because the async client may run this instance on
		// another thread before the constructor returns.
		start();
		// 只添加参数日志
		LogUtil.print(TAG_ENCODE + phpFileName, params);
	}

	// 默认上报调用（添加entity参数）
	public SameExecute(HttpUtil hu, HttpClientAsync hca, Map entity,
			int phpFileName, Class<T> cls, HttpBack<T> back) {
		mHttpUtil = hu;
		mEntity = entity;
		mId = phpFileName;
		mCls = cls;
		mBack = back;
		mAsync = hca;
		mReport = true;
		mUrl = urls.get(mId);
		LogUtil.print("httptest", "request url :" + mUrl);
		start();
		// 只添加参数日志
		LogUtil.print(TAG_ENCODE + phpFileName, entity);
	}

	// 普通调用
	public SameExecute(HttpUtil hu, String params, int phpFileName,
			Class<T> cls, HttpBack<T> back) {
		mHttpUtil = hu;
		mEntity = buildEntity(params, "" + XmlHolder.getPhoneInfo().m_versionCode);
		mId = phpFileName;
		mCls = cls;
		mBack = back;
		mAsync = mHttpUtil.mAsync;
		mUrl = urls.get(mId);
		LogUtil.print("httptest", "request url :" + mUrl);
		start();
		// 只添加参数日志
		LogUtil.print(TAG_ENCODE + phpFileName, params);
	}

	/** 请求开始前检查是否允许重复调用 */
	private final boolean onCheckRepeat() {
		StatusBox sb = mHttpUtil.mStatusManager.get(mId);
		// A slot cleared by putNull also gives null, so an ordinary request is accepted again once
		// the earlier one with that id has finished or been cancelled.
		return sb == null || mIsPicUp || mReport;
	}

	// 执行http请求方法
	private final void start() {
		// StatusManager's synchronized methods lock the same object, so registration cannot
		// interleave with cancel or cancelAll.
		synchronized (mHttpUtil.mStatusManager) {
			if (onCheckRepeat()) {
				mStatusBox = mHttpUtil.mStatusManager.getAlways(mId);
				mStatusBox.status = STATUS_NORMAL;
			}
		}
		if (mStatusBox != null) {
			mAsync.execute(this);
		} else {
			errorCode = HttpBack.CODE_FAIL_REPEAT;
			errorInfo.append("请求" + mId + "不能重复调用：" + mUrl);
			// On refusal the callback runs at once on the caller's thread, with a null result and
			// CODE_FAIL_REPEAT.
			this.safeBack(null);
		}
	}

	@Override
	public final void run() {
		// 在子线程运行的方法Thread
		T rt = null;
		boolean done = false;
		// 已撤销也要注意
		if (mStatusBox.status != STATUS_CANCEL) {
			this.onPostBefore();
			mHttpUtil.m_context.netTime.setTimeBefore();
			rt = mAsync.post(mUrl, null, mEntity, this);
			done = true;
		}
		// 图片必须保留状态
		synchronized (mHttpUtil.mStatusManager) {
			// The slot is cleared only while it still holds this request's box, so a box
			// registered later for the same id is left in place.
			if (!mIsPicUp || !mReport)
				if (mStatusBox == mHttpUtil.mStatusManager.get(mId))
					mHttpUtil.mStatusManager.putNull(mId);
		}

		// The status is checked again because a cancel may arrive during the post; a cancelled
		// request gets no callback.
		if (mStatusBox.status != STATUS_CANCEL) {
			safeBack(rt);
		} else
			LogUtil.print("请求" + mId + "被撤销：" + mUrl);

		if (done)
			this.onPostAfter();
	}

	@Override
	public final T onResponseBack(String url, int code, InputStream is,
			Exception ex) {
		// 已撤销的处理
		if (mStatusBox.status != STATUS_CANCEL) {
			// 网络状态异常
			if (code == 0) {
				// Code 0 means no HTTP status was obtained, so the exception type picks the
				// result: ConnectException gives CODE_FAIL_NETWORK, SocketTimeoutException gives
				// CODE_FAIL_TIMEOUT, anything else gives CODE_FAIL_UNKNOW.
				if (ex instanceof ConnectException) {
					errorCode = HttpBack.CODE_FAIL_NETWORK;
					errorInfo.append("请求" + mId + "无网络：" + mUrl);
				} else if (ex instanceof SocketTimeoutException) {
					errorCode = HttpBack.CODE_FAIL_TIMEOUT;
					errorInfo.append("请求" + mId + "超时：" + mUrl);
				} else {
					errorCode = HttpBack.CODE_FAIL_UNKNOW;
					errorInfo.append("请求" + mId + "未知错误：" + mUrl);
				}
				if (ex != null)
					errorInfo.append("; 异常:" + ex);
				return null;
			}
			// 服务器异常
			if (code != 200) {
				errorCode = HttpBack.CODE_FAIL_NULL;
				errorInfo.append("请求" + mId + "返回异常：" + mUrl);
				// 服务器请求异常
				errorInfo.append("; code=" + code);
				if (ex != null)
					errorInfo.append("; 异常:" + ex);
				return null;
			}
			// 解析数据
			T rt = onPostDecode(is);
			if (rt == null) {
				errorCode = HttpBack.CODE_FAIL_DECODE;
				errorInfo.append("请求" + mId + "解析异常：" + mUrl);
				return rt;
			}
			// 页面服务器返回值
			if (rt.result != 0) {
				// A parsed response with a nonzero result is still returned, so the callback gets
				// the server's errcode and errinfo along with CODE_FAIL_RESULT.
				errorCode = HttpBack.CODE_FAIL_RESULT;
				errorInfo.append("请求" + mId + "返回值不为0：" + mUrl);
				errorInfo.append("(errorCode=" + rt.errcode + ",errorInfo="
						+ rt.errinfo + ")");
				return rt;
			}
			// Only a non-null, nonzero server time reaches netTime, pairing with the setTimeBefore
			// call that run makes just before the post.
			if (rt.time != null && rt.time.longValue() != 0)
				mHttpUtil.m_context.netTime.setTimeAfter(rt.time);
			errorCode = HttpBack.CODE_SUCCESS;
			return rt;
		}
		return null;
	}

	// 执行返回方法
	private final void safeBack(T rt) {
		String info = errorInfo.toString();
		if (info.length() > 0)
			LogUtil.print(TAG_ERROR + mId, info);
		if (mBack != null)
			mBack.onHttpBack(rt, errorCode, info);
	}

	private static Map buildEntity(String params, String verNo) {
		// 参数加密
		Map entity = new HashMap();
		// The params string is encrypted by ChildApi.encrype and sent under key p, with the app
		// version code under verno.
		entity.put("p", ChildApi.encrype(params));
		entity.put("verno", verNo);
		return entity;
	}
}
