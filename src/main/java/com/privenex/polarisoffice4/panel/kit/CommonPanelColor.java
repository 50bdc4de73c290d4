package com.privenex.polarisoffice4.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ColorView;
import com.privenex.polarisoffice4.common.LocaleChangeListener;

import java.util.ArrayList;

/**
 * Colour row of a panel: fixed swatches, the recently applied colours and a button that opens the
 * colour picker for this row's field type. Applying a colour (tap, or a picker result passed to
 * setColor with bApply) tells the change handler, which reads it back with getColor.
 */
public class CommonPanelColor extends LinearLayout implements LocaleChangeListener, View.OnClickListener
{
	private static final int[] PALETTE = { 0xFF000000, 0xFFFFFFFF, 0xFFFF0000, 0xFFFFC000,
			0xFFFFFF00, 0xFF00B050, 0xFF0070C0, 0xFF7030A0 };
	private static final int MAX_RECENT = 8;
	/** Recently applied colours, newest first, shared by every colour row. */
	private static final ArrayList<Integer> sRecent = new ArrayList<Integer>();

	private int mType = 0;
	private int mColor = 0;
	private Handler.Callback mCallback = null;
	private final LinearLayout mPalette;
	private final LinearLayout mRecent;
	private final Button mMore;

	public CommonPanelColor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		mPalette = new LinearLayout(context);
		mRecent = new LinearLayout(context);
		addView(mPalette);
		addView(mRecent);
		for (int c : PALETTE)
			addSwatch(mPalette, c);
		mMore = new Button(context);
		mMore.setOnClickListener(this);
		addView(mMore);
		onLocaleChanged();
		updateRecentColor();
	}

	private void addSwatch(LinearLayout row, int color)
	{
		ColorView v = new ColorView(getContext(), null);
		v.setColor(color);
		v.setTag(color);
		v.setOnClickListener(this);
		row.addView(v, new LinearLayout.LayoutParams(0, 48, 1));
	}

	public void setType(int type)
	{
		mType = type;
	}

	public int getType()
	{
		return mType;
	}

	public int getColor()
	{
		return mColor;
	}

	public void setOnChangeColorHandler(Handler.Callback callback)
	{
		mCallback = callback;
	}

	/**
	 * Shows the colour as the current one; with bApply it is also applied: it joins the recent
	 * colours and the change handler is told.
	 */
	public void setColor(int color, boolean bApply)
	{
		mColor = color;
		markSelected(mPalette);
		if (bApply)
		{
			sRecent.remove(Integer.valueOf(color));
			sRecent.add(0, color);
			while (sRecent.size() > MAX_RECENT)
				sRecent.remove(sRecent.size() - 1);
			updateRecentColor();
			if (mCallback != null)
				mCallback.handleMessage(Message.obtain(null, mType, color, 0));
		}
		else
			markSelected(mRecent);
	}

	private void markSelected(LinearLayout row)
	{
		for (int i = 0; i < row.getChildCount(); i++)
			row.getChildAt(i).setSelected((Integer)row.getChildAt(i).getTag() == mColor);
	}

	public void updateRecentColor()
	{
		mRecent.removeAllViews();
		for (int c : sRecent)
			addSwatch(mRecent, c);
		markSelected(mRecent);
	}

	@Override
	public void onClick(View v)
	{
		if (v == mMore)
		{
			if (getContext() instanceof EvBaseEditorActivity)
				((EvBaseEditorActivity)getContext()).OpenColorPicker(mType, mColor);
		}
		else
			setColor((Integer)v.getTag(), true);
	}

	@Override
	public void onLocaleChanged()
	{
		mMore.setText(R.string.dm_color_picker);
	}
}
