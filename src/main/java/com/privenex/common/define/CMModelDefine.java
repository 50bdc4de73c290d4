/*
 * Device- and build-dependent switches for the app, gathered as static methods so callers ask at
 * runtime instead of reading constants. Several top-level checks read the "ro.csc.sales_code"
 * system property, but only when Utils.isSamsungVender is true, and compare it against fixed code
 * lists. The HOME group combines those checks with vendor and model tests. Other groups map file
 * extensions and MIME types, probe system settings and features, and cache whether a compatible
 * dictionary service package is installed. The dictionary helper keeps static state that
 * initialize() resets.
 */
package com.privenex.common.define;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.porting.DeviceConfig;

import java.util.List;

/**
 * CM(Common)ModelDefine Class
 * 제품 종류에 따라 달라질 수 있는 항목들을 정의해 놓은 Class
 *
 * ※ CM(Common)ModelDefine Class 사용법
 * 1 : 상수로 사용하던 값을 Class 내부에서 함수형태로 사용하고 싶은 경우
 * 2 : Device에 따라 결정되어야 하는 값을 함수형으로 사용하고 싶은 경우
 * example : public static final boolean USE_PRINT() { return true; }
 * example : public static final String SEND_INTENT_FIND_BY_POS() { return "0"; }
 *
 */
public class CMModelDefine
{
	public static final String	PACKAGE_NAME			= "com.privenex.polarisoffice4";

	public static final String	CUSTOM_BOOKMARK_PATH	= "";
	public static final String	CUSTOM_PRINT_PATH		= CMDefine.OfficeDefaultPath.PRINT_PATH;
	public static final String	CUSTOM_TEMP_PATH		= CMDefine.OfficeDefaultPath.TEMP_PATH;
	public static final String	SCHEME_RECENT			= "polaris_office_recent://";
	public static final String	SCHEME_FAVORITE			= "polaris_office_favorite://";

	public static final int		VERSION_CODE_JELLY_BEAN				= 16;

	/**
	 * Returns true only for the vendor checked by Utils.isSamsungVender and only when the sales
	 * code matches one of five codes, ignoring case. A missing property or a failing read leaves
	 * the code empty, so the result is false.
	 */
	public static boolean isChina( Context context )
	{
		String sSalesCode = "";
		if( Utils.isSamsungVender( context ))
		{
			try
			{
				// SystemProperties is a hidden platform class, so any failure here is swallowed
				// and the empty default is kept.
				sSalesCode = SystemProperties.get("ro.csc.sales_code");
				if( sSalesCode == null )
				{
					sSalesCode = "";
				}
			}
			catch( Exception e )
			{
			}

			if(  sSalesCode.equalsIgnoreCase( "CHN" ) 	||
				 sSalesCode.equalsIgnoreCase( "CHM" ) 	||
				 sSalesCode.equalsIgnoreCase( "CHU" )	||
				 sSalesCode.equalsIgnoreCase( "CTC" )	||
				 sSalesCode.equalsIgnoreCase( "CHC" ) 	)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the sales code the same way isChina does, but accepts only two codes. On other vendors
	 * it returns false without reading the property.
	 */
	public static boolean isATT( Context context )
	{
		String sSalesCode = "";
		if( Utils.isSamsungVender( context ))
		{
			try
			{
				sSalesCode = SystemProperties.get("ro.csc.sales_code");
				if( sSalesCode == null )
				{
					sSalesCode = "";
				}
			}
			catch( Exception e )
			{
			}

			if( sSalesCode.equalsIgnoreCase( "AIO" ) ||
			    sSalesCode.equalsIgnoreCase( "ATT" ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only when isChina holds and the boolean preference stored under popupType is
	 * still false. Its default is false, so a type that was never stored counts as not shown yet.
	 */
	public static boolean isShowConnetNetWorkPopup(final Context context, final int popupType)
	{
		if(!isChina(context))
			return false;

		boolean notShown = !RuntimeConfig.getInstance().getBooleanPreference(context, popupType, false);
		return notShown;
	}

	/**
	 * Same sales-code read as isChina, with a single accepted code, compared ignoring case.
	 */
	public static boolean isIRAN( Context context )
	{
		String sSalesCode = "";
		if( Utils.isSamsungVender( context ))
		{
			try
			{
				sSalesCode = SystemProperties.get( "ro.csc.sales_code" );
				if( sSalesCode == null )
				{
					sSalesCode = "";
				}
			}
			catch( Exception e )
			{
			}

			if( sSalesCode.equalsIgnoreCase( "THR" ))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Build.MODEL is tested as a substring of the literal "SC-03E SC-02E". Either listed model
	 * therefore matches, and so does any model string contained in that literal.
	 */
	public static boolean isEpsonPrinter( Context context )
	{
		if( Utils.isSamsungVender( context ))
		{
		    if( "SC-03E SC-02E".contains( Build.MODEL ) )
		    {
		        return true;
		    }
		}
		return false;
	}

	/**
	 * Case-insensitive match against eight template and show extensions. For example "DOTX"
	 * returns true. sExt must not be null.
	 */
	public static boolean isSupportDocument( String sExt )
	{
		final String[] documentList = { "dot", "dotx", "xlt", "xltx", "pot", "potx", "pps", "ppsx" };

		for (int i = 0; i < documentList.length; i++)
		{
			if ( sExt.equalsIgnoreCase( documentList[i] ) )
				return true;
		}

		return false;
	}

	/**
	 * MediaStore.Files exists from API level 11, so older devices get null. Callers must handle
	 * that.
	 */
	public static Uri getDocumentURI()
	{
		if( android.os.Build.VERSION.SDK_INT >= 11 )
		{
			return MediaStore.Files.getContentUri("external");
		}

		return null;
	}

	/**
	 * Any non-null MIME type counts as a document. Only null gives false.
	 */
	public static boolean isDocumentsFile( String fileMimeType )
	{
		if( fileMimeType != null )
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns true for three audio and video MIME types, compared ignoring case. null falls
	 * through to false.
	 */
	public static boolean isParticularFile( String fileMimeType )
	{
		try
		{
			if( fileMimeType != null )
			{
				final String[] particularFileMimeTypeList =
					{
							"audio/x-pn-realaudio",
							"video/flv",
							"video/x-msvideo",
					};

				final int nCount = particularFileMimeTypeList.length;
				for( int i = 0; i < nCount; ++i )
				{
					if( fileMimeType.equalsIgnoreCase( particularFileMimeTypeList[i] ))
						return true;
				}
			}
		}
		catch( Exception e )
		{
			return false;
		}

		return false;
	}

	/**
	 * extList and typeList are parallel arrays, and the entry at index i of one pairs with the
	 * same index in the other. For example "WEBM" matches index 9 and returns "video/webm". An
	 * unknown extension returns null. Math.min keeps the loop in bounds if the arrays ever differ
	 * in length.
	 */
	public static String getExtraMimeType( String sExt )
	{
		final String[] extList = {
				"mp2",
				"aac",
				"mkv",
				"flv",
				"snb",
				"3gp",
				"imy",
				"3ga",
				"vts",
				"webm"
		};

		final String[] typeList = {
				"audio/mpeg",
				"audio/x-aac",
				"video/mkv",
				"video/flv",
				"application/snb",
				"video/3gp",
				"audio/imelody",
				"audio/3ga",
				"text/x-vtodo",
				"video/webm"
		};

		int nCount = Math.min( extList.length, typeList.length );
		for( int i = 0 ; i < nCount; ++i )
		{
			if( sExt.equalsIgnoreCase( extList[i] ))
				return typeList[i];
		}
		return null;
	}

	/**
	 * Returns true only when Utils.isKKOver holds and DeviceConfig.ExternalSD recognises the path
	 * as on the SD card. null returns false before any check.
	 */
	public static boolean isKkExternalFile( String sFilePath )
	{
		if( sFilePath == null )
			return false;

		if( Utils.isKKOver() )
		{
			return DeviceConfig.ExternalSD.isSdCardFile( sFilePath );
		}

		return false;
	}

	public static boolean isKkDisuseExternal( )
	{
		return		Utils.isKKOver();
	}

	/**
	 * Caches whether the dictionary service package is installed in a compatible version, and
	 * tracks a load flag. All state is static and shared by every caller until initialize() clears
	 * it.
	 */
	public static class Diotek
	{
		private static final int COMPATIBLE_DIOTEK_DIC_SERVICE_VERSION = 178;
		private static boolean m_initialized = false;
		private static boolean m_installed = false;
		private static boolean m_loadComplete = false;

		/**
		 * 현재 단말기에 사전패키지가 인스톨되어 있는지 검사한다. UI 처리용
		 * @param context
		 * @return  true : 사전이 설치 된 경우<br>
		 * 			false : 사전이 설치 되지 않았거나 설치된것이 호환버전이 아닌 경우<br>
		 */
		public static final boolean USE_DICTIONARY_SEARCH( Context context )
		{
			// m_initialized is set before the scan, so the installed-package list is read only
			// once. Later calls return the cached m_installed until initialize() resets it.
			if( !m_initialized )
			{
				m_initialized = true;

				PackageInfo pi;
				List<PackageInfo> appInfoList = context.getPackageManager().getInstalledPackages( 8192 );
				int jend = appInfoList.size();
				for( int j = 0; j < jend; j++ )
				{
					pi = appInfoList.get( j );
					if( pi.packageName.equals( "com.diotek.diodict3.service" ) )
					{
						// Dots are removed before comparing as an integer. For example "1.7.8"
						// becomes 178, which is compatible, and "1.7.0" becomes 170, which is not.
						// A non-numeric version throws and counts as not installed.
						String version = pi.versionName.replace( ".", "" );
						try
						{
							if( Integer.parseInt( version ) >= COMPATIBLE_DIOTEK_DIC_SERVICE_VERSION )
							{
								m_installed = true;
							}
							else
							{
								m_installed = false;
							}
						}
						catch( Exception e )
						{
							e.printStackTrace();
							m_installed = false;
						}

						return m_installed;
					}
				}
				// If the package is not found, m_installed keeps its previous value, which is
				// false after initialize() or on first use.
				return m_installed;
			}
			else
			{
				return m_installed;
			}
		}

		/**
		 * Clears the cache and the load flag, so the next USE_DICTIONARY_SEARCH call scans the
		 * installed packages again.
		 */
		public static void initialize()
		{
			m_initialized = false;
			m_installed =  false;
			m_loadComplete = false;
		}

		public static void setLoadComplete( boolean value )
		{
			m_loadComplete = value;
		}

		public static boolean isLoadComplete()
		{
			return m_loadComplete;
		}

		public static boolean isSendTextFileAsExtraText( Context context )
		{
			return false;
		}

		public static String getExtraTextKey()
		{
			return "isSendToText";
		}

		public static String getExtraAppName()
		{
			return "fromAppName";
		}
	}

	public static class S
	{
		public static final String		RECV_INTENT_FIND_BY_POS()				{ return "0"; }
		public static final String		SEND_INTENT_FIND_BY_POS()				{ return "0"; }
		public static final String		DEFAULT_CHAR_SET()						{ return "UTF-8"; }
	}

	public static class SAMSUNG
	{
		public static final boolean		IS_KOREA()								{ return false;	}
		public static final boolean		USE_LONG_PRESS()						{ return true; 	}
		// Sbeam 대응 -> SDK 14 이상
		public static final boolean		USE_SBEAM()								{ return android.os.Build.VERSION.SDK_INT >= 14; 	}
		// 디바이스 클라우드 대응
		public static final boolean		USE_DEVICE_CLOUD() 						{ return android.os.Build.VERSION.SDK_INT >= 16; 	}
		/**
		 * false only for the one listed model, compared ignoring case. Every other model allows
		 * camera insertion.
		 */
		public static final boolean		USE_INSERT_CAMERA() 					{ return !android.os.Build.MODEL.equalsIgnoreCase( "SC-05D" ); 	}
	}

	public static class B
	{
		public static final boolean USE_GOOGLE_DRIVE()	        {return false;}
		public static final boolean USE_WEB_VIEW()				{return false;}

        public static final boolean SAVE_2007()					{return  true;}
        public static final boolean HAS_EDITOR()					{return  true;}
        public static final boolean USE_PRINT()					{return  true;}
        public static final boolean USE_ONLINE_UPDATE()			{return  true;}
        public static final boolean USE_LIVE_UPDATE()			{return  false;}
        public static final boolean USE_EMAIL_DATABASE()		{return  false;}
        public static final boolean USE_EMAIL_FILTER()			{return  true;}
        public static final boolean USE_AUDIO_ONESHOT()			{return  true;}
        public static final boolean USE_BUBBLE_POPUP()			{return  true;}
        public static final boolean USE_DEFAULT_FORMAT()		{return  false;}
        public static final boolean USE_SETTING_AUTOFIT(Context context)	        {return  Utils.isSamsungVender( context );}
        public static final boolean USE_STANDARD_UI()			{return  false;}
        public static final boolean USE_FILE_MANAGER()			{return  true;}
        public static final boolean USE_WEB_LOAD()				{return  true;}
        public static final boolean USE_FINISH_BACKKEY()		{return  true;}

        // MSM8960 보드에서는 지정된 모델만 외부 디스플레이를 사용한다.
        public static final boolean USE_EXTERNAL_DISPLAY(Context context)
        {
			// Only this vendor with board "MSM8960" is restricted. There, the model must be in
			// arrTargetModel, so board MSM8960 with "SGH-T999" gives true and any unlisted model
			// gives false. Every other board or vendor gets true.
			if( Utils.isSamsungVender( context ))
			{
				String sBoard = "";
				String sModel = "";
				final String[] arrTargetModel = { "SCH-R530U", "SCH-R530M", "SAMSUNG-SGH-I747", "SPH-L710", "SCH-L710",
						"SGH-T999", "SCH-R530C", "SHV-E250S" };
				try
				{
					sBoard = SystemProperties.get( "ro.product.board" );
					sModel = Build.MODEL;
				}
				catch( Exception e )
				{
				}

				// The property or Build.MODEL may be null, and a failed read leaves the empty
				// default. Either way, the comparisons below never run on null.
				if( sBoard == null )
					sBoard = "";
				if( sModel == null )
					sModel = "";

				if( sBoard.equalsIgnoreCase( "MSM8960" ))
				{
					for( int i = 0; i < arrTargetModel.length; i++ )
					{
						if( sModel.equalsIgnoreCase( arrTargetModel[i] ))
							return true;
					}
					return false;
				}
			}
			return true;
        }

        public static final boolean USE_EXIF_INFO()				{return  true;}
        public static final boolean SHOW_LAND_ACTIONBAR()		{return  true;}
        public static final boolean SHOW_LAND_INDICATOR()		{return  true;}
        public static final boolean SHOW_SUCCESS_RESULT()		{return  false;}
        public static final boolean SHOW_RESUME_KEYPAD()		{return  false;}
        public static final boolean SHOW_FILE_PATH()			{return  false;}
        public static final boolean SHOW_FILE_LIST_DIALOG()					{return  true;}
        public static final boolean USE_FUNCTION_POPUP()		{return  true;}
        public static final boolean USE_TAB_VIEW_LIST()			{return  true;}
        public static final boolean USE_TWO_LINE_EDIT()			{return  true;}
        public static final boolean USE_MULTI_LINE_VIEW()		{return  false;}
        public static final boolean USE_SHEET_TITLE_NAME()		{return  false;}
        public static final boolean USE_HYPERLINK()				{return  false;}
        public static final boolean USE_LOW_STORAGE_CHECK()		{return  true;}
        public static final boolean USE_TEXTMARK_REVERSE()		{return  true;}

        /**
         * Returns true only when the "pen_hovering" system setting is 1 and the hovering feature
         * is reported. A throwaway View built from context is then configured through reflection.
         * Any missing method or invocation failure is caught and yields false.
         */
        public static final boolean USE_HOVERING(final Context context)
        {
			final View dummyView = new View( context );
			boolean ret = false;
			try
			{
				// A missing setting reads as 0, so hovering counts as off.
				final boolean isHoveringOn = Settings.System.getInt(dummyView.getContext().getContentResolver(), "pen_hovering", 0) == 1;
				final boolean hasHoveringFeature = dummyView.getContext().getPackageManager().hasSystemFeature( "com.sec.feature.hovering_ui" );
				if ( hasHoveringFeature && isHoveringOn )
				{
					// The hover popup members exist only on devices with the hovering feature, so
					// they are reached by reflection.
					View.class.getMethod("setHoverPopupType", int.class).invoke(dummyView, 2);
					final Object hoverPopupWindow = View.class.getMethod("getHoverPopupWindow").invoke(dummyView);
					hoverPopupWindow.getClass().getMethod("setHoverDetectTime", int.class).invoke(hoverPopupWindow, 800);
					ret = true;
				}
			} catch ( NoSuchMethodError e ) {
				ret = false;
			} catch ( Exception e  ) {
				ret = false;
			}
			return ret;
        }

	}

	public static class I
	{
	    public static final int    REGISTER_TYPE()						{return  1;}
	    public static final int    MIN_FAST_SCROLL_COUNT()				{return  30;}
	    public static final int    MAX_FILE_LENGTH()					{return  60;}
	    public static final int    MAX_RECENT_COUNT()					{return  20;}
	}

	public static class HOME
	{
		/**
		 * Browsing is disabled only for the vendor checked by Utils.isLGVender.
		 */
		public static final boolean USE_BROWSER( Context context ) {return ( Utils.isLGVender( context ) ? false : true);};
		// 중국 삼성 단말에서 Clouds 제거.
		public static final boolean USE_CLOUDS( Context context ) {
			// The checks run in order and the first match wins. LG vendor, a China sales code, or
			// one of three listed models all give false. After that, the THR sales code gives
			// true, and otherwise the result is false only for the AT&T codes. For example, an
			// unlisted model with sales code "ATT" reaches the last line and returns false.
			if ( (
					(Utils.isLGVender( context )) ||
					(Utils.isSamsungVender( context ) && CMModelDefine.isChina( context )) ||
					(Utils.isSamsungVender( context )
					     && (Build.MODEL.equalsIgnoreCase( "SAMSUNG-SGH-I317" ) ||
					     	 Build.MODEL.equalsIgnoreCase( "SCH-I605" ) ||
					     	 Build.MODEL.equalsIgnoreCase( "SCH-I200PP" ) ) )			)
						)
				return false;
			if ( Utils.isSamsungVender( context ) && CMModelDefine.isIRAN( context ) )
				return true;
			return !CMModelDefine.isATT( context );
					};

		/**
		 * Enabled only where Utils.isLGVender is true, the opposite of USE_BROWSER.
		 */
		public static final boolean USE_ALLTYPES( Context context )	{return (Utils.isLGVender( context ) ? true : false);};
		public static final boolean USE_TYPES( Context context )	{return true;};
		public static final boolean USE_FAVORITE( Context context )	{return true;};
	}
}
