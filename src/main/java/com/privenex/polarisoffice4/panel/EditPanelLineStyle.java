/*
 * Shows a list of six preset line styles and, when one is picked, sends one engine attribute call
 * that sets border style, weight and color together. initUI binds the list to mHandler, whose
 * messages carry the chosen entry in arg1 on to setStyle. cmdUI only sets the list selection from
 * getStyle, which returns -1.
 */
package com.privenex.polarisoffice4.panel;

import android.os.Handler;
import android.os.Message;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;
import com.privenex.polarisoffice4.panel.kit.CommonPanelList;

public class EditPanelLineStyle extends EditPanelContentBase implements LocaleChangeListener, E.EV_BORDER_STYLE, E.EV_LINE_THICK {
	private CommonPanelList mLineStyle;
	/**
	 * One drawable per entry; the array length sets the entry count passed to
	 * initializeImageArray.
	 */
	int mRes[] = {R.drawable.panel_icon_style_line_01_selector,
				  R.drawable.panel_icon_style_line_02_selector,
				  R.drawable.panel_icon_style_line_03_selector,
				  R.drawable.panel_icon_style_line_04_selector,
				  R.drawable.panel_icon_style_line_05_selector,
				  R.drawable.panel_icon_style_line_06_selector,
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setStyle(msg.arg1);
		}
	};
	
	public EditPanelLineStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd, R.layout.panel_edit_line_style);

		setLeft(R.id.anchor_line_style, 0, 0, 0, 0);
		setLeftRes(R.string.dm_toptab_style, 0, 0, 0, 0);
		
		initUI();
	}
	
	public void initUI() {
		mLineStyle =  (CommonPanelList) findViewById(R.id.lineStyleList);
		mLineStyle.initializeImageArray(R.layout.edit_panel_common_list_line_style, mRes.length, R.array.array_line_style);
		mLineStyle.addHandler(mHandler, 1);
		
		cmdUI();
	}
	
	@Override
	public void cmdUI() {
		mLineStyle.setSelection(getStyle());
	}
	
	public int getStyle(){
		return -1;
	}
	
	/**
	 * Despite its name, thick is the 1-based list entry. Entries 1..6 each pair one color with
	 * width 5 or 45 and style code 15, 4 or 3, two entries per style code; any other value sends
	 * nothing.
	 */
	public void setStyle(int thick){
		// border style | border weight | border color
		int nMask = 112;
		switch(thick){
			case 1 : mCmd.SetObjectAttribute(61, nMask, 
					   0, 0, -16777216, 5, 15, 0, 0, 0, 0);	break;
			case 2 : mCmd.SetObjectAttribute(61, nMask, 
					   0, 0, -9856257, 45, 15, 0, 0, 0, 0);	break;
			case 3 : mCmd.SetObjectAttribute(61, nMask, 
					   0, 0, -45734, 5, 4, 0, 0, 0, 0);	break;
			case 4 : mCmd.SetObjectAttribute(61, nMask, 
					   0, 0, -20992, 45, 4, 0, 0, 0, 0);	break;
			case 5 : mCmd.SetObjectAttribute(61, nMask, 
					   0, 0, -1811464, 5, 3, 0, 0, 0, 0);	break;
			case 6 : mCmd.SetObjectAttribute(61, nMask, 
					   0, 0, -7943897, 45, 3, 0, 0, 0, 0);	break;
		}
	}

	@Override
	public void removeAllMessage() {
		// Drops pending list messages so no style command is sent after this call.
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
