package com.zaltetro.lib.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.activity.KFChatActivity;

import java.io.File;

/**
 * 点击消息内容时打开本地图片
 */
class FileOpenClickListener implements View.OnClickListener
{
	final ChatMessageAdapter adapter;
	private final com.zaltetro.ui.model.ChatMessage chatMessage;

	FileOpenClickListener(ChatMessageAdapter adapter, com.zaltetro.ui.model.ChatMessage chatMessage)
	{
		this.adapter = adapter;
		this.chatMessage = chatMessage;
	}

	@Override
	public void onClick(View view)
	{
        if (chatMessage.getContent().endsWith(".jpg")
        		|| chatMessage.getContent().endsWith(".jpeg")
        		|| chatMessage.getContent().endsWith(".png")
        		|| chatMessage.getContent().endsWith(".bmp")
        		|| chatMessage.getContent().endsWith(".gif"))
        {            
            File file = new File(chatMessage.getContent());
            
            // A path with no file on disk sends no intent, so the tap does nothing but the panel
            // hiding below. The extension test is case-sensitive.
            if(file.exists())
            {            	
        	    Intent it = new Intent(); 
        	    it.setAction(android.content.Intent.ACTION_VIEW);
        	    it.setDataAndType(Uri.fromFile(file), "image/*");  
        	    
        	    adapter.context.startActivity(it); 
        	    
            }
        } 
        
        ChatUtils.toggleKeyboardForKFChat(adapter.context, false);
        
        ((KFChatActivity)adapter.context).m_EmotionLayout.setVisibility(View.GONE);
        ((KFChatActivity)adapter.context).m_PlusLayout.setVisibility(View.GONE);
	}
}
