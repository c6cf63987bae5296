/*
 * Exercises the agent's own settings screens against AccountStore alone, with no server. Each test
 * acts on a screen, then checks the stored value and what a freshly set-up screen shows from it.
 * setUp builds an AppHost, which clears the singletons, and creates a MainService. A screen is
 * either pushed with host.launch and step, so that started screens and returns are delivered, or
 * built alone with Robolectric.setupActivity when nothing below it matters. click finds a view by
 * the onClick handler name its layout declares, using View's private listener fields.
 */
package com.zaltetro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.robolectric.RuntimeEnvironment;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.AppHost;
import com.zaltetro.gtalkssms.MainService;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the agent's own settings and the info screens, without the server. */
@RunWith(RobolectricTestRunner.class)
public class AgentSettingsTest {

	AccountStore store;
	AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
		// MainService.showNotification toasts through the service's context
		Robolectric.buildService(MainService.class).create();
		// Taken after AppHost cleared the singleton, so it is the same store the screens read and
		// write.
		store = AccountStore.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Clicks the view whose layout names the given android:onClick handler. */
	static void click(Activity a, String handler) {
		// The search starts at the decor view, so views outside the content layout are found too.
		View v = find(a.getWindow().getDecorView(), handler);
		// The failure message is the handler name; the assertion fails when no view declares the
		// handler and when performClick returns false, which it does for a view with no click
		// listener.
		assertTrue(handler, v != null && v.performClick());
		// Idling the main looper runs what the handler posted, such as a toast, before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String handler) {
		try {
			// A layout's android:onClick installs a listener whose class name ends in
			// DeclaredOnClickListener and which keeps the method name in mMethodName; reading
			// these private fields maps a handler name back to its view.
			Field f = View.class.getDeclaredField("mListenerInfo");
			f.setAccessible(true);
			Object info = f.get(v);
			// mListenerInfo is null on a view that never had a listener set, and then only its
			// children are searched.
			if (info != null) {
				Field l = info.getClass().getDeclaredField("mOnClickListener");
				l.setAccessible(true);
				Object listener = l.get(info);
				if (listener != null && listener.getClass().getName().endsWith("DeclaredOnClickListener")) {
					Field m = listener.getClass().getDeclaredField("mMethodName");
					m.setAccessible(true);
					if (handler.equals(m.get(listener))) return v;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Depth first, in child order: the first matching view wins.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), handler);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void autoAnswerAndWelcomeAreSavedAndShown() {
		KFSettingAutofeedbackActivity a = (KFSettingAutofeedbackActivity) host.launch(KFSettingAutofeedbackActivity.class);
		// The onThePhone choice stores the answer "3".
		click(a, "onThePhone");
		assertEquals("3", store.getAutoAnswer());

		// the self-defined answer: saved text selects "5"
		click(a, "onSelfDefineAnswer");
		// The step puts the self-answer screen on top.
		host.step();
		KFSettingAutofeedbackSelfActivity s = (KFSettingAutofeedbackSelfActivity) host.top();
		type(s, R.id.change_welcome_edit, "马上回来");
		s.findViewById(R.id.change_welcome_btn).performClick();
		// Saving a non-empty text finishes the screen; the following step takes it down and
		// resumes a.
		assertTrue(s.isFinishing());
		host.step();
		assertEquals("5", store.getAutoAnswer());
		assertEquals("马上回来", store.getCustomAutoAnswer());

		// A fresh screen shows the stored choice "5" with the self-defined mark visible and the
		// others hidden.
		a = Robolectric.setupActivity(KFSettingAutofeedbackActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.self_auto_answer_check_ok).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.on_the_phone_check_ok).getVisibility());

		KFSettingWelcomeActivity w = Robolectric.setupActivity(KFSettingWelcomeActivity.class);
		type(w, R.id.change_welcome_edit, "您好,有什么可以帮您?");
		w.findViewById(R.id.change_welcome_btn).performClick();
		// Set up again, so the field is filled from the stored text and not from the text typed
		// above.
		w = Robolectric.setupActivity(KFSettingWelcomeActivity.class);
		assertEquals("您好,有什么可以帮您?", ((EditText) w.findViewById(R.id.change_welcome_edit)).getText().toString());
	}

	@Test
	public void emptySelfAnswerIsRefusedAndBackKeepsTheChoice() {
		// A preset choice of "1", which the back button must leave unchanged.
		store.setAutoAnswer("1");
		KFSettingAutofeedbackActivity a = (KFSettingAutofeedbackActivity) host.launch(KFSettingAutofeedbackActivity.class);
		click(a, "onSelfDefineAnswer");
		host.step();
		KFSettingAutofeedbackSelfActivity s = (KFSettingAutofeedbackSelfActivity) host.top();
		type(s, R.id.change_welcome_edit, "");
		s.findViewById(R.id.change_welcome_btn).performClick();
		// An empty text leaves the screen open.
		assertFalse(s.isFinishing());
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The back button finishes without saving; the step resumes a, whose marks still show
		// choice "1".
		s.findViewById(R.id.change_welcome_back_btn).performClick();
		host.step();
		assertEquals("1", store.getAutoAnswer());
		assertEquals(View.VISIBLE, a.findViewById(R.id.not_beside_check_ok).getVisibility());
	}

	@Test
	public void remindersAndQuietHoursAreSavedAndReadBack() {
		// All three start true, so each click below has an effect that can be seen.
		for (String k : new String[] { "new_message_notification", "new_message_voice", "new_message_vibrate" }) store.set(k, true);
		PersonalMsgRemindationActivity r = Robolectric.setupActivity(PersonalMsgRemindationActivity.class);
		((CheckBox) r.findViewById(R.id.new_message_vibrate)).performClick();
		assertFalse(store.getBoolean("new_message_vibrate", true));
		assertTrue(store.getBoolean("new_message_voice", true));
		// the master switch takes the other two along
		((CheckBox) r.findViewById(R.id.new_message_notification)).performClick();
		assertFalse(store.getBoolean("new_message_notification", true));
		assertFalse(store.getBoolean("new_message_voice", true));
		// With the master switch off, the voice checkbox is hidden.
		assertEquals(View.GONE, r.findViewById(R.id.new_message_voice).getVisibility());
		// A reloaded screen reads the stored false.
		r = Robolectric.setupActivity(PersonalMsgRemindationActivity.class);
		assertFalse(((CheckBox) r.findViewById(R.id.new_message_notification)).isChecked());

		PersonalQuietInterveralActivity q = Robolectric.setupActivity(PersonalQuietInterveralActivity.class);
		TimePicker start = (TimePicker) q.findViewById(R.id.clock_cstart);
		start.setCurrentHour(22);
		start.setCurrentMinute(15);
		((TimePicker) q.findViewById(R.id.clock_cstop)).setCurrentHour(6);
		// The stop minute is never set here, yet 30 is stored, so that value comes from the screen
		// and not from the test.
		q.findViewById(R.id.clock_confirm).performClick();
		// Idling shows the toast before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(q.isFinishing());
		assertEquals(22, store.getInt("quiet_time_start_hour", 0));
		assertEquals(15, store.getInt("quiet_time_start_minute", 0));
		assertEquals(6, store.getInt("quiet_time_stop_hour", 0));
		assertEquals(30, store.getInt("quiet_time_stop_minute", 0));
		q = Robolectric.setupActivity(PersonalQuietInterveralActivity.class);
		assertEquals(22, (int) ((TimePicker) q.findViewById(R.id.clock_cstart)).getCurrentHour());
		assertEquals(6, (int) ((TimePicker) q.findViewById(R.id.clock_cstop)).getCurrentHour());
	}

	@Test
	public void passwordRefusalsShowTheirMessages() {
		store.setPassword("secret");
		PersonalChangePasswordActivity p = Robolectric.setupActivity(PersonalChangePasswordActivity.class);
		// Each row holds the old password, the new one, its repeat and the expected toast; each
		// row breaks exactly one rule: an empty old password, an old password that does not match
		// the store, a new one of 5 characters (abc12) against a minimum of 6, or a repeat that
		// differs.
		String[][] cases = {
				{ "", "abcdef", "abcdef", "原密码不能为空" },
				{ "wrong1", "abcdef", "abcdef", "原密码不正确" },
				{ "secret", "abc12", "abc12", "新密码长度至少为6个字符哦" },
				{ "secret", "abcdef", "abcdeg", "两次输入的新密码不匹配" } };
		for (String[] c : cases) {
			type(p, R.id.oldpassword, c[0]);
			type(p, R.id.newpassword, c[1]);
			type(p, R.id.surepassword, c[2]);
			p.findViewById(R.id.layout_modify_password).performClick();
			// Idling the looper shows the toast that the refusal posted.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refusals changed the stored password.
		assertEquals("secret", store.getPassword());
	}

	@Test
	public void helpAndIntroPagersLeadThroughTheDoor() {
		HelpViewpager help = Robolectric.setupActivity(HelpViewpager.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) help.findViewById(R.id.whatsnew_viewpager);
		// The pager has three pages, so item 2 is the last.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// currentPage follows the pager's current item.
		assertEquals(2, help.currentPage);
		click(help, "startbutton");
		assertTrue(help.isFinishing());
		// The help screen was built alone, so its started activity is read from its shadow and not
		// through AppHost.
		Intent door = shadowOf(help).getNextStartedActivity();
		assertEquals(HelpViewpagerDoor.class.getName(), door.getComponent().getClassName());
		HelpViewpagerDoor helpDoor = Robolectric.buildActivity(HelpViewpagerDoor.class, door).setup().get();
		// After 2300 ms of looper time the door screen has finished itself.
		ShadowLooper.idleMainLooper(2300, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(helpDoor.isFinishing());

		InitIntroductionActivity intro = Robolectric.setupActivity(InitIntroductionActivity.class);
		((android.support.v4.view.ViewPager) intro.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(2);
		click(intro, "startbutton");
		Intent introDoor = shadowOf(intro).getNextStartedActivity();
		InitIntroductionDoorActivity d = Robolectric.buildActivity(InitIntroductionDoorActivity.class, introDoor).setup().get();
		ShadowLooper.idleMainLooper(2300, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(d.isFinishing());
		// The intro's door screen leads on to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}
}
