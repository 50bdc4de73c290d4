/*
 * Adapts the editing gesture handler to spreadsheets. Keys are caught by a listener on the view
 * and forwarded to the activity, and long press, double tap and single tap are turned into panel,
 * popup and memo actions based on the selected object type.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.util.Utils;

public class EvSheetGestureProc extends EvEditGestureProc {

	public EvSheetGestureProc( Activity activity, View view, EvGestureCallback listener ) {
		super( activity, view, listener );
		mAdvGestureDetector.setIsLongpressEnabled(true);
		view.setOnKeyListener(onKeyListener);
	}

	/**
	 * Ignores key 238 and any key while the view is unfocused. The zoom popup is handled as in the
	 * other viewers. Every other key is forwarded as message 47 and counts as handled only when
	 * the activity replies 1.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey( View a_view, int a_keyCode, KeyEvent a_keyEvent ) {

			boolean handled = false;

			// On the Utils.isKKOver() path, BACK or ESC only returns early when it closes a
			// visible zoom popup. Otherwise the key is still forwarded below.
			if ( a_keyCode != 238 && a_view.isFocused() )
			{
				if ( Utils.isKKOver() )
				{
					// keycode 4 : BACK, keycode 111 : ESC 두개 다 해당 입력을 막아준다.
					if ( ( a_keyCode == 4 || a_keyCode == 111 ) )
					{
						if ( mActivity.getMainActionBar() != null && mActivity.getMainActionBar().mPopupZoom.isShown() )
						{
							mActivity.getMainActionBar().mPopupZoom.hide();
							return true;
						}
					}
				}
				else
				{
					if ( a_keyCode != 4 )
					{
						if ( mActivity.getMainActionBar() != null && mActivity.getMainActionBar().mPopupZoom.isShown() )
							mActivity.getMainActionBar().mPopupZoom.hide();
					}
				}

				int ret = mCallbackListener.ActivityMsgProc( 47, a_keyCode, 0, 0, 0, a_keyEvent );

				if( ret == 1 )
				{
					handled = true;
				}
			}

			return handled;
		}
	};
	
	/**
	 * Object types 1, 11 and 12, or type 0 with no selected index (-1), send message 4 with the
	 * press position. All other cases use the parent's long-press handling.
	 */
	@Override
	public void onLongPress( MotionEvent e ) {

		if( GetObjCtrlType() == 1 ||
			GetObjCtrlType() == 11 ||
			GetObjCtrlType() == 12 ||
			( GetObjCtrlType() == 0 && mEvObjectProc.GetObjCtrlSelIndex() == -1 ) )
		{
			mCallbackListener.ActivityMsgProc(4,
											(int)e.getX(), (int)e.getY(), 0,0,null);
		}
		else
		{
			super.onLongPress(e);
		}
	}	

	
	/**
	 * Only records state 6 and consumes the tap. The actual work is done later in
	 * onDoubleTapConfirmed.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
	
		mTouchStatus = 6;
		
		return true;

	}
	
	/**
	 * For object types other than 0 and 1, it only hides a visible edit panel. For types 0 and 1,
	 * it hides the panel if shown, or else sends message 1.
	 */
	@Override
	public boolean onDoubleTapConfirmed( MotionEvent e ) {

		if ( GetObjCtrlType() != 0 &&
			GetObjCtrlType() != 1 )
		{
			if ( mActivity.getMainActionBar() != null && mActivity.getMainActionBar().mPanelEditMain != null && mActivity.getMainActionBar().mPanelEditMain.isShown() )
			{
				mActivity.getMainActionBar().mPanelEditMain.hidePanel();
			}
		}
		else
		{
			if ( mActivity.getMainActionBar() != null && mActivity.getMainActionBar().mPanelEditMain != null && mActivity.getMainActionBar().mPanelEditMain.isShown() )
			{
				mActivity.getMainActionBar().mPanelEditMain.hidePanel();
			}
			else
			{
				// Message 1 is suppressed once while m_bSheetPopupMenu is set, and the flag is
				// cleared either way.
				if ( m_bSheetPopupMenu == false )
					mCallbackListener.ActivityMsgProc( 1, 0, 0, 0, 0, null );
				m_bSheetPopupMenu = false;
			}
		}

		return true;

	}
	
	/**
	 * Dismisses the inline popup menu, hides the action bar panel and hides any memo being shown,
	 * then consumes the tap.
	 */
	@Override
	public boolean onSingleTapConfirmed( MotionEvent e ) {
		
		if ( mActivity.getMainActionBar() != null && mActivity.getMainActionBar().mInlinePopupMenu != null )
			mActivity.getMainActionBar().mInlinePopupMenu.dismiss();

		if ( mActivity.getMainActionBar() != null )
			mActivity.getMainActionBar().hidePanel();

		// 표시 중인 메모를 숨김처리
		if ( mActivity.isShowMemo() )
			mActivity.HideMemo();
		
		return true;
	}

	/**
	 * Callback IDs 14 and 16 to 19 map to page-info type 2, and every other ID maps to 0.
	 */
	@Override
	protected int getPageInfoType(int nCallBackID) {
		int nType = 0;

		switch (nCallBackID) {
		case 14:
		case 16:
		case 17:
		case 18:
		case 19:
			nType = 2;
			break;
		}

		return nType;
	}
}
