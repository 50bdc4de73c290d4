/*
 * Groups integer codes for actions, results, states, icon types, a service type and login modes as
 * constants in nested classes. Action also holds the action name strings that match its type
 * codes, and the interface ends with one shared account key token string.
 */
package com.privenex.filemanager.webstorage.define;

public interface WSDefine {
	//Normal Action
	class Action{
		public static final int TYPE_INIT = 0x00;
		public static final int TYPE_ACCOUNT = 0x01;
		public static final int TYPE_FILE = 0x02;
		public static final int TYPE_SYNC = 0x03;
		
		/**
		 * Indexed by the TYPE_ values above, so the entry order must match them: TYPE_FILE (2)
		 * selects the third string, and a new type needs its name at the matching index.
		 */
		public static final String[] NAME = new String[] {
			"com.privenex.filemanager.webstorage.FM_INIT_ACTION",
			"com.privenex.filemanager.webstorage.FM_ACCOUNT_ACTION",
			"com.privenex.filemanager.webstorage.FM_FILE_ACTION",
			"com.privenex.filemanager.webstorage.FM_SYNC_ACTION",
		};
	}
	
	//Result
	class Result{
		public static final int WS_FAILURE = 0x00;
		public static final int WS_SUCCESS = 0x01;
		public static final int WS_START_THREAD = 0x02;
		public static final int WS_CLEAN_THREAD = 0x03;
	}
	
	//State
	class State{
		public static final int WS_START = 0x00;
		public static final int WS_PROGRESS = 0x01;
		public static final int WS_CANCEL = 0x02;
		public static final int WS_ERROR = 0x03;
		public static final int WS_END = 0x04;
	}
	
	//ICO Type
	class IconType{
		public static final int ICO_FILE = 0x00;
		public static final int LIST_ICON = 0x01;
		public static final int BTN_ICON = 0x02;
		public static final int ICO_ClOUDS_NOMAL = 0x03;
		public static final int ICO_ClOUDS_SELECTED = 0x04;
	}
	
	//Service Type
	class ServiceType{
		/**
		 * The only service type defined here, and it is negative, unlike the other codes in this
		 * interface.
		 */
		public static final int WS_LOCAL = -1;
	}
	
	//Login Mode
	class LoginMode{
		public static final int WS_CHECK = 0x00;
		public static final int WS_NORMAL = 0x01;
		public static final int WS_REFRESH = 0x02;
	}
	
	public static final String ACCOUNT_KEY_TOKEN = "<!!>";
}
