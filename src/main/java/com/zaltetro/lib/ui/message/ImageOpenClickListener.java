package com.zaltetro.lib.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.activity.KFChatActivity;

import java.io.File;

/**
 * 点击图片时用系统程序打开本地或已缓存的图片
 */
class ImageOpenClickListener implements View.OnClickListener
{
	final ChatMessageAdapter adapter;
	private final com.zaltetro.ui.model.ChatMessage chatMessage;

	ImageOpenClickListener(ChatMessageAdapter adapter, com.zaltetro.ui.model.ChatMessage chatMessage)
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
            
            if(file.exists())
            {            	
        	    Intent it = new Intent(); 
        	    it.setAction(android.content.Intent.ACTION_VIEW);
        	    it.setDataAndType(Uri.fromFile(file), "image/*");
        	    
        	    adapter.context.startActivity(it); 
        	    
            }
        }
        else if(chatMessage.getContent().startsWith("<img"))
        {        	
			// Drops <img src=" (10 characters) and the closing ">, so <img src="a.png"> yields
			// a.png, the same string getView loads.
			String path = chatMessage.getContent().substring(10, chatMessage.getContent().length()-2).trim();
        	
			File file = adapter.imageFileCache.getFile(path);
			
			// A null from the cache, or a file that is not on disk, opens nothing.
			if(file != null)
			{
				if(file.exists())
				{
		    	    Intent it = new Intent(); 
		    	    it.setAction(android.content.Intent.ACTION_VIEW);
		    	    it.setDataAndType(Uri.fromFile(file), "image/*");
		    	    
		    	    adapter.context.startActivity(it); 
				}
			}					
        }
        
        ChatUtils.toggleKeyboardForKFChat(adapter.context, false);
        ((KFChatActivity)adapter.context).m_EmotionLayout.setVisibility(View.GONE);
        ((KFChatActivity)adapter.context).m_PlusLayout.setVisibility(View.GONE);
	}
}
