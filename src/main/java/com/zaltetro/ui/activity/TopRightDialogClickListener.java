/*
 * Any click shows a short toast, via the dialog's application context, telling the user to tap
 * outside the window to close it.
 */
package com.zaltetro.ui.activity;

import android.view.View;
import android.widget.Toast;

class TopRightDialogClickListener implements View.OnClickListener {

	final MainTopRightDialog dialog;
	
	TopRightDialogClickListener(MainTopRightDialog dialog) {
			this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		Toast.makeText(dialog.getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();

	}

}
