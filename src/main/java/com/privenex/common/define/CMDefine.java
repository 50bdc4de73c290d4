package com.privenex.common.define;

import android.net.Uri;
import android.os.Environment;

/**
 * Fixed definitions shared by the whole app: the working folders on storage and the MIME facts of
 * one file.
 */
public class CMDefine
{
	public static class OfficeDefaultPath
	{
		public static final String	SDROOT_PATH			= Environment.getExternalStorageDirectory().getAbsolutePath();
		// Working folder of the app; it ends with "/" because callers append names to it.
		public static final String	OFFICE_ROOT_PATH	= SDROOT_PATH + "/.office/";
		public static final String	TEMP_PATH			= OFFICE_ROOT_PATH + "polarisTemp";
		public static final String	PRINT_PATH			= OFFICE_ROOT_PATH + "print";
		public static final String	BOOKMARK_PATH		= OFFICE_ROOT_PATH + "bookmark";
	}

	/**
	 * What Utils.getMimeInfo finds for a file. mediaType: 0 none, 1 image, 2 audio, 3 video,
	 * 4 document; id is the media store row of the file, mediaUri its media store table.
	 */
	public static class MimeInfo
	{
		public long		id			= -1;
		public int		mediaType	= 0;
		public String	mimeType	= null;
		public Uri		mediaUri	= null;
		public Uri		contentUri	= null;
		public Uri		fileUri		= null;
	}
}
