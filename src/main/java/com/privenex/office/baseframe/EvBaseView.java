/*
 * Displays what the engine renders and relays input to a gesture processor chosen for the
 * document. After the engine reports a draw, the processor returns the page-label type, the label
 * is rebuilt, and onDraw layers the grey background, the bitmap, the processor's overlay and the
 * label. Until setModeType has built a processor, touch falls back to plain View handling and the
 * other forwards do nothing.
 */
package com.privenex.office.baseframe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

/**
 * The surface the engine draws on: it hands the engine its bitmap (GetBitmap), shows it when the
 * engine reports a draw, and passes touch, keys, hover and text input to its gesture processor.
 */
public class EvBaseView extends View
{
	/**
	 * Null before setModeType and after finalizeView, which is why each forward below tests it
	 * first.
	 */
	public EvBaseGestureProc mGestureProc = null;

	private Bitmap mBitmap = null;
	private int mOpenType = 0;
	private int mPageInfoType = 0;
	private String mPageInfo = null;
	private boolean mDisableTextInput = false;
	/**
	 * One-shot flag: set when a panel took the keyboard's place, and cleared by the next onShowIme
	 * whatever that call does.
	 */
	private boolean mChangeKeyboardToPanel = false;
	/**
	 * Reused by every input connection onCreateInputConnection makes; clearEditable empties both
	 * its text and its spans.
	 */
	private final Editable mEditable = new SpannableStringBuilder();
	private EvInputConnection mInputConnection = null;
	private final Paint mPaint = new Paint();

	/** Gesture processors by doc type (1 word, 2 sheet, 3 slides, 5 PDF): view mode, then edit mode. */
	private static final String PKG = "com.privenex.office.baseframe.gestureproc.";

	public EvBaseView(Context context)
	{
		super(context);
		init();
	}

	public EvBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Focusable in touch mode, so a tap can give the view focus for keys and the soft keyboard; 24
	 * px is the page label's text size.
	 */
	private void init()
	{
		setFocusable(true);
		setFocusableInTouchMode(true);
		mPaint.setTextSize(24);
	}

	/**
	 * Makes the gesture processor for the document: the PDF one for PDF, otherwise the view or
	 * sheet view one in view layout 1 and the editor's own in edit layouts. The processor is found
	 * by name, as each editor brings its own.
	 */
	public void setModeType(Activity activity, EvGestureCallback listener, int nDocExtType, int nViewLayoutType)
	{
		int nDocType = ((EvBaseViewerActivity)activity).getDocType();
		String name;
		// For example, doc type 3 gets EvViewGestureProc in view layout 1 and EvPptGestureProc
		// otherwise, while doc type 5 gets the PDF one whatever the layout.
		if (nDocType == 5)
			name = "EvPDFGestureProc";
		else if (nViewLayoutType == 1)
			name = nDocType == 2 ? "EvSheetViewGestureProc" : "EvViewGestureProc";
		else
			name = nDocType == 2 ? "EvSheetGestureProc" : nDocType == 3 ? "EvPptGestureProc" : "EvEditGestureProc";
		try
		{
			// The class needs a public (Activity, View, EvGestureCallback) constructor. The old
			// processor is finalized only after the new one exists, so a failed lookup leaves it
			// in place.
			EvBaseGestureProc proc = (EvBaseGestureProc)Class.forName(PKG + name)
					.getConstructor(Activity.class, View.class, EvGestureCallback.class).newInstance(activity, this, listener);
			if (mGestureProc != null)
				mGestureProc.Gesturefinalize();
			mGestureProc = proc;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("no gesture processor " + name, e);
		}
	}

	public void finalizeView()
	{
		if (mGestureProc != null)
			mGestureProc.Gesturefinalize();
		mGestureProc = null;
	}

	/** The bitmap the engine draws into, kept while the size stays. */
	public Bitmap getBitmap(int nWidth, int nHeight)
	{
		// The same size returns the same bitmap, and any change makes a new ARGB_8888 one at 4
		// bytes a pixel, so 1080 by 1920 costs 8,294,400 bytes.
		if (mBitmap == null || mBitmap.getWidth() != nWidth || mBitmap.getHeight() != nHeight)
			mBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		return mBitmap;
	}

	public void OnDrawBitmap(int nCallId, int bShowAutomap)
	{
		if (mGestureProc != null)
			mPageInfoType = mGestureProc.OnDrawBitmap(nCallId);
		setPageInfoText();
		invalidate();
	}

	public void drawAllContents()
	{
		invalidate();
	}

	/** "current / total" page, read from the engine; page info type 2 (sheets) shows none. */
	public void setPageInfoText()
	{
		EV.CONFIG_INFO config = EvInterface.getInterface().IGetConfig();
		// With page 3 of 12 the label is "3 / 12"; a total of 0 or less, or type 2, gives null,
		// which removes both the label and the content description.
		mPageInfo = mPageInfoType == 2 || config.nTotalPages <= 0 ? null : config.nCurPage + " / " + config.nTotalPages;
		setContentDescription(mPageInfo);
		invalidate();
	}

	public String getPageInfoText()
	{
		return mPageInfo;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width or height, as during early layout, is not passed to the engine.
		if (w > 0 && h > 0)
			EvInterface.getInterface().IChangeScreen(0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Grey shows wherever the bitmap does not cover; the processor's overlay and then the
		// label are drawn on top in that order.
		canvas.drawColor(Color.LTGRAY);
		if (mBitmap != null)
			canvas.drawBitmap(mBitmap, 0, 0, null);
		if (mGestureProc != null)
			mGestureProc.onDraw(canvas, mBitmap);
		if (mPageInfo != null)
			canvas.drawText(mPageInfo, getWidth() - mPaint.measureText(mPageInfo) - 16, getHeight() - 16, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A disabled view (the activity's setScroll(false)) and a view without a processor both
		// fall back to View's own handling.
		if (!isEnabled() || mGestureProc == null)
			return super.onTouchEvent(event);
		return mGestureProc.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (mGestureProc != null && mGestureProc.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (mGestureProc != null && mGestureProc.onKeyUp(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// The hosting activity sees keys before the soft keyboard does; its base version returns
		// false, so by default they pass on.
		if (getContext() instanceof EvBaseViewerActivity && ((EvBaseViewerActivity)getContext()).onKeyPreIme(keyCode, event))
			return true;
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		if (mGestureProc != null && mGestureProc.onGenericMotion(this, event))
			return true;
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onHoverEvent(MotionEvent event)
	{
		if (mGestureProc != null && mGestureProc.onHover(this, event))
			return true;
		return super.onHoverEvent(event);
	}

	//////////////////////////////////////////////////////////////////////////
	// text input
	//////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onCheckIsTextEditor()
	{
		return !mDisableTextInput;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		// With text input off no connection is made, so the soft keyboard has nothing to type
		// into; onCheckIsTextEditor agrees.
		if (mDisableTextInput)
			return null;
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		// Multi-line text with no full-screen extract editor, so the document stays visible while
		// typing in landscape.
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		// A new connection each time; getBatchEditNesting reads only the latest one and gives 0
		// before the first.
		mInputConnection = new EvInputConnection(this, mEditable);
		return mInputConnection;
	}

	public Editable getEditableText()
	{
		return mEditable;
	}

	public void clearEditable()
	{
		mEditable.clear();
		mEditable.clearSpans();
	}

	public int getBatchEditNesting()
	{
		return mInputConnection == null ? 0 : mInputConnection.getBatchEditNesting();
	}

	public void setDisableTextInput(boolean bDisable)
	{
		mDisableTextInput = bDisable;
	}

	/** Shows or hides the soft keyboard through the gesture processor; a keyboard that gave way to a panel is not shown again. */
	public void onShowIme(boolean bShow)
	{
		// A show with the flag set is skipped, and a hide always passes. Either way the flag is
		// cleared, so it suppresses only one show.
		if (!(bShow && mChangeKeyboardToPanel) && mGestureProc != null)
			mGestureProc.onShowIme(bShow);
		mChangeKeyboardToPanel = false;
	}

	public void setChangekeyboradtoPanel(boolean bChange)
	{
		mChangeKeyboardToPanel = bChange;
	}

	//////////////////////////////////////////////////////////////////////////
	// what the gesture processor knows
	//////////////////////////////////////////////////////////////////////////

	public void setActionMode(int nMode)
	{
		// The action mode lives on the processor: without one, the value is dropped and
		// getActionMode reads 0.
		if (mGestureProc != null)
			mGestureProc.mActionMode = nMode;
		invalidate();
	}

	public int getActionMode()
	{
		return mGestureProc == null ? 0 : mGestureProc.mActionMode;
	}

	/** 1 a new document not yet saved, 0 a file on disk. */
	public int GetOpenType() { return mOpenType; }
	public void SetOpenType(int nType) { mOpenType = nType; }

	public int GetObjCtrlType()
	{
		return mGestureProc == null ? 0 : mGestureProc.GetObjCtrlType();
	}

	public Point GetObjCtrlSize()
	{
		return mGestureProc == null ? new Point() : mGestureProc.GetObjCtrlSize();
	}

	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY a_pData)
	{
		if (mGestureProc != null)
			mGestureProc.OnObjectPoints(a_pData);
		invalidate();
	}

	public void OnSheetAutoFilterIndexCellRect(int[] a_aRect)
	{
		if (mGestureProc != null)
			mGestureProc.OnSheetAutoFilterIndexCellRect(a_aRect);
		invalidate();
	}

	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect)
	{
		if (mGestureProc != null)
			mGestureProc.OnSheetFormulaRangeRect(a_nCount, a_aRangeRect, a_aCurRect);
		invalidate();
	}
}
