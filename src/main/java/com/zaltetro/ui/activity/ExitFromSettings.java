/*
 * Exit prompt reached from settings: one button logs the user out and opens the login screen,
 * while the other button and any unhandled touch just close it.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltetro.db.RosterManager;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.util.IntentHelper;

public class ExitFromSettings extends Activity {

	private LinearLayout exitSettingsLayout;

	public void exitbutton0(View view) {

		// finish only marks the activity to close. The remaining steps still run in this call:
		// clearing the roster, blanking the stored username, password and token, sending the
		// disconnect action and starting LoginActivity.
		finish();

		RosterManager.getInstance(this).clear();
		AccountStore.getInstance(this).setUsername("");
		AccountStore.getInstance(this).setPassword("");
		AccountStore.getInstance(this).setToken("");
		IntentHelper.startService(this, "com.zaltetro.gtalkssms.action.DISCONNECT");
		startActivity(new Intent(this, LoginActivity.class));
	}

	public void exitbutton1(View view) {

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exit_from_settings);
		exitSettingsLayout = (LinearLayout) findViewById(R.id.exit_layout2);
		exitSettingsLayout.setOnClickListener(new ExitFromSettingsClickListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();

		return true;
	}

}
