/*
 * Runs a save-as screen. It reads the current file path and a packed mode/type value from the
 * launching intent, splits the path into a folder and a base name, and pre-fills the name field
 * and the folder button. The folder can be changed through FileSelectActivity, and its result
 * updates m_oItem.path. Each name edit and each folder change checks whether folder/name.ext
 * already exists. On confirm, the activity returns the composed path in "key_new_file" with
 * RESULT_OK. Receivers registered in onCreate react to media unmount and a close broadcast, and
 * onDestroy unregisters them.
 */
package com.privenex.polarisoffice4.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;

import java.io.File;

public class SaveAsActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCEXTENSION_TYPE{
	private int						m_nLocaleCode;
	/**
	 * Upper half of "key_content_mode". Only 0 and 1 are accepted; any other value cancels the
	 * activity in onCreate.
	 */
	private int						m_nMode;
	/**
	 * Lower half of "key_content_mode". FileUtils.getFileExtension maps it to the extension that
	 * is saved in m_oItem.ext.
	 */
	private int 					m_nType;
	private FileInputFilter			m_oInputFilter = null;
	private SdCardEvent				m_oSDReceiver = null;
	/**
	 * Target of the save. path is the folder, name is the base name without extension, and ext is
	 * the extension without a dot.
	 */
	protected FileListItem				m_oItem = new FileListItem();
	/**
	 * In mode 1 this is the item's absolute path; in mode 0 it is the folder. It is passed to
	 * FileSelectActivity and tested for existence on unmount.
	 */
	protected String					m_strOriginFile;
	/**
	 * Tracked so that onConfigurationChanged re-applies the screen mode only when the orientation
	 * really changes.
	 */
	private int						m_nOrientation = Configuration.ORIENTATION_UNDEFINED;
	private int						m_nOrgOrientation = Configuration.ORIENTATION_UNDEFINED;
	private IntentFilter			m_oCloseFilter = null;
	private CloseActionReceiver 	m_oCloseReceiver = null;
	private AlertTextWatcher     	m_oTextWatcher = null;
	private TextView 				mExtentionType = null;
	private ImageView 				mEditIcon = null;

	private LinearLayout 			mBottomColor = null;
	private boolean                 mCheckEditBoxFocus = false;
	protected EditText				m_etFileName = null;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.fm_saveas_dialog);


		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 1);
		mActionTitleBar.setTitle(R.string.dm_save_as);
		mActionTitleBar.setButtonText(R.string.dm_save);
		mActionTitleBar.show();

		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		m_nOrientation = getResources().getConfiguration().orientation;
		m_nOrgOrientation = m_nOrientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);

		m_oItem.type = 1;

        Intent oIntent = getIntent();

        // This value only picks the extension label and icon shown. Values other than the listed
        // cases leave the layout defaults, and the saved extension comes from m_nType instead.
        int nType =  oIntent.getIntExtra("key_filename", 0);


		mExtentionType = (TextView)findViewById(R.id.saveas_editformat);
		mEditIcon = (ImageView)findViewById(R.id.saveas_editicon);

		mBottomColor = (LinearLayout)findViewById(R.id.action_titlebar_bottom_color);

		switch (nType)
		{
			case 1:
				mExtentionType.setText("."+getResources().getString(R.string.dm_type_ppt));
				mEditIcon.setImageResource(R.drawable.ico_file_ppt);
				break;

			case 2:
				mExtentionType.setText("."+getResources().getString(R.string.dm_type_doc));
				mEditIcon.setImageResource(R.drawable.ico_file_doc);
				break;

			case 5:
				mExtentionType.setText("."+getResources().getString(R.string.dm_type_xls));
				mEditIcon.setImageResource(R.drawable.ico_file_xls);
				break;

			case 12:
				mExtentionType.setText("."+getResources().getString(R.string.dm_type_txt));
				mEditIcon.setImageResource(R.drawable.ico_file_txt);
				break;

			case 18:
				mExtentionType.setText("."+getResources().getString(R.string.dm_type_docx));
				mEditIcon.setImageResource(R.drawable.ico_file_docx);
				break;

			case 19:
				mExtentionType.setText("."+getResources().getString(R.string.dm_type_pptx));
				mEditIcon.setImageResource(R.drawable.ico_file_pptx);
				break;

			case 20:
				mExtentionType.setText("."+getResources().getString(R.string.dm_type_xlsx));
				mEditIcon.setImageResource(R.drawable.ico_file_xlsx);
				break;

			default:
				break;
		}

        // upper 16 bits hold the mode, lower 16 bits the document type
        m_nMode	=  oIntent.getIntExtra("key_content_mode", 0)/0x10000;
        // For example, 65555 gives mode 65555/65536 = 1 and type 65555%65536 = 19.
        m_nType	=  oIntent.getIntExtra("key_content_mode", 0)%0x10000;
        // The intent must carry this extra; getStringExtra returns null when it is absent, and
        // lastIndexOf below would then throw.
        String oFile = oIntent.getStringExtra("key_current_file");
        
        // For example, "/sdcard/Docs/report.docx" gives the folder "/sdcard/Docs" and the file
        // "report.docx". A path without '/' falls through to external storage.
        int nPos = oFile.lastIndexOf('/');
        
        if (nPos >= 0)
        {
        	m_oItem.path = oFile.substring(0, nPos);
        	oFile = oFile.substring(nPos + 1); // + 1 for '/'
        	// The cut happens before the extension is stripped, so an overlong name can lose its
        	// extension or part of it here.
        	if (oFile.length() > FMDefine.MAX_FILENAME_LENGTH) {
        		oFile = oFile.substring(0, FMDefine.MAX_FILENAME_LENGTH);
			}
        	
            // app-private and office root paths fall back to external storage
            if (m_oItem.path.contains("data/com.") || m_oItem.path.contains(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH)) {
                m_oItem.path = Environment.getExternalStorageDirectory().toString();
            }
            
            if (CMModelDefine.isKkExternalFile(m_oItem.path)) {
                m_oItem.path = Environment.getExternalStorageDirectory().toString();
            }
        }
        else
        {
            m_oItem.path = Environment.getExternalStorageDirectory().toString();
        }
        
        // The last dot separates the extension: "a.b.docx" gives "a.b", and a name without a dot
        // is kept whole.
        nPos = oFile.lastIndexOf('.');
        
        if (nPos >= 0)
        {
        	m_oItem.name = oFile.substring(0, nPos);
        }
        else
        {
        	m_oItem.name = oFile;
        }

        m_oItem.ext = FileUtils.getFileExtension(m_nType, false);
        // A null extension means the type has no known mapping, so the screen closes as cancelled
        // before any receiver is registered.
        if (m_oItem.ext == null) {
        		setResult(RESULT_CANCELED);
        		finish();
        		return;
        } 
                
		if(m_nMode == 1)
		{
			m_strOriginFile = m_oItem.getAbsolutePath();
		}
		else if(m_nMode == 0)
		{
			m_strOriginFile = m_oItem.getPath();	
		} else {
        	setResult(RESULT_CANCELED);
			finish();
			return;
		}
        
        // 0 keeps the save-as title and 1 switches to the plain save title; any other value leaves
        // the title set earlier.
        int nSaveMenu = oIntent.getIntExtra("key_save_menu", 0);
		if (nSaveMenu == 0){
			mActionTitleBar.setTitle(R.string.dm_save_as);
		}else if (nSaveMenu == 1){
			mActionTitleBar.setTitle(R.string.cm_btn_save);
		}
		mActionTitleBar.show();
		
		// check SD card umount
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction("com.privenex.polarisoffice4.CLOSE");
		// Only senders that hold this permission can deliver the close action.
		registerReceiver(m_oCloseReceiver, m_oCloseFilter, "com.privenex.polarisoffice4.permission.BROADCAST", null);
		
		m_etFileName = (EditText)findViewById(R.id.saveas_editname);
    	m_etFileName.setText(m_oItem.name);
    	m_etFileName.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
    	// The whole name is selected, so the first keystroke replaces it.
    	m_etFileName.setSelection(0, m_oItem.name.length());
    	m_oInputFilter = new FileInputFilter(this);
    	m_etFileName.setFilters(m_oInputFilter.getFilters());
        
        Button btnFolder = (Button)findViewById(R.id.saveas_folder);
        btnFolder.setText(m_oItem.path);

       	// When internal storage is unavailable but external storage is available, the folder moves
       	// to external storage. When both are unavailable, a dialog is shown and onCreate stops
       	// here, so the folder listener, the text watcher and the initial check are not set up,
       	// although both receivers are already registered.
       	if ( CMModelDefine.B.USE_LOW_STORAGE_CHECK() ) {
			String strInternalPath = FileUtils.getAvailableInternalStoragePath();
			String strExternalPath = FileUtils.getAvailableExternalStoragePath();
			
			if ( ( strInternalPath == null ) && strExternalPath != null ) {
				m_oItem.path = strExternalPath;
				btnFolder.setText(m_oItem.path);
			} else if ( strInternalPath == null && strExternalPath == null ) {
				FileUtils.showUnavailableStorageDialog(this);
				return;
			}
		}
        
		// A device cloud path overrides every earlier folder choice, including the one from the
		// low-storage check.
		if (DeviceConfig.DeviceCloud.useDeviceSyncCloud() && (DeviceConfig.DeviceCloud.getDeviceCloudPath()!=null)) {
			m_oItem.path = DeviceConfig.DeviceCloud.getDeviceCloudPath();
			btnFolder.setText(m_oItem.path);
		}

		btnFolder.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Request code 1; the chosen folder comes back through onActivityResult as
            	// "key_new_folder".
            	Intent oItent = new Intent(SaveAsActivity.this, FileSelectActivity.class);
            	oItent.putExtra("key_current_file", m_strOriginFile);
            	oItent.putExtra("key_current_folder", m_oItem.getPath());
                oItent.putExtra("key_interanl_mode", 13);
            	startActivityForResult(oItent, 1);
            }
        });
		
		m_oTextWatcher = new AlertTextWatcher(mActionTitleBar.getButton());
		m_etFileName.addTextChangedListener(m_oTextWatcher);

        checkFile(m_etFileName.getText().toString());
 
        // The keyboard opens right away, and the layout resizes instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Handles the save button. The trimmed name must not clash with an existing file; otherwise
	 * the screen stays open and shows the same message the watcher uses for a clash.
	 */
	public void actionTitleBarButtonClick() {
		 EditText oEditor = (EditText)findViewById(R.id.saveas_editname);
	       
		 if(checkFile(oEditor.getText().toString().trim()))
		 {
			// The watcher is detached before the result is built, so no further edits run its
			// checks while the screen closes.
			oEditor.removeTextChangedListener(m_oTextWatcher);
		    // For example, folder "/sdcard/Docs", typed " report " and ext "docx" give
		    // "/sdcard/Docs/report.docx".
		    String strNewFile = new StringBuilder(String.valueOf(m_oItem.getPath())).append("/").append(oEditor.getText().toString().trim()).append(".").append(m_oItem.ext).toString();
		    
		    Intent oIntent = new Intent();
		    oIntent.putExtra("key_new_file", strNewFile);
		    setResult(RESULT_OK, oIntent); 
		    EvUtil.hideIme(this,m_etFileName.getWindowToken());
		    
		    finish();
		 }
		 else
		 {
			 onToastMessage(-3);
		 }
		
    }
	
	@Override
    public void onResume() {
        super.onResume();
        // m_etFileName is assigned late in onCreate, so it is still null when onCreate finished
        // early.
        if (m_etFileName != null)
        {
            m_etFileName.requestFocus();
            if (m_etFileName.hasFocus())
            {
    	    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
    	    	imm.showSoftInput (m_etFileName, InputMethodManager.SHOW_IMPLICIT);
            }
        }
	}
	
	public void onPause() {
    	// close the keypad when leaving the screen
    	EvUtil.hideIme(this,m_etFileName.getWindowToken());
    	super.onPause(); 
	}

	public void onDestroy()
	{
		// A receiver is null when onCreate returned before creating it, as it does for an unknown
		// type or mode.
		if(m_oSDReceiver != null)
		{
			unregisterReceiver(m_oSDReceiver);
		}
		if(m_oCloseReceiver != null)
		{
			unregisterReceiver(m_oCloseReceiver);
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker leaves the folder unchanged. On success the button text becomes the
		// new path, and the current name is checked again against that folder.
		if (resultCode == RESULT_OK)
		{
			Button oButton = (Button)findViewById(R.id.saveas_folder);
			oButton.setText( data.getStringExtra("key_new_folder"));
			m_oItem.path = oButton.getText().toString();
			EditText oEditor = (EditText)findViewById(R.id.saveas_editname);
			checkFile(oEditor.getText().toString());
		}
	}
	
	/**
	 * Locale changes are handled in onConfigurationChanged instead.
	 */
	@Override
	public void onLocaleChange(int _nLocale)
	{

	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
	    	int nlocale;
	    	nlocale = Utils.getLocaleType(_newConfig.locale);
	    	// The screen mode is re-applied only on a real orientation change. A locale change
	    	// reloads the visible labels and the hint, because the layout is not recreated.
	    	if(m_nOrientation!=_newConfig.orientation)
	    	{
	    		m_nOrientation = _newConfig.orientation;
	    		Utils.setScreenMode(getWindow(), m_nOrientation);
	    	}
	    	
	    	if(m_nLocaleCode!=nlocale)
	    	{
	    		m_nLocaleCode = nlocale;

	    		// 1. window title
	    		setTitle(R.string.fm_saveas_title);
	    		
	    		TextView oTextView = (TextView)findViewById(R.id.saveas_filename);
	    		oTextView.setText(R.string.cm_hint_filename);
	    		
	    		oTextView = (TextView)findViewById(R.id.saveas_location);
	    		oTextView.setText(R.string.dm_folder_path);
	    		
	    		EditText oEditText = (EditText)findViewById(R.id.saveas_editname);
	    		oEditText.setHint(R.string.cm_hint_filename);
	    	}
	    	super.onConfigurationChanged(_newConfig);
	}
	
	@Override
	public IntentFilter getSdcardIntentFilter()
	{
		// Media broadcasts carry a file: URI as data, so without the data scheme the filter would
		// not match them.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		return filter;
	}

	@Override 
	public void isSdCardAction(String _Action)
	{ 
        // If the original file is gone, the screen closes. Otherwise, when only the chosen folder
        // has vanished, the folder falls back to external storage and the button shows it.
        if(_Action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
        	
        	File oFile = new File(m_strOriginFile);
        	if(!oFile.exists())
        	{
        		finish();
        	}
        	else
        	{
               	File oFolder = new File(m_oItem.getPath());
               	
            	 if(!oFolder.exists())
            	 {
                    m_oItem.path = Environment.getExternalStorageDirectory().toString();
                    Button btnFolder = (Button)findViewById(R.id.saveas_folder);
                    btnFolder.setText(m_oItem.path);
            	 }  
        	}
        }
     }
	
	/**
	 * Returns true when folder/name.ext does not exist yet. For example, folder "/sdcard", name
	 * "a" and ext "txt" test "/sdcard/a.txt". The name is used as given, so callers decide whether
	 * to trim it.
	 */
	private boolean checkFile(String _strFileName)
	{
		File oFile = new File(new StringBuilder(String.valueOf(m_oItem.getPath())).append("/").append(_strFileName).append(".").append(m_oItem.ext).toString());
		
		if (oFile.exists())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	
	/**
	 * One toast is created and then reused, so a new message replaces the text of the one on
	 * screen instead of queueing behind it.
	 */
	private Toast m_ToastMsg = null;
	
	public void onToastMessage(int nResId) {
		// The code is mapped to text by FileError; -3 and -9 are the codes this class uses.
		String strMessage = FileError.getErrorMessage(this, nResId);
		
		if ( m_ToastMsg == null ) {
			m_ToastMsg = Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(strMessage);
		}
		m_ToastMsg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		m_ToastMsg.show();
	}
	
	/**
	 * Re-validates the name on each edit and sets the save button's enabled state.
	 */
	private class AlertTextWatcher implements TextWatcher 
	{
		
			private Button button;
			public AlertTextWatcher(Button button){
				this.button = button;
			}
			
            public void afterTextChanged(Editable s) {
            	           	
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
      
            	String strValue = s.toString();
            	int nLen = strValue.trim().length();

            	// The text colour is reset to black on every edit.
            	m_etFileName.setTextColor(Color.BLACK);

				// Blank or all-whitespace input disables saving. A first character of '.' shows
				// message -9 and disables it. It is tested on the untrimmed text, so " .x" passes
				// this test.
				if(nLen == 0){
            		mActionTitleBar.setButtonEnabled(false);
            	}else if (strValue.charAt(0) == '.')
            	{
                	onToastMessage(-9);
                    mActionTitleBar.setButtonEnabled(false);
            	}
            	else{
            		// The untrimmed text is checked here, while the save button checks the trimmed
            		// one. A clash only shows message -3, and a free name enables the button.
            		if (!checkFile(strValue)) {
            			onToastMessage(-3);
            		}
                    else
                    {
                        mActionTitleBar.setButtonEnabled(true);
                    }
            	}
              
            }
	}
	
	/**
	 * Closes the screen when the app broadcasts its close action; other actions and null actions
	 * are ignored.
	 */
	public class CloseActionReceiver extends BroadcastReceiver 
	{				
		@Override
		public void onReceive(Context _Context, Intent _intent) 
		{
			String strAction = _intent.getAction();
			
			if(strAction != null)
			{
				if(strAction.equals("com.privenex.polarisoffice4.CLOSE"))
				{
					finish();
				}
			}
		}
	}
}
