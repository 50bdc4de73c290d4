package com.privenex.polarisoffice4.sheet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ExEditText;
import java.util.Date;

public class SheetEditorActivity extends EvBaseEditorActivity implements
        EvListener.SheetEditorListener,
        View.OnClickListener,
        E.EV_SHEET_EDIT,
        E.EV_SHEET_SHPW_ROWCOL,
        E.EV_SHEET_EDITOR_STATUS,
        E.EV_STATUS,
        E.EV_SHEET_CELL_TYPE,
        E.EV_SHEET_FORMAT,
        E.EV_SHEET_CHART_TYPE,
        E.EV_SHEET_CHART_SERIES,
        E.EV_SHEET_CHART_LEGEND,
        E.EV_SHEET_FUNCTION,
        E.EV_SHEET_CLEAR,
        E.EV_SHEET_INSERT_CELL,
        E.EV_SHEERT_CHART_DIMENSIONS,
        E.EV_SHEET_COMMENT_EDIT,
        SheetEnum.SHEET_FUNCTION_LIST,
        E.EV_SCROLL_COMMAND_TYPE,
        E.EV_SCROLL_FACTOR_TYPE,
        E.EV_KEY_TYPE,
        E.EEV_SHEET_ADVANCED_CELL_TYPE
{
    private ExEditText mCellInlineEdit = null;
    // f(x) 기능
    private ExEditText mMainFunctionEditText = null;
    private ImageButton mFunctionButton;

    protected LinearLayout mSheetCell;

    private Button mFunctionSaveButton;
    private Button mFunctionSaveOkButton;

    EV.SHEET_FORMAT_INFO m_sFormatInfo;
    EV.SHEET_INFO m_sSheetInfo;

    PopupWindow functionOperationPopup;
    protected boolean m_bSheetFormatMerge;
    protected String m_strSheetFormatMerge;
    private SheetTabBar m_oSheetbar;
    Handler mEventHandler;
    boolean mbIsinitionalize;


    //-------------------------------------------------------------------------------
    // SheetEditorListener
    //-------------------------------------------------------------------------------
    @Override
    public void OnSheetFocus()
    {
        int nHAlign = m_sFormatInfo.wHorizontalAlignment;
        int nVAlign = m_sFormatInfo.wVerticalAlignment;
        // Horizontal alignment: 0 general, 265 left, 266 center, 267 right.
        // Vertical alignment: 269 top, 270 center, 271 bottom.
        switch( nHAlign )
        {
        // Horizontal values other than these four leave the gravity as it was. 265 and 266 also
        // keep it when the vertical value is not 269 to 271.
        case 0 :
            mCellInlineEdit.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
        break;

        case 265 :
            if( nVAlign == 269 )
                mCellInlineEdit.setGravity( Gravity.LEFT | Gravity.TOP );
            else if( nVAlign == 270 )
                mCellInlineEdit.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
            else if( nVAlign == 271 )
                mCellInlineEdit.setGravity( Gravity.LEFT | Gravity.BOTTOM );
        break;

        case 266 :
            if( nVAlign == 269 )
                mCellInlineEdit.setGravity( Gravity.CENTER | Gravity.TOP );
            else if( nVAlign == 270 )
                mCellInlineEdit.setGravity( Gravity.CENTER );
            else if( nVAlign == 271 )
                mCellInlineEdit.setGravity( Gravity.CENTER | Gravity.BOTTOM );
        break;

        case 267 :
            // Right-aligned cells are finally edited left-aligned
            if( nVAlign == 269 )
            {
                mCellInlineEdit.setGravity( Gravity.RIGHT | Gravity.TOP );
                mCellInlineEdit.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
            }
            else if( nVAlign == 270 )
            {
                mCellInlineEdit.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
                mCellInlineEdit.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
            }
            else
            {
                // For any vertical value other than 269 or 270, including unknown ones, the edit
                // ends up left and vertically centred.
                if( nVAlign == 271 )
                    mCellInlineEdit.setGravity( Gravity.RIGHT | Gravity.BOTTOM );
                mCellInlineEdit.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
            }
        break;
        }
        makeCellEdit( false );

        if( IsEditInCellMode() )
        {
            onChangeImm( true );

            makeCellEdit( true );

            // The formula bar takes focus only on the first focus event in cell mode. Later events
            // leave focus where it is.
            if( !mbIsinitionalize )
            {
                mMainFunctionEditText.requestFocus();
                mbIsinitionalize = true;
            }
        }
        else
        {
            if( IsSelectionFunctionMode() )
                setEditMode( 4 );

            mMainFunctionEditText.setSingleLine( false );
            mMainFunctionEditText.setLines( 1 );

            // With two-line editing, landscape allows one visible line and portrait up to four.
            if(CMModelDefine.B.USE_TWO_LINE_EDIT()){
                if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                {
                    mMainFunctionEditText.setMaxLines(1);
                }
                else
                {
                    mMainFunctionEditText.setMaxLines(4);
                }
            }

            onChangeImm( true );

            moveCellInlineEdit();

            if( mCellInlineEdit.isFocused() )
                onSetEditSelection( mCellInlineEdit );
        }
    }


    boolean mbFormulaInputByInternalProcess;

    @Override
    public void OnSheetInputField( int editorResult, int inputFieldResult )
    {
        // Only editorResult 1 is acted on. Other results are ignored.
        if( editorResult == 1 )
        {
            try
            {
                // Failure here is logged so the mode change below still happens.
                mMainFunctionEditText.setSelection( 0, 0 );
            }
            catch( Exception e )
            {
                CMLog.e( "SheetEditorActivity", "Error occured : " + e.getMessage() );
            }

            if( inputFieldResult == 1 )
            {
                mSheetCell.setVisibility( View.GONE );
                setEditMode( 1 );

            }
            else
            {
                // Result 6 is handled the same way as 1. Any other result keeps input going and
                // recalculates the sheet.
                if( inputFieldResult == 6 )
                {
                    mSheetCell.setVisibility( View.GONE );
                    setEditMode( 1 );
                }
                else
                {
                    if( IsSelectionFunctionMode() )
                    {
                        onChangeImm( false );
                    }
                    else
                    {
                        setEditMode( 4 );
                    }

                    mEvInterface.ISheetRecalculate();
                }
            }
        }
    }

    @Override
    public void OnSheetChart( int editorStatus )
    {
        if( editorStatus == -1 )
        {
            Toast toastMsg = Toast.makeText( this, getResources().getString( R.string.toastpopup_fail_insert_chart_surface ), Toast.LENGTH_SHORT );
            toastMsg.setGravity( Gravity.CENTER, 0, 0 );
            toastMsg.show();
            // The flag records only the most recent chart result, and -1 means failure.
            mbIsChartInserted = false;
        }
        else
        {
            mbIsChartInserted = true;
        }
    }

    @Override
    public void OnSetNameBoxText( String text )
    {
    }

    private String strSystemTime;
    private String strSystemDate;

    @SuppressWarnings( "deprecation" )
    @Override
    public String OnGetSystemTime( int nHour, int nMinute, double nSecond )
    {
        Date date = new Date();
        date.setHours( nHour );
        date.setMinutes( nMinute );
        // The fractional part of the seconds is dropped, e.g. 12.9 becomes 12. The date part stays
        // today's.
        date.setSeconds( (int)nSecond );

        strSystemTime = DateFormat.getTimeFormat( this ).format( date ).toString();

        return (strSystemTime != null) ? strSystemTime : null;
    }

    @SuppressWarnings( "deprecation" )
    @Override
    public String OnGetSystemDate( int nYear, int nMonth, int nDay )
    {
        Date date = new Date();
        // Date counts years from 1900 and months from 0, so nMonth 1 (January) becomes 0.
        date.setYear( nYear - 1900 );
        date.setMonth( nMonth - 1 );
        date.setDate( nDay );

        strSystemDate = DateFormat.getLongDateFormat( this ).format( date ).toString();

        return (strSystemDate != null) ? strSystemDate : null;
    }

    private String mCellText;

    @Override
    public String OnGetFormulaFieldText()
    {
        // The inline cell edit takes priority when it has focus. Otherwise the formula bar is
        // read.
        if( mCellInlineEdit.isFocused() )
            mCellText = mCellInlineEdit.getText().toString();
        else
            mCellText = mMainFunctionEditText.getText().toString();

        return (mCellText != null) ? mCellText : null;
    }

    private boolean m_bFunctionProcessing;
    private boolean m_bFilterPopup;
    private boolean m_bUseFunctionMode;

    @Override
    public void OnSetFormulaFieldText( String text )
    {
        if( mMainFunctionEditText != null )
        {

            // The flag is set before both fields are rewritten and is left set.
            mbFormulaInputByInternalProcess = true;
            mCellText = text;
            if( mCellText == null )
            {
                mMainFunctionEditText.setText( "" );
                mCellInlineEdit.setText( "" );
            }
            else
            {
                // This check runs only once per function-mode session. The flag is set here and is
                // not cleared in this method.
                if( m_bUseFunctionMode == false )
                {
                    m_bUseFunctionMode = true;

                    String strCheck = mMainFunctionEditText.getText().toString();
                    char check;

                    // Only when both texts are non-empty. The last character already typed is
                    // tested, and if it is not a valid value the engine's text is discarded and
                    // editing ends.
                    if( mCellText.length() > 0 && strCheck.length() > 0 )
                    {
                        int nPos = strCheck.length() - 1;
                        check = strCheck.charAt( nPos );
                        boolean isValue = CheckValidValue( check );

                        if( isValue == false )
                        {
                            // Keep the current text and leave function input mode
                            mCellText = strCheck;

                            if( functionOperationPopup.isShowing() )
                                functionOperationPopup.dismiss();

                            m_bFunctionProcessing = false;
                            mFunctionSaveOkButton.setVisibility( View.GONE );
                            mFunctionSaveButton.setVisibility( View.VISIBLE );

                            mEventHandler.sendEmptyMessage( 256 );

                            mSheetCell.setVisibility( View.GONE );

                            // The engine calls end input and refocus the sheet before the edit
                            // mode switches and the view takes focus.
                            mEvInterface.ICharInput();
                            mEvInterface.ISheetInputField( 0 );
                            mEvInterface.ISheetFocus();
                            setEditMode( 1 );
                            mView.requestFocus();
                            return;
                        }
                    }
                }
                // Both fields get the same text so the inline cell edit and the formula bar stay
                // in sync.
                mMainFunctionEditText.setText( mCellText );
                mCellInlineEdit.setText( mCellText );
            }
        }
    }

    private int mStartSelPosition = 0;
    private int mEndSelPosition = 0;

    @Override
    public int[] OnGetFormulaFieldSelection()
    {
        // Returns the last cached selection, not the widget's current one.
        int[] cellPostion = { mStartSelPosition, mEndSelPosition };

        return cellPostion;
    }

    @Override
    public void OnSetFormulaFieldSelection( int nStartPos, int nEndPos )
    {
        // Negative positions are clamped to 0, e.g. (-1, -5) becomes (0, 0). The order of start
        // and end is not checked.
        nEndPos = nEndPos < 0 ? 0 : nEndPos;

        // A negative start position is treated as the beginning of the text
        if( nStartPos < 0 )
        {
            nStartPos = 0;
        }

        mStartSelPosition = nStartPos;
        mEndSelPosition = nEndPos;

        try
        {
            // The formula bar wins when it is focused or a function range is being selected. If
            // neither field is focused, only the cached values change.
            if( mMainFunctionEditText.isFocused() || IsSelectionFunctionMode() )
                mMainFunctionEditText.setSelection( mStartSelPosition, mEndSelPosition );
            else if( mCellInlineEdit.isFocused() )
                mCellInlineEdit.setSelection( mStartSelPosition, mEndSelPosition );
        }
        catch( IllegalAccessError e )
        {
            // On a bad range the cache falls back to (0, 0) so a later get returns a position
            // inside the text.
            mStartSelPosition = mEndSelPosition = 0;
        }
        catch( IndexOutOfBoundsException e )
        {
            mStartSelPosition = mEndSelPosition = 0;
        }
    }

    @Override
    public int[] OnGetSheetScrollIInfo()
    {
        // No scroll info is supplied, and the setter below ignores its values.
        return null;
    }

    @Override
    public void OnSetSheetScrollIInfo( int nValue, int nMin, int nMax, int nSize, int bHorizontal )
    {

    }

    boolean[] m_baCheckedItem;
    boolean[] m_baFixedItem;
    String[] m_sfilter_list_item;
    int m_nTotalCount;
    int m_nFocusedIndex;

    @Override
    public void OnSheetAutoFilterStatusChanged( int nAutoFilterResult )
    {
        // Once the filter is no longer running, clear the filter cell rect and redraw
        if( nAutoFilterResult == 0 && false == mEvInterface.ISheetFilterIsRunning() )
        {
            getScreenView().OnSheetAutoFilterIndexCellRect( null );
            getScreenView().drawAllContents();
        }
    }

    @Override
    public void OnSheetAutoFilterMenu( int nFocusedIndex,
            String[] filterObjArr,
            boolean[] bFixedItemArr,
            boolean[] bCheckedItemArr,
            int nCount )
    {
        // The count is taken as given and is not compared with the array length.
        m_nTotalCount = nCount;
        m_sfilter_list_item = filterObjArr;

        if( m_sfilter_list_item != null )
        {
            for( int i = 0; i < m_sfilter_list_item.length; i++ )
            {
                // "All" is localized only at index 0. Empty entries get a placeholder label. The
                // caller's array is changed in place.
                if( m_sfilter_list_item[i].equals( "All" ) && i == 0 )
                    m_sfilter_list_item[i] = getText( R.string.dm_print_all ).toString();
                else if( m_sfilter_list_item[i].equals( "" ) )
                    m_sfilter_list_item[i] = getText( R.string.dm_empty_autofilter_field ).toString();
            }
        }

        m_nFocusedIndex = nFocusedIndex;
        m_baFixedItem = bFixedItemArr;
        m_baCheckedItem = bCheckedItemArr;

        // The flag is set before the popup is built.
        m_bFilterPopup = true;
        makeAutoFilterPopup();
    }

    @Override
    public void OnSheetAutoFilterIndexCellRect( int[] a_aRect )
    {
        // The rectangle is forwarded only while the filter is running.
        if( mEvInterface.ISheetFilterIsRunning() )
            getScreenView().OnSheetAutoFilterIndexCellRect( a_aRect );
    }

    @Override
    public void OnSheetOutOfMemory()
    {
        // Out of memory shows a toast after switching the action bar style.
        getMainActionBar().setPassWordStyle();
        String message = getResources().getString( R.string.dm_cannot_modified_over_memory_sheet );
        Toast.makeText( getApplicationContext(), message, Toast.LENGTH_SHORT ).show();
    }

    @Override
    public void OnSheetDynamicLoading_Start( int a_nSheetIndex )
    {
        // Dialog 9 stays up from the start of loading until painting starts.
        showDialog( 9 );
    }

    @Override
    public void OnSheetDynamicLoading_Complete( int a_nSheetIndex )
    {

    }

    @Override
    public void OnSheetDynamicLoading_PaintStart( int a_nSheetIndex )
    {
        // Painting start, not completion, closes the dialog and rebuilds the tab bar.
        removeDialog( 9 );

        m_oSheetbar.constructSheetbar();

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        switch( requestCode )
        {
        case 0 :

            if( resultCode == Activity.RESULT_OK )
            {
                // data is read only for RESULT_OK.
                Bundle b = data.getBundleExtra( Intent.EXTRA_INTENT );

                if( b != null )
                {
                    String strTitle = b.getString( "functionTitle" );
                    // For example, title "SUM" gives "=SUM(" and a caret at 5, just after the
                    // parenthesis.
                    String strFunction = "=" + strTitle + "(";

                    int idx = strFunction.length();

                    mMainFunctionEditText.requestFocus();
                    mEvInterface.ISheetFocus();

                    // The cache is set before setText so the selection callbacks see the caret
                    // position.
                    mEndSelPosition = mStartSelPosition = idx;

                    setEditMode( 16 );

                    mMainFunctionEditText.setText( strFunction );

                    try
                    {
                        mMainFunctionEditText.setSelection( mStartSelPosition, mEndSelPosition );
                    }
                    catch( Exception e )
                    {
                        CMLog.e( "SheetEditorActivity", "Error occured : " +  e.getMessage() );
                    }

                    mCellText = strFunction;

                }
            }

            break;

        case 50 :
            // Format info is re-read so the number panel shows the format chosen in the called
            // screen.
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            if( mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().getCellNumber() != null )
                mMainActionBar.getPanelMain().getCellNumber().setNumberSelection( m_sFormatInfo.wFormat );
            break;

        case 100 :
            // Protection state is refreshed before the tab bar is rebuilt for the moved sheet.
            afterMoveSheet();
            m_oSheetbar.constructSheetbar();
            break;
        }
    }

    public void afterMoveSheet()
    {
        if( IsProtectSheet() )
        {
            getMainActionBar().sheetProtect();
        }
        else
        {
            getMainActionBar().sheetUnProtect();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Each branch consumes the back press in priority order: panel, inline popup, memo,
        // replace bar, editing, function popup, tab rename. Only after all of these does the
        // activity handle it itself.
        if( getMainActionBar() != null && getMainActionBar().hidePanel() )
        {
        }
        else if( getMainActionBar().dismissInlinePopupMenu() )
        {
        }
        else if( isShowMemo() )
        {
            HideMemo();
        }
        else if( ReplaceBarClose() )
        {
            getMainActionBar().show();
            functionMenuShow( true );
        }
        else if( IsEditInFieldMode() || IsEditInCellMode() || m_bFunctionProcessing == true )
        {
            // Leave cell or formula editing
            setEditMode( 1 );
            mView.requestFocus();
            // The formula text is cached before the engine is told input ended.
            mCellText = mMainFunctionEditText.getText().toString();
            mEvInterface.ISheetInputField( 1 );
            mSheetCell.setVisibility( View.GONE );
            if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE )
                m_oSheetbar.show( true );

            m_bFunctionProcessing = false;
            mFunctionSaveOkButton.setVisibility( View.GONE );
            mFunctionSaveButton.setVisibility( View.VISIBLE );
            mEventHandler.sendEmptyMessage( 256 );

            if( functionOperationPopup.isShowing() )
                functionOperationPopup.dismiss();
        }
        else
        {
            if( functionOperationPopup.isShowing() )
            {
                functionOperationPopup.dismiss();
            }
            else
            {
                // Menus are re-enabled only when the sheet is unprotected, the document type is
                // not 38 and the object type is not 5.
                if( !IsProtectSheet() && getDocExtensionType() != 38 && getScreenView().GetObjCtrlType() != 5 )
                    allMenuEnableforNormalMode();

                // In tab edit mode back ends the rename instead of leaving the activity.
                if( m_oSheetbar.IsSheetTabEditMode() )
                {
                    if( m_oSheetbar.restoreSheetName() == false )
                    {
                        // Restoring the sheet name failed, so rebuild the sheet tab bar
                        m_oSheetbar.constructSheetbar();
                    }
                }
                else
                    super.onBackPressed();
            }
        }
    }

    /**
     * Ends any cell, field or function editing and hides the zoom popup. Input method is switched
     * off first.
     */
    public void DisableCurrentSheetStatus()
    {
        onChangeImm( false );
        MainActionBar actionBar = getMainActionBar();
        if( actionBar.mPopupZoom.isShown() )
            actionBar.mPopupZoom.hide();

        if( IsEditInFieldMode() || IsEditInCellMode() || IsSelectionFunctionMode() )
        {
            setEditMode( 1 );
            mView.requestFocus();
            // 6 is handled by OnSheetInputField the same way as 1.
            mEvInterface.ISheetInputField( 6 );
            mSheetCell.setVisibility( View.GONE );
        }
    }

    /**
     * A merged selection always allows splitting. Otherwise merging needs a multi-cell selection.
     * The menu text and flag are updated as a side effect.
     */
    public boolean IsCanMergeCell()
    {
        boolean isSingleCell = IsSingleCell();
        boolean isCellSelected = IsCellSelected();

        if( IsMergeCells() )
        {
            m_bSheetFormatMerge = true;
            m_strSheetFormatMerge = getString( R.string.dm_split_cells );
        }
        else
        {
            m_strSheetFormatMerge = getString( R.string.dm_merge_cells );
            if( !isSingleCell && isCellSelected )
                m_bSheetFormatMerge = true;
            else
                m_bSheetFormatMerge = false;
        }

        return m_bSheetFormatMerge;
    }

    public boolean IsCanFreeze()
    {
        // Any positive bFreeze counts as frozen.
        return m_sSheetInfo.bFreeze > 0 ? true :false;
    }

    public boolean IsA1Selected()
    {
        EV.SHEET_CELL_INFO m_sCellInfo = mEvInterface.IGetCellInfo();
        // Rows and columns are zero-based, so (0, 0) is A1. Only the first corner of the active
        // range is checked.
        return (m_sCellInfo.tActiveRange.nRow1 == 0 && m_sCellInfo.tActiveRange.nCol1 == 0 );
    }

    public boolean IsCanSort()
    {
        // Sorting needs a non-empty, selected, multi-cell range.
        return !IsEmptyCell() && IsCellSelected() && !IsSingleCell();
    }

    /**
     * Each control is changed only when its state differs.
     */
    private void allMenuDisableforFunctionMode()
    {
        if( getMainActionBar().getActionBarInsert().isEnabled() )
            getMainActionBar().getActionBarInsert().setEnabled( false );
        if( getMainActionBar().getActionBarProperty().isEnabled() )
            getMainActionBar().getActionBarProperty().setEnabled( false );
        if( getMainActionBar().getActionBarMenu().isEnabled() )
            getMainActionBar().getActionBarMenu().setEnabled( false );
        if( mFunctionButton.isEnabled() )
            mFunctionButton.setEnabled( false );
    }

    private void allMenuEnableforNormalMode()
    {
        if( !getMainActionBar().getActionBarInsert().isEnabled() )
            getMainActionBar().getActionBarInsert().setEnabled( true );
        if( !getMainActionBar().getActionBarProperty().isEnabled() )
            getMainActionBar().getActionBarProperty().setEnabled( true );
        if( !getMainActionBar().getActionBarMenu().isEnabled() )
            getMainActionBar().getActionBarMenu().setEnabled( true );
        if( !mFunctionButton.isEnabled() )
        {
            // The function button is enabled only for a single cell.
            boolean bUseFunction = IsSingleCell();
            mFunctionButton.setEnabled( bUseFunction );
        }
    }

    public void menuDisable()
    {
        mFunctionButton.setEnabled( false );
        mFunctionSaveButton.setEnabled( false );
        mFunctionSaveOkButton.setEnabled( false );
        mMainFunctionEditText.setEnabled( false );

        getMainActionBar().getActionBarInsert().setEnabled( false );
        // For object type 8 the property menu follows protection. Type 0 leaves it unchanged, and
        // any other type disables it.
        int objCtrlType = getScreenView().GetObjCtrlType();
        if( objCtrlType == 8 )
        {
            if( IsProtectSheet() )
                getMainActionBar().getActionBarProperty().setEnabled( false );
            else
                getMainActionBar().getActionBarProperty().setEnabled( true );
        }
        else if( objCtrlType != 0 )
            getMainActionBar().getActionBarProperty().setEnabled( false );
    }

    /**
     * Everything is enabled regardless of protection, except the function button, which needs a
     * single cell.
     */
    public void menuEnable()
    {
        boolean bUseFunction = IsSingleCell();
        mFunctionButton.setEnabled( bUseFunction );
        mFunctionSaveButton.setEnabled( true );
        mFunctionSaveOkButton.setEnabled( true );
        mMainFunctionEditText.setEnabled( true );

        getMainActionBar().getActionBarInsert().setEnabled( true );
        getMainActionBar().getActionBarProperty().setEnabled( true );
        getMainActionBar().getActionBarMenu().setEnabled( true );
    }

}
