/*
 * Any click shows a short toast, using ExitFromSettings' application context, telling the user to
 * tap outside the window to close it.
 */
package com.zaltetro.ui.activity;

import android.view.View;
import android.widget.Toast;

class ExitFromSettingsClickListener implements View.OnClickListener {

	final ExitFromSettings settings;
	
	ExitFromSettingsClickListener(ExitFromSettings settings) {
			this.settings = settings;
	}
	
	@Override
	public void onClick(View v) {
		Toast.makeText(settings.getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
	}

}
