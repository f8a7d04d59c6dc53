/*
 * Shows full-screen pictures in a ViewPager. initData turns the serialized picture list into URLs
 * according to "type", builds an adapter that loads each page with Glide, and opens the page given
 * by "pos". The page counter is shown in mIndexTV, which initViews must set before initData runs.
 */
package cn.meldetro.app.meeting.meetingdetail.view.bigpicture;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.MeetPic;
import cn.meldetro.app.meeting.model.UploadPic;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图："detail_urls"中的图片逐页显示，从第"pos"张开始；"type"为1时是会议详情图（UploadPic），2时是会议照片（MeetPic）。
 */
public class BigPictureActivity extends MCBaseActivity {
    private final List<String> urls = new ArrayList<>();
    private TextView mIndexTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_picture);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        mIndexTV = (TextView) findViewById(R.id.big_picture_index_tv);
    }

    @Override
    public void initData() {
        int type = getIntent().getIntExtra("type", 1);
        // The extra may be missing, which leaves the pager empty.
        List<?> pictures = (List<?>) getIntent().getSerializableExtra("detail_urls");
        if (pictures != null) {
            for (Object picture : pictures) {
                // Any type other than 2 is read as UploadPic. An element of the wrong class throws
                // ClassCastException here.
                urls.add(type == 2 ? ((MeetPic) picture).pic : ((UploadPic) picture).url);
            }
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.big_picture_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigPictureActivity.this);
                // Tapping a picture closes the screen.
                imageView.setOnClickListener(v -> finish());
                // On a load failure the placeholder error image is shown.
                Glide.with(BigPictureActivity.this).load(urls.get(position)).error(R.drawable.loadfailed_big_icon).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page that instantiateItem added, so the pager does not keep pages
                // that have left its range.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps pos into range: pos 5 with 3 pictures gives min(5, 2) = 2, and an empty list
        // gives max(0, -1) = 0.
        int pos = Math.max(0, Math.min(getIntent().getIntExtra("pos", 0), urls.size() - 1));
        viewPager.setCurrentItem(pos);
        // Called directly because setCurrentItem(0) on a pager already at page 0 does not fire
        // onPageSelected.
        showIndex(pos);
    }

    private void showIndex(int position) {
        mIndexTV.setText((position + 1) + "/" + urls.size());
    }
}
