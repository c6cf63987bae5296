/*
 * Runnable that hides the view's compass by setting it to GONE.
 */
package com.amap.api.mapview;

import android.view.View;

class HideIndicatorTask implements Runnable
{
    final AMapViewCore mapView;

    HideIndicatorTask(AMapViewCore map)
    {
        mapView = map;
    }

    @Override
    public void run()
    {
        mapView.compassView.setVisibility(View.GONE);
    }

}
