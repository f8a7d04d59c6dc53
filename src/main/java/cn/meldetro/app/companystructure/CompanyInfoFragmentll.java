/*
 * Shows a four-page pager about the host activity's company structure, with a row of clickable tab
 * labels and one cursor image under each label. onCreateView inflates the layout once, reads the
 * division and area counts from the host activity and binds the labels and cursors. The pager gets
 * no adapter until updateViews runs, so the host must call updateViews after its counts are ready.
 * Tab clicks and page swipes both go through isSelect, which keeps the cursor and label colours
 * matched to the current page.
 */
package cn.meldetro.app.companystructure;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyInfoFragmentll extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Rebuilt on every initValidata call, so each updateViews replaces the adapter and its four
     * child fragments.
     */
    CNKFixedPagerAdapter mPagerAdater;
    /**
     * Tab labels whose order (department, area, level, context) matches pager positions 0 to 3.
     */
    private TextView mdepartment, mArea, mLevel, mTop;
    /**
     * One cursor per tab. After isSelect(n) with n from 0 to 3, only the cursor at index n is
     * visible.
     */
    private ImageView mImageView1, mImageView2, mImageView3, mImageView4;
    /**
     * Cached root view; because onCreateView reuses it, a second view creation keeps the same
     * bound views and listeners.
     */
    private View mView;
    private List<Fragment> fragments;
    ViewPager info_viewpager;
    ActivityCompanyStructure mActivity;
    /**
     * Label text indexed by pager position; slots 0 and 1 embed live counts, while slots 2 and 3
     * are fixed.
     */
    private String[] titles = new String[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only while mView is null means initData and initViews run once per fragment
        // instance, not once per onCreateView call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_company_structure_layout, container, false);
            initData();
            initViews();
        }
        return mView;
    }

    /**
     * The cast requires the host to be ActivityCompanyStructure, otherwise a ClassCastException is
     * thrown. A division count of 5 yields "发现5个部门" in slot 0. The titles are only stored here;
     * updateViews is what puts them on the labels.
     */
    public void initData() {
        mActivity = (ActivityCompanyStructure) getActivity();
        titles[0] = "发现" + mActivity.getDivision_count() + "个部门";
        titles[1] = "发现" + mActivity.getArea_count() + "个地区";
        titles[2] = "职务级别";
        titles[3] = "来龙去脉";
    }

    /**
     * Registers this fragment as click listener on all four labels, so onClick can map each label
     * id to its page.
     */
    private void initViews() {
        info_viewpager = (ViewPager) mView.findViewById(R.id.company_info_viewpager);
        mdepartment = (TextView) mView.findViewById(R.id.company_department);
        mArea = (TextView) mView.findViewById(R.id.company_area);
        mLevel = (TextView) mView.findViewById(R.id.company_Job_level);
        mTop = (TextView) mView.findViewById(R.id.company_context);
        mImageView1 = (ImageView) mView.findViewById(R.id.company_cursor1);
        mImageView2 = (ImageView) mView.findViewById(R.id.company_cursor2);
        mImageView3 = (ImageView) mView.findViewById(R.id.company_cursor3);
        mImageView4 = (ImageView) mView.findViewById(R.id.company_cursor4);
        mdepartment.setOnClickListener(this);
        mArea.setOnClickListener(this);
        mLevel.setOnClickListener(this);
        mTop.setOnClickListener(this);
    }

    /**
     * Re-reads the counts because they may have changed since initData, writes all four labels,
     * then installs a fresh pager adapter. It needs initViews to have run first, or the label and
     * pager fields are still null.
     */
    public void updateViews() {
        mActivity = (ActivityCompanyStructure) getActivity();
        titles[0] = "发现" + mActivity.getDivision_count() + "个部门";
        titles[1] = "发现" + mActivity.getArea_count() + "个地区";
        titles[2] = "职务级别";
        titles[3] = "来龙去脉";
        mdepartment.setText(titles[0]);
        mArea.setText(titles[1]);
        mLevel.setText(titles[2]);
        mTop.setText(titles[3]);
        initValidata();
    }


    /**
     * List order fixes the page indices assumed by isSelect and onClick: 0 department, 1 area, 2
     * level, 3 top. The child fragment manager is used because these pages live inside this
     * fragment.
     */
    public void initValidata() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new DepartmentFragment());
        fragments.add(new AreaFragment());
        fragments.add(new LevelFragment());
        fragments.add(new TopFragment());
        mPagerAdater = new CNKFixedPagerAdapter(getChildFragmentManager());
        mPagerAdater.setFragments(fragments);
        info_viewpager.setAdapter(mPagerAdater);
        // Page selections from swipes now reach onPageSelected, which keeps the tab highlight in
        // step with the visible page.
        info_viewpager.setOnPageChangeListener(this);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        isSelect(position);
    }


    /**
     * Each branch hides three cursors and shows one, then colours one label as selected and the
     * other three as unselected. A position outside 0 to 3 matches no branch and changes nothing.
     */
    public void isSelect(int position) {
        if (position == 0) {
            mImageView4.setVisibility(View.GONE);
            mImageView2.setVisibility(View.GONE);
            mImageView3.setVisibility(View.GONE);
            mImageView1.setVisibility(View.VISIBLE);
            mdepartment.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
            mArea.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));
            mLevel.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));
            mTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));

        }
        if (position == 1) {
            mImageView1.setVisibility(View.GONE);
            mImageView3.setVisibility(View.GONE);
            mImageView4.setVisibility(View.GONE);
            mImageView2.setVisibility(View.VISIBLE);
            mArea.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
            mdepartment.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));
            mLevel.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));
            mTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));

        }
        if (position == 2) {
            mImageView1.setVisibility(View.GONE);
            mImageView2.setVisibility(View.GONE);
            mImageView4.setVisibility(View.GONE);
            mImageView3.setVisibility(View.VISIBLE);
            mLevel.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
            mArea.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));
            mdepartment.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));
            mTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));

        }
        if (position == 3) {
            mImageView1.setVisibility(View.GONE);
            mImageView2.setVisibility(View.GONE);
            mImageView3.setVisibility(View.GONE);
            mImageView4.setVisibility(View.VISIBLE);
            mTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
            mArea.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));
            mLevel.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));
            mdepartment.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected));
        }
    }


    @Override
    public void onClick(View v) {
        // The highlight is set before paging. setCurrentItem also fires onPageSelected when the
        // page actually changes, so isSelect can run twice with the same result.
        switch (v.getId()) {
            case R.id.company_department:
                isSelect(0);
                info_viewpager.setCurrentItem(0);
                break;
            case R.id.company_area:
                isSelect(1);
                info_viewpager.setCurrentItem(1);
                break;
            case R.id.company_Job_level:
                isSelect(2);
                info_viewpager.setCurrentItem(2);
                break;
            case R.id.company_context:
                isSelect(3);
                info_viewpager.setCurrentItem(3);
                break;
            default:
                break;
        }

    }

}
