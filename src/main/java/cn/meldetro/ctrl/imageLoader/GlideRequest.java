/*
 * Narrows every chaining method of Glide's RequestBuilder so that a call chain keeps returning
 * GlideRequest instead of the base type. Each override only calls the base method and casts its
 * result; the option logic itself stays in Glide. GlideRequests creates instances through the
 * four-argument constructor. The two-argument constructor re-targets an existing builder to
 * another transcode type, which getDownloadOnlyRequest uses to turn any request into one that
 * yields a File. The type parameter is what into() or submit() finally delivers, such as Bitmap,
 * Drawable or File.
 */
package cn.meldetro.ctrl.imageLoader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * 类描述：对RequestBuilder的扩展，所有链式方法都返回GlideRequest
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>  implements Cloneable {
    /**
     * Builds a request producing transcodeClass from the state of other. It is package-private, so
     * only code in this package, such as getDownloadOnlyRequest, uses it.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Used by GlideRequests.as(). requestManager ties the request to that manager's lifecycle, so
     * loads pause and clear along with it.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // 仅下载的请求，返回File
    @SuppressWarnings({"WeakerAccess", "unused"})
    @NonNull
    @CheckResult
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // The File-typed request gets the base class's DOWNLOAD_ONLY_OPTIONS, so its result is the
        // downloaded file rather than a decoded image.
        return new GlideRequest<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    // The following methods are copied from the base class.

    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // sizeMultiplier scales the target size before decoding and must lie from 0 to 1; 0.5 on a
        // 400x200 view decodes at 200x100.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * true lets source fetches run on an unbounded thread pool instead of the limited default one.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(
            boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequest<TranscodeType>)
                super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * true runs this load on Glide's animation executor instead of the source executor.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
    }

    /**
     * true makes the load fail, rather than fetch from the source, when neither the memory cache
     * nor the disk cache holds the image.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Sets which forms are written to disk. ImageLoaderHelper passes DATA for remote models, NONE
     * for local resources and RESOURCE for its GIF load.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Priority only orders pending loads against each other.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }


    /**
     * Drawable shown in the target while the load runs. It is also shown for a null model when
     * neither a fallback nor an error image is set.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    /**
     * Resource id form. ImageLoaderHelper's five-argument loadImage routes its placeholder id
     * through here.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * Shown when the model itself is null, e.g. load(null), in place of the error image.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    /**
     * Resource id form of fallback. It takes precedence over error only for null models.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    /**
     * Shown when the load fails, and for a null model when no fallback is set.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    /**
     * Resource id form. ImageLoaderHelper's loadImage passes its errorImage id here.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    /**
     * Theme used when resolving drawable resources for this request, including placeholders.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * true bypasses the memory cache for both lookup and storage; the disk cache still applies.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Fixes the decode size in pixels instead of waiting for the target view to be measured;
     * override(200, 100) decodes for a 200x100 box.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    /**
     * Square shorthand: override(300) equals override(300, 300).
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.override(size);
    }


    /**
     * The key becomes part of the cache key, so changing it makes the same model miss entries
     * cached earlier.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    /**
     * Sets any Option value read by decoders and encoders. Calling it again with a new y replaces
     * the earlier value.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
        return (GlideRequest<TranscodeType>) super.set(option, y);
    }

    /**
     * Sets the resource class to decode into before transcoding, e.g. Bitmap.class.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    /**
     * Chooses the compress format used when transformed bitmaps are written to the disk cache.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeFormat(
            @NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(compressFormat);
    }

    /**
     * Quality handed on to Bitmap.compress, which takes 0 to 100; it only matters for lossy
     * formats.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeQuality(int encodeQuality) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(encodeQuality);
    }

    /**
     * Time in the video, in microseconds, of the frame to extract; 2,000,000 picks the frame near
     * the two-second mark.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    /**
     * DecodeFormat.PREFER_RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, which halves a
     * 1000x1000 bitmap from about 4 MB to 2 MB.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequest<TranscodeType>) super.format(decodeFormat);
    }

    /**
     * Keeps decoded bitmaps out of the hardware config, so their pixels stay readable by software
     * drawing such as a Canvas.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }


    /**
     * Picks how a large source is scaled down toward the requested size.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    /**
     * Network fetch timeout in milliseconds; the annotation allows 0 and up.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int timeout) {
        return (GlideRequest<TranscodeType>) super.timeout(timeout);
    }

    /**
     * The optional forms skip resource types that have no matching transformation, while
     * centerCrop() fails the load for such types.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    /**
     * Scales the image to fill the target and crops the overflow: a 400x200 image for a 100x100
     * target scales to 200x100 and keeps the middle 100x100.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }


    /**
     * Optional form of fitCenter; resource types it cannot handle pass through untransformed.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Scales the image to fit wholly inside the target, keeping its aspect ratio: 400x200 into
     * 100x100 gives 100x50.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }


    /**
     * Optional form of centerInside.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    /**
     * Works like fitCenter but never scales up: a 50x50 image in a 100x100 target stays 50x50.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    /**
     * Optional form of circleCrop.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    /**
     * Crops to a centered circle with transparent corners; ImageLoaderHelper applies the same
     * CircleCrop for bordered avatars.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    /**
     * Applies one bitmap transformation, replacing earlier ones, and requires a matching resource
     * type.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * Several transformations run in argument order, each one on the previous one's output.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transform(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    /**
     * Deprecated alias of transform(Transformation...).
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @Deprecated
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transforms(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    /**
     * Works like transform, but the transformation is skipped for resource types it cannot handle.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    /**
     * Registers a transformation for one resource class; it is ignored when another class is
     * decoded.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass,@NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Required per-class counterpart of the optional variant above.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> resourceClass,@NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
    }

    /**
     * Clears all transformations, including ones set earlier in the chain or by default options.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    /**
     * Turns off transitions such as cross-fades and stops animated GIFs from playing.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    /**
     * Merges options: only the values set in options overwrite the current ones, so
     * ImageLoaderHelper can chain two apply calls without losing the first.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    /**
     * Transition run when the resource arrives, e.g. a cross-fade, for targets that honor
     * transitions.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * Replaces any listeners added before with this one; null clears them.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    /**
     * Appends to the listener list instead of replacing it.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * Starts this builder only if the main request fails; its result is then shown in place of the
     * error drawable.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.error(builder);
    }


    /**
     * Runs builder in parallel and shows its result until the full image is ready.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    /**
     * Loads the same model at a fraction of the target size first: 0.25 on a 400x400 target gives
     * a 100x100 preview.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * The runtime type of model decides which loader fetches it. ImageLoaderHelper's Object-typed
     * loadImage calls resolve to this overload.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }


    /**
     * Bitmap and Drawable models are already in memory, so the base turns off disk caching for
     * them.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    /**
     * Same as the Bitmap form: disk caching is switched off for an in-memory Drawable.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    /**
     * A String may be a URL, a file path or a Uri string. loadCircleImageWithBorder reaches this
     * overload with its String url.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String s) {
        return (GlideRequest<TranscodeType>) super.load(s);
    }

    /**
     * Uri model, such as a content or file Uri.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    /**
     * Local file model.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /**
     * Integer ids are Android resources; the base adds a signature based on the app's version so
     * cached entries do not outlive an update. An int passed by ImageLoaderHelper.loadLocalImage
     * boxes into this overload.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    /**
     * Deprecated overload, kept to narrow the return type of the base URL overload.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused", "deprecation"})
    @Deprecated
    @Override
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    /**
     * Byte array model, such as encoded image bytes. Unless they were set earlier, the base skips
     * both the disk and the memory cache for byte arrays.
     */
    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @SuppressWarnings({"RedundantMethodOverride", "unused"})
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // The copy can be changed or started without affecting this builder, e.g. to send the same
        // request into two views.
        return (GlideRequest<TranscodeType>) super.clone();
    }

}
