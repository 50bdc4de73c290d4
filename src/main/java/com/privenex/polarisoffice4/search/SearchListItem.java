/*
 * Data holder for one stored search word: its row key, the word, and its insert and access times.
 * SearchListManager fills it from the database and SearchListAdapter reads the word. The fields
 * are package-private, so these same-package classes set and read them directly.
 */
package com.privenex.polarisoffice4.search;

/**
 *	검색어 리스트 엘리먼트 정리.
 */
public class SearchListItem
{
	/**************************************************************************/
	// 현재 화면에 렌더링 되지 않지만 데이터 연동이나 기타 처리를 위해.
	/**************************************************************************/
	int						m_nSearchId;

	/**************************************************************************/
	// 화면에 표시될 리스트 정보.
	/**************************************************************************/	
	int						m_nSearchIconId;
	String					m_strWord;
	/**
	 * Milliseconds from System.currentTimeMillis when read from the table; 0 from the no-argument
	 * constructor.
	 */
	long					m_nInsertDate;
	long					m_nAccessDate;
	
	public SearchListItem()
	{
		m_nSearchId	= 0;
		m_nSearchIconId	= 0;
		m_strWord			= "";
		m_nInsertDate	= 0;
		m_nAccessDate	= 0;
	}
	
	public SearchListItem(	int					nSearchId, int nSearchIconId, String strWord, 
								long					nInsertDate, long nAccessDate)
	{		
		m_nSearchId			= nSearchId;
		m_nSearchIconId			= nSearchIconId;
		m_strWord				= strWord;
		m_nInsertDate			= nInsertDate;
		m_nAccessDate			= nAccessDate;
	}
}
