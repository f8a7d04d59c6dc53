/*
 * Wraps the AMap geocoder: getLatlon turns a place name into its first matching point and reuses
 * one GeocodeQuery by renaming it.
 */
package cn.meldetro.ctrl.map;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.List;

public class GaoDeMapApi
{
    private GeocodeSearch geocoderSearch;
    private GeocodeQuery query;
    public GaoDeMapApi(Context context)
    {
        geocoderSearch = new GeocodeSearch(context);     
    }

    public LatLonPoint getLatlon(String name)
    {
		LatLonPoint la = null;        
        if (query == null)
        {
        	// Created once with an empty city; later calls only change the location name.
        	query = new GeocodeQuery(name, "");
        } else {
        	query.setLocationName(name);
        }
    	try
		{
        	List<GeocodeAddress> lg = geocoderSearch.getFromLocationName(query);
        	if (lg.size() > 0)
        	{
        		la = lg.get(0).getLatLonPoint();
        	} else {
        		// No match yields latitude 100 and longitude 0, which callers read as a failed
        		// lookup because valid latitudes stop at 90.
        		la = new LatLonPoint(100, 0);
        	}
		} catch (AMapException e)
		{
			
		}
        // Null when the geocoder throws an AMapException.
        return la;
    }
}
