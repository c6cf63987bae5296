/*
 * Callbacks through which VoiceRecorder reports error codes and state changes.
 */
package com.zaltetro.lib.soundrecorder;

public abstract interface RecorderListener
{
	public abstract void onError(int errorCode);

	public abstract void onStateChanged(int state);
}
