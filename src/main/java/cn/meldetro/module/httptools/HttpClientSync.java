/*
 * Runs blocking HTTP GET and POST calls with OkHttp and hands the outcome to a caller-supplied
 * ResponseBack, whose return value becomes the call's result. get and post both go through
 * execute, which builds a client with a 10 s connect timeout and a configurable read timeout,
 * sends the request, passes the status, body stream and any exception to the callback, then closes
 * the stream. Failures are logged and reported to the callback rather than thrown.
 */
package cn.meldetro.module.httptools;

import cn.meldetro.ctrl.httpup.UploadRequestBody;
import cn.meldetro.module.logutil.LogUtil;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class HttpClientSync {
    private static final long DEF_CONNECTION_TIMEOUT = 10*1000;
    /**
     * Read timeout in milliseconds; the two-argument constructor replaces the 28 s default.
     */
    private long DEF_SO_TIMEOUT = 28*1000;

    public HttpClientSync(int maxCntAsync) {
    }

    public HttpClientSync(int maxCntAsync, int timeOut) {
        DEF_SO_TIMEOUT = timeOut;
    }

    public <T> T get(String url, Map<String, String> httpHead,
                                       ResponseBack<T> back) {
        return execute(1, checkUrl(url), httpHead, null, back);
    }

    public <T> T post(String url, Map<String, String> httpHead, Map<String, Object> httpBody,
                                        ResponseBack<T> back) {
        return execute(2, checkUrl(url), httpHead, httpBody, back);
    }

    /*------------------------------------------- 公用 -------------------------------------------*/
    private String checkUrl(String url) {
        if (url == null) { return ""; }
        // Only spaces are encoded, e.g. "a b" becomes "a%20b"; a null URL becomes the empty
        // string.
        return url.replace(" ", "%20");
    }

    // method: 1 = GET, otherwise POST
    private <T> T execute(int method, String url, Map<String, String> httpHead,
                          Map<String, Object> httpBody, ResponseBack<T> back) {
        // Step 1. 配置
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEF_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEF_SO_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        Response response = null;
        Exception exp = null;
        int code = 0;
        InputStream bodyIn = null;

        // A failure while building or running the request is passed to the callback instead of
        // thrown.
        try {
            Request request;
            if (method == 1) { // Step 2 方法
                request = new Request.Builder().get().url(url).build();
            } else {
                // A body holding the single key "upload" is sent as an UploadRequestBody built
                // from that value, which must be an okio Buffer; any other map is sent as a form,
                // with each value turned to text by String.valueOf.
                if (httpBody.size() == 1 && httpBody.keySet().iterator().next().equals("upload")) {
                    Iterator<Map.Entry<String, Object>> iter = httpBody.entrySet().iterator();
                    Map.Entry<String, Object> entry = iter.next();
                    UploadRequestBody requestBody = new UploadRequestBody((Buffer) entry.getValue());
                    request = new Request.Builder()
                            .post(requestBody)
                            .url(url).build();
                } else {
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    for (Map.Entry<String, Object> entry : httpBody.entrySet()) {
                        formBodyBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    request = new Request.Builder()
                            .post(formBodyBuilder.build())
                            .url(url).build();
                }
            }
            response = client.newCall(request).execute(); // Step 5 请求网络
        } catch (Exception e) {
            LogUtil.print(e);
            exp = e;
        }

        // When no response arrived, code stays 0 and bodyIn stays null, so the callback can tell
        // failure from success by exp.
        if (response != null) { // Step 6 取结果
            code = response.code();
            bodyIn = response.body().byteStream();
        }

        T v = null; // Step 8 回掉
        // Without a callback the body is still closed and null is returned.
        if (back != null) {
            v = back.onResponseBack(url, code, bodyIn, exp);
        }
        if (bodyIn != null) { // Step 9 释放
            try {
                bodyIn.close();
            } catch (Exception ignored) {}
        }
        return v;
    }

    public interface ResponseBack<T> {
        T onResponseBack(String url, int responseCode, InputStream responseIn, Exception responseExp);
    }
}
