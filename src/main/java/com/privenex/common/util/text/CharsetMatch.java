package com.privenex.common.util.text;

/**
 * One result of CharsetDetector: hands on to icu4j's CharsetMatch.
 */
public class CharsetMatch
{
	private final com.ibm.icu.text.CharsetMatch m_oMatch;

	CharsetMatch( com.ibm.icu.text.CharsetMatch a_oMatch )
	{
		m_oMatch = a_oMatch;
	}

	public String getName()
	{
		return m_oMatch.getName();
	}
}
