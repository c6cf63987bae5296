package com.zaltetro.gtalkssms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltetro.gtalkssms.receivers.NetworkConnectivityReceiver;
import com.zaltetro.gtalkssms.receivers.PublicIntentReceiver;
import com.zaltetro.gtalkssms.xmpp.BlacklistManager;
import com.zaltetro.gtalkssms.xmpp.MucManager;
import com.zaltetro.gtalkssms.xmpp.OfflineMessageManager;
import com.zaltetro.gtalkssms.xmpp.PresenceManager;
import com.zaltetro.gtalkssms.xmpp.VCardManager;
import com.zaltetro.gtalkssms.xmpp.XmppPasswordUpdater;
import com.zaltetro.gtalkssms.xmpp.XmppSender;
import com.zaltetro.gtalkssms.xmpp.XmppStatusStore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowService;

/**
 * Plays the part of the Android system that Robolectric leaves out, for tests and the start class:
 * each started service is created and gets onStartCommand in the class its intent names, started
 * activities come on top, finished ones are taken down and the one below resumes (with the result,
 * when it asked for one), intents for other apps wait in {@link #outside}, and stopSelf()
 * or stopSelfResult(last id) stops a service.
 * Each step also moves the app's clock on by the real time passed.
 */
public class AppHost {

	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Ordered bottom to top; the last entry is the foreground activity.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
	/**
	 * Start ids passed to onStartCommand, counting 1, 2, 3 ... for each service name.
	 */
	private final Map<String, Integer> lastStartIds = new LinkedHashMap<String, Integer>();
	/** The request of each activity that the one below started for a result. */
	private final Map<ActivityController<? extends Activity>, Intent> requests = new IdentityHashMap<ActivityController<? extends Activity>, Intent>();
	/**
	 * Request codes of intents started for a result, matched by identity until start() takes them
	 * out.
	 */
	private final Map<Intent, Integer> requestCodes = new IdentityHashMap<Intent, Integer>();
	/**
	 * Time of the last step. step() idles the looper by the wall time passed since.
	 */
	private long lastStep = System.currentTimeMillis();
	/** Started intents that name no class of this app (gallery, viewer, installer): a device hands them to another app. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/** Every new_state of CONNECTION_CHANGED, in order. */
	public final List<Integer> states = new ArrayList<Integer>();

	/** Forgets the singletons of the service layer, so that a new test starts on a fresh app. */
	public AppHost() {
		// a connection that an earlier test left open would keep logging in as its agent: close it,
		// and forget the service's static hold on it, so that this test's service starts afresh
		try {
			for (String name : new String[] { "connection", "connectionReceiver" }) {
				Field f = MainService.class.getDeclaredField(name);
				f.setAccessible(true);
				// A hub left in any state other than 1 is switched to 1 before the field is
				// cleared.
				if (f.get(null) instanceof ConnectionHub && ((ConnectionHub) f.get(null)).getState() != 1) {
					((ConnectionHub) f.get(null)).changeState(1);
				}
				// Both fields are cleared whatever they held.
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		for (Class<?> c : new Class<?>[] { AccountStore.class, ConnectionHub.class, XmppSender.class,
				PresenceManager.class, VCardManager.class, MucManager.class, OfflineMessageManager.class,
				BlacklistManager.class, XmppPasswordUpdater.class, XmppStatusStore.class,
				NetworkConnectivityReceiver.class, PublicIntentReceiver.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Only static fields of the class's own type are cleared; other static state
				// stays.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					try {
						f.setAccessible(true);
						f.set(null, null);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		// the app's outside servers: the stubs on this machine (stubs/start.sh)
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("serverHost", "127.0.0.1").putInt("serverPort", 5222)
				.putString("imageUploadUrl", "http://127.0.0.1:8765/uploadoss/uploadAndroidImage.php")
				.putString("voiceUploadUrl", "http://127.0.0.1:8765/uploadoss/uploadAndroidVoice.php")
				.putString("updateUrl", "http://127.0.0.1:8765/version")
				.putString("quickReplyUrl", "http://127.0.0.1:8765/quickReply/json").commit();
		// Registered before any launch, so no state broadcast is missed.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(intent.getIntExtra("new_state", 0));
			}
		}, new IntentFilter("com.zaltetro.gtalkssms.action.XMPP.CONNECTION_CHANGED"));
	}

	/** True once the last connection state broadcast is the given one. */
	public Callable<Boolean> stateIs(final int state) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest broadcast counts: a match followed by another state gives false.
				return !states.isEmpty() && states.get(states.size() - 1) == state;
			}
		};
	}

	public Activity launch(Class<? extends Activity> cls) {
		start(new Intent(app, cls));
		return top();
	}

	public Activity top() {
		// null when no activity is on the stack.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public MainService service() {
		ServiceController<? extends Service> c = services.get(MainService.class.getName());
		// null until a step has started MainService.
		return c == null ? null : (MainService) c.get();
	}

	/** One round of the system: idle the main looper, deliver started services and activities. */
	public void step() {
		// the app's clock follows real time, so its timers (reconnect ...) fire as on a device
		long now = System.currentTimeMillis();
		// The looper clock moves by the wall time since the last step; 50 ms of sleep and work
		// moves it 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastStep));
		lastStep = now;
		ShadowApplication sa = shadowOf(app);
		Intent intent;
		while ((intent = sa.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			// One controller per service class. A repeated start reuses it and only sends another
			// onStartCommand.
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(classOf(name, Service.class), intent).create());
			}
			// merge yields 1 for the first start, then 2, 3 ...; the flags are always 0.
			services.get(name).withIntent(intent).startCommand(0, lastStartIds.merge(name, 1, Integer::sum));
		}
		IntentForResult request;
		// Codes are collected before the started activities are handled, so start() can pair each
		// intent with its request. Only the top activity is asked.
		while (!stack.isEmpty() && (request = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			requestCodes.put(request.intent, request.requestCode);
		}
		while ((intent = sa.getNextStartedActivity()) != null) {
			start(intent);
		}
		// Walks from the top down, so removing index i leaves the lower indices valid.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				Intent asked = requests.remove(c);
				if (wasTop) {
					// Same order as on a device: the finished top pauses and the one below
					// restarts. The result is delivered next, and only then does the one below
					// resume.
					c.pause();
					if (!stack.isEmpty()) {
						stack.get(stack.size() - 1).restart();
					}
				}
				// The result goes to the activity directly below; i > 0 guards the bottom of the
				// stack.
				if (asked != null && i > 0) {
					shadowOf(stack.get(i - 1).get()).receiveResult(asked, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
				}
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).resume();
				}
				// The finished activity is stopped and destroyed last, after the one below has
				// resumed.
				c.stop().destroy();
			}
		}
		// Iterates over a copy of the keys, because entries are removed inside the loop.
		for (String name : new ArrayList<String>(services.keySet())) {
			ShadowService s = shadowOf(services.get(name).get());
			// A result id of 0 stops the service at once. Any other id stops it only when it
			// equals the last start id, as with stopSelfResult.
			if (s.isStoppedBySelf() && (s.getStopSelfResultId() == 0 || s.getStopSelfResultId() == lastStartIds.get(name))) {
				services.remove(name).destroy();
			}
		}
		// This idle runs whatever the lifecycle calls posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Steps (real time passes for the worker and the server) until cond holds or ms run out. */
	public boolean runUntil(Callable<Boolean> cond, long ms) throws Exception {
		// The condition is checked after every step, so even ms = 0 gets one step and one check.
		// The last step may run a little past the deadline.
		long deadline = System.currentTimeMillis() + ms;
		while (true) {
			step();
			if (cond.call()) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			// 20 ms of real time between steps gives background threads and the server time to
			// run.
			Thread.sleep(20);
		}
	}

	/** Logs out of the server and stops the service, as the system would at the end. */
	public void shutdown() {
		// Only services are taken down; activities stay on the stack.
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T> Class<? extends T> classOf(String name, Class<T> type) {
		try {
			// An unknown class name fails the run with a RuntimeException.
			return Class.forName(name).asSubclass(type);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private void start(Intent intent) {
		// The code is removed even for intents that go outside, so the map does not keep them.
		Integer requestCode = requestCodes.remove(intent);
		// An intent without a component is meant for another app: it is kept in outside and not
		// started.
		if (intent.getComponent() == null) {
			outside.add(intent);
			return;
		}
		Class<? extends Activity> cls = classOf(intent.getComponent().getClassName(), Activity.class);
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			// Same order as on a device: the one below pauses, the new one runs through setup, and
			// then the one below stops.
			below.pause();
		}
		ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent);
		// A negative request code means a plain start, as with startActivityForResult. With
		// nothing below, there is no one to return to.
		if (below != null && requestCode != null && requestCode >= 0) {
			requests.put(started, intent);
		}
		stack.add(started.setup());
		if (below != null) {
			below.stop();
		}
	}

	/** The texts the screen shows (for an empty field its hint), in view order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not visible hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView clipped off screen is left out, by the global visible rect.
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText();
			// An empty EditText with a hint is shown as its hint in brackets.
			if (text.length() == 0 && tv instanceof EditText && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			}
			if (text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The first visible view showing exactly this text. */
	public static View findByText(View view, String text) {
		// Depth-first with the parent before its children. The text must match exactly, including
		// case.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
