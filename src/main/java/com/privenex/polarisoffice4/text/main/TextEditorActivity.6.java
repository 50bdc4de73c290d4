package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.control.ToastPopup;
import com.privenex.polarisoffice4.text.manager.TEConstant;

public class TextEditorActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type,
		TEConstant.StringReference, TEConstant.Path, TEConstant.Flag,
		EvBaseE.PopupDialogEventType{
	////////////////////////////////////////////////////////////////////////////////////
	// Control 
	private ToastPopup m_menuPopup;
	/**
	 * Set before each showDialog(44) to choose the message.
	 */
	private int m_DlgMsgId; // Dialog msg id

	private int		m_nShowMode;
	
	private Handler m_Handler;
	
	///////////////////////////////////////////////////////////////////////////////
	// Find,Replace
	private EditText m_edtFind;
	private EditText m_edtReplaceFind;
	private EditText	m_edtReplace;
	
	private LinearLayout m_llActionBar;
	private ImageView m_btnSave;
	private LinearLayout m_llFind;
	private LinearLayout m_llReplace;
	private LinearLayout m_llTTS;

	private ImageButton m_btnFindNextFind;
	private ImageButton m_btnFindPrevFind;
	
	private EditCtrl m_EditText;
	private TextView m_tvTitle;
	private ImageView m_btnUndo;
	private ImageView m_btnRedo;

	private boolean		m_bFindDirect;
	private boolean		m_bFindMatchCase;
	private boolean		m_bFindWhole;
	private boolean		m_bFindSuccess;
	private String		m_strFind;
	private int 		m_nFindBlock;
	private int 		m_nFindCurrentPos;
	private int 		m_nFindFirstPos;
	private int 		m_nFindBeginBlock;
	private int 		m_nFindBeginPos;
	private int 		m_nReplaceCnt;
	private int			m_nCursorPos;
    
	
	/////////////////////////////////////////////////////////////////////////////////
	public void setShowMode(int mode) {
		switch (mode) {
		case 1: {
			
			// menu Popup Dismiss
			if ( m_menuPopup != null) {
				if ( m_menuPopup.isShowing() )
					m_menuPopup.dismiss();
				m_menuPopup = null;
			}
			if (getViewMode() == 0) {
				m_EditText.setCursorVisible(true);
			}

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& !CMModelDefine.B.SHOW_LAND_ACTIONBAR()) {
				m_llActionBar.setVisibility(View.GONE);
				m_llFind.setVisibility(View.GONE);
				m_edtFind.setVisibility(View.GONE);
				m_llReplace.setVisibility(View.GONE);
				m_edtReplaceFind.setVisibility(View.GONE);
				m_edtReplace.setVisibility(View.GONE);
				m_llTTS.setVisibility(View.GONE);
			} else {
				m_llActionBar.setVisibility(View.VISIBLE);
				m_llFind.setVisibility(View.GONE);
				m_edtFind.setVisibility(View.GONE);
				m_llReplace.setVisibility(View.GONE);
				m_edtReplaceFind.setVisibility(View.GONE);
				m_edtReplace.setVisibility(View.GONE);
				m_tvTitle.setVisibility(View.VISIBLE);
				
				// Standard에 따른 저장 처리
				if (!CMModelDefine.B.USE_STANDARD_UI()) {
					m_btnSave.setVisibility(View.GONE);
				}
				m_btnUndo.setVisibility(View.GONE);
				m_btnRedo.setVisibility(View.GONE);
				m_llTTS.setVisibility(View.GONE);
				
			// m_nShowMode still holds the previous mode here; leaving find or replace collapses
			// the selection to its end.
			if (m_nShowMode == 2 || m_nShowMode == 3) {
					m_EditText.setSelection(m_EditText.getSelectEnd());
				}
				// Undo, redo and save are shown only when the text has changed; all three find
				// boxes are cleared on leaving.
				if (getViewMode() != 1 && getViewMode() != 2) {
					if (m_EditText.isChanged()==true) {
						m_llActionBar.setVisibility(View.VISIBLE);
						m_llFind.setVisibility(View.GONE);
						m_edtFind.setVisibility(View.GONE);
						m_llReplace.setVisibility(View.GONE);
						m_edtReplaceFind.setVisibility(View.GONE);
						m_edtReplace.setVisibility(View.GONE);
						m_tvTitle.setVisibility(View.GONE);
						
						// Standard에 따른 저장 처리
						if (!CMModelDefine.B.USE_STANDARD_UI()) {
							m_btnSave.setVisibility(View.VISIBLE);
						}
						m_btnUndo.setVisibility(View.VISIBLE);
						m_btnRedo.setVisibility(View.VISIBLE);
						m_llTTS.setVisibility(View.GONE);
					}
					m_edtFind.setText("");
					m_edtReplaceFind.setText("");
					m_edtReplace.setText("");
				}
			}
		}
			break;

		case 2: {
			m_EditText.setSelection(m_EditText.getSelectEnd());
			m_EditText.setCursorVisible(false);
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.VISIBLE);
			m_edtFind.setVisibility(View.VISIBLE);
			m_llReplace.setVisibility(View.GONE);
			m_edtReplaceFind.setVisibility(View.GONE);
			m_edtReplace.setVisibility(View.GONE);
			m_llTTS.setVisibility(View.GONE);
			m_EditText.hideSoftKeyboard();
			m_edtFind.setText(m_edtReplaceFind.getText().toString());
			// Both boxes hold the same text after the copy, so the cursor position stays valid.
			m_nCursorPos = m_edtReplaceFind.getSelectionEnd();
			m_edtFind.setSelection( m_nCursorPos );
			// Clearing the remembered text makes the next search reset its state.
			m_strFind = "";
			m_edtFind.requestFocus();
			ImmManager immManager = new ImmManager(this);
			immManager.showDelayedIme();
		}
			break;

		case 3: {
			m_EditText.setCursorVisible(false);
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.GONE);
			m_edtFind.setVisibility(View.GONE);
			m_llReplace.setVisibility(View.VISIBLE);
			m_edtReplaceFind.setVisibility(View.VISIBLE);
			m_edtReplace.setVisibility(View.VISIBLE);
			m_llTTS.setVisibility(View.GONE);
			m_EditText.hideSoftKeyboard();
			m_edtReplaceFind.setText(m_edtFind.getText().toString());
			m_nReplaceCnt = 0;
			// Read before m_edtFind is cleared at the next lines.
			m_nCursorPos = m_edtFind.getSelectionEnd();
			m_edtReplaceFind.setSelection(m_nCursorPos);
			m_edtFind.setText("");
			m_edtReplace.setText("");
			m_edtReplaceFind.requestFocus();
			ImmManager immManager = new ImmManager(this);
			immManager.showDelayedIme();
		}
			break;

		case 4: {
			m_llActionBar.setVisibility(View.GONE);
			m_llFind.setVisibility(View.GONE);
			m_edtFind.setVisibility(View.GONE);
			m_llReplace.setVisibility(View.GONE);
			m_edtReplaceFind.setVisibility(View.GONE);
			m_edtReplace.setVisibility(View.GONE);
			m_llTTS.setVisibility(View.VISIBLE);
			m_EditText.hideSoftKeyboard();
		}
			break;

		}

		// Stored last so case 1 can test the mode being left; any other value is only stored.
		m_nShowMode = mode;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Method : find text
	/**
	 * Parameter strText값에서 strFind의 값을 찾아 시작 index값을 반환한다.
	 * @param strText	: 검색대상이 되는 text
	 * @param strFind	: 검색을 위한 text
	 * @param nCaretPos	: 검색을 시작할 index
	 * @return int	: 시작된 index값.
	 */
	private int findWholeWordIndex(String strText, String strFind, int nCaretPos) {
		// error check
		if (strFind.length() <= 0 || nCaretPos < 0)
			return -1;

		// find next
		int nLength = strFind.length();
		// Clamps the caret to the last char; for empty text this gives -1, which indexOf treats as
		// 0.
		int lookAhead = strText.indexOf(strFind, (nCaretPos >= strText.length() ? strText.length() - 1 : nCaretPos));
		while (lookAhead != -1) {
			if (isMatchWholeWord(strText, nLength, lookAhead))
				return lookAhead;
			// A match at the last char leaves nothing further to search.
			if (lookAhead >= strText.length() - 1)
				return -1;
			lookAhead = strText.indexOf(strFind, lookAhead + 1);
		}
		return lookAhead;
	}

	/**
	 * Parameter strText값에서 strFind의 값을 찾아 마지막 index값을 반환한다.
	 * @param strText	: 검색대상이 되는 text
	 * @param strFind	: 검색을 위한 text
	 * @param nCaretPos	: 검색을 시작할 index
	 * @return int	: 마지막 index값.
	 */	
	private int findWholeWordLastIndex(String strText, String strFind, int nCaretPos) {
		// error check
		if (strFind.length() <= 0 || nCaretPos < 0)
			return -1;

		// find previous
		int nLength = strFind.length();
		// A match may start at the caret itself; the start is clamped to the last char.
		int lookAhead = strText.lastIndexOf( strFind, (nCaretPos >= strText.length() ? strText.length() - 1 : nCaretPos));

		while (lookAhead != -1) {
			if (isMatchWholeWord(strText, nLength, lookAhead))
				return lookAhead;
			if (lookAhead <= 0)
				return -1;
			lookAhead = strText.lastIndexOf(strFind, lookAhead - 1);
		}
		return lookAhead;
	}
	/**
	 * 일치 단어가 있는 string에서 match할 index를 검색하여 일치여부를 반환한다.
	 * @param strText		: 검색대상이 되는 text
	 * @param nFindTextLen	: 검색할 text의 길이
	 * @param nOffset			: 검사할 index
	 * @return boolean	: 일치여부.
	 */
	private boolean isMatchWholeWord(String strText, int nFindTextLen, int nOffset) {
		// error check
		if (nOffset < 0 || nOffset > (strText.length() - nFindTextLen))
			return false;
		
		boolean bCheckLookAheadChar = false;  // 검색 이전 index값 체크.
		boolean bCheckLookBehindChar = false; // 검색 다음 index값 체크.
		
		// 첫 index가 0이면 무조건 이전 char는 형식문자.
		if (nOffset == 0) {
			bCheckLookAheadChar = true;
		}
		// 숫자 혹은 형식문자여부
		else if (!Character.isLetterOrDigit(strText.charAt(nOffset - 1))) {
			bCheckLookAheadChar = true;
		}

		// 마지막 index인 경우 무조건 다음char는 형식문자.
		if (nOffset == strText.length() - nFindTextLen) {
			bCheckLookBehindChar = true;
		}
		// 숫자 혹은 형식문자여부
		else if (!Character.isLetterOrDigit(strText.charAt(nOffset + nFindTextLen))) {
			bCheckLookBehindChar = true;
		}

		// 일치하는지 반환.
		if (bCheckLookAheadChar == true && bCheckLookBehindChar == true) {
			return true;
		}

		return false;
	}
	
	public synchronized int findNextText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect) {
		int nOffset = -1;
		int nCurrentSearchBlock = -1;

		// Get current block's text
		String strText = m_EditText.getText().toString();

		// Get current cursor pos
		int nCaretPos = m_EditText.getSelectEnd();

		/*
		 * 현제 선택된 text값이 있고 write edit text과 비교후 현 cursor부터 검색할지 text값 기준으로 검색을 할지 결정한다
		 * 1. 처음 검색 cursor가 현제 선택된 text의 앞에 올때
		 * 2. 처음 검새 cursor가 현제 선택된 text의 뒤로 갈때(이때 보정값이 필요하다. edittext azcx 다시 azcx aaczcx 으로 replace등..)
		 * 여기서는 선택된 text linit만 걸면 끝나므로 2번 조건을 사용하도록한다.
		 */
		String string = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
		// A selection that differs from the search text (ignoring case) is searched from its start
		// so it can match; a matching selection is skipped by starting at its end.
		if (string.length() != 0 && string.compareToIgnoreCase(strFind) != 0) {
			nCaretPos = m_EditText.getSelectBegin();
		}

		// if all state is matching, start search from selection end
		if (strFind.compareTo(m_strFind) == 0 && bMatchCase == m_bFindMatchCase && bWholeWord == m_bFindWhole
				&& m_bFindDirect == bDirect) {
			// if find next is clicked by button need it
			if (m_nFindBlock > 0 && m_nFindCurrentPos > 0) {
				if (m_nFindBlock != m_EditText.getCurBlock()) {
					nCurrentSearchBlock = m_nFindBlock;
					// update text
					strText = m_EditText.getBlockBufferText(nCurrentSearchBlock);

					//replaceAll부터 FindNext로 넘어올때 문제를 해결하기 위한 부분입니다.
					//편집 영역이 넘어갈때 버퍼영역보다 가장 우측에 있는 X좌표를 기반으로 m_nFindCurrentPos가 조정되는데,
					//m_nFindCurrentPos와 커서 위치가 다를 때 버퍼영역을 넘어가는지 조사해서 nCaretPos를 수정합니다.
					if (nCaretPos == m_nFindCurrentPos || m_nShowMode != 3){
						nCaretPos = m_nFindCurrentPos;
						}
					else {
						// Steps back one search-text length so a hit straddling the block edge is
						// found again, clamped to 0.
						nCaretPos = m_nFindCurrentPos - strFind.length();
						if(nCaretPos<0) {
							nCaretPos = 0;
						}
					}
				} else {
					nCaretPos = m_nFindCurrentPos;
				}
			}
		} else {
			m_bFindDirect = bDirect;
			m_strFind = strFind;
			m_bFindMatchCase = bMatchCase;
			m_bFindWhole = bWholeWord;
			m_nFindBeginPos = nCaretPos;
			m_nFindBeginBlock = m_EditText.getCurBlock();
			m_nFindFirstPos = -1;
			m_nFindCurrentPos = -1;
			m_nFindBlock = -1;
		}

		// find next
		if (!bMatchCase) {
			strFind = strFind.toLowerCase();
			strText = strText.toLowerCase();
		}

		if (bWholeWord)
			nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
		else
			nOffset = strText.indexOf(strFind, nCaretPos);

		// If not found to selected block
		// Find from current block
		if (nCurrentSearchBlock < 0) {
			nCurrentSearchBlock = m_EditText.getCurBlock();
		}

		// first find from next block to current last block
		while (nOffset == -1) {
			// update next block
			if (nCurrentSearchBlock != m_EditText.getBlockCount()) {
				strText = m_EditText.getBlockBufferText(++nCurrentSearchBlock);
			} 
			else {
				nCurrentSearchBlock = 1;
				strText = m_EditText.getBlockBufferText(nCurrentSearchBlock);
			}

			// find offset
			if (nCurrentSearchBlock == 1) {
				nCaretPos = 0;
			} else {
				nCaretPos = 3000;
			}
			if (!bMatchCase) {
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}

			if (bWholeWord)
				nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
			else
				nOffset = strText.indexOf(strFind, nCaretPos);

			// if it is select start block, break
			if (m_nFindBeginBlock == nCurrentSearchBlock)
				break;
		}

		// get found block
		if (nCurrentSearchBlock == 1) {
			if (nOffset > 3000) {
				nCurrentSearchBlock++;
			}
		} else if (nOffset > (3000 * 2)) {
			nOffset -= (3000);
			nCurrentSearchBlock++;
		}

		// check found position
		if (nOffset == -1) {
			// find failed
			m_bFindSuccess = false;
			m_nFindBlock = m_EditText.getCurBlock();
		} else {
			// finded cursor position
			m_nFindCurrentPos = nOffset + strFind.length();
			// finded block no
			m_nFindBlock = nCurrentSearchBlock;
		}

		return nOffset;
	}

	public synchronized void findNextViewProcess(String strFind, int nOffset, boolean bMessage) {
		if (nOffset == -1) {
			// if find reach end point, can't find next
			m_btnFindNextFind.setEnabled(false);

			if (m_bFindSuccess) {
				// find successed
				if (bMessage) {
					m_DlgMsgId = R.string.dm_result_search_end;
					showDialog(44);
				}
			} else {
				// find failed
				// show dialog
				m_DlgMsgId = R.string.dm_result_search_fail;
				showDialog(44);
			}

			if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
				m_EditText.loadBlock(m_nFindBeginBlock, false);
			}
			m_EditText.setSelection(m_nFindBeginPos);
			m_bFindSuccess = false;
		} else {
			// find success
			int nFindCurPos = (m_EditText.getCurBlock()-1)*3000 - m_EditText.getBlockStartOffset() + nOffset;

			// if find ended, can't find next
			if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos && bMessage) {
				m_DlgMsgId = R.string.dm_result_search_end;
				showDialog(44);
				if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
					m_EditText.loadBlock(m_nFindBeginBlock, false);
				}
				m_EditText.setSelection(m_nFindBeginPos);
				// prepare next loop in replace all
				// set next text cursor startpoint
				m_nFindCurrentPos -= strFind.length();
				m_bFindSuccess = false;
			} else {
				// find success action
				if (m_nFindFirstPos == -1) {
					m_nFindFirstPos = nFindCurPos;
				}
				// if find alldone, can't find
				if (nOffset < 0 || m_EditText.length() < (strFind.length() + nOffset)) {
					m_bFindSuccess = false;
				} else {
					// setup selection area
					m_EditText.setSelection( (nOffset), (strFind.length() + nOffset) );
					m_bFindSuccess = true;
					m_EditText.setToastPopupState(2);
					// Waits 300 ms before showing the popup and hiding the cursor.
					m_Handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							m_EditText.showToastPopup(0.0F, 0.0F);
							m_EditText.setCursorVisible(false);
						}
					}, 300L );
				}
			}
		}
	}
	
	public synchronized int findPreText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect) {
		int nOffset = -1;
		int nCurrentSearchBlock = -1;

		String strText = m_EditText.getText().toString();

		// prepare first find
		if (strText.length() > 0) {
			// lastIndexOf accepts a match starting at fromIndex, so starting one before the
			// selection skips a match at the selection start.
			int nCaretPos = m_EditText.getSelectBegin() - 1;

			String string = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
			if (string.length() != 0 && string.compareToIgnoreCase(strFind) != 0) {
				nCaretPos = m_EditText.getSelectEnd();
			}

			// if all state is matching, start search from selection end
			if (strFind.compareTo(m_strFind) == 0 && bMatchCase == m_bFindMatchCase && bWholeWord == m_bFindWhole
					&& m_bFindDirect == bDirect) {
				// if find next is clicked by button need it
				if (m_nFindBlock > 0 && m_nFindCurrentPos > 0) {
					if (m_nFindBlock != m_EditText.getCurBlock()) {
						nCurrentSearchBlock = m_nFindBlock;
						// update text
						strText = m_EditText.getBlockBufferText(nCurrentSearchBlock);
					}
					nCaretPos = m_nFindCurrentPos;
				}
			} else {
				m_bFindDirect = bDirect;
				m_strFind = strFind;
				m_bFindMatchCase = bMatchCase;
				m_bFindWhole = bWholeWord;
				// Adds back the 1 so the saved start is the selection begin, or one past the
				// selection end.
				m_nFindBeginPos = nCaretPos + 1;
				m_nFindBeginBlock = m_EditText.getCurBlock();
				m_nFindFirstPos = -1;
				m_nFindCurrentPos = -1;
				m_nFindBlock = -1;
			}

			// find previous
			if (!bMatchCase) {
				strFind = strFind.toLowerCase();
				strText = strText.toLowerCase();
			}

			if (bWholeWord)
				nOffset = findWholeWordLastIndex(strText, strFind, nCaretPos);
			else
				nOffset = strText.lastIndexOf(strFind, nCaretPos);

			// 검색 시작 블럭 설정
			if (nCurrentSearchBlock < 0) {
				nCurrentSearchBlock = m_EditText.getCurBlock();
			}

			// Same walk as findNextText but backwards, wrapping from block 1 to the last block and
			// stopping at the begin block.
			while (nOffset == -1) {
				// 처음부터 검색
				if (nCurrentSearchBlock != 1) {
					strText = m_EditText.getBlockBufferText(--nCurrentSearchBlock);
				} else {
					nCurrentSearchBlock = m_EditText.getBlockCount();
					// UPDATE TEXT
					strText = m_EditText.getBlockBufferText(nCurrentSearchBlock);
				}

				// 블럭 설정.
				if (nCurrentSearchBlock == m_EditText.getBlockCount()) {
					// The last block is searched back from its end, every other block from 6000
					// down.
					nCaretPos = strText.length();
				} else {
					nCaretPos = 3000 * 2;
				}

				if (!bMatchCase) {
					strFind = strFind.toLowerCase();
					strText = strText.toLowerCase();
				}

				if (bWholeWord)
					nOffset = findWholeWordLastIndex(strText, strFind, nCaretPos);
				else
					nOffset = strText.lastIndexOf(strFind, nCaretPos);

				if (m_nFindBeginBlock == nCurrentSearchBlock)
					break;

			}
			// 블럭 넘버 받아오기
			if (nOffset == -1) {
				// 실패.
				m_bFindSuccess = false;
				m_nFindBlock = m_EditText.getCurBlock();
			} else {
				// 찾은 커서 포지션
				if( nCurrentSearchBlock > 1 && (nOffset + strFind.length()) <= 3000 ) {
					nCurrentSearchBlock--;
					if( nCurrentSearchBlock > 1 ) {
						nOffset += 3000;
					}
				}
				// 왼쪽블럭으로 이동해야해서..
				m_nFindCurrentPos = nOffset - 1;
				m_nFindBlock = nCurrentSearchBlock;
			}
		}
		return nOffset;
	}

	public synchronized void findPrevViewProcess(String strFind, int nOffset) {
		if (nOffset == -1) {
			m_btnFindPrevFind.setEnabled(false);
			m_btnFindPrevFind.setFocusable(false);

			if (m_bFindSuccess) {
				m_DlgMsgId = R.string.dm_result_search_end;
				showDialog(44);
			} else {
				m_DlgMsgId = R.string.dm_result_search_fail;
				showDialog(44);
			}

			if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
				m_EditText.loadBlock(m_nFindBeginBlock, false);
			}
			m_EditText.setSelection(m_nFindBeginPos);
			m_bFindSuccess = false;
		} else {
			// 찾은 결과에서 커서 포지션
			int nFindCurPos = (m_EditText.getCurBlock()-1)*3000 - m_EditText.getBlockStartOffset() + nOffset;
			// if findtext is history selected, can't find next
			if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos) {
				m_DlgMsgId = R.string.dm_result_search_end;
				showDialog(44);
				
				if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
					m_EditText.loadBlock(m_nFindBeginBlock, false);
				}
				// Restores the caret only if the saved position is inside the current text and
				// above 0.
				if (m_EditText.length() >= m_nFindBeginPos && m_nFindBeginPos > 0) {
					m_EditText.setSelection(m_nFindBeginPos);
				}
				// reserve next
				m_nFindCurrentPos++;
				m_bFindSuccess = false;
			} else {
				// in case of success
				if (m_nFindFirstPos == -1) {
					m_nFindFirstPos = nFindCurPos;
				}
				// if find alldone, can't find
				if (nOffset < 0 || m_EditText.length() < (strFind.length() + nOffset)) {
					m_bFindSuccess = false;
				} else {
					// 찾은 부분에 표시
					m_EditText.setSelection(nOffset, (strFind.length() + nOffset));
					m_bFindSuccess = true;
					m_EditText.setToastPopupState(2);
					m_Handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							m_EditText.showToastPopup(0.0F, 0.0F);
							m_EditText.setCursorVisible(false);
						}
					}, 300L );
				}
			}
		}
	}
	
	public synchronized void replaceText(String strFind, String strTo, boolean bMatchCase, boolean bWholeWord) {
		int iStart = m_EditText.getSelectBegin();
		int iEnd = m_EditText.getSelectEnd();
		String strSel = m_EditText.getText().toString().substring(iStart, iEnd);

		if (!bMatchCase) {
			strFind = strFind.toLowerCase();
			strSel = strSel.toLowerCase();
		}
		
		// Replaces only when the selection equals the search text, compared in lower case unless
		// bMatchCase is set.
		if (strSel.equals(strFind)) {
			// Keep the delete and insert between setUndoOneAction(true) and (false).
			m_EditText.setUndoOneAction(true);
			m_EditText.getText().delete(iStart, iEnd);			
			m_EditText.getText().insert(iStart, strTo);		
			m_EditText.setUndoOneAction(false);
			m_EditText.setChanged(true);	
		}
	}
}
