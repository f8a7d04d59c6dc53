/*
 * An OkHttp interceptor that attaches account and device values to outgoing requests before
 * passing them down the chain. A form-encoded POST body is rebuilt with its original fields
 * followed by accountid, jytoken, version, os and mid, all read from XmlHolder's user and phone
 * info. A GET gets the same values, except jytoken, as query parameters. Any other method, or a
 * POST whose body is not a form, is forwarded unchanged. A helper can log a body's form fields as
 * JSON.
 */
package cn.meldetro.ctrl.httpnew;

import android.util.Log;

import cn.meldetro.ctrl.modelsxml.XmlHolder;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Request.Builder builder = oldRequest.newBuilder();

        String requestUrl = oldRequest.url().toString();
        String method = oldRequest.method();
        // Starts as the unchanged request, which is what gets sent when neither branch below
        // matches.
        Request request = oldRequest;
        // Only a FormBody can be read field by field; a JSON or multipart body fails the
        // instanceof check and is sent as is.
        if ("POST".equals(method) && oldRequest.body() instanceof FormBody) {
            RequestBody requestBody = oldRequest.body();
            FormBody.Builder formBuilder = new FormBody.Builder();

            FormBody pdbody = (FormBody) requestBody;
            int bodySize = pdbody.size();
            // Fields are copied by index, so the original fields come first; add appends and never
            // replaces, so a caller-supplied accountid would be sent twice.
            for (int i = 0; i < bodySize; ++i) {
                formBuilder.add(pdbody.name(i), pdbody.value(i));
            }
            formBuilder.add("accountid", "" + XmlHolder.getUser().accountid);
            formBuilder.add("jytoken", XmlHolder.getUser().jytoken);
            formBuilder.add("version", XmlHolder.getPhoneInfo().m_versionCode + "");
            formBuilder.add("os", "android");
            formBuilder.add("mid", XmlHolder.getPhoneInfo().m_machine_id);
            FormBody newBody = formBuilder.build();
            request = builder
                    .method(oldRequest.method(), newBody)
                    .url(oldRequest.url())
                    .headers(oldRequest.headers())
                    .tag(oldRequest.tag())
                    .build();
        } else if ("GET".equals(method)) {
            // Scheme and host are set to their existing values, so the existing query stays and
            // only the appended parameters change it, e.g. /list?page=2 becomes
            // /list?page=2&accountid=…&version=…&os=android&mid=….
            HttpUrl.Builder builder1 = oldRequest.url()
                    .newBuilder()
                    .scheme(oldRequest.url().scheme())
                    .host(oldRequest.url().host());
            builder1.addQueryParameter("accountid", XmlHolder.getUser().accountid + ""); //实现get自动传递accountid参数
            builder1.addQueryParameter("version", XmlHolder.getPhoneInfo().m_versionCode + "");
            builder1.addQueryParameter("os", "android");
            builder1.addQueryParameter("mid", XmlHolder.getPhoneInfo().m_machine_id);

            // The GET keeps its original body and method; only the URL is swapped.
            request = oldRequest.newBuilder().method(oldRequest.method(), oldRequest.body())
                    .url(builder1.build())
                    .build();
        }

        // XmlHolder is read on every call, so a changed user or token takes effect on the next
        // request.
        return chain.proceed(request);
    }

    /**
     * 打印请求参数
     *
     * @param requestBody
     */
    private void printParams(RequestBody requestBody) {
        Buffer buffer = new Buffer();
        try {
            // For a FormBody this writes the encoded form text, so the logged values stay
            // percent-encoded.
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Uses the charset named in the content type, falling back to UTF-8 when it names
                // none.
                charset = contentType.charset(Charset.forName("UTF-8"));
            }
            String params = buffer.readString(charset);
            String[] attrs = params.split("&");
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < attrs.length; i++) {
                // For "a=1&b=", "b=".split("=") gives ["b"] because trailing empty strings are
                // dropped, so b maps to null; "x=1=2" keeps only 1, and a repeated name overwrites
                // the earlier one.
                String[] attr = attrs[i].split("=");
                if (attr[0] != null) {
                    if (attr.length > 1) {
                        map.put(attr[0], attr[1]);
                    } else {
                        map.put(attr[0], null);
                    }
                }
            }
            Log.d("LogRequest", "请求参数：  " + new Gson().toJson(map));
        } catch (IOException e) {
            // If the body cannot be written, the trace is printed and nothing is logged.
            e.printStackTrace();
        }
    }
}
