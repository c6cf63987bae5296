/*
 * Stores one-to-one chat lines in the message table. Each row is tagged with the account, the peer
 * name, a time text, the body and a send flag, plus an optional voice length. MessageStore builds
 * an instance once, so the shared handles and accountInfo are set before its static methods run.
 * getMessages pages through a peer's history, and the delete methods remove rows by id, by newest
 * match or by peer.
 */
package com.zaltetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.ui.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;

public class MessageDao extends BaseDao{
	private static AccountStore accountInfo;
	
	MessageDao(Context context) {
		super(context);
		accountInfo = AccountStore.getInstance(context);
	}
		
	/*-------------------------- PUBLIC --------------------------*/
	
	public static ArrayList getMessages(String name, int offset, int limit){
		ArrayList result = new ArrayList();
		String orderBy = "time desc";
		// SQLite's "offset,count" LIMIT form: offset 20 with limit 20 skips the 20 newest rows and
		// returns the next 20.
		String limitStr = offset + "," + limit;
		String[] columns = new String[] {
                 "_id", // 0-int
                 "name", // 1-string
                 "time", // 2-string
                 "msg", // 3-string
                 "voiceLength", // 4-string
                 "issend", // 5-int
        };
		String selection = "me = ? and name = ?";
		String[] selectionArgs = new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name) };
		Cursor cursor = readableDb.query("message", columns, selection, selectionArgs, null, null, orderBy, limitStr);
	    int numRows = cursor.getCount();
	    cursor.moveToFirst();
	    
	    for (int i = 0; i < numRows; ++i) {
	    	int id = cursor.getInt(0);
	    	String jid = cursor.getString(1);
	    	String timestamp = cursor.getString(2); 
	    	String msg = cursor.getString(3);
	    	String voiceLength = cursor.getString(4);
	    	int issend = cursor.getInt(5);
	    	
	    	ChatMessage message = new ChatMessage(id, jid, timestamp, msg, voiceLength, issend);
	    	result.add(message);
	    	cursor.moveToNext();
	  }
	  cursor.close();
	  // The query returns rows newest first; this re-sorts the page by ChatMessage's own ordering
	  // before returning it.
	  Collections.sort(result);
	  return result;
	}
	
	public static boolean deleteById(int id) {
		// True only when exactly one row was removed.
		int n = writableDb.delete("message", "_id = '" + id + "'" , null);
		return n==1;		
	}
	
	/**
	 * For a line that the chat screen built as it arrived or was sent, which holds no row id:
	 * deletes the chat's newest row with that text and direction.
	 */
	public static boolean deleteNewest(String name, String message, int issend) {
		// max(_id) picks the newest of the matches: if rows 5 and 9 both hold the text, row 9
		// goes. With no match the subquery is null, nothing is deleted and the result is false.
		int n = writableDb.delete("message", "_id = (select max(_id) from message where me = ? and name = ? and msg = ? and issend = ?)",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name), String.valueOf(message), String.valueOf(issend) });
		return n==1;
	}
	
	public static boolean deleteByName(String name) {
		int n = writableDb.delete("message", "me = ? and name = ?",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name) });
		// True when at least one row was deleted.
		return n>=1;
	}
		
	public static boolean insert(String name, String timestamp, String message, int issend){
		ContentValues cv = buildValues(name, timestamp, message, issend);
		long id = writableDb.insert("message", null, cv);
        return id != -1;        
	}
	
	public static boolean insertVoice(String name, String timestamp, String message, String voiceLength, int issend){
		ContentValues cv = buildVoiceValues(name, timestamp, message, voiceLength, issend);
		long id = writableDb.insert("message", null, cv);
        return id != -1;        
	}
	
	/**
	 * Same as buildVoiceValues minus voiceLength, which stays null in the stored row.
	 */
	private static ContentValues buildValues(String name, String timestamp, String message, int issend){
		ContentValues cv = new ContentValues();
		// me is read from accountInfo at call time, so the row goes to whichever account is signed
		// in when it is saved.
		cv.put("me", accountInfo.getUsername()); 
        cv.put("name", name); 
        
        cv.put("time", timestamp); 
        cv.put("msg", message);
        cv.put("issend", issend);
        return cv;
	}
	
	private static ContentValues buildVoiceValues(String name, String timestamp, String message, String voiceLength, int issend){
		ContentValues cv = new ContentValues();
		cv.put("me", accountInfo.getUsername()); 
        cv.put("name", name); 
        cv.put("time", timestamp); 
        cv.put("voiceLength", voiceLength);
        cv.put("msg", message);
        cv.put("issend", issend);
        return cv;
	}
	
}
