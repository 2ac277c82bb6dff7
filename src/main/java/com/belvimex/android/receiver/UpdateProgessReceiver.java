/*
 * Forwards progress to a single callback through one shared instance created when the class loads.
 * Each result code is passed on as the progress value, and results that arrive while no Receiver
 * is set are dropped.
 */
package com.belvimex.android.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Result receiver that passes update progress to the registered Receiver.
 */

public class UpdateProgessReceiver extends ResultReceiver {


	private Receiver mReceiver;

	private static UpdateProgessReceiver updateProgessReceiver = new UpdateProgessReceiver(
			new Handler());

	public static UpdateProgessReceiver getUpdateProgessReceiver() {
		return updateProgessReceiver;
	}

	private UpdateProgessReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
	}

	public interface Receiver {
		public void onReceiveResult(int progress);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null) {
			// The result code itself is the progress value; the bundle is ignored.
			mReceiver.onReceiveResult(resultCode);
		}
	}
}
