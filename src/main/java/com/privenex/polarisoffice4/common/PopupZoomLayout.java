package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * Root row of the zoom popup. The back key pressed while the popup has focus closes the popup.
 */
public class PopupZoomLayout extends LinearLayout
{
	private PopupZoomWindow mParent = null;

	public PopupZoomLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setParent(PopupZoomWindow parent)
	{
		mParent = parent;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (mParent != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mParent.isShown())
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
				mParent.hide();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
