package com.privenex.filemanager;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/**
 * Keeps the platform's file database (which MTP shows to a connected computer) in step with folders made and
 * items deleted by the file manager. Used between createDataBaseInstance and releaseDataBaseInstance.
 */
public class MTPSyncManager
{
	private static Context	s_oContext	= null;

	public static synchronized void createDataBaseInstance( Context context )
	{
		s_oContext = context.getApplicationContext();
	}

	public static synchronized void releaseDataBaseInstance()
	{
		s_oContext = null;
	}

	public static synchronized void updateFolderCreated( String strPath )
	{
		if( s_oContext != null )
			MediaScannerConnection.scanFile( s_oContext, new String[] { strPath }, null, null );
	}

	/** Drops the rows of the item and, for a folder, of everything below it. */
	public static synchronized void updateItemDeleted( String strPath )
	{
		if( s_oContext == null )
			return;
		ContentResolver oResolver = s_oContext.getContentResolver();
		oResolver.delete( MediaStore.Files.getContentUri( "external" ), MediaStore.Files.FileColumns.DATA + " = ? OR " +
				MediaStore.Files.FileColumns.DATA + " LIKE ? ESCAPE '\\'", new String[] { strPath,
				strPath.replace( "\\", "\\\\" ).replace( "%", "\\%" ).replace( "_", "\\_" ) + "/%" } );
	}
}
