// Stand-in for the NetEase UI kit (written from this app's calls): the picked images, as one result extra.
package com.netease.nim.uikit.common.media.picker.model;

import java.io.Serializable;
import java.util.List;

public class PhotoInfoList implements Serializable {
    private final List<PhotoInfo> photoList;

    public PhotoInfoList(List<PhotoInfo> photoList) {
        this.photoList = photoList;
    }

    public List<PhotoInfo> getPhotoList() {
        return photoList;
    }
}
