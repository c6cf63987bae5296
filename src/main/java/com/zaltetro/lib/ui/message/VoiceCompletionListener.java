/*
 * When a clip ends, stops the adapter's animator and sets voiceAnimator to null, reaching the
 * adapter through the prepared listener that created this listener.
 */
package com.zaltetro.lib.ui.message;

import android.media.MediaPlayer;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
	
    final VoicePreparedListener preparedListener;
 
	VoiceCompletionListener(VoicePreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}
	
	public void onCompletion(MediaPlayer mp) {
		preparedListener.adapter.voiceAnimator.stopAnimation();
		// 播放结束，下次点击重新播放
		preparedListener.adapter.voiceAnimator = null;
	}		
}
