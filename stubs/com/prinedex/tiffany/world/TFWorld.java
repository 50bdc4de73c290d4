// Stand-in for the 3D list library's world (the OpenGL scene and its render thread are not
// rebuilt): it holds the attached holders and the background model, turns touches on its view
// into holder/model touch events, and calls the select, view-size, effect and error listeners.
package com.prinedex.tiffany.world;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TFWorld {
	public interface OnSelectListener {
		boolean onSelected(TFModel model, int index);
	}

	public interface OnViewSizeChangeListener {
		void onViewSizeChanged(int width, int height);
	}

	public interface OnEffectFinishListener {
		void onEffectFinish(TFObject object);
	}

	public interface OnErrorListener {
		void handleError(TFMessage error);
	}

	private static TFView mShownView;

	private final ArrayList<TFHolder> mHolders = new ArrayList<TFHolder>();
	private final TFModel mBackground = new TFModel();
	private final Handler mEventQueue = new Handler(Looper.getMainLooper());
	private TFView mView;
	private boolean mPaused;
	private OnSelectListener mSelectListener;
	private OnViewSizeChangeListener mViewSizeChangeListener;
	private OnEffectFinishListener mEffectFinishListener;
	private OnErrorListener mErrorListener;
	private TFModel mTouchModel;
	private float mLastX, mLastY;
	private long mLastTime;

	public TFWorld(float width, float height, float depth) {
	}

	public void setSelectListener(OnSelectListener listener) {
		mSelectListener = listener;
	}

	public void setViewSizeChangeListener(OnViewSizeChangeListener listener) {
		mViewSizeChangeListener = listener;
	}

	public void setEffectFinishListener(OnEffectFinishListener listener) {
		mEffectFinishListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mErrorListener = listener;
	}

	public void setBlendingMode(boolean blending) {
		// drawing only
	}

	public void setTranslucentMode(boolean translucent) {
		// drawing only
	}

	public void printWorldState() {
		Log.d("TFWorld", "holders=" + mHolders.size() + " paused=" + mPaused + " view=" + mView);
	}

	public TFModel getBackground() {
		return mBackground;
	}

	public void setBackgroundImageResource(Resources res, int resId) {
		mBackground.setFace(0, BitmapFactory.decodeResource(res, resId));
	}

	/** Shows the world on the view; the size listener hears the view's size now and on each change. */
	public void show(TFView view) {
		if (mView != null && mView != view)
			mView.mWorld = null;
		mView = view;
		mShownView = view;
		view.mWorld = this;
		mPaused = false;
		if (view.getWidth() > 0 && view.getHeight() > 0)
			viewSizeChanged(view.getWidth(), view.getHeight());
		requestRender();
	}

	public boolean isPaused() {
		return mPaused;
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
		requestRender();
	}

	public void stop() {
		mPaused = true;
		clearEventQueue();
		for (TFHolder holder : new ArrayList<TFHolder>(mHolders))
			holder.detachFrom(this);
		if (mView != null)
			mView.mWorld = null;
		if (mShownView == mView)
			mShownView = null;
		mView = null;
	}

	public void clearEventQueue() {
		mEventQueue.removeCallbacksAndMessages(null);
		mTouchModel = null;
	}

	public static void requestRender() {
		if (mShownView != null)
			mShownView.postInvalidate();
	}

	void addHolder(TFHolder holder) {
		if (!mHolders.contains(holder))
			mHolders.add(holder);
	}

	void removeHolder(TFHolder holder) {
		mHolders.remove(holder);
	}

	void post(Runnable event) {
		mEventQueue.post(event);
	}

	void select(TFModel model) {
		if (mSelectListener != null)
			mSelectListener.onSelected(model, model.getItemIndex());
	}

	void effectFinished(TFObject object) {
		if (mEffectFinishListener != null)
			mEffectFinishListener.onEffectFinish(object);
	}

	void reportError(TFMessage error) {
		if (mErrorListener != null)
			mErrorListener.handleError(error);
	}

	void viewSizeChanged(int width, int height) {
		if (mViewSizeChangeListener != null)
			mViewSizeChangeListener.onViewSizeChanged(width, height);
	}

	/** A touch goes to the model in the head slot of the first holder. */
	boolean touch(MotionEvent event) {
		if (mPaused || mHolders.isEmpty())
			return false;
		TFHolder holder = mHolders.get(0);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchModel = holder.pickModel();
			if (mTouchModel == null)
				return false;
			holder.handleDown(mTouchModel, 0, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchModel == null)
				return false;
			holder.handleDrag(mTouchModel, mLastX, mLastY, x, y, (int) (event.getEventTime() - mLastTime));
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchModel == null)
				return false;
			holder.handleUp(mTouchModel, x, y);
			mTouchModel = null;
			break;
		default:
			return false;
		}
		mLastX = x;
		mLastY = y;
		mLastTime = event.getEventTime();
		return true;
	}
}
