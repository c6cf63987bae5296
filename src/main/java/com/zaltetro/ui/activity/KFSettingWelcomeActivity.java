/*
 * Edits the welcome message kept in AccountStore. The confirm button logs the text field and
 * stores it; the back button only closes, so unsaved edits are dropped.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.util.Logger;

public class KFSettingWelcomeActivity extends Activity implements View.OnClickListener{

	private Button backButton;
	private Button confirmButton;
	private EditText welcomeEdit;
	
    private AccountStore settings;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.change_welcome_back_btn) {
			KFSettingWelcomeActivity.this.finish();
		} else if (id == R.id.change_welcome_btn) {
			saveWelcome();
		}
	}
	
	private void saveWelcome()
	{
		// Text is stored as typed, empty text included, and the screen stays open. Unlike the
		// custom auto-answer editor, nothing here rejects empty input.
		Logger.d(welcomeEdit.getText().toString());
		settings.setWelcomeMessage(welcomeEdit.getText().toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kfsetting_welcome);
		
		settings = AccountStore.getInstance(this);
		
		backButton = (Button) this.findViewById(R.id.change_welcome_back_btn);
		backButton.setOnClickListener(this);
		
		confirmButton = (Button) this.findViewById(R.id.change_welcome_btn);
		confirmButton.setOnClickListener(this);
		
		welcomeEdit = (EditText) this.findViewById(R.id.change_welcome_edit);
		// Prefilled with the stored message.
		welcomeEdit.setText(settings.getWelcomeMessage());
	}
}
