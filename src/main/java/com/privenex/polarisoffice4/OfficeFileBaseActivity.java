/*
 * Builds the file browser's title bar and three drop-down popups (list switcher, new form and
 * overflow menu), and routes their picks, the context menu, the options menu and activity results
 * to file actions. Each popup is opened by a showActionBar*Popup method, which fills m_oActionList
 * through setActionBarList and then sizes and places the window; m_oItemClickListener reads that
 * same list by row position, so the list must not change while a popup is open. New documents go
 * through openNewForm, sometimes after a trip through TemplateListActivity. Zip extraction is
 * driven by UnzipProgressHandler, which reports back through unzipCallbackHandler and dialogs 100
 * and 101. onOrientationChanged sets the pixel offsets, width limits and m_nMaxItem that the
 * popups read, and m_oMenuPopup holds the popup on screen until its dismiss listener clears it.
 */
package com.privenex.polarisoffice4;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice4.browser.OfficeFileManager;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.define.PODefine.Result;
import com.privenex.polarisoffice4.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice4.dialog.FileActionBarItem;
import com.privenex.polarisoffice4.dialog.FileManagerDialog;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice4.dialog.FileManagerMenuActivity;
import com.privenex.polarisoffice4.setting.SettingActivity;
import com.privenex.polarisoffice4.zip.UnzipFileListActivity;
import com.privenex.polarisoffice4.zip.UnzipProgressHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Implements SdCardListener so that the SdCardEvent receiver registered in onCreate, for the media
 * actions from getSdcardIntentFilter, can call back into this activity; onDestroy unregisters that
 * receiver.
 */
@SuppressWarnings("deprecation")
public class OfficeFileBaseActivity extends FileBaseActivity implements SdCardListener
{
    public final float   TITLE_BUTTON_WIDTH_PORT 				= 48.0f;
    public final float   TITLE_BUTTON_WIDTH_LAND 				= 48.0f;
    public final float 	POPUP_RIGHT_MARGIN						= 2.0f;
    /**
     * Widths in dip. NEW_FORM_POPUP_WIDTH and MORE_POPUP_WIDTH are converted with Utils.dipToPixel
     * to give the starting width of their popups, which fitToTheItemWidth may then widen.
     */
    public final float	NEW_FORM_POPUP_WIDTH					= 203.33f;
    public final float	MORE_POPUP_WIDTH						= 146.67f;
    public final float	MOVE_POPUP_MIN_WIDTH					= 	233.33f;
	public final float	MOVE_POPUP_MAX_WIDTH_PORT				= 	301.33f;
	public final float	MOVE_POPUP_MAX_WIDTH_LAND				= 	368.00f;

    /**
     * The code treats 1 as the local list, 2 as a cloud account list, and 3, 4 and 5 as the
     * all-types, type and favorite lists, matching the key_list_type values that onMoveStorage
     * returns. At -1 no case in setTitleBar or setSortField matches.
     */
    public int			m_nListType 										= -1; // 현재의 m_nListType
    public String			m_strVendor 										= "";
    public RuntimeConfig m_oSetting 											= null;
    /**
     * Pixel values that onOrientationChanged sets and the popups read. The Move fields place and
     * bound the list-switcher popup, m_nFormOffsetX and m_nMoreOffsetX shift the new-form and
     * overflow popups left, m_nMenuOffsetY lifts both, and m_nMaxItem is the row count above which
     * a popup's height switches to a screen-based value.
     */
    public int 			m_nMoveOffsetX										= 0;
    public int 			m_nMoveOffsetY										= 0;
    public int			m_nMoveWidthMin										= 0;
    public int			m_nMoveWidthMax										= 0; 
    public int 			m_nFormOffsetX 										= 0;
    public int 			m_nMoreOffsetX 										= 0;
    public int 			m_nMenuOffsetY	 									= 0;
    public int 			m_nMaxItem											= 0;

    /**
     * The popup on screen, or null. dismissPopupWindow and m_oDismissListener both reset it, so a
     * second dismiss call does nothing.
     */
    public PopupWindow		m_oMenuPopup		= null;
    public FileManagerDialog m_oFileDialog		= null;
	private SdCardEvent 		m_oSDReceiver		= null;
    /**
     * Kept after creation so onLocaleChanged can re-label these dialogs while they are showing.
     */
    private AlertDialog			m_oDuplicatePopup	= null;
    private AlertDialog			m_oExtractPopup		= null;
    public UnzipProgressHandler unzipProgressHandler;
    /**
     * Set to the dialog id when dialog 101 is built; the dialog's Yes handler switches on it, and
     * only 101 has an action.
     */
    private int					m_nPopupType = 0;
    private boolean				m_bIsMove = false;	// Defines whether current file operation type is "move"

	/**
	 * Rows of the popup being built or shown. Each setActionBarList call replaces it with a new
	 * list, and both the item click listener and fitToTheItemWidth index into it, so its order
	 * must match the adapter's.
	 */
	public ArrayList<FileActionBarItem> m_oActionList;	
	
    /**
     * Posted to m_oHandler by onMoveStorage, so finish() runs on a later pass of that handler,
     * after setResult has stored the move result.
     */
    private Runnable m_runFinish = new Runnable()
    {
        public void run()
        {
        	finish();
        }
    };
    
    /**
     * Tapping the title opens the list-switcher popup. setTitleBar attaches this listener in each
     * list type it handles.
     */
    private View.OnClickListener m_oTitleClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(final View target) 
		{
			showActionBarMovePopup();
		}
	};

	/**
	 * Runs however the popup closes (outside touch, back key or dismissPopupWindow). It clears the
	 * reference and removes the selected look that the show methods put on the title and buttons.
	 */
	private PopupWindow.OnDismissListener m_oDismissListener = new PopupWindow.OnDismissListener() 
	{		
		@Override
		public void onDismiss() 
		{
			m_oMenuPopup = null;
			m_tvTitle.setSelected(false);
			m_btnTitleMenuNew.setSelected(false);
			m_btnTitleMenuMore.setSelected(false);			
		}
	};    
	
    /**
     * Handles a pick in any of the three popups. The popup is closed first, then the row's menu
     * id, found by position in m_oActionList, chooses the action.
     */
    private AdapterView.OnItemClickListener	m_oItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) 
		{
			dismissPopupWindow();
			
			FileActionBarItem actionBar = m_oActionList.get(position);
			
			switch (actionBar.m_nMenuId) 
			{
				case 1:	onNewFolder();		break;
				case 3:	onManageFile();		break;
				case 4:	onUpload();			break;
				case 6:	onSortBy();			break;
				case 9:
					// Id 9 only appears in the overflow list while the sync status is 0. It shows
					// a FileManagerDialog built with a null second argument, and id 10 cancels a
					// sync in progress.
					m_oFileDialog = new FileManagerDialog(OfficeFileBaseActivity.this, null);
					m_oFileDialog.selvasSyncDlg();
					break;
				case 10:
					onSyncCancel();
					break;
					
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				{					
					// Menu ids 20 to 26 map to content types: 20→1, 21→4, 22→3, 23→6, 24→2, 25→5
					// and 26→8. For example, id 23 gives type 6, which goes to the template list,
					// while id 24 gives type 2 and opens a blank form at once.
					int contentType = 1;
					
					if (actionBar.m_nMenuId == 20)		contentType = 1;
					else if (actionBar.m_nMenuId == 21)	contentType = 4;
					else if (actionBar.m_nMenuId == 22)	contentType = 3;
					else if (actionBar.m_nMenuId == 23)	contentType = 6;
					else if (actionBar.m_nMenuId == 24)	contentType = 2;
					else if (actionBar.m_nMenuId == 25)	contentType = 5;
					else if (actionBar.m_nMenuId == 26)	contentType = 8;
									
					switch(contentType)
					{
						// content types 4, 5 and 6 are created from a template
						case 4:
						case 5:
						case 6:
						{
							// The template screen gets the type and the current folder. Its
							// DIALOG_TEMPLATE_LIST result is turned into an openNewForm call with
							// the chosen template in onActivityResult.
							Intent intent = new Intent(OfficeFileBaseActivity.this, TemplateListActivity.class);
							intent.putExtra("key_content_type", contentType);
							intent.putExtra("key_current_file", m_strCurPath);
							startActivityForResult(intent, Request.DIALOG_TEMPLATE_LIST);
							break;
						}
							
						default:
						{	
							// A null template makes openNewForm send INTCMD 1 instead of 2.
							openNewForm(contentType, m_strCurPath, null);
							break;
						}
					}
						
					
					break;
				}
				
				// Ids 61 to 65 come only from the list-switcher popup, and each closes this screen
				// with a move result.
				case 61:
				case 62:
				case 63:
				case 64:
				case 65:
				{
					onMoveStorage(actionBar.m_nMenuId, actionBar.m_strText, actionBar.m_nServiceType);
					break;
				}
				
				default:	break;
			}			
		}		
	};

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // m_lvFileList is used right after super.onCreate, so it has to be assigned by then. The
        // receiver registered here is released in onDestroy.
        super.onCreate(savedInstanceState);
        m_strVendor = getString(R.string.javaui_vendor).trim();
        m_oSetting = RuntimeConfig.getInstance();

		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

        registerForContextMenu(m_lvFileList);
    }

    @Override
    public void onPause()
    {
        // The popup's offsets belong to this window, so it is closed before the activity goes to
        // the background.
        dismissPopupWindow();
        super.onPause();
    }

    @Override
    public void onResume()
    {
    	super.onResume();
        // Runs on every resume, so the device cloud account request repeats each time the screen
        // comes back while that feature is on.
        if (DeviceConfig.DeviceCloud.useDeviceCloud())
        {
        	DeviceConfig.DeviceCloud.requestDeviceCloudAccount(this);
        }
    }

	@Override
	public void onDestroy()
	{
		// The popup is closed, the receiver and context menu are released, and queued unzip
		// callbacks are dropped before super.onDestroy, so no pending message on
		// unzipCallbackHandler reaches the activity after teardown.
		dismissPopupWindow();

		if (m_oSDReceiver != null)
		{
			unregisterReceiver(m_oSDReceiver);
        }

		unregisterForContextMenu(m_lvFileList);
		
		if ( unzipCallbackHandler != null )
			unzipCallbackHandler.removeCallbacksAndMessages(null);

		super.onDestroy(); //마지막으로 호출
	}

    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        // A cached m_oSelectedItem takes precedence. Only when it is null is the item read from
        // the long-pressed row's tag, and that item is then cached for later use.
        FileListItem oFileItem = null;
        if (m_oSelectedItem == null)
        {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            oFileItem = (FileListItem) menuInfo.targetView.getTag(R.integer.tag_file_item);
            m_oSelectedItem = oFileItem;
        }
        else
        {
            oFileItem = m_oSelectedItem;
        }

        switch (item.getItemId())
        {
        case R.id.fm_file_send:
            onSendFile(oFileItem);
            break;
        case R.id.fm_file_info:
            onFileInfo(oFileItem);
            break;

        default:
            break;
        }
        // Returns true for every id, including ones not handled here, so the selection is never
        // passed on.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // 메뉴가 새로 구성되거나 갱신될 때 호출.
        boolean bRet = false;

        if (Utils.isButtonEnable() == false) // onPrepareOptionsMenu에 중복 클릭 방지 적용.
            return bRet;

        // The menu is rebuilt only when the browse depth has settled (m_nCurDepth equals
        // m_nTmpDepth). Otherwise false is returned and no menu is shown.
        if (m_nCurDepth == m_nTmpDepth)
        {
            // Stores the first visible row's adapter position and top offset in m_oMapItemIdx and
            // m_oMapItemTop, keyed by the current depth.
            View view = m_lvFileList.getChildAt(0);
            if (view != null)
            {
                FileListItem fileItem = (FileListItem)view.getTag(R.integer.tag_file_item);
                m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(fileItem));
                m_oMapItemTop.put(m_nCurDepth, view.getTop());
            }

            // After clearing, the menu stays empty during a media update or while the path list is
            // visible, yet true is still returned. Only the normal state adds Help (7) and
            // Settings (8), which onOptionsItemSelected handles.
            menu.clear();

            if (!isUpdatable())
            {
                // 현재 미디어 업데이트 중...
            }
            else if (m_lvPathList.getVisibility() == View.VISIBLE)
            {
                // 패스리스트 보여질 때 메뉴는 활성화 시키지 않음.
            }
            else
            {
                int nIndex = 0;
                menu.add(Menu.NONE, 7, nIndex++, R.string.po_menu_item_help).setIcon(R.drawable.ico_menu_help);
                menu.add(Menu.NONE, 8, nIndex++, R.string.po_menu_item_setting).setIcon(R.drawable.ico_menu_settings);
            }

            bRet = true;
        }

        return bRet;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean bRet = false;

        // A null item is passed straight to super, and any id other than 7 and 8 also falls
        // through to super.
        if (item == null)
        {
        	bRet = super.onOptionsItemSelected(item);
        } else	{
	        switch (item.getItemId())
	        {
	        case 7:					// # Call Polaris Help Page
	        	onHelp();
	            bRet = true;
	            break;

	        case 8:				// # Call Setting View
	        	onSetting();
	            bRet = true;
	            break;

	        default:
	            bRet = super.onOptionsItemSelected(item);
	            break;
	        }
        }

        return bRet;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The popup is closed first because its pixel offsets and sizes were computed for the old
        // configuration.
        dismissPopupWindow();

        // Title sizes are redone only when the font scale changed. Storage types 1 and 2 get
        // different sizes, and landscape also turns the folder tree on. An orientation change with
        // the same font scale only closes the popup and calls super.
        if (m_nFontScale != newConfig.fontScale)
        {
            m_nFontScale = getResources().getConfiguration().fontScale;
            m_nOrientation = getResources().getConfiguration().orientation;
            if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
            {
            	 if (m_nStorageType == 1)
                 {
                	 m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f); //포트레이트
                	 m_tvTitle.setPadding(0, 0, 0, 0);
                 }
                 else if (m_nStorageType == 2)
                 {
		             m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.67f);
		         }
            }
            else
            {
            	if (m_nStorageType == 1)
                {
                	m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f); //랜드스케이프
                	m_tvTitle.setPadding(0, 0, 0, 0);
                }
                else if (m_nStorageType == 2)
                {
                	m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
                }
            	
                setShowFolderTree(true);
            }

            updateScreen();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPrepareDialog(int dlgId, Dialog dialog, Bundle args)
    {
        // Dialogs 100 and 101 are dropped from the managed-dialog cache here, so the next
        // showDialog with these ids calls onCreateDialog again with the current item and strings.
        switch (dlgId)
        {
	        case 100:
	        case 101:
	            removeDialog(dlgId);
	            break;
	        default:
	            super.onPrepareDialog(dlgId, dialog, args);
	            break;
        }
    }

    @Override
    public Dialog onCreateDialog(int dlgId, Bundle args)
    {
        Dialog dlg = null;
        switch (dlgId)
        {
	        case 100:
	        	// Dialog 100 is built only when an item is selected; otherwise dlg stays null for
	        	// this id.
	        	if (m_oSelectedItem != null)
	        	{
		        	String msg = String.format(getString(R.string.po_msg_extract_file), m_oSelectedItem.getFullFileName());
		            m_oExtractPopup = new AlertDialog.Builder(this)
		                                             .setIcon(R.drawable.ico_share)
		                                             .setTitle(R.string.po_title_extract)
		                                             .setMessage(msg)
		                                             .setPositiveButton(R.string.cm_btn_extract, new DialogInterface.OnClickListener()
		                                             {
		                                                 public void onClick(DialogInterface dialog, int which)
		                                                 {
		                                                	 // The unzip uses the ANSI charset for the current
		                                                	 // locale, or UTF-8 when Utils returns none for it.
		                                                	 int nLocale = Utils.getLocaleType(getResources().getConfiguration().locale);
		                                                	 String strCharset = Utils.getANSICharSet(nLocale);
		                                                	 if (strCharset == null)	strCharset = "UTF-8";
		                                                     
		                                                	 unzip(m_oSelectedItem.getAbsolutePath(), strCharset, m_bIsMove);
		                                                 }
		                                             }).setNeutralButton(R.string.cm_btn_preview, new DialogInterface.OnClickListener()
		                                             {
		                                                 public void onClick(DialogInterface dialog, int which)
		                                                 {
		                                                	 // Preview opens the zip's entry list through
		                                                	 // fileOperationExtract instead of extracting it.
		                                                	 fileOperationExtract(m_oSelectedItem, m_bIsMove);
		                                                 }
		                                             }).setNegativeButton(R.string.cm_btn_cancel, null).create();
		            dlg = m_oExtractPopup;
		            m_oExtractPopup.setCanceledOnTouchOutside(false);
	        	}
	            break;
	        
	        case 101:
	            // Dialog 101 asks whether to overwrite. Yes sends message what=5 to
	            // unzipProgressHandler, which must already exist from an earlier unzip call. No,
	            // or any key pressed while the dialog is shown, calls setUpdateState(false).
	            m_nPopupType = dlgId;
	            String msg = this.getString(R.string.fm_err_already_exist) + " " + this.getString(R.string.cm_msg_overwrite);
	            
	            m_oDuplicatePopup = new AlertDialog.Builder(this)
	                                           .setIcon(R.drawable.ico_share)
	                                           .setTitle(R.string.cm_notification_title)
	                                           .setMessage(msg)
	                                           .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener()
	                                           {
	                                               public void onClick(final DialogInterface dialog, final int which)
	                                               {
	                                                   switch (m_nPopupType)
	                                                   {
	                                                   case 101:
	                                                    	Message msg = new Message();
	                                                    	msg.what = 5;
	                                                    	unzipProgressHandler.sendMessage(msg);
	                                                       break;
	                                                   }
	                                               }
	                                           }).setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener()
	                                           {
	                                               public void onClick(final DialogInterface dialog, final int which)
	                                               {
	                                                   OfficeFileBaseActivity.this.setUpdateState(false);
	                                               }
	                                           }).setOnKeyListener(new DialogInterface.OnKeyListener()
	                                           {
	                                               // Returns false so the key is not consumed and the
	                                               // dialog still handles it, for example Back still
	                                               // cancels it.
	                                               public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event)
	                                               {
	                                                   OfficeFileBaseActivity.this.setUpdateState(false);
	                                                   return false;
	                                               }
	                                           }).create();
	            m_oDuplicatePopup.setCanceledOnTouchOutside(false);

	            dlg = m_oDuplicatePopup;
	            break;

	        default:
	            dlg = super.onCreateDialog(dlgId, args);
	            break;
        }

        return dlg;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
        case Request.DIALOG_CREATE_FOLDER:
        {
        	// The new folder's path is passed to onMediaDBUpdate as both path arguments with flag
        	// 1, then the list is reloaded.
        	if (resultCode == RESULT_OK)
            {
        		String path = data.getStringExtra("path");
        		onMediaDBUpdate(path, path, 1);
        		onUpdateList();
            }
            break;
        }

        case Request.DIALOG_MENU_NEW_FORM:
        {
        	// The result names a content type and a target path, and is routed like a popup pick:
        	// types 4, 5 and 6 go through the template list, and any other type goes straight to
        	// openNewForm.
        	if (resultCode == RESULT_OK)
            {
        		String strFilePath = data.getStringExtra("key_file_path");
        		int nContentType = data.getIntExtra("key_content_type", 0);
        		
        		switch(nContentType)
				{
					case 4:
					case 5:
					case 6:
					{
						Intent intent = new Intent(this, TemplateListActivity.class);
						intent.putExtra("key_content_type", nContentType);
						intent.putExtra("key_current_file", strFilePath);
						startActivityForResult(intent, Request.DIALOG_TEMPLATE_LIST);
						break;
					}
						
					default:	
					{	
						openNewForm(nContentType, strFilePath, null);
						break;
					}
				}
            }
            break;
        }

        // These three results are acted on whatever resultCode is. setSortField rereads the saved
        // preferences and does nothing if they match the adapter.
        case Request.DIALOG_MANAGE_FILES:
            onUpdateMedia();
            break;

        case Request.DIALOG_OPEN_SETTINGS:
            onUpdateList();
            break;

        case Request.DIALOG_MENU_SORTBY:
            setSortField();
            break;
            
        case Request.DIALOG_TEMPLATE_LIST:
        	// The -1 default for a missing type makes openNewForm return at once.
        	if (resultCode == RESULT_OK && data != null)
        	{
        		String strTemplate = data.getStringExtra("key_template_file");
        		String strFilePath = data.getStringExtra("key_current_folder");
        		int nContentType = data.getIntExtra("key_content_type", -1);
        		
        		openNewForm(nContentType, strFilePath, strTemplate);
        	}
        	break;
        }
    }

    @Override
    public void onButtonClick(View v)
    {
        // Title buttons not listed here, such as refresh and search, are handled by super.
        switch (v.getId())
        {
        case R.id.title_menu_new:        showActionBarNewFormPopup();	break;    	
        case R.id.title_menu_sort:        onSortBy();        break;        
        case R.id.title_menu_more:        showActionBarMorePopup();         break;
        
        default: super.onButtonClick(v); break;        
        }
    }
    
    @Override
    public void onLocaleChanged(final int nLocale)
    {
    	// Dialogs 100 and 101 were built with the old locale's strings, so while they are showing
    	// their title, message and buttons are reloaded from resources. setTitleBar redraws the
    	// title in the new locale.
    	m_nLocaleCode = nLocale;

        closeContextMenu();
        setTitleBar();

        if (m_oExtractPopup != null && m_oExtractPopup.isShowing())
        {
        	String msg = String.format(getString(R.string.po_msg_extract_file), m_oSelectedItem.getFullFileName());
        	m_oExtractPopup.setTitle(R.string.po_title_extract);
        	m_oExtractPopup.setMessage(msg);
        	m_oExtractPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_extract);
        	m_oExtractPopup.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.cm_btn_preview);
        	m_oExtractPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
        }
        if (m_oDuplicatePopup != null && m_oDuplicatePopup.isShowing())
        {
        	String msg = this.getString(R.string.fm_err_already_exist) + " " + this.getString(R.string.cm_msg_overwrite);
        	m_oDuplicatePopup.setTitle(R.string.cm_notification_title);
        	m_oDuplicatePopup.setMessage(msg);
        	m_oDuplicatePopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
        	m_oDuplicatePopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
        }

        super.onLocaleChanged(nLocale);
    }

    @Override
    public void onOrientationChanged()
    {
    	// Sets the title bar's height, art and text size, then the popup metrics. Portrait uses a
    	// 44 dip bar, a move-popup width of 233.33 to 301.33 dip and at most 10 rows. Landscape
    	// uses a 36.67 dip bar, widths up to 368 dip, and 6 or 7 rows depending on the shorter
    	// screen side.
    	m_nOrientation = getResources().getConfiguration().orientation;
    	Utils.setScreenMode(getWindow(), m_nOrientation);
    	
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();

		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = Utils.dipToPixel(this, 44.0f);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_logo);
			
			m_btnTitleMenuNew.setBackgroundResource(R.drawable.fm_actionbar_newform_port);
			m_btnTitleMenuRefresh.setBackgroundResource(R.drawable.fm_actionbar_refresh_port);
			m_btnTitleMenuSearch.setBackgroundResource(R.drawable.fm_actionbar_search_port);
			m_btnTitleMenuSort.setBackgroundResource(R.drawable.fm_actionbar_sort_port);
			m_btnTitleMenuMore.setBackgroundResource(R.drawable.fm_actionbar_more_port);

			if (m_nStorageType == 1)	
        	 {
        		 m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f); //포트레이트
        		 m_tvTitle.setPadding(0, 0, 0, 0);
        	 }
        	 else if (m_nStorageType == 2)
        	 {
        		 m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.67f);	//포트레이트
        	 }

			m_tvTitle.setGravity(Gravity.CENTER_VERTICAL);

			m_nMoveOffsetX = Utils.dipToPixel(this, 3.33f);
			m_nMoveOffsetY = Utils.dipToPixel(this, 10.0f);
			m_nMoveWidthMin = Utils.dipToPixel(this, 233.33f);
			m_nMoveWidthMax = Utils.dipToPixel(this, 301.33f);
			switch (m_nListType)
			{
				case 5: 
					m_nFormOffsetX = Utils.dipToPixel(this, 109.33f);
					break;

				default: 
					// The favorite list (type 5) uses 109.33 dip. Other lists use half of 155.33
					// dip in pixels; for example, if dipToPixel returns 311 px, integer division
					// gives an offset of 155.
					m_nFormOffsetX = Utils.dipToPixel(this, 155.33f) / 2;
					break;
			}
			m_nMoreOffsetX = Utils.dipToPixel(this, 100.67f);
			m_nMenuOffsetY = Utils.dipToPixel(this, 10.0f);
			m_nMaxItem = 10;
		}
		else
		{
			layoutParam.height = Utils.dipToPixel(this, 36.67f);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_land_logo);
			
			m_btnTitleMenuNew.setBackgroundResource(R.drawable.fm_actionbar_newform_land);
			m_btnTitleMenuRefresh.setBackgroundResource(R.drawable.fm_actionbar_refresh_land);
			m_btnTitleMenuSearch.setBackgroundResource(R.drawable.fm_actionbar_search_land);
			m_btnTitleMenuSort.setBackgroundResource(R.drawable.fm_actionbar_sort_land);
			m_btnTitleMenuMore.setBackgroundResource(R.drawable.fm_actionbar_more_land);
			
			if (m_nStorageType == 1)	
        	 {
        		 m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f); //랜드스케이프
        		 m_tvTitle.setPadding(0, 0, 0, 0);
        	 }
        	 else if (m_nStorageType == 2)
        	 {
        		 m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f); //랜드스케이프
        	 }
			
			m_tvTitle.setGravity(Gravity.CENTER_VERTICAL);

			m_nMoveOffsetX = Utils.dipToPixel(this, 3.33f);
			m_nMoveOffsetY = Utils.dipToPixel(this, 6.67f);
			m_nMoveWidthMin = Utils.dipToPixel(this, 233.33f);
			m_nMoveWidthMax = Utils.dipToPixel(this, 368.00f);
			switch (m_nListType)
			{
				case 5: 
					m_nFormOffsetX = Utils.dipToPixel(this, 109.33f);
					break;

				default: 
					m_nFormOffsetX = Utils.dipToPixel(this, 155.33f) / 2;
					break;
			}
			m_nMoreOffsetX = Utils.dipToPixel(this, 100.67f);
			m_nMenuOffsetY = Utils.dipToPixel(this, 10.0f);
			// Takes the smaller of the two display dimensions. For example, 800 by 480 px gives
			// 480, which is not above 500, so m_nMaxItem is 6, while 1280 by 720 gives 720 and 7
			// rows.
			DisplayMetrics disMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
			int displayHeight = disMetrics.heightPixels;

			if (disMetrics.widthPixels < disMetrics.heightPixels)
			{
				displayHeight = disMetrics.widthPixels;
			}

			// the smaller screen side decides how many popup items fit
			if (displayHeight > 500)
				m_nMaxItem = 7;
			else
				m_nMaxItem = 6;
		}

    	super.onOrientationChanged();    	
    }
    
    @Override
    public void onUpdateState(boolean bUpdatable)
    {
    	// While not updatable, the title and all five title buttons are disabled, so none of the
    	// popups can be opened mid-update.
    	m_tvTitle.setEnabled(bUpdatable);
    	m_btnTitleMenuNew.setEnabled(bUpdatable);
    	m_btnTitleMenuRefresh.setEnabled(bUpdatable);
    	m_btnTitleMenuSearch.setEnabled(bUpdatable);
    	m_btnTitleMenuSort.setEnabled(bUpdatable);
    	m_btnTitleMenuMore.setEnabled(bUpdatable);
    	
    	super.onUpdateState(bUpdatable);
    }
    
    /**
     * Puts the target list into the result intent (61→1, 63→3, 64→4, 65→5, and 62→2 with the
     * account name and service type) and finishes, leaving the switch to the caller that receives
     * Result.RESULT_MOVE_STORAGE. An id outside 61 to 65 still finishes, with no list type in the
     * intent.
     */
    public void onMoveStorage(int nMenuId, String strName, int nServiceType)
    {
		Intent intent = new Intent();

		switch (nMenuId)
		{
			case 61:	// Move Local
				intent.putExtra("key_list_type", 1);
				break;
				
			case 63:	// Move All File
				intent.putExtra("key_list_type", 3);
				break;

			case 64:	// Move Type File
				intent.putExtra("key_list_type", 4);
				break;

			case 65:	// Move FavoriteList
				intent.putExtra("key_list_type", 5);
				break;
				
			case 62:	// Move Account Storage
				intent.putExtra("key_list_type", 2);
				intent.putExtra("key_account_id", strName);
				intent.putExtra("key_service_type", nServiceType);
				break;
		}

		setResult(Result.RESULT_MOVE_STORAGE, intent);
		m_oHandler.post(m_runFinish);
    }

    public void onNewFolder()
    {
        // Local storage (type 1) needs no network; any other storage type needs a connection, or
        // only a toast is shown.
        if (m_nStorageType == 1 || Utils.isNetworkConnected(this))
        {
            Intent intent = new Intent(this, FileManagerInputDialog.class);
            intent.putExtra("key_action_type", 0);
            intent.putExtra("key_file_path", m_strCurPath);
            if (m_nStorageType != 1)
            {
                String strFileId = null;
                // For web storage the current folder's id is looked up. If the folder is not
                // found, key_file_id is sent as null.
                FileListItem oItem = WebFileManager.getInstance(this).getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath);

                if (oItem != null)    strFileId = oItem.fileId;

                intent.putExtra("key_service_type", m_nServiceType);
                intent.putExtra("key_account_id", m_strStorageId);
                intent.putExtra("key_file_id", strFileId);
            }
            startActivityForResult(intent, Request.DIALOG_CREATE_FOLDER);
        }
        else
        {
            onToastMessage(getString(R.string.cm_err_network_connect));
        }
    }

    public void onManageFile()
    {
        // Nothing happens when there is no adapter, and an empty list shows an error instead of
        // opening the manager. For storage type 2 the account id, both tokens and the service type
        // are passed, plus the current folder's id when the path is below the root.
        if (m_oFileAdapter != null)
        {
            if (m_oFileAdapter.isEmpty())
            {
                onToastMessage(getString(R.string.fm_err_src_not_defined));
            }
            else
            {
            	Intent intent = new Intent(this, OfficeFileManager.class);
            	intent.putExtra("key_storage_type", m_nStorageType);
            	if (m_nStorageType == 2)
                {
            		intent.putExtra("key_account_id", m_strStorageId);
            		intent.putExtra("key_account_token1", m_strStorageToken1);
            		intent.putExtra("key_account_token2", m_strStorageToken2);
            		intent.putExtra("key_service_type", m_nServiceType);

                    if (m_strCurPath.equalsIgnoreCase(getRootPath(m_nStorageType)) == false)
                    {
                        FileListItem oItem = WebFileManager.getInstance(this).getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath);
                        if (oItem != null)
                        {
                            String strFileId = oItem.fileId;
                            intent.putExtra("key_file_id", strFileId);
                        }
                    }
                }
            	intent.putExtra("key_storage_path", m_strCurPath);
            	startActivityForResult(intent, Request.DIALOG_MANAGE_FILES);
            }
        }
    }

    public void onSortBy()
    {
        // Menu id 6 with the list and service type lets the sort dialog offer the choices for this
        // list. Its DIALOG_MENU_SORTBY result leads to setSortField.
        Intent intent = new Intent(this, FileManagerMenuActivity.class);
        intent.putExtra("key_menu_id", 6);
        intent.putExtra("key_list_type", m_nListType);
        intent.putExtra("key_service_type", m_nServiceType);
        startActivityForResult(intent, Request.DIALOG_MENU_SORTBY);
	}
    
    public void onUpload()
    {
    	// handled in the sub class
	}
    
    public void onSyncStart()
    {
		// Starts a sync only when the status is 0, and onSyncCancel cancels only when it is
		// non-zero, so a repeated tap never starts or cancels twice. Both use the sync id and
		// tokens held statically in WSSyncData.
		if (WebStorageAPI.getSyncStatus() == 0)
		{
			WebStorageAPI webStorageAPI = WebStorageAPI.getInstance();
			webStorageAPI.startSync(this, 0, WebStorageAPI.WSSyncData.syncID, WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2);
		}
	}
    
    public void onSyncCancel()
    {
		if (WebStorageAPI.getSyncStatus() != 0)
		{
			WebStorageAPI webStorageAPI = WebStorageAPI.getInstance();		
			webStorageAPI.cancelSync(this, 0, WebStorageAPI.WSSyncData.syncID, WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2);
		}
	}
    
    public void onHelp()
    {
    	// The help address comes from NoticeNotifyManager, falling back to a resource string when
    	// that returns null. It opens in the in-app web view or in any app that handles
    	// ACTION_VIEW.
    	String url = NoticeNotifyManager.getHelpUrl(this);

    	if (url == null)
    		url = getString(R.string.po_url_help);

    	if (CMModelDefine.B.USE_WEB_VIEW())
    	{
	        Intent intent = new Intent(this, OfficeWebView.class);
	        intent.putExtra("key_web_title", R.string.po_web_title_help);
	        intent.putExtra("key_web_url", url);
	        startActivity(intent);
    	}
    	else
    	{
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		Uri uri = Uri.parse(url);
    		intent.setData(uri);
    		startActivity(intent);
    	}
	}
    
    public void onSetting()
    {
        // The engine version string and the key_interanl_mode flag are passed; the result reloads
        // the list in onActivityResult.
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("key_version", getString(R.string.engine_version));
        intent.putExtra("key_interanl_mode", true);
        startActivityForResult(intent, Request.DIALOG_OPEN_SETTINGS);
	}
    
    public void onSendFile(FileListItem oItem)
    {
        // The extension is the text after the last dot. For example, "a.tar.gz" gives "gz" and
        // "README" gives "".
        String strFileName = oItem.getAbsolutePath();
        int idx_exe = strFileName.lastIndexOf('.');
        String ext;
        if (idx_exe < 0)
            ext = "";
        else
            ext = strFileName.substring(idx_exe + 1);
        // A DRM-protected file whose DRM does not allow the action is refused with a toast before
        // any intent is built.
        if (DRM.isDRMExt(ext))
        {
            DRM drm = DRM.getInstance();
            if (drm.isDRM(strFileName, this) > 0)
            {
                if (drm.isActionSupported() == false)
                {
                    onToastMessage(getString(R.string.cm_err_drm_forward_locked));
                    return;
                }
            }
        }

        Intent oIntent = new Intent(Intent.ACTION_SEND);
        CMDefine.MimeInfo mimeInfo = Utils.getMimeInfo(this, strFileName);

        if (mimeInfo == null)
        {
            onToastMessage(getString(R.string.fm_err_unknown));
            return;
        }
        else
        {
            // Media types 1 to 3 are shared by content URI; every other type is shared by file
            // URI.
            switch (mimeInfo.mediaType)
            {
            case 1:
            case 2:
            case 3:
                oIntent.putExtra(Intent.EXTRA_STREAM, mimeInfo.contentUri);
                break;

            default:
                oIntent.putExtra(Intent.EXTRA_STREAM, mimeInfo.fileUri);
                break;
            }

            // A missing MIME type is built from the extension, for example "data.xyz" gives
            // "application/xyz" and an empty extension gives "application/".
            if (mimeInfo.mimeType == null)
            {
                mimeInfo.mimeType ="application/" + ext.toLowerCase();
            }

            // text/plain is sent as "application/text". When CMModelDefine allows it, the text
            // read by FileUtils.getTextFromFile (called with 2000) is added as EXTRA_TEXT, along
            // with an app-name extra and a boolean flag.
            if (mimeInfo.mimeType.compareToIgnoreCase("text/plain") == 0)
            {
                mimeInfo.mimeType = "application/text";

                if (CMModelDefine.Diotek.isSendTextFileAsExtraText(this))
                {
                    String text = FileUtils.getTextFromFile(this.getApplicationContext(), strFileName, 2000);
                    oIntent.putExtra(CMModelDefine.Diotek.getExtraAppName(), "PolarisOffice");
                    oIntent.putExtra(CMModelDefine.Diotek.getExtraTextKey(), true);
                    oIntent.putExtra(Intent.EXTRA_TEXT, text);
                }
            }

            oIntent.setType(mimeInfo.mimeType);
            Intent wrapperIntent = Intent.createChooser(oIntent, getString(R.string.po_menu_title_send));
            // Any exception from starting the chooser, not only a missing activity, ends in the
            // same unknown-error toast.
            try
            {
                startActivity(wrapperIntent);
            }
            catch (Exception e)
            {
                onToastMessage(getString(R.string.fm_err_unknown));
            }
        }
	}
    
    public void onFileInfo(FileListItem oItem)
    {
        // 현재 브라우징 중이던 스토리지의 정보를 넘기기 위해 스토리지 타입과 ID를 각각 설정
        if (m_nStorageType == 2 && oItem.isFolder && !Utils.isNetworkConnected(this))
        {
            onToastMessage(getString(R.string.cm_err_network_connect));
        }
        else
        {
            ByteArrayOutputStream bos = null;
            try
            {
            	// The item is sent as serialized bytes, so FileListItem has to be Serializable or
            	// writeObject throws and the error toast is shown. The 100 KiB buffer is only an
            	// initial size and grows as needed.
            	bos = new ByteArrayOutputStream(1024 * 100);
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(oItem);
                oos.close();
            }
            
            catch (IOException e)
            {
                e.printStackTrace();
                onToastMessage(getString(R.string.fm_err_unknown));
                return;
            }
            Intent intent = new Intent(this, FileInfoActivity.class);
            intent.putExtra("key_storage_type", m_nStorageType);
            intent.putExtra("key_service_id", m_strStorageId);
            intent.putExtra("key_file_item", bos.toByteArray());
            startActivity(intent);
        }
	}
    
    public void onUnknownExt(String strPath)
    {
        String strCategory = null;
        DRM drm = DRM.getInstance();
        // For DRM files, a content judge of 0 stops with a license-expired toast. Otherwise the
        // DRM content category is added to the intent, if it is not empty.
        if (drm.isDRM(strPath, this) > 0)
        {
        	int drm_flag = drm.getDrmContentJudge(drm.getContentType(strPath));
            if (drm_flag == 0)
            {
                onToastMessage(getString(R.string.cm_err_drm_license_expired));
                return;
            }
            else
            {
            	int nContentType = drm.getContentType(strPath);
                strCategory = drm.getContentCategory(nContentType);
            }
        }
        // A null intent from Utils.getUnknownIntent means no handler could be built, and the same
        // not-supported toast is shown as when starting fails.
        Intent intent = Utils.getUnknownIntent(this, strPath, null);
        if (intent != null)
        {
            try
            {
                if (strCategory != null && strCategory.length() != 0)
                    intent.addCategory(strCategory);
                startActivity(intent);
            }
            catch (Exception e)
            {
                // ActivityNotFoundException 뿐만 아니라 모든 exception을 전부 받겠다.
                onToastMessage(getString(R.string.po_msg_not_support_app));
            }
        }
        else
            onToastMessage(getString(R.string.po_msg_not_support_app));
	}

	public void setTitleBar()
    {
        // Sets the title text and which title buttons show for each list type. A type outside 1 to
        // 5 leaves the bar as it was, except for the padding and the New button rule that follow.
        switch (m_nListType)
        {
            case 1:            // Local 파일 리스트 : New, Search, More Menu
            {
				m_layoutTitleBar.setVisibility(View.VISIBLE);
    			m_nTitleId = R.string.po_tab_title_1;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_tvTitle.setOnClickListener(m_oTitleClickListener);
				m_tvTitle.setFocusable(true);

				m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				m_btnTitleMenuSearch.setVisibility(View.VISIBLE);
				m_btnTitleMenuMore.setVisibility(View.VISIBLE);

				// # Hide more menu at the root of the external storage
				if (DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals(getRootPath(m_nStorageType)))
				{
					// At the root of the external storage the overflow menu is hidden.
					// showActionBarNewFormPopup uses the same root test to move the new-form popup
					// toward the overflow position.
					m_btnTitleMenuMore.setVisibility(View.GONE);
				}

				m_btnTitleMenuRefresh.setVisibility(View.GONE);
				m_btnTitleMenuSort.setVisibility(View.GONE);
                break;
            }

            case 2:            // Cloud 파일 리스트 : Refresh, Search, More Menu
            {
                m_layoutTitleBar.setVisibility(View.VISIBLE);
                // A cloud list has no title resource; the account id is shown as text instead, and
                // m_nTitleId 0 records that.
                m_nTitleId = 0;
				m_tvTitle.setText(m_strStorageId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_tvTitle.setOnClickListener(m_oTitleClickListener);
				m_tvTitle.setFocusable(true);

				m_btnTitleMenuRefresh.setVisibility(View.VISIBLE);
				m_btnTitleMenuSearch.setVisibility(View.VISIBLE);
				m_btnTitleMenuMore.setVisibility(View.VISIBLE);

				m_btnTitleMenuNew.setVisibility(View.GONE);
				m_btnTitleMenuSort.setVisibility(View.GONE);
                break;
            }

            case 3:            // All files : New, Refresh, Sort
				m_layoutTitleBar.setVisibility(View.VISIBLE);
    			m_nTitleId = R.string.po_title_all_types;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_tvTitle.setOnClickListener(m_oTitleClickListener);
				m_tvTitle.setFocusable(true);

				m_btnTitleMenuNew.setVisibility(View.VISIBLE);

				m_btnTitleMenuRefresh.setVisibility(View.VISIBLE);
				m_btnTitleMenuSort.setVisibility(View.VISIBLE);

				m_btnTitleMenuSearch.setVisibility(View.GONE);
				m_btnTitleMenuMore.setVisibility(View.GONE);
                break;

            case 4:        // Type files : New, Refresh, Sort
				m_layoutTitleBar.setVisibility(View.VISIBLE);
    			m_nTitleId = R.string.po_title_types;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_tvTitle.setOnClickListener(m_oTitleClickListener);
				m_tvTitle.setFocusable(true);

				m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				m_btnTitleMenuRefresh.setVisibility(View.VISIBLE);
				m_btnTitleMenuSort.setVisibility(View.VISIBLE);

				m_btnTitleMenuSearch.setVisibility(View.GONE);
				m_btnTitleMenuMore.setVisibility(View.GONE);
                break;

            case 5:    	// Favorite files : New, Sort
				m_layoutTitleBar.setVisibility(View.VISIBLE);
    			m_nTitleId = R.string.po_title_favorite;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_tvTitle.setOnClickListener(m_oTitleClickListener);
				m_tvTitle.setFocusable(true);

				m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				m_btnTitleMenuSort.setVisibility(View.VISIBLE);

				m_btnTitleMenuRefresh.setVisibility(View.GONE);
				m_btnTitleMenuSearch.setVisibility(View.GONE);
				m_btnTitleMenuMore.setVisibility(View.GONE);
                break;
        }

		m_tvTitle.setPadding(0, 0, 0, 5);

		// Without an editor the New button is hidden for every list type, after the per-type
		// visibility above is set.
		if (!CMModelDefine.B.HAS_EDITOR())
		{
			m_btnTitleMenuNew.setVisibility(View.GONE);
		}
    }
	
    public void setSortField()
    {
    	// The saved field and direction are read with key 31 for lists 1 and 2 and keys 32 to 34
    	// for lists 3 to 5, defaulting to the adapter's current field. For an unknown list type
    	// the adapter's field is kept and the direction becomes ascending.
    	int sortField = m_oFileAdapter.getSortField();
        boolean bAscending = true;
        
        switch (m_nListType)
        {
            case 1:
            case 2:
                sortField = m_oSetting.getIntPreference(this, 31, m_oFileAdapter.getSortField());
                bAscending = m_oSetting.isAscending(this, 31, sortField);
                
                break;

            case 3:
                sortField = m_oSetting.getIntPreference(this, 32, m_oFileAdapter.getSortField());
                bAscending = m_oSetting.isAscending(this, 32, sortField);
                break;
                
            case 4:
                sortField = m_oSetting.getIntPreference(this, 33, m_oFileAdapter.getSortField());
                bAscending = m_oSetting.isAscending(this, 33, sortField);
                break;
                
            case 5:
                sortField = m_oSetting.getIntPreference(this, 34, m_oFileAdapter.getSortField());
                bAscending = m_oSetting.isAscending(this, 34, sortField);
                break;
        }

        // Nothing happens unless the field or the direction changed. For example, switching the
        // favorite list to field 6 reloads it through onUpdateList, while switching list 3 to
        // field 6 only re-sorts and redraws the adapter.
        if (sortField != m_oFileAdapter.getSortField() || bAscending != m_oFileAdapter.isAscending())
        {
            m_oFileAdapter.setSortField(sortField);
            m_oFileAdapter.setAscending(bAscending);

            // The favorite list sorted by field 6 is reloaded; other lists are re-sorted in place
            if (m_nListType == 5
                    && sortField == 6)
            {
                onUpdateList();
            }
            else
            {
                m_oFileAdapter.sortFileList();
                m_oFileAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Returns true only if a popup was open. The reference is cleared here as well as in the
     * dismiss listener.
     */
    public boolean dismissPopupWindow()
    {
        boolean bRet = false;

        if (m_oMenuPopup != null)
        {
            m_oMenuPopup.dismiss();
            m_oMenuPopup = null;
            bRet = true;
        }

        return bRet;
    }
    
	/**
	 * Rebuilds m_oActionList for one popup: 60 is the list switcher, 0 the new-form menu and 99
	 * the overflow menu. Any other value leaves the list empty.
	 */
	private void setActionBarList(int nActionBarType)
    {
    	m_oActionList = new ArrayList<FileActionBarItem>();
    			
    	switch (nActionBarType)
    	{
    		case 60: // # Move List Popup
				// The local list entry is offered only when another list is shown and the browser
				// home is enabled.
				if (m_nListType != 1)
				{
					if ( CMModelDefine.HOME.USE_BROWSER(this) )
					{
						m_oActionList.add(new FileActionBarItem(61, R.drawable.ico_list_local, getString(R.string.po_tab_title_1)));
					}
				}
        
				if ( CMModelDefine.HOME.USE_CLOUDS(this) )
				{
					// # Set - Storage lists...
					WebAccountManager iWebAccountMgr = WebAccountManager.getInstance(this);
					ArrayList<WebAccountListItem> arrAccountList = iWebAccountMgr.getWebAccountList();
			
					if (arrAccountList != null && arrAccountList.size() > 0)
					{
						for (int i = 0; i < arrAccountList.size(); i++)
						{
							WebAccountListItem oAccountItem = arrAccountList.get(i);
					
							if (oAccountItem != null)
							{
								// Every stored account becomes a row with id 62, except the
								// account open on a cloud list, matched by both name and service
								// type. Accounts with the same name but another service type still
								// appear.
								if (! (m_nListType == 2 && 
									  oAccountItem.name.equals(m_strStorageId) && oAccountItem.serviceType == m_nServiceType) )
								{
									FileActionBarItem actionBarItem = new FileActionBarItem(62, 0, oAccountItem.name);
									actionBarItem.m_nServiceType = oAccountItem.serviceType;
									
									m_oActionList.add(actionBarItem);
								}
							}
						}
					}
				}
				
				// Each of the all-types, type and favorite entries is left out when it is the list
				// already shown.
				if (m_nListType != 3 && CMModelDefine.HOME.USE_ALLTYPES(this) )
				{
					m_oActionList.add(new FileActionBarItem(63, R.drawable.ico_list_allview, getString(R.string.po_title_all_types)));
				}
        
				if (m_nListType != 4 && CMModelDefine.HOME.USE_TYPES(this)) 
				{
					m_oActionList.add(new FileActionBarItem(64, R.drawable.ico_list_type, getString(R.string.po_title_types)));
				}
        
				if (m_nListType != 5 && CMModelDefine.HOME.USE_FAVORITE(this))
				{
					m_oActionList.add(new FileActionBarItem(65, R.drawable.ico_list_favorites, getString(R.string.po_title_favorite)));
				}
        
				break;

        	case 0:	// # New Form Popup
				// With a default format, preference 11 (default 1) picks one triple of ids: 1
				// gives 21, 23 and 25, and any other value gives 20, 22 and 24. Without it, all
				// six ids are listed with their extension in the label. Id 26 is added in both
				// cases.
				if (CMModelDefine.B.USE_DEFAULT_FORMAT())
				{
					int intValue = RuntimeConfig.getInstance().getIntPreference(this, 11, 1);
					
					// OOXML Format
					if ( intValue == 1)
					{	
						m_oActionList.add(new FileActionBarItem(21, R.drawable.ico_file_docx, getString(R.string.po_menu_item_new_doc)));
						
						m_oActionList.add(new FileActionBarItem(23, R.drawable.ico_file_xlsx, getString(R.string.po_menu_item_new_xls)));
						
						m_oActionList.add(new FileActionBarItem(25, R.drawable.ico_file_pptx, getString(R.string.po_menu_item_new_ppt)));
					}
					else // OLE Format
					{
						m_oActionList.add(new FileActionBarItem(20, R.drawable.ico_file_doc, getString(R.string.po_menu_item_new_doc)));
						
						m_oActionList.add(new FileActionBarItem(22, R.drawable.ico_file_xls, getString(R.string.po_menu_item_new_xls)));
						
						m_oActionList.add(new FileActionBarItem(24, R.drawable.ico_file_ppt, getString(R.string.po_menu_item_new_ppt)));
					}
					
				}
				else
				{
					m_oActionList.add(new FileActionBarItem(20, R.drawable.ico_file_doc, getString(R.string.po_menu_item_new_doc) + " (.doc)"));
				
					m_oActionList.add(new FileActionBarItem(21, R.drawable.ico_file_docx, getString(R.string.po_menu_item_new_doc) + " (.docx)"));		
				
					m_oActionList.add(new FileActionBarItem(22, R.drawable.ico_file_xls, getString(R.string.po_menu_item_new_xls) + " (.xls)"));
				
					m_oActionList.add(new FileActionBarItem(23, R.drawable.ico_file_xlsx, getString(R.string.po_menu_item_new_xls) + " (.xlsx)"));
				
					m_oActionList.add(new FileActionBarItem(24, R.drawable.ico_file_ppt, getString(R.string.po_menu_item_new_ppt) + " (.ppt)"));
				
					m_oActionList.add(new FileActionBarItem(25, R.drawable.ico_file_pptx, getString(R.string.po_menu_item_new_ppt) + " (.pptx)"));
				}

				m_oActionList.add(new FileActionBarItem(26, R.drawable.ico_file_txt, getString(R.string.po_menu_item_new_txt)));

				// # Create Folder : standard UI, local list, below the root only
				if (CMModelDefine.B.USE_STANDARD_UI() && m_nListType == 1 && m_nStorageType == 1 && !m_strCurPath.equals(getRootPath(m_nStorageType)))
				{                	
					m_oActionList.add(new FileActionBarItem(1, R.drawable.ico_file_folder_nosub, getString(R.string.po_menu_item_new_folder)));
				}

				break;
        			
        	case 99:
				// The overflow menu has rows only for lists 1 and 2; any other list type gives an
				// empty popup.
				switch (m_nListType)
				{
					case 1:            // Local files : Create Folder, Manage, Sort
					{
						// # Create Folder
						if (!CMModelDefine.B.USE_STANDARD_UI() && !CMModelDefine.isKkExternalFile(m_strCurPath)) {
							m_oActionList.add(new FileActionBarItem(1, 0, getString(R.string.po_menu_item_new_folder)));
						}

						// #Manage				
						m_oActionList.add(new FileActionBarItem(3, 0, getString(R.string.po_menu_item_manage)));

						// # Sort
						m_oActionList.add(new FileActionBarItem(6, 0, getString(R.string.po_menu_item_sort)));

						// # Sync folder
						if ( WebStorageAPI.useSyncFolder(this )) 
						{
							// The sync row toggles on the live status: id 9 to start when the
							// status is 0, id 10 to cancel otherwise.
							if ( WebStorageAPI.getSyncStatus() == 0)
							{
								m_oActionList.add(new FileActionBarItem(9, 0, getString(R.string.po_menu_item_sync_folder)));
							} else {
								m_oActionList.add(new FileActionBarItem(10, 0, getString(R.string.po_menu_item_sync_cancel)));
							}
						}
					}
					break;
        			
					case 2:            // Cloud files : Create Folder, Manage, Upload, Sort
					{
						// # Create Folder            	
						m_oActionList.add(new FileActionBarItem(1, 0, getString(R.string.po_menu_item_new_folder)));

						// #Manage
						m_oActionList.add(new FileActionBarItem(3, 0, getString(R.string.po_menu_item_manage)));

						// # Upload
						m_oActionList.add(new FileActionBarItem(4, 0, getString(R.string.po_menu_item_upload)));

						// # Sort
						m_oActionList.add(new FileActionBarItem(6, 0, getString(R.string.po_menu_item_sort)));            		
					}
					break;
				}        		

				break;
    	}
    }
    
    private void showActionBarMovePopup()
    {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);		

		// #1. Action bar List 생성
		setActionBarList(60);
		// The same item click listener serves all three popups, keyed by the menu id of the row
		// picked.
		FileActionBarAdapter listAdapter = new FileActionBarAdapter(this, m_oActionList);
		
		View layout = inflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView listView = (ListView) layout.findViewById(R.id.fm_more_list);
		listView.setAdapter(listAdapter);		
		listView.setOnItemClickListener(m_oItemClickListener);
		
		// popup 윈도우 크기를 결정하기 위한 item 문자열의 pixel 너비를 측정        
		int nItemWidth = 0;
		// Width starts at m_nMoveWidthMin and grows to fit the widest row: the sum of its glyph
		// widths plus 1 px per glyph, plus 53 dip for the icon side. For example, at 2x density a
		// row measuring 420 px plus 106 px gives 526 px, over the 467 px minimum, so the popup is
		// 526 px wide, still under the 603 px cap.
		int nPopupWidth = m_nMoveWidthMin;
		int nCount = 0;
		float[] arrWidths = null;
		TextView tvWidthTest = new TextView(this);
		tvWidthTest.setWidth(m_nMoveWidthMax);
		tvWidthTest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.33f);
    
		int nItemCount = listAdapter.getCount();
		for (int nItem = 0; nItem < nItemCount; nItem++)
		{			
			FileActionBarItem actionBar = (FileActionBarItem) listAdapter.getItem(nItem);
		
			arrWidths = new float[actionBar.m_strText.length()];                        
			// getTextWidths returns how many widths it filled, which bounds the sum that follows.
			nCount = tvWidthTest.getPaint().getTextWidths(actionBar.m_strText, arrWidths);
			nItemWidth = 0;                        
			for(int nIndex = 0; nIndex < nCount; nIndex++)					nItemWidth += (arrWidths[nIndex] + 1.0f);
                        
			// 아이템이 왼쪽 바의 잘름 보정치를 더해줌.
			if( (nItemWidth + Utils.dipToPixel(this,53.0f)) > nPopupWidth )	nPopupWidth = nItemWidth + Utils.dipToPixel(this,53.0f);
		}
		// The result is capped at m_nMoveWidthMax, so rows wider than that are drawn in a narrower
		// popup.
		if (nPopupWidth > m_nMoveWidthMax)	nPopupWidth = m_nMoveWidthMax;
         	
    	// 팝업 윈도우 높이 설정
    	int nPopupHeight = Utils.dipToPixel(this,7.0f) + (m_oActionList.size() * Utils.dipToPixel(this,43.34f));
    	// Height is 7 dip plus 43.34 dip per row. Above m_nMaxItem rows, it becomes the screen
    	// height minus the title bar and 9 dip, so the list scrolls inside the popup.
    	int nMaxHeight = Utils.dipToPixel(this,7.0f) + (m_nMaxItem * Utils.dipToPixel(this,43.34f));
    	int nOffsetY = m_nMoveOffsetY;
    	if (nPopupHeight > nMaxHeight)
    	{
    		DisplayMetrics disMetrics = new DisplayMetrics();
    	    getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
    	    nPopupHeight = disMetrics.heightPixels - m_layoutTitle.getHeight() - Utils.dipToPixel(this,9.0f);
    	}
    	
    	// 팝업 윈도우 활성화
    	m_oMenuPopup = new PopupWindow(layout, nPopupWidth, nPopupHeight);
		m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_05));
        m_oMenuPopup.setFocusable(true);
        m_oMenuPopup.setTouchable(true);
        m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener); 

        // Drops down from the title, shifted left by m_nMoveOffsetX and up by m_nMoveOffsetY so it
        // overlaps the title bar.
        m_oMenuPopup.showAsDropDown(m_tvTitle, -m_nMoveOffsetX, -nOffsetY);
		m_oMenuPopup.update();
        
		m_tvTitle.setSelected(true);
    }
    
    /**
     * Builds the overflow popup at 146.67 dip wide, with 15 dip of padding plus 43.34 dip per row,
     * and the same screen-based height when the rows exceed m_nMaxItem.
     */
    private void showActionBarMorePopup()
    {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	
		// #1. Action bar List 생성
		setActionBarList(99);
		FileActionBarAdapter listAdapter = new FileActionBarAdapter(this, m_oActionList);
	
		View layout = inflater.inflate(R.layout.fm_actionbar_popup, null);		
		ListView listView = (ListView) layout.findViewById(R.id.fm_more_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(m_oItemClickListener);
	
		// #2. 윈도우 위치 조절	- 우측 상단 보정치를 원점으로 설정 	
		int nOffsetX = m_nMoreOffsetX;
		int nOffsetY = m_nMenuOffsetY;
	
		// #3. 팝업 윈도우의 너비, 높이 설정
		int nPopupWidth = Utils.dipToPixel(this, MORE_POPUP_WIDTH);
		int nPopupHeight = Utils.dipToPixel(this,15.0f) + (m_oActionList.size() * Utils.dipToPixel(this,43.34f));
		int nMaxHeight = Utils.dipToPixel(this,15.0f) + (m_nMaxItem * Utils.dipToPixel(this,43.34f));
	
		if (nPopupHeight > nMaxHeight)
		{
			DisplayMetrics disMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
			nPopupHeight = disMetrics.heightPixels - m_layoutTitle.getHeight() - Utils.dipToPixel(this,17.0f);
		}
		
		// #4. Item의 최대 width 값에 따라 popup width 조절
		int[] resultObject = fitToTheItemWidth(nPopupWidth, nOffsetX);
		nPopupWidth = resultObject[0];
		nOffsetX = resultObject[1];
	
		// #5. 팝업 윈도우 활성화
		m_oMenuPopup = new PopupWindow(layout, nPopupWidth, nPopupHeight);
		m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_01));
        m_oMenuPopup.setFocusable(true);
        m_oMenuPopup.setTouchable(true);
        m_oMenuPopup.setOutsideTouchable(true);
		// Clipping is turned off so the widened popup may extend past the screen edge instead of
		// being pushed back inside it.
		m_oMenuPopup.setClippingEnabled(false);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);

		m_oMenuPopup.showAsDropDown(m_btnTitleMenuMore, -nOffsetX, -nOffsetY);
		m_oMenuPopup.update();

		m_btnTitleMenuMore.setSelected(true);		
    }

	/**
	 * Builds the new-form popup like the overflow popup, but its background and left offset depend
	 * on the list type.
	 */
	private void showActionBarNewFormPopup()
    {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	
		// #1. Action bar List 생성
    	setActionBarList(0);
		FileActionBarAdapter listAdapter = new FileActionBarAdapter(this, m_oActionList);
	
		View layout = inflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView listView = (ListView) layout.findViewById(R.id.fm_more_list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(m_oItemClickListener);
	
		// #2. 팝업 윈도우의 너비, 높이 설정
		int nPopupWidth = Utils.dipToPixel(this,NEW_FORM_POPUP_WIDTH);
		int nPopupHeight = Utils.dipToPixel(this,15.0f) + (m_oActionList.size() * Utils.dipToPixel(this,43.34f));
		int nMaxHeight = Utils.dipToPixel(this,15.0f) + (m_nMaxItem * Utils.dipToPixel(this,43.34f));
		
		if (nPopupHeight > nMaxHeight)
		{
			DisplayMetrics disMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
			nPopupHeight = disMetrics.heightPixels - m_layoutTitle.getHeight() - Utils.dipToPixel(this,17.0f);
		}
		
		// #3. 윈도우 위치 및 배경이 될 이미지 조절
		int nOffsetX = m_nFormOffsetX;
		int nBGImage = R.drawable.popover_bg_02;
		switch (m_nListType)
		{
			case 1:
				nBGImage = R.drawable.popover_bg_02; 	// New Form 버튼 기준
				// At the external storage root on the local list, the popup uses the
				// overflow-style background and a 109.33 dip offset in either orientation, as the
				// favorite list does through m_nFormOffsetX.
				if (DeviceConfig.ExternalSD.useExternalSD()  && m_strCurPath.equals(getRootPath(m_nStorageType)) )
				{
					nBGImage = R.drawable.popover_bg_07;
					if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
					{
						nOffsetX = Utils.dipToPixel(this, 109.33f); 	// OverFlow 버튼 기준	
					}
					else
					{
						nOffsetX = Utils.dipToPixel(this, 109.33f);		// OverFlow 버튼 기준
					}
				}
				break;

			case 3:
			case 4:	
				nBGImage = R.drawable.popover_bg_02; 	// New Form 버튼 기준
				break;
				
			case 5:
				nBGImage = R.drawable.popover_bg_07; 	// OverFlow 버튼 기준
				break;
		}

		// #4. Item의 최대 width 값에 따라 popup width 조절
		int[] resultObject = fitToTheItemWidth(nPopupWidth, nOffsetX);
		nPopupWidth = resultObject[0];
		nOffsetX = resultObject[1];

		// #5. 팝업 윈도우 활성화 
		m_oMenuPopup = new PopupWindow(layout, nPopupWidth, nPopupHeight);
		m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(nBGImage));
        m_oMenuPopup.setFocusable(true);
        m_oMenuPopup.setTouchable(true);
        m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);

		// Shown under the New button, shifted left by the adjusted offset and up by
		// m_nMenuOffsetY.
		m_oMenuPopup.showAsDropDown(m_btnTitleMenuNew, -nOffsetX, -m_nMenuOffsetY);
		m_oMenuPopup.update();

		m_btnTitleMenuNew.setSelected(true);		
    }

	/**
	 * Creates a new document of contentType in the target folder and opens it in
	 * OfficeLauncherActivity. A negative type returns at once.
	 */
	private void openNewForm(int contentType, String strFilePath, String strTemplate)
	{

		if (contentType < 0)	return;
		String strDestPath = null;
		// At the external storage root, the new file goes to the first card with free space
		if (DeviceConfig.ExternalSD.useExternalSD()  && m_strCurPath.equals(getRootPath(m_nStorageType)) )
		{
			for(int i = 0; i < m_oSDCardList.size(); i++)
			{
				FileListItem item = m_oSDCardList.get(i);
				if(FileUtils.getFreeBlock(item.path) != 0)
				{
					strDestPath = item.path;
					break;
				}
			}
			if(strDestPath == null)
			{
				onToastMessage(getString(R.string.fm_err_insufficient_memory));
				return;
			}
		} else {
			// Below the root only strFilePath itself is checked for free space, and it becomes the
			// destination.
			if(FileUtils.getFreeBlock(strFilePath) == 0)
			{
				onToastMessage(getString(R.string.fm_err_insufficient_memory));
				return;
			}
			strDestPath = strFilePath;
		}

		// A content type with no known extension stops here without any message.
		String strExtension = FileUtils.getFileExtension(contentType, true);

		if (strExtension == null || strExtension.length() == 0)	return ;

        Intent intent = new Intent(this, OfficeLauncherActivity.class);

        intent.putExtra("key_content_type", contentType);
        // FileUtils.decideFileName picks the new file's name from the extension and destination
        // folder.
        intent.putExtra("key_new_file", FileUtils.decideFileName( this, strExtension, strDestPath ) ); // file name

		if (strTemplate != null && strTemplate.length() != 0)
		{
			// INTCMD 2 with key_template_file asks for a document built from a template, and
			// INTCMD 1 asks for a blank one.
			intent.putExtra("INTCMD", 2);
			intent.putExtra("key_template_file", strTemplate);
		} else {
			intent.putExtra("INTCMD", 1);
		}

        startActivityForResult(intent, Request.DIALOG_OPEN_DOCUMENT);
	}
	     
    // Sdcard Filter
    private IntentFilter getSdcardIntentFilter()
	{
        IntentFilter intentFilter = new IntentFilter();

		// Media broadcasts carry a file: URI as their data, so the filter needs the "file" scheme
		// or none of these actions would match.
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
    
    @Override
    public void isSdCardAction(String str) {
    }
    
	public void fileOperationExtract (FileListItem item, boolean bIsMove) {
		
		// Opens the zip's entry list rather than extracting it. The move flag is passed on as
		// key_zip_move.
		Intent oNewActivity = new Intent(this, UnzipFileListActivity.class);
		oNewActivity.putExtra("key_zip_file", item.getAbsolutePath());
		oNewActivity.putExtra("key_zip_move", bIsMove);
		
		startActivityForResult(oNewActivity, Request.DIALOG_OPEN_EXTRACT);
	}
	
    public void unzip(String strZipFilePath, String strCharset, boolean bIsMove) {
        // A null path does nothing. The handler is kept in unzipProgressHandler so that dialog
        // 101's Yes button can send it message 5.
        if (strZipFilePath != null)
        	unzipProgressHandler = new UnzipProgressHandler(this, unzipCallbackHandler, strZipFilePath, bIsMove, strCharset);
    }
    
    /**
     * Receives reports from UnzipProgressHandler: 0 asks for a password, 1 shows the dialog id in
     * arg1 (such as 100 or 101), 2 toasts the String in obj, 3 refreshes media, and 4 moves to the
     * folder path in obj. Other codes are ignored. The no-argument constructor binds it to the
     * looper of the thread that constructs the activity.
     */
    public Handler unzipCallbackHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int nActionType = msg.what;

            switch(nActionType) {

            case 0 :
            	onInputPassword();
            	break;

            case 1: {
                    int dlgId = msg.arg1;
                    showDialog(dlgId);
                break;
            }

            case 2: {
                String strMessage = (String) msg.obj;
                onToastMessage(strMessage);
                break;
            }
            
            case 3: {
            	onUpdateMedia();
                break;
            }
            case 4: {
                String strDstPath = (String) msg.obj;
                moveFolder(strDstPath);
                break;
            }
            }
        }

    };
    
    public void onInputPassword()
    {
        Intent intent = new Intent(this, FileManagerInputDialog.class);
        // Action type 3 asks FileManagerInputDialog for a password. Its DIALOG_INPUT_PASSWORD
        // result has no case in this class's onActivityResult.
        intent.putExtra("key_action_type", 3);
        startActivityForResult(intent, Request.DIALOG_INPUT_PASSWORD);
    }
    
    ///////////////////////////////////////////////////////////////////////////
	// # Description : Adjusts popup width that fits the item's maximum width value.
	// # Params
	// popupWidth : Popup window width
	// offset : x-offset value for setDropDown()
	// Returns : An int array containing width and offset values in order.
 	///////////////////////////////////////////////////////////////////////////
	public int[] fitToTheItemWidth(int popupWidth, int offset)
	{
		TextView tvTemp = new TextView(this);
		if (tvTemp != null)
		{
			tvTemp.setWidth(popupWidth);	
			// Rows are measured at 17.33 sp with a TextView's paint. Each row's width is its
			// measured text, plus 1 px per character, plus 4 dip of padding on both sides.
			tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f); 	
	
			int iconLeftMargin = Utils.dipToPixel(this, 1.0f);
			int textPadding = Utils.dipToPixel(this, 4.0f);
			int iconWidth = Utils.dipToPixel(this, 42.67f);

			int max = 0;
			int itemTotalNumber = m_oActionList.size();	
			for (int index_action = 0; index_action < itemTotalNumber; index_action++)
			{			
				FileActionBarItem actionBarItem = m_oActionList.get(index_action);
				int itemWidth = 0;
					
				// new-form items (menu ids 20 to 26) carry an icon
				if ((20 <= actionBarItem.m_nMenuId ) && (actionBarItem.m_nMenuId <= 26))
				{
					itemWidth += iconLeftMargin + iconWidth;
				}
				itemWidth += (int) tvTemp.getPaint().measureText(actionBarItem.m_strText);
				itemWidth += actionBarItem.m_strText.length();
				itemWidth += textPadding * 2;
	
				if (max < itemWidth)	max = itemWidth;
			}
			
			// Only widening happens, never narrowing. For example, width 293 and offset 201 with a
			// widest row of 350 give offset 201 + 57 = 258 and width 350, keeping the right edge
			// in place.
			if (popupWidth < max)
			{
				offset += max - popupWidth;
				popupWidth = max;
			}			
		}		
		
		return new int[] {popupWidth, offset};
	}
}
