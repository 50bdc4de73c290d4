/*
 * Shows a bullets-and-numbering panel: two five-choice image rows, a "none" button and a
 * restart-numbering checkbox. Picking a row item posts a message whose arg1 is the 1-based style.
 * The Handler highlights that item and calls IBulletNumbering with mode 0 for bullets or 1 for
 * numbering. The "none" button sends mode 2. cmdUI reads the engine's current bullet state and
 * mirrors it onto the rows, the "none" button and the checkbox. initLayer must be called before
 * anything else, because every method uses the views it finds.
 */
package com.privenex.polarisoffice4.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;

public class PanelKitList extends LinearLayout implements LocaleChangeListener, E.EV_BULLET_NUMBERING, E.EV_BULLETNUMBER_TYPE {

    /**
     * msg.what codes for the two rows, matched in handleMessage.
     */
    private final int MSG_LIST_BULLET			= 1;
    private final int MSG_LIST_NUMBERING		= 2;

    private CommonImageButton mListBullet;
    private CommonImageButton mListNumbering;
    private CheckBox mcbRenumbering;
    private ImageButton mibtnNone;
    private TextView mtvRenumbering;
    private LinearLayout mlayoutRenumbering;

    /**
     * Holds the engine's bullet state as last read by cmdUI. Only cmdUI reads or writes it.
     */
    private EV.BULLET_TYPE mBulletType;

    private EvBaseViewerActivity mEbva = null;

    public PanelKitList(Context context) {
        super(context);
    }

    public PanelKitList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the layout before addEvent, because addEvent finds its views inside it.
     */
    public void initLayer(EvBaseViewerActivity ebva) {
        mEbva = ebva;
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_panel_kit_list, this, true);

        addEvent();
    }

    private void addEvent() {
        mibtnNone = (ImageButton) findViewById(R.id.ibtnNone);
        // One click listener serves both this button and the checkbox and tells them apart by view
        // id.
        mibtnNone.setOnClickListener(mClickLister);

        mListBullet = (CommonImageButton) findViewById(R.id.fontParaListBullet);
        mListBullet.initImage(R.layout.common_radio_button_05, 5, false, R.array.text_para_bullet);
        mListBullet.addHandler(mHandler, MSG_LIST_BULLET);

        mListNumbering = (CommonImageButton) findViewById(R.id.fontParaListNumbering);
        mListNumbering.initImage(R.layout.common_radio_button_05, 5, false, R.array.text_para_numbering);
        mListNumbering.addHandler(mHandler, MSG_LIST_NUMBERING);
        mtvRenumbering = (TextView) findViewById(R.id.fontParaList_renumber_text);
        mcbRenumbering = (CheckBox) findViewById(R.id.fontParaList_renumber);
        mlayoutRenumbering = (LinearLayout) findViewById(R.id.fontParaList_renumber_layout);
        // While this listener is attached, the label's pressed state follows the checkbox, which
        // is how a checked box is shown on the text.
        mcbRenumbering.setOnCheckedChangeListener(mCheckListner);
        mcbRenumbering.setChecked(false);
        mtvRenumbering.setPressed(false);
        mtvRenumbering.setSelected(true);
        mcbRenumbering.setOnClickListener(mClickLister);

        // Document type 3 hides the restart-numbering row. The checkbox still exists, so code that
        // reads it keeps working.
        if(mEbva.getDocType() == 3) {
            mlayoutRenumbering.setVisibility(View.GONE);
        } else {
            mlayoutRenumbering.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both rows are cleared first, so at most one item across the two rows is highlighted. arg1 is
     * 1-based: arg1 3 highlights index 2 and sends style 3.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean bRestart = false;
            mListBullet.clearSelection();
            mListNumbering.clearSelection();
            switch (msg.what) {
                case MSG_LIST_BULLET:
                    int bulletType = msg.arg1;
                    mListBullet.setSelection(msg.arg1 - 1);
                    setListBullet(bulletType, 0);
                    mibtnNone.setSelected(false);
                    break;
                case MSG_LIST_NUMBERING:
                    int nNumberingType = msg.arg1;
                    if (mcbRenumbering != null) {
                        // The restart flag is taken from the checkbox and passed as 1 or 0.
                        bRestart = mcbRenumbering.isChecked();
                    }
                    mListNumbering.setSelection(msg.arg1 - 1);
                    setListNumber(nNumberingType, bRestart ? 1 : 0);
                    mibtnNone.setSelected(false);
                    break;
            }
        }
    };

    /**
     * Types 1 to 5 map to row indexes 0 to 4 in the row chosen by nBulletMode. For example, mode 1
     * with type 4 highlights numbering index 3. Any other type clears both rows.
     */
    public void cmdUI() {

        mBulletType = mEbva.mEvInterface.IGetBulletType_Editor();
        mListBullet.clearSelection();
        mListNumbering.clearSelection();
        // mode 0 is bullets, any other mode is numbering
        if( mBulletType.nBulletMode == 0) {
            switch( mBulletType.nBulletType ) {
                case 1:
                    mListBullet.setSelection(0);
                    break;
                case 2:
                    mListBullet.setSelection(1);
                    break;
                case 3:
                    mListBullet.setSelection(2);
                    break;
                case 4:
                    mListBullet.setSelection(3);
                    break;
                case 5:
                    mListBullet.setSelection(4);
                    break;
                default:
                    mListBullet.setSelection(-1);
                    mListNumbering.setSelection(-1);
                    break;
            }
            // Every branch leaves the checkbox unchecked, so a restart choice never survives a
            // refresh.
            mcbRenumbering.setChecked(false);
        } else {
            switch( mBulletType.nBulletType ) {
                case 1:
                    mListNumbering.setSelection(0);
                    mcbRenumbering.setChecked(false);
                    break;
                case 2:
                    mListNumbering.setSelection(1);
                    mcbRenumbering.setChecked(false);
                    break;
                case 3:
                    mListNumbering.setSelection(2);
                    mcbRenumbering.setChecked(false);
                    break;
                case 4:
                    mListNumbering.setSelection(3);
                    mcbRenumbering.setChecked(false);
                    break;
                case 5:
                    mListNumbering.setSelection(4);
                    mcbRenumbering.setChecked(false);
                    break;
                default:
                    mListNumbering.setSelection(-1);
                    mListBullet.setSelection(-1);
                    mcbRenumbering.setChecked(false);
                    break;
            }
        }
        // The "none" button is lit only when both rows report a negative selection, as the default
        // branches set.
        if(mListBullet.getSelection() < 0 && mListNumbering.getSelection() < 0) {
            mibtnNone.setSelected(true);
        } else {
            mibtnNone.setSelected(false);
        }
    }

    private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Mirrors the checkbox onto the label's pressed look, with no engine call.
            mtvRenumbering.setPressed(isChecked);
        }
    };

    private View.OnClickListener mClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibtnNone:
                    // Does nothing if "none" is already selected, so repeated taps send no extra
                    // commands.
                    if(!v.isSelected()){
                        mcbRenumbering.setChecked(false);
                        mListBullet.clearSelection();
                        mListNumbering.clearSelection();

                        if(mcbRenumbering.isChecked()) {
                            mcbRenumbering.setChecked(false);
                        }
                        // Mode 2 is sent with zero type and restart, alongside mode 0 for bullets
                        // and mode 1 for numbering elsewhere.
                        mEbva.mEvInterface.IBulletNumbering(2, 0, 0);
                        v.setSelected(true);
                    }
                    break;
                case R.id.fontParaList_renumber:
                    boolean checked = ((CompoundButton) v).isChecked();
                    int nNumber = checked ? 1 : 0;
                    // Turns the 0-based numbering selection back into a 1-based type. For example,
                    // selection 1 with the box checked calls setListNumber(2, 1).
                    int currentItem = mListNumbering.getSelection();
                    if (currentItem >= 0) {
                        setListNumber(currentItem+1, nNumber);
                    } else {
                        ((CompoundButton) v).setChecked(false);
                    }
                    break;
            }
        }
    };

    /**
     * Clears the restart checkbox before applying a bullet, since restarting only applies to
     * numbering. bRestart is passed on unchanged.
     */
    public void setListBullet(int nBulletType, int bRestart) {
        CMLog.d("#####", "setListBullet:" + nBulletType + "," + bRestart);

        if(mcbRenumbering.isChecked())
            mcbRenumbering.setChecked(false);

        mEbva.mEvInterface.IBulletNumbering(0, nBulletType, bRestart);
    }

    /**
     * Sends numbering mode 1 with the 1-based type and a 0 or 1 restart flag, without touching the
     * checkbox.
     */
    public void setListNumber(int nNumberingType, int bRestart) {
        CMLog.d("#####", "setListNumber:" + nNumberingType + "," + bRestart);
        mEbva.mEvInterface.IBulletNumbering(1, nNumberingType, bRestart);
    }

    /**
     * Reloads the label texts from resources after a locale switch.
     */
    @Override
    public void onLocaleChanged() {
        ((TextView)findViewById(R.id.fontparalist)).setText(R.string.dm_bullets_numbering);
        mtvRenumbering.setText(R.string.dm_init_numbering);
    }


    /**
     *
     * 모든 메시지를 삭제한다.
     *
     */
    public void removeAllMessage()
    {
        // A null token makes removeCallbacksAndMessages drop every pending message of this
        // Handler, so no queued row choice is applied later.
        if ( null != mHandler )
        {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
