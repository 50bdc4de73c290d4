package com.privenex.office.baseframe.gestureproc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.privenex.office.evengine.EV;

/**
 * The editing caret: on while the engine reports a caret (bCaret 1), blinking every 500 ms unless
 * a touch holds it on (manual). The screen asks for it in DrawCaret on each draw.
 */
public class CaretTask
{
	private static final int CARET_HEIGHT = 24;
	private static final int BLINK_TIME = 500;

	private EvGestureCallback mListener;
	private EV.CARET_INFO mCaretInfo = null;
	private boolean mOn = false;
	private boolean mBlinkShown = true;
	private boolean mManual = false;
	private final Paint mPaint = new Paint();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mBlink = new Runnable()
	{
		public void run()
		{
			mBlinkShown = !mBlinkShown;
			if (mOn)
				mHandler.postDelayed(this, BLINK_TIME);
		}
	};

	public CaretTask(EvGestureCallback listener)
	{
		mListener = listener;
		mPaint.setStrokeWidth(2);
	}

	/** Takes the engine's caret; returns true when the caret is shown. */
	public boolean CaretOnOff(EV.CARET_INFO ci)
	{
		mCaretInfo = ci;
		boolean bOn = ci != null && ci.bCaret == 1;
		if (bOn && !mOn)
		{
			mBlinkShown = true;
			mHandler.postDelayed(mBlink, BLINK_TIME);
		}
		else if (!bOn)
			mHandler.removeCallbacks(mBlink);
		mOn = bOn;
		return mOn;
	}

	public void setManualOnOff(boolean bManual)
	{
		mManual = bManual;
		mBlinkShown = true;
	}

	public void TimerOff()
	{
		mHandler.removeCallbacks(mBlink);
		mOn = false;
	}

	public void DrawCaret(Canvas canvas, Bitmap content)
	{
		if (!mOn || mCaretInfo == null || !(mBlinkShown || mManual))
			return;
		canvas.drawLine(mCaretInfo.nX, mCaretInfo.nY - CARET_HEIGHT, mCaretInfo.nX, mCaretInfo.nY, mPaint);
	}

	public void CaretTaskfinalize()
	{
		TimerOff();
		mListener = null;
	}
}
