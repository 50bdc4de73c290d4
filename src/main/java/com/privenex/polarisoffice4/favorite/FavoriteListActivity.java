/*
 * Shows the user's favorite files in the shared file-browser list of OfficeFileBaseActivity.
 * onCreate sets the adapter's sort order and display from stored settings. updateList rebuilds
 * m_oFileList from FavoriteListManager. Tapping a supported file opens it in
 * OfficeLauncherActivity and records it as recent, while a zip file leads to a dialog and later to
 * unzip through onActivityResult. The delete button opens a FileManagerDialog, and
 * onDeleteFavorite removes every selected entry from the favorites store and leaves select mode.
 * The context-menu "go to folder" entry hands the file's location back to the caller and closes
 * the activity.
 */
package com.privenex.polarisoffice4.favorite;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice4.OfficeFileBaseActivity;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.define.PODefine.Result;
import com.privenex.polarisoffice4.dialog.FileManagerDialog;

import java.util.ArrayList;

public class FavoriteListActivity extends OfficeFileBaseActivity 
{
	/***********************************************************************
	 * Method - Override
	 ***********************************************************************/
	@Override
	public void onCreate( Bundle icicle ) 
	{
		// Base setup runs first, because the lines below read m_oSetting and configure
		// m_oFileAdapter.
		super.onCreate( icicle );
		
		m_nListType = 5;
		m_nInternalMode = 4;
		setEmptyScreen(R.drawable.img_no_favorites, R.string.fm_msg_no_favorite);
		// The empty screen starts out visible, and onResume sets it again from the adapter's item
		// count.
		showEmptyScreen( true );
		
		// The sort field comes from a stored preference that falls back to 6. The ascending flag
		// is looked up for that same sort field, so field and direction always come as a pair.
		int nSortType = m_oSetting.getIntPreference( this, 34, 6 );	
		boolean bAscending = m_oSetting.isAscending( this, 34, nSortType );
		
		m_oFileAdapter.setSortField( nSortType );
		m_oFileAdapter.setAscending( bAscending );
		m_oFileAdapter.setListType( 2 );
		m_oFileAdapter.setShowFavorite( true );
		
		// The layout for the current orientation is applied at creation. After that,
		// onConfigurationChanged applies it again only when the orientation differs from
		// m_nOrientation.
		onOrientationChanged();
		
		setTitleBar();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onResume() 
	{
		// The extension-display preference is read on every resume, so a change made elsewhere
		// shows on return. The empty screen and the adapter are then refreshed before the base
		// onResume runs.
		setShowExt( RuntimeConfig.getInstance().getBooleanPreference( this, 13, true ) );
		
		showEmptyScreen( m_oFileAdapter.getCount() == 0 );
		
		m_oFileAdapter.notifyDataSetChanged();
		
		super.onResume();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick( ListView l, View v, int position, long id ) 
	{
		// The clicked position and the row's pixel top are stored under the current depth in every
		// mode, before the click is dispatched.
		m_oMapItemIdx.put( m_nCurDepth, position );
		m_oMapItemTop.put( m_nCurDepth, v.getTop() );

		// In any nonzero select mode the base class handles the click. Only mode 0 opens files
		// here.
		if( getSelectMode() != 0 ) 
		{
			super.onListItemClick( l, v, position, id );
		} 
		else 
		{
			FileListItem item = getFileItem( position );
			m_oSelectedItem = item;
	    	// In normal mode, clicks on folders do nothing.
	    	if( !item.isFolder ) 
			{
	    		// The zip check ignores case, so "ZIP" also shows dialog 100, with the item
	    		// already kept in m_oSelectedItem.
	    		if( !item.isFolder && item.ext.equalsIgnoreCase( "zip" ) ) 
	    		{
	    			showDialog( 100 );
	    		}
	    		else
	    		{
	    			String strPath = item.getAbsolutePath();
			    	// Supported files are opened for a result, and their path is added to the
			    	// recent-files database after the launch starts. Unsupported ones go to
			    	// onUnknownExt.
			    	if( item.isSupported() ) 
			    	{
				    	Intent intent = new Intent( this, OfficeLauncherActivity.class );
				    	intent.putExtra( "INTCMD", 0 );
				    	intent.putExtra( "key_filename", item.getAbsolutePath() );
				    	startActivityForResult( intent,	Request.DIALOG_OPEN_DOCUMENT );
	
				    	RecentFileManager recent = RecentFileManager.getInstance();
						recent.InsertFileInfoToDB( this, item.getAbsolutePath() );
			    	} 
			    	else 
			    	{
			    		onUnknownExt( strPath );
			    	}
	    		}
	    	}
		}
	}
	
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) 
	{
		// While selecting, Back ends select mode and consumes the key instead of leaving the
		// activity.
		if( keyCode == KeyEvent.KEYCODE_BACK && getSelectMode() != 0 ) 
		{
			setSelectMode( 0 );
			return true;
		}
		return super.onKeyUp( keyCode, event );
	}
	
	@Override
	public void onConfigurationChanged( Configuration newConfig ) 
	{
		if( m_nOrientation != newConfig.orientation ) 
		{
			onOrientationChanged();
		}
		
		super.onConfigurationChanged( newConfig );
	}
	
	/****************************************************************************
	 * Get Item Dialog Select Method
	 ****************************************************************************/
	
	// Favorite 로 부터 선택된 파일을 탐색기의 해당 경로로 바로 이동한다.
	private void fileOperationGotoFolder( FileListItem item ) 
	{
		// The caller receives the folder path and the full file name under RESULT_GOTO_FOLDER, and
		// this activity finishes at once.
		Intent result = new Intent();
		result.putExtra("key_storage_path", item.path);
		result.putExtra("key_storage_file", item.getFullFileName());
		setResult(Result.RESULT_GOTO_FOLDER, result);
		finish();
	}
	
	/***********************************************************************
	 * Dialog
	 ***********************************************************************/
	@Override
	public void onPrepareDialog( int id, Dialog dialog, Bundle args )
	{
		switch( id )
		{
			// Dropping ids 100 and 101 from the managed-dialog cache makes a later showDialog
			// build them again through onCreateDialog instead of reusing an old instance.
			case 100:
			case 101:
				removeDialog( id );
				break;
			default:
				super.onPrepareDialog( id, dialog, args );
		}
	}
	
	@Override
	public Dialog onCreateDialog( int id, Bundle args )
	{				
		return super.onCreateDialog( id, args );
	}
	
	/***********************************************************************
	 * Overrride ITEM selection
	 ***********************************************************************/
	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
	{
		// The position and row top are recorded per depth, the same way as in onListItemClick. The
		// menu is cleared first, so a folder ends up with an empty menu.
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		m_oMapItemIdx.put( m_nCurDepth, mInfo.position );
		m_oMapItemTop.put( m_nCurDepth, mInfo.targetView.getTop() );
		menu.clear();
		
		// The item is taken from the row view's tag, not looked up by position in the adapter.
		FileListItem item = (FileListItem)mInfo.targetView.getTag(R.integer.tag_file_item);
		if( item.isFolder == false )
		{
			m_oSelectedItem = item;			
			MenuInflater oInflater = getMenuInflater();
			oInflater.inflate(R.menu.po_fm_context_menu, menu);
			menu.setHeaderTitle( getResources().getString(R.string.po_menu_title_file));
			
			menu.findItem(R.id.fm_file_send).setVisible(true);
			menu.findItem(R.id.fm_file_info).setVisible(true);
			// The "go to folder" entry appears only when the model definition reports that the
			// browser is in use.
			menu.findItem(R.id.fm_goto_folder).setVisible(CMModelDefine.HOME.USE_BROWSER(this));
		}
	}

	@Override
	public boolean onContextItemSelected( MenuItem item ) 
	{
		// The item saved when the menu was built is preferred. If it is null, the item is read
		// from the menu info's row tag instead.
		FileListItem oOptionItem = m_oSelectedItem;	
		
		if( m_oSelectedItem == null )
		{
			AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			oOptionItem = (FileListItem) mInfo.targetView.getTag(R.integer.tag_file_item);	
		}
		
		boolean b = true;		
		switch( item.getItemId() )
		{   
			case R.id.fm_goto_folder:
				fileOperationGotoFolder( oOptionItem );
				break;
			default:
				// All other menu ids go to the base class, and its return value is passed through.
				b = super.onContextItemSelected( item );
		}		
		return b;
	}
	
	/***********************************************************************
	 * ActivityResult
	 ***********************************************************************/
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// The base class handles every result first. Only the extract and password requests get
		// extra handling here.
		super.onActivityResult( requestCode, resultCode, data );
		
		switch( requestCode )
		{
			case Request.DIALOG_OPEN_EXTRACT:
				if( resultCode == RESULT_OK )
				{
					// A confirmed extraction carries the zip path, its charset and a move flag,
					// which are passed unchanged to unzip.
					String strZipFile = data.getStringExtra("key_zip_file");
					String strCharset = data.getStringExtra("key_zip_charset");
					boolean bMove = data.getBooleanExtra("key_zip_move", false);
					unzip( strZipFile, strCharset, bMove );
				}
				break;
				
		    case Request.DIALOG_INPUT_PASSWORD:
		    	 // The entered password is sent as message 4 to unzipProgressHandler, so the unzip
		    	 // code handling that message receives it on the handler's thread.
		    	 if (resultCode == RESULT_OK && data != null) 
		    	 {
						String strPassWord = data.getStringExtra("key_input_filedhint");
						
						Message msg_work = new Message();
						msg_work.what = 4;
						msg_work.obj = strPassWord;	
						unzipProgressHandler.sendMessage(msg_work);
				}
				break;

			default:
		}
	}	

	@Override
	public void onLocaleChanged( int nLocale )
	{
		// The new locale code is stored. A file dialog that is showing gets onShow called again
		// before the base class handles the change.
		m_nLocaleCode = nLocale;
		
		if( m_oFileDialog != null && m_oFileDialog.isShowing() ) 
		{
			m_oFileDialog.onShow();
		}
		
		super.onLocaleChanged( nLocale );
	}
	
	/***********************************************************************
	 * Override Button Key Event
	 ***********************************************************************/
	@Override
	public void onButtonClick( View target )
	{	
		// When buttons are enabled, they are disabled first so that repeated fast taps are not
		// handled twice. While they are disabled, the click is dropped.
		if( Utils.isButtonEnable() == true )
		{
			Utils.setButtonDisable();
			
			switch( target.getId() )
			{
				case R.id.file_btn_delete:
					// Each press on delete creates a new FileManagerDialog, replacing
					// m_oFileDialog.
					m_oFileDialog = new FileManagerDialog( this, null );
					m_oFileDialog.deleteFavoriteDlg();
					break;
					
				default:
					super.onButtonClick( target );
			}
		}
	}
	/***********************************************************************
	 * Favorite
	 ***********************************************************************/
	public void onDeleteFavorite() 
	{
		FileListItem oListItem = null;
		FavoriteListManager oFavoriteManager = null;
		// The size is read once, and null entries are skipped. Each favorite is deleted by
		// absolute path, and the list is reloaded after each deletion. With an empty selection,
		// the method only leaves select mode.
		int nSize = m_oSelectedList.size();
		
		for( int i = 0; i < nSize; ++i )
		{
			oListItem = m_oSelectedList.get( i );
			
			if( oListItem != null )
			{
				oFavoriteManager = FavoriteListManager.getInstance( this );
				String strDeletePath = oListItem.getAbsolutePath();
				oFavoriteManager.deleteFile( strDeletePath );
				onUpdateList();
			}
		}
		
		setSelectMode( 0 );
	}
	
	/***********************************************************************
	 * Updating
	 ***********************************************************************/	
	@Override
	protected void updateList() 
	{
		// Nothing happens unless isUpdatable allows it. The update state is set before the reload,
		// and onPostUpdate runs after it.
		if( isUpdatable() ) 
		{
			setUpdateState( true );				
			// 목록을 갱신(로딩)한다.
			reloadFavoriteFiles();
			onPostUpdate();	
		}
	}	

	private void reloadFavoriteFiles() 
	{
		// The ascending flag follows the adapter and falls back to false when there is no adapter.
		// A new list replaces m_oFileList, and each entry is marked as a favorite before it is
		// added.
		boolean bAscending = false;
		if(m_oFileAdapter != null)
		{
			bAscending = m_oFileAdapter.isAscending();
		}
		m_oFileList = new ArrayList<FileListItem>();	
		
		FavoriteListManager oFavoriteManager = FavoriteListManager.getInstance( this );
		for( FileListItem oListItem : oFavoriteManager.getFavoriteFiles( bAscending )) 
		{
			oListItem.isFavorite = true;
			m_oFileList.add( oListItem );
		}
	}
	
	/***********************************************************************
	 * SDCard
	 ***********************************************************************/
	@Override
	public void isSdCardAction(String nowAction)
	{
		// Any storage action string reloads the list, and a file dialog that is showing is told
		// the SD card was removed.
		onUpdateList();
		
		if( m_oFileDialog != null && m_oFileDialog.isShowing() ) 
		{
			m_oFileDialog.onSDCardRemoved();
		}
	}
}
