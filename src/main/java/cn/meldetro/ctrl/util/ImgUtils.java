/*
 * Writes a bitmap to a folder on external storage and asks the media scanner to index the file.
 * The file name is the current time in milliseconds. The method returns the result of
 * Bitmap.compress, or false if writing throws an IOException.
 */
package cn.meldetro.ctrl.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {
    // 保存图片至相册
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "meldetro";
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Written as JPEG at quality 60; if compress returns false, the scan below still runs
            // before false is returned.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();

            // 通知图库更新
            MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
            // Sent through LocalBroadcastManager, so only receivers registered inside this app get
            // it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }
}
