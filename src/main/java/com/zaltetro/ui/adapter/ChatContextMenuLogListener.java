package com.zaltetro.ui.adapter;

import android.util.Log;
import android.view.ContextMenu;
import android.view.View;

/**
 * Context menu listener that only logs and adds no menu items.
 */
class ChatContextMenuLogListener implements View.OnCreateContextMenuListener {
	  final ChatController observer;

	  ChatContextMenuLogListener(ChatController controller) {
	    this.observer = controller;
	  }
	  
	  @Override
	  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	  {
	    // The menu stays empty, so a long press shows nothing.
	    Log.d(ChatController.TAG, "setOnCreateContextMenuListener");
	    
	  }

}
