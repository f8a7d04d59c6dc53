/*
 * Sorts contacts by distance from the device through a sequence of steps: get the current
 * location, wait for address geocoding to finish, then give every card a distance. The step is
 * kept in setting2.sortStep, and each transition sets it and calls sub_nextStep again. The
 * location listener and the AddressAnalysis listener move the run forward from their own
 * callbacks. Progress goes to AnalysisBack on the main thread as the step plus counts of done and
 * total cards. Losing the network sends the run to STEP_FAILURE, and both end steps release the
 * location client and the listeners.
 */
package cn.meldetro.ctrl.map;

import android.location.Location;
import android.os.Handler;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.module.logutil.LogUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import java.util.List;

public class PositionUtil implements DefineFace
{
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built this object.
	 */
	Handler m_handler = null;
	public AMapLocationClient mLocationClient;
	AMapLocationListener locationListener = null;//定位监听
	MCApplication m_context;
	double m_lon;
	double m_lat;
	/**
	 * Cards left to geocode when the run started; progress is m_all minus restNum, so 10 minus 4
	 * remaining gives 6 done.
	 */
	int m_all;
	AnalysisBack m_back;
	public PositionUtil(MCApplication context, AnalysisBack back)
	{
		// Construction starts the run at once: the shared step is reset to STEP_LOCATING and the
		// first step runs.
		m_context = context;
		m_back = back;
		
		m_handler = new Handler();
		m_context.setting2.sortStep = STEP_LOCATING;
		m_lon = 0;
		m_lat = 0;
		
		m_all = 0;
		sub_nextStep();
	}
	
	public int getStep()
	{
		return m_context.setting2.sortStep;
	}
	
	public void close()
	{
		// Stops location and removes the AddressAnalysis listener; clearing m_back and m_handler
		// discards later progress reports.
		localEnd();
		
		m_context.addressAnalysis.unregisterListener();
		m_back = null;
		m_handler = null;
	}
	
	private void sub_nextStep()
	{
		// Checked on every step, so losing the network at any point ends the run as a failure.
		if (UsefulApi.isNetAvailable(m_context) == false)		
			m_context.setting2.sortStep = STEP_FAILURE;
		
		sub_show();
		switch (m_context.setting2.sortStep)
		{
		case STEP_LOCATING:
			// analysisAll builds the card list when none exists, so restNum right after it gives
			// the total this run waits for.
			m_context.addressAnalysis.analysisAll();
			m_all = m_context.addressAnalysis.restNum();
			localBegan();
			break;
		case STEP_QUEUEUP:
			// With nothing left to geocode, the run skips waiting and goes straight to distances.
			if (m_context.addressAnalysis.restNum() == 0)
			{
				m_context.setting2.sortStep = STEP_MAKE_DISTANCE;
				sub_nextStep();
			}
			else
			{
				// Called by the worker thread after each card; moves on when the count reaches 0.
				// It is run once more after registering, in case the worker took the last card
				// before the listener was in place; the step check lets only one call move on.
				Runnable onCard = new Runnable() 
				{
					@Override
					public synchronized void run()
					{
						if (m_context.addressAnalysis.restNum() == 0 && m_context.setting2.sortStep == STEP_QUEUEUP)
						{
							m_context.addressAnalysis.unregisterListener();
							m_context.setting2.sortStep = STEP_MAKE_DISTANCE;
							sub_nextStep();
						}
						else
							sub_show();
					}
				};
				m_context.addressAnalysis.registerListener(onCard);
				onCard.run();
			}				
			break;
		case STEP_MAKE_DISTANCE:
			// A coordinate of exactly 0 counts as having no location, and the run fails.
			if (m_lon != 0 && m_lat != 0)
			{
				ModTag tagall = m_context.localDB.uiFindTagById(" all ");
				List<ModCard> listAll = m_context.localDB.uiGetCards(2, tagall);	
				
				for (ModCard c : listAll)
				{
					// Cards with no position (longitude 0, as after a failed lookup, which leaves
					// latitude 100) sort last.
					if (c.longitude == null || c.longitude == 0 || c.latitude == null || c.latitude > 90)
						c._search.dist = Double.MAX_VALUE;
					else
						c._search.dist = sub_getDistance(m_lat, m_lon, c.latitude, c.longitude);
				}
				m_context.setting2.sortStep = STEP_FINISH;
				sub_nextStep();
			}
			else
			{
				m_context.setting2.sortStep = STEP_FAILURE;
				sub_nextStep();
			}
			break;
		case STEP_FINISH:
			close();
			LogUtil.print(getClass().getSimpleName(), "按距离排序成功");
			break;
		case STEP_FAILURE:
			close();
			LogUtil.print(getClass().getSimpleName(), "按距离排序失败");
			break;
		}
	}
	
	/**
	 * Returns the distance in meters that Location.distanceBetween writes into the first slot of
	 * results.
	 */
	private static double sub_getDistance(double lat0, double lon0, double lat1, double lon1)
	{
		float[] results = new float[1];
		Location.distanceBetween(lat0, lon0, lat1, lon1, results);
		return results[0];
	}
	
	private void sub_show()
	{
		// Reports directly on the main thread. From another thread it posts through m_handler and
		// captures m_back, so a later close does not null the callback inside the posted Runnable.
		if (Thread.currentThread().getName().equals("main"))
		{
			if (m_back != null)
				m_back.onAnalysisBack(m_context.setting2.sortStep, m_all - m_context.addressAnalysis.restNum(), m_all);
		}
		else
		{
			if (m_handler != null)
			{
				if (m_back != null)
				{
					final AnalysisBack back = m_back;
					m_handler.post(new Runnable() 
					{
						@Override
						public void run()
						{
							back.onAnalysisBack(m_context.setting2.sortStep, m_all - m_context.addressAnalysis.restNum(), m_all);
						}
					});
				}
			}
		}
	}

	private void localBegan()
	{
		//定位
		if (locationListener == null)
		{
			// Uses the first non-null fix only: localEnd destroys the client before the step
			// advances, so no later fix arrives.
			locationListener = new AMapLocationListener()
			{
	        	@Override
	        	public void onLocationChanged(AMapLocation loc)
	        	{
					if (loc != null)
					{
						m_lon = loc.getLongitude();
						m_lat = loc.getLatitude();
						localEnd();
						m_context.setting2.sortStep = STEP_QUEUEUP;
						sub_nextStep();
					}
	        	}
	        };
		}
		if (mLocationClient == null)
		{
			mLocationClient = new AMapLocationClient(m_context);
		}
		mLocationClient.setLocationListener(locationListener);
		mLocationClient.startLocation();
	}	
	private void localEnd()
	{
		// Tears down only when both objects exist and then nulls them, so a second call, as from
		// close after the location callback, does nothing.
		if (locationListener != null)
		{
			if (mLocationClient != null)
			{
				mLocationClient.unRegisterLocationListener(locationListener);
				mLocationClient.onDestroy();
				locationListener = null;
				mLocationClient = null;
			}
		}
	}
	
	/**
	 * step is a sortStep value, has is the count of cards geocoded so far, and all is the total
	 * taken at the start of the run.
	 */
	public interface AnalysisBack
	{
		public void onAnalysisBack(int step, int has, int all);
	}
}
