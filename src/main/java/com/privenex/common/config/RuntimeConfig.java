/*
 * Stores app settings in one Android SharedPreferences file, and addresses most settings by small
 * integer codes that the single shared instance maps to preference key strings. Callers get the
 * instance through getInstance and then call the typed get and set methods with a code. An
 * unmapped code is skipped on write and returns the caller's default on read. Sort direction is
 * read and written by turning a view type and a sort option into one of these codes, with a
 * default for each option. The per-document-type update flags do not use the code table; they use
 * their own keys, and initializeSetting resets them to true.
 */
package com.privenex.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class RuntimeConfig {
    
    /**
     * Created on the first getInstance call and then reused for the life of the process, so the
     * code table below is built only once.
     */
    private static RuntimeConfig instance = null;
    /**
     * Maps each integer code to the string key it is stored under. It is filled only in the
     * constructor and only read afterwards, so every typed accessor depends on a code being listed
     * here.
     */
    private HashMap< Integer, String> m_oIntKeyMap = null;

    private RuntimeConfig() {
        
        m_oIntKeyMap = new HashMap< Integer, String>();

        // Codes 1 to 5 hold the last-used tab, type, path and split bar state.
        m_oIntKeyMap.put(1, PREFERENCE_LAST_TAB);
        m_oIntKeyMap.put(2, PREFERENCE_LAST_TYPE);
        m_oIntKeyMap.put(3, PREFERENCE_LAST_PATH);
        m_oIntKeyMap.put(4, PREFERENCE_LAST_SPLITBAR_POSITION);
        m_oIntKeyMap.put(5, PREFERENCE_LAST_SPLITBAR_VISIBLE);
        
        // Codes 11 to 14 are general viewing options.
        m_oIntKeyMap.put(11, PREFERENCE_DEFAULT_FORMAT);
        m_oIntKeyMap.put(12, PREFERENCE_IS_BACKUP);
        m_oIntKeyMap.put(13, PREFERENCE_SHOW_EXT );
        m_oIntKeyMap.put(14, PREFERENCE_AUTO_FIT );
        
        // Codes 80 to 83 are listed out of numeric order. That has no effect, because a HashMap
        // lookup does not depend on insertion order.
        m_oIntKeyMap.put(80, PREFERENCE_SYNC_USE);
        m_oIntKeyMap.put(81, PREFERENCE_SYNC_PERIOD);
        m_oIntKeyMap.put(82, PREFERENCE_SYNC_WIFI_ONLY);
        m_oIntKeyMap.put(83, PREFERENCE_SYNC_MAX_SIZE);
        
        // Codes 21 to 23 are text display settings.
        m_oIntKeyMap.put(21, PREFERENCE_TEXT_FONT_SIZE );
        m_oIntKeyMap.put(22, PREFERENCE_TEXT_THEME );
        m_oIntKeyMap.put(23, PREFERENCE_TEXT_ENCODING );
        
        // Codes 31 to 34 share their numbers with the type argument of isAscending and
        // setAscending. They are reached only through the generic typed accessors.
        m_oIntKeyMap.put(31, PREFERENCE_SORT_FIELD_BROWSER );
        m_oIntKeyMap.put(32, PREFERENCE_SORT_FIELD_ALLTYPES );
        m_oIntKeyMap.put(33, PREFERENCE_SORT_FIELD_TYPES);
        m_oIntKeyMap.put(34, PREFERENCE_SORT_FIELD_FAVORITE);
        
        
        // The browser group has no path entry, so code 44 is the type key. isAscending reaches it
        // through option 5, and option 4 has no browser code at all.
        m_oIntKeyMap.put(41, PREFERENCE_SORT_NAME_BROWSER);
        m_oIntKeyMap.put(42, PREFERENCE_SORT_DATE_BROWSER);
        m_oIntKeyMap.put(43, PREFERENCE_SORT_SIZE_BROWSER);
        m_oIntKeyMap.put(44, PREFERENCE_SORT_TYPE_BROWSER);

        
        // The all-types and types groups follow one pattern: the code is the group base plus the
        // option. For example, 50 + 4 gives 54, the path key.
        m_oIntKeyMap.put(51, PREFERENCE_SORT_NAME_ALLTYPES);
        m_oIntKeyMap.put(52, PREFERENCE_SORT_DATE_ALLTYPES);
        m_oIntKeyMap.put(53, PREFERENCE_SORT_SIZE_ALLTYPES);
        m_oIntKeyMap.put(54, PREFERENCE_SORT_PATH_ALLTYPES);
        m_oIntKeyMap.put(55, PREFERENCE_SORT_TYPE_ALLTYPES);
        
        m_oIntKeyMap.put(61, PREFERENCE_SORT_NAME_TYPES);
        m_oIntKeyMap.put(62, PREFERENCE_SORT_DATE_TYPES);
        m_oIntKeyMap.put(63, PREFERENCE_SORT_SIZE_TYPES);
        m_oIntKeyMap.put(64, PREFERENCE_SORT_PATH_TYPES);
        m_oIntKeyMap.put(65, PREFERENCE_SORT_TYPE_TYPES);
        
        // In the favorite group, recent takes 71, so name through type start at 72. isAscending
        // therefore maps options 1 to 5 to 71 + option, and option 6 to 71.
        m_oIntKeyMap.put(71, PREFERENCE_SORT_RECENT_FAVORITE);
        m_oIntKeyMap.put(72,PREFERENCE_SORT_NAME_FAVORITE);
        m_oIntKeyMap.put(73, PREFERENCE_SORT_DATE_FAVORITE);
        m_oIntKeyMap.put(74, PREFERENCE_SORT_SIZE_FAVORITE);
        m_oIntKeyMap.put(75, PREFERENCE_SORT_PATH_FAVORITE);
        m_oIntKeyMap.put(76, PREFERENCE_SORT_TYPE_FAVORITE);
        
        // Codes 84 and 85 record the license state, and 90 to 93 below hold one dictionary flag
        // per language key.
        m_oIntKeyMap.put(84, PREFERENCE_LICENSE_SHOWED);
        m_oIntKeyMap.put(85, PREFERENCE_LICENSE_AGREE);
        
        m_oIntKeyMap.put(90, PREFERENCE_DICTIONARY_KO);
        m_oIntKeyMap.put(91, PREFERENCE_DICTIONARY_EN);
        m_oIntKeyMap.put(92, PREFERENCE_DICTIONARY_ZH);
        m_oIntKeyMap.put(93, PREFERENCE_DICTIONARY_JA);

        // Codes 94 to 99 point at the public popup key strings, so a caller can use either the
        // code or the string directly.
        m_oIntKeyMap.put(94, PREFERENCE_SHOWPOPUPNETWORK_USER_REGISTER);
        m_oIntKeyMap.put(95, PREFERENCE_SHOWPOPUPNETWORK_UPDATE);
        m_oIntKeyMap.put(96, PREFERENCE_SHOWPOPUPNETWORK_EULA);
        m_oIntKeyMap.put(97, PREFERENCE_SHOWPOPUPNETWORK_COPYRIGHTS);
        m_oIntKeyMap.put(98, PREFERENCE_SHOWPOPUPNETWORK_HELP);
        m_oIntKeyMap.put(99, PREFERENCE_SHOWPOPUPNETWORK_FILELIST_HELP);
    }

    // type: 31 browser, 32 alltypes, 33 types, 34 favorite
    // option: 1 name, 2 date, 3 size, 4 path, 5 type, 6 recent
    public boolean isAscending(Context context, int type, int option){

        // -1 marks a type and option pair that has no stored sort key. Any pair not listed in the
        // nested switches stays -1.
        int nKey = -1;

        // The outer switch picks the view (31 browser, 32 all types, 33 types, 34 favorite), and
        // the inner switch picks the option. The tables here must match those in setAscending, or
        // reads and writes would use different keys.
        switch (type) {
            case 31:
                switch (option) {
                case 1:
                    nKey = 41;
                    break;
                case 2:
                    nKey = 42;
                    break;
                case 3:
                    nKey = 43;
                    break;
                case 5:
                    nKey = 44;
                    break;
                }
                break;
            case 32:
                switch(option){
                case 1:
                    nKey = 51;
                    break;
                case 2:
                    nKey = 52;
                    break;
                case 3:
                    nKey = 53;
                    break;
                case 4:
                    nKey = 54;
                    break;
                case 5:
                    nKey = 55;
                    break;
                }
                break;
            case 33:
                switch(option){
                case 1:
                    nKey = 61;
                    break;
                case 2:
                    nKey = 62;
                    break;
                case 3:
                    nKey = 63;
                    break;
                case 4:
                    nKey = 64;
                    break;
                case 5:
                    nKey = 65;
                    break;
                }
                break;
            case 34:
                switch(option){
                case 1:
                    nKey = 72;
                    break;
                case 2:
                    nKey = 73;
                    break;
                case 3:
                    nKey = 74;
                    break;
                case 4:
                    nKey = 75;
                    break;
                case 5:
                    nKey = 76;
                    break;
                case 6:
                    nKey = 71;
                    break;
                }
                break;
        
        }
        
        // A pair with no key reports ascending and never touches storage. For example, type 31
        // with option 4 (path) falls through here and returns true.
        boolean ret = true;
        if(nKey == -1){
            ret = true;
        }
        else{
            // nKey is only set when option is 1 to 6, so one of the cases below always replaces
            // this initial true.
            boolean bDefault = true;
            switch(option){
            case 1:
                bDefault = DEFAULT_ASCENDING_NAME;
                break;
            case 2:
                bDefault = DEFAULT_ASCENDING_DATE;
                break;
            case 3:
                bDefault = DEFAULT_ASCENDING_SIZE;
                break;
            case 4:
                bDefault = DEFAULT_ASCENDING_PATH;
                break;
            case 5:
                bDefault = DEFAULT_ASCENDING_TYPE;
                break;
            case 6:
                bDefault = DEFAULT_ASCENDING_RECENT;
                break;
            }
            // The code is turned into a key string and read as a boolean. For example, type 32
            // with option 2 gives code 52, the date all-types key, and a missing value falls back
            // to DEFAULT_ASCENDING_DATE, which is false.
            ret = getBooleanPreference(context, nKey, bDefault);
        }
        return ret;
    }

    /**
     * Uses the same type and option to code table as isAscending, so a value written here is read
     * back by isAscending with the same arguments.
     */
    public void setAscending(Context context, int type, int option, boolean bAscending){
        int nKey = -1;
        
        switch (type) {
            case 31:
                switch (option) {
                case 1:
                    nKey = 41;
                    break;
                case 2:
                    nKey = 42;
                    break;
                case 3:
                    nKey = 43;
                    break;
                case 5:
                    nKey = 44;
                    break;
                }
                break;
            case 32:
                switch(option){
                case 1:
                    nKey = 51;
                    break;
                case 2:
                    nKey = 52;
                    break;
                case 3:
                    nKey = 53;
                    break;
                case 4:
                    nKey = 54;
                    break;
                case 5:
                    nKey = 55;
                    break;
                }
                break;
            case 33:
                switch(option){
                case 1:
                    nKey = 61;
                    break;
                case 2:
                    nKey = 62;
                    break;
                case 3:
                    nKey = 63;
                    break;
                case 4:
                    nKey = 64;
                    break;
                case 5:
                    nKey = 65;
                    break;
                }
                break;
            case 34:
                switch(option){
                case 1:
                    nKey = 72;
                    break;
                case 2:
                    nKey = 73;
                    break;
                case 3:
                    nKey = 74;
                    break;
                case 4:
                    nKey = 75;
                    break;
                case 5:
                    nKey = 76;
                    break;
                case 6:
                    nKey = 71;
                    break;
                }
                break;
        
        }
        
        // A pair with no key is dropped without error, so isAscending keeps returning true for it.
        if(nKey == -1)
            return;
        
        setBooleanPreference(context, nKey, bAscending);
    }

    /**
     * The check and creation are not synchronized, so the instance is expected to be reached the
     * same way from every caller.
     */
    public static RuntimeConfig getInstance(){
        if(instance == null){
            instance = new RuntimeConfig();
        }
        return instance;
    }
    
    /**
     * Writes all six update flags as true in one commit, overwriting any values stored earlier
     * through setTypeUpdate.
     */
    public void initializeSetting(Context context){

        // Every method in this class opens the same file name with the same mode, so all of them
        // share one set of stored values.
        SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor c_oEditor = oPreference.edit();

        c_oEditor.putBoolean(PREFERENCE_UPDATE_ALL, true);
        c_oEditor.putBoolean(PREFERENCE_UPDATE_DOC, true);
        c_oEditor.putBoolean(PREFERENCE_UPDATE_XLS, true);
        c_oEditor.putBoolean(PREFERENCE_UPDATE_PPT, true);
        c_oEditor.putBoolean(PREFERENCE_UPDATE_PDF, true);
        c_oEditor.putBoolean(PREFERENCE_UPDATE_TXT, true);
        c_oEditor.commit();
        
    }
    
    /**
     * Several type numbers share a flag: 1 and 4 write the doc key, 3 and 6 the xls key, and 2 and
     * 5 the ppt key. Type 11 writes only the all flag and does not change the individual flags.
     */
    public void setTypeUpdate( Context context, int type, boolean isUpdate )
    {
        SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor c_oEditor = oPreference.edit();
        
        switch ( type) 
        {
        case 1:
        case 4:
            c_oEditor.putBoolean( PREFERENCE_UPDATE_DOC, isUpdate );
            break;
        case 3:
        case 6:
            c_oEditor.putBoolean( PREFERENCE_UPDATE_XLS, isUpdate );
            break;
        case 2:
        case 5:
            c_oEditor.putBoolean( PREFERENCE_UPDATE_PPT, isUpdate );
            break;
        case 7:
            c_oEditor.putBoolean( PREFERENCE_UPDATE_PDF, isUpdate );
            break;
        case 8:
            c_oEditor.putBoolean( PREFERENCE_UPDATE_TXT, isUpdate );
            break;
        case 11:
            c_oEditor.putBoolean( PREFERENCE_UPDATE_ALL, isUpdate );
            break;
        // An unknown type leaves the editor empty, so the commit below stores nothing new.
        default:
            break;
        }
        c_oEditor.commit();
    }
    
    /**
     * Returns true both for an unknown type and for a flag that was never stored. The all flag is
     * read only for type 11 and does not override the individual flags.
     */
    public boolean getTypeUpdate(Context context, int type)
    {
        boolean ret = true;
        
        SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        switch (type) 
        {
        case 1:
        case 4:
            ret = oPreference.getBoolean(PREFERENCE_UPDATE_DOC, true);
            break;
        case 3:
        case 6:
            ret = oPreference.getBoolean(PREFERENCE_UPDATE_XLS, true);
            break;
        case 2:
        case 5:
            ret = oPreference.getBoolean(PREFERENCE_UPDATE_PPT, true);
            break;
        case 7:
            ret = oPreference.getBoolean(PREFERENCE_UPDATE_PDF, true);
            break;
        case 8:
            ret = oPreference.getBoolean(PREFERENCE_UPDATE_TXT, true);
            break;
        case 11:
            ret = oPreference.getBoolean(PREFERENCE_UPDATE_ALL, true);
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * preference에 String값 저장
     * @param context
     * @param key
     * @param value
     */
    public void setStringPreference(Context context, int key, String value){

        // The code is turned into its key string first. An unmapped code gives null, and then
        // nothing is written and no error is raised.
        String szPrefrence = m_oIntKeyMap.get(key);
        
        if ( szPrefrence != null )
        {
            SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor c_oEditor = oPreference.edit();
            // The change is written with commit, which saves it synchronously before the method
            // returns.
            c_oEditor.putString(szPrefrence, value);
            c_oEditor.commit();
        }
    }
    
    /**
     * preference에서 String값 조회
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public String getStringPreference(Context context, int key, String defValue){
        // The default is returned unchanged when the code is unmapped, and SharedPreferences also
        // returns it when the key has no stored value.
        String value = defValue;

        String szPrefrence = m_oIntKeyMap.get(key);
        
        if ( szPrefrence != null )
        {
            SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            value = oPreference.getString(szPrefrence, defValue);
        }
        
        return value;
    }
    
    /**
     * preference에 int값 저장
     * @param context
     * @param key
     * @param value
     */
    public void setIntPreference(Context context, int key, int value){

        // Same lookup-then-commit pattern as setStringPreference. Codes are not tied to one value
        // type, so the caller must use the same type for a code on every write and read.
        String szPrefrence = m_oIntKeyMap.get(key);
        if ( szPrefrence != null )
        {
            SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor c_oEditor = oPreference.edit();
            c_oEditor.putInt(szPrefrence, value);
            c_oEditor.commit();
        }
        
    }
    
    /**
     * preference에서 int값 조회
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public int getIntPreference(Context context, int key, int defValue){
        int value = defValue;


        String szPrefrence = m_oIntKeyMap.get(key);
        if ( szPrefrence != null )
        {
            SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            // SharedPreferences getInt throws ClassCastException if the key holds a value of
            // another type. For example, a code written through setStringPreference cannot be read
            // back here.
            value = oPreference.getInt(szPrefrence, defValue);
        }

        return value;
    }
    
    /**
     * preference에 boolean값 저장
     * @param context
     * @param key
     * @param value
     */
    public void setBooleanPreference(Context context, int key, boolean value){

        // isAscending and setAscending store their sort directions through this method and its
        // getter.
        String szPrefrence = m_oIntKeyMap.get(key);
        
        if ( szPrefrence != null )
        {
            SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor c_oEditor = oPreference.edit();
            c_oEditor.putBoolean(szPrefrence, value);
            c_oEditor.commit();
        }
    }
    
    /**
     * preference에서 boolean값 조회
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public boolean getBooleanPreference(Context context, int key, boolean defValue){
        boolean value = defValue;

        String szPrefrence = m_oIntKeyMap.get(key);
        
        if ( szPrefrence != null )
        {
            SharedPreferences oPreference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            // The stored boolean is returned if present. Otherwise the default is returned, which
            // for sort keys is the per-option constant chosen in isAscending.
            value = oPreference.getBoolean(szPrefrence, defValue);
        }

        return value;
    }
    
    /**
     * Default sort directions by option. Name, path and type sort ascending until changed; date,
     * size and recent sort descending.
     */
    private static final boolean DEFAULT_ASCENDING_NAME = true;
    private static final boolean DEFAULT_ASCENDING_DATE = false;
    private static final boolean DEFAULT_ASCENDING_SIZE = false;
    private static final boolean DEFAULT_ASCENDING_PATH = true;
    private static final boolean DEFAULT_ASCENDING_TYPE = true;
    private static final boolean DEFAULT_ASCENDING_RECENT = false;
    
    /**
     * The shared file name. Changing it would leave earlier values in the old file, unread.
     */
    private static final String PREFERENCE_FILE_NAME = "polaris:preferences";
    
    /**
     * These strings are the names stored on the device, so renaming one makes earlier saved values
     * unreachable.
     */
    private static final String PREFERENCE_LAST_TAB = "key_last_tab";
    private static final String PREFERENCE_LAST_TYPE = "key_last_type";
    private static final String PREFERENCE_LAST_PATH = "key_last_path";
    private static final String PREFERENCE_LAST_SPLITBAR_POSITION = "key_last_splitbar_position";
    private static final String PREFERENCE_LAST_SPLITBAR_VISIBLE = "key_last_splitbar_visible";
    
    private static final String PREFERENCE_DEFAULT_FORMAT = "key_default_format";
    private static final String PREFERENCE_IS_BACKUP = "key_is_backup";
    private static final String PREFERENCE_SHOW_EXT = "key_show_ext";
    private static final String PREFERENCE_AUTO_FIT = "key_auto_fit";
    
    private static final String PREFERENCE_SYNC_USE = "key_sync_use";
    private static final String PREFERENCE_SYNC_PERIOD = "key_sync_period";
    private static final String PREFERENCE_SYNC_WIFI_ONLY = "key_sync_wifi_only";
    private static final String PREFERENCE_SYNC_MAX_SIZE = "key_sync_max_size";
    
    private static final String PREFERENCE_TEXT_FONT_SIZE = "key_text_font_size";
    private static final String PREFERENCE_TEXT_THEME = "key_text_theme";
    private static final String PREFERENCE_TEXT_ENCODING = "key_text_encoding";
    
    private static final String PREFERENCE_SORT_FIELD_BROWSER = "key_sort_browser";
    private static final String PREFERENCE_SORT_FIELD_ALLTYPES = "key_sort_alltypes";
    private static final String PREFERENCE_SORT_FIELD_TYPES = "key_sort_types";
    private static final String PREFERENCE_SORT_FIELD_FAVORITE = "key_sort_favorite";
    
    private static final String PREFERENCE_SORT_NAME_BROWSER = "key_sort_name_browser";
    private static final String PREFERENCE_SORT_DATE_BROWSER = "key_sort_date_browser";
    private static final String PREFERENCE_SORT_SIZE_BROWSER = "key_sort_size_browser";
    private static final String PREFERENCE_SORT_TYPE_BROWSER = "key_sort_type_browser";

    private static final String PREFERENCE_SORT_NAME_ALLTYPES = "key_sort_name_alltypes";
    private static final String PREFERENCE_SORT_DATE_ALLTYPES = "key_sort_date_alltypes";
    private static final String PREFERENCE_SORT_SIZE_ALLTYPES = "key_sort_size_alltypes";
    private static final String PREFERENCE_SORT_PATH_ALLTYPES = "key_sort_path_alltypes";
    private static final String PREFERENCE_SORT_TYPE_ALLTYPES = "key_sort_type_alltypes";

    private static final String PREFERENCE_SORT_NAME_TYPES = "key_sort_name_types";
    private static final String PREFERENCE_SORT_DATE_TYPES = "key_sort_date_types";
    private static final String PREFERENCE_SORT_SIZE_TYPES = "key_sort_size_types";
    private static final String PREFERENCE_SORT_PATH_TYPES = "key_sort_path_types";
    private static final String PREFERENCE_SORT_TYPE_TYPES = "key_sort_type_types";

    private static final String PREFERENCE_SORT_RECENT_FAVORITE = "key_sort_recent_favorite";
    private static final String PREFERENCE_SORT_NAME_FAVORITE = "key_sort_name_favorite";
    private static final String PREFERENCE_SORT_DATE_FAVORITE = "key_sort_date_favorite";
    private static final String PREFERENCE_SORT_SIZE_FAVORITE = "key_sort_size_favorite";
    private static final String PREFERENCE_SORT_PATH_FAVORITE = "key_sort_path_favorite";
    private static final String PREFERENCE_SORT_TYPE_FAVORITE = "key_sort_type_favorite";

    private static final String PREFERENCE_LICENSE_SHOWED = "key_license_showed";
    private static final String PREFERENCE_LICENSE_AGREE = "key_license_agree";
    
    /**
     * The update keys are not in the code table, so the generic typed accessors cannot reach them.
     * Only initializeSetting, setTypeUpdate and getTypeUpdate read or write them.
     */
    private static final String PREFERENCE_UPDATE_ALL = "key_update_all";
    private static final String PREFERENCE_UPDATE_DOC = "key_update_doc";
    private static final String PREFERENCE_UPDATE_XLS = "key_update_xls";
    private static final String PREFERENCE_UPDATE_PPT = "key_update_ppt";
    private static final String PREFERENCE_UPDATE_PDF = "key_update_pdf";
    private static final String PREFERENCE_UPDATE_TXT = "key_update_txt";
    
    private static final String PREFERENCE_DICTIONARY_KO = "key_dictionay_ko";
    private static final String PREFERENCE_DICTIONARY_EN = "key_dictionay_en";
    private static final String PREFERENCE_DICTIONARY_ZH = "key_dictionay_zh";
    private static final String PREFERENCE_DICTIONARY_JA = "key_dictionay_ja";
	
	/**
	 * Unlike the other key strings, these are public, so code outside this class can refer to the
	 * stored key names. They are also reachable through codes 94 to 99.
	 */
	public static final String PREFERENCE_SHOWPOPUPNETWORK_USER_REGISTER = "key_show_network_userregister";
	public static final String PREFERENCE_SHOWPOPUPNETWORK_UPDATE = "key_show_network_update";
	public static final String PREFERENCE_SHOWPOPUPNETWORK_EULA = "key_show_network_eula";
	public static final String PREFERENCE_SHOWPOPUPNETWORK_COPYRIGHTS = "key_show_network_copyrights";
	public static final String PREFERENCE_SHOWPOPUPNETWORK_HELP = "key_show_network_help";
	public static final String PREFERENCE_SHOWPOPUPNETWORK_FILELIST_HELP = "key_show_network_filelst_help";
	
}
