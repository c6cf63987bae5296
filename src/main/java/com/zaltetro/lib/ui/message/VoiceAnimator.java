/*
 * Runnable bound to one voice row's TextView. Once posted, run reposts itself every 1000 ms until
 * stopAnimation removes the pending callback and restores the row's default icon. The adapter
 * holds the live instance in voiceAnimator.
 */
package com.zaltetro.lib.ui.message;

import android.widget.TextView;

import com.zaltetro.ui.activity.R;

/**
 * 与语音消息的TextView关联的播放任务，停止时恢复其图标
 */
final class VoiceAnimator implements Runnable {
	
	private TextView   textView;
	private Boolean  isSelf;
	private int step;
	final ChatMessageAdapter adapter;

	VoiceAnimator(ChatMessageAdapter adapter, TextView textView, Boolean isSelf, int step) {
		this.adapter = adapter;
		this.textView = textView;
		this.isSelf = isSelf;
		this.step = step;
		
	}

	public TextView getTextView()
	{
		return textView;
	}
	
	public void stopAnimation() {
		textView.removeCallbacks(this);
		// The icon side matches getView: left for received rows, right for sent rows.
		if(!isSelf) {

    		textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zaltetro_chatfrom_voice_playing, 0, 0, 0);		
		}else {
		    
			textView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.zaltetro_chatto_voice_playing, 0);
		}
	}

    @Override
    public void run() {
        textView.postDelayed(this, 1000 );
    }

}
