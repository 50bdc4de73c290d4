/*
 * Passes each message to android.util.Log at the same level, and String.valueOf turns a null
 * message into "null". trace logs a stack at debug level, one "at" line per frame.
 */
package com.privenex.common.util;

import android.util.Log;

/**
 * Common log wrapper: hands every call on to android.util.Log.
 */
public class CMLog
{
	public static void v( String tag, String msg )	{ Log.v( tag, String.valueOf( msg ) ); }
	public static void d( String tag, String msg )	{ Log.d( tag, String.valueOf( msg ) ); }
	public static void i( String tag, String msg )	{ Log.i( tag, String.valueOf( msg ) ); }
	public static void w( String tag, String msg )	{ Log.w( tag, String.valueOf( msg ) ); }
	public static void e( String tag, String msg )	{ Log.e( tag, String.valueOf( msg ) ); }

	public static void trace( StackTraceElement[] a_oStack )
	{
		if( a_oStack == null )
			return;
		for( StackTraceElement oElement : a_oStack )
			Log.d( "CMLog", "  at " + oElement );
	}
}
