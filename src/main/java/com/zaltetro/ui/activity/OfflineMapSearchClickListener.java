/*
 * Searches the offline map for the typed city and shows a short toast saying no offline map exists
 * for it when search returns false.
 */
package com.zaltetro.ui.activity;

import android.view.View;
import android.widget.Toast;

class OfflineMapSearchClickListener implements View.OnClickListener{

	final OfflineMapDemo demo;
	
	OfflineMapSearchClickListener(OfflineMapDemo activity) {
			this.demo = activity;
	}
	
	@Override
	public void onClick(View v) {
		boolean result = demo.offlineMap.search(demo.cityInput.getText().toString());
		if (result == false) {
			Toast.makeText(demo, "没有该城市的离线地图", Toast.LENGTH_SHORT).show();
		}
		
	}

}
