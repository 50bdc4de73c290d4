package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.dialog.FileSyncActivity;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.control.EditOptionMenu;
import com.privenex.polarisoffice4.text.manager.PrintManager;
import com.privenex.polarisoffice4.text.manager.TEConstant;
import com.privenex.polarisoffice4.text.manager.TTSManager;
import java.io.File;
import java.util.ArrayList;

public class TextEditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SdCardListener, 
																			TEConstant.Size, TEConstant.Type, TEConstant.StringReference, 
																			TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType
{
	private int						m_saveBehavior;
	
	private boolean				m_bSaved;
	private String						m_strFilePath;		

	private Handler					m_Handler;
	private AlertDialog			m_alertDialog;
	private PrintManager		m_printmanager = null;
	
	private int							m_printresult;
	private boolean					m_bPrintstop;	
	
	private EditCtrl					m_EditText;			
	private EditOptionMenu	m_optionMenu;	
	private TTSManager			m_TTSmanager;
	private DictionaryPanelMain m_DictionaryPanel = null;
	
	private boolean					m_bIsDropboxAccount;
	private String					m_dbFilepath;
	private int							m_dbServicetype;
	private String					m_dbStorageId;

	private boolean					m_bFindSuccess;

	/**
	 * An nOffset of -1 means no further match. m_bFindSuccess tells "search reached the end" after
	 * earlier matches apart from "nothing found".
	 */
	public synchronized void replaceViewProcess(final String strFind, final int nOffset, final boolean bMessage)
	{
		if(nOffset == -1)
		{
			// The button is enabled again only when a dialog is dismissed with OK or Back.
			m_btnReplaceNextFind.setEnabled(false);
			
			if(m_bFindSuccess)
			{
				if ( bMessage )
				{
					new AlertDialog.Builder(this)
							.setMessage(R.string.dm_result_search_end)
							.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
							{
							    public void onClick(DialogInterface dialog, int whichButton)
							    {
							    	dialog.dismiss();	
									m_btnReplaceNextFind.setEnabled(true);
							    }
							})
							.setOnKeyListener(new DialogInterface.OnKeyListener()
							{
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
							    {
									if(keyCode == KeyEvent.KEYCODE_BACK)
									{
										dialog.dismiss();
										m_btnReplaceNextFind.setEnabled(true);
									}
									// Returning false lets the Back key continue to the dialog's
									// default handling.
									return false;
								}
							})	
							.create().show();
				}
			}
			else
			{
				new AlertDialog.Builder(this)
				.setMessage(R.string.dm_result_search_fail)
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
				{
				    public void onClick(DialogInterface dialog, int whichButton)
				    {
				    	dialog.dismiss();	
						m_btnReplaceNextFind.setEnabled(true);
				    }
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				    {
						if(keyCode == KeyEvent.KEYCODE_BACK)
						{
							dialog.dismiss();
							m_btnReplaceNextFind.setEnabled(true);
						}
						return false;
					}
				})	
				.create().show();
			}
			// Restores the selection to where the find began.
			setPreSelection(m_nFindBeginBlock, m_nFindBeginPos);
			m_bFindSuccess = false;	
		}
		else
		{
			m_EditText.setSelection(nOffset, strFind.length() + nOffset);
			m_bFindSuccess = true;
		}
	}
	
	/**
	 * Clamps to the last block when nBlock is past the end, and clamps the caret to the block's
	 * length.
	 */
	private void setPreSelection(int nBlock, int nSelection)
	{
		if(nBlock > m_EditText.getBlockCount())
		{
			m_EditText.loadBlock(m_EditText.getBlockCount(), false);
			m_EditText.setSelection(m_EditText.length());
		}
		else
		{
			if(m_EditText.getCurBlock() != nBlock)
				m_EditText.loadBlock(nBlock, false);
			if(nSelection > m_EditText.length())
				m_EditText.setSelection(m_EditText.length());
			else
				m_EditText.setSelection(nSelection);
		}
	}
	
	private int m_nFindBlock;
	private int m_nFindBeginBlock;
	private int m_nFindBeginPos, m_nReplaceCnt;
	
	/**
	 * Searches from m_nFindBlock at m_nFindBeginPos and returns the match offset, or -1 when no
	 * block up to getBlockCount() has one. The matching block is left in m_nFindBlock for the
	 * replace that follows.
	 */
	public synchronized int replaceFindText(String strFind, boolean bMatchCase, boolean bWholeWord)
	{
		String	strText = m_EditText.getBlockBufferText(m_nFindBlock);
		int		nCaretPos = m_nFindBeginPos;
		int nOffset, nBlock = m_nFindBlock;
		if(!bMatchCase)
		{
			strFind = strFind.toLowerCase();
			strText = strText.toLowerCase();
		}
		if(bWholeWord)
			nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
		else
			nOffset = strText.indexOf(strFind, nCaretPos);
		
		// Not found: continue the search in the following blocks
		while(nOffset == -1 && nBlock != m_EditText.getBlockCount())
		{		
			strText = m_EditText.getBlockBufferText(++nBlock);
			// Later block buffers are searched from offset 3000, so a match below 3000 in them is
			// never reported.
			nCaretPos = 3000;
			if(!bMatchCase)
			{
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}
			if(bWholeWord)
				nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
			else
				nOffset = strText.indexOf(strFind, nCaretPos);
		}
		
		// Offsets beyond the current block move the find position to the next block
		if(nBlock == 1)
		{
			if(nOffset >= 3000)
				nBlock++;
		}	
		else
		{
			if(nOffset >= 6000)
			{
				nBlock++;
				nOffset -= 3000;
			}
		}
		m_nFindBlock = nBlock;
		
		return nOffset;
	}
	
	/**
	 * Replaces at most 100 matches per call. If the previous call stopped at that cap, the search
	 * resumes where it left off. Otherwise it restarts from block 1, offset 0.
	 */
	public synchronized void replaceAllText(String strFind, String strReplace, boolean bMatchCase, boolean bWholeWord)
	{
		int nOffset;
		if(m_nReplaceCnt < 100)
		{
			m_nFindBlock = 1;
			m_nFindBeginPos = 0;
		}
		m_nReplaceCnt = 0;
		// Every replacement happens between setUndoOneAction(true) and setUndoOneAction(false).
		// The loop leaves only through break, so the closing call is always reached.
		m_EditText.setUndoOneAction( true );
	
		while(true)
		{
			nOffset = replaceFindText(strFind, bMatchCase, bWholeWord);
			if(nOffset != -1)
			{
				// The 101st match is found but not replaced. m_nReplaceCnt stays at 100, so the
				// next call continues from here.
				if(m_nReplaceCnt >= 100)
					break;
				
				m_nReplaceCnt++;
				m_EditText.replaceSubBuffer(m_nFindBlock, nOffset % 3000, nOffset % 3000 + strFind.length(), strFind, strReplace);
				// The next search starts after the inserted text, so a replacement that contains
				// strFind is not matched again.
				m_nFindBeginPos = strReplace.length() + nOffset;
			}
			else
				break;
		}
		
		m_EditText.setUndoOneAction( false );
	}
	
	/**
	 * Passes content mode 8 and request code 12, the same code the sync save uses. saveMode 0
	 * comes from a normal save, 1 from Save As or an isKkExternalFile path.
	 */
	public void showSaveActivity(final int saveMode)
	{
		int mode 			=  0;
		int contentType 	= 8;
		int filename 		= 12;
		
		mode += contentType;
		
		Intent saveAsIntent = new Intent(TextEditorActivity.this,TextSaveActivity.class);
		String savePath = new String(m_strFilePath);
		saveAsIntent.putExtra("key_filename", filename);  
		saveAsIntent.putExtra("key_current_file", savePath);
		saveAsIntent.putExtra("key_content_mode", mode);
		saveAsIntent.putExtra("key_save_mode", saveMode);
		startActivityForResult(saveAsIntent, 12);	
	}
	
	private void saveAtDropbox(String savePath)
	{				
		Intent saveAsIntent = new Intent( TextEditorActivity.this, FileSyncActivity.class );
		saveAsIntent.putExtra( "key_current_file", savePath );
		saveAsIntent.putExtra( "key_sync_file_path", m_dbFilepath );
		saveAsIntent.putExtra( "key_sync_service_type", m_dbServicetype );
		saveAsIntent.putExtra( "key_sync_storage_id", m_dbStorageId );
		startActivityForResult( saveAsIntent, 12 );			
	}
	
	private void onSave()
	{
		// A file that was never saved, or a directory that cannot be written without a Dropbox
		// account, goes through the save screen instead.
		if ( m_bSaved == false || (FileUtils.isSavableDirectory(this, m_strFilePath) == false && m_bIsDropboxAccount == false) )
		{			
			showSaveActivity(0);
			return;
		}		
		
		// Only behaviors 0 and 1 start a save. Any other value still runs the cloud and Dropbox
		// steps below.
		switch(m_saveBehavior)
		{
		case 0:
			new SaveProgress(false).start();
			break;
		case 1:
			new SaveProgress(true).start();
			break;
		default:
			break;
		}

		// Device cloud sync
		if ( DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null && m_strFilePath.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath()) )
			DeviceConfig.DeviceCloud.sendDeviceCloudOperation( this, "FILE_SAVED", m_strFilePath, "" );
		
		DropboxAccountSave();
	}
	
	private void DropboxAccountSave()
	{
		if (m_bIsDropboxAccount)
		{
			saveAtDropbox(m_strFilePath);
		}
	}
	
	
	private void onMediaDBBroadCast( String fileName)
	{
		Context context = getApplicationContext();
				
		// Asks the media scanner to index the saved file.
		context.sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			Uri.parse("file://" + fileName)));
		
		RuntimeConfig.getInstance().setTypeUpdate(this, 8, true);	
	}
	
	public void onClick(View v)
	{
		// Any open dictionary panel is closed before the clicked button is handled.
		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
		{
			if ( m_DictionaryPanel != null )
			{
				m_EditText.moveUpEditCtrl(false);
				m_DictionaryPanel.hidePanel();
			}
		}

		switch(v.getId())
		{
		case R.id.btnDone:
			m_TTSmanager.doneTTS();
			if(getViewMode() == 0)
				m_EditText.setCursorVisible(true);
			break;
		case R.id.btnSave:
			m_EditText.setShowSoftKeyBoard( false );
			m_EditText.hideSoftKeyboard();

			if ( CMModelDefine.isKkExternalFile( m_strFilePath ) )
			{
				showSaveActivity( 1 );
				break;
			}

			m_saveBehavior = 0;
			onSave();
			break;
		case R.id.btnUndo:
			new UndoRedoProgress(true).start();
			break;
		case R.id.btnRedo:
			new UndoRedoProgress(false).start();
			break;
		case R.id.btnFind:
			setShowMode(2);
			break;
		case R.id.btnProperties:
			showPreferences();
			break;
		case R.id.btnMenu:			
			ImmManager imm = new ImmManager(this);
			imm.hideForcedIme();
			
			Handler h = new Handler();
			// Waits 300 ms after forcing the IME closed before opening the options popup.
			h.postDelayed(new Runnable()
			{
				public void run()
				{
					m_optionMenu.optionPopupwindow();
				}
		    }, 300);	
			break;
		case R.id.btnFindOption:
			showFindOption();
			break;
		
		case R.id.btnFindNextFind:
			new FindProgress(0).start();
			break;
		case R.id.btnFindPrevFind:
			new FindProgress(1).start();
			break;
		case R.id.btnReplaceOption:
			showReplaceOption();
			break;
		case R.id.btnReplaceNextFind:
			new FindProgress(2).start();
			break;
		case R.id.btnReplace:
			new ReplaceProgress().start();
			break;
		case R.id.btnReplaceAll:
			new ReplaceAllProgress().start();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Printing runs on a worker thread. The result is handled on the UI thread through m_Handler.
	 * A -1 result means failure.
	 */
	private void onPrint()
	{
		m_optionMenu.dismissPopupWindow();
		onPrintPopup();
		new Thread()
		{
			public void run()
			{
				// The manager is kept after a successful print and reused. It is dropped on cancel
				// or failure.
				if(m_printmanager == null)
				{
					m_printmanager = new PrintManager( m_EditText, 1 );
					m_bPrintstop = false;
				}
				
				m_printresult = m_printmanager.print();
				m_Handler.post(new Runnable() 
				{
					public void run()
					{
						if(m_printresult != -1 && !m_bPrintstop)
						{
							if(m_alertDialog != null && m_alertDialog.isShowing())
								m_alertDialog.dismiss();
							
							if ( CMModelDefine.isEpsonPrinter( TextEditorActivity.this ) == true )
							{
								Intent epsonPrintIntent = new Intent( "com.epson.mobilephone.samsungprint.photo" );
								int file_type = 3;
								epsonPrintIntent.putExtra( "FILE_TYPE", file_type );
								
								String folder_name = m_printmanager.getStoragePath();
								epsonPrintIntent.putExtra( "FOLDER_NAME", folder_name );
								
								ArrayList<String> arrayFilePath = FileUtils.getArrayChildFileName( folder_name );
							
								epsonPrintIntent.putExtra( "FILE_NAME", arrayFilePath );
								
								int media_type = 0;
								epsonPrintIntent.putExtra( "MEDIA_TYPE", media_type );
								
								int media_size = 0;
								epsonPrintIntent.putExtra( "MEDIA_SIZE", media_size );
								
								int color_mode = 0;
								epsonPrintIntent.putExtra( "COLOR_MODE", color_mode );
								
								int layout_type = 1;
								epsonPrintIntent.putExtra( "LAYOUT_TYPE", layout_type );
								
								String package_name = getPackageName();
								epsonPrintIntent.putExtra( "PACKAGE_NAME", package_name );
								
								startActivity(epsonPrintIntent);
							}
							else
							{
								Intent intentPrint = new Intent("com.sec.android.app.mobileprint.PRINT"); 
								intentPrint.putExtra(Intent.EXTRA_STREAM, Uri.parse(m_printmanager.getStoragePath()));
								intentPrint.putExtra(Intent.EXTRA_TITLE, "PolarisOffice");
								if(Utils.isSamsungVender(TextEditorActivity.this)) {
								intentPrint.putExtra(Intent.EXTRA_SUBJECT, FileUtils.getFileName(m_strFilePath));
								}
								startActivity(intentPrint);
							}
						}
						else
						{
							if(m_bPrintstop)
							{
								m_printmanager = null;
								if(m_alertDialog != null && m_alertDialog.isShowing())
									m_alertDialog.dismiss();
								
							}
							else
							{
								m_printmanager = null;
								if(m_alertDialog != null && m_alertDialog.isShowing())
									m_alertDialog.dismiss();
								Toast.makeText(getApplicationContext(), R.string.dm_print_failed , Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		}.start();
	}
	
	public void onPrintPopup()
	{
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.download_progress_popup, null);
		TextView msg = (TextView)v.findViewById(R.id.tv_printing);
		msg.setText(getResources().getString(R.string.dm_progress_printing));
		
		m_alertDialog = new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.dm_print))
			.setView(v)
			.setNegativeButton(getText(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// Both Cancel and a dialog cancel set the stop flag, so the result handler
					// skips launching the print app.
					m_bPrintstop = true;
					m_printmanager = null;
				}
				})
			.create();
			m_alertDialog.setCanceledOnTouchOutside(false);
			m_alertDialog.show();
			
			m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					m_bPrintstop = true;
					m_printmanager = null;
				}
			});
	}
	
	public boolean getPrintStopFlag()
	{
		return m_bPrintstop;
	}
	
	public void setPrintStopFlag(boolean flag)
	{
		m_bPrintstop = flag;
	}
	
	public void adjustEditScroll(int nScroll)
	{
		// The inner view is resized to the computed scroll height before the scroll position is
		// calculated. A position of -1 leaves the scroll unchanged.
		LinearLayout.LayoutParams llLp = (LinearLayout.LayoutParams)m_viewInScroll.getLayoutParams();
		m_EditText.calcScrollHeight();
		llLp.height = m_EditText.getScrollHeight();
		m_viewInScroll.setLayoutParams(llLp);
			
		m_EditText.calcScrollPos(nScroll);
		int nPos = m_EditText.getScrollPos();
		if(nPos != -1)
		{
			m_svEdit.scrollTo(0, nPos);
			moveThumbByScroll();
		}
	}
	
	private View m_viewInScroll;
	private ScrollView m_svEdit;
	private ImageButton m_btnReplaceNextFind;

	private LinearLayout		m_llActionBar;
	
	public void actionBarVisible(boolean m_b)
	{
		if(m_b)
			m_llActionBar.setVisibility(View.VISIBLE);
		else
			m_llActionBar.setVisibility(View.GONE);
	}
	
	public void optionPopupItemEvent(int a_event)
	{
		m_optionMenu.dismissPopupWindow();
		m_EditText.initTouchStatus();
		
		switch(a_event)
		{
			case 0:
				if ( CMModelDefine.isKkExternalFile( m_strFilePath ) )
				{
					showSaveActivity( 1 );
					break;
				}

				m_saveBehavior = 0;
				onSave();
				break;
			case 1:
				showSaveActivity(1);
				break;
			case 2:
				m_TTSmanager.onTTS();
				m_EditText.setCursorVisible(false);
				break;
			case 3:
				// A document with changes shows dialog 28 instead of printing.
				if(m_EditText.isChanged())
					showDialog(28);
				else
				{
					onPrint();
				}
				break;
			case 4:
				onSendFilePath();
				break;
			default:
				break;
		}
	}

	private void onSendFilePath()
	{
		File f = new File(m_strFilePath);
		Uri uri = Uri.fromFile(f);
		// With no '.', lastIndexOf returns -1 and the whole path is used as the extension.
		int idx_exe = m_strFilePath.lastIndexOf('.');
		String temp = m_strFilePath.substring(idx_exe+1);
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		String temp2 = temp.toLowerCase();
		// A four-letter extension ending in 'x' is trimmed for the MIME lookup, so "docx" is
		// looked up as "doc". If the lookup fails, the untrimmed extension is used, giving
		// "application/docx".
		if (temp2.length() == 4 && temp2.charAt(3) == 'x')
		{
			temp2 = temp2.substring(0,3);
		}

		String mimeType = FileUtils.getMimeTypeFromExtension(temp2);
		if( mimeType == null )
			mimeType = "application/"+temp.toLowerCase();
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		CharSequence title = getString(R.string.po_menu_title_send);
		Intent wrapperIntent = Intent.createChooser(intent, title);
				         
		startActivity(wrapperIntent);
	}
}
