package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.common.util.text.CharsetMatch;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.manager.TEConstant;
import com.privenex.polarisoffice4.text.manager.TTSManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Text editor screen: opens a file with charset detection, edits and saves it, and drives
 * find/replace, TTS, preferences and the dictionary panel. m_nShowMode holds the current mode: 1
 * is normal editing, 2 find, 3 replace, 4 TTS.
 */
public class TextEditorActivity extends Activity implements View.OnTouchListener, View.OnClickListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType 
{
	private TTSManager m_TTSmanager;
	private boolean m_bShowPreferences;
	private int m_nEncoding;
	private EditCtrl m_EditText;
	private String m_strAutoDetectedEncoding;
	private ArrayList<String> m_AvailableCharsetList;
	private String m_strFile;
	private String m_strFilePath;
	private int m_nShowMode;
	private boolean m_bSaved;
	private int m_saveBehavior;
	private ImageButton m_btnFindNextFind;
	private ImageButton m_btnFindPrevFind;
	private LinearLayout m_llActionBar;
	private TextView m_tvTitle;
	private AlertDialog mDlgSearch;
	private AlertDialog mPrintNotice;
	private AlertDialog mMsgPopup;
	private int m_DlgMsgId;
	private DictionaryPanelMain m_DictionaryPanel;
	private LinearLayout mPageInfoPage;
	private TextView mPageInfoCurrent;
	private TextView mPageInfoTotal;
	
	/**
	 * Missing extras default to MODE_PRIVATE, which is 0. For the encoding, 0 means auto detect.
	 * Preference slot 23 is the same key openFile reads to pick the charset. A new encoding is
	 * applied to the buffer only for new files, because an opened file keeps the charset it was
	 * read with.
	 */
	private void setPreferences(Intent intent)
	{
		int nFontSize = intent.getIntExtra("FontSize", MODE_PRIVATE);
		int nTheme = intent.getIntExtra("Theme", MODE_PRIVATE);
		m_nEncoding = intent.getIntExtra("Encoding", MODE_PRIVATE);

		RuntimeConfig.getInstance().setIntPreference(this, 21, nFontSize);
		RuntimeConfig.getInstance().setIntPreference(this, 22, nTheme);
		RuntimeConfig.getInstance().setIntPreference(this, 23, m_nEncoding);
		
		m_EditText.setFontSize(nFontSize);
		m_EditText.setBackgroundTheme(nTheme);

		if(m_EditText.isNewFile())
			m_EditText.setEncoding(getCharset(m_nEncoding));	
	}
	
	// If encoding is auto detect, read sequence of bytes and determine charset
	// If utf-16 encoding is detected, then bom is not prepended
	private String getCharset(final byte[] arrBuffer, final int nCurEncoding)
	{
		String strCharset = "";

		if( nCurEncoding != 0 )
		{
			strCharset = m_AvailableCharsetList.get(nCurEncoding-1);
		}
		else
		{
			// The byte-order check needs at least one 16-bit unit. Shorter buffers go straight to
			// the statistical detector.
			if( arrBuffer.length >= 2 )
			{
				strCharset = getNoPrefixUnicodeCharset(arrBuffer);				
			}
			if( TextUtils.isEmpty(strCharset) )
			{
				final CharsetDetector detector = new CharsetDetector();
				detector.setText(arrBuffer);
				// The UI language is given to the detector as a hint for telling apart legacy
				// charsets that look alike.
				detector.setDefaultLanguage(getResources().getConfiguration().locale.getLanguage());
				final CharsetMatch match = detector.detect();
				strCharset = match.getName();
			}
			else
			{
				m_EditText.setUnicodeCharset(true); // this character set does not contain BOM ( utf-16be, utf-16le but detected as utf-16)
			}
			
			// Whatever was detected, the result is always a charset name this JVM can decode.
			if( !Charset.isSupported( strCharset ) )
			{
				strCharset = "UTF-16LE";
			}
			m_strAutoDetectedEncoding = strCharset;
		}
		
		return strCharset;		
	}
	
	/**
	 * Same 1-based rule as above. An index of 0 returns the last auto-detected name, so
	 * m_strAutoDetectedEncoding must be non-null before this runs. If it is empty, UTF-16LE is
	 * used.
	 */
	private String getCharset(int nCurEncoding)
	{
		String strCharset = "";
		if( nCurEncoding != 0 )
		{
			strCharset = m_AvailableCharsetList.get(nCurEncoding-1);
		}
		else if( m_strAutoDetectedEncoding.length() > 0 )
		{
			strCharset = m_strAutoDetectedEncoding;
		}
		else
			strCharset = "UTF-16LE";
		return strCharset;
	}
	
	/**
	 * Guesses the byte order of UTF-16 text that has no BOM. If every even-index byte is zero, it
	 * is UTF-16BE: "AB" is stored as 00 41 00 42. If every odd-index byte is zero, it is UTF-16LE:
	 * 41 00 42 00. Otherwise it returns "", meaning not plain UTF-16.
	 */
	private String getNoPrefixUnicodeCharset(final byte[] arrBuffer)
	{
		String strUnicodeCharset = "UTF-16BE";
		boolean isBigendian = true;
		for(int i = 0; i < arrBuffer.length; i += 2)
		{
			if(arrBuffer[i] != 0)
			{
				isBigendian = false;
				break;
			}
		}
		if( isBigendian )
		{
			return strUnicodeCharset;
		}
		else
		{
			// Only reached when some even-index byte is nonzero, so a buffer with every byte zero
			// is always reported as UTF-16BE.
			strUnicodeCharset = "UTF-16LE";
			boolean isLittleEndian = true;
			for(int i = 1; i < arrBuffer.length; i += 2)
			{
				if(arrBuffer[i] != 0)
				{
					isLittleEndian = false;
					break;
				}
			}
			if( isLittleEndian )
			{
				return strUnicodeCharset;
			}

		}
		return "";
	}
	
	/**
	 * m_nEncoding must be at least 1 here. The value 0 (auto detect) would read index -1.
	 */
	public String getCurCharset()
	{
		String strCharset = m_AvailableCharsetList.get(m_nEncoding - 1);
		return strCharset ;
	}
	/**Activity********************************************************************************* 
	 **********************************************************************************Overide 
	 *******************************************************************************Activity*/	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);		
	
		// An SD card unmount reported by the child is handled before resultCode is checked, so it
		// also runs when the child was cancelled.
		if ( data != null && data.getBooleanExtra("SdCardUnMounted", false ) ) {
			isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
		}
		
		if (resultCode == Activity.RESULT_OK)
		{	
			switch (requestCode)
			{				
				case 12: // save as
									
					String beforeSavePath = m_strFilePath;
					// The old path is kept so the recent-files list and the cloud notifications
					// can refer to both old and new paths.
					m_strFilePath = data.getStringExtra("key_new_file");
					
					//  Add/remove filePath in Recently OpenedList
					updateOpenPathList(beforeSavePath, m_strFilePath);
					
					// 0 saves and keeps editing, and 1 saves and closes. Any other value saves
					// nothing.
					switch (m_saveBehavior)
					{
						case 0: // save and keep editing
							new SaveProgress(false).start();
							break;
						case 1: // save and close
							new SaveProgress(true).start();							
							break;
					}	
					
					// Cloud sync is notified only when the new path is inside the cloud folder.
					// The old file gets FILE_CLOSED only if it was also there.
					if ( DeviceConfig.DeviceCloud.useDeviceSyncCloud() && 
							DeviceConfig.DeviceCloud.getDeviceCloudPath() != null && 
							m_strFilePath.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())) {
						
						if ( beforeSavePath.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())) {
							DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_CLOSED", beforeSavePath, "");
						}
						
						DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_CREATED", m_strFilePath,"" );
						DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_OPENED", m_strFilePath, "");
					}
					break;
					
				case 1: // preferences
				{
					setShowMode(1);
					if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if ( !CMModelDefine.B.SHOW_LAND_ACTIONBAR() ) {
							actionBarVisible(false);
						}
					}
					m_bShowPreferences = false;
					setPreferences(data);
					Handler PageInfoHandler = new Handler();
					// After returning from preferences, the page indicator hides itself after 3
					// seconds.
					PageInfoHandler.postDelayed(new Runnable() 
			        { 						        	
						@Override 
						public void run() 
						{
							if(mPageInfoPage != null)
							{
								mPageInfoPage.setVisibility(View.GONE);
							}
						} 
			        }, 3000);
					
					insertThumbnail();
							
					break;
				}
			}
		}
	}
	
	
	/**Activity********************************************************************************* 
	 **********************************************************************************Overide 
	 *****************************************************************************Activity*/
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) 
	{
		switch (id)
		{
			case 28: // print notice
			{				
				mPrintNotice	= new AlertDialog.Builder(this)
							.setTitle(this.getResources().getString(R.string.dm_print))
							.setMessage(R.string.dm_progress_print_notice)
							.setPositiveButton(this.getText(R.string.cm_btn_ok),
									new DialogInterface.OnClickListener()
										{											
											@Override
											public void onClick(DialogInterface dialog, int whichButton) 
											{
												
											}											
										}
							).create();
				mPrintNotice.setCanceledOnTouchOutside(false);
				return mPrintNotice;
			}
			
			case 44: // search result message
			{
				// A new search dialog is built only when none is showing. Otherwise the base class
				// handles the id.
				if ( mDlgSearch == null || !mDlgSearch.isShowing() ) {
					mDlgSearch =	new AlertDialog.Builder(this) 
							.setMessage(m_DlgMsgId)
							.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									dialog.dismiss();
									// The find buttons are enabled again whether the message is
									// closed with OK or with the back key.
									m_btnFindPrevFind.setEnabled(true);
									m_btnFindPrevFind.setFocusable(true);
									m_btnFindNextFind.setEnabled(true);
									m_btnFindNextFind.setFocusable(true);
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
								  
							    @Override
							    public boolean onKey(DialogInterface dialog, int keyCode,  KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										dialog.dismiss();
										m_btnFindPrevFind.setEnabled(true);
										m_btnFindPrevFind.setFocusable(true);
										m_btnFindNextFind.setEnabled(true);
										m_btnFindNextFind.setFocusable(true);
									}
							        // The back key is not consumed here, so normal dialog back
							        // handling still runs.
							        return false;
							    }
							})
							.create();
					mDlgSearch.setCanceledOnTouchOutside(false);
					return mDlgSearch;
				}
				
				break;
			}
		}
		
		return super.onCreateDialog(id, args);
	}
	
	
	/**Activity********************************************************************************* 
	 **********************************************************************************Overide 
	 *******************************************************************************Activity*/
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		super.onPrepareDialog(id, dialog);
		

		switch (id)
		{
			case 44:
			case 28:
				// The cached dialog is discarded each time, so the next showDialog goes back
				// through onCreateDialog and picks up the current m_DlgMsgId.
				removeDialog(id);
				break;
		}
	}
	
	/**Activity********************************************************************************* 
	 **********************************************************************************Overide 
	 *******************************************************************************Activity*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean bRet = true;
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Back closes the dictionary panel first, before any mode-specific handling.
				if( m_DictionaryPanel != null && m_DictionaryPanel.isShown() )
				{
					m_EditText.moveUpEditCtrl(false);
					m_DictionaryPanel.hidePanel();
					m_EditText.requestFocus();
					break;
				}
				switch(m_nShowMode){
				case 2: // find
				case 3: // replace
					m_EditText.dismissPopup();
					setShowMode(1);
					if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if ( !CMModelDefine.B.SHOW_LAND_ACTIONBAR() ) {
							m_llActionBar.setVisibility(View.GONE);
						}
					}
					break;
				case 4: // TTS
					m_TTSmanager.doneTTS();
					if( getViewMode() == 0 )
						m_EditText.setCursorVisible(true);
					break;
				// In normal mode the result comes from the base class, even after the save prompt
				// is shown.
				default:
					if (m_EditText.isChanged()) 
					{
						showSaveDialog();									
					}
					else
					{
						if( m_EditText.isShowSoftKey() )
							m_EditText.hideSoftKeyboard();
					}
					return super.onKeyDown(keyCode, event);
				}
				bRet = true;
				break;
			}
			default:
			{
				bRet = super.onKeyDown(keyCode, event); 
				break;
			}
		}							    
		return bRet;
	}
	
	/**
	 * show SaveDlg
	 */
	private void showSaveDialog() 
	{
		m_EditText.dismissPopup();
		mMsgPopup = new AlertDialog.Builder(this)
		.setMessage(R.string.dm_save_changes_conform)

		.setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Files matched by isKkExternalFile go through the save-as screen with behavior 1.
				// Other files are saved in place and then closed.
				if(CMModelDefine.isKkExternalFile(m_strFilePath))
				{
					showSaveActivity(1);
				}
				else
				{
					m_saveBehavior = 1;
					onSave();
				}
			}
		})
		.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() 
		{
			
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				m_EditText.saveProcess(m_strFilePath, false, true);
				finish();
			}
		})
		.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() 
		{
			
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.cancel();
			}
		})
		.create();
		mMsgPopup.setCanceledOnTouchOutside(false);
		mMsgPopup.show();
	}
	
	private void showDialogForOpeningFileAsReadOnly() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String message = getResources().getString(R.string.string_indicate_write_doc_password);

		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.cm_btn_done), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				m_EditText.setCursorVisible(false);
			}
		}
		);
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	private void openFile(String strFileName)
	{
		boolean bCanReadFile, bCanWriteFile;
		
		try
		{
			final File file = new File(strFileName);
			
			InputStream in = new FileInputStream(file);
			if (file.isDirectory())
			{
				throw new IOException();
			}
			else if (file.length() > 2147483647)
			{
				throw new Exception();
			}
			
			bCanReadFile  = file.canRead();
			bCanWriteFile = file.canWrite();
			if(false == bCanReadFile)
			{
				throw new IOException();
			}
			else if(false == bCanWriteFile)
			{
				setViewMode(2);
				showDialogForOpeningFileAsReadOnly();
			}
			
			// Read up to 9000 bytes to detect the charset
			int nLen = (file.length() > 9000)? 9000 : (int)file.length();
			byte [] arrBuffer = new byte[nLen];
			
			int nOffset = 0;
			int nReadSize = 0;

			// read() may return fewer bytes than asked, so the loop keeps reading until the buffer
			// is full or read() returns -1 at end of stream.
			while (nOffset < arrBuffer.length && (nReadSize = in.read(arrBuffer, nOffset, arrBuffer.length-nOffset)) >= 0)
			{
				nOffset += nReadSize;
			}

			// If the loop ended early at end of stream, the file was shorter than its reported
			// length.
			if (nOffset < arrBuffer.length)
			{
				throw new IOException("Could not completely read file "+ file.getName());
			}
			in.close();
			
			int nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);
			String strCharset = getCharset(arrBuffer, nEncoding);		
			
			m_EditText.setReadInfo(strFileName, strCharset);
			m_EditText.requestFocus();
			
			m_strFilePath = strFileName;			
			m_strFile = file.getName();
			m_bSaved = true;
			m_EditText.setChanged(false);
			setTitleText();
			return;

		} catch (FileNotFoundException e)	{
			m_EditText.setIsNewFile(true);

			final int OpenType = getIntent().getIntExtra("INTCMD",0);

			if(OpenType == 1) { // new file
				Intent intent = getIntent();
				
				m_strFile = FileUtils.getFileName( intent.getStringExtra("key_new_file") );
				
				if(m_strFile != null)
					setTitleText();
			}
			else // open file
			{
				String strMsg = String.format("%s%s", m_strFile, getString(R.string.fm_err_src_not_defined));
				Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
			}
		}
		catch (IOException e)
		{
			String strMsg = String.format("%s%s", m_strFile, getString(R.string.fm_err_unknown));
			Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{								
			String strMsg = String.format("%s%s", m_strFile, getString(R.string.fm_err_unknown));
			Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
		}	
	}

	private void saveFile(String strFileName)
	{
		try
		{
			File file = new File(strFileName);
			// An existing file must be writable. A file that does not exist yet needs a writable
			// parent folder.
			if ( (file.exists() && !file.canWrite()) || ((!file.exists() && !file.getParentFile().canWrite())) )
			{ // a new file needs a writable parent folder
				// Paths starting with the default path string get the SD-card-specific denial
				// message.
				if (strFileName.indexOf(getString(R.string.te_dlgDefaultPath)) == 0 )
				{
					Toast.makeText(getApplicationContext(), R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show();
				}
				else 
				{
					Toast.makeText(getApplicationContext(), R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
				}

				m_EditText.requestFocus();
				return;
			}
			
			// Path, name, saved flag and title are updated only after saveTextInfo returns without
			// throwing.
			m_EditText.saveTextInfo(strFileName);
	
			m_strFilePath = strFileName;
			m_strFile = file.getName();
			m_bSaved = true;
			m_EditText.setChanged(false);
			setTitleText();
		}
		catch (Exception e)
		{
			if (strFileName.toString().indexOf(getString(R.string.te_dlgDefaultPath)) == 0)
				Toast.makeText(getApplicationContext(), R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show();
			else	
				Toast.makeText(getApplicationContext(), R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
		}
		
		m_EditText.requestFocus();
	}

    public void setTitleText()
    {
        String strTitle = m_strFile;
        
        // Maximum title width is twice one line's budget. Example: a 720 px window at density 2
        // gives 720-288-1 = 431, and 431*2 = 862. With 10 px of padding on each side, 862-40 = 822
        // px.
        int nWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
        int nTitle3Width = nWindowWidth-(int)Utils.dipToPx(this,144)-1;
        
        int nTitlePadding = m_tvTitle.getPaddingLeft()*2+m_tvTitle.getPaddingRight()*2;
        
        int nMaxWidth  = (nTitle3Width*2)-nTitlePadding;
        
        String strRet = "TextEditor";
        String strExt = "";
        
        int space = 0;
        for (int i = 0 ; i < strTitle.length(); ++i)
        {
            if (strTitle.charAt(i) == ' ')  ++space;
        }
        
        for(int i = 0; i <strTitle.length(); i++)
        {
            String str = strTitle.substring(0,i+1);            
            Paint p = (new Paint());
            int textWidth = (int)Utils.dipToPx(this,p.measureText(str));
            
            if(textWidth > nMaxWidth)
            {
                String strDot = "...";
                
                int nDotLength = strDot.length();    
                int nexLength  = strExt.length();
                
                // On overflow the title is cut back further by the dots, the extension, 2 more
                // characters and one character per space, then "..." is appended.
                strRet = strTitle.substring(0, i - nDotLength - nexLength - 2 - space);
                strDot += strExt;
                strRet += strDot;
                break;
            }
        }
        
        // "TextEditor" acts as a marker that no truncation happened, so the full name is used.
        if (strRet.equals("TextEditor"))
        {
        	strRet = strTitle + strExt;
        }
        
		m_tvTitle.setText(strRet);
    }

    public void setPageInfo() 
	{
        // The page indicator is not shown during TTS (mode 4).
        if(4 != getShowMode()) 
		{
			int currentPage = m_EditText.getCurBlock();
			int totalPage = m_EditText.getBlockCount();
			mPageInfoPage.setVisibility(View.VISIBLE);
			mPageInfoCurrent.setText(Integer.toString(currentPage));
			mPageInfoTotal.setText(Integer.toString(totalPage));

			// The indicator is hidden when the current block is past the total.
			if(totalPage < currentPage || Integer.toString(totalPage) == null) {
				mPageInfoPage.setVisibility(View.GONE);
			}
			// Without a scroll thumb, the indicator hides itself after 3 seconds.
			if(!m_EditText.isShowScrollThumb()){
				Handler PageInfoHandler = new Handler();
		        PageInfoHandler.postDelayed(new Runnable() 
		        { 						        	
				@Override 
				public void run() 
				{
	            	if(mPageInfoPage != null)
	                {
	                    mPageInfoPage.setVisibility(View.GONE);
	                }
				}
		        }, 3000);
			}		
		}
    }

	/***********************************************************************************************
	 * 
	 * Setter/Getter
	 * 
	 **********************************************************************************************/
	
	public int getShowMode()
	{
		return m_nShowMode;
	}
}
