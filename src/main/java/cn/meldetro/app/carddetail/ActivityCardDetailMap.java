/*
 * Shows one card's location on an AMap map, with a marker whose info window carries the card's
 * name and company name. onCreate reads the card from the intent and configures the map through
 * setUpMap. setUpMap replaces missing coordinates with zero and zooms far out when either
 * coordinate is zero. Once the map reports it has loaded, onMapLoaded centres on the coordinates
 * and adds the marker. The earth button hands off to an external map app, and the activity passes
 * its own lifecycle calls on to the MapView.
 */
package cn.meldetro.app.carddetail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.AppUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class ActivityCardDetailMap extends MCBaseActivity implements
		AMap.OnMarkerClickListener, AMap.OnMapLoadedListener,
		View.OnClickListener, AMap.InfoWindowAdapter {
	MapView mMapView = null;
	private AMap aMap;
	private ModCard card;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		findViewById(R.id.back).setOnClickListener(this);

		/* ---------- 高德地图 ---------- */
		/* 获取地图控件引用 */
		mMapView = (MapView) findViewById(R.id.map);
		/* 此方法必须重写 */
		mMapView.onCreate(savedInstanceState);

		Intent i = getIntent();
		Object o = i.getSerializableExtra("card");
		// card is still null at this point, so this branch runs whenever the intent carries a card
		// extra.
		if (o != card) {
			card = (ModCard) o;

			findViewById(R.id.earth).setOnClickListener(this);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			if (aMap == null) {
				/* 初始化地图控制器对象 */
				aMap = mMapView.getMap();
				// Runs after card is assigned, so the zero defaults for missing coordinates are in
				// place before onMapLoaded reads them.
				setUpMap();
			}

			// The title text shows the card's name only when the caller set the isfromcarddetail
			// flag.
			if (getIntent().getExtras().getBoolean("isfromcarddetail")) {
				TextView cardmap_topname = (TextView) findViewById(R.id.cardmap_topname);
				cardmap_topname.setText(card.name);
			}
		}

		progressBar = (ProgressBar) findViewById(R.id.meet_map_loading);
		mMapView.setVisibility(View.VISIBLE);
		// The map is shown and the loading indicator hidden right away, without waiting for
		// onMapLoaded.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 启动地图应用
	 */
	private void doMap() {
		try {
			// 按地址打开地图应用
			String urlString = "geo:0,0?q=" + card.coaddr;
			// If no installed app handles the geo address query, startActivity throws and the
			// catch opens a web map at the card's latitude and longitude instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			startActivity(intent);
		} catch (Exception e) {
			// 使用谷歌地图
			Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("http://ditu.google.cn/maps?" + "&mrt=loc&q="
							+ card.latitude + "," + card.longitude + "&language=zh_CN"));
			startActivity(intent);
		}
	}

	/**
	 * 是否安装地图
	 */
	@SuppressWarnings("unused")
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// 在地图加载完成后执行
		aMap.setOnMapLoadedListener(this);
		// This activity itself supplies the info window view, the marker click handling and the
		// load callback.
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// Without a card, only the listeners and the zoom control setting are applied.
		if (card == null)
			return;
		
		// 经纬度为空时置为0
		if(card.latitude == null){
			card.latitude = 0.0;
		}
		if(card.longitude == null){
			card.longitude = 0.0;
		}
		// The zoom is left alone only when both coordinates are non-zero. For example, a card at
		// latitude 30.5 and longitude 0 still gets the world-level zoom 2 below.
		if(card.latitude.doubleValue() != 0.0 && card.longitude.doubleValue() != 0.0){
			return;
		}
			
		// 没有坐标时缩小显示
		aMap.moveCamera(CameraUpdateFactory.zoomTo(2));
	}

	// 返回与打开地图按钮
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.earth) {
			doMap();
		}
	}

	// 点击mark点时显示信息框
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the click unconsumed, so the map's own default handling runs.
		return false;
	}

	// 自定义信息框
	public View getInfoContents(Marker marker) {
		return null;
	}

	// 自定义信息框
	public View getInfoWindow(Marker marker) {
		// A fresh view is inflated each time a marker's window is requested, and it is filled from
		// that marker's title and snippet.
		View view = getLayoutInflater().inflate(R.layout.maptable_popview, null);
		infoContents(marker, view);
		return view;
	}

	// 显示信息框内容
	private void infoContents(Marker marker, View view) {
		TextView name_tv = (TextView) view.findViewById(R.id.maptable_name_tv);
		TextView coName_tv = (TextView) view
				.findViewById(R.id.maptable_coname_tv);
		ImageView pop_image = (ImageView) view
				.findViewById(R.id.map_pop_image);
		pop_image.setVisibility(View.GONE);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Both text views are capped at the screen width minus AppUtil.dip2px(this, 60), which
		// keeps the text narrower than the screen.
		name_tv.setMaxWidth(screenWidth - AppUtil.dip2px(this, 60));
		coName_tv.setMaxWidth(screenWidth - AppUtil.dip2px(this, 60));
		name_tv.setText(marker.getTitle());
		coName_tv.setText(marker.getSnippet());
	}

	// 地图加载完成后定位到名片坐标并添加标记
	public void onMapLoaded() {
		// This relies on setUpMap having replaced null coordinates. With no card, nothing is placed.
		if (this.card == null)
			return;
		LatLng latlng = new LatLng(this.card.latitude, this.card.longitude);
		// Centres the map first, then sets street-level zoom 13, which replaces the zoom 2 that
		// setUpMap may have applied.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		MarkerOptions options = new MarkerOptions();
		options.title(card.name)
				.snippet(card.coname)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.maptable_location_linkman))
				.position(latlng);
		// The marker is added only here, so calling setUpMap again from onResume does not add more
		// markers.
		aMap.addMarker(options);
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViews() {

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// onResume also runs after onCreate, so on first start setUpMap runs twice and sets the
		// same listeners again.
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		if (aMap == null) {
			// If the map is still unavailable, nothing is configured.
			return;
		}
		setUpMap();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
}
