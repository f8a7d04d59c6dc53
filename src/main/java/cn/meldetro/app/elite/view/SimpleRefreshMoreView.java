/*
 * Shows the status of a paged list. Loading-more states use a footer row with tip text and an
 * optional animated image. An EmptyView replaces the loading layout when the first load fails,
 * comes back empty, or personal recommendations are off. Each state method sets the visibility of
 * the views it switches, so it works from whatever state came before. Buttons on the EmptyView
 * call back through the Refresh listener set with setRefreshListener.
 */
package cn.meldetro.app.elite.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.pull.AbRefreshMoreView;

public class SimpleRefreshMoreView extends AbRefreshMoreView {
    /**
     * Saved in onCreateView and used by onLoadingMore to load the animated image.
     */
    private Context context;
    private ImageView mIvAnim;

    private View mLoadingLayout;

    private EmptyView mEmptyView;
    private ViewGroup view;

    private TextView mTvTip;
    private LinearLayout mLayout;

    private Refresh refresh;


    public SimpleRefreshMoreView(Context context, ViewGroup view) {
        super(context);
        this.view = view;
    }

    @Override
    protected View onCreateView(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's XML layout params are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.refresh_more_layout, null);
    }

    @Override
    protected void initView() {
        mIvAnim = (ImageView) findViewFromId(R.id.refresh_more_iv);
        mTvTip = (TextView) findViewFromId(R.id.refresh_more_tv);
        mLayout = (LinearLayout) findViewFromId(R.id.load_more_layout);
        mLoadingLayout = findViewFromId(R.id.loading_layout);
        mEmptyView = (EmptyView) findViewFromId(R.id.empty);
    }

    @Override
    protected void onNormalState() {

        mTvTip.setText(R.string.up_loading);
        mTvTip.setVisibility(View.VISIBLE);
        mIvAnim.setVisibility(View.GONE);
        mLayout.setVisibility(View.VISIBLE);
        // Every non-first state shows mLoadingLayout and hides mEmptyView, undoing the switch made
        // by a first-load failure, empty result or settings-off state.
        if (mLoadingLayout.getVisibility() == View.GONE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadingMore() {
        mTvTip.setText(R.string.signature_wx_code_loading);
        mTvTip.setVisibility(View.VISIBLE);
        mIvAnim.setVisibility(View.VISIBLE);
        mLayout.setVisibility(View.VISIBLE);
        // Loads the animated refreshing drawable through ImageLoaderHelper into the image that was
        // just made visible.
        ImageLoaderHelper.getInstance().loadGifImage(context, mIvAnim, R.drawable.jm_refreshing);
        if (mLoadingLayout.getVisibility() == View.GONE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResultSuccess() {
        // Success hides the whole footer row, including the tip and the image.
        mTvTip.setVisibility(View.GONE);
        mIvAnim.setVisibility(View.GONE);
        mLayout.setVisibility(View.GONE);
        if (mLoadingLayout.getVisibility() == View.GONE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMainLoadingAll() {
        mIvAnim.setVisibility(View.GONE);
        mTvTip.setText(R.string.main_close_loading);
        mLayout.setVisibility(View.VISIBLE);
        if (mLoadingLayout.getVisibility() == View.GONE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadingAll() {
        mIvAnim.setVisibility(View.GONE);
        mTvTip.setText(R.string.close_loading);
        mLayout.setVisibility(View.VISIBLE);
        if (mLoadingLayout.getVisibility() == View.GONE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResultFail() {
        mTvTip.setText(R.string.fail_loading);
        mIvAnim.setVisibility(View.GONE);
        mLayout.setVisibility(View.VISIBLE);
        if (mLoadingLayout.getVisibility() == View.GONE) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFirstLoadingFail() {
        mLoadingLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setEmptyViewShow(R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
            @Override
            public void doRefresh() {
                refresh.refresh();
            }
        }, true);
    }

    @Override
    protected void onPersonalSettingOff() {
        mLoadingLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.showOneButtonView(R.string.personal_recommend_close, R.string.go_open_recommend, R.drawable.nolist_pic, new EmptyView.PersonalButtonClick() {
            @Override
            public void personalClick() {
                refresh.personalSetting();
            }
        });
    }

    @Override
    protected void onFirstLoadingEmpty() {
        mLoadingLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        // No retry is offered here: the refresh callback is empty and the last argument is false,
        // unlike the true passed on failure.
        mEmptyView.setEmptyViewShow(R.string.no_search_job_main, R.drawable.kong_pic, new EmptyView.Refresh() {
            @Override
            public void doRefresh() {
            }
        }, false);
    }

    @Override
    protected void onFirstLoadingSuccess() {
        // Sets both views outright, since a first load may follow an empty or failed one.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void setRefreshListener(Refresh refresh) {
        this.refresh = refresh;
    }

    /**
     * Callbacks for the EmptyView buttons: refresh after a first-load failure, personalSetting
     * when recommendations are turned off.
     */
    public interface Refresh {
        //        加载
        void refresh();

        //        打开个性化推荐
        void personalSetting();
    }
}
