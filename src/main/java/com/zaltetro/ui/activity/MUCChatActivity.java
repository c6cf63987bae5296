/*
 * Group chat screen for one room. onResume reloads the newest page of stored messages. The input
 * bar sends text, pictures and held-down voice clips: text is sent, stored and appended directly,
 * while pictures and voice go through upload tasks tagged "groupchat". Emotion grid clicks reach
 * onItemClick, which inserts or deletes emotion codes in the input. Receivers are paired with
 * lifecycle steps: messages between onStart and onStop, recorder state between onResume and
 * onPause, and storage events between onCreate and onDestroy.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.jivesoftware.smack.util.StringUtils;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.db.RoomMessageStore;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.lib.media.EmojiUtils;
import com.zaltetro.lib.media.EmotionResources;
import com.zaltetro.lib.media.ImageUploadTask;
import com.zaltetro.lib.media.Marker;
import com.zaltetro.lib.media.MediaPathUtil;
import com.zaltetro.lib.media.VoiceUploadTask;
import com.zaltetro.lib.soundrecorder.VoiceRecorder;
import com.zaltetro.lib.ui.message.ImagePagerAdapter;
import com.zaltetro.lib.ui.message.MucMessageAdapter;
import com.zaltetro.lib.ui.widgets.KFPullToRefreshListView;
import com.zaltetro.ui.model.MucChatMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 群聊界面 (KFChatActivity 的群聊版本)。启动时需要 extra "mucjid" (房间 bare JID)。
 */
public class MUCChatActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Its local part, from StringUtils.parseName, is used for the title, the profile chat name and
	 * media file names.
	 */
	String roomJid;

	TextView titleView;
	KFPullToRefreshListView messageListView;
	/**
	 * Shared with messageAdapter and changed in place, so each change must be followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<MucChatMessage> messages = new ArrayList<MucChatMessage>();
	MucMessageAdapter messageAdapter;

	// 表情和加号面板
	public View emotionPanel;
	public View extraPanel;

	private EditText inputEditText;
	private View recordVoiceButton;
	private View voiceHintView;
	private ImageView amplitudeView;
	private ImageView[] pageIndicators = new ImageView[EmotionResources.PAGE_COUNT];
	private EmotionResources emotionData;
	/**
	 * The page currently shown in the emotion ViewPager. onItemClick combines it with the grid
	 * position to find the emotion.
	 */
	private int pageIndex = 0;

	AccountStore userManager;
	RoomMessageStore messageStore;
	ChatSessionManager sessionManager;

	// 分页显示相关
	int pageOffset = 0;
	/**
	 * pageOffset restarts at 0 on every resume. pageSize is the number of messages fetched per
	 * page from messageStore.
	 */
	int pageSize = 5;

	/**
	 * Created with the activity on the main thread, so runnables posted to it run there.
	 */
	Handler handler = new Handler();

	// 录音相关
	VoiceRecorder recorder;
	/**
	 * True from ACTION_DOWN on the record button until stopRecording; onPause checks it.
	 */
	boolean isRecording = false;
	Runnable amplitudeUpdater = new VoiceLevelTask(this); // 定时采样音量
	private long recordStartTime;
	private String voiceRecordFileName;
	/**
	 * The camera output file, chosen before the camera is launched and read back in
	 * onActivityResult.
	 */
	private File photo;

	private GroupMessageReceiver messageReceiver = new GroupMessageReceiver(this);
	private VoiceStateReceiver voiceStateReceiver = new VoiceStateReceiver(this);
	private RecordingStopReceiver recordingStopReceiver = new RecordingStopReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zaltetro_activity_kfvip_chat);

		roomJid = getIntent().getStringExtra("mucjid");
		userManager = AccountStore.getInstance(this);
		messageStore = RoomMessageStore.getInstance(this);
		sessionManager = ChatSessionManager.getInstance(this);
		recorder = new VoiceRecorder(this);
		emotionData = new EmotionResources(this);

		findViewById(R.id.zaltetro_titlebar_back_btn).setOnClickListener(this);
		findViewById(R.id.zaltetro_titlebar_rightbtn).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.zaltetro_titlebar_title_textview);
		titleView.setText(StringUtils.parseName(roomJid));

		messageListView = (KFPullToRefreshListView) findViewById(R.id.zaltetro_message_content_listview);
		// The adapter holds the same messages list, so the list is updated in place rather than
		// replaced.
		messageAdapter = new MucMessageAdapter(this, messages);
		messageListView.setAdapter(messageAdapter);
		messageListView.setOnItemLongClickListener(new MessageLongClickListener(this));
		messageListView.setOnScrollListener(new ChatScrollListener(this));
		messageListView.setOnRefreshListener(new LoadMoreListener(this));

		inputEditText = (EditText) findViewById(R.id.zaltetro_inputbar_edittext);
		recordVoiceButton = findViewById(R.id.zaltetro_inputbar_recordvoicebtn);
		recordVoiceButton.setOnTouchListener(this);
		findViewById(R.id.zaltetro_inputbar_voice).setOnClickListener(this);
		findViewById(R.id.zaltetro_inputbar_emotionbtn).setOnClickListener(this);
		findViewById(R.id.zaltetro_inputbar_plus).setOnClickListener(this);
		findViewById(R.id.zaltetro_plus_pick_picture_btn).setOnClickListener(this);
		findViewById(R.id.zaltetro_plus_take_picture_btn).setOnClickListener(this);
		// 群聊没有转接、评价和快捷回复
		findViewById(R.id.zaltetro_plus_transfer_chat_btn).setVisibility(View.GONE);
		findViewById(R.id.zaltetro_plus_transfer_chat_textview).setVisibility(View.GONE);
		findViewById(R.id.zaltetro_plus_rate_btn).setVisibility(View.GONE);
		findViewById(R.id.zaltetro_plus_rate_textview).setVisibility(View.GONE);
		findViewById(R.id.zaltetro_plus_quick_reply_btn).setVisibility(View.GONE);
		findViewById(R.id.zaltetro_plus_quick_reply_textview).setVisibility(View.GONE);

		voiceHintView = findViewById(R.id.zaltetro_voice_record_hintview);
		amplitudeView = (ImageView) findViewById(R.id.zaltetro_voice_record_hint_amp);

		emotionPanel = findViewById(R.id.zaltetro_emotion_relativelayout);
		extraPanel = findViewById(R.id.zaltetro_plus_relativelayout);
		ViewPager emotionPager = (ViewPager) findViewById(R.id.zaltetro_emotion_viewpager);
		// Five GridView pages from EmotionResources. Their item clicks come back to onItemClick
		// because this activity implements OnItemClickListener.
		emotionPager.setAdapter(new ImagePagerAdapter(emotionData.getPages()));
		// onPageSelected keeps pageIndex in step with the visible page.
		emotionPager.setOnPageChangeListener(this);
		pageIndicators[0] = (ImageView) findViewById(R.id.zaltetro_emotionview_pageindicator_imageview_1);
		pageIndicators[1] = (ImageView) findViewById(R.id.zaltetro_emotionview_pageindicator_imageview_2);
		pageIndicators[2] = (ImageView) findViewById(R.id.zaltetro_emotionview_pageindicator_imageview_3);
		pageIndicators[3] = (ImageView) findViewById(R.id.zaltetro_emotionview_pageindicator_imageview_4);
		pageIndicators[4] = (ImageView) findViewById(R.id.zaltetro_emotionview_pageindicator_imageview_5);

		// sd卡拔出时停止录音
		IntentFilter sdCardFilter = new IntentFilter();
		sdCardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		sdCardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdCardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media broadcasts carry a file: data URI, and a filter without a matching scheme would
		// not receive them.
		sdCardFilter.addDataScheme("file");
		registerReceiver(recordingStopReceiver, sdCardFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Incoming messages are only received while the screen is started.
		registerReceiver(messageReceiver, new IntentFilter("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(messageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到前台重新读取第一页消息 (RoomMessageStore 按时间倒序返回)
		pageOffset = 0;
		// The list is rebuilt from the store's first page on every return to the foreground.
		messages.clear();
		messages.addAll(messageStore.getMessages(roomJid, pageOffset, pageSize));
		// Puts the fetched page into MucChatMessage's natural order before it is shown.
		Collections.sort(messages);
		messageAdapter.notifyDataSetChanged();
		// Scrolls to the last row.
		messageListView.setSelection(messageListView.getCount() - 1);
		sessionManager.resetIfExists(roomJid);

		registerReceiver(voiceStateReceiver, new IntentFilter("com.android.soundrecorder.broadcast"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops a press that is still recording, so the recorder and the amplitude loop do not
		// keep running while the screen is hidden.
		if (isRecording) {
			stopRecording();
		}
		unregisterReceiver(voiceStateReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(recordingStopReceiver);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.zaltetro_titlebar_back_btn) {
			finish();
		} else if (id == R.id.zaltetro_titlebar_rightbtn) {
			Intent intent = new Intent(this, MUCProfileActivity.class);
			// MUCProfileActivity receives only the room's local part as chatName, not the full
			// JID.
			intent.putExtra("chatName", StringUtils.parseName(roomJid));
			startActivity(intent);
		} else if (id == R.id.zaltetro_inputbar_voice) {
			// Showing the record button hides both panels; hiding it leaves the panels as they
			// are.
			if (recordVoiceButton.getVisibility() == View.GONE) {
				recordVoiceButton.setVisibility(View.VISIBLE);
				emotionPanel.setVisibility(View.GONE);
				extraPanel.setVisibility(View.GONE);
			} else {
				recordVoiceButton.setVisibility(View.GONE);
			}
		} else if (id == R.id.zaltetro_inputbar_emotionbtn) {
			// The emotion and plus panels exclude each other: toggling one always hides the other.
			emotionPanel.setVisibility(emotionPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			extraPanel.setVisibility(View.GONE);
		} else if (id == R.id.zaltetro_inputbar_plus) {
			// 输入框有内容时发送，否则切换加号面板
			String sendString = inputEditText.getText().toString().trim();
			// Whitespace-only input is empty after trim, so it opens the plus panel instead of
			// sending.
			if (sendString.length() > 0) {
				// The encoded text is what gets sent, stored and shown.
				sendString = EmojiUtils.encodeEmotions(this, sendString);
				ChatSender.sendMucMessage(roomJid, sendString, this);

				// Type 1 is used both for the stored row and for the local list item below.
				messageStore.saveMessage(roomJid, userManager.getUsername(), sendString, 1);
				sessionManager.save(roomJid, roomJid, userManager.getUsername(), sendString, "groupchat");
				sessionManager.resetIfExists(roomJid);

				// Appended locally instead of reloading from the store, with the current local
				// date-time.
				MucChatMessage newMessage = new MucChatMessage();
				newMessage.setTime(ChatUtils.currentDateTime());
				newMessage.setType(1);
				newMessage.setBody(sendString);
				messages.add(newMessage);
				messageAdapter.notifyDataSetChanged();
				messageListView.setSelection(messageListView.getCount() - 1);
				inputEditText.setText("");
			} else {
				extraPanel.setVisibility(extraPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				emotionPanel.setVisibility(View.GONE);
			}
		} else if (id == R.id.zaltetro_plus_pick_picture_btn) {
			// Request code 2 is the gallery pick, handled in onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
		} else if (id == R.id.zaltetro_plus_take_picture_btn) {
			// The photo file lives on external storage, so capture is refused when it is not
			// mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The name is <user>_to_<room local part>_<timestamp>.jpg inside MediaPathUtil's
				// files directory.
				photo = new File(MediaPathUtil.getFilesDir(), userManager.getUsername() + "_to_"
						+ StringUtils.parseName(roomJid) + "_" + ChatUtils.currentTimestamp() + ".jpg");
				// Creates the directory first so the camera app can write the file.
				photo.getParentFile().mkdirs();
				// Request code 1. EXTRA_OUTPUT has the camera write the image to photo instead of
				// returning it in the result.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), 1);
			} else {
				Toast.makeText(getApplicationContext(), "内存卡不存在", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 图片上传成功后, ImageUploadTask 的广播把它加到列表里 (GroupMessageReceiver)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		// Cancelled or failed picks and captures are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 2 && data != null && data.getData() != null) {
			android.database.Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// Resolves the gallery uri to a file path through the DATA column; an empty cursor
			// leaves path null.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			} else {
				// With no cursor, the uri's own path is used as the file path.
				path = data.getData().getPath();
			}
		} else if (requestCode == 1 && photo != null) {
			// The camera result carries no path, so the file named before launch is used.
			path = photo.getAbsolutePath();
		}
		// Nothing is uploaded when no path was found or the file does not exist.
		if (path != null && new File(path).exists()) {
			new ImageUploadTask(new Marker(), roomJid, "groupchat", this).execute(path);
		}
	}

	// 按住说话: 3~60秒的录音上传后发到群里
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			voiceHintView.setVisibility(View.VISIBLE);
			// Kept here to measure the clip length when the finger is released.
			recordStartTime = System.currentTimeMillis();
			// A base name without extension. The same name plus .amr is used for both the upload
			// name and its path.
			voiceRecordFileName = userManager.getUsername() + "_to_" + StringUtils.parseName(roomJid)
					+ "_" + ChatUtils.currentTimestamp();
			recorder.startRecording(3, voiceRecordFileName, ".amr", false, -1);
			isRecording = true;
			// The first amplitude sample is taken 100 ms after the press.
			handler.postDelayed(amplitudeUpdater, 100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			voiceHintView.setVisibility(View.GONE);
			stopRecording();
			// Whole seconds, truncated. For example, 2999 ms gives 2 (too short), 60999 ms gives
			// 60 (sent), and 61000 ms gives 61 (too long).
			int seconds = (int) (System.currentTimeMillis() - recordStartTime) / 1000;
			// A release above the button's top edge, which gives a negative y relative to it,
			// cancels the clip.
			if (event.getY() < 0) {
				Toast.makeText(getApplicationContext(), "cancel", Toast.LENGTH_SHORT).show();
			} else if (seconds < 3) {
				Toast.makeText(getApplicationContext(), getString(R.string.zaltetro_record_voice_too_short), Toast.LENGTH_SHORT).show();
			} else if (seconds > 60) {
				Toast.makeText(getApplicationContext(), getString(R.string.zaltetro_record_voice_too_long), Toast.LENGTH_SHORT).show();
			} else {
				// The duration is sent as a decimal string of seconds, together with the file
				// name.
				new VoiceUploadTask(new Marker(), roomJid, String.valueOf(seconds), voiceRecordFileName + ".amr",
						"groupchat", this).execute(MediaPathUtil.getVoicePath(voiceRecordFileName + ".amr"));
			}
		}
		return false;
	}

	private void stopRecording() {
		// Stops the amplitude loop first, so no sample is read after the recorder stops.
		handler.removeCallbacks(amplitudeUpdater);
		isRecording = false;
		recorder.stopAll();
		recorder.reset();
		// Resets the level image to the quietest level for the next recording.
		amplitudeView.setImageResource(R.drawable.zaltetro_voice_rcd_hint_amp1);
	}

	// 音量展示: 0~6 对应 amp1~amp7
	void updateAmplitudeImage(double volume) {
		int[] images = { R.drawable.zaltetro_voice_rcd_hint_amp1, R.drawable.zaltetro_voice_rcd_hint_amp2,
				R.drawable.zaltetro_voice_rcd_hint_amp3, R.drawable.zaltetro_voice_rcd_hint_amp4,
				R.drawable.zaltetro_voice_rcd_hint_amp5, R.drawable.zaltetro_voice_rcd_hint_amp6,
				R.drawable.zaltetro_voice_rcd_hint_amp7 };
		// Truncates toward zero; for example, 3.0 shows amp4.
		int level = (int) volume;
		// Any level outside 0..6 shows the loudest image.
		amplitudeView.setImageResource(images[level >= 0 && level < 7 ? level : 6]);
	}

	// 表情面板: 每页21格, 最后一格是删除键; 表情代码如 zaltetro_f025 (13个字符)
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Global emotion index. For example, page 1, position 3 gives 24, which is zaltetro_f025.
		int item = pageIndex * EmotionResources.PAGE_SIZE + position;
		Editable editable = inputEditText.getText();
		int cursor = inputEditText.getSelectionStart();
		// Position 20 of each page (items 20, 41 and so on) is the delete key.
		if ((item + 1) % EmotionResources.PAGE_SIZE == 0) {
			// Deletes a whole code just before the cursor if one is there. getSelectionStart is -1
			// when there is no selection, which both branches skip.
			if (cursor >= 13 && editable.subSequence(cursor - 13, cursor).toString().startsWith("zaltetro_f")) {
				editable.delete(cursor - 13, cursor);
			} else if (cursor > 0) {
				editable.delete(cursor - 1, cursor);
			}
		} else {
			// Uses the same name format EmotionResources used to look up this item's drawable.
			String face = String.format("zaltetro_f%03d", item + 1);
			SpannableString spannableString = new SpannableString(face);
			// The code text stays in the input, and the ImageSpan draws the bitmap over those
			// characters.
			spannableString.setSpan(new ImageSpan(getApplicationContext(), BitmapFactory.decodeResource(getResources(),
					emotionData.resourceIds[item])), 0, face.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Appended at the end of the text, not at the cursor.
			inputEditText.append(spannableString);
		}
	}

	@Override
	public void onPageSelected(int index) {
		pageIndex = index;
		// Only the selected page's indicator is marked active.
		for (int i = 0; i < pageIndicators.length; i++) {
			pageIndicators[i].setImageResource(i == index ? R.drawable.zaltetro_page_active : R.drawable.zaltetro_page_normal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
