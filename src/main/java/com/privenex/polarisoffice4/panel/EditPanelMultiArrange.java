/*
 * Provides the align panel for several selected objects, with three button groups for horizontal
 * align, vertical align and distribution, each wired to its own Handler. A press posts the 1-based
 * option in arg1. The group's handler clears that group's selection, so no button stays lit, and
 * then maps the option to a SetMultiObjectAlign call. cmdUI is empty, so nothing is read back from
 * the engine.
 */
package com.privenex.polarisoffice4.panel;

import android.os.Handler;
import android.os.Message;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;
import com.privenex.polarisoffice4.panel.kit.CommonImageButton;

public class EditPanelMultiArrange extends EditPanelContentBase implements LocaleChangeListener, E.EV_FRAME_ALIGN_TYPE{
	private CommonImageButton mObjectAlign_01;
	private CommonImageButton mObjectAlign_02;
	private CommonImageButton mObjectAlign_03;

	Handler mObjectHandler_01 =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mObjectAlign_01.clearSelection();
			setHorizontalAlign(msg.arg1);
		}
	};
	
	Handler mObjectHandler_02 =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mObjectAlign_02.clearSelection();
			setVerticalAlign(msg.arg1);
		}
	};
	
	Handler mObjectHandler_03 =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mObjectAlign_03.clearSelection();			
			setDistributeAlign(msg.arg1);			
		}
	};
	
	public EditPanelMultiArrange(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd, R.layout.panel_edit_multi_arrange);

		setLeft(R.id.anchor_align, 0, 0, 0, 0);
		setLeftRes(R.string.dm_align, 0, 0, 0, 0);

		// Each group is cleared right after setup so no option shows as selected when the panel
		// opens.
		mObjectAlign_01 = (CommonImageButton)findViewById(R.id.object_Align_01);
		mObjectAlign_01.initImage(R.layout.common_radio_button_03_wide_image, 3, true, R.array.object_Align_01_icons);
		mObjectAlign_01.addHandler(mObjectHandler_01, 0);
		mObjectAlign_01.clearSelection();
		
		mObjectAlign_02 = (CommonImageButton)findViewById(R.id.object_Align_02);
		mObjectAlign_02.initImage(R.layout.common_radio_button_03_wide_image, 3, true, R.array.object_Align_02_icons);
		mObjectAlign_02.addHandler(mObjectHandler_02, 0);
		mObjectAlign_02.clearSelection();
		
		mObjectAlign_03 = (CommonImageButton)findViewById(R.id.object_Align_03);
		mObjectAlign_03.initImage(R.layout.common_radio_button_02_fit_to_panel, 2, true, R.array.object_Align_03_icons);
		mObjectAlign_03.initImage(R.layout.common_radio_button_02_fit_to_panel, 2, true, R.array.object_Align_03_icons);
		mObjectAlign_03.addHandler(mObjectHandler_03, 0);
		mObjectAlign_03.clearSelection();
		
	}

	@Override
	public void cmdUI() {
	}
	
	/**
	 * Horizontal options 1..3 send codes 1..3 under command 93; any other index is ignored.
	 */
	private void setHorizontalAlign(int nIndex){
		switch( nIndex )
		{
		case 1:
			mCmd.SetMultiObjectAlign(93, 1 );
			break;
		case 2:
			mCmd.SetMultiObjectAlign(93, 2 );
			break;
		case 3:
			mCmd.SetMultiObjectAlign(93, 3 );
			break;
		}
	}
	
	/**
	 * Vertical options continue the numbering as codes 4..6 under command 92, so option 2 sends 5;
	 * other indexes are ignored.
	 */
	private void setVerticalAlign(int nIndex){
		switch( nIndex )
		{
		case 1:
			mCmd.SetMultiObjectAlign(92, 4 );
			break;
		case 2:
			mCmd.SetMultiObjectAlign(92, 5 );
			break;
		case 3:
			mCmd.SetMultiObjectAlign(92, 6 );
			break;
		}
	}
	
	/**
	 * Distribution maps in reverse order: option 1 sends 8 and option 2 sends 7, both under
	 * command 94.
	 */
	private void setDistributeAlign(int nIndex){
		switch( nIndex )
		{
		case 1:
			mCmd.SetMultiObjectAlign(94, 8 );
			break;
		case 2:
			mCmd.SetMultiObjectAlign(94, 7 );
			break;
		}
	}

	@Override
	public void removeAllMessage() {
		// Each of the three handlers is cleared so no pending press triggers an align after this
		// call.
		if(mObjectHandler_01 != null)
			mObjectHandler_01.removeCallbacksAndMessages(null);
		if(mObjectHandler_02 != null)
			mObjectHandler_02.removeCallbacksAndMessages(null);
		if(mObjectHandler_03 != null)
			mObjectHandler_03.removeCallbacksAndMessages(null);
	}
}
