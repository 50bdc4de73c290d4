package com.privenex.polarisoffice4;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.database.recent.RecentFileCP;

/**
 * The one door to the viewers and editors. It takes a file (INTCMD 0, key_filename), a new document
 * (INTCMD 1, key_content_type and key_new_file) or one from a template (INTCMD 2, key_template_file too),
 * or another app's VIEW intent, starts the screen for the file's type with those extras and closes; a
 * .pps or .ppsx goes to the slide show.
 */
public class OfficeLauncherActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		Intent oIntent = getIntent();
		Intent oEditor = new Intent();
		if( oIntent.getExtras() != null )
			oEditor.putExtras( oIntent.getExtras() );

		int nType;
		if( Intent.ACTION_VIEW.equals( oIntent.getAction() ) && oIntent.getData() != null )
		{
			String strPath = getPathFromUri( oIntent.getData() );
			if( strPath == null || !new File( strPath ).isFile() )
			{
				onError( R.string.fm_err_src_not_defined, strPath );
				return;
			}
			oEditor.putExtra( "INTCMD", 0 );
			oEditor.putExtra( "key_filename", strPath );
			nType = FileUtils.getTypeByFileName( strPath );
		}
		else if( oIntent.getIntExtra( "INTCMD", 0 ) == 0 )
		{
			String strPath = oIntent.getStringExtra( "key_filename" );
			if( strPath == null || !new File( strPath ).isFile() )
			{
				onError( R.string.fm_err_src_not_defined, strPath );
				return;
			}
			nType = FileUtils.getTypeByFileName( strPath );
		}
		else
		{
			nType = oIntent.getIntExtra( "key_content_type", 0 );
			// The new file is the one the editor opens (the text editor reads only key_filename).
			oEditor.putExtra( "key_filename", oIntent.getStringExtra( "key_new_file" ) );
		}

		String strClass = getEditorClass( nType );
		if( strClass == null )
		{
			onError( R.string.dm_file_open_err_unsupport_file, null );
			return;
		}
		oEditor.setClassName( this, strClass );
		// A slide show file (.pps, .ppsx) plays from its first slide.
		String strFile = oEditor.getStringExtra( "key_filename" );
		if( strFile != null && strFile.toLowerCase().matches( ".*\\.ppsx?" ) )
		{
			oEditor.putExtra( "key_pps_file", true );
			oEditor.putExtra( "key_pps_file_path", strFile );
			oEditor.setClassName( this, "com.privenex.polarisoffice4.ppt.SlideShowActivity" );
		}
		// A caller waiting for 4116 gets the editor's result.
		if( getCallingActivity() != null )
			oEditor.addFlags( Intent.FLAG_ACTIVITY_FORWARD_RESULT );
		startActivity( oEditor );
		finish();
	}

	/** The screen for a content type (1 doc, 2 ppt, 3 xls, 4 docx, 5 pptx, 6 xlsx, 7 pdf, 8 txt). */
	private static String getEditorClass( int nType )
	{
		switch( nType )
		{
		case 1:
		case 4:		return "com.privenex.polarisoffice4.word.WordEditorActivity";
		case 3:
		case 6:		return "com.privenex.polarisoffice4.sheet.SheetEditorActivity";
		case 2:
		case 5:		return "com.privenex.polarisoffice4.ppt.PPTMainActivity";
		case 7:		return "com.privenex.polarisoffice4.viewer.PDFViewerActivity";
		case 8:		return "com.privenex.polarisoffice4.text.main.TextEditorActivity";
		}
		return null;
	}

	private String getPathFromUri( Uri oUri )
	{
		if( "content".equals( oUri.getScheme() ) )
		{
			Cursor oCursor = getContentResolver().query( oUri, new String[] { "_data" }, null, null, null );
			if( oCursor == null )
				return null;
			try
			{
				return oCursor.moveToFirst() ? oCursor.getString( 0 ) : null;
			}
			finally
			{
				oCursor.close();
			}
		}
		return RecentFileCP.getFileAbsPathFromScheme( oUri.toString() );
	}

	private void onError( int nResId, String strPath )
	{
		String strMsg = getString( nResId );
		if( strPath != null )
			strMsg = FileUtils.getFileName( strPath ) + strMsg;
		Toast.makeText( getApplicationContext(), strMsg, Toast.LENGTH_SHORT ).show();
		setResult( RESULT_CANCELED );
		finish();
	}
}
