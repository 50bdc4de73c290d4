package com.privenex.filemanager.file;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The folders of the shown path ("$root/a/b"), one row each from the storage root down, to jump back to one.
 * getPath gives the row's folder and getdepth its depth under the root; the current folder has depth -1.
 */
public class FilePathAdapter extends BaseAdapter
{
	private LayoutInflater		m_oInflater;
	private ArrayList<String>	m_oNames	= new ArrayList<String>();
	private ArrayList<String>	m_oPaths	= new ArrayList<String>();

	public FilePathAdapter( Context context, String strRootPath, String strDisplayPath )
	{
		m_oInflater = LayoutInflater.from( context );
		String[] arrParts = strDisplayPath.split( "/" );
		String strPath = strRootPath;
		for( int i = 0; i < arrParts.length; i++ )
		{
			if( i > 0 )
			{
				if( arrParts[i].length() == 0 )
					continue;
				strPath = ( strPath.endsWith( "/" ) ? strPath : strPath + "/" ) + arrParts[i];
			}
			m_oNames.add( i == 0 ? arrParts[0].substring( 1 ) : arrParts[i] );
			m_oPaths.add( strPath );
		}
	}

	public String getPath( int position )
	{
		return m_oPaths.get( position );
	}

	public int getdepth( int position )
	{
		return position == m_oPaths.size() - 1 ? -1 : position;
	}

	public int getCount()					{ return m_oPaths.size(); }
	public Object getItem( int position )	{ return m_oPaths.get( position ); }
	public long getItemId( int position )	{ return position; }

	public View getView( int position, View convertView, ViewGroup parent )
	{
		if( convertView == null )
			convertView = m_oInflater.inflate( android.R.layout.simple_list_item_1, parent, false );
		( (TextView) convertView ).setText( m_oNames.get( position ) );
		return convertView;
	}
}
