// Plain stand-in for the map SDK's licence state (its licence server is not here): check() ALWAYS refuses.
package com.amap.api.mapview;

import android.content.Context;

import com.amap.api.mapview.util.AuthException;

class AuthState
{
	static int status = -1;
	static String message;

	static void check(Context context) throws AuthException
	{
		throw new AuthException("licence check refused: no licence server");
	}
}
