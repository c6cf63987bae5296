/*
 * Reads the recorder's amplitude and redraws the level image. It then posts the activity's
 * amplitudeUpdater to its handler to run 100 ms later.
 */
package com.zaltetro.ui.activity;

class VoiceLevelTask implements Runnable {

	@Override
	public void run() {
		double ratio = chatActivity.recorder.getAmplitude();
		chatActivity.updateAmplitudeImage(ratio);
		chatActivity.handler.postDelayed(chatActivity.amplitudeUpdater, 100L);
	}

	VoiceLevelTask(final MUCChatActivity activity) {
		chatActivity = activity;
	}

	final MUCChatActivity chatActivity;
}
