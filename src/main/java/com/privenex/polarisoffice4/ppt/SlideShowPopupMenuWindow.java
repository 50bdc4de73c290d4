/*
 * The owner sets the position and the link, then calls show, which anchors the popup to the parent
 * view's window at (mX, mY) from the top left. Tapping the text dismisses the popup and asks the
 * system to view the link. PopupMenuFinalize dismisses the popup and drops it, after which show
 * does nothing.
 */
package com.privenex.polarisoffice4.ppt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.office.evengine.EV;

/**
 * Popup shown on a tapped hyperlink during the slide show; a tap on it opens the link.
 */
public class SlideShowPopupMenuWindow implements View.OnClickListener {
	private final Activity mActivity;
	private final View mParentView;
	private PopupWindow mPopup = null;
	private TextView mText = null;
	private String mLink = null;
	private int mX = 0;
	private int mY = 0;

	public SlideShowPopupMenuWindow(Activity activity, View parentView) {
		mActivity = activity;
		mParentView = parentView;
		mText = new TextView(activity);
		mText.setOnClickListener(this);
		mPopup = new PopupWindow(mText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setOutsideTouchable(true);
	}

	public void setPosition(int x, int y) {
		mX = x;
		mY = y;
	}

	public void setHyperlink(EV.HYPERLINK_INFO info) {
		mLink = info.szHyperLink;
		mText.setText(mLink);
	}

	public void show() {
		// Nothing is shown until setHyperlink has given a link.
		if (mPopup != null && mLink != null)
			mPopup.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mX, mY);
	}

	@Override
	public void onClick(View v) {
		mPopup.dismiss();
		Uri uri = Uri.parse(mLink);
		if (uri.getScheme() == null)
			uri = Uri.parse("http://" + mLink);
		// If no app can view the link, the exception is caught and the tap only closes the popup.
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (android.content.ActivityNotFoundException e) {
		}
	}

	public void PopupMenuFinalize() {
		if (mPopup != null)
			mPopup.dismiss();
		mPopup = null;
	}
}
