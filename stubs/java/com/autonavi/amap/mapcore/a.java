// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
// The callback the native map core asks for its context, server and state.
package com.autonavi.amap.mapcore;

import android.content.Context;

public abstract class a
{
	public abstract void a(int loaderCode);

	public abstract Context b();

	public abstract String a();

	public abstract boolean c();

	public abstract void a(MapCore core);
}
