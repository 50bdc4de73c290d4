// Stand-in for the 3D list library's GL view: a plain view that a world is shown on. It hands
// its size and touches to that world and draws nothing.
package com.prinedex.tiffany.world;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TFView extends View {
	TFWorld mWorld;

	public TFView(Context context) {
		this(context, null);
	}

	public TFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mWorld != null)
			mWorld.viewSizeChanged(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mWorld != null && mWorld.touch(event) || super.onTouchEvent(event);
	}
}
