/*
 * Opens the NIM image picker for several uncropped pictures from local storage, up to maxCount,
 * and the result comes back to the activity under requestCode.
 */
package cn.meldetro.app.meeting.meetingdetail.view.photogallery;

import android.app.Activity;

import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

/**
 * 从相册多选图片，结果以requestCode返回。
 */
public class PickImageUtil {
    private static final int FROM_LOCAL = 1;

    public static void intentPickImage(Activity activity, int requestCode, int maxCount) {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.crop = false;
        option.multiSelect = true;
        option.multiSelectMaxCount = maxCount;
        PickImageActivity.start(activity, requestCode, FROM_LOCAL, option);
    }
}
