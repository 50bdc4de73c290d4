/*
 * Runs a plain-text editor screen. It opens the file named in the launching intent, works out its
 * charset and hands path and charset to EditCtrl. The user can then edit, find, replace, save,
 * print, read aloud and share the text. EditCtrl loads the document one numbered block at a time,
 * so the find and replace routines walk block buffer texts and convert offsets between blocks; the
 * UI thread then loads the matching block and selects the hit. m_nShowMode switches the top area
 * between the normal action bar (1), find (2), replace (3) and TTS (4), and m_ViewMode marks
 * read-only opening. Slow work runs on Thread subclasses that show a ProgressDialog in their
 * constructors and post their results back through m_Handler.
 */
package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.manage.dialog.DialogManager;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.common.util.text.CharsetMatch;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.InputLangthFilter;
import com.privenex.polarisoffice4.OfficeWebView;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.dialog.FileSyncActivity;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;
import com.privenex.polarisoffice4.setting.SettingActivity;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.control.EditOptionMenu;
import com.privenex.polarisoffice4.text.control.ToastPopup;
import com.privenex.polarisoffice4.text.manager.PrintManager;
import com.privenex.polarisoffice4.text.manager.TEConstant;
import com.privenex.polarisoffice4.text.manager.TTSManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class TextEditorActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference,
		TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {

	/**
	 * Returning false from onCreateActionMode cancels the selection action mode before it starts.
	 * Installed on the editor in onCreate, this keeps the system copy/paste bar from appearing
	 * over the editor's own toolbar and popups.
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
	 * Work files under the office root. bufferClear deletes the text buffer, its temp copy and the
	 * line list at start-up. onDestroy removes the print image folder after
	 * PrintManager.folderInitialize has run.
	 */
	public static String PATH_TEXTBUFFER = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer";
	public static String PATH_TEXTBUFFER_TEMP = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "textbuffer_temp";
	public static String PATH_PRINTSTORAGE = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "TextEditorPrintImage";
	public static String PATH_LINELIST = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "Print_lineList";
	private final String LOG_CAT = "TextEditorActivity";

	/* Handler, Thread, Runnable */
	private Handler m_Qshandler;
	/**
	 * asyncLoading creates this runnable and its handler on first use, then reposts the runnable
	 * to repeat scrollByThumb while the quick-scroll thumb is held down.
	 */
	private Runnable m_Qsrunnable;
	/**
	 * runHoveringDelayed posts mDelayHandleTask through this handler with a one-second delay. The
	 * task raises isRunHovering, and only then do hover-move events start scrolling.
	 */
	private Handler mDelayHandler;
	private Runnable mDelayHandleTask;

	private ActionBarDisableListener mActionBarDisableListener;
	/**
	 * Routes D-pad and Enter keys from the toolbar, search boxes and clear buttons to a per-view
	 * handler object, which setKeyEventOwner picks from the view id.
	 */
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
	/**
	 * 0 means editable. setValueFromIntent and openFile set 2 for files over 10 MB or without
	 * write permission. Modes 1 and 2 hide the replace-mode button in the find options, and
	 * onResume forces the keyboard away in any mode other than 0.
	 */
	private int m_ViewMode = 0;

	private PrintManager m_printmanager = null;
	private AlertDialog m_alertDialog = null;
	/**
	 * Result of PrintManager.print, read on the UI thread after the worker finishes. A value of
	 * -1, or a raised m_bPrintstop, means nothing is sent to a print app.
	 */
	private int m_printresult = -1;
	/**
	 * Raised by the print dialog's cancel button and by its cancel listener. After print returns,
	 * it decides between a silent stop and the failure toast.
	 */
	private boolean m_bPrintstop = false;

	/* quick view */
	private Handler m_ScrollThumbHandler = null;
	private Runnable m_ScrollThumbThread = null;
	/**
	 * Y of the finger inside the thumb at ACTION_DOWN. Each move subtracts it, so the thumb keeps
	 * the same grip point under the finger instead of jumping its top edge to the touch.
	 */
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
	/**
	 * String id that onCreateDialog puts in dialog 44. Each showDialog(44) call is preceded by
	 * setting it, and onPrepareDialog removes dialog 44 so the next showing is rebuilt with the
	 * new id.
	 */
	private int m_DlgMsgId = 0;

	/* 불러오기/저장하기시 이용 변수 */
	private String m_strFilePath = "";
	/**
	 * Name part only, shown by setTitleText and used in error toasts. The full path used for
	 * reading, saving, sharing and the open list is m_strFilePath.
	 */
	private String m_strFile = "";

	/* Find& Replace */
	private String m_Findedt = "";

	/**
	 * Find state shared by findNextText, findPreText, the view processes and replaceAllText.
	 * m_nFindBeginBlock and m_nFindBeginPos record where a search started, so failure or a full
	 * cycle can put the caret back there. m_nFindFirstPos holds the first hit's absolute position
	 * to detect a full cycle. m_nFindBlock and m_nFindCurrentPos record where the next search
	 * resumes.
	 */
	private int m_nFindFirstPos, m_nFindCurrentPos, m_nFindBeginBlock;
	private int m_nFindBeginPos, m_nFindBlock;
	/**
	 * Term and options of the previous search. When a new call differs in term, case, whole-word
	 * or direction, the find state is reset instead of resumed.
	 */
	private boolean m_bFindWhole, m_bFindMatchCase;
	private boolean m_bFindDirect;

	/* DB put */
	private int m_dbServicetype;
	/**
	 * Sync target passed in by the launching intent. A non-null sync path marks the session as
	 * synced, and onSave then also starts FileSyncActivity with these three values.
	 */
	private String m_dbFilepath;
	private String m_dbStorageId;

	/* parameter */
	private boolean m_bSaved = false;
	/**
	 * saveFile sets this true on entry and clears it only at the end of a successful write.
	 * SaveProgress reads it right after calling saveFile to decide whether to skip the background
	 * part of the save.
	 */
	private boolean m_bSaveFailed = false;

	/**
	 * Top-area mode: 1 normal, 2 find, 3 replace, 4 TTS. setShowMode stores the new value only
	 * after its switch, so the code inside can still test the mode being left.
	 */
	private int m_nShowMode = 1;

	/* Find EditBox sync */
	private boolean m_bFind_MachCase = false;
	/**
	 * The option checkboxes write the match-case and whole-word flags, and every find, replace and
	 * replace-all thread reads them. The find and replace popups share them, so a choice made in
	 * one shows up in the other.
	 */
	private boolean m_bFind_MachWholeWord = false;
	/**
	 * Track whether the replace-find and replace-with boxes hold text. Their watchers enable
	 * replace and replace-all only when both are true.
	 */
	private boolean m_bEdtReplaceFindText = false;
	private boolean m_bEdtReplaceText = false;
	private boolean m_bEdtFindText = false;

	/* Encoding */
	private int m_nEncoding = 1;

	/* Find setion */
	private boolean m_bFindSuccess = false;

	/**
	 * Raised in beforeTextChanged once a deletion inside the loaded block has already been
	 * reported to EditCtrl. The next onTextChanged then reports only the inserted part and lowers
	 * the flag.
	 */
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
	/**
	 * Orientation captured once in onCreate. setActionbarFocus compares against it to avoid
	 * focusing the menu button while the landscape action bar is hidden.
	 */
	private int m_nOrientation = 0;

	private int m_caretGap = 0;
	/**
	 * Keeps the first options menu created, so onLocaleChange can retitle items 1, 2 and 3 without
	 * waiting for the menu to be rebuilt.
	 */
	private Menu m_optionKeyMenu = null;
	/**
	 * Quick-scroll thumb height in pixels, 80 or 107, chosen by setDisplayType. The thumb drag and
	 * moveThumbByScroll subtract it so the thumb stays inside the edit area.
	 */
	private int m_sizequickthumbsize = 80;

	private TextEditorActivity mActivity = null;

	/* Hovering Scroll */
	private float HOVERING_SCROLL_AREA = 30.0f;
	/**
	 * Step passed to EditCtrl.Scrolling while a hover stays within HOVERING_SCROLL_AREA dp of the
	 * top edge (SCROLL_UP) or the bottom edge (SCROLL_DOWN).
	 */
	private int SCROLL_UP = -10;
	private int SCROLL_DOWN = 10;

	/** Page info View */
	private LinearLayout mPageInfoPage = null;
	private TextView mPageInfoCurrent = null;
	private TextView mPageInfoTotal = null;

	/**
	 * Charset found when the file was opened with encoding 0 (automatic). getCharset(int) falls
	 * back to it when the setting is still automatic, and uses UTF-16LE when nothing was detected.
	 */
	private String m_strAutoDetectedEncoding = "";

	/**
	 * S-BEAM
	 */
	private SbeamHelper mSbeamHelper = null;
	private BroadcastReceiver mSbeamBroadcastReceiver = null;

	/**
	 * True while PreferencesActivity is open: set in showPreferences and cleared by the
	 * preferences result or the next onResume.
	 */
	private boolean m_bShowPreferences = false;
	/**
	 * Goes true one second after a hover enters the editor and false on hover exit. Hover-move
	 * events scroll only while it is true, so passing over the edge bands does not scroll at once.
	 */
	private boolean isRunHovering = false;

	/**
	 * Selection end carried from one search box to the other when setShowMode switches between
	 * find and replace, so the caret keeps its place in the moved text.
	 */
	private int m_nCursorPos;
	/**
	 * Mirrors the do-not-show-again checkbox of the network alarm dialog. It is written to
	 * preference 98 only when the user confirms, and reset to false on every outcome.
	 */
	private Boolean isNetWorkPopupNotShow = false;

	/**
	 * 검색창의 editText가 터치될 경우 action 처리
	 */
	View.OnTouchListener mFindTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touching any of the three search boxes first closes an open dictionary panel and
			// moves the editor back. Returning false still lets the box take the touch and focus.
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
			// Message 0 is sent by onLocaleChange. Filling the find box through the handler runs
			// after the current callback has finished, and the caret is then put at the end of the
			// restored text.
			if (msg.what == 0) {
				int len = mFindText.length();
				m_edtFind.setText(mFindText);
				m_edtFind.setSelection(len);
			}
		}
	};

	DialogInterface.OnCancelListener onNetWorkUseAlarmCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			isNetWorkPopupNotShow = false;
		}
	};

	DialogInterface.OnClickListener onNetWorkUseAlarmClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Neutral and negative drop the checkbox choice. Positive first stores it in
			// preference 98 and then opens the help page.
			switch (which) {
			case DialogInterface.BUTTON_NEUTRAL:
			case DialogInterface.BUTTON_NEGATIVE:
				isNetWorkPopupNotShow = false;
				break;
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
			// Each known toolbar button shows its own label as a tooltip anchored on the action
			// bar. For any other id, handled becomes false so normal long-click handling still
			// runs.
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
			// Clearing the reference lets showFindOption and showReplaceOption treat the popup as
			// closed on their next call, whether it was closed by a tap outside or in code.
			m_menuPopup = null;
			// Only in find or replace mode, and only while one of the three search boxes still has
			// focus, is the keyboard brought back after a short delay.
			if (m_nShowMode == 2 || m_nShowMode == 3) {
				boolean hasFindFocus;
				if (m_edtFind != null && m_edtFind.hasFocus()) {
					hasFindFocus = true;
				} else {
					hasFindFocus = false;
				}
				boolean hasReplaceFocus = m_edtReplace != null && m_edtReplace.hasFocus()
						|| m_edtReplaceFind != null && m_edtReplaceFind.hasFocus();
				if (hasFindFocus || hasReplaceFocus) {
					new ImmManager(TextEditorActivity.this).showDelayedIme();
				}
			}
		}
	};

	public void setFindEditFocus() {
		// The null checks cover calls made before initControls has found the search boxes.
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

		// Locale and orientation are captured before the layout exists, so onConfigurationChanged
		// can detect a real locale change and setActionbarFocus knows the starting orientation.
		m_nLocaleType = Utils.getCurrentLocaleType(getResources());
		m_nOrientation = this.getResources().getConfiguration().orientation;

		// Work files left from an earlier session are deleted before the layout and EditCtrl are
		// set up.
		bufferClear();
		// requestWindowFeature must come before setContentView, or the framework refuses the
		// request with an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.te_textmain);

		// Order matters here. The charset list must exist before setValueFromIntent opens the
		// file, because getCharset indexes it. initControls must find the views before
		// setEventListener attaches listeners and before openFile hands the file to EditCtrl.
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
		// Receiver for the screen turning off and on, registered for the life of the activity and
		// unregistered in onDestroy.
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);

		m_br = new ScreenReceiver();
		registerReceiver(m_br, filter);

		// Where Utils.isJB() holds, the beam helper republishes the current file URI each time the
		// status bar collapses. Otherwise setNfcCallback installs the NFC push callbacks instead.
		if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
			if (Utils.isJB()) {

				mSbeamHelper = new SbeamHelper(this, "text/DirectSharePolarisEditor");

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.android.systemui.statusbar.COLLAPSED");
				mSbeamBroadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (intent.getAction().equals("com.android.systemui.statusbar.COLLAPSED")) {
							Uri[] filePath = new Uri[1];
							// The URI is built when the broadcast arrives, so a path changed later
							// by save-as is picked up.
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

		// Created only after initControls, because its constructor attaches key listeners to
		// toolbar and search views that must already exist.
		mKeyContoller = new TextEditorKeyController();

		// Hovering popup
		if (Utils.isICS())
			HoveringManager.setHoveringButton(this);

		// Attaches hover scrolling to the editor only when Utils.isICS() and the hovering option
		// both hold.
		HoveringScroll();

		// hide the page info after a delay
		Handler PageInfoHandler = new Handler();
		// The page indicator starts visible and is hidden three seconds after creation.
		PageInfoHandler.postDelayed(new Runnable() {
			public void run() {
				if (mPageInfoPage != null) {
					mPageInfoPage.setVisibility(View.GONE);
				}
			}
		}, 3000);

		// Multi-line text input with sentence capitalisation for the main editor.
		m_EditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_CLASS_TEXT);

		mActionBarDisableListener = new ActionBarDisableListener();
		if (mActionBarDisableListener != null) {
			// With this callback installed, long-pressing or selecting text does not bring up the
			// system selection bar over the editor.
			m_EditText.setCustomSelectionActionModeCallback(mActionBarDisableListener);
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after onCreate and its restore steps. It clears EditCtrl's keyboard flag and its
		// changed flag, so the text loaded during creation does not count as an unsaved edit.
		m_EditText.setShowSoftKeyBoard(false);
		m_EditText.setChanged(false);

		// Width at least height counts as landscape. There the action bar is hidden unless the
		// model shows it in landscape; for example 1280x720 hides it and 720x1280 shows it.
		int[] displayInfo = getDisplaySize();
		if (displayInfo[0] >= displayInfo[1]
				&& !CMModelDefine.B.SHOW_LAND_ACTIONBAR()) {
			m_llActionBar.setVisibility(View.GONE);
		} else {
			m_llActionBar.setVisibility(View.VISIBLE);
		}

		// The default here is -1, whereas loadEditConfig uses 0. With no stored encoding
		// preference, m_nEncoding ends up -1 after this step.
		m_nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, -1);
	}

	/**
	 * buffer를 clear하는 method
	 */
	private void bufferClear() {
		// Each file is deleted only if it exists, and the result of delete is not checked.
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

	public int[] getDisplaySize() {
		// Returns {width, height} in pixels of the default display in the current orientation, so
		// the two values swap when the device turns.
		int[] displaySize = new int[2];
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		displaySize[0] = metrics.widthPixels;
		displaySize[1] = metrics.heightPixels;

		return displaySize;
	}

	private void setDisplayType() {
		// The longer side decides the type, so the result does not depend on orientation. 1280x720
		// gives 1280 > 800, so type 1 and a 107-pixel thumb; 800x480 gives 800, which is not over
		// 800, so type 0 and 80.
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
	
/*
 *  Activity Default Callback
 */	

	public void insertThumbnail() {
		// Builds the thumbnail for the file list from the editor's drawing cache and stores it
		// under the file path. prepareDocumentClose runs before the capture, and the cursor is
		// made visible again at the end whether or not the capture worked.
		m_EditText.prepareDocumentClose();
		float fEt_Height = m_EditText.getHeight();
		ThumbnailManager thumbnailMgr = ThumbnailManager.getInstance(this);
		m_EditText.buildDrawingCache();
		try {
			Bitmap original = m_EditText.getDrawingCache();
			// The height is the smaller of the editor height and 212 dp, and the width is that
			// height times the fixed ratio. For example, a height of 212 px gives a width of 145
			// px after truncation.
			float fHeight = Math.min(fEt_Height, Utils.dipToPixel(this, 212f));
			float fWidth = fHeight * 0.6855346F;
			
			// In portrait the crop is as tall as the cache is wide and is ratio-wide, taken from
			// the top-left. For example, a 720x1000 cache becomes a 493x720 crop. If that crop
			// does not fit inside the bitmap, the whole bitmap is copied instead.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				int modifiedWidth = (int) (original.getWidth() * 0.6855346F);
				int modifiedHeight = original.getWidth();
				
				if(modifiedWidth <= original.getWidth() && modifiedHeight <= original.getHeight()){
					original = Bitmap.createBitmap(original, 0, 0, modifiedWidth,modifiedHeight);
				}else{
					original = Bitmap.createBitmap(original, 0, 0, original.getWidth(),original.getHeight());
				}
			}else{
				// In landscape the crop keeps the full cache height, so 1280x600 becomes a 411x600
				// crop from the left edge.
				int modifiedWidth = (int) (original.getHeight() * 0.6855346F);
				int modifiedHeight = original.getHeight();
				

				if(modifiedWidth <= original.getWidth() && modifiedHeight <= original.getHeight()){
					original = Bitmap.createBitmap(original, 0, 0, modifiedWidth,modifiedHeight);
				}else{
					original = Bitmap.createBitmap(original, 0, 0, original.getWidth(),original.getHeight());
				}
			}
			    
			// The crop is scaled to exactly fWidth by fHeight with filtering on, then compressed
			// to PNG at quality 100 and stored as bytes.
			Bitmap bitmap = Bitmap.createScaledBitmap(original, (int) fWidth, (int) fHeight, true);

			
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();  
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
			byte[] b = byteArray.toByteArray();
			
			
			thumbnailMgr.InsertFileInfoToDB(m_strFilePath, b);
		} catch (OutOfMemoryError e) {
			// Running out of memory while making the bitmaps gives a not-enough-memory toast
			// instead of a crash. Other exceptions are only printed, and no thumbnail is stored.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		m_EditText.setCursorVisible(true);
	}

	@Override
	public void finish(){
		
		// Removes this file from the static open list before closing, so addOpenPath no longer
		// reports it as open. onDestroy repeats the removal for the case where the activity ends
		// without finish.
		CMLog.d("TextEditorActivity", "Called finish");
		
		if(m_currentOpenPathList != null) {
			int index = m_currentOpenPathList.indexOf(m_strFilePath);
			if(index != -1)
				m_currentOpenPathList.remove(index);
		}
		
		super.finish();
	}	
	
	@Override
	protected void onDestroy() {

		CMLog.d("TextEditorActivity", "onDestroy()");

		// EditCtrl's saveTextInfo and saveProcess for the current path run first, while the views
		// and path are still valid and before any receiver or handler is released.
		m_EditText.saveTextInfo(m_strFilePath);
		m_EditText.saveProcess(m_strFilePath,false, true);
		
		// Each receiver registered in onCreate or setEventListener is unregistered here. The null
		// checks cover a creation that stopped early.
		if(m_oSDReceiver != null) 
			unregisterReceiver(m_oSDReceiver);

		if(m_br != null) 
			unregisterReceiver(m_br);

		// Remove a file path saved at open list.
		if(m_currentOpenPathList != null) {
			int index = m_currentOpenPathList.indexOf(m_strFilePath);
			if(index != -1)
				m_currentOpenPathList.remove(index);
		}
		
		if(m_TTSmanager != null)
			m_TTSmanager.unregisterReceiver();
		
		if(m_printmanager != null)
			m_printmanager.folderInitialize();
		
		File dirPath = new File(PATH_PRINTSTORAGE);
		if(dirPath.exists()){
			dirPath.delete();
		}
		
		if ( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) ){
			if ( m_DictionaryPanel != null ){
				m_DictionaryPanel.stopDictionaryService();
				CMModelDefine.Diotek.initialize();
			}
		}
		
		// devicecloud. 파일 닫기 성공 notify
		if( DeviceConfig.DeviceCloud.useDeviceSyncCloud() 
				&& DeviceConfig.DeviceCloud.getDeviceCloudPath() != null && m_strFilePath.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())) {
			// Only files under the device-cloud folder get the FILE_CLOSED notice, and only when
			// device-cloud sync is on.
			DeviceConfig.DeviceCloud.sendDeviceCloudOperation( this, "FILE_CLOSED", m_strFilePath, "" );
		}			
		
		Utils.unbindDrawables(this.getWindow().getDecorView()); 
		
		if(mSbeamBroadcastReceiver != null){
			unregisterReceiver(mSbeamBroadcastReceiver);			
			mSbeamBroadcastReceiver = null;
		}
		
		// Pending posts on m_Qshandler, m_Handler and mDelayHandler are removed so none runs after
		// destruction. EditCtrl, TTS, the menu popup and the dictionary panel then clear their own
		// messages.
		if(m_Qshandler != null)
			m_Qshandler.removeCallbacksAndMessages(null);
		
		if(m_Handler != null)
			m_Handler.removeCallbacksAndMessages(null);
		
		if(mDelayHandler != null)
			mDelayHandler.removeCallbacksAndMessages(null);
		
		if(m_EditText != null)
			m_EditText.removeAllMessage();
		
		if(m_TTSmanager != null)
			m_TTSmanager.removeAllMessage();
		
		if(m_menuPopup != null)
			m_menuPopup.removeAllMessage();
		
		if(m_DictionaryPanel != null)
			m_DictionaryPanel.removeAllMessage();
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
        // In find mode the current search text is stored in the findtext preferences, where
        // onLocaleChange reads it back after a language switch.
        if( getShowMode() == 2 )
        {
            SharedPreferences pref = getSharedPreferences("findtext", MODE_PRIVATE); 
            SharedPreferences.Editor edit = pref.edit(); 
            String findtext = m_edtFind.getText().toString();
            edit.putString("findtext", findtext);
            edit.commit(); 
        }
        
        // The option menu and the find or replace popup are closed on pause, and m_menuPopup is
        // dropped so the next opening builds a fresh popup.
        if(m_optionMenu != null) {
        	m_optionMenu.dismissPopupWindow();
        }
        
        if(m_menuPopup != null) {

        	if(m_menuPopup.isShowing()){
        		m_menuPopup.dismiss();
        	}
        	m_menuPopup = null;
        }
        
		if(m_EditText != null) {
			m_EditText.setPaused(true);
		}

		// TTS is paused only while the screen is on, that is when the user leaves the activity;
		// when the screen itself turns off, the pause call is skipped here.
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		if(pm.isScreenOn()){
			m_TTSmanager.setCallTTSonPauseInOnStop(true);
			m_TTSmanager.onPause();
		}

		// An open dictionary panel is closed and the editor moved back before the panel's own
		// onPause runs.
		if(isShownDictionaryPanel() ){
			m_EditText.moveUpEditCtrl(false);
			m_DictionaryPanel.hidePanel();
		}

		
		if(m_DictionaryPanel != null)
			m_DictionaryPanel.onPause();
		
		super.onPause();
	}

	@Override
	protected void onStop() {
		
		// Any open TTS dialog is closed when the activity stops being visible.
		if(m_TTSmanager!=null){
			m_TTSmanager.onDismissDialog();
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {

		// Focus returns to the search box of the panel that was open, find or replace.
		if(m_nShowMode == 2){
			m_edtFind.requestFocus();
		} else if(m_nShowMode == 3){
			m_edtReplaceFind.requestFocus();
		}
		
		// While the save prompt or the print dialog is showing, the keyboard is left as it is.
		boolean bIsShowingPopup = false;
		if(mMsgPopup != null && mMsgPopup.isShowing()) {
			bIsShowingPopup = true;
		}
		
		if(m_alertDialog != null && m_alertDialog.isShowing()){
			bIsShowingPopup = true;
		}
		
		// Leave the soft keyboard alone while a popup is showing
		if(!bIsShowingPopup) {
			// The keyboard is requested only when the editor or a search box has focus, the TTS
			// bar is hidden, the file is editable and no dictionary panel covers the editor. In
			// any view mode other than 0 it is forced hidden instead.
			if((m_EditText.hasFocus() || m_edtFind.hasFocus() || m_edtReplaceFind.hasFocus()) &&
				m_llTTS.getVisibility() != View.VISIBLE &&
				getViewMode() == 0 &&
				!isShownDictionaryPanel()){

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(m_EditText, InputMethodManager.SHOW_IMPLICIT);
			}else {
				if(getViewMode() != 0 ) {
					new ImmManager(this).hideForcedIme();

				}
			}
		}
		
		if(m_EditText != null) {
			m_EditText.setPaused(false);
		}
		m_bShowPreferences = false;
		super.onResume();
		// The beam URI is refreshed on each resume, because save-as may have changed m_strFilePath
		// while another activity was on top.
		if(CMModelDefine.SAMSUNG.USE_SBEAM() && Utils.isJB()) {
			Uri uris[] = new Uri[1];
			uris[0] = Uri.fromFile(new File(m_strFilePath));
			mSbeamHelper.setBeamUris(uris, this, getBaseContext());
		}
	}

	private void loadAvailableCharsetList(){
		// Keeps only detectable charsets that this runtime supports, in detector order. An
		// encoding setting n > 0 picks entry n-1, so setting 3 selects the third supported
		// charset.
		m_AvailableCharsetList = new ArrayList<String>();
		String[] encodingItems = CharsetDetector.getAllDetectableCharsets();
		for(int i = 0 ; i < encodingItems.length ; i++){
			if(Charset.isSupported(encodingItems[i])){
				m_AvailableCharsetList.add(encodingItems[i]);
			}
		}
	}
	
	private void initControls() {

		// Layout
		m_llActionBar 	= (LinearLayout)findViewById(R.id.llActionBar);
		m_llFind	   	= (LinearLayout)findViewById(R.id.llFind);
		m_llReplace	   	= (LinearLayout)findViewById(R.id.llReplace);
		
		m_llTTS			= (LinearLayout)findViewById(R.id.llTTS);
		
		// EditText
		m_EditText 		= (EditCtrl)findViewById(R.id.edtTextEdit);
		
		// EditCtrl is initialised with this activity before anything else asks it for data. The
		// dictionary panel exists only when dictionary search is on, which is why the other uses
		// of m_DictionaryPanel check for null.
		m_EditText.initialize(this);
		m_EditText.newInfo();
		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this)){
			m_DictionaryPanel = m_EditText.setActivityForDicSearch(this);
			m_DictionaryPanel.setActionbarHeight(m_DictionaryPanel.dipToPx(42.67F));
		}
			
		
		m_tvTitle 		= (TextView)findViewById(R.id.tvTitle);
		m_tvTTSTitle		= (TextView)m_llTTS.findViewById(R.id.tvTitle);
		
		// Action Bar - Common 
		if(CMModelDefine.B.USE_STANDARD_UI() == false) {
			// The save button is looked up only without the standard UI. Otherwise m_btnSave stays
			// null, and later code checks for that.
			m_btnSave		= (ImageView)findViewById(R.id.btnSave);
		}
		
		m_btnUndo		= (ImageView)findViewById(R.id.btnUndo);
		m_btnRedo		= (ImageView)findViewById(R.id.btnRedo);
		// Redo starts disabled. undoredoStateChange keeps both buttons in step with EditCtrl's
		// history after every edit and after each undo or redo.
		m_btnRedo.setEnabled(false);
		
		m_btnFind		= (ImageView)findViewById(R.id.btnFind);
		
		m_btnProperties         = (ImageView)findViewById(R.id.btnProperties);
		m_btnMenu		= (ImageView)findViewById(R.id.btnMenu);
		// Action Bar - Find
		m_btnFindOption		= (ImageButton)findViewById(R.id.btnFindOption);
		m_edtFind	    = (EditText)findViewById(R.id.edtFind);
		
		mIbclear = (ImageButton) findViewById(R.id.clear_btn_find_text);
		// The clear button empties its box, hides itself and reopens the keyboard on the same box.
		// The two clear buttons of the replace panel below do the same for their boxes.
		mIbclear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearFindText(m_edtFind);
				mIbclear.setVisibility(View.GONE);
				m_edtFind.requestFocus();
				ImmManager.showDisposableIme(TextEditorActivity.this);
			}
		});
		
		// Prev and next start disabled and unfocusable, so they cannot act on an empty term. The
		// find box watcher turns them on once it holds text.
		m_btnFindPrevFind	= (ImageButton)findViewById(R.id.btnFindPrevFind);
		m_btnFindPrevFind.setEnabled(false);
		m_btnFindPrevFind.setFocusable(false);
		m_btnFindNextFind	= (ImageButton)findViewById(R.id.btnFindNextFind);
		m_btnFindNextFind.setEnabled(false);
		m_btnFindNextFind.setFocusable(false);
		// Action Bar - Replace
		m_btnReplaceOption	= (ImageButton)findViewById(R.id.btnReplaceOption);
		m_edtReplaceFind	= (EditText)findViewById(R.id.edtReplaceFind);
		mIbClearOrg = (ImageButton) findViewById(R.id.clear_btn_replace_src_text);
		mIbClearOrg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearFindText(m_edtReplaceFind);
				mIbClearOrg.setVisibility(View.GONE);
				m_edtReplaceFind.requestFocus();
				ImmManager.showDisposableIme(TextEditorActivity.this);
			}
		});
		
		m_btnReplaceNextFind	= (ImageButton)findViewById(R.id.btnReplaceNextFind);
		m_btnReplaceNextFind.setEnabled(false);
		m_btnReplace		= (ImageButton)findViewById(R.id.btnReplace);
		m_btnReplace.setEnabled(false);
		m_edtReplace		= (EditText)findViewById(R.id.edtReplace);
		mIbClearDst = (ImageButton) findViewById(R.id.clear_btn_replace_dst_text);
		mIbClearDst.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearFindText(m_edtReplace);
				mIbClearDst.setVisibility(View.GONE);
				m_edtReplace.requestFocus();
				ImmManager.showDisposableIme(TextEditorActivity.this);
			}
		});
		
		m_btnReplaceAll		= (Button)findViewById(R.id.btnReplaceAll);
		m_btnReplaceAll.setEnabled(false);
		// Action Bar - ft. Misc
		m_btnDone = (Button)findViewById(R.id.btnDone);
		
		// The three search boxes share one length filter built with the limit 40.
		InputLangthFilter filter = new InputLangthFilter(this, 40);
		m_edtFind.setFilters(filter.getFilters());
		m_edtReplaceFind.setFilters(filter.getFilters());
		m_edtReplace.setFilters(filter.getFilters());
		
		m_edtFind.setOnTouchListener(mFindTouchListener);
		m_edtReplaceFind.setOnTouchListener(mFindTouchListener);
		m_edtReplace.setOnTouchListener(mFindTouchListener);
		// Scroll View
		m_svEdit 		= (ScrollView)findViewById(R.id.svEdit);
		// The ScrollView holds a narrow spacer view. adjustEditScroll sets its height to
		// EditCtrl's scroll height and scrolls the ScrollView to EditCtrl's position, so the
		// ScrollView's offset follows the document.
		ViewGroup.LayoutParams svLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout llScroll = new LinearLayout(this);
		llScroll.setLayoutParams(svLp);
		m_svEdit.addView(llScroll);
		
		m_viewInScroll = new View(this);
		m_viewInScroll.setBackgroundColor(0xF3F3F3);
		LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(8, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_viewInScroll.setLayoutParams(llLp);
		llScroll.addView(m_viewInScroll);
		
		m_optionMenu = new EditOptionMenu(this);
		
		m_flScrollPos = (FrameLayout)findViewById(R.id.flScrollPos);
		m_ibScrollThumb	= (ImageButton)findViewById(R.id.ibScrollThumb);
		
		m_Handler = new Handler();
		// PrintManager is built once here. onPrint builds a new one if a cancel has set this field
		// to null.
		m_printmanager = new PrintManager(m_EditText, 1);
		m_TTSmanager = new TTSManager(this);
		
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		mFindOptionView = inflator.inflate(R.layout.te_find_options, null);
		mReplaceOptionView = inflator.inflate(R.layout.te_replace_options, null);
		mPageInfoPage = (LinearLayout)findViewById(R.id.te_page_info);
		mPageInfoCurrent = (TextView)findViewById(R.id.te_current_page);
		mPageInfoTotal = (TextView)findViewById(R.id.te_total_page);
		
		// All four next-focus ids point back at the editor, so D-pad moves from inside the text
		// stay in the editor.
		m_EditText.setNextFocusUpId(R.id.edtTextEdit);
		m_EditText.setNextFocusLeftId(R.id.edtTextEdit);
		m_EditText.setNextFocusRightId(R.id.edtTextEdit);
		m_EditText.setNextFocusDownId(R.id.edtTextEdit);
		
		mDelayHandler = new Handler();
		// The delayed hover task only raises isRunHovering; cancelRunDelayedHovering removes it
		// and lowers the flag again.
		mDelayHandleTask = new Runnable() {
			
			@Override
			public void run() {
				if(!isRunHovering) {
					isRunHovering = true;
				}
			}
		};
	}
	
	private void setValueFromIntent() {
		
		int result;
		Intent intent	= getIntent();
		// key_filename is required. A missing extra leaves the path null, and the File constructor
		// below throws.
		m_strFilePath	= intent.getStringExtra("key_filename");
		File f = new File(m_strFilePath);
		// Files over 10 MB are opened read-only
		if(f.length() > 10485760L) {
			// 10485760 bytes is 10 MB, so an 11 MB file opens in view mode 2 with a notice that
			// editing is not supported. The same limit, 10, is formatted into the message.
			setViewMode(2);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String limitMsg = getResources().getString(R.string.te_notsupport_editing);
			String limitMB = String.valueOf(10);
			
			limitMsg = String.format(limitMsg, limitMB);
			builder.setMessage(limitMsg);
			builder.setPositiveButton(getResources().getString(R.string.cm_btn_done), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After the notice is confirmed, the keyboard is kept hidden and the caret is
					// hidden as well.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
					m_EditText.setCursorVisible(false);
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}else {
			setViewMode(0);
			// Editable files resize the window when the keyboard shows and ask for the keyboard at
			// once.
			result = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			result |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			getWindow().setSoftInputMode(result);
		}
		m_dbFilepath = intent.getStringExtra("key_sync_file_path");
		m_dbServicetype = intent.getIntExtra("key_sync_service_type", -99);
		m_dbStorageId = intent.getStringExtra("key_sync_storage_id");
		// Any sync file path marks the session as synced, so onSave then also hands the file to
		// FileSyncActivity.
		if(m_dbFilepath != null) {
			m_bIsDropboxAccount = true;
		}
		// The file is opened last, after the view mode and sync data are set. openFile can still
		// switch to view mode 2 when the file is not writable.
		openFile(m_strFilePath);
		
	}

    private void loadEditConfig()
    {
        // Preference 21 is the font size, 22 the theme used for both font colour and background,
        // and 23 the encoding index, where 0 means automatic. showPreferences and setPreferences
        // use the same three keys.
        int nFontSize = RuntimeConfig.getInstance().getIntPreference(this, 21, 0);
        int nTheme = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);
        m_nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);

        // Set Each Configuration.
        m_EditText.setFontSize(nFontSize);
        m_EditText.setFontColor(nTheme);
        m_EditText.setBackgroundTheme(nTheme);
    }

    private void setEventListener()
    {
        // Set Each Event Listener.
        m_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // When beforeTextChanged has already reported a deletion, only the inserted count
                // is sent here, with before set to 0. For example, replacing 3 selected characters
                // with 1 sends (start, 3, 0) there and then (start, 0, 1) here. Otherwise the
                // change is sent whole.
                if(m_bBeforeChange)
                {
                    try {
                        // An index error from EditCtrl is printed and swallowed so typing goes on.
                        // The finally block still lowers the flag, so the next change is reported
                        // whole.
                        m_EditText.changedText(s, start, 0, count);
                    }catch(StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }finally {
                        m_bBeforeChange = false;
                    }
                }
                else
                {
                    try {
                        m_EditText.changedText(s, start, before, count);
                    }catch(StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // A deletion is reported early only when insertion is enabled and the deleted
                // range lies within the block's start and end offsets. Otherwise onTextChanged
                // reports the whole change.
                if(m_EditText.getEnableInsert())
                {
                    if(count > after)
                    {
                        // Delete Character
                        if(m_EditText.getBlockStartOffset() <= start && (start + count) <= m_EditText.getBlockEndOffset())
                        {
                            // Enable to delete
                            m_bBeforeChange = true;
                            m_EditText.changedText(s, start, count, 0);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Undo and Redo Button change Evnet
                undoredoStateChange();
            }
        });

        m_edtReplaceFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() != 0)
                {
                    m_bEdtReplaceFindText = true;
                }
                else
                {
                    m_bEdtReplaceFindText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Replace and replace-all need both boxes filled. With only a search term, just
                // the next button is enabled; for example, 'a' with an empty replacement enables
                // next only. An empty term disables all three.
                if (m_bEdtReplaceFindText && m_bEdtReplaceText)
                {
                    m_btnReplace.setEnabled(true);
                    m_btnReplaceAll.setEnabled(true);
                    m_btnReplaceNextFind.setEnabled(true);
                    m_btnReplaceAll.setSelected(true);
                }
                else if (m_bEdtReplaceFindText && !m_bEdtReplaceText)
                {
                    m_btnReplaceNextFind.setEnabled(true);
                }
                else
                {
                    m_btnReplace.setEnabled(false);
                    m_btnReplaceAll.setEnabled(false);
                    m_btnReplaceNextFind.setEnabled(false);
                    m_btnReplaceAll.setSelected(false);
                }

                // While the box holds text, its clear button shows and 36 dp of right padding
                // keeps the text clear of it; left padding is 5 dp in both states.
                if (m_edtReplaceFind.getText().length() > 0) {
                    mIbClearOrg.setVisibility(View.VISIBLE);
                    m_edtReplaceFind.setPadding(getClearPaddingLeft(), 0, getClearPaddingRight(), 0);
                } else if (m_edtReplaceFind.getText().length() == 0) {
                    mIbClearOrg.setVisibility(View.GONE);
                    m_edtReplaceFind.setPadding(getClearPaddingLeft(), 0, 0, 0);
                }
            }
        });
        m_edtReplace.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() != 0)
                {
                    m_bEdtReplaceText = true;
                }
                else
                {
                    m_bEdtReplaceText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The replace-with box toggles only replace and replace-all. The next button
                // follows the replace-find box alone.
                if (m_bEdtReplaceFindText && m_bEdtReplaceText)
                {
                    m_btnReplace.setEnabled(true);
                    m_btnReplaceAll.setEnabled(true);
                    m_btnReplaceAll.setSelected(true);
                }
                else
                {
                    m_btnReplace.setEnabled(false);
                    m_btnReplaceAll.setEnabled(false);
                    m_btnReplaceAll.setSelected(false);
                }

                if (m_edtReplace.getText().length() > 0) {
                    mIbClearDst.setVisibility(View.VISIBLE);
                    m_edtReplace.setPadding(getClearPaddingLeft(), 0, getClearPaddingRight(), 0);
                } else if (m_edtReplace.getText().length() == 0) {
                    mIbClearDst.setVisibility(View.GONE);
                    m_edtReplace.setPadding(getClearPaddingLeft(), 0, 0, 0);
                }
            }
        });

        m_edtFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() != 0)
                {
                    m_bEdtFindText = true;
                }
                else
                {
                    m_bEdtFindText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Prev and next follow whether the find box holds text, both for enabling and for
                // D-pad focus.
                if (m_bEdtFindText)
                {
                    m_btnFindPrevFind.setEnabled(true);
                    m_btnFindPrevFind.setFocusable(true);
                    m_btnFindNextFind.setEnabled(true);
                    m_btnFindNextFind.setFocusable(true);
                }
                else
                {
                    m_btnFindPrevFind.setEnabled(false);
                    m_btnFindPrevFind.setFocusable(false);
                    m_btnFindNextFind.setEnabled(false);
                    m_btnFindNextFind.setFocusable(false);
                }

                if (m_edtFind.getText().length() > 0) {
                    mIbclear.setVisibility(View.VISIBLE);
                    m_edtFind.setPadding(getClearPaddingLeft(), 0, getClearPaddingRight(), 0);
                } else if (m_edtFind.getText().length() == 0) {
                    mIbclear.setVisibility(View.GONE);
                    m_edtFind.setPadding(getClearPaddingLeft(), 0, 0, 0);
                }
            }
        });

        // The save listener is set only when initControls looked the button up.
        if(!CMModelDefine.B.USE_STANDARD_UI())
        {
            m_btnSave.setOnClickListener(this);
        }
        m_btnUndo.setOnClickListener(this);
        m_btnRedo.setOnClickListener(this);
        m_btnFind.setOnClickListener(this);
        m_btnProperties.setOnClickListener(this);
        m_btnMenu.setOnClickListener(this);

        m_btnFindOption.setOnClickListener(this);
        m_btnFindPrevFind.setOnClickListener(this);
        m_btnFindNextFind.setOnClickListener(this);

        m_btnReplaceOption.setOnClickListener(this);
        m_btnReplaceNextFind.setOnClickListener(this);
        m_btnReplace.setOnClickListener(this);
        m_btnReplaceAll.setOnClickListener(this);

        m_btnDone.setOnClickListener(this);

        // The quick-scroll thumb is handled by this activity's onTouch.
        m_ibScrollThumb.setOnTouchListener(this);

        // support long click
        if (m_btnSave != null)
            m_btnSave.setOnLongClickListener(mLongClickListenr);
        m_btnUndo.setOnLongClickListener(mLongClickListenr);
        m_btnRedo.setOnLongClickListener(mLongClickListenr);
        m_btnFind.setOnLongClickListener(mLongClickListenr);
        m_btnProperties.setOnLongClickListener(mLongClickListenr);
        m_btnMenu.setOnLongClickListener(mLongClickListenr);

        m_btnFindOption.setOnLongClickListener(mLongClickListenr);
        m_btnFindPrevFind.setOnLongClickListener(mLongClickListenr);
        m_btnFindNextFind.setOnLongClickListener(mLongClickListenr);

        // SD Card Event
        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener(this);
        // Media events with file URIs arrive at isSdCardAction. The receiver is unregistered in
        // onDestroy.
        this.registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

        // ActionBar Touch Event
        m_llActionBar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A touch on the action bar closes the dictionary panel. If any undo or redo
                // history exists, the changed flag is cleared now and set back two seconds later.
                // Returning false lets the touch reach the bar's buttons.
                int delay = 2000; // delay_time in millisecond before task
                // is to be executed (2secend)
                if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
        			m_EditText.moveUpEditCtrl(false);
        			m_DictionaryPanel.hidePanel();
        		}

                if(m_EditText.hasAnyUndoRedo())
                {
                    m_EditText.setChanged(false);

                    // Execute post when timeout.
                    final Timer timer = new Timer();
                    // TimerTask runs on the timer's own thread, so the flag is restored through
                    // m_Handler on the UI thread. The timer cancels itself after its one run.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            m_Handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    m_EditText.setChanged(true);
                                }
                            });
                        }
                    }, delay);
                }

                return false;
            }
        });
    }

    // SDCard Intent Filter
    private IntentFilter getSdcardIntentFilter()
    {
        // Media broadcasts carry a file URI, so without the file data scheme below none of these
        // actions would match the filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_NOFS);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addDataScheme("file");
        return intentFilter;
    }

    public void undoredoStateChange()
    {
        // Syncs both buttons with EditCtrl's undo and redo history and redraws them. It runs after
        // every text change and after each undo or redo.
        if(m_EditText.hasMoreUndo())
            m_btnUndo.setEnabled(true);
        else
            m_btnUndo.setEnabled(false);

        if(m_EditText.hasMoreRedo())
            m_btnRedo.setEnabled(true);
        else
            m_btnRedo.setEnabled(false);

        m_btnUndo.invalidate();
        m_btnRedo.invalidate();
    }

    private void showFindOption()
    {
        // Close menu.
        if(m_menuPopup != null)
        {
            // The option button works as a toggle. If the popup is showing, this call only closes
            // it, brings the keyboard back and focuses the find box.
            if (m_menuPopup.isShowing()) {
                m_menuPopup.dismiss();
                m_menuPopup = null;

                new ImmManager(this).showDelayedIme();

                m_edtFind.requestFocusFromTouch();
                return;
            }
            else {
                m_menuPopup = null;
            }
        }

        // Hide Virtual Keyboard.
        new ImmManager(this).hideForcedIme();

        // The option layout is inflated once in initControls and reused, so each opening resets
        // the checkboxes from the shared flags.
        CheckBox chkMatchCase = (CheckBox)mFindOptionView.findViewById(R.id.chkMatchCase);
        CheckBox chkMatchWholeWord = (CheckBox)mFindOptionView.findViewById(R.id.chkMatchWholeWord);
        btnReplaceMode = (Button)mFindOptionView.findViewById(R.id.btnReplaceMode);
        tvMatchCase = (TextView)mFindOptionView.findViewById(R.id.tvMatchCase);
        tvMatchWholeWord = (TextView)mFindOptionView.findViewById(R.id.tvMatchWholeWord);

        tvMatchCase.setSelected(true);
        tvMatchWholeWord.setSelected(true);

        if (Utils.isICS())
        {
            HoveringManager.setTextEditorListTitleHoveringListener(tvMatchWholeWord);
            HoveringManager.setTextEditorListTitleHoveringListener(tvMatchCase);
        }

        chkMatchCase.setChecked(m_bFind_MachCase);
        chkMatchWholeWord.setChecked(m_bFind_MachWholeWord);

        m_menuPopup = new ToastPopup(m_btnFindOption, this);

        // The replace-mode button is hidden in view modes 1 and 2, where the file cannot be
        // edited.
        if(getViewMode() == 1 || getViewMode() == 2)
            btnReplaceMode.setVisibility(View.GONE);

        m_menuPopup.setContentView(mFindOptionView);
        m_menuPopup.setAnchor(m_btnFindOption);
        m_menuPopup.showToastPopup(1, -13, 53);
        m_menuPopup.setOnDismissListener(mDismissListener);
        // Key events now go to the handler for the find option button, which also hooks the popup
        // rows into the key listener.
        mKeyContoller.setKeyEventOwner(m_btnFindOption);
        // Set Event Listener.
        chkMatchCase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                m_bFind_MachCase = isChecked;
            }
        });
        chkMatchCase.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        chkMatchWholeWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                m_bFind_MachWholeWord = isChecked;
            }
        });

        chkMatchWholeWord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        // Switching to replace mode closes the popup first, so setShowMode(3) starts without it.
        btnReplaceMode.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Close menu.
                if(m_menuPopup != null)
                {
                    if(m_menuPopup.isShowing())
                        m_menuPopup.dismiss();

                    m_menuPopup = null;
                }

                setShowMode(3);
            }
        });

        // The label toggles its checkbox. The value stored first is the old state, and setChecked
        // then fires the change listener, which stores the new state. For example, checked first
        // stores true, then unchecking stores false.
        tvMatchCase.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if ( chkMatchCase.isChecked() )
                {
                    m_bFind_MachCase = chkMatchCase.isChecked();
                    chkMatchCase.setChecked( false );
                }
                else
                {
                    m_bFind_MachCase = chkMatchCase.isChecked();
                    chkMatchCase.setChecked( true );
                }
            }
        });

        tvMatchWholeWord.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if ( chkMatchWholeWord.isChecked() )
                {
                    m_bFind_MachWholeWord = chkMatchWholeWord.isChecked();
                    chkMatchWholeWord.setChecked( false );
                }
                else
                {
                    m_bFind_MachWholeWord = chkMatchWholeWord.isChecked();
                    chkMatchWholeWord.setChecked( true );
                }
            }
        });
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The dictionary panel gets the new configuration first. If it is shown, the editor is
		// moved up again to stay clear of it.
		if(m_DictionaryPanel != null){
			m_DictionaryPanel.onConfigurationChanged(newConfig);
			if(m_DictionaryPanel.isShown() == true)
				m_EditText.moveUpEditCtrl(true);
		}
		
		/*
		 * Save to text.
		 */
		if(getShowMode() == 2 || getShowMode() == 3)
		{
			m_Findedt = m_edtFind.getText().toString();
		}
		
		/*
		 * Set the language specific features code
		 */
		int nlocale = Utils.getLocaleType(newConfig.locale);
		// A real locale change relabels the UI, passes the locale to the engine and refocuses the
		// editor. The keyboard then comes back after a delay, unless the save prompt or print
		// dialog is up or the file is read-only.
		if( m_nLocaleType != nlocale)
		{
			m_nLocaleType = nlocale;
			onLocaleChange();
			EvInterface.getInterface().ISetLocale(m_nLocaleType);
			
			m_EditText.requestFocus();
		
			if(	(mMsgPopup == null || mMsgPopup.isShowing() == false ) && 
				(m_alertDialog == null || m_alertDialog.isShowing() == false) &&
				this.getViewMode() == 0)
			{
				//Soft Keyboard - delayed that popup.
				new ImmManager(this).showDelayedIme();
			}
		}
		super.onConfigurationChanged(newConfig);

		//Modify the font size.
		if(	newConfig.fontScale == getResources().getConfiguration().fontScale &&
			( getShowMode() == 3 || getShowMode() == 2 ))
		{
			// When the font scale is unchanged in find or replace mode, the three search boxes are
			// reset to the small list-item text style and black text.
			Resources.Theme theme = getTheme(); 
			TypedValue typedValue = new TypedValue();
			if (theme.resolveAttribute(android.R.attr.textAppearanceListItemSmall, typedValue, true))
			{
				m_edtReplaceFind.setTextAppearance(this, typedValue.resourceId);
				m_edtReplaceFind.setTextColor(Color.BLACK);
	 
				m_edtReplace.setTextAppearance(this, typedValue.resourceId);
				m_edtReplace.setTextColor(Color.BLACK);
		
				m_edtFind.setTextAppearance(this, typedValue.resourceId);
				m_edtFind.setTextColor(Color.BLACK);
			}
		}
		
		/*
		 * create, delete the action barre.. 
		 */
		if (!CMModelDefine.B.SHOW_LAND_ACTIONBAR()) {
			// Without landscape action bar support, turning to landscape hides the bar in normal
			// mode and drops find or replace back to normal mode. Turning to portrait shows the
			// bar and reapplies the current mode so its panels are laid out again.
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				switch( getShowMode() )
				{
				case 1 : m_llActionBar.setVisibility(View.GONE); break;
				case 2 : 
				case 3 :
					setShowMode( 1 );
					break;
				}			
				
				m_optionMenu.dismissPopupWindow();	
				if( m_menuPopup != null ) {
					if(m_menuPopup.isShowing())
						m_menuPopup.dismiss();
					m_menuPopup = null;	
				}	
			}
			else
			{
				m_llActionBar.setVisibility(View.VISIBLE);	
				
				switch( getShowMode())
				{
					// Reapplying the same mode reruns its visibility setup for the portrait
					// layout.
					case 1 : setShowMode( 1 ); break;
					case 2 : setShowMode( 2 ); break;
					case 3 : setShowMode( 3 ); break;
					case 4 : setShowMode( 4 ); break;
				}
			}
		} else {
			
			m_optionMenu.dismissPopupWindow();
		
			if( m_menuPopup != null ) {
				if(m_menuPopup.isShowing())
					m_menuPopup.dismiss();
				m_menuPopup = null;	
			}			
		}
		// Open dialogs are rebuilt for the new configuration: search result 44 and print notice 28
		// through removeDialog and showDialog, and the print progress dialog through onPrintPopup.
		if(mDlgSearch != null && mDlgSearch.isShowing())
		{
			mDlgSearch.dismiss();
			this.removeDialog( 44 );
			this.showDialog( 44 );
		}
		
		if (this.m_alertDialog != null && this.m_alertDialog.isShowing())
		{
			this.m_alertDialog.dismiss();
			this.onPrintPopup();
		}
		
		if(Utils.isICS()){
			HoveringManager.setHoveringButton(this);
		}
		
		if (mPrintNotice != null && mPrintNotice.isShowing()){
			mPrintNotice.dismiss();
			removeDialog(28);
			showDialog(28);
		}
		// The save prompt is updated in place rather than rebuilt. BUTTON1, BUTTON2 and BUTTON3
		// are the positive, negative and neutral buttons, so they get save, cancel and discard.
		if( mMsgPopup != null && mMsgPopup.isShowing()){
			mMsgPopup.setMessage(getString(R.string.dm_save_changes_conform));
			mMsgPopup.getButton(DialogInterface.BUTTON2).setText(R.string.cm_btn_cancel);
			mMsgPopup.getButton(DialogInterface.BUTTON3).setText(R.string.dm_discard);
			mMsgPopup.getButton(DialogInterface.BUTTON1).setText(R.string.dm_save);
		}
		
	}
	
    public void onLocaleChange(){
    	
    	// In find mode the text stored by onPause is put back into the find box through mHandler.
    	// An empty stored text leaves the box empty with only the hint.
    	if( getShowMode() == 2 )
		{
			SharedPreferences _sp = getSharedPreferences("findtext", Activity.MODE_PRIVATE);
	    	String _findtext = _sp.getString("findtext", "0");
	    	
	    	/*
	    	 * If there are the text to find, keep, or display Hint message
	    	 */
	    	if( _findtext.length() != 0 ){
	    		mFindText = _findtext;
	    		mHandler.sendEmptyMessage(0);
	    	}
	    	
	    	else
	    	{
	    		m_edtFind.setHint(this.getResources().getString(R.string.dm_replacedlg_find_text));
	    	}
		}
    	
		/*
		 * initialize the popup.
		 */
		if(DialogManager.instance().isShowing())
		{
			// An open DialogManager popup is told to relabel itself for the new locale.
			DialogManager dm = DialogManager.instance();
			
			/*
			 * update the popup.
			 */
			dm.onLocaleChanged();
		}
		
		// An open option menu is rebuilt, and the kept options menu gets new titles for items 1 to
		// 3.
		if( m_optionMenu.isShowing() )
			m_optionMenu.optionPopupwindow();
		if(m_optionKeyMenu != null){
			m_optionKeyMenu.findItem(1).setTitle(R.string.te_menuInfo);
			m_optionKeyMenu.findItem(2).setTitle(R.string.te_menuHelp);
			m_optionKeyMenu.findItem(3).setTitle(R.string.te_menuSettings);
		}
		
		
		
		if(m_edtFind != null)
			m_edtFind.setHint(this.getResources().getString(R.string.dm_replacedlg_find_text));
		if(m_edtReplaceFind != null)
			m_edtReplaceFind.setHint(this.getResources().getString(R.string.dm_replacedlg_find_text));
		if(m_edtReplace != null)
			m_edtReplace.setHint(this.getResources().getString(R.string.dm_replacedlg_replacewith));
		if(m_btnReplaceAll != null)
			m_btnReplaceAll.setText(this.getResources().getString(R.string.te_replaceall));
		if(m_tvTTSTitle != null)
			m_tvTTSTitle.setText(this.getResources().getString(R.string.dm_tts));
		if(m_btnDone != null)
			m_btnDone.setText(this.getResources().getString(R.string.te_menuDone));
		
		// Labels of a showing option popup are updated directly.
		if(m_menuPopup != null){
			tvMatchCase.setText(R.string.te_findop_matchcase);
			tvMatchWholeWord.setText(R.string.te_findop_matchwholeword);
			btnReplaceMode.setText(R.string.te_findop_replacemode);
		}
		
		
		// Both inflated option layouts are relabelled as well, so the next opening of either popup
		// shows the new language.
		Button btnReplaceModeFindOption = (Button)mFindOptionView.findViewById(R.id.btnReplaceMode);
		TextView tvMatchCaseFindOption = (TextView)mFindOptionView.findViewById(R.id.tvMatchCase);
		TextView tvMatchWholeWordFindOption = (TextView)mFindOptionView.findViewById(R.id.tvMatchWholeWord);
		
		Button btnFindModeReplaceOption = (Button)mReplaceOptionView.findViewById(R.id.btnFindMode);
		TextView tvMatchCaseReplaceOption = (TextView)mReplaceOptionView.findViewById(R.id.tvMatchCase);
		TextView tvMatchWholeWordReplaceOption = (TextView)mReplaceOptionView.findViewById(R.id.tvMatchWholeWord);

		
		if(btnReplaceModeFindOption != null)
			btnReplaceModeFindOption.setText(this.getResources().getString(R.string.te_findop_replacemode));
		if(tvMatchCaseFindOption != null)
			tvMatchCaseFindOption.setText(this.getResources().getString(R.string.te_findop_matchcase));
		if(tvMatchWholeWordFindOption != null)
			tvMatchWholeWordFindOption.setText(this.getResources().getString(R.string.te_findop_matchwholeword));
		
		
		if(btnFindModeReplaceOption != null)
			btnFindModeReplaceOption.setText(this.getResources().getString(R.string.te_findop_findmode));
		if(tvMatchCaseReplaceOption != null)
			tvMatchCaseReplaceOption.setText(this.getResources().getString(R.string.te_findop_matchcase));
		if(tvMatchWholeWordReplaceOption != null)
			tvMatchWholeWordReplaceOption.setText(this.getResources().getString(R.string.te_findop_matchwholeword));
    }
    
     
	private void showReplaceOption() {
		// Mirrors showFindOption for the replace panel. A second press closes the popup and
		// refocuses the replace-find box; otherwise the keyboard is hidden, the checkboxes reset
		// from the shared flags, and the popup anchored on the replace option button.
		if (m_menuPopup != null) {
			if (m_menuPopup.isShowing()) {
				m_menuPopup.dismiss();
				m_menuPopup = null;
				new ImmManager(this).showDelayedIme();
				m_edtReplaceFind.requestFocusFromTouch();
				return;
			}
			m_menuPopup = null;
		}

		new ImmManager(this).hideForcedIme();
			
		final CheckBox chkMatchCase = (CheckBox)mReplaceOptionView.findViewById(R.id.chkMatchCase);
		final CheckBox chkMatchWholeWord = (CheckBox)mReplaceOptionView.findViewById(R.id.chkMatchWholeWord);
		
		final Button btnFindMode = (Button)mReplaceOptionView.findViewById(R.id.btnFindMode);
		
		final TextView tvMatchCase = (TextView)mReplaceOptionView.findViewById(R.id.tvMatchCase);	
		final TextView tvMatchWholeWord = (TextView)mReplaceOptionView.findViewById(R.id.tvMatchWholeWord);
		
		if(Utils.isICS()){
			HoveringManager.setTextEditorListTitleHoveringListener(tvMatchWholeWord);
			HoveringManager.setTextEditorListTitleHoveringListener(tvMatchCase);
		}
		
		chkMatchCase.setChecked(m_bFind_MachCase);
		chkMatchWholeWord.setChecked(m_bFind_MachWholeWord);

		m_menuPopup = new ToastPopup(m_btnReplaceOption, this);
		m_menuPopup.setContentView(mReplaceOptionView);
		m_menuPopup.setAnchor(m_btnReplaceOption);
		m_menuPopup.showToastPopup(1, 6, 53);
		m_menuPopup.setOnDismissListener(mDismissListener);
		mKeyContoller.setKeyEventOwner(m_btnReplaceOption);

		chkMatchCase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_bFind_MachCase = isChecked;
			}
		});

		chkMatchCase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {}
		});

		chkMatchWholeWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_bFind_MachWholeWord = isChecked;
			}
		});

		chkMatchWholeWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {}
		});

		// Find mode closes the popup and calls setShowMode(2), which copies the replace-find text
		// into the find box.
		btnFindMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_menuPopup != null) {
					if (m_menuPopup.isShowing()) {
						m_menuPopup.dismiss();
					} m_menuPopup = null;				
				}
				setShowMode(2);
			}
		});

		tvMatchCase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chkMatchCase.isChecked()) {
					m_bFind_MachCase = chkMatchCase.isChecked();
					chkMatchCase.setChecked(false);
				} else {
					m_bFind_MachCase = chkMatchCase.isChecked();
					chkMatchCase.setChecked(true);
				}
			}
		});

		tvMatchWholeWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chkMatchWholeWord.isChecked()) {
					m_bFind_MachWholeWord = chkMatchWholeWord.isChecked();
					chkMatchWholeWord.setChecked(false);
				} else {
					m_bFind_MachWholeWord = chkMatchWholeWord.isChecked();
					chkMatchWholeWord.setChecked(true);
				}
			}
		});
	}	

    /**
	 * OptionMenu Listener
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// Closes the dictionary panel, then shows the first menu item, info, only when the file
		// exists on disk. Any exception leaves bRet at true, so the menu still opens.
		boolean bRet = true;

		try
		{
			if (this.isShownDictionaryPanel() == true)
			{
				m_EditText.moveUpEditCtrl(false);
				m_DictionaryPanel.hidePanel();
			}
			MenuItem menuItem = menu.getItem(0);
			if(new File(m_strFilePath).exists())
				menuItem.setVisible(true);
			else
				menuItem.setVisible(false);
			bRet = super.onMenuOpened(featureId, menu); 
		}
		catch (Exception e)
		{
		}
		
		return bRet;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
        // Item ids 1, 2 and 3 are info, help and settings. onOptionsItemSelected dispatches on
        // them, and onLocaleChange retitles them through m_optionKeyMenu, which keeps the first
        // menu built.
        super.onCreateOptionsMenu(menu);

        /*
         * create the option menu
         */
		menu.add(0, 1, 0, getString(R.string.te_menuInfo)).setIcon(	R.drawable.ico_menu_info);		
		menu.add(0, 2, 0, getString(R.string.te_menuHelp)).setIcon( R.drawable.ico_menu_help);
		menu.add(0, 3, 0, getString(R.string.te_menuSettings)).setIcon( R.drawable.ico_menu_settings);		
		if(m_optionKeyMenu == null)
			m_optionKeyMenu = menu;

        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
			case 1: 
			{
				fileOperationInfo();
				break;
			}
			case 2:
			{
				onHelp();
				break;
			}
			case 3: 
			{
				onSetting();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * 도움말
	 */
	private void onHelp() 
	{		
		// When the network alarm applies for preference 98, the WLAN or mobile variant is chosen
		// by the current connection, and its positive button opens help. Otherwise help opens at
		// once.
		if (CMModelDefine.isShowConnetNetWorkPopup(mActivity, 98))
		{
			LayoutInflater layout = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layout.inflate(R.layout.cm_alarm_connect_network, null);

			TextView tv = (TextView) view.findViewById(R.id.tv_alarm_connet_network);
			
			if(Utils.getIsConnectWlan(mActivity))
			{
				tv.setText(R.string.cm_alarm_connet_network_wlan_body);
				DialogManager.instance().show(mActivity, DialogManager.DialogType.ARARM_WLAN_USE, mActivity, onNetWorkUseAlarmClickListener, onNetWorkUseAlarmCancelListener);
			}
			else
			{
				tv.setText(R.string.cm_alarm_connet_network_mobile_body);
				DialogManager.instance().show(mActivity, DialogManager.DialogType.ARARM_MOBILE_USE, mActivity, onNetWorkUseAlarmClickListener, onNetWorkUseAlarmCancelListener);
			}
		}
		else
		{
			connectHelpPage();
		}			
	}
	
	private void connectHelpPage()
	{
		// A help URL from NoticeNotifyManager wins, and null falls back to the bundled string.
		// With the web-view option it opens in OfficeWebView, otherwise in whatever app handles
		// ACTION_VIEW for the URL.
		String strUrl = NoticeNotifyManager.getHelpUrl(this);
		if(strUrl == null)
			strUrl = getString(R.string.po_url_help);
		if(CMModelDefine.B.USE_WEB_VIEW())
		{
			Intent intent = new Intent(this, OfficeWebView.class);
			intent.putExtra("key_web_title", R.string.po_web_title_help);
			intent.putExtra("key_web_url", strUrl);
			startActivity(intent);			
		}
		else
		{			
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			Uri uri = Uri.parse(strUrl);
			intent.setData(uri);
        	startActivity(intent);			
		}
	}

	public void onCheckboxClicked(View view) {
		// Records the network alarm checkbox state in isNetWorkPopupNotShow. A dialog button later
		// decides whether the state is kept.
		boolean checked = ((CheckBox) view).isChecked();
		switch (view.getId()) {
		case R.id.check_box_alarm_connet_network:
			isNetWorkPopupNotShow = checked;
			break;
		}
	}
	
	/**
	 * 파일 오퍼레이션 정보
	 */
	private void fileOperationInfo() 
	{
		// Opens FileInfoActivity for the current path.
		Intent intent = new Intent( this, FileInfoActivity.class );
		intent.putExtra( "key_current_file", m_strFilePath );
		startActivity(intent);
	}
	
	/**
	 * 설정
	 */
	public void onSetting() 
	{
		// Clears EditCtrl's keyboard flag before SettingActivity opens in internal mode with the
		// engine version.
		m_EditText.setShowSoftKeyBoard(false);
		Intent intent = new Intent( this, SettingActivity.class );
		intent.putExtra( "key_version", getString(R.string.engine_version) );
		intent.putExtra( "key_interanl_mode", true );
		startActivityForResult(intent, Request.DIALOG_OPEN_SETTINGS);
	}
	
	private void showPreferences()
	{
		// Passes the stored font size, theme and encoding to PreferencesActivity under request 1.
		// Case 1 of onActivityResult applies what comes back.
		new ImmManager(this).hideForcedIme();	//hide keyboard
		Intent intent = new Intent( getBaseContext(), PreferencesActivity.class );
		int nFontSize = RuntimeConfig.getInstance().getIntPreference(this, 21, 0);
		int nTheme = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);
		int nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);

		intent.putExtra( "FontSize", nFontSize );
		intent.putExtra( "Theme", nTheme );
		intent.putExtra( "Encoding", nEncoding );

		m_bShowPreferences = true;
		startActivityForResult( intent, 1 );
	}
	
	public boolean getShowPreferences()
	{
		return m_bShowPreferences;
	}
	
	/**
	* @brief Stores the top caret and block number that are being read.
	 */
    public void setLastDisplayPosition()
	{	int topcaret = m_EditText.getCurrentTopCaret();
		// Stored per file path as 'topcaret|block', for example '120|3'. returnLastDisplayPosition
		// parses the same form, and updateTextInfo moves or deletes these entries with the files.
		int curblock = m_EditText.getCurBlock();
		SharedPreferences sP = this.getApplicationContext().getSharedPreferences("textinfo",Activity.MODE_APPEND);
		
		SharedPreferences.Editor edit = sP.edit();
		String item = topcaret + "|" + curblock;
		edit.putString(m_strFilePath, item);
		edit.commit();
	}
	
	/**
	 * @brief Moves to the stored top caret and block number.
	 */
	public boolean returnLastDisplayPosition()
	{
		boolean result = false;
		// A missing entry reads as the literal 'null', which leaves the view as it is and returns
		// false.
		SharedPreferences sP = this.getApplicationContext().getSharedPreferences("textinfo",Activity.MODE_PRIVATE);
		String item = sP.getString(m_strFilePath, "null");

		if( !item.equals("null"))
		{
			StringTokenizer st = new StringTokenizer(item, "|");
			int topcaret = Integer.parseInt(st.nextToken());		
			int curblock = Integer.parseInt(st.nextToken());
			
			// The block is restored only if it still exists, and a caret of -1 or past the loaded
			// text becomes 0. For example, '500|2' for a file that now has one block changes
			// nothing and returns false.
			if( curblock != -1 && m_EditText.getBlockCount() >= curblock)
			{	
				m_EditText.loadBlock(curblock, true);
				if( topcaret == -1 || m_EditText.length() < topcaret ) 
				{
					topcaret = 0;
				}
				m_EditText.setSelection(topcaret);
				result = true;
			
			}
		}
		return result;
	}
	
	private void setPreferences(Intent intent)
	{
		// Missing extras default to MODE_PRIVATE, which is 0. The returned values are saved to
		// preferences 21 to 23 and applied to EditCtrl; the charset is changed only for a new
		// file.
		int nFontSize = intent.getIntExtra("FontSize", MODE_PRIVATE);
		int nTheme = intent.getIntExtra("Theme", MODE_PRIVATE);
		m_nEncoding = intent.getIntExtra("Encoding", MODE_PRIVATE);

		RuntimeConfig.getInstance().setIntPreference(this, 21, nFontSize);
		RuntimeConfig.getInstance().setIntPreference(this, 22, nTheme);
		RuntimeConfig.getInstance().setIntPreference(this, 23, m_nEncoding);
		
		m_EditText.setFontSize(nFontSize);
		m_EditText.setBackgroundTheme(nTheme);

		if(m_EditText.isNewFile())
			m_EditText.setEncoding(getCharset(m_nEncoding));	
	}
	
	// If encoding is auto detect, read sequence of bytes and determine charset
	// If utf-16 encoding is detected, then bom is not prepended
	private String getCharset(final byte[] arrBuffer, final int nCurEncoding)
	{
		// A non-zero setting n picks list entry n-1. For 0 (automatic), a sample of at least two
		// bytes is first tested for UTF-16 without a byte order mark by where its zero bytes fall;
		// if that fails, CharsetDetector guesses with the UI language as a hint. An unsupported
		// result becomes UTF-16LE, and the automatic result is remembered for getCharset(int).
		String strCharset = "";

		if( nCurEncoding != 0 )
		{
			strCharset = m_AvailableCharsetList.get(nCurEncoding-1);
		}
		else
		{
			if( arrBuffer.length >= 2 )
			{
				strCharset = getNoPrefixUnicodeCharset(arrBuffer);				
			}
			if( TextUtils.isEmpty(strCharset) )
			{
				final CharsetDetector detector = new CharsetDetector();
				detector.setText(arrBuffer);
				detector.setDefaultLanguage(getResources().getConfiguration().locale.getLanguage());
				final CharsetMatch match = detector.detect();
				strCharset = match.getName();
			}
			else
			{
				m_EditText.setUnicodeCharset(true); // this character set does not contain BOM ( utf-16be, utf-16le but detected as utf-16)
			}
			
			if( !Charset.isSupported( strCharset ) )
			{
				strCharset = "UTF-16LE";
			}
			m_strAutoDetectedEncoding = strCharset;
		}
		
		return strCharset;		
	}
	
	private String getCharset(int nCurEncoding)
	{
		// Same mapping without bytes: setting n gives entry n-1, automatic gives the charset
		// detected at open time, and with none detected UTF-16LE.
		String strCharset = "";
		if( nCurEncoding != 0 )
		{
			strCharset = m_AvailableCharsetList.get(nCurEncoding-1);
		}
		else if( m_strAutoDetectedEncoding.length() > 0 )
		{
			strCharset = m_strAutoDetectedEncoding;
		}
		else
			strCharset = "UTF-16LE";
		return strCharset;
	}
	
	private String getNoPrefixUnicodeCharset(final byte[] arrBuffer)
	{
		// If every even-index byte is zero the text is taken as UTF-16BE; otherwise, if every
		// odd-index byte is zero, as UTF-16LE. For example 00 41 00 42 gives BE, 41 00 42 00 gives
		// LE, and 41 42 gives an empty result so the detector runs.
		String strUnicodeCharset = "UTF-16BE";
		boolean isBigendian = true;
		for(int i = 0; i < arrBuffer.length; i += 2)
		{
			if(arrBuffer[i] != 0)
			{
				isBigendian = false;
				break;
			}
		}
		if( isBigendian )
		{
			return strUnicodeCharset;
		}
		else
		{
			strUnicodeCharset = "UTF-16LE";
			boolean isLittleEndian = true;
			for(int i = 1; i < arrBuffer.length; i += 2)
			{
				if(arrBuffer[i] != 0)
				{
					isLittleEndian = false;
					break;
				}
			}
			if( isLittleEndian )
			{
				return strUnicodeCharset;
			}

		}
		return "";
	}
	
	public String getCurCharset()
	{
		// Indexes the list with m_nEncoding - 1, so it expects an explicit encoding setting of 1
		// or more.
		String strCharset = m_AvailableCharsetList.get(m_nEncoding - 1);
		return strCharset ;
	}
	/**Activity********************************************************************************* 
	 **********************************************************************************Overide 
	 *******************************************************************************Activity*/	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);		
	
		// Any returning activity can flag an unmount. It is handled like the media broadcast: the
		// editor closes if the file can no longer be written.
		if ( data != null && data.getBooleanExtra("SdCardUnMounted", false ) ) {
			isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
		}
		
		if (resultCode == Activity.RESULT_OK)
		{	
			switch (requestCode)
			{				
				case 12: // save as
									
					// Save-as: the path is swapped and the open list updated before saving, so
					// SaveProgress writes to the new file.
					String beforeSavePath = m_strFilePath;
					m_strFilePath = data.getStringExtra("key_new_file");
					
					//  Add/remove filePath in Recently OpenedList
					updateOpenPathList(beforeSavePath, m_strFilePath);
					
					// m_saveBehavior, as last set by a save path, decides whether the editor stays
					// open (0) or closes once the save finishes (1).
					switch (m_saveBehavior)
					{
						case 0: // save and keep editing
							new SaveProgress(false).start();
							break;
						case 1: // save and close
							new SaveProgress(true).start();							
							break;
					}	
					
					// For device-cloud targets, the old file is reported closed if it was under
					// the cloud folder too, and the new file is reported created and opened.
					if ( DeviceConfig.DeviceCloud.useDeviceSyncCloud() && 
							DeviceConfig.DeviceCloud.getDeviceCloudPath() != null && 
							m_strFilePath.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())) {
						
						if ( beforeSavePath.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())) {
							DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_CLOSED", beforeSavePath, "");
						}
						
						DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_CREATED", m_strFilePath,"" );
						DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_OPENED", m_strFilePath, "");
					}
					break;
					
				case 1: // preferences
				{
					// After preferences the top area returns to normal mode, and the landscape bar
					// is hidden if configured. The returned settings are then applied, the page
					// info is hidden after three seconds, and the thumbnail is refreshed.
					setShowMode(1);
					if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if ( !CMModelDefine.B.SHOW_LAND_ACTIONBAR() ) {
							actionBarVisible(false);
						}
					}
					m_bShowPreferences = false;
					setPreferences(data);
					Handler PageInfoHandler = new Handler();
					PageInfoHandler.postDelayed(new Runnable() 
			        { 						        	
						@Override 
						public void run() 
						{
							if(mPageInfoPage != null)
							{
								mPageInfoPage.setVisibility(View.GONE);
							}
						} 
			        }, 3000);
					
					insertThumbnail();
							
					break;
				}
			}
		}
	}
	
	
	/**Activity********************************************************************************* 
	 **********************************************************************************Overide 
	 *****************************************************************************Activity*/
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) 
	{
		switch (id)
		{
			// Dialog 28 is the notice shown when printing is asked for with unsaved changes. Its
			// OK button only closes it, and it cannot be dismissed by touching outside.
			case 28: // print notice
			{				
				mPrintNotice	= new AlertDialog.Builder(this)
							.setTitle(this.getResources().getString(R.string.dm_print))
							.setMessage(R.string.dm_progress_print_notice)
							.setPositiveButton(this.getText(R.string.cm_btn_ok),
									new DialogInterface.OnClickListener()
										{											
											@Override
											public void onClick(DialogInterface dialog, int whichButton) 
											{
												
											}											
										}
							).create();
				mPrintNotice.setCanceledOnTouchOutside(false);
				return mPrintNotice;
			}
			
			case 44: // search result message
			{
				// Dialog 44 shows m_DlgMsgId. Closing it with OK or Back re-enables both find
				// buttons, which the view processes may have disabled. If one is already showing,
				// the call falls through to super.
				if ( mDlgSearch == null || !mDlgSearch.isShowing() ) {
					mDlgSearch =	new AlertDialog.Builder(this) 
							.setMessage(m_DlgMsgId)
							.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									dialog.dismiss();
									m_btnFindPrevFind.setEnabled(true);
									m_btnFindPrevFind.setFocusable(true);
									m_btnFindNextFind.setEnabled(true);
									m_btnFindNextFind.setFocusable(true);
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
								  
							    @Override
							    public boolean onKey(DialogInterface dialog, int keyCode,  KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();
										m_btnFindPrevFind.setEnabled(true);
										m_btnFindPrevFind.setFocusable(true);
										m_btnFindNextFind.setEnabled(true);
										m_btnFindNextFind.setFocusable(true);
									}
							        return false;
							    }
							})
							.create();
					mDlgSearch.setCanceledOnTouchOutside(false);
					return mDlgSearch;
				}
				
				break;
			}
		}
		
		return super.onCreateDialog(id, args);
	}
	
	
	/**Activity********************************************************************************* 
	 **********************************************************************************Overide 
	 *******************************************************************************Activity*/
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		super.onPrepareDialog(id, dialog);
		

		switch (id)
		{
			case 44:
			case 28:
				// Removing 44 and 28 as they are prepared makes the next showDialog call
				// onCreateDialog again, so each showing picks up the current message.
				removeDialog(id);
				break;
		}
	}
	
	/**Activity********************************************************************************* 
	 **********************************************************************************Overide 
	 *******************************************************************************Activity*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean bRet = true;
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Back first closes the dictionary panel. Next it leaves find or replace mode for
				// normal mode, or ends TTS. Only in normal mode does it reach the default
				// handling.
				if( m_DictionaryPanel != null && m_DictionaryPanel.isShown() )
				{
					m_EditText.moveUpEditCtrl(false);
					m_DictionaryPanel.hidePanel();
					m_EditText.requestFocus();
					break;
				}
				switch(m_nShowMode){
				case 2: // find
				case 3: // replace
					m_EditText.dismissPopup();
					setShowMode(1);
					if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if ( !CMModelDefine.B.SHOW_LAND_ACTIONBAR() ) {
							m_llActionBar.setVisibility(View.GONE);
						}
					}
					break;
				case 4: // TTS
					m_TTSmanager.doneTTS();
					if( getViewMode() == 0 )
						m_EditText.setCursorVisible(true);
					break;
				default:
					// With unsaved changes the save prompt opens; otherwise an open keyboard is
					// hidden. Either way the key is then passed to super.
					if (m_EditText.isChanged()) 
					{
						showSaveDialog();									
					}
					else
					{
						if( m_EditText.isShowSoftKey() )
							m_EditText.hideSoftKeyboard();
					}
					return super.onKeyDown(keyCode, event);
				}
				bRet = true;
				break;
			}
			default:
			{
				bRet = super.onKeyDown(keyCode, event); 
				break;
			}
		}							    
		return bRet;
	}
	
	/**
	 * show SaveDlg
	 */
	private void showSaveDialog() 
	{
		m_EditText.dismissPopup();
		// Save writes and closes the editor (behaviour 1), or opens the save screen for paths
		// isKkExternalFile accepts. Discard calls saveProcess for the path and finishes. Cancel
		// only closes the prompt, and a touch outside does nothing.
		mMsgPopup = new AlertDialog.Builder(this)
		.setMessage(R.string.dm_save_changes_conform)

		.setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				if(CMModelDefine.isKkExternalFile(m_strFilePath))
				{
					showSaveActivity(1);
				}
				else
				{
					m_saveBehavior = 1;
					onSave();
				}
			}
		})
		.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() 
		{
			
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				m_EditText.saveProcess(m_strFilePath, false, true);
				finish();
			}
		})
		.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() 
		{
			
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.cancel();
			}
		})
		.create();
		mMsgPopup.setCanceledOnTouchOutside(false);
		mMsgPopup.show();
	}
	
	private void showDialogForOpeningFileAsReadOnly() {
		// Non-cancelable notice shown for a file without write permission. On confirm the keyboard
		// is kept hidden and the caret is hidden.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String message = getResources().getString(R.string.string_indicate_write_doc_password);

		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.cm_btn_done), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				m_EditText.setCursorVisible(false);
			}
		}
		);
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	private void openFile(String strFileName)
	{
		boolean bCanReadFile, bCanWriteFile;
		InputStream in = null;
		
		try
		{
			final File file = new File(strFileName);
			
			in = new FileInputStream(file);
			// A path that cannot be opened makes the stream constructor above throw
			// FileNotFoundException, which is handled below as a new or missing file. Files longer
			// than Integer.MAX_VALUE bytes end in the unknown-error toast.
			if (file.isDirectory())
			{
				throw new IOException();
			}
			else if (file.length() > 2147483647)
			{
				throw new Exception();
			}
			
			bCanReadFile  = file.canRead();
			bCanWriteFile = file.canWrite();
			if(false == bCanReadFile)
			{
				throw new IOException();
			}
			else if(false == bCanWriteFile)
			{
				// A readable but unwritable file is still loaded, in view mode 2 with a notice.
				setViewMode(2);
				showDialogForOpeningFileAsReadOnly();
			}
			
			// Read up to 9000 bytes to detect the charset
			int nLen = (file.length() > 9000)? 9000 : (int)file.length();
			// Only the first 9000 bytes are read for charset detection. A 20,000-byte file gives a
			// 9000-byte sample, and a 500-byte file a 500-byte one.
			byte [] arrBuffer = new byte[nLen];
			
			int nOffset = 0;
			int nReadSize = 0;

			// read may return fewer bytes than asked, so the loop continues until the sample is
			// full or the stream ends. A sample left short is reported as an IOException.
			while (nOffset < arrBuffer.length && (nReadSize = in.read(arrBuffer, nOffset, arrBuffer.length-nOffset)) >= 0)
			{
				nOffset += nReadSize;
			}

			if (nOffset < arrBuffer.length)
			{
				throw new IOException("Could not completely read file "+ file.getName());
			}
			in.close();
			
			// The encoding preference is read fresh here, because onCreate opens the file before
			// loadEditConfig sets m_nEncoding.
			int nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);
			String strCharset = getCharset(arrBuffer, nEncoding);		
			
			// EditCtrl receives the path and the chosen charset; the sample only decides the
			// charset. A successful open counts as saved and unchanged.
			m_EditText.setReadInfo(strFileName, strCharset);
			m_EditText.requestFocus();
			
			m_strFilePath = strFileName;			
			m_strFile = file.getName();
			m_bSaved = true;
			m_EditText.setChanged(false);
			setTitleText();
			return;

		} catch (FileNotFoundException e)	{
			// A file that cannot be opened is treated as a new document. With INTCMD 1 the title
			// comes from key_new_file; any other value shows a not-found toast with the file name.
			m_EditText.setIsNewFile(true);

			final int OpenType = getIntent().getIntExtra("INTCMD",0);

			if(OpenType == 1) { // new file
				Intent intent = getIntent();
				
				m_strFile = FileUtils.getFileName( intent.getStringExtra("key_new_file") );
				
				if(m_strFile != null)
					setTitleText();
			}
			else // open file
			{
				m_strFile = new File(strFileName).getName();
				String strMsg = String.format("%s%s", m_strFile, getString(R.string.fm_err_src_not_defined));
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
			}
		}
		catch (IOException e)
		{
			String strMsg = String.format("%s%s", m_strFile, getString(R.string.fm_err_unknown));
			Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{								
			String strMsg = String.format("%s%s", m_strFile, getString(R.string.fm_err_unknown));
			Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
		finally
		{
			if (in != null)
			{
				try { in.close(); } catch (IOException e) {}
			}
		}
	}

	private void saveFile(String strFileName)
	{
		try
		{
			// The failure flag is raised first and cleared only on the success path, so an early
			// return or an exception leaves it set for SaveProgress.
			m_bSaveFailed = true;
			File file = new File(strFileName);
			// Writing needs a writable existing file or, for a new file, a writable parent folder.
			// For example, a new file in a read-only folder is refused with a toast, worded for
			// the default SD path when the name starts with it.
			if ( (file.exists() && !file.canWrite()) || ((!file.exists() && !file.getParentFile().canWrite())) )
			{ // a new file needs a writable parent folder
				if (strFileName.indexOf(getString(R.string.te_dlgDefaultPath)) == 0 )
				{
					Toast.makeText(getApplicationContext(), R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show();
				}
				else 
				{
					Toast.makeText(getApplicationContext(), R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
				}

				m_EditText.requestFocus();
				return;
			}
			
			// saveTextInfo runs on the calling thread; SaveProgress.run later calls saveProcess
			// for the same path.
			m_EditText.saveTextInfo(strFileName);
	
			m_strFilePath = strFileName;
			m_strFile = file.getName();
			m_bSaved = true;
			m_EditText.setChanged(false);
			setTitleText();
			m_bSaveFailed = false;
		}
		catch (Exception e)
		{
			if (strFileName.toString().indexOf(getString(R.string.te_dlgDefaultPath)) == 0)
				Toast.makeText(getApplicationContext(), R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show();
			else	
				Toast.makeText(getApplicationContext(), R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
		}
		
		m_EditText.requestFocus();
	}

    public void setTitleText()
    {
        String strTitle = m_strFile;
        
        int nWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The width limit is twice the window width less 144 dp and one pixel, minus twice the
        // title's side padding. For example, with a 720 px window and 144 dp at 288 px, the space
        // is 431 px and the limit is 862 px less the padding.
        int nTitle3Width = nWindowWidth-(int)Utils.dipToPx(this,144)-1;
        
        int nTitlePadding = m_tvTitle.getPaddingLeft()*2+m_tvTitle.getPaddingRight()*2;
        
        int nMaxWidth  = (nTitle3Width*2)-nTitlePadding;
        
        String strRet = "TextEditor";
        String strExt = "";
        
        int space = 0;
        for (int i = 0 ; i < strTitle.length(); ++i)
        {
            if (strTitle.charAt(i) == ' ')  ++space;
        }
        
        // Prefix widths are measured with a default Paint and converted from dp, growing one
        // character at a time. At the first prefix over the limit, the title keeps i minus 5 minus
        // the space count characters and gets '...'; for example, i = 40 with 2 spaces keeps 33
        // characters.
        for(int i = 0; i <strTitle.length(); i++)
        {
            String str = strTitle.substring(0,i+1);            
            Paint p = (new Paint());
            int textWidth = (int)Utils.dipToPx(this,p.measureText(str));
            
            if(textWidth > nMaxWidth)
            {
                String strDot = "...";
                
                int nDotLength = strDot.length();    
                int nexLength  = strExt.length();
                
                strRet = strTitle.substring(0, i - nDotLength - nexLength - 2 - space);
                strDot += strExt;
                strRet += strDot;
                break;
            }
        }
        
        // If no prefix went over the limit, the full name is shown.
        if (strRet.equals("TextEditor"))
        {
        	strRet = strTitle + strExt;
        }
        
		m_tvTitle.setText(strRet);
    }

    public void setPageInfo() 
	{
        // Outside TTS mode, shows the current and total block numbers. The indicator hides if the
        // current block is past the total, and hides again after three seconds unless the scroll
        // thumb is showing.
        if(4 != getShowMode()) 
		{
			int currentPage = m_EditText.getCurBlock();
			int totalPage = m_EditText.getBlockCount();
			mPageInfoPage.setVisibility(View.VISIBLE);
			mPageInfoCurrent.setText(Integer.toString(currentPage));
			mPageInfoTotal.setText(Integer.toString(totalPage));

			if(totalPage < currentPage || Integer.toString(totalPage) == null) {
				mPageInfoPage.setVisibility(View.GONE);
			}
			if(!m_EditText.isShowScrollThumb()){
				Handler PageInfoHandler = new Handler();
		        PageInfoHandler.postDelayed(new Runnable() 
		        { 						        	
				@Override 
				public void run() 
				{
	            	if(mPageInfoPage != null)
	                {
	                    mPageInfoPage.setVisibility(View.GONE);
	                }
				}
		        }, 3000);
			}		
		}
    }

	/***********************************************************************************************
	 * 
	 * Setter/Getter
	 * 
	 **********************************************************************************************/
	
	public int getShowMode()
	{
		return m_nShowMode;
	}
    
	
	/////////////////////////////////////////////////////////////////////////////////
	public void setShowMode(int mode) {
		switch (mode) {
		// Normal mode closes any option popup and shows the caret when the file is editable.
		case 1: {
			
			// menu Popup Dismiss
			if ( m_menuPopup != null) {
				if ( m_menuPopup.isShowing() )
					m_menuPopup.dismiss();
				m_menuPopup = null;
			}
			if (getViewMode() == 0) {
				m_EditText.setCursorVisible(true);
			}

			// In landscape without the bar option, every top panel, the action bar included, is
			// hidden.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& !CMModelDefine.B.SHOW_LAND_ACTIONBAR()) {
				m_llActionBar.setVisibility(View.GONE);
				m_llFind.setVisibility(View.GONE);
				m_edtFind.setVisibility(View.GONE);
				m_llReplace.setVisibility(View.GONE);
				m_edtReplaceFind.setVisibility(View.GONE);
				m_edtReplace.setVisibility(View.GONE);
				m_llTTS.setVisibility(View.GONE);
			} else {
				// Otherwise the action bar shows with the title, and save, undo and redo are
				// hidden.
				m_llActionBar.setVisibility(View.VISIBLE);
				m_llFind.setVisibility(View.GONE);
				m_edtFind.setVisibility(View.GONE);
				m_llReplace.setVisibility(View.GONE);
				m_edtReplaceFind.setVisibility(View.GONE);
				m_edtReplace.setVisibility(View.GONE);
				m_tvTitle.setVisibility(View.VISIBLE);
				
				// Standard에 따른 저장 처리
				if (!CMModelDefine.B.USE_STANDARD_UI()) {
					m_btnSave.setVisibility(View.GONE);
				}
				m_btnUndo.setVisibility(View.GONE);
				m_btnRedo.setVisibility(View.GONE);
				m_llTTS.setVisibility(View.GONE);
				
			// On leaving find or replace, the selected hit collapses to a caret at its end.
			if (m_nShowMode == 2 || m_nShowMode == 3) {
					m_EditText.setSelection(m_EditText.getSelectEnd());
				}
				if (getViewMode() != 1 && getViewMode() != 2) {
					if (m_EditText.isChanged()==true) {
						m_llActionBar.setVisibility(View.VISIBLE);
						m_llFind.setVisibility(View.GONE);
						m_edtFind.setVisibility(View.GONE);
						m_llReplace.setVisibility(View.GONE);
						m_edtReplaceFind.setVisibility(View.GONE);
						m_edtReplace.setVisibility(View.GONE);
						m_tvTitle.setVisibility(View.GONE);
						
						// Standard에 따른 저장 처리
						if (!CMModelDefine.B.USE_STANDARD_UI()) {
							m_btnSave.setVisibility(View.VISIBLE);
						}
						m_btnUndo.setVisibility(View.VISIBLE);
						m_btnRedo.setVisibility(View.VISIBLE);
						m_llTTS.setVisibility(View.GONE);
					}
					// For editable files, any unsaved change swaps the title for save, undo and
					// redo, and the three search boxes are cleared on return to normal mode.
					m_edtFind.setText("");
					m_edtReplaceFind.setText("");
					m_edtReplace.setText("");
				}
			}
		}
			break;

		case 2: {
			// Find mode takes the search term from the replace-find box along with its caret.
			// Clearing m_strFind makes the next search start fresh rather than resume.
			m_EditText.setSelection(m_EditText.getSelectEnd());
			m_EditText.setCursorVisible(false);
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.VISIBLE);
			m_edtFind.setVisibility(View.VISIBLE);
			m_llReplace.setVisibility(View.GONE);
			m_edtReplaceFind.setVisibility(View.GONE);
			m_edtReplace.setVisibility(View.GONE);
			m_llTTS.setVisibility(View.GONE);
			m_EditText.hideSoftKeyboard();
			m_edtFind.setText(m_edtReplaceFind.getText().toString());
			m_nCursorPos = m_edtReplaceFind.getSelectionEnd();
			m_edtFind.setSelection( m_nCursorPos );
			m_strFind = "";
			m_edtFind.requestFocus();
			ImmManager immManager = new ImmManager(this);
			immManager.showDelayedIme();
		}
			break;

		// Replace mode moves the find box text into the replace-find box, resets the replace
		// count, and clears the find and replace-with boxes.
		case 3: {
			m_EditText.setCursorVisible(false);
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.GONE);
			m_edtFind.setVisibility(View.GONE);
			m_llReplace.setVisibility(View.VISIBLE);
			m_edtReplaceFind.setVisibility(View.VISIBLE);
			m_edtReplace.setVisibility(View.VISIBLE);
			m_llTTS.setVisibility(View.GONE);
			m_EditText.hideSoftKeyboard();
			m_edtReplaceFind.setText(m_edtFind.getText().toString());
			m_nReplaceCnt = 0;
			m_nCursorPos = m_edtFind.getSelectionEnd();
			m_edtReplaceFind.setSelection(m_nCursorPos);
			m_edtFind.setText("");
			m_edtReplace.setText("");
			m_edtReplaceFind.requestFocus();
			ImmManager immManager = new ImmManager(this);
			immManager.showDelayedIme();
		}
			break;

		case 4: {
			// TTS mode shows only the TTS bar and hides the keyboard.
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.GONE);
			m_edtFind.setVisibility(View.GONE);
			m_llReplace.setVisibility(View.GONE);
			m_edtReplaceFind.setVisibility(View.GONE);
			m_edtReplace.setVisibility(View.GONE);
			m_llTTS.setVisibility(View.VISIBLE);
			m_EditText.hideSoftKeyboard();
		}
			break;

		}

		// Stored last, so the branches above still see the mode being left in m_nShowMode.
		m_nShowMode = mode;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Method : find text
	/**
	 * Parameter strText값에서 strFind의 값을 찾아 시작 index값을 반환한다.
	 * @param strText	: 검색대상이 되는 text
	 * @param strFind	: 검색을 위한 text
	 * @param nCaretPos	: 검색을 시작할 index
	 * @return int	: 시작된 index값.
	 */
	private int findWholeWordIndex(String strText, String strFind, int nCaretPos) {
		// error check
		if (strFind.length() <= 0 || nCaretPos < 0)
			return -1;

		// find next
		int nLength = strFind.length();
		// A start at or past the end is pulled back to the last index. Each hit is checked for
		// word boundaries, and the search resumes one past a rejected hit. For example, 'cat' in
		// 'concat cat' from 0: the hit at 3 is rejected, the one at 7 is returned.
		int lookAhead = strText.indexOf(strFind, (nCaretPos >= strText.length() ? strText.length() - 1 : nCaretPos));
		while (lookAhead != -1) {
			if (isMatchWholeWord(strText, nLength, lookAhead))
				return lookAhead;
			if (lookAhead >= strText.length() - 1)
				return -1;
			lookAhead = strText.indexOf(strFind, lookAhead + 1);
		}
		return lookAhead;
	}

	/**
	 * Parameter strText값에서 strFind의 값을 찾아 마지막 index값을 반환한다.
	 * @param strText	: 검색대상이 되는 text
	 * @param strFind	: 검색을 위한 text
	 * @param nCaretPos	: 검색을 시작할 index
	 * @return int	: 마지막 index값.
	 */	
	private int findWholeWordLastIndex(String strText, String strFind, int nCaretPos) {
		// error check
		if (strFind.length() <= 0 || nCaretPos < 0)
			return -1;

		// find previous
		int nLength = strFind.length();
		// Backward twin: lastIndexOf from the clamped caret, stepping one before each rejected
		// hit. For example, 'cat' in 'cat concat' from 9 finds 7, which is rejected, then 0, which
		// is returned.
		int lookAhead = strText.lastIndexOf( strFind, (nCaretPos >= strText.length() ? strText.length() - 1 : nCaretPos));

		while (lookAhead != -1) {
			if (isMatchWholeWord(strText, nLength, lookAhead))
				return lookAhead;
			if (lookAhead <= 0)
				return -1;
			lookAhead = strText.lastIndexOf(strFind, lookAhead - 1);
		}
		return lookAhead;
	}
	/**
	 * 일치 단어가 있는 string에서 match할 index를 검색하여 일치여부를 반환한다.
	 * @param strText		: 검색대상이 되는 text
	 * @param nFindTextLen	: 검색할 text의 길이
	 * @param nOffset			: 검사할 index
	 * @return boolean	: 일치여부.
	 */
	private boolean isMatchWholeWord(String strText, int nFindTextLen, int nOffset) {
		// error check
		if (nOffset < 0 || nOffset > (strText.length() - nFindTextLen))
			return false;
		
		// A boundary is the text edge or any character that is not a letter or digit, so
		// punctuation and underscore count. For example, 'cat' at 0 in 'cat_s' matches because '_'
		// is not a letter or digit.
		boolean bCheckLookAheadChar = false;  // 검색 이전 index값 체크.
		boolean bCheckLookBehindChar = false; // 검색 다음 index값 체크.
		
		// 첫 index가 0이면 무조건 이전 char는 형식문자.
		if (nOffset == 0) {
			bCheckLookAheadChar = true;
		}
		// 숫자 혹은 형식문자여부
		else if (!Character.isLetterOrDigit(strText.charAt(nOffset - 1))) {
			bCheckLookAheadChar = true;
		}

		// 마지막 index인 경우 무조건 다음char는 형식문자.
		if (nOffset == strText.length() - nFindTextLen) {
			bCheckLookBehindChar = true;
		}
		// 숫자 혹은 형식문자여부
		else if (!Character.isLetterOrDigit(strText.charAt(nOffset + nFindTextLen))) {
			bCheckLookBehindChar = true;
		}

		// 일치하는지 반환.
		if (bCheckLookAheadChar == true && bCheckLookBehindChar == true) {
			return true;
		}

		return false;
	}
	
	public synchronized int findNextText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect) {
		// Searches forward from the caret in the loaded block, then through later blocks, wrapping
		// to block 1 and stopping at the block where the search began. It returns the offset
		// within the searched buffer, or -1. m_nFindBlock and m_nFindCurrentPos are left for the
		// UI thread, which loads that block and selects the hit.
		int nOffset = -1;
		int nCurrentSearchBlock = -1;

		// Get current block's text
		String strText = m_EditText.getText().toString();

		// Get current cursor pos
		int nCaretPos = m_EditText.getSelectEnd();

		/*
		 * 현제 선택된 text값이 있고 write edit text과 비교후 현 cursor부터 검색할지 text값 기준으로 검색을 할지 결정한다
		 * 1. 처음 검색 cursor가 현제 선택된 text의 앞에 올때
		 * 2. 처음 검새 cursor가 현제 선택된 text의 뒤로 갈때(이때 보정값이 필요하다. edittext azcx 다시 azcx aaczcx 으로 replace등..)
		 * 여기서는 선택된 text linit만 걸면 끝나므로 2번 조건을 사용하도록한다.
		 */
		String string = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
		// If the current selection is something other than the term, the search starts at the
		// selection's beginning rather than its end, so the selected text is searched too.
		if (string.length() != 0 && string.compareToIgnoreCase(strFind) != 0) {
			nCaretPos = m_EditText.getSelectBegin();
		}

		// if all state is matching, start search from selection end
		if (strFind.compareTo(m_strFind) == 0 && bMatchCase == m_bFindMatchCase && bWholeWord == m_bFindWhole
				&& m_bFindDirect == bDirect) {
			// if find next is clicked by button need it
			if (m_nFindBlock > 0 && m_nFindCurrentPos > 0) {
				// Repeating the same search resumes from the end of the last hit. When that hit
				// lies in a block other than the loaded one, that block's buffer text is searched.
				// In replace mode the resume point is moved back by the term length, not below 0,
				// unless the caret already sits on it.
				if (m_nFindBlock != m_EditText.getCurBlock()) {
					nCurrentSearchBlock = m_nFindBlock;
					// update text
					strText = m_EditText.getBlockBufferText(nCurrentSearchBlock);

					//replaceAll부터 FindNext로 넘어올때 문제를 해결하기 위한 부분입니다.
					//편집 영역이 넘어갈때 버퍼영역보다 가장 우측에 있는 X좌표를 기반으로 m_nFindCurrentPos가 조정되는데,
					//m_nFindCurrentPos와 커서 위치가 다를 때 버퍼영역을 넘어가는지 조사해서 nCaretPos를 수정합니다.
					if (nCaretPos == m_nFindCurrentPos || m_nShowMode != 3){
						nCaretPos = m_nFindCurrentPos;
						}
					else {
						nCaretPos = m_nFindCurrentPos - strFind.length();
						if(nCaretPos<0) {
							nCaretPos = 0;
						}
					}
				} else {
					nCaretPos = m_nFindCurrentPos;
				}
			}
		} else {
			// A change of term or of any option starts a new search. The start block and caret are
			// recorded for the way back, and all hit state is cleared.
			m_bFindDirect = bDirect;
			m_strFind = strFind;
			m_bFindMatchCase = bMatchCase;
			m_bFindWhole = bWholeWord;
			m_nFindBeginPos = nCaretPos;
			m_nFindBeginBlock = m_EditText.getCurBlock();
			m_nFindFirstPos = -1;
			m_nFindCurrentPos = -1;
			m_nFindBlock = -1;
		}

		// find next
		if (!bMatchCase) {
			// For a case-insensitive search, both the term and the text are lowercased before
			// searching.
			strFind = strFind.toLowerCase();
			strText = strText.toLowerCase();
		}

		if (bWholeWord)
			nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
		else
			nOffset = strText.indexOf(strFind, nCaretPos);

		// If not found to selected block
		// Find from current block
		if (nCurrentSearchBlock < 0) {
			// Without a resumed block, the search goes on from the loaded block. The loop below
			// stops at the block where the search began even without a hit, so one full cycle is
			// the limit.
			nCurrentSearchBlock = m_EditText.getCurBlock();
		}

		// first find from next block to current last block
		while (nOffset == -1) {
			// update next block
			if (nCurrentSearchBlock != m_EditText.getBlockCount()) {
				// The next block's buffer text is fetched; past the last block the search wraps to
				// block 1.
				strText = m_EditText.getBlockBufferText(++nCurrentSearchBlock);
			} 
			else {
				nCurrentSearchBlock = 1;
				strText = m_EditText.getBlockBufferText(nCurrentSearchBlock);
			}

			// find offset
			if (nCurrentSearchBlock == 1) {
				// Block 1 is searched from 0, other blocks from 3000, so the first 3000 characters
				// of their buffer text are skipped.
				nCaretPos = 0;
			} else {
				nCaretPos = 3000;
			}
			if (!bMatchCase) {
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}

			if (bWholeWord)
				nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
			else
				nOffset = strText.indexOf(strFind, nCaretPos);

			// if it is select start block, break
			if (m_nFindBeginBlock == nCurrentSearchBlock)
				break;
		}

		// get found block
		if (nCurrentSearchBlock == 1) {
			// Offsets are mapped back to block numbers. In block 1 an offset over 3000 means the
			// next block; elsewhere over 6000 means the next block with 3000 subtracted. For
			// example, 6500 in block 4 becomes 3500 in block 5.
			if (nOffset > 3000) {
				nCurrentSearchBlock++;
			}
		} else if (nOffset > (3000 * 2)) {
			nOffset -= (3000);
			nCurrentSearchBlock++;
		}

		// check found position
		if (nOffset == -1) {
			// find failed
			m_bFindSuccess = false;
			// On failure the find block is the loaded one, so the UI thread loads nothing else.
			m_nFindBlock = m_EditText.getCurBlock();
		} else {
			// finded cursor position
			m_nFindCurrentPos = nOffset + strFind.length();
			// finded block no
			m_nFindBlock = nCurrentSearchBlock;
		}

		return nOffset;
	}

	public synchronized void findNextViewProcess(String strFind, int nOffset, boolean bMessage) {
		// Runs on the UI thread after FindProgress has loaded the hit's block.
		if (nOffset == -1) {
			// if find reach end point, can't find next
			m_btnFindNextFind.setEnabled(false);

			// With no further hit, next is disabled. Dialog 44 reports the end after earlier hits,
			// or not-found otherwise, and the caret returns to where the search began.
			if (m_bFindSuccess) {
				// find successed
				if (bMessage) {
					m_DlgMsgId = R.string.dm_result_search_end;
					showDialog(44);
				}
			} else {
				// find failed
				// show dialog
				m_DlgMsgId = R.string.dm_result_search_fail;
				showDialog(44);
			}

			if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
				m_EditText.loadBlock(m_nFindBeginBlock, false);
			}
			m_EditText.setSelection(m_nFindBeginPos);
			m_bFindSuccess = false;
		} else {
			// find success
			int nFindCurPos = (m_EditText.getCurBlock()-1)*3000 - m_EditText.getBlockStartOffset() + nOffset;

			// if find ended, can't find next
			if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos && bMessage) {
				// The hit's absolute position is computed as (block - 1) * 3000 minus the block
				// start offset plus the offset; for example, block 2, start 0, offset 150 gives
				// 3150. Meeting the first hit's position again means a full cycle: the end is
				// reported and the caret returns to the start.
				m_DlgMsgId = R.string.dm_result_search_end;
				showDialog(44);
				if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
					m_EditText.loadBlock(m_nFindBeginBlock, false);
				}
				m_EditText.setSelection(m_nFindBeginPos);
				// prepare next loop in replace all
				// set next text cursor startpoint
				m_nFindCurrentPos -= strFind.length();
				m_bFindSuccess = false;
			} else {
				// find success action
				if (m_nFindFirstPos == -1) {
					m_nFindFirstPos = nFindCurPos;
				}
				// if find alldone, can't find
				if (nOffset < 0 || m_EditText.length() < (strFind.length() + nOffset)) {
					// A hit reaching past the loaded text is not selected and counts as a failure.
					m_bFindSuccess = false;
				} else {
					// setup selection area
					m_EditText.setSelection( (nOffset), (strFind.length() + nOffset) );
					m_bFindSuccess = true;
					// The toast popup for the hit appears 300 ms after the selection, and the
					// caret is hidden then.
					m_EditText.setToastPopupState(2);
					m_Handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							m_EditText.showToastPopup(0.0F, 0.0F);
							m_EditText.setCursorVisible(false);
						}
					}, 300L );
				}
			}
		}
	}
	
	public synchronized int findPreText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect) {
		// Backward counterpart of findNextText. It searches with lastIndexOf from just before the
		// selection, then through earlier blocks, wrapping to the last block and stopping at the
		// start block. It records the block and resume point for the UI thread. An empty loaded
		// text returns -1 without searching.
		int nOffset = -1;
		int nCurrentSearchBlock = -1;

		String strText = m_EditText.getText().toString();

		// prepare first find
		if (strText.length() > 0) {
			// Starting one before the selection keeps the selected hit from being found again. A
			// selection that differs from the term moves the start to its end, so the selected
			// text is searched too.
			int nCaretPos = m_EditText.getSelectBegin() - 1;

			String string = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
			if (string.length() != 0 && string.compareToIgnoreCase(strFind) != 0) {
				nCaretPos = m_EditText.getSelectEnd();
			}

			// if all state is matching, start search from selection end
			if (strFind.compareTo(m_strFind) == 0 && bMatchCase == m_bFindMatchCase && bWholeWord == m_bFindWhole
					&& m_bFindDirect == bDirect) {
				// if find next is clicked by button need it
				if (m_nFindBlock > 0 && m_nFindCurrentPos > 0) {
					if (m_nFindBlock != m_EditText.getCurBlock()) {
						nCurrentSearchBlock = m_nFindBlock;
						// update text
						strText = m_EditText.getBlockBufferText(nCurrentSearchBlock);
					}
					nCaretPos = m_nFindCurrentPos;
				}
			} else {
				m_bFindDirect = bDirect;
				m_strFind = strFind;
				m_bFindMatchCase = bMatchCase;
				m_bFindWhole = bWholeWord;
				// The begin position is the selection start, caret + 1, so a failed search puts
				// the caret back there.
				m_nFindBeginPos = nCaretPos + 1;
				m_nFindBeginBlock = m_EditText.getCurBlock();
				m_nFindFirstPos = -1;
				m_nFindCurrentPos = -1;
				m_nFindBlock = -1;
			}

			// find previous
			if (!bMatchCase) {
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}

			if (bWholeWord)
				nOffset = findWholeWordLastIndex(strText, strFind, nCaretPos);
			else
				nOffset = strText.lastIndexOf(strFind, nCaretPos);

			// 검색 시작 블럭 설정
			if (nCurrentSearchBlock < 0) {
				nCurrentSearchBlock = m_EditText.getCurBlock();
			}

			while (nOffset == -1) {
				// 처음부터 검색
				if (nCurrentSearchBlock != 1) {
					strText = m_EditText.getBlockBufferText(--nCurrentSearchBlock);
				} else {
					nCurrentSearchBlock = m_EditText.getBlockCount();
					// UPDATE TEXT
					strText = m_EditText.getBlockBufferText(nCurrentSearchBlock);
				}

				// 블럭 설정.
				if (nCurrentSearchBlock == m_EditText.getBlockCount()) {
					// The last block is searched from its end; others from 6000.
					nCaretPos = strText.length();
				} else {
					nCaretPos = 3000 * 2;
				}

				if (!bMatchCase) {
					strFind = strFind.toLowerCase();
					strText = strText.toLowerCase();
				}

				if (bWholeWord)
					nOffset = findWholeWordLastIndex(strText, strFind, nCaretPos);
				else
					nOffset = strText.lastIndexOf(strFind, nCaretPos);

				if (m_nFindBeginBlock == nCurrentSearchBlock)
					break;

			}
			// 블럭 넘버 받아오기
			if (nOffset == -1) {
				// 실패.
				m_bFindSuccess = false;
				m_nFindBlock = m_EditText.getCurBlock();
			} else {
				// 찾은 커서 포지션
				if( nCurrentSearchBlock > 1 && (nOffset + strFind.length()) <= 3000 ) {
					// A hit lying wholly within the first 3000 characters of a later block's
					// buffer belongs to the previous block. The block is lowered and, unless it
					// becomes block 1, 3000 is added. For example, offset 100 in block 3 becomes
					// 3100 in block 2, while 100 in block 2 becomes 100 in block 1.
					nCurrentSearchBlock--;
					if( nCurrentSearchBlock > 1 ) {
						nOffset += 3000;
					}
				}
				// 왼쪽블럭으로 이동해야해서..
				m_nFindCurrentPos = nOffset - 1;
				m_nFindBlock = nCurrentSearchBlock;
			}
		}
		return nOffset;
	}

	public synchronized void findPrevViewProcess(String strFind, int nOffset) {
		// Backward twin of findNextViewProcess. Prev is disabled on failure and the caret returns
		// to the start. On a full cycle the start is restored only when it lies inside the loaded
		// text, and m_nFindCurrentPos is stepped forward so the same hit can be found again.
		if (nOffset == -1) {
			m_btnFindPrevFind.setEnabled(false);
			m_btnFindPrevFind.setFocusable(false);

			if (m_bFindSuccess) {
				m_DlgMsgId = R.string.dm_result_search_end;
				showDialog(44);
			} else {
				m_DlgMsgId = R.string.dm_result_search_fail;
				showDialog(44);
			}

			if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
				m_EditText.loadBlock(m_nFindBeginBlock, false);
			}
			m_EditText.setSelection(m_nFindBeginPos);
			m_bFindSuccess = false;
		} else {
			// 찾은 결과에서 커서 포지션
			int nFindCurPos = (m_EditText.getCurBlock()-1)*3000 - m_EditText.getBlockStartOffset() + nOffset;
			// if findtext is history selected, can't find next
			if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos) {
				m_DlgMsgId = R.string.dm_result_search_end;
				showDialog(44);
				
				if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
					m_EditText.loadBlock(m_nFindBeginBlock, false);
				}
				if (m_EditText.length() >= m_nFindBeginPos && m_nFindBeginPos > 0) {
					m_EditText.setSelection(m_nFindBeginPos);
				}
				// reserve next
				m_nFindCurrentPos++;
				m_bFindSuccess = false;
			} else {
				// in case of success
				if (m_nFindFirstPos == -1) {
					m_nFindFirstPos = nFindCurPos;
				}
				// if find alldone, can't find
				if (nOffset < 0 || m_EditText.length() < (strFind.length() + nOffset)) {
					m_bFindSuccess = false;
				} else {
					// 찾은 부분에 표시
					m_EditText.setSelection(nOffset, (strFind.length() + nOffset));
					m_bFindSuccess = true;
					m_EditText.setToastPopupState(2);
					m_Handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							m_EditText.showToastPopup(0.0F, 0.0F);
							m_EditText.setCursorVisible(false);
						}
					}, 300L );
				}
			}
		}
	}
	
	public synchronized void replaceText(String strFind, String strTo, boolean bMatchCase, boolean bWholeWord) {
		// Replaces the current selection only when it equals the term, ignoring case if asked;
		// whole-word is not checked here. Delete and insert form one undo step, and the file is
		// marked changed. For example, selection 'Foo' with term 'foo' and match case off is
		// replaced.
		int iStart = m_EditText.getSelectBegin();
		int iEnd = m_EditText.getSelectEnd();
		String strSel = m_EditText.getText().toString().substring(iStart, iEnd);

		if (!bMatchCase) {
			strFind = strFind.toLowerCase();
			strSel = strSel.toLowerCase();
		}
		
		if (strSel.equals(strFind)) {
			m_EditText.setUndoOneAction(true);
			m_EditText.getText().delete(iStart, iEnd);			
			m_EditText.getText().insert(iStart, strTo);		
			m_EditText.setUndoOneAction(false);
			m_EditText.setChanged(true);	
		}
	}

	public synchronized void replaceViewProcess(final String strFind, final int nOffset, final boolean bMessage)
	{
		// On failure a dialog reports the end or not-found and re-enables next when closed, and
		// the selection goes back to the search start. On success the hit is selected without the
		// toast popup.
		if(nOffset == -1)
		{
			m_btnReplaceNextFind.setEnabled(false);
			
			if(m_bFindSuccess)
			{
				if ( bMessage )
				{
					new AlertDialog.Builder(this)
							.setMessage(R.string.dm_result_search_end)
							.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
							{
							    public void onClick(DialogInterface dialog, int whichButton)
							    {
							    	dialog.dismiss();	
									m_btnReplaceNextFind.setEnabled(true);
							    }
							})
							.setOnKeyListener(new DialogInterface.OnKeyListener()
							{
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
							    {
									if(keyCode == KeyEvent.KEYCODE_BACK)
									{
										dialog.dismiss();
										m_btnReplaceNextFind.setEnabled(true);
									}
									return false;
								}
							})	
							.create().show();
				}
			}
			else
			{
				new AlertDialog.Builder(this)
				.setMessage(R.string.dm_result_search_fail)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
				    public void onClick(DialogInterface dialog, int whichButton)
				    {
				    	dialog.dismiss();	
						m_btnReplaceNextFind.setEnabled(true);
				    }
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				    {
						if(keyCode == KeyEvent.KEYCODE_BACK)
						{
							dialog.dismiss();
							m_btnReplaceNextFind.setEnabled(true);
						}
						return false;
					}
				})	
				.create().show();
			}
			setPreSelection(m_nFindBeginBlock, m_nFindBeginPos);
			m_bFindSuccess = false;	
		}
		else
		{
			m_EditText.setSelection(nOffset, strFind.length() + nOffset);
			m_bFindSuccess = true;
		}
	}
	
	private void setPreSelection(int nBlock, int nSelection)
	{
		// Restores a block and caret with clamping: a block past the last loads the last block
		// with the caret at its end, and a caret past the text is moved to the end.
		if(nBlock > m_EditText.getBlockCount())
		{
			m_EditText.loadBlock(m_EditText.getBlockCount(), false);
			m_EditText.setSelection(m_EditText.length());
		}
		else
		{
			if(m_EditText.getCurBlock() != nBlock)
				m_EditText.loadBlock(nBlock, false);
			if(nSelection > m_EditText.length())
				m_EditText.setSelection(m_EditText.length());
			else
				m_EditText.setSelection(nSelection);
		}
	}
	
	public synchronized int replaceFindText(String strFind, boolean bMatchCase, boolean bWholeWord)
	{
		// Forward-only search for replace-all. It starts at m_nFindBeginPos in block m_nFindBlock
		// and moves to later blocks without wrapping, searching each from 3000. It stores the
		// found block and returns the offset, or -1 once the last block is done.
		String	strText = m_EditText.getBlockBufferText(m_nFindBlock);
		int		nCaretPos = m_nFindBeginPos;
		int nOffset, nBlock = m_nFindBlock;
		if(!bMatchCase)
		{
			strFind = strFind.toLowerCase();
			strText = strText.toLowerCase();
		}
		if(bWholeWord)
			nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
		else
			nOffset = strText.indexOf(strFind, nCaretPos);
		
		// Not found: continue the search in the following blocks
		while(nOffset == -1 && nBlock != m_EditText.getBlockCount())
		{		
			strText = m_EditText.getBlockBufferText(++nBlock);
			nCaretPos = 3000;
			if(!bMatchCase)
			{
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}
			if(bWholeWord)
				nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
			else
				nOffset = strText.indexOf(strFind, nCaretPos);
		}
		
		// Offsets beyond the current block move the find position to the next block
		if(nBlock == 1)
		{
			// For example, 3200 in block 1 means block 2, and 6200 in block 3 means offset 3200 in
			// block 4.
			if(nOffset >= 3000)
				nBlock++;
		}	
		else
		{
			if(nOffset >= 6000)
			{
				nBlock++;
				nOffset -= 3000;
			}
		}
		m_nFindBlock = nBlock;
		
		return nOffset;
	}
	
	public synchronized void replaceAllText(String strFind, String strReplace, boolean bMatchCase, boolean bWholeWord)
	{
		int nOffset;
		// A count below 100 restarts from block 1, offset 0. After a run stopped at the cap of
		// 100, the next call goes on from where that run stopped. At most 100 replacements are
		// made per call, and the count stays at 100 so ReplaceAllProgress shows the limit message.
		if(m_nReplaceCnt < 100)
		{
			m_nFindBlock = 1;
			m_nFindBeginPos = 0;
		}
		m_nReplaceCnt = 0;
		// All replacements of one call form a single undo step, closed after the loop.
		m_EditText.setUndoOneAction( true );
	
		while(true)
		{
			nOffset = replaceFindText(strFind, bMatchCase, bWholeWord);
			if(nOffset != -1)
			{
				if(m_nReplaceCnt >= 100)
					break;
				
				m_nReplaceCnt++;
				// The offset modulo 3000 is the position within the block, so 3250 becomes 250.
				// The next search begins right after the inserted text, so a replacement that
				// contains the term is not matched again.
				m_EditText.replaceSubBuffer(m_nFindBlock, nOffset % 3000, nOffset % 3000 + strFind.length(), strFind, strReplace);
				m_nFindBeginPos = strReplace.length() + nOffset;
			}
			else
				break;
		}
		
		m_EditText.setUndoOneAction( false );
	}
	
	public void showSaveActivity(final int saveMode)
	{
		// Builds content mode 0 + 8 and passes it with filename value 12, the current path and the
		// save mode to TextSaveActivity under request 12, which onActivityResult handles as
		// save-as.
		int mode 			=  0;
		int contentType 	= 8;
		int filename 		= 12;
		
		mode += contentType;
		
		Intent saveAsIntent = new Intent(TextEditorActivity.this,TextSaveActivity.class);
		String savePath = new String(m_strFilePath);
		saveAsIntent.putExtra("key_filename", filename);  
		saveAsIntent.putExtra("key_current_file", savePath);
		saveAsIntent.putExtra("key_content_mode", mode);
		saveAsIntent.putExtra("key_save_mode", saveMode);
		startActivityForResult(saveAsIntent, 12);	
	}
	
	private void saveAtDropbox(String savePath)
	{				
		// Hands the saved path and the sync target from the launching intent to FileSyncActivity,
		// also under request 12.
		Intent saveAsIntent = new Intent( TextEditorActivity.this, FileSyncActivity.class );
		saveAsIntent.putExtra( "key_current_file", savePath );
		saveAsIntent.putExtra( "key_sync_file_path", m_dbFilepath );
		saveAsIntent.putExtra( "key_sync_service_type", m_dbServicetype );
		saveAsIntent.putExtra( "key_sync_storage_id", m_dbStorageId );
		startActivityForResult( saveAsIntent, 12 );			
	}
	
	private void onSave()
	{
		// A file never saved, or one in a folder FileUtils rejects for saving outside a sync
		// session, goes to the save screen instead. Otherwise the save runs in the background,
		// keeping the editor open (0) or closing it (1).
		if ( m_bSaved == false || (FileUtils.isSavableDirectory(this, m_strFilePath) == false && m_bIsDropboxAccount == false) )
		{			
			showSaveActivity(0);
			return;
		}		
		
		switch(m_saveBehavior)
		{
		case 0:
			new SaveProgress(false).start();
			break;
		case 1:
			new SaveProgress(true).start();
			break;
		default:
			break;
		}

		// Device cloud sync
		if ( DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null && m_strFilePath.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath()) )
			DeviceConfig.DeviceCloud.sendDeviceCloudOperation( this, "FILE_SAVED", m_strFilePath, "" );
		
		// The device cloud is told FILE_SAVED while SaveProgress.run may still be writing, and the
		// sync save starts right after.
		DropboxAccountSave();
	}
	
	private void DropboxAccountSave()
	{
		if (m_bIsDropboxAccount)
		{
			saveAtDropbox(m_strFilePath);
		}
	}
	
	
	private void onMediaDBBroadCast( String fileName)
	{
		// Asks the media scanner to index the file, then marks type 8 as updated in RuntimeConfig.
		Context context = getApplicationContext();
				
		context.sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			Uri.parse("file://" + fileName)));
		
		RuntimeConfig.getInstance().setTypeUpdate(this, 8, true);	
	}
	
	public void onClick(View v)
	{
		// When dictionary search is on, any toolbar click first closes the dictionary panel and
		// moves the editor back.
		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
		{
			if ( m_DictionaryPanel != null )
			{
				m_EditText.moveUpEditCtrl(false);
				m_DictionaryPanel.hidePanel();
			}
		}

		switch(v.getId())
		{
		case R.id.btnDone:
			m_TTSmanager.doneTTS();
			if(getViewMode() == 0)
				m_EditText.setCursorVisible(true);
			break;
		case R.id.btnSave:
			// Save hides the keyboard. Paths isKkExternalFile accepts go through the save screen;
			// others save and keep the editor open.
			m_EditText.setShowSoftKeyBoard( false );
			m_EditText.hideSoftKeyboard();

			if ( CMModelDefine.isKkExternalFile( m_strFilePath ) )
			{
				showSaveActivity( 1 );
				break;
			}

			m_saveBehavior = 0;
			onSave();
			break;
		case R.id.btnUndo:
			// Undo, redo, find, replace and replace-all each run on their own thread with a
			// progress dialog.
			new UndoRedoProgress(true).start();
			break;
		case R.id.btnRedo:
			new UndoRedoProgress(false).start();
			break;
		case R.id.btnFind:
			setShowMode(2);
			break;
		case R.id.btnProperties:
			showPreferences();
			break;
		case R.id.btnMenu:			
			ImmManager imm = new ImmManager(this);
			imm.hideForcedIme();
			
			// The option popup opens 300 ms after the keyboard has been asked to hide.
			Handler h = new Handler();
			h.postDelayed(new Runnable()
			{
				public void run()
				{
					m_optionMenu.optionPopupwindow();
				}
		    }, 300);	
			break;
		case R.id.btnFindOption:
			showFindOption();
			break;
		
		case R.id.btnFindNextFind:
			// FindProgress modes: 0 next, 1 previous, 2 next in replace mode.
			new FindProgress(0).start();
			break;
		case R.id.btnFindPrevFind:
			new FindProgress(1).start();
			break;
		case R.id.btnReplaceOption:
			showReplaceOption();
			break;
		case R.id.btnReplaceNextFind:
			new FindProgress(2).start();
			break;
		case R.id.btnReplace:
			new ReplaceProgress().start();
			break;
		case R.id.btnReplaceAll:
			new ReplaceAllProgress().start();
			break;
		default:
			break;
		}
	}
	
	private void onPrint()
	{
		// Shows the print progress dialog, renders pages on a worker thread, and back on the UI
		// thread sends the images to a print app unless printing failed or was cancelled.
		m_optionMenu.dismissPopupWindow();
		onPrintPopup();
		new Thread()
		{
			public void run()
			{
				// Cancelling sets m_printmanager to null, so a new manager is built here when
				// needed.
				if(m_printmanager == null)
				{
					m_printmanager = new PrintManager( m_EditText, 1 );
					m_bPrintstop = false;
				}
				
				m_printresult = m_printmanager.print();
				m_Handler.post(new Runnable() 
				{
					public void run()
					{
						if(m_printresult != -1 && !m_bPrintstop)
						{
							if(m_alertDialog != null && m_alertDialog.isShowing())
								m_alertDialog.dismiss();
							
							// One print app gets the image folder, its file list and fixed layout
							// extras. The other gets the folder as a stream URI, with the file
							// name as subject on some devices.
							if ( CMModelDefine.isEpsonPrinter( TextEditorActivity.this ) == true )
							{
								Intent epsonPrintIntent = new Intent( "com.epson.mobilephone.samsungprint.photo" );
								int file_type = 3;
								epsonPrintIntent.putExtra( "FILE_TYPE", file_type );
								
								String folder_name = m_printmanager.getStoragePath();
								epsonPrintIntent.putExtra( "FOLDER_NAME", folder_name );
								
								ArrayList<String> arrayFilePath = FileUtils.getArrayChildFileName( folder_name );
							
								epsonPrintIntent.putExtra( "FILE_NAME", arrayFilePath );
								
								int media_type = 0;
								epsonPrintIntent.putExtra( "MEDIA_TYPE", media_type );
								
								int media_size = 0;
								epsonPrintIntent.putExtra( "MEDIA_SIZE", media_size );
								
								int color_mode = 0;
								epsonPrintIntent.putExtra( "COLOR_MODE", color_mode );
								
								int layout_type = 1;
								epsonPrintIntent.putExtra( "LAYOUT_TYPE", layout_type );
								
								String package_name = getPackageName();
								epsonPrintIntent.putExtra( "PACKAGE_NAME", package_name );
								
								startActivity(epsonPrintIntent);
							}
							else
							{
								Intent intentPrint = new Intent("com.sec.android.app.mobileprint.PRINT"); 
								intentPrint.putExtra(Intent.EXTRA_STREAM, Uri.parse(m_printmanager.getStoragePath()));
								intentPrint.putExtra(Intent.EXTRA_TITLE, "PolarisOffice");
								if(Utils.isSamsungVender(TextEditorActivity.this)) {
								intentPrint.putExtra(Intent.EXTRA_SUBJECT, FileUtils.getFileName(m_strFilePath));
								}
								startActivity(intentPrint);
							}
						}
						else
						{
							// A cancelled print only drops the manager and closes the dialog; a
							// failed one also shows a failure toast.
							if(m_bPrintstop)
							{
								m_printmanager = null;
								if(m_alertDialog != null && m_alertDialog.isShowing())
									m_alertDialog.dismiss();
								
							}
							else
							{
								m_printmanager = null;
								if(m_alertDialog != null && m_alertDialog.isShowing())
									m_alertDialog.dismiss();
								Toast.makeText(getApplicationContext(), R.string.dm_print_failed , Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		}.start();
	}
	
	public void onPrintPopup()
	{
		// The print progress dialog. Both its cancel button and a Back cancel raise m_bPrintstop
		// and drop the manager, which the print thread checks when it returns.
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.download_progress_popup, null);
		TextView msg = (TextView)v.findViewById(R.id.tv_printing);
		msg.setText(getResources().getString(R.string.dm_progress_printing));
		
		m_alertDialog = new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.dm_print))
			.setView(v)
			.setNegativeButton(getText(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// The manager is dropped as well, so the next print builds a new one.
					m_bPrintstop = true;
					m_printmanager = null;
				}
				})
			.create();
			m_alertDialog.setCanceledOnTouchOutside(false);
			m_alertDialog.show();
			
			m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					m_bPrintstop = true;
					m_printmanager = null;
				}
			});
	}
	
	public boolean getPrintStopFlag()
	{
		return m_bPrintstop;
	}
	
	public void setPrintStopFlag(boolean flag)
	{
		m_bPrintstop = flag;
	}
	
	public void adjustEditScroll(int nScroll)
	{
		// Sets the spacer height to EditCtrl's scroll height, then asks EditCtrl for the position
		// matching nScroll. A result of -1 leaves the ScrollView and thumb where they are.
		LinearLayout.LayoutParams llLp = (LinearLayout.LayoutParams)m_viewInScroll.getLayoutParams();
		m_EditText.calcScrollHeight();
		llLp.height = m_EditText.getScrollHeight();
		m_viewInScroll.setLayoutParams(llLp);
			
		m_EditText.calcScrollPos(nScroll);
		int nPos = m_EditText.getScrollPos();
		if(nPos != -1)
		{
			m_svEdit.scrollTo(0, nPos);
			moveThumbByScroll();
		}
	}
	
	public void actionBarVisible(boolean m_b)
	{
		if(m_b)
			m_llActionBar.setVisibility(View.VISIBLE);
		else
			m_llActionBar.setVisibility(View.GONE);
	}
	
	public void optionPopupItemEvent(int a_event)
	{
		// Option menu items: 0 save, 1 save as, 2 text-to-speech, 3 print, 4 send. Printing with
		// unsaved changes shows notice 28 instead of printing.
		m_optionMenu.dismissPopupWindow();
		m_EditText.initTouchStatus();
		
		switch(a_event)
		{
			case 0:
				if ( CMModelDefine.isKkExternalFile( m_strFilePath ) )
				{
					showSaveActivity( 1 );
					break;
				}

				m_saveBehavior = 0;
				onSave();
				break;
			case 1:
				showSaveActivity(1);
				break;
			case 2:
				m_TTSmanager.onTTS();
				m_EditText.setCursorVisible(false);
				break;
			case 3:
				if(m_EditText.isChanged())
					showDialog(28);
				else
				{
					onPrint();
				}
				break;
			case 4:
				onSendFilePath();
				break;
			default:
				break;
		}
	}

	private void onSendFilePath()
	{
		// A four-letter extension ending in 'x' is cut to three for the MIME lookup, so 'docx'
		// becomes 'doc'. An unknown type falls back to 'application/' plus the extension. The file
		// is offered through the system chooser.
		File f = new File(m_strFilePath);
		Uri uri = Uri.fromFile(f);
		int idx_exe = m_strFilePath.lastIndexOf('.');
		String temp = m_strFilePath.substring(idx_exe+1);
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		String temp2 = temp.toLowerCase();
		if (temp2.length() == 4 && temp2.charAt(3) == 'x')
		{
			temp2 = temp2.substring(0,3);
		}

		String mimeType = FileUtils.getMimeTypeFromExtension(temp2);
		if( mimeType == null )
			mimeType = "application/"+temp.toLowerCase();
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		CharSequence title = getString(R.string.po_menu_title_send);
		Intent wrapperIntent = Intent.createChooser(intent, title);
				         
		startActivity(wrapperIntent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only the quick-scroll thumb is handled. If EditCtrl's buffer has changed, a reload
		// starts unless one is already running, and the touch is ignored.
		int nClickedYPosition = (int) event.getY();
	
		switch ( v.getId() ) {

			case R.id.ibScrollThumb:
				if (m_EditText.getBufferChanged()) {
					if (!m_EditText.getLoadingProgress())
						new BufferProgress().start();
					return false;
				}
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						
						asyncLoading();
						v.setPressed( true );
						m_nScrollThumbPos = nClickedYPosition;		//터치 시 Y좌표 설정
						
						return false;

					case MotionEvent.ACTION_MOVE:
						
						asyncLoading();
						
						if (!v.isPressed()) {
							v.setPressed(true);
						}

						// The thumb top follows the finger: view top plus touch Y minus the grip
						// point, clamped to 0 and to edit height minus thumb size. For example,
						// top 100, Y 50 and grip 30 give 120.
						m_nQsPos = v.getTop() + nClickedYPosition - m_nScrollThumbPos;			//touchmove에서 스크롤 바 위치 설정
						if (m_nQsPos < 0) m_nQsPos = 0;
						
						m_nQsEditHeight = m_EditText.getHeight() - m_EditText.getViewOffset();
						if (m_nQsPos + m_sizequickthumbsize > m_nQsEditHeight) {
							m_nQsPos = m_nQsEditHeight - m_sizequickthumbsize;
						}
						// The thumb is placed by setting m_flScrollPos's height to that position.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
						params.height = m_nQsPos;
						m_flScrollPos.setLayoutParams(params);
						
						return false;
						
					case MotionEvent.ACTION_UP:
						
						// On release, EditCtrl scrolls using the thumb position and its full
						// travel, and the hide timer starts.
						m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);	
						setScrollThumbTimer();
						
						return false;

					default:
						break;
				}
				break;

			default:
				break;
		}
		
		return false;
	}
	
	/**
	 * async주기
	 */
	private void asyncLoading() {
		// Reposts a single scroll step, dropping any not yet run, so drag events do not pile up.
		// The step does nothing once the thumb has been released.
		if(m_Qsrunnable==null){
			m_Qsrunnable = new Runnable() {
				public void run() {
					if (m_ibScrollThumb.isPressed())
						m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);	
				}
			};
		}
		
		if (m_Qshandler==null)
			m_Qshandler=new Handler();
		else{
			m_Qshandler.removeCallbacks(m_Qsrunnable);
		}
		showScrollThumb();
		m_Qshandler.post(m_Qsrunnable);
	}	
	
	/**
	 * Moves the scroll thumb to match the scroll position of the edit text
	 */
	private void moveThumbByScroll() {
		// Thumb position is the scroll position over the scroll range (scroll height minus thumb
		// size), times the thumb's travel. For example, 500 of a range of 1000 with a travel of
		// 400 gives 200.
		int nEditHeight = m_EditText.getHeight() - m_EditText.getViewOffset();
		int nOffset = m_EditText.getVerticalScrollThumbSize();
		float nRatio = (float) m_EditText.getScrollPos() / (m_EditText.getScrollHeight() - nOffset);
		int nScrollPos = (int) ((nEditHeight - m_sizequickthumbsize) * nRatio);
		if (m_sizequickthumbsize + nScrollPos > nEditHeight) {
			nScrollPos = nEditHeight - m_sizequickthumbsize;
		}
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
		params.height = nScrollPos;
		m_flScrollPos.setLayoutParams(params);
	}
	
	/**
	 * Thumb setting Timer
	 */
	public void setScrollThumbTimer(){
	        // After 100 ms the thumb shows if the fling has ended, and after two seconds it hides
	        // unless pressed. A pending hide is removed first, so each touch restarts the two
	        // seconds.
	        int nDelay = 2000;  //화면 Touch 후 2초 뒤
	        
	        if(m_ScrollThumbThread==null){
		        m_ScrollThumbThread = new Runnable() {
					public void run() {

						if(!m_ibScrollThumb.isPressed()){
							hideScrollThumb();
						}
					}
				};	
	        }
	        
	        if(m_ScrollThumbHandler==null)
	        	m_ScrollThumbHandler=new Handler();
	        else
	        	m_ScrollThumbHandler.removeCallbacks(m_ScrollThumbThread);
	        
	        m_ScrollThumbHandler.postDelayed(new Runnable() {
				
				public void run() {
					if (m_EditText.isFlingFinished())
						showScrollThumb();
				}
			}, 100);
	        m_ScrollThumbHandler.postDelayed(m_ScrollThumbThread, nDelay);			//스크롤 바 setting시간
	    }	
	
	public void showScrollThumb() {
		// Page info is shown and hidden together with the thumb.
		m_flScrollPos.setVisibility(View.VISIBLE);
		m_ibScrollThumb.setVisibility(View.VISIBLE);
		mPageInfoPage.setVisibility(View.VISIBLE);
	}

	public void hideScrollThumb() {
		m_flScrollPos.setVisibility(View.GONE);
		m_ibScrollThumb.setVisibility(View.GONE);
		mPageInfoPage.setVisibility(View.GONE);
	}
	
	// 외부에서 Actionbar 버튼 Select상태 설정용
	public void setMenuButtonSelected( boolean _bSelect )
	{
		m_btnMenu.setSelected( _bSelect );
	}
	
	public EditCtrl getEditCtrl() {
		return m_EditText;
	}
	
	public TTSManager getTTSManager() {
		return m_TTSmanager;
	}
	public ArrayList<String> getCharsetList()
	{
		return m_AvailableCharsetList;
	}

	/**
	 * Closes the editor when the SD card is unmounted and the file can no longer be written
	 */
	@Override
	public void isSdCardAction(String _action) {

		// Only unmount is acted on, and the editor closes only when the file can no longer be
		// written.
		if (_action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

			File fp_current = new File(m_strFilePath);
			if (!fp_current.canWrite()) {
				finish();
			}
		}
	}
	
	/**
	 * Registers an open path; returns true if it was already open
	 */
	public static synchronized boolean addOpenPath(String fileFullPath)
	{
		// Static and synchronized across editors. The list is created on first use; a path already
		// present returns true and is not added twice.
		if( m_currentOpenPathList== null){
			m_currentOpenPathList = new ArrayList<String>();
		}

		if (m_currentOpenPathList.contains(fileFullPath)) {
			return true;
		} else {
			m_currentOpenPathList.add(fileFullPath);
		}
		return false;
	}
	
	public static void updateOpenPathList(String originFilePath, String updateFilePath){
		// After save-as the old path is replaced by the new one. A path not in the list is not
		// added.
		if( m_currentOpenPathList!= null){
			if(m_currentOpenPathList.contains(originFilePath)){
				m_currentOpenPathList.remove(originFilePath);
				m_currentOpenPathList.add(updateFilePath);
		}}
	}
	
	public static void updateTextInfo(Context context, int whatEvent, FileSelectedList m_oSelectedList, String dstFolder){
		// Keeps the stored display positions in 'textinfo' in step with operations on .txt files.
		// Event 1 removes entries, 2 copies them to dstFolder under the same name, and 3 moves
		// them. Other files and events are ignored.
		ArrayList<String> txtFormatList = new ArrayList<String>();		
		SharedPreferences sP = context.getSharedPreferences("textinfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sP.edit();
		
		int i;
				
		for (i = 0; i < m_oSelectedList.size(); i++) {
			if(m_oSelectedList.get(i).ext.equals("txt")){
				// Rebuilds the full path as path/name.ext, the form used as key by
				// setLastDisplayPosition.
				txtFormatList.add(m_oSelectedList.get(i).path + "/" + m_oSelectedList.get(i).name + "."+ m_oSelectedList.get(i).ext);
			}
		}
			
		for (i = 0; i < txtFormatList.size(); i++) {					
			switch (whatEvent) {
			// 1. Delete
			case 1:
				if (!sP.getString(txtFormatList.get(i), "notexist").equals(
						"notexist")) {
					edit.remove(txtFormatList.get(i));
				}						
				break;

			case 2:

			case 3:
				if (!sP.getString(txtFormatList.get(i), "notexist").equals(
						"notexist")) {
					// The slash stays in temp, so dstFolder is given without a trailing slash; for
					// example '/a/b.txt' into '/c' gives '/c/b.txt'.
					String temp = txtFormatList.get(i).substring(txtFormatList.get(i).lastIndexOf('/'));
					String newpath = dstFolder + temp;
					edit.putString(newpath, sP.getString(txtFormatList.get(i), "notexist"));
					
					if(whatEvent == 3){
						edit.remove(txtFormatList.get(i));
					}
				}						
				break;
			}
		}		
		edit.commit();
	}
	
	/**
	 * Passes text pasted from the Samsung clipboard to the editor
	 */
	public void onPasteSamsungClipboard(String _string) {
		
		m_EditText.afterSamsungPaste( _string );
	}

	/**
	 * make Backup file
	 */
	private void makeBackupFile(){
		// Runs only when boolean preference 12 is on. A dot within the last five characters keeps
		// the extension, so '/x/notes.txt' becomes '/x/notes_backup.txt'. No dot, a dot further
		// back or a trailing dot gives the path plus '.bak'.
		if(RuntimeConfig.getInstance().getBooleanPreference(this, 12, false)){
			
			File oriFile = new File(m_strFilePath);		
			String bakFullPath = "";
			
			int nIndex = m_strFilePath.lastIndexOf('.');
			if (nIndex > 0 && nIndex > m_strFilePath.length() - 6 && nIndex != m_strFilePath.length()-1 )	 { 
				String fileName = m_strFilePath.substring(0, nIndex);
				String fileExtension =  m_strFilePath.substring(nIndex+1);
				bakFullPath = fileName +"_backup." +fileExtension;
			}
			else {
				bakFullPath = m_strFilePath+".bak";
			}
			
			File bakFile = new File(bakFullPath);	
			
			copyFile(oriFile, bakFile);

			if (DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null &&
					bakFile.getAbsolutePath().startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())) {
				DeviceConfig.DeviceCloud.sendDeviceCloudOperation( this, "FILE_CREATED", bakFile.getAbsolutePath(), "");
			}
			
		}
	}
	
	/**
	 * Copies srFile to dtFile after checking that enough free space is left
	 */
	private boolean copyFile(File srFile, File dtFile){
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		final int CHANNEL_BUFFER_SIZE = 65536;
        final int HUGE_FILE_SIZE = 5*1024*1024;
        final int SAFE_DATA_BLOCK_SIZE = 5*512*1024;
        
		boolean bRet = true;
		// Free space is checked before copying. Files over 5 MB need their size plus 2.5 MB,
		// smaller files one and a half times their size; for example, 2 MB needs 3 MB. Too little
		// space deletes the empty target and returns false.
		int freeBlock = 0;
		int blockSize = 0;
		try {
			// An unusable target folder makes StatFs throw, which is reported as a backup failure.
			StatFs sf = new StatFs(dtFile.getParent());
			freeBlock = sf.getAvailableBlocks();
			blockSize = sf.getBlockSize();
		} catch (IllegalArgumentException e) {
			dtFile.delete();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		try {		
			try {
				inStream = new FileInputStream(srFile);
				inChannel = inStream.getChannel();
				
				long size = inChannel.size();
				outStream = new FileOutputStream(dtFile);		
				outChannel = outStream.getChannel();
				
				long needSize;
				if (size > HUGE_FILE_SIZE) needSize = size + SAFE_DATA_BLOCK_SIZE;
				else needSize = size + size/2;
				
				if (freeBlock < (needSize/blockSize)) { 
					dtFile.delete();
					bRet = false;
				} else {
					// transferTo may move fewer bytes than asked, so the loop advances by the
					// count it returns, at most 64 KB per call.
					long position = 0;
					while (position < size) {
				        // up to CHANNEL_BUFFER_SIZE bytes at a time
						position += inChannel.transferTo(position, CHANNEL_BUFFER_SIZE, outChannel);
					}
				}
						
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
				bRet = false;
			} 
		} finally {
			// A failure closing any channel or stream also makes the result false.
			if (inChannel != null) {
				try {
					inChannel.close();
				} catch (IOException e) {
					bRet = false;
				}
			}
			
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					bRet = false;
				}
			}
			
			if (outChannel != null) {
				try {
					outChannel.close();
				} catch (IOException e) {
					bRet = false;
				}
			}	
			
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					bRet = false;
				}
			}

		}
		
	    // A successful copy is reported to the media scanner on Honeycomb and later.
	    if(bRet && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
	    	onMediaDBBroadCast(dtFile.toString());
	    }
		return bRet;

	}
	
	/**
	 * BufferProgress Task
	 */
	private class BufferProgress extends Thread {
		private ProgressDialog pd = null;

		BufferProgress() {
			// The constructor runs on the calling thread and shows the dialog. run loads the
			// buffer off that thread, then posts the dismiss back to the UI thread.
			pd = new ProgressDialog(TextEditorActivity.this);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));
			pd.show();
			m_EditText.setLoadingProgress(true);
		}

		@Override
		public void run() {
			m_EditText.loadBuffer();
			m_Handler.post(new Runnable() {
				
				public void run() {
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
			
		}
	}
	
	/**
	 * Passes the keyword to the dictionary panel when it is shown
	 */
	public void sendDictionaryMessage(String keyword) {
		if(m_DictionaryPanel!=null && m_DictionaryPanel.isShown()) {
			m_DictionaryPanel.setSearchKeyword(keyword);
		}
	}
	
	private void setNfcCallback(){
		// One NfcCallback serves both building the push message and the completion event. Without
		// an NFC adapter nothing is registered.
		if ( CMModelDefine.SAMSUNG.USE_SBEAM() ) { 
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if (mNfcAdapter != null) {
				mNfcCallback = new NfcCallback();
				mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
				mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
			}
		}
	}

	public boolean isShownDictionaryPanel(){
		return m_DictionaryPanel != null && m_DictionaryPanel.isShown();
	}
	
	public String getMarkedString(){
		return m_EditText.getMarkedString();
	}
	
	public void setActionbarFocus(){
		// Focuses the menu button only when the action bar can be visible in the orientation
		// captured at creation.
		if(m_nOrientation != Configuration.ORIENTATION_LANDSCAPE|| CMModelDefine.B.SHOW_LAND_ACTIONBAR()){
			mKeyContoller.setActionBarFocus(true);
			m_btnMenu.requestFocusFromTouch();
		}
	}
	
	private void HoveringScroll() {
		// Hover scrolling works only after the one-second delay started on hover enter. Moves in
		// the top or bottom band then scroll the editor by a fixed step.
		if (Utils.isICS() && CMModelDefine.B.USE_HOVERING(this)) {
			View container = findViewById(R.id.edtTextEdit);

			View.OnHoverListener hoverListener = new View.OnHoverListener() {
				
				@Override
				public boolean onHover(View v, MotionEvent event) {
					
					if (CMModelDefine.B.USE_HOVERING(v.getContext())) {
						// Hover scrolling is off in TTS mode.
						if(m_nShowMode == 4){ 
							return false;
						}

						switch (event.getAction()) {
						case MotionEvent.ACTION_HOVER_MOVE:
							if (isRunHovering) {
								// Each band is HOVERING_SCROLL_AREA dp high. For example, 30 dp at
								// 2x is 60 px, so on a 1000 px view Y 0 to 60 scrolls up and 940
								// to 1000 scrolls down.
								int mHoveringScrollAreaToPixel = Utils.dipToPixel(
																		mActivity, HOVERING_SCROLL_AREA);
								
								// hovering scrolling area
								final int mHoverTopAreaLowerlimit = mHoveringScrollAreaToPixel;
								final int mHoverBottomAreaUpperlimit = v.getHeight() - mHoveringScrollAreaToPixel; 
								final int mHoverBottomAreaLowerlimit = v.getHeight(); 
							
								// one page case
								if(m_EditText.getLineCount() == 1){
									return false;
								}
								
								if (event.getY() >= 0 && event.getY() <= mHoverTopAreaLowerlimit) {		// 위부분 화살표											
									m_EditText.Scrolling(SCROLL_UP, (int)event.getY());
								} else if(event.getY() <=  mHoverBottomAreaLowerlimit && event.getY() >= mHoverBottomAreaUpperlimit) { // 아래부분 화살표
									m_EditText.Scrolling(SCROLL_DOWN, (int)event.getY());	
								}
							}
							break;
						case MotionEvent.ACTION_HOVER_ENTER:	
							runHoveringDelayed();
							break;
						case MotionEvent.ACTION_HOVER_EXIT:
							cancelRunDelayedHovering();
							break;

						default:
							break;
						}
					}
					return false;
				}
			};
			container.setOnHoverListener(hoverListener);
		}
		
	}
	
	public void cancelRunDelayedHovering(){
		// Drops a pending start and turns hover scrolling off.
		if (mDelayHandler != null && mDelayHandleTask != null)
			mDelayHandler.removeCallbacks(mDelayHandleTask);
		isRunHovering = false;
	}
	
	public void runHoveringDelayed(){
		mDelayHandler.postDelayed(mDelayHandleTask, 1000);
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		// Losing window focus clears EditCtrl's soft-keyboard flag.
		if(!hasFocus && m_EditText != null){
			m_EditText.setShowSoftKeyBoard(false);
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	
	private void clearFindText (EditText a_etFind) {
		// Empties the box and removes the right padding kept for the clear button.
		a_etFind.setText("");
		a_etFind.setPadding(getClearPaddingLeft(), 0, 0, 0);
		
	}
	
	private int getClearPaddingLeft() {
		return Utils.dipToPixel(this, 5);
	}
	private int getClearPaddingRight() {
		return Utils.dipToPixel(this, 36);
	}
		
	       
	
	/****************************************************************************** 
	 * NFC SBeam
	 ******************************************************************************/
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback,
			NfcAdapter.OnNdefPushCompleteCallback {
		
		@Override
		public void onNdefPushComplete(NfcEvent event) {
			// After a push, direct sharing starts only when beaming is enabled and the file is
			// fully saved. Otherwise a popup names the failed condition. The file state is reset
			// either way.
			if(CMModelDefine.SAMSUNG.USE_SBEAM()) {
				boolean sbeamSupport = SBeamUtils.isSBeamSupportedDevice(TextEditorActivity.this);
				if(sbeamSupport) {
					if(mSBeamEnabled && mNfcFileState == SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
						SBeamUtils.startSBeamDirectShareService(TextEditorActivity.this);
					} else if(!mSBeamEnabled) {
						SBeamUtils.startSBeamPopupActivity(TextEditorActivity.this, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
					} else if(mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
						SBeamUtils.startSBeamPopupActivity(TextEditorActivity.this, SBeamUtils.SBeamPopupType.POPUP_FILE_NOT_SAVED);
					}
					mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
				}
			}
		}

		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {
			// The file state is decided first: no path or a missing file is not-saved, unsaved
			// edits are partial, anything else full. An error record replaces the file record when
			// beaming is off, when the record carries no payload, or when the file is not fully
			// saved.
			NdefMessage message = null;
			if(CMModelDefine.SAMSUNG.USE_SBEAM()) {
				boolean sbeamSupport = SBeamUtils.isSBeamSupportedDevice(TextEditorActivity.this);
				if(sbeamSupport) {
					mSBeamEnabled = SBeamUtils.isSBeamEnabled(TextEditorActivity.this);
					if(TextUtils.isEmpty(m_strFilePath) || !FileManager.isExist(m_strFilePath)) {
						// STATE_NOT_SAVED
						mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NOT_SAVED;
					} else {
						mNfcFileState = m_EditText.isChanged() ? SBeamUtils.NfcTransferedFileState.STATE_PARTITIAL_SAVED : SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED;
					}
					
					NdefRecord record = SBeamUtils.createSBeamNdefRecord(TextEditorActivity.this, new String[]{ m_strFilePath} );
					String payload = new String(record.getPayload());
					if(!mSBeamEnabled) {
						record = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
					} else if(payload.equals("")) {
						record = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
					} else if(mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
						record = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SAVED);
					}
					message = SBeamUtils.createSBeamNdefMessage(record);
				}
			}
			return message;
		}
	}
	
	/****************************************************************************** 
	 * Find 과정 Progress처리  
	 ******************************************************************************/
	private class FindProgress extends Thread {
		
		private ProgressDialog	pd = null;
		private int				nMode;
		private int				nOffset = -1;
		
		FindProgress(int mode) {
			// The constructor shows the dialog and hides the keyboard on the UI thread. run
			// searches on the worker, then posts the block load and, 500 ms later, the view update
			// and dismiss.
			nMode = mode;			
			pd = new ProgressDialog(TextEditorActivity.this);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_searching));
			pd.show();
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}
		
		@Override
		public void run() {	
			// nMode: 0 = find next, 1 = find previous, 2 = find next in replace mode
			switch(nMode) {
				case 0:
					nOffset = findNextText(m_edtFind.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
					break;
				case 1:
					nOffset = findPreText(m_edtFind.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false);							
					break;
				case 2:
					nOffset = findNextText(m_edtReplaceFind.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);							
					break;
			}
			
			// The hit's block is loaded first, so the delayed view step selects inside the right
			// text.
			m_Handler.post(new Runnable() {
	            public void run() { 
	            	if (m_EditText.getCurBlock() != m_nFindBlock)
	            		m_EditText.loadBlock(m_nFindBlock, false);
	            }
	        });
			
			m_Handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					switch(nMode) {
						case 0:
							findNextViewProcess(m_edtFind.getText().toString(), nOffset, true);
							break;
						case 1:
							findPrevViewProcess(m_edtFind.getText().toString(), nOffset);					
							break;
						case 2:
							findNextViewProcess(m_edtReplaceFind.getText().toString(), nOffset, true);								
							break;
					}					
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			}, 500 );
		}
	}
	
	/****************************************************************************** 
	 * Replace 과정 progress 처리  
	 ******************************************************************************/
	private class ReplaceProgress extends Thread {
		
		private ProgressDialog	pd = null;
		private int				nOffset = -1;
		
		ReplaceProgress() {		
			// The constructor replaces the current selection on the UI thread. run then searches
			// for the next hit, and the UI thread selects it with bMessage false, so no end dialog
			// follows an earlier hit.
			pd = new ProgressDialog(TextEditorActivity.this);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));
			pd.show();
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
			//replace 처리 
			replaceText(m_edtReplaceFind.getText().toString(), m_edtReplace.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord );
			m_EditText.setLoadingProgress(true);			
		}
		
		@Override
		public void run() {	
			nOffset = findNextText(m_edtReplaceFind.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
			
			m_Handler.post(new Runnable() {
	            public void run()
	            { 
	            	if (m_EditText.getCurBlock() != m_nFindBlock)
	            		m_EditText.loadBlock(m_nFindBlock, false);
	            }
	        });
			
			m_Handler.post(new Runnable() {
				@Override
				public void run() {
					replaceViewProcess(m_edtReplaceFind.getText().toString(), nOffset, false);
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
		}
	}
	
	/****************************************************************************** 
	 * Replace All 과정 progress 처리  
	 ******************************************************************************/
	private class ReplaceAllProgress extends Thread {
		
		private ProgressDialog	pd = null;
		
		ReplaceAllProgress() {		
			pd = new ProgressDialog(TextEditorActivity.this);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));
			pd.show();
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}
		
		@Override
		public void run() {	
			//replace 처리 
			replaceAllText(m_edtReplaceFind.getText().toString(), m_edtReplace.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord);
			
			m_Handler.post(new Runnable() {
	            public void run(){ 
	            	try
	            	{
	            		// At the cap of 100 the editor shows where replacement stopped, with a
	            		// limit toast. Otherwise block 1 is loaded and either not-found or the
	            		// replacement count is reported. Index errors are ignored so the dialog is
	            		// still dismissed.
	            		if(m_nReplaceCnt >= 100){
	            			m_EditText.loadBlock(m_nFindBlock, false);
	    					m_EditText.setSelection(m_nFindBeginPos);
	            			//show max replacement count
	            			Toast.makeText(getApplicationContext(), R.string.te_maxreplacement,  Toast.LENGTH_SHORT).show();
	            		}else{
	            			m_EditText.loadBlock(1, false);
	            			
	            			if(m_nReplaceCnt == 0){
	            				//show search error
    							m_DlgMsgId = R.string.dm_result_search_fail; 
    							showDialog(44);
    						}else{
    							//show replace count
    							String resultmsg = String.format(getResources().getString(R.string.te_replacementcompleted), m_nReplaceCnt);				
    							Toast.makeText(getApplicationContext(), resultmsg, Toast.LENGTH_SHORT).show();
    						}				
	            		}	
	            	}
	            	catch(IndexOutOfBoundsException e)
					{}

					pd.dismiss();
					m_EditText.setLoadingProgress(false);
	            }
	        });
		}
	}
	
	private class SaveProgress extends Thread {
		
		private ProgressDialog pd = null;
		private boolean delete = false;
		private boolean failed = false;
		
		SaveProgress(boolean bDelete) {
			// The constructor shows the dialog and calls saveFile on the UI thread. If that
			// failed, run only dismisses the dialog after removing the thumbnail listener.
			// Otherwise saveProcess runs on the worker and the UI thread finishes up. Dismissing
			// the dialog creates the thumbnail.
			delete = bDelete;
			pd = new ProgressDialog(TextEditorActivity.this);
			pd.setOnDismissListener( new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {
					insertThumbnail();
				}
			});
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_saving));
			pd.show();
			saveFile(m_strFilePath);
			failed = m_bSaveFailed;
			m_EditText.setLoadingProgress(true);
		}
		
		@Override
		public void run() {
			if (failed) {
				m_Handler.post(new Runnable() {
					public void run() {
						pd.setOnDismissListener(null);
						pd.dismiss();
						m_EditText.setLoadingProgress(false);
					}
				});
				return;
			}
			// After saveProcess the UI thread returns to normal mode, records the recent file,
			// notifies the media scanner, makes a backup, and finishes the activity when closing
			// was asked for.
			m_EditText.saveProcess(m_strFilePath, true, delete);
			
			m_Handler.post(new Runnable() {
	            public void run()
	            { 
	    			pd.dismiss();	
	    			
	    			setShowMode(1);
	    						
	    			m_EditText.setLoadingProgress(false);
	    			
	    			RecentFileManager.getInstance().InsertFileInfoToDB(TextEditorActivity.this, m_strFilePath);

	    			onMediaDBBroadCast(m_strFilePath);
	    			makeBackupFile();
	    			if(delete)
	    			{
	    				finish();
	    			}
	    			
	            }
	        });
		}
	}
	
	
	/****************************************************************************** 
	 * EditText KeyEvent 처리
	 ******************************************************************************/
	private class TextEditorKeyController
	{
		private  KeyEventable mKeyEventable = null;		
		private CheckBox mCbMatchCase;					// MenuFind		: MatchCase
		private CheckBox mCbMatchWhole;				// MenuFind		: MatchWhole
		/**
		 * LEGACY_KEY_CTRL is matched as a key code, METAKEY_CTRL_ON as a bit in the event's meta
		 * state.
		 */
		private final int LEGACY_KEY_CTRL         = 0x00000002;		// CTRL 키
		private final int METAKEY_CTRL_ON         = 0x00001000;		// CTRL 키
		
		/*------------------------------------------------------------------------
		 * Ctrl KeyEvent Listener
		 ------------------------------------------------------------------------*/
		private View.OnKeyListener onKeyListener = new View.OnKeyListener() 
		{
			@Override
			public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) 
			{
				boolean result = false;
				
				// Key down and key up are handled separately; other actions return false.
				if(a_event.getAction() == KeyEvent.ACTION_DOWN)
				{
					result = onKeyDown( a_view, a_keyCode, a_event );
				}
				else if(a_event.getAction() == KeyEvent.ACTION_UP)
				{
					result = onKeyUp(a_view, a_keyCode, a_event);
				}
				
				return result;
			}

			private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_keyEvent) 
			{
				boolean		result = false;
				boolean 	isCtrl;
				isCtrl = (a_keyEvent.getMetaState() & METAKEY_CTRL_ON) == METAKEY_CTRL_ON ? true : false;
				
				// The handler object is chosen from the view id on each key event; an unknown id
				// keeps the previous handler.
				setKeyEventOwner(a_view);
				
				switch( a_keyCode )
				{
					case KeyEvent.KEYCODE_DPAD_CENTER: 
					case KeyEvent.KEYCODE_ENTER: 
						result = mKeyEventable.onKeyCode(a_keyCode, a_keyEvent.getAction());
						break;

					case KeyEvent.KEYCODE_DPAD_LEFT: 
						result = mKeyEventable.onKeyLeft();
						break;

					case KeyEvent.KEYCODE_DPAD_RIGHT: 
						result = mKeyEventable.onKeyRight();
						break;
						
					case KeyEvent.KEYCODE_DPAD_UP: 
						result = mKeyEventable.onKeyUp();
						break;
					
					case KeyEvent.KEYCODE_DPAD_DOWN: 
					{
						boolean 	isLong;		// for long click
						
						// Ctrl+Down, or a long press from device 0, takes focus away from the
						// action bar buttons and is consumed.
						isLong = (a_keyEvent.getDeviceId() == 0 && a_keyEvent.isLongPress()) ? true : false;
						
						if( isCtrl == true || isLong )
						{
							setActionBarFocus( false );
							result = true;
						}
						else
						{
							result = mKeyEventable.onKeyDown();
						}
						break;
					}	
				    // F2 does the same on ICS and later, and key code LEGACY_KEY_CTRL on earlier
				    // releases.
				    case KeyEvent.KEYCODE_F2:
				    {
				    	if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
				    	{
				    		setActionBarFocus( false );
				    	}
				    	break;
				    }
					case LEGACY_KEY_CTRL:
					{
						if( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH )
						{
							setActionBarFocus( false );
						}						
						break;
					}
				}
				
				return result;
			}
		};
		
		/*------------------------------------------------------------------------
		 * 엔터키 포커싱 처리
		 ------------------------------------------------------------------------*/
		private class KeyEventable
		{
			/**
			 * Default handlers: left and right return false so normal focus movement runs, up and
			 * down are consumed, and Enter is not handled. Subclasses override per view.
			 */
			private KeyEventable()
			{
			}
			
			protected boolean onKeyLeft()
			{
				return false;
			}
			
			protected boolean onKeyRight()
			{
				return false;
			}
			
			protected boolean onKeyUp()
			{
				return true;
			}
			
			protected boolean onKeyDown()
			{
				return true;
			}
			
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return false;
			}
		}
 	
	    /*------------------------------------------------------------------------
		 * 컨트롤 키 사용 가능한 버튼 등록
		 ------------------------------------------------------------------------*/
		public TextEditorKeyController()
		{
			// Attaches the shared key listener to the action bar, find and replace views.
			// m_btnSave is skipped when it was not looked up.
			if ( m_btnSave != null )
				m_btnSave.setOnKeyListener( onKeyListener );
			m_btnUndo.setOnKeyListener( onKeyListener );			
			m_btnRedo.setOnKeyListener( onKeyListener );			
			m_btnFind.setOnKeyListener( onKeyListener );			
			m_btnProperties.setOnKeyListener( onKeyListener );			
			m_btnMenu.setOnKeyListener( onKeyListener );
			
			m_btnFindOption.setOnKeyListener( onKeyListener );
			m_edtFind.setOnKeyListener( onKeyListener );
			m_btnFindNextFind.setOnKeyListener( onKeyListener );
			mIbclear.setOnKeyListener( onKeyListener);
			
			
			m_btnReplaceOption.setOnKeyListener( onKeyListener );
			m_btnReplaceNextFind.setOnKeyListener( onKeyListener );
			m_edtReplaceFind.setOnKeyListener( onKeyListener );
			m_btnReplace.setOnKeyListener( onKeyListener );
			m_edtReplace.setOnKeyListener( onKeyListener );
			m_btnReplaceAll.setOnKeyListener( onKeyListener );
			mIbClearOrg.setOnKeyListener(onKeyListener);
			mIbClearDst.setOnKeyListener(onKeyListener);
		}

        public void setActionBarFocus( boolean a_isFocus ) {
            // Makes the action bar buttons focusable or not; the caret is hidden while they can
            // take focus.
            m_btnFind.setFocusable( a_isFocus );
            m_btnProperties.setFocusable( a_isFocus );
            m_btnMenu.setFocusable( a_isFocus );

            // find panel
            m_btnFindOption.setFocusable( a_isFocus );
            m_btnFindPrevFind.setFocusable( a_isFocus );
            m_btnFindNextFind.setFocusable( a_isFocus );

            // common
            m_btnSave.setFocusable( a_isFocus );
            m_btnUndo.setFocusable( a_isFocus );
            m_btnRedo.setFocusable( a_isFocus );

            if ( a_isFocus ) {
                m_EditText.setCursorVisible( false );
            } else {
                m_EditText.setCursorVisible( true );
            }
        }

        private void setKeyEventOwner( final View a_view ) {
            // Properties and menu get the plain default handler.
            final int viewId = a_view.getId();
            switch( viewId ) {
//              common
                case R.id.btnSave:
                    mKeyEventable = new SaveKeyEvent();
                    break;
                case R.id.btnUndo:
                    mKeyEventable = new UndoKeyEvent();
                    break;
                case R.id.btnRedo:
                    mKeyEventable = new RedoKeyEvent();
                    break;

                // action panel
                case R.id.btnFind:
                    mKeyEventable = new FindKeyEvent();
                    break;
                case R.id.btnProperties:
                    mKeyEventable = new KeyEventable();
                    break;
                case R.id.btnMenu:
                    mKeyEventable = new KeyEventable();
                    break;

//                find panel
                case R.id.btnFindOption:
                    mKeyEventable = new FindOptionKeyEvent();
                    break;
                case R.id.btnFindNextFind:
                    mKeyEventable = new FindNextKeyEvent();
                    break;
                case R.id.edtFind:
                    mKeyEventable = new FindEditKeyEvent();
                    break;
                case R.id.clear_btn_find_text:
                    mKeyEventable = new ClearKeyEvent( viewId );
                    break;
                case R.id.btnReplaceOption:
                    mKeyEventable = new ReplaceOptionKeyEvent();
                    break;
                case R.id.btnReplaceNextFind:
                    mKeyEventable = new ReplaceNextKeyEventable();
                    break;
                case R.id.edtReplaceFind:
                    mKeyEventable = new ReplaceFindEditKeyEvent();
                    break;
                case R.id.clear_btn_replace_src_text:
                    mKeyEventable = new ClearKeyEvent( viewId );
                    break;

                    // replace
                case R.id.btnReplace:
                    mKeyEventable = new ReplaceKeyEventable();
                    break;
                case R.id.btnReplaceAll:
                    mKeyEventable = new ReplaceAllKeyEventable();
                    break;
                case R.id.edtReplace:
                    mKeyEventable = new ReplaceEditKeyEvent();
                    break;
                case R.id.clear_btn_replace_dst_text:
                    mKeyEventable = new ClearKeyEvent( viewId );
                    break;
                    // match case
                case R.id.llMatchCase:
                    mKeyEventable = new MatchCaseKeyEvent();
                    break;
                case R.id.llMatchWholeWord:
                    mKeyEventable = new MatchWholeKeyEvent();
                    break;
                default:
                    break;
            }
        }

        private boolean onKeyUp( View a_view, int a_keyCode, KeyEvent a_event ) {

            // Only Enter and D-pad center are passed on at key up.
            setKeyEventOwner( a_view );

            boolean isSuccess = false;
            switch( a_keyCode ) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    isSuccess = mKeyEventable.onKeyCode( a_keyCode, a_event.getAction() );
                    break;
                default:
                    break;
            }

            return isSuccess;
        }


        private class SaveKeyEvent extends KeyEventable {
            @Override
            protected boolean onKeyRight(){
                // Right from save: with undo enabled, normal focus moves there. Otherwise focus
                // jumps to redo if enabled, or else to find.
                boolean isSuccess = true;
                if ( m_btnUndo.isEnabled() ) {
                    isSuccess = false;

                } else if (m_btnRedo.isEnabled() ) {
                    m_btnRedo.requestFocus();
                } else {
                    m_btnFind.requestFocus();
                }
                return isSuccess;
            }
        }

        private class UndoKeyEvent extends KeyEventable {
            @Override
            protected boolean onKeyRight() {
                // Right from undo moves normally to an enabled redo, and otherwise jumps to find.
                boolean isSuccess = true;
                if ( m_btnRedo.isEnabled() ) {
                    isSuccess = false;
                } else {
                    m_btnFind.requestFocus();
                }

                return isSuccess;
            }
        }

        private class RedoKeyEvent extends KeyEventable {
            @Override
            protected boolean onKeyLeft(){
                // Left from redo moves normally to an enabled undo. Otherwise it goes to save if
                // save is enabled, and is consumed either way.
                boolean isSuccess = true;
                if ( m_btnUndo.isEnabled() ){
                    isSuccess  = false;
                } else if ( m_btnSave.isEnabled() ){
                    m_btnSave.requestFocus();
                }
                return isSuccess;
            }
        }

        private class FindKeyEvent extends KeyEventable {
            @Override
            protected boolean onKeyLeft(){
                // Left from find moves normally to an enabled redo. Otherwise it goes to undo if
                // enabled, and is consumed either way.
                boolean isSuccess = true;
                if ( m_btnRedo.isEnabled() ){
                    isSuccess  = false;
                } else if ( m_btnUndo.isEnabled() ){
                    m_btnUndo.requestFocus();
                }
                return isSuccess;
            }
        }

        private class FindOptionKeyEvent extends KeyEventable {
            public FindOptionKeyEvent() {
                // Building this handler hooks the option rows into the key listener and points the
                // shared checkbox fields at the find popup's boxes.
                View v = mFindOptionView.findViewById( R.id.llMatchCase );
                v.setOnKeyListener( onKeyListener );
                v = mFindOptionView.findViewById( R.id.llMatchWholeWord );
                v.setOnKeyListener( onKeyListener );

                mCbMatchCase = (CheckBox) mFindOptionView.findViewById( R.id.chkMatchCase );
                mCbMatchWhole = (CheckBox) mFindOptionView.findViewById( R.id.chkMatchWholeWord );
            }
        }

        private class FindNextKeyEvent extends KeyEventable {
            @Override
            protected boolean onKeyRight(){
                return true;
            }
        }

        private class FindEditKeyEvent extends KeyEventable {

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event) {
                return true;
            }

            @Override
            protected boolean onKeyRight(){
                // Enter is consumed in the find box. Right moves normally to prev when it is
                // enabled; otherwise it goes to next if enabled, and is consumed.
                boolean isSuccess = false;
                if ( m_btnFindPrevFind.isEnabled() ){
                    isSuccess = false;
                } else {
                    if ( m_btnFindNextFind.isEnabled() ){
                        m_btnFindNextFind.requestFocus();
                    }
                    isSuccess = true;
                }
                return isSuccess;
            }
        }

        private class ClearKeyEvent extends KeyEventable {
            private int mViewId;
            public ClearKeyEvent( int a_viewId ) {
                mViewId = a_viewId;
            }

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event ) {
                // Enter down presses the matching clear button. Enter up clears its box, hides the
                // button and refocuses the box.
                boolean isSuccess = false;
                if ( a_event == KeyEvent.ACTION_DOWN ) {
                    isSuccess = onKeyEnterDown();
                }else if( a_event == KeyEvent.ACTION_UP ) {
                    isSuccess = onKeyEnterUp();
                }

                return isSuccess;
            }

            private boolean onKeyEnterDown() {
                boolean isSuccess = true;
                if( mViewId == R.id.clear_btn_find_text ) {
                    mIbclear.setPressed( true );
                } else if( mViewId == R.id.clear_btn_replace_src_text ) {
                    mIbClearOrg.setPressed( true );
                } else if( mViewId == R.id.clear_btn_replace_dst_text ) {
                    mIbClearDst.setPressed( true );
                } else {
                    isSuccess = false;
                }

                return isSuccess;
            }

            private boolean onKeyEnterUp() {
                boolean isSuccess = true;
                if( mViewId == R.id.clear_btn_find_text ) {
                    clearFindText( m_edtFind );
                    mIbclear.setVisibility( View.GONE );
                    m_edtFind.requestFocus();
                } else if( mViewId == R.id.clear_btn_replace_src_text ) {
                    clearFindText( m_edtReplaceFind );
                    mIbClearOrg.setVisibility( View.GONE );
                    m_edtReplaceFind.requestFocus();
                } else if( mViewId == R.id.clear_btn_replace_dst_text ) {
                    clearFindText( m_edtReplace );
                    mIbClearDst.setVisibility( View.GONE );
                    m_edtReplace.requestFocus();
                } else {
                    isSuccess = false;
                }

                return isSuccess;
            }
        }

        private class ReplaceOptionKeyEvent extends KeyEventable {
            public ReplaceOptionKeyEvent() {
                // Like FindOptionKeyEvent for the replace popup. Down is consumed while replace is
                // disabled.
                View v = mReplaceOptionView.findViewById( R.id.llMatchCase );
                v.setOnKeyListener( onKeyListener );
                v = mReplaceOptionView.findViewById( R.id.llMatchWholeWord );
                v.setOnKeyListener( onKeyListener );

                mCbMatchCase = (CheckBox) mReplaceOptionView.findViewById( R.id.chkMatchCase );
                mCbMatchWhole = (CheckBox) mReplaceOptionView.findViewById( R.id.chkMatchWholeWord );
            }

            @Override
            protected boolean onKeyDown() {
                return !m_btnReplace.isEnabled();
            }
        }

        private class ReplaceNextKeyEventable extends KeyEventable {

            @Override
            protected boolean onKeyRight() {
                // Right is consumed; Down is consumed while replace-all is disabled.
                return true;
            }

            @Override
            protected boolean onKeyDown() {
                return !m_btnReplaceAll.isEnabled();
            }
        }

        private class ReplaceFindEditKeyEvent extends KeyEventable {

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event ) {
                // Enter is consumed. Right is consumed unless next is enabled, and Down moves
                // normally.
                return true;
            }

            @Override
            protected boolean onKeyRight() {
                return !m_btnReplaceNextFind.isEnabled();
            }

            @Override
            protected boolean onKeyDown() {
                return false;
            }
        }

        private class ReplaceKeyEventable extends KeyEventable {

            @Override
            protected boolean onKeyLeft() {
                // Replace consumes Left and lets Up move normally; the replace-with box below
                // consumes Left and Right while their target button is disabled.
                return true;
            }

            @Override
            protected boolean onKeyUp() {
                return false;
            }
        }

        private class ReplaceEditKeyEvent extends KeyEventable {

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event ) {
                return true;
            }

            @Override
            protected boolean onKeyLeft() {
                return !m_btnReplace.isEnabled();
            }

            @Override
            protected boolean onKeyRight() {
                return !m_btnReplaceAll.isEnabled();
            }

            @Override
            protected boolean onKeyUp() {
                return false;
            }
        }

        private class ReplaceAllKeyEventable extends KeyEventable {

            @Override
            protected boolean onKeyRight() {
                // Right from replace-all is consumed; Up moves normally.
                return true;
            }

            @Override
            protected boolean onKeyUp() {
                return false;
            }
        }

        private class MatchCaseKeyEvent extends KeyEventable {

            @Override
            protected boolean onKeyDown() {
                return false;
            }

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event ) {
                // On Enter up the checkbox toggles, its listener stores the new flag, a click
                // sound plays and false is returned. Enter down is consumed.
                boolean isSuccess = true;
                if ( a_event == KeyEvent.ACTION_UP ) {
                    if ( mCbMatchCase.isChecked() ) {
                        m_bFind_MachCase = mCbMatchCase.isChecked();
                        mCbMatchCase.setChecked( false );
                    }
                    else {
                        m_bFind_MachCase = mCbMatchCase.isChecked();
                        mCbMatchCase.setChecked( true );
                    }

                    AudioManager mgr = (AudioManager)mActivity.getSystemService( Context.AUDIO_SERVICE );
                    mgr.playSoundEffect( AudioManager.FX_KEY_CLICK );

                    isSuccess = false;
                }
                return isSuccess;
            }
        }

        private class MatchWholeKeyEvent extends KeyEventable {

            @Override
            protected boolean onKeyUp() {
                return false;
            }

            @Override
            protected boolean onKeyDown() {
                // Down is consumed in view modes 1 and 2, where the replace-mode button is hidden.
                return getViewMode() == 1 || getViewMode() == 2;
            }

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event ) {
                boolean isSuccess = true;
                if ( a_event == KeyEvent.ACTION_UP ) {
                    if ( mCbMatchWhole.isChecked() ) {
                        m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
                        mCbMatchWhole.setChecked( false );
                    }
                    else {
                        m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
                        mCbMatchWhole.setChecked( true );
                    }

                    AudioManager mgr = (AudioManager)mActivity.getSystemService( Context.AUDIO_SERVICE );
                    mgr.playSoundEffect( AudioManager.FX_KEY_CLICK );

                    isSuccess = false;
                }
                return isSuccess;
            }
        }
	}

    private class UndoRedoProgress extends Thread
    {
        private ProgressDialog pd = null;
        private int pos;
        private boolean undo;

        UndoRedoProgress(boolean a_isUndo)
        {
            // Shows an undo or redo dialog and runs the step on a worker. The UI thread then
            // applies the returned position unless it is -1, refreshes the buttons and dismisses
            // the dialog.
            undo = a_isUndo;
            pd = new ProgressDialog(TextEditorActivity.this);

            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);

            if(undo)
                pd.setMessage(getResources().getString(R.string.te_progressdialog_title_undo));
            else
                pd.setMessage(getResources().getString(R.string.te_progressdialog_title_redo));

            pd.show();
            m_EditText.setLoadingProgress(true);
        }

        @Override
        public void run()
        {
            if(undo)
            {
                pos = m_EditText.undo();
            }
            else
            {
                pos = m_EditText.redo();
            }

            m_Handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(pos != -1)
                        m_EditText.undoRedoViewProcess(pos);

                    undoredoStateChange();
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            });
        }
    }

}
