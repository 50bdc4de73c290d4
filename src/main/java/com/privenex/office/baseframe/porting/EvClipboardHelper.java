package com.privenex.office.baseframe.porting;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.sec.clipboard.ClipboardExManager;

import com.privenex.office.evengine.EvInterface;

/**
 * The document screens' clipboard: the device's extended clipboard ("clipboardEx") through
 * EvClipboardExManager where the device has one, Android's ClipboardManager otherwise.
 * Copy and cut come from the engine (OnEditCopyCut); a paste hands the clip back to the engine.
 */
public class EvClipboardHelper
{
	private Activity mActivity;
	private EvClipboardExManager mExManager = null;
	private ClipboardManager mClipboard = null;

	public EvClipboardHelper(Activity activity)
	{
		mActivity = activity;
		Object ex = activity.getSystemService("clipboardEx");
		if (ex instanceof ClipboardExManager)
			mExManager = new EvClipboardExManager(activity, (ClipboardExManager)ex);
		else
			mClipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public void thisFinalize()
	{
		if (mExManager != null)
			mExManager.thisFinalize();
		mExManager = null;
		mClipboard = null;
		mActivity = null;
	}

	/** nType 0 text, 1 HTML (strData), 2 an image file (strData). */
	public void OnEditCopyCut(int caller, int nType, String strText, String strData)
	{
		if (mExManager != null)
		{
			mExManager.OnEditCopyCut(caller, nType, strText, strData);
			return;
		}
		if (mClipboard == null)
			return;
		switch (nType)
		{
		case 0:
			mClipboard.setPrimaryClip(ClipData.newPlainText("text", strText));
			break;
		case 1:
			mClipboard.setPrimaryClip(ClipData.newHtmlText("html", strText, strData));
			break;
		case 2:
			mClipboard.setPrimaryClip(ClipData.newRawUri("image", Uri.parse("file://" + strData)));
			break;
		}
	}

	/** Pastes the clip into the engine: as value (bValue), as format (bFormat) or plain. */
	public boolean doPaste(EvInterface evi, boolean bValue, boolean bFormat, int docType)
	{
		if (mExManager != null)
			return mExManager.doPaste(evi, bValue, bFormat, docType);
		if (mClipboard == null || !mClipboard.hasPrimaryClip())
			return false;
		CharSequence text = mClipboard.getPrimaryClip().getItemAt(0).coerceToText(mActivity);
		evi.IEditDocument(bValue ? 3 : bFormat ? 4 : 2, 0, text.toString());
		return true;
	}
}
