/*
 * Compresses a list of picture paths on whichever thread runs it and reports the resulting files
 * to a listener.
 */
package cn.meldetro.ctrl.util;

import cn.meldetro.module.util.FileUtility;

import java.io.File;
import java.util.List;

public class CompressPicUtil implements Runnable {
    private final float size = 1.0f;
    private List<String> pictures;
    private List<File> photos;
    private CompressPicFinish compressPicFinish;

    public CompressPicUtil(List<String> pictures) {
        this.pictures = pictures;
    }

    @Override
    public void run() {
        // With an empty list nothing is compressed and the listener is never called; the listener
        // must be set before run.
        if (pictures.size() > 0) {
            photos = FileUtility.compressPic(pictures, size);
            if (compressPicFinish != null) {
                compressPicFinish.onFinish(photos);
            }
        }
    }

    public interface CompressPicFinish {
        void onFinish(List<File> photos);
    }

    public void setOnFinish(CompressPicFinish compressPicFinish) {
        this.compressPicFinish = compressPicFinish;
    }
}
