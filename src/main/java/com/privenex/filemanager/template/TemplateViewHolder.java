package com.privenex.filemanager.template;

import android.widget.ImageView;
import android.widget.TextView;

/** Views of one template row. */
public class TemplateViewHolder
{
	public ImageView	m_ivThumbnail;
	public TextView		m_tvBlank;
	public TextView		m_tvName;
}
