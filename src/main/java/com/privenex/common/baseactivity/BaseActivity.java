package com.privenex.common.baseactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;

/**
 * Base of the app's popup and option screens: holds the screen's title bar and turns a
 * configuration change into onChangeScreen (new orientation) and onLocaleChange (new language).
 */
public class BaseActivity extends Activity implements SdCardListener
{
	protected ActionTitleBar mActionTitleBar = null;
	private int m_nOrientation;
	private int m_nLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_nOrientation = getResources().getConfiguration().orientation;
		m_nLocale = Utils.getLocaleType(getResources().getConfiguration().locale);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (m_nOrientation != newConfig.orientation)
			onChangeScreen(newConfig.orientation);

		int nLocale = Utils.getLocaleType(newConfig.locale);
		if (m_nLocale != nLocale)
		{
			m_nLocale = nLocale;
			if (mActionTitleBar != null)
				mActionTitleBar.onLocaleChanged();
			onLocaleChange(nLocale);
		}
	}

	// nType is the new orientation (Configuration.ORIENTATION_*); the title bar takes its height for it.
	public void onChangeScreen(int nType)
	{
		m_nOrientation = nType;
		if (mActionTitleBar != null)
			mActionTitleBar.changeActionTitleBarHeight();
	}

	// Screens re-text what they show; the title bar is already done.
	public void onLocaleChange(int nLocale)
	{
	}

	// Filter for the screens that register an SdCardEvent with this activity as listener.
	public IntentFilter getSdcardIntentFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		return filter;
	}

	public void isSdCardAction(String strAction)
	{
	}
}
