package com.privenex.polarisoffice4.setting;

import android.view.View;

/**
 * One row of the settings list: a category title, or a setting with its id, title, summary and
 * the visibility of its check box.
 */
public class SettingItem
{
	public boolean m_IsTitle = false;
	public int m_nId = -1;
	public int m_nTitleId = 0;
	public int m_nSummary = 0;
	public int m_nCheckShow = View.GONE;
	public boolean m_bIsEnable = true;
}
