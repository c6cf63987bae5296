package com.zaltetro.gtalkssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.zaltetro.gtalkssms.xmpp.XmppSender;
import com.zaltetro.ui.activity.ExitFromSettings;
import com.zaltetro.ui.activity.LoginActivity;
import com.zaltetro.ui.activity.MainActivity;
import com.zaltetro.ui.activity.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in and out through the screens, against the stub XMPP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.shutdown();
	}

	private LoginActivity loginScreen() {
		// The launched MainActivity starts LoginActivity, which AppHost puts on top only at the
		// following step.
		host.launch(MainActivity.class);
		host.step();
		assertTrue(host.top() instanceof LoginActivity);
		return (LoginActivity) host.top();
	}

	private void logIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.lgoin_accounts)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	private void logInAsAgent1() throws Exception {
		logIn(loginScreen(), "agent1", "secret");
		assertTrue(host.runUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both must hold in the same round: MainActivity on top and 3 as the last
				// broadcast state.
				return host.top() instanceof MainActivity && host.stateIs(3).call();
			}
		}, 20000));
	}

	@Test
	public void loginReachesMainScreenInState3() throws Exception {
		logInAsAgent1();
		// The first state broadcast after the click is 2, before the 3 that was awaited.
		assertEquals(Integer.valueOf(2), host.states.get(0));
		assertTrue(XmppSender.isOnline());
		assertEquals("agent1", AccountStore.getInstance(host.app).getUsername());
	}

	@Test
	public void wrongPasswordClearsCredentialsAndKeepsLoginScreen() throws Exception {
		LoginActivity login = loginScreen();
		logIn(login, "agent1", "wrong");
		// Checked straight after the click and before any step: the button stays disabled while
		// the login is under way.
		assertFalse(login.findViewById(R.id.login_btn).isEnabled());
		assertTrue(host.runUntil(host.stateIs(1), 20000));
		// One more step delivers what state 1 set off before the screen and the stored credentials
		// are checked.
		host.step();
		assertEquals(2, (int) host.states.get(0));
		assertEquals("", AccountStore.getInstance(host.app).getUsername());
		assertEquals("", AccountStore.getInstance(host.app).getPassword());
		// The same instance: the login screen was neither finished nor replaced.
		assertTrue(host.top() == login);
		assertTrue(login.findViewById(R.id.login_btn).isEnabled());
		assertFalse(XmppSender.isOnline());
	}

	@Test
	public void emptyFieldShowsToastAndStartsNothing() throws Exception {
		LoginActivity login = loginScreen();
		// Two spaces count as an empty field, so the click must refuse it.
		logIn(login, "agent1", "  ");
		assertEquals(login.getString(R.string.username_password_should_not_be_null), ShadowToast.getTextOfLatestToast());
		// No service start was queued, so the refusal came before MainService was started.
		assertNull(shadowOf(host.app).peekNextStartedService());
		assertTrue(login.findViewById(R.id.login_btn).isEnabled());
	}

	@Test
	public void exitButtonLogsOutToState1AndLoginScreen() throws Exception {
		logInAsAgent1();
		Activity exit = host.launch(ExitFromSettings.class);
		// findByText walks the decor view depth first and returns the first TextView whose text
		// equals the given string.
		AppHost.findByText(exit.getWindow().getDecorView(), "退出登录").performClick();
		assertTrue(host.runUntil(host.stateIs(1), 20000));
		host.step();
		assertTrue(host.top() instanceof LoginActivity);
		assertFalse(XmppSender.isOnline());
		assertEquals("", AccountStore.getInstance(host.app).getUsername());
	}
}
