/*
 * Shows two tabbed pages, a collect fragment and then an attention fragment, in a ViewPager with
 * custom tab views. initData builds the fragment and title lists, attaches the adapter and links
 * the TabLayout to the pager. initTabLayout must come after that link, because it styles the tabs
 * the link creates and adds a listener that recolours them on selection. Results sent to the
 * activity are passed on to the page currently shown.
 */
package cn.meldetro.app.elite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.fragment.FragmentAttention;
import cn.meldetro.app.elite.fragment.FragmentCollect;
import cn.meldetro.app.newcompany.adapter.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏和关注
 */

public class ActivityCollectOrAttention extends MCBaseActivity {
    private TabLayout mTabTitle;
    private ViewPager mViewpager;
    private FragmentCollect collect;
    private FragmentAttention attention;
    /**
     * Created in initData; onActivityResult checks it for null so a result that arrives before
     * setup is ignored.
     */
    ViewPagerAdapter viewPagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_or_attention);
    }


    public static void goActivityCollectOrAttention(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ActivityCollectOrAttention.class);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        initTopView();
        mTabTitle = (TabLayout)findViewById(R.id.tablayout);
        mViewpager = (ViewPager)findViewById(R.id.viewpager);

    }

    private void initTopView(){
        ImageView mBack = (ImageView)findViewById(R.id.top_back);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void initData() {
        attention = new FragmentAttention();
        collect = new FragmentCollect();
        // Clears any listeners before initTabLayout adds its own, so tab restyling is registered
        // once.
        mTabTitle.clearOnTabSelectedListeners();
        mTabTitle.addTab(mTabTitle.newTab());
        mTabTitle.addTab(mTabTitle.newTab());
        fragments.add(collect);
        fragments.add(attention);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(viewPagerAdapter);
        // Titles follow the fragments' order, so index 0 labels the collect page and index 1 the
        // attention page.
        titles.add(getResources().getString(R.string.resume_duty));
        titles.add(getResources().getString(R.string.hunter));
        // Gives a limit of 1 with two fragments, which keeps the page that isn't shown alive as
        // well.
        mViewpager.setOffscreenPageLimit(fragments.size() - 1);
        viewPagerAdapter.setTitles(titles);
        mTabTitle.setupWithViewPager(mViewpager);
        initTabLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page currently shown gets the result; the other fragment never sees it.
        if (fragments != null && fragments.size() != 0 && viewPagerAdapter != null) {
            Fragment fragment = getOccupantFragment();
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取当前页面的Fragment
     */
    private Fragment getOccupantFragment() {
        // Brackets instantiateItem with startUpdate and finishUpdate, as the PagerAdapter contract
        // requires around item calls.
        int position = mViewpager.getCurrentItem();
        // Returns the instance the pager actually shows, including one restored after recreation.
        viewPagerAdapter.startUpdate(mViewpager);
        Fragment fragment = (Fragment) viewPagerAdapter.instantiateItem(mViewpager, position);
        viewPagerAdapter.finishUpdate(mViewpager);
        return fragment;
    }

    private void initTabLayout() {
        // Each tab gets the custom title layout; the tab matching the pager's current item starts
        // blue with its cursor shown, and the others start dark with no cursor.
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabTitle.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.collect_or_attention_tab_title_layout);
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text_view);
                View cursor = tab.getCustomView().findViewById(R.id.cursor);
                tv.setText(titles.get(i));
                if (i == mViewpager.getCurrentItem()) {
                    tv.setSelected(true);
                    tv.setTextColor(getResources().getColor(R.color.color_2d7eff));
                    cursor.setVisibility(View.VISIBLE);
                } else {
                    tv.setSelected(false);
                    tv.setTextColor(getResources().getColor(R.color.black_333333));
                    cursor.setVisibility(View.GONE);
                }
            }
        }
        mTabTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text_view);
                    View cursor = tab.getCustomView().findViewById(R.id.cursor);
                    tv.setTextColor(getResources().getColor(R.color.color_2d7eff));
                    tv.setSelected(true);
                    tv.invalidate();
                    cursor.setVisibility(View.VISIBLE);

                    // Keeps the pager in step when a tab is picked directly; onTabUnselected
                    // reverses the styling of the tab that loses focus.
                    mViewpager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text_view);
                View cursor = tab.getCustomView().findViewById(R.id.cursor);
                tv.setSelected(false);
                tv.setTextColor(getResources().getColor(R.color.black_333333));
                tv.invalidate();
                cursor.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

}
