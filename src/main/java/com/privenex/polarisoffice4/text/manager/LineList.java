package com.privenex.polarisoffice4.text.manager;

import android.content.Context;

import java.util.ArrayList;

/**
 * The page-width lines that PrintManager and PreviewManager cut from the text: filled with add()
 * up to finishAdd(), then read in order with get() (null after the last line); reset() reads from
 * the first line again and finishGet() drops the lines.
 */
public class LineList
{
	private ArrayList<String>	m_Lines		= new ArrayList<String>();
	private int					m_nRead		= 0;

	public LineList(Context context)
	{
	}

	public void add(String strLine)
	{
		m_Lines.add(strLine);
	}

	public void finishAdd()
	{
		// the lines are all in memory: get() ends with null after the last one
	}

	public String get()
	{
		if (m_nRead >= m_Lines.size())
			return null;
		return m_Lines.get(m_nRead++);
	}

	public void reset()
	{
		m_nRead = 0;
	}

	public void finishGet()
	{
		m_Lines.clear();
		m_nRead = 0;
	}
}
