// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk;

/** Result of a call that the stand-in has already carried out; the callback hears it at once. */
public class InvocationFuture<T> {
    private final int code;
    private final T result;

    /**
     * This stub's future calls back at once, inside setCallback, while the SDK's calls back later.
     */
    public InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) return;
        if (code == 200) callback.onSuccess(result);
        else callback.onFailed(code);
    }
}
