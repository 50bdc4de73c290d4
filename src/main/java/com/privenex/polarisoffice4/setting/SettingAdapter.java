/*
 * setList replaces the rows and refreshes the list. getView binds each row from its SettingItem
 * and reads the current values from RuntimeConfig preferences each time it runs, so the list shows
 * stored values and not a copy of them. Title rows are disabled for clicks and skipped by
 * getItemById. A ticked box only sends its row id as an empty message; the box is drawn from the
 * preferences again the next time the row is bound.
 */
package com.privenex.polarisoffice4.setting;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.polarisoffice4.R;

import java.util.ArrayList;

/**
 * Shows the SettingActivity rows. A check box shows the kept value of its setting; ticking it
 * sends the row's id to the activity's handler, which changes that setting.
 */
public class SettingAdapter extends BaseAdapter
{
	private Context m_oContext;
	private Handler m_oHandler;
	private ArrayList<SettingItem> m_oList = new ArrayList<SettingItem>();

	public SettingAdapter(Context context, Handler handler)
	{
		m_oContext = context;
		m_oHandler = handler;
	}

	public void setList(ArrayList<SettingItem> list)
	{
		// The list is kept, not copied, so later changes to it appear after the next
		// notifyDataSetChanged.
		m_oList = list;
		notifyDataSetChanged();
	}

	public SettingItem getItemById(int id)
	{
		// Returns the first non-title item with this id, or null; title rows are skipped, so a
		// title with the same id is never returned.
		for( SettingItem item : m_oList )
		{
			if( !item.m_IsTitle && item.m_nId == id )
				return item;
		}
		return null;
	}

	@Override
	public int getCount()						{ return m_oList.size(); }
	@Override
	public Object getItem(int position)			{ return m_oList.get(position); }
	@Override
	public long getItemId(int position)			{ return position; }
	@Override
	public boolean isEnabled(int position)		{ return !m_oList.get(position).m_IsTitle; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Views are recycled, so every field below is set for each row, including visibility and
		// the listener, to clear what an earlier row left behind.
		if( convertView == null )
			convertView = LayoutInflater.from(m_oContext).inflate(R.layout.cm_setting_item, parent, false);

		final SettingItem item = m_oList.get(position);
		TextView tvTitle = (TextView)convertView.findViewById(R.id.cm_setting_item_title);
		TextView tvSummary = (TextView)convertView.findViewById(R.id.cm_setting_item_summary);
		CheckBox cbCheck = (CheckBox)convertView.findViewById(R.id.cm_setting_item_check);

		tvTitle.setText(item.m_nTitleId);
		// Titles always look enabled; other rows grey out when their item is disabled.
		tvTitle.setEnabled(item.m_IsTitle || item.m_bIsEnable);

		// A summary resource of 0 means the row has no summary, and the summary view is hidden.
		if( item.m_nSummary != 0 )
		{
			tvSummary.setVisibility(View.VISIBLE);
			tvSummary.setText(getSummary(item));
			tvSummary.setEnabled(item.m_bIsEnable);
		}
		else
			tvSummary.setVisibility(View.GONE);

		// The old listener is cleared first so that a recycled box never sends a previous row's
		// id, including when this row hides the box.
		cbCheck.setOnClickListener(null);
		// m_nCheckShow is a View visibility constant and is passed straight to setVisibility.
		cbCheck.setVisibility(item.m_nCheckShow);
		if( item.m_nCheckShow == View.VISIBLE )
		{
			cbCheck.setChecked(isChecked(item.m_nId));
			cbCheck.setEnabled(item.m_bIsEnable);
			cbCheck.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// item is final, so each listener sends its own row's id as the message what.
					m_oHandler.sendEmptyMessage(item.m_nId);
				}
			});
		}
		return convertView;
	}

	private String getSummary(SettingItem item)
	{
		RuntimeConfig config = RuntimeConfig.getInstance();
		switch( item.m_nId )
		{
		case SettingActivity.SETTING_SYNC_CYCLE:
			// Preference 81 holds the sync cycle in hours. A value of 0 shows the manual string;
			// any other value fills the summary format, so 6 is formatted into it as 6.
			int hours = config.getIntPreference(m_oContext, 81, 0);
			if( hours == 0 )
				return m_oContext.getString(R.string.cm_setting_sync_cycle_manual);
			return String.format(m_oContext.getString(item.m_nSummary), hours);
		default:
			return m_oContext.getString(item.m_nSummary);
		}
	}

	// The same preference keys and defaults SettingActivity toggles.
	private boolean isChecked(int id)
	{
		RuntimeConfig config = RuntimeConfig.getInstance();
		switch( id )
		{
		case SettingActivity.SETTING_CREATE_BACKUP:	return config.getBooleanPreference(m_oContext, 12, false);
		case SettingActivity.SETTING_DISPLAY_FILE:	return config.getBooleanPreference(m_oContext, 13, true);
		case SettingActivity.SETTING_AUTO_FIT:		return config.getBooleanPreference(m_oContext, 14, true);
		case SettingActivity.SETTING_SYNC_USE:		return config.getBooleanPreference(m_oContext, 80, true);
		case SettingActivity.SETTING_SYNC_MODE:		return config.getBooleanPreference(m_oContext, 82, true);
		// Any id with no preference listed here is shown unchecked.
		default:									return false;
		}
	}
}
