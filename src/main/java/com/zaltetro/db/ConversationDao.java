/*
 * Reads and writes the conversation table, which holds summary rows per contact for the signed-in
 * account. Every query and write is scoped by the me column, filled from the AccountStore the
 * constructor captures, so ChatSessionManager must have built an instance before any static call.
 * buildValues assembles the full row for insert, incrementCount and reset, which differ in the
 * count they write. getAll turns the rows into ChatItem objects.
 */
package com.zaltetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.ui.model.ChatItem;

import java.util.ArrayList;

public class ConversationDao extends BaseDao{
	private static AccountStore accountInfo;
	
	ConversationDao(Context context) {
		super(context);
		accountInfo = AccountStore.getInstance(context);
	}
	
	/**
	 * Fills every column but _id; me comes from the current account, and count is whatever the
	 * caller passes.
	 */
	private static ContentValues buildValues(String name, String nickname, String resource, String timestamp, String message, String type, int count){
		ContentValues cv = new ContentValues();
		cv.put("me", accountInfo.getUsername()); 
        cv.put("name", name); 
        cv.put("nickname", nickname);
        cv.put("resource", resource);
        cv.put("time", timestamp); 
        cv.put("msg", message);
        cv.put("type", type);
        cv.put("count", count);
        return cv;
	}
	
	/*-------------------------- PUBLIC --------------------------*/
	
	public static ArrayList getAll(){
		ArrayList result = new ArrayList();
		
		String[] columns = new String[] {
				"_id", // 0-int
                "name", // 1-string
                "nickname", // 2-string
                "resource", // 3-string
                "time", // 4-string
                "msg", // 5-string
                "type", // 6-string
                "count", // 7-int
        };
		String selection = "me = ?";
		String[] selectionArgs = new String[] { String.valueOf(accountInfo.getUsername()) };
		String orderBy = "time desc";
		// Distinct with group by name yields one row per contact, sorted on the time text newest
		// first; the columns are read by the positions noted in the array above.
		Cursor cursor = readableDb.query(true, "conversation", columns, selection, selectionArgs, "name", null, orderBy, null);
		int numRows = cursor.getCount();
	    cursor.moveToFirst();
	    
	    for (int i = 0; i < numRows; ++i) {
	    	int id = cursor.getInt(0);
	    	String name = cursor.getString(1);
	    	String nick =  cursor.getString(2);
	    	String resource = cursor.getString(3);
	    	String time = cursor.getString(4); 
	    	String msg = cursor.getString(5);
	    	String type = cursor.getString(6);
	    	int count = cursor.getInt(7);
	        
	    	ChatItem item = new ChatItem(id, name, nick, resource, time, msg, type, count);
	    	result.add(item);
	    	cursor.moveToNext();
	    }
	    cursor.close();
		return result;
	}
	
	public static boolean deleteById(int id) {
		// True only when exactly one row was removed; an id with no row gives false.
		int n = writableDb.delete("conversation", "_id = '" + id + "'" , null);
		return n==1;		
	}
	
	public static boolean deleteByName(String name) {
		int n = writableDb.delete("conversation", "me = ? and name = ?",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name) });
		// Only one deleted row counts as success; if several rows share the name, all are removed
		// and the result is false.
		return n==1;
	}
	
	public static boolean existsByName(String name){
		Cursor cursor = writableDb.query("conversation", new String[] { "name" }, "me = ? and name = ?",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name) }, null, null, null);
		boolean exists = cursor.getCount() >= 1;
		cursor.close();
		return exists;
	}
	
	public static boolean existsWithType(String name, String type) {
		boolean exists = false;
		
		// Matches on type as well as name, so a contact stored under another type reads as absent
		// and save inserts a second row for it.
		Cursor cursor = writableDb.query("conversation", new String[] { "name" }, "me = ? and name = ? and type = ?",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name), String.valueOf(type) }, null, null, null);
	    
		if (cursor.getCount() >= 1) {
			exists = true;
	    } else {
	    	exists = false;
	    }
	    cursor.close();
	    return exists;
	}
	
	public static boolean insert(String name, String nickname, String resource, String timestamp, String message, String type){
		// A new conversation starts with count 1.
		ContentValues cv = buildValues(name, nickname, resource, timestamp, message, type, 1);
		long id = writableDb.insert("conversation", null, cv);
        return id != -1;        
	}
	
	public static boolean incrementCount(String name, String nickname, String resource, String timestamp, String message, String type){
		// Reads count from the first row matching the account and name, then writes it plus one (3
		// becomes 4) along with the new time, text and type.
		Cursor cursor = readableDb.query("conversation", new String[] { "count" }, "me = ? and name = ?",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name) }, null, null, null);
		cursor.moveToFirst();
		int count = cursor.getInt(cursor.getColumnIndex("count"));
		ContentValues cv = buildValues(name, nickname, resource, timestamp, message, type, count+1);
		// The update matches on name alone, not type, so every row for this contact gets the same
		// values.
		long n = writableDb.update("conversation", cv, "me = ? and name = ?",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name) });
		cursor.close();
        return n != -1;
	}
	
	public static boolean reset(String name){
		// Reads the stored fields back so the rewrite keeps them and changes only count, to 0;
		// ChatSessionManager.resetIfExists checks existsByName first, so the cursor has a row to
		// read.
		Cursor cursor = readableDb.query("conversation", new String[] { "nickname", "resource", "time", "msg", "type", "count" }, "me = ? and name = ?",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name) }, null, null, null);
		cursor.moveToFirst();
		String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
		String resource = cursor.getString(cursor.getColumnIndex("resource"));
		String timestamp = cursor.getString(cursor.getColumnIndex("time"));
		String message = cursor.getString(cursor.getColumnIndex("msg"));
		String type = cursor.getString(cursor.getColumnIndex("type"));
		ContentValues cv = buildValues(name, nickname, resource, timestamp, message, type, 0);
        long n = writableDb.update("conversation", cv, "me = ? and name = ?",
        		new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name) });
        cursor.close();
        return n != -1;
	}	
}
