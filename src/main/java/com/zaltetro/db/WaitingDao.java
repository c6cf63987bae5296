/*
 * Handles the waiting table, where each row carries a chatting flag. getWaitingList lists rows
 * still at chatting 0 as ChatItem objects, one per name. markChatting rewrites a name's rows with
 * chatting 1, which drops them from that list. WaitingManager creates an instance first, so the
 * shared handles and accountInfo are set.
 */
package com.zaltetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.model.ChatItem;

import java.util.ArrayList;

public class WaitingDao extends BaseDao{
	private static AccountStore accountInfo;
	
	WaitingDao(Context context) {
		super(context);
		accountInfo = AccountStore.getInstance(context);
	}
	
	/**
	 * Writes no resource column, so an update made with these values leaves resource as it was.
	 */
	private static ContentValues buildValues(String name, String nickname, String timestamp, String message, String type, int count, int chatting){
		ContentValues cv = new ContentValues();
		cv.put("me", accountInfo.getUsername()); 
        cv.put("name", name); 
        cv.put("nickname", nickname);
        cv.put("time", timestamp); 
        cv.put("msg", message);
        cv.put("type", type);
        cv.put("count", count);
        cv.put("chatting", chatting);
        return cv;
	}
		
	/*-------------------------- PUBLIC --------------------------*/
	
	public static ArrayList getWaitingList(){		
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
		String selection = "me = ? and chatting = " + 0;
		String[] selectionArgs = new String[] { String.valueOf(accountInfo.getUsername()) };
		String orderBy = "time desc";
		// Grouped by name so each name shows once, sorted on the time text newest first.
		Cursor cursor = readableDb.query(true, "waiting", columns, selection, selectionArgs, "name", null, orderBy, null);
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
	
	public static boolean markChatting(String name, String resource) {
		// Keeps msg from the first row for this account and name; the rest of the row is replaced.
		Cursor cursor = readableDb.query("waiting", new String[] { "msg" }, "me = ? and name = ?",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name) }, null, null, null);
		cursor.moveToFirst();
		String message = cursor.getString(cursor.getColumnIndex("msg"));
		String time = ChatUtils.currentDateTime();
		String type = "visitor";
		// The resource argument goes into the nickname column. type becomes visitor, count 1 and
		// chatting 1, and the time comes from ChatUtils rather than TimeUtil.
		ContentValues cv = buildValues(name, resource, time, message, type, 1, 1);
        long n = writableDb.update("waiting", cv, "me = ? and name = ?",
        		new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(name) });
        cursor.close();
        // True when at least one row was updated; every row for the name gets these values.
        return n > 0;		
	}
}
