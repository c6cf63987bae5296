/*
 * Creates and opens the zaltetro.db file at schema version 1 through SQLiteOpenHelper, which calls
 * onCreate when the file does not yet exist. BaseDao keeps the read and write handles that this
 * helper returns.
 */
package com.zaltetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	static private final String tag = DatabaseHelper.class.getSimpleName();
	
	DatabaseHelper(Context context) {
		super(context, "zaltetro.db", null, 1);
		Log.d(tag, "DatabaseOpenHelper.construct");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(tag, "DatabaseOpenHelper.onCreate");
		// conversation, waiting and history share the same summary columns; waiting and history
		// add chatting, which WaitingDao filters on and sets.
		db.execSQL("CREATE TABLE conversation (_id INTEGER PRIMARY KEY AUTOINCREMENT, count INTEGER, me TEXT,name TEXT, nickname TEXT,resource TEXT,time TEXT,type TEXT,msg TEXT)");
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT,name TEXT, time TEXT, msg TEXT, voiceLength TEXT, issend INTEGER )");
		db.execSQL("CREATE TABLE roster (_id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT,jid TEXT, nick TEXT, time TEXT, relation INTEGER )");
		db.execSQL("CREATE TABLE room_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT, mucjid TEXT, nick TEXT, time TEXT,msg TEXT, voiceLength TEXT, issend INTEGER )");
		db.execSQL("Create TABLE waiting (_id INTEGER PRIMARY KEY AUTOINCREMENT, count INTEGER, me TEXT,name TEXT, nickname TEXT,resource TEXT,time TEXT,type TEXT,msg TEXT,chatting INTEGER)");
		db.execSQL("Create TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, count INTEGER, me TEXT,name TEXT, nickname TEXT,resource TEXT,time TEXT,type TEXT,msg TEXT,chatting INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(tag, "DatabaseOpenHelper.onUpgrade");
	}
}
