/*
 * When playback ends, stops the adapter's current voice animator, reached through the prepared
 * listener's owner, and clears that reference.
 */
package com.zaltetro.lib.ui.message;

import android.media.MediaPlayer;

class MucVoiceCompletionListener  implements MediaPlayer.OnCompletionListener {
    final MucVoicePreparedListener preparedListener;
	MucVoiceCompletionListener(MucVoicePreparedListener preparedListener) {
	  this.preparedListener = preparedListener;
	}
	public void onCompletion(MediaPlayer mp) {
		
		// Requires the adapter to still hold a voice animator when playback finishes.
		preparedListener.owner.voiceAnimator.stopAnimation();
		// 播放结束，下次点击重新播放
		preparedListener.owner.voiceAnimator = null;
	}
}
