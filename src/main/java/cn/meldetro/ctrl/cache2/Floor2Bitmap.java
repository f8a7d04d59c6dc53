/*
 * Turns cached images into decoded bitmaps or raw bytes, either by fetching a url through
 * Floor1File or by reading a given file, and passes the result to a callback. Decoding goes
 * through BitmapApi.funGetPic and then BitmapApi.roundCorner, both driven by a BitmapStyle. A null
 * style behaves like one with every field zero or false. The File overloads report a null url to
 * their callbacks.
 */
package cn.meldetro.ctrl.cache2;

import android.graphics.Bitmap;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.BitmapApi;
import cn.meldetro.module.util.FileUtility;

import java.io.File;

/**
 * Cache-2 Bitmap from locale File or change from Bytes<br>
 * 1 getFile
 */
public class Floor2Bitmap {
    /**
     * Decode and rounding options: width, height, hv and type go to funGetPic, while corner_px and
     * the four corner flags go to roundCorner.
     */
    public static class BitmapStyle {
        public int width = 0;
        public int height = 0;
        public int hv = 0;
        public int type = 0;

        public int corner_px = 0;
        public boolean corner_lt = false;
        public boolean corner_lb = false;
        public boolean corner_rt = false;
        public boolean corner_rb = false;
    }

    public interface BackBitmap {
        public void onBackBitmap(String url, Bitmap bm);
    }

    public interface BackBytes {
        public void onBackBytes(String url, File file, byte[] bytes);
    }

    public static void getBitmap(final MCApplication mcApp, final String url, final BitmapStyle style,
                                 final BackBitmap back) {
        Floor1File.getFile(mcApp, url, new Floor1File.BackFile() {
            @Override public void onBackFile(String url, File file) {
                // A failed download yields a null file, which file2Bitmap turns into a null
                // bitmap.
                back.onBackBitmap(url, file2Bitmap(file, style));
            }
        });
    }

    public static void getBytes(final MCApplication mcApp, final String url, final int max,
                                final BackBytes back) {
        Floor1File.getFile(mcApp, url, new Floor1File.BackFile() {
            @Override public void onBackFile(String url, File file) {
                // The bytes are null when the file is missing or not under max, but the file is
                // still passed on so the caller can decode it directly.
                back.onBackBytes(url, file, file2Bytes(file, max));
            }
        });
    }

    public static void getBitmap(final File file, final BitmapStyle style, final BackBitmap back) {
        ThreadOrMain.runThread(new Runnable() { @Override public void run() {
            back.onBackBitmap(null, file2Bitmap(file, style));
        }});
    }

    public static void getBytes(final File file, final int max, final BackBytes back) {
        ThreadOrMain.runThread(new Runnable() { @Override public void run() {
            back.onBackBytes(null, file, file2Bytes(file, max));
        }});
    }

    public static Bitmap bytes2Bitmap(final byte[] bytes, final BitmapStyle style) {
        Bitmap rt = null;
        if (bytes !=null) {
            BitmapStyle useStyle = (style != null) ? style : new BitmapStyle();
            rt = BitmapApi.funGetPic(bytes, 0, bytes.length,
                    useStyle.width, useStyle.height, useStyle.hv, useStyle.type);
            Bitmap rounded = BitmapApi.roundCorner(rt, useStyle.corner_px,
                    useStyle.corner_lt, useStyle.corner_lb, useStyle.corner_rt, useStyle.corner_rb);
            // When roundCorner returns a different bitmap, the unrounded source is recycled so
            // only one bitmap stays alive.
            if (rt != rounded) {
                rt.recycle();
                rt = rounded;
            }
        }
        return rt;
    }

    public static Bitmap file2Bitmap(final File file, final BitmapStyle style) {
        Bitmap rt = null;
        if (file!=null && file.exists()) {
            BitmapStyle useStyle = (style != null) ? style : new BitmapStyle();
            rt = BitmapApi.funGetPic(file,
                    useStyle.width, useStyle.height, useStyle.hv, useStyle.type);
            Bitmap rounded = BitmapApi.roundCorner(rt, useStyle.corner_px,
                    useStyle.corner_lt, useStyle.corner_lb, useStyle.corner_rt, useStyle.corner_rb);
            // Same replacement as in bytes2Bitmap: the source is recycled only when rounding
            // produced a new bitmap.
            if (rt != rounded) {
                rt.recycle();
                rt = rounded;
            }
        }
        return rt;
    }

    public static byte[] file2Bytes(final File file, final int max) {
        byte[] rt = null;
        if (file!=null && file.exists()) {
            // The limit is exclusive: with max 7168, a file of exactly 7168 bytes gives null.
            if (file.length() < max)
                rt = FileUtility.readBytes(file);
        }
        return rt;
    }
}
