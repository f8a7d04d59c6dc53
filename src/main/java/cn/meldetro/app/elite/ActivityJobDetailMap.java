/*
 * Shows one job's location on an AMap map. onCreate takes the ModJob placed in the intent by
 * gotoActivityJobDetailMap, sets up the map and a GeocodeSearch, and geocodes the job's address
 * once location permission is held. onGeocodeSearched writes the found coordinates back into
 * modJob, reveals the map, hides the spinner, centres the camera and drops a marker. Later
 * permission results, from the EasyPermissions callbacks or from onActivityResult, either restart
 * the geocode or reveal the map with a message. Lifecycle calls are forwarded to the MapView, and
 * the earth button hands the address to an outside map app.
 */
package cn.meldetro.app.elite;

import android.app.Activity;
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
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.map.GaoDeMapApi;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.framework.utils.AppUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivityJobDetailMap extends MCBaseActivity implements 
AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, View.OnClickListener,
AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener, EasyPermissions.PermissionCallbacks {

	/**
	 * Obtained lazily from mMapView in onCreate or onResume; every camera and marker call goes
	 * through it.
	 */
	private AMap aMap;
	MapView mMapView = null;
	private ModJob modJob = new ModJob();
	private ProgressBar progressBar;
	GaoDeMapApi mapApi = null;
	
    /**
     * Created in onCreate with this activity as listener, so geocode answers arrive in
     * onGeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;
    private GeocodeQuery query;
    /**
     * Last geocoded point; on a failed or empty search it is set to LatLonPoint(100.0, 0.0)
     * without touching modJob.
     */
    LatLonPoint pt;

	/**
	 * Permission codes given to permissionUtil both when first asking in onCreate and when
	 * rechecking in onActivityResult.
	 */
	int[] locationCodes = new int[]{5, 6};

	/**
	 * Puts the job in the "job" extra that onCreate reads back with getSerializableExtra.
	 */
	public static void gotoActivityJobDetailMap(Activity activity, ModJob job){
		Intent intent = new Intent();
		intent.putExtra("job", job);
		intent.setClass(activity, ActivityJobDetailMap.class);
		activity.startActivity(intent);
	}
	
	@Override
	public void initViews() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		findViewById(R.id.back).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate with the saved state before getMap is used below.
		mMapView.onCreate(savedInstanceState);
		progressBar = (ProgressBar)findViewById(R.id.meet_map_loading);
		Serializable object = getIntent().getSerializableExtra("job");
		// Reference comparison against the default instance, so setup runs whenever the extra is a
		// different object, replacing the default ModJob.
		if(modJob != object){
			modJob = (ModJob) object;
			
			findViewById(R.id.earth).setOnClickListener(this);
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
	
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);

			if (aMap == null) {
				aMap = mMapView.getMap();
				setUpMap();
			}
			
			((TextView)findViewById(R.id.cardmap_topname)).setText(modJob.companyname);
			// Only asks to geocode when permission is already granted; otherwise the request goes
			// on and onPermissionsGranted or onActivityResult resumes the flow.
			if(permissionUtil.checkAndRequestPermission(this,this.locationCodes, getResources().getString(R.string.permission_location), getResources().getString(R.string.permission_go_accredit), getResources().getString(R.string.permission_not_use))){
				getLatlonAsyn(modJob.address);
			}
		}
	}

	
	 /**
	 * 根据地址异步查询经纬度
      * @param address
	 */
    public void getLatlonAsyn(String address) {
        // The first call builds the query with an empty city; later calls reuse it and only swap
        // the location name.
        if (query == null) {
            query = new GeocodeQuery(address, "");
        } else {
            query.setLocationName(address);
        }
        
        // Asynchronous: the answer comes back later in onGeocodeSearched, not as a return value.
        geocoderSearch.getFromLocationNameAsyn(query);
    }
    
	/**
	 * Tries a geo: URI with the address as the query; if no app accepts it the exception falls
	 * back to opening an online map page for the stored lat and lon.
	 */
	private void doMap(){
		try{
			String uri = "geo:0,0?q="+modJob.address;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}catch(Exception e){
			//在线gerMap
			String gerMapUrl = "http://ditu.google.cn/maps?&mrt=loc&q="+modJob.lat+","+modJob.lon+"&language=zh_CN";
		    Uri uri = Uri.parse(gerMapUrl);
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    startActivity(intent);
		 }
	}

	  /** 
      * 检查手机上是否安装了指定的软件 
      * @param context 
      * @param packageName 
      * @return 
      */  
  private boolean isAvilible(Context context, String packageName) {  
      //获取packagemanager  
      final PackageManager packageManager = context.getPackageManager();  
      //获取所有已安装程序的包信息  
      List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);  
      //用于存储所有已安装程序的包名  
      List<String> packageNames = new ArrayList<String>();  
      //从pinfo中将包名字逐一取出，压入pName list中  
      if(installedPackages != null){  
          // When the package manager returns null the list stays empty, so the method answers
          // false.
          for(int i = 0; i < installedPackages.size(); i++){  
              String packName = installedPackages.get(i).packageName;  
              packageNames.add(packName);  
          }  
      }  
      //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE  
      return packageNames.contains(packageName);  
  } 
	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		// Called again on every onResume, so listeners are re-registered and zoom reset to 13 each
		// time.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		if(modJob.lat==0.0){
			modJob.lat = 0.0;
		}
		if(modJob.lon==0.0){
			modJob.lon = 0.0;
		}
		// Zooms far out when either coordinate is zero; e.g. lat 0.0, lon 116.0 gives !(false &&
		// true) = true, so zoom 2.
		if(!(modJob.lat!=0.0&&modJob.lon!=0.0)){
			aMap.moveCamera(CameraUpdateFactory.zoomTo(2));
		}
	}

	// 对marker标注点点击响应事件
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Returning false leaves the map's own marker-click handling in place.
		return false;
	}

	@Override
	public void onMapLoaded() {
	    // Uses whatever modJob holds when loading ends, which may be the intent's coordinates
	    // before the geocode answer arrives; onGeocodeSearched adds its own marker too.
	    LatLng home = new LatLng(modJob.lat, modJob.lon);
	    aMap.moveCamera(CameraUpdateFactory.changeLatLng(home));
	    aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
	    MarkerOptions markerOptions = new MarkerOptions();
	    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.maptable_location_linkman)).position(home);
	    aMap.addMarker(markerOptions);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.back) {
			finish();
		} else if (vId == R.id.earth) {
			doMap();
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Supplying a whole view here is what the map shows as the info window, so getInfoContents
		// can return null.
		View view = this.getLayoutInflater().inflate(R.layout.maptable_popview, null);
        infoContents(marker,view);
        return view;
	}
	
    /**
     * 自定义infowinfow
     */
    private void infoContents(final Marker marker, View view) {
        TextView mapTableName = (TextView) view.findViewById(R.id.maptable_name_tv);
        TextView mapTableCoName = (TextView) view.findViewById(R.id.maptable_coname_tv);
        ImageView mapCardImage = (ImageView) view.findViewById(R.id.map_pop_image);
        // The image slot is always hidden; only the two text lines are shown.
        mapCardImage.setVisibility(View.GONE);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Caps both lines at screen width minus AppUtil.dip2px(this, 60) so the window fits the
        // screen.
        mapTableName.setMaxWidth(width - AppUtil.dip2px(this,60));
        mapTableCoName.setMaxWidth(width - AppUtil.dip2px(this,60));
        // Text comes from the marker's title and snippet.
        mapTableName.setText(marker.getTitle());
        mapTableCoName.setText(marker.getSnippet());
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
		// getMap may still be null here; the second check leaves setUpMap uncalled until a map
		// exists.
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		if (aMap == null) {
			return;
		}
		setUpMap();
	}
	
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


	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// The map and spinner swap whatever the result, so the screen never stays on the loading
		// state.
		mMapView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// 1000 is the only code treated as success; any other code just sets pt and skips the
		// camera move.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {

				// Only the first match is used. If it is null, modJob becomes lon 0.0, lat 100.0.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				if(address != null){

					pt = address.getLatLonPoint();
					modJob.lon = pt.getLongitude();
					modJob.lat = pt.getLatitude();
				}else{
					modJob.lon = 0.0;
					modJob.lat = 100.0;
				}
			}else{
				//LatLonPoint(纬度，经度)
				pt = new LatLonPoint(100.0,0.0);
			}
		    // Also reached when the list is empty, in which case modJob keeps its earlier
		    // coordinates and the marker goes there.
		    LatLng home = new LatLng(modJob.lat, modJob.lon);
		    aMap.moveCamera(CameraUpdateFactory.changeLatLng(home));
		    aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		    MarkerOptions markerOptions = new MarkerOptions();
		    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.maptable_location_linkman)).position(home);
		    aMap.addMarker(markerOptions);
		}else{
			pt = new LatLonPoint(100.0,0.0);
		}

		// Checked after every result, so a toast explains a failed lookup caused by no network.
		if(!UsefulApi.isNetAvailable(this)){
			showShortToast("网络连接失败");
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Permission just granted: start the geocode that onCreate could not.
		getLatlonAsyn(modJob.address);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// 如果有权限被拒绝，判断是否勾选了不再提醒。是，弹窗请用户去手动设置
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
		{
			// Both branches reveal the map, since no geocode will follow to do it.
			mMapView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			permissionUtil.showPermanentlyDialog(this, "需要定位权限");
		} else
		{
			mMapView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			showShortToast("定位失败");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No braces: the if/else below is the whole body of this check, so a line inserted here
		// would change what is conditional.
		if (requestCode == 16061)

			if(permissionUtil.checkPermission(mcApp, locationCodes)){
				getLatlonAsyn(modJob.address);
			}else{
				mMapView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				showShortToast("定位失败");
			}
	}
}
