/*
 * Turns touch gestures on the edit control into cursor placement, word selection, selection-handle
 * drags, flings and pinch-driven font-size steps. One object serves as the gesture listener and as
 * the listener of its own ScaleGestureDetector, which the owner gets from getScaleGestureDetector
 * and must feed touch events to. The shared mTouchStatus records the current gesture phase:
 * onScaleBegin sets 3 and onScaleEnd leaves 5, and onScroll and onFling do nothing in either
 * state, so finger motion from a pinch is not also taken as a scroll or fling. onDown sets the
 * status back to 1 on the next touch, and m_bAfterFling makes the tap that stopped a running fling
 * do nothing more.
 */
package com.privenex.polarisoffice4.text.control;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.privenex.polarisoffice4.text.manager.TEConstant;

/**
 * EditCtrl의 제스처 및 핀치 확대/축소 처리
 */
public class EditGestureDetector extends GestureDetector.SimpleOnGestureListener implements TEConstant.Type, TEConstant.Size, TEConstant.Flag, ScaleGestureDetector.OnScaleGestureListener {

    // ---------------------------------------------------------------------
    // 멤버 변수
    // ---------------------------------------------------------------------
    EditCtrl m_Edit = null;

    /** 플링 동작 수행되었는지 유무 판별 */
    private boolean m_bAfterFling = false;

    /** 멀티 터치 종료 시, 두 손가락 사이의 거리를 저장 */
    protected float m_nMultiTouchEndSpace = 1.0F;

    /** 멀티 터치 시작 시, 두 손가락 사이의 거리를 저장 */
    protected float m_nMultiTouchBeginSpace = 1.0F;

    /**
     * Created in the constructor. Pinch callbacks reach onScaleBegin, onScale and onScaleEnd only
     * if the owner passes MotionEvents to this detector.
     */
    private ScaleGestureDetector m_ScaleDetector;
    /**
     * EditGestureDetector 생성자
     *
     * @param aEdit
     *            EditCtrl
     */
    public EditGestureDetector(EditCtrl aEdit) {
        m_Edit = aEdit;
        m_ScaleDetector = new ScaleGestureDetector(aEdit.getContext(), this);
    }

    public ScaleGestureDetector getScaleGestureDetector() {
        return m_ScaleDetector;
    }

    // ---------------------------------------------------------------------
    // 멀티 터치 구현을 위한 변수 선언
    // 0: 없음, 1: 스크롤, 2: 줌, 3: 핀치 진행 중, 4: 플릭, 5: 핀치 종료,
    // 6: 더블탭 단어 선택, 7: 롱프레스 단어 선택
    // ---------------------------------------------------------------------
    protected int mTouchStatus = 0;
    @Override
    public boolean onDown(MotionEvent evt) {
        // Every new first touch starts at status 1. This clears a 5 left by an earlier pinch, so
        // scrolling and flinging work again.
        mTouchStatus = 1;

        // A touch during a running fling stops it and sets m_bAfterFling, so onSingleTapConfirmed
        // ignores this tap instead of moving the cursor.
        if(!m_Edit.isFlingFinished())    //FastScroll 동작 중이면 중단
        {
            m_Edit.stopFling();
            m_bAfterFling = true;
        }

        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent evt) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Ignored while a pinch is in progress (3) or has just ended (5), so lifting two fingers
        // does not start a fling. True is returned either way.
        if(mTouchStatus != 3 && mTouchStatus != 5)
        {
            mTouchStatus = 4;
            m_Edit.hideSoftKeyboard();
            m_Edit.setShowSoftKeyBoard(false);
            // The vertical velocity is negated before it is passed on. For example, velocityY
            // -1200 becomes 1200.
            m_Edit.flickProcess((int) -velocityY);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent evt) {
        boolean consumed = false;

        // The tap that only stopped a fling is consumed here. Clearing the flag lets the next tap
        // act normally.
        if(m_bAfterFling) {
            m_bAfterFling = false;
            consumed = m_bAfterFling;
        }
        else if(m_Edit.getActParent().getShowMode() == 2 || m_Edit.getActParent().getShowMode() == 3 || m_Edit.isDictionaryPanelFullMode())
        {
            // In show modes 2 and 3, or when the dictionary panel is full, the tap is consumed
            // without touching the cursor or selection.
            consumed = true;
        }
        else
        {
            // With a non-empty selection, a tap on either selection handle shows the popup in
            // state 0 and keeps the selection. In view modes 1 and 2, a tap elsewhere collapses
            // the selection to the touched offset.
            if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() > 0) {
                m_Edit.hideDictionaryPanel();

                if(m_Edit.isFitTouchSelectionStart((int) evt.getX(), (int) evt.getY()) || m_Edit.isFitTouchSelectionEnd((int) evt.getX(), (int) evt.getY())) {
                    m_Edit.setToastPopupState(0);
                    m_Edit.showToastPopup(evt.getX(), evt.getY());
                    return consumed;
                } else if(m_Edit.getActParent().getViewMode() == 1 || m_Edit.getActParent().getViewMode() == 2) {
                    m_Edit.setSelection(m_Edit.getTouchOffset((int) evt.getX(), (int) evt.getY()));
                    return consumed;
                }
            }
            // Outside view modes 1 and 2 the tap places the cursor. If the soft keyboard is
            // showing, a visible cursor gets the state-1 popup and a hidden cursor is made
            // visible. If the keyboard is not showing, it is opened.
            if(!(m_Edit.getActParent().getViewMode() == 1 || m_Edit.getActParent().getViewMode() == 2)) {
                m_Edit.setSelection(m_Edit.getTouchOffset((int) evt.getX(), (int) evt.getY()));
                if(m_Edit.isShowSoftKey()) {
                    if(m_Edit.isShowCursor()) {
                        m_Edit.setToastPopupState(1);
                        m_Edit.showToastPopup(evt.getX(), evt.getY());
                        // Focus is dropped after showing the popup only when the control is not
                        // the text editor instance.
                        if(!m_Edit.isTexteditorInstance())
                            m_Edit.clearFocus();
                    } else {
                        m_Edit.setShowCursor(true);
                        m_Edit.invalidate();
                    }
                } else {
                    m_Edit.showSoftKeyboard();
                }
                mTouchStatus = 0;
            }
        }
        return consumed;
    }

    @Override
    public boolean onDoubleTap(MotionEvent evt) {
        // In show mode 4 or with the full dictionary panel, the double tap does nothing but is
        // still reported as handled.
        if(!(m_Edit.getActParent().getShowMode() == 4 || m_Edit.isDictionaryPanelFullMode())) {
            // In show modes 2 and 3 a double tap only hides the keyboard and takes focus; no word
            // is selected.
            if(m_Edit.getActParent().getShowMode() == 2 || m_Edit.getActParent().getShowMode() == 3) {
                m_Edit.hideSoftKeyboard();
                m_Edit.requestFocus();
            } else {
                m_Edit.setSelectWord((int) evt.getX(), (int) evt.getY());
                // An empty result, such as a tap on whitespace, gets popup state 1 like a caret
                // tap. A real word gets state 0.
                if(m_Edit.getSelectEnd() == m_Edit.getSelectBegin())
                    m_Edit.setToastPopupState(1);
                else
                    m_Edit.setToastPopupState(0);

                // The dictionary is queried only when the selected range, read through
                // getSelectionStart/End, holds at least one character.
                if(m_Edit.getText().toString().substring(m_Edit.getSelectionStart(), m_Edit.getSelectionEnd()) != null && m_Edit.getText().toString().substring(m_Edit.getSelectionStart(), m_Edit.getSelectionEnd()).length()>0) {
                    String keyword = m_Edit.getText().toString().substring(m_Edit.getSelectionStart(), m_Edit.getSelectionEnd());
                    m_Edit.sendDictionaryMessage(keyword);
                }
                // Status 6 marks a word selected by double tap.
                mTouchStatus = 6;
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Only the ACTION_UP of the second tap shows the popup, after onDoubleTap has already
        // selected the word. It is skipped in view mode 2 and when nothing was selected.
        if(e.getAction() == MotionEvent.ACTION_UP) {
            final int nShowMode = m_Edit.getActParent().getShowMode();
            if ((nShowMode == 2 || nShowMode == 3 || m_Edit.isDictionaryPanelFullMode()) == false){
                int type = m_Edit.getActParent().getViewMode();
                if (type != 2) {
                    if (m_Edit.getSelectEnd() - m_Edit.getSelectBegin() != 0) {
                        m_Edit.showToastPopup(e.getX(), e.getY());
                    }
                }
            }

        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent a_event) {
        if(!(m_Edit.getActParent().getShowMode() == 2 || m_Edit.getActParent().getShowMode() == 3 || m_Edit.getActParent().getShowMode() == 4 || m_Edit.isDictionaryPanelFullMode())) {
            // Reuses the double-tap path for word selection and dictionary lookup. That path's own
            // guard always passes here, because show mode 4 is excluded as well.
            onDoubleTap(a_event);
            int type = m_Edit.getActParent().getViewMode();
            if (type != 2){
                if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() != 0)            {
                    m_Edit.showToastPopup(a_event.getX(), a_event.getY());
                }
            }

            // Overwrites the 6 set by onDoubleTap, so status 7 tells a long-press selection apart.
            mTouchStatus = 7;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean result = true;
        // Skipped during or right after a pinch, so two-finger motion never drags handles.
        if(mTouchStatus != 3 && mTouchStatus != 5)
        {
            m_Edit.setIsScrolling(true);
            // With the full dictionary panel, only the scrolling flag is set and true is returned.
            // Every other path returns false.
            if(!m_Edit.isDictionaryPanelFullMode()) {
                if(m_Edit.getSelectEnd() - m_Edit.getSelectBegin() > 0) {
                    int nStart, nEnd, nNewOffset;
                    nStart = m_Edit.getSelectBegin();
                    nEnd = m_Edit.getSelectEnd();
                    // Dragging the start handle reads the offset at a point shifted from the
                    // finger by 21 plus half a line height. The point is above the finger, or
                    // below it when the selection begins on the first line. For example, line
                    // height 40 and finger y 300 probe y 259, or 341 on the first line.
                    if(m_Edit.isSelStartDown()) {
                        if(m_Edit.getLayout().getLineForOffset(m_Edit.getSelectBegin()) == 0) {
                            nStart = m_Edit.getTouchOffset((int) e2.getX(), (int) e2.getY() - 21 - m_Edit.getLineHeight()/2);
                        } else {
                            nStart = m_Edit.getTouchOffset((int) e2.getX(), (int) e2.getY() + 21 + m_Edit.getLineHeight()/2);
                        }
                        // If the start reaches or passes the end, it is clamped to end-1, so at
                        // least one character stays selected, and selDownChange is called.
                        if(nStart >= nEnd) {
                            nStart = nEnd-1;
                            m_Edit.selDownChange();
                        }
                        m_Edit.setSelection(nStart, nEnd);
                    } else if(m_Edit.isSelEndDown()) {
                        Rect rect = new Rect();
                        m_Edit.getDrawingRect(rect);

                        // For the end handle, the probe goes below the finger only when the
                        // selection end sits on one of the last two lines of multi-line text and
                        // the view is scrolled (drawing rect top non-zero). Otherwise it goes
                        // above.
                        if((m_Edit.getLayout().getLineForOffset(m_Edit.getSelectionEnd()) == m_Edit.getLineCount()-1 ||
                                m_Edit.getLayout().getLineForOffset(m_Edit.getSelectionEnd()) == m_Edit.getLineCount()-2) && m_Edit.getLineCount() != 1 && rect.top != 0) {
                            nNewOffset = m_Edit.getTouchOffset((int) e2.getX(), (int) e2.getY() + 21 + m_Edit.getLineHeight()/2);
                        }
                        else {
                            nNewOffset = m_Edit.getTouchOffset((int) e2.getX(), (int) e2.getY() - 21 - m_Edit.getLineHeight()/2);
                        }
                        // The end is clamped to start+1, mirroring the start-handle clamp above.
                        if(nNewOffset <= nStart) {
                            nNewOffset = nStart+1;
                            m_Edit.selDownChange();
                        }
                        m_Edit.setSelection(nStart, nNewOffset);
                    }
                } else {
                    // With no selection, only an end-handle drag moves the caret, using the same
                    // probe rule as the end handle.
                    int nSelection = m_Edit.getSelectBegin();
                    if(m_Edit.isSelEndDown()) {
                        Rect rect = new Rect();
                        m_Edit.getDrawingRect(rect);
                        if((m_Edit.getLayout().getLineForOffset(nSelection) == m_Edit.getLineCount()-1 ||
                                m_Edit.getLayout().getLineForOffset(nSelection) == m_Edit.getLineCount()-2) && m_Edit.getLineCount() != 1 && rect.top != 0) {
                            nSelection = m_Edit.getTouchOffset((int) e2.getX(), (int) e2.getY() + 21 + m_Edit.getLineHeight()/2);
                        }
                        else {
                            nSelection = m_Edit.getTouchOffset((int) e2.getX(), (int) e2.getY() - 21 - m_Edit.getLineHeight()/2);
                        }
                        m_Edit.setSelection(nSelection);
                    }
                }

                // 선택 핸들을 상단, 하단으로 옮기면 자동 스크롤
                Rect gr = new Rect();
                Rect dr = new Rect();
                m_Edit.getGlobalVisibleRect(gr);
                // While a handle of a non-empty selection is held, a finger within 90 px of the
                // visible bottom scrolls down one line unless the selection ends on the last line.
                // A finger within 90 px of the top scrolls up one line while the scroll top stays
                // at or above 0. For example, visible rect 100..900 and raw y 850 exceeds 810, so
                // the view scrolls down.
                if(m_Edit.getSelectEnd() != m_Edit.getSelectBegin() && (m_Edit.isSelEndDown() || m_Edit.isSelStartDown())) {
                    if( e2.getRawY() > gr.bottom-90 && m_Edit.getLayout().getLineForOffset( m_Edit.getSelectEnd()) != m_Edit.getLineCount()-1 )
                    {
                        m_Edit.scrollBy(0, m_Edit.getLineHeight());
                    }
                    else if( e2.getRawY() < gr.top+90) {
                        m_Edit.getDrawingRect(dr);
                        if(dr.top - m_Edit.getLineHeight() >= 0 )  {
                            m_Edit.scrollBy(0, -m_Edit.getLineHeight());
                        }
                    }
                }
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The span is recorded only during a pinch. Spans of 15 or less are ignored, so the last
        // larger span stays as the end value.
        if(mTouchStatus == 3) {
            float newDist = detector.getCurrentSpan();
            if(newDist > 15.0F)
            {
                m_nMultiTouchEndSpace = newDist;
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Both spans start equal, so a pinch that ends without a larger span update gives a ratio
        // of 1 and no size change.
        float newDist = detector.getCurrentSpan();
        m_nMultiTouchEndSpace = newDist;
        m_nMultiTouchBeginSpace = newDist;
        mTouchStatus = 3;

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // 배율값 설정하기.
        float ratio = m_nMultiTouchEndSpace / m_nMultiTouchBeginSpace;
        // The ratio is end span over begin span; for example, 300/200 = 1.5. It moves the font
        // size one step up, capped at 4, and below 1 one step down, floored at 0. Exactly 1
        // changes nothing. A pinch makes one step, however large it is.
        mTouchStatus = 2;
        int nFontSize = m_Edit.getFontSize();

        // 배율값에 의해 확대, 축소 기능을 실행시킴.
        if(ratio > 1) {
            if(nFontSize < 4) {
                m_Edit.setFontSizeByScale(nFontSize+1);
            }
        } else if(ratio < 1) {
            if(nFontSize > 0) {
                m_Edit.setFontSizeByScale(nFontSize-1);
            }
        }
        // Left at 5 so the remaining finger motion is not taken as a scroll or fling until the
        // next onDown.
        mTouchStatus = 5;
    }

    public int getTouchStatus() {
        return mTouchStatus;
    }

    /**
     * Lets the owner set the gesture phase from outside this listener.
     */
    public void setTouchStatus(int status) {
        mTouchStatus = status;
    }
}
