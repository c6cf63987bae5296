// Plain stand-in for the map SDK's licence check (its licence server is not here): it ALWAYS refuses.
package com.amap.api.mapview.util;

import android.content.Context;

public class AuthVerifier
{
	public static void verify(Context context) throws AuthException
	{
		throw new AuthException("licence check refused: no licence server");
	}
}
