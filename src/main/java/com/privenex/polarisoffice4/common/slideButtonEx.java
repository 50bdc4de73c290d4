/*
 * A two-state button whose mOpened drives its selected look, its label and which of two listeners
 * a tap calls. setOpened changes only the state and the label, so an owner can set the start state
 * without firing a listener; onClick flips the state through setOpened and then notifies.
 */
package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Show / hide toggle of the chart panel. Closed (slid left) means shown, opened (slid right)
 * means hidden. A tap slides it the other way and tells the matching listener.
 */
public class slideButtonEx extends Button implements View.OnClickListener
{
	public interface OnDrawerLeftListener
	{
		public void onDrawerLefted(View v);
	}

	public interface OnDrawerRightListener
	{
		public void onDrawerRighted(View v);
	}

	private OnDrawerLeftListener mLeftListener = null;
	private OnDrawerRightListener mRightListener = null;
	private boolean mOpened = false;
	private int mLeftText = 0;
	private int mRightText = 0;

	public slideButtonEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnClickListener(this);
	}

	public void changeToggleText(int leftTextId, int rightTextId)
	{
		mLeftText = leftTextId;
		mRightText = rightTextId;
		updateText();
	}

	public void setOnDrawerLeftListener(OnDrawerLeftListener l)
	{
		mLeftListener = l;
	}

	public void setOnDrawerRightListener(OnDrawerRightListener l)
	{
		mRightListener = l;
	}

	public void setOpened(boolean opened)
	{
		mOpened = opened;
		setSelected(opened);
		updateText();
	}

	private void updateText()
	{
		// A text id of 0 means no text was given, so the current label is kept.
		int id = mOpened ? mRightText : mLeftText;
		if (id != 0)
			setText(id);
	}

	@Override
	public void onClick(View v)
	{
		// The state flips before the listener runs, so a listener that reads isSelected sees the
		// new state.
		setOpened(!mOpened);
		if (mOpened)
		{
			if (mRightListener != null)
				mRightListener.onDrawerRighted(this);
		}
		else if (mLeftListener != null)
			mLeftListener.onDrawerLefted(this);
	}
}
