/*
 * Runs license verification on its own thread for the map view. On success it posts message 2 when
 * AuthState.status is 0, marks the view licensed and requests a render; an AuthException is only
 * logged.
 */
package com.amap.api.mapview;

import android.util.Log;

import com.amap.api.mapview.util.AuthException;
import com.amap.api.mapview.util.AuthVerifier;

class AuthThread extends Thread
{
	
	final AMapViewCore mapView;
	
	AuthThread(AMapViewCore view)
	{
		mapView = view;
	}

	@Override
	public void run()
	{
		try
		{
			/**
			 * 检查用户授权.
			 */
			AuthVerifier.verify(mapView.context);
			AuthState.check(mapView.context);
			interrupt();
			if (AuthState.status == 0)
			{
				// MapMessageHandler answers message 2 with a toast of AuthState.message.
				mapView.mainHandler.sendEmptyMessage(2);
			}
			mapView.licensed = true;
			mapView.requestRender(false);
		}
		catch (AuthException e)
		{
			interrupt();
			Log.i("AuthFailure", e.getErrorMessage());
			e.printStackTrace();
		}
	}
}
