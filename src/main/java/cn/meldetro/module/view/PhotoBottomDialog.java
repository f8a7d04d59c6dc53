/*
 * A bottom menu offering to take a photo or pick one from the gallery; the chosen entry starts
 * PickImageActivity for a single cropped image once the matching permission check passes. The
 * listener in initDialog tells entries apart by comparing their text with the same string
 * resources that show() lists, so both must stay in step. The context must be an MCBaseActivity.
 */
package cn.meldetro.module.view;

import android.content.Context;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.BottomDialog;
import cn.meldetro.ctrl.util.PermissionUtil;

import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoBottomDialog extends BottomDialog {
    public static final int FROM_LOCAL = 1;
    public static final int FROM_CAMERA = 2;
    private MCBaseActivity context;
    private PermissionUtil permissionUtil;
    /**
     * Zero leaves the picker's default crop height; only a positive value is passed on.
     */
    private int cropOutputImageHeight = 0;
    private int[] cameraCode = {7};

    public PhotoBottomDialog(Context context) {
        super(context);
        this.context = (MCBaseActivity) context;
        initDialog();
    }

    public PhotoBottomDialog(Context context, int cropOutputImageHeight) {
        super(context);
        this.context = (MCBaseActivity) context;
        this.cropOutputImageHeight = cropOutputImageHeight;
        initDialog();
    }

    private void initDialog() {
        permissionUtil = new PermissionUtil();
        setOnItemListener(new OnItemClickListener() {
            @Override
            public void onClick(String text) {
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.crop = true;
                option.multiSelect = false;
                if (cropOutputImageHeight > 0) {
                    option.cropOutputImageHeight = cropOutputImageHeight;
                }
                if (text.equals(context.getString(R.string.take_photo))) {
                    // When the check returns false no picker is started from this click.
                    if (permissionUtil.checkAndRequestPermission(context, cameraCode, context.getString(R.string.take_photo))) {
                        PickImageActivity.start(context, 4, FROM_CAMERA, option);
                    }
                } else if (text.equals(context.getString(R.string.check_from_photo))) {
                    if (permissionUtil.commonCheckStoragePermission(context, context.getString(R.string.check_from_photo))) {
                        PickImageActivity.start(context, 4, FROM_LOCAL, option);
                    }
                }
            }
        });
    }

    public void show() {
        List<String> subs = new ArrayList<>();
        subs.add(context.getResources().getString(R.string.take_photo));
        subs.add(context.getResources().getString(R.string.check_from_photo));
        // The order here sets the menu order; entries are matched by text, not position.
        showPopupWindow(subs);
    }
}
