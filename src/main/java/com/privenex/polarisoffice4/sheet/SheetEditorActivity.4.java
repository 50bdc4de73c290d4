package com.privenex.polarisoffice4.sheet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import com.privenex.common.manage.dialog.DialogManager;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.CommonNumerInputActivity;
import com.privenex.polarisoffice4.common.DlgFactory;
import com.privenex.polarisoffice4.common.ExEditText;
import java.util.ArrayList;

public class SheetEditorActivity extends EvBaseEditorActivity
            implements EvListener.SheetEditorListener, View.OnClickListener
            , E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT
            , E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES ,E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL
            , E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT , SheetEnum.SHEET_FUNCTION_LIST, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE
            , E.EEV_SHEET_ADVANCED_CELL_TYPE
        {
    protected LinearLayout mSheetCell;
	private ExEditText mCellInlineEdit;

    private ArrayList<Integer> mLoadedSheetPages;

    private ExEditText mMainFunctionEditText;

	private int mRequestSheetPage;
    private SheetTabBar m_oSheetbar;

    long m_nEditStatus;

    int m_nEditMode;
    private int m_nPopupListType;
    private int m_nErrMsgId;
    int m_nDialogType;

    Handler mEventHandler;
    private DialogInterface.OnClickListener onSheetMergeDlgClickListener;

    /** 캐럿으로 선택한 셀 정보 **/
    EV.SHEET_CELL_INFO m_sCellInfo;
    EV.SHEET_FORMAT_INFO m_sFormatInfo;
    EV.SHEET_INFO m_sSheetInfo;

    /** 숫자 형식시 참조 **/
    private String m_strInputValue;

    /**
     * True only when a cell is selected (nCol1 != -1) and either the selection is one cell, e.g.
     * rows 3..3 and cols 2..2, or it matches the active range exactly. Needs m_sCellInfo to be
     * non-null.
     */
    boolean IsSingleCell()
    {
        boolean b = false;
        if( m_sCellInfo.tSelectedRange.nCol1 != -1 )
        {
            if(m_sCellInfo.tSelectedRange.nRow2 - m_sCellInfo.tSelectedRange.nRow1 == 0 && m_sCellInfo.tSelectedRange.nCol2 - m_sCellInfo.tSelectedRange.nCol1 == 0)
            {
                b = true;
            }
            else if(m_sCellInfo.tActiveRange.nRow1 == m_sCellInfo.tSelectedRange.nRow1		&&
                    m_sCellInfo.tActiveRange.nRow2 == m_sCellInfo.tSelectedRange.nRow2		&&
                    m_sCellInfo.tActiveRange.nCol1 == m_sCellInfo.tSelectedRange.nCol1		&&
                    m_sCellInfo.tActiveRange.nCol2 == m_sCellInfo.tSelectedRange.nCol2)
                b = true;
        }
        return b;
    }

    /** 셀이 선택되어 있는지 체크 **/
    public boolean IsCellSelected()
    {
        return m_sCellInfo == null ? false : m_sCellInfo.tSelectedRange.nCol1 != -1;
    }
    boolean IsEmptyCell()
    {
        return m_sFormatInfo.dwCellType == 0;
    }
    public boolean IsHiddenRow()
    {
        // The -1 check matters because -1 has every bit set, so -1 & 0x40 is nonzero and would
        // otherwise report a hidden row.
        return (( m_sFormatInfo.dwCellType & 0x40 ) != 0 && m_sFormatInfo.dwCellType != -1);
    }
    public boolean IsHiddenCol()
    {
        // Same guard as IsHiddenRow: -1 would pass the 0x80 bit test.
        return (( m_sFormatInfo.dwCellType & 0x80 ) != 0 && m_sFormatInfo.dwCellType != -1);
    }
    public boolean IsWholeRows()
    {
        // A column span of at least 16383 counts as whole rows, e.g. cols 0..16383. Returns false
        // when no cell info is cached yet.
        return m_sCellInfo == null ? false : m_sCellInfo.tSelectedRange.nCol2 - m_sCellInfo.tSelectedRange.nCol1 >= 16383;
    }
    public boolean IsWholeCols()
    {
        // A row span of at least 65535 counts as whole columns, e.g. rows 0..65535.
        return m_sCellInfo == null ? false : m_sCellInfo.tSelectedRange.nRow2 - m_sCellInfo.tSelectedRange.nRow1 >= 65535;
    }
    boolean IsPartRows()
    {
        return m_sCellInfo.tSelectedRange.nRow2 - m_sCellInfo.tSelectedRange.nRow1 == 0;
    }
    boolean IsPartCols()
    {
        return m_sCellInfo.tSelectedRange.nCol2 - m_sCellInfo.tSelectedRange.nCol1 == 0;
    }
    public boolean IsProtectSheet()
    {
        // Re-reads sheet info from the engine on every call, so m_sSheetInfo is refreshed as a
        // side effect.
        m_sSheetInfo = mEvInterface.EV().getSheetInfo();
        mEvInterface.IGetSheetInfo( m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex() );
        return m_sSheetInfo.bProtectSheet != 0;
    }
    boolean IsFreezeSheet()
    {
        // Uses the cached m_sSheetInfo without refreshing it, so the result is only as current as
        // the last refresh.
        return m_sSheetInfo.bFreeze != 0;
    }

	/** EDIT 모드 상태 체크 **/
    public boolean IsSheetEditMode() { return m_nEditMode != 0; }
    /**
     * Edit mode is a bit set: 1, 4, 8 and 0x10 are tested separately. IsSheetEditMode is true for
     * any nonzero value.
     */
    public boolean IsEditInFieldMode() { return (m_nEditMode & 4) != 0; }
    public boolean IsEditInCellMode() { return (m_nEditMode & 8) != 0; }
    public boolean IsSelectionFunctionMode(){ return (m_nEditMode & 0x10) != 0; }
    boolean IsEditViewMode(){ return (m_nEditMode & 1) != 0; }

    public void OnInsertDeleteCell( int insert ){
        // Whole columns are tested first, so a selection that is both whole rows and whole columns
        // inserts columns.
        if( IsWholeCols() ) {
            mEvInterface.ISheetInsertColumns( insert, 1, 0 );
        }
        else if( IsWholeRows() ) {
            mEvInterface.ISheetInsertRows( insert, 1, 0 );
        }
        else{
            int ntype = 0;
            // insert 0 maps to type 19 and insert 1 to type 14. Any other value sends type 0.
            if( insert == 0 )
                ntype = 19;
            else if(insert == 1)
                ntype = 14;

            Intent InsertCellIntent = new Intent(this, SheetInsertCells.class);
            InsertCellIntent.putExtra("type", ntype );
            startActivity(InsertCellIntent);
        }
    }

    public void OnInsertFunction(){
        Intent functionIntent = new Intent( this, SheetInsertFunctionList.class );
        startActivityForResult( functionIntent, 0 );
    }

    public void OnFormatHeight(){
    	// A height of zero or less leaves the input field empty instead of showing "0".
    	if( m_sCellInfo.wRowHeight > 0 )
    		m_strInputValue = String.valueOf( m_sCellInfo.wRowHeight );
    	else
    		m_strInputValue = "";
    	
        Intent InputField = new Intent( this, CommonNumerInputActivity.class );
        InputField.putExtra( "key_filed_type", 5 );
        InputField.putExtra( "key_filed_get_value", m_strInputValue );
        startActivity( InputField );
    }

    public void OnFormatWidth(){
        if( m_sCellInfo.wColWidth > 0 )
            m_strInputValue = String.valueOf( m_sCellInfo.wColWidth );
        else
            m_strInputValue = "";

        Intent InputField = new Intent(this, CommonNumerInputActivity.class);
        InputField.putExtra("key_filed_type", 6 );
        InputField.putExtra("key_filed_get_value", m_strInputValue);
        startActivity( InputField );
    }

    public void sheetSort(){
        Intent sortIntent = new Intent(this, SheetSort.class );
        startActivity( sortIntent );
    }

    public void sheetFilter(){
        // ISheetFilter toggles the filter, so the state is read again after each call. If it is
        // still not running after a start attempt, the range was rejected.
        if(!mEvInterface.ISheetFilterIsRunning()) {
            mEvInterface.ISheetFilter();
            if(!mEvInterface.ISheetFilterIsRunning()){
                DialogManager.instance().show(this, DialogManager.DialogType.FILTER_RANGE_ERROR);
            }
        }
        else {
            mEvInterface.ISheetFilter();
            if(!mEvInterface.ISheetFilterIsRunning()) {
                // The filter is off now, so the auto-filter cell markers are cleared and the view
                // is redrawn.
                getScreenView().OnSheetAutoFilterIndexCellRect(null);
                getScreenView().drawAllContents();
            }
        }
    }

    public void ManageSheet(){
        Intent manageSheetIntent = new Intent(this, SheetManageSheet.class);
        manageSheetIntent.putExtra( "manage_sheet", 100);
        startActivityForResult(manageSheetIntent, 100);
    }

    public void OnEVSheetFuction( int eSheetFormatType, int nParam1, int nParam2 ){
        // An open dialog is closed first so the engine call is not made behind it.
        if( DialogManager.instance().isShowing() ) {
            DialogManager.instance().onDismiss();
        }

        switch ( eSheetFormatType ) {
        case 768:
        case 769:
            mEvInterface.ISheetSetAlignment( nParam1, nParam2 );
            break;
            
        case 770:
            // Only formats 0..8 are applied. The other fields come from m_sFormatInfo, so it must
            // be current before this case runs.
            if( m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 8 )
                mEvInterface.ISheetFormat(m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate,
                		m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction,true);
            break;
            
        case 771:
            // Function indexes outside 0..4 are ignored.
            if( nParam1 >= 0 && nParam1 <= 4 )
                mEvInterface.ISheetFunction( nParam1 );
            break;
            
        case 772:
            mEvInterface.ISheetRecalculate();
            break;
            
        case 773:
            mEvInterface.ISheetEdit( nParam1, null, 0, 0, 0, 0 );
            break;
        
        case 774:
             mEvInterface.ISheetFixFrame();
             break;
        
        case 776:
            mEvInterface.ISheetProtection();            
            break;

        case 778:
            mEvInterface.ISheetInsertRows( nParam1, nParam2, 0 );                    
            break;
            
        case 779:
            mEvInterface.ISheetInsertColumns( nParam1, nParam2, 0 );
            break;
            
        case 780:
        case 781:
            mEvInterface.ISheetShowHideRowCol( nParam1, nParam2, 0 );
            break;
            
        case 782:            
            mEvInterface.ISheetSetRowColSize( 0, nParam1, 0 );
            break;

        case 783:            
            mEvInterface.ISheetSetRowColSize( 1, nParam1, 0 );            
            break;

        case 791:
            // Merges right away when the range is already merged, is empty, or the cell type is
            // 256. Otherwise dialog 35 asks the user first.
            if(IsMergeCells() || IsEmptyCell() || mEvInterface.IGetCellType() == 256) {
                mEvInterface.ISheetMerge();
            }
            else {
                OnShowDialog(35);
            }
            break;

        default:
            break;
        }
    }

    protected void OnShowDialog(int id) {
		// Asking again for the dialog that is already recorded clears m_nDialogType instead of
		// showing it. Id 35 is exempt and is always shown. Id 36 never records itself.
		if(m_nDialogType !=0 && m_nDialogType == id && id != 35 )
			m_nDialogType = 0;
		else {
			switch(id) {
			case 35:
			    m_nDialogType = id;
			    m_nPopupListType = id;
			    DialogManager.instance().show(this, DialogManager.DialogType.SHEET_MERGE, onSheetMergeDlgClickListener);
			    break;
			case 36:
			    DlgFactory.getInstance().createSheetProgressDlg(this);
			    break;
			}
		}
    }

    @Override
    protected void TemplateDocumetMode() {
    	// Runs the base new-document setup, but unlike NewDocumentMode it leaves mbLoadComplete
    	// unchanged.
    	mLoadedSheetPages = null;
    	super.NewDocumentMode();
    }

	@Override
	protected void NewDocumentMode() {
		mbLoadComplete = true;
		mLoadedSheetPages = null;
		super.NewDocumentMode();
	}

	@Override
	public void OnSheetPartialLoad( int page ) {
		// The list is reset to null for new documents and created on the first partial load. A
		// page loaded twice is added twice.
		if( null == mLoadedSheetPages ) {
			mLoadedSheetPages = new ArrayList<Integer>();
		}
		
		mLoadedSheetPages.add(page);
        // Dialog 가 없을 시 에러
        if (mRequestSheetPage == page) {
            // dismissDialog throws when dialog 36 was never shown, so the exception is logged
            // instead of ending the load.
            try {
                dismissDialog(36);
            } catch(Exception e) {
                CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
            }
        }
	}

	private int mNumberType;
	public int getNumberFormat(){
		// Returns 0 while no format info is cached.
		return m_sFormatInfo != null ? m_sFormatInfo.wFormat : 0;
	}

    public void OnSheetNumbers( int which ){
        int ntype;

        // Refreshed first so that cases 0 and 8 re-apply the other format fields as they are now.
        m_sFormatInfo = mEvInterface.IGetFormatInfo();

        switch( which ) {
            case 0:
            // Formats 0 and 8 need no options and are applied directly through case 770. The other
            // kinds open a picker with request code 50.
            case 8:
                m_sFormatInfo.wFormat = which;
                OnEVSheetFuction(770, 0, 0 );
                if(mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().getCellNumber() != null)
                    mMainActionBar.getPanelMain().getCellNumber().setNumberSelection( which );
                break;
            case 1:
            {
            	// mNumberType keeps the chosen kind for when the picker returns. number_type
            	// always equals which. A which outside 0..8 does nothing.
            	mNumberType = which;
                // The decimal-places value is prepared only for kinds 1, 2, 5 and 7.
                m_strInputValue = String.valueOf( m_sFormatInfo.wDecimalPlaces );
                ntype = 1;
                Intent numberIntent = new Intent(this, SheetNumberList.class);
                numberIntent.putExtra( "number_type", ntype);
                startActivityForResult( numberIntent, 50 );
                break;
            }
            case 2:
            {
            	mNumberType = which;
                m_strInputValue = String.valueOf( m_sFormatInfo.wDecimalPlaces );
                ntype = 2;
                Intent curIntent = new Intent(this, SheetNumberListCurrency.class);
                curIntent.putExtra( "number_type", ntype);
                startActivityForResult( curIntent, 50 );
                break;
            }
            case 3:
            {
            	mNumberType = which;
            	ntype = 3;
                // Date, time and fraction (3, 4, 6) share one picker that is told apart by
                // number_type.
                Intent dateIntent = new Intent(this, SheetNumberListDate.class);
                dateIntent.putExtra( "number_type", ntype);
                startActivityForResult( dateIntent, 50 );
                break;
            }
            case 4:
            {
            	mNumberType = which;
            	ntype = 4;
                Intent timeIntent = new Intent(this, SheetNumberListDate.class);
                timeIntent.putExtra( "number_type", ntype);
                startActivityForResult( timeIntent, 50 );
                break;
            }
            case 5:
            {
            	mNumberType = which;
                m_strInputValue = String.valueOf( m_sFormatInfo.wDecimalPlaces );
                ntype = 5;
                Intent perIntent = new Intent(this, SheetNumberList.class);
                perIntent.putExtra( "number_type", ntype);
                startActivityForResult( perIntent, 50 );
                break;
            }
            case 6:
            {
            	mNumberType = which;
            	ntype = 6;
                Intent fraIntent = new Intent(this, SheetNumberListDate.class);
                fraIntent.putExtra( "number_type", ntype);
                startActivityForResult( fraIntent, 50 );
                break;
            }
            case 7:
            {
            	mNumberType = which;
                m_strInputValue = String.valueOf( m_sFormatInfo.wDecimalPlaces );
                ntype = 7;
                Intent sciIntent = new Intent(this, SheetNumberList.class);
                sciIntent.putExtra( "number_type", ntype);
                startActivityForResult( sciIntent, 50  );
                break;
            }
        }
    }

    @Override
	public void onClick(View v) {

	}
    
	@Override
	public void OnSheetFunction(int which, int nFormulaCompleteId, int nParenthesisIdx) {
        // For 16, the error is shown and editing is left only when both ids are positive.
        if( which == 16 ) {
            if( nFormulaCompleteId > 0 && nParenthesisIdx > 0 ) {
                m_nErrMsgId = R.string.dm_msg_invalid_formula;
                mEventHandler.sendEmptyMessage( m_nErrMsgId );
                onBackPressed();
            }
        } else if( !mMainFunctionEditText.isFocused() && !mCellInlineEdit.isFocused() ) {
            mSheetCell.setVisibility( View.GONE );
            setEditMode( 1 );
        } else {
            setEditMode( 4 );
        }
	}

	@Override
	@Deprecated
	public void OnSheetEdit(int nActionID, int which) {
	}

    @Override
	public void OnSheetProtection(int which) {
        switch( which ) {
        // -5 shows the lock message, 0 is silent, and every other code shows a toast.
        case -5:
            m_nErrMsgId = R.string.dm_sheet_lock_protect;
            mEventHandler.sendEmptyMessage( m_nErrMsgId );
            break;
        case 0:
            break;
        default:
            ShowToast();
            break;
            
        }
	}
    @Override
    public void OnSheetMemoNavigate( int which ){
        if( which == 1 )
            ShowMemo();
    }    
    
    @Override
    public void OnSheetSort( int which ){
    }
    
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap) {
		// Each group of call ids refreshes only the cached state it needs. super.OnDrawBitmap
		// always runs last, after the caches are updated.
		switch( nCallId )
		{
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 45:
		case 256:
		case 261:
		case 263:
		case 264:
		case 773: {
	        setEditMode( 1 );
		    m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sCellInfo = mEvInterface.IGetCellInfo();
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            m_sSheetInfo = mEvInterface.EV().getSheetInfo();
            mEvInterface.IGetSheetInfo( m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex() );
            // The input method is released only when the sheet is not protected. IsProtectSheet
            // re-reads the sheet info each time.
            if( !IsProtectSheet() ) {
                onChangeImm( false );
            }
            // 시트 보호가 되어 있을 경우 FindAndReplace 를 재 호출 한다.
            if( nCallId == 11 && IsProtectSheet() && isFindReplaceMode() ) {
                ReplaceBarClose();
                FindBarShow( true );
            }
            mEventHandler.sendEmptyMessage( 256 );
            m_oSheetbar.constructSheetbar();
            // End-of-insert takes precedence over a moved sheet. Both flags are cleared so each
            // message is sent once.
            if(m_oSheetbar.getbEndOfInsertSheet()) {
            	m_oSheetbar.setbEndOfInsertSheet(false);
            	m_oSheetbar.setIsMovedSheet(false);
            	m_oSheetbar.getHandler().sendEmptyMessage(-530);
            } else if(m_oSheetbar.isMovedSheet()) {
            	m_oSheetbar.setIsMovedSheet(false);
            	m_oSheetbar.getHandler().sendEmptyMessage(-532);
            }
		}
        break;

		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 44:
            {
            m_sCellInfo = mEvInterface.IGetCellInfo();
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            m_sSheetInfo = mEvInterface.EV().getSheetInfo();
            mEvInterface.IGetSheetInfo( m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex() );
            // The inline editor is moved only after the cell info is refreshed, since its position
            // depends on it.
            moveCellInlineEdit();
            }
            break;

		case 33:
		case 262:
		{
		m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
        m_sCellInfo = mEvInterface.IGetCellInfo();
        m_sFormatInfo = mEvInterface.IGetFormatInfo();
		setEditMode( 1 );
		}
        break;

        case 265:
        case 266:
        case 267:
        case 268:
        case 269:
        case 270:
        case 271:
        case 285:
            m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            break;

        case 272:
        case 273:
        case 274:
        case 276:
        case 277:
        case 278:
        case 279:
        case 280:
        case 281:
        case 282:
        case 283:
        case 286:
        case 287:
        case 288:
        case 289:
        case 304:
        case 305:
        case 768:
        case 769:
        case 772:
        case 777:
        case 778:
        case 779:
        case 780:
        case 781:
        case 785:
        case 787:
            {
            m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sCellInfo = mEvInterface.IGetCellInfo();
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            }
            break;

        case 275:
        case 299:
        case 512:
        case 770:
        case 784:
        case 786:
        case 790:
        case 791:
            {
            m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sCellInfo = mEvInterface.IGetCellInfo();
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            mEventHandler.sendEmptyMessage( 256 );
            }
            break;

        case 284:
        {
            m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sCellInfo = mEvInterface.IGetCellInfo();
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            mEventHandler.sendEmptyMessage( 256 );
            // The tab bar is rebuilt only while a tab is being edited.
            if( m_oSheetbar.IsSheetTabEditMode() ) {
                m_oSheetbar.constructSheetbar();
            }
        }
        break;

	    case 771:
	        if( IsSelectionFunctionMode() )
	            mMainFunctionEditText.requestFocus();
	        break;

        case 774:
        case 775:
        case 776:
            m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sSheetInfo = mEvInterface.EV().getSheetInfo();
            mEvInterface.IGetSheetInfo( m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex() );
            // Only 776 re-checks protection, returns focus to the view and rebuilds the tab bar.
            // 774 and 775 only refresh the sheet info.
            if( nCallId == 776 ) {
                if( !IsProtectSheet() ) {
                    onChangeImm( false );
                    mView.requestFocus();
                }
                m_oSheetbar.constructSheetbar();
            }
            break;

        case 782:
        case 783:
            m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sCellInfo = mEvInterface.IGetCellInfo();
            break;

        case 789:
            m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sCellInfo = mEvInterface.IGetCellInfo();
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            break;

		default:
			break;
		}

		super.OnDrawBitmap( nCallId, bShowAutomap );
	}

}
