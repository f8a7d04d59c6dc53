/*
 * Reads the channel name from the manifest metadata, and shows or hides a tagged marker image
 * inside a field layout.
 */
package cn.meldetro.ctrl.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * 渠道号与名片字段的识别标记
 */
public class AppUtils {

    /** 字段布局中识别标记图片的tag */
    public static final String PI_IMG_TAG = "pi_img";

    /**
     * 清单中meta-data UMENG_CHANNEL的渠道号，没有时为空串
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // Android stores a numeric meta-data value as a number, so String.valueOf is used
                // to turn any stored type into text.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Also reached when the package lookup fails.
        return "";
    }

    /**
     * 显示或隐藏字段布局里tag为pi_img的识别标记
     */
    public static void showPIImg(View layout, boolean show) {
        if (layout == null) {
            return;
        }
        // findViewWithTag searches the layout and its descendants and returns the first match, so
        // only one marker is toggled.
        View img = layout.findViewWithTag(PI_IMG_TAG);
        if (img != null) {
            img.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
