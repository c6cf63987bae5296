/*
 * Singleton front for RoomMessageDao: getInstance creates the DAO once so its static account and
 * handles exist, and each method forwards to it. The save methods stamp the current time through
 * TimeUtil.
 */
package com.zaltetro.db;

import android.content.Context;

import com.zaltetro.util.TimeUtil;

import java.util.ArrayList;

public class RoomMessageStore{
	private static RoomMessageStore instance = null;

	private RoomMessageStore(Context context) {
		new RoomMessageDao(context);
	}
	
	public static RoomMessageStore getInstance(Context context){
		if(instance == null){
			instance = new RoomMessageStore(context);
		}
		return instance;
	}
	
	public ArrayList getMessages(String mucjid, int offset, int limit){
		return RoomMessageDao.getMessages(mucjid, offset, limit);
	}
	
	public boolean deleteById(int id) {
		return RoomMessageDao.deleteById(id);
	}
	
	public boolean deleteNewest(String mucjid, String message, int issend) {
		return RoomMessageDao.deleteNewest(mucjid, message, issend);
	}
	
	public boolean deleteByRoom(String mucjid) {
		// A room jid holding an apostrophe returns false and nothing is deleted.
		if(!mucjid.contains("'")){
			return RoomMessageDao.deleteByRoom(mucjid);
		}
		return false;
	}
	
	public boolean saveMessage(String name, String nickname, String message, int issend) {
		// The name argument is stored as the room jid, and nickname as the sender's nick.
		String timestamp = TimeUtil.getCurrentTimeString();
		return RoomMessageDao.insert(name, nickname, timestamp, message, issend);
	}
	
	public boolean saveVoiceMessage(String name, String nickname, String message, String voiceLength, int issend) {
		String timestamp = TimeUtil.getCurrentTimeString();
		return RoomMessageDao.insertVoice(name, nickname, timestamp, message, voiceLength, issend);
	}
	
}
