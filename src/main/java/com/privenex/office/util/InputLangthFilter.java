package com.privenex.office.util;

import android.content.Context;

import com.privenex.polarisoffice4.common.EditInputFilter;

/**
 * Length filter for an EditText with a given limit; input cut to fit shows the max-length toast.
 */
public class InputLangthFilter extends EditInputFilter
{
	public InputLangthFilter(Context context, int nMaxLength)
	{
		super(context);
		setMaxLength(nMaxLength);
	}
}
