package com.amap.api.mapview;

/**
 * The map view as the location adapter sees it; AMapViewCore implements it.
 */
interface MapViewDelegate
{
}
