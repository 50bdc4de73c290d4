package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.SBeamUtils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.manager.TEConstant;

public class TextEditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {
	
	
	/***********************************************************************
	 * 파일 변수
	 ***********************************************************************/
	private ImageView m_btnSave, m_btnUndo, m_btnRedo;
	private ImageView m_btnFind;		
	private ImageView m_btnProperties;
	private ImageView m_btnMenu;
	private ImageButton m_btnFindOption;			//Find Option
	private ImageButton m_btnReplace;
	private ImageButton m_btnFindNextFind;			//Find :NextFind
	private ImageButton m_btnReplaceNextFind;		//Replace :NextFind
	private Button m_btnReplaceAll;				//Replace :ReplaceAll
	private ImageButton m_btnReplaceOption;		//Replace :findOption	
	private ImageButton mIbClearOrg,mIbClearDst;	
	private EditText m_edtFind;					//Find: find 
	private EditText m_edtReplaceFind, m_edtReplace;	//Replace: find, replace 	
	
	
	private EditCtrl m_EditText;
	private String m_strFilePath;
	
	
	


	private ImageButton mIbclear;

	private boolean m_bFind_MachCase;			//MachCase
	private boolean m_bFind_MachWholeWord; 	//MachWholeWord

	//Find Next and Prev
	private int m_nFindBeginPos;			//Find할 add 위치 
	private int m_nFindBlock;				//Find할 block 위치 
	private int m_nReplaceCnt; 				//replace all change count
	private int m_DlgMsgId;						// Dialog Message Id
	private Handler m_Handler;
		
	       
	
	/****************************************************************************** 
	 * NFC SBeam
	 ******************************************************************************/
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback,
			NfcAdapter.OnNdefPushCompleteCallback {
		
		/**
		 * Runs after a Beam push. It reads the flags set by createNdefMessage for that push. It
		 * starts the direct share only when S Beam is on and the file was fully saved; otherwise
		 * it shows the matching popup.
		 */
		@Override
		public void onNdefPushComplete(NfcEvent event) {
			if(CMModelDefine.SAMSUNG.USE_SBEAM()) {
				boolean sbeamSupport = SBeamUtils.isSBeamSupportedDevice(TextEditorActivity.this);
				if(sbeamSupport) {
					if(mSBeamEnabled && mNfcFileState == SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
						SBeamUtils.startSBeamDirectShareService(TextEditorActivity.this);
					} else if(!mSBeamEnabled) {
						SBeamUtils.startSBeamPopupActivity(TextEditorActivity.this, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
					} else if(mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
						SBeamUtils.startSBeamPopupActivity(TextEditorActivity.this, SBeamUtils.SBeamPopupType.POPUP_FILE_NOT_SAVED);
					}
					// Reset after every push, so a completion without a fresh createNdefMessage is
					// treated as not saved.
					mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
				}
			}
		}

		/**
		 * Returns null when S Beam is not used or the device lacks support, so no message is
		 * pushed.
		 */
		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {
			NdefMessage message = null;
			if(CMModelDefine.SAMSUNG.USE_SBEAM()) {
				boolean sbeamSupport = SBeamUtils.isSBeamSupportedDevice(TextEditorActivity.this);
				if(sbeamSupport) {
					mSBeamEnabled = SBeamUtils.isSBeamEnabled(TextEditorActivity.this);
					// A missing path or file gives NOT_SAVED. Unsaved edits give PARTITIAL_SAVED.
					// Only a saved, unchanged file gives FULL_SAVED.
					if(TextUtils.isEmpty(m_strFilePath) || !FileManager.isExist(m_strFilePath)) {
						// STATE_NOT_SAVED
						mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NOT_SAVED;
					} else {
						mNfcFileState = m_EditText.isChanged() ? SBeamUtils.NfcTransferedFileState.STATE_PARTITIAL_SAVED : SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED;
					}
					
					NdefRecord record = SBeamUtils.createSBeamNdefRecord(TextEditorActivity.this, new String[]{ m_strFilePath} );
					String payload = new String(record.getPayload());
					// Error precedence: S Beam off first, then no file in the record, then not
					// fully saved. Only when all three pass is the file record itself sent.
					if(!mSBeamEnabled) {
						record = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
					} else if(payload.equals("")) {
						record = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
					} else if(mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
						record = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SAVED);
					}
					message = SBeamUtils.createSBeamNdefMessage(record);
				}
			}
			return message;
		}
	}
	
	/**
	 * Written in createNdefMessage and read in onNdefPushComplete, so both callbacks share this
	 * state.
	 */
	private boolean mSBeamEnabled;
	private SBeamUtils.NfcTransferedFileState mNfcFileState;
	
	private class ScreenReceiver extends BroadcastReceiver {		 
	    @Override
	    public void onReceive(Context context, Intent intent) {
	       // Screen on/off events are received but not acted upon
	       if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	       } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	       }
	    } 
	}
	
	/****************************************************************************** 
	 * Find 과정 Progress처리  
	 ******************************************************************************/
	private class FindProgress extends Thread {
		
		private ProgressDialog	pd = null;
		private int				nMode;
		private int				nOffset = -1;
		
		/**
		 * Shows the dialog and locks the editor on the creating thread, so build this on the UI
		 * thread before start().
		 */
		FindProgress(int mode) {
			nMode = mode;			
			pd = new ProgressDialog(TextEditorActivity.this);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_searching));
			pd.show();
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}
		
		/**
		 * The search runs off the UI thread. nMode is 0 for find next, 1 for find previous and 2
		 * for find next in replace mode. Any other value leaves nOffset at -1 and only dismisses
		 * the dialog.
		 */
		@Override
		public void run() {	
			// nMode: 0 = find next, 1 = find previous, 2 = find next in replace mode
			switch(nMode) {
				case 0:
					nOffset = findNextText(m_edtFind.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
					break;
				case 1:
					nOffset = findPreText(m_edtFind.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false);							
					break;
				case 2:
					nOffset = findNextText(m_edtReplaceFind.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);							
					break;
			}
			
			// Both runnables go through the same handler. The block switch is queued first, and
			// the view update follows 500 ms later.
			m_Handler.post(new Runnable() {
	            public void run() { 
	            	if (m_EditText.getCurBlock() != m_nFindBlock)
	            		m_EditText.loadBlock(m_nFindBlock, false);
	            }
	        });
			
			m_Handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					switch(nMode) {
						case 0:
							findNextViewProcess(m_edtFind.getText().toString(), nOffset, true);
							break;
						case 1:
							findPrevViewProcess(m_edtFind.getText().toString(), nOffset);					
							break;
						case 2:
							findNextViewProcess(m_edtReplaceFind.getText().toString(), nOffset, true);								
							break;
					}					
					// Always reached after the switch, so the dialog closes and loading is cleared
					// whatever the mode.
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			}, 500 );
		}
	}
	
	/****************************************************************************** 
	 * Replace 과정 progress 처리  
	 ******************************************************************************/
	private class ReplaceProgress extends Thread {
		
		private ProgressDialog	pd = null;
		private int				nOffset = -1;
		
		/**
		 * replaceText runs here on the creating thread, before the search thread starts. The next
		 * match is then found from the replaced text.
		 */
		ReplaceProgress() {		
			pd = new ProgressDialog(TextEditorActivity.this);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));
			pd.show();
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
			//replace 처리 
			replaceText(m_edtReplaceFind.getText().toString(), m_edtReplace.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord );
			m_EditText.setLoadingProgress(true);			
		}
		
		@Override
		public void run() {	
			nOffset = findNextText(m_edtReplaceFind.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
			
			m_Handler.post(new Runnable() {
	            public void run()
	            { 
	            	if (m_EditText.getCurBlock() != m_nFindBlock)
	            		m_EditText.loadBlock(m_nFindBlock, false);
	            }
	        });
			
			// Queued after the block load on the same handler, so it sees the loaded block. Unlike
			// FindProgress, there is no delay.
			m_Handler.post(new Runnable() {
				@Override
				public void run() {
					replaceViewProcess(m_edtReplaceFind.getText().toString(), nOffset, false);
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
		}
	}
	
	/****************************************************************************** 
	 * Replace All 과정 progress 처리  
	 ******************************************************************************/
	private class ReplaceAllProgress extends Thread {
		
		private ProgressDialog	pd = null;
		
		ReplaceAllProgress() {		
			pd = new ProgressDialog(TextEditorActivity.this);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));
			pd.show();
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}
		
		@Override
		public void run() {	
			//replace 처리 
			replaceAllText(m_edtReplaceFind.getText().toString(), m_edtReplace.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord);
			
			// Reads the results left by replaceAllText, which finished on the worker thread before
			// this post.
			m_Handler.post(new Runnable() {
	            public void run(){ 
	            	try
	            	{
	            		// A count of 100 or more is treated as the cap. The editor stays at the
	            		// last match position instead of returning to block 1.
	            		if(m_nReplaceCnt >= 100){
	            			m_EditText.loadBlock(m_nFindBlock, false);
	    					m_EditText.setSelection(m_nFindBeginPos);
	            			//show max replacement count
	            			Toast.makeText(getApplicationContext(), R.string.te_maxreplacement,  Toast.LENGTH_SHORT).show();
	            		}else{
	            			m_EditText.loadBlock(1, false);
	            			
	            			// Zero replacements show the search-failed dialog. m_DlgMsgId must be
	            			// set before showDialog(44) reads it.
	            			if(m_nReplaceCnt == 0){
	            				//show search error
    							m_DlgMsgId = R.string.dm_result_search_fail; 
    							showDialog(44);
    						}else{
    							//show replace count
    							String resultmsg = String.format(getResources().getString(R.string.te_replacementcompleted), m_nReplaceCnt);				
    							Toast.makeText(getApplicationContext(), resultmsg, Toast.LENGTH_SHORT).show();
    						}				
	            		}	
	            	}
	            	catch(IndexOutOfBoundsException e)
					{}

					// Sits outside the try, so the dialog is dismissed and loading cleared even
					// when an IndexOutOfBoundsException is swallowed.
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
	            }
	        });
		}
	}
	
	private class SaveProgress extends Thread {
		
		private ProgressDialog pd = null;
		private boolean delete = false;
		
		SaveProgress(boolean bDelete) {
			delete = bDelete;
			pd = new ProgressDialog(TextEditorActivity.this);
			// The thumbnail is made only once the dialog is dismissed, which happens after
			// saveProcess completes.
			pd.setOnDismissListener( new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {
					insertThumbnail();
				}
			});
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_saving));
			pd.show();
			// saveFile runs on the creating thread. saveProcess then runs on the worker thread.
			saveFile(m_strFilePath);
			m_EditText.setLoadingProgress(true);
		}
		
		@Override
		public void run() {
			m_EditText.saveProcess(m_strFilePath, true, delete);
			
			m_Handler.post(new Runnable() {
	            public void run()
	            { 
	    			// Post-save steps run in order on the UI thread. finish() comes last, so the
	    			// recent list, media broadcast and backup all happen before the activity
	    			// closes.
	    			pd.dismiss();	
	    			
	    			setShowMode(1);
	    						
	    			m_EditText.setLoadingProgress(false);
	    			
	    			RecentFileManager.getInstance().InsertFileInfoToDB(TextEditorActivity.this, m_strFilePath);

	    			onMediaDBBroadCast(m_strFilePath);
	    			makeBackupFile();
	    			if(delete)
	    			{
	    				finish();
	    			}
	    			
	            }
	        });
		}
	}
	
	
	/****************************************************************************** 
	 * EditText KeyEvent 처리
	 ******************************************************************************/
	private class TextEditorKeyController
	{
		private  KeyEventable mKeyEventable = null;		
		private CheckBox mCbMatchCase;					// MenuFind		: MatchCase
		private CheckBox mCbMatchWhole;				// MenuFind		: MatchWhole
		/**
		 * Compared as a key code in the switch, not as a meta flag, and only acted on below Ice
		 * Cream Sandwich.
		 */
		private final int LEGACY_KEY_CTRL         = 0x00000002;		// CTRL 키
		/**
		 * Tested against getMetaState(); same value as KeyEvent.META_CTRL_ON.
		 */
		private final int METAKEY_CTRL_ON         = 0x00001000;		// CTRL 키
		
		/*------------------------------------------------------------------------
		 * Ctrl KeyEvent Listener
		 ------------------------------------------------------------------------*/
		private View.OnKeyListener onKeyListener = new View.OnKeyListener() 
		{
			// Only ACTION_DOWN and ACTION_UP are routed. Any other action returns false and is not
			// consumed.
			@Override
			public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) 
			{
				boolean result = false;
				
				if(a_event.getAction() == KeyEvent.ACTION_DOWN)
				{
					result = onKeyDown( a_view, a_keyCode, a_event );
				}
				else if(a_event.getAction() == KeyEvent.ACTION_UP)
				{
					result = onKeyUp(a_view, a_keyCode, a_event);
				}
				
				return result;
			}

			private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_keyEvent) 
			{
				boolean		result = false;
				boolean 	isCtrl;
				isCtrl = (a_keyEvent.getMetaState() & METAKEY_CTRL_ON) == METAKEY_CTRL_ON ? true : false;
				
				// mKeyEventable starts null and the switch dereferences it, so the owner must be
				// set first.
				setKeyEventOwner(a_view);
				
				switch( a_keyCode )
				{
					case KeyEvent.KEYCODE_DPAD_CENTER: 
					case KeyEvent.KEYCODE_ENTER: 
						result = mKeyEventable.onKeyCode(a_keyCode, a_keyEvent.getAction());
						break;

					case KeyEvent.KEYCODE_DPAD_LEFT: 
						result = mKeyEventable.onKeyLeft();
						break;

					case KeyEvent.KEYCODE_DPAD_RIGHT: 
						result = mKeyEventable.onKeyRight();
						break;
						
					case KeyEvent.KEYCODE_DPAD_UP: 
						result = mKeyEventable.onKeyUp();
						break;
					
					case KeyEvent.KEYCODE_DPAD_DOWN: 
					{
						boolean 	isLong;		// for long click
						
						// A long press counts only from device id 0.
						isLong = (a_keyEvent.getDeviceId() == 0 && a_keyEvent.isLongPress()) ? true : false;
						
						// Ctrl+Down or a long press moves focus to the action bar and consumes the
						// key, skipping the owner's own down handling.
						if( isCtrl == true || isLong )
						{
							setActionBarFocus( false );
							result = true;
						}
						else
						{
							result = mKeyEventable.onKeyDown();
						}
						break;
					}	
				    // F2 (Ice Cream Sandwich and later) and the legacy Ctrl code (earlier
				    // versions) move focus but leave result false, so the key still passes on.
				    case KeyEvent.KEYCODE_F2:
				    {
				    	if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
				    	{
				    		setActionBarFocus( false );
				    	}
				    	break;
				    }
					case LEGACY_KEY_CTRL:
					{
						if( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH )
						{
							setActionBarFocus( false );
						}						
						break;
					}
				}
				
				return result;
			}
		};
		
		/*------------------------------------------------------------------------
		 * 엔터키 포커싱 처리
		 ------------------------------------------------------------------------*/
		private class KeyEventable
		{
			/**
			 * Default owner behaviour: up and down are consumed, while left, right and enter
			 * return false so normal handling continues.
			 */
			private KeyEventable()
			{
			}
			
			protected boolean onKeyLeft()
			{
				return false;
			}
			
			protected boolean onKeyRight()
			{
				return false;
			}
			
			protected boolean onKeyUp()
			{
				return true;
			}
			
			protected boolean onKeyDown()
			{
				return true;
			}
			
			protected boolean onKeyCode(int a_keyCode, int a_event)
			{
				return false;
			}
		}
 	
	    /*------------------------------------------------------------------------
		 * 컨트롤 키 사용 가능한 버튼 등록
		 ------------------------------------------------------------------------*/
		public TextEditorKeyController()
		{
			// Every view here is dereferenced, so the controller must be built only after all of
			// them are assigned.
			m_btnSave.setOnKeyListener( onKeyListener );			
			m_btnUndo.setOnKeyListener( onKeyListener );			
			m_btnRedo.setOnKeyListener( onKeyListener );			
			m_btnFind.setOnKeyListener( onKeyListener );			
			m_btnProperties.setOnKeyListener( onKeyListener );			
			m_btnMenu.setOnKeyListener( onKeyListener );
			
			m_btnFindOption.setOnKeyListener( onKeyListener );
			m_edtFind.setOnKeyListener( onKeyListener );
			m_btnFindNextFind.setOnKeyListener( onKeyListener );
			mIbclear.setOnKeyListener( onKeyListener);
			
			
			m_btnReplaceOption.setOnKeyListener( onKeyListener );
			m_btnReplaceNextFind.setOnKeyListener( onKeyListener );
			m_edtReplaceFind.setOnKeyListener( onKeyListener );
			m_btnReplace.setOnKeyListener( onKeyListener );
			m_edtReplace.setOnKeyListener( onKeyListener );
			m_btnReplaceAll.setOnKeyListener( onKeyListener );
			mIbClearOrg.setOnKeyListener(onKeyListener);
			mIbClearDst.setOnKeyListener(onKeyListener);
		}
	}
}
