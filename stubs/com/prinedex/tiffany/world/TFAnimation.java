// Stand-in for the 3D list library's head-move (inertia) animation: a flick moves the head by the
// distance the speed and deceleration give, and the end is reported from the world's event queue.
package com.prinedex.tiffany.world;

public class TFAnimation {
	public interface AnimationEventListener {
		void onAnimationStart(TFAnimation animation);

		void onAnimationEnd(TFAnimation animation);
	}

	private final TFSimpleHolder mHolder;
	private AnimationEventListener mListener;

	TFAnimation(TFSimpleHolder holder) {
		mHolder = holder;
	}

	public void setAnimationEventListener(AnimationEventListener listener) {
		mListener = listener;
	}

	public void setInertia(float inertia) {
		// drawing only
	}

	/** speed in items per tick, deceleration in items per tick squared */
	public void startMoveAnimation(float speed, float deceleration) {
		final int items = Math.round(speed * Math.abs(speed) / (2 * deceleration));
		if (mListener != null)
			mListener.onAnimationStart(this);
		Runnable end = new Runnable() {
			public void run() {
				if (items != 0)
					mHolder.scrollHeadItemIndex(items, true);
				if (mListener != null)
					mListener.onAnimationEnd(TFAnimation.this);
				if (mHolder.mWorld != null)
					mHolder.mWorld.effectFinished(mHolder);
			}
		};
		if (mHolder.mWorld != null)
			mHolder.mWorld.post(end);
		else
			end.run();
	}
}
