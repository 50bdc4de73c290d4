package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.DlgFactory;
import com.privenex.polarisoffice4.common.ExternalCallManager;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of every document screen. Opens the file its intent names ("key_filename", or "key_new_file"
 * for a new document) in the engine, shows it in the EvBaseView of layout main, hands the engine's
 * answers (EvListener.ViewerListener) to the screen, runs the find bar, and closes the document
 * when the screen goes. Doc types: 1 word, 2 sheet, 3 slides, 5 PDF.
 */
public abstract class EvBaseViewerActivity extends BaseActivity implements EvListener.ViewerListener, EvGestureCallback
{
	protected static final String dialogId = "dialogId";
	protected static final String searchResultCode = "searchResultCode";
	protected static final String searchContent = "searchContent";

	public EvInterface mEvInterface = null;
	public EvBaseView mView = null;
	public MainActionBar mMainActionBar = null;
	protected DictionaryPanelMain m_DictionaryPanel = null;
	protected EvClipboardHelper mClipBoard = null;
	protected LinearLayout mAnnotation = null;

	protected View mFindBar = null;
	protected View mReplaceBar = null;
	protected EditText mFindText = null;
	protected EditText mReplaceText = null;
	/** 0 none, 1 find bar open, 2 replace bar open, 3 a search running in the engine */
	protected int mViewSearchMode = 0;

	public String mstrOpenFilePath = null;
	public String mTempPath = null;
	public boolean mbLoadComplete = false;
	public int mDocType = 0;
	public int mDocExtensionType = 0;
	protected int mEV_VIEW_MODE = 1;
	protected boolean bEncryptDoc = false;
	protected boolean mCheckOriginalKeep = false;
	protected boolean mRequestThumbnailOnSave = false;
	protected String mstrRequestThumbnailPath = null;
	protected boolean mbSave = false;
	protected boolean mbSaveAndFinish = false;
	protected boolean mbIsSavedAs = false;
	public boolean mbCroppingMode = false;
	public boolean mbIsChartInserted = false;
	private Dialog mOpenProgress = null;
	private boolean mbReflow = false;
	private Dialog mPrintProgress = null;
	private Bitmap mPrintBitmap = null;
	private boolean mbPrintStop = false;
	private boolean mbDictionaryCopy = false;

	/** 21: dismiss the dialog whose id the data holds; 31: look the text in obj up in the dictionary */
	public Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 21:
				DlgFactory.getInstance().dismisProgress(EvBaseViewerActivity.this, msg.getData().getInt(dialogId));
				break;
			case 31:
				if (m_DictionaryPanel == null)
					m_DictionaryPanel = new DictionaryPanelMain(EvBaseViewerActivity.this);
				m_DictionaryPanel.showPanel();
				m_DictionaryPanel.setSearchKeyword((String)msg.obj);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mEvInterface = EvInterface.getInterface();
		mClipBoard = new EvClipboardHelper(this);
		mView = (EvBaseView)findViewById(R.id.EvBaseView);
		mFindBar = findViewById(R.id.llFind);
		mReplaceBar = findViewById(R.id.llReplace);
		mFindText = (EditText)findViewById(R.id.edtFind);
		mReplaceText = (EditText)findViewById(R.id.edtReplace);
		initFindBar();

		Intent intent = getIntent();
		mstrOpenFilePath = intent.getStringExtra("key_filename");
		if (mstrOpenFilePath == null)
			mstrOpenFilePath = intent.getStringExtra("key_new_file");
		mDocType = docTypeOf(mstrOpenFilePath);
		mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);

		// the bar takes the engine's extension type (6 pdf, 5/20 sheet, ...), not mDocType
		mMainActionBar = new MainActionBar(this, mDocExtensionType);
		if (mstrOpenFilePath != null)
			mMainActionBar.setTitle(FileUtils.getFileName(mstrOpenFilePath));

		mTempPath = FileUtils.addPathDelemeter(getCacheDir().getAbsolutePath() + "/polarisTemp");
		new File(mTempPath).mkdirs();

		setEvListener();
		mView.setModeType(this, this, mDocExtensionType, mEV_VIEW_MODE);
		// the popup offers the dictionary once its service has loaded, so it is bound here
		if (com.privenex.common.define.CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
			com.privenex.polarisoffice4.common.DictionarySearchControl.getInstance(this);
		OpenDocument();
	}

	/** Opens the document the intent names; the engine answers OnLoadComplete or OnLoadFail. */
	private void OpenDocument()
	{
		if (mstrOpenFilePath == null)
		{
			OnLoadFail(-1);
			return;
		}
		int nWidth = getResources().getDisplayMetrics().widthPixels;
		int nHeight = getResources().getDisplayMetrics().heightPixels;
		int nLocale = Utils.getCurrentLocaleType(getResources());
		mEvInterface.IInitialize(nWidth, nHeight);
		mEvInterface.AddOpendFileList(mstrOpenFilePath, mTempPath);

		int nCmd = getIntent().getIntExtra("INTCMD", 0);
		if (nCmd == 0)
		{
			mOpenProgress = DlgFactory.getInstance().createOpenProgressDlg(this, FileUtils.getFileName(mstrOpenFilePath));
			mOpenProgress.show();
			mEvInterface.IOpen(mstrOpenFilePath, nWidth, nHeight, 0, nLocale, 0, mTempPath, mTempPath);
		}
		else
		{
			mView.SetOpenType(1);
			mEvInterface.INewDocument(mstrOpenFilePath, getIntent().getStringExtra("key_template_file"), nWidth, nHeight, nLocale, mTempPath);
		}
	}

	private static int docTypeOf(String path)
	{
		String ext = path == null ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		if (ext.equals("pdf"))
			return 5;
		if (ext.startsWith("xl") || ext.equals("csv"))
			return 2;
		if (ext.startsWith("pp"))
			return 3;
		return 1;
	}

	@Override
	protected void onDestroy()
	{
		if (mOpenProgress != null && mOpenProgress.isShowing())
			mOpenProgress.dismiss();
		if (mView != null)
			mView.finalizeView();
		if (mMainActionBar != null)
			mMainActionBar.MainActionBarFinalize();
		if (mEvInterface != null && mstrOpenFilePath != null)
		{
			mEvInterface.IClose();
			mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
		}
		messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		if (isShownDictionaryPanel())
		{
			hideDictionaryPanel();
			return;
		}
		if (ReplaceBarClose())
			return;
		if (mViewSearchMode != 0)
		{
			FindBarShow(false);
			return;
		}
		finish();
	}

	public void setEvListener()
	{
		mEvInterface.ISetListener(this, null, null, null, null, null);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 10:
			return DlgFactory.getInstance().createSearchProgressDlg(this);
		case 11:
			return DlgFactory.getInstance().createSaveProgressDlg(this);
		}
		return super.onCreateDialog(id);
	}

	protected Message fillMsg(int what, String key1, int value1, String key2, int value2)
	{
		Message msg = Message.obtain();
		msg.what = what;
		Bundle data = new Bundle();
		if (key1 != null)
			data.putInt(key1, value1);
		if (key2 != null)
			data.putInt(key2, value2);
		msg.setData(data);
		return msg;
	}

	//////////////////////////////////////////////////////////////////////////
	// accessors the screens, bars and panels read
	//////////////////////////////////////////////////////////////////////////

	public MainActionBar getMainActionBar() { return mMainActionBar; }
	public EvBaseView getScreenView() { return mView; }
	public EvBaseView getmView() { return mView; }
	public int getDocType() { return mDocType; }
	public int getDocExtensionType() { return mDocExtensionType; }
	public boolean getIsEncryptDoc() { return bEncryptDoc; }
	public int GetInterfaceHandle() { return mEvInterface.getNativeInterfaceHandle(); }
	public int getOrientation() { return getResources().getConfiguration().orientation; }
	public float dipToPx(float dip) { return Utils.dipToPx(this, dip); }
	public EvClipboardHelper getClipboardhelper() { return mClipBoard; }

	/** Turns the view's scrolling by drag on or off (the slide list takes the drags while off). */
	public void setScroll(boolean bScroll)
	{
		mView.setEnabled(bScroll);
	}

	public boolean isQuickScrollShowing() { return false; }
	public boolean isEditPanel() { return mMainActionBar != null && mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown(); }
	public boolean isDictionaryPanel() { return isShownDictionaryPanel(); }
	public boolean isPrintMode() { return false; }
	public boolean isTTSMode() { return false; }
	public boolean isZoomMode() { return mMainActionBar != null && mMainActionBar.mPopupZoom != null && mMainActionBar.mPopupZoom.isShown(); }
	public boolean shouldShowPopup() { return mViewSearchMode == 0; }
	public boolean isShowMemo() { return false; }
	public void HideMemo() { }
	/** Turns reflow (the text rewrapped to the screen's width, view mode 2) on or off. */
	public void onReflow()
	{
		mbReflow = !mbReflow;
		mEvInterface.IChangeViewMode(mbReflow ? 2 : 0, mView.getWidth(), mView.getHeight(), 1);
	}
	public void onSettingActivity() { }
	public boolean onKeyPreIme(int keyCode, KeyEvent event) { return false; }
	public void OnEditPaste() { if (mClipBoard != null) mClipBoard.doPaste(mEvInterface, false, false, getDocType()); }

	public void setFocus()
	{
		mView.requestFocus();
	}

	public void ShowIme()
	{
		mView.onShowIme(true);
	}

	public void onClickActionBar()
	{
		hideDictionaryPanel();
	}

	public boolean isShownDictionaryPanel()
	{
		return m_DictionaryPanel != null && m_DictionaryPanel.isShown();
	}

	public void hideDictionaryPanel()
	{
		if (isShownDictionaryPanel())
			m_DictionaryPanel.hidePanel();
	}

	/** Copies the marked text; while the dictionary panel shows, OnEditCopyCut then brings it there. */
	public void sendDictionaryMessage()
	{
		mbDictionaryCopy = isShownDictionaryPanel();
		mEvInterface.IEditDocument(1, 0, null);
	}

	/** Asks for the document's password; the answer comes back in onActivityResult 30. */
	protected void OnPassWordActivity(boolean bReFail)
	{
		Intent intent = new Intent().setClassName(this, "com.privenex.polarisoffice4.common.PasswordActivity");
		intent.putExtra("REFAIL", bReFail);
		startActivityForResult(intent, 30);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 30)
		{
			String strPassword = data == null ? null : data.getStringExtra("key_new_file"); // the password, or "exit"
			if (resultCode != RESULT_OK || strPassword == null || strPassword.equals("exit"))
			{
				finish();
				return;
			}
			bEncryptDoc = true;
			mEvInterface.IOpenEx(mstrOpenFilePath, strPassword, mTempPath);
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// action bar and gesture messages
	//////////////////////////////////////////////////////////////////////////

	/** 4: find bar; 81: print. Other events belong to the editors. */
	public void OnActionBarEvent(int eEventType)
	{
		switch (eEventType)
		{
		case 4:
			FindBarShow(true);
			break;
		case 81:
			OnPrint();
			break;
		}
	}

	/**
	 * Prints as the text editor does: the print folder is emptied, the engine draws each page
	 * into GetPrintBitmap and OnPrintedCount writes it there as an image, under a progress that
	 * can be cancelled; OnPrintCompleted hands the folder to the print app.
	 */
	private void OnPrint()
	{
		File dir = new File(CMModelDefine.CUSTOM_PRINT_PATH);
		dir.mkdirs();
		for (File f : dir.listFiles())
			f.delete();
		View v = getLayoutInflater().inflate(R.layout.download_progress_popup, null);
		((TextView)v.findViewById(R.id.tv_printing)).setText(R.string.dm_progress_printing);
		mbPrintStop = false;
		mPrintProgress = new AlertDialog.Builder(this).setTitle(R.string.dm_print).setView(v)
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) { mbPrintStop = true; }
				}).create();
		mPrintProgress.setCanceledOnTouchOutside(false);
		mPrintProgress.show();
		mEvInterface.IPrint();
	}

	/** 6: open the hyperlink in obj; 7: a tap on the page; 9: close the panels; 12: stop a search. */
	public int ActivityMsgProc(int nMessage, int nParam1, int nParam2, int nParam3, int nParam4, Object pParam)
	{
		switch (nMessage)
		{
		case 6:
			ExternalCallManager.runHyperlink(this, (String)pParam);
			break;
		case 7:
			if (mViewSearchMode == 0 && mMainActionBar != null)
				mMainActionBar.show();
			break;
		case 9:
			hideDictionaryPanel();
			break;
		case 12:
			if (mViewSearchMode == 3)
			{
				mEvInterface.ISearchStop();
				CancelFind();
			}
			break;
		}
		return 1;
	}

	//////////////////////////////////////////////////////////////////////////
	// find and replace bars
	//////////////////////////////////////////////////////////////////////////

	private void initFindBar()
	{
		View.OnClickListener l = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.btnFindNextFind:
					runFind(false);
					break;
				case R.id.btnFindPrevFind:
					runFind(true);
					break;
				case R.id.btnReplace:
					ReplaceText(0);
					break;
				case R.id.btnReplaceAll:
					ReplaceText(1);
					break;
				case R.id.btnFindOption:
					setReplaceMode(mReplaceBar.getVisibility() != View.VISIBLE);
					break;
				}
			}
		};
		for (int id : new int[] { R.id.btnFindNextFind, R.id.btnFindPrevFind, R.id.btnReplace, R.id.btnReplaceAll, R.id.btnFindOption })
		{
			View v = findViewById(id);
			if (v != null)
				v.setOnClickListener(l);
		}
	}

	/** Starts a search from the caret, forward or backward; the engine answers in OnSearchMode. */
	private void runFind(boolean bPrev)
	{
		String str = getFindString();
		if (str == null || str.length() == 0)
			return;
		mViewSearchMode = 3;
		showDialog(10);
		mEvInterface.ISearch(str, 0, 0, bPrev ? 1 : 0);
	}

	public void FindBarShow(boolean bShow)
	{
		if (mFindBar == null)
			return;
		if (bShow)
		{
			mFindBar.setVisibility(View.VISIBLE);
			setReplaceMode(false);
			// replace is for documents that can be edited, and not for an encrypted one
			findViewById(R.id.btnFindOption).setVisibility(mDocType == 5 || bEncryptDoc ? View.GONE : View.VISIBLE);
			setButtonEnableOnFind(false);
			if (mMainActionBar != null)
				mMainActionBar.hide();
			mFindText.requestFocus();
		}
		else
		{
			mFindBar.setVisibility(View.GONE);
			mViewSearchMode = 0;
			setButtonEnableOnFind(true);
			if (mMainActionBar != null)
				mMainActionBar.show();
			EvUtil.hideIme(this, mFindText.getWindowToken());
			mView.requestFocus();
		}
	}

	protected void setButtonEnableOnFind(boolean isEnable) { }

	/** Switches the find bar between find (1) and replace (2) mode, as the text editor's find options do. */
	private void setReplaceMode(boolean bReplace)
	{
		mReplaceBar.setVisibility(bReplace ? View.VISIBLE : View.GONE);
		mViewSearchMode = bReplace ? 2 : 1;
		((Button)findViewById(R.id.btnFindOption)).setText(bReplace ? R.string.te_findop_findmode : R.string.te_findop_replacemode);
	}

	public void OnFindDialog()
	{
		FindBarShow(true);
	}

	public String getFindString()
	{
		return mFindText == null ? null : mFindText.getText().toString();
	}

	/** Leaves a running search: the bar stays, the progress goes. */
	public void CancelFind()
	{
		DlgFactory.getInstance().dismisProgress(this, 10);
		if (mViewSearchMode == 3)
			mViewSearchMode = !isShowSearchBar() ? 0 : mReplaceBar.getVisibility() == View.VISIBLE ? 2 : 1;
	}

	/** nType 0 replaces the found text and finds the next, 1 replaces all. */
	public void ReplaceText(int nType)
	{
		String strFind = getFindString();
		if (strFind == null || strFind.length() == 0)
			return;
		mEvInterface.IReplace(strFind, mReplaceText.getText().toString(), nType);
	}

	/** Closes the find bar, in find or replace mode, when it shows. */
	public boolean ReplaceBarClose()
	{
		if (!isShowSearchBar())
			return false;
		mReplaceBar.setVisibility(View.GONE);
		FindBarShow(false);
		return true;
	}

	public boolean isFindMode() { return mViewSearchMode != 0; }
	public boolean isFindReplaceMode() { return mViewSearchMode != 0 || (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE); }
	public boolean IsFindReplaceText() { return isFindReplaceMode(); }
	public boolean isShowSearchBar() { return mFindBar != null && mFindBar.getVisibility() == View.VISIBLE; }

	//////////////////////////////////////////////////////////////////////////
	// EvListener.ViewerListener: the engine's answers
	//////////////////////////////////////////////////////////////////////////

	public void OnLoadComplete()
	{
		mbLoadComplete = true;
		if (mOpenProgress != null && mOpenProgress.isShowing())
			mOpenProgress.dismiss();
		mView.setPageInfoText();
		mView.drawAllContents();
	}

	/** The whole document is in: save and save as are offered, and the action bar shows. */
	public void OnTotalLoadComplete()
	{
		mView.setPageInfoText();
		mMainActionBar.setOnTotalLoadComplete();
		if (mViewSearchMode == 0)
			mMainActionBar.show();
	}

	/**
	 * Same codes as the slide show's: -5 asks for the password, -22 asks again after a wrong one;
	 * the rest show their message and close the screen.
	 */
	public void OnLoadFail(int nErrCode)
	{
		if (mOpenProgress != null && mOpenProgress.isShowing())
			mOpenProgress.dismiss();
		if (nErrCode == -5 || nErrCode == -22)
		{
			OnPassWordActivity(nErrCode == -22);
			return;
		}
		int nStrID = R.string.dm_file_open_err;
		switch (nErrCode)
		{
		case -2:
		case -3:
			nStrID = R.string.dm_file_open_err_unsupport_file;
			break;
		case -7:
			nStrID = R.string.dm_document_edit_protect;
			break;
		case -32:
			nStrID = R.string.po_already_open;
			break;
		}
		Toast.makeText(this, nStrID, Toast.LENGTH_LONG).show();
		if (nErrCode != -32 && mstrOpenFilePath != null)
			mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
		mstrOpenFilePath = null;
		finish();
	}

	public void OnCloseDoc() { }
	public void OnCancelMode() { }

	public void OnPageMove(int nCurrentPage, int nTotalPage, int nType)
	{
		mView.setPageInfoText();
	}

	public void OnProgressStart(int nProgressType) { }
	public void OnProgress(int nProgressType, int nCurrentPos) { }
	public void OnTerminate() { finish(); }

	/** nResult 1: found (the page shows it), 0: nothing (more) found. */
	public void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount)
	{
		CancelFind();
		if (nResult == 0)
			Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
		else
			mView.setPageInfoText();
	}

	public Bitmap GetThumbnailBitmap(int nIndex, int nWidth, int nHeight) { return Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888); }
	public void OnDrawThumbnailBitmap(int nIndex) { }
	public Bitmap GetPageThumbnailBitmap(int nPageNum, int nWidth, int nHeight) { return Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888); }
	public void OnDrawGetPageThumbnail(int nOption) { }

	/** The engine draws into the view's bitmap. */
	public Bitmap GetBitmap(int nWidth, int nHeight)
	{
		return mView.getBitmap(nWidth, nHeight);
	}

	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		mView.OnDrawBitmap(nCallId, bShowAutomap);
	}

	public void OnPrintMode(String szPrintPrinterName) { }

	/** The page the engine drew into the print bitmap goes into the print folder. */
	public void OnPrintedCount(int nCurrentPage)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(String.format("%s/%03d.png", CMModelDefine.CUSTOM_PRINT_PATH, nCurrentPage));
			mPrintBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		catch (IOException e)
		{
			mbPrintStop = true;
		}
	}
	public void OnTextToSpeachString(String szTTS) { }
	public String OnGetResID(int nResID) { return getString(nResID); }

	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY a_pData)
	{
		mView.OnObjectPoints(a_pData);
	}

	/** An A4 page at 72 dpi for the engine to draw the next page into; none once the print is cancelled. */
	public Bitmap GetPrintBitmap(int nType, int nReferenceValue)
	{
		return mPrintBitmap = mbPrintStop ? null : Bitmap.createBitmap(595, 842, Bitmap.Config.ARGB_8888);
	}

	/** The printed pages go to the print app with the intent the text editor sends. */
	public void OnPrintCompleted(int nPrintedCount)
	{
		if (mPrintProgress != null && mPrintProgress.isShowing())
			mPrintProgress.dismiss();
		if (mbPrintStop)
			return;
		if (nPrintedCount == 0)
		{
			Toast.makeText(this, R.string.dm_print_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		String folder = CMModelDefine.CUSTOM_PRINT_PATH;
		if (CMModelDefine.isEpsonPrinter(this))
		{
			Intent epson = new Intent("com.epson.mobilephone.samsungprint.photo").putExtra("FILE_TYPE", 3).putExtra("FOLDER_NAME", folder)
					.putExtra("FILE_NAME", FileUtils.getArrayChildFileName(folder)).putExtra("MEDIA_TYPE", 0).putExtra("MEDIA_SIZE", 0)
					.putExtra("COLOR_MODE", 0).putExtra("LAYOUT_TYPE", 1).putExtra("PACKAGE_NAME", getPackageName());
			startActivity(epson);
			return;
		}
		Intent print = new Intent("com.sec.android.app.mobileprint.PRINT").putExtra(Intent.EXTRA_STREAM, Uri.parse(folder)).putExtra(Intent.EXTRA_TITLE, "PolarisOffice");
		if (Utils.isSamsungVender(this))
			print.putExtra(Intent.EXTRA_SUBJECT, FileUtils.getFileName(mstrOpenFilePath));
		startActivity(print);
	}
	public void OnBFinalDrawBitmap(int nFinalDraw) { }

	/** The engine hands over the marked text: it goes to the clipboard, and to the dictionary when asked. */
	public void OnEditCopyCut(int nCopyCutRet, int nType, String strText, String strData, int nMode)
	{
		if (mClipBoard != null)
			mClipBoard.OnEditCopyCut(nCopyCutRet, nType, strText, strData);
		if (mbDictionaryCopy)
		{
			mbDictionaryCopy = false;
			messageHandler.obtainMessage(31, strText).sendToTarget();
		}
	}
}
