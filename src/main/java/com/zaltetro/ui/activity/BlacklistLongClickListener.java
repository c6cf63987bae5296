/*
 * On a long press in the blacklist, asks for confirmation and hands the pressed position to
 * BlacklistRemoveListener, which runs only if the positive button is chosen.
 */
package com.zaltetro.ui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class BlacklistLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final PersonalBlacklistActivity activity;
	
    BlacklistLongClickListener(PersonalBlacklistActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		AlertDialog alert = new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setMessage("确定要将其移出黑名单？")
		.setPositiveButton("确定", new BlacklistRemoveListener(this, pos)) 
		.setNegativeButton("取消", null)
		.create(); 

		alert.show();
		
		// Returning false reports the long press as not consumed.
		return false;

	}

}
