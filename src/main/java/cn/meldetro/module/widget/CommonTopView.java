/*
 * Builds a reusable title bar by inflating common_top_view into this RelativeLayout and keeping
 * references to the child views it later shows, hides, labels or wires up. Each constructor runs
 * initView, so those references exist before any setter is called. Setters that reveal a side
 * control also add a RIGHT_OF or LEFT_OF rule to mParams, the shared params of the middle title
 * group, so that group sits beside the visible side control. Click setters register the hosting
 * Context as listener only when it implements OnClickListener. The middle area switches among a
 * plain title group, a name-and-duty card group and a company group.
 */
package cn.meldetro.module.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.AppUtil;

public class CommonTopView extends RelativeLayout {
    private LayoutInflater mInflater;
    private View mLayout;
    private ImageButton mGoback, mLeftImageButton, mRightImageButton, mRightImageViewButton, mRightEditButton;
    private TextView mLeftBtn, mRightTextButton, mAppTextView, mForgetPsdButton, mShare;
    private Context mContext;
    private RelativeLayout mTopView;
    /**
     * True while setRightEditButtonVisible last showed the edit button. While it is true,
     * setRightImageResource leaves the title group's LEFT_OF anchor alone.
     */
    private boolean editVisible = false;
    /**
     * The very object the title group holds, taken once in initView. Each addRule on it changes
     * that group's placement, and a later LEFT_OF or RIGHT_OF call replaces the anchor an earlier
     * one set.
     */
    private RelativeLayout.LayoutParams mParams;
    private ImageView mArrawImage;
    private LinearLayout mMainTitleBgLayout, mTitleLayout, mCardLayout, mRightSelectLayout, mCompanyLayout;
    private TextView mName, mPosition, mCompanyName, mCompanyNumber;
    private ImageView mCameraImage;
    public ImageButton getmRightImageViewButton() {
        return mRightImageViewButton;
    }
    public LinearLayout getmRightSelectLayout() {
        return mRightSelectLayout;
    }

    /**
     * Makes the root top_view focusable, in touch mode as well.
     */
    public void setTopViewFocus() {
        mTopView.setFocusable(true);
        mTopView.setFocusableInTouchMode(true);
    }

    public ImageButton getGoBackButton() {
        return mGoback;
    }

    public TextView getLeftButton() {
        return mLeftBtn;
    }

    public ImageView getRightSelectArraw() {
        return mArrawImage;
    }

    public ImageButton getLeftImageButton() {
        return mLeftImageButton;
    }

    public ImageButton getRightImageButton() {
        return mRightImageButton;
    }

    public ImageButton getRightEditButton() {
        return mRightEditButton;
    }

    public TextView getRightButton() {
        return mRightTextButton;
    }

    public TextView getRightShareButton() {
        return mShare;
    }

    public TextView getForgetPsdButton() {
        return mForgetPsdButton;
    }

    public TextView getAppTitle() {
        return mAppTextView;
    }

    public CommonTopView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    public CommonTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public CommonTopView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate adds the layout's views under this view and returns this
        // view, so the lookups below search the inflated children.
        mLayout = mInflater.inflate(R.layout.common_top_view, this, true);
        mTopView = (RelativeLayout) mLayout.findViewById(R.id.top_view);
        mGoback = (ImageButton) mLayout.findViewById(R.id.goback);
        mLeftBtn = (TextView) mLayout.findViewById(R.id.leftTextButton);
        mLeftImageButton = (ImageButton) mLayout
                .findViewById(R.id.leftImageButton);

        mRightImageButton = (ImageButton) mLayout.findViewById(R.id.rightImageButton);
        mRightImageViewButton = ((ImageButton) mLayout.findViewById(R.id.rightImageViewButton));
        mRightEditButton = (ImageButton) mLayout
                .findViewById(R.id.rightEditButton);
        mForgetPsdButton = ((TextView) mLayout.findViewById(R.id.rightForgetPsdButton));
        mRightTextButton = (TextView) mLayout.findViewById(R.id.saveButton);

        mAppTextView = (TextView) mLayout.findViewById(R.id.app_title);
        mMainTitleBgLayout = (LinearLayout) findViewById(R.id.main_title_bg_layout);
        // Kept so side-control setters can add position rules later. The cast requires
        // main_title_bg_layout to sit directly in a RelativeLayout, or initView throws
        // ClassCastException.
        mParams = (LayoutParams) mMainTitleBgLayout.getLayoutParams();

        mArrawImage = ((ImageView) mLayout.findViewById(R.id.carddetail_down_arrow));
        mPosition = (TextView) mLayout.findViewById(R.id.common_title_position);
        mName = (TextView) mLayout.findViewById(R.id.common_title_name);
        mTitleLayout = (LinearLayout) mLayout.findViewById(R.id.topview_title_view_group);
        mCardLayout = (LinearLayout) mLayout.findViewById(R.id.topview_name_position_view_group);
        mRightSelectLayout = (LinearLayout) mLayout.findViewById(R.id.rightImageViewButtonLayout);

        mCompanyName = (TextView) mLayout.findViewById(R.id.companystructure_title_name);
        mCompanyNumber = (TextView) mLayout.findViewById(R.id.companystructure_title_number);
        mCompanyLayout = (LinearLayout) mLayout.findViewById(R.id.topview_name_company_view_group);
        mCameraImage = (ImageView) mLayout.findViewById(R.id.common_camera_icon);
        mShare = (TextView) mLayout.findViewById(R.id.rightTextButton_share);
    }

    /**
     * Setting the image also makes the back button visible, even if it was hidden before.
     */
    public void setGoBackImageResource(int resId) {
        mGoback.setImageResource(resId);
        mGoback.setVisibility(View.VISIBLE);
    }

    public void setGoBackImageDrawable(Drawable drawable) {
        mGoback.setImageDrawable(drawable);
        mGoback.setVisibility(View.VISIBLE);
    }

    public void setGoBackVisible(boolean visible) {
        if (visible)
            mGoback.setVisibility(VISIBLE);
        else
            mGoback.setVisibility(GONE);
    }

    /**
     * With true, the back button reports clicks to the hosting Context when that Context
     * implements OnClickListener; otherwise any existing listener stays. With false, the listener
     * is removed. The other click setters follow the same pattern.
     */
    public void setGoBackClick(boolean setFlag) {
        if (setFlag) {
            if (mContext instanceof OnClickListener) {
                mGoback.setOnClickListener((OnClickListener) mContext);
            }
        } else {
            mGoback.setOnClickListener(null);
        }
    }

    public void setLeftBtnVisible(boolean visible) {
        if (visible)
            mLeftBtn.setVisibility(VISIBLE);
        else
            mLeftBtn.setVisibility(GONE);
    }

    public void setLeftBtnClick(boolean clickable) {
        if (clickable) {
            if (mContext instanceof OnClickListener) {
                mLeftBtn.setOnClickListener((OnClickListener) mContext);
            }
        } else {
            mLeftBtn.setOnClickListener(null);
        }
    }

    /**
     * Shows the left text and anchors the title group to its right. A later setLeftImageResource
     * replaces this RIGHT_OF anchor, since both calls set the same rule.
     */
    public void setLeftTitle(int resId) {
        mLeftBtn.setText(mContext.getString(resId));
        mLeftBtn.setVisibility(View.VISIBLE);
        mParams.addRule(RelativeLayout.RIGHT_OF, R.id.leftTextButton);
        mMainTitleBgLayout.setLayoutParams(mParams);
    }

    public void setLeftImageResource(int resId) {
        mLeftImageButton.setImageResource(resId);
        mLeftImageButton.setVisibility(View.VISIBLE);
        // This places the title to the right of the left image button, as setLeftTitle does with
        // RIGHT_OF for the left text button.
        mParams.addRule(RelativeLayout.RIGHT_OF, R.id.leftImageButton);
        mMainTitleBgLayout.setLayoutParams(mParams);
    }

    /**
     * Has the same effect as setGoBackImageResource: it sets the back button's image and shows it.
     */
    public void setLeftButtonColor(int resId) {
        mGoback.setImageResource(resId);
        mGoback.setVisibility(View.VISIBLE);
    }

    /**
     * The title group is anchored left of the image button only while editVisible is false.
     * Example: setRightEditButtonVisible(true), then setRightEditResource(a), then
     * setRightImageResource(b) leaves LEFT_OF on rightEditButton.
     */
    public void setRightImageResource(int resId) {
        mRightImageButton.setImageResource(resId);
        mRightImageButton.setVisibility(View.VISIBLE);
        if (!editVisible) {
            mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightImageButton);
            mMainTitleBgLayout.setLayoutParams(mParams);
        }
    }

    /**
     * This does not set editVisible. Call setRightEditButtonVisible(true) as well if a later
     * setRightImageResource must not move the anchor.
     */
    public void setRightEditResource(int resId) {
        mRightEditButton.setImageResource(resId);
        mRightEditButton.setVisibility(View.VISIBLE);
        mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightEditButton);
    }

    public void setRightButtonColor(int resId) {
        mRightTextButton.setTextColor(resId);
        mRightTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setRightImageResource, this ignores editVisible and re-anchors the title group to the
     * image button every time.
     */
    public void setRightImageDrawable(Drawable drawable) {
        mRightImageButton.setImageDrawable(drawable);
        mRightImageButton.setVisibility(View.VISIBLE);
        mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightImageButton);
        mMainTitleBgLayout.setLayoutParams(mParams);
    }

    public void setLeftImageButtonClick(boolean clickable) {
        if (clickable) {
            if (mContext instanceof OnClickListener) {
                mLeftImageButton.setOnClickListener((OnClickListener) mContext);
            }
        } else {
            mLeftImageButton.setOnClickListener(null);
        }
    }

    public void setRightImageButtonClick(boolean clickable) {
        if (clickable) {
            if (mContext instanceof OnClickListener) {
                mRightImageButton
                        .setOnClickListener((OnClickListener) mContext);
            }
        } else {
            mRightImageButton.setOnClickListener(null);
        }
    }

    public void setLeftImageButtonVisible(boolean visible) {
        if (visible)
            mLeftImageButton.setVisibility(VISIBLE);
        else
            mLeftImageButton.setVisibility(GONE);
    }

    public void setRightImageButtonVisible(boolean visible) {
        if (visible)
            mRightImageButton.setVisibility(VISIBLE);
        else
            mRightImageButton.setVisibility(GONE);
    }

    /**
     * Only this method writes editVisible, which setRightImageResource reads.
     */
    public void setRightEditButtonVisible(boolean visible) {
        if (visible) {
            editVisible = visible;
            mRightEditButton.setVisibility(VISIBLE);
        } else {
            editVisible = visible;
            mRightEditButton.setVisibility(GONE);
        }
    }

    public void setRightTextButtonVisible(boolean visible) {
        if (visible)
            mRightTextButton.setVisibility(VISIBLE);
        else
            mRightTextButton.setVisibility(GONE);
    }

    /**
     * Both setRightTitle overloads anchor the title group left of saveButton, replacing any
     * earlier LEFT_OF anchor such as the image, edit or share button.
     */
    public void setRightTitle(String name) {
        mRightTextButton.setText(name);
        mRightTextButton.setVisibility(View.VISIBLE);
        mParams.addRule(RelativeLayout.LEFT_OF, R.id.saveButton);
        mMainTitleBgLayout.setLayoutParams(mParams);
    }

    public void setRightTitle(int resId) {
        mRightTextButton.setText(mContext.getString(resId));
        mRightTextButton.setVisibility(View.VISIBLE);
        mParams.addRule(RelativeLayout.LEFT_OF, R.id.saveButton);
        mMainTitleBgLayout.setLayoutParams(mParams);
    }

    /**
     * Anchors the title group left of the share text, replacing any LEFT_OF anchor set by an
     * earlier right-side setter.
     */
    public void setRightShareTitle(int resId) {
        mShare.setText(mContext.getString(resId));
        mShare.setVisibility(View.VISIBLE);
        mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightTextButton_share);
        mMainTitleBgLayout.setLayoutParams(mParams);
    }

    /**
     * Uses the same view and anchor as setDeleteTitle, so whichever of the two runs last decides
     * the label.
     */
    public void setForgetPsdTitle(int resId) {
        mForgetPsdButton.setText(mContext.getString(resId));
        mForgetPsdButton.setVisibility(View.VISIBLE);
        mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightForgetPsdButton);
        mMainTitleBgLayout.setLayoutParams(mParams);
    }

    /**
     * Sets the text and shows the title group, then setTopTitleShow(true) hides the card group.
     * The company group is not touched.
     */
    public void setTitle(String name) {
        mAppTextView.setText(name);
        mTitleLayout.setVisibility(View.VISIBLE);
        setTopTitleShow(true);
    }
    /**
     * With true, the plain title group is shown and the card group hidden; with false, the
     * reverse. Neither case changes the company group.
     */
    public void setTopTitleShow(boolean isCommonTitle) {
        if(isCommonTitle){
            mTitleLayout.setVisibility(View.VISIBLE);
            mCardLayout.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            mCardLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A null card leaves every view unchanged. Otherwise the name and duty are filled in and the
     * card group replaces the title group, the same swap as setTopTitleShow(false).
     */
    public void setCardNamePosition(ModCard card) {
        if (card != null) {
            mName.setText(card.name);
            mPosition.setText(card.duty);
            mTitleLayout.setVisibility(View.GONE);
            mCardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like setCardNamePosition, but also gives the card group new layout params. These are
     * full width and wrapped height, with left and right margins from AppUtil.dip2px(mContext,
     * 100f). Any rules the layout file gave that group are dropped.
     */
    public void setCardDetailNamePosition(ModCard card) {
        if (card != null) {
            mName.setText(card.name);
            mPosition.setText(card.duty);
            mTitleLayout.setVisibility(View.GONE);
            mCardLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(AppUtil.dip2px(mContext, 100f), 0, AppUtil.dip2px(mContext, 100f), 0);
            mCardLayout.setLayoutParams(params);
        }
    }

    /**
     * Fills the company group. The number is put into the company_number_of_persion string with
     * String.format, so that string's placeholder must accept a String. Hides the title and card
     * groups and shows both company views.
     */
    public void setCompanyNamePosition(String name, String number) {
        mCompanyName.setText(name);
        String numberStr = String.format(getResources().getString(R.string.company_number_of_persion), number);
        mCompanyNumber.setText(numberStr);
        mTitleLayout.setVisibility(View.GONE);
        mCardLayout.setVisibility(View.GONE);
        mCompanyNumber.setVisibility(View.VISIBLE);
        mCompanyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the number line and keeps the company group visible. The title and card groups
     * are left as they are.
     */
    public void setmCompanyNumberUnVisiable() {
        mCompanyNumber.setVisibility(View.GONE);
        mCompanyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setTitle(String), this makes the title text view visible rather than the title group;
     * setTopTitleShow(true) then shows the group anyway.
     */
    public void setTitle(int resId) {
        mAppTextView.setText(mContext.getString(resId));
        mAppTextView.setVisibility(View.VISIBLE);
        setTopTitleShow(true);
    }

    /**
     * Shows the plain title group with the given text. Unlike setTitle(int), it leaves the text
     * view's own visibility unchanged.
     */
    public void setCardTitle(int resId) {
        mAppTextView.setText(mContext.getString(resId));
        mTitleLayout.setVisibility(View.VISIBLE);
        mCardLayout.setVisibility(View.GONE);
    }

    public void setAppTextViewVisible(boolean visible) {
        if (visible)
            mAppTextView.setVisibility(VISIBLE);
        else
            mAppTextView.setVisibility(GONE);
    }

    public void setRightButtonClick(boolean clickable) {
        if (clickable) {
            if (mContext instanceof OnClickListener) {
                mRightTextButton.setOnClickListener((OnClickListener) mContext);
            }
        } else {
            mRightTextButton.setOnClickListener(null);
        }
    }

    /**
     * Has the same effect as setRightTextButtonVisible, since both act on saveButton.
     */
    public void setRightButtonVisible(boolean visible) {
        if (visible)
            mRightTextButton.setVisibility(VISIBLE);
        else
            mRightTextButton.setVisibility(GONE);
    }

    public void setRightShareButtonClick(boolean clickable) {
        if (clickable) {
            if (mContext instanceof OnClickListener) {
                mShare.setOnClickListener((OnClickListener) mContext);
            }
        } else {
            mShare.setOnClickListener(null);
        }
    }

    public void setRightShareButtonVisible(boolean visible) {
        if (visible)
            mShare.setVisibility(VISIBLE);
        else
            mShare.setVisibility(GONE);
    }

    /**
     * Besides adding or removing the Context listener, as setRightImageButtonClick does, this sets
     * setClickable. It also passes alpha 255 when enabled and 100 when disabled to
     * ViewUtil.setImageAlpha. Example: false leaves the button unclickable, with no listener, at
     * alpha 100.
     */
    public void setRightImageButtonClickable(boolean clickable) {
        mRightImageButton.setClickable(clickable);
        if (clickable) {
            ViewUtil.setImageAlpha(mRightImageButton, 255);
            if (mContext instanceof OnClickListener) {
                mRightImageButton
                        .setOnClickListener((OnClickListener) mContext);
            }
        } else {
            ViewUtil.setImageAlpha(mRightImageButton, 100);
            mRightImageButton.setOnClickListener(null);
        }
    }

    /**
     * Returns the same view as getRightButton.
     */
    public TextView getRightTextButton() {
        return mRightTextButton;
    }

    public ImageView getCameraImageView() {
        return mCameraImage;
    }

    /**
     * Returns the same view as getForgetPsdButton, so the delete and forget labels share one
     * right-side text view.
     */
    public TextView getDeleteTextView() {
        return mForgetPsdButton;
    }

    /**
     * Has the same effect as setForgetPsdTitle: it sets the shared view's text, shows it and
     * anchors the title group to its left.
     */
    public void setDeleteTitle(int resId) {
        mForgetPsdButton.setText(mContext.getString(resId));
        mForgetPsdButton.setVisibility(View.VISIBLE);
        mParams.addRule(RelativeLayout.LEFT_OF, R.id.rightForgetPsdButton);
        mMainTitleBgLayout.setLayoutParams(mParams);
    }
}
