/*
 * Plain data for one action-bar menu row; new rows start enabled, and service type -1 means no web
 * storage service.
 */
package com.privenex.polarisoffice4.dialog;

public class FileActionBarItem
{
	public int m_nMenuId;
	public int m_nIconId;
	public String m_strText;
	public boolean m_bEnable;
	public int m_nServiceType;
	
	// 생성자
	public FileActionBarItem(int nMenuId, int nIconId, String strText)
	{
		m_nMenuId = nMenuId;
		m_nIconId = nIconId;
		m_strText = strText;
		m_bEnable = true;
		m_nServiceType = -1;
	}
}
