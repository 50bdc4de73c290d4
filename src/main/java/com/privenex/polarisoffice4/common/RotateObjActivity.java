/*
 * Lets the user choose a rotation angle or a flip for an object and hands the choice back to the
 * calling activity as a result Intent. The starting angle comes from the "angle" extra and is
 * shown in a numeric edit field. A text watcher clamps the field to 359, strips leading zeros and
 * enables the title bar button only while the field has text. Each preset button records a degree
 * offset from the starting angle, or a flip keyword, and then calls actionTitleBarButtonClick.
 * That method builds the result and finishes the activity.
 */
package com.privenex.polarisoffice4.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;

public class RotateObjActivity extends BaseActivity implements OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT
{
	private EditText mEditDegree;
	private ImageButton type0, type1, type2, type3, type4;
	/**
	 * Zero means no preset rotation was picked, so actionTitleBarButtonClick parses the edit field
	 * instead.
	 */
	private int returnDegree = 0;
	/**
	 * When non-null, this takes precedence over any degree in actionTitleBarButtonClick.
	 */
	private String returnResult = null;
	private Toast m_ToastMsg;
	
	boolean isDel = false;
	int savePos = 0;
	/**
	 * The starting angle, used as the base for the preset rotations.
	 */
	int mAngle = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rotate);
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 67);
		mActionTitleBar.setTitle(R.string.dm_rotate);
		mActionTitleBar.show();
		
		initLayer();
	}

	@Override
    protected void onResume()
    {
	    super.onResume();
		boolean isFocus = false;
		// The field is focused if needed, and the soft keyboard is requested in both branches.
		if(mEditDegree != null && mEditDegree.hasFocus() == true)
			isFocus = true;
		
		if(isFocus == false)
		{
			mEditDegree.requestFocus();
			ImmManager.showDisposableIme(this);			
		}
		else
			ImmManager.showDisposableIme(this);
    }

	private void initLayer()
	{
    	mEditDegree = (EditText)findViewById(R.id.edit_degree);
    	mEditDegree.setInputType(InputType.TYPE_CLASS_NUMBER);
    	mEditDegree.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    	// Falls back to 0 when the caller sent no angle.
    	mAngle = getIntent().getIntExtra("angle", 0);
    	mEditDegree.setText(String.format("%d", mAngle));
    	// Puts the cursor after the last digit so typing appends.
    	mEditDegree.setSelection(mEditDegree.getText().toString().length());
    	mEditDegree.addTextChangedListener(textwatcher);
    	
    	type0 = (ImageButton) findViewById(R.id.rotate_type_01);
    	type1 = (ImageButton) findViewById(R.id.rotate_type_02);
    	type2 = (ImageButton) findViewById(R.id.rotate_type_03);
    	type3 = (ImageButton) findViewById(R.id.rotate_type_04);
    	type4 = (ImageButton) findViewById(R.id.rotate_type_05);
    	
    	type0.setOnClickListener(mRotateListener);
    	type1.setOnClickListener(mRotateListener);
    	type2.setOnClickListener(mRotateListener);
    	type3.setOnClickListener(mRotateListener);
    	type4.setOnClickListener(mRotateListener);

		// Uses the same enable rule as the text watcher, so the button state is right before any
		// edit.
		if(mEditDegree.getText().toString().length() == 0)
			mActionTitleBar.setButtonEnabled(false);
		else
			mActionTitleBar.setButtonEnabled(true);
	}

	private void onToastMessage(String strMsg)
	{
		// One Toast instance is created and then reused, with only its text updated on later
		// calls.
		if(m_ToastMsg == null)
			m_ToastMsg = Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT);
		else
			m_ToastMsg.setText(strMsg);
		
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
	
	private TextWatcher textwatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String degree = mEditDegree.getText().toString();
			int tmp_degree = 0;
			try {
				if(degree.length() > 0)
				{
					tmp_degree = Integer.parseInt(degree);
					// For example, typing "400" replaces the text with "359" and shows the limit
					// message.
					if(tmp_degree > 359)
					{
						mEditDegree.setText("359");
						mEditDegree.setSelection(degree.length());
						onToastMessage(getResources().getString(R.string.dm_degree_limit));
					}
				}
			}catch(NumberFormatException e){
				onToastMessage(getResources().getString(R.string.dm_degree_limit));
			}
			
			// For example, "05" parses to 5 and is rewritten as "5". The check uses the text read
			// before any clamping.
			if(mEditDegree.getText().toString().length() >= 2 && degree.startsWith("0", 0))
			{
		    	mEditDegree.setText(String.format("%d", tmp_degree));
		    	mEditDegree.setSelection(mEditDegree.getText().toString().length());
			}
			
			if(mEditDegree.getText().toString().length() == 0)
				mActionTitleBar.setButtonEnabled(false);
			else
				mActionTitleBar.setButtonEnabled(true);
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}
		public void afterTextChanged(Editable s)
		{
		}
	};
	
	private OnClickListener mRotateListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.rotate_type_01: // 왼쪽 90'회전
				// Turning left by 90 is stored as +270. For example, a starting angle of 30
				// returns 300. Sums are not wrapped, so a starting angle of 200 returns 470.
				returnDegree = mAngle + 270;
				actionTitleBarButtonClick();
				break;
			case R.id.rotate_type_02: // 오른쪽 90'회전
				returnDegree = mAngle + 90;
				actionTitleBarButtonClick();
				break;
			case R.id.rotate_type_03: // 180'회전
				returnDegree = mAngle + 180;
				actionTitleBarButtonClick();
				break;
			case R.id.rotate_type_04: // 상하 대칭
				// The flip cases leave returnDegree alone, so the result also carries an angle of
				// 0.
				returnResult = "vertical";
				actionTitleBarButtonClick();
				break;
			case R.id.rotate_type_05: // 상하좌우대칭
				returnResult = "bilateral";
				actionTitleBarButtonClick();
				break;
			}			
		}
	};

	@Override
	public void onLocaleChange(int nLocale)
	{	}

	@Override
	public void onClick(View v)
	{ }
	
	private OnClickListener mClickListener = new OnClickListener() {
		private boolean isDel;
		String value = null;

		// Digit keys yield a single character to insert at the cursor. Delete rebuilds the whole
		// text without the character before the cursor. For example, "123" with the cursor at 2
		// becomes "13", and the cursor moves to 1.
		public void onClick(View v) {
			int start;
			int end;
			value = mEditDegree.getText().toString();
			switch (v.getId()) {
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

			case R.id.key0:
				value = "0";
				break;
			case R.id.button_del:
				if (mEditDegree.getSelectionStart() == 0 && mEditDegree.getSelectionEnd() == mEditDegree.getText().toString().length())
					value = "";
				else if (mEditDegree.getText().toString().length() >= 1 && mEditDegree.getSelectionStart() > 0) {
					String postfix = value.substring(mEditDegree.getSelectionStart(), mEditDegree.getText().toString().length());
					value = value.substring(0, mEditDegree.getSelectionStart() - 1);
					value = value + postfix;
				} else
					value = mEditDegree.getText().toString();
				isDel = true;
				break;
			default:
				break;
			}
			// Edits are applied only while the field holds at most three characters.
			if (mEditDegree.getText().toString().length() <= 3) {
				start = mEditDegree.getSelectionStart();
				end = mEditDegree.getSelectionEnd();
				// When the whole text is selected, it is replaced by value rather than inserted
				// into.
				if ((start == 0 && end == mEditDegree.getText().toString().length()) && start != end) {
					mEditDegree.setText(value);
					mEditDegree.setSelection(mEditDegree.getText().toString().length());
				} else if (isDel != true) {
					mEditDegree.setSelection(mEditDegree.getSelectionStart());
					mEditDegree.getText().insert(mEditDegree.getSelectionStart(), value);
				} else if (isDel == true) {
					if (start == 0 && end == 0) {
						mEditDegree.setText(value);
						mEditDegree.setSelection(value.length());
					} else {
						savePos = mEditDegree.getSelectionStart();
						mEditDegree.setText(value);
						if (savePos > 0)
							mEditDegree.setSelection(savePos - 1);
						else
							mEditDegree.setSelection(savePos);
					}
					isDel = false;
				}
			}
		}
	};

	public void actionTitleBarButtonClick()
	{
		Intent intent = new Intent();
		int degree = 0;
		if(returnResult != null)
			intent.putExtra("result", returnResult);
		else if(returnDegree == 0)
		{
			try {
				// "360" is normalised to 0 before parsing. Setting the text here fires the text
				// watcher.
				if(mEditDegree.getText().toString().equalsIgnoreCase("360"))
					mEditDegree.setText("0");
				degree = Integer.parseInt(mEditDegree.getText().toString());
			}catch(NumberFormatException e){
				// An empty or unparsable field returns an angle of 0.
				degree = 0;
			}
		}
		else
			degree = returnDegree;
			
		intent.putExtra("angle", degree);
		
	    // The caller always receives RESULT_OK, with either "result" or an "angle" extra set, and
	    // often both.
	    setResult(RESULT_OK, intent);
	    finish();
	}
}
