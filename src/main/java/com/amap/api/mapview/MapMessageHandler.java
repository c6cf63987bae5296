/*
 * Dispatches the view's numeric messages: redraw, reset, fling state, screenshots, visible bounds,
 * camera and animation callbacks, bounds moves, scroller steps, auth toasts, map-loaded
 * notification and compass updates. A render is requested before and after the switch, but the
 * early returns in cases 2 and 14 skip the second request. Each message 13 advances the scroller
 * and enqueues the matching camera update, flagging fromGesture on the step that finishes it.
 */
package com.amap.api.mapview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.autonavi.amap.mapcore.d;
import com.autonavi.amap.mapcore.e;
import com.autonavi.amap.mapcore.h;

class MapMessageHandler extends Handler
{
	
	final AMapViewCore mapView;
	
	MapMessageHandler(AMapViewCore view)
	{
		mapView = view;
	}
	
	public void handleMessage(Message message)
	{
		if (message == null)
		{
			return;
		}
		mapView.requestRender(false);
		switch (message.what)
		{
			case 15:
				mapView.redraw();
				break;
			case 19:
				mapView.setBackgroundColor(Color.TRANSPARENT);
				mapView.resetMapView();
				break;
			case 20:
				if (mapView.scroller.isFinished() || (mapView.scroller.getMode() != 1) && null != mapView.flingObserver)
				{
					mapView.flingObserver.setFlinging(false);
				}
				mapView.flingObserver.refresh();
				break;
			case 16:
				// obj is the rendered bitmap or null. The overlay and a visible info window are
				// drawn onto it before it is wrapped. Clearing the listener afterwards answers
				// each request once.
				if (mapView.screenShotListener != null)
				{
					Bitmap outputBm = (Bitmap) message.obj;
					if (outputBm == null)
					{
						mapView.screenShotListener.a(null);
					}
					else
					{
						Canvas canvas = new Canvas(outputBm);
						if (null != mapView.overlayView)
						{
							mapView.overlayView.onDraw(canvas);
						}
						if ((null != mapView.infoWindowView) && (null != mapView.infoWindowMarker))
						{
							// The drawing cache may be null, so the info window is then left out.
							Bitmap infoWindowBitmap = mapView.infoWindowView.getDrawingCache(true);
							if (infoWindowBitmap != null)
							{
								canvas.drawBitmap(infoWindowBitmap, mapView.infoWindowView.getLeft(), mapView.infoWindowView.getTop(),
										new Paint());
							}
						}
						
						BitmapDrawable drawOutput = new BitmapDrawable(mapView
								.getResources(), outputBm);
						mapView.screenShotListener.a(drawOutput);
					}
					mapView.screenShotListener = null;
				}
				break;
			case 18:
				int w = mapView.getWidth();
				int h = mapView.getHeight();
				// With zero width or height no corners can be projected, so visibleBounds becomes
				// null.
				if (w > 0 && h > 0)
				{
					// One d object serves all four corners; each LatLng is built before the next
					// call overwrites it. Using all four keeps the bounds covering the view when
					// its corners are not axis-aligned on the map.
					d corner = new d();
					mapView.screenToLatLng(0, 0, corner);
					LatLng latLngLT = new LatLng(corner.b, corner.a);
					mapView.screenToLatLng(w, 0, corner);
					LatLng latLngRT = new LatLng(corner.b, corner.a);
					mapView.screenToLatLng(0, h, corner);
					LatLng latLngLB = new LatLng(corner.b, corner.a);
					mapView.screenToLatLng(w, h, corner);
					LatLng latLngRB = new LatLng(corner.b, corner.a);
					mapView.visibleBounds = LatLngBounds.b().a(latLngLB).a(latLngRB).a(latLngLT).a(latLngRT)
							.a();
				}
				else
				{
					mapView.visibleBounds = null;
				}
				break;
			case 17:
				// The camera change is reported only when no zoom, rotate or tilt gesture is
				// active.
				if (!mapView.zooming && !mapView.rotating && !mapView.tilting)
				{
					mapView.notifyCameraChanged(true, null);
				}
				if (null != mapView.cancelableCallback)
				{
					mapView.inCallback = true;
					mapView.cancelableCallback.a();
					mapView.inCallback = false;
				}
				// With callbackReplaced set the current callback is kept and the flag reset.
				// Otherwise the callback is dropped after one call.
				if (!mapView.callbackReplaced)
				{
					mapView.cancelableCallback = null;
				}
				else
				{
					mapView.callbackReplaced = false;
				}
				break;
			case 10:
				CameraPosition cameraPosition = (CameraPosition) message.obj;
				if ((mapView.cameraChangeListener != null) && (null != cameraPosition))
				{
					mapView.cameraChangeListener.a(cameraPosition);
				}
				break;
			case 12:
				CameraUpdateMessage cameraUpdateMessage = (CameraUpdateMessage) message.obj;
				if (cameraUpdateMessage != null)
				{
					mapView.moveToBounds(cameraUpdateMessage.bounds, cameraUpdateMessage.width,
							cameraUpdateMessage.height, cameraUpdateMessage.padding);
				}
				break;
			case 13:
				if (mapView.scroller != null && mapView.scroller.computeScrollOffset())
				{
					// Mode 2 animates zoom only, mode 3 the whole camera position, and any other
					// mode pans.
					switch (mapView.scroller.getMode())
					{
						case 2:
							CameraUpdateMessage zoomCameraUpdate = CameraUpdateMessage
									.zoomTo(mapView.scroller.getCurrZoom());
							if (mapView.scroller.isFinished())
							{
								zoomCameraUpdate.fromGesture = true;
							}
							mapView.cameraQueue.enqueue(zoomCameraUpdate);
							break;
						case 3:
							CameraUpdateMessage positionCameraUpdate = CameraUpdateMessage
									.newCameraPosition(new h(mapView.scroller.getCurrX(), mapView.scroller.getCurrY()),
											mapView.scroller.getCurrZoom(), mapView.scroller.getCurrBearing(), mapView.scroller.getCurrTilt());
							if (mapView.scroller.isFinished())
							{
								positionCameraUpdate.fromGesture = true;
							}
							mapView.cameraQueue.enqueue(positionCameraUpdate);
							break;
						default:
							
							// The movement since the last step is added to the view center: last x
							// 540 and current x 600 on a 1080-wide view give screen x 600, whose
							// geographic point becomes the new center.
							int xDeltaView = mapView.scroller.getCurrX() - mapView.scrollLastX;
							int yDeltaView = mapView.scroller.getCurrY() - mapView.scrollLastY;
							mapView.scrollLastX = mapView.scroller.getCurrX();
							mapView.scrollLastY = mapView.scroller.getCurrY();
							e newScreenPoint = new e(
									xDeltaView + mapView.getWidth() / 2,
									yDeltaView + mapView.getHeight() / 2);
							e targetMapPoint = new e();
							mapView.projection.screenToMapPoint(
									(int) newScreenPoint.a,
									(int) newScreenPoint.b,
									targetMapPoint);
							
							h moveGeoPoint = new h();
							mapView.projection.mapPointToGeoPoint(targetMapPoint.a, targetMapPoint.b,
									moveGeoPoint);
							CameraUpdateMessage panCameraUpdate = CameraUpdateMessage
									.changeCenter(moveGeoPoint);
							if (mapView.scroller.isFinished())
							{
								panCameraUpdate.fromGesture = true;
							}
							mapView.cameraQueue.enqueue(panCameraUpdate);
							break;
					}
				}
				break;
			case 2:
				// Without authHost nothing is shown, and the trailing render request is skipped.
				if (mapView.authHost == null)
				{
					return;
				}
				Toast.makeText(mapView.context, AuthState.message, Toast.LENGTH_SHORT).show();
				break;
			case 11:
				if (mapView.mapLoadedListener != null)
				{
					mapView.mapLoadedListener.a();
				}
				break;
			case 14:
				if (mapView.compassView == null)
				{
					return;
				}
				float bearing = mapView.projection.getBearing();
				float tilt = mapView.projection.getTilt();
				// Shown when the map is rotated or tilted, and hidden after 500 ms once both are
				// zero. updateRotation runs either way.
				if (mapView.compassView.getVisibility() != View.VISIBLE && (bearing != 0.0F || tilt != 0.0F))
				{
					mapView.compassView.setVisibility(View.VISIBLE);
				}
				mapView.compassView.updateRotation();
				if (bearing == 0.0F && tilt == 0.0F)
				{
					mapView.hideCompassDelayed(500L);
				}
				break;
			default:
		}
		mapView.requestRender(false);
	}
}
