/*
 * Shows a sort dialog for the sheet range that the engine reports through IGetSortRange, lets the
 * user pick up to three keys with a direction each, and passes them to ISheetSort. A main scroll
 * view and a detail ListView share the screen, one visible at a time. Tapping a key button swaps
 * in the list of key labels built by MakeKeyData, and picking an item or pressing back swaps the
 * main view back and redraws the button texts. Widget callbacks reach the activity through two
 * Handlers that write the orientation and per-slot direction fields. Keys, directions and
 * orientation are saved and restored when the activity is recreated.
 */
package com.privenex.polarisoffice4.sheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.panel.kit.CommonImageButton;
import com.privenex.polarisoffice4.panel.kit.CommonPanelList;

import java.util.ArrayList;

public class SheetSort extends BaseActivity implements EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT {

    /**
     * Slot indexes into m_nKey, m_nSortKey and the button arrays, also used as the message codes
     * the direction buttons send to mHandler01.
     */
    public static final int     PRIMARY_KEY         = 0;
    public static final int     SECONDARY_KEY       = 1;
    public static final int     FINAL_KEY           = 2;
    /**
     * Message code of the direction list and adapter type of the key list. getView() switches on
     * these.
     */
    public static final int     ORIENTATION_LIST    = 3;
    public static final int     KEY_LIST            = 4;

    private EvInterface         mEvInterface        = null;

    /**
     * Sort range filled in by IGetSortRange in onCreate; MakeKeyData reads its column or row
     * bounds.
     */
    EV.RANGE                    mRange              = null;
    /**
     * 0 when the keys are columns of the range, otherwise the keys are rows; set from the
     * orientation list through mHandler.
     */
    private int                 m_nSortByRows       = 0;
    /**
     * Direction per slot as sent by the direction buttons (arg1 minus one); a value of 1 makes
     * actionTitleBarButtonClick negate that slot's key.
     */
    private int[]               m_nSortKey          = new int[3];
    private int                 m_nCurrentTypeIndex = 0;

    /**
     * Selected key per slot as an index into items_sortby, where 0 is the none entry; the default
     * picks the first column or row of the range as primary and none for the other two.
     */
    private int[]               m_nKey              = new int[]{ 1, 0, 0 };
    private int                 m_nCurrentKeyIndex  = 0;
    /**
     * Slot (0 to 2) whose key list is open; the item click handler and the adapter's isEnabled
     * both read it.
     */
    private int                 save_position       = 0;

    /**
     * Backing list of the key ListView, rebuilt from items_sortby by makelistitem.
     */
    private ArrayList<String>   arraylist_orderby   = null;

    /**
     * Labels from the sort_type array, indexed by a slot's direction value.
     */
    String[]                    typeItems           = null;
    /**
     * Key labels from MakeKeyData; index 0 is the none label and each later index is one column or
     * row of the range.
     */
    String[]                    items_sortby        = null;

    LinearLayout                m_linear_sort_order         = null;
    LinearLayout                m_linear_sort_orientation   = null;

    private CommonImageButton[] mSortByBtn          = new CommonImageButton[3];
    private Button[]            mSortKeyBtn         = new Button[3];

    private ScrollView          scrollV_sort_main               = null;
    private TextView            scrollV_sort_main_primary_key   = null;
    private TextView            scrollV_sort_main_secondary_key = null;
    private TextView            scrollV_sort_main_final_key     = null;
    private TextView            scrollV_sort_direction          = null;
    private CommonPanelList     list_orientation                = null;
    private ListView            list_sortDetail                 = null;
    private sheetSortAdapter    adapter_sortDetail              = null;


    EV.SHEET_INFO m_sSheetInfo                 = null;

    /**
     * Receives direction changes from the three direction buttons; msg.what is the slot each
     * button was registered with in startInit.
     */
    Handler     mHandler01 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int nKey = msg.arg1-1;

            switch(msg.what) {
                case PRIMARY_KEY:
                    m_nSortKey[PRIMARY_KEY] = nKey;
                    break;
                case SECONDARY_KEY:
                    m_nSortKey[SECONDARY_KEY] = nKey;
                    break;
                case FINAL_KEY:
                    m_nSortKey[FINAL_KEY] = nKey;
                    break;
            }
        }
    };

    /**
     * Receives orientation list changes. A new orientation switches the labels between columns and
     * rows, and their number can change, so the stored key indexes no longer match. The keys are
     * therefore reset to {1,0,0} and the buttons redrawn from the rebuilt labels.
     */
    Handler     mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int nRow = msg.arg1-1;

            switch(msg.what) {
                case ORIENTATION_LIST: {
                    if( m_nSortByRows != nRow )
                    {
                        m_nSortByRows = nRow ;
                        items_sortby = MakeKeyData();
                        init_mnKey();

                        mSortKeyBtn[0].setText( items_sortby[m_nKey[0]] );
                        mSortKeyBtn[1].setText( items_sortby[m_nKey[1]] );
                        mSortKeyBtn[2].setText( items_sortby[m_nKey[2]] );
                    } break;
                }
            }
        }
    };

    /**
     * Opens the key picker for the tapped slot. It records the slot in save_position, retitles the
     * bar and hides the action button while the picker is open; onBackPressed shows the button
     * again.
     */
    View.OnClickListener onclick_keybtn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.btn_sort_key1:
                m_nCurrentKeyIndex = m_nKey[0];
                save_position = 0;

                m_nCurrentTypeIndex = m_nSortKey[0];
                mSortKeyBtn[0].setText(typeItems[m_nCurrentTypeIndex].toString());

                mActionTitleBar.setTitle(R.string.dm_sheet_select_primary_key);
                mActionTitleBar.getButton().setVisibility(View.GONE);
                break;

            case R.id.btn_sort_key2:
                m_nCurrentKeyIndex = m_nKey[1];
                save_position = 1;

                m_nCurrentTypeIndex = m_nSortKey[1];
                mSortKeyBtn[1].setText(typeItems[m_nCurrentTypeIndex].toString());

                mActionTitleBar.setTitle(R.string.dm_sheet_select_secondary_key);
                mActionTitleBar.getButton().setVisibility(View.GONE);
                break;

            case R.id.btn_sort_key3:
                m_nCurrentKeyIndex = m_nKey[2];
                save_position = 2;

                m_nCurrentTypeIndex = m_nSortKey[2];
                mSortKeyBtn[2].setText(typeItems[m_nCurrentTypeIndex].toString());

                mActionTitleBar.setTitle(R.string.dm_sheet_select_final_key);
                mActionTitleBar.getButton().setVisibility(View.GONE);
                break;
            }
            // The list is built only when the main view is showing, so the swap happens once per
            // opening of the picker.
            if( scrollV_sort_main.getVisibility() == View.VISIBLE && list_sortDetail.getVisibility() == View.GONE )
            {
                scrollV_sort_main.setVisibility(View.GONE);
                list_sortDetail.setVisibility(View.VISIBLE);

                items_sortby = MakeKeyData();
                makelistitem(items_sortby);
                adapter_sortDetail = new sheetSortAdapter(SheetSort.this, arraylist_orderby , KEY_LIST);
                list_sortDetail.setAdapter(adapter_sortDetail);
                // Highlights the slot's current key; isEnabled reads save_position to grey out
                // keys taken by the other slots.
                adapter_sortDetail.setSelectedPosition(m_nKey[save_position]);
                list_sortDetail.setOnItemClickListener(
                        new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
                            {
                                // Stores the tapped index as this slot's key, then leaves through
                                // onBackPressed, which restores the main view and redraws all
                                // three key buttons from m_nKey. Rows whose isEnabled is false do
                                // not take clicks in a ListView, so a key held by another slot is
                                // not stored here.
                                m_nCurrentKeyIndex = position;
                                m_nKey[save_position] = m_nCurrentKeyIndex;
                                adapter_sortDetail.setSelectedPosition(position);

                                onBackPressed();
                            }
                        }
                );
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_sort_list);
        addActionBar();

        mEvInterface = EvInterface.getInterface();

        // getRange only supplies the object; IGetSortRange fills it with the range to sort, which
        // MakeKeyData needs before startInit runs.
        mRange = mEvInterface.EV().getRange();
        mEvInterface.IGetSortRange( mRange, 0 );

        // Restored values must be in place before startInit, which builds the labels and button
        // texts from them. A saved orientation of 0 equals the default, so skipping it changes
        // nothing.
        if( savedInstanceState != null ) {
            if( savedInstanceState.getInt( "m_nSortByRows" ) != 0 ) {
                m_nSortByRows = savedInstanceState.getInt("m_nSortByRows");
            }
            if( savedInstanceState.getIntArray( "m_nKey" ) != null ) {
                m_nKey = savedInstanceState.getIntArray( "m_nKey" );
            }
            if( savedInstanceState.getIntArray( "m_nSortKey" ) != null ) {
                m_nSortKey = savedInstanceState.getIntArray( "m_nSortKey" );
            }
        }

        startInit();
        // The direction buttons exist only after startInit looks them up, so their saved
        // selections are applied here.
        if( savedInstanceState != null ) {
            mSortByBtn[0].setSelection(m_nSortKey[0]);
            mSortByBtn[1].setSelection(m_nSortKey[1]);
            mSortByBtn[2].setSelection(m_nSortKey[2]);
        }
        makeListView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued widget messages so neither handler writes fields or touches views after the
        // activity is gone.
        if( mHandler01 != null ) mHandler01.removeCallbacksAndMessages(null);
        if( mHandler != null ) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt( "m_nSortByRows", m_nSortByRows );
        outState.putIntArray( "m_nKey", m_nKey );
        outState.putIntArray( "m_nSortKey", m_nSortKey );
    }

    /**
     * The title bar is created only once and shown only if it is hidden, so repeated calls do not
     * stack bars.
     */
    private void addActionBar(){ // ActionBar 생성.
        if( mActionTitleBar == null ) {
            mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 37);
        }
        mActionTitleBar.setTitle(R.string.dm_sort);

        if( !mActionTitleBar.isShow() ) {
            mActionTitleBar.show();
        }
    }

    /**
     * Encodes each slot's direction in the sign of its key: a slot with direction 1 and key 3 is
     * passed as -3, and a none key stays 0 either way. The negation is written into m_nKey itself,
     * and the activity finishes right after the call. Column keys (m_nSortByRows 0) give sort type
     * 1, row keys give 0.
     */
    public void actionTitleBarButtonClick() {
        int nSortType = 0;

        if( m_nSortKey[0] == 1 )
            m_nKey[0] = -(m_nKey[0]);
        if( m_nSortKey[1] == 1 )
            m_nKey[1] = -(m_nKey[1]);
        if( m_nSortKey[2] == 1 )
            m_nKey[2] = -(m_nKey[2]);

        nSortType = m_nSortByRows > 0 ? 0 : 1;

        mEvInterface.ISheetSort( nSortType, m_nKey[0], m_nKey[1], m_nKey[2] );

        finish();
    }

    /**
     * Loads the current sheet's info and reports whether its bArabic flag is positive; startInit
     * uses the result to pick the right-to-left direction labels.
     */
    public boolean checkRTLDoc() {

        m_sSheetInfo = mEvInterface.EV().getSheetInfo();
        mEvInterface.IGetSheetInfo( m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex() );

        return   ( m_sSheetInfo.bArabic > 0 ) ? true : false;
    }

    public void startInit() {
        scrollV_sort_main = (ScrollView)findViewById(R.id.ScrollSheetSort);
        list_sortDetail   = (ListView)  findViewById(R.id.sheetSortList);
        list_orientation  = (CommonPanelList) findViewById(R.id.sheetOrientationList);
        scrollV_sort_main_primary_key   = (TextView) findViewById(R.id.linear_sort_main_primary_key);
        scrollV_sort_main_secondary_key = (TextView) findViewById(R.id.linear_sort_main_secondary_key);
        scrollV_sort_main_final_key = (TextView) findViewById(R.id.linear_sort_main_final_key);
        scrollV_sort_direction      = (TextView) findViewById(R.id.linear_sort_main_direction);


        if( checkRTLDoc() ) {
            list_orientation.initializeTextArray( R.layout.edit_panel_common_list_sheet_sort, 2, R.array.sort_direction_rtl );
        } else {
            list_orientation.initializeTextArray( R.layout.edit_panel_common_list_sheet_sort, 2, R.array.sort_direction );
        }

        list_orientation.addHandler(mHandler, ORIENTATION_LIST);
        list_orientation.setSelection(m_nSortByRows);       // 디폴트값을  준다

        scrollV_sort_main.setVisibility(View.VISIBLE);
        list_sortDetail.setVisibility(View.GONE);

        // typeItems and items_sortby must be ready before the key button texts below index into
        // them with m_nKey.
        typeItems   = getResources().getStringArray(R.array.sort_type);
        items_sortby= MakeKeyData();

        mSortByBtn[0] = (CommonImageButton) findViewById(R.id.btn_sort_by1);
        mSortByBtn[0].initImage( R.layout.common_radio_button_02_fit_to_panel, 2, true, R.array.drawable_sort_by );
        mSortByBtn[0].addHandler(mHandler01, PRIMARY_KEY);
        mSortByBtn[1] = (CommonImageButton) findViewById(R.id.btn_sort_by2);
        mSortByBtn[1].initImage( R.layout.common_radio_button_02_fit_to_panel, 2, true, R.array.drawable_sort_by );
        mSortByBtn[1].addHandler(mHandler01, SECONDARY_KEY);
        mSortByBtn[2] = (CommonImageButton) findViewById(R.id.btn_sort_by3);
        mSortByBtn[2].initImage( R.layout.common_radio_button_02_fit_to_panel, 2, true, R.array.drawable_sort_by );
        mSortByBtn[2].addHandler(mHandler01, FINAL_KEY);

        mSortKeyBtn[0] = (Button)findViewById(R.id.btn_sort_key1);
        mSortKeyBtn[1] = (Button)findViewById(R.id.btn_sort_key2);
        mSortKeyBtn[2] = (Button)findViewById(R.id.btn_sort_key3);

        mSortKeyBtn[0].setOnClickListener(onclick_keybtn);
        mSortKeyBtn[1].setOnClickListener(onclick_keybtn);
        mSortKeyBtn[2].setOnClickListener(onclick_keybtn);

        // Each key index must be within items_sortby, which holds one entry more than the columns
        // or rows of the range.
        mSortKeyBtn[0].setText(items_sortby[m_nKey[0]]);
        mSortKeyBtn[1].setText(items_sortby[m_nKey[1]]);
        mSortKeyBtn[2].setText(items_sortby[m_nKey[2]]);
    }

    /**
     * Reapplies the orientation selection; onCreate calls it last, after any restored state is in
     * place.
     */
    public void makeListView() {
        list_orientation.setSelection( m_nSortByRows );
    }

    /**
     * Default keys: primary on the first column or row, secondary and final on none.
     */
    private void init_mnKey() {
        m_nKey[0] = 1;
        m_nKey[1] = 0;
        m_nKey[2] = 0;
    }

    /**
     * Replaces arraylist_orderby with a new list on each call; an adapter built earlier keeps the
     * old list until setArrayList hands it the new one.
     */
    public void makelistitem( String[] aitems_sortby ) {
        int nItemLen = aitems_sortby.length;
        arraylist_orderby   = new ArrayList<String>();
        for( int i=0; i<nItemLen; i++) {
            arraylist_orderby.add( i, aitems_sortby[i] );
        }
    }

    /**
     * Builds the key labels for the current orientation: a leading none entry, then one label per
     * column or row of mRange. Column mode labels the 0-based columns nCol1 to nCol2 by letters;
     * row mode shows each 0-based row as its number plus one. For nCol1 2 and nCol2 4 the result
     * has four entries: none, then columns C, D and E.
     */
    public String[] MakeKeyData() {
        int nCCount = 0;
        int nStart = 0;
        int nEnd = 0;
        String[] items;

        if( m_nSortByRows == 0 ){
            nCCount = mRange.nCol2 - mRange.nCol1+1;
            nStart = mRange.nCol1;
            nEnd = mRange.nCol2;
        }
        else{
            nCCount = mRange.nRow2 - mRange.nRow1+1;
            nStart = mRange.nRow1+1;
            nEnd = mRange.nRow2+1;
        }
        // Math.max keeps room for at least the none entry. When the range is empty, the entries
        // stay null and the keys are reset to {1,0,0}.
        items = new String[Math.max(nCCount, 1)+1];

        if( nCCount > 0 ) {
            char[] strC1 = new char[10];
            int nIndex=0;
            items[nIndex] = getResources().getString(R.string.dm_none);
            for( int i=nStart; i<=nEnd; i++ ) {
                nIndex++;
                if( m_nSortByRows == 0 ){
                    // build the column letters (A..Z, AA..) from the 0-based column index
                    int nCIndex = i;
                    // Example for index 27: 27%26 gives B, then 27/26-1 is 0, so A is placed in
                    // front, then 0/26-1 is -1 and the label is AB; index 701 gives ZZ. trim
                    // removes the unused zero chars at the end of the buffer.
                    strC1[0] = (char)((nCIndex%26)+65);
                    int nCnt = 0;
                    while( true ) {
                        nCIndex = nCIndex/26-1;
                        if( nCIndex < 0 ) {
                            items[nIndex] = new StringBuilder()
                                    .append(getResources().getString(R.string.dm_column))
                                    .append(" ").append(new String(strC1).trim()).toString();
                            break;
                        }
                        // Moves the letters built so far one place right, making room for the next
                        // more significant letter at index 0.
                        System.arraycopy(strC1, 0, strC1, 1, nCnt + 1);
                        strC1[0] = (char)((nCIndex%26)+65);
                        nCnt++;
                    }
                }
                else {
                    // Row mode started i at nRow1+1, so the label shows the 1-based row number.
                    items[nIndex] = new StringBuilder()
                            .append(getResources().getString(R.string.dm_row))
                            .append(" ")
                            .append(Integer.toString(i)).toString();
                }
            }
        } else{ m_nKey[0] = 1; m_nKey[1] = 0; m_nKey[2] = 0; }
        return items;
    }

    @Override
    public void onBackPressed() {
        // Back from the key list returns to the main view and undoes what the key button tap
        // changed: the title and the action button's visibility and enabled state. Otherwise back
        // closes the activity as usual.
        if( scrollV_sort_main.getVisibility() == View.GONE && list_sortDetail.getVisibility() == View.VISIBLE ) {
            scrollV_sort_main.setVisibility(View.VISIBLE);
            list_sortDetail.setVisibility(View.GONE);

            mSortKeyBtn[0].setText(items_sortby[m_nKey[0]]);
            mSortKeyBtn[1].setText(items_sortby[m_nKey[1]]);
            mSortKeyBtn[2].setText(items_sortby[m_nKey[2]]);

            mActionTitleBar.setTitle(R.string.dm_sort);

            if( !mActionTitleBar.getButton().isEnabled() ) {
                mActionTitleBar.getButton().setEnabled(true);
            }
            if( mActionTitleBar.getButton().getVisibility() == View.GONE ) {
                mActionTitleBar.getButton().setVisibility(View.VISIBLE);
            }
            if( !mActionTitleBar.isShow() ) {
                mActionTitleBar.show();
            }
        }
        else {
            super.onBackPressed();
        }
    }
    @Override
    public void onLocaleChange( int nLocale ) {
        if( scrollV_sort_main_primary_key != null )    scrollV_sort_main_primary_key.setText(R.string.dm_sort_primary_key);
        if( scrollV_sort_main_secondary_key != null )    scrollV_sort_main_secondary_key.setText(R.string.dm_sort_secondary_key);
        if( scrollV_sort_main_final_key != null )    scrollV_sort_main_final_key.setText(R.string.dm_sort_final_key);
        if( scrollV_sort_direction != null )    scrollV_sort_direction.setText(R.string.dm_sort_direction);
        if( list_orientation != null ) {
            list_orientation.onLocaleChanged();
        }

        items_sortby = MakeKeyData();

        if( mSortKeyBtn[0] != null && mSortKeyBtn[1] != null && mSortKeyBtn[2] != null )
        {
            mSortKeyBtn[0].setText( items_sortby[m_nKey[0]] );
            mSortKeyBtn[1].setText( items_sortby[m_nKey[1]] );
            mSortKeyBtn[2].setText( items_sortby[m_nKey[2]] );
        }
        // The open picker's adapter gets the relabeled list so its rows redraw in the new language
        // without losing the highlight.
        if( list_sortDetail.getVisibility() == View.VISIBLE ) {
            makelistitem(items_sortby);
            adapter_sortDetail.setArrayList(arraylist_orderby);
        } else if( scrollV_sort_main.getVisibility() == View.GONE && list_sortDetail.getVisibility() == View.VISIBLE ){
            scrollV_sort_main.setVisibility(View.VISIBLE);
            list_sortDetail.setVisibility(View.GONE);

            mSortKeyBtn[0].setText(items_sortby[m_nKey[0]]);
            mSortKeyBtn[1].setText(items_sortby[m_nKey[1]]);
            mSortKeyBtn[2].setText(items_sortby[m_nKey[2]]);

            mActionTitleBar.setTitle(R.string.dm_sort);

            if( !mActionTitleBar.getButton().isEnabled() ) {
                mActionTitleBar.getButton().setEnabled(true);
            }
            if( mActionTitleBar.getButton().getVisibility() == View.GONE ) {
                mActionTitleBar.getButton().setVisibility(View.VISIBLE);
            }
            if( !mActionTitleBar.isShow() ) {
                mActionTitleBar.show();
            }
        }
    }

    /**
     * List adapter for the key picker. type selects the row layout and whether isEnabled filters
     * keys, and selectedPosition marks the highlighted row.
     */
    private class sheetSortAdapter extends BaseAdapter {
        private LayoutInflater          m_oInflater;

        private ArrayList<String>       m_oListItem      = new ArrayList<String>();
        int                             selectedPosition = -1;
        int                             type = 0;

        public sheetSortAdapter(Context context, ArrayList<String> alist, int type) {
            m_oInflater     = LayoutInflater.from(context);
            m_oListItem     = alist;
            this.type       = type;
        }

        @Override
        public int getCount() {
            return m_oListItem.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list rather than indexing into it.
            return (m_oListItem.size() == 0) ? null : m_oListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Changing the highlight redraws the visible rows through notifyDataSetChanged.
         */
        public void setSelectedPosition( int aselectedPosition ) {
            this.selectedPosition = aselectedPosition;
            notifyDataSetChanged();
        }

        public void setArrayList(ArrayList<String> alist) {
            this.m_oListItem = alist;
            notifyDataSetChanged();
        }

        /**
         * Greys out keys already chosen by the other two slots, which slot is being edited coming
         * from save_position. For slot 0, another slot's key is blocked only when above 0, so none
         * stays open. For slots 1 and 2, the primary key's position is blocked even at 0, while
         * the remaining slot's key is blocked only above 0. Example: keys {2,3,0} while editing
         * slot 1 blocks position 2 only.
         */
        @Override
        public boolean isEnabled(int position) {
            if( type == KEY_LIST ) {
                switch( save_position ) {
                    case 0:
                        if( (position == m_nKey[1] || position == m_nKey[2] ) && position > 0 )
                            return false;
                        break;
                    case 1:
                        if( position == m_nKey[0] || (position == m_nKey[2] && position > 0) )
                            return false;
                        break;
                    case 2:
                        if( position == m_nKey[0] || (position == m_nKey[1] && position > 0) )
                            return false;
                        break;
                }
            }
            return super.isEnabled( position );
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder      hd = null;
            // Row text colors depend on the UI mode flag; rows that isEnabled rejects get the
            // disable color.
            int            DISABLE_COLOR_V2 = (CMModelDefine.B.USE_STANDARD_UI())? 0xFFBBC1CC : 0xFF797F81;
            int            ENABLE_COLOR_V2  = (CMModelDefine.B.USE_STANDARD_UI()) ? 0xFF333A48 : 0xFFFFFFFF;

            switch(type) {
                case ORIENTATION_LIST: {
                    // Reuses a recycled row and its Holder when the list passes one in, inflating
                    // only when convertView is null.
                    if( convertView == null ) {
                        hd = new Holder();
                        convertView = m_oInflater.inflate(R.layout.sheet_sort_item, null);
                        hd.txt_orientation  = (TextView) convertView.findViewById(R.id.text_orientationList_item);
                        convertView.setTag(hd);
                    }
                    else {
                        hd = (Holder) convertView.getTag();
                    }
                    if (isEnabled(position)) {
                        hd.txt_orientation.setTextColor(ENABLE_COLOR_V2);
                    } else {
                        hd.txt_orientation.setTextColor(DISABLE_COLOR_V2);
                    }
                    hd.txt_orientation.setText((String) getItem(position));

                    // Only the row at selectedPosition gets the selected background; recycled rows
                    // are reset to transparent so an old highlight does not carry over.
                    if( selectedPosition == position ) {
                        convertView.setBackgroundResource(R.drawable.form_list_selected);
                    }
                    else {
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    break;
                }
                case KEY_LIST: {
                    // Same recycling as the orientation case, but with the key row layout and the
                    // txt_sortkey field.
                    if (convertView == null) {
                        hd = new Holder();
                        convertView = m_oInflater.inflate(R.layout.sheet_sort_detaillist_item, null);
                        hd.txt_sortkey = (TextView) convertView.findViewById(R.id.text_sort_detail);
                        convertView.setTag(hd);
                    }
                    else {
                        hd = (Holder) convertView.getTag();
                    }

                    if (isEnabled(position)) {
                        hd.txt_sortkey.setTextColor(ENABLE_COLOR_V2);
                    } else {
                        hd.txt_sortkey.setTextColor(DISABLE_COLOR_V2);
                    }
                    hd.txt_sortkey.setText((String) getItem(position));

                    if( selectedPosition == position ) {
                        convertView.setBackgroundResource(R.drawable.list_selected);
                    }
                    else {
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    break;
                }
            }
            return convertView;
        }
    }

    /**
     * View holder stored as a row's tag so getView avoids findViewById on recycled rows; only the
     * field for the adapter's type is set.
     */
    private class Holder {
        TextView txt_sortkey;
        TextView txt_orientation;
    }

}
