/*
 * Shows dictionary lookups in a panel that slides up over either an EvBaseViewerActivity or a
 * TextEditorActivity, branching on isTxt wherever an activity is needed. A search started through
 * setSearchKeyword runs in the shared DictionarySearchControl, which reports back through
 * m_DicHandler; that handler calls showDicResult or showFailResult, which fill the text views and
 * slide the panel in with showPanel. The size button switches between a fixed dip height and a
 * full-screen height. onConfigurationChanged re-inflates the layout for the new orientation,
 * rebinds every view field and redraws the last result. The settings button opens a single-choice
 * dialog that stores the chosen dictionary and searches again.
 */
package com.privenex.polarisoffice4.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.DictionaryInfo;
import com.privenex.polarisoffice4.common.DictionarySearchControl;
import com.privenex.polarisoffice4.sheet.SheetEditorActivity;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;
import com.privenex.polarisoffice4.viewer.PDFViewerActivity;

import java.util.ArrayList;

/**
 * Every view field points into whichever layout was last inflated into mPanelLayout, so any code
 * that re-inflates must rebind all view fields and click listeners before they are used again.
 */
public class DictionaryPanelMain implements View.OnClickListener
{
	// About Higher Activity
	public EvBaseViewerActivity mActivity = null;
	/**
	 * Set only by the text-editor constructor or its startService overload; when isTxt is true
	 * this field, not mActivity, supplies the context, window and inflater.
	 */
	public TextEditorActivity mTxtActivity = null;
	boolean isTxt = false;
	private FrameLayout mPanelLayout = null;
	private FrameLayout mPanelSearchLayout = null;

	// Panel View definition
	protected FrameLayout mPaneNoResult = null;
	protected TextView m_DicKeyword = null;
	protected TextView m_DicResult = null;
	protected TextView m_DicNoResult = null;

	protected Button m_setting = null;
	protected Button m_Size = null;

	/**
	 * The three animations are built lazily on first use and then reused, so the offsets they
	 * capture stay fixed at the values of that first call.
	 */
	private TranslateAnimation mHideAnimation = null;
	private TranslateAnimation mShowAnimation = null;
	private TranslateAnimation mFullShowAnimation = null;

	/**
	 * Receives search outcomes from the search control; setDictionaryHandler replaces it with a
	 * new instance each time, which must then be handed to the control again.
	 */
	private Handler m_DicHandler = null;
	private DictionarySearchControl m_DicSearchControl = null;

	/**
	 * Handed out by getDictionaryHideHandler so other code can post message 1 to hide the panel.
	 */
	private Handler m_DictionaryPanelHandler = null;

	/**
	 * Chooses between full-screen and default height in setPanelSize; setPanelDefaultSize clears
	 * it whenever the panel hides.
	 */
	private boolean m_IsFullScreenMode = false;
	private boolean m_IsPDF = false;
	/**
	 * Records whether the last thing shown was a failure, so a rotation redraws the same kind of
	 * result.
	 */
	private boolean m_IsSearchFail = false;

	/**
	 * Orientation the current layout was inflated for; set by the attach methods and
	 * onConfigurationChanged, and read by all sizing code.
	 */
	private int mMode = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Captured from the panel's measured height only when the hide animation is first built.
	 */
	private int mPanelLayoutHeight = -1;
	/**
	 * Subtracted from the screen height for the full-screen size; stays 0 until setActionbarHeight
	 * is called.
	 */
	private int mActionbarHeight = 0;
	/**
	 * Dictionary picked in the dialog; null until the first choice, and passed along with every
	 * search.
	 */
	private DictionaryInfo m_UserSelectDictionary = null;
	private AlertDialog m_DictionaryDialog = null;
	private final int DICTIONARY_PANEL_ANIMATION_TIME = 300;
	/**
	 * Stops onClick from opening a second dialog; set when the dialog is shown and cleared by its
	 * dismiss listener.
	 */
	private boolean mIsShowingDialog = false;
	/**
	 * Cached dialog labels; rebuilt from getSortedAllList when null, and cleared by onLocaleChange
	 * so a new language takes effect.
	 */
	private CharSequence[] m_Cs = null;

	/*
	 * =========================================================================================
	 * 화면과 연결되어 있는 메소드들 ( 다이얼로그 호출 및 화면사이즈 조절용 메소드 ) [시작]
	 * =========================================================================================
	 */
	public DictionaryPanelMain(EvBaseViewerActivity ebva)
	{
		isTxt = false;
		mActivity = ebva;

		// m_IsPDF is passed to setSearch when a viewer starts a search without a keyword.
		if (mActivity instanceof PDFViewerActivity)
		{
			m_IsPDF = true;
		}
		// Setting panel layout
		mPanelLayout = (FrameLayout) ebva.findViewById(R.id.dic_search_panel);

		// Inflate Portrait or Landscape mode
		if (isPortraitMode(mActivity))
		{
			// At this point the view fields are still null, so the attach method skips its
			// selectable resets and only inflates and binds.
			attachPortait();
		}
		else
		{
			attachLand();
		}

		mPanelSearchLayout = (FrameLayout) mPanelLayout.findViewById(R.id.frame_dic_search);

		// Setting Text view
		mPaneNoResult = (FrameLayout) mPanelLayout.findViewById(R.id.no_result_frame);
		m_DicKeyword = (TextView) mPanelLayout.findViewById(R.id.msg);
		m_DicResult = (TextView) mPanelLayout.findViewById(R.id.saved);
		m_DicNoResult = (TextView) mPanelLayout.findViewById(R.id.no_result_text);

		// Setting Dictionary select button
		m_setting = (Button) mPanelLayout.findViewById(R.id.btn_chg_setting);
		m_setting.setOnClickListener(this);

		// Setting Panel size
		m_Size = (Button) mPanelLayout.findViewById(R.id.btn_chg_size);
		m_Size.setOnClickListener(this);

		// setting Dictionary handler
		setDictionaryHandler();
		setDictionaryHideHandler();

		// get Dictionary Control
		m_DicSearchControl = DictionarySearchControl.getInstance(mActivity);
		// The control is a shared instance, so context and handler are set here to point at this
		// panel's activity and handler; both handlers must already exist, which the two calls
		// above ensure.
		m_DicSearchControl.setContext(mActivity);
		m_DicSearchControl.setHandler(m_DicHandler);

		m_DicSearchControl.getDicListNSortFromDiotek();
		m_DicSearchControl.readDictionaryDB();
	}

	public DictionaryPanelMain(TextEditorActivity ebva)
	{
		isTxt = true;
		mTxtActivity = ebva;

		// Setting panel layout
		mPanelLayout = (FrameLayout) ebva.findViewById(R.id.dic_search_panel);

		// Inflate Portrait or Landscape mode
		if (isPortraitMode(mTxtActivity))
		{
			// The text-editor path inflates directly rather than through the attach methods; mMode
			// is changed only for landscape because the field already defaults to portrait.
			ebva.getLayoutInflater().inflate(R.layout.panel_dictionary_search, mPanelLayout);
		}
		else
		{
			mMode = Configuration.ORIENTATION_LANDSCAPE;
			ebva.getLayoutInflater().inflate(R.layout.panel_dictionary_search_land, mPanelLayout);
		}
		mPanelSearchLayout = (FrameLayout) mPanelLayout.findViewById(R.id.frame_dic_search);

		// Setting view
		mPaneNoResult = (FrameLayout) mPanelLayout.findViewById(R.id.no_result_frame);
		m_DicNoResult = (TextView) mPanelLayout.findViewById(R.id.no_result_text);
		m_DicKeyword = (TextView) mPanelLayout.findViewById(R.id.msg);
		m_DicResult = (TextView) mPanelLayout.findViewById(R.id.saved);
		m_setting = (Button) mPanelLayout.findViewById(R.id.btn_chg_setting);
		m_setting.setOnClickListener(this);
		m_Size = (Button) mPanelLayout.findViewById(R.id.btn_chg_size);
		m_Size.setOnClickListener(this);

		// setting Dictionary handler
		setDictionaryHandler();
		setDictionaryHideHandler();

		// get Dictionary Control
		m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
		m_DicSearchControl.setContext(mTxtActivity);
		m_DicSearchControl.setHandler(m_DicHandler);

		m_DicSearchControl.getDicListNSortFromDiotek();
		m_DicSearchControl.readDictionaryDB();
	}

	/**
	 * Rebinds the activity and fetches the control, but leaves the control's context and handler
	 * as they were; goTxtSearch is the call that re-registers them for the text editor.
	 */
	public void startService(EvBaseViewerActivity ebva)
	{
		mActivity = ebva;
		m_DicSearchControl = DictionarySearchControl.getInstance(mActivity);
	}

	public void startService(TextEditorActivity ebva)
	{
		mTxtActivity = ebva;
		m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
	}

	private void attachPortait()
	{
		// Does nothing when mPanelLayout is null; otherwise replaces the panel content with the
		// portrait layout and repoints every view field and listener at the new views.
		if (mPanelLayout != null)
		{
			mMode = Configuration.ORIENTATION_PORTRAIT;
			mPanelLayout.removeAllViews();
			if (isTxt)
			{
				mTxtActivity.getLayoutInflater().inflate(R.layout.panel_dictionary_search, mPanelLayout);
			}
			else
			{
				mActivity.getLayoutInflater().inflate(R.layout.panel_dictionary_search, mPanelLayout);
			}
			// These still reference the views of the previous layout, which lose text selection
			// before the fields are repointed below.
			if (m_DicKeyword != null)
			{
				m_DicKeyword.setTextIsSelectable(false);
			}
			if (m_DicResult != null)
			{
				m_DicResult.setTextIsSelectable(false);
			}

			mPanelSearchLayout = (FrameLayout) mPanelLayout.findViewById(R.id.frame_dic_search);
			// Setting view
			mPaneNoResult = (FrameLayout) mPanelLayout.findViewById(R.id.no_result_frame);
			m_DicNoResult = (TextView) mPanelLayout.findViewById(R.id.no_result_text);
			m_DicKeyword = (TextView) mPanelLayout.findViewById(R.id.msg);
			m_DicResult = (TextView) mPanelLayout.findViewById(R.id.saved);
			m_setting = (Button) mPanelLayout.findViewById(R.id.btn_chg_setting);
			m_setting.setOnClickListener(this);
			m_Size = (Button) mPanelLayout.findViewById(R.id.btn_chg_size);
			m_Size.setOnClickListener(this);
		}
	}

	private void attachLand()
	{
		// Landscape counterpart of attachPortait, with the same steps and the same null guard.
		if (mPanelLayout != null)
		{
			mMode = Configuration.ORIENTATION_LANDSCAPE;
			mPanelLayout.removeAllViews();
			if (isTxt)
			{
				mTxtActivity.getLayoutInflater().inflate(R.layout.panel_dictionary_search_land, mPanelLayout);
			}
			else
			{
				mActivity.getLayoutInflater().inflate(R.layout.panel_dictionary_search_land, mPanelLayout);
			}
			if (m_DicKeyword != null)
			{
				m_DicKeyword.setTextIsSelectable(false);
			}
			if (m_DicResult != null)
			{
				m_DicResult.setTextIsSelectable(false);
			}

			mPanelSearchLayout = (FrameLayout) mPanelLayout.findViewById(R.id.frame_dic_search);
			// Setting view
			mPaneNoResult = (FrameLayout) mPanelLayout.findViewById(R.id.no_result_frame);
			m_DicNoResult = (TextView) mPanelLayout.findViewById(R.id.no_result_text);
			m_DicKeyword = (TextView) mPanelLayout.findViewById(R.id.msg);
			m_DicResult = (TextView) mPanelLayout.findViewById(R.id.saved);
			m_setting = (Button) mPanelLayout.findViewById(R.id.btn_chg_setting);
			m_setting.setOnClickListener(this);
			m_Size = (Button) mPanelLayout.findViewById(R.id.btn_chg_size);
			m_Size.setOnClickListener(this);
		}
	}

	// Re-attach the handlers and the search control for the text editor
	public void goTxtSearch()
	{

		/* setting Dictionary handler */
		setDictionaryHandler();
		// Keeps any existing hide handler, while the call above always creates a new m_DicHandler,
		// which is then registered with the control below.
		setDictionaryHideHandler();

		/* get Dictionary Control */
		m_DicSearchControl = DictionarySearchControl.getInstance(mTxtActivity);
		m_DicSearchControl.setContext(mTxtActivity);
		m_DicSearchControl.setHandler(m_DicHandler);
	}

	/**
	 * Start Dictionary Search
	 * 
	 * @param keyword
	 * @return true when the search was started, otherwise the result of the keyword search.
	 * 
	 *         키워드가 없으면 (텍스트 편집기가 아닐 때) 선택한 사전으로 setSearch만 호출하고, 키워드가 있으면 키워드와 사전 정보를
	 *         같이 넘겨 검색한다.
	 */
	public boolean setSearchKeyword(String  keyword)
	{
		// Makes sure both handlers exist before the control can report a result.
		if (m_DicHandler == null)
		{
			setDictionaryHandler();
		}
		
		if (m_DictionaryPanelHandler == null)
		{
			setDictionaryHideHandler();
		}
		boolean isSuccess = false;
		
		// A viewer with a null keyword calls setSearch with the selected dictionary and the PDF
		// flag and counts as started at once; the text editor always goes through
		// setKeywordSearch, even with a null keyword.
		if (null == keyword && !isTxt)
		{
			m_DicSearchControl.setSearch(m_UserSelectDictionary, m_IsPDF);
			isSuccess = true;
		}
		else
		{
			if(isTxt)
			{
				isSuccess = m_DicSearchControl.setKeywordSearch(keyword,m_UserSelectDictionary);
				
			}
			else
			{
				isSuccess = m_DicSearchControl.setKeywordSearch(keyword,m_UserSelectDictionary);
			}
		}
		
		return isSuccess;
	}

	/**
	 * 화면에 Dictionary Panel을 보여줌
	 * 
	 */
	public void showPanel()
	{
		// Built once with the default height for the orientation at the first call; for example
		// 226.67 dp at density 2.0 gives 453 px, so the panel slides up from 453 px below its
		// final place.
		if (mShowAnimation == null)
		{
			int height = 0;
			if (isTxt)
			{
				if (isPortraitMode(mTxtActivity))
				{
					height = Utils.dipToPixel(mTxtActivity, 226.67F);
				}
				else
				{
					height = Utils.dipToPixel(mTxtActivity, 152);
				}
			}
			else
			{
				if (isPortraitMode(mActivity))
				{
					height = Utils.dipToPixel(mActivity, 226.67F);
				}
				else
				{
					height = Utils.dipToPixel(mActivity, 152);
				}
			}

			mShowAnimation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
			mShowAnimation.setDuration(DICTIONARY_PANEL_ANIMATION_TIME);
			// setFillBefore applies the start offset before the first frame, so the panel does not
			// flash at its final position.
			mShowAnimation.setFillBefore(true);
			mShowAnimation.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
				}
			});
		}

		// The panel is made visible before the animation starts, so the slide runs on a view that
		// is already laid out in place.
		setLayoutVisible();

		mPanelLayout.startAnimation(mShowAnimation);

		// Move out SheetBar
		if (!isTxt)
		{
			// For viewers, tells the screen view the soft keyboard is hidden, and for doc type 2
			// (cast to SheetEditorActivity) hides the sheet bar while the panel covers the bottom.
			mActivity.getScreenView().onShowIme(false);
			if (mActivity.getDocType() == 2 && ((SheetEditorActivity) mActivity).getSheetBar() != null)
			{
				((SheetEditorActivity) mActivity).getSheetBar().show(false);
			}
		}
		
		// After the animation starts, this blocks the calling thread for 200 ms before returning.
		MatrixTime(200);
	}
	
	// Busy-waits for the given number of milliseconds
	private void MatrixTime(int delayTime) 
	{
		// Loops, reading the clock, until at least delayTime ms have passed since saveTime;
		// because currTime starts at 0, the body runs at least once. For example, with a delay of
		// 200 and a start time of 1000 it returns once the clock reads 1200 or more.
		long saveTime = System.currentTimeMillis(); 
	 
		long currTime = 0;  
		while( currTime - saveTime < delayTime) 
		{       
			currTime = System.currentTimeMillis();  
		} 
		
	}
	
	

	/**
	 * Set to Visible Dictionary Panel
	 * 
	 */
	private void setLayoutVisible()
	{
		mPanelLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Set to Gone Dictionary Panel
	 * 
	 */
	private void setLayoutGone()
	{
		// Hides the panel at once, turns off text selection on both result views and drops focus,
		// so nothing stays selectable while the panel is gone.
		mPanelLayout.setVisibility(View.GONE);
		m_DicResult.setTextIsSelectable(false);		
		m_DicKeyword.setTextIsSelectable(false);		
		mPanelLayout.clearFocus();		
	}

	/**
	 * Animation hide Dictionary Panel
	 * 
	 */
	public void hidePanel()
	{
		// Acts only while the panel is visible, so a second call on a hidden panel does nothing.
		if(isShown())
		{
			// Restores the default size first, so a full-screen state does not carry over to the
			// next showPanel.
			setPanelDefaultSize();
			
			if (mHideAnimation == null)
			{
				// The height is read only here, on the first hide, so later size changes do not
				// alter the slide distance.
				mPanelLayoutHeight = mPanelLayout.getHeight();
				mHideAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, mPanelLayoutHeight);
				mHideAnimation.setDuration(DICTIONARY_PANEL_ANIMATION_TIME);
				mHideAnimation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
					}
	
					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}
	
					@Override
					public void onAnimationEnd(Animation animation)
					{
					}
				});
			}
	
			// The view is set to GONE before the hide animation is attached to it.
			setLayoutGone();
	
			mPanelLayout.startAnimation(mHideAnimation);
	
			// Move in SheetBar
			if (!isTxt)
			{
				// Brings the sheet bar back for doc type 2, matching what showPanel hid.
				if (mActivity.getDocType() == 2 && ((SheetEditorActivity) mActivity).getSheetBar() != null)
				{
					((SheetEditorActivity) mActivity).getSheetBar().show(true);
				}
			}
			mPanelLayout.clearFocus();
			
		}
	}

	public boolean isShown()
	{
		// Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
		if (mPanelLayout.getVisibility() == View.VISIBLE)
		{
			return true;
		}
		return false;
	}

	/**
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		// 사전검색 팬모드 여부 저장
		boolean isShown = isShown();

		// 현재 패널 뷰를 삭제
		if (mPanelLayout != null)
		{
			// Visibility is read into isShown before the views are removed, because the redraw
			// decision below depends on it.
			mPanelLayout.removeAllViewsInLayout();
		}
		// 새로운 모드 설정
		mMode = newConfig.orientation;
		// 모드 세팅
		if (mPanelLayout != null)
		{
			// setPanelSize applies the size and then re-inflates through an attach method, so the
			// redraw below writes into the newly bound views.
			setPanelSize();
		}

		// 사전검색 팬모드 열려있었으면 재검색 (해당 팬모드를 교체하고 다시 결과 뿌림)
		if (isShown)
		{
			// Redraws whichever kind of result was last shown, using the word and meaning the
			// search control still holds.
			if (m_IsSearchFail)
			{
				showFailResult();
			}
			else
			{
				showDicResult();
			}
		}
	}

	public void onLocaleChange()
	{
		// Reloads the dictionary list and drops the cached labels, so the dialog is rebuilt with
		// text in the new language.
		m_DicSearchControl.getDicListNSortFromDiotek();
		if (m_Cs != null)
		{
			m_Cs = null;
		}
		if (m_DictionaryDialog != null && m_DictionaryDialog.isShowing())
		{
			m_DictionaryDialog.dismiss();
			// If the dialog was open, it is dismissed and its flag cleared here so that the same
			// dialog is reopened at once with the fresh labels.
			mIsShowingDialog = false;
			if (!mIsShowingDialog)
			{
				showDictionaryDialog();
			}
		}
	}

	public void onPause()
	{
		// Dismissing the dialog also fires its dismiss listener, which clears mIsShowingDialog.
		if (m_DictionaryDialog != null && m_DictionaryDialog.isShowing())
		{
			m_DictionaryDialog.dismiss();
		}
	}
	/* ============================================================================== 화면과 연결되어 있는 메소드들 [끝] */

	/*
	 * =========================================================================================
	 * Handler 관련한 메소드들 ( Dictionary Handler 와 Dictionary Panel Hide Handler ) [Start]
	 * =========================================================================================
	 */
	private void setDictionaryHandler()
	{
		m_DicHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Message codes: -1 is ignored, 0 shows the failure view, 2 applies the font and
				// then falls through to show the result, and any other value shows the result.
				switch (msg.what)
				{
				case -1:
					break;
				case 0:
					showFailResult();
					break;
				case 2:
					setFont();
					// fall through
				default:
					showDicResult();
					break;
				}
			}
		};
	}

	private void setFont()
	{
		m_DicSearchControl.setFont(m_DicKeyword, m_DicResult);
	}

	private void setDictionaryHideHandler()
	{
		// Created only once; later calls keep the same instance, so holders of the reference from
		// getDictionaryHideHandler keep a working handler.
		if (m_DictionaryPanelHandler == null)
		{
			m_DictionaryPanelHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					// Only message 1 hides the panel; every other code is ignored.
					case 1:
						hidePanel();
						break;
					default:
						break;
					}
				}
			};
		}
	}

	public Handler getDictionaryHideHandler()
	{
		setDictionaryHideHandler();
		return m_DictionaryPanelHandler;
	}

	/* ============================================================================== [End] */

	/*
	 * =========================================================================================
	 * Search Result 를 화면에 출력해주는 메소드들 ( ShowFailResult & ShowDicResult ) [Start]
	 * =========================================================================================
	 */

	private void showFailResult()
	{
		// Marks a failure and shows the no-result frame, clears the old meaning, slides the panel
		// in if it is hidden, then puts the control's message into the no-result text.
		m_IsSearchFail = true;
		mPaneNoResult.setVisibility(View.VISIBLE);
		m_DicResult.setText("");
		if (!isShown())
		{
			showPanel();
		}
		setFont();
		// Words longer than 30 characters are cut to 28 plus "..", giving 30 characters; for
		// example, a 35-character word shows its first 28 characters followed by "..", while a
		// 30-character word is shown whole.
		if (m_DicSearchControl.getword().length() > 30)
		{
			m_DicKeyword.setText(m_DicSearchControl.getword().substring(0, 28) + "..");
		}
		else
		{
			m_DicKeyword.setText(m_DicSearchControl.getword());
		}
		m_DicNoResult.setText(m_DicSearchControl.getMeaning());
		
		m_DicKeyword.setSelected(true);
		// The keyword becomes selectable only while a result is displayed; setLayoutGone turns
		// this off again.
		m_DicKeyword.setTextIsSelectable(true);
	}

	private void showDicResult()
	{
		// Clears the failure flag and hides the no-result frame so the meaning text is visible.
		m_IsSearchFail = false;
		mPaneNoResult.setVisibility(View.GONE);
		if (!isShown())
		{
			showPanel();
		}
		setFont();
		// Uses the same 30-character cut as showFailResult; long words are cut from getword, while
		// short ones are shown from getKeyword.
		if (m_DicSearchControl.getword().length() > 30)
		{
			m_DicKeyword.setText(m_DicSearchControl.getword().substring(0, 28) + "..");
		}
		else
		{
			m_DicKeyword.setText(m_DicSearchControl.getKeyword());
		}
		
		m_DicResult.setText(m_DicSearchControl.getMeaning());		
		
		m_DicKeyword.setSelected(true);		
		m_DicKeyword.setTextIsSelectable(true);
		// Unlike the failure view, the meaning text here is made selectable too.
		m_DicResult.setTextIsSelectable(true);

	}

	/* ============================================================================== [End] */

	/*
	 * =========================================================================================
	 * Util 함수 [Start]
	 * =========================================================================================
	 */
	private boolean isPortraitMode(Activity act)
	{
		int Width = act.getWindowManager().getDefaultDisplay().getWidth();
		int Height = act.getWindowManager().getDefaultDisplay().getHeight();
		// Compares the current display size rather than the configuration, so a square display
		// counts as portrait; for example, 800 x 1280 is portrait and 1280 x 800 is landscape.
		return Width <= Height ? true : false;
	}

	public int dipToPx(float v)
	{
		// applyDimension multiplies by the display density and the int cast truncates; for
		// example, 152 dp at density 1.5 gives 228 px, and 226.67 dp at density 2.0 gives 453.34,
		// truncated to 453.
		return isTxt ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mTxtActivity.getResources()
				.getDisplayMetrics()) : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mActivity.getResources()
				.getDisplayMetrics());
	}

	/* ============================================================================== [End] */

	/*
	 * =========================================================================================
	 * MenuListener 가 설정되어 있는 메소드 ( 사전화면 사이즈 조절 및 종료 ) [Start]
	 * =========================================================================================
	 */

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		// The settings button opens the dictionary dialog unless one is already showing.
		case R.id.btn_chg_setting:
			if (!mIsShowingDialog)
			{
				showDictionaryDialog();
			}
			break;
		case R.id.btn_chg_size:
			// Leaving full screen restores 152 dp in landscape or 226.67 dp in portrait; viewers
			// get LinearLayout params, while the text editor gets FrameLayout params with bottom
			// gravity.
			if (m_IsFullScreenMode)
			{
				m_IsFullScreenMode = false;
				m_Size.setBackgroundResource(R.drawable.btn_dictionary_full);
				if (mMode == Configuration.ORIENTATION_LANDSCAPE)
				{
					if (!isTxt)
					{
						mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(152)));
					}
					else
					{
						FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(152),
								Gravity.BOTTOM);
						mPanelLayout.setLayoutParams(param);
					}
					mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(152)));
				}
				else
				{
					if (!isTxt)
					{
						mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(226.67F)));
					}
					else
					{
						FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								dipToPx(226.67F), Gravity.BOTTOM);
						mPanelLayout.setLayoutParams(param);
					}
					mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(226.67F)));
				}
			}
			else
			{
				// Full height is the display height minus the status bar, the action bar and 1 px;
				// for example, 1280 − 50 − 96 − 1 = 1133 px.
				final int height = getScreenHeight() - getIndicatorHeight() - mActionbarHeight - 1;
				m_IsFullScreenMode = true;
				m_Size.setBackgroundResource(R.drawable.btn_dictionary_normal);
				if (mMode == Configuration.ORIENTATION_LANDSCAPE)
				{
					if (!isTxt)
					{
						mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
					}
					else
					{
						mPanelLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
					}
					mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
				}
				else
				{
					if (!isTxt)
					{
						mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
					}
					else
					{
						mPanelLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
					}
					mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));

					// Only portrait full screen replays a slide-in, built once with the full
					// height of its first use.
					if (mFullShowAnimation == null)
					{
						// 전체화면 애니메이션 만들기
						mFullShowAnimation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
						mFullShowAnimation.setDuration(DICTIONARY_PANEL_ANIMATION_TIME);
						mFullShowAnimation.setFillBefore(true);
					}
					mPanelLayout.startAnimation(mFullShowAnimation);
				}
			}
			break;
		}
	}

	private void showDictionaryDialog()
	{
		int defaultdealog = 0;
		AlertDialog.Builder builder;
		if (isTxt)
		{
			builder = new AlertDialog.Builder(mTxtActivity);
		}
		else
		{
			builder = new AlertDialog.Builder(mActivity);
		}
		// Builds the single-choice list of dictionaries, picks which item starts checked, and
		// wires the selection to save the choice and search again.
		builder.setTitle(R.string.po_dictinoary_select_title);
		/*
		 * 언어가 바뀌면 onLocaleChange 에서 m_Cs 를 null 로 만들어 두므로 여기서 목록을 다시 만든다.
		 */
		if (m_Cs == null)
		{
			m_Cs = m_DicSearchControl.getSortedAllList();
		}
		m_DicSearchControl.readDictionaryDB();

		ArrayList<DictionaryInfo> dicInfo = m_DicSearchControl.getDicInfo();
		// The first item is checked when the first dicInfo entry has type 0; otherwise the user's
		// saved index is used; with no user choice, the first getDicList position whose type
		// matches that entry is used, and 0 stays the choice if none match.
		if (dicInfo.get(0).dicType == 0)
		{
			defaultdealog = 0;
		}
		else
		{
			if ((m_UserSelectDictionary == null) || (m_Cs == null))
			{
				ArrayList<DictionaryInfo> list = m_DicSearchControl.getDicList();

				for (int i = 0; i < list.size(); i++)
				{
					if (list.get(i).dicType == dicInfo.get(0).dicType)
					{
						defaultdealog = i;
						break;
					}
				}
			}
			else
			{
				defaultdealog = m_UserSelectDictionary.index;
			}
		}

		if (m_Cs != null && m_Cs.length > 0)
		{
			builder.setSingleChoiceItems(m_Cs, defaultdealog, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					// A tap selects and saves the dictionary, reruns the search, and closes the
					// dialog.
					selectDictionary(arg1);
					if (m_UserSelectDictionary != null)
					{
						m_DicSearchControl.saveSeletedDictionary(m_UserSelectDictionary.dicType);
					}

					if (!isTxt)
					{
						// Viewers pass null, which takes the setSearch branch; the text editor
						// searches its marked string.
						setSearchKeyword(null);
					}
					else
					{
						setSearchKeyword(mTxtActivity.getMarkedString());
					}

					m_DictionaryDialog.dismiss();
				}
			});

			m_DictionaryDialog = builder.create();
			m_DictionaryDialog.setCanceledOnTouchOutside(false);
			m_DictionaryDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{

				@Override
				public void onDismiss(DialogInterface arg0)
				{
					// Only a dismiss of the current dialog clears the flag, so a late dismiss of
					// an older instance cannot reopen the guard while a newer dialog is showing.
					if (arg0 == m_DictionaryDialog)
					{
						mIsShowingDialog = false;
					}
				}
			});
			// The flag is set before show, so a quick second click sees the dialog as open.
			mIsShowingDialog = true;
			m_DictionaryDialog.show();
		}
		else
		{
			// With no labels to list, a toast is shown instead of a dialog.
			if (!isTxt)
			{
				Toast.makeText(mActivity.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT).show();	
			}
			else
			{
				Toast.makeText(mTxtActivity.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT).show();	
			}
			
		}
	}

	private void selectDictionary(int index)
	{
		if ( m_UserSelectDictionary == null )
		{
			m_UserSelectDictionary = new DictionaryInfo();
		}
		// The field ends up as whatever the control returns for the index; the dialog's click
		// handler checks it for null before saving.
		m_UserSelectDictionary = m_DicSearchControl.getUserSelectDictionary(index);
	}

	private void setPanelDefaultSize()
	{
		// Clears full-screen mode, restores the full-screen button icon, and applies the default
		// height for the current orientation.
		m_IsFullScreenMode = false;
		m_Size.setBackgroundResource(R.drawable.btn_dictionary_full);
		if (mMode == Configuration.ORIENTATION_PORTRAIT)
		{
			if (!isTxt)
			{
				mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(226.67F)));
			}
			else
			{
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(226.67F),
						Gravity.BOTTOM);
				mPanelLayout.setLayoutParams(param);
			}
			mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(226.67F)));
		}
		else
		{
			if (!isTxt)
			{
				mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(152)));
			}
			else
			{
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(152),
						Gravity.BOTTOM);
				mPanelLayout.setLayoutParams(param);
			}
			mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(152)));
		}
	}

	private void setPanelSize()
	{
		// The outer params are set first, then the attach method re-inflates and rebinds, and only
		// then are the inner frame params set; before the attach, mPanelSearchLayout still points
		// at a removed view.
		if (mMode == Configuration.ORIENTATION_PORTRAIT)
		{
			if (m_IsFullScreenMode)
			{
				final int height = getScreenHeight() - getIndicatorHeight() - mActionbarHeight - 1;
				if (!isTxt)
				{
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
				}
				else
				{
					mPanelLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
				}
				attachPortait();
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
			}
			else
			{
				if (!isTxt)
				{
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(226.67F)));
				}
				else
				{
					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(226.67F),
							Gravity.BOTTOM);
					mPanelLayout.setLayoutParams(param);
				}
				attachPortait();
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(226.67F)));
			}
		}
		else
		{
			if (m_IsFullScreenMode)
			{
				if (!isTxt)
				{
					// Landscape full screen subtracts only the status bar and 1 px, not the action
					// bar height.
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getScreenHeight()
							- getIndicatorHeight() - 1));
				}
				else
				{
					mPanelLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getScreenHeight()
							- getIndicatorHeight() - 1));
				}
				attachLand();
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getScreenHeight()
						- getIndicatorHeight() - 1));
			}
			else
			{
				if (!isTxt)
				{
					mPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(152)));
				}
				else
				{
					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(152),
							Gravity.BOTTOM);
					mPanelLayout.setLayoutParams(param);
				}
				attachLand();
				mPanelSearchLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dipToPx(152)));
			}
		}
	}

	private int getIndicatorHeight()
	{
		Rect rect = new Rect();
		Window window;
		if (isTxt)
		{
			window = mTxtActivity.getWindow();
		}
		else
		{
			window = mActivity.getWindow();
		}
		// The top of the window's visible display frame is taken as the status bar height.
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		return statusBarHeight;
	}

	private int getScreenHeight()
	{
		Display display;
		if (isTxt)
		{
			display = ((WindowManager) mTxtActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}
		else
		{
			display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}
		// Raw display height in pixels, which follows the current orientation.
		int height = display.getHeight();
		return height;
	}

	public void setActionbarHeight(int height)
	{
		mActionbarHeight = height;
	}

	public void setPDF(boolean isPdf)
	{
		// Overrides the PDF flag set by the viewer constructor; it is used by the next
		// keyword-less search.
		m_IsPDF = isPdf;
	}

	public void stopDictionaryService()
	{
		if (m_DicSearchControl != null)
		{
			m_DicSearchControl.stopDictionaryService();
		}
	}

	public boolean isFullMode()
	{
		return m_IsFullScreenMode;
	}

	public void removeAllMessage()
	{
		if (m_DicHandler != null)
		{
			// Passing null removes every pending message and runnable, so neither a result nor a
			// hide arrives after the caller tears down.
			m_DicHandler.removeCallbacksAndMessages(null);
		}
		if (m_DictionaryPanelHandler != null)
		{
			m_DictionaryPanelHandler.removeCallbacksAndMessages(null);
		}
	}
	/* ============================================================================== 메뉴 리스너 메소드 [End] */
}
