/*
 * Shows one of two edit fields chosen by the "key_filed_type" intent extra: a numeric field for
 * row height (5) or column width (6), or otherwise a name field, where type 34 also loads a list
 * of names that may not be reused. onCreate must run getValue before addActionBar because the
 * title resource comes from that extra, and it must create the handler before the numeric branch,
 * whose text watcher posts error messages to it. Every edit re-validates the text and turns the
 * title-bar button on or off. Pressing the button either applies the size through EvInterface or
 * returns the typed name to the caller, then finishes.
 */
package com.privenex.polarisoffice4.sheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

public class SheetInputFieldActivity extends Activity
									 implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.PopupDialogEventType, E.EV_SHEET_EDIT
{
    ActionTitleBar mActionTitleBar;
	private int mTitleResId;
	private EditText mInputField;
	private EditText mSheetNameEdit=null;
	/**
	 * String resource id of the range error, also posted as Message.what for the handler to show;
	 * while it is 0 no toast is shown.
	 */
	private int m_nErrMsgId = 0;
	/**
	 * Inclusive bounds for the numeric field; only doaction_number sets them.
	 */
	private int m_nMin = 0;
	private int m_nMax = 0;
	private int mFieldType;
	private Handler mEventHandler = null;
	private Toast mToast = null;
	private String mStrValue;
	InputMethodManager mImm = null;
	private EvInterface mEvInterface = null;
	/**
	 * Names the name field must not match; loaded only when the field type is 34.
	 */
	String[] strArItem = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

		setContentView(R.layout.sheet_inputfield);
		mEvInterface = EvInterface.getInterface();

		getValue();
		addActionBar();

		// The error text arrives as msg.what, which is a string resource id, so the watcher only
		// has to post m_nErrMsgId.
		mEventHandler = new Handler(){
			public void handleMessage(Message msg) {
				int what = msg.what;
				if(m_nErrMsgId > 0)
					onToastMessage(msg.what);
		    }
		};
		
		// 5: row height, 6: column width
		if(mFieldType == 5 || mFieldType == 6)
			doaction_number(mFieldType);
		else
			doaction_string(mFieldType);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
    }

	@Override
	protected void onDestroy() 
	{
		if(mEventHandler != null)
			mEventHandler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}

	private void addActionBar()
	{
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 66);
		mActionTitleBar.setTitle(mTitleResId);
		mActionTitleBar.setButtonText(R.string.dm_done);
		mActionTitleBar.show();
	}

	private void getValue()
	{
		Intent i = getIntent();
		// Missing extra gives 0, which falls to the name-field branch and leaves mTitleResId at 0.
		mFieldType = i.getIntExtra("key_filed_type", 0);

		if(mFieldType == 6)
			mTitleResId = R.string.dm_column_width;
		else if(mFieldType == 5)
			mTitleResId = R.string.dm_row_height;
		else if(mFieldType == 34)
		{
			mTitleResId = R.string.dm_rename;
			strArItem = i.getStringArrayExtra("key_filed_get_listvalue");
		}

		mStrValue = i.getStringExtra("key_filed_get_value");
	}
	
	private void doaction_number(int nType)
	{
		int nHintId = 0;
		
		switch(nType)
		{
		case 5:
			nHintId = R.string.dm_row_height;
			m_nErrMsgId = R.string.dm_row_height_error;
			m_nMin = 1;
			m_nMax = 1440;
			break;
		case 6:
			nHintId = R.string.dm_column_width;
			m_nErrMsgId = R.string.dm_column_width_error;
			m_nMin = 1;
			m_nMax = 1440;
			break;
		}

		mInputField = (EditText)findViewById(R.id.sheet_inputfield);
		mSheetNameEdit = (EditText)findViewById(R.id.edit_name);
		mInputField.setVisibility(View.VISIBLE);
		mSheetNameEdit.setVisibility(View.GONE);
		
		InputValueFilter filter = new InputValueFilter(getBaseContext(), nType);
		mInputField.setFilters(filter.getFilters());
		mInputField.setText(mStrValue);
		mInputField.setHint(nHintId);
		mInputField.setSelectAllOnFocus(true);
		mInputField.setInputType(InputType.TYPE_CLASS_NUMBER);

		
		if(mImm == null)
			mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mImm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		
		mInputField.addTextChangedListener(
			new TextWatcher()
			{
				@Override
				public void afterTextChanged(Editable s)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				// Example with bounds 1..1440: typing 2000 replaces the text with "1440", which
				// re-enters this watcher, finds the value in range and enables the button, while
				// the error message from the first pass is still posted.
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					String value = mInputField.getText().toString();
					value.trim();
					
					// An empty field disables the done button so that no size is applied.
					if(value.length() == 0)
					{
						mActionTitleBar.getButton().setEnabled(false);
					}
					else
					{	
						int nValue = Integer.parseInt(value);
						if(nValue >= m_nMin && nValue <= m_nMax)
						{
							mActionTitleBar.getButton().setEnabled(true);
						}
						else
						{
							// Clamp the value into range and show the error message
							if(nValue < m_nMin)
							{
								mInputField.setText(String.format("%d", m_nMin));
								mInputField.setSelection(mInputField.length());
							}
							else if(nValue > m_nMax)
							{
								mInputField.setText(String.format("%d", m_nMax));
								mInputField.setSelection(mInputField.length());
							}
							
							mEventHandler.sendEmptyMessage(m_nErrMsgId);
						}
					}
				}
			}
			);
	}
	
	private void doaction_string(int nType)
	{
		mInputField = (EditText)findViewById(R.id.sheet_inputfield);
		mSheetNameEdit = (EditText)findViewById(R.id.edit_name);
		mInputField.setVisibility(View.GONE);
		mSheetNameEdit.setVisibility(View.VISIBLE);
		mSheetNameEdit.setText(mStrValue);
		// Names are capped at 31 characters as they are typed.
		mSheetNameEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(31)});
		mSheetNameEdit.setSelectAllOnFocus(true);
		mSheetNameEdit.addTextChangedListener(editNameWatcher);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

    /**
     * Enables done only for a non-empty name that is not already in strArItem; the match is exact
     * and case-sensitive.
     */
    TextWatcher editNameWatcher = new TextWatcher()
    {
    	
    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count)
    	{
    		String fileName = mSheetNameEdit.getText().toString();
    		if(fileName.length() > 0 && isExistFile(fileName) == false)
    			mActionTitleBar.getButton().setEnabled(true);
    		else
    			mActionTitleBar.getButton().setEnabled(false);
    	}
    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    	@Override
    	public void afterTextChanged(Editable s){}
    };
    
    /**
     * Reuses one Toast, so repeated errors replace its text instead of stacking new toasts.
     */
    private void onToastMessage(int id)
    {
    	if(mToast == null)
    		mToast = Toast.makeText(getApplicationContext(), id ,Toast.LENGTH_SHORT);
    	else
    		mToast.setText(id);

     	mToast.setGravity(Gravity.CENTER, 0, 0);
    	mToast.show();
    }
    
	public boolean isExistFile(String fileName)
	{
		// Linear scan over strArItem, which getValue fills only for field type 34.
		for(int i = 0; i < strArItem.length; i++)
		{
			if(strArItem[i].compareTo(fileName) == 0)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * For name fields, hands the type and text back through setResult; for size fields, applies
	 * the value directly. An empty size field returns without finishing, so the screen stays open.
	 */
	public void actionTitleBarButtonClick()
	{		
		if(mFieldType != 5 && mFieldType != 6)
		{
			Intent returnIntent = new Intent();
			returnIntent.putExtra("key_filed_type", mFieldType);
			returnIntent.putExtra("key_filed_set_value", mSheetNameEdit.getText().toString());
			setResult(RESULT_OK, returnIntent);			
		}
		else
		{
			String value = mInputField.getText().toString();
			value.trim();
			if(value.length() == 0)
				return;
			int nValue = Integer.parseInt(value);
			if(mFieldType == 5)
			{
				// First argument 0 selects rows here, and 1 selects columns below.
				mEvInterface.ISheetSetRowColSize(0, nValue, 0);
			}
			else if(mFieldType == 6)
			{
				mEvInterface.ISheetSetRowColSize(1, nValue, 0);
			}
			// mImm is always set on this path, because doaction_number creates it for types 5 and
			// 6.
			mImm.hideSoftInputFromWindow(mInputField.getWindowToken(), 0);
		}
		finish();
	}
}
