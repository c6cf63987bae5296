// Outside code (map SDK, not on Maven Central): replacement of the marker handle, holding only the
// members this project calls; it works on the map's own marker through Item.
package com.amap.api.maps.model;

public class i
{
	/** The map-side marker a handle works on. */
	public interface Item
	{
		LatLng getPosition();

		void setPosition(LatLng position);
	}

	private final Item item;

	public i(Item marker)
	{
		item = marker;
	}

	/** position */
	public LatLng b()
	{
		return item.getPosition();
	}

	/** set position */
	public void a(LatLng position)
	{
		item.setPosition(position);
	}
}
