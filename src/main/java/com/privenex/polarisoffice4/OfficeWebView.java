/*
 * Shows a web page passed in the launching intent inside the inherited WebView, with a title-bar
 * progress spinner and an inline error page. onCreate picks the URL, installs OfficeWebViewClient
 * unless the URL matches the open-source page resource, and loads it. The client records the first
 * finished page and any failing URL in shared fields, and canGoBack and the back key read them to
 * decide between going back in history and closing. Page start and finish events reach the spinner
 * as messages to m_oHandler, whose queue onDestroy clears.
 */
package com.privenex.polarisoffice4;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseWebView;
import com.privenex.common.util.Utils;

public class OfficeWebView extends BaseWebView
{
	/**
	 * Message codes for m_oHandler; an ERROR message needs a String in obj for a toast to appear.
	 */
	private static final int WEB_PROGRESS_START = 0;
	private static final int WEB_PROGRESS_END = 1;
	private static final int WEB_PROGRESS_ERROR = 99;

	/**
	 * m_IsFirst is cleared by the first onPageFinished, which stores that URL in m_firstPage;
	 * m_failingPage and m_IsFail are set by onReceivedError, and m_IsFail is cleared on the next
	 * link navigation.
	 */
	private boolean m_IsFirst = true;
	private String	m_firstPage = null;
	private String	m_failingPage = null;
	private boolean m_IsFail = false;
	
	private ProgressBar m_pvLoading;
	private int m_nOrientation;
	private int m_nTitleId;
	private int m_nLocaleCode;
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String strUrl = getIntent().getStringExtra("key_web_url");
		// A null or open-source URL gets no custom client, so its loads drive neither the spinner
		// nor the first-page and error tracking.
		if (strUrl == null || strUrl.equalsIgnoreCase(getString(R.string.po_url_open_source)))
			m_oWebView.setWebViewClient(null);
		else
			m_oWebView.setWebViewClient(new OfficeWebViewClient());
		
		m_pvLoading = (ProgressBar) findViewById(R.id.cm_title_progress);
		
		m_nTitleId = getIntent().getIntExtra("key_web_title", 0);
		TextView tvTitle = (TextView) findViewById(R.id.cm_title_text);
		if (m_nTitleId > 0 && tvTitle != null)
			tvTitle.setText(m_nTitleId);

		// With no URL the activity closes, though the title and orientation setup below still runs
		// during this call.
		if (strUrl == null || strUrl.length() == 0)
			finish();
		else
			m_oWebView.loadUrl(strUrl);
		
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		
		// Records the starting orientation so onConfigurationChanged can detect a later rotation.
		onOrientationChanged();
	}
	
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Goes back only when the WebView has history and the recorded state allows it;
				// otherwise back closes the activity, for example on the first page or on an error
				// page.
				if (m_oWebView.canGoBack() && canGoBack())
					m_oWebView.goBack();
				else
					finish();
				break;

			default:
				break;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Returns false until the first page has finished, while that first page is shown, and after
	 * a load has failed until the next navigation resets m_IsFail.
	 */
	private boolean canGoBack()
	{
		if (m_oWebView == null || m_firstPage == null || 
			m_oWebView.getUrl().equals(m_firstPage) || m_IsFail)
			return false;
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// Orientation Serise
		if (m_nOrientation != _newConfig.orientation)
			onOrientationChanged();
		
		// locale Serise
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		// After a locale switch the cache is cleared and the title resource is set again so its
		// text resolves in the new language; if the last load failed, the failing URL is requested
		// again.
		if (m_nLocaleCode != nlocale)
		{
			m_oWebView.clearCache(true);
			m_nLocaleCode = nlocale;
			TextView tvTitle = (TextView) findViewById(R.id.cm_title_text);
			if (m_nTitleId > 0 && tvTitle != null)
				tvTitle.setText(m_nTitleId);
			if (m_IsFail)
				m_oWebView.loadUrl(m_failingPage);
		}
		
		super.onConfigurationChanged(_newConfig);
	}

	private void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops pending progress messages so none are handled after the activity is gone.
		if (m_oHandler != null)
			m_oHandler.removeCallbacksAndMessages(null);
	}
	
	private class OfficeWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url)
		{
			// Any new link navigation clears the failure flag, so canGoBack can allow history
			// again.
			m_IsFail = false;
			try
			{
				// Only clicks whose hit-test result type is above zero are loaded here and
				// reported as handled; any other navigation, or an exception from the hit test,
				// falls through to the WebView's default handling.
				if (view.getHitTestResult().getType() > 0)
				{
					view.loadUrl(url);
					return true;
				}
			}
			catch (Exception e) {}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// Sent through the handler rather than changing the spinner directly from the
			// callback.
			m_oHandler.sendEmptyMessage(WEB_PROGRESS_START);					
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			m_oHandler.sendEmptyMessage(WEB_PROGRESS_END);
			if (m_IsFirst)
			{
				m_IsFirst = false;
				// The first finished URL becomes the floor for back navigation in canGoBack; later
				// page finishes leave it unchanged.
				m_firstPage = url;
			}
			super.onPageFinished(view, url);
		}
		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			m_IsFail = true;
			m_failingPage = failingUrl;		
			view.stopLoading();					
			// Replaces the failed page with the error description as HTML, while m_failingPage
			// keeps the URL for a retry on locale change.
			view.loadDataWithBaseURL(null, "<html><body>" + description + "</body></html>", "text/html", "UTF-8", null);
		}
	}
	
	private Handler m_oHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg != null)
			{
				switch(msg.what)
				{
					case WEB_PROGRESS_START :
						if(m_pvLoading != null)
							m_pvLoading.setVisibility(View.VISIBLE);
						break;
						
					case WEB_PROGRESS_END :
						if(m_pvLoading != null)
							m_pvLoading.setVisibility(View.GONE);	
						break;

					case WEB_PROGRESS_ERROR :
						// Only String payloads are shown; one Toast is reused, so repeated errors
						// update its text instead of creating new toasts.
						if (msg.obj != null && msg.obj instanceof String)
						{
							if(m_oToastMsg == null)
								m_oToastMsg = Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT);
							else
								m_oToastMsg.setText((String)msg.obj);
							m_oToastMsg.show();
						}
						break;

					default:
						break;
				}
			}
		}
	};
	
	/**
	 * Created lazily by the ERROR case and reused afterwards.
	 */
	private Toast m_oToastMsg = null;
}
