/*
 * A ScrollView whose content holds up to five sections, each marked by an anchor TextView and
 * paired with a side RadioButton. While touch or hover is active, each scroll change finds the
 * section with the most visible height, checks its radio and sends its index to the handler given
 * to setScrollViewHandler. Clicking a radio scrolls to that section's anchor and sends the same
 * index. Once scrolling has paused for 300 ms, a timer snaps to the nearest anchor in the scroll
 * direction if the largest single step was over 50 px. setScrollViewHandler must be called before
 * any click or touch scroll, since both send to that handler.
 */
package com.privenex.polarisoffice4.panel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice4.R;

public class EditPanelBodyScrollView extends ScrollView {

	/**
	 * Scroll Y at the last tracked change; the snap timer acts only if the view is still there.
	 */
	private int mFinalY = 0;
	/**
	 * Signed scroll step of largest size since the last snap check; its sign gives the direction.
	 */
	private int mMaxYChange = 0;

	private RadioButton[] mRadios = new RadioButton[5];
	private TextView[] mAnchors = new TextView[5];

	// touch
	private View.OnClickListener mRadioClickListener = null;

	// handler
	private Handler mTimerHandler = null;
	private Runnable mTimerRunnable = null;
	private Handler mRadioScrollviewHandler = null;

	/**
	 * Set by touch or hover, and cleared only by a radio click or 400 ms after hover exit.
	 */
	private boolean mIsTouch = false;

	public EditPanelBodyScrollView(Context context) {
		super(context);
		init();
	}

	public EditPanelBodyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditPanelBodyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setVerticalFadingEdgeEnabled(false);

		mRadios[0] = null;
		mAnchors[0] = null;
		mRadios[1] = null;
		mAnchors[1] = null;
		mRadios[2] = null;
		mAnchors[2] = null;
		mRadios[3] = null;
		mAnchors[3] = null;
		mRadios[4] = null;
		mAnchors[4] = null;

		mTimerHandler = new Handler();
		mTimerRunnable = new Runnable() {
			@Override
			public void run() {
				// Example: change 80, anchors at 0, 400 and 900, final Y 350. The first anchor at
				// or below 350 is 400, and the distance 50 is under 130, so it snaps to 400.
				if (mFinalY == getScrollY()) {
					if (mMaxYChange > 50) {
						for (int i = 0; i < mAnchors.length; i++) {
							if (mAnchors[i] != null) {
								int top = mAnchors[i].getTop();
								int diff = top - mFinalY;
								if (diff >= 0) {
									if (diff < (50 + mMaxYChange) && diff != 0) {
										smoothScrollTo(0, top);
									}
									break;
								}
							}
						}
					} else if (mMaxYChange < -50) {
						// The upward case takes the closest anchor above the final Y, with the
						// limit 50 plus the size of the upward step.
						for (int i = mAnchors.length - 1; i >= 0; i--) {
							if (mAnchors[i] != null) {
								int top = mAnchors[i].getTop();
								int diff = mFinalY - top;
								if (diff >= 0) {
									if (diff < (50 - mMaxYChange) && diff != 0) {
										smoothScrollTo(0, top);
									}
									break;
								}
							}
						}
					}
					// Resetting means the next gesture measures its own largest step.
					mMaxYChange = 0;
				}
			}
		};

		mRadioClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item ids 1 to 5 map to section indices 0 to 4.
				switch (v.getId()) {
					case R.id.panel_edit_left_item1:
						scrollLeft(0);
						mRadioScrollviewHandler.sendEmptyMessage(0);
						break;

					case R.id.panel_edit_left_item2:
						scrollLeft(1);
						mRadioScrollviewHandler.sendEmptyMessage(1);
						break;

					case R.id.panel_edit_left_item3:
						scrollLeft(2);
						mRadioScrollviewHandler.sendEmptyMessage(2);
						break;

					case R.id.panel_edit_left_item4:
						scrollLeft(3);
						mRadioScrollviewHandler.sendEmptyMessage(3);
						break;

					case R.id.panel_edit_left_item5:
						scrollLeft(4);
						mRadioScrollviewHandler.sendEmptyMessage(4);
						break;
				}
			}
		};
	}

	public void setScrollViewHandler(Handler h) {
		mRadioScrollviewHandler = h;
	}

	public void finalizeThis()	{
		if (mTimerHandler != null) {
			// Drops any pending snap check and releases the timer.
			mTimerHandler.removeCallbacks(mTimerRunnable);
			mTimerRunnable = null;
			mTimerHandler = null;
		}
	}

	/**
	 * A null anchor clears the slot and hides the radio. Otherwise r must be non-null, because it
	 * gets the click listener.
	 */
	public void setLeftButton(int index, RadioButton r, TextView t) {
		if (t == null)	{
			mRadios[index] = null;
			mAnchors[index] = null;

			if (r != null) {
				r.setVisibility(View.GONE);
			}
		} else {
			mRadios[index] = r;
			mAnchors[index] = t;
			r.setOnClickListener(mRadioClickListener);
			r.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the index of the first checked radio, or -1 if none is checked.
	 */
	public int getLeftSelectedButton() {
		for (int i = 0; i < mRadios.length; i++) {
			if (mRadios[i] != null) {
				if (mRadios[i].isChecked()) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mIsTouch = true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean dispatchHoverEvent(MotionEvent event) {
		// On models without hovering the event is consumed as unhandled, with no superclass
		// dispatch.
		if (!CMModelDefine.B.USE_HOVERING(getContext())) {
			return false;
		}

		if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER
			|| event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
			mIsTouch = true;
		} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
			// The delay keeps tracking on for scroll changes that arrive shortly after the pointer
			// leaves.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsTouch = false;
				}
			}, 400);

		}
		return super.dispatchHoverEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (!mIsTouch)
			super.onScrollChanged(l, t, oldl, oldt);
		else {
			int diff = t - oldt;
			if (Math.abs(diff) > Math.abs(mMaxYChange)) {
				mMaxYChange = diff;
			}

			RadioButton r_check = null;

			if (oldt != t) {

				int i;

				int[] topArr = new int[5];
				int[] bottomArr = new int[5];
				int[] area = new int[5];

				int firstI = -1;
				int lastI = -1;

				int scrollmax = this.getChildAt(0).getHeight();
				int view_size = this.getHeight();

				// Walks from the last slot to the first, so a section reaches from its anchor to
				// the next anchor top or the content end. Empty slots copy the next top and get
				// zero height. lastI ends as the highest filled slot and firstI as the lowest.
				for (i = 4; i >= 0; i--) {
					if (mRadios[i] == null) {
						if (i == 4) {
							topArr[4] = scrollmax;
							bottomArr[4] = scrollmax;
						} else {
							topArr[i] = topArr[i + 1];
							bottomArr[i] = topArr[i + 1];
						}
					} else {
						if (lastI == -1) lastI = i;
						firstI = i;

						topArr[i] = mAnchors[i].getTop();
						if (i == 4)
							bottomArr[i] = scrollmax;
						else
							bottomArr[i] = topArr[i + 1];
					}
				}

				// Example: view 500, t 300, section 200 to 600. Its top is above t and its bottom
				// 600 is below 800, so the visible area is 300.
				for (i = 0; i < 5; i++) {
					if (topArr[i] == bottomArr[i]) {
						area[i] = 0;
					} else {
						if (bottomArr[i] < t) {
							area[i] = 0;
						} else if (topArr[i] > (t + view_size)) {
							area[i] = 0;
						} else if (topArr[i] < t) {
							if (bottomArr[i] < (t + view_size)) {
								area[i] = bottomArr[i] - t;
							} else {
								area[i] = view_size;
							}
						} else {
							if (bottomArr[i] < (t + view_size)) {
								area[i] = bottomArr[i] - topArr[i];
							} else {
								area[i] = t + view_size - topArr[i];
							}
						}
					}
				}

				int maxV = 0;
				int r_index = -1;
				// The strict comparison keeps the earlier section on ties, and all-zero areas
				// leave -1.
				for (i = 0; i < 5; i++) {
					if (area[i] > maxV) {
						maxV = area[i];
						r_index = i;
					}
				}

				// At the very top or bottom, the first or last section wins even if a short end
				// section shows less area.
				if (t <= 0) {
					r_index = firstI;
				} else if (t >= (scrollmax - view_size)) {
					r_index = lastI;
				}

				if (r_index != -1) {
					r_check = mRadios[r_index];
					mRadioScrollviewHandler.sendEmptyMessage(r_index);
				}
			}

			if (r_check != null) r_check.setChecked(true);

			// Reposting on every change makes the 300 ms timer fire only after scrolling pauses.
			mFinalY = t;
			mTimerHandler.removeCallbacks(mTimerRunnable);
			mTimerHandler.postDelayed(mTimerRunnable, 300);

			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Clearing mIsTouch keeps the programmatic smooth scroll from reselecting radios or scheduling
	 * a snap.
	 */
	private void scrollLeft(int n) {
		if (mAnchors[n] != null) {

			int top = mAnchors[n].getTop();
			mIsTouch = false;
			smoothScrollTo(0, top);
		}
	}

	/**
	 * Removes every pending callback and message on both handlers, including ones posted by others
	 * to the shared handler.
	 */
	public void removeAllMessage() {
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacksAndMessages(null);
		}
		if (mRadioScrollviewHandler != null) {
			mRadioScrollviewHandler.removeCallbacksAndMessages(null);
		}
	}

}
