/*
 * Runs the app without a display through AppHost: it launches MainActivity, lets it run, then
 * writes the top activity to a PNG and prints every text found in its view tree. When the account
 * property is set and the login screen is on top, it fills in the form, clicks the button and
 * waits for connection state 3 with MainActivity on top. main runs the same test through
 * JUnitCore, so it can start from a plain java command.
 */
package com.zaltetro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.zaltetro.gtalkssms.AppHost;
import com.zaltetro.ui.activity.LoginActivity;
import com.zaltetro.ui.activity.MainActivity;
import com.zaltetro.ui.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric: MainActivity with the server setting at 127.0.0.1 (with no
 * stored account it opens the login screen), saves target/screen-*.png and prints the texts shown.
 * With -Daccount=... -Dpassword=... it logs in and shows the main screen once connected.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppStart.class);
		// Prints each failure's stack trace; the exit code is 0 only when every test passed.
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		final AppHost host = new AppHost();
		host.launch(MainActivity.class);
		// The condition never becomes true, so this waits out the whole 2000 ms before the first
		// screenshot.
		host.runUntil(never(), 2000);
		show(host.top(), "start");

		String account = System.getProperty("account");
		// The login steps run only when an account is given and the launch has actually landed on
		// LoginActivity.
		if (account != null && host.top() instanceof LoginActivity) {
			Activity login = host.top();
			((EditText) login.findViewById(R.id.lgoin_accounts)).setText(account);
			((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
			login.findViewById(R.id.login_btn).performClick();
			// Polls for connection state 3 with MainActivity on top, for at most 30000 ms.
			boolean connected = host.runUntil(new Callable<Boolean>() {
				public Boolean call() {
					return state(host) == 3 && host.top() instanceof MainActivity;
				}
			}, 30000);
			// A further 2000 ms lets the screen settle before it is captured.
			host.runUntil(never(), 2000);
			System.out.println("connection state: " + state(host)
					+ (connected ? " (connected)" : ""));
			show(host.top(), "login");
		}
		host.shutdown();
	}

	private static int state(AppHost host) {
		// Reports 1 while no service exists yet, so the wait above keeps polling instead of
		// failing on null.
		return host.service() == null ? 1 : host.service().getConnectionState();
	}

	private static Callable<Boolean> never() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		};
	}

	private static void show(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Both sizes are at least 1, because createBitmap rejects a zero width or height, which a
		// decor view that has not been laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory.
		File file = new File("target", "screen-" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The quality value 100 is ignored for lossless PNG.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
		for (String text : AppHost.texts(decor)) {
			System.out.println("  " + text);
		}
	}
}
