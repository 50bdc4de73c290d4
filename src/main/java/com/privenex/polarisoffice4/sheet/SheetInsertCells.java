/*
 * Lists cell actions for one of three modes picked by the "type" extra (14 insert cells, 19 delete
 * cells, 18 clear), with an icon and a label on each row. onCreate reads the mode, then
 * updateListItem sets the title and loads the matching string array, which is copied into
 * InsertCellAdapter; onLocaleChange reloads that array and refreshes the adapter. A tap maps the
 * row position to an engine call, ISheetInsertCell with 1 for insert or 0 for delete, or
 * ISheetClear with a code per row, and closes the activity. The row order in each string array
 * must therefore agree with both the icon choice in getView and the mapping in onListItemClick.
 */
package com.privenex.polarisoffice4.sheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseListActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

import java.util.ArrayList;
import java.util.List;

/*
 * Popup ActionBar 용도
 * - Sheet InsertCell
 * - Sheet DeleteCell
 * - Sheet Clear Cell
 * */
public class SheetInsertCells extends BaseListActivity implements EvBaseE.PopupDialogEventType, E.EV_MOVE_TYPE, E.EV_SHEET_INSERT_CELL, E.EV_SHEET_CLEAR
{
    //Resource
    private EvInterface mEvInterface;
    /**
     * Labels for the current mode; the adapter copies them into its own list, so replacing this
     * array alone does not change the list shown.
     */
    private String[] mStringItems;
    
    private int mPopupListType;
    
    //ADAPTER
    private InsertCellAdapter mInsertCellAdapter;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.sheet_insertcells_list);
        
        mEvInterface = EvInterface.getInterface();
        
        // Requires the launching intent to carry extras; the mode cannot change for the life of
        // the activity.
        mPopupListType = getIntent().getExtras().getInt("type");
        
        addActionBar(mPopupListType);
        updateListItem();
        
        mInsertCellAdapter = new InsertCellAdapter(this, mPopupListType);
        mInsertCellAdapter.addList(mStringItems);
        setListAdapter(mInsertCellAdapter);
    }
    
    @Override
    public void onLocaleChange(int a_locale) 
    {
    	updateListItem();
    	
    	mInsertCellAdapter.updateList(mStringItems);
        mInsertCellAdapter.notifyDataSetChanged();
    }
    
    // 14: insert cells, 18: clear, 19: delete cells
    private void updateListItem()
    {
    	switch(mPopupListType)
        {
	        case 14 :
	        	this.setTitle(R.string.dm_insert_cells);
	        	mStringItems = getResources().getStringArray(R.array.insertcells);
	        	break;
	        case 19 :
	        	this.setTitle(R.string.dm_delete_cells);
	        	mStringItems = getResources().getStringArray(R.array.delete_cell);
	        	break;
	        case 18 : 
	        	this.setTitle(R.string.dm_clear);
	        	mStringItems = getResources().getStringArray(R.array.clear);
	        	break;
        }
    }
    
    private void addActionBar(int type)
	{
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		// Called with mPopupListType, so the type parameter and the field checked in the last
		// branch hold the same value.
		if(type == 14)
			mActionTitleBar.setTitle(R.string.dm_insert_cell);
		else if(type == 19)
			mActionTitleBar.setTitle(R.string.dm_delete_cells);
		else if(mPopupListType == 18)
			mActionTitleBar.setTitle(R.string.dm_clear);
		mActionTitleBar.show();
	}

    @Override
    protected void onListItemClick( ListView l, View v, int position, long id )
    {
    	// -1 means no engine call is made; positions past 3 keep it.
    	int nEvent = -1;
    	
        switch(mPopupListType)
        {
	        case 14 :
	        {
	        	// The position is passed straight through as the direction code, so the row order
	        	// must follow the engine's code order.
	        	switch( position )
		         {
		        	case 0 :
		        	{
		        		nEvent = 0;
		        	} break;
		        	case 1 :
		        	{
		        		nEvent = 1;
		        	} break;
		        	case 2 :
		        	{
		        		nEvent = 2;
		        	} break;
		        	case 3 :
		        	{
		        		nEvent = 3;
		        	} break;
		        	            
		        }
	        	// First argument 1 inserts; the delete branch passes 0 to the same call.
	        	if(nEvent != -1)
	        		mEvInterface.ISheetInsertCell(1, nEvent);
	        } break;
	        case 19 : 
	        {
	        	switch( position )
		         {
		        	case 0 :
		        	{
		        		nEvent = 0;
		        	} break;
		        	case 1 :
		        	{
		        		nEvent = 1;
		        	} break;
		        	case 2 :
		        	{
		        		nEvent = 2;
		        	} break;
		        	case 3 :
		        	{
		        		nEvent = 3;
		        	} break;
		        	            
		        }
	        	if(nEvent != -1)
	        		mEvInterface.ISheetInsertCell(0, nEvent);
	        } break;
	        case 18 :
	        {
	        	// Clear rows map to codes out of position order: row 0 gives 2, row 1 gives 0 and
	        	// row 2 gives 1. The icons in getView for those rows are all, contents and
	        	// formats.
	        	switch( position )
		         {
		        	case 0 :
		        	{
		        		mEvInterface.ISheetClear(2);
		        		finish();
		        		return;
		        	}
		        	case 1 :
		        	{
		        		mEvInterface.ISheetClear(0);
		        		finish();
		        		return;
		        	}
		        	case 2 :
		        	{
		        		mEvInterface.ISheetClear(1);
		        		finish();
		        		return;
		        	}
		        	// Clear taps finish and return here, so they never reach the shared finish
		        	// below.
		        	default : finish(); return;
		        }
	        } 
        }

        //모든 팝업 윈도우가 닫힌다.
        finish();
    }
    
    /**
     * Keeps its own copy of the labels and chooses each row's icon from the mode and position.
     */
    private class InsertCellAdapter extends BaseAdapter
	{
    	private LayoutInflater mInflater;
    	private List<String> mListItem;
    	private int mListType;
    	
		public InsertCellAdapter(Context a_context, int a_listType)
		{
			mInflater = LayoutInflater.from(a_context);
			mListType = a_listType;
			mListItem = new ArrayList<String>();
		}

		@Override
		public int getCount()
		{
			return mListItem.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null only when the list is empty; otherwise the position must be in range.
			return (mListItem.size() == 0) ? null : mListItem.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Inflates and caches child views once per row view; recycled views reuse the holder
			// stored in the tag.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.sheet_insertcell_item, null);

				holder = new ViewHolder();
				holder.txt_sheet_insertcells = (TextView)convertView.findViewById(R.id.txt_sheet_insertcells);
				holder.img_sheet_insertcells = (ImageView)convertView.findViewById(R.id.img_sheet_insertcells);

				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();

			// Icons follow the same position order that onListItemClick uses, for example row 0 in
			// insert mode shows the right arrow and passes code 0.
			switch(mListType)
			{
				case 14 :
				{
					switch( position )
					{
						case 0 :
			        	{
			        		Drawable d2 = getResources().getDrawable(R.drawable.sheet_insertcells_right_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d2);
			        		break;
			        	}
			        	case 1 :
			        	{
			        		Drawable d1 = getResources().getDrawable(R.drawable.sheet_insertcells_down_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d1);
			        		break;
			        	}
			        	case 2 :
			        	{
			        		Drawable d3 = getResources().getDrawable(R.drawable.sheet_insertcells_above_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d3);
			        		break;
			        	}
			        	case 3 :
			        	{
			        		Drawable d4 = getResources().getDrawable(R.drawable.sheet_insertcells_left_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d4);
			        		break;
			        	}
					}
					break;
				}
				case 19 :
				{
					switch( position )
					{
				        case 0 :
			        	{
			        		Drawable d2 = getResources().getDrawable(R.drawable.sheet_deletecells_left_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d2);
			        		break;
			        	}
			        	case 1 :
			        	{
			        		Drawable d1 = getResources().getDrawable(R.drawable.sheet_deletecells_up_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d1);
			        		break;
			        	}
			        	case 2 :
			        	{
			        		Drawable d3 = getResources().getDrawable(R.drawable.sheet_deletecells_row_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d3);
			        		break;
			        	}
			        	case 3 :
			        	{
			        		Drawable d4 = getResources().getDrawable(R.drawable.sheet_deletecells_column_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d4);
			        		break;
			        	}
					}
					break;
				}
				case 18 :
				{
					switch( position )
					{
			        	case 0 :
			        	{
			        		Drawable d1 = getResources().getDrawable(R.drawable.sheet_clearcell_all_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d1);
			        		break;
			        	}
			        	case 1 :
			        	{
			        		Drawable d2 = getResources().getDrawable(R.drawable.sheet_clearcell_contents_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d2);
			        		break;
			        	}
			        	case 2 :
			        	{
			        		Drawable d3 = getResources().getDrawable(R.drawable.sheet_clearcell_formats_selector);
			        		holder.img_sheet_insertcells.setBackgroundDrawable(d3);
			        		break;
			        	}
					}
					break;
				}
			}
			
			// The label comes from the adapter's own list, so it changes only after addList or
			// updateList.
			holder.txt_sheet_insertcells.setText( (String)getItem(position) );

			return convertView;
		}

		/**
		 * Appends without clearing, so it is meant for the first fill; updateList clears first and
		 * is used on locale change.
		 */
		public void addList(String[] items)
		{
			for (int i = 0; i < items.length; i++)
        	{
        		mListItem.add( items[i] );
        	}
		}
		
		public void updateList(String[] a_items)
		{
				mListItem.clear();
	        	for (String strItem : a_items)
	        	{
	        		mListItem.add( strItem );
	        	}
		}
		
		/**
		 * Caches the two child views to avoid repeated findViewById calls while scrolling.
		 */
		private class ViewHolder 
		{
			TextView txt_sheet_insertcells;
			ImageView img_sheet_insertcells;
		}
	}
}
