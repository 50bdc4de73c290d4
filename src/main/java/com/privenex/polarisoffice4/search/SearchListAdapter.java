/*
 * List adapter that shows search words from an in-memory list of SearchListItem, one TextView row
 * each. Callers fill it with addList and clear, and neither calls notifyDataSetChanged, so the
 * caller must notify the list. Rows reuse recycled views through a ViewHolder stored as the view's
 * tag.
 */
package com.privenex.polarisoffice4.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.polarisoffice4.R;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter
{
	private class ViewHolder
	{
		TextView m_tvItem;
	}
	
	private ArrayList<SearchListItem> m_oItemList = new ArrayList<SearchListItem>();
	private LayoutInflater m_oInflater;
	
	public SearchListAdapter(Context context)
	{
		m_oInflater = LayoutInflater.from(context);
	}
	
	public void addList(SearchListItem oItem)
	{
		m_oItemList.add(oItem);
	}
	
	public void clear()
	{
		m_oItemList.clear();
	}
	
	@Override
	public int getCount()
	{
		return m_oItemList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null only for an empty list; otherwise an out-of-range position throws from
		// ArrayList.get.
		return (m_oItemList.size() == 0) ? null : m_oItemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder oViewHolder;
		
		if(convertView == null)
		{		
			convertView = m_oInflater.inflate(R.layout.po_search_item, null);
			oViewHolder = new ViewHolder();
			
			oViewHolder.m_tvItem = (TextView)convertView.findViewById(R.id.po_search_itemlist);
				convertView.setTag(oViewHolder);
		}
		else
		{
			// Recycled rows carry the holder set when they were inflated, so findViewById runs
			// once per row view.
			oViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// position indexes the list directly, so it must be below getCount().
		SearchListItem oItem = m_oItemList.get(position);		
			
		oViewHolder.m_tvItem.setText(oItem.m_strWord);
		oViewHolder.m_tvItem.setVisibility(View.VISIBLE);

		return convertView;
	}	
}
