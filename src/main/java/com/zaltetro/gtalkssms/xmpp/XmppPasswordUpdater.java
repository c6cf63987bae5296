/*
 * Changes the account password on the server over the static connection that
 * PasswordConnectionListener sets, and mirrors the change in AccountStore. getInstance must run
 * first so that appConfig is filled.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.ConnectionHub;
import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.ui.activity.R;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class XmppPasswordUpdater {
	private static XmppPasswordUpdater instance;
	static XMPPConnection connection;

	private static AccountStore appConfig;

	private XmppPasswordUpdater(Context context) {
		appConfig = AccountStore.getInstance(context);
	}

	public static XmppPasswordUpdater getInstance(Context context) {
		if (instance == null)
			instance = new XmppPasswordUpdater(context);
		return instance;
	}
	
	public static boolean changePassword(String password) {
		boolean success;
		
		AccountManager accountManager = new AccountManager(connection);

		try {
			accountManager.changePassword(password);
			
			// The password is saved locally only after the server has accepted the change, so a
			// rejected change leaves the stored password as it was.
			appConfig.savePassword(password);
			
			success = true;
			
			MainService.showNotification(R.string.change_password_successed, null);
		} catch (XMPPException e) {
			e.printStackTrace();

			// On failure the exception text itself is shown as the notification.
			MainService.showNotification(e.toString(), null,false);

			success = false;
		}
		// True only when both the server change and the local save finished without an
		// XMPPException.
		return success;
	}

	public void addConnectionListener(ConnectionHub connectionHub) {
		connectionHub.addConnectionListener(new PasswordConnectionListener(this));
	}
}
