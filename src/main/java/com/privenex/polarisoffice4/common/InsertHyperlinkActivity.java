/*
 * Collects a hyperlink's URL and, for text links, its display text, then hands both back to the
 * caller as a result intent. The caller's "hyper_type" extra picks the title and whether the text
 * row is shown, and the "hyper_url" and "hyper_text" extras prefill the fields. Two text watchers
 * enable or disable the title-bar button while the user types, and they toast a length warning at
 * the configured maximum. Pressing that button fixes up the URL scheme, stores the values in the
 * result and finishes.
 */
package com.privenex.polarisoffice4.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice4.R;

public class InsertHyperlinkActivity extends BaseActivity implements View.OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT {
	
	/**
	 * Values the caller sends in "hyper_type": 0 and 3 keep the text row, while 1 and 4 hide it
	 * and return only the URL.
	 */
	public static final int HYPER_TYPE_INSERT_TEXT = 0;
	public static final int HYPER_TYPE_INSERT_IMAGE = 1;
	public static final int HYPER_TYPE_MODIFY_TEXT = 3;
	public static final int HYPER_TYPE_MODIFY_IMAGE = 4;
	
	private LinearLayout	mLayer1			= null;
	private EditText		mEdit_Text		= null;
	private EditText		mEdit_Url		= null;
	private TextView		mTextView_Text	= null;
	private TextView		mTextView_Url	= null;
	
	private String			mTextString		= null;
	private String			mUrlString		= null;
	private int				mHyperType		= 0;
	
	private Toast 			m_ToastMsg		= null;
	private String 			m_toastString	= null;
	/**
	 * Read from an integer resource in onCreate, and both watchers compare field length against
	 * it.
	 */
	private int 			m_nHyperlinkMax;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.insert_hyperlink );

		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 1, 16 );
		
		mActionTitleBar.setButtonEnabled(true);
		
		// A missing extra counts as insert-text, and a value outside the four constants matches no
		// case, so setTitle is never called.
		int hyperType = getIntent().getIntExtra("hyper_type", HYPER_TYPE_INSERT_TEXT);
		switch (hyperType) 
		{
		case HYPER_TYPE_INSERT_TEXT :
		case HYPER_TYPE_INSERT_IMAGE :
				mActionTitleBar.setTitle(R.string.dm_insert_hyperlink);			
				break;
		case HYPER_TYPE_MODIFY_TEXT:
		case HYPER_TYPE_MODIFY_IMAGE:
				mActionTitleBar.setTitle(R.string.dm_edit_hyperlink);
				break;
		}
		mActionTitleBar.show();

		
		m_nHyperlinkMax = getResources().getInteger(R.integer.dm_hyperlink_max);
		String text = getResources().getString(R.string.dm_edittext_maxlength);
		// The format string gets the maximum so the toast can state the limit.
		m_toastString = String.format( text, m_nHyperlinkMax);
		initLayer();
	}
	
	private void initLayer() {
		mLayer1 = (LinearLayout) findViewById( R.id.insert_hyperlink_layer01 );
		
		// Read again here and kept in a field because actionTitleBarButtonClick needs it to decide
		// whether to return text.
		mHyperType = getIntent().getIntExtra("hyper_type", HYPER_TYPE_INSERT_TEXT);
			
		if ( mHyperType == HYPER_TYPE_INSERT_TEXT || mHyperType == HYPER_TYPE_MODIFY_TEXT ) {
			
			//url
			mTextView_Url = (TextView) findViewById( R.id.insert_hyperlink_layer02_text );
			mTextView_Url.setText( R.string.dm_inserthyperdlg_url );
			
			mEdit_Url = (EditText) findViewById( R.id.insert_hyperlink_layer02_edittext );
			mUrlString = getIntent().getStringExtra("hyper_url");
			if ( mUrlString != null && !mUrlString.startsWith("tel:")) {
				mEdit_Url.setText( mUrlString );
			} else {
				mEdit_Url.setText("http://");
				mUrlString = mEdit_Url.getText().toString();
			}
			mEdit_Url.addTextChangedListener(hyperUrlWatcher);
			
			//text
			mTextView_Text = (TextView) findViewById( R.id.insert_hyperlink_layer01_text );
			mTextView_Text.setText( R.string.dm_inserthyperdlg_word );
			
			mEdit_Text = (EditText) findViewById( R.id.insert_hyperlink_layer01_edittext );
			// Only stored here; onResume writes it into the field and chooses which field gets
			// focus.
			mTextString = getIntent().getStringExtra("hyper_text");
			mEdit_Text.addTextChangedListener(hyperTextWatcher);
	
		} else {
			// Image modes hide the text row and never look up mEdit_Text, so it stays null; the
			// null checks in the focus setup and onPause rely on that.
			mLayer1.setVisibility(View.GONE);
			
			//url
			mTextView_Url = (TextView) findViewById( R.id.insert_hyperlink_layer02_text );
			mTextView_Url.setText( R.string.dm_inserthyperdlg_url );
			
			mEdit_Url = (EditText) findViewById( R.id.insert_hyperlink_layer02_edittext );
			
			mUrlString = getIntent().getStringExtra("hyper_url");
			if ( mUrlString != null) {
				mEdit_Url.setText( mUrlString );
			} else{
				mEdit_Url.setText("http://");
				mUrlString = mEdit_Url.getText().toString();
			}
			mEdit_Url.addTextChangedListener(hyperUrlWatcher);
		}
		if ( null != mEdit_Url) {
			mEdit_Url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// put the cursor at the end of the url
					if (hasFocus) {
						EditText et = (EditText)v;
						et.setSelection(et.length());
					}
					
				}
			});
		}
		if ( null != mEdit_Text ) {
			
			mEdit_Text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						EditText et = (EditText)v;
						if ( et.getText().length() > 0 ) {
							et.setSelection(et.length());
						} else {
							et.setSelection(0);
						}
					}
					
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		// Non-empty text is filled in and focus moves to the URL field, while empty text puts
		// focus on the text field. Clearing mTextString afterwards stops later resumes from
		// overwriting what the user typed. In image modes it is never read, so it stays null and
		// this block is skipped.
		if ( mTextString != null ) {
			if (mTextString.length() > 0) {
				mEdit_Text.setText( mTextString );
				mEdit_Url.requestFocus();
			} else {
				mEdit_Text.requestFocus();
			}
			mTextString = null;
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if ( mEdit_Text != null) {
			// Hides the soft keyboard for each field before the screen loses the foreground.
			EvUtil.hideIme( this, mEdit_Text.getWindowToken());
		}
		if ( mEdit_Url != null) {
			EvUtil.hideIme( this, mEdit_Url.getWindowToken());
		}
		super.onPause();
	}
	
	@Override
	public void onClick( View v ) {
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	/***********************************************************
	 * 
	 *  ActionBar Listener Function
	 * 
	 ***********************************************************/
	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		String urlString = mEdit_Url.getText().toString();
		
		if ( urlString.startsWith("HTTP://") ||
				urlString.startsWith("Http://") ) {
			urlString = urlString.replaceFirst("H(ttp|TTP)","http");
		} 
		if ( !urlString.startsWith("http")) {
			urlString = "http://" + urlString;
		}

		// Image modes have no text field, so their result carries only "hyper_url".
		if ( mHyperType == HYPER_TYPE_INSERT_TEXT || mHyperType == HYPER_TYPE_MODIFY_TEXT ) {
			intent.putExtra("hyper_text", mEdit_Text.getText().toString());
		}
		
		intent.putExtra("hyper_url", urlString);
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	TextWatcher hyperUrlWatcher = new TextWatcher() {
	    public void afterTextChanged(Editable s) {}
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
			if ( mEdit_Url != null ) {
				// At or past the maximum, only the toast is shown and the button keeps its state.
				// An empty field disables the button and any other length enables it.
				if ( mEdit_Url.getText().toString().length() >= m_nHyperlinkMax ) {
					onToastMessage(m_toastString);
				} else if( mEdit_Url.getText().toString().length() == 0) {
					mActionTitleBar.setButtonEnabled(false);
				} else {
					mActionTitleBar.setButtonEnabled(true);
				}
			}
	    }
	};
	
	TextWatcher hyperTextWatcher = new TextWatcher() {
	    public void afterTextChanged(Editable s) {}
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
			if ( mEdit_Text != null ) {
				if ( mEdit_Text.getText().toString().length() >= m_nHyperlinkMax ) {
					onToastMessage(m_toastString);
				} else if ( mEdit_Text.getText().toString().length() == 0
					|| mEdit_Text.getText().toString().matches("^\\s*$")
					) {
					
					mActionTitleBar.setButtonEnabled(false);
				} else {
					
					mActionTitleBar.setButtonEnabled(true);
					
				}
			}
	    }
	};
	
	
	private void onToastMessage(String strMsg) {
		// One Toast is made on first use with the application context and reused afterwards with
		// new text, always centred.
		if(m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText(this.getApplicationContext(), strMsg, Toast.LENGTH_SHORT );
		} else {
			m_ToastMsg.setText( strMsg );
		}

		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}

	@Override
	public void onLocaleChange(int localeIndex)
	{

	}
	
}
