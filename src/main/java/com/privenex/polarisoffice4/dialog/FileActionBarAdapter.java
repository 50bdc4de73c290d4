package com.privenex.polarisoffice4.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;

import java.util.ArrayList;

/**
 * Adapter for the action-bar popup rows. The list it is given is kept by reference, so changes to
 * it show on the next redraw.
 */
public class FileActionBarAdapter extends BaseAdapter
{
	private LayoutInflater	m_oInflater;
	private ArrayList<FileActionBarItem> m_oActionBarList = new ArrayList<FileActionBarItem>();
	
	/** Constructor */
	public FileActionBarAdapter(Context context, ArrayList<FileActionBarItem> actionItemList)
	{
		// Cache the LayoutInflate to avoid asking for a new one each time.
		m_oInflater = LayoutInflater.from(context);
		m_oActionBarList = actionItemList;
	}

	/** The number of items in the list is determined by the number of items in our array.*/
	@Override
	public int getCount() { return m_oActionBarList != null &&m_oActionBarList.isEmpty() == false ? m_oActionBarList.size():0; }
	
	/** Returns the item at the given position, or null if the position is out of range. */
	@Override
	public Object getItem(int position) { return m_oActionBarList != null && m_oActionBarList.isEmpty() == false && m_oActionBarList.size() > position ? m_oActionBarList.get(position):null; }
	
	/**
	 * Row ids are just positions, so they change when the list is reordered.
	 */
	@Override
	public long getItemId(int position){ return position; }

	/** 
	 * Make a view to hold each row.
	 * @param position	The position of the item within the adapter's data set of the item whose view we want.
	 * @param convertView	The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
	 * @param parent	The parent that this view will eventually be attached to
	 * @return 	A View corresponding to the data at the specified position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			// Inflating without a parent means the layout params of the XML root are not applied.
			convertView = m_oInflater.inflate(R.layout.fm_actionbar_listitem, null);
		}

		// The position must be within the list. Unlike getItem, this lookup has no bounds check.
		FileActionBarItem oActionItem = m_oActionBarList.get(position);
		LinearLayout oLinearLayoutItem;
		TextView oTextView;
		// Text-only row when there is neither an icon nor a web storage service
		if( oActionItem.m_nIconId == 0 &&
			oActionItem.m_nServiceType == -1)
		{
			oLinearLayoutItem = (LinearLayout)convertView.findViewById(R.id.popup_menu_text_item);
			convertView.findViewById(R.id.popup_menu_icon_item).setVisibility(View.GONE);
			oTextView = (TextView)oLinearLayoutItem.findViewById(R.id.popup_menu_name);
		}
		else
		{
			// An explicit icon id wins. Otherwise m_nServiceType indexes
			// WebStorageAPI.WSConfigDataList, so it must be a valid index whenever m_nIconId is 0.
			oLinearLayoutItem = (LinearLayout)convertView.findViewById(R.id.popup_menu_icon_item);
			convertView.findViewById(R.id.popup_menu_text_item).setVisibility(View.GONE);
			ImageView oImageView = (ImageView)oLinearLayoutItem.findViewById(R.id.popup_menu_icon);
			oTextView = (TextView)oLinearLayoutItem.findViewById(R.id.popup_menu_name);

			if( oActionItem.m_nIconId != 0 )
				oImageView.setImageResource(oActionItem.m_nIconId);
			else
				oImageView.setImageBitmap(WebStorageAPI.WSConfigDataList.get(oActionItem.m_nServiceType).WSIcon1);
		}
		oTextView.setText(oActionItem.m_strText);
		if( Utils.isICS() == true )
			HoveringManager.setListTitleHoveringListener(oTextView);
		
		// Disabled rows get an overlay button brought to the front over the row, and enabled rows
		// hide it. Rows are recycled, so the overlay is reset on every call.
		ImageButton oImageButton = (ImageButton)convertView.findViewById(R.id.popup_menu_item_disable);
		if( oActionItem.m_bEnable == true )
			oImageButton.setVisibility(View.GONE);
		else
		{
			oImageButton.bringToFront();
			oImageButton.setVisibility(View.VISIBLE);
		}
		
		oLinearLayoutItem.setVisibility(View.VISIBLE);
		convertView.setEnabled(oActionItem.m_bEnable);
		
		// The default selector is set first so a recycled row loses an earlier top or bottom
		// background. In a one-item list position 0 is checked first, so that row gets the top
		// selector.
		convertView.setBackgroundResource(R.drawable.fm_actionbar_list_selector);
		if( position == 0 )
			convertView.setBackgroundResource(R.drawable.fm_actionbar_list_selector_top);
		else if( m_oActionBarList.size()-1 == position )
			convertView.setBackgroundResource(R.drawable.fm_actionbar_list_selector_bottom);
		
		return convertView;
	}

}
