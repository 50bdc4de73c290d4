package com.privenex.filemanager.media;

import android.net.Uri;

/**
 * A file change the media store is told of: dbAction 1 created (copy, extract), 2 deleted, 3 moved or renamed,
 * from sourcePath to targetPath. mediaType 1 image, 2 audio, 3 video, 4 document.
 */
public class MediaItem
{
	public String	sourcePath;
	public String	targetPath	= "";
	public int		dbAction	= 0;
	public long		contentId	= -1;
	public int		mediaType	= 0;
	public Uri		mediaUri	= null;
	public String	mimeType	= null;

	public MediaItem( String strSourcePath )
	{
		sourcePath = strSourcePath;
	}
}
