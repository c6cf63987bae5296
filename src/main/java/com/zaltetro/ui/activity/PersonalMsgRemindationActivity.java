/*
 * Shows three message-alert switches read from AccountStore, each on when no value is stored. When
 * the master notification switch is off at load time, the voice and vibrate switches are hidden.
 * Each box then gets its own listener object built on this activity.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zaltetro.gtalkssms.AccountStore;

public class PersonalMsgRemindationActivity extends Activity {

	private CheckBox newMessageNotification;
	
	CheckBox newMessageVoice;
	CheckBox newMessageVibrate;
	
	AccountStore settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_msg_remindation);
		
		settings = AccountStore.getInstance(this);
		
		newMessageNotification = (CheckBox) findViewById(R.id.new_message_notification);
		newMessageVoice =  (CheckBox) findViewById(R.id.new_message_voice);
		newMessageVibrate = (CheckBox) findViewById(R.id.new_message_vibrate); 
		
		// A missing key reads as true, so with nothing stored all three alerts start checked.
		newMessageNotification.setChecked(settings.getBoolean("new_message_notification", true));
		newMessageVoice.setChecked(settings.getBoolean("new_message_voice", true));
		newMessageVibrate.setChecked(settings.getBoolean("new_message_vibrate", true));
		if (!newMessageNotification.isChecked()) {
			newMessageVoice.setVisibility(View.GONE);
			newMessageVibrate.setVisibility(View.GONE);
		}
		
		// The listeners are attached after setChecked, so loading the saved state does not fire
		// them.
		newMessageNotification.setOnCheckedChangeListener(new NotificationMasterCheckListener(this));
		newMessageVoice.setOnCheckedChangeListener(new NotificationVoiceCheckListener(this));
		newMessageVibrate.setOnCheckedChangeListener(new NotificationVibrateCheckListener(this));
	}
	
	public void personal_msg_remindation_back(View v){
		this.finish();
	}

}
