/*
 * Turns touch, key, mouse-wheel and hover input on the PDF view into engine calls on mEvInterface
 * and into numbered messages to the activity through mCallbackListener. A touch moves through the
 * states kept in mTouchStatus: a press sets 2, a pinch moves it to 3 and then 5 when it ends, a
 * double tap sets 6, and a release sets 0. Press, drag and release are sent as IHIDAction calls.
 * Pinch zooming is computed from the span relative to where the pinch began. mEvObjectProc checks
 * object hits, draws under the base layer and is shared with the popup menu.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice4.common.PopupMenuWindow;
import com.privenex.polarisoffice4.viewer.PDFViewerActivity;

/**
 @class  EvPDFGestureProc
 @brief
 PDF 뷰어의 터치, 키, 호버 입력을 처리한다.
 */

public class EvPDFGestureProc extends EvBaseGestureProc {

	private final String LOG_CAT = "EvPDFGestureProc";

	private EvBaseViewerActivity mActivity;
	/**
	 * Step in pixels used by arrow-key and wheel scrolling; getOffset fixes it at 80.
	 */
	private int mOffset;

	private boolean mHyperLinkMode = false;

	
	
	/**
	 * Set by a double tap so that later drags in the same touch send no drag action; onTouchUp
	 * clears it.
	 */
	private boolean isSelect = false;
	
	
	protected CaretTask mCaretTask;
	

	
	
	/**
	 * Built before the popup menu, which is given this instance, and released and nulled in
	 * Gesturefinalize.
	 */
	protected EvObjectProc mEvObjectProc = null;
	
	
	
	//////////////////////////////////////////////////////////////////////////
	// constructor & finalizer
	//////////////////////////////////////////////////////////////////////////

	
	public EvPDFGestureProc( Activity activity, View view, EvGestureCallback listener ) {

		super( activity, view, listener );
		mAdvGestureDetector.setIsLongpressEnabled(true);
	    CMLog.d(LOG_CAT, "EvEditGestureProc(EvGestureCallback listener, View view)");

	    mCaretTask = new CaretTask(listener);

	    mEvObjectProc = new EvObjectProc(view, listener);

		// Must come after mEvObjectProc is created, because the popup takes the object processor
		// as an argument.
		mPopupMenu = new PopupMenuWindow((EvBaseViewerActivity)activity, view, mEvObjectProc);
		mActivity = (EvBaseViewerActivity)activity;
		
		mEvObjectProc.setDocType(mActivity.getDocType());
		mOffset = getOffset();
	}
	
	/**
	 * Releases the object processor and caret task before dropping the references, then lets the
	 * base class finish; after this, touch handlers would fail on the null mEvObjectProc.
	 */
	public void Gesturefinalize() {	    

		mEvObjectProc.EvObjectProcfinalize();
		
		mCaretTask.CaretTaskfinalize();

		mEvObjectProc = null;
		mCaretTask = null;
		
	    if(mPopupMenu != null)
	    	mPopupMenu.PopupMenuFinalize();

		super.Gesturefinalize();
	}

	/**
	 * Starts a touch in state 2, which onTouchDrag and onTouchUp check. It always reports the
	 * event as handled and sends the press to the engine as IHIDAction(0, x, y, 1).
	 */
	public boolean onTouchDown( MotionEvent e ) {
		boolean result = false;
		super.onTouchDown(e);

		mTouchStatus = 2;

		if( mEvObjectProc.checkObjectPoint((int)e.getX(), (int)e.getY(), Boolean.valueOf(true)) != 1 ){

			mEvObjectProc.checkObjectPoint((int)e.getX(), (int)e.getY(), true);

		}
		
		result =true;
		
		mEvInterface.IHIDAction(0, (int)e.getX(), (int)e.getY(), 1);
		
		EV.HYPERLINK_INFO info = mEvInterface.IGetHyperLinkInfoEx((int)e.getX(), (int)e.getY());
		
		if ( info.bUse == 1 )
		{
			mHyperLinkMode = true;
		}
		
		return result;
	}

		
	/**
	 * Does not run a fling of its own; it only puts the state back to 2 and returns false.
	 */
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {

		mTouchStatus = 2;
		return false;
	}	
	
	/**
	 * The release is sent only in state 2, so a touch that ended in a pinch (state 5) or a double
	 * tap (state 6) sends no release. The state and the selection flag are reset on every release.
	 */
	public boolean onTouchUp( MotionEvent e ) {
        
		if( mTouchStatus == 2){
		
			mEvObjectProc.checkObjectPoint((int) e.getX(), (int) e.getY(), false);
		
			mEvInterface.IHIDAction(2, (int)e.getX(), (int)e.getY(), 2);
		    
		}

		isSelect = false;
		mTouchStatus = 0;

		return true;
	}

	/**
	 * State 5, which is left after a pinch, restarts the touch at the current finger. The state
	 * goes back to 2, and a new press is sent when checkObjectPoint doesn't return 1. In state 2
	 * without a double-tap selection, each move is sent as drag action 1.
	 */
	public boolean onTouchDrag( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
		
		CMLog.d(LOG_CAT, "onSingleTouchDrag mTouchState ="+mTouchStatus);
		
	    if( mTouchStatus == 5 ){
		    mTouchStatus = 2;
			if( mEvObjectProc.checkObjectPoint((int)e2.getX(), (int)e2.getY(), Boolean.valueOf(true)) != 1 ){
				
				mEvObjectProc.checkObjectPoint((int)e2.getX(), (int)e2.getY(), true);

				mEvInterface.IHIDAction(0, (int)e2.getX(), (int)e2.getY(), 0);

			}
            
        } else if( mTouchStatus == 2 && !isSelect ) {
			
			mEvInterface.IHIDAction(1, (int)e2.getX(), (int)e2.getY(), 1);
			
        }
		return true;
	}

	
	
	

	
	/**
	 * A pinch starts only from state 2. The focus point, the span and the current zoom are saved
	 * so that onScale can scale relative to them.
	 */
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		boolean result = false;
		if ( mTouchStatus == 2 ) {
			mMultiTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
			mMultiTouchPreSpace = mMultiTouchBeginSpace = detector.getCurrentSpan();
	
			mTouchStatus = 3;
			mMultiTouchBeginScale = getConfigInfo().nZoomRatio;
	
			result = true;
		}
		return result;
	}

	/**
	 * Resets the span fields to 1 so that a stale span is not used as a divisor. It then sends a
	 * final zoom at the current ratio with mode 2 and leaves state 5, so the next drag restarts
	 * the touch.
	 */
	public void onScaleEnd(ScaleGestureDetector detector) {
		
		if (mTouchStatus == 3 ) {

			mMultiTouchBeginSpace = 1;
			mMultiTouchPreSpace = 1;
			mMultiTouchBeginScale = getConfigInfo().nZoomRatio;

			mGyroTiltCurrentValue = 0;
			
			CMLog.d(LOG_CAT, "onMultiTouchUp");
			
			mTouchStatus = 2;

			mEvInterface.ISetZoom(0, getConfigInfo().nZoomRatio, 0, 0,
									0, 0, 2, 0, 0, 0, 0);
			
			mTouchStatus = 5;
			
		}				
		
	}

	
	/**
	 * Spans of 15 px or less are ignored, but the event is still consumed while in state 3.
	 */
	public boolean onScale(ScaleGestureDetector detector) {
		boolean result = false;

		if (mTouchStatus == 3) {

			float newSpace = detector.getCurrentSpan();

			if (newSpace > 15) {
				PointF center = new PointF(detector.getFocusX(), detector.getFocusY());

				// Zoom follows the ratio of the spans, for example a begin zoom of 100 with a
				// begin span of 200 and a current span of 300 gives 150, which is then clamped to
				// the configured min and max.
				int nScale = (int) (mMultiTouchBeginScale * (newSpace / mMultiTouchBeginSpace));
				nScale = minMax(nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom);

				// A zoom is sent only when the clamped value differs from the current ratio, so
				// pinching past a limit sends nothing more.
				if (getConfigInfo().nZoomRatio != nScale) {
					mEvInterface.ISetZoom(0, nScale, 0, 0,
											0, 0, 1, 0, 1, (int) center.x, (int) center.y);
				}
				
				CMLog.d(LOG_CAT, "onScale nScale = " + nScale + "getConfigInfo().nZoomRatio = " + getConfigInfo().nZoomRatio);

				mMultiTouchPreSpace = newSpace;
				mGyroTiltCurrentValue = 0;
			}

			result = true;
		}
		return result;
	}	

	/**
	 * Skipped while the activity is in find mode. Otherwise it sends engine action 3 at the tap
	 * point and sets state 6 with isSelect. It returns false.
	 */
	public boolean onDoubleTap( MotionEvent e ) {
		CMLog.d(LOG_CAT, "onDoubleTap");
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjCtrlType() = " + mEvObjectProc.getObjectType());
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjInfo () x: "	+ mEvObjectProc.getObjectInfo().clipEndPoint.x
									+ " y: " + mEvObjectProc.getObjectInfo().clipEndPoint.y);
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjInfo () x: " + mEvObjectProc.getObjectInfo().editEndPoint.x
									+ " y: " + mEvObjectProc.getObjectInfo().editEndPoint.y);

		if( !mActivity.isFindMode() ){										// 검색상태에서는 실행 안함

			// Select Word
			if ( mActivity instanceof PDFViewerActivity )
			{
				((PDFViewerActivity)mActivity).setDoubleTab();
			}


			mEvInterface.IHIDAction( 3, (int)e.getX(), (int)e.getY(), 0 );
			
			mTouchStatus = 6;
			isSelect = true;
		}
		
		return false;
	}

	public boolean onDoubleTapConfirmed( MotionEvent e ) {
		
		return true;
	}
	
	public boolean onSingleTapConfirmed( MotionEvent e ) {

			EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfoEx( (int)e.getX(), (int)e.getY() );
			boolean isHyperLink = false;
			// A link counts only if it is flagged in use and has a non-empty target. Message 6
			// carries the link, and any other tap sends message 7 with the tap position.
			if ( hyperlinkInfo.bUse == 1 && ( hyperlinkInfo.szHyperLink != null && hyperlinkInfo.szHyperLink.length() > 0 ) )
				isHyperLink = true;

			if( isHyperLink ){

				CMLog.d(LOG_CAT, "hyperlinkInfo.szHyperLink = " + hyperlinkInfo.szHyperLink);
				CMLog.d(LOG_CAT, "hyperlinkInfo.szHyperText = " + hyperlinkInfo.szHyperText);

				mCallbackListener.ActivityMsgProc(6, 0,0,0,0, hyperlinkInfo.szHyperLink);	// open the hyperlink

			} else {

				mCallbackListener.ActivityMsgProc(7, (int)e.getX(), (int)e.getY(), 0,0,null);

			}

		return true;
	}
	
	public void onLongPress( MotionEvent e ) {

	}

	/**
	 * Reads the editor scroll position and size from the engine and passes them to the base
	 * overload that computes the bar rectangles.
	 */
	protected void getScrollBarRect(RectF hor, RectF ver) {
		
		EV.SCROLLINFO_EDITOR screenInfo = mEvInterface.IGetScrollInfo_Editor();
		getScrollBarRect(hor, ver, screenInfo.nCurPosX, screenInfo.nCurPosY, screenInfo.nWidth, screenInfo.nHeight);
	}

	/**
	 * Object graphics are drawn first, so whatever the base class draws appears on top of them.
	 */
	public void onDraw( Canvas canvas, Bitmap content ) {

		mEvObjectProc.drawObjectProc(canvas, content);

		super.onDraw( canvas, content );
	}

    /**
     * Returns true only for keys it acts on. Unlisted keys return false and are left to other
     * handlers.
     */
    public boolean onKeyDown(int a_keyCode, KeyEvent a_keyEvent) {

        if (a_keyCode == 238)
            return false;

        // When Utils.isKKOver() is true, BACK or ESC only closes a visible zoom popup and is
        // consumed. Otherwise, any key except BACK closes the popup and then goes on to the
        // switch.
        if (Utils.isKKOver()) {
            // BACK 또는 ESC 입력 시 줌 팝업만 닫는다.
            if ((a_keyCode == KeyEvent.KEYCODE_BACK || a_keyCode == KeyEvent.KEYCODE_ESCAPE)
                    && mActivity.getMainActionBar() != null && mActivity.getMainActionBar().mPopupZoom.isShown()) {
                mActivity.getMainActionBar().mPopupZoom.hide();
                return true;
            }
        } else if (a_keyCode != KeyEvent.KEYCODE_BACK) {
            if (Utils.isKKOver())
                Log.d("PolarisOffice4", "pend touch value = " + a_keyCode);

            if (mActivity.getMainActionBar() != null && mActivity.getMainActionBar().mPopupZoom.isShown())
                mActivity.getMainActionBar().mPopupZoom.hide();
        }

        // Page keys move the caret with engine codes 6 and 7. The arrow keys scroll by mOffset,
        // for example DPAD_DOWN scrolls by (0, 80) and DPAD_LEFT by (-80, 0).
        switch( a_keyCode ) {
            case KeyEvent.KEYCODE_PAGE_UP:
                mEvInterface.ICaretMove( 6,false,false );
            	break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                mEvInterface.ICaretMove( 7,false,false );
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                mEvInterface.IScroll(6, 40, 0, mOffset, 0);
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                // Ctrl+Up, or a long press of Up from device 0, sends message 49, cancels the
                // engine's current work and consumes the key without scrolling.
                if ((a_keyEvent.getMetaState() & KeyEvent.META_CTRL_ON) != 0
                        || (a_keyEvent.getDeviceId() == 0 && a_keyEvent.isLongPress())) {
                    mCallbackListener.ActivityMsgProc(49, 0, 0, 0, 0, null);
                    mEvInterface.ICancel();
                    return true;
                }

                mEvInterface.IScroll(6, 40, 0, -mOffset, 0);
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                mEvInterface.IScroll(6, 40, -mOffset, 0, 0);
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mEvInterface.IScroll(6, 40, mOffset, 0, 0);
                break;

            default:
            	
                return false;
        }

        return true;
    }

	private int getOffset() {
		return Math.round(80.0f);
	}


	/**
	 * A wheel turned toward negative AXIS_VSCROLL scrolls the content by +mOffset, and a positive
	 * value scrolls it by -mOffset. The method returns true only when a scroll was sent.
	 */
	@Override
    public boolean onGenericMotion(View view, MotionEvent event)
    {
        boolean isMoving = false;

        switch(event.getAction()){
        case MotionEvent.ACTION_SCROLL :
            float value = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
			if (value < 0.0f) {
				mEvInterface.IScroll(6, 80, 0, mOffset, 0);
                isMoving = true;
			} else if (value > 0.0f) {
				mEvInterface.IScroll(6, 80, 0, -mOffset, 0);
                isMoving = true;
			}
            break;

        default:
            break;
        }

        return isMoving;
    }



	//HOVERING
	private final static int HA_ACTION_MOVE     = 7;
	/**
	 * These values equal the platform's MotionEvent hover move, enter and exit action codes, which
	 * onHover compares against.
	 */
	private final static int HA_ACTION_ENTER    = 9;
	private final static int HA_ACTION_EXIT     = 10;

    /**
     * Runs only when hovering is enabled for the device. It always returns false, so hover events
     * still reach other listeners.
     */
    @Override
	public boolean onHover(View v, MotionEvent event) 
	{
		
		if( CMModelDefine.B.USE_HOVERING(v.getContext() ))
		{
			int action = event.getAction();

			switch( action )
			{
				case HA_ACTION_MOVE:

					if( !mActivity.isQuickScrollShowing() ){					// QuickScroll이 보이지 않을때만 호버링이 작동

						// Edge scrolling waits for isRunHovering, which cancelRunDelayedHovering
						// clears, and it is skipped while quick scroll is showing.
						if( isRunHovering ){

							// The band width in dp is converted to pixels. Each edge band is that
							// wide, measured inward from the view bounds.
							int mHoveringScrollAreaToPixel = Utils.dipToPixel(mActivity, HOVERING_SCROLL_AREA);
							
							int	mHoverBottomAreaUpperlimit = v.getHeight()-mHoveringScrollAreaToPixel; 
							int	mHoverBottomAreaLowerlimit = v.getHeight(); 
							int	mHoverRightAreaUpperlimit  = v.getWidth()-mHoveringScrollAreaToPixel;
							int	mHoverRightAreaLowerlimit  = v.getWidth();

							// Corners are tested before single edges so that they scroll
							// diagonally. For example, with a 100 px band on a 1080x1920 view, a
							// hover at (50, 1900) falls in the bottom-left corner and scrolls by
							// (-10, 10).
							if(event.getX() >= 0 && event.getX() <= mHoveringScrollAreaToPixel && event.getY() >= 0 && event.getY() <= mHoveringScrollAreaToPixel ){
								mEvInterface.IScroll(6, 10, -10, -10, 0);
							}else if(event.getX() <= mHoverRightAreaLowerlimit && event.getX() >= mHoverRightAreaUpperlimit && event.getY() >= 0 && event.getY() <= mHoveringScrollAreaToPixel){
								mEvInterface.IScroll(6, 10, 10, -10, 0);
							}else if(event.getX() >= 0 && event.getX() <= mHoveringScrollAreaToPixel && event.getY() <= mHoverBottomAreaLowerlimit && event.getY() >= mHoverBottomAreaUpperlimit){
								mEvInterface.IScroll(6, 10, -10, 10, 0);
							}else if(event.getX() <= mHoverRightAreaLowerlimit && event.getX() >= mHoverRightAreaUpperlimit && event.getY() <= mHoverBottomAreaLowerlimit && event.getY() >= mHoverBottomAreaUpperlimit){
								mEvInterface.IScroll(6, 10, 10, 10, 0);
							}else if(event.getY() >= 0 && event.getY() <= mHoveringScrollAreaToPixel){
								mEvInterface.IScroll(6, 10, 0, -10, 0);
							}else if(event.getY() <= mHoverBottomAreaLowerlimit && event.getY() >= mHoverBottomAreaUpperlimit){
								mEvInterface.IScroll(6, 10, 0, 10, 0);
							}else if(event.getX() >= 0 && event.getX() <= mHoveringScrollAreaToPixel) {
								mEvInterface.IScroll(6, 10, -10, 0, 0);
							}else if(event.getX() <= mHoverRightAreaLowerlimit && event.getX() >= mHoverRightAreaUpperlimit) {
								mEvInterface.IScroll(6, 10, 10, 0, 0);
							}
						}
					}
					break;
				// Entering the view arms the delayed task and leaving it disarms it, so edge
				// scrolling only acts after the pointer has stayed in the view.
				case HA_ACTION_ENTER:
					runHoveringDelayed();
                    break;
				case HA_ACTION_EXIT:
					cancelRunDelayedHovering();
					break;
                default:
                    break;
			}
		}
		
		
	   return false;
	 	    	 
	}
	
	/**
	 * Removes a pending delayed task if both the handler and the task exist, and always clears the
	 * flag that lets edge scrolling run.
	 */
	public void cancelRunDelayedHovering(){

		if(mDelayHandler !=null && mDelayHandleTask != null){
			mDelayHandler.removeCallbacks(mDelayHandleTask);
		}
		isRunHovering = false;		
		
	}
	
	/**
	 * Posts mDelayHandleTask to run after 1000 ms.
	 */
	public void runHoveringDelayed(){
		
		mDelayHandler.postDelayed(mDelayHandleTask, 1000);
		
	}

}
