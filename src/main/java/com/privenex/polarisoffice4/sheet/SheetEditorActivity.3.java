package com.privenex.polarisoffice4.sheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.manage.dialog.DialogManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.DlgFactory;
import com.privenex.polarisoffice4.common.ExEditText;
import com.privenex.polarisoffice4.common.HoveringManager;

import java.io.File;
import java.util.ArrayList;

public class SheetEditorActivity extends EvBaseEditorActivity implements
		EvListener.SheetEditorListener, View.OnClickListener, 
		E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, 
		E.EV_SHEET_CHART_TYPE,    E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND,
		E.EV_SHEET_FUNCTION,      E.EV_SHEET_CLEAR,        E.EV_SHEET_INSERT_CELL,
		E.EV_SHEERT_CHART_DIMENSIONS,       E.EV_SHEET_COMMENT_EDIT,		
		SheetEnum.SHEET_FUNCTION_LIST, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EEV_SHEET_ADVANCED_CELL_TYPE
{
	protected LinearLayout mSheetFunctionMenu;
	private ImageButton mFunctionButton;
	private ExEditText mMainFunctionEditText;
	private ExEditText mEtMainFuctionEmpty;
	private ExEditText mCellInlineEdit;
	protected LinearLayout mSheetCell;
	protected LinearLayout mSheetSubCell;
	private SheetTabBar m_oSheetbar;
	private EditText mEtInputValue;
	private Button mFunctionSaveButton;
	private Button mFunctionSaveOkButton;
	private int m_nPopupListType;
	
	PopupWindow mFunctionPopup;
	PopupWindow mAutoFilterPopup;
	PopupWindow functionOperationPopup;
	InputMethodManager mImm;
	View functionOpertaionView;
	LinearLayout fuctionListLayout;
	private boolean m_bFunctionProcessing;
	protected LinearLayout linear_memo_view;
	TextView txt_memo;
	ImageButton btn_memo_prev;
	ImageButton btn_memo_next;
	
	EV.SHEET_CELL_INFO m_sCellInfo;
	EV.SHEET_FORMAT_INFO m_sFormatInfo;
	EV.SHEET_INFO m_sSheetInfo;
	int m_nLocaleCode;
	private SbeamHelper mSbeamHelper;
	private BroadcastReceiver mSbeamBroadcastReceiver;
	int m_nEditMode;
	
	private SheetBtKeyController mBtKeyContoller;
    private ArrayList<Integer> mLoadedSheetPages;
    
	View.OnFocusChangeListener mFocusChangeListener;
	TextView.OnEditorActionListener mEditorActionListener;
	TextWatcher mTextListener;
	ExEditText.OnKeyPreImeListener mKeyPreImeListener;
	View.OnClickListener mClickListener_cellEdit;
	View.OnClickListener mClickListener_funcEdit;
	View.OnClickListener mClickListener_funcButton;
	View.OnClickListener mClickListener_funcSaveBtn;
	View.OnClickListener mClickListener_funcSaveOkBtn;
	View.OnClickListener mClickListener_memo;
	View.OnKeyListener keylistener_enter;
	View.OnClickListener mClickListener_4operation;
    
    @Override
	public void onPause() {
		// mImm is only set once onChangeImm has run, so before that the keyboard is not hidden
		// here.
		if ( mImm!=null && mImm.isActive() && mEtInputValue != null) {
			mImm.hideSoftInputFromWindow( mEtInputValue.getWindowToken(), 0);
		}
		
		super.onPause();
	}
       
	public ImageButton getFunctionBtn(){
		return mFunctionButton;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The beam URI is reset on each resume. mSbeamHelper is created in onCreate under this
		// same condition, so it is non-null here.
		if (CMModelDefine.SAMSUNG.USE_SBEAM() && Utils.isJB()) {
			Uri[] filePath = { Uri.fromFile(new File(mstrOpenFilePath)) };
			mSbeamHelper.setBeamUris(filePath, this, getBaseContext());
		}
	}
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// requestFeature must run before any content is set, so this call has to stay ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);	
		// The layout is set before super.onCreate, so the base class can already see the views
		// from R.layout.main.
		setContentView( R.layout.main );
		super.onCreate( savedInstanceState );
		
		m_nLocaleCode	= Utils.getCurrentLocaleType(getResources());

		mSheetFunctionMenu = 	( LinearLayout )findViewById( R.id.sheet_function_menu );
		mFunctionButton = 		( ImageButton )findViewById( R.id.sheet_function_button );
		mFunctionSaveButton =         ( Button )findViewById(R.id.sheet_function_save_button);
		mFunctionSaveOkButton =         ( Button )findViewById(R.id.sheet_function_save_ok_button);
		mSheetCell = 		(LinearLayout)findViewById( R.id.sheetCellEdit );
		mSheetSubCell = 	(LinearLayout)findViewById( R.id.sheetSubCellEdit );
		
		mCellInlineEdit = ( ExEditText )findViewById( R.id.sheet_cell_inline_edit );
		mMainFunctionEditText =         ( ExEditText )findViewById( R.id.sheet_function_edit );
		// Multi-line input is allowed, but the field starts at one line. onLayoutChange then caps
		// it at 1 line in landscape and 4 in portrait.
		mMainFunctionEditText.setSingleLine( false );
		mMainFunctionEditText.setLines(1);
		mEtMainFuctionEmpty = ( ExEditText )findViewById( R.id.sheet_empty_edit );
		linear_memo_view = (LinearLayout)findViewById(R.id.memo_view);
		txt_memo = (TextView)findViewById(R.id.memo_text);
		btn_memo_next = (ImageButton)findViewById(R.id.memo_next_btn);
		btn_memo_prev = (ImageButton)findViewById(R.id.memo_prev_btn);
		btn_memo_next.setOnClickListener(mClickListener_memo);
		btn_memo_prev.setOnClickListener(mClickListener_memo);
			
		if (CMModelDefine.SAMSUNG.USE_LONG_PRESS()) {
			View.OnLongClickListener mLongClickListenr = new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if (v.getId() == R.id.sheet_cell_inline_edit) {
						mCellInlineEdit.requestFocus();
					} else if (v.getId() == R.id.sheet_function_edit) {
						mMainFunctionEditText.requestFocus();
					}
					// Returning false lets the default long-click handling run after focus has
					// moved to the pressed field.
					return false;
				}
			};
			mCellInlineEdit.setOnLongClickListener(mLongClickListenr);
			mMainFunctionEditText.setOnLongClickListener(mLongClickListenr);
		}
		
		mCellInlineEdit.setOnKeyPreImeListener( mKeyPreImeListener);
		mMainFunctionEditText.setOnKeyPreImeListener( mKeyPreImeListener );
		mCellInlineEdit.setOnFocusChangeListener( mFocusChangeListener );
		mMainFunctionEditText.setOnFocusChangeListener( mFocusChangeListener );
		mCellInlineEdit.setOnEditorActionListener(mEditorActionListener);
		mMainFunctionEditText.setOnEditorActionListener(mEditorActionListener);
		mCellInlineEdit.addTextChangedListener(mTextListener);
		mMainFunctionEditText.addTextChangedListener(mTextListener);
		mMainFunctionEditText.setOnKeyListener( keylistener_enter);
		mCellInlineEdit.setOnKeyListener(keylistener_enter);
		mCellInlineEdit.setOnClickListener(mClickListener_cellEdit);
		mMainFunctionEditText.setOnClickListener(mClickListener_funcEdit);
		mBtKeyContoller = new SheetBtKeyController();
		mFunctionButton.setOnClickListener( mClickListener_funcButton );
		mFunctionButton.setOnKeyListener(mBtKeyContoller.getBtKeyListener());
		mFunctionSaveButton.setOnClickListener(mClickListener_funcSaveBtn);
		mFunctionSaveButton.setOnKeyListener(mBtKeyContoller.getBtKeyListener());
		mFunctionSaveOkButton.setOnClickListener(mClickListener_funcSaveOkBtn);
		
		popupwindow_4operation();
		
		mView.setOnCreateContextMenuListener( this );
		onLayoutChange();
		if(Utils.isICS()){
			HoveringManager.setHoveringButton(this);
		}
		
		if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
			if (Utils.isJB()) {
				mSbeamHelper = new SbeamHelper(this,
						"text/DirectSharePolarisEditor");

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.android.systemui.statusbar.COLLAPSED");
				// Each time the status bar collapses, the beam URI is re-pointed at the file that
				// is currently open.
				mSbeamBroadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context arg0, Intent arg1) {
						if (arg1.getAction().equals(
								"com.android.systemui.statusbar.COLLAPSED")) {
							Uri[] filePath = { Uri.fromFile(new File(
									mstrOpenFilePath)) };
							mSbeamHelper.setBeamUris(filePath,
									SheetEditorActivity.this, arg0);
						}
					}
				};
				registerReceiver(mSbeamBroadcastReceiver, intentFilter);
			} else {
				setNfcCallback();
			}
		}
		
		// Extension type 38 keeps the menus disabled from the start. CheckMenu also never
		// re-enables them for this type.
		if( getDocExtensionType() == 38 )
		{
			menuDisable();
		}
	}

	public void popupwindow_4operation(){
		fuctionListLayout = (LinearLayout)findViewById( R.id.mainLayout);		
		functionOpertaionView = View.inflate(this, R.layout.sheet_function_4operation_popup, null);		
		functionOperationPopup = new PopupWindow(functionOpertaionView);
		functionOperationPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		 
		
		ImageButton btn_addtion = (ImageButton)functionOpertaionView.findViewById(R.id.btn_addition);
		btn_addtion.setOnClickListener(mClickListener_4operation);
		ImageButton btn_subtration = (ImageButton)functionOpertaionView.findViewById(R.id.btn_subtraction);
		btn_subtration.setOnClickListener(mClickListener_4operation);
		ImageButton btn_multiplication = (ImageButton)functionOpertaionView.findViewById(R.id.btn_multiplication);
		btn_multiplication.setOnClickListener(mClickListener_4operation);
		ImageButton btn_division = (ImageButton)functionOpertaionView.findViewById(R.id.btn_division);
		btn_division.setOnClickListener(mClickListener_4operation);
		ImageButton btn_comma = (ImageButton)functionOpertaionView.findViewById(R.id.btn_comma);
		btn_comma.setOnClickListener(mClickListener_4operation);
		ImageButton btn_backspace = (ImageButton)functionOpertaionView.findViewById(R.id.btn_backspace);
		btn_backspace.setOnClickListener(mClickListener_4operation);
		
		// Not focusable, so the operator popup does not take focus away from the edit field that
		// is receiving the typed operators.
		functionOperationPopup.setFocusable(false);
		functionOperationPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		functionOperationPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	}

    /**
     * m_sSheetInfo is reloaded for the current sheet before the protection and selection checks.
     * In function mode the sheet bar is hidden and every menu disabled. Otherwise menus are
     * enabled only while neither edit field has focus.
     */
    public void CheckMenu() {
    	m_sSheetInfo	= mEvInterface.EV().getSheetInfo();
    	mEvInterface.IGetSheetInfo(m_sSheetInfo, 	mEvInterface.IGetCurrentSheetIndex());
    	
    	if ( !IsProtectSheet() && IsCellSelected())
    	{
    		if (m_bFunctionProcessing == true) {
    			m_oSheetbar.show( false );			
    			allMenuDisableforFunctionMode();
    		}
    		else {
    			if( getMainActionBar().getPanelMain().isShown()==false &&  m_oSheetbar != null)
    			{
    				m_oSheetbar.show( true );
    			}
    			if (getMainActionBar().mPassWordActivity)
    	        {
    	        	getMainActionBar().sheetProtect();
    	        }
    	        else 
    	        {
    	        	if( mMainFunctionEditText.isFocused()==false && mCellInlineEdit.isFocused()==false &&  (getDocExtensionType() != 38 ))
    	        		menuEnable();
    	        }	
    		}    	
    	}
    	else
    	{
    		// Reached when the sheet is protected or no cell is selected. Protection takes
    		// priority over plain disabling.
    		if( IsProtectSheet() ) 
    		{
    			getMainActionBar().sheetProtect();
    		}
    		else 
    		{
    			menuDisable();    			
    		}
    	}
    }
	
	public boolean IsMergeCells()
	{
		boolean bMergeCell = false;
		// Bit 0x20 of dwCellType marks a merged cell. The -1 check is needed because -1 has every
		// bit set, so it would otherwise pass the mask test.
		bMergeCell = ((m_sFormatInfo.dwCellType & 0x20) != 0) && (m_sFormatInfo.dwCellType != -1);
		
		return bMergeCell;
	}
	
	boolean IsSingleMergeCell()
	{
		boolean bSingleMergeCell = false;
		// True only for a merged cell whose selection spans exactly one row and one column, with
		// nRow1 == nRow2 and nCol1 == nCol2.
		bSingleMergeCell = IsMergeCells() && m_sCellInfo.tSelectedRange.nRow2 - m_sCellInfo.tSelectedRange.nRow1 == 0 && m_sCellInfo.tSelectedRange.nCol2 - m_sCellInfo.tSelectedRange.nCol1 == 0;
		return bSingleMergeCell;
	}
	
	public boolean IsMemo()
	{
		String memo_content = mEvInterface.IGetCommentText();
		
		return memo_content != null;
	}
	
	public void ShowMemo()
	{
		String memo_content = mEvInterface.IGetCommentText();
		if(memo_content != null)
		{
			linear_memo_view.setVisibility(View.VISIBLE);
			txt_memo.setText(memo_content);	
		}
		else
		{
			txt_memo.setText(null);
			linear_memo_view.setVisibility(View.GONE);
		}
	}
	@Override
	public void HideMemo()
	{
		txt_memo.setText(null);
		linear_memo_view.setVisibility(View.GONE);
	}
	

	
	@Override
    public boolean isShowMemo(){
        return linear_memo_view.getVisibility() == View.VISIBLE;
    }
	
	/**
	 * Returns the first index at or after nIndex of any of + - * / , ) in the function text, or -1
	 * if none occurs. For "=SUM(A1,B2)+3" with nIndex 0, '+' is at 11, ')' at 10 and ',' at 7, so
	 * the result is 7.
	 */
	public  int FunctionColorIndex(int nIndex)
	{		
		int nResultIndex		= 0;
		int nTempIndex = -1;
		nResultIndex = mMainFunctionEditText.getText().toString().indexOf('+', nIndex);
		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('-', nIndex);
		// A -1 from indexOf must never replace a real position. It is only taken when nothing has
		// been found yet.
		if( nResultIndex == -1 || (nResultIndex > nTempIndex && nTempIndex != -1 ) )
			nResultIndex = nTempIndex;
		
		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('*', nIndex);
		if( nResultIndex == -1 || (nResultIndex > nTempIndex && nTempIndex != -1 ) )
			nResultIndex = nTempIndex;
		
		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('/', nIndex);
		if( nResultIndex == -1 || (nResultIndex > nTempIndex && nTempIndex != -1 ) )
			nResultIndex = nTempIndex;
		
		nTempIndex = mMainFunctionEditText.getText().toString().indexOf(',', nIndex);
		if( nResultIndex == -1 || (nResultIndex > nTempIndex && nTempIndex != -1 ) )
			nResultIndex = nTempIndex;
		
		nTempIndex = mMainFunctionEditText.getText().toString().indexOf(')', nIndex);
		if( nResultIndex == -1 || (nResultIndex > nTempIndex && nTempIndex != -1 ) )
			nResultIndex = nTempIndex;
		
		return nResultIndex;
	}
		
	

	
	/**
	 * The input manager is fetched lazily. Only the focused edit field is affected, and if neither
	 * is focused nothing happens.
	 */
	public void onChangeImm( boolean showStatus )
	{
		if( mImm == null)
		{
			mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
		}
		
		if ( mCellInlineEdit.isFocused() )
		{			
			if ( showStatus )
			{
				mImm.showSoftInput( mCellInlineEdit, InputMethodManager.SHOW_IMPLICIT);				
			}
			else 
			{
				mImm.hideSoftInputFromWindow( mCellInlineEdit.getWindowToken(), 0 );
			}
		}
		else if( mMainFunctionEditText.isFocused() )
		{
			if ( showStatus )
			{
				mImm.showSoftInput( mMainFunctionEditText, InputMethodManager.SHOW_IMPLICIT );				
			}
			else 
			{
				mImm.hideSoftInputFromWindow( mMainFunctionEditText.getWindowToken(), 0);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		if( mFunctionPopup != null )
		{
			mFunctionPopup.dismiss();
		}
		// A showing auto-filter popup is rebuilt rather than kept, so that it is laid out for the
		// new configuration.
		if( mAutoFilterPopup != null && mAutoFilterPopup.isShowing() )
		{
			mAutoFilterPopup.dismiss();
			makeAutoFilterPopup();
		}
		if( functionOperationPopup != null && functionOperationPopup.isShowing() )
		{
			functionOperationPopup.dismiss();
			// The operator popup is reopened at the full width of the new display, anchored to the
			// bottom.
			functionOperationPopup.setWidth(this.getWindowManager().getDefaultDisplay().getWidth());
			functionOperationPopup.showAtLocation(mSheetFunctionMenu, Gravity.BOTTOM, 0, 0);
		}
		
		if( m_oSheetbar != null && m_oSheetbar.getTabPopupMenu() != null && m_oSheetbar.getTabPopupMenu().isShowing() ) 
			m_oSheetbar.getTabPopupMenu().dismiss();
			
		if( mMainFunctionEditText.isFocused() || mCellInlineEdit.isFocused() )
		{			
			// While an edit field has focus, the sheet bar is shown only when the new orientation
			// is not landscape.
			m_oSheetbar.show( (getOrientation() != Configuration.ORIENTATION_LANDSCAPE) );
		}
		
		if( getMainActionBar() != null &&
			getMainActionBar().getPanelMain() != null &&
			getMainActionBar().mPanelEditMain.getCellNumber() != null )
			getMainActionBar().getPanelMain().getCellNumber().refreshAdapter();
	
		// With the find or replace bar visible, this returns early and skips both the function
		// menu and the margin update.
		if( ( mFindBar != null && mFindBar.getVisibility() == View.VISIBLE ) ||
			( mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE ) )
			return;
		
		functionMenuShow( true );
		onLayoutChange();
	}

	/**
	 * The transform info layout always sits 3 dp below the function edit's top margin. With the
	 * function edit at 47 dp it sits at 50 dp, and with the function edit at 0 it sits at 3 dp.
	 */
	public void onLayoutChange()
	{
		if( mMainFunctionEditText != null )
		{
			int nMainFunctionMarginTop;
			int nTransFormMarginTop;
			
			if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE )
			{
				if(CMModelDefine.B.SHOW_LAND_ACTIONBAR())
				{
					if( mMainActionBar.mPanelEditMain != null && mMainActionBar.mPanelEditMain.isShown() == true )
					{
						nMainFunctionMarginTop = 0;
						nTransFormMarginTop = Utils.dipToPixel(this, 3.0f);
					}
					else
					{
						nMainFunctionMarginTop = Utils.dipToPixel( this, 47.0f );
						nTransFormMarginTop = Utils.dipToPixel( this, 50.0f );
					}
				}
				else
				{
					nMainFunctionMarginTop = 0;
					nTransFormMarginTop = Utils.dipToPixel(this, 3.0f);
				}
				mMainFunctionEditText.setMaxLines(1);
			}
			else
			{
				nMainFunctionMarginTop = Utils.dipToPixel( this, 47.0f );
				nTransFormMarginTop = Utils.dipToPixel( this, 50.0f );
				mMainFunctionEditText.setMaxLines(4);
			}
			
			LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)mMainFunctionEditText.getLayoutParams();
			linearLayoutParam.topMargin = nMainFunctionMarginTop;
			mMainFunctionEditText.setLayoutParams(linearLayoutParam);
			
			FrameLayout mTransformInfoLayout = (FrameLayout)findViewById(R.id.transform_info_sheet);
			RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams)mTransformInfoLayout.getLayoutParams();
			relativeLayoutParam.topMargin = nTransFormMarginTop;
			mTransformInfoLayout.setLayoutParams(relativeLayoutParam);
		}
	}
		
	@Override
	public void onLocaleChange(int nLocale)
	{
		// Dialogs are only refreshed when the locale really changes. super.onLocaleChange is
		// called either way.
		if( m_nLocaleCode != nLocale )
		{
			m_nLocaleCode = nLocale;
			
			if(DialogManager.instance().isShowing() )
			{
				DialogManager.instance().onLocaleChanged();
				
				switch( m_nPopupListType )
				{
					// While popup type 36 is the recorded one, the sheet progress dialog is
					// rebuilt so it shows the new locale.
					case 36:
						DlgFactory.getInstance().createSheetProgressDlg( this );
						break;
					default:
						break;
				}
			}
			if(Utils.isICS()){
				HoveringManager.setHoveringButton(this);
			}
		}
		super.onLocaleChange(nLocale);
	}
	
	@Override
	public void OnLoadComplete()
	{
		if( CMModelDefine.B.USE_TAB_VIEW_LIST() )
		{			
			initSheetBar();			
		}

        functionMenuShow(true);
		//set sheet pages to mLoadedSheetPages
        if(mLoadedSheetPages == null){
        	mLoadedSheetPages = new ArrayList<Integer>();
        }
        // The sheet index is zero-based, so a loaded sheet at index 0 is recorded as page 1. Each
        // load callback appends one entry, duplicates included.
        int loadedSheetNumber = mEvInterface.IGetCurrentSheetIndex() + 1;
        mLoadedSheetPages.add(loadedSheetNumber);
	}
	
	@Override
	public void OnTotalLoadComplete()
	{
        // Once loading is fully done, the per-sheet record is dropped. It is recreated on the next
        // OnLoadComplete.
        mLoadedSheetPages = null;
        // dismissDialog throws if the dialog was never shown through showDialog. The failure is
        // only logged so that completion can continue.
        try{
        	dismissDialog(9);
        }catch(Exception e){
            CMLog.w("SheetEditorActivity","Can't dismissdialog : index : 9");
        }
        try{
           dismissDialog(36);
        }catch(Exception e){
            CMLog.w("SheetEditorActivity","Can't dismissdialog : index : 36");
        }
        
		super.OnTotalLoadComplete();
				
		m_oSheetbar.constructSheetbar();
	}
		
	@Override
	public void OnCoreNotify( int nNotifyCode )
	{
		super.OnCoreNotify( nNotifyCode );
		
		// After a core notification the loaded-page record is discarded and the sheet bar rebuilt.
		// The progress dialog is closed if it is open.
		mLoadedSheetPages = null;		
		 m_oSheetbar.constructSheetbar();
		
		try{
			dismissDialog(36);
		}catch(Exception e){
			CMLog.w("SheetEditorActivity","Can't dismissdialog : index : 36");
		}
	}
	
	protected void initSheetBar()
	{
		// The sheet bar is created and its view built only once. Later calls just show it again.
		if(m_oSheetbar == null)
		{
			m_oSheetbar  = new SheetTabBar( this );
			m_oSheetbar.createView();			
		}
		m_oSheetbar.show( true );
	}
	
	
	public void setEditMode( int editMode )
	{
		m_nEditMode = editMode;
	}
	

	@Override
	public void setEvListener() {
		// This activity is registered for three of the listener slots, and the rest are left null.
		mEvInterface.ISetListener(this, this, null, null, this, null);
	}
}
