// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
// Two-finger twist.
package com.amap.api.mapview.gesture;

public interface SlideGestureListener
{
	boolean onRotateBegin(GestureEvent event);

	boolean onRotate(GestureEvent event);

	void onRotateEnd(GestureEvent event);
}
