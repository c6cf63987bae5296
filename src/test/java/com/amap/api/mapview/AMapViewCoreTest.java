/*
 * Drives an AMapViewCore under Robolectric with synthetic touch sequences and camera calls. The
 * tests then check the camera position, visible region, listener callbacks, child views and
 * pixels. Each test opens OfflineMapDemo and takes its map view, and listeners append their
 * arguments to the shared list got in arrival order, so assertions index into it. touch builds
 * multi-pointer MotionEvents on a clock that only moves forward and idles the main looper after
 * each event. Timed looper idles let double taps, long presses, flings and animations complete.
 */
package com.amap.api.mapview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.i;
import com.zaltetro.ui.activity.OfflineMapDemo;

@RunWith(RobolectricTestRunner.class)
public class AMapViewCoreTest
{
	private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;
	/**
	 * These are the second-pointer down and up actions: the action code combined with pointer
	 * index 1 shifted into the index bits, because touch puts the second finger's coordinates at
	 * index 1.
	 */
	private static final int PDOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int PUP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private AMapViewCore view;
	private final List<Object> got = new ArrayList<Object>();
	/**
	 * t is the event time of the last dispatched event and downTime is the time of the latest
	 * DOWN; MotionEvent.obtain needs both.
	 */
	private long t, downTime;

	@Before
	public void openDemo()
	{
		// setup() takes the activity through create, start and resume, so its layout exists.
		OfflineMapDemo demo = Robolectric.buildActivity(OfflineMapDemo.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		// The map view is taken as the last child of the content root's first child.
		view = (AMapViewCore) root.getChildAt(root.getChildCount() - 1);
		// Idling runs pending layout and posted work, so the size check below sees a measured
		// view.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
	}

	/** One touch event dt ms after the last, pointers as x,y pairs. */
	private void touch(long dt, int action, float... xy)
	{
		// The clock never falls behind the looper's uptime, so dt is a minimum gap. After an idle
		// has advanced the clock, the event is stamped at the current time instead.
		t = Math.max(t + dt, SystemClock.uptimeMillis());
		if (action == DOWN)
		{
			downTime = t;
		}
		// xy holds x,y pairs, so six floats make three pointers, and the pointer ids are the
		// indices 0 to n-1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int k = 0; k < n; k++)
		{
			props[k] = new MotionEvent.PointerProperties();
			props[k].id = k;
			props[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[k] = new MotionEvent.PointerCoords();
			coords[k].x = xy[2 * k];
			coords[k].y = xy[2 * k + 1];
			coords[k].pressure = 1;
			coords[k].size = 1;
		}
		// The remaining arguments set meta and button state to 0, x and y precision to 1, and
		// device id, edge flags, source and flags to 0.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// Idling after each event lets the handlers and posted callbacks it triggers run before
		// the next event is built.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(float x, float y)
	{
		touch(0, DOWN, x, y);
		touch(50, UP, x, y);
		// Advances the looper by 400 ms after each tap, so delayed callbacks posted by the touch
		// run before the caller continues.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	/** Longitude per screen pixel, from the visible region. */
	private double lngPerPixel()
	{
		LatLngBounds r = view.getVisibleRegion();
		// Divides the width of the visible region in its .c values by the view width in pixels.
		return (r.northeast.c - r.southwest.c) / view.getWidth();
	}

	@Test
	public void dragMovesTheMapWithTheFingerAndTheVisibleRegionFollows()
	{
		view.setOnCameraChangeListener(p -> got.add(p));
		LatLngBounds before = view.getVisibleRegion();
		double perPixel = lngPerPixel();
		touch(0, DOWN, 100, 100);
		// The 2000 ms gaps keep the drag slow. In the fling test, 10 ms gaps make the map keep
		// moving after the finger lifts.
		touch(2000, MOVE, 130, 120);
		touch(2000, MOVE, 160, 140);
		touch(2000, UP, 160, 140);
		LatLngBounds after = view.getVisibleRegion();
		// 60 px right: the view shows 60 px further west; 40 px down: further north
		assertEquals(before.southwest.c - 60 * perPixel, after.southwest.c, 1e-6);
		assertTrue(after.northeast.b > before.northeast.b);
		// The camera listener fires once for the whole drag, not once for each move.
		assertEquals(1, got.size());
	}

	@Test
	public void flingKeepsMovingAfterTheFingerLeaves()
	{
		view.setOnCameraChangeListener(p -> got.add(p));
		double lng = view.getCameraPosition().target.c;
		touch(0, DOWN, 100, 100);
		// Six moves of 20 px, 10 ms apart, cover x 120, 140, up to 220, which is 120 px in total
		// from the DOWN at 100.
		for (int x = 120; x <= 220; x += 20)
		{
			touch(10, MOVE, x, 100);
		}
		touch(10, UP, 220, 100);
		// Three seconds of looper time let the fling run out before the camera is read.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		// the finger moved 120 px, the map went on past 240
		assertTrue(lng - view.getCameraPosition().target.c > 240 * lngPerPixel());
		// There is again a single camera report, covering the drag and the fling together.
		assertEquals(1, got.size());
	}

	@Test
	public void doubleTapAndPinchZoomIn()
	{
		float zoom = view.getCameraPosition().zoom;
		// Two taps 100 ms apart at the same point form a double tap. The zoom is checked straight
		// after the second UP, with no extra idle.
		touch(0, DOWN, 150, 150);
		touch(50, UP, 150, 150);
		touch(100, DOWN, 150, 150);
		touch(50, UP, 150, 150);
		assertEquals(zoom + 1, view.getCameraPosition().zoom, 1e-4);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		// span 200 -> 240 (pinch starts) -> 480: factor 2 adds one level
		touch(0, DOWN, 100, 200);
		// The second finger lands 200 px to the right, at x 300, on the same row.
		touch(20, PDOWN, 100, 200, 300, 200);
		touch(20, MOVE, 80, 200, 320, 200);
		touch(20, MOVE, 0, 200, 480, 200);
		touch(20, PUP, 0, 200, 480, 200);
		touch(20, UP, 0, 200);
		// The double tap and the pinch each add one level, so the total is zoom + 2.
		assertEquals(zoom + 2, view.getCameraPosition().zoom, 1e-4);
	}

	@Test
	public void twistTurnsBearingOnceOver30DegreesAndTheCompassShowsUntilNorthIsBack()
	{
		// Each step places two fingers 300 px apart, symmetric about (160, 200), at angle -20k
		// degrees: 0, -20, -40 and -60. Because screen y points down, negative angles turn the
		// pair counter-clockwise on screen.
		float[][] steps = new float[4][];
		for (int k = 0; k < 4; k++)
		{
			double a = Math.toRadians(-20 * k);
			float dx = (float) (150 * Math.cos(a)), dy = (float) (150 * Math.sin(a));
			steps[k] = new float[] { 160 + dx, 200 + dy, 160 - dx, 200 - dy };
		}
		touch(0, DOWN, steps[0][0], steps[0][1]);
		touch(20, PDOWN, steps[0]);
		for (int k = 1; k < 4; k++)
		{
			touch(20, MOVE, steps[k]);
		}
		touch(20, PUP, steps[3]);
		touch(20, UP, steps[3][0], steps[3][1]);
		// 60 degrees counter-clockwise; the step that passes 30 applies only its own 20
		CameraPosition now = view.getCameraPosition();
		// The twist totals 20, then 40, then 60. The first 20 is held back, the step to 40 crosses
		// 30 and adds its 20, and the last step adds 20 more, giving 40.
		assertEquals(40f, now.bearing, 0.01f);
		assertEquals(0f, now.tilt, 0f);
		// Child 1 is the compass; the tests read child 2 as the marker's info window.
		View compass = view.getChildAt(1);
		assertEquals(View.VISIBLE, compass.getVisibility());
		// Animating back to bearing 0 and tilt 0 must hide the compass once the animation has run.
		view.animateCamera(new CameraPosition(now.target, now.zoom, 0, 0), 200, null);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, compass.getVisibility());
	}

	@Test
	public void parallelVerticalSlideTiltsAndEnds()
	{
		view.setOnCameraChangeListener(p -> got.add(p));
		touch(0, DOWN, 100, 100);
		// The two fingers sit 150 px apart on the same row, and later moves keep that distance and
		// direction.
		touch(20, PDOWN, 100, 100, 250, 100);
		// y takes the values 140, 180 and 220.
		for (int y = 140; y <= 220; y += 40)
		{
			touch(20, MOVE, 100, y, 250, y);
		}
		touch(20, PUP, 100, 220, 250, 220);
		touch(20, UP, 100, 220);
		// the first move sets the reference, the next two lower both fingers 40 px: 10 degrees each;
		// the tilt ends with the two-finger touch and reports the settled camera
		assertEquals(20f, view.getCameraPosition().tilt, 0.01f);
		assertEquals(0f, view.getCameraPosition().bearing, 0f);
		assertEquals(20f, ((CameraPosition) got.get(got.size() - 1)).tilt, 0.01f);
	}

	@Test
	public void tapsAndLongPressesReachMapMarkerAndInfoWindowListeners()
	{
		// Every listener appends to got, so the entries are read by index: 0 map click, 1 marker,
		// 2 info window, 3 long click, 4 drag, 5 map click.
		view.setOnMapClickListener(ll -> got.add(ll));
		view.setOnMarkerClickListener(m -> {
			got.add(m.b());
			return false;
		});
		view.setOnInfoWindowClickListener(m -> got.add("window"));
		view.setOnMapLongClickListener(ll -> got.add(ll));
		view.setOnMarkerDragListener(m -> got.add(m));
		LatLngBounds region = view.getVisibleRegion();
		tap(0, 0);
		LatLng corner = (LatLng) got.get(0);
		assertEquals(region.northeast.b, corner.b, 1e-9);
		assertEquals(region.southwest.c, corner.c, 1e-9);

		// a marker there: its tap reaches the marker listener, shows its info window and centres it
		i marker = view.addMarker(corner, true);
		tap(0, 0);
		// assertSame shows that the listener gets back the same LatLng object the marker was added
		// with.
		assertSame(corner, got.get(1));
		LatLng centre = view.getCameraPosition().target;
		assertEquals(corner.b, centre.b, 1e-5);
		assertEquals(corner.c, centre.c, 1e-5);
		View window = view.getChildAt(2);
		// Taps the centre of child 2, the info window that the marker tap laid out.
		tap((window.getLeft() + window.getRight()) / 2, (window.getTop() + window.getBottom()) / 2);
		assertEquals("window", got.get(2));

		// a long press on it reaches the long-click listener and starts the drag 60 px up
		touch(0, DOWN, view.getWidth() / 2, view.getHeight() / 2);
		// Holding the finger down for a second of looper time turns the touch into a long press.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		touch(0, UP, view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(corner.b, ((LatLng) got.get(3)).b, 1e-4);
		// Entry 4 is the marker passed to the drag listener.
		assertEquals(marker.b(), ((i) got.get(4)).b());
		assertTrue(marker.b().b > corner.b);
		// the next tap is not swallowed
		tap(0, 0);
		// There are six entries because the tap after the drag is reported as a map click.
		assertEquals(6, got.size());
		assertTrue(got.get(5) instanceof LatLng);
	}

	@Test
	public void draggedMarkerFollowsTheFingerUntilItLifts()
	{
		view.setOnMarkerDragListener(m -> got.add(m));
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		LatLng centre = view.getCameraPosition().target;
		double perPixel = lngPerPixel();
		i marker = view.addMarker(centre, true);
		touch(0, DOWN, x, y);
		// The one-second hold makes a long press on the marker at the centre, which lifts it for
		// dragging.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		LatLng lifted = marker.b();
		touch(0, MOVE, x + 25, y);
		touch(20, MOVE, x + 50, y);
		touch(20, UP, x + 50, y);
		// The drag listener is called once for the whole drag.
		assertEquals(1, got.size());
		// 50 px right of where it was lifted; the map stayed
		assertEquals(lifted.b, marker.b().b, 1e-9);
		// The tolerance is two pixels' worth of the .c value.
		assertEquals(lifted.c + 50 * perPixel, marker.b().c, 2 * perPixel);
		assertEquals(centre.c, view.getCameraPosition().target.c, 1e-9);
		// the drag ended with the finger: the next drag moves the map, not the marker
		LatLng dropped = marker.b();
		// A fresh DOWN away from the marker, followed by a slow 30 px move, pans the map. The
		// camera target's .c value therefore falls below centre.c.
		touch(0, DOWN, x + 50, y + 100);
		touch(2000, MOVE, x + 80, y + 100);
		touch(2000, UP, x + 80, y + 100);
		// assertSame shows that the marker keeps the same position object, so no drag update
		// reached it.
		assertSame(dropped, marker.b());
		assertTrue(view.getCameraPosition().target.c < centre.c);
	}

	@Test
	public void cameraMovesAndAnimationsReportChangeAndFinishAndATouchCancels()
	{
		view.setOnCameraChangeListener(p -> got.add(p));
		// Builds a bounds from the points (30,120) and (32,122) and fits it to the full view with
		// zero padding.
		LatLngBounds bounds = LatLngBounds.b().a(new LatLng(30, 120)).a(new LatLng(32, 122)).a();
		view.moveCamera(bounds, view.getWidth(), view.getHeight(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The fitted camera is centred on the middle of the bounds: (120 + 122) / 2 = 121.
		assertEquals(121, ((CameraPosition) got.get(0)).target.c, 1e-4);
		LatLngBounds region = view.getVisibleRegion();
		// The small tolerances allow for rounding; the whole bounds must still be visible.
		assertTrue(region.southwest.b < 30.0001 && region.southwest.c < 120.0001);
		assertTrue(region.northeast.b > 31.9999 && region.northeast.c > 121.9999);

		view.animateCamera(new CameraPosition(new LatLng(39.9, 116.4), 12, 0, 30), 500, callback());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// There are three entries, in this order: the move's camera report, the animation's finish
		// callback, and a camera report after it.
		assertEquals(3, got.size());
		assertEquals("finished", got.get(1));
		CameraPosition end = (CameraPosition) got.get(2);
		assertEquals(39.9, end.target.b, 1e-5);
		assertEquals(116.4, end.target.c, 1e-5);
		assertEquals(12, end.zoom, 1e-4);
		assertEquals(30, end.bearing, 1e-4);

		view.animateZoom(16, 1000, callback());
		// The tap comes 300 ms into the 1000 ms animation. It cancels the zoom and leaves it
		// between the start of 12 and the target of 16.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		tap(10, 10);
		assertEquals("cancelled", got.get(3));
		float zoom = view.getCameraPosition().zoom;
		assertTrue(zoom > 12 && zoom < 16);
	}

	@Test
	public void cameraCallDuringAnAnimationCancelsItAndHolds()
	{
		LatLngBounds bounds = LatLngBounds.b().a(new LatLng(30, 120)).a(new LatLng(32, 122)).a();
		view.moveCamera(bounds, view.getWidth(), view.getHeight(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		float fit = view.getCameraPosition().zoom;
		view.animateZoom(fit + 4, 1000, callback());
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		view.animateCamera(new CameraPosition(new LatLng(39.9, 116.4), 12, 0, 0), 1000, callback());
		// Starting a second animation cancels the running zoom at once, before any idle. There is
		// no camera listener here, so got holds only callback strings.
		assertEquals(1, got.size());
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// moveCamera cancels the second animation as well, and the camera ends exactly at the
		// bounds fit rather than at either animation's target.
		view.moveCamera(bounds, view.getWidth(), view.getHeight(), 0);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(java.util.Arrays.asList("cancelled", "cancelled"), got);
		assertEquals(fit, view.getCameraPosition().zoom, 1e-4);
		assertEquals(121, view.getCameraPosition().target.c, 1e-4);
	}

	private AMap.CancelableCallback callback()
	{
		// a() appends "finished" and b() appends "cancelled", so the assertions match on those
		// strings.
		return new AMap.CancelableCallback()
		{
			public void a()
			{
				got.add("finished");
			}

			public void b()
			{
				got.add("cancelled");
			}
		};
	}

	@Test
	public void screenShotReachesItsListener()
	{
		view.getMapScreenShot(shot -> got.add(shot));
		// Idling delivers the screenshot callback.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertEquals(view.getWidth(), ((BitmapDrawable) got.get(0)).getBitmap().getWidth());
	}

	@Test
	public void licenceRefusalLeavesTheViewUnrendered() throws InterruptedException
	{
		view.setOnMapLoadedListener(() -> got.add("loaded"));
		// Polls up to 100 times at 20 ms, about two seconds of real time, for an AuthFailure log
		// entry. The check runs on its own thread, so idling the looper alone would not wait for
		// it.
		for (int k = 0; k < 100 && ShadowLog.getLogsForTag("AuthFailure").isEmpty(); k++)
		{
			Thread.sleep(20);
		}
		// this view's own check has ended (other tests' views may log too)
		for (Thread th : Thread.getAllStackTraces().keySet())
		{
			// Joins only the AuthThread whose mapView is this view, so the licensed flag is
			// settled before it is read.
			if (th instanceof AuthThread && ((AuthThread) th).mapView == view)
			{
				th.join();
			}
		}
		assertFalse(view.licensed);
		assertFalse(ShadowLog.getLogsForTag("AuthFailure").isEmpty());
		// The refusal shows no toast.
		assertNull(ShadowToast.getLatestToast());
		// a drag still moves the camera, but no frame clears the placeholder or reports the map loaded
		float lng = (float) view.getCameraPosition().target.c;
		touch(0, DOWN, 100, 100);
		touch(2000, MOVE, 160, 100);
		touch(2000, UP, 160, 100);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(view.getCameraPosition().target.c < lng);
		assertEquals(0xFFF2EFE9, ((ColorDrawable) view.getBackground()).getColor());
		assertTrue(got.isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void overlaysDrawNothingWhileTheLicenceIsRefused()
	{
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		CameraPosition now = view.getCameraPosition();
		view.addMarker(now.target, false);
		view.setOnMarkerClickListener(m -> false);
		// Tilts the camera to 40, then taps the centred marker, so the compass and the info window
		// are both present when the view is drawn.
		view.animateCamera(new CameraPosition(now.target, now.zoom, 40, 0), 100, null);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		tap(x, y);
		assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility()); // the compass
		assertEquals(3, view.getChildCount()); // the info window
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		view.getMapScreenShot(shot -> got.add(shot));
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap shot = ((BitmapDrawable) got.get(0)).getBitmap();
		// the placeholder alone on screen, an empty picture
		for (int px = 0; px < screen.getWidth(); px += 2)
		{
			for (int py = 0; py < screen.getHeight(); py += 2)
			{
				assertEquals(0xFFF2EFE9, screen.getPixel(px, py));
				// A pixel value of 0 is fully transparent, so the screenshot holds no drawn
				// content.
				assertEquals(0, shot.getPixel(px, py));
			}
		}
	}
}
