/*
 * Maps a failed request's exception to a message for the user. Timeouts, connection or host lookup
 * failures, HTTP error statuses from Retrofit and Gson parse errors each get their own text.
 * Anything else, including null, falls through to the unknown-error text.
 */
package cn.meldetro.ctrl.httpnew;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求异常转成给用户看的提示
 */
public class ExceptionEngine {

    public static String handleException(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后再试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络异常，请稍后再试";
        } else if (e instanceof HttpException) {
            return "服务器异常，请稍后再试";
        } else if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        return "未知错误";
    }
}
