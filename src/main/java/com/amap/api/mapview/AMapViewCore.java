package com.amap.api.mapview;

import java.util.Locale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.i;
import com.autonavi.amap.mapcore.MapCore;
import com.autonavi.amap.mapcore.d;
import com.autonavi.amap.mapcore.h;

/**
 * The map view. It keeps the camera (MapProjection), feeds touches to the gesture handlers and
 * frames to MapMessageHandler, and hosts the marker overlay, the info window and the compass.
 * Without map data it draws a plain tile grid, from the first frame after the licence check passes.
 */
public class AMapViewCore extends FrameLayout implements MapViewDelegate
{
	final Context context;
	/** Auth messages (message 2) are shown only while it is set. */
	final Context authHost;
	final Handler mainHandler;
	final MapScroller scroller;
	final MapProjection projection;
	final CameraQueue cameraQueue;
	final MapUiSettings uiSettings = new MapUiSettings();
	final TouchGuard touchGuard;
	final FlingObserver flingObserver;
	final MarkerOverlay markerOverlay;
	final MarkerOverlay overlayView;
	final CompassView compassView;
	View infoWindowView;
	MapOverlayItem infoWindowMarker;
	i draggedMarker;
	LatLngBounds visibleBounds;

	AMap.CancelableCallback cancelableCallback;
	AMap.OnCameraChangeListener cameraChangeListener;
	AMap.OnMapLoadedListener mapLoadedListener;
	AMap.OnMapClickListener mapClickListener;
	AMap.OnMapLongClickListener mapLongClickListener;
	AMap.OnMarkerClickListener markerClickListener;
	AMap.OnInfoWindowClickListener infoWindowClickListener;
	AMap.OnMarkerDragListener markerDragListener;
	AMap.OnMapScreenShotListener screenShotListener;

	boolean scrolling, zooming, rotating, tilting;
	boolean inCallback, callbackReplaced;
	boolean longPressConsumed, markerDragging;
	boolean pendingReady, readyFlag;
	/** Set by AuthThread when the licence check passes; until then the view renders nothing. */
	volatile boolean licensed;
	int touchMode;
	int scrollLastX, scrollLastY;

	private final MapCore mapCore = new MapCore();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private final HideIndicatorTask hideCompassTask = new HideIndicatorTask(this);
	private final Paint gridPaint = new Paint();
	private final Runnable frameTask = new Runnable()
	{
		public void run()
		{
			onFrame();
		}
	};
	private volatile boolean framePending;
	private boolean firstFrameDone, loadedReported;

	public AMapViewCore(Context ctx)
	{
		super(ctx);
		context = ctx;
		authHost = ctx;
		// FrameLayout skips onDraw by default; without this the tile grid would never be drawn.
		setWillNotDraw(false);
		// 占位底色, 首帧 (消息 19) 清除
		setBackgroundColor(0xFFF2EFE9);
		gridPaint.setColor(Color.LTGRAY);
		mainHandler = new MapMessageHandler(this);
		scroller = new MapScroller(ctx);
		projection = new MapProjection(this);
		cameraQueue = new CameraQueue(this);
		flingObserver = new FlingObserver(this);
		markerOverlay = new MarkerOverlay(this);
		// The same view under a second name: redraw and FlingObserver refresh it through this
		// field.
		overlayView = markerOverlay;
		addView(markerOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		compassView = new CompassView(this);
		// A 40 dp square with a quarter-size margin: at density 2 that is 80 px with 20 px
		// margins.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		LayoutParams compassParams = new LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
		compassParams.setMargins(size / 4, size / 4, 0, 0);
		addView(compassView, compassParams);

		gestureDetector = new GestureDetector(ctx, new MapGestureListener(this));
		gestureDetector.setOnDoubleTapListener(new DoubleTapHandler(this));
		scaleDetector = new ScaleGestureDetector(ctx, new ScaleGestureHandler(this));
		// 双击后拖动不做缩放, 以免与双击放大冲突
		scaleDetector.setQuickScaleEnabled(false);
		touchGuard = new TouchGuard(new RotateGestureHandler(this), new SlideGestureHandler(this));

		mapCore.setMapCallback(new MapLoaderCallback(this));
		// The licence check runs off the main thread; it sets licensed, which onFrame and every
		// draw read.
		new AuthThread(this).start();
	}

	public void setOnMapClickListener(AMap.OnMapClickListener listener)
	{
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(AMap.OnMapLongClickListener listener)
	{
		mapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener)
	{
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(AMap.OnMarkerDragListener listener)
	{
		markerDragListener = listener;
	}

	public void setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener listener)
	{
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener)
	{
		cameraChangeListener = listener;
	}

	public void setOnMapLoadedListener(AMap.OnMapLoadedListener listener)
	{
		mapLoadedListener = listener;
	}

	public CameraPosition getCameraPosition()
	{
		return projection.getCameraPosition();
	}

	/** The visible region as of the last settled camera; null while the view has no size. */
	public LatLngBounds getVisibleRegion()
	{
		return visibleBounds;
	}

	/** Adds a marker; the marker listeners get handles on it. */
	public i addMarker(LatLng position, boolean draggable)
	{
		MapOverlayItem item = new MapOverlayItem(position);
		item.draggable = draggable;
		markerOverlay.markers.add(item);
		markerOverlay.invalidate();
		return new i(item);
	}

	/** Fits the bounds into width x height less padding (message 12). */
	public void moveCamera(LatLngBounds bounds, int width, int height, int padding)
	{
		// A running animation ends first, with its callback's b(), before the bounds are queued.
		stopAnimation();
		moveCamera(CameraUpdateMessage.newLatLngBounds(bounds, width, height, padding));
	}

	/** Animates to the position; callback.a() when it ends, b() when a touch stops it. */
	public void animateCamera(CameraPosition position, int duration, AMap.CancelableCallback callback)
	{
		h to = new h();
		latLngToGeoPoint(position.target.b, position.target.c, to);
		startAnimation(3, to, position.zoom, position.bearing, position.tilt, duration, callback);
	}

	/** Animates the zoom about the centre, with the callback as animateCamera. */
	public void animateZoom(float zoom, int duration, AMap.CancelableCallback callback)
	{
		startAnimation(2, null, zoom, projection.getBearing(), projection.getTilt(), duration, callback);
	}

	/** Scroller mode 2 (zoom) or 3 (whole camera); a null target keeps the centre. */
	private void startAnimation(int mode, h target, float zoom, float bearing, float tilt, int duration,
			AMap.CancelableCallback callback)
	{
		// A running animation is cancelled first, so its callback gets b() before this one is
		// stored.
		stopAnimation();
		h from = new h();
		// Map point (0, 0) is the camera centre, so the animation starts from where the camera is
		// now.
		projection.mapPointToGeoPoint(0, 0, from);
		scroller.startCamera(mode, from, target == null ? from : target, projection.getZoom(), zoom,
				projection.getBearing(), bearing, projection.getTilt(), tilt, duration);
		// A callback set from within the finishing one's a() is kept (message 17).
		callbackReplaced = inCallback;
		cancelableCallback = callback;
		requestRender(true);
	}

	/** A touch or a camera call stops a running animation: the camera settles and the callback gets b(). */
	void stopAnimation()
	{
		// Only a running animation is cancelled; once it has finished, no b() is sent here.
		if (!scroller.isFinished())
		{
			scroller.forceFinished(true);
			notifyCameraChanged(true, null);
			if (null != cancelableCallback)
			{
				cancelableCallback.b();
			}
			// Cleared so no callback is told twice.
			cancelableCallback = null;
		}
	}

	/** Hands a picture of the map with its overlays to the listener once (null while the view has no size). */
	public void getMapScreenShot(AMap.OnMapScreenShotListener listener)
	{
		screenShotListener = listener;
		Bitmap shot = null;
		if (getWidth() > 0 && getHeight() > 0)
		{
			shot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			// onDraw paints only the grid, and nothing at all before the first frame.
			onDraw(new Canvas(shot));
		}
		// Sent with a null shot as well, when the view has no size.
		mainHandler.obtainMessage(16, shot).sendToTarget();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int action = ev.getActionMasked();
		// During a marker drag (started by a long press) the marker follows the finger, 60 px above
		// it as at the start, and the map stays.
		if (markerDragging && action == MotionEvent.ACTION_MOVE)
		{
			d p = new d();
			screenToLatLng((int) ev.getX(), (int) ev.getY() - 60, p);
			// d holds longitude in a and latitude in b, hence the swapped order.
			draggedMarker.a(new LatLng(p.b, p.a));
			markerOverlay.invalidate();
			return true;
		}
		scaleDetector.onTouchEvent(ev);
		touchGuard.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		// Lifting the last finger or a cancel ends a marker drag, a tilt and a pan.
		boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		if (end)
		{
			markerDragging = false;
		}
		// The tilt handler has no end call: the tilt ends when the two-finger touch ends.
		if (tilting && (end || action == MotionEvent.ACTION_POINTER_UP && ev.getPointerCount() == 2))
		{
			tilting = false;
			notifyCameraChanged(true, null);
		}
		if (end && scrolling)
		{
			scrolling = false;
			notifyCameraChanged(true, null);
		}
		return true;
	}

	/** Schedules a frame; true = without waiting for the frame interval. Any thread. */
	public void requestRender(boolean now)
	{
		postInvalidate();
		// At most one frame task is pending; further requests before it runs only invalidate.
		if (!framePending)
		{
			framePending = true;
			// 16 ms gives about 60 frames a second.
			mainHandler.postDelayed(frameTask, now ? 0 : 16);
		}
	}

	/** One frame: the first-frame reset, the map-loaded report, an animation or fling step. */
	private void onFrame()
	{
		// Cleared first, so a render requested during this frame schedules the next one.
		framePending = false;
		// Runs once: on the first frame after licensed is set, message 19 clears the background
		// and drawing starts.
		if (licensed && !firstFrameDone)
		{
			firstFrameDone = true;
			mainHandler.sendEmptyMessage(19);
			pendingReady = true;
			mainHandler.post(new ReadyFlagTask(this));
		}
		// Message 11 goes out once, on the first frame that finds readyFlag set.
		if (readyFlag && !loadedReported)
		{
			loadedReported = true;
			mainHandler.sendEmptyMessage(11);
		}
		// Messages 13 and 20 go out on every frame while a fling or animation runs.
		if (flingObserver.flinging || !scroller.isFinished())
		{
			mainHandler.sendEmptyMessage(13);
			mainHandler.sendEmptyMessage(20);
		}
	}

	void redraw()
	{
		invalidate();
		overlayView.invalidate();
	}

	/** Shows the camera as it stands (after the first frame). */
	void resetMapView()
	{
		compassView.updateRotation();
		placeInfoWindow();
		mainHandler.sendEmptyMessage(18);
	}

	/** Reports the camera (the current one when position is null); finished also renews the visible region. */
	void notifyCameraChanged(boolean finished, CameraPosition position)
	{
		if (position == null)
		{
			position = projection.getCameraPosition();
		}
		mainHandler.obtainMessage(10, position).sendToTarget();
		if (finished)
		{
			mainHandler.sendEmptyMessage(18);
		}
	}

	void moveCamera(CameraUpdateMessage update)
	{
		// Bounds are not applied here; message 12 applies them later.
		if (update.kind == CameraUpdateMessage.BOUNDS)
		{
			mainHandler.obtainMessage(12, update).sendToTarget();
			return;
		}
		// Old bearing and tilt are kept so message 14 is sent only when one of them changes.
		float bearing = projection.getBearing();
		float tilt = projection.getTilt();
		projection.apply(update);
		if (bearing != projection.getBearing() || tilt != projection.getTilt())
		{
			mainHandler.sendEmptyMessage(14);
		}
		placeInfoWindow();
		if (update.fromGesture)
		{
			mainHandler.sendEmptyMessage(17);
		}
		requestRender(false);
	}

	/** Centres the bounds and zooms so they fit width x height less padding on each side. */
	void moveToBounds(LatLngBounds bounds, int width, int height, int padding)
	{
		h sw = new h();
		h ne = new h();
		latLngToGeoPoint(bounds.southwest.b, bounds.southwest.c, sw);
		latLngToGeoPoint(bounds.northeast.b, bounds.northeast.c, ne);
		// Level-20 pixels needed per screen pixel on the tighter axis; y grows southwards, so
		// south minus north. Max(1, ...) keeps padding of half the size or more from dividing by
		// zero or a negative.
		double fit = Math.max((ne.a - sw.a) / (double) Math.max(1, width - 2 * padding),
				(sw.b - ne.b) / (double) Math.max(1, height - 2 * padding));
		// scale() is 2^(20 - zoom), so zoom = 20 - log2(fit): 2560 world pixels in 256 screen
		// pixels gives fit 10 and zoom about 16.68. The 1e-6 floor keeps empty bounds off log(0);
		// apply then clamps the zoom to 20.
		float zoom = (float) (20 - Math.log(Math.max(fit, 1e-6)) / Math.log(2));
		CameraUpdateMessage update = CameraUpdateMessage.newCameraPosition(new h((sw.a + ne.a) / 2, (sw.b + ne.b) / 2),
				zoom, projection.getBearing(), projection.getTilt());
		// settled at once: message 17 reports it
		update.fromGesture = true;
		moveCamera(update);
	}

	int getMapWidth()
	{
		return getWidth();
	}

	int getMapHeight()
	{
		return getHeight();
	}

	float getMaxZoomLevel()
	{
		return MapProjection.MAX_ZOOM;
	}

	MapCore getMapEngine()
	{
		return mapCore;
	}

	/** p.a = longitude, p.b = latitude of a screen pixel. */
	void screenToLatLng(int x, int y, d p)
	{
		projection.screenToLatLng(x, y, p);
	}

	void latLngToScreenPoint(double lat, double lng, h pt)
	{
		projection.latLngToScreenPoint(lat, lng, pt);
	}

	/** The geo point (level-20 world pixel) that changeCenter takes. */
	void latLngToGeoPoint(double lat, double lng, h pt)
	{
		projection.latLngToGeoPoint(lat, lng, pt);
	}

	void showInfoWindow(MapOverlayItem item) throws RemoteException
	{
		if (infoWindowView == null)
		{
			TextView window = new TextView(context)
			{
				@Override
				public void draw(Canvas canvas)
				{
					// like the map, nothing until the licence check passes (message 16 draws this onto screenshots)
					if (licensed)
					{
						super.draw(canvas);
					}
				}
			};
			window.setBackgroundColor(Color.WHITE);
			window.setTextColor(Color.BLACK);
			window.setPadding(8, 4, 8, 4);
			// message 16 draws it onto screenshots from its drawing cache
			window.setDrawingCacheEnabled(true);
			infoWindowView = window;
			addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		infoWindowMarker = item;
		LatLng p = item.getPosition();
		((TextView) infoWindowView).setText(String.format(Locale.US, "%.5f, %.5f", p.b, p.c));
		placeInfoWindow();
	}

	/** Puts the info window just above its marker. */
	private void placeInfoWindow()
	{
		if (infoWindowView == null || infoWindowMarker == null)
		{
			return;
		}
		// Measured on every call, so the window takes the size of its current text.
		infoWindowView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int w = infoWindowView.getMeasuredWidth();
		int hgt = infoWindowView.getMeasuredHeight();
		h pt = new h();
		LatLng p = infoWindowMarker.getPosition();
		latLngToScreenPoint(p.b, p.c, pt);
		// The bottom edge sits RADIUS above the marker centre, on top of the dot: a 100 x 40
		// window for a marker at (200, 300) spans (150, 248) to (250, 288).
		int bottom = pt.b - MarkerOverlay.RADIUS;
		infoWindowView.layout(pt.a - w / 2, bottom - hgt, pt.a - w / 2 + w, bottom);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// super puts the info window at the top-left corner; this moves it back over its marker.
		placeInfoWindow();
		if (changed)
		{
			// the visible region follows the size
			mainHandler.sendEmptyMessage(18);
		}
	}

	void hideCompassDelayed(long delay)
	{
		// Only the latest request counts: an earlier pending hide is dropped.
		mainHandler.removeCallbacks(hideCompassTask);
		mainHandler.postDelayed(hideCompassTask, delay);
	}

	/** A two-finger gesture has ended: report the settled camera. */
	void onGestureEnd()
	{
		zooming = false;
		tilting = false;
		notifyCameraChanged(true, null);
	}

	/** The overlays, the info window and the compass are parts of the map: drawn only once the licence check passes. */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
		return licensed && super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Before the first frame only the placeholder background shows.
		if (!firstFrameDone)
		{
			return;
		}
		// 占位底图: 按当前缩放级别画瓦片网格 (没有地图数据)
		int w = getWidth();
		int hgt = getHeight();
		double scale = projection.scale();
		// A grid cell is one tile of the whole zoom level: at zoom 10.5, 256 * 2^10 = 262144 world
		// pixels over a scale of 2^9.5 ≈ 724 gives cells of about 362 px. Cells grow from 256 to
		// 512 px between whole levels.
		double tileWorld = 256 * Math.pow(2, 20 - Math.floor(projection.getZoom()));
		float tile = (float) (tileWorld / scale);
		// The diagonal as reach keeps the rotated grid covering every corner.
		float reach = (float) Math.hypot(w, hgt);
		// Lines are aligned with tile edges in world pixels, then stepped back whole cells until
		// past the reach.
		float startX = w / 2 - (float) (projection.centerX % tileWorld / scale) - (int) (reach / tile + 1) * tile;
		float startY = hgt / 2 - (float) (projection.centerY % tileWorld / scale) - (int) (reach / tile + 1) * tile;
		canvas.save();
		// Turned against the bearing, as latLngToScreenPoint turns points.
		canvas.rotate(-projection.getBearing(), w / 2, hgt / 2);
		for (float x = startX; x < w / 2 + reach; x += tile)
		{
			canvas.drawLine(x, hgt / 2 - reach, x, hgt / 2 + reach, gridPaint);
		}
		for (float y = startY; y < hgt / 2 + reach; y += tile)
		{
			canvas.drawLine(w / 2 - reach, y, w / 2 + reach, y, gridPaint);
		}
		canvas.restore();
	}
}
