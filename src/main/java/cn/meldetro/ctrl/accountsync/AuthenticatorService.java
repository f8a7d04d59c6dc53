/*
 * Bound service that hands the system the binder of an Authenticator; onCreate stores a new one in
 * the static field each time the service is created.
 */
package cn.meldetro.ctrl.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.meldetro.app.MCApplication;
import cn.meldetro.module.logutil.LogUtil;

public class AuthenticatorService extends Service{
	private static Authenticator mAuthenticator = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		LogUtil.print("Test", "AuthenticatorService onCreate");
		mAuthenticator = new Authenticator((MCApplication)getApplication());
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.print("Test", "AuthenticatorService onBind");
		// Android runs onCreate before onBind, so mAuthenticator is set here.
		return mAuthenticator.getIBinder();
	}
}
