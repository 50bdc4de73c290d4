package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.StatFs;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.manager.TEConstant;
import com.privenex.polarisoffice4.text.manager.TTSManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Jacket Activity Class
 * 주요 object에 대한 이벤트 처리 및 생성 destroy 처리
 *
 */
public class TextEditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size,TEConstant.Type,TEConstant.StringReference,TEConstant.Path,TEConstant.Flag, EvBaseE.PopupDialogEventType {
	
	private EditCtrl m_EditText;
	private Handler m_Handler;
	private TextEditorKeyController mKeyContoller;
	private ImageButton m_ibScrollThumb;
	private ImageView m_btnMenu;
	private FrameLayout m_flScrollPos;
	private TTSManager m_TTSmanager;
	private DictionaryPanelMain					m_DictionaryPanel;	
	private Handler m_ScrollThumbHandler;
	private Runnable m_ScrollThumbThread;

	private NfcAdapter mNfcAdapter; 	//samsung s beam
	private NfcCallback mNfcCallback; 	//samsung s beam

	private Handler m_Qshandler;
	private Runnable m_Qsrunnable;
	private int m_nQsPos;
	private int m_nQsEditHeight;
	private int m_nOrientation;
	
	private int		m_sizequickthumbsize;
	
	private static ArrayList<String> m_currentOpenPathList = null;

	private String m_strFilePath;
	private int m_nShowMode;
	private int m_nScrollThumbPos;						//터치 시 Y좌표 설정
	private LinearLayout mPageInfoPage;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int nClickedYPosition = (int) event.getY();
	
		switch ( v.getId() ) {

			case R.id.ibScrollThumb:
				// While the text buffer is changed, dragging is refused and a single background
				// load starts. getLoadingProgress stops a second load during the same drag.
				if (m_EditText.getBufferChanged()) {
					if (!m_EditText.getLoadingProgress())
						new BufferProgress().start();
					return false;
				}
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						
						asyncLoading();
						v.setPressed( true );
						m_nScrollThumbPos = nClickedYPosition;		//터치 시 Y좌표 설정
						
						return false;

					case MotionEvent.ACTION_MOVE:
						
						asyncLoading();
						
						if (!v.isPressed()) {
							v.setPressed(true);
						}

						// The thumb's position is the height of the spacer frame above it.
						// Example: thumb top 100, press at y=10, move at y=30 gives 120.
						m_nQsPos = v.getTop() + nClickedYPosition - m_nScrollThumbPos;			//touchmove에서 스크롤 바 위치 설정
						if (m_nQsPos < 0) m_nQsPos = 0;
						
						m_nQsEditHeight = m_EditText.getHeight() - m_EditText.getViewOffset();
						// The spacer is clamped to [0, edit height - thumb size]. With height 800
						// and thumb 60, the largest value is 740.
						if (m_nQsPos + m_sizequickthumbsize > m_nQsEditHeight) {
							m_nQsPos = m_nQsEditHeight - m_sizequickthumbsize;
						}
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
						params.height = m_nQsPos;
						m_flScrollPos.setLayoutParams(params);
						
						return false;
						
					case MotionEvent.ACTION_UP:
						
						m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);	
						setScrollThumbTimer();
						
						return false;

					default:
						break;
				}
				break;

			default:
				break;
		}
		
		return false;
	}
	
	/**
	 * async주기
	 */
	private void asyncLoading() {
		if(m_Qsrunnable==null){
			m_Qsrunnable = new Runnable() {
				public void run() {
					if (m_ibScrollThumb.isPressed())
						m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);	
				}
			};
		}
		
		if (m_Qshandler==null)
			m_Qshandler=new Handler();
		else{
			// Pending runs are removed before posting, so at most one scroll request waits in the
			// queue. The runnable scrolls only while the thumb stays pressed.
			m_Qshandler.removeCallbacks(m_Qsrunnable);
		}
		showScrollThumb();
		m_Qshandler.post(m_Qsrunnable);
	}	
	
	/**
	 * Moves the scroll thumb to match the scroll position of the edit text
	 */
	private void moveThumbByScroll() {
		int nEditHeight = m_EditText.getHeight() - m_EditText.getViewOffset();
		int nOffset = m_EditText.getVerticalScrollThumbSize();
		// The thumb travels in proportion to the scroll position. Example: scroll 500 of (2100 -
		// 100) gives 0.25, and (800 - 60) * 0.25 = 185.
		float nRatio = (float) m_EditText.getScrollPos() / (m_EditText.getScrollHeight() - nOffset);
		int nScrollPos = (int) ((nEditHeight - m_sizequickthumbsize) * nRatio);
		// Only the upper bound is clamped here.
		if (m_sizequickthumbsize + nScrollPos > nEditHeight) {
			nScrollPos = nEditHeight - m_sizequickthumbsize;
		}
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
		params.height = nScrollPos;
		m_flScrollPos.setLayoutParams(params);
	}
	
	/**
	 * Thumb setting Timer
	 */
	public void setScrollThumbTimer(){
	        int nDelay = 2000;  //화면 Touch 후 2초 뒤
	        
	        if(m_ScrollThumbThread==null){
		        m_ScrollThumbThread = new Runnable() {
					public void run() {

						// The thumb stays visible while it is held.
						if(!m_ibScrollThumb.isPressed()){
							hideScrollThumb();
						}
					}
				};	
	        }
	        
	        if(m_ScrollThumbHandler==null)
	        	m_ScrollThumbHandler=new Handler();
	        else
	        	m_ScrollThumbHandler.removeCallbacks(m_ScrollThumbThread);
	        
	        m_ScrollThumbHandler.postDelayed(new Runnable() {
				
				public void run() {
					if (m_EditText.isFlingFinished())
						showScrollThumb();
				}
			}, 100);
	        m_ScrollThumbHandler.postDelayed(m_ScrollThumbThread, nDelay);			//스크롤 바 setting시간
	    }	
	
	public void showScrollThumb() {
		m_flScrollPos.setVisibility(View.VISIBLE);
		m_ibScrollThumb.setVisibility(View.VISIBLE);
		mPageInfoPage.setVisibility(View.VISIBLE);
	}

	public void hideScrollThumb() {
		m_flScrollPos.setVisibility(View.GONE);
		m_ibScrollThumb.setVisibility(View.GONE);
		mPageInfoPage.setVisibility(View.GONE);
	}
	
	// 외부에서 Actionbar 버튼 Select상태 설정용
	public void setMenuButtonSelected( boolean _bSelect )
	{
		m_btnMenu.setSelected( _bSelect );
	}
	
	public EditCtrl getEditCtrl() {
		return m_EditText;
	}
	
	public TTSManager getTTSManager() {
		return m_TTSmanager;
	}
	
	private ArrayList<String> m_AvailableCharsetList;
	public ArrayList<String> getCharsetList()
	{
		return m_AvailableCharsetList;
	}

	/**
	 * Closes the editor when the SD card is unmounted and the file can no longer be written
	 */
	@Override
	public void isSdCardAction(String _action) {

		// Only an unmount closes the editor, and only when the current file can no longer be
		// written.
		if (_action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

			File fp_current = new File(m_strFilePath);
			if (!fp_current.canWrite()) {
				finish();
			}
		}
	}
	
	/**
	 * Registers an open path; returns true if it was already open
	 */
	public static synchronized boolean addOpenPath(String fileFullPath)
	{
		if( m_currentOpenPathList== null){
			m_currentOpenPathList = new ArrayList<String>();
		}

		if (m_currentOpenPathList.contains(fileFullPath)) {
			return true;
		} else {
			m_currentOpenPathList.add(fileFullPath);
		}
		return false;
	}
	
	/**
	 * Does nothing when the list was never created or the origin path is absent. The renamed path
	 * goes to the end of the list.
	 */
	public static void updateOpenPathList(String originFilePath, String updateFilePath){
		if( m_currentOpenPathList!= null){
			if(m_currentOpenPathList.contains(originFilePath)){
				m_currentOpenPathList.remove(originFilePath);
				m_currentOpenPathList.add(updateFilePath);
		}}
	}
	
	public static void updateTextInfo(Context context, int whatEvent, FileSelectedList m_oSelectedList, String dstFolder){
		ArrayList<String> txtFormatList = new ArrayList<String>();		
		SharedPreferences sP = context.getSharedPreferences("textinfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sP.edit();
		
		int i;
				
		// Only entries whose extension is exactly "txt" are handled; the match is case-sensitive.
		// Keys are "path/name.ext".
		for (i = 0; i < m_oSelectedList.size(); i++) {
			if(m_oSelectedList.get(i).ext.equals("txt")){
				txtFormatList.add(m_oSelectedList.get(i).path + "/" + m_oSelectedList.get(i).name + "."+ m_oSelectedList.get(i).ext);
			}
		}
			
		for (i = 0; i < txtFormatList.size(); i++) {					
			switch (whatEvent) {
			// 1. Delete
			case 1:
				// "notexist" is the default that marks a path with no stored entry.
				if (!sP.getString(txtFormatList.get(i), "notexist").equals(
						"notexist")) {
					edit.remove(txtFormatList.get(i));
				}						
				break;

			// This case falls through. Both 2 and 3 copy the entry to the new folder, and 3 also
			// removes the old key.
			case 2:

			case 3:
				if (!sP.getString(txtFormatList.get(i), "notexist").equals(
						"notexist")) {
					// temp keeps its leading '/'. So "/sd/a.txt" moved to "/sd/bak" becomes
					// "/sd/bak/a.txt", and dstFolder needs no trailing slash.
					String temp = txtFormatList.get(i).substring(txtFormatList.get(i).lastIndexOf('/'));
					String newpath = dstFolder + temp;
					edit.putString(newpath, sP.getString(txtFormatList.get(i), "notexist"));
					
					if(whatEvent == 3){
						edit.remove(txtFormatList.get(i));
					}
				}						
				break;
			}
		}		
		// All edits are written in one commit at the end.
		edit.commit();
	}
	
	/**
	 * Passes text pasted from the Samsung clipboard to the editor
	 */
	public void onPasteSamsungClipboard(String _string) {
		
		m_EditText.afterSamsungPaste( _string );
	}

	/**
	 * make Backup file
	 */
	private void makeBackupFile(){
		if(RuntimeConfig.getInstance().getBooleanPreference(this, 12, false)){
			
			File oriFile = new File(m_strFilePath);		
			String bakFullPath = "";
			
			int nIndex = m_strFilePath.lastIndexOf('.');
			// An extension is used only if the dot is not at index 0, not the last character, and
			// within the last five characters. "a.txt" becomes "a_backup.txt", while "notes" and
			// "x.markdown" get ".bak" added.
			if (nIndex > 0 && nIndex > m_strFilePath.length() - 6 && nIndex != m_strFilePath.length()-1 )	 { 
				String fileName = m_strFilePath.substring(0, nIndex);
				String fileExtension =  m_strFilePath.substring(nIndex+1);
				bakFullPath = fileName +"_backup." +fileExtension;
			}
			else {
				bakFullPath = m_strFilePath+".bak";
			}
			
			File bakFile = new File(bakFullPath);	
			
			copyFile(oriFile, bakFile);

			// The cloud is told about the backup only when it lies under the cloud path.
			if (DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null &&
					bakFile.getAbsolutePath().startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())) {
				DeviceConfig.DeviceCloud.sendDeviceCloudOperation( this, "FILE_CREATED", bakFile.getAbsolutePath(), "");
			}
			
		}
	}
	
	/**
	 * Copies srFile to dtFile after checking that enough free space is left
	 */
	private boolean copyFile(File srFile, File dtFile){
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		final int CHANNEL_BUFFER_SIZE = 65536;
        final int HUGE_FILE_SIZE = 5*1024*1024;
        final int SAFE_DATA_BLOCK_SIZE = 5*512*1024;
        
		boolean bRet = true;
		int freeBlock = 0;
		int blockSize = 0;
		try {
			// StatFs throws IllegalArgumentException for a path it cannot read, and that also
			// counts as a failed backup.
			StatFs sf = new StatFs(dtFile.getParent());
			freeBlock = sf.getAvailableBlocks();
			blockSize = sf.getBlockSize();
		} catch (IllegalArgumentException e) {
			dtFile.delete();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		try {		
			try {
				inStream = new FileInputStream(srFile);
				inChannel = inStream.getChannel();
				
				long size = inChannel.size();
				// Opening the output stream creates or truncates the backup before the space
				// check, so every failure path below deletes it again.
				outStream = new FileOutputStream(dtFile);		
				outChannel = outStream.getChannel();
				
				long needSize;
				// Free space needed: files over 5 MiB (5,242,880 bytes) need size plus 2.5 MiB
				// (2,621,440 bytes); smaller files need size times 1.5. A 2,000,000-byte file
				// needs 3,000,000 bytes, which is 732 blocks of 4096 bytes by integer division.
				if (size > HUGE_FILE_SIZE) needSize = size + SAFE_DATA_BLOCK_SIZE;
				else needSize = size + size/2;
				
				if (freeBlock < (needSize/blockSize)) { 
					dtFile.delete();
					bRet = false;
				} else {
					long position = 0;
					while (position < size) {
				        // up to CHANNEL_BUFFER_SIZE bytes at a time
						position += inChannel.transferTo(position, CHANNEL_BUFFER_SIZE, outChannel);
					}
				}
						
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
				bRet = false;
			} 
		} finally {
			// Channels are closed before their streams. Any failed close still turns the result
			// into false.
			if (inChannel != null) {
				try {
					inChannel.close();
				} catch (IOException e) {
					bRet = false;
				}
			}
			
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					bRet = false;
				}
			}
			
			if (outChannel != null) {
				try {
					outChannel.close();
				} catch (IOException e) {
					bRet = false;
				}
			}	
			
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					bRet = false;
				}
			}

		}
		
	    // The media scan is announced only after a complete copy, and only on Honeycomb or later.
	    if(bRet && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
	    	onMediaDBBroadCast(dtFile.toString());
	    }
		return bRet;

	}
	
	/**
	 * BufferProgress Task
	 */
	private class BufferProgress extends Thread {
		private ProgressDialog pd = null;

		BufferProgress() {
			// Runs on the calling thread, so the dialog and the loading flag are set before the
			// thread starts. That is what the check in onTouch relies on.
			pd = new ProgressDialog(TextEditorActivity.this);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));
			pd.show();
			m_EditText.setLoadingProgress(true);
		}

		@Override
		public void run() {
			m_EditText.loadBuffer();
			// The dialog is dismissed and the flag cleared back on the handler's thread.
			m_Handler.post(new Runnable() {
				
				public void run() {
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
			
		}
	}
	
	/**
	 * Passes the keyword to the dictionary panel when it is shown
	 */
	public void sendDictionaryMessage(String keyword) {
		if(m_DictionaryPanel!=null && m_DictionaryPanel.isShown()) {
			m_DictionaryPanel.setSearchKeyword(keyword);
		}
	}
	
	private void setNfcCallback(){
		if ( CMModelDefine.SAMSUNG.USE_SBEAM() ) { 
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if (mNfcAdapter != null) {
				mNfcCallback = new NfcCallback();
				mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
				mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
			}
		}
	}

	public boolean isShownDictionaryPanel(){
		return m_DictionaryPanel != null && m_DictionaryPanel.isShown();
	}
	
	public String getMarkedString(){
		return m_EditText.getMarkedString();
	}
	
	public void setActionbarFocus(){
		// The action bar gets focus in portrait, or in landscape when the model shows the action
		// bar there.
		if(m_nOrientation != Configuration.ORIENTATION_LANDSCAPE|| CMModelDefine.B.SHOW_LAND_ACTIONBAR()){
			mKeyContoller.setActionBarFocus(true);
			m_btnMenu.requestFocusFromTouch();
		}
	}
	
	// hovering
	private float HOVERING_SCROLL_AREA; 

	private int SCROLL_UP;
	private int SCROLL_DOWN;

	private TextEditorActivity mActivity;
	private Handler mDelayHandler;
	private Runnable mDelayHandleTask;

	private boolean isRunHovering;
	
	private void HoveringScroll() {
		if (Utils.isICS() && CMModelDefine.B.USE_HOVERING(this)) {
			View container = (View)findViewById(R.id.edtTextEdit);

			View.OnHoverListener hoverListener = new View.OnHoverListener() {
				
				@Override
				public boolean onHover(View v, MotionEvent event) {
					
					if (CMModelDefine.B.USE_HOVERING(v.getContext())) {
						if(m_nShowMode == 4){ 
							return false;
						}

						switch (event.getAction()) {
						case MotionEvent.ACTION_HOVER_MOVE:
							// Scrolling happens only while isRunHovering is set. Exiting the view
							// clears it and cancels the pending start.
							if (isRunHovering) {
								int mHoveringScrollAreaToPixel = Utils.dipToPixel(
																		mActivity, HOVERING_SCROLL_AREA);
								
								// hovering scrolling area
								final int mHoverTopAreaLowerlimit = mHoveringScrollAreaToPixel;
								final int mHoverBottomAreaUpperlimit = v.getHeight() - mHoveringScrollAreaToPixel; 
								final int mHoverBottomAreaLowerlimit = v.getHeight(); 
							
								// one page case
								if(m_EditText.getLineCount() == 1){
									return false;
								}
								
								// The top band is [0, area] pixels and the bottom band is [height
								// - area, height]. Hovering between them does not scroll.
								if (event.getY() >= 0 && event.getY() <= mHoverTopAreaLowerlimit) {		// 위부분 화살표											
									m_EditText.Scrolling(SCROLL_UP, (int)event.getY());
								} else if(event.getY() <=  mHoverBottomAreaLowerlimit && event.getY() >= mHoverBottomAreaUpperlimit) { // 아래부분 화살표
									m_EditText.Scrolling(SCROLL_DOWN, (int)event.getY());	
								}
							}
							break;
						case MotionEvent.ACTION_HOVER_ENTER:	
							runHoveringDelayed();
							break;
						case MotionEvent.ACTION_HOVER_EXIT:
							cancelRunDelayedHovering();
							break;

						default:
							break;
						}
					}
					return false;
				}
			};
			container.setOnHoverListener(hoverListener);
		}
		
	}
	
	public void cancelRunDelayedHovering(){
		if (mDelayHandler != null && mDelayHandleTask != null)
			mDelayHandler.removeCallbacks(mDelayHandleTask);
		isRunHovering = false;
	}
	
	public void runHoveringDelayed(){
		// mDelayHandler must be created before the first hover enter, since it is not checked for
		// null here.
		mDelayHandler.postDelayed(mDelayHandleTask, 1000);
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		// Losing window focus marks the soft keyboard as hidden. m_EditText may still be null
		// early in the lifecycle.
		if(!hasFocus && m_EditText != null){
			m_EditText.setShowSoftKeyBoard(false);
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	
	private void clearFindText (EditText a_etFind) {
		a_etFind.setText("");
		// After clearing, only the 5 dp left padding remains, and the right padding drops to 0.
		a_etFind.setPadding(getClearPaddingLeft(), 0, 0, 0);
		
	}
	
	private int getClearPaddingLeft() {
		return Utils.dipToPixel(this, 5);
	}
	private int getClearPaddingRight() {
		return Utils.dipToPixel(this, 36);
	}

	/**
	 * Returning false from onCreateActionMode aborts the action mode, so no contextual action bar
	 * appears.
	 */
	private class ActionBarDisableListener implements ActionMode.Callback {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
		
	}
}
