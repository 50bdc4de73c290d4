/*
 * Keeps one FrameLayout, added to the activity's content on first show, and swaps into it the page
 * cached by number in mPages. The kits of the text, image and chart pages are also held in fields,
 * so colour, wheel and chart-label answers from other activities reach them. Those fields and the
 * cache are cleared together on an orientation change. Locale changes and message removal walk
 * each cached page and its direct children.
 */
package com.privenex.polarisoffice4.panel;

import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;
import com.privenex.polarisoffice4.panel.kit.PanelKitIndent;
import com.privenex.polarisoffice4.panel.kit.PanelKitList;
import com.privenex.polarisoffice4.sheet.SheetEditorActivity;

/**
 * The edit panel of the editors: a frame at the bottom of the editor that shows one page at a
 * time, picked by the action bar from the selected object. Pages are built on first use with one
 * shared EditPanelCommand, and each reads the engine state (cmdUI) when shown.
 * Pages: 1 text (indent, bullets and numbering), 2 image, 3 shape, 4 sheet cell number kinds,
 * 5 and 10 table, 6 group, 7 line, 9 chart, 11 several objects. 8 has no page.
 */
public class EditPanelMain implements LocaleChangeListener
{
	/** The sheet's cell number page: getCellNumber gives it once the sheet editor has shown it. */
	public interface CellNumber
	{
		public void refreshAdapter();
		public void setNumberSelection(int nFormat);
	}

	/** The number kinds 0..8 of a sheet cell, in the order SheetEditorActivity.OnSheetNumbers takes them. */
	private static final int[] NUMBER_KINDS = { R.string.dm_format_general, R.string.dm_format_number, R.string.dm_format_currency,
			R.string.dm_format_date, R.string.dm_format_time, R.string.dm_format_percentage, R.string.dm_fraction,
			R.string.dm_format_scientific, R.string.dm_format_text };

	/** Page 4: the list of number kinds with the cell's own marked; a pick goes to OnSheetNumbers. */
	private class CellNumberList extends ListView implements CellNumber, LocaleChangeListener
	{
		CellNumberList()
		{
			super(mActivity);
			String[] kinds = new String[NUMBER_KINDS.length];
			for (int i = 0; i < kinds.length; i++)
				kinds[i] = mActivity.getString(NUMBER_KINDS[i]);
			// List positions equal the kind numbers 0..8, so a position is passed unchanged to
			// OnSheetNumbers and the engine's format number checks the same row.
			setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, kinds));
			setChoiceMode(CHOICE_MODE_SINGLE);
			setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				// Page 4 must be shown only in a SheetEditorActivity, or this cast throws
				// ClassCastException.
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					((SheetEditorActivity)mActivity).OnSheetNumbers(position);
				}
			});
		}

		public void refreshAdapter()
		{
			setNumberSelection(mActivity.mEvInterface.IGetFormatInfo().wFormat);
		}

		public void setNumberSelection(int nFormat)
		{
			setItemChecked(nFormat, true);
		}

		public void onLocaleChanged()
		{
			// A new adapter clears the checked row, so the checked position is kept and restored
			// after the strings are reloaded in the new language.
			int checked = getCheckedItemPosition();
			String[] kinds = new String[NUMBER_KINDS.length];
			for (int i = 0; i < kinds.length; i++)
				kinds[i] = mActivity.getString(NUMBER_KINDS[i]);
			setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_single_choice, kinds));
			if (checked != INVALID_POSITION)
				setItemChecked(checked, true);
		}
	}

	private final EvBaseViewerActivity mActivity;
	private final EditPanelCommand mCmd;
	private final FrameLayout mFrame;
	/**
	 * Pages by panel number; a built page is reused until onLayoutChange clears the cache.
	 */
	private final SparseArray<View> mPages = new SparseArray<View>();
	private PanelKitIndent mIndent = null;
	private PanelKitList mList = null;
	private EditPanelImageFormat mImage = null;
	private EditPanelChartLayout mChartLayout = null;
	/**
	 * Read each time page 1 is shown, so hideComponent takes effect at the next showPanel.
	 */
	private boolean mbShowParagraph = true;
	private int mOrientation;

	public EditPanelMain(EvBaseViewerActivity activity)
	{
		mActivity = activity;
		mCmd = new EditPanelCommand(activity);
		mFrame = new FrameLayout(activity);
		// Hidden and not yet in the activity, so isShown is false until the first page is shown.
		mFrame.setVisibility(View.GONE);
		mOrientation = activity.getResources().getConfiguration().orientation;
	}

	public boolean isShown()
	{
		// Both tests are needed because hidePanel only sets GONE and never detaches the frame.
		return mFrame.getParent() != null && mFrame.getVisibility() == View.VISIBLE;
	}

	public void showPanel(int nPanel)
	{
		View page = mPages.get(nPanel);
		// A number with no page (8 or an unknown one) returns before the frame is touched, so the
		// current page and visibility stay as they are.
		if (page == null)
		{
			page = createPage(nPanel);
			if (page == null)
				return;
			mPages.put(nPanel, page);
		}
		if (mFrame.getParent() == null)
			mActivity.addContentView(mFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Only one page is in the frame at a time; removing first also keeps addView from failing
		// on a page that is already a child of the frame.
		mFrame.removeAllViews();
		mFrame.addView(page);
		// Comparison with the cached page 1 finds the text page; mList is set because building
		// page 1 set it.
		if (page == mPages.get(1))
			mList.setVisibility(mbShowParagraph ? View.VISIBLE : View.GONE);
		// The state is read after the page is attached and before it becomes visible, so it
		// appears with current values.
		cmdUI(page);
		mFrame.setVisibility(View.VISIBLE);
	}

	private View createPage(int nPanel)
	{
		switch (nPanel)
		{
		case 1:
		{
			EditPanelDefault page = new EditPanelDefault(mActivity);
			// The kits sit inside the inflated default page; holding them in fields lets cmdUI,
			// wheel answers, locale changes and message removal reach them directly.
			mIndent = (PanelKitIndent)page.findViewById(R.id.panel_kit_indent);
			mIndent.initLayer(mActivity, mCmd);
			mList = (PanelKitList)page.findViewById(R.id.panel_kit_list);
			mList.initLayer(mActivity);
			return page;
		}
		case 2:
			return mImage = new EditPanelImageFormat(mActivity, mCmd);
		case 3:
			return new EditPanelShapeStyle(mActivity, mCmd);
		case 4:
			return new CellNumberList();
		case 5:
		case 10:
			return new EditPanelTableStyle(mActivity, mCmd);
		case 6:
			return new EditPanelGroupArrange(mActivity, mCmd);
		case 7:
			return new EditPanelLineStyle(mActivity, mCmd);
		case 9:
		{
			LinearLayout page = new LinearLayout(mActivity);
			page.setOrientation(LinearLayout.VERTICAL);
			page.addView(new EditPanelChartChart(mActivity));
			page.addView(new EditPanelChartStyle(mActivity));
			// Only the layout part of the chart page is kept, for the label answers passed on by
			// updatePanel.
			page.addView(mChartLayout = new EditPanelChartLayout(mActivity, mCmd));
			return page;
		}
		case 11:
			return new EditPanelMultiArrange(mActivity, mCmd);
		}
		return null;
	}

	private void cmdUI(View page)
	{
		// Panel pages refresh themselves and the number list reads the cell format; any other
		// group, such as the chart page, is searched child by child so each panel page in it
		// refreshes.
		if (page instanceof EditPanelContentBase)
			((EditPanelContentBase)page).cmdUI();
		else if (page instanceof CellNumber)
			((CellNumber)page).refreshAdapter();
		else if (page instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)page).getChildCount(); i++)
				cmdUI(((ViewGroup)page).getChildAt(i));
		// On the text page the indent and list kits are refreshed by name after its children are
		// searched.
		if (page == mPages.get(1))
		{
			mIndent.cmdUI();
			mList.cmdUI();
		}
	}

	public void hidePanel()
	{
		mFrame.setVisibility(View.GONE);
	}

	/** false leaves out the bullets and numbering of the text page (a text box of a document). */
	public void hideComponent(boolean bShowParagraph)
	{
		mbShowParagraph = bShowParagraph;
	}

	/** Pages built for another orientation are dropped, so they are built again for this one. */
	public void onLayoutChange()
	{
		int orientation = mActivity.getResources().getConfiguration().orientation;
		// An undefined orientation never drops the pages.
		if (orientation != mOrientation && orientation != Configuration.ORIENTATION_UNDEFINED)
		{
			mOrientation = orientation;
			// Messages are removed while the cache still holds the pages, because removeAllMessage
			// walks mPages.
			removeAllMessage();
			mFrame.removeAllViews();
			mPages.clear();
			// These fields point into the dropped pages, so they are nulled; answers that arrive
			// before the next build are ignored by the null checks.
			mIndent = null;
			mList = null;
			mImage = null;
			mChartLayout = null;
		}
	}

	public CellNumber getCellNumber()
	{
		// Null until page 4 has been built, and null again after an orientation change.
		return (CellNumber)mPages.get(4);
	}

	/** A text typed for a chart label field comes back here. */
	public void updatePanel(int nFieldType, String value)
	{
		if (mChartLayout != null)
			mChartLayout.updateUI(nFieldType, value);
	}

	public void onChangeColorPicker(int color_type, int color_value)
	{
		if (mImage != null)
			mImage.updateByColorPicker(true, color_type, color_value);
	}

	public void onChangeWheelButton(int wheel_type, int wheel_value)
	{
		if (mIndent != null)
			mIndent.updateByWheelButton(wheel_type, wheel_value);
		if (mImage != null)
			mImage.updateByWheelButton(wheel_type, wheel_value);
	}

	@Override
	public void onLocaleChanged()
	{
		// Only pages and their direct children are visited; the text page kits are called by name
		// below.
		for (int i = 0; i < mPages.size(); i++)
		{
			View page = mPages.valueAt(i);
			if (page instanceof LocaleChangeListener)
				((LocaleChangeListener)page).onLocaleChanged();
			else if (page instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup)page).getChildCount(); j++)
					if (((ViewGroup)page).getChildAt(j) instanceof LocaleChangeListener)
						((LocaleChangeListener)((ViewGroup)page).getChildAt(j)).onLocaleChanged();
		}
		if (mIndent != null)
			mIndent.onLocaleChanged();
		if (mList != null)
			mList.onLocaleChanged();
	}

	public void removeAllMessage()
	{
		// Uses the same one-level walk as onLocaleChanged, calling removeAllMessage on each cached
		// panel page or direct child that is one, then on the text page kits.
		for (int i = 0; i < mPages.size(); i++)
		{
			View page = mPages.valueAt(i);
			if (page instanceof EditPanelContentBase)
				((EditPanelContentBase)page).removeAllMessage();
			else if (page instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup)page).getChildCount(); j++)
					if (((ViewGroup)page).getChildAt(j) instanceof EditPanelContentBase)
						((EditPanelContentBase)((ViewGroup)page).getChildAt(j)).removeAllMessage();
		}
		if (mIndent != null)
			mIndent.removeAllMessage();
		if (mList != null)
			mList.removeAllMessage();
	}
}
