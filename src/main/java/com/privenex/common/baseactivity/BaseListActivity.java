/*
 * Reads the list screen's language once in onCreate, then on each configuration change compares
 * the new language with it. Only when they differ does it tell the title bar and then
 * onLocaleChange.
 */
package com.privenex.common.baseactivity;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;

/**
 * BaseActivity's title bar and language handling for a list screen.
 */
public class BaseListActivity extends ListActivity
{
	protected ActionTitleBar mActionTitleBar = null;
	private int m_nLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_nLocale = Utils.getLocaleType(getResources().getConfiguration().locale);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		int nLocale = Utils.getLocaleType(newConfig.locale);
		// Orientation is not tracked here, so a turn alone calls neither the title bar nor
		// onLocaleChange.
		if (m_nLocale != nLocale)
		{
			m_nLocale = nLocale;
			if (mActionTitleBar != null)
				mActionTitleBar.onLocaleChanged();
			onLocaleChange(nLocale);
		}
	}

	public void onLocaleChange(int nLocale)
	{
	}
}
