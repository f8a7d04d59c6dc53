/*
 * Computes a display size for a bitmap that keeps its aspect ratio and matches one side to the
 * area available on screen. zoom stores the caller's context and bottom height, then compares the
 * bitmap with the screen width and the available height, which the getters compute once and cache.
 * The result is a two-element array holding width, then height.
 */
package cn.meldetro.ctrl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.framework.utils.AppUtil;

public class ImageZoomUtil {
    private static ImageZoomUtil instance;
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private int bottomHeight;

    public ImageZoomUtil() {
    }

    public static ImageZoomUtil getInstance() {
        if (instance == null)
            instance = new ImageZoomUtil();
        return instance;
    }

    /**
     * Example with an available area of 1080×1800 and a 540×600 bitmap: widthDiff is 0.5 and
     * heightDiff about 0.67, both sides fit, and width has the smaller diff, so the result is
     * 1080×1200.
     */
    public synchronized int[] zoom(Context context, Bitmap bitmap, int bottomHeight) {
        this.context = context;
        this.bottomHeight = bottomHeight;
        int[] zoom = new int[2];
        int zoomWidth = 0;
        int zoomHeight = 0;
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // 图片宽度与屏幕分辨率的差异率
        double widthDiff = Math.abs(1 - bmpWidth * 1.0d / getScreenPixelsWidth());
        // 图片高度与屏幕分辨率的差异率
        double heightDiff = Math.abs(1 - bmpHeight * 1.0d / getScreenPixelsHeight());
        if (bmpWidth <= getScreenPixelsWidth() && bmpHeight <= getScreenPixelsHeight()) {// 情况1.图片的宽高均小于屏幕宽高
            if (widthDiff <= heightDiff) {
                zoomWidth = getScreenPixelsWidth();
                zoomHeight = (int) (bmpHeight * (zoomWidth * 1.0d / bmpWidth));
            } else {
                zoomHeight = getScreenPixelsHeight();
                zoomWidth = (int) (bmpWidth * (zoomHeight * 1.0d / bmpHeight));
            }
        } else if (bmpWidth >= getScreenPixelsWidth() && bmpHeight <= getScreenPixelsHeight()) {// 情况2.图片的高小于屏幕高，但宽大于屏幕宽
            zoomWidth = getScreenPixelsWidth();
            zoomHeight = (int) (bmpHeight * (zoomWidth * 1.0d / bmpWidth));
        } else if (bmpHeight >= getScreenPixelsHeight() && bmpWidth <= getScreenPixelsWidth()) {// 情况3.图片的宽小于屏幕宽，但高大于屏幕高
            zoomHeight = getScreenPixelsHeight();
            zoomWidth = (int) (bmpWidth * (zoomHeight * 1.0d / bmpHeight));
        } else if (widthDiff >= 1.0d || heightDiff >= 1.0d) {// 情况5.图片的宽高至少比屏幕宽高大一倍及以上时。
            if (widthDiff > heightDiff) {// 宽的差异率更大时，以屏幕宽为基准
                zoomWidth = getScreenPixelsWidth();
                zoomHeight = (int) (bmpHeight * (zoomWidth * 1.0d / bmpWidth));
            } else {
                zoomHeight = getScreenPixelsHeight();
                zoomWidth = (int) (bmpWidth * (zoomHeight * 1.0d / bmpHeight));
            }
        } else if (widthDiff <= heightDiff) {// 情况4.图片的其中一个宽或高大于屏幕的宽或高时，以比例差异率小的那一方为基准进行缩放。
            zoomWidth = getScreenPixelsWidth();
            zoomHeight = (int) (bmpHeight * (zoomWidth * 1.0d / bmpWidth));
        } else {
            zoomHeight = getScreenPixelsHeight();
            zoomWidth = (int) (bmpWidth * (zoomHeight * 1.0d / bmpHeight));
        }
        zoom[0] = zoomWidth;
        zoom[1] = zoomHeight;
        return zoom;
    }

    public int getScreenPixelsWidth() {
        // Cached on first use, so it reflects the context of the first zoom call; both getters
        // need the context that zoom sets.
        if (screenWidth == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }

    public int getScreenPixelsHeight() {
        if (screenHeight == 0) {
            // Height left after the status bar, 64 dp and bottomHeight; it is cached once nonzero,
            // so a later zoom with a different bottomHeight keeps the first value.
            screenHeight = context.getResources().getDisplayMetrics().heightPixels
                    - CardDetailUtility.getStatusBarHeight(context)
                    - AppUtil.dip2px(context, 64)
                    - bottomHeight;
        }
        return screenHeight;
    }
}
