/*
 * Screen for editing the user's nickname. It shows the nickname passed in the intent and rejects
 * an empty entry. On a valid entry it disables submit and hands the save to a
 * VCardNicknameSaveThread paired with a VCardNicknameHandler.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class VCardChangeNicknameActivity extends Activity{
    private Button submitButton;
    private TextView nicknameEdit;
    /**
     * Package-visible and updated on each submit, so code given this activity can read the latest
     * entry here.
     */
    String nickname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_vcard_change_nickname);
		
		submitButton = (Button) findViewById(R.id.add_friends_btn);
		nicknameEdit = (TextView) findViewById(R.id.add_friends_user_edit);
		nickname = this.getIntent().getStringExtra("nickname");
		nicknameEdit.setText(nickname);
	}
	
	/**
	 * The toast is shown before the request starts; the work itself runs on VCardNicknameSaveThread.
	 */
	private void submitNickname() {
    	Toast.makeText(VCardChangeNicknameActivity.this, "正在修改,请稍后...", Toast.LENGTH_LONG).show();
    	    	
    	VCardNicknameHandler handler = new VCardNicknameHandler(this);

    	VCardNicknameSaveThread thread = new VCardNicknameSaveThread(this, handler);
    	thread.start();		
	}	
	
    /**
     * Public with a single View parameter, the shape that a layout's android:onClick needs.
     */
    public void add_friends_search(View v) {
    	nickname = nicknameEdit.getText().toString();
    	
    	// Only an empty string is refused; a blank entry such as "  " passes.
    	if(nickname.length() <= 0){
			Toast.makeText(VCardChangeNicknameActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
			
		}else{    		
    		// Disabling the button first stops a second tap from starting another save thread;
    		// nothing in this class enables it again.
    		submitButton.setEnabled(false);
    		submitNickname();
		}
    }
    
    public void back(View v){
    	finish();
    }
    
}
