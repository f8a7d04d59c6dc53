/*
 * Gets one position fix from the AMap location client. The constructor builds a single-fix client
 * with this object as its listener, and enableMyLocation starts it. onLocationChanged passes
 * longitude then latitude on only for results with error code 0. If the client cannot be built,
 * the exception is printed and every other method does nothing.
 */
package cn.meldetro.app.communicaterecord;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import cn.meldetro.app.MCApplication;

/**
 * 用高德定位取一次当前位置，成功后以(经度, 纬度)回调；定位服务建不起来时不回调
 */
public class SearchingLocation implements AMapLocationListener {

	public interface LocationBack {
		void onLocationBack(double longitude, double latitude);
	}

	private AMapLocationClient client;
	private LocationBack back;

	public SearchingLocation(MCApplication mcApp, LocationBack back) {
		this.back = back;
		try {
			client = new AMapLocationClient(mcApp);
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setOnceLocation(true);
			client.setLocationOption(option);
			client.setLocationListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void enableMyLocation() {
		if (client != null) {
			client.startLocation();
		}
	}

	public void disableMyLocation() {
		if (client != null) {
			client.stopLocation();
		}
	}

	public void close() {
		if (client != null) {
			client.onDestroy();
			// Nulled after destroy so later start, stop or close calls are skipped.
			client = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null && location.getErrorCode() == 0 && back != null) {
			back.onLocationBack(location.getLongitude(), location.getLatitude());
		}
	}
}
