package com.privenex.polarisoffice4.sheet;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for the sheet input field. Row height (5) and column width (6) take digits
 * only, at most four of them, since both sizes end at 1440.
 */
public class InputValueFilter {
	private final int mType;

	public InputValueFilter(Context context, int nType) {
		mType = nType;
	}

	public InputFilter[] getFilters() {
		if( mType != 5 && mType != 6 )
			return new InputFilter[0];
		InputFilter digits = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				for( int i = start; i < end; i++ )
					if( Character.isDigit(source.charAt(i)) )
						sb.append(source.charAt(i));
				return sb.length() == end - start ? null : sb;
			}
		};
		return new InputFilter[]{ digits, new InputFilter.LengthFilter(4) };
	}
}
