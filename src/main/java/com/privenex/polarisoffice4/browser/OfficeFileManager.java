/*
 * Runs a file manager screen over either local storage (type 1) or one web storage account (type
 * 2). From it the user can select items and copy, move, delete, download, or copy them into the
 * sync folder. Copy, move and download open FileSelectActivity to pick a destination, and
 * onActivityResult checks the result for name clashes: it either shows an overwrite popup or
 * starts the work. Background work reports back through uiUpdateHandler messages, which drive the
 * progress dialog created in startProgressing and removed in stopProgressing. Web delete and
 * download are deferred through onPostAction, which stores an action code and item in fields and
 * posts m_runAction to the main-thread handler. All operations share m_oSelectedList and set its
 * mode first (0 delete or download, 1 copy, 2 move).
 */
package com.privenex.polarisoffice4.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.dialog.FileManagerDialog;
import com.privenex.polarisoffice4.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;
import com.privenex.polarisoffice4.text.manager.TEConstant;

import java.io.File;

/**
 * @brief ManagementBrowser
 *        管理ブラウザ
 */
public class OfficeFileManager extends FileBaseActivity implements SdCardListener, TEConstant.Flag {

	/**
	 * Log tag passed to CMLog.
	 */
	private String	tag = "OfficeFileManager";
	
	/**
	 * m_runAction で実行するアクション
	 */
	static final int FMACTION_NONE = 0;
	/**
	 * Action codes that onPostAction stores in m_nAction and that m_runAction reads when it runs.
	 */
	static final int FMACTION_WEB_STORAGE_DELETE = 1;
	static final int FMACTION_WEB_STORAGE_DOWNLOAD = 2;
	/**
	 * Posted by the web-delete worker thread once it finishes, so the web progress dialog is
	 * closed on the main thread.
	 */
	static final int FMACTION_WEB_STORAGE_CLOSE = 99;

	/**
	 * Outermost activity in the getParent() chain, found in onCreate; used as the context for
	 * progress dialogs, alerts and FileAsyncControlHandler.
	 */
	private Context m_oRootContext = null;

	/**
	 * Action code read by m_runAction; overwritten by each onPostAction call.
	 */
	private int m_nAction = 0;
	/**
	 * Id of the duplicate popup last built, so the one shared Yes listener knows which operation
	 * to resume.
	 */
	private int m_nPopupType = 0;

	/**
	 * Built in onCreate; dispatches on m_nAction each time it is posted.
	 */
	private Runnable m_runAction = null;
	/**
	 * Created while the activity is constructed, so posted runnables execute on the main thread;
	 * pending posts are cleared in onDestroy.
	 */
	private Handler m_oHandler = new Handler();
	/**
	 * Item handed over by onPostAction and read later by deleteWebFile and downloadWebStorage.
	 */
	private FileListItem m_oPostItem = null;
	/**
	 * Destination saved when a name clash is found, so the overwrite popup's Yes button can resume
	 * the copy, move or download there.
	 */
	private FileListItem m_oActionItem = null;

	// Receiver
	private RuntimeConfig m_oSetting;
	/**
	 * Registered in onCreate and unregistered in onDestroy; forwards media broadcasts to
	 * isSdCardAction.
	 */
	private SdCardEvent m_oSDReceiver = new SdCardEvent();

	// Popup
	private AlertDialog m_oDuplicatePopup = null;
	/**
	 * Download confirmation built for dialog id 300; kept so onLocaleChanged can relabel it.
	 */
	private AlertDialog m_oDownloadPopup = null;
	/**
	 * Alert shown after the user cancels a progress operation; its button is re-enabled in
	 * stopProgressing.
	 */
	private AlertDialog m_oCancelDialog = null;
	
	/**
	 * Delete confirmation created by fileOperationDelete; it is paused and resumed along with the
	 * activity.
	 */
	private FileManagerDialog m_oFileDialog = null;
	/**
	 * Non-null only between startProgressing and a successful dismiss in stopProgressing.
	 */
	private FileManagerProgressDialog m_oProgressDialog = null;

	// Localized Message
	private int m_strProgressDialogTitleID = 0;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// The base onCreate runs first, because the title views and adapter used below are fields
		// of the base class.
		super.onCreate(savedInstanceState );

		// Runs on the main thread whenever onPostAction posts it. The close case reaches default
		// afterwards, which does nothing.
		m_runAction = new Runnable() {
			@Override
			public void run() {
				switch( m_nAction ) {
				case FMACTION_WEB_STORAGE_DELETE:
					deleteWebFile();
					break;

				case FMACTION_WEB_STORAGE_DOWNLOAD:
					downloadWebStorage();
					break;
					
				case FMACTION_WEB_STORAGE_CLOSE:
					onCloseThread();
					
				default:
					break;
				}
			}
		};

		// Walks getParent() until it returns null, so m_oRootContext ends up as the outermost
		// activity. For example, if this activity's parent is A and A has no parent, the result is
		// A. With no parent, the result is this activity.
		Activity oParent = this;
		while ( true ) {
			if( oParent == null) {
				break;
			}
			m_oRootContext = oParent;
			oParent = oParent.getParent();
		}

		// The listener is set before registering, so the first broadcast already reaches
		// isSdCardAction.
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

		m_nTitleId = R.string.po_title_manage;
		m_tvTitle.setText( m_nTitleId );
		m_tvTitle.setVisibility( View.VISIBLE );
		m_btnTitle.setVisibility( View.GONE );
		m_layoutTitleBar.setVisibility( View.VISIBLE );
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if( extras != null ){
			// The storage type defaults to 1 (local). Type 2 reads the account id, two tokens and
			// the service type, and hands them to setStorageType.
			int nType = extras.getInt( "key_storage_type", 1 );
			
			if( nType == 2 )	{
				String strId	= extras.getString( "key_account_id" );
				String strSns	= extras.getString( "key_account_token1" );
				String strOauth = extras.getString( "key_account_token2" );
				int nService	= extras.getInt(    "key_service_type", -1);
				setStorageType( nType , strId, strSns, strOauth, nService );
				
				// In web mode m_oSelectedItem is always set. Its fileId is filled only when the
				// extra is present and non-empty.
				String strFileId = extras.getString( "key_file_id" );
				FileListItem StrFile = new FileListItem();
				if(strFileId != null && strFileId.length() != 0){
					StrFile.fileId = strFileId;
				}
				m_oSelectedItem = StrFile;
			}
			
			String strPath = extras.getString( "key_storage_path" );
			// The starting path applies to both storage types; the second argument is true only
			// for local storage.
			if( strPath != null && strPath.length() != 0 )	{
				setCurPath( strPath, (nType == 1) );
			}
		}
		
		m_nInternalMode = 5;
		m_oSetting = RuntimeConfig.getInstance();
		// The sort field comes from preference key 31 (default 1). The ascending flag is read for
		// that same field, and both go to the adapter before the first load.
		int nSort = m_oSetting.getIntPreference( this , 31, 1 );
		boolean bSort = m_oSetting.isAscending( this , 31, nSort );
		m_oFileAdapter.setSortField( nSort );
		m_oFileAdapter.setAscending( bSort );
		m_oFileAdapter.setShowFavorite( true );

		setSelectMode( 1 );
		
		setShowFolderPath( false );

		// The orientation layout is applied before onUpdateList, so the first list is shown in its
		// final layout.
		onOrientationChanged();
		onUpdateList();

		// The sync thread starts only for local storage, and only when the DeviceConfig flag
		// enables it.
		if( DeviceConfig.Selvas.useSelvas() ) {
			if( m_nStorageType == 1 ){
				startSyncThread();
			}
		}
	}

	@Override
	public void onPause() {

		// The file dialog is paused before the base class pauses, and only if it is currently
		// showing.
		onPauseDialog();
		super.onPause();

	}

	public void onPauseDialog (){

		if ( m_oFileDialog != null && m_oFileDialog.isShowing() ) {
			m_oFileDialog.onPause();
		}
	}

	@Override
	public void onResume() {
		
		CMLog.w( tag, "onResume -----------" );
		// Preference 13 (default true) decides whether file extensions are shown. It is re-read on
		// each resume so a change made elsewhere takes effect.
		boolean bShowExt = RuntimeConfig.getInstance().getBooleanPreference( this, 13, true );
		setShowExt( bShowExt );
		
		if ( m_oFileDialog != null ) {
			m_oFileDialog.onResume();
		}

		// A progress dialog still showing means an operation is running, so the list stays locked
		// against updates.
		if( m_oProgressDialog != null && m_oProgressDialog.isShowing() ) {
			setUpdateState( true );
		}

		super.onResume();

	}

	@Override
	protected void onDestroy() {
	    
		// The dialog is dismissed and the SD receiver unregistered before the window goes away.
		// Each registerReceiver in onCreate needs exactly one matching unregister.
		if ( m_oFileDialog != null ) {
			m_oFileDialog.dismiss();
		}

		if ( m_oSDReceiver != null ) {
	    	unregisterReceiver( m_oSDReceiver );
	    }
	    
		super.onDestroy();
	    // Clearing both handlers drops any pending m_runAction and progress messages, so none of
	    // them runs against a destroyed activity.
	    if( m_oHandler != null ) {
	    	m_oHandler.removeCallbacksAndMessages( null );
	    }
	    
	    
	    if( uiUpdateHandler != null ) {
	    	uiUpdateHandler.removeCallbacksAndMessages( null );
	    }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// Only the storage type and current path are saved. onRestoreInstanceState uses the path
		// only when the saved type is 1.
		outState.putInt( "key_storage_type", m_nStorageType );
		outState.putString( "key_storage_path", m_strCurPath );

		super.onSaveInstanceState(outState);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle saveInstanceState) {
		
		if( saveInstanceState != null ) {
			
			// Defaults to 0, so a bundle without the key restores no path.
			int nType = saveInstanceState.getInt( "key_storage_type", 0 );
			if( nType == 1 ) {
				String strPath = saveInstanceState.getString( "key_storage_path" );
				setCurPath( strPath, true );
			}
		}
		
		super.onRestoreInstanceState(saveInstanceState);
		
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		
		boolean bRet;
		
    	// Search is consumed here. Back calls finish() and then reaches default, so super.onKeyUp
    	// still receives the event.
    	switch ( keyCode ) {
    	case KeyEvent.KEYCODE_SEARCH:
    		bRet = true;
    		break;

    	case KeyEvent.KEYCODE_BACK:
    		finish();
    		
    	default:
    		bRet = super.onKeyUp( keyCode, event );
    		break;
    	}
		return bRet;

	}
	
	/** 
     * ダイアログの初期化
     * @param id	ダイアログID
     * @see         android.app.Activity#onPrepareDialog(int, Dialog, Bundle)
     */
	@Override
	protected void onPrepareDialog( int id, Dialog dialog, Bundle args ) {
    	
    	// removeDialog drops the cached instance for these ids, so the next showDialog rebuilds
    	// the dialog through onCreateDialog with the current message.
    	switch( id ) {
		case 200:
		case 201:
		case 300:
		case 301:
		case 302:
		case 100:
		case 101:
			removeDialog( id );
			break;

		default:
			break;
		}
		
		super.onPrepareDialog(id, dialog, args);
	}
	
	@Override
	protected Dialog onCreateDialog( int id, Bundle args ) {
		Dialog oDialog = null;
    	
    	String strMessage = null;

    	// Ids 200, 201, 101, 301 and 302 share one overwrite popup. On Yes, 200 and 201 paste into
    	// m_oActionItem with overwrite, 301 posts a download to m_oActionItem, and the other ids
    	// do nothing.
    	switch( id ) {
    	
		case 200:
		case 201:
		case 101:
		case 301:
		case 302:
			m_nPopupType = id;
			String strBody = getString( R.string.fm_err_already_exist );
			strMessage = new StringBuilder( strBody ).append( " " ).append( getString( R.string.cm_msg_overwrite ) ).toString();
		
			m_oDuplicatePopup = new AlertDialog.Builder(this).setIcon(R.drawable.ico_share).setTitle(R.string.cm_notification_title).setMessage( strMessage )
				.setPositiveButton( R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				
				switch( m_nPopupType ) {
				case 200:
				case 201:
					fileOperationPaste( m_oActionItem, true );
					break;
				case 301:
					onPostAction( FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem );
					break;
				default:
					break;
				}
								
			}
		})  . setNegativeButton( R.string.cm_btn_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				// No, or any key while the popup is up, releases the update lock set before the
				// clash check. Returning false lets the key go on to normal handling.
				setUpdateState( false );
			}
		})  . setOnKeyListener( new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
				setUpdateState( false );
				return false;
			}
		}).create();
			
			m_oDuplicatePopup.setCanceledOnTouchOutside(false);
			return m_oDuplicatePopup;

		case 300:
			// Id 300 is built only when an item is selected. Otherwise it breaks out and null is
			// returned.
			if( m_oSelectedItem != null ) {
				strMessage = String.format( getString( R.string.po_msg_download_param ), m_oSelectedItem.getFullFileName() );
				m_oDownloadPopup = new AlertDialog.Builder(this).setIcon(R.drawable.ico_share).setTitle(R.string.cm_notification_title).setMessage( strMessage )
						.setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						fileOperationDownload( m_oSelectedItem );
					}
				}).setNegativeButton( R.string.cm_btn_cancel, null )
				  .create();

				m_oDownloadPopup.setCanceledOnTouchOutside(false);
				return m_oDownloadPopup;
			}
			break;

		default:
			oDialog = super.onCreateDialog(id, args);
		}
    	
    	return oDialog;
    }
	
    /** 
     * メニューの初期化
     * @param menu	メニューのオブジェクト 
     * @see         android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
	@Override
	public boolean onPrepareOptionsMenu( Menu menu ) {
		
		boolean bRet = false;
		
		// The menu is rebuilt only when m_nCurDepth equals m_nTmpDepth; otherwise it returns
		// false. The first visible row's adapter position and top offset are stored for the
		// current depth before the menu is built.
		if( m_nCurDepth == m_nTmpDepth ) {
			View oView = m_lvFileList.getChildAt(0);
			if( oView != null ) {
				FileListItem oItem = (FileListItem)oView.getTag( R.integer.tag_file_item );
				m_oMapItemIdx.put( m_nCurDepth, m_oFileAdapter.getPosition( oItem ) );
				m_oMapItemTop.put( m_nCurDepth, oView.getTop() );
			}

			menu.clear();
			setMenuItems( menu );
			bRet = true;
		}

		return bRet;
	}

    /**
     * メニューの選択項目を処理する
     */
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		

    	boolean bRet = true;
    	
    	// A null item goes straight to the base class.
    	if( item == null ) {
    		bRet = super.onOptionsItemSelected( item );
    	} else {
    	
	    	switch( item.getItemId() ) {
	    	
	    	// Ids 91 and 92 match the Select all and Deselect all entries added in setMenuItems.
	    	case 91:
				setAllSelected( true );
				break;
				
			case 92:
				setAllSelected( false );
				break;
	            
	    	default:
	    		bRet = super.onOptionsItemSelected( item );
	    		break;
	    	}
    	}
		return bRet;
	}

    /**
     * スクリーンの設定を行う
     */
    @Override
	public void onOrientationChanged() {
    	
		m_nOrientation = getResources().getConfiguration().orientation;
		com.privenex.common.util.Utils.setScreenMode( getWindow(), m_nOrientation );

		android.widget.LinearLayout.LayoutParams oLayoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		int nButtonHeight;
		int nButtonTop;
		int nTextTop;
		// Sizes are given in dp and converted to pixels. Portrait gives a 44dp title bar and a
		// 47.33dp button bar; landscape gives 36.67dp and 44.67dp. The title text size is set only
		// for storage types 1 and 2.
		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
			oLayoutParam.height = Utils.dipToPixel( this, 44.f );
			m_layoutTitle.setBackgroundResource( R.drawable.title_bg_logo );
			if( m_nStorageType == 1 ) {
				m_tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17.33f );
			} else if( m_nStorageType == 2 ) {
				m_tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 14.67f );
			}
			nButtonHeight = Utils.dipToPixel( this, 47.33f );
			nButtonTop = Utils.dipToPixel( this, 2.67f );
			nTextTop = Utils.dipToPixel( this, 1.33f );
		} else {
			oLayoutParam.height = Utils.dipToPixel( this, 36.67f );
			m_layoutTitle.setBackgroundResource( R.drawable.title_bg_land_logo );
			if( m_nStorageType == 1 ) {
				m_tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16.f );
			} else if( m_nStorageType == 2 ) {
				m_tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 13.33f );
			}
			nButtonHeight = Utils.dipToPixel( this, 44.67f );
			nButtonTop = Utils.dipToPixel( this, 1.33f );
			nTextTop = Utils.dipToPixel( this, 0.f );
		}
		
		// One params variable is reused for each view. All five icons get nButtonTop as their top
		// margin, and all five labels get nTextTop.
		oLayoutParam = (LinearLayout.LayoutParams)m_layoutButton.getLayoutParams();
		oLayoutParam.height = nButtonHeight;
		
		oLayoutParam = (LinearLayout.LayoutParams)m_ivButtonCopy.getLayoutParams();
		oLayoutParam.topMargin = nButtonTop;
		
		oLayoutParam = (LinearLayout.LayoutParams)m_ivButtonMove.getLayoutParams();
		oLayoutParam.topMargin = nButtonTop;
		
		oLayoutParam = (LinearLayout.LayoutParams)m_ivButtonDelete.getLayoutParams();
		oLayoutParam.topMargin = nButtonTop;
		
		oLayoutParam = (LinearLayout.LayoutParams)m_ivButtonDownload.getLayoutParams();
		oLayoutParam.topMargin = nButtonTop;

		oLayoutParam = (LinearLayout.LayoutParams)m_ivButtonCopySync.getLayoutParams();
		oLayoutParam.topMargin = nButtonTop;

		oLayoutParam = (LinearLayout.LayoutParams)m_tvButtonCopy.getLayoutParams();
		oLayoutParam.topMargin = nTextTop;
		
		oLayoutParam = (LinearLayout.LayoutParams)m_tvButtonMove.getLayoutParams();
		oLayoutParam.topMargin = nTextTop;
		
		oLayoutParam = (LinearLayout.LayoutParams)m_tvButtonDelete.getLayoutParams();
		oLayoutParam.topMargin = nTextTop;
		
		oLayoutParam = (LinearLayout.LayoutParams)m_tvButtonDownload.getLayoutParams();
		oLayoutParam.topMargin = nTextTop;

		oLayoutParam = (LinearLayout.LayoutParams)m_tvButtonCopySync.getLayoutParams();
		oLayoutParam.topMargin = nTextTop;

    }

	@Override
	protected void onListItemClick( ListView l, View v, int position, long id ) {

		// The tapped position and the row's top offset are stored for the current depth before the
		// base class handles the click. Rows with no file item are ignored.
		FileListItem oItem = getFileItem( position );
		if( oItem != null ) {
			m_oMapItemIdx.put( m_nCurDepth, position );
			m_oMapItemTop.put( m_nCurDepth, v.getTop() );
			
			super.onListItemClick( l, v, position, id );
		}
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {

		// The base class sees the result first; only the folder-picker request codes are handled
		// here.
		super.onActivityResult(requestCode, resultCode, data);

		switch( requestCode ) {
		case Request.DIALOG_COPY_FOLDER:
		case Request.DIALOG_MOVE_FOLDER:
			if( resultCode == RESULT_OK && data != null ) {
				
				String strPath = data.getStringExtra( "key_new_folder" );
				// When the destination differs from the current folder, each selected item is
				// checked for a same-named file there. For example, destination "/sd/Docs" and
				// item "a.txt" test "/sd/Docs/a.txt". The first clash stores the destination in
				// m_oActionItem and shows 201 for a move or 200 for a copy.
				if( m_strCurPath.compareTo( strPath ) != 0 ) {
					// Exist check
					setUpdateState( true );
					String strName, strFileName;
					FileListItem oItem;
					boolean bExist = false;
					for(int i = 0; i < m_oSelectedList.size(); i++) {
						oItem = m_oSelectedList.get( i );
						strFileName = oItem.getFullFileName();
						strName = new StringBuilder( strPath ).append( "/" ).append( strFileName ).toString();

						if(FileManager.isExist( strName) ) {
							m_oActionItem = new FileListItem();
							m_oActionItem.path = new File( strPath ).getParent();
							m_oActionItem.name = new File( strPath ).getName();
							bExist = true;
							break;
						}
					}

					if( bExist ) {
						if( requestCode == Request.DIALOG_MOVE_FOLDER ) {
							showDialog( 201 );
						} else {
							showDialog( 200 );
						}
						// Leaves the switch without pasting; the paste now waits on the popup's
						// Yes.
						break;
					}
				} else {
					// A move (mode 2) into the same folder is refused with a toast. A copy into
					// the same folder goes on to paste.
					if( m_oSelectedList.getMode() == 2 ) {
						onToastMessage( getBaseContext().getResources().getString(R.string.fm_err_same_folder ) );
						break;
					}
				}

				// The destination is split into parent and name, because fileOperationPaste
				// rebuilds it as path + "/" + name.
				File oFile = new File( strPath );
				FileListItem oNewItem = new FileListItem();
				oNewItem.path = oFile.getParent();
				oNewItem.name = oFile.getName();

				fileOperationPaste( oNewItem, true );
			}
			break;

		case Request.DIALOG_DOWNLOAD_FOLDER:
			if( resultCode == RESULT_OK && data != null ) {
				
				String strPath = data.getStringExtra( "key_new_folder" );
				// Only path is set here. The download is later posted with this item, either
				// directly or from the 301 popup.
				m_oActionItem = new FileListItem();
				m_oActionItem.path = strPath;

				{
					// Exist check
					String strName, strFileName;
					FileListItem oItem;
					boolean bExist = false;
					for(int i = 0; i < m_oSelectedList.size(); i++) {
						oItem = m_oSelectedList.get( i );
						strFileName = oItem.getFullFileName();
						// String.valueOf turns a null path into the text "null" instead of
						// throwing during the append.
						strName = new StringBuilder( String.valueOf( strPath ) ).append( "/" ).append( strFileName ).toString();

						if(FileManager.isExist( strName) ) {
							bExist = true;
							break;
						}
					}

					if( bExist ) {
						// Leaves the switch; the 301 popup's Yes posts the download instead.
						showDialog( 301 );
						break;
					}
				}
				
				onPostAction( FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem );
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The three action layouts stop accepting clicks at once, and a new main-thread Handler makes
	 * them clickable again 350 ms later.
	 */
	public void setButtonClickable(){
		Handler mHandler = new Handler();
		Runnable runnable = new Runnable (){
			@Override
			public void run(){
				m_layoutDelete.setClickable( true );
				m_layoutMove.setClickable( true );
				m_layoutCopy.setClickable( true );
			}
		};
		mHandler.postDelayed(runnable, 350);
		m_layoutDelete.setClickable( false );
		m_layoutMove.setClickable( false );
		m_layoutCopy.setClickable( false );
	}
	
	@Override
	public void onButtonClick( View oActionView ) {

		// Utils holds a shared button gate. It is closed before dispatch, so a second tap is
		// ignored while the gate stays closed.
		if( Utils.isButtonEnable() ) {
			Utils.setButtonDisable();
			switch( oActionView.getId() ) {
			case R.id.file_btn_copy:
				// Null means the operation works on the current m_oSelectedList rather than
				// replacing it with one item.
				fileOperationCopy( null );
				break;
			case R.id.file_btn_move:
				fileOperationMove( null );
				break;
			case R.id.file_btn_download:
				fileOperationDownload( null );
				break;
			case R.id.file_btn_delete:
				fileOperationDelete( null );
				break;
			case R.id.file_btn_copysync:
				fileOperationCopySync();
				break;
			default:
				super.onButtonClick( oActionView );
				break;
			}
		}
	}

	/** 
     * 言語を変更する
     * @param nLocale	言語コード 
     */
	@Override
	public void onLocaleChanged( int nLocale ) {
		
		// Each dialog that is showing keeps the text it was created with, so titles, messages and
		// button labels are set again from the resources for the new locale.
		m_nLocaleCode = nLocale;
		closeContextMenu();
		
		if ( m_oFileDialog != null && m_oFileDialog.isShowing() ) {
			m_oFileDialog.onShow();
		}

		if ( m_oProgressDialog != null && m_oProgressDialog.isShowing() ) {
			m_oProgressDialog.setTitle( m_strProgressDialogTitleID );
			m_oProgressDialog.getButton( ProgressDialog.BUTTON_POSITIVE ).setText( R.string.cm_btn_cancel );
		}

		if ( m_oCancelDialog != null && m_oCancelDialog.isShowing() ) {
			m_oCancelDialog.getButton( ProgressDialog.BUTTON_POSITIVE ).setText( R.string.cm_btn_ok );
			m_oCancelDialog.setMessage( getString( R.string.fm_err_canceled_by_user ) );
		}

		String strMessage = null;
		if ( m_oDuplicatePopup != null && m_oDuplicatePopup.isShowing() ) {
			String strBody = getString( R.string.fm_err_already_exist );
			strMessage = new StringBuilder( strBody ).append( " " ).append( getString( R.string.cm_msg_overwrite ) ).toString();
			m_oDuplicatePopup.setTitle( R.string.cm_notification_title );
			m_oDuplicatePopup.setMessage( strMessage );
			m_oDuplicatePopup.getButton( ProgressDialog.BUTTON_POSITIVE ).setText( R.string.cm_btn_yes );
			m_oDuplicatePopup.getButton( ProgressDialog.BUTTON_NEGATIVE ).setText( R.string.cm_btn_no );
		}

		if ( m_oDownloadPopup != null && m_oDownloadPopup.isShowing() ) {
			strMessage = String.format( getString( R.string.po_msg_download_param ), m_oSelectedItem.getFullFileName() );
			m_oDownloadPopup.setTitle( R.string.cm_notification_title );
			m_oDownloadPopup.setMessage( strMessage );
			m_oDownloadPopup.getButton( ProgressDialog.BUTTON_POSITIVE ).setText( R.string.cm_btn_yes );
			m_oDownloadPopup.getButton( ProgressDialog.BUTTON_NEGATIVE ).setText( R.string.cm_btn_no );
		}

		
		super.onLocaleChanged( nLocale );

	}

	public void onConfirmDelete() {
		// Starts background operation 2 with no destination; progress arrives through
		// uiUpdateHandler. The text-editor info is then updated with code 1 for the selected
		// items.
		FileAsyncControlHandler oHandler = new FileAsyncControlHandler( m_oRootContext, null, uiUpdateHandler );
		m_oAsyncController = new FileAsyncController( 2, null, oHandler, false );
		m_oAsyncController.start();
		
		TextEditorActivity.updateTextInfo(getApplicationContext(), 1, m_oSelectedList, null);
	}
	
	/**
	 * The action is posted rather than called, so it runs later on the main thread. A second post
	 * before the first runs overwrites m_nAction and m_oPostItem, so both runs see the newest
	 * values.
	 */
	public void onPostAction( int nAction ) {
		m_nAction = nAction;
		m_oHandler.post( m_runAction );
	}

	public void onPostAction( int nAction, FileListItem oItem ) {
		m_nAction = nAction;
		m_oPostItem = oItem;
		m_oHandler.post( m_runAction );
	}

	/**
	 * Runs from m_runAction on the main thread after the web-delete worker posts
	 * FMACTION_WEB_STORAGE_CLOSE.
	 */
	public void onCloseThread() {
		if (m_oWebProgress.isShowing())
		{
			m_oWebProgress.dismiss();
		}
		m_oWebProgress = null;
	}

	
	
	private boolean isOperationExist() {

		// True only when the selection exists and holds at least one item.
		return !(m_oSelectedList == null || m_oSelectedList.size() == 0);
	}

	private void fileOperationMove( FileListItem oItem ) {
		
		// Moving is allowed only for local storage; for any other type the method returns without
		// doing anything.
		if( m_nStorageType != 1 ) {
			return;
		}
		
		if( oItem != null ) {
			m_oSelectedList.clear();
			m_oSelectedList.add( oItem );
		}

		m_oSelectedList.setMode( 2 );

		// 移動先を選択させる
		Intent intent = new Intent( this, FileSelectActivity.class );
		// Opens the folder picker in internal mode 12; the chosen folder comes back as
		// key_new_folder under DIALOG_MOVE_FOLDER.
		intent.putExtra( "key_interanl_mode", 12 );
		intent.putExtra( "key_current_folder", m_strCurPath );
		startActivityForResult( intent, Request.DIALOG_MOVE_FOLDER );
	}

	private void fileOperationCopy( FileListItem oItem ) {
		
		// Copying is allowed only for local storage, like moving.
		if( m_nStorageType != 1 )
			return;

		if( oItem != null ) {
			m_oSelectedList.clear();
			m_oSelectedList.add( oItem );
		}
		
		m_oSelectedList.setMode( 1 );

		// 複製先を選択させる
		Intent intent = new Intent( this, FileSelectActivity.class );
		intent.putExtra( "key_interanl_mode", 11 );
		intent.putExtra( "key_current_folder", m_strCurPath );
		startActivityForResult( intent, Request.DIALOG_COPY_FOLDER );
	}

	private void fileOperationCopySync() {

		// Copies the selection into the sync folder, creating the folder if it is missing. A name
		// clash there stores the folder in m_oActionItem and shows popup 200. Otherwise the paste
		// starts at once with overwrite on.
		m_oSelectedList.setMode( 1 );
		String strPath = WebStorageAPI.WSSyncData.syncPath;

		File oFile = new File( strPath );
		if( !oFile.exists() ) {
			oFile.mkdirs();
		}

		// Exist check
		String strName, strFileName;
		FileListItem oItem;
		boolean bExist = false;
		for( int i = 0; i < m_oSelectedList.size(); i++ ) {
			oItem = m_oSelectedList.get( i );
			strFileName = oItem.getFullFileName();
			strName = new StringBuilder( strPath ).append( "/" ).append( strFileName ).toString();
			
			if(FileManager.isExist( strName) ) {
				m_oActionItem = new FileListItem();
				m_oActionItem.path = oFile.getParent();
				m_oActionItem.name = oFile.getName();
				bExist = true;
				break;
			}
		}

		if( bExist ) {
			showDialog( 200 );
		} else {
			oFile = new File( strPath );
			FileListItem oNewItem = new FileListItem();
			oNewItem.path = oFile.getParent();
			oNewItem.name = oFile.getName();
	
			fileOperationPaste( oNewItem, true );
		}

	}
	
	private void fileOperationPaste( FileListItem oDstItem, boolean bOverWrite ) {

		// For example, path "/sd" and name "Docs" give "/sd/Docs". This path is passed to
		// updateTextInfo with code 2 for a copy or 3 for a move.
		String strWorkingDir = oDstItem.path + "/" + oDstItem.name;
		// Nothing happens when the selection is empty. Modes other than 1 and 2 start no
		// operation.
		if( isOperationExist() ) {
			FileManager oFileMng = FileManager.getInstance();
			oFileMng.setItemList( m_oSelectedList );
			FileAsyncControlHandler oHander;
			switch( m_oSelectedList.getMode() ) {
			case 1:
				oHander = new FileAsyncControlHandler( m_oRootContext, oDstItem, uiUpdateHandler );
				m_oAsyncController = new FileAsyncController( 0, oDstItem, oHander, bOverWrite );
				m_oAsyncController.setPriority( 1 );
				m_oAsyncController.start();

				TextEditorActivity.updateTextInfo(getApplicationContext(), 2, m_oSelectedList, strWorkingDir);
				break;

			case 2:
				oHander = new FileAsyncControlHandler( m_oRootContext, oDstItem, uiUpdateHandler );
				m_oAsyncController = new FileAsyncController( 1, oDstItem, oHander, bOverWrite );
				m_oAsyncController.setPriority( 1 );
				m_oAsyncController.start();

				TextEditorActivity.updateTextInfo(getApplicationContext(), 3, m_oSelectedList, strWorkingDir);
				break;
			}
		}
	}

	/**
	 * A non-null item replaces the selection with that single item.
	 */
	private void fileOperationDelete( FileListItem item ) {

		if( item != null ) {
			m_oSelectedList.clear();
			m_oSelectedList.add( item );
		}
		
		m_oSelectedList.setMode( 0 );
		FileManager oFileMng = FileManager.getInstance();
		oFileMng.setItemList( m_oSelectedList );

		// A non-local list needs a network connection and gets the account id before the
		// confirmation dialog opens.
		if( m_oSelectedList.getType() != 1 ) {
			if( Utils.isNetworkConnected( this ) == false ) {
				onToastMessage( getString( R.string.cm_err_network_connect ) );
				return;
			}
		
			m_oSelectedList.setUserInfo( m_strStorageId, "" );
		}

		// The dialog is given the first item and the item count.
		m_oFileDialog = new FileManagerDialog( this, m_oSelectedList.get( 0 ) );
		m_oFileDialog.deleteDlg( m_oSelectedList.size() );

	}

	private void fileOperationDownload( FileListItem oItem ) {
		if( oItem != null ) {
			m_oSelectedList.clear();
			m_oSelectedList.add( oItem );
		}

		FileListItem oFileItem;
		// A single folder anywhere in the selection cancels the whole download with a toast.
		for( int i =0; i < m_oSelectedList.size(); i++ ) {
			oFileItem = m_oSelectedList.get( i );
			if( oFileItem.isFolder ) {
				onToastMessage( getString( R.string.po_err_download_folder ) );
				return;
			}
		}
		
		if ( !Utils.isNetworkConnected( this ) ) {
			onToastMessage( getString( R.string.cm_err_network_connect ) );
		} else {
			m_oSelectedList.setMode( 0 );
			// 保存先を選択させる
			Intent intent = new Intent( this, FileSelectActivity.class );
			intent.putExtra( "key_interanl_mode", 15 );
			// The folder picker opens at the local root, and the chosen folder returns under
			// DIALOG_DOWNLOAD_FOLDER.
			intent.putExtra( "key_current_folder", getRootPath( 1 ) );
			intent.putExtra( "key_service_type", m_nServiceType );
			startActivityForResult( intent, Request.DIALOG_DOWNLOAD_FOLDER );
		}
	}
	
	private void deleteWebFile() {

		// Runs from m_runAction on the main thread. It shows a progress dialog and then calls the
		// web delete on a new thread.
		if( m_oPostItem == null) {
			onToastMessage( getString( R.string.fm_err_unknown ) );
		} else if ( !Utils.isNetworkConnected( this ) ) {
			onToastMessage( getString( R.string.cm_err_network_connect ) );
		} else {
			final WebStorageAPI webAPI = WebStorageAPI.getInstance();
			// The service type is read before the thread starts. m_oPostItem itself is read only
			// when the thread runs.
			final int serviceType = m_oPostItem.serviceType;
			
			m_oWebProgress = new ProgressDialog(m_oRootContext);
			m_oWebProgress.setMessage( getString( R.string.fm_msg_progress_web_delete ) );
			m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
					boolean bRet = false;
					// System keys pass through. Any other key shows a busy toast; Enter still
					// continues to normal handling, as the existing comment says.
					if( !Utils.isSystemKey(keyCode) ) {
						onToastMessage( getString( R.string.fm_err_webstorage_busy ) );
						
						//Enterキー以外の場合のみ、イベントの伝播を止める
						if (keyCode != KeyEvent.KEYCODE_ENTER)
							bRet = true;	//イベントの伝播を止める
					}
					return bRet;
				}
			});

			m_oWebProgress.show();
			
			new Thread( new Runnable() {

				@Override
				public void run() {

					FileListItem item = m_oPostItem;
					// On success, the item is also removed from WebFileManager's local records for
					// this account, and the list is reloaded.
					boolean bResult = webAPI.delete( OfficeFileManager.this, serviceType, m_strStorageId, item.fileId, item.path, item.isFolder );
					if( bResult ) {
						WebFileManager webManager = WebFileManager.getInstance( OfficeFileManager.this );
						webManager.deleteFile( item, m_strStorageId );
						
						onUpdateList();
					} else {
						onToastMessage( getText( R.string.fm_err_unknown ).toString() );
					}

					// Posted whether the delete succeeded or not, so the progress dialog is always
					// closed on the main thread.
					onPostAction( FMACTION_WEB_STORAGE_CLOSE );
				}
			}).start();
		}
	}
	
	private void downloadWebStorage() {

		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		// A web storage thread already running blocks a new download.
		if( webAPI.checkThreadAlive() ){
			onToastMessage( getString(R.string.fm_err_webstorage_busy) );
		}
		else if ( !Utils.isNetworkConnected( this ) ) {
			onToastMessage( getString(R.string.cm_err_network_connect) );
		} else {
			FileManager oFileMng = FileManager.getInstance();
			m_oSelectedList.setUserInfo( m_strStorageId, "" );
			m_oSelectedList.setMode( 0 );
			oFileMng.setItemList( m_oSelectedList );
			FileAsyncControlHandler oHandler = new FileAsyncControlHandler( m_oRootContext, null, uiUpdateHandler );
			// A non-zero return is turned into a message by FileError. AddServiceChecker is called
			// with 1000 whatever the return value is.
			int nRet = oFileMng.download( oHandler, m_oPostItem, m_nServiceType, true );
			if ( nRet != 0 ) {
				String strMessage = FileError.getErrorMessage( this, nRet );
				onToastMessage( strMessage );
			}

			AddServiceChecker( 1000, oHandler );
		}
	
	}

	/**
	 * Created on the main thread. Workers report through it as follows: what 0 resets state; 1
	 * starts progress (arg1 mode, arg2 max, obj title id); 2 sets the unit; 3 increments; 4 sets a
	 * value; 5 stops; 6 stops and finishes; 7 stops and may reload; 8 reports an error; 9 marks
	 * one item done.
	 */
	protected Handler uiUpdateHandler = new Handler() {

		@Override
		public void handleMessage( Message oMsg ) {
			int nWhat = oMsg.what;
			int nArg1 = oMsg.arg1;
			int nArg2 = oMsg.arg2;
			Object oObj = oMsg.obj;

			WebFileManager webManager = WebFileManager.getInstance(OfficeFileManager.this);
			
			switch( nWhat ) {
			case 0:
				onInitState();
				break;
			case 1:
				startProgressing( nArg1, nArg2, (Integer)oObj );
				break;
			case 2:
				setProgressUnit( nArg2 );
				break;
			case 3:
				// When arg1 is 10, the increment is skipped.
				if( nArg1 != 10 ) {
					String strMessage = "";
					if( oObj instanceof String ) {
						File file = new File((String)oObj);
						// For web storage with a known service, the service's WSName is put before
						// the file name. For example, "Svc - a.txt". Otherwise only the file name
						// is shown.
						if( m_nStorageType == 2 && m_nServiceType != -1) {
							if (WebStorageAPI.WSConfigDataList != null)
							{
								strMessage += WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName + " - ";
							}
							strMessage += file.getName();
						} else
							strMessage = file.getName();
					}
					incrementProgressing( nArg2, strMessage );
				}
				break;
			case 4:
				if( nArg1 != 10 ) {
					setValueProgressing( nArg2, (String)oObj );
				}
				break;
			case 5:
				stopProgressing( false );
				break;
			// stopProgressing(true) also calls finish(). A download (arg1 12) shows a success
			// toast only when CMModelDefine enables it.
			case 6:
				stopProgressing( true );
				switch( nArg1 ) {
					case 12:		//ダウンロード完了
						if (CMModelDefine.B.SHOW_SUCCESS_RESULT())
						{
							onToastMessage( getString( R.string.fm_msg_success_download ) );
						}
						break;
				}
				setSelectMode( 0 );
				break;
			case 7:
				stopProgressing( false );
				// The list is reloaded after every stop except for arg1 11 and 12.
				if( nArg1 != 12 && nArg1 != 11 ) {
					onUpdateList();
				}
				break;
			case 8:
				stopProgressing(false);
				if( nArg1 == 2 && nArg2 == -18 ) {// フォルダが空でない場合は削除しない
					onUpdateList();
					onToastMessage( getString( R.string.fm_err_folder_not_empty ) );
				} else {
					// When obj is non-empty, it is shown as an alert. After a web delete (arg1 2),
					// the records under the current path are removed through WebFileManager.
					if( (String)oObj != null && ((String)oObj).length() != 0 ) {
						com.privenex.common.util.Utils.showAlert( m_oRootContext, "", (String)oObj );
					}
					if( nArg1 == 2 ) {
						if( m_nStorageType == 2 ) {
							webManager.deleteWebFiles( m_nServiceType, m_strStorageId, m_strCurPath );
						}
					}
				}
				break;
			case 9:
				switch( nArg1 ) {
				case 2:
				case 11:
					// For arg1 2 or 11 in web mode, the first selected item is removed from
					// WebFileManager's records.
					if( m_nStorageType == 2 ) {
						webManager.deleteFile( m_oSelectedList.get( 0 ), m_strStorageId );
					}
					break;
				case 12:
					String strTemp = (String)oObj;
					String strSorce = strTemp.substring( 0, strTemp.indexOf( "**" ) );
					String strTarget = strTemp.substring( strTemp.lastIndexOf( "**" ) + 2, strTemp.length() );

					// selected list の該当項目を削除
					m_oSelectedList.remove( m_nStorageType, strSorce );
					// The finished source is removed from the selection and queued as a MediaItem
					// with dbAction 1 pointing at its target. A cloud FILE_CREATED event is sent
					// only when the target lies under the device cloud path.
					MediaItem oItem = new MediaItem( strSorce );
					oItem.targetPath = strTarget;
					oItem.dbAction = 1;
					OfficeFileManager.onAddMedia( oItem );

					if( DeviceConfig.DeviceCloud.useDeviceSyncCloud()
							&& (DeviceConfig.DeviceCloud.getDeviceCloudPath() != null)
							&& strTarget.startsWith( DeviceConfig.DeviceCloud.getDeviceCloudPath() ) ) {
						DeviceConfig.DeviceCloud.sendDeviceCloudOperation( OfficeFileManager.this, "FILE_CREATED", strTarget, "" );
					}

					break;
				default:
					break;
				}
			// Case 9 reaches default, which only breaks.
			default:
				break;
			}
		}
	};

	public IntentFilter getSdcardIntentFilter() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction( Intent.ACTION_MEDIA_MOUNTED );
		intentFilter.addAction( Intent.ACTION_MEDIA_SHARED );
		intentFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED );
		intentFilter.addAction( Intent.ACTION_MEDIA_SCANNER_STARTED );
		intentFilter.addAction( Intent.ACTION_MEDIA_SCANNER_FINISHED );
		intentFilter.addAction( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
		intentFilter.addAction( Intent.ACTION_MEDIA_EJECT );
		intentFilter.addAction( Intent.ACTION_MEDIA_NOFS );
		intentFilter.addAction( Intent.ACTION_MEDIA_REMOVED );
		// Media broadcasts carry file: URIs, and a filter without a matching data scheme does not
		// receive intents that have data.
		intentFilter.addDataScheme( "file" );

		return intentFilter;
	}
	
	@Override
	public void isSdCardAction( String sAction ) {

		// Only local storage reacts to media changes. If the current folder no longer exists, the
		// activity finishes. Otherwise the context menu closes when the selected file is gone, and
		// the list is reloaded.
		if( m_nStorageType != 1 ) return;

		if ( m_oFileDialog != null && m_oFileDialog.isShowing() ) {
			m_oFileDialog.onSDCardRemoved();
		}

	    File oFile = new File( m_strCurPath );
	    if( !oFile.exists() ) {
	    	finish();
	    } else {
	    	if( m_oSelectedItem != null ) {
	    		File oFileItem = new File( m_oSelectedItem.getAbsolutePath() );
	    		if( !oFileItem.exists() )  {
	    			closeContextMenu();
	    		}
	    	}
	    	onUpdateList();
	    }
	}

	private void setMenuItems( Menu menu ) {

		// No entries are added while updates are locked or while the path list is visible.
		if ( !isUpdatable() || m_lvPathList.getVisibility() == View.VISIBLE )
			return;

    	int nIdx = 0;
		if( getSelectMode() != 0 ) {
			int nCount = m_oFileAdapter.getCount();
			if( nCount != 0 ) {
				// The selection is compared with the adapter count minus one. For example, 5 rows
				// and 4 selected hide Select all. Deselect all appears whenever something is
				// selected.
				--nCount;
				
				if( m_oSelectedList.size() != nCount ) {
					menu.add(0, 91, nIdx++, R.string.fm_msg_select_all).setIcon(R.drawable.menu_icon_selectall_n);
				}

				if( m_oSelectedList.size() != 0 ) {
					menu.add(0, 92, nIdx++, R.string.fm_msg_deselect_all).setIcon(R.drawable.menu_icon_unselectall_n);
				}
			}
		}
	}

	private boolean isLocalOperation( int nMode ) {

		// Modes 0, 1 and 2 count as local. Cancel then stops m_oAsyncController; any other mode
		// cancels through WebStorageAPI.
		boolean bRet = false;
		switch( nMode ) {
		case 0:
		case 1:
		case 2:
			bRet = true;
			break;
		}

		return bRet;
	}
	
	private void setProgressUnit( int nUnit ) {

		if( m_oProgressDialog != null ) {
			m_oProgressDialog.setProgressUnit( nUnit );
		}

	}
	
	private void incrementProgressing( int nValue, String strInfo ) {

		if( m_oProgressDialog != null ) {
			// An empty or null info string keeps the previous message; the bar still moves by
			// nValue.
			if(strInfo != null && strInfo.length() != 0){
				m_oProgressDialog.setMessage( strInfo );
			}
			m_oProgressDialog.incrementProgressBy( nValue );
		}
	}

	private void setValueProgressing( int nValue, String strInfo ) {
		if( m_oProgressDialog != null ) {
			if(strInfo != null && strInfo.length() != 0){
				m_oProgressDialog.setMessage( strInfo );
			}
			m_oProgressDialog.setProgress( nValue );
		}
	}

    private void startProgressing( final int nMode, int nMax, int nMessage ) {
    	
		// When a dialog already exists, only its maximum changes; the title, buttons and listeners
		// stay as they were.
		if( m_oProgressDialog != null ) {
			m_oProgressDialog.setMax( nMax );
			return;
		} else {
			m_strProgressDialogTitleID = nMessage;
			// From API 14 on, the dialog is created with the extra style argument 4.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
				m_oProgressDialog = new FileManagerProgressDialog( m_oRootContext, 4 );
			} else {
				m_oProgressDialog = new FileManagerProgressDialog( m_oRootContext );
			}
		}
		
		m_oProgressDialog.setCanceledOnTouchOutside( false );
		m_oProgressDialog.setTitle( nMessage );
		m_oProgressDialog.setMessage( "" );
		m_oProgressDialog.setMax( nMax );
		m_oProgressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
		m_oProgressDialog.setButton( ProgressDialog.BUTTON_POSITIVE, getString( R.string.cm_btn_cancel ), new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {

				// The Cancel button and cancel-by-back behave the same way. Each shows the
				// canceled alert, releases the update lock, and cancels either the web call or the
				// async controller, depending on the mode captured at creation.
				m_oCancelDialog = com.privenex.common.util.Utils.showAlert( m_oRootContext, 0, R.string.fm_err_canceled_by_user );
				if( m_oCancelDialog != null ) {
					m_oCancelDialog.getButton( ProgressDialog.BUTTON_POSITIVE ).setEnabled( true );
					m_oCancelDialog.setCancelable( true );
				}
				
				setUpdateState( false );

				if( !isLocalOperation( nMode ) ) {
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.cancel();
				} else {
					if ( m_oAsyncController != null ) {
						m_oAsyncController.Cancel();
					}
				}
			}
		});

		m_oProgressDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel( DialogInterface dialog ) {

				m_oCancelDialog = com.privenex.common.util.Utils.showAlert( m_oRootContext, 0, R.string.fm_err_canceled_by_user );
				if( m_oCancelDialog != null ) {
					m_oCancelDialog.getButton( ProgressDialog.BUTTON_POSITIVE ).setEnabled( true );
					m_oCancelDialog.setCancelable( true );
				}
				
				setUpdateState( false );

				if( !isLocalOperation( nMode ) ) {
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.cancel();
				} else {
					if ( m_oAsyncController != null ) {
						m_oAsyncController.Cancel();
					}
				}
			}
		});

		m_oProgressDialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
			
				boolean bRet = false;
				// Any key releases the update lock. Non-system keys are consumed, except Enter and
				// D-pad center.
				setUpdateState( false );
				if( !com.privenex.common.util.Utils.isSystemKey(keyCode) && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER ) {
					bRet = true;
				}

				return bRet;
			}
		});

		m_oProgressDialog.show();
		
		// The screen is kept on while progress is shown; stopProgressing clears the flag.
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

	private void stopProgressing( boolean bFinish ) {

		setUpdateState( false );

		getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		if ( m_oCancelDialog != null ) {
			// The canceled alert's OK button is enabled once the work has stopped, so the user can
			// close it.
			m_oCancelDialog.getButton( ProgressDialog.BUTTON_POSITIVE ).setEnabled( true );
			m_oCancelDialog.setCancelable( true );
		}

		// dismiss の失敗は無視する
		if( m_oProgressDialog != null ) {
			try {
				m_oProgressDialog.dismiss();
				// The field is cleared only when dismiss returns normally. If dismiss throws, the
				// old instance stays, and the next startProgressing reuses it.
				m_oProgressDialog = null;
			} catch( Exception e ) {
			}
		}
		
		// Only message 6 passes true, which closes the activity after the progress ends.
		if( bFinish == true ) {
			finish();
		}
	}
}
