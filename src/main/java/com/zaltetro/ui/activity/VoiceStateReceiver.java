package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes recorder broadcasts to the MUCChatActivity recorder. An is_recording extra becomes state
 * 1 or 0, an error_code extra is forwarded with a default of 0, and a broadcast with neither extra
 * is ignored.
 */
class VoiceStateReceiver extends BroadcastReceiver {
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

	VoiceStateReceiver(final MUCChatActivity activity) {
		chatActivity = activity;
	}

	final MUCChatActivity chatActivity;
}
