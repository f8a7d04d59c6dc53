/*
 * Shows one of three panels in place of a content view: an animated loading indicator, an empty or
 * failed state with an icon, text and optional refresh text, or a panel with text and one action
 * button. The methods that pick a panel show it and hide the other two. The setVisibility
 * overloads also decide, from a flag or a list's size, whether the caller's content view or this
 * view is visible. Refresh clicks go to the stored Refresh callback, taken either from the whole
 * view or from the refresh text, as needRefreshText selects. Vertical offsets come from XML
 * attributes read once at inflation.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.percentlayout.widget.PercentLayoutHelper;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.framework.utils.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class EmptyView extends FrameLayout {

    private TextView mEmptyView;
    private TextView mEmptyRefreshView;
    private View mEmptyRefreshLine;
    private LinearLayout mLoadingView;
    private LinearLayout mEmptyLayout;
    private ImageView mLoading;   //加载页面

    private TextView mPersonalTV;
    private TextView mPersonalButton;
    private View mPersonalView;

    /**
     * Set by the empty-state methods; it stays null until one of them runs, and refresh clicks are
     * ignored while it is null.
     */
    private Refresh refresh;

    /**
     * Defaults used when the XML omits the attributes; they are fractions handed to the percent
     * layout, for example 0.18 for the empty panel's top margin.
     */
    private float marginTop = 0.18f;  //空白页面距离顶部位置（为了所有空白页面高度位置一致，通过百分比定的）
    private float loadingMarginTop = 0.35f;   //加载页面距离顶部位置
    /**
     * Chooses between the larger and the smaller dp spacings below.
     */
    private boolean isHeightPage = true;    //是否高分辨率页面

    /**
     * Spacings in dp: the FIRST values pad the icon above the empty text, and the SECOND values
     * offset the refresh text. HEIGHT applies when isHeightPage is true and SHORD otherwise, for
     * example 32 versus 28 for the icon padding.
     */
    private final int HEIGHT_FIRST = 32, HEIGHT_SECOND = 24, SHORD_FIRST = 28, SHORD_SECOND = 20;

    private Context mContext;

    /**
     * True routes refresh clicks only to the refresh text; false routes them only to the whole
     * view, so exactly one target triggers a refresh.
     */
    private boolean needRefreshText = false;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.empty_view_layout, this, true);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mEmptyRefreshView = (TextView) view.findViewById(R.id.empty_refresh);
        mEmptyRefreshLine = view.findViewById(R.id.empty_refresh_blew_line);
        mLoading = (ImageView) view.findViewById(R.id.load_image);

        mPersonalView = view.findViewById(R.id.personal_setting);
        mPersonalTV = (TextView) view.findViewById(R.id.personal_setting_tv);
        mPersonalButton = (TextView) view.findViewById(R.id.personal_setting_button);

        mLoadingView = (LinearLayout) view.findViewById(R.id.loading_view_layout);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_view_refresh_layout);
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.EmptyView);

        //获取xml的属性值，如果不存在，则定义为默认值
        float mMargin = typedArray.getFloat(0, marginTop);
        // Styleable index 0 gives the empty panel's margin fraction, index 2 the loading panel's
        // and index 1 the page-height flag; each falls back to its field default.
        float mHeight = typedArray.getFloat(2, loadingMarginTop);
        isHeightPage = typedArray.getBoolean(1, isHeightPage);
        // Recycled once the three values are copied out, because the framework pools TypedArray
        // instances.
        typedArray.recycle();

        // A tap on the whole view refreshes only while no refresh text is in use, so it does not
        // double up with the text's own listener.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refresh != null && !needRefreshText) {
                    refresh.doRefresh();
                }
            }
        });
        mEmptyRefreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refresh != null && needRefreshText) {
                    refresh.doRefresh();
                }
            }
        });
        // The refresh text sits 24 dp below the empty text when isHeightPage is true and 20 dp
        // otherwise, converted through AppUtil.dip2px.
        LinearLayout.LayoutParams emptyRefreshParams = (LinearLayout.LayoutParams) mEmptyRefreshView.getLayoutParams();
        if (isHeightPage) {
            emptyRefreshParams.topMargin = AppUtil.dip2px(mContext, HEIGHT_SECOND);
        } else {
            emptyRefreshParams.topMargin = AppUtil.dip2px(mContext, SHORD_SECOND);
        }
        mEmptyRefreshView.setLayoutParams(emptyRefreshParams);
        // The margin fractions are written into the percent layout info and applied on the
        // requested layout pass; both casts rely on the panels sitting in a percent layout parent.
        PercentLayoutHelper.PercentLayoutParams percentParams = (PercentLayoutHelper.PercentLayoutParams) mEmptyLayout.getLayoutParams();
        percentParams.getPercentLayoutInfo().topMarginPercent = mMargin;
        mEmptyLayout.requestLayout();

        PercentLayoutHelper.PercentLayoutParams loadingPercentParams = (PercentLayoutHelper.PercentLayoutParams) mLoadingView.getLayoutParams();
        loadingPercentParams.getPercentLayoutInfo().topMarginPercent = mHeight;
        mLoadingView.requestLayout();
    }

    /**
     * The private int overload resolves a string resource; the public String overload sets the
     * text directly.
     */
    private void setEmptyText(int str) {
        mEmptyView.setText(mContext.getResources().getString(str));
    }
    public void setEmptyText(String str) {
        mEmptyView.setText(str);
    }

    private void setEmptyImage(int resId) {
        //显示指定的icon
        Drawable dr = getResources().getDrawable(resId);
        // 必须有这一行，不然icon就显示不出来
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        // The icon goes above the text, and the drawable padding separates them by 32 dp or 28 dp
        // depending on isHeightPage.
        mEmptyView.setCompoundDrawables(null, dr, null, null);
        if (isHeightPage) {
            mEmptyView.setCompoundDrawablePadding(AppUtil.dip2px(mContext, HEIGHT_FIRST));
        } else {
            mEmptyView.setCompoundDrawablePadding(AppUtil.dip2px(mContext, SHORD_FIRST));
        }
    }

    /**
     * Shows the empty panel and stores the refresh callback, but leaves the refresh text's
     * visibility and needRefreshText as earlier calls set them.
     */
    public void setEmptyView(@StringRes int emptyText, @DrawableRes int resId, Refresh refresh) {
        mLoadingView.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
        mPersonalView.setVisibility(GONE);
        setEmptyText(emptyText);
        setEmptyImage(resId);
        this.refresh = refresh;
    }

    /**
     * A true hasVisibility shows visibleView and hides this view; false does the reverse and fills
     * the empty panel.
     */
    public <T> void setVisibility(boolean hasVisibility, final View visibleView, final @StringRes int emptyText, final @DrawableRes int resId, Refresh refresh) {
        mLoadingView.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
        mPersonalView.setVisibility(GONE);
        Boolean hasEmptyData = true;
        if (hasVisibility) {
            visibleView.setVisibility(View.VISIBLE);
            this.setVisibility(View.GONE);
            hasEmptyData = false;
        } else {
            visibleView.setVisibility(View.GONE);
            this.setVisibility(View.VISIBLE);
            hasEmptyData = true;
        }
        if (hasEmptyData) {
            setEmptyView(emptyText, resId, refresh);
        }
    }

    /**
     * Content counts as present only when list is a non-empty List. A list of size 3 shows
     * visibleView; an empty list, null or a non-List object shows this view with the empty panel.
     */
    public <T> void setVisibility(final View visibleView, final T list, final @StringRes int emptyText, final @DrawableRes int resId, Refresh refresh) {
        mLoadingView.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
        mPersonalView.setVisibility(GONE);
        Boolean hasEmptyData = true;
        if (list != null && list instanceof List) {
            if (((List) list).size() > 0) {
                visibleView.setVisibility(View.VISIBLE);
                this.setVisibility(View.GONE);
                hasEmptyData = false;
            } else {
                visibleView.setVisibility(View.GONE);
                this.setVisibility(View.VISIBLE);
                hasEmptyData = true;
            }
        } else {
            visibleView.setVisibility(View.GONE);
            this.setVisibility(View.VISIBLE);
            hasEmptyData = true;
        }
        if (hasEmptyData) {
            setEmptyView(emptyText, resId, refresh);
        }
    }

    /**
     * Sets the refresh-text mode before delegating, so click routing is in place when the callback
     * is stored; the line under the refresh text is always hidden.
     */
    public <T> void setVisibility(final View visibleView, final T list, final @StringRes int emptyText, final @DrawableRes int resId, Refresh refresh, boolean needRefresh) {
        mLoadingView.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
        mPersonalView.setVisibility(GONE);
        this.needRefreshText = needRefresh;
        if (needRefresh) {
            mEmptyRefreshView.setVisibility(VISIBLE);
        } else {
            mEmptyRefreshView.setVisibility(GONE);
        }
        mEmptyRefreshLine.setVisibility(GONE);
        setVisibility(visibleView, list, emptyText, resId, refresh);
    }


    /**
     * A non-empty refreshString both labels the refresh text and switches refresh clicks to it;
     * null or empty hides the text and returns refresh clicks to the whole view.
     */
    public <T> void setVisibility(final View visibleView, final T list, final @StringRes int emptyText, final @DrawableRes int resId, Refresh refresh, String refreshString) {
        mLoadingView.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
        mPersonalView.setVisibility(GONE);
        if (!TextUtils.isEmpty(refreshString)) {
            this.needRefreshText = true;
            mEmptyRefreshView.setVisibility(VISIBLE);
            mEmptyRefreshView.setText(refreshString);
            mEmptyRefreshLine.setVisibility(GONE);
        } else {
            this.needRefreshText = false;
            mEmptyRefreshView.setVisibility(GONE);
            mEmptyRefreshLine.setVisibility(GONE);
        }
        setVisibility(visibleView, list, emptyText, resId, refresh);
    }

    /**
     * Like setEmptyView but also sets the refresh-text mode; neither method changes this view's
     * own visibility, so the caller must make the view visible.
     */
    public void setEmptyViewShow(@StringRes int emptyText, @DrawableRes int resId, Refresh refresh, boolean needRefresh) {
        mLoadingView.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
        mPersonalView.setVisibility(GONE);
        this.needRefreshText = needRefresh;
        if (needRefresh) {
            mEmptyRefreshView.setVisibility(VISIBLE);
        } else {
            mEmptyRefreshView.setVisibility(GONE);
        }
        setEmptyText(emptyText);
        setEmptyImage(resId);
        this.refresh = refresh;
    }

    /**
     * 加载失败显示
     */
    public void setLoadingFailed(Refresh refresh) {
        // needRefresh is true here, so a retry happens only through the refresh text and not by
        // tapping elsewhere on the view.
        setEmptyViewShow(R.string.fail_load, R.drawable.offline_icon, refresh, true);
    }

    /**
     * Does not clear refresh, so a tap on the view while loading still calls any earlier callback
     * when needRefreshText is false.
     */
    public void setLoadingView() {
        mLoadingView.setVisibility(VISIBLE);
        mEmptyLayout.setVisibility(GONE);
        mPersonalView.setVisibility(GONE);
        // Decodes the image once as a bitmap, without disk caching, only to size mLoading to its
        // pixel width and height before the animated load through ImageLoaderHelper.
        Glide.with(mContext).asBitmap().load(R.drawable.jiazai2).apply(
                new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int w = resource.getWidth();
                int h = resource.getHeight();
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) mLoading.getLayoutParams();
                l.width = w;
                l.height = h;
                mLoading.setLayoutParams(l);
                ImageLoaderHelper.getInstance().loadGifImage(mContext, mLoading, R.drawable.jiazai2);
            }
        });
    }


    public interface PersonalButtonClick {
        void personalClick();
    }

    /**
     * text and button are string resource ids and imgId is a drawable id; each call replaces the
     * button's listener, and click must be non-null when the button is tapped.
     */
    public void showOneButtonView(int text, int button, int imgId, final PersonalButtonClick click) {
        mEmptyLayout.setVisibility(GONE);
        mPersonalView.setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        mPersonalTV.setText(mContext.getResources().getString(text));
        mPersonalButton.setText(mContext.getResources().getString(button));
        //显示指定的icon
        Drawable dr = getResources().getDrawable(imgId);
        // 必须有这一行，不然icon就显示不出来
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        mPersonalTV.setCompoundDrawables(null, dr, null, null);

        mPersonalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click.personalClick();
            }
        });
    }

    public interface Refresh {
        void doRefresh();
    }
}
