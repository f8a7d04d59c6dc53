/*
 * Fills the header of a card screen with the name, duty, company name and a logo image.
 * refreshHead sets the texts and fills an empty back-photo field from stored data keyed by cid. It
 * then calls setLogoImage, which picks a small cached file, the card's logo URL or a fallback
 * source, loads it with Universal Image Loader and rotates the bitmap before display.
 */
package cn.meldetro.app.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ActivityCardShareHead implements DefineFace {

    private ImageView mCardIV;
    private DisplayImageOptions homeUseOption;
    private TextView mCompanyName;
    private TextView positionTV;
    private TextView nameBtn;
    private MCBaseActivity activity;

    /**
     * Views are looked up inside root, not the whole activity, so root must be the inflated header
     * layout.
     */
    public ActivityCardShareHead(MCBaseActivity activity, View root) {
        this.activity = activity;
        nameBtn = (TextView) root.findViewById(R.id.card_temp_head_name_tv);
        positionTV = (TextView) root.findViewById(R.id.card_temp_head_position_tv);
        mCompanyName = (TextView) root.findViewById(R.id.card_temp_head_companyname_tv);
        mCardIV = (ImageView) root.findViewById(R.id.card_detail_info_logo_iv);
    }

    //刷新头部信息
    public void refreshHead(ModCard mod) {
        if (mod != null) {
            nameBtn.setText(mod.name);
            positionTV.setText(mod.duty);
            mCompanyName.setText(mod.coname);
            //拿到名片背面照
            if(TextUtils.isEmpty(mod.picb)){
                // Changes the passed card in place, so the caller's object keeps the back-photo
                // value.
                mod.picb = XmlHolder.getOther().CardPhotoBackDetail.getString(mod.cid);
            }
            setLogoImage(mod);
        }
    }


    private void setLogoImage(final ModCard card){
        File file = null;
        String logopic = card.logopic;
        String url = null;
        if(!TextUtils.isEmpty(logopic)){
            // The cached file is found by the MD5 of logopic in the image directory.
            file = FileApi.getFile(activity, "image", MD5.encode(logopic));
        }
        // A cached file is used only if it exists and is under 7*1024 = 7168 bytes; otherwise the
        // card's logo URL is used.
        if(file != null && file.exists() && file.length() < 7*1024){
            url = "file:/"+file.getPath();
        }else{
            url = ModCard.getLogoUrl(card);
        }
        if (homeUseOption == null) {
            // Created once and reused for every later logo load.
            homeUseOption = ImageLoaderUtil.getListOptions();
        }
        final boolean isLocalPath;
        // A url shorter than 10 characters is replaced by the fallback source, and isLocalPath
        // switches the rotation rule below.
        if (url != null && url.length() < 10) {
            isLocalPath = true;
            url = UploadPictureTool.setLogoImage(activity.mcApp, card);
        }else{
            isLocalPath = false;
        }
        ImageLoader.getInstance().displayImage(url, mCardIV, homeUseOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // The fallback is loaded without a listener, so it is shown without rotation.
                String url = UploadPictureTool.setLogoImage(activity.mcApp, card);
                ImageLoader.getInstance().displayImage(url, mCardIV, homeUseOption);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                //名片旋转角度
                if(isLocalPath){
                    // Portrait images are turned by -90 degrees, so a 600x1000 bitmap is shown as
                    // 1000x600.
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
                    }
                }else{
                    // picstatus 2 selects the cut angle. For example, piccutangle 90 becomes -90
                    // and rotates the bitmap, while an angle of 0 leaves it as loaded.
                    int angle = card.picstatus == 2 ? card.piccutangle : card.picangle;
                    angle = -(angle);
                    if (angle != 0) {
                        bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, angle);
                    }
                }

                mCardIV.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

}
