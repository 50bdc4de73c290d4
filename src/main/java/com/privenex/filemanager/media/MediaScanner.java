package com.privenex.filemanager.media;

import java.util.ArrayList;

import android.content.ContentUris;
import android.media.MediaScannerConnection;

import com.privenex.filemanager.file.FileBaseActivity;

/**
 * Brings the media store up to date with a batch of file changes: the rows of moved and deleted files go, the
 * new and moved files are handed to the platform's media scanner. The activity's onPostScan follows.
 */
public class MediaScanner
{
	private FileBaseActivity	m_oActivity;

	public MediaScanner( FileBaseActivity oActivity )
	{
		m_oActivity = oActivity;
	}

	public void scanFile( ArrayList<MediaItem> oList )
	{
		ArrayList<String> oPaths = new ArrayList<String>();
		ArrayList<String> oTypes = new ArrayList<String>();
		for( MediaItem oItem : oList )
		{
			if( ( oItem.dbAction == 2 || oItem.dbAction == 3 ) && oItem.mediaUri != null && oItem.contentId >= 0 )
				m_oActivity.getContentResolver().delete( ContentUris.withAppendedId( oItem.mediaUri, oItem.contentId ), null, null );
			if( oItem.dbAction != 2 && oItem.targetPath != null && oItem.targetPath.length() != 0 )
			{
				oPaths.add( oItem.targetPath );
				oTypes.add( oItem.mimeType );
			}
		}
		if( !oPaths.isEmpty() )
			MediaScannerConnection.scanFile( m_oActivity, oPaths.toArray( new String[0] ), oTypes.toArray( new String[0] ), null );
		m_oActivity.onPostScan();
	}
}
