/*
 * Records microphone audio in a started service driven by intents. The static helpers pack an
 * action_type and its options into an intent, onStartCommand dispatches on it, and results go out
 * as broadcasts. The recorder, output path, start time and running flag are static, so the static
 * getters report on whichever service instance is alive. Call start, recorder errors, low memory
 * and destroy all go through finishRecording. finishRecording releases the recorder, broadcasts
 * the new state, cancels the notification and stops the service.
 */
package com.zaltetro.lib.soundrecorder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zaltetro.lib.media.LogUtil;

import java.io.File;

/**
 * 录音服务。action_type: 1 开始录音, 2 停止录音, 3 界面进入后台(显示通知), 4 界面回到前台(取消通知)。
 * 状态通过广播 com.android.soundrecorder.broadcast 发出 (is_recording / error_code)。
 */
public class KFRecorderService extends Service implements MediaRecorder.OnErrorListener {

	public static final String RECORDER_BROADCAST = "com.android.soundrecorder.broadcast";
	public static final int NOTIFICATION_ID = 62343234;

	/**
	 * Non-null from the start attempt until release. isRecording, getAmplitude and the
	 * duplicate-start guard all test it.
	 */
	static MediaRecorder recorder = null;
	private static String filePath = null;
	private static long startTime = 0L;
	/**
	 * Set in onCreate and cleared in onDestroy. It tells whether a service instance exists, not
	 * whether audio is being captured.
	 */
	private static boolean running = false;

	boolean stopPending = false;
	/**
	 * Stop requests are posted here instead of run inline, so the stop happens after
	 * onStartCommand has returned.
	 */
	private Handler handler = new Handler();
	private PhoneStateHandler phoneStateHandler;
	private TelephonyManager telephonyManager;
	private NotificationManager notificationManager;

	public static boolean isRunning() {
		return running;
	}

	public static boolean isRecording() {
		return recorder != null;
	}

	public static long getStartTime() {
		return startTime;
	}

	public static String getFilePath() {
		return filePath;
	}

	// 音量等级 0..6
	public static double getAmplitude() {
		// Returns 0 when nothing is recording or when the recorder rejects the query.
		if (recorder == null) {
			return 0;
		}
		try {
			// getMaxAmplitude returns 0..32767 and resets after each call, and integer math scales
			// it to 0..6. For example, 16384 * 7 / 32768 = 3 and 32767 * 7 / 32768 = 6.
			return recorder.getMaxAmplitude() * 7 / 32768;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Only packs the options into an intent. If the service does not exist yet, onCreate runs
	 * before onStartCommand receives it. Pass -1 as maxBytes for no size limit.
	 */
	public static void startRecording(Context context, int outputFormat, String path, boolean highQuality, long maxBytes) {
		Intent intent = new Intent(context, KFRecorderService.class);
		intent.putExtra("action_type", 1);
		intent.putExtra("format", outputFormat);
		intent.putExtra("path", path);
		intent.putExtra("high_quality", highQuality);
		intent.putExtra("max_file_size", maxBytes);
		context.startService(intent);
	}

	public static void stopRecording(Context context) {
		Intent intent = new Intent(context, KFRecorderService.class);
		intent.putExtra("action_type", 2);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		phoneStateHandler = new PhoneStateHandler(this);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state changes are delivered to PhoneStateHandler, which holds this service.
		telephonyManager.listen(phoneStateHandler, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, which is ignored.
		if (intent == null) {
			return START_STICKY;
		}
		// A missing or unknown action_type falls to default and does nothing.
		switch (intent.getIntExtra("action_type", 0)) {
		case 1:
			startRecording(intent.getIntExtra("format", MediaRecorder.OutputFormat.AMR_NB),
					intent.getStringExtra("path"), intent.getBooleanExtra("high_quality", false),
					intent.getLongExtra("max_file_size", -1));
			break;
		case 2:
			if (recorder != null) {
				// A stop request with no active recorder is ignored.
				stopPending = true;
				handler.post(new ServiceStopTask(this));
			}
			break;
		case 3:
			// The notification shows the output file name and start time, so it is only built
			// while recording.
			if (recorder != null) {
				showNotification();
			}
			break;
		case 4:
			notificationManager.cancel(NOTIFICATION_ID);
			break;
		default:
			break;
		}
		return START_STICKY;
	}

	private void startRecording(int outputFormat, String path, boolean highQuality, long maxBytes) {
		// A second start while recording is ignored, and the first file keeps recording.
		if (recorder != null) {
			return;
		}
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, format, encoder and its settings, output
			// file, prepare, then start. Any failure along the way lands in the catch.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(outputFormat);
			// highQuality selects AMR wideband at 16 kHz; otherwise it uses narrowband at 8 kHz.
			recorder.setAudioEncoder(highQuality ? MediaRecorder.AudioEncoder.AMR_WB : MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioSamplingRate(highQuality ? 16000 : 8000);
			recorder.setOutputFile(path);
			if (maxBytes != -1) {
				recorder.setMaxFileSize(maxBytes);
			}
			recorder.setOnErrorListener(this);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			LogUtil.debugLog("start recording failed: " + e);
			// Released and nulled so a later start is not blocked by the guard above. Then
			// error_code 1 is broadcast and the service stops itself.
			recorder.release();
			recorder = null;
			sendErrorBroadcast(1);
			stopSelf();
			return;
		}
		// Set only after start succeeds, so the getters and the notification describe a running
		// recording.
		filePath = path;
		startTime = System.currentTimeMillis();
		sendStateBroadcast();
	}

	void finishRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 录音时间太短时stop会抛出异常，文件不完整
				new File(filePath).delete();
			}
			// Released whether or not stop succeeded, and nulled so that the state broadcast
			// reports is_recording false.
			recorder.release();
			recorder = null;
		}
		// Runs even when recorder was already null, so the broadcast, notification cancel and
		// stopSelf always happen.
		stopPending = false;
		sendStateBroadcast();
		notificationManager.cancel(NOTIFICATION_ID);
		stopSelf();
	}

	// 来电时停止录音
	void onCallStarted() {
		finishRecording();
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// The error broadcast goes out before finishRecording's state broadcast, so receivers see
		// error_code first.
		sendErrorBroadcast(1);
		finishRecording();
	}

	private void showNotification() {
		// Null when the package has no launch activity; the notification then has no tap action.
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(getApplicationInfo().icon);
		builder.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()));
		builder.setContentText(new File(filePath).getName());
		builder.setWhen(startTime);
		builder.setOngoing(true);
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, 0));
		}
		notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
	}

	private void sendStateBroadcast() {
		Intent intent = new Intent(RECORDER_BROADCAST);
		// Mirrors whether the recorder field is non-null at broadcast time.
		intent.putExtra("is_recording", recorder != null);
		sendBroadcast(intent);
	}

	private void sendErrorBroadcast(int error) {
		Intent intent = new Intent(RECORDER_BROADCAST);
		intent.putExtra("error_code", error);
		sendBroadcast(intent);
	}

	@Override
	public void onLowMemory() {
		finishRecording();
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		if (recorder != null) {
			finishRecording();
		}
		// Removes the call-state listener registered in onCreate.
		telephonyManager.listen(phoneStateHandler, PhoneStateListener.LISTEN_NONE);
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
