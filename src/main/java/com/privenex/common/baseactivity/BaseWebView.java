/*
 * Builds the whole screen in code. A horizontal title line holds a stretching text and a hidden
 * spinner, and the web view fills all the room below it. The ids let other code reach the title
 * parts with findViewById.
 */
package com.privenex.common.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.polarisoffice4.R;

/**
 * Base of a web page screen: a title line (text R.id.cm_title_text, loading spinner
 * R.id.cm_title_progress) above m_oWebView, which runs JavaScript.
 */
public class BaseWebView extends Activity
{
	protected WebView m_oWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout title = new LinearLayout(this);
		TextView tvTitle = new TextView(this);
		tvTitle.setId(R.id.cm_title_text);
		// Width 0 with weight 1 gives the text all the width the spinner leaves.
		title.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ProgressBar pbLoading = new ProgressBar(this);
		pbLoading.setId(R.id.cm_title_progress);
		pbLoading.setVisibility(View.GONE);
		title.addView(pbLoading);

		m_oWebView = new WebView(this);
		m_oWebView.getSettings().setJavaScriptEnabled(true);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the web view take all the height below the title line.
		root.addView(m_oWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	protected void onDestroy()
	{
		// The web view is torn down before the activity itself; onCreate always sets m_oWebView
		// first.
		m_oWebView.destroy();
		super.onDestroy();
	}
}
