/*
 * Checks for a newer app build and downloads the APK, reporting each outcome as a broadcast
 * Intent. onBind reads the check URL and the current version from the Intent. Unless live update
 * is enabled, it then starts a thread that parses the server's XML in httpToData and broadcasts
 * the result from onUpdateApk. A bound client later calls downloadProcess, which streams the file
 * named by the accepted XML entry into the temp directory. The volatile mThreadStatus flag is
 * shared by both threads: clearing it from outside stops parsing or downloading at the next step.
 * The progress getters read the byte counters that the download thread updates.
 */
package com.privenex.common.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateService extends Service {
	
	/**
	 * Broadcast actions for the results; a caller registers receivers for these strings to learn
	 * the outcome of a check or download.
	 */
	public static final String DOCMASTER_LATEST_VERSION = "com.privenex.polarisoffice4.ACTION_LATEST_VERSION";
	public static final String DOCMASTER_UPDATE_AVAILABE = "com.privenex.polarisoffice4.ACTION_UPDATE_AVAILABE";
	public static final String DOCMASTER_DOWNLOAD_COMPLETE = "com.privenex.polarisoffice4.ACTION_DOWNLOAD_COMPLETE";
	public static final String DOCMASTER_USER_CANCEL = "com.privenex.polarisoffice4.ACTION_USER_CANCEL";
	public static final String DOCMASTER_DISABLE_CONFIRM_VERSION = "com.privenex.polarisoffice4.ACTION_DISABLE_CONFIRM_VERSION";
	public static final String DOCMASTER_NETWORK_ERROR = "com.privenex.polarisoffice4.ACTION_NETWORK_ERROR";
	public static final String DOCMASTER_FILE_WRITE_ERROR = "com.privenex.polarisoffice4.ACTION_FILE_WRITE_ERROR";
	public static final String DOCMASTER_CONNECTION_ERROR = "com.privenex.polarisoffice4.ACTION_CONNECTION_ERROR";
	
	
	/**
	 * Extra key holding the downloaded file name on the download-complete broadcast.
	 */
	public static final String APK_FILE_NAME_FOR_INSTALL = "APKFileNameForInstall";
	
	/**
	 * Byte counts for the download; they are doubles so the MByte getters divide without integer
	 * truncation.
	 */
	private double m_dTotalByte = 0;
	private double m_dCurByte = 0;
	private String mTempPath = "";
	
	/**
	 * Set only when the AndroidMajorVersion entry for this device model equals the device's own
	 * major release.
	 */
	private boolean m_isCorrectAndroidVersion = false;
	private boolean m_needUpdate = false;
	
	private String mstrCurVersion = null;
	private String mstrNewVersion = null;
	private String mstrDownloadURL = null;
	private String mstrFileName = null;
	private String mstrDeviceInfo = null;
	private String mstrCurAndroidMajorVersion = null;
	private String mstrNewAndroidMajorVersion = null;
	private String mstrCheckVersionURL = null;
	
	/**
	 * Parser state meaning which tag's text is being read; set on a start tag and reset to
	 * eXML_NONE on every end tag.
	 */
	static final int eXML_NONE = 0;
	static final int eXML_VERSION = 1;
	static final int eXML_FILENAME = 2;
	static final int eXML_DOWNLOADURL = 3;
	static final int eXML_DEVICEINFO = 4;
	static final int eXML_ANDROIDMAJORVERSION = 5;
	
	private final IBinder mBinder = new UpdateBinder();
	private Thread updateThread = null;
	private Thread downloadThread = null;
	
	/**
	 * True while a worker thread should keep going; the parse loop and the copy loop both stop
	 * when something clears it.
	 */
	public volatile boolean mThreadStatus = false;
	public volatile boolean mDownloadStop = false;
	
	@Override
	public void onCreate() {
	}
	
	public class UpdateBinder extends Binder{ 
		public UpdateService getService(){
			return UpdateService.this;
		} 
	}
	
	@Override
	public void onStart(Intent intent, int startid){
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Both extras must be supplied by the binding Intent: the version-check URL and the
		// current version string parsed by the getOffice* helpers.
		mstrCheckVersionURL = intent.getStringExtra("DOWNLOAD_URL");
		mstrCurVersion = intent.getStringExtra("CURRENT_VER");
        mstrCurAndroidMajorVersion = getAndroidMajorVersion();
        
        
        CMLog.d("UPDATE_SERVICE", "onBind()");
        
        // LiveUpdate를 사용하지 않으면 bind 시점에 버전 확인을 시작한다
        if ( !CMModelDefine.B.USE_LIVE_UPDATE() )
        {
        	// Prevents a second check thread when a client binds again while one is still running.
        	if ( !mThreadStatus )
        	{
        		updateProcess();
        	}
        
        }
     	return mBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) { 
		CMLog.d("UPDATE_SERVICE", "onUnbind()");

		// Returning true asks the system to call onRebind for later binds instead of onBind.
		return true;
	}
	
	@Override
	public void onDestroy() {
	}
	
	private void updateProcess() {
		
		CMLog.d("UPDATE_SERVICE", "updateProcess()");
		
		updateThread = new Thread(null, backgroundUpdate, "update_docMaster");
		mThreadStatus = true;
		updateThread.start();	
	}
	
	public void downloadProcess() {
		CMLog.d("UPDATE_SERVICE", "downloadProcess()");		
		
		// Ignores the call while an earlier download thread is still alive, so only one download
		// writes the file at a time.
		if( (downloadThread != null) && downloadThread.isAlive() ){
			return;
		}			
		
		downloadThread = new Thread(null, backgroundDownload, "download_docMaster");
		// The cancel marker is reset and the run flag raised before the thread starts, because the
		// copy loop polls mThreadStatus on every chunk.
		mDownloadStop = false;
		mThreadStatus = true;
		downloadThread.start();	
	}
	
	private Runnable backgroundUpdate = new Runnable()
	{
		@Override
		public void run()
		{
			try 
			{
				// Every failure below is reported the same way: a NETWORK_ERROR broadcast, the run
				// flag cleared, and the service stopped.
				onUpdateApk();
			} 
			catch (MalformedURLException e)  // for openStream ,  new URL
			{
				Intent iDownloadResult = new Intent(DOCMASTER_NETWORK_ERROR);	
				sendBroadcast(iDownloadResult);
				mThreadStatus = false;
				stopSelf();
			}
    		catch( IOException e ) // for openStream ,  openConnection
    		{
    			Intent iDownloadResult = new Intent(DOCMASTER_NETWORK_ERROR);	
    			sendBroadcast(iDownloadResult);				
    			mThreadStatus = false;
    			stopSelf();
				e.printStackTrace();
			} 
    		catch (IllegalArgumentException e) // for openStream
    		{
    			Intent iDownloadResult = new Intent(DOCMASTER_NETWORK_ERROR);	
    			sendBroadcast(iDownloadResult);				
    			mThreadStatus = false;
    			stopSelf();
				e.printStackTrace();
			}
		}
	};
	
    private Runnable backgroundDownload = new Runnable()
    {
            @Override
            public void run()
            {                	
            	try 
        		{
            		// Depends on mstrDownloadURL and mstrFileName, which httpToData only fills in
            		// after it accepts a newer version for this device.
            		onDownloadApk();
				} 
        		catch (MalformedURLException e)  // for openStream ,  new URL
				{
					Intent iDownloadResult = new Intent(DOCMASTER_NETWORK_ERROR);	
					sendBroadcast(iDownloadResult);
					mThreadStatus = false;
					stopSelf();
				}
	    		catch( IOException e ) // for openStream ,  openConnection
	    		{
	    			Intent iDownloadResult = new Intent(DOCMASTER_NETWORK_ERROR);	
	    			sendBroadcast(iDownloadResult);				
	    			mThreadStatus = false;
	    			stopSelf();
					e.printStackTrace();
				} 
	    		catch (IllegalArgumentException e) // for openStream
	    		{
	    			Intent iDownloadResult = new Intent(DOCMASTER_NETWORK_ERROR);	
	    			sendBroadcast(iDownloadResult);				
	    			mThreadStatus = false;
	    			stopSelf();
					e.printStackTrace();
				}
            }
    };
	
    private void onDownloadApk() throws MalformedURLException, IOException, IllegalArgumentException {
    	    	
    	URL urlUpdate = new URL(mstrDownloadURL);
        HttpURLConnection connHttp = (HttpURLConnection)urlUpdate.openConnection();
        connHttp.setConnectTimeout(30000);
        connHttp.setRequestMethod("GET");
        connHttp.connect();    
        
        // getContentLength returns -1 when the server sends no length; it is read again after the
        // stream opens.
        m_dTotalByte = connHttp.getContentLength();    
    	m_dCurByte = 0;
        
        if ( mstrFileName != null )
        {
        	// Only the last path component of the server-given name is kept, so the file stays
        	// inside the temp directory.
        	mstrFileName = new File(mstrFileName).getName();
        }
        
        // Empty, missing, "." or ".." names fall back to a fixed APK file name.
        if ( mstrFileName == null || mstrFileName.length() == 0
        		|| mstrFileName.equals(".") || mstrFileName.equals("..") )
    	{
    		mstrFileName = "PolarisOffice.apk";
    	}
    	
        // Creates the root and temp directories and sets mTempPath, which is prefixed to the file
        // name on the next line.
        makeOfficeDir();
        
	    File fileOutPut = new File(mTempPath +  mstrFileName);
	    FileOutputStream fos = null;
	    InputStream is = null;
	    try
	    {
	    fos = new FileOutputStream(fileOutPut);
	    is = connHttp.getInputStream();
	    
	    // When the file exists, its current length counts as already downloaded, and that many
	    // bytes are skipped from the response.
	    if ( fileOutPut.exists()  )
	    {
	    	m_dCurByte = fileOutPut.length();
	    	is.skip(fileOutPut.length());
	    }

        m_dTotalByte = connHttp.getContentLength();

        byte[] buffer = new byte[1024];
        int readCount = 0;
        
        while((readCount = is.read(buffer)) > 0)
        {
        	// Cancellation is checked before each 1024-byte chunk is written; clearing
        	// mThreadStatus ends the copy and marks it user-cancelled.
        	if ( !mThreadStatus )
        	{
        		mDownloadStop = true;
        		break;
        	}
        	
          fos.write(buffer, 0, readCount);
          m_dCurByte = m_dCurByte + readCount;
		}
	    }
	    finally
	    {
	    	// The connection is dropped and both streams are closed even when the copy throws; the
	    	// output stream still closes if closing the input fails.
	    	connHttp.disconnect();
	    	try
	    	{
	    		if ( is != null ) is.close();
	    	}
	    	finally
	    	{
	    		if ( fos != null ) fos.close();
	    	}
	    }
        
        Intent iDownloadResult;
        // A cancelled copy reports USER_CANCEL; otherwise DOWNLOAD_COMPLETE carries the final file
        // name for the installer.
        if ( mDownloadStop)
        {
        	iDownloadResult = new Intent(DOCMASTER_USER_CANCEL);	        	
        }
        else
        {
        	iDownloadResult = new Intent(DOCMASTER_DOWNLOAD_COMPLETE);
        	iDownloadResult.putExtra(APK_FILE_NAME_FOR_INSTALL, mstrFileName );
        }
        sendBroadcast(iDownloadResult);							

        stopSelf();    	

    }
    
    
    public void onUpdateApk() throws MalformedURLException, IOException, IllegalArgumentException 
    {
    	try
    	{
    		httpToData(getApplicationContext(), mstrCheckVersionURL);
    	}
    	catch (Exception e)
    	{
    		// Any parse or network exception is rethrown as IOException so that backgroundUpdate
    		// reports it as NETWORK_ERROR.
    		throw new IOException(e.toString());
    	}
           	
    	// doc2 서버에서 버전을 확인한 경우 다운로드 URL의 doc1을 doc2로 바꾼다
    	if ( mstrCheckVersionURL.startsWith("https://doc2") && mstrDownloadURL != null ) 	
    	{
    		mstrDownloadURL = mstrDownloadURL.replaceFirst("doc1", "doc2");
    	}

       int newVersion = getOfficeMajorVersion( mstrNewVersion );
       
   	   Intent iDownloadResult;
   	   
   	   // If the Android version matches and a newer build was accepted, UPDATE_AVAILABE is sent
   	   // with the new version. If nothing newer was found, a major version of 0 counts as
   	   // NETWORK_ERROR and any other value as LATEST_VERSION. A non-matching Android version is
   	   // also reported as LATEST_VERSION.
   	   if( m_isCorrectAndroidVersion )
   	   {
   		   if( m_needUpdate )
   		   {
   			   iDownloadResult = new Intent(DOCMASTER_UPDATE_AVAILABE);
   			   iDownloadResult.putExtra("NEW_VERSION", mstrNewVersion );
   		   }
   		   else
   		   {
   			   if( newVersion == 0 )
   			   {
   				   iDownloadResult = new Intent(DOCMASTER_NETWORK_ERROR);
   			   }
   			   else
   			   {
   				   iDownloadResult = new Intent(DOCMASTER_LATEST_VERSION);
   			   }
   		   }
   	   }
   	   else
   	   {
   		   iDownloadResult = new Intent(DOCMASTER_LATEST_VERSION);
   	   }
   	   
   		   
   	   
   	   sendBroadcast(iDownloadResult);
   	   stopSelf();    
   	     
    }       	

	
	/**
	 * Runs the same parse as the update thread but returns its result directly; an exception is
	 * printed and yields null.
	 */
	public String getVersionCheck(String _strURL)
	{
		String phoneModel = null;
					
		try
		{
			phoneModel = httpToData(getApplicationContext(), _strURL);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	
		return phoneModel;
	}

    /**
     * Fetches the version XML and keeps the first Version entry, for this device model and Android
     * major version, that is newer than mstrCurVersion. It then takes the DownloadURL and FileName
     * that follow. It returns mstrNewVersion, which stays unchanged when neither mobile data nor
     * Wi-Fi is connected.
     */
    public String httpToData(Context _context, String _strURL) throws Exception
    {
    	boolean isAppVersionCheckOK = false;

    	// The current version is split once here; the getOffice* helpers expect a layout like
    	// "4.1.2123.45", giving major 4, minor 1, type 2, build 123 and UI build 45.
    	int nCurMajorVersion = getOfficeMajorVersion( mstrCurVersion );
    	int nCurMinorVersion = getOfficeMinorVersion( mstrCurVersion );
    	int nCurBuildVersionType = getOfficeBuildVersionType( mstrCurVersion );
    	int nCurBuildVersionNumber = getOfficeBuildVersionNumber( mstrCurVersion );
    	int nCurBuildUiVersionNumber = getOfficeBuildUiVersionNumber( mstrCurVersion );
    	   	

    	HttpURLConnection urlUpdate = null;
		XmlPullParserFactory xppf = null;
		XmlPullParser xpp = null;
		InputStream is = null;
		
    	try
    	{
    		    		
    		xppf = XmlPullParserFactory.newInstance();
    		xpp = xppf.newPullParser();
    		
    		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		
    		// 모바일 망이 없는 기기에서는 NetworkInfo가 null일 수 있다
    		if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) 
    		{
    			URL url = new URL(_strURL);
    			
    			urlUpdate = (HttpURLConnection)url.openConnection();
    			if ( null == urlUpdate )
        		{
                	return (null);        			
        		}
        		urlUpdate.setRequestMethod("GET");
        		urlUpdate.setConnectTimeout(30000);
        		
        		urlUpdate.connect();
        		
        		int nResCode = urlUpdate.getResponseCode();
        		if( nResCode == HttpURLConnection.HTTP_OK )
        		{
        			is = url.openStream();
            		xpp.setInput(is, null);
					int parserEvent = xpp.getEventType();
					int iXMLType = 0;
	        		while (parserEvent != XmlPullParser.END_DOCUMENT)
					{ 
	        			if ( !mThreadStatus )
	                	{
	                		mDownloadStop = true;
	                		break;
	                	}
	        			
					    switch (parserEvent)
					    { 
					      case XmlPullParser.START_TAG:
						   if (xpp.getName().equals("Device")) 
					       {
						       iXMLType = UpdateService.eXML_DEVICEINFO;
						       // The model name is the first attribute of the Device tag; it
						       // decides whether the text of the following entries applies to this
						       // device.
						       mstrDeviceInfo = xpp.getAttributeValue(0);
					       }
						   else if (xpp.getName().equals("AndroidMajorVersion")) 
					       {
						    	iXMLType = UpdateService.eXML_ANDROIDMAJORVERSION;
					       }					       
					       else if (xpp.getName().equals("Version")) 
					       {
					    	   iXMLType = UpdateService.eXML_VERSION;
					       }		
					       else if (xpp.getName().equals("DownloadURL")) 
					       {
						       iXMLType = UpdateService.eXML_DOWNLOADURL;
					       }
					       else if (xpp.getName().equals("FileName")) 
					       {
					    	   iXMLType = UpdateService.eXML_FILENAME;
					       }
					       break;
					     case XmlPullParser.TEXT: 

					    	 // Text counts only inside a Device block whose model equals
					    	 // Build.MODEL, ignoring case; text under any other device only sets
					    	 // the fallback version "1".
					    	 if ( mstrDeviceInfo != null && mstrDeviceInfo.equalsIgnoreCase(android.os.Build.MODEL) )
    			    		{
					    		 if (iXMLType == UpdateService.eXML_ANDROIDMAJORVERSION ) 
	    					     {
					    			 mstrNewAndroidMajorVersion = xpp.getText();
					    			 m_isCorrectAndroidVersion = ( mstrNewAndroidMajorVersion.equals(mstrCurAndroidMajorVersion)!=true )? false :true;
	    					     }    					     
	    					     else if( m_isCorrectAndroidVersion && iXMLType == UpdateService.eXML_VERSION ) 
	    					     {
	    					    	
	    					    	 String strTempNewVersion = xpp.getText(); // 변수를 새로 만들어서 처리
	    					    	 
	    					    	 int  nTempNewMajorVersion = getOfficeMajorVersion( strTempNewVersion );
	    					    	 
	    					    	 boolean bCheckMajorVersion = ( nCurMajorVersion == nTempNewMajorVersion )? true :false;
	    					    	 
	    					    	 int  nTempNewMinorVersion = getOfficeMinorVersion( strTempNewVersion );
	    					    	 boolean bCheckMinorVersion = ( nCurMinorVersion == nTempNewMinorVersion )? true :false;
	    					    	 
	    					    	 int  nTempNewBuildVersionType = getOfficeBuildVersionType( strTempNewVersion );
	    					    	 boolean bCheckBuildVersionType = ( nCurBuildVersionType == nTempNewBuildVersionType )? true :false;
	    					    	 
	    					    	 int  nTempNewBuildVersionNumber = getOfficeBuildVersionNumber( strTempNewVersion );
	    					    	 int  nTempNewBuildUiVersionNumber = getOfficeBuildUiVersionNumber( strTempNewVersion );
	    					    	 // A build is newer when its build number is higher, or equal
	    					    	 // with a higher UI number. For example, current 4.1.2123.45
	    					    	 // against 4.1.2123.46 is newer, but against 4.2.2200.00 it is
	    					    	 // rejected because the minor digit differs.
	    					    	 boolean bCheckBuildVersionNumber =
	    					    		  ( (nCurBuildVersionNumber < nTempNewBuildVersionNumber) || ( (nCurBuildVersionNumber == nTempNewBuildVersionNumber) && (nCurBuildUiVersionNumber < nTempNewBuildUiVersionNumber)) )? true :false;					    	 
	    					    	 
		    					     if( bCheckBuildVersionType && bCheckMajorVersion && bCheckMinorVersion && bCheckBuildVersionNumber )
	    					    	 {
	    					    		 isAppVersionCheckOK = true;
	    					    	 }
		    					     else
	    					    	 {
	    					    		 isAppVersionCheckOK = false;
	    					    	 }
		    					     
		    					     if( isAppVersionCheckOK )
		    					     {
		    					    	 mstrNewVersion = strTempNewVersion;
		    					    	 m_needUpdate = isAppVersionCheckOK;
		    					     }		    					     
	    					     }
	    					     else if( m_isCorrectAndroidVersion && isAppVersionCheckOK && iXMLType == UpdateService.eXML_DOWNLOADURL ) 
	    					     {
	    					    	 mstrDownloadURL = xpp.getText();
	    					     }
	    					     else if( m_isCorrectAndroidVersion && isAppVersionCheckOK && iXMLType == UpdateService.eXML_FILENAME ) 
	    					     {
	    					    	 mstrFileName = xpp.getText();
	    					     }	
	    					     
    			    		}
    			    		else
    			    		{
    			    			if( mstrNewVersion == null )
        					     {
        					    	mstrNewVersion = "1";// device name이 틀린 경우는 강제로 새로운 버전 값을 넣는다
        					     }
    			    		}			    								    		    
	    					  
					      break;
					      case XmlPullParser.END_TAG:
					        iXMLType = UpdateService.eXML_NONE;
					    	break; 
					    }
					 	 parserEvent = xpp.next();
					}
	        		// On HTTP 200 the XML is read through a second stream from url.openStream,
	        		// which is closed here; the first connection is then disconnected.
	        		is.close();
	        		
	        		if (urlUpdate != null)
	        		{
	        			urlUpdate.disconnect();
	        		}	        		
        		}
        		else
        		{
        			if (urlUpdate != null)
	        		{
	        			urlUpdate.disconnect();
	        		}
        		}                		                		
    		}
    		// Reached both after parsing and when no network is connected.
    		return (mstrNewVersion);
    	} catch (Exception e) {
    		try
    		{
	            if (urlUpdate != null)
	            {
	            	urlUpdate.disconnect();
	            }
	            if (null != is)
	            {
	            	is.close();
	            }
	            
	    		// The cleanup also sets the fallback version "1" when none was found, then
	    		// rethrows the original exception; errors during cleanup are dropped.
	    		if( mstrNewVersion == null )
			    {
			    	mstrNewVersion = "1";// 강제로 새로운 버전 값을 넣는다
			    }
    		}
    		catch (Exception e1)
    		{
    			// 정리 중 오류는 무시하고 원래 예외를 던진다
    		}
        	throw e;
    	}
    }
    
    /**
     * Each helper returns -1 for null. Otherwise it reads a fixed position: a single digit at
     * index 0, 2 or 4, three digits at 5 to 7, and the digits from index 9 to the end.
     */
    public int getOfficeMajorVersion( String Version ){
   	 if (Version==null) return -1;
   	 return Version.charAt(0)-'0';
    }
    
    public int getOfficeMinorVersion( String Version ){
        if (Version==null) return -1;
      	 return Version.charAt(2)-'0';
    }
    
    public int getOfficeBuildVersionType( String Version ){
        if (Version==null) return -1;
      	return Version.charAt(4)-'0';
    }
    
    public int getOfficeBuildVersionNumber( String Version ){
       if (Version==null) return -1;
       return Integer.parseInt(Version.substring(5, 8));
    }
    
    public int getOfficeBuildUiVersionNumber( String Version ){
       if (Version==null) return -1;
       return Integer.parseInt(Version.substring(9, Version.length()));
    }

   
    /**
     * Current version
     * 
     * @return	4자리 숫자
     */
	public String loadCurrentVersion()
	{
	
		// Returns the first run of four digits in the current version, for example "2123" from
		// "4.1.2123.45", or null when there is none; mstrCurVersion must already be set by onBind.
		Pattern parseVersion = Pattern.compile("\\d{4}");
		String strCurrentVer = null;

		Matcher curVersionMather = parseVersion.matcher(mstrCurVersion);

		if (curVersionMather.find()) 
		{
			strCurrentVer = curVersionMather.group();
		}
		
		return strCurrentVer;
	}
	 	 
    /**
     * convert version
     * 
     * @param  _strVersion
     * @return	nVesion
     */
    public int convertVersion(String _strVersion){
    	
    	int nVersion = 0;
    	
    	// Only a four-character string is converted; digits at index 0 and 2 become
    	// major*10+minor, so "4510" gives 41. Any other length returns 0.
    	if(_strVersion != null && _strVersion.length()== 4)
    	{
        	Integer intVersionM = 0;
        	Integer intVersionm = 0;     
        	intVersionM = Integer.parseInt( _strVersion.substring(0,1) );
        	intVersionm = Integer.parseInt( _strVersion.substring(2,3) );
        	
		    nVersion  =  (intVersionM)*10 + (intVersionm);
    	}
	    		    		    		   
	    return nVersion;
    }
    
	protected void makeRootDir()
	{
		// The root directory is created only when a root path is configured.
		if(  CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH.length() > 0 )
			FileUtils.makeDirectory( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, true, this  );
	}
	
	protected void makeOfficeDir()
	{
		makeRootDir();
		// Stores the resolved temp directory, which onDownloadApk prefixes to the APK name.
		mTempPath = FileUtils.createCustomPath( CMModelDefine.CUSTOM_TEMP_PATH,
				"polarisTemp", CMDefine.OfficeDefaultPath.TEMP_PATH, this );
	}
	 
	private String getAndroidMajorVersion()
	{
		String ver = Build.VERSION.RELEASE;
        String[] MajorNumber = ver.split("\\.");
        // Takes the part of the release string before the first dot, so "8.1.0" gives "8"; it is
        // compared with the XML AndroidMajorVersion text.
        return (MajorNumber.length==0)?null:MajorNumber[0];        
	}
	
	/**
     * 전체 다운로드 용량의 MBytes 반환 
     * 
     * @return  소숫점 첫째 자리까지 MBytes단위로 값을 반환 한다  
     */
    public double getAPKTotalMByte()
    {
    	// Converts bytes to MB rounded to one decimal place: 1,200,000 bytes is 1.144 MB, times 10
    	// is 11.44, plus 0.5 and truncated is 11, giving 1.1.
    	return (int) (m_dTotalByte / 1048576D * 10 + 0.5D) / 10D;    	
    }
    /**
     * 현재 까지 다운로드 된 용량의 MBytes 반환 
     * 
     * @return  소숫점 첫째 자리까지 MBytes단위로 값을 반환 한다  
     */
    public double getAPKCurMByte()
    {
    	// Same rounding as getAPKTotalMByte, applied to the bytes copied so far.
    	return (int) (m_dCurByte / 1048576D * 10 + 0.5D) / 10D;    	    	
    }
    
    public boolean isDownloadFinished()
    {
    	// True when the copied byte count exactly equals the reported content length.
    	return ( m_dTotalByte == m_dCurByte ) ? true: false;
    }    
}
