// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
package com.amap.api.mapview.gesture;

public class GestureEvent
{
	private final float rotationDegrees;
	private final float span;

	/**
	 * @param rotationDegrees counter-clockwise turn of the finger line since the previous event
	 * @param span distance between the two fingers in pixels
	 */
	public GestureEvent(float rotationDegrees, float span)
	{
		this.rotationDegrees = rotationDegrees;
		this.span = span;
	}

	public float getRotationDegrees()
	{
		return rotationDegrees;
	}

	public float getSpan()
	{
		return span;
	}
}
