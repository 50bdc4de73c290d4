/*
 * Shows the values of one auto filter column as a single-choice list. When the title bar's done
 * button is pressed, it sends the checked value to the engine for that column and then closes. The
 * column index and the values arrive as intent extras, which are read once in onCreate.
 */
package com.privenex.polarisoffice4.sheet;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

/**
 * Auto filter item list of one filter column ("filter_index", items in "filter_items"). The done
 * button applies the checked item to that column.
 */
public class SheetAutoFilter extends BaseActivity {
	private ListView mList;
	private String[] mItems;
	private int mFocusedIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_autofilter_list);
		ActionTitleBar bar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 38);
		bar.setTitle(R.string.dm_filter);
		bar.show();

		mFocusedIndex = getIntent().getIntExtra("filter_index", 0);
		mItems = getIntent().getStringArrayExtra("filter_items");
		// A missing extra becomes an empty list, so the adapter and the later array lookup always
		// have an array to work with.
		if( mItems == null )
			mItems = new String[0];
		mList = (ListView) findViewById(R.id.sheet_autofilter_popup_list);
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mItems));
	}

	public void actionTitleBarButtonClick() {
		int nChecked = mList.getCheckedItemPosition();
		// -1 means no row is checked; the screen then closes without sending a filter command.
		if( nChecked >= 0 )
			EvInterface.getInterface().ISheetFilterCommand(mFocusedIndex, 0, mItems[nChecked]);
		finish();
	}
}
