/*
 * Stores group room lines in room_message, keyed by account and room jid, with the sender's nick,
 * a time text, the body, a send flag and an optional voice length. RoomMessageStore creates an
 * instance, which sets the shared handles and the accountInfo that the static methods use.
 * getMessages returns a page of a room's history as MucChatMessage objects. The delete methods
 * remove one row, the newest match or a whole room.
 */
package com.zaltetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.ui.model.MucChatMessage;

import java.util.ArrayList;

public class RoomMessageDao extends BaseDao{
	/**
	 * Set by the constructor, so a RoomMessageDao must exist before any static call; RoomMessageStore
	 * creates one.
	 */
	private static AccountStore accountInfo;
	
	RoomMessageDao(Context context) {
		super(context);
		accountInfo = AccountStore.getInstance(context);
	}
		
	/*-------------------------- PUBLIC --------------------------*/
	
	public static ArrayList getMessages(String roomJid, int offset, int limit){
		ArrayList result = new ArrayList();
		String orderBy = "time desc";
		// LIMIT in "offset,count" form: offset 0 with limit 30 gives the room's 30 newest rows.
		String limitStr = offset + "," + limit;
		String[] columns = new String[] {
                 "_id", // 0-int
                 "mucjid", // 1-string
                 "nick", // 2-string
                 "time", // 3-string
                 "msg", // 4-string
                 "voiceLength", // 5-string
                 "issend", // 6-int
        };
		String selection = "me = ? and mucjid = ?";
		String[] selectionArgs = new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(roomJid) };
		// Unlike MessageDao.getMessages, the page is not re-sorted, so it comes back newest first
		// by the time text.
		Cursor cursor = readableDb.query("room_message", columns, selection, selectionArgs, null, null, orderBy, limitStr);
	    int numRows = cursor.getCount();
	    cursor.moveToFirst();
	    
	    for (int i = 0; i < numRows; ++i) {
	    	int id = cursor.getInt(0);
	    	String mucjid = cursor.getString(1);
	    	String nick = cursor.getString(2);
	    	String timestamp = cursor.getString(3); 
	    	String msg = cursor.getString(4);
	    	String voiceLength = cursor.getString(5);
	    	int issend = cursor.getInt(6);
	        
	    	MucChatMessage message = new MucChatMessage(id, mucjid, nick, timestamp, msg, voiceLength, issend);
	    	result.add(message);
	    	cursor.moveToNext();
	  }
	  cursor.close();
	  return result;
	}
	
	public static boolean deleteById(int id) {
		// True only when exactly one row was removed.
		int n = writableDb.delete("room_message", "_id = '" + id + "'" , null);
		return n==1;		
	}
	
	/**
	 * For a line that the room screen built as it arrived or was sent, which holds no row id:
	 * deletes the room's newest row with that text and direction.
	 */
	public static boolean deleteNewest(String mucjid, String message, int issend) {
		// max(_id) targets the most recent match: if rows 12 and 40 have the same text and
		// direction, row 40 is removed and row 12 stays. With no match the subquery is null,
		// nothing is deleted and the result is false.
		int n = writableDb.delete("room_message", "_id = (select max(_id) from room_message where me = ? and mucjid = ? and msg = ? and issend = ?)",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(mucjid), String.valueOf(message), String.valueOf(issend) });
		return n==1;
	}
	
	public static boolean deleteByRoom(String mucjid) {
		int n = writableDb.delete("room_message", "me = ? and mucjid = ?",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(mucjid) });
		// True when at least one row was deleted.
		return n>=1;
	}
		
	public static boolean insert(String mucjid, String nick, String timestamp, String message, int issend){
		// Plain lines leave voiceLength null; insertVoice fills it in.
		ContentValues cv = buildValues(mucjid, nick, timestamp, message, issend);
		long id = writableDb.insert("room_message", null, cv);
        return id != -1;        
	}
	
	public static boolean insertVoice(String mucjid, String nick, String timestamp, String message, String voiceLength, int issend){
		ContentValues cv = buildVoiceValues(mucjid, nick, timestamp, message, voiceLength, issend);
		long id = writableDb.insert("room_message", null, cv);
        return id != -1;        
	}
	
	private static ContentValues buildValues(String mucjid, String nick, String timestamp, String message, int issend){
		ContentValues cv = new ContentValues();
		// me comes from the account at call time, so each row belongs to whoever is signed in when
		// it is saved.
		cv.put("me", accountInfo.getUsername()); 
        cv.put("mucjid", mucjid); 
        cv.put("nick", nick);
        cv.put("time", timestamp); 
        cv.put("msg", message);
        cv.put("issend", issend);
        return cv;
	}
	
	private static ContentValues buildVoiceValues(String mucjid, String nick, String timestamp, String message, String voiceLength, int issend){
		ContentValues cv = new ContentValues();
		cv.put("me", accountInfo.getUsername()); 
        cv.put("mucjid", mucjid); 
        cv.put("nick", nick);
        cv.put("time", timestamp); 
        cv.put("msg", message);
        cv.put("voiceLength", voiceLength);
        cv.put("issend", issend);
        return cv;
	}
	
}
