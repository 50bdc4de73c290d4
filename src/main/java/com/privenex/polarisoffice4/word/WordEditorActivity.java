/*
 * Hosts the word-processor editor screen on top of the shared editor base activity. Engine
 * callbacks and numbered activity and action-bar messages are routed into local features: a memo
 * viewer panel, text-to-speech playback with its own toolbar, reflow and print view toggling,
 * bookmarks, page layout, and beaming the open file over NFC or a share helper. ActivityMsgProc
 * and OnActionBarEvent are the dispatch points, and codes they do not handle fall through to the
 * base class. mEvTextToSpeechHelper is set only in onPlayTextToSpeech and cleared only in
 * onStopTextToSpeech, and back, pause and save handling consult it or mIsReflowText before
 * delegating. Stop and pause requests can also be queued through mHandler, so they run after the
 * current callback returns.
 */
package com.privenex.polarisoffice4.word;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.porting.EvTextToSpeechHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.DlgFactory;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;

import java.io.File;
import java.util.List;

public class WordEditorActivity extends  EvBaseEditorActivity implements EvListener.WordEditorListener, E.EV_BOOKMARK_EDITOR_MODE
{
	/**
	 * Message codes for mHandler: handleMessage maps 1 to onStopTextToSpeech and 2 to
	 * onPauseTextToSpeech.
	 */
	public static final int STOP_TEXT_TO_SPEECH					= 1;
	public static final int PAUSE_TEXT_TO_SPEECH				= 2;

	/**
	 * Non-null marks an active speech session, and onBackPressed, OnTextToSpeachString and message
	 * 12 all branch on it.
	 */
	private EvTextToSpeechHelper mEvTextToSpeechHelper		= null;
	
	/**
	 * True while the engine is in web (reflow) mode. It is changed only by onReflowText, which
	 * switches the engine between print and web mode at the same time.
	 */
	private boolean				mIsReflowText				= false;
	/**
	 * Set the first time the keyboard is detected for a new document, so message 5 changes the
	 * soft-input mode only once.
	 */
	private boolean 			mShowImeOfNewDocument 		= false;
    /**
     * Mirrors the memo display setting last sent to the engine, and onSetMemoSetting flips it.
     */
    private boolean 			mbScreenMemo				= false;
    private LinearLayout 		mMemo_view 					= null;
    private ImageButton 		mPrevBtn 					= null;
    private ImageButton 		mNextBtn 					= null;
    /**
     * Kept so that orientation changes can adjust the memo panel height without looking the view
     * up again.
     */
    private ViewGroup.LayoutParams mMemoParams;
    
    /**
     * First argument of ISetMemoView. Setting mode turns memo display on or off, content mode
     * shows or hides the panel content, and direction mode steps to the previous (third argument
     * 0) or next (third argument 1) memo.
     */
    private final int MEMO_SETTING_MODE = 0;
    private final int MEMO_CONTENT_MODE = 1;
    private final int MEMO_DIRECTION_MODE = 2;
    /**
     * Pixel heights computed in onCreate from the dp constants below, so that they scale with
     * screen density.
     */
    private int MEMO_PORTRAIT_HEIGHT_PX, MEMO_LANDSCAPE_HEIGHT_PX;
    private final int MEMO_PORTRAIT_HEIGHT_DPI = 250;
    private final int MEMO_LANDSCAPE_HEIGHT_DPI = 150;

    private AlertDialog m_oDialog = null;
    /*
     * N-Beam 관련 변수 선언 
     */
    private NfcAdapter mNfcAdapter 				= null; // NFC 
    private NfcCallback mNfcCallback 			= null; // NFC Callback
    /**
     * Set while the NFC message is built. onNdefPushComplete reads it and then resets it to
     * STATE_NONE.
     */
    private SBeamUtils.NfcTransferedFileState	mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
	/**
	 * Refreshed in createNdefMessage, so onNdefPushComplete sees the same enabled state that was
	 * used to build the record.
	 */
	private boolean mSBeamEnabled = false;
    
  //JellyBean
    private SbeamHelper mSbeamHelper = null;
    /**
     * Registered in onCreate only on the Utils.isJB() path, and unregistered in onDestroy.
     */
    private BroadcastReceiver mSbeamBroadcastReceiver = null;
	// JellyBean -

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	
    	// Title Bar 보이지 않게 하기
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
        
		// The window feature request above must come before this call, because the platform
		// rejects feature requests once content is set.
		super.setContentView(R.layout.main);
		
		super.onCreate(savedInstanceState);

	    mView.setOnCreateContextMenuListener(this);
	    
	    // 새 문서는 키보드를 보이게 한다
	    if(mView.GetOpenType() == 1)
	    	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    
	    // [MEMO]
	    mMemo_view = (LinearLayout)findViewById(R.id.memo_view);
        mPrevBtn = (ImageButton) findViewById(R.id.memo_prev_btn);
        mNextBtn = (ImageButton) findViewById(R.id.memo_next_btn);
        // The default height comes from the layout. Only landscape overrides it here, and later
        // rotations are handled in onConfigurationChanged.
        mMemoParams = mMemo_view.getLayoutParams(); 
        MEMO_LANDSCAPE_HEIGHT_PX = Utils.dipToPixel(this, MEMO_LANDSCAPE_HEIGHT_DPI);
        MEMO_PORTRAIT_HEIGHT_PX = Utils.dipToPixel(this, MEMO_PORTRAIT_HEIGHT_DPI);
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	mMemoParams.height = MEMO_LANDSCAPE_HEIGHT_PX;
        }
        
        mPrevBtn.setOnClickListener(btnClickListener);
        mNextBtn.setOnClickListener(btnClickListener);
	    
        // Beaming setup depends on the platform check. When Utils.isJB() is true, a helper is
        // given the open file's URI each time the status bar collapses (and again in onResume).
        // Otherwise NFC push callbacks are registered through setNfcCallback.
        if(CMModelDefine.SAMSUNG.USE_SBEAM())
		{
        	if ( Utils.isJB() ) {
				
				mSbeamHelper = new SbeamHelper(WordEditorActivity.this, "text/DirectSharePolarisEditor");
				
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.android.systemui.statusbar.COLLAPSED");
				
				mSbeamBroadcastReceiver  = new BroadcastReceiver(){
					
					@Override
					public void onReceive(Context context, Intent intent) {
						if (intent.getAction().equals("com.android.systemui.statusbar.COLLAPSED")) {
							
							// The URI is built fresh on each broadcast, so it reflects
							// mstrOpenFilePath at that moment.
							final Uri[] filePath = new Uri[] {
								Uri.fromFile(new File(mstrOpenFilePath))};
								
							mSbeamHelper.setBeamUris(filePath, WordEditorActivity.this, context);
						}
						
					}};
				registerReceiver(mSbeamBroadcastReceiver, intentFilter);				
			}
			else{
				setNfcCallback();
			}
		}

		// Focus goes to the document view so that key events reach the editor first.
		mView.requestFocus();
		
		mView.setNextFocusUpId(R.id.EvBaseView);
	    mView.requestFocusFromTouch();

	    if (Utils.isICS())
		{
			HoveringManager.setHoveringButton(this);
		}
	}

    @Override
    protected void onDestroy() {
    	
    	mMemo_view = null;
    	mPrevBtn = null;
    	mNextBtn = null;
    	
    	// The receiver exists only on the helper path, so the null check covers devices where it
    	// was never registered.
    	if(mSbeamBroadcastReceiver != null)
    	{
    		unregisterReceiver(mSbeamBroadcastReceiver);
    		mSbeamBroadcastReceiver = null;
    	}
    	// Clearing the queue keeps a pending STOP or PAUSE message from calling into the speech
    	// helper after the activity is gone.
    	if(mHandler != null)
    	{
    		mHandler.removeCallbacksAndMessages(null);
    	}
    	if(mEvTextToSpeechHelper != null)
    		mEvTextToSpeechHelper.removeAllMessage();
    	
		super.onDestroy();
	}

	@Override
    public void OnLoadComplete() 
    {
		super.OnLoadComplete();
		
		// 새 문서이고 RTL 언어 로케일이면 문단 방향을 RTL로 설정한다
	    if( mView.GetOpenType() == 1)
	    {
			int mLocaleCode = Utils.getCurrentLocaleType(getResources());
		    if(Utils.isCountryUseRtoL(mLocaleCode))
		    	mEvInterface.ISetParaAttributeMask(
		    			1048576, 
		    			0, 
		    			0, 
		    			0, 
		    			0, 
		    			0,
		    			0,
		    			0, 
		    			0, 
		    			0, 
		    			0, 
		    			1,
		    			0, 
		    			true);
	    }
    }
    
	/**
	 * Puts this activity in the first three listener slots and leaves the rest null, so the
	 * engine's callbacks implemented by this class arrive here.
	 */
	@Override
    public void setEvListener() 
    {
		//Listener - 각종 이벤트 및 메시지를 받을 리스너 정의
		mEvInterface.ISetListener
		( 
		  this,
		  this,
		  this,
		  null,
		  null,
		  null
 		);
    }
	
	@Override
	protected void NewDocumentMode()
	{
		
	}
	
	/**
	 * Hover buttons are set up again before the base class handles the new locale, matching the
	 * setup in onCreate.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		if (Utils.isICS())
		{
			HoveringManager.setHoveringButton(this);
		}
		super.onLocaleChange(nLocale);
	}
	
	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param){
		super.OnObjectPoints(param);
	}
	
	/**
	 * Each engine string is passed to the helper. A null string is also passed on and then queues
	 * a stop, so the session ends after this engine callback returns rather than inside it.
	 */
	@Override
	public void OnTextToSpeachString(String strTTS)
	{
		if(mEvTextToSpeechHelper != null)
		{
			mEvTextToSpeechHelper.speechString(strTTS);
			
			//speech를 멈춘다. 
			if(strTTS == null)
				mHandler.sendEmptyMessage(STOP_TEXT_TO_SPEECH);
		}
	}
	
	@Override
	public void OnInsertTableMode() {
	}

	@Override
	public void OnIMEInsertMode() {
	}

	@Override
	public void OnWordCellInsertMode() {
	}
	
	@Override
	public void OnWordCellDeleteMode() {
	}

	@Override
	public void OnWordInsertStringMode() {
		
	}
	
	@Override
	public void OnWordOneSelectCellMode() {
		
	}

	@Override
	public void OnWordMultiSelectCellMode() {
		
	}

	@Override
	public void OnWordPageLayout() {
	}

	
	/**
	 * Bit 0x00080000 of nExistDirection enables the previous button and bit 0x00100000 enables the
	 * next button. For example, 0x00180000 enables both, and 0x00100000 enables only next.
	 */
	@Override
	public void OnWordMemoViewMode(String strMemo, int nExistDirection) {
	    if((nExistDirection&0x00080000) == 0x00080000)
	    	mPrevBtn.setEnabled(true);
	    else
	    	mPrevBtn.setEnabled(false);
	    
	    if((nExistDirection&0x00100000) == 0x00100000)
	    	mNextBtn.setEnabled(true);
	    else
	    	mNextBtn.setEnabled(false);
	    
	    TextView memo_text = (TextView)findViewById(R.id.memo_text);
	    memo_text.setText(strMemo);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		return super.onContextItemSelected(aItem);
	}
	
	/**
	 * Request 8 is the bookmark screen started by onInsertBookmarkActivity. Any non-OK result for
	 * request 18 brings the main action bar back. Request 34 from onPageLayoutActivity has no
	 * case, so only the base class sees it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			case 8:
				onResultInsertBookmarkActivity(data);
				break;				
			case 5:
			
				ImmManager.showDisposableIme(this);
				break;	
			default:
				break;
			}
		}
		else
		{
			//Back Key
			if(requestCode == 18)
			{
				mMainActionBar.show();
			}	
		}
	}

	/**
	 * Request code 8 is matched in onActivityResult.
	 */
	private void onInsertBookmarkActivity()
	{
		Intent Bookmarkntent = new Intent(this, BookmarkActivity.class);
		startActivityForResult(Bookmarkntent, 8);
	}

	private void onPageLayoutActivity()
	{
		Intent intent = new Intent(this, PageLayoutActivity.class);
		startActivityForResult(intent, 34 );
	}
	
	/**
	 * The extras are read under the keys exactly as spelled here, so the sender must use the same
	 * keys. A missing mode gives -1 and is ignored, and only mode 1 is forwarded to the engine
	 * with the name.
	 */
	private void onResultInsertBookmarkActivity(Intent data)
	{
		int bookmarkMode  = data.getIntExtra("BOOKMARKMODE", -1);
		String strBookmark = data.getStringExtra("BOOKMAKRNAME");

		switch (bookmarkMode) {
		case 1:
			mEvInterface.IBookmarkEditor(bookmarkMode, strBookmark);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Acts as a toggle: leaving reflow restores print mode, and otherwise the engine enters web
	 * mode. The save paths call it to leave reflow before writing.
	 */
	private void onReflowText()
	{
		if(mIsReflowText){
			mIsReflowText = false;
			mEvInterface.ISetPrintMode();
		}
		else{
			mIsReflowText = true;
			mEvInterface.ISetWebMode();
		}
	}
	
	public boolean getReflowText()
	{
		return mIsReflowText;
	}
	
	public EvTextToSpeechHelper getEvTextToSpeechHelper()
	{
		return mEvTextToSpeechHelper;	
	}
	
	public Boolean hasComments(){
		return mEvInterface.IHasDocComments();
	}
	
	//[MEMO] 
	public void onSetMemoSetting() {
		// The second ISetMemoView argument carries the new state, so the engine and mbScreenMemo
		// stay in step as long as only this method changes the setting.
		if(mbScreenMemo) {
			mEvInterface.ISetMemoView(MEMO_SETTING_MODE, 0, 0);
			mbScreenMemo = false;
		} else {
			mEvInterface.ISetMemoView(MEMO_SETTING_MODE, 1, 0);
			mbScreenMemo = true;
		}
	}

	/**
	 * Acts as a toggle. If the panel was visible, onHideMemoView closes it and nothing else
	 * happens. Otherwise the panel is shown, the view enters action mode 2, and the engine is
	 * asked for memo content.
	 */
	private void onShowMemoView(){
		
		if(!onHideMemoView()){
		    mMemo_view.setVisibility(View.VISIBLE);
		    mView.setActionMode(2);
		    
		    mEvInterface.ISetMemoView(MEMO_CONTENT_MODE, 1, 0);
		}	
	}
	
	/**
	 * Returns whether it actually closed the panel, which lets onBackPressed and onShowMemoView
	 * act only when there was something to hide. isShown is also false when an ancestor view is
	 * hidden.
	 */
	private boolean onHideMemoView()
	{
		boolean bShown = false;
		
		if( mMemo_view.isShown() == true )
		{
			bShown = true;
			
		    mView.setActionMode(0);
		    
		    mMemo_view.setVisibility(View.GONE);
		    
		    mEvInterface.ISetMemoView(MEMO_CONTENT_MODE, 0, 0);
		}
		
		return bShown;
	}
		
	/**
	 * Both buttons use direction mode, and the third argument picks the step: 0 for previous, 1
	 * for next.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.memo_prev_btn:
				mEvInterface.ISetMemoView(MEMO_DIRECTION_MODE, 0, 0);
				break;
			case R.id.memo_next_btn:
				mEvInterface.ISetMemoView(MEMO_DIRECTION_MODE, 0, 1);
				break;
			default:
				break;
			}
		}
	};


	private void onPlayTextToSpeech(){
		
		// TalkBack이 켜져 있으면 TTS를 시작하지 않는다.
		if (Build.VERSION.SDK_INT > 13)
		{
			// The enabled-service query is used only above API level 13. Only a service whose id
			// exactly equals the string below blocks speech, with a toast; other spoken-feedback
			// services do not.
			AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
			List<AccessibilityServiceInfo> asList = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN );

        	for(int i = 0; i < asList.size(); i++)
        	{
        		String id = asList.get(i).getId();
        		String talkback = "com.google.android.marvin.talkback/.TalkBackService";

        		if(id.equals(talkback))
        		{
        			Toast.makeText(getApplicationContext(), getString(R.string.toastpopup_TTS_Talkback_error), Toast.LENGTH_LONG).show();
        			return;
        		}
			}
		}
		
		// The toolbar is prepared first. The helper is created once per session, and outside
		// reflow mode the engine's view mode is set to 1 before initialisation.
		onInitTTSToolbar();
		if(mEvTextToSpeechHelper == null)
		{
			mEvTextToSpeechHelper = new EvTextToSpeechHelper(this);
			if(!mIsReflowText)
				mEvInterface.ISetViewMode(1);
		}
		mEvTextToSpeechHelper.initialize();
		
		// 캐럿 모드에 따라 블록 마크를 지정한다.
		int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
		// Only caret modes other than 1, 2 and 3 trigger ICaretMark(4, 0). For example, mode 0
		// gets a block mark, while mode 2 leaves the caret as it is.
		if(nCaretMode != 1 && nCaretMode != 3 && nCaretMode != 2)
			mEvInterface.ICaretMark(4, 0);
		
		//Actionbar hide,show
		mMainActionBar.hide();
		// The title bar replaces the main action bar with event 7 and the speech title. Action
		// mode 3 is what onPause checks before stopping speech.
		mActionTitleBar.setEvent(7);
		mActionTitleBar.setTitle(R.string.dm_tts);
		mActionTitleBar.show();
		
		mView.setActionMode(3);
		
	}
	
	public void onStopTextToSpeech( )
	{
		// The helper's dialog is kept in m_oDialog before the helper is dropped, so onStop can
		// still dismiss it after the session ends.
		if(mEvTextToSpeechHelper != null)
		{
			mEvTextToSpeechHelper.finalizeSpeech();
			m_oDialog = mEvTextToSpeechHelper.getDialog();
			mEvTextToSpeechHelper = null;
		}
		
		hideActionTitleBar();
		onEndTTSToolbar();
		mView.setActionMode(0);
	}
	
	/**
	 * Reached through mHandler after onPauseTTS has already called the helper's pause().
	 */
	public void onPauseTextToSpeech()
	{
		if(mEvTextToSpeechHelper != null)
			mEvTextToSpeechHelper.stopSpeech();
	}
	
	/**
	 * These toolbar views are looked up once, on the first onInitTTSToolbar call, and reused
	 * afterwards.
	 */
	private View 	mTTSBar = null;
	private ImageView	mTTS_RW = null;
	private ImageView	mTTS_FF = null;
	private ImageView	mTTS_play_pause= null;

	private void onInitTTSToolbar()
	{
		if(mTTSBar == null)
		{
			mTTSBar = findViewById(R.id.tts_bar);
			mTTS_RW = (ImageView)findViewById(R.id.tts_reward);
			mTTS_play_pause = (ImageView)findViewById(R.id.tts_playpause);
			mTTS_FF = (ImageView)findViewById(R.id.tts_forward);

			mTTS_RW.setOnClickListener(mTTSToolbarClickListener);
			mTTS_play_pause.setOnClickListener(mTTSToolbarClickListener);
			mTTS_FF.setOnClickListener(mTTSToolbarClickListener);

			mTTS_RW.setOnKeyListener(mTTSToolbarKeyListener);
			mTTS_play_pause.setOnKeyListener(mTTSToolbarKeyListener);
			mTTS_FF.setOnKeyListener(mTTSToolbarKeyListener);
		}
		
		// Only when the bar was hidden is it reset to the playing state with the pause icon. A bar
		// that is already visible keeps its current icon and flag.
		if(mTTSBar.getVisibility() == View.GONE)
		{
			mbIsPlay = true;
			mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
			mTTSBar.setVisibility(View.VISIBLE);
		}
	}
	
	private void onEndTTSToolbar()
	{
		mTTSBar.setVisibility(View.GONE);
	}
	
	/**
	 * Handles queued stop and pause requests on the next pass of the message loop. onDestroy
	 * clears its queue.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == STOP_TEXT_TO_SPEECH)
					onStopTextToSpeech();
			else if(msg.what == PAUSE_TEXT_TO_SPEECH)
				onPauseTextToSpeech();
		}
	};

	/**
	 * Pauses the helper directly, then queues PAUSE_TEXT_TO_SPEECH so that onPauseTextToSpeech
	 * also calls stopSpeech on a later pass.
	 */
	private void onPauseTTS()
	{
		if(mEvTextToSpeechHelper != null)
			mEvTextToSpeechHelper.pause();
		
		mHandler.sendEmptyMessage(PAUSE_TEXT_TO_SPEECH);
	}
	
	private void onResumeTTS()
	{
		if(mEvTextToSpeechHelper != null)
			mEvTextToSpeechHelper.resume();
	}
	
	private void onForwardTTS()
	{
		if(mEvTextToSpeechHelper != null)
			mEvTextToSpeechHelper.forward();
	}
	
	private void onRewindTTS()
	{
		if(mEvTextToSpeechHelper != null)
			mEvTextToSpeechHelper.rewind();
	}
	
	/**
	 * True while the play/pause button shows the pause icon. The click listener and setPause keep
	 * the icon and this flag in step.
	 */
	boolean mbIsPlay = true;
	
	/**
	 * Public so that code outside this class can show the paused state without going through
	 * onPauseTTS.
	 */
	public void setPause()
	{
		mTTS_play_pause.setImageResource(R.drawable.btn_tts_play);
		mbIsPlay = false;
	}
	
	public void setTTSButton(boolean bFlage)
	{
		mTTS_RW.setEnabled(bFlage);
		mTTS_FF.setEnabled(bFlage);
		mTTS_play_pause.setEnabled(bFlage);
	}
	
	/**
	 * Returns false for every key, so keys continue to the views' default handling.
	 */
	private View.OnKeyListener mTTSToolbarKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	};
	
	/**
	 * Rewind and forward always switch to the playing state. Play/pause flips mbIsPlay and chooses
	 * pause or resume from its previous value.
	 */
	private View.OnClickListener mTTSToolbarClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tts_reward:
				mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
				mbIsPlay = true;
				onRewindTTS();
				break;
			case R.id.tts_playpause:
				if(mbIsPlay)
				{
					mTTS_play_pause.setImageResource(R.drawable.btn_tts_play);
					mbIsPlay = false;
					onPauseTTS();
				}
				else
				{
					mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
					mbIsPlay = true;
					onResumeTTS();
				}
				break;
			case R.id.tts_forward:
				mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
				mbIsPlay = true;
				onForwardTTS();
				break;

			default:
				break;
			}
		}
	};
	

	/**
	 * Returns 1 for every code handled here, including codes also passed to the base class. Codes
	 * not listed return the base class's result.
	 */
	@Override
	public int ActivityMsgProc(int msg, int param1, int param2, int param3, int param4, Object objParam) {
		Rect  r = null;
		switch(msg)
		{
		// The base class sees message 3 only when the zoom popup was open. When dictionary search
		// is enabled, the panel is created on first use, given the action bar height, and the case
		// ends there.
		case 3:
			// 해당메뉴가 나타나면 mPopupZoom을 감춘다.
			if(mMainActionBar != null)
			{
				if( mMainActionBar.mPopupZoom.isShown() )
				{
					mMainActionBar.mPopupZoom.hide();
					super.ActivityMsgProc(msg, param1, param2, param3, param4, objParam);
				}
			}
			
			// 디오텍 사전 처리
			if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
			{	
				if(m_DictionaryPanel == null)
				{
					m_DictionaryPanel = new DictionaryPanelMain(WordEditorActivity.this);
				}
				if(mMainActionBar != null)
					m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight()); // actionbar 의 높이값
				break;
			}
			if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
			{
				m_DictionaryPanel.startService(this);	
			}	
			break;
		// For a new document, the soft-input mode is changed the first time the visible frame's
		// bottom differs from the display height. For example, a 1280-pixel display with a frame
		// bottom of 760 triggers it, while a bottom of 1280 does not.
		case 5:
			{
				r= new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				if(mView.GetOpenType() == 1)
				{
					if(mShowImeOfNewDocument == false && r.bottom != display.getHeight()) 
					{
						mShowImeOfNewDocument = true;
						this.getWindow().setSoftInputMode(531);
					}
				}
				super.ActivityMsgProc(msg, param1, param2, param3, param4, objParam);

			}
			break;
		// Closes the main bar's panel and, if one was open, calls setChangekeyboradtoPanel(true)
		// on the screen view. Any open inline popup is dismissed before the base class runs.
		case 9:
			if(mMainActionBar != null)
			{
				if(mMainActionBar.hidePanel())
					getScreenView().setChangekeyboradtoPanel(true);
				
				if(mMainActionBar.mInlinePopupMenu != null && mMainActionBar.mInlinePopupMenu.isShowing())
				{
					mMainActionBar.mInlinePopupMenu.dismiss();
				}
			}
			super.ActivityMsgProc(msg, param1, param2, param3, param4, objParam);
			break;
		// A speech session is stopped only when it exists, is initialised and is in reflow mode.
		// The base class then handles message 12 either way.
		case 12:
		{
			if(mEvTextToSpeechHelper != null)
			{
				if(mIsReflowText)
				{
					if(mEvTextToSpeechHelper.isInit())
					{
						onStopTextToSpeech();
					}
				}
			}
			
			super.ActivityMsgProc(msg, param1, param2, param3, param4, objParam);
			break;
		}
		
		// Message 15 toggles the memo panel, and message 42 starts speech. Neither is passed to
		// the base class.
		case 15:
			onShowMemoView();
			break;
		case 42:
			onPlayTextToSpeech();
			break;
		// Outside landscape, focus moves according to the active mode: free draw focuses the title
		// bar, crop focuses its button, find/replace does nothing, and otherwise the main action
		// bar gets focus. The base class never sees message 49.
		case 49:
			if(getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
			
				if (isFreeDrawMode()){
					mActionTitleBar.setFocus();
					mView.requestLayout();
					mView.clearFocus();
				}
				else if (isFindReplaceMode())
				{
				}
				else if (isCropMode()){
					if (mActionTitleBar.getButton() != null)
					{
						mActionTitleBar.getButton().requestFocus();
					}
				}
				else
				{
					if (mMainActionBar != null)
					{
						mView.requestLayout();
						mView.clearFocus();
						mMainActionBar.setFocus( true );
					}
				}
			}
			return 1;
		default:
			return super.ActivityMsgProc(msg, param1, param2, param3, param4, objParam);
		}
		return 1;
	}
	
	
	@Override
	public void onBackPressed() {

		// Back is handled in priority order. An active speech session is stopped first. Otherwise
		// an open inline popup is dismissed, re-showing the keyboard for object-control types 3
		// and 0. Otherwise an open memo panel is hidden, and only when none of these apply does
		// the base class handle it.
		if(mEvTextToSpeechHelper != null)
			onStopTextToSpeech();
		else if(getMainActionBar().mInlinePopupMenu != null && getMainActionBar().mInlinePopupMenu.isShowing()) {
			getMainActionBar().mInlinePopupMenu.dismiss();
			if(mView.GetObjCtrlType() == 3 || mView.GetObjCtrlType() == 0)
			{
				mView.onShowIme(true);
			}
		}			
		else if(!onHideMemoView())
			super.onBackPressed();
		
	}
	
	// Pause
	@Override
	protected void onPause()
	{
		// Speech is stopped here only when the screen is on and the view is in action mode 3. When
		// the pause comes from the screen turning off, speech is not stopped here.
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		if( pm.isScreenOn() == true )
		{
			if(mView.getActionMode()  == 3)
				onStopTextToSpeech();
		}
		
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		// Dismisses the dialog that onStopTextToSpeech took from the helper, if it is still
		// showing.
		if(m_oDialog != null)
		{
			if( m_oDialog.isShowing())
				m_oDialog.dismiss();
		}
		
		super.onStop();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();		

		// Shows the keyboard again after a resume, but only for caret mode 1 with zoom mode on and
		// no edit panel, print mode, dictionary panel or speech mode active.
		int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
		
		if(nCaretMode == 1
				&& !isEditPanel()
				&& !isPrintMode()
				&& !isDictionaryPanel()
				&& !isTTSMode()
				&& isZoomMode())
		{
			new ImmManager(this).showDelayedIme();
		}
		
	    // Re-sends the open file's URI to the helper on every resume, under the same condition
	    // that created the helper in onCreate.
	    if( CMModelDefine.SAMSUNG.USE_SBEAM()
	    		&& Utils.isJB() )
	    {
			final Uri[] filePath = new Uri[] {
				Uri.fromFile(new File(mstrOpenFilePath))};
			
			mSbeamHelper.setBeamUris(filePath, this, getBaseContext());
	    }
	}
		
	@Override
	public void onClickActionBar(){
		super.onClickActionBar();
		// Any action bar click also closes the memo panel if it is open.
		onHideMemoView();
	}
	@Override
	public void OnActionBarEvent(int eEventType)
	{
		// An open zoom popup is hidden before any action-bar event is dispatched, including events
		// passed on to the base class.
		if(mMainActionBar != null)
		{
			if( mMainActionBar.mPopupZoom.isShown() )
			{
				mMainActionBar.mPopupZoom.hide();
			}
		}
		// Events 7 and 65 start and stop speech, and 56 toggles reflow. Events without a case go
		// to the base class.
		switch(eEventType)
		{
		case 56:
			onReflowText();
			break;
		case 6:
			mEvInterface.ISetViewMode(1);
			break;
		case 8:
			onSetMemoSetting();
			break;
		case 9:
			onPageLayoutActivity();
			break;
		case 7:
			onPlayTextToSpeech();
			break;
		case 65:
			onStopTextToSpeech();
			break;
		case 52:
			onInsertBookmarkActivity();
			break;
		default:
			super.OnActionBarEvent(eEventType);
			break;
		}
	}
	
	

	@Override
	protected void SaveDocument(String saveFile)
	{
		// Leaves reflow before saving, so the base class writes while the engine is in print mode.
		// mIsReflowText is false afterwards, so the view stays in print mode.
		if(mIsReflowText)
			onReflowText();
		super.SaveDocument(saveFile);
	}
	
	@Override
	protected void OnSaveAsDocument(String newPath)
	{
		// Same reflow exit as in SaveDocument, applied before Save As.
		if(mIsReflowText)
			onReflowText();
		
		super.OnSaveAsDocument(newPath);
	}
    
/*****************************************************************************************************************************
 * 
 * NFC Code
 * 
 *****************************************************************************************************************************/
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {

		/**
		 * Callback after the NDEF message has been pushed to the other device.
		 */
		@Override
		public void onNdefPushComplete(NfcEvent event) {
			// Only an enabled feature with a fully saved file starts the direct share service.
			// Otherwise a popup explains which condition failed, with disabled checked before not
			// saved. The state returns to STATE_NONE after either outcome.
			if( CMModelDefine.SAMSUNG.USE_SBEAM() )
			{
				boolean bFlags = SBeamUtils.isSBeamSupportedDevice(WordEditorActivity.this);
				
				if(bFlags)
				{
					if (mSBeamEnabled == true
							&& mNfcFileState == SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
						// Start SBeam Activity
						SBeamUtils.startSBeamDirectShareService(WordEditorActivity.this);
					} 
					else 
					{
						if (mSBeamEnabled == false)
							SBeamUtils.startSBeamPopupActivity(	
									WordEditorActivity.this,
									SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED); //Show popup indicating SBEAM is
						// disabled.
						else if (mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED) {
							SBeamUtils.startSBeamPopupActivity(
									WordEditorActivity.this, 
									SBeamUtils.SBeamPopupType.POPUP_FILE_NOT_SAVED);
						}
					}
					mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
				}
			}
		}

		/**
		 * Callback when the other device is in range
		 */
		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {
			// Both stay null, so nothing is pushed, unless the model flag is on and the device
			// supports the feature.
			NdefMessage oNdefMsg 	= null;
			NdefRecord oNfcRecord 	= null;

			if( CMModelDefine.SAMSUNG.USE_SBEAM() )
			{
				boolean bFlags = SBeamUtils.isSBeamSupportedDevice(WordEditorActivity.this);
				
				if( bFlags )
				{
					mSBeamEnabled = SBeamUtils.isSBeamEnabled(WordEditorActivity.this);
					// No path or a missing file gives STATE_NOT_SAVED, unsaved edits give
					// STATE_PARTITIAL_SAVED, and otherwise the state is STATE_FULL_SAVED.
					if(TextUtils.isEmpty(mstrOpenFilePath) == false && FileManager.isExist(mstrOpenFilePath))
					{
						if(mEvInterface.IDocumentModified_Editor())
							mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_PARTITIAL_SAVED;
						else
							mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED;
					}
					else
						mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NOT_SAVED; 
					
					oNfcRecord = SBeamUtils.createSBeamNdefRecord(WordEditorActivity.this, new String[] { mstrOpenFilePath } );
					
					String strRecordType = new String(oNfcRecord.getPayload());
					
					// The record built from the path is replaced by an error record in priority
					// order: feature off, then the payload check, then a file that is not fully
					// saved.
					if (mSBeamEnabled == false)
						oNfcRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
					else if (strRecordType.equals(""))
						oNfcRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
					else if (mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED)
						oNfcRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SAVED);
					
					oNdefMsg = SBeamUtils.createSBeamNdefMessage(oNfcRecord);
				}
			}
			
			return oNdefMsg;
		}
	}
	
	private void setNfcCallback()
	{
		// Called from onCreate only when Utils.isJB() is false. A device without NFC leaves both
		// fields null.
		if(CMModelDefine.SAMSUNG.USE_SBEAM())
		{
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if (mNfcAdapter != null) {
				mNfcCallback = new NfcCallback();
				mNfcAdapter.setNdefPushMessageCallback(mNfcCallback,this);
				mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
			}
		}
	}
	
	@Override
	public void OnPaperLayoutMode() {
		// 1초 후 진행 대화상자를 닫는다
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DlgFactory.getInstance().dismisProgress(WordEditorActivity.this, 43);
			}
		}, 1000);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Portrait and landscape take the heights precomputed in onCreate, and any other
		// orientation leaves the height unchanged.
		if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
			mMemoParams.height = MEMO_PORTRAIT_HEIGHT_PX;
		} else if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			mMemoParams.height = MEMO_LANDSCAPE_HEIGHT_PX;
		}
    	super.onConfigurationChanged(newConfig);
	}
}
