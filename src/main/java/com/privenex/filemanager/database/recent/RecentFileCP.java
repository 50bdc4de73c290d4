package com.privenex.filemanager.database.recent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Gives other apps the recent-file list (read only): rows of _id, name, path, size, date_modified and
 * date_accessed, the last opened first. A row is opened by a VIEW intent on its file: URI to RecentFileActivity.
 */
public class RecentFileCP extends ContentProvider
{
	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
	{
		return RecentFileManager.getInstance().getDB( getContext() ).query( RecentFileManager.RECENT_FILE_TABLE_NAME, projection,
				selection, selectionArgs, null, null, sortOrder == null ? "date_accessed DESC, _id DESC" : sortOrder );
	}

	@Override
	public String getType( Uri uri )
	{
		return null;
	}

	@Override
	public Uri insert( Uri uri, ContentValues values )
	{
		return null;
	}

	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs )
	{
		return 0;
	}

	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
	{
		return 0;
	}

	/** The absolute path in a file: URI string ("file:///sdcard/a%20b.doc" gives "/sdcard/a b.doc"); a plain path is kept. */
	public static String getFileAbsPathFromScheme( String strUri )
	{
		if( strUri == null )
			return null;
		if( strUri.startsWith( "file:" ) )
			return Uri.parse( strUri ).getPath();
		return strUri;
	}
}
