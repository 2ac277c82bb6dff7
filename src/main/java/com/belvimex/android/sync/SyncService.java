package com.belvimex.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands the framework the binder of the SyncAdapter.
 */
public class SyncService extends Service {

	public static final String TAG = SyncService.class.getSimpleName();

	private SyncAdapter syncAdapter;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built once per service instance; every bind returns this adapter's binder.
		syncAdapter = new SyncAdapter(getApplicationContext(), true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
