/*
 * Keeps a history of search words in a SQLite table and answers prefix lookups on it. One lazily
 * created instance holds a SQLiteOpenHelper; each operation opens the database, runs its SQL and
 * closes the helper in a finally block, so no connection stays open between calls. insertWordToDB
 * looks the word up first, then either inserts a row with the current time in both date columns or
 * refreshes only the access date of the existing row. deleteExpiredWord reads every row and
 * deletes those not accessed within the expiry window. Errors are printed and swallowed, leaving
 * an empty list or no change.
 */
package com.privenex.polarisoffice4.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 *	검색어 정보를 관리해주는 매니져 클래스.
 *	SQLite DB 에 인터페이스 제공.
 */
public class SearchListManager {

	/**
	 * Volatile so the double-checked lock in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile SearchListManager	mSearchListManager = null;

	private SearchWordDBHelper					mSearchWordDBHelper	= null;
	/**
	 * In seconds; deleteWordInDB multiplies by 1000, giving a limit of 2,592,000,000 ms.
	 */
	private static final long			EXPIRED_DATE_DEF	= 2592000L; // 30일.

	/**
	 * Sentinels returned by checkDuplication in place of a row id; _id values from the
	 * AUTOINCREMENT key start at 1, so they cannot collide.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP = -1;
	private static final int DUPLICATE_CHECK_ERROR = -2;

	
	SearchListManager() {}
	SearchListManager(Context context) {
		mSearchWordDBHelper	= new SearchWordDBHelper(context);
	}

	/**
	 * SearchListManager Singleton 
	 * 
	 * @param	Context Context
	 * @return	SearchListManager Object
	 */
	public static SearchListManager getInstance(Context Context) {
		
		// The context from the first call creates the helper; contexts passed on later calls are
		// ignored.
		if( mSearchListManager == null ) {			
			// 경쟁 상태에서 더 정확한 동기화.
			synchronized( SearchListManager.class ) {
				if( mSearchListManager == null ) {
					mSearchListManager = new SearchListManager(Context);
				}
			}
		}
		return mSearchListManager;
	}

	/**
	 * 검색리스트를 DB에 저장한다.( 추가 or 업데이트 )
	 * 
	 * @param	searchWord
	 * @return	void
	 */
	public void insertWordToDB(String searchWord) {

		// A lookup error (-2) matches neither branch, so nothing is written.
		int cursorIndex	= checkDuplication(searchWord);

		if( cursorIndex == DUPLICATE_CHECK_NOTDUP ) {
			insertWord(searchWord);
		} else if( cursorIndex > 0 ) {
			updateWord( cursorIndex, searchWord );
		}
	}

	/**
	 * 만료된 검색리스트를 삭제한다.
	 * 
	 * @return	void
	 */
	public void deleteExpiredWord(){
		ArrayList<SearchListItem> oFileItemList = getAllData();
		deleteWordInDB(oFileItemList);
	}

	/**
	 * 중복된 값이 있는지 체크한다.( 중복된 값이 있으면 해당 index 반환, 중복된 값이 없으면 DUPLICATE_CHECK_NOTDUP 반환, 오류 시 DUPLICATE_CHECK_ERROR 반환 )
	 * 
	 * @param	searchWord 검색내용
	 * @return	int DBidex
	 */
	private int checkDuplication( String searchWord ) {

		int cursorIndex	= 0;
		SQLiteDatabase searchDB = null;
		Cursor cursor = null;

		try {
			searchDB	= mSearchWordDBHelper.getReadableDatabase();
			// The word is bound as a parameter, so quotes in it need no escaping; only an exact
			// match counts as a duplicate.
			cursor  	= searchDB.rawQuery(
				"SELECT * FROM " +	SearchWordDBHelper.SEARCH_WORD_TABLE_NAME +
				" WHERE " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_NAME + "=?" , new String[] { String.valueOf(searchWord) });

			if(cursor.getCount() > 0) {

				cursor.moveToFirst();
				// Column 0 is the _id key, per the table layout in SearchWordDBHelper.onCreate.
				cursorIndex = cursor.getInt(0);

			} else {
				cursorIndex = DUPLICATE_CHECK_NOTDUP;
			}
		} catch( Exception e ) {
			e.printStackTrace();
			cursorIndex = DUPLICATE_CHECK_ERROR;
		} finally {
			if( cursor != null && (cursor.isClosed() == false) ) {
				cursor.close();
			}
			if( mSearchWordDBHelper != null ) {
				// The cursor is closed before the helper because it reads from the database the
				// helper opened.
				mSearchWordDBHelper.close();
			}
		}

		return cursorIndex;
	}

	/**
	 * 검색내용을 추가한다.
	 * 
	 * @param	searchWord 검색내용
	 * @return	void
	 */
	private void insertWord( String searchWord ) {

		SQLiteDatabase searchDB = null;
		try {

			searchDB = mSearchWordDBHelper.getWritableDatabase();
			long insertDate = System.currentTimeMillis();

			// Values follow column order: null lets SQLite assign _id, the word is bound, and one
			// timestamp fills both InsertDate and AccessDate, so a new word starts with equal
			// dates.
			searchDB.execSQL(
					"INSERT INTO " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME + " VALUES " +
					" ( " +
					"null" + ", " +
					"?" + ", " + 
					insertDate + ", " +
					insertDate	+
					");", new Object[] { String.valueOf(searchWord) });			

		} catch( Exception e ) {
			e.printStackTrace();
		} finally {
			if( mSearchWordDBHelper != null ) {
				mSearchWordDBHelper.close();
			}
		}
	}

	/**
	 * 검색내용 테이블을 업데이트한다. ( 수정날짜를 현재시간으로 셋팅 )
	 * 
	 * @param	index 검색내용 인덱스
	 * @param	searchWord 검색내용
	 * @return	void
	 */
	private void updateWord( int index, String searchWord ) {

		SQLiteDatabase searchDB = null;
		try {

			searchDB = mSearchWordDBHelper.getWritableDatabase();
			long accessDate = System.currentTimeMillis();

			// Only AccessDate changes. That moves a repeated word to the top of the key-less
			// listing and restarts its expiry window.
			searchDB.execSQL(
					"UPDATE " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME + "    " +
					"SET " + SearchWordDBHelper.SEARCH_WORD_DB_ACCESS_DATE + "=" + accessDate +
					" WHERE " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_PKEY + "=" + index );

		} catch( Exception e ) {
			e.printStackTrace();
		} finally {
			if( mSearchWordDBHelper != null ) {
				mSearchWordDBHelper.close();
			}
		}
	}

	/**
	 * 검색내용을 전체 조회한다.
	 * 
	 * @param	void
	 * @return	ArrayList<SearchListItem> 리스트아이템
	 */
	private ArrayList<SearchListItem>	getAllData(){

		ArrayList<SearchListItem> sList	= new ArrayList<SearchListItem>();
		Cursor cursor 							= null;
		SearchListItem sItem 					= null;
		SQLiteDatabase searchDB 				= null;
		try{

			searchDB				= mSearchWordDBHelper.getReadableDatabase();
			cursor  				= searchDB.rawQuery(
					"SELECT * " +
					"FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME , null);

			while(cursor.moveToNext()) {

				sItem = new SearchListItem();

				// Columns are read by the fixed index constants, which relies on SELECT *
				// returning them in table order.
				sItem.m_nSearchId		= cursor.getInt( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_PKEY );
				sItem.m_strWord				= cursor.getString( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_NAME );
				sItem.m_nInsertDate		= cursor.getLong( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_INSERT );
				sItem.m_nAccessDate		= cursor.getLong( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_ACCESSED );

				sList.add(sItem);
			}

		}catch( Exception e ) {
			e.printStackTrace();
		} finally {
			if( cursor != null && (cursor.isClosed() == false) ) {
				cursor.close();
			}
			if( mSearchWordDBHelper != null ) {
				mSearchWordDBHelper.close();
			}
		}
		return sList;
	}

	/**
	 * 검색내용을 삭제한다.
	 * 
	 * @param	searchList 검색내용 리스트
	 * @return	void
	 */
	private void deleteWordInDB( ArrayList<SearchListItem> searchList ) {

		long curMillis = System.currentTimeMillis();
		long limitMillis = ( EXPIRED_DATE_DEF * 1000L );

		// Example: an item last accessed 31 days ago gives about 2,678,400,000 ms, above the
		// 2,592,000,000 ms limit, and is deleted; exactly 30 days is kept because the test is
		// strictly greater.
		for(int i = 0; i < searchList.size(); i++) {

			SearchListItem sItem = searchList.get( i );
			if ( ( curMillis - sItem.m_nAccessDate ) > limitMillis ) {

				SQLiteDatabase searchDB	= null;
				try {

					// The database is opened, and the helper closed, once for each expired row.
					searchDB = mSearchWordDBHelper.getWritableDatabase();
					searchDB.execSQL(
							"DELETE " +
							"FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME + " " +
							"WHERE " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_PKEY + "=" + sItem.m_nSearchId );

				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if( mSearchWordDBHelper != null ) {
						mSearchWordDBHelper.close();
					}
				}
			}
		}
	}

	/**
	 * 검색내용으로 시작하는 리스트를 알파벳 오름차순으로 불러온다.( 인수 searchKey가 null이거나 비어있으면 전체 리스트를 날짜순(최근 접근)으로 반환 )
	 * 
	 * @param	searchKey 검색내용 일부분
	 * @return	ArrayList<SearchListItem> 리스트아이템
	 */
	public ArrayList<SearchListItem> getSearchWord(String searchKey) {

		ArrayList<SearchListItem> searchWordList = new ArrayList<SearchListItem>();

		SQLiteDatabase searchWordDB = null;
		Cursor cursor = null;
		try {

			searchWordDB	= mSearchWordDBHelper.getReadableDatabase();
			// The key is bound with a trailing % so LIKE matches words starting with it; SQLite
			// LIKE ignores ASCII case, and % or _ inside the key still act as wildcards.
			if((searchKey != null) && (searchKey.length() != 0)){

				//column name이 word인 리스트를 알파벳 오름차순으로 정렬
				cursor  				= searchWordDB.rawQuery(
						"SELECT * " +
						"FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME + " " +
						"Where " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_NAME + " like ? " +
						"ORDER BY " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_NAME + " ASC" , new String[] { searchKey + "%" });
			}else{

				cursor  				= searchWordDB.rawQuery(
						"SELECT * " +
						"FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME + " " +
						"ORDER BY " + SearchWordDBHelper.SEARCH_WORD_DB_ACCESS_DATE + " DESC" , null);
			}

			while(cursor.moveToNext()) {
				SearchListItem sItem = new SearchListItem();
				sItem.m_nSearchId		= cursor.getInt( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_PKEY );
				sItem.m_strWord				= cursor.getString( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_NAME );
				sItem.m_nInsertDate		= cursor.getLong( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_INSERT );
				sItem.m_nAccessDate		= cursor.getLong( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_ACCESSED );

				searchWordList.add(sItem);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if( cursor != null && (cursor.isClosed() == false) ) {
				cursor.close();
			}
			if( mSearchWordDBHelper != null ) {
				mSearchWordDBHelper.close();
			}
		}
		return searchWordList;
	}

	/**
	 * 검색어 테이블 관리용 DB 관리 클래스.
	 */
	public class SearchWordDBHelper extends SQLiteOpenHelper
	{
		public static final String SEARCH_WORD_DB_NAME = "PolarisViewerSearch.db";
		public static final String SEARCH_WORD_TABLE_NAME = "SearchWord";
		public static final String SEARCH_WORD_DB_FIELD_PKEY = "_id";
		public static final String SEARCH_WORD_DB_FIELD_NAME = "word";
		public static final String SEARCH_WORD_DB_INSERT_DATE = "InsertDate";
		public static final String SEARCH_WORD_DB_ACCESS_DATE = "AccessDate";

		/**
		 * Positions of the columns in the CREATE TABLE below; every cursor read in this class
		 * depends on this order.
		 */
		public static final int SEARCH_WORD_DB_FIELDIDX_PKEY = 0;
		public static final int SEARCH_WORD_DB_FIELDIDX_NAME = 1;
		public static final int SEARCH_WORD_DB_FIELDIDX_DATE_INSERT = 2;
		public static final int SEARCH_WORD_DB_FIELDIDX_DATE_ACCESSED = 3;

		/**
		 * Raising this makes onUpgrade drop and recreate the table, which deletes all stored
		 * words.
		 */
		public static final int SEARCH_WORD_DB_VERSION = 1;

		public SearchWordDBHelper(Context context)
		{
			super(context,	SEARCH_WORD_DB_NAME,
							null,
							SEARCH_WORD_DB_VERSION);
		}

		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(
				"CREATE TABLE " + SEARCH_WORD_TABLE_NAME + "(" + 
				SEARCH_WORD_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				SEARCH_WORD_DB_FIELD_NAME + " TEXT," +
				SEARCH_WORD_DB_INSERT_DATE + " LONG," +
				SEARCH_WORD_DB_ACCESS_DATE + " LONG" +
				");");
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + SEARCH_WORD_TABLE_NAME);
			onCreate(db);
		}
	}
}
