/*
 * Row click handler for the group chat. It calls ChatUtils.toggleKeyboardForMUCChat with false and
 * hides the MUCChatActivity's emotion and extra panels, and it throws if the adapter's context is
 * another class.
 */
package com.zaltetro.lib.ui.message;

import android.view.View;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.activity.MUCChatActivity;

/**
 * 点击时收起群聊界面的面板
 */
class MucDismissClickListener implements View.OnClickListener
{
	final MucMessageAdapter adapter;

	MucDismissClickListener(MucMessageAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
        
        ChatUtils.toggleKeyboardForMUCChat(adapter.context, false);
        
        ((MUCChatActivity)adapter.context).emotionPanel.setVisibility(View.GONE);
        ((MUCChatActivity)adapter.context).extraPanel.setVisibility(View.GONE);
	}

}
