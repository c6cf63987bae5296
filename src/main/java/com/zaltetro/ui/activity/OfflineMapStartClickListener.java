/*
 * Starts the demo's offline map on each click; the clicked view is ignored.
 */
package com.zaltetro.ui.activity;

import android.view.View;

class OfflineMapStartClickListener implements View.OnClickListener{

	final OfflineMapDemo demo;
	
	OfflineMapStartClickListener(OfflineMapDemo activity) {
			this.demo = activity;
	}
	
	@Override
	public void onClick(View v) {
		demo.offlineMap.start();
	}

}
