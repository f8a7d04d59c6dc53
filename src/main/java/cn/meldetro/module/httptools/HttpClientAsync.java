/*
 * Adds pooled background requests to the synchronous client: a fixed pool sized by maxCntAsync
 * runs each call, and the result goes to a ResponseBack on that pool thread instead of being
 * returned. Headers come as Apache Header objects and the body as an Apache HttpEntity, which is
 * copied into an OkHttp request body.
 */
package cn.meldetro.module.httptools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpClientAsync extends HttpClientSync {
    private ExecutorService exec;

    public HttpClientAsync(int maxCntAsync) {
        super(maxCntAsync);
        exec = Executors.newFixedThreadPool(maxCntAsync);
    }

    public HttpClientAsync(int maxCntAsync, int timeOut) {
        super(maxCntAsync, timeOut);
        exec = Executors.newFixedThreadPool(maxCntAsync);
    }

    public void execute(Runnable run) {
        exec.execute(run);
    }

    public <T> void getInThread(String url, List<Header> headerList, ResponseBack<T> back) {
        postInThread(url, headerList, null, back);
    }

    /**
     * Sends the request on the pool with the given headers; a null entity makes it a GET. The
     * stream handed to back is closed once back returns.
     */
    public <T> void postInThread(final String url, final List<Header> headerList, final HttpEntity entity, final ResponseBack<T> back) {
        exec.execute(new Runnable() {
            @Override
            public void run() {
                // When the request fails, code stays 0, in stays null and exp carries the failure;
                // the callback runs in either case.
                int code = 0;
                InputStream in = null;
                Exception exp = null;
                try {
                    Request.Builder builder = new Request.Builder().url(url);
                    if (headerList != null) {
                        for (Header one : headerList) {
                            builder.addHeader(one.getName(), one.getValue());
                        }
                    }
                    if (entity != null) {
                        // The entity is buffered fully in memory so it can be handed to OkHttp as
                        // a byte array; a missing content type gives a body with no media type.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        entity.writeTo(out);
                        MediaType type = entity.getContentType() == null ? null : MediaType.parse(entity.getContentType().getValue());
                        builder.post(RequestBody.create(type, out.toByteArray()));
                    }
                    // Each request builds a fresh OkHttpClient, so it uses OkHttp's default
                    // timeouts rather than the ones set in the parent constructor.
                    Response response = new OkHttpClient().newCall(builder.build()).execute();
                    code = response.code();
                    in = response.body().byteStream();
                } catch (Exception e) {
                    exp = e;
                }
                back.onResponseBack(url, code, in, exp);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {}
                }
            }
        });
    }
}
