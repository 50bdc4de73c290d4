/*
 * Shows one numeric entry field, set up from intent extras, for either a whole number or a value
 * with one decimal place. The accepted number is either returned to the caller or applied directly
 * as a sheet row height or column width. onCreate reads the range, title and start value, and
 * initLayer sets up the field's input type, length filter, text watcher and editor action. The
 * watcher clamps out-of-range entries while the user types. Confirming goes through
 * actionTitleBarButtonClick. Decimal values are held as integers times ten, so 2.5 is stored as
 * 25, and their min and max are in the same scaled unit.
 */
package com.privenex.polarisoffice4.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

public class CommonNumerInputActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.PopupDialogEventType
{   
     /**
      * Field type codes. FLOAT marks a one-decimal value that is shown with "%.1f" and stored
      * multiplied by ten.
      */
     private static final int INTEGER	= 0;
     private static final int FLOAT		= 1;
        
	 private int mWheelType;
	 private int mFieldType;
	 private int mMaxNumber;
	 private int mMinNumber;
	 private int mMaxLen;
	 private int mMinLen;
	 private int mTitle;
	 /**
	  * Current value, times ten for FLOAT fields. mStartValue keeps the incoming value so that
	  * confirming an unchanged value just closes the screen.
	  */
	 private int mValue;
	 private int mStartValue;
           
	 private EditText mEditNumber;
	 private Toast	  m_ToastMsg;
	
	 boolean isDot = false;
	 boolean isDel = false;
	 boolean wasSecondnumberZero = false;
	
	 /**
	  * True when the field is empty or its whole text is selected. The keypad listener then lets
	  * the empty key insert a minus sign.
	  */
	 boolean canMinus = false;
	 int savePos = 0;

	private EvInterface mEvInterface = null;
	 
	private String mStrValue = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_number);
		
		mEvInterface = EvInterface.getInterface();
		
		// Initialize Action Bar Class
		mActionTitleBar		= new com.privenex.office.actionbar.ActionTitleBar(this,
																						R.id.actiontitlebar_layout,
																						2,
																						71);
		// Every extra defaults to 0 when absent, so a missing key_data_type takes the sheet branch
		// below.
		mWheelType 		= getIntent().getIntExtra("key_wheel_type", 0);
		mFieldType 		= getIntent().getIntExtra("key_data_type", 0);
		mMaxNumber 		= getIntent().getIntExtra("key_max", 0);
		mMinNumber 		= getIntent().getIntExtra("key_min", 0);
		mTitle     		= getIntent().getIntExtra("key_title_id", 0);
		mStartValue		= mValue = getIntent().getIntExtra("key_value", 0);
		// Type 0 reads a second type from "key_filed_type". For 6 or 5, the title and range are
		// overridden to 1..1440; any other value keeps the extras' range. A non-empty
		// "key_filed_get_value" string replaces the start value as the shown value, but
		// mStartValue keeps the original extra.
		if ( mFieldType == 0 )
		{			
			// Excel
			mFieldType 			= getIntent().getIntExtra("key_filed_type", 0);

			if ( mFieldType == 6 )
			{	
				mTitle 			= R.string.dm_column_width;
				mMinNumber 		= 1;
				mMaxNumber 		= 1440;		
			}
			else if ( mFieldType  == 5)
			{		
				mTitle 			= R.string.dm_row_height;
				mMinNumber 		= 1;
				mMaxNumber 		= 1440;	
			}
			
			mStrValue 			= getIntent().getStringExtra("key_filed_get_value");
			if ( (mStrValue != null) && (mStrValue.length() > 0) )
				mValue 			= Integer.valueOf(mStrValue);
			
			// The bar is built again with other arguments, replacing the one above. This must
			// happen before setTitle below so the title lands on the bar that is shown.
			mActionTitleBar		= new com.privenex.office.actionbar.ActionTitleBar(this,
																						R.id.actiontitlebar_layout,
																						1,
																						66);
			
		}
		CMLog.d("#####", "CommonNumerInputActivity ");
		CMLog.d("#####", "WheelType: " + mWheelType + "Type: " + mFieldType);
		CMLog.d("#####", "Max: " + mMaxNumber + "Min: " + mMinNumber);
		CMLog.d("#####", "Title: " + mTitle + "Value: " + mValue);
				
		mActionTitleBar.setTitle(mTitle);
		mActionTitleBar.setButtonText(R.string.dm_done);
		mActionTitleBar.show();
		
		initLayer();
	}
	
	
	@Override
	protected void onPause()
	{
		ImmManager.hideDisposableIme(this);
		
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		boolean bEditNumber = false;
		// Focus is requested only when the field lacks it. The keyboard is shown in both cases.
		if ( mEditNumber == null || mEditNumber.hasFocus() == false )
			bEditNumber = false;
		else
			bEditNumber = true;
		
		if ( bEditNumber == false )
		{
			mEditNumber.requestFocus();
			ImmManager.showDisposableIme(this);
		}
		else
		{
			ImmManager.showDisposableIme(this);
		}
		
	}

	/**
	 * Integer types parse the text directly. FLOAT multiplies by ten and truncates, so "2.57"
	 * becomes 25. A parse failure, such as empty text, a lone "-" or ".", shows the range toast
	 * and keeps the screen open. The unchanged check comes before the range check, and it finishes
	 * without setResult, so the caller gets the default cancelled result.
	 */
	public void actionTitleBarButtonClick()
	{
		try
		{
			if ( mFieldType == 0 || mFieldType == 6 || mFieldType == 5 )
				mValue = Integer.valueOf(mEditNumber.getText().toString());
			else
				mValue = (int)(Float.valueOf(mEditNumber.getText().toString()) * 10);
		}
		catch( Exception e)
		{
			warning();
			return;
		}
		if(mValue == mStartValue)
			finish();
		else if ( mValue<mMinNumber || mValue>mMaxNumber )
			warning();
		else 
		{		
			// Sheet fields call the engine directly instead of returning a result: first argument
			// 0 for the row height type 5, 1 for the column width type 6.
			if ( mFieldType == 5 || mFieldType == 6 )
			{
				// Excel Field 셋팅
				String str = mEditNumber.getText().toString();
				str.trim();
				if ( str.length() == 0 )
					return;
				
				int nValue = Integer.parseInt(str);
				if ( mFieldType == 5 )
					mEvInterface.ISheetSetRowColSize(0, nValue, 0);
				else if ( mFieldType == 6)
					mEvInterface.ISheetSetRowColSize(1, nValue, 0);
			}
			else
			{
				// The result echoes the incoming wheel and data types next to the new value, which
				// is scaled by ten for FLOAT.
				Intent i = new Intent();
				i.putExtra("key_wheel_type", mWheelType);
				i.putExtra("key_data_type", mFieldType);
				i.putExtra("key_value", mValue);
				
				setResult(RESULT_OK, i);
			}
			finish();
		}
	}
	

	private void initLayer()
	{
		mEditNumber = (EditText)findViewById(R.id.edit_num);

		// The length filter is installed before the initial text is set, so that text is also held
		// to it.
		setMinMaxLength();
		
		if ( mFieldType == 0 || mFieldType == 6 || mFieldType == 5 )
		{	
			// Integer types show mValue as plain digits. FLOAT shows mValue / 10 with one decimal,
			// so 25 becomes "2.5".
			mEditNumber.setText(String.format("%d", mValue));
			mEditNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEditNumber.setImeOptions(0x10000000);
		}
		else if ( mFieldType == FLOAT )
		{
			mEditNumber.setText(String.format("%.1f", mValue / 10.f));
			mEditNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			mEditNumber.setImeOptions(EditorInfo.IME_ACTION_DONE|0x10000000);
		}
		// The watcher is added after the initial setText, so the starting value is never clamped
		// or warned about.
		mEditNumber.addTextChangedListener(textwatcher);
		//Min값이 음수일경우
		if(mMinNumber < 0)
		{
			// This adds the sign flag to the input type set above.
			mEditNumber.setInputType(mEditNumber.getInputType() | InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		// Done starts disabled when there is no initial text.
		if(mEditNumber.getText().toString().length() == 0)
		{
			mActionTitleBar.setButtonEnabled(false);
			canMinus = true;
		}
		else
		{
			mActionTitleBar.setButtonEnabled(true);
			canMinus = false;
		}

		// Same focus-then-keyboard logic as onResume.
		boolean dialogVisible = true;
			
		if(mEditNumber == null || mEditNumber.hasFocus() == false)
			dialogVisible = false;
		else
			dialogVisible = true;
		
		if(dialogVisible == false)
		{
			mEditNumber.requestFocus();
			ImmManager.showDisposableIme(this);
		}
		else
		{
			ImmManager.showDisposableIme(this);
		}
		
		mEditNumber.setOnEditorActionListener(mEditorActionListener);
	}
	
	private void setMinMaxLength()
	{
		InputFilter[] filter = new InputFilter[1];
		
		// The limit is the max's digit count plus one, and one more for a negative min or a FLOAT
		// field. Max 1440 gives 4+1=5; a FLOAT max of 100 (10.0) gives 3+1+1=5. mMinLen counts the
		// min's minus sign, so -5 gives 2.
		mMaxLen = String.format("%d", mMaxNumber).length() + 1;
		mMinLen = String.format("%d", mMinNumber).length();
		
		if(mMinNumber < 0 || mFieldType == FLOAT )
			mMaxLen++;
		
		filter[0] = new InputFilter.LengthFilter(mMaxLen);
		mEditNumber.setFilters(filter);
	}
	
	TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {   
	    // The keyboard's done action runs the same confirm path as the action bar button.
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        boolean handled = false;
	        if (actionId == EditorInfo.IME_ACTION_DONE) 
	        {
	        	actionTitleBarButtonClick();
	            handled = true;
	        }
	        return handled;
	    }
	};

	/**
	 * Keypad handler: each branch picks the text to insert at the caret, and the shared steps
	 * after the switch perform the insertion.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		String value = null;
		public void onClick(View v)
		{
			value = mEditNumber.getText().toString();
			
			switch(v.getId())
			{
				case R.id.key1:
					value = "1";
					break;
					
				case R.id.key2:
					value = "2";
					break;
				case R.id.key3:
					value = "3";
					break;
					
				case R.id.key4:
					value = "4";
					break;
				case R.id.key5:
					value = "5";
					break;
				case R.id.key6:
					value = "6";
					break;
				case R.id.key7:
					value = "7";
					break;
				case R.id.key8:
					value = "8";
					break;
				case R.id.key9:
					value = "9";
					break;
				// For FLOAT it inserts "." only if the text has no dot and is not empty. For a
				// negative min it inserts "-" when canMinus is true or the whole text is selected;
				// otherwise it inserts nothing.
				case R.id.button_empty:
					if(mFieldType == 1)
					{
						if(mEditNumber.getText().toString().contains("."))
						{
							value = "";
						}
						else
						{
							if(value.length() >= 1)
								value = ".";
						}
					}
					else
					{
						if(mMinNumber < 0)
						{
							if(canMinus == false)
								if(mEditNumber.getSelectionStart() != 0 || mEditNumber.getSelectionEnd() != mEditNumber.getText().length())
									value = "";
								else
								{
									value = "-";
									break;
								}
							else
								value = "-";		
						}
					}
					
					break;				
					
				case R.id.key0:	
					// A zero typed right after a leading minus is dropped, so "-0" cannot start an
					// entry.
					if((mEditNumber.getText().toString().startsWith("-") == true) && mEditNumber.getSelectionStart() == 1)	
						value = "";		
					else
						value = "0";
					break;
					
				// Deletes the character before the caret only when nothing is selected. A
				// selection is cleared by the replace step below, since value is "".
				case R.id.button_del:
					if(mEditNumber.getText().length() != 0)					
					{
						if(mEditNumber.getSelectionStart() > 0)
						{
							if(mEditNumber.getSelectionStart() == mEditNumber.getSelectionEnd())
								mEditNumber.getText().delete(mEditNumber.getSelectionStart() - 1, mEditNumber.getSelectionStart());							
						}
					}
					value = "";
					break;
					
				default:
					break;
			}
			
			// Text already longer than mMaxLen blocks any insertion.
			if( mEditNumber.getText().toString().length() > mMaxLen )
				return;
			
			if(mEditNumber.getSelectionStart() != mEditNumber.getSelectionEnd())
				mEditNumber.getText().replace(mEditNumber.getSelectionStart(), mEditNumber.getSelectionEnd(), "");
			
			// A leading '0' clears the whole field first, so tapping 5 on "0" yields "5".
			if(mEditNumber.getText().length() > 0) {
				if((mEditNumber.getText().charAt(0)) == '0') {
					mEditNumber.getText().clear();
				}
			}
			mEditNumber.getText().insert(mEditNumber.getSelectionStart(), value);			
		}
	};

	private TextWatcher textwatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{			 
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			// Runs after every edit, including the clamping setText below. That re-run sees an
			// in-range value and changes nothing.
			boolean isError = false;
			if(mEditNumber.getText().length() != 0)
			{
				if(mEditNumber.getSelectionStart() == 0 && mEditNumber.getSelectionEnd() == mEditNumber.getText().length())
					canMinus = true;
				else
					canMinus = false;
			}
			else
				canMinus = true;
			if(s.length() != 0)
			{				
				boolean bcheckLimit = false;
				int number = 0;
				float fnumber = 0;
				int nLen = mEditNumber.getText().toString().length();
				// The range check waits until the text is as long as the minimum, so a partial
				// entry like "1" with minimum 10 is not clamped while typing. With a negative
				// minimum, one character fewer is enough, unless it is only the minus sign.
				if(nLen >= mMinLen)
					bcheckLimit = true;
				else if(mMinNumber < 0 && nLen == mMinLen - 1 && !s.toString().equals("-"))
					bcheckLimit = true;
				
				if(bcheckLimit)
				{
					try
					{
						if ( mFieldType == 0 || mFieldType == 6 || mFieldType == 5 )
						{	
							number = Integer.valueOf(mEditNumber.getText().toString());
						}
						else
						{
							// Scaled by ten and truncated, like the confirm path, so "12" becomes
							// 120.
							fnumber = (int)(Float.valueOf(mEditNumber.getText().toString()) * 10);
						}						
					}
					catch(NumberFormatException e)
					{
						isError = true;
						warning();
					}
					
					if(isError == false)
					{
						if ( mFieldType == 0 || mFieldType == 6 || mFieldType == 5 )
						{
							// Out-of-range text is replaced by the nearest bound, with the caret
							// at the end and a toast. With max 1440, typing "2000" becomes "1440".
							if(number < mMinNumber || number > mMaxNumber)
							{
								number = Math.max(number, mMinNumber);
								number = Math.min(number, mMaxNumber);
								mEditNumber.setText(String.format("%d", number));
								mEditNumber.setSelection(mEditNumber.getText().toString().length());
								warning();
							}
						}
						else
						{
							// Same clamp in scaled units. With max 100, typing "12" (120) becomes
							// "10.0".
							if(fnumber < mMinNumber || fnumber > mMaxNumber)
							{
								fnumber = Math.max(fnumber, mMinNumber);
								fnumber = Math.min(fnumber, mMaxNumber);
								mEditNumber.setText(String.format("%.1f", fnumber / 10.f));
								mEditNumber.setSelection(mEditNumber.getText().toString().length());
								warning();
							}
						}
					}
				}
			}		
	
			
			String edit = mEditNumber.getText().toString();
			// Done is disabled for empty or whitespace-only text, or text made only of dots or
			// only of minus signs.
			if(edit.length() == 0 || edit.matches("^\\s*$") || edit.matches("^\\.*$") || edit.matches("^\\-*$"))
				mActionTitleBar.setButtonEnabled(false);
			else
				mActionTitleBar.setButtonEnabled(true);
		}
	};

	/**
	 * One Toast is reused, so a new warning replaces the text of one still showing instead of
	 * queueing another.
	 */
	private void onToastMessage(String strMsg) 
	{
		if( m_ToastMsg == null ){
			m_ToastMsg = Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(strMsg);;
		}
		
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
	
	/**
	 * The message takes min and max, divided by ten for FLOAT so they match what the user types.
	 */
	private  void warning()
	{
		String str;
		 if ( mFieldType == 0 || mFieldType == 6 || mFieldType == 5)
		 {
			 str = getResources().getString(R.string.dm_value_field_err);
			 if ( str != null )
				 onToastMessage(String.format(str, mMinNumber, mMaxNumber));
		 }
		 else
		 {
			 str = getResources().getString(R.string.dm_value_field_err_float);
			 if ( str != null )
				 onToastMessage(String.format(str, mMinNumber / 10.f, mMaxNumber / 10.f));
		 }
	}
	
	/**
	 * Locale changes need no handling here.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
	}
}
