/*
 * Turns touch and hover events on the slide image into slide show actions and keeps the external
 * surface in step with them. The detector created in the constructor calls back into this object.
 * mGestureMode carries state between those callbacks: a down opens a single-tap sequence, move and
 * up act only inside it, and a recorded fling stops the next confirmed tap from changing slides.
 * The action taken depends on the mode number from setSlideShowMode. Mode 2 feeds the pointer
 * overlay and external surface, modes 4 and 6 pass coordinates to the engine, and mode 1 turns
 * taps and horizontal flings into ISlideShowPlay calls.
 */
package com.privenex.polarisoffice4.ppt.dualview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.ppt.SlidePointerDrawView;
import com.privenex.polarisoffice4.ppt.SlideShowGestureDetector;
import com.privenex.polarisoffice4.ppt.SlideShowGestureDetectorICS;

public class SlideShowExternalDisplayGestureProc implements
		SlideShowGestureDetector.SlideShowGestureDetectorListener, E.EV_HID_ACTION, E.EV_SLIDESHOW_PLAY_TYPE {

	private final String LOG_CAT = SlideShowExternalDisplayGestureProc.class
			.getSimpleName();

	public interface SlideShowGestureProcListener {
		void onDoubleTapConfirmed();
	}

	/**
	 * Values of mGestureMode; SINGLE_TAP is entered only by a down that arrives while the mode is
	 * NONE or FLING.
	 */
	public class GestureMode {
		public static final int GESTURE_NONE = 0;
		public static final int GESTURE_SINGLE_TAP = 1;
		public static final int GESTURE_FLING = 2;
		public static final int GESTURE_DOUBLE_TAP = 3;
	}

	private SlideShowGestureDetector mGestureDetector = null;
	private SlideShowGestureProcListener mListener = null;

	private View mSlideImage = null;
	private SlidePointerDrawView mPointerDraw = null;
	private SlideShowExternalSurfaceView mSlideExternalImage = null;

	private int mSlideShowMode = 0;
	private int mGestureMode = GestureMode.GESTURE_NONE;

	/**
	 * Reused on every move in mode 4 to carry historical points to ISetPenPosition, together with
	 * a count.
	 */
	private int[] mPenDragX = new int[256];
	private int[] mPenDragY = new int[256];

	private EvInterface mEvInterface = null;

	SlideShowExternalDisplayGestureProc(Activity aContext,
			SlideShowGestureProcListener aListener, View aSlideImage,
			SlidePointerDrawView aPointerDraw,
			SlideShowExternalSurfaceView aSlideExternalImage) {
		mEvInterface = EvInterface.getInterface();
		mGestureDetector = new SlideShowGestureDetector(aContext, this, false);
		mListener = aListener;
		mSlideImage = aSlideImage;
		mPointerDraw = aPointerDraw;
		mSlideExternalImage = aSlideExternalImage;
		// When Utils.isICS() and the model's hovering flag both hold, the ICS detector replaces
		// the plain one and also gets hover events from the slide image and the pointer overlay;
		// touch events always come from the slide image.
		if (Utils.isICS() && CMModelDefine.B.USE_HOVERING(aContext)) {
			mGestureDetector = new SlideShowGestureDetectorICS(aContext, this,
					false);
			mSlideImage.setOnHoverListener((View.OnHoverListener) mGestureDetector);
			mPointerDraw.setOnHoverListener((View.OnHoverListener) mGestureDetector);
		} else
			mGestureDetector = new SlideShowGestureDetector(aContext, this,
					false);

		mSlideImage.setOnTouchListener(mGestureDetector);

	}

	/**
	 * Drops every reference, so touch callbacks and setSlideShowMode can hit null afterwards; this
	 * must be the last call.
	 */
	public void Gesturefinalize() {
		if (mGestureDetector != null) 
			mGestureDetector.GestureDetectorFinalize();
		
		mEvInterface = null;
		mGestureDetector = null;
		mListener = null;
		mSlideImage.setOnTouchListener(null);
		mSlideImage = null;
		mSlideExternalImage = null;
		mPointerDraw = null;
	}

	public void cancelGesture() {
		if (mGestureDetector != null) {
			mGestureDetector.cancel();
		}
	}

	/**
	 * Only mode 4 sets the detector's always-in-move-region flag; every other value clears it.
	 */
	public void setSlideShowMode(int aSlideShowMode) {
		mSlideShowMode = aSlideShowMode;
		if (mSlideShowMode == 4) {
			mGestureDetector.SetAlwaysInMoveRegion(true);
		} else {
			mGestureDetector.SetAlwaysInMoveRegion(false);
		}
	}

	public boolean onTouchDown(MotionEvent event) {
		CMLog.d(LOG_CAT, "onTouchDown");

		// A down that arrives during a double tap leaves the mode unchanged and forwards nothing.
		if (mGestureMode == GestureMode.GESTURE_NONE
				|| mGestureMode == GestureMode.GESTURE_FLING) {
			mGestureMode = GestureMode.GESTURE_SINGLE_TAP;

			if (mSlideShowMode == 2) {
				mPointerDraw.onTouch(event);
				mSlideExternalImage.onTouch(event);
			} else if (mSlideShowMode == 4
					|| mSlideShowMode == 6) {
				mEvInterface.IHIDAction(0, (int) event.getX(),
						(int) event.getY(), 0);
			}
		}

		return true;

	}

	public boolean onTouchUp(MotionEvent event) {
		CMLog.d(LOG_CAT, "onTouchUp");

		if (mGestureMode == GestureMode.GESTURE_SINGLE_TAP) {

			if (mSlideShowMode == 2) {
				mPointerDraw.onTouch(event);
				mSlideExternalImage.onTouch(event);
			} else if (mSlideShowMode == 4
					|| mSlideShowMode == 6) {
				mEvInterface.IHIDAction(2, (int) event.getX(),
						(int) event.getY(), 0);
			}

		}

		// FLING survives the up so that a later onSingleTapConfirmed can still see it and skip its
		// slide change; every other mode, including a double tap whose up was not forwarded, ends
		// here.
		if (mGestureMode != GestureMode.GESTURE_FLING) {
			mGestureMode = GestureMode.GESTURE_NONE;
		}

		return true;
	}

	public boolean onTouchMove(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		CMLog.d(LOG_CAT, "onTouchMove");

		if (mGestureMode == GestureMode.GESTURE_SINGLE_TAP) {

			if (mSlideShowMode == 2) {
				mPointerDraw.onTouch(e2);
				mSlideExternalImage.onTouch(e2);
			} else if (mSlideShowMode == 4) {
				// Pen
				int nHistorySize = e2.getHistorySize();
				// With 1 to 99 historical samples, all are copied and sent together; for example,
				// 3 samples fill indices 0 to 2 and pass a count of 3. With no samples, or with
				// 100 or more, only the current point is sent, with a count of 1.
				if (nHistorySize > 0 && nHistorySize < 100) {

					for (int i = 0; i < nHistorySize; i++) {
						mPenDragX[i] = (int) e2.getHistoricalX(i);
						mPenDragY[i] = (int) e2.getHistoricalY(i);
					}

					mEvInterface.ISetPenPosition(mPenDragX, mPenDragY,
							nHistorySize);
				} else {
					if (nHistorySize == 0) {
						mPenDragX[0] = (int) e2.getX();
						mPenDragY[0] = (int) e2.getY();
						mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, 1);
					} else {
						mPenDragX[0] = (int) e2.getX();
						mPenDragY[0] = (int) e2.getY();
						mEvInterface.ISetPenPosition(mPenDragX, mPenDragY, 1);
					}
				}
			} else if (mSlideShowMode == 6) {
				mEvInterface.IHIDAction(1, (int) e2.getX(),
						(int) e2.getY(), 0);
			}
		}

		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent event) {
		CMLog.d(LOG_CAT, "onSingleTapConfirmed");

		// SingleTap이 Fling과 같이 있게 되면 슬라이드 넘기고 마우스 클릭이 일어난다.
		if (mGestureMode != GestureMode.GESTURE_FLING) {
			// Mode 1 makes the same ISlideShowPlay(2) call as a leftward fling.
			if (mSlideShowMode == 1) {
				mEvInterface.ISlideShowPlay(2);
			}
		}

		// The fling block lasts only until this reset.
		mGestureMode = GestureMode.GESTURE_NONE;

		return false;
	}

	public boolean onDoubleTap(MotionEvent event) {
		CMLog.d(LOG_CAT, "onDoubleTap");
		mGestureMode = GestureMode.GESTURE_DOUBLE_TAP;

		return false;
	}

	public boolean onDoubleTapConfirmed(MotionEvent event) {
		CMLog.d(LOG_CAT, "onDoubleTapConfirmed");
		mListener.onDoubleTapConfirmed();

		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		CMLog.d(LOG_CAT, "onFling");

		if (mSlideShowMode == 1) {
			// Only a mainly horizontal fling counts. A positive velocityX calls ISlideShowPlay(1)
			// and a negative one calls ISlideShowPlay(2); for example, velocities (-900, 300) give
			// 2. Vertical flings leave mGestureMode unchanged.
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				mGestureMode = GestureMode.GESTURE_FLING;
				if (velocityX > 0) {
					mEvInterface.ISlideShowPlay(1);
				} else {
					mEvInterface.ISlideShowPlay(2);
				}
			}
		}

		return true;
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {

		// Hover is forwarded only when the model supports it and the mode is 2; returning false
		// leaves the event unconsumed.
		if (CMModelDefine.B.USE_HOVERING(v.getContext())) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_HOVER_ENTER:
				if (mSlideShowMode == 2) {
					mPointerDraw.onTouch(event);
					mSlideExternalImage.onTouch(event);
				}
				break;

			case MotionEvent.ACTION_HOVER_MOVE:
				if (mSlideShowMode == 2) {
					mPointerDraw.onTouch(event);
					mSlideExternalImage.onTouch(event);
				}
				break;

			case MotionEvent.ACTION_HOVER_EXIT:
				if (mSlideShowMode == 2) {
					mPointerDraw.onTouch(event);
					mSlideExternalImage.onTouch(event);
				}
			default:
				break;
			}
		}
		return false;
	}

}
