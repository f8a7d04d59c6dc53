/*
 * Shows a card's photos and picture attachments as swipeable pages, loading each image from a
 * local path, a cached file or the network. setDataSource must run before the pager asks for
 * pages: it rebuilds mCardImageData, which holds only the non-empty face photos plus the
 * attachments, and mImageAllData, which holds every slot. It also rebuilds map, which turns a page
 * position into an index in mImageAllData. instantiateItem inflates a page and hands it to
 * showImage. showImage's loader callbacks rotate and scale the picture, or fall back to a local
 * file or a default drawable, and then report back to the hosting ActivityCardPicture.
 */
package cn.meldetro.app.carddetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.ActivityCardPicture;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.app.carddetail.view.TouchImageView;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.util.ImageZoomUtil;
import cn.meldetro.ctrl.util.RotateUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;
import cn.meldetro.module.widget.BitmapUtil;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CardDetailPictureAdapter extends PagerAdapter {
    /**
     * Page sources, in page order: the front and back photos that are present, followed by every
     * attachment URL; getCount is its size.
     */
    public List<String> mCardImageData = new ArrayList<String>();
    /**
     * Every slot, in a fixed layout: index 0 is the front, index 1 the back (possibly empty
     * strings), and index 2 onward the attachments; a failed load blanks its slot here.
     */
    public List<String> mImageAllData = new ArrayList<String>();
    /**
     * Image views of the pages currently instantiated; the view for position 0 goes to the front
     * and others are appended, and destroyItem takes a view out again.
     */
    public List<TouchImageView> mCardImages = new ArrayList<TouchImageView>(
            2);

    private LayoutInflater mInflater;
    private ModCard mCard;

    /**
     * Holds only the most recently loaded and rotated picture, shared by every page; a cancelled
     * load sets it back to null.
     */
    private Bitmap bitmap = null;
    private Context mContext;
    /**
     * Page position in mCardImageData mapped to its slot in mImageAllData, so that callbacks and
     * rotation lookups address the right slot even when a face photo is skipped.
     */
    public LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
    private int bottomHeight;

    /**
     * The context is cast to MCBaseActivity here and to ActivityCardPicture later, so it has to be
     * usable as both.
     */
    public CardDetailPictureAdapter(Context context, int bottomHeight) {

        mInflater = ((MCBaseActivity) context).getLayoutInflater();
        mContext = context;
        this.bottomHeight = bottomHeight;
    }

    /**
     * 设置数据
     *
     * @param modcard 名片数据
     * @param delete  删除
     * @param noEmpty 是否直接使用传进来的值
     */
    public int setDataSource(ModCard modcard, boolean delete, int mIndex,
                             boolean noEmpty) {
        // Every list and the map are cleared before refilling, so a second call replaces the data
        // rather than adding to it.
        this.mCard = modcard;
        mCardImageData.clear();
        mImageAllData.clear();
        map.clear();
        // The code reads index 0 (front) and index 1 (back) of this list, so it needs at least two
        // entries, and an empty string marks a missing face.
        final List<String> list = CardDetailUtility.getCardDetailPhoto(
                mContext, mCard, delete);
        mImageAllData.addAll(list);
        List<String> attachList = CardDetailUtility
                .getCardAttachmentPicUrls(mContext, mCard);
        mImageAllData.addAll(attachList);

        // Both faces are missing, so pages hold only attachments; with 3 attachments the map is
        // 0→2, 1→3, 2→4.
        if (TextUtils.isEmpty(list.get(0)) && TextUtils.isEmpty(list.get(1))) {
            int size = attachList.size();
            for (int i = 0; i < size; i++) {
                map.put(i, i + 2);
            }
        } else if (TextUtils.isEmpty(list.get(0))) {
            // Front missing: the back takes page 0. With 2 attachments there are 3 pages and the
            // map is 0→1, 1→2, 2→3.
            int size = attachList.size() + 1;
            for (int i = 0; i < size; i++) {
                map.put(i, i + 1);
            }
            mCardImageData.add(list.get(1));
        } else if (TextUtils.isEmpty(list.get(1))) {
            // Back missing: page 0 stays on the front (0→0) and later pages skip slot 1, so with 2
            // attachments the map is 0→0, 1→2, 2→3.
            int size = attachList.size() + 1;
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    map.put(i, i);
                } else {
                    map.put(i, i + 1);
                }
            }
            mCardImageData.add(list.get(0));
        } else {
            // Both faces present: page positions and slots line up one to one.
            int size = attachList.size() + 2;
            for (int i = 0; i < size; i++) {
                map.put(i, i);
            }
            mCardImageData.addAll(list);
        }

        mCardImageData.addAll(attachList);
        // When there is nothing left to show, a local broadcast goes out and the activity is
        // finished; the method still continues and returns an index.
        if (mCardImageData.size() == 0) {
            Intent intent = new Intent();
            intent.setAction("cardpicture.change.finish");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            ((ActivityCardPicture) mContext).finish();
        }
        // Unless noEmpty is set, the requested page is clamped to the last page and then turned
        // into a slot index through map. With no pages it becomes -1, which the map lacks, so 0.
        // The result is also written to the activity's mIndex.
        if (!noEmpty) {
            if (mIndex >= mCardImageData.size()) {
                mIndex = mCardImageData.size() - 1;
            }
            if (map.containsKey(mIndex)) {
                mIndex = map.get(mIndex);
            } else {
                mIndex = 0;
            }
            ((ActivityCardPicture) mContext).mIndex = mIndex;
        }

        // When noEmpty is true, the caller's index is returned unchanged.
        return mIndex;
    }

    @Override
    public int getCount() {
        return mCardImageData.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps mCardImages in step with the pages that are actually attached.
        mCardImages.remove(((View) object).findViewById(R.id.card_photo_image));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page is a fresh inflation of the page layout, with no view reuse; the layout itself
        // is the key object returned to the pager.
        View layout = mInflater.inflate(R.layout.card_photoview_picture_detailinfo,
                container, false);
        final ProgressBar loadingBar = (ProgressBar) layout
                .findViewById(R.id.card_photoview_loading);
        final TouchImageView photoView = (TouchImageView) layout
                .findViewById(R.id.card_photo_image);
        final ImageView defaultImage = (ImageView) layout
                .findViewById(R.id.card_photo_default_image);
        if (position == 0) {
            mCardImages.add(position, photoView);
        } else {
            mCardImages.add(photoView);
        }
        // Positions beyond the data are treated like an empty URL, and showImage then hides every
        // view on the page.
        String url = position < mCardImageData.size() ? mCardImageData
                .get(position) : "";
        if (TextUtils.isEmpty(url)) {
            showImage(false, photoView, defaultImage, position, loadingBar);
        } else {
            showImage(true, photoView, defaultImage, position, loadingBar);
        }
        container.addView(layout);
        return layout;
    }

    /**
     * Picks a load source and displays it. A path under the SD card root becomes a file URI.
     * Otherwise a copy cached under the MD5 of the URL is preferred, and only failing that is the
     * network URL used. The user's own card skips the image loader entirely.
     */
    private void showImage(boolean isUrlExists, final ImageView photoView,
                           final ImageView defaultImage, final int position, final ProgressBar loadingBar) {
        // With no URL the page stays blank: the photo, the default image and the loading bar are
        // all hidden.
        if (!isUrlExists) {
            photoView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            defaultImage.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            String url = mCardImageData.get(position);
            if (url.contains(AppSettingStore.SDCARD_PATH)) { // 现在有sd卡,就从sd卡中获取
                url = "file:/" + url;
            } else {
                // Looks in the "image" cache directory for a file named by the MD5 hash of the
                // URL.
                File file = FileApi.getFile(mContext, "image", MD5.encode(url));
                if (file.exists()) {
                    url = "file:/" + file.getPath();
                } else {
                    url = mCardImageData.get(position);
                }
            }

            // '&' just after "u=" (an empty cid) marks the user's own card, stored at local paths
            char message = url.charAt(url.indexOf("u=") + 2);
            if (message == '&') {
                // Front and back paths for the user's own card come from the "myinfo" preferences;
                // position 0 uses the front path and position 1 the back. Any other position, or a
                // missing file, leaves the views as they are. The method returns either way, so
                // the image loader is not used.
                SharedPreferences settings = mContext.getSharedPreferences(
                        "myinfo", Context.MODE_PRIVATE);
                String pathA = settings.getString("ismycardpath_p", "");
                String pathB = settings.getString("ismycardpath_b", "");
                File imageA;
                if (position == 0) {
                    Bitmap bm = BitmapUtil.getBitmapForPath(pathA);
                    imageA = new File(pathA);
                    if (imageA.exists()) {
                        photoView.setImageBitmap(bm);
                        photoView.setVisibility(View.VISIBLE);
                        defaultImage.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    }
                } else if (position == 1) {
                    Bitmap bm = BitmapUtil.getBitmapForPath(pathB);
                    imageA = new File(pathB);
                    if (imageA.exists()) {
                        photoView.setImageBitmap(bm);
                        photoView.setImageBitmap(bm);
                        photoView.setVisibility(View.VISIBLE);
                        defaultImage.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    }
                }
                return;
            }

            ImageLoader.getInstance().displayImage(url, photoView,
                    ImageLoaderUtil.getOptions(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                            // Fallback when loading fails: position 0 looks for the cid + "_a"
                            // file and any other position for cid + "_b", each with its own status
                            // field. The file is used only when the status is not 2 and it
                            // decodes.
                            String aPic;
                            int aStatus;
                            if (position == 0) {
                                aPic = mCard.cid + "_a";
                                aStatus = mCard.picstatus;
                            } else {
                                aPic = mCard.cid + "_b";
                                aStatus = mCard.picbstatus;
                            }
                            String mPath = AppSettingStore.MELDETRO_SDCARD_PATH
                                    + "pic" + File.separator + aPic;
                            File imageA = new File(mPath);
                            Bitmap bm;
                            if (aStatus != 2 && imageA.exists()
                                    && (bm = BitmapUtil.getBitmapForPath(mPath)) != null) {
                                int width = bm.getWidth();
                                int height = bm.getHeight();
                                // A decoded fallback that is taller than wide is turned -90
                                // degrees, so that it shows in landscape.
                                if (width < height) {
                                    Bitmap rotated = UsefulUtility
                                            .rotateBitmapByDegree(bm, -90);
                                    photoView.setImageBitmap(rotated);
                                } else {
                                    photoView.setImageBitmap(bm);
                                }
                            } else {
                                // No usable fallback: the default card drawable is shown, the slot
                                // is blanked in mImageAllData, and the activity is told which slot
                                // through touchView. If the position has no map entry, slot 0 is
                                // used.
                                photoView
                                        .setImageResource(R.drawable.mingpian);
                                photoView.setVisibility(View.VISIBLE);
                                int realPosition = 0;
                                if (map != null) {
                                    if (map.containsKey(position)) {
                                        realPosition = map.get(position);
                                    }
                                }
                                mImageAllData.set(realPosition, "");
                                if (mContext != null) {
                                    ((ActivityCardPicture) mContext)
                                            .touchView(realPosition);
                                }
                            }
                            loadingBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1,
                                                      Bitmap arg2) {
                            // The rotation is looked up by slot, not by page: slots 0 and 1 are
                            // card faces, which use getRotateDegree, and slots from 2 up are
                            // attachments, which use getAttachDegree.
                            int realPosition = 0;
                            if (map != null) {
                                if (map.containsKey(position)) {
                                    realPosition = map.get(position);
                                }
                            }
                            int degree;
                            if (realPosition < 2) {
                                degree = RotateUtil.getInstance()
                                        .getRotateDegree(mCard, realPosition);
                            } else {
                                degree = RotateUtil.getInstance()
                                        .getAttachDegree(mContext, mCard,
                                                realPosition);
                            }

                            CardDetailPictureAdapter.this.bitmap = UsefulUtility
                                    .rotateBitmapByDegree(arg2, degree);
                            // zoom returns the target size for the rotated picture given
                            // bottomHeight: mNum[0] is the width and mNum[1] the height. The call
                            // with 0 degrees only rescales the picture to that size.
                            int[] mNum = ImageZoomUtil.getInstance()
                                    .zoom(mContext,
                                            CardDetailPictureAdapter.this.bitmap,
                                            bottomHeight);
                            Bitmap bm = UsefulUtility
                                    .rotateBitmapByDegree(
                                            CardDetailPictureAdapter.this.bitmap,
                                            0, mNum[0], mNum[1]);

                            photoView.setImageBitmap(bm);
                            photoView.setVisibility(View.VISIBLE);
                            defaultImage.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.GONE);
                            if (mCard != null) {
                                DiskCache diskCache = ImageLoader.getInstance()
                                        .getDiskCache();
                                // If the card's logo is not yet in the loader's disk cache, it is
                                // fetched with listener methods that do nothing, only so that it
                                // gets cached.
                                File file = diskCache.get(mCard.logopic);
                                if (!file.exists()) {

                                    ImageLoader.getInstance()
                                            .loadImage(
                                                    mCard.logopic,
                                                    ImageLoaderUtil.getOptions(),
                                                    new ImageLoadingListener() {

                                                        @Override
                                                        public void onLoadingStarted(
                                                                String pic,
                                                                View arg1) {
                                                        }

                                                        @Override
                                                        public void onLoadingFailed(
                                                                String pic,
                                                                View arg1,
                                                                FailReason arg2) {
                                                        }

                                                        @Override
                                                        public void onLoadingComplete(
                                                                String pic,
                                                                View arg1,
                                                                Bitmap bitmap) {
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(
                                                                String pic,
                                                                View arg1) {
                                                        }

                                                    });
                                }
                                // The activity is told by page position, while touchView in the
                                // failure path gets the slot index.
                                if (mContext != null) {
                                    ((ActivityCardPicture) mContext)
                                            .loadPicOK(position);
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            CardDetailPictureAdapter.this.bitmap = null;
                        }
                    });

        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the inflated layout, so a view belongs to its key only if they
        // are the same object.
        return arg0.equals(arg1);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and recreate every page on
        // notifyDataSetChanged, so a new setDataSource result is shown in full.
        return POSITION_NONE;
    }

}
