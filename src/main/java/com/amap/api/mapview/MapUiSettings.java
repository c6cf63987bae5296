/*
 * Holds four gesture switches, each starting true; the getters only return their field and declare
 * RemoteException without throwing it.
 */
package com.amap.api.mapview;

import android.os.RemoteException;

/**
 * Gesture switches, all on by default.
 */
class MapUiSettings
{
	boolean zoomGesturesEnabled = true;
	boolean scrollGesturesEnabled = true;
	boolean tiltGesturesEnabled = true;
	boolean rotateGesturesEnabled = true;

	boolean isZoomGesturesEnabled() throws RemoteException
	{
		return zoomGesturesEnabled;
	}

	boolean isScrollGesturesEnabled() throws RemoteException
	{
		return scrollGesturesEnabled;
	}

	boolean isTiltGesturesEnabled() throws RemoteException
	{
		return tiltGesturesEnabled;
	}

	boolean isRotateGesturesEnabled() throws RemoteException
	{
		return rotateGesturesEnabled;
	}
}
