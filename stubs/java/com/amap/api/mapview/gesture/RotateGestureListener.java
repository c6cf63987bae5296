// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
// Two-finger move: (span, x1, y1, x2, y2) at the start, then (event, x1, y1, x2, y2) on each move.
package com.amap.api.mapview.gesture;

import android.view.MotionEvent;

public interface RotateGestureListener
{
	void onMoveBegin(float span, float x1, float y1, float x2, float y2);

	boolean onMove(MotionEvent event, float x1, float y1, float x2, float y2);
}
