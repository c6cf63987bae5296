/*
 * Handles taps on a group voice row by starting, switching or stopping playback of the message's
 * clip on the adapter's shared player. It then hides the keyboard and the emotion and extra
 * panels. The state lives in adapter.voiceAnimator: null means idle, and otherwise it belongs to
 * the row that is playing.
 */
package com.zaltetro.lib.ui.message;

import android.view.View;
import android.widget.TextView;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.activity.MUCChatActivity;

class MucVoiceClickListener implements View.OnClickListener
{
    final MucMessageAdapter adapter;
	private final com.zaltetro.ui.model.MucChatMessage message;
	private final boolean isSelf;

	MucVoiceClickListener(MucMessageAdapter adapter, com.zaltetro.ui.model.MucChatMessage message, boolean isSelf)
	{
		this.adapter = adapter;
		this.message = message;
		this.isSelf = isSelf;
	}
	
	@Override
	public void onClick(View view)
	{
        // Uses contains, not endsWith, so any content holding ".amr" counts as a clip.
        if (message.getContent().contains(".amr"))
        {
           // Nothing is playing. A new animator is bound to this row, posted to first run after
           // 500 ms, and the clip is played below.
           if(adapter.voiceAnimator == null){
        	   adapter.voiceAnimator = new MucVoiceAnimator(this.adapter, (TextView)view,isSelf,1);
        	   view.postDelayed(adapter.voiceAnimator,500);
           }else{
           		// A second tap on the playing row stops the animation and the player and clears
           		// the state. The early return also skips the panel hiding below.
           		if(adapter.voiceAnimator.getView().equals(view)){
           			//stop animation
           			adapter.voiceAnimator.stopAnimation();
            		adapter.player.stop();            		
            		adapter.voiceAnimator = null;
            		
            		return;
            	}else{
            		//other voice which is play    
            		adapter.voiceAnimator.stopAnimation();
            		// Another row was playing. Its icon was restored on the line above and a new
            		// animator is bound to this row. playVoice below stops the old clip itself.
            		adapter.voiceAnimator = new MucVoiceAnimator(this.adapter, (TextView)view,isSelf,1);
            		view.postDelayed(adapter.voiceAnimator,500);
            	}
           }
           
           this.adapter.playVoice(message.getContent());       

        }
        
        ChatUtils.toggleKeyboardForMUCChat(adapter.context, false);
        
        ((MUCChatActivity)adapter.context).emotionPanel.setVisibility(View.GONE);
        ((MUCChatActivity)adapter.context).extraPanel.setVisibility(View.GONE);

	}

}
