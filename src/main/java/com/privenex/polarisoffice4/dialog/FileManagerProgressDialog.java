package com.privenex.polarisoffice4.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress of a file action (copy, move, delete, extract, sync). Its values count in units of
 * 1 byte, 1 KB or 1 MB, which the number under the bar says.
 */
public class FileManagerProgressDialog extends ProgressDialog
{
	public FileManagerProgressDialog( Context context )
	{
		super( context );
	}

	public FileManagerProgressDialog( Context context, int theme )
	{
		super( context, theme );
	}

	public void setProgressUnit( int nUnit )
	{
		if( nUnit >= 1024 * 1024 )
			setProgressNumberFormat( "%1d/%2d MB" );
		else if( nUnit >= 1024 )
			setProgressNumberFormat( "%1d/%2d KB" );
		else
			setProgressNumberFormat( "%1d/%2d" );
	}
}
