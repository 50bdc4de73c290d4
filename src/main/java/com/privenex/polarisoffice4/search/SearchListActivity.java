/*
 * Shows a keyword box with up to five stored past keywords matching the typed text, runs a
 * background file search, and streams each hit into a sorted result list. Editing the text brings
 * back the history list. Starting a search (button, keyboard search action, or a word passed in
 * the intent) records the word, hides the history and starts a FileAsyncController whose handler
 * posts progress, hits and completion to uiUpdateHandler. Tapping a result opens the document,
 * offers zip extraction through UnzipProgressHandler and unzipCallbackHandler, or, for storage
 * type 2, web-loads or downloads the file. Fields such as m_oSelectedItem, m_nAction, m_oPostItem
 * and m_nDownloadMode carry state from a click, through posted runnables, to later handler
 * messages.
 */
package com.privenex.polarisoffice4.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice4.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;
import com.privenex.polarisoffice4.zip.UnzipFileListActivity;
import com.privenex.polarisoffice4.zip.UnzipProgressHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements SdCardListener so that mount and unmount broadcasts caught by m_oSDReceiver reach
 * isSdCardAction.
 */
public class SearchListActivity extends FileBaseActivity implements SdCardListener
{
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private SdCardEvent					 	m_oSDReceiver = null;
	private SearchListManager 				m_oSearchListManager;
	private SearchListAdapter 				m_oSearchListAdapter = null;
	private EditText 						m_etSearchKey;
	private ImageButton 					m_btnSearch;
	private ImageButton 					clearBtn;
	private ListView 						m_listSearch;
	
	/**
	 * Search root, word, service type and account id are read from the launching intent's extras
	 * in onCreate.
	 */
	private String							m_strSearchPath;
	private String							m_strSearchWord;
	private int								m_nServiceType;
	private String							m_strStorageId;
	private boolean 						m_bIsMove;
	
	private FileManagerProgressDialog		m_oProgressDialog	= null;
	private AlertDialog						m_oDownloadPopup 	= null;
	
	private String							m_strTitle1 = null;
	private String							m_strTitle2 = null;
	/**
	 * False while a search is running; updateList only rebuilds and sorts the result list when
	 * this is true. Messages 5 and 7 and refreshList set it back to true.
	 */
	private boolean							m_bFinish			= true;
	/**
	 * True between onResume and onPause; isSdCardAction refreshes the list only while this holds.
	 */
	private boolean							m_bResume			= false;
	/**
	 * Set by the search button; the back key hides the history list only after this is set.
	 */
	private boolean							m_bSearch			= false;
	
	private Context							m_oRootContext		= null;
	
	private ImmManager						m_oImmManager		= null;
	
	/**
	 * m_oActionItem holds the destination folder of a download or web load; m_oPostItem is the
	 * item handed to m_runAction and used by downloadWebStorage.
	 */
	private FileListItem					m_oActionItem		= null;
	private FileListItem					m_oPostItem			= null;
	/**
	 * Path in the temp folder that a web-loaded file is written to; openWebStorage opens this
	 * path.
	 */
	private String 							m_strTempFile 		= null;
	/**
	 * -1 until an action runs, then 0 for a plain download or 1 for a web load; uiUpdateHandler
	 * uses it to decide what follows a finished transfer.
	 */
	private int 							m_nDownloadMode 	= -1;
	/**
	 * Read by m_runAction when it runs, not when it is posted.
	 */
	private int 							m_nAction			= FMACTION_NONE;
	static final int 						FMACTION_NONE 				= 0;
	static final int 						FMACTION_WEB_STORAGE_DOWNLOAD 		= 1;
	static final int 						FMACTION_WEB_STORAGE_WEBLOAD 		= 2;
	static final int 						FMACTION_WEB_STORAGE_WEBOPEN 		= 3;
	/**
	 * Records which dialog built m_oDuplicatePopup; its Yes button acts only when this is 101.
	 */
	private int 							m_nPopupType 		= 0;
	private AlertDialog						m_oDuplicatePopup 	= null;
	private AlertDialog 					m_oExtractPopup = null;
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);

        // Keep the top-most parent activity as the context for dialogs
        Activity activity = this;
        // If this activity has no parent, the loop ends with m_oRootContext set to this activity.
        while( activity != null ) {
        	m_oRootContext = activity;
        	activity = activity.getParent();
        }
		// List Click Listener...
		m_oItemClickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			{
				SearchListItem oItem = (SearchListItem) m_oSearchListAdapter.getItem(position);
				m_etSearchKey.setText(oItem.m_strWord);
				
				// If the text actually set is shorter than the stored word, setSelection at that
				// length throws, and the cursor falls back to the start.
				try {
					m_etSearchKey.setSelection(oItem.m_strWord.length());
				} catch (IndexOutOfBoundsException e) {
					m_etSearchKey.setSelection(0);
				}
			}
		};
		
		m_oSearchListManager = SearchListManager.getInstance(this);
		
		m_layoutSearch.setVisibility(View.VISIBLE);

		m_listSearch = (ListView)findViewById(R.id.file_search_list);
		m_listSearch.setVisibility(View.GONE);

		m_btnSearch = (ImageButton)findViewById(R.id.file_search_btn);
		// Starts disabled; afterTextChanged enables it only while the box holds non-blank text.
		m_btnSearch.setEnabled(false);
		m_btnSearch.setOnClickListener(new View.OnClickListener() {                
	       	@Override
	       	public void onClick(View v) {
	       		// Taps are ignored while Utils reports buttons disabled; setButtonDisable then
	       		// blocks further taps. m_bSearch is set even when the keyword turns out blank.
	       		if(!Utils.isButtonEnable()) 
	       			return;
	       		Utils.setButtonDisable();
	       		m_bSearch = true;

				String strKeyword = m_etSearchKey.getText().toString();
				if(strKeyword != null && strKeyword.trim().length() != 0)
				{
					searchList(strKeyword.trim());
				}
			}
		});
	
		m_etSearchKey = (EditText)findViewById(R.id.file_search_key);
		clearBtn = (ImageButton) findViewById(R.id.clear_btn);
		
		m_etSearchKey.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		m_etSearchKey.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Down and repeated events pass through, so only the key-up event is handled
				// below.
				if( event.getAction() == KeyEvent.ACTION_DOWN || 
					event.getAction() == KeyEvent.ACTION_MULTIPLE)
					return false;

				switch(keyCode)
				{
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_MENU:
						return true;
						// Hard back key
					case KeyEvent.KEYCODE_BACK:

						// After a search, back hides the history list and refreshes the results
						// instead of leaving the activity.
						if(m_listSearch.getVisibility() == View.VISIBLE && 
							m_bSearch == true)
						{
							m_listSearch.setVisibility(View.GONE);
							onUpdateList();
							return true;
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
		
		m_etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) 
			{
				// Does the same as the search button but skips the button guard and leaves
				// m_bSearch unchanged. The action is consumed even when the text is blank.
				if(arg1 == EditorInfo.IME_ACTION_SEARCH)
				{
					String strKeyword = m_etSearchKey.getText().toString();
					if(strKeyword != null && strKeyword.trim().length() != 0)
					{
						searchList(strKeyword.trim());
					}
					return true;
				}
		
				return false;
			}
		});
	
		// Restricts what can be typed using the filters FileInputFilter supplies.
		FileInputFilter inputFileFilter = new FileInputFilter(this);
		m_etSearchKey.setFilters(inputFileFilter.getFilters());
		
		m_etSearchKey.addTextChangedListener(new TextWatcher() {
		        
			@Override
		     public void afterTextChanged(Editable s) {
				// Runs on every change, including the setText calls in onCreate and in the history
				// click, so any edit swaps the results for the history list.
				m_listSearch.setVisibility(View.VISIBLE);
				m_lvFileList.setVisibility(View.GONE);
				String strKeyword = m_etSearchKey.getText().toString();
				if (strKeyword != null && strKeyword.trim().length() != 0) {
		     		m_btnSearch.setEnabled(true);
		     	} else {
		     		m_btnSearch.setEnabled(false);
		     	}
		     	
		     	// The clear button is shown only while the box has text.
		     	if (m_etSearchKey.getText().length() > 0) {
					clearBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_clear_btn));
					clearBtn.setVisibility(View.VISIBLE);
				}else if(m_etSearchKey.getText().length() == 0){
					clearBtn.setVisibility(View.INVISIBLE);
				}
		     	
		     	// Posted rather than called, so the history is reloaded after the current text
		     	// event finishes.
		     	onUpdateSearchList();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Emptying the text fires afterTextChanged, which shows the history list and
				// disables the search button.
				m_etSearchKey.setText("");
				clearBtn.setVisibility(View.INVISIBLE);
				m_ibScrollButton.setVisibility( View.GONE );
				m_etSearchKey.requestFocus();
				ImmManager.showDisposableIme(SearchListActivity.this);
				
			}
		});
		
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		// Uses the mount and unmount filter built by getSdcardIntentFilter.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
	
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			// Storage type defaults to 1 when the extra is missing. m_nServiceType and
			// m_strStorageId are left unset when there is no bundle at all.
			m_strSearchPath = bundle.getString("key_search_path");
			m_strSearchWord = bundle.getString("key_search_key");
			m_nStorageType = bundle.getInt("key_storage_type", 1);
			m_nServiceType = bundle.getInt("key_service_type");
			 
			m_strStorageId = bundle.getString("key_account_id");
		}
		else
		{
			// Without extras the search runs on local storage from the external storage root with
			// an empty word.
			m_strSearchPath = Environment.getExternalStorageDirectory().toString();
			m_strSearchWord = "";
			m_nStorageType = 1;
		}
		
		if(m_strSearchWord == null)
			m_strSearchWord = "";
		m_strSearchWord = m_strSearchWord.trim();
		// Setting the text fires afterTextChanged, so the history list is shown and the search
		// button enabled before any initial search.
		m_etSearchKey.setText(m_strSearchWord);
		
		setEmptyScreen(R.drawable.img_no_search, R.string.fm_msg_no_search_key);
	
		// The base activity may already have created the adapter; it is built here only if not.
		if(m_oFileAdapter == null)
		{
			m_oFileAdapter = new FileListAdapter(this);
			m_lvFileList.setAdapter(m_oFileAdapter);
		}

		// Adapter settings: list type 3, sort field 1, extensions shown, ascending order;
		// uiUpdateHandler is given as its goto handler.
		m_oFileAdapter.setListType( 3 );
		m_oFileAdapter.setSortField( 1 );
		m_oFileAdapter.setShowExt( true );
		m_oFileAdapter.setAscending( true );
		m_oFileAdapter.setGotoHandler( uiUpdateHandler );

		m_oSearchListAdapter = new SearchListAdapter(this);
		m_listSearch.setAdapter(m_oSearchListAdapter);
		m_listSearch.setVisibility(View.VISIBLE);
		m_listSearch.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_listSearch.setOnItemClickListener(m_oItemClickListener);
		// Loads the history for the initial word.
		onUpdateSearchList();
		
		// A non-empty word from the intent starts a search at once, which hides the history list
		// again.
		if( m_strSearchWord != null && m_strSearchWord.length() != 0 )
			searchList(m_strSearchWord);
		
		m_oImmManager = new ImmManager(this);
		m_oImmManager.showDelayedIme();

		onOrientationChanged();
	}
	
	@Override
	public void onResume()
	{
		// Shows the empty screen whenever the result adapter has no items, including during a
		// search that has not yet found anything.
		showEmptyScreen(m_oFileAdapter.getCount() == 0);

		m_bResume = true;
		m_oImmManager.onResume();
		// The keyboard is shown again only if the search box still has focus.
		if (m_etSearchKey.hasFocus())
			m_oImmManager.showDelayedIme();
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		m_bResume = false;
		m_oImmManager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);
		// Pending messages are dropped so that no handler callbacks touch views after destruction.
		if(unzipProgressHandler != null)
			unzipProgressHandler.removeCallbacksAndMessages(null);
		if(uiUpdateHandler != null)
			uiUpdateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		FileListItem oSelectedItem = getFileItem(position);
		m_oSelectedItem = oSelectedItem;
		// Storage type 1 opens files on the device. Storage type 2 needs a network. Any other
		// storage type ignores the tap.
		if (m_nStorageType == 1)
        {
			// A non-folder zip opens the extract dialog with the move flag set instead of being
			// launched.
			if(!oSelectedItem.isFolder && oSelectedItem.ext.equalsIgnoreCase("zip"))
			{	
				m_bIsMove = true;
				showDialog(100);					
			}		
			else
			{
				String strPath      = oSelectedItem.getAbsolutePath();
				if (oSelectedItem.isSupported() == true)					
				{
					Intent intent = new Intent(this, OfficeLauncherActivity.class);
	
					intent.putExtra("INTCMD", 0);
					intent.putExtra("key_filename", oSelectedItem.getAbsolutePath());
	
					startActivityForResult(intent, Request.DIALOG_OPEN_DOCUMENT);
	
					// The file is recorded in the recent-files database right after its launch is
					// requested.
					RecentFileManager oRecentFileManager = RecentFileManager.getInstance();
					oRecentFileManager.InsertFileInfoToDB(this, oSelectedItem.getAbsolutePath());
				}
				else
				{
					onUnknownExt(strPath);
				}
			}
        }
        else if (m_nStorageType == 2)
		{
    		if (Utils.isNetworkConnected(this) == false)
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
			}
    		else
    		{
    			m_oSelectedItem = oSelectedItem;
    			// Supported files are web-loaded only if the model flag allows it; otherwise the
    			// user is asked to confirm a download through dialog 300.
    			if (oSelectedItem.isSupported() == true && CMModelDefine.B.USE_WEB_LOAD())
				{					
					fileOperationWebLoad(m_oSelectedItem);
				}
    			else
    				showDialog(300);
    		}
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		// Removing these ids after each prepare stops Android from caching them. The next
		// showDialog calls onCreateDialog again, so the message names the current m_oSelectedItem.
		switch(id)
		{
			case 100:
			case 101:
			case 300:
				removeDialog(id);
				break;
			default:
				super.onPrepareDialog(id, dialog, args);
				break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		switch (id)
		{
			case 100:
	        {
	        	// Without a selected item the case falls through to return null, so no dialog is
	        	// shown.
	        	if (m_oSelectedItem != null)
	        	{
	        		int nMessage = R.string.po_msg_extract_file;
	        		String strMessage = String.format(getString(nMessage), m_oSelectedItem.getFullFileName());
	        		
	        		m_oExtractPopup = new AlertDialog.Builder(this)
						.setIcon(R.drawable.ico_share)
		        		.setTitle(R.string.po_title_extract)
		        		.setMessage(strMessage)
		        		.setPositiveButton(R.string.cm_btn_extract, new DialogInterface.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int which) {
		    					// Extract decompresses right away using the ANSI charset of the
		    					// current locale, or UTF-8 if Utils has none. Preview opens the
		    					// archive listing instead.
		    					int nLocale = Utils.getLocaleType(getResources().getConfiguration().locale);
		    					String strCharSet = Utils.getANSICharSet(nLocale);
		    					if(strCharSet == null)
		    						strCharSet = "UTF-8";
		    					
		    					unzip(m_oSelectedItem.getAbsolutePath(), strCharSet, m_bIsMove);
		    				}
		        		})
		        		.setNeutralButton(R.string.cm_btn_preview, new DialogInterface.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int which) {
		        				fileOperationExtract(m_oSelectedItem, m_bIsMove);
		        			}
		        		})
		        		.setNegativeButton(R.string.cm_btn_cancel, null).create();
	        		
	        		
	        		m_oExtractPopup.setCanceledOnTouchOutside(false);
	        		return m_oExtractPopup;
	        	}
	        	break;
	        }
			case 101:
			{
				// Stored so the shared Yes handler knows which operation to continue.
				m_nPopupType = id;
				
				String strMessage = getString(R.string.fm_err_already_exist);
				strMessage += " " + getString(R.string.cm_msg_overwrite);

				m_oDuplicatePopup = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ico_share)
					.setTitle(R.string.cm_notification_title)
					.setMessage(strMessage)
					.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							switch(m_nPopupType)
							{
								case 101: // unzip
								{
									// Yes tells unzipProgressHandler, via message 5, to go on and
									// overwrite.
									Message msg = new Message();

                                    msg.what = 5;
                                    unzipProgressHandler.sendMessage(msg);
								}
								break;
							}
						}
					})
					.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							setUpdateState(false);
						}
					})
					.setOnKeyListener(new DialogInterface.OnKeyListener() 
					{     
						// Any key press on this dialog clears the update state. Returning false
						// lets the key still act normally, so back still closes the dialog.
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
						{
							setUpdateState(false);
							return false;
						}
					})
					.create();

				m_oDuplicatePopup.setCanceledOnTouchOutside(false);
				return m_oDuplicatePopup;
			}
			case 300:
	        {
	        	if (m_oSelectedItem != null)
	        	{
	        		int nMessage = R.string.po_msg_download_param;
	        		String strMessage = String.format(getString(nMessage), m_oSelectedItem.getFullFileName());
	        		
	        		// Confirms a download; OK continues in fileOperationDownload, which asks for a
	        		// destination folder.
	        		m_oDownloadPopup = new AlertDialog.Builder(this)
						.setTitle(R.string.cm_notification_title)
						.setIcon(R.drawable.ico_share)
		        		.setMessage(strMessage)
		        		.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int which) {
		        				fileOperationDownload(m_oSelectedItem);
		        			}
		        		})
		        		.setNegativeButton(R.string.cm_btn_cancel, null).create();
	        		
	        		m_oDownloadPopup.setCanceledOnTouchOutside(false);
	        		return m_oDownloadPopup;
	        	}
	        	break;
	        }
			default:
				return super.onCreateDialog(id, args);			
		}
		
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case Request.DIALOG_OPEN_EXTRACT:
				// The archive listing returns the zip path, charset and move flag, and the
				// extraction then runs exactly as from the Extract button.
				if(resultCode == RESULT_OK)
				{
					String strZipFile = data.getStringExtra("key_zip_file");
					String strCharset = data.getStringExtra("key_zip_charset");
					boolean bIsMove = data.getBooleanExtra("key_zip_move", false);
					unzip(strZipFile, strCharset, bIsMove);
				}
				break;
			case Request.DIALOG_DOWNLOAD_FOLDER:
			{
				if( resultCode == RESULT_OK && data != null )
				{
					String strPath = data.getStringExtra("key_new_folder");
					// m_oActionItem becomes the destination for the download posted below.
					m_oActionItem = new FileListItem();
					m_oActionItem.path = strPath;
					boolean bIsExist = false;
					
					// Stops at the first selected file that already exists in the folder. For
					// example, folder "/sdcard/Docs" and file "a.docx" checks
					// "/sdcard/Docs/a.docx".
					for( int i = 0 ; i < m_oSelectedList.size() ; ++i )
					{
						FileListItem oItem = m_oSelectedList.get(i);
						String strName = strPath + "/" + oItem.getFullFileName();

						if( FileManager.isExist(strName) )
						{
							bIsExist = true;
							break;
						}
					}		

					if( bIsExist )
					{
						showDialog(301);
					}
					else
					{
						// No clash, so the download is posted at once with the chosen folder as
						// target.
						onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
					}
				}
					
				break;
			}
			case Request.DIALOG_INPUT_PASSWORD :
			{
				if(resultCode == RESULT_OK && data != null)
				{
					// The entered password goes to unzipProgressHandler as message 4, which
					// continues the paused extraction.
					String strPassword = data.getStringExtra("key_input_filedhint");
			
					Message msg = new Message();
					msg.what = 4;
					msg.obj = strPassword;
					unzipProgressHandler.sendMessage(msg);
				}
			}
			
			break;
		}
	}

	@Override
	public void onLocaleChanged(int nLocale)
	{
		m_nLocaleCode = nLocale;
			
		closeContextMenu();

		// The hint and the spinner text are reloaded from the current locale's strings.
		if (m_etSearchKey != null)
			m_etSearchKey.setHint(R.string.fm_msg_progress_search);

		// change asycn dialog
		if (m_oProgressDialog != null && m_oProgressDialog.isShowing() == true)
		{
			setTitle();
			// setTitle rebuilds both title parts so the visible spinner text switches language.
			m_oProgressDialog.setMessage(m_strTitle1 + m_strTitle2);
		}
		
		super.onLocaleChanged(nLocale);
	}

	
	@Override
	public void onOrientationChanged()
	{
		// setOrientation
		m_nOrientation = getResources().getConfiguration().orientation;
		// Applies the screen mode that matches the new orientation to this window.
		Utils.setScreenMode(getWindow(), m_nOrientation);
	}

	@Override
	public void updateList()
	{
		// Hits that arrive while a search is still running are not re-sorted; the rebuild waits
		// until the search ends.
		if (m_bFinish)
		{
			removeList();
		}
	}

	public void onUnknownExt(String strPath)
	{
		DRM oDrm = DRM.getInstance();
		String strDrmCategory = null;
		
		// For DRM content with an expired right, only a toast is shown. Otherwise its category is
		// added to the viewer intent.
		if (oDrm.isDRM(strPath, this) > 0)
		{
			int nRight = oDrm.getDrmContentJudge(oDrm.getContentType(strPath));
			
			if (nRight == 0)
			{
				onToastMessage(getString(R.string.cm_err_drm_license_expired));
				return;
			}
					
			int nMediaType = oDrm.getContentType(strPath);
			strDrmCategory = oDrm.getContentCategory(nMediaType);
		}
		
		// A null intent, or any exception from startActivity, ends in the "no app supports this"
		// toast.
		Intent intent = Utils.getUnknownIntent(this, strPath, null);
		if (intent != null)
		{
			try
			{
				if (strDrmCategory != null && strDrmCategory.length() != 0)
					intent.addCategory(strDrmCategory);
				
				startActivity(intent);
				return;
			} 			
			catch (Exception e) {}
		}
		
		onToastMessage(getString(R.string.po_msg_not_support_app));
	}

	private void onUpdateSearchList()
	{
		// Posted on m_oHandler, so updateSearchList runs on that handler's thread after the
		// current work.
		m_oHandler.post(m_runUpdateSearchList);
	}

	public void onPostAction(int nAction)
	{
		m_nAction = nAction;
		m_oHandler.post(m_runAction);
	}

	private void onPostAction(int nAction, FileListItem item)
	{
		m_nAction = nAction;
		m_oPostItem = item;
		// A later post before the runnable runs replaces both m_nAction and m_oPostItem, and every
		// queued run then uses the latest values.
		m_oHandler.post(m_runAction);
	}

	private Runnable m_runAction = new Runnable()
	{
		@Override
		public void run()
		{
			switch(m_nAction)
			{
				case FMACTION_WEB_STORAGE_DOWNLOAD:
					// The mode is set before the transfer starts so that uiUpdateHandler can tell
					// a plain download (0) from a web load (1) when it completes.
					m_nDownloadMode = 0;
					downloadWebStorage();			
					break;
				case FMACTION_WEB_STORAGE_WEBLOAD:
					m_nDownloadMode = 1;
					downloadWebStorage();							
					break;
				case FMACTION_WEB_STORAGE_WEBOPEN:
					openWebStorage();								
					break;
			}
		}
	};
	
	private Runnable m_runUpdateSearchList = new Runnable()
	{
		@Override
		public void run()
		{				
			updateSearchList();
		}
	};

	private void updateSearchList()
	{
		// Looks up stored words matching the current box text and shows at most five. For example,
		// 8 matches show the first 5 and 3 matches show all 3. A null result leaves the list
		// cleared and not notified.
		String strWord = m_etSearchKey.getText().toString();
		m_oSearchListManager = SearchListManager.getInstance(this);
		m_oSearchListAdapter.clear();
		ArrayList<SearchListItem> oList = m_oSearchListManager.getSearchWord(strWord);
		if(oList != null)
		{
			int nList = 5;
			if(oList.size() <= 5)
				nList = oList.size();
			
			for(int i = 0 ; i < nList; i++)
				m_oSearchListAdapter.addList(oList.get(i));
			m_oSearchListAdapter.notifyDataSetChanged();
		}
	}
	
	// UI update handler
	protected Handler uiUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Receives messages from the FileAsyncControlHandler of the search and of web storage
			// transfers; what picks the event and arg1 carries the operation code.
			int what = msg.what;
			Object obj = msg.obj;
			int arg1 = msg.arg1;

			switch(what)
			{
				// End of the work: reopen updateList and close the spinner.
				case 5:
					m_bFinish = true;
					stopProgressing();
					break;

				// Message 6 closes the spinner but leaves m_bFinish unchanged. What happens next
				// depends on the operation code in arg1.
				case 6:
					stopProgressing();
					switch(arg1)
					{
						case 12:
							// A finished web load (mode 1) posts the open action for the temp
							// file; a plain download (mode 0) may show a success toast. Both then
							// refresh media.
							if (m_nDownloadMode == 1)
								onPostAction(FMACTION_WEB_STORAGE_WEBOPEN);
							else if(m_nDownloadMode == 0)
							{
								if(CMModelDefine.B.SHOW_SUCCESS_RESULT())
									onToastMessage(getString(R.string.fm_msg_success_download));
							}
							onUpdateMedia();
							break;
						// Operation 20 is the code searchList passes to FileAsyncController.
						case 20:
							m_btnSearch.setEnabled(false);
							onUpdateList();
							break;
						default:
							onUpdateList();
							break;
					}
					break;

				case 7:
					m_bFinish = true;
					stopProgressing();
					onUpdateList();
					break;

				// One search hit; addList appends it without sorting.
				case 4:
					addList(obj);
					break;

				case 1:
					// obj holds a string resource id. A zero id, or operation 12 during a web
					// load, uses the web-load text instead. For example, arg1 12 with
					// m_nDownloadMode 1 ignores the given id.
					int nMsgId = 0;
					if (obj != null)
						nMsgId = Integer.valueOf(obj.toString());
					if ((nMsgId != 0) && 
							(arg1 != 12 || m_nDownloadMode != 1))
						startProgressing(getString(nMsgId), arg1);
					else
						startProgressing(getString(R.string.fm_msg_progress_web_load), arg1);
					break;

				case 3:
					switch(arg1)
					{
						case 12:
							// Progress text is updated only during a web load, and only if the
							// spinner exists.
							if(m_oProgressDialog != null && m_nDownloadMode == 1 )
								m_oProgressDialog.setMessage((String)obj);
							break;
					}
					break;
				case 10:
					// Returns the item's folder and full name as the activity result and closes
					// this screen.
					if(msg.obj != null && msg.obj instanceof FileListItem )
					{
						Intent intentData = new Intent();
						intentData.putExtra("key_storage_path", ((FileListItem)msg.obj).path);
						intentData.putExtra("key_storage_file", ((FileListItem)msg.obj).getFullFileName());
						setResult(RESULT_OK, intentData);
						finish();
					}
					break;
			}
		}
	};

	public void refreshList()
	{
		// Empties the results and marks the search finished, so the refresh can rebuild them.
		m_oFileAdapter.clearList();
		m_oFileAdapter.notifyDataSetChanged();

		m_bFinish = true;
		onUpdateList();
	}

	private void setTitle()
	{
		m_strTitle1 = getString(R.string.fm_msg_progress_search);
		// For the word "report", the second part is " - 'report'", which follows the localized
		// search title in the spinner.
		m_strTitle2 = " - '" + m_strSearchWord + "'";
	}

	private void searchList(String strWord)
	{
		m_oImmManager.hideForcedIme();
		
		// The trimmed word is stored in the history database before the search starts, so it
		// appears in later history lists.
		m_strSearchWord = strWord.trim();

		m_oSearchListManager.insertWordToDB(m_strSearchWord);
		// Stops updateList from reordering results until the search ends.
		m_bFinish = false;
		
		// hitItem describes the search: root path, service type, account storage type, and the
		// word as its name.
		FileListItem hitItem = new FileListItem();
		hitItem.path	= m_strSearchPath;
		hitItem.serviceType = m_nServiceType;
		hitItem.name = m_strSearchWord;
		hitItem.type = m_nStorageType;

		setTitle();

		m_oFileAdapter.clearList();
		// The adapter is told the word, and the earlier results and selection are cleared.
		m_oFileAdapter.setSearchWord( m_strSearchWord );
		m_oFileAdapter.notifyDataSetChanged();
		m_oSelectedList.clear();

		FileManager oFM = FileManager.getInstance();
		m_oSelectedList.setUserInfo(m_strStorageId, "");
		m_oSelectedList.setMode(0);
		// FileManager gets the selection list with the account id; mode 0 is set first.
		oFM.setItemList(m_oSelectedList);

		// Operation 20 marks this as a search; progress and hits go to uiUpdateHandler. The thread
		// gets minimum priority.
		m_oAsyncController = new FileAsyncController(20, hitItem,
				new FileAsyncControlHandler(this, hitItem, uiUpdateHandler), false);
		m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
		
		// On local storage with external SD support, every known SD card root is added as an extra
		// search path.
		if(m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD())
		{
			for(int i = 0; i < m_oSDCardList.size(); i++)
			{
				m_oAsyncController.addPathList(m_oSDCardList.get(i).path);
			}
		}
		
		m_oAsyncController.start();
		m_listSearch.setVisibility(View.GONE);
		// The scroll listener is removed while hits stream in; removeList attaches it again once
		// results are final.
		m_lvFileList.setOnScrollListener(null);
		showEmptyScreen(false);
	}
	
	private void removeList()
	{
		if(m_oFileAdapter == null)
			return;
		// Copies all items out, clears the adapter and adds them back in the same order, so the
		// list is rebuilt before sorting.
		int nCount = m_oFileAdapter.getCount();
		ArrayList<FileListItem> oList = new ArrayList<FileListItem>();
		FileListItem oItem;
		for(int i = 0; i < nCount; i++)
		{
			oItem = (FileListItem)m_oFileAdapter.getItem(i);
			oList.add(oItem);
		}
		oItem = null;
		
		m_oFileAdapter.clearList();
		if(!oList.isEmpty())
			oItem = oList.remove(0);
		
		while(oItem != null)
		{
			m_oFileAdapter.addList(oItem);
			oItem = null;
			if(!oList.isEmpty())
				oItem = oList.remove(0);		
		}
		
		// A non-empty list is sorted and gets its scroll listener back; an empty one shows the
		// no-results screen.
		if(m_oFileAdapter.getCount() > 0)
		{
			m_lvFileList.setOnScrollListener(m_oScrollListener);
			m_oFileAdapter.sortFileList();
			m_oFileAdapter.notifyDataSetChanged();
			showEmptyScreen(false);
		}
		else
		{
			showEmptyScreen(true);
		}
	}

	private void addList(Object oInfo)
	{
		FileListItem oListItem;
		// On local storage the hit is a path string, which is turned into a file item with parent
		// folder, name, size and modified time. Other storage types already send a FileListItem.
		if(m_nStorageType == 1)
		{
			oListItem = new FileListItem();
			File oFile = null;
			oFile = new File((String)oInfo);
			oListItem = new FileListItem();
			oListItem.isFolder = false;
			oListItem.type = m_nStorageType;
			oListItem.path = oFile.getParent();
			oListItem.setName(oFile.getName());
			oListItem.size = oFile.length();
			oListItem.updateTime = oFile.lastModified();
		}
		else
		{
			oListItem = (FileListItem)oInfo;
		}
		m_oFileAdapter.addList(oListItem);
		m_oFileAdapter.notifyDataSetChanged();
	}
	
	private void startProgressing(String p_Title, final int operation)
	{
		// Only one spinner exists at a time; a call while one is shown keeps the existing dialog
		// and message.
		if (m_oProgressDialog == null)
		{
			// API level 14 and later use the constructor that also takes 4.
			if(Build.VERSION.SDK_INT >= 14)
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, 4);
			else
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setCancelable(true);
			m_oProgressDialog.setCanceledOnTouchOutside(false);

			// Operation 20 shows the search title, 12 shows p_Title, and any other code leaves the
			// message unset.
			if(operation == 20)
				m_oProgressDialog.setMessage(m_strTitle1 + m_strTitle2);
			else if(operation == 12)
				m_oProgressDialog.setMessage(p_Title);
			
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onToastMessage(getResources().getString(R.string.fm_err_canceled_by_user));
					
					// Cancelling a search stops and interrupts the controller. Cancelling
					// operation 12 clears the update state and cancels the web storage transfer.
					// Either way the stored search word is cleared.
					if(operation == 20)
					{
						if(m_oAsyncController != null)
						{
							m_oAsyncController.Cancel();
							m_oAsyncController.interrupt();
						}		
					}
					else if(operation == 12)
					{
						setUpdateState(false);
						WebStorageAPI webStorageAPI = WebStorageAPI.getInstance();
						webStorageAPI.cancel();
					}
					
					m_strSearchWord = "";
				}
			});

			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Every key clears the update state; keys other than system keys and back are
					// consumed so they don't reach the screen.
					setUpdateState(false);
					if (!Utils.isSystemKey(keyCode) && keyCode != KeyEvent.KEYCODE_BACK)
						return true;
					return false;
				}
			});

			m_oProgressDialog.show();
		}
	}
	
	private void stopProgressing()
	{
		if (m_oProgressDialog != null)
		{
			// Exceptions from dismiss are ignored; the field is nulled only after a successful
			// dismiss.
			try
			{
				m_oProgressDialog.dismiss();
				m_oProgressDialog = null;
			}
			catch (Exception e) {}
		}	
	}

	private void fileOperationWebLoad(FileListItem selectItem)
	{	
		// The web load works on a one-item selection list.
		m_oSelectedList.clear();
		m_oSelectedList.add(selectItem);
		m_oSelectedList.setMode(0);
				
		File oFile = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
		m_oActionItem = new FileListItem();
		m_oActionItem.path = oFile.getAbsolutePath();
		
		if(!oFile.exists())
			oFile.mkdirs();
		
		// Target path is the temp folder plus the full file name. An old copy there is deleted
		// first, and if that delete fails the load stops with an error toast.
		m_strTempFile =  oFile.getAbsolutePath() + "/" + selectItem.getFullFileName();
		if( FileManager.isExist(m_strTempFile))
		{
			oFile = new File(m_strTempFile);
			if(oFile.delete() == false)
			{						
				onToastMessage(getString(R.string.fm_err_unknown));	
				m_strTempFile = "";
				return;
			}
		}
		// m_oActionItem, the temp folder, becomes m_oPostItem for downloadWebStorage.
		onPostAction(FMACTION_WEB_STORAGE_WEBLOAD, m_oActionItem);
	}
	
	private void fileOperationDownload(FileListItem selectItem)
	{
		// A null item keeps the current selection list as it is.
		if(selectItem != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(selectItem);
		}
			
		// Folder 인지 체크
		for (int i = 0; i < m_oSelectedList.size(); i++)
		{
			// Any folder in the selection stops the whole download.
			if (m_oSelectedList.get(i).isFolder)
			{
				onToastMessage(getString(R.string.po_err_download_folder));
				return;
			}
		}
		//폴더 선택을 위한 폴더 선택창 호출
		if (Utils.isNetworkConnected(this) == false)
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			m_oSelectedList.setMode(0);
			
			// Folder picker opens at root path 1 with internal mode 15; the chosen folder returns
			// as DIALOG_DOWNLOAD_FOLDER.
			Intent intent = new Intent(this, FileSelectActivity.class);
			intent.putExtra("key_current_folder", getRootPath(1));
			intent.putExtra("key_interanl_mode", 15);
			intent.putExtra("key_service_type", m_nServiceType);
			startActivityForResult(intent, Request.DIALOG_DOWNLOAD_FOLDER);
		}
	}
	
	private void downloadWebStorage()
	{
		WebStorageAPI webStorageAPI = WebStorageAPI.getInstance();
		// Refuses to start while another web storage thread is alive or while there is no network.
		if(webStorageAPI.checkThreadAlive())
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
		else if(Utils.isNetworkConnected(this) == false)
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			FileManager oFM = FileManager.getInstance();
			m_oSelectedList.setUserInfo(m_strStorageId, "");
			m_oSelectedList.setMode(0);
			oFM.setItemList(m_oSelectedList);

			FileAsyncControlHandler oHandler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
			// Downloads to m_oPostItem; progress and completion arrive at uiUpdateHandler. A
			// non-zero result is a FileError code shown as a toast.
			int result = oFM.download(oHandler, m_oPostItem, m_nServiceType, true);
			
			if( result != 0 )
			{
				String strMessage = FileError.getErrorMessage(this, result);
				onToastMessage(strMessage);
			}
		}
	}
	
	private void openWebStorage()
	{
		Intent intent = new Intent(this, OfficeLauncherActivity.class);
		
		intent.putExtra("INTCMD", 0);
		// Opens the temp copy written by the web load.
		intent.putExtra("key_filename", m_strTempFile);
		
		startActivityForResult(intent, Request.DIALOG_OPEN_DOCUMENT);
	}
	
	@Override
	public void isSdCardAction(String nowAction)
	{
		// Only local storage reacts: a running controller is cancelled, and if there is none, the
		// list is refreshed while resumed.
		if(m_nStorageType == 1)
		{
			if(m_oAsyncController != null)
				m_oAsyncController.Cancel();
			else if(m_bResume == true)
				onUpdateList();
		}
	}
	
	private IntentFilter getSdcardIntentFilter()
    {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media broadcasts carry a file: URI, so the filter needs this scheme to match them.
		intentFilter.addDataScheme("file");
		return intentFilter;
    }

	public void fileOperationExtract(FileListItem item, boolean bIsMove)
	{		
		//show zip 
		Intent intent = new Intent(this, UnzipFileListActivity.class);
		intent.putExtra("key_zip_file", item.getAbsolutePath());
		//set the move flag
		intent.putExtra("key_zip_move", bIsMove);
		// The preview's result comes back as DIALOG_OPEN_EXTRACT and is extracted in
		// onActivityResult.
		startActivityForResult(intent, Request.DIALOG_OPEN_EXTRACT);
	}
	
	/**
	 * Replaced on each unzip. Password and overwrite answers are sent to it as messages 4 and 5.
	 */
	public UnzipProgressHandler unzipProgressHandler;
	public void unzip(String strUnzipPath, String strCharSet, boolean bIsMove)
	{
		// A null path does nothing; otherwise a new UnzipProgressHandler is built with the
		// callback handler, move flag and charset.
		if(strUnzipPath != null)
		{
			unzipProgressHandler = new UnzipProgressHandler(this, unzipCallbackHandler, strUnzipPath, bIsMove, strCharSet);			
		}
	}
	
	protected Handler unzipCallbackHandler = new Handler() 
	{
        @Override
        public void handleMessage(Message msg) 
        {
        	// Requests from UnzipProgressHandler: 0 asks for a password, 1 shows the dialog id in
        	// arg1, 2 shows a toast, 3 refreshes media, and 4 moves to the folder path in obj.
        	int ActionType = msg.what;
        	
            switch( ActionType ) 
            {
	            case 0:
	            {
	            	onInputPassword();
	            	break;
	            }
            	
	            case 1:
	            {
	            	int id = msg.arg1;            	             
	            	showDialog(id);
	            	break;
	            }
            	
            	case 2:
            	{
            		String toast_msg = (String)msg.obj;
            		onToastMessage(toast_msg);
					break;
				}
            	
            	case 3:
            	{
					onUpdateMedia();
	            	break;
            	}
            	
            	case 4:
            	{
            		String strGetFolderPath = (String)msg.obj;
            		moveFolder(strGetFolderPath);
				
            		break;
            	}
            	default:
                    break;
            }
        }
	};
		
	public void onInputPassword()
	{
		Intent intent = new Intent(this, FileManagerInputDialog.class);
		// Action type 3 is sent to the input dialog; the password returns as DIALOG_INPUT_PASSWORD
		// and is forwarded to unzipProgressHandler.
		intent.putExtra("key_action_type", 3);
		startActivityForResult(intent, Request.DIALOG_INPUT_PASSWORD);
	}
}
