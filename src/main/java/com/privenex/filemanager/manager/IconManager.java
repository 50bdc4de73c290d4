package com.privenex.filemanager.manager;

import android.content.Context;

import com.privenex.common.util.FileUtils;
import com.privenex.polarisoffice4.R;

/** The icon of a document by its file name's type. */
public class IconManager
{
	private static IconManager	s_oInstance	= null;

	/** Icons of the content types 0 (other), 1 doc, 2 ppt, 3 xls, 4 docx, 5 pptx, 6 xlsx, 7 pdf, 8 txt. */
	private static final int[]	TYPE_ICONS	= { R.drawable.ico_file_etc, R.drawable.ico_file_doc, R.drawable.ico_file_ppt, R.drawable.ico_file_xls,
		R.drawable.ico_file_docx, R.drawable.ico_file_pptx, R.drawable.ico_file_xlsx, R.drawable.ico_file_pdf, R.drawable.ico_file_txt };

	public static synchronized IconManager getInstance( Context context )
	{
		if( s_oInstance == null )
			s_oInstance = new IconManager();
		return s_oInstance;
	}

	public int getResIdByFileName( String strFileName )
	{
		return TYPE_ICONS[FileUtils.getTypeByFileName( strFileName )];
	}
}
