/*
 * Static helpers shared across the app, holding no state besides the click-guard time. Platform
 * checks read Build values, and screen helpers read the context's display metrics. The locale
 * helpers map a Locale to a 1-based index into LOCALE_TYPES; that index then gives the legacy
 * charset and the right-to-left answer, and 0 stands for an unknown locale. The rest wraps system
 * services and framework calls: network state, alert dialogs, tool-tip toasts, view teardown,
 * media-store lookups, package queries, accounts and EXIF rotation.
 */
package com.privenex.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privenex.common.define.CMDefine;
import com.privenex.polarisoffice4.R;

/**
 * Common helpers: platform version and vendor checks, screen units, locale types, network state,
 * simple alerts and intents.
 */
public class Utils
{
	/** Locale types: index + 1 is the type; { language, country ("" = any), ANSI charset or null }. */
	private static final String[][]	LOCALE_TYPES	= {
		{ "en", "", "windows-1252" }, { "ko", "", "EUC-KR" }, { "ja", "", "Shift_JIS" },
		{ "zh", "TW", "Big5" }, { "zh", "HK", "Big5" }, { "zh", "", "GBK" },
		{ "de", "", "windows-1252" }, { "fr", "", "windows-1252" }, { "it", "", "windows-1252" },
		{ "es", "", "windows-1252" }, { "pt", "", "windows-1252" }, { "nl", "", "windows-1252" },
		{ "sv", "", "windows-1252" }, { "da", "", "windows-1252" }, { "fi", "", "windows-1252" },
		{ "nb", "", "windows-1252" }, { "ru", "", "windows-1251" }, { "uk", "", "windows-1251" },
		{ "pl", "", "windows-1250" }, { "cs", "", "windows-1250" }, { "hu", "", "windows-1250" },
		{ "ro", "", "windows-1250" }, { "el", "", "windows-1253" }, { "tr", "", "windows-1254" },
		{ "iw", "", "windows-1255" }, { "he", "", "windows-1255" }, { "ar", "", "windows-1256" },
		{ "en", "GB", "windows-1252" }, { "fa", "", "windows-1256" }, { "ur", "", "windows-1256" },
		{ "th", "", "TIS-620" }, { "vi", "", "windows-1258" }, { "in", "", "windows-1252" },
		{ "id", "", "windows-1252" }, { "ms", "", "windows-1252" } };

	/** Gap after a click during which buttons count as disabled (guards double clicks). */
	private static final long		BUTTON_GUARD_MS	= 500;
	/**
	 * Time of the last setButtonDisable call; starting at 0 leaves buttons enabled until the first
	 * click.
	 */
	private static long				s_lButtonDisabledAt	= 0;

	/**
	 * API levels: 11 Honeycomb, 14 Ice Cream Sandwich, 16 Jelly Bean, 17 Jelly Bean MR1, 19
	 * KitKat; each check also holds on every later level.
	 */
	public static boolean isHoneyComb()	{ return Build.VERSION.SDK_INT >= 11; }
	public static boolean isICS()		{ return Build.VERSION.SDK_INT >= 14; }
	public static boolean isJB()		{ return Build.VERSION.SDK_INT >= 16; }
	public static boolean isJBP()		{ return Build.VERSION.SDK_INT >= 17; }
	public static boolean isKKOver()	{ return Build.VERSION.SDK_INT >= 19; }

	/**
	 * The context is not read; only Build.MANUFACTURER is compared, ignoring case.
	 */
	public static boolean isSamsungVender( Context context )	{ return "samsung".equalsIgnoreCase( Build.MANUFACTURER ); }
	public static boolean isLGVender( Context context )			{ return "LGE".equalsIgnoreCase( Build.MANUFACTURER ); }
	public static boolean isPanasonicVender( Context context )	{ return "Panasonic".equalsIgnoreCase( Build.MANUFACTURER ); }

	/** Knox container apps run under a "sec_container_" package prefix. */
	public static boolean isKnoxMode( Context context )
	{
		return context.getPackageName().startsWith( "sec_container_" );
	}

	public static int dipToPixel( Context context, float dip )
	{
		// Rounds to the nearest pixel: at a density of 2.0, 10.3 dip gives 20.6 px and so 21.
		return Math.round( dipToPx( context, dip ) );
	}

	public static float dipToPx( Context context, float dip )
	{
		// applyDimension multiplies dip by the display density, so 16 dip is 16 px at 160 dpi and
		// 32 px at 320 dpi.
		return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics() );
	}

	public static int getDensityDpi( Context context )
	{
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int getDensityDpiForEvEngine( Context context )
	{
		return getDensityDpi( context );
	}

	public static int getScreenWidthPixels( Context context )	{ return context.getResources().getDisplayMetrics().widthPixels; }
	public static int getScreenHightPixels( Context context )	{ return context.getResources().getDisplayMetrics().heightPixels; }

	/** Height of the status bar (indicator). */
	public static int getIndicatorHeight( Context context )
	{
		Resources res = context.getResources();
		// The framework's own dimension is looked up by name; getIdentifier gives 0 when it
		// doesn't exist, and then 0 px is returned.
		int nId = res.getIdentifier( "status_bar_height", "dimen", "android" );
		return nId > 0 ? res.getDimensionPixelSize( nId ) : 0;
	}

	/** Landscape hides the status bar, portrait shows it. */
	public static void setScreenMode( Window window, int orientation )
	{
		if( orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE )
			window.addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		else
			window.clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
	}

	public static boolean isMultiWindow( View view )
	{
		Context context = view.getContext();
		// Views often hold a wrapper such as a ContextThemeWrapper around the activity, so base
		// contexts are unwrapped until an Activity appears; a chain that ends in a non-wrapper
		// context gives false.
		while( !( context instanceof Activity ) && context instanceof ContextWrapper )
			context = ( (ContextWrapper)context ).getBaseContext();
		return context instanceof Activity && isMultiWindow( (Activity)context );
	}

	public static boolean isMultiWindow( Activity activity )
	{
		// isInMultiWindowMode exists from API 24 on; the short-circuit keeps older devices from
		// calling it and reports false there.
		return Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
	}

	/** Keys that belong to the system (Back and Menu are not among them). */
	public static boolean isSystemKey( int keyCode )
	{
		switch( keyCode )
		{
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_ENDCALL:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			return true;
		}
		return false;
	}

	public static boolean isButtonEnable()
	{
		// Example: after setButtonDisable at time t, a check at t + 300 ms gives false and one at
		// t + 500 ms gives true.
		return System.currentTimeMillis() - s_lButtonDisabledAt >= BUTTON_GUARD_MS;
	}

	public static void setButtonDisable()
	{
		// Called when a click is handled; the stamp is shared by every button in the process.
		s_lButtonDisabledAt = System.currentTimeMillis();
	}

	public static int getLocaleType( Locale locale )
	{
		// A null locale gives 0, the unknown type.
		if( locale == null )
			return 0;
		String strLang = locale.getLanguage(), strCountry = locale.getCountry();
		// The first pass needs both language and country to match, so en_GB finds the en/GB row
		// and returns 28 rather than the generic en row's 1.
		for( int i = 0; i < LOCALE_TYPES.length; i++ )
			if( LOCALE_TYPES[i][0].equals( strLang ) && LOCALE_TYPES[i][1].equals( strCountry ) )
				return i + 1;
		// The second pass falls back to the language's row with an empty country: zh_CN misses TW
		// and HK and gets 6 (GBK), and en_US gets 1. Languages not in the table give 0.
		for( int i = 0; i < LOCALE_TYPES.length; i++ )
			if( LOCALE_TYPES[i][0].equals( strLang ) && LOCALE_TYPES[i][1].length() == 0 )
				return i + 1;
		return 0;
	}

	public static int getCurrentLocaleType( Resources res )
	{
		// Uses the locale of the resources' current configuration.
		return getLocaleType( res.getConfiguration().locale );
	}

	/** ANSI (legacy Windows) charset of a locale type, null when none is known. */
	public static String getANSICharSet( int localeType )
	{
		// Types outside 1..35, 0 included, give null. Example: type 17 (ru) gives windows-1251.
		return localeType > 0 && localeType <= LOCALE_TYPES.length ? LOCALE_TYPES[localeType - 1][2] : null;
	}

	public static boolean isCountryUseRtoL( int localeType )
	{
		// Unknown or out-of-range types are treated as left-to-right.
		if( localeType <= 0 || localeType > LOCALE_TYPES.length )
			return false;
		String strLang = LOCALE_TYPES[localeType - 1][0];
		// Hebrew appears under both iw and he; together with Arabic, Persian and Urdu these are
		// types 25, 26, 27, 29 and 30.
		return strLang.equals( "ar" ) || strLang.equals( "iw" ) || strLang.equals( "he" ) || strLang.equals( "fa" ) || strLang.equals( "ur" );
	}

	public static boolean isNetworkConnected( Context context )
	{
		// Only the active network counts; getActiveNetworkInfo gives null when there is none, and
		// that reads as offline.
		NetworkInfo oInfo = ( (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();
		return oInfo != null && oInfo.isConnected();
	}

	public static boolean getIsConnectWlan( Context context )
	{
		NetworkInfo oInfo = ( (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();
		// True only when the active network is Wi-Fi; a connected Wi-Fi that isn't the active
		// network gives false.
		return oInfo != null && oInfo.isConnected() && oInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static AlertDialog showAlert( Context context, int titleId, int msgId )
	{
		// A titleId of 0 becomes an empty title, which the other overload leaves off.
		return showAlert( context, titleId == 0 ? "" : context.getString( titleId ), context.getString( msgId ) );
	}

	public static AlertDialog showAlert( Context context, String title, String msg )
	{
		// The OK button has no listener, so it only dismisses the dialog.
		AlertDialog.Builder oBuilder = new AlertDialog.Builder( context ).setMessage( msg ).setPositiveButton( R.string.cm_btn_ok, null );
		if( title != null && title.length() > 0 )
			oBuilder.setTitle( title );
		return oBuilder.show();
	}

	/** Shows the button's name as a toast just under the action bar, at the button. */
	public static void showActionBarToolTip( Context context, View actionBar, View button, int resId )
	{
		int[] arrBar = new int[2], arrButton = new int[2];
		actionBar.getLocationOnScreen( arrBar );
		button.getLocationOnScreen( arrButton );
		Toast oToast = Toast.makeText( context, resId, Toast.LENGTH_SHORT );
		// x comes from the button's left edge and y from the bar's top plus its height, both in
		// screen coordinates, so the toast sits just below the bar at the button.
		oToast.setGravity( Gravity.TOP | Gravity.LEFT, arrButton[0], arrBar[1] + actionBar.getHeight() );
		oToast.show();
	}

	/** Drops drawables and children of a view tree so that they can be collected. */
	public static void unbindDrawables( View view )
	{
		if( view == null )
			return;
		// Clearing the callback detaches the background drawable from the view, so the drawable no
		// longer keeps the view reachable.
		if( view.getBackground() != null )
			view.getBackground().setCallback( null );
		if( view instanceof ViewGroup )
		{
			ViewGroup oGroup = (ViewGroup)view;
			// Children are unbound before the group is emptied; removing them first would make
			// getChildCount 0 and skip them.
			for( int i = 0; i < oGroup.getChildCount(); i++ )
				unbindDrawables( oGroup.getChildAt( i ) );
			// AdapterView throws UnsupportedOperationException on removeAllViews, so its children
			// stay attached.
			if( !( view instanceof AdapterView ) )
				oGroup.removeAllViews();
		}
	}

	/** Type, media kind and URIs of a file, from its extension and the media store. */
	public static CMDefine.MimeInfo getMimeInfo( Context context, String path )
	{
		CMDefine.MimeInfo oInfo = new CMDefine.MimeInfo();
		int nDot = path.lastIndexOf( '.' );
		// The extension is what follows the last dot, lower-cased; a path without a dot gets no
		// type and returns early.
		oInfo.mimeType = nDot < 0 ? null : FileUtils.getMimeTypeFromExtension( path.substring( nDot + 1 ).toLowerCase() );
		oInfo.fileUri = Uri.fromFile( new File( path ) );
		// Until the media store gives a row, the content URI is the file: URI and id stays -1.
		oInfo.contentUri = oInfo.fileUri;
		oInfo.id = -1;
		// Without a type, mediaType and mediaUri keep their default values.
		if( oInfo.mimeType == null )
			return oInfo;

		// Media kind by type: images 1, audio and application/ogg 2, video 3, anything else 4,
		// each with the matching external media-store table.
		if( oInfo.mimeType.startsWith( "image/" ) )
		{
			oInfo.mediaType = 1;
			oInfo.mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		else if( oInfo.mimeType.startsWith( "audio/" ) || oInfo.mimeType.equals( "application/ogg" ) )
		{
			oInfo.mediaType = 2;
			oInfo.mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		}
		else if( oInfo.mimeType.startsWith( "video/" ) )
		{
			oInfo.mediaType = 3;
			oInfo.mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		}
		else
		{
			oInfo.mediaType = 4;
			oInfo.mediaUri = MediaStore.Files.getContentUri( "external" );
		}

		Cursor oCursor = null;
		try
		{
			// Looks up the row whose DATA column equals the path exactly; a file the media store
			// doesn't list has no row and keeps the file: URI.
			oCursor = context.getContentResolver().query( oInfo.mediaUri, new String[] { MediaStore.MediaColumns._ID },
					MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null );
			if( oCursor != null && oCursor.moveToFirst() )
			{
				oInfo.id = oCursor.getLong( 0 );
				oInfo.contentUri = ContentUris.withAppendedId( oInfo.mediaUri, oInfo.id );
			}
		}
		catch( Exception e )
		{
			// Query failures are logged, and the partly filled info is still returned.
			CMLog.w( "Utils", "media store: " + e.getMessage() );
		}
		finally
		{
			if( oCursor != null )
				oCursor.close();
		}
		return oInfo;
	}

	/** A VIEW intent for a file of a type the app doesn't open itself; null without a type. */
	public static Intent getUnknownIntent( Context context, String path, String mimeType )
	{
		// A null type is taken from the file's extension through getMimeInfo, which also queries
		// the media store.
		if( mimeType == null )
			mimeType = getMimeInfo( context, path ).mimeType;
		if( mimeType == null )
			return null;
		Intent oIntent = new Intent( Intent.ACTION_VIEW );
		// The data is a file: URI of the path, not the media-store URI.
		oIntent.setDataAndType( Uri.fromFile( new File( path ) ), mimeType );
		return oIntent;
	}

	public static boolean isIntentSafe( String action, Context context )
	{
		// True when at least one activity handles the bare action with the default category.
		return !context.getPackageManager().queryIntentActivities( new Intent( action ), PackageManager.MATCH_DEFAULT_ONLY ).isEmpty();
	}

	public static boolean isInstalled( Context context, String packageName )
	{
		try
		{
			// getPackageInfo throws NameNotFoundException for a package that isn't installed,
			// which gives false.
			context.getPackageManager().getPackageInfo( packageName, 0 );
			return true;
		}
		catch( Exception e )
		{
			return false;
		}
	}

	/** Version code of the cloud plug-in APK shipped in assets/apk, 0 when unreadable. */
	public static int getCloudAPKVersion( Context context, String apkFile )
	{
		// getPackageArchiveInfo needs a file path, so the asset is first copied into the cache
		// directory; the finally block deletes the copy on every path.
		File oTemp = new File( context.getCacheDir(), apkFile );
		InputStream oIn = null;
		OutputStream oOut = null;
		try
		{
			oIn = context.getAssets().open( "apk/" + apkFile );
			oOut = new FileOutputStream( oTemp );
			byte[] buf = new byte[8192];
			int n;
			while( ( n = oIn.read( buf ) ) > 0 )
				oOut.write( buf, 0, n );
			oIn.close();
			oOut.close();
			PackageInfo oInfo = context.getPackageManager().getPackageArchiveInfo( oTemp.getAbsolutePath(), 0 );
			// A copy that isn't a readable package gives null info and so 0.
			return oInfo == null ? 0 : oInfo.versionCode;
		}
		catch( Exception e )
		{
			// A missing asset or a failed copy also gives 0.
			return 0;
		}
		finally
		{
			try { if( oIn != null ) oIn.close(); } catch( Exception e ) {}
			try { if( oOut != null ) oOut.close(); } catch( Exception e ) {}
			oTemp.delete();
		}
	}

	/** True when the installed package is older than the given version code. */
	public static boolean isFormerVersion( Context context, String packageName, int versionCode )
	{
		try
		{
			// A package that isn't installed throws here, which gives false.
			return context.getPackageManager().getPackageInfo( packageName, 0 ).versionCode < versionCode;
		}
		catch( Exception e )
		{
			return false;
		}
	}

	/** True when a text-to-speech engine is installed. */
	public static boolean isActiveTTS( Context context )
	{
		// Looks for any service that answers the engine's service action; no match means no
		// engine.
		return !context.getPackageManager().queryIntentServices( new Intent( TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE ), 0 ).isEmpty();
	}

	/** The first account name on the device that is an e-mail address, Google accounts first. */
	public static String getSystemEmail( Context context )
	{
		AccountManager oManager = AccountManager.get( context );
		// The first com.google account returns at once, without the address-pattern check; other
		// accounts need a name that matches Patterns.EMAIL_ADDRESS. With no match the result is
		// null.
		for( Account oAccount : oManager.getAccountsByType( "com.google" ) )
			return oAccount.name;
		for( Account oAccount : oManager.getAccounts() )
			if( Patterns.EMAIL_ADDRESS.matcher( oAccount.name ).matches() )
				return oAccount.name;
		return null;
	}

	/** Last name of a path, null for an empty one. */
	public static String getFolderName( String path )
	{
		if( path == null )
			return null;
		// Trailing slashes go first: "/sdcard/Docs/" becomes "/sdcard/Docs" and gives "Docs"; a
		// name without any slash is returned whole.
		while( path.endsWith( "/" ) )
			path = path.substring( 0, path.length() - 1 );
		String strName = path.substring( path.lastIndexOf( '/' ) + 1 );
		// An empty path, or one made only of slashes, ends as an empty name and gives null.
		return strName.length() == 0 ? null : strName;
	}

	/** Rotation in degrees that the EXIF orientation of an image asks for. */
	public static int getExifOrientation( String path )
	{
		try
		{
			// A missing tag reads as ORIENTATION_NORMAL; flipped or transposed orientations also
			// fall through to 0.
			switch( new ExifInterface( path ).getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL ) )
			{
			case ExifInterface.ORIENTATION_ROTATE_90:	return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:	return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:	return 270;
			}
		}
		catch( Exception e )
		{
			// An unreadable file is logged and treated as unrotated.
			CMLog.w( "Utils", "exif: " + e.getMessage() );
		}
		return 0;
	}

	public static Bitmap getRotatedBitmap( Bitmap bitmap, int degrees )
	{
		// A zero rotation or a null bitmap returns the input unchanged.
		if( degrees == 0 || bitmap == null )
			return bitmap;
		Matrix oMatrix = new Matrix();
		// The rotation is about the centre, and createBitmap sizes the result to the rotated
		// bounds, so 90 degrees swaps width and height.
		oMatrix.setRotate( degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f );
		try
		{
			Bitmap oRotated = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), oMatrix, true );
			// createBitmap can hand back the same object, so the input is recycled only when the
			// result is a distinct bitmap; after that the caller must use only the returned one.
			if( oRotated != bitmap )
				bitmap.recycle();
			return oRotated;
		}
		catch( OutOfMemoryError e )
		{
			// On out of memory the original comes back, unrotated and not recycled.
			return bitmap;
		}
	}
}
