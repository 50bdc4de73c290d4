/*
 * Builds a shape-style panel of 18 image buttons; a click records a style number from 1 to 18 and
 * sends it through the panel command with code 46. The constructor stores the buttons in mButtonId
 * order, so style n sits at list index n-1. The click listener and cmdUI share mStyleNumber, which
 * stays STYLE_NONE (0) until the first click. getStyle reads the style number from the engine
 * interface, not from this panel's state.
 */
package com.privenex.polarisoffice4.panel;

import android.view.View;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;

import java.util.ArrayList;

public class EditPanelShapeStyle extends EditPanelContentBase implements LocaleChangeListener
{
	private static final int STYLE_NONE	= 0;
	
	private ArrayList<ImageButton> mButtonList;
	private ImageButton mSelButton;
	/**
	 * Last clicked style, 1 to 18, or STYLE_NONE; it is used as list index mStyleNumber-1, so 0 is
	 * checked before indexing.
	 */
	private int mStyleNumber = STYLE_NONE;
	
	/**
	 * Order matters: entry i is the button for style i+1.
	 */
	private final int[] mButtonId =
	{
			R.id.btn_style1, R.id.btn_style2, R.id.btn_style3,
			R.id.btn_style4, R.id.btn_style5, R.id.btn_style6,
			R.id.btn_style7, R.id.btn_style8, R.id.btn_style9,
			R.id.btn_style10, R.id.btn_style11, R.id.btn_style12,
			R.id.btn_style13, R.id.btn_style14, R.id.btn_style15,
			R.id.btn_style16, R.id.btn_style17, R.id.btn_style18
	};
	
	public EditPanelShapeStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{
		super(ebva, cmd, R.layout.panel_edit_shape_style);
		
		setLeft(R.id.anchor_shape_style, 0, 0, 0, 0);
		setLeftRes(R.string.dm_shape, 0, 0, 0, 0);
		
		// mButtonId and mClickListener are instance field initializers, so they are already set
		// when this body runs, even though the listener is declared further down.
		mButtonList = new ArrayList<ImageButton>(18);
		int i = 0;
		for ( i = 0; i < 18; i++ )
		{
			ImageButton b = (ImageButton)findViewById(mButtonId[i]);
			b.setOnClickListener(mClickListener);
			mButtonList.add(i,b);
		}
		
		cmdUI();
	}
	
	@Override
	public void cmdUI()
	{
		// Clears the selected state of every button in the list.
		for ( int i = 0; i < 18; i++ )
		{
			mButtonList.get(i).setSelected(false);
		}
		if( mStyleNumber != STYLE_NONE )
			mButtonList.get(mStyleNumber-1).setSelected(false);
	}
	
	public int getStyle()
	{
		int nStyle = STYLE_NONE;
		nStyle = mEbva.mEvInterface.IGetShapeStyleNum();
		
		CMLog.d("#####", "getStyle " + nStyle);
		return nStyle;
	}
	
	public void setStyle(int value)
	{
		CMLog.d("#####", "setStyle " + value);
		// 46: apply shape style
		mCmd.SetStyle( 46, value);
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{			
			// Clears the old selection first, so at most one button shows as selected; for
			// example, clicking btn_style7 after btn_style3 deselects index 2, selects index 6 and
			// sends 7 with code 46.
			if(mStyleNumber!=STYLE_NONE)
				mButtonList.get(mStyleNumber-1).setSelected(false);
			switch ( v.getId() )
			{
				case R.id.btn_style1:
					mStyleNumber=1;
					break;
				case R.id.btn_style3:
					mStyleNumber=3;
					break;
				case R.id.btn_style5:
					mStyleNumber=5;
					break;
				case R.id.btn_style2:
					mStyleNumber=2;
					break;
				case R.id.btn_style4:
					mStyleNumber=4;
					break;
				case R.id.btn_style6:
					mStyleNumber=6;
					break;
				case R.id.btn_style7:
					mStyleNumber=7;
					break;
				case R.id.btn_style8:
					mStyleNumber=8;
					break;
				case R.id.btn_style9:
					mStyleNumber=9;
					break;
				case R.id.btn_style10:
					mStyleNumber=10;
					break;
				case R.id.btn_style13:
					mStyleNumber=13;
					break;
				case R.id.btn_style16:
					mStyleNumber=16;
					break;
				case R.id.btn_style11:
					mStyleNumber=11;
					break;
				case R.id.btn_style14:
					mStyleNumber=14;
					break;
				case R.id.btn_style17:
					mStyleNumber=17;
					break;
				case R.id.btn_style12:
					mStyleNumber=12;
					break;
				case R.id.btn_style15:
					mStyleNumber=15;
					break;
				case R.id.btn_style18:
					mStyleNumber=18;
					break;				
			}
			mButtonList.get(mStyleNumber-1).setSelected(true);
			setStyle(mStyleNumber);
		}
	};
}
