/*
 * Displays a card's picture in the ImageView of view_show_card. The URL is resolved to a local
 * file, a cached download or the remote address and handed to Universal Image Loader. Bitmaps
 * taller than they are wide are rotated -90 degrees before they are set. When a load fails, a card
 * whose picstatus is not 2 falls back to a stored photo named after its card id. A null card or an
 * empty URL returns at once and leaves the view as it was.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;
import cn.meldetro.module.widget.BitmapUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class CardHeaderView extends LinearLayout {
    private Context mContext = null;

    private View mLayout = null;
    private LayoutInflater mInflater;
    private ImageView mCardImage = null;
    private final int MAX_FILESIZE = 7 * 1024;

    public CardHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public CardHeaderView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        mLayout   = mInflater.inflate(R.layout.view_show_card, this, true);
        mCardImage = (ImageView) mLayout.findViewById(R.id.show_card_image);
    }

    public void setCard(MCApplication mc, final ModCard card, String imageurl){
        if (card == null || TextUtils.isEmpty(imageurl)){
            return;
        }

        String filepath;
        // URLs containing the SD card path are local files; the file:/ prefix tells the image
        // loader to read them from disk.
        if (imageurl.contains(AppSettingStore.SDCARD_PATH)) {
            filepath = "file:/" + imageurl;
        } else {
            // The cached download, named by the MD5 of the URL in the "image" folder, is used when
            // present; otherwise the URL is fetched remotely.
            File f = FileApi.getFile(mContext, "image", MD5.encode(imageurl));
            if (f.exists()) {
                filepath = "file:/" + f.getPath();
            } else {
                filepath = imageurl;
            }
        }

        if (TextUtils.isEmpty(imageurl)) {
            mCardImage.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(filepath, mCardImage, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Only cards whose picstatus is not 2 try the stored photo pic/<cid>_a under
                    // the SD card folder, so cid 7 gives pic/7_a.
                    if (card.picstatus != 2) {
                        String photourl = card.cid + "" + "_a";
                        File file = new File(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + photourl);
                        if (file.exists()) {
                            Bitmap bitmap = BitmapUtil.getBitmapForPath(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + photourl);
                            // Portrait example: 480x800 is rotated -90 degrees to 800x480, while a
                            // landscape or square bitmap is set unchanged.
                            if (bitmap.getWidth() < bitmap.getHeight()) {
                                Bitmap rotateBitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
                                mCardImage.setImageBitmap(rotateBitmap);
                            } else {
                                mCardImage.setImageBitmap(bitmap);
                            }
                        }
                    }

                    // The view is made visible in every failure case, even when no fallback file
                    // exists.
                    mCardImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    // A null bitmap sets no image, but the view is still made visible.
                    if (loadedImage != null) {
                        if (loadedImage.getWidth() < loadedImage.getHeight()) {
                            Bitmap rotateBitmap = UsefulUtility.rotateBitmapByDegree(loadedImage, -90);
                            mCardImage.setImageBitmap(rotateBitmap);
                        } else {
                            mCardImage.setImageBitmap(loadedImage);
                        }
                    }

                    mCardImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

    }
}
