/*
 * Chooses the camera picture and preview sizes and sizes the on-screen frame. setSize drops every
 * supported size whose height exceeds the given width. It then picks the picture size by preferred
 * aspect ratios and the preview size matching the picture's ratio, and writes both into the
 * parameters only when both were found. setWindow fits an inner frame into the outer layout at a
 * given aspect ratio and records the image area in bmWidth and bmHeight.
 */
package cn.meldetro.app.camera;

import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModuleCameraSize {

    private Camera.Size picSize;
    private Camera.Size priviewSize;
    private CameraBase activity;
    public int bmWidth;
    public int bmHeight;
    private FrameLayout bkin;
    private LinearLayout bkout;

    public ModuleCameraSize(CameraBase activity) {
        this.activity = activity;
        Log.i("surface", "surfaceCreated");
        // Views are looked up at construction, so the activity's layout must already be set, or
        // these stay null.
        bkin = (FrameLayout) activity.findViewById(R.id.camera_bkin_fl);
        bkout = (LinearLayout) activity.findViewById(R.id.camera_bkout_ll);
    }

    public void setSize(final Camera.Parameters parameters, int width, int height){
        List<Camera.Size> picSizeList = parameters.getSupportedPictureSizes();
        List<Camera.Size> priviewSizeList = parameters.getSupportedPreviewSizes();
        //去除大于当前屏幕尺寸的
        Iterator<Camera.Size> it = priviewSizeList.iterator();
        while (it.hasNext()) {
            Camera.Size one = it.next();
            // Example: with width 1080, a 4160x3120 size is removed because 3120 > 1080, while
            // 1920x1080 stays.
            if (one.height > width) {
                it.remove();
            }
        }
        Iterator<Camera.Size> its = picSizeList.iterator();
        while (its.hasNext()) {
            Camera.Size one = its.next();
            if (one.height > width) {
                its.remove();
            }
        }

        picSize = getCameraSize(picSizeList);
        // The preview size is only searched when a picture size exists; empty lists give null
        // here.
        priviewSize = picSize != null ? getCameraSize(priviewSizeList, picSize) : null;
        // One device model gets fixed sizes instead of the computed ones.
        if(Build.MODEL.equals("PLK-AL10")){
            priviewSize.width=1920;
            priviewSize.height=1080;
            picSize.width=4160;
            picSize.height=2336;
        }
        if (picSize != null && priviewSize != null) {
            Log.i("modulecamerasize", "picSize.width==" + picSize.width+ "picSize.height==" + picSize.height);
            Log.i("modulecamerasize", "priviewSize.width==" + priviewSize.width+ "priviewSize.height==" + priviewSize.height);
            parameters.setPictureSize(picSize.width, picSize.height);
            parameters.setPreviewSize(priviewSize.width, priviewSize.height);
        }
    }

    private void setWindow(final int width, final int height) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float wh = (float) width / (float) height;
                float density=ModuleCameraSize.this.activity.getResources().getDisplayMetrics().density;
                // Converts 29 and 31 dp, scaled by 2/3, to pixels with rounding; at density 3 this
                // gives dw 58 and dh 62.
                int dw = (int) (29 * density*2/3+0.5f);
                int dh = (int) (31 * density*2/3+0.5f);
                int w = bkout.getWidth() - dw;
                int h = bkout.getHeight() - dh;

                // Keeps the aspect ratio: with an outer 1080x1500 layout, w=1022 and h=1438; for
                // 1920x1080, h*wh is about 2556, which is not below w, so h becomes 574.
                // bmWidth/bmHeight become 1022x574 and the frame 1080x636.
                if(w > h * wh) {
                    w = (int) (h * wh);
                }else {
                    h = (int) (w / wh);
                }
                bmWidth=w;
                bmHeight=h;

                w = w + dw;
                h = h + dh;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                bkin.setLayoutParams(params);
            }
        });
    }

    private static Camera.Size getCameraSize(List<Camera.Size> list, Camera.Size sz) {
        // Tries the reference size's exact ratio first, then within 0.10, so the preview keeps the
        // picture's shape when possible.
        float wh = (float) sz.width / (float) sz.height;
        ArrayList<ModFind> arr = new ArrayList<ModFind>();
        arr.add(new ModFind(wh, 0.00f));
        arr.add(new ModFind(wh, 0.10f));
        return sub_getCameraSize(list, arr);
    }

    private static Camera.Size getCameraSize(List<Camera.Size> list) {
        // Preference order: exactly 16:9, 16:9 within 0.13, exactly 4:3, then 4:3 within 0.13.
        ArrayList<ModFind> arr = new ArrayList<ModFind>();
        arr.add(new ModFind(1.7777778f, 0.00f));
        arr.add(new ModFind(1.7777778f, 0.13f));
        arr.add(new ModFind(1.3333334f, 0.00f));
        arr.add(new ModFind(1.3333334f, 0.13f));
        return sub_getCameraSize(list, arr);
    }

    private static Camera.Size sub_getCameraSize(List<Camera.Size> list, ArrayList<ModFind> arr) {
        int index = -1;

        for(ModFind one:arr) {
            index = findNeedSize(list, one.wh, one.dt);
            if(index > -1) {
                break;
            }
        }

        // If no rule matches, the first listed size is used; an empty list gives null.
        Camera.Size result=null;
        if(index > -1) {
            result = list.get(index);
        }else if( list.size() > 0) {
            result=list.get(0);
        }
        return result;
    }

    private static int findNeedSize(List<Camera.Size> list, float wh, float dt) {
        // Among sizes within tolerance, picks the largest width+height, e.g. 1920x1080 (3000) over
        // 1280x720 (2000); on ties the earlier entry wins, and -1 means none matched.
        int max = 0;
        int max_id = -1;
        for(int i=0; i<list.size(); i++) {
            Camera.Size one = list.get(i);
            int temp = one.height + one.width;
            if (isNeedSize(one, wh, dt) && temp > max) {
                max = temp;
                max_id = i;
            }
        }
        return max_id;
    }

    private static boolean isNeedSize(Camera.Size sz, float wh, float dt) {
        // Compares width/height with the target as an absolute difference, so dt 0 requires the
        // same float ratio.
        float twh = (float) sz.width / (float) sz.height;
        float tdt = twh - wh;
        if(tdt < 0) {
            tdt = -tdt;
        }
        return tdt <= dt;
    }

    /**
     * A target ratio and tolerance pair, tried by sub_getCameraSize in list order.
     */
    private static class ModFind {public ModFind(float wh, float dt) {this.wh = wh;this.dt = dt;}float wh;float dt;}

}
