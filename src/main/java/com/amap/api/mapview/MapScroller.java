package com.amap.api.mapview;

import android.content.Context;
import android.widget.Scroller;

import com.autonavi.amap.mapcore.h;

/**
 * Fling and camera animation steps. Mode 1 = fling (x/y in screen pixels), 2 = zoom animation,
 * 3 = whole-camera animation (x/y as a geo point), other = pan.
 */
class MapScroller extends Scroller
{
	private int mode;
	private float zoomFrom, zoomTo, bearingFrom, bearingTo, tiltFrom, tiltTo;

	MapScroller(Context context)
	{
		super(context);
	}

	int getMode()
	{
		return mode;
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
			int minY, int maxY)
	{
		// Stays 1 until startCamera sets another mode.
		mode = 1;
		super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}

	/** Starts a mode 2 or 3 animation from one camera to another. */
	void startCamera(int animMode, h from, h to, float zoom0, float zoom1, float bearing0,
			float bearing1, float tilt0, float tilt1, int duration)
	{
		mode = animMode;
		zoomFrom = zoom0;
		zoomTo = zoom1;
		bearingFrom = bearing0;
		bearingTo = bearing1;
		tiltFrom = tilt0;
		tiltTo = tilt1;
		// x/y run from geo point to geo point; zoom, bearing and tilt are interpolated by time in
		// the getCurr methods.
		startScroll(from.a, from.b, to.a - from.a, to.b - from.b, duration);
	}

	float getCurrZoom()
	{
		// Linear in time, whereas x/y follow Scroller's own interpolator.
		return zoomFrom + (zoomTo - zoomFrom) * progress();
	}

	float getCurrBearing()
	{
		// Straight between the two numbers: 350 to 10 passes through 180.
		return bearingFrom + (bearingTo - bearingFrom) * progress();
	}

	float getCurrTilt()
	{
		return tiltFrom + (tiltTo - tiltFrom) * progress();
	}

	private float progress()
	{
		return isFinished() ? 1f : Math.min(1f, timePassed() / (float) getDuration());
	}
}
