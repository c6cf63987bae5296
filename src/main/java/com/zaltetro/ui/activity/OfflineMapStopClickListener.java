/*
 * Stops the demo's offline map on each click, whichever view was clicked.
 */
package com.zaltetro.ui.activity;

import android.view.View;

class OfflineMapStopClickListener implements View.OnClickListener{

	final OfflineMapDemo demo;
	
	OfflineMapStopClickListener(OfflineMapDemo activity) {
			this.demo = activity;
	}
	
	@Override
	public void onClick(View v) {
		demo.offlineMap.stop();
	}

}
