/*
 * Routes gestures on a slide-show view either to a pointer-drawing view or to the document engine,
 * depending on an integer mode set through setSlideShowMode. The constructor picks a hover-aware
 * detector when the platform check and model flag both pass, and registers it on the views so that
 * its callbacks come back into this class. mGestureMode carries state between callbacks: up and
 * move act only after a down opened a single-tap gesture, and a fling blocks the later tap action.
 * Gesturefinalize releases the detector and popup and drops every reference, so it must be the
 * last call.
 */
package com.privenex.polarisoffice4.ppt;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class SlideShowGestureProc implements SlideShowGestureDetector.SlideShowGestureDetectorListener, 
											 E.EV_HID_ACTION,
											 E.EV_SLIDESHOW_PLAY_TYPE
											 {
    private final String LOG_CAT = "SlideShowGestureProc";

	private SlideShowGestureDetector mGestureDetector = null;
	private SlideShowGestureProcListener mListener = null;
	private View mSlideImage = null;
	private SlidePointerDrawView mPointerDraw = null;
	private SlideShowPopupMenuWindow mPopup = null;
	
	/**
	 * Selects which target handles events; the code tests for the values 1, 2, 4 and 6, and any
	 * other value makes the touch callbacks do nothing beyond updating mGestureMode.
	 */
	private int mSlideShowMode = 0;
	
	public class GestureMode {
		public static final int GESTURE_NONE = 0x00;
		public static final int GESTURE_SINGLE_TAP = 0x01;
		public static final int GESTURE_FLING = 0x02;
		public static final int GESTURE_DOUBLE_TAP = 0x03;
	}
	private int mGestureMode = GestureMode.GESTURE_NONE;

	/**
	 * Scratch buffers reused on every move; onTouchMove only copies history into them when it has
	 * fewer than 100 samples.
	 */
	private int	mPenDragX[] = new int[256];
	private int	mPenDragY[] = new int[256];
	
	private EvInterface mEvInterface = EvInterface.getInterface();

	public interface SlideShowGestureProcListener {
		public void onDoubleTapConfirmed();
	}
	
	SlideShowGestureProc( Activity activity, SlideShowGestureProcListener listener, View slideImage, SlidePointerDrawView pointerDraw ) {
		mListener = listener;
		mSlideImage = slideImage;
		mPointerDraw = pointerDraw;
		
		if( Utils.isICS()
	    		&& CMModelDefine.B.USE_HOVERING( activity ) 
		  ) {
			
			mGestureDetector = new SlideShowGestureDetectorICS( activity, this, false );
			
			// The ICS branch casts the detector to View.OnHoverListener, so that detector type
			// must implement it.
			mSlideImage.setOnHoverListener( (View.OnHoverListener) mGestureDetector );
			mPointerDraw.setOnHoverListener( (View.OnHoverListener) mGestureDetector );
			
		} else {
			mGestureDetector = new SlideShowGestureDetector( activity, this, false );
		}
		
		mSlideImage.setOnTouchListener( mGestureDetector );
				
		mPopup = new SlideShowPopupMenuWindow( activity, slideImage );
	}
	
	
	public void Gesturefinalize() {
		
		if( mGestureDetector != null ) {
			mGestureDetector.GestureDetectorFinalize();
		}
		
		if( mPopup != null ) {
			mPopup.PopupMenuFinalize();
		}
		
		mEvInterface = null;
		mGestureDetector = null;
		mListener = null;
		// Detaching the touch listener before dropping the view reference keeps the view from
		// calling into the released detector.
		mSlideImage.setOnTouchListener( null );
		mSlideImage = null;
		mPointerDraw = null;
	}
	
	public void cancelGesture() {
		if( mGestureDetector != null ) {
			mGestureDetector.cancel();
		}
	}

	/**
	 * Dereferences mGestureDetector, so this must not be called after Gesturefinalize.
	 */
	public void setSlideShowMode( int slideShowMode ) {
		mSlideShowMode = slideShowMode;
		
		if( mSlideShowMode == 4 ) {
			mGestureDetector.SetAlwaysInMoveRegion( true );
		} else {
			mGestureDetector.SetAlwaysInMoveRegion( false );
		}		
	}
	
	@Override
	public boolean onTouchDown( MotionEvent e ) {
		
		CMLog.d( LOG_CAT, "onTouchDown" );
		
		// A new down is accepted only from NONE or FLING; after a double tap the mode stays
		// DOUBLE_TAP until onTouchUp resets it, so that down is ignored.
		if( mGestureMode == GestureMode.GESTURE_NONE || mGestureMode == GestureMode.GESTURE_FLING ) {
			mGestureMode = GestureMode.GESTURE_SINGLE_TAP;
			
			if ( mSlideShowMode == 2 )     {
				mPointerDraw.onTouch( e );
			} else if ( mSlideShowMode == 4 || mSlideShowMode == 6 )    {
				mEvInterface.IHIDAction( 0, (int)e.getX(), (int)e.getY(), 0 );
			}
		}
		
		return true;
	}

	@Override
	public boolean onTouchUp( MotionEvent e ) {
		
		CMLog.d( LOG_CAT, "onTouchUp" );
		
		if( mGestureMode == GestureMode.GESTURE_SINGLE_TAP ) {
			if ( mSlideShowMode == 2 )     {    
				mPointerDraw.onTouch( e );
			} else if ( mSlideShowMode == 4 || mSlideShowMode == 6 )    {
					mEvInterface.IHIDAction( 2, (int)e.getX(), (int)e.getY(), 0 );
			}
		}
		
		// FLING survives the up so that onSingleTapConfirmed can see it and skip its slide-show
		// call.
		if( mGestureMode != GestureMode.GESTURE_FLING ) {
			mGestureMode = GestureMode.GESTURE_NONE;
		}
		
		return true;
	}

	@Override
	public boolean onTouchMove( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {

		CMLog.d( LOG_CAT, "onTouchMove" );
		
		if( mGestureMode == GestureMode.GESTURE_SINGLE_TAP ) {
			if ( mSlideShowMode == 2 )     {
				mPointerDraw.onTouch( e2 );
			} else if ( mSlideShowMode == 4 ) {
				// With N = 3, three historical points are sent with count 3 and the current point
				// is left out; with N = 0, or with 100 or more samples, only the current point is
				// sent with count 1.
				int	N = e2.getHistorySize();
				if ( N > 0 && N < 100 ) {
					for( int j = 0; j < N; ++j ) {
						mPenDragX[j] = (int) e2.getHistoricalX( j );
						mPenDragY[j] = (int) e2.getHistoricalY( j );
					}
					mEvInterface.ISetPenPosition( mPenDragX, mPenDragY, N );
					return true;
				} else if (N == 0) {
					mPenDragX[0] = (int)e2.getX();
					mPenDragY[0] = (int)e2.getY();
					mEvInterface.ISetPenPosition( mPenDragX, mPenDragY, 1 );
				} else {
					mPenDragX[0] = (int)e2.getX();
					mPenDragY[0] = (int)e2.getY();
					mEvInterface.ISetPenPosition( mPenDragX, mPenDragY, 1 );
				}
			} else if ( mSlideShowMode == 6 )    {
				mEvInterface.IHIDAction( 1, (int)e2.getX(), (int)e2.getY(), 0 );
			}
		}
		
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed( MotionEvent e ) {
    	
		CMLog.d( LOG_CAT, "onSingleTapConfirmed" );
		
		if( mGestureMode != GestureMode.GESTURE_FLING && mSlideShowMode == 1 ) {
			EV.HYPERLINK_INFO info = mEvInterface.IGetHyperLinkInfoEx( (int) e.getX(), (int) e.getY() );
			if ( info != null && info.bUse == 1 && info.szHyperLink != null && info.szHyperLink.length() > 0 ) {
				mPopup.setPosition( (int)e.getX(), (int)e.getY() );
				mPopup.setHyperlink( info ); 
				mPopup.show();
				
				// Returns before the reset below, leaving mGestureMode as onTouchUp set it.
				return false;
			}

			mEvInterface.ISlideShowPlay( 2 );
		}
		
		mGestureMode = GestureMode.GESTURE_NONE;
		
		return false;
	}

	@Override
	public boolean onDoubleTap( MotionEvent e ) {
		CMLog.d( LOG_CAT, "onDoubleTap" );
		
		// With DOUBLE_TAP set, the following up and move produce no pointer or engine action, and
		// onTouchUp then returns the mode to NONE.
		mGestureMode = GestureMode.GESTURE_DOUBLE_TAP;
		
		return false;
	}
	
	@Override
	public boolean onDoubleTapConfirmed( MotionEvent e ) {
		CMLog.d( LOG_CAT, "onDoubleTapConfirmed" );
		
		// mListener is null after Gesturefinalize, so this callback must not arrive after it.
		mListener.onDoubleTapConfirmed();
		
		return false;
	}

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
		
		CMLog.d( LOG_CAT, "onFling" );
		
		if( mSlideShowMode == 1 ) {
			// Only a mostly horizontal fling counts: velocityX = -800 and velocityY = 200 set
			// FLING and call ISlideShowPlay(2). A vertical fling leaves the mode unchanged.
			if( Math.abs( velocityX ) > Math.abs( velocityY ) ) {
				mGestureMode = GestureMode.GESTURE_FLING;
				if( velocityX > 0 ) {
					mEvInterface.ISlideShowPlay( 1 );
				} else {
					mEvInterface.ISlideShowPlay( 2 );
				}
			}
		}
		
		return true;
	}
    	
	/*****************************************************************
	 * 
	 * Hovering.
	 * 
	 *****************************************************************/
	@Override
	public boolean onHover( View v, MotionEvent e ) {
		// Hover enter, move and exit are all forwarded to the pointer view in mode 2 only;
		// returning false leaves each event unconsumed.
		if( CMModelDefine.B.USE_HOVERING( v.getContext() ) ) {
			switch ( e.getAction() ) {
			case MotionEvent.ACTION_HOVER_ENTER:
				if( mSlideShowMode == 2 ) {
					mPointerDraw.onTouch( e );
				}
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				if( mSlideShowMode == 2 ) {
					mPointerDraw.onTouch( e );
				}	
				break;
			case MotionEvent.ACTION_HOVER_MOVE:
				if( mSlideShowMode == 2 ) {
					mPointerDraw.onTouch( e );
				}
				break;
			}
		}
		
		return false;
	}
}
