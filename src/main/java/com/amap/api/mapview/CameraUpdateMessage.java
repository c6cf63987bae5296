package com.amap.api.mapview;

import android.graphics.Point;

import com.amap.api.maps.model.LatLngBounds;
import com.autonavi.amap.mapcore.h;

/**
 * A camera change for AMapViewCore.moveCamera. Instances may be kept and sent again with new
 * values (the gesture handlers reuse theirs).
 */
class CameraUpdateMessage
{
	static final int CENTER = 1;
	static final int ZOOM_BY = 2;
	static final int ZOOM_TO = 3;
	static final int TILT = 4;
	static final int BEARING = 5;
	static final int POSITION = 6;
	static final int BOUNDS = 7;

	/**
	 * One of the constants above; it decides which fields apply.
	 */
	final int kind;
	/** Set on a gesture step or the last animation step: the view then sends message 17. */
	boolean fromGesture;
	/** Centre as a level-20 world pixel point. */
	h geoPoint;
	float zoom;
	/**
	 * Zoom levels added by ZOOM_BY; negative zooms out.
	 */
	float amount;
	/** Screen point kept in place by ZOOM_BY; null = the view centre. */
	Point focus;
	/**
	 * Degrees; apply clamps it to 0..45.
	 */
	float tilt;
	/**
	 * Degrees; apply normalises it into [0, 360).
	 */
	float bearing;
	LatLngBounds bounds;
	int width;
	int height;
	int padding;

	private CameraUpdateMessage(int kind)
	{
		this.kind = kind;
	}

	static CameraUpdateMessage changeCenter(h geo)
	{
		CameraUpdateMessage m = new CameraUpdateMessage(CENTER);
		// The point object is kept, not copied: changing it later changes this message.
		m.geoPoint = geo;
		return m;
	}

	static CameraUpdateMessage zoomBy(float amount, Point focus)
	{
		CameraUpdateMessage m = new CameraUpdateMessage(ZOOM_BY);
		m.amount = amount;
		m.focus = focus;
		return m;
	}

	static CameraUpdateMessage zoomOut()
	{
		// One level out about the view centre.
		return zoomBy(-1, null);
	}

	static CameraUpdateMessage zoomTo(float zoom)
	{
		CameraUpdateMessage m = new CameraUpdateMessage(ZOOM_TO);
		m.zoom = zoom;
		return m;
	}

	static CameraUpdateMessage changeTilt(float tilt)
	{
		CameraUpdateMessage m = new CameraUpdateMessage(TILT);
		m.tilt = tilt;
		return m;
	}

	static CameraUpdateMessage changeBearing(float bearing)
	{
		CameraUpdateMessage m = new CameraUpdateMessage(BEARING);
		m.bearing = bearing;
		return m;
	}

	static CameraUpdateMessage newCameraPosition(h target, float zoom, float bearing, float tilt)
	{
		CameraUpdateMessage m = new CameraUpdateMessage(POSITION);
		m.geoPoint = target;
		m.zoom = zoom;
		m.bearing = bearing;
		m.tilt = tilt;
		return m;
	}

	/** Fits bounds into a width x height area less padding; applied through message 12. */
	static CameraUpdateMessage newLatLngBounds(LatLngBounds bounds, int width, int height, int padding)
	{
		CameraUpdateMessage m = new CameraUpdateMessage(BOUNDS);
		m.bounds = bounds;
		m.width = width;
		m.height = height;
		m.padding = padding;
		return m;
	}
}
