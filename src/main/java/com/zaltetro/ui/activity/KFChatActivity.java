/*
 * Runs a chat screen with one contact, named by the "username" extra. It loads stored messages a
 * page at a time, sends typed text, and sends voice clips, gallery images and camera photos
 * through upload tasks. The "type" extra decides how messages are addressed and which title-bar
 * and plus-menu buttons appear. Voice clips are hold-to-talk: touch-down starts the recorder and
 * schedules amplitude sampling on the handler, and touch-up stops it, after which the elapsed time
 * picks cancel, too short, too long or upload. Broadcast receivers are paired with lifecycle
 * calls: SD card from onCreate to onDestroy, recorder from onResume to onPause, and messages and
 * transfers from onStart to onStop.
 */
package com.zaltetro.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.db.MessageStore;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.gtalkssms.xmpp.MucManager;
import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.lib.media.EmojiUtils;
import com.zaltetro.lib.media.EmotionResources;
import com.zaltetro.lib.media.ImageUploadTask;
import com.zaltetro.lib.media.LogUtil;
import com.zaltetro.lib.media.Marker;
import com.zaltetro.lib.media.MediaPathUtil;
import com.zaltetro.lib.media.VoiceUploadTask;
import com.zaltetro.lib.service.ServiceLauncher;
import com.zaltetro.lib.soundrecorder.KFRecorderService;
import com.zaltetro.lib.soundrecorder.RecorderListener;
import com.zaltetro.lib.soundrecorder.SpaceEstimator;
import com.zaltetro.lib.soundrecorder.VoiceRecorder;
import com.zaltetro.lib.ui.message.ChatMessageAdapter;
import com.zaltetro.lib.ui.message.ImagePagerAdapter;
import com.zaltetro.lib.ui.widgets.KFPullToRefreshListView;
import com.zaltetro.ui.model.ChatMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own click listener for every button wired in initViews, the touch listener
 * for the record button, and the page-change listener for the emotion pager. onItemClick turns a
 * grid position on the current emotion page into a face token or a delete step. Both
 * RecorderListener callbacks are empty.
 */
public class KFChatActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		RecorderListener {

	/**
	 * Set to the newest instance in onCreate.
	 */
	public static KFChatActivity instance = null;

	private Button m_BackButton = null;
	private ImageButton m_RightButton = null;

	/**
	 * Several fields from here on have package-private access, so other classes in this package
	 * can reach them directly.
	 */
	KFPullToRefreshListView m_MessageListView = null;
	private Button m_ShowMenuButton = null;
	private Button m_HideMenuButton = null;
	private Button m_VoiceButton = null;
	private EditText m_InputEditText = null;
	private Button m_RecordVoiceButton = null;
	private Button m_EmotionButton = null;

	private ImageButton m_PickPictureButton = null;
	private ImageButton m_TakePictureButton = null;
	
	private ImageButton m_TransferChatButton = null;
	private ImageButton m_RateButton = null;

	private RelativeLayout m_InputBar = null;
	private LinearLayout m_MenuBar = null;

	// 录音相关view
	private LinearLayout m_VoiceHintView = null;
	private LinearLayout m_VoiceHintLayout = null;
	private LinearLayout m_VoiceHintCancelLayout = null;
	private ImageView m_AmplitudeView = null;
	private LinearLayout m_VoiceTextRecordLayout = null;
	private LinearLayout m_VoiceTextCancelLayout = null;

	// 表情
	public RelativeLayout m_EmotionLayout = null;
	private ImagePagerAdapter m_EmotionAdapter = null;
	private EmotionResources m_EmotionData = null;

	// 分页显示表情列表，当前页
	private ViewPager m_EmotionPager = null;
	private ImageView m_PageIndicator1 = null;
	private ImageView m_PageIndicator2 = null;
	private ImageView m_PageIndicator3 = null;
	private ImageView m_PageIndicator4 = null;
	private ImageView m_PageIndicator5 = null;
	/**
	 * Index of the emotion page that is showing. onPageSelected sets it, and onItemClick
	 * multiplies it by the page size to turn a grid position into a face number.
	 */
	private int m_PageIndex = 0;

	// 加号菜单相关
	Button m_PlusButton = null;
	public RelativeLayout m_PlusLayout = null;

	/**
	 * The contact's name from the "username" extra. It keys the message store and the session
	 * manager, and it is the start of every outgoing address.
	 */
	String m_UserName = null;
	String m_NickName = null;
	/**
	 * From the "resource" extra. Visitor sends and chat transfers append it after "/" to the
	 * contact address.
	 */
	private String m_Resource = null;

	String m_Account = null;

	AccountStore userManager = null;

	TextView m_TitleView = null;
	ArrayList<ChatMessage> m_Messages = null;
	ChatMessageAdapter m_MessageAdapter = null;

	private String m_ChatType;// 页面打开类型，如：roster/visitor

	MessageStore messageStore;
	ChatSessionManager sessionManager;

	/**
	 * Created while the activity is being constructed on the main thread, so it posts to the main
	 * looper and amplitudeUpdater may touch views.
	 */
	Handler handler = new Handler();

	/**
	 * Only "audio/amr" is ever assigned to this field. startRecording accepts only that value.
	 */
	private String mimeType = "audio/amr";

	/**
	 * Set in onPause and read and cleared in the next onResume.
	 */
	private boolean paused = false;

	VoiceRecorder recorder; // 负责录音，生成amr文件
	private VoiceRecordReceiver recorderReceiver = null; // 监听录音广播

	private long m_RecordStartTime; // 开始录音时间戳
	private long m_RecordEndTime; // 结束录音时间戳
	private String m_VoiceRecordFileName; // 录音文件名
	private int m_VoiceRecordSeconds; // 录音时长

	/**
	 * Set when startRecording gives up because storage is missing or full. It is carried through
	 * the saved-state bundle.
	 */
	boolean sampleInterrupted = false;
	private boolean isAmrIntent = false;
	private String errorMessage = null;
	/**
	 * A value of -1 means no size cap. parseIntent fills it from EXTRA_MAX_BYTES. Any other value
	 * makes onPause stop the recorder and makes startRecording hand the limit to spaceEstimator.
	 */
	private long maxFileSize = -1;
	private SpaceEstimator spaceEstimator;

	/**
	 * The file the camera app is asked to write into. takePicture sets it before launching request
	 * 1, and onActivityResult uploads it once that request succeeds.
	 */
	protected File mPhoto;

	private String mPhotoName; // 照片名
	private BroadcastReceiver sdCardReceiver = null;

	// 分页显示相关
	int m_Page_Offset = 0;
	/**
	 * Both onCreate and onResume load from offset 0, so the screen starts with the first page of 5
	 * messages.
	 */
	int m_Page_Size = 5;

	// 转接相关
	private BroadcastReceiver transferReceiver = new KFChatBroadcastReceiver(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Order matters here. Singletons and the account come first, then the recorder and its
	 * receiver, then any saved recorder state. The intent extras must be read before initViews,
	 * which uses the nickname, user name and chat type. If the "type" extra is missing, initViews
	 * throws when it calls equals on m_ChatType.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.zaltetro_activity_kfvip_chat);

		m_EmotionData = new EmotionResources(this);

		userManager = AccountStore.getInstance(KFChatActivity.this);
		messageStore = MessageStore.getInstance(KFChatActivity.this);

		m_Account = userManager.getAccount();

		sessionManager = ChatSessionManager
				.getInstance(KFChatActivity.this);

		instance = this;

		recorder = new VoiceRecorder(this);
		recorder.setListener(this);
		recorderReceiver = new VoiceRecordReceiver(this);
		spaceEstimator = new SpaceEstimator();

		registerSdCardReceiver(); // 侦听sd卡的状态

		if (savedInstanceState != null) {
			// This bundle exists only if onSaveInstanceState saw a non-zero recorded length. The
			// keys here match the ones written there.
			Bundle bundle = savedInstanceState.getBundle("recorder_state");
			if (bundle != null) {
				recorder.restoreState(bundle);
				sampleInterrupted = bundle.getBoolean("sample_interrupted",
						false);
				maxFileSize = bundle.getLong("max_file_size", -1);
			}
		}

		// 设置当前窗口的默认音量调节的控制流
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if (isAmrIntent) {
			recorder.reset();
		}

		m_UserName = this.getIntent().getStringExtra("username");
		m_NickName = this.getIntent().getStringExtra("nickname");
		m_Resource = this.getIntent().getStringExtra("resource");
		m_ChatType = this.getIntent().getStringExtra("type");

		// initViews needs m_NickName and m_UserName for the title and m_ChatType for button
		// visibility, so it must stay after the extras are read.
		initViews();

		// init data
		m_Messages = new ArrayList();
		// The list gets an adapter here. onResume, which always follows onCreate, builds a fresh
		// adapter over a newly loaded first page and sets that one on the list.
		m_MessageAdapter = new ChatMessageAdapter(KFChatActivity.this,
				m_Messages);

		this.m_MessageListView.setAdapter(m_MessageAdapter);
		m_Messages = messageStore.getMessages(m_UserName, m_Page_Offset,
				m_Page_Size);
		m_MessageAdapter.notifyDataSetChanged();

	}

	/**
	 * First posted 100 ms after recording starts. stopRecording removes it from the handler.
	 */
	Runnable amplitudeUpdater = new KFChatAmplitudeTask(this); // 定时采样音量

	/**
	 * Passes the base file name without an extension, because startRecording supplies ".amr" to
	 * the recorder. The sampler is scheduled right after the start call.
	 */
	private void beginRecording() {

		startRecording(m_VoiceRecordFileName); // 录音
		handler.postDelayed(amplitudeUpdater, 100); // 每100毫秒去采样
	}

	private void stopRecording() {

		// Callbacks are removed before the recorder is stopped and reset, so no pending sample
		// runs between those steps. The amplitude image then goes back to its lowest level for the
		// next press.
		handler.removeCallbacks(amplitudeUpdater); // 停止采样
		recorder.stopAll();
		recorder.reset();

		this.m_AmplitudeView
				.setImageResource(R.drawable.zaltetro_voice_rcd_hint_amp1);
	}

	/**
	 * Only onNewIntent calls this. An intent whose type is anything other than "audio/amr" cancels
	 * and finishes the activity, and it returns before the size cap is read; for example,
	 * "image/png" leaves maxFileSize unchanged. An intent with no type keeps the defaults and
	 * still reads EXTRA_MAX_BYTES, which defaults to -1.
	 */
	private void parseIntent(Intent intent) {

		/* 设置录音格式 */
		mimeType = "audio/amr";
		isAmrIntent = false;

		if (intent != null) {
			String type = intent.getType();

			if ("audio/amr".equals(type)) {
				mimeType = type;
				isAmrIntent = true;
			} else if (type != null) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}

			maxFileSize = intent.getLongExtra(
					MediaStore.Audio.Media.EXTRA_MAX_BYTES, -1);
		}

		mimeType = "audio/amr";
	}

	private void startRecording(String filename) {

		// Each call starts a fresh space estimate. If storage is not mounted or has no room, the
		// recorder is not started; instead sampleInterrupted and errorMessage are set and a
		// notification is shown.
		spaceEstimator.reset();

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sampleInterrupted = true;
			errorMessage = getResources().getString(
					R.string.zaltetro_record_voice_insert_sdcard);
			MainService
					.showNotification(errorMessage, null, false);

		} else if (!spaceEstimator.hasSpace()) {
			sampleInterrupted = true;
			errorMessage = getResources().getString(
					R.string.zaltetro_record_voice_sdcard_full);
			MainService
					.showNotification(errorMessage, null, false);

		} else {

			// Music is paused only on the path that actually starts the recorder.
			pauseMusicPlayback();

			if ("audio/amr".equals(mimeType)) {
				spaceEstimator.setBitRate(16384);

				// The name and ".amr" are passed separately. onTouch later rebuilds the same path
				// with MediaPathUtil.getVoicePath(name + ".amr") for the upload.
				recorder.startRecording(3, filename,
						".amr", false, maxFileSize);
				// Only when a cap exists does the estimator get the record file and the limit to
				// measure against.
				if (maxFileSize != -1) {
					spaceEstimator
							.setStorage(recorder.getRecordFile(), maxFileSize);
				}

			} else {
				throw new IllegalArgumentException(
						"Invalid output file type requested");
			}
		}
	}

	private void pauseMusicPlayback() {

		// Sends the "pause" command on the music service command action, which a player listening
		// for it handles before the microphone opens.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		sendBroadcast(i);
	}

	/**
	 * Looks up and wires every view once. The title-bar right button is hidden for roster chats.
	 * The emotion pager gets its pages from m_EmotionData and reports page changes to this
	 * activity.
	 */
	private void initViews() {

		// titlebar view
		m_BackButton = (Button) findViewById(R.id.zaltetro_titlebar_back_btn);
		m_BackButton.setOnClickListener(this);
		m_TitleView = (TextView) findViewById(R.id.zaltetro_titlebar_title_textview);
		m_TitleView.setText(m_NickName);
		// A nickname made only of spaces falls back to the user name; for example, "  " gives the
		// user name as the title. A null nickname leaves the title set to null.
		if (m_NickName != null && (m_NickName.trim().length() == 0))
			m_TitleView.setText(m_UserName);

		m_RightButton = (ImageButton) findViewById(R.id.zaltetro_titlebar_rightbtn);
		m_RightButton.setOnClickListener(this);
		// The chat type must not be null. Only "roster" hides the settings button.
		if (m_ChatType.equals("roster"))
			m_RightButton.setVisibility(View.GONE);
		else
			m_RightButton.setVisibility(View.VISIBLE);

		// listview
		m_MessageListView = (KFPullToRefreshListView) findViewById(R.id.zaltetro_message_content_listview);
		// Long-press, scroll and pull-to-refresh handling live in separate classes that receive
		// this activity.
		m_MessageListView.setOnItemLongClickListener(new KFChatItemLongClickListener(this));
		m_MessageListView.setOnScrollListener(new KFChatScrollListener(this));
		m_MessageListView.setOnRefreshListener(new KFChatPullRefreshListener(this));

		// inputbar view
		m_ShowMenuButton = (Button) findViewById(R.id.zaltetro_inputbar_showmenu);
		m_ShowMenuButton.setOnClickListener(this);
		m_HideMenuButton = (Button) findViewById(R.id.zaltetro_menubar_hidemenu);
		m_HideMenuButton.setOnClickListener(this);
		m_VoiceButton = (Button) findViewById(R.id.zaltetro_inputbar_voice);
		m_VoiceButton.setOnClickListener(this);
		m_InputEditText = (EditText) findViewById(R.id.zaltetro_inputbar_edittext);
		// textWatcher is a field initializer, so it already exists when onCreate reaches this
		// call.
		m_InputEditText.addTextChangedListener(textWatcher);
		m_RecordVoiceButton = (Button) findViewById(R.id.zaltetro_inputbar_recordvoicebtn);
		// A touch listener, rather than a click listener, is used so that both press and release
		// of the record button reach onTouch.
		m_RecordVoiceButton.setOnTouchListener(this);
		m_EmotionButton = (Button) findViewById(R.id.zaltetro_inputbar_emotionbtn);
		m_EmotionButton.setOnClickListener(this);
		m_PlusButton = (Button) findViewById(R.id.zaltetro_inputbar_plus);
		m_PlusButton.setOnClickListener(this);

		// tools view
		m_PickPictureButton = (ImageButton) findViewById(R.id.zaltetro_plus_pick_picture_btn);
		m_PickPictureButton.setOnClickListener(this);
		m_TakePictureButton = (ImageButton) findViewById(R.id.zaltetro_plus_take_picture_btn);
		m_TakePictureButton.setOnClickListener(this);
		// This button is wired but not kept in a field. Its result comes back under request code
		// 3.
		findViewById(R.id.zaltetro_plus_quick_reply_btn).setOnClickListener(this);
		
		m_TransferChatButton = (ImageButton) findViewById(R.id.zaltetro_plus_transfer_chat_btn);
		m_TransferChatButton.setOnClickListener(this);
		TextView textViewTransferButton = (TextView)findViewById(R.id.zaltetro_plus_transfer_chat_textview);		
		
		TextView textViewRateButton = (TextView)findViewById(R.id.zaltetro_plus_rate_textview);		
		
		m_RateButton = (ImageButton) findViewById(R.id.zaltetro_plus_rate_btn);
		m_RateButton.setOnClickListener(this);
		
		if (!m_ChatType.equals("visitor"))
		{// 非visitor类型时隐藏转接和评价
			m_TransferChatButton.setVisibility(View.GONE);
			textViewTransferButton.setVisibility(View.GONE);
			
			m_RateButton.setVisibility(View.GONE);
			textViewRateButton.setVisibility(View.GONE);
		}

		m_InputBar = (RelativeLayout) findViewById(R.id.zaltetro_bottom_inputbar);
		m_MenuBar = (LinearLayout) findViewById(R.id.zaltetro_bottom_menubar);

		// 录音view
		m_VoiceHintView = (LinearLayout) findViewById(R.id.zaltetro_voice_record_hintview);
		m_VoiceHintLayout = (LinearLayout) findViewById(R.id.zaltetro_voice_record_hint_layout);
		m_VoiceHintCancelLayout = (LinearLayout) findViewById(R.id.zaltetro_voice_record_hint_cancel_layout);
		m_AmplitudeView = (ImageView) findViewById(R.id.zaltetro_voice_record_hint_amp);
		m_VoiceTextRecordLayout = (LinearLayout) findViewById(R.id.zaltetro_voice_record_hint_text_record_layout);
		m_VoiceTextCancelLayout = (LinearLayout) findViewById(R.id.zaltetro_voice_record_hint_text_cancel_layout);

		// 表情layout
		m_EmotionLayout = (RelativeLayout) findViewById(R.id.zaltetro_emotion_relativelayout);
		// The pager adapter is built from m_EmotionData, which onCreate creates before calling
		// initViews.
		m_EmotionAdapter = new ImagePagerAdapter(m_EmotionData.getPages());
		m_EmotionPager = (ViewPager) findViewById(R.id.zaltetro_emotion_viewpager);
		m_EmotionPager.setAdapter(m_EmotionAdapter);
		m_EmotionPager.setOnPageChangeListener(this);
		m_PageIndicator1 = (ImageView) findViewById(R.id.zaltetro_emotionview_pageindicator_imageview_1);
		m_PageIndicator2 = (ImageView) findViewById(R.id.zaltetro_emotionview_pageindicator_imageview_2);
		m_PageIndicator3 = (ImageView) findViewById(R.id.zaltetro_emotionview_pageindicator_imageview_3);
		m_PageIndicator4 = (ImageView) findViewById(R.id.zaltetro_emotionview_pageindicator_imageview_4);
		m_PageIndicator5 = (ImageView) findViewById(R.id.zaltetro_emotionview_pageindicator_imageview_5);

		m_PlusLayout = (RelativeLayout) findViewById(R.id.zaltetro_plus_relativelayout);
	}

	// 音量展示
	void updateAmplitudeImage(double volume) {

		// The volume is truncated toward zero before the switch. For example, 2.9 becomes 2 and
		// shows amp3, and 6 or more shows amp7. A value between -1 and 0 truncates to 0 and shows
		// amp1, while -1.5 truncates to -1 and falls to the default.
		switch (((int) volume)) {

		case 0:
			m_AmplitudeView
					.setImageResource(R.drawable.zaltetro_voice_rcd_hint_amp1);
			break;
		case 1:
			m_AmplitudeView
					.setImageResource(R.drawable.zaltetro_voice_rcd_hint_amp2);
			break;
		case 2:
			m_AmplitudeView
					.setImageResource(R.drawable.zaltetro_voice_rcd_hint_amp3);
			break;
		case 3:
			m_AmplitudeView
					.setImageResource(R.drawable.zaltetro_voice_rcd_hint_amp4);
			break;
		case 4:
			m_AmplitudeView
					.setImageResource(R.drawable.zaltetro_voice_rcd_hint_amp5);
			break;
		case 5:
			m_AmplitudeView
					.setImageResource(R.drawable.zaltetro_voice_rcd_hint_amp6);
			break;
		case 6:
			m_AmplitudeView
					.setImageResource(R.drawable.zaltetro_voice_rcd_hint_amp7);
			break;
		default:
			m_AmplitudeView
					.setImageResource(R.drawable.zaltetro_voice_rcd_hint_amp7);
			break;
		}

	}

	/**
	 * Recording survives a pause only when the state is 1, no AMR intent is active and no size cap
	 * is set. In every other case the recorder is stopped and the recorder service's notification
	 * is cancelled.
	 */
	@Override
	protected void onPause() {

		super.onPause();

		int state = recorder.getState();

		if (state != 1 || isAmrIntent
				|| maxFileSize != -1) {
			recorder.stopAll();

			NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(KFRecorderService.NOTIFICATION_ID);
		}

		if (recorderReceiver != null) {
			// This balances the registerReceiver call in onResume.
			unregisterReceiver(recorderReceiver);
		}

		paused = true;

		// A running recorder service gets action_type 3 here, and onResume sends action_type 4.
		if (KFRecorderService.isRunning()) {
			Intent intent = new Intent(this, KFRecorderService.class);
			intent.putExtra("action_type", 3);
			startService(intent);
		}
	}

	/**
	 * Rebuilds the list from the first stored page on every resume and scrolls to the last row. It
	 * also calls resetIfExists for this contact's session, then reconciles the recorder with its
	 * service and its file before listening for recorder broadcasts again.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		m_Page_Offset = 0;
		m_Messages = messageStore.getMessages(m_UserName,
				m_Page_Offset, m_Page_Size);
		m_MessageAdapter = new ChatMessageAdapter(KFChatActivity.this,
				m_Messages);
		this.m_MessageListView.setAdapter(m_MessageAdapter);
		// Selecting getCount() - 1 puts the newest row in view; with 5 rows that is position 4.
		this.m_MessageListView.setSelection(m_MessageListView.getCount() - 1);

		sessionManager.resetIfExists(m_UserName);

		if (paused && !TextUtils.equals("audio/amr", mimeType)) {
			recorder.reset();
			mimeType = "audio/amr";
		}

		paused = false;

		// If the recorder cannot sync with the service, it is reset before its state is examined.
		if (!recorder.syncWithService()) {
			recorder.reset();
		}

		int state = recorder.getState();

		// Outside state 1, the recorder is reset when its record file is known but no longer
		// exists on disk. In state 1 it is kept only when the file name ends in ".amr"; for
		// example, "x_to_y_1.amr" keeps it and restores the bit rate.
		if (state != 1) {
			File file = recorder.getRecordFile();
			if (file != null) {
				if (!file.exists()) {
					recorder.reset();
				}
			}
		} else {

			if (!recorder.getRecordFile().getName().endsWith(".amr")) {
				recorder.reset();
			} else {
				if ("audio/amr".equals(mimeType)) {
					spaceEstimator.setBitRate(16384);
				}
			}
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.soundrecorder.broadcast");

		// Paired with the unregisterReceiver call in onPause.
		registerReceiver(recorderReceiver, intentFilter);

		if (KFRecorderService.isRunning()) {
			Intent intent = new Intent(this, KFRecorderService.class);
			intent.putExtra("action_type", 4);
			startService(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// The previous flag is kept so that a change in either direction resets the recorder. For
		// example, old true and new false still resets, because the two values differ.
		boolean oldIsAmrIntent = isAmrIntent;
		parseIntent(intent);

		if (isAmrIntent || oldIsAmrIntent != isAmrIntent) {
			recorder.reset();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// Nothing is saved when the recorded length is 0. The recorder's own state goes into the
		// bundle only when its state is not 1, but the two flags are always written once the
		// bundle exists.
		if (recorder.getRecordedLength() != 0) {
			Bundle bundle = new Bundle();
			if (recorder.getState() != 1) {
				recorder.saveState(bundle);
			}

			bundle.putBoolean("sample_interrupted", sampleInterrupted);
			bundle.putLong("max_file_size", maxFileSize);
			outState.putBundle("recorder_state", bundle);
		}
	}

	/**
	 * Required by RecorderListener. It is left empty, so state changes reported by the recorder
	 * are not acted on here.
	 */
	@Override
	public void onStateChanged(int stateCode) {
	}

	/**
	 * Also required by RecorderListener and left empty, so recorder errors are not acted on here.
	 */
	@Override
	public void onError(int error) {
	}

	private void registerSdCardReceiver() {

		// The null check prevents registering twice. onDestroy sets the field back to null.
		if (sdCardReceiver == null) {
			sdCardReceiver = new KFChatStateReceiver(this);
			IntentFilter commandFilter = new IntentFilter();
			commandFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			commandFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			commandFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media mount and eject broadcasts carry a file: URI. A filter without a data scheme
			// would not match intents that carry data.
			commandFilter.addDataScheme("file");
			registerReceiver(sdCardReceiver, commandFilter);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (sdCardReceiver != null) {
			unregisterReceiver(sdCardReceiver);
			sdCardReceiver = null;
		}
	}

	// 从相册选取照片
	private void pickPicture() {
		Intent intent = null;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 2);
	}

	// 拍照
	private void takePicture() {
		// The photo is named after the sender, the contact and a timestamp, for example
		// "me_to_peer_<timestamp>.jpg". Parent folders are created first so the camera app can
		// write the file. EXTRA_OUTPUT makes it write the full image there, which onActivityResult
		// reads back under request code 1.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			mPhotoName = this.userManager.getUsername()
					+ "_to_" + m_UserName + "_"
					+ ChatUtils.currentTimestamp() + ".jpg";
			mPhoto = new File(MediaPathUtil
					.getFilesDir(), mPhotoName);
			mPhoto.getParentFile().mkdirs();
			startActivityForResult(
					new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
							MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhoto)), 1);
		} else {
			Toast.makeText(getApplicationContext(), "内存卡不存在", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	
	// 转接
	private void transferChat() {
		
		// onActivityResult recognizes the reply by resultCode 10 rather than by this request code.
		Intent intent = new Intent(KFChatActivity.this, KFRosterActivity.class);
		startActivityForResult(intent, 10);
	}
	
	// 满意度评价
	private void showRateDialog(){
		
		// The positive button hands control to RateDialogListener. The null negative listener just
		// dismisses the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(KFChatActivity.this)
		.setMessage(
				getString(R.string.zaltetro_rate_asurence))
		.setPositiveButton(
				getString(R.string.zaltetro_ok),
				new RateDialogListener(
						KFChatActivity.this))
		.setNegativeButton(
				getString(R.string.zaltetro_cancel), null)
		.create();
		alertDialog.show();
	}

	/**
	 * Empties the list the adapter was built on and redraws the rows. The message store is not
	 * touched here.
	 */
	public void clearMessages() {
		
		m_Messages.clear();
		m_MessageAdapter.notifyDataSetChanged();
	}

	// 从页面切换，改变图标颜色
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {

		// The index is saved for onItemClick. Exactly one of the five indicators is marked active;
		// for example, index 2 activates the third. Any index above 4 falls to the default and
		// activates the first.
		m_PageIndex = index;

		switch (index) {
		case 0:
			m_PageIndicator1.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_active));
			m_PageIndicator2.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator3.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator4.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator5.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			break;
		case 1:
			m_PageIndicator1.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator2.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_active));
			m_PageIndicator3.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator4.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator5.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			break;
		case 2:
			m_PageIndicator1.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator2.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator3.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_active));
			m_PageIndicator4.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator5.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			break;
		case 3:
			m_PageIndicator1.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator2.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator3.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator4.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_active));
			m_PageIndicator5.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			break;
		case 4:
			m_PageIndicator1.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator2.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator3.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator4.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator5.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_active));
			break;
		default:
			m_PageIndicator1.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_active));
			m_PageIndicator2.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator3.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator4.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			m_PageIndicator5.setImageDrawable(getResources().getDrawable(
					R.drawable.zaltetro_page_normal));
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.zaltetro_inputbar_recordvoicebtn) {

			if (event.getAction() == MotionEvent.ACTION_UP) { // 抬起事件发生，录音结束

				m_VoiceHintView.setVisibility(View.GONE);

				// The end time is taken before stopRecording runs, so the time spent stopping does
				// not count toward the duration.
				m_RecordEndTime = java.lang.System.currentTimeMillis();
				stopRecording();

				// Releasing above the top edge (y < 0) discards the clip. The file is stopped but
				// never uploaded.
				if (event.getY() < 0) {

					Toast.makeText(getApplicationContext(), "cancel",
							Toast.LENGTH_SHORT).show();
				} else { // 发送语音

					// The difference is cast to int before the division, which truncates to whole
					// seconds. 2999 ms gives 2 and is too short, 3000 ms gives 3 and is sent,
					// 60999 ms gives 60 and is sent, and 61000 ms gives 61 and is too long.
					m_VoiceRecordSeconds = (int) (m_RecordEndTime - m_RecordStartTime)
							/ 1000;
					if (m_VoiceRecordSeconds < 3) {
						LogUtil.debugLog("too short");
						
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.zaltetro_record_voice_too_short),
								Toast.LENGTH_SHORT).show();
					} else if (m_VoiceRecordSeconds > 60) {
						LogUtil.debugLog("too long");
						
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.zaltetro_record_voice_too_long),
								Toast.LENGTH_SHORT).show();
					} else {

						// The upload gets the file name with ".amr" and executes with the full
						// voice path. The chat type and resource let it address the message the
						// same way text is addressed.
						new VoiceUploadTask(new Marker(), m_Account, m_UserName,
								m_NickName, m_Resource, String
										.valueOf(m_VoiceRecordSeconds),
								m_VoiceRecordFileName + ".amr", m_ChatType, this)
								.execute(MediaPathUtil
										.getVoicePath(m_VoiceRecordFileName
												+ ".amr"));
					}
				}

			} else if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下事件发生
				
				m_VoiceHintView.setVisibility(View.VISIBLE);

				m_RecordStartTime = java.lang.System.currentTimeMillis();
				// Builds the same "<me>_to_<peer>_<timestamp>" pattern as photos, without an
				// extension. The same base name is reused when the clip is uploaded on release.
				m_VoiceRecordFileName = userManager.getUsername() + "_to_" + m_UserName
						+ "_" + ChatUtils.currentTimestamp();
				beginRecording();
			}

			if (event.getY() < 0) { // 是否上划
				this.m_VoiceHintLayout.setVisibility(View.GONE);
				this.m_VoiceHintCancelLayout.setVisibility(View.VISIBLE);
				this.m_VoiceTextRecordLayout.setVisibility(View.GONE);
				this.m_VoiceTextCancelLayout.setVisibility(View.VISIBLE);
			} else {
				this.m_VoiceHintLayout.setVisibility(View.VISIBLE);
				this.m_VoiceHintCancelLayout.setVisibility(View.GONE);
				this.m_VoiceTextRecordLayout.setVisibility(View.VISIBLE);
				this.m_VoiceTextCancelLayout.setVisibility(View.GONE);
			}
		}
		return false;
	}

	/**
	 * Initialized while the activity is constructed, before onCreate, even though it is declared
	 * after initViews.
	 */
	private TextWatcher textWatcher = new InputTextWatcher(this);

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.zaltetro_titlebar_back_btn) {
			finish();
		} else if (v.getId() == R.id.zaltetro_titlebar_rightbtn) {
			Intent intent = new Intent(KFChatActivity.this,
					KFSettingsActivity.class);
			intent.putExtra("username", m_UserName);
			startActivity(intent);
		} else if (v.getId() == R.id.zaltetro_inputbar_showmenu) {
			m_InputBar.setVisibility(View.GONE);
			m_MenuBar.setVisibility(View.VISIBLE);
			m_PlusLayout.setVisibility(View.GONE);
			m_EmotionLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.zaltetro_inputbar_voice) {
			// Showing the record button also closes the emotion and plus panels. Pressing voice
			// again only hides the record button.
			if (m_RecordVoiceButton.getVisibility() == View.GONE) {
				ChatUtils.toggleKeyboardForKFChat(
						KFChatActivity.this, false);
				m_RecordVoiceButton.setVisibility(View.VISIBLE);
				m_EmotionLayout.setVisibility(View.GONE);
				m_PlusLayout.setVisibility(View.GONE);
			} else {
				m_RecordVoiceButton.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.zaltetro_inputbar_recordvoicebtn) {
			LogUtil.debugLog("recordvoice button clicked");
		} else if (v.getId() == R.id.zaltetro_inputbar_emotionbtn) {
			if (m_EmotionLayout.getVisibility() == View.GONE) {
				ChatUtils.toggleKeyboardForKFChat(
						KFChatActivity.this, false);
				m_EmotionLayout.setVisibility(View.VISIBLE);
				m_PlusLayout.setVisibility(View.GONE);
			} else {
				m_EmotionLayout.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.zaltetro_inputbar_plus) {
			// Whenever the plus button shows any label text, it acts as send. Input that trims to
			// nothing, such as "   ", sends nothing and leaves the input box as it is.
			if ((m_PlusButton.getText().toString()).length() > 0) {
				if (m_InputEditText.getText().toString().trim().length() > 0) {
					LogUtil.debugLog("m_resource: " + m_Resource);
					
					String sendString = m_InputEditText.getText().toString()
							.trim();

					// Emotion encoding runs before sending and storing, so the network, the
					// message store and the on-screen row all get the same encoded text.
					sendString = EmojiUtils
							.encodeEmotions(this, sendString);

					// Roster chats send to the bare user address, or to a room member's full room
					// address as it is. Visitor chats send to user address plus "/" and the resource.
					if (m_ChatType.equals("roster")) {
						ChatSender.sendMessageTo(sendString,
								MucManager.isMucJid(m_UserName) ? m_UserName : m_UserName + ChatSender.domainSuffix,
								"workgroupchat",
								this);
					} else
						ChatSender.sendWorkgroupMessage(m_Account, m_UserName
								+ ChatSender.domainSuffix + "/" + m_Resource,
								sendString, this);

					// Stored with type 1, the same code given to the on-screen ChatMessage below,
					// so the stored and displayed copies agree.
					messageStore.saveMessage(m_UserName,
							sendString,
							1);

					ChatMessage newMessage = new ChatMessage();
					newMessage.setTime(ChatUtils.currentDateTime());
					newMessage.setMessageType(1);
					newMessage.setContent(sendString);
					// The session is saved with the latest text and chat type, then passed to the
					// same resetIfExists call that onResume makes.
					sessionManager.save(m_UserName,
							m_NickName, m_Resource, sendString, m_ChatType);
					sessionManager.resetIfExists(m_UserName);
					m_Messages.add(newMessage);

					m_MessageAdapter.notifyDataSetChanged();
					// Scrolls to the new last row and clears the input only after the message is
					// stored and listed.
					m_MessageListView.setSelection(m_MessageListView.getCount() - 1);
					m_InputEditText.setText("");
				}
			} else if (m_PlusLayout.getVisibility() == View.GONE) {
				ChatUtils.toggleKeyboardForKFChat(
						KFChatActivity.this, false);
				m_PlusLayout.setVisibility(View.VISIBLE);
				m_EmotionLayout.setVisibility(View.GONE);
			} else {
				m_PlusLayout.setVisibility(View.GONE);
			}

		} else if (v.getId() == R.id.zaltetro_menubar_hidemenu) {
			m_InputBar.setVisibility(View.VISIBLE);
			m_MenuBar.setVisibility(View.GONE);
			m_PlusLayout.setVisibility(View.GONE);
			m_EmotionLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.zaltetro_plus_pick_picture_btn) {
			pickPicture();
		} else if (v.getId() == R.id.zaltetro_plus_take_picture_btn) {
			takePicture();
		} else if (v.getId() == R.id.zaltetro_plus_transfer_chat_btn) {
			transferChat();
		} else if (v.getId() == R.id.zaltetro_plus_rate_btn) {
			showRateDialog();
		} else if (v.getId() == R.id.zaltetro_plus_quick_reply_btn) {
			// Request code 3. onActivityResult appends the chosen reply's "result" extra to the
			// input box.
			startActivityForResult(new Intent(this, QuickReplyActivity.class), 3);
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
		
		IntentFilter intentFilter = new IntentFilter("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED");
		
		// 转接成功
		intentFilter.addAction("com.zaltetro.TRANSFER_CHAT_ACCEPT");
		// 收到邀请
		intentFilter.addAction("com.zaltetro.TRANSFER_CHAT_INVITE");
		// 客服不在线
		intentFilter.addAction("com.zaltetro.TRANSFER_CHAT_OFFLINE");		
		// 客服拒绝转接
		intentFilter.addAction("com.zaltetro.TRANSFER_CHAT_REJECT");

		this.registerReceiver(transferReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		
		this.unregisterReceiver(transferReceiver);
	}

	// 从相册选择发送图片; the upload's broadcast lists the row (KFChatBroadcastReceiver)
	protected void sendImageFromUri(Uri selectedImage) {

		// For a content URI, the file path comes from the DATA column. When the query returns no
		// cursor, the URI's own path is treated as a local file and uploaded only if it exists.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// 查询我们需要的数据
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String filePath = cursor.getString(columnIndex);
			cursor.close();
			// A path that is null or the literal text "null" is skipped without any message to the
			// user.
			if (filePath != null && !filePath.equals("null")) {
				new ImageUploadTask(new Marker(), this.m_Account, this.m_UserName, this.m_NickName, this.m_Resource, this.m_ChatType, this).execute(filePath);

			}
		} else {
			File file = new File(selectedImage.getPath());
			if (file.exists()) {
				new ImageUploadTask(new Marker(), this.m_Account, this.m_UserName, this.m_NickName, this.m_Resource, this.m_ChatType, this).execute(file.getAbsolutePath());
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 2) { // 从相册取图片
			if (resultCode == RESULT_OK) {

				// This reads data without a null check, so a RESULT_OK reply for request 2 must
				// carry an intent.
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					sendImageFromUri(selectedImage);
				}
			}
		} else if (requestCode == 1) { // 拍照

			if (resultCode == RESULT_OK) {
				// The camera does not return the image in data here. Instead the file named before
				// launch must exist.
				if (mPhoto != null && mPhoto.exists()) {
					new ImageUploadTask(new Marker(), this.m_Account, this.m_UserName, this.m_NickName, this.m_Resource, this.m_ChatType, this).execute(mPhoto.getAbsolutePath());

				}
			}

		} else if (requestCode == 3 && resultCode == RESULT_OK) { // 快捷回复
			m_InputEditText.append(data.getStringExtra("result"));
		}else if(resultCode == 10){
			// A non-blank agent id starts a transfer, while a blank or missing one only shows the
			// cancelled toast.
			String agentJid = data.getStringExtra("agentjid");
			
			if(agentJid != null && agentJid.trim().length() > 0){
				// The visitor address is built the same way as in visitor text sends: the user
				// name, then the domain suffix, then "/", then the resource.
				ServiceLauncher.transferChat(m_Account, m_UserName + ChatSender.domainSuffix + "/" + m_Resource, agentJid, m_NickName, KFChatActivity.this);
	
				Toast.makeText(KFChatActivity.this, "已发送转接请求", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(KFChatActivity.this, "转接已取消", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// Turns a page and grid cell into one running number. The last cell of every page is a
		// delete key. On page 0, position PAGE_SIZE - 1 gives item + 1 = PAGE_SIZE, so it deletes.
		// On page 1, position 0 gives item PAGE_SIZE, and (PAGE_SIZE + 1) % PAGE_SIZE is 1, so it
		// inserts a face.
		int item = m_PageIndex * EmotionResources.PAGE_SIZE + position;

		if ((item + 1) % EmotionResources.PAGE_SIZE == 0) {

			int cursorStart = m_InputEditText.getSelectionStart();// 光标起始位置
			Editable editable = m_InputEditText.getText();// 获取输入值
			// A negative selection start means the field has no cursor, and then nothing is
			// deleted.
			if (cursorStart >= 0) {
				// Face tokens are always 13 characters, such as "zaltetro_f025". If the 13
				// characters before the cursor start with "zaltetro_", the whole token is removed
				// in one step. Otherwise only one character is deleted.
				if (cursorStart - 13 >= 0) {
					char[] values = new char[13];
					// Copies the 13 characters just before the cursor. For example, with "hi"
					// followed by a token and the cursor at 15, it reads positions 2 to 15.
					editable.getChars(cursorStart - 13, cursorStart,
							values, 0);

					String token = String.valueOf(values);
					if (token.startsWith("zaltetro_")) {
						editable.delete(cursorStart - 13, cursorStart);
						return;
					}
				}

				// A cursor at 0 has nothing before it, so nothing is deleted.
				if (cursorStart > 0) {
					editable.delete(cursorStart - 1, cursorStart);
				}
			}

		} else {
			String face = null;

			// The number is zero-padded to three digits so every token keeps the 13-character
			// length that the delete branch relies on. Item 0 gives "zaltetro_f001", item 9 gives
			// "zaltetro_f010", and item 99 gives "zaltetro_f100".
			if (item < 9) {
				face = "zaltetro_f00" + (item + 1);
			} else if (item < 99) {
				face = "zaltetro_f0" + (item + 1);
			} else {

				face = "zaltetro_f" + (item + 1);
			}

			// resourceIds is indexed by the same running number, so it needs an entry for every
			// item that is not a delete cell.
			int faceID = m_EmotionData.resourceIds[item];

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					faceID);
			// The image span draws the face over the token text, while the text underneath stays
			// the token that the send path encodes.
			ImageSpan imageSpan = new ImageSpan(
					KFChatActivity.this.getApplicationContext(), bitmap);
			SpannableString spannableString = new SpannableString(face);
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
			spannableString.setSpan(imageSpan, 0, face.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Appends at the end of the text, not at the cursor position.
			m_InputEditText.append(spannableString);
		}
	}

}
