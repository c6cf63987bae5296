/*
 * Edits the remark nickname for the contact named by the "username" extra. Saving writes the
 * nickname to AccountStore and sends both remark fields through ServiceLauncher.saveRemark.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.service.ServiceLauncher;

public class KFSettingNoteNicknameActivity extends Activity  {
	
	private EditText nicknameEdit;
	
	private String username;
	
    private AccountStore settings;


	public void onBack(View v) {
		this.finish();
	}
	
	public void onSave(View v) {
		
		// Stored before the request is built because saveRemark's arguments are read back from
		// AccountStore; the content sent is whatever is stored for this username. The screen stays
		// open after saving.
		settings.setRemarkNickname(username, nicknameEdit.getText().toString());
		ServiceLauncher.saveRemark(settings.getWorkgroupJid(), username, settings.getRemarkContent(username), settings.getRemarkNickname(username), this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kfsetting_note_nickname);
		
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		
		settings = AccountStore.getInstance(this);
		
		nicknameEdit = (EditText)this.findViewById(R.id.note_nickname_edit);
		nicknameEdit.setText(settings.getRemarkNickname(username));
		
	}

}
