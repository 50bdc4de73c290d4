/*
 * Lets the user enter a new width and height for an object and returns the accepted pair as
 * "width" and "height" extras with RESULT_OK. The object's current size, its kind ("table",
 * "multi", "image", "line" and others) and, for tables, its columns and rows arrive as intent
 * extras. onCreate reads these extras and both aspect ratios before initLayer fills the fields,
 * works out the keep-ratio minimums and sets the ratio checkbox. One TextWatcher shared by both
 * fields keeps the other field in proportion, clamps values to the maximum, shows a range toast
 * and turns the title-bar button on or off; the button handler then parses both fields and
 * finishes.
 */
package com.privenex.polarisoffice4.common;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;

/**
 * Activity holding the resize form; the title-bar button runs actionTitleBarButtonClick, while the
 * View.OnClickListener method below is empty.
 */
public class ResizeImageActivity extends BaseActivity
										implements View.OnClickListener,
												   EvBaseE.EV_ACTIONBAR_EVENT{

	private CheckBox checkBox;
	private EditText mEdit_Width;
	private EditText mEdit_Height;	
    /**
     * Minimum that triggers a warning when keep-ratio is off, and the base minimum for the shorter
     * side of non-table objects.
     */
    private static final int MIN_OBJECTSIZE = 2;
    /**
     * Lowest value that still enables the done button with keep-ratio off, and the minimum shown
     * in that case's toast.
     */
    private static final int MIN_OBJECTSIZE_NORMAL = 1;
    /**
     * Upper bound for either side; with keep-ratio on, the bound for the shorter side is scaled
     * down by the aspect ratio.
     */
    private static final int MAX_OBJECTSIZE = 558;
    
    /**
     * Height and width minimums used while keep-ratio is on; set once in initLayer from the
     * original size.
     */
    private int minVerticalsize;
    private int minHorizontalsize;
    
    /**
     * Original width (x) and height (y) from the extras; both the maximum bounds and the minimums
     * are derived from it.
     */
    private Point mImageSize = new Point();
	/**
	 * A single toast that every warning reuses.
	 */
	private Toast  m_ToastMsg = null;
	
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * mCol and mRow are read only when the type is "table", and there a missing extra gives 0.
     */
    private int mCol = 1;   //  default
    private int mRow = 1;   //  default
    /**
     * m_dScaleofHeight turns a height into a width and m_dScaleofWidth turns a width into a
     * height; for 300x100 they are 3.0 and about 0.333.
     */
    private double m_dScaleofHeight = 0;
    private double m_dScaleofWidth = 0;
    /**
     * Guard that stops setHeightAndWidth from running again while it writes the other field.
     */
    private boolean m_isTextWatcherFlag = false;
    
    /**
     * matches() compares the whole string as a regex, so "table" and "multi" must match exactly,
     * while "image" and "line" below use contains() and accept substrings.
     */
    String mType = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//=========================================================================================
		// Setting Content View
		//=========================================================================================
		setContentView(R.layout.resize_image);
		
		//=========================================================================================
		// ActionTitle Bar setting
		//=========================================================================================
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 64);
		mActionTitleBar.setTitle(R.string.dm_resize);
		mActionTitleBar.setButtonText(R.string.dm_done);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();
		
		//=========================================================================================
		// Default Setting
		//=========================================================================================
		
		mType = getIntent().getStringExtra("type");
	    // The grid size is read only for tables, because it sets the shorter-side minimum in
	    // initLayer.
	    if(mType.matches("table")) {
			mCol = getIntent().getIntExtra("col", 0);
			mRow = getIntent().getIntExtra("row", 0);
		}
	    
	    mWidth = getIntent().getIntExtra("width", 0);
		mHeight = getIntent().getIntExtra("height", 0);
		
		// Both ratios are computed before initLayer attaches the watcher, because
		// setHeightAndWidth reads them on the first edit.
		m_dScaleofWidth = (double)mHeight / (double)mWidth;
		m_dScaleofHeight = (double)mWidth / (double)mHeight;
		
		//=========================================================================================
		// Setting Layer
		//=========================================================================================
		initLayer();		
	}
	
	private void initLayer() {
		//-----------------------------------------------------------------------------------------
		// Get resource ID
		//-----------------------------------------------------------------------------------------
		mEdit_Width  = (EditText)findViewById(R.id.resize_width_edittext);
		mEdit_Width.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEdit_Width.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mEdit_Width.setOnLongClickListener(mEditTextLongClilckListener);
		// For "multi" the fields start empty, so the button check below leaves done disabled until
		// both fields are filled.
		if(mType.matches("multi") == false) {
			mEdit_Width.setText(String.valueOf(mWidth));
			mEdit_Width.setSelection(mEdit_Width.getText().toString().length());
		}
		// The watcher is added after the initial setText, so filling in the starting value neither
		// clamps it nor shows a toast.
		mEdit_Width.addTextChangedListener(resizeImageWatcher);
		
		mEdit_Height  = (EditText)findViewById(R.id.resize_height_edittext);
		mEdit_Height.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEdit_Height.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mEdit_Height.setOnLongClickListener(mEditTextLongClilckListener);
		if(mType.matches("multi") == false) {
			mEdit_Height.setText(String.valueOf(mHeight));
			mEdit_Height.setSelection(mEdit_Height.getText().toString().length());  // move cursor to end of text
		}
		mEdit_Height.addTextChangedListener(resizeImageWatcher);
		
		
		mImageSize.x = mWidth;
    	mImageSize.y = mHeight;
    	//=========================================================================================
			// [START] Image size에 따른 최소 사이즈 조정
		//=========================================================================================
		if(mImageSize.x != 0 && mImageSize.y != 0) {
			int result = 0;
			if(mImageSize.x > mImageSize.y) {
				result = mImageSize.x / mImageSize.y;
				if(mType.matches("table")) {
					minVerticalsize = mCol*4;
				}
				else {
					minVerticalsize = MIN_OBJECTSIZE;
				}
				minHorizontalsize = minVerticalsize *(result+1);
			}
			else { 
				result = mImageSize.y / mImageSize.x;
				if(mType.matches("table")) {
					minHorizontalsize = mRow*4;
				}
				else {
					minHorizontalsize = MIN_OBJECTSIZE;
				}				
				minVerticalsize = minHorizontalsize * (result+1);
			}
		}
		else {
			// With a zero side, the zero side's minimum becomes 2 and the other side's minimum is
			// its full original size; for example, 0x50 gives a width minimum of 2 and a height
			// minimum of 50.
			minHorizontalsize = mImageSize.x;
			minVerticalsize = mImageSize.y;
			if(mImageSize.x == 0)
				minHorizontalsize = MIN_OBJECTSIZE;	
			else
				minVerticalsize = MIN_OBJECTSIZE;	
		}
		//=========================================================================================
			// [E N D] Image size에 따른 최소 사이즈 조정
		//=========================================================================================
		
		// enable button only when both fields have text
		if(mEdit_Width.getText().toString().length()==0 || mEdit_Height.getText().toString().length()==0)
			mActionTitleBar.setButtonEnabled( false );
		else
			mActionTitleBar.setButtonEnabled( true );
		
		checkBox	  = (CheckBox)findViewById(R.id.keep_ratio);
		checkBox.setOnClickListener(mCheckBoxClickListener);
		// Images start with keep-ratio on, and lines have it off and locked; other types keep the
		// checkbox state from the layout.
		if(mType.contains("image")) {
			checkBox.setChecked(true);
		}
		else if(mType.contains("line")){
			checkBox.setChecked(false);	
			checkBox.setEnabled(false);	
		}
	}

	/**
	 * When keep-ratio is switched on, the focused field's text is set back to itself, which runs
	 * the watcher so the other field is recomputed from it.
	 */
	private View.OnClickListener mCheckBoxClickListener = new View.OnClickListener() {
		private String widthValue = null;
		private String heightValue = null;
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			   //-----------------------------------------------------------------------------------------
			   // keep ratio 
			   //-----------------------------------------------------------------------------------------
				case R.id.keep_ratio :
					if(checkBox.isChecked()){
					    if(mEdit_Width.isInputMethodTarget()) {
					    	widthValue = mEdit_Width.getText().toString();
							mEdit_Width.setText(widthValue);
					    	mEdit_Width.setSelection(mEdit_Width.length());						
						}
					    else if(mEdit_Height.isInputMethodTarget()) {
					    	heightValue = mEdit_Height.getText().toString();
							mEdit_Height.setText(heightValue);
							mEdit_Height.setSelection(mEdit_Height.length());
						}
					}
					
					break;
					
				default:
					break;
			}
		}
		
	};
	/**
	 * Selects all text of the EditText on long click.
	 */
	private View.OnLongClickListener mEditTextLongClilckListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			((EditText)v).selectAll();
			// Returning false leaves the long click unconsumed, so the platform's own long-press
			// handling still runs after selectAll.
			return false;
		}
	};

	/**
	 * Long-pressing the delete key clears the whole focused field, checking height first.
	 */
	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			switch(v.getId()){
				case R.id.button_del:
					if(mEdit_Height.hasFocus()) {
						mEdit_Height.getText().clear();
					}
					else if(mEdit_Width.hasFocus()) {
						mEdit_Width.getText().clear();	
					}
					break;
				}
			return false;
		}
	};
	
	/**
	 * Handler for an on-screen keypad. It stores the pressed key's text in value, which persists
	 * between clicks, and inserts it into the focused field.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		private String value = null;
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.key1 :
					value = "1";
					break;
				case R.id.key2 :
					value = "2";
					break;
				case R.id.key3 :
					value = "3";
					break;
				case R.id.key4 :
					value = "4";
					break;
				case R.id.key5 :
					value = "5";
					break;
				case R.id.key6 :
					value = "6";
					break;
				case R.id.key7 :
					value = "7";
					break;
				case R.id.key8 :
					value = "8";
					break;
				case R.id.key9 :
					value = "9";
					break;
				// A decimal point is added only if the field has none yet and the previous key
				// left a non-empty value; otherwise nothing is inserted.
				case R.id.button_empty:
					if(mEdit_Width.isInputMethodTarget()){ 
						if(mEdit_Width.getText().toString().contains(".")){
							value = "";
						}
						else if(value.length() > 0){
							value = ".";
						}
					}
					else if(mEdit_Height.isInputMethodTarget()){

						if(mEdit_Height.getText().toString().contains(".")){
							value = "";
						}
						else if(value.length()>=1)
						{
							value = ".";
						}
					}
					break;
				case R.id.key0:
					value = "0";
					break;
				// Delete removes one character before a collapsed, non-zero cursor, then sets
				// value to "" so the insert that follows changes nothing.
				case R.id.button_del:
					if(mEdit_Width.hasFocus())
					{
						if (mEdit_Width.getText().length() != 0 && mEdit_Width.getSelectionStart() == mEdit_Width.getSelectionEnd() && mEdit_Width.getSelectionStart() != 0)
							mEdit_Width.getText().delete(mEdit_Width.getSelectionStart() - 1, mEdit_Width.getSelectionStart());
						value = "";
					}
					else if(mEdit_Height.hasFocus()) {
						if (mEdit_Height.getText().length() != 0 && mEdit_Height.getSelectionStart() == mEdit_Height.getSelectionEnd() && mEdit_Height.getSelectionStart() != 0)
							mEdit_Height.getText().delete(mEdit_Height.getSelectionStart() - 1, mEdit_Height.getSelectionStart());
						value = "";
					}
					break;
				default :
					break;
			}
			
			if(mEdit_Height.hasFocus()) {
				inputEditTextValue(mEdit_Height, value);
			}
			else if(mEdit_Width.hasFocus()) {
				inputEditTextValue(mEdit_Width, value);
			}	
		}
	};
	 TextWatcher resizeImageWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			// Runs after any edit to either field, including edits it makes itself. setText on a
			// field calls it again, and the second pass sees a value that is within range.
			public void afterTextChanged(Editable s) {
				int max_width = MAX_OBJECTSIZE;
				int max_height = MAX_OBJECTSIZE;
				
				// With keep-ratio on, the shorter side's maximum shrinks by the ratio; for
				// example, 300x100 gives a height maximum of 100*558/300 = 186 and a width maximum
				// of 558.
				if(checkBox.isChecked()) {
					setHeightAndWidth();
					if(mImageSize.x < mImageSize.y) {
						max_width = mImageSize.x * MAX_OBJECTSIZE / mImageSize.y;
					}
					else if(mImageSize.x != 0) {
						max_height = mImageSize.y * MAX_OBJECTSIZE / mImageSize.x;
					}
				}
				
				// A value above the maximum is replaced by the maximum with the cursor at the end.
				// A value below the minimum only shows a warning and is kept.
				if(mEdit_Width.getText().length() > 0) {
					if(Integer.parseInt(mEdit_Width.getText().toString()) > max_width) {
						mEdit_Width.setText(""+max_width);
						mEdit_Width.setSelection(mEdit_Width.getText().length());
						warning();
					}	   
					else if(checkBox.isChecked()){
						if(Integer.parseInt(mEdit_Width.getText().toString()) < minHorizontalsize){
							warning();
						}
					}
					else if(!checkBox.isChecked()){
						if(Integer.parseInt(mEdit_Width.getText().toString()) < MIN_OBJECTSIZE){
							warning();
						}
					}
				}
				if(mEdit_Height.getText().length() > 0) {
					if(Integer.parseInt(mEdit_Height.getText().toString()) > max_height) {
						mEdit_Height.setText(""+max_height);
						mEdit_Height.setSelection(mEdit_Height.getText().length());
						warning();
					}
					else if(checkBox.isChecked()){
						if(Integer.parseInt(mEdit_Height.getText().toString()) < minVerticalsize){
							warning();
						}
					}
					else if(!checkBox.isChecked()){
						if(Integer.parseInt(mEdit_Height.getText().toString()) < MIN_OBJECTSIZE){
							warning();
						}						
					}
				}

				// Done is enabled only when both fields are non-empty and each is at or above its
				// minimum: the keep-ratio minimums when checked, otherwise 1.
				if (mEdit_Height.getText().length() > 0 && mEdit_Width.getText().length() > 0) {
					if (checkBox.isChecked()) {
						if (Integer.parseInt(mEdit_Height.getText().toString()) >= minVerticalsize
								&& Integer.parseInt(mEdit_Width.getText()
										.toString()) >= minHorizontalsize) {
							mActionTitleBar.setButtonEnabled(true);
							return;
						}
					} else if (Integer.parseInt(mEdit_Height.getText().toString()) >= MIN_OBJECTSIZE_NORMAL
							&& Integer.parseInt(mEdit_Width.getText().toString()) >= MIN_OBJECTSIZE_NORMAL) {
						mActionTitleBar.setButtonEnabled(true);
						return;
					}
				}
				mActionTitleBar.setButtonEnabled(false);
			}
		};
	
	/**
	 * The focused field drives the other one. Writing the other field runs the watcher again,
	 * which calls this method; the flag makes that inner call return at once instead of writing
	 * back.
	 */
	private void setHeightAndWidth() {
		if(m_isTextWatcherFlag)
			return;
		m_isTextWatcherFlag = true;
		if(mEdit_Height.hasFocus()) {
			// generate the width based on the height
			if(checkBox.isChecked() && mEdit_Height.getText().length() > 0) {
				// The result is truncated; for example, 300x100 with a typed height of 50 gives a
				// width of (int)(50*3.0) = 150.
				int nInput = (int)(Double.parseDouble(mEdit_Height.getText().toString()) * m_dScaleofHeight);
				mEdit_Width.setText(""+nInput);
			}
		}					
		else if(mEdit_Width.hasFocus()) {
			// generate the height based on the width
			if(checkBox.isChecked() && mEdit_Width.getText().length() > 0) {
				int nInput = (int)(Double.parseDouble(mEdit_Width.getText().toString()) * m_dScaleofWidth);
				mEdit_Height.setText(""+nInput);
			}
		}
		m_isTextWatcherFlag = false;
	}
	
	/**
	 * Removes the selected text, clears a value starting with '0' and inserts the value at the cursor.
	 * @param a_editText
	 * @param a_strValue
	 */
	private void inputEditTextValue(EditText a_editText, String a_strValue) {
		
		// A selection is deleted first, so a key press replaces it.
		if(a_editText.getSelectionStart() != a_editText.getSelectionEnd())
		a_editText.getText().replace(a_editText.getSelectionStart(), a_editText.getSelectionEnd(), "");
		
		// A value starting with '0' is cleared, so typing 5 into "0" gives "5" rather than "05".
		if (a_editText.getText().length() > 0 && a_editText.getText().charAt(0) == '0') {
			a_editText.getText().clear();
		}
		
		// The insert goes in at the cursor and runs the watcher like any other edit.
		a_editText.getText().insert(a_editText.getSelectionStart(), a_strValue);
	}
		
	protected void onResume(){
		super.onResume();
		
        boolean bEditWidthFocus = false, bEditHeightFocus = false;

        if (mEdit_Width != null && mEdit_Width.hasFocus())
        	bEditWidthFocus = true;

        if (mEdit_Height != null && mEdit_Height.hasFocus())
        	bEditHeightFocus = true;

        // If neither field has focus, width gets it; the input method is shown in both branches.
        if (bEditWidthFocus == false && bEditHeightFocus == false) {
        	mEdit_Width.requestFocus();
        	ImmManager.showDisposableIme(this);
        }
        else{
        	ImmManager.showDisposableIme(this);
        }
    }	
	
	@Override
	public void onLocaleChange(int nLocale) {}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
    public void onClick(View v) {
		
	}

	/**
	 * Empty fields fail parsing too, since Integer.valueOf("") throws NumberFormatException.
	 */
	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		int width = 0, height = 0;

		// If parsing fails, the warning is shown and the screen stays open for a correction.
		try {
			width = Integer.valueOf(mEdit_Width.getText().toString());
			height = Integer.valueOf(mEdit_Height.getText().toString());

			intent.putExtra("width", width);
			intent.putExtra("height", height);
		} catch (NumberFormatException e) {
			warning();
			return;
		}

		// Only the two parsed integers are returned; the type and grid extras are not sent back.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Fills the range message with a minimum and a maximum. With keep-ratio on, the bounds shown
	 * belong to the focused side and are worked out the same way as in the watcher; with it off, 1
	 * and 558 are shown.
	 */
	private void warning() {

		String errormsg = getResources().getString(R.string.dm_value_field_err);
		int max_width = MAX_OBJECTSIZE;
		int max_height = MAX_OBJECTSIZE;

		if (errormsg != null) {
			if (checkBox.isChecked() == true) {
				if (mImageSize.x < mImageSize.y) {
					max_width = mImageSize.x * MAX_OBJECTSIZE / mImageSize.y;
				} else if (mImageSize.x != 0) {
					max_height = mImageSize.y * MAX_OBJECTSIZE / mImageSize.x;
				}
				
				if (mEdit_Height.hasFocus() == true) {
					onToastMessage(String.format(errormsg, minVerticalsize,
							max_height));
				} else {
					onToastMessage(String.format(errormsg, minHorizontalsize,
							max_width));
				}
			} else {
				if (mEdit_Height.hasFocus() == true) {
					onToastMessage(String.format(errormsg, MIN_OBJECTSIZE_NORMAL,MAX_OBJECTSIZE));
				} else {
					onToastMessage(String.format(errormsg, MIN_OBJECTSIZE_NORMAL,MAX_OBJECTSIZE));
				}				
			}
		}
	}

	/**
	 * Reusing one Toast means a later warning changes the text already showing instead of stacking
	 * a new toast; every message is centred.
	 */
	private void onToastMessage(String strMsg) {
		if (m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText(getApplicationContext(), strMsg,
					Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(strMsg);
		}

		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}

}
