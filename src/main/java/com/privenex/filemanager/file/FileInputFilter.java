/*
 * Keeps a file name field free of the characters \ / : * ? " < > | and within a length limit,
 * using two InputFilter objects that getFilters returns together. They run in array order, so
 * characters are dropped before the length is checked. The limit is read on every edit, so
 * setMaxLength applies from the next one.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.filemanager.define.FMDefine;
import com.privenex.polarisoffice4.R;

/**
 * Filters of a file name field: characters a file name may not hold (\ / : * ? " < > |) are dropped and the
 * length is held to the limit, each with a toast saying so.
 */
public class FileInputFilter
{
	private static final String	INVALID_CHARS	= "\\/:*?\"<>|";

	private InputFilter[]	m_arrFilters	= new InputFilter[2];
	private Context			m_oContext;
	private Toast			m_oToast		= null;
	private int				m_nMaxLength	= FMDefine.MAX_FILENAME_LENGTH;

	public FileInputFilter( Context context )
	{
		m_oContext = context;
		m_arrFilters[0] = new InputFilter() {
			public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
			{
				StringBuilder oKept = new StringBuilder();
				for( int i = start; i < end; i++ )
					if( INVALID_CHARS.indexOf( source.charAt( i ) ) < 0 )
						oKept.append( source.charAt( i ) );
				// Returning null keeps the typed text as it is, so the toast appears only when a
				// character was removed.
				if( oKept.length() == end - start )
					return null;
				onToastMessage( m_oContext.getString( R.string.fm_err_invalid_filename ) );
				return oKept;
			}
		};
		m_arrFilters[1] = new InputFilter() {
			public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
			{
				// Room left is the limit minus the text that stays: with limit 10, 8 characters
				// present and 2 selected being replaced, 10 - 6 = 4, so pasting 5 characters keeps
				// the first 4.
				int nRest = Math.max( 0, m_nMaxLength - ( dest.length() - ( dend - dstart ) ) );
				if( nRest >= 0 && end - start > nRest )
				{
					onToastMessage( String.format( m_oContext.getString( R.string.dm_edittext_maxlength ), m_nMaxLength ) );
					return source.subSequence( start, start + nRest );
				}
				return null;
			}
		};
	}

	public InputFilter[] getFilters()
	{
		return m_arrFilters;
	}

	public void setMaxLength( int nMaxLength )
	{
		m_nMaxLength = nMaxLength;
	}

	private void onToastMessage( String strMsg )
	{
		// One toast is made once and then gets new text, so repeated rejections update the same
		// message instead of stacking up.
		if( m_oToast == null )
			m_oToast = Toast.makeText( m_oContext.getApplicationContext(), strMsg, Toast.LENGTH_SHORT );
		else
			m_oToast.setText( strMsg );
		m_oToast.show();
	}
}
