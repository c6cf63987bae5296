/*
 * On any broadcast it receives, clears the activity's sampleInterrupted flag and stops everything
 * on the recorder through stopAll; the intent's action and extras are not read.
 */
package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class KFChatStateReceiver extends BroadcastReceiver{

	final KFChatActivity activity;
	
	KFChatStateReceiver(KFChatActivity kfChatActivity) {
		this.activity = kfChatActivity;
	}
		
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.sampleInterrupted = false;
		activity.recorder.stopAll();
	}

}
