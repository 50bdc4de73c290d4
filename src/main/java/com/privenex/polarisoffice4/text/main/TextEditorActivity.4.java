package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.manage.dialog.DialogManager;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.OfficeWebView;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;
import com.privenex.polarisoffice4.setting.SettingActivity;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.control.EditOptionMenu;
import com.privenex.polarisoffice4.text.control.ToastPopup;
import com.privenex.polarisoffice4.text.manager.TEConstant;
import java.io.File;
import java.util.StringTokenizer;

public class TextEditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {

	private AlertDialog m_alertDialog;			// 각종 팝업
	private AlertDialog mPrintNotice;
	private AlertDialog mDlgSearch;
	private Menu m_optionKeyMenu;
	private EditOptionMenu m_optionMenu; 		// 디바이스버튼 팝업
	private ToastPopup m_menuPopup = null;
	private boolean m_bFind_MachCase = false;
	private TextEditorActivity mActivity;
	
	private String mFindText;
	private int m_nLocaleType;
	private boolean m_bShowPreferences = false;
	private TextView tvMatchWholeWord;
	private TextView tvMatchCase;
	private Button btnReplaceMode;
	private View mReplaceOptionView;
	private boolean m_bFind_MachWholeWord = false;
	private View mFindOptionView;
		
	private ImageButton m_btnReplaceOption; // 찾기 대화상자의 찾을 단어 입력창과 옵션창
	
	private TextEditorKeyController mKeyContoller;

	private EditCtrl m_EditText;
	private Button m_btnDone;
	private Button m_btnReplaceAll;
	private EditText m_edtFind;
	private EditText m_edtReplace;
	private EditText m_edtReplaceFind;
	private LinearLayout m_llActionBar;
	private String m_strFilePath;
	private String m_Findedt;
	PopupWindow.OnDismissListener mDismissListener;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(m_DictionaryPanel != null){
			m_DictionaryPanel.onConfigurationChanged(newConfig);
			if(m_DictionaryPanel.isShown() == true)
				m_EditText.moveUpEditCtrl(true);
		}
		
		/*
		 * Save to text.
		 */
		if(getShowMode() == 2 || getShowMode() == 3)
		{
			// The find text is copied before the show-mode switch below, because in landscape
			// modes 2 and 3 collapse to mode 1.
			m_Findedt = m_edtFind.getText().toString();
		}
		
		/*
		 * Set the language specific features code
		 */
		int nlocale = Utils.getLocaleType(newConfig.locale);
		// Locale work runs only when the locale type actually differs, so a plain rotation does
		// not redo labels or call the engine.
		if( m_nLocaleType != nlocale)
		{
			m_nLocaleType = nlocale;
			onLocaleChange();
			EvInterface.getInterface().ISetLocale(m_nLocaleType);
			
			m_EditText.requestFocus();
		
			// The keyboard is brought back only when no save prompt or alert is up and the view
			// mode is 0; otherwise it would cover the dialog.
			if(	(mMsgPopup == null || mMsgPopup.isShowing() == false ) && 
				(m_alertDialog == null || m_alertDialog.isShowing() == false) &&
				this.getViewMode() == 0)
			{
				//Soft Keyboard - delayed that popup.
				new ImmManager(this).showDelayedIme();
			}
		}
		super.onConfigurationChanged(newConfig);

		//Modify the font size.
		if(	newConfig.fontScale == getResources().getConfiguration().fontScale &&
			( getShowMode() == 3 || getShowMode() == 2 ))
		{
			Resources.Theme theme = getTheme(); 
			TypedValue typedValue = new TypedValue();
			if (theme.resolveAttribute(android.R.attr.textAppearanceListItemSmall, typedValue, true))
			{
				m_edtReplaceFind.setTextAppearance(this, typedValue.resourceId);
				m_edtReplaceFind.setTextColor(Color.BLACK);
	 
				m_edtReplace.setTextAppearance(this, typedValue.resourceId);
				m_edtReplace.setTextColor(Color.BLACK);
		
				m_edtFind.setTextAppearance(this, typedValue.resourceId);
				m_edtFind.setTextColor(Color.BLACK);
			}
		}
		
		/*
		 * create, delete the action barre.. 
		 */
		if (!CMModelDefine.B.SHOW_LAND_ACTIONBAR()) {
			// Without a landscape action bar, the bar is hidden in mode 1, and modes 2 and 3 fall
			// back to mode 1. Open option popups are dismissed because their anchor goes away.
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				switch( getShowMode() )
				{
				case 1 : m_llActionBar.setVisibility(View.GONE); break;
				case 2 : 
				case 3 :
					setShowMode( 1 );
					break;
				}			
				
				m_optionMenu.dismissPopupWindow();	
				if( m_menuPopup != null ) {
					if(m_menuPopup.isShowing())
						m_menuPopup.dismiss();
					m_menuPopup = null;	
				}	
			}
			else
			{
				m_llActionBar.setVisibility(View.VISIBLE);	
				
				// On portrait, the current mode is applied again so that its layout is rebuilt for
				// the new orientation.
				switch( getShowMode())
				{
					case 1 : setShowMode( 1 ); break;
					case 2 : setShowMode( 2 ); break;
					case 3 : setShowMode( 3 ); break;
					case 4 : setShowMode( 4 ); break;
				}
			}
		} else {
			
			m_optionMenu.dismissPopupWindow();
		
			if( m_menuPopup != null ) {
				if(m_menuPopup.isShowing())
					m_menuPopup.dismiss();
				m_menuPopup = null;	
			}			
		}
		if(mDlgSearch != null && mDlgSearch.isShowing())
		{
			mDlgSearch.dismiss();
			// The dialog is removed, not just dismissed, so that showDialog creates it again with
			// the new configuration instead of reusing the cached one.
			this.removeDialog( 44 );
			this.showDialog( 44 );
		}
		
		if (this.m_alertDialog != null && this.m_alertDialog.isShowing())
		{
			this.m_alertDialog.dismiss();
			this.onPrintPopup();
		}
		
		if(Utils.isICS()){
			HoveringManager.setHoveringButton(this);
		}
		
		if (mPrintNotice != null && mPrintNotice.isShowing()){
			mPrintNotice.dismiss();
			// Same as dialog 44: removing it first forces it to be built again.
			removeDialog(28);
			showDialog(28);
		}
		if( mMsgPopup != null && mMsgPopup.isShowing()){
			// The save prompt stays open across the change, so its message and all three buttons
			// are given the strings again.
			mMsgPopup.setMessage(getString(R.string.dm_save_changes_conform));
			mMsgPopup.getButton(DialogInterface.BUTTON2).setText(R.string.cm_btn_cancel);
			mMsgPopup.getButton(DialogInterface.BUTTON3).setText(R.string.dm_discard);
			mMsgPopup.getButton(DialogInterface.BUTTON1).setText(R.string.dm_save);
		}
		
	}
	
	Handler mHandler;
	
    public void onLocaleChange(){
    	
    	if( getShowMode() == 2 )
		{
			SharedPreferences _sp = getSharedPreferences("findtext", Activity.MODE_PRIVATE);
	    	// A missing key returns "0", which is not empty, so the hint branch is reached only
	    	// when an empty string was stored.
	    	String _findtext = _sp.getString("findtext", "0");
	    	
	    	/*
	    	 * If there are the text to find, keep, or display Hint message
	    	 */
	    	if( _findtext.length() != 0 ){
	    		mFindText = _findtext;
	    		mHandler.sendEmptyMessage(0);
	    	}
	    	
	    	else
	    	{
	    		m_edtFind.setHint(this.getResources().getString(R.string.dm_replacedlg_find_text));
	    	}
		}
    	
		/*
		 * initialize the popup.
		 */
		if(DialogManager.instance().isShowing())
		{
			DialogManager dm = DialogManager.instance();
			
			/*
			 * update the popup.
			 */
			dm.onLocaleChanged();
		}
		
		// The open option popup is rebuilt so that it picks up the new strings.
		if( m_optionMenu.isShowing() )
			m_optionMenu.optionPopupwindow();
		if(m_optionKeyMenu != null){
			// Ids 1 to 3 must match the ids added in onCreateOptionsMenu.
			m_optionKeyMenu.findItem(1).setTitle(R.string.te_menuInfo);
			m_optionKeyMenu.findItem(2).setTitle(R.string.te_menuHelp);
			m_optionKeyMenu.findItem(3).setTitle(R.string.te_menuSettings);
		}
		
		
		
		if(m_edtFind != null)
			m_edtFind.setHint(this.getResources().getString(R.string.dm_replacedlg_find_text));
		if(m_edtReplaceFind != null)
			m_edtReplaceFind.setHint(this.getResources().getString(R.string.dm_replacedlg_find_text));
		if(m_edtReplace != null)
			m_edtReplace.setHint(this.getResources().getString(R.string.dm_replacedlg_replacewith));
		if(m_btnReplaceAll != null)
			m_btnReplaceAll.setText(this.getResources().getString(R.string.te_replaceall));
		if(m_tvTTSTitle != null)
			m_tvTTSTitle.setText(this.getResources().getString(R.string.dm_tts));
		if(m_btnDone != null)
			m_btnDone.setText(this.getResources().getString(R.string.te_menuDone));
		
		if(m_menuPopup != null){
			tvMatchCase.setText(R.string.te_findop_matchcase);
			tvMatchWholeWord.setText(R.string.te_findop_matchwholeword);
			btnReplaceMode.setText(R.string.te_findop_replacemode);
		}
		
		
		// mFindOptionView and mReplaceOptionView are used without a null check, so both must be
		// inflated before any locale change reaches this point.
		Button btnReplaceModeFindOption = (Button)mFindOptionView.findViewById(R.id.btnReplaceMode);
		TextView tvMatchCaseFindOption = (TextView)mFindOptionView.findViewById(R.id.tvMatchCase);
		TextView tvMatchWholeWordFindOption = (TextView)mFindOptionView.findViewById(R.id.tvMatchWholeWord);
		
		Button btnFindModeReplaceOption = (Button)mReplaceOptionView.findViewById(R.id.btnFindMode);
		TextView tvMatchCaseReplaceOption = (TextView)mReplaceOptionView.findViewById(R.id.tvMatchCase);
		TextView tvMatchWholeWordReplaceOption = (TextView)mReplaceOptionView.findViewById(R.id.tvMatchWholeWord);

		
		if(btnReplaceModeFindOption != null)
			btnReplaceModeFindOption.setText(this.getResources().getString(R.string.te_findop_replacemode));
		if(tvMatchCaseFindOption != null)
			tvMatchCaseFindOption.setText(this.getResources().getString(R.string.te_findop_matchcase));
		if(tvMatchWholeWordFindOption != null)
			tvMatchWholeWordFindOption.setText(this.getResources().getString(R.string.te_findop_matchwholeword));
		
		
		if(btnFindModeReplaceOption != null)
			btnFindModeReplaceOption.setText(this.getResources().getString(R.string.te_findop_findmode));
		if(tvMatchCaseReplaceOption != null)
			tvMatchCaseReplaceOption.setText(this.getResources().getString(R.string.te_findop_matchcase));
		if(tvMatchWholeWordReplaceOption != null)
			tvMatchWholeWordReplaceOption.setText(this.getResources().getString(R.string.te_findop_matchwholeword));
    }
    
     
	private void showReplaceOption() {
		// The option button is a toggle. A second press closes the popup, brings the keyboard back
		// and returns focus to the find field.
		if (m_menuPopup != null) {
			if (m_menuPopup.isShowing()) {
				m_menuPopup.dismiss();
				m_menuPopup = null;
				new ImmManager(this).showDelayedIme();
				m_edtReplaceFind.requestFocusFromTouch();
				return;
			}
			m_menuPopup = null;
		}

		// The keyboard is hidden before the popup is shown, so the popup is not placed over a
		// keyboard that is about to close.
		new ImmManager(this).hideForcedIme();
			
		final CheckBox chkMatchCase = (CheckBox)mReplaceOptionView.findViewById(R.id.chkMatchCase);
		final CheckBox chkMatchWholeWord = (CheckBox)mReplaceOptionView.findViewById(R.id.chkMatchWholeWord);
		
		final Button btnFindMode = (Button)mReplaceOptionView.findViewById(R.id.btnFindMode);
		
		final TextView tvMatchCase = (TextView)mReplaceOptionView.findViewById(R.id.tvMatchCase);	
		final TextView tvMatchWholeWord = (TextView)mReplaceOptionView.findViewById(R.id.tvMatchWholeWord);
		
		if(Utils.isICS()){
			HoveringManager.setTextEditorListTitleHoveringListener(tvMatchWholeWord);
			HoveringManager.setTextEditorListTitleHoveringListener(tvMatchCase);
		}
		
		// The check boxes start from the stored flags, because the same option view is reused
		// every time the popup opens.
		chkMatchCase.setChecked(m_bFind_MachCase);
		chkMatchWholeWord.setChecked(m_bFind_MachWholeWord);

		m_menuPopup = new ToastPopup(m_btnReplaceOption, this);
		m_menuPopup.setContentView(mReplaceOptionView);
		m_menuPopup.setAnchor(m_btnReplaceOption);
		m_menuPopup.showToastPopup(1, 6, 53);
		m_menuPopup.setOnDismissListener(mDismissListener);
		// Hardware keys go to the option button while the popup is open.
		mKeyContoller.setKeyEventOwner(m_btnReplaceOption);

		chkMatchCase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_bFind_MachCase = isChecked;
			}
		});

		chkMatchCase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {}
		});

		chkMatchWholeWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_bFind_MachWholeWord = isChecked;
			}
		});

		chkMatchWholeWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {}
		});

		btnFindMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_menuPopup != null) {
					if (m_menuPopup.isShowing()) {
						m_menuPopup.dismiss();
					} m_menuPopup = null;				
				}
				// Switching to find mode closes this popup first, then shows the find bar, mode 2.
				setShowMode(2);
			}
		});

		tvMatchCase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chkMatchCase.isChecked()) {
					// The flag first gets the old value. setChecked then toggles the box, which
					// fires onCheckedChanged and stores the new value.
					m_bFind_MachCase = chkMatchCase.isChecked();
					chkMatchCase.setChecked(false);
				} else {
					m_bFind_MachCase = chkMatchCase.isChecked();
					chkMatchCase.setChecked(true);
				}
			}
		});

		tvMatchWholeWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chkMatchWholeWord.isChecked()) {
					m_bFind_MachWholeWord = chkMatchWholeWord.isChecked();
					chkMatchWholeWord.setChecked(false);
				} else {
					m_bFind_MachWholeWord = chkMatchWholeWord.isChecked();
					chkMatchWholeWord.setChecked(true);
				}
			}
		});
	}
	private AlertDialog mMsgPopup;
	private TextView m_tvTTSTitle;
	private DictionaryPanelMain m_DictionaryPanel;	

    /**
	 * OptionMenu Listener
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		boolean bRet = true;

		try
		{
			// The dictionary panel is closed and the editor moved back down before the menu covers
			// them.
			if (this.isShownDictionaryPanel() == true)
			{
				m_EditText.moveUpEditCtrl(false);
				m_DictionaryPanel.hidePanel();
			}
			MenuItem menuItem = menu.getItem(0);
			// Item 0, Info, is shown only when the file exists on storage.
			if(new File(m_strFilePath).exists())
				menuItem.setVisible(true);
			else
				menuItem.setVisible(false);
			// Any exception while preparing the menu is swallowed, and the menu still opens,
			// because bRet stays true.
			bRet = super.onMenuOpened(featureId, menu); 
		}
		catch (Exception e)
		{
		}
		
		return bRet;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
        super.onCreateOptionsMenu(menu);

        /*
         * create the option menu
         */
		menu.add(0, 1, 0, getString(R.string.te_menuInfo)).setIcon(	R.drawable.ico_menu_info);		
		menu.add(0, 2, 0, getString(R.string.te_menuHelp)).setIcon( R.drawable.ico_menu_help);
		menu.add(0, 3, 0, getString(R.string.te_menuSettings)).setIcon( R.drawable.ico_menu_settings);		
		// Only the first Menu object is kept for later retitling on a locale change.
		if(m_optionKeyMenu == null)
			m_optionKeyMenu = menu;

        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
			case 1: 
			{
				fileOperationInfo();
				break;
			}
			case 2:
			{
				onHelp();
				break;
			}
			case 3: 
			{
				onSetting();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * 도움말
	 */
	private void onHelp() 
	{		
		// When the model requires it, the user is warned first about network use, with Wi-Fi or
		// mobile wording.
		if (CMModelDefine.isShowConnetNetWorkPopup(mActivity, 98))
		{
			LayoutInflater layout = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layout.inflate(R.layout.cm_alarm_connect_network, null);

			TextView tv = (TextView) view.findViewById(R.id.tv_alarm_connet_network);
			
			if(Utils.getIsConnectWlan(mActivity))
			{
				tv.setText(R.string.cm_alarm_connet_network_wlan_body);
				DialogManager.instance().show(mActivity, DialogManager.DialogType.ARARM_WLAN_USE, mActivity, onNetWorkUseAlarmClickListener, onNetWorkUseAlarmCancelListener);
			}
			else
			{
				tv.setText(R.string.cm_alarm_connet_network_mobile_body);
				DialogManager.instance().show(mActivity, DialogManager.DialogType.ARARM_MOBILE_USE, mActivity, onNetWorkUseAlarmClickListener, onNetWorkUseAlarmCancelListener);
			}
		}
		else
		{
			connectHelpPage();
		}			
	}
	
	private void connectHelpPage()
	{
		String strUrl = NoticeNotifyManager.getHelpUrl(this);
		// The help URL from the notice manager is used if there is one, and otherwise the URL in
		// the resources.
		if(strUrl == null)
			strUrl = getString(R.string.po_url_help);
		// The help page opens in the in-app web view or in an external viewer, depending on the
		// model flag.
		if(CMModelDefine.B.USE_WEB_VIEW())
		{
			Intent intent = new Intent(this, OfficeWebView.class);
			intent.putExtra("key_web_title", R.string.po_web_title_help);
			intent.putExtra("key_web_url", strUrl);
			startActivity(intent);			
		}
		else
		{			
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			Uri uri = Uri.parse(strUrl);
			intent.setData(uri);
        	startActivity(intent);			
		}
	}
	
	DialogInterface.OnClickListener onNetWorkUseAlarmClickListener;

	DialogInterface.OnCancelListener onNetWorkUseAlarmCancelListener;
	
	private Boolean isNetWorkPopupNotShow;

	public void onCheckboxClicked(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		switch (view.getId()) {
		case R.id.check_box_alarm_connet_network:
			// This records the "don't show again" choice from the network alarm layout's check
			// box.
			isNetWorkPopupNotShow = checked;
			break;
		}
	}
	
	/**
	 * 파일 오퍼레이션 정보
	 */
	private void fileOperationInfo() 
	{
		Intent intent = new Intent( this, FileInfoActivity.class );
		intent.putExtra( "key_current_file", m_strFilePath );
		startActivity(intent);
	}
	
	/**
	 * 설정
	 */
	public void onSetting() 
	{
		// The soft keyboard is turned off before leaving, so it does not reappear over the
		// settings screen.
		m_EditText.setShowSoftKeyBoard(false);
		Intent intent = new Intent( this, SettingActivity.class );
		intent.putExtra( "key_version", getString(R.string.engine_version) );
		intent.putExtra( "key_interanl_mode", true );
		// Request code 4117 identifies the settings result.
		startActivityForResult(intent, 4117);
	}
	
	private void showPreferences()
	{
		new ImmManager(this).hideForcedIme();	//hide keyboard
		Intent intent = new Intent( getBaseContext(), PreferencesActivity.class );
		// Font size, theme and encoding come from preference keys 21, 22 and 23, each defaulting
		// to 0.
		int nFontSize = RuntimeConfig.getInstance().getIntPreference(this, 21, 0);
		int nTheme = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);
		int nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);

		intent.putExtra( "FontSize", nFontSize );
		intent.putExtra( "Theme", nTheme );
		intent.putExtra( "Encoding", nEncoding );

		// The flag is set before the launch, so getShowPreferences reports true while the
		// preferences screen is open.
		m_bShowPreferences = true;
		startActivityForResult( intent, 1 );
	}
	
	public boolean getShowPreferences()
	{
		return m_bShowPreferences;
	}
	
	/**
	* @brief Stores the top caret and block number that are being read.
	 */
    public void setLastDisplayPosition()
	{	int topcaret = m_EditText.getCurrentTopCaret();
		// Saves the reading position under the file path as key, as "topcaret|curblock". For
		// example, caret 120 in block 3 is stored as "120|3", which returnLastDisplayPosition
		// splits on "|".
		int curblock = m_EditText.getCurBlock();
		SharedPreferences sP = this.getApplicationContext().getSharedPreferences("textinfo",Activity.MODE_APPEND);
		
		SharedPreferences.Editor edit = sP.edit();
		String item = topcaret + "|" + curblock;
		edit.putString(m_strFilePath, item);
		edit.commit();
	}
	
	/**
	 * @brief Moves to the stored top caret and block number.
	 */
	public boolean returnLastDisplayPosition()
	{
		boolean result = false;
		SharedPreferences sP = this.getApplicationContext().getSharedPreferences("textinfo",Activity.MODE_PRIVATE);
		// The literal "null" is the "nothing saved" marker, so a missing key leaves the editor
		// where it is and the method returns false.
		String item = sP.getString(m_strFilePath, "null");

		if( !item.equals("null"))
		{
			// Assumes the stored value always has two integer tokens; a value without "|" or with
			// non-numeric text throws here.
			StringTokenizer st = new StringTokenizer(item, "|");
			int topcaret = Integer.parseInt(st.nextToken());		
			int curblock = Integer.parseInt(st.nextToken());
			
			// Block -1 means no usable block and is skipped. Any block up to and including
			// getBlockCount() is accepted. For "120|3" with 5 blocks, block 3 is loaded.
			if( curblock != -1 && m_EditText.getBlockCount() >= curblock)
			{	
				m_EditText.loadBlock(curblock, true);
				// The caret is checked only after the block is loaded, because length() is that
				// block's length. A caret of -1, or one past the end (120 in a 100-char block),
				// falls back to 0.
				if( topcaret == -1 || m_EditText.length() < topcaret ) 
				{
					topcaret = 0;
				}
				m_EditText.setSelection(topcaret);
				result = true;
			
			}
		}
		return result;
	}	
}
