/*
 * Stores the sound switch's new state under new_message_voice; toggling the master switch writes
 * the same key again.
 */
package com.zaltetro.ui.activity;

import android.widget.CompoundButton;

class NotificationVoiceCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final PersonalMsgRemindationActivity activity;
	
    NotificationVoiceCheckListener(PersonalMsgRemindationActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.settings.set("new_message_voice", isChecked);
	}

}
