/*
 * Holds one cloud list row: the service index, icon and display name, plus two token strings that
 * every constructor sets to empty.
 */
package com.privenex.polarisoffice4.account;

import android.graphics.Bitmap;

public class CloudListItem {
	int m_nServiceType;
	Bitmap m_bmIcon;
	String m_strName;
	
	String m_strToken1;
	String m_strToken2;
	
	public CloudListItem(){
		m_nServiceType = -1;
		m_strName = "";
		m_strToken1 = "";
		m_strToken2 = "";
		m_bmIcon = null;
	}
	
	public CloudListItem(int serviceType, Bitmap bmIcon, String name){
		m_strToken1 = "";
		m_strToken2 = "";
		m_nServiceType = serviceType;
		m_bmIcon = bmIcon;
		m_strName = name;
	}
	
	public CloudListItem(Bitmap bmIcon, String name){
		m_nServiceType = -1;
		m_strToken1 = "";
		m_strToken2 = "";
		m_bmIcon = bmIcon;
		m_strName = name;
	}
	
	/**
	 * Matches on service type and name only; the tokens and the icon are ignored.
	 */
	public boolean equal(CloudListItem item){
		if( m_nServiceType == item.m_nServiceType && m_strName.equals(item.m_strName) )
			return true;
		return false;
	}
}
