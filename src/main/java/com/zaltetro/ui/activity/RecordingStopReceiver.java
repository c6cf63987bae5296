/*
 * Stops group chat recording on any broadcast it receives. It clears isRecording first, then tells
 * the recorder to stop its service.
 */
package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//sd卡拔出或挂载时停止录音
class RecordingStopReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 不检查 Action, 收到即停止录音
		chatActivity.isRecording = false;
		chatActivity.recorder.stopService();
	}

	RecordingStopReceiver(final MUCChatActivity activity) {
		chatActivity = activity;
	}

	final MUCChatActivity chatActivity;

}
