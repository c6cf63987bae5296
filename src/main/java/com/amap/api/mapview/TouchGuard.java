/*
 * Turns two-finger touches into move and twist callbacks. A second finger going down starts both:
 * the move listener gets the span and both points, and the twist listener's answer decides whether
 * turns are followed. Each later move passes both points to the move listener and, while twisting,
 * the angle change since the last event. Going back to one finger or a cancel ends the twist; any
 * event with fewer than two pointers clears blocking.
 */
package com.amap.api.mapview;

import android.view.MotionEvent;

import com.amap.api.mapview.gesture.GestureEvent;
import com.amap.api.mapview.gesture.RotateGestureListener;
import com.amap.api.mapview.gesture.SlideGestureListener;

/**
 * Two-finger detector: feeds the parallel move (tilt) and twist (bearing) listeners, and blocks
 * single-finger panning while two or more fingers are down.
 */
class TouchGuard
{
	private final RotateGestureListener moveListener;
	private final SlideGestureListener twistListener;
	private boolean blocking;
	private long lastBlockTime;
	private boolean twisting;
	private float lastAngle;

	TouchGuard(RotateGestureListener move, SlideGestureListener twist)
	{
		moveListener = move;
		twistListener = twist;
	}

	boolean isBlocking()
	{
		return blocking;
	}

	/** Event time of the last multi-touch event. */
	long getLastBlockTime()
	{
		return lastBlockTime;
	}

	void onTouchEvent(MotionEvent ev)
	{
		int action = ev.getActionMasked();
		if (ev.getPointerCount() < 2)
		{
			blocking = false;
			return;
		}
		blocking = true;
		lastBlockTime = ev.getEventTime();
		float x1 = ev.getX(0), y1 = ev.getY(0), x2 = ev.getX(1), y2 = ev.getY(1);
		float span = (float) Math.hypot(x2 - x1, y2 - y1);
		float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
		if (action == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() == 2)
		{
			moveListener.onMoveBegin(span, x1, y1, x2, y2);
			lastAngle = angle;
			twisting = twistListener.onRotateBegin(new GestureEvent(0, span));
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			moveListener.onMove(ev, x1, y1, x2, y2);
			if (twisting)
			{
				// 屏幕上逆时针为正
				float delta = lastAngle - angle;
				// Keeps each step within -180..180 across the atan2 wrap: from 179 to -179 degrees
				// the raw delta of 358 becomes -2.
				delta -= 360 * Math.round(delta / 360);
				lastAngle = angle;
				twistListener.onRotate(new GestureEvent(delta, span));
			}
		}
		else if ((action == MotionEvent.ACTION_POINTER_UP && ev.getPointerCount() == 2)
				|| action == MotionEvent.ACTION_CANCEL)
		{
			blocking = false;
			if (twisting)
			{
				twisting = false;
				twistListener.onRotateEnd(new GestureEvent(0, span));
			}
		}
	}
}
