/*
 * Shows a browsable list of local folders, web-storage folders or web-storage services in one
 * ListView. It adds an optional folder tree, a draggable scroll thumb with a letter or type index,
 * and a bottom bar of copy, move, delete, download and copy-to-sync buttons for multi-select.
 * Navigation sets m_strTmpPath and m_nTmpDepth and calls onUpdateList, which posts updateList to
 * the UI handler. updateList commits the pending path with setCurState, builds m_oFileList on a
 * worker thread while a second thread drives the progress indicator, and reaches updateScreen on
 * the UI thread through onPostUpdate. Per-depth maps keep each level's scroll index and offset, so
 * going back restores a parent folder's position. A static media queue collects changed files, and
 * updateMedia drains it in batches on a background thread for the media scanner or the
 * MTPSyncManager database.
 */
package com.privenex.filemanager.file;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.FindByPositionEvent;
import com.privenex.common.event.FindByPositionListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.MTPSyncManager;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.media.MediaScanner;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.treeview.FolderTreeAdapter;
import com.privenex.filemanager.treeview.FolderTreeItem;
import com.privenex.filemanager.treeview.FolderTreeView;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileBaseActivity extends Activity implements FindByPositionListener
{
	/**
	 * Message codes for m_oIndexHandler: HIDE removes the index overlay, and DRAW shows the index
	 * for the FileListItem carried in msg.obj.
	 */
	private final static int INDEX_STATE_HIDE = 0;
	private final static int INDEX_STATE_DRAW = 1;
	
	/**
	 * Values stored in m_nUpdateState and read by m_runUpdateProgress. The progress thread in
	 * updateList sends START at most once, COLOR on each step of the fade, and END when the list
	 * rebuild is done.
	 */
	private final static int UPDATE_PROGRESS_START = 0;
	private final static int UPDATE_PROGRESS_COLOR = 1;
	private final static int UPDATE_PROGRESS_END   = 2;
	
	private String tag = "FileBaseActivity";
	
	/**
	 * Root of local browsing. onCreate replaces it with "/" when external SD support is on, and
	 * the top level then shows the volume entries from m_oSDCardList instead of a real directory
	 * listing.
	 */
	protected String LOCAL_ROOT_PATH = Environment.getExternalStorageDirectory().toString();
	/**
	 * Root path of every web storage. setStorageType(2, ...) copies it into m_strStoragePath.
	 */
	private String WS_ROOT_PATH      = "/";
	
	private boolean m_bShowPath = false;
	private boolean m_bShowHidden = false;
	private boolean m_bShowFolderPath = false;
	private boolean m_bShowFolderTree = false;
	private boolean m_bVisibleTreeSliderView = true;
	private boolean m_bDestroy = false;
	
	/**
	 * Lists with at least this many rows get the custom scroll thumb in place of the system
	 * scrollbar. A value of zero or less turns the thumb off, because both scroll callbacks
	 * require it to be positive.
	 */
	private int m_nFastScrollCount = CMModelDefine.I.MIN_FAST_SCROLL_COUNT();

	/**
	 * Zero is normal browsing; any other value shows the selection bar and check boxes.
	 * setSelectMode keeps it in step with the adapter.
	 */
	private int m_nSelectMode = 0;
	
	/**
	 * m_nUpdateColor counts from 0 up to 160 and becomes the alpha byte of the progress overlay.
	 * Both fields are written by the progress thread and read later by the runnable on the UI
	 * thread.
	 */
	private int m_nUpdateColor = 0;
	private int m_nUpdateState = 0;
	
	/**
	 * Dialogs for the list rebuild, the large-selection rearrange, the media scan, and web
	 * operations. m_oScanProgress being non-null and showing also makes updateList return early.
	 */
	private ProgressDialog m_oUpdateProgress = null;
	private ProgressDialog m_oSelectProgress = null;
	private ProgressDialog m_oScanProgress   = null;
	protected ProgressDialog m_oWebProgress  = null;
	
	/**
	 * Both threads are created anew on every updateList. The update thread builds m_oFileList, and
	 * the progress thread animates the busy indicator until m_bUpdatable turns true again.
	 */
	private Thread m_oUpdateThread          = null;
	private Thread m_oProgressThread        = null;
	/**
	 * One Toast is kept and re-texted, so a new message replaces the visible one instead of
	 * queuing behind it.
	 */
	private Toast  m_oToastMsg              = null;
	private String m_strToastMsg            = null;
	/**
	 * m_bCancelSelect is set by Back in the rearrange dialog and makes updateSelect drop the
	 * remaining selections. m_bUpdatable is false while a rebuild runs; it blocks keys, further
	 * updateList calls and getFileByPosition. m_bAddAccount decides whether the add-account bar
	 * appears on the service list.
	 */
	private boolean m_bCancelSelect         = false;
	private boolean m_bUpdatable            = true;
	private boolean m_bAddAccount           = false;
	private SelectHandler m_oSelectHandler  = null;
	
	/**
	 * Icons for SD card folders, keyed by folder name. setSDCardConfig fills it, and
	 * makeLocalFileList looks subfolders up in it.
	 */
	private HashMap<String, Bitmap> m_oMapSDCardTable = new HashMap<String, Bitmap>();
	
	/**
	 * Storage description set by onCreate and setStorageType. initState resets the current path to
	 * m_strStoragePath. The two tokens are only passed on to WebStorage.createData. m_strRootPath,
	 * when non-empty, overrides the root in getRootPath.
	 */
	protected String       m_strStoragePath   = null;
	protected String       m_strStorageId     = null;
	protected String       m_strStorageToken1 = null;
	protected String       m_strStorageToken2 = null;
	protected String       m_strRootPath      = null;
	/**
	 * The Tmp pair is the pending target of navigation, and the Cur pair is the folder actually
	 * listed; setCurState copies Tmp into Cur when updateList starts. m_nCurUpdate is the
	 * last-modified time of the local folder when it was last listed, and 0 forces a full relist.
	 */
	protected String       m_strTmpPath       = null;
	protected String       m_strCurFile	      = null;
	protected String       m_strCurPath       = null;
	protected long         m_nCurUpdate       = 0;
	
	/**
	 * Last key pressed, or -1 once the key-up has been handled or a dialog consumed it.
	 */
	protected int          m_nDownKey         = -1;
	/**
	 * Depth counts levels below the storage root and is the key of m_oMapItemIdx and
	 * m_oMapItemTop; m_nTmpDepth is the depth of the pending navigation.
	 */
	protected int          m_nCurDepth        = 0;
	protected int          m_nTmpDepth        = 0;
	protected int          m_nStorageType	  = 0;
	protected int          m_nServiceType     = -1;
	
	/**
	 * For web storage, tree navigation stores here a bare item carrying only the target folder's
	 * file id.
	 */
	protected FileListItem m_oSelectedItem    = null;
	protected boolean      m_bAccountList     = false;	
	protected boolean      m_bFailToMakeWebFileList = false;
	
	/**
	 * Depth to first visible adapter position, and depth to that row's top offset in pixels.
	 * Clicks and onPause save them, setCurrentPosition restores them, and moveFolder("..") removes
	 * the entry of the level being left, so a later visit to another folder at that depth starts
	 * at the top.
	 */
	protected HashMap<Integer, Integer> m_oMapItemIdx = new HashMap<Integer, Integer>();
	protected HashMap<Integer, Integer> m_oMapItemTop = new HashMap<Integer, Integer>();
	
	/**
	 * m_nTitleId is re-applied on locale change, m_nInternalMode is consulted by makeSDCardList
	 * and updateSelect, and m_nFilterType is handed to the file filter in onCreate. Locale, font
	 * scale and orientation are snapshots compared in onConfigurationChanged.
	 */
	protected int          m_nTitleId         = 0;
	protected int          m_nInfoId          = 0;
	protected int          m_nButtonId        = 0;
	protected int          m_nInternalMode    = 0;
	protected int          m_nFilterType      = 0;
	protected int          m_nLocaleCode      = 0;
	protected float        m_nFontScale       = 0;
	protected int          m_nOrientation     = 0;
	
	/**
	 * All view fields below are looked up in onCreate from R.layout.fm_file_list; every method
	 * that touches them needs onCreate to have run first.
	 */
	protected LinearLayout m_layoutTitleBar   = null;
	protected FrameLayout  m_layoutProgress   = null;
	protected FrameLayout  m_layoutFileList   = null;
	protected LinearLayout m_layoutTitle      = null;
	protected TextView     m_tvTitle          = null;
	protected Button       m_btnTitle         = null;
	protected LinearLayout m_layoutInfo       = null;
	protected TextView     m_tvInfo           = null;
	protected LinearLayout m_layoutSearch     = null;
	
	protected FrameLayout  m_layoutIndex      = null;
	protected TextView     m_tvIndexFile 	  = null;
	protected TextView     m_tvIndexFolder    = null;
	protected ImageView    m_ivIndexIcon      = null;
	protected TextView     m_tvIndexType      = null;
	
	protected LinearLayout m_layoutAccount    = null;
	protected Button       m_btnAddAccount	  = null;
	
	protected LinearLayout m_layoutButton     = null;
	protected LinearLayout m_layoutCopySync   = null;
	protected LinearLayout m_layoutCopy       = null;
	protected LinearLayout m_layoutMove       = null;
	protected LinearLayout m_layoutDelete     = null;
	protected LinearLayout m_layoutDownload   = null; 

	protected TextView     m_tvButtonCopySync = null;
	protected TextView     m_tvButtonCopy     = null;
	protected TextView     m_tvButtonMove     = null;
	protected TextView     m_tvButtonDelete   = null;
	protected TextView     m_tvButtonDownload = null; 

	protected ImageView    m_ivButtonCopySync = null;
	protected ImageView    m_ivButtonCopy     = null;
	protected ImageView    m_ivButtonMove     = null;
	protected ImageView    m_ivButtonDelete   = null;
	protected ImageView    m_ivButtonDownload = null; 
	
	protected TextView     m_tvFolderPath     = null;
	protected ImageButton  m_ibScrollButton   = null;
	
	protected TextView     m_tvEmptyText      = null;
	protected ImageView    m_ivEmptyImage     = null;
	protected LinearLayout m_layoutEmpty      = null;
	protected FrameLayout  m_layoutTree       = null;
	protected FrameLayout m_layoutFileTree    = null;
	protected FrameLayout  m_layoutListFileTree = null;
	protected ImageView    m_ivFileTree       = null;
	
	/**
	 * m_lvPathList replaces the file list while the user picks a level from the folder path label.
	 * The two filters split each local listing into folders and files.
	 */
	protected ListView         m_lvFileList     = null;
	protected ListView         m_lvPathList     = null;
	protected FileListFilter   m_oFolderFilter  = null;
	protected FileListFilter   m_oFileFilter    = null;
	protected FileListAdapter  m_oFileAdapter   = null;

	/**
	 * Created lazily by setShowFolderTree, and rebuilt by updateList after an SD card change.
	 */
	protected FolderTreeView            m_tvFileTree    = null;
	protected FolderTreeAdapter<FolderTreeItem> m_oTreeAdapter  = null;
	
	/**
	 * Built by the update thread and handed to the adapter in updateScreen. Each rebuild assigns a
	 * new list instead of emptying the old one.
	 */
	protected ArrayList<FileListItem> m_oFileList    = null;
	
	/**
	 * Shared by every instance and guarded by synchronizing on the list itself; onCreate replaces
	 * it with a new empty list. m_bIsUpdated is static, so progress START is sent once even when
	 * progress threads of overlapping updates run at the same time.
	 */
	private static ArrayList<MediaItem> m_oMediaList = null;
	protected static boolean m_bIsUpdated = false;

	/**
	 * Entries shown at the top level when the local root is "/": the built-in storage, external SD
	 * folders and USB mounts. makeSDCardList rebuilds it.
	 */
	protected ArrayList<FileListItem> m_oSDCardList = null;
	
	/**
	 * m_oSelectedList holds clones of the chosen rows, so the selection outlives an adapter
	 * rebuild; updateSelect reapplies it to the new rows.
	 */
	protected FilePathAdapter  m_oFilePathAdapter = null;
	protected FileSelectedList m_oSelectedList    = null;
	protected FileAsyncController m_oAsyncController = null;
	
	/**
	 * Custom empty-screen image and text; 0 means use the defaults in showEmptyScreen.
	 */
	protected int          m_nEmptyImageId    = 0;
	protected int          m_nEmptyTextId     = 0;
	
	/**
	 * Registered in onCreate only when getFindByPositionIntentFilter returns a filter, and
	 * unregistered in onDestroy.
	 */
	private FindByPositionEvent m_oFindReceiver = null;
	
	/**
	 * Thumb state: m_nItemPosition is the list row matching the thumb, m_nScrollCoordY is the
	 * thumb's top margin in pixels, and m_nTouchCoordY is the touch y recorded on ACTION_DOWN.
	 */
	private int  m_nItemPosition       = 0;
	private int  m_nScrollCoordY       = 0;
	private int  m_nTouchCoordY        = 0;
	
	/**
	 * Created together by startSyncThread; onPause, onResume and onDestroy forward to the thread
	 * when it exists.
	 */
	private SyncThread m_oSyncThread = null;
	private SyncHandle m_oSyncHandle = null;
	
	/**
	 * Adapter index of the sync folder row, or -1; updateScreen recomputes it and SyncThread sends
	 * icon frames only while it is non-negative. m_bShowSyncPath false hides the sync folder row
	 * and keeps startSyncThread from starting.
	 */
	private int m_nSyncFolderPosition = -1;
	private boolean m_bShowSyncPath = true;
	
	/**
	 * Created with the activity on the UI thread, so every on* method can post work to the UI
	 * thread from the worker threads.
	 */
	protected Handler      m_oHandler         = new Handler();
	/**
	 * Runs on the UI thread. START shows a modal dialog when SHOW_FILE_LIST_DIALOG is set, or the
	 * overlay layout otherwise; COLOR darkens the overlay; END hides every indicator through
	 * offProgressDlg.
	 */
	protected Runnable     m_runUpdateProgress = new Runnable()
	{
		public void run()
		{
			switch(m_nUpdateState)
			{
			case UPDATE_PROGRESS_START:
				m_nUpdateColor = 0;
				
				CMLog.d( tag , "Show Update progress - WEBProgress"
						+" ( StorageType [ "
						+ m_nStorageType
						+ " ] InteralMode [ "
						+ m_nInternalMode
						+ " ] " );
				// No second spinner is opened while a web progress dialog or the overlay is
				// already showing.
				if( CMModelDefine.B.SHOW_FILE_LIST_DIALOG() )
				{
					if(!isWebProgressShowing())
					{
						// Showing a dialog for a destroyed activity fails, so the flag is checked
						// before building the dialog and again before show, and any exception from
						// show is only logged.
						if (!m_bDestroy)
						{
							m_oUpdateProgress = new ProgressDialog(FileBaseActivity.this);
							m_oUpdateProgress.setCanceledOnTouchOutside( false );
							m_oUpdateProgress.setMessage(getString(R.string.fm_msg_progress_progress));
							m_oUpdateProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
							{
								public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event)
								{
									// Any key that Utils.isSystemKey does not accept is consumed,
									// so it neither reaches the activity nor cancels the dialog.
									if(Utils.isSystemKey(keyCode))
						            	return false;
									else
										return true;
								};
							});
							
							if (!m_bDestroy)
							{
								try
								{
									m_oUpdateProgress.show();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
						break;
					}
				}
				else
				{
					if(!isWebProgressShowing())
					{
						m_layoutProgress.setVisibility(View.VISIBLE);
					}
					else
					{
						m_layoutProgress.setVisibility(View.GONE);
					}
				}
				break;
				
			case UPDATE_PROGRESS_COLOR:
				if( !CMModelDefine.B.SHOW_FILE_LIST_DIALOG() )
				{
					// Only the alpha byte is set, so the overlay is black with rising opacity. For
					// example, 100 * 0x01000000 = 0x64000000, and the cap of 160 gives 0xA0000000.
					m_layoutProgress.setBackgroundColor(m_nUpdateColor*0x01000000);
				}
				break;
				
			case UPDATE_PROGRESS_END:
				offProgressDlg();
				break;
			}
		}
	};
	
	/**
	 * These small runnables let the on* methods post list, tree, media, scan and state work from
	 * any thread onto m_oHandler, where it runs in posting order.
	 */
	protected  Runnable   m_runUpdateList       = new Runnable()
	{
		public void run()
		{
			updateList();
		}
	};
	protected Runnable     m_runUpdateTree        = new Runnable()
	{
		public void run()
		{
			updateTree();
		}
	};
	
	
	/**
	 * Starts a media scan when files are queued; with an empty queue it only relists.
	 */
	protected Runnable     m_runUpdateMedia        = new Runnable()
	{
		public void run()
		{
			if(m_oMediaList != null && m_oMediaList.size() > 0)
			{
				updateMedia();
			}
			else
			{
				onUpdateList();
			}
		}
	};
	
	/**
	 * The scan dialog is dismissed and cleared before relisting, because updateList returns early
	 * while m_oScanProgress is showing.
	 */
	protected Runnable     m_runPostScan        = new Runnable()
	{
		public void run()
		{
			if (m_oScanProgress != null && m_oScanProgress.isShowing())
			{
				m_oScanProgress.dismiss();
			}
			m_oScanProgress = null;
			onUpdateList();
		}
	};
	/**
	 * Runs after the update thread finishes: it closes the rearrange dialog, resets the fade,
	 * hides the progress indicator and pushes the new list to the screen.
	 */
	protected Runnable     m_runPostUpdate        = new Runnable()
	{
		public void run()
		{
			if (m_oSelectProgress != null && m_oSelectProgress.isShowing())
			{
				m_oSelectProgress.dismiss();
			}
			m_oSelectProgress = null;
			m_nUpdateColor  = 0;
			
			offProgressDlg();

			CMLog.d(tag, "Call updateScreen!");
			updateScreen();
		}
	};
	/**
	 * Runs after updateSelect. The adapter is refreshed only when it is still attached to the
	 * list. setUpdateState(false) ends the busy state, which updateScreen leaves on while select
	 * mode is active.
	 */
	protected Runnable     m_runPostSelect     = new Runnable()
	{
		public void run()
		{
			CMLog.d(tag, "runPostSelect");
			if (m_oSelectProgress != null && m_oSelectProgress.isShowing())
			{
				CMLog.d(tag, "runPostSelect select progress dismiss!!");
				m_oSelectProgress.dismiss();
			}
			
			m_bCancelSelect = false;

			if( m_oFileAdapter != null && m_oFileAdapter == m_lvFileList.getAdapter() )
			{
				CMLog.d("FileBaseActivity", "runPostSelect notify dataset changed!!");
				m_oFileAdapter.notifyDataSetChanged();
			}
			m_oSelectProgress = null;
			setUpdateState(false);
		}
	};
	
	protected Runnable     m_runInitState        = new Runnable()
	{
		public void run()
		{
			initState();
		}
	};
	
	/**
	 * The text is read when the runnable runs, so it shows the latest value of m_strToastMsg.
	 */
	protected Runnable m_runToastMsg = new Runnable()
	{
		public void run()
		{
			if (m_oToastMsg == null)
			{
				m_oToastMsg = Toast.makeText(getApplicationContext(), m_strToastMsg, Toast.LENGTH_SHORT);
			}
			else
			{
				m_oToastMsg.setText( m_strToastMsg );
			}
			m_oToastMsg.show();
		}
	};
	
	/**
	 * Shared by both lists. A file-list click hides the thumb and goes to onListItemClick. A
	 * path-list click restores the file list and queues navigation to the chosen level; an empty
	 * path or a negative depth is ignored.
	 */
	protected  AdapterView.OnItemClickListener m_oItemClickListener  = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if( (ListView)parent == m_lvFileList )
			{
				m_ibScrollButton.setVisibility(View.GONE);
				onListItemClick((ListView)parent, view, position, id);
			}
			else if( (ListView)parent == m_lvPathList )
			{
				m_lvFileList.setVisibility(View.VISIBLE);
				m_lvPathList.setVisibility(View.GONE);
				m_tvFolderPath.setVisibility(m_bShowFolderPath ? View.VISIBLE : View.GONE);
				
				String strPath = m_oFilePathAdapter.getPath(position);
				if ( strPath == null ||  strPath.length() == 0)
					return;
					
				int nDepth = m_oFilePathAdapter.getdepth(position);
				if (nDepth >= 0)
				{
					m_nCurDepth = nDepth;
					m_strTmpPath = strPath;
					onUpdateList();
				}
			}
		}
	}; 
	
	/**
	 * The custom thumb is used only when the list has at least m_nFastScrollCount rows and more
	 * rows than fit. For example, with a threshold of 20, 50 rows and 10 visible, the scrollbar is
	 * disabled and the thumb maps positions over a range of 40.
	 */
	protected AbsListView.OnScrollListener  m_oScrollListener    = new AbsListView.OnScrollListener()
	{
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if (visibleItemCount > 0 
					&& m_nFastScrollCount > 0 
					&& totalItemCount >= m_nFastScrollCount 
					&& totalItemCount > visibleItemCount )
			{
				view.setVerticalScrollBarEnabled(false);
				// When the first visible row already equals m_nItemPosition, the scroll came from
				// dragging the thumb in listScroll, so the thumb is not moved back.
				if (m_nItemPosition == firstVisibleItem) { }
				else
				{
					showScrollButton(firstVisibleItem, totalItemCount - visibleItemCount);
				}
			}
			else
			{
				view.setVerticalScrollBarEnabled(true);
			}
		}
		
		// This callback gets no counts, so the same test is rebuilt from the view's first and last
		// visible positions.
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				int nFirstVisibleItems = view.getFirstVisiblePosition();
				int nVisibleCount = view.getLastVisiblePosition() - view.getFirstVisiblePosition() + 1;
				int nTotalItemCount = view.getCount();
				if (nVisibleCount > 0 
						&& m_nFastScrollCount > 0 
						&& nTotalItemCount >= m_nFastScrollCount 
						&& nTotalItemCount > nVisibleCount )
				{
					view.setVerticalScrollBarEnabled(false);
					showScrollButton(nFirstVisibleItems, nTotalItemCount - nVisibleCount);
				}
				else
				{
					view.setVerticalScrollBarEnabled(true);
				}
			}
		}
	};
	
	private Handler m_oIndexHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg == null) return;	
			switch(msg.what)
			{
				case INDEX_STATE_HIDE:
					m_layoutIndex.setVisibility(View.GONE);
					break;
				case INDEX_STATE_DRAW:
					if (msg.obj == null) return;
					
					// The four index views are hidden first, so only the one chosen below is
					// visible; for any other sort field the message does nothing.
					int nSortField = m_oFileAdapter.getSortField();
					// index is drawn only when sorted by name (1) or by type (5)
					switch(nSortField)
					{
						case 1:
						case 5:
							
							m_tvIndexFile.setVisibility(View.GONE);
							m_tvIndexFolder .setVisibility(View.GONE);
							m_ivIndexIcon.setVisibility(View.GONE);
							m_tvIndexType .setVisibility(View.GONE);
							
							FileListItem oFileItem = (FileListItem)msg.obj;
							if (oFileItem.isFolder)
							{
								m_layoutIndex.setBackgroundResource(R.drawable.ico_index_folder);
								if (nSortField == 1)
								{
									// Shows the first character of the name, so the name must not
									// be empty.
									m_tvIndexFile.setText(oFileItem.name.substring(0, 1));
									m_tvIndexFile.setVisibility(View.VISIBLE);
								}
								else
								{
									m_tvIndexFolder.setVisibility(View.VISIBLE);
								}
							}
							else
							{
								m_layoutIndex.setBackgroundResource(R.drawable.ico_index_file);
								if (nSortField == 1)
								{
									m_tvIndexFile.setText(oFileItem.name.substring(0, 1));
									m_tvIndexFile.setVisibility(View.VISIBLE);
								}
								else
								{
									// For sort field 5 a file shows its adapter icon and its
									// extension text instead of a letter.
									m_ivIndexIcon.setImageBitmap(m_oFileAdapter.getIcon(oFileItem));
									m_ivIndexIcon.setVisibility(View.VISIBLE);
									m_tvIndexType.setText(oFileItem.ext);
									m_tvIndexType.setVisibility(View.VISIBLE);
								}
							}
	
			    			m_layoutIndex.setVisibility(View.VISIBLE);
							break;
					}
					break;
			}
		};
	};
	
	/**
	 * Drags the scroll thumb. DOWN records y, and MOVE adds the finger's offset from that point,
	 * measured in the button's own coordinates, to the thumb margin before listScroll repositions
	 * the list. UP and CANCEL hide the index and restart the hide timer. It returns false so the
	 * button keeps its own touch handling.
	 */
	private View.OnTouchListener m_oTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			int nTouchY =  (int)event.getY();
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					v.setSelected(true);
					m_nTouchCoordY = nTouchY;
					break;
				
				case MotionEvent.ACTION_UP:
					m_oIndexHandler.sendEmptyMessage(INDEX_STATE_HIDE);
					UpdateScrollTimer();
					v.setSelected(false);
					break;
					
				case  MotionEvent.ACTION_MOVE:
					m_nScrollCoordY += (nTouchY - m_nTouchCoordY);
					listScroll();
					break;
					
				case  MotionEvent.ACTION_CANCEL:
					m_oIndexHandler.sendEmptyMessage(INDEX_STATE_HIDE);
					UpdateScrollTimer();
					v.setSelected(false);
					break;
				}
			
			return false;
		}
	};
	
	/**
	 * The handler and task hide the thumb once UpdateScrollTimer's one-second delay passes with no
	 * new scroll or touch.
	 */
	private Handler m_oScrollHandler = new Handler();
	
	private Runnable m_oScrollTask = new Runnable()
	{
		public void run()
		{
			hideScrollButton();
		}
	};
	/**
	 * Long-pressing a title button shows its tooltip. It returns false for any other view so the
	 * default long-click handling still runs.
	 */
	protected View.OnLongClickListener mLongClickListenr = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			boolean bret = true;
			switch(v.getId())
			{
				case R.id.title_menu_new :	
					Utils.showActionBarToolTip(getApplicationContext(), m_layoutTitle, v, R.string.po_menu_item_new_form);
					break;
				case R.id.title_menu_new_folder :
					Utils.showActionBarToolTip(getApplicationContext(), m_layoutTitle, v, R.string.po_dlg_title_new_folder);
					break;
				case R.id.title_menu_refresh :
					Utils.showActionBarToolTip(getApplicationContext(), m_layoutTitle, v, R.string.po_menu_item_refresh);
					break;
				case R.id.title_menu_search :
					Utils.showActionBarToolTip(getApplicationContext(), m_layoutTitle, v, R.string.po_menu_item_search_file);
					break;
				case R.id.title_menu_sort :
					Utils.showActionBarToolTip(getApplicationContext(), m_layoutTitle, v, R.string.po_menu_item_sort);
					break;
				case R.id.title_menu_more :
					Utils.showActionBarToolTip(getApplicationContext(), m_layoutTitle, v, R.string.popup_str_more);
					break;
				default : 
					bret = false;
			}
			return bret;

		}
	};
	
	protected ImageButton m_btnTitleMenuNew		= null;
	protected ImageButton m_btnTitleMenuNewFolder = null;
	protected ImageButton m_btnTitleMenuRefresh	= null;
	protected ImageButton m_btnTitleMenuSearch	= null;
	protected ImageButton m_btnTitleMenuSort		= null;
	protected ImageButton m_btnTitleMenuMore		= null;

	/**
	 * Returns to depth 0 at the storage root, forgets every saved scroll position, and copies Cur
	 * into Tmp so no navigation is pending.
	 */
	public void initState()
	{
		m_oMapItemIdx.clear();
		m_oMapItemTop.clear();
		
		m_nCurDepth = 0;
		m_strCurPath = m_strStoragePath;
		setTmpState();
	}
	
	/**
	 * Commits the pending navigation; updateList calls it just before starting its threads.
	 */
	public void setCurState()
	{
		m_nCurDepth = m_nTmpDepth;
		m_strCurPath = m_strTmpPath;
	}
	
	public void setTmpState()
	{
		m_nTmpDepth = m_nCurDepth;
		m_strTmpPath = m_strCurPath;
	}
	
	/**
	 * Pass 0 for either id to fall back to the default image or text.
	 */
	public void setEmptyScreen(int nImageId, int nTextId)
	{
		m_nEmptyImageId = nImageId;
		m_nEmptyTextId  = nTextId;
	}
		
	/**
	 * When empty, local storage without a mounted SD card shows the no-SD text and image,
	 * overriding any custom ones; otherwise the custom or default text is used, and an image only
	 * when one was set. When not empty, the list returns and the tree is re-shown if enabled.
	 * Button states are refreshed in both cases.
	 */
	public void showEmptyScreen(boolean bIsEmpty)
	{
		if (bIsEmpty)
		{
			m_ivEmptyImage.setVisibility(View.GONE);
			
			if( !FileUtils.isSdcard() && isLocalStorage() )
			{
				m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
				m_ivEmptyImage.setImageResource(R.drawable.img_no_sdcard);
				m_ivEmptyImage.setVisibility(View.VISIBLE);
				m_ibScrollButton.setVisibility(View.GONE);
			}
			else
			{
				if (m_nEmptyTextId > 0)
				{
					m_tvEmptyText.setText(m_nEmptyTextId);
				}
				else
				{
					m_tvEmptyText.setText(R.string.fm_msg_no_items);
				}
				
				if (m_nEmptyImageId > 0)
				{
					m_ivEmptyImage.setImageResource(m_nEmptyImageId);
					m_ivEmptyImage.setVisibility(View.VISIBLE);
					m_ibScrollButton.setVisibility(View.GONE);
				}
			}
			
			m_lvFileList.setVisibility(View.GONE);
			m_layoutTree.setVisibility(View.GONE);
			m_layoutEmpty.setVisibility(View.VISIBLE);
		}
		else
		{
			m_lvFileList.setVisibility(View.VISIBLE);
			m_layoutEmpty.setVisibility(View.GONE);
			
			if (m_bShowFolderTree)
			{
				showFolderTree();
			}
		}
		
		setButtonState();
	}
	
	/**
	 * Type 0 turns on the account list only when no storage id is given. Type 1 keeps the storage
	 * path set in onCreate. Type 2 stores the web account and its root. Any other type leaves
	 * m_nStorageType as it was. initState runs in every case, so the next update starts at depth
	 * 0.
	 */
	public void setStorageType(int nStorageType, String strStorageId, String strStorageToken1, String strStorageToken2, int nServiceType)
	{
		// storage types: 0 = root (account list), 1 = local, 2 = web storage
		switch(nStorageType)
		{
			case 0:
				m_nStorageType      = nStorageType;
				if ( strStorageId == null || strStorageId.length() == 0 )
				{
					m_bAccountList = true;
				}
				else
				{
					m_bAccountList = false;
				}
				break;
				
			case 1:
				m_nStorageType      = nStorageType;
				break;
				
			case 2:
				m_nStorageType      = nStorageType;
				m_strStoragePath    = WS_ROOT_PATH;
				m_strStorageId      = strStorageId;
				m_strStorageToken1  = strStorageToken1;
				m_strStorageToken2  = strStorageToken2;
				m_nServiceType      = nServiceType;
				break;
		}
		
		initState();
	}
	
	/**
	 * Runs on the update thread for storage type 0 and adds one folder row per configured web
	 * service, using the service's index as serviceType. The add-account bar is allowed only when
	 * at least one saved account exists. updateList always passes a fresh empty list, so the
	 * isEmpty check lets the rows be added each time.
	 */
	protected void  makeRootList()
	{
		m_oMapItemIdx.clear();
		m_oMapItemTop.clear();	
		
		WebAccountManager oManager = WebAccountManager.getInstance(this);
		
		int nCount = oManager.getWebAccountCount();
		if( nCount > 0 && WebStorageAPI.WSConfigDataList != null )
		{
			m_bAddAccount = true;
		}
		else
		{
			m_bAddAccount = false;
		}
			
		if (WebStorageAPI.WSConfigDataList == null)
		{
			return;
		}
		
		if( m_oFileList.isEmpty() )
		{
			for (int i=0; i<WebStorageAPI.WSConfigDataList.size(); i++)
			{
				WebAccountListItem oWebItem = new WebAccountListItem();
				
				oWebItem.isFolder	= true;
				oWebItem.isAccount	= false;
				oWebItem.type	= 0;
				oWebItem.name	= WebStorageAPI.WSConfigDataList.get(i).WSName;
				oWebItem.serviceType	= i;
				
				m_oFileList.add(oWebItem);
			}
		}
	}
	
	/**
	 * Derives the depth by counting '/' in the path and subtracting the '/' count of the root. For
	 * example, root "/storage/emulated/0" has 3 and "/storage/emulated/0/Docs/a" has 5, giving
	 * depth 2. It commits Cur and Tmp together and zeroes m_nCurUpdate so the next updateList
	 * relists fully.
	 */
	public void setCurPath(String strPath, boolean bIsLocal)
	{
		if ( strPath == null || strPath.length() == 0)
		{
			return;
		}
			
		int i, nDepth = 0;
		int nLength = strPath.length();
		
		for (i=0; i<nLength; i++)
		{
			if ( strPath.charAt(i) == '/')
			{ //"/" 의 개수만큼 nDepth 증가 
				nDepth++;
			}
		}
		
		if (bIsLocal)
		{
			// With root "/" the depth is taken relative to the matching volume plus one, because
			// the volume list is depth 0. For example, "/mnt/sd2/Music" has 3 slashes, minus 2 for
			// "/mnt/sd2", plus 1, giving 2. A path under no volume keeps its raw count.
			if( LOCAL_ROOT_PATH.equals("/") )
			{
				if( m_oSDCardList != null )
				{
					for(int j=0; j<m_oSDCardList.size(); j++)
					{
						String sdcardPath = m_oSDCardList.get(j).path;
						if( strPath.startsWith(sdcardPath) )
						{
							nLength = sdcardPath.length();
							for (i=0; i<nLength; i++)
							{
								if ( strPath.charAt(i) == '/')
								{
									nDepth--;
								}
							}
							nDepth++;
							break;
						}
					}
				}
			}
			else
			{
				nLength = LOCAL_ROOT_PATH.length();
				for (i=0; i<nLength; i++)
				{
					if ( strPath.charAt(i) == '/')
					{
						nDepth--;
					}
				}
			}
		}
		
		// A negative depth leaves every field unchanged.
		if (nDepth >= 0)
		{
			m_nCurDepth = nDepth;
			m_strCurPath = strPath;
			m_nTmpDepth = nDepth;
			m_strTmpPath = strPath;
			m_nCurUpdate = 0;
		}
	}
	
	public String getCurPath()
	{
		return m_strCurPath;
	}

	public void setCurFile(String strFileName)
	{
		m_strCurFile = strFileName;
	}

	public void setRootPath(String strPath)
	{
		m_strRootPath = strPath;
	}
	
	public boolean isLocalStorage()
	{
		if (m_nStorageType == 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Zero or a negative count turns the custom scroll thumb off.
	 */
	public void setFastScrollCount(int nCount)
	{
		m_nFastScrollCount = nCount;
	}
	
	public void setShowPath(boolean bShowPath)
	{
		m_bShowPath = bShowPath;
	}
	
	/**
	 * Returns quietly before onCreate has found the label. When on, tapping a label that begins
	 * with "$" plus the root name, which is the form updateScreen writes, swaps the file list for
	 * a FilePathAdapter list of its levels. Utils.setButtonDisable keeps repeated taps from
	 * building it twice. When off, the empty screen is recomputed and the path list is hidden.
	 */
	public void setShowFolderPath(boolean bShowFolderPath)
	{
		if (m_tvFolderPath == null) 
			return;
		
		m_bShowFolderPath = bShowFolderPath;
		
		if (m_tvFolderPath != null)
		{
			m_tvFolderPath.setVisibility(m_bShowFolderPath ? View.VISIBLE : View.GONE);
		}
		
		if (m_bShowFolderPath)
		{
			m_tvFolderPath.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					String strRoot = "$" + getString(R.string.fm_root_folder_name);
					String strPath = m_tvFolderPath.getText().toString();
					
					if( strPath.startsWith(strRoot) )
					{
						closeOptionsMenu();
						if ( Utils.isButtonEnable() )
						{
							Utils.setButtonDisable();
							
							m_oFilePathAdapter = new FilePathAdapter(FileBaseActivity.this, getRootPath(m_nStorageType), strPath);
							m_lvPathList.setAdapter(m_oFilePathAdapter);
							
							m_lvFileList.setVisibility(View.GONE);
							m_lvPathList.setVisibility(View.VISIBLE);
							m_tvFolderPath.setVisibility(View.GONE);
						}
					}
				}});
		}
		else
		{
			m_tvFolderPath.setOnClickListener(null);
			
			if(m_oFileAdapter.getCount() > 0 )
				showEmptyScreen(false);
			else
				showEmptyScreen(true);
			m_lvPathList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The first enable builds the tree adapter, its listeners and a root item for local or web
	 * storage. Every enable then moves the tree to the current path, posts updateTree, and shows
	 * the panel only when the list has rows. Disabling hides both tree layouts and clears the list
	 * padding that showFolderTree may have added.
	 */
	public void setShowFolderTree(boolean bShowFolderTree)
	{
		m_bShowFolderTree = bShowFolderTree;
		
		if (m_bShowFolderTree && m_oTreeAdapter == null)
		{
			m_oTreeAdapter = new FolderTreeAdapter<FolderTreeItem>(this);
			m_tvFileTree.setAdapter(m_oTreeAdapter);
			m_tvFileTree.setOnLoadChildrenListener(new OnFolderLoadChildrenListener());
			m_tvFileTree.setOnItemClickListener(new OnFolderItemClickListener());
			m_tvFileTree.setOnExpandStateChangedListener(new OnFolderExpandStateChangedListener());
			
			FolderTreeItem oRootItem = new FolderTreeItem();
			switch(m_nStorageType)
			{
				case 1:
					File oRootDir = new File( LOCAL_ROOT_PATH );
					oRootItem.m_strPath   = oRootDir.getAbsolutePath();
					oRootItem.m_nUpdateTime = oRootDir.lastModified();
					break;
				case 2:
					oRootItem.m_strPath = WS_ROOT_PATH;
					oRootItem.m_nUpdateTime = 0;
					oRootItem.m_nServiceType = m_nServiceType;
					oRootItem.m_strUserId = m_strStorageId;
					break;
			}
			
			m_tvFileTree.createTree(oRootItem);
		}
		
		if(m_bShowFolderTree)
		{
			m_tvFileTree.onMoveFolder( m_strCurPath );
			
			onUpdateTree();
			
			if( m_oFileAdapter != null && m_oFileAdapter.getCount() > 0 )
			{
				showFolderTree();
			}
		}
		else
		{
			m_layoutTree.setVisibility(View.GONE);
			if (m_layoutListFileTree != null)
			{
				m_layoutListFileTree.setVisibility(View.GONE);
			}
			
			if (m_lvFileList != null)
			{
				m_lvFileList.setPadding(0,0,0,0);
			}
		}
	}

	/**
	 * A non-zero mode creates a new SelectHandler and shows the selection bar; mode 0 restores the
	 * path label. The selection is cleared on every call. When the mode changes below the storage
	 * root, mode 1 removes the ".." row and other modes insert it, matching the listing code,
	 * which omits ".." in mode 1.
	 */
	public void setSelectMode(int nSelectMode)
	{
		if( nSelectMode != 0 )
		{
			m_tvFolderPath.setVisibility(View.GONE);
			m_oSelectHandler = new SelectHandler( this );
			
			showSelectedMenu(true);
		}
		else
		{
			m_tvFolderPath.setVisibility(m_bShowFolderPath ? View.VISIBLE : View.GONE);
			
			showSelectedMenu(false);
		}
		
		clearSelectedList();
		
		if( m_oFileAdapter != null )
		{
			m_oFileAdapter.setSelectMode(nSelectMode, m_oSelectHandler);
		}
		
		if (m_nSelectMode != nSelectMode)
		{
			m_nSelectMode = nSelectMode;

			if( m_oFileAdapter != null && m_oFileAdapter == m_lvFileList.getAdapter() )
			{
				m_oFileAdapter.clearSelectedList();
				
				if ( (m_nStorageType == 1 && m_strCurPath.compareToIgnoreCase(LOCAL_ROOT_PATH) != 0 )
						|| (m_nStorageType == 2 && !m_strCurPath.equalsIgnoreCase(WS_ROOT_PATH)) )
				{
					if( m_nSelectMode == 1 )
					{
						m_oFileAdapter.removeUpFolder();
					}
					else
					{
						m_oFileAdapter.insertUpFolder();
					}
				}
			}
		}
		
		if( m_oFileAdapter != null )
		{
			m_oFileAdapter.notifyDataSetChanged();
		}
	}

	public int getSelectMode()
	{
		return m_nSelectMode;
	}
	
	/**
	 * A non-empty m_strRootPath wins for every storage type. Without it, type 0 or any unlisted
	 * type gives the empty string.
	 */
	public String getRootPath( int nStorageType)
	{	

		String strRootPath = "";
		
		switch(nStorageType)
		{
			case 1:
				strRootPath = LOCAL_ROOT_PATH;
				break;
				
			case 2:
				strRootPath = WS_ROOT_PATH;
				break;
				
		}
		
		if ( (m_strRootPath != null) && (m_strRootPath.length() != 0) )
		{
			strRootPath = m_strRootPath;
		}
		
		return strRootPath;
	}

	public void setShowExt(boolean bIsShow)
	{
		m_oFileAdapter.setShowExt(bIsShow);
	}
	
	public boolean getShowExt()
	{
		return m_oFileAdapter.getShowExt();
	}
	
	public void clearSDCard()
	{
		m_oMapSDCardTable.clear();
	}
	
	public void addSDCardIcon(String strName, Bitmap oBitmap)
	{
		m_oMapSDCardTable.put(strName, oBitmap);
	}
	
	public Bitmap getSDCardIcon(String strName)
	{
		return m_oMapSDCardTable.get( strName );
	}
	
	/**
	 * true marks the screen busy: it disables the list and its frame, resets the fade, and tells
	 * the onUpdateState hook. updateList passes true; updateScreen and m_runPostSelect pass false.
	 */
	public void setUpdateState(boolean isUpdate)
	{
		m_nUpdateColor  = 0;
		m_bUpdatable = !isUpdate;
		if( m_layoutFileList != null )
		{
			m_layoutFileList.setEnabled(m_bUpdatable);
		}
		
		m_lvFileList.setEnabled(m_bUpdatable);
		
		onUpdateState(m_bUpdatable);
	}
	
	public boolean isUpdatable()
	{
		return m_bUpdatable;
	}
	
	/**
	 * The bar offers move and copy for local storage and download for web storage, with delete for
	 * both. Paths that CMModelDefine.isKkExternalFile accepts lose move and delete. Copy-to-sync
	 * appears only for local storage with a sync folder configured, and only outside that folder.
	 */
	public void showSelectedMenu(boolean bShowMenu)
	{
		if( bShowMenu == false )
		{
			m_layoutButton.setVisibility(View.GONE);
		}
		else
		{
			m_layoutButton.setVisibility(View.VISIBLE);
			
			m_layoutMove.setVisibility(View.GONE);
			m_layoutCopy.setVisibility(View.GONE);
			m_layoutDelete.setVisibility(View.GONE);
			m_layoutDownload.setVisibility(View.GONE);
			m_layoutCopySync.setVisibility(View.GONE);
			
			switch( m_nStorageType )
			{
				case 1:
					m_layoutMove.setVisibility(View.VISIBLE);
					m_layoutCopy.setVisibility(View.VISIBLE);
					break;
					
				case 2:
					m_layoutDownload.setVisibility(View.VISIBLE);
					break;
			}
			
			m_layoutDelete.setVisibility(View.VISIBLE);
			
			if (CMModelDefine.isKkExternalFile(m_strCurPath))
			{
				m_layoutMove.setVisibility(View.GONE);
				m_layoutDelete.setVisibility(View.GONE);
			}
			if (m_nStorageType == 1 
					&& WebStorageAPI.useSyncFolder(this))
			{
				String strSyncFolder = WebStorageAPI.WSSyncData.syncPath;
				if (!m_strCurPath.startsWith(strSyncFolder))
				{
					m_layoutCopySync.setVisibility(View.VISIBLE);
				}
			}
			
		}
		
		setButtonState();
	}
	
	/**
	 * Does nothing while m_oSelectedList is null, as when onCreate hides the bar before creating
	 * it. With no selection all five buttons are disabled. Otherwise copy and copy-to-sync are
	 * enabled, move and delete follow isDeviceCloudFolder, and download follows isDownloadable.
	 */
	public void setButtonState()
	{
		if( m_oSelectedList != null )
		{
			if( m_oSelectedList.size() == 0 )
			{
				m_layoutCopy.setEnabled(false);
				m_layoutMove.setEnabled(false);
				m_layoutDelete.setEnabled(false);
				m_layoutDownload.setEnabled(false);
				m_layoutCopySync.setEnabled(false);
				
				m_ivButtonCopy.setEnabled(false);
				m_ivButtonMove.setEnabled(false);
				m_ivButtonDelete.setEnabled(false);
				m_ivButtonDownload.setEnabled(false);
				m_ivButtonCopySync.setEnabled(false);
				
				m_tvButtonCopy.setEnabled(false);
				m_tvButtonMove.setEnabled(false);
				m_tvButtonDelete.setEnabled(false);
				m_tvButtonDownload.setEnabled(false);
				m_tvButtonCopySync.setEnabled(false);
			}
			else
			{
				m_layoutCopy.setEnabled(true);
				m_layoutMove.setEnabled( m_oSelectedList.isDeviceCloudFolder() );
				m_layoutDelete.setEnabled( m_oSelectedList.isDeviceCloudFolder() );
				m_layoutDownload.setEnabled( m_oSelectedList.isDownloadable() );
				m_layoutCopySync.setEnabled(true);
				
				m_ivButtonCopy.setEnabled(true);
				m_ivButtonMove.setEnabled( m_oSelectedList.isDeviceCloudFolder() );
				m_ivButtonDelete.setEnabled( m_oSelectedList.isDeviceCloudFolder() );
				m_ivButtonDownload.setEnabled( m_oSelectedList.isDownloadable() );
				m_ivButtonCopySync.setEnabled(true);
				
				m_tvButtonCopy.setEnabled(true);
				m_tvButtonMove.setEnabled( m_oSelectedList.isDeviceCloudFolder() );
				m_tvButtonDelete.setEnabled( m_oSelectedList.isDeviceCloudFolder() );
				m_tvButtonDownload.setEnabled( m_oSelectedList.isDownloadable() );
				m_tvButtonCopySync.setEnabled(true);
			}
			
			// Each layout's focusability follows its image's enabled state, so key navigation
			// skips disabled buttons.
			if ( m_ivButtonCopy.isEnabled() )
				m_layoutCopy.setFocusable(true);
			else
				m_layoutCopy.setFocusable(false);
				
			if ( m_ivButtonMove.isEnabled() )
				m_layoutMove.setFocusable(true);
			else
				m_layoutMove.setFocusable(false);

			if ( m_ivButtonDelete.isEnabled() )
				m_layoutDelete.setFocusable(true);
			else
				m_layoutDelete.setFocusable(false);

			if ( m_ivButtonDownload.isEnabled() )
				m_layoutDownload.setFocusable(true);
			else
				m_layoutDownload.setFocusable(false);
			
			if ( m_ivButtonCopySync.isEnabled() )
				m_layoutCopySync.setFocusable(true);
			else
				m_layoutCopySync.setFocusable(false);
		}
	}
	
	/**
	 * Hides the indicator of whichever mode SHOW_FILE_LIST_DIALOG selects, and also any web
	 * progress dialog.
	 */
	protected void offProgressDlg()
	{
		if(CMModelDefine.B.SHOW_FILE_LIST_DIALOG())
		{
			if (m_oUpdateProgress != null && m_oUpdateProgress.isShowing())
			{
				try 
				{
					m_oUpdateProgress.dismiss();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		else 
		{
			m_layoutProgress.setVisibility(View.GONE);
		}
		
		if (m_oWebProgress != null && m_oWebProgress.isShowing())
		{
			m_oWebProgress.dismiss();
		}
	}
	
	/**
	 * Clamps the thumb to 0 through list height minus thumb height, then maps it to a row:
	 * position = y * (count - visible + 1) / range. For example, height 1000 and thumb 100 give a
	 * range of 900; 60 rows with 10 visible give 51; y 450 gives row 25.
	 */
	private void listScroll()
	{	
		if (m_nScrollCoordY > m_lvFileList.getHeight() - m_ibScrollButton.getHeight())
		{
			m_nScrollCoordY = m_lvFileList.getHeight() - m_ibScrollButton.getHeight();	
		}
		
		if (m_nScrollCoordY < 0)
		{
			m_nScrollCoordY = 0;
		}
		
		int nVisibleCount = m_lvFileList.getLastVisiblePosition() - m_lvFileList.getFirstVisiblePosition() + 1;
		int nMaxPos = m_lvFileList.getCount() - nVisibleCount + 1;
		int nRange = m_lvFileList.getHeight() - m_ibScrollButton.getHeight();
		m_nItemPosition = m_nScrollCoordY * nMaxPos / nRange;

		if (m_nItemPosition < 0) 
		{
			m_nItemPosition = 0;
		}
		
		if (m_nItemPosition > nMaxPos) 
		{
			m_nItemPosition = nMaxPos;
		}
		
		// Jumps the list, shows the index for that row, and moves the thumb. Toggling visibility
		// makes the button lay out again with the changed margin.
		m_lvFileList.setSelectionFromTop(m_nItemPosition, 0);
		
		FileListItem oFileItem = (FileListItem) m_oFileAdapter.getItem(m_nItemPosition);
		
		m_oIndexHandler.sendMessage(m_oIndexHandler.obtainMessage(INDEX_STATE_DRAW, oFileItem));
				
		m_ibScrollButton.setVisibility(View.GONE);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_ibScrollButton.getLayoutParams();
		lp.setMargins(0, m_nScrollCoordY, 0, 0);
		m_ibScrollButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Removing the pending hide first keeps only one hide queued, one second after the latest
	 * scroll or touch.
	 */
	private void UpdateScrollTimer()
	{
		if (m_oScrollHandler != null && m_oScrollTask != null)
		{
			m_oScrollHandler.removeCallbacks(m_oScrollTask);
			m_oScrollHandler.postDelayed(m_oScrollTask, 1000);
		}
	}
	
	private void showScrollButton(int nFirstItemPos, int nMaxItemPos)
	{
		m_nItemPosition = nFirstItemPos;	
		
		moveScrollButton(nMaxItemPos);
		
		UpdateScrollTimer();
	}
	
	/**
	 * The thumb is hidden only while the file list is on screen.
	 */
	private void hideScrollButton()
	{
		if (m_lvFileList.isShown())
			m_ibScrollButton.setVisibility(View.GONE);
	}
	
	/**
	 * Inverse of listScroll: top margin = row * range / nMaxPos. For example, row 20 of a 40-row
	 * range over 900 pixels gives 450. Callers pass total minus visible, which their guards keep
	 * above zero.
	 */
	private void moveScrollButton(int nMaxPos)
	{		
		m_ibScrollButton.setVisibility(View.GONE);
		int nScrollRangeY = m_lvFileList.getHeight() - m_ibScrollButton.getHeight();
		m_nScrollCoordY = m_nItemPosition * nScrollRangeY / nMaxPos;	
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_ibScrollButton.getLayoutParams();
		lp.setMargins(0, m_nScrollCoordY, 0, 0);
		m_ibScrollButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns null once onDestroy has dropped the adapter.
	 */
	protected FileListItem getFileItem(int position)
	{
		if( m_oFileAdapter == null )
		{
			return (null);
		}
		
		return (FileListItem) m_oFileAdapter.getItem(position);
	}
	
	protected void addFileItemToAdapter(FileListItem aFileItem)
	{
		m_oFileAdapter.addList(aFileItem);
	}
	

	/**
	 * Order matters here: the root switches to "/" before m_strStoragePath copies it, and
	 * showSelectedMenu and setSelectMode run before m_oSelectedList exists, so their button
	 * updates are skipped. Sort field and direction come from saved preferences, and the list
	 * starts visible with the default local storage.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_file_list);
		
		
		// In external SD mode the top level becomes the volume list built by makeSDCardList.
		if( DeviceConfig.ExternalSD.useExternalSD() == true )
		{
			LOCAL_ROOT_PATH = "/";
			makeSDCardList();
		}
		
		m_nStorageType     = 1;
		m_strStoragePath   = LOCAL_ROOT_PATH;
		m_strStorageId     = "";
		m_strStorageToken1 = "";
		m_strStorageToken2 = "";
		m_strRootPath 	   = null;
		
		m_layoutProgress = (FrameLayout)findViewById(R.id.file_fl_progress);
		m_layoutProgress.bringToFront();
		
		m_layoutFileList = (FrameLayout)findViewById(R.id.file_fl_filelist);
		
		m_layoutTitleBar = (LinearLayout)findViewById(R.id.file_ll_title);
		m_layoutTitleBar.setVisibility(View.GONE);
		
		m_layoutTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
		m_tvTitle     = (TextView) findViewById(R.id.cm_title_text);
		m_btnTitle    = (Button) findViewById(R.id.cm_title_button);
		
		m_layoutInfo = (LinearLayout)findViewById(R.id.file_ll_info);
		m_layoutInfo.setVisibility(View.GONE);
		m_tvInfo     = (TextView) findViewById(R.id.file_info_text);
		
		m_layoutSearch = (LinearLayout)findViewById(R.id.file_ll_search);
		m_layoutSearch.setVisibility(View.GONE);
		
		m_layoutIndex    = (FrameLayout)findViewById(R.id.file_fl_index);
		m_layoutIndex.setVisibility(View.GONE);
		m_tvIndexFile    = (TextView) findViewById(R.id.file_index_file);
		m_tvIndexFolder  = (TextView) findViewById(R.id.file_index_folder);
		m_ivIndexIcon    = (ImageView) findViewById(R.id.file_index_icon);
		m_tvIndexType    = (TextView) findViewById(R.id.file_index_type);
		
		m_layoutAccount  = (LinearLayout)findViewById(R.id.file_ll_account);
		m_layoutAccount.setVisibility(View.GONE);
		m_btnAddAccount  = (Button) findViewById(R.id.btn_add_account);
		
		m_layoutButton   = (LinearLayout) findViewById(R.id.file_ll_btn);
		m_layoutCopy     = (LinearLayout) findViewById(R.id.file_btn_copy);
		m_layoutMove     = (LinearLayout) findViewById(R.id.file_btn_move);
		m_layoutDelete   = (LinearLayout) findViewById(R.id.file_btn_delete);
		m_layoutDownload = (LinearLayout) findViewById(R.id.file_btn_download);
		m_layoutCopySync = (LinearLayout) findViewById(R.id.file_btn_copysync);
		
		m_tvButtonCopy   = (TextView) findViewById(R.id.file_btn_copy_text);
		m_tvButtonMove   = (TextView) findViewById(R.id.file_btn_move_text);
		m_tvButtonDelete = (TextView) findViewById(R.id.file_btn_delete_text);
		m_tvButtonDownload = (TextView) findViewById(R.id.file_btn_download_text);
		m_tvButtonCopySync = (TextView) findViewById(R.id.file_btn_copysync_text);
		
		m_ivButtonCopy   = (ImageView) findViewById(R.id.file_btn_copy_image);
		m_ivButtonMove   = (ImageView) findViewById(R.id.file_btn_move_image);
		m_ivButtonDelete = (ImageView) findViewById(R.id.file_btn_delete_image);
		m_ivButtonDownload = (ImageView) findViewById(R.id.file_btn_download_image);
		m_ivButtonCopySync = (ImageView) findViewById(R.id.file_btn_copysync_image);
		showSelectedMenu(false);
		
		m_tvFolderPath = (TextView)findViewById(R.id.file_folder_path);
		m_tvFolderPath.setVisibility(View.GONE);
		
		m_ibScrollButton = (ImageButton)findViewById(R.id.file_scroll_button);
		m_ibScrollButton.bringToFront();
		m_ibScrollButton.setOnTouchListener(m_oTouchListener);
		m_ibScrollButton.setVisibility(View.GONE);
		
		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
		m_nOrientation = getResources().getConfiguration().orientation;
		m_nFontScale = getResources().getConfiguration().fontScale;
		
		initState();
		m_oMapItemIdx.clear();
		m_oMapItemTop.clear();
		
		m_layoutEmpty  = (LinearLayout) findViewById(R.id.file_ll_empty);
		m_ivEmptyImage = (ImageView) findViewById(R.id.file_empty_image);
		m_tvEmptyText  = (TextView) findViewById(R.id.file_empty_text);
		m_layoutEmpty.setVisibility(View.GONE);
		m_ivEmptyImage.setVisibility(View.GONE);
		
		m_lvFileList = (ListView) findViewById(R.id.file_list);
		m_lvFileList.setOnItemClickListener( m_oItemClickListener );
		m_lvFileList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_lvFileList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		
		m_lvPathList = (ListView) findViewById(R.id.path_list);
		m_lvPathList.setOnItemClickListener( m_oItemClickListener );
		m_lvPathList.setVisibility(View.GONE);
		
		m_layoutTree = (FrameLayout)findViewById(R.id.file_ll_tree);
		m_layoutTree.setVisibility(View.GONE);
		m_ivFileTree = (ImageView) findViewById(R.id.file_tree_on);
		m_tvFileTree = (FolderTreeView) findViewById(R.id.file_tree);
		
		m_layoutFileTree = (FrameLayout)findViewById(R.id.file_tree_layout);
		
		m_layoutListFileTree = (FrameLayout) findViewById(R.id.file_tree_list_layout);
		// Replaces the static queue, so media items queued through any earlier instance are
		// dropped.
		m_oMediaList = new ArrayList<MediaItem>();
		
		// folder filter type is 1
		m_oFolderFilter = new FileListFilter(this, 1);
		m_oFileFilter   = new FileListFilter(this, m_nFilterType);
		
		m_oFileAdapter  = new FileListAdapter(this);
		m_lvFileList.setAdapter(m_oFileAdapter);
		
		m_btnTitleMenuNew    = (ImageButton)findViewById(R.id.title_menu_new);
		m_btnTitleMenuNewFolder  = (ImageButton)findViewById(R.id.title_menu_new_folder);
		m_btnTitleMenuRefresh    = (ImageButton)findViewById(R.id.title_menu_refresh);
		m_btnTitleMenuSearch  = (ImageButton)findViewById(R.id.title_menu_search);
		
		m_btnTitleMenuSort    = (ImageButton)findViewById(R.id.title_menu_sort);
		m_btnTitleMenuMore  = (ImageButton)findViewById(R.id.title_menu_more);
		

		m_btnTitleMenuNew.setOnLongClickListener(mLongClickListenr);
		m_btnTitleMenuNewFolder.setOnLongClickListener(mLongClickListenr);
		m_btnTitleMenuSearch.setOnLongClickListener(mLongClickListenr);
		m_btnTitleMenuRefresh.setOnLongClickListener(mLongClickListenr);
		m_btnTitleMenuSort.setOnLongClickListener(mLongClickListenr);
		m_btnTitleMenuMore.setOnLongClickListener(mLongClickListenr);
		
		if(Utils.isICS())
		{
			HoveringManager.setHoveringButton(this);	
		}
		setSelectMode(m_nSelectMode);
		
		// sort preferences of the file list (key 31, default sort field 1)
		RuntimeConfig     oConfig        = RuntimeConfig.getInstance();
		int               nSortField     = oConfig.getIntPreference( this , 31 , 1 );
		boolean           bAscending     = oConfig.isAscending(this, 31 , nSortField);
		
		m_oFileAdapter.setSortField( nSortField );
		m_oFileAdapter.setAscending( bAscending );
		
		m_oSelectedList = new FileSelectedList();
		clearSDCard();
		// Fills the SD icon table before the first listing looks icons up in it.
		setSDCardConfig();
		
		//  REGIST INTENT  FIND BY POSITION
		IntentFilter   intentFilter = getFindByPositionIntentFilter();
		
		if(intentFilter == null){
		} else{
			m_oFindReceiver = new FindByPositionEvent();
			m_oFindReceiver.setFindByPositionListener( this );
			registerReceiver(m_oFindReceiver, intentFilter);
		}
		showEmptyScreen(false);
		
		m_strCurFile = null;
	}
	
	/**
	 * Local storage and the service list are relisted on every resume; updateList's timestamp
	 * check keeps an unchanged local folder cheap. Web storage is not relisted here. The sync
	 * thread returns to its fast frame rate.
	 */
	public void onResume()
	{
		m_lvFileList.clearChoices();
		CMLog.d(tag, "OnResume");
		
		if (m_nStorageType != 2)
		{
			onUpdateList();
		}
		
		if (m_oSyncThread != null)
		{
			m_oSyncThread.onResume();
		}
		
		super.onResume();
	}
	
	/**
	 * m_bDestroy is set first so the worker and progress threads, and runnables still queued, see
	 * it. Adapters are detached and every handler's queue is cleared, so no posted work touches
	 * the released views.
	 */
	@Override
	protected void onDestroy()
	{		
		m_bDestroy = true;
		
		if (m_oFindReceiver != null)
			unregisterReceiver(m_oFindReceiver);
		
		if (m_oSyncThread != null)
		{
			m_oSyncThread.cancel();
		}
		
		if (m_lvFileList != null)
		{
			m_lvFileList.setAdapter(null);
		}
		if (m_lvPathList != null)
		{
			m_lvPathList.setAdapter(null);
		}
		if (m_tvFileTree != null)
		{
			m_tvFileTree.setAdapter(null);
		}
	
		m_oFileAdapter = null;
		m_oFilePathAdapter = null;
		m_oTreeAdapter = null;
		
		Utils.unbindDrawables(findViewById(R.id.file_ll_root));
		
		if (m_oHandler != null)
		{
			m_oHandler.removeCallbacksAndMessages(null);
		}
		if (m_oSelectHandler != null)
		{
			m_oSelectHandler.removeCallbacksAndMessages(null);
		}
		if (m_oIndexHandler != null)
		{
			m_oIndexHandler.removeCallbacksAndMessages(null);
		}
		if (m_oScrollHandler != null)
		{
			m_oScrollHandler.removeCallbacksAndMessages(null);
		}
		
		if (m_oSyncHandle != null)
		{
			m_oSyncHandle.removeCallbacksAndMessages(null);
		}
		
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		// Reads the row item from the first child's tag to save its adapter position and top
		// offset for the current depth, so a later relist can restore them.
		View  oView = m_lvFileList.getChildAt(0);

		if( oView != null )
		{
			FileListItem oItem = (FileListItem) oView.getTag(R.integer.tag_file_item);
			m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(oItem));
			m_oMapItemTop.put(m_nCurDepth, oView.getTop());
		}
		
		// An open path list is closed, so the activity comes back showing the file list.
		if( m_lvPathList.getVisibility() == View.VISIBLE )
		{
			m_tvFolderPath.setVisibility(m_bShowFolderPath ? View.VISIBLE : View.GONE);
			m_lvPathList.setVisibility(View.GONE);
			if(m_oFileAdapter.getCount() > 0 )
				showEmptyScreen(false);
			else
				showEmptyScreen(true);
		}
		
		if (m_oSyncThread != null)
		{
			m_oSyncThread.onPause();
		}
		
		super.onPause();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		m_nDownKey = keyCode;
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Every key is consumed while a rebuild runs. Back is consumed in mode 1; otherwise it closes
	 * an open path list, goes up one level unless already at m_strRootPath, or at depth 0 in
	 * account mode returns to the service list. Search is always consumed.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if( isUpdatable() == false )
		{
			m_nDownKey = -1;
			return true;
		}
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				
				if( m_nSelectMode == 1 )
				{
					return true;
				}
				else
				{
					if( m_lvPathList.getVisibility() == View.VISIBLE )
					{
						m_lvPathList.setVisibility(View.GONE);
						// Re-runs updateScreen with the existing m_oFileList, restoring the file
						// list without reloading it.
						onPostUpdate();
						
						return true;
					}
					
					if ((m_strRootPath == null) || (m_strRootPath.length() == 0) || 
							(m_strCurPath.compareTo(m_strRootPath) != 0))
					{
						if ( m_nCurDepth > 0 )
						{
							moveFolder("..");
							m_nDownKey = -1;
							return true;
						}
						else if ( m_nCurDepth == 0 && m_bAccountList && m_nStorageType != 0 )
						{
							// Going back to the service list also sets m_bAccountList again,
							// because the id passed is empty.
							setStorageType(0, "", "", "", -1);
							onUpdateList();
							return true;
						}
					}
				}
				break;
				
			case KeyEvent.KEYCODE_SEARCH:
				m_nDownKey = -1;
				return true;
		}
		
		m_nDownKey = -1;
		
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Compares the new configuration with the snapshots from onCreate. A font scale change re-runs
	 * updateScreen so rows are laid out again.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		if( m_nOrientation != newConfig.orientation )
		{
			onOrientationChanged();
		}
		
		int nLocaleCode = Utils.getLocaleType( newConfig.locale );
		
		if( m_nLocaleCode != nLocaleCode )
		{
			onLocaleChanged( nLocaleCode );
		}
		
		if( m_nFontScale != newConfig.fontScale )
		{
			onPostUpdate();
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 257 returning RESULT_OK triggers a relist.
		switch( requestCode )
		{
			case 257:
				if( resultCode == Activity.RESULT_OK )
				{
					onUpdateList();
				}
				break;
		}
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		FileListItem oItem = getFileItem(position);
		if( oItem == null )
			return;
		
		// select modes: 0 = none, 1 = source, 2 = target; item type 5 is the select-all row
		if( getSelectMode() == 1 || getSelectMode() == 2 )
		{
			// Tapping the select-all row toggles it, then applies its new state to every row
			// through setAllSelected.
			if( oItem.type == 5 )
			{
				if( m_oFileAdapter.reverseSelect(oItem) == true )
				{
					setAllSelected(true);
					
				}
				else
				{
					setAllSelected(false);
				}
				
				return;
			}
		}
		
		// Mode 1 toggles any row, and mode 2 toggles only files. A selected row is stored as a
		// clone so the selection is independent of the adapter's row objects.
		if( getSelectMode() == 1 || (getSelectMode() == 2 && oItem.isFolder == false) )
		{
			if( m_oFileAdapter.reverseSelect(oItem) == true )
			{
				m_oSelectedList.add( oItem.cloneItem() );
			}
			else
			{
				m_oSelectedList.remove( oItem ); 
			}
			
			setButtonState();
			setSelectItem();
		}
		else
		{
			// The position and top offset are saved for the level being left, so coming back
			// restores them.
			m_oMapItemIdx.put(m_nCurDepth, position);
			m_oMapItemTop.put(m_nCurDepth, v.getTop());
			
			if (oItem.isFolder)
			{
				// Opening a folder in mode 2 empties the selection.
				if( getSelectMode() == 2 )
				{
					clearSelectedList();
					m_oFileAdapter.clearSelectedList();
				}
				
				
				String strPath = oItem.name;
				// A volume entry navigates by full path when it is the built-in storage itself or
				// lies outside it; a volume nested under the built-in storage keeps using its
				// name.
				if( oItem.isSDCard )
				{
					String internalSDPath = Environment.getExternalStorageDirectory().toString();
					if( oItem.path.equals(internalSDPath) || 
							!oItem.path.startsWith(internalSDPath + "/") )
					{
						strPath = oItem.path;
					}
				}
				
				moveFolder( strPath );
			}
		}
	}
	
	/**
	 * Called by SelectHandler when the adapter reports a check-box change. It applies the given
	 * state rather than toggling, and keeps the selection bar in step.
	 */
	public void onListItemSelect(int position, boolean bIsSelect)
	{
		FileListItem oItem = getFileItem(position);
		
		if( oItem.type == 5 )
		{
			setAllSelected(bIsSelect);
		}
		else
		{
			if( bIsSelect == true )
			{
				m_oSelectedList.add( oItem.cloneItem() );
			}
			else
			{
				m_oSelectedList.remove( oItem ); 
			}
			
			setButtonState();
			setSelectItem();
		}
	}
	
	public void onButtonClick(View target)
	{
	}
	
	public void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
	}
	
	/**
	 * Rebuilds the volume list, whose names come from resources, and re-applies every localized
	 * text set in code.
	 */
	public void onLocaleChanged(int nLocaleCode)
	{
		m_nLocaleCode = nLocaleCode;
		
		if( DeviceConfig.ExternalSD.useExternalSD() == true )
		{
			makeSDCardList();
		}
		
		if( !FileUtils.isSdcard() && isLocalStorage() )
		{
			m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
		}
		else
		{
			if (m_nEmptyTextId > 0)
			{
				m_tvEmptyText.setText(m_nEmptyTextId);
			}
			else
			{
				m_tvEmptyText.setText(R.string.fm_msg_no_items);
			}
		}
		
		if ( m_nTitleId != 0 )
		{
			m_tvTitle.setText(m_nTitleId);
		}
		
		m_tvIndexFolder.setText( R.string.fm_property_type_folder );
		
		m_tvButtonMove.setText( R.string.cm_btn_move );
		m_tvButtonCopy.setText( R.string.cm_btn_copy );
		m_tvButtonDelete.setText( R.string.cm_btn_delete );
		m_tvButtonDownload.setText( R.string.cm_btn_download );
		m_tvButtonCopySync.setText(R.string.cm_btn_copy_to_sync);
		
		if(Utils.isICS())
		{	
			HoveringManager.setHoveringButton(this);
		}
	}
	
	public void onUpdateState(boolean bIsUpdatable)
	{
	}
	
	/**
	 * Each on* method below only posts its runnable to m_oHandler, so callers on any thread get
	 * the work done on the UI thread in posting order.
	 */
	public void onUpdateProgress(int nState)
	{
		m_nUpdateState = nState;
		m_oHandler.post(m_runUpdateProgress);
	}

	public void onUpdateList()
	{
		m_oHandler.post(m_runUpdateList);
	}

	public void onUpdateTree()
	{
		m_oHandler.post(m_runUpdateTree);
	}
	
	public void onUpdateMedia()
	{
		m_oHandler.post(m_runUpdateMedia);
	}
	
	public void onPostScan()
	{
		m_oHandler.post(m_runPostScan);
	}
	
	public void onPostUpdate()
	{
		m_oHandler.post(m_runPostUpdate);
	}
	
	public void onPostSelect()
	{
		m_oHandler.post(m_runPostSelect);
	}
	
	/**
	 * When Utils.isKKOver() is true, the whole external storage directory is passed to
	 * MediaScannerConnection; otherwise an ACTION_MEDIA_MOUNTED broadcast for it is sent.
	 */
	public void onMediaDBBroadCast()
	{

		if (Utils.isKKOver())
		{
			MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, null);
		}
		else 
		{
			sendBroadcast(new  Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}

	}
	
	/**
	 * Same split for a single path, using ACTION_MEDIA_SCANNER_SCAN_FILE when Utils.isKKOver() is
	 * false.
	 */
	public void onMediaDBBroadCast(String strMediaPath)
	{

		if (Utils.isKKOver())
		{
			MediaScannerConnection.scanFile(this, new String[]{strMediaPath}, null, null);
		}
		else 
		{
			sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + strMediaPath)));
		}
	}
	
	/**
	 * Opens the MTPSyncManager database for this one change and releases it afterwards.
	 */
	public void onMediaDBUpdate(String strSrcPath, String strDstPath, int nAction)
	{
		
		MTPSyncManager.createDataBaseInstance(this);
		
		// actions: 1 = folder created, 2 = item deleted, 3 = moved
		switch(nAction)
		{
			case 1:
				MTPSyncManager.updateFolderCreated(strDstPath);
				break;
			case 2:
				MTPSyncManager.updateItemDeleted(strDstPath);
				break;
			// A move whose source still exists only adds the target; otherwise the source is
			// removed and the target added.
			case 3:
				File file = new File(strSrcPath);
				if(file != null && file.exists())
				{
					MTPSyncManager.updateFolderCreated(strDstPath);
				}
				else
				{
					MTPSyncManager.updateItemDeleted(strSrcPath);
					MTPSyncManager.updateFolderCreated(strDstPath);
				}
				break;
		}
		MTPSyncManager.releaseDataBaseInstance();
	}
	
	/**
	 * Returns a copy made under the list's lock, so callers can iterate without holding it; it is
	 * null before any onCreate.
	 */
	public static ArrayList<MediaItem> getMediaList()
	{
		if (m_oMediaList != null)
		{
			ArrayList<MediaItem> oMediaList = new ArrayList<MediaItem>();
			
			synchronized( m_oMediaList )
			{
				for (int i=0; i<m_oMediaList.size(); i++)
				{
					oMediaList.add(m_oMediaList.get(i));
				}
				
				return oMediaList;
			}
		}
		
		return null;
	}
	
	/**
	 * Silently ignored until an onCreate has created the queue.
	 */
	public static void onAddMedia(MediaItem oMedia)
	{
		if (m_oMediaList != null)
		{
			
			synchronized( m_oMediaList )
			{
				m_oMediaList.add(oMedia);
			}
		}
	}
	
	public static void onClearMedia()
	{
		if (m_oMediaList != null)
		{
			
			synchronized( m_oMediaList )
			{
				m_oMediaList.clear();
			}
		}
	}

	public void onInitState()
	{
		m_oHandler.post(m_runInitState);
	}
	
    /**
     * A null or empty message shows nothing.
     */
    public void onToastMessage(String strMessage)
	{
    	m_strToastMsg = strMessage;
    	
    	if (m_strToastMsg == null || m_strToastMsg.length() == 0)
    	{
    		return;
    	}
    	
    	m_oHandler.post(m_runToastMsg);
    }
	

    /**
     * When the activity is finishing there is no dialog: the whole storage is rescanned and the
     * queue dropped. Otherwise a scan dialog opens and a worker drains the queue. With 100 or more
     * items it falls back to one full rescan, and otherwise collects up to 30 media files per
     * pass. Folders and unrecognized files go to onMediaDBUpdate instead.
     */
    private void updateMedia()
	{
		if( isFinishing() )
		{
			onMediaDBBroadCast();
			
			synchronized( m_oMediaList )
			{
				m_oMediaList.clear();
			}
		}
		else
		{
			m_oScanProgress = new ProgressDialog(this);
			m_oScanProgress.setCanceledOnTouchOutside( false );
			m_oScanProgress.setMessage(getString(R.string.fm_msg_progress_media_scan));
			m_oScanProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event)
				{
					if(Utils.isSystemKey(keyCode))
		            	return false;
					else
					{
						m_nDownKey = -1;
						return true;
					}
				};
			});
			m_oScanProgress.show();

			new Thread( new Runnable()
			{
				public void run()
				{
					// With 100 or more queued, a single whole-storage rescan replaces the per-file
					// work and the queue is emptied.
					if(m_oMediaList.size() >= 100)
					{
						onMediaDBBroadCast();
						synchronized( m_oMediaList )
						{
							m_oMediaList.clear();
						}
					}
					
					int nMaxMediaCount = 30;
					String sExt;
					int        idx_mime;
					int        idx_exe;
					String     strType;
					String     strMimeType;
					
					ArrayList<MediaItem> oTempList = new ArrayList<MediaItem> ();
					
					while( m_oMediaList.isEmpty() != true )
					{
						// sdcard status check
						String externalStorageState = Environment.getExternalStorageState();
						// An unmounted storage drops everything queued and collected.
						if (!externalStorageState.equals(Environment.MEDIA_MOUNTED))
						{
							synchronized( m_oMediaList )
							{
								m_oMediaList.clear();
							}
							oTempList.clear();
							break;
						}
						
						// At 30 collected files the loop stops and the rest is handled by the full
						// rescan below.
						if( oTempList.size() >= nMaxMediaCount )
						{
							break;
						}
						
						MediaItem oMediaItem = null;
						synchronized( m_oMediaList )
						{
							// Items are taken from the front under the lock, since other threads
							// may add to the queue meanwhile.
							oMediaItem = m_oMediaList.remove(0);
						}
						
						if (oMediaItem.targetPath != null && oMediaItem.targetPath.length() != 0)
						{
							// A trailing dot is trimmed from the target, so "a/b." becomes "a/b".
							// A missing source falls back to the target path.
							int index_exe = oMediaItem.targetPath.lastIndexOf('.');
							if ( index_exe == oMediaItem.targetPath.length() - 1 ) 
							{
								oMediaItem.targetPath = oMediaItem.targetPath.substring(0, oMediaItem.targetPath.length() -1 );
							}
						}
						
						String strSrcPath = oMediaItem.sourcePath;
						String strDstPath = oMediaItem.targetPath;
						
						if (strSrcPath  == null || strSrcPath.length() == 0)
						{
							strSrcPath = strDstPath;
						}
						
						File file_src = new File(strSrcPath);
						File file_dst = new File(strDstPath);
						
						boolean bIsDirectory = false;
						// The item counts as a folder when either end is a directory.
						if( (file_src != null && file_src.isDirectory()) ||
							(file_dst != null && file_dst.isDirectory()) )
						{
							bIsDirectory = true;
						}
						CMDefine.MimeInfo oMimeInfo = Utils.getMimeInfo(getBaseContext(), strSrcPath);
						
						// media types: 0 = none, 1 = image, 2 = audio, 3 = video, 4 = document
						if( bIsDirectory == false && oMimeInfo != null && oMimeInfo.mediaType != 0)
						{
							oMediaItem.contentId = oMimeInfo.id;
							oMediaItem.mediaType = oMimeInfo.mediaType;
							oMediaItem.mediaUri = oMimeInfo.mediaUri;
							oMediaItem.mimeType = oMimeInfo.mimeType;
							
							oTempList.add(oMediaItem);
						}
						else if (oMediaItem.dbAction == 2 && bIsDirectory )
						{	
							onMediaDBUpdate(strSrcPath, strDstPath, oMediaItem.dbAction);
						}
						else if(oMediaItem.dbAction == 3 && bIsDirectory )
						{
							onMediaDBUpdate(strSrcPath, strDstPath, oMediaItem.dbAction);
						}
						else if(oMediaItem.dbAction == 1)
						{
							if(bIsDirectory)
							{	
								onMediaDBUpdate(strSrcPath, strDstPath, oMediaItem.dbAction);
							}
							else
							{
								// A new file without an extension is skipped. DRM files with a
								// known content type get a wildcard MIME type, and otherwise the
								// extension decides.
								idx_exe = strDstPath.lastIndexOf('.');
								if(idx_exe < 0)
								{
									continue;
								}
								sExt = strDstPath.substring(idx_exe + 1);
								strType = null;
								idx_mime = -1;
								if( DRM.isDRMExt(sExt) )
								{
									DRM oDrm = DRM.getInstance();
									if (oDrm.isDRM(strDstPath, FileBaseActivity.this.getBaseContext()) > 0)
									{
										int nType = oDrm.getContentType(strDstPath);
										switch( nType )
										{
											case 1:
												strType = "image/*";
												break;
											case 2:
												strType = "audio/*";
												break;
											case 3:
												strType = "video/*";
												break;
										}
									}
								}
								if (strType == null)
									strType= FileUtils.getMimeTypeFromExtension(sExt.toLowerCase());
								if (strType != null)
									idx_mime = strType.indexOf('/');
								if (idx_mime != -1) 
								{
									strMimeType = strType.substring(0, idx_mime);
									// These two application types are treated as audio; for
									// example, "application/ogg" gives prefix "audio" and
									// mediaType 2. Items whose type stays 0 are dropped.
									if ( strType.compareToIgnoreCase("application/ogg")==0 )
										strMimeType="audio";
									if ( strType.compareToIgnoreCase("application/vnd.smaf")==0 )
										strMimeType="audio";

									if (strMimeType.compareToIgnoreCase("image") == 0)
										oMediaItem.mediaType = 1;
									else if (strMimeType.compareToIgnoreCase("audio") == 0)
										oMediaItem.mediaType = 2;
									else if (strMimeType.compareToIgnoreCase("video") == 0)
										oMediaItem.mediaType = 3;
									
									else if (CMModelDefine.isDocumentsFile(strType))
										oMediaItem.mediaType = 4;
									
									if (oMediaItem.mediaType != 0)
									{
										oMediaItem.mimeType = strType;
										oTempList.add( oMediaItem );
									}
								}	
							}
						}
					}
					// Nothing collected means only a relist. A full batch of 30 means one
					// whole-storage rescan, clearing the rest of the queue. A smaller batch goes
					// to MediaScanner.
					if( oTempList.isEmpty() == true )
					{
						onPostScan();
					}
					else if( oTempList.size() >= nMaxMediaCount )
					{
						onMediaDBBroadCast();
						synchronized( m_oMediaList )
						{
							m_oMediaList.clear();
						}
						onPostScan();
					}
					else
					{
						MediaScanner oMediaScanner = new MediaScanner(FileBaseActivity.this);
			        	oMediaScanner.scanFile(oTempList);
					}
				}
			}).start();
		}
	}
    
	/**
	 * Rebuilds the volume list. The built-in storage comes first when it exists and reports a
	 * non-zero length. Next come the configured external folders, which are skipped for internal
	 * modes 11, 12, 13 and 15 when isKkDisuseExternal is set, or when either check at the loop
	 * head stops it. USB mounts come last. Folders whose listFiles returns null are left out.
	 */
	protected void makeSDCardList()
	{
		boolean bHideExternalStorage = false;
		if( CMModelDefine.isKkDisuseExternal() )
		{
			if( ( m_nInternalMode == 11 ) ||
					( m_nInternalMode == 12 ) ||
					( m_nInternalMode == 13 ) ||
					( m_nInternalMode == 15 ) ) {
				bHideExternalStorage = true;
			}
		}
		
		m_oSDCardList = new ArrayList<FileListItem>();
		File oRoot = new File( Environment.getExternalStorageDirectory().toString() );

		if( oRoot.exists() == true &&
				oRoot.length() != 0 )
		{
			FileListItem oItem = new FileListItem();
			Bitmap oIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_embedded_memory_nosub_normal );

			oItem.name = oRoot.getName();
			// Under these Utils checks the built-in entry uses a localized name instead of its
			// folder name.
			if(Utils.isSamsungVender(this) && Utils.isJBP()){
			oItem.name = getResources().getString(R.string.fm_device_storage_name);
			}
			oItem.isFolder = true;
			oItem.isSDCard = true;
			oItem.type = 1;
			oItem.path = oRoot.getAbsolutePath();
			oItem.size = 0;
			oItem.updateTime = oRoot.lastModified();
			oItem.icon = oIcon;

			m_oSDCardList.add( oItem );
		}


		for(int i=0; i<DeviceConfig.ExternalSD.getCount(); i++)
		{
			if (CMModelDefine.isKkDisuseExternal() && bHideExternalStorage)
			{
				break;
			}
			if (Utils.isKnoxMode(getApplicationContext())){
				break;
			}
			File oTemp = new File( DeviceConfig.ExternalSD.getFolderPath(i) );
			if( oTemp.exists() == true )
			{
				File[] oFileArray = oTemp.listFiles();

				if (oFileArray == null) continue;

				String name = DeviceConfig.ExternalSD.getFolderName(getResources(), i);
				Bitmap icon = DeviceConfig.ExternalSD.getFolderIcon(getResources(), i);
				
				FileListItem oItem = new FileListItem();
				
				if( name == null )
				{
					name = oTemp.getName();
				}
				
				oItem.name = name;
				oItem.isFolder = true;
				oItem.isSDCard = true;
				oItem.type = 1;
				oItem.path = oTemp.getAbsolutePath();
				oItem.size = 0;
				oItem.updateTime = oTemp.lastModified();
				oItem.icon = icon;
				
				m_oSDCardList.add( oItem );
			}
		}
		
		// USB 마운트 데이타를 읽어서 추가한다.
		ArrayList<String> oUsbMountList = DeviceConfig.ExternalSD.getUSBMountList(this);
		for(int i=0; i<oUsbMountList.size(); i++)
		{
			File oTemp = new File( oUsbMountList.get(i) );
			if( oTemp.exists() == true )
			{
				File[] oFileArray = oTemp.listFiles();
				
				if (oFileArray == null) continue;
				
				String name = Utils.getFolderName( oUsbMountList.get(i) );
				if (name == null) continue;
				
				Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_usbdrive_nosub_normal );
				FileListItem oItem = new FileListItem();
								
				oItem.name = name;
				oItem.isFolder = true;
				oItem.isSDCard = true;
				oItem.type = 1;
				oItem.path = oTemp.getAbsolutePath();
				oItem.size = 0;
				oItem.updateTime = oTemp.lastModified();
				oItem.icon = icon;
				
				m_oSDCardList.add( oItem );
			}
		}
	}
	
	/**
	 * Runs on the update thread. It lists nothing unless FileUtils.isSdcard() is true, leaving the
	 * list empty for the no-SD screen. At the root with a volume list it adds clones of the volume
	 * entries. Otherwise it adds folders, then files, skipping hidden entries unless
	 * m_bShowHidden. Each item stores its parent folder in path and its own name in name.
	 */
	protected void makeLocalFileList(String strpath)
	{
		if (FileUtils.isSdcard()) {
			// The ".." row comes first, except at the root or in mode 1.
			if( strpath.compareToIgnoreCase(getRootPath( 1 ) ) != 0 && getSelectMode() != 1 )
			{
				FileListItem oItem = new FileListItem();
				oItem.isFolder = true;
				oItem.type   = 1;
				oItem.path   = m_strCurPath;
				oItem.name   = "..";
				m_oFileList.add(oItem);
			}
			
			
			if( strpath.compareToIgnoreCase(getRootPath( 1 )) == 0 && m_oSDCardList != null )
			{
				for( int i=0; i<m_oSDCardList.size(); i++ )
				{
					m_oFileList.add(m_oSDCardList.get(i).cloneItem());
				}
			}
			else
			{
				File oHome = new File( strpath );
				// The folder timestamp is recorded before listing, for updateList's
				// unchanged-folder check.
				m_nCurUpdate = oHome.lastModified();
				if (oHome == null) return;
				
				if (m_oFolderFilter != null)
				{
					m_oFolderFilter.setPath(strpath);
					
					File[] oFileArray = oHome.listFiles( m_oFolderFilter );
					
					// An unreadable folder returns here, so its files are not listed either.
					if (oFileArray == null) return;
					
					File      oFile;
					FileListItem oItem;
					for(int i=0, nLength=oFileArray.length; i<nLength; i++)
					{
						oFile = oFileArray[i];
						if (m_bShowHidden || ((m_bShowHidden == false) && (oFile.isHidden() == false)))
						{
							oItem = new FileListItem();
							
							oItem.isFolder = true;
							oItem.type     = 1;
							oItem.path     = m_strCurPath;
							oItem.name     = oFile.getName();
							oItem.size     = 0;
							oItem.updateTime = oFile.lastModified();
							
							// add for sync folder icon
							if(WebStorageAPI.useSyncFolder(this))
							{
								String strSyncFolder = WebStorageAPI.WSSyncData.syncPath;
								if (oFile.getAbsolutePath().equals(strSyncFolder))
								{
									if (!getShowSyncPath())
									{
										continue;
									}
									
									oItem.isSyncFolder = true;
									RuntimeConfig oConfig = RuntimeConfig.getInstance();
									if(oConfig.getBooleanPreference(this, 80, true) )
									{
										oItem.syncFolderIconId = R.drawable.ico_file_mydocuments_sync;
									}
									else
									{
										oItem.syncFolderIconId = R.drawable.ico_file_mydocuments_not;
									}
								}
							}
							// A subfolder that SdDetectHelper recognizes gets its icon from the SD
							// table and is marked as an SD card only when an icon was found.
							if( DeviceConfig.SdDetectHelper.isSdCardDirectory(oFile, strpath) )
							{
								oItem.icon = getSDCardIcon( oItem.name );
								if( oItem.icon != null )
								{
									oItem.isSDCard = true;
								}
							}
												
							m_oFileList.add(oItem);
						}
					}
				}
				
				if (m_oFileFilter != null)
				{
					m_oFileFilter.setPath(strpath);
					
					File[] oFileArray = oHome.listFiles( m_oFileFilter );
					
					if (oFileArray == null) return;
					
					File      oFile;
					FileListItem oItem;
					int       nLength = oFileArray.length;
					FavoriteListManager oFavoriteManger = FavoriteListManager.getInstance(this);
					
					for(int i=0; i<nLength; i++) 
					{
						oFile = oFileArray[i];
						if (m_bShowHidden || (!m_bShowHidden && !oFile.isHidden()))
						{
							oItem = new FileListItem();
							
							oItem.isFolder = false;
							oItem.type     = 1;
							oItem.path     = m_strCurPath;
							oItem.setName (oFile.getName());
							oItem.size     = oFile.length();
							oItem.updateTime = oFile.lastModified();
							// Each file row carries its favorite flag from FavoriteListManager.
							oItem.isFavorite = oFavoriteManger.isAddedFavorite(oFile.getAbsolutePath());
							
							m_oFileList.add(oItem);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns false only when the network request throws. A folder already navigated uses the rows
	 * in WebFileManager. Otherwise, useOnlyDB or a running login thread returns true with nothing
	 * added. A network fetch adds a ".." row below the root, passes the parent's file id, creates
	 * WebStorage data from the tokens when missing, and stores the rows with insertWebFiles. Mode
	 * 1 drops ".." rows.
	 */
	private boolean getWebFileList(String path, ArrayList<FileListItem> fileList, boolean useOnlyDB)
	{
		boolean isSuccess = true;
		
		WebFileManager oWebManager = WebFileManager.getInstance(this);
		ArrayList<FileListItem> oList = null;
		
		if( oWebManager.isNavigated(m_nServiceType, m_strStorageId, path) == true )
		{
			oList = oWebManager.getWebFiles(m_nServiceType, m_strStorageId, path);
			// A navigated folder with no stored rows counts as success with nothing added.
			if( oList == null || oList.size() == 0 )
			{
				return isSuccess;
			}
		}
		else
		{
			if (useOnlyDB)
			{
				return isSuccess;
			}
			
			WebStorageAPI oWebAPI = WebStorageAPI.getInstance();
			if( oWebAPI.checkLoginThreadAlive() )
			{
				return isSuccess;
			}
			
			oList = new ArrayList<FileListItem>();
			String strParentId = null;
			
			if( !path.equalsIgnoreCase(WS_ROOT_PATH) )
			{
				FileListItem oWebItem = new FileListItem();
				
				oWebItem.isFolder	= true;
				oWebItem.type	= m_nStorageType;
				oWebItem.path	= path;
				oWebItem.name	= "..";
				oWebItem.serviceType	= m_nServiceType;
				
				oList.add(oWebItem);
			}
			
			FileListItem oParentItem = oWebManager.getWebFolder(m_nServiceType, m_strStorageId, path);
			
			if( oParentItem != null )
			{
				strParentId = oParentItem.fileId;
			}
			
			WebStorage oWebStorage = WebStorage.getInstance();
			WebStorageData oWebStorageData = oWebStorage.getData(m_nServiceType, m_strStorageId);
			
			if (oWebStorageData == null)
			{
				oWebStorage.createData(m_strStorageId, m_strStorageToken1, m_strStorageToken2, m_nServiceType);
			}
			
			try 
			{
				oWebAPI.getFileList(this, m_nServiceType, m_strStorageId, strParentId, path, oList);
			} 
			catch (WebStorageException e)
			{
				// 4003: authorization expired, 4004: request timed out
				if ( e.getMessage() != null && e.getMessage().equals(Integer.toString( 4003 )) )
				{
					onToastMessage( getString(R.string.cm_err_account_authorization_expire ));
				}
				else if (e.getMessage() != null && e.getMessage().equals(Integer.toString( 4004 )))
				{
					onToastMessage(getString(R.string.fm_err_webstorage_timeout));
				}
				else
				{
					onToastMessage( getString(R.string.cm_err_network_fail ));
				}
				
				isSuccess = false;
			}
			
			oWebManager.insertWebFiles(oList, m_strStorageId);
		}
		
		for (int i=0; i<oList.size(); i++) 
		{
			FileListItem oItem = oList.get(i);
			if( getSelectMode() == 1 && oItem.name.equals("..") )
			{
				continue;
			}
			
			fileList.add(oItem);
		}
			
		return isSuccess;
	}
	
	/**
	 * Runs on the update thread and replaces m_oFileList with the result; m_bFailToMakeWebFileList
	 * records whether the request failed.
	 */
	protected void makeWebFileList(String strpath)
	{
		CMLog.d(tag, "[makeWebFileList] - path : " + strpath);
		
		ArrayList<FileListItem> oFileList = new ArrayList<FileListItem>();
		
		if( getWebFileList(strpath, oFileList, false) )
		{
			m_bFailToMakeWebFileList = false;
		}
		else
		{
			m_bFailToMakeWebFileList = true;
		}
		
		m_oFileList = oFileList;
	}
	
	/**
	 * Restores the saved row for the current depth, clamped to the last row. For example, a saved
	 * row of 40 with only 25 rows now gives 24. A saved row of 0 makes no call, so the list stays
	 * where updateScreen put it.
	 */
	private void setCurrentPosition()
	{
		Integer oIndex  = m_oMapItemIdx.get(m_nCurDepth);
		Integer oOffset = m_oMapItemTop.get(m_nCurDepth);

		if( oIndex == null )
		{
			m_lvFileList.setSelectionFromTop(0, 0);
		}
		else
		{
			if( oIndex >= m_oFileAdapter.getCount() )
			{
				oIndex = m_oFileAdapter.getCount() - 1;
			}
			
			if( oOffset == null )
			{
				oOffset = 0;
			}
			
			if( oIndex > 0 )
			{
				m_lvFileList.setSelectionFromTop(oIndex, oOffset);
			}
		}
	}
		
	/**
	 * Runs on the UI thread. While busy it only hides the progress indicator, and while a scan
	 * dialog shows it does nothing. For an unchanged local folder it refreshes favorite flags and
	 * redraws. Otherwise it starts the update thread to rebuild the list and the progress thread
	 * to animate the wait.
	 */
	protected void updateList()
	{
		if( isUpdatable() == false )
		{
			CMLog.d(tag, "updatelist ---- is not updatable return ");
			offProgressDlg();
			return;
		}
		if (m_oScanProgress != null && m_oScanProgress.isShowing())
		{
			return;
		}
		
		// The shortcut needs no pending navigation, a non-zero timestamp equal to the one recorded
		// when listing, and a path other than the root; any change inside the folder alters its
		// timestamp and forces a full relist.
		if (m_nStorageType == 1 && 
				m_strCurPath.compareTo(m_strTmpPath) == 0)
		{
			File oCur = new File(m_strCurPath);
			long nCurUpdate = oCur.lastModified();
			if( nCurUpdate != 0 && nCurUpdate == m_nCurUpdate && m_strCurPath.compareTo(getRootPath(1)) != 0 )
			{
				if( m_oFileAdapter != null && m_oFileAdapter == m_lvFileList.getAdapter() )
				{
					if( m_oFileList != null && m_oFileList.size() > 0 )
					{
						FavoriteListManager oFavoriteManger = FavoriteListManager.getInstance(this);
						FileListItem oFileItem = null;
						
						for( int i=0; i<m_oFileList.size(); i++ )
						{
							oFileItem = m_oFileList.get(i);
							
							if( oFileItem.isFolder == false )
							{
								oFileItem.isFavorite = oFavoriteManger.isAddedFavorite(oFileItem.getAbsolutePath());
							}
						}
					}
					
					m_oFileAdapter.notifyDataSetChanged();
				}
				return;
			}
		}
		
		// After an SD card event the volume list and the whole tree are rebuilt, and the flag is
		// cleared so this happens once per event.
		if( DeviceConfig.ExternalSD.useExternalSD() == true && m_bIsSdcardAction )
		{
			m_bIsSdcardAction = false;
			makeSDCardList();
			
			// 트리 리스트 재생성
			if( m_oTreeAdapter != null )
				m_oTreeAdapter = null;
				
			m_oTreeAdapter = new FolderTreeAdapter<FolderTreeItem>(this);
			m_tvFileTree.setAdapter(m_oTreeAdapter);
			m_tvFileTree.setOnLoadChildrenListener(new OnFolderLoadChildrenListener());
			m_tvFileTree.setOnItemClickListener(new OnFolderItemClickListener());
			m_tvFileTree.setOnExpandStateChangedListener(new OnFolderExpandStateChangedListener());
			
			FolderTreeItem oRootItem = new FolderTreeItem();
			switch(m_nStorageType)
			{
				case 1:
					File oRootDir = new File( LOCAL_ROOT_PATH );
					oRootItem.m_strPath   = oRootDir.getAbsolutePath();
					oRootItem.m_nUpdateTime = oRootDir.lastModified();
					break;
				case 2:
					oRootItem.m_strPath = WS_ROOT_PATH;
					oRootItem.m_nUpdateTime = 0;
					oRootItem.m_nServiceType = m_nServiceType;
					oRootItem.m_strUserId = m_strStorageId;
					break;
			}
			
			m_tvFileTree.createTree(oRootItem);
			if(m_bShowFolderTree)
			{
				m_tvFileTree.onMoveFolder( m_strCurPath );
				onUpdateTree();
			}
		}
		
		// Builds the new list for the storage type, moves the tree unless the activity is gone,
		// and posts onPostUpdate, which hands the list to the screen.
		m_oUpdateThread = new Thread(new Runnable()
		{
			public void run()
			{			
				CMLog.d(tag, "updatelist - updateThread - start - storageType : " + m_nStorageType);
				
				m_lvFileList.setOnScrollListener(null);
				m_oFileList = new ArrayList<FileListItem>();
				
				switch(m_nStorageType)
				{
					case 0:
						makeRootList();
						break;
					case 1:
						makeLocalFileList( m_strCurPath );
						break;
					case 2:
						makeWebFileList( m_strCurPath );
						break;
				}
				
				if (m_bShowFolderTree && !m_bDestroy)
				{
					m_tvFileTree.onMoveFolder( m_strCurPath );
				}
				
				onPostUpdate();
			}
		});
		
		// Waits one second first, so a quick rebuild shows no indicator. If still busy, START is
		// sent once; the overlay then darkens by one step every 10 ms up to 160, about 1.6
		// seconds. After that the thread polls once a second until the rebuild ends, then sends
		// END.
		m_oProgressThread = new Thread(new Runnable()
		{
			public void run()
			{
				CMLog.d(tag, "updatelist - progress thread run");
				
				int nUpdateSpeed = 10;  // 10 ms
				int nUpdateDelay = 1000; // 1 sec
				
				try
				{
					CMLog.d(tag, "updatelist - progress thread sleep");
					Thread.sleep(nUpdateDelay);
				}
				catch (InterruptedException e)
				{
					CMLog.d(tag, "updatelist - Interrupted Exception");
				}
				
				if( m_bDestroy )
				{
					CMLog.d(tag, "updatelist - activity destroy!, progress thread end");
					return;
				}
				
				if( isUpdatable() == false && !m_bIsUpdated )
				{
					m_bIsUpdated = true;
					
					CMLog.d(tag, "updatelist - progress start");

					onUpdateProgress(UPDATE_PROGRESS_START);
				}
				
				m_nUpdateColor = 0;
				while(isUpdatable() == false && !m_bDestroy )
				{
					try
					{
						Thread.sleep(nUpdateSpeed);
					}catch(InterruptedException e){}
					
					if (m_nUpdateColor < 160)
					{
						m_nUpdateColor++;
						onUpdateProgress(UPDATE_PROGRESS_COLOR);
					}
					else
					{
						nUpdateSpeed = 1000;
					}
				}
				
				CMLog.d("FileBaseActivity", "updatelist - progress thread end");
				
				onUpdateProgress(UPDATE_PROGRESS_END);
	
				m_bIsUpdated = false;
			}
		});
		
		// The path is committed before the threads read m_strCurPath, and the busy flag is set
		// before they start, so the progress thread sees it after its delay and keys stay blocked.
		setCurState();
		
		setUpdateState(true);
		
		m_oProgressThread.start();
		m_oUpdateThread.start();
		
		m_ibScrollButton.setVisibility(View.GONE);
	}
	/**
	 * Rebuilds the tree adapter when its data changed, then focuses and scrolls to the current
	 * path.
	 */
	protected  void updateTree()
	{
		if( !m_bDestroy )
		{
			if( m_tvFileTree.getDataChanged() )
			{
				m_tvFileTree.reconstructAdapter();
			}
			
			int position;
			position = m_tvFileTree.setFocus(m_strCurPath);
			
			m_oTreeAdapter.notifyDataSetChanged();
			if (position >= 0)
			{
				m_tvFileTree.setSelectionFromTop(position, 0);
			}
		}
	}
	
	
	/**
	 * Does nothing while the sync path is hidden; each call makes a new handle and thread.
	 */
	public void startSyncThread()
	{
		if (getShowSyncPath())
		{
			m_oSyncHandle = new SyncHandle();
			m_oSyncThread = new SyncThread();
			m_oSyncThread.start();
		}
	}
	
	/**
	 * The adapter is detached while its list is replaced, sorted and given or stripped of the
	 * selector row, then re-attached. Sorting is skipped for the service list. An empty list
	 * leaves select mode and shows the empty screen. The end of the method sets the path label and
	 * finds the sync folder row.
	 */
	protected  void updateScreen()
	{
		CMLog.d(tag, "updateScreen");		
		if( !m_bDestroy )
		{
			m_lvFileList.setAdapter(null);
			m_oFileAdapter.setList(m_oFileList);
			
			if ( m_oFileAdapter.getCount() > 0 && m_nStorageType != 0 )
			{
				m_oFileAdapter.sortFileList();
			}
			
			if( m_oFileAdapter.getCount() > 0 )
			{
				if( m_nSelectMode != 0 )
				{
					m_oFileAdapter.insertSelector();
					setSelectItem();
				}
				else
				{
					m_oFileAdapter.removeSelector();
				}
			}
			
			m_lvFileList.setAdapter(m_oFileAdapter);

			if( m_oFileAdapter.getCount() > 0 )
			{
				m_lvFileList.setOnScrollListener(m_oScrollListener);

				if( m_nSelectMode != 0 )
				{
					// Reapplying a large selection, over 100 rows with over 50 selected, runs on a
					// background thread behind a dialog whose Back key cancels; smaller ones run
					// here.
					if( m_oFileAdapter.getCount() > 100 && m_oSelectedList.size() > 50 )
					{
						m_oSelectProgress = new ProgressDialog(this);
						m_oSelectProgress.setMessage(getString(R.string.fm_msg_progress_arrange));
						m_oSelectProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event)
							{
								if(Utils.isSystemKey(keyCode))
					            	return false;
								else
								{
									m_nDownKey = -1;
									
									switch(keyCode)
									{
										case KeyEvent.KEYCODE_BACK:
											m_bCancelSelect = true;
											break;
									}
								}
								
								return true;
							};
						});
						m_oSelectProgress.show();
						
						m_bCancelSelect = false;
						new Thread(new Runnable()
						{
							public void run()
							{
								updateSelect();
							}
						}).start();
					}
					else
					{
						updateSelect();
					}
				}
				
				showEmptyScreen(false);
				m_oFileAdapter.notifyDataSetChanged();
				if( m_bShowFolderTree )
				{
					onUpdateTree();
				}
				if (m_oMapItemIdx.size() != 0)
				{
					setCurrentPosition();
				}
				else
				{
					m_lvFileList.setSelectionFromTop(0, 0);
				}
				
				// Scrolls to the row whose full file name matches m_strCurFile, the last match
				// winning, then clears the name so it applies once.
				if (m_strCurFile != null)
				{
					FileListItem item;
					for (int i=0; i<m_oFileAdapter.getCount(); i++)
					{
						item = (FileListItem)m_oFileAdapter.getItem(i);
						
						if (item.getFullFileName().equals(m_strCurFile))
						{
							m_lvFileList.setSelectionFromTop(i, 0);
						}
					}
					m_strCurFile = null;
				}
				
				// In select mode the busy state stays on until m_runPostSelect ends it.
				if( m_nSelectMode == 0 )
				{
					setUpdateState(false);
				}
			}
			else
			{
				if( m_nSelectMode != 0 )
				{
					setSelectMode(0);
				}
				
				if(m_oFileAdapter.getCount() > 0 )
					showEmptyScreen(false);
				else
					showEmptyScreen(true);
				
				setUpdateState(false);
			}
			
			
			if( m_nStorageType != 0 && m_nSelectMode == 0 )
			{
				m_layoutAccount.setVisibility(View.GONE);
				String strRoot = "$" + getString(R.string.fm_root_folder_name);
				String strRootPath = getRootPath(m_nStorageType);
				
				// The label is "$", the root name, then the path below the root. For example, root
				// "/storage/emulated/0" with current "/storage/emulated/0/Docs" appends "/Docs";
				// with root "/" the whole path is appended.
				if(m_strCurPath.length() > strRootPath.length())
				{
					int nIdx = (strRootPath.length() == 1) ? 0 : strRootPath.length();
					strRoot += m_strCurPath.substring(nIdx);
				}
				m_tvFolderPath.setText(strRoot);
				
				m_tvFolderPath.setVisibility(m_bShowFolderPath ? View.VISIBLE : View.GONE);
			}
			else
			{
				if( m_bAddAccount )
				{
					m_layoutAccount.setVisibility(View.VISIBLE);
				}
				else
				{
					m_layoutAccount.setVisibility(View.GONE);
				}
				
				m_tvFolderPath.setVisibility(View.GONE);
			}
			
			if (isWebProgressShowing())
			{
				m_oWebProgress.dismiss();
			}
			
			// Only the leading folder rows are searched; the search stops at the first file row,
			// so a sync folder after it is not found and the position stays -1.
			m_nSyncFolderPosition = -1;
			FileListItem item;
			for (int i = 0; i < m_oFileAdapter.getCount(); i++) {
				item = (FileListItem)m_oFileAdapter.getItem(i);
				if (item.isSyncFolder)
				{
					m_nSyncFolderPosition = i;
					break;
				}
				
				if (!item.isFolder)
				{
					break;
				}
			}
		}
	}
	
	/**
	 * Counts down the activity's m_nServiceLife, sleeping MAX_TIMER milliseconds per tick. When it
	 * reaches zero the thread sends message (7, 11, 0, "") through AbstractThread.sendMessage and
	 * ends. For example, a life of 10 at 1000 ms ends after about 10 seconds.
	 */
	public class ServiceChecker  extends AbstractThread
	{
		int MAX_TIMER = 0;
		boolean isRun = false;
		
		public ServiceChecker(int milSec, Handler resultHandler )
		{
			super("SVC_CHECKER",resultHandler);
			threadType = "SVC_CHECKER";
			MAX_TIMER = milSec;
			isRun = true;
		}
		
		public void onTerminate()
		{
			isRun = false;
			super.done();
		}
		
		@Override
		public void run()
		{
			while( isRun )
			{
				if ( m_nServiceLife > 0 )
				{
					try {
						m_nServiceLife--;
						Thread.sleep(MAX_TIMER);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else
				{
					CMLog.d(tag, "Service is Not Running ");
					sendMessage(7, 11, 0, "");
					break;
				}
			}
			onTerminate();
		}
	}
	
	
    /**
     * May run on a background thread and always ends with onPostSelect. Outside internal modes 2
     * and 4, a selection from another storage type or folder is discarded. Otherwise each kept
     * item is applied to the new rows, and items that are missing or were cancelled are dropped.
     */
    private void updateSelect()
    {
    	CMLog.d("FileBaseActivity", "updateSelect start");
    	
    	if( m_oSelectedList == null )
    	{
    		onPostSelect();
    	}
    	else
    	{
        	if( m_oSelectedList.size() > 0 )
        	{
        		boolean bIsUpdate = true;
        		
        		// internal modes 2 and 4 always keep the selection
        		switch ( m_nInternalMode )
        		{
        			case 2:
        			case 4:
        				break;
        			default:
        				if( m_oSelectedList.getType() != m_nStorageType || 
        						m_oSelectedList.getPath().compareToIgnoreCase(m_strCurPath) != 0 )
        				{
        					bIsUpdate = false;
        				}
        				break;
        		}
        		
        		FileListItem oItem;
        		if( bIsUpdate == true )
        		{
        			// Walks backwards so removing by index does not skip the next item; a null
        			// from setSelect means the item is not in the current list.
        			for( int i=(m_oSelectedList.size() - 1); i >= 0; i-- )
        			{
        				oItem = m_oSelectedList.get(i);
        				
        				if( m_bCancelSelect == true )
        				{
        					m_oSelectedList.remove(i);
        				}
        				else
        				{
        					if( m_oFileAdapter.setSelect(oItem, true) == null )
        					{
        						m_oSelectedList.remove(i); 
        					}
        				}
        			}
        		}
        		else
        		{
        			m_oSelectedList.clear();
        		}
        	}
        	
        	if( m_oSelectedList.size() == 0 )
        	{
        		clearSelectedList();
        	}
        	
        	onPostSelect();
    	}
    }
    
    private void clearSelectedList()
    {
    	if( m_oSelectedList != null )
    	{
    		m_oSelectedList.clear();
    		setButtonState();
    	}
    }
    
    /**
     * Only the pending Tmp state changes here; the posted updateList commits it. Going up removes
     * the saved position of the level being left and cuts at the last '/'. For example, "/a/b"
     * becomes "/a", and "/a" becomes "" and then "/". A volume path goes up to "/". At depth 0,
     * ".." changes nothing but still relists.
     */
    public void moveFolder(String strFolderName)
	{
		if ( strFolderName.compareTo("..") == 0 )
		{                
			m_oMapItemIdx.remove(m_nCurDepth);
			m_oMapItemTop.remove(m_nCurDepth);
			
			if ( m_nCurDepth > 0 )
			{
				m_nTmpDepth = m_nCurDepth - 1;
				
				if( isSDCardPath(m_strCurPath) )
				{
					m_strTmpPath = "/";
				}
				else
				{
					int nIndex = m_strCurPath.lastIndexOf('/');
					
					if ( nIndex >= 0 )
					{
						m_strTmpPath = m_strCurPath.substring(0,nIndex);
						if ( m_strTmpPath.length() == 0 )
							m_strTmpPath="/";
					}
				}
			}
		}
		else
		{
			m_nTmpDepth = m_nCurDepth + 1;
			
			// Going down, a volume path is used as given; any other name is joined to the current
			// path without doubling the slash at "/".
			if( isSDCardPath(strFolderName) )
			{
				m_strTmpPath = strFolderName;
			}
			else
			{
				m_strTmpPath = ( m_strCurPath.compareTo("/") == 0 ) ? m_strCurPath + strFolderName : m_strCurPath + "/" + strFolderName;
			}
		}
		
		onUpdateList();
		
		if ( m_bShowPath )
		{
			onToastMessage( m_strTmpPath );
		}
	}
    
    /**
     * True only for local storage in external SD mode when the path exactly equals a volume
     * entry's path.
     */
    public boolean isSDCardPath(String strPath)
	{
		if( m_nStorageType == 1 && 
				DeviceConfig.ExternalSD.useExternalSD() && 
				m_oSDCardList != null )
		{
			for( int i=0; i<m_oSDCardList.size(); i++ )
			{	
				FileListItem oItem = m_oSDCardList.get(i);
				if( strPath.equals( oItem.path ) )
				{
					return true;
				}
			}
		}
		
		return false;
	}
    
    public String getSDCardName(String strPath)
	{
		if( m_nStorageType == 1 && 
		DeviceConfig.ExternalSD.useExternalSD() && 
		m_oSDCardList != null )
		{
			for( int i=0; i<m_oSDCardList.size(); i++ )
			{	
				FileListItem oItem = m_oSDCardList.get(i);
				if( strPath.equals( oItem.path ) )
				{
					return oItem.name;
				}
			}
		}
			
		return null;
	}

	/**
	 * Rebuilds the selection from every adapter row. In mode 2 folders are skipped except row 0,
	 * the select-all row. Only real rows are stored, never the type 5 selector.
	 */
	protected void setAllSelected(boolean bIsSelect)
	{
		FileListItem oItem;
		
		m_oSelectedList.clear();
		for( int i=0; i<m_oFileAdapter.getCount(); i++ )
		{
			oItem = (FileListItem) m_oFileAdapter.getItem(i);
			
			if ( oItem == null )
				continue;
			
			if( m_nSelectMode == 2 && 
					oItem.isFolder == true && 
					i != 0 )
			{
				continue;
			}
			
			m_oFileAdapter.setSelect(i, bIsSelect);
			
			if( bIsSelect == true && oItem.type != 5 )
			{
				FileListItem oCurItem = oItem.cloneItem();
				
				m_oSelectedList.add(oCurItem);
			}
		}
		m_oFileAdapter.notifyDataSetChanged();
		setButtonState();
	}

	 /**
	  * The select-all row, row 0, is checked only when every selectable row is selected and at
	  * least one is.
	  */
	 private void setSelectItem()
	 {
		if( m_oFileAdapter.getSelectableCount() == m_oSelectedList.size() && m_oSelectedList.size() > 0 )
		{
			m_oFileAdapter.setSelect(0, true);
		}
		else
		{
			m_oFileAdapter.setSelect(0, false);
		}
		
		m_oFileAdapter.notifyDataSetChanged();
	 }
	 
	 private void setSDCardConfig()
	 {
		// only the first configured SD card entry is registered
		for( int i=0; i<1; i++ )
		{
			String name = DeviceConfig.SDCardList.SDCARD_FOLDER_NAME[i];
			Bitmap icon = BitmapFactory.decodeResource(getResources(), DeviceConfig.SDCardList.SDCARD_FOLDER_ICON[i]);
			
			// A missing name or an icon that fails to decode is not registered.
			if (name == null || icon == null)
				continue;
			
			addSDCardIcon( DeviceConfig.SDCardList.SDCARD_FOLDER_NAME[i], icon );
		}
	 }
	 
	 public void setShowSyncPath(boolean bShowSyncPath)
	 {
		 m_bShowSyncPath = bShowSyncPath;
	 }

	 public boolean getShowSyncPath()
	 {
		 return m_bShowSyncPath;
	 }
	 
	 
	 /**
	  * Receives check-box changes from the adapter: arg1 is the adapter position, what 0 means
	  * deselect, and any other value means select.
	  */
	 private  class  SelectHandler extends Handler
	 {
		public SelectHandler(Context context)
		{
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			if( msg != null )
			{
				boolean bIsSelect = msg.what == 0 ? false : true;
				
				onListItemSelect(msg.arg1, bIsSelect);
			}
		}
	 }
	 
	 /**
	  * msg.what carries the drawable id to show, and 0 is ignored. The icon is changed only when
	  * the sync row is on screen and is still the sync folder.
	  */
	 private class SyncHandle extends Handler
	 {
		 public void handleMessage(Message msg)
		 {
			 if (msg == null || msg.what == 0) return;
			 
			 if (m_lvFileList.getFirstVisiblePosition() <= m_nSyncFolderPosition 
					 && m_lvFileList.getLastVisiblePosition() >= m_nSyncFolderPosition)
			 {
				 FileListItem item = (FileListItem)m_oFileAdapter.getItem(m_nSyncFolderPosition);
				 if (item.isSyncFolder == true)
				 {
					 item.syncFolderIconId = msg.what;
					 m_oFileAdapter.notifyDataSetChanged();
				 }
			 }
		 }
		 
	 }
	 
	 /**
	  * Polls the sync status while the sync folder is in use, every 100 ms when resumed and every
	  * 1000 ms when paused, and once a second otherwise. While syncing it cycles the first seven
	  * frames with index++ % 7. When idle it sends frame 7 or 8 according to preference 80. While
	  * paused it sleeps but sends nothing.
	  */
	 private class SyncThread extends Thread
	 {
		 private int[] iconId = {
				 R.drawable.ico_file_mydocuments_sync_01,
				 R.drawable.ico_file_mydocuments_sync_02,
				 R.drawable.ico_file_mydocuments_sync_03,
				 R.drawable.ico_file_mydocuments_sync_04,
				 R.drawable.ico_file_mydocuments_sync_05,
				 R.drawable.ico_file_mydocuments_sync_06,
				 R.drawable.ico_file_mydocuments_sync_07,
				 R.drawable.ico_file_mydocuments_sync,
				 R.drawable.ico_file_mydocuments_not,
		 };
		 
		 private int animationCount = 7;
		 private int index = 0;
		 private int delay = 100;
		 private boolean isCancel = false;
		 private boolean isPause = false;
		 
		 @Override
		 public void run() {
			 
			 while (!isCancel) {
				 try {
					
					 if (WebStorageAPI.useSyncFolder(FileBaseActivity.this))
					 {
						 Thread.sleep(delay);
					 }
					 else
					 {
						 Thread.sleep(1000);
					 }
					 
					 if (isPause)
					 {
						 continue;
					 }
					 
					 if (!WebStorageAPI.useSyncFolder(FileBaseActivity.this))
					 {
						 continue;
					 }
					 
					 WebSyncSettingItem item = WebStorageAPI.WSSyncData;
					 WebStorageAPI oApi = WebStorageAPI.getInstance();
					 oApi.updateSyncStatus(getBaseContext(), 0, item.syncID, item.syncToken1, item.syncToken2);
					 
					 if (m_nSyncFolderPosition >= 0)
					 {
						 // a non-zero status means synchronization is still running
						 if (item.syncStatus != 0)
						 {
							 m_oSyncHandle.sendEmptyMessage(iconId[index++ % animationCount]);
						 }
						 else
						 {
							 RuntimeConfig oConfig = RuntimeConfig.getInstance();
							 if(oConfig.getBooleanPreference(FileBaseActivity.this, 80, true) )
							 {
								 m_oSyncHandle.sendEmptyMessage(iconId[animationCount]);
							 }
							 else
							 {
								 m_oSyncHandle.sendEmptyMessage(iconId[animationCount+1]);
							 }
						 }
					 }
				 } catch (InterruptedException e) {
					e.printStackTrace();
				}
			 }
			 
			 isCancel = false;
			 index = 0;
		 }
		 
		 public void cancel()
		 {
			 isCancel = true;
		 }
		 
		 public void onPause()
		 {
			 isPause = true;
			 delay = 1000;
		 }
		 
		 public void onResume()
		 {
			 isPause = false;
			 delay = 100;
		 }
	 }
	 
	/**
	 * Does the lookup on a new thread and broadcasts the path under "filepath". Any exception is
	 * swallowed and then no broadcast is sent.
	 */
	@Override
	public void isFindByPositionAction(Context context, Intent intent) {
		// 받아온 좌표값을 사용하여 File List에서 해당 File Path를 파싱
		 final int x = intent.getIntExtra("pos_x", -1);
		 final int y = intent.getIntExtra("pos_y", -1);
		 Thread thread = new Thread( null, new Runnable() {
				@Override
				public void run() {
					try{
						String filePath = getFileByPosition(x, y);
						Intent in = new Intent( CMModelDefine.S.SEND_INTENT_FIND_BY_POS( ) );
				        in.putExtra("filepath", filePath);
				        sendBroadcast(in);	
				        }catch(Exception e){}
				}
			} );
			thread.start();
	}

	/**
	 * Adds up left and top offsets along the parent chain to place the list in root-view
	 * coordinates, then hit-tests the point. For example, a list at top 120 inside a parent at top
	 * 50 starts at 170, so y 300 becomes local y 130. Returns "" while busy, outside the list, or
	 * when no item is found.
	 */
	protected String getFileByPosition(int x, int y)
	{
		String strFinalPath = "";
		
		if( isUpdatable() )
		{
			int nLocLeft = 0;
			int nLocTop  = 0;
			int nLocRight;
			int nLocBottom;
			
			View oLoopView = m_lvFileList;
			View oRootView = oLoopView.getRootView();
			
			while (oLoopView != oRootView)
			{	
				nLocLeft += oLoopView.getLeft();
				nLocTop  += oLoopView.getTop();
				oLoopView = (View)oLoopView.getParent();
			}
			
			nLocRight = nLocLeft + m_lvFileList.getWidth() - 1;
			nLocBottom = nLocTop + m_lvFileList.getHeight() - 1;
			
			if(x >= nLocLeft && x <= nLocRight)
			{
				if(y >= nLocTop && y <= nLocBottom )
				{
					int nItemPositoin = m_lvFileList.pointToPosition(x-nLocLeft, y-nLocTop);
					FileListItem oItem = (FileListItem) m_oFileAdapter.getItem(nItemPositoin);
					
					if ( oItem == null )
					{
						return strFinalPath;
					}
		    	
					strFinalPath =  oItem.path + "/" + oItem.getFullFileName();
				}
			}
		}
		return strFinalPath;
	}
	 
	 
	/**
	 * The configured action "0" turns the feature off, and no receiver is registered.
	 */
	public IntentFilter getFindByPositionIntentFilter(){
    	String strAction = CMModelDefine.S.RECV_INTENT_FIND_BY_POS();
    	 	
      	if( strAction.compareTo("0") == 0 ){ 	 return null; }
     	return new IntentFilter(strAction);
    }
	
	/**
	 * True when a running service's class name matches the WSAction configured for the current
	 * service type.
	 */
	protected synchronized boolean isServiceAlive()
	{
		ActivityManager oActivityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE); 
		
		List<ActivityManager.RunningServiceInfo> oList = oActivityManager.getRunningServices(Integer.MAX_VALUE);
		
		int nSize = oList.size();
		boolean bRet = false;
		for ( int i = 0; i < nSize; i++ )
		{
			if( WebStorageAPI.WSConfigDataList != null && 
					WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSAction.
					trim().equals(oList.get(i).service.getClassName().trim()))
			{
				bRet = true;
				break;
			}
		}
		
		return bRet;
	}
	
	public ServiceChecker serviceChecker = null;
	
	private int m_nServiceLife  = 10;
	
	/**
	 * Starts one checker when none exists; a call while one exists only clears the field.
	 */
	protected void AddServiceChecker(int time, Handler handler)
	{
		if ( serviceChecker == null)
		{
			serviceChecker = new ServiceChecker(time , handler);
			serviceChecker.start();
		}
		else
		{
			serviceChecker = null;
		}
	}
	
	/**
	 * True when a web progress dialog or the progress overlay is showing.
	 */
	protected boolean isWebProgressShowing()
	{
		if( (m_oWebProgress != null && m_oWebProgress.isShowing()) ||
				m_layoutProgress.getVisibility() == View.VISIBLE )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * When true, the next updateList rebuilds the volume list and the folder tree, then clears it.
	 */
	protected boolean m_bIsSdcardAction = false;

	private Toast mToast = null;
	
	/**
	 * Shows a resource message in a separate, centered toast.
	 */
	private void onToastMessage(int nMessageId)
	{
		if (mToast == null)
		{
			mToast = Toast.makeText(getApplicationContext(), nMessageId, Toast.LENGTH_SHORT);
		}
		else
		{
			mToast.setText(nMessageId);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
	/**
	 * Tapping another folder in the tree navigates there through setCurPath and relists; for web
	 * storage the folder's file id is passed in m_oSelectedItem. Tapping the current folder only
	 * redraws the tree.
	 */
	private class OnFolderItemClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			FolderTreeItem item = m_oTreeAdapter.getItem(position);
			if( !m_strCurPath.equals(item.getAbsolutePath() ) )
			{
				setCurPath(item.getAbsolutePath(), m_nStorageType == 1 ? true : false);
				
				if( m_nStorageType == 2 )
				{
					FileListItem fileItem = new FileListItem();
					fileItem.fileId = item.m_strFileId;
					m_oSelectedItem = fileItem;
				}
				onUpdateList();
			}
			else
			{

				m_oTreeAdapter.notifyDataSetChanged();
			}
		}};

	/**
	 * Loads a tree node's children. Local storage at the root in external SD mode yields the
	 * volume list; otherwise it yields the subfolders, skipping hidden ones unless shown. Web
	 * storage reads only stored rows, both for the folder and to decide whether each child folder
	 * can expand, so expanding never reaches the network. Loaded children are added to the tree
	 * and the parent is marked loaded.
	 */
	private class OnFolderLoadChildrenListener implements FolderTreeView.OnLoadChildrenListener
	{
		public List<FolderTreeItem> onLoadChildren(FolderTreeView oView, FolderTreeItem oParentItem)
		{
			List<FolderTreeItem> oList = null;
			
			String strPath = oParentItem.getAbsolutePath();
			
			if( m_nStorageType == 1 )
			{
				File parent = new File( strPath );
				
				if (parent == null || !parent.exists()) return null;
					
				oParentItem.m_nUpdateTime = parent.lastModified();
				
				if( DeviceConfig.ExternalSD.useExternalSD() == true && 
						strPath.equals( getRootPath(m_nStorageType) ) )
				{
					if( m_oSDCardList == null || m_oSDCardList.size() == 0 ) return null;
					
					oList = new ArrayList<FolderTreeItem>();
					for( int i=0; i<m_oSDCardList.size(); i++ )
					{
						FileListItem oSDCardItem = m_oSDCardList.get(i);
						File oSDCardFile = new File(oSDCardItem.path);
						
						FolderTreeItem oItem = new FolderTreeItem();
						oItem.m_strPath       = oSDCardItem.path;
						oItem.m_strName       = oSDCardItem.name;
						oItem.m_nUpdateTime   = oSDCardFile.lastModified();
						oItem.m_bHasChildren  = FileUtils.hasChildDirectory(oSDCardFile, m_bShowHidden); 
						oItem.setParent(oParentItem);
						
						oItem.setSDCard(true);
						oItem.setSDIcon(oSDCardItem.icon);
						
						oList.add(oItem);
					}
					
					if( oList != null )
					{
						oParentItem.setLoaded(true);
						m_tvFileTree.addList(oList);
					}
					
					return oList;
				}
				
				File[] oFileArray = parent.listFiles();
				if (oFileArray == null) return null;
				
				
				oList = new ArrayList<FolderTreeItem>();
				for ( File curFile : oFileArray )
				{
					if ( curFile == null  || curFile.isDirectory() == false || (!m_bShowHidden && curFile.isHidden()) )
					{
						continue;
					}
					
					FolderTreeItem oItem = new FolderTreeItem();
					
					// A tree item keeps its parent directory and its name separately, as list rows
					// do.
					oItem.m_strPath       = curFile.getParent();
					oItem.m_strName       = curFile.getName();
					oItem.m_nUpdateTime   = curFile.lastModified();
					oItem.m_bHasChildren  = FileUtils.hasChildDirectory(curFile, m_bShowHidden); 
					oItem.setParent(oParentItem);
					oList.add(oItem);
				}
			}
			else if( m_nStorageType == 2 )
			{
				if( strPath == null || strPath.length() == 0 )
				{
					strPath = WS_ROOT_PATH;
				}
				
				ArrayList<FileListItem> oFileList = new ArrayList<FileListItem>();
				if( getWebFileList(strPath, oFileList, true) == false )
				{
					return null;
				}
				
				oList = new ArrayList<FolderTreeItem>();
				for( int i=0; i<oFileList.size(); i++ )
				{
					FileListItem oItem = oFileList.get(i);
					
					if( oItem.isFolder == false || oItem.name.equals("..") == true )
					{
						continue;
					}
					
					FolderTreeItem oTreeItem = new FolderTreeItem();
					
					oTreeItem.m_strPath       = oItem.path;
					oTreeItem.m_strName       = oItem.name;
					oTreeItem.m_nUpdateTime   = oItem.updateTime;
					oTreeItem.m_strFileId     = oItem.fileId;
					oTreeItem.m_strUserId     = m_strStorageId;
					oTreeItem.m_nServiceType  = m_nServiceType;
					
					boolean bHasChildren  = false;
					ArrayList<FileListItem> oChildList = new ArrayList<FileListItem>();
					
					if( getWebFileList(oTreeItem.getAbsolutePath(), oChildList, true) == true )
					{
						for( int j=0; j<oChildList.size(); j++ )
						{
							FileListItem oChildItem = oChildList.get(j);
							if( oChildItem.name.equals("..") || oChildItem.isFolder == false ) continue;
							
							bHasChildren = true;
							break;
						}
					}
					
					oTreeItem.m_bHasChildren  = bHasChildren;
					oTreeItem.setParent(oParentItem);
					
					oList.add(oTreeItem);
				}
			}
			
			if( oList != null )
			{
				oParentItem.setLoaded(true);
				m_tvFileTree.addList(oList);
			}
			
			return oList;
		}};
	
	
		/**
		 * Expanding a folder that is not the current one navigates to it the same way a tree tap
		 * does.
		 */
		private class OnFolderExpandStateChangedListener implements FolderTreeView.OnExpandStateChangedListener
		{
			public void onShowFolderContents(FolderTreeView oView, FolderTreeItem oItem, FolderTreeItem parentItem)
			{
				if( !m_strCurPath.equals( oItem.getAbsolutePath() ) )
				{
					setCurPath(oItem.getAbsolutePath(), m_nStorageType == 1);
					
					if( m_nStorageType == 2 )
					{
						FileListItem fileItem = new FileListItem();
						fileItem.fileId = oItem.m_strFileId;
						m_oSelectedItem = fileItem;
					}
					
					onUpdateList();
				}}};
	
	/**
	 * true shows the tree as a side panel; false shows the list-side tree and pads the file list
	 * 15 dp on the left.
	 */
	protected void  setVisibleTreeSliderView(boolean bVisible)
	{
		m_bVisibleTreeSliderView = bVisible;
	}
	
	
	protected boolean isVisibleTreeSliderView()
	{
		return m_bVisibleTreeSliderView;
	}

	
	private void showFolderTree()
	{
		if (m_bVisibleTreeSliderView)
		{
			m_layoutTree.setVisibility(View.VISIBLE);
			m_layoutListFileTree.setVisibility(View.GONE);
			
			m_lvFileList.setPadding(0,0,0,0);
		}
		else
		{
			m_layoutTree.setVisibility(View.GONE);
			
			m_layoutListFileTree.setVisibility(View.VISIBLE);
			m_layoutListFileTree.bringToFront();

			m_lvFileList.setPadding(Utils.dipToPixel(this, 15),0,0,0);
		}
	}
	
}
