/*
 * Shows a card's picture in the ImageView of view_show_card, loading it through Universal Image
 * Loader from a local path, a cached download or the URL itself. Any bitmap taller than it is wide
 * is turned -90 degrees before display, so the card appears landscape. If the load fails and the
 * card's picstatus is not 2, a photo stored under the SD card pic folder and named from the card
 * id is shown instead. With an empty URL nothing is loaded and the image view is only made
 * visible.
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

public class CardCommonHeaderView extends LinearLayout {
    private Context mContext = null;

    private View mLayout = null;
    private LayoutInflater mInflater;
    private ImageView mCardImage = null;
    private final int MAX_FILESIZE = 7 * 1024;

    public CardCommonHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public CardCommonHeaderView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        mLayout   = mInflater.inflate(R.layout.view_show_card, this, true);
        mCardImage = (ImageView) mLayout.findViewById(R.id.show_card_image);
    }

    /**
     * A null card returns at once and leaves the view untouched.
     */
    public void setCard(MCApplication mc, final ModCard card, String imageurl){
        if (card == null)
            return;

        String filepath;
        if (TextUtils.isEmpty(imageurl)){
            mCardImage.setVisibility(View.VISIBLE);
        }else{
            // A URL that already contains the SD card path is treated as a local file and gets the
            // file:/ prefix the image loader uses for disk paths.
            if (imageurl.contains(AppSettingStore.SDCARD_PATH)) {
                filepath = "file:/" + imageurl;
            } else {
                // Otherwise a file in the "image" cache folder, named by the MD5 of the URL, is
                // used when it exists, so a copy saved earlier is read from disk instead of the
                // network.
                File f = FileApi.getFile(mContext, "image", MD5.encode(imageurl));
                if (f.exists()) {
                    filepath = "file:/" + f.getPath();
                } else {
                    filepath = imageurl;
                }
            }

            ImageLoader.getInstance().displayImage(filepath, mCardImage, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Cards with picstatus 2 skip the fallback. For any other value the file
                    // pic/<cid>_a is tried, so cid 42 gives pic/42_a.
                    if (card.picstatus != 2) {
                        String photourl = card.cid + "" + "_a";
                        File file = new File(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + photourl);
                        if (file.exists()) {
                            Bitmap bitmap = BitmapUtil.getBitmapForPath(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + photourl);
                            // Example: a 600x1000 bitmap is rotated -90 degrees to show as
                            // 1000x600, while square or wide bitmaps are set as they are.
                            if (bitmap.getWidth() < bitmap.getHeight()) {
                                Bitmap rotateBitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
                                mCardImage.setImageBitmap(rotateBitmap);
                            } else {
                                mCardImage.setImageBitmap(bitmap);
                            }
                        }
                    }

                    // The view is made visible whether or not a fallback image was found.
                    mCardImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    // A null bitmap sets nothing, yet the view is still made visible below.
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
