/*
 * Custom LinearLayout that inflates a label row and shows a card's selected tags as gray chips in
 * a TagView, or an add-label prompt when no tag is selected. Callers pass either a card, whose tag
 * list is read from the activity's local database, or a ready tag list; only entries marked
 * selected are kept. While the chips are built it sums their measured text widths and sizes the
 * outer label layout to the screen width: 22dp tall while the chips fit on one line, 55dp once
 * they would overflow. The hosting context must be an MCBaseActivity, since both constructors cast
 * it.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.presenter.LabelItemImpl;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;

public class ActivityCardDetailLabelView extends LinearLayout{

    private LayoutInflater mInflater;
    private View   mLayout     = null;

    private TagView        mLabelView;
    private TextView       addTag;
    private LinearLayout   mLabelLayout;
    private LabelItemImpl  mItem;
    /**
     * One layout params instance, with wrapping width and a fixed 22dp height, is passed to every
     * chip's addView.
     */
    private ViewGroup.MarginLayoutParams lp;

    private MCBaseActivity mActivity;
    private ArrayList<ModelWithSelectTags> modTags = new ArrayList<ModelWithSelectTags>();
    private ModCard mCard;
    /**
     * Space left on the row after the latest chip, recomputed for each chip; a negative value
     * means the chips no longer fit on one line.
     */
    private int maxWidth;
    /**
     * Running total, in pixels, of the measured chip text widths; it is reset to zero at the start
     * of every tag rebuild.
     */
    public int measureTextSum = 0;

    public ActivityCardDetailLabelView(Context context) {
        super(context);
        // The cast is required because dip2px and the local database lookup both go through this
        // activity.
        this.mActivity = (MCBaseActivity) context;
        initView(context);
    }

    public ActivityCardDetailLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = (MCBaseActivity) context;
        initView(context);
    }

    private void initView(Context context) {
        mItem = new LabelItemImpl();
        mInflater = LayoutInflater.from(context);
        mLayout = mInflater.inflate(R.layout.view_card_detail_label_ll, this, true);
        mLabelView = (TagView) findViewById(R.id.card_detail_label_labelview);
        addTag = (TextView) findViewById(R.id.add_label_for_card_number);
        mLabelLayout = (LinearLayout) findViewById(R.id.card_detail_label_layout);
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(mActivity, 22.0F));
    }

    /**
     * 根据名片已选的标签初始化标签布局
     */
    public void setLabelValue(ModCard card) {
        setLabelValue(mActivity.mcApp.localDB.getCheckModTags(card), card);
    }

    /**
     * 根据标签列表初始化标签布局
     */
    public void setLabelValue(ArrayList<ModelWithSelectTags> list, ModCard card) {
        this.mCard = card;
        // The chips are hidden and the old selection dropped first, so a null list leaves no stale
        // tags on screen.
        mLabelView.setVisibility(GONE);
        modTags.clear();

        // A null list returns here, before the add prompt's visibility is touched.
        if (null == list) {
            return;
        }
        for (ModelWithSelectTags subList : list) {
            if (subList.isSelect) {
                modTags.add(subList);
            }
        }

        if (modTags.size() > 0) {
            initTagView(modTags, mLabelView);
            mLabelView.setVisibility(VISIBLE);
            addTag.setVisibility(GONE);
        } else {
            // With no selected tags, the label layout goes back to full screen width and a single
            // 22dp line for the add-label prompt.
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            ViewGroup.LayoutParams layoutParams = mLabelLayout.getLayoutParams();
            layoutParams.width = windowManager.getDefaultDisplay().getWidth();
            layoutParams.height = AppUtil.dip2px(mActivity, 22.0F);

            mLabelLayout.setLayoutParams(layoutParams);
            mLabelView.setVisibility(GONE);
            addTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds every chip from scratch; onMeasureWidth runs after each addView, so the final
     * layout height reflects the combined width of all chips.
     */
    private void initTagView(ArrayList<ModelWithSelectTags> tags, TagView tagView) {
        tagView.removeAllViews();
        measureTextSum = 0;
        for (int i = 0; i < tags.size(); i++) {
            String sourceTag = tags.get(i).tag.tagname;
            TextView t = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.checked_tag_item, null, false);
            setTagBackground(t, R.drawable.job_search_gray_tag_bg, R.color.grey_666666);
            t.setText(sourceTag);
            tagView.addView(t, lp);
            onMeasureWidth(t, i);
        }
    }
    /**
     * 设置标签背景
     */
    public void setTagBackground(TextView textView, int backResource, int colorId) {
        textView.setTextColor(getResources().getColor(colorId));
        textView.setBackgroundResource(backResource);
    }

    /**@param index 第几个item */
    private void onMeasureWidth(TextView tagView, int index){
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams layoutParams = mLabelLayout.getLayoutParams();

        // Example: on a 1080px screen at density 3, the third chip (index 2) with 500px of summed
        // text and a 100px title gives 1080 - 500 - 100 - 252 - 2*72 = 84, so the layout stays
        // 22dp tall.
        int measureTagText = (int) tagView.getPaint().measureText(tagView.getText().toString());
        int measureLabelTitle = (int) tagView.getPaint().measureText(getResources().getString(R.string.label_title));
        measureTextSum = measureTextSum + measureTagText;
        maxWidth = windowManager.getDefaultDisplay().getWidth() - measureTextSum - measureLabelTitle -
                AppUtil.dip2px(mActivity, 84.0F) - index * AppUtil.dip2px(mActivity, 24.0F);

        // Within one rebuild the sum and the index only grow, so maxWidth only shrinks; once it
        // turns negative, the 55dp height holds for the remaining chips.
        if (maxWidth < 0) {
            layoutParams.width = windowManager.getDefaultDisplay().getWidth();
            layoutParams.height = AppUtil.dip2px(mActivity, 55.0F);
            mLabelLayout.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = windowManager.getDefaultDisplay().getWidth();
            layoutParams.height = AppUtil.dip2px(mActivity, 22.0F);
            mLabelLayout.setLayoutParams(layoutParams);
        }
    }
}
