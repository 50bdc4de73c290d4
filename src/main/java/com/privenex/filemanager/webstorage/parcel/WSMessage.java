/*
 * Shared vocabulary for the web storage layer: integer codes for requests and responses, and
 * string keys for named values. Request codes sit in the 1000, 2000 and 3000 bands and response
 * codes in the 4000 and 5000 bands, so no request value equals a response value. The upload and
 * download threads compare a WebStorageException message against Integer.toString of a Response
 * constant. A failure therefore travels as the decimal text of its code, and both the thrower and
 * the checker must take the number from here.
 */
package com.privenex.filemanager.webstorage.parcel;

public class WSMessage 
{
	/**
	 * Operation codes run 1000 to 1013 with no gaps, then 2000 to 2008, then 3000 alone. A new
	 * code should take the next free value in its band so it stays clear of the 4000 and 5000
	 * response bands.
	 */
	public class Request
	{
		public static final int LOGIN 			= 1000;
		public static final int LOGOUT 			= 1001;
		public static final int GET_FILE_LIST 	= 1002;
		public static final int CREATE_FOLDER 	= 1003;
		public static final int DELETE 			= 1004;
		public static final int DOWNLOAD 		= 1005;
		public static final int UPLOAD 			= 1006;
		public static final int RENAME 			= 1007;
		public static final int SEARCH 			= 1008;
		public static final int IS_EMPTY 		= 1009;
		public static final int GET_PROPERTY	= 1010;
		public static final int IS_ALIVE 		= 1011;
		public static final int CANCEL_ACTION	= 1012;
		public static final int GET_FILE_PATH_ID= 1013;
		
		/**
		 * Sync codes restart at 2000 instead of following on from 1013, so a code's group can be
		 * read from its thousands digit.
		 */
		public static final int SYNC_INIT 				= 2000;
		public static final int SYNC_START 				= 2001;
		public static final int SYNC_CANCEL 			= 2002;
		public static final int SYNC_SET_CONFIG			= 2003;
		public static final int SYNC_GET_CONFIG			= 2004;
		public static final int SYNC_ADD_ACCOUNT		= 2005;
		public static final int SYNC_REMOVE_ACCOUNT		= 2006;
		public static final int SYNC_GET_STATUS			= 2007;
		public static final int SYNC_STATUS				= 2008;
		
		public static final int REGISTER_ACCOUNT		= 3000;
	}
	
	/**
	 * Several of these are turned into text to match exception messages. The download thread
	 * checks TIMEOUT as "4004". The upload thread checks UPLOAD_LIMIT, BAD_REQUEST,
	 * AUTHORIZATION_EXPIRE and NOT_FOUND as "4006", "4005", "4003" and "4009". Renumbering one
	 * changes the exact text that the thrown message must carry.
	 */
	public class Response
	{
		public static final int SUCCESS 			= 4000;
		public static final int FAILURE 			= 4001;
		public static final int UPLOADING 			= 4002;
		public static final int AUTHORIZATION_EXPIRE= 4003;
		public static final int TIMEOUT 			= 4004;
		public static final int BAD_REQUEST 		= 4005;
		public static final int UPLOAD_LIMIT 		= 4006;
		public static final int METHOD_NOT_ALLOWED 	= 4007;
		public static final int UNAUTHORIZED 		= 4008;
		public static final int NOT_FOUND 			= 4009;
		public static final int BYTE_PROGRESS		= 4010;
		
		/**
		 * Sync failures use their own 5000 band, with SYNC_FAIL at the base and the specific
		 * reasons numbered upward from 5001 to 5009.
		 */
		public static final int SYNC_FAIL					= 5000;
		public static final int SYNC_FAIL_UNKNOWN			= 5001;
		public static final int SYNC_FAIL_INSUFFICIENT_SERVER_STORAGE= 5002;
		public static final int SYNC_FAIL_INSUFFICIENT_LOCAL_STORAGE = 5003;
		public static final int SYNC_FAIL_INSUFFICIENT_FOLDER= 5004;
		public static final int SYNC_FAIL_CONNECT			= 5005;
		public static final int SYNC_FAIL_CONNECT_NOT_RESPONSE= 5006;
		public static final int SYNC_FAIL_ONGOING			= 5007;
		public static final int SYNC_FAIL_TOO_LONG_FOLDER_NAME= 5008;
		public static final int SYNC_FAIL_TOO_LONG_FILE_NAME= 5009;
	}
	
	/**
	 * These two values share the package prefix used by the DataName keys, so a new string in
	 * either class must not reuse an existing value.
	 */
	public class Data
	{
		public static final String CONNECTION = "com.privenex.filemanager.webstorage.CONNECTION";
		public static final String PERMISSION = "com.privenex.filemanager.webstorage.PERMISSION";						
	}
	
	/**
	 * Each key is a package-style prefix plus an upper-case suffix, and every value here is
	 * distinct, so a map keyed by them holds one slot per constant. When adding a key, compare
	 * against the string values rather than the constant names, since a name and its suffix are
	 * not always the same text.
	 */
	public class DataName
	{
		public static final String REQUEST 		= "com.privenex.filemanager.webstorage.REQUEST";
		public static final String RESPONSE 	= "com.privenex.filemanager.webstorage.RESPONSE";
		public static final String LOGINID		= "com.privenex.filemanager.webstorage.LOGINID";
		public static final String PASSWORD		= "com.privenex.filemanager.webstorage.PASSWORD";
		public static final String AUTHTOKEN1	= "com.privenex.filemanager.webstorage.AUTHTOKEN1";
		public static final String AUTHTOKEN2	= "com.privenex.filemanager.webstorage.AUTHTOKEN2";
		public static final String EXT1			= "com.privenex.filemanager.webstorage.EXT";
		public static final String EXT2			= "com.privenex.filemanager.webstorage.EXT2";
		public static final String SERVICE		= "com.privenex.filemanager.webstorage.SERVICE";
		public static final String API_KEY		= "com.privenex.filemanager.webstorage.API_KEY";
		public static final String API_VERSION	= "com.privenex.filemanager.webstorage.API_VERSION";
		
		public static final String PATH 		= "com.privenex.filemanager.webstorage.PATH";
		public static final String PATH2 		= "com.privenex.filemanager.webstorage.PATH2";
		public static final String FILE_COUNT 	= "com.privenex.filemanager.webstorage.FILE_COUNT";
		public static final String FOLDER_COUNT = "com.privenex.filemanager.webstorage.FOLDER_COUNT";
		public static final String SIZE 		= "com.privenex.filemanager.webstorage.SIZE";
		public static final String FILEID 		= "com.privenex.filemanager.webstorage.FILEID";
		public static final String ISFOLDER 	= "com.privenex.filemanager.webstorage.ISFOLDER";
		public static final String ISDELETE 	= "com.privenex.filemanager.webstorage.ISDELETE";
		public static final String SEARCH_TEXT	= "com.privenex.filemanager.webstorage.SEARCH_TEXT";
		
		public static final String FM_ACTION	= "com.privenex.filemanager.webstorage.FM_ACTION";
		public static final String FM_PACKAGE	= "com.privenex.filemanager.webstorage.FM_PACKAGE";
		
		public static final String WS_ACTION	= "com.privenex.filemanager.webstorage.WS_ACTION";
		public static final String WS_NAME   	= "com.privenex.filemanager.webstorage.WS_NAME";
		public static final String WS_ICON1 	= "com.privenex.filemanager.webstorage.WS_ICON1";
		public static final String WS_ICON2 	= "com.privenex.filemanager.webstorage.WS_ICON2";
		public static final String WS_ICON3 	= "com.privenex.filemanager.webstorage.WS_ICON3";
		public static final String WS_ICON4 	= "com.privenex.filemanager.webstorage.WS_ICON4";
		public static final String WS_ICON5 	= "com.privenex.filemanager.webstorage.WS_ICON5";
		public static final String WS_URL_SIGNUP= "com.privenex.filemanager.webstorage.WS_URL_SIGNUP";
		public static final String WS_URL_TERMS	= "com.privenex.filemanager.webstorage.WS_URL_TERMS";
		public static final String WS_VERSION 	= "com.privenex.filemanager.webstorage.WS_VERSION";
		public static final String WS_NO_SIZE 	= "com.privenex.filemanager.webstorage.WS_NO_SIZE";
		public static final String WS_USE_OAUTH = "com.privenex.filemanager.webstorage.WS_USE_OAUTH";
		
		//Sync
		public static final String SYNC_ACTION		= "com.privenex.filemanager.webstorage.SYNC_ACTION";
		public static final String SYNC_PATH		= "com.privenex.filemanager.webstorage.SYNC_PATH";
		public static final String SYNC_PERIOD		= "com.privenex.filemanager.webstorage.SYNC_PERIOD";
		public static final String SYNC_MAXSIZE		= "com.privenex.filemanager.webstorage.SYNC_MAXSIZE";
		public static final String SYNC_NETWORK		= "com.privenex.filemanager.webstorage.SYNC_NETWORK";
		public static final String SYNC_FILENAME	= "com.privenex.filemanager.webstorage.SYNC_FILENAME";
		public static final String SYNC_STATUS		= "com.privenex.filemanager.webstorage.SYNC_STATUS";
		public static final String SYNC_INDEX		= "com.privenex.filemanager.webstorage.SYNC_INDEX";
		public static final String SYNC_TOTAL		= "com.privenex.filemanager.webstorage.SYNC_TOTAL";
		public static final String SYNC_ID			= "com.privenex.filemanager.webstorage.SYNC_ID";
		public static final String SYNC_TOKEN1		= "com.privenex.filemanager.webstorage.SYNC_TOKEN1";
		public static final String SYNC_TOKEN2		= "com.privenex.filemanager.webstorage.SYNC_TOKEN2";
		
		//Filelist
		public static final String FILE_LIST		= "com.privenex.filemanager.webstorage.FILE_LIST";
		public static final String FILE_INFO		= "com.privenex.filemanager.webstroage.FILE_INFO";
		public static final String FILE_PATH		= "com.privenex.filemanager.webstorage.FILE_PATH";
		public static final String LIMIT_SIZE		= "com.privenex.filemanager.webstorage.LIMIT_SIZE";
		public static final String ENTRY_NO			= "com.privenex.filemanager.webstorage.ENTRY_NO";
		
		public static final String CONTENT_SOURCE	= "com.privenex.filemanager.webstorage.CONTENT_SOURCE";
	}
	
}
