package com.privenex.polarisoffice4.sheet;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ExEditText;
import com.privenex.polarisoffice4.common.ListImgRightButton;
import com.privenex.polarisoffice4.panel.kit.CommonImageButton;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Spreadsheet editor screen. It keeps the inline cell editor and the function bar editor in step
 * and drives formula entry, colouring, autofilter and memo navigation through mEvInterface.
 */
public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener,
            View.OnClickListener, E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EEV_SHEET_ADVANCED_CELL_TYPE
{
    private final String LOG_CAT = "SheetEditorActivity";

    // Layout
	protected LinearLayout mSheetFunctionMenu = null;
	protected LinearLayout mSheetCell = null;
	protected LinearLayout mSheetSubCell = null;
	private ExEditText mMainFunctionEditText;
    private EditText mDefEditText;
	private EditText  mEtInputValue;
	private ExEditText mCellInlineEdit;
    private Button mFunctionSaveButton;
    private Button mFunctionSaveOkButton;
	private ImageButton mFunctionButton;

    private Toast mToast = null;
	InputMethodManager mImm = null;
	EV.SHEET_CELL_INFO m_sCellInfo = null;
	EV.SHEET_FORMAT_INFO m_sFormatInfo = null;
	EV.SHEET_INFO m_sSheetInfo = null;
	
	private int m_nPopupListType = 0;
	private int m_nErrMsgId = 0;
	
	// SelectionPosition
	private int mStartSelPosition = 0;
	private int mEndSelPosition = 0;
	
	int m_nEditMode = 0;
	int m_nLocaleCode = 0;
	int m_nDialogType = 0;
	long m_nEditStatus = 0;
	private String mCellText = "";
	private String m_strInputValue = "";
	
    /**
     * Platform line separator, used when a line break is inserted into a cell.
     */
    private static final String endl = System.getProperty("line.separator");
	private String strSystemTime = null;
	private String strSystemDate = null;
	
	// AutoFilter Popup
	boolean[] 	m_baCheckedItem;
	ListView	mListView;
	TextView	mTxtView;

	//Function
	PopupWindow	functionOperationPopup;
   	PopupWindow  mFunctionPopup;
   	PopupWindow  mAutoFilterPopup;
   	View functionOpertaionView;
   	LinearLayout fuctionListLayout;
   	
   	// memo etc.
   	protected LinearLayout linear_memo_view;
    Spannable espan;
    /**
     * Formula segment colours as packed ARGB ints. The "% 7" in the colouring code must match the
     * length of this table.
     */
    private int[] m_nFormulaColorTable = { -16758529, -16743936, -6553394, -8126464,
            													-16724175, -39680, -3276644};
    private boolean m_bFunctionProcessing = false;    
    private boolean m_bFilterPopup = false;
   	private boolean m_bUseFunctionMode = true;
	
    TextView txt_memo 		= null;
    ImageButton btn_memo_prev = null;
    ImageButton btn_memo_next = null;
    
    protected boolean		m_bSheetFormatMerge = true;
    protected String		m_strSheetFormatMerge = null;
    
    private boolean m_bDeleteBackSpace = false;
    private ArrayList<TreeMap<String, String>> list = new ArrayList<TreeMap<String, String>>();
    private ArrayList<TreeMap<String, String>> matches = new ArrayList<TreeMap<String, String>>();
    private ArrayList<TreeMap<String, String>> recent_list = new ArrayList<TreeMap<String, String>>();
	
	private ExpandableListView lv = null;    
	private FuncExpandableListAdapter ap1 = null;
	private FuncExpandableListAdapter ap2 = null;
	private int m_nSortType = -1;    
	private EditText mEt_funtion = null;
    private String[] upList = null;
    private String[] downList = null;
    private String[] detailList = null;
    private RecentFunctionDBManager mRecentFunctionManager = null;
    boolean mbFormulaInputByInternalProcess = false;
    
    private SheetTabBar m_oSheetbar = null;
   
    private String mUndoEditTextData = null;
    private boolean m_bIsProcessingEnterKey = true;
    private boolean m_bCheckEnterKeyTextChanged = false;
    private boolean m_bExitFunctionProcessing = false;
	private ArrayList<String> arraylist_filter = null;	
	private CommonImageButton mSortByBtn;
	String[] m_sfilter_list_item = null;
	int m_nTotalCount = 0;
	int m_nFocusedIndex = 0;	
	/**
	 * Used as indices into m_baCheckedItem and m_sfilter_list_item as well as button values.
	 */
	int FILTER_ASC = 1;
	int FILTER_DES = 2;
	Button[] fiterBtn = null;
	
	//Sbeam 
	private NfcAdapter mNfcAdapter = null;
	private NfcCallback mNfcCallback = null;	
	private SBeamUtils.NfcTransferedFileState mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
	private boolean mSBeamEnabled = false;
	private int mRequestSheetPage = -1;

    private SbeamHelper mSbeamHelper = null;
    private BroadcastReceiver mSbeamBroadcastReceiver = null;

    /**
     * Reacts to the sort buttons: arg1 is FILTER_ASC or FILTER_DES. m_baCheckedItem and
     * m_sfilter_list_item must hold at least three entries.
     */
    Handler mAutoFilterHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            int nButtonIndex = msg.arg1;

            // The two sort flags are kept mutually exclusive. Any other arg1 leaves them as they
            // were but still sends the command for whichever flag is set.
            if (nButtonIndex == FILTER_ASC)
            {
                 m_baCheckedItem[1] = true;
                 m_baCheckedItem[2] = false;
            }
            else if (nButtonIndex == FILTER_DES)
            {
                m_baCheckedItem[1] = false;
                m_baCheckedItem[2] = true;
            }

            if (m_baCheckedItem[FILTER_ASC] ==true)      //오름차순
            {
                mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 1, m_sfilter_list_item[FILTER_ASC]);
            }
            else if(m_baCheckedItem[FILTER_DES] ==true)  //내림차순
            {
                mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 1, m_sfilter_list_item[FILTER_DES]);
            }

            // The popup is dismissed in every case, including when no sort command was sent.
            mAutoFilterPopup.dismiss();
        }
    };

    Handler mEventHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();

            switch( msg.what )
            {
            // Message 1 runs ReplaceText(0) only when the result code in its data is 51.
            case 1:
                CMLog.d( LOG_CAT, "messageHandler CloseDialog" );
                if (data.getInt(searchResultCode) == 51)
                    ReplaceText(0);
                break;
            // 256 is posted after every change of function mode to refresh the menu state.
            case 256:
                CheckMenu();
                break;
            default:
                // Any other message shows a toast only when an error id has been set.
                if ( m_nErrMsgId > 0 )
                {
                    onToastMessage(msg.what);

                    // On an invalid formula in the focused function editor, the keyboard is hidden
                    // and the caret range saved before the error is restored.
                    if (m_nErrMsgId == R.string.dm_msg_invalid_formula && mMainFunctionEditText.isFocused())
                    {
                        onChangeImm(false);			// 기능수식 오류시 키보드를 화면밖으로 내린다.
                        try
                        {
                            mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
                        }
                        catch (Exception e)
                        {
                            CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
                        }
                    }
                }
                break;
            }
        }
    };

    View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
            {
                m_bUseFunctionMode = true;		//포커스에 의한 메뉴활성화 비활성화 처리를 위한 처리.
                // Focus gain while formula mode is active starts formula processing once. Undo and
                // redo are disabled from then on.
                if ( GetFunctionStatus() && m_bFunctionProcessing == false )
                {
                    m_bFunctionProcessing = true;
                    getMainActionBar().setUndoRedoButton(false, false);
                }

                // The save and save-OK buttons are shown alternately: OK while a formula is being
                // processed, save otherwise.
                if (m_bFunctionProcessing)
                {
                    mFunctionSaveButton.setVisibility(View.GONE);
                    mFunctionSaveOkButton.setVisibility(View.VISIBLE);
                    mEventHandler.sendEmptyMessage(256);
                }
                else
                    getMainActionBar().setUndoRedoButton(false, false);

                if (v.getId() == R.id.sheet_cell_inline_edit)		// cell inline EditText에 포커스 왔을 때
                {
                    allMenuDisableforFunctionMode();
                    if (!IsSelectionFunctionMode())
                        setEditMode(8);

                    mEvInterface.ISheetFocus();		// selection 변경

                    // Restores the saved selection only when both ends are above 0, so a caret at
                    // position 0 is never restored. setSelection throws when the saved range is
                    // past the current text length; that case is logged and ignored.
                    if ( mEndSelPosition > 0 && mStartSelPosition > 0 && mEndSelPosition >= mStartSelPosition)
                    {
                        try
                        {
                            mCellInlineEdit.setSelection(mStartSelPosition, mEndSelPosition);
                        }
                        catch (Exception e)
                        {
                            CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
                        }
                    }

                    if(CMModelDefine.B.USE_MULTI_LINE_VIEW())
                    {
                        mMainFunctionEditText.setMaxLines(4);
                    }
                    else{
                        mMainFunctionEditText.setMaxLines(1);
                    }

                    if( functionOperationPopup.isShowing() )
                    {
                        functionOperationPopup.dismiss();		// 함수수행팝업 감추기
                    }

                    getMainActionBar().hidePanel();
                    getMainActionBar().dismissInlinePopupMenu();			// 메뉴 얼럿창 감추기
                }
                else if(v.getId() == R.id.sheet_function_edit)
                {
                    // Kept true only while this focus-gain handling runs, and cleared at its end.
                    m_IsMainFunctionEditTextTouched = true;
                    if( functionOperationPopup.isShowing() )
                    {
                        functionOperationPopup.dismiss();		// 함수수행팝업 감추기
                    }

                    // 강제 에디트필드 입력모드로 전환
                    getMainActionBar().hidePanel();
                    getMainActionBar().dismissInlinePopupMenu();			// 메뉴 얼럿창 감추기
                    allMenuDisableforFunctionMode();		//메뉴 비활성화

                    // Outside formula processing, the cell editor is shown if needed before
                    // switching to mode 4, so the field always has a cell to mirror.
                    if (m_bFunctionProcessing == false)
                    {
                        if (!IsEditInCellMode())			// 셀 편집창이 보여지고 있지 않으면 보여준다.
                            makeCellEdit(false);
                        setEditMode(4);
                    }

                    if ( CMModelDefine.B.USE_TWO_LINE_EDIT() ){
                        if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
                            mMainFunctionEditText.setMaxLines(4);
                        else
                            mMainFunctionEditText.setMaxLines(1);
                    }

                    mEvInterface.ISheetFocus();		// selection 변경

                    if ( mEndSelPosition > 0 && mStartSelPosition > 0 && mEndSelPosition >= mStartSelPosition)
                    {
                        try
                        {
                            mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
                        }
                        catch (Exception e)
                        {
                            CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
                        }
                    }

                    mEvInterface.ICharInput();
                    onChangeImm(true);

                    // While a formula is being built, m_bUseFunctionMode is cleared after focus
                    // arrives. It was set to true at the start of this handler.
                    if ( m_bFunctionProcessing )
                        m_bUseFunctionMode = false;
                    m_IsMainFunctionEditTextTouched = false;
                }
            }
            else
            {
                // Saves the caret on focus loss so that the next focus gain, or an invalid-formula
                // error, can put it back.
                if (v.getId() == R.id.sheet_cell_inline_edit)
                {
                    mStartSelPosition = mCellInlineEdit.getSelectionStart();
                    mEndSelPosition = mCellInlineEdit.getSelectionEnd();

                    if (m_bFunctionProcessing)
                    {
                        mEvInterface.ICharInput();
                    }
                    else
                        allMenuEnableforNormalMode();
                }
                else if (v.getId() == R.id.sheet_function_edit)
                {
                    mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                    mEndSelPosition = mMainFunctionEditText.getSelectionEnd();

                    if (m_bFunctionProcessing)
                        mEvInterface.ICharInput();

                    if ( CMModelDefine.B.USE_TWO_LINE_EDIT() ){
                        if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
                            mMainFunctionEditText.setMaxLines(4);
                        else
                            mMainFunctionEditText.setMaxLines(1);
                    }

                    if (m_bFunctionProcessing == false)
                        allMenuEnableforNormalMode();
                }

                // After focus leaves an editor in formula mode with text entered: if
                // checkFunctionBracket accepts the text, the keyboard is hidden and the operation
                // popup is shown full width at the bottom. Otherwise the entry is committed and
                // function mode ends.
                if( GetFunctionStatus() && mEndSelPosition > 0 && checkFunctionBracket(mMainFunctionEditText.getText().toString()) )  // '=' 소괄호 '()' 가 있는지 체크
                {
                    mImm.hideSoftInputFromWindow( mMainFunctionEditText.getWindowToken(), 0 );   //  키보드를 감춘다.

                    //함수 수행 팝업을 보여준다.
                    if ( functionOperationPopup.isShowing() == false )
                    {
                        functionOperationPopup.setWidth(getWindowManager().getDefaultDisplay().getWidth());
                        functionOperationPopup.showAtLocation( mSheetFunctionMenu, Gravity.BOTTOM, 0, 0 );
                    }
                }
                else if( GetFunctionStatus() && mEndSelPosition > 0 && !checkFunctionBracket(mMainFunctionEditText.getText().toString()) )
                {
                    if (IsEditInFieldMode())		// 에디트필드 입력모드일때만 셀데이터에 반영시킨다.
                        mCellText = mMainFunctionEditText.getText().toString();
                    onChangeImm(false);
                    mView.requestFocus();

                    mEvInterface.ISheetInputField(6);
                    if( functionOperationPopup.isShowing() )
                    {
                        functionOperationPopup.dismiss();		// 함수수행팝업 감추기
                    }

                    m_bFunctionProcessing = false;
                    mFunctionSaveOkButton.setVisibility(View.GONE);

                    mFunctionSaveButton.setVisibility(View.VISIBLE);

                    mEventHandler.sendEmptyMessage(256);

                    mSheetCell.setVisibility(View.GONE);	// cell 데이타 보조창 감추기
                }

                if(CMModelDefine.B.USE_MULTI_LINE_VIEW())
                    mMainFunctionEditText.setMaxLines(4);
                else
                    mMainFunctionEditText.setMaxLines(1);
            }
            // Runs for both focus gain and loss of the function editor, so mCellText always holds
            // its latest text.
            if (v.getId() == R.id.sheet_function_edit)
            {
                mCellText = mMainFunctionEditText.getText().toString();	// 에디팅된 문자열을 저장한다.
            }
        }
    };

    TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Takes text and caret from whichever editor was active, then commits with
            // ISheetInputField(0) and returns to mode 1 with the keyboard hidden.
            if (actionId == EditorInfo.IME_ACTION_DONE)			// 키보드의 액션키를 누르는경우
            {
                if(IsEditInFieldMode())
                {
                    mCellText = mMainFunctionEditText.getText().toString();
                    mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                    mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
                }
                else if (mCellInlineEdit.isFocused())
                {
                    mCellText = mCellInlineEdit.getText().toString();
                    mStartSelPosition = mCellInlineEdit.getSelectionStart();
                    mEndSelPosition = mCellInlineEdit.getSelectionEnd();
                }
                mSheetCell.setVisibility(View.GONE);	// cell 데이타 보조창 감추기
                mEvInterface.ISheetInputField(0);
                setEditMode(1);
                mImm.hideSoftInputFromWindow( mMainFunctionEditText.getWindowToken(), 0 );   // 키보드를 감춘다.
                mView.requestFocus();
            }

            // Returns false even after handling Done, so the IME's own handling of the action
            // still runs.
            return false;
        }
    };

    TextWatcher mTextListener   = new TextWatcher()
    {
        public void afterTextChanged(Editable s) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count)
        {
            // Treats a single inserted character that leaves a trailing '\n' as Enter. The text
            // must be longer than one character, so a lone newline in an empty field is not taken
            // as Enter.
            if ( s.length() > 1 && s.charAt(s.length() - 1) == '\n' && count == 1)
            {
                // When Enter was already handled by the key listener or the save button,
                // m_bIsProcessingEnterKey is false and this branch is skipped. The else branch
                // re-arms the flag, so one Enter never commits twice.
                if (m_bIsProcessingEnterKey && !m_bCheckEnterKeyTextChanged)
                {
                    m_bIsProcessingEnterKey = false;
                    m_bCheckEnterKeyTextChanged = true;

                    if (m_bFunctionProcessing)
                    {
                        onChangeImm(false);

                        mEvInterface.ISheetInputField(0);
                        mView.requestFocus();

                        m_bFunctionProcessing = false;
                        mFunctionSaveOkButton.setVisibility(View.GONE);
                        mFunctionSaveButton.setVisibility(View.VISIBLE);

                        mEventHandler.sendEmptyMessage(256);

                        mSheetCell.setVisibility(View.GONE);
                    }
                    else
                    {
                        if (mCellInlineEdit.isFocused())
                        {
                            mCellText = mCellInlineEdit.getText().toString();
                            mStartSelPosition = mCellInlineEdit.getSelectionStart();
                            mEndSelPosition = mCellInlineEdit.getSelectionEnd();
                            mEvInterface.ISheetInputField(0);
                            mCellInlineEdit.requestFocus();
                            mEvInterface.ISheetFocus();
                        }
                        else if(IsEditInFieldMode())
                        {
                            mCellText = mMainFunctionEditText.getText().toString();
                            mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                            mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
                            mEvInterface.ISheetInputField(0);
                            mMainFunctionEditText.requestFocus();
                            mEvInterface.ISheetFocus();
                        }
                        else
                        {
                            try
                            {
                                mMainFunctionEditText.setSelection(0,0);
                            }
                            catch (Exception e) {
                                CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
                            }
                            mMainFunctionEditText.requestFocus();
                            mEvInterface.ISheetFocus();
                            setEditMode(4);
                        }
                        getMainActionBar().setUndoRedoButton(false, false);
                    }
                }
                else
                {
                    m_bIsProcessingEnterKey = true;
                }
            }
            else if (mMainFunctionEditText.getText().toString().compareTo(mCellInlineEdit.getText().toString()) == 0 ||
                    m_bCheckEnterKeyTextChanged)
            {
            }
            else
            {
                getMainActionBar().setUndoRedoButton(true, false);

                if (mCellInlineEdit.isFocused())
                {
                    m_bCheckEnterKeyTextChanged = true;
                    mMainFunctionEditText.setText(mCellInlineEdit.getText().toString());
                    m_bCheckEnterKeyTextChanged = false;

                    if (mbFormulaInputByInternalProcess == false)
                    {
                        mStartSelPosition = start + count;
                        mEndSelPosition = start + count;
                    }
                }
                else if (mMainFunctionEditText.isFocused())
                {
                    m_bCheckEnterKeyTextChanged = true;
                    mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());
                    m_bCheckEnterKeyTextChanged = false;
                    if (mbFormulaInputByInternalProcess == false)
                    {
                        mStartSelPosition = start + count;
                        mEndSelPosition = start + count;
                    }
                }

                if (GetFunctionStatus())
                {
                    if ((mMainFunctionEditText.isFocused() || mCellInlineEdit.isFocused()) && m_bFunctionProcessing == false)
                        m_bFunctionProcessing = true;

                    if (m_bFunctionProcessing)
                    {
                        mFunctionSaveButton.setVisibility(View.GONE);
                        mFunctionSaveOkButton.setVisibility(View.VISIBLE);

                        mEventHandler.sendEmptyMessage(256);
                    }

                    int nStartIndex = 0;
                    int nEndIndex = 0;
                    int nTextLength = 0;
                    int nColorIndex = 0;
                    // espan is the editor's own Editable, so the spans set below colour the
                    // visible text directly without a new setText.
                    espan= mMainFunctionEditText.getText();

                    nStartIndex = mMainFunctionEditText.getText().toString().indexOf('(');
                    nTextLength = mMainFunctionEditText.getText().toString().length();

                    // Without '(' colouring starts at index 1, after the leading '='. With '(' it
                    // starts just after the bracket.
                    if ( nStartIndex == -1 || nStartIndex == mMainFunctionEditText.getText().toString().length())
                    {
                        nStartIndex = 1;
                        nEndIndex = FunctionColorIndex(nStartIndex);

                        // Each segment runs from nStartIndex up to the index returned by
                        // FunctionColorIndex, which itself stays uncoloured. -1 is treated as "no
                        // further boundary", and the rest of the text becomes the last segment.
                        // Empty segments are skipped and use no colour.
                        while (nStartIndex < nTextLength)
                        {
                            if( nEndIndex != -1 )
                            {
                                if ( nStartIndex < nEndIndex )
                                {
                                    // Colours cycle through the seven-entry table. For example,
                                    // the 9th non-empty segment (nColorIndex 8) gets entry 8 % 7 =
                                    // 1.
                                    espan.setSpan( new ForegroundColorSpan(m_nFormulaColorTable[nColorIndex % 7]), nStartIndex, nEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                                    nColorIndex++;
                                }
                                nStartIndex = (nEndIndex+1);
                                nEndIndex = FunctionColorIndex(nStartIndex);
                            }
                            else
                            {
                                nEndIndex = nTextLength;

                                if(nStartIndex != nEndIndex)
                                {
                                    espan.setSpan( new ForegroundColorSpan(m_nFormulaColorTable[nColorIndex % 7]), nStartIndex, nEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                                    nColorIndex++;
                                }
                                break;
                            }
                        }
                    }
                    else
                    {
                        nStartIndex++;
                        nEndIndex = FunctionColorIndex(nStartIndex);

                        while (nStartIndex < nTextLength)
                        {
                            if( nEndIndex != -1 )
                            {
                                if ( nStartIndex < nEndIndex )
                                {
                                    espan.setSpan( new ForegroundColorSpan(m_nFormulaColorTable[nColorIndex % 7]), nStartIndex, nEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                                    nColorIndex++;
                                }

                                nStartIndex = (nEndIndex+1);
                                nEndIndex = FunctionColorIndex(nStartIndex);
                            }
                            else
                            {
                                nEndIndex = nTextLength;

                                if ( mMainFunctionEditText.getText().toString().indexOf(')') != -1 &&
                                        mMainFunctionEditText.getText().toString().indexOf(')') == nTextLength )
                                    nEndIndex -= 1;

                                if(nStartIndex != nEndIndex)
                                {
                                    espan.setSpan( new ForegroundColorSpan(m_nFormulaColorTable[nColorIndex % 7]), nStartIndex, nEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                                    nColorIndex++;
                                }
                                break;
                            }
                        }
                    }

                    // Set by DEL or the backspace button. The caret is re-read only now that the
                    // deletion has been applied, so the saved position matches the shortened text.
                    if (m_bDeleteBackSpace)
                    {
                        if(mCellInlineEdit.isFocused())
                        {
                            mStartSelPosition = mCellInlineEdit.getSelectionStart();
                            mEndSelPosition = mCellInlineEdit.getSelectionEnd();
                        }
                        else if(mMainFunctionEditText.isFocused())
                        {
                            mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                            mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
                        }
                        else
                        {
                            mStartSelPosition = mMainFunctionEditText.getText().length();
                            mEndSelPosition = mMainFunctionEditText.getText().length();
                        }

                        m_bDeleteBackSpace = false;
                    }

                    // When the formula was written internally, only the flag is cleared and no
                    // ICharInput is sent.
                    if (mbFormulaInputByInternalProcess == false)
                        mEvInterface.ICharInput();
                    else
                        mbFormulaInputByInternalProcess = false;		// 커서위치를 이전의 위치로 맞추기위해 사용 되었음으로 flag는 해제
                }
                else
                {
                    mFunctionSaveOkButton.setVisibility(View.GONE);
                    mFunctionSaveButton.setVisibility(View.VISIBLE);

                    mEventHandler.sendEmptyMessage(256);
                }
            }

            // Both flags are reset at the end of every callback, so the next edit always starts
            // with Enter handling armed and mirroring allowed.
            m_bCheckEnterKeyTextChanged = false;
            m_bIsProcessingEnterKey = true;

            // Set by beforeTextChanged when the leading '=' was deleted. ICharInput is sent only
            // now, once the text without '=' is in place, and the flag is cleared so it fires only
            // once.
            if (m_bExitFunctionProcessing)
            {
                mEvInterface.ICharInput();
                m_bExitFunctionProcessing = false;
            }
        }
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after)
        {
            // Matches only the deletion of exactly one character at index 0 while that character
            // is '='. Typing, or deleting elsewhere, leaves function mode untouched.
            if ( s.length() > 0 && s.charAt(0) == '=' && start == 0 && after == 0 && count == 1 )   // '='를 지웠을 때
            {
                mEndSelPosition = mStartSelPosition = 0;

                m_bFunctionProcessing = false;
                m_bDeleteBackSpace = false;
                m_bExitFunctionProcessing = true;

                if (functionOperationPopup.isShowing())
                {
                    functionOperationPopup.dismiss();
                }

                setEditMode(4);
            }
        }
    };

    ExEditText.OnKeyPreImeListener mKeyPreImeListener = new ExEditText.OnKeyPreImeListener() {
        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {

            boolean bConsumed = true;

            // In selection function mode the key is not consumed and goes on to the IME. Otherwise
            // every pre-IME key is consumed here.
            if (!IsSelectionFunctionMode())
            {
                //키보드 감추기
                onChangeImm(false);
                mView.requestFocus();
                mCellText = mMainFunctionEditText.getText().toString();

                // Back clears the saved caret before sending the field command. In landscape the
                // sheet tab bar is shown again, and while a formula is in progress onBackPressed
                // is also called.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    mEndSelPosition = mStartSelPosition = 0;
                    mEvInterface.ISheetInputField(1);

                    if( functionOperationPopup.isShowing() )
                    {
                        functionOperationPopup.dismiss();
                    }

                    if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                        m_oSheetbar.show(true);

                    if(m_bFunctionProcessing)
                        onBackPressed();
                }
                else if (keyCode == KeyEvent.KEYCODE_MENU)
                {
                    if(mCellInlineEdit.isFocused())
                    {
                        mStartSelPosition = mCellInlineEdit.getSelectionStart();
                        mEndSelPosition = mCellInlineEdit.getSelectionEnd();
                    }

                    if(mMainFunctionEditText.isFocused())
                    {
                        mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                        mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
                    }
                    mEvInterface.ISheetInputField(6);
                }

                setEditMode(1);
                mSheetCell.setVisibility(View.GONE);	// cell 데이타 보조창 감추기
            }
            else
            {
                bConsumed = false;
            }
            return bConsumed;
        }
    };

        View.OnClickListener mClickListener_cellEdit = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            setEditMode(8);
        }
    };

    View.OnClickListener mClickListener_funcEdit = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            setEditMode(4);
        }
    };

    View.OnClickListener mClickListener_funcButton = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            if (CMModelDefine.B.USE_FUNCTION_POPUP())
            {
                makeFunctionPopup();
            }
            else
            {
                Intent intent = new Intent ( SheetEditorActivity.this, SheetInsertFunctionList.class);
                startActivityForResult(intent, 0);
            }
        }
    };

    View.OnClickListener mClickListener_funcSaveBtn = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            if (mMainFunctionEditText.isFocused())
            {
                // Clears m_bIsProcessingEnterKey so the inserted line break is kept as text and
                // not taken as Enter by the TextWatcher.
                m_bIsProcessingEnterKey = false;
                // 줄바꿈 입력
                int begin = mMainFunctionEditText.getSelectionStart();
                mMainFunctionEditText.setText(mMainFunctionEditText.getText().insert(begin, endl));
                try
                {
                    // Puts the caret after the inserted separator. For example, with begin 3 and a
                    // one-character separator the caret lands at 4.
                    mMainFunctionEditText.setSelection(begin + endl.length());
                }
                catch (Exception e)
                {
                    CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
                }
            }
            else if (mCellInlineEdit.isFocused())
            {
                m_bIsProcessingEnterKey = false;
                mCellInlineEdit.append(endl);
            }
        }
    };

        View.OnClickListener mClickListener_funcSaveOkBtn = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if(IsEditInFieldMode())
            {
                mCellText = mMainFunctionEditText.getText().toString();	// 에디팅된 문자열을 저장한다.
            }

            onChangeImm(false);
            mView.requestFocus();
            mEvInterface.ISheetInputField(0);
            if( functionOperationPopup.isShowing() )
            {
                functionOperationPopup.dismiss();		// 함수수행팝업 감추기
            }

            m_bFunctionProcessing = false;
            mFunctionSaveOkButton.setVisibility(View.GONE);
            mFunctionSaveButton.setVisibility(View.VISIBLE);

            mEventHandler.sendEmptyMessage(256);

            mSheetCell.setVisibility(View.GONE);
        }
    };

    View.OnClickListener mClickListener_memo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch ( v.getId() )
            {

            case R.id.memo_next_btn:
                mEvInterface.IGetNextCommentText();
                break;
            case R.id.memo_prev_btn:
                mEvInterface.IGetPrevCommentText();
                break;
            default:
                break;
            }
        }
    };

        View.OnKeyListener keylistener_enter = new View.OnKeyListener()
    {
        public boolean onKey (View v, int keyCode, KeyEvent event)
        {
            boolean bConsumed = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    {
                        boolean bFromDpad = false;
                        // Only events with device id 0 are handled as D-pad moves. Arrow keys from
                        // any other device are not consumed and reach the editor.
                        if (event.getDeviceId() == 0)
                        {
                            bFromDpad = true;
                        }

                        // Left, right, down and up send 5, 3, 2 and 4, then leave the editor and
                        // end function mode, the same as a commit.
                        if (bFromDpad)
                        {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                                mEvInterface.ISheetInputField(5);
                            else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                mEvInterface.ISheetInputField(3);
                            else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                                mEvInterface.ISheetInputField(2);
                            else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                                mEvInterface.ISheetInputField(4);

                            bConsumed = true;

                            onChangeImm(false);
                            mView.requestFocus();
                            setEditMode(1);

                            m_bFunctionProcessing = false;
                            mFunctionSaveOkButton.setVisibility(View.GONE);
                            mFunctionSaveButton.setVisibility(View.VISIBLE);

                            mEventHandler.sendEmptyMessage(256);

                            mSheetCell.setVisibility(View.GONE);
                        }
                    }
                    break;

                    case KeyEvent.KEYCODE_ENTER:
                    {
                        // Clears m_bIsProcessingEnterKey so that a newline text change following
                        // this key event is not handled a second time by the TextWatcher.
                        m_bIsProcessingEnterKey = false;

                        if( m_bFunctionProcessing )
                        {
                            onChangeImm(false);

                            mEvInterface.ISheetInputField(0);
                            mView.requestFocus();

                            m_bFunctionProcessing = false;
                            mFunctionSaveOkButton.setVisibility(View.GONE);
                            mFunctionSaveButton.setVisibility(View.VISIBLE);

                            mEventHandler.sendEmptyMessage(256);

                            mSheetCell.setVisibility(View.GONE);
                        }
                        else
                        {
                            if (mCellInlineEdit.isFocused())
                            {
                                mCellText = mCellInlineEdit.getText().toString();
                                mStartSelPosition = mCellInlineEdit.getSelectionStart();
                                mEndSelPosition = mCellInlineEdit.getSelectionEnd();
                                mEvInterface.ISheetInputField(0);
                                mCellInlineEdit.requestFocus();
                                mEvInterface.ISheetFocus();
                            }
                            else if(IsEditInFieldMode())
                            {
                                mCellText = mMainFunctionEditText.getText().toString();
                                mStartSelPosition = mMainFunctionEditText.getSelectionStart();
                                mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
                                mEvInterface.ISheetInputField(0);
                                mMainFunctionEditText.requestFocus();
                                mEvInterface.ISheetFocus();
                            }
                            else
                            {
                                try
                                {
                                    mMainFunctionEditText.setSelection(0,0);
                                }
                                catch (Exception e)
                                {
                                    CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
                                }
                                mMainFunctionEditText.requestFocus();
                                mEvInterface.ISheetFocus();
                                setEditMode(4);
                            }

                            getMainActionBar().setUndoRedoButton(false, false);
                        }

                        if( functionOperationPopup.isShowing() )
                        {
                            functionOperationPopup.dismiss();		// 함수수행팝업 감추기
                        }

                        bConsumed = true;
                    }

                    break;

                    // Only marks the deletion. The caret is re-read in onTextChanged after the
                    // character is gone.
                    case KeyEvent.KEYCODE_DEL:
                    {
                        //백스페이스키 입력
                        if (m_bFunctionProcessing)
                            m_bDeleteBackSpace = true;
                    }
                    break;
                }
            }
            return bConsumed;
        }
    };

        View.OnClickListener mClickListener_4operation = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_addition:
                    // The saved caret is set to the position just past the operator about to be
                    // appended. For example, "=A1" (length 3) gives 4 after "+".
                    mStartSelPosition = mMainFunctionEditText.getText().length() + 1; // 키보드 입력시 문자를 1개입력할 때 마다 현재 문자열의 길이가 1씩 증가하기 때문에
                    mEndSelPosition = mMainFunctionEditText.getText().length() + 1;	// mStartSelPosition과 mEndSelPosition을 1씩 증가.
                    mMainFunctionEditText.append("+"); //키보드에서 입력한 문자 +를 맨 뒤에 추가한다.
                    mMainFunctionEditText.setSelection(mMainFunctionEditText.getText().length()); //커서를 문자열 끝으로 맞춘다.
                    break;
                case R.id.btn_subtraction:
                    mStartSelPosition = mMainFunctionEditText.getText().length() + 1;
                    mEndSelPosition = mMainFunctionEditText.getText().length() + 1;
                    mMainFunctionEditText.append("-");
                    mMainFunctionEditText.setSelection(mMainFunctionEditText.getText().length());
                    break;
                case R.id.btn_multiplication:
                    mStartSelPosition = mMainFunctionEditText.getText().length() + 1;
                    mEndSelPosition = mMainFunctionEditText.getText().length() + 1;
                    mMainFunctionEditText.append("*");
                    mMainFunctionEditText.setSelection(mMainFunctionEditText.getText().length());
                    break;
                case R.id.btn_division:
                    mStartSelPosition = mMainFunctionEditText.getText().length() + 1;
                    mEndSelPosition = mMainFunctionEditText.getText().length() + 1;
                    mMainFunctionEditText.append("/");
                    mMainFunctionEditText.setSelection(mMainFunctionEditText.getText().length());
                    break;
                case R.id.btn_comma:
                    mStartSelPosition = mMainFunctionEditText.getText().length() + 1;
                    mEndSelPosition = mMainFunctionEditText.getText().length() + 1;
                    mMainFunctionEditText.append(",");
                    mMainFunctionEditText.setSelection(mMainFunctionEditText.getText().length());
                    break;
                case R.id.btn_backspace:
                    int end = mMainFunctionEditText.getText().length();
                    int start = mMainFunctionEditText.getText().length() - 1;
                    // With empty text, start is clamped to 0 and delete(0, 0) changes nothing.
                    if (start < 0) start = 0; //현재 입력한 문자열의 길이가 0일경우 start 값을 0으로 해준다.
                    // Set before the delete so the text-change callback re-reads the caret.
                    m_bDeleteBackSpace = true;
                    mMainFunctionEditText.getText().delete(start, end); //마지막 문자 하나를 지운다.
                    break;
            }

            // Hides the keyboard after every operator or backspace button press.
            mImm.hideSoftInputFromWindow(mMainFunctionEditText.getWindowToken(), 0); // 4칙연산이나 백스폐이스를 클릭했을때 키보드를 내려준다.
        }
    };
	
	private DialogInterface.OnClickListener onSheetMergeDlgClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick( DialogInterface a_dialog, int a_id )
		{
			// Only the positive button merges; any other button just closes the dialog.
			if( DialogInterface.BUTTON_POSITIVE == a_id )
				mEvInterface.ISheetMerge();
        }
    };

    private final int CHANGE_CELL_NUMBER_TYPE = 50;
    private int mNumberType = 0;
    boolean mbIsinitionalize = false;

    View.OnClickListener mClick_filter = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The view tag must be a non-null Integer list index, because unboxing a null tag
            // throws.
            int index = (Integer) v.getTag();
            updateFilterListSelection(v);

            // Index 0 sends the fixed list entry with mode 1. Other indices send the matching
            // entry of arraylist_filter with mode 0, so that list must line up with the view tags.
            if (index == 0)
                mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 1, m_sfilter_list_item[index]);
            else
                mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 0, arraylist_filter.get(index));

            mAutoFilterPopup.dismiss();
        }
    };

    /**
     * Clears the function popup reference and the filter flag whenever a popup closes, however it
     * was closed.
     */
    PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            mFunctionPopup = null;
            m_bFilterPopup = false;
        }
    };

    View.OnClickListener onclick_rightbtn = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Toggles the group from the holder's isExpanded, which must match the list's current
            // state.
            if (v.getId() ==  R.id.icon_DetailFunction)
            {
                GroupHolder gh = (GroupHolder) v.getTag();
                int pos = gh.groupPosition;
                boolean expand = gh.isExpanded;

                if (expand)
                    lv.collapseGroup(pos);
                else
                    lv.expandGroup(pos);
            }
        }
    };

    private boolean m_IsMainFunctionEditTextTouched = false;

    // View holder for a group row of the function list
    private class GroupHolder
    {
        ListImgRightButton RightBtn;
        TextView TextFunctionDef;
        TextView TextFunctionTitle;
        int groupPosition;
        boolean isExpanded;
    }
}
