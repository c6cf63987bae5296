/*
 * Runnable that reads the recorder's current amplitude, updates the microphone image with it, and
 * reposts the activity's amplitudeUpdater on its handler 100 ms later.
 */
package com.zaltetro.ui.activity;

class KFChatAmplitudeTask implements Runnable {
	final KFChatActivity activity;
	
	KFChatAmplitudeTask(KFChatActivity kfChatActivity) {
		this.activity = kfChatActivity;
	}

    public void run() {
    	//update microphone
    	double amplitude = this.activity.recorder.getAmplitude();
    	activity.updateAmplitudeImage(amplitude);

    	this.activity.handler.postDelayed(this.activity.amplitudeUpdater,100);
    }
}
