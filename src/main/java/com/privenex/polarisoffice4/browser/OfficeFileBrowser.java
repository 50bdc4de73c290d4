/*
 * Browses local folders (storage type 1), a logged-in web storage account (type 2) or the list of
 * saved accounts (type 0), and moves files between them. List clicks, context-menu items and title
 * buttons either open a file or start a helper activity for a result. onActivityResult turns each
 * result into m_oSelectedList plus a target in m_oActionItem, and onPostAction stores an action
 * code and posts the single shared m_runAction runnable, which logs in, uploads, downloads or
 * opens a downloaded copy. Transfers run through FileManager with a FileAsyncControlHandler that
 * reports back as uiUpdateHandler messages, which open, advance and close a progress dialog and
 * then refresh the list. In landscape a nested touch listener lets the user drag the folder tree
 * wider or hide it with a short tap; its width lives in m_nLandWidth and is saved as a preference
 * in onPause.
 */
package com.privenex.polarisoffice4.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.treeview.FolderTreeAdapter;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice4.OfficeFileBaseActivity;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.account.AddAccountActivity;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.dialog.FileManagerDialog;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice4.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;
import com.privenex.polarisoffice4.search.SearchListActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Fields such as m_nStorageType, m_strCurPath, m_oSelectedList, m_oSelectedItem, m_oFileDialog and
 * m_oWebProgress are not declared here; they are inherited from OfficeFileBaseActivity and shared
 * with its list and dialog code.
 */
public class OfficeFileBrowser extends OfficeFileBaseActivity
{

	private String tag = "OfficeFileBrowser";

	//////////////////////////////////////////////////////////////////////////
	// private variables
	//////////////////////////////////////////////////////////////////////////

	// View
	private static final int DEFAULT_TREE_LAYOUT_RATE = 3;

	// Context
	private Context m_oRootContext = null;
	
	// State
	static final int FMACTION_NONE = 0;
	/**
	 * m_runAction dispatches on these codes. The values 11 and 12 also arrive as arg1 in
	 * uiUpdateHandler messages, where 11 is handled as an upload and 12 as a download, and 10 as a
	 * login.
	 */
	static final int FMACTION_WEB_STORAGE_LOGIN = 1;
	static final int FMACTION_WEB_STORAGE_LOGOUT = 2;
	static final int FMACTION_WEB_STORAGE_UPLOAD = 11;
	static final int FMACTION_WEB_STORAGE_DOWNLOAD = 12;
	static final int FMACTION_WEB_STORAGE_WEBLOAD = 13;
	static final int FMACTION_WEB_STORAGE_WEBOPEN = 14;
	static final int FMACTION_WEB_STORAGE_CLOSE = 99;
	/**
	 * Holds the last code given to onPostAction. There is one runnable, so it reads this field
	 * when it runs: if two posts are made before the first runs, both runs see the later code.
	 */
	private int m_nAction = FMACTION_NONE;
	/**
	 * Records whether dialog 301 or 302 was built, so the shared Yes listener knows whether to
	 * start a download or an upload.
	 */
	private int m_nPopupType = 0;
	
	// Action
	private Runnable m_runAction;
	/**
	 * Created with the activity on the main thread. It is used only to post m_runAction, and
	 * onDestroy clears its queue.
	 */
	private Handler m_oHandler = new Handler();
	
	// Drag & drop, Sliding
	private OnTreeSliderDragListener mTreeSliderDragListener;
	
	// Item
	private FileListItem m_oPostItem = null; 
	/**
	 * The target of the next transfer. For a download it carries only the destination folder path;
	 * for an upload it is the destination web folder with its fileId. onPostAction copies it into
	 * m_oPostItem.
	 */
	private FileListItem m_oActionItem = null; 
	
	// Alert popup
	private AlertDialog m_oDuplicatePopup = null;
	/**
	 * Both popups are kept after creation so onLocaleChanged can relabel them while they are
	 * showing.
	 */
	private AlertDialog m_oDownloadPopup = null;
	/**
	 * Set by the cancel alert of the horizontal progress dialog; stopProgressing re-enables its OK
	 * button and makes it cancelable.
	 */
	private AlertDialog m_oCancelDialog = null;
	
	// Progress
	private FileManagerProgressDialog m_oProgressDialog = null;
	/**
	 * String resource id used as the progress dialog title. It is reapplied on a locale change,
	 * and the spinner's cancel handlers compare it with fm_msg_progress_web_load to decide whether
	 * to clear the temp folder.
	 */
	private int m_strProgressDialogTitleID = 0;
	
	// account
	private int m_nLoginType = 0;
	/**
	 * m_strAccountId through m_nAccountType are filled by fileOperationLogin or onRefresh and read
	 * by the LOGIN branch of m_runAction, which passes them to setStorageType.
	 */
	private String m_strAccountId = "";
	private String m_strAccountToken1 = "";
	private String m_strAccountToken2 = "";
	private int m_nAccountType = -1;
	/**
	 * 0 for a plain download and 1 for a web load (download to the temp folder, then open). It is
	 * set inside m_runAction just before downloadWebStorage and read by uiUpdateHandler. It stays
	 * -1 until the first download.
	 */
	private int m_nDownloadMode = -1;
	/**
	 * Path inside TEMP_PATH that a web load writes to and openWebStorage opens. It is reset to ""
	 * when an old copy cannot be deleted.
	 */
	private String m_strTempFile = "";
	
	/**
	 * Set by the refresh button so the next updateScreen shows the list-created toast once and
	 * then clears it.
	 */
	private boolean m_bIsRefresh = false;

	/**
	 * Tree width in pixels from the last drag. It lives on the activity, so a drag listener
	 * rebuilt on the next orientation change starts from it. 0 means unset, and the listener then
	 * falls back to preference key 4.
	 */
	private int m_nLandWidth = 0;


	//////////////////////////////////////////////////////////////////////////
	//
	// function Activity
	//
	//////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	
		// Local list type is the default; the intent extras below may switch it to 2.
		m_nListType = 1;
		
		// A single runnable serves every onPostAction call. Each branch is chosen by the value
		// m_nAction holds when the runnable runs on the main thread.
		m_runAction = new Runnable() {
			@Override
			public void run() {
				switch(m_nAction)
				{
					case FMACTION_WEB_STORAGE_LOGIN :
						setStorageType(m_nLoginType, m_strAccountId, m_strAccountToken1, m_strAccountToken2, m_nAccountType);
						setTitleBar();
						// The staged account has now been applied, so the login type is reset to 0
						// before the list is rebuilt.
						m_nLoginType = 0;
						onUpdateList();
						break;
						
					case FMACTION_WEB_STORAGE_LOGOUT :
						// LOGOUT is posted from makeRootList and only forgets the service type by
						// setting it to -1.
						m_nServiceType = -1;
						break;

					case FMACTION_WEB_STORAGE_UPLOAD :
						uploadWebStorage();
						break;

					case FMACTION_WEB_STORAGE_DOWNLOAD :
						// The mode must be set before downloadWebStorage starts. When the transfer
						// ends, uiUpdateHandler (what 6, arg1 12) reads it: 0 shows a success
						// toast, and 1 posts WEBOPEN to open the copy.
						m_nDownloadMode = 0;
						downloadWebStorage();
						break;

					case FMACTION_WEB_STORAGE_WEBOPEN :
						openWebStorage();
						break;
						
					case FMACTION_WEB_STORAGE_WEBLOAD :
						m_nDownloadMode = 1;
						downloadWebStorage();
						break;

					case FMACTION_WEB_STORAGE_CLOSE :
						onCloseThread();
						break;

				}
			}
		};

		// Walks the getParent() chain. The last non-null activity becomes m_oRootContext, so when
		// this activity is embedded in a parent, dialogs and async handlers attach to the
		// outermost one; when it stands alone, the root context is this activity.
		Activity oActivity = this;
	
		// rootcontext 생성
		while(oActivity != null)
		{
			m_oRootContext = oActivity;
			oActivity = oActivity.getParent();
		}
		
		Intent intent = getIntent();
	
		// Activity 실행시 파라미터
		Bundle bundle = intent.getExtras();
		
		// 웹스토리지 로그인을 바로 실행함(클라우드 연동 서비스)
		if (bundle != null)
		{
			// A missing storage type counts as 1 (local) and a missing service type as -1. A
			// missing key_is_account reads as false, which in fileOperationLogin sends the user to
			// AddAccountActivity.
			int nStorageType = bundle.getInt( "key_storage_type", 1 );
			int nServiceType = bundle.getInt("key_service_type", -1);
			boolean bAccount = bundle.getBoolean("key_is_account");
			String strLoginId = bundle.getString("key_account_id");
			String strToken1 = bundle.getString("key_account_token1");
			String strToken2 = bundle.getString("key_account_token2");
						
			setStorageType(nStorageType, strLoginId, strToken1, strToken2, nServiceType);
			
			WebAccountListItem oAccount = new WebAccountListItem();
			oAccount.name = strLoginId;
			oAccount.authToken1 = strToken1;
			oAccount.authToken2 = strToken2;
			oAccount.serviceType = nServiceType;
			oAccount.isAccount = bAccount;
			
			// An optional start folder. The file named in key_storage_file is passed to
			// setCurFile, and key_is_root also makes that folder the root.
			String strPath = bundle.getString( "key_storage_path" );
			if(strPath != null && strPath.length() != 0)
			{
				setCurPath(strPath, true);
				String strFile = bundle.getString( "key_storage_file" );
				setCurFile(strFile);
				
				if(intent.getBooleanExtra("key_is_root", false))
				{
					setRootPath(strPath);
				}
			}
			
			// For type 2 the account built from the extras is logged in straight away, which
			// either shows a login spinner or opens AddAccountActivity.
			if (nStorageType == 1)
			{
				m_nListType = 1;
			}
			else if (nStorageType == 2)
			{
				m_nListType = 2;
				fileOperationLogin(oAccount);
			}
		}


		// Starts in select mode 0, the normal browse mode; mode 1 is the multi-select mode that
		// Back leaves.
		setSelectMode(0);
		
		m_nInternalMode = 1;
		
		// Sort field and direction come from preference key 31, with field 1 as the default when
		// nothing is stored.
		int nSortField = m_oSetting.getIntPreference(this, 31, 1);
		boolean bSort = m_oSetting.isAscending(this, 31, nSortField);
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(bSort);
		m_oFileAdapter.setShowFavorite(true);
		
		// tree slider
		RuntimeConfig oRuntimeConfig = RuntimeConfig.getInstance();
        // Tree visibility is restored from key 5 (visible by default) before onOrientationChanged.
        // In landscape that method builds the drag listener, which reads isVisibleTreeSliderView
        // in its constructor.
        boolean bVisibleTree = oRuntimeConfig.getBooleanPreference(this, 5, true);
        setVisibleTreeSliderView(bVisibleTree);
        
        onOrientationChanged();
	       
		// With storage type 0 the list starts as a new empty ArrayList.
		if(m_nStorageType == 0)
		{
			m_oFileList = new ArrayList<FileListItem>();
		}
		
		// Selvas SDK Cloud Sync thread 생성
		if(DeviceConfig.Selvas.useSelvas() && m_nStorageType == 1)
			startSyncThread();
		
		// The title bar is set last, once storage type and path are final.
		setTitleBar();
		
	
	}

	@Override
	public void onPause()
	{
		// The listener only exists after a landscape layout has been built. Its width goes to key
		// 4 and the tree visibility to key 5, which onCreate and the listener constructor read
		// back.
		if (mTreeSliderDragListener != null) {
			m_oSetting.setIntPreference(this, 4, mTreeSliderDragListener.getLandWidth());
			m_oSetting.setBooleanPreference(this, 5, isVisibleTreeSliderView());
		}
		
		// An open file dialog is paused before super.onPause.
		onPauseDialog();

		super.onPause();
	}
	
	public void onPauseDialog()
	{
		if(m_oFileDialog != null && m_oFileDialog.isShowing())
				m_oFileDialog.onPause();
	}

	@Override
	public void onResume()
	{
		CMLog.w(tag, "onResume -----------");
		// Reread on every resume from preference key 13 (default true), so a change made on
		// another screen applies on return.
		setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
		
		if(m_oFileDialog != null)
		{
			m_oFileDialog.onResume();
		}
		
		// A progress dialog still showing means a transfer is under way, so the busy update state
		// is set again.
		if(m_oProgressDialog != null && m_oProgressDialog.isShowing())
		{
			setUpdateState(true);
		}
	
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		if(m_oFileDialog != null) {
			m_oFileDialog.dismiss();
		}
		
		if(m_oWebProgress != null)
			m_oWebProgress.dismiss();

		FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, false);
		
		// The current folder is saved under string key 3 only for local browsing in internal mode
		// 1.
		if (m_nStorageType == 1 && m_nInternalMode == 1) 
			m_oSetting.setStringPreference(this, 3, m_strCurPath);
		
		super.onDestroy();
		// Runs after super.onDestroy and removes any still-queued m_runAction posts, so no action
		// runs on the destroyed activity.
		if(m_oHandler!=null)m_oHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Both values are saved, but onRestoreInstanceState restores the path only when the saved
		// type is 1.
		outState.putInt("key_storage_type", m_nStorageType);
		outState.putString("key_storage_path", m_strCurPath);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			int nStorage = savedInstanceState.getInt("key_storage_type", 0);
			// Web and account-list types keep whatever onCreate set up from the intent.
			if (nStorage == 1) {
				String strPath = savedInstanceState.getString("key_storage_path");
				setCurPath(strPath, true);
			}
		}


		super.onRestoreInstanceState(savedInstanceState);
	}


	//////////////////////////////////////////////////////////////////////////
	//
	//	Virtual function OfficeFileBaseActivity
	//
	//////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onKeyUp(int nKeyCode, KeyEvent oEvent)
	{
		// true means the key was handled, unless a branch hands the decision to the base class.
		boolean bFlag = true;

		switch (nKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In multi-select mode Back first records the adapter position and top offset of the
			// first visible row for the current depth, so the list can return to the same scroll
			// position, and then returns to mode 0.
			if (getSelectMode() == 1) {
				View v = m_lvFileList.getChildAt(0);
				if (v != null)
				{
					FileListItem tag = (FileListItem) v.getTag(R.integer.tag_file_item);
					m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(tag));
					m_oMapItemTop.put(m_nCurDepth, v.getTop());
				}
				setSelectMode(0);
				break;
			}
			// With the path list hidden and the model flag set, Back closes the browser instead of
			// passing the key to the base class.
			if (m_lvPathList.getVisibility() != View.VISIBLE && CMModelDefine.B.USE_FINISH_BACKKEY()) {
				finish();
				break;
			}
			bFlag = super.onKeyUp(nKeyCode, oEvent);
			break;

		case KeyEvent.KEYCODE_SEARCH:
			// The search key does nothing on the account list (type 0).
			if (m_nStorageType != 0) {
				fileOperationSearch(0, "");
			}
			break;

		default:
			bFlag = super.onKeyUp(nKeyCode, oEvent);
			break;
		}

		return bFlag;
	}

	@Override
	public void onPrepareDialog(int nId, Dialog dlg, Bundle args)
	{
		switch(nId)
		{
			// Removing these ids while they are being prepared means a later showDialog with the
			// same id builds them anew in onCreateDialog, so their text and listeners use the
			// current selection and action.
			case 200:
			case 201:
			case 300:
			case 301:
			case 302:
				removeDialog(nId);
				break;
				
			default :
				super.onPrepareDialog(nId, dlg, args);
		}
		
	}
	
	@Override
	public Dialog onCreateDialog(int nId, Bundle args)
	{
		Dialog dlgDialog = null;
		String strText = "";

		switch(nId)
		{
			// Asks before downloading m_oSelectedItem, with its full name in the message. If
			// nothing is selected, dlgDialog stays null.
			case 300:
				if (m_oSelectedItem != null) {
					String strHead = getString(R.string.po_msg_download_param);
					strText = String.format(strHead,
							m_oSelectedItem.getFullFileName());
					m_oDownloadPopup = new AlertDialog.Builder(this).setIcon(R.drawable.ico_share).setTitle(R.string.cm_notification_title).setMessage(strText)
							.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									fileOperationDownload(m_oSelectedItem);
								}
							})
							.setNegativeButton(R.string.cm_btn_cancel, null).create();
					m_oDownloadPopup.setCanceledOnTouchOutside(false);
					dlgDialog = m_oDownloadPopup;
				}

				break;

			case 301 :
			case 302 :
			{
				// 301 is shown when a download target already holds a file of the same name, and
				// confirming starts the download. 302 starts an upload on Yes.
				m_nPopupType = nId;
				strText = getString(R.string.fm_err_already_exist) + " " + getString(R.string.cm_msg_overwrite);
				m_oDuplicatePopup = new AlertDialog.Builder(this).setIcon(R.drawable.ico_share).setTitle(R.string.cm_notification_title).setMessage(strText)
						.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								switch(m_nPopupType)
								{
									case 301 :
										onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
										break;
									case 302 :
										onPostAction(FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
										break;
								}
							}
						})
						.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Declining, or pressing any key, clears the busy state. The key
								// listener returns false, so the dialog still handles the key
								// itself, for example Back.
								setUpdateState(false);
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								setUpdateState(false);								
								return false;
							}
						}).create();
				m_oDuplicatePopup.setCanceledOnTouchOutside(false);
				dlgDialog = m_oDuplicatePopup;
				break;
			}
			default: 
				dlgDialog = super.onCreateDialog(nId, args);
				break;
		}

		return dlgDialog;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The long-pressed row's position and top offset are saved for the current depth before
		// the menu opens.
		m_oMapItemIdx.put(m_nCurDepth, info.position);
		m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());

		FileListItem oSelectedItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
		m_oSelectedItem = oSelectedItem;
		// The parent ("..") entry gets no context menu.
		if (oSelectedItem.isFolder && oSelectedItem.name.compareTo("..") == 0) {
			return;
		}
		
		// The code only ever turns items visible or hidden, so items it does not touch keep the
		// visibility set in po_fm_context_menu.
		menu.clear();
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.po_fm_context_menu, menu);

		// Type 0 rows are accounts, and only saved accounts (isAccount true) get a remove item.
		if (oSelectedItem.type == 0) {
			WebAccountListItem acccountList = (WebAccountListItem)oSelectedItem;
			if(acccountList.isAccount) {
				menu.setHeaderTitle(oSelectedItem.name);
				menu.findItem(R.id.fm_account_remove).setVisible(true);
			}
		} else if (getSelectMode() == 0) {
			String title = "";
			if (oSelectedItem.isFolder) {
				if (oSelectedItem.isSyncFolder)
					title = getString(R.string.fm_name_sync_folder);
				else
					title = oSelectedItem.name;
			} else {
				title = getResources().getString(R.string.po_menu_title_file);
			}
			
			if (oSelectedItem.type == 1) {
				menu.setHeaderTitle(title);
				menu.findItem(R.id.fm_file_info).setVisible(true);
				if (oSelectedItem.isFolder) {
					if (oSelectedItem.isSyncFolder)
					{
						// For the sync folder, a sync status of 0 offers a sync item; any other
						// status offers a cancel item.
						if (WebStorageAPI.getSyncStatus() == 0)
							menu.findItem(R.id.fm_sync_folder).setVisible(true);
						else
							menu.findItem(R.id.fm_sync_cancel).setVisible(true);
					}
					
					else {
						// A prefix test: a folder whose path starts the device cloud path cannot
						// be renamed. For example, with a cloud path of "/mnt/sd/Cloud", both
						// "/mnt/sd" and "/mnt/sd/Cloud" lose rename.
						if(DeviceConfig.DeviceCloud.useDeviceSyncCloud() && 
								DeviceConfig.DeviceCloud.getDeviceCloudPath() != null &&
								DeviceConfig.DeviceCloud.getDeviceCloudPath().startsWith(oSelectedItem.getAbsolutePath())) {
							menu.findItem(R.id.fm_folder_rename).setVisible(false);
						} else {
							menu.findItem(R.id.fm_folder_rename).setVisible(true);
						} 
					}
				} else {
					// Extract is offered only for local files with a zip extension, in any letter
					// case.
					if (oSelectedItem.ext.equalsIgnoreCase("zip")) {
						menu.findItem(R.id.fm_file_extract).setVisible(true);						
					}							
					menu.findItem(R.id.fm_file_rename).setVisible(true);
					menu.findItem(R.id.fm_file_send).setVisible(true);
				}
			} else {
				// Web items (type 2): folders get info and rename, and files also get download.
				if (oSelectedItem.isFolder) {
					menu.setHeaderTitle(oSelectedItem.name);
				} else {
					menu.setHeaderTitle(getResources().getString(R.string.po_menu_title_file));
				}
				
				menu.findItem(R.id.fm_file_info).setVisible(true);
				if (oSelectedItem.isFolder) {
					menu.findItem(R.id.fm_folder_rename).setVisible(true);
				} else {
					menu.findItem(R.id.fm_file_rename).setVisible(true);
					menu.findItem(R.id.fm_file_download).setVisible(true);
				}
			}

			if(DeviceConfig.ExternalSD.useExternalSD())
			{							
				// With external SD support, folder rename is hidden while browsing the local root.
				if(m_strCurPath.equals(getRootPath(m_nStorageType)) && m_nStorageType == 1)
				{
					menu.findItem(R.id.fm_folder_rename).setVisible(false);
				}
			}
			
			
			if( FileUtils.isSdcard() == false )
			{
				// Without an SD card the download item stays visible but is disabled.
				menu.findItem(R.id.fm_file_download).setEnabled(false);
			}
		} 
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		FileListItem oSelectedItem;
		// m_oSelectedItem is normally set by onCreateContextMenu. When it is null, the item is
		// taken from the row tag in the menu info.
		if (m_oSelectedItem == null) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			oSelectedItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
			m_oSelectedItem = oSelectedItem;
		} else {
			oSelectedItem = m_oSelectedItem;
		}

		switch(item.getItemId())
		{
	    	case R.id.fm_file_extract:
				// Id 100 is not handled in this class's onCreateDialog, so the base class creates
				// that dialog.
				showDialog(100);
	        	return true;
			case R.id.fm_folder_rename:
			case R.id.fm_file_rename:
				fileOperationRename(oSelectedItem);
				return true;

	        case R.id.fm_account_remove:
	        	// Account removal works on slot 0 of m_oSelectedList, which onRemoveAccount reads
	        	// after the dialog confirms.
	        	m_oSelectedList.clear();
	        	m_oSelectedList.add(oSelectedItem);
				m_oFileDialog = new FileManagerDialog(this, m_oSelectedList.get(0));
				m_oFileDialog.removeAccountDlg(oSelectedItem.name);
				return true;

			case R.id.fm_file_download:
				fileOperationDownload(oSelectedItem);
				return true;

			case R.id.fm_sync_folder :
				m_oFileDialog = new FileManagerDialog(this, null);
				m_oFileDialog.selvasSyncDlg();
				return true;

			case R.id.fm_sync_cancel :
				onSyncCancel();
				return true;				
		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		FileListItem oFileItem = getFileItem(position);

		if(oFileItem == null)
			return;
		
		// On the account list, a tap logs into the tapped account.
		if (m_nStorageType == 0) {
			fileOperationLogin((WebAccountListItem)oFileItem);
		} else {
			// Scroll position for the current depth is saved before any action, so returning here
			// restores it.
			m_oMapItemIdx.put(m_nCurDepth, position);
			m_oMapItemTop.put(m_nCurDepth, v.getTop());

			if(getSelectMode() != 0) {
				// In multi-select mode the base class handles the tap.
				super.onListItemClick(l, v, position, id);
			} else {
				
				m_oSelectedItem = oFileItem;

				if (oFileItem.isFolder == false) {
					if (oFileItem.type == 1) {

						// A local zip opens the extract dialog (100). A supported file opens in
						// OfficeLauncherActivity and is added to the recent-files database. Any
						// other file goes to onUnknownExt.
						if (oFileItem.isFolder == false && oFileItem.ext.equalsIgnoreCase("zip")) {	
							showDialog(100);
							return;
						}

						String strPath = oFileItem.getAbsolutePath();

						if(oFileItem.isSupported())
						{
							Intent intent = new Intent(this, OfficeLauncherActivity.class);
							intent.putExtra("INTCMD", 0);
							intent.putExtra("key_filename", strPath);
							startActivityForResult(intent, Request.DIALOG_OPEN_DOCUMENT);
							RecentFileManager oRecentFileManager =  RecentFileManager.getInstance();
							oRecentFileManager.InsertFileInfoToDB(OfficeFileBrowser.this, strPath);
						}
						else
						{
							onUnknownExt(strPath);
						}

						return;
					} else if (oFileItem.type == 2) {
						// Opening a web file needs the network. When the type is supported and web
						// load is enabled, the file is downloaded to the temp folder and then
						// opened. Otherwise the user is asked to download it (dialog 300).
						if (Utils.isNetworkConnected(this) == false) {
							onToastMessage(getString(R.string.cm_err_network_connect));
							return;
						}
						
						if( (oFileItem.isSupported() && CMModelDefine.B.USE_WEB_LOAD()) == true)
						{
							fileOperationWebLoad(m_oSelectedItem);
						}
						else
						{
							showDialog(300);
						}
						return;
					}					
				}

				// Folders, and items of other types, fall through to the base class handler.
				super.onListItemClick(l, v, position, id);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
		case Request.DIALOG_OPEN_SEARCH:
			if (resultCode == RESULT_OK) {
				// The search screen returns a folder and optionally a file. setCurPath gets true
				// for local paths and false for web paths.
				String strPath = data.getStringExtra("key_storage_path");
				CMLog.w(tag,"[OnActivityResult ] - DIALOG_OPEN_SEARCH : strPath : "+strPath);

				if(strPath != null && strPath.length() != 0)
				{
					if (m_nStorageType == 1) {
						setCurPath(strPath, true);
					} else if (m_nStorageType == 2) {
						setCurPath(strPath, false);
					}
					String strFile = data.getStringExtra("key_storage_file");
					setCurFile(strFile);

					onUpdateList();
				}
			}
			break;
		case Request.DIALOG_OPEN_DOCUMENT:
			// Any return from a document refreshes the list, whatever the result code.
			onUpdateList();
			break;

		case Request.DIALOG_OPEN_EXTRACT:
			if (resultCode == RESULT_OK)
			{
				String strZipFile = data.getStringExtra("key_zip_file");
				String strCharset = data.getStringExtra("key_zip_charset");
				boolean bMove = data.getBooleanExtra("key_zip_move", false);
				// The zip path, charset and move flag come from the extract dialog.
				unzip(strZipFile, strCharset, bMove);
			}
			break;

		case Request.DIALOG_DOWNLOAD_FOLDER:
			if (resultCode == RESULT_OK) {
				if(data != null)
				{
                    String strPath = data.getStringExtra("key_new_folder");

                    // The chosen local folder becomes the download target, and m_oSelectedList
                    // still holds the files chosen for download.
                    m_oActionItem = new FileListItem();
                    m_oActionItem.path = strPath;

                    boolean bExist = false;

                    // The loop stops at the first file already present in the target. For example,
                    // target "/sdcard/Docs" and item report.docx check "/sdcard/Docs/report.docx".
                    // Any clash shows the overwrite prompt 301; if there is none, the download is
                    // posted at once.
                    for (int i = 0; i < m_oSelectedList.size(); i++) {
                        FileListItem oItem = m_oSelectedList.get(i);
                        String strTemp = strPath + "/" + oItem.getFullFileName();
                        if (FileManager.isExist(strTemp)) {
                            bExist = true;
                            break;
                        }
                    }

                    if (bExist)
                        showDialog(301);
                    else
                        onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
					
				}
			}
			break;

		case Request.DIALOG_UPLOAD_FILE:
			if (resultCode == RESULT_OK) {
				if(data != null)
				{
					// file selector 사용할 때
					ArrayList<String> files = data.getStringArrayListExtra("key_select_files");
					m_oSelectedList.clear();
					boolean bExist = false;

					for ( int nIndex = 0; nIndex < files.size(); nIndex++ ) {
						File oFile = new File(files.get(nIndex));
						FileListItem oItem = new FileListItem();
						
						oItem.path = oFile.getParent();
						oItem.name = WebStorageAPI.cutExtension(oFile.getName());
						oItem.ext = WebStorageAPI.cutFileName(oFile.getName());
						oItem.updateTime = oFile.lastModified();
						m_oSelectedList.add(oItem);

						String strTemp = "";
						// Avoids a double slash at the web root: with m_strCurPath "/" the check
						// is "/report.docx", and with "/Work" it is "/Work/report.docx".
						if (m_strCurPath.equals("/")) {
							strTemp = "/";
						} else {
							strTemp = m_strCurPath + "/";
						}

						if (FileManager.isExist(strTemp + oItem.getFullFileName(), false,this, m_nServiceType, m_strStorageId)) {
							bExist = true;
							break;
						}
					}
					
					FileListItem oTemp = new FileListItem();

					// The upload target folder has a null fileId at the storage root. Elsewhere
					// its fileId comes from the cached web folder record, and is left unset if no
					// record is found.
					if(m_strCurPath.equalsIgnoreCase(getRootPath(m_nStorageType)))
					{
						oTemp.fileId = null;
					}
					else
					{
						WebFileManager oWebFM = WebFileManager.getInstance(this);
						FileListItem folder =  oWebFM.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath);
	
						if (folder != null) {
							oTemp.fileId = folder.fileId;
						}
					}

					oTemp.isFolder = true;					
					oTemp.path = m_strCurPath;
					oTemp.type = m_nStorageType;

					// The target's service type is taken from the first listed entry, or from the
					// current service when the list is empty.
					if (m_oFileList.size() == 0)
					{
						oTemp.serviceType = m_nServiceType;
					}
					else
					{
						oTemp.serviceType = m_oFileList.get(0).serviceType;
					}

					m_oActionItem = oTemp;

					// A name clash on upload shows the message for error -3 and stops; unlike a
					// download, there is no overwrite prompt.
					if (bExist)
					{
                        onToastMessage(FileError.getErrorMessage(this, -3));
                        setUpdateState(false);
                    }
					else
					{
						onPostAction(FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				// Cancelling the picker clears the busy state that onUpload set.
				setUpdateState(false);
			}

			break;

		case Request.DIALOG_CREATE_FOLDER:
			if (resultCode == RESULT_OK) 
			{
				onUpdateList();
			}
			break;
		case Request.DIALOG_RENAME_FILE:
			if (resultCode == RESULT_OK) 
			{
				onUpdateMedia();
			}
			break;
		case Request.DIALOG_INPUT_PASSWORD:
			if (resultCode == RESULT_OK && data != null) 
			{
				// The password from the input dialog is sent to unzipProgressHandler as message 4,
				// with the password in obj.
				String strPassWord =data.getStringExtra("key_input_filedhint");
				Message msg = new Message();
				msg.what = 4;
				msg.obj = strPassWord;
				unzipProgressHandler.sendMessage(msg);
			}
			break;
		case Request.DIALOG_ADD_ACCOUNT:
			// Any result other than OK from AddAccountActivity closes the browser. This covers
			// both the add-account button and a login attempt with an unsaved account.
			if (resultCode != RESULT_OK) 
				finish();
			break;
		}
	}


	@Override
	public void onButtonClick(View v)
	{
		// A shared debounce: when buttons are disabled the click is ignored, otherwise buttons are
		// disabled before the action runs, so a quick second tap does nothing.
		if (Utils.isButtonEnable() == false) {
			return;
		}
		
		Utils.setButtonDisable();

		switch(v.getId())
		{
			case R.id.title_menu_refresh:
				// Marks this refresh so updateScreen confirms it with a toast.
				m_bIsRefresh = true;
				onRefresh();
				break;

			case R.id.title_menu_search:
				fileOperationSearch(0, "");
				break;

			case R.id.btn_add_account:
				Intent intent = new Intent(this, AddAccountActivity.class);
				startActivityForResult(intent, Request.DIALOG_ADD_ACCOUNT);
				break;
			default:
				super.onButtonClick(v);
		}
	}
	
	@Override
	public void onOrientationChanged()
	{
		// 현재 디스플레이 상태를 전역변수화 시킨다.
		m_nOrientation = getResources().getConfiguration().orientation;

		// Only local and web storage have a folder tree. In landscape the tree is shown and a new
		// drag listener is attached to both slider views. In portrait it is hidden, and any
		// listener from an earlier landscape layout is kept, so onPause still saves its width. The
		// path bar is hidden in both.
		switch (m_nStorageType) {
		case 1:
		case 2:
			if (m_nOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				setShowFolderPath(false);
				setShowFolderTree(true);
				mTreeSliderDragListener = new OnTreeSliderDragListener(this, m_tvFileTree, m_lvFileList, m_layoutTree, m_layoutListFileTree);
				m_layoutFileTree.setOnTouchListener(mTreeSliderDragListener);
				m_layoutListFileTree.setOnTouchListener(mTreeSliderDragListener);
			}
			else
			{
				setShowFolderPath(false);
				setShowFolderTree(false);
			}
			break;
		default:
			break;
		}

		super.onOrientationChanged();
	}
	
	@Override
	public void onLocaleChanged(int nLocaleCode)
	{
		// 켜져 있는 다이얼로그 갱신
		m_nLocaleCode = nLocaleCode;
		// Open dialogs were built with strings from the old locale, so each one still showing gets
		// its title, message or button text set again.
		if(m_oFileDialog != null && m_oFileDialog.isShowing()) m_oFileDialog.onShow();

		// 현재 켜져있는 ProgressDialog
		if(m_oProgressDialog != null && m_oProgressDialog.isShowing())
		{
			// setTitle
			m_oProgressDialog.setTitle(m_strProgressDialogTitleID);

			// setCancelButton
			m_oProgressDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_cancel);
		}

		if(m_oCancelDialog != null && m_oCancelDialog.isShowing())
		{
			m_oCancelDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			m_oCancelDialog.setMessage(getString(R.string.fm_err_canceled_by_user));
		}
		
		if(m_oDuplicatePopup != null && m_oDuplicatePopup.isShowing())
		{
			String strText = getString(R.string.fm_err_already_exist) + " " + getString(R.string.cm_msg_overwrite);
			m_oDuplicatePopup.setTitle(R.string.cm_notification_title);
			m_oDuplicatePopup.setMessage(strText);
			m_oDuplicatePopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);  
			m_oDuplicatePopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
		}
		
		if(m_oDownloadPopup != null && m_oDownloadPopup.isShowing())
		{
			String strHead = getString(R.string.po_msg_download_param);
			String strText = String.format(strHead, m_oSelectedItem.getFullFileName());
			m_oDownloadPopup.setTitle(R.string.cm_notification_title);
			m_oDownloadPopup.setMessage(strText);
			m_oDownloadPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);  
			m_oDownloadPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
		}

		super.onLocaleChanged(nLocaleCode);
	}


	@Override
	public void onUpload()
	{
		if (Utils.isNetworkConnected(this) == false) {
			onToastMessage(getString(R.string.cm_err_network_connect));
		} else {
			// The busy state is set before the picker opens and is cleared on cancel or on a name
			// clash. The picker starts at the local root in internal mode 14 and returns to
			// DIALOG_UPLOAD_FILE.
			setUpdateState(true);

			Intent intent = new Intent(this, FileSelectActivity.class);
			intent.putExtra("key_current_folder", getRootPath(1));
			intent.putExtra("key_interanl_mode", 14);
			intent.putExtra("key_service_type", m_nServiceType);
			startActivityForResult(intent, Request.DIALOG_UPLOAD_FILE);
		}
	}

	public void onConfirmDelete() {
		// Starts async operation code 2 with no item list. Its progress and results come back as
		// uiUpdateHandler messages, where what 8 with arg1 2 and arg2 -18 shows the
		// folder-not-empty error.
		FileAsyncControlHandler oFAControlHandler = new FileAsyncControlHandler(m_oRootContext, null, this.uiUpdateHandler);
		m_oAsyncController = new FileAsyncController(2,null, oFAControlHandler, false);
		m_oAsyncController.start();
	}
	
	public void onRemoveAccount()
	{
		// Expects the account placed in slot 0 by the context menu's remove item. After deletion
		// the list is rebuilt without it.
		WebAccountListItem oSelectedItem = (WebAccountListItem)m_oSelectedList.get(0);
		WebAccountManager oWebAccountManager = WebAccountManager.getInstance(this);
		oWebAccountManager.deleteAccount(oSelectedItem);

		m_oSelectedList.clear();
		
		onUpdateList();
	}
	
	public void onPostAction(int nAction)
	{
		// Nothing runs here: the action runs on a later pass of the main loop.
		m_nAction = nAction;
		m_oHandler.post(m_runAction);
	}

	public void onPostAction(int nAction, FileListItem oItem)
	{
		m_nAction = nAction;
		// Also stores the target that uploadWebStorage and downloadWebStorage pass to FileManager.
		m_oPostItem = oItem;
		m_oHandler.post(m_runAction);
	}

	public void onCloseThread() {
		if(m_oWebProgress.isShowing()) 
			m_oWebProgress.dismiss();
		m_oWebProgress = null;
	}

	private void fileOperationLogin(WebAccountListItem oAccount)
	{
		// Staged values that the LOGIN branch of m_runAction applies with setStorageType.
		m_strAccountId = oAccount.name;
		m_strAccountToken1 = oAccount.authToken1;
		m_strAccountToken2 = oAccount.authToken2;
		m_nLoginType = 2;
		m_nAccountType = oAccount.serviceType;

		CMLog.d(tag, "fileOperation Login - [Account ID] " + oAccount.name + " [ServiceType] " + oAccount.serviceType + " [IsAccount] " + oAccount.isAccount);
		
		if (Utils.isNetworkConnected(this) == false) {
			onToastMessage(getString(R.string.cm_err_network_connect));

			offProgressDlg();
			
		} else {
			// A clone of the account becomes the selected item.
			m_oSelectedItem = oAccount.clone();

			// An account that is not saved goes to AddAccountActivity, and a non-OK result there
			// finishes the browser.
			if(oAccount.isAccount==false)
			{
				Intent intent = new Intent(this, AddAccountActivity.class);
				intent.putExtra("key_service_type", oAccount.serviceType);
				startActivityForResult(intent, Request.DIALOG_ADD_ACCOUNT);
			}
			else
			{
				// The spinner consumes every key except system keys and Enter. Back also cancels
				// the login by showing a toast and finishing the activity.
				m_oWebProgress = new ProgressDialog(m_oRootContext);
				m_oWebProgress.setCanceledOnTouchOutside(false);
				m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_web_login)); 
				m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean bFlag = false;
						if (!Utils.isSystemKey(keyCode) && keyCode != KeyEvent.KEYCODE_ENTER)
						{
							bFlag = true;
							
							if (keyCode == KeyEvent.KEYCODE_BACK) 
							{
								onToastMessage(getString(R.string.fm_err_canceled_by_user));
								finish();
							}
						}

						return bFlag;
					}
				});

				m_oWebProgress.show();

				// Posted rather than called directly, so the login runs after this method returns
				// and the spinner has been shown.
				onPostAction(FMACTION_WEB_STORAGE_LOGIN);
			}
		}
	}

	private void fileOperationRename(FileListItem oItem)
	{
		// Renaming a local item needs no network; a web item does. Action type 1 means a folder
		// and 2 a file.
		if (oItem.type == 1 || Utils.isNetworkConnected(this)){
			Intent intent = new Intent(this, FileManagerInputDialog.class);
			if (oItem.isFolder)
			{
				intent.putExtra("key_action_type", 1);
			}
			else
			{
				intent.putExtra("key_action_type", 2);
			}
			
			intent.putExtra("key_file_path", oItem.path);
			intent.putExtra("key_file_name", oItem.name);

			// A non-empty web extension is sent in place of the plain extension.
			if(oItem.webExt.equals("") == false && oItem.webExt.length() != 0)
			{
				intent.putExtra("key_file_web_ext", oItem.webExt);
			}
			else
			{
				intent.putExtra("key_file_ext", oItem.ext);
			}
			
			// Non-local items also carry the service, account and file id needed to rename on the
			// server.
			if (m_nStorageType != 1) {
				intent.putExtra("key_service_type", m_nServiceType);
				intent.putExtra("key_account_id", m_strStorageId);
				intent.putExtra("key_file_id", oItem.fileId);
			}

			startActivityForResult(intent, Request.DIALOG_RENAME_FILE);
		} else {
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
	}

	private void fileOperationDownload(FileListItem oItem)
	{
		// Passing null keeps the current multi-selection; otherwise the selection becomes just
		// this item.
		if(oItem != null) {
			m_oSelectedList.clear();
			m_oSelectedList.add(oItem);
		}

		
		// Folders cannot be downloaded: one folder anywhere in the selection cancels the whole
		// request with a toast.
		for (int i = 0; i < m_oSelectedList.size(); ++i) {
			if (m_oSelectedList.get(i).isFolder) {
				onToastMessage(getString(R.string.po_err_download_folder));	
				return;
			}
		}
		
		if (Utils.isNetworkConnected(this) == false) {
			onToastMessage(getString(R.string.cm_err_network_connect));
		} else {
			// The destination picker starts at the local root in internal mode 15, and its result
			// arrives as DIALOG_DOWNLOAD_FOLDER.
			m_oSelectedList.setMode(0);
			Intent intent = new Intent(this, FileSelectActivity.class);
			intent.putExtra("key_current_folder", getRootPath(1));
			intent.putExtra("key_interanl_mode", 15);
			intent.putExtra("key_service_type", m_nServiceType);
			startActivityForResult(intent, Request.DIALOG_DOWNLOAD_FOLDER);
		}
	}

	private void fileOperationSearch(int nSearchType, String strKey)
	{
		Intent intent = new Intent(this, SearchListActivity.class);
		// The search always starts at the storage root, not the current folder. A search key is
		// added only for type 0, and the result comes back as DIALOG_OPEN_SEARCH.
		intent.putExtra("key_search_path",  getRootPath(m_nStorageType));
		intent.putExtra("key_search_type", nSearchType);
		intent.putExtra("key_service_type", m_nServiceType);
		switch (nSearchType) {
		case 0:
			intent.putExtra("key_search_key", strKey);
			break;
		default:
			break;
		}
		intent.putExtra("key_account_id", m_strStorageId);
		intent.putExtra("key_storage_type", m_nStorageType);
	
		startActivityForResult(intent, Request.DIALOG_OPEN_SEARCH);
	}

	private void fileOperationWebLoad(FileListItem oItem)
	{
		m_oSelectedList.clear();
		m_oSelectedList.add(oItem);
		m_oSelectedList.setMode(0);

		File oFolder = new File(CMDefine.OfficeDefaultPath.TEMP_PATH); 
		m_oActionItem = new FileListItem();
		m_oActionItem.path = oFolder.getAbsolutePath();

		// The temp folder is created if missing. If it still does not exist, the load stops with
		// an error toast.
		if(oFolder.exists() == false)
			oFolder.mkdirs();
		
		if(oFolder.exists() == false)
		{
			onToastMessage(getString(R.string.fm_err_webstorgae_download));
			return;
		}

		// For example, TEMP_PATH "/x/temp" and item a.docx give "/x/temp/a.docx". An older copy
		// there is deleted first, and a failed delete stops the load and clears the path.
		m_strTempFile = oFolder.getAbsolutePath() + "/" + oItem.getFullFileName();
		if(FileManager.isExist(m_strTempFile))
		{
			File file = new File(m_strTempFile);
			boolean bSucess = file.delete();
			
			if(bSucess == false)
			{
				onToastMessage(getString(R.string.fm_err_unknown));
				m_strTempFile = "";
				return;
			}
		}
		
		// Posts WEBLOAD, which sets download mode 1 before downloading, so the file opens when the
		// transfer ends.
		onPostAction(FMACTION_WEB_STORAGE_WEBLOAD, m_oActionItem);
	}
	
	private void uploadWebStorage()
	{

		WebStorageAPI oDropBoxAPI = WebStorageAPI.getInstance();
		// Only one web transfer runs at a time. A live transfer thread makes this request fail
		// with a busy toast and clears the busy state.
		if( oDropBoxAPI.checkThreadAlive() )
		{
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
			setUpdateState(false);
		}
		else if(Utils.isNetworkConnected(this) == false) {
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			FileManager oFileManager = FileManager.getInstance();
			// The selection is handed to FileManager with the storage account id. The async
			// handler routes progress to uiUpdateHandler.
			m_oSelectedList.setUserInfo(m_strStorageId, "");
			m_oSelectedList.setMode(0);
			oFileManager.setItemList(m_oSelectedList);
			FileAsyncControlHandler oAsyncController = new FileAsyncControlHandler(m_oRootContext, null, this.uiUpdateHandler);
			int nResult = oFileManager.upload(oAsyncController, m_oPostItem, true);
			// A non-zero start result shows its error message, but the service checker is still
			// added in both cases.
			if(nResult != 0)
			{
				String strMsg = FileError.getErrorMessage(this, nResult);
				onToastMessage(strMsg);
			}
			AddServiceChecker(3000,oAsyncController);
		}
	}

	private void downloadWebStorage()
	{
		WebStorageAPI oDropBoxAPI = WebStorageAPI.getInstance();
		if(oDropBoxAPI.checkThreadAlive())
		{
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
		}
		else if (Utils.isNetworkConnected(this) == false) {
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			
			FileManager oFileManager = FileManager.getInstance();
			m_oSelectedList.setUserInfo(m_strStorageId, "");
			m_oSelectedList.setMode(0);
			oFileManager.setItemList(m_oSelectedList);
			FileAsyncControlHandler oAsyncController = new FileAsyncControlHandler(m_oRootContext, null, this.uiUpdateHandler);
			// Same flow as uploadWebStorage, with the current service type passed. On a busy
			// thread or no network only a toast is shown, and the busy state is left as it is.
			int nResult = oFileManager.download(oAsyncController, m_oPostItem, m_nServiceType, true);
			
			if(nResult != 0)
			{
				String strMsg = FileError.getErrorMessage(this, nResult);
				onToastMessage(strMsg);
			}
			AddServiceChecker(3000,oAsyncController);
		}
	}
	
	private void openWebStorage()
	{
		Intent intent = new Intent(this, OfficeLauncherActivity.class);
		intent.putExtra("INTCMD", 0);
		intent.putExtra("key_filename", m_strTempFile);
		
		String sCurServiceName = "";

		// The service name is found by indexing WSConfigDataList with the service type. When it
		// names the device cloud service, sync extras with the current path, service and account
		// are added.
		if(WebStorageAPI.WSConfigDataList != null)
			
			sCurServiceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;

		if(DeviceConfig.DeviceCloud.useDeviceCloud() && 
				DeviceConfig.DeviceCloud.getServiceName().equals(sCurServiceName))
		{
			intent.putExtra("key_sync_file_path", m_strCurPath);
			intent.putExtra("key_sync_service_type", m_nServiceType);
			intent.putExtra("key_sync_storage_id", m_strStorageId);
		}

		startActivityForResult(intent, Request.DIALOG_OPEN_DOCUMENT);
	}

	@Override
	protected void makeRootList()
	{
		// The logout is posted, so it runs after super.makeRootList returns.
		onPostAction(FMACTION_WEB_STORAGE_LOGOUT);
		
		super.makeRootList();
	}
	
	@Override
	public void isSdCardAction(String ACTION) {

		// Only local browsing reacts to SD card events. If the current folder, or the selected
		// item, no longer exists or is no longer on a mounted path, the context menu is closed; a
		// lost current folder also resets the state with initState. The list is then rebuilt with
		// m_bIsSdcardAction set.
		if (m_nStorageType == 1)
		{
			if (m_oFileDialog != null && m_oFileDialog.isShowing())
				m_oFileDialog.onSDCardRemoved();

			File file = new File(m_strCurPath);
			if (file.exists() == false || DeviceConfig.ExternalSD.isMountedPath(this, m_strCurPath) == false) {
				closeContextMenu();
				initState();
			}

			if (m_oSelectedItem != null) {
				file = new File(m_oSelectedItem.getAbsolutePath());
				if (file.exists() == false ||  DeviceConfig.ExternalSD.isMountedPath(this, file.getAbsolutePath()) == false)
					closeContextMenu();
			}

			m_bIsSdcardAction = true;
			onUpdateList();
		}
	}

	private void onRefresh() {
		if (Utils.isNetworkConnected(this) == false) 
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		} else if (m_nStorageType != 1 && m_nStorageType != 0) {
			m_strAccountId = m_strStorageId;
			m_strAccountToken1 = m_strStorageToken1;
			m_strAccountToken2 = m_strStorageToken2;
			m_nLoginType = m_nStorageType;
			m_nAccountType = m_nServiceType;
			
			WebFileManager oWebFM = WebFileManager.getInstance(this);
			oWebFM.deleteWebFiles(m_nServiceType, m_strStorageId, m_strCurPath);
			onUpdateList();
		}
	}
	
	private boolean isLocalOperation(int nAction)
	{
		// Codes 0 to 3 count as local operations run by m_oAsyncController; all other codes are
		// web transfers. For example, 2 (delete from onConfirmDelete) is local and 11 (upload) is
		// not.
		boolean bFlag = false;
		switch(nAction)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				bFlag = true;
				break;
    		default:
    			bFlag = false;
				break;
		}
		
		return bFlag;
	}
	
	private void setProgressUnit(int aValue) {
		// The progress helpers do nothing while no progress dialog exists.
		if (m_oProgressDialog != null)
			m_oProgressDialog.setProgressUnit(aValue);
	}
	private void incrementProgressing(int aInceValue, String message) {
		if (m_oProgressDialog != null) {
			if (message != null && message.length() != 0)
				m_oProgressDialog.setMessage(message);
			m_oProgressDialog.incrementProgressBy(aInceValue);
		}
	}
	private void setValueProgressing(int aValue, String message) {
		if (m_oProgressDialog != null) {
			if (message != null && message.length() != 0)
				m_oProgressDialog.setMessage(message);
			m_oProgressDialog.setProgress(aValue);
		}
	}
	private void startProgressing(int aTitleID) {
		// Creates a spinner only if no progress dialog exists. Its title id is remembered for
		// locale changes and cleanup.
		if (m_oProgressDialog == null) {
			m_strProgressDialogTitleID = aTitleID;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, 4);
			else
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			m_oProgressDialog.setMessage(getString(aTitleID));
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancelling, by button or by dialog cancel, shows the canceled alert, clears the busy
			// state, closes the web service session and interrupts the service checker. After a
			// web load, the half-written temp folder is also cleared.
			m_oProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Utils.showAlert(m_oRootContext, 0, R.string.fm_err_canceled_by_user );
					setUpdateState(false);
					
					WebStorageAPI oDropBoxAPI = WebStorageAPI.getInstance();
					oDropBoxAPI.closeService(m_oRootContext, m_nServiceType, m_strStorageId);
					if(serviceChecker != null)
					{
						serviceChecker.interrupt();
					}
					if(m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load)
						FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, false);
				}
			});
			
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel( DialogInterface p_dialog )
				{
					Utils.showAlert(m_oRootContext, 0, R.string.fm_err_canceled_by_user );
					setUpdateState(false);
					
					WebStorageAPI oDropBoxAPI = WebStorageAPI.getInstance();
					oDropBoxAPI.closeService(m_oRootContext, m_nServiceType, m_strStorageId);
					if(serviceChecker != null)
					{
						serviceChecker.interrupt();
					}
					if(m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load)
						FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, false);
				}}
			);
			
			// Any key clears the busy state, and every key except Enter is consumed.
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					setUpdateState(false);
					return keyCode!=KeyEvent.KEYCODE_ENTER;
				}
			});
			m_oProgressDialog.show();

			// The screen stays on until stopProgressing clears the flag.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}	
	}

	@Override
	public void updateScreen()
	{
		// Device cloud storage closes the browser once its device account is gone. The service
		// name is found as in openWebStorage.
		if(m_nStorageType == 2 && DeviceConfig.DeviceCloud.useDeviceCloud())
		{
			String sCurServiceName = "";
			
			if(WebStorageAPI.WSConfigDataList != null)		
				sCurServiceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
			
			if( DeviceConfig.DeviceCloud.getServiceName().equals(sCurServiceName) )
			{
				WebAccountListItem account = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
				if( account == null )
				{
					finish();
					return;
				}
			}
		}
		
		// A failed web listing closes the browser. Otherwise the title is updated and a pending
		// refresh toast is shown once.
		if (m_bFailToMakeWebFileList == true)
			finish();
		else
		{
			setTitleBar();
			super.updateScreen();
			
			if ( m_bIsRefresh ) {
				onToastMessage(getString(R.string.po_msg_list_created));
				m_bIsRefresh = false;
			}
		}
	}
	
	private void startProgressing(final int nAction, int nMax, int aTitleID) {
		// When a dialog already exists only its maximum is updated, so a second start call during
		// the same transfer keeps one dialog. Otherwise a horizontal bar with maximum nMax is
		// created.
		if (m_oProgressDialog != null) {
			m_oProgressDialog.setMax(nMax);
		} else {
			m_strProgressDialogTitleID = aTitleID;
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, 4);
			else
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			m_oProgressDialog.setTitle(aTitleID);
			m_oProgressDialog.setMessage("");
			m_oProgressDialog.setMax(nMax);
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);		
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// The alert is kept in m_oCancelDialog so stopProgressing can re-enable it
					// later. Web actions are cancelled through WebStorageAPI and followed by a
					// media update; local actions cancel m_oAsyncController if one exists.
					m_oCancelDialog = Utils.showAlert(m_oRootContext, 0, R.string.fm_err_canceled_by_user );
					if(m_oCancelDialog != null)
					{
						m_oCancelDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
						m_oCancelDialog.setCancelable(true);
					}
						
					setUpdateState(false);
					if (isLocalOperation(nAction) == false) {
						WebStorageAPI oDropBoxAPI = WebStorageAPI.getInstance();
						oDropBoxAPI.cancel();
            
						onUpdateMedia();
					} else {
						if(m_oAsyncController != null)
							m_oAsyncController.Cancel();
					}					
				}
			});
			
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

				public void onCancel(DialogInterface dialog)
				{
					m_oCancelDialog = Utils.showAlert(m_oRootContext, 0, R.string.fm_err_canceled_by_user );
					if(m_oCancelDialog != null)
					{
						m_oCancelDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
						m_oCancelDialog.setCancelable(true);
					}
					
					setUpdateState(false);
					if (isLocalOperation(nAction) == false) {
						WebStorageAPI oDropBoxAPI = WebStorageAPI.getInstance();
						oDropBoxAPI.cancel();
						onUpdateMedia();
					} else {
						if(m_oAsyncController != null)
							m_oAsyncController.Cancel();
					}					
				}
			});

			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					setUpdateState(false);
					// Consumes every key that is neither a system key nor Enter, and clears the
					// busy state on any key.
					return (!Utils.isSystemKey(keyCode) && keyCode!=KeyEvent.KEYCODE_ENTER);
				}
			});
			m_oProgressDialog.show();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private void stopProgressing() {
		// The busy state, service checker and keep-screen-on flag are reset before the dialog
		// closes.
		setUpdateState(false);
		if(serviceChecker!=null) serviceChecker.onTerminate();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if(m_oCancelDialog != null)
		{
			m_oCancelDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			m_oCancelDialog.setCancelable(true);
		}

		if( m_oProgressDialog != null )
		{
			// The reference is set to null only when dismiss succeeds, and a dismiss exception is
			// ignored. Select mode returns to 0 only when the selection is empty.
			try {
				m_oProgressDialog.dismiss();
				m_oProgressDialog = null;
			} catch (Exception e) {}

			if (m_oSelectedList.size() == 0) {
				setSelectMode(0);
			}
		}
	}


	/**
	 * Receives progress from the async handlers. msg.what selects the stage, arg1 carries the
	 * action code (10 login, 11 upload, 12 download, 2 delete) and arg2 a number for the stage.
	 */
	protected Handler uiUpdateHandler = new Handler() {
	@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			int arg1 = msg.arg1; // action
			int arg2 = msg.arg2;
			Object obj = msg.obj;
			
			switch (what) {
			case 0: 
				onInitState();
				break;
			case 1: 
				// A login (10) gets a spinner titled by obj. A web-load download gets the web-load
				// spinner. Any other action gets a bar with maximum arg2 and the title id in obj.
				if (arg1 == 10) {
					startProgressing(((Integer) obj).intValue());
				} else if (arg1 == 12 && m_nDownloadMode == 1) {
					startProgressing(R.string.fm_msg_progress_web_load);
				} else {
					startProgressing(arg1, arg2, ((Integer) obj).intValue());
				}
				break;
			case 3: 
				incrementProgressing(arg2, (String) obj);
				break;
			case 4: 
				// Progress values are ignored for login, which uses a spinner.
				if (arg1 != 10)
					setValueProgressing(arg2, (String) obj);
				break;
			case 2:
				setProgressUnit(arg2);
				break;
			case 6: 
				// On success, a login posts LOGIN again to apply the account. An upload rebuilds
				// the list. A download opens the temp copy (mode 1) or reports success (mode 0).
				// Other actions refresh media. Select mode is always reset to 0.
				stopProgressing();
				switch (arg1)
				{
					case 10 :
						onPostAction(FMACTION_WEB_STORAGE_LOGIN);
						break;

					case 11 :
						if(CMModelDefine.B.SHOW_SUCCESS_RESULT())
							onToastMessage(getString(R.string.fm_msg_success_upload));
						onUpdateList();
						break;

					case 12 :
						if(m_nDownloadMode == 1)
						{
							onPostAction(FMACTION_WEB_STORAGE_WEBOPEN);
						}
						else
						{
							if(CMModelDefine.B.SHOW_SUCCESS_RESULT())
								onToastMessage(getString(R.string.fm_msg_success_download));
							onUpdateMedia();
						}
						break;
					
					default :
						onUpdateMedia();
						break;
				}
				setSelectMode(0);
				break;

			case 7: 
				// For an upload or download no media refresh is made.
				stopProgressing();
				
				switch(arg1)
				{
					case 11 :
					case 12 :
						break;
					
					default :
						onUpdateMedia();
						break;
				}
				break;

			case 8: 
				stopProgressing();
				// Delete (2) failing with -18 means a non-empty folder. Any other failure shows
				// obj as an alert when it is non-empty; an upload also rebuilds the list, and
				// actions other than transfers refresh media.
				if (arg1 == 2 && arg2 == -18) {
					onToastMessage(getString(R.string.fm_err_folder_not_empty));
				} else {
					if( arg1 == 11 )
					{
						onUpdateList();
					}
					
					if( ( (String) obj != null) && ( ( (String) obj ).length() != 0 ) )
					{
						Utils.showAlert( m_oRootContext, "", (String) obj );
					}
					
					switch(arg1)
					{
						case 12 :
						case 11 :
							break;
						
						default :
							onUpdateMedia();
							break;
					}
				}
				break;
	
			case 9: 
				if(arg1 == 12 && m_nDownloadMode == 0)
				{
					String strTemp = (String)obj;
					String srcFile = strTemp.substring(0, strTemp.indexOf("**"));
					String targetFile = strTemp.substring(strTemp.lastIndexOf("**")+2, strTemp.length());
					
					m_oSelectedList.remove(m_nStorageType, srcFile);
					MediaItem oMediaItem = new MediaItem(srcFile);
					oMediaItem.targetPath = targetFile;
					oMediaItem.dbAction = 1;
					onAddMedia(oMediaItem);
					
					if(DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null)
					{
						// A downloaded file landing under the device sync cloud path is reported
						// to it as FILE_CREATED.
						if(targetFile.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())){
							DeviceConfig.DeviceCloud.sendDeviceCloudOperation(OfficeFileBrowser.this,"FILE_CREATED", targetFile, "");
						}
					}
				}
					
				if(arg1 == 11)
				{
					// Each uploaded file is added to the web file cache under m_strAccountId from
					// WebStorageAPI.uploadFileItem.
					WebFileManager oWebFM = WebFileManager.getInstance(OfficeFileBrowser.this);
					oWebFM.insertWebFile(WebStorageAPI.uploadFileItem, m_strAccountId);
				}
				break;
		
			}
		}
	};
	

	
	//////////////////////////////////////////////////////////////////////////
	//
	// Private class OnTreeSliderDragListener implements View.OnTouchListener
	//
	//////////////////////////////////////////////////////////////////////////
	private static class OnTreeSliderDragListener implements View.OnTouchListener
	{
		/**
		 * Resizes or hides the landscape folder tree from touches on either slider view.
		 */
		private View mTreeView;
		private View mListView;
		private View mTreeSliderView;
		private View mListSliderView;
		private Context mContext;
		/**
		 * Raw screen X of the last ACTION_DOWN. A move to the same X changes nothing.
		 */
		private int mPrevX;
		private int mLandWidth;
		private int mMinLandWidth;
		private int mMaxLandWidth;
		private FolderTreeAdapter<?> mTreeAdapter;
		
		/**
		 * Presses shorter than this many milliseconds count as taps that toggle the tree; longer
		 * ones end a drag.
		 */
		private final int STANDARD_TIME = 500;

		public OnTreeSliderDragListener(Activity a_activity, View a_treeView, View a_ListView, View a_treesliderView, View a_listsliderView)
		{
			mTreeView = a_treeView;
			mListView = a_ListView;
			mTreeSliderView = a_treesliderView;
			mListSliderView = a_listsliderView;
			mContext = a_activity;
			Display display = a_activity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			
			// Drag limits are a quarter and a half of the screen width. For example, a 1280-pixel
			// wide screen gives a minimum of 320, a maximum of 640 and a tree view minimum of 426.
			mMaxLandWidth = (int) (width / 2.0);
			mMinLandWidth = (int) (width / 4.0);
			mTreeAdapter = (FolderTreeAdapter<?>) ((ListView)mTreeView).getAdapter();
			
			if( mTreeAdapter != null )
			{
				mTreeAdapter.setMinViewWidth(width/3);
			}
			
			// The activity's width from this session wins. Only when it is 0 is preference key 4
			// read and, if positive, applied to the tree layout.
			mLandWidth = ((OfficeFileBrowser)mContext).getLandWidth();
			
			if(mLandWidth == 0)
			{
				RuntimeConfig oRuntimeConfig = RuntimeConfig.getInstance();
				mLandWidth = oRuntimeConfig.getIntPreference(mContext, 4, 0);
				if(mLandWidth > 0 && mTreeView != null)
				{
					ViewGroup.LayoutParams lp = mTreeView.getLayoutParams();
					lp.width = mLandWidth;
					mTreeView.setLayoutParams(lp);
				}
			}
			// The saved visibility is applied at once, so the layout matches before the first
			// touch.
			showTreeSlider();
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			// Down, move, up and cancel are handled and return true; returning true on ACTION_DOWN
			// is what lets the view receive the following move and up events.
			boolean result = true;
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					view.setPressed(true);
					
					if( mTreeAdapter != null )
						mTreeAdapter.setArrowButtonPressed(true);
					mPrevX = (int)event.getRawX();
					break;
				}
				
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				{
					view.setPressed(false);
					
					if( mTreeAdapter != null )
						mTreeAdapter.setArrowButtonPressed(false);
					showTreeSlider(view, event);
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					updateTreeSlider(view, (int)event.getRawX());
					break;
				}
				default:
					result = false;
			}
			
			return result;
		}

		// 트리 슬라이드 업데이트
		private void updateTreeSlider(View view, int x)
		{
			
			ImageView img = null;
			// Moves are ignored while the tree is hidden. The raw X becomes the new width only
			// within the limits: with 320 to 640, X 500 sets width 500 and the adapter gets 500
			// minus 15dp, while X 700 leaves the width unchanged.
			if(x != mPrevX && mTreeSliderView.getVisibility() != View.GONE)
			{
				img = (ImageView)view.findViewById(R.id.file_tree_on);
				if(x < mMinLandWidth)
				{
					if(img != null)
						img.setBackgroundResource(R.drawable.fm_tree_slider_samsung);
				}
				else if(x > mMaxLandWidth)
				{
					if(img != null)
						img.setBackgroundResource(R.drawable.fm_tree_slider_samsung);
				}
				else
				{
					if(img != null)
						img.setBackgroundResource(R.drawable.fm_tree_slider_samsung);

					ViewGroup.LayoutParams lp = mTreeView.getLayoutParams();
					lp.width = x;
					mTreeView.setLayoutParams(lp);

					int dividerWidth = Utils.dipToPixel(mContext, 15);					
					mLandWidth = x;
					// The adapter width leaves room for the 15dp divider, and the activity's copy
					// is updated so a rebuilt listener starts from it.
					mTreeAdapter.setViewWidth(mLandWidth - dividerWidth);
					((OfficeFileBrowser)mContext).setLandWidth(mLandWidth);
					
				}
			}
		}
		
		// 트리 슬라이드 할 때 화면 정렬
		private void showTreeSlider(View view, MotionEvent event)
		{
			// The press length is measured from the down time to this event, and only a short
			// press toggles visibility.
			long time = event.getEventTime() - event.getDownTime();
			if(time < STANDARD_TIME)
			{
				boolean v = ((OfficeFileBrowser)mContext).isVisibleTreeSliderView();
				((OfficeFileBrowser)mContext).setVisibleTreeSliderView(!v);
				showTreeSlider();
			}
		}

		private void showTreeSlider()
		{
			ViewGroup.LayoutParams lp = mTreeView.getLayoutParams();
			if(((OfficeFileBrowser)mContext).isVisibleTreeSliderView())
			{
				// When shown, the tree uses the remembered width, or 200dp if none has been set.
				if(mLandWidth > 0)
					lp.width = mLandWidth;
				else
					lp.width = Utils.dipToPixel(mContext, 200);
				mTreeAdapter.setViewWidth(lp.width);
				mTreeSliderView.setVisibility(View.VISIBLE);
				mListSliderView.setVisibility(View.GONE);
				mListView.setPadding(0, 0, 0, 0);
				mTreeView.setLayoutParams(lp);
			}
			else
			{
				// When hidden, the current width is kept for the next show. The list is padded
				// left by the 15dp divider, and the list-side slider is brought in front.
				int dividerWidth = Utils.dipToPixel(mContext, 15);
				mLandWidth = lp.width;
				mTreeAdapter.setViewWidth(mLandWidth - dividerWidth);
				mTreeSliderView.setVisibility(View.GONE);
				mListSliderView.setVisibility(View.VISIBLE);
				mListView.setPadding(dividerWidth, 0, 0, 0);
				mListSliderView.bringToFront();
			}
		}
		
		public int getLandWidth()
		{
			// Read by onPause to save the width under preference key 4.
			return mLandWidth;
		}
	}

	public int getLandWidth() {
		// 0 until the first drag in this activity, and the drag listener's constructor then falls
		// back to the saved preference.
		return m_nLandWidth;
	}

	public void setLandWidth(int nLandWidth) {
		this.m_nLandWidth = nLandWidth;
	}
}
