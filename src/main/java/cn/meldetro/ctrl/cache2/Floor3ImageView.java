/*
 * Loads images into ImageViews asynchronously and keeps the state for each view in a TagInfo
 * stored as the view's tag. initImageView must come first, because it creates or resets the
 * TagInfo, and the initImageViewFile, Type and Style setters do nothing on a view without one.
 * gettingImageView starts one load per INIT state. On the main thread, ImageBackBitmap checks each
 * result before storing it, and showImageView or the caller's callback puts the bitmap on screen.
 * recycleImageView returns a view to INIT so the same url can be loaded again.
 */
package cn.meldetro.ctrl.cache2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.meldetro.app.MCApplication;

import java.io.File;

/**
 * Cache-2 ImageView after gettting url can get icon<br>
 * 3 gettingImageView, showImageView: work with callback(BackImageView)<br>
 *    if callback is null, showImageView will be called
 */
public class Floor3ImageView {
    /**
     * INIT allows a load to start, GETTING marks a pending load, BMREADY holds a decoded bitmap
     * not yet shown, and SHOWED means the bitmap is on the view.
     */
    private static enum TagState { INIT, GETTING, BMREADY, SHOWED }

    /**
     * CARDLOGO sends url loads through the small byte cache in LogoMemory; DEFAULT goes straight
     * to Floor2Bitmap.
     */
    public static enum ImageType { DEFAULT, CARDLOGO }

    /**
     * before is tried ahead of the url, and after is used only when there is no url; bm is the
     * bitmap this view owns and recycles.
     */
    private static class TagInfo {
        private TagState state = null;
        private ImageType type = null;
        private Floor2Bitmap.BitmapStyle style = null;

        private int rid = 0;
        private String url = null;
        private File before = null;
        private File after = null;
        private Bitmap bm = null;
    }

    public interface BackImageView {
        public void onBackImageView(ImageView iv);
    }

    public static void initImageView(ImageView iv, String url, int rid) {
        Object tag = iv.getTag();
        TagInfo ti;
        if (tag != null && tag instanceof TagInfo) {
            ti = (TagInfo) tag;
        } else {
            ti = new TagInfo();
            iv.setTag(ti);
        }

        // The view shows the placeholder or is cleared before the old bitmap is recycled, so it
        // never displays a recycled bitmap.
        if (rid > 0) {
            iv.setImageResource(rid);
        } else {
            iv.setImageBitmap(null);
        }
        if (ti.bm != null)
            ti.bm.recycle();

        ti.state = TagState.INIT;
        ti.type = null;
        ti.style = null;

        ti.rid = rid;
        ti.url = url;
        ti.before = null;
        ti.after = null;
        ti.bm = null;
    }

    public static void initImageViewFile(ImageView iv, File before, File after) {
        Object tag = iv.getTag();
        if (tag != null && tag instanceof TagInfo) {
            TagInfo ti = (TagInfo) tag;
            ti.before = before;
            ti.after = after;
        }
    }

    public static void initImageViewType(ImageView iv, ImageType type) {
        Object tag = iv.getTag();
        if (tag != null && tag instanceof TagInfo) {
            TagInfo ti = (TagInfo) tag;
            ti.type = type;
        }
    }

    public static void initImageViewStyle(ImageView iv, Floor2Bitmap.BitmapStyle style) {
        Object tag = iv.getTag();
        if (tag != null && tag instanceof TagInfo) {
            TagInfo ti = (TagInfo) tag;
            ti.style = style;
        }
    }

    /**
     * Shortcut that rounds all four corners with the same radius.
     */
    public static void initImageViewStyle(ImageView iv, int w, int h, int corner_px) {
        Floor2Bitmap.BitmapStyle style = new Floor2Bitmap.BitmapStyle();
        style.width = w;
        style.height = h;
        style.corner_px = corner_px;
        style.corner_rb = style.corner_lb = style.corner_rt = style.corner_lt = true;
        initImageViewStyle(iv, style);
    }

    public static void gettingImageView(ImageView iv, BackImageView back) {
        Object tag = iv.getTag();
        TagInfo ti;
        if ( (tag != null && tag instanceof TagInfo) == false) {
            return;
        } else {
            ti  = (TagInfo)tag;
        }
        // Any state other than INIT means a load is pending or already done, so repeated calls,
        // for example from rebinding a view, start nothing.
        if (ti.state != TagState.INIT) {
            return;
        }

        ti.state = TagState.GETTING;
        ImageBackBitmap backbm = new ImageBackBitmap(iv, back);
        if (ti.before!=null && ti.before.exists()) {
            Floor2Bitmap.getBitmap(ti.before, ti.style, backbm);

        } else if (ti.url!=null && ti.url.length()>0) {
            MCApplication mcApp = (MCApplication)iv.getContext().getApplicationContext();
            if (ImageType.CARDLOGO == ti.type) {
                LogoMemory.getBitmap(mcApp, ti.url, ti.style, backbm);
            } else {
                Floor2Bitmap.getBitmap(mcApp, ti.url, ti.style, backbm);
            }

        } else {
            if (ti.after!=null && ti.after.exists()) {
                Floor2Bitmap.getBitmap(ti.after, ti.style, backbm);
            }
        }
    }

    /**
     * The check runs on the main thread and only a BMREADY bitmap is set, so a call after a reset
     * or before the load finishes is ignored.
     */
    public static void showImageView(final ImageView iv) {
        MCApplication mcApp = (MCApplication)iv.getContext().getApplicationContext();
        ThreadOrMain.runMain(mcApp.handler, new Runnable() { @Override public void run() {
            Object tag = iv.getTag();
            if (tag != null && tag instanceof TagInfo) {
                TagInfo ti = (TagInfo) tag;
                if (ti.state == TagState.BMREADY && ti.bm!=null) {
                    iv.setImageBitmap(ti.bm);
                    ti.state = TagState.SHOWED;
                }
            }
        }});
    }

    public static void recycleImageView(ImageView iv) {
        Object tag = iv.getTag();
        if (tag != null && tag instanceof TagInfo) {
            TagInfo ti = (TagInfo) tag;
            // A view in INIT holds no bitmap of its own, so there is nothing to undo.
            if (ti.state == TagState.INIT) {
                return;
            }

            if (ti.rid > 0) {
                iv.setImageResource(ti.rid);
            } else {
                iv.setImageBitmap(null);
            }
            if (ti.bm != null)
                ti.bm.recycle();

            // url and style are kept, so a later gettingImageView reloads the same image.
            ti.state = TagState.INIT;
        }
    }

    /**
     * Receives a decoded bitmap for one view, applies it on the main thread through the
     * application handler, and discards results that no longer match the view's state.
     */
    private static class ImageBackBitmap implements Floor2Bitmap.BackBitmap {
        ImageView iv;
        BackImageView back;

        public ImageBackBitmap(ImageView iv, BackImageView back) {
            this.iv = iv;
            this.back = back;
        }

        @Override public void onBackBitmap(final String url, final Bitmap bm) {
            MCApplication mcApp = (MCApplication)iv.getContext().getApplicationContext();
            ThreadOrMain.runMain(mcApp.handler, new Runnable() { @Override public void run() {
                handleBitmap(url, bm);
            }});
        }

        /**
         * A result is accepted only if the tag is still a TagInfo in GETTING, the bitmap is
         * non-null and the url matches. For example, if a view is re-initialized from url A to url
         * B while A is loading, A's bitmap is rejected because A differs from B, and that bitmap
         * is recycled.
         */
        private void handleBitmap(String url, Bitmap bm) {
            TagInfo ti = null;
            boolean iserr = false;

            if (iserr==false) {
                Object tag = iv.getTag();
                if (tag != null && tag instanceof TagInfo) {
                    ti = (TagInfo) tag;
                } else {
                    iserr = true;
                }
            }

            if (iserr==false && ti!=null) {
                if (ti.state != TagState.GETTING) {
                    iserr = true;
                }
            }

            if (iserr==false) {
                if (bm!=null && checkUrl(url, ti.url)) {
                    ti.bm = bm;
                    ti.state = TagState.BMREADY;

                    // Without a callback the bitmap is shown at once; with one, the caller decides
                    // when to call showImageView.
                    if (back == null) {
                        showImageView(iv);
                    } else {
                        back.onBackImageView(iv);
                    }

                } else {
                    iserr = true;
                }
            }

            if (iserr) if (bm!=null)
                bm.recycle();
        }

        /**
         * File-based loads report a null url, which always matches.
         */
        private static boolean checkUrl(final String urlNow, final String urlLast) {
            return (urlNow == null) ? true : urlNow.equals(urlLast);
        }
    }
}
