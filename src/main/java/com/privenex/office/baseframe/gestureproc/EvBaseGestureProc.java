package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice4.common.PopupMenuWindow;

/**
 * Turns the document view's touches into gestures for its subclass: onTouchDown / onTouchDrag /
 * onTouchUp, pinch (onScale*), taps (onSingleTapConfirmed, onDoubleTap, onDoubleTapConfirmed on
 * the second release), long press and fling. Holds what the subclasses share (the engine, the
 * touch status, the pinch values, the hover scroll timer) and draws the scroll bars.
 */
public class EvBaseGestureProc implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		ScaleGestureDetector.OnScaleGestureListener
{
	/** Width in dp of the band along the view's edges where hovering scrolls. */
	protected static final int HOVERING_SCROLL_AREA = 30;
	private static final int SCROLLBAR_WIDTH = 6;

	protected EvInterface mEvInterface;
	protected EvGestureCallback mCallbackListener;
	protected View mView;
	protected GestureDetector mAdvGestureDetector;
	protected ScaleGestureDetector mScaleGestureDetector;
	public PopupMenuWindow mPopupMenu = null;
	protected TransformInfo mTransformInfo = null;

	public int mActionMode = 0;
	protected int mTouchStatus = 0;
	protected int metaKeyStatus = 0;
	protected PointF mMultiTouchPreCenter = new PointF();
	protected float mMultiTouchPreSpace = 1.0f;
	protected float mMultiTouchBeginSpace = 1.0f;
	protected int mMultiTouchBeginScale = 100;
	protected int mGyroTiltCurrentValue = 0;

	protected boolean isRunHovering = false;
	protected Handler mDelayHandler = new Handler(Looper.getMainLooper());
	protected Runnable mDelayHandleTask = new Runnable()
	{
		public void run()
		{
			isRunHovering = true;
		}
	};

	private final Paint mScrollPaint = new Paint();

	/** The transform of a selected object, as the engine last reported it. */
	protected static class TransformInfo
	{
		EV.EDITOR_OBJECT_POINTARRAY mParam;
		public void setParam(EV.EDITOR_OBJECT_POINTARRAY param) { mParam = param; }
	}

	public EvBaseGestureProc(Activity activity, View view, EvGestureCallback listener)
	{
		mView = view;
		mCallbackListener = listener;
		mEvInterface = EvInterface.getInterface();
		mAdvGestureDetector = new GestureDetector(activity, this);
		mAdvGestureDetector.setOnDoubleTapListener(this);
		mScaleGestureDetector = new ScaleGestureDetector(activity, this);
		mScrollPaint.setARGB(0x80, 0x60, 0x60, 0x60);
	}

	public void Gesturefinalize()
	{
		cancelHovering();
		mCallbackListener = null;
	}

	private void cancelHovering()
	{
		mDelayHandler.removeCallbacks(mDelayHandleTask);
		isRunHovering = false;
	}

	public View getView() { return mView; }

	public EV.CONFIG_INFO getConfigInfo()
	{
		return mEvInterface.IGetConfig();
	}

	protected static int minMax(int value, int min, int max)
	{
		return Math.max(min, Math.min(max, value));
	}

	/** Touches from the view: press and release go first, then pinch, then the other gestures. */
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(event);
			break;
		}
		mScaleGestureDetector.onTouchEvent(event);
		if (!mScaleGestureDetector.isInProgress())
			mAdvGestureDetector.onTouchEvent(event);
		return true;
	}

	//////////////////////////////////////////////////////////////////////////
	// gestures the subclasses take
	//////////////////////////////////////////////////////////////////////////

	public boolean onTouchDown(MotionEvent e) { return true; }
	public boolean onTouchUp(MotionEvent e) { return true; }
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return true; }
	public boolean onDoubleTapConfirmed(MotionEvent e) { return true; }

	public boolean onDown(MotionEvent e) { return true; }
	public void onShowPress(MotionEvent e) { }
	public boolean onSingleTapUp(MotionEvent e) { return false; }

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return onTouchDrag(e1 == null ? e2 : e1, e2, distanceX, distanceY);
	}

	public void onLongPress(MotionEvent e) { }
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }
	public boolean onSingleTapConfirmed(MotionEvent e) { return false; }
	public boolean onDoubleTap(MotionEvent e) { return false; }

	/** The release of the second tap confirms the double tap. */
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		if (e.getActionMasked() == MotionEvent.ACTION_UP)
			return onDoubleTapConfirmed(e);
		return false;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) { return false; }
	public boolean onScale(ScaleGestureDetector detector) { return false; }
	public void onScaleEnd(ScaleGestureDetector detector) { }

	public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
	public boolean onKeyUp(int keyCode, KeyEvent event) { return false; }
	public boolean onGenericMotion(View view, MotionEvent event) { return false; }
	public boolean onHover(View view, MotionEvent event) { return false; }

	//////////////////////////////////////////////////////////////////////////
	// the engine's object and text input, for the editing subclasses
	//////////////////////////////////////////////////////////////////////////

	/** The engine's selection goes to the object proc the popup shows beside; a text mark brings up the popup. */
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param)
	{
		EvObjectProc proc = GetObjectProc();
		if (proc == null)
			return;
		proc.setObjectInfo(param);
		if (proc.getObjectType() == 3)
			mPopupMenu.show();
	}
	public int GetObjCtrlType() { return GetObjectProc() == null ? 0 : GetObjectProc().getObjectType(); }
	public EvObjectProc.OBJECT_RECT_INFO GetRectInfo() { return GetObjectProc() == null ? null : GetObjectProc().getRectInfo(); }
	public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo() { return null; }
	public EvObjectProc GetObjectProc() { return mPopupMenu == null ? null : mPopupMenu.getObjectProc(); }
	public Point GetObjCtrlSize() { return new Point(); }
	public void OnSheetAutoFilterIndexCellRect(int[] a_aRect) { }
	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect) { }
	public void updateCaretPos(boolean bSoftCommit, boolean bHardCommit) { }
	public void setPrevText(CharSequence text) { }
	public void onUpdateSelection(int nPos) { }
	public void onTextChanged(boolean bComposing, CharSequence text, int start, int before, int after) { }
	public boolean finishComposingText() { return true; }

	public boolean onShowIme(boolean bShow)
	{
		if (bShow)
			EvUtil.showIme(mView);
		else
			EvUtil.hideIme(mView.getContext(), mView.getWindowToken());
		return bShow;
	}

	/** Page info shown for a draw: 0 the page number, 2 none (the sheet sets it). */
	protected int getPageInfoType(int nCallBackID) { return 0; }

	/** The engine drew the page for nCallBackID; returns the page info type to show with it. */
	public int OnDrawBitmap(int nCallBackID) { return getPageInfoType(nCallBackID); }

	//////////////////////////////////////////////////////////////////////////
	// scroll bars
	//////////////////////////////////////////////////////////////////////////

	public void onDraw(Canvas canvas, Bitmap content)
	{
		RectF hor = new RectF();
		RectF ver = new RectF();
		getScrollBarRect(hor, ver);
		if (!hor.isEmpty())
			canvas.drawRect(hor, mScrollPaint);
		if (!ver.isEmpty())
			canvas.drawRect(ver, mScrollPaint);
	}

	protected void getScrollBarRect(RectF hor, RectF ver)
	{
		EV.SCROLLINFO_EDITOR info = mEvInterface.IGetScrollInfo_Editor();
		getScrollBarRect(hor, ver, info.nCurPosX, info.nCurPosY, info.nWidth, info.nHeight);
	}

	/** Bars for a document of nWidth x nHeight seen from (nX, nY), sized to the view's share of it. */
	protected void getScrollBarRect(RectF hor, RectF ver, int nX, int nY, int nWidth, int nHeight)
	{
		int w = mView.getWidth();
		int h = mView.getHeight();
		hor.setEmpty();
		ver.setEmpty();
		nX = Math.abs(nX);
		nY = Math.abs(nY);
		if (nWidth > w && w > 0)
		{
			float left = (float)w * nX / nWidth;
			hor.set(left, h - SCROLLBAR_WIDTH, Math.min(w, left + (float)w * w / nWidth), h);
		}
		if (nHeight > h && h > 0)
		{
			float top = (float)h * nY / nHeight;
			ver.set(w - SCROLLBAR_WIDTH, top, w, Math.min(h, top + (float)h * h / nHeight));
		}
	}
}
