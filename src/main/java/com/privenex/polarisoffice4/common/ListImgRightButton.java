package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The button at the right end of a list row. Pressing the row does not press it too, so it only
 * shows its pressed state when it is touched itself.
 */
public class ListImgRightButton extends ImageButton
{
	public ListImgRightButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed)
	{
		if (pressed && getParent() instanceof android.view.View && ((android.view.View)getParent()).isPressed())
			return;
		super.setPressed(pressed);
	}
}
