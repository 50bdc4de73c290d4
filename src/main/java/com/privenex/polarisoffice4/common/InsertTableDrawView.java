/*
 * Draws the preview as a translucent rectangle over the top-left cells of a 5x5 grid, sized to the
 * chosen rows and columns. Each draw scales fixed cell-boundary tables to the view's current size,
 * paints the highlight, then lets View draw on top. setRowCol only stores values; callers call
 * invalidate to see the change.
 */
package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class InsertTableDrawView extends View {
	final static public int INSERT_TABLE_DRAW_VIEW_MAX_X = 5;
	final static public int INSERT_TABLE_DRAW_VIEW_MAX_Y = 5;
	/**
	 * Cumulative cell-boundary offsets on a reference grid, one table per orientation; the last
	 * entry marks the full extent.
	 */
	final int[] aLandPixelInfo = { 66, 129, 192, 255, 318 };
	final int[] aPortPixelInfo = { 80, 157, 234, 311, 388 };
	int m_nRow = 2;
	int m_nCol = 2;
	
	public InsertTableDrawView(Context context) {
		super(context, null);
	}
	
	public InsertTableDrawView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/* Draws the row/column selection highlight beneath the view's own content */
	@Override
	public void draw(Canvas canvas) { 

		int i;
		int width = this.getWidth();
		int height = this.getHeight();

		int[] aX_pixel_info;
		int[] aY_pixel_info;

		int[] aX = new int[5];
		int[] aY = new int[5];

		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			aX_pixel_info = aPortPixelInfo;
			aY_pixel_info = aPortPixelInfo;
			
			// Each boundary is scaled by (entry + 1) / (last + 1). Example: portrait width 778
			// gives aX[0] = round(778 * 81 / 389) = 162, and aX[4] always equals the width.
			for (i = 0; i < 5; i ++)
				aX[i] = Math.round(((float)width*(aX_pixel_info[i]+1))/(aX_pixel_info[INSERT_TABLE_DRAW_VIEW_MAX_X-1]+1));
			for (i = 0; i < 5; i ++)
				aY[i] = Math.round(((float)height*(aY_pixel_info[i]+1))/(aY_pixel_info[INSERT_TABLE_DRAW_VIEW_MAX_Y-1]+1));
		}
		else
		{
			aX_pixel_info = aLandPixelInfo;
			aY_pixel_info = aLandPixelInfo;
			
			for (i = 0; i < 5; i ++)
				aX[i] = Math.round(((float)width*(aX_pixel_info[i]+1))/(aX_pixel_info[INSERT_TABLE_DRAW_VIEW_MAX_X-1]+1));
			for (i = 0; i < 5; i ++)
				aY[i] = Math.round(((float)height*(aY_pixel_info[i]+1))/(aY_pixel_info[INSERT_TABLE_DRAW_VIEW_MAX_Y-1]+1));				
		}

		Rect rc = new Rect();
		// A count of 1..4 picks boundary count - 1 (2 columns gives aX[1]); above 4 fills the
		// whole width or height. A count below 1 would index outside the array.
		int endx = (m_nCol > 4) ? width : aX[m_nCol - 1];
		int endy = (m_nRow > 4) ? height : aY[m_nRow - 1];
		rc.set(0, 0, endx, endy);

		Paint pt = new Paint(); 
		pt.setARGB(128, 12, 161, 192); 

		canvas.drawRect(rc, pt);

		super.draw(canvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * Only stores the counts; no redraw happens until the caller invalidates.
	 */
	public void setRowCol(int row, int col) {
		m_nRow = row;
		m_nCol = col;
	}
	
	public float dipToPx(float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources()
				.getDisplayMetrics());
	}
}
