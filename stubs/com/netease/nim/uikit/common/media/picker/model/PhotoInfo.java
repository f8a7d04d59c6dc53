// Stand-in for the NetEase UI kit (written from this app's calls): one picked or listed image.
package com.netease.nim.uikit.common.media.picker.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private int imageId;
    private String filePath;
    private String absolutePath;
    private long size;

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
