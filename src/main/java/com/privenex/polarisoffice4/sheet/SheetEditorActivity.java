package com.privenex.polarisoffice4.sheet;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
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
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.common.ExEditText;
import com.privenex.polarisoffice4.panel.kit.CommonImageButton;
import java.util.ArrayList;
import java.util.TreeMap;

/**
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
	private final String LOG_CAT;

	// Request Ok
	private static final int REQUEST_OK = 0;
	
	// end line define
	final static private String endl = System.getProperty("line.separator");

	// auto filter
	static final int AUTOFILTER_ITEM_HEIGHT = 55;
	static final int AUTOFILTER_BTN_HEIGHT = 60;
	
	/**
	 * Protected, so subclasses and classes in this package can reach these layouts directly.
	 */
	protected LinearLayout mSheetFunctionMenu;
	protected LinearLayout mSheetCell;
	protected LinearLayout mSheetSubCell;
	
	InputMethodManager mImm;

	// Cell 정보를 위한 변수
	EV.SHEET_CELL_INFO m_sCellInfo;
	EV.SHEET_FORMAT_INFO m_sFormatInfo;
	EV.SHEET_INFO m_sSheetInfo;


	/**
	 * A single bit (0x100, that is 256), so it does not overlap any value in 0x00 to 0xFF.
	 */
	private static final int CHECK_MENU = 0x00000100;
	
	private int m_nPopupListType;
	private int m_nErrMsgId;

	// Select Position 
	private int mStartSelPosition;
	private int mEndSelPosition;

	// SheetEditorActivity 변수 
	int	m_nEditMode;
	int m_nLocaleCode;
	int m_nDialogType;

	long m_nEditStatus;

	private String mCellText;
	private String m_strInputValue;
	private String strSystemTime;
	private String strSystemDate;

	// Text View 
	ListView mListView;
	TextView mTxtView;

	// Function List 화면 구성을 위한 변수
	PopupWindow functionOperationPopup;
	PopupWindow mFunctionPopup;
	PopupWindow mAutoFilterPopup;

	View functionOpertaionView;

	LinearLayout fuctionListLayout;
	
	
	/***********************************************************************
	 *
	 * EditText 변수
	 *
	 ***********************************************************************/
	private ExEditText mEtMainFuctionEmpty;
	
	private Button mFunctionSaveButton;
	private Button mFunctionSaveOkButton;
	private Toast mToast;
	private ExEditText mCellInlineEdit;

	protected LinearLayout linear_memo_view;
	
	Spannable espan;
	
	
	// 수식 컬러링을 위한 변수
	private int[] m_nFormulaColorTable;
	
	/**
	 * This list holds boxed Integer values. Calling remove(int) drops an item by its index, not by
	 * its value; to remove a page number, pass an Integer object.
	 */
	private ArrayList<Integer> mLoadedSheetPages;
	
	// auto filter 관련 변수
	boolean m_baFixedItem []; 
	/**
	 * Arrays declared with brackets after the name are ordinary boolean[] fields. They stay null
	 * until they are allocated.
	 */
	boolean m_baCheckedItem [];

	private boolean m_bFunctionProcessing;

	private boolean m_bFilterPopup;
	
	private EditText mDefEditText;
	private ImageButton mFunctionButton;
	
	private ExEditText mMainFunctionEditText;
	private EditText mEtInputValue;
	
	private boolean m_bUseFunctionMode;
	
	// 메모 화면
	TextView txt_memo;
	ImageButton btn_memo_prev;
	ImageButton btn_memo_next;
	
	protected boolean m_bSheetFormatMerge;
	protected	String	m_strSheetFormatMerge;
	
	private boolean					 m_bDeleteBackSpace;
	
	/***********************************************************************
	 *
	 * Sheet Function List 관련 변수
	 *
	 ***********************************************************************/

	private ArrayList< TreeMap< String, String > > list;
	/**
	 * Each entry is a TreeMap, so iteration follows sorted key order. A null key throws
	 * NullPointerException under natural ordering.
	 */
	private ArrayList< TreeMap< String, String > > matches ;
	private ArrayList< TreeMap< String, String > > recent_list;
	private ExpandableListView lv;
	private FuncExpandableListAdapter ap1;
	private FuncExpandableListAdapter ap2;
	
	private int m_nSortType;
	
	private EditText mEt_funtion;
	
	private String[] upList;
	private String[] downList;		
	private String[] detailList;
	
	private RecentFunctionDBManager mRecentFunctionManager;

	boolean mbFormulaInputByInternalProcess;
	
	private SheetTabBar m_oSheetbar;

	// NFC 
	private NfcAdapter mNfcAdapter;
	private NfcCallback mNfcCallback;
	private SBeamUtils.NfcTransferedFileState mNfcFileState; 
	private boolean mSBeamEnabled;
	private int mRequestSheetPage;
	private SbeamHelper mSbeamHelper;
	private BroadcastReceiver mSbeamBroadcastReceiver;

	// 블루투스 키 입력 처리
	private SheetBtKeyController mBtKeyContoller;

	private String mUndoEditTextData;
	
	private boolean m_bIsProcessingEnterKey;
	private boolean m_bCheckEnterKeyTextChanged;
	private boolean m_bExitFunctionProcessing;
	
	private ArrayList<String> arraylist_filter;
	
	private CommonImageButton mSortByBtn;
	
	String[] m_sfilter_list_item;
	int m_nTotalCount;
	int m_nFocusedIndex;
	
	/**
	 * These are plain, non-final ints with no initializer, so both are 0 and compare equal until
	 * something assigns them.
	 */
	int FILTER_ASC;
	int FILTER_DES;
	
	/**
	 * This stays null until the array is created. Indexing it before then throws
	 * NullPointerException.
	 */
	Button[] fiterBtn;	
	
	// Handler
	Handler mAutoFilterHandler;
	/**
	 * These handlers and the listeners below have no initializer and stay null until assigned.
	 * Using one earlier throws NullPointerException.
	 */
	Handler mEventHandler;
	
	// Listener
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
	private DialogInterface.OnClickListener onSheetMergeDlgClickListener;
	
	// Custom Number Type
	private final int CHANGE_CELL_NUMBER_TYPE;
	private int mNumberType;
	
	/**
	 * A boolean field starts as false, so this reads false until code sets it.
	 */
	boolean mbIsinitionalize;
	
	View.OnClickListener mClick_filter;
	PopupWindow.OnDismissListener mDismissListener;
	View.OnClickListener onclick_rightbtn;
	
	private boolean m_IsMainFunctionEditTextTouched;
}
