/*
 * Closes the Activity passed as its context when the finish-all action arrives; the cast at finish
 * means the receiver must be registered from an Activity context.
 */
package com.dordenex.yuegeche.dealer.finals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (AppConstants.finishAllAction.equals(action)) {
			((Activity) context).finish();
		}
	}

}
