package com.privenex.common.util.text;

/**
 * One result of CharsetDetector: the name of the charset found.
 */
public class CharsetMatch
{
	private final String m_strName;

	CharsetMatch( String a_strName )
	{
		m_strName = a_strName;
	}

	public String getName()
	{
		return m_strName;
	}
}
