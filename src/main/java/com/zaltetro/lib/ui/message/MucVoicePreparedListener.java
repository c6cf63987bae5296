/*
 * Starts playback as soon as the MediaPlayer is prepared, then registers a completion listener
 * that reaches the same adapter owner.
 */
package com.zaltetro.lib.ui.message;

import android.media.MediaPlayer;

class MucVoicePreparedListener implements MediaPlayer.OnPreparedListener{
    final MucMessageAdapter owner;
	MucVoicePreparedListener(MucMessageAdapter owner) {
	  this.owner = owner;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();

		mp.setOnCompletionListener(new MucVoiceCompletionListener(this));

	}
}
