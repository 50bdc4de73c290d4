/*
 * Lets the user pick a cloud service from a list built by CloudListAdapter, and returns the chosen
 * service type under "key_service_type" with RESULT_OK, or RESULT_CANCELED on back. It handles
 * rotation and locale changes itself by restyling the title bar and refreshing the list rows.
 */
package com.privenex.polarisoffice4.account;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.R;

public class CloudListActivity extends Activity {
	
	private CloudListAdapter	m_oCloudAdapter		= null;
	private TextView	 		m_tvTitle 			= null;
	private LinearLayout		m_layoutTitle		= null;
	private ListView 			m_lvCloudList = null;
	private int					m_nTitleId;
	private int					m_nOrientation;
	private int					m_nLocaleCode;
	
	/**
	 * Forwards clicks; the cast holds because the listener is only set on m_lvCloudList.
	 */
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onListItemClick((ListView) parent, view, position, id);
		}
	};
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.cm_icon_menu_list);
		
		m_layoutTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_lvCloudList = (ListView) findViewById(R.id.cm_menu_list);
		m_lvCloudList.setOnItemClickListener(m_oItemClickListener);
		m_lvCloudList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_lvCloudList.setVisibility(View.VISIBLE);
		
		// Orientation and locale are recorded here so onConfigurationChanged has values to compare
		// against.
		m_nOrientation = getResources().getConfiguration().orientation;
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		m_oCloudAdapter = new CloudListAdapter(this);
		
		// Must come after the findViewById calls, because it styles m_layoutTitle and m_tvTitle.
		onOrientationChanged();
		setTitleBar();
		m_lvCloudList.setAdapter(m_oCloudAdapter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		int nLocale = Utils.getLocaleType(_newConfig.locale);
		// A locale change sets the title text from its resource again and redraws the rows.
		if (m_nLocaleCode != nLocale)
			onLocaleChanged(nLocale);
		
		if (m_nOrientation != _newConfig.orientation)
			onOrientationChanged();
		
		super.onConfigurationChanged(_newConfig);
	}
	
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back cancels the pick, and the calling account screen then finishes as cancelled
				// too.
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
    public void onListItemClick(ListView l, View v, int position, long id){
    	Intent result = new Intent();
    	// A position outside the adapter gives -1, which the caller treats as no selection.
    	result.putExtra("key_service_type", m_oCloudAdapter.getServiceType(position));
    	setResult(RESULT_OK, result);
    	finish();
    }
    
	private void onLocaleChanged(int nLocale)
	{
		m_nLocaleCode = nLocale;
		setTitleBar();
		if (m_oCloudAdapter != null)
			m_oCloudAdapter.notifyDataSetChanged();
	}
	
	private void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		// Portrait uses the portrait background with 20sp title text; every other orientation uses
		// the landscape background with 17.33sp.
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_logo);
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		else {
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_land_logo);
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
		}		
	}
	
	private void setTitleBar()
	{
		// The title is always the select-cloud string.
		m_nTitleId = R.string.fm_title_select_cloud;
		
		if (m_nTitleId > 0)
			m_tvTitle.setText(m_nTitleId);
	}
}
