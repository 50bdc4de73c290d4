package com.privenex.polarisoffice4.sheet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.SBeamUtils;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ExEditText;
import com.privenex.polarisoffice4.common.ListImgRightButton;
import java.util.ArrayList;
import java.util.TreeMap;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener,
		E.EV_SHEET_EDIT , E.EV_SHEET_SHPW_ROWCOL , E.EV_SHEET_EDITOR_STATUS , E.EV_STATUS , E.EV_SHEET_CELL_TYPE ,
		E.EV_SHEET_FORMAT , E.EV_SHEET_CHART_TYPE , E.EV_SHEET_CHART_SERIES , E.EV_SHEET_CHART_LEGEND , E.EV_SHEET_FUNCTION ,
		E.EV_SHEET_CLEAR , E.EV_SHEET_INSERT_CELL , E.EV_SHEERT_CHART_DIMENSIONS , E.EV_SHEET_COMMENT_EDIT , 
	    SheetEnum.SHEET_FUNCTION_LIST, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EEV_SHEET_ADVANCED_CELL_TYPE
{
	private SheetTabBar m_oSheetbar;
	private int m_nErrMsgId;
	
	private ExEditText mMainFunctionEditText;
	private ExEditText mEtMainFuctionEmpty;
	private ImageButton mFunctionButton;
	private Button mFunctionSaveButton;
	
	Handler mEventHandler;
	
	View.OnClickListener onclick_rightbtn;
	
	private SBeamUtils.NfcTransferedFileState mNfcFileState;
	private boolean mSBeamEnabled;


	InputMethodManager mImm;
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
		@Override
		public void onNdefPushComplete(NfcEvent event) {
			// mSBeamEnabled and mNfcFileState are set in createNdefMessage for the same push.
			// Direct share starts only when both allow it; otherwise one popup explains the first
			// reason that fails.
			if( CMModelDefine.SAMSUNG.USE_SBEAM() ){
				boolean sbeamSupport = SBeamUtils.isSBeamSupportedDevice(SheetEditorActivity.this);
				if(sbeamSupport){
					if(mSBeamEnabled && (mNfcFileState == SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED)){
						SBeamUtils.startSBeamDirectShareService(SheetEditorActivity.this);
					}
					else if(mSBeamEnabled == false){
						SBeamUtils.startSBeamPopupActivity(SheetEditorActivity.this, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
					}
					else if(mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED){
						SBeamUtils.startSBeamPopupActivity(SheetEditorActivity.this, SBeamUtils.SBeamPopupType.POPUP_FILE_NOT_SAVED);
					}
					
					// Resets after every completed push, so the next push depends only on the
					// state that createNdefMessage sets for it.
					mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NONE;
				}
			}
		}
		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {
			if( CMModelDefine.SAMSUNG.USE_SBEAM() ){
				boolean sbeamSupport = SBeamUtils.isSBeamSupportedDevice(SheetEditorActivity.this);
				if(sbeamSupport){
					mSBeamEnabled = SBeamUtils.isSBeamEnabled(SheetEditorActivity.this);
					
					if(!TextUtils.isEmpty(mstrOpenFilePath) && FileManager.isExist(mstrOpenFilePath)){
						// A file that exists on disk but has unsaved edits counts as partly saved,
						// which later blocks sending it. A missing path or file counts as not
						// saved.
						mNfcFileState = mEvInterface.IDocumentModified_Editor() ? 
								SBeamUtils.NfcTransferedFileState.STATE_PARTITIAL_SAVED : SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED;
					}else{
						mNfcFileState = SBeamUtils.NfcTransferedFileState.STATE_NOT_SAVED;
					}
					
					NdefRecord ndefRecord = SBeamUtils.createSBeamNdefRecord(SheetEditorActivity.this, new String[]{mstrOpenFilePath});
					
					String str = new String(ndefRecord.getPayload());
					if(mSBeamEnabled == false){
						// Error records replace the file record in a fixed order: S Beam off
						// first, then an empty payload, then anything short of fully saved. Only a
						// fully saved file with a non-empty payload is sent as is.
						ndefRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
					}
					else if(str.equals("")){
						ndefRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
					}
					else if(mNfcFileState != SBeamUtils.NfcTransferedFileState.STATE_FULL_SAVED){
						ndefRecord = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SAVED);
					}
					
					NdefMessage ndefMessage = SBeamUtils.createSBeamNdefMessage(ndefRecord);
					return ndefMessage;
				}
			}
			// Returns null when S Beam is not in use or the device lacks it.
			return null;
		}
	}
	
	public class FuncExpandableListAdapter extends BaseExpandableListAdapter {
		ArrayList<TreeMap<String, String>> arSrc;
	    LayoutInflater inflater;
	    Drawable openDrawable;
	    Drawable closeDrawable;
	    
	    public FuncExpandableListAdapter(Context context, ArrayList<TreeMap<String, String>> arSrc){
	        this.arSrc = arSrc;
	        this.inflater = getLayoutInflater();
	        this.openDrawable = getResources().getDrawable(R.drawable.sheet_function_detail_open);
	        this.closeDrawable = getResources().getDrawable(R.drawable.sheet_function_detail_close);
	    }
	    
	    public Object getChild(int groupPosition, int childPosition){
	        return arSrc.get(groupPosition);
	    }
	    
	    public long getChildId(int groupPosition, int childPosition){
	        return childPosition;
	    }
	
	    /**
	     * Each group has exactly one child, its detail text. getChild returns the group's whole
	     * map, not a separate child entry.
	     */
	    public int getChildrenCount(int groupPosition){
	    	return 1;
	    }
	    
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
	    	ChildHolder ch;
	    	if( convertView == null ){
	    		convertView = inflater.inflate(R.layout.sheet_function_itemdetail, parent, false);
	    		ch = new ChildHolder();
	    		ch.TextFunctionDetail = (TextView) convertView.findViewById(R.id.TextFunctionDetail);
	    		convertView.setTag(ch);
	    	}else{
	    		ch = (ChildHolder) convertView.getTag();
	    	}
	    	ch.TextFunctionDetail.setText(arSrc.get(groupPosition).get("detail"));
	    	return convertView;
	    }	    
	
	    public Object getGroup(int groupPosition){
	        return arSrc.get(groupPosition);
	    }
	
	    public int getGroupCount(){
	    	return arSrc.size();
	    }
	    
	    public long getGroupId(int groupPosition){
	    	return groupPosition;
	    }
	    
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    	GroupHolder gh;
	    	if( convertView == null ){
	    		convertView = inflater.inflate(R.layout.sheet_function_item, parent, false);
	    		gh = new GroupHolder();
	    		gh.TextFunctionTitle = (TextView) convertView.findViewById(R.id.TextFunctionTitle);
	    		gh.TextFunctionDef = (TextView) convertView.findViewById(R.id.TextFunctionDef);
	    		gh.RightBtn = (ListImgRightButton) convertView.findViewById(R.id.icon_DetailFunction);
	    		// The listener is set only when the row is inflated. Reused rows keep the one set
	    		// at that time.
	    		gh.RightBtn.setOnClickListener(onclick_rightbtn);
	    		convertView.setTag(gh);
	    	}else{
	    		gh = (GroupHolder) convertView.getTag();
	    	}
	    	gh.TextFunctionTitle.setText(arSrc.get(groupPosition).get("title"));
	    	gh.TextFunctionDef.setText(arSrc.get(groupPosition).get("definition"));
	    	
	    	if(isExpanded)
	    		gh.RightBtn.setBackgroundDrawable(openDrawable);
	    	else
	    		gh.RightBtn.setBackgroundDrawable(closeDrawable);
	    	
	    	// Stored on every bind because convertView is reused for other groups.
	    	// onclick_rightbtn reads this holder from the button's tag.
	    	gh.groupPosition = groupPosition;
	    	gh.isExpanded = isExpanded;
	    	gh.RightBtn.setTag(gh);
	    	// The button takes no clicks or focus itself, so taps and focus stay with the group
	    	// row.
	    	gh.RightBtn.setClickable(false);
	    	gh.RightBtn.setFocusable(false);
	    	return convertView;
	    }
	    
	    public boolean isChildSelectable(int groupPosition, int childPosition){
	        return true;
	    }
	    
	    /**
	     * Ids are the positions themselves, so they stay stable only while arSrc is not reordered.
	     */
	    public boolean hasStableIds(){
	        return true;
	    }
	
	} 
	
	
	private class FunctionListAdapter extends BaseAdapter {
		private ArrayList<String> m_oListItem = new ArrayList<String>();
		private LayoutInflater m_oInflater;
		TextView m_tvItem = null;
		
		public FunctionListAdapter(Context context, ArrayList<String> alist) {
			m_oInflater = LayoutInflater.from(context);
			m_oListItem = alist;
		}

		@Override
		public int getCount() {
			return m_oListItem.size();
		}
		
		@Override
		public Object getItem(int position) {
			// An empty list gives null. Any other index outside the list throws.
			return (m_oListItem.size() == 0) ? null : m_oListItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if( convertView == null )
				convertView = m_oInflater.inflate( R.layout.sheet_list_popup, null);
			
			// m_tvItem is shared and overwritten on every call, so it always points at the last
			// row bound.
			m_tvItem = (TextView) convertView.findViewById(R.id.tv_sheet_list_popup);
			m_tvItem.setText((String) getItem(position));
			m_tvItem.setPadding(0, 0, 0, 5);
			return convertView;
		}
	
	}
	
	private class ChildHolder {
	    TextView TextFunctionDetail;
	}
	
	private class GroupHolder {
	    TextView TextFunctionDef;
	    TextView TextFunctionTitle;
	    ListImgRightButton RightBtn;
	    int groupPosition;
	    boolean isExpanded;
	}
	
	
	private class SheetBtKeyController
	{
		public SheetBtKeyController() 
		{
			// The same key listener serves the insert, menu and property buttons of the action
			// bar.
			ImageButton ibActionInsert = getMainActionBar().getActionBarInsert();
			ibActionInsert.setOnKeyListener(onBtKeyListener);
			ImageButton ibActionMenu = getMainActionBar().getActionBarMenu();
			ibActionMenu.setOnKeyListener(onBtKeyListener);
			ImageButton ibActionProperty = getMainActionBar().getActionBarProperty();
			ibActionProperty.setOnKeyListener(onBtKeyListener);
		}
		
		public View.OnKeyListener getBtKeyListener() 
		{ 
			return this.onBtKeyListener;
		}

		private View.OnKeyListener onBtKeyListener = new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) 
			{
				boolean	result = false;
				
				// Only down and up events are handled. Any other action returns false and is not
				// consumed.
				if (a_event.getAction() == KeyEvent.ACTION_DOWN)
				{
					result = onKeyDown(a_view, a_keyCode, a_event);
				}
				else if (a_event.getAction() == KeyEvent.ACTION_UP)
				{
					result = onKeyUp(a_keyCode, a_event);
				}
				
				return result;
			}
			
			private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_keyEvent)
			{
				boolean	isShift	= false;
				boolean	isCtrl	= false;
				if( (a_keyEvent.getMetaState() & KeyEvent.META_SHIFT_ON)	== KeyEvent.META_SHIFT_ON )		{isShift = true;}
				if( (a_keyEvent.getMetaState() & KeyEvent.META_CTRL_ON)	== KeyEvent.META_CTRL_ON )			{isCtrl  = true;}
				
				// Runs before the switch so that mBtKeyable belongs to the view that received this
				// key.
				setKeyEventOwner(a_view);
				boolean		isSuccess = false;
				
				switch (a_keyCode)
				{
				case KeyEvent.KEYCODE_DPAD_LEFT:
					isSuccess = mBtKeyable.onKeyLeft();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					isSuccess = mBtKeyable.onKeyRight();
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					isSuccess = mBtKeyable.onKeyUp();
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					{
						boolean isInnerLongKey = false;
						if (a_keyEvent.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD && a_keyEvent.isLongPress())
						{
							isInnerLongKey = true;
						}		
						
						// Ctrl+Down, or a long press on the built-in keyboard, leaves the formula
						// field and gives focus to the sheet view.
						if (isCtrl || isInnerLongKey)
						{
							mMainFunctionEditText.clearFocus();
							mView.requestFocus();
							isSuccess = true;
						}
						else
						{
							isSuccess = mBtKeyable.onKeyDown();
						}		
					}
					break;
				case KeyEvent.KEYCODE_F2: 
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						mMainFunctionEditText.clearFocus();
						mView.requestFocus();
					}
					break;
				case KeyEvent.KEYCODE_SOFT_RIGHT:
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						mMainFunctionEditText.clearFocus();
						mView.requestFocus();
					}
					break;
				default:
					break;
				}
				
				return isSuccess;
			}
			
			private boolean onKeyUp(int a_keyCode, KeyEvent a_event)
			{
				boolean	result = false;
				
				if (a_keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || a_keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				{
					// Releasing Left or Right hides the soft keyboard and sends 0x01 to
					// ISheetInputField. The release is always consumed.
					mImm.hideSoftInputFromWindow(mMainFunctionEditText.getWindowToken(), 0);
		    		mEvInterface.ISheetInputField(0x01);
					
					result = true;
				}
				
				return result;
			}
		};
		
		
		private BtKeyable	mBtKeyable;
		
		private class BtKeyable // 키보드 조작시 포커스에 원하는 동작을 구현한 클래스
		{
			/**
			 * The base handlers return false, so the key is not consumed and the view's default
			 * focus movement applies.
			 */
			protected boolean onKeyLeft() 
			{
				return false;
			}
			
			protected boolean onKeyRight() 
			{
				return false;
			}
			
			protected boolean onKeyDown() 
			{
				return false;
			}
			
			protected boolean onKeyUp() 
			{
				return false;
			}
		}
		
		private class BtnInsertKeyEvent extends BtKeyable
		{
			@Override
			public boolean onKeyLeft() 
			{
				return false;
			}
			
			@Override
			public boolean onKeyDown() 
			{
				// Down from the insert button moves focus to the function save button.
				mFunctionSaveButton.requestFocus();
				return true;
			}
		}
		
		private class BtnFxKeyEvent extends BtKeyable
		{
			@Override
			public boolean onKeyRight() 
			{
				// Hides the empty-formula placeholder and returns false, so the default focus move
				// still happens.
				mEtMainFuctionEmpty.setVisibility(View.INVISIBLE);
				return false;
			}
			
			@Override
			public boolean onKeyDown() 
			{
				// Consumes Down so focus does not leave the function button.
				return true;
			}
			
			@Override
			public boolean onKeyUp() 
			{
				mEtMainFuctionEmpty.setVisibility(View.INVISIBLE);
				return false;
			}
		}
		
		private class BtnReturnKeyEvent extends BtKeyable
		{
			@Override
			public boolean onKeyLeft() 
			{
				mEtMainFuctionEmpty.setVisibility(View.INVISIBLE);
				return false;
			}
			
			@Override
			public boolean onKeyDown() 
			{
				return true;
			}
			
			@Override
			public boolean onKeyUp() 
			{
				mEtMainFuctionEmpty.setVisibility(View.INVISIBLE);
				return false;
			}
		}
		
		/**
		 * Returns 1 when the key is handled and 0 otherwise. Enter also returns 0 when it closes
		 * the replace bar. On a protected sheet the string id itself is posted as the handler's
		 * message.
		 */
		public int sheetKeyDownProc(int a_keyCode, KeyEvent a_keyEvent)
		{
			boolean isShift = false;
			boolean isCtrl  = false;
			int     result  = 1;
			
			if (((a_keyEvent.getMetaState() & KeyEvent.META_SHIFT_ON)	== KeyEvent.META_SHIFT_ON) )	{isShift = true;}
			if (((a_keyEvent.getMetaState() & KeyEvent.META_CTRL_ON)	== KeyEvent.META_CTRL_ON ) )	{isCtrl  = true;}
			
			switch(a_keyCode)
			{
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				{
					if (a_keyCode == KeyEvent.KEYCODE_ENTER && a_keyEvent.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD)
					{
						// Enter from the built-in keyboard is consumed without action
					}
					else if( ReplaceBarClose() == true )
					{
						result = 0;
					}
					else if ( IsProtectSheet() == true)
					{
						m_nErrMsgId = R.string.dm_cannot_modified_protect_sheet;
						mEventHandler.sendEmptyMessage(m_nErrMsgId);
					}
					else if(!IsSelectionFunctionMode())
					{
						makeCellEdit(true);						
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				{
					// Caret direction codes follow the arrow cases: 0 up, 1 down, 2 left, 3 right.
					// Shift or Ctrl moves the caret. Otherwise the view scrolls by 40, but only in
					// edit-view mode.
					if( isShift == true || isCtrl == true)
					{
						mEvInterface.ICaretMove(2, isShift, isCtrl);
					}
					else if( IsEditViewMode() == true)
					{
						mEvInterface.IScroll(2, 40, 0, 0, 0);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				{
					if( isShift == true || isCtrl == true )
					{
						mEvInterface.ICaretMove(3, isShift, isCtrl);
					}
					else if ( IsEditViewMode() == true)
					{
						mEvInterface.IScroll(3, 40, 0, 0, 0);  
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
					{
						boolean isInnerLongKey = false;
						if (a_keyEvent.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD && a_keyEvent.isLongPress())
						{
							isInnerLongKey = true;
						}		
						
						// Ctrl+Up, or a long press on the built-in keyboard, moves focus to the
						// function button.
						if (isCtrl || isInnerLongKey)
						{
							mFunctionButton.requestFocusFromTouch();
						}
						else if( isShift == true || isCtrl == true )
						{
							mEvInterface.ICaretMove(0, isShift, isCtrl);
						}
						else if ( IsEditViewMode() == true)
						{
							mEvInterface.IScroll(0, 40, 0, 0, 0); 
						}
					}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				{
					if( isShift == true || isCtrl == true )
					{
						mEvInterface.ICaretMove(1, isShift, isCtrl);
					}
					else if ( IsEditViewMode() == true)
					{
						mEvInterface.IScroll(1, 40, 0, 0, 0);
					}
				}
				break;
			case KeyEvent.KEYCODE_PAGE_UP:
				{
					int nIdx = mEvInterface.IGetCurrentSheetIndex();
					mEvInterface.IMovePage(6, nIdx);
					m_oSheetbar.constructSheetbar();
				}
				break;
			case KeyEvent.KEYCODE_PAGE_DOWN:
				{
					int nIdx = mEvInterface.IGetCurrentSheetIndex();
					// Page Up passes the current index and Page Down passes index + 2. At index 3
					// the targets are 3 and 5. The sheet bar is rebuilt after each move so it
					// shows the new sheet.
					mEvInterface.IMovePage(6, nIdx+2);
					m_oSheetbar.constructSheetbar();
				}
				break;
			case KeyEvent.KEYCODE_ESCAPE:
				{
					// Ctrl+Escape opens the options menu. Plain Escape acts as Back.
					if(isCtrl)
					{
						openOptionsMenu();
					}
					else
					{
						onBackPressed();
					}
				}
				break;
			case KeyEvent.KEYCODE_F2: 
				// F2 on Ice Cream Sandwich and later, and soft-right on earlier versions, do the
				// same thing.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					mFunctionButton.requestFocusFromTouch();
				}
				break;
			case KeyEvent.KEYCODE_SOFT_RIGHT:
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					mFunctionButton.requestFocusFromTouch();
				}
				break;
			default:
				{
					result = 0;
				}
				break;
		}
		
			return result;
		}
	
	   public int sheetKeyUpProc(int a_keyCode, KeyEvent a_keyEvent)
	   {
	      boolean isCtrl = false;
	      int result = 0;
	      
	      if (((a_keyEvent.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON) ){isCtrl = true;}
	      
	      // Only Ctrl with C, X, Y or Z is passed to processShortCut and reported as handled.
	      if (isCtrl)
	      {
	         switch (a_keyCode)
	         {
	         case KeyEvent.KEYCODE_C:
	         case KeyEvent.KEYCODE_X:
	         case KeyEvent.KEYCODE_Y:
	         case KeyEvent.KEYCODE_Z:
	            {
	               processShortCut(a_keyEvent);
	               result = 1;
	            }
	            break;
	         default:
	            break;
	         }
	      }
	      
	      return result;
	   }
	   
	   private void setKeyEventOwner (View a_view) 
			{
				BtKeyable btClass = null;
				
				int	viewId = a_view.getId();
				
				switch (viewId)
				{
				case R.id.actionbar_insert_image:
					btClass = new BtnInsertKeyEvent();
					break;
				case R.id.sheet_function_button:
					btClass = new BtnFxKeyEvent();
					break;
				case R.id.sheet_function_save_button:
					btClass = new BtnReturnKeyEvent();
					break;
				default:
					// A new handler is made on every key down. Views not listed get the base
					// handler, which consumes nothing.
					btClass = new BtKeyable();
					break;
				}
				
				mBtKeyable = btClass;
			}
	}
}
