package com.privenex.polarisoffice4.word;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.common.baseactivity.BaseListActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

/**
 * Lists where cells go into the word table (R.array.insertcell_list); a tap inserts them at the
 * caret's cell through the engine (ICellInsertDelete(0, position)) and closes the list.
 */
public class InsertCellsTable extends BaseListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_insertcells_list);
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_insert_cells);
		mActionTitleBar.show();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.insertcell_list)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		EvInterface.getInterface().ICellInsertDelete(0, position);
		finish();
	}
}
