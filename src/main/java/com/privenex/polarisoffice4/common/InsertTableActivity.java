/*
 * Runs a screen where the user picks a table's column count, row count and one of six styles, then
 * returns them to the caller as result extras. It switches between two layers: a table layer with
 * two wheel buttons and a 5x5 preview, and a style layer with six style buttons; mIsStyle records
 * which one is showing. Column and row values reach m_nCol and m_nRow by three routes: wheel
 * handler messages, touches on the preview, and wheel input results in onActivityResult. Each
 * route pushes the pair to InsertTableDrawView and redraws it. initLayer must run after every
 * setContentView, because it rebinds every view field and reapplies the current state.
 */
package com.privenex.polarisoffice4.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;

import java.util.ArrayList;

public class InsertTableActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE
{
	InsertTableDrawView m_DrawView;
	
	/**
	 * Default 2x2; these mirror the wheels and are the values sent to the preview through
	 * setRowCol.
	 */
	private int m_nRow = 2;
	private int m_nCol = 2;
	/**
	 * One-based style number that must stay within 1..6, because selectStyle reads style[m_nStyle
	 * - 1].
	 */
	private int m_nStyle;
	
	private WheelButton mColSpin;
	private WheelButton mRowSpin;
	
	private LinearLayout mTableLayer;
	private LinearLayout mStyleLayer;
	
	private ImageButton mGoStyle;
	
	TouchListenerClass TocuchListener = new TouchListenerClass();
	private ImageView mStyleView;
	private ArrayList<ImageButton> StyleButtonList;
	
	/**
	 * Limits handed to the wheels through addIntData; touch input on the preview is capped
	 * separately at 5.
	 */
	private static final int MIN_COLS_ROWS	= 1;
	private static final int MAX_COLS		= 20;
	private static final int MAX_ROWS		= 30;
	

	/**
	 * Icons in style-number order, so style n is at index n - 1 and is shown on mGoStyle.
	 */
	private final int[] style = new int[] { 
			R.drawable.ico_insert_table_style_01_selector,
			R.drawable.ico_insert_table_style_02_selector,
			R.drawable.ico_insert_table_style_03_selector,
			R.drawable.ico_insert_table_style_04_selector,
			R.drawable.ico_insert_table_style_05_selector,
			R.drawable.ico_insert_table_style_06_selector,
			};
	
	/**
	 * Message codes that mHandler checks in msg.what to tell which wheel changed.
	 */
	private static final int SPIN_TYPE_COLS			= 1;
	private static final int SPIN_TYPE_ROWS			= 2;
	private boolean mIsStyle = false;
	/**
	 * Set once the user picks a style, so a later initLayer (after a screen change) keeps that
	 * pick instead of reloading the "style_num" extra.
	 */
	private boolean mIsModifiedStyle = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must contain the same view ids, since initLayer looks them all up by id.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			setContentView(R.layout.insert_table);
		}
		else
		{
			setContentView(R.layout.insert_table_land);
		}
		initLayer();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Toast toast = Toast.makeText(getApplicationContext(), R.string.dm_msg_insert_table, Toast.LENGTH_SHORT);
		toast.show();
	}	
	
	@Override
	protected void onDestroy() {	
		// Drops queued wheel messages so handleMessage cannot touch views after the activity is
		// gone.
		if (mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("mIsStyle", mIsStyle);
		// Columns and rows are saved from the wheels, not from the fields.
		outState.putInt("m_nCol", mColSpin.getIntData());
		outState.putInt("m_nRow", mRowSpin.getIntData());
		outState.putInt("m_nStyle", m_nStyle);
	}
			
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsStyle = savedInstanceState.getBoolean("mIsStyle");
		
		m_nCol = savedInstanceState.getInt("m_nCol");
		m_nRow = savedInstanceState.getInt("m_nRow");
		m_nStyle = savedInstanceState.getInt("m_nStyle");			
		// This runs after onCreate has already called initLayer, so the restored values are pushed
		// straight into the bound wheels and preview.
		mColSpin.setSelectionDirect(m_nCol);
		mRowSpin.setSelectionDirect(m_nRow);
		m_DrawView.setRowCol(m_nRow, m_nCol);
		m_DrawView.invalidate();
		
		// Called before the layer switch so the style button icon matches the restored style in
		// both modes.
		selectStyle();
		if (mIsStyle) {
			mActionTitleBar.setTitle(R.string.dm_change_style);
			mActionTitleBar.changeType(0);	
			mTableLayer.setVisibility(View.GONE);
			mStyleLayer.setVisibility(View.VISIBLE);
		} else {
			mActionTitleBar.setTitle(R.string.dm_table_insert);
			mActionTitleBar.changeType(2);	
			mStyleLayer.setVisibility(View.GONE);
			mTableLayer.setVisibility(View.VISIBLE);
			spinUpdate();
			mGoStyle.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void onShowFieldValueError(int nMin, int nMax) {
		String toastMsg = null;
		if (toastMsg != null) {
    		Toast toast = Toast.makeText(getApplicationContext(), String.format(toastMsg, nMin, nMax), Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER,0,0);
    		toast.show();
    	}
	}
	
    @Override
    public void onBackPressed() {
    	// Back in the style layer only returns to the table layer. From the table layer it
    	// finishes with RESULT_CANCELED and row and column extras of 0.
    	if (mStyleLayer.getVisibility() == View.VISIBLE) {
    		mActionTitleBar.setTitle(R.string.dm_table_insert);
			mActionTitleBar.changeType(2);
			mStyleLayer.setVisibility(View.GONE);
			mTableLayer.setVisibility(View.VISIBLE);
			spinUpdate();
			mIsStyle = false;
			mGoStyle.setVisibility(View.VISIBLE);
    	} else {
	    	Intent intent = new Intent();
			intent.putExtra("id_inserttable_row", 0);
			intent.putExtra("id_inserttable_col", 0);
			setResult(RESULT_CANCELED, intent);
	        super.onBackPressed();
    	}
    }		
	
	@Override
	public void onLocaleChange(int nLocale) {}
	
	@Override
	public void onChangeScreen(int nType){
		
		// The layout is reloaded by orientation and initLayer rebinds everything; m_nRow, m_nCol,
		// m_nStyle and mIsStyle keep their values because they are fields of this instance.
		if( nType == Configuration.ORIENTATION_PORTRAIT ){
			setContentView(R.layout.insert_table);
		}else{
			setContentView(R.layout.insert_table_land);
		}
		
		initLayer();
		super.onChangeScreen(nType);
	}
	
	public void onStyleClick(View v){
		
		// An id not listed leaves m_nStyle unchanged, but the screen still switches back to the
		// table layer.
		switch(v.getId()){
		case R.id.btn_style6:
			m_nStyle = 6;
			break;
		case R.id.btn_style5:
			m_nStyle = 5;
			break;
		case R.id.btn_style4:
			m_nStyle = 4;
			break;
		case R.id.btn_style3:
			m_nStyle = 3;
			break;
		case R.id.btn_style2:
			m_nStyle = 2;
			break;
		case R.id.btn_style1:
			m_nStyle = 1;
			break;
		}
		
		mTableLayer.setVisibility(View.VISIBLE);
		mTableLayer.requestFocus();
		spinUpdate();
		
		mStyleLayer.setVisibility(View.GONE);
		mIsStyle = false;
		
		mActionTitleBar.setTitle(R.string.dm_table_insert);
		mActionTitleBar.changeType(2);
		mIsModifiedStyle = true;
		selectStyle();
		mGoStyle.setVisibility(View.VISIBLE);
	}
	
	public void onOpenStyle(View v) {
		// Only Insert_Style_Btn reacts. The style button is hidden while the style layer is up and
		// shown again on return.
		switch(v.getId()){			
		case R.id.Insert_Style_Btn:			
			mActionTitleBar.setTitle(R.string.dm_change_style);
			mActionTitleBar.changeType(0);	
			mTableLayer.setVisibility(View.GONE);
			mStyleLayer.setVisibility(View.VISIBLE);
			mStyleLayer.requestFocus();
			mIsStyle = true;
			selectStyle();
			mGoStyle.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // The result's "key_wheel_type" chooses the field (0 columns, 1 rows); any other type is
       // ignored. A missing value extra reads as 0.
       if(resultCode == RESULT_OK)
       {
    	   int wheel_type = data.getIntExtra("key_wheel_type", 0);
    	   int wheel_value = data.getIntExtra("key_value", 0);
    	   CMLog.d("#####","TABLE>onActivityResult: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
    	   
    	   switch( wheel_type )
    	   {
    	   		case 0: /* COL */
    	   		{
    	   			m_nCol = wheel_value;
    	   			mColSpin.setSelectionDirect(wheel_value);
    	   			m_DrawView.setRowCol(m_nRow, m_nCol);
    	    		m_DrawView.invalidate();
    	    		break;
    	   		}
	    	   	case 1: /* ROW */
	    	   	{
	    	   		m_nRow = wheel_value;
	    	   		mRowSpin.setSelectionDirect(wheel_value);
	    	   		m_DrawView.setRowCol(m_nRow, m_nCol);
	        		m_DrawView.invalidate();
	    	   		break;
	    	   	}
    	   }
       }
	}
	
	/**
	 * Rows and columns are read from the wheels at confirm time. The style comes from m_nStyle.
	 */
	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		intent.putExtra("id_inserttable_row", mRowSpin.getIntData());
		intent.putExtra("id_inserttable_col", mColSpin.getIntData());
		intent.putExtra("id_inserttable_style", m_nStyle);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void selectStyle() {
		
		mGoStyle.setImageResource(style[m_nStyle - 1]);
		
		// Clears the pressed state on all six style buttons.
		for (int i = 0; i < StyleButtonList.size(); i++) {
			StyleButtonList.get(i).setPressed(false);
		}
	}
	
	private void spinUpdate() {
		
		// Deferred with post to the main thread queue, so the wheels and preview are set after the
		// layer that was just inflated or shown is handled, not during this call.
		mTableLayer.post(new Runnable() {

			@Override
			public void run() {
				mColSpin.setSelectionDirect(m_nCol);
				mRowSpin.setSelectionDirect(m_nRow);
				m_DrawView.setRowCol(m_nRow, m_nCol);
				m_DrawView.invalidate();
			}
		});

	}	
	
	private void initLayer()
	{
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 18);
		mActionTitleBar.setTitle(R.string.dm_table_insert);
		mActionTitleBar.show();
		mTableLayer = (LinearLayout) findViewById( R.id.inserttable_layer );
		mStyleLayer = (LinearLayout) findViewById( R.id.changestyle_layer );
		mGoStyle	= (ImageButton)findViewById( R.id.Insert_Style_Btn );
		m_DrawView	= (InsertTableDrawView) findViewById(R.id.InsertTable_Word_DrawView);
		// A click listener makes the view clickable. Because TocuchListener returns false, View's
		// own touch handling then takes ACTION_DOWN, and the MOVE and UP events that follow keep
		// reaching the listener.
		m_DrawView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		mColSpin = (WheelButton) findViewById(R.id.InsertTable_Word_Cols);
		mColSpin.initLayout(this, 2, 0);
		
		mRowSpin = (WheelButton) findViewById(R.id.InsertTable_Word_Rows);
		mRowSpin.initLayout(this, 2, 1);
		
		mColSpin.addIntData(1, MAX_COLS, MAX_COLS + 1, MIN_COLS_ROWS, 2, R.string.dm_enter_col);
		// Links each wheel to mHandler with its own message code, which handleMessage uses to
		// update the matching field.
		mColSpin.addHandler(mHandler, SPIN_TYPE_COLS);
		
		mRowSpin.addIntData(1, MAX_ROWS, MAX_ROWS + 1, MIN_COLS_ROWS, 2, R.string.dm_enter_row);
		mRowSpin.addHandler(mHandler, SPIN_TYPE_ROWS);
		m_DrawView.setOnTouchListener(TocuchListener);
		
		// The style comes from the launching intent (1 if absent) unless the user has already
		// chosen one on this instance.
		if (!mIsModifiedStyle)
			m_nStyle = getIntent().getIntExtra("style_num", 1);
		
		StyleButtonList = new ArrayList<ImageButton>(6);
		
		ImageButton btn;
		btn = (ImageButton) findViewById(R.id.btn_style1);
		StyleButtonList.add(btn);
		btn = (ImageButton) findViewById(R.id.btn_style2);
		StyleButtonList.add(btn);
		btn = (ImageButton) findViewById(R.id.btn_style3);
		StyleButtonList.add(btn);
		btn = (ImageButton) findViewById(R.id.btn_style4);
		StyleButtonList.add(btn);
		btn = (ImageButton) findViewById(R.id.btn_style5);
		StyleButtonList.add(btn);
		btn = (ImageButton) findViewById(R.id.btn_style6);
		StyleButtonList.add(btn);
		
		// Must follow the fill of StyleButtonList, which selectStyle iterates.
		selectStyle();
		spinUpdate();
		
		if (mIsStyle) {
			mActionTitleBar.setTitle(R.string.dm_change_style);
			mActionTitleBar.changeType(0);	
			mTableLayer.setVisibility(View.GONE);
			mStyleLayer.setVisibility(View.VISIBLE);
		} else {
			mActionTitleBar.setTitle(R.string.dm_table_insert);
			mActionTitleBar.changeType(2);	
			mStyleLayer.setVisibility(View.GONE);
			mTableLayer.setVisibility(View.VISIBLE);
			spinUpdate();
			mGoStyle.setVisibility(View.VISIBLE);
		}		
	}
	
	/* D-pad keys move focus to the title bar when no control has focus */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		
		if( mGoStyle.isFocused() || mColSpin.isFocuse() || mRowSpin.isFocuse() || mActionTitleBar.getButton().isFocused() ){
			return super.onKeyDown(keyCode, event);
		}
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			mActionTitleBar.setFocus();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}		
		return ret;
	}	
	
	
	//---------------------------------------------
	// InsertTable 체크하는 클래스
	//---------------------------------------------	
	class TouchListenerClass implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Maps a touch to a cell of a 5x5 grid, counted from the top-left. Example: width 400
			// gives one_w 80, so x = 170 gives 170 / 80 + 1 = 3 columns. With width 402, x = 401
			// gives 6, which the cap below turns into 5.
			float x = event.getX();
			float y = event.getY();
			int width = v.getWidth();
			int one_w = width/5;
			int height = v.getHeight();
			int one_h = height/5;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                // Only points strictly inside the view count. Returning false lets the view's own
                // handling continue.
                if( x > 0 && x < width && y > 0 && y < height) {
			       	m_nCol = (int)x/one_w + 1;
		    		m_nRow = (int)y/one_h + 1;
		    		if (m_nCol > 5) m_nCol = 5;
		    		if (m_nRow > 5) m_nRow = 5;
					mRowSpin.setSelection(m_nRow);
					mColSpin.setSelection(m_nCol);
		    		m_DrawView.setRowCol(m_nRow, m_nCol);
		    		m_DrawView.invalidate();
                }
                break;
            }
            return false;
        }
	}
	
    /**
     * Created on the main thread, so messages from the wheels are handled there. The changed value
     * is read back from the wheel itself, not from the message.
     */
    Handler mHandler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
    		if(msg.what == SPIN_TYPE_COLS){
   				m_nCol = mColSpin.getIntData();
   				m_DrawView.setRowCol(m_nRow, m_nCol);
   	    		m_DrawView.invalidate();   				
    		}else if(msg.what == SPIN_TYPE_ROWS){
    			m_nRow = mRowSpin.getIntData();
    			m_DrawView.setRowCol(m_nRow, m_nCol);
        		m_DrawView.invalidate();
    		}
		}
	};
}
