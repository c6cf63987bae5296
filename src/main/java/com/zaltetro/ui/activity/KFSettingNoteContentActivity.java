/*
 * Edits the remark content for the contact named by the "username" extra. The text is stored in
 * AccountStore and then sent with the stored nickname through ServiceLauncher.saveRemark.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.service.ServiceLauncher;

public class KFSettingNoteContentActivity extends Activity  {
	
	private EditText contentEdit;
	private String username;

	private AccountStore settings;

	public void onBack(View v) {
		this.finish();
	}

	public void onSave(View v) {
		// Content is stored first, then both fields are read back from AccountStore, so the
		// request carries this edit together with the stored nickname. The screen stays open after
		// saving.
		settings.setRemarkContent(username, contentEdit.getText().toString());
		ServiceLauncher.saveRemark(settings.getWorkgroupJid(), username, settings.getRemarkContent(username), settings.getRemarkNickname(username), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kfsetting_note_content);
		
		settings = AccountStore.getInstance(this);
		
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		
		contentEdit = (EditText)this.findViewById(R.id.note_content_edit);
		
		// Prefilled from AccountStore for the same username.
		contentEdit.setText(settings.getRemarkContent(username));
		
	}
}
