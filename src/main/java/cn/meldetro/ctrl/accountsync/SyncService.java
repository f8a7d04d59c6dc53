/*
 * Bound service for the sync framework: one SyncAdapter per process is kept in a static field, and
 * onBind returns its binder. The static onPerformSync only stores the context when it is the
 * MCApplication and logs; it syncs no data itself.
 */
package cn.meldetro.ctrl.accountsync;

import android.accounts.Account;
import android.app.Service;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import cn.meldetro.app.MCApplication;
import cn.meldetro.module.logutil.LogUtil;

public class SyncService extends Service{
	
	private static final Object sSyncAdapterLock = new Object();
	
	private static SyncAdapter mSyncAdapter = null;
	
	private static MCApplication mContext = null;

	@Override
	public void onCreate() {
		mContext = (MCApplication)getApplicationContext();
		// The lock lets only the first onCreate build the adapter; later instances reuse it.
		synchronized (sSyncAdapterLock) {
			if(mSyncAdapter == null)
				mSyncAdapter = new SyncAdapter(getApplicationContext(), true);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mSyncAdapter.getSyncAdapterBinder();
	}

	public static void onPerformSync(Context context, Account account, Bundle extras,
            String authority, ContentProviderClient provider, SyncResult syncResult) {
		// Any other Context leaves mContext as it was.
		if(context instanceof MCApplication) {
			mContext = (MCApplication)context;
			LogUtil.print("Test", "账户同步");
		}
	}
}
