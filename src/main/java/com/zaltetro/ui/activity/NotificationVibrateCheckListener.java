/*
 * Stores the vibration switch's new state under new_message_vibrate; toggling the master switch
 * writes the same key again.
 */
package com.zaltetro.ui.activity;

import android.widget.CompoundButton;

class NotificationVibrateCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final PersonalMsgRemindationActivity activity;
	
    NotificationVibrateCheckListener(PersonalMsgRemindationActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.settings.set("new_message_vibrate", isChecked);
	}

}
