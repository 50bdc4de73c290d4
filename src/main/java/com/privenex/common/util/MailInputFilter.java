/*
 * Gives two filters. The first drops any typed or pasted character other than ASCII letters,
 * digits and "@._-". The second caps the field at MAX_LENGTH characters.
 */
package com.privenex.common.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for an e-mail address field: only address characters, at most MAX_LENGTH of them.
 */
public class MailInputFilter
{
	private static final int	MAX_LENGTH	= 254;

	public MailInputFilter( Context a_oContext )
	{
	}

	public InputFilter[] getFilters()
	{
		InputFilter oCharFilter = new InputFilter()
		{
			public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
			{
				StringBuilder oKept = new StringBuilder();
				for( int i = start; i < end; i++ )
				{
					char c = source.charAt( i );
					if( ( c >= 'a' && c <= 'z' ) || ( c >= 'A' && c <= 'Z' ) || ( c >= '0' && c <= '9' ) || "@._-".indexOf( c ) >= 0 )
						oKept.append( c );
				}
				// Null keeps the input as typed; when something was dropped, the kept text is
				// returned instead, so pasting "a b" gives "ab".
				return oKept.length() == end - start ? null : oKept.toString();
			}
		};
		return new InputFilter[] { oCharFilter, new InputFilter.LengthFilter( MAX_LENGTH ) };
	}
}
