package com.privenex.polarisoffice4.text.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.sec.clipboard.ClipboardExManager;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.WikipediaData;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;
import com.privenex.polarisoffice4.text.manager.CommandManager;
import com.privenex.polarisoffice4.text.manager.SecClipboard;
import com.privenex.polarisoffice4.text.manager.TEConstant;
import com.privenex.polarisoffice4.text.manager.TextBufferManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class EditCtrl extends EditText implements View.OnClickListener, TEConstant.Size, TEConstant.Type,
		TEConstant.StringReference, TEConstant.Flag
{
	private int		m_nCurBlock		= 1;				// 현재 블록 넘버
	private boolean	m_bChanged		= false;			// 문서가 수정되었는지 여부
	private boolean	m_bEnableInsert	= true;				// 문서 읽기시 문서 수정 이벤트를 막기 위한 플래그
	private boolean	m_bNextBlockLoad = false;			// 새로운 문단이 로드되었는지 구별하기 위한 변수(changeBlock함수가 반복적으로 불려지는 것을 방지)
	private boolean m_bPreBlockLoad  = false;
	private int		m_nToastPopupState	= 1; 			// 문서 작성, 발표, 수정시에 ToastPopup의 상태 변화

	private int		m_nTTSStart			= 0;
	private int		m_nTTSEnd			= 0;
	private int		m_nBlockStartOffset = 0;								// 현재 로딩된 버퍼의 시작 문단 오프셋
	private int		m_nBlockEndOffset	= 0;								// 현재 로딩된 버퍼의 끝 문단 오프셋
	private boolean	m_bEnableScroll		= true;

	private boolean			m_bSelStartDown		= false;
	private boolean			m_bSelEndDown		= false;
	private boolean			mIsShowingCursor		= false;					// Native cursor를 보여 주고 있는가?
	private boolean			m_bShowSoftKeyboard	= true;					// SoftKeyboard를 보여주고 있는가?
	private Activity		m_ActParent			= null;
	private	CommandManager  m_UndoRedoMgr		= null;
	private EditGestureDetector m_EditGestureDetector = null;
	private GestureDetector m_GestureDetector    = null;						// Gesture detector instance
	private ScaleGestureDetector m_ScaleDetector = null;
	private ClipboardManager	m_ClipboardMgr	= null;
	private float				m_touchY		= 0;
	private TextBufferManager	m_BufferManager	= null;							// 텍스트 파일의 입출력을 수행해주는 객체
	private int					m_nScrollY = 0;

	private Scroller		m_Scroller = null;
	private Handler			mEditHanlder = null;
	private int m_nScrollHeight		= 0;
	private int m_nScrollPos		= 0;
	private boolean			m_bFlickbStart	= false;
	private int m_nFlickStopPos		= 0;

	private ToastPopup			m_ToastPopup = null;
	private ToastPopup			m_morePopup = null;
	private SecClipboard m_secClipboard	= null;
	private int m_clipboardService = 0;
	private String m_pasteStrSamsung		= null;

	private boolean m_bEnableDrawScroll		= true;
	private boolean m_bLoadingProgress		= false;							// 파일로딩의 중복 방지를 위한 플래그
	private boolean m_bHasText				= false;
	private int m_scrollY					= 0;
	private boolean m_bIsScrolling			= false;
	private int m_drawSelectionTop			= 0;
	private int m_drawSelectionBottom		= 0;
	private boolean m_bUndoRedoFlag			= false;
    private int m_theme = 0;
	private int m_nVelocityY				= 0;
	private DictionaryPanelMain m_DictionaryPanel = null;
	private boolean				m_isLoadingCanceled = false;
	private boolean				m_bTTSDrawline		= false;
	private boolean m_bPaused = false;
	private boolean	m_isMorePopup			   = false;

	public final int METAKEY_NONE				= 0;
	public final int METAKEY_SHIFT_PRESSED		= 1;
	public final int METAKEY_CTRL_PRESSED		= 2;
	public final int METAKEY_HOME_END_KEY_FLAG	= 4;
	public final int METAKEY_CTRL_ON			= 4096;
	protected int metaKeyStatus					= 0;
	private boolean isTextSelected				= false;
	private int m_nFontSize						= 0;
	private int m_nTopCaretPos					= 0;
	private boolean m_bIsChangedFontSize		= false;
	private final int FIRST_BLOCK				= 1;
	private final int IN_TTS_MODE_GO_FIRST_BLOCK = 40;

	public EditCtrl(Context context)
	{
		super(context);
		initialize((Activity)context);
		newInfo();
		setEventListener();
	}

	public EditCtrl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	public EditCtrl(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * <pre>
	 * 1. 개요 : 새로운 입력 스트림이 들어왔을 때 초기화
	 * 2. 처리내용 :
	 * 	1) 글씨 크기, 색, 배경색, 커서 위치 초기화
	 * 	2) 텍스트 초기화(빈 문자열)
	 * 	3) 기타 EditCtrl 클래스에서 사용되는 변수들 초기화
	 * </pre>
	 * @param none
	 * @return none
	 * @exception none
	 * @see none
	 */
	public void newInfo()
	{
		setFontSize(0);						// 글씨 크기 기본 크기로 초기화
		setFontColor(Color.BLACK);			// 글씨 색 검정색으로 초기화
		// Preference 22 holds the theme, which defaults to 0.
		int theme = RuntimeConfig.getInstance().getIntPreference(m_ActParent, 22, 0);
		setBackgroundTheme(theme);			// 저장된 테마로 배경 설정
		setSelection(0);					// 커서 시작 위치로 초기화
		m_bChanged = false;					// 변경 여부 플래그 초기화
		setText("");						// 뷰내 텍스트 비우기
		setCurBlock(FIRST_BLOCK);			// 첫번째 블럭으로 초기화
		m_UndoRedoMgr.clearCommand();		// 언두리두 비우기
	}

	/**
	 * <pre>
	 * 1. 개요 : EditCtrl 초기화. Data, Listener, EditCtrl설정 배경체크해주는 최상의 함수.
	 * </pre>
	 * @param actParent		부모 액티비티
	 * @return none
	 * @exception none
	 * @see none
	 */
	public void initialize(Activity actParent)
	{
		m_ActParent = actParent;
		m_UndoRedoMgr = new CommandManager(this);

		m_ClipboardMgr = (ClipboardManager)actParent.getSystemService(Context.CLIPBOARD_SERVICE);
		setEventListener();

		// 텍스트 마크의 컬러를 설정해준다.
		if ( CMModelDefine.B.USE_TEXTMARK_REVERSE())
		{
			setHighlightColor(0);			// 하이라이트 색 투명으로 초기화
		}
		else
		{
			setHighlightColor(0xFFFFFFFF);	// 하이라이트 색 하얀색으로 초기화
		}

		if(m_ActParent instanceof TextEditorActivity)
		{
			// Encoding type을 설정한다.
			String strCharset = "UTF-16LE";
			// Preference 23 holds the encoding. 0 means the default UTF-16LE, and n selects entry
			// n-1 of the activity's charset list.
			int nEncoding = RuntimeConfig.getInstance().getIntPreference(m_ActParent, 23, 1);

			if(nEncoding != 0)
			{
				strCharset = ((TextEditorActivity)m_ActParent).getCharsetList().get(nEncoding - 1);
			}

			m_BufferManager = new TextBufferManager(m_ActParent, strCharset);
		}

		m_Scroller = new Scroller(getContext());
		setScroller(m_Scroller);
		mEditHanlder = new Handler();

		// The clipboardEx service is missing on some platforms, so class and method linkage errors
		// fall back to the system clipboard.
		try
		{
			ClipboardExManager samsung = (android.sec.clipboard.ClipboardExManager)m_ActParent.getSystemService("clipboardEx");
			if (samsung != null)
			{
				m_secClipboard = new SecClipboard(m_ActParent ,samsung);
				// Sec Clipboard를 사용할 수 없으면 해제한다.
				if(m_secClipboard.isSamsungClipboard() == false)
				{
					m_secClipboard.thisFinalize();
					m_secClipboard = null;
				}
			}
		}
		catch(NoClassDefFoundError e)
		{
			if(m_secClipboard != null)
			{
				m_secClipboard.thisFinalize();
			}
			m_secClipboard = null;
		}
		catch(NoSuchMethodError e)
		{
			if(m_secClipboard != null)
			{
				m_secClipboard.thisFinalize();
			}
			m_secClipboard = null;
		}

		// m_clipboardService 1 routes cut, copy and paste through m_secClipboard, and 0 routes
		// them through the system ClipboardManager.
		if(m_secClipboard != null)
		{
			m_clipboardService = 1;
		}
		else
		{
			m_clipboardService = 0;
		}
	}

	/**
	 * <pre>
	 * 1. 개요 : onTouchEvent를 처리하는 GestureDetector, ScaleGestureDetector 설정.
	 * </pre>
	 * @param none
	 * @return void
	 * @exception none
	 * @see none
	 */
	private void setEventListener()
	{
		if(m_EditGestureDetector == null) {
            m_EditGestureDetector = new EditGestureDetector(this);
            m_ScaleDetector = m_EditGestureDetector.getScaleGestureDetector();
            m_GestureDetector = new GestureDetector(getContext(), m_EditGestureDetector);
		}
	}


	/**
	  *
	  * View가 터치 되면 처리할 이벤트 들을 명시한다.
	  */
	@Override
	public boolean onTouchEvent(MotionEvent a_event)
	{
		boolean bRet = false;

		// In show mode 4, the mode in which the TTS line is drawn, every touch is consumed without
		// editing.
		if (m_ActParent instanceof TextEditorActivity && ((TextEditorActivity)m_ActParent).getShowMode() == 4)
		{
			return true;
		}
		else
		{
			setFocusableInTouchMode( true );
		}

		// The scale detector sees every event, including those the gesture detector later handles.
		m_ScaleDetector.onTouchEvent(a_event);
		if (getLayout() == null) return true;

		switch( a_event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
			if(getSelectEnd() - getSelectBegin() > 0)
			{
				if(isFitTouchSelectionStart((int) a_event.getX(), (int) a_event.getY()))
				{
					m_bSelStartDown = true;
				}
			}

			if ( isFitTouchSelectionEnd( (int)a_event.getX(), (int)a_event.getY() ) == true )
			{
				mEditHanlder.removeCallbacks(mCursorRunnable);
				m_bSelEndDown = true;
			}

			// A touch that stops a running fling records where it was stopped.
			if(!m_Scroller.isFinished())
			{
				m_bFlickbStart = true;
				m_nFlickStopPos = m_Scroller.getCurrY();
			}

			break;

		case MotionEvent.ACTION_MOVE:
			// Once the scroller has finished, it is re-seated at the recorded Y with zero
			// distance. This is skipped during touch status 3 or 5 and when the block end is above
			// the scroll position.
			if(m_Scroller.isFinished()
				&& m_bFlickbStart
				&& m_EditGestureDetector.getTouchStatus() != 3
				&& m_EditGestureDetector.getTouchStatus() != 5
				&& getLineBottomForOffset(m_nBlockEndOffset, true) > mScrollY)
			{
				m_Scroller.startScroll(0, m_nFlickStopPos, 0, 0);
				m_bFlickbStart = false;
			}
			break;

		case MotionEvent.ACTION_UP:
			// After a drag-scroll that kept a selection, the popup comes back only if the last
			// drawn selection line lies fully inside the visible area and show mode is 1.
			if ( m_bIsScrolling && (getSelectEnd() - getSelectBegin()) != 0 )
			{
				m_bIsScrolling = false;

				Rect r = new Rect();
				getDrawingRect( r );

				if ( m_drawSelectionTop >= r.top && m_drawSelectionBottom <= r.bottom
				    && ((TextEditorActivity)m_ActParent).getShowMode() == 1 )
				{
				    showToastPopup(a_event.getX(), a_event.getY());
				}
			}
			m_bSelStartDown = false;
			m_bSelEndDown = false;

			invalidate(); // 드래깅한 select 계속 있어야 할 수 있으므로 reDraw해야 할 수 있다.
			// The cursor timer restarts on every release. After getUpdateDelay() the native cursor
			// is cleared.
			mEditHanlder.postDelayed(mCursorRunnable, getUpdateDelay());

			break;
		}


		bRet = m_GestureDetector.onTouchEvent(a_event);

		if(bRet == false)
		{
			// While a selection handle is held, the event is consumed here so TextView does not
			// move the caret.
			if(m_bSelStartDown || m_bSelEndDown)
			{
				bRet = true;
			}
			else
			{
				switch (a_event.getAction())
				{
					case MotionEvent.ACTION_UP:
						int nSelectEnd = getSelectEnd();
						int nSelectBegin = getSelectBegin();

						break;

					default:
						// TextView receives the event only outside touch status 3 and 5 and while
						// the block end is below the scroll position.
						if(m_EditGestureDetector.getTouchStatus() != 3
							&& m_EditGestureDetector.getTouchStatus() != 5
							&& getLineBottomForOffset(m_nBlockEndOffset, true) > mScrollY)
							bRet = super.onTouchEvent(a_event);
						break;
				}
			}
		}
		return bRet;
	}

	/**
	 * <pre>
	 * 1. 개요 : 드래깅 중인지 확인하기 위함
	 * </pre>
	 * @param boolean 현재 touchDrag가 일어나는지 여부
	 * @return void
	 * @exception none
	 * @see none
	 */
	public void setIsScrolling( boolean flag )
	{
		m_bIsScrolling = flag;
	}

	/**
	  *
	  * keyDown이벤가 있으면 softKey 활성성 유무 check.
	  */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		// CASE: Back Key를 누른 경우.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShowSoftKey())
		{
			setShowSoftKeyBoard(false);
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	  *
	  * View가 Key가 눌려지면 처리할 이벤트 들을 명시한다.
	  */
	@Override
	public boolean onKeyDown(int a_keyCode, KeyEvent a_keyEvent)
	{
		boolean isAlt	= false;
		boolean isShift	= false;

		boolean isCtrl	= false;
		boolean done = false;
		boolean result = false;

		if ((metaKeyStatus & METAKEY_HOME_END_KEY_FLAG) != 0)
		{
            isAlt = true;
		}

		if ((metaKeyStatus & METAKEY_SHIFT_PRESSED) != 0)
		{
			isShift = true;
		}

		if ((metaKeyStatus & METAKEY_CTRL_PRESSED) != 0)
		{
			isCtrl = true;
		}

		if ((a_keyEvent.getMetaState() & 0x0001) != 0)
		{
		    isAlt = true;
		}

		// 4096 is KeyEvent.META_CTRL_ON.
		if ((a_keyEvent.getMetaState() & METAKEY_CTRL_ON) != 0)
		{
        	isCtrl = true; //CTRL키가 눌렸음.
        }

		switch (a_keyCode)
		{
		// CASE: 탭키를 누른 경우.
		case KeyEvent.KEYCODE_TAB:
			onTabKeyDown();
			return done;

		case 132:
			( (TextEditorActivity)m_ActParent ).setActionbarFocus();
			return done;

		// CASE: 위쪽 vertical 키를 누른 경우.
		case KeyEvent.KEYCODE_DPAD_UP:
			// A long press from device 0, or Ctrl with Up, moves focus to the action bar instead
			// of the caret.
			boolean bKeyRepeat = false;
			if( a_keyEvent.getDeviceId() == 0 && a_keyEvent.isLongPress() )
			    bKeyRepeat = true;

	        if( isCtrl || bKeyRepeat )
	        {
				((TextEditorActivity)m_ActParent).setActionbarFocus();
		        return true;
	        }

			// Up or Left at offset 0 of a non-first block loads the previous block before TextView
			// handles the key.
			if ( getSelectBegin() == 0 && getCurBlock() != 1)
			{
				loadPreBlock(true);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Down or Right with the caret exactly at the current block's end offset loads the next
			// block unless this is the last one.
			if ( getSelectBegin() == m_nBlockEndOffset && getCurBlock() != getBlockCount())
			{
				loadNextBlock(true);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT :
			if ( getSelectBegin() == 0 && getCurBlock() != 1)
			{
				loadPreBlock(true);
			}
			break;
		}
		// Any key closes the popups, except key 238 when hovering is enabled.
		if(a_keyCode != 238 || !CMModelDefine.B.USE_HOVERING(m_ActParent))
		{
			dismissPopup();
		}
		result = super.onKeyDown(a_keyCode, a_keyEvent);

		return result;
	}

	/**
	  *
	  * 선택된 텍스트의 위치가 변경되면 불려진다.
	  */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd)
	{
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Focus is taken back on draw unless show mode is 2 or 3 or a dictionary panel exists and
		// is showing.
		if( !hasFocus() && ((TextEditorActivity)m_ActParent).getShowMode() != 2 && ((TextEditorActivity)m_ActParent).getShowMode() != 3)
		{
			if ( m_DictionaryPanel != null && m_DictionaryPanel.isShown() == false )
			{
				requestFocus();
			}
		}

		// With reversed text marks the selection is painted before the text, so it sits
		// underneath. Otherwise it is painted over the text at 572.
		if (CMModelDefine.B.USE_TEXTMARK_REVERSE())
		{
			drawSelection(canvas);
		}
		super.onDraw(canvas);

		if(m_ActParent instanceof TextEditorActivity)
		{
			// scrollByThumb clears m_bEnableDrawScroll, so the first draw after a thumb jump
			// cancels any fling.
			if(!m_bEnableDrawScroll)
			{
				stopFling();
				m_bEnableDrawScroll = true;
			}
			else if(m_bIsChangedFontSize)
			{
				// super.scrollTo bypasses the overridden scrollTo, which refuses to move while
				// m_bIsChangedFontSize is set.
				super.scrollTo(0, getLineTopForOffset(m_nTopCaretPos, false));
				m_bIsChangedFontSize = false;
			}
			else if(!m_Scroller.isFinished())
			{
				// While the fling moves in its own direction, onScrollChanged is fed manually so
				// block switching and the thumb follow the fling.
				if((m_nVelocityY < 0 && m_Scroller.getCurrY() - m_nScrollY < 0)
					|| (m_nVelocityY > 0 && m_Scroller.getCurrY() - m_nScrollY > 0))
				{
					m_bShowScrollThumb = true;
					onScrollChanged(0, m_Scroller.getCurrY(), 0, m_nScrollY);
				}
			}
		}

		// In view modes 1 and 2 the native cursor and soft-keyboard flags are forced off on every
		// draw.
		if(((TextEditorActivity)m_ActParent).getViewMode() == 1 ||
				((TextEditorActivity)m_ActParent).getViewMode() == 2)
		{
			mIsShowingCursor = false;
			m_bShowSoftKeyboard = false;
		}

		if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
		{
			drawSelection(canvas);
		}

		if(((TextEditorActivity)m_ActParent).getShowMode() != 2
				&& ((TextEditorActivity)m_ActParent).getShowMode() != 3)
		{
			drawSelectBound(canvas);
		}


		if(((TextEditorActivity)m_ActParent).getShowMode() == 1)
		{
			drawCursor(canvas);
		}

		if(((TextEditorActivity)m_ActParent).getShowMode() == 4)
		{
			drawTTSSelection(canvas);
		}
	}

	public Rect getSelectboundRect(boolean bStart)
	{
		return getSelectBoundRect(bStart);
	}

	private Rect getSelectBoundRect(boolean bStart)
	{
	     Rect rectRet = new Rect();
	     int nSelect;
	     if( bStart )
	         nSelect = getSelectBegin();
	     else
	         nSelect = getSelectEnd();

	     rectRet.top = getLineTopForOffset(nSelect, true);
	     rectRet.bottom = getLineBottomForOffset(nSelect, true);
	     rectRet.left = (int)getLayout().getPrimaryHorizontal(nSelect);
	     rectRet.right = rectRet.left;

		// The 15-px shifts leave room for the handle images. The start bound rises by 15 and the
		// end bound drops by 15.
		if( bStart )
		{
			rectRet.top -= 15;
		}
		else
		{
			 rectRet.bottom += 15;
		}

	     int paddingLeft = getTotalPaddingLeft();
	     rectRet.offset(paddingLeft, 0);


	    // 첫째 라인이면, 바운드를 15만큼 낮춘다.
	     if(bStart == true)
	     {
	        // On the first line the start handle is drawn flipped below the text, so its bound is
	        // moved down by 15 to match.
	        if (getLayout().getLineForOffset(getSelectBegin()) == 0)
	        {
	            rectRet.top += 15;
	            rectRet.bottom += 15;
	        }
	     }
	     else
	     {
            Rect rect = new Rect();
		     getDrawingRect( rect );
	        // On the last line of a scrolled view (top != 0) the end handle is drawn flipped
	        // above, so its bound is moved up by 15. Keep this in step with drawSelectBound and
	        // isFitTouchSelectionEnd.
	        if (    getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1
	             && getLineCount() != 1
	             && rect.top != 0 )
	        {
	            rectRet.top -= 15;
	            rectRet.bottom -= 15;
	        }
	     }

	     return rectRet;

	}

	/**
	 * <pre>
	 * 1. 개요 : 백그라운드 라인 그리는 함수
	 * 2. 처리내용 :
	 * 	1) 블랙 테마일 경우 라인 미 표시
	 * 	2) 테마 및 라인간 간격 따라 라인 표시
	 * </pre>
	 * @param canvas 	배경 라인을 그리기 위한 캔버스 변수
	 * @return void
	 * @exception none
	 * @see	none
	 */
	private void drawBackgroundLine(Canvas canvas)
	{
		// 라인 표시
		if (m_theme == 2)
		{
			return;
		}

		canvas.save();

		Paint paint = new Paint();

		// 라인 굵기 설정
		final float LINE_WIDTH = (float) 0.67;
		float LinWidth = Utils.dipToPx(m_ActParent, LINE_WIDTH);

		paint.setStrokeWidth(LinWidth);

		// 테마색 따라 라인 색 설정
		switch(m_theme)
		{
		case 0:
			paint.setColor(0xFFE9E8A8);
			break;
		case 1:
			paint.setColor(0xFFE9E9E9);
			break;
		default:
			break;
		}

		Rect r = new Rect();
		getDrawingRect(r);

		// 라인간 간격 : 19.33dip
		int width = Utils.dipToPixel(m_ActParent, 19.33f);
		// Lines are drawn every 19.33 dip down to the bottom of the visible area.
		for( int i = 1;  r.top  + i * width < r.top + getHeight(); i++ )
        {
			canvas.drawLine(0, r.top + i * width, getWidth(), r.top + i * width, paint);
        }
		canvas.restore();
	}

	/**
	 * <pre>
	 * 1. 개요 : 텍스트 선택 후 선택 영역에 표시되어야 할 이미지그 그리는 함수
	 * 1. 처리내용 :
	 * 	1) 시작 부분과 끝 부분을 표시할 이미지 그린다.(정상일 경우)
	 * 	2) 시작 부분과 끝 부분을 표시할 반전된 이미지 그린다.( 뷰의 하단에 있을 경우 )
	 * </pre>
	 * @param canvas	텍스트 선택 후 선택 영역에 표시되어야 할 이미지를 그리기 위한 canvas 변수
	 * @return void
	 * @exception none
	 * @see	none
	 */
	private void drawSelectBound(Canvas canvas)
	{
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();

		if(nSelEnd - nSelStart > 0)
		{
			canvas.save();
			Rect rectStart = getSelectBoundRect(true);
			Rect rectEnd = getSelectBoundRect(false);

			// The handle bitmaps are decoded on every draw and recycled at the end of this block.
			Bitmap cursorLeftNormal = BitmapFactory.decodeResource(getResources(), R.drawable.texteditor_touch_txtselection_top_normal);
			Bitmap cursorLeftPressed = BitmapFactory.decodeResource(getResources(), R.drawable.texteditor_touch_txtselection_top_pressed);
			Bitmap cursorRightNormal = BitmapFactory.decodeResource(getResources(), R.drawable.texteditor_touch_txtselection_bottom_normal);
			Bitmap cursorRightPressed = BitmapFactory.decodeResource(getResources(), R.drawable.texteditor_touch_txtselection_bottom_pressed);

			// The pressed images are used while either handle is being dragged.
			if(m_bSelStartDown == false && m_bSelEndDown == false)
			{
				// 이미지 그리기
				// 첫째 줄인 경우 커서 이미지 반전해서 그려주기
				if(getLayout().getLineForOffset(getSelectBegin()) == 0)
				{
					canvas.drawBitmap(makeReverseBitmap(cursorLeftNormal), rectStart.left - cursorLeftNormal.getWidth() + 2, rectStart.bottom - 15, null);
				}
				else
				{
					canvas.drawBitmap(cursorLeftNormal, rectStart.left - cursorLeftNormal.getWidth() + 2, rectStart.top - cursorLeftNormal.getHeight() + 15, null);
				}

				Rect rect = new Rect();
				getDrawingRect(rect);
				if (    getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1
			         && getLineCount() != 1 && rect.top != 0)
				{
					canvas.drawBitmap(makeReverseBitmap(cursorRightNormal), rectEnd.left - 2, rectEnd.top - cursorRightNormal.getHeight() + 15, null);
				}
				else
				{
					canvas.drawBitmap(cursorRightNormal, rectEnd.left - 2, rectEnd.bottom - 15, null);
				}
				
				isTextSelected = true;
			}
			else
			{
                // 커서가 드래깅중인 경우
                if(getLayout().getLineForOffset(getSelectBegin()) == 0)
				{
					canvas.drawBitmap(makeReverseBitmap(cursorLeftPressed), rectStart.left - cursorLeftPressed.getWidth() + 2, rectStart.bottom - 15, null);
				}
				else
				{
					canvas.drawBitmap(cursorLeftPressed, rectStart.left - cursorLeftPressed.getWidth() + 2, rectStart.top - cursorLeftPressed.getHeight() + 15, null);
				}


				Rect rect = new Rect();
				getDrawingRect(rect);
				if (    getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1
			         && getLineCount() != 1 && rect.top != 0)
				{
					canvas.drawBitmap(makeReverseBitmap(cursorRightPressed), rectEnd.left - 2, rectEnd.top - cursorRightPressed.getHeight() + 15, null);
				}
				else
				{
					canvas.drawBitmap(cursorRightPressed, rectEnd.left - 2, rectEnd.bottom - 15, null);
				}
				
				isTextSelected = true;
			}

			cursorLeftNormal.recycle();
			cursorLeftPressed.recycle();
			cursorRightNormal.recycle();
			cursorRightPressed.recycle();
			canvas.restore();
		}
	}

	/**
	  *
	  * 하이라이트된 텍스트를 그려주는 함수
	  * @param canvas 하이라이트 된 선을  그려주기 위한 canvas 객체
	  */
	private void drawSelection(Canvas canvas)
	{
		int nStart = getSelectBegin();
		int nEnd = getSelectEnd();
		int paddingLeft;
		int paddingTop;
		int nSX;
		int nEX;

		if (getLayout() == null) return;
		if(nEnd - nStart > 0)
		{
			canvas.save();
			int nStartLine = getLayout().getLineForOffset(nStart);
			int nEndLine = getLayout().getLineForOffset(nEnd);
			paddingLeft = getTotalPaddingLeft();
			paddingTop = getTotalPaddingTop();

			Paint paint = new Paint();
			if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
			{
				paint.setColor(0xFF008FE1);
			}
			else
			{
				switch(m_theme)
				{
				case 2:
					paint.setColor(0xFF533015);
					break;
				default:
					paint.setColor(0xFFD9A278);
					break;
				}
			}
			
			Rect rect = new Rect();
			if(nStartLine == nEndLine)
			{
				nSX = (int) getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
				nEX = (int) getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
				rect.left = nSX;
				rect.right = nEX;
				rect.top = getLayout().getLineTop(nStartLine) + paddingTop;
				rect.bottom = getLayout().getLineBottom(nStartLine) + paddingTop;
				canvas.drawRect(rect, paint);
			}
			else
			{
				// The first line runs from the start offset to the right edge, middle lines span
				// the full width, and the last line ends at the end offset.
				for (int nLine = nStartLine; nLine <= nEndLine; nLine ++)
				{
					if(nLine == nStartLine)
					{
						nSX = (int) getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
						nEX = getWidth() - paddingLeft;
						rect.left = nSX;
						rect.right = nEX;
					}
					else if (nLine == nEndLine)
					{
						nSX = paddingLeft;
						nEX = (int) getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
						rect.left = nSX;
						rect.right = nEX;
					}
					else
					{
						nSX = paddingLeft;
						nEX = getWidth() - paddingLeft;
						rect.left = nSX;
						rect.right = nEX;
					}

					rect.top = getLayout().getLineTop(nLine) + paddingTop;
					rect.bottom = getLayout().getLineBottom(nLine) + paddingTop;
					canvas.drawRect(rect, paint);
				}
			}
			// Only the last painted line is kept. onTouchEvent uses it to decide whether to
			// re-show the popup.
			m_drawSelectionTop = rect.top;
			m_drawSelectionBottom = rect.bottom;
			canvas.restore();
		}
	}

	/**
	 * <pre>
	 * 1. 개요 : 선택된 커서 이미지를 그리는 함
	 * 2. 처리내용 :
	 * 	1) 커서 선택 후 으미지 반전 처리
	 * 	2) 커서 이미지 그리기
	 * </pre>
	 * @param canvas 선택된 커서 이미지를 그리기 위한 canvas 변수
	 * @return 없음
	 * @exception none
	 * @see	none
	 */
	private void drawCursor(Canvas canvas)
	{
		int nSelStart =  getSelectBegin();
		int nSelEnd = getSelectEnd();
		boolean isLastLine = false;
		Rect rect;

		// isLastLine is computed only for a bare caret. With a selection this method draws
		// nothing.
		if( nSelEnd - nSelStart == 0 )
		{
            rect = new Rect();
        	getDrawingRect( rect );

	        if (    getLayout().getLineForOffset(getSelectBegin()) == getLineCount() - 1
	             && getLineCount() != 1
	             && rect.top != 0 )
	        {
	             isLastLine = true;
	        }
	        else
	        {
	             isLastLine = false;
	        }
		}

		// 키보드가 활성화 된 상태, 그리고 SelectBegin() == SelectEnd() (cursor만 있는 상태)일 때
		if(nSelEnd - nSelStart == 0 && isShowSoftKey() && mIsShowingCursor)
		{

			canvas.save();
			Rect rectCursor = getSelectBoundRect(false);
			Rect rectBar;
			// 커서 이미지 로드
			Bitmap bmBar = BitmapFactory.decodeResource(getResources(), R.drawable.texteditor_touch_txtselection_bar);
			Bitmap cursorNormal = BitmapFactory.decodeResource(getResources(), R.drawable.texteditor_touch_txtselection_center_bottom_normal);
			Bitmap cursorPressed = BitmapFactory.decodeResource(getResources(), R.drawable.texteditor_touch_txtselection_center_bottom_pressed);

			// 커서 이미지 그리기
			rectBar = new Rect(0, 0, bmBar.getWidth(), bmBar.getHeight());
			rectCursor.right += 2;
			rectCursor.left -= 2;

			canvas.drawBitmap(bmBar, rectBar, rectCursor, null);
			bmBar.recycle();


			if(m_bSelEndDown == false)
			{
				if(isLastLine)
				{
					// On the last line of a scrolled view the caret handle is flipped above the
					// line.
					canvas.drawBitmap(makeReverseBitmap(cursorNormal), rectCursor.left - cursorNormal.getWidth()/2 + 2, rectCursor.top - cursorNormal.getHeight() + 15, null);
				}
				else
				{
					canvas.drawBitmap(cursorNormal, rectCursor.left - cursorNormal.getWidth()/2 + 2, rectCursor.bottom - 15, null);
				}
			}
			else
			{
				if(isLastLine)
				{
					canvas.drawBitmap(makeReverseBitmap(cursorPressed), rectCursor.left - cursorPressed.getWidth()/2 + 2, rectCursor.top - cursorPressed.getHeight() + 15, null);
				}
				else
				{
					canvas.drawBitmap(cursorPressed, rectCursor.left - cursorPressed.getWidth()/2 + 2, rectCursor.bottom - 15, null);
				}
			}
			cursorNormal.recycle();
			cursorPressed.recycle();
			canvas.restore();
		}
	}

	/**
	 * <pre>
	 * 1. 개요 : 화면 off시 진행 중인 TTS 부분을 표시하기 위한 스크롤 이동
	 * 2. 처리내용 :
	 * 	1) 스크롤 위치 이동
	 * </pre>
	 * @param none
	 * @return void
	 * @exception none
	 * @see	none
	 */
	public void drawTTSSelectionWhenScreenOff()
	{
		int nStart = getTTSSelectStart();
		int nEnd = getTTSSelectEnd();
		int paddingLeft;
		int paddingTop;
		Rect rect = new Rect();
		int nSX;
		int nEX;
		int nY = 0;

		if(nEnd - nStart > 0)
		{
			int nStartLine = getLayout().getLineForOffset(nStart);
			int nEndLine = getLayout().getLineForOffset(nEnd);
			paddingLeft = getTotalPaddingLeft();
			paddingTop = getTotalPaddingTop();

			Paint paint = new Paint();
			paint.setColor(0xFFDE0000);
			paint.setStrokeWidth(2);

			int nStartPosition = ((TextEditorActivity)m_ActParent).getTTSManager().getTTSStartingPosition();
			if(nStartLine != nEndLine)
			{
				int nLineCnt = 0;
				for (int nLine = nStartLine; nLine <= nEndLine; nLine ++)
				{
					if(nLine == nStartLine)
					{
						nSX = (int) getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
						nEX = getWidth() - paddingLeft;
					}
					else if (nLine == nEndLine)
					{
						nSX = paddingLeft;
						nEX = (int) getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
					}
					else
					{
						nSX = paddingLeft;
						nEX = getWidth() - paddingLeft;
					}
					nY = getLayout().getLineBottom(nLine) + paddingTop;
					nLineCnt ++;
				}
				getDrawingRect( rect );

				// 스크롤을 시킨다.
				if(rect.top > (nY - getLineHeight() * nLineCnt))
				{
					if(nStartPosition < IN_TTS_MODE_GO_FIRST_BLOCK && getCurBlock() == FIRST_BLOCK)
					{
						scrollTo(0, 0);
					}
					else
					{
						scrollTo(0, nY - getLineHeight() * nLineCnt);
					}
				}
				else if(nY > rect.bottom)
				{
					if(nStartPosition < IN_TTS_MODE_GO_FIRST_BLOCK && getCurBlock() == FIRST_BLOCK)
					{
						scrollTo(0, 0);
					}
					else
					{
						scrollTo(0, nY - rect.height()  + getLineHeight() * nLineCnt);
					}
				}
			}
			else
			{
				nSX = (int) getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
				nEX = (int) getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
				nY = getLayout().getLineBottom(nStartLine) + paddingTop;

				getDrawingRect( rect );

				// 스크롤을 시킨다.
				if(rect.top > (nY - getLineHeight()))
				{
					if(nStartPosition < IN_TTS_MODE_GO_FIRST_BLOCK && getCurBlock() == FIRST_BLOCK)
					{
						scrollTo(0, 0);
					}
					else
					{
						scrollTo(0, nY - getLineHeight());
					}
				}
				else if(nY > rect.bottom)
				{
					if(nStartPosition < IN_TTS_MODE_GO_FIRST_BLOCK && getCurBlock() == FIRST_BLOCK)
					{
						scrollTo(0, 0);
					}
					else
					{
						scrollTo(0, nY - rect.height() + (int)paint.getStrokeWidth() * 2);
						nY = rect.bottom - (int)paint.getStrokeWidth() * 2;
					}
				}
			}
		}
	}

	/**
	 * <pre>
	 * 1. 개요 : TTS 부분을 Red Line으로 표시하는 함수
	 * 2. 처리내용 :
	 * 	1) Red Line Drawing
	 * 	2) 스크롤 위치 이동
	 * </pre>
	 * @param canvas Red Line 그리기 위한 canvas 변수
	 * @return void
	 * @exception none
	 * @see	none
	 */
	private void drawTTSSelection(Canvas canvas)
	{
		// Underlines each line of the TTS range in red and scrolls so the range stays visible.
		// drawTTSSelectionWhenScreenOff repeats the same scroll rules without drawing, so change
		// both together.
		int nStart = getTTSSelectStart();
		int nEnd = getTTSSelectEnd();
		int paddingLeft;
		int paddingTop;
		Rect rect = new Rect();
		int nSX;
		int nEX;
		int nY = 0;
		if(nEnd - nStart > 0)
		{
			canvas.save();
			int nStartLine = getLayout().getLineForOffset(nStart);
			int nEndLine = getLayout().getLineForOffset(nEnd);
			paddingLeft = getTotalPaddingLeft();
			paddingTop = getTotalPaddingTop();
			Paint paint = new Paint();
			paint.setColor(0xFFDE0000);
			paint.setStrokeWidth(2);

			int nStartPosition = ((TextEditorActivity)m_ActParent).getTTSManager().getTTSStartingPosition();
			if(nStartLine != nEndLine)
			{
				int nLineCnt = 0;
				for (int nLine = nStartLine; nLine <= nEndLine; nLine ++)
				{
					if(nLine == nStartLine)
					{
						nSX = (int) getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
						nEX = getWidth() - paddingLeft;
					}
					else if (nLine == nEndLine)
					{
						nSX = paddingLeft;
						nEX = (int) getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
					}
					else
					{
						nSX = paddingLeft;
						nEX = getWidth() - paddingLeft;
					}
					nY = getLayout().getLineBottom(nLine) + paddingTop;
					canvas.drawLine(nSX, nY, nEX, nY, paint);
					nLineCnt ++;
				}
				getDrawingRect( rect );

				// 스크롤을 시킨다.
				if(rect.top > (nY - getLineHeight() * nLineCnt))
				{
					// Within the first 40 characters of block 1 the view stays at the very top
					// instead of aligning to the line.
					if(nStartPosition < IN_TTS_MODE_GO_FIRST_BLOCK && getCurBlock() == FIRST_BLOCK)
					{
						scrollTo(0, 0);
					}
					else
					{
						scrollTo(0, nY - getLineHeight() * nLineCnt);
					}
				}
				else if(nY > rect.bottom)
				{
					if(nStartPosition < IN_TTS_MODE_GO_FIRST_BLOCK && getCurBlock() == FIRST_BLOCK)
					{
						scrollTo(0, 0);
					}
					else
					{
						scrollTo(0, nY - rect.height()  + getLineHeight() * nLineCnt);
					}
				}
			}
			else
			{
				nSX = (int) getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
				nEX = (int) getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
				nY = getLayout().getLineBottom(nStartLine) + paddingTop;

				getDrawingRect( rect );

				// 스크롤을 시킨다.
				if(rect.top > (nY - getLineHeight()))
				{
					if(nStartPosition < IN_TTS_MODE_GO_FIRST_BLOCK && getCurBlock() == FIRST_BLOCK)
					{
						scrollTo(0, 0);
					}
					else
					{
						scrollTo(0, nY - getLineHeight());
					}
				}
				else if(nY > rect.bottom)
				{
					if(nStartPosition < IN_TTS_MODE_GO_FIRST_BLOCK && getCurBlock() == FIRST_BLOCK)
					{
						scrollTo(0, 0);
					}
					else
					{
						scrollTo(0, nY - rect.height() + (int)paint.getStrokeWidth() * 2);
						nY = rect.bottom - (int)paint.getStrokeWidth() * 2;
					}
				}

				canvas.drawLine(nSX, nY, nEX, nY, paint);
			}

			canvas.restore();
		}
	}

	private Bitmap makeReverseBitmap(Bitmap src)
	{
		Matrix matrix = new Matrix();
		// A scale of (1, -1) flips the image vertically into a new bitmap. The source is
		// unchanged.
		matrix.postScale(1, -1);
		Bitmap reverse = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
		return reverse;
	}

	/**
	  *
	  * 선택된 부분이 화면 높이를 넘으면 그리기 전 처리를 건너뛴다.
	  */
	@Override
	public boolean onPreDraw()
	{
		// When the selection is at least as tall as the visible area, true is returned and
		// TextView's own pre-draw handling does not run.
		return isSelectionOverBound() ? true : super.onPreDraw();
	}

	/**
	  *
	  * 문단 전환시 scroll 값을 조절하도록 한다.
	  */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// Scrolls coming from a block load or thumb jump (m_bEnableScroll false) or during a
		// blocked gesture are swallowed once. Any running fling is stopped, and changeBlock and
		// the page info update are skipped.
		if(isBlockedScrolling())
		{
			m_bEnableScroll = false;
		}

		if(!m_bEnableScroll)
		{
			if(!m_Scroller.isFinished())
			{
				m_Scroller.forceFinished(true);
			}

			m_bEnableScroll = true;
		}
		else
		{
			dismissPopup();

			m_nScrollY = t;

			changeBlock(t - oldt);

			if(m_ActParent instanceof TextEditorActivity && !getLoadingProgress())
			{
				((TextEditorActivity)m_ActParent).setPageInfo();
			    // Only scrollTo-driven moves (m_bShowScrollThumb true) move the activity's scroll
			    // thumb. Moves made by scrollBy do not.
			    if(m_bShowScrollThumb)
			    {
			    	((TextEditorActivity)m_ActParent).adjustEditScroll(m_nScrollY);
			    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
			    			&& !CMModelDefine.B.SHOW_LAND_ACTIONBAR())
			    	{
			    		((TextEditorActivity)m_ActParent).actionBarVisible(false);
			    	}
		 	    	if(((TextEditorActivity)m_ActParent).getShowMode() != 4)
		 	    	{
		 	    		((TextEditorActivity)m_ActParent).setScrollThumbTimer();
		 	    	}
			    }
			}
		}
	}

	/**
	 * The view always holds the current block plus its neighbours: block 1 shows blocks 1 and 2,
	 * and any later block shows the previous, current and next block. These two offsets mark where
	 * the current block sits inside that text. For example, block 3 of 5 occupies view offsets
	 * 3000..6000, and the last block ends at length() instead of at a fixed offset.
	 */
	private void setCurBlockBound()
	{
		if (m_nCurBlock == FIRST_BLOCK)
		{
			m_nBlockStartOffset = 0;
			if (m_nCurBlock != m_BufferManager.getBlockCount())
			{
				m_nBlockEndOffset = 3000;
			}
			else
			{
				m_nBlockEndOffset = length();
			}
		}
		else
		{
			m_nBlockStartOffset = 3000;
			if (m_nCurBlock != m_BufferManager.getBlockCount())
			{
				m_nBlockEndOffset = 6000;
			}
			else
			{
				m_nBlockEndOffset = length();
			}
		}
	}

	/**
	 * Decides from the scroll direction whether the visible area has left the current block, and
	 * switches to the next or previous block. If the buffer has pending changes, the buffer is
	 * reloaded instead and no block switch happens.
	 */
	public void changeBlock(int nDirection)
	{
		Rect visibleRect = new Rect();
		getDrawingRect(visibleRect);
		int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, true);
		int nBlockBottom = getLineBottomForOffset(m_nBlockEndOffset, true);

		// m_bPreBlockLoad blocks a forward switch right after a backward one, so the scroll jump
		// caused by loading does not bounce straight back. m_bNextBlockLoad does the same for the
		// other direction.
		if (nDirection > 0 && visibleRect.bottom > nBlockBottom && visibleRect.top > nBlockTop
				&& m_nCurBlock < m_BufferManager.getBlockCount() && !m_bPreBlockLoad)
		{
			// A selection cannot survive a block switch. The user is told once, and isTextSelected
			// is cleared until drawSelectBound sets it again.
			if(isTextSelected)
			{
				Toast.makeText(m_ActParent.getApplicationContext(), getResources().getString(R.string.toastpopup_texteditor_text_select_disable), Toast.LENGTH_LONG).show();
				isTextSelected = false;
			}

			if(getBufferChanged())
			{
				if(!getLoadingProgress())
				{
					new LoadBufferProgress().start();
				}
			}
			else
			{
				loadNextBlock(true);
			}
		}
		else if (nDirection < 0 && visibleRect.top < nBlockTop && visibleRect.bottom < nBlockBottom
			     && m_nCurBlock > FIRST_BLOCK && !m_bNextBlockLoad )
		{
			if(isTextSelected)
			{
				Toast.makeText(m_ActParent.getApplicationContext(), getResources().getString(R.string.toastpopup_texteditor_text_select_disable), Toast.LENGTH_LONG).show();
				isTextSelected = false;
			}

			if(getBufferChanged())
			{
				if(!getLoadingProgress())
				{
					new LoadBufferProgress().start();
				}
			}
			else
			{
				loadPreBlock(true);
			}
		}
		else
		{
			// Both guards are cleared only by a scroll that triggers no switch. A single settled
			// scroll is needed before the opposite direction can load again.
			m_bNextBlockLoad = false;
			m_bPreBlockLoad = false;
		}
	}

	public void setChanged(boolean bChanged)
	{
		// Ignored only when the document is unchanged, empty and has no undo or redo history, so
		// an untouched empty document is not marked dirty.
		if (m_bChanged || getText().length() != 0 || hasAnyUndoRedo())
		{
			m_bChanged = bChanged;

			if(m_ActParent instanceof TextEditorActivity)
			{
				// Marking changes returns to show mode 1, except in show modes 2, 3 and 4 and in
				// landscape without an action bar.
				if(((TextEditorActivity)m_ActParent).getShowMode() != 2
					&& ((TextEditorActivity)m_ActParent).getShowMode() != 3
					&& ((TextEditorActivity)m_ActParent).getShowMode() != 4
					&& (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
					|| CMModelDefine.B.SHOW_LAND_ACTIONBAR()))
				{
					((TextEditorActivity)m_ActParent).setShowMode(1);
				}
			}

		}
	}

	public boolean hasAnyUndoRedo()
	{
		boolean result = false;
		if(m_UndoRedoMgr.hasMoreRedo() || m_UndoRedoMgr.hasMoreUndo())
		{
			result = true;
		}
		return result;
	}

	public boolean isChanged()
	{
		return m_bChanged;
	}

	// 독립 함수
	public void setReadInfo(String strFilePath, String strEncoding)
	{
		// 파일 블록 정보 가져온다.
		String temp = getActParent().getSharedPreferences("textinfo", Context.MODE_PRIVATE).getString(strFilePath, "notexist");
		// The stored value is "caret|block". "notexist" means no record.
		StringTokenizer st = new StringTokenizer(temp, "|");

		int caret = 0;
		if(!temp.equals("notexist"))	// There is record
		{
			try
			{
				caret = Integer.parseInt(st.nextToken());	// 문서의 마지막 커서 위치
				m_nCurBlock = Integer.parseInt(st.nextToken());	// 문서의 마지막 커서 block
			}
			catch(NumberFormatException e)
			{
				caret = 0;
			}
		}
		// 인코딩 설정
		m_BufferManager.setLoadingEncoding(strEncoding);
		// Text load
		new OpenProgress(caret, strFilePath).start();
	}

	// 리로드 함수
	public void directReload(String a_strFilePath, String a_strEncoding)
	{
		int caret = 0;

		m_BufferManager.setLoadingEncoding(a_strEncoding);

		new OpenProgress(caret, a_strFilePath).start();
	}

	public int getCurrentTopCaret()
	{
		int caret;
		if(getLayout() == null)
		{
			// -1 means there is no layout yet.
			caret = -1;
		}
		else
		{
			int paddingTop = getTotalPaddingTop();
			Rect rectVisible = new Rect();
			getDrawingRect(rectVisible);

			int nLine = 0;
			if(rectVisible.top != 0)
			{
				nLine = getLayout().getLineForVertical(rectVisible.top + paddingTop);
			}

			caret = getLayout().getLineStart(nLine);
		}
		return caret;
	}

	// 문서를 마지막으로 본 곳을 저장한다.
	public void saveTextInfo(String strFilePath)
	{
		SharedPreferences sP = getActParent().getSharedPreferences("textinfo", Context.MODE_APPEND);
		SharedPreferences.Editor edit = sP.edit();
		if(!sP.getString(strFilePath, "notexist").equals("notexist"))
		{
			edit.remove(strFilePath);
			edit.commit();
		}

		((TextEditorActivity)m_ActParent).setLastDisplayPosition();
	}

	public void saveProcess(String strFileName, boolean bSave, boolean bDeleteBuf)
	{
		m_BufferManager.processSave(strFileName, bSave, bDeleteBuf);
		m_UndoRedoMgr.clearCommand();	// SavedAs를 하면 이전에 기록 했던 Undo Redo의 기록이 모두 없어져야 한다.
	}

	public int getCurBlock()
	{
		return m_nCurBlock;
	}

	public void setCurBlock(int nCurBlock)
	{
		m_nCurBlock = nCurBlock;
		setCurBlockBound();
	}

	public int getBlockCount()
	{
		return m_BufferManager.getBlockCount();
	}

	public void loadBlock(int nBlock, boolean bShowTitle)
	{
		// Block numbers start at FIRST_BLOCK (1), so 0 is treated as 1.
		if (nBlock == 0) nBlock = 1;	// 0번 블록 방지

		// Programmatic setText/insert also reaches changedText. Clearing this flag makes that next
		// call skip the buffer and undo recording and set the flag back to true. Each programmatic
		// change therefore needs its own reset, which is why addBoundBlockText clears it again.
		m_bEnableInsert = false;
		setText(m_BufferManager.getBlockText(nBlock));
		setSelection(0);
		addBoundBlockText(nBlock);
		setCurBlock(nBlock);
		m_bNextBlockLoad = true;
		m_bPreBlockLoad = true;

		if(m_ActParent instanceof TextEditorActivity && bShowTitle)
		{
			((TextEditorActivity)m_ActParent).setPageInfo();
			if((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
					|| CMModelDefine.B.SHOW_LAND_ACTIONBAR())
				&& ((TextEditorActivity)m_ActParent).getShowMode() != 2
				&& ((TextEditorActivity)m_ActParent).getShowMode() != 3
				&& ((TextEditorActivity)m_ActParent).getShowMode() != 4)
				((TextEditorActivity)m_ActParent).setShowMode(1);
		}
	}

	public void loadNextBlock(boolean bShowTitle)
	{
		stopFling();

		m_bEnableInsert = false;
		int nScrollY;
		int nSelection;
		int nOldBlock;

		// The old current block becomes the previous block of the new view. Subtracting its top
		// keeps the same lines on screen. For block 1 the top is 0 and the scroll position is
		// kept.
		int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, false);
		nScrollY = getScrollY() - nBlockTop;
		if (getCurBlock() > FIRST_BLOCK)
		{
			if(getSelectBegin() > m_nBlockEndOffset)
			{
				nSelection = getSelectBegin() - m_nBlockEndOffset;
			}
			else
			{
				nSelection = 0;
			}
		}
		else
		{
			// In block 1 the block starts at view offset 0 in both views, so the caret offset
			// carries over unchanged.
			nSelection = getSelectBegin();
		}
		setText(m_BufferManager.getBlockText(m_nCurBlock + 1));
		if (nSelection < 3000)
		{
			try
			{
				setSelection(nSelection);
			}
			catch (IndexOutOfBoundsException e)
			{
				setSelection(getText().toString().length());
			}
		}
		addBoundBlockText(m_nCurBlock + 1);
		nOldBlock = m_nCurBlock;
		setCurBlock(m_nCurBlock + 1);
		m_bEnableScroll = false;
		scrollTo(0, nScrollY);
		m_nScrollY = nScrollY;

		// TTS 적용
		if(((TextEditorActivity)m_ActParent).getShowMode() == 4)
		{
			int nStartPosition = ((TextEditorActivity)m_ActParent).getTTSManager().getTTSStartingPosition();
			// When leaving a block after the first, the view loses one leading block, so the TTS
			// start moves 3000 earlier. For example, 4200 becomes 1200, and a position at or
			// before 3000 becomes 0.
			if(nOldBlock > FIRST_BLOCK)
			{
				if(3000 < nStartPosition)
				{
					nStartPosition = nStartPosition - 3000;
				}
				else
				{
					nStartPosition = 0;
				}
			}
			setTTSSelectPosition(nStartPosition);
		}

		m_bNextBlockLoad = true;


		if(m_ActParent instanceof TextEditorActivity && bShowTitle)
		{
			if((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				|| CMModelDefine.B.SHOW_LAND_ACTIONBAR())
				&& ((TextEditorActivity)m_ActParent).getShowMode() != 2
				&& ((TextEditorActivity)m_ActParent).getShowMode() != 3
				&& ((TextEditorActivity)m_ActParent).getShowMode() != 4)
			{
				((TextEditorActivity)m_ActParent).setShowMode(1);
			}
		}
	}

	public void loadPreBlock(boolean bShowTitle)
	{	// 현재커서의 행을 기억한다.
		stopFling();

		m_bEnableInsert = false;
		int nScrollY;
		int nSelection;

		// The old view's first block moves down to start at the new block's start offset, so that
		// block's top is added to keep the same lines visible.
		nScrollY = getScrollY();
		nSelection = getSelectEnd() - m_nBlockStartOffset;
		setText(m_BufferManager.getBlockText(m_nCurBlock - 1));
		addBoundBlockText(m_nCurBlock - 1);
		setCurBlock(m_nCurBlock - 1);
		// The caret goes to the end offset of the new current block, which is where the old
		// current block now begins. It is clamped to the text length when the view is shorter.
		nSelection += m_nBlockEndOffset;
		if (getText().length() >= m_nBlockEndOffset)	// cursor를 다시 설정.( 블락 전환시 )
		{
			setSelection(m_nBlockEndOffset);
		}
		else
			setSelection(getText().length());

		int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, false);
		m_bEnableScroll = false;

		nScrollY += nBlockTop;
		scrollTo(0, nScrollY);
		m_nScrollY = nScrollY;

		// TTS 적용
		if(((TextEditorActivity)m_ActParent).getShowMode() == 4)
		{
			int nStartPosition = ((TextEditorActivity)m_ActParent).getTTSManager().getTTSStartingPosition();
			if(m_nCurBlock > FIRST_BLOCK)
			{
				nStartPosition = nStartPosition + 3000;
			}
			setTTSSelectPosition(nStartPosition);
		}

		m_bPreBlockLoad = true;

		if(m_ActParent instanceof TextEditorActivity && bShowTitle)
		{
			if((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				|| CMModelDefine.B.SHOW_LAND_ACTIONBAR())
				&& ((TextEditorActivity)m_ActParent).getShowMode() != 2
				&& ((TextEditorActivity)m_ActParent).getShowMode() != 3
				&& ((TextEditorActivity)m_ActParent).getShowMode() != 4)
			{
				((TextEditorActivity)m_ActParent).setShowMode(1);
			}
		}
	}

	private boolean isNeedLoadBlock()
	{
		return (m_BufferManager.getBlockCount() == FIRST_BLOCK) ? false : true;
	}


	public void changedText(CharSequence s, int start, int before, int count)
	{
		if(m_secClipboard != null)
		{
			m_secClipboard.dismissUIPanel();
		}

		if (mIsShowingCursor)
		{
			updateNativeCursor();	// Native cursor를 없애준다.
		}

		if(m_bEnableInsert)
		{
			// 수신 threading 중이면 리턴한다.
			if(getLoadingProgress())	return;

			setChanged(true);	// 문서 변경 플래그 설정
			setCurBlock(m_nCurBlock);	// 문단 재설정

			// 텍스트 변경이 없는 경우 : 메모리버퍼의 저장만 이루어지면 된다.
			// 텍스트 변경이 있는 경우 : 텍스트에 변경된 부분만 메모리버퍼에 반영해야 한다.
			if(count == before)
			{
				String strInsert = getText().toString().substring(start, start + count);
				replaceBuffer(m_nCurBlock, start, start + count, strInsert);
			}
			else if(count > before)
			{
				// Once the changes accumulated in the buffer would reach 3000 characters, the
				// buffer is reloaded on a worker thread first. The edit is applied afterwards from
				// ChangeBufferProgress.
				if(m_BufferManager.getBufferChangedLen() + (count - before) >= 3000)
				{
					new ChangeBufferProgress(true, s, start, before, count).start();
				}
				else
				{
					insertText(s, start, before, count);
				}
			}
			else
			{
				if(m_BufferManager.getBufferChangedLen() + (before - count) >= 3000)
				{
					new ChangeBufferProgress(false, s, start, before, count).start();
				}
				else
				{
					deleteText(s, start, before, count);
				}
			}
		}
		else
		{
			// This consumes one suppressed change, so the following user edit is recorded again.
			m_bEnableInsert = true;
		}
	}

	/**
	 * <pre>
	 * 1. 개요 : 텍스트 변경이 있을 경우 메모리 버퍼에 추가시 이전에 변경된 내용이 문서에 적용되어 있는지 여부 확인
	 * 2. 처리내용 :
	 * 	1) 버퍼 내용과 텍스트의 내용을 비교하여 다를 경우 버퍼 내용에 텍스트  내용으로 교체
	 * </pre>
	 * @param s 이전 텍스트 내용
	 * @param start	텍스트 변경 시작 위치
	 * @param before 이전 텍스트 선택 길이
	 * @return 	void
	 * @exception	none
	 * @see	none
	 */
	private void checkBeforeDiff(CharSequence s, int start, int before)
	{
		CharSequence strBefore = s.subSequence(start, start + before);
		String strBufBefore = getSubBufferText(m_nCurBlock, start, start + before);

		if(strBufBefore.compareTo(strBefore.toString()) != 0)
		{
			replaceBuffer(m_nCurBlock, start, start + before, strBefore.toString());
		}
	}

	/**
	 * <pre>
	 * 1. 개요 : 텍스트 삽입 시 버퍼에 반영 및 버퍼 전환 등 조절
	 * 2. 처리내용 :
	 * 	1) 버퍼 내용과 텍스트의 내용을 비교하여 다를 경우 버퍼 내용에 텍스트  내용으로 교체
	 *  2) 텍스트 변경으로 인한 길이가 블럭 한도를 넘을 경우 버퍼 재할당
	 *  3) 텍스트와 버퍼 길이가 메모리 버퍼 사이즈(3000 * 3)을 벗어났을 경우 현재 커서 위치에 따라 블럭 변환
	 * </pre>
	 * @param s 이전 텍스트 내용
	 * @param start	텍스트 삽입 위치
	 * @param before 이전 텍스트 내용 길이
	 * @param count 현재 텍스트 길이
	 * @return 	void
	 * @exception none
	 * @see	none
	 */
	public void insertText(CharSequence s, int start, int before, int count)
	{
		CharSequence strInsert;
		int nTextLength;
		boolean isNeedToLoadBuffer = true;

		// The first `before` characters at `start` are treated as an overwrite and the rest as an
		// insertion. For example, before=2 and count=5 at 10 overwrites 10..11 and inserts the
		// three characters of 12..14 at 12.
		checkBeforeDiff(s, start, before);

		strInsert = s.subSequence(start + before, start + count);

		nTextLength = (getText().length() + (count - before));

		// No extra buffer load is needed while the text fits: at most 3000 per existing block, at
		// most 6000 for an edge block's two-block view, and at most 9000 for a three-block view.
		if (nTextLength <= 3000 * getBlockCount()
				&& ((m_nCurBlock != FIRST_BLOCK && m_nCurBlock != getBlockCount()) || nTextLength <= 6000)
				&& nTextLength <= 9000)
		{
			isNeedToLoadBuffer = false;
		}
		insertBuffer(m_nCurBlock, start + before, (count - before), strInsert.toString(), isNeedToLoadBuffer);

		// The current block has outgrown its 3000 slot. Typing at its last slot moves on to the
		// next block. Otherwise, if the text runs 6000 past the block end, the same block is
		// reloaded and the caret is restored.
		if (getText().length() > m_nBlockStartOffset + 3000)
		{	// m_nCurBlock에 해당하는 버퍼의 길이가 초과됐을 경우에만 맨 끝에서 입력된 경우를 처리한다.
			if (getSelectBegin() > (m_nBlockStartOffset + 3000 - 1))	// 매번 입력할 때만 체크한다.
				loadNextBlock(false);
			else if (length() > m_nBlockEndOffset + 6000)
			{
				int nSlection = getSelectBegin();
				loadBlock(m_nCurBlock, false);
				setSelection(nSlection);
			}
		}
	}

	/**
	  *
	  * 텍스트를 지우는 경우에 대한 처리.
	  */
	public void deleteText(CharSequence s, int start, int before, int count)
	{
		String strRemove;
		int nTextLength;
		boolean isNeedToLoadBuffer = false;

		// The removed range is the tail [start+count, start+before) of the changed span. For
		// example, before=5 and count=2 at 10 removes buffer text 12..15.
		strRemove = getSubBufferText(m_nCurBlock, start + count, start + before);
		nTextLength = (getText().length() + (count - before));

		// The decision depends on the block count. With 2 blocks a reload is needed only when the
		// text drops to 3000 or less. With more blocks a middle block also qualifies at 6000 or
		// less.
		if (getBlockCount() == 2)
			isNeedToLoadBuffer = (nTextLength <= 3000) ? true : false;
		else if (getBlockCount() > 2)
			isNeedToLoadBuffer = (nTextLength <= 3000) || ( (m_nCurBlock != FIRST_BLOCK && m_nCurBlock != getBlockCount()) && nTextLength <= 6000 ) ? true : false;

		deleteBuffer(m_nCurBlock, start + count, start + before, strRemove, isNeedToLoadBuffer);

		// This applies only to multi-block documents. If the caret fell before the current block,
		// the previous block is loaded. If the view got shorter than the block end, the block is
		// reloaded and the caret is clamped to the new length.
		if (isNeedLoadBlock())
		{
			if (getSelectBegin() < m_nBlockStartOffset)
				loadPreBlock(false);
			else if (length() < m_nBlockEndOffset)
			{
				int nSlection = getSelectBegin();
				loadBlock(m_nCurBlock, false);
				if(length() < nSlection)
				{
					setSelection(length());
				}
				else
				{
					setSelection(nSlection);
				}
			}
		}
	}

	public void setFontSize(int nFontSize)
	{
		m_nFontSize = nFontSize;
		// The first visible offset is captured before the size changes so onDraw can bring the
		// same line back to the top. Sizes 0..4 map to 16, 18, 20, 24 and 32 dip, and other values
		// leave the size unchanged.
		m_nTopCaretPos = getCurrentTopCaret();
		switch (nFontSize)
		{
			case 0:
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.f);
				break;

			case 1:
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.f);
				break;

			case 2:
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.f);
				break;

			case 3:
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.f);
				break;

			case 4:
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.f);
				break;
		}

		// Until the next onDraw this also blocks scrolling through isBlockedScrolling.
		m_bIsChangedFontSize = true;
	}

	public void setFontSizeByScale(int nFontSize)
	{
		RuntimeConfig.getInstance().setIntPreference(m_ActParent, 21, nFontSize);
		setFontSize(nFontSize);
	}

	public int getFontSize()
	{
		return m_nFontSize;
	}

	public void setFontColor(int textColor)
	{
		setTextColor(textColor);
	}

	public void setBackgroundTheme(int theme)
    {
        // Themes 0..2 set the background and text colour. Any other value keeps the previous theme
        // but still resets the padding.
        switch (theme)
        {
            case 0:
            	m_theme = 0;
                setBackgroundResource(R.drawable.texteditor_paper_skin_yellow);
                setFontColor(getResources().getColor(R.color.te_textcolor_yellow));
                break;
            case 1:
            	m_theme = 1;
                setBackgroundResource(R.drawable.texteditor_paper_skin_lightgrey);
                setFontColor(getResources().getColor(R.color.te_textcolor_lightgray));
                break;
            case 2:
            	m_theme = 2;
                setBackgroundResource(R.drawable.texteditor_paper_skin_black);
                setFontColor(getResources().getColor(R.color.te_textcolor_black));
                break;
        }
        // 디폴트 값
        int paddingLeftRight = 25;
        int paddingTopBottom = 10;

        setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, 0);
    }

    public int getBackgroundTheme()
    {
        return m_theme;
    }

	// Undo, Redo CommandManager 핸들러.
	public int undo()
	{
		return m_UndoRedoMgr.undo();
	}

	public int redo()
    {
		return m_UndoRedoMgr.redo();
	}

	// Undo Redo했을 때 그 위치로 이동한다.
	public void undoRedoViewProcess(int nPos)
	{
		// nPos is a document-wide offset. For example, 7500 loads block 3 and places the caret at
		// 1500 + 3000 = 4500 in the view. loadBlock must run first so that m_nBlockStartOffset
		// belongs to the new block.
		loadBlock(nPos / 3000 + 1, false);
		try
		{
			setSelection(nPos % 3000 + m_nBlockStartOffset);
		}
		catch (IndexOutOfBoundsException e)
		{
			setSelection( getText().toString().length() );
		}
	}

	// Undo, Redo 리스너 호출관련.
	public boolean hasMoreUndo()
	{
		return m_UndoRedoMgr.hasMoreUndo();
	}

	public boolean hasMoreRedo()
	{
		return m_UndoRedoMgr.hasMoreRedo();
	}

	public void setToastPopupState(int nToastPopupState)
	{
		m_nToastPopupState = nToastPopupState;
	}
	public TextEditorActivity getActParent()
	{
		return (TextEditorActivity)m_ActParent;
	}

	/**
	 * <pre>
	 * 1. 개요 : 텍스트 선택 후 ToastPopup 메뉴를 보여주기 위한 위치 확인 함수
	 * 2. 처리내용 :
	 * 	1) 위, 아래 모두 공간이 부족하면 화면 중앙에 표시
	 * 	2) 아래쪽에 공간 부족, 텍스트의 첫번째 줄이 아닌 경우 위쪽에 표시
	 * 	3) 그 외에는 아래쪽에 표시
	 * </pre>
	 * @param pos 	전체 컨트롤 좌표 위치
	 * @return	int 팝업 메뉴 표시 위치
	 * @exception none
	 * @see none
	 */
	private int getToastPopupType(int [] pos)
	{
		int nWidth = 0;
		final int nHeight = 85;
		int nPosX = 0;
		int nRet = 0;

		switch(m_nToastPopupState)
		{
		case 0:
			nWidth = 356;
			break;
		case 1:
			nWidth = 178;
			break;
		}

		int[] location = new int [2];
		getLocationOnScreen(location);

		Rect rectSelect = getSelectionRect();
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);

		nPosX = rectSelect.left + rectSelect.width() / 2;
		rectSelect.bottom -= rectVisible.top;
		rectSelect.top -= rectVisible.top;

		if(rectSelect.top < nHeight && getHeight() - rectSelect.bottom < nHeight)
		{
			// 기본값은 토스트팝업창 표시
			pos[0] = (getWidth() - nWidth) / 2;
			pos[1] = getHeight() / 2 + location[1];

			nRet = 1;
		}
		else if(getHeight() - nHeight < rectSelect.bottom
				&& getLayout().getLineForOffset(getSelectBegin()) != 0)
		{	// 위쪽 기준 팝업창 표시

			pos[0] = nPosX - nWidth / 2;
			pos[1] = rectSelect.top - nHeight + location[1];

			if(nWidth / 4 > nPosX)
			{
				nRet = 0;
			}
			else if(getWidth() - nWidth / 4 < nPosX)
			{
				nRet = 2;
			}
			else
			{
				nRet = 1;
			}
		}
		else
		{
			pos[0] = nPosX - nWidth / 2;
			pos[1] = rectSelect.bottom + location[1];

			if(nWidth / 4 > nPosX)
			{
				nRet = 5;
			}
			else if(getWidth() - nWidth / 4 < nPosX)
			{
				nRet = 3;
			}
			else
			{
				nRet = 4;
			}

		}

		return nRet;
	}

	/**
	 * <pre>
	 * 1. 개요 : 텍스트 선택 후 또는 삽입 시 ToastPopup 메뉴 보여주기 좌표 결정 되어 ToastPopup 메뉴를 보여주기 위한 함수
	 * 2. 처리내용 :
	 * 	1) Popup이 Showing이면 Dismiss
	 * 	2) Popup를 변경될 수 있으므로 새로 할당 해준다.(위치 변경 필요)
	 * 	3) 좌표에 해당되는 Native Cursor를 얻어 Cursor와 커서의 유무에 따른 위치 조정
	 * 5) Pop이 나타나는 방향에 따라 아일 설정
	 * </pre>
	 * @param a_pX 	터치 된 X 좌표
	 * @param a_pY 	터치 된 Y 좌표
	 * @return 	없음
	 * @exception none
	 * @see 	none
	 */
	public void showToastPopup(float a_pX, float a_pY)
	{
		mEditHanlder.removeCallbacks(mCursorRunnable);
		m_isMorePopup = false;
		dismissPopup();
		float mWidth;

		View toastPopupView;

		if(((TextEditorActivity)m_ActParent).getShowMode() == 3)
		{
			return;
		}

		LayoutInflater inflator = (LayoutInflater)m_ActParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		toastPopupView = inflator.inflate(R.layout.te_toastpopup, null);

		// 팝업 설정
		m_ToastPopup = new ToastPopup(this, m_ActParent);
		m_ToastPopup.setContentView(toastPopupView);

		int displayType = getActParent().getDisplayType();
		View container = findViewById(R.id.edtTextEdit);
		Rect startRect = getSelectBoundRect(true);
		Rect endRect = getSelectBoundRect(false);
		Rect selectedRect = new Rect(startRect.left, startRect.top, endRect.left, endRect.bottom);
		// The selection counts as multi-line when its end line starts below its start line, or
		// when the end bound is not to the right of the start bound.
		boolean bMultiline = ((startRect.bottom != endRect.bottom) && (startRect.bottom < endRect.top) || (startRect.left >= endRect.left))? true : false;
		int correctValue1 = 20;
		int correctValue2 = 42;

		if(displayType == 1)
		{
			correctValue1 = 18;
			correctValue2 = 34;
		}

		ImageView ivCopy = (ImageView) toastPopupView.findViewById(R.id.ivCopy);
		TextView tvMore = (TextView) toastPopupView.findViewById(R.id.tvMore);

		ivCopy.measure(0, 0);
		tvMore.measure(0, 0);
		int toastPopupWidth = ivCopy.getMeasuredWidth() + tvMore.getMeasuredWidth();
		int toastPopupHeight = ivCopy.getMeasuredHeight();

		int halfToastPopupWidthToPixel = Utils.dipToPixel(getActParent(), toastPopupWidth / 2) + Utils.dipToPixel(m_ActParent, 34.f);
		int selectedRectCenterX = selectedRect.centerX();
		int upRight = getHeight() - toastPopupHeight;

		// About X Axis
		int nCenterX = (bMultiline == true) ? endRect.left / 2 : selectedRectCenterX;
		int nScrollY = getScrollY();
		if(bMultiline == true && endRect.left <= getPaddingLeft())
		{
			nCenterX = (getWidth() + selectedRect.left) / 2;
			nScrollY += endRect.height();
		}
		// By default the popup goes below the selection: 5 at the left, 4 in the centre, 3 at the
		// right edge.
		int m_popupType = 5;

		if(nCenterX > halfToastPopupWidthToPixel && nCenterX  < container.getWidth() - halfToastPopupWidthToPixel)
		{
			m_popupType = 4;
		}
		else if(nCenterX >= container.getWidth() - halfToastPopupWidthToPixel)
		{
			m_popupType = 3;
		}

		// About Y Axis
		if(selectedRect.bottom > getScrollY() + upRight && startRect.top - getScrollY() > Utils.dipToPixel(m_ActParent, 44.f))
		{
			// Up - ( 멀티 라인 일때 : 왼쪽, 중간, 오른쪽, 이외 : 왼쪽, 중간, 오른쪽)
			// Down - ( 멀티 라인 일때 : 왼쪽, 중간, 오른쪽, 이외 : 왼쪽, 중간, 오른쪽)
			if(bMultiline == true)
			{

				nCenterX = (getWidth() + startRect.left) / 2;
			}
			m_popupType = 0;

			if(nCenterX > halfToastPopupWidthToPixel && nCenterX  <= container.getWidth() - halfToastPopupWidthToPixel)
			{
				m_popupType = 1;
			}
			else if( nCenterX > container.getWidth() - halfToastPopupWidthToPixel)
			{
				m_popupType = 2;
			}
		}

		int nX = 0;
		int nY = 0;

		if( m_popupType == 5)
		{
			nX = nCenterX - Utils.dipToPixel(m_ActParent, correctValue1);
			nY = selectedRect.bottom + toastPopupHeight * 2 - nScrollY;
		}
		else if(m_popupType == 3)
		{
			nX = nCenterX - toastPopupWidth - Utils.dipToPixel(m_ActParent, correctValue2);
			nY = selectedRect.bottom + toastPopupHeight * 2 - nScrollY;
		}
		else if( m_popupType == 4)
		{
			nX = nCenterX - toastPopupWidth;
			nY = selectedRect.bottom + toastPopupHeight * 2 - nScrollY;
		}
		else if( m_popupType == 0)
		{
			nX = nCenterX - Utils.dipToPixel(m_ActParent, correctValue1);
			nY = startRect.top - getScrollY();

			if(((TextEditorActivity)m_ActParent).getShowMode() == 2)
			{
				nY = startRect.bottom - getScrollY();
			}
		}
		else if( m_popupType == 2)
		{
			nX = nCenterX - toastPopupWidth - Utils.dipToPixel(m_ActParent, correctValue2);
			nY = startRect.top - getScrollY();

			if(((TextEditorActivity)m_ActParent).getShowMode() == 2)
			{
				nY = startRect.bottom - getScrollY();
			}
		}
		else if( m_popupType == 1)
		{
			nX = nCenterX - toastPopupWidth;
			nY = startRect.top - getScrollY();

			if(((TextEditorActivity)m_ActParent).getShowMode() == 2)
			{
				nY = startRect.bottom - getScrollY();
			}
		}

		if( m_popupType == 5 || m_popupType == 3 || m_popupType == 4)
		{
			if(nY < 0)
			{
				nY = selectedRect.bottom + toastPopupHeight * 2;
			}
		}
		else if( m_popupType == 0 || m_popupType == 2 || m_popupType == 1)
		{
			if(selectedRect.bottom < nY)
			{
				nY = startRect.bottom - toastPopupHeight;
			}
		}

		// About Y Axis - Find display problem on multi-window
		if (Utils.isMultiWindow(this))
		{
			nY = nY - Utils.dipToPixel(m_ActParent, 25.33f);
		}

		if(((TextEditorActivity)m_ActParent).getShowMode() == 1)
		{
			nY += endRect.bottom - endRect.top;
		}

		// The Y position is clamped so the popup stays 20 dip above the bottom of the screen.
		int maxY = Utils.getScreenHightPixels(m_ActParent) - toastPopupHeight - Utils.dipToPixel(m_ActParent, 20.f);

		if(nY > maxY)
			nY = maxY;

		// ToastPopup 위치 저장
		m_touchY = nY;

		// 커서만 있는 경우 커서 위치 기준으로 표시
		if(getSelectEnd() - getSelectBegin() == 0 && isShowSoftKey() && mIsShowingCursor)
		{
			mWidth = selectedRect.left - tvMore.getMeasuredWidth()/2;
			nX = (int)mWidth;
			m_popupType = 5;

			if(mWidth > tvMore.getMeasuredWidth()/2
					&& mWidth  < container.getWidth() - (tvMore.getMeasuredWidth()/2))
			{
				m_popupType = 4;
			}
			else if(mWidth >= container.getWidth() - (tvMore.getMeasuredWidth()/2))
			{
				m_popupType = 3;
			}
		}

		// ToastPopup 위치 결정 한다.
		m_ToastPopup.showToastPopup(0, nX, nY);

		setToastPopupBg(toastPopupView, m_popupType);
		setToastPopupEventListener(m_ToastPopup, toastPopupView);
		setToastPopupTimer(m_ToastPopup);
	}

	/**
	 * <pre>
	 * 1. 개요: ToastPopup 메뉴를 감추는 함수
	 * 2. 처리내용:
	 * 	1) ToastPopup, 더보기 팝업 Dismiss()
	 * </pre>
	 * @param	 없음
	 * @return void
	 * @exception none
	 * @see none
	 */
	public void dismissPopup()
	{
		if(m_ToastPopup != null)
		{
			if(m_ToastPopup.isShowing())
			{
				m_ToastPopup.dismiss();
			}
		}

		if(m_morePopup != null)
		{
			if(m_morePopup.isShowing())
			{
				m_morePopup.dismiss();
				hideSoftKeyboard();
			}
		}
	}

	/**
	 * <pre>
	 * 1. 개요 : ToastPopup 팝업 메뉴의 배경 설정을 위한 설정
	 * 2. 처리내용:
	 * 	1) View 생성시 만든 ToastPopup 객체를 전달받아 설정할 팝업 배경 결정
	 * </pre>
	 * @param toastPopupView 	ToastPopup 객체
	 * @param nPopupType		ToastPopup 객체가 표시되는 방향
	 * @return void
	 * @exception none
	 * @see	none
	 */
	private void setToastPopupBg(View toastPopupView, int nPopupType)
	{
		// Popup background codes: 0..2 point up (left, centre, right), 3..5 point down (right,
		// centre, left), and 6 is the inline more panel. Without bubble popups a plain background
		// overrides them all.
		switch( nPopupType )
		{
		case 0:
			toastPopupView.setBackgroundResource( R.drawable.texteditor_popuptoast_bg_up_left );
			break;
		case 1:
			toastPopupView.setBackgroundResource( R.drawable.texteditor_popuptoast_bg_up_center );
			break;
		case 2:
			toastPopupView.setBackgroundResource( R.drawable.texteditor_popuptoast_bg_up_right );
			break;
		case 3:
			toastPopupView.setBackgroundResource( R.drawable.texteditor_popuptoast_bg_down_right );
			break;
		case 4:
			toastPopupView.setBackgroundResource( R.drawable.texteditor_popuptoast_bg_down_center );
			break;
		case 5:
			toastPopupView.setBackgroundResource( R.drawable.texteditor_popuptoast_bg_down_left );
			break;
		case 6:
			toastPopupView.setBackgroundResource( R.drawable.texteditor_inline_bg );
			break;
		}

		if(!CMModelDefine.B.USE_BUBBLE_POPUP())
		{
			toastPopupView.setBackgroundResource(R.drawable.texteditor_popuptoast_bg);
		}
	}

	/**
	 * <pre>
	 * 1. 개요: ToastPopup 이벤트 처리를 위한 리스너 설정
	 * 2. 처리내용:
	 * 	1) OnTouchListener: ToastPopup에 관련된 항목들을 눌렀을 때의 리스너이다.
	 * 	2) OnClickListener: ToastPopup에 관련된 항목들을 클릭 했을 때의 리스너이다.
	 * </pre>
	 * @param toastPopup 	현재의 ToastPopup 메뉴
	 * @param toastPopupView ToastPopup View
	 */
	private void setToastPopupEventListener(ToastPopup toastPopup, View toastPopupView)
	{
		final TextView tvCut = (TextView) toastPopupView.findViewById(R.id.tvCut);
		final TextView tvCopy = (TextView) toastPopupView.findViewById(R.id.tvCopy);
		final TextView tvPaste = (TextView) toastPopupView.findViewById(R.id.tvPaste);
		final TextView tvMore = (TextView) toastPopupView.findViewById(R.id.tvMore);
		ImageView ivCut = (ImageView) toastPopupView.findViewById(R.id.ivCut);
		ImageView ivCopy = (ImageView) toastPopupView.findViewById(R.id.ivCopy);
		ImageView ivPaste = (ImageView) toastPopupView.findViewById(R.id.ivPaste);

		int textWidth = 57;
		int padding = Utils.dipToPixel(getContext(), 5.67f);

		// About measure
		int cutWidth = (int) (((TextView) toastPopupView.findViewById(R.id.tvCut)).getPaint().measureText( getContext().getResources().getString(R.string.te_toastpopup_cut)) ) + (padding*2);
		int copyWidth = (int) (((TextView) toastPopupView.findViewById(R.id.tvCopy)).getPaint().measureText( getContext().getResources().getString(R.string.te_toastpopup_copy)) ) + (padding*2);
		int pasteWidth = (int) (((TextView) toastPopupView.findViewById(R.id.tvPaste)).getPaint().measureText( getContext().getResources().getString(R.string.te_toastpopup_paste)) ) + (padding*2);
		int moreWidth = (int) (((TextView) toastPopupView.findViewById(R.id.tvMore)).getPaint().measureText( getContext().getResources().getString(R.string.te_toastpopup_more)) ) + (padding*2);

		// Each button is at least 57 px wide plus padding on both sides, or wider when its label
		// needs more.
		textWidth += (padding*2);
		if(cutWidth > textWidth)
		{
			tvCut.setWidth(cutWidth + padding);
		}
		else
		{
			tvCut.setWidth(textWidth + padding);
		}

		if(copyWidth > textWidth)
		{
			tvCopy.setWidth(copyWidth + padding);
		}
		else
		{
			tvCopy.setWidth(textWidth + padding);
		}

		if(pasteWidth > textWidth)
		{
			tvPaste.setWidth(pasteWidth + padding);
		}
		else
		{
			tvPaste.setWidth(textWidth + padding);
		}

		if(moreWidth > textWidth)
		{
			tvMore.setWidth(moreWidth + padding);
		}
		else
		{
			tvMore.setWidth(textWidth + padding);
		}

		if(getSelectEnd() - getSelectBegin() == 0)
		{
			tvMore.setVisibility(View.GONE);
			tvCut.setVisibility(View.GONE);
			tvCopy.setVisibility(View.GONE);
		}
		else
		{
			tvMore.setVisibility(View.VISIBLE);
			tvCut.setVisibility(View.VISIBLE);
			tvCopy.setVisibility(View.VISIBLE);
			tvPaste.setVisibility(View.VISIBLE);

		}


		// In view mode 0 Paste is hidden when the clipboard is empty. An exception from the
		// clipboard counts as empty, and a paste-only popup (state 1) closes at once.
		if(((TextEditorActivity)m_ActParent).getViewMode() == 0)
		{
			try
			{
				if(hasText() == false)
				{
					tvPaste.setVisibility(View.GONE);
					ivPaste.setVisibility(View.GONE);
					if( m_nToastPopupState == 1 )
					{
						toastPopup.dismiss();
					}
				}
			}
			catch(NullPointerException e)
			{
				tvPaste.setVisibility(View.GONE);
				ivPaste.setVisibility(View.GONE);
				if( m_nToastPopupState == 1 )
				{
					toastPopup.dismiss();
				}
			}
		}

		// State 0 shows the full menu (view modes 1 and 2 drop Cut and Paste), state 1 shows Paste
		// only, and state 2 shows Copy and More.
		switch (m_nToastPopupState)
		{
		// 문서 편집과 읽기(선택) 모드에서 본다.
		case 0:
			if(((TextEditorActivity)m_ActParent).getViewMode() == 1 ||
				((TextEditorActivity)m_ActParent).getViewMode() == 2)
			{
				tvCut.setVisibility(View.GONE);
				ivCut.setVisibility(View.GONE);
				tvPaste.setVisibility(View.GONE);
				ivPaste.setVisibility(View.GONE);
			}
			else
			{
				tvCut.setVisibility(View.VISIBLE);
				ivCut.setVisibility(View.VISIBLE);
				tvCopy.setVisibility(View.VISIBLE);
				ivCopy.setVisibility(View.VISIBLE);
				tvMore.setVisibility(View.VISIBLE);
			}
			break;
		// 문서 편집 모드에서만 본다.
		case 1:
			tvCut.setVisibility(View.GONE);
			ivCut.setVisibility(View.GONE);
			tvCopy.setVisibility(View.GONE);
			ivCopy.setVisibility(View.GONE);
			tvMore.setVisibility(View.GONE);
			ivPaste.setVisibility(View.GONE);
			break;
		case 2:
			tvCut.setVisibility(View.GONE);
			ivCut.setVisibility(View.GONE);
			tvCopy.setVisibility(View.VISIBLE);
			ivCopy.setVisibility(View.VISIBLE);
			tvPaste.setVisibility(View.GONE);
			ivPaste.setVisibility(View.GONE);
			tvMore.setVisibility(View.VISIBLE);
			break;
		}

		tvCut.setOnClickListener(this);
		tvCopy.setOnClickListener(this);
		tvPaste.setOnClickListener(this);
		tvMore.setOnClickListener(this);

		// These touch listeners act on ACTION_UP and return false, so onClick still runs
		// afterwards and dismisses the popup.
		tvCut.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent evt)
			{
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();

				switch (evt.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						tvCut.setBackgroundResource(R.drawable.texteditor_popuptoast_left_selected);
						tvCut.setPadding(lPadding, 0, rPadding, 0);
						break;

					case MotionEvent.ACTION_UP:
						tvCut.setBackgroundColor(Color.TRANSPARENT);
						onCut();
						break;
				}
				return false;
			}
		});

		tvCopy.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent evt)
			{
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();

				switch (evt.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						tvCopy.setBackgroundResource(R.drawable.texteditor_popuptoast_center_selected);
						tvCopy.setPadding(lPadding, 0, rPadding, 0);
						break;

					case MotionEvent.ACTION_UP:
						tvCopy.setBackgroundColor(Color.TRANSPARENT);
						onCopy();
						break;
				}
				return false;
			}
		});

		tvPaste.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent evt)
			{
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();

				switch (evt.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						tvPaste.setBackgroundResource(R.drawable.texteditor_popuptoast_left_selected);
						tvPaste.setPadding(lPadding, 0, rPadding, 0);
						break;

					case MotionEvent.ACTION_UP:
						tvPaste.setBackgroundColor(Color.TRANSPARENT);
						updateNativeCursor();
						// m_secClipboard pastes asynchronously and reports back through
						// afterSamsungPaste. Otherwise PasteProgress does the work.
						if(m_clipboardService == 1)
						{
							m_secClipboard.doPaste();
						}
						else
						{
							new PasteProgress().start();
						}
						break;
				}
				return false;
			}
		});

		tvMore.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent evt)
			{
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();

				switch (evt.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						tvMore.setBackgroundResource(R.drawable.texteditor_popuptoast_right_selected);
						tvMore.setPadding(lPadding, 0, rPadding, 0);
						break;

					case MotionEvent.ACTION_UP:
						tvMore.setBackgroundColor(Color.TRANSPARENT);
						onMore();
						break;
				}
				return false;
			}
		});
	}

	private void setToastPopupTimer(final ToastPopup a_toastPopup)
	{
		// The popup lives 2 seconds, or 10 seconds for the more panel.
		int delay = getUpdateDelay();

		if (m_isMorePopup)
		{
			delay = 10000;
		}

		// The TimerTask runs on a Timer thread, so the keyboard and cursor restore is posted to
		// mEditHanlder.
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
			@Override

			public void run()
			{
				timer.cancel();
				if (a_toastPopup.isShowing())
				{

					// Outside view mode 0 the task returns without dismissing.
					if (((TextEditorActivity) m_ActParent).getViewMode() != 0)
					{
						return;
					}

					// UI 스레드에서 처리하도록 Runnable로 넘긴다.
					EditCtrl.this.mEditHanlder.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (m_bPaused == false)
							{
								int showMode = ((TextEditorActivity) m_ActParent).getShowMode();
								boolean isFindMode = (showMode == 2 || showMode == 3);
								boolean isShowingDictionary = (m_DictionaryPanel != null && m_DictionaryPanel.isShown());

								// The keyboard is not brought back in find or replace mode or over
								// the dictionary panel. Instead those modes return focus to their
								// input field.
								if (!isFindMode && !isShowingDictionary)
								{
									showSoftKeyboard();
									updateNativeCursor();
								}

								// 찾기, 바꾸기 모드에서는 찾기 입력창에 포커스를 준다.
								if (showMode == 2)
								{
									((TextEditorActivity) m_ActParent).setFindEditFocus();
								}
								else if (showMode == 3)
								{
									((TextEditorActivity) m_ActParent).setReplaceFindEditFocus();
								}
							}
						}
					}, 50);
				}

				a_toastPopup.dismiss();
			}
		};

		timer.schedule(timerTask, delay);
	}


	/**
	 * <pre>
	 * 1. 개요: 터치 입력 시 선택된 텍스트 내부인지 확인
	 * 2. 처리내용:
	 * 	1) 텍스트가 여러 줄일 경우 끝 부분을 포함시켜야 하므로 선택된 줄을 모두 구해 Rect() 영역 갯수 확인
	 *  2) 해당되는 부분이 있을 경우 true 리턴
	 * </pre>
	 * @param	pX	터치 된 X 좌표
	 * @param	pY: 터치 된 Y 좌표
	 * @return	boolean 터치 좌표가 선택된 텍스트 내부인지 여부
	 * @exception none
	 * @see	none
	 */
	public boolean isFitSelectText(float pX, float pY)
	{
		boolean bFit = false;

		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);

		int nStart = getSelectBegin();
		int nEnd = getSelectEnd();
		int paddingLeft;
		int paddingTop;

		if(nEnd - nStart > 0)
		{
			int nStartLine = getLayout().getLineForOffset(nStart);
			int nEndLine = getLayout().getLineForOffset(nEnd);
			paddingLeft = getTotalPaddingLeft();
			paddingTop = getTotalPaddingTop();

			Rect rectSelect = new Rect();

			if(nStartLine != nEndLine)
			{
				for (int nLine = nStartLine; nLine <= nEndLine; nLine ++)
				{
					if(nLine == nStartLine)
					{
						rectSelect.left = (int) getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
						rectSelect.right = getWidth() - paddingLeft;
					}
					else if (nLine == nEndLine)
					{
						rectSelect.left = paddingLeft;
						rectSelect.right = (int) getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
					}
					else
					{
						rectSelect.left = paddingLeft;
						rectSelect.right = getWidth() - paddingLeft;
					}

					rectSelect.top = getLayout().getLineTop(nLine) + paddingTop;
					rectSelect.bottom = getLayout().getLineBottom(nLine) + paddingTop;

					// Touch points are view-relative, so the scroll offset in the drawing rect is
					// added before testing.
					if(rectSelect.contains(rectVisible.left + (int) pX, rectVisible.top + (int) pY))
					{
						return true;
					}
				}
			}
			else
			{
				rectSelect.left = (int) getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
				rectSelect.right = (int) getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
				rectSelect.top = getLayout().getLineTop(nStartLine) + paddingTop;
				rectSelect.bottom = getLayout().getLineBottom(nStartLine) + paddingTop;

				if(rectSelect.contains(rectVisible.left + (int) pX, rectVisible.top + (int) pY))
				{
					bFit = true;
				}
			}
		}

		return bFit;
	}

	/**
	 * <pre>
	 * 1. 개요: 선택된 텍스트의 Rect()를 반환
	 * 2. 처리내용:
	 * 	1) 선택된 텍스트의 시작과 끝 좌표 정보를 Rect()에 담아 반환
	 * 	2) Rect()의 x,y 좌표 정렬
	 * </pre>
	 * @param	none
	 * @return	Rect 선택된 텍스트의 Rect() 정보
	 * @exception none
	 * @see	none
	 */
	private Rect getSelectionRect()
	{
		int nSelectStart = getSelectBegin();
		int nSelectEnd = getSelectEnd();
		Rect rectSelect = new Rect();

		// 선택된 Text 영역에 대한 Rect 값을 계산 한다.
		rectSelect.top = getLineTopForOffset(nSelectStart, true);
		rectSelect.left = (int)getLayout().getPrimaryHorizontal(nSelectStart);
		rectSelect.bottom = getLineBottomForOffset(nSelectEnd, true);
		rectSelect.right = (int)getLayout().getPrimaryHorizontal(nSelectEnd);

		int paddingLeft = getTotalPaddingLeft();
		rectSelect.offset(paddingLeft, 0);

		// Rect값을 정렬한다.
		rectSelect.sort();

		return rectSelect;
	}

	/**
	  *
	  * 선택된 문자열을 Clipboard로 복사하고 텍스트에서 삭제한다.
	  */
	private void onCut()
	{
		// The text goes to the clipboard before the deletion. The deletion then goes through
		// changedText, which records it in the buffer and undo history.
		String strSelected = getText().toString().substring(getSelectBegin(), getSelectEnd());
		// 먼저 Clipboard로 복사
		switch(m_clipboardService)
		{
		case 0:
			m_ClipboardMgr.setText(strSelected);
			break;
		case 1:
			m_secClipboard.setText(strSelected);
			break;
		}

		// 그 다음 Text 삭제
		getText().delete(getSelectBegin(), getSelectEnd());


		m_UndoRedoMgr.setOneWord();
		Toast.makeText(mContext.getApplicationContext(), getResources().getString(R.string.cut_has_done), Toast.LENGTH_SHORT).show();
	}

	/**
	  *
	  * 선택된 문자열을  Clipboard로 복사한다.
	  */
	private void onCopy()
	{
		String strSelected = getText().toString().substring(getSelectBegin(), getSelectEnd());
		switch(m_clipboardService)
		{
		case 0:
			m_ClipboardMgr.setText(strSelected);
			break;
		case 1:
			m_secClipboard.setText(strSelected);
			break;
		}
		if(m_clipboardService != 1)
		{
			Toast.makeText(mContext.getApplicationContext(), getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	  *
	  * Tab키가 눌렸을 때 선택 영역을 \t 문자로 바꾼다.
	  */
	private void onTabKeyDown()
	{
		int nStart = getSelectBegin();
		int nEnd = getSelectEnd();

		// Deletion and tab insertion form one undo action. An empty selection just inserts the
		// tab.
		setUndoOneAction(true);

		getText().delete(nStart, nEnd);
		getText().insert(nStart, String.format("%c", Character.valueOf('\t')));

		setUndoOneAction(false);
	}

	/**
	  *
	  * Clipboard에 있는 문자열을 버퍼에 삽입하고 이동할 위치를 반환한다.
	  */
	private int onPaste()
	{
		// Runs on the PasteProgress worker thread. It writes only to the memory buffer and undo
		// history, and the view is refreshed later on the UI thread.
		int pos;

		// Returns -1 when the clipboard is empty. PasteProgress then leaves the view untouched.
		if(m_ClipboardMgr.getText() == null)
		{
			pos = -1;
		}
		else
		{
			String strClip = m_ClipboardMgr.getText().toString();
			int nSelStart = getSelectBegin();
			int nSelEnd = getSelectEnd();

			// Removing the selection and inserting the clip are grouped into one undo action.
			setUndoOneAction(true);

			if(nSelEnd - nSelStart > 0)
			{
				String strRemove = getSubBufferText(m_nCurBlock, nSelStart, nSelEnd);
				deleteBuffer(m_nCurBlock, nSelStart, nSelEnd, strRemove, false);
			}

			insertBuffer(m_nCurBlock, nSelStart, strClip.length(), strClip, false);
			setUndoOneAction(false);
			m_UndoRedoMgr.setOneWord();

			if ( m_nCurBlock ==  FIRST_BLOCK )
			{
				pos = nSelStart + strClip.length();
			}
			else
			{
				// The view of a block after the first starts with block (cur-1), whose document
				// offset is (cur-2)*3000. For example, in block 3 a paste at view offset 3500 ends
				// at document offset 6500 + the pasted length.
				pos = ( m_nCurBlock - 2 ) * 3000 + nSelStart + strClip.length();
			}
		}

		return pos;
	}

	/**
	 * <pre>
	  *
	  * - Sec 클립보드용 onPaste.
	  * - 언두리두 클래스와 버퍼에 삽입된 텍스트를 반영한다.
	 * </pre>
	 * @param pasteClip 붙여넣을 문자열
	 * @return 붙여넣은 뒤 이동할 위치
	 */
	private int onSamsungPaste(String pasteClip)
	{
		int nPos;
		String strClip = pasteClip;
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();

		if(nSelEnd - nSelStart > 0)
		{
			String strRemove = getSubBufferText(m_nCurBlock, nSelStart, nSelEnd);
			deleteBuffer(m_nCurBlock, nSelStart, nSelEnd, strRemove, false);
		}

		insertBuffer(m_nCurBlock, nSelStart, strClip.length(), strClip, false);

		m_UndoRedoMgr.setOneWord();

		if ( m_nCurBlock ==  FIRST_BLOCK )
		{
			nPos = nSelStart + strClip.length();
		}
		else
		{
			// Same document-offset conversion as onPaste.
			nPos = ( m_nCurBlock - 2 ) * 3000 + nSelStart + strClip.length();
		}

		return nPos;

	}

	/**
	  *
	  * - Paste를 진행시 뷰에 변화를 준다.
	  * - 블락을 로딩하고 캐럿위치를 복원한다.
	  */
	private void pasteViewProcess(int nPos)
	{
		// Reloads the block containing the document offset returned by the paste and places the
		// caret there, as undoRedoViewProcess does, then marks the document changed.
		loadBlock(nPos / 3000 + 1, false);
		try
		{
			setSelection(nPos % 3000 + m_nBlockStartOffset);
		}
		catch (IndexOutOfBoundsException e)
		{
			setSelection( getText().toString().length() );
		}

		setChanged(true);
	}

	/**
	 * <pre>
	 * 1. 개요:  Secure Clipboard에서 받은 텍스트를 붙여넣는다.
	 * </pre>
	 * 	@param	pasteStr 복사된 텍스트 내용
	 * 	@return void
	 * 	@exception	none
	 * 	@see	none
	 */
	public void afterSamsungPaste(String pasteStr)
	{
		// SamsungPaste reads m_pasteStrSamsung when it is constructed, so the field must be set
		// before the post.
		m_pasteStrSamsung = pasteStr;
		mEditHanlder.post ( new Runnable()
		{

			@Override
			public void run()
			{
				// 메인 UI Thread와 별개의 스레드에서 paste를 해주기 위해 thread 생성
				new SamsungPaste().start();
			}
		});
	}

	/**
	 * <pre>
	 * 1. 개요 : 클립보드에 사용할 수 있는 내용이 있는지 확인
	 * 2. 처리내용:
	 * 	1) Secure 클립보드가 없으면 시스템 클립 보드에 텍스트가 있는지 확인
	 *  2) Secure 클립보드가 있으면 그 데이터가 있는지 확인
	 * </pre>
	 * @param 없음
	 * @return	boolean 클립보드에 내용이 존재하는지 여부
	 * @exception none
	 * @see	none
	 */
	public boolean hasText()
	{
		if(m_secClipboard == null)
		{
			if(m_ClipboardMgr != null)
			{
				if(m_ClipboardMgr.hasText())
				{
					// m_bHasText caches the last answer.
					m_bHasText = true;
					return true;
				}
				else
				{
					m_bHasText = false;
				}
			}
		}
		else
		{
			if(m_secClipboard.getDataListSize() > 0)
			{
				m_bHasText = true;
				return true;
			}
			else
			{
				m_bHasText = false;
			}
		}
		return false;
	}

	private String getPasteStrSamsung()
	{
		return m_pasteStrSamsung;
	}

	/**
	 * <pre>
	  *
	  * 더보기 패널을 보여준다.
	 * </pre>
	 * @param	 없음
	 * @return void
	 * @exception none
	 * @see none
	 */
	private void onMore()
	{
		showMorePanel();
	}

	public void showMorePanel()
	{
		// The panel opens at the right of the end bound, at the Y where the last toast popup was
		// placed.
		hideSoftKeyboard();
		m_isMorePopup = true;

		LayoutInflater inflator = (LayoutInflater)m_ActParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View morePopupView = inflator.inflate(R.layout.te_morepopup, null);

		// 팝업 설정
		m_morePopup = new ToastPopup(this, m_ActParent);
		m_morePopup.setContentView(morePopupView);

		Rect rect = getSelectBoundRect(false);
		m_morePopup.showToastPopup(0, rect.right, (int) m_touchY);

		TextView textTTS = (TextView) morePopupView.findViewById(R.id.tvmoreTTS);
		TextView textShare = (TextView) morePopupView.findViewById(R.id.tvShare);
		TextView textGoogleSearch = (TextView) morePopupView.findViewById(R.id.tvGoogleSearch);
		TextView textWikiSearch = (TextView) morePopupView.findViewById(R.id.tvWikiSearch);
		TextView textDictionarySearch = (TextView) morePopupView.findViewById(R.id.tvDictionarySearch);

		ImageView ivTTS = (ImageView) morePopupView.findViewById(R.id.ivmoreTTS);
		ImageView ivShare = (ImageView) morePopupView.findViewById(R.id.ivShare);
		ImageView ivGoogleSearch = (ImageView) morePopupView.findViewById(R.id.ivGoogleSearch);
		ImageView ivWikiSearch = (ImageView) morePopupView.findViewById(R.id.ivWikiSearch);

		textTTS.setOnClickListener(this);
		textShare.setOnClickListener(this);
		textGoogleSearch.setOnClickListener(this);
		textWikiSearch.setOnClickListener(this);
		textDictionarySearch.setOnClickListener(this);

		// 중국향은 wiki 메뉴를 지원하지 않는다.
		if( CMModelDefine.isChina(m_ActParent) )
		{
			textWikiSearch.setVisibility( View.GONE );
			ivWikiSearch.setVisibility( View.GONE );
		}

		// 사전 검색을 지원하지 않거나 로딩이 끝나지 않은 경우
		if( !CMModelDefine.Diotek.USE_DICTIONARY_SEARCH( m_ActParent ) || !CMModelDefine.Diotek.isLoadComplete() )
		{
			textDictionarySearch.setVisibility( View.GONE );
			ivWikiSearch.setVisibility( View.GONE );
		}


		if ( getActParent().getShowMode() == 2
			   || getActParent().getShowMode() == 3 )
		{
			 textTTS.setVisibility( View.GONE );
			 ivTTS.setVisibility( View.GONE );
		}

		boolean isIntentSafe = Utils.isIntentSafe( Intent.ACTION_WEB_SEARCH, m_ActParent );
		// Web Search intent를 지원하지 않는 경우 메뉴에서 삭제
		if( !isIntentSafe )
		{
			textGoogleSearch.setVisibility( View.GONE );
			ivGoogleSearch.setVisibility( View.GONE );
		}

		isIntentSafe = Utils.isIntentSafe( Intent.ACTION_VIEW, m_ActParent );
		// 위키피디아와 관련된 intent(ACTION_VIEW)를 처리하지 못하는 경우 메뉴에서 삭제
		if( !isIntentSafe )
		{
			textWikiSearch.setVisibility( View.GONE );
			ivWikiSearch.setVisibility( View.GONE );
		}

		// 메뉴에서 공유를 제외하고 메뉴 아이템 모두 없어지는 경우 공유 구분선도 같이 없애준다.
		if( textWikiSearch.getVisibility() == View.GONE && textDictionarySearch.getVisibility() == View.GONE
				&& textTTS.getVisibility() == View.GONE && textGoogleSearch.getVisibility() == View.GONE )
			ivShare.setVisibility( View.GONE );

		if(Utils.isKnoxMode(mContext.getApplicationContext()))
		{
			textTTS.setVisibility(View.GONE);
			ivTTS.setVisibility(View.GONE);

			textGoogleSearch.setVisibility(View.GONE);
			textWikiSearch.setVisibility(View.GONE);

			ivGoogleSearch.setVisibility(View.GONE);
			ivWikiSearch.setVisibility(View.GONE);
		}

		setToastPopupBg(morePopupView, 6);
		setToastPopupTimer(m_morePopup);
	}

	/**
	  *
	  * Share 기능의 동작
	  */
	private void onShare()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");
		String strSelected = getText().toString().substring(getSelectBegin(), getSelectEnd());

		if( strSelected != null && strSelected.length() > 0 )
		{
			if( CMModelDefine.Diotek.isSendTextFileAsExtraText( getContext() ) )
			{
				intent.putExtra(CMModelDefine.Diotek.getExtraAppName(), "PolarisOffice" );
				intent.putExtra(CMModelDefine.Diotek.getExtraTextKey(), true);
			}

			intent.putExtra(Intent.EXTRA_TEXT, strSelected);
		}

		if(m_ActParent instanceof TextEditorActivity)
		{
			m_ActParent.startActivity(Intent.createChooser(intent, getContext().getResources().getString(R.string.popup_str_share)));
		}
	}

	/**
	  *
	  * 선택한 단어로 웹, 위키, 사전을 검색하는 작업.
	  */
	private void onSearch(String searchStr, int searchType)
	{
		switch(searchType)
		{
		case 0:
			try
			{
				Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);

				intent.putExtra(SearchManager.QUERY, searchStr);
				getContext().startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(m_ActParent.getApplicationContext(), getResources().getString(R.string.te_not_found_tts_application), Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			showWikipediaLangDialog(searchStr);
			break;
		case 2:
			if ( searchStr != null && m_DictionaryPanel != null )
			{
				if ( m_DictionaryPanel.setSearchKeyword( searchStr ) )
					moveUpEditCtrl( true );
			}
			break;
		}
	}

	public void moveUpEditCtrl( boolean up )
	{
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(getLayoutParams());

		if( up )
		{
			// This leaves room at the bottom for the dictionary panel: 226.67 dip in portrait and
			// 152 dip in landscape, each minus 2 px.
			if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
				margin.setMargins(0, 0, 0, (int) Utils.dipToPx(m_ActParent, 226.67f) - 2);
			else
				margin.setMargins(0, 0, 0, (int) Utils.dipToPx(m_ActParent, 152f) - 2);
		}
		else
			margin.setMargins(0, 0, 0, 0);

		final EditCtrl ctrl = this;
		final ViewGroup.MarginLayoutParams layoutMargin = margin;

		Runnable run = new Runnable()
		{
			@Override
			public void run()
			{
				ctrl.setLayoutParams( new FrameLayout.LayoutParams(layoutMargin) );
			}
		};

		// When the panel is not visible yet, the new layout is applied after 500 ms.
		if( up && !m_DictionaryPanel.isShown() )
		{
			new Handler().postDelayed( run , 500 );
		}
		else
			setLayoutParams(new FrameLayout.LayoutParams(margin));
	}

	private AlertDialog m_WikiDialog = null;

	private void showWikipediaLangDialog(final String searchStr)
	{
		dismissPopup();

		AlertDialog.Builder builder = new AlertDialog.Builder( m_ActParent );

		builder.setTitle( R.string.dm_select_language );
		builder.setItems(  WikipediaData.m_DicLanString , new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				runWikipediaSearch( searchStr , WikipediaData.m_DicLanDefine[arg1] );
				m_WikiDialog.dismiss();
			}
		} );

		m_WikiDialog = builder.create();
		m_WikiDialog.setCanceledOnTouchOutside(false);
		m_WikiDialog.show();
	}

	public void runWikipediaSearch( String searchStr , String locale )
	{
		// A null locale falls back to "en".
		Uri uri = Uri.parse( buildLookupUrl(searchStr, locale == null ? "en" : locale) );
		Intent it = new Intent(Intent.ACTION_VIEW, uri);

		if ( m_ActParent != null )
		{
			m_ActParent .startActivity(it);
		}
	}

	private String buildLookupUrl( String select , String lang )
	{
		String strLookupUrl = null;

		try
		{
			strLookupUrl = "http://" + lang + ".wikipedia.org/wiki/?search=" + URLEncoder.encode( select , "UTF-8" );
			// URLEncoder encodes spaces as '+', and these are turned into %20 so the search keeps
			// its spaces.
			strLookupUrl = strLookupUrl.replaceAll("\\+", "%20");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// Returns null if UTF-8 encoding throws.
		return strLookupUrl;
	}

	/**
	 * @category : InterfaceMethod
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tvmoreTTS:
			hideSoftKeyboard();
			((TextEditorActivity)m_ActParent).getTTSManager().onTTS();
			m_morePopup.dismiss();
			break;
		case R.id.tvShare:
			m_morePopup.dismiss();
			onShare();
			break;
		case R.id.tvGoogleSearch:
			m_morePopup.dismiss();
			onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 0);
			break;
		case R.id.tvWikiSearch:
			m_morePopup.dismiss();
			onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 1);
			break;
		case R.id.tvDictionarySearch:
			m_morePopup.dismiss();
			onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 2);
			break;
		case R.id.tvCut:
		case R.id.tvCopy:
		case R.id.tvPaste:
		// Reached after the touch listeners above have already run the action, so only the popup
		// is closed here.
		case R.id.tvMore:
			m_ToastPopup.dismiss();
			break;
		}
	}

	public void setTTSStartSelection()
	{
		int paddingTop = getTotalPaddingTop();
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);

		int nLine = 0;
		if(rectVisible.top != 0)
		{
			nLine = getLayout().getLineForVertical(rectVisible.top + paddingTop);
		}
		m_nTTSStart = getLayout().getLineStart(nLine);
		m_nTTSEnd = getLayout().getLineStart(nLine);
	}

	public void setTTSSelection(int nStart, int nEnd)
	{
		m_nTTSStart = nStart;
		m_nTTSEnd = nEnd;
	}

	public int getTTSSelectStart()
	{
		return m_nTTSStart;
	}

	public int getTTSSelectEnd()
	{
		return m_nTTSEnd;
	}

	private void setTTSSelectPosition(int nStartPosition)
	{
		setTTSSelection(nStartPosition, calcurateTTSSelectEndPosition(nStartPosition));
		((TextEditorActivity)m_ActParent).getTTSManager().setTTSStartingPosition(nStartPosition);

	}

	private int calcurateTTSSelectEndPosition(int nStartPosition)
	{
		int nEndPosition = nStartPosition;

		int nStartLine = getLayout().getLineForOffset(nStartPosition);
		int nEndLine = nStartLine;
		while(nStartLine == nEndLine)
		{
			nEndPosition ++;
			nEndLine = getLayout().getLineForOffset(nEndPosition);
			if(nEndPosition > getSelectEnd())
			{
				break;
			}
		}

		return nEndPosition - 1;
	}

	/**
	 * <pre>
	 * 1. 개요 : 터치에 해당하는 오프셋을 기준으로 단어 선택 하는 함수
	 * 2. 처리내용:
	 * 	1) getTouchOffset() 함수를 통해 현재 터치 위치의 오프셋 정보 얻기
	 * 	2) 해당 오프셋을 기준으로 스페이스 및 개행을 기준으로 단어 선택
	 * 	3) 문장의 시작일 경우는 0번째 문자부터 , 문장의 맨 끝일 경우 텍스트의 length()까지 선택 영역으로 취급
	 * </pre>
	 * @param nPx		터치 선택된 좌표의 X
	 * @param nPy		터치 선택된 좌표의  Y
	 * @return 없음
	 * @exception none
	 * @see	none
	 */
	public void setSelectWord(int nPx, int nPy)
	{
		// A word is bounded by the nearest space or newline on each side. With no separator on the
		// left the word starts at 0, and with none on the right it ends at the text length.
		int nPos = getTouchOffset(nPx, nPy);
		int nLen = getText().length();
		int nEnterPos, nStart, nEnd;

		// 오프셋을 기준으로 왼쪽의 개행 문자('\n') 인덱스를 구한다.
		nEnterPos = getText().toString().lastIndexOf("\n", nPos - 1);
		// 오프셋을 기준으로 왼쪽에 단어의 시작점(' ')을 구한다.
		nStart = getText().toString().lastIndexOf(" ", nPos - 1);

		// 개행 문자가 더 가까우면 시작점은 개행 문자의 다음 문자부터
		if(nEnterPos > nStart)
		{
			nStart = nEnterPos;
		}

		// 오프셋을 기준으로 오른쪽의 개행 문자('\n') 인덱스를 구한다.
		nEnterPos = getText().toString().indexOf("\n", nPos);
		// 오프셋을 기준으로 오른쪽에 단어의 끝점(' ')을 구한다.
		nEnd = getText().toString().indexOf(" ", nPos);

		// 문장의 맨 끝에 위치하여 단어의 끝을 찾지 못했을 경우
		if(nEnd == -1)
		{
			// Text의 마지막을 단어의 끝으로 잡는다.
			nEnd = getText().length();
		}

		// 개행 문자가 더 가까우면 끝점은 개행 문자까지
		if(nEnterPos < nEnd && nEnterPos != -1)
		{
			nEnd = nEnterPos;
		}
		// 구분 문자 다음 문자부터 선택한다.
		setSelection(nStart + 1, nEnd);
	}

	/**
	 * <pre>
	 * 1. 개요 : 스크린의 터치 좌표 기준으로 텍스트의 Offset 정보를 얻기 위한 함
	 * 2. 처리내용:
	 * 	1) 터치된 X,Y 좌표를 기준으로 텍스트 내의 좌표로 수정
	 * 	2) Layout 내의 필요한 라인 수 계산 후 라인 정보 구함
	 * 	3) 터치된 좌표수 기준에 보정된 위치 확인
	 * 	4) xVal, yVal을 기반으로 클릭한 offset을 구한다.
	 * </pre>
	 * @param nPx 	터치 된 좌표의 X 값
	 * @param nPy	터치 된 좌표의 Y 값
	 * @return int 주어진 문자열의 해당 좌표에 해당되는 오프셋 값
	 * @exception none
	 * @see	none
	 */
	public int getTouchOffset(int nPx, int nPy)
	{
		int yVal;
		int xVal;
		int paddingTop = getTotalPaddingTop();
		int paddingLeft = getTotalPaddingLeft();
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);

		// 좌표가 Layout 중 몇 번째 줄인지 가지고 온다.
		yVal = nPy - paddingTop;
		yVal += rectVisible.top;

		int nLine = getLayout().getLineForVertical(yVal);
		xVal = nPx - paddingLeft;
		xVal += rectVisible.left;

		// xVal, yVal을 기반으로 클릭한 offset을 구한다.
		return getLayout().getOffsetForHorizontal(nLine, xVal);
	}

	/**
	  *
	  * 문자열 선택 마크를 눌렀는지 여부를 반환하는 함수
	  */
	public boolean isFitTouchSelectionStart(int nPx, int nPy)
	{
		boolean bFit = false;
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);
		Rect rectStart = getSelectBoundRect(true);
		Rect rectTouchSelection = new Rect();

		/* Set Valid Touch Area of Start-Bound */
		// Left Area - Move value to left
		rectTouchSelection.left = rectStart.left - 12 - 60;

		// Top Area - Move value to top
		if(getLayout().getLineForOffset(getSelectBegin()) == 0)
		{
			rectTouchSelection.top = rectStart.bottom;
		}
		else
		{
			rectTouchSelection.top = rectStart.top - 43 + 15 - 40;
		}

		// Right Area - Move value to right
		rectTouchSelection.right = rectTouchSelection.left + 25 + 60;

		// Bottom Area
		rectTouchSelection.bottom = rectTouchSelection.top + 43 + 40;

		if(rectTouchSelection.contains(rectVisible.left + nPx, rectVisible.top + nPy))
		{
			bFit = true;
		}
		return bFit;
	}

	/**
	 * <pre>
	 * 1. 개요: 선택 끝 마크를 눌렀는지 여부를 반환하는 함수
	 * 2. 처리내용:
	 * 	1) isFitTouchSelectionStart()과 같지만 높이, 너비 보정값으로 끝 마크의 터치 영역 조정
	 * 	2) 터치 영역 좌표 밖으로 터치가 되었을 경우 false 리턴
	 * </pre>
	 * @param nPx 	터치 된 좌표의 X 값
	 * @param nPy	터치 된 좌표의 Y 값
	 * @return	boolean	 끝 마크 영역이 터치되었는지 여부
	 * @exception none
	 * @see	none
	 */
	public boolean isFitTouchSelectionEnd(int nPx, int nPy)
	{
		boolean bFit = false;
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);
		Rect rectEnd = getSelectBoundRect(false);
		Rect rectTouchSelection = new Rect();

		/* Set Valid Touch Area of End-Bound */
		// Left Area - Move value to left
		rectTouchSelection.left = rectEnd.left - 12 - 60;

		// Top Area - Move value to top
		final Rect rect = new Rect();
	    getDrawingRect( rect );
		if (    getLayout().getLineForOffset(getSelectEnd()) == getLineCount() - 1
		     && getLineCount() != 1 && rect.top != 0)
		{
			// On the last line of a scrolled view the end handle's hit box moves above the line,
			// matching the flipped image.
			rectTouchSelection.top = rectEnd.top - 43 + 15 - 40;
		}
		else
		{
			rectTouchSelection.top = rectEnd.bottom - 40;
		}

		// Right Area - Move value to right
		rectTouchSelection.right = rectEnd.right + 12 + 60;

		// Bottom Area
		rectTouchSelection.bottom = rectTouchSelection.top + 43 + 40;

		if(rectTouchSelection.contains(rectVisible.left + nPx, rectVisible.top + nPy))
		{
			bFit = true;
		}
		return bFit;
	}

	/**
	  *
	  * 문자열 선택시 start부분을 눌렀는지 현재 활성화 되어 있는지 여부를 반환한다.
	  */
	public boolean isSelStartDown()
	{
		return m_bSelStartDown;
	}

	/**
	  *
	  * 문자열 선택시 end부분을 눌렀는지 현재 활성화 되어 있는지 여부를 반환한다.
	  */
	public boolean isSelEndDown()
	{
		return m_bSelEndDown;
	}

	/**
	  *
	  * 문자열 선택시 start부분과 end부분을 누른 후에 범위가 변경되는 경우를 반대 값으로 변경하도록 한다.
	  */
	public void selDownChange()
	{
		// Swaps which handle is held, for when a drag carries one handle past the other.
		if (m_bSelStartDown)
		{
			m_bSelStartDown = false;
			m_bSelEndDown = true;
		}
		else
		{
			m_bSelStartDown = true;
			m_bSelEndDown = false;
		}
	}

	/**
	  *
	  * InputMethodManager를 이용해서 SoftKeyboard를 제거한다.
	  */
	public boolean hideSoftKeyboard()
	{
		boolean result = false;

		try
		{
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

			if(imm != null)
			{
				m_bShowSoftKeyboard = false;
				mIsShowingCursor = false;
				result = imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	  *
	  * InputMethodManager를 이용해서 SoftKeyboard를 보여준다.
	  */
	public boolean showSoftKeyboard()
	{
		boolean result = false;
		try
		{
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

			if(imm != null)
			{
				// The dictionary panel is hidden before the keyboard comes up.
				hideDictionaryPanel();

				m_bShowSoftKeyboard = true;
				setShowCursor(true);
				result = imm.showSoftInput(this, 0, null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public boolean isShowSoftKey()
	{
		return m_bShowSoftKeyboard;
	}

	public void setShowSoftKeyBoard(boolean bShow)
	{
		m_bShowSoftKeyboard = bShow;
	}

	/**
	  *
	  * Native Cursor를 보여 주고 있는지 여부를 반환한다.
	  */
	public boolean isShowCursor()
	{
		return mIsShowingCursor;
	}

	public void setShowCursor(boolean a_isShowing)
	{
		mIsShowingCursor = a_isShowing;

		// Restarts the timer, and the native cursor is cleared again after getUpdateDelay().
		mEditHanlder.removeCallbacks(mCursorRunnable);
		mEditHanlder.postDelayed(mCursorRunnable, getUpdateDelay());
	}

	private Runnable mCursorRunnable = new Runnable()
	{
		public void run()
		{
			updateNativeCursor();
		}
	};

	public boolean isTexteditorInstance()
	{
		return m_ActParent instanceof TextEditorActivity ? true : false;
	}

	/**
	 * <pre>
	 * 1. 개요 : 문자열 Replace 시 버퍼 수정
	 * 2. 처리내용 :
	 * 	1) 변경사항 발생 블럭 수 유지 및 undo 처리
	 * 	2) startOffset, endOffset으로 현재 블럭이 변경되는지 여부 체크 후 offset 위치 수정
	 * 	3) 변경된 내용으로 버퍼 내용 변경
	 * </pre>
	 * @param nBlock 	텍스트가 변경될 블럭 넘버
	 * @param nStartOffset 버퍼 문자열과 변경되는 문자열의 시작 위치
	 * @param nEndOffset 버퍼 문자열과 변경될 문자열의 끝 위치
	 * @param strReplace 새로 변경될 문자열
	 * @return void
	 * @exception none
	 * @see	none
	 */
	public void replaceBuffer(int nBlock, int nStartOffset, int nEndOffset, String strReplace)
	{
		if (nStartOffset == nEndOffset) return;	// 길이가 0일 경우 실행 안됨

		// Maps a view offset to a block and a block-relative offset. An offset before the block
		// start belongs to the previous block, which begins at view offset 0, so it is left as it
		// is. An offset past the block end belongs to the next block. For example, in block 3 the
		// view offset 6500 becomes block 4, offset 500.
		if (nStartOffset < m_nBlockStartOffset)
			nBlock--;
		else if (nStartOffset > m_nBlockEndOffset)
		{
			nBlock++;
			nStartOffset -= m_nBlockEndOffset;
			nEndOffset -= m_nBlockEndOffset;
		}
		else
		{
			nStartOffset -= m_nBlockStartOffset;
			nEndOffset -= m_nBlockStartOffset;
		}

		m_UndoRedoMgr.replaceCommand(nBlock, strReplace, nStartOffset, nEndOffset - nStartOffset, false);
		m_BufferManager.replaceMemBuffer(strReplace, nBlock, nStartOffset, nEndOffset);
	}

	/**
	 * <pre>
	 * 1. 개요 : 새로운 문자열 삽입 시 버퍼 수정
	 * 2. 처리내용 :
	 * 	1) startOffset으로 현재 블럭이 변경되는지 여부 체크 후 offset 위치 수정
	 * 	2) 변경된 내용으로 버퍼 내용 변경
	 * </pre>
	 * @param nBlock 	 텍스트가 삽입 될 블럭 넘버
	 * @param nOffset  	버퍼 문자열과 변경되는 문자열의 시작 위치
	 * @param nLen 		삽입될 문자열 길이
	 * @param strInsert  새로 삽입될 문자열
	 * @param isNeedToLoadBuffer	추가 버퍼 로드 필요여부
	 * @return void
	 * @exception none
	 * @see none
	 */
	public void insertBuffer(int nBlock, int nOffset, int nLen, String strInsert, boolean isNeedToLoadBuffer)
	{
		// Same view-to-block mapping as replaceBuffer. The insert offset decides the block, and
		// the undo command and the buffer write both use the mapped values.
		if (nOffset < m_nBlockStartOffset)
			nBlock--;
		else if (nOffset > m_nBlockEndOffset)
		{
			nBlock++;
			nOffset -= m_nBlockEndOffset;
		}
		else
			nOffset -= m_nBlockStartOffset;

		m_UndoRedoMgr.addCommand(nBlock, strInsert, nOffset, nLen, false);
		m_BufferManager.insertMemBuffer(strInsert, nBlock, nOffset, isNeedToLoadBuffer);
	}

	/**
	 * <pre>
	 * 1. 개요 : 문자열 삭제 수정
	 * 2. 처리내용 :
	 * 	1) 변경사항 발생 블럭 수 유지 및 undo 처리
	 * 	2) startOffset, endOffset으로 현재 블럭이 변경되는지 여부 체크 후 offset 위치 수정
	 * 	3) 변경된 내용으로 버퍼 내용 변경
	 * </pre>
	 * @param nBlock 	텍스트가 삭제된 블럭 넘버
	 * @param nStartOffset 문자열이 삭제된 위치의 시작 위치
	 * @param nEndOffset 문자열이 삭제된 위치의 마지막 위치
	 * @param strRemove 삭제되기 전 삭제될 문자열
	 * @param isNeedToLoadBuffer 문서 버퍼 교체 필요 여부
	 * @return void
	 * @exception none
	 * @see	none
	 */
	public void deleteBuffer(int nBlock, int nStartOffset, int nEndOffset, String strRemove, boolean isNeedToLoadBuffer)
	{
		if (nStartOffset == nEndOffset) return;	// 길이가 0일 경우 실행 안됨

		// Same view-to-block mapping as replaceBuffer. Only the start offset picks the block, so a
		// range that crosses a block boundary is attributed to the start's block.
		if (nStartOffset < m_nBlockStartOffset)
			nBlock--;
		else if (nStartOffset > m_nBlockEndOffset)
		{
			nBlock++;
			nStartOffset -= m_nBlockEndOffset;
			nEndOffset -= m_nBlockEndOffset;
		}
		else
		{
			nStartOffset -= m_nBlockStartOffset;
			nEndOffset -= m_nBlockStartOffset;
		}

		m_UndoRedoMgr.addCommand(nBlock, strRemove, nStartOffset, nEndOffset - nStartOffset, true);
		m_BufferManager.deleteMemBuffer(nBlock, nStartOffset, nEndOffset, isNeedToLoadBuffer);
	}

	/**
	 * <pre>
	 *
	 * 1. 개요 : 스트링 버퍼의 시작과 끝위치를 가진 서브스트링을 리턴한다.
	 * 블록을 사용하는 경우 BlockStartOffset 와 BlockEndOffset은 현재 블럭만을 로딩했을 경우의 start, end offset이지 전체 offset이 아니다
	 * 길이 : 끝오프셋 - 시작오프셋
	 * </pre>
	 * @param nBlock	strText 이 속한 블럭넘버
	 * @param nStartOffset 버퍼에서 받을 스트링의 시작 오프셋
	 * @param nEndOffset 버퍼에서 받을 스트링의 끝 오프셋
	 * @return String 버퍼에서 해당하는 시작 오프셋과 끝오프셋 사이의 메모리를 스트링으로 반환한다.
	 * @exception none
	 * @see none
	 */
	public String getSubBufferText(int nBlock, int nStartOffset, int nEndOffset)
	{
		String s;

		if (nStartOffset == nEndOffset) return "";	// 길이가 0일 경우 실행 안됨

        // Same view-to-block mapping as replaceBuffer. A zero-length range returns "" before any
        // mapping is done.
        if (nStartOffset < m_nBlockStartOffset)
            nBlock--;
        else if (nStartOffset > m_nBlockEndOffset)
        {
            nBlock++;
            nStartOffset -= m_nBlockEndOffset;
            nEndOffset -= m_nBlockEndOffset;
        }
        else
        {
            nStartOffset -= m_nBlockStartOffset;
            nEndOffset -= m_nBlockStartOffset;
        }

		s = m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);

		return s;
	}

    /**
     * <pre>
     *
     * 1. 개요 : 해당 블록과 앞뒤 블록의 텍스트를 전부 가져온다.
     *
     * </pre>
     * @param nBlock	블록 번호
     * @return String	해당 블록의 문자열 Text
     * @exception none
     * @see none
     */
    public String getBlockBufferText(int nBlock)
    {
        String strBlockBuffer = "";

        // Returns "" for block numbers outside 1..getBlockCount().
        if (( nBlock < FIRST_BLOCK ) || ( nBlock > getBlockCount() ))
        {
            return strBlockBuffer;
        }

        // 해당 블락 가져온다.
        int nStartOffset = 0;
        int nEndOffset;
        // Full blocks are read as 3000 characters and the last block at its actual length. The
        // previous and next blocks are joined around the requested one.
        if(  nBlock != getBlockCount() ) //last block의 경우 3000이 아닌 실제 길이 리턴한다.
        {
            nEndOffset = 3000;
        }
        else
        {
            nEndOffset = m_BufferManager.getLastBlockLen( true );
        }
        strBlockBuffer = m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);

        // 이전 블락 검사
        if ( nBlock > FIRST_BLOCK )
        {
            nStartOffset = 0;
            nEndOffset = 3000;
            String strPreviousBlockBuffer = m_BufferManager.getSubBufferText(nBlock - 1, nStartOffset, nEndOffset);
            strBlockBuffer = strPreviousBlockBuffer + strBlockBuffer;
        }

        // 다음 블락 검사
        if ( nBlock < m_BufferManager.getBlockCount() )
        {
            nStartOffset = 0;
            if(  ( nBlock + 1 ) != getBlockCount() ) //last block의 경우 3000이 아닌 실제 길이 리턴한다.
            {
                nEndOffset = 3000;
            }
            else
            {
                nEndOffset = m_BufferManager.getLastBlockLen( true );
            }
            String strNextBlockBuffer = m_BufferManager.getSubBufferText(nBlock + 1, nStartOffset, nEndOffset);
            strBlockBuffer = strBlockBuffer + strNextBlockBuffer;
        }

        return strBlockBuffer;
    }

	/**
	 * <pre>
	 *
	 * 1. 개요 : 버퍼의 해당 구간을 새 문자열로 교체하고 언두 명령을 기록한다.
	 * </pre>
	 * @param nBlock	strText 이 속한 블럭넘버
	 * @param nStartOffset 교체할 구간의 시작 오프셋
	 * @param nEndOffset 교체할 구간의 끝 오프셋
	 * @param strText 교체되기 전 문자열
	 * @param strReplace 새로 교체될 문자열
	 * @return void
	 * @exception none
	 * @see none
	 */
	public void replaceSubBuffer(int nBlock, int nStartOffset, int nEndOffset, String strText, String strReplace)
	{
		if (nStartOffset == nEndOffset) return;	// 길이가 0일 경우 실행 안됨

		// The old and new text are recorded as a delete plus an insert. The offsets are used as
		// block-relative without the view mapping.
		m_bChanged = true;
		m_UndoRedoMgr.addCommand(nBlock, strText, nStartOffset, strText.length(), true);
		m_UndoRedoMgr.addCommand(nBlock, strReplace, nStartOffset, strReplace.length(), false);
		m_BufferManager.replaceMemBuffer(strReplace, nBlock, nStartOffset, nEndOffset);
	}

	/**
	 * <pre>
	 * 1. 개요 : 해당 문서에 원하는 위치에 원하는 문자열을 삽입한다.
	 * </pre>
	 * @param nBlock	strInsert 가 속한 블럭넘버
	 * @param nOffset 삽입할 위치
	 * @param strInsert 삽입할 문자열
	 * @return void
	 * @exception none
	 * @see none
	 */
	public void insertSubBuffer(int nBlock, int nOffset, String strInsert)
	{
		// insertSubBuffer and deleteSubBuffer change only the buffer and record no undo.
		m_BufferManager.insertMemBuffer(strInsert, nBlock, nOffset, false);
	}

	/**
	 * <pre>
	  *
	  * 해당 문서에 원하는 위치의 문자열을 삭제한다.
	 * </pre>
	 * @param nBlock	삭제할 구간이 속한 블럭넘버
	 * @param nStartOffset 삭제할 구간의 시작 오프셋
	 * @param nEndOffset 삭제할 구간의 끝 오프셋
	 * @return void
	 * @exception none
	 * @see none
	 */
	public void deleteSubBuffer(int nBlock, int nStartOffset, int nEndOffset)
	{
		if (nStartOffset == nEndOffset) return;	// 길이가 0일 경우 실행 안됨

		m_BufferManager.deleteMemBuffer(nBlock, nStartOffset, nEndOffset, false);
	}


	/**
	 * <pre>
	  *
	  * 블럭이 변경되었을 때 앞뒤 블락들이 출력될 수 있도록 한다.
	  * case 1: 1 block일 경우는 하나의 블락 출력
	  * case 2: n block일 경우 현재 블락을 기준으로 앞뒤 블락을 출력
	  * case 2-1: 처음 문단일 경우 마지막 문단은 바운드를 제거할 필요 없다.(마지막 문단일 경우도 동일하다.)
	 * </pre>
	 * @param nBlock	현재 블럭넘버
	 * @return void
	 * @exception none
	 * @see none
	 */
	public void addBoundBlockText(int nBlock)
	{
		if (nBlock > FIRST_BLOCK)
		{
			// Both flags are cleared before each neighbour insertion, so neither the text-change
			// handling nor the scroll handling reacts to it.
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			getText().insert(0, m_BufferManager.getBlockText(nBlock-1));
		}

		if (nBlock < m_BufferManager.getBlockCount())
		{
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			// The selection is saved and restored around the append of the next block.
			int nStartPos = getSelectBegin();
			int nEndPos = getSelectEnd();
			getText().append(m_BufferManager.getBlockText(nBlock+1));
			setSelection(nStartPos, nEndPos);
		}
	}

	/**
	 * <pre>
	 * 1. 개요: 스크롤 시 계산될 이동 값을 미리 계산하여 얻기 위한 함
	 * 2. 처리내용:
	 * 	1) 텍스트 내용의 전체 길이가 하나의 블럭 사이즈보다 작을 경우와 그 이상인 경우를 나누어 스크롤 값 구함
	 * 	2) 텍스트의 전체 라인과 현재 블럭의 가장 아래 라인의 차이를 구해 실제 스크롤가 가능한 총 길이 구
	 * </pre>
	 * @param none
	 * @return void
	 * @exception 	none
	 * @see	 none
	 */
	public void calcScrollHeight()
	{
		if(getLayout() == null)	return ;

		int nHeight = 0;

		// 블락이 1개인 경우
		if ( length() < 3000 )
		{
			// With less than one block of text, the height is simply the line count times the line
			// height.
			nHeight = getLayout().getLineForOffset( length() ) * getLineHeight();
		}
		// 블락이 1개 이상인 경우
		else
		{
			// Every full block is assumed to be as tall as the first 3000 characters of the view.
			// Only the last block's actual lines are added on top.
			int nBlockHeight = getLayout().getLineForOffset( 3000 ) * getLineHeight();
			nHeight = nBlockHeight * ( getBlockCount() - 1 );

			//cursor is on last block
			if ( m_nCurBlock == getBlockCount() )
			{
				nHeight = nHeight + ( getLayout().getLineForOffset( length() ) - getLayout().getLineForOffset( 3000 ) ) * getLineHeight();
			}
			else if ( m_nCurBlock == getBlockCount() - 1 ) //cursor is on second last block
			{
				nHeight = nHeight + ( getLayout().getLineForOffset( length() ) - getLayout().getLineForOffset( m_nBlockEndOffset ) ) * getLineHeight();
			}
			else
			{
				nHeight = nHeight + ( getLayout().getLineForOffset( length() ) - getLayout().getLineForOffset( length() - m_BufferManager.getLastBlockLen(false) ) ) * getLineHeight();
			}
		}
		m_nScrollHeight = nHeight;
	}

	/**
	 * <pre>
	  *
	  * 계산 된 전체 스크롤 길이를 제공해 주는 함수
	 * </pre>
	 * @param 	none
	 * @return int 실제 스크롤 된 전체 길이
	 * @exception 	none
	 * @see	none
	 */
	public int getScrollHeight()
	{
		return m_nScrollHeight;
	}

	/**
	 * <pre>
	  *
	  * 스크롤이 멈춘 곳의 위치를 계산한다.
	 * </pre>
	 * @param 	nScroll 현재 블럭 내 스크롤 값
	 * @return void
	 * @exception 	none
	 * @see	none
	 */
	public void calcScrollPos(int nScroll)
	{
		int nPos;

		if ( m_nCurBlock == FIRST_BLOCK )
		{
			nPos = nScroll;
		}
		else
		{
			if ( length() <= 3000 )
			{
			}
			// Blocks before the view's first block are counted at the same assumed height. For
			// example, block 4 adds 2 block heights to the in-view scroll.
			int nHeight = getLayout().getLineForOffset( 3000 ) * getLineHeight();
			nPos = ( m_nCurBlock - 2 ) * nHeight + nScroll;
		}

		m_nScrollPos = nPos;
	}

	/**
	 * <pre>
	  *
	  * 스크롤 포지션을 알려준다
	 * </pre>
	 * @param 	none
	 * @return int 스크롤 포지션
	 * @exception 	none
	 * @see	none
	 */
	public int getScrollPos()
	{
		return m_nScrollPos;
	}

	public void setScrollPos(int a_nScrollPos)
	{
		m_nScrollPos = a_nScrollPos;
	}

	/**
	 * <pre>
	  *
	  * 스크롤 위치를 잡아 버퍼를 교체하고 해당 위치로 이동한다.
	 * </pre>
	 * @param 	nThumbPos 썸 위치
	 * @param 	nThumbRange 썸 이동 범위
	 * @return void
	 * @exception 	none
	 * @see	none
	 */
	public void scrollByThumb(int nThumbPos, int nThumbRange)
	{
		stopFling();

		// The thumb ratio maps onto the document length. For example, 4 blocks with a last block
		// of 1200 give 10200 characters, so a thumb at half lands at 5100, which is block 2,
		// offset 2100.
		float thumbRatio = (float)nThumbPos / (float)nThumbRange;
		int nTotalLen = (getBlockCount() - 1) * 3000 + m_BufferManager.getLastBlockLen(false);

		int nOffset = (int) ((float)nTotalLen * thumbRatio);
		int nBlock = nOffset / 3000 + 1;
		if(nBlock <= getBlockCount() )
		{
			if (nBlock != m_nCurBlock )
			{
				if(isTextSelected)
				{
					Toast.makeText(m_ActParent.getApplicationContext(), getResources().getString(R.string.toastpopup_texteditor_text_select_disable), Toast.LENGTH_LONG).show();
					isTextSelected = false;
				}
				
				loadBlock( nBlock, true );
				if ( isChanged() == false )
					setChanged( false );
			}

			int nExtentOffset = getVerticalScrollThumbSize();
			// This scrolls so that the target offset's line sits just under the thumb extent,
			// clamped at 0.
			int nScrollPos = ( getLayout().getLineForOffset( m_nBlockStartOffset + (  nOffset % 3000 )  ) + 1 ) * getLineHeight() - ( nExtentOffset );

			if ( nScrollPos < 0 )
				nScrollPos = 0;

			m_bEnableScroll = false;
			scrollTo( 0 , nScrollPos );
			m_nScrollY = nScrollPos;
			calcScrollPos( nScrollPos );

			// The next onDraw stops any fling left over from before the jump.
			m_bEnableDrawScroll = false;
		}
	}
    public int getVerticalScrollThumbSize()
    {
        int nOffset = computeVerticalScrollExtent() - getTotalPaddingTop() - getTotalPaddingBottom();

        return nOffset - getViewOffset();
    }
    public int getViewOffset()
    {
        int nOffset = computeVerticalScrollRange() - getLineCount() * getLineHeight();

        return nOffset;
    }

	/**
	 * <pre>
	 * 1. 개요 : Motion Even에서 Scroller를 사용한 플링기능을 구현함.
	 * 2. 처리내용:
	 * 	1) scrollY의 최소 또는 최대치에 도달할때까지 스크롤 루틴을 돌려줌.
	 * </pre>
	 * @param velocityY		: 속도 값
	 * @return void
	 * @exception 	none
	 * @see	none
	 */
	public void flickProcess(int velocityY)
	{
		int minY;
		int maxY;

		m_nVelocityY = velocityY;

		// Only flings of at least 1000 px/s move the scroller. The range runs from the first
		// line's top to the last line's bottom minus the visible height.
		if(Math.abs(velocityY) >= 1000)
		{
			minY = getLineTopForOffset(0, false);
			maxY = getLineBottomForOffset(length(), false);

			int nPadding = getTotalPaddingTop() + getTotalPaddingBottom();
			int nHeight = getHeight() - nPadding;
			maxY -= nHeight;
			m_Scroller.fling(0, m_nScrollY, 0, velocityY, 0, 0, minY, maxY);
		}
	}

	/**
	 * <pre>
	 * 1. 개요 : 텍스트 전체 중에 특정 Offset에 해당하는 top 위치를 리턴.
	 * 2. 처리내용 :
	 * 	1) 특정 Offset에 해당 되는 라인의 Top 위치가 필요 할 경우 사용.
	 * 	2) bPadding이면 Top Padding 길이를 더해서 리턴함.
	 * </pre>
	 * @param nOffset 라인의 top을 구하고자 하는 Offset
	 * @return int 라인의 top 위치
	 * @exception none
	 * @see	none
	 */
	private int getLineTopForOffset(int nOffset, boolean bPadding)
	{
		int nLineTop = 0;

		if(getLayout() == null)	return nLineTop;

		int nLine = getLayout().getLineForOffset(nOffset);
		nLineTop = getLayout().getLineTop(nLine);

		if(bPadding)
		{
			int paddingTop = getTotalPaddingTop();
			nLineTop += paddingTop;
		}

		return nLineTop;
	}

	/**
	 * <pre>
	 * 1. 개요 : 텍스트 전체 중에 특정 Offset에 해당하는 bottom 위치를 리턴.
	 * 2. 처리내용 :
	 * 	1) 특정 Offset에 해당 되는 라인의 Bottom 위치가 필요 할 경우 사용.
	 * 	2) bPadding이면 Top Padding 길이를 더해서 리턴함.
	 * </pre>
	 * @param nOffset 라인의 bottom을 구하고자 하는 Offset
	 * @return int 라인의 bottom 위치
	 * @exception none
	 * @see	none
	 */
	private int getLineBottomForOffset(int nOffset, boolean bPadding)
	{
		int nLineBottom = 0;

		if(getLayout() == null)	return nLineBottom;

		int nLine = getLayout().getLineForOffset(nOffset);
		nLineBottom = getLayout().getLineBottom(nLine);

		if(bPadding)
		{
			int paddingTop = getTotalPaddingTop();
			nLineBottom += paddingTop;
		}

		return nLineBottom;
	}

	/**
	 * <pre>
	 * 1. 개요: flick fling 동작이 끝났는지 상황을 알려준다.
	 * 2. 처리내용:
	 * 	1) Scroller 가 동작을 중지했는지 알려준다.
	 * </pre>
	 * @return boolean 플링이 끝났는지 여부
	 * @exception none
	 * @see	none
	 */
	public boolean isFlingFinished()
	{
		// 플링이 끝나면 true,  아니면 false를 리턴한다.
		return m_Scroller.isFinished();
	}

	/**
	 * <pre>
	 * 1. 개요: 터치 후 이동되는 스크롤되는 스크롤 이동 값을 강제로 중지
	 * 2. 처리내용:
	 * 	1) 이동하던 스크롤 중지
	 * </pre>
	 * @param none
	 * @return void
	 * @exception none
	 * @see	none
	 */
	public void stopFling()
	{
		if(!m_Scroller.isFinished())
		{
			m_Scroller.abortAnimation();
		}
	}


	/**
	 * <pre>
	 * 1. 개요 : 선택영역이 스크린 bound를 초과했는지 판단.
	 * 2. 처리내용 :
	 * 	1) 스크린의 높이와 선택영역 높이를 비교하여 넘었는지 판단함.
	 * </pre>
	 * @return boolean 선택 영역 높이가 화면 높이 이상인지 여부
	 * @exception	none
	 * @see none
	 */
	private boolean isSelectionOverBound()
	{
		boolean bRet = false;

		if(getLayout() == null)	return bRet;

		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();

		int nStartLine = getLayout().getLineForOffset(nSelStart);
		int nEndLine = getLayout().getLineForOffset(nSelEnd);

		// Line count times line height. For example, 12 selected lines at 40 px are 480 px,
		// compared with the drawing rect height.
		int nSelHeight = (nEndLine - nStartLine + 1) * getLineHeight();

		Rect rect = new Rect();
		getDrawingRect( rect );

		if(rect.height() <= nSelHeight)
		{
			bRet = true;
		}

		return bRet;
	}

	public int getBlockStartOffset()
	{
		return m_nBlockStartOffset;
	}

	public int getBlockEndOffset()
	{
		return m_nBlockEndOffset;
	}

	/**
	 * <pre>
	  *
	  * 유니코드 여부 설정
	 * </pre>
	 * @param bSetUnicode
	 * @return void
	 * @exception none
	 * @see
	 */
	public void setUnicodeCharset(boolean bSetUnicode)
	{
		m_BufferManager.setUnicodeCharset(bSetUnicode);
	}

	/**
	 * <pre>
	  *
	  * 버퍼 로드 시 중복 진입 방지를 위한 플래그 설정
	 * </pre>
	 * @return void
	 * @exception none
	 * @see
	 */
	public void setLoadingProgress(boolean a_bLoadingProgress)
	{
		m_bLoadingProgress = a_bLoadingProgress;
	}

	/**
	 * <pre>
	 * 1. 개요 : 버퍼 로드 시 중복 진입 방지를 위한 해당 함수 호출 로직 체크
	 * 2. 처리내용 :
	 * 	1) 현재 버퍼 로딩 여부 체크
	 * </pre>
	 * @param none
	 * @return boolean 버퍼 로딩 상태 여부
	 * @exception none
	 * @see	none
	 */
	public boolean getLoadingProgress()
	{
		return m_bLoadingProgress;
	}

	/**
	 * <pre>
	  *
	  * 여러 편집을 하나의 언두리두 동작으로 묶을지 설정한다.
	 * </pre>
	 * @param bOneAction
	 * @return void
	 * @exception 	none
	 * @see none
	 */
	public void setUndoOneAction(boolean bOneAction)
	{
		m_UndoRedoMgr.setOneAction(bOneAction);
	}

	/**
	 * <pre>
	  *
	  * Command(Undo, redo) 연산을 작업할 때 EditCtrl의 텍스트 변경에 대한 이벤트를 막기
	  * 위해서 사용하는 플래그
	 * </pre>
	 * @param none
	 * @return boolean 텍스트 삽입이 가능 여부
	 * @exception none
	 * @see	none
	 */
	public boolean getEnableInsert()
	{
		return m_bEnableInsert;
	}

	/**
	 * 파일에서 해당 블록의 텍스트를 읽는다.
	 * @param nBlock 블록 번호
	 * @return 블록 텍스트
	 */
	public String getBlockText(int nBlock)
	{
		return m_BufferManager.getBlockTextFromFile(nBlock);
	}

	/**
	 * <pre>
	 * 1. 개요: redo undo 플래그 설정 함수
	 * </pre>
	 * @param flag	언두리두 플래그
	 * @return void
	 * @exception none
	 * @see	none
	 */
	public void setUndoRedo(boolean flag)
	{
		m_bUndoRedoFlag = flag;
	}

	public boolean getUndoRedoFlag()
	{
		return m_bUndoRedoFlag;
	}

	public void loadBuffer()
	{
		m_BufferManager.loadBuffer(m_nCurBlock);
	}

	/**
	 * <pre>
	 * 1. 개요 : 전체 버퍼 변경 사항 여부
	 * </pre>
	 * @param none
	 * @return boolean 버퍼 변경 여부
	 * @exception none
	 * @see	none
	 */
	public boolean getBufferChanged()
	{
		return m_BufferManager.getBufferChanged();
	}

	public void setIsNewFile(boolean a_flag)
	{
		m_BufferManager.setIsNewFile(a_flag);
		m_BufferManager.setLoadingEncoding("UTF-16LE");
	}

	public boolean isNewFile()
	{
		return m_BufferManager.isNewFile();
	}

	public DictionaryPanelMain setActivityForDicSearch( TextEditorActivity activity )
	{
		m_DictionaryPanel = new DictionaryPanelMain( activity );
		return m_DictionaryPanel;
	}

	public void hideDictionaryPanel()
	{
		if ( m_DictionaryPanel != null )
		{
			m_DictionaryPanel.hidePanel();
			moveUpEditCtrl( false );
		}
	}

	public void sendDictionaryMessage( String keyword )
	{
		if( m_DictionaryPanel != null )
		{
			if ( m_DictionaryPanel.isShown() )
			{
				hideSoftKeyboard();
			}

			if ( m_ActParent instanceof TextEditorActivity )
				((TextEditorActivity)m_ActParent).sendDictionaryMessage( keyword );
		}
	}

	public boolean isDictionaryPanelFullMode()
	{
		if ( m_DictionaryPanel != null && m_DictionaryPanel.isShown() )
		{
			if ( m_DictionaryPanel.isFullMode() )
				return true;
			else
				return false;
		}
		else
			return false;
	}

	@SuppressWarnings("unused")
	private boolean isTextmark()
	{
		String text = getText().toString().substring(getSelectionStart(), getSelectionEnd());
		if(text != null && text.length() > 0)
		{
			return true;
		}
		return false;
	}

	public int getSelectBegin()
	{
		// The selection start can lie after its end, so begin and end are normalised.
		return Math.min(getSelectionStart(), getSelectionEnd());
	}

	public int getSelectEnd()
	{
		return Math.max(getSelectionStart(), getSelectionEnd());
	}

	/**
	 * <pre>
	  *
	  * 사전에서 사용할 키워드을 가져오는 부분
	  * Text의 선택된 부분을 Return한다.
	 * </pre>
	 * @return String
	 * @exception none
	 * @see none
	 */
	public String getMarkedString()
	{
		return getText().toString().substring(getSelectBegin(), getSelectEnd());
	}

	final Handler mScrollHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int m_NewPos;

			if(msg.arg1 > 0)
			{	// 아래
				m_NewPos = m_nScrollY + msg.arg1;
			}
			else
			{	// 위
				m_NewPos = m_nScrollY + msg.arg1;
			}

			// New positions are clamped at 0.
			if ( m_NewPos < 0 )
			{
				m_NewPos = 0;
			}

			Rect rectVisible = new Rect();
			getDrawingRect(rectVisible);

			int paddingTop = getTotalPaddingTop();
			int nLine = getLayout().getLineForVertical( rectVisible.top + msg.arg2 - paddingTop );

			// 첫페이지 스크롤 되지 않도록 처리
			if( getCurBlock() == FIRST_BLOCK && m_NewPos >=0 && m_NewPos < Math.abs(msg.arg1) )
			{
				scrollTo(0, 0);
				onScrollChanged(0, 0, 0, m_Scroller.getFinalY());
			}
			// 끝페이지 스크롤 되지 않도록 처리
			else if( getCurBlock() == getBlockCount() && nLine == getLineCount() - 1 )
			{
			}
			else
			{
				scrollTo(0, m_NewPos);
				onScrollChanged(0, m_NewPos, 0, m_Scroller.getFinalY());
			}
		}
	};

	public void Scrolling(final int direction, final int hoveringPointerY)
	{
		// The message is sent from a new thread but handled on mScrollHandler's thread.
		Thread scrollthread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = mScrollHandler.obtainMessage();
				msg.arg1 = direction;
				msg.arg2 = hoveringPointerY;
				mScrollHandler.sendMessage(msg);
			}
		});

		scrollthread.start();
	}

	/**
	 * <pre>
	 * 1. 개요 : 인코딩 셋 수행
	 * 2. 처리내용 :
	 * 	1) 문서 디코딩에 필요한 인코딩 셋 지정
	 * </pre>
	 * @param encoding 인코딩 설정 정보
	 * @return 없음
	 * @exception none
	 * @see none
	 */
	public void setEncoding(String encoding)
	{
		m_BufferManager.setLoadingEncoding(encoding);
	}

	public void setPaused(boolean a_Paused)
	{
		m_bPaused = a_Paused;
	}

	private boolean m_bShowScrollThumb = false;

	/**
	 * <pre>
	 * 1. 개요 : 스크롤 방향 수행
	 * 2. 처리내용 :
	 * 	1) 현재 위치에서 주어진 만큼 스크롤
	 * </pre>
	 * @param x 가로 이동량
	 * @param y 세로 이동량
	 * @return 없음
	 * @exception none
	 * @see none
	 */
	@Override
	public void scrollBy(int x, int y)
	{
		if(isBlockedScrolling()) return;

		m_bShowScrollThumb = false;
		super.scrollTo(mScrollX + x, mScrollY + y);
	}

	/**
	 * <pre>
	 * 1. 개요 : 스크롤 동작 수행
	 * 2. 처리내용 :
	 * 	1) 특정 위치로 이동시 스크롤
	 * </pre>
	 * @param x 이동할 X 위치
	 * @param y 이동할 Y 위치
	 * @return 없음
	 * @exception none
	 * @see none
	 */
	@Override
	public void scrollTo(int x, int y)
	{
		if(isBlockedScrolling()) return;

		m_bShowScrollThumb = true;

		// 현재 위치와 동일한 경우 강제로 한 픽셀 이동시켜 스크롤 이벤트가 발생하도록 한다.
		if(y == getScrollY())
		{
			if(y == 0 && m_nCurBlock != FIRST_BLOCK)
			{
				y--;
			}
			else if(y > 0 && m_nCurBlock != m_BufferManager.getBlockCount())
			{
				y++;
			}
		}

		super.scrollTo(x, y);
	}

	public boolean isShowScrollThumb()
	{
		return m_bShowScrollThumb;
	}

	private boolean isBlockedScrolling()
	{
		// Scrolling is refused during touch status 3 or 5, while a font-size change waits for its
		// next onDraw, and while the activity's preferences are showing.
		return m_EditGestureDetector.getTouchStatus() == 3
				|| m_EditGestureDetector.getTouchStatus() == 5
				|| m_bIsChangedFontSize
				|| ((TextEditorActivity)m_ActParent).getShowPreferences();
	}

	/**
	  *
	  * 터치 상태를 초기화한다.
	  */
	public void initTouchStatus()
	{
		m_EditGestureDetector.setTouchStatus(0);
	}

	/**
	 * <pre>
	 * 1. 개요 : Native cursor를 업데이트 한다
	 * 2. 처리내용 :
	 * 	1) Native cursor 표시를 끄고 다시 그린다.
	 * </pre>
	 * @param 없음
	 * @return 없음
	 * @exception none
	 * @see 없음
	 */
	private void updateNativeCursor()
	{
		mIsShowingCursor = false;
		invalidate();
	}

	/**
	 * <pre>
	 * 1. 개요 : 커서를 지우거나 팝업을 닫기까지의 지연 시간
	 * </pre>
	 * @param 없음
	 * @return int 지연 시간(ms)
	 * @exception none
	 * @see 없음
	 */
	private int getUpdateDelay()
	{
		return 2000;
	}

	public void removeAllMessage()
	{
		if(mEditHanlder != null)
		{
			// Drops the pending cursor timer and hover scroll messages.
			mEditHanlder.removeCallbacksAndMessages(null);
		}

		if(mScrollHandler != null)
		{
			mScrollHandler.removeCallbacksAndMessages(null);
		}
	}

	private StylusEventListener mStylusEventListener;

	private class StylusEventListener implements OnStylusButtonEventListener
	{
		@Override
		public void onStylusButtonEvent(MotionEvent event, int clipboardId)
		{
			if(event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS)
			{
				return;
			}
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if(CMModelDefine.B.USE_HOVERING(getContext()))
		{
			registerForStylusPenEvent();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		if(CMModelDefine.B.USE_HOVERING(getContext()))
		{
			removeForStylusPenEvent();
		}
	}

	private void registerForStylusPenEvent()
	{
		ViewTreeObserver observer = getViewTreeObserver();
		if(mStylusEventListener == null)
		{
			mStylusEventListener = new StylusEventListener();
		}
	}

	private void removeForStylusPenEvent()
	{
		ViewTreeObserver observer = getViewTreeObserver();
		if(mStylusEventListener != null)
		{
			mStylusEventListener = null;
		}
	}

	public void prepareDocumentClose()
	{
		dismissPopup();
		setSelection( getSelectEnd());
		setCursorVisible( false  );
		invalidate();
	}

	/**
	 * <pre>
	 * 1. 개요 : 문서 오픈 시 텍스트를 로딩하는 Thread
	 * 2. 처리내용 :
	 * 	1) 파일로부터 버퍼 초기화
	 * 	2) 버퍼 로딩 후 블럭 표시 및 커서 위치 설정
	 * </pre>
	 * @param nCurCaretPos 현재 텍스트 커서 위치 정보
	 * @param strFilePath 	문서 경로 정보
	 * @return 없음
	 * @exception none
	 * @see none
	 */
	private class OpenProgress extends Thread
	{
		private int nCurCaretPos = 0; // 문자열 커서 위치 정보
		private ProgressDialog pd = null;
		String strFilePath = "";

		/**
		 * Runs on the caller's thread. The progress dialog is shown and loading is flagged before
		 * the file is read on the worker thread.
		 */
		OpenProgress(int a_nCurCaretPos, String a_strFilePath)
		{
			nCurCaretPos = a_nCurCaretPos;
			strFilePath = a_strFilePath;

			String displayPath = strFilePath.substring(strFilePath.lastIndexOf("/") + 1);

			pd = ProgressDialog.show( getContext(), displayPath, getContext().getResources().getString(R.string.dm_progress_loading) );

			pd.setOnDismissListener( new DialogInterface.OnDismissListener()
			{
				public void onDismiss( DialogInterface arg0 )
				{
					// The thumbnail is inserted only when the dialog closes without a cancel.
					if ( !m_isLoadingCanceled )
					{
						((TextEditorActivity)m_ActParent).insertThumbnail();
					}
				}
			});

			pd.setCancelable( true );
			pd.setCanceledOnTouchOutside(false);

			pd.setOnCancelListener( new DialogInterface.OnCancelListener()
			{
				public void onCancel( DialogInterface arg0 )
				{
					// Cancel sets the buffer manager's stop flag, which ends the file read early.
					m_isLoadingCanceled = true;
					m_BufferManager.setStopFlag( true );
				}
			});

			setLoadingProgress(true);
		}

		public void run()
		{
			// A file that cannot be read closes the activity.
			if( (m_BufferManager.initBufferFromFile( strFilePath ) == false) )
			{
				pd.setOnDismissListener(null);
				pd.dismiss();
				setLoadingProgress(false);
				getActParent().finish();
			}
			else {
				mEditHanlder.post ( new Runnable()
				{
					@Override
					public void run()
					{
						m_BufferManager.loadBuffer(m_nCurBlock);
						String strBlockText = m_BufferManager.getBlockText( m_nCurBlock );
						// Text changes stay enabled only for a caret at 0 in an empty last block.
						// In every other case the first programmatic change is not recorded.
						if((nCurCaretPos == 0 && m_nCurBlock == m_BufferManager.getBlockCount() && strBlockText.equals("")))
						{
							m_bEnableInsert = true;
						}
						else
						{
							m_bEnableInsert = false;
						}
						// If the activity restores no stored position, the document opens at block
						// 1, offset 0.
						if ( !((TextEditorActivity)m_ActParent).returnLastDisplayPosition() )
						{
							loadBlock( FIRST_BLOCK, true );
							setSelection( 0 );
						}
						((TextEditorActivity)m_ActParent).setPageInfo();

						setChanged(false);
						// 스레드 종료시, 진행 다이얼로그의 종료
						pd.dismiss();

						mEditHanlder.post ( new Runnable()
						{

							@Override
							public void run()
							{
								Rect visibleRect = new Rect();
								getDrawingRect(visibleRect);
								int nCurrentCaretTop = getLineTopForOffset(getSelectionStart(), false);

								// A later post scrolls the caret line to 25 px below the top and
								// never scrolls up.
								int y = nCurrentCaretTop - visibleRect.top - 25;
								if(y < 0)
									y = 0;
								scrollBy(0, y);
							}
						});
						// Loading is cleared last, so the text set above is not mirrored into the
						// buffer.
						setLoadingProgress(false);
					}
				});
			}
		}

	}

	private class PasteProgress extends Thread
	{
		private int pos;
		private ProgressDialog pd = null;
		PasteProgress()
		{
			pd = new ProgressDialog(getContext());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_pasting));
			pd.show();

			// The loading flag keeps changedText from recording the reloaded view text as edits.
			setLoadingProgress(true);
		}

		public void run()
		{
			pos = onPaste();
			mEditHanlder.post ( new Runnable()
			{

				@Override
				public void run()
				{
					if(pos != -1)
					{
						pasteViewProcess(pos);
					}
					pd.dismiss();
					setLoadingProgress(false);
				}
			});
		}
	}

	// 메인 UI 스레드에서 일정시간 멈춤을 수행하므로 해당 작업은 메인 스레드와 별개의 스레드 처리 필요
	private class SamsungPaste extends Thread
	{
		int pos;
		ProgressDialog pd = null;
		String clip = getPasteStrSamsung();

		public SamsungPaste()
		{
			pd = new ProgressDialog(getContext());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_pasting));
			pd.show();
		}

		public void run()
		{
			// This runs on the worker thread and only the view refresh is posted back. The dialog
			// is dismissed only for a valid position.
			pos = onSamsungPaste(clip);
			mEditHanlder.post ( new Runnable()
			{
				@Override
				public void run()
				{
					if(pos!=-1)
					{
						pasteViewProcess(pos);
						pd.dismiss();

						if(clip != null && clip.length() > 0)
						{
							Toast.makeText(mContext.getApplicationContext(), getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT).show();
						}

						m_secClipboard.setNowProgress(false);
					}
				}
			});
		}
	}

	private class LoadBufferProgress extends Thread
	{
		private ProgressDialog pd = null;

		LoadBufferProgress()
		{
			pd = new ProgressDialog( getContext() );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage( getResources().getString( R.string.dm_progress_loading ) );
			pd.show();

			setLoadingProgress(true);
		}

		public void run()
		{
			// Reloads the memory buffer off the UI thread. The dialog and loading flag are cleared
			// back on the UI thread.
			loadBuffer();

			mEditHanlder.post ( new Runnable()
			{
				@Override
				public void run()
				{
				    pd.dismiss();
					setLoadingProgress(false);
				}
			});
		}
	}

	private class ChangeBufferProgress extends Thread
	{
		private ProgressDialog pd;

		private CharSequence s = null;
		private boolean insert = true;
		private int start, before, count;

		ChangeBufferProgress(boolean bInsert, CharSequence cs, int nStart, int nBefore, int nCount)
		{
			pd = null;
			insert = bInsert;
			s = cs;
			start = nStart;
			before = nBefore;
			count = nCount;

			pd = new ProgressDialog( getContext() );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );
			pd.setMessage( getResources().getString( R.string.dm_progress_loading ) );
			pd.show();

			setLoadingProgress( true );
		}

		public void run()
		{
			loadBuffer();

			mEditHanlder.post ( new Runnable()
			{
				@Override
				public void run()
				{
					// The loading flag is cleared before the deferred insert or delete is applied,
					// so the edit reaches the buffer and undo history.
					pd.dismiss();
					setLoadingProgress(false);

					if(insert)
					{
						insertText(s, start, before, count);
					}
					else
					{
						deleteText(s, start, before, count);
					}
				}
			});
		}
	}
}
