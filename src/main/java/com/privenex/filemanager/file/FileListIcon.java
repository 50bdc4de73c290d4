/*
 * Gives out the bitmaps for list rows, decoding each drawable resource once and keeping it in a
 * map keyed by resource id. Folder, document and DRM icons go through that cache. A cloud root
 * icon comes from the service's config instead, and the folder icon is the fallback.
 */
package com.privenex.filemanager.file;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privenex.filemanager.manager.IconManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice4.R;

/** Icons of the file list rows: folder, document by type, DRM mark and a cloud service's root. */
public class FileListIcon
{
	private Context						m_oContext;
	/**
	 * Entries are never removed, so each decoded bitmap lives as long as this object.
	 */
	private HashMap<Integer, Bitmap>	m_oCache	= new HashMap<Integer, Bitmap>();

	public FileListIcon( Context context )
	{
		m_oContext = context;
	}

	private Bitmap getIcon( int nResId )
	{
		Bitmap oIcon = m_oCache.get( nResId );
		if( oIcon == null )
		{
			oIcon = BitmapFactory.decodeResource( m_oContext.getResources(), nResId );
			m_oCache.put( nResId, oIcon );
		}
		return oIcon;
	}

	public Bitmap getFolderIcon( String strName )
	{
		return getIcon( R.drawable.ico_file_folder_nosub );
	}

	public Bitmap getFileIcon( FileListItem item )
	{
		// IconManager maps the full file name, with ext or else webExt, to a resource id, and the
		// bitmap then comes from the cache.
		return getIcon( IconManager.getInstance( m_oContext ).getResIdByFileName( item.getFullFileName() ) );
	}

	public Bitmap getDRMFileIcon( DRM drm, FileListItem item )
	{
		// A DRM file shows the same document icon as an ordinary file of its type.
		return getFileIcon( item );
	}

	public Bitmap getDRMIcon( DRM drm, FileListItem item )
	{
		return getIcon( android.R.drawable.ic_lock_lock );
	}

	/** The icon the service's plug-in gave for its root, the folder icon when it gave none. */
	public Bitmap getRootIcon( int nServiceType )
	{
		// The service type is an index into the config list. A null list, an index out of range or
		// a config without an icon falls back to the folder icon.
		if( WebStorageAPI.WSConfigDataList != null && nServiceType >= 0 && nServiceType < WebStorageAPI.WSConfigDataList.size() &&
				WebStorageAPI.WSConfigDataList.get( nServiceType ).WSIcon1 != null )
			return WebStorageAPI.WSConfigDataList.get( nServiceType ).WSIcon1;
		return getFolderIcon( null );
	}
}
