package com.amap.api.mapview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.graphics.Bitmap;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.i;
import com.autonavi.amap.mapcore.d;
import com.autonavi.amap.mapcore.h;
import com.zaltetro.ui.activity.OfflineMapDemo;

@RunWith(RobolectricTestRunner.class)
public class AMapViewCoreTest
{
	private static final int DOWN = MotionEvent.ACTION_DOWN, MOVE = MotionEvent.ACTION_MOVE, UP = MotionEvent.ACTION_UP;
	private static final int PDOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int PUP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private AMapViewCore view;
	private final List<Object> got = new ArrayList<Object>();
	private long t, downTime;

	@Before
	public void openDemo()
	{
		OfflineMapDemo demo = Robolectric.buildActivity(OfflineMapDemo.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		view = (AMapViewCore) root.getChildAt(root.getChildCount() - 1);
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
	}

	/** One touch event dt ms after the last, pointers as x,y pairs. */
	private void touch(long dt, int action, float... xy)
	{
		t = Math.max(t + dt, SystemClock.uptimeMillis());
		if (action == DOWN)
		{
			downTime = t;
		}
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
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(float x, float y)
	{
		touch(0, DOWN, x, y);
		touch(50, UP, x, y);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	@Test
	public void dragMovesCentreWithTheFingerAndReportsSettledCamera()
	{
		view.cameraChangeListener = p -> got.add(p);
		d before = new d();
		view.screenToLatLng(100, 100, before);
		touch(0, DOWN, 100, 100);
		touch(2000, MOVE, 130, 120);
		touch(2000, MOVE, 160, 140);
		touch(2000, UP, 160, 140);
		d after = new d();
		view.screenToLatLng(160, 140, after);
		assertEquals(before.a, after.a, 1e-5);
		assertEquals(before.b, after.b, 1e-5);
		assertEquals(1, got.size());
		// with scroll gestures off a drag leaves the centre
		view.uiSettings.scrollGesturesEnabled = false;
		touch(0, DOWN, 100, 100);
		touch(2000, MOVE, 160, 140);
		touch(2000, UP, 160, 140);
		view.screenToLatLng(160, 140, after);
		assertEquals(before.a, after.a, 1e-5);
	}

	@Test
	public void flingKeepsMovingAfterTheFingerLeaves()
	{
		view.cameraChangeListener = p -> got.add(p);
		d start = new d();
		view.screenToLatLng(100, 100, start);
		touch(0, DOWN, 100, 100);
		for (int x = 120; x <= 220; x += 20)
		{
			touch(10, MOVE, x, 100);
		}
		touch(10, UP, 220, 100);
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		h pt = new h();
		view.latLngToScreenPoint(start.b, start.a, pt);
		assertTrue(pt.a > 240);
		assertEquals(100, pt.b, 1);
		assertTrue(view.scroller.isFinished());
		assertFalse(view.flingObserver.flinging);
		assertEquals(1, got.size());
	}

	@Test
	public void doubleTapAndPinchZoomIn()
	{
		float zoom = view.projection.getZoom();
		touch(0, DOWN, 150, 150);
		touch(50, UP, 150, 150);
		touch(100, DOWN, 150, 150);
		touch(50, UP, 150, 150);
		assertEquals(zoom + 1, view.projection.getZoom(), 1e-4);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		// span 200 -> 240 (pinch starts) -> 480: factor 2 adds one level
		touch(0, DOWN, 100, 200);
		touch(20, PDOWN, 100, 200, 300, 200);
		touch(20, MOVE, 80, 200, 320, 200);
		touch(20, MOVE, 0, 200, 480, 200);
		touch(20, PUP, 0, 200, 480, 200);
		touch(20, UP, 0, 200);
		assertEquals(zoom + 2, view.projection.getZoom(), 1e-4);
		assertFalse(view.zooming);
	}

	@Test
	public void twistTurnsBearingOnceOver30DegreesAndShowsCompass()
	{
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
		assertEquals(40f, view.projection.getBearing(), 0.01f);
		assertEquals(0f, view.projection.getTilt(), 0f);
		assertEquals(View.VISIBLE, view.compassView.getVisibility());
	}

	@Test
	public void parallelVerticalSlideTiltsAndEnds()
	{
		touch(0, DOWN, 100, 100);
		touch(20, PDOWN, 100, 100, 250, 100);
		for (int y = 140; y <= 220; y += 40)
		{
			touch(20, MOVE, 100, y, 250, y);
		}
		touch(20, PUP, 100, 220, 250, 220);
		touch(20, UP, 100, 220);
		// the first move sets the reference, the next two lower both fingers 40 px: 10 degrees each
		assertEquals(20f, view.projection.getTilt(), 0.01f);
		assertEquals(0f, view.projection.getBearing(), 0f);
		assertFalse(view.tilting);
	}

	@Test
	public void tapsReachInfoWindowMarkerAndMapListeners()
	{
		MapOverlayItem marker = new MapOverlayItem(new LatLng(39.95, 116.45));
		LatLng start = marker.getPosition();
		view.markerOverlay.markers.add(marker);
		view.markerClickListener = m -> {
			got.add(m.b());
			return false;
		};
		view.infoWindowClickListener = m -> got.add("window");
		view.mapClickListener = ll -> got.add(ll);
		h pt = new h();
		view.latLngToScreenPoint(start.b, start.c, pt);
		tap(pt.a, pt.b);
		assertSame(start, got.get(0));
		assertSame(marker, view.infoWindowMarker);
		// the marker is centred
		view.latLngToScreenPoint(start.b, start.c, pt);
		assertEquals(view.getWidth() / 2, pt.a, 1);
		assertEquals(view.getHeight() / 2, pt.b, 1);
		View w = view.infoWindowView;
		tap((w.getLeft() + w.getRight()) / 2, (w.getTop() + w.getBottom()) / 2);
		assertEquals("window", got.get(1));
		tap(10, 10);
		d p = new d();
		view.screenToLatLng(10, 10, p);
		assertEquals(p.b, ((LatLng) got.get(2)).b, 1e-9);

		marker.draggable = true;
		view.mapLongClickListener = ll -> got.add(ll);
		view.markerDragListener = m -> got.add(m);
		touch(0, DOWN, pt.a, pt.b);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		touch(0, UP, pt.a, pt.b);
		assertTrue(got.get(3) instanceof LatLng);
		assertTrue(got.get(4) instanceof i);
		assertTrue(marker.getPosition().b > start.b);
		assertTrue(view.markerDragging);
	}

	@Test
	public void messagesReachTheirListeners()
	{
		view.mapLoadedListener = () -> got.add("loaded");
		view.cameraChangeListener = p -> got.add(p);
		view.cancelableCallback = new AMap.CancelableCallback()
		{
			public void a()
			{
				got.add("finished");
			}

			public void b()
			{
			}
		};
		view.screenShotListener = dr -> got.add(dr);
		// the first frames have cleared the placeholder background (19) and marked the map ready
		assertEquals(0, ((ColorDrawable) view.getBackground()).getColor());
		assertTrue(view.readyFlag);
		view.mainHandler.sendEmptyMessage(11);
		view.mainHandler.sendEmptyMessage(17);
		view.mainHandler.obtainMessage(16, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("loaded", got.get(0));
		assertEquals("finished", got.get(1));
		assertTrue(got.get(2) instanceof BitmapDrawable);
		assertTrue(got.get(3) instanceof CameraPosition);
		assertNull(view.cancelableCallback);
		assertNull(view.screenShotListener);
		assertNotNull(view.visibleBounds);

		LatLngBounds bounds = LatLngBounds.b().a(new LatLng(30, 120)).a(new LatLng(32, 122)).a();
		view.moveCamera(CameraUpdateMessage.newLatLngBounds(bounds, 400, 400, 0));
		view.moveCamera(CameraUpdateMessage.changeBearing(30));
		shadowOf(Looper.getMainLooper()).idle();
		CameraPosition now = view.projection.getCameraPosition();
		assertEquals(121, now.target.c, 1e-4);
		assertEquals(View.VISIBLE, view.compassView.getVisibility());
		view.moveCamera(CameraUpdateMessage.changeBearing(0));
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, view.compassView.getVisibility());
	}

	@Test
	public void licenceCheckRefusesAndOnlyLogs() throws InterruptedException
	{
		for (int k = 0; k < 100 && ShadowLog.getLogsForTag("AuthFailure").isEmpty(); k++)
		{
			Thread.sleep(20);
		}
		assertEquals(1, ShadowLog.getLogsForTag("AuthFailure").size());
		assertNull(ShadowToast.getLatestToast());
	}
}
