/*
 * Shows one card image full-screen in a zoomable TouchImageView. initViews sets up the title bar,
 * reads the image URL from the "touchUrl" extra and hands it to showPicture, which loads it with
 * Universal Image Loader while a progress bar is shown. A failed load shows the built-in
 * placeholder drawable, and a loaded image wider than it is tall is rotated 90 degrees before
 * display.
 */
package cn.meldetro.app.carddetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.TouchImageView;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;
import cn.meldetro.module.widget.CommonTopView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Description: 显示名片的图片，横向的图片旋转90度后显示
 */

public class SingleCardPictureActivity extends MCBaseActivity {

    private CommonTopView commonTopView;
    private TouchImageView mCardPicture;
    private ProgressBar pb;
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_card_picture_main);
    }

    @Override
    public void initViews() {
        commonTopView = (CommonTopView) findViewById(R.id.single_card_picture_topview);
        commonTopView.setTitle("名片图片");
        commonTopView.setGoBackVisible(true);
        mCardPicture = (TouchImageView) findViewById(R.id.card_picture);
        pb = (ProgressBar) findViewById(R.id.progress);

        String uploadSmlImg = getIntent().getStringExtra("touchUrl");
        // A missing extra is passed to the loader as an empty string rather than null.
        if(TextUtils.isEmpty(uploadSmlImg)){
            uploadSmlImg = "";
        }

        showPicture(uploadSmlImg,mCardPicture);
    }

    public void showPicture(String url, final ImageView mImageView) {
        ImageLoader.getInstance().displayImage(url, mImageView, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure the progress bar is hidden and the placeholder drawable is shown
                // instead.
                pb.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.drawable.mingpian);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                pb.setVisibility(View.GONE);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setVisibility(View.VISIBLE);
                // A null bitmap falls back to the placeholder decoded from resources, so the
                // rotation check below never sees null.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mingpian);
                }
                // Width greater than height counts as landscape; for example 1000x600 is rotated
                // to portrait, while square images are left as they are.
                if (bitmap.getHeight() < bitmap.getWidth()) { // 横向的，需要旋转90度
                    bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, 90);
                }
                mImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    @Override
    public void initData() {

    }


    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
