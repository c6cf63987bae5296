/*
 * Shows an exit prompt whose two buttons, and any touch the activity itself receives, all just
 * close it; a click on the layout goes to ExitClickListener.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class Exit extends Activity {
	private LinearLayout exitLayout;

	public void exitbutton0(View view) {

		finish();
	}

	public void exitbutton1(View view) {

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exit);
		exitLayout = (LinearLayout) findViewById(R.id.exit_layout);
		exitLayout.setOnClickListener(new ExitClickListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a child view reaches here and finishes the activity.
		finish();

		return true;
	}

}
