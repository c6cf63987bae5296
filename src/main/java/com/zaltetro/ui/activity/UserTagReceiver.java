/*
 * Fills the settings screen's profile fields from a user-tag broadcast. The QueryUserTag2 parcel
 * carries nickname, sex, language, country, province, city and other, and each is copied to its
 * own view.
 */
package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltetro.gtalkssms.xmpp.iq.QueryUserTag2;
import com.zaltetro.util.Logger;

class UserTagReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// This log line runs on every broadcast, before the action is checked.
		Logger.d("BroadcastReceiver");
		if (intent.getAction().equals("com.zaltetro.QUERY_USER_TAG2")) {
			// The parcel is used as soon as it is read, so the broadcast must carry the usertag2
			// extra.
			QueryUserTag2 userTag2 = (QueryUserTag2) intent.getParcelableExtra("usertag2");
			
			settingsActivity.nicknameView.setText(userTag2.getNickname());
			settingsActivity.sexView.setText(userTag2.getSex());
			settingsActivity.languageView.setText(userTag2.getLanguage());
			settingsActivity.countryView.setText(userTag2.getCountry());
			settingsActivity.provinceView.setText(userTag2.getProvince());
			settingsActivity.cityView.setText(userTag2.getCity());
			settingsActivity.otherView.setText(userTag2.getOther());
			
			Logger.d("nickname:"+userTag2.getNickname());
		}
	}

	UserTagReceiver(final KFSettingsActivity kfSettingsActivity) {
		settingsActivity = kfSettingsActivity;
	}

	final KFSettingsActivity settingsActivity;
}
