/*
 * Builds one button per sheet, in engine order, plus a trailing "+" button, all inside a
 * horizontal scroll view pinned to the bottom of docViewLayout. constructSheetbar rebuilds them
 * from the engine's names. createView must run first, since until then show and constructSheetbar
 * do nothing. A rename swaps a tab for an EditText in the same slot, and a non-null mEditTab marks
 * that mode until the next rebuild. The two flags and the handler are set, posted to and cleared
 * through accessors.
 */
package com.privenex.polarisoffice4.sheet;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

/**
 * Sheet tabs under the sheet view: a tap moves to the sheet, a long tap opens rename / delete,
 * and "+" adds a sheet. Message -530 scrolls to the end after an insert, -532 to the current tab
 * after a move.
 */
public class SheetTabBar {
	private final SheetEditorActivity mActivity;
	private final EvInterface mEvInterface = EvInterface.getInterface();
	private HorizontalScrollView mScroll;
	private LinearLayout mTabs;
	private PopupWindow mTabPopupMenu;
	private EditText mEditTab;
	private String mEditOrgName;
	/**
	 * Tab position under rename, or -1 otherwise; reset along with mEditTab on every rebuild.
	 */
	private int mEditIndex = -1;
	/**
	 * Raised when "+" is tapped; only the setter changes it back.
	 */
	private boolean mbEndOfInsertSheet = false;
	private boolean mbMovedSheet = false;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( msg.what == -530 )
				mScroll.fullScroll(View.FOCUS_RIGHT);
			else if( msg.what == -532 ) {
				// Child positions match sheet indexes because tabs are added in sheet order; v is
				// null when the index has no child.
				View v = mTabs.getChildAt(mEvInterface.IGetCurrentSheetIndex());
				if( v != null )
					mScroll.smoothScrollTo(v.getLeft(), 0);
			}
		}
	};

	public SheetTabBar(SheetEditorActivity activity) {
		mActivity = activity;
	}

	public void createView() {
		mScroll = new HorizontalScrollView(mActivity);
		mTabs = new LinearLayout(mActivity);
		mScroll.addView(mTabs);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((ViewGroup) mActivity.findViewById(R.id.docViewLayout)).addView(mScroll, lp);
	}

	public void show(boolean bShow) {
		if( mScroll != null )
			mScroll.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void constructSheetbar() {
		if( mTabs == null )
			return;
		// Drops any rename EditText along with the tabs, which also ends edit mode.
		mTabs.removeAllViews();
		mEditTab = null;
		mEditIndex = -1;
		String[] names = mEvInterface.IGetSheetNameList();
		int nCurrent = mEvInterface.IGetCurrentSheetIndex();
		for( int i = 0; i < names.length; i++ ) {
			final int nIndex = i;
			Button tab = new Button(mActivity);
			tab.setText(names[i]);
			tab.setSelected(i == nCurrent);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the current tab does nothing; otherwise the position plus one is
					// passed, so the third tab (index 2) sends 3.
					if( nIndex != mEvInterface.IGetCurrentSheetIndex() )
						mEvInterface.IMovePage(6, nIndex + 1);
				}
			});
			tab.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showTabPopupMenu(v, nIndex);
					return true;
				}
			});
			mTabs.addView(tab);
		}
		Button add = new Button(mActivity);
		add.setText("+");
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raised before the engine is asked for a new sheet; the tab bar itself is not
				// rebuilt here.
				mbEndOfInsertSheet = true;
				mEvInterface.ISheetEdit(0, null, 0, 0, 0, 0);
			}
		});
		mTabs.addView(add);
	}

	private void showTabPopupMenu(final View anchor, final int nIndex) {
		LinearLayout menu = new LinearLayout(mActivity);
		menu.setOrientation(LinearLayout.VERTICAL);
		TextView rename = new TextView(mActivity);
		rename.setText(R.string.dm_rename);
		rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabPopupMenu.dismiss();
				startRename(nIndex);
			}
		});
		TextView delete = new TextView(mActivity);
		delete.setText(R.string.dm_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabPopupMenu.dismiss();
				// The last sheet of a workbook stays.
				if( mEvInterface.IGetSheetNameList().length > 1 )
					mEvInterface.ISheetEdit(1, null, nIndex, 0, 0, 0);
			}
		});
		menu.addView(rename);
		menu.addView(delete);
		// The popup is focusable, so it takes touches and the back key; each long tap creates a
		// new one that replaces mTabPopupMenu.
		mTabPopupMenu = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mTabPopupMenu.showAsDropDown(anchor);
	}

	private void startRename(final int nIndex) {
		mEditIndex = nIndex;
		// The name at the time of the long tap; Done compares against it and restoreSheetName puts
		// it back.
		mEditOrgName = mEvInterface.IGetSheetNameList()[nIndex];
		mEditTab = new EditText(mActivity);
		mEditTab.setSingleLine(true);
		mEditTab.setText(mEditOrgName);
		mEditTab.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEditTab.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String name = v.getText().toString().trim();
				// A blank or unchanged name only rebuilds the bar, which ends the rename without
				// an engine call. A new name goes to the engine, and the EditText stays until
				// something rebuilds the bar.
				if( name.length() == 0 || name.equals(mEditOrgName) )
					constructSheetbar();
				else
					mEvInterface.ISheetEdit(2, name, nIndex, 0, 0, 0);
				return true;
			}
		});
		// Replacing the button at the same index keeps the other tabs and "+" in place.
		mTabs.removeViewAt(nIndex);
		mTabs.addView(mEditTab, nIndex);
		mEditTab.requestFocus();
	}

	public boolean IsSheetTabEditMode() {
		return mEditTab != null;
	}

	/** Puts the name back while a tab is renamed; false when no rename was going on. */
	public boolean restoreSheetName() {
		if( mEditTab == null )
			return false;
		mEditTab.setText(mEditOrgName);
		// Rebuilding discards the EditText and resets mEditTab, so IsSheetTabEditMode returns
		// false afterwards.
		constructSheetbar();
		return true;
	}

	public PopupWindow getTabPopupMenu() { return mTabPopupMenu; }
	public boolean getbEndOfInsertSheet() { return mbEndOfInsertSheet; }
	public void setbEndOfInsertSheet(boolean b) { mbEndOfInsertSheet = b; }
	public boolean isMovedSheet() { return mbMovedSheet; }
	public void setIsMovedSheet(boolean b) { mbMovedSheet = b; }
	public Handler getHandler() { return mHandler; }

	public void removeAllMessage() {
		// Clears pending -530 and -532 scrolls, along with anything else queued on this handler.
		mHandler.removeCallbacksAndMessages(null);
	}
}
