package com.amap.api.mapview;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.h;

/**
 * Draws the markers (plain dots) and finds them under a touch.
 */
class MarkerOverlay extends View
{
	static final int RADIUS = 12;
	/**
	 * A touch up to 30 px from a marker centre hits it, wider than the 12 px dot.
	 */
	static final int HIT_RADIUS = 30;

	final AMapViewCore mapView;
	/** Drawing order: the last one is on top. */
	final List<MapOverlayItem> markers = new ArrayList<MapOverlayItem>();
	/**
	 * Set by hitMarker or hitInfoWindow; a missed hitMarker sets it to null.
	 */
	private MapOverlayItem hitItem;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	MarkerOverlay(AMapViewCore view)
	{
		super(view.getContext());
		mapView = view;
		paint.setColor(Color.RED);
	}

	/** The topmost visible marker under the touch, or null. */
	MapOverlayItem findMarker(MotionEvent e)
	{
		h pt = new h();
		// Back to front, so the marker drawn on top wins.
		for (int k = markers.size() - 1; k >= 0; k--)
		{
			MapOverlayItem item = markers.get(k);
			LatLng p = item.getPosition();
			mapView.latLngToScreenPoint(p.b, p.c, pt);
			if (item.isVisible() && Math.hypot(e.getX() - pt.a, e.getY() - pt.b) <= HIT_RADIUS)
			{
				return item;
			}
		}
		return null;
	}

	boolean hitMarker(MotionEvent e)
	{
		hitItem = findMarker(e);
		return hitItem != null;
	}

	/** True when (x, y) lies in the shown info window, whose marker becomes the hit marker. */
	boolean hitInfoWindow(Rect rect, int x, int y)
	{
		if (mapView.infoWindowMarker == null || !rect.contains(x, y))
		{
			return false;
		}
		hitItem = mapView.infoWindowMarker;
		return true;
	}

	MapOverlayItem getHitMarker()
	{
		return hitItem;
	}

	int getMarkerCount()
	{
		return markers.size();
	}

	/** Brings the marker to the top. */
	void focusMarker(MapOverlayItem item)
	{
		// Moved to the end of the list; an item not in it is added.
		markers.remove(item);
		markers.add(item);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!mapView.licensed)
		{
			// like the map, nothing until the licence check passes (message 16 draws this onto screenshots)
			return;
		}
		h pt = new h();
		for (MapOverlayItem item : markers)
		{
			if (item.isVisible())
			{
				LatLng p = item.getPosition();
				mapView.latLngToScreenPoint(p.b, p.c, pt);
				canvas.drawCircle(pt.a, pt.b, RADIUS, paint);
			}
		}
	}
}
