/*
 * A lazily created singleton owns one SQLiteOpenHelper, and every public method goes through
 * getDB, which builds the helper from the application context on first use. Inserts replace the
 * earlier row of the same file and then trim the table to the newest 255 rows. readFiles returns
 * rows newest date_accessed first, with _id breaking ties, the same order the trim keeps. updateDB
 * and getRecentFiles read every row into a list first and only then check the files on disk.
 */
package com.privenex.filemanager.database.recent;

import java.io.File;
import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.filemanager.file.FileListItem;

/**
 * The recent-file store: one row per opened file (folder, name, size, dates), the last opened first.
 */
public class RecentFileManager
{
	static final String	RECENT_FILE_DB_NAME		= "recentfile.db";
	static final String	RECENT_FILE_TABLE_NAME	= "recent_files";
	private static final int	MAX_KEEPING_FILE_COUNT	= 255;

	/**
	 * Double-checked locking: volatile makes a fully built instance visible to threads that skip
	 * the lock.
	 */
	private static volatile RecentFileManager	mRecentFileManager	= null;
	private RecentFileDBHelper	mRecentFileDBHelper	= null;

	public static RecentFileManager getInstance()
	{
		if( mRecentFileManager == null )
		{
			synchronized( RecentFileManager.class )
			{
				if( mRecentFileManager == null )
					mRecentFileManager = new RecentFileManager();
			}
		}
		return mRecentFileManager;
	}

	synchronized SQLiteDatabase getDB( Context aCtx )
	{
		// The helper is made once and later contexts are ignored; getWritableDatabase runs
		// onCreate the first time the file is opened.
		if( mRecentFileDBHelper == null )
			mRecentFileDBHelper = new RecentFileDBHelper( aCtx.getApplicationContext() );
		return mRecentFileDBHelper.getWritableDatabase();
	}

	/** Records a file as opened now: an earlier row of the same file gives way to the new one. */
	public void InsertFileInfoToDB( Context aCtx, String aAbsPath )
	{
		File oFile = new File( aAbsPath );
		// Only existing regular files are recorded; folders and missing paths are ignored.
		if( !oFile.isFile() )
			return;
		SQLiteDatabase oDB = getDB( aCtx );
		// Rows are keyed by parent folder and name, so removing the old row keeps one row per
		// file.
		oDB.delete( RECENT_FILE_TABLE_NAME, "path = ? AND name = ?", new String[] { oFile.getParent(), oFile.getName() } );
		ContentValues oValues = new ContentValues();
		oValues.put( "name", oFile.getName() );
		oValues.put( "path", oFile.getParent() );
		oValues.put( "size", oFile.length() );
		oValues.put( "date_modified", oFile.lastModified() );
		oValues.put( "date_accessed", System.currentTimeMillis() );
		oDB.insert( RECENT_FILE_TABLE_NAME, null, oValues );
		// Keeps the 255 rows with the latest date_accessed, with _id breaking ties within the same
		// millisecond; once a 256th row is inserted, the oldest is dropped.
		oDB.execSQL( "DELETE FROM " + RECENT_FILE_TABLE_NAME + " WHERE _id NOT IN (SELECT _id FROM " + RECENT_FILE_TABLE_NAME +
				" ORDER BY date_accessed DESC, _id DESC LIMIT ?)", new Object[] { MAX_KEEPING_FILE_COUNT } );
	}

	public void deleteFile( Context aCtx, String aAbsPath )
	{
		File oFile = new File( aAbsPath );
		// There is no existence check, so the row of a file that is already gone can still be
		// removed.
		getDB( aCtx ).delete( RECENT_FILE_TABLE_NAME, "path = ? AND name = ?", new String[] { oFile.getParent(), oFile.getName() } );
	}

	public void deleteAll( Context aCtx )
	{
		getDB( aCtx ).delete( RECENT_FILE_TABLE_NAME, null, null );
	}

	public boolean isEmpty( Context aCtx )
	{
		Cursor oCursor = getDB( aCtx ).rawQuery( "SELECT COUNT(*) FROM " + RECENT_FILE_TABLE_NAME, null );
		try
		{
			// A cursor without a row also reads as empty.
			return !oCursor.moveToFirst() || oCursor.getInt( 0 ) == 0;
		}
		finally
		{
			oCursor.close();
		}
	}

	/** Drops the rows whose file is gone and takes the size and date of the files that changed. */
	public void updateDB( Context aCtx )
	{
		SQLiteDatabase oDB = getDB( aCtx );
		// The rows are read in full before any change, so deletes and updates don't run against an
		// open cursor.
		for( FileListItem oItem : readFiles( oDB ) )
		{
			File oFile = new File( oItem.getAbsolutePath() );
			String[] arrArgs = new String[] { String.valueOf( oItem.recentPkey ) };
			// A path that is now a folder, or is missing, loses its row.
			if( !oFile.isFile() )
			{
				oDB.delete( RECENT_FILE_TABLE_NAME, "_id = ?", arrArgs );
			}
			else if( oFile.lastModified() != oItem.updateTime || oFile.length() != oItem.size )
			{
				ContentValues oValues = new ContentValues();
				oValues.put( "size", oFile.length() );
				oValues.put( "date_modified", oFile.lastModified() );
				oDB.update( RECENT_FILE_TABLE_NAME, oValues, "_id = ?", arrArgs );
			}
		}
	}

	/** The recent files that still exist, the last opened first. */
	public ArrayList<FileListItem> getRecentFiles( Context aCtx )
	{
		ArrayList<FileListItem> oList = new ArrayList<FileListItem>();
		for( FileListItem oItem : readFiles( getDB( aCtx ) ) )
			if( new File( oItem.getAbsolutePath() ).exists() )
				oList.add( oItem );
		return oList;
	}

	private ArrayList<FileListItem> readFiles( SQLiteDatabase oDB )
	{
		ArrayList<FileListItem> oList = new ArrayList<FileListItem>();
		Cursor oCursor = oDB.rawQuery( "SELECT _id, name, path, size, date_modified, date_accessed FROM " + RECENT_FILE_TABLE_NAME +
				" ORDER BY date_accessed DESC, _id DESC", null );
		try
		{
			while( oCursor.moveToNext() )
			{
				FileListItem oItem = new FileListItem();
				oItem.isFolder = false;
				// recentPkey carries the row's _id, which updateDB uses to address the row.
				oItem.recentPkey = oCursor.getInt( 0 );
				oItem.setName( oCursor.getString( 1 ) );
				oItem.path = oCursor.getString( 2 );
				oItem.size = oCursor.getLong( 3 );
				oItem.updateTime = oCursor.getLong( 4 );
				oItem.accessTime = oCursor.getLong( 5 );
				oList.add( oItem );
			}
		}
		finally
		{
			oCursor.close();
		}
		return oList;
	}

	private static class RecentFileDBHelper extends SQLiteOpenHelper
	{
		RecentFileDBHelper( Context aCtx )
		{
			super( aCtx, RECENT_FILE_DB_NAME, null, 1 );
		}

		@Override
		public void onCreate( SQLiteDatabase db )
		{
			// AUTOINCREMENT keeps _id values rising and never reused, so a higher _id is a later
			// insert and can break date ties.
			db.execSQL( "CREATE TABLE " + RECENT_FILE_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT, " +
					"size INTEGER, date_modified INTEGER, date_accessed INTEGER)" );
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{
		}
	}
}
