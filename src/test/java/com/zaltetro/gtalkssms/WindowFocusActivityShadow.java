package com.zaltetro.gtalkssms;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's activity reports as current focus only a view a test has set; on a device it is the
 * window's focused view, as here (registered in robolectric.properties).
 */
@Implements(Activity.class)
public class WindowFocusActivityShadow extends ShadowActivity {

	@Implementation
	protected View getCurrentFocus() {
		// Null when no view in the window has focus.
		return realActivity.getWindow().getCurrentFocus();
	}
}
