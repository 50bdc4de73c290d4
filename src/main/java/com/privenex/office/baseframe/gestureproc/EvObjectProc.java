package com.privenex.office.baseframe.gestureproc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

/**
 * The object the engine has selected (OnObjectPoints): its type (0 caret, 2 cell mark, 3 text mark,
 * 5 image, ...), its marked rectangles, and the two handles at the start and the end of a text
 * mark that a touch can grab. Draws the marking and the handles over the page.
 */
public class EvObjectProc
{
	private static final int HANDLE_RADIUS = 20;
	private static final int MAX_RECT_COUNT = 100;

	/** The grabbed handle's end point and the edit end point (where the caret goes after an edit). */
	public class OBJECT_INFO
	{
		public Point clipStartPoint = new Point();
		public Point clipEndPoint = new Point();
		public Point editEndPoint = new Point();
		public int mSelectedImage = 0;
	}

	public class OBJECT_RECT_INFO
	{
		public Rect rect = new Rect();
		public int bRotationEnabled = 0;
	}

	public class OBJECT_MULTI_INFO
	{
		public int nCount = 0;
		public boolean isRotatable() { return false; }
	}

	private View mView;
	private EvGestureCallback mListener;
	private int mDocType = 0;
	private int mObjectType = 0;
	private int mRotateAngle = 0;
	private int mRectCount = 0;
	private final short[] mRects = new short[MAX_RECT_COUNT * 4];
	private final OBJECT_INFO mObjectInfo = new OBJECT_INFO();
	private final OBJECT_RECT_INFO mRectInfo = new OBJECT_RECT_INFO();
	private final OBJECT_MULTI_INFO mMultiInfo = new OBJECT_MULTI_INFO();
	private EV.CARET_INFO mCaretInfo = null;
	private int mGrabbed = 0;
	private int[] mAutoFilterRect = null;
	private int mFormulaRangeCount = 0;
	private int[] mFormulaRangeRect = null;
	private int[] mFormulaCursorRect = null;
	private final Paint mPaint = new Paint();

	public EvObjectProc(View view, EvGestureCallback listener)
	{
		mView = view;
		mListener = listener;
	}

	public void EvObjectProcfinalize()
	{
		mView = null;
		mListener = null;
	}

	public void setDocType(int nDocType) { mDocType = nDocType; }
	public EvObjectProc getObjectProc() { return this; }
	public int getObjectType() { return mObjectType; }
	public OBJECT_INFO getObjectInfo() { return mObjectInfo; }
	public OBJECT_RECT_INFO getRectInfo() { return mRectInfo; }
	public OBJECT_MULTI_INFO getMultiInfo() { return mMultiInfo; }
	public Point getObjectSize() { return new Point(mRectInfo.rect.width(), mRectInfo.rect.height()); }
	public int getRotateAngle() { return mRotateAngle; }
	public int GetObjCtrlSelIndex() { return mGrabbed; }
	public boolean isGroupEnable() { return mMultiInfo.nCount > 1; }
	public boolean isGroupInMulti() { return false; }
	public boolean isImageInMulti() { return false; }
	public boolean isTableInMulti() { return false; }

	/** Takes the engine's object: its type, its frame or, for a text mark, the marked rectangles, and its rotation. */
	public void setObjectInfo(EV.EDITOR_OBJECT_POINTARRAY object)
	{
		if (object == null)
		{
			unsetObjetInfo();
			return;
		}
		mObjectType = object.ptObjRange.nObjectType & 0x0FFF;
		mRectCount = 0;
		int nCount = Math.min(object.ptObjRange.nMarkingRectCount, MAX_RECT_COUNT);
		if (nCount > 0)
			mRectCount = EvInterface.getInterface().IGetTextMarkRectInfo(mRects, nCount * 4);
		mRectInfo.rect.set(object.ptObjRange.startRangePoint.x, object.ptObjRange.startRangePoint.y, object.ptObjRange.endRangePoint.x, object.ptObjRange.endRangePoint.y);
		mRectInfo.bRotationEnabled = object.bRotationEnabled;
		mRotateAngle = object.nRotateAngle;
		for (int i = 0; i < mRectCount; i++)
			mRectInfo.rect.union(mRects[i * 4], mRects[i * 4 + 1], mRects[i * 4 + 2], mRects[i * 4 + 3]);
		if (mRectCount > 0)
		{
			mObjectInfo.clipStartPoint.set(mRects[0], mRects[1]);
			mObjectInfo.clipEndPoint.set(mRects[(mRectCount - 1) * 4 + 2], mRects[(mRectCount - 1) * 4 + 3]);
			mObjectInfo.editEndPoint.set(mObjectInfo.clipEndPoint.x, mObjectInfo.clipEndPoint.y);
		}
		mObjectInfo.mSelectedImage = mObjectType == 5 ? 1 : 0;
	}

	public void unsetObjetInfo()
	{
		mObjectType = 0;
		mRectCount = 0;
		mGrabbed = 0;
		mRectInfo.rect.setEmpty();
	}

	/**
	 * On a press (bDown), grabs the handle of the mark under (x, y): returns 1 for the start
	 * handle, 2 for the end handle, 0 when none is there. A release lets the handle go.
	 */
	public int checkObjectPoint(int x, int y, boolean bDown)
	{
		if (!bDown)
		{
			int n = mGrabbed;
			mGrabbed = 0;
			return n;
		}
		mGrabbed = 0;
		if (mRectCount > 0)
		{
			if (near(mObjectInfo.clipStartPoint, x, y))
				mGrabbed = 1;
			else if (near(mObjectInfo.clipEndPoint, x, y))
				mGrabbed = 2;
		}
		return mGrabbed;
	}

	private static boolean near(Point p, int x, int y)
	{
		return Math.abs(p.x - x) <= HANDLE_RADIUS * 2 && Math.abs(p.y - y) <= HANDLE_RADIUS * 2;
	}

	public boolean isPointInObject(int x, int y) { return mRectInfo.rect.contains(x, y); }
	public boolean isCellObjMarkArea(int x, int y) { return mObjectType == 2 && isPointInObject(x, y); }
	public boolean isCenterOfBlankImage(int x, int y)
	{
		Rect r = mRectInfo.rect;
		return !r.isEmpty() && Math.abs(r.centerX() - x) <= HANDLE_RADIUS * 2 && Math.abs(r.centerY() - y) <= HANDLE_RADIUS * 2;
	}

	/** The popup goes with a caret, a text mark or an object touched inside. */
	public boolean checkPopupShow(int x, int y, boolean bMulti)
	{
		return bMulti || mObjectType == 3 || (mObjectType != 0 && isPointInObject(x, y));
	}

	/** A fast drag moves the whole object instead of a handle. */
	public void setFastMoveAction() { mGrabbed = 0; }
	/** A fling ends a drag; true when an object (or one of its handles) was being dragged, so the fling is taken. */
	public boolean FlingObjCtrl() { boolean bTaken = mGrabbed != 0; mGrabbed = 0; return bTaken; }

	public boolean isCaretDisplay() { return mCaretInfo != null && mCaretInfo.bCaret == 1; }
	public void setCaretInfo(EV.CARET_INFO ci) { mCaretInfo = ci; }

	/** Moves the caret to (x, y) inside a selected image's text. */
	public void moveCaret(EvInterface ev, int x, int y)
	{
		ev.IHIDAction(0, x, y, 0);
		ev.IHIDAction(2, x, y, 0);
		mCaretInfo = ev.IGetCaretInfo_Editor();
	}

	public void setSheetAutoFilterInfo(int[] rect) { mAutoFilterRect = rect; }
	public void setSheetFormulaRangeCount(int nCount) { mFormulaRangeCount = nCount; }
	public void setSheetFormulaRangeRect(int[] rect) { mFormulaRangeRect = rect; }
	public void setSheetFormulaCursorRangeRect(int[] rect) { mFormulaCursorRect = rect; }

	/** Marks, handles, the selected object's frame and the sheet's formula ranges. */
	public void drawObjectProc(Canvas canvas, Bitmap content)
	{
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setARGB(0x7F, 0x00, 0x8F, 0xE1);
		if (mObjectType == 3)
		{
			for (int i = 0; i < mRectCount; i++)
				canvas.drawRect(mRects[i * 4], mRects[i * 4 + 1], mRects[i * 4 + 2], mRects[i * 4 + 3], mPaint);
			if (mRectCount > 0)
			{
				canvas.drawCircle(mObjectInfo.clipStartPoint.x, mObjectInfo.clipStartPoint.y, HANDLE_RADIUS / 2, mPaint);
				canvas.drawCircle(mObjectInfo.clipEndPoint.x, mObjectInfo.clipEndPoint.y, HANDLE_RADIUS / 2, mPaint);
			}
		}
		mPaint.setStyle(Paint.Style.STROKE);
		if (mObjectType != 0 && mObjectType != 3 && !mRectInfo.rect.isEmpty())
			canvas.drawRect(mRectInfo.rect, mPaint);
		if (mAutoFilterRect != null && mAutoFilterRect.length >= 4)
			canvas.drawRect(mAutoFilterRect[0], mAutoFilterRect[1], mAutoFilterRect[2], mAutoFilterRect[3], mPaint);
		for (int i = 0; mFormulaRangeRect != null && i < mFormulaRangeCount && i * 4 + 3 < mFormulaRangeRect.length; i++)
			canvas.drawRect(mFormulaRangeRect[i * 4], mFormulaRangeRect[i * 4 + 1], mFormulaRangeRect[i * 4 + 2], mFormulaRangeRect[i * 4 + 3], mPaint);
		if (mFormulaCursorRect != null && mFormulaCursorRect.length >= 4)
			canvas.drawRect(mFormulaCursorRect[0], mFormulaCursorRect[1], mFormulaCursorRect[2], mFormulaCursorRect[3], mPaint);
	}
}
