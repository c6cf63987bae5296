/*
 * Keeps the app's account and settings in the default SharedPreferences of the application
 * context, behind one shared instance. load() copies a fixed set of switches into public fields
 * and copies them again on every change to the file, through the listener this object registers on
 * itself. Readers of those fields therefore see current values without a lookup, while every other
 * value is read straight from the preferences on each call. Writers go through set(), and each
 * commit fires the listener that reloads the fields.
 */
package com.zaltetro.gtalkssms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltetro.lib.media.ChatSender;

/**
 * 帐号与设置: one SharedPreferences file (the default one) holding the account, the agent
 * settings and the service switches. The public fields are read by the service and the
 * receivers; they are loaded here and refreshed whenever the file changes.
 */
public class AccountStore implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Created on the first getInstance call and then reused, so only the first caller's Context is
	 * ever used.
	 */
	private static AccountStore instance;

	private final SharedPreferences prefs;

	/** "0".."2": suffix of the status_{green,orange,red,blue}_ drawables */
	public String colorSuffix;
	public boolean foregroundEnabled;
	public boolean autoConnectOnPower;
	public boolean disconnectOnPowerOff;
	public int disconnectDelayMinutes;
	public boolean remoteControlEnabled;
	public boolean requireToken;
	public String remoteToken;

	private AccountStore(Context context) {
		// Uses the application context, so the store does not hold on to an Activity or Service
		// passed in by the first caller.
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// load() runs before the listener is registered, so the fields are already filled when the
		// first change arrives.
		load();
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public static AccountStore getInstance(Context context) {
		if (instance == null) {
			instance = new AccountStore(context);
		}
		return instance;
	}

	private void load() {
		colorSuffix = prefs.getString("displayIconIndex", "0");
		foregroundEnabled = prefs.getBoolean("showStatusIcon", true);
		autoConnectOnPower = prefs.getBoolean("startOnPowerConnected", false);
		disconnectOnPowerOff = prefs.getBoolean("stopOnPowerDisconnected", false);
		// Read with getInt, so the value under this key has to be stored as an int, for example
		// through set(String, int).
		disconnectDelayMinutes = prefs.getInt("stopOnPowerDelay", 1);
		remoteControlEnabled = prefs.getBoolean("publicIntentsEnabled", false);
		requireToken = prefs.getBoolean("publicIntentTokenRequired", false);
		remoteToken = prefs.getString("publicIntentToken", "");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key is not checked: a change to any key, even one with no field here, reloads every
		// field.
		load();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void set(String key, boolean value) {
		// commit() writes at once and, like every commit here, fires onSharedPreferenceChanged,
		// which refreshes the public fields.
		prefs.edit().putBoolean(key, value).commit();
	}

	public void set(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * Private, so string values are written only through the named setters below.
	 */
	private void set(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	// 服务器地址 (默认为 ChatSender 中的地址)
	public String getServerHost() {
		// Falls back to ChatSender.domain when no host has been saved; the port below falls back
		// to ChatSender.port the same way.
		return prefs.getString("serverHost", ChatSender.domain);
	}

	public int getServerPort() {
		return prefs.getInt("serverPort", ChatSender.port);
	}

	// 帐号: 用户名为 JID 的本地部分, 空表示未登录
	public String getUsername() {
		// An empty string means no account is stored.
		return prefs.getString("username", "");
	}

	public void setUsername(String username) {
		set("username", username);
	}

	public String getUserJid() {
		return getUsername();
	}

	public String getJid() {
		// The full JID is the stored username plus ChatSender.domainSuffix; with no username
		// stored, the result is the suffix alone.
		return getUsername() + ChatSender.domainSuffix;
	}

	public String getLogin() {
		return getJid();
	}

	public String getPassword() {
		return prefs.getString("password", "");
	}

	public void setPassword(String password) {
		set("password", password);
	}

	public void savePassword(String password) {
		setPassword(password);
	}

	public void setToken(String token) {
		set("token", token);
	}

	public boolean isAutoSavePassword() {
		// Defaults to true, so the password is remembered unless this is turned off.
		return prefs.getBoolean("remember_password", true);
	}

	public void setAutoSavePassword(boolean autoSave) {
		set("remember_password", autoSave);
	}

	// 工作组
	public String getWorkgroupJid() {
		return prefs.getString("workgroupJid", "");
	}

	public void setWorkgroupJid(String jid) {
		set("workgroupJid", jid);
	}

	public String getAccount() {
		return getWorkgroupJid();
	}

	public String getSessionId() {
		return getWorkgroupJid();
	}

	// 客服设置
	public String getWelcomeMessage() {
		return prefs.getString("welcomeMessage", "您好,很高兴为您服务");
	}

	public void setWelcomeMessage(String message) {
		set("welcomeMessage", message);
	}

	/** "0".."3" fixed replies, "4" none, "5" the custom reply */
	public String getAutoAnswer() {
		// Defaults to "4", which the comment above marks as no automatic reply.
		return prefs.getString("autoAnswer", "4");
	}

	public void setAutoAnswer(String value) {
		set("autoAnswer", value);
	}

	public String getStatus() {
		return getAutoAnswer();
	}

	public String getCustomAutoAnswer() {
		return prefs.getString("customAutoAnswer", "");
	}

	public void setCustomAutoAnswer(String value) {
		set("customAutoAnswer", value);
	}

	public String getCustomStatus() {
		return getCustomAutoAnswer();
	}

	/** "online" or "offline" */
	public String getOnlineStatus() {
		return prefs.getString("onlineStatus", "online");
	}

	public void setOnlineStatus(String status) {
		set("onlineStatus", status);
	}

	public String getStatusMode() {
		return getOnlineStatus();
	}

	// 备注
	public String getRemarkNickname(String username) {
		// There is one key per user, built from a fixed prefix plus the username, so an empty
		// username maps to the bare prefix key and a null one to the prefix followed by "null".
		return prefs.getString("remarkNickname_" + username, "");
	}

	public void setRemarkNickname(String username, String nickname) {
		set("remarkNickname_" + username, nickname);
	}

	public String getRemarkContent(String username) {
		return prefs.getString("remarkContent_" + username, "");
	}

	public void setRemarkContent(String username, String content) {
		set("remarkContent_" + username, content);
	}
}
