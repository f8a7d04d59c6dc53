/*
 * Shows apply records in four tabs backed by a ViewPager of FragmentApplyRecord pages for page
 * types 0, 1, 3 and 4. Title taps and swipes both end in setTabSelection, which highlights the
 * title, moves the pager and stores that page's fragment in mCurrentFragment. That field is shared
 * state: page selection, activity results and later resumes all act on it. For that reason
 * initViews must build the views and adapter before any of them run.
 */
package cn.meldetro.app.elite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.adapter.ApplyViewPagerAdapter;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.List;

public class ActivityApplyRecord extends MCBaseActivity implements ApplyFace, View.OnClickListener {
    private CommonTopView mTopView;
    /**
     * Page type of the highlighted title; starts at 0 to match the title selected in initViews.
     */
    private Integer mPageType = 0;

    private View mTabLayout;
    private TextView mAllTV;
    private TextView mAlreadyTV;
    private TextView mFitTV;
    private TextView mNotFitTV;

    private ViewPager mApplyVP;
    private ApplyViewPagerAdapter mPagerAdapter;
    private FragmentApplyRecord mCurrentFragment;
    private FragmentManager fragmentManager;

    /**
     * Page type per pager position; position 2 holds type 3 and position 3 holds type 4, so
     * indices and types differ.
     */
    private List<Integer> mPageTypeList = new ArrayList<>();

    /**
     * Lets onResume skip the first resume, which follows creation, and reload only on later ones.
     */
    boolean isFirstResume = true;

    /**
     * Opens this screen for a result under the caller's requestCode.
     */
    public static void gotoApplyRecordActivity(Activity activity, int requestCode) {
        Intent intent  = new Intent();
        intent.setClass(activity, ActivityApplyRecord.class);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_apply_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        mAllTV = findViewById(R.id.apply_all_title);
        mAlreadyTV = findViewById(R.id.apply_already_title);
        mFitTV = findViewById(R.id.apply_fit_title);
        mNotFitTV = findViewById(R.id.apply_not_fit_title);

        mTabLayout = findViewById(R.id.apply_layout);
        mApplyVP = findViewById(R.id.job_apply_vp);

        mAllTV.setOnClickListener(this);
        mAlreadyTV.setOnClickListener(this);
        mFitTV.setOnClickListener(this);
        mNotFitTV.setOnClickListener(this);

        setTitleSelect(mAllTV);

        initTopView();

        fragmentManager = getSupportFragmentManager();
        initViewPager();
    }

    private void initViewPager() {
        mPageTypeList.add(0);
        mPageTypeList.add(1);
        mPageTypeList.add(3);
        mPageTypeList.add(4);
        mPagerAdapter = new ApplyViewPagerAdapter(fragmentManager, mPageTypeList);
        mApplyVP.setAdapter(mPagerAdapter);
        // A limit of 4 covers more than the three off-screen pages, so every page stays alive.
        mApplyVP.setOffscreenPageLimit(4);
        mApplyVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // setTabSelection must come first so loadData goes to the newly selected page's
                // fragment; tab taps also arrive here, since setCurrentItem to a new page fires
                // this callback.
                setTabSelection(i);
                mCurrentFragment.loadData();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Sets mCurrentFragment to the first page before any resume or activity result forwards to
        // it.
        setTabSelection(0);
    }

    private void initTopView() {
        mTopView =  findViewById(R.id.job_apply_title);
        mTopView.setGoBackVisible(true);
        mTopView.setTitle(R.string.elite_apply_record);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_all_title:
                // Tab positions 0 to 3; setTabSelection maps them to page types.
                setTabSelection(0);
                break;

            case R.id.apply_already_title:
                setTabSelection(1);
                break;

            case R.id.apply_fit_title:
                setTabSelection(2);
                break;

            case R.id.apply_not_fit_title:
                setTabSelection(3);
                break;

            default:
                break;
        }
    }

    private void clickTitle(int pageType, TextView targetTV) {
        // Redraws only on a change; tapping the highlighted tab leaves it as is.
        if (mPageType != pageType) {
            setTitleSelect(targetTV);
            mPageType = pageType;
        }
    }

    private void setTitleSelect(TextView target) {
        // All four titles are reset first so exactly one shows the blue marker.
        removeBlueSelect();
        Drawable selectDrawable = getResources().getDrawable(R.drawable.job_apply_blue_select);
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set or
        // nothing shows.
        selectDrawable.setBounds(0,0,selectDrawable.getMinimumWidth(),selectDrawable.getMinimumHeight());
        target.setCompoundDrawables(null,null,null,selectDrawable);
        target.setTextColor(getResources().getColor(R.color.color_2d7eff));
    }

    private void removeBlueSelect() {
        // One white drawable with bounds set is shared by all four titles.
        Drawable selectDrawable = getResources().getDrawable(R.drawable.job_apply_white_select);
        selectDrawable.setBounds(0,0,selectDrawable.getMinimumWidth(),selectDrawable.getMinimumHeight());
        mAllTV.setCompoundDrawables(null,null,null,selectDrawable);
        mAlreadyTV.setCompoundDrawables(null,null,null,selectDrawable);
        mFitTV.setCompoundDrawables(null,null,null,selectDrawable);
        mNotFitTV.setCompoundDrawables(null,null,null,selectDrawable);

        mAllTV.setTextColor(getResources().getColor(R.color.black_333333));
        mAlreadyTV.setTextColor(getResources().getColor(R.color.black_333333));
        mFitTV.setTextColor(getResources().getColor(R.color.black_333333));
        mNotFitTV.setTextColor(getResources().getColor(R.color.black_333333));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the page shown, not to the others.
        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empties every page's fragment by position, not just the visible one.
     */
    private void clearData() {
        for (int i = 0; i < mPageTypeList.size(); i++) {
            Object object = mPagerAdapter.instantiateItem(mApplyVP, i);
            if (object instanceof FragmentApplyRecord) {
                ((FragmentApplyRecord) object).clearData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On returning to this screen all pages are cleared and the visible one reloads; the
        // others reload when selected through onPageSelected.
        if (mCurrentFragment != null && !isFirstResume) {
            clearData();
            mCurrentFragment.loadData();
        }
        isFirstResume = false;
    }

    /**
     * Marks tag read on the "all" page, but only while another page is shown; with page 0 visible
     * it does nothing.
     */
    public void setAllRecordRead(String tag) {
        Object object = mPagerAdapter.instantiateItem(mApplyVP, 0);
        if (mApplyVP.getCurrentItem() == 0) {
            return;
        }

        if (object instanceof FragmentApplyRecord) {
            ((FragmentApplyRecord) object).setRead(tag);
        }
    }

    /**
     * Example: index 2 highlights the third title, records page type 3, moves the pager to
     * position 2 without animation and makes its fragment current; any index above 2 falls to the
     * last tab.
     */
    private void setTabSelection(int index) {
        switch (index) {
            case 0:
                clickTitle(0, mAllTV);
                mApplyVP.setCurrentItem(0, false);
                mCurrentFragment = (FragmentApplyRecord) mPagerAdapter.instantiateItem(mApplyVP, 0);
                break;

            case 1:
                clickTitle(1, mAlreadyTV);
                mApplyVP.setCurrentItem(1, false);
                mCurrentFragment = (FragmentApplyRecord) mPagerAdapter.instantiateItem(mApplyVP, 1);
                break;

            case 2:
                clickTitle(3, mFitTV);
                mApplyVP.setCurrentItem(2, false);
                mCurrentFragment = (FragmentApplyRecord) mPagerAdapter.instantiateItem(mApplyVP, 2);
                break;

            default:
                clickTitle(4, mNotFitTV);
                mApplyVP.setCurrentItem(3, false);
                mCurrentFragment = (FragmentApplyRecord) mPagerAdapter.instantiateItem(mApplyVP, 3);
                break;
        }
    }
    
}
