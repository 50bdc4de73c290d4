package com.privenex.filemanager.file;

import java.util.ArrayList;

import com.privenex.filemanager.porting.DeviceConfig;

/**
 * The items chosen in a file list for an action. Mode: 0 delete, 1 copy, 2 move. The storage type and folder are
 * those of the items in it; a cloud selection also holds the account id.
 */
public class FileSelectedList
{
	private ArrayList<FileListItem>	m_oList		= new ArrayList<FileListItem>();
	private int						m_nMode		= 0;
	private String					m_strId		= "";

	public int size()					{ return m_oList.size(); }
	/** The item at i, null past the end (callers take items off the front until none is left). */
	public FileListItem get( int i )	{ return i < m_oList.size() ? m_oList.get( i ) : null; }
	public void clear()					{ m_oList.clear(); }
	public void setMode( int mode )		{ m_nMode = mode; }
	public int getMode()				{ return m_nMode; }
	public String getId()				{ return m_strId; }

	public void setUserInfo( String id, String password )
	{
		m_strId = id;
	}

	public void add( FileListItem item )
	{
		m_oList.add( item );
	}

	public void remove( int i )
	{
		m_oList.remove( i );
	}

	public void remove( FileListItem item )
	{
		for( int i = 0; i < m_oList.size(); i++ )
		{
			if( m_oList.get( i ).equal( item ) )
			{
				m_oList.remove( i );
				return;
			}
		}
	}

	/** Drops the item of that storage type at that absolute path. */
	public void remove( int type, String path )
	{
		for( int i = 0; i < m_oList.size(); i++ )
		{
			FileListItem item = m_oList.get( i );
			if( item.type == type && item.getAbsolutePath().equals( path ) )
			{
				m_oList.remove( i );
				return;
			}
		}
	}

	/** Storage type of the selection, 0 when empty. */
	public int getType()
	{
		return m_oList.isEmpty() ? 0 : m_oList.get( 0 ).type;
	}

	/** Folder the selection was made in, "" when empty. */
	public String getPath()
	{
		return m_oList.isEmpty() ? "" : m_oList.get( 0 ).path;
	}

	/** False when the device cloud's own folder is among the items (it may not be moved or deleted). */
	public boolean isDeviceCloudFolder()
	{
		String strCloud = DeviceConfig.DeviceCloud.getDeviceCloudPath();
		if( strCloud == null )
			return true;
		for( FileListItem item : m_oList )
			if( item.isFolder && item.getAbsolutePath().equals( strCloud ) )
				return false;
		return true;
	}

	/** Only files can be downloaded. */
	public boolean isDownloadable()
	{
		for( FileListItem item : m_oList )
			if( item.isFolder )
				return false;
		return true;
	}
}
