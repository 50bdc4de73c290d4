/*
 * Browses a zip's entry names as a folder tree without extracting anything. onCreate reads every
 * entry once, in archive order, decoding names with the chosen charset. showFolder rebuilds the
 * list for m_strFolder each time a folder or ".." is tapped. Folders are derived from the slashes
 * in entry names, so no directory entries are needed. The Extract button only hands the choice
 * back as the activity result.
 */
package com.privenex.polarisoffice4.zip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice4.R;

/**
 * Shows the entries of a zip (key_zip_file) folder by folder. Extract returns the zip, its move flag (key_zip_move)
 * and the charset of its names (key_zip_charset, by default the model's) to the list that asked, which extracts it.
 */
public class UnzipFileListActivity extends Activity
{
	/**
	 * Every entry, kept after the ZipFile is closed; showFolder filters this list on each visit.
	 */
	private ArrayList<ZipArchiveEntry>	m_oEntries	= new ArrayList<ZipArchiveEntry>();
	private UnzipFileListAdapter		m_oAdapter	= null;
	/**
	 * The current folder as an entry-name prefix: empty at the top, otherwise ending in a slash,
	 * such as "a/b/".
	 */
	private String						m_strFolder	= "";
	private String						m_strCharset	= null;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		String strZipFile = getIntent().getStringExtra( "key_zip_file" );
		setTitle( new File( strZipFile ).getName() );
		m_strCharset = getIntent().getStringExtra( "key_zip_charset" );
		if( m_strCharset == null )
			m_strCharset = CMModelDefine.S.DEFAULT_CHAR_SET();
		try
		{
			// Names are decoded with m_strCharset, the same value that Extract returns.
			ZipFile oZip = new ZipFile( new File( strZipFile ), m_strCharset );
			for( Enumeration<ZipArchiveEntry> e = oZip.getEntriesInPhysicalOrder(); e.hasMoreElements(); )
				m_oEntries.add( e.nextElement() );
			oZip.close();
		}
		catch( IOException e )
		{
			// An unreadable zip shows a toast and closes the activity before any layout is built.
			Toast.makeText( getApplicationContext(), R.string.po_msg_not_support_app, Toast.LENGTH_SHORT ).show();
			finish();
			return;
		}

		LinearLayout oLayout = new LinearLayout( this );
		oLayout.setOrientation( LinearLayout.VERTICAL );
		Button oExtract = new Button( this );
		oExtract.setText( R.string.po_title_extract );
		oExtract.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v )
			{
				Intent oData = new Intent();
				// The extras are read again from the starting intent; key_zip_move is false when
				// absent.
				oData.putExtra( "key_zip_file", getIntent().getStringExtra( "key_zip_file" ) );
				oData.putExtra( "key_zip_move", getIntent().getBooleanExtra( "key_zip_move", false ) );
				oData.putExtra( "key_zip_charset", m_strCharset );
				setResult( RESULT_OK, oData );
				finish();
			}
		} );
		ListView oList = new ListView( this );
		m_oAdapter = new UnzipFileListAdapter( this );
		oList.setAdapter( m_oAdapter );
		oList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				FileListItem oItem = (FileListItem) m_oAdapter.getItem( position );
				// Taps on files do nothing; only folders and ".." change the view.
				if( !oItem.isFolder )
					return;
				if( oItem.name.equals( ".." ) )
				{
					// ".." drops the last segment: "a/b/" is trimmed to "a/b", which is kept up to
					// its slash, giving "a/". For "a/", lastIndexOf gives -1 and the result is
					// empty.
					String strParent = m_strFolder.substring( 0, m_strFolder.length() - 1 );
					m_strFolder = strParent.substring( 0, strParent.lastIndexOf( '/' ) + 1 );
				}
				else
				{
					m_strFolder += oItem.name + "/";
				}
				showFolder();
			}
		} );
		oLayout.addView( oExtract );
		oLayout.addView( oList );
		setContentView( oLayout );
		showFolder();
	}

	/** Lists the folders and files directly in m_strFolder, ".." first below the top. */
	private void showFolder()
	{
		m_oAdapter.clearList();
		if( m_strFolder.length() != 0 )
			m_oAdapter.addToList( makeItem( "..", true, 0, 0 ) );
		HashSet<String> oFolders = new HashSet<String>();
		for( ZipArchiveEntry oEntry : m_oEntries )
		{
			String strName = oEntry.getName();
			// Skips entries outside the folder and the folder's own directory entry, whose name
			// equals the prefix. At the top, every name matches the empty prefix.
			if( !strName.startsWith( m_strFolder ) || strName.length() == m_strFolder.length() )
				continue;
			String strRest = strName.substring( m_strFolder.length() );
			int nSlash = strRest.indexOf( '/' );
			// A slash in the rest means a deeper entry. Only its first segment is shown, once per
			// name, as a folder that takes the first such entry's time and size 0.
			if( nSlash >= 0 )
			{
				if( oFolders.add( strRest.substring( 0, nSlash ) ) )
					m_oAdapter.addToList( makeItem( strRest.substring( 0, nSlash ), true, oEntry.getTime(), 0 ) );
			}
			else
			{
				m_oAdapter.addToList( makeItem( strRest, false, oEntry.getTime(), oEntry.getSize() ) );
			}
		}
		m_oAdapter.sortFileList();
		m_oAdapter.notifyDataSetChanged();
	}

	private FileListItem makeItem( String strName, boolean bFolder, long nTime, long nSize )
	{
		FileListItem oItem = new FileListItem();
		oItem.isFolder = bFolder;
		oItem.setName( strName );
		// The path is the folder the item is listed in, not its full entry name.
		oItem.path = m_strFolder;
		oItem.updateTime = nTime;
		oItem.size = nSize;
		return oItem;
	}
}
