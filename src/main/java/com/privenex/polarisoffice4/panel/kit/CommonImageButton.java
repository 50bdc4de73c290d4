/*
 * Inflates a row layout into itself, then collects, depth first, the ImageButtons and the first
 * TextView in it. Missing buttons are added, extra ones hidden, and each remaining button gets an
 * icon from the array and this as its click listener. initImage or initImageTitle must run before
 * setSelection or a click does anything, because the button list is empty until then.
 */
package com.privenex.polarisoffice4.panel.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.polarisoffice4.common.LocaleChangeListener;

import java.util.ArrayList;

/**
 * A row of image buttons built from a row layout and an icon array, with an optional title.
 * A tap sends the handler's what with arg1 = 1-based button number. In radio mode the tapped
 * button stays selected; otherwise the owner sets the selection.
 */
public class CommonImageButton extends LinearLayout implements LocaleChangeListener, View.OnClickListener
{
	private final ArrayList<ImageButton> mButtons = new ArrayList<ImageButton>();
	private TextView mTitle = null;
	private int mTitleRes = 0;
	private boolean mbRadio = false;
	private int mSelection = -1;
	private Handler mHandler = null;
	private int mWhat = 0;

	public CommonImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void initImage(int layout_id, int count, boolean bRadio, int icons_id)
	{
		initImageTitle(layout_id, count, bRadio, icons_id, 0);
	}

	public void initImageTitle(int layout_id, int count, boolean bRadio, int icons_id, int title_id)
	{
		removeAllViews();
		mButtons.clear();
		mTitle = null;
		mSelection = -1;
		mbRadio = bRadio;
		mTitleRes = title_id;

		LayoutInflater.from(getContext()).inflate(layout_id, this, true);
		// With attachToRoot the inflated root is added as the last child, and removeAllViews above
		// makes it the only one.
		View root = getChildAt(getChildCount() - 1);
		collect(root);
		// New buttons go into the root when it is a group, else into this row, each with equal
		// weight; a layout with 3 buttons and count 5 gains 2.
		ViewGroup row = root instanceof ViewGroup ? (ViewGroup)root : this;
		while (mButtons.size() < count)
		{
			ImageButton b = new ImageButton(getContext());
			row.addView(b, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mButtons.add(b);
		}
		// Extra buttons are hidden and dropped from the list, so indexes and message numbers cover
		// only the first count buttons.
		while (mButtons.size() > count)
			mButtons.remove(mButtons.size() - 1).setVisibility(View.GONE);

		TypedArray icons = getResources().obtainTypedArray(icons_id);
		for (int i = 0; i < mButtons.size(); i++)
		{
			ImageButton b = mButtons.get(i);
			if (i < icons.length())
			{
				int res = icons.getResourceId(i, 0);
				// An entry that is a drawable becomes the icon; any other entry, such as a string,
				// becomes the content description instead.
				if (res != 0 && "drawable".equals(getResources().getResourceTypeName(res)))
					b.setImageResource(res);
				else
					b.setContentDescription(icons.getText(i));
			}
			b.setOnClickListener(this);
		}
		icons.recycle();
		// Sets the title text the first time; onLocaleChanged sets it again after a language
		// change.
		onLocaleChanged();
	}

	private void collect(View v)
	{
		// Depth first in layout order, so button indexes follow the order in which the buttons
		// appear in the layout.
		if (v instanceof ImageButton)
			mButtons.add((ImageButton)v);
		else if (v instanceof TextView && mTitle == null)
			mTitle = (TextView)v;
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
				collect(((ViewGroup)v).getChildAt(i));
	}

	public void addHandler(Handler handler, int what)
	{
		mHandler = handler;
		mWhat = what;
	}

	public void setSelection(int index)
	{
		// An out-of-range index, such as -1, clears every selection.
		mSelection = index >= 0 && index < mButtons.size() ? index : -1;
		for (int i = 0; i < mButtons.size(); i++)
			mButtons.get(i).setSelected(i == mSelection);
	}

	public int getSelection()
	{
		return mSelection;
	}

	public void clearSelection()
	{
		setSelection(-1);
	}

	public void setAllEnable(boolean bEnable)
	{
		for (ImageButton b : mButtons)
			b.setEnabled(bEnable);
	}

	@Override
	public void onClick(View v)
	{
		int index = mButtons.indexOf(v);
		if (index < 0)
			return;
		if (mbRadio)
			setSelection(index);
		// arg1 is index + 1, so the first button sends 1 and 0 never names a button.
		if (mHandler != null)
			mHandler.obtainMessage(mWhat, index + 1, 0).sendToTarget();
	}

	@Override
	public void onLocaleChanged()
	{
		if (mTitle != null && mTitleRes != 0)
			mTitle.setText(mTitleRes);
	}
}
