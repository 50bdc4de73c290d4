package com.privenex.polarisoffice4.common;

/**
 * Bars, panels and popups that show text from resources implement this; their owner calls
 * onLocaleChanged after the language changed so they reload their strings.
 */
public interface LocaleChangeListener
{
	public void onLocaleChanged();
}
