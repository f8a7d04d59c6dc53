/*
 * Builds Universal Image Loader settings: one loader configuration and several display-option
 * presets, plus a helper that rounds a bitmap's corners. Every preset caches in memory and on
 * disk, decodes to RGB_565 and scales with EXACTLY_STRETCHED. The presets differ in their
 * placeholder drawables and in whether corners are rounded. Each call builds a new object.
 */
package cn.meldetro.module.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import cn.meldetro.activity.R;
import cn.meldetro.framework.utils.AppUtil;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageLoaderUtil {

	public static ImageLoaderConfiguration getConfig(Context context) {
		// Disk cache file names are MD5 hashes of the image URI. Three worker threads run at
		// NORM_PRIORITY - 2 and take queued tasks in arrival order.
		return new ImageLoaderConfiguration.Builder(context)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())// 对图片名称抽象成数字
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)// 线程池的线程个数.
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();// 先进先出
	}

	/** 图片显示配置，DisplayimageOptions */
	public static DisplayImageOptions getOptions() {
		// No placeholder drawables are set for loading, an empty URI or a failure.
		return new DisplayImageOptions.Builder().cacheInMemory(true)// 启用缓存到内存
				.cacheOnDisc(true)// 启用缓存到硬盘
				.bitmapConfig(Bitmap.Config.RGB_565)// 颜色模式
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 大小的缩放比例，这里是小拉
				.displayer(new SimpleBitmapDisplayer()).build();
	}
	/** 名片详情页图片显示配置，DisplayimageOptions */
	public static DisplayImageOptions getCardDetailOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)// 启用缓存到内存
				.cacheOnDisc(true)// 启用缓存到硬盘
				.showImageForEmptyUri(R.drawable.namecard2_icon)// 空路径不显示图片
				.showImageOnFail(R.drawable.namecard2_icon)// URL空或加载失败显示图片
				.showImageOnLoading(R.drawable.namecard2_icon)//正在加载
				.bitmapConfig(Bitmap.Config.RGB_565)// 颜色模式
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 大小的缩放比例，这里是小拉
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	/** 广告页图片显示配置，DisplayimageOptions */
	public static DisplayImageOptions getBannerOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)// 启用缓存到内存
				.cacheOnDisc(true)// 启用缓存到硬盘
				.bitmapConfig(Bitmap.Config.RGB_565)// 颜色模式
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 大小的缩放比例
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public static DisplayImageOptions getRecordOptions() {
		// Loading shows the empty drawable, while an empty URI or a failure shows the card icon.
		return new DisplayImageOptions.Builder().cacheInMemory(true)// 启用缓存到内存
				.cacheOnDisc(true)// 启用缓存到硬盘
				.showImageForEmptyUri(R.drawable.namecard2_icon)
				.showImageOnFail(R.drawable.namecard2_icon)
				.showImageOnLoading(R.drawable.empty)
				.bitmapConfig(Bitmap.Config.RGB_565)// 颜色模式
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 大小的缩放比例
				.displayer(new SimpleBitmapDisplayer()).build();
	}
	/** 圆角矩形名片框 */
	public static DisplayImageOptions getListOptions() {
		// The card icon is used for all three placeholder states, and RoundedBitmapDisplayer(5)
		// rounds the corners of the displayed image.
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.namecard2_icon)
				.showImageOnFail(R.drawable.namecard2_icon)
				.showImageOnLoading(R.drawable.namecard2_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	/** 会议照片 */
	public static DisplayImageOptions getMeetBigPicOptions() {
		// Only a loading placeholder is set; an empty URI or a failure has none.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.empty)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/** 会议主办方头像 */
	public static DisplayImageOptions getMeetLogoOptions() {
		// The head drawable covers all three placeholder states, with the same rounded corners as
		// getListOptions.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.item_head)
				.showImageOnFail(R.drawable.item_head)
				.showImageOnLoading(R.drawable.item_head)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	/** 会议封面 */
	public static DisplayImageOptions getMeetCoverOptions() {
		// Covers share the banner settings, so changing getBannerOptions also changes covers.
		return getBannerOptions();
	}

	/**
	 * 生成圆角图片
	 */
	public static Bitmap createRoundConerImage(Context context, Bitmap bitmap) {
		Paint paint = new Paint();
		paint.setAntiAlias(true); // 设置画笔无锯齿
		paint.setColor(Color.WHITE); // 白色背景
		
		// 创建一个 bitmap
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing goes into output, an ARGB_8888 bitmap, so pixels outside the rounded rectangle
		// stay transparent.
		Canvas canvas = new Canvas(output); // 创建一个canvas
		
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is 1 dp converted to pixels, which is the only use of context.
		float roundPx = AppUtil.dip2px(context, 1.0F);
		canvas.drawRoundRect(rect, roundPx, roundPx, paint);
		
		// 结合两张图
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// With SRC_IN the bitmap is kept only where the white rounded rectangle was drawn, so the
		// rectangle must be drawn before the transfer mode is set.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		// The input bitmap is left as it is; the caller gets a new bitmap of the same size.
		return output;
	}
}
