/*
 * Gives the app one shared handle to the local SQLite database for saving and reading version
 * rows, their per-version flags and the single stored resource row. getInstance opens the database
 * lazily into a static field and close discards it, so callers must go through getInstance before
 * use, and a getInstance after close reopens it. Exceptions raised inside each method's try block
 * are logged and turned into false or null.
 */
package com.norronix.asima.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norronix.asima.AsimaApplication;
import com.norronix.asima.dto.SoftResourceDO;
import com.norronix.asima.dto.SoftVersionDO;
import com.norronix.asima.util.DebugLog;

public class SoftDatabase {
	private static SoftDatabase instance = new SoftDatabase();
	
	/**
	 * Static so close can reset it; null means not yet opened, closed, or failed to open.
	 */
	private static SQLiteDatabase database = null;
	
	private SoftDatabase(){}
	
	public static SoftDatabase getInstance(){
		if(database == null){
			try{
				database = new DatabaseHelper(AsimaApplication.getInstance())
						.getWritableDatabase();
			}catch(SQLException ex){
				// On failure the field stays null; queries then fail inside their try blocks and
				// return null, and the next getInstance tries to open again.
				DebugLog.logException(ex);
			}
		}
		return instance;
	}
	
	public boolean deleteSoftVersion(int currentVersionCode){
		boolean result = true;
		try{
			// Removes every version row except the current one.
			int execCount = database.delete("softVersion", "softVersionCode!=?", new String[]{String.valueOf(currentVersionCode)});
			
			// delete returns a count of zero or more, so the result is false only when an
			// exception was thrown.
			result = execCount>-1;
		}catch(Exception ex){
			result = false;
			DebugLog.logException(ex);
		}
		return result;
	}
	
	public boolean updateSoftVersionFlags(int softVersionCode,int sendVersion,int guideVersion){
		boolean result = true;
		try{
			ContentValues values = new ContentValues();
			// Non-positive values leave their column untouched; for example, (5, 0, 1) sets only
			// guideVersion to 1 on rows with version code 5.
			if(sendVersion>0){
				values.put("sendVersion", sendVersion);
			}
			if(guideVersion>0){
				values.put("guideVersion", guideVersion);
			}
			int execCount = database.update("softVersion", values, "softVersionCode=?", new String[]{String.valueOf(softVersionCode)});
			
			// Matching no row returns 0 and still counts as success.
			result = execCount>-1;
		}
		catch(Exception ex){
			result = false;
			DebugLog.logException(ex);
		}
		return result;
	}
	
	public boolean saveSoftResource(SoftResourceDO softResource){
		boolean result = false;
		
		try{
			// Delete and insert share one transaction, so the table ends with exactly the new row
			// or keeps the old one.
			database.beginTransaction();
			//清空表						
			database.delete("softResource", null, null);												
						
			ContentValues contentValues = new ContentValues();
			contentValues.put("resId", softResource.getId());
			contentValues.put("resName", softResource.getName());
			contentValues.put("resExplain", softResource.getExplain());
			contentValues.put("resSoftCode", softResource.getSoftCode());
			contentValues.put("resFileName", softResource.getFileName());
			contentValues.put("resType", softResource.getType());
			contentValues.put("resUpdateTime", softResource.getUpdateTime());
			
			long id = database.insert("softResource", null, contentValues);
			// insert reports failure as -1 without throwing; the transaction then rolls back and
			// the old row stays.
			result = id>-1;
			
			if(result){
				database.setTransactionSuccessful();
			}
		}catch(Exception ex){
			// An exception here also skips setTransactionSuccessful, so endTransaction rolls back.
			DebugLog.logException(ex);
		}finally{
			database.endTransaction();
		}
		
		return result;
	}
	
	public boolean insertSoftVersion(SoftVersionDO softVersion){
		boolean result = false;
		try{
			ContentValues contentValues = new ContentValues();
			contentValues.put("softId", softVersion.getId());
			contentValues.put("softPackage", softVersion.getSoftPackage());
			contentValues.put("softVersionName", softVersion.getVersionName());
			contentValues.put("softVersionCode", softVersion.getVersionCode());
			contentValues.put("softLevel", softVersion.getLevel());
			contentValues.put("softUpdateTime", softVersion.getUpdateTime());
			contentValues.put("softUpdateExplain", softVersion.getUpdateExplain());
			contentValues.put("softAppPath", softVersion.getAppPath());
			contentValues.put("softAppName", softVersion.getAppName());
			contentValues.put("softType", softVersion.getType());
			// Flags start at 0, so the guide is due for a newly inserted version.
			contentValues.put("sendVersion", 0);
			contentValues.put("guideVersion", 0);
			
			long id = database.insert("softVersion", null, contentValues);
			
			// insert returns -1 without throwing, for example when softId already exists as a
			// primary key.
			result = id>-1;
		}catch(Exception ex){
			DebugLog.logException(ex);
		}
		return result;
	}
	
	public SoftVersionDO querySoftVersion(int versionCode){
		SoftVersionDO result = null;
		Cursor cursor = null;
		try{
			cursor = database.query("softVersion",
					 null,
					 "softVersionCode=?",
					 new String[]{String.valueOf(versionCode)}, 
					 null, 
					 null, 
					 null);
			
			// Only the first matching row is read; indexes follow the column order in
			// DatabaseHelper.
			if(cursor != null && cursor.moveToFirst()){
				result = new SoftVersionDO();
				
				result.setId(cursor.getInt(0));
				result.setSoftPackage(cursor.getString(1));
				result.setVersionName(cursor.getString(2));
				result.setVersionCode(cursor.getInt(3));
				result.setLevel(cursor.getInt(4));
				result.setUpdateTime(cursor.getString(5));
				result.setUpdateExplain(cursor.getString(6));
				result.setAppPath(cursor.getString(7));
				result.setAppName(cursor.getString(8));
				result.setType(cursor.getString(9));
				result.setSendVersion(cursor.getInt(10));
				result.setGuideVersion(cursor.getInt(11));
			}
		}catch(Exception ex){
			DebugLog.logException(ex);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return result;
	}
	
	public void close(){
		DebugLog.logMessage("close database");
		
		if(database != null && database.isOpen()){
			database.close();
		}
		// Reset even if already closed, so getInstance reopens on next use.
		database = null;
	}
	
	public SoftResourceDO querySoftResource(){
		SoftResourceDO result = null;
		Cursor cursor = null;
		try{
			cursor = database.query("softResource",
					null,
					null,
					null,
					null,
					null,
					null);
			// saveSoftResource leaves one row, so the first row is the stored resource.
			if(cursor != null && cursor.moveToFirst()){
				result = new SoftResourceDO();
				result.setId(cursor.getInt(0));
				result.setName(cursor.getString(1));
				result.setExplain(cursor.getString(2));
				result.setSoftCode(cursor.getInt(3));
				result.setFileName(cursor.getString(4));
				result.setType(cursor.getString(5));
				result.setUpdateTime(cursor.getString(6));
			}			
		}catch(Exception ex){
			DebugLog.logException(ex);
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return result;
	}
}
