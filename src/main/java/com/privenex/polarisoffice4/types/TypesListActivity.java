/*
 * Lists every document of one kind (Word, slide, sheet, PDF, text, or all files) found by a
 * background search and lets the user open one, jump to its folder or refresh the list. A small
 * state machine drives the search. refreshList marks it to confirm, updateList then starts
 * searchList, and the handler marks it finished when the worker reports back. A final updateList
 * pass rebuilds and sorts the adapter in removeList. A per-type flag in RuntimeConfig records
 * whether the list is stale and is cleared after each refresh or rebuild.
 */
package com.privenex.polarisoffice4.types;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.polarisoffice4.OfficeFileBaseActivity;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;

import java.io.File;
import java.util.ArrayList;

public class TypesListActivity extends OfficeFileBaseActivity {
	/**
	 * Content type read from the "key_search_type" extra, defaulting to 1; it picks both the
	 * empty-screen message and the extension searched for.
	 */
	private int m_nContentType;
	private String SEARCH_PATH = Environment.getExternalStorageDirectory().toString();
	private int m_nServiceType;
	private String m_strStorageId;
	
	private static final int SEARCH_STATUS_NONE = 0;
	private static final int SEARCH_STATUS_CONFIRM = 1;
	private static final int SEARCH_STATUS_FINISH = 2;
	
	private ProgressDialog m_oProgressDialog = null;
	/**
	 * String shown in the progress dialog; after the first rebuild in removeList it switches from
	 * the "create" message to the "update" one.
	 */
	private int m_nTitleId = R.string.fm_msg_progress_create;
	/**
	 * Set once a search has been started by refreshList; in updateList, while false, a stale list
	 * is refreshed without asking the user.
	 */
	private boolean m_bSearch = false;
	/**
	 * True while no search is running; searchList clears it, so found items are only added to the
	 * adapter while it is false.
	 */
	private boolean m_bFinish = true;
	private boolean m_bResume = false;
	/**
	 * One of the SEARCH_STATUS values: NONE until a search is requested, CONFIRM once refreshList
	 * asks for one, FINISH after the worker reports completion.
	 */
	private int m_nStatus = SEARCH_STATUS_NONE;
	
	/**
	 * Outermost activity reached by following getParent; the progress dialog is built on it rather
	 * than on this activity.
	 */
	private Context m_oRootContext = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		m_nListType = 4;
		Activity curActivity = this;
		// Walk up the parent chain so m_oRootContext ends as the top-most ancestor, or this
		// activity when it has no parent.
		while (curActivity != null) {
			m_oRootContext = curActivity;
			curActivity = curActivity.getParent();
		}
		final Intent intent = getIntent();
		Bundle bunde = intent.getExtras();

		if (bunde != null) {
			m_nContentType = bunde.getInt("key_search_type", 1);
		} else {
			// finish() only schedules closing, so setup below still runs with the default content
			// type of zero.
			finish();
		}
		
		// initialize empty list guide message
		switch(m_nContentType) {
		case 1:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_doc);
			break;
		case 2:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_ppt);
			break;
		case 3:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_xls);
			break;
		case 7:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_pdf);
			break;
		case 8:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_txt);
			break;
		}
		
		//create file list adapter
		if( m_oFileAdapter == null )
			m_oFileAdapter = new FileListAdapter(this);
		
		// Sort field and direction are read from the preference group keyed 33, with the adapter's
		// current field as the fallback.
		int nSortFiled = m_oSetting.getIntPreference(this, 33, m_oFileAdapter.getSortField());
		boolean bAscending = m_oSetting.isAscending(this, 33, nSortFiled);
		m_oFileAdapter.setSortField(nSortFiled);
		m_oFileAdapter.setAscending(bAscending);
		m_oFileAdapter.setShowFavorite(true);
		m_oFileAdapter.setListType(3);
		
		onOrientationChanged();
		setTitleBar();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		FileListItem item = getFileItem(position);
		String strPath = item.getAbsolutePath();

		// Supported files open in the office launcher and are recorded as recent; anything else
		// goes to the unknown-extension handling.
		if(item.isSupported()) {
			final Intent newintent = new Intent(this, OfficeLauncherActivity.class);
			newintent.putExtra("INTCMD", 0);
			newintent.putExtra("key_filename", item.getAbsolutePath());
			startActivity(newintent);

			RecentFileManager oManager = RecentFileManager.getInstance();
			oManager.InsertFileInfoToDB(this, item.getAbsolutePath());
		} else {
			onUnknownExt(strPath);
		}
		
	}

	@Override
	public void onResume() {
		setTitleBar();
		showEmptyScreen(m_oFileAdapter.getCount() == 0);
		
		boolean bExt = RuntimeConfig.getInstance().getBooleanPreference(this, 13, true);
		setShowExt(bExt);
		
		setSortField();
		m_bResume = true;
		
		// Registers this list with the enclosing tab screen so that screen acts on the currently
		// shown type.
		Activity  parentActivity = getParent();
		if(parentActivity instanceof TypesMainActivity)
			((TypesMainActivity)parentActivity).setContext(this);
		
		if( Build.VERSION.SDK_INT >= 11 )
		{
			// On API 11 and later, coming back after a finished search re-runs the search instead
			// of keeping the old results.
			if( m_nStatus == SEARCH_STATUS_FINISH )
				refreshList();
		}
		
		onOrientationChanged();
		super.onResume();
	}
	
	@Override
	public void onPause() 
	{
		m_bResume = false;
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if( m_oAsyncController != null )
			m_oAsyncController.Cancel();
		// Drop pending worker messages so none reaches the handler after the activity is
		// destroyed.
		if( uiUpdateHandler != null )
			uiUpdateHandler.removeCallbacksAndMessages(null);
		stopProgressing();
		
		super.onDestroy();
	}
	
	/**
	 * Forwards the item's folder and full file name to the nearest TypesMainActivity ancestor;
	 * with no such ancestor the request is silently ignored.
	 */
	private void fileOperationGotoFolder( FileListItem item )
	{
		Activity  parentActivity = this.getParent();
		while( parentActivity != null )
		{
			if( parentActivity instanceof TypesMainActivity ){
				((TypesMainActivity)parentActivity).gotoFolder( item.path, item.getFullFileName() );
				break;
			}				
			parentActivity = parentActivity.getParent();
		}
	}
	
    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Remember the touched row and its top offset for the current depth so the list position
		// can be restored later.
		m_oMapItemIdx.put(m_nCurDepth, info.position);
		m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());
		
		// Folders get an empty, cleared menu; only files receive the file context menu.
		menu.clear();
		FileListItem item = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
		if( !item.isFolder )
		{
			m_oSelectedItem = item;
			
			getMenuInflater().inflate(R.menu.po_fm_context_menu, menu);				
			menu.setHeaderTitle( getResources().getString(R.string.po_menu_title_file) );
			
			menu.findItem(R.id.fm_file_send).setVisible( true );
			menu.findItem(R.id.fm_file_info).setVisible( true );
				
			menu.findItem(R.id.fm_goto_folder).setVisible( CMModelDefine.HOME.USE_BROWSER(this) );
		}
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean ret = true;         
        
        FileListItem fileItem = null;
        // The item saved in onCreateContextMenu takes priority; the menu info is used only when
        // none was saved.
        if( m_oSelectedItem == null )
        {
        	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        	fileItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
        }
        else 
        {
        	fileItem = m_oSelectedItem;
        }
        	
        switch (item.getItemId()) {
        case R.id.fm_goto_folder:
        	fileOperationGotoFolder( fileItem );
        	break;
        default:
        	ret = super.onContextItemSelected(item);
        }
        
        return ret;
    }
    
	@Override
	public void onButtonClick(View v) {
		// Debounce: a click is ignored while buttons are disabled, and each accepted click
		// disables them again.
		if(Utils.isButtonEnable() == false)
			return;
		
		Utils.setButtonDisable();
		switch(v.getId()) {
		case R.id.title_menu_refresh:
			refreshList();
			break;
		default:
			super.onButtonClick(v);
		}
	}
	
	@Override
	public void onLocaleChanged(int newLocale)
	{		
		m_nLocaleCode = newLocale;
		closeContextMenu();

		// check sdcard status
		if (!FileUtils.isSdcard()&&(isLocalStorage()==true)) {
			m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
		}
		else {
			if(m_nEmptyTextId > 0)
				m_tvEmptyText.setText(m_nEmptyTextId);
			else
				m_tvEmptyText.setText(R.string.fm_msg_no_items);
		}
		
		// An open progress dialog is given its message again so it follows the new locale.
		if(m_oProgressDialog !=null && m_oProgressDialog.isShowing())
			m_oProgressDialog.setMessage(getString(m_nTitleId));
		
		super.onLocaleChanged(newLocale);
	}

	@Override
	public void onMoveStorage(int nStorageType, String strId, int nServiceType) {
		Activity  parentActivity = this.getParent();
		// The all-types list has no tab screen around it: it answers its own caller.
		if( parentActivity == null )
			super.onMoveStorage(nStorageType, strId, nServiceType);
		while( parentActivity != null ){
			if( parentActivity instanceof TypesMainActivity ){
				((TypesMainActivity)parentActivity).onMoveStorage(nStorageType, strId, nServiceType);
				break;
			}
			
			parentActivity = parentActivity.getParent();
		}
	}
	
	public void refreshList()
	{
		// Empties the visible list at once, then arms a fresh search: status CONFIRM with
		// m_bFinish true makes the next updateList call searchList.
		m_oFileAdapter.clearList();
		m_oFileAdapter.notifyDataSetChanged();
		
		m_nStatus = SEARCH_STATUS_CONFIRM;
		m_bFinish = true;
		m_bSearch = true;
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		onUpdateList();
	}
	
	@Override
	public void isSdCardAction(String action) {
		// Only mount and unmount broadcasts matter; any other media action is ignored.
		if (!(action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)))
			return;

		// For local storage a media change marks this type stale and resets the state machine; the
		// list is updated at once only while the activity is resumed.
		if(m_nStorageType == 1) {
			RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, true);
			m_nStatus = SEARCH_STATUS_NONE;
			m_bFinish = true;
			if( m_bResume )
				onUpdateList();
		}
	}
	
	@Override
	protected void updateList() {		
		// Nothing happens while a search is running; each pass acts on m_nStatus once the search
		// is idle.
		if(m_bFinish) {
			m_lvFileList.setOnScrollListener(null);
			if( m_nStatus == SEARCH_STATUS_NONE )
			{
				if(RuntimeConfig.getInstance().getTypeUpdate(this, m_nContentType)) {
					if(isUpdatable()) {
						// The type is stale and may be updated. A first load refreshes directly;
						// after a search, API 11 and later also refresh directly.
						setUpdateState(true);
						if(!m_bSearch)
							refreshList();
						else
						{
							if( Build.VERSION.SDK_INT >= 11 )
								refreshList();
							else
							{
								// Before API 11 the enclosing tab screen asks the user to confirm,
								// and the stale flag is cleared so the question is not repeated.
								Activity  parentActivity = this.getParent();
								if( parentActivity != null )
								{
									if( parentActivity instanceof TypesMainActivity )
									{
										((TypesMainActivity)parentActivity).showConfirmDialog(R.string.po_msg_types_update);
										RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
									}
								}
							}
						}
					}
				}
			}
			else if( m_nStatus == SEARCH_STATUS_CONFIRM )
				searchList();
			else
			{
				// Search finished: rebuild and sort the collected results, then leave the update
				// state.
				removeList();
				setUpdateState(false);
			}
		}
	}
	
	private void searchList() {
		m_bFinish = false;

		FileListItem info = new FileListItem();
		info.path = SEARCH_PATH;
		info.serviceType = m_nServiceType;
		// Content type maps to the searched extension, for example 3 to "xls" and 11 to "*" for
		// every file; other types leave ext unset.
		switch(m_nContentType) {
		case 3:
			info.ext = "xls";
			break;
		case 7:
			info.ext = "pdf";
			break;
		case 8:
			info.ext = "txt";
			break;
		case 1:
			info.ext = "doc";
			break;
		case 2:
			info.ext = "ppt";
			break;
		case 11:
			info.ext = "*";
			break;
		}
		
		info.type= m_nStorageType;
		
		// The shared selection list is emptied and handed to FileManager before the worker starts,
		// so it begins each search empty.
		m_oSelectedList.clear();
		FileManager oManager = FileManager.getInstance();
		m_oSelectedList.setUserInfo(m_strStorageId, "");
		m_oSelectedList.setMode(0);
		oManager.setItemList(m_oSelectedList);
		
		FileAsyncControlHandler oHandler = new FileAsyncControlHandler(this, info, uiUpdateHandler);
		m_oAsyncController = new FileAsyncController(
			20, info, oHandler, false);
		m_oAsyncController.setPriority(1);
		
		// For local storage on devices using an external SD card, each card path is searched as
		// well as SEARCH_PATH.
		if(m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD() ) {
			for(int i =0; i< m_oSDCardList.size();i++) {
				m_oAsyncController.addPathList(m_oSDCardList.get(i).path);
			}
		}
		m_oAsyncController.start();
		// The adapter is attached now so items appear as the worker reports them through
		// uiUpdateHandler.
		m_lvFileList.setAdapter(m_oFileAdapter);
		
		showEmptyScreen(false);
	}
	
	
	/**
	 * Copies the adapter's items out, clears it and adds them back in the same order, then sorts.
	 * With three items the adapter ends with those three, sorted by the current field.
	 */
	private void removeList() {
		
		int nCount = m_oFileAdapter.getCount();
		FileListItem item;
		ArrayList<FileListItem> listFiles = new ArrayList<FileListItem>();
		for(int i = 0; i < nCount; i++) {
			item = (FileListItem)m_oFileAdapter.getItem(i);
			listFiles.add(item);
		}
		
		m_oFileAdapter.clearList();
		item = null;
		
		if(!listFiles.isEmpty())
			item = listFiles.remove(0);
		
		while(item != null) {
			m_oFileAdapter.addList(item);
			if(!listFiles.isEmpty()) {
				item = listFiles.remove(0);
			}
			else {
				item = null;
			}
		}
		
		if(m_oFileAdapter.getCount() > 0) {
			// The scroll listener is attached only when there are rows; updateList removed it
			// before this step.
			m_lvFileList.setOnScrollListener(m_oScrollListener);
			m_oFileAdapter.sortFileList();
			m_oFileAdapter.notifyDataSetChanged();
			
			showEmptyScreen(false);
		} else {
			showEmptyScreen(true);
		}
		
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		m_nTitleId = R.string.fm_msg_progress_update;
	}
	
	private void addList(Object obj) {
		if (m_oFileAdapter == null)
			return;

		FileListItem item = null;
		FavoriteListManager favoriteListManager = FavoriteListManager.getInstance(this);

		// For local storage the worker sends a path string. A file that no longer exists is
		// skipped; otherwise its parent, name, size, modification time and favourite state fill a
		// new item.
		if (m_nStorageType == 1) {
			String strPath = (String) obj;

			File file = new File(strPath);
			if (!file.exists())
				return;

			item = new FileListItem();
			item.isFolder = false;
			item.type = m_nStorageType;
			item.path = file.getParent();
			item.setName(file.getName());
			item.size = file.length();
			item.updateTime = file.lastModified();
			item.isFavorite = favoriteListManager.isAddedFavorite(file.getAbsolutePath());

		} else {
			item = (FileListItem) obj;
		}

		// Names starting with a dot are hidden files and are not listed.
		if (item.name.charAt(0) != '.') {

			m_oFileAdapter.addList(item);
			m_oFileAdapter.notifyDataSetChanged();
		}
	}
	
	protected Handler uiUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Worker message codes: 1 starts the progress dialog; 4 delivers one found item; 5
			// marks the search finished without re-running updateList; 6 and 7 finish it and run
			// updateList so removeList rebuilds the list.
			int type = msg.what;
			Object obj = msg.obj;
			switch(type) {
				case 4:
					if(!m_bFinish)
						addList(obj);
					break;
					
				case 5:
					m_nStatus = SEARCH_STATUS_FINISH;
					stopProgressing();
					break;
				case 6:
					if(m_oFileAdapter != null) {
						// The "list created" toast appears only if something was found while the
						// search was still running, and never for one vendor.
						if(!m_oFileAdapter.isEmpty() && !m_bFinish) {
							if(!Utils.isPanasonicVender(m_oRootContext)){
								onToastMessage(getString(R.string.po_msg_list_created));
							}						
						}
						m_nStatus = SEARCH_STATUS_FINISH;
						m_bFinish = true;
						
						stopProgressing();
						onUpdateList();
					}
					break;
				case 7:
					m_nStatus = SEARCH_STATUS_FINISH;
					m_bFinish = true;
					
					stopProgressing();
					
					onUpdateList();
					break;
				case 1:
					startProgressing((String)obj);
					break;
			}
		}
	};
	
	private void startProgressing(String aTitle){
		// At most one dialog exists at a time; a call while one is showing does nothing.
		if( m_oProgressDialog == null )
		{
			m_oProgressDialog = new ProgressDialog( m_oRootContext );
			m_oProgressDialog.setMessage( getString(m_nTitleId) );
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setCancelable(true);
			m_oProgressDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog)
				{
					onToastMessage(getResources().getString(R.string.fm_err_canceled_by_user));
					// Cancelling stops the worker and joins it, so the UI thread waits until the
					// search thread ends.
					if (m_oAsyncController != null) {
						m_bFinish = true;
						m_oAsyncController.Cancel();
						try {
							m_oAsyncController.join();
						} catch (InterruptedException e) {		
						}
					}
				}
			} );
			
			m_oProgressDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{				
					if( !Utils.isSystemKey(keyCode) )
					{	
						// Back marks the search finished and returns false so the dialog still
						// gets the key and cancels.
						if( keyCode == KeyEvent.KEYCODE_BACK ) 
						{
							m_bFinish = true;
							return false;
						}
						// swallow every other non-system key while searching
						return true;
					}					
					return false;
				}
			} );
			m_oProgressDialog.show();
		}
	}
	
	private void stopProgressing(){
		if( m_oProgressDialog != null ){
			// The field is set to null only after dismiss succeeds, so the next startProgressing
			// builds a new dialog; an exception from dismiss is ignored and the field keeps its
			// old dialog.
			try{
				m_oProgressDialog.dismiss();
				m_oProgressDialog = null;
			} catch( Exception e ){	}
		}
	}
}
