/*
 * Edits the quiet period with two 24-hour time pickers filled from AccountStore, defaulting to a
 * 23:30 start and a 07:30 stop. Confirm writes the four hour and minute values back under their
 * quiet_time keys, shows a notification and closes. Cancel or back closes without saving.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.MainService;

/**
 * 静音时间段设置界面
 */
public class PersonalQuietInterveralActivity extends Activity implements View.OnClickListener{

	private TimePicker startTimePicker = null;
	private TimePicker stopTimePicker = null;

	private Button confirmButton = null;
	private Button cancelButton = null;
	
	private AccountStore settings;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clock_confirm) {// 确认
			// No order between start and stop is checked, so a start later than the stop, as in
			// the 23:30 to 07:30 default, is stored as is.
			settings.set("quiet_time_start_hour",
					startTimePicker.getCurrentHour());
			settings.set("quiet_time_start_minute",
					startTimePicker.getCurrentMinute());
			settings.set("quiet_time_stop_hour",
					stopTimePicker.getCurrentHour());
			settings.set("quiet_time_stop_minute",
					stopTimePicker.getCurrentMinute());
			MainService.showNotification("设置成功", null, false);
			this.finish();

		} else if (v.getId() == R.id.clock_cancel) {
			// Closing here leaves the stored values untouched, since nothing is written until
			// confirm.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_quiet_interveral);
		
		settings = AccountStore.getInstance(this);

		startTimePicker = (TimePicker) super.findViewById(R.id.clock_cstart);
		// In 24-hour mode a stored hour of 23 shows as 23, with no AM/PM toggle.
		startTimePicker.setIs24HourView(true);
		startTimePicker.setCurrentHour(settings.getInt("quiet_time_start_hour", 23));
		startTimePicker.setCurrentMinute(settings.getInt("quiet_time_start_minute", 30));

		stopTimePicker = (TimePicker) super.findViewById(R.id.clock_cstop);
		stopTimePicker.setIs24HourView(true);
		stopTimePicker.setCurrentHour(settings.getInt("quiet_time_stop_hour", 7));
		stopTimePicker.setCurrentMinute(settings.getInt("quiet_time_stop_minute", 30));
		
		confirmButton = (Button) super.findViewById(R.id.clock_confirm);
		cancelButton = (Button) super.findViewById(R.id.clock_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	public void personal_quiet_back(View v){
		this.finish();
	}
	
	
	
}
