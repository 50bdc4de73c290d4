/*
 * Shows a PDF document on top of the base viewer activity and turns engine callbacks into screen
 * actions: copied text, annotation steps, hyperlinks and action bar events. Share, web search,
 * Wikipedia and dictionary actions share one path. A run method records the pending action in
 * mMoreMenu and then calls IEditDocument, and OnEditCopyCut routes the text it receives by that
 * mode before resetting it. Annotation browsing keeps a three-item window (prevItem, currItem,
 * nextItem) that the engine fills through the OnSet and OnReceive callbacks, and printAnnot shows
 * the current item. Lifecycle methods send performance broadcasts on start and stop and attach
 * beam-sharing hooks.
 */
package com.privenex.polarisoffice4.viewer;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.DlgFactory;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.common.WikipediaData;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PDFViewerActivity extends EvBaseViewerActivity implements EvListener.PdfViewerListener, E.EV_HID_ACTION
{

	private static final String Dictionary_URL_prefix_wiki = "http://";
	private static final String Dictionary_URL_infix_wiki = ".wikipedia.org/wiki/?search=";

	/**
	 * Pending-action codes for mMoreMenu; with NO_MORE, text reaching OnEditCopyCut is handled as
	 * an ordinary clipboard copy or cut.
	 */
	private static final int NO_MORE = 0;
	private static final int MORE_TTS = 1;
	private static final int MORE_SHARE = 2;
	private static final int MORE_GOOGLE_SEARCH = 3;
	private static final int MORE_WIKI_SEARCH = 4;
	private static final int MORE_DIC_SEARCH = 5;
	private static final int MORE_DIC_SEARCH_CONTINUALLY = 6;
	/**
	 * Holds the action chosen by a run method until OnEditCopyCut consumes it; each consuming
	 * branch sets it back to NO_MORE.
	 */
	private int mMoreMenu;


	protected Menu	mMenu =	null;

	/**
	 * Reflow toggle flipped by OnReflowText and read back through getReflowText.
	 */
	private Boolean	mReflowText = false;

	//AnnotView
	private TextView mAnnotText = null;
	private ImageButton mAnnotNextBtn = null;
	private ImageButton mAnnotPrevBtn = null;
	/**
	 * Annotation display state passed to the engine each time OnAnnotationEvent flips it.
	 */
	private Boolean mAnnotShow	= false;

	/**
	 * Window of annotations around the displayed one. The OnSet callbacks fill it, the OnReceive
	 * callbacks shift it, and hideAnnot and onBackPressed clear all three to null.
	 */
	private AnnotItem prevItem	= null;
	private AnnotItem currItem	= null;
	private AnnotItem nextItem	= null;

	private	NfcAdapter			mNfcAdapter	= null;
	private	NfcCallback			mNfcCallback = null;
	/**
	 * Refreshed in createNdefMessage and read in onNdefPushComplete, so the completion step sees
	 * the state captured when the message was built.
	 */
	private	boolean				mSBeamEnabled = false;

	private boolean	bHasText = false;
	private boolean	bLoadHasText = false;
	
	private SbeamHelper mSbeamHelper = null;
	private BroadcastReceiver mSbeamBroadcastReceiver = null;

	/**
	 * Set by setDoubleTab only while the dictionary panel is shown; runDictionarySearchContinue
	 * consumes it and clears it.
	 */
	private boolean				mbIsdoubleTab = false;

	/**
	 * Set by OnTotalLoadComplete; until then hasAnnots answers false without asking the engine.
	 */
	boolean 					mbTotalLoadComplete = false;
	
	private static final String 	BOOST_PERMISSION = "com.sec.android.app.twdvfs.DVFS_BOOSTER_PERMISSION";
	/**
	 * Settings.System key read with a default of 0, so a missing setting counts as power saving
	 * off.
	 */
	private final String KEY_MAXIMUM_POWER_SAVING_MODE	= "maximum_power_saving";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, or Android rejects the request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);

		// mView is used only after super.onCreate; context-menu creation is routed to this
		// activity's override.
		mView.setOnCreateContextMenuListener(this);

		mClipBoard = new EvClipboardHelper(this);

		// Starts with no pending action, so the first copy callback is treated as a plain
		// clipboard operation.
		mMoreMenu = NO_MORE;

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


	    if(CMModelDefine.SAMSUNG.USE_SBEAM()) {
	    	 
	    	// On JB and later the helper plus a status-bar receiver is used; older releases
	    	// register NFC callbacks directly through setNfcCallback.
	    	if(Utils.isJB())
	    	{
	    		mSbeamHelper = new SbeamHelper(this,"text/DirectSharePolarisEditor");
	    		IntentFilter filter = new IntentFilter();
	    		filter.addAction("com.android.systemui.statusbar.COLLAPSED");
	    		// Each collapse of the status bar points the beam URIs at the currently open file
	    		// again, the same step onResume performs.
	    		mSbeamBroadcastReceiver = new BroadcastReceiver(){
	    			@Override
	    			public void onReceive(Context context, Intent intent) {
	    				if (intent.getAction().equals("com.android.systemui.statusbar.COLLAPSED")) {
	    					Uri[] filePath = {Uri.fromFile(new File(mstrOpenFilePath))};
	    					mSbeamHelper.setBeamUris(filePath, PDFViewerActivity.this, context);
	    				}
	    			}
	    		};
	    		registerReceiver(mSbeamBroadcastReceiver, filter);
	    	}
	    	else
	    	{
	    		setNfcCallback();
	    	}
	       
	    }

		mView.requestFocus();
		mView.setNextFocusUpId(R.id.EvBaseView);
		mView.requestFocusFromTouch();
		
		if(Utils.isICS())
		{
			HoveringManager.setHoveringButton(this);
		}

	}


	@Override
	protected void onDestroy()
	{
		// Releasing and nulling the clipboard helper makes the run methods and OnEditCopyCut
		// return early for any late calls.
		if( mClipBoard != null )
		{
			mClipBoard.thisFinalize();
			mClipBoard = null;
		}
		mMoreMenu = NO_MORE;
		super.onDestroy();
		
		// The receiver exists only when onCreate took the JB branch, so this null check pairs
		// unregistering with registering.
		if(mSbeamBroadcastReceiver != null)
		{
			unregisterReceiver(mSbeamBroadcastReceiver);
			mSbeamBroadcastReceiver = null;
		}
	}


	@Override
	protected void onStart()
	{
		// A panel left visible is hidden through hideAnnot, which also clears the annotation
		// window and restores the engine's full screen size.
		if(mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE)
			hideAnnot();
		
		// Boost broadcast paired with releaseDvfsLockIntent in onStop.
		setDvfsLockIntent();
		
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		releaseDvfsLockIntent();
		
		super.onStop();
	}


	@Override
	protected void onResume()
	{
		super.onResume();

		boolean bShown = false;

	    // When the find bar is visible its field regains focus; whenever the field holds focus the
	    // keyboard is shown after a delay.
	    if (mFindBar!=null)
	    	bShown = mFindBar.isShown();

		if (mFindText != null)
		{
			if (bShown)
				mFindText.requestFocus();

			if (mFindText.hasFocus())
			{
				ImmManager immManager = new ImmManager(this);
				immManager.showDelayedIme();
			}

		}

		// Same condition under which onCreate builds mSbeamHelper, so the helper exists here.
		if(CMModelDefine.SAMSUNG.USE_SBEAM() && Utils.isJB())
		{
			Uri[] filePath = {Uri.fromFile(new File(mstrOpenFilePath))};
			mSbeamHelper.setBeamUris(filePath, PDFViewerActivity.this, getBaseContext());
		}


 	}


	@Override
	public void setEvListener()
	{
		// Registers this activity in the first and last listener slots and leaves the others
		// empty.
		mEvInterface.ISetListener( this, null, null, null, null, this);
	}


	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
		  super.onCreateContextMenu(menu, v, menuInfo);
    }


	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{

		return super.onContextItemSelected(item);
	}


	@Override
	public void onLocaleChange(int nLocale)
	{
		// Rebuilds the menu only while it shows items, so titles reload in the new locale; the
		// edit-mode item is disabled again because the fresh inflation resets it.
		if (mMenu != null)
		{
			if (mMenu.hasVisibleItems())
			{
				mMenu.clear();
				getMenuInflater().inflate(R.menu.view_menu, mMenu);
				MenuItem tItem = mMenu.findItem(R.id.change_to_edit_mode);
				tItem.setEnabled(false);
			}
		}
		
		if(Utils.isICS())
		{
			HoveringManager.setHoveringButton(this);			
		}

		super.onLocaleChange(nLocale);
	}

	@Override
	public void OnEditCopyCut(int caller, int nType, String text, String data, int nMode)
	{
	    if (mClipBoard == null)
	    	return;


		// data wins over text when both are non-null: text "abc" with data "xyz" yields "xyz".
		String TempText="";


		if ( text != null )
		{
			TempText = text;
		}
		if ( data != null )
		{
			TempText = data;
		}


		// Empty text is replaced by the find string while the find bar shows; a null result
		// aborts, and an empty one becomes a single space, which the continuous dictionary branch
		// reads as a request to close the panel.
		if ( TempText.length() == 0 )
		{
			if (mFindBar!=null)
			{
				if (mFindBar.isShown())
					TempText = getFindString();
			}

			if ( TempText == null )
			{
				return;
			}
			if ( TempText.length() == 0)
			{
				TempText = " ";
			}
		}


		switch ( mMoreMenu )
		{
		case MORE_SHARE:
		{
			mMoreMenu = NO_MORE;

			// Plain-text share wrapped in a chooser so the user picks the target app.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			if (TempText != null && TempText.length() > 0)
				shareIntent.putExtra(Intent.EXTRA_TEXT, TempText);

			Intent sendIntent = Intent.createChooser(shareIntent, getApplicationContext().getResources().getString(R.string.popup_str_share));
			startActivity(sendIntent);

		}
		break;

		case MORE_GOOGLE_SEARCH:
		{
			mMoreMenu = NO_MORE;

			Intent msgIntent = new Intent(Intent.ACTION_WEB_SEARCH);
			msgIntent.putExtra(SearchManager.QUERY, TempText);
			startActivity(msgIntent);
		}
		break;

		case MORE_WIKI_SEARCH:
			mMoreMenu = NO_MORE;

			showWikipediaLangDialog(TempText);
			break;

		case MORE_DIC_SEARCH :
		{
			mMoreMenu = NO_MORE;

			// Posts message code 31 with the text to messageHandler instead of looking it up here.
			Message msg = new Message();
			msg.what = 31;
			msg.obj = TempText;
			messageHandler.sendMessage(msg);
		}
		break;

		case MORE_DIC_SEARCH_CONTINUALLY:
		{
			// a blank selection closes the dictionary panel, a real one is looked up
			if( TempText != null && TempText.equals(" ") )
			{
				mMoreMenu = NO_MORE;

				if( m_DictionaryPanel != null &&  m_DictionaryPanel.isShown() == true )
					m_DictionaryPanel.hidePanel();
			}
			else if( TempText != null && TempText.length() > 0 )
			{
				mMoreMenu = NO_MORE;

				Message msg = new Message();
				msg.what = 31;
				msg.obj = TempText;
				messageHandler.sendMessage(msg);
			}
		}
		break;
		
		default:
			// Clipboard path. Mode 0 shows the cut toast and still stores the text, mode 2 shows
			// the paste toast and returns without storing, and any other mode stores silently.
			switch(nMode)
			{
			case 0:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cut_has_done), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT).show();
				return;
			}

			mClipBoard.OnEditCopyCut(caller, nType, TempText, data);
			break;
		}//switch

	}


	public void runShare ()
	{
	    if (mClipBoard == null)
	    	return;

	    // The mode is set before IEditDocument so it is already in place when the text reaches
	    // OnEditCopyCut.
	    mMoreMenu = MORE_SHARE;
	    mEvInterface.IEditDocument( 1, 0, null );
	}


	public void runGoogleSearch()
	{
	    if ( mClipBoard == null )
	    	return;

	    mMoreMenu = MORE_GOOGLE_SEARCH;
	    mEvInterface.IEditDocument( 1, 0, null );

	}


	public void runWikipediaSearch()
	{
	    if( mClipBoard == null)
	    	return;

	    mMoreMenu = MORE_WIKI_SEARCH;
	    mEvInterface.IEditDocument( 1, 0, null );

	}


	public void runDictionarySearch()
	{
	    if ( mClipBoard == null)
	    	return;

	    mMoreMenu = MORE_DIC_SEARCH;
	    mEvInterface.IEditDocument( 1, 0, null );

	}


	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		super.OnDrawBitmap(nCallId, bShowAutomap);
	}


	public void runDictionarySearchContinue()
	{
		// Works only after setDoubleTab armed the flag. If the panel has since closed, the flag
		// stays set for a later call.
		if ( mClipBoard == null || mbIsdoubleTab == false)
			return;

		if( isShownDictionaryPanel() == true ) {

			mbIsdoubleTab = false; // the flag is reset once used
			mMoreMenu = MORE_DIC_SEARCH_CONTINUALLY;
			mEvInterface.IEditDocument( 1, 0, null );
		}


	}
	
	public void setDoubleTab()
	{
		// Arms the continuous lookup only while the dictionary panel is on screen.
		if( m_DictionaryPanel != null  && m_DictionaryPanel.isShown())
			mbIsdoubleTab = true;
	}


	public void onBookmarkMenu()
	{
	    Intent PdfBookmarkIntent = new Intent(this , PDFBookmarkActivity.class);
	    startActivity(PdfBookmarkIntent);
	}

	public Boolean getReflowText()
	{
		return	mReflowText;
	}


	public Boolean getAnnotShow()
	{
		return	mAnnotShow;
	}


	public Boolean hasAnnots()
	{
		// Before the full load completes the engine is not queried and the answer is false.
		if(mbTotalLoadComplete == true)
			return mEvInterface.IHasPDFAnnots();
		else
			return false;		
	}


	public Boolean hasText()
	{
		return true;
	}


	@Override
	public void OnActionBarEvent(int eEventType)
	{
		switch (eEventType)
    	{
		// Event 56 toggles reflow here; every other event goes to the base activity.
		case 56:
			OnReflowText();
		break;
		default:
			super.OnActionBarEvent(eEventType);
			break;
    	}
	}


	private void OnReflowText()
	{
		// Flips mReflowText and then calls onReflow in both branches, so onReflow runs after the
		// new value is stored.
		if ( mReflowText )
		{
			mReflowText = false;
			onReflow();
		}
		else
		{
			mReflowText = true;
			onReflow();
		}
	}


	public void OnAnnotationEvent()
	{
		// The engine is told the new state first; switching off also closes the panel and clears
		// the window.
		mAnnotShow = !mAnnotShow;
		mEvInterface.IAnnotationShow(mAnnotShow);

		if ( !mAnnotShow ) {
			hideAnnot();
		}

	}



	@Override
	public void OnSetPrevAnnot(int nPageNum, int nIndex, int nType,
							float left, float top, float right, float bottom,
							String strString)
	{
		// Allocated once and then overwritten in place on every call.
		if( prevItem == null )
			prevItem = new AnnotItem();

		prevItem.nPageNum = nPageNum;
		prevItem.nIndex = nIndex;
		prevItem.nType = nType;
		prevItem.rect.left = left;
		prevItem.rect.right = right;
		prevItem.rect.top = top;
		prevItem.rect.bottom = bottom;
		prevItem.pText = strString;

		if( mAnnotPrevBtn == null )
			mAnnotPrevBtn = (ImageButton) findViewById(R.id.memo_prev_btn);

		// A page number of 0 disables the previous button; any other value enables it.
		// OnSetNextAnnot applies the same rule to the next button.
		if( nPageNum == 0 )
			mAnnotPrevBtn.setEnabled(false);
		else
			mAnnotPrevBtn.setEnabled(true);


	}

	@Override
	public void OnSetCurrAnnot(int nPageNum, int nIndex, int nType,
							float left, float top, float right, float bottom,
							String strString)
	{
		if( currItem == null )
			currItem = new AnnotItem();

		currItem.nPageNum = nPageNum;
		currItem.nIndex = nIndex;
		currItem.nType = nType;
		currItem.rect.left = left;
		currItem.rect.right = right;
		currItem.rect.top = top;
		currItem.rect.bottom = bottom;
		currItem.pText = strString;

	}

	@Override
	public void OnSetNextAnnot(int nPageNum, int nIndex, int nType,
							float left, float top, float right, float bottom,
							String strString)
	{
		if( nextItem == null )
			nextItem = new AnnotItem();

		nextItem.nPageNum = nPageNum;
		nextItem.nIndex = nIndex;
		nextItem.nType = nType;
		nextItem.rect.left = left;
		nextItem.rect.right = right;
		nextItem.rect.top = top;
		nextItem.rect.bottom = bottom;
		nextItem.pText = strString;

		if( mAnnotNextBtn == null )
			mAnnotNextBtn = (ImageButton) findViewById(R.id.memo_next_btn);

		if( nPageNum == 0 )
			mAnnotNextBtn.setEnabled(false);
		else
			mAnnotNextBtn.setEnabled(true);

	}


	@Override
	public void printAnnot()
	{
         // mAnnotation is null on the first display after hideAnnot, so views are looked up and
         // the listeners bound again. This relies on the OnSet callbacks having already found both
         // buttons and on currItem being set.
         if( mAnnotation == null )
         {
        	 mAnnotation = (LinearLayout)findViewById(R.id.memo_view);
        	 mAnnotText = (TextView) findViewById(R.id.memo_text);

        	 mAnnotPrevBtn.setOnClickListener(btnClickListener);
             mAnnotNextBtn.setOnClickListener(btnClickListener);
         }

        mAnnotText.setText(currItem.pText);

		mAnnotation.setVisibility( View.VISIBLE );

		// The engine's drawing area becomes the base view's size minus the panel's size in each
		// dimension.
		mEvInterface.IChangeScreen( 0,
									findViewById(R.id.EvBaseView).getWidth() - mAnnotation.getWidth(),
									findViewById(R.id.EvBaseView).getHeight() - mAnnotation.getHeight()
									);
        mAnnotation.invalidate();
        mView.invalidate();


        // Mode 0 moves the engine to the current annotation's rectangle.
        mEvInterface.IGotoAnnotation(0, currItem.nType, currItem.nPageNum,
        		currItem.nIndex, currItem.rect.left, currItem.rect.top,
									  currItem.rect.right, currItem.rect.bottom);
	}


	public void hideAnnot()
	{
		// A hidden or never-created panel makes this a no-op.
		if( mAnnotation == null || mAnnotation.getVisibility() != View.VISIBLE)
			return;

		mAnnotation.setVisibility(View.GONE);

		// With the window cleared, a later printAnnot needs fresh OnSet callbacks first.
		prevItem = null;
		currItem = null;
		nextItem = null;

		// Nulling forces printAnnot to look up the views and rebind the buttons next time.
		mAnnotation = null;

		// Mode 3 is sent to the engine before the full view size is restored.
		mEvInterface.IGotoAnnotation(3, 0, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f);
		mEvInterface.IChangeScreen(0, findViewById(R.id.EvBaseView).getWidth(), findViewById(R.id.EvBaseView).getHeight());
	}


	@Override
	public void OnReceivePrevAnnot(int nPageNum, int nIndex, int nType, String strString,
								float left, float top, float right, float bottom)
	{

		// Shifts the window back: current moves to next and previous moves to current, then the
		// engine's item becomes previous. Window (A, B, C) plus Z gives (Z, A, B). Each step
		// copies fields before the source is overwritten, and all three items must be non-null.
		OnSetNextAnnot(	currItem.nPageNum, currItem.nIndex, currItem.nType, currItem.rect.left,
						currItem.rect.top, currItem.rect.right, currItem.rect.bottom, currItem.pText );

		OnSetCurrAnnot(	prevItem.nPageNum, prevItem.nIndex, prevItem.nType, prevItem.rect.left,
						prevItem.rect.top, prevItem.rect.right, prevItem.rect.bottom, prevItem.pText );

		OnSetPrevAnnot(	nPageNum, nIndex, nType, left, top, right, bottom, strString );


		if( nPageNum == 0 )
			mAnnotPrevBtn.setEnabled(false);
		else
			mAnnotPrevBtn.setEnabled(true);

		// Redisplays the panel with the new current item.
		printAnnot();
	}


	@Override
	public void OnReceiveNextAnnot(int nPageNum, int nIndex, int nType, String strString,
								float left, float top, float right, float bottom)
	{
		// Mirror of the backward shift: window (A, B, C) plus D gives (B, C, D).
		OnSetPrevAnnot( currItem.nPageNum, currItem.nIndex, currItem.nType, currItem.rect.left,
						currItem.rect.top, currItem.rect.right, currItem.rect.bottom, currItem.pText );

		OnSetCurrAnnot(	nextItem.nPageNum, nextItem.nIndex, nextItem.nType, nextItem.rect.left,
						nextItem.rect.top, nextItem.rect.right, nextItem.rect.bottom, nextItem.pText );

		OnSetNextAnnot(	nPageNum, nIndex, nType, left, top, right, bottom, strString );


		if( nPageNum == 0 )
			mAnnotNextBtn.setEnabled(false);
		else
			mAnnotNextBtn.setEnabled(true);

		printAnnot();
	}


	@Override
	public void OnPDFHyperLink(String strString)
	{
		if (CMModelDefine.B.USE_HYPERLINK())
		{

			// Only http, https and mailto links are acted on; any other scheme is ignored.
			if(strString.startsWith("http://") || strString.startsWith("https://"))
			{
				Intent linkIntent = new Intent(Intent.ACTION_VIEW);
				linkIntent.setData(Uri.parse(strString));
				startActivity(linkIntent);
			}
			else if(strString.startsWith("mailto:"))
			{
				Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
				mailIntent.setData(Uri.parse(strString));
				startActivity(mailIntent);
			}
		}

	}

	@Override
	public int ActivityMsgProc( int a_msg, int a_p1, int a_p2, int a_p3, int a_p4, Object a_obj )
	{
		switch( a_msg )
		{
		// Message 3 closes the zoom popup, creates the dictionary panel lazily when that feature
		// is on, syncs its action bar height and hides the annotation panel, without base
		// handling.
		case 3:
		{
			if (mMainActionBar != null)
			{
				// opt menu 에서 확대/축소하고 사전하는 경우. action bar의 popup zoom 을 닫아준다.
				if ( mMainActionBar.mPopupZoom.isShown()  )
					mMainActionBar.mPopupZoom.hide();
			}

			if ( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this)  )
			{
				if ( m_DictionaryPanel == null ) {
					m_DictionaryPanel = new DictionaryPanelMain(this);
				}

				if(mMainActionBar != null)
					m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
			}
			if ( mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE )
			{
				hideAnnot();
			}
		}
		break;

		case 9:
		{
			if ( mMainActionBar != null )
			{
				// hidePanel returning true means a panel was closed, and the screen view is then
				// told to change from keyboard to panel.
				if ( mMainActionBar.hidePanel() )
				{
					getScreenView().setChangekeyboradtoPanel( true );
				}

				if ( mMainActionBar.mInlinePopupMenu.isShowing() )
					mMainActionBar.mInlinePopupMenu.dismiss();
			}

			// 사전 화면이 떠 있을 경우 이를 닫는다.
			if ( m_DictionaryPanel != null )
			{
				m_DictionaryPanel.hidePanel();

			}

			// Message 9 closes this activity's popups and the dictionary panel first, then lets
			// the base activity handle it.
			super.ActivityMsgProc(a_msg, a_p1, a_p2, a_p3, a_p4, a_obj);
		}
		break;


		case 12:
			StopFind();
		break;

		default:
			super.ActivityMsgProc(a_msg, a_p1, a_p2, a_p3, a_p4, a_obj);
		break;

		}

		// Reports 1 for every message, whichever branch ran.
		return 1;
	}

	private void StopFind()
	{
		// Acts only in search mode 3: it dismisses progress dialog 10, stops the engine search and
		// cancels the find UI.
		if( mViewSearchMode == 3 ){
			DlgFactory.getInstance().dismisProgress(this, 10);

			mEvInterface.ISearchStop();

			CancelFind();
		}
	}

	@Override
	public void onBackPressed()
	{

		// The inline popup is dismissed without ending the press; after that, the first open layer
		// among action bar panel, zoom popup and annotation panel is closed, and only when none is
		// open does default back handling run.
		if (getMainActionBar().mInlinePopupMenu.isShowing() == true )
		{
			getMainActionBar().mInlinePopupMenu.dismiss();

		}

		if (mMainActionBar != null)
		{
			if ( mMainActionBar.hidePanel() )
				return;
		}

		if( getMainActionBar().mPopupZoom.isShown() == true )
		{
			getMainActionBar().mPopupZoom.hide();
		}
		else if(mAnnotation != null && mAnnotation.getVisibility() == View.VISIBLE)
		{
			mAnnotation.setVisibility(View.GONE);

			prevItem = null;
			currItem = null;
			nextItem = null;

			mAnnotation = null;

			mEvInterface.IChangeScreen(0, findViewById(R.id.EvBaseView).getWidth(), findViewById(R.id.EvBaseView).getHeight() );
		}
		else
		{
			super.onBackPressed();
		}

	}



	/**
	 * Snapshot of one annotation as the engine reports it; rect is allocated once so the OnSet
	 * callbacks can overwrite coordinates in place.
	 */
	class AnnotItem
	{
		public int nPageNum;
		public int nIndex;
		public int nType;
		public RectF rect;
		public String pText;

		public AnnotItem()
		{
			rect = new RectF();
		}
	}


	/**
	 * Prev and next ask the engine with modes 1 and 2, passing the stored neighbour's type, page,
	 * index and rectangle.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.memo_prev_btn:

				mEvInterface.IGotoAnnotation(1, prevItem.nType, prevItem.nPageNum, prevItem.nIndex,
						prevItem.rect.left, prevItem.rect.top,
						prevItem.rect.right, prevItem.rect.bottom);

				break;

			case R.id.memo_next_btn:

				mEvInterface.IGotoAnnotation(2, nextItem.nType, nextItem.nPageNum, nextItem.nIndex,
						nextItem.rect.left, nextItem.rect.top,
						nextItem.rect.right, nextItem.rect.bottom);

				break;

			}
		}
	};


	/**
	 * NFC push hooks used on the pre-JB path set up by setNfcCallback.
	 */
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback,
			NfcAdapter.OnNdefPushCompleteCallback {

		@Override
		public void onNdefPushComplete(NfcEvent event) {
			// Starts the disabled-state popup when sharing was off at message creation, and the
			// direct-share service otherwise.
			if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
				boolean bSupported = SBeamUtils
						.isSBeamSupportedDevice(PDFViewerActivity.this);

				if (bSupported) {
					if (!mSBeamEnabled) {
						SBeamUtils
								.startSBeamPopupActivity(
										PDFViewerActivity.this,
										SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
					} else {
						SBeamUtils
								.startSBeamDirectShareService(PDFViewerActivity.this);
					}
				}
			}
		}

		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {
			if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
				boolean bSupported = SBeamUtils
						.isSBeamSupportedDevice(PDFViewerActivity.this);
				if (bSupported) {
					mSBeamEnabled = SBeamUtils
							.isSBeamEnabled(PDFViewerActivity.this);
					NdefRecord ndefRecord = SBeamUtils
							.createSBeamNdefRecord(PDFViewerActivity.this,
									new String[] { mstrOpenFilePath });
					String path = "";
					// The payload is decoded only to test whether it is empty.
					path = new String(ndefRecord.getPayload());

					if (!mSBeamEnabled) {
						ndefRecord = SBeamUtils
								.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
					} else if (path.equals("")) {
						ndefRecord = SBeamUtils
								.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
					}

					return SBeamUtils.createSBeamNdefMessage(ndefRecord);
				}
			} else {
				return null;
			}

			return null;
		}
	}

	private void setNfcCallback() {

		if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			// Devices without NFC return a null adapter and get no callbacks.
			if (mNfcAdapter != null) {
				mNfcCallback = new NfcCallback();
				mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
				mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
			}
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration toConfig)
	{
		super.onConfigurationChanged(toConfig);

		// Forwards the new configuration to the dictionary panel so it can re-lay itself out.
		if (m_DictionaryPanel != null)
		{
			m_DictionaryPanel.onConfigurationChanged(toConfig);
		}

	}
	
	private void setDvfsLockIntent() {
		int mode_enable = Settings.System.getInt(getContentResolver(), KEY_MAXIMUM_POWER_SAVING_MODE, 0);
		
		// Broadcasts are sent when the boost permission is granted or the power-saving setting is
		// 0. With the permission missing and the setting at 1, nothing is sent.
		if (getApplicationContext().checkCallingOrSelfPermission(BOOST_PERMISSION) == android.content.pm.PackageManager.PERMISSION_GRANTED
			|| mode_enable == 0) {
			Intent boostingIntent = new Intent();
			boostingIntent.setAction("com.sec.android.intent.action.DVFS_POLARIS_PDF_VIEW");
			boostingIntent.putExtra("PACKAGE", getPackageName());
			boostingIntent.putExtra("ENABLE", "1");
			sendBroadcast(boostingIntent);	
			
			Intent intent = new Intent("com.sec.android.intent.action.SURFSETPROP");
			intent.putExtra("enable", true);
			sendBroadcast(intent);
		}
	}

	private void releaseDvfsLockIntent() {
		int mode_enable = Settings.System.getInt(getContentResolver(), KEY_MAXIMUM_POWER_SAVING_MODE, 0);
		
		// Same condition as setDvfsLockIntent, with ENABLE "0" and enable false.
		if (getApplicationContext().checkCallingOrSelfPermission(BOOST_PERMISSION) == android.content.pm.PackageManager.PERMISSION_GRANTED
			|| mode_enable == 0) {
			Intent boostingIntent = new Intent();
			boostingIntent.setAction("com.sec.android.intent.action.DVFS_POLARIS_PDF_VIEW");
			boostingIntent.putExtra("PACKAGE", getPackageName());
			boostingIntent.putExtra("ENABLE", "0");
			sendBroadcast(boostingIntent);
			
			Intent intent = new Intent("com.sec.android.intent.action.SURFSETPROP");
			intent.putExtra("enable", false);
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Kept as a field so the item click listener can dismiss the dialog.
	 */
	private AlertDialog m_WikiDialog = null;
	private void showWikipediaLangDialog(final String text)
	{
		AlertDialog.Builder wikiListDig = new AlertDialog.Builder(this);
		wikiListDig.setTitle(R.string.dm_select_language);

		// The clicked position indexes two parallel arrays: m_DicLanString holds the labels shown
		// and m_DicLanDefine the codes passed on.
		wikiListDig.setItems(WikipediaData.m_DicLanString, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				runWikipediaSearch(text, WikipediaData.m_DicLanDefine[position]);
				m_WikiDialog.dismiss();
			}
		});

		m_WikiDialog = wikiListDig.create();
		m_WikiDialog.setCanceledOnTouchOutside(false);
		m_WikiDialog.show();
	}
	
	
	public void runWikipediaSearch(String TempText, String locale) {
		String LookupUrl = null;
		// A null locale falls back to "en".
		if(locale == null)
			locale = "en";
		// Null text opens nothing.
		if (TempText != null) {
			try {
				LookupUrl = Dictionary_URL_prefix_wiki + locale + Dictionary_URL_infix_wiki + URLEncoder.encode(TempText, "UTF-8");
				LookupUrl = LookupUrl.replaceAll("\\+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Uri uri = Uri.parse(LookupUrl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);

			startActivity(it);
		}
	}
	
	@Override
	public void OnTotalLoadComplete()
	{
		// The flag is set before the base handling runs, so hasAnnots already queries the engine
		// during it.
		mbTotalLoadComplete = true;
		super.OnTotalLoadComplete();
	}
	
	@Override
	public void FindBarShow( boolean bShow )
	{
		if ( bShow )
		{
			// Opening the find bar first sends HID action 2 with -1 coordinates to the engine;
			// closing it skips this.
			mEvInterface.IHIDAction(2, -1, -1, 0);
		}

		super.FindBarShow(bShow);
	}

}
