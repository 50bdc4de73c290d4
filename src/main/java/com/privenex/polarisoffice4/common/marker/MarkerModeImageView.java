package com.privenex.polarisoffice4.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The free-draw / slide-show mode button. In marker mode it shows the marker colour as a bar
 * under its icon, so the user sees which colour the pen writes with.
 */
public class MarkerModeImageView extends ImageView
{
	private final Paint mPaint = new Paint();
	private boolean mbMarker = true;

	public MarkerModeImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMarker(boolean bMarker)
	{
		mbMarker = bMarker;
		invalidate();
	}

	public void setColor(int color)
	{
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mbMarker)
		{
			int h = Math.max(2, getHeight() / 10);
			canvas.drawRect(getPaddingLeft(), getHeight() - getPaddingBottom() - h, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mPaint);
		}
	}
}
