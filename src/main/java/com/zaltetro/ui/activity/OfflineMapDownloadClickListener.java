/*
 * On click, asks the demo's offline map to download whatever city text is in the input field,
 * exactly as typed.
 */
package com.zaltetro.ui.activity;

import android.view.View;

class OfflineMapDownloadClickListener implements View.OnClickListener{

	final OfflineMapDemo demo;
	
	OfflineMapDownloadClickListener(OfflineMapDemo activity) {
			this.demo = activity;
	}
	
	@Override
	public void onClick(View v) {
		demo.offlineMap.download(demo.cityInput.getText().toString());
	}

}
