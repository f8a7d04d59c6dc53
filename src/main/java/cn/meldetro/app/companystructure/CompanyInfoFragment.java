/*
 * Builds a four-tab header over a ViewPager of department, area, level and top fragments, with tab
 * titles using counts from the host ActivityCompanyStructure. Titles must be filled by initData or
 * updateViews before initValidata builds the tab row, and onCreateView must have inflated mView
 * first. A tap on a tab and a swipe of the pager both move the highlight and cursor through the
 * shared mCurClassIndex, and onPageSelected scrolls the tab row so the chosen tab comes into view.
 * updateViews rebuilds tabs and pages while keeping the current index and scroll offset.
 */
package cn.meldetro.app.companystructure;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyInfoFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private View mView;
    /**
     * Index of the highlighted tab and the pager page; it survives updateViews, so a rebuild
     * reselects the same page.
     */
    private int mCurClassIndex = 0;
    /**
     * Four titles whose order matches the fragments added in initValidata.
     */
    private String[] titles=new String[4];
    private ViewGroup mClassContainer;
    private int mColorSelected;
    private int mColorUnSelected;
    /**
     * Horizontal offset of the tab row, set in onPageSelected and reapplied after each rebuild.
     */
    private int mScrollX = 0;
    private List<Fragment> fragments;


    ViewPager info_viewpager;
    private HorizontalScrollView mScrollBar;
    CNKFixedPagerAdapter mPagerAdater;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The layout is inflated only once; later calls return the cached view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_company_structure_layout_ll, container, false);


        }

        return mView;
    }
    public void initData(){
        ActivityCompanyStructure mActivity = (ActivityCompanyStructure) getActivity();
        // Titles embed the counts, e.g. a division count of 5 gives "发现5个部门".
        titles[0]="发现"+mActivity.getDivision_count()+"个部门";
        titles[1]="发现"+mActivity.getArea_count()+"个地区";
        titles[2]="职务级别";
        titles[3]="来龙去脉";

    }
    private void initViews()
    {
        info_viewpager=(ViewPager)mView.findViewById(R.id.company_info_viewpager);
        mScrollBar=(HorizontalScrollView)mView.findViewById(R.id.company_horizontal_info);
        mClassContainer = (ViewGroup)mView.findViewById(R.id.company_linearlayout_container);
        initValidata();


    }
    public void updateViews(){
        ActivityCompanyStructure mActivity = (ActivityCompanyStructure) getActivity();
        titles[0]="发现"+mActivity.getDivision_count()+"个部门";
        titles[1]="发现"+mActivity.getArea_count()+"个地区";
        titles[2]="职务级别";
        titles[3]="来龙去脉";
        info_viewpager=(ViewPager)mView.findViewById(R.id.company_info_viewpager);
        mScrollBar=(HorizontalScrollView)mView.findViewById(R.id.company_horizontal_info);
        mClassContainer = (ViewGroup)mView.findViewById(R.id.company_linearlayout_container);
        // Each call clears the tabs added before, then builds four tabs and a new set of child
        // fragments.
        mClassContainer.removeAllViews();
        initValidata();

    }

    /**
     * Colors are read first because addScrollView uses them; the scroll is posted so it runs after
     * the new tabs are laid out; then a fresh list of four fragments and a new adapter on the
     * child fragment manager replace the pager's content, and the saved page is selected without
     * animation.
     */
    public  void initValidata() {
        mColorSelected = getResources().getColor(R.color.company_structure_tab_color_selected);
        mColorUnSelected = getResources().getColor(R.color.company_structure_tab_color_unselected);
        addScrollView(titles);

        mScrollBar.post(new Runnable() {
            @Override
            public void run() {
                mScrollBar.scrollTo(mScrollX, 0);
            }
        });
        fragments=new ArrayList<Fragment>();
        fragments.add(new DepartmentFragment());
        fragments.add(new AreaFragment());
        fragments.add(new LevelFragment());
        fragments.add(new TopFragment());
        mPagerAdater=new CNKFixedPagerAdapter(getChildFragmentManager());
        mPagerAdater.setFragments(fragments);
        info_viewpager.setAdapter(mPagerAdater);
        info_viewpager.setCurrentItem(mCurClassIndex, false);

        info_viewpager.setOnPageChangeListener(this);


    }
    public void addScrollView(String[] titles) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        int count = titles.length;
        // The loop keeps index equal to i, so each tab reads titles[i].
        for (int i = 0, index = 0; i < count; index = ++i) {

            String title = titles[index];
            View view = mLayoutInflater.inflate(R.layout.company_structure_layout_ll, null);
            final TextView type_name = (TextView)view.findViewById(R.id.tab_name);
            final ImageView cursor=(ImageView)view.findViewById(R.id.company_cursor);
            type_name.setText(title);
            if (i == mCurClassIndex) {
                type_name.setTextColor(mColorSelected);
                // The cursor is as wide as the tab text minus AppUtil.dip2px(6) and
                // AppUtil.dip2px(2) tall.
                int cursorWidth = type_name.getWidth() - AppUtil.dip2px(getActivity(), 6);
                cursor.setLayoutParams(new LinearLayout.LayoutParams(cursorWidth, AppUtil.dip2px(getActivity(), 2)));
                cursor.setVisibility(View.VISIBLE);
            } else {
                type_name.setTextColor(mColorUnSelected);
                cursor.setVisibility(View.INVISIBLE);
            }

            final int index2 = index;
            // A tap clears the highlight of the tab at the old index, stores this tab's index,
            // highlights it and moves the pager. When the page changes, onPageSelected then runs
            // with the index already updated and highlights the same tab again.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View currentItem = mClassContainer.getChildAt(mCurClassIndex);
                    TextView text=(TextView)currentItem.findViewById(R.id.tab_name);
                    text.setTextColor(mColorUnSelected);
                    View oldCursor=currentItem.findViewById(R.id.company_cursor);
                    oldCursor.setVisibility(View.INVISIBLE);

                    mCurClassIndex = index2;

                    type_name.setTextColor(mColorSelected);
                    int cursorWidth = type_name.getWidth() - AppUtil.dip2px(getActivity(), 6);
                    cursor.setLayoutParams(new LinearLayout.LayoutParams(cursorWidth, AppUtil.dip2px(getActivity(), 2)));
                    cursor.setVisibility(View.VISIBLE);
                    info_viewpager.setCurrentItem(mCurClassIndex);


                }
            });
            mClassContainer.addView(view);
        }
    }




    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 视图切换后更新当前视图index,(View中)
        View preView = mClassContainer.getChildAt(mCurClassIndex);
        TextView preTitle=(TextView)preView.findViewById(R.id.tab_name);
        preTitle.setTextColor(mColorUnSelected);
        preView.findViewById(R.id.company_cursor).setVisibility(View.INVISIBLE);
        mCurClassIndex = position;
        View currentItem = mClassContainer.getChildAt(mCurClassIndex);

        TextView title=(TextView)currentItem.findViewById(R.id.tab_name);
        title.setTextColor(mColorSelected);
        int cursorWidth = currentItem.findViewById(R.id.tab_name).getWidth() - AppUtil.dip2px(getActivity(), 6);
        currentItem.findViewById(R.id.company_cursor).setLayoutParams(new LinearLayout.LayoutParams(cursorWidth,AppUtil.dip2px(getActivity(), 2)));
        currentItem.findViewById(R.id.company_cursor).setVisibility(View.VISIBLE);
        // The row is scrolled so the tab sits 300 px right of the left edge, e.g. left 700 scrolls
        // to 400; a tab at 200 gives -100, which the scroll view clamps to 0.
        mScrollX = currentItem.getLeft()-300;
        mScrollBar.post(new Runnable() {
            @Override
            public void run() {
                mScrollBar.scrollTo(mScrollX, 0);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
