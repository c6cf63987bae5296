/*
 * Handles taps on a one-to-one voice row, toggling or switching playback through
 * adapter.voiceAnimator, where null means no clip is playing. It then hides the keyboard and the
 * KFChatActivity's emotion and plus layouts. getTextView tells whether the tap hit the row that is
 * already playing.
 */
package com.zaltetro.lib.ui.message;

import android.view.View;
import android.widget.TextView;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.activity.KFChatActivity;

class VoiceClickListener implements View.OnClickListener
{

    final ChatMessageAdapter adapter;
	private final com.zaltetro.ui.model.ChatMessage chatMessage;
	private final boolean isSelf;

	VoiceClickListener(ChatMessageAdapter adapter, com.zaltetro.ui.model.ChatMessage chatMessage, boolean isSelf)
	{
		this.adapter = adapter;
		this.chatMessage = chatMessage;
		this.isSelf = isSelf;
	}

	@Override
	public void onClick(View view)
	{
        // Any content containing ".amr" is treated as a clip, not only content that ends with it.
        if (chatMessage.getContent().contains(".amr"))
        {
           // Idle. A new animator is bound to this row with its first run 500 ms later, and
           // playVoice below loads and starts the clip.
           if(adapter.voiceAnimator == null){
        	   adapter.voiceAnimator = new VoiceAnimator(this.adapter, (TextView)view,isSelf,1);
        	   view.postDelayed(adapter.voiceAnimator,500);
           }else{
           		// Tapping the playing row again stops the animation and the player and clears the
           		// state. The return means the panels are not hidden on this path.
           		if(adapter.voiceAnimator.getTextView().equals(view)){
           			//stop animation
           			adapter.voiceAnimator.stopAnimation();
            		adapter.player.stop();            		
            		adapter.voiceAnimator = null;
            		
            		return;
            	}else{
            		//other voice which is play    
            		adapter.voiceAnimator.stopAnimation();
            		// A different row was playing. Its icon is restored above and the animator
            		// moves to this row. playVoice stops the old clip before loading the new one.
            		adapter.voiceAnimator = new VoiceAnimator(this.adapter, (TextView)view,isSelf,1);
            		view.postDelayed(adapter.voiceAnimator,500);
            	}
           }
           
           this.adapter.playVoice(chatMessage.getContent());       

        }  
        
        ChatUtils.toggleKeyboardForKFChat(adapter.context, false);
        ((KFChatActivity)adapter.context).m_EmotionLayout.setVisibility(View.GONE);
        ((KFChatActivity)adapter.context).m_PlusLayout.setVisibility(View.GONE);

	}

}
