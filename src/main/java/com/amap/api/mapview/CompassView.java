/*
 * Draws the compass as a white disc with a red half-needle pointing up and a grey half-needle
 * pointing down, and turns it to follow the camera. The view starts GONE, and updateRotation
 * copies the bearing and tilt from the owner's projection.
 */
package com.amap.api.mapview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Compass (a plain needle): shown while the map is turned or tilted.
 */
class CompassView extends View
{
	final AMapViewCore mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path needle = new Path();

	CompassView(AMapViewCore view)
	{
		super(view.getContext());
		mapView = view;
		setVisibility(GONE);
	}

	/** Turns the compass with the camera's bearing and tilt. */
	void updateRotation()
	{
		// Negated so the needle turns against the map: at bearing 90 the view is rotated -90
		// degrees.
		setRotation(-mapView.projection.getBearing());
		// The tilt tips the disc about its horizontal axis by the same number of degrees.
		setRotationX(mapView.projection.getTilt());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float w = getWidth(), h = getHeight();
		paint.setColor(Color.WHITE);
		canvas.drawCircle(w / 2, h / 2, w / 2, paint);
		needle.reset();
		// Each half is a triangle with its tip one eighth of the height from an edge and a base
		// across the centre one third of the width wide.
		needle.moveTo(w / 2, h / 8);
		needle.lineTo(w / 2 - w / 6, h / 2);
		needle.lineTo(w / 2 + w / 6, h / 2);
		needle.close();
		paint.setColor(Color.RED);
		canvas.drawPath(needle, paint);
		needle.reset();
		needle.moveTo(w / 2, h - h / 8);
		needle.lineTo(w / 2 - w / 6, h / 2);
		needle.lineTo(w / 2 + w / 6, h / 2);
		needle.close();
		paint.setColor(Color.GRAY);
		canvas.drawPath(needle, paint);
	}
}
