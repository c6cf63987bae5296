/*
 * Main screen with four ViewPager pages: recent conversations, contacts with a letter side bar,
 * friends and settings. onCreate gets the AccountStore, RosterManager and ChatSessionManager
 * singletons and builds the views. It then starts the connect service action if a username is
 * stored. The conversation and contact pages each keep a full list and a shown list that filtering
 * rebuilds from the full one. onResume reloads conversations and merges roster entries into the
 * contacts, and onStop clears the contacts so they are rebuilt. An XmppEventReceiver listens for
 * connection, message, workgroup and transfer actions while the activity is started.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.db.RosterManager;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.lib.service.ServiceLauncher;
import com.zaltetro.ui.adapter.ConversationAdapter;
import com.zaltetro.ui.adapter.ContactAdapter;
import com.zaltetro.ui.model.ChatItem;
import com.zaltetro.ui.model.RosterEntry;
import com.zaltetro.ui.model.RosterItem;
import com.zaltetro.util.AppExitHelper;
import com.zaltetro.util.IntentHelper;
import com.zaltetro.util.RosterComparator;
import com.zaltetro.util.UpdateManager;

public class MainActivity extends Activity {

	/**
	 * Lives in the first page's layout and is only assigned partway through initViews, which is
	 * why updateConnectionStatus checks it for null.
	 */
	private TextView titleView;

	ImageView weixinTabImage, addressTabImage, friendsTabImage,
			settingsTabImage, nowTabImage;

	ViewPager viewPager;

	private ListView conversationListView;
	private ListView addressListView;

	EditText searchEdit, addressSearchEdit;
	ConversationAdapter conversationAdapter;
	List conversationList;// 最近聊天对象
	/**
	 * Full copy of the stored conversations. conversationList is the shown subset handed to the
	 * adapter, and filterConversations rebuilds it from this copy.
	 */
	private List allConversations;

	private SideBar sideBar;
	private TextView letterOverlay;
	private WindowManager windowManager;

	List contacts = new ArrayList();// 过滤前绑定数据
	List allContacts = new ArrayList();// 绑定好友
	/**
	 * Bound to the contacts list object itself, which is never reassigned. Every filter, merge and
	 * clear therefore changes that list in place and then calls notifyDataSetChanged.
	 */
	ContactAdapter contactAdapter;

	private View headerView;

	private BroadcastReceiver receiver = new XmppEventReceiver(this);

	private AccountStore settingsManager;
	RosterManager rosterManager;// 过滤前好友持久化管理
	ChatSessionManager conversationManager;// 最近聊天列表管理

	/**
	 * State 1 also empties both contact lists. State 3 re-issues the workgroup and
	 * workgroup-roster queries each time it is reported. Any value outside 1 to 6 throws
	 * IllegalStateException.
	 */
	void updateConnectionStatus(int state) {
		switch (state) {
		case 1:
			if (titleView != null) {
				titleView.setText(R.string.app_name_disconnected);
			}
			contacts.clear();
			allContacts.clear();
			break;
		case 2:
			if (titleView != null) {
				titleView.setText(R.string.app_name_connecting);
			}
			break;
		case 3:
			if (titleView != null) {
				titleView.setText(R.string.app_name);
			}
			// 初始化查询商家队列
			ServiceLauncher.queryWorkgroup(this);
			// 初始化查询商家队列排队量
			ServiceLauncher.queryWorkgroupRoster(this);
			break;
		case 4:
			if (titleView != null) {
				titleView.setText(R.string.app_name_connecting);
			}
			break;
		case 5:
		case 6:
			if (titleView != null) {
				titleView.setText(R.string.app_name_waiting_to_connect);
			}
			break;
		default:
			throw new IllegalStateException();
		}
	}

	int scrollIndex = 0, tabWidth, secondTabOffset, thirdTabOffset;

	int selectedTab = 0;

	public void initViews() {
		// ViewPager的选项卡
		viewPager = (ViewPager) findViewById(R.id.tabpager);
		// The page listener is built with this activity. Each tab image below gets its own
		// listener with a number from 0 to 3, in the order the pages are added.
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		weixinTabImage = (ImageView) findViewById(R.id.img_weixin);
		addressTabImage = (ImageView) findViewById(R.id.img_address);
		friendsTabImage = (ImageView) findViewById(R.id.img_friends);
		settingsTabImage = (ImageView) findViewById(R.id.img_settings);
		nowTabImage = (ImageView) findViewById(R.id.img_tab_now);
		nowTabImage.setVisibility(View.GONE);

		// 设置点击事件
		weixinTabImage.setOnClickListener(new TabClickListener(this, 0));
		addressTabImage.setOnClickListener(new TabClickListener(this, 1));
		friendsTabImage.setOnClickListener(new TabClickListener(this, 2));
		settingsTabImage.setOnClickListener(new TabClickListener(this, 3));

		// Integer division: a 1080-pixel-wide display gives tabWidth 270, secondTabOffset 540 and
		// thirdTabOffset 810, and any remainder from a width not divisible by 4 is dropped.
		tabWidth = this.getWindowManager().getDefaultDisplay().getWidth() / 4; // 屏幕宽度的四分之一
		secondTabOffset = tabWidth * 2;
		thirdTabOffset = tabWidth * 3;

		//将要分页显示的View装入数组
		LayoutInflater viewInflater = LayoutInflater.from(MainActivity.this);
		View view1 = viewInflater.inflate(R.layout.main_tab_weixin, null);
		View view2 = viewInflater.inflate(R.layout.main_tab_address, null);
		View view3 = viewInflater.inflate(R.layout.main_tab_friends, null);
		View view4 = viewInflater.inflate(R.layout.main_tab_settings, null);

		ArrayList viewList = new ArrayList();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		
		MainPagerAdapter pagerAdapter = new MainPagerAdapter(this, viewList);
		
		// 得到最近聊天列表
		conversationListView = (ListView) view1
				.findViewById(R.id.tab_weixin_listView);
		conversationListView.setLongClickable(true);
		conversationListView
				.setOnItemLongClickListener(new ConversationLongClickListener(
						this));
		// 过滤最近聊天列表
		searchEdit = (EditText) view1.findViewById(R.id.conversation_searchbar);
		searchEdit.addTextChangedListener(new ConversationSearchWatcher(this));

		titleView = (TextView) view1.findViewById(R.id.main_tab_title);

		// 得到好友列表
		addressListView = (ListView) view2.findViewById(R.id.tab_address_listView);
		headerView = LayoutInflater.from(view2.getContext()).inflate(R.layout.head, null);
		// The header is added before setAdapter is called on this list, which older ListView
		// versions require.
		addressListView.addHeaderView(headerView);

		// 过滤好友列表
		addressSearchEdit = (EditText) view2.findViewById(R.id.address_searchbar);
		addressSearchEdit.addTextChangedListener(new AddressSearchWatcher(this));

		viewPager.setAdapter(pagerAdapter);

		sideBar = (SideBar) view2.findViewById(R.id.sideBar);
		letterOverlay = (TextView) LayoutInflater.from(view2.getContext())
				.inflate(R.layout.list_position, null);
		letterOverlay.setVisibility(View.INVISIBLE);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The letter overlay is a separate window that cannot take touch or focus, so it floats
		// over the list without blocking it. onDestroy removes it again.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(letterOverlay, lp);
		sideBar.setTextView(letterOverlay);
		
		// contacts is still empty the first time this runs from onCreate. Sorting here keeps the
		// same order rule as filterContacts and onResume.
		Collections.sort(contacts, new RosterComparator());// 重新排序
		contactAdapter = new ContactAdapter(view2.getContext(), contacts);// 子元素绑定
		addressListView.setAdapter(contactAdapter);
		sideBar.setListView(addressListView);

		// Relies on conversationManager, which onCreate assigns before calling initViews.
		loadConversations();
	}

	/**
	 * A non-empty filter starts again from the full list and removes the items that don't match.
	 * Matching is a case-sensitive substring test on name or content.
	 */
	public void filterConversations(String s) {
		if (s.length() != 0) {
			// Recursing with the empty string first resets conversationList to a full copy, so
			// each call filters the complete list rather than the previous result. Example: with
			// names "alice" and "bob" and contents containing neither letter, "b" drops alice, and
			// a later "a" starts again from both and keeps alice.
			filterConversations("");
			// 移除不匹配的项
			for (int i = conversationList.size() - 1; i >= 0; i--) {
				String chatname = ((ChatItem) conversationList.get(i)).getChatName();// 搜索时已经存在的好友帐号
				String chatContent = ((ChatItem) conversationList.get(i))
						.getChatContent();
				if (!chatname.contains(s) && !chatContent.contains(s)) {
					conversationList.remove(i);
				}
			}
		} else {
			conversationList.clear();
			int size = allConversations.size();
			for (int i = 0; i < size; i++) {
				conversationList.add(allConversations.get(i));
			}
		}

		conversationAdapter.notifyDataSetChanged();
	}

	// 打开关于页面
	public void about_zaltetro(View v) {
		startActivity(new Intent(MainActivity.this, AboutActivity.class));
	}

	public void loadConversations() {
		// 获取最近聊天列表
		conversationList = new ArrayList();
		allConversations = new ArrayList();
		// Each call replaces both lists and the adapter, so every stored conversation is shown
		// until the next filter call.
		ArrayList localConversations = conversationManager.getAll();
		for (int i = 0; i < localConversations.size(); i++) {
			conversationList.add(localConversations.get(i));
			allConversations.add(localConversations.get(i));
		}

		// 绑定最近聊天列表数据
		conversationAdapter = new ConversationAdapter(
				MainActivity.this, conversationList);
		conversationListView.setAdapter(conversationAdapter);
		conversationAdapter.notifyDataSetChanged();
	}

	// 过滤好友列表
	public void filterContacts(String s) {
		// Contacts follow the same rule as filterConversations, matched on name only and re-sorted
		// afterwards.
		if (s.length() != 0) {
			filterContacts("");
			// 移除不匹配的项
			for (int i = contacts.size() - 1; i >= 0; i--) {
				String nameString = ((RosterItem) contacts.get(i))
						.getName();// 搜索时已经存在的好友帐号
				if (!nameString.contains(s)) {
					contacts.remove(i);
				}
			}
		} else {
			contacts.clear();
			int size = allContacts.size();
			for (int i = 0; i < size; i++) {
				contacts.add(allContacts.get(i));
			}
		}
		Collections.sort(contacts, new RosterComparator());// 重新排序
		contactAdapter.notifyDataSetChanged();
	}

	public void btnaddfriend(View v) {
		// Switches the pager to the third page, at index 2.
		viewPager.setCurrentItem(2);
	}

	public void changeOnlineStatus(View v) {
		startActivity(new Intent(MainActivity.this,
				KFSettingOnlinestatusActivity.class));
	}

	public void check_new_version(View v) {
		// 手动更新
		UpdateManager.getInstance().checkUpdate(MainActivity.this, true);
	}

	public void exit_settings(View v) {
		startActivity(new Intent(MainActivity.this,
				ExitFromSettings.class));
		AppExitHelper.closeActivity(MainActivity.this);
	}

	public void go_zaltetro_product_group(View v) {// 跳转到产品群
		String myJid = settingsManager.getJid();
		// Needs a non-blank JID; otherwise only a retry toast appears. The room address is the
		// JID's local part from StringUtils.parseName followed by
		// ChatSender.conferenceDomainSuffix.
		if(myJid != null && myJid.trim().length() > 0) {
			Intent intent = new Intent(MainActivity.this,
					MUCChatActivity.class);
			intent.putExtra("mucjid", StringUtils.parseName(settingsManager.getJid()) + ChatSender.conferenceDomainSuffix);
			startActivity(intent);
		}
		else {
			Toast.makeText(MainActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	public void help_and_feedback(View v) {
		Intent intent = new Intent(MainActivity.this,
				KFChatActivity.class);
		intent.putExtra("type", "roster"); // 会话类型
		intent.putExtra("username", "admin"); // 客服帐号
		intent.putExtra("nickname", "管理员");
		intent.putExtra("resource", "resource");
		startActivity(intent);
	}

	public void message_remindation(View v) {
		startActivity(new Intent(MainActivity.this,
				PersonalMsgRemindationActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_kefu);
		// The soft keyboard starts hidden, even though the first page has a search field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		settingsManager = AccountStore.getInstance(this);
		rosterManager = RosterManager.getInstance(this);
		conversationManager = ChatSessionManager.getInstance(this);

		initViews();

		// Assumes getUsername() is non-null, since it is trimmed. A blank name skips the connect
		// action, and onResume then opens LoginActivity.
		if (settingsManager.getUsername().trim().length() > 0) {
			IntentHelper.startService(this,"com.zaltetro.gtalkssms.action.CONNECT");
		}
	}

	private long exitIntervalMs = 2000;
	private long lastBackPressTime = 0;

	/** 退出操作 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			long currentTime = System.currentTimeMillis();
			// Same two-second double-press rule as LoginActivity, but the second press only
			// finishes this activity. Every key, Back or not, returns false.
			if ((currentTime - lastBackPressTime) >= exitIntervalMs) {
				Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
						.show();
				lastBackPressTime = currentTime;
			} else {
				finish();
			}
			return false; // 不执行默认操作
		}
		return false; // 不执行默认操作
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An empty stored username opens LoginActivity and closes this screen through
		// AppExitHelper. The rest of the method still runs afterwards.
		if (settingsManager.getUsername().equals("")) {
			startActivity(new Intent(MainActivity.this,
					LoginActivity.class));
			AppExitHelper.closeActivity(MainActivity.this);
		}
		

		
		// 读取联系人数据
		loadConversations();
		ArrayList list = rosterManager.getAll();
		for (int i = 0; i < list.size(); i++) {
			RosterEntry rosterEntry = (RosterEntry) list.get(i);
			// Each roster entry becomes an item built from the uppercased first character of its
			// JID, its local part and its nickname; for example, "bob@host" gives "B" and "bob".
			RosterItem item = new RosterItem(rosterEntry.getJid(
					).substring(0, 1).toUpperCase(),
					StringUtils.parseName(rosterEntry.getJid()),
					rosterEntry.getNickname());
			// Entries already in allContacts are skipped, based on RosterItem equality.
			if (!allContacts.contains(item)) {
				contacts.add(item);
				allContacts.add(item);
			}
			Collections.sort(contacts, new RosterComparator());// 重新排序
			contactAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		IntentFilter loginFilter = new IntentFilter();
		loginFilter
				.addAction("com.zaltetro.gtalkssms.action.XMPP.CONNECTION_CHANGED");
		loginFilter
				.addAction("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED");
		loginFilter.addAction("com.zaltetro.XMPP_QUERY_WORKGROUP");
		loginFilter.addAction("com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER");
		loginFilter.addAction("com.zaltetro.TRANSFER_CHAT_INVITE");
		loginFilter.addAction("com.zaltetro.TRANSFER_CHAT_ACCEPT");
		// All six actions go to the same receiver. It is registered only while started, matching
		// the unregister in onStop.
		registerReceiver(receiver, loginFilter);

	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);

		// With both contact lists cleared, onResume rebuilds them from RosterManager when the
		// screen comes back to the foreground.
		contacts.clear();
		allContacts.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addView call in initViews; the overlay window is removed here when the
		// activity is destroyed.
		windowManager.removeView(letterOverlay);
	}

	public void personal_vcard(View v) {// 打开个人VCard
		startActivity(new Intent(MainActivity.this,
				PersonalVCardActivity.class));
	}

	public void change_password(View v) {// 修改密码
		startActivity(new Intent(MainActivity.this,
				PersonalChangePasswordActivity.class));
	}

	public void personal_blacklist(View v) {// 黑名单
		startActivity(new Intent(MainActivity.this,
				PersonalBlacklistActivity.class));
	}

	public void go_join_group(View v) {// 加入群组
		startActivity(new Intent(MainActivity.this,
				JoinGroupActivity.class));
	}

	public void session_history(View v) {// 历史会话
		startActivity(new Intent(MainActivity.this,
				HistoryActivity.class));
	}

	public void waiting_queue(View v) {// 等待队列
		startActivity(new Intent(MainActivity.this,
				WaitingActivity.class));
	}

	public void quiet_interval(View v) {// 打开静默通知
		startActivity(new Intent(MainActivity.this,
				PersonalQuietInterveralActivity.class));
	}

	public void setAutoAnswer(View v) {// 打开自动应答
		startActivity(new Intent(MainActivity.this,
				KFSettingAutofeedbackActivity.class));
	}

	public void setWelcomeMessage(View v) {// 打开欢迎语设置
		startActivity(new Intent(MainActivity.this,
				KFSettingWelcomeActivity.class));
	}
}
