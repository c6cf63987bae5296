/*
 * Holds a delegate and a Location for the map view, with no behavior of its own.
 */
package com.amap.api.mapview;

import android.location.Location;

import com.amap.api.maps.o;

class LocationAdapter implements o
{

    private MapViewDelegate delegate;
    Location location;

    LocationAdapter(MapViewDelegate mapDelegate)
    {
        delegate = mapDelegate;
    }

}
