package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view of the chart data grid. When its size changes (the keyboard opens or closes) it
 * brings the selected cell back into view.
 */
public class ScrollView2 extends ScrollView
{
	public View mSelectedView = null;

	public ScrollView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSelectedView != null && mSelectedView.getParent() != null)
		{
			Rect rc = new Rect();
			mSelectedView.getDrawingRect(rc);
			offsetDescendantRectToMyCoords(mSelectedView, rc);
			int dy = computeScrollDeltaToGetChildRectOnScreen(rc);
			if (dy != 0)
				scrollBy(0, dy);
		}
	}
}
