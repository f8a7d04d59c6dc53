/*
 * Geocodes the address in coaddr of contact cards into longitude and latitude through the AMap
 * geocoder and writes the results to the local database. A background worker takes cards one at a
 * time from m_list, which is built from LocalDB through FilterModCard. After each card the worker
 * runs the optional m_run listener, so a caller such as PositionUtil can follow progress through
 * restNum. Runs start when eventAssistant reports both downloaded HTTP data and a focused home
 * screen, and they are stopped when home goes back. A failed lookup is stored as longitude 0 and
 * latitude 100, which FilterModCard reads when deciding whether to retry.
 */
package cn.meldetro.ctrl.map;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.logutil.LogUtil;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

public class AddressAnalysis implements DefineFace, Serializable
{
	private static final long serialVersionUID = 1L;

	MCApplication m_context;
	/**
	 * Cards still waiting for a lookup. Null means no list has been built and empty means the last
	 * run finished; the worker removes cards from the end.
	 */
	List<ModCard> m_list = null;
	/**
	 * Created on first use by initGaoApi and reused for every later lookup.
	 */
	GaoDeMapApi mapApi = null;
	/**
	 * Set while a worker is inside its loop, so another ExecuteThread started meanwhile returns at
	 * once.
	 */
	boolean m_isThreadRun = false;
	/**
	 * Set by stopAnalysis and cleared by beginAnalysis; the worker checks it before each card.
	 */
	boolean m_isStop = false;
	/**
	 * Listener run on the worker thread after each card; registerListener replaces it and
	 * unregisterListener clears it.
	 */
	Runnable m_run = null;
	
	public AddressAnalysis(MCApplication context)
	{
		m_context = context;
		// The first two callbacks start a run only if the other condition already holds, so
		// geocoding begins when the later of "download finished" and "home focused" happens; the
		// third callback stops a run.
		m_context.eventAssistant.register(ASSISTANT_HTTP, ASSISTANT_HTTP_DOWNLOADED, new Runnable()
		{
			@Override
			public void run()
			{
				if (m_context.eventAssistant.getStatus(ASSISTANT_HOME) == ASSISTANT_HOME_FOCUS)
					beginAnalysis();
			}
		});
		m_context.eventAssistant.register(ASSISTANT_HOME, ASSISTANT_HOME_FOCUS, new Runnable()
		{
			@Override
			public void run()
			{
				if (m_context.eventAssistant.getStatus(ASSISTANT_HTTP) == ASSISTANT_HTTP_DOWNLOADED)
					beginAnalysis();
			}
		});
		m_context.eventAssistant.register(ASSISTANT_HOME, ASSISTANT_HOME_BACK, new Runnable()
		{
			@Override
			public void run()
			{
				stopAnalysis();
			}
		});
	}
	
	public void unregisterListener()
	{
		registerListener(null);
	}
	
	public void registerListener(Runnable run)
	{
		m_run = run;
	}
		
	//返回还剩多少项未解析
	public int restNum()
	{
		// Returns -1 when no list has been built, which callers can tell apart from an empty,
		// finished list.
		if (m_list != null)
			return m_list.size();
		else
			return -1;
	}
	
	//解析并保存一条联系人地址
	public static void analysisAndSave(final MCApplication context, final ModCard card, final Runnable back, final boolean ismyinfo)
	{
		// Cards not in STEP_FINISH are ignored and back never runs. The lookup runs on a
		// background thread, and back is posted to the main thread only when sub_analysisOne
		// returns true.
		if (card.getState() == STEP_FINISH)
		{
			ThreadOrMain.runThread(new Runnable()
			{	
				@Override
				public void run()
				{
					if (sub_analysisAndSave(context, card, ismyinfo))
					{
						ThreadOrMain.runMain(context.handler, back);
					}
				}
			});
		}	
	}
	
	//解析全部联系人
	public void analysisAll()
	{
		//如果上一次解析完了
		if (m_list != null)
			if (m_list.size() == 0)
				m_list = null;
		
		// A list that still holds cards is left alone, so calling again during a run starts
		// nothing new; only a null list, including an emptied list reset just above, starts a run.
		if (m_list == null)
			beginAnalysis();
	}
	
	//清空列表
	public void clearList()
	{
		// Dropping the list also ends a running worker, because its loop requires a non-null list.
		m_list = null;
		stopAnalysis();
	}
	
	//解析开始，生成列表，等待间接来
	private void beginAnalysis()
	{
		// Clearing the flag lets a run stopped by ASSISTANT_HOME_BACK resume, and an existing list
		// is kept, so the run continues with the cards left.
		m_isStop = false;
		//生成列表
		if (m_list == null)
		{
			LocalDB.FilterMod<ModCard> f = new FilterModCard();
			// Built from the stored cards that FilterModCard accepts.
			m_list = m_context.localDB.safeGetCards(f);
			LogUtil.print(getClass().getSimpleName(), "一共需要解析："+ m_list.size());
		}
		
		//解析开始
		new Thread(new ExecuteThread()).start();
	}
	
	//解析结束，虚拟线程会随后中止
	private void stopAnalysis()
	{
		// Only raises the flag; the worker finishes the card in progress and exits at its next
		// loop check.
		m_isStop = true;
	}
	
	private class ExecuteThread extends Thread implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public void run()
		{
			// Keeps two workers from draining m_list together when beginAnalysis fires again
			// during a run.
			if (m_isThreadRun)
				return;
			
			m_isThreadRun = true;
			sub_analysisAll();
			m_isThreadRun = false;
		}
	}

	private void sub_analysisAll()
	{
		// The loop also ends when the network drops; the remaining cards stay in m_list for the
		// next beginAnalysis.
		while (m_list != null && m_isStop == false && m_list.size() > 0 && UsefulApi.isNetAvailable(m_context))
		{
			int nRest = m_list.size();
			// Takes the last card, so restNum falls by one per card, for example from 10 to 9
			// after the first.
			ModCard one = m_list.remove(nRest - 1);
			LogUtil.print(getClass().getSimpleName(), "解析第"+ nRest + "项" + "(" + one.coaddr + ")");
			long bengintime = System.currentTimeMillis();			
			sub_analysisOneHome(m_context, one);
			long endtime = System.currentTimeMillis();
			if (one.longitude.doubleValue() != 0)
				LogUtil.print(getClass().getSimpleName(), "解析成功(" + one.longitude + "," + one.latitude + ")" + ", 耗时:"+ (endtime-bengintime));
			else
				LogUtil.print(getClass().getSimpleName(), "解析失败" + ", 耗时:"+ (endtime-bengintime));
			
			// Runs on this worker thread, not the main thread.
			if (m_run != null)
				m_run.run();
		}
	}
	
	//解析
	private static String sub_beforeWork(String address)
	{
		//空
		if (address == null)
			return "";
		
		//过长
		int len = address.length();;
		// An empty return means the address is not worth a lookup. Longer addresses keep their
		// first 63 characters, so a 70-character address loses its last 7.
		if (len > 63)
		{
			address = address.substring(0, 63);
		}
		
		//没有 (5级地址解析)
		if (address.indexOf("台北市") != -1)
		{
			return "";
		}
		
		//没有汉字
		len = 0;
		for (int i=0; i<address.length(); i++)
		{
			char ch = address.charAt(i);  
			// Counts characters from 0x4E00 up to 0xA007; an address with none of them, such as
			// one made only of Latin letters and digits, is returned empty.
			if (ch >= 0x4E00 && ch < 0xA008)
				len ++;
		}
		if (len == 0)
			return "";
		
		//去左右空格
		address = address.trim();
		
		return address;			
	}
		
	public String sub_analysisOneHome(MCApplication context, ModCard card)
	{
		// Works on a clone, so the caller's card keeps its old values. A null latitude counts as
		// 0, meaning never looked up. The save is skipped only when the card had already failed
		// (latitude above 90) and fails again, as with 100 before and 100 after; returns the
		// trimmed coaddr.
		ModCard card_temp = (ModCard)card.clone();
		if (card_temp.latitude == null)
			card_temp.latitude = Double.valueOf(0.0);
		
		double latitude = card_temp.latitude.doubleValue();
		String address = initGaoApi(context, card_temp);
		
		//如果本来就是100, 解析失败, 就不用保存
		if (latitude > 90 && card_temp.latitude.doubleValue() > 90)
		{
		}
		else
			sub_saveOne(context, card_temp);
		
		return address;
	}
	
	public void sub_analysisOne_withoutSave(MCApplication context, ModCard card_temp)
	{
		// Fills the card's coordinates in place and saves nothing.
		initGaoApi(context, card_temp);
	}
	
	public boolean sub_analysisOne(MCApplication context, ModCard card_temp, boolean ismyinfo)
	{
		// Returns false, with nothing saved or broadcast, when the card had failed before and
		// fails again. For the user's own card the new coordinates go out as string extras in a
		// local broadcast without a save; other cards are saved first, and their broadcast carries
		// no coordinates.
		double oldVal1 = card_temp.latitude.doubleValue();
		initGaoApi(context, card_temp);
		boolean result = true;
		//如果本来就是100, 解析失败, 就不用保存
		if (oldVal1 > 90 && card_temp.latitude.doubleValue() > 90)
		{
			 result = false;
		}
		else
		{		
			if (ismyinfo)
			{
				Intent intent = new Intent();  
				Bundle bundle = new Bundle();  
				bundle.putString("longitude", String.valueOf(card_temp.longitude));  
				bundle.putString("latitude", String.valueOf(card_temp.latitude));  
				intent.putExtras(bundle);  
				intent.setAction("cardperosonaldetail.fresh.gps.data");  
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);	
			}
			else
			{
				sub_saveOne(context, card_temp);
				Intent intent = new Intent();  
				Bundle bundle = new Bundle();  
				intent.putExtras(bundle);  
				intent.setAction("cardperosonaldetail.fresh.gps.data");  
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		}		
		return result;
	}
	
	private String initGaoApi(MCApplication context, ModCard card)
	{
		// Writes the result into the card and returns the trimmed address, not the cleaned one. A
		// null point, which GaoDeMapApi returns when its query throws, becomes longitude 0 and
		// latitude 100, the same failure mark that GaoDeMapApi uses when nothing matches.
		String address = card.coaddr.trim();
		String addrpick = sub_beforeWork(address);
		
		//构造Api
		if (mapApi == null)
			mapApi = new GaoDeMapApi(context);
		
		//地址解析方案
		LatLonPoint ll = mapApi.getLatlon(addrpick);
		//有坐标
		if (ll != null)
		{
			card.longitude = Double.valueOf(ll.getLongitude());
			card.latitude = Double.valueOf(ll.getLatitude());
		}
		else
		{
			card.longitude = Double.valueOf(0.0);
			card.latitude = Double.valueOf(100.0);
		}
		
		return address;
	}
	
	private static boolean sub_analysisAndSave(MCApplication context, ModCard card, boolean ismyinfo)
	{
		ModCard card_temp = (ModCard)card.clone();
		// Goes through the application's shared instance, so static callers reuse its mapApi.
		return context.addressAnalysis.sub_analysisOne(context, card_temp, ismyinfo);
	}
	
	private static void sub_saveOne(MCApplication context, ModCard card_temp)
	{
		// This timestamp is what FilterModCard compares with its retry window.
		card_temp.updatetime = context.netTime.getNetTime();
		context.localDB.safePutOne(card_temp);
	}
	
	/**
	 * Chooses which stored cards go into m_list, and sets null coordinates to 0 on the cards it is
	 * given.
	 */
	private class FilterModCard implements LocalDB.FilterMod<ModCard>, Serializable
	{	
		private static final long serialVersionUID = 1L;
		
		public boolean onFilter(ModCard obj)
		{			
			// 从一周以前就可以重新解析
			long rest = m_context.netTime.getNetTime() - 24*7*60*60;
			
			// Rejected are null cards, cards with operation 2, and cards with a nonzero longitude,
			// an empty coaddr or a state other than STEP_FINISH.
			if (obj != null)
			{
				//数据修正，以避免空指针的出现
				if (obj.latitude == null)
					obj.latitude = Double.valueOf(0);
				if (obj.longitude == null)
					obj.longitude = Double.valueOf(0);
				
				//保存和更新解析
				if (obj.operation.intValue() != 2)
					if (obj.longitude == 0 && obj.coaddr.length() > 0 && obj.getState() == STEP_FINISH)
					{
						boolean needAnalysis = false;
						// Reads as: never geocoded, or failed (above 90) with updatetime before
						// rest, because && binds tighter than ||.
						if (obj.latitude == 0 || obj.latitude > 90 && obj.updatetime - rest < 0)
							needAnalysis = true;
						
						// Hours left until a retry is allowed; for example 30 hours prints as 1
						// day 6 hours.
						long t = (obj.updatetime - rest)/60/60;
						LogUtil.print(getClass().getSimpleName(), "是否重新解析" + needAnalysis+ "， 到过期还有：" + t/24 + "天" + t%24 + "小时");
						
						return needAnalysis;
					}					
			}
			return false;
		}
	}
}
