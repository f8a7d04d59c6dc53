/*
 * Static helpers shared by the Weibo screens. SafeToast posts a toast through the application's
 * handler. userPaired and userUnpaired each show a progress dialog, send the HTTP request, and
 * handle the reply on the UI thread. showWeiboDetail opens a profile in the official Weibo client
 * when it is installed, and otherwise in ActivityWeiboDetail.
 */
package cn.meldetro.app.weibosearch;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.ActivityCardDetail;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtPairWeibo;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.logutil.LogUtil;

import gao.weibo.models.ModWeiboShows;

public class WeiboSearchUtility //微博之间的通用静态方法
{
	
	/**
	 * Does nothing for a null message. The toast is posted through mcApp.handler instead of being
	 * shown directly, so callbacks on other threads can use it.
	 */
	public static void SafeToast(final MCApplication mcApp,final Object e)
	{
		if (e!=null)
		{
			mcApp.handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(mcApp, e.toString(), Toast.LENGTH_LONG).show();	
				}
			});
		}
	}
	//用户绑定微博
	public static void userPaired(final MCBaseActivity activity,String cid,ModWeiboShows show)
	{
		// Cancelable; the reply handler dismisses it whatever the outcome.
		final ProgressDialog dlg=ProgressDialog.show(activity, null, activity.getString(R.string.pairing), true, true);
		activity.mcApp.weiboMain.userPaired(cid, show, new SameExecute.HttpBack<RtPairWeibo>(){
				@Override
				public void onHttpBack(final RtPairWeibo rt, int code, String info)
				{
					// Dismissing dialogs and showing toasts must happen on the UI thread, so the
					// reply is handled through runOnUiThread.
					activity.runOnUiThread(new Runnable(){
							@Override
							public void run()
							{
								dlg.dismiss();
								// Three outcomes: no reply object gives a generic failure toast, a
								// non-zero result shows the server's errinfo, and 0 means success.
								if (rt==null)
								{
									Toast.makeText(activity, R.string.pair_fail, Toast.LENGTH_SHORT).show();
								}
								else if (rt.result!=0)
								{
									Toast.makeText(activity, rt.errinfo, Toast.LENGTH_SHORT).show();
								}
								else
								{
									Intent it=new Intent(activity,ActivityCardDetail.class);
									// CLEAR_TOP with SINGLE_TOP finishes the activities above an
									// existing ActivityCardDetail and hands this intent to that
									// instance instead of creating a new one.
									it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									activity.startActivity(it);
								}
								
							}
						});
				}
			});
	}
	//用户解绑微博
	public static void userUnpaired(final MCBaseActivity activity,String cid,long wid,final Runnable sucessBack)
	{
		final ProgressDialog dlg=ProgressDialog.show(activity, null, activity.getString(R.string.unpairing), true, true);
		activity.mcApp.weiboMain.userUnpaired(cid, wid, new SameExecute.HttpBack<RtPairWeibo>()
		{
			@Override
			public void onHttpBack(final RtPairWeibo rt, int code, String info)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						dlg.dismiss();
						// Same three outcomes as pairing, but success runs the caller's callback
						// instead of opening a screen.
						if (rt==null)
						{
							Toast.makeText(activity, R.string.unpair_fail, Toast.LENGTH_SHORT).show();
						}
						else if (rt.result!=0)
						{
							Toast.makeText(activity, rt.errinfo, Toast.LENGTH_SHORT).show();
						}
						else
						{
							sucessBack.run();
						}
					}
				});
			}
		});
	}
	//显示微博详细信息
	public static void showWeiboDetail(final MCBaseActivity activity,long wid,ModCard card)
	{
		// An id of 0 means there is no account to show, so nothing is opened.
		if (wid==0)
		{
			return;
		}
		if (AppUtil.isApkExist(activity, "com.sina.weibo"))
		{
			Intent wbWeb = new Intent();
		    wbWeb.setAction("android.intent.action.VIEW");  
		    wbWeb.addCategory("android.intent.category.DEFAULT");  
		    // Opens the account by uid through the client's own URI scheme.
		    wbWeb.setData(Uri.parse("sinaweibo://userinfo"+"?uid="+wid));
		    try
		    {
				activity.startActivity(wbWeb);
			}
		    catch (ActivityNotFoundException e)
		    {
				LogUtil.print(e);
			}
		}
		else
		{
			Intent it=new Intent(activity,ActivityWeiboDetail.class);
			// The card id is passed only when a card is supplied; the Weibo id always is.
			if (card!=null)
				it.putExtra("CID", card.cid);
			it.putExtra("WID", wid);
			activity.startActivity(it);
		}
	}
}
