/*
 * Shows one photo in a ViewPager page and lets the user save it to local storage with a long
 * press. instantiateItem inflates the page, starts a loading animation and hands the views to
 * showPhoto, which loads the current url through Universal Image Loader and keeps the decoded
 * bitmap in mBitmap. A long press opens a BottomDialog with one option, and picking it passes
 * mBitmap to savePicture. savePicture writes a JPEG, asks the media scanner to index it and shows
 * a toast. The Context must be an MCBaseActivity, because the layout inflater, the app object and
 * the toasts all come from that cast.
 */
package cn.meldetro.app.simple.record.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.BottomDialog;
import cn.meldetro.app.carddetail.view.TouchImageView;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckPhotoAdapter extends PagerAdapter implements View.OnLongClickListener {


    /**
     * Image address used by the next page that is built; showPhoto rewrites it in place when it
     * contains the SD card path.
     */
    private String url;

    private Context context;

    private BottomDialog bottomDialog;
    /**
     * Last bitmap delivered by a completed load, after any rotation. savePicture saves this
     * bitmap, and while it is still null a save shows the failure toast.
     */
    private Bitmap mBitmap;

    /**
     * The context is later cast to MCBaseActivity, so any other Context type fails with
     * ClassCastException when a page is built or a picture is saved.
     */
    public CheckPhotoAdapter(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Changes only the stored address. A page already on screen reloads only when the pager
     * rebuilds it, which getItemPosition allows by returning POSITION_NONE.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View view = ((MCBaseActivity) context).getLayoutInflater().inflate(R.layout.record_big_image_item, container, false);
        final TouchImageView photoView = view.findViewById(R.id.photo_view);
        final ImageView loadingImage = (ImageView) view.findViewById(R.id.photoview_loading_image);
        // The loading GIF stays visible over the photo until one of the load callbacks hides it.
        ImageLoaderHelper.getInstance().loadGifImage(context, loadingImage, R.drawable.loading);
        loadingImage.setVisibility(View.VISIBLE);
        showPhoto(photoView, loadingImage);

        container.addView(view);
        // The adapter itself is the long-press listener, so every page shares one dialog and one
        // mBitmap.
        photoView.setOnLongClickListener(this);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, which is the object instantiateItem returns.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 展示照片
    private void showPhoto(final TouchImageView photoView, final ImageView loadingImage) {
        // Local paths get "file:/" prepended so the loader reads them from disk; a path that
        // starts with a slash therefore ends up with two slashes after the scheme.
        if (!TextUtils.isEmpty(url) && url.contains(AppSettingStore.SDCARD_PATH)) {
            url = "file:/" + url;
        }
        ImageLoader.getInstance().displayImage(url, photoView, ImageLoaderUtil.getRecordOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                // On failure the spinner is hidden and a placeholder drawable replaces the photo,
                // while mBitmap keeps its earlier value.
                loadingImage.setVisibility(View.GONE);
                photoView.setImageResource(R.drawable.namecard2_icon);

            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                // Landscape bitmaps are turned 90 degrees so the longer side runs vertically; for
                // example, a 1600x900 image is shown as 900x1600. Square bitmaps, portrait bitmaps
                // and a null bitmap are set unchanged.
                if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
                    bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, 90);

                    photoView.setImageBitmap(bitmap);
                } else {
                    photoView.setImageBitmap(bitmap);
                }

                // 不要忘记赋值，否则长按保存失败
                mBitmap = bitmap;
                loadingImage.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                // Cancellation only hides the spinner and leaves mBitmap untouched.
                loadingImage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getCount() {
        // The pager always holds exactly one page, which shows the current url.
        return 1;
    }

    /**
     * 每次滑动的时候销毁上一个图
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild the page, and the
        // rebuild loads url again.
        return POSITION_NONE;
    }

    @Override
    public boolean onLongClick(View v) {
        // The dialog and its listener are created on the first long press and then reused.
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(context);
            bottomDialog.setOnItemListener(new ImageClickListener());
        }

        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.save_original));

        bottomDialog.showPopupWindow(list);

        // Returning false leaves the long press unconsumed.
        return false;
    }

    private class ImageClickListener implements BottomDialog.OnItemClickListener {

        @Override
        public void onClick(String content) {
            // Options are matched by their display text, so this must be the same string resource
            // that onLongClick puts in the list.
            if (content.equals(context.getString(R.string.save_original))) {
                savePicture(mBitmap);
            }
        }

    }

    private void savePicture(Bitmap bitmap) {

        if (bitmap != null) {
            // The name is "picture_" followed by the current time in milliseconds and ".jpg".
            String name = "picture_" + System.currentTimeMillis() + ".jpg";

            File savePicFile = UploadPictureTool.getDownPicFile(((MCBaseActivity) context).mcApp, name);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(savePicFile);
                // 100 is the highest quality value that Bitmap.compress accepts.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 通知图库更新
            MediaScannerConnection.scanFile(context,
                    new String[]{ savePicFile.getAbsolutePath() }, null, null);
            // Besides the scan request above, a scan-file intent goes through
            // LocalBroadcastManager, which delivers it only to receivers registered inside this
            // app's process.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + savePicFile.getAbsolutePath()));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            ((MCBaseActivity) context).showShortToast("图片成功保存路径:" + savePicFile.getAbsolutePath());
        } else {
            ((MCBaseActivity) context).showShortToast("保存失败");
        }
    }


}
