package com.privenex.filemanager.file;

import java.io.Serializable;

import android.graphics.Bitmap;

import com.privenex.common.util.FileUtils;

/**
 * One row of a file list: a local file or folder (type 1), a cloud file (type 2) or the select-all row (type 5).
 * A new item is a local folder (callers make a paste target from a path and name alone; files say isFolder false).
 * path is the parent folder; name is the name without the extension, ext the extension and webExt the format a
 * cloud document is exported to when it has no extension of its own.
 */
public class FileListItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int			type			= 1;
	public boolean		isFolder		= true;
	public String		path			= "";
	public String		name			= "";
	public String		ext				= "";
	public String		webExt			= "";
	public long			updateTime		= 0;
	public long			accessTime		= 0;
	public long			size			= 0;
	public int			serviceType		= -1;
	public String		fileId			= "";
	public String		contentSrc		= "";
	public boolean		isSelect		= false;
	public boolean		isSDCard		= false;
	public boolean		isFavorite		= false;
	public boolean		isSyncFolder	= false;
	public int			syncFolderIconId	= 0;
	public int			recentPkey		= 0;
	public transient Bitmap	icon		= null;

	/** Splits a file name at its last dot into name and ext; a folder keeps the whole name. */
	public void setName( String fullName )
	{
		int nDot = fullName.lastIndexOf( '.' );
		if( isFolder || nDot <= 0 )
		{
			name = fullName;
			ext = "";
		}
		else
		{
			name = fullName.substring( 0, nDot );
			ext = fullName.substring( nDot + 1 );
		}
	}

	/** A cloud document: one with an export format keeps its name whole and is shown with that format. */
	public void setWebName( String fullName, String exportFormat )
	{
		if( exportFormat == null || exportFormat.length() == 0 )
		{
			setName( fullName );
			webExt = "";
		}
		else
		{
			name = fullName;
			ext = "";
			webExt = exportFormat;
		}
	}

	public String getFullFileName()
	{
		if( ext != null && ext.length() != 0 )
			return name + "." + ext;
		if( webExt != null && webExt.length() != 0 )
			return name + "." + webExt;
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public String getAbsolutePath()
	{
		if( isSDCard )
			return path;
		return ( path.endsWith( "/" ) ? path : path + "/" ) + getFullFileName();
	}

	/** The item's path in its storage: the cloud name is the one without the export format. */
	public String getRealPath()
	{
		String strName = ( ext != null && ext.length() != 0 ) ? name + "." + ext : name;
		return ( path.endsWith( "/" ) ? path : path + "/" ) + strName;
	}

	/** A document that one of the editors or viewers opens. */
	public boolean isSupported()
	{
		return !isFolder && FileUtils.getTypeByFileName( getFullFileName() ) != 0;
	}

	public boolean equal( FileListItem item )
	{
		return item != null && type == item.type && isFolder == item.isFolder && path.equals( item.path ) &&
				name.equals( item.name ) && ext.equals( item.ext ) && webExt.equals( item.webExt ) && fileId.equals( item.fileId );
	}

	public FileListItem cloneItem()
	{
		FileListItem item = new FileListItem();
		item.type = type;
		item.isFolder = isFolder;
		item.path = path;
		item.name = name;
		item.ext = ext;
		item.webExt = webExt;
		item.updateTime = updateTime;
		item.accessTime = accessTime;
		item.size = size;
		item.serviceType = serviceType;
		item.fileId = fileId;
		item.contentSrc = contentSrc;
		item.isSelect = isSelect;
		item.isSDCard = isSDCard;
		item.isFavorite = isFavorite;
		item.isSyncFolder = isSyncFolder;
		item.syncFolderIconId = syncFolderIconId;
		item.recentPkey = recentPkey;
		item.icon = icon;
		return item;
	}
}
