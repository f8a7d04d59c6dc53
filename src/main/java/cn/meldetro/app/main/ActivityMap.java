/*
 * Shows the cards that carry coordinates as clustered markers on an AMap map, with an info window
 * that names the card or cards behind a marker and opens their details on tap. onCreate builds the
 * map, and setUpMap registers the activity as its marker, info window, camera, click, touch and
 * location listener, then calls addMarkers to fill markerOptionsList, latLngs and mAllNameAndId.
 * Reclustering is done by resetMarks, run through timeHandler message 0 whenever the camera is
 * framed or settles at a new zoom or target. infoContents records the ids it shows in mAllid,
 * which onInfoWindowClick reads later, so the window must be built before its click is handled.
 */
package cn.meldetro.app.main;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.main.widget.MyMarkerCluster;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.logutil.LogUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivityMap extends MCBaseActivity implements AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,
        AMap.OnMapLoadedListener, AMap.OnMapClickListener, View.OnClickListener,AMap.InfoWindowAdapter,AMap.OnCameraChangeListener
        ,AMap.OnMapTouchListener,AMapLocationListener, LocationSource, EasyPermissions.PermissionCallbacks {
    /**
     * Receives the map lifecycle calls forwarded from this activity's onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy.
     */
    MapView mMapView = null;
    private AMap aMap;
    /**
     * Card positions gathered by addMarkers; their count decides framing: more than one is fitted
     * in onMapLoaded, exactly one is fitted together with the user's location in
     * onLocationChanged.
     */
    private List<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Screen size in pixels, measured once in onCreate and used by resetMarks as the visible area.
     */
    private int width;
    private int height;
    private ProgressBar progressBar;
    /**
     * Camera target seen at the last settle, compared in onCameraChangeFinish to detect a pan.
     */
    private LatLng lastTarget;
    /**
     * Marker last clicked, whose info window a plain map click hides.
     */
    private Marker currentMarker;

    /**
     * One option per card, titled with the card id and carrying the company name as snippet; the
     * full set resetMarks clusters from.
     */
    private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();
    private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<>();
    /**
     * Card id to card lookup used by infoContents; a repeated id keeps only the last card put.
     */
    public Map<String, ModCard> mAllNameAndId = new HashMap<>();
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMapLocation amapLocation;
    /**
     * Ids shown in the most recent info window, filled by infoContents and read by
     * onInfoWindowClick.
     */
    private ArrayList<String> mAllid=new ArrayList<>();
    private float lastZoom;
    /**
     * Codes handed to permissionUtil for every location permission check and request in this
     * screen.
     */
    int[] locationCodes = {5, 6};

    /**
     * All setup is done in onCreate, so this base-class hook is left empty.
     */
    @Override
    public void initData() {

    }

    /**
     * Request code used for both the single-card and the same-address screens; an OK result
     * reloads the markers.
     */
    public static final int REQUEST_CARD_DETAIL = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.earth).setVisibility(View.INVISIBLE);

        // Measured once here; rotating or resizing is not re-measured, so resetMarks keeps these
        // bounds.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        mMapView = (MapView) findViewById(R.id.map);
        // The map view gets onCreate with the saved state before getMap is asked for its map.
        mMapView.onCreate(savedInstanceState);

        // aMap is null only on the first pass in this instance, so listeners and markers are set
        // up once.
        if (null == aMap) {
            aMap = mMapView.getMap();
            setUpMap();//集合marker

        }
        progressBar = (ProgressBar) findViewById(R.id.meet_map_loading);

        mMapView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Rebuilds the marker options and the id map from the cards that have a position; it draws
     * nothing, a later resetMarks does.
     */
    private void addMarkers() {
        markerOptionsList.clear();
        mAllNameAndId.clear();
        List<ModCard> cardsHavePos = getCardsHavePos();

        for (ModCard card : cardsHavePos) {
            LatLng latlng = new LatLng(card.latitude, card.longitude);
            latLngs.add(latlng);
            MarkerOptions markerOption = new MarkerOptions();
            mAllNameAndId.put(card.cid,card);
            markerOption.position(latlng).title(card.cid).snippet(card.coname);
            markerOptionsList.add(markerOption);
        }
    }




    /**
     * Greedy clustering of the on-screen markers: each marker joins the first existing cluster
     * whose bounds contain it, else it starts a new one. Example: A, B and C on screen, B inside
     * A's cluster bounds, C outside: A seeds cluster 1, B joins it, C seeds cluster 2, and two
     * markers are drawn.
     */
    private void resetMarks() {

        Projection projection = aMap.getProjection();
        markerOptionsListInView.clear();
        for (MarkerOptions markerOption : markerOptionsList) {
            Point point = projection.toScreenLocation(markerOption.getPosition());
            //1.得到当前屏幕内所有的点//不在可视范围内的不参与聚类
            if (point.x >= 0 && point.y >= 0 && point.x <= width && point.y <= height) {
                markerOptionsListInView.add(markerOption);
            }
        }
        //2.开始聚合
        ArrayList<MyMarkerCluster> clustersList = new ArrayList<>();
        for (MarkerOptions option : markerOptionsListInView) {
            if (clustersList.size() == 0) {
                clustersList.add(new MyMarkerCluster(this, option, projection, 70));
                continue;
            }

            boolean isAdded = false;
            // Only the first containing cluster is taken, so the order of markerOptionsList can
            // change how markers group.
            for (MyMarkerCluster cluster : clustersList) {
                if (cluster.getBounds().contains(option.getPosition())) {
                    cluster.addMarker(option);
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                clustersList.add(new MyMarkerCluster(this, option, projection, 70));
            }
        }

        //3.清除原有marks
        aMap.clear(true);
        //4.返回聚合后的marks
        for (MyMarkerCluster cluster : clustersList) {
            // Position and icon are set on the cluster before its options are read and added to
            // the map.
            cluster.setpositionAndIcon();
            aMap.addMarker(cluster.getOptions());
        }
    }



    private void setUpMap() {
        aMap.setOnMapLoadedListener(this);// 设置载入监听
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapTouchListener(this);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // Default zoom of 13, used until onMapLoaded or onLocationChanged fits the camera to the
        // cards.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));//设置默认放大倍数

        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);  // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // Enabling my-location with this activity as the location source makes the map call
        // activate, which starts the location client.
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，设为false表示隐藏定位蓝点并不进行定位，默认是false。

        addMarkers();
    }

    /**
     * Selects the " all " tag and refreshes uidata, then keeps only cards with a nonzero longitude
     * whose fields equal "100"; latitude is not checked.
     */
    private List<ModCard> getCardsHavePos() {
        mcApp.uidata.setSelectedTag(mcApp.localDB.uiFindTagById(" all "));
        mcApp.uidata.updateData();
        List<ModCard> allcards = mcApp.uidata.getCards();

        ArrayList<ModCard> cards=new ArrayList<>(allcards.size());
        for (ModCard card:allcards){
            // A null longitude is written back as 0.0 on the card itself, which the next check
            // then drops.
            if(card.longitude==null)card.longitude=0.0;
            if(card.longitude!=0&&card.fields.equals("100")){
                cards.add(card);
            }
        }
        return cards;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) finish();
    }

    /**
     * Builds the whole custom window for a marker. The text width limit is screen width minus the
     * image view width minus 72dp; e.g. on a 1080 px screen at density 3 with an image width of 0,
     * 1080 - 0 - 216 = 864 px.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.maptable_popview,null);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        TextView name_tv = (TextView) view.findViewById(R.id.maptable_name_tv);
        TextView coname_tv = (TextView) view.findViewById(R.id.maptable_coname_tv);
        ImageView imageView = (ImageView) view.findViewById( R.id.map_pop_image );
        int imageWidth = screenWidth - imageView.getWidth() - AppUtil.dip2px(this, 72f );
        coname_tv.setMaxWidth(imageWidth);
        name_tv.setMaxWidth(imageWidth);
        // Text wider than the limit gets no right padding; shorter text gets 12dp of right
        // padding.
        if( infoContents(marker,coname_tv,name_tv,imageWidth  )){
            coname_tv.setPadding(0,0,0,0);
            name_tv.setPadding(0,0,0,0);
        }else{
            coname_tv.setPadding(0,0,AppUtil.dip2px(this, 12f),0);
            name_tv.setPadding(0,0,AppUtil.dip2px(this, 12f),0);
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    /**
     * Fills the two text views for a marker, stores the ids it shows in mAllid, and returns true
     * when the measured text is wider than the given limit.
     */
    private boolean infoContents(Marker marker,TextView coname_tv,TextView name_tv,int screenWidth){
        Comparator<ModCard> comparator = new Comparator<ModCard>() {
            @Override
            public int compare(ModCard p1, ModCard p2) {
                return p1._namepy.compareTo(p2._namepy);
            }
        };
        mAllid.clear();
        // A comma in the snippet marks a clustered marker whose snippet lists card ids, unless the
        // title is itself a card id; otherwise the title is taken as the single card id.
        if (marker.getSnippet().contains(",") && !mAllNameAndId.containsKey(marker.getTitle())){
            StringBuilder sb = new StringBuilder();
            String[] strings = marker.getSnippet().split(",");
            List<ModCard> modCards = new ArrayList<>();
            for (int i = 0 ; i < strings.length ; i++){
                // Every comma-separated part of the snippet is looked up as a card id in
                // mAllNameAndId.
                String name = mAllNameAndId.get(strings[i]).name;
                modCards.add(mAllNameAndId.get(strings[i]));
                mAllid.add(strings[i]);
            }
            // Names are ordered by each card's _namepy value before joining.
            Collections.sort(modCards, comparator);
            for (int i = 0; i < modCards.size(); i++) {
                sb.append(modCards.get(i).name);
                // strings.length equals modCards.size because one card is added per snippet part,
                // so no separator follows the last name; parts are joined with a full-width comma.
                if (i != strings.length-1) {
                    sb.append("，");
                }
            }
            name_tv.setText(marker.getTitle());
            coname_tv.setText(sb.toString());
            // The joined names are measured with both views' paints, and either one exceeding the
            // limit gives true.
            float length = name_tv.getPaint().measureText(sb.toString());
            float length2 = coname_tv.getPaint().measureText(sb.toString());
            if( ( length > screenWidth ) || ( length2 > screenWidth) ){
                return true;
            }
        }else {
            // With an empty title the name view stays blank and mAllid stays empty, so tapping the
            // window does nothing.
            if (!TextUtils.isEmpty(marker.getTitle())){
                name_tv.setText(mAllNameAndId.get(marker.getTitle()).name);
                mAllid.add(marker.getTitle());
            }
            coname_tv.setText(marker.getSnippet());
            float length = coname_tv.getPaint().measureText(marker.getSnippet());
            float length2 = name_tv.getPaint().measureText(marker.getSnippet());
            if( (length > screenWidth) || (length2 > screenWidth) ){
                return true;
            }
        }
        return false;
    }



    /**
     * One stored id opens that card's detail; more than one opens the same-address list, passing
     * the ids under "list_id".
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if (mAllid.size() == 1){
            if (!TextUtils.isEmpty(mAllid.get(0))) {
                ActivityCardInfo.toOneCardDetailForResult(this, mAllid.get(0), REQUEST_CARD_DETAIL);
            }
        }
        else if (mAllid.size() > 1){

            Intent intent = new Intent(this,ActivitySameAddressContact.class);
            intent.putExtra("list_id",mAllid);
            startActivityForResult(intent,REQUEST_CARD_DETAIL);

        }
    }

    /**
     * An OK result from either detail screen reloads the markers and reclusters; request code
     * 16061 restarts location if permissionUtil now reports the location permissions granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CARD_DETAIL && resultCode == RESULT_OK){
            addMarkers();
            timeHandler.sendEmptyMessage(0);
        }else if (requestCode == 16061){
            if (permissionUtil.checkPermission(mcApp,locationCodes)){
                if (mlocationClient != null){
                    mlocationClient.startLocation();
                }
            }
        }
    }

    /**
     * With two or more cards the camera fits them all with 10 px padding and reclusters; lastZoom
     * is stored so the settle that follows is not treated as a zoom change. With zero cards the
     * default zoom stays.
     */
    @Override
    public void onMapLoaded() {
        if(latLngs.size()>1){
            LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
            for (LatLng latLng:latLngs){
                latLngBounds.include(latLng);
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(),10));
            timeHandler.sendEmptyMessage(0);

            CameraPosition nowCameraPosition = aMap.getCameraPosition();
            lastZoom = nowCameraPosition.zoom;
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    /**
     * Returning true skips the map's own marker click handling. Recording the new target as
     * lastTarget means the centring pan does not trigger a recluster in onCameraChangeFinish.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        currentMarker = marker;
        if(marker!=null&&!marker.isInfoWindowShown()){
            marker.showInfoWindow();

            CameraUpdate markPosition = CameraUpdateFactory.changeLatLng(marker.getPosition());
            aMap.moveCamera(markPosition);
            lastTarget = aMap.getCameraPosition().target;

        }
        return true;
    }

    /**
     * Created on the main thread, so posting message 0 runs resetMarks there after the current
     * callback returns, once the camera move has been applied.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0)
                resetMarks();
        }
    };

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * A zoom change takes precedence and returns without updating lastTarget; otherwise a moved
     * target reclusters. Example: zoom 13 to 14 reclusters and sets lastZoom 14; a later pan at 14
     * fails the zoom test, differs in target, and reclusters again.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        CameraPosition nowCameraPosition = aMap.getCameraPosition();
        float nowZoom = nowCameraPosition.zoom;
        if (nowZoom != lastZoom){
            timeHandler.sendEmptyMessage(0);
            lastZoom = nowZoom;
            LogUtil.print("nowZoom changed : " + nowZoom);
            return;
        }
        if (lastTarget == null || lastTarget.longitude != cameraPosition.target.longitude
                || lastTarget.latitude != cameraPosition.target.latitude) {
            timeHandler.sendEmptyMessage(0);
            lastTarget = cameraPosition.target;
            LogUtil.print("target changed : " + "lastTarget.latitude" + " : " + lastTarget.latitude
                    + " " + "lastTarget.longitude" + " : " + lastTarget.longitude);
        }
    }



    /**
     * Hides only the window of the last clicked marker.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (currentMarker != null){
            currentMarker.hideInfoWindow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Stops and destroys the location client after the map view is destroyed.
        deactivate();


    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时必须调用mMapView. onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Acts only while the map has a listener attached, between activate and deactivate. An error
     * code of 0 means a fix was obtained; any other code requests the location permissions and
     * shows a failure toast.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (mListener != null && amapLocation != null) {
                if (amapLocation != null
                        && amapLocation.getErrorCode() == 0) {
                    this.amapLocation = amapLocation;
                    LatLng mylocation = new LatLng(
                            amapLocation.getLatitude(),
                            amapLocation.getLongitude());
                    // With exactly one card, the camera fits that card and the user's position
                    // together, since onMapLoaded only fits two or more.
                    if (latLngs.size()==1) {
                        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
                        latLngBounds.include(mylocation);
                        for (LatLng latLng : latLngs) {
                            latLngBounds.include(latLng);
                        }
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                                latLngBounds.build(), 10));
                        timeHandler.sendEmptyMessage(0);

                        CameraPosition nowCameraPosition = aMap.getCameraPosition();
                        lastZoom = nowCameraPosition.zoom;
                    }
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                } else {
                    checkPermission();

                    Toast.makeText(this, R.string.location_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The client is created only when none exists, set to a single high-accuracy fix, and started
     * at once; after that fix it runs again only when a permission grant or result restarts it.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(
                    getApplicationContext());
            //设置定位回调监听
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为单次定位
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();

        }
    }

    /**
     * Nulling the client makes the next activate build a fresh one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mlocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        mlocationClient = null;
    }


    /**
     * Asks permissionUtil to check the location permissions and request any that are missing,
     * supplying the explanation and button texts.
     */
    private void checkPermission(){
        permissionUtil.checkAndRequestPermission(this,locationCodes,
                getResources().getString(R.string.permission_map_location),getResources().getString(R.string.permission_go_accredit),
                getResources().getString(R.string.permission_not_use));
    }


    /**
     * Restarts the existing client once the location permissions are granted; no client exists if
     * the map never activated.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == permissionUtil.getRequestCode(locationCodes)){
            //定位
            if(mlocationClient!=null)
                mlocationClient.startLocation();
        }
    }
    /**
     * Shows the settings dialog only when the permissions are still missing and at least one was
     * permanently denied.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (!permissionUtil.checkPermission(mcApp,locationCodes)){
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                permissionUtil.showPermanentlyDialog(this, getResources().getString(R.string.permission_map_location));
            }
        }
    }


    /**
     * Returns null, so no view model is used by this screen.
     */
    @Override
    protected ViewModel initViewModel() {
        return null;
    }
    @Override
    public void initViews() {

    }
}
