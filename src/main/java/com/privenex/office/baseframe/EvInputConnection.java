/*
 * Passes the soft keyboard's edits into the view's Editable and reports each change to the view's
 * gesture processor. Commits and composing text share changeText. It reads the range about to be
 * replaced (the composing span, else the selection) and hands its text to setPrevText, lets the
 * base class apply the edit, then calls onTextChanged. The processor is read from the view on
 * every call, and when it is null only the Editable changes. Batch edits only keep a nesting count
 * here.
 */
package com.privenex.office.baseframe;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;

import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;

/**
 * The soft keyboard's connection to the document view: the keyboard edits the view's Editable and
 * each change goes on to the gesture processor, which types it into the engine.
 */
public class EvInputConnection extends BaseInputConnection
{
	private final EvBaseView mView;
	private final Editable mEditable;
	private int mBatchEditNesting = 0;

	public EvInputConnection(EvBaseView view, Editable editable)
	{
		// True marks this as a full editor, so the base class edits the Editable returned by
		// getEditable.
		super(view, true);
		mView = view;
		mEditable = editable;
	}

	@Override
	public Editable getEditable()
	{
		return mEditable;
	}

	@Override
	public boolean beginBatchEdit()
	{
		mBatchEditNesting++;
		return true;
	}

	@Override
	public boolean endBatchEdit()
	{
		if (mBatchEditNesting > 0)
			mBatchEditNesting--;
		// Returns true while still nested. For example, two begins and one end give true, and an
		// end at zero stays at zero and returns false.
		return mBatchEditNesting > 0;
	}

	public int getBatchEditNesting()
	{
		return mBatchEditNesting;
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition)
	{
		return changeText(false, text, newCursorPosition);
	}

	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition)
	{
		return changeText(true, text, newCursorPosition);
	}

	/** Applies the change to the Editable, then tells the processor what replaced what. */
	private boolean changeText(boolean bComposing, CharSequence text, int newCursorPosition)
	{
		int start = getComposingSpanStart(mEditable);
		int end = getComposingSpanEnd(mEditable);
		if (start < 0)
		{
			start = android.text.Selection.getSelectionStart(mEditable);
			end = android.text.Selection.getSelectionEnd(mEditable);
		}
		// Orders and clamps the range. A reversed selection 5..2 becomes 2..5, and a start of -1
		// becomes 0.
		start = Math.max(0, Math.min(start, end));
		end = Math.max(start, end);
		EvBaseGestureProc proc = mView.mGestureProc;
		if (proc != null)
			proc.setPrevText(mEditable.subSequence(start, end));
		// The old text was read first because after this call the range holds the new text.
		boolean result = bComposing ? super.setComposingText(text, newCursorPosition) : super.commitText(text, newCursorPosition);
		// For example, replacing composing "ab" at 3..5 with "abc" reports start 3, before 2 and
		// after 3.
		if (proc != null)
			proc.onTextChanged(bComposing, mEditable, start, end - start, text.length());
		return result;
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength)
	{
		// Read before the deletion, which moves the selection and shortens the text.
		int sel = android.text.Selection.getSelectionStart(mEditable);
		int selEnd = Math.max(sel, android.text.Selection.getSelectionEnd(mEditable));
		int len = mEditable.length();
		boolean result = super.deleteSurroundingText(beforeLength, afterLength);
		EvBaseGestureProc proc = mView.mGestureProc;
		if (proc != null && sel >= 0)
		{
			// With a caret at 5 and beforeLength 8, this reports start 0 and count 5. The after
			// part starts at selEnd minus the count removed before it and is capped at the text
			// after selEnd.
			proc.onTextChanged(false, mEditable, Math.max(0, sel - beforeLength), Math.min(sel, beforeLength), 0);
			if (afterLength > 0)
				proc.onTextChanged(false, mEditable, selEnd - Math.min(sel, beforeLength), Math.max(0, Math.min(afterLength, len - selEnd)), 0);
		}
		return result;
	}

	@Override
	public boolean setSelection(int start, int end)
	{
		boolean result = super.setSelection(start, end);
		if (mView.mGestureProc != null)
			mView.mGestureProc.onUpdateSelection(start);
		return result;
	}

	/** The keyboard's cut, copy and paste go to the editor's context menu message (50). */
	@Override
	public boolean performContextMenuAction(int id)
	{
		((EvBaseViewerActivity)mView.getContext()).ActivityMsgProc(50, id, 0, 0, 0, null);
		return true;
	}

	@Override
	public boolean finishComposingText()
	{
		super.finishComposingText();
		// True when there is no processor.
		return mView.mGestureProc == null || mView.mGestureProc.finishComposingText();
	}
}
