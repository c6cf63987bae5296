/*
 * Implements its superclass's callbacks for the map view: it logs error codes under the MapCore
 * tag, supplies the view's Context, reports whether the map engine exists, and requests a render
 * when handed a MapCore.
 */
package com.amap.api.mapview;

import android.content.Context;
import android.os.Handler;

import com.autonavi.amap.mapcore.MapCore;
import com.autonavi.amap.mapcore.a;
import com.autonavi.amap.mapcore.h;
import com.amap.api.mapview.util.LogUtil;

class MapLoaderCallback extends a
{ 
	private final Handler  handler   = new Handler();
	private AMapViewCore mapView;
	private float lastScale = -1;
	h startPoint = new h();
	h endPoint = new h();
	
	public MapLoaderCallback(AMapViewCore map)
	{
		this.mapView = map;
	}
	
	@Override
	public void a(int loaderCode){
		LogUtil.log("MapCore", "OnMapLoaderError=" + loaderCode, 112);
	}
	
	@Override
	public Context b()
	{
		return mapView.getContext();
	}

	@Override
	public String a()
	{
		return "http://m.amap.com";
	}
	
	@Override
	public boolean c(){
		// True once the view has a map engine.
		if (mapView.getMapEngine() != null){
			return true;
		}
		return false;
	}

	@Override
	public void a(MapCore core)
	{
		mapView.requestRender(false);
	}
}
