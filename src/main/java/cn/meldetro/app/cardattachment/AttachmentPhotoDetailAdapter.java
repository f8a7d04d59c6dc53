/*
 * Supplies the pages of the attachment photo pager, one per attachment of a card. setDataSource
 * loads the attachments from the local database and a URL list kept in the same order; the two
 * lists must stay index-aligned, and deleteItem shrinks both. Each page loads its image from the
 * local file first, then the remote URL, falls back to the logo URL on failure, and shows a
 * placeholder when no source exists or the logo also fails. Once a page's image has loaded, a long
 * press opens a popup that copies the cached file into the public Pictures folder and asks the
 * media scanner to index it, pausing pager swipes meanwhile.
 */
package cn.meldetro.app.cardattachment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.TouchImageView;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.module.util.FileUtility;
import cn.meldetro.module.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AttachmentPhotoDetailAdapter extends PagerAdapter {
    /**
     * Display path for each attachment, at the same index as mAttachmentList; getCount is its
     * size.
     */
    public CopyOnWriteArrayList<String> mCardImageUrls = null;
    /**
     * Image views of created pages, trimmed from the front in instantiateItem.
     */
    public List<TouchImageView> mCardImages = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    public CopyOnWriteArrayList<ModCardAttachment> mAttachmentList = null;
    /**
     * Per position, false once loading starts and true once the first-choice image has loaded;
     * long press acts only on true.
     */
    private Map<Integer, Boolean> mLoadCompleteMap = new HashMap<>();
    private final String FILE_NAME_FORMAT = "meldetro_%s_%s.%s";

    /**
     * The context must be an MCBaseActivity, and showImage further casts it to
     * ActivityAttachmentPhoto.
     */
    public AttachmentPhotoDetailAdapter(Context context) {
        mInflater = ((MCBaseActivity) context).getLayoutInflater();
        mContext = context;
    }

    /**
     * Clears the old URL list first, then replaces both lists with fresh copies built from the
     * local database.
     */
    public void setDataSource(ModCard card) {
        if (mCardImageUrls != null) {
            mCardImageUrls.clear();
        }
        mAttachmentList = new CopyOnWriteArrayList<>(AttachmentDetailUtility.getAttachments(mContext, card));
        mCardImageUrls = new CopyOnWriteArrayList<>(AttachmentDetailUtility.getAttachmentDetailPhotoUrls(mContext, mAttachmentList));
    }

    @Override
    public int getCount() {
        // setDataSource must run first, since mCardImageUrls starts out null.
        return mCardImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are identified by their root view, which instantiateItem returns as the key.
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position into range of the current count, e.g. 5 with 3 photos becomes 2.
        position %= getCount();
        View view = mInflater.inflate(R.layout.card_photoview_picture_detailinfo, container, false);
        TouchImageView imageView = (TouchImageView) view.findViewById(R.id.card_photo_image);
        ImageView defaultimageview = (ImageView) view.findViewById(R.id.card_photo_default_image);
        ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.card_photoview_loading);
        // The first page's view goes to the front of the list, others to the end.
        if (position == 0) {
            mCardImages.add(position, imageView);
        } else {
            mCardImages.add(imageView);
        }

        // Removes from the front while the index is below size minus three; with four views, index
        // 0 is dropped, leaving three.
        for (int i = 0; i < mCardImages.size() - 3; ++i) {//只保存3个
            mCardImages.remove(i);
        }

        // A position past the URL list gives an empty URL, and an empty URL hides all three views
        // on the page.
        String url = "";
        if (position < mCardImageUrls.size()) {
            url = mCardImageUrls.get(position);
        }
        if (!TextUtils.isEmpty(url)) {
            showImage(true, imageView, defaultimageview, position, progressbar);
        } else {
            showImage(false, imageView, defaultimageview, position, progressbar);
        }
        // The page is added to the container here and its root view returned as the key checked by
        // isViewFromObject.
        container.addView(view);

        return view;
    }

    /**
     * isShowDefult true means a URL exists and the image should be loaded.
     */
    private void showImage(boolean isShowDefult, final ImageView imageView, final ImageView defaultimageview, final int position, final ProgressBar progressbar) {

        if (isShowDefult) {
            progressbar.setVisibility(View.VISIBLE);
            String contactImageUrl = null;
            final ModCardAttachment currentAttachment = mAttachmentList.get(position);
            File file = UploadPictureTool.getAttachmentFile(((ActivityAttachmentPhoto) mContext).mcApp, currentAttachment.aid, false, false);
            if (fileValid(file)) {
                contactImageUrl = String.format("file://%s", file.getAbsolutePath());
            } else if (!TextUtils.isEmpty(currentAttachment.attachurl)) {
                contactImageUrl = currentAttachment.attachurl;
            } else {
                imageView.setImageResource(R.drawable.wufashibie);
                imageView.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                return;
            }
            // ImageLoader reports progress through this listener; the flag in mLoadCompleteMap for
            // this position follows it.
            ImageLoader.getInstance().displayImage(contactImageUrl, imageView, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Log.v("Show Image: ", imageUri);
                    mLoadCompleteMap.put(position, false);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.v("Show Image: ", imageUri);
                    // On failure the logo URL is tried in the same view; the page is shown and the
                    // spinner hidden right away without waiting for that second load.
                    ImageLoader.getInstance().displayImage(currentAttachment.attachlogourl, imageView, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.v("Show Image: ", imageUri);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {//搜不到名片的原图或LOGO图，展示 无法识别
                            Log.v("Show Image: ", imageUri);
                            imageView.setImageResource(R.drawable.wufashibie);
                            imageView.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Log.v("Show Image: ", imageUri);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Log.v("Show Image: ", imageUri);
                        }
                    });
                    imageView.setVisibility(View.VISIBLE);
                    defaultimageview.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.v("Show Image: ", imageUri);
                    imageView.setVisibility(View.VISIBLE);
                    defaultimageview.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    // Marks the page ready so a long press can open the save popup.
                    mLoadCompleteMap.put(position, true);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.v("Show Image: ", imageUri);
                }
            });

            // The URI actually displayed, used later as the disk cache key when saving.
            final String fileSave = contactImageUrl;

            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only a page whose first-choice image finished loading reacts; a page shown
                    // through the logo fallback stays false.
                    if (mLoadCompleteMap.get(position)) {
                        ((ActivityAttachmentPhoto) mContext).setFlip(false);
                        Log.v("click", "Load OK");
                        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context
                                .LAYOUT_INFLATER_SERVICE);
                        View popupView = inflater.inflate(R.layout.popup_window, null);
                        // Created focusable so the popup receives the back key handled below.
                        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        Button dismiss = (Button) popupView.findViewById(R.id.popup_dismiss);
                        dismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pw.dismiss();
                            }
                        });
                        Button save = (Button) popupView.findViewById(R.id.popup_save);
                        save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saves the copy ImageLoader holds in its disk cache for the
                                // displayed URI; nothing is saved when there is no valid cached
                                // file.
                                File file = ImageLoader.getInstance().getDiskCache().get(fileSave);
                                if (fileValid(file)) {
                                    Log.v("album", "save");
                                    File savedPhoto = createExternalStoragePrivateFile(file);
                                    refreshSystemGallery(savedPhoto, mContext);
                                    Toast.makeText(mContext, String.format("%s", savedPhoto.getAbsoluteFile()), Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.v("album", "not save");
                                }
                                pw.dismiss();
                            }
                        });
                        // Focusable in touch mode so the content view gets key events; onKey
                        // returns false so the key is not consumed.
                        pw.getContentView().setFocusableInTouchMode(true);
                        pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (KeyEvent.KEYCODE_BACK == keyCode) {
                                    pw.dismiss();
                                }
                                return false;
                            }
                        });
                        // Swiping is restored however the popup closes: dismiss button, save, back
                        // key or outside touch.
                        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                ((ActivityAttachmentPhoto) mContext).setFlip(true);
                            }
                        });
                        pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        pw.setOutsideTouchable(true);
                        pw.setAnimationStyle(R.style.popupAnimToggle);
                        pw.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                        pw.update();
                    } else {
                        Log.v("click", "Load failed");
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        } else {
            // With no URL the page shows nothing, not even the placeholder.
            imageView.setVisibility(View.GONE);
            progressbar.setVisibility(View.GONE);
            defaultimageview.setVisibility(View.GONE);
        }
    }

    private void refreshSystemGallery(File savePhoto, Context context) {
        // Only asks the scanner when the saved file exists as a regular file.
        if (fileValid(savePhoto)) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(savePhoto);
            mediaScanIntent.setData(contentUri);
            // The media scanner only receives system-wide broadcasts
            context.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Copies the file into the shared Pictures directory and returns the new File; returns null
     * when the source is not a valid file.
     */
    private File createExternalStoragePrivateFile(File resourceFile) {
        if (fileValid(resourceFile)) {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Names the copy with the current time in milliseconds, e.g.
            // "meldetro_1700000000000_ac.jpg", so repeated saves do not overwrite each other.
            String filename = String.format(FILE_NAME_FORMAT, String.valueOf(System.currentTimeMillis()), "ac", "jpg");
            File file = new File(path, filename);
            FileUtility.copyStream(resourceFile, file);
            return file;
        }
        return null;
    }

    private boolean fileValid(File file) {
        // True only for a non-null path that exists and is a regular file, not a directory.
        return null != file && file.exists() && file.isFile()
                && file.exists() && !file.isDirectory();
    }

    /**
     * Removes the same index from both lists so they stay aligned, and returns how many
     * attachments remain, which is the new page count.
     */
    public int deleteItem(int position) {
        mCardImageUrls.remove(position);
        mAttachmentList.remove(position);
        return mAttachmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and recreate every page when notifyDataSetChanged is
        // called, so a deleted photo's page does not linger.
        return POSITION_NONE;
    }
}
