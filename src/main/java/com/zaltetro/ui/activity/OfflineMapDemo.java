/*
 * Builds its whole layout in code: a single-line city field, a row of four equal-width buttons,
 * and an AMapViewCore filling the rest of the screen. The click listeners receive this activity,
 * and cityInput and offlineMap are package-visible fields they can reach.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.mapview.AMapViewCore;

/**
 * Offline map demo: a city field, search/download/start/stop buttons, and the map below them.
 */
public class OfflineMapDemo extends Activity {

	EditText cityInput;
	OfflineMapManager offlineMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any button exists, so clicks always find it set.
		offlineMap = new OfflineMapManager();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		cityInput = new EditText(this);
		cityInput.setSingleLine();
		layout.addView(cityInput);
		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(button("搜索", new OfflineMapSearchClickListener(this)));
		buttons.addView(button("下载", new OfflineMapDownloadClickListener(this)));
		buttons.addView(button("开始", new OfflineMapStartClickListener(this)));
		buttons.addView(button("停止", new OfflineMapStopClickListener(this)));
		layout.addView(buttons);
		// A height of 0 with weight 1 gives the map all vertical space left after the field and
		// the button row.
		layout.addView(new AMapViewCore(this), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		// A width of 0 with weight 1 splits the row evenly among the buttons.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}
}
