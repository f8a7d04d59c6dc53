// Stand-in for the old AMap 2D SDK's MapActivity: the activity that hosts a MapView.
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
