/*
 * Keeps the contact list in the roster table, per account; each row holds a jid, a nick, an insert
 * time and a relation code. RosterManager builds an instance to set the shared handles and
 * accountInfo. It checks contains before insert and reads the list back with getAll.
 */
package com.zaltetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.ui.model.RosterEntry;

import java.util.ArrayList;

public class RosterDao extends BaseDao{
	private static AccountStore accountInfo;
	
	RosterDao(Context context) {
		super(context);
		accountInfo = AccountStore.getInstance(context);
	}
	
	private static ContentValues buildValues(String jid, String nick, String time, int relation){
		ContentValues cv = new ContentValues();
		// me comes from the account signed in at call time.
		cv.put("me", accountInfo.getUsername()); 
        cv.put("jid", jid); 
        cv.put("nick", nick);
        cv.put("time", time); 
        cv.put("relation", relation); 
        return cv;
	}
		
	public static boolean deleteAll() {
		// Removes only the current account's roster rows; other accounts' rows are untouched.
		int n = writableDb.delete("roster", "me = ?", new String[] { String.valueOf(accountInfo.getUsername()) });
		return n != -1;		
	}
	
	public static boolean contains(String jid){
		Cursor cursor = writableDb.query("roster", new String[] { "jid" }, "me = ? and jid = ?",
				new String[] { String.valueOf(accountInfo.getUsername()), String.valueOf(jid) }, null, null, null);
		// Any matching row counts, so a jid stored twice still reads as present.
		boolean exists = cursor.getCount() >= 1;
		cursor.close();
		return exists;
	}
	
	public static boolean insert(String jid, String nick, String time, int relation) {
		ContentValues cv = buildValues(jid, nick, time, relation);
		long id = writableDb.insert("roster", null, cv);
        return id != -1;	
	}
	
	public static ArrayList getAll() {
		ArrayList result = new ArrayList();
		String[] columns = new String[] {
                 "jid", // 0-string
                 "nick", // 1-string
                 "relation", // 2-int
        };	
		String selection = "me = ?";
		String[] selectionArgs = new String[] { String.valueOf(accountInfo.getUsername()) };
		// Sorted on the nick text in descending order, using SQLite's default text comparison.
		String orderBy = "nick desc";
		Cursor cursor = readableDb.query("roster", columns, selection, selectionArgs, null, null, orderBy);
		int numRows = cursor.getCount();
	    cursor.moveToFirst();
	    
	    for (int i = 0; i < numRows; ++i) {
	    	// Only jid, nick and relation are read; the stored time is not carried into
	    	// RosterEntry.
	    	String jid = cursor.getString(0);
	    	String nick = cursor.getString(1);
	    	int relation = cursor.getInt(2);
	    	
	    	RosterEntry entry = new RosterEntry(jid, nick, relation);
	    	result.add(entry);
	    	cursor.moveToNext();
	  }
	  cursor.close();
		return result;
	}
}
