package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.control.EditOptionMenu;
import com.privenex.polarisoffice4.text.control.ToastPopup;
import com.privenex.polarisoffice4.text.manager.PrintManager;
import com.privenex.polarisoffice4.text.manager.TEConstant;
import com.privenex.polarisoffice4.text.manager.TTSManager;
import java.io.File;
import java.util.ArrayList;

public class TextEditorActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference,
		TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {

	/**
	 * Returning false from onCreateActionMode stops the selection action mode from starting, so
	 * selecting text in the editor never shows the contextual action bar.
	 */
	private class ActionBarDisableListener implements ActionMode.Callback {

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			return false;
		}
	}

	/**
	 * 외부 화면 on/off event를 처리하는 클래스
	 */
	private class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			}
		}
	}

	/*
	 * 어플 경로 지정
	 */
	private static ArrayList<String> m_currentOpenPathList = null;

	/**
	 * These paths are static and built under the office root path. bufferClear deletes the text
	 * buffer, temp buffer and line-list files at start-up.
	 */
	public static String PATH_TEXTBUFFER = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer";
	public static String PATH_TEXTBUFFER_TEMP = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer_temp";
	public static String PATH_PRINTSTORAGE = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "TextEditorPrintImage";
	public static String PATH_LINELIST = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "Print_lineList";
	private final String LOG_CAT = "TextEditorActivity";

	/* Handler, Thread, Runnable */
	private Handler m_Qshandler;
	private Runnable m_Qsrunnable;
	private Handler mDelayHandler;
	private Runnable mDelayHandleTask;

	private ActionBarDisableListener mActionBarDisableListener;
	private TextEditorKeyController mKeyContoller;
	private BroadcastReceiver m_br;

	/* edit behavior */
	private ImageView m_btnFind, m_btnProperties, m_btnSave, m_btnUndo, m_btnRedo, m_btnMenu;
	private ImageButton m_btnFindPrevFind, m_btnFindNextFind, m_btnReplaceNextFind;
	private ImageButton m_btnReplace, m_btnFindOption, m_btnReplaceOption;
	private Button btnReplaceMode, m_btnDone, m_btnReplaceAll;
	private TextView tvMatchCase, tvMatchWholeWord;

	/* Find When widget */
	private EditText m_edtFind, m_edtReplace, m_edtReplaceFind;
	private ImageButton mIbclear, mIbClearOrg, mIbClearDst;
	private TextView m_tvTTSTitle;
	private View mFindOptionView, mReplaceOptionView;
	private LinearLayout m_llFind, m_llReplace;

	/* apps edittext */
	private EditCtrl m_EditText;
	private ScrollView m_svEdit;
	private FrameLayout m_flScrollPos;
	private View m_viewInScroll;
	private ImageButton m_ibScrollThumb;

	/* TTS */
	private TTSManager m_TTSmanager;

	/* apps Title */
	private TextView m_tvTitle;
	private int m_ViewMode = 0;

	private PrintManager m_printmanager = null;
	private AlertDialog m_alertDialog = null;
	private int m_printresult = -1;
	private boolean m_bPrintstop = false;

	/* quick view */
	private Handler m_ScrollThumbHandler = null;
	private Runnable m_ScrollThumbThread = null;
	private int m_nScrollThumbPos = 0;
	private Handler m_Handler = null;

	/* actionbar mode 'm_llActionBar' */
	private LinearLayout m_llActionBar;

	/* tts panel */
	private LinearLayout m_llTTS;

	/* MenuPopup */
	private ToastPopup m_menuPopup = null;
	private EditOptionMenu m_optionMenu = null;
	private SdCardEvent m_oSDReceiver = null;
	private AlertDialog mDlgSearch = null;
	private AlertDialog mPrintNotice = null;
	private AlertDialog mMsgPopup = null;
	private int m_DlgMsgId = 0;

	/* 불러오기/저장하기시 이용 변수 */
	private String m_strFilePath = "";
	private String m_strFile = "";

	/* Find& Replace */
	private String m_Findedt = "";

	private int m_nFindFirstPos, m_nFindCurrentPos, m_nFindBeginBlock;
	private int m_nFindBeginPos, m_nFindBlock;
	private boolean m_bFindWhole, m_bFindMatchCase;
	private boolean m_bFindDirect;

	/* DB put */
	private int m_dbServicetype;
	private String m_dbFilepath;
	private String m_dbStorageId;

	/* parameter */
	private boolean m_bSaved = false;

	private int m_nShowMode = 1;

	/* Find EditBox sync */
	private boolean m_bFind_MachCase = false;
	private boolean m_bFind_MachWholeWord = false;
	private boolean m_bEdtReplaceFindText = false;
	private boolean m_bEdtReplaceText = false;
	private boolean m_bEdtFindText = false;

	/* Encoding */
	private int m_nEncoding = 1;

	/* Find setion */
	private boolean m_bFindSuccess = false;

	private boolean m_bBeforeChange = false;

	/* scroll range */
	private int m_nQsEditHeight, m_nQsPos;
	private int m_scrollY = 0;

	/* SAVE Behavior */
	private int m_saveBehavior = 0;

	/* Display type */
	private int m_displayType = 0;

	/* active Locale charset list array */
	private ArrayList<String> m_AvailableCharsetList = null;

	/* Dictionary Panel */
	private DictionaryPanelMain m_DictionaryPanel = null;

	private String m_strFind = "";
	private String mFindText = "";
	private int m_nReplaceCnt = 0;

	/* SBEAM */
	private NfcAdapter mNfcAdapter = null;
	private NfcCallback mNfcCallback = null;
	private SBeamUtils.NfcTransferedFileState mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;

	/* S-beam availability */
	private boolean mSBeamEnabled = false;

	private boolean m_bIsDropboxAccount = false;

	/* device locale type */
	private int m_nLocaleType = 0;
	private int m_nOrientation = 0;

	private int m_caretGap = 0;
	private Menu m_optionKeyMenu = null;
	private int m_sizequickthumbsize = 80;

	private TextEditorActivity mActivity = null;

	/* Hovering Scroll */
	private float HOVERING_SCROLL_AREA = 30.0f;
	private int SCROLL_UP = -10;
	private int SCROLL_DOWN = 10;

	/** Page info View */
	private LinearLayout mPageInfoPage = null;
	private TextView mPageInfoCurrent = null;
	private TextView mPageInfoTotal = null;

	private String m_strAutoDetectedEncoding = "";

	/**
	 * S-BEAM
	 */
	private SbeamHelper mSbeamHelper = null;
	private BroadcastReceiver mSbeamBroadcastReceiver = null;

	private boolean m_bShowPreferences = false;
	private boolean isRunHovering = false;

	private int m_nCursorPos;
	private Boolean isNetWorkPopupNotShow = false;

	/**
	 * 검색창의 editText가 터치될 경우 action 처리
	 */
	View.OnTouchListener mFindTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching any of the three find or replace boxes closes an open dictionary panel. It
			// returns false in every case, so the box still gets the touch for focus and cursor
			// placement.
			if (v == m_edtFind || v == m_edtReplaceFind || v == m_edtReplace) {
				// 사전 패널이 열려 있는 경우 닫아주기
				if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
					m_EditText.moveUpEditCtrl(false);
					m_DictionaryPanel.hidePanel();
					return false;
				}
			}
			return false;
		}
	};

	/* puts the pending find text into the find box */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The selection is placed at the text length, which puts the cursor after the
				// inserted find text. Only message 0 is acted on.
				int len = mFindText.length();
				m_edtFind.setText(mFindText);
				m_edtFind.setSelection(len);
			}
		}
	};

	/**
	 * Cancelling the dialog resets the flag without writing the preference.
	 */
	DialogInterface.OnCancelListener onNetWorkUseAlarmCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			isNetWorkPopupNotShow = false;
		}
	};

	DialogInterface.OnClickListener onNetWorkUseAlarmClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Neutral and negative only reset the flag and do not persist it.
			case DialogInterface.BUTTON_NEUTRAL:
			case DialogInterface.BUTTON_NEGATIVE:
				isNetWorkPopupNotShow = false;
				break;
			// The checkbox state is written to the preference before the flag is reset. Swapping
			// these two steps would always store false.
			case DialogInterface.BUTTON_POSITIVE:
				RuntimeConfig.getInstance().setBooleanPreference(mActivity, 98, isNetWorkPopupNotShow);
				isNetWorkPopupNotShow = false;
				connectHelpPage();
				break;
			default:
				break;
			}
		}
	};

	/* action bar tooltips */
	View.OnLongClickListener mLongClickListenr = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Unlisted ids return false so the view's default long-click handling still runs.
			boolean handled = true;
			switch (v.getId()) {
			case R.id.btnSave:
				Utils.showActionBarToolTip(mActivity.getApplicationContext(), m_llActionBar, v, R.string.te_menuSave);
				break;
			case R.id.btnUndo:
				Utils.showActionBarToolTip(mActivity.getApplicationContext(), m_llActionBar, v, R.string.dm_undo);
				break;
			case R.id.btnRedo:
				Utils.showActionBarToolTip(mActivity.getApplicationContext(), m_llActionBar, v, R.string.dm_redo);
				break;
			case R.id.btnFind:
				Utils.showActionBarToolTip(mActivity.getApplicationContext(), m_llActionBar, v,
						R.string.dm_replacedlg_find);
				break;
			case R.id.btnProperties:
				Utils.showActionBarToolTip(mActivity.getApplicationContext(), m_llActionBar, v,
						R.string.te_preferences);
				break;
			case R.id.btnMenu:
				Utils.showActionBarToolTip(mActivity.getApplicationContext(), m_llActionBar, v,
						R.string.popup_str_more);
				break;
			case R.id.btnFindOption:
				Utils.showActionBarToolTip(mActivity.getApplicationContext(), m_llActionBar, v,
						R.string.po_menu_item_property);
				break;
			case R.id.btnFindNextFind:
				Utils.showActionBarToolTip(mActivity.getApplicationContext(), m_llActionBar, v, R.string.dm_next);
				break;
			case R.id.btnFindPrevFind:
				Utils.showActionBarToolTip(mActivity.getApplicationContext(), m_llActionBar, v, R.string.dm_previous);
				break;
			default:
				handled = false;
				break;
			}
			return handled;
		}
	};

	Toast mToast = null;

	/* when the menu popup closes in find/replace mode, bring the keyboard back to a focused edit box */
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// The popup reference is dropped as soon as it closes.
			m_menuPopup = null;
			// The keyboard is only brought back in show modes 2 and 3, and only when one of the
			// find or replace boxes still holds focus.
			if (m_nShowMode == 2 || m_nShowMode == 3) {
				boolean hasFindFocus;
				if (m_edtFind != null && m_edtFind.hasFocus()) {
					hasFindFocus = true;
				} else {
					hasFindFocus = false;
				}
				// && binds tighter than ||, so this is true if either replace-side box has focus.
				boolean hasReplaceFocus = m_edtReplace != null && m_edtReplace.hasFocus()
						|| m_edtReplaceFind != null && m_edtReplaceFind.hasFocus();
				if (hasFindFocus || hasReplaceFocus) {
					new ImmManager(TextEditorActivity.this).showDelayedIme();
				}
			}
		}
	};

	public void setFindEditFocus() {
		if (m_edtFind != null)
			m_edtFind.requestFocus();
	}

	public void setReplaceFindEditFocus() {
		if (m_edtReplaceFind != null)
			m_edtReplaceFind.requestFocus();
	}

	/**
	 * TextEditorActivity의 생성자.
	 */
	public TextEditorActivity() {
		m_nCursorPos = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this;

		m_nLocaleType = Utils.getCurrentLocaleType(getResources());
		m_nOrientation = this.getResources().getConfiguration().orientation;

		// Deletes the buffer, line-list and temp buffer files at the fixed paths before the layout
		// is built, so this instance does not start with files left at those paths. The print
		// image path is not touched.
		bufferClear();
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.te_textmain);

		// Runs before initControls so the display type and the quick-scroll thumb size are set
		// before the controls are built.
		setDisplayType();
		loadAvailableCharsetList();
		initControls();

		setEventListener();
		// intent value set
		setValueFromIntent();
		// config load
		loadEditConfig();

		// 현재 Screen의 on/off 상태를 check하기 위한 코드
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);

		m_br = new ScreenReceiver();
		registerReceiver(m_br, filter);

		// On Jelly Bean and later, S Beam goes through SbeamHelper and the collapse broadcast.
		// Older releases use the NFC callback instead.
		if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
			if (Utils.isJB()) {

				mSbeamHelper = new SbeamHelper(this, "text/DirectSharePolarisEditor");

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.android.systemui.statusbar.COLLAPSED");
				// Rebuilds the beam URI from m_strFilePath each time the status bar collapses, so
				// the shared file is whatever path is current at that moment rather than at
				// creation.
				mSbeamBroadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (intent.getAction().equals("com.android.systemui.statusbar.COLLAPSED")) {
							Uri[] filePath = new Uri[1];
							filePath[0] = Uri.fromFile(new File(m_strFilePath));
							mSbeamHelper.setBeamUris(filePath, TextEditorActivity.this, context);
						}
					}
				};
				this.registerReceiver(mSbeamBroadcastReceiver, intentFilter);

			} else {
				setNfcCallback();
			}

		}

		mKeyContoller = new TextEditorKeyController();

		// Hovering popup
		if (Utils.isICS())
			HoveringManager.setHoveringButton(this);

		HoveringScroll();

		// hide the page info after a delay
		Handler PageInfoHandler = new Handler();
		// This Handler is created on the UI thread, so the hide runs there three seconds after
		// creation. The null check covers a page info view that was never assigned.
		PageInfoHandler.postDelayed(new Runnable() {
			public void run() {
				if (mPageInfoPage != null) {
					mPageInfoPage.setVisibility(View.GONE);
				}
			}
		}, 3000);

		// The editor always takes multi-line plain text and capitalises the start of sentences.
		m_EditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_CLASS_TEXT);

		// The callback is set on the edit control so text selection goes through
		// ActionBarDisableListener.
		mActionBarDisableListener = new ActionBarDisableListener();
		if (mActionBarDisableListener != null) {
			m_EditText.setCustomSelectionActionModeCallback(mActionBarDisableListener);
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		m_EditText.setShowSoftKeyBoard(false);
		m_EditText.setChanged(false);

		// The action bar's visibility is decided from the display size at post-create time.
		int[] displayInfo = getDisplaySize();
		// Width greater than or equal to height counts as landscape, so a square display also
		// hides the action bar unless the model flag asks for it in landscape.
		if (displayInfo[0] >= displayInfo[1]
				&& !CMModelDefine.B.SHOW_LAND_ACTIONBAR()) {
			m_llActionBar.setVisibility(View.GONE);
		} else {
			m_llActionBar.setVisibility(View.VISIBLE);
		}

		// Overwrites the field's initial value of 1. When the preference is absent, the result is
		// -1.
		m_nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, -1);
	}

	/**
	 * buffer를 clear하는 method
	 */
	private void bufferClear() {
		File buffer = new File(PATH_TEXTBUFFER);
		if (buffer.exists()) {
			buffer.delete();
		}
		File lineList = new File(PATH_LINELIST);
		if (lineList.exists()) {
			lineList.delete();
		}

		File tempBuffer = new File(PATH_TEXTBUFFER_TEMP);
		if (tempBuffer.exists()) {
			tempBuffer.delete();
		}
	}

	public void setViewMode(int mode) {
		m_ViewMode = mode;
	}

	public int getViewMode() {
		return m_ViewMode;
	}

	/**
	 * Returns {width, height} in pixels of the default display in its current orientation.
	 */
	public int[] getDisplaySize() {
		int[] displaySize = new int[2];
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		displaySize[0] = metrics.widthPixels;
		displaySize[1] = metrics.heightPixels;

		return displaySize;
	}

	/**
	 * Classifies the screen by its longer side so the result does not depend on orientation. For
	 * example, 1280x800 gives 1280, which is over 800, so type 1 with a thumb size of 107. 800x480
	 * gives exactly 800, which is not over the limit, so type 0 with 80.
	 */
	private void setDisplayType() {
		int[] displaySize = getDisplaySize();

		int iDisFrame = 0;

		if (displaySize[0] > displaySize[1]) {
			iDisFrame = displaySize[0];
		} else {
			iDisFrame = displaySize[1];
		}

		if (iDisFrame > 800) {
			m_displayType = 1;
			m_sizequickthumbsize = 107;
		} else {
			m_displayType = 0;
			m_sizequickthumbsize = 80;
		}

	}

	public int getDisplayType() {
		return m_displayType;
	}

}
