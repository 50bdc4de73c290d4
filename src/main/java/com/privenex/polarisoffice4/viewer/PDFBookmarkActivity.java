package com.privenex.polarisoffice4.viewer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

/**
 * The bookmarks (outline) of the PDF open in the viewer, as the engine lists them; choosing one
 * moves the viewer to its page and goes back there.
 */
public class PDFBookmarkActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_bookmark);
		setTitle(R.string.dm_PDFBookmark_title);

		ListView list = (ListView)findViewById(R.id.pdf_bookmark_list);
		list.setEmptyView(findViewById(R.id.pdf_bookmark_empty));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, EvInterface.getInterface().IGetBookmarkList()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				EvInterface.getInterface().IGotoBookmark(position);
				finish();
			}
		});
	}
}
