/*
 * Holds the camera and converts between screen pixels, map points, geo points and degrees. A
 * screen pixel becomes a map point by taking its offset from the view centre, multiplying by
 * scale() and rotating it by the bearing. Adding the centre gives a geo point, and the Mercator
 * helpers turn that into degrees. latLngToScreenPoint runs the same steps backwards. Each change
 * made through apply clamps zoom and tilt, wraps bearing and x, and clamps y.
 */
package com.amap.api.mapview;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.d;
import com.autonavi.amap.mapcore.e;
import com.autonavi.amap.mapcore.h;

/**
 * The camera (centre, zoom, bearing, tilt) and the conversions between screen pixels, map points,
 * geo points and latitude/longitude.
 * Geo point: level-20 world pixel (Web Mercator, 256 px tiles). Map point: level-20 pixels from
 * the camera centre, turned north-up. Tilt is kept and reported; the flat conversions leave it out.
 */
class MapProjection
{
	/**
	 * World width and height in level-20 pixels: 256 * 2^20 = 268435456.
	 */
	static final double WORLD = 256.0 * (1 << 20);
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 20f;
	static final float MAX_TILT = 45f;

	final AMapViewCore mapView;
	double centerX;
	double centerY;
	/**
	 * Every change made through apply keeps zoom between MIN_ZOOM and MAX_ZOOM.
	 */
	private float zoom = 10f;
	private float bearing;
	private float tilt;

	MapProjection(AMapViewCore view)
	{
		mapView = view;
		// 默认中心: 北京
		centerX = lngToX(116.397428);
		centerY = latToY(39.90923);
	}

	float getZoom()
	{
		return zoom;
	}

	float getBearing()
	{
		return bearing;
	}

	float getTilt()
	{
		return tilt;
	}

	void screenToMapPoint(int x, int y, e out)
	{
		double[] m = toMap(x, y);
		out.a = (float) m[0];
		out.b = (float) m[1];
	}

	/** The camera centre is the origin of map points. */
	void getCenterMapPoint(e out)
	{
		out.a = 0;
		out.b = 0;
	}

	void mapPointToGeoPoint(float x, float y, h out)
	{
		// Rounds to whole world pixels; x is not wrapped here, so the result can lie outside
		// 0..WORLD.
		out.a = (int) Math.round(centerX + x);
		out.b = (int) Math.round(centerY + y);
	}

	/** out.a = longitude, out.b = latitude. */
	void screenToLatLng(int x, int y, d out)
	{
		double[] m = toMap(x, y);
		out.a = xToLng(centerX + m[0]);
		out.b = yToLat(centerY + m[1]);
	}

	void latLngToScreenPoint(double lat, double lng, h out)
	{
		double dx = lngToX(lng) - centerX;
		double dy = latToY(lat) - centerY;
		// Takes the shorter way round the world: a dx of 0.75 WORLD becomes -0.25 WORLD, so a
		// point just past the date line lands next to the centre instead of a world away.
		dx -= WORLD * Math.round(dx / WORLD);
		double r = Math.toRadians(bearing);
		double s = scale();
		// Inverse of toMap: rotates by minus the bearing, divides by the scale and shifts to the
		// view centre.
		out.a = (int) Math.round(mapView.getWidth() / 2 + (dx * Math.cos(r) + dy * Math.sin(r)) / s);
		out.b = (int) Math.round(mapView.getHeight() / 2 + (dy * Math.cos(r) - dx * Math.sin(r)) / s);
	}

	void latLngToGeoPoint(double lat, double lng, h out)
	{
		out.a = (int) Math.round(lngToX(lng));
		out.b = (int) Math.round(latToY(lat));
	}

	CameraPosition getCameraPosition()
	{
		return new CameraPosition(new LatLng(yToLat(centerY), xToLng(centerX)), zoom, tilt, bearing);
	}

	/** Applies a camera change; BOUNDS goes through AMapViewCore.moveToBounds. */
	void apply(CameraUpdateMessage m)
	{
		switch (m.kind)
		{
			case CameraUpdateMessage.CENTER:
				setCenter(m.geoPoint.a, m.geoPoint.b);
				break;
			case CameraUpdateMessage.ZOOM_TO:
				zoom = clampZoom(m.zoom);
				break;
			case CameraUpdateMessage.ZOOM_BY:
				// 以焦点为中心缩放: 焦点下的地图位置保持不动
				int fx = m.focus == null ? mapView.getWidth() / 2 : m.focus.x;
				int fy = m.focus == null ? mapView.getHeight() / 2 : m.focus.y;
				// The focus's map offset is taken before and after the zoom, and the centre moves
				// by the difference: with the bearing at 0, a focus 100 px right of centre at
				// scale 4 gives 400, at scale 2 after +1 gives 200, so the centre moves 200 to the
				// right.
				double[] before = toMap(fx, fy);
				zoom = clampZoom(zoom + m.amount);
				double[] after = toMap(fx, fy);
				setCenter(centerX + before[0] - after[0], centerY + before[1] - after[1]);
				break;
			case CameraUpdateMessage.TILT:
				tilt = Math.max(0f, Math.min(MAX_TILT, m.tilt));
				break;
			case CameraUpdateMessage.BEARING:
				// Wraps into 0..360, negatives included: -30 gives (-30 + 360) % 360 = 330.
				bearing = (m.bearing % 360f + 360f) % 360f;
				break;
			case CameraUpdateMessage.POSITION:
				setCenter(m.geoPoint.a, m.geoPoint.b);
				zoom = clampZoom(m.zoom);
				bearing = (m.bearing % 360f + 360f) % 360f;
				tilt = Math.max(0f, Math.min(MAX_TILT, m.tilt));
				break;
			default:
		}
	}

	/** Level-20 pixels per screen pixel. */
	double scale()
	{
		// At zoom 20 one screen pixel is one world pixel; at zoom 10 it is 1024.
		return Math.pow(2, 20 - zoom);
	}

	private double[] toMap(int x, int y)
	{
		double dx = (x - mapView.getWidth() / 2) * scale();
		double dy = (y - mapView.getHeight() / 2) * scale();
		double r = Math.toRadians(bearing);
		return new double[] { dx * Math.cos(r) - dy * Math.sin(r), dx * Math.sin(r) + dy * Math.cos(r) };
	}

	private void setCenter(double x, double y)
	{
		// x wraps onto 0..WORLD because the world repeats east-west; y is only clamped.
		centerX = (x % WORLD + WORLD) % WORLD;
		centerY = Math.max(0, Math.min(WORLD, y));
	}

	private static float clampZoom(float z)
	{
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
	}

	private static double lngToX(double lng)
	{
		return (lng + 180) / 360 * WORLD;
	}

	private static double latToY(double lat)
	{
		// Latitude is clamped to ±85.0511 first, where Mercator y reaches the world's top and
		// bottom edges, so the log never gets 0 or a division by zero at the poles.
		double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * WORLD;
	}

	private static double xToLng(double x)
	{
		return x / WORLD * 360 - 180;
	}

	private static double yToLat(double y)
	{
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / WORLD))));
	}
}
