package com.privenex.common.util;

import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

/**
 * Offers the open files of an activity for beaming over NFC (Jelly Bean and later); does nothing
 * on a device without NFC.
 */
public class SbeamHelper
{
	private final String	m_strMimeType;

	public SbeamHelper( Activity activity, String mimeType )
	{
		m_strMimeType = mimeType;
	}

	public void setBeamUris( Uri[] uris, Activity activity, Context context )
	{
		NfcAdapter oAdapter = NfcAdapter.getDefaultAdapter( context );
		if( oAdapter == null )
			return;
		StringBuilder oPaths = new StringBuilder();
		for( Uri oUri : uris )
			oPaths.append( oPaths.length() == 0 ? "" : "\n" ).append( oUri.getPath() );
		oAdapter.setNdefPushMessage( new NdefMessage( NdefRecord.createMime( m_strMimeType, oPaths.toString().getBytes( StandardCharsets.UTF_8 ) ) ), activity );
		oAdapter.setBeamPushUris( uris, activity );
	}
}
