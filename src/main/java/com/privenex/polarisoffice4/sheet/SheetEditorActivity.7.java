package com.privenex.polarisoffice4.sheet;

import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ExEditText;
import java.util.ArrayList;
import java.util.TreeMap;

public class SheetEditorActivity extends EvBaseEditorActivity
implements EvListener.SheetEditorListener, View.OnClickListener,
			E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS,
			E.EV_STATUS, E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT,
			E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND,
			E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT,
			SheetEnum.SHEET_FUNCTION_LIST,
			E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE,
			E.EV_KEY_TYPE, E.EEV_SHEET_ADVANCED_CELL_TYPE {

	// tab - sheet navigation bar
	private SheetTabBar m_oSheetbar;

	// formula
	private boolean m_bFunctionProcessing;
	private int mStartSelPosition;
	private int mEndSelPosition;
	
	PopupWindow mFunctionPopup;

	private ExEditText mCellInlineEdit;
	private ExEditText mMainFunctionEditText;
	TextView   mTxtView;
	private EditText   mEt_funtion;

	private Button mFunctionSaveButton;
	private Button mFunctionSaveOkButton;

	private String mCellText;

	private ImageButton mFunctionButton;


	private ExpandableListView lv;

	private FuncExpandableListAdapter ap1;
	private FuncExpandableListAdapter ap2;

	private int m_nSortType;

	private String[] upList, downList, detailList;
	private RecentFunctionDBManager mRecentFunctionManager;
	private ArrayList<TreeMap<String, String>> matches;
	private ArrayList<TreeMap<String, String>> list;
	private ArrayList<TreeMap<String, String>> recent_list;

	protected LinearLayout mSheetCell;

	private boolean m_IsMainFunctionEditTextTouched;

	private String mUndoEditTextData;

	private ArrayList<String> arraylist_filter;
	Button[] fiterBtn;

	private NfcAdapter  mNfcAdapter;
	private NfcCallback mNfcCallback;
	private BroadcastReceiver mSbeamBroadcastReceiver;

	Handler mAutoFilterHandler;
	Handler	mEventHandler;

	PopupWindow.OnDismissListener mDismissListener;

//autofilter
	View.OnClickListener mClick_filter;

	/**
	 * Builds one button plus a 0.67dp divider per entry of arraylist_filter, so the layout gains
	 * two children per entry. Rows are only appended; children already in autoFilter_listView stay
	 * in place. m_baCheckedItem_Inlist must have at least one entry and be no longer than
	 * arraylist_filter, because it indexes fiterBtn directly.
	 */
	public void makeDynamicFilterList(LinearLayout autoFilter_listView, boolean[] m_baCheckedItem_Inlist){

		clearButtonArray();
		fiterBtn = new Button[arraylist_filter.size()];

		for(int i = 0; i < arraylist_filter.size(); i++)
		{
		   fiterBtn[i] = new Button(SheetEditorActivity.this);
		   // Tag and id both hold the entry index, so mClick_filter can tell which entry was
		   // tapped.
		   fiterBtn[i].setTag(i);
		   fiterBtn[i].setOnClickListener(mClick_filter);
		   fiterBtn[i].setId(i);
		   fiterBtn[i].setText(arraylist_filter.get(i));
		   if(i==0)
		   {
			    fiterBtn[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.number_list_selector_top));
		   }
		   else
		   {
			    fiterBtn[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.number_list_selector));
		   }
		   fiterBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
		   fiterBtn[i].setTextColor(getResources().getColorStateList(R.color.sheet_autofilter_text));
		   fiterBtn[i].setSingleLine();
		   fiterBtn[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		   int padding_left = Utils.dipToPixel(SheetEditorActivity.this, 8.67f);
		   fiterBtn[i].setPadding(padding_left, 0, 0, 0);

		   int nTextHeight = Utils.dipToPixel(SheetEditorActivity.this, 36.00f);
		   ViewGroup.LayoutParams oListItemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nTextHeight);
		   fiterBtn[i].setLayoutParams( oListItemParams );

		   autoFilter_listView.addView(fiterBtn[i]);

		   ImageView filterLine = new ImageView(SheetEditorActivity.this);
		   nTextHeight = Utils.dipToPixel(SheetEditorActivity.this, 0.67f);
		   ViewGroup.LayoutParams oLineParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, nTextHeight);
		   filterLine.setLayoutParams(oLineParams);
		   filterLine.setImageResource(R.color.common_edit_panel_divider2);
		   autoFilter_listView.addView(filterLine);
		}

		// When entry 0 is checked, only button 0 is shown selected, whatever the other flags say;
		// otherwise each button mirrors its own flag.
		if(m_baCheckedItem_Inlist[0] == true)
		{
			for(int i=0;i<m_baCheckedItem_Inlist.length;i++)
			{
				fiterBtn[i].setSelected(false);
			}
			fiterBtn[0].setSelected(true);
		}
		else
		{
			for(int i=0;i< m_baCheckedItem_Inlist.length;i++)
			{
				if(m_baCheckedItem_Inlist[i])
					fiterBtn[i].setSelected(true);
				else
					fiterBtn[i].setSelected(false);
			}
	    }
	}

	/**
	 * Only drops the array's references; any buttons already added to a layout remain there.
	 */
	public void clearButtonArray(){
		if(fiterBtn != null){
			for(int i =0 ; i<  fiterBtn.length; i++){
				if(fiterBtn[i] !=null){
					fiterBtn[i] = null;
				}
			}
		}
	}

	/**
	 * Keeps a single selection: every filter button is cleared first, then only the tapped view is
	 * marked.
	 */
	public void updateFilterListSelection(View view){
	   for(int i = 0; i < fiterBtn.length; i++){
		   fiterBtn[i].setSelected(false);
	   }
	   view.setSelected(true);
	}

	private class ChildHolder {
	    TextView TextFunctionDetail;
	    
	}
	
	
	
	/********************************************************************************************
	 * FORMULA
	 ********************************************************************************************/
	
	
	public void makeFunctionPopup() {
		LayoutInflater inflater;
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		View popupListView;
		
		popupListView = inflater.inflate(R.layout.sheet_function_popup, null);

		ListView listView;
		
		String[] upList = getResources().getStringArray(R.array.function);

		int count = upList.length;

		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			list.add(i, upList[i]);
		}

		FunctionListAdapter adapter = new FunctionListAdapter(popupListView.getContext(), list);
		listView = (ListView)popupListView.findViewById(R.id.sheet_function_popup_list);
		listView.setAdapter(adapter);

		// The tapped position becomes m_nSortType, so the order of R.array.function must match the
		// cases in onMakeSelectedList (0 all, 1 recent, 2 to 10 categories).
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mFunctionPopup.dismiss();
				m_nSortType = position;
				makeSelectedFunctionPopup();
			}
		});

		mFunctionPopup = new PopupWindow(popupListView);

		mFunctionPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mFunctionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_functions));
		mFunctionPopup.setFocusable(true);
		mFunctionPopup.setTouchable(true);
		mFunctionPopup.setOutsideTouchable(true);
		mFunctionPopup.setOnDismissListener(mDismissListener);

		int nHeight;

		// Landscape uses a shorter fixed height (291.33dp against 424dp in portrait) so the popup
		// fits the smaller screen height.
		if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {
			nHeight = Utils.dipToPixel(this, 291.33f);
		}
		else {
			nHeight = Utils.dipToPixel(this, 424.00f);
		}

		mFunctionPopup.setHeight(nHeight);
		// A y offset of -20 px pulls the popup up so it overlaps the bottom of the function
		// button.
		mFunctionPopup.showAsDropDown(mFunctionButton, 0, -20);
		mFunctionPopup.update();
	}
	
	public void makeSelectedFunctionPopup() {
		LayoutInflater inflater;
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupListView;

        popupListView = inflater.inflate(R.layout.sheet_selected_function_list, null);

		lv = (ExpandableListView)popupListView.findViewById(R.id.ListFunction);
		mEt_funtion = (EditText)popupListView.findViewById(R.id.EditFunction);
		mTxtView = (TextView)popupListView.findViewById(R.id.TextNoItem);

		// The shared lists are emptied and any old adapters notified before this popup's adapters
		// are built on them.
		list.clear();
		matches.clear();
		recent_list.clear();
		if ( ap1 != null )
			ap1.notifyDataSetChanged();

		if ( ap2 != null )
			ap2.notifyDataSetChanged();


		mEt_funtion.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
				// Any text change rebuilds matches and switches the list to ap2, the filtered
				// adapter.
				matches = getMatches(s.toString());
				if (matches != null) {
					lv.setAdapter(ap2);
				}
			}
		});

		mRecentFunctionManager = new RecentFunctionDBManager(this);
		onMakeSelectedList();

		if( m_nSortType == 1 ) {
			ap1 = new FuncExpandableListAdapter(this, recent_list);
		}
		else {
			ap1 = new FuncExpandableListAdapter(this, list);
		}

		ap2 = new FuncExpandableListAdapter(this, matches);
		lv.setGroupIndicator(null);
		lv.setAdapter(ap1);

		// 함수를 선택하면 최근 목록에 기록하고 수식 입력창에 넣는다.
		lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
		    public boolean onGroupClick(ExpandableListView parent, View v,
		            final int groupPosition, long id) {

				// Positions are looked up in matches. onMakeSelectedList fills matches in the same
				// order as the list behind ap1, so positions agree before any filtering too.
				String strTitle = (String) matches.get(groupPosition).get("title");
		        String strDef = (String) matches.get(groupPosition).get("definition");
		        String strDetail = (String) matches.get(groupPosition).get("detail");

		        // A function goes into the recent table only once.
		        if ( mRecentFunctionManager.IsDuplication(matches.get(groupPosition)) == false ) {
		        	mRecentFunctionManager.writeRecentFunctionTable(strTitle, strDef, strDetail);
		        }

	        	mFunctionPopup.dismiss();

	        	String strFunction;

	        	if( IsNoParaFunction(strDef) ) {
	        		strFunction = "=" + strTitle + "()";
	        	}
	        	else {
	        		strFunction = "=" + strTitle + "(";
	        	}

	        	// The caret goes after the inserted text, e.g. "=SUM(" gives 5, so arguments are
	        	// typed inside the bracket; for a function with no parameters it lands after "()".
	        	int idx = strFunction.length();

	    		mMainFunctionEditText.setText(strFunction);
	    		mMainFunctionEditText.requestFocus();
	    		mEvInterface.ISheetFocus();

	    		mEndSelPosition = mStartSelPosition = idx;

				setEditMode(16);

	    		try {
	    			mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
	    		} catch (Exception e) {
	    			CMLog.e("SheetEditorActivity", "Error occured : " + e.getMessage() );
	    		}

	    		mCellText = strFunction;

	    		// Once a function is inserted, the save button is replaced by its OK variant.
	    		mFunctionSaveButton.setVisibility(View.GONE);
	    		mFunctionSaveOkButton.setVisibility(View.VISIBLE);

				return true;
		    }
		});

		lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		    @Override
		    public void onGroupExpand(int groupPosition) {
		        // Keeps at most one group expanded: opening a group collapses all others.
		        int count = lv.getExpandableListAdapter().getGroupCount();
		        for(int i=0; i<count; i++) {
		            if(i != groupPosition) {
		                lv.collapseGroup(i);
		            }
		        }
		    }
		});

		mFunctionPopup = new PopupWindow(popupListView);

		mFunctionPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mFunctionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_functions));
		mFunctionPopup.setFocusable(true);
		mFunctionPopup.setTouchable(true);
		mFunctionPopup.setOutsideTouchable(true);
		mFunctionPopup.setOnDismissListener(mDismissListener);

		mFunctionPopup.showAsDropDown(mFunctionButton, 0, -20);
		mFunctionPopup.update();
	}

	private boolean IsNoParaFunction(String a_strDef) {
		int idx;
		boolean bNoPara = false;

		// 최초 ( 다음의 글자 체크
		idx = a_strDef.indexOf('(') + 1;

		// For a definition such as "F()", idx is 2 and that character is ')', so the function
		// takes no parameters. The definition must have a character after its first '('.
		if( a_strDef.charAt(idx) == ')' ) {
			bNoPara = true;
		}

		return bNoPara;
	}

	public boolean IsEditing() {
		boolean bIsEditing;
		
		// Counts as editing while either edit box has focus or a function is being processed.
		if( mMainFunctionEditText.isFocused() || mCellInlineEdit.isFocused() || m_bFunctionProcessing )
			bIsEditing = true;
		else
			bIsEditing = false;
		
		return bIsEditing;
	}
	
	/**
	 * Stores the focused box's text for redo, then clears both boxes. An active function input is
	 * handed to the engine through ICharInput and the flag is reset.
	 */
	public void SupportUndoEditText()
	{
		if ( mCellInlineEdit.isFocused() )
		{
			mUndoEditTextData = mCellInlineEdit.getText().toString();
		}
		else
		{
			mUndoEditTextData = mMainFunctionEditText.getText().toString();
			mMainFunctionEditText.requestFocus();
		}

		mCellInlineEdit.setText("");
		mMainFunctionEditText.setText("");
		
		if(m_bFunctionProcessing) {
			mEvInterface.ICharInput();
			m_bFunctionProcessing = false;
		}
	}
	
	/**
	 * Restores the saved text into both boxes with the caret at its end.
	 */
	public void SupportRedoEditText()
	{
		mCellInlineEdit.setText(mUndoEditTextData);
		mMainFunctionEditText.setText(mUndoEditTextData);
		
		try {
			mCellInlineEdit.setSelection(mUndoEditTextData.length(), mUndoEditTextData.length());
			mMainFunctionEditText.setSelection(mUndoEditTextData.length(), mUndoEditTextData.length());
		} catch (Exception e) {
			CMLog.e("SheetEditorActivity", "Error occured : " + e.getMessage() );
		}
	}
	public void SupportUndoAutofilter(){
		// Filter highlights are cleared and the view redrawn only when the engine reports no
		// filter in progress.
		if(!mEvInterface.ISheetFilterIsRunning()){
			getScreenView().OnSheetAutoFilterIndexCellRect( null );
			getScreenView().drawAllContents();
		}
	}

	public void onMakeSelectedList() {
		Resources res = getResources();

		if( list != null )
			list.clear();

		if( matches != null )
			matches.clear();

		// Cases 0 and 2 to 10 load three parallel arrays; sub_ and detail_ arrays must be at least
		// as long as the title array, since they are read at the same index.
		switch (m_nSortType) {
		case 0:
			upList = res.getStringArray(R.array.all);
			downList = res.getStringArray(R.array.sub_all);
			detailList = res.getStringArray(R.array.detail_all);
			break;
		case 1:
			recent_list = mRecentFunctionManager.readRecentFunctions();
			matches = mRecentFunctionManager.readRecentFunctions();
			break;
		case 2:
			upList = res.getStringArray(R.array.finantial);
			downList = res.getStringArray(R.array.sub_finantial);
			detailList = res.getStringArray(R.array.detail_finantial);
			break;
		case 3:
			upList = res.getStringArray(R.array.math);
			downList = res.getStringArray(R.array.sub_math);
			detailList = res.getStringArray(R.array.detail_math);
			break;
		case 4:
			upList = res.getStringArray(R.array.date_time);
			downList = res.getStringArray(R.array.sub_date_time);
			detailList = res.getStringArray(R.array.detail_date_time);
			break;
		case 5:
			upList = res.getStringArray(R.array.statistical);
			downList = res.getStringArray(R.array.sub_statistical);
			detailList = res.getStringArray(R.array.detail_statistical);
			break;
		case 6:
			upList = res.getStringArray(R.array.lookup);
			downList = res.getStringArray(R.array.sub_lookup);
			detailList = res.getStringArray(R.array.detail_lookup);
			break;
		case 7:
			upList = res.getStringArray(R.array.database);
			downList = res.getStringArray(R.array.sub_database);
			detailList = res.getStringArray(R.array.detail_database);
			break;
		case 8:
			upList = res.getStringArray(R.array.text);
			downList = res.getStringArray(R.array.sub_text);
			detailList = res.getStringArray(R.array.detail_text);
			break;
		case 9:
			upList = res.getStringArray(R.array.logical);
			downList = res.getStringArray(R.array.sub_logical);
			detailList = res.getStringArray(R.array.detail_logical);
			break;
		case 10:
			upList = res.getStringArray(R.array.info);
			downList = res.getStringArray(R.array.sub_info);
			detailList = res.getStringArray(R.array.detail_info);
			break;
		default:
			break;
		}

		if( m_nSortType != 1 ) {
			int count = upList.length;

			for (int i = 0; i < count; i++) {
				TreeMap <String, String> map = new TreeMap<String, String>();
				map.put("title", upList[i]);
				map.put("definition", downList[i]);
				map.put("detail", detailList[i]);
				// The same map object goes into both list and matches, so both hold identical
				// entries in the same order.
				list.add(map);
				matches.add( map );
			}
		}
		else {
			// In recent mode the "no item" text shows whenever either recent list is empty.
			if ( recent_list.isEmpty() == false && matches.isEmpty() == false )
				mTxtView.setVisibility(View.GONE);
			else
				mTxtView.setVisibility(View.VISIBLE);
		}
	}

	public ArrayList<TreeMap<String, String>> getMatches(String strKey) {
		boolean isMatchCase = false;

		int i;

		matches.clear();

		// An empty key restores the full set without changing the "no item" text.
		if ( strKey.equals( "" ) ) {
			if ( m_nSortType == 1 ) {
				matches = recent_list;
			}
			else {
				for ( i = 0; i < list.size(); i++ ) {
					matches.add(i, list.get(i) );
				}
			}
		} else {
			if ( m_nSortType == 1 ) {
				for (i = 0; i < recent_list.size(); i++) {
					String strTitle = recent_list.get(i).get("title");
					// Titles match by prefix, ignoring case: "su" matches "SUM" and "SUMIF" but
					// not "DSUM".
					if (strTitle.toLowerCase().indexOf(strKey.toLowerCase()) == 0 || strTitle.indexOf(strKey) == 0) {
						matches.add(recent_list.get(i));
						isMatchCase = true;
					}
				}
			} else {
				// Entry i of upList is paired with list.get(i), relying on list having been built
				// from upList in the same order.
				for (i = 0; i < upList.length; i++) {
					if (upList[i].toLowerCase().indexOf(strKey.toLowerCase()) == 0 ||
							upList[i].indexOf(strKey) == 0) {
						matches.add(list.get(i));
						isMatchCase = true;
					}
				}
			}

			if (isMatchCase) {
				mTxtView.setVisibility(View.GONE);
			} else {
				mTxtView.setVisibility(View.VISIBLE);
			}
		}
		return matches;
	}

	

	/********************************************************************************************
	 * NFC
	 ********************************************************************************************/


	private void setNfcCallback() {

		if(CMModelDefine.SAMSUNG.USE_SBEAM()){
	        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
	        // getDefaultAdapter returns null on devices without NFC, in which case no callbacks
	        // are set. One NfcCallback serves both the push message and the completion callback.
	        if ( mNfcAdapter != null ) {
	        	mNfcCallback = new NfcCallback();

	        	mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
	        	mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
	        }
					
		}
	}

	public LinearLayout getSheetCell() {
		return mSheetCell;
	}

	private int getDelayTime(){
		return 300;
	}
	
	private int getStdCellPadding(){
		return 4;
	}
	
	private int getSubCellPadding(){
		return 2;
	}

	//////////////////////////////// 	LifeCycle Override Method 	////////////////////////////////
	/**
	 * <pre>
	 * onWindowFocusChanged
	 * Passes the current orientation and view size to the engine when the window gains focus,
	 * unless a function range is being selected.
	 * </pre>
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if ( hasFocus ) {
			if(!IsSelectionFunctionMode())
			{
				// The engine takes orientation as an int flag, 1 for landscape and 0 otherwise.
				int bLandScape = 0;
				if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
					bLandScape = 1;
				}
				mEvInterface.IChangeScreen( bLandScape, mView.getWidth(), mView.getHeight() );
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onDestroy() {
		
		// The field is nulled after unregistering so the receiver is never unregistered twice,
		// which would throw.
		if(mSbeamBroadcastReceiver!=null){
			unregisterReceiver(mSbeamBroadcastReceiver);
			mSbeamBroadcastReceiver=null;
		}
		
		// Queued messages are removed before super.onDestroy so none run against a destroyed
		// activity.
		if (mEventHandler != null) {
			mEventHandler.removeCallbacksAndMessages(null);
		}
		if(mAutoFilterHandler != null){
			mAutoFilterHandler.removeCallbacksAndMessages(null);
		}
		if(m_oSheetbar != null){
			m_oSheetbar.removeAllMessage();
		}
		
		super.onDestroy();
	}

	/**
	 * <pre>
	 * Returns true when ch is not an ASCII letter or digit.
	 * </pre>
	 */
	public boolean CheckValidValue(char ch){
		return !(ch >= '0' && ch <= '9' ||
				 ch >= 'a' && ch <= 'z' ||
				 ch >= 'A' && ch <= 'Z' );
	}
	
	
	@Override
	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect)
	{
		// Range rectangles are drawn only while a function is active, there is at least one range,
		// and the cell is in field edit or function selection mode; otherwise they are cleared
		// with a count of 0 and null arrays.
		if(GetFunctionStatus() && a_nCount!=0 && ( IsEditInFieldMode() || IsSelectionFunctionMode() ))
			getScreenView().OnSheetFormulaRangeRect(a_nCount,a_aRangeRect,a_aCurRect);
		else 
			getScreenView().OnSheetFormulaRangeRect(0,null,null);
	}

	// () 개수를 세어 에러 체크
	private boolean checkFunctionBracket(String text) {

		boolean result = false;

		// Null or empty text counts as no error.
		if(text == null || text.length() == 0) {
			return result;
		}

		int start = 0;
		int end = 0;

		for(int i=0; i< text.length(); i++) {

			if(text.charAt(i) == '(') {
				start++;
			}

			else if(text.charAt(i)==')') {
				end++;
			}
		}

		// Only the counts of '(' and ')' are compared, not their order. Returns true (error) when
		// they differ, or when they match but the text ends in neither a digit nor ')'. For
		// example "SUM(A1" and "A1+" give true, "SUM(A1)" gives false.
		if(start == end) {

			if(Character.isDigit(text.charAt(text.length()-1)) || text.charAt(text.length()-1) == ')') {
				return result;
			}
			else {
				return true;

			}
		}
		else {
			return true;
		}
	}

	public boolean isMainFunctionEditTextTouched() { return m_IsMainFunctionEditTextTouched; }
}
