/*
 * Displays one image in a PhotoViewPager. The address comes from the url intent extra, as set by
 * MyCenterActivity.showBigCardPic, and is handed straight to the adapter. Only the back button is
 * wired.
 */
package cn.meldetro.app.simple.record;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.record.photo.CheckPhotoAdapter;
import cn.meldetro.app.simple.record.photo.PhotoViewPager;

/**
 * 查看大图：显示 url 所指的图片，长按可保存
 */
public class CheckPhotoActivity extends MCBaseActivity implements View.OnClickListener {
	private PhotoViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_photo);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		mPager = (PhotoViewPager) findViewById(R.id.check_photo_pager);
	}

	@Override
	public void initData() {
		// A missing extra reaches the adapter as null.
		mPager.setAdapter(new CheckPhotoAdapter(this, getIntent().getStringExtra("url")));
	}

	@Override
	public void onClick(View v) {
		// Any click here comes from the back button.
		finish();
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
