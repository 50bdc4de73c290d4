/*
 * Shows a chart's names and values as an editable grid of TextViews and returns the edited data to
 * the caller as Intent extras. onCreate builds the header row and cells, then initData fills them
 * from the engine's BWP_CHART. Tapping a cell makes it current and loads its text into one shared
 * input field. That text is written back by inputBtnChartData, which runs on the OK button, on the
 * IME done action, or when another cell with different text is tapped. The done button calls
 * ResultOk, which trims trailing empty columns and rows, sets the result and finishes; every step
 * finds cells by the same numeric ID layout.
 */
package com.privenex.polarisoffice4.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

public class ChartDataActivity extends Activity {

	EditText mTextInputField = null;
	/**
	 * The cell currently being edited; the input field's text is committed into it.
	 */
	TextView mPrevSelected = null;
	TextView mCellInfoTitle = null;
	ImageButton mButtonOk = null;
	Button mActivityDoneBtn = null;
	TextView mTvDataSheetTitle = null;
	ScrollView2 mScrollView = null;
	
	/**
	 * Cell IDs are nBaseID + sheetRow*100 + sheetCol, with sheet rows 1 to 20 and column 0 holding
	 * row numbers. Row 1 from column 2 holds series names, column 1 from row 2 holds item names,
	 * and the rest is data, so 10305 is row 3, column 5.
	 */
	final int nBaseID = 10000;
	/**
	 * Counts of data rows (items) and columns (series), excluding the name row and column;
	 * initData sets them, inputBtnChartData grows them and examineChartData trims them.
	 */
	int mRowCnt = -1, mColCnt = -1;
	int mChart = -1;
	/**
	 * Index nCol-1 gives the letter for sheet column nCol, so column 1 is A.
	 */
	final String mStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	boolean mbPPTChart = true;

	EV.BWP_CHART mBwpChart = null;

	/**
	 * Set once a cell has been committed; ResultOk returns data only when this is true.
	 */
	boolean mbFix = false;
	Activity mActivity = null;
	
	@Override
	public void finish() {
		super.finish();
		mBwpChart = null;
		mScrollView = null;
	}
	
	
	@Override
	protected void onPause() {

		super.onPause();
		// The window token comes from the focused view, so the keyboard is hidden only when one
		// exists.
		if(getWindow().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow (getWindow().getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	/**
	 * @brief onClickName of textviews
	 */
	OnClickListener ClickName = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if( v.getId() == mTextInputField.getId() )
				mTextInputField.setTextColor( Color.BLACK );
			else {
				v.setSelected(true);

				// Before the selection moves, the old cell gets the field's text unless the two
				// texts already match.
				if( mPrevSelected != null ) {
					if( v.getId() != mPrevSelected.getId() ) {
						mPrevSelected.setSelected(false);
						if( mPrevSelected.getText().toString().compareTo(mTextInputField.getText().toString()) != 0 )
							inputBtnChartData();
					}
				}
				mPrevSelected = (TextView)v;
				mTextInputField.setText(mPrevSelected.getText());
				mTextInputField.setSelection(0, mTextInputField.getText().length());

				// For example, ID 10305 gives nID 305, row 3, column 5 and the title " (E3)".
				int nID = mPrevSelected.getId() - nBaseID;
				int nRow = nID/100;
				int nCol = nID%100;
				String strCellPos = " ("+mStr.substring(nCol-1,nCol);
				strCellPos = strCellPos+Integer.toString(nRow)+")";
				mCellInfoTitle.setText(strCellPos);

                mScrollView.mSelectedView = mPrevSelected;

				CMLog.d("Polarisoffice4", "ChartDataActivity v.getID = " + v.getId());
				// IDs 10102 to 10120 fall in sheet row 1, the series name row; elsewhere an ID
				// ending in 01 is column 1.
				if (v.getId() < 10102 || v.getId() > 10120) {
					// item name column or data cell
					if (v.getId() % 100 == 1) {
						mTextInputField.setInputType(InputType.TYPE_CLASS_TEXT);
					} else {
						mTextInputField.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				} else {
					// name btn
					mTextInputField.setInputType(InputType.TYPE_CLASS_TEXT);
				}

                // Forces the keyboard open so typing can start right after the tap.
                ImmManager immManager = new ImmManager(ChartDataActivity.this);
                immManager.showForcedIme();
			}
		}
	};

	/**
	 * Turns the input field's text black on every change.
	 */
	private class AlertTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) { }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mTextInputField.setTextColor( Color.BLACK );
		}
	}
	
	/**
	 * @brief onClickBtn of button
	 */
	OnClickListener ClickBtn = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if( v.getId() == R.id.btnOk ) {
				inputBtnChartData();
			} else if( v.getId() == R.id.activie_done_button ) {
				ResultOk();
			}
		}
	};

	/**
	 * Data cell (item j, series i) has ID (j+2)*100 + nBaseID + 2 + i. Only trailing columns whose
	 * cells are all empty are dropped, then trailing empty rows, so a blank column between filled
	 * ones stays; with 3 series where only series 3 is blank, mColCnt becomes 2. If nRow is 0, the
	 * column loop breaks at once and nCol is kept.
	 */
	private void examineChartData() {
		int nCol = mColCnt;
		int nRow = mRowCnt;
		boolean bColZero = false;
		boolean bRowZero = false;
		int nID = -1;
		TextView tv = null;

		for( int i = nCol-1; i >= 0; --i ) {
			for( int j = nRow-1; j >= 0; --j ) {
				nID = ((j+2)*100) + nBaseID + 2 + i;
				tv = (TextView)findViewById(nID);
				if( tv.getText().toString().length() == 0 ) {
					bColZero = true;
					continue;
				}

				bColZero = false;
				break;
			}

			if( bColZero == true ) {
				nCol--;
			} else {
				break;
			}
		}
		
		// the empty state of the column scan carries over into the row scan
		bRowZero = bColZero;
		// If every column was empty, nCol is 0, this inner loop never runs, and the carried true
		// value drops every row too, leaving 0 by 0.
		for( int i = nRow-1; i >= 0; --i ) {
			for( int j = nCol-1; j >= 0; --j ) {
				nID = ((i+2)*100) + nBaseID + 2 + j;
				tv = (TextView)findViewById(nID);
				if( tv.getText().toString().length() == 0 ) {
					bRowZero = true;
					continue;
				}
				bRowZero = false;
				break;
			}

			if( bRowZero == true )
				nRow--;
			else
				break;
		}
		
		mColCnt = nCol;
		mRowCnt = nRow;
	}
	
	/**
	 * Called by the done button; after trimming, it packs names and data in the layout the caller
	 * reads, then always finishes.
	 */
	private void ResultOk(){
		Intent intent = new Intent();
		String[] str = null;
		
		boolean single = false;
		int nID = -1;
		TextView tv = null;

		// With no chart or no committed edit, setResult is never called, so the caller gets the
		// default cancelled result.
		if (mBwpChart == null || mbFix == false) {
			
		
		} else {
			
			examineChartData();
			int nCol = mColCnt;
			int nRow = mRowCnt;

			// A sheet with fewer than two series or two items is flagged as single-series.
			if( nCol <2 || nRow<2 ) {
				single = true;
			}
			
			str = new String[nCol];
			// Serial name
			for(int i = 0; i < nCol; ++i)
			{
				nID = (i) + (nBaseID+102);
				tv = (TextView)findViewById(nID);
				if( tv.getText().toString().length() == 0 ) {
					// Blank series names become "col1", "col2" and so on by position.
					str[i] = "col" + Integer.toString(i+1);
				} else {
					str[i] = tv.getText().toString();
				}
			}
			intent.putExtra("Serial Name", str);
			// Item name
			str = new String[nRow];
			for(int i = 0; i < nRow; ++i)
			{
				nID = 100*(i+2) + (nBaseID+1);
				tv = (TextView)findViewById(nID);
				if( tv.getText().toString().length() == 0 ) {
					// Blank item names become "item1", "item2" and so on.
					str[i] = "item" + Integer.toString(i+1);
				} else {
					str[i] = tv.getText().toString();
				}
			}
			intent.putExtra("Item Name", str);
			// Serial Data
			str = new String[nCol*nRow];
			int nIndex = 0;
			for(int i = 0; i < nCol; ++i)
			{
				for(int j = 0; j < nRow; ++j)
				{
					nID = 100*(j+2) + (nBaseID+2) + i;
					tv = (TextView)findViewById(nID);
					if( tv.getText().toString().length() == 0 ) {
	
						str[nIndex] = "0";
					} else {
						str[nIndex] = tv.getText().toString();
					}
					nIndex++;
				}
			}
			intent.putExtra("Serial Data", str);
			intent.putExtra("Single Serial", single);
			
			intent.putExtra("Chart Type", mChart);
			setResult(RESULT_OK,intent);
		}
		finish();
	}

	/**
	 * Writes the field's text into the current cell and marks the sheet as edited.
	 */
	private void inputBtnChartData() {
		if( mPrevSelected != null ) {
			mPrevSelected.setText(mTextInputField.getText().toString());
			mPrevSelected.setGravity(Gravity.LEFT);
			mPrevSelected.setGravity(Gravity.CENTER);

			CMLog.d("Polarisoffice4", "mPrevSelected.getWidth() = " + mPrevSelected.getWidth());
			CMLog.d("Polarisoffice4", "mPrevSelected.getHeight() = " + mPrevSelected.getHeight());
			int nID = mPrevSelected.getId() - nBaseID;
			int nRow, nCol;

			// grow the data range so that it covers the edited cell
			nRow = nID/100;
			nCol = nID%100;
			// Row 1 and column 1 hold names, so the data counts are one less than the sheet
			// position; editing ID 10504 makes them at least 4 items and 3 series.
			if( mRowCnt < nRow -1 ) {
				mRowCnt = nRow-1;
			}
			
			if( mColCnt < nCol-1 ) {
				mColCnt = nCol-1;
			}

			mbFix = true;
		}
	}

	// dp value to pixels
	private int dipToInt(float number) {

		// The cast truncates any fraction of a pixel.
		int num = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, getResources().getDisplayMetrics());

		return num;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_data);

		mTvDataSheetTitle = (TextView) findViewById(R.id.data_sheet_title);

		mScrollView = (ScrollView2)findViewById(R.id.scrollChartView);
		mTextInputField = (EditText)findViewById(R.id.editText1);
		mButtonOk = (ImageButton)findViewById(R.id.btnOk);
		mCellInfoTitle = (TextView)findViewById(R.id.data_sheet_cellinfo); 
		mButtonOk.setOnClickListener(ClickBtn);

		mActivityDoneBtn = (Button)findViewById(R.id.activie_done_button);
		mActivityDoneBtn.setOnClickListener(ClickBtn);
		
		mActivity = this;

		mTextInputField.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				if( actionId == EditorInfo.IME_ACTION_DONE ) {
					inputBtnChartData();
					ImmManager.hideDisposableIme(mActivity);
					handled = true;
				}

				return handled;
			}
		});
				
		// Defaults to true when the caller omits the extra.
		mbPPTChart = getIntent().getBooleanExtra("PPT_CHART", true);
				
		TableLayout tl = (TableLayout)this.findViewById(R.id.TableGrid);
		// initRowColumn must run before initData, which looks up cells by ID and reads
		// mPrevSelected.
		initHeader( tl );
		initRowColumn( tl );
		initData();
		
		mTextInputField.setInputType(InputType.TYPE_CLASS_TEXT);
		mCellInfoTitle.requestFocus();
		mTextInputField.addTextChangedListener(new AlertTextWatcher());
		mTextInputField.setOnClickListener(ClickName);
	}
	
	/**
	 * @brief init header part
	 */
	private void initHeader( TableLayout aTl ) {
		TableRow.LayoutParams txtParam = null;
		TextView txtView = null;
		TableRow tr = new TableRow(this);
		
		// The first cell is the narrow corner above the row numbers; cells 1 to 19 take letters A
		// to S.
		for( int i = 0; i < 20; ++i ) { // abcdef.. col header
			txtView = new TextView(this);
			txtView.setWidth(dipToInt(74.00f));
			if( i != 0 ){
				txtView.setText( mStr.toCharArray(), i-1, 1 );
			} else {
				txtView.setWidth( dipToInt(24.00f) );
			}
			txtView.setGravity(Gravity.CENTER);
			
			txtParam = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);  
			txtParam.setMargins( 0, 0, 0, 0 );       	
			txtView.setLayoutParams(txtParam);	
			
			txtView.setBackgroundResource( R.drawable.sheet_base_column_bar_bg );
			txtView.setTextSize(3, 9.0f);
			txtView.setTextColor( 0xFF797979 );
			txtView.setShadowLayer(
					0.2f, 0, getResources().getInteger(R.integer.po_shadow_dy_chart_data_activity), getResources().getColor(R.color.po_chart_data_activity_shadow_color)
					);
			tr.addView(txtView);
		}
		aTl.addView( tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT) );
	}

	/**
	 * @brief init rows and cells
	 */
	private void initRowColumn( TableLayout aTl ) {
		TableRow.LayoutParams txtParam = null;
		TextView txtView = null;
		
		// Builds 20 sheet rows; column 0 is a row-number label, and columns 1 to 19 are selectable
		// cells wired to ClickName.
		for( int i = 0; i < 20; ++i ) { // rows 1~n
			TableRow tr = new TableRow(this);
			tr.setLayoutParams( new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT) );
			
			tr.setBackgroundColor( 0xFFD7D7D7 );
					
			for( int j=0; j<20; ++j ) {
				int nID = ((i+1)*100) + nBaseID + j;

				TextView txtView1 = new TextView(this);
				txtView1.setId(nID);
				txtView1.setGravity(Gravity.CENTER);
				
				txtParam = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				txtParam.setMargins( 0, 0, 1, 1 );       	
				txtView1.setLayoutParams(txtParam);
				
				if( j == 0 ) {
					txtView1.setTextColor( 0xFF797979 );
					txtView1.setText( Integer.toString( i+1 ) );
					txtView1.setWidth( dipToInt(23.33f) );
					txtView1.setBackgroundColor( 0xFFEBEFF5 );
					
					txtView1.setTextSize(3, 9.0f);
					txtView1.setShadowLayer(
							0.2f, 0, 
							getResources().getInteger(R.integer.po_shadow_dy_chart_data_activity), 
							getResources().getColor(R.color.po_chart_data_activity_shadow_color)
							);
					
				} else {
					txtView1.setBackgroundResource( R.drawable.chart_textview_selector );
					txtView1.setOnClickListener(ClickName);
					txtView1.setWidth( dipToInt(73.33f) );
					txtView1.setFocusable(true);
					txtView1.setClickable(true);
					txtView1.setTextColor( 0xFF202020 );
					txtView1.setTextSize(3, 9.0f);
				}

				txtView1.setSingleLine(true);

				txtView1.setHeight(dipToInt(39.33f));

				tr.addView(txtView1);	
			}
			aTl.addView( tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT) );
		}
		
		// The corner cell at row 1, column 1 is disabled, and the first series name cell starts
		// selected.
		TextView tv = (TextView)findViewById(nBaseID + 101);
		tv.setEnabled(false);

	    int nID = nBaseID + 102;
	    mPrevSelected = (TextView)findViewById(nID);
	    mPrevSelected.setSelected(true);
	}
	
	
	/**
	 * @brief init data
	 */	
	private void initData() {
		mBwpChart = EvInterface.getInterface().IGetBwpChart();
		mChart = EvInterface.getInterface().IGetBwpChart().nChartType;
		int nID = -1;
		int nIndex = 0;
		TextView tv = null;

		// Only 18 series and 19 items fit the 19 by 20 area below the header; extra entries are
		// not shown.
		for(int i = 0;i < mBwpChart.strSerialName.length && i<18 ; ++i) {
			nID = i+(nBaseID+102);
			tv = (TextView)findViewById(nID);
			tv.setText(mBwpChart.strSerialName[i]);
		}

		for(int i = 0;i < mBwpChart.nItemCnt  && i<19 ; ++i) {
			nID = 100*(i+2) + (nBaseID+1);
			tv = (TextView)findViewById(nID);
			tv.setText(mBwpChart.strItemName[i]);
		}

		// Counts are clamped the same way as the fill loops so that ResultOk never reads past the
		// grid.
		mRowCnt = Math.min(mBwpChart.nItemCnt, 19);
		mColCnt = Math.min(mBwpChart.nSerialCnt, 18);

		for(int i = 0;i < mBwpChart.nSerialCnt  && i<18 ; ++i) {
			for(int j = 0;j < mBwpChart.nItemCnt  && j<19 ; ++j) {
				nID = 100*(j+2) + (nBaseID+2) + i;
				tv = (TextView)findViewById(nID);
				// The engine's data is read series by series, nItemCnt values per series.
				tv.setText(mBwpChart.serialData[i*mBwpChart.nItemCnt + j]);
				nIndex++;
			}
		}

		// Loads the preselected cell set by initRowColumn into the input field with all its text
		// selected.
		mTextInputField.setText(mPrevSelected.getText());
		mTextInputField.setSelection(0, mTextInputField.getText().length());
	}

	/**
	 * @brief Reloads the title and done button texts on configuration change.
	 */	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Both strings are reloaded from resources so they follow the new configuration.
		mTvDataSheetTitle.setText(R.string.dm_data_sheet);
		mActivityDoneBtn.setText(R.string.cm_btn_done);
		super.onConfigurationChanged(newConfig);
	}
}
