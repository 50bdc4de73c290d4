/*
 * Shows a context menu of command buttons in a popup next to the current selection or caret, and
 * runs the chosen command. show() records the selection rectangle and object procedure, then posts
 * a delayed runnable. When that runnable fires, showFromRunnable() clears the previous items and
 * reads hyperlink and object state from the engine interface. It then switches on the screen
 * view's object control type and queues command ids through AddButton into fixed parallel arrays.
 * doAction() turns the queued ids into Buttons, sizes and positions the window, and starts an
 * auto-dismiss timer. A button click calls Excute(), which forwards the command to the activity
 * callback, ExternalCallManager, the clipboard helper or the engine, then clears the items and
 * dismisses.
 */
package com.privenex.polarisoffice4.common;

import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.sheet.SheetEditorActivity;
import com.privenex.polarisoffice4.viewer.PDFViewerActivity;

/**
 * A PopupWindow whose content is a non-scrollbar ScrollView wrapping a vertical LinearLayout of
 * buttons separated by thin divider images.
 */
public class PopupMoreWindow extends PopupWindow implements
											E.EV_EDIT_OBJECT_TYPE,
											E.EV_EDIT_CURSOR_MODE,
											E.EV_STATUS,
											E.EV_DOCTYPE
{
	/**
	 * Returns the flag that Excute sets to true when share, Google search or dictionary search
	 * runs while the activity is in find-and-replace mode; within this class only
	 * setPopupMenuDismiss can set it back.
	 */
	public boolean getPopupMenuDismiss(){
		return isPopupMenuDismiss;
	}
	
	public void setPopupMenuDismiss(boolean b){
		isPopupMenuDismiss = b;
	}
	
	/**
	 * Delays in milliseconds for Handler.postDelayed: the popup closes itself 10000 ms after being
	 * shown, and its build runs 300 ms after the last show() call.
	 */
	static final int INLINEPOPUP_SHOWING_TIME = 10000;
	static final int INLINEPOPUP_WAIT_TIME = 300;
	/**
	 * Sizes in dip that doAction converts with Utils.dipToPixel: the minimum text width of a
	 * button and the fixed height of each button row.
	 */
	static final float INLINEPOPUP_DEF_TEXTWIDTH = 80.67f;
	static final float INLINEPOPUP_BUTTON_HEIGHT = 35.33f;
	/**
	 * Pixel gap that getShowPoint keeps between the selection rectangle and the popup on whichever
	 * side it is placed.
	 */
	static final int INLINEPOPUP_GAB = 10;
	/**
	 * Capacity of the item arrays; AddButton ignores any command once this many are queued.
	 */
	static final int INLINEPOPUP_MAX_ITEM_SIZE = 15;
	
	/**
	 * Command ids that are queued in mCmdArray, used as each Button's view id, and mapped to a
	 * label by getResString and to an action by Excute. They must stay distinct, because those
	 * switch statements would not compile with duplicate case labels.
	 */
	static final int MORE_CMDID_DATASHEET                 = 11;
	static final int MORE_CMDID_FORMAT_COPY               = 20;
    static final int MORE_CMDID_FORMAT_PASTE              = 21;
    static final int MORE_CMDID_MEMO                      = 22;
    static final int MORE_CMDID_RUN_HYPERLINK             = 23;
    static final int MORE_CMDID_EDIT_HYPERLINK            = 24;
    static final int MORE_CMDID_REMOVE_HYPERLINK          = 25;
    static final int MORE_CMDID_CALL                      = 26;
    static final int MORE_CMDID_SMS                       = 27;
    static final int MORE_CMDID_ADD_CONTACT               = 28;
    static final int MORE_CMDID_TTS                       = 29;
    static final int MORE_CMDID_SHARE                     = 30;
    static final int MORE_CMDID_GOOGLE_SEARCH             = 31;
    static final int MORE_CMDID_WIKI_SEARCH               = 32;
    static final int MORE_CMDID_REPLACE                   = 33;
    static final int MORE_CMDID_RESIZE                    = 34;
    static final int MORE_CMDID_ROTATE                    = 35;
    static final int MORE_CMDID_MASK                      = 36;
    static final int MORE_CMDID_DISTRIBUTE_ROWS           = 37;
    static final int MORE_CMDID_DISTRIBUTE_COLUMNS        = 38;
    static final int MORE_CMDID_SELECT_ALL_CELLS          = 39;
    static final int MORE_CMDID_INSERT                    = 40;
    static final int MORE_CMDID_SPLIT                     = 41;
    static final int MORE_CMDID_SELECT_ROWS               = 42;
    static final int MORE_CMDID_SELECT_COLUMNS            = 43;
    static final int MORE_CMDID_MERGE                     = 44;
    static final int MORE_CMDID_GROUP                     = 45;
    static final int MORE_CMDID_UNGROUP                   = 46;
    static final int MORE_CMDID_PASTE_VALUE               = 47;
    static final int MORE_CMDID_PASTE_FORMAT              = 48;
    static final int MORE_CMDID_FILTER                    = 49;
    static final int MORE_CMDID_DELETE                    = 50;
    static final int MORE_CMDID_CLEAR                     = 51;
    static final int MORE_CMDID_HIDE_COLUMNS              = 52;
    static final int MORE_CMDID_COLUMN_WIDTH              = 54;
    static final int MORE_CMDID_AUTOFIT_COLUMNS_WIDTH	  = 53;
    static final int MORE_CMDID_ROW_HEIGHT	              = 57;
    static final int MORE_CMDID_AUTOFIT_ROW_HEIGHT        = 56;
    static final int MORE_CMDID_HIDE_ROWS                 = 55;
    static final int MORE_CMDID_UNHIDE_COLUMNS            = 58;
    static final int MORE_CMDID_UNHIDE_ROWS               = 59;
    static final int MORE_CMDID_MULTI_SELECTION           = 60;
    static final int MORE_CMDID_DICTIONARY_SEARCH		  = 61;
    static final int MORE_CMDID_RUN_SHEET_HYPERLINK      = 62;

    
    ///////////////////////////////////////////////
    // Member Variables
    ///////////////////////////////////////////////
    int[] mCmdArray			=	new int[INLINEPOPUP_MAX_ITEM_SIZE];
    boolean[] mDisableArray	=	new boolean[INLINEPOPUP_MAX_ITEM_SIZE];
    View[] mViewArray		=	new View[INLINEPOPUP_MAX_ITEM_SIZE];
    
    /**
     * References taken from the activity in the constructor; InlinePopupFinalize sets them to
     * null.
     */
    EvBaseViewerActivity mActivity			= null;
    EvClipboardHelper mClipboard			= null;
    EvInterface mInterface					= null;
    /**
     * mSelectRect is the selection area used for placement, and getShowPoint clamps it in place;
     * mParentRect is the screen view's visible area on screen, or a fixed fallback.
     */
    Rect mSelectRect						= new Rect(0, 0, 0, 0);
    View mParentView						= null;
    Rect mParentRect						= new Rect(0, 0, 0, 0);
    LinearLayout mLinearLayout				= null;
    
    ScrollView mScrollView			= null;
    
    protected EvGestureCallback mCallbackListener = null;
    ExternalCallManager mExteranlCall = null;
	/**
	 * True when the engine reports a hyperlink at the selection; Excute checks it before any
	 * hyperlink, call, SMS or contact action.
	 */
	private boolean mIsHyperlink;
	EV.HYPERLINK_INFO hyperlinkInfo = null;
	EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = null;
	/**
	 * Number of queued commands; InitItem resets it to zero and AddButton increments it up to
	 * INLINEPOPUP_MAX_ITEM_SIZE.
	 */
	int mItemSize = 0;
	Handler	mHandler = null;
	/**
	 * mShowRunnable dismisses the popup when the display timer expires; mWaitRunnable performs the
	 * delayed build. Both are created once and posted again on reuse.
	 */
	Runnable mShowRunnable = null;
	Runnable mWaitRunnable = null;
	private int mDocType;
	Context context = null;
	
	/**
	 * Holds the rectangle passed to show() until the delayed build runs. It is needed because
	 * InitItem zeroes mSelectRect at the start of that build.
	 */
	private Rect mSaveSelectRect = new Rect();
	private EvObjectProc mObjectProc = null;
	private boolean isPopupMenuDismiss = false;
	/**
	 * Set by show() and cleared by doAction, so it is true while a build is pending. It also stays
	 * true if the build queued no items, because doAction is then not called.
	 */
	public boolean isPopupSetedHandler = false ;
	
	/**
	 * PopupWindow Constructor
	 * @param 	activity		: EvBaseViewerActivity
	 */
	public PopupMoreWindow( EvBaseViewerActivity activity )
	{
	    // Creates the Handler on the calling thread, so both delayed runnables later run on that
	    // thread's looper.
	    super( activity );
	    
	    mHandler = new Handler();
		mDocType = activity.getDocType();
		mActivity = activity;
		mCallbackListener = activity;
		
		// no clipboard for PDF
		if(mDocType != 5)
			mClipboard = activity.getClipboardhelper();
		mInterface = EvInterface.getInterface();
		// The popup does not take focus, so the document view keeps key and input focus while the
		// menu is up.
		setOutsideTouchable( true );
		setFocusable( false );
		
		mParentView = activity.getScreenView();
		
		context = mParentView.getContext();
		
		// The ScrollView lets the button list scroll when getShowPoint shrinks the window to fit
		// inside the parent view.
		mScrollView = new ScrollView(activity);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));

		mLinearLayout = new LinearLayout( activity );
		mLinearLayout.setOrientation( LinearLayout.VERTICAL );
		mLinearLayout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		mLinearLayout.setPadding(0, 0, 0, 0);
		// Closes the popup on ACTION_OUTSIDE. It returns false so that the touch is not consumed
		// and normal handling continues.
		mLinearLayout.setOnTouchListener(new View.OnTouchListener() 
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
		            case MotionEvent.ACTION_OUTSIDE:
		            	dismiss();
		        }
				return false;
			}
		});
		
		mScrollView.addView(mLinearLayout);
		
		// Outside touches are enabled again here, just before the content view and background are
		// attached.
		setOutsideTouchable(true);
		setContentView(mScrollView);
		Resources res = activity.getResources();
        Drawable dr = res.getDrawable(R.drawable.inline_bg);
        setBackgroundDrawable(dr);
	}
	
	/**
	 * Tears the popup down for good. super.dismiss() closes the window without the InitItem call
	 * made by this class's dismiss(). Both runnables are removed before mHandler is set to null,
	 * because removeCallbacks needs the handler. After this call, show() returns at its first
	 * check, because mParentView and mActivity are null.
	 */
	public void InlinePopupFinalize()
	{
		super.dismiss();

		if(mShowRunnable != null){
			mHandler.removeCallbacks(mShowRunnable);
		}
		
		mShowRunnable = null;
		if(mWaitRunnable != null){
			mHandler.removeCallbacks(mWaitRunnable);
		}
		
		mWaitRunnable = null;
		mHandler = null;
		
		mScrollView.removeAllViews();
		mActivity = null;
		mClipboard = null;
		mInterface = null;
		mParentView = null;
		mLinearLayout = null;
		mScrollView = null;
		mParentRect = null;
		mCmdArray = null;
		mObjectProc = null;
	}
	
	/**
	 * Set Anchor View
	 */
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}
	
	/**
	 * Show InlinePopup
	 * @param s_rect	: Selected Object area
	 * @param objproc	: EvObjectProc
	 */
	public void show( Rect s_rect, EvObjectProc objproc )
	{
	    // Returns without doing anything once InlinePopupFinalize has cleared the references.
	    if(mParentView == null || mActivity == null)
	        return;

		// Set Object Procedure
		mObjectProc = objproc;

		// This is for duplicated showing InlinePopup 
		if( isShowing())
		{
			if(mWaitRunnable != null)
				(mHandler).removeCallbacks(mWaitRunnable);

			if(mShowRunnable != null)
				(mHandler).removeCallbacks(mShowRunnable);

			dismiss();
		}

		// The wait runnable is created on the first call only. Later calls remove any pending wait
		// and show posts of it and post the same instance again, which restarts the 300 ms delay.
		if( mWaitRunnable == null ){
			////////////////////////////////////////////
			// Prepare InlinePopup to Show
			////////////////////////////////////////////
		    mWaitRunnable = new Runnable() {
				public void run() {

					showFromRunnable();
				}
			};
		
			(mHandler).postDelayed(mWaitRunnable, INLINEPOPUP_WAIT_TIME);
		}else{
			(mHandler).removeCallbacks(mWaitRunnable);
			if(mShowRunnable != null)
				(mHandler).removeCallbacks(mShowRunnable);
			(mHandler).postDelayed(mWaitRunnable, INLINEPOPUP_WAIT_TIME);
		}

		// Reset to false in doAction
		isPopupSetedHandler = true;
		// The rectangle is copied after the post. This is enough because the runnable runs later,
		// on the handler's thread.
		mSaveSelectRect.set(s_rect);
	}
	
	/**
	 * This will be called through handler
	 */
	void showFromRunnable(){
		////////////////////////////////////////////
		// Init Popup Items
		// -- Specific situation makes different items
		////////////////////////////////////////////
		InitItem();

		////////////////////////////////////////////
		// Set Selected Rectangle
		////////////////////////////////////////////
		setSelectRect(mSaveSelectRect);
		
		// sheet documents have their own hyperlink info
		if(mDocType != 2)
		{
			hyperlinkInfo = mActivity.mEvInterface.IGetHyperLinkInfo_Editor();
			if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
				mIsHyperlink = true;
			else
				mIsHyperlink = false;
		}
		else
		{
			sheetHyperlinkInfo = mActivity.mEvInterface.IGetSheetHyperLinkInfo();
			if(sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0)
				mIsHyperlink = true;
			else
				mIsHyperlink = false;
		}
	
		// Fetched once for every object type, but only the image-style case below reads it, to
		// decide whether Replace is offered.
		EV.BWP_GRAP_ATTR_INFO graphicAtt = mActivity.mEvInterface.IGetBWPGrapAttrInfo_Editor();

		////////////////////////////////////////////
		// Draw Items
		////////////////////////////////////////////
		switch(mActivity.getScreenView().GetObjCtrlType())
		{
			case 0:
			{
				// Non-sheet documents get the text commands first, and then hyperlink commands
				// that depend on the link's prefix.
				if(mDocType != 2)
				{
					addButtonofText();
	
					if(hyperlinkInfo == null){
						hyperlinkInfo = mActivity.mEvInterface.IGetHyperLinkInfo_Editor();
						mIsHyperlink = true;
					}
					if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
					{
						if(hyperlinkInfo.szHyperLink != null && hyperlinkInfo.szHyperLink.length() > 0)
						{
							if(hyperlinkInfo.szHyperLink.startsWith("http") || 
							   hyperlinkInfo.szHyperLink.startsWith("Http") ||
							   hyperlinkInfo.szHyperLink.startsWith("HTTP") ||
							   hyperlinkInfo.szHyperLink.startsWith("mailto:"))
							{
								if(CMModelDefine.B.USE_HYPERLINK())
									AddButton(MORE_CMDID_RUN_HYPERLINK);
								
								// Links with bAutoHyper equal to 1 get only the Run command; other
								// links also get Edit and Remove.
								if(hyperlinkInfo.bAutoHyper != 1)
								{
									if(CMModelDefine.B.USE_HYPERLINK())
									{
										AddButton(MORE_CMDID_EDIT_HYPERLINK);
										AddButton(MORE_CMDID_REMOVE_HYPERLINK);
									}
								}
							}
							else if(CMModelDefine.B.USE_HYPERLINK() && hyperlinkInfo.szHyperLink.startsWith("tel:"))
							{
								AddButton(MORE_CMDID_CALL);
								AddButton(MORE_CMDID_SMS);
								AddButton(MORE_CMDID_ADD_CONTACT);
							}
						}	
					}
				}
				break;
			}
			
			case 1:
			{
				// Sheet branch. Every cast below assumes that mActivity is a SheetEditorActivity,
				// and a ClassCastException would follow otherwise.
				if(mDocType == 2)
				{
					if( mIsHyperlink )
					{
						if(sheetHyperlinkInfo == null){
							sheetHyperlinkInfo = mActivity.mEvInterface.IGetSheetHyperLinkInfo();
							mIsHyperlink = true;
						}
						if(sheetHyperlinkInfo != null && sheetHyperlinkInfo.nType != 0){
							addSheetHyperlinkButton(sheetHyperlinkInfo.nType);
						}
					
					}
					// On a protected sheet only Memo can be offered, and the break skips all the
					// editing commands below.
					if(((SheetEditorActivity)mActivity).IsProtectSheet())
					{
						if( ((SheetEditorActivity)mActivity).IsMemo() ){
							AddButton(MORE_CMDID_MEMO);
						}
						break;
					}
				
					// paste group
					if( ( mActivity.mEvInterface.IGetEditStauts_Editor() & 0x200L ) != 0 )
					{
						AddButton(MORE_CMDID_PASTE_VALUE);
						AddButton(MORE_CMDID_PASTE_FORMAT);
					}
					
					if( ((SheetEditorActivity)mActivity).IsMemo() ){
						AddButton(MORE_CMDID_MEMO);
					}
					
					// Split is offered when the cells are merged and Merge when they are not. In
					// both cases IsCanMergeCell must also be true.
					if( ((SheetEditorActivity)mActivity).IsMergeCells()){
						if( ((SheetEditorActivity)mActivity).IsCanMergeCell() )
							AddButton(MORE_CMDID_SPLIT);
					}else{
						if( ((SheetEditorActivity)mActivity).IsCanMergeCell())
							AddButton(MORE_CMDID_MERGE);		
					}
					AddButton(MORE_CMDID_DELETE);
					AddButton(MORE_CMDID_CLEAR);	
					AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);
					AddButton(MORE_CMDID_COLUMN_WIDTH);
					AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);
					AddButton(MORE_CMDID_ROW_HEIGHT);
					
				}else
				{
					// Other document types get the table cell commands only when bit 0x20 of the
					// cell status is set.
					int mEditStauts = mActivity.mEvInterface.IGetBWPCellStatusInfo();
					if((mEditStauts & 0x20)!=0)
					{
						AddButton(MORE_CMDID_INSERT);				
						AddButton(MORE_CMDID_SPLIT);
						AddButton(MORE_CMDID_SELECT_ROWS);
						AddButton(MORE_CMDID_SELECT_COLUMNS);
						AddButton(MORE_CMDID_SELECT_ALL_CELLS);
					}
				}
				
				break;
			}
			
			case 2: // table
			{
				// The sheet branch ends with its own break, so the cell-status checks below apply
				// only to other document types.
				if(mDocType == 2)
				{
					if( ( mActivity.mEvInterface.IGetEditStauts_Editor() & 0x200L ) != 0 )
					{
						AddButton(MORE_CMDID_PASTE_VALUE);
						AddButton(MORE_CMDID_PASTE_FORMAT);
					}
					AddButton(MORE_CMDID_SPLIT);
					AddButton(MORE_CMDID_DELETE);
					AddButton(MORE_CMDID_CLEAR);
					AddButton(MORE_CMDID_HIDE_COLUMNS);
					AddButton(MORE_CMDID_UNHIDE_COLUMNS);
					AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);
					AddButton(MORE_CMDID_COLUMN_WIDTH);
					AddButton(MORE_CMDID_HIDE_ROWS);
					AddButton(MORE_CMDID_UNHIDE_ROWS);
					AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);
					AddButton(MORE_CMDID_ROW_HEIGHT);
					break;
				}
				
				// Distribute Columns, Distribute Rows and Merge each depend on their own
				// cell-status bit; Insert, Split and the three selection commands are queued every
				// time.
				int CellStatus = mActivity.mEvInterface.IGetBWPCellStatusInfo();
				if((CellStatus & 0x2000) != 0 )
					AddButton(MORE_CMDID_DISTRIBUTE_COLUMNS);
				if((CellStatus & 0x4000) != 0 )
					AddButton(MORE_CMDID_DISTRIBUTE_ROWS);
				AddButton(MORE_CMDID_INSERT);
				AddButton(MORE_CMDID_SPLIT);
				
				if((CellStatus & 0x100) != 0 )
					AddButton(MORE_CMDID_MERGE);
				
				AddButton(MORE_CMDID_SELECT_ROWS);
				AddButton(MORE_CMDID_SELECT_COLUMNS);
				AddButton(MORE_CMDID_SELECT_ALL_CELLS);
				break;
			}
			
			case 3:
			{
				// In find-and-replace mode a non-PDF document gets only the share and search
				// group, and the break skips the text and hyperlink commands.
				if(mDocType != 5 && mActivity.isFindReplaceMode())
				{
					AddButton(MORE_CMDID_SHARE);
					AddButton(MORE_CMDID_GOOGLE_SEARCH);
					if( !CMModelDefine.isChina(context) )
						AddButton(MORE_CMDID_WIKI_SEARCH);
					if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(context) && 
						CMModelDefine.Diotek.isLoadComplete() ){
						AddButton( MORE_CMDID_DICTIONARY_SEARCH );
					}
					break;
				}
				
				// PDF documents skip the text commands, matching the missing clipboard for that
				// type.
				if(mDocType != 5)
					addButtonofText();
				
				if(mIsHyperlink)
				{
					if(hyperlinkInfo == null){
						hyperlinkInfo = mActivity.mEvInterface.IGetHyperLinkInfo_Editor();
						mIsHyperlink = true;
					}
					if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
					{
						if(hyperlinkInfo.szHyperLink.startsWith("http") || 
						   hyperlinkInfo.szHyperLink.startsWith("Http") ||
						   hyperlinkInfo.szHyperLink.startsWith("HTTP") ||
						   hyperlinkInfo.szHyperLink.startsWith("mailto:"))
						{
							if(CMModelDefine.B.USE_HYPERLINK())
								AddButton(MORE_CMDID_RUN_HYPERLINK);
							
							if(hyperlinkInfo.bAutoHyper != 1)
							{
								if(CMModelDefine.B.USE_HYPERLINK())
								{
									AddButton(MORE_CMDID_EDIT_HYPERLINK);
									AddButton(MORE_CMDID_REMOVE_HYPERLINK);
								}
							}
						}
						else if(CMModelDefine.B.USE_HYPERLINK() && hyperlinkInfo.szHyperLink.startsWith("tel:"))
						{
							AddButton(MORE_CMDID_CALL);
							AddButton(MORE_CMDID_SMS);
							AddButton(MORE_CMDID_ADD_CONTACT);
						}
					}
				}
				
				// For document types other than 1 and 3, Share and search are always queued. For
				// types 1 and 3 they depend on the marked text below, and TTS is queued only for
				// type 1.
				if(mDocType != 1 && mDocType != 3)
				{
					AddButton(MORE_CMDID_SHARE);
					AddButton(MORE_CMDID_GOOGLE_SEARCH);
					if( !CMModelDefine.isChina(context) )
						AddButton(MORE_CMDID_WIKI_SEARCH);
				}
				else
				{
					// only offer text actions when the marked text is not blank
					String strText = EvInterface.getInterface().IGetMarkString();
					if(strText != null && strText.trim().length() > 0)
					{
						if(mDocType == 1)
							AddButton(MORE_CMDID_TTS);
						AddButton(MORE_CMDID_SHARE);
						AddButton(MORE_CMDID_GOOGLE_SEARCH);
						if( !CMModelDefine.isChina(context) )
							AddButton(MORE_CMDID_WIKI_SEARCH);
					}
				}
				
				// Dictionary search needs both the feature flag and a finished load.
				if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(context) && 
					CMModelDefine.Diotek.isLoadComplete() ){
					AddButton( MORE_CMDID_DICTIONARY_SEARCH );
				}
				break;
			}
			
			case 4:
			{
				// Multi-selection is queued only when the gesture processor is not already in
				// multi-selection mode, and for document type 1 only when the text wrap type is
				// not 1. Several cases below repeat this check.
				if(mDocType != 2)
    			{
    				if( ! ( (EvEditGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode )
    				{
    					boolean bAddButton = true;
    					if ( mDocType == 1 )
	    				{
	    					int nWrapType = mInterface.IGetTextWrapType();
	    					if( nWrapType == 1 )
	    						bAddButton = false;	    					
	    				}
    					if( bAddButton )
    						AddButton(MORE_CMDID_MULTI_SELECTION);
    				}
    			}
				
				AddButton(MORE_CMDID_RESIZE);
				
				// Select All Cells here depends on bit 0x400 of the cell status.
				if((mActivity.mEvInterface.IGetBWPCellStatusInfo() & 0x400) != 0)
					AddButton(MORE_CMDID_SELECT_ALL_CELLS);
				break;
			}
			
			case 5:
			{
				if(mIsHyperlink)
				{
					if(hyperlinkInfo == null){
						hyperlinkInfo = mActivity.mEvInterface.IGetHyperLinkInfo_Editor();
						mIsHyperlink = true;
					}
					if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
					{
						if(hyperlinkInfo.szHyperLink.startsWith("http") || 
							   hyperlinkInfo.szHyperLink.startsWith("Http") ||
							   hyperlinkInfo.szHyperLink.startsWith("HTTP") ||
							   hyperlinkInfo.szHyperLink.startsWith("mailto:"))
						{
				            if (CMModelDefine.B.USE_HYPERLINK())
							    AddButton(MORE_CMDID_RUN_HYPERLINK);
							
							if(hyperlinkInfo.bAutoHyper != 1)
							{
							    if(CMModelDefine.B.USE_HYPERLINK())
							    {
							    	AddButton(MORE_CMDID_EDIT_HYPERLINK);
							    	AddButton(MORE_CMDID_REMOVE_HYPERLINK);
							    }
							}
						}
					}
				}
				
    			if(mDocType != 2)
    			{
    				if( ! ( (EvEditGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode )
    				{
    					boolean bAddButton = true;
    					if ( mDocType == 1 )
	    				{
	    					int nWrapType = mInterface.IGetTextWrapType();
	    					if( nWrapType == 1 )
	    						bAddButton = false;	    					
	    				}
    					if( bAddButton )
    						AddButton(MORE_CMDID_MULTI_SELECTION);
    				}
    			}

				// Replace is offered only when the engine's graphic attributes allow replacement.
				// Resize and Mask are always queued in this case, and Rotate only when the
				// object's rectangle info allows rotation.
				if(graphicAtt.bReplacementAllowed != 0)
					AddButton(MORE_CMDID_REPLACE);

				AddButton(MORE_CMDID_RESIZE);

				if(mObjectProc.getRectInfo().bRotationEnabled != 0){
					AddButton(MORE_CMDID_ROTATE);
				}

				AddButton(MORE_CMDID_MASK);

				break;
			}
			// These three object types share the same menu: hyperlink items, multi-selection,
			// Resize and an optional Rotate.
			case 6:
			case 7:
			case 9:
			{
				if(mIsHyperlink)
				{
					if(hyperlinkInfo == null){
						hyperlinkInfo = mActivity.mEvInterface.IGetHyperLinkInfo_Editor();
						mIsHyperlink = true;
					}
					if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
					{
						if(hyperlinkInfo.szHyperLink.startsWith("http") || 
							   hyperlinkInfo.szHyperLink.startsWith("Http") ||
							   hyperlinkInfo.szHyperLink.startsWith("HTTP") ||
							   hyperlinkInfo.szHyperLink.startsWith("mailto:"))
						{
				            if (CMModelDefine.B.USE_HYPERLINK())
							    AddButton(MORE_CMDID_RUN_HYPERLINK);
							
							if(hyperlinkInfo.bAutoHyper != 1)
							{
							    if(CMModelDefine.B.USE_HYPERLINK())
							    {
							    	AddButton(MORE_CMDID_EDIT_HYPERLINK);
							    	AddButton(MORE_CMDID_REMOVE_HYPERLINK);
							    }
							}
						}
					}
				}
				
				if(mDocType != 2)
    			{
    				if( ! ( (EvEditGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode )
    				{
    					boolean bAddButton = true;
    					if ( mDocType == 1 )
	    				{
	    					int nWrapType = mInterface.IGetTextWrapType();
	    					if( nWrapType == 1 )
	    						bAddButton = false;	    					
	    				}
    					if( bAddButton )
    						AddButton(MORE_CMDID_MULTI_SELECTION);
    				}
    			}
				
				AddButton(MORE_CMDID_RESIZE);
				if(mObjectProc.getRectInfo().bRotationEnabled != 0){
					AddButton(MORE_CMDID_ROTATE);
				}
				break;
			}

			case 8: // chart
			{
				// Unlike the other object cases, multi-selection for this type does not check the
				// text wrap type.
				if(mDocType != 2)
    			{
    				if( ! ( (EvEditGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode )
    					AddButton(MORE_CMDID_MULTI_SELECTION);
    			}
				
				// Data Sheet is queued only for document type 3 and Resize only for document type
				// 1, so other types can end with no items.
				if( mDocType == 3 )
				{
						AddButton(MORE_CMDID_DATASHEET);
				}
				
				if( mDocType == 1 )
				{
					AddButton(MORE_CMDID_RESIZE);
				}
				
				break;
			}
				
			case 10:
			{

				if(mDocType != 2)
    			{
    				if( ! ( (EvEditGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode )
    				{
    					boolean bAddButton = true;
    					if ( mDocType == 1 )
	    				{
	    					int nWrapType = mInterface.IGetTextWrapType();
	    					if( nWrapType == 1 )
	    						bAddButton = false;	    					
	    				}
    					if( bAddButton )
    						AddButton(MORE_CMDID_MULTI_SELECTION);
    				}
    			}

				// Ungroup is hidden when the text wrap type is 1.
				if( mInterface.IGetTextWrapType() != 1 )
					AddButton(MORE_CMDID_UNGROUP);

				if(mObjectProc.getRectInfo().bRotationEnabled != 0){
					AddButton(MORE_CMDID_ROTATE);
				}
				break;
			}
			
			case 11: // row selection
			{
				// Row-selection menu. The sheet casts assume a SheetEditorActivity. Hide Rows
				// needs a selected cell, and Unhide Rows needs a hidden row.
				if( ( mActivity.mEvInterface.IGetEditStauts_Editor() & 0x200L ) != 0 )
				{
					AddButton(MORE_CMDID_PASTE_VALUE);
					AddButton(MORE_CMDID_PASTE_FORMAT);
				}
				
				if( ((SheetEditorActivity)mActivity).IsMergeCells()){
					if( ((SheetEditorActivity)mActivity).IsCanMergeCell() )
						AddButton(MORE_CMDID_SPLIT);
				}else{
					if( ((SheetEditorActivity)mActivity).IsCanMergeCell())
						AddButton(MORE_CMDID_MERGE);		
				}
				AddButton(MORE_CMDID_DELETE);
				AddButton(MORE_CMDID_CLEAR);
				if( ((SheetEditorActivity)mActivity).IsCellSelected() )
					AddButton(MORE_CMDID_HIDE_ROWS);
				if( ((SheetEditorActivity)mActivity).IsHiddenRow() )
					AddButton(MORE_CMDID_UNHIDE_ROWS);
				AddButton(MORE_CMDID_AUTOFIT_ROW_HEIGHT);
				AddButton(MORE_CMDID_ROW_HEIGHT);
				break;
			}
			
			case 12: // column selection
			{
				// Column-selection menu, mirroring the row case: Hide Columns needs a selected
				// cell, and Unhide Columns needs a hidden column.
				if( ( mActivity.mEvInterface.IGetEditStauts_Editor() & 0x200L ) != 0 )
				{
					AddButton(MORE_CMDID_PASTE_VALUE);
					AddButton(MORE_CMDID_PASTE_FORMAT);
				}
				
				if( ((SheetEditorActivity)mActivity).IsMergeCells()){
					if( ((SheetEditorActivity)mActivity).IsCanMergeCell() )
						AddButton(MORE_CMDID_SPLIT);
				}else{
					if( ((SheetEditorActivity)mActivity).IsCanMergeCell())
						AddButton(MORE_CMDID_MERGE);		
				}
				AddButton(MORE_CMDID_DELETE);
				AddButton(MORE_CMDID_CLEAR);
				if( ((SheetEditorActivity)mActivity).IsCellSelected() )
					AddButton(MORE_CMDID_HIDE_COLUMNS);
				if( ((SheetEditorActivity)mActivity).IsHiddenCol() )
					AddButton(MORE_CMDID_UNHIDE_COLUMNS);
				AddButton(MORE_CMDID_AUTOFIT_COLUMNS_WIDTH);
				AddButton(MORE_CMDID_COLUMN_WIDTH);
				break;
			}
			
			case 14:
			{	
				AddButton(MORE_CMDID_RESIZE);
				break;
			}
			
			case 15:
			{
				if(mDocType != 2)
    			{
    				if( ! ( (EvEditGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode )
    				{
    					boolean bAddButton = true;
    					if ( mDocType == 1 )
	    				{
	    					int nWrapType = mInterface.IGetTextWrapType();
	    					if( nWrapType == 1 )
	    						bAddButton = false;	    					
	    				}
    					if( bAddButton )
    						AddButton(MORE_CMDID_MULTI_SELECTION);
    				}
    			}
				
				AddButton(MORE_CMDID_RESIZE);
				if(mObjectProc.getRectInfo().bRotationEnabled != 0)
				{
					AddButton(MORE_CMDID_ROTATE);
				}
				break;
			}

			case 31: // multiple objects selected
			{	
				if(mDocType != 2)
    			{
    				if( ! ( (EvEditGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode )
    				{
    					boolean bAddButton = true;
    					if ( mDocType == 1 )
	    				{
	    					int nWrapType = mInterface.IGetTextWrapType();
	    					if( nWrapType == 1 )
	    						bAddButton = false;	    					
	    				}
    					if( bAddButton )
    						AddButton(MORE_CMDID_MULTI_SELECTION);
    				}
    			}
				
				// Group is suppressed when the selection contains an image in document type 1 or
				// contains a table, which is what the two empty branches do; otherwise it depends
				// on isGroupEnable.
				boolean bImageInMulti = mObjectProc.isImageInMulti();
				boolean bTableInMulti = mObjectProc.isTableInMulti();
				boolean bGroupEnbale = mObjectProc.isGroupEnable();
				
				if(bImageInMulti && (mDocType == 1))
				{
					
				}
				else if(bTableInMulti)
				{
					
				}
				else
				{
					if(bGroupEnbale)
					{
							AddButton(MORE_CMDID_GROUP);
					}
				}
					
				// Ungroup and Rotate are checked on their own, whatever the group result was.
				if(mObjectProc.isGroupInMulti()){
					AddButton(MORE_CMDID_UNGROUP);
				}
				
				if(mObjectProc.getMultiInfo().isRotatable())
				{
					AddButton(MORE_CMDID_ROTATE);
				}
				
				break;
			}
			default:
				break;
		}
		
		// With zero queued items the popup stays hidden, and isPopupSetedHandler is not cleared.
		if(mItemSize != 0) // mItemSize default value is 0.
		{
			doAction();
			mScrollView.setVisibility(View.VISIBLE);
		}
	}
	
	/********************
	 * @param type
	 * 하이퍼링크 타입별로 다른 버튼을 추가함.
	 ********************/
	private void addSheetHyperlinkButton( int type ) {
		if(CMModelDefine.B.USE_HYPERLINK())
		{
			switch(type){
			case 3:
				AddButton( MORE_CMDID_RUN_HYPERLINK );
				break;
			case 15:
				AddButton( MORE_CMDID_RUN_HYPERLINK );
				break;
			case 32:
				AddButton( MORE_CMDID_RUN_SHEET_HYPERLINK );
				break;
			case 31:
				AddButton(MORE_CMDID_CALL);
				AddButton(MORE_CMDID_SMS);
				AddButton(MORE_CMDID_ADD_CONTACT);
				break;
			default:break;
			}
		}

	}

	/**
	 * Set Selected Rectangle
	 * @param s_rect
	 */
	private void setSelectRect( Rect s_rect )
	{
		Rect r = new Rect();
		Point p = new Point();

		mSelectRect.set(s_rect);

		if( mParentView.getGlobalVisibleRect( r, p ))
			mParentRect.set(r);
		else
			mParentRect.set(0,0,480,800);
	}

	/**
	 * Do Real Action for Showing InlinePopup
	 */
	private void doAction(){
		
		////////////////////////////////////////////
		// Delete No Needed items
		////////////////////////////////////////////
		boolean isIntentSafe;
        // Google Search is removed from the queue when no installed activity resolves the
        // WEB_SEARCH intent, so the menu never shows an entry that cannot run.
        Intent safeIntent = new Intent("android.intent.action.WEB_SEARCH");
        PackageManager packageManager = mActivity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(safeIntent, 0); 
        isIntentSafe = activities.size() > 0;
		if( !isIntentSafe )
			deleteButton(MORE_CMDID_GOOGLE_SEARCH);
		
		// Clearing the flag here marks the pending build as consumed.
		isPopupSetedHandler = false;
		
		////////////////////////////////////////////
		// Add Item Views to LinearLayout
		////////////////////////////////////////////
		
		if(mItemSize != 0)
		{
			Context context = mParentView.getContext();

			// The pixel values come from dip: a base vertical padding of 6.67 dip, a 100 dip
			// minimum layout width, the default text width, a 1.34 dip divider, and a 10.67 dip
			// horizontal text padding.
			int _pixel6_67 = Utils.dipToPixel(context, 6.67f);
			int	_pixel100 = Utils.dipToPixel(context, 100.0f);
			int _pixel80_67 = Utils.dipToPixel(context, INLINEPOPUP_DEF_TEXTWIDTH);
			// Button text width is capped at half the parent view's width.
			int max_width = mParentView.getWidth()/2;
			int lineHeight = Utils.dipToPixel(context, 1.34f);
			int textPadding = Utils.dipToPixel(context, 10.67f);

			int buttonHeight = Utils.dipToPixel(context, INLINEPOPUP_BUTTON_HEIGHT);

			int popupHeight = _pixel6_67; 

			mLinearLayout.setMinimumWidth(_pixel100);

			for(int i=0; i<mItemSize; i++)
			{
				// A divider goes before every button except the first, so the layout children
				// alternate button, divider, button. For example, 3 items give children at indices
				// 0 to 4, with buttons at 0, 2 and 4. The width loop below depends on this layout.
				if( i>0 ){
					ImageView iv = new ImageView(context);
					iv.setBackgroundResource( R.drawable.inline_line);
					
					iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight));
					mLinearLayout.addView(iv);
					popupHeight += lineHeight;
				}

				// The command id becomes the button's view id, so the shared click listener can
				// recover the command with v.getId().
				int resString = mCmdArray[i];
				String str = getResString(resString);
				
				Button b = new Button( mActivity );
				mViewArray[i] = b;
				b.setText( str );
				b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
				b.setShadowLayer(0.5f, 0.0f, mActivity.getResources().getInteger(R.integer.po_shadow_dy_popup_item), mActivity.getResources().getColor(R.color.po_popup_menu_window_shadow_color));
				b.setId( resString );
				b.setEnabled( true );
				b.setFocusable(false);
				// A single item and the first item use the top background, the last item uses the
				// bottom background, and all others use the middle one.
				if( mItemSize == 1){
					b.setBackgroundResource(R.drawable.inline_pressed_top_sel);
				}else if( i==0){
					b.setBackgroundResource(R.drawable.inline_pressed_top_sel);
				}
				else if( i==(mItemSize-1))
				{
					b.setBackgroundResource(R.drawable.inline_pressed_bottom_sel);
				}
				else
				{
					b.setBackgroundResource(R.drawable.inline_pressed_middle_sel);
				}

				b.setTextColor(Color.WHITE);
				// Disabled entries are greyed out and cannot be clicked. In this class only
				// addButtonofText passes true, for Memo.
				if( mDisableArray[i] ){
					b.setEnabled(false);
					b.setTextColor(Color.GRAY);
				}

				b.setSingleLine();
				b.setPadding( textPadding, 0, textPadding, 0);
				
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
				
				b.setLayoutParams(params);
				b.setClickable( true );
				b.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				b.setEllipsize( TextUtils.TruncateAt.END );
				
				// The height grows by one button row here, and by one divider for each item after
				// the first. For example, 3 items give 6.67 + 3 × 35.33 + 2 × 1.34 dip, each term
				// converted to pixels.
				popupHeight += buttonHeight;

				b.setOnClickListener( new View.OnClickListener()
				{
					public void onClick(View v)
					{

						Excute( v.getId() );
					}
				});

				// Widest text decides the popup width, limited to half of the parent width
				int	b_width = (int) b.getPaint().measureText(str);
				// Worked example: if the default text width is 161 px and the parent is 600 px
				// wide, a 200 px label widens the popup to 200 px, while a 400 px label is capped
				// at 300 px.
				if(b_width > _pixel80_67)
				{
					if(b_width > max_width)
						b_width = max_width;

					_pixel80_67 = b_width;
				}
				mLinearLayout.addView(b);
			} // for

			// Adds three text paddings to the widest text width. For example, a 200 px text width
			// with 21 px padding gives a 263 px popup. Stepping by 2 visits only the buttons and
			// skips the dividers.
			_pixel80_67 = _pixel80_67 +( textPadding * 3 );
			int childLayoutCnt = mLinearLayout.getChildCount();
			for (int cnt = 0; cnt < childLayoutCnt; cnt = cnt+2) {
				Button btnCmdMenu = (Button)mLinearLayout.getChildAt(cnt);
				btnCmdMenu.setWidth(_pixel80_67);
			}
			
			// Measures the layout with unspecified constraints before the window size is set.
			mLinearLayout.measure( 0, 0 );
			
			// The ScrollView's own top and bottom padding are added, so the buttons are not
			// clipped.
			popupHeight = popupHeight + mScrollView.getPaddingTop()+ mScrollView.getPaddingBottom();

			setHeight(popupHeight);
			setWidth(_pixel80_67);

			////////////////////////////////////////////
			// Get Location & show
			////////////////////////////////////////////
			EV.CARET_INFO ci = EvInterface.getInterface().IGetCaretInfo_Editor();
			
			// When the engine reports a caret, the popup goes at the caret's x and 50.66 dip below
			// its y. Otherwise it is placed around the selection rectangle.
			if(ci.bCaret == 1){
				showAtLocation( mParentView , Gravity.NO_GRAVITY, ci.nX, ci.nY + Utils.dipToPixel(mActivity, 50.66f ));
			}else{
				Point showPoint = getShowPoint();
				showAtLocation( mParentView , Gravity.NO_GRAVITY, showPoint.x, showPoint.y);
			}

			// Set Timer
			if(mShowRunnable == null){
				mShowRunnable = new Runnable() {
					public void run() {
						dismiss();
					}
				};
		
				(mHandler).postDelayed(mShowRunnable, INLINEPOPUP_SHOWING_TIME);
			}else{
				UpdateTimer();
			}			
		}
	}
	
	/**
	 * InlinePopup 위치를 잡음.
	 */
	private Point getShowPoint() 
	{
		Point p = new Point();
		int px=0;
		int py=0;

		int pw = mParentRect.width();
		int ph = mParentRect.height();
		
		

		int pTop = mParentRect.top;
		int pBottom = mParentRect.bottom;

		if(pw == 0 && ph == 0)
		{
			;
		}
		else
		{
			int popup_width = getWidth();
			int popup_height = getHeight();
			
			// A popup taller than the parent is cut to the parent height minus 2 px, and the
			// ScrollView lets the remaining items scroll.
			if(popup_height > ph) // popup height is limit of parent height
			{
				popup_height = ph-2;
				setHeight(popup_height);
			}
			
			// The selection is clamped into the parent area. The top and bottom are clamped
			// against the parent's screen edges, and the left and right against 0 and the parent
			// width.
			if( mSelectRect.top < pTop)
				mSelectRect.top = pTop;

			if(mSelectRect.left<0) 
				mSelectRect.left = 0;

			if(mSelectRect.bottom > pBottom)
				mSelectRect.bottom = pBottom;

			if(mSelectRect.right > pw)
				mSelectRect.right = pw;

			int sxcenter = (mSelectRect.right + mSelectRect.left) / 2;

			// 1. Position RIGHT
			if(mSelectRect.right + INLINEPOPUP_GAB + popup_width  <= pw)
			{
				px = mSelectRect.right + INLINEPOPUP_GAB;
				if(mSelectRect.top + popup_height <= pBottom) // Top of popup upon selected object
					py = mSelectRect.top;
				else
					py = pBottom - popup_height;
			}
			// 2. Position LEFT
			else if(popup_width + INLINEPOPUP_GAB <= mSelectRect.left) 
			{
				px = mSelectRect.left - INLINEPOPUP_GAB - popup_width;

				if(mSelectRect.top + popup_height <= pBottom)
					py = mSelectRect.top;
				else
					py = pBottom - popup_height;
			}
			// 3. Position BOTTOM
			else if( mSelectRect.bottom + INLINEPOPUP_GAB + popup_height <= pBottom ) // Top of popup lower than selected object
			{
				px = sxcenter - popup_width / 2;	

				py = mSelectRect.bottom + INLINEPOPUP_GAB;
			}
			// 4. Position TOP
			else if( mSelectRect.top - popup_height - INLINEPOPUP_GAB >= pTop ) 
			{
				px = sxcenter - popup_width / 2;
				py = mSelectRect.top - INLINEPOPUP_GAB - popup_height ;
			}
			// 5. No free space: vertical position chosen by the overlap lengths
			else 
			{
				px = sxcenter - popup_width / 2;

				int wrap_len1 = pTop + popup_height - mSelectRect.top;
				int wrap_len2 = mSelectRect.bottom - ( pBottom - popup_height );
				if( wrap_len2 <= wrap_len1)
					py = pBottom - popup_height;  
				else
				{
					py = pTop;
				}
			}
			
			// The centred positions can fall off either side, so x is pulled back to 0 or to pw
			// minus the popup width.
			if(px < 0)
			{
				px = 0;
			}
			else if(px + popup_width >pw)
			{
				px = pw - popup_width;
			}
			
			p.x = px;
			p.y = py;
		}

		return p;
	}
	
	/**
	 * Updating Showing Timer
	 */
	private void UpdateTimer()
	{
		if( mShowRunnable != null)
		{
			(mHandler).removeCallbacks(mShowRunnable);
			(mHandler).postDelayed(mShowRunnable, INLINEPOPUP_SHOWING_TIME);
		}
	}
	
	/**
	 * 암호화된 문서에 대해서 편집 명령을 내리지 못하도록 함.
	 * 
	 * @param cmd_id
	 * @return
	 */
	private boolean checkEncryptDocCmd(int cmd_id)
	{
		if(mActivity.getIsEncryptDoc())
		{
			switch(cmd_id)
			{
				case MORE_CMDID_FORMAT_PASTE:
				case MORE_CMDID_MEMO:

				case MORE_CMDID_EDIT_HYPERLINK:
				case MORE_CMDID_REMOVE_HYPERLINK:

				case MORE_CMDID_REPLACE:
				case MORE_CMDID_RESIZE:
				case MORE_CMDID_ROTATE:
				case MORE_CMDID_MASK:
				case MORE_CMDID_DISTRIBUTE_ROWS:
				case MORE_CMDID_DISTRIBUTE_COLUMNS:
				case MORE_CMDID_INSERT:
				case MORE_CMDID_SPLIT:
				case MORE_CMDID_MERGE:
				case MORE_CMDID_GROUP:
				case MORE_CMDID_UNGROUP:
				case MORE_CMDID_PASTE_VALUE:
				case MORE_CMDID_PASTE_FORMAT:
				case MORE_CMDID_FILTER:
				case MORE_CMDID_DELETE:
				case MORE_CMDID_CLEAR:
				case MORE_CMDID_HIDE_COLUMNS:
				case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH:
				case MORE_CMDID_COLUMN_WIDTH:
				case MORE_CMDID_HIDE_ROWS:
				case MORE_CMDID_AUTOFIT_ROW_HEIGHT:
				case MORE_CMDID_ROW_HEIGHT:
				case MORE_CMDID_UNHIDE_COLUMNS:
				case MORE_CMDID_UNHIDE_ROWS:
				case MORE_CMDID_MULTI_SELECTION:
				case MORE_CMDID_RUN_SHEET_HYPERLINK:
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Removes the first queued occurrence of cmd_id by shifting later ids one slot left. For
	 * example, [31, 32, 30] with size 3 becomes [32, 30, 0] with size 2. An id that is not queued
	 * leaves the arrays unchanged.
	 */
	private void	deleteButton(int cmd_id)
	{
		int idx = -1;
		for(int i=0; i<mItemSize; i++)
		{
			if(mCmdArray[i] == cmd_id) 
			{
				idx = i;
				break;
			}		
		}

		if(idx != -1)
		{
			for(int i=idx; i<mItemSize-1; i++)
			{	
				mCmdArray[i] = mCmdArray[i+1];
			}

			mCmdArray[mItemSize-1] = 0;
			mItemSize--;
		}
	}
	
	/**
	 * Add Button for showing buttons
	 * @param cmd_id
	 */
	public void	AddButton(int cmd_id)
	{
		if(cmd_id == MORE_CMDID_TTS || cmd_id == MORE_CMDID_GOOGLE_SEARCH  || cmd_id == MORE_CMDID_WIKI_SEARCH ){
			if(Utils.isKnoxMode(context.getApplicationContext())){
				return;
			}
		}

		if(checkEncryptDocCmd(cmd_id))
		{
			if(mItemSize != INLINEPOPUP_MAX_ITEM_SIZE)
			{
				mCmdArray[mItemSize] = cmd_id;
				mDisableArray[mItemSize] = false;
				mItemSize++;
			}	
		}
	}
	
	/**
	 * Same as the single-argument form, with the initial disabled state given by the caller, but
	 * without the Knox-mode filter.
	 */
	public void AddButton(int cmd_id, boolean bDisable)
	{
		if(checkEncryptDocCmd(cmd_id))
		{
			if(mItemSize != INLINEPOPUP_MAX_ITEM_SIZE)
			{
				mCmdArray[mItemSize] = cmd_id;
				mDisableArray[mItemSize] = bDisable;
				mItemSize++;
			}
		}
	}
	
	/**
	 * Resets the selection rectangle and item count and removes all buttons and dividers. The
	 * array contents are left in place, because mItemSize alone bounds what is read.
	 */
	public void InitItem()
	{
		mSelectRect.top = mSelectRect.bottom = mSelectRect.left = mSelectRect.right = 0;
		mItemSize = 0;
		mLinearLayout.removeAllViews();
	}
	
	/**
	 * MenuItem Action 실행
	 * @param cmd_id
	 */
	protected void Excute(int cmd_id)
	{
		switch( cmd_id ){
		
			case MORE_CMDID_MULTI_SELECTION:
				// The activity is notified first, then the engine's multi-select flag is set and
				// the gesture processor's flag is set, so the next taps add to the selection. The
				// toast is skipped for sheet documents.
				mCallbackListener.ActivityMsgProc( 43, 0, 0, 0, 0, 0);
				mInterface.ISetMultiSelect(1);
				((EvEditGestureProc)mActivity.getScreenView().mGestureProc).mIsMultiSelectionMode = true;
				if (mDocType != 2)
					Toast.makeText( mActivity.getApplicationContext() , R.string.toastpopup_multi_select, Toast.LENGTH_SHORT).show();
				break;
			
			case MORE_CMDID_RUN_HYPERLINK:
				if(mIsHyperlink && mActivity != null)
				{
					// Sheet links use the text from the sheet hyperlink info, while other
					// documents use szHyperLink.
					if(mDocType == 2){
						ExternalCallManager.runHyperlink( mActivity, sheetHyperlinkInfo.szHyperLinkText );
					}else
					{
						String hyperLink = hyperlinkInfo.szHyperLink;
						if(hyperLink.startsWith("HTTP")||hyperLink.startsWith("Http"))
							hyperLink = hyperLink.replaceFirst("H(TTP|ttp)", "http");

						ExternalCallManager.runHyperlink( mActivity, hyperLink );
					}
				}
				break;
				
			case MORE_CMDID_REMOVE_HYPERLINK:
				if(mIsHyperlink && mActivity != null)
					ExternalCallManager.removeHyperlink( mActivity, hyperlinkInfo );
				break;
				
			case MORE_CMDID_EDIT_HYPERLINK:
				if(mIsHyperlink && mActivity != null)
					ExternalCallManager.editHyperlink( mActivity );
				break;
				
			case MORE_CMDID_REPLACE:
				mCallbackListener.ActivityMsgProc( 33, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_RESIZE:
				mCallbackListener.ActivityMsgProc( 34, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_CALL:
				if(mIsHyperlink && mActivity != null){
					if(mDocType == 2)
						ExternalCallManager.runCall( mActivity, sheetHyperlinkInfo.szHyperLinkText );
					else
						ExternalCallManager.runCall(mActivity, hyperlinkInfo.szHyperLink);	
				}
				break;
				
			case MORE_CMDID_SMS:
				if(mIsHyperlink && mActivity != null)
				{
					if(mDocType == 2)
						ExternalCallManager.runSMS( mActivity, sheetHyperlinkInfo.szHyperLinkText );
					else
						ExternalCallManager.runSMS(mActivity, hyperlinkInfo.szHyperLink);
				}
				break;
				
			case MORE_CMDID_ADD_CONTACT:
				if(mIsHyperlink && mActivity != null)
				{
					if(mDocType == 2)
						ExternalCallManager.run_addContact( mActivity, sheetHyperlinkInfo.szHyperLinkText );
					else
						ExternalCallManager.run_addContact(mActivity, hyperlinkInfo.szHyperLink);
				}
				break;
				
			case MORE_CMDID_TTS:
				mCallbackListener.ActivityMsgProc( 42, 0, 0, 0, 0, 0);
				break;
								
			case MORE_CMDID_SHARE:
				// For PDF documents the activity is cast to PDFViewerActivity for its own share.
				// In find-and-replace mode the dismiss flag is raised first in both branches.
				if (mDocType == 5 && mActivity != null)
				{	
					if(mActivity.isFindReplaceMode())
						setPopupMenuDismiss(true);
					((PDFViewerActivity)mActivity).runShare();
				}
				else if(mActivity != null)
				{
					if(mActivity.isFindReplaceMode())
						setPopupMenuDismiss(true);						
					ExternalCallManager.runShare( mActivity );
				}
				break;
				
			case MORE_CMDID_GOOGLE_SEARCH:
				if (mDocType == 5 && mActivity != null)
				{
					if(mActivity.isFindReplaceMode())
						setPopupMenuDismiss(true);
					((PDFViewerActivity)mActivity).runGoogleSearch();
				}
				else if(mActivity != null)
				{
					if(mActivity.isFindReplaceMode())
						setPopupMenuDismiss(true);
					ExternalCallManager.runGoogleSearch( mActivity );
				}
				break;
				
			case MORE_CMDID_WIKI_SEARCH:
				if (mDocType == 5 && mActivity != null)
					((PDFViewerActivity)mActivity).runWikipediaSearch();
				else if(mActivity != null)
					showWikipediaLangDialog();
				break;
				
			case MORE_CMDID_DICTIONARY_SEARCH:
				if (mDocType == 5 && mActivity != null)
				{
					if(mActivity.isFindReplaceMode())
						setPopupMenuDismiss(true);
					((PDFViewerActivity)mActivity).runDictionarySearch();
				}
				else if(mActivity != null)
				{
					if(mActivity.isFindReplaceMode())
						setPopupMenuDismiss(true);
					// Non-PDF dictionary search is handed to the activity's message handler as
					// message 31.
					mActivity.messageHandler.sendEmptyMessage( 31 );
				}
				break;
				
			case MORE_CMDID_PASTE_VALUE:
				// Paste Value runs only for sheet documents that have a clipboard helper, after
				// the action bar panel is hidden. Samsung devices use the engine's edit call, and
				// others use doPaste with values only.
				if(mDocType == 2 && mClipboard != null)
				{
					mActivity.getMainActionBar().hidePanel();
					if (Utils.isSamsungVender(mActivity))
					{
						mActivity.mEvInterface.IEditDocument(3, 0, null);
					}
					else
					{
						mClipboard.doPaste(mActivity.mEvInterface, true, false, mActivity.getDocType());
					}
						
				}
				break;
				
			case MORE_CMDID_PASTE_FORMAT:
				// Paste Format mirrors Paste Value, with the value and format flags swapped in
				// doPaste and a different engine edit code.
				if(mDocType == 2 && mClipboard != null)
				{
					mActivity.getMainActionBar().hidePanel();
					if (Utils.isSamsungVender(mActivity))
					{
						mActivity.mEvInterface.IEditDocument(4, 0, null);
					}
					else
					{
						mClipboard.doPaste(mActivity.mEvInterface, false, true, mActivity.getDocType());
					}
				}
				
				break;
			case MORE_CMDID_FORMAT_COPY:
				mCallbackListener.ActivityMsgProc( 16, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_FORMAT_PASTE:
				mCallbackListener.ActivityMsgProc( 17, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_MEMO:
				mCallbackListener.ActivityMsgProc( 15, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_MASK:
				mCallbackListener.ActivityMsgProc( 41, 0, 0, 0, 0, 0);
				break;
			case MORE_CMDID_DISTRIBUTE_ROWS:
				mCallbackListener.ActivityMsgProc( 26, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_DISTRIBUTE_COLUMNS:
				mCallbackListener.ActivityMsgProc( 27, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_SELECT_ALL_CELLS:
				mCallbackListener.ActivityMsgProc( 28, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_INSERT:
				mCallbackListener.ActivityMsgProc( 40, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_SPLIT:
				mCallbackListener.ActivityMsgProc( 29, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_SELECT_ROWS:
				mCallbackListener.ActivityMsgProc( 32, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_SELECT_COLUMNS:
				mCallbackListener.ActivityMsgProc( 31, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_MERGE:
				mCallbackListener.ActivityMsgProc( 25, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_GROUP:
				mCallbackListener.ActivityMsgProc( 38, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_UNGROUP:
				mCallbackListener.ActivityMsgProc( 39, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_ROTATE:
				mCallbackListener.ActivityMsgProc( 37, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_DELETE:
				mCallbackListener.ActivityMsgProc( 18, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_CLEAR:
				mCallbackListener.ActivityMsgProc( 30, 0, 0, 0, 0, 0 );
				break;
				
			case MORE_CMDID_HIDE_COLUMNS:
				mCallbackListener.ActivityMsgProc( 23, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_COLUMN_WIDTH:
				mCallbackListener.ActivityMsgProc( 20, 0, 0, 0, 0, 0);
				break;

			case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH:
				mCallbackListener.ActivityMsgProc( 21, 0, 0, 0, 0, 0);
				break;

			case MORE_CMDID_HIDE_ROWS:
				mCallbackListener.ActivityMsgProc( 24, 0, 0, 0, 0, 0);
				break;
				
			case MORE_CMDID_ROW_HEIGHT:
				mCallbackListener.ActivityMsgProc( 19, 0, 0, 0, 0, 0);
				break;
			
			case MORE_CMDID_AUTOFIT_ROW_HEIGHT:
				mCallbackListener.ActivityMsgProc( 22, 0, 0, 0, 0, 0);
				break;

			case MORE_CMDID_UNHIDE_COLUMNS:
				mCallbackListener.ActivityMsgProc( 35, 0, 0, 0, 0, 0);
				break;
			
			case MORE_CMDID_UNHIDE_ROWS:
				mCallbackListener.ActivityMsgProc( 36, 0, 0, 0, 0, 0);
				break;
			
			case MORE_CMDID_DATASHEET:
				// The popup is closed before the data chart opens. The cast assumes an
				// EvBaseEditorActivity.
				dismiss();
				((EvBaseEditorActivity)mActivity).OnDataChart();
				break;
				
			case MORE_CMDID_RUN_SHEET_HYPERLINK:
				// Unlike the other forwarded commands, this one passes the whole sheet hyperlink
				// info as the last argument.
				mCallbackListener.ActivityMsgProc( 46, 0, 0, 0, 0, sheetHyperlinkInfo);
				break;
				
			default:
				break;
		}

		// Runs for every command, including ones that matched no case. dismiss() calls InitItem
		// again, which is harmless.
		InitItem();
		dismiss();
	}
	
	@Override
	public void dismiss()
	{
		InitItem();
		super.dismiss();
	}
	
	private void addButtonofText()
	{
		int editorStatus = mActivity.mEvInterface.IGetBWPOpInfo_Editor().nStatusOP;
		if( ( editorStatus  & 0x8000) == 0x8000 )
			AddButton(MORE_CMDID_FORMAT_COPY);
		if( ( editorStatus  & 0x10000) == 0x10000 )
			AddButton(MORE_CMDID_FORMAT_PASTE);
		if( mActivity.mEvInterface.IIsShowMemoSetting() == 1)
		{
			if( ( editorStatus & 0x40000) == 0x40000 )
				AddButton(MORE_CMDID_MEMO,false);
			else{
				AddButton(MORE_CMDID_MEMO,true);
			}
		}
	}
	
	private String getResString( int cmd_id )
	{
		String str = "";
		Resources r = mParentView.getContext().getResources();
		switch( cmd_id )
		{
		case MORE_CMDID_DATASHEET:
            str = r.getString( R.string.dm_data_sheet );
			break;
		case MORE_CMDID_FORMAT_COPY:
            str = r.getString( R.string.dm_format_copy );
			break;
		case MORE_CMDID_FORMAT_PASTE:
            str = r.getString( R.string.dm_format_paste );
			break;
		case MORE_CMDID_MEMO:                     
            str = r.getString( R.string.dm_memo );
			break;
		case MORE_CMDID_RUN_HYPERLINK:                       
            str = r.getString( R.string.dm_run_hyperlink );
			break;
		case MORE_CMDID_EDIT_HYPERLINK:
            str = r.getString( R.string.dm_edit_hyperlink );
			break;
		case MORE_CMDID_REMOVE_HYPERLINK:
            str = r.getString( R.string.dm_remove_hyperlink );
			break;
		case MORE_CMDID_CALL:
            str = r.getString( R.string.dm_call );
			break;
		case MORE_CMDID_SMS:
            str = r.getString( R.string.dm_sms );
			break;
		case MORE_CMDID_ADD_CONTACT:
            str = r.getString( R.string.dm_add_contact );
			break;
		case MORE_CMDID_TTS:
            str = r.getString( R.string.dm_tts );
			break;
		case MORE_CMDID_SHARE:
            str = r.getString( R.string.dm_share );
			break;
		case MORE_CMDID_GOOGLE_SEARCH:             
            str = r.getString( R.string.dm_google_search );
			break;
		case MORE_CMDID_WIKI_SEARCH:               
            str = r.getString( R.string.dm_wikipedia_search );
			break;
		case MORE_CMDID_REPLACE:
            str = r.getString( R.string.dm_replace );
			break;
		case MORE_CMDID_RESIZE:      
            str = r.getString( R.string.dm_resize );
			break;
		case MORE_CMDID_ROTATE:             
            str = r.getString( R.string.dm_rotate );
			break;
		case MORE_CMDID_MASK:             
            str = r.getString( R.string.dm_mask );
			break;
		case MORE_CMDID_DISTRIBUTE_ROWS:           
            str = r.getString( R.string.dm_distribute_rows );
			break;
		case MORE_CMDID_DISTRIBUTE_COLUMNS:       
            str = r.getString( R.string.dm_distribute_columns );
			break;
		case MORE_CMDID_SELECT_ALL_CELLS:         
            str = r.getString( R.string.dm_select_all_cells );
			break;
		case MORE_CMDID_INSERT:                   
            str = r.getString( R.string.dm_insert );
			break;
		case MORE_CMDID_SPLIT:                    
            str = r.getString( R.string.dm_split );
			break;
		case MORE_CMDID_SELECT_ROWS:              
            str = r.getString( R.string.dm_select_rows );
			break;
		case MORE_CMDID_SELECT_COLUMNS:           
            str = r.getString( R.string.dm_select_columns );
			break;
		case MORE_CMDID_MERGE:                    
            str = r.getString( R.string.dm_merge );
			break;
		case MORE_CMDID_GROUP:                    
            str = r.getString( R.string.dm_group );
			break;
		case MORE_CMDID_UNGROUP:                 
            str = r.getString( R.string.dm_ungroup );
			break;
		case MORE_CMDID_PASTE_VALUE:              
            str = r.getString( R.string.dm_paste_value );
			break;
		case MORE_CMDID_PASTE_FORMAT:             
            str = r.getString( R.string.dm_paste_format );
			break;
		case MORE_CMDID_FILTER:                   
            str = r.getString( R.string.dm_filter );
			break;
		case MORE_CMDID_DELETE:                 
            str = r.getString( R.string.dm_delete );
			break;
		case MORE_CMDID_CLEAR:                       
            str = r.getString( R.string.dm_clear );
			break;
		case MORE_CMDID_HIDE_COLUMNS:             
            str = r.getString( R.string.dm_hide_columns );
			break;
		case MORE_CMDID_AUTOFIT_COLUMNS_WIDTH:
            str = r.getString( R.string.dm_autofit_columns_width );
			break;
		case MORE_CMDID_COLUMN_WIDTH:             
            str = r.getString( R.string.dm_column_width );
			break;
		case MORE_CMDID_HIDE_ROWS:            
            str = r.getString( R.string.dm_hide_rows );
			break;
		case MORE_CMDID_AUTOFIT_ROW_HEIGHT:
            str = r.getString( R.string.dm_autofit_rows_height );
			break;
		case MORE_CMDID_ROW_HEIGHT:             
            str = r.getString( R.string.dm_row_height );
			break;
		case MORE_CMDID_UNHIDE_COLUMNS:         
            str = r.getString( R.string.dm_unhide_columns );
			break;
		case MORE_CMDID_UNHIDE_ROWS:            
            str = r.getString( R.string.dm_unhide_rows );
			break;
		case MORE_CMDID_MULTI_SELECTION:          
            str = r.getString( R.string.dm_multi_selection );
			break;
		case MORE_CMDID_DICTIONARY_SEARCH:
            str = r.getString( R.string.dm_dictionary_search );
			break;
		case MORE_CMDID_RUN_SHEET_HYPERLINK:
            str = r.getString( R.string.dm_run_hyperlink );
			break;
		default:
			break;
		}
		return str;
	}

	/********************
	 * 위키피디아 검색을 위해서 언어선택 다이얼로그 불러옴.
	 ********************/
	private AlertDialog		m_WikiDialog = null;
	/**
	 * Shows a language list for Wikipedia search. The tapped index picks the entry at the same
	 * position in m_DicLanDefine, so that array must match m_DicLanString in length and order.
	 * Touching outside does not cancel the dialog.
	 */
	private void showWikipediaLangDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder( mActivity );
		
		builder.setTitle(R.string.dm_select_language);
		builder.setItems( WikipediaData.m_DicLanString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which ) {
				ExternalCallManager.runWikipediaSearch( mActivity, WikipediaData.m_DicLanDefine[which] );
				m_WikiDialog.dismiss();
			}
		});
		
		m_WikiDialog = builder.create();
		m_WikiDialog.setCanceledOnTouchOutside(false);
		m_WikiDialog.show();
	}
	

}
