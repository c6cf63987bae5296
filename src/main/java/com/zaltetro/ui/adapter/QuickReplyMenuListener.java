/*
 * Context-menu callback for quick reply rows that only logs a debug line under QuickReplyAdapter's
 * tag and adds no menu items.
 */
package com.zaltetro.ui.adapter;

import android.util.Log;
import android.view.ContextMenu;
import android.view.View;

class QuickReplyMenuListener implements View.OnCreateContextMenuListener
{

	final QuickReplyAdapter adapter;

	QuickReplyMenuListener(QuickReplyAdapter adapter)
    {
		this.adapter = adapter;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		
		Log.d(QuickReplyAdapter.TAG, "setOnCreateContextMenuListener");
		
	}
	
}
