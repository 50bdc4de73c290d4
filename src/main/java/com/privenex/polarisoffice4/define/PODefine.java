/*
 * Holds the shared numeric codes and string keys used across the app, grouped in nested classes of
 * an interface so each is reached as PODefine.Group.NAME. Request and Result codes both start from
 * the same base 0x1000, so a Request value and a Result value can be equal, and only the place
 * where a number is used tells which set it belongs to. Type, MenuId, DialogType and ActionType
 * are small integer ids that each use -1 as NONE. ExtraKey gives the string names under which
 * values are stored and read back.
 */
package com.privenex.polarisoffice4.define;

public interface PODefine
{
	public static class Request
	{
		/**
		 * Base for every request code; each constant adds a hex offset, e.g. DIALOG_MAIN_BROWSER
		 * is 0x1000 + 0x0A = 0x100A (4106).
		 */
		private static final int PORequest = 0x1000;
		
		public static final int DIALOG_SHOW_LOGO = PORequest + 0x00;
		public static final int DIALOG_USER_REGIST = PORequest + 0x01;
		public static final int DIALOG_ADD_ACCOUNT = PORequest + 0x02;
		/**
		 * From here the offsets jump by ten decimal between groups: 0x0A = 10, 0x14 = 20, 0x1E =
		 * 30, 0x28 = 40, 0x32 = 50, 0x3C = 60, 0x46 = 70. A code added to a group must stay below
		 * the start of the next group.
		 */
		public static final int DIALOG_MAIN_BROWSER = PORequest + 0x0A;
		public static final int DIALOG_MAIN_CLOUDS = PORequest + 0x0B;
		public static final int DIALOG_MAIN_TYPES = PORequest + 0x0C;
		public static final int DIALOG_MAIN_ALLTYPES = PORequest + 0x0D;
		public static final int DIALOG_MAIN_FAVORITE = PORequest + 0x0E;
		public static final int DIALOG_OPEN_DOCUMENT = PORequest + 0x14;
		public static final int DIALOG_OPEN_SETTINGS = PORequest + 0x15;
		public static final int DIALOG_OPEN_EXTRACT = PORequest + 0x16;
		public static final int DIALOG_OPEN_SEARCH = PORequest + 0x17;
		
		// 16진수 값 절대로 중복되면 안된다..
		public static final int DIALOG_MANAGE_FILES = PORequest + 0x1E;
		public static final int DIALOG_COPY_FOLDER = PORequest + 0x1F;
		public static final int DIALOG_MOVE_FOLDER = PORequest + 0x20;
		public static final int DIALOG_DOWNLOAD_FOLDER = PORequest + 0x21;
		public static final int DIALOG_UPLOAD_FILE = PORequest + 0x22;
		
		public static final int DIALOG_CREATE_FOLDER = PORequest + 0x28;
		public static final int DIALOG_RENAME_FILE = PORequest + 0x29;
		public static final int DIALOG_INPUT_PASSWORD = PORequest + 0x2A;
		
		// sub menu
		public static final int DIALOG_MENU_NEW_FORM = PORequest + 0x32;
		public static final int DIALOG_MENU_SORTBY = PORequest + 0x33;
		public static final int DIALOG_MENU_CHARSET = PORequest + 0x34;
		
		public static final int DIALOG_TEMPLATE_LIST = PORequest + 0x3C;
		
		public static final int DIALOG_INSTALL_SERVICE = PORequest + 0x46;
		
	}
	
	public static class Result
	{
		/**
		 * Same 0x1000 base as Request, so RESULT_MOVE_STORAGE (0x1000) has the same value as
		 * DIALOG_SHOW_LOGO, and RESULT_ADD_DEVICE_CLOUD is 0x1005.
		 */
		private static final int POResult = 0x1000;
		
		public static final int RESULT_MOVE_STORAGE = POResult + 0x00;
		public static final int RESULT_GOTO_FOLDER = POResult + 0x01;
		
		public static final int RESULT_FILE_SYNC_OK = POResult + 0x02;
		public static final int RESULT_FILE_SYNC_CANCEL = POResult + 0x03;
		public static final int RESULT_FILE_SYNC_FAIL = POResult + 0x04;
		
		public static final int RESULT_ADD_DEVICE_CLOUD = POResult + 0x05;
	}
	
	public static class Type
	{
		/**
		 * NONE (-1) lies outside the 0 to 6 range of the main types, so it can mark no type
		 * without clashing with RECENT (0).
		 */
		public static final int NONE = -1;
		
		//Main Type
		public static final int RECENT = 0;
		public static final int BROWSER = 1;
		public static final int CLOUDS = 2;
		public static final int ALLTYPES = 3;
		public static final int TYPES = 4;
		public static final int FAVORITE = 5;
		public static final int TEMPLATE = 6;

	}
	
	public static class MenuId
	{
		public static final int NONE = -1;

		/**
		 * Menu ids are grouped by tens: general actions 0 to 10, new items 20 to 28, sort keys 30
		 * to 35, search filters 40 to 44, charset 50, move targets 60 to 65, selection 91 and 92,
		 * and more 99. Every value is distinct, so a single switch can tell any two of them apart.
		 */
		public static final int NEW_FORM = 0;
		public static final int NEW_FOLDER = 1;
		public static final int SEARCH_FILE = 2;
		
		public static final int MANAGE_FILE = 3;
		
		public static final int UPLOAD = 4;
		public static final int REFRESH = 5;
		public static final int SORTBY = 6;
		public static final int HELP = 7;
		public static final int SETTINGS = 8;
		public static final int SYNC_FOLDER = 9;
		public static final int SYNC_CANCEL = 10;
		
		public static final int NEW_DOC = 20;
		public static final int NEW_DOCX = 21;
		public static final int NEW_XLS = 22;
		public static final int NEW_XLSX = 23;
		public static final int NEW_PPT = 24;
		public static final int NEW_PPTX = 25;
		public static final int NEW_TEXT = 26;
		public static final int NEW_TEMPLATE = 27;
		public static final int NEW_ACCOUNT = 28;
		
		public static final int SORT_NAME = 30;
		public static final int SORT_DATE = 31;
		public static final int SORT_SIZE = 32;
		public static final int SORT_PATH = 33;
		public static final int SORT_TYPE = 34;
		public static final int SORT_RECENT = 35;
		
		public static final int SEARCH_DOC = 40;
		public static final int SEARCH_XLS = 41;
		public static final int SEARCH_PPT = 42;
		public static final int SEARCH_PDF = 43;
		public static final int SEARCH_TXT = 44;
		
		public static final int MOVE_STORAGE = 60;
		public static final int MOVE_LOCAL = 61;
		public static final int MOVE_CLOUD = 62;
		public static final int MOVE_ALLTYPES = 63;
		public static final int MOVE_TYPES = 64;
		public static final int MOVE_FAVORITE = 65;
		
		/**
		 * Declared out of numeric order: 50 falls between the search group (40s) and the move
		 * group (60s), so a new id must be checked against every value in this class, not just its
		 * neighbours.
		 */
		public static final int CHANGE_CHARSET = 50;
		public static final int MENU_MORE = 99;
		public static final int SELECT_ALL = 91;
		public static final int UNSELECT_ALL = 92;
	}
	
	public static class DialogType
	{
		public static final int NONE = -1;
		
		/**
		 * Each value selects the title, message, button labels and click handling that
		 * FileManagerDialog and FileManagerDialogListener use for that confirmation.
		 */
		public static final int DELETE_FILE = 0;
		public static final int CLEAR_HISTORY = 1;
		public static final int DELETE_FAVORITE = 2;
		public static final int REMOVE_ACCOUNT = 3;
		public static final int SELVAS_SYNC = 4;
		
	}

	public static class ActionType
	{
		public static final int NONE = -1;
		
		public static final int CREATE_FOLDER = 0;
		public static final int RENAME_FOLDER = 1;
		public static final int RENAME_FILE = 2;
		public static final int UNZIP_INPUT_PASSWORD = 3;
	}

	public static class ExtraKey
	{
		/**
		 * All keys share the key_ prefix and are distinct strings, so each value is found only
		 * under the exact constant it was stored with.
		 */
		public static final String TAB_INDEX = "key_tab_index";
		public static final String FILE_EXT = "key_file_ext";
		public static final String FILE_ID = "key_file_id";
		public static final String LIST_TYPE = "key_list_type";
		
		public static final String WEB_TITLE = "key_web_title";
		public static final String WEB_URL = "key_web_url";
		
		public static final String FILE_NAME = "key_file_name";
		public static final String FILE_PATH = "key_file_path";
		public static final String STORAGE_PATH = "key_storage_path";
		public static final String STORAGE_TYPE = "key_storage_type";
		public static final String FILE_WEBEXT = "key_file_web_ext";
		public static final String MENU_ID = "key_menu_id";
		public static final String SERVICE_TYPE = "key_service_type";
		public static final String CURRENT_TAB = "key_current_tab";
		/**
		 * The key string is key_action_type, not a name matching DIALOG_TYPE, so code that reads
		 * this value by its literal string must use key_action_type.
		 */
		public static final String DIALOG_TYPE = "key_action_type";
		public static final String STORAGE_FILE = "key_storage_file";
		public static final String ZIP_MOVE = "key_zip_move";
		public static final String ZIP_CHARSET = "key_zip_charset";
		public static final String ZIP_FILE = "key_zip_file";
		
		public static final String IS_ROOT = "key_is_root";
		public static final String IS_ACCOUNT = "key_is_account";
		
		public static final String FILELIST_ITEM = "key_filelist_item";
		
		public static final String SHOW_TIME = "key_show_time";
		
		public static final String SEARCH_TYPE = "key_search_type";
		public static final String SEARCH_KEY = "key_search_key";
		public static final String SEARCH_PATH = "key_search_path";
		
		public static final String ACCOUNT_ID = "key_account_id";
		public static final String ACCOUNT_TOKEN1 = "key_account_token1";
		public static final String ACCOUNT_TOKEN2 = "key_account_token2";
	}
}
