/*
 * Implements the app's image-loading calls on top of Glide through one shared instance from
 * getInstance(). Most methods build a GlideApp request with a disk cache strategy and placeholder
 * or error images, then send it into an ImageView. The circular and rotating loads decode to
 * Bitmap and use their own targets, which draw a border, rotate portrait images or show the error
 * drawable themselves. Every request is bound to the Context passed in, so that context's
 * lifecycle decides when loads pause or are cleared.
 */
package cn.meldetro.ctrl.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.module.util.UsefulUtility;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 类描述：ImageLoader实现对象
 */

public class ImageLoaderHelper implements ImageLoaderInterface {


    /**
     * volatile, so that under double-checked locking a thread that sees a non-null value also sees
     * a fully constructed object.
     */
    private static volatile ImageLoaderHelper instance;

    /**
     * The outer null check avoids locking after the first call; the inner check stops two threads
     * that both passed the outer one from creating two instances.
     */
    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHelper.class) {
                if (instance == null) {
                    instance = new ImageLoaderHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 加载本地组件
     *
     * @param context
     * @param resourceId
     * @param imageView
     */
    @Override
    public void loadLocalImage(Context context, int resourceId, ImageView imageView) {
        // Local resources are already on the device, so DiskCacheStrategy.NONE skips writing
        // copies of them. The int id boxes into the Integer overload of load.
        GlideApp.with(context)
                .load(resourceId)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    /**
     * 加载网络图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param errorImage
     */
    @Override
    public void loadImage(Context context, Object url, ImageView imageView, int errorImage) {
        // DATA caches the original downloaded bytes, so other sizes of the same url are decoded
        // from disk instead of being fetched again. errorImage is shown on failure and for a null
        // url.
        GlideApp.with(context)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .error(errorImage)
                .into(imageView);
    }

    /**
     * 加载网络图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param errorImage
     * @param placeholder
     */
    @Override
    public void loadImage(Context context, Object url, ImageView imageView, int errorImage, int placeholder) {
        // Same as the four-argument form, plus a placeholder shown until the image arrives.
        GlideApp.with(context)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .error(errorImage)
                .placeholder(placeholder)
                .into(imageView);
    }


    /**
     * 加载Gif图片显示
     * @param context
     * @param imageView
     * @param resource
     */
    @Override
    public void loadGifImage(Context context, ImageView imageView, int resource){

        // RESOURCE caches the decoded result rather than the source. Glide.with is used instead of
        // GlideApp.with, but the cache limits from ConfigurationGlide still apply because they
        // configure the one Glide instance.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(resource).apply(options).into(imageView);
    }

    /**
     * 直接显示已解码的Bitmap
     * @param context
     * @param base64String
     * @param imageView
     * @param errorImage
     * @param placeholder
     */
    @Override
    public void loadBase64Image(Context context, Bitmap base64String, ImageView imageView, int errorImage, int placeholder){
        // The bitmap is shown at once without Glide, so context, errorImage and placeholder take
        // no part.
        imageView.setImageBitmap(base64String);
    }

    /**
     * 加载带边框的圆形图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param borderSize
     * @param borderColor
     */
    @Override
    public void loadCircleImageWithBorder(final Context context, String url, final CircleImageView imageView, final int borderSize, final int borderColor, String name, int imageResId) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so both take the else
        // branch.
        if (!TextUtils.isEmpty(url)) {
            //设置含有文字的imageView
            imageView.setDrawText(name, imageResId);

            // CircleCrop yields a square bitmap holding a circle with transparent corners, which
            // the target below paints a ring onto before display.
            GlideApp.with(context)
                    .asBitmap()
                    .load(url)
                    .apply( RequestOptions.bitmapTransform(new CircleCrop())
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(new BitmapImageViewTarget(imageView) {
                        // Overriding onResourceReady replaces the default set-bitmap behavior, so
                        // this code alone decides what the view shows.
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int width = resource.getWidth();
                            Canvas canvas = new Canvas(resource);
                            Paint paint = new Paint();
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(borderSize);
                            paint.setColor(borderColor);
                            paint.setAntiAlias(true);
                            // The center and radius come from width only, which relies on
                            // CircleCrop's square output: width 200 gives a circle at (100, 100)
                            // with radius 100. The stroke is centered on that circle, so with
                            // borderSize 8 only its inner 4 pixels fall on the bitmap.
                            canvas.drawCircle(width / 2, width / 2, width / 2, paint);

                            // setCircular(true) clips the drawable to a circle whose radius is
                            // half its smaller side.
                            RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            bitmapDrawable.setGravity(Gravity.CENTER);
                            bitmapDrawable.setCircular(true);
                            getView().setImageDrawable(bitmapDrawable);
                        }
                    });
        } else {
            // The drawable is cleared first so that a previous image does not stay in the view
            // before the text form is set.
            imageView.setImageDrawable(null);
            imageView.setDrawText(name, imageResId);
        }
    }

    /**
     * 加载圆形图片，不带边框
     *
     * @param context
     * @param url
     * @param imageView
     */
    @Override
    public void loadCircleImage(Context context, String url, ImageView imageView) {
    }

    /**
     * 加载横屏图片并翻转90度并简单适配；且加载失败或默认图片均为名片图片
     *
     * @param context
     * @param model
     * @param imageView
     */
    @Override
    public void loadImageRotate(Context context, final Object model, final ImageView imageView) {
        // Placeholder and error both use namecard2_icon, so the view shows the same card image
        // while loading and on failure.
        GlideApp.with(context)
                .asBitmap()
                .load(model)
                .apply(
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .error(R.drawable.namecard2_icon)
                                .placeholder(R.drawable.namecard2_icon))
                .into((new BitmapImageViewTarget(imageView){
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Only portrait bitmaps, where width is below height as in 300x600, are
                        // turned by -90 degrees; square and landscape bitmaps are shown as they
                        // are.
                        if (resource != null && resource.getWidth() < resource.getHeight()) {
                            int degree = -90;
                            Bitmap bitmap = UsefulUtility.rotateBitmapByDegree(resource, degree);
                            imageView.setImageBitmap(bitmap);
                        }else{
                            imageView.setImageBitmap(resource);
                        }
                    }

                    // errorDrawable here is the namecard2_icon set in the options above.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                }));
    }

    /**
     * 加载横屏图片并翻转90度并简单适配,并进行模糊处理；且加载失败或默认图片均为名片图片
     *
     * @param context
     * @param model
     * @param imageView
     */
    @Override
    public void loadImageRotateAndVague(Context context, final Object model, final ImageView imageView) {
        // Follows the same flow as loadImageRotate, plus a blur. The second apply merges in
        // BlurTransformation(2, 2), with radius 2 and sampling 2, so the bitmap is shrunk by half
        // and lightly blurred. onResourceReady receives the blurred bitmap, so the rotation
        // happens after the blur.
        GlideApp.with(context)
                .asBitmap()
                .load(model)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .error(R.drawable.namecard2_icon)
                        .placeholder(R.drawable.namecard2_icon))
		        .apply( RequestOptions.bitmapTransform(new BlurTransformation(2, 2)))
				.into((new BitmapImageViewTarget(imageView){
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null && resource.getWidth() < resource.getHeight()) {
                            int degree = -90;
                            Bitmap bitmap = UsefulUtility.rotateBitmapByDegree(resource, degree);
                            imageView.setImageBitmap(bitmap);
                        }else{
                            imageView.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                }));
    }

    /**
     * 加载大图并翻转并简单适配;且加载失败或默认图片均为名片图片
     *
     * @param context
     * @param model
     * @param imageView
     * @param degree
     */
    @Override
    public void loadBigImage(Context context, Object model, final ImageView imageView, final int degree) {
        // SimpleTarget's no-argument form asks for the original size, so the whole image is
        // decoded. The target is not bound to the view, so Glide neither shows a placeholder nor
        // clears the view for it.
        GlideApp.with(context)
                .asBitmap()
                .load(model)
                .apply(new RequestOptions()
                        .error(R.drawable.namecard2_icon)
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // The caller's degree is used here in place of the fixed -90; landscape
                        // and square images are shown unrotated.
                        if (width < height) {
                            Bitmap bitmap = UsefulUtility.rotateBitmapByDegree(resource, degree);
                            imageView.setImageBitmap(bitmap);
                        }else{
                            imageView.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // errorDrawable is namecard2_icon from the options. It is set by hand
                        // because this target is not tied to the view.
                        imageView.setImageDrawable(errorDrawable);
                    }
                });
    }




}
