/*
 * Runs a settings screen as a ListView of SettingItem rows, rebuilt from feature flags and stored
 * preferences each time the screen resumes. Clicks toggle preferences, open sync dialogs or start
 * external pages, and sync changes are saved to preferences at once and then pushed to
 * WebStorageAPI on a worker thread that reports back through m_oEventHandler. The update check
 * binds UpdateService, whose results arrive as broadcasts that UpdateReceiver turns into
 * onStopService status codes. Those codes choose the next popup or launch the APK installer.
 * Popups use the managed showDialog/onCreateDialog mechanism and are also kept in fields so that
 * locale changes and close broadcasts can reach them.
 */
package com.privenex.polarisoffice4.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.manage.dialog.DialogManager;
import com.privenex.common.update.UpdateService;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.polarisoffice4.OfficeProductInfo;
import com.privenex.polarisoffice4.OfficeWebView;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SettingActivity extends Activity {

	/**
	 * Extra key under which the ACTION_DOWNLOAD_COMPLETE broadcast carries the downloaded file
	 * name; UpdateReceiver copies it into m_strFileName before the install step.
	 */
	public static final String APK_FILE_NAME_FOR_INSTALL = "APKFileNameForInstall";

	/**
	 * Row ids stored in SettingItem.m_nId and matched by the click listener; several are also
	 * reused as m_oEventHandler message codes, so their values must stay distinct from the
	 * handler's other codes.
	 */
	public static final int SETTING_DEFAULT_FORMAT = 0;
	public static final int SETTING_CREATE_BACKUP = 1;
	public static final int SETTING_DISPLAY_FILE = 2;
	public static final int SETTING_AUTO_FIT = 3;
	public static final int SETTING_CLEAR_RECENT = 4;	
	public static final int SETTING_SYNC_USE = 10;
	public static final int SETTING_SYNC_CYCLE = 11;
	public static final int SETTING_SYNC_MODE = 12;
	public static final int SETTING_SYNC_SIZE = 13;
	public static final int SETTING_UPDATE = 20;
	public static final int SETTING_ABOUT = 21;
	public static final int SETTING_EULA = 22;
	public static final int SETTING_OPEN_SOURCE = 23;

	/**
	 * Status codes passed to onStopService to choose what follows an update attempt;
	 * SYNC_SETTING_COMPLETE and UPDATE_START are handler message codes instead.
	 */
	private static final int DOWNLOAD_SUCCESS = 30;
	private static final int DOWNLOAD_CANCEL = 31;
	private static final int DOWNLOAD_LATEST_VERSION = 32;
	private static final int DOWNLOAD_CONNECTION_ERROR = 33;
	private static final int DOWNLOAD_NETWORK_ERROR = 34;
	private static final int DOWNLOAD_FILE_WRITE_ERROR = 35;
	private static final int DOWNLOAD_CONFIRM_ERROR = 36;
	private static final int SYNC_SETTING_COMPLETE = 40;
	private static final int UPDATE_START = 100;
	
	/**
	 * Same object as this, assigned at the end of onCreate; the network-alarm code passes it to
	 * DialogManager, Utils and RuntimeConfig as the context.
	 */
	private Activity m_ActivityContext;
	
	/**
	 * Version string from the launching intent's key_version extra, sent to UpdateService as
	 * CURRENT_VER; stays null when the intent had no extras.
	 */
	private String m_strVersionCode = null;
	
	/**
	 * Dialog ids for showDialog; onCreateDialog builds each one, and onPrepareDialog drops most of
	 * them from the managed table so the next request is built again.
	 */
	private static final int POPUP_MSG = 200;
	private static final int POPUP_UPDATE = 400;
	private static final int POPUP_UPDATE_OK_CANCEL = 500;
	private static final int POPUP_CANCELED = 600;
	private static final int POPUP_CLEAR_RECENT = 700;
	private static final int POPUP_SET_SYNC_FOLDER = 800;	
	private static final int POPUP_START_DOWNLOAD = 900;
	private static final int POPUP_NEED_UPDATE = 1000;
	
	/**
	 * String resource shown by POPUP_MSG and POPUP_UPDATE_OK_CANCEL; it must be set before
	 * showDialog because the dialog reads it only when built.
	 */
	private int mPopupMsg = 0;
	/**
	 * Id of the latest popup request, recorded by onCreateDialog even when the request is refused;
	 * settingUpdate resets it to 0.
	 */
	private int mPopupType = 0;
	private int mCancelMsg = 0;
	/**
	 * Locale code last applied; onConfigurationChanged compares the new configuration's code with
	 * it to decide whether to relabel dialogs.
	 */
	public int m_nLocaleCode = 0;
	/**
	 * Orientation last applied by onOrientationChanged, compared in onConfigurationChanged.
	 */
	public int m_nOrientation;

	/**
	 * APK name from the download-complete broadcast, appended to mTempPath for the path check and
	 * the install.
	 */
	private String m_strFileName = null;
	/**
	 * Folder that must contain the downloaded APK; makeOfficeDir sets it to null and then rebuilds
	 * it before each install check, and isInTempPath rejects everything while it is null.
	 */
	private String mTempPath = "";
	
	/**
	 * Version offered by the last update-available broadcast that carried NEW_VERSION.
	 */
	private String m_strNewVersion = "";
	/**
	 * Loop flag for the progress-polling thread started by POPUP_START_DOWNLOAD; clearing it ends
	 * the loop after at most one 200 ms sleep.
	 */
	private boolean m_isDownloading = false;
	/**
	 * When true, onUpdateApk sends m_strSubUpdateURL instead of m_strUpdateURL; it is set by the
	 * first network error or by confirming POPUP_UPDATE_OK_CANCEL.
	 */
	private boolean mIsSubUpdate = false;
	
	/**
	 * From the key_interanl_mode extra, false if absent; setSettingList copies it into nearly
	 * every row's enabled flag, so false leaves those rows ignoring clicks.
	 */
	private boolean m_bInternalMode = false;
	
	/**
	 * Set when the user accepts POPUP_NEED_UPDATE, so a later update-available broadcast opens the
	 * download dialog directly; cleared whenever POPUP_CANCELED is built.
	 */
	private boolean m_isDownloadAccept = false;
	
	/**
	 * Dialog references kept outside the managed table so the guard in onCreateDialog,
	 * onStopService, CloseReceiver and onLocaleChanged can test and change them.
	 */
	private AlertDialog mPopupDialog = null;
	private AlertDialog mProgressDialog = null;
	private AlertDialog mPopupUpdateDialog = null;
	private AlertDialog mCancelDialog = null;
	private AlertDialog mFormatDialog = null;
	private AlertDialog mClearDialog = null;
	private AlertDialog mSyncDialog = null;
	private AlertDialog mCycleDialog = null;
	private AlertDialog mSizeDialog = null;
	private AlertDialog mPopupNeedUpdateDialog = null;
	private AlertDialog mDownloadDialog = null;
	
	/**
	 * Spinner shown while a sync setting is being uploaded; dismissed by the SYNC_SETTING_COMPLETE
	 * message.
	 */
	private ProgressDialog mSyncProgress = null;
	
	private CloseReceiver mCloseReceiver;
	private UpdateReceiver mUpdateReceiver;

	/**
	 * Message view inside POPUP_UPDATE, relabelled by onLocaleChanged.
	 */
	private TextView m_tvUpdateMsg = null;
			
	/**
	 * Primary update URL, read from resources in onCreate; m_strSubUpdateURL below is the
	 * fallback.
	 */
	private String m_strUpdateURL;
	private String m_strSubUpdateURL = null;
	private Handler m_oEventHandler = null;
	/**
	 * Polling thread that mirrors service progress into the download dialog.
	 */
	private Thread m_progressUpdate = null;
	
	/**
	 * True between onPause and onResume; onStopService then only stores its status in
	 * m_Service_Status and shows nothing.
	 */
	private boolean m_bPause = false;
	/**
	 * -1 means no deferred status; onResume replays any other value through onStopService and
	 * resets it to -1.
	 */
	private int m_Service_Status = -1;
	
	/**
	 * Radio choice in POPUP_SET_SYNC_FOLDER: 0 uses the existing folder, 1 renames it. Because it
	 * is a field, the last choice is preselected when the dialog is built again.
	 */
	private int m_nSelectedId = 0;
	/**
	 * Free space and current size of the sync path in bytes, captured when the size dialog opens
	 * and used to validate its OK input.
	 */
	private long m_nFreeSize;
	private long m_nPathSize;
	
	/**
	 * Root view of the last inflated update or download dialog; the polling runnables look up
	 * their progress views in whatever view this holds when they run.
	 */
	private View m_oView = null;
	
	/**
	 * Set when the user cancels the update check; it suppresses the latest-version popup and the
	 * automatic retry after a network error.
	 */
	private boolean m_IsUpdatedCanceled = false;
	
	// setting
	private RuntimeConfig m_oConfig = RuntimeConfig.getInstance();
	/**
	 * Adapter over m_oSettingList; the click listener indexes m_oSettingList by the clicked
	 * position, so the adapter must show exactly that list in the same order.
	 */
	private SettingAdapter m_oSettingAdapter;
	private ListView m_lvSettingList;
	
	/**
	 * Rows rebuilt by setSettingList on each resume; category title rows and setting rows share
	 * this one list.
	 */
	private ArrayList<SettingItem> m_oSettingList = new ArrayList<SettingItem>();
	
	/**
	 * Reads the launch extras, registers both broadcast receivers, and sets up the handler and
	 * list; the rows themselves are filled later by onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras are optional; without them the version stays null and internal mode stays false.
		Intent oIntent = getIntent();
		Bundle oBundle = oIntent.getExtras();
		
		if(oBundle != null)
		{
			m_strVersionCode = oBundle.getString("key_version");

			m_bInternalMode = oBundle.getBoolean("key_interanl_mode", false);
		}
		
		// Registered with a broadcast permission, so only senders holding that permission reach
		// CloseReceiver.
		IntentFilter oFilter = new IntentFilter();
		oFilter.addAction("com.privenex.polarisoffice4.CLOSE");
		
		mCloseReceiver = new CloseReceiver();
		registerReceiver(mCloseReceiver, oFilter, "com.privenex.polarisoffice4.permission.BROADCAST", null);

		m_strUpdateURL = getResources().getString(R.string.UpdateURL);
		m_strSubUpdateURL = getResources().getString(R.string.SubUpdateURL);
		
		// Every UpdateService outcome that UpdateReceiver maps to an onStopService status, under
		// the same permission requirement.
		IntentFilter oFilter2 = new IntentFilter();
		oFilter2.addAction("com.privenex.polarisoffice4.ACTION_DOWNLOAD_COMPLETE");
		oFilter2.addAction("com.privenex.polarisoffice4.ACTION_DISABLE_CONFIRM_VERSION");
		oFilter2.addAction("com.privenex.polarisoffice4.ACTION_LATEST_VERSION");
		oFilter2.addAction("com.privenex.polarisoffice4.ACTION_CONNECTION_ERROR");
		oFilter2.addAction("com.privenex.polarisoffice4.ACTION_NETWORK_ERROR");
		oFilter2.addAction("com.privenex.polarisoffice4.ACTION_FILE_WRITE_ERROR");
		oFilter2.addAction("com.privenex.polarisoffice4.ACTION_USER_CANCEL");
		oFilter2.addAction("com.privenex.polarisoffice4.ACTION_UPDATE_AVAILABE");
		mUpdateReceiver = new UpdateReceiver();
		registerReceiver(mUpdateReceiver, oFilter2, "com.privenex.polarisoffice4.permission.BROADCAST", null);

		setContentView(R.layout.cm_settings);

		// Recorded so onConfigurationChanged can detect a later locale switch.
		m_nLocaleCode = Utils.getCurrentLocaleType(this.getResources());

		// Applies the screen mode for the starting orientation and records it.
		onOrientationChanged();

		// Runs on the main thread, so the sync worker thread and the delayed update start post
		// here before touching views; code 0 only refreshes the list, and the same handler is
		// given to SettingAdapter.
		m_oEventHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				switch( msg.what )
				{
					case 0:
						m_oSettingAdapter.notifyDataSetChanged();
						break;
					case SETTING_CREATE_BACKUP:
						setCreateBackup();
						break;
					case SETTING_AUTO_FIT:
						setAutoFit();
						break;
					case SETTING_DISPLAY_FILE:
						setDisplayExt();
						break;
					case SETTING_SYNC_USE:
						setSyncUse();
						m_oSettingAdapter.notifyDataSetChanged();
						break;
					case SETTING_SYNC_MODE:
						// Toggles the network mode: syncNetwork 0 passes 1 to setSyncMode, and any
						// other value passes 0.
						boolean isWifi = ( WebStorageAPI.WSSyncData.syncNetwork == 0 ) ? true : false;
						setSyncMode(isWifi ? 1 : 0);
						break;
					// Posted by settingUpdate 100 ms after POPUP_UPDATE is shown, so the progress
					// dialog appears before the service is bound.
					case UPDATE_START:
						onUpdateApk(m_strVersionCode);
						break;
					// Posted by the setSyncSetting worker once the web call returns; dismisses the
					// spinner that call started.
					case SYNC_SETTING_COMPLETE:
						if( mSyncProgress != null && mSyncProgress.isShowing() )
							mSyncProgress.dismiss();
						
						m_oSettingAdapter.notifyDataSetChanged();
						break;
				}
			}
		};
		
		TextView oTitle = (TextView)findViewById(R.id.cm_setting_title);
		oTitle.setText(R.string.cm_setting_title);

		// Clicks go through m_oSettingClickListener; the divider is removed and a custom selector
		// drawable is applied.
		m_lvSettingList = (ListView)findViewById(R.id.cm_setting_list);
		m_oSettingAdapter = new SettingAdapter(this, m_oEventHandler);
		m_lvSettingList.setAdapter(m_oSettingAdapter);
		m_lvSettingList.setOnItemClickListener(m_oSettingClickListener);
		m_lvSettingList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));		
		m_lvSettingList.setDivider(null);
		
		m_ActivityContext = this; 
	}
	
	private void settingUpdate() {
		// Either shows the update progress dialog and schedules UPDATE_START, or shows a
		// connection error when Utils reports no network.
		mPopupType = 0;
		
		if( Utils.isNetworkConnected(this) ) {
			// 업데이트 버전 체크
			m_IsUpdatedCanceled = false;
			showDialog(POPUP_UPDATE);
			m_oEventHandler.sendEmptyMessageDelayed(UPDATE_START, 100);
		} else {
			mPopupMsg = R.string.cm_err_network_connect;
			showDialog(POPUP_MSG);
		}		
	}
	
	/**
	 * Layout onClick handler for the alarm checkbox; its state waits in isNetWorkPopupNotShow
	 * until a network-alarm dialog's positive button saves it, while any other button or a cancel
	 * resets it.
	 */
	public void onCheckboxClicked(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		
		switch(view.getId()){
		case R.id.check_box_alarm_connet_network:
			isNetWorkPopupNotShow = checked;
			break;
		}
	}	
	
	@Override
	public void onPause() {
		// Set before super so that a broadcast arriving while paused has its status deferred.
		m_bPause = true;
		
		super.onPause();
	}

	@Override
	public void onResume() {
		m_bPause = false;
		
		// Replays a status that arrived while paused, now that dialogs can be shown.
		if( m_Service_Status != -1)
		{
			onStopService(m_Service_Status);
			m_Service_Status = -1;
		}
		
		// Rebuilt on every resume so enabled states follow current preferences and the recent-file
		// store.
		setSettingList();
		m_oSettingAdapter.notifyDataSetChanged();
		
		super.onResume();
	}
	
	@Override
	public void onDestroy() {		
		
		// Stops the polling loop and clears the service's mThreadStatus before unbinding.
		m_isDownloading = false;
		if ( updateBinder != null ) 
		{
			updateBinder.mThreadStatus = false;
			unbindService(mConnection);
			updateBinder = null;
		}
		
		unregisterReceiver(mCloseReceiver);
		unregisterReceiver(mUpdateReceiver);
		// Drops a pending UPDATE_START or sync message so none runs after destruction.
		if (m_oEventHandler != null) 
			m_oEventHandler.removeCallbacksAndMessages(null); 		
		
		super.onDestroy();
	}
	
	private void setSettingList() {
		
		// Starts from empty so repeated resumes do not duplicate rows; the order is general title,
		// optional editor, file and autofit rows, clear-recent, optional sync section, application
		// title, optional update, about, EULA, open source.
		m_oSettingList.clear();
		
		/* 환경설정 종류 추가하는 곳!!! */
		
		// 일반 설정
		SettingItem title = new SettingItem();
		title.m_IsTitle = true;
		title.m_nTitleId = R.string.cm_setting_category_general;
		m_oSettingList.add(title);
		
		/* 1. 편집기 설정 */
		if( CMModelDefine.B.HAS_EDITOR() ){
			
			if (CMModelDefine.B.USE_DEFAULT_FORMAT()){
				SettingItem itemFormat = new SettingItem();
				itemFormat.m_nId = SETTING_DEFAULT_FORMAT;
				itemFormat.m_nTitleId = R.string.cm_setting_default_format;
				itemFormat.m_bIsEnable = m_bInternalMode;
				m_oSettingList.add(itemFormat);
			}
			
			SettingItem itemCreateBackup = new SettingItem();
			itemCreateBackup.m_nId = SETTING_CREATE_BACKUP;
			itemCreateBackup.m_nTitleId = R.string.cm_setting_create_backup;
			itemCreateBackup.m_nSummary = R.string.cm_setting_create_backup_summary;
			itemCreateBackup.m_nCheckShow = 0;
			itemCreateBackup.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(itemCreateBackup);
		}
		
		/* 2. 탐색기 설정 */
		if( CMModelDefine.B.USE_FILE_MANAGER() ) {
			SettingItem itemDispalyExt = new SettingItem();
			itemDispalyExt.m_nId = SETTING_DISPLAY_FILE;
			itemDispalyExt.m_nTitleId = R.string.cm_setting_show_ext;
			itemDispalyExt.m_nSummary = R.string.cm_setting_show_ext_summary;
			itemDispalyExt.m_nCheckShow = 0;
			itemDispalyExt.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(itemDispalyExt);
		}
		
		/* 3. 자동 맞춤 설정 */
		if( CMModelDefine.B.USE_SETTING_AUTOFIT(this) ) {
			SettingItem itemAutofit = new SettingItem();
			itemAutofit.m_nId = SETTING_AUTO_FIT;
			itemAutofit.m_nTitleId = R.string.cm_setting_auto_fit;
			itemAutofit.m_nSummary = R.string.cm_setting_auto_fit_summary;
			itemAutofit.m_nCheckShow = 0;
			itemAutofit.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(itemAutofit);
		}
		
		SettingItem itemClearRecent = new SettingItem();
		itemClearRecent.m_nId = SETTING_CLEAR_RECENT;
		itemClearRecent.m_nTitleId = R.string.cm_setting_clear_recent;
		itemClearRecent.m_nSummary = R.string.cm_setting_clear_recent_summary;
		// Clear-recent is disabled whenever the recent-file store is empty, regardless of internal
		// mode.
		if(RecentFileManager.getInstance().isEmpty(this)) {
			itemClearRecent.m_bIsEnable = false;
		}
		else {
			itemClearRecent.m_bIsEnable = m_bInternalMode;
		}
		m_oSettingList.add(itemClearRecent);

		/* 동기화 설정 */
		if( DeviceConfig.Selvas.useSelvasSyncSetting() == true && WebStorageAPI.WSSyncData != null )	
		{
			// The sync section appears only when the device config enables it and
			// WebStorageAPI.WSSyncData exists; the click handlers check that static field again
			// before using it.
			title = new SettingItem();
			title.m_IsTitle = true;
			title.m_nTitleId = R.string.cm_setting_category_sync;
			m_oSettingList.add(title);
			
			// 동기화 설정
			SettingItem itemSyncUse = new SettingItem();
			itemSyncUse.m_nId = SETTING_SYNC_USE;
			itemSyncUse.m_nTitleId = R.string.cm_setting_sync_use;
			itemSyncUse.m_nSummary = R.string.cm_setting_sync_use_summary;
			itemSyncUse.m_nCheckShow = 0;
			itemSyncUse.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(itemSyncUse);
				
			// Preference 80, default true, is the sync on/off state that setSyncUse toggles; the
			// cycle, mode and size rows are enabled only when it and internal mode are both true.
			boolean isUseSync = m_oConfig.getBooleanPreference(this, 80, true);
			
			// 동기화 주기
			SettingItem itemSyncCycle = new SettingItem();
			itemSyncCycle.m_nId = SETTING_SYNC_CYCLE;
			itemSyncCycle.m_nTitleId = R.string.cm_setting_sync_cycle;
			itemSyncCycle.m_nSummary = R.string.cm_setting_sync_cycle_summary;
			itemSyncCycle.m_bIsEnable = m_bInternalMode & isUseSync;
			m_oSettingList.add(itemSyncCycle);
				
			// 동기화 방법
			SettingItem itemSyncMode = new SettingItem();
			itemSyncMode.m_nId = SETTING_SYNC_MODE;
			itemSyncMode.m_nTitleId = R.string.cm_setting_sync_mode;
			itemSyncMode.m_nSummary = R.string.cm_setting_sync_mode_summary;
			itemSyncMode.m_nCheckShow = 0;
			itemSyncMode.m_bIsEnable = m_bInternalMode & isUseSync;
			m_oSettingList.add(itemSyncMode);
				
			// 동기화 폴더 사이즈
			SettingItem itemSyncSize = new SettingItem();
			itemSyncSize.m_nId = SETTING_SYNC_SIZE;
			itemSyncSize.m_nTitleId = R.string.cm_setting_sync_size;
			itemSyncSize.m_nSummary = R.string.cm_setting_sync_size_summary;
			itemSyncSize.m_bIsEnable = m_bInternalMode & isUseSync;
			m_oSettingList.add(itemSyncSize);
		}
		
		// 어플리케이션 설정
		title = new SettingItem();
		title.m_IsTitle = true;
		title.m_nTitleId = R.string.cm_setting_category_application;
		m_oSettingList.add(title);
		
		// 업데이트 설정
		if( CMModelDefine.B.USE_ONLINE_UPDATE() ) {
			SettingItem itemUpdate = new SettingItem();
			itemUpdate.m_nId = SETTING_UPDATE;
			itemUpdate.m_nTitleId = R.string.cm_setting_update;
			itemUpdate.m_nSummary = R.string.cm_setting_update_summary;
			itemUpdate.m_bIsEnable = m_bInternalMode;
			m_oSettingList.add(itemUpdate);
		}
		
		// 어플리케이션 정보
		SettingItem itemAbout = new SettingItem();
		itemAbout.m_nId = SETTING_ABOUT;
		itemAbout.m_nTitleId = R.string.cm_setting_about;
		itemAbout.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add(itemAbout);
		
		// EULA
		SettingItem itemEULA = new SettingItem();
		itemEULA.m_nId = SETTING_EULA;
		itemEULA.m_nTitleId = R.string.cm_setting_eula;
		itemEULA.m_nSummary = R.string.cm_setting_eula_summary;
		itemEULA.m_bIsEnable = m_bInternalMode;
		m_oSettingList.add(itemEULA);
		
		// Open Source
		itemClearRecent = new SettingItem();
		itemClearRecent.m_nId = SETTING_OPEN_SOURCE;
		itemClearRecent.m_nTitleId = R.string.cm_setting_open_source;
		itemClearRecent.m_nSummary = R.string.cm_setting_open_source_summary;
		itemClearRecent.m_bIsEnable = m_bInternalMode;
		
		m_oSettingList.add(itemClearRecent);
		
		// Hands the rebuilt list to the adapter; callers then refresh it with
		// notifyDataSetChanged.
		m_oSettingAdapter.setList(m_oSettingList);
	}
	
	private AdapterView.OnItemClickListener m_oSettingClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Position indexes m_oSettingList directly, so it must match the adapter's row order.
			final SettingItem oItem = m_oSettingList.get(position);
			
			// Disabled rows ignore clicks.
			if( oItem.m_bIsEnable == false )
				return;
			
			switch(oItem.m_nId)
			{
			case SETTING_DEFAULT_FORMAT:
				// The chosen index, 0 or 1, is stored as int preference 11, and the list refresh
				// goes through handler code 0.
				final String[] formatString = new String[2];
				formatString[0] = getString(R.string.cm_setting_default_format_2003);
				formatString[1] = getString(R.string.cm_setting_default_format_2007);
				
				mFormatDialog = new AlertDialog.Builder(SettingActivity.this)
				.setTitle(R.string.po_dlg_title_default_format)
				.setItems(formatString, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_oConfig.setIntPreference(SettingActivity.this, 11, which);
						m_oEventHandler.sendEmptyMessage(0);
					}
				})
				.create();
				mFormatDialog.setCanceledOnTouchOutside(false);
				mFormatDialog.show();
				break;
			case SETTING_CREATE_BACKUP:
				setCreateBackup();
				break;
			case SETTING_DISPLAY_FILE:
				setDisplayExt();
				break;
			case SETTING_AUTO_FIT:
				setAutoFit();
				break;
			case SETTING_CLEAR_RECENT:
				showDialog(POPUP_CLEAR_RECENT);
				break;
			case SETTING_SYNC_USE:
				setSyncUse();
				break;
			case SETTING_SYNC_CYCLE:
				if( WebStorageAPI.WSSyncData == null )
					return;
				
				// Offered periods in hours, where 0 means manual sync; index0 preselects the entry
				// equal to syncPeriod, so 12 gives index 3, and an unmatched period leaves the
				// first entry, 1 hour, selected.
				final int[] cycleHours = { 1, 3, 6, 12, 24, 0 }; // cycle hours, 0 : manual
				final String[] hourString = new String[cycleHours.length];
				int index0 = 0;
				int syncHour = WebStorageAPI.WSSyncData.syncPeriod;
				
				for( int i = 0; i < cycleHours.length; i++ ) {
					if( cycleHours[i] == 0 )
						hourString[i] = getString(R.string.cm_setting_sync_cycle_manual);
					else
						hourString[i] = String.format(getString(R.string.cm_setting_sync_cycle_summary), cycleHours[i]);
					if( cycleHours[i] == syncHour )
						index0 = i;
				}
				
				mCycleDialog = new AlertDialog.Builder(SettingActivity.this)
				.setTitle(R.string.cm_setting_sync_cycle)
				.setSingleChoiceItems(hourString, index0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking an entry saves and uploads the period at once, because the
						// dialog has no OK button.
						setSyncCycle(cycleHours[which]);
						mCycleDialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
				mCycleDialog.setCanceledOnTouchOutside(false);
				mCycleDialog.show();
				
				break;
			case SETTING_SYNC_MODE:
				if( WebStorageAPI.WSSyncData == null )
					return;

				// Same toggle as the handler's SETTING_SYNC_MODE case: network 0 becomes mode 1,
				// anything else becomes mode 0.
				boolean isWifi = ( WebStorageAPI.WSSyncData.syncNetwork == 0 ) ? true : false;
				
				setSyncMode(isWifi ? 1 : 0);
				break;
			case SETTING_SYNC_SIZE:
				if( WebStorageAPI.WSSyncData == null )
					return;
				
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(R.layout.po_setting_dialog_size, null);
				
			    // Usage percent is the folder's bytes over the limit in bytes: a 100 MB limit with
			    // 52428800 bytes used gives 50, shown as 50% (50/100MB); a limit of 0 or less
			    // shows 0% without dividing.
			    int syncSize = WebStorageAPI.WSSyncData.syncMaxSize;
			    m_nFreeSize = FileUtils.getFreeSize(WebStorageAPI.WSSyncData.syncPath);
			    m_nPathSize = FileUtils.getFileSize(WebStorageAPI.WSSyncData.syncPath);
			    String strSize = String.format("%d", syncSize);
		        double usage = ( syncSize > 0 ) ? ( (double)m_nPathSize / ( (double)syncSize * 1024 * 1024 ) ) * 100.0 : 0.0;
				// Up to two decimals with no trailing zeros, so 33.333 becomes 33.33 and 50.0
				// becomes 50.
				String pattern = "####.##";
				DecimalFormat dformat = new DecimalFormat(pattern);		        

				ProgressBar circularBar = (ProgressBar)layout.findViewById(R.id.po_size_usage_progress);
				circularBar.setMax(100);
				circularBar.setProgress( (int)usage );
				
				TextView text = (TextView)layout.findViewById(R.id.po_size_usage_text);
				text.setText( dformat.format(usage) + "% (" + (m_nPathSize/1048576) + "/" + syncSize + "MB)" );
				
				final EditText editText = (EditText)layout.findViewById(R.id.po_size_edit);
				editText.setText(strSize);
				// Puts the cursor after the current value so typing continues from the end.
				editText.setSelection(strSize.length());
				editText.setHighlightColor(
				getResources().getColor(R.color.cm_edit_text_highlight));
				
				mSizeDialog = new AlertDialog.Builder(SettingActivity.this)
				.setView(layout)
				.setTitle(R.string.cm_setting_sync_size)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty or non-numeric input returns without saving.
						int size;
						try {
							size = Integer.parseInt( editText.getText().toString() );
						} catch (NumberFormatException e) {
							return;
						}
						// Compared in bytes and widened to long before multiplying, so 4096 MB
						// gives 4294967296 without int overflow.
						long inputSize = (long)size * 1024 * 1024;
						// A limit below current usage shows a toast and proposes usage in whole MB
						// plus one, so 150 MB used proposes 151; a limit above free space proposes
						// the free MB; only a value inside both bounds is saved through
						// setSyncSize.
						if( m_nPathSize > inputSize ) {
							Toast.makeText(getApplicationContext(), String.format(getString(R.string.toastpopup_space_for_sync), m_nPathSize/1048576), Toast.LENGTH_SHORT).show();
							editText.setText(String.format("%d", (m_nPathSize/1048576)+1));
						}
						else if( m_nFreeSize < inputSize ) {
							Toast.makeText(getApplicationContext(), String.format(getString(R.string.toastpopup_space_available), m_nFreeSize/1048576), Toast.LENGTH_SHORT).show();
							editText.setText(String.format("%d", m_nFreeSize/1048576));
						}
						else {
							setSyncSize(size);
							mSizeDialog.dismiss();
						}
					}
				})
				.create();
				mSizeDialog.setCanceledOnTouchOutside(false);
				mSizeDialog.show();
				
				break;
			case SETTING_UPDATE:
				// Key 95 decides whether the network-use warning comes before the update check;
				// the warning type follows whether WLAN is connected, and its positive button runs
				// settingUpdate.
				if(CMModelDefine.isShowConnetNetWorkPopup(m_ActivityContext, 95)){
					
					LayoutInflater inflaterEula = (LayoutInflater)m_ActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View eulaLayout = inflaterEula.inflate(R.layout.cm_alarm_connect_network, null);
					TextView  disc = (TextView) eulaLayout.findViewById(R.id.tv_alarm_connet_network);				
					
					if(Utils.getIsConnectWlan(m_ActivityContext)){						
						disc.setText(R.string.cm_alarm_connet_network_wlan_body);
						DialogManager.instance().show(m_ActivityContext, DialogManager.DialogType.ARARM_WLAN_USE,  m_ActivityContext ,onAlarmUpdateClickListener,onNetWorkUseAlarmCancelListener);
					}else{
						disc.setText(R.string.cm_alarm_connet_network_mobile_body);
						DialogManager.instance().show(m_ActivityContext, DialogManager.DialogType.ARARM_MOBILE_USE, m_ActivityContext ,onAlarmUpdateClickListener,onNetWorkUseAlarmCancelListener);
					}	
				
				}else{
					settingUpdate();
				}
				break;
			case SETTING_ABOUT:
				setAbout();
				break;
			case SETTING_EULA:
				// Same warning flow under key 96, with the positive button opening the EULA.
				if(CMModelDefine.isShowConnetNetWorkPopup(m_ActivityContext, 96)){
					
					LayoutInflater inflaterEula = (LayoutInflater)m_ActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View eulaLayout = inflaterEula.inflate(R.layout.cm_alarm_connect_network, null);
					TextView  disc = (TextView) eulaLayout.findViewById(R.id.tv_alarm_connet_network);				
					
					if(Utils.getIsConnectWlan(m_ActivityContext)){						
						disc.setText(R.string.cm_alarm_connet_network_wlan_body);
						DialogManager.instance().show(m_ActivityContext, DialogManager.DialogType.ARARM_WLAN_USE,  m_ActivityContext ,onAlarmEulaClickListener,onNetWorkUseAlarmCancelListener);
					}else{
						disc.setText(R.string.cm_alarm_connet_network_mobile_body);
						DialogManager.instance().show(m_ActivityContext, DialogManager.DialogType.ARARM_MOBILE_USE, m_ActivityContext ,onAlarmEulaClickListener,onNetWorkUseAlarmCancelListener);
					}	
				
				}else{
					setEULA();					
				}
				break;
			case SETTING_OPEN_SOURCE:
				// Same warning flow under key 97, with the positive button opening the open-source
				// page.
				if(CMModelDefine.isShowConnetNetWorkPopup(m_ActivityContext, 97)){
					
					LayoutInflater inflaterEula = (LayoutInflater)m_ActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View eulaLayout = inflaterEula.inflate(R.layout.cm_alarm_connect_network, null);
					TextView  disc = (TextView) eulaLayout.findViewById(R.id.tv_alarm_connet_network);				
					
					if(Utils.getIsConnectWlan(m_ActivityContext)){						
						disc.setText(R.string.cm_alarm_connet_network_wlan_body);
						DialogManager.instance().show(m_ActivityContext, DialogManager.DialogType.ARARM_WLAN_USE,  m_ActivityContext ,onAlarmCopyRightsClickListener,onNetWorkUseAlarmCancelListener);
					}else{
						disc.setText(R.string.cm_alarm_connet_network_mobile_body);
						DialogManager.instance().show(m_ActivityContext, DialogManager.DialogType.ARARM_MOBILE_USE, m_ActivityContext ,onAlarmCopyRightsClickListener,onNetWorkUseAlarmCancelListener);
					}	
				
				}else{
					setOpenSource();					
				}
				
				break;
			default:
				break;
			}
			
			// Refreshes after every enabled click so toggled preferences show at once.
			m_oSettingAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Cancelling a network-alarm dialog discards the checkbox state without saving it.
	 */
	DialogInterface.OnCancelListener onNetWorkUseAlarmCancelListener = new DialogInterface.OnCancelListener() {
		
		public void onCancel(DialogInterface dialog) {
			isNetWorkPopupNotShow = false;		
		}
	};	
	/**
	 * Only the positive button saves the checkbox state under key 95 and continues to the update
	 * check; every button leaves the flag false for the next dialog.
	 */
	DialogInterface.OnClickListener onAlarmUpdateClickListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				isNetWorkPopupNotShow = false;				
				break;
			case DialogInterface.BUTTON_NEUTRAL:	
				isNetWorkPopupNotShow = false;
				
				break;
			case DialogInterface.BUTTON_POSITIVE:
				RuntimeConfig.getInstance().setBooleanPreference(m_ActivityContext, 95, isNetWorkPopupNotShow);
				isNetWorkPopupNotShow = false;
				settingUpdate();
				break;
			}
		}
	};
	
	/**
	 * Positive saves the checkbox state under key 96 and opens the EULA; negative and neutral only
	 * reset it.
	 */
	DialogInterface.OnClickListener onAlarmEulaClickListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				isNetWorkPopupNotShow = false;				
				break;
			case DialogInterface.BUTTON_NEUTRAL:	
				isNetWorkPopupNotShow = false;
				
				break;
			case DialogInterface.BUTTON_POSITIVE:
				RuntimeConfig.getInstance().setBooleanPreference(m_ActivityContext, 96, isNetWorkPopupNotShow);
				isNetWorkPopupNotShow = false;				
				setEULA();
				break;
			}
		}
	};
	
	/**
	 * Positive saves the checkbox state under key 97 and opens the open-source page; negative and
	 * neutral only reset it.
	 */
	DialogInterface.OnClickListener onAlarmCopyRightsClickListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				isNetWorkPopupNotShow = false;				
				break;
			case DialogInterface.BUTTON_NEUTRAL:	
				isNetWorkPopupNotShow = false;
				
				break;
			case DialogInterface.BUTTON_POSITIVE:
				RuntimeConfig.getInstance().setBooleanPreference(m_ActivityContext, 97, isNetWorkPopupNotShow);
				isNetWorkPopupNotShow = false;				
				setOpenSource();
				break;
			}
		}
	};
	
	/**
	 * Pending state of the alarm checkbox, shared by all three network-alarm dialogs and reset to
	 * false by each outcome.
	 */
	private Boolean isNetWorkPopupNotShow = false;
	
	/**
	 * Removes these ids from the managed table right before they are shown, so the next showDialog
	 * for the same id goes through onCreateDialog again and picks up the current mPopupMsg,
	 * mCancelMsg and m_nSelectedId; POPUP_NEED_UPDATE is not listed, so its first built dialog is
	 * reused.
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		switch(id)
		{
		case POPUP_MSG:
		case POPUP_UPDATE:
		case POPUP_UPDATE_OK_CANCEL:
		case POPUP_CLEAR_RECENT:
		case POPUP_CANCELED:
		case POPUP_SET_SYNC_FOLDER:
		case POPUP_START_DOWNLOAD:
			removeDialog(id);
			break;
		default:
			super.onPrepareDialog(id, dialog, args);
			break;
		}
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		// While a message, update-progress, update-confirm or cancel popup is showing, this
		// returns null so showDialog shows nothing; the download, need-update and clear dialogs
		// are not part of that check.
		AlertDialog oAlert = null;
		
		// 다른 팝업이 떠 있는 상황에서는 새 팝업을 만들지 않는다.
		if( (mPopupDialog != null && mPopupDialog.isShowing() == true) ||
			(mProgressDialog != null && mProgressDialog.isShowing() == true) ||
			(mPopupUpdateDialog != null && mPopupUpdateDialog.isShowing() == true) ||
			(mCancelDialog != null && mCancelDialog.isShowing() == true) ) {
			
			// The refused id is still recorded.
			mPopupType = id;
			return oAlert;
		}
		
			mPopupType = id;
		
			switch(id) {
			case POPUP_MSG:
				
				// Text comes from mPopupMsg as it stands at build time.
				mPopupDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(mPopupMsg)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				})
				.create();
				
				mPopupDialog.setCanceledOnTouchOutside(false);
				oAlert = mPopupDialog;
				break;
			case POPUP_UPDATE:
				
				LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Shared with the polling runnables through m_oView; Cancel and the back or centre
				// key mark the check cancelled, stop the service, then show the cancel notice.
				m_oView = li.inflate(R.layout.cm_update_progress_popup, null);

				m_tvUpdateMsg = (TextView)m_oView.findViewById(R.id.tv_updateing);
				mProgressDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setView(m_oView)
				.setNegativeButton(getText(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						m_IsUpdatedCanceled = true;
						
						onStopService(DOWNLOAD_CANCEL);

						mCancelMsg = R.string.fm_err_canceled_by_user;
						showDialog(POPUP_CANCELED);
		          	}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Search is consumed; back and centre cancel the check but return false, so
					// the dialog's own key handling still runs.
					boolean result = false;
					switch(keyCode)
					{
						case KeyEvent.KEYCODE_SEARCH:
							result = true;
							break;
						
						case KeyEvent.KEYCODE_BACK:
						case KeyEvent.KEYCODE_DPAD_CENTER:
							m_IsUpdatedCanceled = true;
							
							onStopService(DOWNLOAD_CANCEL);

							mCancelMsg = R.string.fm_err_canceled_by_user;
							showDialog(POPUP_CANCELED);
							break;
					}
	  				return result;
	            }
	          }
					)					
				.create();
				mProgressDialog.setCanceledOnTouchOutside(false);
				
				oAlert = mProgressDialog;
				break;
			case POPUP_UPDATE_OK_CANCEL:
				
				mPopupUpdateDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(mPopupMsg)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Confirming switches to the fallback URL and starts the check again.
						mIsSubUpdate = true;
		          		onUpdateApk(m_strVersionCode);

		          	}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
		          	}
				})
				.create();
				
				mPopupUpdateDialog.setCanceledOnTouchOutside(false);
				oAlert = mPopupUpdateDialog;
				
				break;
			case POPUP_CANCELED:
							
				mCancelDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(mCancelMsg)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.create();
				mCancelDialog.setCanceledOnTouchOutside(false);
				// Building the cancel notice also clears any earlier download acceptance, so the
				// next update offer asks again.
				m_isDownloadAccept = false;	
				oAlert = mCancelDialog;
				break;
			case POPUP_CLEAR_RECENT:
				mClearDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.cm_setting_clear_recent)
				.setMessage(R.string.po_msg_clear_history)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						// Deletes all recent entries and disables the clear row in place, without
						// rebuilding the list.
						RecentFileManager.getInstance().deleteAll(SettingActivity.this);
						
						SettingItem item = m_oSettingAdapter.getItemById(SETTING_CLEAR_RECENT);
						if( item != null )
							item.m_bIsEnable = false;
						m_oSettingAdapter.notifyDataSetChanged();
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
					}
				})
				.create();
				mClearDialog.setCanceledOnTouchOutside(false);
				oAlert = mClearDialog;
				break;
			case POPUP_SET_SYNC_FOLDER:

				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.po_add_account_sync, null);
				
				TextView ideditMessage = (TextView)layout.findViewById(R.id.po_exist_message);
				final TextView idTextView1 = (TextView)layout.findViewById(R.id.po_radio_text1);
				final TextView idTextView2 = (TextView)layout.findViewById(R.id.po_radio_text2);
				final RadioButton radio1 = (RadioButton)layout.findViewById(R.id.po_radio_button1);
				final RadioButton radio2 = (RadioButton)layout.findViewById(R.id.po_radio_button2);
				
				// Preselects the radio matching the last choice.
				switch(m_nSelectedId) {
				case 0:
					radio1.setChecked(true);
					break;
				case 1:
					radio2.setChecked(true);
					break;
				}
				
				String msg = String.format(getString(R.string.po_msg_sync_folder_exist), getString(R.string.fm_name_sync_folder));
				ideditMessage.setText(msg);
				idTextView1.setText(R.string.po_msg_sync_folder_use);
				idTextView2.setText(R.string.po_msg_sync_folder_rename);
				
				mSyncDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cm_setting_sync_use))
				.setView(layout)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						
						// Rename opens FileManagerInputDialog with action type 1 on the sync
						// folder, and sync is enabled only when it returns RESULT_OK; use enables
						// sync at once.
						if( m_nSelectedId == 1 ) {
							File file = new File(WebStorageAPI.WSSyncData.syncPath);
							
							Intent intent = new Intent(SettingActivity.this, FileManagerInputDialog.class);
							intent.putExtra("key_action_type", 1);
							intent.putExtra("key_file_path", file.getParent());
							intent.putExtra("key_file_name", file.getName());
							intent.putExtra("key_file_ext", "");
							
							startActivityForResult(intent, Request.DIALOG_RENAME_FILE);
						} else
							onSyncUse(true);
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Consumes every key that Utils.isSystemKey does not report as a system
						// key.
						return !Utils.isSystemKey(keyCode);
					}
				})
				.create();
				mSyncDialog.setCanceledOnTouchOutside(false);
		          
				// Labels and radios share one listener, so tapping either text selects its radio
				// and keeps the two exclusive.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( v == idTextView1 || v == radio1 ) {
							m_nSelectedId = 0;
							radio1.setChecked(true);
							radio2.setChecked(false);
						} else if( v == idTextView2 || v == radio2 ) {
							m_nSelectedId = 1;
							radio1.setChecked(false);
							radio2.setChecked(true);
						}
					}
				};

				radio1.setOnClickListener(listener);
				radio2.setOnClickListener(listener);
				idTextView1.setOnClickListener(listener);
				idTextView2.setOnClickListener(listener);

				oAlert = mSyncDialog;
				break;
				
			case POPUP_START_DOWNLOAD :

				LayoutInflater inflaterPopupStartDownload = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				m_oView = inflaterPopupStartDownload.inflate(R.layout.po_common_progress_dialog, null);
				// Any earlier download dialog still showing is closed first.
				if( mDownloadDialog != null ){
					if( mDownloadDialog.isShowing() ){
						mDownloadDialog.dismiss();
					}
				}

				mDownloadDialog = new AlertDialog.Builder(SettingActivity.this)				
				.setTitle(R.string.app_name)
				.setView(m_oView)
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,int which) {
						onStopService(DOWNLOAD_CANCEL);
						m_isDownloading = false;
						mCancelMsg = R.string.fm_err_canceled_by_user;
						showDialog(POPUP_CANCELED);
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result = false;			   
					switch(keyCode)
					{
						case KeyEvent.KEYCODE_SEARCH:
							result = true;
							break;
						
						case KeyEvent.KEYCODE_BACK:
						case KeyEvent.KEYCODE_DPAD_CENTER:
							onStopService(DOWNLOAD_CANCEL);
							m_isDownloading = false;
							mCancelMsg = R.string.fm_err_canceled_by_user;
							showDialog(POPUP_CANCELED);
							break;
					}
					return result;
				}
				})				
				.create();

				mDownloadDialog.setCanceledOnTouchOutside(false);
				// updateBinder must be non-null here; onServiceConnected sets it after onUpdateApk
				// binds the service.
				updateBinder.downloadProcess();
				
				final ProgressBar oProgressBar = (ProgressBar)m_oView.findViewById(R.id.po_progress_bar);
				// A maximum of 1000 gives tenths of a percent: 3.5 of 14 MB puts 250 on the bar
				// and 25% in the text.
				oProgressBar.setMax(1000);
				
				// 기본 UI 설정
				oProgressBar.setVisibility(View.VISIBLE);
				TextView oProgressMsg = (TextView)m_oView.findViewById(R.id.po_progress_message);
				oProgressMsg.setText(R.string.fm_msg_progress_web_download);
				View oImgProgressCircle = m_oView.findViewById(R.id.po_progress_circle);
				oImgProgressCircle.setVisibility(View.GONE);
				final TextView txtProgressCount = (TextView)m_oView.findViewById(R.id.po_progress_count);
				txtProgressCount.setVisibility(View.VISIBLE);
				final TextView txtProgressPercent = (TextView)m_oView.findViewById(R.id.po_progress_percent);
				txtProgressPercent.setVisibility(View.VISIBLE);
				// Set before the thread starts so its loop runs; the cancel paths and
				// onStopService clear it.
				m_isDownloading = true;
				
				// Worker that posts three UI runnables every 200 ms, so views are changed only on
				// the main thread through View.post.
				m_progressUpdate = new Thread( null , new Runnable() {
					 	public void run(){
					 		CMLog.d("DOWNLOAD_TRHEAD", "Thread Start!, UpdateBinder : "+updateBinder);
							 	                  
					 		// 기본 UI 설정은 스레드 시작 전에 UI 스레드에서 완료됨
							
							// 1. Count 업데이트
							final Runnable thread_txtProgressCount= new Runnable(){
								public void run(){
									// Checked on each run because onStopService or
									// onServiceDisconnected can clear updateBinder while runnables
									// are queued.
									if(updateBinder != null)
									{
										double nCurMB = updateBinder.getAPKCurMByte();
										double nTotalMB = updateBinder.getAPKTotalMByte();
									
										TextView txtProgressCount = (TextView)m_oView.findViewById(R.id.po_progress_count);
										txtProgressCount.setText(nCurMB+"MB / "+nTotalMB+"MB");
									}
							    }
							};
						
							// 2.  Percent 업데이트
							final Runnable thread_txtProgressPercent = new Runnable(){
							    public void run(){
							    	if(updateBinder != null)
									{
								    	double nCurMB = updateBinder.getAPKCurMByte();
										double nTotalMB = updateBinder.getAPKTotalMByte();
										
										// Skips the update until the total size is known, which
										// also avoids dividing by zero.
										if(nTotalMB != 0){
											// The int cast truncates, so 2.99 of 3 MB shows 99%.
											int nPercent = ((int)((nCurMB / nTotalMB)*100));
																	
											TextView txtProgressPercent = (TextView)m_oView.findViewById(R.id.po_progress_percent);
											txtProgressPercent.setText(nPercent+"%");
										}
									}
							   }
							};
							
							// 3. 진행바 업데이트
							final Runnable thread_txtProgressBar = new Runnable(){
								public void run(){
									if(updateBinder != null)
									{
										double nCurMB = updateBinder.getAPKCurMByte();
										double nTotalMB = updateBinder.getAPKTotalMByte();
								    
										// Same guard as the percent text; here the ratio is scaled
										// to the bar's 0 to 1000 range.
										if(nTotalMB != 0){
											int nPercent = ((int)((nCurMB / nTotalMB)*1000));
										    ProgressBar oProgressBar = (ProgressBar)m_oView.findViewById(R.id.po_progress_bar);
									        oProgressBar.setProgress(nPercent);
										}
									}
								}
							};
					 
					while(m_isDownloading)
					{
						 txtProgressCount.post(thread_txtProgressCount);
					     txtProgressPercent.post(thread_txtProgressPercent);
					     oProgressBar.post(thread_txtProgressBar);
					     
					     try{
					    	 // Interruptions are ignored; only m_isDownloading ends the loop.
					    	 Thread.sleep(200);
					     }catch(Exception e)
					     {
					     }
					}	
				    }
				}, "progressDownload");	        

				 m_progressUpdate.start(); // start download	        
				 oAlert = mDownloadDialog;

				break;
			case POPUP_NEED_UPDATE :
				// Offered when a newer version is reported; OK opens the download dialog, and
				// Cancel stops the service and shows the cancel notice.
				mPopupNeedUpdateDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.cm_setting_update_available))
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
		          		// 다운로드 진행...
						m_isDownloadAccept = true;	
						showDialog(POPUP_START_DOWNLOAD);
		          	}
				})
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						onStopService(DOWNLOAD_CANCEL);
						m_isDownloading = false;
						mCancelMsg = R.string.fm_err_canceled_by_user;
						showDialog(POPUP_CANCELED);
		          	}
				})
				.create();
				
				mPopupNeedUpdateDialog.setCanceledOnTouchOutside(false);
				oAlert = mPopupNeedUpdateDialog;
				break;
			}
				
		return oAlert;
	}
		
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Back returns RESULT_OK to the caller and finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);

			finish(); // 종료
		}

		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {

		// Only the changed aspects are reapplied, for configuration changes the activity handles
		// itself.
		int nLocale = Utils.getLocaleType(_newConfig.locale);

		if(m_nLocaleCode != nLocale)
			onLocaleChanged(nLocale);
		
		if(m_nOrientation != _newConfig.orientation)
			onOrientationChanged();
			
		super.onConfigurationChanged(_newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {		
			// Result of either rename dialog, for a folder in use or a file at the sync path; only
			// RESULT_OK enables sync.
			case Request.DIALOG_RENAME_FILE:
				if( resultCode == RESULT_OK )
					onSyncUse(true);
				break;
		}
	}

	/**
	 * Locale 언어가 변경 시 동현하여야 할 내용을 적음.
	 */
	private void onLocaleChanged(int _nLocale) {

		// Dialogs keep the strings they were built with, so each live dialog is relabelled from
		// the new locale's resources; the clear and need-update dialogs are relabelled even when
		// hidden.
		m_nLocaleCode = _nLocale;

		if(mClearDialog != null)
		{
		mClearDialog.setTitle(R.string.cm_setting_clear_recent);
		mClearDialog.setMessage(getString(R.string.po_msg_clear_history));
		mClearDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
		mClearDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}

		if(mPopupDialog != null && mPopupDialog.isShowing() == true)
		{
		mPopupDialog.setTitle(R.string.app_name);
		mPopupDialog.setMessage(getString(mPopupMsg));
		mPopupDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
		}

		if(mProgressDialog != null && mProgressDialog.isShowing() == true)
		{
			m_tvUpdateMsg.setText(R.string.cm_msg_update_progress);
		mProgressDialog.setTitle(R.string.app_name);
		mProgressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}

		if(mPopupUpdateDialog != null && mPopupUpdateDialog.isShowing() == true)
		{
		mPopupUpdateDialog.setTitle(R.string.app_name);
		mPopupUpdateDialog.setMessage(getString(mPopupMsg));
		mPopupUpdateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
		mPopupUpdateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}

		if(mCancelDialog != null && mCancelDialog.isShowing() == true)
		{
		mCancelDialog.setTitle(R.string.app_name);
		mCancelDialog.setMessage(getString(mCancelMsg));
		mCancelDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
		}
		
		if(mDownloadDialog != null && mDownloadDialog.isShowing() == true)
		{
		mDownloadDialog.setTitle(R.string.app_name);		
		mDownloadDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}
		
		if(mPopupNeedUpdateDialog != null)	{
			mPopupNeedUpdateDialog.setTitle(R.string.app_name);
			mPopupNeedUpdateDialog.setMessage(getString(R.string.cm_setting_update_available));
			mPopupNeedUpdateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			mPopupNeedUpdateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}
		
		// The screen title is reloaded and the list redrawn so rows pick up the new strings.
		TextView oTitle = (TextView)findViewById(R.id.cm_setting_title);
		oTitle.setText(R.string.cm_setting_title);
		
		m_oSettingAdapter.notifyDataSetChanged();
	}

	/**
	 * Orientation 변경 시 동현하여야 할 내용을 적음.
	 */
	private void onOrientationChanged() {

		// Records the orientation for onConfigurationChanged and lets Utils apply the matching
		// window mode.
		m_nOrientation = this.getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
	}
	
	private void setCreateBackup() {
		// Flips boolean preference 12, read with default false, so an unset value becomes true.
		boolean value = m_oConfig.getBooleanPreference(this, 12, false);
		m_oConfig.setBooleanPreference(this, 12, !value);
	}
	
	private void setDisplayExt() {
		// Flips preference 13, read with default true, so the first click stores false.
		boolean value = m_oConfig.getBooleanPreference(this, 13, true);
		m_oConfig.setBooleanPreference(this, 13, !value);
	}
	
	private void setAutoFit() {
		// Flips preference 14, read with default true, so the first click stores false.
		boolean value = m_oConfig.getBooleanPreference(this, 14, true);
		m_oConfig.setBooleanPreference(this, 14, !value);
	}
	
	private void onSyncUse(boolean _value) {
		
		// Enables or disables the cycle, mode and size rows in place, stores the state as
		// preference 80 and, when enabling, creates the sync folder if absent; WSSyncData must be
		// non-null when _value is true.
		for( int i = 0; i < m_oSettingList.size(); i++ ) {
			SettingItem item = m_oSettingList.get(i);
			
			switch(item.m_nId) {
			case SETTING_SYNC_CYCLE:
			case SETTING_SYNC_MODE:
			case SETTING_SYNC_SIZE:
				item.m_bIsEnable = _value;
				break;
			}
		}		
		
		m_oConfig.setBooleanPreference(this, 80, _value);
		m_oSettingAdapter.notifyDataSetChanged();
		
		if( _value == true ) {
			File file = new File(WebStorageAPI.WSSyncData.syncPath);
			if( !file.exists() )
				file.mkdirs();
		}
		
	}
	
	private void startSyncProgress() {
		
		// Non-cancelable spinner that stays up until SYNC_SETTING_COMPLETE dismisses it; its key
		// listener consumes non-system keys.
		mSyncProgress = new ProgressDialog(this);
		mSyncProgress.setMessage(getString(R.string.fm_msg_progress_progress));
		mSyncProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mSyncProgress.setCanceledOnTouchOutside(false);
		mSyncProgress.setCancelable(false);
		mSyncProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return !Utils.isSystemKey(keyCode);
			}
		});
		mSyncProgress.show();
	}
	
	private void setSyncSetting( final int _key, final int _value ) {
		
		// Does nothing when WSSyncData is null, even though every caller has already saved the
		// preference by then.
		if( WebStorageAPI.WSSyncData != null ) {
		
			startSyncProgress();
			
			new Thread(new Runnable() {
				public void run() {
					// Only the object returned by clone() is changed; _key picks the field that
					// receives _value, and any other key leaves every field as it was.
					WebSyncSettingItem syncItem = WebStorageAPI.WSSyncData.clone();
					
					switch(_key) {
					case SETTING_SYNC_CYCLE:
						syncItem.syncPeriod = _value;
						break;
					case SETTING_SYNC_MODE:
						syncItem.syncNetwork = _value;
						break;
					case SETTING_SYNC_SIZE:
						syncItem.syncMaxSize = _value;
						break;
					}
					
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					// Blocking web call kept off the main thread; when it returns, the completion
					// message goes back through the handler.
					webAPI.setWebSyncSettings(SettingActivity.this.getApplicationContext(), 0, syncItem.syncID, syncItem.syncToken1, syncItem.syncToken2, syncItem);
					
					m_oEventHandler.sendEmptyMessage(SYNC_SETTING_COMPLETE);
				}
			}).start();
		}
	}
	
	private void setSyncUse() {
		// Inverts preference 80, default true; enabling when the sync path exists goes through a
		// dialog instead, asking to use or rename a directory, or opening the rename dialog with
		// action type 2 for a regular file, and finishes in the folder dialog or onActivityResult.
		boolean value = m_oConfig.getBooleanPreference(this, 80, true);
		boolean newValue = ( value == true ) ? false:true;
		
		if( newValue == true ) {
			File file = new File(WebStorageAPI.WSSyncData.syncPath);
			if( file.exists() ) {
		        
				if( file.isDirectory() ) {
					showDialog(POPUP_SET_SYNC_FOLDER);
				} else {
					// 파일이 존재하는 경우
			        Intent intent = new Intent(SettingActivity.this, FileManagerInputDialog.class);
			        intent.putExtra("key_action_type", 2);
			        intent.putExtra("key_file_path", file.getParent());
			        intent.putExtra("key_file_name", file.getName());
			        intent.putExtra("key_file_ext", "");
			        
			        startActivityForResult(intent, Request.DIALOG_RENAME_FILE);
				}
				return;
			}
		}
		
		onSyncUse(newValue);
	}
	
	private void setSyncCycle( int _value ) {
		// Saves the period as int preference 81, then uploads it.
		m_oConfig.setIntPreference(this, 81, _value);
		setSyncSetting(SETTING_SYNC_CYCLE, _value);
	}
	
	private void setSyncMode( int _value ) {
		// Mode 0 stores preference 82 as true and mode 1 as false; other values store nothing but
		// are still uploaded.
		switch(_value) {
		case 0:
			m_oConfig.setBooleanPreference(this, 82, true);
			break;
		case 1:
			m_oConfig.setBooleanPreference(this, 82, false);
			break;
		}
		setSyncSetting(SETTING_SYNC_MODE, _value);
	}
	
	private void setSyncSize( int _value ) {
		// Saves the limit in MB as int preference 83, then uploads it.
		m_oConfig.setIntPreference(this, 83, _value);
		setSyncSetting(SETTING_SYNC_SIZE, _value);
	}
	
	/**
	 * Service instance obtained once binding completes; null means not bound or already unbound.
	 */
	private UpdateService updateBinder;
	private ServiceConnection mConnection = new ServiceConnection() { 

        @Override
        public void onServiceConnected(ComponentName className,IBinder service) { 
        	// The binder is cast to UpdateService.UpdateBinder, and the service is reached through
        	// it.
        	updateBinder = ((UpdateService.UpdateBinder)service).getService();
            CMLog.d("SETTING_ACTIVITY", "onServiceConnected()");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        	CMLog.d("SETTING_ACTIVITY", "onServiceDisconnected()");
        	updateBinder = null;
        }
	};

	public boolean onUpdateApk(String versionCode)
	{
		// Returns true only when a bind was requested; with neither mobile nor Wi-Fi connected it
		// reports a connection error through onStopService instead.
		boolean bFlag = false;		
		
		// 네트워크 체크
		ConnectivityManager oConnManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = oConnManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = oConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			boolean _3g = false;
		    boolean wi  = false;
		    
		    if(  mobile != null && mobile.isConnected() ){
		        _3g = true;
		    }
		    if (wifi != null && wifi.isConnected()) {
		    	wi = true;
		    }
		    if (!_3g && !wi) 
		    {
		    	// 네트워크와 연결되어 있지 않다면.
				onStopService(DOWNLOAD_CONNECTION_ERROR);
		    }
		    else
		    {
		    	// 네트워크와 연결되어 있으면
				Intent intent = new Intent(this, UpdateService.class);
				
				// The URL depends on mIsSubUpdate at call time; the network-error retry sets it
				// before calling here.
				if(mIsSubUpdate)
					intent.putExtra("DOWNLOAD_URL", m_strSubUpdateURL);
				else
					intent.putExtra("DOWNLOAD_URL", m_strUpdateURL);
				
				intent.putExtra("CURRENT_VER", versionCode);		
				// BIND_AUTO_CREATE starts the service if needed; results come back as broadcasts
				// to UpdateReceiver.
				bindService( intent,  mConnection, Context.BIND_AUTO_CREATE );
		    	
				bFlag = true;
		    }
			
		return bFlag;
	}
	
	public boolean onStopService(int nStatus)
	{
		// Always unbinds first, and the method always returns true.
		if ( updateBinder != null ) 
		{
			updateBinder.mThreadStatus = false;
			unbindService(mConnection);
			updateBinder = null;
		}
		
		// While paused, the status is only stored and replayed by onResume; otherwise it is acted
		// on only if mProgressDialog has been built at least once, and dropped if it never was.
		if( m_bPause == true ) {
			m_Service_Status = nStatus;
			return true;
		}
		else if( mProgressDialog != null  ){
			if( mProgressDialog.isShowing() == true){
				mProgressDialog.dismiss();
			}
			if( mDownloadDialog != null  ){
				if( mDownloadDialog.isShowing() == true){
					mDownloadDialog.dismiss();
				}
			}
			if( mPopupNeedUpdateDialog != null )	{
				if( mPopupNeedUpdateDialog.isShowing() == true){
					mPopupNeedUpdateDialog.dismiss();
				}
			}
			// Stops the polling thread so it no longer posts to a closed dialog.
			if( m_isDownloading == true ){
				m_isDownloading = false;
			}
			
		switch( nStatus ) 
		{		
			case DOWNLOAD_SUCCESS :
				// Rebuilds the temp folder first, because mTempPath is used both by the path check
				// and for the install path.
				makeOfficeDir();
				if( m_strFileName != null && isInTempPath(m_strFileName) )
					onInstall(mTempPath + m_strFileName);
				break;
			case DOWNLOAD_LATEST_VERSION :				
				// A cancelled check stays silent.
				if( m_IsUpdatedCanceled != true ) {
					mPopupMsg = R.string.cm_msg_latest_ver;
					showDialog(POPUP_MSG);
				}
				break;
			case DOWNLOAD_NETWORK_ERROR :				
					
					// The first failure on the primary URL retries once on the fallback URL and
					// reopens the progress dialog, a failure on the fallback shows the final
					// error, and a cancelled check skips the retry silently.
					if( mIsSubUpdate == false ) {
						if( m_IsUpdatedCanceled == false ) {				
							mPopupMsg = R.string.cm_err_network_retry;
							mIsSubUpdate = true;
							
							showDialog(POPUP_UPDATE);
							// 재시도
							onUpdateApk(m_strVersionCode);
						}
						
					} else {
						mPopupMsg = R.string.cm_err_network_fail;
						showDialog(POPUP_MSG);
					}				
				break;
				
			// Cancel, and the confirm error through the default branch, show nothing.
			case DOWNLOAD_CANCEL :
				break;
			case DOWNLOAD_FILE_WRITE_ERROR:				
				mPopupMsg = R.string.cm_err_file_write;
				showDialog(POPUP_MSG);				
				break;
			case DOWNLOAD_CONNECTION_ERROR :
				mPopupMsg = R.string.cm_err_network_connect;
				showDialog(POPUP_MSG);
				break;
			default:
				break;
			}
		}	
		
		return true;
	}
	
	private boolean isInTempPath(String fileName)
	{
		// Resolves both paths canonically so .. segments and links are resolved before the prefix
		// test: base /a/tmp/ with x.apk passes, while ../x.apk resolves to /a/x.apk and fails; the
		// name is appended without a separator, so mTempPath must end with one.
		if( mTempPath == null )
			return false;
		try {
			String base = new File(mTempPath).getCanonicalPath();
			String target = new File(mTempPath + fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	public void onInstall(String path)
	{
		// Hands the file to the system installer through ACTION_VIEW with the APK MIME type; any
		// exception, such as no matching activity, is ignored without a message.
		File apkFile = new File(path);
		try 
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {

		}
	}
	
	private void setAbout() {
		// Opens the product information screen.
		Intent intent = new Intent(this, OfficeProductInfo.class);
		startActivity(intent);		
	}
	
	private void setEULA() {
		// Opens the EULA URL in the in-app web view when the model enables it, otherwise in
		// whichever app handles ACTION_VIEW for that URI.
		String strEULA = getString(R.string.po_url_eula);
		
		if( CMModelDefine.B.USE_WEB_VIEW() ) {
			Intent intent = new Intent(this, OfficeWebView.class);
			intent.putExtra( "key_web_title", R.string.po_web_title_eula );
			intent.putExtra( "key_web_url", strEULA );
			startActivity(intent);
		} else {
			Intent intent = new Intent("android.intent.action.VIEW");
	        Uri uri = Uri.parse(strEULA);
	        intent.setData(uri);
	        startActivity(intent);
		}
	}
	
	private void setOpenSource() {
		
		// Same choice as setEULA, with the open-source URL and title.
		if( CMModelDefine.B.USE_WEB_VIEW() ) {
			Intent intent = new Intent(this, OfficeWebView.class);
			intent.putExtra( "key_web_title", R.string.po_web_title_open_source );
			intent.putExtra( "key_web_url", getString(R.string.po_url_open_source) );
			startActivity(intent);
		} else {
			Intent intent = new Intent("android.intent.action.VIEW");
	        Uri uri = Uri.parse(getString(R.string.po_url_open_source));
	        intent.setData(uri);
	        startActivity(intent);
		}
	}
	
	protected void makeRootDir()
	{
		// Creates the root folder only when the configured root path is non-empty.
		if( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH.length() > 0 )
			FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, true, SettingActivity.this);		
	}
	
	protected void makeOfficeDir()
	{
		// Clears mTempPath, makes sure the root folder exists, then asks FileUtils for the temp
		// folder path.
		mTempPath = null;		
		makeRootDir();		
		mTempPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH, "polarisTemp", CMDefine.OfficeDefaultPath.TEMP_PATH, SettingActivity.this);
	}

	public class CloseReceiver extends BroadcastReceiver
	{		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// On the CLOSE broadcast, cancels open popups, stops a running update check through
			// onStopService, then finishes.
			String action = intent.getAction();
			
			if(action != null && action.equals("com.privenex.polarisoffice4.CLOSE"))
			{
				if(mPopupDialog != null && mPopupDialog.isShowing() == true)
					mPopupDialog.cancel();
				
				if(mProgressDialog != null && mProgressDialog.isShowing() == true)
				{
					onStopService(DOWNLOAD_CANCEL);
					mProgressDialog.cancel();
				}
				
				if(mPopupUpdateDialog != null && mPopupUpdateDialog.isShowing() == true)
					mPopupUpdateDialog.cancel();
				
				finish();
			}
		}
	}
	
	public class UpdateReceiver extends BroadcastReceiver
	{		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Turns each UpdateService broadcast into an onStopService status; a null action
			// counts as the latest-version case.
			String action = intent.getAction();
			
			if(action != null){
				CMLog.d("SETTING_ACTIVITY", "BroadCast Intent Action : " + action);
				
				if(action.equals("com.privenex.polarisoffice4.ACTION_DOWNLOAD_COMPLETE"))
				{
					Bundle oBundle = intent.getExtras();
					// File name taken from the extras, later checked by isInTempPath before
					// installing.
					m_strFileName = oBundle.getString(APK_FILE_NAME_FOR_INSTALL);
					onStopService(DOWNLOAD_SUCCESS);
				}
				else if(action.equals("com.privenex.polarisoffice4.ACTION_LATEST_VERSION"))
				{
					onStopService(DOWNLOAD_LATEST_VERSION);
				}
				else if(action.equals("com.privenex.polarisoffice4.ACTION_DISABLE_CONFIRM_VERSION"))
				{
					onStopService(DOWNLOAD_CONFIRM_ERROR);
				}
				else if(action.equals("com.privenex.polarisoffice4.ACTION_CONNECTION_ERROR"))
				{
					onStopService(DOWNLOAD_CONNECTION_ERROR);
				}
				else if(action.equals("com.privenex.polarisoffice4.ACTION_NETWORK_ERROR"))
				{
					onStopService(DOWNLOAD_NETWORK_ERROR);
				}
				else if(action.equals("com.privenex.polarisoffice4.ACTION_FILE_WRITE_ERROR"))
				{
					onStopService(DOWNLOAD_FILE_WRITE_ERROR);
				}
				else if(action.equals("com.privenex.polarisoffice4.ACTION_UPDATE_AVAILABE"))
				{
					// Closes the check dialog first, which also lets the guard in onCreateDialog
					// pass for the next popup; mProgressDialog must already exist here.
					if(mProgressDialog.isShowing() == true)
						mProgressDialog.dismiss();
					
					// With NEW_VERSION, the download starts at once if the user already accepted,
					// otherwise the version is kept and the user is asked; without it, the result
					// is treated as already up to date.
					if(intent.hasExtra("NEW_VERSION")){
						if( m_isDownloadAccept == true){
							showDialog( POPUP_START_DOWNLOAD );
						}else{
							m_strNewVersion = intent.getStringExtra("NEW_VERSION");
							showDialog(POPUP_NEED_UPDATE);
						}
					}else{
						onStopService( DOWNLOAD_LATEST_VERSION );
					}
				}
				
			}else{
				onStopService( DOWNLOAD_LATEST_VERSION );
			}
			
		}
		
	}
}
