/*
 * onCreate fills a TemplateListAdapter with the blank item and then one item per asset in the
 * language folder, and shows them in an auto-fit grid. A click hands the item to onTemplateClick,
 * which copies a template asset to the cache directory when needed and finishes with the result
 * extras.
 */
package com.privenex.filemanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.template.TemplateListAdapter;
import com.privenex.filemanager.template.TemplateListItem;
import com.privenex.polarisoffice4.R;

/**
 * Picks the template of a new document (key_content_type 4 docx, 5 pptx, 6 xlsx; key_current_file the folder).
 * The first item is the blank document; the others are the templates shipped under assets/<ext>/<eng|chn>/.
 * The result gives key_content_type, key_current_folder and, for a template, key_template_file: a copy of it.
 */
public class TemplateListActivity extends Activity
{
	private TemplateListAdapter	m_oAdapter		= null;
	private int					m_nContentType	= 0;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setTitle( R.string.po_menu_item_new_form );

		// A missing key_content_type counts as 4.
		m_nContentType = getIntent().getIntExtra( "key_content_type", 4 );
		String strExt = FileUtils.getFileExtension( m_nContentType, false );

		m_oAdapter = new TemplateListAdapter( this, m_nContentType );
		// The blank item's name is "Blank", which onTemplateClick uses to tell it apart from
		// templates.
		m_oAdapter.addList( new TemplateListItem( strExt, "Blank" ) );
		// Any Chinese locale, whatever its country, uses the chn folder; every other language uses
		// eng.
		String strLang = strExt + "/" + ( "zh".equals( Locale.getDefault().getLanguage() ) ? "chn" : "eng" );
		try
		{
			// An IOException or a null list leaves only the blank item.
			String[] arrNames = getAssets().list( strLang );
			if( arrNames != null )
				for( String strName : arrNames )
					m_oAdapter.addList( new TemplateListItem( strLang, strName ) );
		}
		catch( IOException e )
		{
		}

		GridView oGrid = new GridView( this );
		oGrid.setNumColumns( GridView.AUTO_FIT );
		oGrid.setAdapter( m_oAdapter );
		oGrid.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				onTemplateClick( (TemplateListItem) m_oAdapter.getItem( position ) );
			}
		} );
		setContentView( oGrid );
	}

	private void onTemplateClick( TemplateListItem item )
	{
		Intent oData = new Intent();
		oData.putExtra( "key_content_type", m_nContentType );
		oData.putExtra( "key_current_folder", getIntent().getStringExtra( "key_current_file" ) );
		if( !item.name.endsWith( "Blank" ) )
		{
			// The copy keeps the asset's name, so picking the same template again overwrites the
			// earlier copy.
			File oCopy = new File( getCacheDir(), item.name );
			try
			{
				InputStream in = getAssets().open( item.path + "/" + item.name );
				try
				{
					OutputStream out = new FileOutputStream( oCopy );
					try
					{
						byte[] buf = new byte[8192];
						for( int n; ( n = in.read( buf ) ) > 0; )
							out.write( buf, 0, n );
					}
					finally
					{
						// The nested finally blocks close both streams even when a read or a write
						// fails.
						out.close();
					}
				}
				finally
				{
					in.close();
				}
			}
			catch( IOException e )
			{
				// A failed copy cancels the whole pick, with no result extras.
				setResult( RESULT_CANCELED );
				finish();
				return;
			}
			oData.putExtra( "key_template_file", oCopy.getAbsolutePath() );
		}
		setResult( RESULT_OK, oData );
		finish();
	}
}
