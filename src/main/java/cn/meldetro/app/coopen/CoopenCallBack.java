/*
 * Receives the splash picture, its link and the configured picture count.
 */
package cn.meldetro.app.coopen;

import android.graphics.Bitmap;

public interface CoopenCallBack {
    public void refreshCoopen(Bitmap pic, String url, int size);
}
