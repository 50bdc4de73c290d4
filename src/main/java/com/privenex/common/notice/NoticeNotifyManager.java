package com.privenex.common.notice;

import android.content.Context;
import android.content.SharedPreferences;

import com.privenex.polarisoffice4.R;

/**
 * Keeps the help page address and the notice the home screen offers: a notice address stored in
 * the "notice" preferences, new until setNoticeRead marks it read.
 */
public class NoticeNotifyManager
{
	private static final String PREF_NAME = "notice";
	private static final String KEY_URL = "notice_url";
	private static final String KEY_READ = "notice_read";

	private static String s_strHelpUrl = null;
	private static String s_strNoticeUrl = null;
	private static boolean s_bNoticeRead = true;

	// Takes the help address of the current language and loads the stored notice state.
	public static void setHelpUrl(Context context)
	{
		s_strHelpUrl = context.getString(R.string.po_url_help);
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		s_strNoticeUrl = pref.getString(KEY_URL, null);
		s_bNoticeRead = pref.getBoolean(KEY_READ, true);
	}

	public static String getHelpUrl(Context context)
	{
		return s_strHelpUrl;
	}

	public static boolean hasNewNotice()
	{
		return s_strNoticeUrl != null && s_strNoticeUrl.length() > 0 && !s_bNoticeRead;
	}

	public static String getNoticeUrl()
	{
		return s_strNoticeUrl;
	}

	public static void setNoticeRead(Context context)
	{
		s_bNoticeRead = true;
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_READ, true).commit();
	}
}
