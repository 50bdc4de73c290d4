package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list row swatch that fills itself with one colour.
 */
public class ColorView extends View
{
	public ColorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setColor(int color)
	{
		setBackgroundColor(color);
	}
}
