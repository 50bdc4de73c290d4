/*
 * Reads a FileListItem serialized into the intent, fills a vertical list of "label: value" text
 * rows through addLine, and shows that list as the whole screen. For storage type 2, askCloud then
 * queries the plug-in on a new thread and posts its answer back to the main thread. There it
 * rewrites the size row and, for a folder, appends a contents row after the others.
 */
package com.privenex.filemanager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.polarisoffice4.R;

/**
 * Properties of one file or folder (key_file_item, a serialized FileListItem): name, type, location, size
 * and date of change. A local folder's size is that of everything in it; a cloud item's size and contents are
 * what the cloud plug-in answers (WebStorageAPI.getProperty, asked off the main thread).
 */
public class FileInfoActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setTitle( R.string.po_menu_item_property );
		FileListItem oItem;
		try
		{
			// A missing extra makes ByteArrayInputStream fail on null; that, like a bad stream or
			// class, closes the screen before anything is shown.
			ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream( getIntent().getByteArrayExtra( "key_file_item" ) ) );
			oItem = (FileListItem) ois.readObject();
			ois.close();
		}
		catch( Exception e )
		{
			finish();
			return;
		}

		long nSize = oItem.size;
		// A missing key_storage_type counts as 1, so local folders get the size of their contents;
		// other types keep the size stored in the item.
		if( oItem.isFolder && getIntent().getIntExtra( "key_storage_type", 1 ) == 1 )
			nSize = FileUtils.getFileSize( oItem.getAbsolutePath() );

		LinearLayout oLayout = new LinearLayout( this );
		oLayout.setOrientation( LinearLayout.VERTICAL );
		addLine( oLayout, R.string.fm_info_name, oItem.getFullFileName() );
		addLine( oLayout, R.string.fm_info_type, oItem.isFolder ? getString( R.string.fm_property_type_folder ) : oItem.ext.toUpperCase() );
		addLine( oLayout, R.string.fm_info_location, oItem.path );
		// The size row is kept so that the cloud answer can replace its text later.
		TextView oSize = addLine( oLayout, R.string.fm_info_size, FileUtils.getSizeString( nSize ) );
		addLine( oLayout, R.string.fm_info_modified, FileUtils.getDateString( this, oItem.updateTime ) );
		setContentView( oLayout );
		if( getIntent().getIntExtra( "key_storage_type", 1 ) == 2 )
			askCloud( oLayout, oSize, oItem );
	}

	private void askCloud( final LinearLayout oLayout, final TextView oSize, final FileListItem oItem )
	{
		final String strAccount = getIntent().getStringExtra( "key_service_id" );
		new Thread()
		{
			@Override
			public void run()
			{
				final WebFileProperty oProperty = WebStorageAPI.getInstance().getProperty( FileInfoActivity.this, strAccount, oItem, 0 );
				// A null answer leaves the rows as first shown.
				if( oProperty == null )
					return;
				// Views may only be changed on the main thread, so the update is posted there.
				runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						// Rebuilt in the same "label: value" form that addLine uses.
						oSize.setText( getString( R.string.fm_info_size ) + ": " + FileUtils.getSizeString( oProperty.size ) );
						if( oItem.isFolder )
							addLine( oLayout, R.string.fm_property_item_contents, getString( R.string.fm_property_contents_folder, oProperty.folderCount )
									+ ", " + getString( R.string.fm_property_contents_file, oProperty.fileCount ) );
					}
				} );
			}
		}.start();
	}

	private TextView addLine( LinearLayout oLayout, int nLabelId, String strValue )
	{
		TextView oText = new TextView( this );
		oText.setText( getString( nLabelId ) + ": " + strValue );
		oLayout.addView( oText );
		return oText;
	}
}
