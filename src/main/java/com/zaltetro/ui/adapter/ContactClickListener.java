/*
 * Click handler for one contact row: starts KFChatActivity from the adapter's context with type
 * roster, plus the contact's username and nickname passed as they are, with no blank check on the
 * nickname.
 */
package com.zaltetro.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.zaltetro.ui.activity.KFChatActivity;
import com.zaltetro.ui.model.RosterItem;

/*
 *  Roster item的监听器
 */
class ContactClickListener implements View.OnClickListener
{
	private final RosterItem contact;

	final ContactAdapter adapter;
	
	ContactClickListener(ContactAdapter adapter, RosterItem contact) {
		this.adapter = adapter;
		this.contact = contact;
	}
	
	@Override
	public void onClick(View v) {

		Intent intent = new Intent(adapter.context, KFChatActivity.class);
		intent.putExtra("type", "roster");
		intent.putExtra("username", this.contact.getUsername());
		intent.putExtra("nickname", this.contact.getNickname());
		adapter.context.startActivity(intent);
	}
}
