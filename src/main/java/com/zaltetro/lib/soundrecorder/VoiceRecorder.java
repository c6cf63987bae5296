/*
 * Tracks voice-note recording for a UI: the recording itself runs in KFRecorderService through
 * static calls, while this class keeps the target file, its length in seconds and a state code,
 * and reports changes to a RecorderListener. State 1 means recording; stopping and resetting set
 * 0, and renameRecording treats 1 and 2 as busy. Files live in a Voice directory on external
 * storage, created on construction and on reset. Expected order: startRecording, then stopService
 * or stopAll, which measures the length, with saveState and restoreState across recreation and
 * rename or discard afterwards.
 */
package com.zaltetro.lib.soundrecorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
	private File recordFile;
	private MediaPlayer player;
	private RecorderListener listener;
	private int recordedLength;
	private int state;
	private Context context;
	private long startTime;
	private File voiceDir;
	
	/**
	 * Syncing at the end lets a recorder created while the service is already recording adopt its
	 * file and start time.
	 */
	public VoiceRecorder(Context context)
	{
		this.context = context;
        player = null;
        listener = null;
        startTime = 0L;
        recordedLength = 0;
        recordFile = null;
        voiceDir = null;
        state = 0;
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZalteTro/Voice/");
        if(!file.exists())
            file.mkdirs();
        voiceDir = file;
        syncWithService();

	}
	
	public void notifyError(int errorCode)
	{
		if (listener != null) {
			this.listener.onError(errorCode);
		}
	}
	
	private void notifyStateChanged(int newState)
	{
		if (listener != null) {
			this.listener.onStateChanged(newState);
		}
	}
	
	public void setState(int newState)
	{
		if (newState != this.state)
		{
			this.state = newState;
			notifyStateChanged(this.state);
		}
	}
	
	/**
	 * False when this object thinks it is recording but the service is not, or holds a file whose
	 * length was never measured. Adopting a running recording sets state directly, without
	 * notifying the listener.
	 */
	public boolean syncWithService()
	{
		boolean inSync = true;
		if (KFRecorderService.isRecording())
		{
			state = 1;
			startTime = KFRecorderService.getStartTime();
			recordFile = new File(KFRecorderService.getFilePath());
		}
		else if (state == 1)
		{
			inSync = false;
		}
		else if ((recordFile != null) && (recordedLength == 0))
		{
			inSync = false;
		}
		return inSync;
	}
	
	public void discardRecording()
	{
		// Stopping first ensures the service is done with the file before it is deleted.
		stopAll();
		if (recordFile != null)
			recordFile.delete();
		recordFile = null;
		recordedLength = 0;
		notifyStateChanged(0);
	}
	
	public double getAmplitude()
	{
		double amplitude = 0.0D;
		if (this.state == 1) //Recording
			amplitude = KFRecorderService.getAmplitude();
		return amplitude;
	}
	
	public File getRecordFile()
	{
		return this.recordFile;
	}
	
	public int getRecordedLength()
	{
		return this.recordedLength;
	}
	
	public int getState()
	{
		return this.state;
	}
	
	public void onCompletion(MediaPlayer mp)
	{
		stopAll();
	}
	
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		stopAll();
		notifyError(1);
		return true;
	}
	
	public void renameRecording(String inputName)
	{
		if (recordFile != null && this.state != 1 && this.state != 2 && !TextUtils.isEmpty(inputName)) {

			String filePath = recordFile.getAbsolutePath();
			String extension = filePath.substring(filePath.lastIndexOf('.'));
			// Keeps the old extension in the same folder: /dir/recording123.amr renamed to "note"
			// becomes /dir/note.amr; if renameTo fails, recordFile is unchanged.
			String newPath = recordFile.getParent() + "/" + inputName + extension;
			File newFile = new File(newPath);
			
			if (!TextUtils.equals(filePath, newFile.getAbsolutePath()))
				if (recordFile.renameTo(newFile))
					recordFile = newFile;
		}
	}
	
	/**
	 * Unlike discardRecording, this forgets the file without deleting it.
	 */
	public void reset()
	{
		stopAll();
		this.recordedLength = 0;
		this.recordFile = null;
		this.state = 0;

		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZalteTro/Voice/");
        if(!file.exists())
            file.mkdirs();
        voiceDir = file;
        
		notifyStateChanged(0);
	}
	
	public void restoreState(Bundle bundle)
	{
		String samplePath = bundle.getString("sample_path");
		if (samplePath == null) {
			return;
		}
		
		int sampleLength = bundle.getInt("sample_length", -1);
		if (sampleLength == -1) {
			return;
		}
		
		File file = new File(samplePath);
		if (!file.exists()) {
			return;
		}
		// Needs both keys and an existing file; if the same path is already held nothing changes,
		// otherwise the current file is deleted before the saved one is adopted.
		if ((this.recordFile == null) || (this.recordFile.getAbsolutePath().compareTo(file.getAbsolutePath()) != 0))
		{
			discardRecording();
			this.recordFile = file;
			this.recordedLength = sampleLength;
			notifyStateChanged(0);
		}
	}
	
	public void saveState(Bundle bundle)
	{
		// recordFile must be non-null here.
		bundle.putString("sample_path", this.recordFile.getAbsolutePath());
		bundle.putInt("sample_length", this.recordedLength);
	}
	
	public void setListener(RecorderListener listener)
	{
		this.listener = listener;
	}
	
	public void startRecording(int outputFormat, String fileName, String filePathSuffix, boolean quality, long maxBytes)
	{
		stopAll();
		// An existing recordFile is reused. Only a fresh temp file gets renamed to fileName.
		if (this.recordFile == null) {

			try
			{
				// createTempFile puts generated digits between prefix and suffix; on failure,
				// error code 1 is reported and no recording starts.
				this.recordFile = File.createTempFile("recording", filePathSuffix, this.voiceDir);
				renameRecording(fileName);
			}
			catch (IOException e)
			{
				notifyError(1);
				return;
			}
		}
		KFRecorderService.startRecording(this.context, outputFormat, this.recordFile.getAbsolutePath(), quality, maxBytes);
		this.startTime = System.currentTimeMillis();
	}
	
	public void stopAll()
	{
		stopService();
		stopPlayback();
	}
	
	public void stopPlayback()
	{
		if (this.player != null)
		{
			// Nulling the field after release makes later calls no-ops; setState notifies only
			// when the state actually changes.
			this.player.stop();
			this.player.release();
			this.player = null;
			setState(0);
		}
	}
	
	public void stopService()
	{
		if (KFRecorderService.isRecording())
		{
			KFRecorderService.stopRecording(this.context);
			// Whole seconds, truncated, so 2.7 s gives 2; a sub-second take counts as 1, so
			// syncWithService's zero-length check does not treat it as unmeasured.
			this.recordedLength = ((int)((System.currentTimeMillis() - this.startTime) / 1000L));
			if (this.recordedLength == 0)
				this.recordedLength = 1;
			setState(0);
		}
	}
}
