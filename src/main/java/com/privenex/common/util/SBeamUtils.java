package com.privenex.common.util;

import java.io.File;
import java.nio.charset.StandardCharsets;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

/**
 * S Beam (file sharing over NFC) helpers: NDEF records for the files or the error, the device's
 * S Beam service and popup. Without NFC or the S Beam service the device counts as unsupported.
 */
public class SBeamUtils
{
	private static final String	MIME_DIRECT_SHARE	= "text/DirectSharePolarisEditor";
	private static final String	MIME_ERROR			= "text/DirectShareError";
	private static final String	SBEAM_PACKAGE		= "com.sec.android.directshare";

	public enum NfcTransferedFileState { STATE_NONE, STATE_NOT_SAVED, STATE_PARTITIAL_SAVED, STATE_FULL_SAVED }

	public enum SBeamErrorType { ERROR_SBEAM_OFF, ERROR_FILE_NOT_SELECTED, ERROR_FILE_NOT_SAVED }

	public enum SBeamPopupType { POPUP_SBEAM_DISABLED, POPUP_FILE_NOT_SAVED }

	public static boolean isSBeamSupportedDevice( Context context )
	{
		return NfcAdapter.getDefaultAdapter( context ) != null && Utils.isInstalled( context, SBEAM_PACKAGE );
	}

	public static boolean isSBeamEnabled( Context context )
	{
		NfcAdapter oAdapter = NfcAdapter.getDefaultAdapter( context );
		return oAdapter != null && oAdapter.isEnabled() && oAdapter.isNdefPushEnabled();
	}

	/** Record naming the existing files, one path a line; its payload is empty when there is none. */
	public static NdefRecord createSBeamNdefRecord( Context context, String[] paths )
	{
		StringBuilder oPayload = new StringBuilder();
		for( String strPath : paths )
			if( strPath != null && strPath.length() > 0 && new File( strPath ).isFile() )
				oPayload.append( oPayload.length() == 0 ? "" : "\n" ).append( strPath );
		return NdefRecord.createMime( MIME_DIRECT_SHARE, oPayload.toString().getBytes( StandardCharsets.UTF_8 ) );
	}

	public static NdefRecord createSBeamNdefErrorRecord( SBeamErrorType type )
	{
		return NdefRecord.createMime( MIME_ERROR, type.name().getBytes( StandardCharsets.UTF_8 ) );
	}

	public static NdefMessage createSBeamNdefMessage( NdefRecord record )
	{
		return new NdefMessage( record );
	}

	public static void startSBeamDirectShareService( Context context )
	{
		Intent oIntent = new Intent( "com.sec.android.directshare.START" ).setPackage( SBEAM_PACKAGE );
		context.startService( oIntent );
	}

	public static void startSBeamPopupActivity( Context context, SBeamPopupType type )
	{
		Intent oIntent = new Intent( "com.sec.android.directshare.POPUP" ).setPackage( SBEAM_PACKAGE );
		oIntent.putExtra( "POPUP_MODE", type.name() );
		oIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		if( oIntent.resolveActivity( context.getPackageManager() ) != null )
			context.startActivity( oIntent );
	}
}
