package com.zaltetro.db;

import android.content.Context;

import com.zaltetro.util.TimeUtil;

import java.util.ArrayList;

public class RosterManager{
	private static RosterManager instance = null;

	private RosterManager(Context context) {
		new RosterDao(context);
	}
	
	public static RosterManager getInstance(Context context){
		if(instance == null){
			instance = new RosterManager(context);
		}
		return instance;
	}
	
	/**
	 * A jid containing an apostrophe is reported as absent without querying.
	 */
	private boolean exists(String jid){
		if(!jid.contains("'")){
			return RosterDao.contains(jid);
		}
		return false;
	}
	
	public boolean clear() {
		return RosterDao.deleteAll();
	}
	
	/**
	 * Rejects a jid with an apostrophe and any jid already present for this account. Only a new
	 * jid is inserted, stamped with the current time.
	 */
	public boolean add(String jid, String nick, int relation) {
		if(jid.contains("'")){
			return false;
		}
		else{
			if(exists(jid)){
				return false;
			}
			else{
				String timestamp = TimeUtil.getCurrentTimeString();
				return RosterDao.insert(jid, nick, timestamp, relation);
			}
		}
	}
	
	public ArrayList getAll(){
		return RosterDao.getAll();
	}
}
