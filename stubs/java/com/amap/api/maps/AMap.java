// Outside code (map SDK, not on Maven Central): replacement holding only the callback types a map view
// keeps, each with the members this project calls.
package com.amap.api.maps;

import android.graphics.drawable.Drawable;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.i;

public class AMap
{
	/** a() = finished, b() = cancelled. */
	public interface CancelableCallback
	{
		void a();

		void b();
	}

	public interface OnCameraChangeListener
	{
		void a(CameraPosition position);
	}

	public interface OnMapLoadedListener
	{
		void a();
	}

	public interface OnMapClickListener
	{
		void a(LatLng point);
	}

	public interface OnMapLongClickListener
	{
		void a(LatLng point);
	}

	public interface OnMarkerClickListener
	{
		boolean a(i marker);
	}

	public interface OnInfoWindowClickListener
	{
		void a(i marker);
	}

	/** a() = drag started. */
	public interface OnMarkerDragListener
	{
		void a(i marker);
	}

	public interface OnMapScreenShotListener
	{
		void a(Drawable shot);
	}
}
