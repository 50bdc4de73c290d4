/*
 * Rewrites a zip stream whose entries use the traditional encryption into the same zip with those
 * entries deciphered, one record at a time. read() first hands out pending bytes, then copies and
 * deciphers the current entry's data, and parses the next local header once both are used up.
 * readHeader and readDescriptor build the rewritten header or descriptor into m_arrPending.
 * decrypt, updateKeys and crc32 advance the three shared keys once per byte, so bytes must be
 * deciphered strictly in stream order. Bulk reads use InputStream's default, which calls read()
 * once per byte.
 */
package com.privenex.polarisoffice4.zip;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a zip whose entries use the traditional (PKWARE) password encryption and gives the same zip decrypted:
 * each local header loses its encryption flag and 12-byte encryption header, the data is deciphered with the
 * password's keys. A zip whose first entry is not encrypted fails with "NOT_ENC", a wrong password with
 * "data error", the message UnzipProgressHandler reports as a wrong password.
 */
public class UnzipDecryptInputStream extends InputStream
{
	private static final int	LOCAL_HEADER	= 0x04034b50;
	private static final int	DATA_DESCRIPTOR	= 0x08074b50;
	/**
	 * Standard reflected CRC-32 table for polynomial 0xEDB88320, filled once when the class loads;
	 * crc32 uses it to update keys 0 and 2.
	 */
	private static final int[]	CRC_TABLE		= new int[256];
	static
	{
		for( int n = 0; n < 256; n++ )
		{
			int c = n;
			for( int k = 0; k < 8; k++ )
				c = ( c & 1 ) != 0 ? 0xEDB88320 ^ ( c >>> 1 ) : c >>> 1;
			CRC_TABLE[n] = c;
		}
	}

	private InputStream	m_oIn;
	private byte[]		m_arrPassword;
	private int[]		m_arrKeys		= new int[3];
	/**
	 * Bytes read() returns before it reads any more input: a rewritten header, a descriptor, or
	 * signature bytes that did not match. m_nPendingPos is the index of the next byte to return.
	 */
	private byte[]		m_arrPending	= new byte[0];
	private int			m_nPendingPos	= 0;
	/**
	 * Data bytes of the current entry still to copy; for an encrypted entry the 12 header bytes
	 * are already taken off.
	 */
	private long		m_nRemain		= 0;
	private boolean		m_bDecrypt		= false;
	private boolean		m_bDescriptor	= false;
	/**
	 * Once true, every later byte is copied from the input unchanged.
	 */
	private boolean		m_bPassThrough	= false;
	/**
	 * Only the first local header must be encrypted; later unencrypted entries are copied without
	 * being deciphered.
	 */
	private boolean		m_bFirst		= true;

	public UnzipDecryptInputStream( InputStream in, String password )
	{
		m_oIn = in;
		m_arrPassword = password.getBytes();
	}

	@Override
	public int read() throws IOException
	{
		while( true )
		{
			if( m_nPendingPos < m_arrPending.length )
				return m_arrPending[m_nPendingPos++] & 0xff;
			if( m_nRemain > 0 )
			{
				int b = m_oIn.read();
				if( b < 0 )
					return -1;
				if( m_bDecrypt )
					b = decrypt( b );
				// Reading the descriptor as soon as the last data byte goes out means the next
				// call returns it from m_arrPending.
				if( --m_nRemain == 0 && m_bDescriptor )
					readDescriptor();
				return b;
			}
			if( m_bPassThrough )
				return m_oIn.read();
			readHeader();
		}
	}

	private void readHeader() throws IOException
	{
		// On an empty or truncated input, readFully throws "EOF" here instead of read() returning
		// -1.
		byte[] arrSig = readFully( 4 );
		if( getInt( arrSig, 0 ) != LOCAL_HEADER )
		{
			// Not a local header, for example the central directory: the four bytes already
			// consumed are given back, and everything after them passes through.
			m_arrPending = arrSig;
			m_nPendingPos = 0;
			m_bPassThrough = true;
			return;
		}
		byte[] arrHeader = new byte[30];
		System.arraycopy( arrSig, 0, arrHeader, 0, 4 );
		System.arraycopy( readFully( 26 ), 0, arrHeader, 4, 26 );
		// Local header offsets: flags at 6, time at 10, CRC at 14, compressed size at 18, name and
		// extra lengths at 26 and 28.
		int nFlags = getShort( arrHeader, 6 );
		// Masked so it reads as unsigned: the bytes FF FF FF FF give 4294967295, not -1.
		long nSize = getInt( arrHeader, 18 ) & 0xffffffffL;
		byte[] arrNameExtra = readFully( getShort( arrHeader, 26 ) + getShort( arrHeader, 28 ) );
		// Flag bit 0 marks encryption and bit 3 a trailing data descriptor; flags 0x0009 set both.
		m_bDecrypt = ( nFlags & 1 ) != 0;
		m_bDescriptor = ( nFlags & 8 ) != 0;
		if( !m_bDecrypt && m_bFirst )
			throw new IOException( "NOT_ENC" );
		m_bFirst = false;
		if( m_bDecrypt )
		{
			// The keys restart from the password for each entry, because each entry's header was
			// enciphered from fresh keys.
			initKeys();
			byte[] arrEnc = readFully( 12 );
			int nCheck = 0;
			// All 12 bytes go through decrypt to advance the keys; only the last plain byte is
			// kept as the check value.
			for( int i = 0; i < 12; i++ )
				nCheck = decrypt( arrEnc[i] & 0xff );
			// With a descriptor the check byte is the high byte of the modification time,
			// otherwise the CRC's high byte, for example 0x1A for CRC 0x1A2B3C4D.
			int nExpected = m_bDescriptor ? ( getShort( arrHeader, 10 ) >>> 8 ) : ( getInt( arrHeader, 14 ) >>> 24 );
			if( nCheck != ( nExpected & 0xff ) )
				throw new IOException( "data error" );
			if( m_bDescriptor && nSize < 12 )
				throw new IOException( "SIZE_UNKNOWN" );
			nSize -= 12;
			// Clears the encryption flag and shrinks the size: flags 0x0009 become 0x0008, and a
			// size of 1000 becomes 988.
			putShort( arrHeader, 6, nFlags & ~1 );
			putInt( arrHeader, 18, (int) nSize );
		}
		// A descriptor entry with no data length left cannot be delimited, so everything after its
		// header is passed through.
		if( m_bDescriptor && nSize <= 0 )
			m_bPassThrough = true;
		m_nRemain = nSize;
		m_arrPending = new byte[30 + arrNameExtra.length];
		System.arraycopy( arrHeader, 0, m_arrPending, 0, 30 );
		System.arraycopy( arrNameExtra, 0, m_arrPending, 30, arrNameExtra.length );
		m_nPendingPos = 0;
	}

	/** The data descriptor after an entry, its compressed size less the encryption header. */
	private void readDescriptor() throws IOException
	{
		byte[] arrFirst = readFully( 4 );
		boolean bSig = getInt( arrFirst, 0 ) == DATA_DESCRIPTOR;
		// With the optional signature the descriptor holds signature, CRC, compressed size and
		// uncompressed size (16 bytes); without the signature it is 12 bytes.
		byte[] arrDesc = new byte[bSig ? 16 : 12];
		System.arraycopy( arrFirst, 0, arrDesc, 0, 4 );
		System.arraycopy( readFully( arrDesc.length - 4 ), 0, arrDesc, 4, arrDesc.length - 4 );
		if( m_bDecrypt )
		{
			// The compressed size sits at offset 8 after a signature or at 4 without one; it drops
			// by 12 to match the removed header.
			int nPos = bSig ? 8 : 4;
			putInt( arrDesc, nPos, getInt( arrDesc, nPos ) - 12 );
		}
		m_arrPending = arrDesc;
		m_nPendingPos = 0;
	}

	/**
	 * Starts from the scheme's fixed keys, then updates them once per password byte.
	 */
	private void initKeys()
	{
		m_arrKeys[0] = 0x12345678;
		m_arrKeys[1] = 0x23456789;
		m_arrKeys[2] = 0x34567890;
		for( byte b : m_arrPassword )
			updateKeys( b & 0xff );
	}

	private void updateKeys( int c )
	{
		m_arrKeys[0] = crc32( m_arrKeys[0], c );
		m_arrKeys[1] = ( m_arrKeys[1] + ( m_arrKeys[0] & 0xff ) ) * 134775813 + 1;
		m_arrKeys[2] = crc32( m_arrKeys[2], m_arrKeys[1] >>> 24 );
	}

	private int decrypt( int c )
	{
		// Keystream byte: take the low 16 bits of key 2 with bit 1 set, multiply by itself xor 1,
		// and keep bits 8 to 15.
		int nTemp = ( m_arrKeys[2] | 2 ) & 0xffff;
		int nPlain = ( c ^ ( ( nTemp * ( nTemp ^ 1 ) ) >>> 8 ) ) & 0xff;
		// The keys advance with the plain byte, so each byte's keystream depends on every byte
		// before it.
		updateKeys( nPlain );
		return nPlain;
	}

	private static int crc32( int crc, int b )
	{
		return CRC_TABLE[( crc ^ b ) & 0xff] ^ ( crc >>> 8 );
	}

	private byte[] readFully( int n ) throws IOException
	{
		byte[] arr = new byte[n];
		// Loops because one read may return fewer bytes than asked; n of 0 gives an empty array.
		for( int nRead = 0; nRead < n; )
		{
			int nGot = m_oIn.read( arr, nRead, n - nRead );
			if( nGot < 0 )
				throw new IOException( "EOF" );
			nRead += nGot;
		}
		return arr;
	}

	/**
	 * Little-endian: the bytes 50 4B read as 0x4B50.
	 */
	private static int getShort( byte[] arr, int i )	{ return ( arr[i] & 0xff ) | ( ( arr[i + 1] & 0xff ) << 8 ); }
	private static int getInt( byte[] arr, int i )		{ return getShort( arr, i ) | ( getShort( arr, i + 2 ) << 16 ); }
	private static void putShort( byte[] arr, int i, int v )	{ arr[i] = (byte) v; arr[i + 1] = (byte) ( v >> 8 ); }
	private static void putInt( byte[] arr, int i, int v )		{ putShort( arr, i, v ); putShort( arr, i + 2, v >> 16 ); }

	@Override
	public void close() throws IOException
	{
		m_oIn.close();
	}
}
