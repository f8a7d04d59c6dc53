/*
 * Sizes and tracks the image views that show a map for a card location. It recycles them through
 * CacheCardDetailApi when the activity stops and reloads them when it starts.
 */
package cn.meldetro.app.carddetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;

public class ModuleImageViewArray implements MCBaseActivity.StackElement {

    private ArrayList<ImageView> array = new ArrayList<>();
    /**
     * Map size in pixels: w is the screen width minus 20dp, and h is two sevenths of w. For
     * example, 1080 px wide at density 3 gives w = 1020 and h = 291.
     */
    int w, h;

    public ModuleImageViewArray(MCBaseActivity activity) {
        activity.addStackElement(this);
        w = AppUtil.getResolution(activity).widthPixels - AppUtil.dip2px(activity.getResources(), 20.0);
        h = w * 2 / 7;
    }

    @Override
    public void onStart() {
        for (ImageView view : array) {
            CacheCardDetailApi.gettingImageView(view, null);
        }
    }

    @Override
    public void onStop() {
        for (ImageView one : array) {
            CacheCardDetailApi.recycleImageView(one);
        }
    }

    public void showMap(final LinearLayout ll, ImageView iv, double lon, double lat) {
        // Only views whose tag is null are added to the tracked list.
        if (iv.getTag() == null) {
            array.add(iv);
        }
        iv.setMinimumHeight(h);
        iv.setMaxHeight(h);
        // setMap returns whether a map can be shown now. The Runnable makes the container visible
        // if it runs after the container was hidden.
        boolean hasMap = CacheCardDetailApi.setMap(lon, lat, iv, w, h, new Runnable() {
            @Override
            public void run() {
                if (ll.getVisibility() != View.VISIBLE) {
                    ll.setVisibility(View.VISIBLE);
                }
            }
        });
        if (hasMap) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }
}
