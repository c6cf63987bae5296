/*
 * Singleton front for the conversation table. getInstance builds a ConversationDao once, which
 * sets that class's static handles and account, and each method then forwards to ConversationDao's
 * static calls. save stamps the current time, then bumps an existing entry or inserts a new one.
 */
package com.zaltetro.db;

import android.content.Context;

import com.zaltetro.util.TimeUtil;

import java.util.ArrayList;

public class ChatSessionManager{
	private static ChatSessionManager instance = null;

	private ChatSessionManager(Context context) {
		new ConversationDao(context);
	}
	
	public static ChatSessionManager getInstance(Context context){
		if(instance == null){
			instance = new ChatSessionManager(context);
		}
		return instance;
	}
	
	public ArrayList getAll(){
		return ConversationDao.getAll();
	}
	
	public void save(String from, String nickname, String resource,String message, String typestring) {
		String timestamp = TimeUtil.getCurrentTimeString();		
		if(ConversationDao.existsWithType(from, typestring)){
			ConversationDao.incrementCount(from, nickname, resource, timestamp, message, typestring);
		}
		else{
			ConversationDao.insert(from, nickname, resource, timestamp, message, typestring);
		}
		
	}
	
	public boolean deleteById(int id) {
		return ConversationDao.deleteById(id);
	}
	
	public boolean deleteByName(String name) {
		return ConversationDao.deleteByName(name);
	}
	
	/**
	 * Skips a name holding an apostrophe, and calls reset only after existsByName has found a row
	 * for it.
	 */
	public void resetIfExists(String name) {
		if(!name.contains("'")){
			if(ConversationDao.existsByName(name)){
				ConversationDao.reset(name);
			}
		}
	}
	
}
