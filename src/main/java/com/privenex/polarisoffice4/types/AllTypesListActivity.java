package com.privenex.polarisoffice4.types;

import android.os.Bundle;

/** The document list of every type at once (search type 11: word, slides, sheet, PDF and text). */
public class AllTypesListActivity extends TypesListActivity
{
	@Override
	public void onCreate( Bundle icicle )
	{
		getIntent().putExtra( "key_search_type", 11 );
		super.onCreate( icicle );
		m_nListType = 3;
		setTitleBar();
	}
}
