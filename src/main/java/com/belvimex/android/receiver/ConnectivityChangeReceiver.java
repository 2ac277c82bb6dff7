/*
 * Responds to connectivity broadcasts by looking for a "networkInfo" extra, matched
 * case-insensitively, and acting on its state. When connected, it refreshes user info and restarts
 * failed issue downloads. In any other state, disconnected or in between, it updates the status of
 * issue downloads that are waiting. onReceive stores the broadcast context in a static field
 * before handleNetworkChange reads it.
 */
package com.belvimex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.belvimex.android.SilverChairApplication;
import com.belvimex.android.contentdownloader.DownloadDataHandler;
import com.belvimex.android.database.SilverChairDbManager;
import com.belvimex.android.utils.AuthenticationUtility;

/**
 *         This class handles connectivity changes: on connect it refreshes user
 *         info and restarts failed issue downloads, otherwise it updates the
 *         status of waiting issue downloads.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

	private static final String TAG = ConnectivityChangeReceiver.class.getSimpleName();
	
	/**
	 * Replaced on every broadcast; handleNetworkChange reads it for the user-info call and the
	 * database update.
	 */
	private static Context context;
	
	private static final String statusConnected = "CONNECTED";
	private static final String statusDisconnected = "DISCONNECTED";
	
	private static final String action = "action: ";
	private static final String component = "component: ";
	private static final String key = "key: ";

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityChangeReceiver.context = context;
		handleNetworkChange(intent);
	}

	private void handleNetworkChange(Intent intent) {
		Log.i(TAG, action + intent.getAction());
		Log.i(TAG, component + intent.getComponent());
		Bundle extras = intent.getExtras();

		if (extras != null) {
			for (String key : extras.keySet()) {
				if (key.equalsIgnoreCase("networkInfo")) {
					NetworkInfo info = (NetworkInfo) extras.get(key);
					Log.i(TAG, info.getState().toString());
					// States are compared by their enum name text, so "CONNECTED" matches
					// NetworkInfo.State.CONNECTED.
					if (info.getState().toString()
							.equalsIgnoreCase(statusConnected)) {
						//When connected to internet
						AuthenticationUtility.callUserInfoService(context);
						// Download restart runs with the application instance rather than the
						// receiver's context.
						DownloadDataHandler.getInstance().startFailedIssuesDownload(SilverChairApplication.getInstance());
					} else if(info.getState().toString()
							.equalsIgnoreCase(statusDisconnected)){
						//When disconnected to internet
						SilverChairDbManager.updateIssueDownloadStatusIfWaiting(context);
					}else {
						// when connection state in middle
						SilverChairDbManager.updateIssueDownloadStatusIfWaiting(context);
					}
				}
			}
		}
	}
}
