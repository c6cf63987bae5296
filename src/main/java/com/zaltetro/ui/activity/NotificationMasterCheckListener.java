/*
 * Master switch for new-message notifications: it writes one value to the notification, sound and
 * vibration settings, then mirrors it onto the two sub-switches and hides them when it is off.
 */
package com.zaltetro.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

class NotificationMasterCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final PersonalMsgRemindationActivity activity;
	
    NotificationMasterCheckListener(PersonalMsgRemindationActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.settings.set("new_message_notification", isChecked);
        activity.settings.set("new_message_voice", isChecked);
        activity.settings.set("new_message_vibrate", isChecked);
        
        // If the sub-switches carry change listeners, setChecked triggers them only when their
        // state actually flips, rewriting a value already stored above.
        if (!isChecked) {
        	activity.newMessageVoice.setChecked(false);
        	activity.newMessageVibrate.setChecked(false);
        	activity.newMessageVoice.setVisibility(View.GONE);
        	activity.newMessageVibrate.setVisibility(View.GONE);
        	
        } else {
        	activity.newMessageVoice.setChecked(true);
        	activity.newMessageVibrate.setChecked(true);
        	activity.newMessageVoice.setVisibility(View.VISIBLE);
        	activity.newMessageVibrate.setVisibility(View.VISIBLE);
        }
        
	}

}
