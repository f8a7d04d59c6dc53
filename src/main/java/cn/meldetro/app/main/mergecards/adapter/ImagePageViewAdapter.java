/*
 * Supplies the pages of a ViewPager that shows one merge candidate's card images, one page per
 * entry of the bean's URL list, each page with a checkbox. instantiateItem reads the URL at the
 * page position and looks up its cid, rotation degree and checked state in the bean's maps.
 * showImage then loads the image asynchronously through Universal Image Loader, and falls back to
 * a locally stored picture when the load fails. Each page's checkbox carries its position as a
 * tag; onClick uses it to update the shared check map and calls notifyDataSetChanged, which
 * rebuilds every page from that map because getItemPosition returns POSITION_NONE. setDatas must
 * be called before the pager asks for the count, since getCount reads the bean directly.
 */
package cn.meldetro.app.main.mergecards.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import cn.meldetro.activity.R;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.app.main.mergecards.MergeCardsActivity;
import cn.meldetro.app.main.mergecards.data.MergeCardBean;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;
import cn.meldetro.module.widget.BitmapUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 合并名片的图片展示
 */

public class ImagePageViewAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Used to inflate pages; onClick also casts it to MergeCardsActivity to show a toast, so it
     * must be that activity whenever the pic-team toast branch runs.
     */
    private Context mContext;
    /**
     * Shared with the caller: check states are written back into its maps, so the caller sees
     * selections without any callback.
     */
    MergeCardBean cardBean;


    public ImagePageViewAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(MergeCardBean dataStrings) {
        cardBean = dataStrings;
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // Inflated with attachToRoot false; the view is added to the container explicitly below
        // and removed again in destroyItem.
        final View convertView = LayoutInflater.from(mContext).inflate(R.layout.merge_cards_item_image_adapter,
                container, false);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_ll);
        CheckBox checkBox = ((CheckBox) convertView.findViewById(R.id.merge_cards_check));
        final LinearLayout loading = (LinearLayout) convertView
                .findViewById(R.id.merge_card_photo_loading);
        // Defaults for when the bean's maps hold no entry: unchecked, empty cid and URL, and 0
        // degrees in the call below.
        Boolean isCheck = false;
        String cid = "";
        String url = "";
        // The cid, degree and check state are keyed by URL, not by position, so two pages with the
        // same URL share them.
        if (!TextUtils.isEmpty(cardBean.getCardsUrl().get(position))) {
            url = cardBean.getCardsUrl().get(position);
        }
        if (!TextUtils.isEmpty(cardBean.getCardsUrlCid().get(url))) {
            cid = cardBean.getCardsUrlCid().get(url);
        }
        // For example, a URL whose degree entry is 90 and whose check entry is absent is shown
        // rotated by -90 degrees with its box unchecked.
        showImage(imageView, checkBox, loading, cid, url,
                cardBean.getDegree().get(url) != null ? cardBean.getDegree().get(url) : 0,
                cardBean.getCardsUrlCheck().get(url) != null ? cardBean.getCardsUrlCheck().get(url) : isCheck, position);

        container.addView(convertView);
        return convertView;
    }

    @Override
    public int getCount() {
        return cardBean.getCardsUrl().size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, which is
        // how checkbox changes made in onClick are redrawn.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing the two is enough.
        return view.equals(object);
    }


    /**
     * Loads path into imageView and sets up checkBox once loading ends; progressBar is the loading
     * layout. The image and checkbox stay hidden until a completion or failure callback runs, so a
     * page cannot be ticked before its image has resolved.
     */
    public void showImage(final ImageView imageView, final CheckBox checkBox, final LinearLayout progressBar, final String cid, final String path, final int degree, final Boolean isCheck, final int position) {
        // The adapter is the one click handler for all pages; the tag set in the callbacks tells
        // it which page was tapped.
        checkBox.setOnClickListener(this);
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(path,
                imageView, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        checkBox.setVisibility(View.VISIBLE);
                        if (loadedImage != null) {
                            // Rotates by the negative of the stored degree, so a stored 90 turns
                            // the bitmap 90 degrees the other way.
                            Bitmap bitmap = UsefulUtility.rotateBitmapByDegree(
                                    loadedImage, -degree);
                            if (bitmap != null) {

                                // Portrait results, e.g. 600x800, keep their aspect with
                                // FIT_CENTER; landscape or square ones, e.g. 800x600, are
                                // stretched to fill with FIT_XY.
                                if (bitmap.getHeight() > bitmap.getWidth()) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                } else {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                imageView.setImageBitmap(bitmap);
                            }

                        } else {
                            // A null bitmap reported as a success shows the bundled wufashibie
                            // drawable instead.
                            imageView.setImageResource(R.drawable.wufashibie);

                        }
                        // Check state and tag are applied only after loading, in both the
                        // completion and failure paths; a cancelled load leaves the checkbox
                        // hidden and untagged.
                        checkBox.setChecked(isCheck);
                        checkBox.setTag(position);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        checkBox.setVisibility(View.VISIBLE);
                        String fileName;
                        // The fallback file name is the cid plus _a for the first page and _b for
                        // every other page, e.g. cid 42 at position 1 gives 42_b in the pic folder
                        // under MELDETRO_SDCARD_PATH.
                        if (position == 0) {
                            fileName = cid + "_a";
                        } else {
                            fileName = cid + "_b";
                        }
                        File file = new File(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + fileName);
                        if (file.exists()) {
                            Bitmap bitmap = BitmapUtil.getBitmapForPath(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + fileName);
                            if (bitmap != null) {
                                // Landscape local pictures are turned 90 degrees into portrait
                                // orientation; both branches stretch with FIT_XY.
                                if (bitmap.getHeight() < bitmap.getWidth()) {
                                    Bitmap bitmap1 = UsefulUtility.rotateBitmapByDegree(bitmap, 90);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageView.setImageBitmap(bitmap1);
                                } else {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageView.setImageBitmap(bitmap);
                                }
                            } else {
                                imageView.setImageResource(R.drawable.wufashibie);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                        } else {
                            imageView.setImageResource(R.drawable.wufashibie);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        checkBox.setChecked(isCheck);
                        checkBox.setTag(position);
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                });
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Counterpart of the addView in instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View view) {
        // Only the page checkboxes are handled here; the tag holds the page position set after
        // loading.
        if (view.getId() == R.id.merge_cards_check) {
            String path = "";
            if (view.getTag() != null) {
                // Maps the tagged position back to its URL, which is the key of the check map.
                path = cardBean.getCardsUrl().get((int) view.getTag());
            }
            if (!TextUtils.isEmpty(path)) {

                // In the pic team, tapping an already checked box shows a toast and the box stays
                // checked, because the next branch sets it true again.
                if (cardBean.getCardsUrlCheck().get(path) && cardBean.getTeam().equals("pic")) {
                    ((MergeCardsActivity) mContext).showShortToast("至少选择1个");
                }
                // The pic team behaves like a radio group, where the tapped URL is always set
                // checked; other teams toggle, so the tapped entry can end up unchecked.
                if (cardBean.getTeam().equals("pic")) {
                    cardBean.getCardsUrlCheck().put(path, true);
                } else {
                    if (cardBean.getCardsUrlCheck().get(path)) {
                        cardBean.getCardsUrlCheck().put(path, false);
                    } else {
                        cardBean.getCardsUrlCheck().put(path, true);
                    }
                }

                // Clears every URL whose string differs from the tapped one, so after a tap at
                // most that URL is checked.
                for (String string : cardBean.getCardsUrl()) {
                    if (!string.equals(path)) {
                        cardBean.getCardsUrlCheck().put(string, false);
                    }
                }

                // Rebuilds all pages through POSITION_NONE so their boxes match the map.
                notifyDataSetChanged();
            }
        }
    }
}
