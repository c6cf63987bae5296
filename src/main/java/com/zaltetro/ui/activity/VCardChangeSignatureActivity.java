/*
 * Screen for editing the user's signature. It shows the signature passed in the intent and refuses
 * an empty entry. On a valid entry it disables submit and starts a VCardSignatureSaveThread that
 * is given a VCardSignatureHandler.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class VCardChangeSignatureActivity extends Activity{
    private Button submitButton;
    private TextView signatureEdit;
    /**
     * Package-visible and refreshed on each submit, so code given this activity can read the
     * latest entry here.
     */
    String signature;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_vcard_change_signature);
		
		submitButton = (Button) findViewById(R.id.add_friends_btn);
		signatureEdit = (TextView) findViewById(R.id.add_friends_user_edit);
		signature = this.getIntent().getStringExtra("signature");
		signatureEdit.setText(signature);
	}
	
	/**
	 * The toast is shown before the request starts; the work itself runs on VCardSignatureSaveThread.
	 */
	private void submitSignature() {
    	Toast.makeText(VCardChangeSignatureActivity.this, "正在修改,请稍后...", Toast.LENGTH_LONG).show();
    	    	
    	VCardSignatureHandler handler = new VCardSignatureHandler(this);

    	VCardSignatureSaveThread thread = new VCardSignatureSaveThread(this, handler);
    	thread.start();		
	}	
	
    /**
     * Public with a single View parameter, the shape that a layout's android:onClick needs.
     */
    public void add_friends_search(View v) {
    	signature = signatureEdit.getText().toString();
    	
    	// Only an empty string is refused; whitespace such as "  " is accepted.
    	if(signature.length() <= 0){
			Toast.makeText(VCardChangeSignatureActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
			
		}else{    		
    		// Disabling the button first stops a second tap from starting another save thread;
    		// nothing in this class enables it again.
    		submitButton.setEnabled(false);
    		submitSignature();
		}
    }
    
    public void back(View v){
    	finish();
    }
    
}
