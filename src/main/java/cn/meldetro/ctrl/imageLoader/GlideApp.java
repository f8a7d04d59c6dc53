/*
 * Casts whatever Glide.with returns to GlideRequests, so it depends on GlideRequests being the
 * request manager type Glide is configured to create.
 */
package cn.meldetro.ctrl.imageLoader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 类描述：Glide的入口，返回GlideRequests（ConfigurationGlide注册的请求管理器）
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
