package com.amap.api.mapview;

import android.os.RemoteException;
import android.view.MotionEvent;

import com.amap.api.mapview.gesture.RotateGestureListener;

/**
 * Turns a two-finger parallel drag into tilt changes; bearing is never changed here.
 */
class RotateGestureHandler implements RotateGestureListener {
	final AMapViewCore mapView;
	float mapOffset;
	CameraUpdateMessage cameraUpdate;
	private float anchorX;
	private float anchorY;
	private float spanStart;
	private float spanEnd;
	private float slope;

	RotateGestureHandler(AMapViewCore mapView) {
		this.mapView = mapView;
		lastPrimary = null;
		lastSecondary = null;
		// One message is reused; each accepted move overwrites its tilt before enqueueing.
		cameraUpdate = CameraUpdateMessage.changeTilt(mapOffset);
	}

	Float lastPrimary;
	Float lastSecondary;

	@Override
	public void onMoveBegin(float f, float f1, float f2, float f3, float f4) {
		anchorX = f1;
		spanStart = f2;
		anchorY = f3;
		spanEnd = f4;
		// Float division, so equal anchorX and anchorY give infinity or NaN rather than an
		// exception.
		slope = (spanEnd - spanStart) / (anchorY - anchorX);
		lastPrimary = null;
		lastSecondary = null;
	}

	@Override
	public boolean onMove(MotionEvent arg0, float arg1, float arg2, float arg3,
			float arg4) {
		try {
			if (mapView.uiSettings.isTiltGesturesEnabled())
			{
				if (lastSecondary == null)
					lastSecondary = arg4;
				if (lastPrimary == null)
					lastPrimary = arg2;

				float oldSpan = spanStart - arg2;
				float newSpan = spanEnd - arg4;

				float dx = anchorX - arg1;
				float dy = anchorY - arg3;

				float rotateSlope = (arg4 - arg2) / (arg3 - arg1);

				// Tilts only while the finger line keeps its start slope within 0.2 and both
				// fingers move the same way on each axis.
				if (Math.abs(slope - rotateSlope) < 0.2) {
					if (oldSpan > 0 && newSpan > 0 || oldSpan < 0 && newSpan < 0) {
						if (dx >= 0 && dy >= 0 || dx <= 0 && dy <= 0) {

							// Example: if arg2 drops by 40 between events, deltaPitch is 10 and
							// the tilt drops by 10.
							float deltaPitch = (lastPrimary - arg2) / 4;
							mapView.tilting = true;
							mapOffset = mapView.projection.getTilt() - deltaPitch;
							cameraUpdate.tilt = mapOffset;
							cameraUpdate.fromGesture = true;
							mapView.cameraQueue.enqueue(cameraUpdate);

							lastPrimary = arg2;
							lastSecondary = arg4;
							return true;
						}
					}
				}
				return false;
			} else {
				// With tilt gestures off, the event still returns true without tilting.
				return true;
			}
		} catch (RemoteException localRemoteException) {
			localRemoteException.printStackTrace();

		}
		return true;
	}
}
