/*
 * Lets the user pick a date, time or fraction format from a single list, chosen by the
 * "number_type" extra: 3, 4 or 6. layout() fills the list from the matching array and preselects
 * the engine's current value. For date and time, an out-of-range stored value disables the action
 * button until the list sends a Handler message. The button dispatches to OnSheetFormatDate, Time
 * or Fraction, which set wFormat and one field, call ISheetFormat and then finish.
 */
package com.privenex.polarisoffice4.sheet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.panel.kit.CommonPanelList;

public class SheetNumberListDate extends BaseActivity implements E.EV_SHEET_FORMAT, E.EV_SHEET_NEGATIVE, EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE
{
	/**
	 * Member variable
	 */
	protected EvInterface mEvInterface = null;
	private CommonPanelList list_number = null;
	private EV.SHEET_FORMAT_INFO      m_sFormatInfo = null;
	
	private int number_type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_numbers_list_date);

		mEvInterface = EvInterface.getInterface();
		m_sFormatInfo = mEvInterface.IGetFormatInfo();

		// Looked up before layout(), which fills it. addHandler is called on it right after that.
		list_number = (CommonPanelList)findViewById(R.id.sheetNumberList);
		
		this.layout();
		
		// Only date and time can disable the button in layout(), so only they need the re-enabling
		// handler.
		if( number_type == 3 || number_type == 4) 
			list_number.addHandler( mHandler , 0);

	}

	private void layout() {

		Bundle bundle = getIntent().getExtras();
		number_type = bundle.getInt("number_type");

		// set title bar
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 72);

		/////////////////////////////////////////////////////////////////////////////////////////////////////
		//
		// date format 시간 format 의 다른 layout 
		// 리스트 값 셋팅
		//
		/////////////////////////////////////////////////////////////////////////////////////////////////////
		if( number_type == 3 ){
			mActionTitleBar.setTitle( R.string.dm_format_date );
			// Nine date entries, so valid indexes are 0 to 8.
			list_number.initializeTextArray(R.layout.edit_panel_common_list_sheet_date, 9, R.array.date);
			list_number.setSelection(m_sFormatInfo.wDate);
			// A stored date of 9 or more has no list entry. The button stays disabled until the
			// user picks an entry and the list messages mHandler.
			if(m_sFormatInfo.wDate >= 9)
				mActionTitleBar.getButton().setEnabled(false);
		}else if( number_type == 4 ){
			mActionTitleBar.setTitle( R.string.dm_format_time );
			list_number.initializeTextArray(R.layout.edit_panel_common_list_sheet_time, 4, R.array.time);
			list_number.setSelection(m_sFormatInfo.wTime);
			// The same rule applies for time, which has four entries: a stored wTime of 4 or more
			// disables the button.
			if(m_sFormatInfo.wTime >= 4)
				mActionTitleBar.getButton().setEnabled(false);
		}else if( number_type == 6 ){
			mActionTitleBar.setTitle( R.string.dm_fraction );
			list_number.initializeTextArray(R.layout.edit_panel_common_list_sheet_fraction, 9, R.array.fraction);
			// Fraction has no out-of-range check, so its button is always enabled.
			list_number.setSelection(m_sFormatInfo.wFraction);
		}

		// Shows the bar only if it is not already shown.
		if( mActionTitleBar.isShow() == false )
			mActionTitleBar.show();

				
	}//layout
	
	
	/**
	 * Sets the date format. An index from 0 to 8 becomes wDate; any other index leaves the
	 * previous wDate and still applies format 3.
	 */
	private void OnSheetFormatDate( int which )
	{
		this.m_sFormatInfo.wFormat = 3;

		switch( which ){
			case 0 : 
			case 1 : 
			case 2 : 
			case 3 : 
			case 4 : 
			case 5 : 
			case 6 : 
			case 7 : 
			case 8 : 
				this.m_sFormatInfo.wDate = which;
				break;
		} //switch

		// wFormat is 3 here, inside 0..8, so the engine call is always made.
		if(this.m_sFormatInfo.wFormat < 0 || this.m_sFormatInfo.wFormat > 8 )
			return;

		mEvInterface.ISheetFormat(this.m_sFormatInfo.wFormat,
                                  this.m_sFormatInfo.wDecimalPlaces,
                                  this.m_sFormatInfo.bSeparate,
                                  this.m_sFormatInfo.wCurrency,
                                  this.m_sFormatInfo.wNegative,
                                  this.m_sFormatInfo.wDate,
                                  this.m_sFormatInfo.wTime,
                                  this.m_sFormatInfo.wFraction, true);

	}//OnSheetFormatDate
	
	/**
	 * Sets the time format. Indexes 0 to 3 become wTime; others keep the previous value with
	 * format 4.
	 */
	private void OnSheetFormatTime( int which )
	{
		m_sFormatInfo.wFormat = 4;
		switch(which ){
			case 0 : 
			case 1 : 
			case 2 : 
			case 3 : 
				m_sFormatInfo.wTime = which;
				break;
		}

		if(m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 8 )
			return;

		mEvInterface.ISheetFormat(m_sFormatInfo.wFormat, 
								  m_sFormatInfo.wDecimalPlaces,
								  m_sFormatInfo.bSeparate,
								  m_sFormatInfo.wCurrency, 
								  m_sFormatInfo.wNegative,
								  m_sFormatInfo.wDate,
								  m_sFormatInfo.wTime,
								  m_sFormatInfo.wFraction, 
								  true);
	}// OnSheetFormatTime
	
	/**
	 * Sets the fraction format. Indexes 0 to 8 become wFraction; others keep the previous value
	 * with format 6.
	 */
	private void OnSheetFormatFraction( int which )
	{
		m_sFormatInfo.wFormat = 6;
		switch(which ){
		case 0 :
		case 1 :
		case 2 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
		case 7 :
		case 8 :
				m_sFormatInfo.wFraction = which;
			break;
		}

		if(m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 8 )
			return;

		mEvInterface.ISheetFormat(m_sFormatInfo.wFormat,
								  m_sFormatInfo.wDecimalPlaces,
								  m_sFormatInfo.bSeparate,
								  m_sFormatInfo.wCurrency,
								  m_sFormatInfo.wNegative,
								  m_sFormatInfo.wDate,
								  m_sFormatInfo.wTime,
								  m_sFormatInfo.wFraction,
								  true);

	}// OnSheetFormatFraction
	
	
//////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// date format 시간 format 의 다른 기능
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void actionTitleBarButtonClick() {

		// The current list position decides the value. A number_type other than 3, 4 or 6 reaches
		// finish without calling the engine.
		switch( number_type ) {
			case 3:
				OnSheetFormatDate( list_number.getSelection() );
				break;
			case 4:
				OnSheetFormatTime( list_number.getSelection() );
				break;
			case 6:
				OnSheetFormatFraction( list_number.getSelection() );
				break;	
		}//switch

		// Unlike the other format screens, there is no state-save path, so this always closes the
		// activity.
		finish();

	}

	@Override
	public void onLocaleChange( int nLocale )
	{
		if( null != list_number )	list_number.onLocaleChanged();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message from the list re-enables the button, whatever its content. The null
			// checks cover a title bar or button that is absent.
			if( mActionTitleBar != null && mActionTitleBar.getButton() != null )
				mActionTitleBar.getButton().setEnabled( true );
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears queued list messages so none run after destruction.
		if( mHandler != null )
			mHandler.removeCallbacksAndMessages(null);
	}
}
