/*
 * Edits the custom auto-answer text and reports back whether it was saved. The back button, the
 * back key and a successful save all end in finishWithResult, which returns RESULT_OK with an
 * "isset" extra taken from the saved flag.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltetro.gtalkssms.AccountStore;

public class KFSettingAutofeedbackSelfActivity extends Activity implements View.OnClickListener{

	private Button backButton;
	private Button confirmButton;
	
	/**
	 * Becomes true only after a non-empty text is stored; finishWithResult reads it.
	 */
	private Boolean saved;
	
	private EditText welcomeEdit;
	
	private AccountStore settings;
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.change_welcome_back_btn) {
			finishWithResult();
		} else if (id == R.id.change_welcome_btn) {
			saveWelcome();
		}
	}
	
	private void saveWelcome()
	{
		String welcome = welcomeEdit.getText().toString();
		
		// Empty input shows a toast and keeps the screen open, so an empty custom text is not
		// stored from here.
		if(welcome.length() > 0)
		{
			saved = true;
			settings.setCustomAutoAnswer(welcome);	
			finishWithResult();
		}
		else
		{
			Toast.makeText(KFSettingAutofeedbackSelfActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void finishWithResult()
	{
		Intent data = new Intent();  
		// Leaving without saving still returns RESULT_OK, with isset false.
		data.putExtra("isset", saved);
		setResult(Activity.RESULT_OK, data); 
		KFSettingAutofeedbackSelfActivity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kfsetting_autofeedbackself);
		
		saved = false;
		
		settings = AccountStore.getInstance(this);
		
		backButton = (Button) this.findViewById(R.id.change_welcome_back_btn);
		backButton.setOnClickListener(this);
		
		confirmButton = (Button) this.findViewById(R.id.change_welcome_btn);
		confirmButton.setOnClickListener(this);
		
		welcomeEdit = (EditText) this.findViewById(R.id.change_welcome_edit);
		// Prefilled with the stored custom text.
		welcomeEdit.setText(settings.getCustomAutoAnswer());
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled; key repeats from a held key are ignored.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	
        	finishWithResult();
        	
            return false;
        }
        
        return false;
	}
}
