/*
 * Feeds a list view from a shared list of MultiListItem entries, picking one of nine row layouts
 * from each item's mType and filling that layout's text, icon, color, checkbox or button from the
 * item. getView inflates a layout only when no recycled view is passed in, then binds it by type.
 * getItemViewType and getViewTypeCount make the list reuse a row only for an item of the same
 * type. The constructors keep the caller's list itself, so removeItem, InsertItem, onRemove and
 * onDrop change that list too. Taps on the right button of type-5 rows go as Messages to the
 * Handler given to the second constructor.
 */
package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice4.R;

import java.util.ArrayList;

public class MultiAdapter extends BaseAdapter implements E.EV_SHEET_CHART_FONTLIST_TYPE
{
	/**
	 * isEnabled treats these type values as action-bar rows and takes their enabled state from the
	 * item; they are the same numbers as view types 1, 2 and 8.
	 */
	public static final int MAIN_ACTION_BAR 		= 1;
	public static final int MAIN_ACTION_BAR_INSERT 	= 2;
	public static final int TEXTEDITOR_ACTIONBAR 	= 8;
	
    /**
     * Each item's mType must be from 0 to 8, because getViewTypeCount reports 9 and a list view
     * only accepts view types from 0 to count-1.
     */
    ArrayList<MultiListItem> arSrcItem;
	Button mEditBtn = null;
	/**
	 * Stays null with the first constructor, and then type-5 right buttons get no click listener.
	 */
	Handler mHandler = null;
	LayoutInflater mInflater; 
	
	public MultiAdapter( Context context, ArrayList<MultiListItem> arItem )
	{
		mInflater = ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		arSrcItem = arItem;
	}
	
	public MultiAdapter( Context context, ArrayList<MultiListItem> arItem, Handler aHandler )
	{
		mInflater = ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		arSrcItem = arItem;
		mHandler = aHandler; 
	}
	 
    public int getCount() 
    {
        return arSrcItem.size();
    }

    public MultiListItem getItem( int position )
    {
        return arSrcItem.get(position);
    }

    public long getItemId( int position ) 
    {
        // The id is the row position, so after a remove or a drop the same item can get a
        // different id.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
    	return arSrcItem.get(position).mType;
    }

    @Override
    public int getViewTypeCount()
    {
    	// Nine view types, 0 through 8, one for each case in getView.
    	return 9;
    }

    public void setButton( Button nEditBtn ) 
    {
    	mEditBtn = nEditBtn;
    }
    
    public View getView( int position, View convertView, ViewGroup parent) 
    {
    	// The layout is chosen only on inflation; a recycled view always comes from an item of the
    	// same type, so its layout already fits.
    	if( convertView == null )
    	{
    		// For an mType outside 0 to 8 no case matches, res stays 0, and 0 is not a valid
    		// layout id to inflate.
    		int res = 0;
    		switch( arSrcItem.get(position).mType )
    		{
    		//one text
    		case 0: 
    			res = android.R.layout.simple_list_item_1;
    			break;
    		
    		//one text & image
    		case 1: 
    			res = R.layout.listitem_1_icon;
    			break;
    		
    		//two text & image
    		case 2: 
    			res = R.layout.listitem_2_icon;
    			break;
    		
    		//two text & button
    		case 3: 
    			res = R.layout.listitem_2_btn;			
    			break;
    		
    		//font color one text & color
    		case 4:
    			res = R.layout.listitem_1_color;
    			break;
    			
    		//one text & RightButton
    		case 5: 
    			res = R.layout.listitem_1_btn;
    			break;
    		
    		case 6:
    			res = R.layout.listitem_1_imageview;
    			break;
    		case 7:
    			res = R.layout.listitem_1_checkbox;    			
    			break;
    			
    		case 8:
    			// Type 8 uses the same layout as type 1 but is bound differently below: larger
    			// text, black enabled text, and its own backgrounds for the first and last rows.
    			res = R.layout.listitem_1_icon;    			
    			break;    			
    		}
			// With a null root and attachToRoot false the view is only built; the list view
			// attaches the returned row itself.
			convertView = mInflater.inflate( res, null, false );
    	}
    	
    	TextView Text = null;
    	switch( arSrcItem.get(position).mType )
    	{
    	case 0:
    		Text = (TextView)convertView.findViewById(android.R.id.text1);
    		if( Text != null )
    			Text.setText( arSrcItem.get(position).mText1 );
    		break;
    	case 1:
    		Text = (TextView)convertView.findViewById(R.id.ListItemText1);
    		if(Text != null)
    		{
    			Text.setText(arSrcItem.get(position).mText1);

    			if(arSrcItem.get(position).mEnable)
    			{
    				// The enabled and disabled text colors each depend on the standard-UI flag, so
    				// every row of this type follows one of the two palettes.
    				Text.setTextColor(CMModelDefine.B.USE_STANDARD_UI() ? 0xFF333A48 : 0xFFFFFFFF);
				}
    			else
    			{
    				Text.setTextColor(CMModelDefine.B.USE_STANDARD_UI() ? 0xFFBBC1CC : 0xFF797F81);
				}
    			// The view is also set enabled or disabled, so state-based styling matches the
    			// item and not just the color.
    			Text.setEnabled(arSrcItem.get(position).mEnable);
    		}
    		
    		ImageView imgIcon = (ImageView)convertView.findViewById(R.id.ListItemIcon1);
    		if( imgIcon != null )
    		{
    			imgIcon.setBackgroundResource( arSrcItem.get(position).mIconNormalRes);
    			if(arSrcItem.get(position).mEnable)
				{
    				imgIcon.setEnabled(true);
				}
    			else
    			{
    				imgIcon.setEnabled(false);
    			}
    		}
    		break;
    	// Binds only the first text and the icon, the same way as type 1.
    	case 2:
    		
    		Text = (TextView)convertView.findViewById(R.id.ListItemText1);
    		if(Text != null)
    		{
    			Text.setText( arSrcItem.get(position).mText1 );
    			if(arSrcItem.get(position).mEnable)
    			{
    				Text.setTextColor(CMModelDefine.B.USE_STANDARD_UI() ? 0xFF333A48 : 0xFFFFFFFF);
				}
    			else
    			{
    				Text.setTextColor(CMModelDefine.B.USE_STANDARD_UI() ? 0xFFBBC1CC : 0xFF797F81);
				}
    			Text.setEnabled(arSrcItem.get(position).mEnable);
    		}
    		
    		ImageView imgIcon2 = (ImageView)convertView.findViewById(R.id.ListItemIcon1);
    		if( imgIcon2 != null )
    		{

    			imgIcon2.setBackgroundResource( arSrcItem.get(position).mIconNormalRes);
    			if(arSrcItem.get(position).mEnable)
    			{
    				imgIcon2.setEnabled(true);
				}
    			else
    			{
    				imgIcon2.setEnabled(false);
    			}
    		}
    		break;
    	case 3:
    		Text = (TextView)convertView.findViewById(R.id.ListItemText1);
        	if( Text != null ) {
        		Text.setText( arSrcItem.get(position).mText1 );
        	}
        	
        	TextView Text2 = (TextView)convertView.findViewById(R.id.ListItemText2);
        	if( Text2 != null ) {
        		Text2.setText( arSrcItem.get(position).mText2 );
        	}
        	
        	ImageButton imgRightBtn = (ImageButton)convertView.findViewById(R.id.RightButton);
			if( imgRightBtn != null ) {
				imgRightBtn.setOnClickListener( new View.OnClickListener(){
					public void onClick(View v) {}
				});
			}
			break;
    		
    	case 4:
    		Text = (TextView)convertView.findViewById(R.id.ColorItemText5);
			if( Text != null )
				Text.setText(arSrcItem.get(position).mText1);
			
			// The swatch shows the item's mColor.
			ColorView imgColor = (ColorView)convertView.findViewById(R.id.ListItemColor2);
			if( imgColor != null ) {
			    imgColor.setVisibility(View.VISIBLE);
			    imgColor.setColor( arSrcItem.get(position).mColor );
			}
    		
    		break;
    	
    	case 5:
			Text = (TextView)convertView.findViewById(R.id.ListItemText1);
        	if( Text != null ) {
        		Text.setText( arSrcItem.get(position).mText1 );
        	}
    		
    		ListImgRightButton RightBtn = (ListImgRightButton)convertView.findViewById(R.id.RightButton);
			
			if( RightBtn != null )
			{
				// The position goes in the tag on every bind, so a recycled button always reports
				// the row it now shows and not the one it was made for.
				RightBtn.setTag(position);
				RightBtn.setClickable(true);
				// Not focusable, so the row itself can still take list item clicks.
				RightBtn.setFocusable(false);
				RightBtn.setBackgroundResource(arSrcItem.get(position).mIconNormalRes);
				if( mHandler != null )
					RightBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The tag holds an Integer, and toString then parseInt gives it back;
							// for example, tag 3 gives pos 3.
							int pos= Integer.parseInt(v.getTag().toString());
							CMLog.d("MulitiAdapter", "position = " + pos);
			                // The receiver tells this message apart by the LIST_RIGHT_BTN flag in
			                // its data bundle, not by a what code.
			                Message message = mHandler.obtainMessage();
							Bundle bundle = new Bundle();
							
							bundle.putBoolean("LIST_RIGHT_BTN", true);
							bundle.putInt("BUTTON_POS",pos);
				            message.setData(bundle);
				            mHandler.sendMessage(message);
						}
					});
			}
			break;
			
    	case 6:
    		ImageView imageView = (ImageView)convertView.findViewById(R.id.ListItemImageView);
    		CMLog.d("MultiAdapter", "position = " + position + "  IconResource = " +  arSrcItem.get(position).mItemId);
    		// mItemId is used as a drawable resource id here, and imageView is not checked for
    		// null, so the type-6 layout must contain ListItemImageView.
    		imageView.setImageDrawable(convertView.getResources().getDrawable(arSrcItem.get(position).mItemId));
    		break;
    		
    	case 7:
    		Text = (TextView)convertView.findViewById(R.id.ListItemText1);
    		
    		if( Text != null )
    		{
        		Text.setSelected(true);
    			Text.setText( arSrcItem.get(position).mText1 );
    			// Type 7 takes its text color from mColor instead of the enabled flag.
    			Text.setTextColor(arSrcItem.get(position).mColor);
    		}
    		
			CheckBox checkBox1 = (CheckBox)convertView.findViewById(R.id.CheckBox01);
			
			if( checkBox1 != null )
			{
				// The checkbox can't be clicked or focused, so taps go to the row. Only
				// mRightBtnState sets the final check mark: 1 means checked, and any other value
				// means unchecked.
				checkBox1.setClickable(false);
				checkBox1.setFocusable(false);
				checkBox1.setChecked(true);
				
				if( arSrcItem.get(position).mRightBtnState == 1 )
					checkBox1.setChecked(true);
				else
					checkBox1.setChecked(false);
				
				checkBox1.setButtonDrawable(arSrcItem.get(position).mIconNormalRes);
			}
			
    		break;
    	case 8:
    		TextView Text1 = (TextView)convertView.findViewById(R.id.ListItemText1);
    		if(Text1 != null)
    		{
    			// The size is set in sp units, so it follows the user's font scale.
    			Text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
    			Text1.setText(arSrcItem.get(position).mText1);
    			
    			if( arSrcItem.get(position).mEnable )
					Text1.setTextColor(0xFF000000);
				else
					Text1.setTextColor( CMModelDefine.B.USE_STANDARD_UI() ? 0xFFBBC1CC : 0xFF797F81 );
    			
    			Text1.setEnabled(arSrcItem.get(position).mEnable);
    		}
    		
    		ImageView imgIcon3 = (ImageView)convertView.findViewById(R.id.ListItemIcon1);
    		if( imgIcon3 != null )
    		{
    			imgIcon3.setBackgroundResource(arSrcItem.get(position).mIconNormalRes);
    			if( arSrcItem.get(position).mEnable )
    				imgIcon3.setEnabled(true);
    			else
    				imgIcon3.setEnabled(false);
    		}
    		
    		// The first bind keeps the row's original background in its tag, so a recycled row
    		// once drawn as top or bottom can get the middle background back. With 5 rows, row 0
    		// gets the top drawable, row 4 the bottom one, and rows 1 to 3 the saved one; a single
    		// row gets the top drawable.
    		if( convertView.getTag() == null )
    			convertView.setTag( new Drawable[]{ convertView.getBackground() } );
    		if( position == 0 )
    			convertView.setBackgroundResource(R.drawable.te_option_selected_list_top);
    		else if( arSrcItem.size()-1 == position )
    			convertView.setBackgroundResource(R.drawable.te_option_selected_list_bottom);
    		else
    			convertView.setBackgroundDrawable( ((Drawable[])convertView.getTag())[0] );
    		
    		if( Utils.isICS() )
    		{
    			HoveringManager.setTextEditorListTitleHoveringListener(Text1);
    		}

    		// Returns early, so type-8 rows get the text-editor hover listener and never the
    		// general one below.
    		return convertView;
    	}
    	
    	// Text is still null for type 6, which never assigns it.
    	if( Utils.isICS() )
    	{
    		HoveringManager.setListTitleHoveringListener(Text);
    	}
        return convertView;
    }
    
    public void removeItem(int location)
    {
    	// No bounds check here; an index out of range throws. onRemove is the checked form.
    	arSrcItem.remove(location);
    }

    @Override
	public boolean isEnabled( int position ) 
    {
    	// Rows of any other type are always enabled, whatever their mEnable is.
    	if( arSrcItem.get(position).mType == MultiAdapter.MAIN_ACTION_BAR )
    		return arSrcItem.get(position).mEnable;
    	else if( arSrcItem.get(position).mType == MultiAdapter.MAIN_ACTION_BAR_INSERT )
    		return arSrcItem.get(position).mEnable;
    	else if( arSrcItem.get(position).mType == MultiAdapter.TEXTEDITOR_ACTIONBAR )
    		return arSrcItem.get(position).mEnable;
    	
    	return true;
    }
      
    public void onRemove(int which)
	{
		// An out-of-range index, such as which equal to the size, is ignored without error.
		if (which < 0 || which >= arSrcItem.size())
			return;
		this.removeItem(which);
	}
    
    public void InsertItem( int location, MultiListItem item )
	{
		arSrcItem.add(location, item);
	}

	/**
	 * The item is removed before it is inserted, so to counts positions in the shortened list. For
	 * A,B,C,D, onDrop(0,2) gives B,C,D and then B,C,A,D.
	 */
	public void onDrop(int from, int to)
	{
		MultiListItem temp = this.getItem(from);

		this.removeItem(from);
		this.InsertItem(to, temp);
	}
}
