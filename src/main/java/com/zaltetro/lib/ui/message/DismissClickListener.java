/*
 * Row click handler for the one-to-one chat. It calls ChatUtils.toggleKeyboardForKFChat with false
 * and hides the KFChatActivity's emotion and plus layouts, and it throws if the adapter's context
 * is another class.
 */
package com.zaltetro.lib.ui.message;

import android.view.View;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.activity.KFChatActivity;

/**
 * 点击时收起聊天界面的面板
 */
class DismissClickListener implements View.OnClickListener
{
	final ChatMessageAdapter adapter;

	DismissClickListener(ChatMessageAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
        
        ChatUtils.toggleKeyboardForKFChat(adapter.context, false);
        
        ((KFChatActivity)adapter.context).m_EmotionLayout.setVisibility(View.GONE);
        ((KFChatActivity)adapter.context).m_PlusLayout.setVisibility(View.GONE);
	}

}
