/*
 * Sends one encrypted request to a URL chosen by request code and reports the parsed reply to a
 * callback. Each constructor builds a JSON envelope of device and user info, action and data,
 * encrypts it into an "upload" buffer, optionally followed by files, and then hands itself to the
 * async client. The async client calls run, which posts the buffer and passes itself as the
 * response callback. onResponseBack sets errorCode and errorInfo, and safeBack then forwards the
 * result, code and text to the HttpBack. The onPostBefore and onPostAfter hooks bracket the post.
 */
package cn.meldetro.ctrl.httpup;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.http.StatusManager;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.AppUtils;
import gao.json.JsonUtil;
import gao.json.encode.OrgException;
import gao.json.encode.OrgObject;
import cn.meldetro.module.httptools.HttpClientAsync;
import cn.meldetro.module.httptools.HttpClientSync;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.FileUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.Okio;

@SuppressWarnings("MalformedFormatString")
public class SameExecute<T extends RpBase> implements StatusManager.StatusFace, HttpDefaultFace, Runnable, HttpClientSync.ResponseBack<T>
{
    /**
     * The fields are assigned before mAsync.execute(this) because run reads mUrl, mEntity and mCls
     * once the async client starts it. mUrl comes from urls keyed by the request code.
     */
    public SameExecute(MCApplication app, HttpClientAsync async, String action, Object data, int code, long time, Class<T> cls, HttpBack<T> back)
    {
        String json = buildJson(buildSys(app, time), action, data);
        LogUtil.print(TAG_ENCODE + code, json);
        mcApp = app;
        mAsync = async;
        mEntity = buildEntity(json);
        mCls = cls;
        mBack = back;
        mId = code;
        mUrl = urls.get(mId);
        mAsync.execute(this);
    }

    /**
     * Same as the plain constructor, but the body is the encrypted JSON, a separator, then the raw
     * bytes of file.
     */
    public SameExecute(MCApplication app, HttpClientAsync async, String action, Object data, File file, int code, long time, Class<T> cls, HttpBack<T> back)
    {
        String json = buildJson(buildSys(app, time), action, data);
        LogUtil.print(TAG_ENCODE + code, json);
        mcApp = app;
        mAsync = async;
        mEntity = buildEntity(json, file);
        mCls = cls;
        mBack = back;
        mId = code;
        mUrl = urls.get(mId);
        LogUtil.print("httpuptest","request url :"+mUrl);
        mAsync.execute(this);
    }

    /**
     * Same as the plain constructor, but a separator and the raw bytes of each file follow the
     * encrypted JSON.
     */
    public SameExecute(MCApplication app, HttpClientAsync async, String action, Object data, List<File> files, int code, long time, Class<T> cls, HttpBack<T> back)
    {
        String json = buildJson(buildSys(app, time), action, data);
        LogUtil.print(TAG_ENCODE + code, json);
        mcApp = app;
        mAsync = async;
        mEntity = buildEntitys(json, files);
        mCls = cls;
        mBack = back;
        mId = code;
        mUrl = urls.get(mId);
        LogUtil.print("httpuptest","request url :"+mUrl);
        mAsync.execute(this);
    }
    /**
     * Stays 0 unless onResponseBack sets a failure code. The codes are 5 for no connection, 4 for
     * timeout, 9 for other transport errors, 3 for a non-200 status, 2 for an undecodable reply
     * and 1 for a nonzero server result.
     */
    protected int errorCode;
    /**
     * Text is appended by onResponseBack and read by safeBack; an empty builder means no error is
     * logged.
     */
    protected StringBuilder errorInfo = new StringBuilder();
    private String mUrl;
    private int mId;
    private HttpBack<T> mBack;
    private Class<T> mCls;
    private Map<String, Object> mEntity;
    private HttpClientAsync mAsync;
    private MCApplication mcApp;

    @Override
    public final void run()
    {
        onPostBefore();
        mcApp.netTime.setTimeBefore();
        // The value returned by post, the decoded reply or null, is what reaches the callback
        // together with the error state set during the response.
        safeBack(mAsync.post(mUrl, null, mEntity, this));
        onPostAfter();
    }

    @Override
    public final T onResponseBack(String url, int code, InputStream in, Exception e)
    {
        T rp = null;
        final String TAG = "请求" + mId;
        if (code == 0)
        {
            // no HTTP status: classify by the exception
            if (e instanceof ConnectException)
            {
                errorCode = 5;
                errorInfo.append(TAG + "无网络：" + mUrl);
            }
            else if (e instanceof SocketTimeoutException)
            {
                errorCode = 4;
                errorInfo.append(TAG + "超时：" + mUrl);
            }
            else
            {
                errorCode = 9;
                errorInfo.append(TAG + "未知错误：" + mUrl);
            }
            if (e != null)
            {
                errorInfo.append("; 异常:");
                errorInfo.append(e);
            }
        }
        else if (code == 200)
        {
            // A 200 reply is only a success when it decodes and result.code is 0. For example, a
            // result.code of 7 gives errorCode 1, and the server's code and message are appended.
            rp = onPostDecode(in);
            if (rp == null || rp.result == null)
            {
                errorCode = 2;
                errorInfo.append(TAG + "解析异常：" + mUrl);
            }
            else if (rp.result.code != 0)
            {
                errorCode = 1;
                errorInfo.append(TAG + "返回值不为0：" + mUrl);
                errorInfo.append("(errorCode=" + rp.result.code + ",errorInfo=" + rp.result.message + ")");
            }
            else
            {
                errorCode = 0;
            }
        }
        else
        {
            errorCode = 3;
            errorInfo.append(TAG + "返回异常：" + mUrl);
            errorInfo.append("; code=" + code);
            if (e != null)
            {
                errorInfo.append("; 异常:");
                errorInfo.append(e);
            }
        }
        // rp is also returned for server-side failures, so callers get the body along with
        // errorCode 1.
        return rp;
    }

    /**
     * Reads the whole stream, logs the raw bytes, decrypts them with ChildApi.decrype, then parses
     * the plain text into mCls.
     */
    public T onPostDecode(InputStream in)
    {
        byte[] bytes = FileUtility.readBytes(in);
        if (bytes != null) {
            LogUtil.print("httptestlog", "httpuptestlog:" + new String(bytes));
        }
        String plain = ChildApi.decrype(bytes);
        LogUtil.print(TAG_DECODE + mId, "httpup result:" + plain);
        return ChildApi.decode(mCls, plain);
    }

    public void onPostBefore()
    {

    }

    public void onPostAfter()
    {

    }

    /**
     * The callback is optional, but the error text is logged whether or not a callback is set.
     */
    private final void safeBack(T paramT)
    {
        final String info = errorInfo.toString();
        if (info.length() > 0)
        {
            LogUtil.print(TAG_ERROR + mId, info);
        }
        if (mBack != null)
        {
            mBack.onHttpBack(paramT, errorCode, info);
        }
    }

    /**
     * Collects the per-request header from cached phone info, the channel and the version
     * resource, the current network and the stored user token and id. Concatenating an empty
     * string turns the user id into text.
     */
    private static RqSys buildSys(MCApplication app, long time)
    {
        RqSys sys = new RqSys();
        sys.time = time;
        sys.zone = XmlHolder.getPhoneInfo().m_timezon;
        sys.os = XmlHolder.getPhoneInfo().m_mobile_system;
        sys.osno = XmlHolder.getPhoneInfo().m_mobile_system_number;
        sys.model = XmlHolder.getPhoneInfo().m_mobile_model;
        sys.brand = XmlHolder.getPhoneInfo().m_mobile_brand;
        sys.channel = AppUtils.getChannel(app);
        sys.ver = app.getString(R.string.version_1);
        sys.verno = XmlHolder.getPhoneInfo().m_versionNet;
        sys.network = UsefulApi.getNetwork(app);
        sys.mid = XmlHolder.getPhoneInfo().m_machine_id;
        sys.token = XmlHolder.getUser().user_token;
        sys.uid = XmlHolder.getUser().user_id + "";
        return sys;
    }

    /**
     * sys and data are JSON-encoded separately and stored as values under "sys" and "data". data
     * is omitted when null, and an OrgException is logged and yields null.
     */
    public static String buildJson(RqSys sys, String action, Object data)
    {
        String upload = null;
        try
        {
            OrgObject obj = new OrgObject();
            obj.put("sys", JsonUtil.encode(sys, ChildApi.startNotLine));
            obj.put("action", action);
            if (data != null)
            {
                obj.put("data", JsonUtil.encode(data, ChildApi.startNotLine));
            }
            upload = obj.toString();
        }
        catch (OrgException e)
        {
            LogUtil.print(e);
        }
        return upload;
    }

    /**
     * The body always maps the single key "upload" to a Buffer; a null upload leaves that buffer
     * empty.
     */
    public static Map buildEntity(String upload)
    {
        Map<String, Buffer> map = new HashMap<String, Buffer>();
        Buffer buf = new Buffer();
        if (upload != null)
        {
            byte[] send = ChildApi.encrype2(upload);
            buf.write(send);
        }
        map.put("upload", buf);
        return map;
    }

    public static Map buildEntity(String upload, File file)
    {
        Map<String, Buffer> map = new HashMap<String, Buffer>();
        Buffer buf = new Buffer();
        // The file bytes go in unencrypted after the "##\r\n\r\n##" separator. If opening the file
        // fails, the exception is printed and the buffer keeps only the JSON and the separator.
        if (upload != null && file != null)
        {
            byte[] send = ChildApi.encrype2(upload);
            buf.write(send);
            buf.write("##\r\n\r\n##".getBytes());
            try {
                buf.writeAll(Okio.source(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        map.put("upload", buf);
        return map;
    }

    public static Map buildEntitys(String upload, List<File> files)
    {
        Map<String, Buffer> map = new HashMap<String, Buffer>();
        Buffer buf = new Buffer();
        if (upload != null && files != null)
        {
            byte[] send = ChildApi.encrype2(upload);
            buf.write(send);
            if(files.size()>0) {
                for(int i=0;i<files.size();i++) {
                    // The separator comes before every file, so N files give N separators after
                    // the encrypted JSON.
                    buf.write("##\r\n\r\n##".getBytes());
                    try {
                        buf.writeAll(Okio.source(files.get(i)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                buf.write(send);
            }
        }
        map.put("upload", buf);
        return map;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1; the stream is not closed here.
     */
    public static byte[] toByteArray(InputStream input) throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while (-1 != (n = input.read(buffer)))
        {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }



    private static final String TAG_ENCODE = "httprEncode";
    private static final String TAG_DECODE = "httprDecode";
    private static final String TAG_ERROR = "httprError";
}
