/*
 * Lets the user set the number, percentage or scientific format of sheet cells. onCreate reads the
 * current format info from the engine, and layout() builds the controls for the "number_type"
 * extra, which is 1, 5 or 7. actionTitleBarButtonClick writes the control values into that same
 * format info object, sends every field to ISheetFormat and closes the activity.
 * onSaveInstanceState runs the same apply step but sets a flag so that the activity stays open.
 * onActivityResult copies a value returned by a wheel picker into the decimal-places wheel.
 */
package com.privenex.polarisoffice4.sheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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

public class SheetNumberList extends BaseActivity implements E.EV_SHEET_FORMAT, E.EV_SHEET_NEGATIVE, EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE
{
	/**
	 * Negative-number style list. It is looked up only when number_type is 1 and stays null for
	 * percentage and scientific.
	 */
	private CommonPanelList list_number = null;
	private LinearLayout mSheetListLayer = null;
	private WheelButton mDecimalSpin = null;
	/**
	 * Thousands-separator checkbox. Like list_number, it exists only for number_type 1.
	 */
	private CheckBox check_seperator = null;

	/* Evinterface */
	protected EvInterface mEvInterface = null;

	/* Sheet Info */
	private EV.SHEET_FORMAT_INFO	m_sFormatInfo = null;
	/**
	 * Read from the intent in layout(). A value other than 1, 5 or 7 makes
	 * actionTitleBarButtonClick skip the engine call and only finish.
	 */
	private int number_type = 0;

	/**
	 * Set by onSaveInstanceState just before it calls actionTitleBarButtonClick, so that call
	 * applies the format without finishing. The flag is cleared again at the end of that call.
	 */
	private boolean bIsSaveInstance = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_numbers_list);

		mEvInterface = EvInterface.getInterface();
		// Must run before layout(), which seeds the wheel, list and checkbox from this object.
		m_sFormatInfo = mEvInterface.IGetFormatInfo();

		this.layout();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		bIsSaveInstance = true;
		// Commits the current choices to the engine. The flag set above stops the call from
		// closing the activity.
		actionTitleBarButtonClick();
	}

	public void actionTitleBarButtonClick() {
		if( number_type == 1 ){

			// Reads the wheel set up in layout(), which was seeded with the engine's current
			// decimal places.
			m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
			m_sFormatInfo.wFormat = 1;

			//1000구분 체크가 안되었으면 0 -> FALSE , 되었으면 1 ->TRUE
			m_sFormatInfo.bSeparate = (check_seperator.isChecked() == true)? 1 : 0;		
			// The list index is stored as is, so the order of R.array.negative must match the
			// engine's negative-style codes.
			m_sFormatInfo.wNegative = list_number.getSelection() ;
						
			// wFormat was just set to 1, which lies inside 0..8, so the call below is reached.
			if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 8 )
				return;

			// Currency, date, time and fraction are passed back as they were read in onCreate, so
			// only the fields set above change.
			mEvInterface.ISheetFormat(  m_sFormatInfo.wFormat, 
										m_sFormatInfo.wDecimalPlaces, 
										m_sFormatInfo.bSeparate, 
										m_sFormatInfo.wCurrency, 
										m_sFormatInfo.wNegative, 
										m_sFormatInfo.wDate, 
										m_sFormatInfo.wTime, 
										m_sFormatInfo.wFraction, 
										true);
		}else if( number_type == 5 ){
			// The separator and negative controls are not built for percentage, so bSeparate and
			// wNegative keep the engine's values.
			m_sFormatInfo.wFormat = 5;
			m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
			if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 8 )
				return;
			
			mEvInterface.ISheetFormat(  m_sFormatInfo.wFormat, 
										m_sFormatInfo.wDecimalPlaces, 
										m_sFormatInfo.bSeparate, 
										m_sFormatInfo.wCurrency, 
										m_sFormatInfo.wNegative, 
										m_sFormatInfo.wDate, 
										m_sFormatInfo.wTime, 
										m_sFormatInfo.wFraction, 
										true);
		}else if( number_type == 7 ){
			
			// The scientific format changes only format and decimal places, as with percentage.
			m_sFormatInfo.wFormat = 7;
			m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
			
			if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 8 )
				return;
			
			mEvInterface.ISheetFormat(  m_sFormatInfo.wFormat, 
										m_sFormatInfo.wDecimalPlaces, 
										m_sFormatInfo.bSeparate, 
										m_sFormatInfo.wCurrency, 
										m_sFormatInfo.wNegative, 
										m_sFormatInfo.wDate, 
										m_sFormatInfo.wTime, 
										m_sFormatInfo.wFraction, 
										true);		
		}

		// Closes only when the user pressed the action bar button. The reset below lets a later
		// button press close the activity.
		if(!bIsSaveInstance)
			finish();
		bIsSaveInstance = false;
	}

	private void layout() {
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key. Type 0 matches no case below, so no title is
		// set and the list layer keeps its layout visibility.
		number_type = bundle.getInt("number_type");

		mSheetListLayer = (LinearLayout)findViewById(R.id.sheet_list_layer);
		mDecimalSpin = (WheelButton)findViewById(R.id.spin_decimalplaces);
		mDecimalSpin.initLayout( this, 5, 6 );
		// The wheel starts at the current decimal places stored in the engine.
		mDecimalSpin.addIntData( 0, 30, 31, 1, m_sFormatInfo.wDecimalPlaces, R.string.dm_enter_decimal_places);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 54);

		switch( number_type ) {
			case 1:
				mActionTitleBar.setTitle( R.string.dm_format_number );					
				mSheetListLayer.setVisibility(View.VISIBLE);

				int selectedNegativeNum;

				check_seperator = (CheckBox)findViewById(R.id.check_seperator);
				// The checkbox is cleared first, then set from bSeparate further down after the
				// listener is attached. This means the listener mirrors the initial state into
				// setSelected.
				check_seperator.setChecked(false);
				check_seperator.setSelected(false);
				check_seperator.setPressed(false);
				check_seperator.setOnCheckedChangeListener(mCheckListner);
				check_seperator.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});

				list_number = (CommonPanelList)findViewById(R.id.sheetNumberList); 

				// Five negative-number entries taken from R.array.negative.
				list_number.initializeTextArray(R.layout.edit_panel_common_list_sheet_negative,
											    5, 
												R.array.negative);
				
				selectedNegativeNum = m_sFormatInfo.wNegative;
				// Preselects the engine's current style. getSelection later writes the same index
				// back.
				list_number.setSelection(selectedNegativeNum);
				// Any positive bSeparate counts as checked. On apply, checked becomes 1 and
				// unchecked 0.
				boolean temp_b = (m_sFormatInfo.bSeparate > 0)?true: false;
				check_seperator.setChecked(temp_b);   //1000구분 설정
					
				break;

			case 5:
				mActionTitleBar.setTitle( R.string.dm_format_percentage );                                           //백분율
				// Percentage and scientific hide the separator and negative controls. These are
				// also never initialised for these two types.
				mSheetListLayer.setVisibility(View.GONE);
				break;
			case 7:
				mActionTitleBar.setTitle( R.string.dm_format_scientific );                                         //지수
				mSheetListLayer.setVisibility(View.GONE);
				break;
		}
		mActionTitleBar.show();
	}//layout
	/**
	 * Keeps the checkbox's selected state equal to its checked state on every change.
	 */
	CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){		
				check_seperator.setSelected(true);
			}
			else{
				check_seperator.setSelected(false);
			}
		}
	};


	@Override
	public void onLocaleChange( int nLocale )
	{
		// Reloads label text after a locale change. Each view is null-checked, so a layout without
		// a given label is skipped.
		TextView tv = (TextView)findViewById( R.id.text_decimalplaces );
		if( null != tv )	tv.setText( R.string.dm_decimal_places );
		tv = (TextView)findViewById( R.id.text_seperator );
		if( null != tv )	tv.setText( R.string.dm_number_1000_seperator );
		tv = (TextView)findViewById( R.id.txt_nagative );
		if( null != tv )	tv.setText( R.string.dm_number_negative_numbers );
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK) {

			// Both extras default to 0 when absent.
			int wheel_type = data.getIntExtra("key_wheel_type", 0);
			int wheel_value = data.getIntExtra("key_value", 0);

			CMLog.d("#####", "SHEET>onActivityResult: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
			
			switch(wheel_type) {
				// Only wheel type 6 is handled here; it sets the decimal-places wheel to the
				// returned value.
				case 6:
					mDecimalSpin.setSelection(wheel_value);

					break;
			}
		}

	}

}
