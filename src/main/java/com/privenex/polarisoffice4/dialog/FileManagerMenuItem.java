package com.privenex.polarisoffice4.dialog;

/** One row of the file manager's menu list: its command id, icon and text. */
public class FileManagerMenuItem
{
	public int		m_nMenuId;
	public int		m_nIconId;
	public String	m_strName;

	public FileManagerMenuItem( int nMenuId, int nIconId, String strName )
	{
		m_nMenuId = nMenuId;
		m_nIconId = nIconId;
		m_strName = strName;
	}
}
