/*
 * Creates the local SQLite database, named after PathConstants.packageNameUnderscore at schema
 * version 1, with softVersion, softResource and userInfo tables.
 */
package com.norronix.asima.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norronix.asima.util.DebugLog;
import com.norronix.asima.util.PathConstants;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * SoftDatabase reads rows by column position, so this column order must stay in step with
	 * querySoftVersion's indexes 0 to 11.
	 */
	private final String createSoftVersionSql = 
		"CREATE TABLE IF NOT EXISTS softVersion (softId INTEGER PRIMARY KEY," +
		"softPackage TEXT NOT NULL," +
		"softVersionName TEXT," +
		"softVersionCode INTEGER NOT NULL DEFAULT 0," +
		"softLevel INTEGER NOT NULL DEFAULT 0," +
		"softUpdateTime TEXT NOT NULL," +
		"softUpdateExplain TEXT," +
		"softAppPath TEXT," +
		"softAppName TEXT," +
		"softType TEXT NOT NULL DEFAULT 'android' ," +
		"sendVersion INTEGER NOT NULL DEFAULT 0 ," +
		"guideVersion INTEGER NOT NULL DEFAULT 0)";
	
	/**
	 * Column order matches querySoftResource's indexes 0 to 6.
	 */
	private final String createSoftResourceSql = 
		"CREATE TABLE IF NOT EXISTS softResource (resId INTEGER PRIMARY KEY," +
		"resName TEXT NOT NULL," +
		"resExplain INTEGER NOT NULL DEFAULT 0," +
		"resSoftCode INTEGER  NOT NULL DEFAULT 0," +
		"resFileName TEXT NOT NULL ," +
		"resType TEXT NOT NULL DEFAULT 'android' ," +
		"resUpdateTime TEXT NOT NULL)";
	
	private final String createUserInfoSql = 
			"CREATE TABLE IF NOT EXISTS userInfo (uId TEXT PRIMARY KEY," +
			"citycode TEXT," +
			"loginToken TEXT," +
			"mobileNum TEXT," +
			"passWd TEXT," +
			"idNum TEXT," +
			"cardNum TEXT," +
			"sex INTEGER NOT NULL DEFAULT 0," +
			"name TEXT)";
	public DatabaseHelper(Context context) {
		super(context, PathConstants.packageNameUnderscore, null, 1);
		
		DebugLog.logMessage("DatabaseHelper end");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first made, so edits to these statements do not
		// reach existing installs while the version stays 1.
		db.execSQL(createSoftVersionSql);
		db.execSQL(createSoftResourceSql);
		db.execSQL(createUserInfoSql);
		DebugLog.logMessage("table create end");
	}

	/**
	 * Called only when the version passed to the constructor rises above the stored one.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
