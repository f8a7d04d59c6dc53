/*
 * Builds the row of page-indicator dots for an advert banner. refreshDot decides whether the row
 * needs rebuilding, makeDotView inflates one ImageView per advert into the given LinearLayout, and
 * addDot sizes, ids and attaches each dot. On each rebuild the caller's list of dot views is
 * cleared and refilled alongside the layout, so the list matches the views actually shown.
 */
package cn.meldetro.app.elite.present;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.httpnew.model.elite.Advert;
import cn.meldetro.framework.utils.AppUtil;

import java.util.List;

public class AdvertImplement implements DotPresent {

    /**
     * Reused across dots; width is set for each dot before a new LayoutParams is built.
     */
    private LinearLayout.LayoutParams params;
    private List<Advert> data;
    private MCBaseActivity context;
    private int width;
    private int height;
    private int padding;

    /**
     * Dot height is fixed at 5dp and horizontal margin at 3dp; the advert list reference is kept,
     * so its size is read again on every refresh.
     */
    public AdvertImplement(MCBaseActivity context, List<Advert> data) {
        this.context = context;
        this.data = data;
        height = AppUtil.dip2px(context,5);
        padding = AppUtil.dip2px(context,3);
    }

    @Override
    public void refreshDot(LinearLayout dotLayout, List<ImageView> adverDotViews) {
        // Rebuilds only for two or more adverts whose count differs from the current dots; with
        // one advert any existing dots are left in place.
        if (data.size() > 1 && data.size() != adverDotViews.size()) {
            makeDotView(dotLayout,adverDotViews);
        }
    }

    private void makeDotView(LinearLayout dotLayout, List<ImageView> adverDotViews) {
        dotLayout.removeAllViews();
        adverDotViews.clear();
        for (int i = 0; i < data.size(); i++) {
            ImageView dot;
            // The first dot uses the selected layout and is 9dp wide, the rest 5dp, so three
            // adverts give widths of 9, 5 and 5 dp.
            if (i == 0) {
                dot = (ImageView) LayoutInflater.from(context).inflate(R.layout.banner_dot_selected_item, null, false);
                width = AppUtil.dip2px(context, 9);
            } else {
                dot = (ImageView) LayoutInflater.from(context).inflate(R.layout.banner_dot_normal_item, null, false);
                width = AppUtil.dip2px(context, 5);
            }
            params = new LinearLayout.LayoutParams(width, height);
            int dotId = addDot(dotLayout, dot, params);
            adverDotViews.add(dotLayout.findViewById(dotId));
        }
    }

    /**
     * Gives the dot a fresh generated id so that findViewById in makeDotView can return it from
     * the layout.
     */
    public int addDot(LinearLayout dotLayout, ImageView iv, LinearLayout.LayoutParams params) {
        params.setMargins(padding, 0, padding, 0);
        iv.setId(View.generateViewId());
        dotLayout.addView(iv, params);
        return iv.getId();
    }
}
