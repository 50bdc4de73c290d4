/*
 * Builds a table-style panel of six image buttons; a click stores a style number from 1 to 6 and
 * sends it through the panel command with code 52. Buttons are kept in mButtonId order, so style n
 * is at list index n-1. The listener and cmdUI share mStyleNumber, which stays STYLE_NONE (0)
 * until the first click.
 */
package com.privenex.polarisoffice4.panel;

import android.view.View;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;

import java.util.ArrayList;

public class EditPanelTableStyle extends EditPanelContentBase implements LocaleChangeListener
{	
	private static final int STYLE_NONE	= 0;
	
	private ArrayList<ImageButton> mButtonList;
	private int mStyleNumber = STYLE_NONE;
	
	private final int[] mButtonId =
	{
			R.id.btn_style1, R.id.btn_style2, R.id.btn_style3,
			R.id.btn_style4, R.id.btn_style5, R.id.btn_style6
	};
	
	public EditPanelTableStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{
		super(ebva, cmd, R.layout.panel_edit_table_style);
		
		setLeft(R.id.anchor_table_style, 0, 0, 0, 0);
		setLeftRes(R.string.dm_table, 0, 0, 0, 0);
		
		mButtonList = new ArrayList<ImageButton>(6);
		int i = 0;
		for ( i = 0; i < 6; i++ )
		{
			ImageButton b = (ImageButton)findViewById(mButtonId[i]);
			b.setOnClickListener(mClickListener);
			mButtonList.add(i,b);
		}
		
		// Clears the selected state of all six buttons before the panel is shown.
		cmdUI();
	}
	
	@Override
	public void cmdUI()
	{
		for ( int i = 0; i < 6; i++ )
		{
			mButtonList.get(i).setSelected(false);
		}
		if( mStyleNumber != STYLE_NONE )
			mButtonList.get(mStyleNumber-1).setSelected(false);
	}
	
	public int getStyle()
	{
		int nStyle = STYLE_NONE;
		EV.GUI_BORDER_EVENT data = mEbva.mEvInterface.IGetBorderProperty();
		nStyle = data.nStyleID;
		// The engine's border style id is accepted only inside the panel's 1–6 range; for example,
		// 0 or 7 both come back as STYLE_NONE.
		if ( nStyle < 1 || nStyle > 6 )
			nStyle = STYLE_NONE;
		
		return nStyle;
	}
	
	public void setStyle(int value)
	{
		CMLog.d("EditPanelTableStyle", "setStyle " + value);
		// 52: apply table style
		mCmd.SetStyle( 52, value);
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{			
			// Clears the old selection first; every id in mButtonId has a case, so a click on one
			// of these buttons sets mStyleNumber to 1–6 before it indexes the list.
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
			}
			mButtonList.get(mStyleNumber-1).setSelected(true);
			setStyle(mStyleNumber);
		}
	};
}
