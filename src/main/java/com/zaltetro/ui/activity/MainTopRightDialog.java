/*
 * Dialog-style activity that finishes when a touch reaches the activity without being consumed by
 * a view. Its main layout gets a TopRightDialogClickListener built with this activity.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MainTopRightDialog extends Activity{
	private LinearLayout dialogLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_top_right_dialog);
		
		dialogLayout = (LinearLayout)this.findViewById(R.id.main_dialog_layout);
		dialogLayout.setOnClickListener(new TopRightDialogClickListener(this));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        finish();
		return true;
	}
}
