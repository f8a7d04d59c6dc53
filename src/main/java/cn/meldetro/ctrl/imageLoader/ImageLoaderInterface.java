package cn.meldetro.ctrl.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.meldetro.ctrl.view.CircleImageView;

/**
 * 类描述：图片加载的接口设计
 */
public interface ImageLoaderInterface {

    /*
     * 加载本地图片
     * @param context
     * @param resourceId
     * @param imageView
     */
    void loadLocalImage(Context context, int resourceId, ImageView imageView);

    /**
     * 获取图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param errorImage
     */
    void loadImage(Context context, Object url, ImageView imageView, int errorImage);

    /*
     * 获取图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param errorImage
     * @param placeholder
     */
    void loadImage(Context context, Object url, ImageView imageView, int errorImage, int placeholder);

    /*
     * 加载GIF图片
     * @param imageView
     * @param resource
     */
    void loadGifImage(Context context, ImageView imageView, int resource);

    /*
     * 加载Base64图片
     *
     * @param context
     * @param base64String
     * @param imageView
     * @param errorImage
     * @param placeholder
     */
    void loadBase64Image(Context context, Bitmap base64String, ImageView imageView, int errorImage, int placeholder);


    /*
     * 获取圆形图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    void loadCircleImage(Context context, String url, ImageView imageView);

    /*
     * 获取圆形图片带边框
     *
     * @param context
     * @param url
     * @param imageView
     * @param borderSize
     * @param borderColor
     * @param name      是姓名的第一个字
     * @param magare    是背景图片资源id
     */
    void loadCircleImageWithBorder(Context context, String url, CircleImageView imageView, int borderSize, int borderColor, String name, int magare);


    /**
     * Portrait images are shown turned to landscape, with the name card icon as both the
     * placeholder and the error image.
     */
    void loadImageRotate(Context context, Object model, ImageView imageView);

    /**
     * Like loadImageRotate, with the image blurred before it is shown.
     */
    void loadImageRotateAndVague(Context context, Object model, ImageView imageView);


    /**
     * Rotates portrait images by degree; the error image is the name card icon and there is no
     * placeholder.
     */
    void loadBigImage(Context context, Object model, ImageView imageView, int degree);

}
