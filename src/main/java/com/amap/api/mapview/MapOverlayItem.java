package com.amap.api.mapview;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.i;

/**
 * A marker on the map; MarkerOverlay draws it and finds it under a touch.
 */
class MapOverlayItem implements i.Item
{
	private LatLng position;
	/**
	 * Set from addMarker's argument.
	 */
	boolean draggable;
	/**
	 * Hidden markers are neither drawn nor found under a touch.
	 */
	boolean visible = true;

	MapOverlayItem(LatLng position)
	{
		this.position = position;
	}

	public LatLng getPosition()
	{
		return position;
	}

	public void setPosition(LatLng position)
	{
		this.position = position;
	}

	boolean isDraggable()
	{
		return draggable;
	}

	boolean isVisible()
	{
		return visible;
	}
}
