/*
 * Supplies ListView rows for the cloud services in WebStorageAPI.WSConfigDataList, built once in
 * the constructor. Each row keeps its service's index in that list as its service type, so
 * getServiceType maps a clicked position back to the index that the account screen uses. Rows
 * reuse their views through ViewHolder tags.
 */
package com.privenex.polarisoffice4.account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;

import java.util.ArrayList;

public class CloudListAdapter extends BaseAdapter {

	private LayoutInflater m_oInflater 		= null;
	/**
	 * Replaced in the constructor and filled by initializeList.
	 */
	private ArrayList<CloudListItem> m_oItemList 	= new ArrayList<CloudListItem>();
	private ColorStateList colorText		= null;
	private class ViewHolder {
		ImageView m_ivIcon;
		TextView m_tvItem;
		ImageView m_ivStat;	
	}

	public CloudListAdapter(Context context) {
		m_oInflater = LayoutInflater.from(context);
		m_oItemList = new ArrayList<CloudListItem>();
		// Without a context the text color stays null.
		if( context != null)
			colorText = context.getResources().getColorStateList(R.color.cm_list_item_name);
		initializeList();
	}

	@Override
	public int getCount() {
		// Gives zero for an empty list.
		return (m_oItemList != null && !m_oItemList.isEmpty() ? m_oItemList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null rather than throwing.
		return (m_oItemList != null && !m_oItemList.isEmpty() && m_oItemList.size() > position ?
				m_oItemList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the item layout once and caches its child views in a ViewHolder; a
		// recycled row reads the holder back from its tag.
		if (convertView == null) {
			convertView = m_oInflater.inflate(R.layout.cm_icon_menu_item, null);
			holder = new ViewHolder();
			holder.m_ivIcon = (ImageView)convertView.findViewById(R.id.cm_menu_icon);
			holder.m_tvItem = (TextView) convertView.findViewById(R.id.cm_menu_name);
			holder.m_ivStat = (ImageView) convertView.findViewById(R.id.cm_menu_stat);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The hovering listener is attached only when Utils.isICS() returns true.
		if (Utils.isICS())
			HoveringManager.setListTitleHoveringListener(holder.m_tvItem);
		// Clears any background colour left on a recycled row.
		convertView.setBackgroundColor(0x00000000);

		CloudListItem item = m_oItemList.get(position);
		holder.m_ivIcon.setImageBitmap(item.m_bmIcon);
		holder.m_tvItem.setText(item.m_strName);
		holder.m_tvItem.setTextColor(colorText);
		holder.m_ivIcon.setVisibility(View.VISIBLE);
		holder.m_tvItem.setVisibility(View.VISIBLE);
		// The status icon is hidden on every row.
		holder.m_ivStat.setVisibility(View.GONE);
		
		return convertView;
	}
	
	public int getServiceType(int position){
		return (m_oItemList != null && !m_oItemList.isEmpty() && m_oItemList.size() > position ?
				m_oItemList.get(position).m_nServiceType : -1); 
	}
	
	private void initializeList(){
		m_oItemList.clear();
		if (WebStorageAPI.WSConfigDataList != null) {
			int nSize = WebStorageAPI.WSConfigDataList.size();
			for (int i = 0; i < nSize; i++) {
				WebStorageConfigData webData = WebStorageAPI.WSConfigDataList.get(i);
				// Skips the Selvas service when Selvas is enabled and sync data exists, and skips
				// the device cloud service when the device cloud is enabled and already has an
				// account.
				if (DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSSyncData != null &&
					DeviceConfig.Selvas.getServiceName().equals(webData.WSName)){
					continue;
				}
				if (DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(webData.WSName) &&
					DeviceConfig.DeviceCloud.getDeviceCloudAccount() != null){
					continue;
				}
				// The service type is the index i in WSConfigDataList, not the row position, so
				// skipped entries leave gaps: skipping index 1 gives rows with types 0, 2 and 3.
				m_oItemList.add(new CloudListItem(i,webData.WSIcon1, webData.WSName));
			}
		}
	}
}
