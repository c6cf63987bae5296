package com.zaltetro.lib.soundrecorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Holds one recording file. State 1 means recording; listener callbacks fire only on state
 * changes.
 */
public class VoiceRecorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
	private File recordFile;
	private MediaPlayer player;
	private RecorderListener listener;
	private int recordedLength;
	private int state;
	private Context context;
	private long startTime;
	private File voiceDir;
	
	public VoiceRecorder(Context paramContext)
	{
		context = paramContext;
        player = null;
        listener = null;
        startTime = 0L;
        recordedLength = 0;
        recordFile = null;
        voiceDir = null;
        state = 0;
        File file = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/ZalteTro/Voice/").toString());
        if(!file.exists())
            file.mkdirs();
        voiceDir = file;
        // Adopts a recording already running in KFRecorderService, so a recreated recorder resumes
        // it.
        syncWithService();

	}
	
	public void notifyError(int paramInt)
	{
		if (listener != null) {
			this.listener.onError(paramInt);
		}
	}
	
	private void notifyStateChanged(int paramInt)
	{
		if (listener != null) {
			this.listener.onStateChanged(paramInt);
		}
	}
	
	public void setState(int paramInt)
	{
		if (paramInt != this.state)
		{
			this.state = paramInt;
			notifyStateChanged(this.state);
		}
	}
	
	/**
	 * Returns false when state says recording but the service has stopped, or a file exists with
	 * zero recorded length.
	 */
	public boolean syncWithService()
	{
		boolean bool = true;
		if (KFRecorderService.isRecording())
		{
			state = 1;
			startTime = KFRecorderService.getStartTime();
			recordFile = new File(KFRecorderService.getFilePath());
		}
		else if (state == 1)
		{
			bool = false;
		}
		else if ((recordFile != null) && (recordedLength == 0))
		{
			bool = false;
		}
		return bool;
	}
	
	public void discardRecording()
	{
		stopAll();
		if (recordFile != null)
			recordFile.delete();
		recordFile = null;
		recordedLength = 0;
		notifyStateChanged(0);
	}
	
	public double getAmplitude()
	{
		double d2 = 0.0D;
		if (this.state == 1) //Recording
			d2 = KFRecorderService.getAmplitude();
		return d2;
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
	
	public void onCompletion(MediaPlayer paramMediaPlayer)
	{
		stopAll();
	}
	
	public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
	{
		stopAll();
		notifyError(1);
		// Returning true marks the error handled, so onCompletion is not also called.
		return true;
	}
	
	public void renameRecording(String inputName)
	{
		// Renames only outside states 1 and 2. The path must contain '.', because the extension is
		// taken from the last one.
		if (recordFile != null && this.state != 1 && this.state != 2 && !TextUtils.isEmpty(inputName)) {

			String filePath = recordFile.getAbsolutePath();
			String extension = filePath.substring(filePath.lastIndexOf('.'));
			String newPathA = (new StringBuilder(String.valueOf(recordFile.getParent()))).append("/").append(inputName).append(extension).toString();
			File newFile = new File(newPathA);
			
			// Skips renaming to the same path. If renameTo fails, recordFile keeps the old file.
			if (!TextUtils.equals(filePath, newFile.getAbsolutePath()))
				if (recordFile.renameTo(newFile))
					recordFile = newFile;
		}
	}
	
	public void reset()
	{
		stopAll();
		this.recordedLength = 0;
		this.recordFile = null;
		int i = 0;
		this.state = i;

		File file = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/ZalteTro/Voice/").toString());
        if(!file.exists())
            file.mkdirs();
        voiceDir = file;
        
		notifyStateChanged(i);
	}
	
	public void restoreState(Bundle paramBundle)
	{
		String samplePath = paramBundle.getString("sample_path");
		if (samplePath == null) {
			return;
		}
		
		int sampleLength = paramBundle.getInt("sample_length", -1);
		if (sampleLength == -1) {
			return;
		}
		
		File file = new File(samplePath);
		if (!file.exists()) {
			return;
		}
		// A different path discards the current recording first. The same path leaves everything
		// unchanged.
		if ((this.recordFile == null) || (this.recordFile.getAbsolutePath().compareTo(file.getAbsolutePath()) != 0))
		{
			discardRecording();
			this.recordFile = file;
			this.recordedLength = sampleLength;
			notifyStateChanged(0);
		}
	}
	
	public void saveState(Bundle paramBundle)
	{
		// recordFile must be non-null here.
		paramBundle.putString("sample_path", this.recordFile.getAbsolutePath());
		paramBundle.putInt("sample_length", this.recordedLength);
	}
	
	public void setListener(RecorderListener listener)
	{
		this.listener = listener;
	}
	
	public void startRecording(int maxSecond, String filePath, String filePathSuffix, boolean quality, long maxBytes)
	{
		stopAll();
		// An existing recordFile is reused. Only a fresh temp file gets renamed to filePath.
		if (this.recordFile == null) {

			try
			{
				File localFile = File.createTempFile("recording", filePathSuffix, this.voiceDir);
				this.recordFile = localFile;
				renameRecording(filePath);
			}
			catch (IOException localIOException)
			{
				notifyError(1);
				return;
			}
		}
		KFRecorderService.startRecording(this.context, maxSecond, this.recordFile.getAbsolutePath(), quality, maxBytes);
		// stopService measures the recorded length from this start time.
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
			// Whole seconds, floored: 2,900 ms gives 2. Anything under 1 s becomes 1, so a stopped
			// recording never reports 0.
			this.recordedLength = ((int)((System.currentTimeMillis() - this.startTime) / 1000L));
			if (this.recordedLength == 0)
				this.recordedLength = 1;
			setState(0);
		}
	}
}
