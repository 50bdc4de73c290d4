/*
 * Turns touch, pinch, tap, hover, mouse-wheel and key input on a document view into engine
 * interface calls and callback-listener messages, and paints text-marking rectangles. A single
 * mTouchStatus threads through the touch handlers. Touch-down moves it from 0 to 1 and presses, a
 * drag or pinch lifts it to 2, a pinch runs at 3 and ends at 5, a long press sets 7, and touch-up
 * flicks or releases, then resets to 0. A fast enough first drag re-presses shifted by
 * FASTMOVE_EXTERNAL_POINT, and later moves and the release keep that shift. setObjectInfo fills
 * the marking buffer, and onDraw paints it before the parent draws.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import java.util.Arrays;
import java.util.GregorianCalendar;

public class EvViewGestureProc extends EvBaseGestureProc{
	
	private final String		LOG_CAT						= "EvViewGestureProc";
	/**
	 * Subtracted from both coordinates during a fast move. A drag at (120, 340) is sent as (-2880,
	 * -2660).
	 */
	public static final int 	FASTMOVE_EXTERNAL_POINT 	= 3000;
	
	/**
	 * mIsFastMove stays true from a fast first drag until touch-up. mIsFastMoveFlag is set only by
	 * a touch-down from status 0 and cleared by the first drag at status 2 or 6, so speed is
	 * measured once per gesture.
	 */
	protected boolean		mIsFastMove;
	protected boolean		mIsFastMoveFlag;
	/**
	 * Holds the touch-down position, used as the flick origin and as the point released and
	 * re-pressed on a fast move.
	 */
	protected Point 		mFastMovePoint;
	
	private EvBaseViewerActivity mActivity;
	private OBJECT_TEXTMARK_INFO mTextMarkInfo 	= null;
	
	/**
	 * Mouse-wheel scroll step, fixed at 80 by getOffset.
	 */
	private int 	mOffset;
	/**
	 * Public Constructor ( == public EvViewGestureProc)
	 * @param a_activity
	 * @param a_view
	 * @param a_listener
	 */
	public EvViewGestureProc(Activity a_activity, View a_view, EvGestureCallback a_listener){
		super(a_activity, a_view, a_listener);
		
		mIsFastMove 	= false;
		mIsFastMoveFlag = false;
		mFastMovePoint	= new Point();
		
		// Long press must be enabled for onLongPress to set status 7.
		mAdvGestureDetector.setIsLongpressEnabled(true);
		
		// The hover and key handlers need this activity, and the cast throws ClassCastException
		// for any other activity type.
		mActivity = (EvBaseViewerActivity)a_activity;
		mOffset = getOffset();
		
		mTextMarkInfo = new OBJECT_TEXTMARK_INFO();
	}
	
	public boolean onTouchDown(MotionEvent e){
		
		// At status 6 the touch-down is ignored entirely: the parent is not called and the
		// fast-move state is kept.
		if(mTouchStatus == 6)
			return true;
		
        super.onTouchDown(e);
		
		int x = (int) e.getX();
		int y = (int) e.getY();
		
		mIsFastMove 	= false;
		mIsFastMoveFlag = false;
		mFastMovePoint.set(0, 0);
		
		// Only an idle status starts a press. prev_time marks the start point for measuring the
		// first drag's speed.
		if(mTouchStatus == 0){
			mTouchStatus = 1;
			mFastMovePoint.set(x, y);
			mEvInterface.IHIDAction(0, x, y, 0);
			
			mIsFastMoveFlag = true;
			
			GregorianCalendar cal = new GregorianCalendar();
			prev_time = cal.getTimeInMillis();
		}
		
		return true;
	}

	public boolean onTouchUp(MotionEvent e){
		
		int x = (int) e.getX();
		int y = (int) e.getY();
		
		if(mTouchStatus == 1){
			// A single-pointer lift more than 10 px from the down point on either axis, with no
			// drag seen, is a flick. Down at (100,100) and up at (100,130) gives IFlick(0, -30)
			// and no release.
			if( e.getPointerCount()==1 &&
				(Math.abs(mFastMovePoint.x-x) > 10 || Math.abs(mFastMovePoint.y-y) > 10) ){
				mEvInterface.IFlick(mFastMovePoint.x-x, mFastMovePoint.y-y);
				mTouchStatus = 0;
				return true;
			}else{
				// A lift within 10 px falls through as status 2, so the release below is still
				// sent.
				mTouchStatus = 2;
			}
		}
		
		if(mTouchStatus == 2){
			if(mIsFastMove)
				mEvInterface.IHIDAction(2, x - FASTMOVE_EXTERNAL_POINT, y - FASTMOVE_EXTERNAL_POINT, 0);
			else
				mEvInterface.IHIDAction(2, x, y, 0);
		}else if(mTouchStatus == 6){
				mIsFastMove = false;
				mEvInterface.IHIDAction(2, x, y, 0);
		}
		
		// Every path that reaches here clears the fast move and returns to idle.
		mIsFastMove 	= false;
		mTouchStatus	= 0;
		
		return true;
	}
	
	/**
	 * Set at touch-down and read once, by the first drag.
	 */
	long prev_time= 0;
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
		CMLog.d(LOG_CAT, "onTouchDrag mTouchState ="+mTouchStatus );
		// The first drag promotes a fresh press from 1 to 2.
		if(mTouchStatus == 1)
			mTouchStatus = 2;
		
		int x = (int)e2.getX();
		int y = (int)e2.getY(); 
		
		if(mTouchStatus == 5){
			
			mTouchStatus	= 2;
			mEvInterface.IHIDAction(0, x, y, 27);
			
		}else if(mTouchStatus == 2 || mTouchStatus == 6){
			
			if(mIsFastMoveFlag){
				
				GregorianCalendar cal = new GregorianCalendar();
				long now_time = cal.getTimeInMillis();
				
				// Speed is in pixels per millisecond since touch-down, and components of 5 px or
				// less stay 0. A distanceX of 60 after 80 ms gives 0.75, which is above 0.6, so
				// the move counts as fast.
				double time_diff = (double)(now_time - prev_time);
				double vx=0.0, vy=0.0;
				
				if(Math.abs(distanceX)>5)
					vx = Math.abs(distanceX)/time_diff;
				
				if(Math.abs(distanceY)>5)
					vy = Math.abs(distanceY)/time_diff;
				
				// a fast first drag moves the touch far outside the view
				if( vx>0.6 || vy>0.6){
					mIsFastMove=true;
					// Releases the original press, then presses again at the shifted down point,
					// so the press and the later shifted moves match.
					mEvInterface.IHIDAction(2, mFastMovePoint.x, mFastMovePoint.y, 0);
					mEvInterface.IHIDAction(0, mFastMovePoint.x-FASTMOVE_EXTERNAL_POINT, mFastMovePoint.y-FASTMOVE_EXTERNAL_POINT, 0);
				}else
					mIsFastMove=false;
				mIsFastMoveFlag=false;
			}
			if(mIsFastMove)
				mEvInterface.IHIDAction(1, x-FASTMOVE_EXTERNAL_POINT, y-FASTMOVE_EXTERNAL_POINT, 0);
			else
				mEvInterface.IHIDAction(1, x, y, 0);
		}
		
		return true;
	}
	
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		// A pinch from a fresh press is promoted to 2 first; otherwise status 1 would block it.
		if(mTouchStatus == 1)
			mTouchStatus	= 2;
		
		if(mTouchStatus != 2)
			return false;

		mMultiTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
		// Stores the start span and ratio. onScale scales against these, not frame to frame.
		mMultiTouchPreSpace		= mMultiTouchBeginSpace = detector.getCurrentSpan();
		mMultiTouchBeginScale	= getConfigInfo().nZoomRatio;

		mTouchStatus				= 3;


		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector)
	{
		if(mTouchStatus != 3)
			return;

		mMultiTouchBeginSpace	= 1.0f;
		mMultiTouchPreSpace		= 1.0f;
		mMultiTouchBeginScale	= getConfigInfo().nZoomRatio;

		mGyroTiltCurrentValue	= 0;

		mTouchStatus				= 2;

		// Commits the final ratio with mode value 2. Status 5 then makes the next drag press again
		// with flag 27.
		mEvInterface.ISetZoom(0, getConfigInfo().nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);

		mTouchStatus				= 5;
	}
	
	public boolean onScale(ScaleGestureDetector detector)
	{
		if(mTouchStatus != 3)
			return false;

		float newDist = detector.getCurrentSpan();
		// Spans of 15 px or less send nothing, and status stays 3.
		if (newDist > 15.0f)
		{
			PointF center = new PointF(detector.getFocusX(), detector.getFocusY());
						
			// With a begin ratio of 200, a begin span of 300 and a current span of 450, this gives
			// 300. The value is then clamped to nMinZoom..nMaxZoom, and ISetZoom runs only if the
			// ratio changes.
			int	 nScale	= (int)(mMultiTouchBeginScale * (newDist / mMultiTouchBeginSpace));
			nScale				= minMax(nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom);

			if (getConfigInfo().nZoomRatio != nScale)
			{
				mEvInterface.ISetZoom(0, nScale, 0, 0, 0, 0, 0, 0, 1, (int)(center.x), (int)(center.y));
			}
			CMLog.d(LOG_CAT, "onScale nScale = "+nScale);
			
			mMultiTouchPreSpace		= newDist;
			mGyroTiltCurrentValue	= 0;
		}
		return true;
	}
	
	public boolean onDoubleTap(MotionEvent e)
	{
		// Consumes the event. The zoom toggle itself is in onDoubleTapConfirmed.
		return true;
	}

	public boolean onDoubleTapConfirmed(MotionEvent e)
	{
		EV.CONFIG_INFO config = getConfigInfo();				
		int nZoomRatio;

		// Toggles between fit-to-width and three times it, centred on the tap. With a fit value of
		// 100, a current ratio of 100 goes to 300, and 300 goes back to 100.
		if(config.nZoomRatio > config.nFitToWidthZoomValue)
			nZoomRatio = config.nFitToWidthZoomValue;
		else
			nZoomRatio = config.nFitToWidthZoomValue * 3;

		CMLog.d(LOG_CAT, "onDoubleTap ScreenZoomRatio ZoomRatio = "+nZoomRatio);
		
		if (config.nZoomRatio != nZoomRatio)
			mEvInterface.ISetZoom(0, nZoomRatio, 0, 0, 0, 0, 0, 1, 1, (int)(e.getX()), (int)(e.getY()));

		return true;
	}
	
	public boolean onSingleTapConfirmed(MotionEvent e){
		EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfoEx( (int)e.getX(), (int)e.getY() );

		boolean bHyperLinkMode = false;
		// A link counts only when bUse is 1 and the link text is non-null and non-empty.
		if( hyperlinkInfo.bUse == 1 && hyperlinkInfo.szHyperLink != null && hyperlinkInfo.szHyperLink.length() > 0 )
			bHyperLinkMode = true;
		
		// With USE_HYPERLINK off, a tap on a link is sent as a plain message 7 with the tap
		// coordinates.
		if( bHyperLinkMode && CMModelDefine.B.USE_HYPERLINK() ){
			CMLog.d( LOG_CAT, "hyperlinkInfo.szHyperLink = " + hyperlinkInfo.szHyperLink );
			CMLog.d( LOG_CAT, "hyperlinkInfo.szHyperText = " + hyperlinkInfo.szHyperText );

			mCallbackListener.ActivityMsgProc( 6, 0, 0, 0, 0, hyperlinkInfo.szHyperLink );
		}else{
			mCallbackListener.ActivityMsgProc(7, (int)e.getX(), (int)e.getY(), 0, 0, null);
		}

		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e)
	{
		mTouchStatus	= 7;
	}
	
	protected void getScrollBarRect(RectF hor, RectF ver){

		// The engine's screen position supplies the offset and size for the parent overload.
		EV.SCREEN_INFO screen		= mEvInterface.IGetScreenPos();
		getScrollBarRect(hor, ver, screen.nX, screen.nY, screen.nWidth, screen.nHeight);

	}
	
	public void onDraw(Canvas canvas, Bitmap content)
	{
		// Marks are painted only in action modes 0, 1 and 3, and before the parent draws.
		switch( mActionMode ){
			case 0:
			case 1:
			case 3:
				drawBaseTextMark(canvas);
				break;
			default:
				break;
		}

		super.onDraw(canvas, content);
		
	}
	
	private void drawBaseTextMark(android.graphics.Canvas canvas)
	{
		if(!(mTextMarkInfo != null))
			return;

		Paint textMarkPaint		= new Paint();
		textMarkPaint.setARGB(0x7F, 0x00, 0x8F, 0xE1);
		textMarkPaint.setStyle(Paint.Style.FILL );

		// Each rectangle takes four consecutive shorts (left, top, right, bottom), filled with a
		// half-transparent paint created on each draw.
		for(int i = 0; i < mTextMarkInfo.nTextRectCount; i++)
		{
			short left = mTextMarkInfo.mTextRectInfos[i * 4]; 
			short top = mTextMarkInfo.mTextRectInfos[i * 4 + 1];
			short right = mTextMarkInfo.mTextRectInfos[i * 4 + 2]; 
			short bottom = mTextMarkInfo.mTextRectInfos[i * 4 + 3]; 
			canvas.drawRect(left, top, right, bottom, textMarkPaint);
		}
	}
	
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param)
	{
		setObjectInfo(param);
	}
	
	public void setObjectInfo(EV.EDITOR_OBJECT_POINTARRAY object)
	{
		// A null object, or an object whose low 12 type bits are not 3, clears the marks.
		if ( object == null )
		{
			mTextMarkInfo.SetInit();
		}
		else if ( 3 != (object.ptObjRange.nObjectType & 0x0FFF) )
		{
			mTextMarkInfo.SetInit();
		}
		else
		{
			int rect_count = object.ptObjRange.nMarkingRectCount;

			if ( rect_count > 0 )
			{
				// Caps the request at 100 rectangles, so 150 becomes 100 and asks for 400 shorts,
				// which exactly fills the buffer.
				rect_count = (rect_count <= mTextMarkInfo.MAX_OBJECT_TEXTRECT_COUNT) ? rect_count : mTextMarkInfo.MAX_OBJECT_TEXTRECT_COUNT;
				// Stores the count the engine returns, not the requested count.
				mTextMarkInfo.nTextRectCount = EvInterface.getInterface().IGetTextMarkRectInfo(mTextMarkInfo.mTextRectInfos, rect_count*4);
			}
			else
			{
				mTextMarkInfo.nTextRectCount = 0;
			}
		}
	}
	
	private class OBJECT_TEXTMARK_INFO
	{
		public final int MAX_OBJECT_TEXTRECT_COUNT = 100;
		public int nTextRectCount = 0;

		public short[] mTextRectInfos = new short[MAX_OBJECT_TEXTRECT_COUNT*4];

		public void SetInit()
		{
			// Clears both the count and the buffer, so no stale rectangles remain.
			nTextRectCount = 0;
			Arrays.fill(mTextRectInfos, (short) 0);
		}
	}
	
	private int getOffset()
	{
		// Always 80.
		return Math.round(80f);
	}
	
	@Override
	public boolean onGenericMotion(View view, MotionEvent event)
	{
		boolean isSuperCall = false;
		// Only ACTION_SCROLL is handled. Negative vscroll scrolls by +80 and positive by -80. Zero
		// or any other action sends nothing and returns false.
		switch( event.getAction() ){
    	case MotionEvent.ACTION_SCROLL:{
    		float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
    		if(vscroll < 0)
    		{
    			mEvInterface.IScroll(6, 80, 0, mOffset, 0);
    			isSuperCall = true;
    		}
    		else if (vscroll > 0){
    			mEvInterface.IScroll(6, 80, 0, -mOffset, 0);
    			isSuperCall = true;
    		}
    		break;
    		}
    	}
		
		return isSuperCall;
	}
	
	@Override
	public boolean onHover(View v, MotionEvent event){
		boolean res = false;
		
		// Edge scrolling needs the model flag, a hidden quick scroll and isRunHovering.
		// cancelRunDelayedHovering clears isRunHovering, and runHoveringDelayed posts
		// mDelayHandleTask after 1000 ms.
		if( CMModelDefine.B.USE_HOVERING(v.getContext())){
			switch( event.getAction() ){
				case MotionEvent.ACTION_HOVER_MOVE:
					if(false == mActivity.isQuickScrollShowing() && isRunHovering){
						// The band width is HOVERING_SCROLL_AREA dp in pixels. Corners are tested
						// before edges, so with a 40 px band a hover at (5,5) scrolls (-10,-10),
						// and the centre scrolls nothing.
						int mHoveringScrollAreaToPixel = Utils.dipToPixel(mActivity, HOVERING_SCROLL_AREA);
						int mHoverBottomAreaUpperlimit = v.getHeight() - mHoveringScrollAreaToPixel;//하단의 위쪽 경계
						int mHoverBottomAreaLowerlimit = v.getHeight(); 					//외부와의 경계와맞닿은 하단
						int mHoverRightAreaUpperlimit = v.getWidth() - mHoveringScrollAreaToPixel;	//우측의 좌측경계
						int mHoverRightAreaLowerlimit = v.getWidth();						//외부와의 경계와맞닿은 우측
						if( event.getX() >= 0 && event.getX() <= mHoveringScrollAreaToPixel && 
								event.getY() >= 0 && event.getY() <= mHoveringScrollAreaToPixel ) {	//좌측상단
							mEvInterface.IScroll(6, 10, -10, -10, 0);
						}
						else	if( event.getX() <= mHoverRightAreaLowerlimit && event.getX() >= mHoverRightAreaUpperlimit && 
								event.getY() >= 0 && event.getY() <= mHoveringScrollAreaToPixel ) {	//top right
							mEvInterface.IScroll(6, 10, 10, -10, 0);
						}
						else	if( event.getX() >= 0 && event.getX() <= mHoveringScrollAreaToPixel && 
								event.getY() <= mHoverBottomAreaLowerlimit && event.getY() >= mHoverBottomAreaUpperlimit ) {//bottom left
							mEvInterface.IScroll(6, 10, -10, 10, 0);
						}
						else	if( event.getX() <= mHoverRightAreaLowerlimit && event.getX() >= mHoverRightAreaUpperlimit && 
								event.getY() <= mHoverBottomAreaLowerlimit && event.getY() >= mHoverBottomAreaUpperlimit ) {//bottom right
							mEvInterface.IScroll(6, 10, 10, 10, 0);
						}
						else	if( event.getY() >= 0 && event.getY() <= mHoveringScrollAreaToPixel ) {
							mEvInterface.IScroll(6, 10, 0, -10, 0);
						}
						else	if( event.getY() <= mHoverBottomAreaLowerlimit && event.getY() >= mHoverBottomAreaUpperlimit ) {
							mEvInterface.IScroll(6, 10, 0, 10, 0);
						}
						else if( event.getX() >= 0 && event.getX() <= mHoveringScrollAreaToPixel ){
							mEvInterface.IScroll(6, 10, -10, 0, 0);
						}	else if( event.getX() <= mHoverRightAreaLowerlimit && event.getX() >= mHoverRightAreaUpperlimit ) {
							mEvInterface.IScroll(6, 10, 10, 0, 0);
						}
					}
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					cancelRunDelayedHovering();
					break;
				case MotionEvent.ACTION_HOVER_ENTER:
					runHoveringDelayed();
					break;
				default:
					break;
			}
		}
		// Always returns false, so hover events are never consumed.
		return res;
	}

	public void cancelRunDelayedHovering()
	{
		// The null checks let a cancel run before a task exists. The flag is cleared either way.
		if(mDelayHandler != null &&
				mDelayHandleTask != null){
			mDelayHandler.removeCallbacks(mDelayHandleTask);
		}
		isRunHovering = false;
	}

	public void runHoveringDelayed()
	{
		mDelayHandler.postDelayed(mDelayHandleTask, 1000);
	}
	
	@Override
	public boolean onKeyDown(int a_keyCode, KeyEvent a_keyEvent)
	{
		boolean result = true;
	
		// Key code 238 is returned as unhandled before any popup or caret logic.
		if(a_keyCode == 238){
			return false;
		}
		
		// When isKKOver is true, Back or Escape with the zoom popup shown only hides the popup and
		// consumes the key. Otherwise any key but Back hides the popup and carries on.
		if(Utils.isKKOver()==true){
			if( (a_keyCode == KeyEvent.KEYCODE_BACK|| a_keyCode == KeyEvent.KEYCODE_ESCAPE) &&
					mActivity.getMainActionBar() != null  && mActivity.getMainActionBar().mPopupZoom.isShown()){
				mActivity.getMainActionBar().mPopupZoom.hide();
				return true;
			}
		}else{
			if( a_keyCode != KeyEvent.KEYCODE_BACK &&
					mActivity.getMainActionBar() != null  && mActivity.getMainActionBar().mPopupZoom.isShown()){
				mActivity.getMainActionBar().mPopupZoom.hide();
			}
		}
		
		switch (a_keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:
				mEvInterface.ICaretMove(2, false, false);
				// updateCaretPos gets true as its second argument only for vertical moves.
				updateCaretPos(true, false);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				mEvInterface.ICaretMove(3, false, false);
				updateCaretPos(true, false);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up with Ctrl, or a long press from device id 0, sends message 49 and cancels,
				// instead of moving the caret.
				boolean isInnerLongKey = a_keyEvent.getDeviceId() == 0 && a_keyEvent.isLongPress();
				boolean isCtrl = (a_keyEvent.getMetaState() & KeyEvent.META_CTRL_ON ) != 0;
				if(isCtrl || isInnerLongKey){
					mCallbackListener.ActivityMsgProc(49, 0, 0, 0, 0,null);
					mEvInterface.ICancel();
				}else{
					mEvInterface.ICaretMove(0, false, false);
					updateCaretPos(true, true);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				mEvInterface.ICaretMove(1, false, false);
				updateCaretPos(true, true);
				break;
			default:
				// Every other key returns false, so it is left to other handlers.
				result = false;
				break;
		}

		return result;
	}
	
	
}
