/*
 * Turns raw touch events into slide-show gestures for a listener: down, move, up, double tap,
 * confirmed single tap and fling. Each down that does not complete a double tap posts a delayed
 * TAP message. If the next down arrives while that message is pending, and close enough in time
 * and space, it becomes a double tap. Otherwise the message confirms a single tap, but only if the
 * finger is already up. Moves within the touch slop are held back as a possible tap; past it they
 * go to onTouchMove and cancel the pending tap. An up after leaving the tap region reports a fling
 * using a VelocityTracker that is released at each up or cancel.
 */
package com.privenex.polarisoffice4.ppt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class SlideShowGestureDetector implements View.OnTouchListener {
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	/**
	 * The only message the handler accepts; any other what throws.
	 */
	private static final int TAP = 1;
	
	private int mTouchSlopSquare;
	private int mDoubleTapSlopSquare;
	/**
	 * A fixed 20 pixels squared, not density-scaled; a press that moves farther than this can no
	 * longer start a double tap.
	 */
	private int mBiggerTouchSlopSquare = 20 * 20;
	private int mMaximumFlingVelocity;

	/**
	 * True while the current press has not moved beyond the touch slop; together with
	 * mIsDoubleTapping it decides between tap, move and fling handling.
	 */
	private boolean mAlwaysInTapRegion;
	private boolean mAlwaysInBiggerTapRegion;
	/**
	 * When set, every press starts outside both tap regions, so all moves go straight to
	 * onTouchMove, each up reports a fling, and no double tap can be detected.
	 */
	private boolean mAlwaysInMoveRegion = false;

	private boolean mIsDoubleTapping;
	private boolean mIsDoubleTappingEnabled = true;
	/**
	 * True from down until up or cancel; a TAP message that fires while it is set confirms
	 * nothing, so a long press gets no single-tap report.
	 */
	private boolean mStillDown;

	private MotionEvent mCurrentDownEvent;
	private MotionEvent mPreviousUpEvent;
	private float mLastMotionY;
	private float mLastMotionX;
	private VelocityTracker mVelocityTracker;

	protected SlideShowGestureDetectorListener mListener;

	public interface SlideShowGestureDetectorListener {
		public boolean onHover(View v, MotionEvent event);
		public boolean onTouchDown(MotionEvent e);
		public boolean onTouchUp(MotionEvent e);
		public boolean onTouchMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
		public boolean onDoubleTap(MotionEvent e);
		public boolean onSingleTapConfirmed(MotionEvent e);
		public boolean onDoubleTapConfirmed(MotionEvent e);
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TAP:
					if (mListener != null) {
						if (!mStillDown) {
							mListener.onSingleTapConfirmed(mCurrentDownEvent);
						}
					}
					break;
				default:
					throw new RuntimeException("Unknown message " + msg);
			}
		}
	};

	/**
	 * The squared slops let distances be compared without square roots; a slop of 8 px gives 64.
	 */
	public SlideShowGestureDetector(Context context, SlideShowGestureDetectorListener listener,
			boolean isDoubleTappingEnabled) {
		if (listener == null) {
			throw new NullPointerException("EvAdvanceGestureDetector must not be null");
		}

		mListener = listener;
		mIsDoubleTappingEnabled = isDoubleTappingEnabled;

		ViewConfiguration configuration = ViewConfiguration.get(context);
		int touchSlop = configuration.getScaledTouchSlop();
		int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;

		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Clears the listener; the TAP handler and the hover subclass check for null before calling
	 * it.
	 */
	public void GestureDetectorFinalize() {
		mListener = null;
	}
	
	public void SetAlwaysInMoveRegion(boolean bSet){
		mAlwaysInMoveRegion = bSet;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		final int action = ev.getAction();
		float y = ev.getY();
		float x = ev.getX();
		boolean handled = false;

		// The tracker is obtained again on the first event after an up or cancel has released it.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(ev);

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A pending TAP means the previous press ended as a tap that may pair with this
				// one; it is removed either way so it cannot also confirm a single tap.
				boolean hadTapMessage = mHandler.hasMessages(TAP);
				if (hadTapMessage)
					mHandler.removeMessages(TAP);
				// mCurrentDownEvent still holds the previous press here, because it is replaced
				// only further down.
				if ((mCurrentDownEvent != null) && (mPreviousUpEvent != null) && hadTapMessage
						&& isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, ev)) {
					mIsDoubleTapping = true;
					handled |= mListener.onDoubleTap(mCurrentDownEvent);
				} else {
					mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
				}

				mLastMotionX = x;
				mLastMotionY = y;

				if (mCurrentDownEvent != null) {
					mCurrentDownEvent.recycle();
				}
				mCurrentDownEvent = MotionEvent.obtain(ev);
				
				if(mAlwaysInMoveRegion)
				{
					mAlwaysInTapRegion = false;
					mAlwaysInBiggerTapRegion = false;
				}
				else
				{
					mAlwaysInTapRegion = true;
					mAlwaysInBiggerTapRegion = true;
				}
				mStillDown = true;
				handled |= mListener.onTouchDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// Distance since the last reported move, positive when moving left or up; going
				// from x 100 to x 90 gives scrollX 10.
				final float scrollX = mLastMotionX - x;
				final float scrollY = mLastMotionY - y;

				if (mIsDoubleTapping) {
					// Give the move events of the double-tap
					handled |= mListener.onTouchMove(mCurrentDownEvent, ev, scrollX, scrollY);
				} else if (mAlwaysInTapRegion) {
			        // Squared distance from the press point in whole pixels; deltas of 6 and 8
			        // give 100, which passes a slop square of 64.
			        final int deltaX = (int) (x - mCurrentDownEvent.getX());
			        final int deltaY = (int) (y - mCurrentDownEvent.getY());
			        int distance = (deltaX * deltaX) + (deltaY * deltaY);
			        if (distance > mTouchSlopSquare) {
						handled = mListener.onTouchMove(mCurrentDownEvent, ev, scrollX, scrollY);
						// The last position updates only when a move is reported, so the first
						// reported move carries the whole distance from the press.
						mLastMotionX = x;
						mLastMotionY = y;
						mAlwaysInTapRegion = false;
						mHandler.removeMessages(TAP);
			        }
			        // Checked even when still inside the touch slop, so a move between the two
			        // slops rules out a double tap while the tap remains possible.
			        if (distance > mBiggerTouchSlopSquare) {
			            mAlwaysInBiggerTapRegion = false;
			        }
			    } else {
					handled = mListener.onTouchMove(mCurrentDownEvent, ev, scrollX, scrollY);
					mLastMotionX = x;
					mLastMotionY = y;
				}

				break;
			case MotionEvent.ACTION_UP:
				mStillDown = false;
				MotionEvent currentUpEvent = MotionEvent.obtain(ev);
				if (mIsDoubleTapping) {
					handled = mListener.onTouchUp(ev);
					// Finally, give the up event of the double-tap
					handled |= mListener.onDoubleTapConfirmed(ev);
				} else if (mAlwaysInTapRegion) {
					handled = mListener.onTouchUp(ev);
				} else {
					// Velocity in pixels per second, capped at the system maximum fling velocity;
					// onFling's return value is ignored and handled comes from onTouchUp.
					final VelocityTracker velocityTracker = mVelocityTracker;
					velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
					float velocityY = velocityTracker.getYVelocity();
					float velocityX = velocityTracker.getXVelocity();

					mListener.onFling(mCurrentDownEvent, ev, velocityX, velocityY);

					handled = mListener.onTouchUp(ev);
				}
				if (mPreviousUpEvent != null) {
					mPreviousUpEvent.recycle();
				}
				// Hold the event we obtained above - listeners may have changed the original.
				mPreviousUpEvent = currentUpEvent;
				// The tracker is released at each up, so the next gesture records a fresh one.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				
				mIsDoubleTapping = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				cancel();
				break;
		}

		return handled;
	}

	/**
	 * Ends the gesture without telling the listener; clearing mAlwaysInBiggerTapRegion stops the
	 * next press from pairing with this one as a double tap.
	 */
	public void cancel() {
		mHandler.removeMessages(TAP);
		mVelocityTracker.recycle();
		mVelocityTracker = null;
		mIsDoubleTapping = false;
		mStillDown = false;
		mAlwaysInTapRegion = false;
		mAlwaysInBiggerTapRegion = false;
	}

	/**
	 * All four checks must pass: the first press stayed within 20 px, double tapping is enabled,
	 * the second down comes within DOUBLE_TAP_TIMEOUT of the first up, and the two downs are
	 * closer than the double-tap slop. Coordinates are truncated to int before subtracting.
	 */
	private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
		if (!mAlwaysInBiggerTapRegion) {
			return false;
		}

		if (!mIsDoubleTappingEnabled) {
			return false;
		}
		
		if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
			return false;
		}

		int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
		int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
		return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
	}
}
