package com.privenex.polarisoffice4.panel;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;

/**
 * What the edit panel pages send to the engine. Each call takes the panel command id first (30..32
 * image effects, 33/46/52 styles, 20..23 paragraph, 40..61 object attributes, 90 text wrap, 91
 * object order, 92..94 multi-object align), then the values, and redraws.
 */
public class EditPanelCommand
{
	private final EvBaseViewerActivity mActivity;

	public EditPanelCommand(EvBaseViewerActivity activity)
	{
		mActivity = activity;
	}

	private EvInterface engine()
	{
		return mActivity.mEvInterface;
	}

	/** nMask says which values apply: 2 brightness, 4 contrast. */
	public void SetImageEffect(int nCmd, int nMask, int nBright, int nContrast, int a, int b, int c)
	{
		engine().ISetImageEffect(nMask, nBright, nContrast, a, b, c, true);
	}

	public void SetStyle(int nCmd, int nValue)
	{
		engine().ISetStyle(nCmd, nValue);
	}

	/** nMask says which values apply: 16 border colour, 32 border thickness, 64 border style. */
	public void SetObjectAttribute(int nCmd, int nMask, int a, int b, int nColor, int nThick, int nStyle,
			int c, int d, int e, int f)
	{
		engine().ISetObjectAttribute(nMask, a, b, nColor, nThick, nStyle, c, d, e, f, true);
	}

	public void SetObjPos(int nCmd, int nPos)
	{
		engine().ISetObjPos(nPos);
	}

	public void SetTextWrapType(int nCmd, int nType)
	{
		engine().ISetTextWrapType(nType);
	}

	public void SetMultiObjectAlign(int nCmd, int nAlign)
	{
		engine().ISetMultiObjAlign(nAlign);
	}

	/** 1 outdents, 0 indents the paragraph by one step. */
	public void SetParaIndentation(int nCmd, int nDir)
	{
		engine().ISetParaIndentation(nDir);
	}

	/** nMask says which values apply: 32 first line (f), 64 left (c), 128 right (d). */
	public void SetParaMask(int nCmd, int nMask, int a, int b, int c, int d, int e, int f, int g, int h, int i,
			int j, int k, int l)
	{
		engine().ISetParaAttributeMask(nMask, a, b, c, d, e, f, g, h, i, j, k, l, true);
	}
}
