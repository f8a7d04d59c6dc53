package cn.meldetro.ctrl.imageLoader;

import com.bumptech.glide.request.RequestOptions;

/**
 * 类描述：GlideRequests使用的RequestOptions类型
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
