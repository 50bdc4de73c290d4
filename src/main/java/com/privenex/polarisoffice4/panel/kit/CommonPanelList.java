/*
 * Rows are built by initializeImageArray or initializeTextArray, which inflate count copies of the
 * item layout, tag each with its 0-based index and then fill them through onLocaleChanged from the
 * typed array. Taps come back through onClick, which turns the tag into the selection and posts a
 * message to the handler given by addHandler. The array id and the image flag are kept so that
 * onLocaleChanged can refill the same rows later. Until initialize has run, the array id is 0 and
 * a locale change does nothing.
 */
package com.privenex.polarisoffice4.panel.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.polarisoffice4.common.LocaleChangeListener;

/**
 * A vertical pick list: one row per item, each row from the item layout, showing the item's image
 * or text from an array. A tap selects the row (0-based selection) and sends the handler's what
 * with arg1 = 1-based row number.
 */
public class CommonPanelList extends LinearLayout implements LocaleChangeListener, View.OnClickListener
{
	private int mArrayId = 0;
	private boolean mbImage = false;
	/**
	 * -1 means no selection; initialize resets to it and setSelection falls back to it for an
	 * out-of-range index.
	 */
	private int mSelection = -1;
	private Handler mHandler = null;
	private int mWhat = 0;

	public CommonPanelList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void initializeImageArray(int item_layout, int count, int array_id)
	{
		initialize(item_layout, count, array_id, true);
	}

	public void initializeTextArray(int item_layout, int count, int array_id)
	{
		initialize(item_layout, count, array_id, false);
	}

	/**
	 * Old rows are removed first, so a second call replaces the list instead of appending to it.
	 * The selection is reset because the old indices no longer apply.
	 */
	private void initialize(int item_layout, int count, int array_id, boolean bImage)
	{
		removeAllViews();
		mArrayId = array_id;
		mbImage = bImage;
		mSelection = -1;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < count; i++)
		{
			// The row is inflated against this view but not attached, so the item layout's own
			// layout params apply; addView attaches it below.
			View item = inflater.inflate(item_layout, this, false);
			// onClick casts this boxed index back to Integer to choose the row.
			item.setTag(i);
			item.setClickable(true);
			item.setOnClickListener(this);
			addView(item);
		}
		onLocaleChanged();
	}

	/**
	 * Depth-first search that returns v itself if it matches, otherwise the first match among its
	 * descendants in child order, or null. A row holding LinearLayout{ImageView, TextView} yields
	 * the ImageView for ImageView.class.
	 */
	private static <T extends View> T find(View v, Class<T> type)
	{
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				T t = find(((ViewGroup)v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	public void addHandler(Handler handler, int what)
	{
		mHandler = handler;
		mWhat = what;
	}

	public void setSelection(int index)
	{
		// Any index outside 0..count-1 clears the selection. With 4 rows, setSelection(4) or
		// setSelection(-2) leaves every row unselected and getSelection() returns -1.
		mSelection = index >= 0 && index < getChildCount() ? index : -1;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == mSelection);
	}

	public int getSelection()
	{
		return mSelection;
	}

	@Override
	public void onClick(View v)
	{
		setSelection((Integer)v.getTag());
		// arg1 is 1-based: a tap on the first row selects 0 and sends arg1 = 1. The selection is
		// set before sending, so the handler can read it with getSelection().
		if (mHandler != null)
			mHandler.obtainMessage(mWhat, mSelection + 1, 0).sendToTarget();
	}

	/** Reloads each row's image or text from the array, so texts follow the language. */
	@Override
	public void onLocaleChanged()
	{
		if (mArrayId == 0)
			return;
		TypedArray items = getResources().obtainTypedArray(mArrayId);
		// Stops at the shorter of rows and array entries, so extra rows keep their old content.
		for (int i = 0; i < getChildCount() && i < items.length(); i++)
		{
			View item = getChildAt(i);
			if (mbImage)
			{
				ImageView img = find(item, ImageView.class);
				int res = items.getResourceId(i, 0);
				// Only a drawable resource is set as the image. A non-drawable entry, or any entry
				// when the row has no ImageView, becomes the row's content description instead.
				if (img != null && res != 0 && "drawable".equals(getResources().getResourceTypeName(res)))
					img.setImageResource(res);
				else
					item.setContentDescription(items.getText(i));
			}
			else
			{
				TextView tv = find(item, TextView.class);
				// A text row without a TextView gets one appended to its top-level group; a row
				// that is a plain leaf view is left unchanged.
				if (tv == null && item instanceof ViewGroup)
				{
					tv = new TextView(getContext());
					((ViewGroup)item).addView(tv);
				}
				if (tv != null)
					tv.setText(items.getText(i));
			}
		}
		// The TypedArray goes back to the framework here and must not be used afterwards.
		items.recycle();
	}
}
