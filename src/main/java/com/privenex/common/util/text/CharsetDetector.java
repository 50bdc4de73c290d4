package com.privenex.common.util.text;

import java.util.Locale;

import com.privenex.common.util.Utils;

/**
 * Text charset detector: hands on to icu4j's CharsetDetector, with the UI language as a hint.
 */
public class CharsetDetector
{
	private final com.ibm.icu.text.CharsetDetector m_oDetector = new com.ibm.icu.text.CharsetDetector();
	private byte[] m_arrData = new byte[0];

	public static String[] getAllDetectableCharsets()
	{
		return com.ibm.icu.text.CharsetDetector.getAllDetectableCharsets();
	}

	public void setText( byte[] a_arrData )
	{
		m_arrData = a_arrData;
		m_oDetector.setText( a_arrData );
	}

	/** The legacy charset of the language is declared, so look-alike charsets lean towards it. */
	public void setDefaultLanguage( String a_strLanguage )
	{
		String strCharset = Utils.getANSICharSet( Utils.getLocaleType( new Locale( a_strLanguage ) ) );
		if( strCharset != null )
			m_oDetector.setDeclaredEncoding( strCharset );
	}

	public CharsetMatch detect()
	{
		// Bytes all below 0x80 read the same in UTF-8, which also keeps any letter typed later.
		boolean bAscii = true;
		for( byte b : m_arrData )
			bAscii &= b >= 0;
		if( bAscii )
			return new CharsetMatch( "UTF-8" );
		com.ibm.icu.text.CharsetMatch oMatch = m_oDetector.detect();
		return oMatch == null ? null : new CharsetMatch( oMatch.getName() );
	}
}
