/*
 * Panel for an object's z-order and text wrapping. Two CommonImageButton groups report picks to
 * handlers as msg.arg1, and setArrange turns each pick into an mCmd call. For document types 1 and
 * 3 the wrapping group is hidden and never created, so mTextWrapping stays null and cmdUI does
 * nothing. Otherwise cmdUI reads the wrap type from the engine, selects the matching wrapping
 * button and disables the order group for wrap type 1, as setArrange does.
 */
package com.privenex.polarisoffice4.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;
import com.privenex.polarisoffice4.panel.kit.CommonImageButton;

public class EditPanelGroupArrange extends EditPanelContentBase implements LocaleChangeListener {
	
	private CommonImageButton mObjectOrder;
	private CommonImageButton mTextWrapping;
	
	private boolean mbPPT = false;
	
	/**
	 * Order picks are one-off actions, so the selection is cleared on every message before the
	 * move is applied.
	 */
	Handler mOrderHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mObjectOrder.clearSelection();
			setArrange( 0, msg.arg1 );
		}
	};

	/**
	 * Wrapping picks keep their selection, because cmdUI shows the current wrap type.
	 */
	Handler mTextHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			setArrange( 1, msg.arg1 );
		}
	};

	public EditPanelGroupArrange(EvBaseViewerActivity ebva, EditPanelCommand cmd) 
	{
		// Uses the constructor that stores cmd, since setArrange calls mCmd.
		super(ebva, cmd, R.layout.panel_edit_group_arrange);

		this.setLeft( R.id.anchor_arrange_order, 0, 0, 0, 0);
		this.setLeftRes(R.string.dm_arrange_order, 0, 0, 0, 0);
		
		if(3 == ebva.getDocType() || 1 == ebva.getDocType())
			mbPPT = true;

		mObjectOrder = (CommonImageButton)findViewById(R.id.object_order);
		mObjectOrder.initImage(R.layout.common_radio_button_04, 4, true, R.array.object_order_icons);
		mObjectOrder.clearSelection();
		mObjectOrder.addHandler(mOrderHandler, 0);
		
		if ( mbPPT )
		{
			findViewById(R.id.text_wrapping_layout).setVisibility(View.GONE);
		}
		else
		{
			mTextWrapping = (CommonImageButton)findViewById(R.id.text_wrapping);
			mTextWrapping.initImage(R.layout.common_radio_button_04, 4, true, R.array.text_wrapping_icons);
			mTextWrapping.addHandler(mTextHandler, 0);			
		}
	}

	
	public void setArrange(int type, int nIndex) {		
		if (type == 0) {
			// object z-order
			switch (nIndex) {
			// Picks 1 to 4 send 3, 1, 2 and 4 as the second SetObjPos argument; any other value
			// sends nothing.
			case 1:
				this.mCmd.SetObjPos( 91, 3);
				break;
			case 2:
				this.mCmd.SetObjPos( 91, 1);
				break;
			case 3:
				this.mCmd.SetObjPos( 91, 2);
				break;
			case 4:
				this.mCmd.SetObjPos( 91, 4);
				break;
			}
			
		} else {
			
			// text wrapping
			switch (nIndex) {
			// Pick 1 sends wrap type 1 and disables the order group, while picks 2 to 5 send 3, 2,
			// 0 and 4 and enable it. For example, pick 2 sends 3, which cmdUI later shows as
			// selection 1.
			case 1:
				this.mCmd.SetTextWrapType( 90, 1);
				mObjectOrder.setAllEnable(false);
				break;
				
			case 2:
				this.mCmd.SetTextWrapType( 90, 3);
				mObjectOrder.setAllEnable(true);
				break;
				
			case 3:
				this.mCmd.SetTextWrapType( 90, 2);
				mObjectOrder.setAllEnable(true);
				break;
				
			case 4:
				this.mCmd.SetTextWrapType( 90, 0);
				mObjectOrder.setAllEnable(true);
				break; 
				
			case 5:
				this.mCmd.SetTextWrapType( 90, 4);
				mObjectOrder.setAllEnable(true);
				break;
				
			}
		}
	}
	
	@Override
    public void cmdUI(){
	    
	        if(!mbPPT)
                {
		    int nType = this.mEbva.mEvInterface.IGetTextWrapType();
		    // Same rule as setArrange: wrap type 1 disables the order buttons.
		    if ( nType == 1) {
		        mObjectOrder.setAllEnable(false);
		    }
		    else {
		        mObjectOrder.setAllEnable(true);
		    }
		    
		    switch( nType ) {
		    case 0:
		        mTextWrapping.setSelection( 3 );
		        break;
		
		    case 1:
		        mTextWrapping.setSelection( 0 );
		        break;
		
		    case 2:
		        mTextWrapping.setSelection( 2 );
		        break;
		
		    case 3:
		        mTextWrapping.setSelection(1);
		        break;
		
		    case 4:
		        mTextWrapping.setSelection( 4);
		        break;
		    // An unknown wrap type leaves no wrapping button selected.
		    default:
		        mTextWrapping.clearSelection();
		        break;
		    }
		}
	}

	@Override
	public void removeAllMessage() {
		if(mOrderHandler != null) {
			mOrderHandler.removeCallbacksAndMessages(null);
		}
		if(mTextHandler != null) {
			mTextHandler.removeCallbacksAndMessages(null);
		}
	}
}
