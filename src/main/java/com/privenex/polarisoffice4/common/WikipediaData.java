/*
 * Holds two parallel tables: the language code at each index pairs with the display name at the
 * same index in m_DicLanString.
 */
package com.privenex.polarisoffice4.common;

public class WikipediaData {
	public static String[] m_DicLanDefine = new String[] {"en",	"ko", "de", "ru", "es", "it", "zh", "cs", "th", "pt", "fr", "ja"};
	public static String[] m_DicLanString= new String[] {"English", "한국어", "Deutsch", "Русский","español", "italiano","中文","Česky", "ไทย", "Português", "Français", "日本語"};

}
