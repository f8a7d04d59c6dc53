/*
 * Makes asynchronous GET and POST requests and returns each response body as a String. Both
 * methods wrap the caller's callback in StringBack. StringBack reads the body only when
 * SameCode.isCorrect accepts the response, logs the result, and then calls the callback in every
 * case.
 */
package cn.meldetro.ctrl.http;

import cn.meldetro.module.httptools.HttpClientAsync;
import cn.meldetro.module.httptools.HttpClientSync;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.FileUtility;

import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpString {
    /**
     * Passed to the HttpClientAsync constructor as its only argument.
     */
    private final int MAXSS = 1;

    private HttpClientAsync m_async;

    public HttpString() {
        m_async = new HttpClientAsync(MAXSS);
    }

    public void get(String url, List<Header> headerList, ObjectBack<String> back) {
        m_async.getInThread(url, headerList, new StringBack(back));
    }

    public void post(String url, List<Header> headerList, HttpEntity entity, ObjectBack<String> back) {
        m_async.postInThread(url, headerList, entity, new StringBack(back));
    }

    private static class StringBack implements HttpClientSync.ResponseBack<String> {
        private ObjectBack<String> back;

        public StringBack(ObjectBack<String> back){
            this.back = back;
        }

        @Override
        public String onResponseBack(String url, int statusCode, InputStream is, Exception e) {
            // str stays null when the check fails or the body read returns null, and the callback
            // then receives null.
            String str = null;
            StringBuilder sb = new StringBuilder();
            if (SameCode.isCorrect(url, statusCode, is, e, sb)) {
                byte[] bs = FileUtility.readBytes(is);
                if (bs != null) {
                    // The bytes are decoded with the platform default charset.
                    str = new String(bs);
                }
                sb.append("地址:" + url);
                sb.append("; 内容:" + str);
                LogUtil.print(sb);
            } else {
                // Logs only what isCorrect appended to sb, without the URL and content.
                LogUtil.print(sb);
            }
            back.onObjectBack(str);
            return str;
        }
    }
}
