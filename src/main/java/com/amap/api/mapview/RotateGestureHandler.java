/*
 * Handles a two-finger vertical drag as a tilt gesture. onMoveBegin records the start positions
 * and the slope between the fingers. onMove enqueues a tilt change only when both fingers move
 * together and the slope stays nearly the same. One CameraUpdateMessage is reused, with its tilt
 * overwritten each step.
 */
package com.amap.api.mapview;

import android.os.RemoteException;
import android.view.MotionEvent;

import com.amap.api.mapview.gesture.RotateGestureListener;

class RotateGestureHandler implements RotateGestureListener {
	final AMapViewCore mapView;
	float targetTilt;
	CameraUpdateMessage cameraUpdate;
	private float startX1;
	private float startX2;
	private float startY1;
	private float startY2;
	private float slope;

	RotateGestureHandler(AMapViewCore mapView) {
		this.mapView = mapView;
		lastY1 = null;
		lastY2 = null;
		// targetTilt is still 0 here; onMove sets the real tilt before each enqueue.
		cameraUpdate = CameraUpdateMessage.changeTilt(targetTilt);
	}

	Float lastY1;
	Float lastY2;

	@Override
	public void onMoveBegin(float span, float x1, float y1, float x2, float y2) {
		startX1 = x1;
		startY1 = y1;
		startX2 = x2;
		startY2 = y2;
		// Float division, so equal startX1 and startX2 give infinity or NaN rather than an
		// exception.
		slope = (startY2 - startY1) / (startX2 - startX1);
		lastY1 = null;
		lastY2 = null;
	}

	@Override
	public boolean onMove(MotionEvent event, float x1, float y1, float x2,
			float y2) {
		try {
			if (mapView.uiSettings.isTiltGesturesEnabled())
			{
				// The previous y values are null at the start of each move, so the first accepted
				// event tilts by 0.
				if (lastY2 == null)
					lastY2 = y2;
				if (lastY1 == null)
					lastY1 = y1;

				float y1Shift = startY1 - y1;
				float y2Shift = startY2 - y2;

				float x1Shift = startX1 - x1;
				float x2Shift = startX2 - x2;

				float currentSlope = (y2 - y1) / (x2 - x1);

				// Accepted only if the slope changed by under 0.2, both fingers moved vertically
				// the same way and neither moved horizontally against the other.
				if (Math.abs(slope - currentSlope) < 0.2) {
					if (y1Shift > 0 && y2Shift > 0 || y1Shift < 0 && y2Shift < 0) {
						if (x1Shift >= 0 && x2Shift >= 0 || x1Shift <= 0 && x2Shift <= 0) {

							// Example: if y1 drops by 40 between events, deltaPitch is 10 and
							// the tilt drops by 10.
							float deltaPitch = (lastY1 - y1) / 4;
							mapView.tilting = true;
							targetTilt = mapView.projection.getTilt() - deltaPitch;
							cameraUpdate.tilt = targetTilt;
							cameraUpdate.fromGesture = true;
							mapView.cameraQueue.enqueue(cameraUpdate);

							lastY1 = y1;
							lastY2 = y2;
							return true;
						}
					}
				}
				return false;
			} else {
				// With tilt disabled the event reports handled without any change.
				return true;
			}
		} catch (RemoteException localRemoteException) {
			localRemoteException.printStackTrace();

		}
		return true;
	}
}
