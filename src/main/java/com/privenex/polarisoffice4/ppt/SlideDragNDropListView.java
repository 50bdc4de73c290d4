/*
 * onTouchEvent handles a touch in three steps. ACTION_DOWN records the row under the finger and
 * schedules mStartDrag after the long-press timeout; moving past the touch slop before then
 * cancels it; ACTION_UP either finishes a drag or, if no drag started and the finger lifts on the
 * same row, reports a selection. During a drag, mFrom is the picked row, mTo is the row under the
 * finger, and the indicator follows mTo. ListView still gets every touch event except moves and
 * the lift during a drag.
 */
package com.privenex.polarisoffice4.ppt;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Slide list whose rows are moved by drag and drop: a long press picks a slide up, the indicator
 * marks where it will land, and lifting reports the move to the listener. A tap selects a slide.
 */
public class SlideDragNDropListView extends ListView {

	public interface SlideDragNDropListener {
		void onStartAnimation();
		void onEndAnimation(int from);
		void onDrop(int from, int to);
		void onSelect(View view, int pos);
		boolean onMoveNext();
		boolean onMovePrevious();
		void moveLast();
	}

	private PPTMainActivity mParent = null;
	private SlideDragNDropListener mListener = null;
	private View mIndicator = null;
	private final Handler mHandler = new Handler();
	/**
	 * Holds INVALID_POSITION between gestures and when the press was not on a row.
	 */
	private int mFrom = INVALID_POSITION;
	private int mTo = INVALID_POSITION;
	private boolean mbDragging = false;
	private float mDownX = 0;
	private float mDownY = 0;

	/**
	 * Runs on this view's handler once the press has lasted the long-press timeout. No drag starts
	 * if the press missed a row, no listener is set or the parent reports an encrypted document,
	 * so the gesture stays a plain tap.
	 */
	private final Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			if (mFrom == INVALID_POSITION || mListener == null || (mParent != null && mParent.getIsEncryptDoc()))
				return;
			mbDragging = true;
			// The drop target starts at the picked row, so lifting without moving counts as no
			// move.
			mTo = mFrom;
			mListener.onStartAnimation();
			showIndicator(mTo);
		}
	};

	public SlideDragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParent(PPTMainActivity parent) {
		mParent = parent;
	}

	public void setSlideDragNDropListener(SlideDragNDropListener listener) {
		mListener = listener;
	}

	public void setSlideIndicatorView(View indicator) {
		mIndicator = indicator;
		if (mIndicator != null)
			mIndicator.setVisibility(View.GONE);
	}

	public void setSelectedItem(int pos) {
		setSelection(pos);
	}

	/** Drops a drag in progress without moving anything. */
	public void onStopDrag() {
		// The pending long press is cancelled so that a drag cannot start after the stop.
		mHandler.removeCallbacks(mStartDrag);
		// onEndAnimation(-1) tells the listener no slide moved; it is only called if a drag had
		// started.
		if (mbDragging && mListener != null)
			mListener.onEndAnimation(-1);
		mbDragging = false;
		mFrom = INVALID_POSITION;
		showIndicator(INVALID_POSITION);
	}

	private void showIndicator(int pos) {
		if (mIndicator == null)
			return;
		// Children are indexed by visible row, so the adapter position is offset by the first
		// visible position. A row scrolled out of view gives null and hides the indicator.
		View row = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
		mIndicator.setVisibility(row == null ? View.GONE : View.VISIBLE);
		// The indicator is placed at the top edge of the target row.
		if (row != null)
			mIndicator.setTranslationY(row.getTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This is INVALID_POSITION when the finger is between rows or below the last row.
		int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFrom = pos;
			mbDragging = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			// If the finger stays within the slop and is not lifted before the timeout, mStartDrag
			// turns this press into a drag.
			mHandler.postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mbDragging) {
				// A move off any row keeps the last valid target, so the indicator stays where it
				// is.
				if (pos != INVALID_POSITION) {
					mTo = pos;
					showIndicator(mTo);
				}
				return true;
			}
			// Movement beyond the scaled slop on either axis before the timeout cancels the long
			// press, and ListView handles the gesture as a scroll.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(ev.getX() - mDownX) > slop || Math.abs(ev.getY() - mDownY) > slop)
				mHandler.removeCallbacks(mStartDrag);
			break;
		case MotionEvent.ACTION_UP:
			mHandler.removeCallbacks(mStartDrag);
			if (mbDragging) {
				mbDragging = false;
				showIndicator(INVALID_POSITION);
				if (mListener != null) {
					// Only a real move is reported. onEndAnimation gets the new position, or -1
					// when the slide lands where it started: dragging row 2 to row 5 calls
					// onDrop(2, 5) and then onEndAnimation(5).
					if (mTo != mFrom)
						mListener.onDrop(mFrom, mTo);
					mListener.onEndAnimation(mTo != mFrom ? mTo : -1);
				}
				mFrom = INVALID_POSITION;
				return true;
			}
			// A tap counts only if the finger goes down and comes up on the same row.
			if (pos != INVALID_POSITION && pos == mFrom && mListener != null)
				mListener.onSelect(getChildAt(pos - getFirstVisiblePosition()), pos);
			mFrom = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			onStopDrag();
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Down and up are consumed only when the listener returns true; otherwise ListView handles
		// them. MOVE_END is consumed whenever a listener is set.
		if (mListener != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (mListener.onMoveNext())
					return true;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (mListener.onMovePrevious())
					return true;
				break;
			case KeyEvent.KEYCODE_MOVE_END:
				mListener.moveLast();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
