/*
 * Adapts the editing gesture handler to slides. A fling goes ahead only when the activity allows
 * it, and the page keys step the visible slide list instead of going to the parent's key handling.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice4.ppt.PPTMainActivity;

/**
 @class	 EvPptGestureProc
 @brief	 PPT gesture events
 */
public class EvPptGestureProc extends EvEditGestureProc {

	public EvPptGestureProc( Activity activity, View view, EvGestureCallback listener ) {

		super( activity, view, listener );

	    mAdvGestureDetector.setIsLongpressEnabled(true);

	    CMLog.d("EvPptGestureProc", "EvPptGestureProc");
	}
	
	/**
	 * Message 45 asks the activity whether the fling may proceed. Only a reply of 1 lets the
	 * parent handle it, and any other reply consumes the fling.
	 */
	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {

		int nRet = mCallbackListener.ActivityMsgProc( 45, 0, 0, 0, 0, null );

		if( nRet == 1 )
			return super.onFling(e1, e2, velocityX, velocityY);
		else
			return true;
	}

	/**
	 * Page Up and Page Down call updateVisibleSlideList with false and true. Both are consumed,
	 * and all other keys go to the parent.
	 */
	@Override
	public boolean onKeyDown(int a_keyCode, KeyEvent a_keyEvent) {

		switch( a_keyCode ) {
			case KeyEvent.KEYCODE_PAGE_UP:

				((PPTMainActivity)mActivity).updateVisibleSlideList(false);
				return true;

			case KeyEvent.KEYCODE_PAGE_DOWN:

				((PPTMainActivity)mActivity).updateVisibleSlideList(true);
				return true;

			default:
				return super.onKeyDown(a_keyCode, a_keyEvent);
		}

	}
}
