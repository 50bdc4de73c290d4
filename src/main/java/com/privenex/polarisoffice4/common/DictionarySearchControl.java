/*
 * Looks up a word through an external dictionary service and returns the headword and meaning to
 * the UI through a Handler. Every constructor, and getInstance, creates or binds one static
 * service wrapper. When the wrapper finishes initializing, its callback reloads the typeface and
 * posts to a static loading handler, which fills m_DicList with the installed dictionaries and
 * records the load state in CMModelDefine. A search first makes the saved dictionary type in
 * SharedPreferences agree with that list, then picks a dictionary, queries the service and stores
 * the results. It then posts 1 for a hit, 0 for no result, or -1 when no dictionary is available.
 */
package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;
import android.widget.Toast;

import com.diotek.diodict3.phone.service.WrapperIDioDictService;
import com.privenex.common.define.CMModelDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

import java.util.ArrayList;

public class DictionarySearchControl 
{
	private static final boolean DEBUG_EXTRACT = false;
	
	/**
	 * Word being searched; on a hit it is replaced by the service's own headword, so getword() can
	 * return text that differs from the input.
	 */
	private String m_Keyword;
	/**
	 * Headword from the last hit; resetData clears it and m_Meaning at the start of each search.
	 */
	private Spanned m_DicKeyword;
	/**
	 * Meaning from the last hit, or the formatted no-result text on a miss.
	 */
	private Spanned m_Meaning;
	/**
	 * These five values start at zero and nothing here changes them; mSearchType goes to
	 * searchWord and the last three go to getMeaning.
	 */
	private int mDicType; 
	private int mSearchType;
	private int mMeanType;
	private int mContentsType;
	private int mMeanKinds;
	private ArrayList<String> mWordList = new ArrayList<String>();
	private static final boolean USE_SHORTEN_MEANING = false;
	private boolean mIsTxt = false;
	
	/**
	 * Lazily created by getInstance; the public constructors can still make other instances, and
	 * those share all the static state below.
	 */
	private static DictionarySearchControl instance = null;
	private static Typeface mTypeface = null;
	
	public static final int DICTIONARY_DB_LANGUAGE_COUNT = 4;
	
	/**
	 * Dictionary type used for searches and font lookup; because it is static, the last choice
	 * carries over between searches and instances.
	 */
	private static int mCurDicType = 2820;
	/**
	 * Shared by all instances; each constructor replaces it with a new wrapper, and
	 * stopDictionaryService sets it to null.
	 */
	private static WrapperIDioDictService mDioDictService = null;
	/**
	 * Set when a constructor requests binding and cleared when the init callback runs; bindService
	 * does not set it.
	 */
	private static boolean isBinding = false;
	
	/**
	 * The wrapper reports its init result here; the work is posted to the loading handler as
	 * message 0 on success or 1 on failure, so the list is built on that handler's thread.
	 */
	private static WrapperIDioDictService.RunnableCallback mInitCallback = new WrapperIDioDictService.RunnableCallback() {
		@Override
		public void run(boolean status) {
			isBinding = false;
			if(status) {
				prepareTypeface(true);
				mDictionaryLoadingHandler.sendEmptyMessage(0);
			} else {
				mDictionaryLoadingHandler.sendEmptyMessage(1);
			}
		}
	};
	
	private Context m_Context;
	private Handler m_Handler = null;
	
	/**
	 * Holds the saved selection read by readDB; searches look only at entry 0.
	 */
	private ArrayList<DictionaryInfo> m_DicInfo = new ArrayList<DictionaryInfo>();
	
	/**
	 * Installed dictionaries, each a name and type in the order the service reports them;
	 * getDictionaryList fills it only while it is empty.
	 */
	private ArrayList<DictionaryInfo> m_DicList = new ArrayList<DictionaryInfo>();
	
	private boolean isGetDB = false;
	
	/**
	 * Static, so each new instance rebinds it to that instance's own m_DicList.
	 */
	private static Handler mDictionaryLoadingHandler;
	
	public static final String PREFERENCE_DICTIONARY = "pref_dict"; 
	public static final String PREFERENCE_DIC_TYPE = "dic_type";
	private static final String LOG_CAT = "DictionarySearchControl";
	
	/**
	 * m_Handler stays null, so setHandler must be called before any search, because searches post
	 * their results to it.
	 */
	public DictionarySearchControl(Context context) {
		
		isGetDB = false;
		
		m_Context = context;
		m_Handler = null;
		
		m_Keyword = null;
		m_DicKeyword = null;
		m_Meaning = null;
		mDicType = 0; 
		mSearchType = 0;
		mMeanType = 0;
		mContentsType = 0;
		mMeanKinds = 0;
		
		setDictionLoadingHandler();
		
		try
		{
			mDioDictService = new WrapperIDioDictService(m_Context, m_Context.getPackageName(), mInitCallback );
		}
		catch (NullPointerException e)
		{
		}
		
		if(!mDioDictService.isServiceBinded())
		{
			mDioDictService.bindservice();
			isBinding = true;
		}
		
		m_DicInfo = new ArrayList<DictionaryInfo>();
		m_DicList = new ArrayList<DictionaryInfo>();
	}

	public DictionarySearchControl(Context context, Handler handler) {
		m_Context = context;
		m_Handler = handler;
		
		setDictionLoadingHandler();
		
		try
		{
			mDioDictService = new WrapperIDioDictService(m_Context, m_Context.getPackageName(), mInitCallback );
		}
		catch (NullPointerException e)
		{
		}
		if(!mDioDictService.isServiceBinded())
		{
			mDioDictService.bindservice();
			isBinding = true;
		}
	}
	
	public DictionarySearchControl(Context context, Handler handler, String keyword) {
		m_Context = context;
		m_Handler = handler;
		m_Keyword = keyword;
		
		setDictionLoadingHandler();
		
		// A null keyword falls back to the text currently marked in the document engine.
		if (m_Keyword == null){
			m_Keyword = EvInterface.getInterface().IGetMarkString();
		}
		
		try	{
			mDioDictService = new WrapperIDioDictService(m_Context, m_Context.getPackageName(), mInitCallback );
		} catch (NullPointerException e) {
		}
		
		if(!mDioDictService.isServiceBinded()) {
			mDioDictService.bindservice();
			isBinding = true;
		}
	}
	
	public void setTxt(boolean set){
		mIsTxt = set;
	}
	
	/**
	 * Clears first because readDB appends rather than replaces.
	 */
	public void readDictionaryDB(){
		m_DicInfo.clear();
		readDB(m_DicInfo);
	}
	
	/**
	 * Adds one entry whose dicType is the saved type, or 0 if none was saved; its name is left
	 * unset.
	 */
	public void readDB(ArrayList<DictionaryInfo> info) {
		SharedPreferences pref = m_Context.getSharedPreferences(PREFERENCE_DICTIONARY, 0);
		DictionaryInfo newDic = new DictionaryInfo();
		newDic.dicType = pref.getInt(PREFERENCE_DIC_TYPE, 0);
		
		info.add(newDic);
		
		return;
	}
	
	public ArrayList<DictionaryInfo> getDicInfo(){
		return m_DicInfo;
	}
	
	/**
	 * Binding is checked on every call, not only the first; the context matters only when the
	 * instance or the wrapper has to be created.
	 */
	public static DictionarySearchControl getInstance( Context context ) {
		if( instance == null ) {
			instance = new DictionarySearchControl( context );
		}
		bindService( context );
		return instance;
	}
	
	/**
	 * Recreates the wrapper when stopDictionaryService has cleared it.
	 */
	private static void bindService( Context context ) {
		if( mDioDictService == null ) {
			try{
				mDioDictService = new WrapperIDioDictService(context, context.getPackageName(), mInitCallback );
			} catch ( NullPointerException e ){
			}
		}

		if( !mDioDictService.isServiceBinded() ){
			mDioDictService.bindservice();
		}
	}
	
	public void setContext( Context context ) {
		m_Context = context;
	}
	
	public void setHandler( Handler handler ) {
		m_Handler = handler;
	}
	
	/**
	 * When isPdf is true, the marked text is not read, so m_Keyword must already hold the word to
	 * search.
	 */
	public void setSearch( DictionaryInfo info, boolean isPdf) {
		
		resetData();
		
		if( !isPdf) m_Keyword = EvInterface.getInterface().IGetMarkString();
		if(mDioDictService == null ) {
			sendNotInstalledMessage();
			Toast.makeText( m_Context.getApplicationContext(), R.string.string_dictionary_search_fail, Toast.LENGTH_SHORT ).show();
		}
		else {
			// An empty keyword only shows a toast; no handler message is posted.
			if( m_Keyword.length() <= 0 ){
				Toast.makeText( m_Context.getApplicationContext(), R.string.string_dictionary_no_word, Toast.LENGTH_SHORT ).show();
		    }
			else {
				// Repairs the saved preference against m_DicList before the install check;
				// m_DicInfo is not reread here, so it reflects the last readDictionaryDB call.
				initDB();
				if( !isDicInstalled()) {
					sendNotInstalledMessage();
					Toast.makeText( m_Context.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT ).show();
				} else {
					// The dictionary is chosen in rising priority: the saved type, else the first
					// installed type when the saved type is 0, and finally info when given; e.g.
					// saved 0 with installed types [5,7] and info null gives 5.
					if (m_DicInfo != null) {
						if (m_DicInfo.size() > 0){
							if (m_DicInfo.get(0).dicType != 0){
								mCurDicType = m_DicInfo.get(0).dicType;
							}	
							else{
								mCurDicType = m_DicList.get(0).dicType;
							}
						} 
					}
					
					if (info != null){
						mCurDicType = info.dicType;
					}
					
					// With no reset, the previous typeface is kept when the chosen type has no
					// font.
					prepareTypeface( false );
					if( mDioDictService.searchWord( m_Keyword.trim(), mCurDicType, mSearchType ) ) {
						String rKeyword = mDioDictService.getKeyword();
						rKeyword = rKeyword.toLowerCase();
						m_Keyword = m_Keyword.trim().toLowerCase();
						// A hit requires the service headword, lowercased, to contain the trimmed
						// lowercased input; e.g. " Run" matches "running", while "ran" goes to
						// setSearchFail.
						if( rKeyword != null && rKeyword.contains( m_Keyword ) ) {
							m_Keyword = mDioDictService.getKeyword();
							int dicType = mDioDictService.getDicType();
							
							// Takes the entry at the service's current keyword position;
							// getMeaning(0) and getMeaning(1) then read the headword and body
							// produced by the getMeaning call.
							String keyword_ = mDioDictService.getKeyword(mDioDictService.getKeywordPosition());
							int suid = mDioDictService.getSuid(mDioDictService.getKeywordPosition());
							
							mDioDictService.getMeaning(keyword_, suid, dicType, mMeanType, mContentsType, mMeanKinds, USE_SHORTEN_MEANING);
							
							m_DicKeyword = (Spanned)mDioDictService.getMeaning(0);
							m_Meaning = (Spanned)mDioDictService.getMeaning(1);
							m_Handler.sendMessage( m_Handler.obtainMessage(1) );
						} else {
							setSearchFail();
						}
					} else {
						m_Meaning = Html.fromHtml( String.format( m_Context.getString(R.string.string_dictionary_no_result), m_Keyword ) );
						m_Handler.sendMessage( m_Handler.obtainMessage(0) );
					}
				}
			}	
		}
	}	
	
	private void setSearchFail() {
		m_Meaning = Html.fromHtml( String.format( m_Context.getString(R.string.string_dictionary_no_result), m_Keyword ) );
		m_Handler.sendMessage( m_Handler.obtainMessage(0) );
	}
	
	/**
	 * Follows the same flow as setSearch for a given keyword; returns true whenever a dictionary
	 * is installed and the keyword is non-empty, whether or not the word was found.
	 */
	public boolean setKeywordSearch( String keyword, DictionaryInfo info) {
		boolean result = false;
		
		resetData();
		
		m_Keyword = keyword;
		if(mDioDictService == null) {
			sendNotInstalledMessage();
			Toast.makeText( m_Context.getApplicationContext(), R.string.string_dictionary_search_fail, Toast.LENGTH_SHORT ).show();
		}
		else {
			if( m_Keyword.length() <= 0 ){
				Toast.makeText( m_Context.getApplicationContext(), R.string.string_dictionary_no_word, Toast.LENGTH_SHORT ).show();
		    }
			else {
				initDB();
				if(!isDicInstalled()) {
					sendNotInstalledMessage();
					Toast.makeText( m_Context.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT ).show();
				} else {
					if (m_DicInfo != null) {
						if ( m_DicInfo.size() > 0){
							if (m_DicInfo.get(0).dicType != 0){
								mCurDicType = m_DicInfo.get(0).dicType;
							}	
							else{
								mCurDicType = m_DicList.get(0).dicType;
							}
						} 
					}
					
					if (info != null){
						mCurDicType = info.dicType;
					}
					
					
					prepareTypeface( false );
					if ( mDioDictService.searchWord(m_Keyword.trim(), mCurDicType, mSearchType) ) {
						
						String rKeyword = mDioDictService.getKeyword();
						rKeyword = rKeyword.toLowerCase();
						m_Keyword = m_Keyword.trim().toLowerCase();
						if(rKeyword != null && rKeyword.contains( m_Keyword ) ) {
							m_Keyword = mDioDictService.getKeyword();
							int dicType = mDioDictService.getDicType();
							
							String keyword_ = mDioDictService.getKeyword(mDioDictService.getKeywordPosition());
							int suid = mDioDictService.getSuid(mDioDictService.getKeywordPosition());
							
							mDioDictService.getMeaning(keyword_, suid, dicType, mMeanType, mContentsType, mMeanKinds, USE_SHORTEN_MEANING);
							
							m_DicKeyword = (Spanned)mDioDictService.getMeaning(0);
							m_Meaning = (Spanned)mDioDictService.getMeaning(1);
							m_Handler.sendMessage( m_Handler.obtainMessage(1) );
							
						} else {
							setSearchFail();
						}
						
					} else {
						m_Meaning = Html.fromHtml( String.format( m_Context.getString(R.string.string_dictionary_no_result), m_Keyword ) );
						m_Handler.sendMessage( m_Handler.obtainMessage(0) );
					}
					result = true;
				}
			}	
		}
		return result;
	}	
	
	/**
	 * Leaves both views unchanged when no dictionary font is loaded.
	 */
	public void setFont( TextView keywordField, TextView meanField ){ 
		if( mTypeface != null ) {
			keywordField.setTypeface( mTypeface );
			meanField.setTypeface( mTypeface );
		}
	}

	private void resetData() {
		m_Meaning = null;
		m_DicKeyword = null;
	}
	
	public String getword() {
        return m_Keyword;
    }
	
	public Spanned getKeyword() {
        return m_DicKeyword;
	}
	
	public Spanned getMeaning() {
		return m_Meaning;
	}
	
	/**
	 * Message -1 means no dictionary service or no installed dictionary.
	 */
	private void sendNotInstalledMessage() {
		m_Handler.sendMessage( m_Handler.obtainMessage(-1) );
	}
	
	/**
	 * Unbinds and destroys the wrapper only when it is bound, but drops the reference in either
	 * case, so the next getInstance builds a new one; clearing the lists lets the next load refill
	 * m_DicList.
	 */
	public void stopDictionaryService(){
		
		if( mDioDictService != null ){
			if( mDioDictService.isServiceBinded() ){
				mDioDictService.unbindService();
				mDioDictService.onDestroy();
			}
			mDioDictService = null;
		}
		m_DicInfo.clear();
		m_DicList.clear();
		
		CMModelDefine.Diotek.initialize();
	}
	
	private void setDictionLoadingHandler(){
		mDictionaryLoadingHandler = new Handler()
		{
			@Override
			public void handleMessage( Message msg )
			{
				// Loading is marked complete only when at least one dictionary was found.
				switch( msg.what ){
					case 0:
						getDBListName( );
						if( m_DicList != null && m_DicList.size() > 0 )
							CMModelDefine.Diotek.setLoadComplete(true);
						break;
					case 1:
						CMModelDefine.Diotek.setLoadComplete(false);
						break;
				}
			}
		};
	}
	
	/**
	 * isReset drops the cached typeface first, so a missing font path, or a failing createFromFile
	 * whose exception is ignored, leaves it null.
	 */
	private static void prepareTypeface( boolean isReset ) {
		if( isReset && mTypeface != null ) mTypeface = null;
		String fontPath = null;
		if( mDioDictService != null )
		{
			fontPath = mDioDictService.getFontPath( mCurDicType );
		}
		if( fontPath != null ) {
			try {
				mTypeface = Typeface.createFromFile( fontPath );
			} catch ( Exception ex ) {
			}
		}
	}
	
	/**
	 * Has no effect on a non-empty list, because getDictionaryList skips it.
	 */
	public void getDBListName() {
		
		if( mDioDictService.reqDBList() ){
			CharSequence[] csList = mDioDictService.getDBListName( true );
			getDictionaryList( csList );
		}		
	}
		
	public int getAvaliableDBType( int index )
	{
		return mDioDictService.getAvaliableDBType( index );
	}
	
	public void saveSeletedDictionary( int dicType ){
		SharedPreferences pref = m_Context.getSharedPreferences( PREFERENCE_DICTIONARY, 0 );
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt( PREFERENCE_DIC_TYPE, dicType );
		editor.commit();
		
		return;
	}
	
	public boolean isBindedService(){
		return mDioDictService != null && mDioDictService.isServiceBinded();
	}
	
	/**
	 * Clears the list first, so unlike getDBListName this always reloads it from the service.
	 */
	public void getDicListNSortFromDiotek(){
		if( mDioDictService != null )
		{
			if( mDioDictService.reqDBList() ){
				CharSequence[] csList = mDioDictService.getDBListName( true );
				resetDioDicList();
				getDictionaryList( csList );
			}
		}
	}
	
	/**
	 * Names are kept in m_DicList order, so index i here matches getUserSelectDictionary(i).
	 */
	public CharSequence[] getSortedAllList(){
		int size = m_DicList.size();
		CharSequence[] newList = new CharSequence[size];
		for( int i=0;i<m_DicList.size();i++ ){
			CharSequence dic = m_DicList.get(i).dicName;
			newList[i] = dic;
		}
		
		return newList;
	}
	
	public void initDB(){
		inputInitData();
	}
	
	/**
	 * Keeps the saved type valid: 0 when no dictionary is installed; otherwise the first installed
	 * type when the saved one is 0 or absent. E.g. saved 9 with types [5,7] becomes 5, while saved
	 * 7 is unchanged.
	 */
	public void inputInitData() {

		SharedPreferences pref = m_Context.getSharedPreferences( PREFERENCE_DICTIONARY, 0 );
		SharedPreferences.Editor editor = pref.edit();
		int type = pref.getInt( PREFERENCE_DIC_TYPE, 0 );
		if ( m_DicList == null || m_DicList.size() < 1 ) {
			editor.putInt( PREFERENCE_DIC_TYPE, 0 );
		} else {
			if ( type == 0 ) {
				editor.putInt( PREFERENCE_DIC_TYPE, m_DicList.get( 0 ).dicType );
			} else {
				if ( !isExistDicDB( type ) ){
					editor.putInt( PREFERENCE_DIC_TYPE, m_DicList.get( 0 ).dicType );
				}
			}
		}
		
		editor.commit(); 
		
		return;
	}
	
	private boolean isExistDicDB( int type ){
		
		for( int i=0;i<m_DicList.size();i++ ){
			if( m_DicList.get(i).dicType == type){
				return true;
			}
		}
		return false;
	}
	
	public ArrayList<DictionaryInfo> getDicList(){
		return m_DicList;
	}
	
	private void resetDioDicList(){
		m_DicList.clear();
	}
	
	/**
	 * Pairs each name with the type the service reports for the same index, so both must follow
	 * the same order.
	 */
	private void getDictionaryList( CharSequence[] list ) {
		
		if (list == null || m_DicList == null){
			return;
		}
		
		if(m_DicList.size() > 0)
		{
			return;
		}
		
		
		for (int i = 0; i < list.length; i++) {
			insertList(list[i], getAvaliableDBType(i));
		}

		// isGetDB is set only after a fresh fill, not when the list was already present.
		isGetDB = true;
		return;
	}
	
	private void insertList(CharSequence list, int dicType){
		
		DictionaryInfo dicInfo = new DictionaryInfo();
		
		dicInfo.dicName = list.toString();
		dicInfo.dicType = dicType;
		
		m_DicList.add(dicInfo);
		
		return;
	}
	
	/**
	 * Records the position on the entry before returning it; an index past the end returns null.
	 */
	public DictionaryInfo getUserSelectDictionary(int index){
		
		DictionaryInfo info = null;
		
		int size = m_DicList.size();
		
		if (size > index){
			m_DicList.get(index).index = index;
		    info = m_DicList.get(index);
		}
		
		return info;
	}
	
	private boolean isDicInstalled() {
		if( m_DicList != null && m_DicList.size() > 0) {
			return true;
		}
		else return false;
	}
}
