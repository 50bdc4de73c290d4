package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.InputLangthFilter;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.control.EditOptionMenu;
import com.privenex.polarisoffice4.text.control.ToastPopup;
import com.privenex.polarisoffice4.text.manager.PrintManager;
import com.privenex.polarisoffice4.text.manager.TEConstant;
import com.privenex.polarisoffice4.text.manager.TTSManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Activity for one plain-text document: editing, find/replace, TTS, printing and dictionary
 * lookup. It also tracks open paths in a static list shared across instances.
 */
public class TextEditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {
	
	private SbeamHelper mSbeamHelper;
	private BroadcastReceiver mSbeamBroadcastReceiver;	
	
	View.OnTouchListener mFindTouchListener;

	// ActionBar Common
	private Button m_btnDone;
	private ImageView m_btnSave;
	private ImageView m_btnUndo;
	private ImageView m_btnRedo;
	private ImageView m_btnFind;
	private ImageView m_btnProperties;
	private ImageView m_btnMenu;
	
	// ft. Find
	private ImageButton m_btnFindOption;
	private EditText	m_edtFind;
	private ImageButton mIbclear;
	private ImageButton m_btnFindPrevFind;
	private ImageButton m_btnFindNextFind;
	// ft. Replace
	private ImageButton m_btnReplaceOption;
	private EditText 	m_edtReplaceFind;
	private EditText 	m_edtReplace;
	private ImageButton mIbClearOrg;
	private ImageButton mIbClearDst;
	private ImageButton m_btnReplaceNextFind;
	private ImageButton m_btnReplace;
	private Button m_btnReplaceAll;
	
	// Layout
	private FrameLayout		m_flScrollPos;
	private ImageButton		m_ibScrollThumb;
	
	private LinearLayout 		m_llActionBar;
	private LinearLayout 		m_llFind;
	private LinearLayout 		m_llReplace;
	
	private LinearLayout 		m_llTTS;
	
	private TextView 			m_tvTitle;
	private TextView 			m_tvTTSTitle;
	private EditCtrl 			m_EditText; 

	private ScrollView 		m_svEdit;
	private View 				m_viewInScroll;

	private ToastPopup 			m_menuPopup;
	private EditOptionMenu 	m_optionMenu;
	private PrintManager 		m_printmanager;
	private Handler 			m_Handler;
	
	private TTSManager  		m_TTSmanager;
	private String 				m_strFilePath;
	private int 				m_nShowMode;
	private SdCardEvent 		m_oSDReceiver;
	
	private Handler 			m_Qshandler;
	private BroadcastReceiver 	m_br;
	private AlertDialog 		m_alertDialog;
	private static ArrayList<String> 	m_currentOpenPathList = null;
	private ArrayList<String> 	m_AvailableCharsetList;

	private View 				mFindOptionView;
	private View 				mReplaceOptionView;
	private DictionaryPanelMain m_DictionaryPanel;
	
	// Page Information
	private LinearLayout		mPageInfoPage;
	private TextView 			mPageInfoCurrent;
	private TextView 			mPageInfoTotal;
	
	private Handler 			mDelayHandler;
	private Runnable 			mDelayHandleTask;
	// mPopup
	private AlertDialog 		mMsgPopup;
	private String 				m_dbFilepath;
	private int 				m_dbServicetype;
	private String 				m_dbStorageId;
	private boolean 			m_bIsDropboxAccount = false;
	
	public static String PATH_PRINTSTORAGE = CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH + "TextEditorPrintImage";
	private boolean m_bShowPreferences = false;
	
	private boolean isRunHovering;
	
/*
 *  Activity Default Callback
 */	

	public void insertThumbnail() {
		m_EditText.prepareDocumentClose();
		float fEt_Height = m_EditText.getHeight();
		ThumbnailManager thumbnailMgr = ThumbnailManager.getInstance(this);
		m_EditText.buildDrawingCache();
		try {
			Bitmap original = m_EditText.getDrawingCache();
			float fHeight = Math.min(fEt_Height, Utils.dipToPixel(this, 212f));
			// The thumbnail height is capped at 212 dp in pixels, and its width is that height
			// times 0.6855346; for example, a 300 px height gives a width of about 205 px.
			float fWidth = fHeight * 0.6855346F;
			
			// In portrait the top-left crop is width×0.6855346 wide and as tall as the bitmap is
			// wide; for example, 720×1280 becomes 493×720. The crop is used only if it fits,
			// otherwise the whole bitmap is copied.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				int modifiedWidth = (int) (original.getWidth() * 0.6855346F);
				int modifiedHeight = original.getWidth();
				
				if(modifiedWidth <= original.getWidth() && modifiedHeight <= original.getHeight()){
					original = Bitmap.createBitmap(original, 0, 0, modifiedWidth,modifiedHeight);
				}else{
					original = Bitmap.createBitmap(original, 0, 0, original.getWidth(),original.getHeight());
				}
			}else{
				// In landscape the crop is as tall as the bitmap and height×0.6855346 wide; for
				// example, 1280×720 becomes 493×720.
				int modifiedWidth = (int) (original.getHeight() * 0.6855346F);
				int modifiedHeight = original.getHeight();
				

				if(modifiedWidth <= original.getWidth() && modifiedHeight <= original.getHeight()){
					original = Bitmap.createBitmap(original, 0, 0, modifiedWidth,modifiedHeight);
				}else{
					original = Bitmap.createBitmap(original, 0, 0, original.getWidth(),original.getHeight());
				}
			}
			    
			Bitmap bitmap = Bitmap.createScaledBitmap(original, (int) fWidth, (int) fHeight, true);

			
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();  
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
			byte[] b = byteArray.toByteArray();
			
			
			thumbnailMgr.InsertFileInfoToDB(m_strFilePath, b);
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// This runs after either catch as well, so the cursor comes back even when no thumbnail is
		// stored.
		m_EditText.setCursorVisible(true);
	}

	@Override
	public void finish(){
		
		CMLog.d("TextEditorActivity", "Called finish");
		
		// The path list is static and shared by every editor instance. Only the first matching
		// entry is removed, and a second removal from onDestroy finds nothing (index -1).
		if(m_currentOpenPathList != null) {
			int index = m_currentOpenPathList.indexOf(m_strFilePath);
			if(index != -1)
				m_currentOpenPathList.remove(index);
		}
		
		super.finish();
	}	
	
	@Override
	protected void onDestroy() {

		CMLog.d("TextEditorActivity", "onDestroy()");

		// The text is saved before receivers are unregistered and handlers are cleared further
		// down.
		m_EditText.saveTextInfo(m_strFilePath);
		m_EditText.saveProcess(m_strFilePath,false, true);
		
		if(m_oSDReceiver != null) 
			unregisterReceiver(m_oSDReceiver);

		if(m_br != null) 
			unregisterReceiver(m_br);

		// Remove a file path saved at open list.
		if(m_currentOpenPathList != null) {
			int index = m_currentOpenPathList.indexOf(m_strFilePath);
			if(index != -1)
				m_currentOpenPathList.remove(index);
		}
		
		if(m_TTSmanager != null)
			m_TTSmanager.unregisterReceiver();
		
		if(m_printmanager != null)
			m_printmanager.folderInitialize();
		
		// File.delete removes a directory only when it is empty, which is why this comes after
		// folderInitialize.
		File dirPath = new File(PATH_PRINTSTORAGE);
		if(dirPath.exists()){
			dirPath.delete();
		}
		
		if ( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) ){
			if ( m_DictionaryPanel != null ){
				m_DictionaryPanel.stopDictionaryService();
				CMModelDefine.Diotek.initialize();
			}
		}
		
		// devicecloud. 파일 닫기 성공 notify
		if( DeviceConfig.DeviceCloud.useDeviceSyncCloud() 
				&& DeviceConfig.DeviceCloud.getDeviceCloudPath() != null && m_strFilePath.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())) {
			// Cloud close notification is sent only for paths under the device cloud root.
			DeviceConfig.DeviceCloud.sendDeviceCloudOperation( this, "FILE_CLOSED", m_strFilePath, "" );
		}			
		
		Utils.unbindDrawables(this.getWindow().getDecorView()); 
		
		if(mSbeamBroadcastReceiver != null){
			unregisterReceiver(mSbeamBroadcastReceiver);			
			mSbeamBroadcastReceiver = null;
		}
		
		// Clearing every pending message and callback keeps queued work from running against a
		// destroyed activity.
		if(m_Qshandler != null)
			m_Qshandler.removeCallbacksAndMessages(null);
		
		if(m_Handler != null)
			m_Handler.removeCallbacksAndMessages(null);
		
		if(mDelayHandler != null)
			mDelayHandler.removeCallbacksAndMessages(null);
		
		if(m_EditText != null)
			m_EditText.removeAllMessage();
		
		if(m_TTSmanager != null)
			m_TTSmanager.removeAllMessage();
		
		if(m_menuPopup != null)
			m_menuPopup.removeAllMessage();
		
		if(m_DictionaryPanel != null)
			m_DictionaryPanel.removeAllMessage();
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
        // In show mode 2 the current find text is kept in the "findtext" preferences. commit
        // writes it synchronously, before the activity pauses.
        if( getShowMode() == 2 )
        {
            SharedPreferences pref = getSharedPreferences("findtext", MODE_PRIVATE); 
            SharedPreferences.Editor edit = pref.edit(); 
            String findtext = m_edtFind.getText().toString();
            edit.putString("findtext", findtext);
            edit.commit(); 
        }
        
        if(m_optionMenu != null) {
        	m_optionMenu.dismissPopupWindow();
        }
        
        if(m_menuPopup != null) {

        	if(m_menuPopup.isShowing()){
        		m_menuPopup.dismiss();
        	}
        	// The popup is dropped after dismissal, so it is rebuilt the next time it is needed.
        	m_menuPopup = null;
        }
        
		if(m_EditText != null) {
			m_EditText.setPaused(true);
		}

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// TTS is paused here only while the screen is on.
		if(pm.isScreenOn()){
			m_TTSmanager.setCallTTSonPauseInOnStop(true);
			m_TTSmanager.onPause();
		}

		// The edit control is moved back down before the dictionary panel is hidden and paused.
		if(isShownDictionaryPanel() ){
			m_EditText.moveUpEditCtrl(false);
			m_DictionaryPanel.hidePanel();
		}

		
		if(m_DictionaryPanel != null)
			m_DictionaryPanel.onPause();
		
		super.onPause();
	}

	@Override
	protected void onStop() {
		
		if(m_TTSmanager!=null){
			m_TTSmanager.onDismissDialog();
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {

		// Focus goes back to the find field in show mode 2 and to the replace-source field in show
		// mode 3.
		if(m_nShowMode == 2){
			m_edtFind.requestFocus();
		} else if(m_nShowMode == 3){
			m_edtReplaceFind.requestFocus();
		}
		
		boolean bIsShowingPopup = false;
		if(mMsgPopup != null && mMsgPopup.isShowing()) {
			bIsShowingPopup = true;
		}
		
		if(m_alertDialog != null && m_alertDialog.isShowing()){
			bIsShowingPopup = true;
		}
		
		// Leave the soft keyboard alone while a popup is showing
		if(!bIsShowingPopup) {
			// The keyboard is shown only when one of the three text fields has focus, the TTS bar
			// is hidden, view mode is 0 and the dictionary panel is not shown. Otherwise it is
			// force-hidden only when view mode is not 0.
			if((m_EditText.hasFocus() || m_edtFind.hasFocus() || m_edtReplaceFind.hasFocus()) &&
				m_llTTS.getVisibility() != View.VISIBLE &&
				getViewMode() == 0 &&
				!isShownDictionaryPanel()){

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(m_EditText, InputMethodManager.SHOW_IMPLICIT);
			}else {
				if(getViewMode() != 0 ) {
					new ImmManager(this).hideForcedIme();

				}
			}
		}
		
		if(m_EditText != null) {
			m_EditText.setPaused(false);
		}
		m_bShowPreferences = false;
		super.onResume();
		// The Beam URI is set again on every resume and needs m_strFilePath to be non-null.
		if(CMModelDefine.SAMSUNG.USE_SBEAM() && Utils.isJB()) {
			Uri uris[] = new Uri[1];
			uris[0] = Uri.fromFile(new File(m_strFilePath));
			mSbeamHelper.setBeamUris(uris, this, getBaseContext());
		}
	}

	/**
	 * Keeps only the detectable charsets this runtime supports, in the detector's order.
	 */
	private void loadAvailableCharsetList(){
		m_AvailableCharsetList = new ArrayList<String>();
		String[] encodingItems = CharsetDetector.getAllDetectableCharsets();
		for(int i = 0 ; i < encodingItems.length ; i++){
			if(Charset.isSupported(encodingItems[i])){
				m_AvailableCharsetList.add(encodingItems[i]);
			}
		}
	}
	
	private void initControls() {

		// Layout
		m_llActionBar 	= (LinearLayout)findViewById(R.id.llActionBar);
		m_llFind	   	= (LinearLayout)findViewById(R.id.llFind);
		m_llReplace	   	= (LinearLayout)findViewById(R.id.llReplace);
		
		m_llTTS			= (LinearLayout)findViewById(R.id.llTTS);
		
		// EditText
		m_EditText 		= (EditCtrl)findViewById(R.id.edtTextEdit);
		
		m_EditText.initialize(this);
		m_EditText.newInfo();
		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this)){
			m_DictionaryPanel = m_EditText.setActivityForDicSearch(this);
			m_DictionaryPanel.setActionbarHeight(m_DictionaryPanel.dipToPx(42.67F));
		}
			
		
		m_tvTitle 		= (TextView)findViewById(R.id.tvTitle);
		m_tvTTSTitle		= (TextView)m_llTTS.findViewById(R.id.tvTitle);
		
		// Action Bar - Common 
		if(CMModelDefine.B.USE_STANDARD_UI() == false) {
			m_btnSave		= (ImageView)findViewById(R.id.btnSave);
		}
		
		m_btnUndo		= (ImageView)findViewById(R.id.btnUndo);
		m_btnRedo		= (ImageView)findViewById(R.id.btnRedo);
		m_btnRedo.setEnabled(false);
		
		m_btnFind		= (ImageView)findViewById(R.id.btnFind);
		
		m_btnProperties         = (ImageView)findViewById(R.id.btnProperties);
		m_btnMenu		= (ImageView)findViewById(R.id.btnMenu);
		// Action Bar - Find
		m_btnFindOption		= (ImageButton)findViewById(R.id.btnFindOption);
		m_edtFind	    = (EditText)findViewById(R.id.edtFind);
		
		mIbclear = (ImageButton) findViewById(R.id.clear_btn_find_text);
		mIbclear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearFindText(m_edtFind);
				mIbclear.setVisibility(View.GONE);
				m_edtFind.requestFocus();
				ImmManager.showDisposableIme(TextEditorActivity.this);
			}
		});
		
		// Find and replace navigation buttons start disabled; prev and next find also cannot take
		// focus.
		m_btnFindPrevFind	= (ImageButton)findViewById(R.id.btnFindPrevFind);
		m_btnFindPrevFind.setEnabled(false);
		m_btnFindPrevFind.setFocusable(false);
		m_btnFindNextFind	= (ImageButton)findViewById(R.id.btnFindNextFind);
		m_btnFindNextFind.setEnabled(false);
		m_btnFindNextFind.setFocusable(false);
		// Action Bar - Replace
		m_btnReplaceOption	= (ImageButton)findViewById(R.id.btnReplaceOption);
		m_edtReplaceFind	= (EditText)findViewById(R.id.edtReplaceFind);
		mIbClearOrg = (ImageButton) findViewById(R.id.clear_btn_replace_src_text);
		mIbClearOrg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearFindText(m_edtReplaceFind);
				mIbClearOrg.setVisibility(View.GONE);
				m_edtReplaceFind.requestFocus();
				ImmManager.showDisposableIme(TextEditorActivity.this);
			}
		});
		
		m_btnReplaceNextFind	= (ImageButton)findViewById(R.id.btnReplaceNextFind);
		m_btnReplaceNextFind.setEnabled(false);
		m_btnReplace		= (ImageButton)findViewById(R.id.btnReplace);
		m_btnReplace.setEnabled(false);
		m_edtReplace		= (EditText)findViewById(R.id.edtReplace);
		mIbClearDst = (ImageButton) findViewById(R.id.clear_btn_replace_dst_text);
		mIbClearDst.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearFindText(m_edtReplace);
				mIbClearDst.setVisibility(View.GONE);
				m_edtReplace.requestFocus();
				ImmManager.showDisposableIme(TextEditorActivity.this);
			}
		});
		
		m_btnReplaceAll		= (Button)findViewById(R.id.btnReplaceAll);
		m_btnReplaceAll.setEnabled(false);
		// Action Bar - ft. Misc
		m_btnDone = (Button)findViewById(R.id.btnDone);
		
		// One 40-character length filter is shared by all three find/replace fields.
		InputLangthFilter filter = new InputLangthFilter(this, 40);
		m_edtFind.setFilters(filter.getFilters());
		m_edtReplaceFind.setFilters(filter.getFilters());
		m_edtReplace.setFilters(filter.getFilters());
		
		// This uses whatever mFindTouchListener holds now; assigning the field later does not
		// reach these views.
		m_edtFind.setOnTouchListener(mFindTouchListener);
		m_edtReplaceFind.setOnTouchListener(mFindTouchListener);
		m_edtReplace.setOnTouchListener(mFindTouchListener);
		// Scroll View
		m_svEdit 		= (ScrollView)findViewById(R.id.svEdit);
		// A ScrollView takes a single direct child, so the 8 px view is wrapped in its own layout.
		ViewGroup.LayoutParams svLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout llScroll = new LinearLayout(this);
		llScroll.setLayoutParams(svLp);
		m_svEdit.addView(llScroll);
		
		m_viewInScroll = new View(this);
		m_viewInScroll.setBackgroundColor(0xF3F3F3);
		LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(8, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_viewInScroll.setLayoutParams(llLp);
		llScroll.addView(m_viewInScroll);
		
		m_optionMenu = new EditOptionMenu(this);
		
		m_flScrollPos = (FrameLayout)findViewById(R.id.flScrollPos);
		m_ibScrollThumb	= (ImageButton)findViewById(R.id.ibScrollThumb);
		
		m_Handler = new Handler();
		m_printmanager = new PrintManager(m_EditText, 1);
		m_TTSmanager = new TTSManager(this);
		
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		mFindOptionView = (View) inflator.inflate(R.layout.te_find_options, null);
		mReplaceOptionView = (View) inflator.inflate(R.layout.te_replace_options, null);
		mPageInfoPage = (LinearLayout)findViewById(R.id.te_page_info);
		mPageInfoCurrent = (TextView)findViewById(R.id.te_current_page);
		mPageInfoTotal = (TextView)findViewById(R.id.te_total_page);
		
		// All four focus directions point back to the edit control, so key navigation does not
		// move focus out of it.
		m_EditText.setNextFocusUpId(R.id.edtTextEdit);
		m_EditText.setNextFocusLeftId(R.id.edtTextEdit);
		m_EditText.setNextFocusRightId(R.id.edtTextEdit);
		m_EditText.setNextFocusDownId(R.id.edtTextEdit);
		
		mDelayHandler = new Handler();
		mDelayHandleTask = new Runnable() {
			
			@Override
			public void run() {
				// Once set, isRunHovering is never cleared by this task.
				if(!isRunHovering) {
					isRunHovering = true;
				}
			}
		};
	}
	
	private void setValueFromIntent() {
		
		int result;
		Intent intent	= getIntent();
		// A "key_filename" extra is required, since new File(null) throws a NullPointerException.
		m_strFilePath	= intent.getStringExtra("key_filename");
		File f = new File(m_strFilePath);
		// Files over 10 MB are opened read-only
		if(f.length() > 10485760L) {
			setViewMode(2);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String limitMsg = getResources().getString(R.string.te_notsupport_editing);
			// This number fills the message placeholder and has to match the size limit above.
			String limitMB = String.valueOf(10);
			
			limitMsg = String.format(limitMsg, limitMB);
			builder.setMessage(limitMsg);
			builder.setPositiveButton(getResources().getString(R.string.cm_btn_done), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// For oversized files the keyboard is hidden and the cursor turned off only
					// after the user confirms. Touching outside the dialog does not dismiss it.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
					m_EditText.setCursorVisible(false);
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}else {
			setViewMode(0);
			// Editable files resize the window for the keyboard and show it on entry.
			result = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			result |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			getWindow().setSoftInputMode(result);
		}
		m_dbFilepath = intent.getStringExtra("key_sync_file_path");
		// The service type is -99 when the extra is absent.
		m_dbServicetype = intent.getIntExtra("key_sync_service_type", -99);
		m_dbStorageId = intent.getStringExtra("key_sync_storage_id");
		// The flag is set whenever a sync path extra is present, whatever the service type is.
		if(m_dbFilepath != null) {
			m_bIsDropboxAccount = true;
		}
		// The file is opened last, after view mode and sync fields are set.
		openFile(m_strFilePath);
		
	}
}
