/*
 * Builds and drives the top action bar of a document screen. It inflates the bar into the
 * activity's layout and wires click, long-click and key listeners to its buttons. It also maps the
 * document extension code to a document type, which selects the buttons, menu rows and property
 * panels that appear. A click either calls back into the activity with an event number, asks the
 * native editor interface to undo or redo, or opens a drop-down PopupWindow whose rows come from
 * addItem and whose enabled state comes from checkEnable. The file title and the undo/redo strip
 * share one slot, and updateMainActionBar reads editor status bits to pick which one shows. Load
 * completion, password mode and sheet protection gate these choices, and an open drop-down is
 * closed whenever the window height changes.
 */
package com.privenex.office.actionbar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.common.LocaleChangeListener;
import com.privenex.polarisoffice4.common.MultiAdapter;
import com.privenex.polarisoffice4.common.MultiListItem;
import com.privenex.polarisoffice4.common.PopupMoreWindow;
import com.privenex.polarisoffice4.common.PopupZoomWindow;
import com.privenex.polarisoffice4.panel.EditPanelMain;
import com.privenex.polarisoffice4.ppt.PPTMainActivity;
import com.privenex.polarisoffice4.sheet.SheetEditorActivity;
import com.privenex.polarisoffice4.viewer.PDFViewerActivity;
import com.privenex.polarisoffice4.word.WordEditorActivity;

import java.util.ArrayList;

/**
 * Holds the owning activity, the edit panel, the zoom popup and the optional inline popup it
 * creates; MainActionBarFinalize releases the popups.
 */
@SuppressWarnings("deprecation")
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE
{
	/**
	 * Owning activity; it is cast to the subclass matching mDocType wherever type-specific calls
	 * are made: SheetEditorActivity for 2, WordEditorActivity for 1, PPTMainActivity for 3 and
	 * PDFViewerActivity for 5.
	 */
	private	EvBaseViewerActivity	mActivity		= null;
	public EditPanelMain			mPanelEditMain	= null;
	
	/**
	 * Set from inflate with a non-null root, which attaches the layout to that root and returns
	 * the root itself, so this is the main_actionbar_layout container; show, hide and isVisible
	 * act on it.
	 */
	private LinearLayout			mActionbarView			= null;
	/**
	 * Strip under the bar whose background setDocumentBottomColor picks by document type.
	 */
	private LinearLayout			mActionbarBottomColor	= null;
	/**
	 * Occupies the same slot as the title; showTitle makes exactly one of the two visible.
	 */
	private LinearLayout			mActionbarUndoRedoLayout= null;
	private LinearLayout			mActionbarCenterLayout 	= null;

	/**
	 * Operation info last read from the editor for word and presentation documents;
	 * updateMainActionBar refreshes it before changeUndoRedoLayout reads its nStatusOP bits. It
	 * stays null until that first refresh.
	 */
	private EV.BWP_OP_INFO bwpOpInfo = null;
	
	private ImageButton actionBarSlideShow = null;
	private ImageButton actionBarFind = null;
	private ImageButton actionBarZoom = null;
	private ImageButton actionBarInsert = null;
	private ImageButton actionBarMenu = null;
	private ImageButton actionBarProperty = null;
	private ImageButton actionBarSave = null;
	private ImageButton actionBarUndo = null;
	private ImageButton actionBarRedo = null;
	private TextView	actionBarTitle = null;
	
	String mFileName = null; 

	/** PopupView 를 관리하기 위한 변수 */
	private PopupWindow 	mPopup				= null;
	// 1: word, 2: sheet, 3: presentation, 5: pdf, 0: other
	private int				mDocType			= 0;
	/**
	 * Extension code passed to the constructor, where a switch maps it to mDocType. For example, 5
	 * or 20 becomes 2, 6 becomes 5, and any unlisted code becomes 0.
	 */
	private int				mDocExtType			= 0;
	/**
	 * Row count from the last addItem, held as a float so that the popup height product in
	 * actionBarPopupWindow is computed in floating point.
	 */
	float ActionListItemNumber = 0;
	/**
	 * Rows of the current drop-down. addItem replaces the list each time, and the item click
	 * listener reads it to turn a clicked position into an item id.
	 */
	private ArrayList<MultiListItem>	ActionListItem;
	/**
	 * Selector values passed to addItem and actionBarPopupWindow to choose between the insert list
	 * and the menu list.
	 */
	private static int ACTIONBAR_INSERT = 0;
	private static int ACTIONBAR_MENU = 1;
	
	/**
	 * Edit status bits read from the editor for sheets; changeUndoRedoLayout enables undo when
	 * mask 2L is set and redo when mask 1L is set.
	 */
	private long			m_nEditStatus		= 0L;
	/**
	 * View id of the last accepted bar tap; a second tap on the same id is dropped while the Utils
	 * button guard still reports disabled.
	 */
	private int				m_TouchCmdID		= 0;
	/**
	 * No-margin toggle for word documents; menu item 6 flips it, and checkEnable resets it to
	 * false when web mode is on.
	 */
	private boolean			m_bNoMarginView		= false;
	
	boolean	bProtect = false;
	boolean bUndoBtn = false;
	boolean bRedoBtn = false;

	public PopupZoomWindow		mPopupZoom	= null;
	public PopupMoreWindow		mInlinePopupMenu = null;
	/**
	 * Becomes false only for document type 0; then the inline PopupMoreWindow is never created and
	 * mInlinePopupMenu stays null.
	 */
	private boolean mUseInlinePopupMenu = true;
	/**
	 * Set once by setOnTotalLoadComplete. Until then, save stays disabled and checkEnable can
	 * refuse save, save-as and export.
	 */
	private boolean	mTotalLoadComplete = false;
	/**
	 * While this is true and the sheet is protected, updateMainActionBar returns without doing
	 * anything, so the title keeps its place; setUndoRedoCheck sets and clears it.
	 */
	private boolean	mStopUndoRedoCheck = false;
	/**
	 * True during the two-second title display from delayTitle. updateMainActionBar keeps the
	 * title while it is set, but editor bit 0x10 can clear it early.
	 */
	public boolean mFileNameShow = false;
	/**
	 * Set by setPassWordStyle. It makes getDocType return 0, keeps save disabled, and makes
	 * checkEnable refuse save-as, export, protect and similar rows.
	 */
	public boolean mPassWordActivity = false;  
	/**
	 * Set in the constructor when the print package lookup succeeds; every menu list requires it
	 * before adding the print row.
	 */
	public boolean mbSamsungPrint = false;
	/**
	 * Set to true by a sheet cell-text undo or redo in the click listener; other code reads and
	 * clears it through getUndoRedoStatus and setUndoRedoStatus.
	 */
	public boolean mbUndoRedoStatus = false;
	
	/**
	 * Last decor view height seen by the global layout listener. It starts at 0, so the first
	 * layout with a non-zero height also calls dismissPopupWindow, which does nothing if no popup
	 * is open.
	 */
	private int mMultiwindowHeight = 0;
		
    /**
     * Inflates the bar, finds its buttons, wires the listeners and leaves the bar hidden. It then
     * applies docType-specific visibility, creates the edit panel, the zoom popup and, for known
     * types, the inline popup, and watches the window's height.
     */
    public MainActionBar( EvBaseViewerActivity activity, int docType )
    {
        mActivity = activity;
        
        LinearLayout rootView = (LinearLayout)mActivity.findViewById( R.id.main_actionbar_layout );
        mActionbarView = (LinearLayout)mActivity.getLayoutInflater().inflate( R.layout.actionbar, rootView );
        actionBarTitle = (TextView) mActivity.findViewById(R.id.actionbar_text);
        mActionbarBottomColor = (LinearLayout) mActivity.findViewById(R.id.actionbar_bottom_color);
        
        mActionbarUndoRedoLayout = (LinearLayout)mActivity.findViewById( R.id.actionbar_undo_redo_layout );
        mActionbarCenterLayout = (LinearLayout)mActivity.findViewById( R.id.actionbar_center_layout );
        
        actionBarSlideShow = (ImageButton) mActivity.findViewById(R.id.actionbar_slideshow_image);
        actionBarFind = (ImageButton) mActivity.findViewById(R.id.actionbar_find_image);
        actionBarZoom = (ImageButton) mActivity.findViewById(R.id.actionbar_zoom_image);
        actionBarSave = (ImageButton) mActivity.findViewById(R.id.actionbar_save);
        actionBarUndo = (ImageButton) mActivity.findViewById(R.id.actionbar_undo);
        actionBarRedo = (ImageButton) mActivity.findViewById(R.id.actionbar_redo);
        actionBarInsert = (ImageButton) mActivity.findViewById(R.id.actionbar_insert_image);
        actionBarMenu = (ImageButton) mActivity.findViewById(R.id.actionbar_menu_image);
        actionBarProperty = (ImageButton) mActivity.findViewById(R.id.actionbar_property_image);
        
        // One shared click listener serves every button plus the title area, and dispatches on the
        // view id.
        actionBarSlideShow.setOnClickListener(mActionBarListener);
        actionBarFind.setOnClickListener(mActionBarListener);
        actionBarZoom.setOnClickListener(mActionBarListener);
        
        actionBarSave.setOnClickListener(mActionBarListener);
        actionBarUndo.setOnClickListener(mActionBarListener);
        actionBarRedo.setOnClickListener(mActionBarListener);
        actionBarMenu.setOnClickListener(mActionBarListener);
        actionBarInsert.setOnClickListener(mActionBarListener);
        actionBarProperty.setOnClickListener(mActionBarListener);
        mActionbarCenterLayout.setOnClickListener(mActionBarListener);
        
        // Long presses show tooltips; the center title layout gets no long-click listener.
        actionBarSlideShow.setOnLongClickListener( mLongClickListenr );
        actionBarFind.setOnLongClickListener( mLongClickListenr );
        actionBarZoom.setOnLongClickListener( mLongClickListenr );
        
        actionBarSave.setOnLongClickListener( mLongClickListenr );
        actionBarUndo.setOnLongClickListener( mLongClickListenr );
        actionBarRedo.setOnLongClickListener( mLongClickListenr );
        actionBarMenu.setOnLongClickListener( mLongClickListenr );
        actionBarInsert.setOnLongClickListener( mLongClickListenr );
        actionBarProperty.setOnLongClickListener( mLongClickListenr );
        
        
        // Save starts disabled and non-focusable, so key navigation skips it;
        // setOnTotalLoadComplete enables it once loading finishes, unless password mode is on.
        actionBarSave.setEnabled(false);
        actionBarSave.setFocusable(false);
        
        // Under the standard UI, save and slideshow are hidden as buttons; addItem then adds them
        // as menu rows instead (save row 1 first, slide show row 39 for presentations).
        if(CMModelDefine.B.USE_STANDARD_UI())
        {
        	actionBarSave.setVisibility(View.GONE);
        	actionBarSlideShow.setVisibility(View.GONE);
        }
        
        // The title shows first; updateMainActionBar swaps in the undo/redo strip when the editor
        // reports undo or redo state.
        mActionbarUndoRedoLayout.setVisibility( View.GONE );
                
        // The whole bar stays hidden until show is called.
        mActionbarView.setVisibility(View.GONE);
        
        // The key listener goes on the bar and on each button except zoom; the center title layout
        // gets none.
        mActionbarView.setOnKeyListener(mKeyListener);
        actionBarSlideShow.setOnKeyListener(mKeyListener);
        actionBarFind.setOnKeyListener(mKeyListener);
        actionBarUndo.setOnKeyListener(mKeyListener);
        actionBarRedo.setOnKeyListener(mKeyListener);
        actionBarInsert.setOnKeyListener(mKeyListener);
        actionBarProperty.setOnKeyListener(mKeyListener);
        actionBarMenu.setOnKeyListener(mKeyListener);
        actionBarSave.setOnKeyListener(mKeyListener);
        
        mDocExtType = docType;

        // Maps the extension code to a document type: 1 and 19 give 3, 2 and 18 give 1, 5 and 20
        // give 2, 6 gives 5, and anything else gives 0. The resulting type decides which activity
        // subclass is cast to later.
        switch( mDocExtType )
        {
	        case 1:
	        case 19:
	        	// For type 3, the slideshow button follows the standard-UI switch and is visible
	        	// only when that switch is off.
	        	if(CMModelDefine.B.USE_STANDARD_UI())
	        	{	
	        		actionBarSlideShow.setVisibility(View.GONE);
	        	}
	        	else
	        	{	
	        		actionBarSlideShow.setVisibility(View.VISIBLE);
	        	}
	        	mDocType = 3;
	            break;	            
	        case 2:
	        case 18:
	        	mDocType = 1;
	            break;
	        case 5:
	        case 20:
	        	mDocType = 2;
	        	break;
	        case 6:
	        	mDocType = 5;
	        	break;
	        // Unknown types get a reduced bar: menu, insert and property are hidden, find and zoom
	        // are shown, and no inline popup is created.
	        default:
	        	mDocType = 0;
	        	
	        	actionBarMenu.setVisibility(View.GONE);
	        	actionBarInsert.setVisibility(View.GONE);
	        	actionBarProperty.setVisibility(View.GONE);
	        	
	        	actionBarFind.setVisibility(View.VISIBLE);
	        	actionBarZoom.setVisibility(View.VISIBLE);
	        	mUseInlinePopupMenu = false;
	        	break;
	        }
        // The edit panel and zoom popup exist for every type; the inline popup exists only when
        // mUseInlinePopupMenu is still true.
        mPanelEditMain = new EditPanelMain( activity );
        mPopupZoom = new PopupZoomWindow( activity );
        
        if( mUseInlinePopupMenu )
        	mInlinePopupMenu = new PopupMoreWindow( activity );

        // Document Color 설정
        setDocumentBottomColor();
        
        try 
        {
			// Probes for an installed print package. getPackageInfo throws NameNotFoundException
			// when the package is absent, and the empty catch leaves the print flag false.
			mActivity.getPackageManager().getPackageInfo( "com.sec.android.app.mobileprint" , 0);
			mbSamsungPrint = true;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
        
        final View deco = mActivity.getWindow().getDecorView();
        ViewTreeObserver vto = deco.getViewTreeObserver();
        // Global layout runs on every layout pass. Comparing against the saved height closes an
        // open drop-down only when the decor height changed, because actionBarPopupWindow sized
        // and placed it from the old height.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	// 윈도우 높이가 바뀌면 팝업을 닫는다.
            	View deco = mActivity.getWindow().getDecorView();
            	int height = deco.getHeight();
            	if(height != mMultiwindowHeight) {
            		dismissPopupWindow();
            	}        
            	mMultiwindowHeight = height;
            }
        });       
    }
    
    /**
     * Only gaining focus is handled. The menu button is made focusable first because requestFocus
     * does nothing on a non-focusable view.
     */
    public void setFocus(boolean hasFocus)
    {
    	if(hasFocus)
    	{
    		actionBarMenu.setFocusable(true);
        	actionBarMenu.requestFocus();    		
    	}
    }
    
    /**
     * Returns the same field as getPopupWindow; it is null when no drop-down is open.
     */
    public PopupWindow getPopup()
    { 
    	return mPopup; 
    }
    
    public EditPanelMain getPanelMain()
    {
		return mPanelEditMain;
	}
    
	/**
	 * Finalizes the zoom popup and clears its reference, so later zoom clicks and
	 * dismissPopupZoomView skip it. The inline popup is finalized but its reference is kept.
	 */
	public void MainActionBarFinalize()
    {
		if ( mPopupZoom != null )
		{
			mPopupZoom.PopupZoomFinalize();
			mPopupZoom = null;
		}
		
		if(mInlinePopupMenu != null)
		{
			mInlinePopupMenu.InlinePopupFinalize();
		}
    }
	
	public PopupWindow getPopupWindow(){
		return mPopup;
	}
	  
	/**
	 * Password mode reports type 0, so callers of this method treat the document like an unknown
	 * type; mDocType itself and getDocExtType are unaffected.
	 */
	public int getDocType()
	{
		return (mPassWordActivity) ? 0 : mDocType;
	}
	
	public int getDocExtType()
	{
		return mDocExtType;
	}
	
	/**
	 * Types 1 to 3 color the bottom strip. Type 5 instead swaps the insert and property icons for
	 * search and table-of-contents drawables, matching the search and bookmark actions those
	 * buttons run for PDF. Type 0 changes nothing.
	 */
	public void setDocumentBottomColor()
	{
		if(mDocType == 3){
			mActionbarBottomColor.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.title_line_slide));
		}
		else if(mDocType == 2){
			mActionbarBottomColor.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.title_line_sheet));
		}
		else if(mDocType == 1){
			mActionbarBottomColor.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.title_line_word));
		}
		else if(mDocType == 5){
			actionBarInsert.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_search ));
			actionBarProperty.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_toc ));
		}
	}
	
	/**
	 * hide also closes the drop-down, so no popup stays anchored to a hidden bar.
	 */
	public void show(){	mActionbarView.setVisibility(View.VISIBLE);	}
	public boolean isVisible(){	return mActionbarView.getVisibility() == View.VISIBLE; }	
	public void hide(){	mActionbarView.setVisibility(View.GONE);	dismissPopupWindow();	}
	public void setTitle( String filename ){ actionBarTitle.setText(filename); }
	
	/**
	 * Fixes the title at 13sp in the action bar text color; the context is used only to read that
	 * color resource.
	 */
	public void setTitleTextAppearance( Context context ){		
		actionBarTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 13);
		actionBarTitle.setTextColor( context.getResources().getColor(R.color.actionbar_text));
	}
	
	/**
	 * ActionBar에 2초간 Title을 출력한다. 
	 */
	public void delayTitle()
	{
		// The flag must be set before the delayed task, so that updateMainActionBar calls in the
		// meantime keep the title. After 2000 ms the flag is cleared and the bar re-decides
		// whether to show undo/redo. The Handler posts to the calling thread's looper.
		showTitle( true );
		mFileNameShow = true;

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mFileNameShow = false;
				updateMainActionBar();
			}
		}, 2000);
	}
	
	/**
	 * Passing true shows the title and hides undo/redo; passing false does the reverse.
	 */
	public void showTitle( boolean title )
	{	
		if( title )
		{
			mActionbarUndoRedoLayout.setVisibility( View.GONE );
			actionBarTitle.setVisibility( View.VISIBLE );
			
		}
		else
		{
			mActionbarUndoRedoLayout.setVisibility( View.VISIBLE );
			actionBarTitle.setVisibility( View.GONE );
		}	
	}
	
	public boolean getUndoRedoStatus()
	{
		return mbUndoRedoStatus;
	}	
	
	public void setUndoRedoStatus(boolean bStatus)
	{
		mbUndoRedoStatus = bStatus;		
	}	
	
	public void PropertyBtnSelected()
	{
		actionBarProperty.setSelected(true);
		
	}
	
	public void PropertyBtnUnSelected()
	{
		actionBarProperty.setSelected(false);
	}
	 /**
	  * Opens the property panel that matches the object type reported by the screen view. In
	  * landscape the bar is hidden first; the fallback branches call show to bring it back when no
	  * panel opens.
	  */
	 public void actionProperties()
	 {
		 mActivity.getmView().clearFocus();
		 
		 if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		 {
			 hide();
		 }
		 
		 // The edit panel refreshes its layout before the switch chooses which panel to show.
		 mPanelEditMain.onLayoutChange();
		 // 선택된 오브젝트 종류에 따라 속성 패널을 연다.
		 switch (mActivity.getScreenView().GetObjCtrlType())
		 {
			 // With no object selected, caret mode 1 or 2 opens a text panel chosen by document
			 // type. Presentations accept only mode 1, so mode 2 there falls through to show. Any
			 // other caret mode shows a no-object toast.
			 case	0 :
			 {
				 int nCaretMode = mActivity.mEvInterface.IGetCaretInfo_Editor().bCaret;
				 if( nCaretMode == 1 || nCaretMode == 2 )
				 {
					 if ( mDocType == 3 && nCaretMode == 1 )
					 {
						 mPanelEditMain.showPanel( 1 );
					 }
					 else if ( mDocType == 2 )
					 {
						 mPanelEditMain.showPanel( 4 );	
					 }
					 else if ( mDocType == 1 )
					 {
						 mPanelEditMain.showPanel( 1 );
					 }
					 else
					 {
						 show();
					 }
				 }
				 else
				 {
					 show();
					 Toast.makeText( mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.dm_no_object), Toast.LENGTH_SHORT).show();
				 }
				 break;
			 }
			 // Object types 1, 2, 11 and 12 share one panel; sheets use panel 4 instead of 10.
			 case	1 :
			 case	2 :
			 case	11:
			 case	12:
			 {
				 if ( mDocType == 2 )
					 mPanelEditMain.showPanel( 4 );
				 else
					 mPanelEditMain.showPanel( 10 );
				 break;
			 }
			 case	3 :
			 {
				 mPanelEditMain.showPanel( 1 );
				 break;
			 }
			 case	4:
				mPanelEditMain.showPanel( 5 );
				break;
			 // Object type 5 opens panel 2 except in sheets, where nothing opens and the bar is
			 // not shown again.
			 case	5:
			{
				if( mDocType != 2 )
					mPanelEditMain.showPanel( 2 );
				break;
			}
			 case	6:
			 {
				 mPanelEditMain.showPanel( 3 );
				 break;
			 }
			 case	7:
			 {
				 mPanelEditMain.showPanel( 3 );
				 break;
			 }
			 case	8:
			 {
				 mPanelEditMain.showPanel( 9 ); 
				 break;
			 }
			 case	9:
			 {
				 mPanelEditMain.showPanel( 7 ); 
				 break;
			 }
			 case	10:
			 {
				 mPanelEditMain.showPanel( 6 ); 
				 break;
			 }
			 case	15:
			 {
				 mPanelEditMain.showPanel( 8 ); 
				 break;
			 }
			 case	31:
			 {
				 mPanelEditMain.showPanel( 11 ); 
				 break;
			 }
			 default:
			 {
				 show();
				 break;
			 }
		}	
		// For sheets, the activity re-lays out after the panel change.
		onLayoutChange();
	}

	/**
	 * Only sheet activities are told about layout changes; the cast relies on mDocType 2 meaning
	 * SheetEditorActivity.
	 */
	private void onLayoutChange(){
		if(mDocType == 2){ ((SheetEditorActivity)mActivity).onLayoutChange(); }
	}
	
	/**
	 * Decides whether the menu or insert row with this item id is enabled, from the document type,
	 * editor state, load completion and password mode. Ids not listed for the current type return
	 * true, as does every id for types 0 and 5.
	 */
	private boolean checkEnable(int event)
	{
		boolean menuEnable = true;
		
		switch(mDocType)
		{
			case 1:
			case 3:
			{
				switch(event)
				{
					// Save (1) needs bit 0x10 of nStatusOP, then falls through into the save-as
					// and export checks below.
					case 1:
						if ((mActivity.mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) != 0x10)
							return false;
					case 2:
					case 3:
					{
						// Save-as and export are refused in password mode, and export also in web
						// mode. Both are also refused when nStatusOP lacks bit 4 and loading is
						// incomplete, so either condition alone enables them.
						if(mPassWordActivity)
							return false;
						else if (event == 2 && mActivity.mEvInterface.IsWebMode() == 1)
							return false;
						else if((mActivity.mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 4) != 4 && mTotalLoadComplete == false)
							return false;
					}
					break;
					// Web mode disables row 6 and also resets the no-margin flag, so the next
					// toggle starts from off.
					case 6:
						if ( mActivity.mEvInterface.IsWebMode() == 1 )
						{
							m_bNoMarginView = false;
							return false;
						}
						break;
					case 7:
						return (mTotalLoadComplete);
					// Row 9 is also refused while word reflow is on, and its cast assumes a word
					// document; row 48 is refused only in password mode.
					case 9:
					case 48:
						if(mPassWordActivity)
							return false;
						else if(event == 9)
							if(((WordEditorActivity)mActivity).getReflowText())
								return false;
						break;
					// Hyperlink row: refused when the graphic attributes forbid links, and for
					// object type 3 when linking is disabled. Object types 5, 6 and 7 always allow
					// it. Otherwise only object type 0 or 3 with caret mode 1, 2 or 3 passes, so
					// object 0 with caret mode 0 returns false.
					case 16:
					{
						EV.BWP_GRAP_ATTR_INFO bgai = mActivity.mEvInterface.IGetBWPGrapAttrInfo_Editor();
						if(bgai.bHyperlinkAllowed == 0)
						{
							return false;
						}
						mActivity.mEvInterface.IGetHyperLinkInfo_Editor();
						int nCaretMode = mActivity.mEvInterface.IGetCaretInfo_Editor().bCaret;
						int ObjType = mActivity.getScreenView().GetObjCtrlType();
						if(3 == ObjType && !mActivity.mEvInterface.IGetHyperLinkInfo_Enable())
						{
							return false;					
						}
						else if ( ObjType == 5 || ObjType == 7 || ObjType == 6 )
						{
							return true;
						}
						return (ObjType == 0 || ObjType == 3) && (nCaretMode == 1 || nCaretMode == 3 || nCaretMode == 2);
					}
					case 52:
					{
						EV.BWP_GRAP_ATTR_INFO bgai = mActivity.mEvInterface.IGetBWPGrapAttrInfo_Editor();
						return bgai.bHyperlinkAllowed != 0;
					}
					// The reflow row is enabled only when the engine reports that web mode is
					// available.
					case 56:
						return mActivity.mEvInterface.IsAvailableWebMode() == 1;
				}
			}
			break;
			case 2:
			{
				switch(event)
				{
					// Sheets read bit 0x10 of the sheet edit status instead. Save then falls into
					// the save-as check, which also needs the full load.
					case 1:
						if((mActivity.mEvInterface.IGetEditStauts_Editor() & 0x10L) != 0x10L)
							return false;
						if( mPassWordActivity )
							return false;
					case 3:
						if(mPassWordActivity)
							return false;
						else if(mTotalLoadComplete == false)
							return false;
						break;
					// The row labelled insert column (20) is refused when whole rows are selected,
					// and the row labelled insert row (21) when whole columns are.
					case 20:
						if(((SheetEditorActivity) mActivity).IsWholeRows() == true)
						{
							return false;
						}
						break;
					case 21:
						if( ((SheetEditorActivity) mActivity).IsWholeCols() == true)
						{
							return false;
						}
						break;
					case 34:
						if( mPassWordActivity )
							return false;
						break;
					// Freeze is refused when IsCanFreeze is false and A1 is selected, or when the
					// sheet is protected or password mode is on.
					case 35:
						if ( !((SheetEditorActivity) mActivity).IsCanFreeze() && ((SheetEditorActivity) mActivity).IsA1Selected() )
						{
							return false;
						}
						if ( ((SheetEditorActivity) mActivity).IsProtectSheet() || mPassWordActivity )
						{
							return false;
						}
						break;
					// Sort first needs IsCanSort. It then falls into the recalculate and filter
					// checks, which need a cell selection and a sheet that is neither protected
					// nor in password mode.
					case 37:
						if ( !((SheetEditorActivity) mActivity).IsCanSort() )
							return false;
					case 36:
					case 38:
						if( ((SheetEditorActivity) mActivity).IsCellSelected() == false)
						{
							return false;
						}
						if ( ((SheetEditorActivity) mActivity).IsProtectSheet() || mPassWordActivity )
						{
							return false;
						}
						break;
				}
			}				
			break;
			default:
				break;
		}
		
		return menuEnable;	
	
	}

	/**
	 * Rebuilds ActionListItem for the menu or insert list of the current type and stores its size
	 * in ActionListItemNumber. Each row carries the item id that onItemClick dispatches on, and
	 * rows built with a checkEnable result are greyed when it is false. Type 0, and type 5 for
	 * insert, leave the list empty.
	 */
	public void addItem(int parentCase)
	 {
		if(ActionListItem != null)
			ActionListItem = null;
		
		ActionListItem = new ArrayList<MultiListItem>();
		
		// Check drawable for toggled options; rows built with it also set mActionBarCheckIcon, so
		// actionBarPopupWindow widens the popup for the icon.
		int mCheckButton = R.drawable.menu_check_button;
		
		if(parentCase == ACTIONBAR_MENU){
			switch(mDocType){
				case 1:
					{	
						MultiListItem wordItem01, wordItem02, wordItem03, wordItem04, wordItem05, wordItem06, wordItem07, wordItem08, wordItem09, wordItem10, wordItem11;
						
						wordItem02 = new MultiListItem(1, mActivity.getResources().getString(R.string.fm_saveas_title), 3, checkEnable( 3 ) );
						wordItem03 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_export_to_pdf), 2, checkEnable( 2 ) );
						// Encrypted documents get a find-only label; the item id is 4 in both
						// cases.
						if(mActivity.getIsEncryptDoc())
						{
							wordItem04 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_replacedlg_find), 4);
						}
						else
						{
							wordItem04 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_find_replace), 4);
						}
								
						wordItem05 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_page_layout), 9, checkEnable( 9 ) );
						// When IGetViewOption returns 4, the full-width row is built with the
						// check icon.
						if(mActivity.mEvInterface.IGetViewOption() == 4){
							wordItem06 = new MultiListItem( 1, mCheckButton, mActivity.getResources().getString(R.string.dm_full_width_view_off), 6, checkEnable( 6 ) );	
							wordItem06.mActionBarCheckIcon = true;
						}							
						else													
							wordItem06 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_full_width_view_off), 6, checkEnable( 6 ) );
						wordItem07 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_zoom), 5);	
						
						// When reflow is on, the row is checked and always enabled. Otherwise it
						// is enabled only when checkEnable(56) sees web mode available.
						if(((WordEditorActivity)mActivity).getReflowText()){
							wordItem08 = new MultiListItem(1, mCheckButton, mActivity.getResources().getString(R.string.dm_reflow_text), 56);
							wordItem08.mActionBarCheckIcon = true;
						}
						else
							wordItem08 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_reflow_text), 56, checkEnable( 56 ) );
						
						if ( mActivity.mEvInterface.IIsShowMemoSetting() == 1 ) {
							wordItem09 = new MultiListItem(1, mCheckButton, mActivity.getResources().getString(R.string.dm_memo), 8, checkEnable( 8 ) );
							wordItem09.mActionBarCheckIcon = true;
						}else{
								wordItem09 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_memo), 8, checkEnable( 8 ) );
						}
												
						wordItem10 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_tts), 7, checkEnable( 7 ) );
						
						wordItem11 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_print), 81);						
						
						
						// The save row appears only under standard UI, where the save button was
						// hidden; it is added first so it heads the list.
						if(CMModelDefine.B.USE_STANDARD_UI())
						{
							wordItem01 = new MultiListItem(1, mActivity.getResources().getString(R.string.cm_btn_save), 1, checkEnable( 1 ) );
							ActionListItem.add(wordItem01);
						}
						
						ActionListItem.add(wordItem02);
						ActionListItem.add(wordItem03);
						ActionListItem.add(wordItem04);
						ActionListItem.add(wordItem05);
						ActionListItem.add(wordItem06);
						ActionListItem.add(wordItem07);
						ActionListItem.add(wordItem08);
						
						// The memo row is listed only when the document has comments.
						if(((WordEditorActivity)mActivity).hasComments())
							ActionListItem.add(wordItem09);			
						
						// TTS is listed when the Utils vendor check is false or TTS is active, and
						// the Utils device-mode check is false.
						boolean bSamsungVersion = Utils.isSamsungVender( mActivity );
						boolean bTTSMode = Utils.isActiveTTS( mActivity );
						if(( bSamsungVersion == false || bTTSMode == true ) &&
								!Utils.isKnoxMode(mActivity) )
							ActionListItem.add(wordItem10);
						
						// Print needs the USE_PRINT switch, the print package found in the
						// constructor and the same device-mode check; the sheet, slide and PDF
						// lists use the same rule.
						if( CMModelDefine.B.USE_PRINT() && mbSamsungPrint &&
								!Utils.isKnoxMode(mActivity) )
							ActionListItem.add(wordItem11);
					
					}
					break;
				case 2:
					{
						MultiListItem sheetItem01, sheetItem02, sheetItem03, sheetItem05, sheetItem06, sheetItem07, sheetItem08, sheetItem09, sheetItem10, sheetItem12;
						
						sheetItem02 = new MultiListItem(1, mActivity.getResources().getString(R.string.fm_saveas_title), 3, checkEnable( 3 ) );
						
						if(mActivity.getIsEncryptDoc())
						{
							sheetItem03 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_replacedlg_find), 4 );
						}
			             else
			             {
			            	 sheetItem03 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_find_replace), 4 );
			             }
						
						// The protect row shows a check when IsProtectSheet is true, and the
						// freeze row when IsCanFreeze is true.
						if ( ((SheetEditorActivity)mActivity).IsProtectSheet() )
						{
							sheetItem05 = new MultiListItem( 1, mCheckButton, mActivity.getResources().getString(R.string.dm_protect_sheet), 34, checkEnable( 34 ) );
							sheetItem05.mActionBarCheckIcon = true;
						}						
						else
							sheetItem05 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_protect_sheet), 34, checkEnable( 34 ) );
						
						if ( ((SheetEditorActivity)mActivity).IsCanFreeze() )
						{
							sheetItem06 = new MultiListItem( 1, mCheckButton, mActivity.getResources().getString(R.string.dm_freeze), 35, checkEnable( 35 ) );
							sheetItem06.mActionBarCheckIcon = true;
						}						
						else
							sheetItem06 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_freeze), 35, checkEnable( 35 ) );
						
						sheetItem07 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_recalculate), 36, checkEnable( 36 ) );						
						sheetItem08 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_sort), 37, checkEnable( 37 ) );	
						sheetItem09 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_filter), 38, checkEnable( 38 ) );
						sheetItem10 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_zoom), 5 );	
						
						sheetItem12 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_print), 81);
						
						if(CMModelDefine.B.USE_STANDARD_UI())
						{
							sheetItem01 = new MultiListItem(1, mActivity.getResources().getString(R.string.cm_btn_save), 1, checkEnable( 1 ) );
							ActionListItem.add(sheetItem01);
						}
							
						ActionListItem.add(sheetItem02);
						ActionListItem.add(sheetItem03);
						ActionListItem.add(sheetItem05);
						ActionListItem.add(sheetItem06);
						ActionListItem.add(sheetItem07);
						ActionListItem.add(sheetItem08);
						ActionListItem.add(sheetItem09);
						ActionListItem.add(sheetItem10);
						
						if( CMModelDefine.B.USE_PRINT() && mbSamsungPrint &&
								!Utils.isKnoxMode(mActivity) )
								ActionListItem.add(sheetItem12);
					}					
					break;
				case 3:
					{	
						MultiListItem		pptItem01, pptItem02, pptItem03, pptItem04, pptItem05, pptItem06, pptItem07, pptItem08, pptItem09, pptItem11;
						
						pptItem02 = new MultiListItem(1, mActivity.getResources().getString(R.string.fm_saveas_title), 3, checkEnable( 3 ) );
						pptItem03 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_export_to_pdf), 2, checkEnable( 2 ) );
						
						if(mActivity.getIsEncryptDoc())
						{
							pptItem04 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_replacedlg_find), 4 );
						}
						else
						{
							pptItem04 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_find_replace), 4 );
						}
	
						pptItem06 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_manage_slide), 40 );
						
						// Single-slide view is checked when continuous mode is off.
						if (((PPTMainActivity)mActivity).getContinuMode() ) {
							pptItem07 = new MultiListItem( 1, mActivity.getResources().getString(R.string.string_slide_menu_single_slide_view), 41 );
						} else {
							pptItem07 = new MultiListItem(1, mCheckButton, mActivity.getResources().getString(R.string.string_slide_menu_single_slide_view), 41 );
							pptItem07.mActionBarCheckIcon = true;
						}
						
						pptItem08 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_view_slide_note), 48 );
						pptItem09 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_zoom), 5);

						pptItem11 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_print), 81);
						
						if(CMModelDefine.B.USE_STANDARD_UI())
						{
							pptItem01 = new MultiListItem(1, mActivity.getResources().getString(R.string.cm_btn_save), 1, checkEnable( 1 ) );
							ActionListItem.add(pptItem01);
						}
							
						ActionListItem.add(pptItem02);
						ActionListItem.add(pptItem03);
						ActionListItem.add(pptItem04);						
						
						// Slide show is a menu row only under standard UI, where its button is
						// hidden.
						if(CMModelDefine.B.USE_STANDARD_UI())
						{
							pptItem05 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_slide_show), 39);
							ActionListItem.add(pptItem05);
						}
						
						// The manage-slide and single-slide rows are left out in landscape.
						if (mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
							ActionListItem.add(pptItem06);
							ActionListItem.add(pptItem07);
						}
						
						ActionListItem.add(pptItem08);
						ActionListItem.add(pptItem09);
						
						if( CMModelDefine.B.USE_PRINT() && mbSamsungPrint &&
								!Utils.isKnoxMode(mActivity) )
								ActionListItem.add(pptItem11);
					}
					
					break;
				// PDF menu: the annotation row names the opposite of the current state, and reflow
				// is checked when on. When reflow is off, the reflow row is enabled only if the
				// document has text.
				case 5:
					MultiListItem pdfItem01, pdfItem02, pdfItem03, pdfItem04;
					
					if(((PDFViewerActivity)mActivity).getAnnotShow()){
						pdfItem01 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_annotation_off), 53);
					}
					else{
						pdfItem01 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_annotation_on), 53);
					}
					
					ActionListItem.add(pdfItem01);
					
					if(((PDFViewerActivity)mActivity).getReflowText()){
						pdfItem02 = new MultiListItem(1, mCheckButton, mActivity.getResources().getString(R.string.dm_reflow_text), 56);	
						pdfItem02.mActionBarCheckIcon = true;
					}	
					else {
						if(((PDFViewerActivity)mActivity).hasText())
							pdfItem02 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_reflow_text), 56);
						else
							pdfItem02 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_reflow_text), 56, false);
					}
					
					pdfItem03 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_zoom), 5);
					pdfItem04 = new MultiListItem(1, mActivity.getResources().getString(R.string.dm_print), 81);

					ActionListItem.add(pdfItem02);
					ActionListItem.add(pdfItem03);
					
					if( CMModelDefine.B.USE_PRINT() && mbSamsungPrint &&
							!Utils.isKnoxMode(mActivity) )
							ActionListItem.add(pdfItem04);
					
					break;
			}
		}
		else if(parentCase == ACTIONBAR_INSERT){
			switch(mDocType){
			case 1:
				{
					MultiListItem	wordItem01, wordItem02, wordItem03, wordItem04, wordItem05, wordItem06, wordItem07, wordItem08;
					
					// Insert rows are built with type 2 and an icon; the camera and hyperlink rows
					// appear only when their build switches are on.
					wordItem01 = new MultiListItem(2, R.drawable.popover_ico_image_normal, mActivity.getResources().getString(R.string.dm_image), 23 );	
					wordItem03 = new MultiListItem(2, R.drawable.popover_ico_textbox_normal, mActivity.getResources().getString(R.string.dm_insert_textbox), 25 );	
					wordItem05 = new MultiListItem(2, R.drawable.popover_ico_shape_normal, mActivity.getResources().getString(R.string.dm_shape), 17 );	
					wordItem06 = new MultiListItem(2, R.drawable.popover_ico_freeformline_normal, mActivity.getResources().getString(R.string.dm_freedraw), 49 );	
					wordItem07 = new MultiListItem(2, R.drawable.popover_ico_table_normal, mActivity.getResources().getString(R.string.dm_table), 18 );
					// The bookmark row is enabled only when the graphic attributes allow links,
					// per checkEnable(52).
					wordItem08 = new MultiListItem(2, R.drawable.popover_ico_bookmark, mActivity.getResources().getString(R.string.dm_bookmark), 52, checkEnable( 52 ) );
						
					ActionListItem.add(wordItem01);
					
					if( CMModelDefine.SAMSUNG.USE_INSERT_CAMERA() ) {
						wordItem02 = new MultiListItem(2, R.drawable.popover_ico_camera_normal, mActivity.getResources().getString(R.string.dm_camera), 24 );	
						ActionListItem.add(wordItem02);
					}
					ActionListItem.add(wordItem03);
					
					if( CMModelDefine.B.USE_HYPERLINK() )
					{
						wordItem04 = new MultiListItem(2, R.drawable.popover_ico_hyperlink, mActivity.getResources().getString(R.string.dm_hyperlink), 16, checkEnable( 16 ) );
						ActionListItem.add(wordItem04);
					}
					
					ActionListItem.add(wordItem05);
					ActionListItem.add(wordItem06);
					ActionListItem.add(wordItem07);
					ActionListItem.add(wordItem08);
				}
				break;
				case 2:
				{
					MultiListItem	sheetItem01, sheetItem02, sheetItem03, sheetItem04, sheetItem05, sheetItem06;
					
					sheetItem01 = new MultiListItem(2, R.drawable.popover_ico_insertcells_normal, mActivity.getResources().getString(R.string.dm_insert_cell), 22 );
					// Row and column availability comes from checkEnable(21) and checkEnable(20),
					// which look at whole-column and whole-row selection.
					sheetItem02 = new MultiListItem(2, R.drawable.popover_ico_insertcolumn_normal,  mActivity.getResources().getString(R.string.dm_insert_row), 21, checkEnable( 21 ) );
					sheetItem03 = new MultiListItem(2, R.drawable.popover_ico_insertrow_normal, mActivity.getResources().getString(R.string.dm_insert_column), 20, checkEnable( 20 ) );	
					sheetItem04 = new MultiListItem(2, R.drawable.popover_ico_chart_normal, mActivity.getResources().getString(R.string.dm_chart), 19 );	
					sheetItem05 = new MultiListItem(2, R.drawable.popover_ico_image_normal, mActivity.getResources().getString(R.string.dm_image), 23);
					
					ActionListItem.add( sheetItem01 );
					ActionListItem.add( sheetItem02 );
					ActionListItem.add( sheetItem03 );
					ActionListItem.add( sheetItem04 );
					ActionListItem.add( sheetItem05 );
					
					if(CMModelDefine.SAMSUNG.USE_INSERT_CAMERA())
					{
						sheetItem06 = new MultiListItem(2, R.drawable.popover_ico_camera_normal, mActivity.getResources().getString(R.string.dm_camera), 24 );	
						ActionListItem.add(sheetItem06);
					}
				}				
				break;
				case 3:
				{
					MultiListItem	pptItem01, pptItem02, pptItem03, pptItem04, pptItem05, pptItem06, pptItem07, pptItem08;
					
					pptItem01 = new MultiListItem(2, R.drawable.popover_ico_image_normal, mActivity.getResources().getString(R.string.dm_image), 23 );	
					pptItem04 = new MultiListItem(2, R.drawable.popover_ico_textbox_normal, mActivity.getResources().getString(R.string.dm_insert_textbox), 25 );	
					pptItem05 = new MultiListItem(2, R.drawable.popover_ico_shape_normal, mActivity.getResources().getString(R.string.dm_shape), 17 );	
					pptItem06 = new MultiListItem(2, R.drawable.popover_ico_freeformline_normal, mActivity.getResources().getString(R.string.dm_freedraw), 49 );	
					pptItem07 = new MultiListItem(2, R.drawable.popover_ico_table_normal, mActivity.getResources().getString(R.string.dm_table), 18 );
					pptItem08 = new MultiListItem(2, R.drawable.popover_ico_chart_normal, mActivity.getResources().getString(R.string.dm_chart), 19 );	

					ActionListItem.add(pptItem01);
					
					if( CMModelDefine.SAMSUNG.USE_INSERT_CAMERA() ) {
						pptItem02 = new MultiListItem(2, R.drawable.popover_ico_camera_normal, mActivity.getResources().getString(R.string.dm_camera), 24 );	
						ActionListItem.add(pptItem02);
					}
					
					if( CMModelDefine.B.USE_HYPERLINK() )
					{
						pptItem03 = new MultiListItem(2, R.drawable.popover_ico_hyperlink, mActivity.getResources().getString(R.string.dm_hyperlink), 16, checkEnable( 16 ) );
						ActionListItem.add(pptItem03);
					}
					
					ActionListItem.add(pptItem04);
					ActionListItem.add(pptItem05);
					ActionListItem.add(pptItem06);
					ActionListItem.add(pptItem07);
					ActionListItem.add(pptItem08);
				}
					
				break;
			}			
		}			
			
		// Float copy of the row count, used by actionBarPopupWindow to compute the popup height.
		ActionListItemNumber = ActionListItem.size();
	}
	
	/**
	 * Shows the undo/redo strip and enables each button from the cached status: m_nEditStatus for
	 * sheets, bwpOpInfo otherwise, with mask 2 for undo and 1 for redo. Status 3 enables both, and
	 * status 2 enables undo only. updateMainActionBar refreshes the cache before calling this.
	 */
	public void changeUndoRedoLayout(){
		showTitle( false );
		
		if(mDocType == 2)
		{
			// While a sheet cell is being edited, the buttons are left as the click listener set
			// them for text-level undo and redo.
			if(!((SheetEditorActivity) mActivity).IsEditing())
			{
				// Undo Enable/Disable
				if( (m_nEditStatus & 2L) == 2L )
				{
					actionBarUndo.setEnabled( true );
					actionBarUndo.setFocusable(true);
				}
				else
				{
					actionBarUndo.setEnabled( false );
					actionBarUndo.setFocusable(false);
				}
				
				// Redo Enable/Disable
				if ( (m_nEditStatus & 1L) == 1L )
				{
					actionBarRedo.setEnabled( true );
					actionBarRedo.setFocusable(true);
				}
				else
				{
					actionBarRedo.setEnabled( false );
					actionBarRedo.setFocusable(false);
				}
			}
		}
		else
		{
			// Undo Enable/Disable
			if( (bwpOpInfo.nStatusOP & 2) == 2 )
		    {
		        actionBarUndo.setEnabled( true );
		        actionBarUndo.setFocusable(true);
		    }
		    else
		    {
		        actionBarUndo.setEnabled( false );
		        actionBarUndo.setFocusable(false);
		    }
			
			// Redo Enable/Disable
			if( (bwpOpInfo.nStatusOP & 1) == 1 )
		    {
				actionBarRedo.setEnabled( true );
				actionBarRedo.setFocusable(true);
		    }
			else
		    {
				actionBarRedo.setEnabled( false );
				actionBarRedo.setFocusable(false);
		    }            
		}
    }	    
	
	/**
	 * Focusability follows the enabled state, so key navigation skips a disabled button.
	 */
	public void setUndoRedoButton( boolean bUndo, boolean bRedo )
	{
		actionBarUndo.setEnabled(bUndo);
		actionBarUndo.setFocusable(bUndo ? true : false);
		actionBarRedo.setEnabled(bRedo);
		actionBarRedo.setFocusable(bRedo ? true : false);
	}
	
	 
	/**
	 * Chooses between the title and the undo/redo strip from editor status, and does nothing for a
	 * protected sheet while mStopUndoRedoCheck is set. Only types 1, 2 and 3 can switch; types 0
	 * and 5 keep whatever is shown.
	 */
	public void updateMainActionBar()
	 {		
		 boolean isSheetProtect = (mDocType == 2 && ((SheetEditorActivity)mActivity).IsProtectSheet() ) ? true : false;
		 
		 if( isSheetProtect == false || mStopUndoRedoCheck == false )
			 {
				EvInterface evInterface = EvInterface.getInterface();

				// While the title timer runs, bit 0x10 in the status ends it early, so the switch
				// below can happen at once.
				if (mFileNameShow == true)
				{
					if (mDocType == 2)
					{
						m_nEditStatus = evInterface.IGetEditStauts_Editor();
						if ( (m_nEditStatus & 0x10L) != 0 )
							mFileNameShow = false;
					}
					else if (mDocType == 1 || mDocType == 3 )
					{   
						bwpOpInfo = evInterface.IGetBWPOpInfo_Editor();
						if ( (bwpOpInfo.nStatusOP & 0x10) != 0 )
							mFileNameShow = false;
					}
				}				 
				
				if(mFileNameShow == false)
				{
					if(mDocType == 2)
					{
						m_nEditStatus = evInterface.IGetEditStauts_Editor();
						
						// Sheets switch when either the undo or the redo bit is set. Status 0x4
						// keeps the title, while 0x2 switches and enables undo only.
						if ( ((m_nEditStatus & 2L) == 2L) || ((m_nEditStatus & 1L) == 1L) )
						{
							changeUndoRedoLayout();
						}							
					}
					else if (mDocType == 1 || mDocType == 3 )
					{   	
						bwpOpInfo = evInterface.IGetBWPOpInfo_Editor();
						// Word and presentation documents switch on bit 0x10; changeUndoRedoLayout
						// then reads bits 2 and 1 from the same bwpOpInfo.
						if ((bwpOpInfo.nStatusOP & 0x10) != 0)
							changeUndoRedoLayout();	
					  }
				}
			 }
	}
	
	/* PopupWindow 를 숨기는 함수 */
	public void dismissPopupZoomView()
	{
		// Does nothing after MainActionBarFinalize has cleared the zoom popup, or when the popup
		// is not showing.
		if( mPopupZoom != null && mPopupZoom.isShown() )
		{		
			mPopupZoom.hide();
		}		
	}
	
	/**
	 * Returns whether a drop-down was open. mTouchListener returns this value, so a touch is
	 * consumed only when it closed a popup. System.gc is only a hint to the runtime.
	 */
	public boolean dismissPopupWindow()
	{
		boolean bDimmiss = false;
		 if( mPopup != null )
		 {
			 mPopup.dismiss();
			 mPopup = null;
			 System.gc();
			 bDimmiss = true;
		 }
		 return bDimmiss;
	} 
	 
	 /** 각 버튼을 선택할때 */
	 View.OnClickListener mActionBarListener = new View.OnClickListener()
	 {
		 // Closes the zoom popup and dictionary panel, then applies a tap guard. When Utils
		 // reports buttons disabled and this button was the last one tapped, the tap is dropped;
		 // undo and redo bypass the guard so they can be tapped repeatedly.
		 public void onClick (View v)
		 {
			 dismissPopupZoomView();
			 mActivity.hideDictionaryPanel();
			 
			 if ( !( v.getId() == R.id.actionbar_undo || v.getId() == R.id.actionbar_redo ) )
			 {
				 if ( Utils.isButtonEnable() == false )
				 {
					 if ( m_TouchCmdID == v.getId() )
					 {
						 return;
					 }
				 }				 
			 }			
			 
			 Utils.setButtonDisable();
			 
			 // The activity is told about every accepted tap before its action runs.
			 mActivity.onClickActionBar();
			
			 m_TouchCmdID = v.getId();
			 
			 switch ( v.getId() )
			 {
				 case R.id.actionbar_save: /** 저장 */
				 {
					 // The soft keyboard is hidden first, and the save event is posted 200 ms
					 // later, after which the title is shown.
					 ImmManager immManager = new ImmManager(mActivity);
					 immManager.hideForcedIme();
					 Handler handler = new Handler();
					 handler.postDelayed(new Runnable() {
						 @Override
						 public void run() {
							 mActivity.OnActionBarEvent(1);
							 showTitle(true);
						 }
					 }, 200);
					 break;
				 }
				 case R.id.actionbar_find_image : /** Text Search */
					 mActivity.OnActionBarEvent(4);
					 break;
				 case R.id.actionbar_undo:
				 {
					 // Sheets have three undo paths. Text being edited in a cell is undone as
					 // text, and the buttons flip to redo. An open field or cell input is
					 // cancelled by clearing both edit texts and leaving edit mode. Otherwise the
					 // engine undoes with IRedoUndo(1) and the autofilter is refreshed.
					 if ( mDocType == 2 )
					 {
						if( ((SheetEditorActivity) mActivity).IsEditing() )
						{
							((SheetEditorActivity) mActivity).SupportUndoEditText();
							actionBarUndo.setEnabled(false);
							actionBarUndo.setFocusable(false);
							actionBarRedo.setEnabled(true);
							actionBarRedo.setFocusable(true);
							mbUndoRedoStatus = true;
						}
						else if( ((SheetEditorActivity) mActivity).IsEditInFieldMode() || 
							 ((SheetEditorActivity) mActivity).IsEditInCellMode() )
						{						
							((SheetEditorActivity) mActivity).getFunctionEdit().setText("");
							((SheetEditorActivity) mActivity).getInlineEdit().setText("");	
							((SheetEditorActivity) mActivity).setEditMode(1);
							mActivity.mEvInterface.ISheetInputField(1);	
							((SheetEditorActivity) mActivity).getSheetCell().setVisibility(View.GONE);
						}
						else
						{
							mActivity.mEvInterface.IRedoUndo(1);
							((SheetEditorActivity) mActivity).SupportUndoAutofilter();
						}
					 }
					 else
					 {
						 mActivity.mEvInterface.IRedoUndo(1);
					 }
					 
					 // An open edit panel is closed after undo, and the redo branch does the same.
					 if( mPanelEditMain.isShown() )
					 {
						 mPanelEditMain.hidePanel();
					 }
					 
					 break;
				 }
				 case R.id.actionbar_redo:
				 {
					 // Redo mirrors undo for sheets: cell text is redone as text with the buttons
					 // flipped back; otherwise the engine runs IRedoUndo(0).
					 if ( mDocType == 2 )
					 {
						if( ((SheetEditorActivity) mActivity).IsEditing() )
						{
							((SheetEditorActivity) mActivity).SupportRedoEditText();
							actionBarUndo.setEnabled(true);
							actionBarUndo.setFocusable(true);
							actionBarRedo.setEnabled(false);
							actionBarRedo.setFocusable(false);
							mbUndoRedoStatus = true;
						}
						else
						{
							mActivity.mEvInterface.IRedoUndo( 0 );
							((SheetEditorActivity) mActivity).SupportUndoAutofilter();
						}
					 }
					 else
						 mActivity.mEvInterface.IRedoUndo( 0 );

					 if( mPanelEditMain.isShown() )
						 mPanelEditMain.hidePanel();
					 
					 break;
				 }
				 case R.id.actionbar_insert_image: /** 편집 추가 */
				 {
					 mActivity.getScreenView().onShowIme(false);
					 // For PDF, the insert button acts as search and sends event 4, the same event
					 // as the find button.
					 if( mDocType == 5 )
					 {
						 mActivity.OnActionBarEvent(4);
					 }
					 else 
					 {
						 // Other types close the edit panel and the inline popup before the insert
						 // drop-down opens; the inline popup exists here because type 0 hides this
						 // button.
						 hidePanel();						
	
						 if( mInlinePopupMenu.isShowing() )
						 {
							 mInlinePopupMenu.dismiss();
						 }
						 actionBarPopupWindow( ACTIONBAR_INSERT, R.id.actionbar_insert_image );	
					 }
					 break;
				 }
				 case R.id.actionbar_property_image: /** 속성 */
					{
						dismissPopupWindow();
					
						// For PDF, the property button opens the bookmark menu with the soft
						// keyboard hidden.
						if( mDocType == 5 ) 
						{
							mActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
							((PDFViewerActivity)mActivity).onBookmarkMenu();
						}
						else	
						{	
						    if ( mPanelEditMain != null )
							{
						    	// Panel components depend on whether a type-3 object is selected
						    	// outside presentations. getDocType returns 0 in password mode, so
						    	// a password-mode presentation counts as outside.
						    	if ( mActivity.getScreenView().GetObjCtrlType() == 3 && 3 != getDocType() )
									mPanelEditMain.hideComponent(false);
								else 
									mPanelEditMain.hideComponent(true);

								// 열려 있던 패널을 닫았으면 속성 패널을 새로 열지 않는다.
								if ( hidePanel() )
									break;						
	
							}					

							// Reached only when no panel was open; the break above skips both this
							// and the inline popup dismissal below.
							actionProperties();
							
	
						}
	
						if( mInlinePopupMenu.isShowing() )
						{
							mInlinePopupMenu.dismiss();
						}
						
						break;
					}
				 case R.id.actionbar_menu_image: /** 설정 */
				 {
					 // The drop-down opens before hidePanel runs; hidePanel touches only the edit
					 // panel, so the new popup stays open.
					 mActivity.getScreenView().onShowIme(false);
					 actionBarPopupWindow( ACTIONBAR_MENU, R.id.actionbar_menu_image );
					 hidePanel();
					 
					 if( mInlinePopupMenu.isShowing() )
					 {
						 mInlinePopupMenu.dismiss();
					 }
					 
					 break;
				 }
				 case R.id.actionbar_slideshow_image: /** Slide show */
					mActivity.OnActionBarEvent(39);
					break;
				 case R.id.actionbar_zoom_image: /** Zoom */
					 if( mPopupZoom != null )					 
						 mPopupZoom.show();					 
					 break;	
				 // Tapping the title area shows the file name for two seconds.
				 case R.id.actionbar_center_layout: 
					delayTitle();
					 break;
			 }
		 }
	 };
	 
	 /**
	  * Shows a tooltip naming the pressed button; for PDF, the insert and property buttons get
	  * search and bookmark labels to match their actions. Unknown ids return false, so the default
	  * long-press handling runs.
	  */
	 View.OnLongClickListener mLongClickListenr = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			
			boolean bResult = true;
			Context context = mActivity.getApplicationContext();
			
			switch ( v.getId() )
			 {
			 	case R.id.actionbar_slideshow_image:
			 		Utils.showActionBarToolTip( context, mActionbarView, v, R.string.dm_slide_show);
					break;
				 case R.id.actionbar_find_image:
					 Utils.showActionBarToolTip( context, mActionbarView, v, R.string.dm_replacedlg_find );	
					 break;					 
				 case R.id.actionbar_zoom_image:
					 Utils.showActionBarToolTip( context, mActionbarView, v, R.string.dm_zoom );		
					 break;					 
				 case R.id.actionbar_save:
					 Utils.showActionBarToolTip( context, mActionbarView, v, R.string.te_menuSave );
					 break;					 
				 case R.id.actionbar_undo:
					 Utils.showActionBarToolTip( context, mActionbarView, v, R.string.dm_undo );
					 break;					 
				 case R.id.actionbar_redo:
					 Utils.showActionBarToolTip( context, mActionbarView, v, R.string.dm_redo );
					 break;					 
				 case R.id.actionbar_insert_image:
					 if(mDocType == 5){
						 Utils.showActionBarToolTip( context, mActionbarView, v, R.string.dm_replacedlg_find );	
					 }else{
						 Utils.showActionBarToolTip( context, mActionbarView, v, R.string.dm_insert );			 
					 }
					 break;					 
				 case R.id.actionbar_property_image:
					 if(mDocType == 5){
						 Utils.showActionBarToolTip( context, mActionbarView, v, R.string.dm_PDFBookmark_title );		
					 }else{
						 Utils.showActionBarToolTip( context, mActionbarView, v, R.string.po_menu_item_property );	
					 }
					 break;					 
				 case R.id.actionbar_menu_image:
					 Utils.showActionBarToolTip( context, mActionbarView, v, R.string.popup_str_more );			 
					 break;					 
				 default:
					 bResult = false;
					 break;
			 }			
			 return bResult;
		}
	};
	
	/** 팝업뷰가 닫히면 버튼 선택 상태를 해제한다 */
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() { 
		
         // Runs for every dismissal, including outside touches and item clicks, so button
         // selection and the mPopup reference are cleared however the popup closes.
         public void onDismiss() { 
        	 actionBarMenu.setSelected(false);
             actionBarInsert.setSelected(false);
        	 mPopup = null;
         } 
     }; 	  
	 
	 /** PopupView 의 Touch Event 를 받는다 */
	 View.OnTouchListener mTouchListener = new View.OnTouchListener()
	 {	
		 public boolean onTouch( View v, MotionEvent event )
		 {
			 return dismissPopupWindow();	
		 }
	 };
	 
	 /**
	  * Non-zero only in multi-window when the popup height had to be clamped; the show task then
	  * places a portrait menu popup below the button's visible rect.
	  */
	 private int m_MenuTopPos = 0;
	 /**
	  * Vertical overlap in dp: the popup is raised this much over its anchor, and the 44dp top
	  * offset is reduced by the same amount.
	  */
	 private static float ACTIONBAR_MENU_DROPDOWN_Y_POSISITON = 10;
	 
	 /**
	  * Builds and shows the drop-down for the insert or menu button. Any open popup is closed
	  * first, and the rows come from addItem. The width follows the widest measured row and the
	  * height follows the row count, both clamped to the display. The popup is shown from a posted
	  * task, and each item click dispatches on the row's item id and then closes the popup.
	  */
	 public void actionBarPopupWindow( int parentCase, final int parentID )
	 {	
		 dismissPopupWindow();
		 
		 LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		 addItem(parentCase);		 
		 MultiAdapter adapter = new MultiAdapter(mActivity, ActionListItem);		 
		 LinearLayout popupView = (LinearLayout)inflater.inflate( R.layout.actionbar_popup, null );
		 popupView.setOnTouchListener(mTouchListener);		 
		 ListView listView = (ListView)popupView.findViewById( R.id.actionList );
		 listView.setAdapter(adapter);
		 listView.setDividerHeight(1);
		 Drawable old = mActivity.getResources().getDrawable(R.drawable.fm_actionbar_list_selector);
         listView.setSelector(old);
		 
         // The width starts at 100 px. Each row's text is measured at 17.33sp; insert rows add
         // 35.33dp for their icon, and checked rows add 37*nDpi/200. At nDpi 320, a checked row
         // with 300 px of text gives 300 + 59 = 359.
         int itemTotalNumber = ActionListItem.size();
         int min_width = 100, x_wid;
         TextView tempText = new TextView(mActivity);
         
         int nDpi = Utils.getDensityDpiForEvEngine( mActivity );
         tempText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
                  
         LayoutInflater testInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View convertView = testInflater.inflate(R.layout.listitem_2_icon, null, false);
         View tempView = adapter.getView(0, convertView, listView);
		 TextView view = (TextView)tempView.findViewById( R.id.ListItemText1 );
		 		 
         for(int i = 0; i < itemTotalNumber; i++){ /* 최대값 구하기*/
        	 x_wid = (int) tempText.getPaint().measureText(ActionListItem.get(i).getText1());        	
        	 
        		 if( parentID == R.id.actionbar_insert_image )
        		 {
        			 x_wid += Utils.dipToPixel( mActivity, 35.33f );        		 
        		}
        	 
        	 if ( ActionListItem.get(i).mActionBarCheckIcon == true )
        		 x_wid += 37 * nDpi / 200;
        	 
        	 if(x_wid > min_width){
        		 min_width = x_wid;
        	 }
         }
         
         Display display = ((WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		 // At nDpi 320, the padding is 64. The width is clamped to the display width minus 128 and
		 // then 64 is added, so a 359 px row gives 423.
		 int nPadding = 40 * nDpi / 200;
         if(min_width > display.getWidth() - nPadding * 2)
        	 min_width = display.getWidth() - nPadding * 2;
         min_width += nPadding;
         // At nDpi 320, rows are 104 px and the margin is 35.2, so 8 rows give 867 px; nDpi 133
         // adds 10 px more.
         float itemHeight =  65 * nDpi / 200;
         float baseMargin =  22 * nDpi / 200f;
         
         int nMoreThanPx = (nDpi == 133) ? 10 : 0;
         int popupWindowHeight = (int)(( nMoreThanPx + itemHeight * ActionListItemNumber  + baseMargin ));          
         int popupTopPos = 0;
         
         // The top sits 34dp down plus the indicator height. If popup plus top exceeds the display
         // height, the popup is shortened to fit below that top.
         popupTopPos = Utils.dipToPixel( mActivity, 44 - ACTIONBAR_MENU_DROPDOWN_Y_POSISITON );
         popupTopPos += Utils.getIndicatorHeight(mActivity);
         
         int windowHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
         int popupTotalHeight = popupWindowHeight + popupTopPos; 
         // In multi-window, the decor view's screen position and height replace the display
         // values, and a clamped height also records m_MenuTopPos for the show step.
         if( actionBarMenu != null && Utils.isMultiWindow( mActivity ) )
         {
        	 View deco = mActivity.getWindow().getDecorView();
        	 int[] location = new int[2];
        	 deco.getLocationOnScreen(location);    	 
        	 popupTopPos = location[1] + Utils.dipToPixel( mActivity, 44 - ACTIONBAR_MENU_DROPDOWN_Y_POSISITON );
        	 
        	 windowHeight = deco.getHeight();
        	 popupTotalHeight = popupWindowHeight + Utils.dipToPixel( mActivity, 44 - ACTIONBAR_MENU_DROPDOWN_Y_POSISITON );
        	 if ( windowHeight < popupTotalHeight )
        	 {
        		 popupWindowHeight = windowHeight - Utils.dipToPixel( mActivity, 44 - ACTIONBAR_MENU_DROPDOWN_Y_POSISITON );
        		 m_MenuTopPos = popupTopPos;
        	 }
        	 else
        	 {
        		 m_MenuTopPos = 0;
        	 }
         }
         else if( windowHeight < popupTotalHeight )
         {
			 popupWindowHeight = windowHeight - popupTopPos; 
			 m_MenuTopPos = 0;
         }
         else
         {
        	m_MenuTopPos = 0;        	 
         }
         
         // The pressed button stays selected while its popup is open; mDismissListener clears the
         // selection.
         Drawable popup_bg = null;
		 if( parentID == R.id.actionbar_insert_image ){
			 actionBarInsert.setSelected(true);
	         popup_bg = mActivity.getResources().getDrawable(R.drawable.popover_bg_02);
		 }			 
		 else{
			 actionBarMenu.setSelected(true);
	         popup_bg = mActivity.getResources().getDrawable(R.drawable.popover_bg_01);
		 }			 
	
         /* 전체 size 지정 */         
         mPopup = new PopupWindow( popupView, min_width, popupWindowHeight, true );
         mPopup.setOnDismissListener(mDismissListener);		 
         mPopup.setBackgroundDrawable(popup_bg);
         // With a background drawable set, an outside-touchable popup closes when touched outside.
         mPopup.setOutsideTouchable(true);
         
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
         {
        @Override 
        public void onItemClick( AdapterView<?> adapterView, View clickedView, int position, long rowId)
        {
            // The position indexes the current row list; addItem replaces that list only when a
            // new popup is built, and building one closes this popup first.
            int itemId  = ActionListItem.get(position).getItemId();
            switch (itemId) 
            {
                case 1:
                case 2:
                case 3:
                case 4:
                case 25:
                   mActivity.OnActionBarEvent(itemId);
                   break;
               // Sheets close the soft keyboard before the zoom popup opens.
               case 5: // zoom
            	   if( mPopupZoom != null )
            	   {
            		   if(mDocType == 2)
            			   ((SheetEditorActivity)mActivity).onChangeImm(false);
            		   mPopupZoom.show();
            	   }
            	   break;
                // For word documents, zoom is set to the fit-width value if it is not already
                // there, the no-margin flag flips, and the engine toggles no-margin view. Other
                // types treat item 6 as reflow.
                case 6:
                	{		
	                	if(mDocType == 1)
	            	    {
	            			EV.CONFIG_INFO ci = mActivity.mEvInterface.IGetConfig();
	            			
	            			int nZoom = ci.nFitToWidthZoomValue;
	            			if(nZoom != ci.nZoomRatio)
	            				mActivity.mEvInterface.ISetZoom(0, nZoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	            			
	            			m_bNoMarginView = !m_bNoMarginView;
	            			EvInterface.getInterface().INoMarginView();
	            	    }
	                	else
	                	{
	                		mActivity.onReflow();	        			 
	                	}
                	}
                	break;
               // The popup is closed before TTS starts, and mDismissListener clears mPopup, so the
               // final dismissPopupWindow finds nothing to close.
               case 7: // TTS
            	   mPopup.dismiss();
            	   mActivity.OnActionBarEvent(itemId);
            	   break;
               case 8:
            	   EvInterface.getInterface().IsWebMode();
            	   mActivity.OnActionBarEvent(itemId);
            	   break;
               case 9:
               case 16:
               case 17:
               case 49:
               case 73:
                   mActivity.OnActionBarEvent(itemId);
                   break;
               case 18:
            	   ((EvBaseEditorActivity)mActivity).OnInsertTableActivity();
            	   break;
               case 19:
            	   ((EvBaseEditorActivity)mActivity).OnInsertChart();
            	   break;
               case 20:
            	   ((SheetEditorActivity)mActivity).OnEVSheetFuction(779, 1, 1);
            	   break;
               case 21:
            	   ((SheetEditorActivity)mActivity).OnEVSheetFuction(778, 1, 1);
            	   break;
               case 22:
            	   ((SheetEditorActivity)mActivity).OnInsertDeleteCell(1);
            	   break;
               case 23:
            	   ((EvBaseEditorActivity)mActivity).insertGallery(false);
            	   break;
   			    case 24: // camera
   			        ((EvBaseEditorActivity)mActivity).mIsReplace = false;
                    ((EvBaseEditorActivity)mActivity).insertCamera();
                    break;
               case 32:
            	   ((SheetEditorActivity)mActivity).OnEVSheetFuction(773, 0, 0);
            	   break;
               case 33:
            	   ((SheetEditorActivity)mActivity).ManageSheet();
            	   break;
               // Protect toggles through the sheet function, then the bar follows the new state:
               // protected locks insert, property and undo/redo updates, and unprotected unlocks
               // them. Password mode skips this because setPassWordStyle has already locked the
               // bar.
               case 34: // protect sheet
            	   ((SheetEditorActivity)mActivity).OnEVSheetFuction(776, 0, 0);
            	   if ( mPassWordActivity == false )
	            	   if ( ((SheetEditorActivity)mActivity).IsProtectSheet() )
						{
	            		   sheetProtect();							
						}
	            	   else
	            	   {
	            		   sheetUnProtect();
	            	   }
            	   break;
               case 35: // freeze
            	   ((SheetEditorActivity)mActivity).OnEVSheetFuction(774, 0, 0);
            	   break;
               case 36: // recalculate
            	   ((SheetEditorActivity)mActivity).OnEVSheetFuction(772, 0, 0);
            	   // The toast confirms recalculation after the sheet function call returns.
            	   Toast.makeText(((SheetEditorActivity) mActivity).getApplicationContext(), ((SheetEditorActivity) mActivity).getString(R.string.dm_recalculation_complete), Toast.LENGTH_SHORT).show();
            	   break;
               case 37:
            	   ((SheetEditorActivity)mActivity).sheetSort();
            	   break;
               case 38:
            	   ((SheetEditorActivity)mActivity).sheetFilter();
            	   break;
               case 39:
               case 40:
               case 41:
               case 48:
               case 52:
                   mActivity.OnActionBarEvent(itemId);
                   break;
               case 53: // annotation
            	   ((PDFViewerActivity)mActivity).OnAnnotationEvent();
            	   break;
               case 56:
                   mActivity.OnActionBarEvent(itemId);
                   break;
               case 81:
                   mActivity.OnActionBarEvent(itemId);
                   break;
               case 85:
            	   ((PPTMainActivity)mActivity).onSlideLayoutActivity();
            	   break;
            }
            // Every row ends by closing the popup.
            dismissPopupWindow();
        }
        });
         
         mPopup.setBackgroundDrawable(popup_bg);
         // The popup starts non-focusable and becomes focusable only after it is on screen; update
         // applies that change.
         mPopup.setFocusable(false);
         // xoff centers the popup on the insert button: a 423 px popup over a 96 px button gives
         // 211 - 48 = 163, passed as -163. A menu popup uses the same value outside multi-window.
         int nInsertWidht = actionBarInsert.getWidth();
         final int xoff = min_width/2 - nInsertWidht/2;
         // Showing is posted to the bar's message queue so that it runs after the current pass.
         // mPopup is checked again because a dismissal can clear it before the task runs.
         mActionbarView.post(new Runnable() {			
			@Override
			public void run() {
				CMLog.v("***", "showAsDropDown");
				 if(mPopup != null)
				 {
					// An insert popup drops down from its button in every case, shifted left by
					// xoff and up by 10dp.
					if( parentID == R.id.actionbar_insert_image )
					{	
						if ( actionBarMenu != null && Utils.isMultiWindow( actionBarMenu ) )
						{
							if ( m_MenuTopPos != 0 )
							{
								mPopup.showAsDropDown(mActivity.findViewById(parentID), -xoff, -Utils.dipToPixel( mActivity, ACTIONBAR_MENU_DROPDOWN_Y_POSISITON ) );
							}
							else
							{						
								mPopup.showAsDropDown(mActivity.findViewById(parentID), -xoff, -Utils.dipToPixel( mActivity, ACTIONBAR_MENU_DROPDOWN_Y_POSISITON ) );
							}
						}
						else
						{
							mPopup.showAsDropDown(mActivity.findViewById(parentID), -xoff, -Utils.dipToPixel( mActivity, ACTIONBAR_MENU_DROPDOWN_Y_POSISITON ) );
						}
					}
					else
					{	
						// For a menu popup in multi-window, a clamped height in portrait places it
						// at the top right below the button's visible rect; otherwise it drops
						// down at x 0. Outside multi-window it uses xoff like the insert popup.
						if ( actionBarMenu != null && Utils.isMultiWindow( mActivity ) )
						{
							 if ( m_MenuTopPos != 0 )
							 {
								 if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
								 {
									 Rect  mRect = new Rect();
									 View mCallerView = mActivity.findViewById(parentID);
									 
									 mCallerView.getGlobalVisibleRect(mRect);
									 mPopup.showAtLocation(mCallerView, Gravity.TOP | Gravity.RIGHT ,0 ,
										mRect.bottom - Utils.dipToPixel( mActivity, ACTIONBAR_MENU_DROPDOWN_Y_POSISITON ));
								}
								else
								{
									mPopup.showAsDropDown(mActivity.findViewById(parentID), 0, -Utils.dipToPixel( mActivity, ACTIONBAR_MENU_DROPDOWN_Y_POSISITON ));
							}
							}
							else
							{
								mPopup.showAsDropDown(mActivity.findViewById(parentID), 0, -Utils.dipToPixel( mActivity, ACTIONBAR_MENU_DROPDOWN_Y_POSISITON ));
							}
						}
						else
						 {
							mPopup.showAsDropDown(mActivity.findViewById(parentID), -xoff, -Utils.dipToPixel( mActivity, ACTIONBAR_MENU_DROPDOWN_Y_POSISITON ));
						 }
					}
					 
					 mPopup.setFocusable(true);
					 mPopup.update();
				 }
			}
	     });
	 }

	/**
	 * Returns true when an edit panel was showing and was closed. With SHOW_LAND_ACTIONBAR, the
	 * bar is shown first, undoing the landscape hide from actionProperties. Sheets always get a
	 * layout refresh.
	 */
	public boolean hidePanel()
	{
		boolean isShownPanel = false; 
		if( mPanelEditMain != null && mPanelEditMain.isShown() )
		{		
			if(CMModelDefine.B.SHOW_LAND_ACTIONBAR())
				show();
			mPanelEditMain.hidePanel();		
			isShownPanel = true;
		}
		onLayoutChange();
		return isShownPanel;
	}
	public ImageButton getActionBarInsert()
	{
		return actionBarInsert;
	}
	
	public ImageButton getActionBarMenu()
	{
		return actionBarMenu;
	}
	
	public ImageButton getActionBarProperty()
	{
		return actionBarProperty;
	}

	/**
	 * Valid only for sheet documents; any other activity fails the cast.
	 */
	public boolean IsSheetProtect()
	{
		return ((SheetEditorActivity)mActivity).IsProtectSheet();
	}
	
	/**
	 * Locks a sheet's bar: insert, property and the activity menu are disabled, and undo/redo
	 * updates are frozen with the title shown.
	 */
	public void sheetProtect()
	{
		actionBarInsert.setEnabled(false);
		actionBarInsert.setFocusable(false);
		actionBarProperty.setEnabled(false);
		actionBarProperty.setFocusable(false);
		((SheetEditorActivity)mActivity).menuDisable();
		setUndoRedoCheck( true );
	}
	
	/**
	 * Reverses sheetProtect; clearing the freeze also reruns updateMainActionBar, so undo/redo
	 * reflects the current status at once.
	 */
	public void sheetUnProtect()
	{
		actionBarInsert.setEnabled(true);
		actionBarInsert.setFocusable(true);
		actionBarProperty.setEnabled(true);
		actionBarProperty.setFocusable(true);
		((SheetEditorActivity)mActivity).menuEnable();	
		setUndoRedoCheck(false);
	}
	
	/**
	 * Marks the full load, and save becomes available unless password mode is on. For PDF, the
	 * insert (search) button is enabled only when the document has text.
	 */
	public void setOnTotalLoadComplete()
	{
		mTotalLoadComplete = true;
		if( !mPassWordActivity && actionBarSave != null )
		{
			actionBarSave.setEnabled(true);
			actionBarSave.setFocusable(true);
		}
		
		if(mDocType == 5)
		{
			if(((PDFViewerActivity)mActivity).hasText())
				actionBarInsert.setEnabled(true);
			else
				actionBarInsert.setEnabled(false);
		}
		
	}
	
	/**
	 * Passing true stops undo/redo updates and shows the title; passing false resumes them and
	 * recomputes right away.
	 */
	private void setUndoRedoCheck( boolean check )	
	{
		if ( check == true )
		{
			mStopUndoRedoCheck = true;
			showTitle( true );
		}
		
		// OFF 할 때는 다시 계산 해서 flag 값 처리
		if ( check == false )
		{
			mStopUndoRedoCheck = false;				
			updateMainActionBar();
		}
	}	
	
	/**
	 * Password mode: save stays disabled, sheets are locked like a protected sheet, and other
	 * types except PDF lose insert and property. getDocType returns 0 from now on.
	 */
	public void setPassWordStyle()
	{
		mPassWordActivity = true;
		if(actionBarSave != null)
		{
			actionBarSave.setEnabled(false);
			actionBarSave.setFocusable(false);
		}
		if(mDocType == 2)
		{
			sheetProtect();
		}
		else if(mDocType != 5)
		{
			actionBarInsert.setEnabled(false);
			actionBarInsert.setFocusable(false);
			actionBarProperty.setEnabled(false);
			actionBarProperty.setFocusable(false);	
		}		
	}	
	
	/**
	 * Forwards locale changes to the edit panel and zoom popup; drop-down rows are rebuilt on each
	 * open, so they pick up new strings then.
	 */
	@Override
	public void onLocaleChanged() {
		if( mPanelEditMain != null ){
			mPanelEditMain.onLocaleChanged();
		}		
		if( mPopupZoom != null )
			mPopupZoom.onLocaleChanged();
	}
	
	/**
	 * Returns 0 before the bar has been laid out.
	 */
	public int getHeight(){
		return mActionbarView.getHeight();
	}
	
	public boolean getTotalLoadState()
	{
		return mTotalLoadComplete;
	}
	
	/**
	 * Returns true only when the inline popup was open and this call closed it.
	 */
	public boolean dismissInlinePopupMenu()
	{
		boolean isDismiss = false; 
		if(mInlinePopupMenu != null && mInlinePopupMenu.isShowing())
		{
			isDismiss = true;
			mInlinePopupMenu.dismiss();
		} 
		
		return isDismiss;
	}
	
	public void remvoeAllMessage()
	{
		if( mPanelEditMain != null )
		{
			mPanelEditMain.removeAllMessage();
		}
	}
	    
	/**
	 * Handles keys on the bar and its buttons. Only ACTION_DOWN is processed, and other actions
	 * return false. Down presses of keys not listed return true and are consumed.
	 */
	View.OnKeyListener mKeyListener = new View.OnKeyListener()
	{
	    public boolean onKey(View v, int keyCode, KeyEvent event) 
	    {    	
	    	boolean bRet = true;
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// Ctrl counts as pressed when either metaKeyStatus or the event's meta state has
				// it.
				boolean isKeyCTRL 	= (metaKeyStatus & METAKEY_CTRL_PRESSED) != 0 ? true : false;
				boolean isCtrlPressed = (event.getMetaState() & KeyEvent.META_CTRL_ON) != 0 ? true : false;
				if(isCtrlPressed)
					isKeyCTRL = true;
				switch(keyCode)
				{
					// F2 returns focus to the document on API levels from Ice Cream Sandwich up.
					// It then falls into the soft-right case, which does the same on every level
					// and consumes the key.
					case KeyEvent.KEYCODE_F2:
					{
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						{
							actionBarMenu.clearFocus();
							mActivity.setFocus();
						}
					}
					case KeyEvent.KEYCODE_SOFT_RIGHT:
					{
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						{
							actionBarMenu.clearFocus();
							mActivity.setFocus();
						}
						actionBarMenu.clearFocus();
						mActivity.setFocus();
					}
					break;
					// Back leaves the bar and falls through to return false, so the activity still
					// receives Back.
					case KeyEvent.KEYCODE_BACK:
					{
						actionBarMenu.clearFocus();
						mActivity.setFocus();
					}
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						// Left, right, center and enter return false, so the framework moves focus
						// or clicks the focused button.
						bRet = false;
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
					{
						// 내장 키보드(device id 0)의 길게 누르기
						final boolean isInnerLongKey = (event.getDeviceId() == 0 && event.isLongPress());
						// Down with Ctrl, or a long press from device 0, leaves the bar. A plain
						// down moves focus into the zoom popup when it is shown and is consumed
						// either way.
						if( isKeyCTRL || isInnerLongKey )
						{
							actionBarMenu.clearFocus();
							mActivity.setFocus();
						}
						else
						{
							if ( mPopupZoom != null && mPopupZoom.isShown() )
							{
								mPopupZoom.setFocus();
							}
						}	
					}
					break;
					case KeyEvent.KEYCODE_ESCAPE:
					{
						actionBarMenu.clearFocus();
						mActivity.setFocus();
					}
					break;
				}
			}
			else
			{
				bRet = false;
			}
			return bRet;   
		}
	};
	/**
	 * Bit values tested against metaKeyStatus; this class reads only METAKEY_CTRL_PRESSED.
	 */
	public final int METAKEY_NONE = 0x00;
    public final int METAKEY_SHIFT_PRESSED = 0x01;
    public final int METAKEY_CTRL_PRESSED = 0x02;
    public final int METAKEY_HOME_END_KEY_FLAG = 0x04;
    public final int METAKEY_CTRL_ON = 0x00001000;
    /**
     * Starts at METAKEY_NONE, and nothing in this class assigns it, so here Ctrl comes from the
     * event's meta state.
     */
    protected int metaKeyStatus = METAKEY_NONE;
	
	Toast mToast = null;
}
