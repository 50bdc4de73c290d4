package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.control.ToastPopup;
import com.privenex.polarisoffice4.text.manager.TEConstant;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Text editor screen with a toolbar, a find bar and a replace bar. It listens for SD card events
 * through a broadcast receiver registered in setEventListener.
 */
public class TextEditorActivity extends Activity
        implements View.OnClickListener, View.OnTouchListener,
                                SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference,
                                TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType
{

    private View mFindOptionView;

    private ImageView m_btnMenu;
    private ImageView m_btnFind;
    private ImageView m_btnUndo;
    private ImageView m_btnRedo;
    private ImageView m_btnSave;
    private ImageView m_btnProperties;

    // Find Menu
    private ImageButton m_btnFindOption;
    private ImageButton m_btnFindPrevFind;
    private ImageButton m_btnFindNextFind;

    // Replace Menu
    private ImageButton m_btnReplaceOption;
    private ImageButton m_btnReplaceNextFind;
    private ImageButton m_btnReplace;
    private Button m_btnReplaceAll;
    private Button m_btnDone;

    // EditText.
    private EditText m_edtFind;
    private EditText m_edtReplaceFind;
    private EditText m_edtReplace;

    View.OnLongClickListener mLongClickListenr;

    private EditCtrl m_EditText;
    // Menu popup.
    private ToastPopup m_menuPopup;

    // ScrollBar thumbnail.
    private ImageButton m_ibScrollThumb;

    // Message Handler.
    private Handler m_Handler;

    // Find Next/Previous.
    private boolean m_bFind_MachCase;
    private boolean m_bFind_MachWholeWord;
    private ImageButton mIbclear;
    private ImageButton mIbClearDst;
    private TextEditorKeyController mKeyContoller;
    // Replace
    private Button btnReplaceMode;

    /**
     * These flags record whether each search field is non-empty. They are updated in onTextChanged
     * and read in the matching afterTextChanged, which runs after it for the same edit.
     */
    private boolean m_bEdtReplaceFindText;
    private boolean m_bEdtReplaceText;
    private boolean m_bEdtFindText;

    // Text Coding.
    private int m_nEncoding;

    // SD Card Receiver
    private SdCardEvent m_oSDReceiver;

    /**
     * Set when beforeTextChanged has already reported a deletion to m_EditText. The following
     * onTextChanged then reports only the insertion, so the deleted range is not counted twice.
     */
    private boolean m_bBeforeChange;

    private LinearLayout m_llActionBar;

    private DictionaryPanelMain m_DictionaryPanel;
    private ImageButton mIbClearOrg;

    private TextView tvMatchCase;
    private TextView tvMatchWholeWord;

    PopupWindow.OnDismissListener mDismissListener;

    private void loadEditConfig()
    {
        int nFontSize = RuntimeConfig.getInstance().getIntPreference(this, 21, 0);
        int nTheme = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);
        m_nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);

        // Set Each Configuration.
        m_EditText.setFontSize(nFontSize);
        m_EditText.setFontColor(nTheme);
        m_EditText.setBackgroundTheme(nTheme);
    }

    private void setEventListener()
    {
        // Set Each Event Listener.
        m_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // A deletion already reported in beforeTextChanged is passed on here with before =
                // 0. For example, typing 1 character over a 3-character selection sends (start, 3,
                // 0) there and (start, 0, 1) here.
                if(m_bBeforeChange)
                {
                    try {
                        m_EditText.changedText(s, start, 0, count);
                    }catch(StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }finally {
                        m_bBeforeChange = false;
                    }
                }
                else
                {
                    try {
                        m_EditText.changedText(s, start, before, count);
                    }catch(StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                if(m_EditText.getEnableInsert())
                {
                    if(count > after)
                    {
                        // Delete Character
                        if(m_EditText.getBlockStartOffset() <= start && (start + count) <= m_EditText.getBlockEndOffset())
                        {
                            // Enable to delete
                            m_bBeforeChange = true;
                            m_EditText.changedText(s, start, count, 0);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Undo and Redo Button change Evnet
                undoredoStateChange();
            }
        });

        m_edtReplaceFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() != 0)
                {
                    m_bEdtReplaceFindText = true;
                }
                else
                {
                    m_bEdtReplaceFindText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (m_bEdtReplaceFindText && m_bEdtReplaceText)
                {
                    m_btnReplace.setEnabled(true);
                    m_btnReplaceAll.setEnabled(true);
                    m_btnReplaceNextFind.setEnabled(true);
                    m_btnReplaceAll.setSelected(true);
                }
                else if (m_bEdtReplaceFindText && !m_bEdtReplaceText)
                {
                    m_btnReplaceNextFind.setEnabled(true);
                }
                else
                {
                    m_btnReplace.setEnabled(false);
                    m_btnReplaceAll.setEnabled(false);
                    m_btnReplaceNextFind.setEnabled(false);
                    m_btnReplaceAll.setSelected(false);
                }

                // Right padding is reserved for the clear button only while the field has text. An
                // empty field gets right padding 0, so its text can use the full width.
                if (m_edtReplaceFind.getText().length() > 0) {
                    mIbClearOrg.setVisibility(View.VISIBLE);
                    m_edtReplaceFind.setPadding(getClearPaddingLeft(), 0, getClearPaddingRight(), 0);
                } else if (m_edtReplaceFind.getText().length() == 0) {
                    mIbClearOrg.setVisibility(View.GONE);
                    m_edtReplaceFind.setPadding(getClearPaddingLeft(), 0, 0, 0);
                }
            }
        });
        m_edtReplace.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() != 0)
                {
                    m_bEdtReplaceText = true;
                }
                else
                {
                    m_bEdtReplaceText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // This watcher never changes the Replace Find Next button. That button depends
                // only on the find field.
                if (m_bEdtReplaceFindText && m_bEdtReplaceText)
                {
                    m_btnReplace.setEnabled(true);
                    m_btnReplaceAll.setEnabled(true);
                    m_btnReplaceAll.setSelected(true);
                }
                else
                {
                    m_btnReplace.setEnabled(false);
                    m_btnReplaceAll.setEnabled(false);
                    m_btnReplaceAll.setSelected(false);
                }

                if (m_edtReplace.getText().length() > 0) {
                    mIbClearDst.setVisibility(View.VISIBLE);
                    m_edtReplace.setPadding(getClearPaddingLeft(), 0, getClearPaddingRight(), 0);
                } else if (m_edtReplace.getText().length() == 0) {
                    mIbClearDst.setVisibility(View.GONE);
                    m_edtReplace.setPadding(getClearPaddingLeft(), 0, 0, 0);
                }
            }
        });

        m_edtFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() != 0)
                {
                    m_bEdtFindText = true;
                }
                else
                {
                    m_bEdtFindText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (m_bEdtFindText)
                {
                    m_btnFindPrevFind.setEnabled(true);
                    m_btnFindPrevFind.setFocusable(true);
                    m_btnFindNextFind.setEnabled(true);
                    m_btnFindNextFind.setFocusable(true);
                }
                else
                {
                    m_btnFindPrevFind.setEnabled(false);
                    m_btnFindPrevFind.setFocusable(false);
                    m_btnFindNextFind.setEnabled(false);
                    m_btnFindNextFind.setFocusable(false);
                }

                if (m_edtFind.getText().length() > 0) {
                    mIbclear.setVisibility(View.VISIBLE);
                    m_edtFind.setPadding(getClearPaddingLeft(), 0, getClearPaddingRight(), 0);
                } else if (m_edtFind.getText().length() == 0) {
                    mIbclear.setVisibility(View.GONE);
                    m_edtFind.setPadding(getClearPaddingLeft(), 0, 0, 0);
                }
            }
        });

        // The click listener for Save is attached only outside the standard UI. The long-click
        // listener below is attached in both cases.
        if(!CMModelDefine.B.USE_STANDARD_UI())
        {
            m_btnSave.setOnClickListener(this);
        }
        m_btnUndo.setOnClickListener(this);
        m_btnRedo.setOnClickListener(this);
        m_btnFind.setOnClickListener(this);
        m_btnProperties.setOnClickListener(this);
        m_btnMenu.setOnClickListener(this);

        m_btnFindOption.setOnClickListener(this);
        m_btnFindPrevFind.setOnClickListener(this);
        m_btnFindNextFind.setOnClickListener(this);

        m_btnReplaceOption.setOnClickListener(this);
        m_btnReplaceNextFind.setOnClickListener(this);
        m_btnReplace.setOnClickListener(this);
        m_btnReplaceAll.setOnClickListener(this);

        m_btnDone.setOnClickListener(this);

        m_ibScrollThumb.setOnTouchListener(this);

        // support long click
        m_btnSave.setOnLongClickListener(mLongClickListenr);
        m_btnUndo.setOnLongClickListener(mLongClickListenr);
        m_btnRedo.setOnLongClickListener(mLongClickListenr);
        m_btnFind.setOnLongClickListener(mLongClickListenr);
        m_btnProperties.setOnLongClickListener(mLongClickListenr);
        m_btnMenu.setOnLongClickListener(mLongClickListenr);

        m_btnFindOption.setOnLongClickListener(mLongClickListenr);
        m_btnFindPrevFind.setOnLongClickListener(mLongClickListenr);
        m_btnFindNextFind.setOnLongClickListener(mLongClickListenr);

        // SD Card Event
        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener(this);
        this.registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

        // ActionBar Touch Event
        m_llActionBar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 2000 ms after the touch, setChanged(true) is restored.
                int delay = 2000; // delay_time in millisecond before task
                // is to be executed (2secend)
                if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
        			m_EditText.moveUpEditCtrl(false);
        			m_DictionaryPanel.hidePanel();
        		}

                if(m_EditText.hasAnyUndoRedo())
                {
                    m_EditText.setChanged(false);

                    // Execute post when timeout.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            m_Handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    m_EditText.setChanged(true);
                                }
                            });
                        }
                    }, delay);
                }

                // Returning false leaves the touch unconsumed, so the action bar's children still
                // receive it.
                return false;
            }
        });
    }

    // SDCard Intent Filter
    private IntentFilter getSdcardIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_NOFS);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file: data URI. An IntentFilter with no data scheme matches
        // only intents without data, so without this line none of these actions would be
        // delivered.
        intentFilter.addDataScheme("file");
        return intentFilter;
    }

    /**
     * Enables Undo and Redo from the editor's history. It runs after every text change.
     */
    public void undoredoStateChange()
    {
        if(m_EditText.hasMoreUndo())
            m_btnUndo.setEnabled(true);
        else
            m_btnUndo.setEnabled(false);

        if(m_EditText.hasMoreRedo())
            m_btnRedo.setEnabled(true);
        else
            m_btnRedo.setEnabled(false);

        // Redraws both buttons so their enabled look updates at once.
        m_btnUndo.invalidate();
        m_btnRedo.invalidate();
    }

    /**
     * Toggles the find-option popup. If it is already showing, it is closed, the keyboard is
     * brought back and focus returns to the find field.
     */
    private void showFindOption()
    {
        // Close menu.
        if(m_menuPopup != null)
        {
            if (m_menuPopup.isShowing()) {
                m_menuPopup.dismiss();
                m_menuPopup = null;

                new ImmManager(this).showDelayedIme();

                m_edtFind.requestFocusFromTouch();
                return;
            }
            else {
                // A popup that exists but is not showing is discarded, and a new one is built
                // below.
                m_menuPopup = null;
            }
        }

        // Hide Virtual Keyboard.
        new ImmManager(this).hideForcedIme();

        CheckBox chkMatchCase = (CheckBox)mFindOptionView.findViewById(R.id.chkMatchCase);
        CheckBox chkMatchWholeWord = (CheckBox)mFindOptionView.findViewById(R.id.chkMatchWholeWord);
        btnReplaceMode = (Button)mFindOptionView.findViewById(R.id.btnReplaceMode);
        tvMatchCase = (TextView)mFindOptionView.findViewById(R.id.tvMatchCase);
        tvMatchWholeWord = (TextView)mFindOptionView.findViewById(R.id.tvMatchWholeWord);

        tvMatchCase.setSelected(true);
        tvMatchWholeWord.setSelected(true);

        // Hover listeners are attached only when Utils.isICS() returns true.
        if (Utils.isICS())
        {
            HoveringManager.setTextEditorListTitleHoveringListener(tvMatchWholeWord);
            HoveringManager.setTextEditorListTitleHoveringListener(tvMatchCase);
        }

        // The checkboxes start from the stored options because mFindOptionView is reused by every
        // popup shown.
        chkMatchCase.setChecked(m_bFind_MachCase);
        chkMatchWholeWord.setChecked(m_bFind_MachWholeWord);

        m_menuPopup = new ToastPopup(m_btnFindOption, this);

        // Switching to replace mode is not offered in view modes 1 and 2.
        if(getViewMode() == 1 || getViewMode() == 2)
            btnReplaceMode.setVisibility(View.GONE);

        m_menuPopup.setContentView(mFindOptionView);
        m_menuPopup.setAnchor(m_btnFindOption);
        m_menuPopup.showToastPopup(1, -13, 53);
        m_menuPopup.setOnDismissListener(mDismissListener);
        // Key events are routed to the find-option button while the popup is open.
        mKeyContoller.setKeyEventOwner(m_btnFindOption);
        // Set Event Listener.
        chkMatchCase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                m_bFind_MachCase = isChecked;
            }
        });
        chkMatchCase.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        chkMatchWholeWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                m_bFind_MachWholeWord = isChecked;
            }
        });

        chkMatchWholeWord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        btnReplaceMode.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Close menu.
                if(m_menuPopup != null)
                {
                    if(m_menuPopup.isShowing())
                        m_menuPopup.dismiss();

                    m_menuPopup = null;
                }

                // The popup is closed before switching to mode 3, so it does not stay over the
                // replace bar.
                setShowMode(3);
            }
        });

        tvMatchCase.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The assignment stores the old checked state. setChecked then fires the
                // checked-change listener, which overwrites m_bFind_MachCase with the new state,
                // so the final value always matches the checkbox.
                if ( chkMatchCase.isChecked() )
                {
                    m_bFind_MachCase = chkMatchCase.isChecked();
                    chkMatchCase.setChecked( false );
                }
                else
                {
                    m_bFind_MachCase = chkMatchCase.isChecked();
                    chkMatchCase.setChecked( true );
                }
            }
        });

        tvMatchWholeWord.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same ordering as Match Case: the checked-change listener fired by setChecked
                // sets the final value of m_bFind_MachWholeWord.
                if ( chkMatchWholeWord.isChecked() )
                {
                    m_bFind_MachWholeWord = chkMatchWholeWord.isChecked();
                    chkMatchWholeWord.setChecked( false );
                }
                else
                {
                    m_bFind_MachWholeWord = chkMatchWholeWord.isChecked();
                    chkMatchWholeWord.setChecked( true );
                }
            }
        });
    }
}
