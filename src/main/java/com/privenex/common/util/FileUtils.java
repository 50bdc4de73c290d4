package com.privenex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;

import com.privenex.common.define.CMDefine;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.common.util.text.CharsetMatch;
import com.privenex.polarisoffice4.R;

/**
 * File and storage helpers: names and extensions, document types, MIME types, folders, free space.
 */
public class FileUtils
{
	/** Extensions of each content type (1 doc, 2 ppt, 3 xls, 4 docx, 5 pptx, 6 xlsx, 7 pdf, 8 txt); the first is the one a new file gets. */
	private static final String[][]	TYPE_EXTS	= { {}, { "doc" }, { "ppt", "pps" }, { "xls" }, { "docx" }, { "pptx", "ppsx" }, { "xlsx" }, { "pdf" }, { "txt" } };

	private static final String[][]	MIME_TYPES	= {
		{ "doc", "application/msword" }, { "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
		{ "xls", "application/vnd.ms-excel" }, { "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
		{ "ppt", "application/vnd.ms-powerpoint" }, { "pps", "application/vnd.ms-powerpoint" },
		{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
		{ "ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow" },
		{ "pdf", "application/pdf" }, { "txt", "text/plain" }, { "zip", "application/zip" },
		{ "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" }, { "png", "image/png" }, { "gif", "image/gif" }, { "bmp", "image/bmp" },
		{ "mp3", "audio/mpeg" }, { "mp4", "video/mp4" } };

	/** Storage roots besides the internal one (external SD cards). */
	public static ArrayList<String>	m_oStorageList	= new ArrayList<String>();

	public static void initStorageList( Context context )
	{
		m_oStorageList.clear();
	}

	public static boolean isSdcard()
	{
		return Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() );
	}

	public static String getFileName( String path )
	{
		return path == null ? null : path.substring( path.lastIndexOf( '/' ) + 1 );
	}

	public static String getFileNameWithoutExt( String path )
	{
		String strName = getFileName( path );
		int nDot = strName.lastIndexOf( '.' );
		return nDot > 0 ? strName.substring( 0, nDot ) : strName;
	}

	/** Extension a file of the content type gets ("docx", or ".docx" with bDot), null for an unknown type. */
	public static String getFileExtension( int type, boolean bDot )
	{
		if( type <= 0 || type >= TYPE_EXTS.length )
			return null;
		return ( bDot ? "." : "" ) + TYPE_EXTS[type][0];
	}

	/** Content type of a file name from its extension, 0 when unknown. */
	public static int getTypeByFileName( String name )
	{
		int nDot = name == null ? -1 : name.lastIndexOf( '.' );
		if( nDot < 0 )
			return 0;
		String strExt = name.substring( nDot + 1 );
		for( int i = 1; i < TYPE_EXTS.length; i++ )
			for( String strTypeExt : TYPE_EXTS[i] )
				if( strTypeExt.equalsIgnoreCase( strExt ) )
					return i;
		return 0;
	}

	/** Document groups: 1 word, 2 slides, 3 sheet (old and new formats), 7 pdf, 8 text, 11 any of these. */
	public static boolean isDocumentType( int group, String ext )
	{
		int nType = getTypeByFileName( "." + ext );
		switch( group )
		{
		case 1:		return nType == 1 || nType == 4;
		case 2:		return nType == 2 || nType == 5;
		case 3:		return nType == 3 || nType == 6;
		case 7:		return nType == 7;
		case 8:		return nType == 8;
		case 11:	return nType != 0;
		}
		return false;
	}

	/** Media store selection on the file path for a document group, null for an unknown group. */
	public static String getTypeSelection( int group )
	{
		StringBuilder oWhere = new StringBuilder();
		for( int i = 1; i < TYPE_EXTS.length; i++ )
			for( String strExt : TYPE_EXTS[i] )
				if( isDocumentType( group, strExt ) )
					oWhere.append( oWhere.length() == 0 ? "" : " OR " ).append( "_data LIKE '%." ).append( strExt ).append( "'" );
		return oWhere.length() == 0 ? null : oWhere.toString();
	}

	public static String getMimeTypeFromExtension( String ext )
	{
		for( String[] arrMime : MIME_TYPES )
			if( arrMime[0].equals( ext ) )
				return arrMime[1];
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension( ext );
	}

	/** Makes a folder (absolute, or relative to the app's files folder) and returns its path, null on failure. */
	public static String makeDirectory( String path, boolean bAbsolute, Context context )
	{
		if( path == null || path.length() == 0 )
			return null;
		File oDir = bAbsolute ? new File( path ) : new File( context.getFilesDir(), path );
		return oDir.isDirectory() || oDir.mkdirs() ? oDir.getAbsolutePath() : null;
	}

	/** The custom folder, else the named folder of the app, else the default folder: the first that can be made, ending in '/' (callers append file names). */
	public static String createCustomPath( String customPath, String name, String defaultPath, Context context )
	{
		String strPath = makeDirectory( customPath, true, context );
		if( strPath == null )
			strPath = makeDirectory( name, false, context );
		if( strPath == null )
			strPath = makeDirectory( defaultPath, true, context );
		return strPath == null ? null : addPathDelemeter( strPath );
	}

	public static String addPathDelemeter( String path )
	{
		return path.endsWith( "/" ) ? path : path + "/";
	}

	/** True when the folder of the path exists. */
	public static boolean isDirectory( String path )
	{
		File oFile = new File( path );
		return oFile.isDirectory() || ( oFile.getParentFile() != null && oFile.getParentFile().isDirectory() );
	}

	/** A document may be saved in place: its folder is writable and is not the app's temp or private folder. */
	public static boolean isSavableDirectory( Context context, String path )
	{
		if( path == null )
			return false;
		File oDir = new File( path ).getAbsoluteFile().getParentFile();
		if( oDir == null || !oDir.isDirectory() || !oDir.canWrite() )
			return false;
		String strDir = oDir.getAbsolutePath() + "/";
		return !strDir.startsWith( addPathDelemeter( CMDefine.OfficeDefaultPath.TEMP_PATH ) )
				&& !strDir.startsWith( context.getApplicationInfo().dataDir + "/" );
	}

	public static boolean hasChildDirectory( File dir, boolean bShowHidden )
	{
		File[] arrFiles = dir.listFiles();
		if( arrFiles != null )
			for( File oFile : arrFiles )
				if( oFile.isDirectory() && ( bShowHidden || !oFile.isHidden() ) )
					return true;
		return false;
	}

	/** Names of the files (not folders) in a folder, sorted. */
	public static ArrayList<String> getArrayChildFileName( String folder )
	{
		ArrayList<String> oNames = new ArrayList<String>();
		File[] arrFiles = new File( folder ).listFiles();
		if( arrFiles != null )
			for( File oFile : arrFiles )
				if( oFile.isFile() )
					oNames.add( oFile.getName() );
		Collections.sort( oNames );
		return oNames;
	}

	/** A path in the folder for a new file with the extension (given with its dot) that no file holds yet. */
	public static String decideFileName( Context context, String ext, String folder )
	{
		String strFolder = addPathDelemeter( folder );
		String strBase = "New document";
		File oFile = new File( strFolder + strBase + ext );
		for( int i = 1; oFile.exists(); i++ )
			oFile = new File( strFolder + strBase + " (" + i + ")" + ext );
		return oFile.getAbsolutePath();
	}

	/** Replaces characters that a file name may not hold; '/' stays as the folder separator. */
	public static String convertFileNameToValid( String name )
	{
		return name == null ? null : name.replaceAll( "[\\\\:*?\"<>|\\x00-\\x1f]", "_" );
	}

	public static boolean deleteFile( String path )
	{
		return path != null && new File( path ).delete();
	}

	/** Deletes what a folder holds, and the folder itself with bDeleteSelf. */
	public static boolean deleteDirectory( String path, boolean bDeleteSelf )
	{
		File oDir = new File( path );
		File[] arrFiles = oDir.listFiles();
		boolean bResult = true;
		if( arrFiles != null )
			for( File oFile : arrFiles )
				bResult &= oFile.isDirectory() ? deleteDirectory( oFile.getPath(), true ) : oFile.delete();
		if( bDeleteSelf )
			bResult &= oDir.delete();
		return bResult;
	}

	/** Free 1 KB blocks on the storage that holds the path, 0 when none or unknown. */
	public static long getFreeBlock( String path )
	{
		return getFreeSize( path ) / 1024;
	}

	/** Free bytes on the storage that holds the path. */
	public static long getFreeSize( String path )
	{
		if( path == null )
			return 0;
		File oFile = new File( path );
		while( oFile != null && !oFile.exists() )
			oFile = oFile.getParentFile();
		return oFile == null ? 0 : oFile.getUsableSpace();
	}

	/** Size of a file, or of everything a folder holds. */
	public static long getFileSize( String path )
	{
		File oFile = new File( path );
		File[] arrFiles = oFile.listFiles();
		if( arrFiles == null )
			return oFile.length();
		long lSize = 0;
		for( File oChild : arrFiles )
			lSize += getFileSize( oChild.getPath() );
		return lSize;
	}

	public static String getAvailableInternalStoragePath()
	{
		String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		return isSdcard() && getFreeBlock( strPath ) != 0 ? strPath : null;
	}

	public static String getAvailableExternalStoragePath()
	{
		for( String strPath : m_oStorageList )
			if( getFreeBlock( strPath ) != 0 )
				return strPath;
		return null;
	}

	public static void showUnavailableStorageDialog( Context context )
	{
		new AlertDialog.Builder( context ).setMessage( R.string.fm_err_insufficient_memory ).setPositiveButton( R.string.cm_btn_ok, null ).show();
	}

	public static String getSizeString( long size )
	{
		String[] arrUnits = { "B", "KB", "MB", "GB", "TB" };
		double dSize = size;
		int nUnit = 0;
		while( dSize >= 1024 && nUnit < arrUnits.length - 1 )
		{
			dSize /= 1024;
			nUnit++;
		}
		return new DecimalFormat( "#,##0.##" ).format( dSize ) + " " + arrUnits[nUnit];
	}

	/** Date and time in the user's format. */
	public static String getDateString( Context context, long time )
	{
		Date oDate = new Date( time );
		return DateFormat.getDateFormat( context ).format( oDate ) + " " + DateFormat.getTimeFormat( context ).format( oDate );
	}

	/** The first maxChars characters of a text file, its charset detected; null when unreadable. */
	public static String getTextFromFile( Context context, String path, int maxChars )
	{
		try
		{
			InputStream oIn = new FileInputStream( path );
			byte[] arrData = new byte[maxChars * 4];
			int nRead = 0, n;
			try
			{
				while( nRead < arrData.length && ( n = oIn.read( arrData, nRead, arrData.length - nRead ) ) > 0 )
					nRead += n;
			}
			finally
			{
				oIn.close();
			}
			arrData = Arrays.copyOf( arrData, nRead );

			CharsetDetector oDetector = new CharsetDetector();
			oDetector.setText( arrData );
			CharsetMatch oMatch = oDetector.detect();
			String strText = new String( arrData, oMatch == null ? "UTF-8" : oMatch.getName() );
			return strText.length() > maxChars ? strText.substring( 0, maxChars ) : strText;
		}
		catch( Exception e )
		{
			return null;
		}
	}
}
