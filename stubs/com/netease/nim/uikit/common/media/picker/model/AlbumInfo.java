// Stand-in for the NetEase UI kit (written from this app's calls): one image folder and its images.
package com.netease.nim.uikit.common.media.picker.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumInfo implements Serializable {
    private int imageId;
    private String filePath;
    private String absolutePath;
    private String albumName;
    private List<PhotoInfo> list = new ArrayList<>();

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }
}
