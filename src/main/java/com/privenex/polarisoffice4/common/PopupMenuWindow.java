package com.privenex.polarisoffice4.common;

import android.graphics.Rect;
import android.view.View;

import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;

/**
 * The gesture processors' handle on the inline popup: show() puts the action bar's inline popup
 * (PopupMoreWindow) beside the selected object, placed on the document view.
 */
public class PopupMenuWindow
{
	private EvBaseViewerActivity mActivity;
	private View mView;
	private EvObjectProc mObjectProc;

	public PopupMenuWindow(EvBaseViewerActivity activity, View view, EvObjectProc objectProc)
	{
		mActivity = activity;
		mView = view;
		mObjectProc = objectProc;
	}

	private PopupMoreWindow inline()
	{
		MainActionBar bar = mActivity == null ? null : mActivity.getMainActionBar();
		return bar == null ? null : bar.mInlinePopupMenu;
	}

	/** Shows the popup at the selected object's rectangle, in screen coordinates. */
	public void show()
	{
		PopupMoreWindow popup = inline();
		if (popup == null)
			return;
		Rect rect = new Rect(mObjectProc.getRectInfo().rect);
		int[] loc = new int[2];
		mView.getLocationOnScreen(loc);
		rect.offset(loc[0], loc[1]);
		popup.show(rect, mObjectProc);
	}

	public EvObjectProc getObjectProc()
	{
		return mObjectProc;
	}

	public boolean isShowing()
	{
		PopupMoreWindow popup = inline();
		return popup != null && popup.isShowing();
	}

	public void setPopupMenuDismiss(boolean bDismiss)
	{
		PopupMoreWindow popup = inline();
		if (popup != null)
			popup.setPopupMenuDismiss(bDismiss);
	}

	public void PopupMenuFinalize()
	{
		mActivity = null;
		mView = null;
		mObjectProc = null;
	}
}
