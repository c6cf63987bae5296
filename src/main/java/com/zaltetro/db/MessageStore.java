/*
 * Singleton front for MessageDao: getInstance constructs the DAO once so its static state is
 * ready, and each method forwards to it. The save methods stamp the current time through TimeUtil
 * before inserting.
 */
package com.zaltetro.db;

import android.content.Context;

import com.zaltetro.util.TimeUtil;

import java.util.ArrayList;

public class MessageStore{
	private static MessageStore instance = null;

	private MessageStore(Context context) {
		new MessageDao(context);
	}
	
	public static MessageStore getInstance(Context context){
		if(instance == null){
			instance = new MessageStore(context);
		}
		return instance;
	}
	
	public ArrayList getMessages(String name, int offset, int limit){
		return MessageDao.getMessages(name, offset, limit);
	}
	
	public boolean deleteById(int id) {
		return MessageDao.deleteById(id);
	}
	
	/**
	 * Passes on the peer, text and direction that the screen knows; the DAO removes the newest
	 * matching row.
	 */
	public boolean deleteNewest(String name, String message, int issend) {
		return MessageDao.deleteNewest(name, message, issend);
	}
	
	public boolean deleteByName(String name) {
		// A name holding an apostrophe returns false without deleting anything.
		if(!name.contains("'"))
			return MessageDao.deleteByName(name);
		else
			return false;
	}
	
	public boolean saveMessage(String name, String message, int issend) {
		// A null name or message returns false and nothing is stored.
		if(name==null || message==null){
			return false;
		}
		else{
			String timestamp = TimeUtil.getCurrentTimeString();
			return MessageDao.insert(name, timestamp, message, issend);
		}
	}
	
	public boolean saveVoiceMessage(String name, String message, String voiceLength, int issend) {
		// Unlike saveMessage, this method does not check for null arguments and passes them
		// straight to the insert.
		String timestamp = TimeUtil.getCurrentTimeString();
		return MessageDao.insertVoice(name, timestamp, message, voiceLength, issend);
	}
}
