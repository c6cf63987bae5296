/*
 * Opens KFChatActivity for the session captured when its row was bound, passing type, username,
 * nickname and resource as extras. Unlike a contact click it also sends the resource, and the type
 * extra it sends is never null.
 */
package com.zaltetro.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.zaltetro.ui.activity.KFChatActivity;
import com.zaltetro.ui.model.ChatItem;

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
		
		Intent intent = new Intent(adapter.context, KFChatActivity.class);
		// Workgroup history rows carry no type: they are visitor sessions.
		intent.putExtra("type", this.session.getType() == null ? "visitor" : this.session.getType());
		intent.putExtra("username", this.session.getUsername());
		intent.putExtra("nickname", this.session.getNickname());
		intent.putExtra("resource", this.session.getResource());
		adapter.context.startActivity(intent);
	
	}

}
