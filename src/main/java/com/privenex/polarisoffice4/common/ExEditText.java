package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that lets its owner see keys before the IME does (back while the keyboard is up);
 * a listener that returns true consumes the key.
 */
public class ExEditText extends EditText
{
	public interface OnKeyPreImeListener
	{
		public boolean onKeyPreIme(int keyCode, KeyEvent event);
	}

	private OnKeyPreImeListener mKeyPreImeListener = null;

	public ExEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnKeyPreImeListener(OnKeyPreImeListener listener)
	{
		mKeyPreImeListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		if (mKeyPreImeListener != null && mKeyPreImeListener.onKeyPreIme(keyCode, event))
			return true;
		return super.onKeyPreIme(keyCode, event);
	}
}
