package com.privenex.polarisoffice4.text.manager;

import android.os.Environment;

public interface TEConstant {

	public interface Path {
		/**
		 * Read once when the interface is initialized, so later storage changes are not reflected.
		 */
		String PATH_LOCALROOTPATH = Environment.getExternalStorageDirectory().toString();
	}
	
    public interface Flag {
    	/**
    	 * Values are unique only within a group. For example, FLAG_EDITMODE, FLAG_SAVE and
    	 * FLAG_ACTIONBAR_SAVE_EVENT are all 0, so compare only against constants of the same
    	 * group.
    	 */
    	int FLAG_VIEWERINEDITMODE				= 2;
    	int FLAG_VIEWERMODE						= 1;
    	int FLAG_EDITMODE						= 0;
    	
    	int FLAG_SP_UPDATE_MOVE					= 3;
    	int FLAG_SP_UPDATE_COPY					= 2;
    	int FLAG_SP_UPDATE_DELETE				= 1;
    	
    	/**
    	 * The values 5 and 6 sit above the event codes 0 to 4, so the installed state cannot be
    	 * mistaken for an event.
    	 */
    	int FLAG_ACTIONBAR_NOT_INSTALLED		= 5;
    	
    	int FLAG_ACTIONBAR_PRINT_EVENT			= 3;
    	int FLAG_ACTIONBAR_TTS_EVENT			= 2;
    	int FLAG_ACTIONBAR_SAVEAS_EVENT			= 1;
    	int FLAG_ACTIONBAR_SAVE_EVENT			= 0;
    	int FLAG_ACTIONBAR_INSTALLED            = 6;
    	int FLAG_ACTIONBAR_SENDFILE				= 4;
    	
    	int FLAG_SAVE_N_FINISH					= 1;
    	int FLAG_SAVE							= 0;

    	int FLAG_REQUEST_PREFERENCE				= 1;

    	int FLAG_PRINT_FAILED					= -1;

    	int FLAG_CLIPBOARD_SAMSUNG				= 1;
    	int FLAG_CLIPBOARD_DEFAULT				= 0;
    }

    public interface Size {
    	int SIZE_FLING_RESTRICT_VELOCITY 		= 1000;
    	
    	/**
    	 * 595 x 842 points is A4 at 72 dpi: 8.27 in x 72 = 595 and 11.69 in x 72 = 842.
    	 */
    	int SIZE_PRINT_STANDARDWIDTH 			= 595;		// dpi 72수준의 A4 사이즈 기본인자.
        int SIZE_PRINT_STANDARDHEIGHT 			= 842;
        
        /**
         * Each multiplier is the target dpi divided by 72. For example, 600/72 = 8.33, 200/72 =
         * 2.78 and 100/72 = 1.39, so 595 x 8.33 gives roughly 4958 pixels of width at 600 dpi.
         */
        float SIZE_DPI_MULTIPLIER_600 			= 8.33f;
        float SIZE_DPI_MULTIPLIER_300 			= 4.17f;
        float SIZE_DPI_MULTIPLIER_200 			= 2.78f;
        float SIZE_DPI_MULTIPLIER_150 			= 2.08f;
        float SIZE_DPI_MULTIPLIER_100 			= 1.39f;
        
        int SIZE_DEFAULT_ENGINE_DPI 			= 200;		// default dpi 값.
        /**
         * At the default 200 dpi, one pixel equals 1440/200 = 7.2 twips.
         */
        int SIZE_DEFAULT_TWIP_PER_INCH 			= 1440;		// inch 당 twip 수

        int SIZE_EDIT_LIMIT						= 10;		// 되돌리기(undo) 를 할 수 있는 최대 stack 수 제한.
        
        int SIZE_STACKCOUNT 					= 10;		// 검색에 대한 최대 stack 수 제한.
        
        int SIZE_BLOCK							= 3000;		// 3000 Byte block 사이즈...
        int SIZE_BUFFER_HALF					= 3;		// (verticalscroll 값/SIZE_BLOCK)/2 
        
        int SIZE_ENCODING_ROW_HEIGHT 			= 65;
        
        int SIZE_FIND_EDIT_PORT_WIDTH 			= 221;		// '작업표시줄' 에서 '찾기' 버튼에 대한 사용자 edittext view 의 크기...
        int SIZE_FIND_EDIT_LAND_WIDTH 			= 541;

        int SIZE_REPLACE_EDIT_PORT_WIDTH 		= 233;		// '작업표시줄' 에서 '바꾸기' 버튼에 대한 사용자 edittext view 의 크기...
        int SIZE_REPLACE_EDIT_LAND_WIDTH 		= 553;
        
        int SIZE_SELECTIONIMAGE_WIDTH 			= 25;		// 커서에 대한 image의 크기
        int SIZE_SELECTIONIMAGE_HEIGHT 			= 43;
        
        int SIZE_REPLACE_MAX_COUNT 				= 100;		// 자동 '모두 바꾸기'의 재한 count 수.
        
        int SIZE_TOUCH_SELECTION_IMAGE_SIZE 	= 42;		// selection bar 에 대한 image handler image 사이즈
        int SIZE_TOUCH_SELECTION_MARGIN 		= 15;
        int SIZE_TOUCH_SELECTION_BAR_WIDTH 		= 3;		// handler image 에서 참조하는 selection bar width, selection image 에서 height를 얻어온다...
        
        int SIZE_TOUCH_OVERSCOPE_V				= 40;		// 문서 이미지 상, 하와 Screen과 허용오차.
        int SIZE_TOUCH_OVERSCOPE_H				= 60;		// 문서 이미지 좌, 우와 Screen과 허용오차.
        
        int SIZE_TOASTPOPUP_BUTTON_WIDTH 		= 89;		// 버튼의 width, height...
        int SIZE_TOASTPOPUP_BUTTON_HEIGHT 		= 85;
        
        int SIZE_AUTOSCROLL_GAP                 = 90;       // 자동스크롤을 위한 시작 좌표
        
        int SIZE_FONT_PORT_WIDTH_SIDE 			= 89;		// 기본적으로 바둑판배열 생성.
        int SIZE_FONT_PORT_WIDTH_CENTER 		= 88;
        int SIZE_FONT_LAND_WIDTH_SIDE 			= 154;
        int SIZE_FONT_LAND_WIDTH_CENTER 		= 152;
        
        int SIZE_DISPLAY_THRESHOLD              = 800;      // 일반화 되는 디스플레이 가로 길이 기준. (정 사이즈 비율에서 긴쪽의 길이 기준이 되므로, 실재 사이즈를 가진다면 긴쪽 길이만 보면 됨.)
    }

    public interface Type {
    	int TYPE_DISPLAYINFO_WIDTH   			= 0;
        int TYPE_DISPLAYINFO_HEIGHT 			= 1;
        
        int TYPE_DISPLAYINFO_HDPI 				= 0;		// 항상 XMDPI 사이즈를 저작 기본으로 함.
        int TYPE_DISPLAYINFO_XHDPI 				= 1;
        
        int TYPE_DPIINFO_A4_72 					= 0;		// dpi 72수준의 A4 사이즈 type
        int TYPE_DPIINFO_A4_100 				= 1;		// dpi 100수준의 A4 사이즈 type
        int TYPE_DPIINFO_A4_150 				= 2;		// dpi 150수준의 A4 사이즈 type
        int TYPE_DPIINFO_A4_200 				= 3;		// dpi 200수준의 A4 사이즈 type
        int TYPE_DPIINFO_A4_300 				= 4;		// dpi 300수준의 A4 사이즈 type
        int TYPE_DPIINFO_A4_600 				= 5;		// dpi 600수준의 A4 사이즈 type
  
        int TYPE_THEME_YELLOW 					= 0;
        int TYPE_THEME_LIGHTGRAY 				= 1;
        int TYPE_THEME_BLACK 					= 2;
        
        int TYPE_GESTURE_NONE					= 0;
        int TYPE_GESTURE_DOWN					= 1;
        int TYPE_GESTURE_DRAG                   = 2;
        int TYPE_GESTURE_CHANGE_SCALE           = 3;
        int TYPE_GESTURE_FLING                  = 4;
        int TYPE_GESTURE_LATE_DRAG              = 5;
        int TYPE_GESTURE_DOUBLE_TAP             = 6;
        int TYPE_GESTURE_LONG_PRESS             = 7;

        int TYPE_SEARCH_BY_GOOGLE 				= 0;
        int TYPE_SEARCH_BY_WIKI 				= 1;
        int TYPE_SEARCH_BY_DICTIONARY 			= 2;

        int TYPE_FIND_NEXT_PROGRESS 			= 0;
        int TYPE_FIND_PREV_PROGRESS 			= 1;
        int TYPE_REPLACE_FIND_PROGRESS 			= 2;
        
        int TYPE_SHOW_TITLE_MODE 				= 1;
        int TYPE_SHOW_FIND_MODE 				= 2;
        int TYPE_SHOW_REPLACE_MODE 				= 3;
        int TYPE_SHOW_TTS_MODE 					= 4;
        
        int TYPE_MENU_INFO_ID 					= 1;
        int TYPE_MENU_HELP_ID 					= 2;
        int TYPE_MENU_SETTING_ID 				= 3;
        
        int TYPE_POPUPWINDOW_TOAST 				= 0;
        int TYPE_POPUPWINDOW_FINDREPLACE 		= 1;
        
        int TYPE_TOASTPOPUP_UP_LEFT 			= 0;		// toast popup xml 중에, 위/아래, 좌/중/우 6개 형으로 작성.
        int TYPE_TOASTPOPUP_UP_CENTER 			= 1;	
        int TYPE_TOASTPOPUP_UP_RIGHT 			= 2;	
        int TYPE_TOASTPOPUP_DOWN_LEFT 			= 3;	// toast popup 등장시, TYPE_TOASTPOPUP_UP 경우 위쪽에서 날라옴, TYPE_TOASTPOPUP_DOWN 아래에서 사라짐. 
        int TYPE_TOASTPOPUP_DOWN_CENTER 		= 4;	
        int TYPE_TOASTPOPUP_DOWN_RIGHT 			= 5;	

        /**
         * These reuse values from the position constants above; TYPE_TOASTPOPUP_FIND equals
         * TYPE_TOASTPOPUP_UP_RIGHT. TYPE_TOASTPOPUP_MORE is 6, just past the six positions 0 to 5.
         */
        int TYPE_TOASTPOPUP_FIND                = 2;
        int TYPE_TOASTPOPUP_SHORT 				= 1;
        int TYPE_TOASTPOPUP_LONG 				= 0;
        int TYPE_TOASTPOPUP_MORE 				= 6;
        
        /**
         * Font sizes are stored as indices 0 to 4, not point sizes. The trailing comments give the
         * point size. The default index 0 means 8 pt.
         */
        int TYPE_DEFAULT_FONT_SIZE              = 0;
        int TYPE_FONTSIZE_MINIMUM               = 0;
        int TYPE_FONTSIZE_8                     = TYPE_FONTSIZE_MINIMUM + 0; // 8
        int TYPE_FONTSIZE_9                     = TYPE_FONTSIZE_MINIMUM + 1; // 9
        int TYPE_FONTSIZE_10                    = TYPE_FONTSIZE_MINIMUM + 2; // 10
        int TYPE_FONTSIZE_12                    = TYPE_FONTSIZE_MINIMUM + 3; // 12
        int TYPE_FONTSIZE_16                    = TYPE_FONTSIZE_MINIMUM + 4; // 16
        /**
         * Inclusive upper bound. It equals the index of 16 pt, so any new size must move this
         * bound too.
         */
        int TYPE_FONTSIZE_MAXIMUM               = TYPE_FONTSIZE_MINIMUM + 4;
    }

    public interface StringReference {
    	String SR_SP_TEXT_INFO 		    		= "textinfo";
    	String SR_SP_NOT_EXIST 		    		= "notexist";

    	String SR_URL_PREFIX_WIKI 		    	= "http://";
    	/**
    	 * The infix starts with a dot, so a host label goes between the prefix and this part. The
    	 * search term is appended last.
    	 */
    	String SR_URL_INFIX_WIKI 		    	= ".wikipedia.org/wiki/?search="; 

    	String SR_SAMSUNGPRINT_INTENT 			= "com.sec.android.app.mobileprint.PRINT";
    	String SR_SAMSUNGPRINT 					= "com.sec.android.app.mobileprint";
    	String SR_EPSONPRINT 					= "com.epson.mobilephone.samsungprint";
    	String SR_EPSONPRINT_INTENT				= "com.epson.mobilephone.samsungprint.photo";
    	String SR_POLARISOFFICE_INTENT          = "com.privenex.polarisoffice4";
    	String SR_BGM_INTENT                    = "com.android.music.musicservicecommand";
    	
    	String SR_FONTSIZE 						= "FontSize";       // 변경시 preference 파일도 같이 변경되어야 함!!!
    	String SR_ENCODING 						= "Encoding";       // 변경시 preference 파일도 같이 변경되어야 함!!!
    	String SR_THEME 						= "Theme";          // 변경시 preference 파일도 같이 변경되어야 함!!!
        /**
         * Two bytes per BMP character, little-endian, with no byte order mark.
         */
        String SR_DEFAULT_EDIT_CHARSET          = "UTF-16LE";
    }
}
