/*
 * Shows a one-level menu list and hands the chosen row back to the activity that started it.
 * onCreate reads the menu id, folder path, list type, service type, zip file and charset from the
 * launching intent. It then builds a FileManagerMenuAdapter for that menu and sets the title. A
 * new-document row returns the folder and a content type, and a charset row returns its name. A
 * sort row returns nothing; it writes the new sort field or direction to RuntimeConfig preferences
 * and closes. An SD card mount or unmount broadcast closes the menu when the file or folder it
 * targets is gone.
 */
package com.privenex.polarisoffice4.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.R;

import java.io.File;

public class FileManagerMenuActivity extends Activity implements SdCardListener {
    private ListView        m_lvMenuList        = null;
    private FileManagerMenuAdapter    m_oMenuAdapter    = null;

    private TextView        m_tvTitle           = null;
    private LinearLayout    m_layoutTitle       = null;

    /**
     * Orientation and locale last applied, compared in onConfigurationChanged so the title is
     * restyled or reloaded only when the value really changes.
     */
    private int             m_nOrientation;
    private int             m_nLocaleCode;

    /**
     * Menu to show: 0 new document, 6 sort, 50 zip charset. Any other id gets no title and, in the
     * adapter, no rows.
     */
    private int             m_nMenuId;
    private int             m_nTitleId;
    /**
     * The list type picks the preference key for the sort settings: types 1 and 2 share key 31,
     * and types 3, 4 and 5 use 32, 33 and 34. Other types are never stored.
     */
    private int             m_nListType;
    private int             m_nServiceType;
    /**
     * Current sort field (1 to 6) and its direction. They are loaded only for the sort menu and
     * pushed to the adapter after every sort click so its highlight matches.
     */
    private int             m_nSortField;
    private boolean         m_bAscending;

    /**
     * Folder that a new document goes into, echoed back in the result. The zip file and charset
     * are used only by the charset menu.
     */
    private String          m_strPath;
    private String          m_strZipFile;
    private String          m_strCharset;
    private SdCardEvent     m_oSDReceiver       = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // ************************************************
        // UI
        // ************************************************
        setContentView(R.layout.cm_icon_menu_list);
        m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);

        m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
        m_lvMenuList = (ListView)findViewById(R.id.cm_menu_list);

        m_lvMenuList.setOnItemClickListener(m_oItemClickListener);
        m_lvMenuList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));

        m_lvMenuList.setVisibility(View.VISIBLE);

        // Registered before the extras are parsed and unregistered in onDestroy. The callback
        // isSdCardAction reads m_strPath and m_strZipFile.
        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener(this);
        this.registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

        // ************************************************
        // initialize
        // ************************************************
        m_nOrientation = getResources().getConfiguration().orientation;
        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

        // ************************************************
        // parsing parameters
        // ************************************************
        m_nMenuId          = getIntent().getIntExtra("key_menu_id", -1);
        m_strPath          = getIntent().getStringExtra("key_file_path");
        m_nListType        = getIntent().getIntExtra("key_list_type", 1);
        m_nServiceType     = getIntent().getIntExtra("key_service_type", -1);
        m_strZipFile       = getIntent().getStringExtra("key_zip_file");
        m_strCharset       = getIntent().getStringExtra("key_zip_charset");

        // A null or empty path falls back to the external storage root, so the new-document result
        // always carries a folder.
        if(m_strPath == null || m_strPath.length() == 0) {
        	m_strPath = Environment.getExternalStorageDirectory().toString();
        }

        // ************************************************
        // initialize
        // ************************************************
        m_oMenuAdapter = new FileManagerMenuAdapter(this, m_nMenuId, m_nListType, m_nServiceType);

        switch(m_nMenuId)
        {
        case 0:     // new document
            m_nTitleId = R.string.po_title_new_form;
            break;

        case 6:     // sort
            m_nTitleId = R.string.po_title_sort;
            // The field is read first because the stored direction is kept per field.
            m_nSortField = getSortField();
            m_bAscending = isAscending(m_nSortField);

            m_oMenuAdapter.setSortField(m_nSortField);
            m_oMenuAdapter.setAscending(m_bAscending);
            break;

         case 50:   // zip charset
            m_nTitleId = R.string.po_title_language;

            m_oMenuAdapter.setCharset(m_strCharset);
            break;
        }

        // m_nTitleId keeps its default 0 for menu ids not handled above, which leaves the layout's
        // own title text.
        if(m_nTitleId > 0 )
            m_tvTitle.setText(m_nTitleId);

        m_lvMenuList.setAdapter(m_oMenuAdapter);
        m_lvMenuList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));

        // Applies the title bar style and screen mode for the starting orientation.
        onOrientationChanged();
    }

    @Override
    public void onDestroy() {
        if(m_oSDReceiver != null) {
            this.unregisterReceiver(m_oSDReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        // Locale and orientation are checked separately, so one configuration change can trigger
        // both updates.
        int nLocale = Utils.getLocaleType(_newConfig.locale);
        if(m_nLocaleCode != nLocale) {
            onLocaleChanged(nLocale);
        }

        if(m_nOrientation != _newConfig.orientation) {
            onOrientationChanged();
        }

        super.onConfigurationChanged(_newConfig);
    }

    // ************************************************
    // Listener
    // ************************************************
    private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Forwards to onListItemClick with the parent cast to ListView.
            FileManagerMenuActivity.this.onListItemClick((ListView)parent, view, position, id);
        }
    };

    /**
     * Acts on the tapped row and then closes the menu. Only the new-document branch and the
     * charset branch call setResult with RESULT_OK. A sort click, or a row in any other menu,
     * leaves the activity's default result of RESULT_CANCELED.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent result = new Intent();
        FileManagerMenuItem menu = (FileManagerMenuItem)m_oMenuAdapter.getItem(position);
        switch(menu.m_nMenuId) {
        // new document items map to a content type
        case 20:
    	case 21:
    	case 22:
    	case 23:
    	case 24:
    	case 25:
    	case 26:
            // Maps the item id to a content type. For example, item 21 gives 4, item 23 gives 6
            // and item 26 gives 8. The starting value 1 is the one item 20 maps to.
            int contentType = 1;

        	if(menu.m_nMenuId == 20)
                contentType = 1;
        	else if(menu.m_nMenuId == 21)
                contentType = 4;
        	else if(menu.m_nMenuId == 22)
                contentType = 3;
        	else if(menu.m_nMenuId == 23)
                contentType = 6;
        	else if(menu.m_nMenuId == 24)
                contentType = 2;
        	else if(menu.m_nMenuId == 25)
                contentType = 5;
        	else if(menu.m_nMenuId == 26)
                contentType = 8;

            // The caller gets back the folder it passed in, or the storage root default, together
            // with the type.
            result.putExtra("key_file_path", m_strPath);
            result.putExtra("key_content_type", contentType);

            setResult(RESULT_OK, result);
            break;

        // sort items: choosing the current field again toggles the order
        case 30:
    		// Items 30 to 35 stand for sort fields 1 to 6. Picking the field already in use flips
    		// its stored direction. Picking another field stores that field and loads the
    		// direction last saved for it.
    		if(m_nSortField == 1)
	    		setAscending(m_nSortField);
	    	else
	    		setSortField(1);
    		// The adapter gets the new state before finish. The choice itself is kept in the
    		// preferences, and no result is set.
    		m_oMenuAdapter.setAscending(m_bAscending);
    		m_oMenuAdapter.setSortField(m_nSortField);
    		m_oMenuAdapter.notifyDataSetChanged();

            // Returns here because finish has already been called, skipping the shared finish at
            // the end.
            finish();
            return;

        case 31:
    		if(m_nSortField == 2)
	    		setAscending(m_nSortField);
	    	else
	    		setSortField(2);
    		m_oMenuAdapter.setAscending(m_bAscending);
    		m_oMenuAdapter.setSortField(m_nSortField);
    		m_oMenuAdapter.notifyDataSetChanged();

            finish();
            return;

        case 32:
        	if(m_nSortField == 3)
	    		setAscending(m_nSortField);
	    	else
	    		setSortField(3);
    		m_oMenuAdapter.setAscending(m_bAscending);
    		m_oMenuAdapter.setSortField(m_nSortField);
    		m_oMenuAdapter.notifyDataSetChanged();

            finish();
            return;

        case 33:
        	if(m_nSortField == 4)
	    		setAscending(m_nSortField);
	    	else
	    		setSortField(4);
    		m_oMenuAdapter.setAscending(m_bAscending);
    		m_oMenuAdapter.setSortField(m_nSortField);
    		m_oMenuAdapter.notifyDataSetChanged();

            finish();
            return;

        case 34:
        	if(m_nSortField == 5)
	    		setAscending(m_nSortField);
	    	else
	    		setSortField(5);
    		m_oMenuAdapter.setAscending(m_bAscending);
    		m_oMenuAdapter.setSortField(m_nSortField);
    		m_oMenuAdapter.notifyDataSetChanged();

            finish();
            return;

        case 35:
        	if(m_nSortField == 6)
	    		setAscending(m_nSortField);
	    	else
	    		setSortField(6);
    		m_oMenuAdapter.setAscending(m_bAscending);
    		m_oMenuAdapter.setSortField(m_nSortField);
    		m_oMenuAdapter.notifyDataSetChanged();

            finish();
            return;

        default:
            // Charset rows carry id -1 and so arrive here. The row's name is returned as the
            // charset only when this is the charset menu; otherwise the menu just closes.
            if(m_nMenuId == 50) {
                String strCharset = menu.m_strName;

                result = new Intent();
                result.putExtra("key_zip_charset", strCharset);

                setResult(RESULT_OK, result);
            }
            break;
        }

        finish();
    }

    // ************************************************
    // onLocaleChanged
    // ************************************************
    public void onLocaleChanged(int nLocale) {
        // Calling setText with the resource id re-reads the string under the new locale. Notifying
        // the adapter makes it rebuild its rows, whose labels also come from resources.
        m_nLocaleCode = nLocale;

        if(m_nTitleId > 0 && m_tvTitle != null) {
            m_tvTitle.setText(m_nTitleId);
        }

        if(m_oMenuAdapter != null) {
            m_oMenuAdapter.notifyDataSetChanged();
        }
    }

    private void onOrientationChanged() {
        // Reads the orientation from the current resources rather than from the incoming
        // Configuration, and stores it for the next comparison.
        m_nOrientation = getResources().getConfiguration().orientation;

        Utils.setScreenMode(getWindow(), m_nOrientation);

        // Any value other than portrait, including undefined, gets the landscape background and
        // the smaller 17.33sp title.
        if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
            m_layoutTitle.setBackgroundResource(R.drawable.title_bg_logo);
            m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        }
        else {
            m_layoutTitle.setBackgroundResource(R.drawable.title_bg_land_logo);
            m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
        }
    }

    // each list type keeps its sort setting under its own preference key
    private void setSortField(int nSortField) {
        // Stores the field under the list type's key, then reloads the direction saved for that
        // field, so each field keeps its own order. Example: with list type 3, choosing field 2
        // writes 2 under key 32 and then reads isAscending(2) for key 32.
        m_nSortField = nSortField;

        RuntimeConfig oConfig = RuntimeConfig.getInstance();
        switch(m_nListType) {
        case 1:
        case 2:
            oConfig.setIntPreference(this, 31, m_nSortField);
            break;

        case 3:
            oConfig.setIntPreference(this, 32, m_nSortField);
            break;

        case 4:
            oConfig.setIntPreference(this, 33, m_nSortField);
            break;

        case 5:
            oConfig.setIntPreference(this, 34, m_nSortField);
            break;
        }

        m_bAscending    = isAscending(nSortField);
    }

    private int getSortField() {
        // The default is field 1, but list type 5 defaults to 6, the recent item its sort menu
        // lists first. List types outside 1 to 5 always get 1.
        int nSortField = 1;

        RuntimeConfig oConfig = RuntimeConfig.getInstance();
        switch(m_nListType) {
        case 1:
        case 2:
            nSortField = oConfig.getIntPreference(this, 31, nSortField);
            break;

        case 3:
            nSortField = oConfig.getIntPreference(this, 32, nSortField);
            break;

        case 4:
            nSortField = oConfig.getIntPreference(this, 33, nSortField);
            break;

        case 5:
            nSortField = oConfig.getIntPreference(this, 34, 6);
            break;

        }
        return nSortField;
    }

    private void setAscending(int nSortField) {
    	// Flips the in-memory direction first, then saves it for the given field. For list types
    	// without a key, the flip lasts only as long as this activity.
    	m_bAscending =  !m_bAscending;

        RuntimeConfig oConfig = RuntimeConfig.getInstance();
        switch(m_nListType) {
        case 1:
        case 2:
            oConfig.setAscending(this, 31, nSortField, m_bAscending);
            break;

        case 3:
            oConfig.setAscending(this, 32, nSortField, m_bAscending);
            break;

        case 4:
            oConfig.setAscending(this, 33, nSortField, m_bAscending);
            break;

        case 5:
        	oConfig.setAscending(this, 34, nSortField, m_bAscending);
        	break;
        }
    }

    private boolean isAscending(int nSortField) {
        // True is returned only for list types without a key. Otherwise RuntimeConfig decides,
        // including whatever default it applies.
        boolean bAscending = true;

        RuntimeConfig oConfig = RuntimeConfig.getInstance();
        switch(m_nListType) {
        case 1:
        case 2:
            bAscending = oConfig.isAscending(this, 31, nSortField);
            break;

        case 3:
            bAscending = oConfig.isAscending(this, 32, nSortField);
            break;

        case 4:
            bAscending = oConfig.isAscending(this, 33, nSortField);
            break;

        case 5:
            bAscending = oConfig.isAscending(this, 34, nSortField);
            break;
        }

        return bAscending;
    }
    private IntentFilter    getSdcardIntentFilter( ) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount and unmount broadcasts carry a file: URI. A filter with actions but no data
        // scheme does not match intents that have data.
        intentFilter.addDataScheme("file");

        return  intentFilter;
    }

    @Override
    public void isSdCardAction(String nowAction) {
        // Runs on each mount or unmount, and the action string is not checked. The new-document
        // menu closes when its folder is missing or not writable, and the charset menu closes when
        // the zip file is gone. The sort menu stays open.
        switch(m_nMenuId)
        {
        case 0:
            File file = new File(m_strPath);

            if(file.exists() == false || file.canWrite() == false)
                finish();
            break;

        case 50:
            File zipFile = new File(m_strZipFile);

            if(zipFile.exists() == false)
                finish();
            break;
        };
    }

}
