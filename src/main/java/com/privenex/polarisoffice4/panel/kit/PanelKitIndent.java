/*
 * Shows a panel for a paragraph's left, right and first-line indents, plus an optional pair of tab
 * buttons, and sends each change to the document editor. initLayer must run first: it inflates the
 * layout, reads the current paragraph attributes and builds the controls from them. Each control
 * posts a message with its own code to one Handler. The Handler sends the matching command through
 * EditPanelCommand and then calls cmdUI, which reads the attributes back into the wheels.
 * updateByWheelButton applies a value entered elsewhere by field type, and the right-indent
 * control can be absent, so mRight may stay null.
 */
package com.privenex.polarisoffice4.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;
import com.privenex.polarisoffice4.common.WheelButton;
import com.privenex.polarisoffice4.panel.EditPanelCommand;

public class PanelKitIndent extends LinearLayout implements LocaleChangeListener, EvBaseE.EV_WHEEL_BUTTON_TYPE, E.EV_PARAGRAPH_MASK, E.EV_INDENTATION, E.EV_EDIT_OBJECT_TYPE {

    // data - wheel button min, max
    private static final int MIN_LEFTINDENT			= 0;
    private static final int MIN_RIGHTINDENT		= 0;
    private static final int MIN_FIRSTINDENT		= 0;
    /**
     * The third argument to addIntData is max+1, so left and right get 137 for a 0..136 range and
     * first line gets 317.
     */
    private static final int MAX_LEFTINDENT			= 136;
    private static final int MAX_RIGHTINDENT		= 136;
    private static final int MAX_FIRSTINDENT		= 316;

    /**
     * These are the msg.what codes. Each control is bound to one code by addHandler, and
     * handleMessage switches on it.
     */
    private final int MSG_TAP					= 0;
    private final int MSG_LEFT					= 1;
    private final int MSG_RIGHT					= 2;
    private final int MSG_FIRSTLINE				= 3;

    /**
     * Read once in initLayer and never refreshed, so the choice of controls in addEvent is fixed
     * for the panel's lifetime.
     */
    private int mDocType;
    private int mObjectType;

    private WheelButton	mLeft;
    private WheelButton	mRight;
    private WheelButton	mFirstLine;
    private CommonImageButton mTap;

    private EvBaseViewerActivity mEbva = null;
    private EditPanelCommand mCmd = null;

    public PanelKitIndent(Context context) {
        super(context);
    }

    public PanelKitIndent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this before cmdUI, updateByWheelButton or onLocaleChanged, since they all use the
     * fields and views set up here.
     */
    public void initLayer(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
        mEbva = ebva;
        mCmd = cmd;
        mDocType = ebva.getMainActionBar().getDocType();
        mObjectType = ebva.getScreenView().GetObjCtrlType();
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before addEvent, because every findViewById there looks up children
        // of this layout.
        inflater.inflate(R.layout.edit_panel_kit_indent, this, true);

        // Read before addEvent because each wheel's starting value comes from these attributes.
        mParaAtt_info = mEbva.mEvInterface.IGetParaAttInfo_Editor();

        addEvent();
    }

    private EV.SET_PARAATT_INFO mParaAtt_info;

    private void addEvent() {

        // the tab buttons are only offered for object types other than 1, 2 and 7
        if( 1 != mObjectType && 2 != mObjectType && 7 != mObjectType ) {
            mTap = (CommonImageButton) findViewById(R.id.fontParaIndent01);
            mTap.initImage(R.layout.common_radio_button_02_seperated, 2, false, R.array.indent_arrow);
            mTap.addHandler(mHandler, MSG_TAP);

        } else {
            findViewById(R.id.fontParaIndent01).setVisibility( View.GONE );
        }

        mLeft = (WheelButton)findViewById(R.id.fontParaIndent02);
        mLeft.initLayout(getContext(), 4, 11);
        mLeft.addIntData(MIN_LEFTINDENT, MAX_LEFTINDENT, MAX_LEFTINDENT+1, 1, mParaAtt_info.nLeftMarginValue, 5, R.string.dm_enter_left_indent );
        mLeft.addHandler(mHandler, MSG_LEFT);

        // For document type 3 the right-indent row is hidden and mRight is never created, which is
        // why cmdUI and updateByWheelButton check it for null.
        if(mDocType == 3)
            findViewById(R.id.panel_layer_para_right).setVisibility(View.GONE);
        else {
            mRight = (WheelButton)findViewById(R.id.fontParaIndent03);
            mRight.initLayout(getContext(), 4, 12);
            mRight.addIntData(MIN_RIGHTINDENT, MAX_RIGHTINDENT, MAX_RIGHTINDENT+1, 1, mParaAtt_info.nRightMarginValue, 5, R.string.dm_enter_right_indent);
            mRight.addHandler(mHandler, MSG_RIGHT);
        }

        mFirstLine = (WheelButton)findViewById(R.id.fontParaIndent04);
        mFirstLine.initLayout(getContext(), 4, 13);
        mFirstLine.addIntData(MIN_FIRSTINDENT, MAX_FIRSTINDENT, MAX_FIRSTINDENT+1, 1, mParaAtt_info.FirstLineValue, 5, R.string.dm_enter_first_line);
        mFirstLine.addHandler(mHandler, MSG_FIRSTLINE);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_TAP :
                    // arg1 of 1 sends indentation value 1 and any other arg1 sends 0. The tap
                    // row's own highlight is cleared rather than kept.
                    mTap.clearSelection();
                    if( msg.arg1 == 1 )
                        mCmd.SetParaIndentation(23, 1);
                    else
                        mCmd.SetParaIndentation(23, 0);
                    break;
                case MSG_LEFT :
                    // Each wheel's value goes into a different argument position of SetParaMask,
                    // with every other value argument zero, so each call changes one indent only.
                    mCmd.SetParaMask(22, 64, 0, 0, mLeft.getIntData(), 0, 0, 0, 0, 0, 0, 0, 0, 0);
                    break;
                case MSG_RIGHT :
                    mCmd.SetParaMask(21, 128, 0, 0, 0, mRight.getIntData(), 0, 0, 0, 0, 0, 0, 0, 0);
                    break;
                case MSG_FIRSTLINE :
                    mCmd.SetParaMask(20, 32, 0, 0, 0, 0, 0, mFirstLine.getIntData(), 0, 0, 0, 0, 0, 0);
                    break;
            }
            // Runs after every message, so the wheels show what the engine actually stored, not
            // only what was picked.
            cmdUI();
        }
    };

    /**
     * Pulls fresh paragraph attributes and moves each existing wheel to the stored value.
     */
    public void cmdUI() {
        mParaAtt_info = mEbva.mEvInterface.IGetParaAttInfo_Editor();

        mLeft.setSelection(mParaAtt_info.nLeftMarginValue);

        mFirstLine.setSelection(mParaAtt_info.FirstLineValue);

        if(mRight != null)
            mRight.setSelection(mParaAtt_info.nRightMarginValue);
    }

    /**
     * Field types 11, 12 and 13 match the ids given to initLayout for left, right and first line,
     * and other values are ignored. It sends the same commands as the Handler but does not call
     * cmdUI afterwards.
     */
    public void updateByWheelButton(int nFieldType, int nValue) {
        switch (nFieldType) {
            case 11:
                mLeft.setSelection(nValue);
                mCmd.SetParaMask(22, 64, 0, 0, nValue, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                break;
            case 12:
                if (mRight != null) {
                    mRight.setSelection(nValue);
                    mCmd.SetParaMask(21, 128, 0, 0, 0, nValue, 0, 0, 0, 0, 0, 0, 0, 0);
                }
                break;
            case 13:
                mFirstLine.setSelection(nValue);
                mCmd.SetParaMask(20, 32, 0, 0, 0, 0, 0, nValue, 0, 0, 0, 0, 0, 0);
                break;
        }
    }

    @Override
    public void onLocaleChanged() {
        ((TextView)findViewById(R.id.panel_text_para_right_pt)).setText(R.string.dm_para_right_pt);
        ((TextView)findViewById(R.id.panel_text_para_left_pt)).setText(R.string.dm_para_left_pt);
        ((TextView)findViewById(R.id.panel_text_para_firstline_pt)).setText(R.string.dm_para_fristline_pt);
    }



    /**
     *
     * 모든 메시지를 삭제한다.
     *
     */
    public void removeAllMessage()
    {
        // A null token makes removeCallbacksAndMessages drop every pending message of this
        // Handler, so no queued change is applied after this.
        if ( null != mHandler )
        {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


}
