/*
 * Adds hover handling to the slide-show gesture detector by forwarding each hover event to the
 * listener, returning false once the listener has been cleared.
 */
package com.privenex.polarisoffice4.ppt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class SlideShowGestureDetectorICS extends SlideShowGestureDetector implements View.OnHoverListener {
	public SlideShowGestureDetectorICS(Context context, SlideShowGestureDetectorListener listener, boolean isDoubleTappingEnabled) {
		super(context, listener, isDoubleTappingEnabled);
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {
		return (mListener != null) ? mListener.onHover(v, event) : false;
	}
}
