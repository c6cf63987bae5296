/*
 * Lets the user change the account password. Tapping the modify layout runs changePassword, which
 * checks the typed old password against the one held by AccountStore. It then requires a new
 * password of at least six characters, typed the same way twice. Only when
 * XmppPasswordUpdater.changePassword returns true is the new password stored locally, and each
 * failed check shows a notification and stops.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.gtalkssms.xmpp.XmppPasswordUpdater;

public class PersonalChangePasswordActivity extends Activity implements View.OnClickListener{
	
	private EditText oldPassword;
	private EditText newPassword;
	private EditText surePassword;
	private RelativeLayout modifyPasswordLayout;
	private AccountStore settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_change_password);
		
		oldPassword = (EditText) findViewById(R.id.oldpassword);
		newPassword = (EditText) findViewById(R.id.newpassword);
		surePassword = (EditText) findViewById(R.id.surepassword);
		
		modifyPasswordLayout = (RelativeLayout) findViewById(R.id.layout_modify_password);
		modifyPasswordLayout.setOnClickListener(this);
		settings = AccountStore.getInstance(getApplicationContext());
	}
	
	public void changePassword() {
		// 原密码必须和之前保持一致
		if (oldPassword.getText().toString().length() > 0) {
			if (!oldPassword.getText().toString().equals(settings.getPassword())) {
				MainService.showNotification("原密码不正确", null,
						false);
				return;
			}
		} else {
			MainService.showNotification("原密码不能为空", null, false);
			return;
		}
		// 取得新密码
		String newpas = newPassword.getText().toString();
		String surepas = surePassword.getText().toString();
		// Length counts chars: "abc12" (5) is rejected and "abc123" (6) passes.
		if (newpas.length() < 6) {
			MainService.showNotification("新密码长度至少为6个字符哦", null, false);
			return;
		}

		if (!newpas.equals(surepas)) {
			MainService.showNotification("两次输入的新密码不匹配", null, false);
		} else {// 发送新的密码到服务器去
			// When the update returns false, nothing is stored and no notification is shown here.
			if (XmppPasswordUpdater.changePassword(newpas)) {
				// 成功之后保存新密码
				settings.setPassword(newpas);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_modify_password:
			changePassword();
			break;
		}
	}
	
	public void personal_change_password_back(View v){
		this.finish();
	}

}
