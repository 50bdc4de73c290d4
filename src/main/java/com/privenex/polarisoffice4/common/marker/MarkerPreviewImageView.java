/*
 * Draws a fixed S-shaped sample stroke with one paint that three setters change; each setter
 * invalidates the view so onDraw repaints with the new paint.
 */
package com.privenex.polarisoffice4.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Preview of a marker stroke in the marker options: a wave drawn with the chosen thickness,
 * colour and transparency (0..255 alpha).
 */
public class MarkerPreviewImageView extends ImageView
{
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public MarkerPreviewImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setThickness(int thickness)
	{
		mPaint.setStrokeWidth(thickness);
		invalidate();
	}

	public void setColor(int color)
	{
		// setColor would replace the alpha with the colour's own, so the alpha set by
		// setTransparency is saved first and put back.
		int alpha = mPaint.getAlpha();
		mPaint.setColor(color);
		mPaint.setAlpha(alpha);
		invalidate();
	}

	public void setTransparency(int alpha)
	{
		mPaint.setAlpha(alpha);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		mPath.reset();
		// The curve runs from 10% to 90% of the width at mid-height, and its control points pull
		// it toward the top and then toward the bottom.
		mPath.moveTo(w * 0.1f, h / 2);
		mPath.cubicTo(w * 0.35f, 0, w * 0.65f, h, w * 0.9f, h / 2);
		canvas.drawPath(mPath, mPaint);
	}
}
