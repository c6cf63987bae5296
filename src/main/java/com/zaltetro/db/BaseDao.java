/*
 * Holds one pair of SQLite handles that every DAO subclass shares: the first subclass constructed
 * opens them through DatabaseHelper, and later constructions reuse them.
 */
package com.zaltetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {
	
	protected static SQLiteDatabase writableDb;
	protected static SQLiteDatabase readableDb;
	
	BaseDao(Context context){
		if(writableDb==null)
		{
			DatabaseHelper openHelper = new DatabaseHelper(context);
			writableDb = openHelper.getWritableDatabase();
			readableDb = openHelper.getReadableDatabase();
		}
	}
}
