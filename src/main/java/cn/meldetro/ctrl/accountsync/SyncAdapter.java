/*
 * Receives contacts sync runs from the system sync framework on the adapter's worker thread and
 * passes every argument, plus this adapter's context, to the static SyncService.onPerformSync,
 * which does the actual work.
 */
package cn.meldetro.ctrl.accountsync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

/**
 * 系统同步框架的同步入口，交给SyncService处理
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		SyncService.onPerformSync(getContext(), account, extras, authority, provider, syncResult);
	}
}
