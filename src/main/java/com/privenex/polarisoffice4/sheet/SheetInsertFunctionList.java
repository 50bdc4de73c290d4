/*
 * Lists every function title from resources. A tap records the function in the recent-function
 * database unless its title is already there, then returns the title to the caller and closes.
 * Titles, definitions and details are three parallel resource arrays, read at the same list
 * position.
 */
package com.privenex.polarisoffice4.sheet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.polarisoffice4.R;

import java.util.TreeMap;

/**
 * Full-screen function list. The picked function is kept in the recent list and handed back to
 * the sheet editor as "functionTitle" in the EXTRA_INTENT bundle.
 */
public class SheetInsertFunctionList extends Activity {
	private String[] mTitles, mDefs, mDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_insert_function_list);

		Resources res = getResources();
		mTitles = res.getStringArray(R.array.all);
		mDefs = res.getStringArray(R.array.sub_all);
		mDetails = res.getStringArray(R.array.detail_all);

		ListView lv = (ListView) findViewById(R.id.ListFunction);
		// Only text1 is filled, so each row shows just the title and the second line stays empty.
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mTitles));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectFunction(position);
			}
		});
	}

	void selectFunction(int position) {
		// A helper is opened for each pick and closed right after the duplicate check and the
		// insert.
		RecentFunctionDBManager recent = new RecentFunctionDBManager(this);
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("title", mTitles[position]);
		if( !recent.IsDuplication(map) )
			recent.writeRecentFunctionTable(mTitles[position], mDefs[position], mDetails[position]);
		recent.close();

		Bundle b = new Bundle();
		b.putString("functionTitle", mTitles[position]);
		Intent data = new Intent();
		// The title travels inside a Bundle stored under Intent.EXTRA_INTENT rather than as a
		// direct extra, so the reader must unpack that bundle first.
		data.putExtra(Intent.EXTRA_INTENT, b);
		setResult(RESULT_OK, data);
		finish();
	}
}
