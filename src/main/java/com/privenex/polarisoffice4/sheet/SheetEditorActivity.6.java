package com.privenex.polarisoffice4.sheet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ExEditText;
import com.privenex.polarisoffice4.panel.kit.CommonImageButton;
import java.util.ArrayList;

public class SheetEditorActivity extends EvBaseEditorActivity
                    implements EvListener.SheetEditorListener, View.OnClickListener
                              , E.EV_SHEET_EDIT
                              , E.EV_SHEET_SHPW_ROWCOL
                              , E.EV_SHEET_EDITOR_STATUS
                              , E.EV_STATUS
                              , E.EV_SHEET_CELL_TYPE
                              , E.EV_SHEET_FORMAT
                              , E.EV_SHEET_CHART_TYPE
                              , E.EV_SHEET_CHART_SERIES
                              , E.EV_SHEET_CHART_LEGEND
                              , E.EV_SHEET_FUNCTION
                              , E.EV_SHEET_CLEAR
                              , E.EV_SHEET_INSERT_CELL
                              , E.EV_SHEERT_CHART_DIMENSIONS
                              , E.EV_SHEET_COMMENT_EDIT
                              , SheetEnum.SHEET_FUNCTION_LIST
                              , E.EV_SCROLL_COMMAND_TYPE
                              , E.EV_SCROLL_FACTOR_TYPE
                              , E.EV_KEY_TYPE
                              , E.EEV_SHEET_ADVANCED_CELL_TYPE
{

    private SheetBtKeyController mBtKeyContoller;
    // Sheet Editor UIs
    protected LinearLayout     mSheetFunctionMenu;

    protected LinearLayout     mSheetCell;
    protected LinearLayout     mSheetSubCell;
    private ExEditText         mMainFunctionEditText;
    private ExEditText         mCellInlineEdit;
    boolean[] m_baCheckedItem;
    EV.SHEET_CELL_INFO m_sCellInfo;
    EV.SHEET_FORMAT_INFO m_sFormatInfo;

    // variables
    private int                m_nErrMsgId;
    private int                mStartSelPosition = 0;
    private int                mEndSelPosition = 0;
    private String             mCellText;
    private Toast              mToast;
    int m_nEditMode;
    PopupWindow functionOperationPopup;
    PopupWindow mAutoFilterPopup;
    private boolean            m_bFunctionProcessing     = false;
    private boolean            m_bFilterPopup            = false;
    private ArrayList<Integer> mLoadedSheetPages;
    private SheetTabBar m_oSheetbar;

    private ArrayList<String> arraylist_filter;
    private CommonImageButton mSortByBtn;
    String[] m_sfilter_list_item;
    int m_nTotalCount;
    int FILTER_ASC;
    int FILTER_DES;
    private int mRequestSheetPage;

    Handler mAutoFilterHandler;

    Handler mEventHandler;

    PopupWindow.OnDismissListener mDismissListener;

    @Override
    public int ActivityMsgProc( int nCmd, int nMinor, int nParam, int u1, int u2, Object param ) {
        int nResult = 1;

        // While the search bar is shown, no command is handled and 1 is returned.
        if ( !isShowSearchBar() )
        {

            switch(nCmd)
            {
                case 1:
                    // A back press that closes the replace bar is consumed with result 0, and
                    // nothing else happens.
                    if (ReplaceBarClose())
                    {
                        // Replace Bar를 닫는 back 처리시 아무것도 하지 않는다.
                        nResult = 0;
                    }
                    else
                    if ( IsProtectSheet() || getMainActionBar().mPassWordActivity ) {
                        // The error message is chosen in order: protected sheet, then encrypted
                        // document, then the memory limit. The string id is sent as the message
                        // code.
                        if ( IsProtectSheet() ) {
                            m_nErrMsgId = R.string.dm_cannot_modified_protect_sheet;
                        } else if ( bEncryptDoc ) {
                            m_nErrMsgId = R.string.dm_cannot_modified_encrypt_sheet;
                        } else {
                            m_nErrMsgId = R.string.dm_cannot_modified_over_memory_sheet;
                        }
                        mEventHandler.sendEmptyMessage( m_nErrMsgId );
                    }
                    else if ( !IsSelectionFunctionMode() && (functionOperationPopup != null && !functionOperationPopup.isShowing()) ) {
                        makeCellEdit(true);
                        if ( getOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
                            m_oSheetbar.show( false );
                            moveCellInlineEdit();
                        }
                    }
                    break;

                case 3:
                    if ( IsSelectionFunctionMode() ) {
                        onChangeImm( false );
                        mMainFunctionEditText.clearFocus();
                        mView.requestFocus();
                    } else {
                        setEditMode( 1 );
                        onChangeImm( false );
                        // The inline text is saved before focus moves away, so makeCellEdit can
                        // restore it later.
                        if ( mCellInlineEdit.isFocused() )
                            mCellText = mCellInlineEdit.getText().toString();
                        mMainFunctionEditText.clearFocus();
                        mView.requestFocus();
                    }
                    mSheetCell.setVisibility( View.GONE );
                    if ( getOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
                        m_oSheetbar.show( true );
                    }
                    super.ActivityMsgProc( nCmd, nMinor, nParam, u1, u2, param );
                    break;
                case 4:   // Edit 박스 터치후 발생되는 이벤트.
                    // Touching the edit box only changes mode when bit 1 of the edit mode is set
                    // or the selection function mode is on.
                    if ( (m_nEditMode & 1) != 0 || IsSelectionFunctionMode() ) {
                        if ( IsSelectionFunctionMode() )
                            setEditMode( 16 );
                        else
                            setEditMode( 2 );
                        mEvInterface.IHIDAction( 4, nMinor, nParam, 0 );
                    }
                    break;
                case 15:
                    ShowMemo();
                    break;
                case 18:
                    OnInsertDeleteCell(0);
                    break;
                case 19:
                    OnFormatHeight();
                    break;
                case 20:
                    OnFormatWidth();
                    break;
                case 21:
                    mEvInterface.ISheetSetRowColSize(1, 0, 1);
                    break;
                case 22:
                    mEvInterface.ISheetSetRowColSize(0, 0, 1);
                    break;
                case 23:
                    OnEVSheetFuction(781, 1, 0);
                    break;
                case 24:
                    OnEVSheetFuction(780, 0, 0);
                    break;
                case 25:
                    OnEVSheetFuction(791, 0, 0);
                    break;
                case 29:
                    OnEVSheetFuction(791, 0, 0);
                    break;
                case 30:
                {
                    Intent clearCellIntent = new Intent( this, SheetInsertCells.class );
                    clearCellIntent.putExtra( "type", 18 );
                    startActivity( clearCellIntent );
                    break;
                }
                case 35:
                    OnEVSheetFuction(781, 1, 1);
                    break;
                case 36:
                    OnEVSheetFuction(780, 0, 1);
                    break;
                case 46:
                    OnSheetHyperlinkClick( (EV.SHEET_HYPERLINK_INFO) param );
                    break;
                case 47:
                    nResult = sheetKeyProc( nMinor, (KeyEvent) param );
                    break;
                default:
                    nResult = super.ActivityMsgProc(nCmd, nMinor, nParam, u1, u2,
                            param);
                    break;
            }
        }
        return nResult;
    }

    protected int sheetKeyProc(int a_keyCode, KeyEvent a_keyEvent) {
        int nResult;

        // Any action other than ACTION_DOWN, including ACTION_MULTIPLE, is handled as a key up.
        if ( a_keyEvent.getAction() == KeyEvent.ACTION_DOWN )
            nResult = mBtKeyContoller.sheetKeyDownProc( a_keyCode, a_keyEvent );
        else
            nResult = mBtKeyContoller.sheetKeyUpProc( a_keyCode, a_keyEvent );

        return nResult;
    }

    private void OnSheetHyperlinkClick( EV.SHEET_HYPERLINK_INFO linkInfo ) {
        String[] sheetInfo = linkInfo.szHyperLinkText.split( "!" );

        String sheetName = sheetInfo[0];
        String[] pPageList = mEvInterface.IGetSheetNameList();
        int moveIndex = -1;

        // A null list or a null first entry means there are no sheets to move to.
        if ( pPageList == null || ( pPageList != null && pPageList[0] == null ) ) {
            return;
        }

        for ( int i = 0; i < pPageList.length ; i++ ) {
            if ( pPageList[i].equals( sheetName ) ) {
                // Sheet indices are 1-based here. If two sheets have the same name, the last match
                // wins.
                moveIndex = i+1;
            }
        }

        if ( moveIndex == -1 ) {
            Log.w( "SheetEditorActivity", "sheet move fail, sheet name [" + sheetName + "] is not exist" );
            return;
        }

        // The page only moves when the target differs from the current sheet, so clicking a link
        // to the same sheet does nothing.
        if ( moveIndex != mEvInterface.IGetCurrentSheetIndex() )
            mEvInterface.IMovePage( 6, moveIndex );
    }

    /**
     * Cell Edit Mode로 설정
     */
    protected void makeCellEdit( Boolean isCell ) {
        cellInlineEditStyle();
        mCellInlineEdit.setText( mCellText );
        if (isCell)
        {
            setEditMode( 8 );
            // Focus goes to the inline editor only when the function bar does not already hold it.
            // Both fields receive the same saved text.
            if (mMainFunctionEditText.isFocused() == false)
                mCellInlineEdit.requestFocus();
            mMainFunctionEditText.setText( mCellText );
        }
    }

    /**
     * Inline Edit의 Style 지정(Font, Size, Color, Background)및 Layout 설정
     */
    protected void cellInlineEditStyle()
    {
        // This does nothing until cell info has been fetched at least once, even though it is
        // refreshed below.
        if( m_sCellInfo == null || mCellInlineEdit == null )
            return;

        try {
            m_sCellInfo = mEvInterface.IGetCellInfo();
            // Flags are reset first so bold, underline or strikeout from the previously edited
            // cell do not carry over. Anti-aliasing is added back after the style flags.
            mCellInlineEdit.setPaintFlags(0);

            mCellInlineEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1024) });
            mCellInlineEdit.setImeOptions( mCellInlineEdit.getImeOptions() );

            // Set Font Style - Italic
            if (m_sFormatInfo.bItalic > 0)
                mCellInlineEdit.setTypeface(mCellInlineEdit.getTypeface(), Typeface.ITALIC);
            else if (m_sFormatInfo.bItalic == 0)
                mCellInlineEdit.setTypeface(null, Typeface.NORMAL);

            // Set Font Style - Bold
            if (m_sFormatInfo.bBold > 0)
                mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

            // Set Font Style - Underline
            if (m_sFormatInfo.bUnderLine > 0)
                mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Set Font Style - Strikeout
            if (m_sFormatInfo.bStrikeout > 0)
                mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            mCellInlineEdit.setPaintFlags( mCellInlineEdit.getPaintFlags() | Paint.ANTI_ALIAS_FLAG );
            mCellInlineEdit.setTextColor(m_sFormatInfo.dwFontColor);
            // A fill color of 0 is shown as a white background.
            if (m_sFormatInfo.dwFillColor == 0)
                mCellInlineEdit.setBackgroundColor(Color.WHITE);
            else
                mCellInlineEdit.setBackgroundColor(m_sFormatInfo.dwFillColor);
            makeCellRect();
            mCellInlineEdit.setPadding(5,0,0,1);
        } catch ( NullPointerException e ) {
            CMLog.w( "SheetEditorActivity", "NullPointerException" );
            e.printStackTrace();
        }
    }

    /**
     * Inline Edit의 Layout 크기 설정
     */
    protected void makeCellRect()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        int zoomRatio = mEvInterface.IGetConfig().nZoomRatio;
        // The size is doubled, then scaled by the zoom percentage, then reduced by 2. For example,
        // size 11 at zoom 150 gives 22 * 150 / 100 = 33, which becomes 31 after the subtraction.
        float nFontSize = ((m_sFormatInfo.nFontSize * 2) * zoomRatio) / 100;
        nFontSize = nFontSize - 2;
        mCellInlineEdit.setTextSize( nFontSize );
        int nWidth = m_sCellInfo.tActiveRange.nRight - m_sCellInfo.tActiveRange.nLeft + 2;
        int nHeight = m_sCellInfo.tActiveRange.nBottom - m_sCellInfo.tActiveRange.nTop + 5;
        // When the text being edited runs past the active cell's right edge, the editor widens to
        // the text range so the text is not clipped.
        if ( (m_sCellInfo.tEditTextRange.nRight > m_sCellInfo.tActiveRange.nRight) )
            nWidth = m_sCellInfo.tEditTextRange.nRight - m_sCellInfo.tEditTextRange.nLeft + 2;
        if( nWidth < 0 )
        {
            nWidth = 0;
        }
        if( nHeight < 0 )
        {
            nHeight = 0;
        }
        mCellInlineEdit.setMaxHeight( nHeight );
        // The maximum width runs from the cell's left edge to the right edge of the display, plus
        // 2.
        mCellInlineEdit.setMaxWidth( disp.getWidth() - m_sCellInfo.tActiveRange.nLeft + 2 );
        mCellInlineEdit.setWidth(nWidth);
        mCellInlineEdit.setHeight(nHeight);
        mCellInlineEdit.setSingleLine( false );
        
        int maxLine;
        try {
            // Lines that fit equal the height divided by the font size plus a tenth of the zoom.
            // For example, height 60 with font 31 at zoom 150 gives 60 / (31 + 15) = 1. A divisor
            // of zero is caught below.
            maxLine =  nHeight / ( (int)nFontSize + zoomRatio / 10 );
        } catch ( ArithmeticException e ) {
            // a zero divisor leaves the line count at 0
            maxLine = 0;
        }
        // At least one line is always allowed, even when the height is smaller than one line or
        // the divisor was zero.
        mCellInlineEdit.setMaxLines( maxLine > 0 ? maxLine : 1 );
    }

    /**
     * Inline Edit을 동행하는 Menu Layout의 이동
     */
    private void moveCellInlineEdit() {
        if ( mCellInlineEdit.isFocused() || mMainFunctionEditText.isFocused() ) {
            m_sCellInfo = mEvInterface.IGetCellInfo();
            makeCellRect();
            int nLeft, nTop;

            // When the active cell is at the top or left edge, its edit range is not used and the
            // selected range positions the editor.
            if ( m_sCellInfo.tActiveRange.nLeft > 1 && m_sCellInfo.tActiveRange.nTop > 1) {
                nLeft = m_sCellInfo.tEditTextRange.nLeft;
                nTop = m_sCellInfo.tEditTextRange.nTop;
            } else {
                nLeft = m_sCellInfo.tSelectedRange.nLeft;
                nTop = m_sCellInfo.tSelectedRange.nTop;
            }

            int nPadding = getStdCellPadding();
            // Padding is subtracted only when the offset is larger than it, so the editor's
            // padding never goes negative.
            mSheetCell.setPadding( nLeft > nPadding ? nLeft - nPadding : nLeft,
                    nTop > nPadding ? nTop - nPadding : nTop, 0, 0 );
            final int nSubPadding = getSubCellPadding();
            mSheetSubCell.setPadding( nSubPadding, nSubPadding, nSubPadding,
                    nSubPadding );
            // Visibility is set after a delay and only if one of the edit fields still holds
            // focus, so a field that lost focus in the meantime stays hidden.
            new Handler().postDelayed( new Runnable() {

                @Override
                public void run() {
                    if ( mCellInlineEdit.isFocused()
                            || mMainFunctionEditText.isFocused() )
                        mSheetCell.setVisibility( View.VISIBLE );
                }
            }, getDelayTime() );
            mSheetSubCell.invalidate();
        }
    }

    @Override
    public void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount) {
        CMLog.d("SheetEditorActivity", "OnSearchMode nReuslt = "+nResult);
        switch(nResult) {
            // Result 51 is reported through the event handler, and all other results go to the
            // base class.
            case 51:
                mEventHandler.sendMessage(fillMsg( 1, searchResultCode , 51, searchContent , 1 ));
                break;

            default:
                super.OnSearchMode( nResult, nCurrentPage, nTotalPage, nReplaceAllCount );
        }
    }

    private void onToastMessage(int id) {
    	// One Toast is reused, so a quick series of messages replaces the text instead of queueing
    	// several toasts.
    	if( mToast == null ) {
    		mToast = Toast.makeText( getApplicationContext(), id, Toast.LENGTH_SHORT );
    	} else {
    		mToast.setText( id );
    	}
    	mToast.setGravity( Gravity.CENTER, 0, 0 );
    	mToast.show();
    }

    @Override
    public void OnFindDialog() {
        functionMenuShow( false );
    }

    public void functionMenuShow( boolean bShow ) {
        // Visibility is only changed when it differs from the requested state.
        if ( bShow ) {
            if ( mSheetFunctionMenu.getVisibility() == View.GONE )
                mSheetFunctionMenu.setVisibility( View.VISIBLE );
            if ( mMainFunctionEditText.getVisibility() == View.GONE )
                mMainFunctionEditText.setVisibility( View.VISIBLE );
        } else {
            if ( mSheetFunctionMenu.getVisibility() == View.VISIBLE )
                mSheetFunctionMenu.setVisibility( View.GONE );
            if ( mMainFunctionEditText.getVisibility() == View.VISIBLE )
                mMainFunctionEditText.setVisibility( View.GONE );
        }
    }

    @Override
    public void onClickActionBar() {
        super.onClickActionBar();
    }

    public void onSetEditSelection(ExEditText edit) {
        // A negative position skips setting the selection.
        if ( edit != null && mEndSelPosition >= 0 && mStartSelPosition >= 0 ) {
            // The end is clamped to the text length. If setting the selection still fails, both
            // positions reset to 0.
            if ( edit.length() < mEndSelPosition )
                mEndSelPosition = edit.length();
            try {
                edit.setSelection(mStartSelPosition, mEndSelPosition);
            } catch ( IllegalAccessError e ) {
                mEndSelPosition = 0;
                mStartSelPosition = 0;
            } catch ( IndexOutOfBoundsException e ) {
                mEndSelPosition = 0;
                mStartSelPosition = 0;
            }
        }
    }

    public boolean GetFunctionStatus() {
        m_sFormatInfo = mEvInterface.IGetFormatInfo();
        // This also refreshes m_sFormatInfo as a side effect. The result is true only for text
        // starting with '=' when the format is not 8.
        return ( mMainFunctionEditText.getText().toString().length() != 0 && mMainFunctionEditText.getText().toString().charAt( 0 ) == '=' && m_sFormatInfo.wFormat != 8 );
    }

    public ExEditText getFunctionEdit() {
        return mMainFunctionEditText;
    }

    public ExEditText getInlineEdit() {
        return mCellInlineEdit;
    }

    public SheetTabBar getSheetBar() {
        return m_oSheetbar;
    }

    public boolean getFunctionProcessing() {
        return m_bFunctionProcessing;
    }

    public boolean getFilterProcessing() {
        return m_bFilterPopup;
    }

    public void dismissFilterPopup() {
        if ( mAutoFilterPopup != null && mAutoFilterPopup.isShowing() )
            mAutoFilterPopup.dismiss();
    }

    public boolean isSheetPageLoaded( int aReqPage ) {
        // A null page list means no tracking is done, so every page counts as loaded.
        return (mLoadedSheetPages == null) ? true : mLoadedSheetPages.contains( Integer.valueOf( aReqPage ) );
    }

    public void requestSheetPageIndex( int aReqPage ) {
        mRequestSheetPage = aReqPage;
    }

    public EV.SHEET_INFO getCurrentSheetInfo() {
        int currentSheetIndex = mEvInterface.IGetCurrentSheetIndex();
        EV.SHEET_INFO sheetInfo = mEvInterface.EV().getSheetInfo();
        // The engine fills the sheet info object for the current sheet index before it is
        // returned.
        mEvInterface.IGetSheetInfo( sheetInfo, currentSheetIndex );

        return sheetInfo;
    }

    public void ShowToast() {
        String strToast = "";
        int CurrentSheetNum = mEvInterface.IGetConfig().nCurPage;
        String[] pPageList = mEvInterface.IGetSheetNameList();

        // nCurPage is 1-based, so 1 is subtracted to index the name list.
        strToast += pPageList[CurrentSheetNum - 1];
        strToast += " ";
        if ( IsProtectSheet() )
            strToast += getResources().getString( R.string.dm_sheet_protected );
        else
            strToast += getResources().getString( R.string.dm_sheet_unprotected );
        Toast.makeText(getApplicationContext(), strToast, Toast.LENGTH_SHORT).show();
    }

    public void makeAutoFilterPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupListView = inflater.inflate( R.layout.sheet_autofilter_popup, null );
        int nListCount = 0;
        arraylist_filter = new ArrayList<String>();
        // Two slots fewer than the total leaves out the ascending and descending sort entries,
        // which are skipped in the loop and shown by the sort button instead.
        boolean[] m_baCheckedItem_Inlist = new boolean[m_nTotalCount-2];
        for ( int i=0; i < m_nTotalCount; i++){
            if( i == FILTER_ASC && m_sfilter_list_item[i].compareToIgnoreCase("Ascending")==0 )
                    continue;
            if( i == FILTER_DES && m_sfilter_list_item[i].compareToIgnoreCase("Descending")==0 )
                    continue;
            arraylist_filter.add(nListCount, m_sfilter_list_item[i]);
            m_baCheckedItem_Inlist[nListCount] = m_baCheckedItem[i];
            nListCount++;
        }
        // The list shows at least 3 rows. It shows at most 8 in portrait and 5 in landscape, and
        // longer lists scroll.
        if( nListCount < 3 )
            nListCount = 3;
        if( getOrientation() == Configuration.ORIENTATION_PORTRAIT && nListCount > 8 )
            nListCount = 8;
        if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE && nListCount > 5 )
            nListCount = 5;

        mSortByBtn = (CommonImageButton) popupListView.findViewById( R.id.btn_filter_sortby );
        mSortByBtn.initImage(R.layout.common_radio_button_02_wide_filter, 2, true, R.array.drawable_sort_by);
        mSortByBtn.addHandler(mAutoFilterHandler, 0);

        // The ascending flag takes precedence over descending. If neither is checked, the sort
        // button shows no selection.
        if( m_baCheckedItem[FILTER_ASC] )    mSortByBtn.setSelection(0);
        else if( m_baCheckedItem[FILTER_DES] ) mSortByBtn.setSelection(1);
        else    mSortByBtn.clearSelection();

        LinearLayout autoFilter_listView = ( LinearLayout ) popupListView.findViewById(R.id.sheet_autofilter_popup_list);
        makeDynamicFilterList(autoFilter_listView, m_baCheckedItem_Inlist);

        int listHeight = Utils.dipToPixel(this, 36.67F );
        int btnHeight = Utils.dipToPixel(this, 40.0F );
        int nHeightOffset = 6;
        int popupwidth = Utils.dipToPixel(this, 228.0F );

        // Popup height is rows * 36.67dp + 40dp for the button row + 6px. For example, 5 rows at
        // density 1.0 is about 5 * 37 + 40 + 6 = 231px.
        mAutoFilterPopup = new PopupWindow( popupListView, popupwidth, nListCount * listHeight
                                                        + btnHeight + nHeightOffset);
        mAutoFilterPopup.setBackgroundDrawable( getResources().getDrawable( R.drawable.popover_bg_filter ) );
        mAutoFilterPopup.setFocusable(true);
        mAutoFilterPopup.setTouchable(true);
        mAutoFilterPopup.setOutsideTouchable(true);
        mAutoFilterPopup.setOnDismissListener(mDismissListener);
        mAutoFilterPopup.showAtLocation( getScreenView(), Gravity.CENTER, 0, 0);
        mAutoFilterPopup.update();
    }
}
