/*
 * Turns touch, scale, key, wheel and hover input into calls on the editing engine interface
 * mEvInterface, and feeds soft-keyboard text into the engine. Touch handlers step mTouchStatus
 * through its states: 0 between gestures, 1 on touch down, 2 while dragging, 3 while zooming, 5
 * after a zoom and 6 after a double tap. mActionMode picks which paths run. EvObjectProc answers
 * hit tests and draws the selected object, and CaretTask blinks the caret. The IME callbacks
 * onTextChanged, updateCaretPos and finishComposingText share mPrevText, mSavedCaretPos and the
 * two composing flags, and send text to the engine as composition updates and commits.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.EvInputConnection;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice4.common.PopupMenuWindow;
import com.privenex.polarisoffice4.sheet.SheetEditorActivity;
import com.privenex.polarisoffice4.word.WordEditorActivity;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;

public class EvEditGestureProc extends EvBaseGestureProc implements E.EV_PARAGRAPH_MASK {

	private final String Log_Cat = "EvEditGestureProc";
	
	/**
	 * Owns hit testing and drawing of the selected object; Gesturefinalize sets it to null, so no
	 * handler may run after that call.
	 */
	protected EvObjectProc 		mEvObjectProc = null;
	int index =0;
	/**
	 * Mirror of the editor's selection end; deleteString uses it to work out how far the engine
	 * caret must move before deleting.
	 */
	int mSavedCaretPos = 0;
	
	/**
	 * Whether the last onTextChanged call was composing; sendEmptyCommit clears it, and
	 * updateCaretPos restarts input when it is set.
	 */
	protected boolean mbPrevComposing		= false;
	/**
	 * Copy of the composing flag that finishComposingText also clears; a later non-composing
	 * insert with nothing replaced then sends an empty commit instead of the text.
	 */
	protected boolean mbPrevComposingOrg	= false;
	
	protected CaretTask mCaretTask = null;
	
	protected EvBaseViewerActivity mActivity;
	
	private int mOffset;
	
	/**
	 * Text of the current composition as last sent to the engine; its length gives the composition
	 * offset in onTextChanged, and an empty or null value makes sendEmptyCommit send nothing.
	 */
	protected String 	mPrevText	= null;
	/**
	 * Set once a drag is found to be fast; later drag and touch-up events then go to the engine
	 * shifted by -3000 on both axes.
	 */
	protected boolean	mIsFastMove	= false;
	/**
	 * Armed on touch down inside the current object; the first drag measures speed and then always
	 * clears it, so speed is checked once per touch.
	 */
	protected boolean	mIsFastMoveFlag	= false;
	/**
	 * Touch-down point, kept for the fast-move restart and for the tap-versus-flick distance test
	 * in onTouchUp.
	 */
	protected Point		mFastMovePoint = new Point();

	public Handler m_oHandler = null;
	
	public  boolean mIsMultiSelectionMode = false;

	/**
	 * Buffers for historical pen points; onTouchDrag writes at most 99 entries, well within the
	 * 256 slots.
	 */
	private int[] mPenDragX = new int[256];
	private int[] mPenDragY = new int[256];

	private boolean m_bShiftPressed = false;
	private boolean m_bAltPressed = false;
	public boolean m_bSheetPopupMenu = false;
	
	/**
	 * Long press is turned on here so onLongPress can open the popup menu. The activity is cast to
	 * EvBaseViewerActivity, so the constructor needs an activity of that type.
	 */
	public EvEditGestureProc(Activity activity, View view, EvGestureCallback listener) {
		super(activity, view, listener);
		mAdvGestureDetector.setIsLongpressEnabled(true);
		
		CMLog.d(Log_Cat, "EvEditGestureProc(EvGestureCallback listener, View view)");
		
		mCaretTask = new CaretTask(listener);
		mEvObjectProc = new EvObjectProc(view, listener);
		mPopupMenu = new PopupMenuWindow((EvBaseViewerActivity)activity, view, mEvObjectProc);
		mActivity = (EvBaseViewerActivity) activity;
		mEvObjectProc.setDocType( mActivity.getDocType() );
		
		mOffset = getOffset();
	}
	
	/**
	 * Finalizes the object processor and caret task before dropping them, then the base class, and
	 * finally removes any pending messages from m_oHandler.
	 */
	@Override
	public void Gesturefinalize() {
		mEvObjectProc.EvObjectProcfinalize();
		mCaretTask.CaretTaskfinalize();
		mEvObjectProc = null;
		mCaretTask = null;
		
		super.Gesturefinalize();
		
		if( m_oHandler != null )
			m_oHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param) {
		mEvObjectProc.setObjectInfo(param);
		boolean isTextMark = false;
		if( mEvObjectProc.getObjectType() == 3 ) {
			isTextMark = true;
		}
		
		boolean isFirstInlinePopupMenuShowing = mPopupMenu.isShowing();
		boolean isInlinePopupMenuShowing = mActivity.getMainActionBar().mInlinePopupMenu.isShowing( );
		boolean isPopupAllowed = ( ( mActionMode == 1 ) && mActivity.shouldShowPopup( ) );
		
		if( isTextMark && isPopupAllowed && !isInlinePopupMenuShowing && !isFirstInlinePopupMenuShowing)
		{
			mPopupMenu.show();
		}
		
		if( mTransformInfo != null ) {
			mTransformInfo.setParam(param);
		}
		
		// For object type 5 in document type 2, the property and insert action bar items are
		// disabled.
		if( ( mEvObjectProc.getObjectType() == 5 ) && ( mActivity.getDocType() == 2 ) ) {
			mActivity.getMainActionBar().getActionBarProperty().setEnabled( false);
			mActivity.getMainActionBar().getActionBarInsert().setEnabled( false );
		}
	}

	@Override
	public int GetObjCtrlType() {
        return mEvObjectProc.getObjectType();
    }

	@Override
    public EvObjectProc.OBJECT_RECT_INFO GetRectInfo() {
        return mEvObjectProc.getRectInfo();
    }

	@Override
    public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo() {
        return mEvObjectProc.getMultiInfo();
    }

	@Override
    public EvObjectProc GetObjectProc() {
        return mEvObjectProc.getObjectProc();
    }

	@Override
    public Point GetObjCtrlSize() {
        return mEvObjectProc.getObjectSize();
    }

	@Override
	public void OnSheetAutoFilterIndexCellRect(int[] a_aRect) {
		mEvObjectProc.setSheetAutoFilterInfo(a_aRect);
	}

	@Override
	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect) {
		if( mEvObjectProc != null ) {
			mEvObjectProc.setSheetFormulaRangeCount(a_nCount);
			mEvObjectProc.setSheetFormulaRangeRect(a_aRangeRect);
			mEvObjectProc.setSheetFormulaCursorRangeRect(a_aCurRect);
		}
	}

	@Override
	public void onDraw(Canvas canvas, Bitmap imgScreen) {
		if( mActionMode == 0 ){
			mCaretTask.CaretOnOff( mEvInterface.IGetCaretInfo_Editor() );
			mCaretTask.DrawCaret(canvas, imgScreen);
		}

		switch (mActionMode) {
		case 0:
		case 1:
		case 3:
		case 9:
			// In document type 2 with mode 1, objects are always drawn; in other document types
			// mode 1 draws them only while find/replace is active.
			if (mActionMode == 1 && mActivity.getDocType() == 2) {
				if(mEvObjectProc != null) {
					mEvObjectProc.drawObjectProc(canvas, imgScreen);
				}
				break;
			}

			if ((!(mActionMode == 1 && !mActivity.IsFindReplaceText()))	&& (mEvObjectProc != null)) {
				mEvObjectProc.drawObjectProc(canvas, imgScreen);
			}
			break;

		default:
			break;
		}

		super.onDraw(canvas, imgScreen);
	}

	@Override
	public boolean onTouchDown(MotionEvent e) {
		mCaretTask.setManualOnOff(true);
		
		if( ( mTouchStatus == 6 ) || ( mActionMode == 3 ) )
			 return true;
		
		super.onTouchDown(e);
		
		int x = (int)e.getX();
		int y = (int)e.getY();
		
	    mIsFastMove = false;
	    mIsFastMoveFlag = false;
	    mFastMovePoint.set(0, 0);
		
		// Only the first finger of a gesture starts the engine press. If checkObjectPoint returns
		// 1 the engine gets no press, and the touch is left to the object processor.
		if (mTouchStatus == 0) {
			mTouchStatus = 1;

			mFastMovePoint.set(x, y);
			if (mEvObjectProc.checkObjectPoint(x, y, true) != 1) {
				mEvInterface.IHIDAction(0, x, y, 0);
			
				// A press inside an already selected object arms the fast-move check and records
				// the time that the first drag measures against.
				if (mEvObjectProc.getObjectType() != 0
						&& mEvObjectProc.isPointInObject(x, y)) {
					mIsFastMoveFlag = true;
					GregorianCalendar cal = new GregorianCalendar();
					prev_time = cal.getTimeInMillis();
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The first drag turns a plain touch down (1) into a drag (2), so onTouchUp later treats
		// the gesture as a drag rather than a tap or flick.
		if (mTouchStatus == 1) {
			mTouchStatus = 2;
		}

		if( mActionMode == 3 )
			return true;
		int x = (int)e2.getX();
		int y = (int)e2.getY();

		// After a pinch ends (status 5), the next drag restarts the engine press at the current
		// point, with 27 as the last argument, and goes back to plain dragging.
		if (mTouchStatus == 5) {
			mTouchStatus = 2;
			if (mEvObjectProc.checkObjectPoint(x, y, true) != 1) {
				mEvInterface.IHIDAction(0, x, y, 27);
			}
		} else if (mTouchStatus == 2 || mTouchStatus == 6 ) {
			
	        // Speed is the drag distance of this event divided by the milliseconds since touch
	        // down, and moves of 5 pixels or less count as zero. For example, a 30-pixel move 40
	        // ms after touch down gives 0.75, which is above 0.6, so the drag becomes a fast move.
	        if( mIsFastMoveFlag && mEvObjectProc.getObjectType()==0 ){
	        	GregorianCalendar cal = new GregorianCalendar();
				long now_time = cal.getTimeInMillis();
	            double time_diff = (double)(now_time - prev_time);
	            double vx = 0.f;
	            double vy = 0.f;

	            if( Math.abs(distanceX) > 5)
	            {
	                if( distanceX<0 )
						vx = (double)-distanceX/time_diff;
					else
						vx = (double)distanceX/time_diff;
	            }

	            if( Math.abs(distanceY) > 5)
	            {
	                if( distanceY<0 )
						vy = (double)-distanceY/time_diff;
					else
						vy = (double)distanceY/time_diff;
	            }

	            if( (vx > 0.6) || (vy > 0.6) )
	            {
	            	// fast move: the engine receives the points shifted by -3000
	            	mIsFastMove = true;
					mEvObjectProc.setFastMoveAction();
	            	// Releases the press at the original point, then presses again at the shifted
	            	// point, so the rest of the drag reaches the engine in shifted coordinates.
	            	mEvInterface.IHIDAction(	2,
	            								mFastMovePoint.x,
	            								mFastMovePoint.y, 0);
	            	mEvInterface.IHIDAction(	0,
	            								mFastMovePoint.x - 3000,
	            								mFastMovePoint.y - 3000, 0);
				}
	            else
					{
						mIsFastMove = false;
					}

				mIsFastMoveFlag = false;
	        }

			// With the caret shown and mSelectedImage equal to 1, the drag moves the caret
			// directly, and the pen and HID branches below are skipped.
			if (mEvObjectProc.isCaretDisplay() && mEvObjectProc.getObjectInfo().mSelectedImage == 1) {
				mEvObjectProc.moveCaret(mEvInterface, x, y);
			}
			else if (mActionMode == 5) {
				// In action mode 5 the historical points are sent as a pen stroke. Between 1 and
				// 99 samples are sent in full; with none or more, only the current point is sent,
				// so an oversized history never overruns the buffers.
				int count = e2.getHistorySize();
				if(count > 0 && count < 100){
					for (int i = 0; i < count; i++) {
						mPenDragX[i] = (int) e2.getHistoricalX(i);
						mPenDragY[i] = (int) e2.getHistoricalY(i);
					}
					mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, count);
				}else if(count == 0){
					mPenDragX[0] = (int) e2.getX();
					mPenDragY[0] = (int) e2.getY();
					mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, 1);
				}else{
					mPenDragX[0] = (int) e2.getX();
					mPenDragY[0] = (int) e2.getY();
					mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, 1);
				}
			}
			else if (mActionMode != 6) {
				if(mIsFastMove == true)
					mEvInterface.IHIDAction(1, x - 3000, y - 3000,0);
				else
					mEvInterface.IHIDAction(1, x, y, 0);
			}
		}
		
		// Every drag event forces both a soft and a hard commit of any IME composition.
		updateCaretPos(true, true);
		return true;
	}
	
	@Override
	public boolean onTouchUp(MotionEvent e) {
		
		CMLog.d(Log_Cat, "onSingleTouchUp mTouchState =" + mTouchStatus);
		
		boolean bShowPopup = false;
		
		if( mActionMode == 3 )
			return true;
		
		int x = (int)e.getX();
		int y = (int)e.getY();
		
		if (mEvObjectProc.isCaretDisplay() && mEvObjectProc.getObjectInfo().mSelectedImage == 1) {
			{
				mEvObjectProc.setCaretInfo(null);
				mEvObjectProc.moveCaret(mEvInterface, x, y);
				bShowPopup = true;
			}
		} else {
			// A single-finger touch that never reported a drag but ended more than 10 pixels from
			// the down point is a flick. For example, down at (100,200) and up at (100,150) calls
			// IFlick(0, 50), and the method returns without showing a popup. Action mode 8 never
			// flicks.
			if (mTouchStatus == 1) {
				if (e.getPointerCount() == 1
						&& ((Math.abs(mFastMovePoint.x - x) > 10) || (Math.abs(mFastMovePoint.y - y) > 10))
						&& (mActionMode != 8)) {
					mEvObjectProc.checkObjectPoint(x, y, false);
					mEvInterface.IFlick(mFastMovePoint.x - x, mFastMovePoint.y - y);
					mTouchStatus = 0;
					return true;
				}
				mTouchStatus = 2;
			}
	
			// Releases the engine press at the shifted point for a fast move, or at the real point
			// unless the mode is 6; the popup is wanted only in mode 0 when the object processor
			// approves it and cropping mode is off.
			if (mTouchStatus == 2 ) {
				if (mIsFastMove) {
					mEvInterface.IHIDAction( 2, x - 3000, y - 3000, 0);
				}
				else if (mActionMode != 6) {
					mEvInterface.IHIDAction(2, x, y, 0);
				}
	
				if (mActionMode == 0 && mEvObjectProc.checkPopupShow(x, y, mIsMultiSelectionMode) && !((EvBaseEditorActivity)mActivity).mbCroppingMode) {
					bShowPopup = true;
				}
				
				mEvObjectProc.checkObjectPoint(x, y, false);
			}
			else if (mTouchStatus == 6) {
				mIsFastMove = false;
				mEvInterface.IHIDAction(2, x, y, 0);
			}
		}
		
		mIsFastMove = false;
		updateCaretPos(true, true);

		if (mActionMode == 0) {
			// For document type 2 the activity is cast to SheetEditorActivity. The filter popup is
			// dismissed first unless filtering is in progress, and m_bSheetPopupMenu records that
			// the menu was opened.
			if ( mActivity.getDocType() == 2 ) {
				SheetEditorActivity sheetEditorActivity = ((SheetEditorActivity)mActivity);
				if( bShowPopup && !mIsMultiSelectionMode ) {
					if( !sheetEditorActivity.getFilterProcessing() ) {
						sheetEditorActivity.dismissFilterPopup();
						mPopupMenu.show();
					} else {
						mPopupMenu.show();
					}
					m_bSheetPopupMenu = bShowPopup;
				}
			} else {
				if( bShowPopup && !mIsMultiSelectionMode ) {
					mPopupMenu.show();
				}
			}
		}

		mTouchStatus = 0;
		
		return true;
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if (mTouchStatus == 1) {
			mTouchStatus = 2;
		}
		
		mCaretTask.setManualOnOff(true);
		if(mTouchStatus == 2) {
			mMultiTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
			mMultiTouchPreSpace = mMultiTouchBeginSpace = detector.getCurrentSpan();
			mMultiTouchBeginScale = getConfigInfo().nZoomRatio;
			if( mActivity != null ) {
				// For document type 1 with a text-to-speech helper and reflowed text, the status
				// stays at 2, so onScale does nothing and zoom is blocked, though the method still
				// returns true.
				if( mActivity.getDocType() == 1 ) {
					WordEditorActivity wordEditorActivity = ((WordEditorActivity)mActivity);
					if( ( wordEditorActivity != null ) && 
							wordEditorActivity.getEvTextToSpeechHelper( ) != null && 
							wordEditorActivity.getReflowText( ) == true ) {
						// no zooming while text-to-speech shows the reflowed text
					} else {
						mTouchStatus = 3;
					}
				} else {
					mTouchStatus = 3;
				}
				// Returns true whenever mActivity is set, even when zoom is blocked; it returns
				// false only if the touch was not in a drag or mActivity is null.
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Ends the zoom with an ISetZoom call at the current ratio whose seventh argument is 2,
		// unlike the 1 used in onScale, then resets the span base to 1.0. It sets status 5 so the
		// next drag restarts the engine press.
		if(mTouchStatus == 3) {
			mMultiTouchBeginSpace = mMultiTouchPreSpace = 1.0f;
			mMultiTouchBeginScale = getConfigInfo().nZoomRatio;
			mGyroTiltCurrentValue = 0;
			mTouchStatus = 2;
			mEvInterface.ISetZoom(0, getConfigInfo().nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);
			mTouchStatus = 5;
		}
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The new zoom scales the starting zoom by the span ratio and is clamped to the configured
		// limits. For example, a start zoom of 100 with the span going from 200 to 300 gives 150.
		// Spans of 10 pixels or less are ignored, and the engine is called only when the ratio
		// actually changes.
		if(mTouchStatus == 3) {
			float newDist = detector.getCurrentSpan();
			if (newDist > 10.0f) {
				PointF center = new PointF(detector.getFocusX(), detector.getFocusY());
				int nScale = (int)(mMultiTouchBeginScale * (newDist / mMultiTouchBeginSpace));
				nScale = minMax(nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom);
				if (getConfigInfo().nZoomRatio != nScale) {
					mEvInterface.ISetZoom(0, nScale, 0, 0, 0, 0, 1, 0, 1, (int)(center.x), (int)(center.y));
				}
				
				CMLog.d(Log_Cat, "onScale nScale = " + nScale);
				
				mMultiTouchPreSpace = newDist;
				mGyroTiltCurrentValue = 0;
			}
		}
		else
			return false;

		return true;
	}
	
	 /**
	  * Time of the last touch down inside an object, in milliseconds, read by the fast-move speed
	  * check.
	  */
	 long prev_time =0;

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		
		CMLog.d(Log_Cat, "onDoubleTap");
		
	    int nObjType;
		
	    if (	mActionMode != 0 ) {
			onShowIme(false);
			mCaretTask.TimerOff();

			return true;
		}else{
			CMLog.d(Log_Cat, " mEvObjectProc.GetObjCtrlType() = " + mEvObjectProc.getObjectType() );
			if(mEvObjectProc.getObjectType()==8 )
			{
				return false;
			}else{
				// In document type 3 opened with open type 1, double-tapping object type 7 under a
				// right-to-left locale first sets paragraph attribute mask 1048576 on the engine.
				if( (mEvObjectProc.getObjectType() == 7) && (mActivity.getDocType() == 3) && (((EvBaseView)getView()).GetOpenType() == 1)) {
					int mLocaleCode = Utils.getCurrentLocaleType(mActivity.getResources());
					if (Utils.isCountryUseRtoL(mLocaleCode)) {
						mEvInterface.ISetParaAttributeMask(1048576, 0,0,0,0,0,0,0,0,0,0,1,0, true);
					}
				}
				
				// The object type is read before the engine's double-tap action because that
				// action can change the selection; the value read here decides whether the
				// keyboard is hidden at the end.
				nObjType = mEvObjectProc.getObjectType();
				mEvInterface.IHIDAction(	3, (int)e.getX(),
											(int)e.getY(), 0);
				// Status 6 makes later drag and touch-up events extend the selection, and makes
				// onTouchDown ignore new presses until touch up resets it.
				mTouchStatus = 6;
				
				// A type 3 result opens the dictionary message, shows the keyboard unless the
				// dictionary panel is open, and shows the popup menu. A caret result shows the
				// keyboard when CaretOnOff reports true, and the popup only while the caret is on.
				if( mEvObjectProc.getObjectType() == 3 ) {
					mActivity.sendDictionaryMessage();
					if( !mActivity.isShownDictionaryPanel() ) onShowIme(true);
					mPopupMenu.show();
				} else if( mEvObjectProc.getObjectType() == 0 ) {
					EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
					if(ci.bCaret == 1)
					{
						if( mCaretTask.CaretOnOff(ci) ) onShowIme(true);
						mPopupMenu.show();
					}	
				}
				
				// For document type 3, the keyboard is hidden unless the object type read before
				// the tap was 1, 2, 4 or 7.
				if(mActivity.getDocType( ) == 3 && nObjType != 7 && nObjType != 1 && nObjType != 4 && nObjType != 2)
					onShowIme(false);
			}
			return false;
		}
	}
	
	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {
	    if ( mEvObjectProc.getObjectType() == 8 ) {
	    	mCallbackListener.ActivityMsgProc(14, 0, 0, 0, 0, null);
	    }
		return false;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		// Skips the tap after finalization has cleared the helpers, or in action mode 3.
		if(mEvObjectProc == null || mCaretTask == null || mEvInterface == null || mActionMode == 3)
			return true;

		boolean bShowIme = false;
		boolean bShowPopupMenu = false;
		
			switch (mActionMode) {
				case 0:
					// Per object type: a caret (0) may show the keyboard and the popup, type 2
					// shows the popup only inside the cell mark area, type 8 sends activity
					// message 13, and type 13 inserts a blank image when tapped at its center.
					switch (mEvObjectProc.getObjectType()) {
							case 0:
								EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
								if(mCaretTask.CaretOnOff(ci) ) bShowIme = true;
								if(ci.bCaret == 1) bShowPopupMenu = true;
								break;
							case 2:
							if( mEvObjectProc.isCellObjMarkArea((int)e.getX(), (int)e.getY()) )
								bShowPopupMenu = true;
							break;
							case 8:
								mCallbackListener.ActivityMsgProc(13, 0, 0, 0, 0, null);
								break;
							case 13:
								if( mEvObjectProc.isCenterOfBlankImage((int)e.getX(), (int)e.getY()) )
									((EvBaseEditorActivity)mActivity).OnInsertImage("blank");
								break;
							default:
								break;
					}
					onShowIme(bShowIme);
			
					if ( bShowPopupMenu && !mIsMultiSelectionMode ) {
						mPopupMenu.show();
					}
					
					// A tap in mode 0 always closes the inline popup. If the main panel is open it
					// is hidden, and when the keyboard is about to show the screen view is told to
					// switch from the panel to the keyboard.
					if (mActivity.getMainActionBar() != null) {
						if (mActivity.getMainActionBar().mInlinePopupMenu.isShowing()) {
							mActivity.getMainActionBar().mInlinePopupMenu.dismiss();
						}

						if( mActivity.getMainActionBar().getPanelMain( ).isShown() ) {
							if( bShowIme ) {
								mActivity.getScreenView().setChangekeyboradtoPanel( true );
							}
							mActivity.getMainActionBar( ).hidePanel();
						}
					}
					
					break;
	
				// Action mode 2 sends activity message 15 and then also runs the default handling,
				// which hides the keyboard and stops the caret timer.
				case 2:
					mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
					// falls through
				default:
					onShowIme(false);
					mCaretTask.TimerOff();
					break;
			}
			return true;
	}
	
	@Override
	public void onLongPress(MotionEvent a_event) {

		CMLog.d( Log_Cat, "onLongPress" );

		// Object type 31 ignores long presses.
		if ( mEvObjectProc.getObjectType() == 31 ) {
			return;
        }
        
        boolean isTextMark = false;
        boolean bShowPopupMenu = false;
        int objectType = mEvObjectProc.getObjectType();
        
    	if( objectType == 3 )
    		isTextMark = true;
    	else if( objectType == 0 &&
    			 mEvInterface.IGetCaretInfo_Editor().bCaret == 1 )
    		bShowPopupMenu = true;
    	
        // On object type 3, or on a caret that is on, the engine gets a release and then a
        // double-tap action at the pressed point, which selects there before the dictionary
        // message and popup menu are shown.
        if(isTextMark || bShowPopupMenu) {
        	mEvInterface.IHIDAction(2,  (int)a_event.getX(), (int)a_event.getY(), 0);
        	mEvInterface.IHIDAction(3, (int)a_event.getX(), (int)a_event.getY(), 0);

        	mActivity.sendDictionaryMessage();
        	mPopupMenu.show();
        }	 
	}

	@Override
	public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Action modes 5, 8 and 3 swallow flings. The base scroll fling runs after a fast move, or
		// when the object processor does not take the fling itself.
		if(mActionMode == 5 || mActionMode == 8 || mActionMode == 3)
	    	return true; 
		
		if(mIsFastMove || mEvObjectProc.FlingObjCtrl() == false)
			return super.onFling(e1, e2, velocityX, velocityY);
		
		return true;
	}

	/**
	 * Largest number of characters passed to the engine in one IInsertString call.
	 */
	private final int BUFFER_SIZE = 256;

	/**
	 * Splits text into BUFFER_SIZE pieces, each sent with the position advanced by the offset. For
	 * example, 600 characters go as 256 at pos, 256 at pos+256 and 88 at pos+512. Empty text is
	 * sent once with length 0, which the callers use as a commit or delete.
	 */
	public void insertString(String text, int type, int pos) {

		int offset = 0;
		int size = 0;
		
		size = text.length();
		if(size != 0) {
			// the engine takes the text in chunks of at most BUFFER_SIZE characters
			while (size > 0) {
				
				if(size > BUFFER_SIZE) {
					
					String chunk = text.substring(offset, offset+BUFFER_SIZE);
					CMLog.e(Log_Cat, "insertString1 comptype=" + type + " comppos=" + pos+offset + " len=" + BUFFER_SIZE +
									"text=" + chunk);
					mEvInterface.IInsertString(chunk, type, pos+offset, BUFFER_SIZE);
				}
				else {
					
					String chunk = text.substring(offset, offset+size);
					CMLog.e(Log_Cat, "insertString2 comptype=" + type + " comppos=" + pos+offset + " len=" + size+
							"text=" + chunk);
					mEvInterface.IInsertString(chunk, type, pos+offset, size);
				}
				size -= BUFFER_SIZE;
				offset += BUFFER_SIZE;
			}
		} else {
			CMLog.e(Log_Cat, "insertString commit or delete");
			mEvInterface.IInsertString(text, type, pos, size);
		}

	}
	
	/**
	 * Sends the empty commit to the engine only when a composition is pending, optionally clearing
	 * mPrevText first. The composing flag is cleared in all cases, so calling it twice is
	 * harmless.
	 */
	public void sendEmptyCommit(boolean bPrevClear) {
		CMLog.v(Log_Cat, "sendEmptyCommit");
		if(mPrevText != null && mPrevText.length() > 0) {
			if(bPrevClear) {
				setPrevText("");
			}
			mEvInterface.IInsertString("", 1, 0, 0);
		}
		
    	setPrevComposing(false);
	}
	
	@Override
	public void setPrevText(CharSequence text) {
		CMLog.v(Log_Cat, "setPrevText : "+text);
		mPrevText = text.toString();
	}
	public int getPrevTextLen() {
		return mPrevText != null ? mPrevText.length() : 0;
	}
	
	public boolean isPrevComposing() {
		return mbPrevComposing;
	}
	
	public boolean isPrevComposingOrg() {
		return mbPrevComposingOrg;
	}
	
	public void setPrevComposing(boolean bComposing) {
		CMLog.v(Log_Cat, "setPrevComposing : "+bComposing);
		mbPrevComposing = bComposing;
	}
	
	public void setPrevComposingOrg(boolean bComposing) {
		CMLog.v(Log_Cat, "setPrevComposingOrg : "+bComposing);
		mbPrevComposingOrg = bComposing;
	}
	
	public void setSavedCaretPos(int nPos) {
		CMLog.v(Log_Cat, "setSavedCaretPos : "+nPos);
		mSavedCaretPos = nPos;
	}
	
	public int getSavedCaretPos() {
		return mSavedCaretPos;
	}
	
	@Override
	public void onUpdateSelection(int nPos) {
		CMLog.v(Log_Cat, "onUpdateSelection : "+nPos);
		if(nPos != getSavedCaretPos()) {
			setSavedCaretPos(nPos);
		}
    }
	
	/**
	 * Deletes before characters ending at start+before. The engine caret is first moved right by
	 * the gap between that end and the saved caret; for example, start 5, before 2 and saved
	 * position 4 give three right moves, then a backspace ICharInsert with count 2. The saved
	 * position then drops by before, from 4 to 2.
	 */
	public void deleteString(int start, int before) {
		CMLog.i(Log_Cat, "=============================================");
		if(before > 0) {
	    	int right = start+before - getSavedCaretPos();
	        
	    	CMLog.v(Log_Cat, "deleteString oldsel : "+getSavedCaretPos()+" right : "+right+" before : "+before);
	    	
	    	if(right > 0) {
	    		// move the caret right to the end of the range before deleting backwards
	    		for(int t=right;t>0;t--) {
	    			mEvInterface.ICaretMove(3, false, false);
	    		}
	    	}
			mEvInterface.ICharInsert(2, 8, before);
			setSavedCaretPos(getSavedCaretPos() - before);
		}
	}
	
	@Override
	public void onTextChanged(boolean bComposing, CharSequence text, int start, int before, int after) {
	   if(mTouchStatus != 0) {
		   sendEmptyCommit(true);
		   return;
	   }
		
	   // Caret blinking is turned off while the text carries any background-color span and turned
	   // back on once none are left.
	   if(text instanceof Spannable) {
		   Spannable sp = (Spannable)text;
		   BackgroundColorSpan[] bspans = sp.getSpans(0, sp.length(), BackgroundColorSpan.class);
		   if(bspans.length >= 1)  
			   mCaretTask.setManualOnOff(false);
		   else
			   mCaretTask.setManualOnOff(true);		   
	    }

	   // Only the inserted part, from start to start+after, reaches the engine; a change that
	   // neither inserts nor removes anything just flushes the composition.
	   String strText = text.subSequence(start, start+after).toString();
	   int endPos = strText.length();
	   
	   if(endPos == 0 && before == 0) {
		   sendEmptyCommit(true);
		   return;
	   }

	   CMLog.i(Log_Cat, "=============================================");
	   
	   if(bComposing == false) {
		   // A pure insert is committed, unless the last change was composing (original flag), in
		   // which case an empty commit finalizes the text the engine already holds.
		   if(before == 0) {
			   CMLog.e(Log_Cat, "commmit onTextChanged compPos=0 Len=" + strText.length() + " :"+EvUtil.stringToHexa(strText));
			   if(isPrevComposingOrg()) {
			   		insertString("", 1, 0);
			   	}
			   else {
			   		insertString(strText, 1, 0);
			   }
		   } else {
			   
			   // A replacement is wrapped in activity messages 11 with arguments 0 and then 1. A
			   // composition in progress is updated and then committed with an empty commit;
			   // otherwise the old characters are deleted and the new ones committed.
			   mCallbackListener.ActivityMsgProc(11, 0, 0, 0, 0, null);
			   
			   if(isPrevComposing()) {
				   CMLog.e(Log_Cat, "comp onTextChanged compPos=0 Len=" + strText.length() + " :"+EvUtil.stringToHexa(strText));
				   insertString(strText, 0, 0);
				   CMLog.e(Log_Cat, "commmit onTextChanged compPos=0 Len=" + "0" + " :"+EvUtil.stringToHexa(strText));
				   insertString("", 1, 0);
			   }
			   else {
				   deleteString(start, before);
				   insertString(strText, 1, 0);
			   }
			   
			   mCallbackListener.ActivityMsgProc(11, 1, 0, 0, 0, null);
		   }

		   updateCaretPos(true, false);
		   
		   setPrevText("");
       }
       else {
    	    				    	   
    	   // Composition offset is the previous composition length minus the replaced count, and
    	   // compLen is the net growth. For example, previous "ab" with before 2 and after 3 gives
    	   // compPos 0 and compLen 1.
    	   int prevPos = getPrevTextLen();
    	   int compPos = (prevPos - before);
    	   int compLen = after - before;
    	   
    	   CMLog.d(Log_Cat, "onTextChanged0-0  prevPos : "+prevPos +" compPos : " + compPos);
    	   CMLog.d(Log_Cat, "onTextChanged0-1  mbPrevComposing : "+ isPrevComposing() +" endPos : "+endPos);
    	   
   		// When the change does not grow the text and nothing was composing, the replaced
   		// characters are deleted first and the update starts at offset 0.
   		if(compLen == 0) {
   			if(!isPrevComposing()) {
   				deleteString(start, before);
   				compPos = 0;
   			}
   			CMLog.i(Log_Cat, "onTextChanged1 compPos="+compPos + " compLen="+compLen+" :"+EvUtil.stringToHexa(strText));
   		}
   		else if(compLen > 0) {
   			CMLog.i(Log_Cat, "onTextChanged2 compPos="+compPos + " compLen="+compLen+" :"+EvUtil.stringToHexa(strText));
   		}
   		else {
   			if(!isPrevComposing()) {
   				deleteString(start, before);
   				compPos = 0;
   			}
   			CMLog.i(Log_Cat, "onTextChanged3 compPos="+compPos + " compLen="+compLen+" :"+EvUtil.stringToHexa(strText));
   		}
    	   
		CMLog.e(Log_Cat, "comp onTextChanged0-3 compPos="+compPos + " Len=" + strText.length() + " :"+EvUtil.stringToHexa(strText));
		insertString(strText, 0, compPos);
		updateCaretPos(false, false);

   		// mPrevText becomes the newly composed text, or, on a pure deletion, the previous text
   		// shortened by before, and empty when that removes it all.
   		if(after > 0) { 
   			setPrevText(text.subSequence(start, start+after).toString());
   		}
   		else {
   			if(mPrevText != null) {
	   			int prevLen = mPrevText.length();
	   			if(prevLen > 0 && prevLen > before) {
	   				setPrevText(mPrevText.subSequence(0, prevLen - before).toString());
	   			} else {
	   				setPrevText("");
	   			}
   			}
	   			
   		}
       }

       
       // Both flags follow this call, so the next change knows whether it continues a composition.
       setPrevComposing(bComposing);
       setPrevComposingOrg(bComposing);
	}
	
	@Override
	public void updateCaretPos(boolean bSoftCommit, boolean bHardCommit) {
		if(getView() != null) {
			InputMethodManager imm = EvUtil.getInputMethodManager(getView().getContext());
		 	if(imm != null && imm.isActive(getView())) {
		    	int batchEdit = ((EvBaseView)getView()).getBatchEditNesting();
		    	
				CMLog.i(Log_Cat, "=============================================");
		    	CMLog.e(Log_Cat, "updateCaretPos bSoftCommit="+bSoftCommit+" bHardCommit="+bHardCommit+" batchEdit="+batchEdit);
		    	
		    	Editable editable = ((EvBaseView)getView()).getEditableText();;
		    	if(batchEdit != 0) {
		    		setSavedCaretPos(Selection.getSelectionEnd(editable));
		    	} else {
		    	
		    		if(bSoftCommit && bHardCommit) {
		    			if(mTouchStatus == 0)
		    				mEvInterface.ISetCompBackColor(0, 0, 0, 0, -1L, -1L, 0, 1, -1);
		    			if(isPrevComposing()) {
		    				CMLog.v(Log_Cat, "updateCaretPos restartInput");
		    				// Reports an empty selection with no composing span before the
		    				// restart, so the keyboard drops its stale composition.
		    				imm.updateSelection(getView(), 0, 0, -1, -1);
		    				imm.restartInput(getView());
				   		}
		    		}
		    		
		    		// The editable is cleared before the empty commit, so the selection read below
		    		// comes from the cleared text.
		    		if(bHardCommit) {
		    			((EvBaseView)getView()).clearEditable();
		    			sendEmptyCommit(true);
		    		}
		    		
		    		
			    	int selStart = Selection.getSelectionStart(editable);
			    	int selEnd = Selection.getSelectionEnd(editable);
			    	
	
			    	int candStart = -1;
			    	int candEnd = -1;
			    	
			    	
		    		if(editable.length() > 0 && bSoftCommit == false) {
			    		candStart = EvInputConnection.getComposingSpanStart(editable);
			    		candEnd = EvInputConnection.getComposingSpanEnd(editable);
			    	}
		    		
			    	setSavedCaretPos(selEnd);
			    	
			    	CMLog.v(Log_Cat, "updateCaretPos selStart="+selStart+" sedEnd="+selEnd+" candStart="+candStart+" candEnd="+candEnd);
		    		imm.updateSelection(getView(), selStart, selEnd, candStart, candEnd);
		    	}
		   }
		}
	}
	
	@Override
	public boolean finishComposingText() {
		sendEmptyCommit(true);
		setPrevComposingOrg(false);
		return true;
	}

	@Override
	public boolean onShowIme(boolean bShow) {
		if(bShow && mActivity.getIsEncryptDoc() == false)  {
			EvUtil.showIme(getView());
			mCallbackListener.ActivityMsgProc(9,0,0,0,0, null);
		}
		else 
			EvUtil.hideIme(getView().getContext(), getView().getWindowToken());

		return true;
	}		
	
	@Override
	public boolean onKeyDown(final int a_keyCode, KeyEvent a_keyEvent) {
		
		if( a_keyEvent.getAction() != KeyEvent.ACTION_DOWN )
			return false;

		if( a_keyCode == 238 )
			return false;

		// When Utils.isKKOver() is true, back or escape closes an open zoom popup and consumes the
		// key. Otherwise any key except back closes it and handling continues.
		if( Utils.isKKOver( ) ) {
			if( ( ( a_keyCode == 4/*KEYCODE_BACK*/ ) || ( a_keyCode == 111/*KEYCODE_ESCAPE*/ ) ) && ( mActivity.getMainActionBar() != null ) ) {
				if( mActivity.getMainActionBar().mPopupZoom.isShown() == true ) {
					mActivity.getMainActionBar().mPopupZoom.hide();
					return true;
				}
			}
		} else {
			if( a_keyCode != 4/*KEYCODE_BACK*/ ) {
				if( mActivity.getMainActionBar() != null ) {
					if( mActivity.getMainActionBar().mPopupZoom.isShown() == true ) {
						mActivity.getMainActionBar().mPopupZoom.hide( );
					}
				}
			}
		}
		
		CMLog.e(Log_Cat, "onKeyDown keyCode: " + a_keyCode);
		boolean		bKey = false;
		// metaKeyStatus bits: 1 means shift, 2 means ctrl and 4 selects the home/end variants. The
		// event's own shift and ctrl meta state are added to them.
		boolean		isHomeEndKey = (metaKeyStatus & 4) != 0 ? true : false;
		boolean		isShift = (metaKeyStatus & 1) != 0 ? true : false;
		boolean		isCtrl = (metaKeyStatus & 2) != 0 ? true : false;
        if( (a_keyEvent.getMetaState() & KeyEvent.META_SHIFT_ON) != 0 )
        	isShift = true;
        if( (a_keyEvent.getMetaState() & KeyEvent.META_CTRL_ON) != 0 )
	        isCtrl = true;

        switch(a_keyCode) {
			// Key 2 cancels below SDK 14, and key 132 cancels from SDK 14 on. Key 2 falls into the
			// 132 case, which does nothing on older SDKs, so each key cancels only at its own
			// level.
			case 2:
				if (Build.VERSION.SDK_INT < 14) {
					mCallbackListener.ActivityMsgProc(49, 0, 0, 0, 0, null);
					mEvInterface.ICancel();
					bKey = true;
					break;
				}
				// falls through
			case 132:
				if (Build.VERSION.SDK_INT >= 14) {
					mCallbackListener.ActivityMsgProc(49, 0, 0, 0, 0, null);
					mEvInterface.ICancel();
					bKey = true;
				}
				break;
			// With bit 4 set, right and left jump to the end or start instead of moving one
			// character. The object selection is dropped, rechecked at (0,0) and the composition
			// soft-committed, and the pending meta bits are reset.
			case 22://KEYCODE_DPAD_RIGHT
				if (isHomeEndKey)
					mEvInterface.ICaretMove(5, isShift, isCtrl);
				else
					mEvInterface.ICaretMove(3, isShift, isCtrl);
				mEvObjectProc.unsetObjetInfo();
				mEvObjectProc.checkObjectPoint(0, 0, false);
				updateCaretPos(true, false);
				metaKeyStatus = 0;
				bKey = true;
				break;
			case 21://KEYCODE_DPAD_LEFT
				if (isHomeEndKey)
					mEvInterface.ICaretMove(4, isShift, isCtrl);
				else
					mEvInterface.ICaretMove(2, isShift, isCtrl);
				mEvObjectProc.unsetObjetInfo();
				mEvObjectProc.checkObjectPoint(0, 0, false);
				updateCaretPos(true, false);
				metaKeyStatus = 0;
				bKey = true;
				break;
			case 19://KEYCODE_DPAD_UP
		        // Up with ctrl, or a long press from device 0, cancels instead of moving. In crop
		        // mode up sends activity message 49 and the caret stays where it is.
		        boolean fake_flag = ( a_keyEvent.getDeviceId() == 0 && a_keyEvent.isLongPress() );
				if(isCtrl || fake_flag) {
					mCallbackListener.ActivityMsgProc(49, 0, 0, 0, 0 , null);
					mEvInterface.ICancel();
					bKey = true;
					break;
				}
	
				if (mActivity instanceof EvBaseEditorActivity && ((EvBaseEditorActivity)mActivity).isCropMode()) {
					mCallbackListener.ActivityMsgProc(49, 0, 0, 0, 0, null);
					bKey = true;
					break;
				}
				mEvInterface.ICaretMove(0, isShift, isCtrl);
				mEvObjectProc.unsetObjetInfo();
				mEvObjectProc.checkObjectPoint(0, 0, false);
				updateCaretPos(true, true);
				metaKeyStatus = 0;
				bKey = true;
				break;
			case 20://KEYCODE_DPAD_DOWN
				if (isHomeEndKey)
					mEvInterface.ICaretMove(5, isShift, isCtrl);
				else
					mEvInterface.ICaretMove(1, isShift, isCtrl);
				mEvObjectProc.unsetObjetInfo();
				mEvObjectProc.checkObjectPoint(0, 0, false);
				updateCaretPos(true, true);
				metaKeyStatus = 0;
				bKey = true;
				break;
			// Left alt adds the ctrl bit only while bit 4 is already set, so it changes the next
			// arrow key only after a home/end modifier.
			case 57:// KEYCODE_ALT_LEFT
				if ((metaKeyStatus & 4) != 0)
					metaKeyStatus = metaKeyStatus | 2;
				bKey = true;
				break;
			case 59://KEYCODE_SHIFT_LEFT
				metaKeyStatus = metaKeyStatus | 1;
				bKey = true;
				break;
			case 66://KEYCODE_ENTER
				// Enter inserts character 10 and backspace sends character 8 with count 1; both
				// commit the composition afterwards.
				mEvInterface.ICharInsert(0, 10, 0);
				updateCaretPos(true, true);
				metaKeyStatus = 0;
				bKey = true;
				break;
			case 67://KEYCODE_DEL
				CMLog.e(Log_Cat, "onKeyDown keyCode: KEYCODE_DEL");
				mEvInterface.ICharInsert(2, 8, 1);
	      		updateCaretPos(true, false);
	      		metaKeyStatus = 0;
	      		bKey = true;
				break;
				
			// Page and home/end keys move the caret but leave metaKeyStatus unchanged.
			case 92: // KEYCODE_PAGE_UP
				mEvInterface.ICaretMove(6, isShift, isCtrl);
				bKey = true;
				break;
			case 93: // KEYCODE_PAGE_DOWN
				mEvInterface.ICaretMove(7, isShift, isCtrl);
				bKey = true;
				break;
			case 122: // KEYCODE_MOVE_HOME
				mEvInterface.ICaretMove(4, isShift, isCtrl);
				bKey = true;
				break;
			case 123: // KEYCODE_MOVE_END
				mEvInterface.ICaretMove(5, isShift, isCtrl);
				bKey = true;
				break;
			case 140:
				mCallbackListener.ActivityMsgProc(48, 0, 0, 0, 0, a_keyEvent);
				bKey = true;
				break;
			default:
				break;
		}
        
        if(bKey)
        	return true;

		// KEYCODE_CLIPBOARD is read by reflection, and when it matches, a paste runs. If the field
		// is missing, the exception is caught, metaKeyStatus is not reset and false is returned.
		try {
			 Class KeyEventClass = Class.forName("android.view.KeyEvent");
			 Field m_keyEvent = KeyEventClass.getField("KEYCODE_CLIPBOARD");
			 int KEYCODE_CLIPBOARD = m_keyEvent.getInt(KeyEventClass);
			 if(a_keyCode == KEYCODE_CLIPBOARD){
				mActivity.OnEditPaste();
				return true;
			 }
			 
			 metaKeyStatus = 0;

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

        return false;
     }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if( event.getAction() == KeyEvent.ACTION_UP ) {
		    boolean isCtrl = (event.getMetaState() & KeyEvent.META_CTRL_ON) != 0 ? true : false;
		    switch( keyCode ) {
		    	case 57:	// KEYCODE_ALT_LEFT
					if ((metaKeyStatus & 4) != 0) {
						mEvInterface.ICaretMove(4, false, true);
						updateCaretPos(true, true);
					}
					break;
				case KeyEvent.KEYCODE_A:
				case KeyEvent.KEYCODE_C:
				case KeyEvent.KEYCODE_E:
				case KeyEvent.KEYCODE_M:
				case KeyEvent.KEYCODE_V:
				case KeyEvent.KEYCODE_X:
				case KeyEvent.KEYCODE_Y:
				case KeyEvent.KEYCODE_Z:
					if (isCtrl) {
						mCallbackListener.ActivityMsgProc(48, 0, 0, 0, 0, event);	
					}
					break;
				default:
					break;
			}
		}
		metaKeyStatus = 0;
		
		return false;
	}
	
	@Override
	protected void getScrollBarRect(RectF hor, RectF ver){
		EV.SCROLLINFO_EDITOR oEditorScrollInfo = mEvInterface.IGetScrollInfo_Editor();
		getScrollBarRect(hor, 
						 ver, 
						 oEditorScrollInfo.nCurPosX, 
						 oEditorScrollInfo.nCurPosY, 
						 oEditorScrollInfo.nWidth, 
						 oEditorScrollInfo.nHeight );
	}

	public int getRotateAngle() {
		return mEvObjectProc.getRotateAngle();
	}
	
	@Override
	public boolean onGenericMotion(View view, MotionEvent event) {
			boolean processed = false;
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_SCROLL:
	                float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
	                
	                if (vscroll < 0) {
	                    // wheel down
	                	mEvInterface.IScroll(6, 80, 0, mOffset, 0);
	                	
	                    processed = true;
	                    
	                } else if (vscroll > 0) {
	                    // wheel up
	                    mEvInterface.IScroll(6, 80, 0, -mOffset, 0);
	                    processed = true;
	                }
	                break;
	            default:
	                break;
	        }
	        
	        return processed;
	}
	
	/**
	 * Always 80, the same step the wheel scroll passes as its second argument.
	 */
	private int getOffset(){
		return Math.round(80.0f);
	}
	
	@Override
	public boolean onHover(View view, MotionEvent event) {
		// scroll when hovering near the edges of the view
		if( CMModelDefine.B.USE_HOVERING( view.getContext( ) ) && 
			( ( EvBaseView )mView ).getActionMode( ) != 3 ) {
			// The scroll bands are HOVERING_SCROLL_AREA dips wide inside each view edge. Corners
			// are tested first, so a point in a corner scrolls diagonally by 10 on both axes, and
			// a point in a band scrolls along one axis. Hovering does nothing while the quick
			// scroll is showing, before isRunHovering is set, or while the sheet inline editor has
			// focus.
			int mHoveringScrollAreaToPixel, mHoverBottomAreaUpperlimit, mHoverBottomAreaLowerlimit , 
			mHoverRightAreaUpperlimit, mHoverRightAreaLowerlimit;
			switch (event.getAction()) {
			case MotionEvent.ACTION_HOVER_MOVE:
				if(!mActivity.isQuickScrollShowing() && isRunHovering){
					mHoveringScrollAreaToPixel = Utils.dipToPixel(mActivity, HOVERING_SCROLL_AREA);
					mHoverBottomAreaUpperlimit = view.getHeight() - mHoveringScrollAreaToPixel;
					mHoverBottomAreaLowerlimit = view.getHeight();
					mHoverRightAreaUpperlimit = view.getWidth() - mHoveringScrollAreaToPixel;
					mHoverRightAreaLowerlimit = view.getWidth();
					
					if( mActivity.getDocType( ) == 2 && ( ( SheetEditorActivity )mActivity ).getInlineEdit( ).isFocused( ) ) {
						// sheet inline edit does not scroll
					} else
					//for the top left corner area
						if (event.getX() >= 0 
								&& event.getX() <= mHoveringScrollAreaToPixel
								&& event.getY() >= 0
								&& event.getY() <= mHoveringScrollAreaToPixel) {
							
							mEvInterface.IScroll(6, 10, -10, -10, 0);
					//for the top right corner area
					} else if (event.getX() <= mHoverRightAreaLowerlimit
								&& event.getX() >= mHoverRightAreaUpperlimit
								&& event.getY() >= 0
								&& event.getY() <= mHoveringScrollAreaToPixel) {

						mEvInterface.IScroll(6, 10, 10, -10, 0);

					//for the bottom left corner area
					} else if (( event.getX() >= 0
								&& event.getX() <= mHoveringScrollAreaToPixel
								&& event.getY() <= mHoverBottomAreaLowerlimit
								&& event.getY() >= mHoverBottomAreaUpperlimit)) {

						mEvInterface.IScroll(6, 10, -10, 10, 0);

					//for the bottom right corner area
					} else if (event.getX() <= mHoverRightAreaLowerlimit
								&& event.getX() >= mHoverRightAreaUpperlimit
								&& event.getY() <= mHoverBottomAreaLowerlimit
								&& event.getY() >= mHoverBottomAreaUpperlimit) {

						mEvInterface.IScroll(6, 10, 10, 10, 0);

					//for the top area
					} else if (event.getY() >= 0
							&& event.getY() <= mHoveringScrollAreaToPixel) {

						mEvInterface.IScroll(6, 10, 0, -10, 0);

					//for the bottom area
					} else if (event.getY() <= mHoverBottomAreaLowerlimit && event.getY() >= mHoverBottomAreaUpperlimit) {

						mEvInterface.IScroll(6, 10, 0, 10, 0);
											
					//for the left area
					} else if (event.getX() >= 0
								&& event.getX() <= mHoveringScrollAreaToPixel) {

						mEvInterface.IScroll(6, 10, -10, 0, 0);

					//for the right area
					} else if (event.getX() <= mHoverRightAreaLowerlimit && event.getX() >= mHoverRightAreaUpperlimit) {

						mEvInterface.IScroll(6, 10, 10, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_HOVER_ENTER:
				runHoveringDelayed();
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				cancelRunDelayedHovering();
				break;

			default:
				break;
			}
		}
		// Always returns false, so hover events still reach the view.
		return false;
	}
	
	/**
	 * Drops a pending hover start and stops edge scrolling at once.
	 */
	public void cancelRunDelayedHovering() {
		if( mDelayHandler != null && mDelayHandleTask != null )
			mDelayHandler.removeCallbacks(mDelayHandleTask);
		isRunHovering = false;
	}
	
	public void runHoveringDelayed() {
		// Hover-enter starts the delayed task after one second, so brief hovers do not start edge
		// scrolling.
		mDelayHandler.postDelayed(mDelayHandleTask, 1000L);
	}
}
