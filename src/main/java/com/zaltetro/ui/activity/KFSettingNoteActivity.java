/*
 * Menu for the remarks on one contact, named by the "username" extra. On creation it asks the
 * workgroup for that contact's remarks. It opens the nickname and content editors, passing the
 * same username to each.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.service.ServiceLauncher;

@SuppressWarnings("unused")
public class KFSettingNoteActivity extends Activity {

	private AccountStore settings;
	private String username;
	
	/**
	 * onBack, noteNickname and noteContent take a View, the signature needed for handlers named in
	 * a layout onClick attribute.
	 */
	public void onBack(View v) {
		this.finish();
	}
	
	public void noteNickname(View v) {
		Intent intent = new Intent(this, KFSettingNoteNicknameActivity.class);   
		intent.putExtra("username", username);
		startActivity(intent);
	}
	
	public void noteContent(View v) {
		Intent intent = new Intent(this, KFSettingNoteContentActivity.class);   
		intent.putExtra("username", username);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kfsetting_note);
		
		Intent intent = getIntent();
		// A missing extra leaves username null, and that null is passed to the editors and to the
		// query.
		username = intent.getStringExtra("username");
		
		settings = AccountStore.getInstance(this);
		
		// Asks the workgroup for the remarks on this contact on every creation.
		ServiceLauncher.queryRemark(settings.getWorkgroupJid(), username, this);
	}

}
