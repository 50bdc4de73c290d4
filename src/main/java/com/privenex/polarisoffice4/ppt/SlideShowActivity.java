/*
 * Runs a full-screen slide show on the shared document engine. It either continues a presentation
 * already open in the calling screen, or opens a standalone show file itself when the
 * "key_pps_file" extra is true. A small mode state machine (slide, pointer, marker, eraser, their
 * two option panels and a mode selector) lives in mSlideShowMode, and onChangeMode is the one
 * place that switches it, choosing a SlideShowStatus row for control visibility and pushing pen
 * settings to the engine. The engine calls back through the listener methods for the surface
 * bitmap and redraws, which are served only once mbSlideShow is set. Pointer and marker settings
 * arrive in the launch intent and go back in the result intent built by onFinish.
 */
package com.privenex.polarisoffice4.ppt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ColorPickerActivity;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.common.PasswordActivity;
import com.privenex.polarisoffice4.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice4.common.marker.MarkerColorPickerButton;
import com.privenex.polarisoffice4.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice4.common.marker.MarkerOptionsView;

import java.io.File;

/**
 * Registered with the engine through ISetListener in onCreate and again in onWindowFocusChanged,
 * so the engine's viewer and editor callbacks land on the methods of this activity.
 */
public class SlideShowActivity extends BaseActivity implements EvListener.ViewerListener, EvListener.PptEditorListener, 
										E.EV_MOVE_TYPE, E.EV_PEN_MODE, E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType,
										EvBaseE.BaseActivityEventType, E.EV_ERROR_CODE{
	
	/**
	 * Posted by OnTotalLoadComplete for a standalone file; mHandler starts the show when it
	 * arrives, so the show begins only after loading has finished.
	 */
	public static final int MSG_START_SLIDE_SHOW = 1;
	
	
	private EvInterface mEvInterface = null;

	private SlideShowGestureProc mGestureProc = null;
	
	private SlideShowSurfaceView mSlideImage = null;
	private SlidePointerDrawView mPointerDraw = null;
	private MarkerModeImageView mShowMode = null;
	private ImageView mSettings = null;
	private ImageView mEraserAllMode = null;
	private ImageView mEraserMode = null;
	private ImageView mPrevPage = null;
	private ImageView mNextPage = null;
	private ImageView mClose = null;
	private LinearLayout mModeOption = null;
	private ImageView mSlideMode = null;
	private ImageView mPointerMode = null;
	private ImageView mMarkerMode = null;
	
	private LinearLayout mPointerOption = null;
	private MarkerColorImageView mPointerColor01 = null;
	private MarkerColorImageView mPointerColor02 = null;
	private MarkerColorImageView mPointerColor03 = null;
	private MarkerColorImageView mPointerColor04 = null;
	private MarkerColorImageView mPointerColor05 = null;
	
	private MarkerOptionsView mMarkerOption = null;
	
	private AlertDialog mConformMsgPopup = null;	
	/**
	 * Static so that onResume of any instance can cancel a dialog still showing; onDestroy clears
	 * it.
	 */
	protected static AlertDialog mErrorAndClosePopup = null;
	
	/**
	 * Packed colour int that must equal one of the five swatch colours for onGetPointerColor and
	 * onChangeShowMode to find a match.
	 */
	private int mPointerColor = 0;
	/**
	 * Starts at NONE_MODE so that the first onChangeMode(SLIDE_MODE) call in onCreate is not
	 * swallowed by the same-mode early return.
	 */
	private int mSlideShowMode = SlideShowMode.NONE_MODE;
	private String mFilePath = null;
	/**
	 * Path of the caller's presentation, used for beaming when the show is not standalone;
	 * mFilePath and mTempPath are set only on the standalone path and are reused by IOpenEx on a
	 * password retry.
	 */
	private String mPPTFilePath = null;
	private String mTempPath = null;
	
	// a pps file is opened by this activity itself and closed again in onDestroy
	private boolean mbPPSFile = false;
	
	/**
	 * Gate for GetBitmap and OnDrawBitmap, set when the show actually starts (in mHandler or in
	 * onSurfaceCreated), so engine draw requests arriving during loading are ignored.
	 */
	private boolean mbSlideShow = false;
	
	private NfcAdapter mNfcAdapter = null;
	private NfcCallback mNfcCallback = null;
	/**
	 * Written by createNdefMessage and then read and reset by onNdefPushComplete, so the
	 * completion handler depends on a message having been built first.
	 */
	private SBeamUtils.NfcTransferedFileState mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
	private boolean mSBeamEnabled = false;
	
	/**
	 * Last locale type seen; because it starts at 0, the first configuration change that reports a
	 * nonzero locale type relabels the colour picker.
	 */
	private int m_nLocaleType = 0;
	private MarkerColorPickerButton m_btnColorPicker = null;
	
	private SbeamHelper mSbeamHelper = null;
	private BroadcastReceiver mSbeamBroadcastReceiver = null;
	
	/**
	 * Engine handle of the caller's document, restored in onWindowFocusChanged; it stays 0 for
	 * standalone files, where that restore is skipped.
	 */
	private int mInterfaceHandleAddress = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.slide_show);
		
		mEvInterface = EvInterface.getInterface();
		Intent intent = getIntent();
		mbPPSFile = intent.getBooleanExtra("key_pps_file", false);
		
		// A continued show needs a current page from the caller's open document; with no page the
		// activity asks to finish unless it is opening its own file.
		if( mEvInterface.IGetConfig().nCurPage <= 0 && mbPPSFile == false )
		{
			finish();
		}
		mEvInterface.ISetListener(this, null, null, this, null, null);
			
			
		mSlideImage = (SlideShowSurfaceView)findViewById(R.id.slide_show_image);	
		mPointerDraw = (SlidePointerDrawView)findViewById(R.id.slide_show_pointer_draw);
		mShowMode = (MarkerModeImageView)findViewById(R.id.slide_show_mode);
		mSettings = (ImageView)findViewById(R.id.slide_show_settings);
		mEraserAllMode = (ImageView)findViewById(R.id.slide_show_eraserall);
		mEraserMode = (ImageView)findViewById(R.id.slide_show_eraser);
		mPrevPage = (ImageView)findViewById(R.id.slide_show_page_prev);
		mNextPage = (ImageView)findViewById(R.id.slide_show_page_next);
		mClose = (ImageView)findViewById(R.id.slide_show_close);
		
		mModeOption = (LinearLayout)findViewById(R.id.slide_show_mode_option);
		mSlideMode = (ImageView)findViewById(R.id.slide_show_mode_slide);
		mPointerMode = (ImageView)findViewById(R.id.slide_show_mode_pointer);
		mMarkerMode = (ImageView)findViewById(R.id.slide_show_mode_marker);
		
		// The gesture processor works on both the slide surface and the pointer overlay and is
		// told of every mode change from onChangeMode.
		mGestureProc = new SlideShowGestureProc(this, mSlideShowGestureProcListener, mSlideImage, mPointerDraw);
		mSlideImage.setEvInterface( mEvInterface );
		mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);
		
		m_btnColorPicker = (MarkerColorPickerButton)findViewById(R.id.marker_btn_color_picker);
		
		// Both option panels must be set up before onChangeMode runs, because it reads
		// mPointerColor, the swatches and mMarkerOption to pick the mode icon.
		onInitPointerOption();
		onInitMarkerOption();
		onChangeMode(SlideShowMode.SLIDE_MODE);
		
        Display newDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        if(mbPPSFile)
        {
        	// For a standalone show the pointer button takes the marker button's width and height.
        	ViewGroup.LayoutParams pointerParam = mPointerMode.getLayoutParams();
			ViewGroup.LayoutParams markerParam = mMarkerMode.getLayoutParams();
			pointerParam.width = markerParam.width;
			pointerParam.height = markerParam.height;
			mPointerMode.setLayoutParams(pointerParam);	
        	int nLocaletype = Utils.getCurrentLocaleType(getResources());
        	
        	mFilePath = intent.getStringExtra("key_pps_file_path");
        	mPPTFilePath = intent.getStringExtra("PPT_FILEPATH");
        	
        	// Temp directory fallback chain: the configured custom path if one is set, then
        	// "polarisTemp", then the default temp path, and finally the storage root.
        	if (CMModelDefine.CUSTOM_TEMP_PATH.length() > 0) {
    			mTempPath = FileUtils.makeDirectory(CMModelDefine.CUSTOM_TEMP_PATH, true, this);
    		}
        	
			if (mTempPath == null) {
	        	 if ((mTempPath = FileUtils.makeDirectory("polarisTemp", false, this)) == null) {
	        		 if ((mTempPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, true, this)) == null) { 
	        			 mTempPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
	        		 }
	        	 }
			}
			
			mTempPath = FileUtils.addPathDelemeter(mTempPath);
			
			String bookmarkPath = null;
			if ( "".length() > 0 ) { 
			bookmarkPath = FileUtils.makeDirectory("", true, this);
			}
			
			// Same fallback chain for the bookmark directory: "polarisBookmark", then the default
			// bookmark path, then the storage root.
			if (bookmarkPath == null) {
			     bookmarkPath = FileUtils.makeDirectory("polarisBookmark", false, this);
			     if (bookmarkPath == null ) {
			    	 bookmarkPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.BOOKMARK_PATH, true, this);
			    	 if(bookmarkPath == null) {
			    		 bookmarkPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;	
			    	 }
			     }
			}
			
			bookmarkPath = FileUtils.addPathDelemeter(bookmarkPath);
        	
			// A standalone launch may find no native engine handle yet, so one is created and
			// registered before IInitialize and IOpen use it.
			if(mEvInterface.getNativeInterfaceHandle()==0)
			{
				mEvInterface.setNativeInterfaceHandle(mEvInterface.IInitInterfaceHandleAddress());
				mEvInterface.SetInterfaceHandleAddress(mEvInterface.getNativeInterfaceHandle());
			}
        	
		    // Both the engine initialisation and the open use the default display's full width and
		    // height.
		    mEvInterface.IInitialize(newDisplay.getWidth(), newDisplay.getHeight());
		    mEvInterface.IOpen(mFilePath, newDisplay.getWidth(), newDisplay.getHeight(), 32, nLocaletype,1, mTempPath, bookmarkPath);       				
        }
        else
        {
			int prot = mEvInterface.IGetBWPProtectStatusInfo();
			// When bit 0x0004 of the protect status is set, the marker button is removed and the
			// pointer button takes the right-end selector background.
			if( (prot & 0x0004) == 0x0004 )
			{
				mPointerMode.setBackgroundResource(R.drawable.slideshow_mode_select_right_selector);
				mMarkerMode.setVisibility(View.GONE);
			}			
            mPPTFilePath = intent.getStringExtra("PPT_FILEPATH");
            
            // Falls back to the engine's current native handle when the caller passes no
            // "InterfaceHandleAddress" extra.
            mInterfaceHandleAddress = intent.getIntExtra("InterfaceHandleAddress", mEvInterface.getNativeInterfaceHandle());
        }
		
        // Beam sharing: on Jelly Bean a receiver refreshes the shared URI each time the status bar
        // collapses; on older versions the NFC push callbacks from setNfcCallback are used
        // instead.
        if(CMModelDefine.SAMSUNG.USE_SBEAM())
		{
			if(Utils.isJB())
			{
				mSbeamHelper = new SbeamHelper(this, "text/DirectSharePolarisEditor");
				
				// SBeam BroadcastReceiver
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.android.systemui.statusbar.COLLAPSED");
				mSbeamBroadcastReceiver = new BroadcastReceiver() {		
					@Override
					public void onReceive(Context context, Intent intent) {
						final String action = intent.getAction();
							
						if (action.equals("com.android.systemui.statusbar.COLLAPSED")) {
							Uri[] m_fileUri = new Uri[1];
							
							// A standalone show beams the file it opened; a continued show beams
							// the caller's presentation path.
							String strHistoryPath = mbPPSFile ? mFilePath : mPPTFilePath;
							
							m_fileUri[0] = Uri.fromFile(new File(strHistoryPath));							
							mSbeamHelper.setBeamUris(m_fileUri, SlideShowActivity.this, context);	
							
						} 
					}
				};			
				
				registerReceiver(mSbeamBroadcastReceiver, filter);				
			}
			else
				setNfcCallback();
		}
        
        if(Utils.isICS())
        {
            HoveringManager.setHoveringButton(this);
        }
	}	
	
	private void onInitPointerOption()
	{
		mPointerOption = (LinearLayout)findViewById(R.id.slide_show_pointer_option);
		mPointerColor01 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color01);
		mPointerColor02 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color02);
		mPointerColor03 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color03);
		mPointerColor04 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color04);
		mPointerColor05 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color05);
		
		// The five swatches take their colours from marker_color01 to marker_color05; these are
		// the only colours the pointer lookups can match.
		mPointerColor01.initResourcePointer(getResources().getColor(R.color.marker_color01));
		mPointerColor02.initResourcePointer(getResources().getColor(R.color.marker_color02));
		mPointerColor03.initResourcePointer(getResources().getColor(R.color.marker_color03));
		mPointerColor04.initResourcePointer(getResources().getColor(R.color.marker_color04));
		mPointerColor05.initResourcePointer(getResources().getColor(R.color.marker_color05));
		
		Bundle bundle = getIntent().getExtras();
		// Defaults to swatch 01's colour; any colour passed in is expected to equal one of the
		// swatches, because onGetPointerColor returns null otherwise.
		mPointerColor = bundle.getInt("POINTER_COLOR", getResources().getColor(R.color.marker_color01));
		onGetPointerColor().setSelected(true);
	}
	
	private void onInitMarkerOption()
	{
		mMarkerOption = (MarkerOptionsView)findViewById(R.id.slide_show_marker_option);
		
		Bundle bundle = getIntent().getExtras();
		// Defaults when the caller passes nothing: marker type 0, thickness 10 and swatch 01's
		// colour.
		int markerType = bundle.getInt("MARKER_TYPE", 0);
		int markThickness = bundle.getInt("MARKER_THICKNESS", 10);
		int markColor = bundle.getInt("MARKER_COLOR", getResources().getColor(R.color.marker_color01));
		
		mMarkerOption.initOptions(markerType, markThickness, markColor);
	}
	
	/**
	 * Linear search over the five swatches for the one whose colour equals mPointerColor; returns
	 * null when none matches.
	 */
	private MarkerColorImageView onGetPointerColor()
	{
		MarkerColorImageView selectColorImage = null;
		
		if(mPointerColor == mPointerColor01.getColor())
		{
			selectColorImage = mPointerColor01;
		}
		else if(mPointerColor == mPointerColor02.getColor())
		{
			selectColorImage = mPointerColor02;
		}
		else if(mPointerColor == mPointerColor03.getColor())
		{
			selectColorImage = mPointerColor03;
		}
		else if(mPointerColor == mPointerColor04.getColor())
		{
			selectColorImage = mPointerColor04;
		}
		else if(mPointerColor == mPointerColor05.getColor())
		{
			selectColorImage = mPointerColor05;
		}
		
		return selectColorImage;
	}
	
	private void onChangeShowMode(int mode)
	{
		switch (mode) 
		{	
		case SlideShowMode.SLIDE_MODE:
			mShowMode.setMarker(false);
			mShowMode.setBackgroundResource(R.drawable.slide_ico_slide_normal);
			break;
		// The pointer icon is chosen by whichever swatch matches mPointerColor; an unmatched
		// colour leaves the previous background in place.
		case SlideShowMode.POINTER_MODE:
		case SlideShowMode.POINTER_OPTION_MODE:
			mShowMode.setMarker(false);
			if(mPointerColor == mPointerColor01.getColor())
			{
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pointer_red_selector);
			}
			else if(mPointerColor == mPointerColor02.getColor())
			{
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pointer_yellow_selector);
			}
			else if(mPointerColor == mPointerColor03.getColor())
			{
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pointer_green_selector);
			}
			else if(mPointerColor == mPointerColor04.getColor())
			{
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pointer_blue_selector);
			}
			else if(mPointerColor == mPointerColor05.getColor())
			{
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pointer_purple_selector);
			}
			  break;
		case SlideShowMode.MARKER_MODE:
		case SlideShowMode.MARKER_OPTION_MODE:
		case SlideShowMode.ERASER_MODE:
			// Marker, marker-option and eraser modes all show the marker icon tinted with the
			// marker colour; type 0 gets the pen icon and any other type gets the highlighter.
			mShowMode.setMarker(true);
			mShowMode.setColor(mMarkerOption.getColor());
			mShowMode.setBackgroundDrawable(null);
			if(mMarkerOption.getType() == 0)
			{		
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_pen_selector);
			}
			else
			{
				mShowMode.setBackgroundResource(R.drawable.slideshow_mode_highlighter_selector);
			}
			break;
		}
	}
	
	private void onChangeMarker()
	{
		// Maps the option thickness to the pen width; for example, thickness 10 gives 10 * 72 / 10
		// = 72.
		int thickness = mMarkerOption.getThickness() * 72  / 10;
		
		EV.CONFIG_INFO st_config_info;
		
		st_config_info = mEvInterface.IGetConfig();
		
		int nPreDPI = st_config_info.nZoomRatio;
		// A zoom ratio of 0 falls back to a tenth of the screen density, for example 320 dpi gives
		// 32.
		if(nPreDPI == 0)
		{
			int DPI = Utils.getDensityDpi(this);
			nPreDPI = DPI / 10;
		}
		
		mEvInterface.ISetPenMode(1);
		// The integer division runs before the multiplication: with nPreDPI 32 the size is 100 /
		// 32 = 3, times 72 = 216; with a zoom ratio of 100 it is 1 * 72 = 72.
		mEvInterface.ISetPenSize(100 / nPreDPI * thickness);
		mEvInterface.ISetPenColor(mMarkerOption.getColor());
		mEvInterface.ISetPenTransparency(mMarkerOption.getTransparency());
	}
	
	private void onChangeMode(int mode)
	{
		// Re-entering the current mode does nothing, so none of the side effects below repeat.
		if(mSlideShowMode == mode)
		{
			return;
		}
		
		// Both highlights are cleared on every change; only the option and eraser cases below set
		// them again.
		mSettings.setSelected(false);
		mEraserMode.setSelected(false);
		onChangeShowMode(mode);
		
		int[] mShows = SlideShowStatus.SLIDE_STATUS;
		switch (mode) 
		{
		case SlideShowMode.SLIDE_MODE:	
			mShows = SlideShowStatus.SLIDE_STATUS;
			break;
		case SlideShowMode.POINTER_MODE:
			mShows = SlideShowStatus.POINTER_STATUS;
			mPointerDraw.setColor(mPointerColor);
			break;
		case SlideShowMode.POINTER_OPTION_MODE:
			mShows = SlideShowStatus.POINTER_OPTION_STATUS;
			mSettings.setSelected(true);
			break;
		case SlideShowMode.MARKER_MODE:
			mShows = SlideShowStatus.MARKER_STATUS;
			onChangeMarker();
			break;
		case SlideShowMode.MARKER_OPTION_MODE:
			mShows = SlideShowStatus.MARKER_OPTION_STATUS;
			mSettings.setSelected(true);
			break;
		case SlideShowMode.ERASER_MODE:
			mShows = SlideShowStatus.ERASER_STATUS;
			mEraserMode.setSelected(true);
			mEvInterface.ISetPenMode(2);			
			break;
		// The selector highlights the button of the mode being left, which works because
		// mSlideShowMode still holds the old mode until it is assigned below; eraser mode maps to
		// the marker button.
		case SlideShowMode.SELECT_MODE:
			mShows = SlideShowStatus.SELECT_STATUS;
			mSlideMode.setSelected(false);
			mPointerMode.setSelected(false);
			mMarkerMode.setSelected(false);
			
			if(mSlideShowMode == SlideShowMode.SLIDE_MODE)
			{
				mSlideMode.setSelected(true);
			}
			else if(mSlideShowMode == SlideShowMode.POINTER_MODE)
			{
				mPointerMode.setSelected(true);
			}
			else if(mSlideShowMode == SlideShowMode.MARKER_MODE || mSlideShowMode == SlideShowMode.ERASER_MODE)
			{
				mMarkerMode.setSelected(true);
			}						
			break;
		}		
		
		mSlideShowMode = mode;
		mGestureProc.setSlideShowMode(mSlideShowMode);
		// The status row is read by index: 0 the mode icon and close button, 1 settings, 2 both
		// eraser buttons, 3 page arrows, 4 the mode selector, 5 pointer options, 6 marker options.
		mShowMode.setVisibility(mShows[0]);
		mClose.setVisibility(mShows[0]);
		mSettings.setVisibility(mShows[1]);
		mEraserAllMode.setVisibility(mShows[2]);
		mEraserMode.setVisibility(mShows[2]);				
		mPrevPage.setVisibility(mShows[3]);
		mNextPage.setVisibility(mShows[3]);
		mModeOption.setVisibility(mShows[4]);
		mPointerOption.setVisibility(mShows[5]);
		if(mShows[5] == View.VISIBLE)
		{
			// Moving focus to the selected swatch lets the D-pad work inside the pointer panel,
			// which onKeyDown leaves to default handling.
			if(onGetPointerColor() != null)
				onGetPointerColor().requestFocus();
		}
		mMarkerOption.setVisibility(mShows[6]);
		
		// The pointer overlay is shown in both pointer modes and hidden in all others except the
		// selector, where it keeps whatever visibility it had.
		if( mSlideShowMode == SlideShowMode.POINTER_MODE || mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE )
		{
			mPointerDraw.setVisibility(View.VISIBLE);
		}
		else if( mSlideShowMode != SlideShowMode.SELECT_MODE )
		{
			mPointerDraw.setVisibility(View.GONE);
		}
	}
	
	// Mode Click Listener 
	public void onClickMode(View view)
	{
		if(view == mShowMode)
		{	
			onChangeMode(SlideShowMode.SELECT_MODE);
		}
		else if(view == mSettings)
		{			
			// The settings button depends on the mode: slide opens the selector, pointer and
			// marker open their option panels, and eraser returns to marker mode.
			if(mSlideShowMode == SlideShowMode.SLIDE_MODE)
			{
				onChangeMode(SlideShowMode.SELECT_MODE);
			}
			else if(mSlideShowMode == SlideShowMode.POINTER_MODE)
			{
				onChangeMode(SlideShowMode.POINTER_OPTION_MODE);
			}
			else if(mSlideShowMode == SlideShowMode.MARKER_MODE)
			{
				onChangeMode(SlideShowMode.MARKER_OPTION_MODE);
			}
			else if(mSlideShowMode == SlideShowMode.ERASER_MODE)
			{
				onChangeMode(SlideShowMode.MARKER_MODE);
			}
		}
		else if(view == mEraserMode)
		{	
			if(mEraserMode != null)
			{
				mEraserMode.setSelected(true);
			}
			onChangeMode(SlideShowMode.ERASER_MODE);
		}
		else if(view == mSlideMode)
		{
			onChangeMode(SlideShowMode.SLIDE_MODE);
		}
		else if(view == mPointerMode)
		{
			onChangeMode(SlideShowMode.POINTER_MODE);
		}
		else if(view == mMarkerMode)
		{
			onChangeMode(SlideShowMode.MARKER_MODE);
		}
	}
		
	public void onClickEraserAll(View view)
	{
		if(mEraserMode != null)
		{
			mEraserMode.setSelected(false);
		}
		// Returns to marker mode first and then asks the engine to clear every pen stroke.
		onChangeMode(SlideShowMode.MARKER_MODE);
		mEvInterface.ISetClearAllPen();
	}
	
	public void onClickPage(View view)
	{		
		// Previous passes 1 and next passes 2 to ISlideShowPlay, the same values the D-pad keys
		// use in onKeyDown.
		if(view == mPrevPage)
		{
			mEvInterface.ISlideShowPlay(1); 
		}
		else if(view == mNextPage)
		{
			mEvInterface.ISlideShowPlay(2);
		}
		
		// In pointer mode the pointer trail is cleared when the page changes.
		if(mSlideShowMode == SlideShowMode.POINTER_MODE)
		{
			mPointerDraw.onClear();
		}
	}
	
	public void onClickClose(View view)
	{
		// Finishes at once when the engine reports 0 from IIsPenDataForSlideShow; otherwise dialog
		// 37 asks what to do with the drawings.
		if(mEvInterface.IIsPenDataForSlideShow() == 0)
		{
			onFinish();
		}
		else
		{
			showDialog(37);
		}
	}
	
	public void onClickColor(View view)
	{
		// The previous swatch must be looked up before mPointerColor changes, because afterwards
		// the lookup would return the newly chosen swatch.
		View previous = onGetPointerColor();
		mPointerColor = ( (MarkerColorImageView)view).getColor(); 
		// Switching to pointer mode closes the option panel and hands the new colour to the
		// pointer overlay; if the mode is already pointer, the early return in onChangeMode skips
		// both.
		onChangeMode(SlideShowMode.POINTER_MODE);
		previous.setSelected(false);
		view.setSelected(true);
		
	}
	
	public void onClickColorPicker(View view)
	{
		Intent colorPicker = new Intent(this,ColorPickerActivity.class);
		colorPicker.putExtra( "color_value",  mMarkerOption.getColor() );
		// Request code 21 is matched in onActivityResult to read back the chosen colour.
		startActivityForResult( colorPicker, 21 );
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled: 21 carries a marker colour and 30 carries the
		// password activity's answer.
		if(RESULT_OK == resultCode)
		{
			if(requestCode ==  21)
			{
				final int color = data.getIntExtra( "color_value", getResources().getColor(R.color.marker_color01) );
				mMarkerOption.setOtherColor( color );
			}
			else if(30 == requestCode)
			{
				bEncryptDoc = true;
				onResultPassWordActivity(data);
			}
		}
	}
	
	private void onResultPassWordActivity(Intent data)
	{
		 String strNewfile = data.getStringExtra("key_new_file"); // the entered password, or "exit"
		 // An "exit" answer closes the show; any other answer retries the open of mFilePath with
		 // that password and the same temp directory.
		 if(strNewfile.equals("exit")) {
			 finish();
		 } else {
			 mEvInterface.IOpenEx(mFilePath, strNewfile, mTempPath);
		 }
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// On a touch down outside the visible option panel, the panel's mode falls back to its
		// base mode and the event is consumed, so the slide underneath never sees that touch.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			Rect rect = new Rect();
			
			View view = null;
			
			if(mPointerOption.getVisibility() == View.VISIBLE)
			{
				view = mPointerOption;
			}
			else if(mMarkerOption.getVisibility() == View.VISIBLE)
			{
				view = mMarkerOption;
			}
			
			if(view != null)
			{
				view.getGlobalVisibleRect(rect);	
				if(rect.contains((int)ev.getX(), (int)ev.getY())){
					
				} else {	
					
					if( mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE)
					{
						onChangeMode(SlideShowMode.POINTER_MODE);
					}
					else if( mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE)
					{
						onChangeMode(SlideShowMode.MARKER_MODE);
					}
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// While the pointer colour panel is visible, keys go only to default handling so the D-pad
		// can move between swatches instead of turning pages.
		if(mPointerOption != null && mPointerOption.getVisibility() == View.VISIBLE)
		{
			return super.onKeyDown(keyCode, event);
		}
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:			
			// Left goes back one slide; right and Enter go forward, using the same ISlideShowPlay
			// values as the page buttons.
			mEvInterface.ISlideShowPlay(1);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_ENTER:
			mEvInterface.ISlideShowPlay(2);
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		//---------------------------------------------------------------------//
		// error dialog handling
		if( mErrorAndClosePopup != null && mErrorAndClosePopup.isShowing() )
		{
			mErrorAndClosePopup.cancel();
		}
		//---------------------------------------------------------------------//
		
				
		if(CMModelDefine.SAMSUNG.USE_SBEAM() && Utils.isJB())
		{			
			Uri[] m_fileUri = new Uri[1];			
			
			String strHistoryPath = mbPPSFile ? mFilePath : mPPTFilePath;
			
			m_fileUri[0] = Uri.fromFile(new File(strHistoryPath));
			mSbeamHelper.setBeamUris(m_fileUri, this, getBaseContext());	
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		mSlideImage.setOnTouchListener(null);
		
		// editor close
		if(mbPPSFile)
		{
			mEvInterface.DeleteOpenedFileList(mFilePath);
			mEvInterface.IClose();
		}
		
		if(mSbeamBroadcastReceiver != null)
		{
			unregisterReceiver(mSbeamBroadcastReceiver);
			mSbeamBroadcastReceiver = null;
		}
		
		mErrorAndClosePopup = null;
		
		// Removing queued messages keeps a pending MSG_START_SLIDE_SHOW from starting a show after
		// destroy.
		if( mHandler != null ) mHandler.removeCallbacksAndMessages(null);
		if( mPointerDraw != null ) mPointerDraw.removeAllMessage();
		if( mSlideImage != null ) mSlideImage.removeAllMessage();
		
		if( mPointerColor01 != null ) mPointerColor01.removeAllMessage();
		if( mPointerColor02 != null ) mPointerColor02.removeAllMessage();
		if( mPointerColor03 != null ) mPointerColor03.removeAllMessage();
		if( mPointerColor04 != null ) mPointerColor04.removeAllMessage();
		if( mPointerColor05 != null ) mPointerColor05.removeAllMessage();
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() 
	{
		// In the selector, back returns to the mode whose button is highlighted.
		if(mSlideShowMode == SlideShowMode.SELECT_MODE)
		{			
			if(mEraserMode.isSelected())
			{
				onChangeMode(SlideShowMode.ERASER_MODE);
			}
			else if(mSlideMode.isSelected())
			{
				onChangeMode(SlideShowMode.SLIDE_MODE);
			}
			else if(mPointerMode.isSelected())
			{
				onChangeMode(SlideShowMode.POINTER_MODE);
			}
			else if(mMarkerMode.isSelected())
			{
				onChangeMode(SlideShowMode.MARKER_MODE);
			}
		}
		else if(mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE)
		{
			onChangeMode(SlideShowMode.POINTER_MODE);
		}
		else if(mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE)
		{
			onChangeMode(SlideShowMode.MARKER_MODE);
		}
		else
		{
			// Back from a plain mode discards pen data and finishes when the engine reports none,
			// and otherwise asks through dialog 37.
			if(mEvInterface.IIsPenDataForSlideShow() == 0)
			{
				mEvInterface.IDeletePenDataForSlideShow();
				onFinish();
			}
			else
			{
				showDialog(37);
			}
		}
	}
	
	private void onFinish()
	{
		// The pen mode is set to 0 before leaving, and the four result extras use the same keys
		// the launch intent was read with, so the caller can pass them in again next time.
		mEvInterface.ISetPenMode(0);
		
		Intent intent = getIntent();
		intent.putExtra("POINTER_COLOR", mPointerColor);
		intent.putExtra("MARKER_TYPE", mMarkerOption.getType());
		intent.putExtra("MARKER_THICKNESS", mMarkerOption.getThickness());
		intent.putExtra("MARKER_COLOR", mMarkerOption.getColor());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		switch (id) 
		{		
		case 37:
            // Dropping the managed dialog means every showDialog(37) builds it again through
            // onCreateDialog.
            removeDialog(id);
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) 
	{
		Dialog result = null;
		switch(id)
		{	
			case 37:
				// A standalone show finishes straight away with no prompt, and the method returns
				// null for this id.
				if(mbPPSFile)
				{
					onFinish();
				}
				else
				{
					mConformMsgPopup = new AlertDialog.Builder(this)
										 .setMessage(getString(R.string.dm_slide_show_draw_conform))
										 .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												// Yes finishes without touching the pen data, while
												// No deletes it before finishing.
												onFinish();
											}
										})
										 .setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												mEvInterface.IDeletePenDataForSlideShow();
												onFinish();
											}
										}).create();
					mConformMsgPopup.setCanceledOnTouchOutside(false);
					result = mConformMsgPopup;
				}
				break;						
		default:
			result = super.onCreateDialog(id, args);
			break;
		}
		return result;
	}
	
	/**
	 * Set to true when the password activity returns RESULT_OK.
	 */
	protected boolean bEncryptDoc = false;
	// editor listener
	@Override
	public void OnPptSlidenoteStart() {
		
	}

	/**
	 * Editor callbacks that the show does not use; the bitmap-returning ones answer null, and
	 * drawing goes through GetBitmap and OnDrawBitmap instead.
	 */
	@Override
	public void OnPptSlideexInsert() {
		
	}

	@Override
	public void OnPptSlideMovePrev() {
		
	}

	@Override
	public void OnPptSlideMoveNext() {
		
	}

	@Override
	public void OnPptSlideDelete() {
		
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap(int nCallIndex, int nPageNum, int nWidth, int nHeight, String strNote) {
		return null;
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int nPageNum, int nNoteHeight) {
		return null;
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int nCallIndex, int nSlideNum) {
		return null;
	}

	@Override
	public void OnPptSlideShowDrawBitmap() {

	}

	@Override
	public void OnPptOnDrawSlidenote(int nCallIndex) {

	}
	
	@Override
	public void OnLoadComplete() {
	}

	@Override
	public void OnTotalLoadComplete() {
		// Only a standalone show starts from here, and the 200 ms delay is taken through mHandler;
		// a continued show starts in onSurfaceCreated.
		if(mbPPSFile)
		{
			mHandler.sendEmptyMessageDelayed(MSG_START_SLIDE_SHOW, 200);
		}
	}

	@Override
	public void OnLoadFail(int EEV_ERROR_CODE) 
	{	
		// Codes not listed in the switch keep the generic open-error message.
		int nStrID = R.string.dm_file_open_err;
		switch( EEV_ERROR_CODE )
		{
		case 0:
		case -1:
		case -4:
			nStrID = R.string.dm_file_open_err;
			break;
		case -2:
		case -3:
			nStrID = R.string.dm_file_open_err_unsupport_file;
			break;
		case -5:
			nStrID = R.string.dm_open_password_error;
			break;
		case -7:
			nStrID = R.string.dm_document_edit_protect;
			break;
		case -32:			
			nStrID = R.string.po_already_open;
			break;
			
			
		}
		// Codes -5 and -22 open the password activity instead of an error dialog, with REFAIL true
		// only for -22.
		if( EEV_ERROR_CODE == -5 ||
			-22 == EEV_ERROR_CODE )
		{
			if(-22 == EEV_ERROR_CODE)
			{
				OnPassWordActivity(true);
			}
			else
			{
				OnPassWordActivity(false);
			}
		}
		else
		{
			if( mbPPSFile )
			{
				// For a standalone show, a path that does not pass FileUtils.isDirectory replaces
				// the message with fm_err_src_not_defined.
				if( !FileUtils.isDirectory( mFilePath ) )
					nStrID = R.string.fm_err_src_not_defined;
			}
			AlertErrorAndCloseDlg( nStrID );
		}
	}
	
	private void OnPassWordActivity(boolean bReFail)
	{
		Intent intent = new Intent(SlideShowActivity.this, PasswordActivity.class);  			
		intent.putExtra("REFAIL", bReFail);
	    // Request code 30 brings the answer back through onActivityResult to
	    // onResultPassWordActivity.
	    startActivityForResult(intent, 30);
	}
	private void AlertErrorAndCloseDlg( int contentStringId )
	{
		String content = getResources().getString( contentStringId );
		 		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder( this );
		alertBuilder.setMessage( content );
		alertBuilder.setCancelable(true);
		
		// OK, the back key and any other cancel all finish the activity, so this dialog always
		// ends the show.
		alertBuilder.setPositiveButton( getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		alertBuilder.setOnCancelListener( new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		alertBuilder.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first press of the search key (repeat count 0) is consumed; every other
				// key falls through to default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) 
				{			
						return true;
				}				
				return false;
			}
		});
		// Kept in the static field so that onResume can cancel it.
		mErrorAndClosePopup = alertBuilder.create();
		mErrorAndClosePopup.setCanceledOnTouchOutside(false);
		mErrorAndClosePopup.show();
	}

	@Override
	public void OnCloseDoc() {
	}

	@Override
	public void OnCancelMode() {
	}

	@Override
	public void OnPageMove(int nCurrentPage, int nTotalPage, int nType) {
	}

	@Override
	public void OnProgressStart(int nProgressType) {
	}

	@Override
	public void OnProgress(int nProgressType, int nCurrentPos) {
	}

	@Override
	public void OnTerminate() {
		finish();
	}

	@Override
	public void OnSearchMode(int nProgressType, int nCurrentPos, int nTotalPos,	int nParam) {
	}

	@Override
	public Bitmap GetThumbnailBitmap(int nIndex, int nWidth, int nHeight) {
		return null;
	}

	@Override
	public void OnDrawThumbnailBitmap(int nIndex) {
	}

	@Override
	public Bitmap GetPageThumbnailBitmap(int nPageNum, int nWidth, int nHeight) {
		return null;
	}

	@Override
	public void OnDrawGetPageThumbnail(int nOption) {
	}

	@Override
	public Bitmap GetBitmap(int nWidth, int nHeight) {
		// Until the show starts there is no surface bitmap to give, so the engine receives null.
		if(mbSlideShow)
			return mSlideImage.getBitmap(nWidth, nHeight);
		return null;
	}

	@Override
	public void OnDrawBitmap(int nOption, int nPageNumber) {
		// Redraw requests that arrive before the show starts are dropped.
		if(mbSlideShow == false)
		{
			return;
		}
		mSlideImage.drawAllContents();
	}

	@Override
	public void OnPrintMode(String szPrintPrinterName) {
	}

	@Override
	public void OnPrintedCount(int nCurrentPage) {
	}

	@Override
	public void OnTextToSpeachString(String szTTS) {
	}

	@Override
	public String OnGetResID(int nResID) {
		return "";
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY setValue) {
	}
	
	@Override
	public void onLocaleChange(int nLocale){
	}

	@Override
	public Bitmap GetPrintBitmap(int nType, int nReferenceValue) {
		return null;
	}

	@Override
	public void OnPrintCompleted(int nPrintedCount) {
	}

	@Override
	public void OnBFinalDrawBitmap(int nFinalDraw)
	{
	}
	
	@Override
	public void OnEditCopyCut(int nCopyCutRet, int nPageNum, String strFilePath, String strSelText, int nOption) {
	}
	
	/**
	 * Built while the activity is constructed, so it runs on the main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case MSG_START_SLIDE_SHOW:
					mbSlideShow = true;
			        Display newDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					// A standalone show starts from page 0 at the display's full size, whereas
					// onSurfaceCreated starts a continued show from the caller's current page.
					mEvInterface.ISlideShow(newDisplay.getWidth(), newDisplay.getHeight(), 0, 0, 0);
					break;
				default:
					break;
			}
		}
	};
	
	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener() {
		
		@Override
		public void onSurfaceCreated(int width, int height) {
			
			// For a continued show, the surface size becomes the screen size and the show starts
			// at the caller's current page; a standalone show waits for OnTotalLoadComplete
			// instead.
			if( mbPPSFile == false )
			{
				mbSlideShow = true;
			
				mEvInterface.IChangeScreen(1, width, height);
				mEvInterface.ISlideShow(width, height, mEvInterface.IGetConfig().nCurPage, 0, 0);
			}
		}
		
		@Override
		public void onSurfaceChanged(int width, int height) {
		}
	};
	
	// SlideShowGestureProcListener
	private SlideShowGestureProc.SlideShowGestureProcListener mSlideShowGestureProcListener = new SlideShowGestureProc.SlideShowGestureProcListener() {
		
		// Double taps are ignored in the slide show.
		@Override
		public void onDoubleTapConfirmed() {
		}
	};
	
	/**
	 * Registers the same callback object for building the push message and for push completion,
	 * and only when the device has an NFC adapter.
	 */
	private void setNfcCallback()
	{		
		if(CMModelDefine.SAMSUNG.USE_SBEAM())
		{
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if(mNfcAdapter != null)
			{			
				mNfcCallback = new NfcCallback();			
				mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
				mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
			}			
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		int nlocale = Utils.getLocaleType(newConfig.locale);
		// Only a real locale change relabels the colour picker button with the string for the new
		// language.
		if(m_nLocaleType != nlocale)
		{
			m_nLocaleType = nlocale;
			m_btnColorPicker.setText(R.string.dm_color_picker);
		}
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// A continued show points the shared engine back at the caller's document handle and this
		// listener whenever it regains focus; a standalone show uses its own open document.
		if(hasFocus && mbPPSFile == false)
		{
			mEvInterface.SetInterfaceHandleAddress(mInterfaceHandleAddress);
			mEvInterface.ISetListener(this, null, null, this, null, null);	
		}

		super.onWindowFocusChanged(hasFocus);
	}
	/**
	 * Builds the NFC push message for the current file and, once the push completes, starts either
	 * the share service or a popup.
	 */
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback,  NfcAdapter.OnNdefPushCompleteCallback
	{	
		@Override
		public void onNdefPushComplete(NfcEvent event) {

			if(CMModelDefine.SAMSUNG.USE_SBEAM())
			{
				boolean isSBeamSupportedDevice = SBeamUtils.isSBeamSupportedDevice(SlideShowActivity.this);
				
				if(isSBeamSupportedDevice)
				{
					// The share service starts only when beaming was enabled and the file was
					// fully saved at message time; each other case gets its popup.
					if(mSBeamEnabled && mNfcFileState == SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED)
					{
						SBeamUtils.startSBeamDirectShareService(SlideShowActivity.this);
					}
					else if(!mSBeamEnabled)
					{
						SBeamUtils.startSBeamPopupActivity(SlideShowActivity.this, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
					}
					else if(mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED)
					{
						SBeamUtils.startSBeamPopupActivity(SlideShowActivity.this, SBeamUtils.SBeamPopupType.POPUP_FILE_NOT_SAVED);
					}
					// Resetting the state makes the next push recompute it in createNdefMessage.
					mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
				}
			}						
		}

		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {

			NdefMessage ndefMessage = null;
			
			if(CMModelDefine.SAMSUNG.USE_SBEAM())
			{
				boolean isSBeamSupportedDevice = SBeamUtils.isSBeamSupportedDevice(SlideShowActivity.this);
				
				if(isSBeamSupportedDevice)
				{
					// The enabled flag is refreshed on every push so onNdefPushComplete sees the
					// current setting.
					mSBeamEnabled = SBeamUtils.isSBeamEnabled(SlideShowActivity.this);			
					
					String strHistoryPath;		
							
					if(mbPPSFile)
					{
						strHistoryPath = mFilePath;
						
						if(!TextUtils.isEmpty(mFilePath) && FileManager.isExist(mFilePath))
						{
							mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED;
						}
						else
						{
							mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NOT_SAVED;
						}			
					}
					else
					{
						strHistoryPath = mPPTFilePath;
						
						if(!TextUtils.isEmpty(mPPTFilePath) && FileManager.isExist(mPPTFilePath))
						{
							// An existing presentation counts as partially saved while the engine
							// reports unsaved edits.
							mNfcFileState = mEvInterface.IDocumentModified_Editor() ? SBeamUtils.NfcTransferedFileState.STATE_PARTITIAL_SAVED
									: SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED;
						}
						else
						{
							mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NOT_SAVED;
						}
					}			
				
					NdefRecord ndefRecord = SBeamUtils.createSBeamNdefRecord(SlideShowActivity.this, new String[]{strHistoryPath});
					String recordPayload = new String(ndefRecord.getPayload());
					
					// Error records replace the file record in priority order: beaming off, then
					// an empty payload, then a file that is not fully saved.
					if(!mSBeamEnabled )
					{
						ndefRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
					}
					else if(recordPayload.equals(""))
					{
						ndefRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
					}
					else if(mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED)
					{
						ndefRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SAVED);
					}
					
					ndefMessage = SBeamUtils.createSBeamNdefMessage(ndefRecord);
				}
			}			
			
			return ndefMessage;
		}			
	}
	
	/**
	 * One visibility row per mode; onChangeMode reads each row by index, so every row needs seven
	 * entries in the order listed there.
	 */
	public static class SlideShowStatus
	{
		public static final int SLIDE_STATUS[] = new int[]{
			View.VISIBLE,
			View.GONE,
			View.GONE,
			View.GONE,
			View.GONE,
			View.GONE,
			View.GONE
		};
		
		public static final int POINTER_STATUS[] = new int[]{
			View.VISIBLE,
			View.VISIBLE,
			View.GONE,
			View.VISIBLE,
			View.GONE,
			View.GONE,
			View.GONE
		};
		
		public static final int POINTER_OPTION_STATUS[] = new int[]{
			View.VISIBLE,
			View.VISIBLE,
			View.GONE,
			View.VISIBLE,
			View.GONE,
			View.VISIBLE,
			View.GONE
		};
		
		public static final int MARKER_STATUS[] = new int[]{
			View.VISIBLE,
			View.VISIBLE,
			View.VISIBLE,
			View.VISIBLE,
			View.GONE,
			View.GONE,
			View.GONE
		};
		
		public static final int MARKER_OPTION_STATUS[] = new int[]{
			View.VISIBLE,
			View.VISIBLE,
			View.VISIBLE,
			View.VISIBLE,
			View.GONE,
			View.GONE,
			View.VISIBLE
		};
		
		public static final int ERASER_STATUS[] = new int[]{
			View.VISIBLE,
			View.VISIBLE,
			View.VISIBLE,
			View.VISIBLE,
			View.GONE,
			View.GONE,
			View.GONE
		};
		
		/**
		 * The selector hides every other control and shows only the mode selector panel.
		 */
		public static final int SELECT_STATUS[] = new int[]{
			View.GONE,
			View.GONE,
			View.GONE,
			View.GONE,
			View.VISIBLE,
			View.GONE,
			View.GONE
		};
	};
	
	/**
	 * Mode ids stored in mSlideShowMode and passed to the gesture processor; NONE_MODE is only the
	 * starting value.
	 */
	public class SlideShowMode
	{
		public static final int NONE_MODE = 0;
		public static final int SLIDE_MODE = 1;
		public static final int POINTER_MODE = 2;
		public static final int POINTER_OPTION_MODE = 3;
		public static final int MARKER_MODE = 4;
		public static final int MARKER_OPTION_MODE = 5;
		public static final int ERASER_MODE = 6;
		public static final int SELECT_MODE = 7;
	};
	
}
