/*
 * Passes recorder broadcasts to the KFChatActivity recorder. An is_recording extra sets state 1 or
 * 0; otherwise an error_code extra is forwarded, with 0 as the default. If both extras arrive,
 * only is_recording is used.
 */
package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VoiceRecordReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("is_recording")) {
			boolean isRecording = intent.getBooleanExtra("is_recording", false);
			chatActivity.recorder.setState(isRecording ? 1 : 0);
		} else if (intent.hasExtra("error_code")) {
			int errorCode = intent.getIntExtra("error_code", 0);
			chatActivity.recorder.notifyError(errorCode);
		}
	}

	VoiceRecordReceiver(final KFChatActivity kfChatActivity) {
		chatActivity = kfChatActivity;
	}

	final KFChatActivity chatActivity;
}
