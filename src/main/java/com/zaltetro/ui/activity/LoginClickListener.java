/*
 * Routes login-screen clicks: the login button calls doLogin, regist_btn calls openHelp, and any
 * other view is ignored.
 */
package com.zaltetro.ui.activity;

import android.view.View;

class LoginClickListener implements android.view.View.OnClickListener {
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		// The default case comes first in the switch, but it is taken only for ids that match
		// neither case.
		default:
			break;
		case R.id.login_btn:
			loginActivity.doLogin();
			break;

		case R.id.regist_btn:
			loginActivity.openHelp();
			break;

		}
	}

	LoginClickListener(final LoginActivity loginActivity) {
		super();
		this.loginActivity = loginActivity;
	}

	final LoginActivity loginActivity;
}
