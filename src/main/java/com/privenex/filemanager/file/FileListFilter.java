package com.privenex.filemanager.file;

import java.io.File;
import java.io.FilenameFilter;

import android.content.Context;

import com.privenex.common.util.FileUtils;

/**
 * Which entries of the folder set by setPath a list shows. Filter type 0: every file, 1: folders only,
 * 2: image files only.
 */
public class FileListFilter implements FilenameFilter
{
	private int		m_nFilterType;
	private String	m_strPath	= "";

	public FileListFilter( Context context, int nFilterType )
	{
		m_nFilterType = nFilterType;
	}

	public void setPath( String strPath )
	{
		m_strPath = strPath;
	}

	@Override
	public boolean accept( File dir, String name )
	{
		File oFile = new File( m_strPath, name );
		switch( m_nFilterType )
		{
		case 1:
			return oFile.isDirectory();
		case 2:
			if( oFile.isDirectory() )
				return false;
			int nDot = name.lastIndexOf( '.' );
			String strMime = nDot < 0 ? null : FileUtils.getMimeTypeFromExtension( name.substring( nDot + 1 ).toLowerCase() );
			return strMime != null && strMime.startsWith( "image/" );
		default:
			return !oFile.isDirectory();
		}
	}
}
