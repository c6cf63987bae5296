/*
 * Context-menu callback for recent chat rows that only writes a debug message through Logger and
 * adds no menu items.
 */
package com.zaltetro.ui.adapter;

import android.view.ContextMenu;
import android.view.View;

import com.zaltetro.util.Logger;

class RecentChatMenuListener implements View.OnCreateContextMenuListener
{

	final RecentChatAdapter adapter;

	RecentChatMenuListener(RecentChatAdapter adapter)
    {
		this.adapter = adapter;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		Logger.d("setOnCreateContextMenuListener");

	}
	
}
