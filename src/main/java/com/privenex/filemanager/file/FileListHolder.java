/*
 * Public fields only, with no logic: each holds one view of a file list row, so all of a row's
 * views can be set and read back together.
 */
package com.privenex.filemanager.file;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of one file list row. */
public class FileListHolder
{
	public LinearLayout	m_layoutBG;
	public TextView		m_textSelect;
	public TextView		m_textName;
	public TextView		m_textTime;
	public TextView		m_textSize;
	public TextView		m_textPath;
	public ImageView	m_imageIcon;
	public ImageView	m_imageSubIcon;
	public CheckBox		m_checkBox;
	public ImageButton	m_buttonFavorite;
	public ImageButton	m_buttonGoto;
}
