/*
 * Mirrors the engine's sheet list in a single-choice list and edits it through ISheetEdit: it adds
 * a sheet, deletes the checked one, or moves it one place up or down. After each edit, refresh()
 * reloads the names from the engine and re-checks the row that should stay selected, starting from
 * the current sheet.
 */
package com.privenex.polarisoffice4.sheet;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

/**
 * Sheet list of the workbook: the checked sheet can be moved up or down, deleted, or a new sheet
 * added. The done button returns to the editor, which rebuilds its tab bar.
 */
public class SheetManageSheet extends BaseActivity implements View.OnClickListener {
	private EvInterface mEvInterface;
	private ListView mList;
	private ActionTitleBar mActionTitleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_manage_sheet);
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 33);
		mActionTitleBar.setTitle(R.string.dm_manage_sheet);
		mActionTitleBar.show();

		mEvInterface = EvInterface.getInterface();
		mList = (ListView) findViewById(R.id.sheet_manage_list);
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		findViewById(R.id.sheet_manage_add).setOnClickListener(this);
		findViewById(R.id.sheet_manage_delete).setOnClickListener(this);
		findViewById(R.id.sheet_manage_up).setOnClickListener(this);
		findViewById(R.id.sheet_manage_down).setOnClickListener(this);
		refresh(mEvInterface.IGetCurrentSheetIndex());
	}

	private void refresh(int nChecked) {
		String[] names = mEvInterface.IGetSheetNameList();
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		// An index outside the new list leaves no row checked, so every button except add does
		// nothing until a row is picked.
		if( nChecked >= 0 && nChecked < names.length )
			mList.setItemChecked(nChecked, true);
	}

	@Override
	public void onClick(View v) {
		int nIndex = mList.getCheckedItemPosition();
		int nCount = mList.getCount();
		int id = v.getId();
		if( id == R.id.sheet_manage_add ) {
			mEvInterface.ISheetEdit(0, null, 0, 0, 0, 0);
			// Checks the row at the old count, one past the previous last row: with 3 sheets, the
			// check goes to row 3.
			nIndex = nCount;
		}
		else if( nIndex < 0 )
			return;
		else if( id == R.id.sheet_manage_delete ) {
			// The last sheet of a workbook stays.
			if( nCount <= 1 )
				return;
			mEvInterface.ISheetEdit(1, null, nIndex, 0, 0, 0);
			// Keeps the check at the same position, or on the new last row when the last one was
			// deleted: with 3 sheets, deleting row 2 checks row 1, and deleting row 0 checks row
			// 0.
			nIndex = Math.min(nIndex, nCount - 2);
		}
		else {
			int nTo = nIndex + (id == R.id.sheet_manage_up ? -1 : 1);
			// Row 0 cannot move up and the last row cannot move down; the check follows the moved
			// sheet to its new row.
			if( nTo < 0 || nTo >= nCount )
				return;
			mEvInterface.ISheetEdit(3, null, nIndex, nTo, 0, 0);
			nIndex = nTo;
		}
		refresh(nIndex);
	}

	public void actionTitleBarButtonClick() {
		setResult(RESULT_OK);
		finish();
	}
}
