/*
 * Starts playback once prepareAsync finishes, then registers a VoiceCompletionListener so the end
 * of the clip clears the animator.
 */
package com.zaltetro.lib.ui.message;

import android.media.MediaPlayer;

class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
	
    final ChatMessageAdapter adapter;
 
	VoicePreparedListener(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		mp.setOnCompletionListener(new VoiceCompletionListener(this));
	}	
	

}
