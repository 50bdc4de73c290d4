package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.view.View;

/**
 * Overlay on the document while a shape is drawn by hand; it knows whether a shape insert is
 * under way, and back cancels that insert first (EvBaseEditorActivity.onBackPressed).
 */
public class ShapeDrawingView extends View
{
	private boolean mbInsertShape = false;

	public ShapeDrawingView(Context context)
	{
		super(context);
	}

	public boolean isInsertShape()
	{
		return mbInsertShape;
	}

	public void resetInsertShapeState()
	{
		mbInsertShape = false;
	}
}
