/*
 * Context-menu callback for conversation rows that only writes a debug log line under
 * ConversationAdapter's tag; it adds no menu items and never reads the adapter.
 */
package com.zaltetro.ui.adapter;

import android.util.Log;
import android.view.ContextMenu;
import android.view.View;

class ChatContextMenuLogListener implements View.OnCreateContextMenuListener {
	  final ConversationAdapter adapter;

	  ChatContextMenuLogListener(ConversationAdapter adapter) {
	    this.adapter = adapter;
	  }
	  
	  @Override
	  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	  {
	    Log.d(ConversationAdapter.TAG, "setOnCreateContextMenuListener");
	    
	  }

}
