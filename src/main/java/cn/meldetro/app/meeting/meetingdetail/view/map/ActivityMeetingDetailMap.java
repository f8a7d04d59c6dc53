/*
 * Shows the meeting passed in the "meeting" extra on a map view. The camera is centred on the
 * meeting at zoom 15, and a marker titled with its address is added with its info window open. The
 * MapView needs the activity's lifecycle passed to it, so onCreate, onResume, onPause,
 * onSaveInstanceState and onDestroy each forward their call.
 */
package cn.meldetro.app.meeting.meetingdetail.view.map;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.RtMeeting;
import cn.meldetro.module.widget.CommonTopView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 会议地点：在地图上标出"meeting"的经纬度，标记的标题是会议地址。
 */
public class ActivityMeetingDetailMap extends MCBaseActivity {
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail_map);
        // mMapView is assigned in initViews, so this line relies on initViews having run by this
        // point.
        mMapView.onCreate(savedInstanceState);
        RtMeeting.Meeting meeting = (RtMeeting.Meeting) getIntent().getSerializableExtra("meeting");
        // Without the extra, the map keeps its default view and shows no marker.
        if (meeting != null) {
            AMap aMap = mMapView.getMap();
            LatLng place = new LatLng(meeting.latitude, meeting.longitude);
            // Moves the camera at once rather than animating, to zoom level 15.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
            // showInfoWindow opens the title bubble without the user tapping the marker.
            aMap.addMarker(new MarkerOptions().position(place).title(meeting.meetaddress)).showInfoWindow();
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        CommonTopView topView = (CommonTopView) findViewById(R.id.meeting_map_title);
        topView.setTitle(R.string.meeting_map_title);
        topView.setGoBackVisible(true);
        mMapView = (MapView) findViewById(R.id.meeting_map_view);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
