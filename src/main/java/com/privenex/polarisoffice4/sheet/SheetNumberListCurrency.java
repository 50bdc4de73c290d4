/*
 * Lets the user set the currency format of sheet cells: decimal places, currency symbol and
 * negative-number style. layout() fills a symbol list and a negative list from the engine's
 * current format info, and builds the decimal wheel only when number_type is 2. Picking a symbol
 * sends a Handler message, and the handler resets the decimal wheel to 0 or 2 places. The action
 * bar button, or a state save, writes the selections back into the shared format info and calls
 * ISheetFormat. It closes the activity only when no state save is in progress.
 */
package com.privenex.polarisoffice4.sheet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.WheelButton;
import com.privenex.polarisoffice4.panel.kit.CommonPanelList;

public class SheetNumberListCurrency extends BaseActivity implements E.EV_SHEET_FORMAT, E.EV_SHEET_CURRENCY, E.EV_SHEET_NEGATIVE,
																	 EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE
{
	/**
	 * Handler message codes given to each list through addHandler. handleMessage tells the lists
	 * apart by msg.what.
	 */
	static final int NEGATIVE_LIST = 0;
	static final int SYMBOL_LIST = 1;

	private CommonPanelList list_number = null;
	private WheelButton mDecimalSpin = null;
	private CommonPanelList list_symbol = null;


	/* Evinterface */
	protected EvInterface mEvInterface = null;

	/* Sheet Info */
	EV.SHEET_FORMAT_INFO	m_sFormatInfo = null;
	int m_nDialogType = 0;
	private int number_type = 0;

	/**
	 * Set by onSaveInstanceState so that the apply call it makes does not finish the activity. The
	 * apply call clears it again.
	 */
	private boolean bIsSaveInstance = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_numbers_list_currency);

		mEvInterface = EvInterface.getInterface();
		m_sFormatInfo = mEvInterface.IGetFormatInfo();

		this.layout();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		bIsSaveInstance = true;
		
		actionTitleBarButtonClick();
	}

	public void actionTitleBarButtonClick() {

		// Only number_type 2 is applied. Separator, date, time and fraction go back to the engine
		// unchanged.
		if( number_type == 2 ){
			m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
			m_sFormatInfo.wFormat = 2;
			// The symbol index is stored directly as the currency code.
			m_sFormatInfo.wCurrency = list_symbol.getSelection() ;
			m_sFormatInfo.wNegative = list_number.getSelection() ;
			

			if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 8 )
				return;

			mEvInterface.ISheetFormat( m_sFormatInfo.wFormat, 
									   m_sFormatInfo.wDecimalPlaces, 
									   m_sFormatInfo.bSeparate, 
									   m_sFormatInfo.wCurrency, 
									   m_sFormatInfo.wNegative, 
									   m_sFormatInfo.wDate, 
									   m_sFormatInfo.wTime, 
									   m_sFormatInfo.wFraction, 
									   true);
		}
		
		if(!bIsSaveInstance)
			finish();
		bIsSaveInstance = false;
	}

	private void layout() {

		// The currency title is always used, whatever the number_type extra holds.
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 55);
		mActionTitleBar.setTitle( R.string.dm_format_currency);
		mActionTitleBar.show();

		Bundle bundle = getIntent().getExtras();
		number_type = bundle.getInt("number_type");

		// The decimal wheel is built only for number_type 2.
		if(2 == number_type)
		{
			mDecimalSpin = (WheelButton)findViewById(R.id.spin_decimalplaces_currency);
			mDecimalSpin.initLayout( this, 5, 6 );
			mDecimalSpin.addIntData( 0, 30, 31, 1, m_sFormatInfo.wDecimalPlaces, R.string.dm_enter_decimal_places);
		}

		
		list_symbol = (CommonPanelList)findViewById(R.id.sheetNumberSymbolList);
		list_symbol.initializeTextArray(R.layout.edit_panel_common_list_sheet_symbol,
										7,
										R.array.symbol_str);
		list_symbol.addHandler(mHandler, SYMBOL_LIST);
		// Preselects the engine's current symbol. The same index is written back on apply.
		list_symbol.setSelection(m_sFormatInfo.wCurrency);

		list_number = (CommonPanelList)findViewById(R.id.sheetNumberList_currency);
		list_number.initializeTextArray(R.layout.edit_panel_common_list_sheet_negative,
										 5, 
										 R.array.negative);
		// Also registered with the handler, but handleMessage ignores NEGATIVE_LIST messages.
		list_number.addHandler(mHandler, NEGATIVE_LIST);
		list_number.setSelection(m_sFormatInfo.wNegative);

	}//layout

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what)
			{
				case SYMBOL_LIST:
					// arg1 is shifted down by one before mapping. For example, arg1 3 gives symbol
					// 2, which sets two decimal places.
					onSetCurrencyDecimal(msg.arg1 - 1);
					break;

			default:
					break;
			}
		}
	};

	/**
	 * Symbols 0 and 1 set zero decimal places and symbols 2 to 6 set two. Any other value leaves
	 * the wheel unchanged.
	 */
	private void onSetCurrencyDecimal(int symbol) {
		switch( symbol ){
		case 0:
		case 1:
  			mDecimalSpin.setSelection( 0 );
			break;

		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			mDecimalSpin.setSelection( 2 );
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops pending list messages so the handler does not touch the wheel after the activity
		// is destroyed.
		if( mHandler != null )
			mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onLocaleChange( int nLocale )
	{
		TextView tv = (TextView)findViewById( R.id.text_decimalplaces_currency );
		if( null != tv )	tv.setText( R.string.dm_decimal_places );
		tv = (TextView)findViewById( R.id.txt_symbol );
		if( null != tv )	tv.setText( R.string.dm_number_symbol );
		tv = (TextView)findViewById( R.id.txt_nagative_currency );
		if( null != tv )	tv.setText( R.string.dm_number_negative_numbers );
		// Both lists reload their item text for the new locale.
		if( null != list_number )	list_number.onLocaleChanged();
		if( null != list_symbol )	list_symbol.onLocaleChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK) {

			int wheel_type = data.getIntExtra("key_wheel_type", 0);
			int wheel_value = data.getIntExtra("key_value", 0);

			CMLog.d("#####", "SHEET NUM>onActivityResult: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);

			switch(wheel_type) {
				// Wheel type 6 carries a new decimal-places value; other types are ignored.
				case 6:
					mDecimalSpin.setSelection(wheel_value);

					break;
			}
		}

	}
}
