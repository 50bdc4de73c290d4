/*
 * Runs the spreadsheet editing screen on top of the engine handle mEvInterface, and keeps two text
 * fields in step: the inline editor drawn over the active cell and the function bar editor. A
 * single TextWatcher, focus listener and key listener serve both fields, so each one branches on
 * which field has focus. They copy text across, colour formula operands and remember the caret in
 * mStartSelPosition/mEndSelPosition, which the engine reads back through
 * OnGetFormulaFieldSelection. Engine callbacks such as OnDrawBitmap reload the cached cell, format
 * and sheet info, and CheckMenu and the Is* helpers base their decisions on those caches.
 * m_nEditMode holds bit flags for the view, field, cell and range-selection states.
 * m_bFunctionProcessing marks formula entry, which swaps the save buttons and disables menus until
 * the formula is committed or cancelled.
 */
package com.privenex.polarisoffice4.sheet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.manage.dialog.DialogManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.CommonNumerInputActivity;
import com.privenex.polarisoffice4.common.DlgFactory;
import com.privenex.polarisoffice4.common.ExEditText;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.common.ListImgRightButton;
import com.privenex.polarisoffice4.panel.kit.CommonImageButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

/**
 * Spreadsheet editor screen. It keeps the inline cell editor and the function bar editor in step
 * and drives formula entry, colouring, autofilter and memo navigation through mEvInterface.
 *
 * Implementing the E and SheetEnum interfaces lets this class use their constants without a
 * prefix. The class also serves as the engine's sheet listener and as a click listener.
 */
public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener,
E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT,
E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR,
E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
E.EEV_SHEET_ADVANCED_CELL_TYPE {

/***********************************************************************
 *
 * Const Values
 *
 ************************************************************************/	

	// log
	private final String LOG_CAT = "SheetEditorActivity";

	// Request Ok
	private static final int REQUEST_OK = 0;
	
	// end line define
	final static private String endl = System.getProperty("line.separator");

	// auto filter
	static final int AUTOFILTER_ITEM_HEIGHT = 55;
	static final int AUTOFILTER_BTN_HEIGHT = 60;
	
	/**
	 * Anchor for the arithmetic-operator popup, which is shown at its bottom; functionMenuShow
	 * hides and shows it together with the function bar.
	 */
	protected LinearLayout mSheetFunctionMenu = null;
	/**
	 * Container of the inline cell editor; moveCellInlineEdit places it with padding taken from
	 * the engine's cell rectangle, and each commit or cancel path sets it to GONE.
	 */
	protected LinearLayout mSheetCell = null;
	/**
	 * Inner layout of the inline editor; moveCellInlineEdit pads it evenly by getSubCellPadding on
	 * all four sides.
	 */
	protected LinearLayout mSheetSubCell = null;
	
	/**
	 * Obtained on the first onChangeImm call and reused afterwards by the listeners that hide the
	 * keyboard.
	 */
	InputMethodManager mImm = null;

	// Cell 정보를 위한 변수
	EV.SHEET_CELL_INFO m_sCellInfo = null;
	/**
	 * Format of the active cell, refreshed from the engine by OnDrawBitmap, GetFunctionStatus and
	 * OnSheetNumbers; the merge, hidden and empty tests and the inline styling read it.
	 */
	EV.SHEET_FORMAT_INFO m_sFormatInfo = null;
	/**
	 * Sheet info for the current sheet; IsProtectSheet and CheckMenu refill it on each call, while
	 * IsFreezeSheet and IsCanFreeze read whatever was last loaded.
	 */
	EV.SHEET_INFO m_sSheetInfo = null;


	/**
	 * Message code for mEventHandler that runs CheckMenu; it has to differ from every string
	 * resource id that is also posted as a message code for a toast.
	 */
	private static final int CHECK_MENU = 0x00000100;
	
	/**
	 * Last dialog type opened through OnShowDialog; onLocaleChange checks it for 36 to rebuild the
	 * progress dialog in the new language.
	 */
	private int m_nPopupListType = 0;
	/**
	 * String resource id of the pending error; the same id is posted as the message code, and
	 * mEventHandler shows a toast only while this is above zero.
	 */
	private int m_nErrMsgId = 0;

	// Select Position 
	private int mStartSelPosition = 0;
	/**
	 * Together with mStartSelPosition, the caret or selection remembered across focus changes, so
	 * either field can restore it and the engine can query it.
	 */
	private int mEndSelPosition = 0;

	// SheetEditorActivity 변수 
	int m_nEditMode = 0;
	/**
	 * Locale type last seen; onLocaleChange does its work only when the reported locale differs.
	 */
	int m_nLocaleCode = 0;
	/**
	 * Dialog currently toggled by OnShowDialog; a repeat request with the same id other than 35
	 * clears it instead of opening a second dialog.
	 */
	int m_nDialogType = 0;

	/**
	 * Editor status last fetched from the engine in OnDrawBitmap.
	 */
	long m_nEditStatus = 0;

	/**
	 * Text last taken from or pushed into the editors; makeCellEdit copies it into the inline
	 * field and, in cell mode, into the function bar too.
	 */
	private String mCellText = "";
	/**
	 * Current row height, column width or decimal places as text, handed to the numeric input and
	 * number-format screens; an empty string means no value.
	 */
	private String m_strInputValue = "";
	/**
	 * Last result of OnGetSystemTime.
	 */
	private String strSystemTime = null;
	/**
	 * Last result of OnGetSystemDate.
	 */
	private String strSystemDate = null;

	// Text View 
	ListView mListView;
	/**
	 * "No item" label of the function search popup; onMakeSelectedList and getMatches show it when
	 * nothing matches.
	 */
	TextView mTxtView;

	// Function List 화면 구성을 위한 변수
	PopupWindow functionOperationPopup;
	/**
	 * Holds whichever function popup is open, first the category list and then the function list;
	 * mDismissListener sets it back to null.
	 */
	PopupWindow mFunctionPopup;
	/**
	 * Autofilter value list; onConfigurationChanged rebuilds it so its height follows the new
	 * orientation.
	 */
	PopupWindow mAutoFilterPopup;

	/**
	 * Content view of the operator popup, inflated once in popupwindow_4operation.
	 */
	View functionOpertaionView;

	/**
	 * Main layout looked up at popup setup.
	 */
	LinearLayout fuctionListLayout;
	
	
	/***********************************************************************
	 *
	 * EditText 변수
	 *
	 ***********************************************************************/
	private ExEditText mEtMainFuctionEmpty;
	
	/**
	 * Shown while no formula is being entered; a click inserts a line break at the caret instead
	 * of committing.
	 */
	private Button mFunctionSaveButton;
	/**
	 * Shown in place of mFunctionSaveButton while m_bFunctionProcessing is true; a click commits
	 * the formula. The code keeps exactly one of the two visible.
	 */
	private Button mFunctionSaveOkButton;
	/**
	 * Reused by onToastMessage so that a new message replaces the text of the visible toast
	 * instead of stacking another one.
	 */
	private Toast mToast = null;
	/**
	 * Editor laid over the active cell; its text is mirrored into mMainFunctionEditText and back
	 * by mTextListener.
	 */
	private ExEditText mCellInlineEdit = null;

	/**
	 * Memo panel; isShowMemo reports its visibility and onBackPressed hides it before anything
	 * else is undone.
	 */
	protected LinearLayout linear_memo_view;
	
	/**
	 * The function bar's own Editable, so colour spans added to it show up directly in the field.
	 */
	Spannable espan;
	
	
	// 수식 컬러링을 위한 변수
	private int[] m_nFormulaColorTable = { -16758529, -16743936, -6553394, -8126464,
            													-16724175, -39680, -3276644};
	
	/**
	 * Sheet numbers (1-based) already loaded; null means every sheet is available, which is how
	 * isSheetPageLoaded treats it.
	 */
	private ArrayList<Integer> mLoadedSheetPages;
	
	// auto filter 관련 변수
	boolean m_baFixedItem []; 
	/**
	 * Checked flags from the engine's autofilter menu; slot 0 is the first list entry and slots
	 * FILTER_ASC and FILTER_DES are the two sort entries.
	 */
	boolean m_baCheckedItem [];

	/**
	 * True while a formula (text starting with '=') is being typed in either field; while set,
	 * menus stay disabled and the OK button replaces the line-break button.
	 */
	private boolean m_bFunctionProcessing = false;

	/**
	 * True from OnSheetAutoFilterMenu until any popup using mDismissListener closes;
	 * getFilterProcessing exposes it.
	 */
	private boolean m_bFilterPopup = false;
	
	private EditText mDefEditText;
	/**
	 * The fx button; allMenuEnableforNormalMode and menuEnable enable it only when IsSingleCell is
	 * true.
	 */
	private ImageButton mFunctionButton;
	
	/**
	 * Function bar editor; both listeners and the colouring code treat it as the master copy of
	 * the cell text.
	 */
	private ExEditText mMainFunctionEditText = null;
	private EditText mEtInputValue;
	
	/**
	 * Set to true on every focus gain and to false after the function bar gains focus during
	 * formula entry; the next OnSetFormulaFieldText uses the false state once to decide whether to
	 * keep the typed text.
	 */
	private boolean m_bUseFunctionMode = true;
	
	// 메모 화면
	TextView txt_memo 		= null;
	/**
	 * Shows the previous memo through IGetPrevCommentText.
	 */
	ImageButton btn_memo_prev = null;
	/**
	 * Shows the next memo through IGetNextCommentText.
	 */
	ImageButton btn_memo_next = null;
	
	/**
	 * Result of the last IsCanMergeCell call: whether the merge/split entry may be used.
	 */
	protected boolean		m_bSheetFormatMerge = true;
	/**
	 * Label for the merge entry, either split cells or merge cells, set by IsCanMergeCell.
	 */
	protected String		m_strSheetFormatMerge = null;
	
	/**
	 * Set by a DEL key press or the popup backspace; the next colouring pass then reads the caret
	 * from the field instead of computing start + count.
	 */
	private boolean m_bDeleteBackSpace = false;
	
	/***********************************************************************
	 *
	 * Sheet Function List 관련 변수
	 *
	 ***********************************************************************/

	private ArrayList<TreeMap<String, String>> list = new ArrayList<TreeMap<String, String>>();
	/**
	 * Rows shown by ap2 and read by the group click handler; getMatches and onMakeSelectedList
	 * refill this one list in place.
	 */
	private ArrayList<TreeMap<String, String>> matches = new ArrayList<TreeMap<String, String>>();
	/**
	 * Recently used functions, loaded from mRecentFunctionManager when category 1 is chosen.
	 */
	private ArrayList<TreeMap<String, String>> recent_list = new ArrayList<TreeMap<String, String>>();
	/**
	 * Expandable list of the function popup; onclick_rightbtn and the expand listener drive it.
	 */
	private ExpandableListView lv = null;
	/**
	 * Adapter over the unfiltered category list, or over recent_list when m_nSortType is 1.
	 */
	private FuncExpandableListAdapter ap1 = null;
	/**
	 * Adapter over matches, swapped in once the search box text changes.
	 */
	private FuncExpandableListAdapter ap2 = null;
	
	/**
	 * Position chosen in the category popup; 1 selects the recent list and 0 and 2 to 10 pick
	 * resource arrays in onMakeSelectedList.
	 */
	private int m_nSortType = -1;
	
	/**
	 * Search box of the function list popup.
	 */
	private EditText mEt_funtion = null;
	
	/**
	 * Function titles; entry i of upList, downList and detailList together describe one function.
	 */
	private String[] upList = null;
	/**
	 * Definitions, parallel to upList.
	 */
	private String[] downList = null;		
	/**
	 * Detail texts, parallel to upList.
	 */
	private String[] detailList = null;
	
	/**
	 * Store of recently used functions, recreated each time the function list popup opens.
	 */
	private RecentFunctionDBManager mRecentFunctionManager = null;

	/**
	 * Set while OnSetFormulaFieldText writes engine text into the fields, so that the resulting
	 * onTextChanged neither overwrites the saved caret nor calls ICharInput back into the engine;
	 * that pass clears it again.
	 */
	boolean mbFormulaInputByInternalProcess = false;
	
	/**
	 * Sheet tab bar, created by initSheetBar when OnLoadComplete runs with USE_TAB_VIEW_LIST on;
	 * many callbacks call it without a null check.
	 */
	private SheetTabBar m_oSheetbar = null;

	// NFC 
	private NfcAdapter mNfcAdapter = null;
	/**
	 * Serves both the NDEF push message and the push-complete callbacks.
	 */
	private NfcCallback mNfcCallback = null;
	/**
	 * Save state of the open file, worked out in createNdefMessage and reset to STATE_NONE in
	 * onNdefPushComplete.
	 */
	private SBeamUtils.NfcTransferedFileState mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE; 
	/**
	 * Whether beam sharing was enabled when the last NDEF message was built.
	 */
	private boolean mSBeamEnabled = false;
	/**
	 * Sheet number whose partial load should close progress dialog 36; -1 means none is awaited.
	 */
	private int mRequestSheetPage = -1;
	/**
	 * Created in onCreate when the USE_SBEAM flag is on and Utils.isJB() is true; onResume and the
	 * status-bar receiver refresh its URI list.
	 */
	private SbeamHelper mSbeamHelper = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mSbeamBroadcastReceiver = null;

	// 블루투스 키 입력 처리
	private SheetBtKeyController mBtKeyContoller;

	/**
	 * Text saved by SupportUndoEditText and restored by SupportRedoEditText.
	 */
	private String mUndoEditTextData = null;
	
	/**
	 * False while a newline is being inserted on purpose (Enter key or line-break button), so
	 * mTextListener treats it as text rather than as a commit; the watcher sets it back to true
	 * afterwards.
	 */
	private boolean m_bIsProcessingEnterKey = true;
	/**
	 * Guard that stops the mirroring setText calls from starting another mirror or a second Enter
	 * commit; it is raised around each programmatic setText and cleared at the end of every
	 * onTextChanged.
	 */
	private boolean m_bCheckEnterKeyTextChanged = false;
	/**
	 * Set when the leading '=' is deleted, so that the following onTextChanged sends one
	 * ICharInput to tell the engine that formula entry ended.
	 */
	private boolean m_bExitFunctionProcessing = false;
	
	/**
	 * Labels shown as buttons in the autofilter popup, without the two sort entries; a button's
	 * tag is its index here.
	 */
	private ArrayList<String> arraylist_filter = null;
	
	/**
	 * Two-state ascending/descending selector in the autofilter popup; it reports choices to
	 * mAutoFilterHandler.
	 */
	private CommonImageButton mSortByBtn;
	
	/**
	 * Labels from the engine, indexed like m_baCheckedItem.
	 */
	String[] m_sfilter_list_item = null;
	/**
	 * Number of labels the engine reported for the autofilter menu.
	 */
	int m_nTotalCount = 0;
	/**
	 * Column index the autofilter commands apply to.
	 */
	int m_nFocusedIndex = 0;
	
	/**
	 * Index of the ascending slot in the filter arrays, and also the arg1 the sort selector sends
	 * for it.
	 */
	int FILTER_ASC = 1;
	/**
	 * Index of the descending slot, used the same way as FILTER_ASC.
	 */
	int FILTER_DES = 2;
	
	/**
	 * Buttons of the current autofilter list, one for each arraylist_filter entry.
	 */
	Button[] fiterBtn = null;	
	
	// Handler
	Handler mAutoFilterHandler = new Handler()
    {
        // Handles a choice on the sort selector: it marks one of the two sort slots as checked,
        // sends a filter command with that slot's label, and closes the popup.
        public void handleMessage(Message msg)
        {
            // FILTER_ASC or FILTER_DES; any other value leaves the checked flags as they were.
            int nButtonIndex = msg.arg1;

            // The two sort slots exclude each other, so checking one clears the other.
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

            // Mode 1 with the label of the checked sort slot; mClick_filter uses the same mode for
            // the first list entry.
            if (m_baCheckedItem[FILTER_ASC] ==true)      //오름차순
            {
                mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 1, m_sfilter_list_item[FILTER_ASC]);
            }
            else if(m_baCheckedItem[FILTER_DES] ==true)  //내림차순
            {
                mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 1, m_sfilter_list_item[FILTER_DES]);
            }

            // The popup is closed even when no sort slot ended up checked.
            mAutoFilterPopup.dismiss();
        }
    };
	/**
	 * Runs UI follow-ups on the main thread: replace after a search, menu refresh, and error
	 * toasts whose message code is the string resource id.
	 */
	Handler mEventHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Bundle filled by fillMsg in OnSearchMode; only message code 1 reads it.
            Bundle data = msg.getData();

            switch( msg.what )
            {
            // Posted by OnSearchMode for result 51; the bundle repeats that code under
            // searchResultCode.
            case 1:
                CMLog.d( LOG_CAT, "messageHandler CloseDialog" );
                if (data.getInt(searchResultCode) == 51)
                    ReplaceText(0);
                break;
            // CHECK_MENU is posted after every change of function mode to refresh the menu state.
            case CHECK_MENU:
                CheckMenu();
                break;
            default:
                // Any other code is a string resource id to show as a toast, but only while an
                // error id is pending.
                if ( m_nErrMsgId > 0 )
                {
                    onToastMessage(msg.what);

                    // For an invalid formula in the function bar, the saved selection is put back
                    // so the faulty part stays selected.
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
	
	// Listener
	View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
            {
                m_bUseFunctionMode = true;		//포커스에 의한 메뉴활성화 비활성화 처리를 위한 처리.
                // A field gaining focus while its text already starts with '=' enters formula
                // entry, and undo/redo are disabled for its duration.
                if ( GetFunctionStatus() && m_bFunctionProcessing == false )
                {
                    m_bFunctionProcessing = true;
                    getMainActionBar().setUndoRedoButton(false, false);
                }

                // During formula entry the OK button replaces the line-break button.
                if (m_bFunctionProcessing)
                {
                    mFunctionSaveButton.setVisibility(View.GONE);
                    mFunctionSaveOkButton.setVisibility(View.VISIBLE);
                    mEventHandler.sendEmptyMessage(CHECK_MENU);
                }
                else
                    getMainActionBar().setUndoRedoButton(false, false);

                // Inline cell editor gained focus.
                if (v.getId() == R.id.sheet_cell_inline_edit)		// cell inline EditText에 포커스 왔을 때
                {
                    allMenuDisableforFunctionMode();
                    // During range selection the mode is kept, so picking cells for a formula does
                    // not turn into cell editing.
                    if (!IsSelectionFunctionMode())
                        setEditMode(8);

                    mEvInterface.ISheetFocus();		// selection 변경

                    // Restored only when both ends are above zero, so a caret at position 0 is not
                    // restored here.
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

                    // The function bar's line count follows the multi-line model flag and not the
                    // orientation.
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
                    // True only while this branch runs, so isMainFunctionEditTextTouched reports a
                    // focus change that is under way.
                    m_IsMainFunctionEditTextTouched = true;
                    if( functionOperationPopup.isShowing() )
                    {
                        functionOperationPopup.dismiss();		// 함수수행팝업 감추기
                    }

                    // 강제 에디트필드 입력모드로 전환
                    getMainActionBar().hidePanel();
                    getMainActionBar().dismissInlinePopupMenu();			// 메뉴 얼럿창 감추기
                    allMenuDisableforFunctionMode();		//메뉴 비활성화

                    // Outside formula entry the inline editor is shown first if needed, and the
                    // mode becomes field editing (4).
                    if (m_bFunctionProcessing == false)
                    {
                        if (!IsEditInCellMode())			// 셀 편집창이 보여지고 있지 않으면 보여준다.
                            makeCellEdit(false);
                        setEditMode(4);
                    }

                    // With two-line editing the bar shows up to four lines in portrait and one in
                    // landscape.
                    if ( CMModelDefine.B.USE_TWO_LINE_EDIT() ){
                        if ( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
                            mMainFunctionEditText.setMaxLines(4);
                        else
                            mMainFunctionEditText.setMaxLines(1);
                    }

                    // Tells the engine that the selection moved into the bar before the saved
                    // selection is reapplied.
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

                    // Notifies the engine of the current text, then the keyboard is shown for the
                    // focused field.
                    mEvInterface.ICharInput();
                    onChangeImm(true);

                    // During formula entry this arms the one-time check in OnSetFormulaFieldText.
                    if ( m_bFunctionProcessing )
                        m_bUseFunctionMode = false;
                    m_IsMainFunctionEditTextTouched = false;
                }
            }
            else
            {
                // Lost focus: the selection is saved first so it can be restored on the next focus
                // gain.
                if (v.getId() == R.id.sheet_cell_inline_edit)
                {
                    mStartSelPosition = mCellInlineEdit.getSelectionStart();
                    mEndSelPosition = mCellInlineEdit.getSelectionEnd();

                    // During formula entry the engine is told of the text; otherwise menus come
                    // back.
                    if (m_bFunctionProcessing)
                    {
                        mEvInterface.ICharInput();
                    }
                    else
                        allMenuEnableforNormalMode();
                }
                else if (v.getId() == R.id.sheet_function_edit)
                {
                    // Same saving step for the function bar.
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

                // checkFunctionBracket is true when brackets are unbalanced or the text ends with
                // something other than a digit or ')'. For example, "=SUM(A1" gives one '(' and no
                // ')', so the formula counts as unfinished and the operator popup is shown.
                // "=SUM(A1)" is balanced and ends with ')', so it goes to the commit branch below.
                if( GetFunctionStatus() && mEndSelPosition > 0 && checkFunctionBracket(mMainFunctionEditText.getText().toString()) )  // '=' 소괄호 '()' 가 있는지 체크
                {
                    mImm.hideSoftInputFromWindow( mMainFunctionEditText.getWindowToken(), 0 );   //  키보드를 감춘다.

                    //함수 수행 팝업을 보여준다.
                    if ( functionOperationPopup.isShowing() == false )
                    {
                        // Set to the full display width each time, so it also fits after a
                        // rotation.
                        functionOperationPopup.setWidth(getWindowManager().getDefaultDisplay().getWidth());
                        functionOperationPopup.showAtLocation( mSheetFunctionMenu, Gravity.BOTTOM, 0, 0 );
                    }
                }
                else if( GetFunctionStatus() && mEndSelPosition > 0 && !checkFunctionBracket(mMainFunctionEditText.getText().toString()) )
                {
                    // The text is stored only in field mode; in other modes mCellText stays as it
                    // was.
                    if (IsEditInFieldMode())		// 에디트필드 입력모드일때만 셀데이터에 반영시킨다.
                        mCellText = mMainFunctionEditText.getText().toString();
                    onChangeImm(false);
                    mView.requestFocus();

                    // Code 6 is the same commit that the MENU key and DisableCurrentSheetStatus
                    // send.
                    mEvInterface.ISheetInputField(6);
                    if( functionOperationPopup.isShowing() )
                    {
                        functionOperationPopup.dismiss();		// 함수수행팝업 감추기
                    }

                    // Leaves formula entry: the buttons swap back, menus refresh and the inline
                    // editor is hidden.
                    m_bFunctionProcessing = false;
                    mFunctionSaveOkButton.setVisibility(View.GONE);

                    mFunctionSaveButton.setVisibility(View.VISIBLE);

                    mEventHandler.sendEmptyMessage(CHECK_MENU);

                    mSheetCell.setVisibility(View.GONE);	// cell 데이타 보조창 감추기
                }

                // Resets the bar's line count on every focus loss, whichever branch ran.
                if(CMModelDefine.B.USE_MULTI_LINE_VIEW())
                    mMainFunctionEditText.setMaxLines(4);
                else
                    mMainFunctionEditText.setMaxLines(1);
            }
            // Runs for focus gain and loss alike, so mCellText always holds the bar's latest text
            // after its focus changes.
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

            if (actionId == EditorInfo.IME_ACTION_DONE)			// 키보드의 액션키를 누르는경우
            {
                // Field mode is checked first; otherwise the inline editor is used, but only if it
                // has focus.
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
                // Moving focus to the sheet view is what takes focus away from both editors.
                mView.requestFocus();
            }

            return false;
        }
    };
	/**
	 * Mirrors text between the two editors, turns a typed newline into a commit, and colours
	 * formula operands. Guard flags keep its own setText calls from re-entering.
	 */
	TextWatcher mTextListener   = new TextWatcher()
    {
        public void afterTextChanged(Editable s) {
        }

        // Order of checks: an Enter newline first; then no work if the fields already match or a
        // mirror is in progress; otherwise mirror, detect a formula and colour it.
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count)
        {
            // A newline counts as Enter only if it is the last character, the text has more than
            // one character and exactly one character was inserted; for example "12" becoming
            // "12\n".
            if ( s.length() > 1 && s.charAt(s.length() - 1) == '\n' && count == 1)
            {
                // Handles the newline once: the flags block the echo from the mirrored setText and
                // the following event.
                if (m_bIsProcessingEnterKey && !m_bCheckEnterKeyTextChanged)
                {
                    m_bIsProcessingEnterKey = false;
                    m_bCheckEnterKeyTextChanged = true;

                    // During formula entry Enter commits the formula and leaves formula mode.
                    if (m_bFunctionProcessing)
                    {
                        onChangeImm(false);

                        mEvInterface.ISheetInputField(0);
                        mView.requestFocus();

                        m_bFunctionProcessing = false;
                        mFunctionSaveOkButton.setVisibility(View.GONE);
                        mFunctionSaveButton.setVisibility(View.VISIBLE);

                        mEventHandler.sendEmptyMessage(CHECK_MENU);

                        mSheetCell.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Outside formula entry Enter commits the cell but keeps the focused field
                        // in edit, so typing can go on.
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
                            // With neither field in edit, the caret goes to the start of the bar
                            // and field mode begins.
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
                    // A second newline event, or one typed on purpose (line-break button, Enter
                    // key), re-arms Enter handling instead of committing.
                    m_bIsProcessingEnterKey = true;
                }
            }
            else if (mMainFunctionEditText.getText().toString().compareTo(mCellInlineEdit.getText().toString()) == 0 ||
                    m_bCheckEnterKeyTextChanged)
            {
            }
            else
            {
                // Reached only when the fields differ and no mirror is in progress: the text
                // really changed, so undo becomes available.
                getMainActionBar().setUndoRedoButton(true, false);

                // Only the focused field is copied across; an unfocused change (from the engine)
                // is not mirrored from here.
                if (mCellInlineEdit.isFocused())
                {
                    // Raised around setText so the nested onTextChanged on the other field returns
                    // early.
                    m_bCheckEnterKeyTextChanged = true;
                    mMainFunctionEditText.setText(mCellInlineEdit.getText().toString());
                    m_bCheckEnterKeyTextChanged = false;

                    if (mbFormulaInputByInternalProcess == false)
                    {
                        // The caret ends after the inserted text: typing one character at index 3
                        // gives start 3 and count 1, so the caret is saved at 4.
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

                // Colouring and engine notification run only for formulas (leading '=' and number
                // format not 8).
                if (GetFunctionStatus())
                {
                    // Typing into a focused field starts formula entry if it has not started yet.
                    if ((mMainFunctionEditText.isFocused() || mCellInlineEdit.isFocused()) && m_bFunctionProcessing == false)
                        m_bFunctionProcessing = true;

                    if (m_bFunctionProcessing)
                    {
                        mFunctionSaveButton.setVisibility(View.GONE);
                        mFunctionSaveOkButton.setVisibility(View.VISIBLE);

                        mEventHandler.sendEmptyMessage(CHECK_MENU);
                    }

                    // Operands are coloured one after another, each ending at the next operator,
                    // comma or ')' found by FunctionColorIndex; the colour cycles through the
                    // seven-entry table.
                    int nStartIndex = 0;
                    int nEndIndex = 0;
                    int nTextLength = 0;
                    int nColorIndex = 0;
                    espan= mMainFunctionEditText.getText();

                    nStartIndex = mMainFunctionEditText.getText().toString().indexOf('(');
                    nTextLength = mMainFunctionEditText.getText().toString().length();

                    // Without '(' colouring starts right after the '='. For "=A1+B2",
                    // FunctionColorIndex(1) is 3, so [1,3) "A1" gets colour 0. The scan resumes at
                    // 4, no separator follows, so [4,6) "B2" gets colour 1.
                    if ( nStartIndex == -1 || nStartIndex == mMainFunctionEditText.getText().toString().length())
                    {
                        nStartIndex = 1;
                        nEndIndex = FunctionColorIndex(nStartIndex);

                        while (nStartIndex < nTextLength)
                        {
                            if( nEndIndex != -1 )
                            {
                                if ( nStartIndex < nEndIndex )
                                {
                                    // nColorIndex % 7 wraps the index so that an eighth operand
                                    // reuses the first colour.
                                    espan.setSpan( new ForegroundColorSpan(m_nFormulaColorTable[nColorIndex % 7]), nStartIndex, nEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                                    nColorIndex++;
                                }
                                // The next operand starts one past the separator, so separators
                                // themselves are never coloured.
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
                        // With '(' colouring starts after the first '('. For "=SUM(A1,B1)" the '('
                        // is at 4, so the scan starts at 5: ',' at 7 gives "A1", then ')' at 10
                        // gives "B1". At 11 no separator is left, the end equals the start, and no
                        // span is added.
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

                    // After a deletion the caret comes from the focused field, or from the end of
                    // the text when neither field has focus.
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

                    // Only user edits are reported to the engine; a pass caused by
                    // OnSetFormulaFieldText just clears its flag.
                    if (mbFormulaInputByInternalProcess == false)
                        mEvInterface.ICharInput();
                    else
                        mbFormulaInputByInternalProcess = false;		// 커서위치를 이전의 위치로 맞추기위해 사용 되었음으로 flag는 해제
                }
                else
                {
                    // Not a formula: the line-break button comes back.
                    mFunctionSaveOkButton.setVisibility(View.GONE);
                    mFunctionSaveButton.setVisibility(View.VISIBLE);

                    mEventHandler.sendEmptyMessage(CHECK_MENU);
                }
            }

            // Both guard flags are reset at the end of every call, so each event starts clean.
            m_bCheckEnterKeyTextChanged = false;
            m_bIsProcessingEnterKey = true;

            // Sends the one ICharInput that beforeTextChanged requested when the '=' was deleted.
            if (m_bExitFunctionProcessing)
            {
                mEvInterface.ICharInput();
                m_bExitFunctionProcessing = false;
            }
        }
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after)
        {
            // Deleting the leading '=' (one character removed at 0 and nothing added) ends formula
            // entry and clears the saved caret.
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
	/**
	 * Handles keys before the IME in both fields; outside range selection every key is consumed,
	 * the keyboard is hidden and editing ends, while range selection lets keys through.
	 */
	ExEditText.OnKeyPreImeListener mKeyPreImeListener = new ExEditText.OnKeyPreImeListener() {
        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {

            boolean bConsumed = true;

            if (!IsSelectionFunctionMode())
            {
                //키보드 감추기
                onChangeImm(false);
                mView.requestFocus();
                mCellText = mMainFunctionEditText.getText().toString();

                // BACK cancels with code 1; during formula entry onBackPressed then restores
                // buttons and menus.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    mEndSelPosition = mStartSelPosition = 0;
                    mEvInterface.ISheetInputField(1);

                    if( functionOperationPopup.isShowing() )
                    {
                        functionOperationPopup.dismiss();
                    }

                    // The editor hides the sheet tab bar in landscape, so cancelling brings it
                    // back.
                    if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                        m_oSheetbar.show(true);

                    if(m_bFunctionProcessing)
                        onBackPressed();
                }
                else if (keyCode == KeyEvent.KEYCODE_MENU)
                {
                    // The two focus checks run one after the other; if both fields report focus,
                    // the function bar's selection wins.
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
                    // MENU commits with code 6, the same commit as a focus loss.
                    mEvInterface.ISheetInputField(6);
                }

                // Whichever key was handled, the mode returns to view (1) and the inline editor is
                // hidden.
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
	/**
	 * A tap on the inline editor sets cell mode (8).
	 */
	View.OnClickListener mClickListener_cellEdit = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            setEditMode(8);
        }
    };
	/**
	 * A tap on the function bar sets field mode (4).
	 */
	View.OnClickListener mClickListener_funcEdit = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            setEditMode(4);
        }
    };
	/**
	 * Opens the function picker, either as an in-screen popup or as an activity whose result
	 * arrives in onActivityResult with request code 0.
	 */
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
	/**
	 * Inserts a line break at the bar's caret, or appends one to the inline editor, without
	 * committing.
	 */
	View.OnClickListener mClickListener_funcSaveBtn = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            if (mMainFunctionEditText.isFocused())
            {
                // Marks the coming newline as intentional so mTextListener does not read it as
                // Enter.
                m_bIsProcessingEnterKey = false;
                // 줄바꿈 입력
                int begin = mMainFunctionEditText.getSelectionStart();
                // endl is the system line separator; the bar's text is replaced with a copy that
                // has it inserted at the caret.
                mMainFunctionEditText.setText(mMainFunctionEditText.getText().insert(begin, endl));
                try
                {
                    // The caret goes just after the separator: caret 3 and a one-character
                    // separator give 4.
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
                // The inline editor gets the break at the end of its text, not at the caret.
                mCellInlineEdit.append(endl);
            }
        }
    };
	View.OnClickListener mClickListener_funcSaveOkBtn = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // Commits the formula with code 0 and leaves formula entry; the text is saved only in
            // field mode.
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

            mEventHandler.sendEmptyMessage(CHECK_MENU);

            mSheetCell.setVisibility(View.GONE);
        }
    };
	/**
	 * Memo navigation; the engine then reports the new memo through OnSheetMemoNavigate.
	 */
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
	/**
	 * Key handling for both fields: arrows from device id 0 commit and move, Enter commits, DEL
	 * marks a deletion.
	 */
	View.OnKeyListener keylistener_enter = new View.OnKeyListener()
    {
        public boolean onKey (View v, int keyCode, KeyEvent event)
        {
            boolean bConsumed = false;
            // Only key-down events are handled; key-up returns false.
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
                        // Only arrows reported with device id 0 move out of the cell; any others
                        // fall through to the field's own caret movement.
                        if (event.getDeviceId() == 0)
                        {
                            bFromDpad = true;
                        }

                        if (bFromDpad)
                        {
                            // Each direction has its own ISheetInputField code: left 5, right 3,
                            // down 2, up 4.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                                mEvInterface.ISheetInputField(5);
                            else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                mEvInterface.ISheetInputField(3);
                            else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                                mEvInterface.ISheetInputField(2);
                            else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                                mEvInterface.ISheetInputField(4);

                            // After the move both editors are closed and formula entry ends.
                            bConsumed = true;

                            onChangeImm(false);
                            mView.requestFocus();
                            setEditMode(1);

                            m_bFunctionProcessing = false;
                            mFunctionSaveOkButton.setVisibility(View.GONE);
                            mFunctionSaveButton.setVisibility(View.VISIBLE);

                            mEventHandler.sendEmptyMessage(CHECK_MENU);

                            mSheetCell.setVisibility(View.GONE);
                        }
                    }
                    break;

                    // Enter from a hardware keyboard; it marks the newline as handled so
                    // mTextListener does not commit again.
                    case KeyEvent.KEYCODE_ENTER:
                    {
                        m_bIsProcessingEnterKey = false;

                        if( m_bFunctionProcessing )
                        {
                            onChangeImm(false);

                            mEvInterface.ISheetInputField(0);
                            mView.requestFocus();

                            m_bFunctionProcessing = false;
                            mFunctionSaveOkButton.setVisibility(View.GONE);
                            mFunctionSaveButton.setVisibility(View.VISIBLE);

                            mEventHandler.sendEmptyMessage(CHECK_MENU);

                            mSheetCell.setVisibility(View.GONE);
                        }
                        else
                        {
                            // Same per-field commit as the newline branch of mTextListener.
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

                        // The operator popup is closed whichever branch ran.
                        if( functionOperationPopup.isShowing() )
                        {
                            functionOperationPopup.dismiss();		// 함수수행팝업 감추기
                        }

                        bConsumed = true;
                    }

                    break;

                    // Only during formula entry; mTextListener then reads the caret back from the
                    // field.
                    case KeyEvent.KEYCODE_DEL:
                    {
                        //백스페이스키 입력
                        if (m_bFunctionProcessing)
                            m_bDeleteBackSpace = true;
                    }
                    break;
                }
            }
            // true only for arrows from device id 0 and for Enter; DEL and other keys go on to the
            // field.
            return bConsumed;
        }
    };
	/**
	 * Buttons of the operator popup. Each appends its symbol at the end of the bar, whatever the
	 * caret position, and saves a caret one past the old end: "=A1" (length 3) saves 4 and becomes
	 * "=A1+".
	 */
	View.OnClickListener mClickListener_4operation = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_addition:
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
                // Removes the last character; for empty text start is clamped to 0, so delete(0,
                // 0) removes nothing.
                case R.id.btn_backspace:
                    int end = mMainFunctionEditText.getText().length();
                    int start = mMainFunctionEditText.getText().length() - 1;
                    if (start < 0) start = 0; //현재 입력한 문자열의 길이가 0일경우 start 값을 0으로 해준다.
                    // Set before the delete so the resulting onTextChanged reads the new caret
                    // from the field.
                    m_bDeleteBackSpace = true;
                    mMainFunctionEditText.getText().delete(start, end); //마지막 문자 하나를 지운다.
                    break;
            }

            // The keyboard is hidden after every operator button so the popup stays in view.
            mImm.hideSoftInputFromWindow(mMainFunctionEditText.getWindowToken(), 0); // 4칙연산이나 백스폐이스를 클릭했을때 키보드를 내려준다.
        }
    };
	/**
	 * Only the positive button merges; any other button leaves the cells unchanged.
	 */
	private DialogInterface.OnClickListener onSheetMergeDlgClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick( DialogInterface a_dialog, int a_id )
		{
			if( DialogInterface.BUTTON_POSITIVE == a_id )
				mEvInterface.ISheetMerge();
        }
    };
	
	// Custom Number Type
	private final int CHANGE_CELL_NUMBER_TYPE = 50;
	/**
	 * Format category whose picker was opened last.
	 */
	private int mNumberType = 0;
	
	/**
	 * Ensures OnSheetFocus moves focus to the function bar only on the first cell-mode focus.
	 */
	boolean mbIsinitionalize = false;
	
	/**
	 * Applies one autofilter value. The tag is the index into arraylist_filter; index 0 sends its
	 * label with mode 1 and the others send their label with mode 0. Index 0 is never removed from
	 * the list, so both sources give the same label there.
	 */
	View.OnClickListener mClick_filter = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int index = (Integer) v.getTag();
            updateFilterListSelection(v);

            if (index == 0)
                mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 1, m_sfilter_list_item[index]);
            else
                mEvInterface.ISheetFilterCommand(m_nFocusedIndex, 0, arraylist_filter.get(index));

            mAutoFilterPopup.dismiss();
        }
    };
	/**
	 * Shared by the function popups and the autofilter popup, so closing either one clears both
	 * mFunctionPopup and m_bFilterPopup.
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
	/**
	 * Toggles a function row's detail using the expanded state stored in the row holder by
	 * getGroupView.
	 */
	View.OnClickListener onclick_rightbtn = new View.OnClickListener()
    {
        public void onClick(View v)
        {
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
        /**
         * Detail arrow of the row; its tag points back to this holder.
         */
        ListImgRightButton RightBtn;
        TextView TextFunctionDef;
        TextView TextFunctionTitle;
        /**
         * Position of the row, refreshed on each getGroupView because rows are recycled.
         */
        int groupPosition;
        /**
         * Expanded state at the last bind, read by onclick_rightbtn.
         */
        boolean isExpanded;
    }


    
    /**
     * Hides the keyboard of mEtInputValue, when that field exists, before pausing.
     */
    @Override
	public void onPause() {
		if ( mImm!=null && mImm.isActive() && mEtInputValue != null) {
			mImm.hideSoftInputFromWindow( mEtInputValue.getWindowToken(), 0);
		}
		
		super.onPause();
	}
       
	public ImageButton getFunctionBtn(){
		return mFunctionButton;
	}

	/**
	 * Reapplies the beam URI for the open file whenever the screen comes back, so a file saved
	 * meanwhile is the one shared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (CMModelDefine.SAMSUNG.USE_SBEAM() && Utils.isJB()) {
			Uri[] filePath = { Uri.fromFile(new File(mstrOpenFilePath)) };
			mSbeamHelper.setBeamUris(filePath, this, getBaseContext());
		}
	}
	/**
	 * Looks up and wires both editors and the buttons, builds the operator popup, and sets up beam
	 * sharing.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// requestFeature must come before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);	
		setContentView( R.layout.main );
		super.onCreate( savedInstanceState );
		
		// Stored so onLocaleChange can tell a real change from a repeat.
		m_nLocaleCode	= Utils.getCurrentLocaleType(getResources());

		mSheetFunctionMenu = 	( LinearLayout )findViewById( R.id.sheet_function_menu );
		mFunctionButton = 		( ImageButton )findViewById( R.id.sheet_function_button );
		mFunctionSaveButton =         ( Button )findViewById(R.id.sheet_function_save_button);
		mFunctionSaveOkButton =         ( Button )findViewById(R.id.sheet_function_save_ok_button);
		mSheetCell = 		(LinearLayout)findViewById( R.id.sheetCellEdit );
		mSheetSubCell = 	(LinearLayout)findViewById( R.id.sheetSubCellEdit );
		
		mCellInlineEdit = ( ExEditText )findViewById( R.id.sheet_cell_inline_edit );
		mMainFunctionEditText =         ( ExEditText )findViewById( R.id.sheet_function_edit );
		// Allows multi-line text while starting with one line; onLayoutChange and the focus
		// handlers then set the maximum lines.
		mMainFunctionEditText.setSingleLine( false );
		mMainFunctionEditText.setLines(1);
		mEtMainFuctionEmpty = ( ExEditText )findViewById( R.id.sheet_empty_edit );
		linear_memo_view = (LinearLayout)findViewById(R.id.memo_view);
		txt_memo = (TextView)findViewById(R.id.memo_text);
		btn_memo_next = (ImageButton)findViewById(R.id.memo_next_btn);
		btn_memo_prev = (ImageButton)findViewById(R.id.memo_prev_btn);
		btn_memo_next.setOnClickListener(mClickListener_memo);
		btn_memo_prev.setOnClickListener(mClickListener_memo);
			
		// A long press focuses the pressed field and returns false, so the field's own long-press
		// handling still runs.
		if (CMModelDefine.SAMSUNG.USE_LONG_PRESS()) {
			View.OnLongClickListener mLongClickListenr = new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if (v.getId() == R.id.sheet_cell_inline_edit) {
						mCellInlineEdit.requestFocus();
					} else if (v.getId() == R.id.sheet_function_edit) {
						mMainFunctionEditText.requestFocus();
					}
					return false;
				}
			};
			mCellInlineEdit.setOnLongClickListener(mLongClickListenr);
			mMainFunctionEditText.setOnLongClickListener(mLongClickListenr);
		}
		
		// Both editors get the same listener objects, which is why each listener branches on the
		// view id or on focus.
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
		// Created once the action bar exists, since its constructor attaches key listeners to the
		// action bar buttons.
		mBtKeyContoller = new SheetBtKeyController();
		mFunctionButton.setOnClickListener( mClickListener_funcButton );
		mFunctionButton.setOnKeyListener(mBtKeyContoller.getBtKeyListener());
		mFunctionSaveButton.setOnClickListener(mClickListener_funcSaveBtn);
		mFunctionSaveButton.setOnKeyListener(mBtKeyContoller.getBtKeyListener());
		mFunctionSaveOkButton.setOnClickListener(mClickListener_funcSaveOkBtn);
		
		// Built once here; later code only shows, resizes or dismisses it.
		popupwindow_4operation();
		
		mView.setOnCreateContextMenuListener( this );
		onLayoutChange();
		if(Utils.isICS()){
			HoveringManager.setHoveringButton(this);
		}
		
		// With the USE_SBEAM flag on: on Utils.isJB() devices a helper plus a status-bar receiver
		// is used, otherwise the NFC callbacks.
		if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
			if (Utils.isJB()) {
				mSbeamHelper = new SbeamHelper(this,
						"text/DirectSharePolarisEditor");

				IntentFilter intentFilter = new IntentFilter();
				// On each status-bar collapse the beam URI is set again to the open file path.
				intentFilter.addAction("com.android.systemui.statusbar.COLLAPSED");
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
				// Matched by unregisterReceiver in onDestroy.
				registerReceiver(mSbeamBroadcastReceiver, intentFilter);
			} else {
				setNfcCallback();
			}
		}
		
		// Documents whose extension type is 38 open with the editing menus disabled.
		if( getDocExtensionType() == 38 )
		{
			menuDisable();
		}
	}

	/**
	 * Builds the operator popup once and wires its six buttons to mClickListener_4operation.
	 */
	public void popupwindow_4operation(){
		fuctionListLayout = (LinearLayout)findViewById( R.id.mainLayout);		
		functionOpertaionView = View.inflate(this, R.layout.sheet_function_4operation_popup, null);		
		functionOperationPopup = new PopupWindow(functionOpertaionView);
		// Pans the window rather than resizing it when the keyboard shows with the popup.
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
		
		// Not focusable, so the function bar keeps focus and its keyboard while the popup is
		// visible.
		functionOperationPopup.setFocusable(false);
		functionOperationPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		functionOperationPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	}

    /**
     * Sets menus from the current state: a protected sheet gets the protected look, no selection
     * disables menus, formula entry hides the tab bar and disables menus, and otherwise menus are
     * enabled.
     */
    public void CheckMenu() {
    	m_sSheetInfo	= mEvInterface.EV().getSheetInfo();
    	mEvInterface.IGetSheetInfo(m_sSheetInfo, 	mEvInterface.IGetCurrentSheetIndex());
    	
    	// Sheet info is loaded fresh before IsProtectSheet, which loads it once more.
    	if ( !IsProtectSheet() && IsCellSelected())
    	{
    		if (m_bFunctionProcessing == true) {
    			m_oSheetbar.show( false );			
    			allMenuDisableforFunctionMode();
    		}
    		else {
    			// The tab bar comes back only while the main panel is hidden.
    			if( getMainActionBar().getPanelMain().isShown()==false &&  m_oSheetbar != null)
    			{
    				m_oSheetbar.show( true );
    			}
    			// With the password flag set, the action bar gets the protected look even on an
    			// unprotected sheet.
    			if (getMainActionBar().mPassWordActivity)
    	        {
    	        	getMainActionBar().sheetProtect();
    	        }
    	        else 
    	        {
    	        	// Menus are enabled only when neither editor has focus and the extension type
    	        	// is not 38.
    	        	if( mMainFunctionEditText.isFocused()==false && mCellInlineEdit.isFocused()==false &&  (getDocExtensionType() != 38 ))
    	        		menuEnable();
    	        }	
    		}    	
    	}
    	else
    	{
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
	
	/**
	 * Bit 0x20 of the cell type marks merged cells; -1 is excluded because every bit is set in it.
	 */
	public boolean IsMergeCells()
	{
		boolean bMergeCell = false;
		bMergeCell = ((m_sFormatInfo.dwCellType & 0x20) != 0) && (m_sFormatInfo.dwCellType != -1);
		
		return bMergeCell;
	}
	
	/**
	 * A merged cell that is also the whole selection, with a one-row, one-column range.
	 */
	boolean IsSingleMergeCell()
	{
		boolean bSingleMergeCell = false;
		bSingleMergeCell = IsMergeCells() && m_sCellInfo.tSelectedRange.nRow2 - m_sCellInfo.tSelectedRange.nRow1 == 0 && m_sCellInfo.tSelectedRange.nCol2 - m_sCellInfo.tSelectedRange.nCol1 == 0;
		return bSingleMergeCell;
	}
	
	/**
	 * Any non-null comment text counts as a memo.
	 */
	public boolean IsMemo()
	{
		String memo_content = mEvInterface.IGetCommentText();
		
		return memo_content != null;
	}
	
	/**
	 * Shows the panel with the current comment, or hides and clears it when the engine returns
	 * null.
	 */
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
        // Visibility is the only state kept for the memo panel.
        return linear_memo_view.getVisibility() == View.VISIBLE;
    }
	
	/**
	 * Returns the smallest index at or after nIndex of any of '+', '-', '*', '/', ',' or ')' in
	 * the function bar, or -1 when none follows. For "=A1*B2+C3" from 1, '+' is at 6 and '*' at 3,
	 * so the result is 3.
	 */
	public  int FunctionColorIndex(int nIndex)
	{		
		int nResultIndex		= 0;
		int nTempIndex = -1;
		nResultIndex = mMainFunctionEditText.getText().toString().indexOf('+', nIndex);
		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('-', nIndex);
		// A candidate replaces the result when nothing was found yet, or when it was found and
		// comes earlier.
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
	 * Shows or hides the keyboard for whichever editor has focus; when neither has focus it does
	 * nothing.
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
				// SHOW_IMPLICIT asks for the keyboard without forcing it.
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
		// Popups are laid out for the old orientation, so each is dismissed and, where needed,
		// rebuilt.
		super.onConfigurationChanged(newConfig);
		
		// The function popup is only dismissed; the user has to open it again.
		if( mFunctionPopup != null )
		{
			mFunctionPopup.dismiss();
		}
		// Rebuilt from the stored filter arrays so the row limit follows the new orientation.
		if( mAutoFilterPopup != null && mAutoFilterPopup.isShowing() )
		{
			mAutoFilterPopup.dismiss();
			makeAutoFilterPopup();
		}
		// Shown again at the new display width.
		if( functionOperationPopup != null && functionOperationPopup.isShowing() )
		{
			functionOperationPopup.dismiss();
			functionOperationPopup.setWidth(this.getWindowManager().getDefaultDisplay().getWidth());
			functionOperationPopup.showAtLocation(mSheetFunctionMenu, Gravity.BOTTOM, 0, 0);
		}
		
		if( m_oSheetbar != null && m_oSheetbar.getTabPopupMenu() != null && m_oSheetbar.getTabPopupMenu().isShowing() ) 
			m_oSheetbar.getTabPopupMenu().dismiss();
			
		// While editing, the tab bar is shown only outside landscape.
		if( mMainFunctionEditText.isFocused() || mCellInlineEdit.isFocused() )
		{			
			m_oSheetbar.show( (getOrientation() != Configuration.ORIENTATION_LANDSCAPE) );
		}
		
		if( getMainActionBar() != null &&
			getMainActionBar().getPanelMain() != null &&
			getMainActionBar().mPanelEditMain.getCellNumber() != null )
			getMainActionBar().getPanelMain().getCellNumber().refreshAdapter();
	
		// With the find or replace bar open the function menu stays hidden and the layout is left
		// as it is.
		if( ( mFindBar != null && mFindBar.getVisibility() == View.VISIBLE ) ||
			( mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE ) )
			return;
		
		functionMenuShow( true );
		onLayoutChange();
	}

	/**
	 * Sets top margins for the function bar and the transform-info layout. In portrait they are 47
	 * dp and 50 dp with up to 4 lines. In landscape with the panel showing or without the
	 * landscape action bar they are 0 and 3 dp, otherwise 47 dp and 50 dp, always with one line.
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
			
			// Assumes the function bar sits in a LinearLayout; the cast fails for any other
			// parent.
			LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)mMainFunctionEditText.getLayoutParams();
			linearLayoutParam.topMargin = nMainFunctionMarginTop;
			mMainFunctionEditText.setLayoutParams(linearLayoutParam);
			
			FrameLayout mTransformInfoLayout = (FrameLayout)findViewById(R.id.transform_info_sheet);
			// The transform-info frame must sit in a RelativeLayout for this cast.
			RelativeLayout.LayoutParams relativeLayoutParam = (RelativeLayout.LayoutParams)mTransformInfoLayout.getLayoutParams();
			relativeLayoutParam.topMargin = nTransFormMarginTop;
			mTransformInfoLayout.setLayoutParams(relativeLayoutParam);
		}
	}
		
	/**
	 * On a real locale change an open dialog is relocalised, and the sheet progress dialog is
	 * rebuilt when the last popup type was 36.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		if( m_nLocaleCode != nLocale )
		{
			m_nLocaleCode = nLocale;
			
			if(DialogManager.instance().isShowing() )
			{
				DialogManager.instance().onLocaleChanged();
				
				switch( m_nPopupListType )
				{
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
	
	/**
	 * Called when a sheet has loaded: creates the tab bar if enabled, shows the function menu and
	 * records the sheet as loaded.
	 */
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
        // Stored 1-based, matching the page numbers OnSheetPartialLoad records.
        int loadedSheetNumber = mEvInterface.IGetCurrentSheetIndex() + 1;
        mLoadedSheetPages.add(loadedSheetNumber);
	}
	
	/**
	 * All sheets are loaded, so tracking is switched off (null means everything is available) and
	 * both progress dialogs are closed.
	 */
	@Override
	public void OnTotalLoadComplete()
	{
        mLoadedSheetPages = null;
        try{
        	// dismissDialog throws when the dialog was never shown, so each call is guarded and
        	// only logs a warning.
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
		
	/**
	 * Any core notification resets loaded-sheet tracking and rebuilds the tab bar.
	 */
	@Override
	public void OnCoreNotify( int nNotifyCode )
	{
		super.OnCoreNotify( nNotifyCode );
		
		mLoadedSheetPages = null;		
		 m_oSheetbar.constructSheetbar();
		
		try{
			dismissDialog(36);
		}catch(Exception e){
			CMLog.w("SheetEditorActivity","Can't dismissdialog : index : 36");
		}
	}
	
	/**
	 * Creates the tab bar only once; later calls just show it.
	 */
	protected void initSheetBar()
	{
		if(m_oSheetbar == null)
		{
			m_oSheetbar  = new SheetTabBar( this );
			m_oSheetbar.createView();			
		}
		m_oSheetbar.show( true );
	}
	
	
	/**
	 * Replaces every mode bit. Values in use are 1 view, 2 touch edit, 4 field, 8 cell and 16
	 * range selection, which the Is*Mode helpers test bit by bit.
	 */
	public void setEditMode( int editMode )
	{
		m_nEditMode = editMode;
	}
	

	/**
	 * Registers this activity in three of the six listener slots and leaves the others null.
	 */
	@Override
	public void setEvListener() {
		mEvInterface.ISetListener(this, this, null, null, this, null);
	}



    /**
     * True for a one-row, one-column selection, or when the selection equals the active range (for
     * example a merged block); false when no column is selected (-1).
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
        // A missing cell info or a column of -1 counts as no selection.
        return m_sCellInfo == null ? false : m_sCellInfo.tSelectedRange.nCol1 != -1;
    }
    boolean IsEmptyCell()
    {
        // A cell type of 0 means an empty cell.
        return m_sFormatInfo.dwCellType == 0;
    }
    public boolean IsHiddenRow()
    {
        // Bit 0x40 marks a hidden row; -1 is excluded as in IsMergeCells.
        return (( m_sFormatInfo.dwCellType & 0x40 ) != 0 && m_sFormatInfo.dwCellType != -1);
    }
    public boolean IsHiddenCol()
    {
        // Bit 0x80 marks a hidden column.
        return (( m_sFormatInfo.dwCellType & 0x80 ) != 0 && m_sFormatInfo.dwCellType != -1);
    }
    public boolean IsWholeRows()
    {
        // A span of at least 16383 between first and last column counts as whole rows.
        return m_sCellInfo == null ? false : m_sCellInfo.tSelectedRange.nCol2 - m_sCellInfo.tSelectedRange.nCol1 >= 16383;
    }
    public boolean IsWholeCols()
    {
        // A span of at least 65535 between first and last row counts as whole columns.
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
    /**
     * Reloads sheet info on every call, so the answer follows the current sheet; this also updates
     * the cached m_sSheetInfo.
     */
    public boolean IsProtectSheet()
    {
        m_sSheetInfo = mEvInterface.EV().getSheetInfo();
        mEvInterface.IGetSheetInfo( m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex() );
        return m_sSheetInfo.bProtectSheet != 0;
    }
    /**
     * Reads the cached sheet info without reloading it.
     */
    boolean IsFreezeSheet()
    {
        return m_sSheetInfo.bFreeze != 0;
    }

	/** EDIT 모드 상태 체크 **/
    public boolean IsSheetEditMode() { return m_nEditMode != 0; }
    /**
     * Each test checks one bit of m_nEditMode as set by setEditMode.
     */
    public boolean IsEditInFieldMode() { return (m_nEditMode & 4) != 0; }
    public boolean IsEditInCellMode() { return (m_nEditMode & 8) != 0; }
    public boolean IsSelectionFunctionMode(){ return (m_nEditMode & 0x10) != 0; }
    boolean IsEditViewMode(){ return (m_nEditMode & 1) != 0; }

    /**
     * Whole columns or rows are inserted directly; any other selection opens the insert-cells
     * screen with type 19 for insert 0 or type 14 for insert 1, and type 0 for other values.
     */
    public void OnInsertDeleteCell( int insert ){
        if( IsWholeCols() ) {
            mEvInterface.ISheetInsertColumns( insert, 1, 0 );
        }
        else if( IsWholeRows() ) {
            mEvInterface.ISheetInsertRows( insert, 1, 0 );
        }
        else{
            int ntype = 0;
            if( insert == 0 )
                ntype = 19;
            else if(insert == 1)
                ntype = 14;

            Intent InsertCellIntent = new Intent(this, SheetInsertCells.class);
            InsertCellIntent.putExtra("type", ntype );
            startActivity(InsertCellIntent);
        }
    }

    /**
     * Request code 0, so the chosen function comes back through onActivityResult.
     */
    public void OnInsertFunction(){
        Intent functionIntent = new Intent( this, SheetInsertFunctionList.class );
        startActivityForResult( functionIntent, 0 );
    }

    /**
     * A height of zero or less opens the input with an empty field; field type 5 is height and 6
     * (OnFormatWidth) is width.
     */
    public void OnFormatHeight(){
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

    /**
     * Toggles the autofilter. Turning it on and finding it still off shows a range error; turning
     * it off clears the filter markers and redraws.
     */
    public void sheetFilter(){
        if(!mEvInterface.ISheetFilterIsRunning()) {
            mEvInterface.ISheetFilter();
            if(!mEvInterface.ISheetFilterIsRunning()){
                DialogManager.instance().show(this, DialogManager.DialogType.FILTER_RANGE_ERROR);
            }
        }
        else {
            mEvInterface.ISheetFilter();
            if(!mEvInterface.ISheetFilterIsRunning()) {
                getScreenView().OnSheetAutoFilterIndexCellRect(null);
                getScreenView().drawAllContents();
            }
        }
    }

    /**
     * Request code 100; onActivityResult then refreshes the protection look and rebuilds the tab
     * bar.
     */
    public void ManageSheet(){
        Intent manageSheetIntent = new Intent(this, SheetManageSheet.class);
        manageSheetIntent.putExtra( "manage_sheet", 100);
        startActivityForResult(manageSheetIntent, 100);
    }

    /**
     * Dispatches a sheet command to the engine after closing any open dialog; unknown types are
     * ignored.
     */
    public void OnEVSheetFuction( int eSheetFormatType, int nParam1, int nParam2 ){
        if( DialogManager.instance().isShowing() ) {
            DialogManager.instance().onDismiss();
        }

        switch ( eSheetFormatType ) {
        case 768:
        case 769:
            mEvInterface.ISheetSetAlignment( nParam1, nParam2 );
            break;
            
        case 770:
            // Reapplies the cached format fields, but only for formats 0 to 8; OnSheetNumbers sets
            // wFormat before calling this.
            if( m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 8 )
                mEvInterface.ISheetFormat(m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces, m_sFormatInfo.bSeparate,
                		m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction,true);
            break;
            
        case 771:
            // Only function codes 0 to 4 are forwarded.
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
            // Merged (so this splits), empty, or type-256 cells go straight to ISheetMerge; any
            // other content first asks for confirmation in dialog 35.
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

    /**
     * A second request for the open dialog id clears the record instead of showing it again; 35 is
     * exempt and always shows.
     */
    protected void OnShowDialog(int id) {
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

    /**
     * Template documents reset loaded-sheet tracking, like new documents.
     */
    @Override
    protected void TemplateDocumetMode() {
    	mLoadedSheetPages = null;
    	super.NewDocumentMode();
    }

	/**
	 * A new document counts as loaded at once.
	 */
	@Override
	protected void NewDocumentMode() {
		mbLoadComplete = true;
		mLoadedSheetPages = null;
		super.NewDocumentMode();
	}

	/**
	 * Records a partly loaded sheet and closes progress dialog 36 when it is the sheet requested
	 * through requestSheetPageIndex.
	 */
	@Override
	public void OnSheetPartialLoad( int page ) {
		if( null == mLoadedSheetPages ) {
			mLoadedSheetPages = new ArrayList<Integer>();
		}
		
		mLoadedSheetPages.add(page);
        // Dialog 가 없을 시 에러
        if (mRequestSheetPage == page) {
            try {
                dismissDialog(36);
            } catch(Exception e) {
                CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
            }
        }
	}
	/**
	 * Returns 0 until format info has been loaded.
	 */
	public int getNumberFormat(){
		return m_sFormatInfo != null ? m_sFormatInfo.wFormat : 0;
	}

    /**
     * Formats 0 and 8 are applied at once; every other category opens its picker with request code
     * 50, and onActivityResult then syncs the panel.
     */
    public void OnSheetNumbers( int which ){
        int ntype;

        // Fetched first, so cases 0 and 8 change a current copy before OnEVSheetFuction(770)
        // applies it.
        m_sFormatInfo = mEvInterface.IGetFormatInfo();

        switch( which ) {
            case 0:
            case 8:
                m_sFormatInfo.wFormat = which;
                OnEVSheetFuction(770, 0, 0 );
                if(mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().getCellNumber() != null)
                    mMainActionBar.getPanelMain().getCellNumber().setNumberSelection( which );
                break;
            case 1:
            {
            	// Decimal places are passed on for the number, currency, percentage and scientific
            	// pickers.
            	mNumberType = which;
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
    
	/**
	 * Function result 16 with both ids positive is an invalid formula: an error toast is posted
	 * and editing is cancelled through onBackPressed. Any other result sets the mode by focus.
	 */
	@Override
	public void OnSheetFunction(int which, int nFormulaCompleteId, int nParenthesisIdx) {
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

    /**
     * -5 shows the locked-sheet message, 0 does nothing, and any other value shows the sheet name
     * with its protection state.
     */
    @Override
	public void OnSheetProtection(int which) {
        switch( which ) {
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
    /**
     * Only navigation result 1 shows the memo.
     */
    @Override
    public void OnSheetMemoNavigate( int which ){
        if( which == 1 )
            ShowMemo();
    }    
    
    @Override
    public void OnSheetSort( int which ){
    }
    
	/**
	 * Before the base class draws, call ids are sorted into groups that reload different parts of
	 * the cached cell, format, sheet and status info; super.OnDrawBitmap runs for every id.
	 */
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap) {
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
	        // This group ends editing: view mode, full reload, keyboard hidden unless the sheet is
	        // protected, menu refresh and tab bar rebuild.
	        setEditMode( 1 );
		    m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sCellInfo = mEvInterface.IGetCellInfo();
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            m_sSheetInfo = mEvInterface.EV().getSheetInfo();
            mEvInterface.IGetSheetInfo( m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex() );
            if( !IsProtectSheet() ) {
                onChangeImm( false );
            }
            // 시트 보호가 되어 있을 경우 FindAndReplace 를 재 호출 한다.
            if( nCallId == 11 && IsProtectSheet() && isFindReplaceMode() ) {
                ReplaceBarClose();
                FindBarShow( true );
            }
            mEventHandler.sendEmptyMessage( CHECK_MENU );
            m_oSheetbar.constructSheetbar();
            // Once a sheet insert or move has finished, its flags are cleared and the tab bar
            // handler is told through its own message codes.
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
            // This group moves the inline editor to the new cell rectangle without changing the
            // mode.
            m_sCellInfo = mEvInterface.IGetCellInfo();
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            m_sSheetInfo = mEvInterface.EV().getSheetInfo();
            mEvInterface.IGetSheetInfo( m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex() );
            moveCellInlineEdit();
            }
            break;

		case 33:
		case 262:
		{
		// Reloads status, cell and format and returns to view mode.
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
            // Only the editor status changes for these ids.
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
            // Status, cell and format are reloaded without a menu refresh.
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
            // Same reload as the previous group, plus a menu refresh.
            m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sCellInfo = mEvInterface.IGetCellInfo();
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            mEventHandler.sendEmptyMessage( CHECK_MENU );
            }
            break;

        case 284:
        {
            m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sCellInfo = mEvInterface.IGetCellInfo();
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            mEventHandler.sendEmptyMessage( CHECK_MENU );
            // The tab bar is rebuilt only while a tab name is being edited.
            if( m_oSheetbar.IsSheetTabEditMode() ) {
                m_oSheetbar.constructSheetbar();
            }
        }
        break;

	    case 771:
	        // During range selection the function bar takes focus back.
	        if( IsSelectionFunctionMode() )
	            mMainFunctionEditText.requestFocus();
	        break;

        case 774:
        case 775:
        case 776:
            m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
            m_sSheetInfo = mEvInterface.EV().getSheetInfo();
            mEvInterface.IGetSheetInfo( m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex() );
            // Only 776 also hides the keyboard (when the sheet is not protected) and rebuilds the
            // tab bar.
            if( nCallId == 776 ) {
                if( !IsProtectSheet() ) {
                    onChangeImm( false );
                    mView.requestFocus();
                }
                m_oSheetbar.constructSheetbar();
            }
            break;

        case 782:
        // Row/column size changes reload status and cell info only.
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

		// The base class runs after the caches are updated, so anything it calls sees fresh info.
		super.OnDrawBitmap( nCallId, bShowAutomap );
	}




    //-------------------------------------------------------------------------------
    // SheetEditorListener
    //-------------------------------------------------------------------------------
    @Override
    public void OnSheetFocus()
    {
        // Matches the inline editor's gravity to the cell alignment, then either starts cell
        // editing (keyboard plus both fields filled) or moves the editor for field editing.
        int nHAlign = m_sFormatInfo.wHorizontalAlignment;
        int nVAlign = m_sFormatInfo.wVerticalAlignment;
        // Horizontal alignment: 0 general, 265 left, 266 center, 267 right.
        // Vertical alignment: 269 top, 270 center, 271 bottom.
        switch( nHAlign )
        {
        // General alignment edits as left and vertically centred; any other vertical value leaves
        // the previous gravity.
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
                if( nVAlign == 271 )
                    mCellInlineEdit.setGravity( Gravity.RIGHT | Gravity.BOTTOM );
                mCellInlineEdit.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
            }
        break;
        }
        // Applies the cell style and copies mCellText into the inline editor without changing mode
        // or focus.
        makeCellEdit( false );

        // Cell mode: keyboard shown, both fields filled, inline editor focused if the bar lacks
        // focus.
        if( IsEditInCellMode() )
        {
            onChangeImm( true );

            makeCellEdit( true );

            // Focus moves to the function bar only on the first pass.
            if( !mbIsinitionalize )
            {
                mMainFunctionEditText.requestFocus();
                mbIsinitionalize = true;
            }
        }
        else
        {
            // Range selection ends here and becomes field editing.
            if( IsSelectionFunctionMode() )
                setEditMode( 4 );

            mMainFunctionEditText.setSingleLine( false );
            mMainFunctionEditText.setLines( 1 );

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

            // The saved selection is restored only in the inline editor, clamped to its length.
            if( mCellInlineEdit.isFocused() )
                onSetEditSelection( mCellInlineEdit );
        }
    }

    @Override
    public void OnSheetInputField( int editorResult, int inputFieldResult )
    {
        // Only editor result 1 is handled; any other result does nothing.
        if( editorResult == 1 )
        {
            try
            {
                // The caret goes back to the start of the function bar before the mode is decided.
                mMainFunctionEditText.setSelection( 0, 0 );
            }
            catch( Exception e )
            {
                CMLog.e( "SheetEditorActivity", "Error occured : " + e.getMessage() );
            }

            // Input results 1 and 6 close the inline editor and return to view mode.
            if( inputFieldResult == 1 )
            {
                mSheetCell.setVisibility( View.GONE );
                setEditMode( 1 );

            }
            else
            {
                if( inputFieldResult == 6 )
                {
                    mSheetCell.setVisibility( View.GONE );
                    setEditMode( 1 );
                }
                else
                {
                    // Any other result keeps editing: range selection just hides the keyboard,
                    // otherwise field mode; the sheet is then recalculated.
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
        // -1 is a failed insert, shown as a centred toast; any other status marks the chart as
        // inserted.
        if( editorStatus == -1 )
        {
            Toast toastMsg = Toast.makeText( this, getResources().getString( R.string.toastpopup_fail_insert_chart_surface ), Toast.LENGTH_SHORT );
            toastMsg.setGravity( Gravity.CENTER, 0, 0 );
            toastMsg.show();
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

    @SuppressWarnings( "deprecation" )
    @Override
    public String OnGetSystemTime( int nHour, int nMinute, double nSecond )
    {
        // Builds today's date with the given time; fractional seconds are cut off (12.9 becomes
        // 12) and the text follows the device's time format.
        Date date = new Date();
        date.setHours( nHour );
        date.setMinutes( nMinute );
        date.setSeconds( (int)nSecond );

        strSystemTime = DateFormat.getTimeFormat( this ).format( date ).toString();

        return (strSystemTime != null) ? strSystemTime : null;
    }

    @SuppressWarnings( "deprecation" )
    @Override
    public String OnGetSystemDate( int nYear, int nMonth, int nDay )
    {
        // The engine month is 1-based and Date's is 0-based, so 3 becomes setMonth(2); the year is
        // stored as an offset from 1900.
        Date date = new Date();
        date.setYear( nYear - 1900 );
        date.setMonth( nMonth - 1 );
        date.setDate( nDay );

        strSystemDate = DateFormat.getLongDateFormat( this ).format( date ).toString();

        return (strSystemDate != null) ? strSystemDate : null;
    }

    @Override
    public String OnGetFormulaFieldText()
    {
        // Reads the inline editor while it has focus, otherwise the function bar.
        if( mCellInlineEdit.isFocused() )
            mCellText = mCellInlineEdit.getText().toString();
        else
            mCellText = mMainFunctionEditText.getText().toString();

        return (mCellText != null) ? mCellText : null;
    }

    /**
     * Writes engine text into both fields; null clears them. Once after function-bar focus during
     * formula entry, the last character of the current text decides whether the engine text is
     * used.
     */
    @Override
    public void OnSetFormulaFieldText( String text )
    {
        if( mMainFunctionEditText != null )
        {

            // Raised before any setText so the watcher neither reports back to the engine nor
            // moves the saved caret.
            mbFormulaInputByInternalProcess = true;
            mCellText = text;
            if( mCellText == null )
            {
                mMainFunctionEditText.setText( "" );
                mCellInlineEdit.setText( "" );
            }
            else
            {
                // One-shot check, re-armed at once.
                if( m_bUseFunctionMode == false )
                {
                    m_bUseFunctionMode = true;

                    String strCheck = mMainFunctionEditText.getText().toString();
                    char check;

                    if( mCellText.length() > 0 && strCheck.length() > 0 )
                    {
                        int nPos = strCheck.length() - 1;
                        check = strCheck.charAt( nPos );
                        // CheckValidValue is false for an ASCII letter or digit; current text
                        // ending in one (for example "=A1") is kept, and the engine's text is
                        // dropped.
                        boolean isValue = CheckValidValue( check );

                        if( isValue == false )
                        {
                            // Keep the current text and leave function input mode
                            mCellText = strCheck;

                            // Commits the kept text and leaves formula entry, as the OK button
                            // does.
                            if( functionOperationPopup.isShowing() )
                                functionOperationPopup.dismiss();

                            m_bFunctionProcessing = false;
                            mFunctionSaveOkButton.setVisibility( View.GONE );
                            mFunctionSaveButton.setVisibility( View.VISIBLE );

                            mEventHandler.sendEmptyMessage( CHECK_MENU );

                            mSheetCell.setVisibility( View.GONE );

                            mEvInterface.ICharInput();
                            mEvInterface.ISheetInputField( 0 );
                            mEvInterface.ISheetFocus();
                            setEditMode( 1 );
                            mView.requestFocus();
                            return;
                        }
                    }
                }
                // Both fields get the same text; the watcher's equality check then skips
                // mirroring.
                mMainFunctionEditText.setText( mCellText );
                mCellInlineEdit.setText( mCellText );
            }
        }
    }

    @Override
    public int[] OnGetFormulaFieldSelection()
    {
        // The engine reads back the caret saved by the listeners.
        int[] cellPostion = { mStartSelPosition, mEndSelPosition };

        return cellPostion;
    }

    @Override
    public void OnSetFormulaFieldSelection( int nStartPos, int nEndPos )
    {
        // Negative ends become 0; for example (-1, 4) is stored as (0, 4).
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
            // The bar is preferred when it has focus or during range selection; otherwise the
            // inline editor, if focused.
            if( mMainFunctionEditText.isFocused() || IsSelectionFunctionMode() )
                mMainFunctionEditText.setSelection( mStartSelPosition, mEndSelPosition );
            else if( mCellInlineEdit.isFocused() )
                mCellInlineEdit.setSelection( mStartSelPosition, mEndSelPosition );
        }
        catch( IllegalAccessError e )
        {
            // On a failure the saved selection falls back to 0.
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
        return null;
    }

    @Override
    public void OnSetSheetScrollIInfo( int nValue, int nMin, int nMax, int nSize, int bHorizontal )
    {

    }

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
        // Keeps the engine arrays for makeAutoFilterPopup and shows the popup.
        m_nTotalCount = nCount;
        m_sfilter_list_item = filterObjArr;

        if( m_sfilter_list_item != null )
        {
            for( int i = 0; i < m_sfilter_list_item.length; i++ )
            {
                // Labels are rewritten in the array received: the first entry "All" gets its
                // localised text and empty labels get a placeholder.
                if( m_sfilter_list_item[i].equals( "All" ) && i == 0 )
                    m_sfilter_list_item[i] = getText( R.string.dm_print_all ).toString();
                else if( m_sfilter_list_item[i].equals( "" ) )
                    m_sfilter_list_item[i] = getText( R.string.dm_empty_autofilter_field ).toString();
            }
        }

        m_nFocusedIndex = nFocusedIndex;
        m_baFixedItem = bFixedItemArr;
        m_baCheckedItem = bCheckedItemArr;

        m_bFilterPopup = true;
        makeAutoFilterPopup();
    }

    @Override
    public void OnSheetAutoFilterIndexCellRect( int[] a_aRect )
    {
        // The index-cell rectangle is drawn only while the filter runs.
        if( mEvInterface.ISheetFilterIsRunning() )
            getScreenView().OnSheetAutoFilterIndexCellRect( a_aRect );
    }

    @Override
    public void OnSheetOutOfMemory()
    {
        // Out of memory switches the action bar to its protected style and shows a toast.
        getMainActionBar().setPassWordStyle();
        String message = getResources().getString( R.string.dm_cannot_modified_over_memory_sheet );
        Toast.makeText( getApplicationContext(), message, Toast.LENGTH_SHORT ).show();
    }

    @Override
    public void OnSheetDynamicLoading_Start( int a_nSheetIndex )
    {
        // Progress dialog 9 stays until painting starts in OnSheetDynamicLoading_PaintStart.
        showDialog( 9 );
    }

    @Override
    public void OnSheetDynamicLoading_Complete( int a_nSheetIndex )
    {

    }

    @Override
    public void OnSheetDynamicLoading_PaintStart( int a_nSheetIndex )
    {
        removeDialog( 9 );

        m_oSheetbar.constructSheetbar();

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Request 0 is a function pick, 50 a number-format pick and 100 sheet management.
        super.onActivityResult( requestCode, resultCode, data );

        switch( requestCode )
        {
        case 0 :

            if( resultCode == Activity.RESULT_OK )
            {
                // The function title comes inside a nested bundle; without it nothing changes.
                Bundle b = data.getBundleExtra( Intent.EXTRA_INTENT );

                if( b != null )
                {
                    String strTitle = b.getString( "functionTitle" );
                    // "SUM" becomes "=SUM(", and the caret goes to 5, right after '('.
                    String strFunction = "=" + strTitle + "(";

                    int idx = strFunction.length();

                    // The bar gets focus before setText, because mTextListener mirrors only from
                    // the focused field.
                    mMainFunctionEditText.requestFocus();
                    mEvInterface.ISheetFocus();

                    mEndSelPosition = mStartSelPosition = idx;

                    // Range-selection mode, so taps on the sheet then add references to the
                    // formula.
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
            // The format is reloaded so the panel shows what the picker applied.
            m_sFormatInfo = mEvInterface.IGetFormatInfo();
            if( mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().getCellNumber() != null )
                mMainActionBar.getPanelMain().getCellNumber().setNumberSelection( m_sFormatInfo.wFormat );
            break;

        case 100 :
            // Sheets may have moved or changed protection, so the look and the tab bar are
            // refreshed.
            afterMoveSheet();
            m_oSheetbar.constructSheetbar();
            break;
        }
    }

    /**
     * Sets the action bar's protected or unprotected look from freshly loaded sheet info.
     */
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
        // find bar, editing, function popup, tab rename. Only after all of these does the
        // activity handle it itself.
        if( getMainActionBar() != null && getMainActionBar().hidePanel() )
        {
        }
        else if( getMainActionBar().dismissInlinePopupMenu() )
        {
        }
        else if( isShowMemo() )
        {
            // Hiding the memo uses up this back press.
            HideMemo();
        }
        else if( ReplaceBarClose() )
        {
            // Closing the replace bar brings back the action bar and function menu.
            getMainActionBar().show();
            functionMenuShow( true );
        }
        else if( IsEditInFieldMode() || IsEditInCellMode() || m_bFunctionProcessing == true )
        {
            // Leave cell or formula editing
            setEditMode( 1 );
            mView.requestFocus();
            mCellText = mMainFunctionEditText.getText().toString();
            // Code 1 is the same cancel that the BACK key sends from the editors.
            mEvInterface.ISheetInputField( 1 );
            mSheetCell.setVisibility( View.GONE );
            if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE )
                m_oSheetbar.show( true );

            m_bFunctionProcessing = false;
            mFunctionSaveOkButton.setVisibility( View.GONE );
            mFunctionSaveButton.setVisibility( View.VISIBLE );
            mEventHandler.sendEmptyMessage( CHECK_MENU );

            if( functionOperationPopup.isShowing() )
                functionOperationPopup.dismiss();
        }
        else
        {
            // With no editing, an open operator popup is closed first.
            if( functionOperationPopup.isShowing() )
            {
                functionOperationPopup.dismiss();
            }
            else
            {
                // Menus come back only for unprotected sheets outside extension type 38 and object
                // type 5.
                if( !IsProtectSheet() && getDocExtensionType() != 38 && getScreenView().GetObjCtrlType() != 5 )
                    allMenuEnableforNormalMode();

                if( m_oSheetbar.IsSheetTabEditMode() )
                {
                    // Renaming a tab is cancelled; if the old name cannot be restored the bar is
                    // rebuilt instead.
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
     * Stops editing on the current sheet: keyboard and zoom popup hidden, and any editing mode
     * committed with code 6.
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
            mEvInterface.ISheetInputField( 6 );
            mSheetCell.setVisibility( View.GONE );
        }
    }

    /**
     * A merged selection offers split; otherwise merge is offered only for a selection that is not
     * a single cell. Example: a 2x2 unmerged range gives true, a single unmerged cell gives false.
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
        // Uses cached sheet info; any positive freeze value counts.
        return m_sSheetInfo.bFreeze > 0 ? true :false;
    }

    public boolean IsA1Selected()
    {
        // Reads fresh cell info into a local copy, leaving the cached field alone.
        EV.SHEET_CELL_INFO m_sCellInfo = mEvInterface.IGetCellInfo();
        return (m_sCellInfo.tActiveRange.nRow1 == 0 && m_sCellInfo.tActiveRange.nCol1 == 0 );
    }

    public boolean IsCanSort()
    {
        // Sorting needs a non-empty, selected range larger than one cell.
        return !IsEmptyCell() && IsCellSelected() && !IsSingleCell();
    }

    /**
     * Disables the insert, property and menu buttons and the fx button during formula entry,
     * touching only those that are enabled.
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

    /**
     * Enables the same buttons again; the fx button is enabled only for a single cell.
     */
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
            boolean bUseFunction = IsSingleCell();
            mFunctionButton.setEnabled( bUseFunction );
        }
    }

    /**
     * Disables editing controls; the property button is left enabled only for object type 8 on an
     * unprotected sheet, and type 0 leaves it unchanged.
     */
    public void menuDisable()
    {
        mFunctionButton.setEnabled( false );
        mFunctionSaveButton.setEnabled( false );
        mFunctionSaveOkButton.setEnabled( false );
        mMainFunctionEditText.setEnabled( false );

        getMainActionBar().getActionBarInsert().setEnabled( false );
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
     * Enables all editing controls; the fx button still needs a single cell.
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



    @Override
    public int ActivityMsgProc( int nCmd, int nMinor, int nParam, int u1, int u2, Object param ) {
        int nResult = 1;

        if ( !isShowSearchBar() )
        {

            switch(nCmd)
            {
                case 1:
                    // Command 1 asks to edit the cell: a replace bar is closed first, protected or
                    // locked sheets get an error toast, otherwise the inline editor opens unless
                    // range selection or the operator popup is active.
                    if (ReplaceBarClose())
                    {
                        // Replace Bar를 닫는 back 처리시 아무것도 하지 않는다.
                        nResult = 0;
                    }
                    else
                    if ( IsProtectSheet() || getMainActionBar().mPassWordActivity ) {
                        // Protection is reported first, then encryption, and anything else as the
                        // memory message.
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
                        // In landscape the tab bar is hidden and the editor moved onto the cell.
                        if ( getOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
                            m_oSheetbar.show( false );
                            moveCellInlineEdit();
                        }
                    }
                    break;

                // Command 3 ends field focus; outside range selection it also returns to view mode
                // and saves the inline text, and the base class then runs.
                case 3:
                    if ( IsSelectionFunctionMode() ) {
                        onChangeImm( false );
                        mMainFunctionEditText.clearFocus();
                        mView.requestFocus();
                    } else {
                        setEditMode( 1 );
                        onChangeImm( false );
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
                    // Only from view mode or range selection: range selection keeps mode 16,
                    // otherwise mode 2, and the touch goes to the engine.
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
                    // Commands 23, 24, 35 and 36 map onto show/hide codes 781 and 780 with
                    // different parameters.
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
                // Clear-cells uses the insert-cells screen with type 18.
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
                    // Hardware keys routed from the engine go to the key controller.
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

    /**
     * Key-down and key-up go to separate controller methods; the result is the controller's.
     */
    protected int sheetKeyProc(int a_keyCode, KeyEvent a_keyEvent) {
        int nResult;

        if ( a_keyEvent.getAction() == KeyEvent.ACTION_DOWN )
            nResult = mBtKeyContoller.sheetKeyDownProc( a_keyCode, a_keyEvent );
        else
            nResult = mBtKeyContoller.sheetKeyUpProc( a_keyCode, a_keyEvent );

        return nResult;
    }

    /**
     * Goes to the sheet named before the first '!' of the link: "Sheet2!A1" looks up "Sheet2". The
     * match is 1-based, a later duplicate name wins, and no move happens when it is the current
     * sheet or no sheet matches.
     */
    private void OnSheetHyperlinkClick( EV.SHEET_HYPERLINK_INFO linkInfo ) {
        String[] sheetInfo = linkInfo.szHyperLinkText.split( "!" );

        String sheetName = sheetInfo[0];
        String[] pPageList = mEvInterface.IGetSheetNameList();
        int moveIndex = -1;

        if ( pPageList == null || ( pPageList != null && pPageList[0] == null ) ) {
            return;
        }

        for ( int i = 0; i < pPageList.length ; i++ ) {
            if ( pPageList[i].equals( sheetName ) ) {
                moveIndex = i+1;
            }
        }

        if ( moveIndex == -1 ) {
            Log.w( "SheetEditorActivity", "sheet move fail, sheet name [" + sheetName + "] is not exist" );
            return;
        }

        if ( moveIndex != mEvInterface.IGetCurrentSheetIndex() + 1 )
            mEvInterface.IMovePage( 6, moveIndex );
    }

    /**
     * Cell Edit Mode로 설정
     */
    protected void makeCellEdit( Boolean isCell ) {
        // Always styles the editor and loads mCellText; with isCell it also sets cell mode,
        // focuses the editor unless the bar has focus, and fills the bar.
        cellInlineEditStyle();
        mCellInlineEdit.setText( mCellText );
        if (isCell)
        {
            setEditMode( 8 );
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
        // Without cell info nothing has been loaded to style from, so the method returns.
        if( m_sCellInfo == null || mCellInlineEdit == null )
            return;

        try {
            m_sCellInfo = mEvInterface.IGetCellInfo();
            // Paint flags are reset first so bold, underline or strike from the previous cell do
            // not carry over.
            mCellInlineEdit.setPaintFlags(0);

            // Input is limited to 1024 characters.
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
            // A fill colour of 0 is shown as white.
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
        // Sizes the inline editor from the engine's cell rectangle and the zoom level.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        int zoomRatio = mEvInterface.IGetConfig().nZoomRatio;
        // The multiply and divide are done in integers before the float, and 2 is then taken off:
        // size 10 at zoom 100 gives 20 - 2 = 18, and size 11 at zoom 75 gives 1650 / 100 = 16, so
        // 14.
        float nFontSize = ((m_sFormatInfo.nFontSize * 2) * zoomRatio) / 100;
        nFontSize = nFontSize - 2;
        mCellInlineEdit.setTextSize( nFontSize );
        // Two extra pixels of width and five of height; a negative result is clamped to 0 below.
        int nWidth = m_sCellInfo.tActiveRange.nRight - m_sCellInfo.tActiveRange.nLeft + 2;
        int nHeight = m_sCellInfo.tActiveRange.nBottom - m_sCellInfo.tActiveRange.nTop + 5;
        // When the text range reaches past the cell, the editor widens to the text range.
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
        // The editor may grow up to the right edge of the display.
        mCellInlineEdit.setMaxWidth( disp.getWidth() - m_sCellInfo.tActiveRange.nLeft + 2 );
        mCellInlineEdit.setWidth(nWidth);
        mCellInlineEdit.setHeight(nHeight);
        mCellInlineEdit.setSingleLine( false );
        
        int maxLine;
        try {
            // Lines that fit: height 60, font 18 at zoom 100 gives 60 / 28 = 2.
            maxLine =  nHeight / ( (int)nFontSize + zoomRatio / 10 );
        } catch ( ArithmeticException e ) {
            // a zero divisor leaves the line count at 0
            maxLine = 0;
        }
        // At least one line is always allowed.
        mCellInlineEdit.setMaxLines( maxLine > 0 ? maxLine : 1 );
    }

    /**
     * Inline Edit을 동행하는 Menu Layout의 이동
     */
    private void moveCellInlineEdit() {
        // Only while an editor has focus, so a redraw without editing does not show the inline
        // editor.
        if ( mCellInlineEdit.isFocused() || mMainFunctionEditText.isFocused() ) {
            m_sCellInfo = mEvInterface.IGetCellInfo();
            makeCellRect();
            int nLeft, nTop;

            // Cells at the left or top edge use the selected range's corner instead of the text
            // range.
            if ( m_sCellInfo.tActiveRange.nLeft > 1 && m_sCellInfo.tActiveRange.nTop > 1) {
                nLeft = m_sCellInfo.tEditTextRange.nLeft;
                nTop = m_sCellInfo.tEditTextRange.nTop;
            } else {
                nLeft = m_sCellInfo.tSelectedRange.nLeft;
                nTop = m_sCellInfo.tSelectedRange.nTop;
            }

            int nPadding = getStdCellPadding();
            // Offsets the editor 4 px up and left of the cell, unless the coordinate is at most 4.
            mSheetCell.setPadding( nLeft > nPadding ? nLeft - nPadding : nLeft,
                    nTop > nPadding ? nTop - nPadding : nTop, 0, 0 );
            final int nSubPadding = getSubCellPadding();
            mSheetSubCell.setPadding( nSubPadding, nSubPadding, nSubPadding,
                    nSubPadding );
            // Shown after 300 ms, and only if an editor still has focus by then.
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
            // Result 51 is handed to the main thread as message 1, where the handler calls
            // ReplaceText(0).
            case 51:
                mEventHandler.sendMessage(fillMsg( 1, searchResultCode , 51, searchContent , 1 ));
                break;

            default:
                super.OnSearchMode( nResult, nCurrentPage, nTotalPage, nReplaceAllCount );
        }
    }

    /**
     * The text of the shared toast is replaced, so quick repeats do not queue several toasts.
     */
    private void onToastMessage(int id) {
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
        // The function menu is hidden while the find dialog is shown.
        functionMenuShow( false );
    }

    /**
     * Shows or hides the function menu and the function bar together, changing only views that are
     * not already in that state.
     */
    public void functionMenuShow( boolean bShow ) {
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

    /**
     * Applies the saved selection to the given editor, with the end clamped to its length: saved
     * 3..9 on five characters becomes 3..5. A start past the end is caught and resets both to 0.
     */
    public void onSetEditSelection(ExEditText edit) {
        if ( edit != null && mEndSelPosition >= 0 && mStartSelPosition >= 0 ) {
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

    /**
     * Reloads the format, then reports a formula when the bar text starts with '=' and the number
     * format is not 8.
     */
    public boolean GetFunctionStatus() {
        m_sFormatInfo = mEvInterface.IGetFormatInfo();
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
        // With no tracking list every sheet counts as loaded.
        return (mLoadedSheetPages == null) ? true : mLoadedSheetPages.contains( Integer.valueOf( aReqPage ) );
    }

    public void requestSheetPageIndex( int aReqPage ) {
        // OnSheetPartialLoad closes dialog 36 when this sheet arrives.
        mRequestSheetPage = aReqPage;
    }

    /**
     * Loads a new copy of the current sheet's info without touching the cached field.
     */
    public EV.SHEET_INFO getCurrentSheetInfo() {
        int currentSheetIndex = mEvInterface.IGetCurrentSheetIndex();
        EV.SHEET_INFO sheetInfo = mEvInterface.EV().getSheetInfo();
        mEvInterface.IGetSheetInfo( sheetInfo, currentSheetIndex );

        return sheetInfo;
    }

    public void ShowToast() {
        String strToast = "";
        // nCurPage is 1-based, so the name comes from index nCurPage - 1.
        int CurrentSheetNum = mEvInterface.IGetConfig().nCurPage;
        String[] pPageList = mEvInterface.IGetSheetNameList();

        strToast += pPageList[CurrentSheetNum - 1];
        strToast += " ";
        if ( IsProtectSheet() )
            strToast += getResources().getString( R.string.dm_sheet_protected );
        else
            strToast += getResources().getString( R.string.dm_sheet_unprotected );
        Toast.makeText(getApplicationContext(), strToast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the autofilter popup: the two sort entries are dropped from the value list, their
     * state goes to the sort selector, and the height follows the row count.
     */
    public void makeAutoFilterPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupListView = inflater.inflate( R.layout.sheet_autofilter_popup, null );
        int nListCount = 0;
        arraylist_filter = new ArrayList<String>();
        // Sized for the list without both sort entries, which the loop below removes.
        boolean[] m_baCheckedItem_Inlist = new boolean[m_nTotalCount-2];
        // A sort slot is skipped only when its label reads "Ascending" or "Descending", ignoring
        // case.
        for ( int i=0; i < m_nTotalCount; i++){
            if( i == FILTER_ASC && m_sfilter_list_item[i].compareToIgnoreCase("Ascending")==0 )
                    continue;
            if( i == FILTER_DES && m_sfilter_list_item[i].compareToIgnoreCase("Descending")==0 )
                    continue;
            arraylist_filter.add(nListCount, m_sfilter_list_item[i]);
            m_baCheckedItem_Inlist[nListCount] = m_baCheckedItem[i];
            nListCount++;
        }
        // The height allows at least 3 rows and at most 8 in portrait or 5 in landscape.
        if( nListCount < 3 )
            nListCount = 3;
        if( getOrientation() == Configuration.ORIENTATION_PORTRAIT && nListCount > 8 )
            nListCount = 8;
        if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE && nListCount > 5 )
            nListCount = 5;

        mSortByBtn = (CommonImageButton) popupListView.findViewById( R.id.btn_filter_sortby );
        mSortByBtn.initImage(R.layout.common_radio_button_02_wide_filter, 2, true, R.array.drawable_sort_by);
        mSortByBtn.addHandler(mAutoFilterHandler, 0);

        // The selector mirrors whichever sort slot the engine reports as checked.
        if( m_baCheckedItem[FILTER_ASC] )    mSortByBtn.setSelection(0);
        else if( m_baCheckedItem[FILTER_DES] ) mSortByBtn.setSelection(1);
        else    mSortByBtn.clearSelection();

        LinearLayout autoFilter_listView = ( LinearLayout ) popupListView.findViewById(R.id.sheet_autofilter_popup_list);
        makeDynamicFilterList(autoFilter_listView, m_baCheckedItem_Inlist);

        int listHeight = Utils.dipToPixel(this, 36.67F );
        int btnHeight = Utils.dipToPixel(this, 40.0F );
        int nHeightOffset = 6;
        int popupwidth = Utils.dipToPixel(this, 228.0F );

        // Height is rows × 36.67 dp plus 40 dp for the selector and 6 px; for 5 rows that is 5 ×
        // listHeight + btnHeight + 6.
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



	/**
	 * Adds one button and one divider for each filter label; a button's tag and id equal its list
	 * index, which mClick_filter reads.
	 */
	public void makeDynamicFilterList(LinearLayout autoFilter_listView, boolean[] m_baCheckedItem_Inlist){

		clearButtonArray();
		fiterBtn = new Button[arraylist_filter.size()];

		for(int i = 0; i < arraylist_filter.size(); i++)
		{
		   fiterBtn[i] = new Button(SheetEditorActivity.this);
		   fiterBtn[i].setTag(i);
		   fiterBtn[i].setOnClickListener(mClick_filter);
		   fiterBtn[i].setId(i);
		   fiterBtn[i].setText(arraylist_filter.get(i));
		   if(i==0)
		   {
			    fiterBtn[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.number_list_selector_top));
		   }
		   else
		   {
			    fiterBtn[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.number_list_selector));
		   }
		   fiterBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
		   fiterBtn[i].setTextColor(getResources().getColorStateList(R.color.sheet_autofilter_text));
		   fiterBtn[i].setSingleLine();
		   fiterBtn[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		   int padding_left = Utils.dipToPixel(SheetEditorActivity.this, 8.67f);
		   fiterBtn[i].setPadding(padding_left, 0, 0, 0);

		   int nTextHeight = Utils.dipToPixel(SheetEditorActivity.this, 36.00f);
		   ViewGroup.LayoutParams oListItemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nTextHeight);
		   fiterBtn[i].setLayoutParams( oListItemParams );

		   autoFilter_listView.addView(fiterBtn[i]);

		   ImageView filterLine = new ImageView(SheetEditorActivity.this);
		   nTextHeight = Utils.dipToPixel(SheetEditorActivity.this, 0.67f);
		   ViewGroup.LayoutParams oLineParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, nTextHeight);
		   filterLine.setLayoutParams(oLineParams);
		   filterLine.setImageResource(R.color.common_edit_panel_divider2);
		   autoFilter_listView.addView(filterLine);
		}

		// When the first entry is checked, only its button is selected; otherwise each button
		// follows its checked flag.
		if(m_baCheckedItem_Inlist[0] == true)
		{
			for(int i=0;i<m_baCheckedItem_Inlist.length;i++)
			{
				fiterBtn[i].setSelected(false);
			}
			fiterBtn[0].setSelected(true);
		}
		else
		{
			for(int i=0;i< m_baCheckedItem_Inlist.length;i++)
			{
				if(m_baCheckedItem_Inlist[i])
					fiterBtn[i].setSelected(true);
				else
					fiterBtn[i].setSelected(false);
			}
	    }
	}

	/**
	 * Drops references to the previous buttons before a new array replaces them.
	 */
	public void clearButtonArray(){
		if(fiterBtn != null){
			for(int i =0 ; i<  fiterBtn.length; i++){
				if(fiterBtn[i] !=null){
					fiterBtn[i] = null;
				}
			}
		}
	}

	/**
	 * Single selection: every button is cleared before the tapped one is marked.
	 */
	public void updateFilterListSelection(View view){
	   for(int i = 0; i < fiterBtn.length; i++){
		   fiterBtn[i].setSelected(false);
	   }
	   view.setSelected(true);
	}

	/**
	 * Holder for the detail row under a function.
	 */
	private class ChildHolder {
	    TextView TextFunctionDetail;
	    
	}
	
	
	
	/********************************************************************************************
	 * FORMULA
	 ********************************************************************************************/
	
	
	public void makeFunctionPopup() {
		// Shows the category popup below the fx button; choosing a category stores its position in
		// m_nSortType and opens the function list.
		LayoutInflater inflater;
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		View popupListView;
		
		popupListView = inflater.inflate(R.layout.sheet_function_popup, null);

		ListView listView;
		
		String[] upList = getResources().getStringArray(R.array.function);

		int count = upList.length;

		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			list.add(i, upList[i]);
		}

		FunctionListAdapter adapter = new FunctionListAdapter(popupListView.getContext(), list);
		listView = (ListView)popupListView.findViewById(R.id.sheet_function_popup_list);
		listView.setAdapter(adapter);

		// The category popup closes before the function list replaces it in mFunctionPopup.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mFunctionPopup.dismiss();
				m_nSortType = position;
				makeSelectedFunctionPopup();
			}
		});

		mFunctionPopup = new PopupWindow(popupListView);

		mFunctionPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mFunctionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_functions));
		mFunctionPopup.setFocusable(true);
		mFunctionPopup.setTouchable(true);
		mFunctionPopup.setOutsideTouchable(true);
		mFunctionPopup.setOnDismissListener(mDismissListener);

		int nHeight;

		// Fixed popup heights: 291.33 dp in landscape, 424 dp in portrait.
		if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
			nHeight = Utils.dipToPixel(this, 291.33f);
		}
		else {
			nHeight = Utils.dipToPixel(this, 424.00f);
		}

		mFunctionPopup.setHeight(nHeight);
		// A -20 px y-offset pulls the popup up over the button's lower edge.
		mFunctionPopup.showAsDropDown(mFunctionButton, 0, -20);
		mFunctionPopup.update();
	}
	
	/**
	 * Shows the function list for the chosen category, with search, single-expand rows and a click
	 * that writes "=NAME(" into the bar.
	 */
	public void makeSelectedFunctionPopup() {
		LayoutInflater inflater;
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupListView;

        popupListView = inflater.inflate(R.layout.sheet_selected_function_list, null);

		lv = (ExpandableListView)popupListView.findViewById(R.id.ListFunction);
		mEt_funtion = (EditText)popupListView.findViewById(R.id.EditFunction);
		mTxtView = (TextView)popupListView.findViewById(R.id.TextNoItem);

		// Emptied before onMakeSelectedList refills them, and adapters from an earlier popup are
		// told.
		list.clear();
		matches.clear();
		recent_list.clear();
		if ( ap1 != null )
			ap1.notifyDataSetChanged();

		if ( ap2 != null )
			ap2.notifyDataSetChanged();


		// Each change refills matches and shows it through ap2.
		mEt_funtion.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
				matches = getMatches(s.toString());
				if (matches != null) {
					lv.setAdapter(ap2);
				}
			}
		});

		// Created before onMakeSelectedList, which reads the recent list from it for category 1.
		mRecentFunctionManager = new RecentFunctionDBManager(this);
		onMakeSelectedList();

		if( m_nSortType == 1 ) {
			ap1 = new FuncExpandableListAdapter(this, recent_list);
		}
		else {
			ap1 = new FuncExpandableListAdapter(this, list);
		}

		ap2 = new FuncExpandableListAdapter(this, matches);
		lv.setGroupIndicator(null);
		lv.setAdapter(ap1);

		// 함수를 선택하면 최근 목록에 기록하고 수식 입력창에 넣는다.
		lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
		    public boolean onGroupClick(ExpandableListView parent, View v,
		            final int groupPosition, long id) {

				// The row is read from matches, which onMakeSelectedList fills with the same
				// entries as the unfiltered list, so positions also line up before any search.
				String strTitle = matches.get(groupPosition).get("title");
		        String strDef = matches.get(groupPosition).get("definition");
		        String strDetail = matches.get(groupPosition).get("detail");

		        // A function is added to the recent list only if it is not already there.
		        if ( mRecentFunctionManager.IsDuplication(matches.get(groupPosition)) == false ) {
		        	mRecentFunctionManager.writeRecentFunctionTable(strTitle, strDef, strDetail);
		        }

	        	mFunctionPopup.dismiss();

	        	String strFunction;

	        	// A function without parameters gets "()", so "NOW" becomes "=NOW()"; others get
	        	// an open bracket for arguments.
	        	if( IsNoParaFunction(strDef) ) {
	        		strFunction = "=" + strTitle + "()";
	        	}
	        	else {
	        		strFunction = "=" + strTitle + "(";
	        	}

	        	int idx = strFunction.length();

	    		mMainFunctionEditText.setText(strFunction);
	    		mMainFunctionEditText.requestFocus();
	    		mEvInterface.ISheetFocus();

	    		// The caret is saved after the inserted text, for example 5 for "=SUM(".
	    		mEndSelPosition = mStartSelPosition = idx;

				setEditMode(16);

	    		try {
	    			mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
	    		} catch (Exception e) {
	    			CMLog.e("SheetEditorActivity", "Error occured : " + e.getMessage() );
	    		}

	    		mCellText = strFunction;

	    		// Formula entry begins, so the OK button replaces the line-break button.
	    		mFunctionSaveButton.setVisibility(View.GONE);
	    		mFunctionSaveOkButton.setVisibility(View.VISIBLE);

				return true;
		    }
		});

		// Expanding one row collapses all others, so at most one detail is open.
		lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		    @Override
		    public void onGroupExpand(int groupPosition) {
		        int count = lv.getExpandableListAdapter().getGroupCount();
		        for(int i=0; i<count; i++) {
		            if(i != groupPosition) {
		                lv.collapseGroup(i);
		            }
		        }
		    }
		});

		mFunctionPopup = new PopupWindow(popupListView);

		mFunctionPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mFunctionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_functions));
		mFunctionPopup.setFocusable(true);
		mFunctionPopup.setTouchable(true);
		mFunctionPopup.setOutsideTouchable(true);
		mFunctionPopup.setOnDismissListener(mDismissListener);

		mFunctionPopup.showAsDropDown(mFunctionButton, 0, -20);
		mFunctionPopup.update();
	}

	/**
	 * Looks only at the character right after the first '(': "NOW()" gives true, "SUM(number1,
	 * ...)" gives false.
	 */
	private boolean IsNoParaFunction(String a_strDef) {
		int idx;
		boolean bNoPara = false;

		// 최초 ( 다음의 글자 체크
		idx = a_strDef.indexOf('(') + 1;

		if( a_strDef.charAt(idx) == ')' ) {
			bNoPara = true;
		}

		return bNoPara;
	}

	/**
	 * True while an editor has focus or a formula is being entered.
	 */
	public boolean IsEditing() {
		boolean bIsEditing;
		
		if( mMainFunctionEditText.isFocused() || mCellInlineEdit.isFocused() || m_bFunctionProcessing )
			bIsEditing = true;
		else
			bIsEditing = false;
		
		return bIsEditing;
	}
	
	/**
	 * Saves the focused field's text and clears both fields; during formula entry the engine is
	 * told and formula entry ends.
	 */
	public void SupportUndoEditText()
	{
		if ( mCellInlineEdit.isFocused() )
		{
			mUndoEditTextData = mCellInlineEdit.getText().toString();
		}
		else
		{
			mUndoEditTextData = mMainFunctionEditText.getText().toString();
			mMainFunctionEditText.requestFocus();
		}

		mCellInlineEdit.setText("");
		mMainFunctionEditText.setText("");
		
		if(m_bFunctionProcessing) {
			mEvInterface.ICharInput();
			m_bFunctionProcessing = false;
		}
	}
	
	/**
	 * Restores the saved text in both fields and puts the caret at its end.
	 */
	public void SupportRedoEditText()
	{
		mCellInlineEdit.setText(mUndoEditTextData);
		mMainFunctionEditText.setText(mUndoEditTextData);
		
		try {
			mCellInlineEdit.setSelection(mUndoEditTextData.length(), mUndoEditTextData.length());
			mMainFunctionEditText.setSelection(mUndoEditTextData.length(), mUndoEditTextData.length());
		} catch (Exception e) {
			CMLog.e("SheetEditorActivity", "Error occured : " + e.getMessage() );
		}
	}
	/**
	 * After an undo, stale filter markers are cleared if the filter is no longer running.
	 */
	public void SupportUndoAutofilter(){
		if(!mEvInterface.ISheetFilterIsRunning()){
			getScreenView().OnSheetAutoFilterIndexCellRect( null );
			getScreenView().drawAllContents();
		}
	}

	/**
	 * Fills list and matches for the chosen category from parallel resource arrays, or loads the
	 * recent list for category 1.
	 */
	public void onMakeSelectedList() {
		Resources res = getResources();

		if( list != null )
			list.clear();

		if( matches != null )
			matches.clear();

		switch (m_nSortType) {
		case 0:
			upList = res.getStringArray(R.array.all);
			downList = res.getStringArray(R.array.sub_all);
			detailList = res.getStringArray(R.array.detail_all);
			break;
		case 1:
			// Read twice, so recent_list and matches are separate lists and filtering matches
			// leaves recent_list intact.
			recent_list = mRecentFunctionManager.readRecentFunctions();
			matches = mRecentFunctionManager.readRecentFunctions();
			break;
		case 2:
			upList = res.getStringArray(R.array.finantial);
			downList = res.getStringArray(R.array.sub_finantial);
			detailList = res.getStringArray(R.array.detail_finantial);
			break;
		case 3:
			upList = res.getStringArray(R.array.math);
			downList = res.getStringArray(R.array.sub_math);
			detailList = res.getStringArray(R.array.detail_math);
			break;
		case 4:
			upList = res.getStringArray(R.array.date_time);
			downList = res.getStringArray(R.array.sub_date_time);
			detailList = res.getStringArray(R.array.detail_date_time);
			break;
		case 5:
			upList = res.getStringArray(R.array.statistical);
			downList = res.getStringArray(R.array.sub_statistical);
			detailList = res.getStringArray(R.array.detail_statistical);
			break;
		case 6:
			upList = res.getStringArray(R.array.lookup);
			downList = res.getStringArray(R.array.sub_lookup);
			detailList = res.getStringArray(R.array.detail_lookup);
			break;
		case 7:
			upList = res.getStringArray(R.array.database);
			downList = res.getStringArray(R.array.sub_database);
			detailList = res.getStringArray(R.array.detail_database);
			break;
		case 8:
			upList = res.getStringArray(R.array.text);
			downList = res.getStringArray(R.array.sub_text);
			detailList = res.getStringArray(R.array.detail_text);
			break;
		case 9:
			upList = res.getStringArray(R.array.logical);
			downList = res.getStringArray(R.array.sub_logical);
			detailList = res.getStringArray(R.array.detail_logical);
			break;
		case 10:
			upList = res.getStringArray(R.array.info);
			downList = res.getStringArray(R.array.sub_info);
			detailList = res.getStringArray(R.array.detail_info);
			break;
		default:
			break;
		}

		// Each function becomes a map with title, definition and detail, added to both lists.
		if( m_nSortType != 1 ) {
			int count = upList.length;

			for (int i = 0; i < count; i++) {
				TreeMap <String, String> map = new TreeMap<String, String>();
				map.put("title", upList[i]);
				map.put("definition", downList[i]);
				map.put("detail", detailList[i]);
				list.add(map);
				matches.add( map );
			}
		}
		else {
			// For recent functions the "no item" label shows only when the list is empty.
			if ( recent_list.isEmpty() == false && matches.isEmpty() == false )
				mTxtView.setVisibility(View.GONE);
			else
				mTxtView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refills matches with entries whose title starts with the key, ignoring case: "su" matches
	 * "SUM" but not "DSUM". An empty key restores the full list and leaves the label as it was.
	 */
	public ArrayList<TreeMap<String, String>> getMatches(String strKey) {
		boolean isMatchCase = false;

		int i;

		matches.clear();

		if ( strKey.equals( "" ) ) {
			if ( m_nSortType == 1 ) {
				matches.addAll( recent_list );
			}
			else {
				for ( i = 0; i < list.size(); i++ ) {
					matches.add(i, list.get(i) );
				}
			}
		} else {
			if ( m_nSortType == 1 ) {
				for (i = 0; i < recent_list.size(); i++) {
					String strTitle = recent_list.get(i).get("title");
					if (strTitle.toLowerCase().indexOf(strKey.toLowerCase()) == 0 || strTitle.indexOf(strKey) == 0) {
						matches.add(recent_list.get(i));
						isMatchCase = true;
					}
				}
			} else {
				for (i = 0; i < upList.length; i++) {
					if (upList[i].toLowerCase().indexOf(strKey.toLowerCase()) == 0 ||
							upList[i].indexOf(strKey) == 0) {
						matches.add(list.get(i));
						isMatchCase = true;
					}
				}
			}

			if (isMatchCase) {
				mTxtView.setVisibility(View.GONE);
			} else {
				mTxtView.setVisibility(View.VISIBLE);
			}
		}
		return matches;
	}

	

	/********************************************************************************************
	 * NFC
	 ********************************************************************************************/


	private void setNfcCallback() {

		// NFC callbacks are set only when the USE_SBEAM flag is on and the device has an NFC
		// adapter.
		if(CMModelDefine.SAMSUNG.USE_SBEAM()){
	        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
	        if ( mNfcAdapter != null ) {
	        	mNfcCallback = new NfcCallback();

	        	mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
	        	mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
	        }
					
		}
	}

	public LinearLayout getSheetCell() {
		return mSheetCell;
	}

	/**
	 * Delay in ms before moveCellInlineEdit shows the editor.
	 */
	private int getDelayTime(){
		return 300;
	}
	
	/**
	 * Pixels by which the editor is pulled up and left of the cell.
	 */
	private int getStdCellPadding(){
		return 4;
	}
	
	/**
	 * Even padding inside the inline editor.
	 */
	private int getSubCellPadding(){
		return 2;
	}

	//////////////////////////////// 	LifeCycle Override Method 	////////////////////////////////
	/**
	 * <pre>
	 * onWindowFocusChanged
	 * Passes the current orientation and view size to the engine when the window gains focus,
	 * unless a function range is being selected.
	 * </pre>
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if ( hasFocus ) {
			if(!IsSelectionFunctionMode())
			{
				int bLandScape = 0;
				// The engine gets the orientation as 1 for landscape and 0 otherwise.
				if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
					bLandScape = 1;
				}
				mEvInterface.IChangeScreen( bLandScape, mView.getWidth(), mView.getHeight() );
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onDestroy() {
		
		// Matches registerReceiver in onCreate.
		if(mSbeamBroadcastReceiver!=null){
			unregisterReceiver(mSbeamBroadcastReceiver);
			mSbeamBroadcastReceiver=null;
		}
		
		// Pending messages are dropped so no handler touches views after the activity is gone.
		if (mEventHandler != null) {
			mEventHandler.removeCallbacksAndMessages(null);
		}
		if(mAutoFilterHandler != null){
			mAutoFilterHandler.removeCallbacksAndMessages(null);
		}
		if(m_oSheetbar != null){
			m_oSheetbar.removeAllMessage();
		}
		
		super.onDestroy();
	}

	/**
	 * <pre>
	 * Returns true when ch is not an ASCII letter or digit.
	 * </pre>
	 */
	public boolean CheckValidValue(char ch){
		return !(ch >= '0' && ch <= '9' ||
				 ch >= 'a' && ch <= 'z' ||
				 ch >= 'A' && ch <= 'Z' );
	}
	
	
	@Override
	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect)
	{
		// Formula range markers are drawn only in field or range-selection mode while the text is
		// a formula; otherwise they are cleared.
		if(GetFunctionStatus() && a_nCount!=0 && ( IsEditInFieldMode() || IsSelectionFunctionMode() ))
			getScreenView().OnSheetFormulaRangeRect(a_nCount,a_aRangeRect,a_aCurRect);
		else 
			getScreenView().OnSheetFormulaRangeRect(0,null,null);
	}

	// () 개수를 세어 에러 체크
	private boolean checkFunctionBracket(String text) {

		// True means an unfinished formula: empty or null text gives false, unbalanced brackets
		// give true, and balanced text is unfinished unless it ends with a digit or ')'. "=A1+"
		// ends with '+', so true; "=A1+2" gives false.
		boolean result = false;

		if(text == null || text.length() == 0) {
			return result;
		}

		int start = 0;
		int end = 0;

		for(int i=0; i< text.length(); i++) {

			if(text.charAt(i) == '(') {
				start++;
			}

			else if(text.charAt(i)==')') {
				end++;
			}
		}

		if(start == end) {

			if(Character.isDigit(text.charAt(text.length()-1)) || text.charAt(text.length()-1) == ')') {
				return result;
			}
			else {
				return true;

			}
		}
		else {
			return true;
		}
	}

	/**
	 * True only while the focus listener handles the function bar gaining focus.
	 */
	public boolean isMainFunctionEditTextTouched() { return m_IsMainFunctionEditTextTouched; }


	/**
	 * Builds the beam message for the open file and reports the outcome after a push.
	 */
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
		@Override
		public void onNdefPushComplete(NfcEvent event) {
			if( CMModelDefine.SAMSUNG.USE_SBEAM() ){
				boolean sbeamSupport = SBeamUtils.isSBeamSupportedDevice(SheetEditorActivity.this);
				if(sbeamSupport){
					if(mSBeamEnabled && (mNfcFileState == SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED)){
						SBeamUtils.startSBeamDirectShareService(SheetEditorActivity.this);
					}
					else if(mSBeamEnabled == false){
						SBeamUtils.startSBeamPopupActivity(SheetEditorActivity.this, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
					}
					else if(mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED){
						SBeamUtils.startSBeamPopupActivity(SheetEditorActivity.this, SBeamUtils.SBeamPopupType.POPUP_FILE_NOT_SAVED);
					}
					
					mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
				}
			}
		}
		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {
			if( CMModelDefine.SAMSUNG.USE_SBEAM() ){
				boolean sbeamSupport = SBeamUtils.isSBeamSupportedDevice(SheetEditorActivity.this);
				if(sbeamSupport){
					mSBeamEnabled = SBeamUtils.isSBeamEnabled(SheetEditorActivity.this);
					
					// An existing file counts as fully saved only if the document has no unsaved
					// changes.
					if(!TextUtils.isEmpty(mstrOpenFilePath) && FileManager.isExist(mstrOpenFilePath)){
						mNfcFileState = mEvInterface.IDocumentModified_Editor() ? 
								SBeamUtils.NfcTransferedFileState.STATE_PARTITIAL_SAVED : SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED;
					}else{
						mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NOT_SAVED;
					}
					
					NdefRecord ndefRecord = SBeamUtils.createSBeamNdefRecord(SheetEditorActivity.this, new String[]{mstrOpenFilePath});
					
					// An error record replaces the file record: disabled sharing first, then an
					// empty payload, then an unsaved file.
					String str = new String(ndefRecord.getPayload());
					if(mSBeamEnabled == false){
						ndefRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
					}
					else if(str.equals("")){
						ndefRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
					}
					else if(mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED){
						ndefRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SAVED);
					}
					
					NdefMessage ndefMessage = SBeamUtils.createSBeamNdefMessage(ndefRecord);
					return ndefMessage;
				}
			}
			return null;
		}
	}
	
	/**
	 * Adapter for the function list: each map is a row, and its detail is the only child.
	 */
	public class FuncExpandableListAdapter extends BaseExpandableListAdapter {
		ArrayList<TreeMap<String, String>> arSrc;
	    LayoutInflater inflater;
	    Drawable openDrawable;
	    Drawable closeDrawable;
	    
	    public FuncExpandableListAdapter(Context context, ArrayList<TreeMap<String, String>> arSrc){
	        this.arSrc = arSrc;
	        this.inflater = getLayoutInflater();
	        this.openDrawable = getResources().getDrawable(R.drawable.sheet_function_detail_open);
	        this.closeDrawable = getResources().getDrawable(R.drawable.sheet_function_detail_close);
	    }
	    
	    /**
	     * The child is the group's own map; getChildView shows its detail text.
	     */
	    public Object getChild(int groupPosition, int childPosition){
	        return arSrc.get(groupPosition);
	    }
	    
	    public long getChildId(int groupPosition, int childPosition){
	        return childPosition;
	    }
	
	    /**
	     * Every function has exactly one detail row.
	     */
	    public int getChildrenCount(int groupPosition){
	    	return 1;
	    }
	    
	    /**
	     * Reuses views through ChildHolder to avoid repeated lookups.
	     */
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
	    	ChildHolder ch;
	    	if( convertView == null ){
	    		convertView = inflater.inflate(R.layout.sheet_function_itemdetail, parent, false);
	    		ch = new ChildHolder();
	    		ch.TextFunctionDetail = (TextView) convertView.findViewById(R.id.TextFunctionDetail);
	    		convertView.setTag(ch);
	    	}else{
	    		ch = (ChildHolder) convertView.getTag();
	    	}
	    	ch.TextFunctionDetail.setText(arSrc.get(groupPosition).get("detail"));
	    	return convertView;
	    }	    
	
	    public Object getGroup(int groupPosition){
	        return arSrc.get(groupPosition);
	    }
	
	    public int getGroupCount(){
	    	return arSrc.size();
	    }
	    
	    public long getGroupId(int groupPosition){
	    	return groupPosition;
	    }
	    
	    /**
	     * Binds title and definition, picks the open or closed icon, and stores position and state
	     * in the holder for onclick_rightbtn.
	     */
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    	GroupHolder gh;
	    	if( convertView == null ){
	    		convertView = inflater.inflate(R.layout.sheet_function_item, parent, false);
	    		gh = new GroupHolder();
	    		gh.TextFunctionTitle = (TextView) convertView.findViewById(R.id.TextFunctionTitle);
	    		gh.TextFunctionDef = (TextView) convertView.findViewById(R.id.TextFunctionDef);
	    		gh.RightBtn = (ListImgRightButton) convertView.findViewById(R.id.icon_DetailFunction);
	    		gh.RightBtn.setOnClickListener(onclick_rightbtn);
	    		convertView.setTag(gh);
	    	}else{
	    		gh = (GroupHolder) convertView.getTag();
	    	}
	    	gh.TextFunctionTitle.setText(arSrc.get(groupPosition).get("title"));
	    	gh.TextFunctionDef.setText(arSrc.get(groupPosition).get("definition"));
	    	
	    	if(isExpanded)
	    		gh.RightBtn.setBackgroundDrawable(openDrawable);
	    	else
	    		gh.RightBtn.setBackgroundDrawable(closeDrawable);
	    	
	    	gh.groupPosition = groupPosition;
	    	gh.isExpanded = isExpanded;
	    	gh.RightBtn.setTag(gh);
	    	// Not clickable or focusable, so the row still gets taps and keys.
	    	gh.RightBtn.setClickable(false);
	    	gh.RightBtn.setFocusable(false);
	    	return convertView;
	    }
	    
	    public boolean isChildSelectable(int groupPosition, int childPosition){
	        return true;
	    }
	    
	    public boolean hasStableIds(){
	        return true;
	    }
	
	} 
	
	
	/**
	 * Plain list of category names for makeFunctionPopup.
	 */
	private class FunctionListAdapter extends BaseAdapter {
		private ArrayList<String> m_oListItem = new ArrayList<String>();
		private LayoutInflater m_oInflater;
		TextView m_tvItem = null;
		
		public FunctionListAdapter(Context context, ArrayList<String> alist) {
			m_oInflater = LayoutInflater.from(context);
			m_oListItem = alist;
		}

		@Override
		public int getCount() {
			return m_oListItem.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns null only for an empty list.
			return (m_oListItem.size() == 0) ? null : m_oListItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if( convertView == null )
				convertView = m_oInflater.inflate( R.layout.sheet_list_popup, null);
			
			m_tvItem = (TextView) convertView.findViewById(R.id.tv_sheet_list_popup);
			m_tvItem.setText((String) getItem(position));
			m_tvItem.setPadding(0, 0, 0, 5);
			return convertView;
		}
	
	}
	
	
	/**
	 * Handles hardware arrow keys on the action bar, fx and line-break buttons, and sheet-level
	 * key events routed through ActivityMsgProc.
	 */
	private class SheetBtKeyController
	{
		/**
		 * Must be built after the action bar exists, since it attaches the listener to three of
		 * its buttons.
		 */
		public SheetBtKeyController() 
		{
			ImageButton ibActionInsert = getMainActionBar().getActionBarInsert();
			ibActionInsert.setOnKeyListener(onBtKeyListener);
			ImageButton ibActionMenu = getMainActionBar().getActionBarMenu();
			ibActionMenu.setOnKeyListener(onBtKeyListener);
			ImageButton ibActionProperty = getMainActionBar().getActionBarProperty();
			ibActionProperty.setOnKeyListener(onBtKeyListener);
		}
		
		public View.OnKeyListener getBtKeyListener() 
		{ 
			return this.onBtKeyListener;
		}

		private View.OnKeyListener onBtKeyListener = new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) 
			{
				// Only key-down and key-up are handled; any other action returns false.
				boolean	result = false;
				
				if (a_event.getAction() == KeyEvent.ACTION_DOWN)
				{
					result = onKeyDown(a_view, a_keyCode, a_event);
				}
				else if (a_event.getAction() == KeyEvent.ACTION_UP)
				{
					result = onKeyUp(a_keyCode, a_event);
				}
				
				return result;
			}
			
			// Picks a handler for the focused button, then maps arrows to it; Ctrl+Down or a long
			// built-in Down press leaves the bar.
			private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_keyEvent)
			{
				boolean	isShift	= false;
				boolean	isCtrl	= false;
				if( (a_keyEvent.getMetaState() & KeyEvent.META_SHIFT_ON)	== KeyEvent.META_SHIFT_ON )		{isShift = true;}
				if( (a_keyEvent.getMetaState() & KeyEvent.META_CTRL_ON)	== KeyEvent.META_CTRL_ON )			{isCtrl  = true;}
				
				setKeyEventOwner(a_view);
				boolean		isSuccess = false;
				
				switch (a_keyCode)
				{
				case KeyEvent.KEYCODE_DPAD_LEFT:
					isSuccess = mBtKeyable.onKeyLeft();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					isSuccess = mBtKeyable.onKeyRight();
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					isSuccess = mBtKeyable.onKeyUp();
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					{
						boolean isInnerLongKey = false;
						// A long press on the built-in keyboard counts like Ctrl.
						if (a_keyEvent.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD && a_keyEvent.isLongPress())
						{
							isInnerLongKey = true;
						}		
						
						if (isCtrl || isInnerLongKey)
						{
							mMainFunctionEditText.clearFocus();
							mView.requestFocus();
							isSuccess = true;
						}
						else
						{
							isSuccess = mBtKeyable.onKeyDown();
						}		
					}
					break;
				// F2 from Ice Cream Sandwich on, and SOFT_RIGHT before it, both move focus from
				// the bar to the sheet.
				case KeyEvent.KEYCODE_F2: 
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						mMainFunctionEditText.clearFocus();
						mView.requestFocus();
					}
					break;
				case KeyEvent.KEYCODE_SOFT_RIGHT:
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						mMainFunctionEditText.clearFocus();
						mView.requestFocus();
					}
					break;
				default:
					break;
				}
				
				return isSuccess;
			}
			
			// Left or right released on a button hides the keyboard and cancels with code 1.
			private boolean onKeyUp(int a_keyCode, KeyEvent a_event)
			{
				boolean	result = false;
				
				if (a_keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || a_keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				{
					mImm.hideSoftInputFromWindow(mMainFunctionEditText.getWindowToken(), 0);
		    		mEvInterface.ISheetInputField(0x01);
					
					result = true;
				}
				
				return result;
			}
		};
		
		
		/**
		 * Set by setKeyEventOwner on each key-down, before the arrow is dispatched.
		 */
		private BtKeyable	mBtKeyable;
		
		/**
		 * Default handler: every arrow returns false, so focus moves normally.
		 */
		private class BtKeyable // 키보드 조작시 포커스에 원하는 동작을 구현한 클래스
		{
			protected boolean onKeyLeft() 
			{
				return false;
			}
			
			protected boolean onKeyRight() 
			{
				return false;
			}
			
			protected boolean onKeyDown() 
			{
				return false;
			}
			
			protected boolean onKeyUp() 
			{
				return false;
			}
		}
		
		/**
		 * Down from the insert button moves focus to the line-break button.
		 */
		private class BtnInsertKeyEvent extends BtKeyable
		{
			@Override
			public boolean onKeyLeft() 
			{
				return false;
			}
			
			@Override
			public boolean onKeyDown() 
			{
				mFunctionSaveButton.requestFocus();
				return true;
			}
		}
		
		/**
		 * On the fx button, Down is consumed, and Right or Up also hides the empty edit
		 * placeholder.
		 */
		private class BtnFxKeyEvent extends BtKeyable
		{
			@Override
			public boolean onKeyRight() 
			{
				mEtMainFuctionEmpty.setVisibility(View.INVISIBLE);
				return false;
			}
			
			@Override
			public boolean onKeyDown() 
			{
				return true;
			}
			
			@Override
			public boolean onKeyUp() 
			{
				mEtMainFuctionEmpty.setVisibility(View.INVISIBLE);
				return false;
			}
		}
		
		/**
		 * On the line-break button, Down is consumed, and Left or Up also hides the placeholder.
		 */
		private class BtnReturnKeyEvent extends BtKeyable
		{
			@Override
			public boolean onKeyLeft() 
			{
				mEtMainFuctionEmpty.setVisibility(View.INVISIBLE);
				return false;
			}
			
			@Override
			public boolean onKeyDown() 
			{
				return true;
			}
			
			@Override
			public boolean onKeyUp() 
			{
				mEtMainFuctionEmpty.setVisibility(View.INVISIBLE);
				return false;
			}
		}
		
		/**
		 * Returns 1 for handled keys, 0 for unhandled ones or when Enter only closed the replace
		 * bar.
		 */
		public int sheetKeyDownProc(int a_keyCode, KeyEvent a_keyEvent)
		{
			boolean isShift = false;
			boolean isCtrl  = false;
			int     result  = 1;
			
			if (((a_keyEvent.getMetaState() & KeyEvent.META_SHIFT_ON)	== KeyEvent.META_SHIFT_ON) )	{isShift = true;}
			if (((a_keyEvent.getMetaState() & KeyEvent.META_CTRL_ON)	== KeyEvent.META_CTRL_ON ) )	{isCtrl  = true;}
			
			switch(a_keyCode)
			{
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				{
					// Enter from the built-in keyboard is ignored here; D-pad centre or an
					// external Enter opens cell editing unless the sheet is protected or range
					// selection is on.
					if (a_keyCode == KeyEvent.KEYCODE_ENTER && a_keyEvent.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD)
					{
						// Enter from the built-in keyboard is consumed without action
					}
					else if( ReplaceBarClose() == true )
					{
						result = 0;
					}
					else if ( IsProtectSheet() == true)
					{
						m_nErrMsgId = R.string.dm_cannot_modified_protect_sheet;
						mEventHandler.sendEmptyMessage(m_nErrMsgId);
					}
					else if(!IsSelectionFunctionMode())
					{
						makeCellEdit(true);						
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				{
					// Shift or Ctrl moves the caret (left 2, right 3, up 0, down 1); in view mode
					// a plain arrow scrolls 40 units.
					if( isShift == true || isCtrl == true)
					{
						mEvInterface.ICaretMove(2, isShift, isCtrl);
					}
					else if( IsEditViewMode() == true)
					{
						mEvInterface.IScroll(2, 40, 0, 0, 0);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				{
					if( isShift == true || isCtrl == true )
					{
						mEvInterface.ICaretMove(3, isShift, isCtrl);
					}
					else if ( IsEditViewMode() == true)
					{
						mEvInterface.IScroll(3, 40, 0, 0, 0);  
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
					{
						boolean isInnerLongKey = false;
						if (a_keyEvent.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD && a_keyEvent.isLongPress())
						{
							isInnerLongKey = true;
						}		
						
						// Ctrl+Up or a long built-in Up press moves focus to the fx button.
						if (isCtrl || isInnerLongKey)
						{
							mFunctionButton.requestFocusFromTouch();
						}
						else if( isShift == true || isCtrl == true )
						{
							mEvInterface.ICaretMove(0, isShift, isCtrl);
						}
						else if ( IsEditViewMode() == true)
						{
							mEvInterface.IScroll(0, 40, 0, 0, 0); 
						}
					}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				{
					if( isShift == true || isCtrl == true )
					{
						mEvInterface.ICaretMove(1, isShift, isCtrl);
					}
					else if ( IsEditViewMode() == true)
					{
						mEvInterface.IScroll(1, 40, 0, 0, 0);
					}
				}
				break;
			case KeyEvent.KEYCODE_PAGE_UP:
				{
					// IMovePage takes a 1-based sheet number and the current index is 0-based, so
					// nIdx is the previous sheet: index 2, the third sheet, goes to sheet 2.
					int nIdx = mEvInterface.IGetCurrentSheetIndex();
					mEvInterface.IMovePage(6, nIdx);
					m_oSheetbar.constructSheetbar();
				}
				break;
			case KeyEvent.KEYCODE_PAGE_DOWN:
				{
					int nIdx = mEvInterface.IGetCurrentSheetIndex();
					// nIdx + 2 is the next sheet: index 2 goes to sheet 4.
					mEvInterface.IMovePage(6, nIdx+2);
					m_oSheetbar.constructSheetbar();
				}
				break;
			case KeyEvent.KEYCODE_ESCAPE:
				{
					// Ctrl+Esc opens the options menu, and plain Esc acts like back.
					if(isCtrl)
					{
						openOptionsMenu();
					}
					else
					{
						onBackPressed();
					}
				}
				break;
			case KeyEvent.KEYCODE_F2: 
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					mFunctionButton.requestFocusFromTouch();
				}
				break;
			case KeyEvent.KEYCODE_SOFT_RIGHT:
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					mFunctionButton.requestFocusFromTouch();
				}
				break;
			default:
				{
					result = 0;
				}
				break;
		}
		
			return result;
		}
	
	   /**
	    * Runs Ctrl+C, X, Y and Z on key-up and returns 1 for them, 0 otherwise.
	    */
	   public int sheetKeyUpProc(int a_keyCode, KeyEvent a_keyEvent)
	   {
	      boolean isCtrl = false;
	      int result = 0;
	      
	      if (((a_keyEvent.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON) ){isCtrl = true;}
	      
	      if (isCtrl)
	      {
	         switch (a_keyCode)
	         {
	         case KeyEvent.KEYCODE_C:
	         case KeyEvent.KEYCODE_X:
	         case KeyEvent.KEYCODE_Y:
	         case KeyEvent.KEYCODE_Z:
	            {
	               processShortCut(a_keyEvent);
	               result = 1;
	            }
	            break;
	         default:
	            break;
	         }
	      }
	      
	      return result;
	   }
	   
	   /**
	    * Chooses the arrow handler from the id of the view that got the key; unknown views get the
	    * default.
	    */
	   private void setKeyEventOwner (View a_view) 
			{
				BtKeyable btClass = null;
				
				int	viewId = a_view.getId();
				
				switch (viewId)
				{
				case R.id.actionbar_insert_image:
					btClass = new BtnInsertKeyEvent();
					break;
				case R.id.sheet_function_button:
					btClass = new BtnFxKeyEvent();
					break;
				case R.id.sheet_function_save_button:
					btClass = new BtnReturnKeyEvent();
					break;
				default:
					btClass = new BtKeyable();
					break;
				}
				
				mBtKeyable = btClass;
			}
	}
}
