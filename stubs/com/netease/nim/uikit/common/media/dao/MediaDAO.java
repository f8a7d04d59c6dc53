// Stand-in for the NetEase UI kit (written from this app's calls): queries the device's images.
package com.netease.nim.uikit.common.media.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class MediaDAO {
    public static Cursor getAllMediaPhotos(Context context) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }
}
