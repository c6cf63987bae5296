/*
 * Singleton front for WaitingDao: getInstance creates the DAO once, then each call forwards to its
 * static methods.
 */
package com.zaltetro.db;

import android.content.Context;

import java.util.ArrayList;

public class WaitingManager{
	private static WaitingManager instance = null;

	private WaitingManager(Context context) {
		new WaitingDao(context);
	}
	
	public static WaitingManager getInstance(Context context){
		if(instance == null){
			instance = new WaitingManager(context);
		}
		return instance;
	}
	
	public ArrayList getWaitingList(){
		return WaitingDao.getWaitingList();
	}
	
	public boolean markChatting(String name, String resource) {
		// A name or resource holding an apostrophe returns false without touching the table.
		if(!name.contains("'") && !resource.contains("'")){
			return WaitingDao.markChatting(name, resource);
		}
		else{
			return false;
		}
	}
	
}
