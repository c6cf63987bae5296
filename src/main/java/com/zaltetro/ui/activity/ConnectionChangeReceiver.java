package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the new state of a CONNECTION_CHANGED broadcast to the login screen.
 */
class ConnectionChangeReceiver extends BroadcastReceiver {

	final LoginActivity activity;

	ConnectionChangeReceiver(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without new_state passes 0.
		activity.onConnectionStateChanged(intent.getIntExtra("new_state", 0));
	}
}
