package com.zaltetro.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.zaltetro.ui.activity.KFChatActivity;
import com.zaltetro.ui.model.ChatItem;

/**
 * Opens the chat screen for the clicked recent session.
 */
class RecentChatClickListener implements View.OnClickListener
{
	private final ChatItem session;

	final RecentChatAdapter adapter;

	RecentChatClickListener(RecentChatAdapter adapter, ChatItem session)
	{
		this.adapter = adapter;
		this.session = session;
	}

	@Override
	public void onClick(View v) {
		
		Intent mItent = new Intent(adapter.context, KFChatActivity.class);
		// Workgroup history rows carry no type: they are visitor sessions.
		mItent.putExtra("type", this.session.getType() == null ? "visitor" : this.session.getType());
		mItent.putExtra("username", this.session.getUsername());
		mItent.putExtra("nickname", this.session.getNickname());
		mItent.putExtra("resource", this.session.getResource());
		adapter.context.startActivity(mItent);
	
	}

}
