/*
 * On a long press in MainActivity's conversation list, opens a confirm dialog whose positive
 * button deletes that conversation through ConversationDeleteListener; cancelling does nothing.
 */
package com.zaltetro.ui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ConversationLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final MainActivity activity;
	
    ConversationLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		AlertDialog alert = new AlertDialog.Builder(activity)
		.setMessage("确定要删除此会话？")
		.setPositiveButton("确定", new ConversationDeleteListener(this, pos)) 
		.setNegativeButton("取消", null)
		.create(); 

		alert.show();
		
		// False marks the long press as not consumed.
		return false;

	}

}
