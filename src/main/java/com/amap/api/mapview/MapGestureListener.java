/*
 * Translates single-finger touch gestures into map actions. onDown records the touch point and
 * stops animation, onScroll pans by queueing a center change, onFling starts inertial scrolling,
 * onLongPress reports long clicks and starts marker drags, and onSingleTapUp dispatches
 * info-window, marker and map clicks. The handlers share flags on the view (scrolling, touchMode,
 * longPressConsumed) with the scale, rotate and double-tap handlers, so onDown must run first to
 * reset them for each touch.
 */
package com.amap.api.mapview;

import android.graphics.Rect;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.i;
import com.autonavi.amap.mapcore.d;
import com.autonavi.amap.mapcore.e;
import com.autonavi.amap.mapcore.h;

class MapGestureListener implements GestureDetector.OnGestureListener
{
	final AMapViewCore mapView;
	CameraUpdateMessage mapUpdate;
	e screenPoint;
	h geoPoint;
	
	MapGestureListener(AMapViewCore view)
	{
		mapView = view;
		screenPoint = new e();
		geoPoint = new h();
		// The update is built once around geoPoint; onScroll overwrites geoPoint and enqueues this
		// same object on every step.
		mapUpdate = CameraUpdateMessage.changeCenter(geoPoint);
	}
	
	public boolean onDown(MotionEvent e)
	{
		mapView.scrolling = false;
		
		mapView.stopAnimation();
		mapView.touchMode = 0;
		mapView.longPressConsumed = false;
		// Anchor point for onScroll, which converts each step's incremental distance at this fixed
		// screen position.
		screenPoint.a = e.getX();
		screenPoint.b = e.getY();
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		mapView.scrolling = false;
		try
		{
			if (!mapView.uiSettings.isScrollGesturesEnabled())
			{
				return true;
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		// 快速滑动后松开手指后的惯性滚动
		if (!mapView.touchGuard.isBlocking() && (e1.getEventTime() - mapView.touchGuard.getLastBlockTime() >= 30))
		{
			int width = mapView.getMapWidth();
			int height = mapView.getMapHeight();
			// Bounds are twice the map size each way; for a 1080-pixel-wide map x may range from
			// -2160 to 2160.
			int leftMax = -width * 2;
			int rightMax = -leftMax;
			int upMax = -height * 2;
			int downMax = -upMax;
			// The fling starts at the view center. Message 13 later pans by the scroller's
			// movement since these stored values.
			mapView.scrollLastX = width / 2;
			mapView.scrollLastY = height / 2;
			mapView.cancelableCallback = null;
			// Velocities are negated and scaled to 3/5, with the cast before the multiply: 1000.7
			// px/s becomes -1000 * 3 / 5 = -600.
			mapView.scroller.fling(width / 2, height / 2,
					(int) (-velocityX) * 3 / 5, (int) (-velocityY) * 3 / 5, leftMax,
					rightMax, upMax, downMax);
			if (null != mapView.flingObserver)
			{
				mapView.flingObserver.setFlinging(true);
			}
		}
		return true;
	}
	
	public void onLongPress(MotionEvent e)
	{
		mapView.scrolling = false;
		if (mapView.mapLongClickListener != null)
		{
			d p = new d();
			mapView.screenToLatLng((int) e.getX(), (int) e.getY(), p);
			LatLng latlng = new LatLng(p.b, p.a);
			mapView.mapLongClickListener.a(latlng);
			// Makes the next onSingleTapUp skip click handling once.
			mapView.longPressConsumed = true;
		}
		// A marker drag can start in the same long press that fired the long-click callback.
		MapOverlayItem overlayItem = mapView.markerOverlay.findMarker(e);
		if (mapView.markerDragListener != null && overlayItem != null && overlayItem.isDraggable())
		{
			mapView.draggedMarker = new i(overlayItem);
			LatLng markerPosition = mapView.draggedMarker.b();
			h pt = new h();
			mapView.latLngToScreenPoint(markerPosition.b, markerPosition.c, pt);
			// The dragged marker is lifted 60 pixels up on screen, converted back to a geographic
			// point and set before the drag-start callback runs.
			pt.b -= 60;
			d p = new d();
			mapView.screenToLatLng(pt.a, pt.b, p);
			LatLng latLng = new LatLng(p.b, p.a);
			mapView.draggedMarker.a(latLng);
			mapView.markerDragListener.a(mapView.draggedMarker);
			mapView.markerDragging = true;
		}
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		mapView.scrolling = true;
		// A scroll is ignored while the scroller runs in mode 1, while touchGuard blocks or
		// blocked within 30 ms, or with two or more pointers. Each case clears scrolling.
		if ((!mapView.scroller.isFinished())
				&& (mapView.scroller.getMode() == 1))
		{
			mapView.scrolling = false;
		}
		else if (mapView.touchGuard.isBlocking() || (e2.getEventTime() - mapView.touchGuard.getLastBlockTime() < 30))
		{
			mapView.scrolling = false;
		}
		else if (e2.getPointerCount() >= 2)
		{
			mapView.scrolling = false;
		}
		else
		{
			try
			{
				if (!mapView.uiSettings.isScrollGesturesEnabled())
				{
					mapView.scrolling = false;
					return true;
				}
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
			// touchMode above 1 means a scale or rotate gesture began in this touch.
			if (mapView.touchMode > 1)
			{
				mapView.scrolling = false;
			}
			else
			{
				float fLastPointX = this.screenPoint.a;
				float fLastPointY = this.screenPoint.b;
				e downMapPoint = new e();
				e movedMapPoint = new e();
				e centerMapPoint = new e();

				// Both points are converted to map coordinates so the delta is in map units.
				// Moving the center by the opposite delta makes the content follow the finger: a
				// 10-pixel drag right gives distanceX -10, a positive delta, and the center moves
				// left.
				mapView.projection.screenToMapPoint((int) fLastPointX, (int) fLastPointY,
						downMapPoint);
				mapView.projection.screenToMapPoint((int) (fLastPointX - distanceX), (int) (fLastPointY - distanceY),
						movedMapPoint);
				float fDeltaX = movedMapPoint.a - downMapPoint.a;
				float fDeltaY = movedMapPoint.b - downMapPoint.b;
				mapView.projection.getCenterMapPoint(centerMapPoint);
				mapView.projection.mapPointToGeoPoint(centerMapPoint.a - fDeltaX, centerMapPoint.b - fDeltaY, geoPoint);
				mapUpdate.geoPoint = geoPoint;
				mapView.cameraQueue.enqueue(mapUpdate);
			}
		}
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e)
	{
		
	}
	
	public boolean onSingleTapUp(MotionEvent e)
	{
		mapView.scrolling = false;
		// A tap ending a consumed long press only clears the flag.
		if (mapView.longPressConsumed)
		{
			mapView.longPressConsumed = false;
		}
		else
		{
			try
			{
				// An info-window hit takes precedence over a marker hit. It returns after the
				// listener whether or not the marker is visible.
				if (mapView.infoWindowView != null)
				{
					Rect rect = new Rect(mapView.infoWindowView.getLeft(),
							mapView.infoWindowView.getTop(), mapView.infoWindowView.getRight(),
							mapView.infoWindowView.getBottom());
					if (mapView.markerOverlay.hitInfoWindow(rect, (int) e.getX(),
							(int) e.getY()) && mapView.infoWindowClickListener != null)
					{
						MapOverlayItem clickedItem = mapView.markerOverlay.getHitMarker();
						if (clickedItem.isVisible())
						{
							i marker = new i(clickedItem);
							mapView.infoWindowClickListener.a(marker);
						}
						return true;
					}
				}
				if (mapView.markerOverlay.hitMarker(e))
				{
					MapOverlayItem clickedItem = mapView.markerOverlay.getHitMarker();
					if (clickedItem.isVisible())
					{
						if (clickedItem != null)
						{
							i marker = new i(clickedItem);
							if (mapView.markerClickListener != null)
							{
								// A listener returning true skips the default behavior. Otherwise
								// the info window is shown and the camera centered on the marker.
								// Without a listener only focusMarker runs.
								if (mapView.markerClickListener.a(marker) || mapView.markerOverlay.getMarkerCount() <= 0)
								{
									return true;
								}
								try
								{
									mapView.showInfoWindow(clickedItem);
									LatLng ll = clickedItem.getPosition();
									if (ll != null)
									{
										h pt = new h();
										mapView.latLngToGeoPoint(ll.b, ll.c, pt);
										mapView.moveCamera(CameraUpdateMessage
												.changeCenter(pt));
									}
								}
								catch (RemoteException el)
								{
									el.printStackTrace();
								}
							}
							mapView.markerOverlay.focusMarker(clickedItem);
						}
					}
				}
				else
				{
					if (mapView.mapClickListener != null)
					{
						d p = new d();
						mapView.screenToLatLng((int) e.getX(), (int) e.getY(), p);
						LatLng ll = new LatLng(p.b, p.a);
						mapView.mapClickListener.a(ll);
					}

				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				return true;
			}
		}
		return true;
	}
}
