package com.zaltetro.lib.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.activity.MUCChatActivity;

import java.io.File;

class MucImageClickListener implements View.OnClickListener
{

	final MucMessageAdapter adapter;
	private final com.zaltetro.ui.model.MucChatMessage message;

	MucImageClickListener(MucMessageAdapter adapter, com.zaltetro.ui.model.MucChatMessage message)
	{
		this.adapter = adapter;
		this.message = message;
	}
	@Override
	public void onClick(View view) {
		
        // The extension test is case-sensitive, so a path ending in .JPG opens nothing.
        if (message.getContent().endsWith(".jpg")
        		|| message.getContent().endsWith(".jpeg")
        		|| message.getContent().endsWith(".png")
        		|| message.getContent().endsWith(".bmp")
        		|| message.getContent().endsWith(".gif"))
        {            
            File file = new File(message.getContent());
            
            // A missing file is skipped silently, and the panels are still hidden.
            if(file.exists())
            {            	
        	    Intent it = new Intent(); 
        	    it.setAction(android.content.Intent.ACTION_VIEW);
        	    
        	    //打开所有image/*后缀的的格式 
        	    it.setDataAndType(Uri.fromFile(file), "image/*");          	    
        	    
        	    adapter.context.startActivity(it); 
        	    
            }
        } 
        
        ChatUtils.toggleKeyboardForMUCChat(adapter.context, false);
    
        ((MUCChatActivity)adapter.context).emotionPanel.setVisibility(View.GONE);
        ((MUCChatActivity)adapter.context).extraPanel.setVisibility(View.GONE);
	}

}
