package com.privenex.office.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers of the editors: the soft keyboard and a hex dump of text for the logs.
 */
public class EvUtil
{
	public static InputMethodManager getInputMethodManager(Context context)
	{
		return (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void showIme(View view)
	{
		view.requestFocus();
		getInputMethodManager(view.getContext()).showSoftInput(view, 0);
	}

	public static void hideIme(Context context, IBinder windowToken)
	{
		getInputMethodManager(context).hideSoftInputFromWindow(windowToken, 0);
	}

	// "Ab" gives "0041 0062 ": four hex digits per UTF-16 unit.
	public static String stringToHexa(String str)
	{
		if (str == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
			sb.append(String.format("%04X ", (int)str.charAt(i)));
		return sb.toString();
	}
}
