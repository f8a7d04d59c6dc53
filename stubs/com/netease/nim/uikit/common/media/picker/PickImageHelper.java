// Stand-in for the NetEase UI kit (written from this app's calls): options of the image picker.
package com.netease.nim.uikit.common.media.picker;

public class PickImageHelper {

    public static class PickImageOption {
        public boolean crop = false;
        public boolean multiSelect = true;
        public int multiSelectMaxCount = 9;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        public String outputPath;
        public int exitAlbum = 0;
    }
}
