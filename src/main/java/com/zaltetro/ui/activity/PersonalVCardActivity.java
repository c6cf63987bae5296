/*
 * Shows the user's vCard profile. Each onResume puts the stored username in its view and starts a
 * VCardLoadThread with a VCardHandler, so returning from any edit screen loads the card again. The
 * change buttons open edit screens with the current field value as an extra. An avatar picked in
 * SelectPicActivity comes back through onActivityResult and is handed to VCardAvatarSaveThread.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltetro.gtalkssms.AccountStore;

/**
 * 用户信息详细资料界面
 * 该界面用于展示用户资料以及修改用户资料，例如昵称
 */
public class PersonalVCardActivity extends Activity {

	/**
	 * These four fields are package-private. Whatever they hold when a change button is pressed is
	 * what the edit screen receives, or null if nothing has set them.
	 */
	String nickname;

	String company;

	String job;

	String signature;
	
	private TextView usernameView;
	
	TextView nicknameView;

	private void loadVCard(){
		VCardHandler handler	= new VCardHandler(this);
		VCardLoadThread thread = new VCardLoadThread(PersonalVCardActivity.this, handler);
		thread.start();
	}
	
	public void change_avatar(View v){
		Intent intent = new Intent(this, SelectPicActivity.class);
		// Request code 2 must match the check in onActivityResult.
		startActivityForResult(intent, 2);
	}
	
	public void change_nickname(View v){
		Intent intent = new Intent(this, VCardChangeNicknameActivity.class);
		intent.putExtra("nickname", this.nickname);
		startActivity(intent);
	}

	public void change_company(View v){
		startActivity(new Intent(this, VCardChangeComapnyActivity.class).putExtra("company", company));
	}

	public void change_job(View v){
		startActivity(new Intent(this, VCardChangeJobActivity.class).putExtra("job", job));
	}

	public void change_signature(View v){
		startActivity(new Intent(this, VCardChangeSignatureActivity.class).putExtra("signature", signature));
	}

	/**
	 * Request 2: the picked picture is saved as the vCard avatar off the UI thread, then the
	 * vCard is loaded again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == RESULT_OK) {
			new VCardAvatarSaveThread(this, new VCardHandler(this), data.getData()).start();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_vcard);

		nicknameView = (TextView) findViewById(R.id.personal_nickname_detail);
		usernameView = (TextView) findViewById(R.id.personal_username_detail);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		usernameView.setText(AccountStore.getInstance(this).getUsername());
		
		loadVCard();
	}

	public void personal_vcard_back(View v){
		this.finish();
	}
	
}
