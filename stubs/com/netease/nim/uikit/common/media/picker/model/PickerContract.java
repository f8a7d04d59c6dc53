// Stand-in for the NetEase UI kit (written from this app's calls): reads the picker's result.
package com.netease.nim.uikit.common.media.picker.model;

import android.content.Intent;

import java.util.List;

public class PickerContract {
    public static final String EXTRA_PHOTO_LIST = "photo_list";

    public static List<PhotoInfo> getPhotos(Intent data) {
        PhotoInfoList list = (PhotoInfoList) data.getSerializableExtra(EXTRA_PHOTO_LIST);
        return list != null ? list.getPhotoList() : null;
    }
}
