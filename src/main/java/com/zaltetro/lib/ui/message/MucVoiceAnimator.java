/*
 * Runnable bound to one voice-message TextView that re-posts itself on that view every second once
 * started. stopAnimation() removes the pending callback and resets the compound drawable, on the
 * left for received messages and on the right for sent ones.
 */
package com.zaltetro.lib.ui.message;

import android.widget.TextView;

import com.zaltetro.ui.activity.R;

final class MucVoiceAnimator implements Runnable {

    final MucMessageAdapter owner;
	private TextView view;
	private Boolean sentByMe;
	private int duration;
	MucVoiceAnimator(MucMessageAdapter owner, TextView view, Boolean sentByMe, int duration) {
	  this.owner = owner;
		this.view = view;
		this.sentByMe = sentByMe;
		this.duration = duration;
	}

	public TextView getView() {
		return view;
	}
	
	public void stopAnimation(){
		view.removeCallbacks(this);
	    // sentByMe is a boxed Boolean, so a null value throws here on unboxing.
	    if (!sentByMe) {
	    	view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zaltetro_chatfrom_voice_playing, 0, 0, 0);
	    } else {
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zaltetro_chatto_voice_playing, 0);
	    }
	}
	
	public void run() {
		// Re-posts itself on the view's queue every 1000 ms until stopAnimation() removes the
		// callback.
		view.postDelayed(this, 1000);
	}
}
