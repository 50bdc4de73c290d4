/*
 * A file-manager screen that another screen launches to pick either a destination folder or a set
 * of files, and that returns the choice through the activity result. The integer extra
 * "key_interanl_mode" selects the job: 11, 12, 13 and 15 browse folders and return the current
 * path, 14 multi-selects files for upload, and any other value closes the screen at once. The
 * mode, read in onCreate, then drives the title texts, the menu, the click handling and the button
 * state. In mode 14, when the sync folder is in use and the origin service type is 0, a running
 * byte total caps selection at the sync maximum. A registered SD-card receiver calls back into
 * isSdCardAction to refresh the list or close the screen.
 */
package com.privenex.polarisoffice4.dialog;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.define.PODefine.Request;

import java.io.File;
import java.util.ArrayList;

/**
 * 파일 리스트 화면에 대한 액티비티.
 */
public class FileSelectActivity extends FileBaseActivity implements SdCardListener {

    /** sdcard mount/unmount 리시버 */
    public SdCardEvent m_oReceiver = null;

    /**
     * Path passed in "key_current_file"; on unmount, the screen closes if this file no longer
     * exists.
     */
    private String m_strOriginFile = null;
    /**
     * -1 unless the caller passes "key_service_type"; only the value 0 turns on the sync size
     * limit and hides the sync path in modes 14 and 15.
     */
    private int m_nOriginServiceType = -1;
    /**
     * Running total in bytes of the files picked while the sync size limit applies; both
     * checkItemSize overloads keep it up to date.
     */
    private long m_nUploadSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        final Intent i = this.getIntent();
        final Bundle b = i.getExtras();

        if( b != null ) {
        	// The mode is read before the base onCreate runs, so it is already set when the base
        	// class initialises.
        	m_nInternalMode = b.getInt("key_interanl_mode", 0);
        }

        super.onCreate(savedInstanceState);
        
        // 2.리시버 설정
        // 2-1 리시버 셋터
		m_oReceiver = new SdCardEvent();

		// 2-2 리스너 셋팅
		m_oReceiver.setSdListener( this );

		// 2-3 액션 셋팅
		registerReceiver( m_oReceiver, getSdcardIntentFilter());

       	// With no extras the mode is 0, which the switch below sends to finish(), so the image
       	// filter set here only lasts until the screen closes.
       	if( b == null ) {
        	m_nInternalMode = 0;

			// image type 이면 image 만 갖고 온다.
			String strMimeType = i.getType();			
        	if( strMimeType != null && strMimeType.compareToIgnoreCase("image/*") == 0) {
        		m_nFilterType = 2;
        		m_oFileFilter = new FileListFilter( this, m_nFilterType );
        	}
        }

        if( m_nInternalMode != 0 ) {
        	m_strOriginFile = i.getStringExtra("key_current_file");
        }
		
        // server type 설정하는데 사용됨.
        m_nOriginServiceType = i.getIntExtra("key_service_type", -1);

        switch( m_nInternalMode ) {
        case 11:
		case 12:
		case 13:
		case 15:
        	{
    			String strCurfolder = i.getStringExtra( "key_current_folder" );
        		// An empty or missing folder, or one that CMModelDefine.isKkExternalFile accepts,
        		// falls back to the root of storage type 1.
        		if( strCurfolder == null || strCurfolder.length() == 0 || CMModelDefine.isKkExternalFile(strCurfolder) )
        			strCurfolder = getRootPath(1);

        		setCurPath( strCurfolder, true );

        		m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
        		// Folder modes use filter type 1 and drop any file filter set earlier.
        		m_nFilterType = 1;
            	m_oFileFilter = null;
        	}
        	break;
        case 14:
        	{
        		setCurPath( getRootPath(1), true );
        		// Mode 14 starts at the storage-1 root in select mode 2, which lets files be
        		// picked rather than opened.
        		setSelectMode( 2 );
        	}
    		break;

    	// Any mode other than 11 to 15 ends the screen before titles, the receiver callbacks or
    	// the layout are used further.
    	default:
    		finish();
    		return;
        }
	
		// 2.titlebar 설정
        switch( m_nInternalMode ) {
		case 11:
			m_nTitleId = R.string.po_title_copy;
			m_nInfoId = R.string.po_info_copy;
			m_nButtonId = R.string.cm_btn_copy;			
			break;
		case 12:
			m_nTitleId = R.string.po_title_move;
			m_nButtonId = R.string.cm_btn_move;					
			m_nInfoId = R.string.po_info_move;
			break;
		case 13:
			m_nTitleId = R.string.po_title_save;

			m_nButtonId = R.string.cm_btn_select;					
			m_nInfoId = R.string.po_info_save;
			break;
		case 14:
			// Upload sets no info string, so the info layout below is only made visible for the
			// other modes.
			m_nTitleId = R.string.po_title_upload;			
			m_nButtonId = R.string.cm_btn_upload;					
			break;
		case 15:
			m_nTitleId = R.string.po_title_download;
			m_nButtonId = R.string.cm_btn_download;		
			m_nInfoId = R.string.po_info_download;
			break;
		}

		if( m_nTitleId > 0 ) {
			m_tvTitle.setVisibility(View.VISIBLE);
			m_tvTitle.setText( m_nTitleId );
		}
        
        switch( m_nInternalMode ) {
		case 11:
			{
				// When copying from outside the sync folder, the sync path is hidden as a target.
				if( WebStorageAPI.useSyncFolder(this) && !m_strCurPath.startsWith(WebStorageAPI.WSSyncData.syncPath)) {
					setShowSyncPath(false);
				}
			}
			break;
			
		case 14:
		case 15:
			{
				if( WebStorageAPI.useSyncFolder(this) && (m_nOriginServiceType == 0) ) {
					setShowSyncPath(false);
				}
			}
			break;
        }

		// A sync thread starts only for local storage (type 1) on Selvas devices.
		if( DeviceConfig.Selvas.useSelvas() && m_nStorageType == 1 ) {
			startSyncThread();
		}
		
		m_layoutTitleBar.setVisibility(View.VISIBLE);
        if(m_nButtonId > 0){
        	setButtonTextSize();
            m_btnTitle.setText(m_nButtonId);
            m_btnTitle.setVisibility(View.VISIBLE);
            m_btnTitle.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					onButtonClick(arg0);
				}        	
            });
        }
        	
		if( m_nInfoId > 0 ) {
			m_layoutInfo.setVisibility(View.VISIBLE);			
			setInfoText();
		}
    	
    	m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
    	// Applies the portrait or landscape title sizes once at start-up, since no configuration
    	// change has happened yet.
    	onOrientationChanged();

    	setShowFolderPath( false );
    }

    @Override
	protected void onDestroy() {
		if(this.m_oReceiver != null ){
			// Unregistered before the base teardown so that no mount broadcast reaches a destroyed
			// activity.
			this.unregisterReceiver( this.m_oReceiver );
		}
		
		super.onDestroy();
	}   

    @Override
    public void onResume() {
    	super.onResume();
    }
    	
    @Override
    public void onPause() {
    	super.onPause();
    }

	/**
	 * 키 입력 처리 (back 키는 종료, search 키는 무시)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// While the screen cannot update, every key-up is swallowed, including back.
		if( isUpdatable() == false ) {
			return true;
		}

		switch( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the screen without calling setResult, so the caller gets
			// RESULT_CANCELED.
			finish();
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		}

		return super.onKeyUp(keyCode, msg);
	}

	/**
	 * Tracks one file's size as it is selected or deselected; it returns true only to reject a
	 * selection. For example, with syncMaxSize 10 the limit is 10*1024*1024 = 10485760 bytes, so
	 * adding 600000 to a total of 10000000 gives 10600000 and is refused with a toast.
	 */
	private boolean checkItemSize( FileListItem oFileItem, boolean bSelect ) {
    	if( WebStorageAPI.useSyncFolder(this) && m_nOriginServiceType == 0 ) {
    		if( bSelect == true ) {
        		// The cast to long comes before the multiplications, so the MB-to-byte conversion
        		// cannot overflow int.
        		long nSyncSizeByte = (long)WebStorageAPI.WSSyncData.syncMaxSize*1024*1024; // Mbyte

        		if( m_nUploadSize + oFileItem.size <= nSyncSizeByte ) {
        			m_nUploadSize += oFileItem.size;
        		}
        		else {
        			onToastMessage( String.format(getString(R.string.po_msg_sync_upload_max), WebStorageAPI.WSSyncData.syncMaxSize) );

        			return true;
        		}
        	}
        	else {
        		// Deselecting subtracts without a bound check; it relies on the item having been
        		// counted when it was selected.
        		m_nUploadSize -= oFileItem.size;
        	}
    	}

    	return false;
    }

	/**
	 * Handles a select-all or deselect-all over the whole list: it sums only non-folder items and
	 * rejects as soon as the running sum passes the limit. A total exactly equal to the limit is
	 * accepted, as in the single-item overload.
	 */
	private boolean checkItemSize( boolean bSelect ) {
    	if( WebStorageAPI.useSyncFolder(this) && m_nOriginServiceType == 0 ) {
    		if( bSelect == true ) {
    			long nSyncSizeByte = (long)WebStorageAPI.WSSyncData.syncMaxSize*1024*1024; // Mbyte
    			long nTempSize = 0;

    			for( int i=0; i < m_oFileList.size(); i++ ) {
    				FileListItem oItem = m_oFileList.get(i);

    				if( oItem.isFolder == false ) {
    					nTempSize += oItem.size;

	    	    		if( nTempSize > nSyncSizeByte ) {
	    	    			onToastMessage( String.format(getString(R.string.po_msg_sync_upload_max), WebStorageAPI.WSSyncData.syncMaxSize) );

	    	    			return true;
	    	    		}
    				}
    			}

    			// Selecting everything replaces the running total rather than adding to it, so
    			// files picked earlier are not counted twice.
    			m_nUploadSize = nTempSize;
        	}
        	else {
        		m_nUploadSize = 0;
        	}
    	}

    	return false;
    }

    @Override
    protected void onListItemClick( ListView l, View v, int position, long id) {    	
    	// Saves the clicked row's index and pixel offset for this depth, so the base class can
    	// restore the scroll position.
    	m_oMapItemIdx.put(m_nCurDepth, position);
		m_oMapItemTop.put(m_nCurDepth, v.getTop());

		FileListItem oFileItem = getFileItem(position);
		if( oFileItem == null ) {
			// A missing item becomes an unnamed file of the current storage type, so the code
			// below never has to deal with null.
			oFileItem = new FileListItem();
			oFileItem.isFolder = false;
			oFileItem.type = m_nStorageType;
			oFileItem.name = "";
		}

        if( oFileItem.isFolder == false ) {
        	String strFullFileName = oFileItem.getAbsolutePath();
			Intent data = new Intent();
        	
        	switch( m_nInternalMode ) {
			case 1:
            	data.putExtra( "key_new_file", strFullFileName );
            	break;

			case 14:
				{
					// In upload mode, tapping a file toggles it; the size check is told "select"
					// when the file is not yet selected. The screen stays open.
					if( checkItemSize(oFileItem, (oFileItem.isSelect == true) ? false : true) == false ) {
						super.onListItemClick(l, v, position, id);
					}

					return;
				}

			default:
            	{
            		File oFile = new File( strFullFileName );
            		data.setData( Uri.fromFile( oFile ) );
            	}
            	break;
            }

        	setResult(RESULT_OK, data);
    		finish();
        }
        else {
        	if( m_nInternalMode == 14 ) {
        		if( oFileItem.type == 5 ) {
    	    		// In upload mode, items of type 5 run the whole-list size check first, and an
    	    		// over-limit result stops the click.
    	    		if( checkItemSize( (oFileItem.isSelect == true) ? false : true ) == true ) {
	    				// process over max size
	    	    		return;
	    	    	}
        		}
    			
    			if( oFileItem.isFolder ) {
    				// Moving into a folder resets the upload total; everything in this branch is a
    				// folder, so the reset always happens here.
    				m_nUploadSize = 0;
    			}
    		}

        	super.onListItemClick(l, v, position, id);
        }
    }

    @Override
    public void onListItemSelect( int position, boolean bSelect ) {
		FileListItem oListItem = getFileItem(position);

    	// sync는 size 제한이 있다.
    	if( m_nInternalMode == 14 ) {
    		// Type 5 items are checked against the whole list, and other items one file at a time.
    		if( oListItem.type == 5 ) {
	    		if( checkItemSize(bSelect ) == true ) {
	    			// 너무 큰 Size를 선택할 경우에는 Select item을 무시한다.
	    			m_oFileAdapter.setSelect(oListItem, false );
	    			m_oFileAdapter.notifyDataSetChanged();
	    			
	    			return;
	    		}
    		}
    		else {
        		if( checkItemSize(oListItem, bSelect) == true ) {
	    			// 너무 큰 Size를 선택할 경우에는 Select item을 무시한다.
        			m_oFileAdapter.setSelect(oListItem, false );
        			m_oFileAdapter.notifyDataSetChanged();
        			
        			return;
	    		}
    		}
    	}
    	
		super.onListItemSelect(position, bSelect);
    }

    /** (23) 
	 * 옵션 메뉴를 준비(옵션 메뉴키를 눌렀을 때의 동작) 
	 */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		// Saves the first visible row's position and offset before the menu opens, so the scroll
		// position can be restored later.
		View viewTop = m_lvFileList.getChildAt(0);
		
		if( viewTop != null ) {
			FileListItem oItem = (FileListItem)viewTop.getTag(R.integer.tag_file_item);
			m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(oItem));
			m_oMapItemTop.put(m_nCurDepth, viewTop.getTop());
		}

		super.onPrepareOptionsMenu(menu);
		// Clears whatever the base class added, so only the items below are shown.
		menu.clear();

		if( m_nInternalMode == 14 ) {
			setMenuItems( menu );
		}
		else {
			// "New folder" (id 1) is offered only on local storage and not at LOCAL_ROOT_PATH.
			if ( m_nStorageType == 1 && m_strCurPath.equals(LOCAL_ROOT_PATH) == false ) {
				menu.add(0, 1, 0, R.string.po_menu_item_new_folder).setIcon(R.drawable.ico_menu_newfolder);
			}
		}

		return true;
	}
    
    /** (25) 
	 * (옵션 메뉴키를 눌렀을 때의 동작에서)옵션 메뉴 항목 중 하나를 선택 했을 때 
	 */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {    	
		// The ids match those added in onPrepareOptionsMenu and setMenuItems: 1 for new folder, 91
		// for select all, 92 for deselect all.
		switch (item.getItemId()) {
			case 1:
				onNewFolder();
				break;
			case 91:
				setAllSelected( true );
				break;
			case 92:
				setAllSelected( false );
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
    
    @Override    
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		switch( requestCode ) {
			case Request.DIALOG_CREATE_FOLDER :
				if( resultCode == RESULT_OK ) {
					// The folder dialog returns the new folder's path in "path"; the media
					// database is told about it and the list is reloaded so the folder shows up.
					String strFilePath = data.getStringExtra("path");
					onMediaDBUpdate(strFilePath, strFilePath, 1);	//파일이름,폴더경로,파일타입
					onUpdateList();
			   } 
				break;
		}		
	}
    
	@Override
	public void onButtonClick(View v) {
		// Utils debounce: after the first press, clicks are ignored until Utils enables buttons
		// again.
		if( Utils.isButtonEnable() == false ) {
			return; 
		}

		Utils.setButtonDisable();

		Intent oRet = new Intent();
		
		switch( v.getId() ) {
		case R.id.title_menu_new_folder:
			onNewFolder();
			break;

		case R.id.cm_title_button:
			switch( m_nInternalMode ) {
			case 11:
			case 12:
			case 13:
			case 15:
				// Folder modes return the folder now being browsed as "key_new_folder".
				oRet.putExtra("key_new_folder", m_strCurPath);	// 현재경로를 넘김
				break;
			case 14:
		    	// Confirming with nothing selected cancels instead of returning an empty list.
		    	if (m_oSelectedList == null || m_oSelectedList.size() == 0) {
					setResult( RESULT_CANCELED, oRet );
					finish();
					return;
				}
				else {
					ArrayList<String> vtSelectedFiles = new ArrayList<String>();

					// 2.2 리스트에 존재하는 아이템에서
					for (int i=0; i<m_oSelectedList.size(); ++i) {
			    		String strFullFileName = m_oSelectedList.get(i).getAbsolutePath();
						vtSelectedFiles.add( strFullFileName );
					}
					
					oRet.putStringArrayListExtra("key_select_files", vtSelectedFiles);
				}
				break;
			}
			
			setResult(RESULT_OK, oRet);
			finish();
			break;
		
		default:
			super.onButtonClick(v);
		}
	}
 
	@Override
	public void onLocaleChanged( int nLocale ) {
    	m_nLocaleCode = nLocale;
    	
    	// The title is set again without the > 0 check that guards the button and info texts.
    	m_tvTitle.setText( m_nTitleId );
    	if(m_nButtonId > 0){
        	setButtonTextSize();
    		m_btnTitle.setText( m_nButtonId );
    	}
    	
		if( m_nInfoId > 0 ) {
			setInfoText();
		}
    	
		super.onLocaleChanged(nLocale);
    }
    
	@Override
	public void onOrientationChanged() {	 
		// 1.화면 방향 설정(Land & Port)
		m_nOrientation = getResources().getConfiguration().orientation;
		// The Configuration orientation value is passed to Utils.setScreenMode.
		Utils.setScreenMode( getWindow(), m_nOrientation );
		
		// 2.titlebar background 설정
		LinearLayout.LayoutParams oLlp = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
			oLlp.height = Utils.dipToPixel(this, 44.0f);
			m_layoutTitle.setLayoutParams( oLlp );
			m_layoutTitle.setBackgroundResource( R.drawable.title_bg_logo);
				
			m_tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 20.0f);
			m_btnTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17.33f);

			m_btnTitleMenuNewFolder.setBackgroundResource(R.drawable.fm_actionbar_newfolder_port);
		}
		else {
			oLlp.height = Utils.dipToPixel(this, 36.67f);
			m_layoutTitle.setLayoutParams( oLlp );
			m_layoutTitle.setBackgroundResource( R.drawable.title_bg_land_logo);
						
			m_tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17.33f);
			m_btnTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16.0f);

			m_btnTitleMenuNewFolder.setBackgroundResource(R.drawable.fm_actionbar_newfolder_land);
		}
		
		// The setTextSize calls above reset the button font, so any shrinking for long labels has
		// to be applied again afterwards.
		this.setButtonTextSize();
	}

	@Override
	public void showSelectedMenu(boolean bShow) {
		// The bottom button bar is hidden whatever bShow is; actions run only from the title
		// button.
		m_layoutButton.setVisibility(View.GONE);
	}
	
	@Override
	public void setButtonState() {
		// 1.external 분리시
		if( !FileUtils.isSdcard() && isLocalStorage() ) {
			// Without an SD card, local storage cannot be a target, so the title button is
			// disabled.
			m_btnTitle.setEnabled( false );
		} else {
			m_btnTitle.setEnabled( true );
			// 2.select menu 존재하고 선택한 항목이 없을시
			if( getSelectMode() != 0 && m_oSelectedList != null && m_oSelectedList.size() == 0 ) {
				m_btnTitle.setEnabled( false );
			}
		}

		// 3.externel sdcard root 폴더 존재시
		if( DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals(getRootPath(m_nStorageType)) ) {
			m_btnTitleMenuNewFolder.setVisibility(View.GONE);

			if( m_btnTitle.isEnabled() ) { 
				m_btnTitle.setEnabled( false );
			}
		}
		else {
			switch( m_nInternalMode ) {
			case 11:
			case 12:
			case 13:
			case 15:
				m_btnTitleMenuNewFolder.setVisibility(View.VISIBLE);
				break;
			}
		}

		super.setButtonState();
	}
    
    @Override
	public void updateScreen() {
		// The info text depends on the current path, so it is rebuilt before the button state and
		// the base refresh.
		setInfoText();		
		setButtonState();
		
		super.updateScreen();
	}    

	// select button font size
	private void setButtonTextSize() { 
	    if(m_nButtonId > 0){
	    	// 버튼 폭을 넘으면 text size를 줄여줌
	    	String strTemp = getString( m_nButtonId );
	    	float[] oWidthTemp = new float[strTemp.length()];
	    	int nTempWidth = 0;
	    	// Sums the per-character pixel widths; the compound += into an int drops each
	    	// character's fraction.
	    	int nTempTextCount = m_btnTitle.getPaint().getTextWidths( strTemp, oWidthTemp );
			for(int i=0; i<nTempTextCount; i++){
				nTempWidth += oWidthTemp[i];
			}
			
			int nButtonWidth  = Utils.dipToPixel(this, 74);
			if( nTempWidth >= nButtonWidth ) {
				// The character count decides the fix: 5 characters give 66.65 (not over 74) and
				// get a fixed 13.33sp, while 6 give 79.98 and are scaled. For example, a 148-pixel
				// button, a 200-pixel label and a 34-pixel font become (148-2)*34/200 = 24.82
				// pixels.
				if( nTempTextCount * 13.33f > 74 ) {
					float fOldTestSize = m_btnTitle.getTextSize(); 
					m_btnTitle.setTextSize( TypedValue.COMPLEX_UNIT_PX, (nButtonWidth-2) * fOldTestSize/nTempWidth );
					
				}else{
					m_btnTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 13.33f );
				}
			}
		}
	}

	private void onNewFolder() {		
		// Only non-local storage needs the network to create a folder.
		if( m_nStorageType != 1 ) {
			if( !Utils.isNetworkConnected(this) ) {
				onToastMessage( getString(R.string.cm_err_network_connect)  );
				return;
			}
		}

		Intent oIntent = new Intent( this, FileManagerInputDialog.class );
		oIntent.putExtra( "key_action_type", 0 );
		oIntent.putExtra( "key_file_path", m_strCurPath );
		oIntent.putExtra( "key_service_type", m_nServiceType );
		// The result comes back to onActivityResult under DIALOG_CREATE_FOLDER.
		startActivityForResult( oIntent, Request.DIALOG_CREATE_FOLDER );
	}
	
	private void setInfoText() {	 
		if( m_nInfoId == 0 ) {
			m_tvInfo.setVisibility(View.GONE);
		} else {
			// 1.External sdcard 사용시
			if( DeviceConfig.ExternalSD.useExternalSD()) {
				// At the external-storage root no single folder is current, so the info line is
				// left empty.
				if( m_strCurPath.equals(getRootPath(m_nStorageType)) ) {
					m_tvInfo.setText(""); 
					return;
				}
				
				// Inside an SD card the card's name is shown when getSDCardName finds one;
				// otherwise the last path segment is used.
				String strSDCardName = getSDCardName(m_strCurPath);
				if( strSDCardName != null ) {
					m_tvInfo.setText( String.format(getString(m_nInfoId), strSDCardName ) );
					return;
				}
			}

			// 2.current folder 이름 설정
			int nLastIndexOf = m_strCurPath.lastIndexOf("/");
			String strCurFolder = null;
			
			// A slash at index 0 or no slash at all shows "/": "/sdcard" gives "/", while
			// "/mnt/sdcard/Docs" gives "Docs".
			if( nLastIndexOf <= 0 ) {			
				strCurFolder = "/";
			} else {			
				strCurFolder = m_strCurPath.substring(nLastIndexOf+1);
			}
			
			m_tvInfo.setText( String.format(getString(m_nInfoId), strCurFolder ) );	
		}
	}

    private void setMenuItems( Menu oMenu ) {
        // No items are added while the screen is not updatable or while the path list is open.
        if( isUpdatable() == false || m_lvPathList.getVisibility() == View.VISIBLE ) {
        	return;
        }

        int nCurMenuItemIdx = 0;
        
        if( getSelectMode() != 0 ) {
        	int nFileCount = m_oFileAdapter.getFileCount();
        	
        	if( nFileCount != 0 ) {
	        	// "Select all" shows unless every file is already selected, and "deselect all"
	        	// shows once anything is selected, so both can appear together.
	        	if( m_oSelectedList.size() != nFileCount  ) {
	    			oMenu.add(0, 91, nCurMenuItemIdx++, R.string.fm_msg_select_all ).setIcon( R.drawable.menu_icon_selectall_n );
	        	}
	
	        	if( m_oSelectedList.size() != 0 ) {
	        		oMenu.add(0, 92, nCurMenuItemIdx++, R.string.fm_msg_deselect_all ).setIcon( R.drawable.menu_icon_unselectall_n );
	        	}
        	}
		}
    }
    
  	public IntentFilter getSdcardIntentFilter()
  	{	
  		IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
  		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);		
  		// Android media mount broadcasts carry a file: data URI, so the filter must name this
  		// scheme or it never matches them.
  		iFilter.addDataScheme("file");
  		
  		return iFilter;
  	}
  	
  	@Override
  	public void isSdCardAction(String strCurAction) {
  		// Card events are handled only while browsing local storage.
  		if (m_nStorageType == 1)
  		{
  			// 원본 파일이 없어지면 finish한다.
  			//1.
  			if (strCurAction.equals(Intent.ACTION_MEDIA_UNMOUNTED))
  			{
	  			if( m_strOriginFile != null && m_strOriginFile.length() != 0 ) {
	  				File oFile = new File( m_strOriginFile );
	  				if( !oFile.exists() ) {
	  					// If the file the caller is working on was on the removed card, the screen
	  					// closes without a result.
	  					finish();
	  					return;
	  				}
	  			}
	  			
	  			File oFile = new File(m_strCurPath);
	  			if(oFile.exists() == false ) {
	  				 // When the folder being browsed disappears, the state is reset by initState
	  				 // before the list is reloaded.
	  				 initState();
	  			}
	  			onUpdateList();
  			}
  			//2.
  			else if (strCurAction.equals(Intent.ACTION_MEDIA_MOUNTED))
  			{	
  				if (m_nInternalMode == 14) {
					// Select mode 2 is set again after a mount, so upload picking still works once
					// the list reloads.
					setSelectMode(2); 
				}		
  		        onUpdateList();		       
  			}
  		}
  	}
  	
	public boolean isInRootPath()
	{
		// Compares only with the storage type 1 root, whatever storage is being browsed.
		if(m_strCurPath.equals(getRootPath(1))) {
			return true;
		}
		
		return false;
	}
}
