/*
 * Starts the app's cloud-storage plug-in layer and holds process-wide references to the
 * application and the current viewer and text editor. At startup it registers receivers for
 * plug-in broadcasts and package changes, then a background thread lists the bundled plug-in APKs
 * under the assets folder "apk" that are not installed or are newer than the installed copy, and
 * broadcasts a connection request. Each plug-in's reply is turned into a WebStorageConfigData in
 * WebStorageAPI.WSConfigDataList, and later replies carry request and response codes that are
 * copied onto the WebStorageData held by WebStorage before its waiting listener is resumed. The
 * static m_oPackageList is shared between the builder thread, removePackage and installService,
 * and it is locked on the list object.
 */
package com.privenex.polarisoffice4;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyApplication extends Application
{
	/**
	 * Action string the PrivateReceiver matches; it stays null until registerSelvasReciever
	 * receives a non-empty action.
	 */
	private String m_strSelvasAction = null;
	
	/**
	 * Each of these receivers is null until its register method creates it, and onTerminate
	 * unregisters only the non-null ones.
	 */
	private PrivateReceiver	onSelvasReceiver = null;
	private DeviceCloudReceiver onDeviceCloudReceiver = null;
	
	/**
	 * Asset APK file names that can be offered for install. It is null before the first build and
	 * is reset to null after a failed build or a failed copy, which makes installService return at
	 * once.
	 */
	public static ArrayList<String> m_oPackageList = null;
	
	/**
	 * Set by the constructor, so getInstance returns null only before the Application object
	 * exists.
	 */
	public static MyApplication m_oApplication;
	/**
	 * These static references are assigned by the activities through the setters at the end of the
	 * class, and they stay null until those setters are called.
	 */
	public static EvBaseViewerActivity m_oCurrentActivity;
	public static TextEditorActivity m_oCurrentTextEditor;
	
	/**
	 * Rebuilds the plug-in list and the config list whenever a package is installed, removed or
	 * replaced, because either list can change with what is installed.
	 */
	private BroadcastReceiver onPackageInstall = new BroadcastReceiver()
    {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String target_action = intent.getAction();
			if( Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(target_action) || Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(target_action) )
			{
				// During an update the system also sends ACTION_PACKAGE_REPLACED. Skipping the
				// ADDED and REMOVED events that carry EXTRA_REPLACING means the rebuild runs once
				// per update instead of three times.
				if( intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) == false )
					makeServiceList(context);
			}
			else if( Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(target_action) )
			{
				makeServiceList(context);
			}
		}
	};
	
    /**
     * Handles replies from the web-storage plug-ins. NAME[0] registers a service, NAME[1] finishes
     * a login, NAME[2] delivers file-operation results and NAME[3] delivers sync results. Every
     * branch except sync status 2007 ends in resumeWebStorage.
     */
    public BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver()
    {
    	// Set by a cancel reply (request 1012). The next login reply (request 1000) is then
    	// handled as a failure even when its response is 4000, and the flag is cleared there.
    	private boolean isCancel = false;

        @Override
        public void onReceive(Context context, Intent i)
        {
        	String packageName = i.getPackage();
            // Broadcasts addressed to another package are dropped, even when the sender holds the
            // permission.
            if(packageName.equals(getBaseContext().getPackageName()) == false)
            	return;
            
            String action = i.getAction();
            if(action.equalsIgnoreCase(WSDefine.Action.NAME[0]))
            {
            	String ws_name        = i.getStringExtra("com.privenex.filemanager.webstorage.WS_NAME");
            	
            	if(ws_name != null)
            	{
            		// Dropbox is drawn with the app's own icons, another service with the ones its plug-in hands.
            		boolean dropbox = ws_name.equalsIgnoreCase("Dropbox");
            		Bitmap ws_icon1 = dropbox ? BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_file_dropbox) : i.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON1");
            		Bitmap ws_icon2 = dropbox ? BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_list_dropbox) : i.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON2");
            		Bitmap ws_icon3 = dropbox ? BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_file_dropbox) : i.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON3");
            		Bitmap ws_icon4 = dropbox ? BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_clouds_dropbox_normal) : i.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON4");
            		Bitmap ws_icon5 = dropbox ? BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_clouds_dropbox_pressed) : i.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON5");
            		
            		// The version is read before the filter below, and it is also stored in the
            		// config and passed to the device-cloud check.
            		String ws_version  = i.getStringExtra("com.privenex.filemanager.webstorage.WS_VERSION");
            		// Dropbox 1.2 버전은 등록하지 않음
            		if(!(ws_name.equalsIgnoreCase("Dropbox") && ws_version.equalsIgnoreCase("1.2")))
            		{
            			String ws_action      = i.getStringExtra("com.privenex.filemanager.webstorage.WS_ACTION");
            			boolean ws_no_size    = i.getBooleanExtra("com.privenex.filemanager.webstorage.WS_NO_SIZE", false);
            			boolean ws_use_oauth  = i.getBooleanExtra("com.privenex.filemanager.webstorage.WS_USE_OAUTH", false);
            			String ws_url_signup  = i.getStringExtra("com.privenex.filemanager.webstorage.WS_URL_SIGNUP");
            			String ws_url_terms   = i.getStringExtra("com.privenex.filemanager.webstorage.WS_URL_TERMS");

            			// Missing URLs are stored as empty strings, so later readers of the config
            			// never get null for them.
            			if(ws_url_signup == null)
            				ws_url_signup = "";

            			if(ws_url_terms == null)
            				ws_url_terms = "";

            			// Only the name, the first two icons and the action are required. Icons 3
            			// to 5 and the version may be null in the stored config.
            			if(ws_name != null && ws_icon1 != null && ws_icon2 != null && ws_action != null)
            			{
            				//같은 서비스 명 이면 설치 대상 패키지 목록에서 제거.
            				removePackage(ws_name);
            				
            				WebStorageConfigData wsData = new WebStorageConfigData();
            				wsData.WSName           = ws_name;
            				wsData.WSIcon1          = ws_icon1;
            				wsData.WSIcon2          = ws_icon2;
            				wsData.WSIcon3          = ws_icon3;
            				wsData.WSIcon4          = ws_icon4;
            				wsData.WSIcon5          = ws_icon5;
            				wsData.WSVersion        = ws_version;
            				wsData.WSAction         = ws_action;
            				wsData.WSNoSize         = ws_no_size;
            				wsData.WSUrlSignup      = ws_url_signup;
            				wsData.WSUrlTerms       = ws_url_terms;
            				wsData.WSUseOauth       = ws_use_oauth;

            				// A service that is already registered is not added again. The sync
            				// block below still runs for it.
            				if (!WebStorageAPI.isWebServiceExist(wsData)) {
            					if( wsData.WSName.equals( DeviceConfig.Selvas.getServiceName() ) )
            					{
            						// Position for this service: for an empty list it goes to
            						// index 0; for [DeviceCloud, A] index becomes 1, giving
            						// [DeviceCloud, this service, A]; for [A, B] it goes in front
            						// of A.
            						int index = 0;
            						if( !WebStorageAPI.WSConfigDataList.isEmpty() && DeviceConfig.DeviceCloud.getServiceName().equals( WebStorageAPI.WSConfigDataList.get(0).WSName ) )
            							index = 1;
            						
            						WebStorageAPI.WSConfigDataList.add(index, wsData);
            						
            						// The sync action named by this plug-in is what the
            						// PrivateReceiver listens for, so it is registered only when
            						// the Selvas service is in use and the action is non-empty.
            						if( DeviceConfig.Selvas.useSelvas() )
            						{
            							String strSelvasAction = i.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ACTION");
            							registerSelvasReciever(strSelvasAction);
            						}
            					}
            					else if( CMModelDefine.SAMSUNG.USE_DEVICE_CLOUD() && DeviceConfig.DeviceCloud.getServiceName().equals( wsData.WSName ) )
            					{
            						// The check needs the plug-in version and must run before
            						// useDeviceCloud is read. When enabled, the service is put
            						// first and its receiver requests the account; otherwise it is
            						// appended like any other service.
            						DeviceConfig.DeviceCloud.checkDeviceCloud(getBaseContext(), wsData.WSVersion);
            						if( DeviceConfig.DeviceCloud.useDeviceCloud() )
            						{
            							registerDeviceCloudReciever();
            							WebStorageAPI.WSConfigDataList.add(0, wsData);
            						}
            						else
            						{
            							WebStorageAPI.WSConfigDataList.add(wsData);
            						}
            					}
            					else
            					{
            						WebStorageAPI.WSConfigDataList.add(wsData);
            					}
            				}

            				// Sync settings are taken only when a non-empty SYNC_ID is present.
            				// Missing tokens and path become "", and the object replaces
            				// WebStorageAPI.WSSyncData before the preferences are written.
            				String sync_id         = i.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ID");
            				if(sync_id != null && sync_id.length() != 0)
            				{
            					String sync_token1     = i.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN1");
            					String sync_token2     = i.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN2");
            					String sync_path       = i.getStringExtra("com.privenex.filemanager.webstorage.SYNC_PATH");
            					if(sync_token1 == null)
            						sync_token1 = "";
            					if(sync_token2 == null)
            						sync_token2 = "";
            					if(sync_path == null)
            						sync_path = "";

            					WebSyncSettingItem syncData = new WebSyncSettingItem();
            					syncData.syncID         = sync_id;
            					syncData.syncToken1     = sync_token1;
            					syncData.syncToken2     = sync_token2;
            					syncData.syncPath       = sync_path;
            					syncData.syncNetwork    = i.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK",0);
            					// When the sender omits these extras the defaults are network 0,
            					// period 1 and max size 500.
            					syncData.syncPeriod     = i.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD",1);
            					syncData.syncMaxSize    = i.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE",500);

            					WebStorageAPI.WSSyncData = syncData;
            					setSyncData(syncData);
            				}
            			}
            		}
            	}
            }

            else if(action.equalsIgnoreCase(WSDefine.Action.NAME[1]))
            {
            	//login 완료 했을때.
                int reqMsg		= i.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                int resMsg		= i.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
                int serviceType = i.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
                String logInId = i.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");

                WebStorage webStorage = WebStorage.getInstance();
                // A pending operation is found by service type and login id, and the result is
                // null when nothing was registered for that pair.
                WebStorageData webData = webStorage.getData(serviceType, logInId);

                switch(reqMsg)
                {
                case 1000:
                    // serviceType is used as an index into WSConfigDataList, so it follows the
                    // order that list was built in. For OAuth services the pending data is kept
                    // under an empty login id, and the LOGINID extra becomes
                    // WebStorageAPI.accountName.
                    if(WebStorageAPI.WSConfigDataList.get(serviceType).WSUseOauth)
                    {
                        webData = webStorage.getData(serviceType, "");
                        String accountId = i.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
						WebStorageAPI.accountName = accountId;
                    }
                    // Tokens are saved only when the response is 4000, data was found and no
                    // cancel is pending.
                    if(resMsg == 4000 && webData != null && isCancel == false)
                    {
                        String authToken1 = i.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
                        String authToken2 = i.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
                        webData.setAuthToken(authToken1, authToken2);

                    }
                    else
                    {
                    	// On failure or cancel, the entries under both the login id and the empty
                    	// id are dropped, so a retry starts from fresh data.
                    	isCancel = false;
                        webStorage.removeData(serviceType, logInId);
                        webStorage.removeData(serviceType, "");
                    }

                    // webData still refers to the object fetched before removal, so its login
                    // listener is resumed even after a failed login.
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;

                case 3000:
                	resumeWebStorage(webData, resMsg, reqMsg);
                break;
                }
            }
            else if(action.equalsIgnoreCase(WSDefine.Action.NAME[2]))
            {
            	//plugin 완료
                int reqMsg		= i.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                int resMsg		= i.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
                int serviceType = i.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
                String logInId = i.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");

                WebStorage webStorage = WebStorage.getInstance();
                WebStorageData webData = webStorage.getData(serviceType, logInId);
                switch(reqMsg)
                {
                case 1002:
                case 1008:
                    // Requests 1002 and 1008 share handling: on response 4000 the file list from
                    // the extras replaces fileInfoList. Every case in this switch resumes the
                    // listener whatever the response.
                    if(resMsg == 4000 && webData != null)
                    {
                        webData.fileInfoList = i.getParcelableArrayListExtra("com.privenex.filemanager.webstorage.FILE_LIST");
                    }
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;

                case 1003:
                    if(resMsg == 4000 && webData != null) {
                        webData.fileInfo = i.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
                    }
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;

                case 1010:
                    if(resMsg == 4000 && webData != null) {
                        webData.property = new WebFileProperty();
                        webData.property.folderCount = i.getIntExtra("com.privenex.filemanager.webstorage.FOLDER_COUNT", 0);
                        webData.property.fileCount = i.getIntExtra("com.privenex.filemanager.webstorage.FILE_COUNT", 0);
                        webData.property.size = i.getLongExtra("com.privenex.filemanager.webstorage.SIZE", 0);
                        webData.property.entryNo = i.getIntExtra("com.privenex.filemanager.webstorage.ENTRY_NO", 0);
                    }
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;

                case 1005:
                	resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                case 1006:
                    // Response 4006 records the LIMIT_SIZE string globally and leaves webData
                    // unchanged. Only 4000 stores the uploaded file info.
                    if(resMsg == 4006){//limited size
                    	WebStorageAPI.limitSize = i.getStringExtra("com.privenex.filemanager.webstorage.LIMIT_SIZE");
                    }
                    if(resMsg == 4000 && webData != null) {
                        webData.uploadFileInfo = i.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
                    }
                    resumeWebStorage(webData, resMsg, reqMsg);

                    break;
                case 1012:
                    // The flag is consumed by the next login reply in the NAME[1] branch.
                    isCancel = true;
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                default:
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;
                }
            }

            else if(action.equalsIgnoreCase(WSDefine.Action.NAME[3]))
            {
                int reqMsg		= i.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                int resMsg		= i.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
                int serviceType = i.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
                String logInId = i.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");

                WebStorage webStorage = WebStorage.getInstance();
                WebStorageData webData = webStorage.getData(serviceType, logInId);

                switch(reqMsg)
                {
                case 2003:
                case 2004:
                case 2005:
                case 2006:
                    resumeWebStorage(webData, resMsg, reqMsg);
                    break;

                case 2007:
                    // Sync status is stored only when sync settings exist, and no listener is
                    // resumed for this request.
                    if(WebStorageAPI.WSSyncData != null) {
                        WebStorageAPI.WSSyncData.syncStatus  = i.getIntExtra("com.privenex.filemanager.webstorage.SYNC_STATUS",0);
                    }
                    break;
                }


            }
        }
    };
    
    /**
     * Routes a result to the listener that waits on this data: 1006 to the upload listener, 1005
     * to download, 1000 to login, 1012 to cancel and any other request to the general listener.
     * When the data is null, no listener is resumed.
     */
    private void resumeWebStorage(WebStorageData data, int result, int request)
    {
        if(data != null)
        {
            if(request == 1006) {
                data.wsUploadListener.result = result;
                data.wsUploadListener.resumeWebStorageData();
            }
            else if(request == 1005) {
                data.wsDownloadListener.result = result;
                data.wsDownloadListener.resumeWebStorageData();
            }
            else if(request == 1000) {
                data.wsLoginListener.result = result;
                data.wsLoginListener.resumeWebStorageData();
            }
            else if(request == 1012) {
                data.wsCancelListener.result = result;
                data.wsCancelListener.resumeWebStorageData();
            }
            else {
                data.wsListener.result = result;
                data.wsListener.resumeWebStorageData();
            }
        }
    }
    
    /**
     * Writes the sync settings into RuntimeConfig preferences. Period and max size are always
     * written; the flag for key 82 changes only for network values 0 and 1.
     */
    private void setSyncData(WebSyncSettingItem syncData)
    {
        RuntimeConfig config = RuntimeConfig.getInstance();
        Context context = getBaseContext();
		// For example, network 0 sets key 82 to true, network 1 sets it to false, and network 2
		// leaves the stored value unchanged.
		switch(syncData.syncNetwork)
		{
		case 0:
            config.setBooleanPreference( context, 82, true);
			break;
		case 1:
            config.setBooleanPreference( context, 82, false);
			break;
		}
        config.setIntPreference( context, 81, syncData.syncPeriod);
        config.setIntPreference( context, 83, syncData.syncMaxSize);
    }
    
    /**
     * Receivers are registered before makeServiceList, because the list builder ends by
     * broadcasting a request whose replies arrive at onBroadcastReceiver.
     */
    @Override
    public void onCreate()
    {
        IntentFilter intentFilter = new IntentFilter();
        for(int i=0; i<WSDefine.Action.NAME.length; i++)
            intentFilter.addAction(WSDefine.Action.NAME[i]);

        // Only senders that hold this permission can reach the plug-in receiver.
        registerReceiver(onBroadcastReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);
        
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        registerReceiver(onPackageInstall, intentFilter);
        
        // Runs on a background thread, so the config list is still being rebuilt after onCreate
        // returns.
        makeServiceList(getBaseContext());
        
        // Each external SD folder is added to the storage list only if it exists when the app
        // starts.
        if( DeviceConfig.ExternalSD.useExternalSD() == true )
        {
        	FileUtils.initStorageList(this);
	        for( int i=0; i<DeviceConfig.ExternalSD.getCount(); i++ )
			{
				File sdCard = new File(DeviceConfig.ExternalSD.getFolderPath(i));
				if( sdCard.exists() == true )
					FileUtils.m_oStorageList.add(sdCard.getAbsolutePath());
			}
        }
        
        NoticeNotifyManager.setHelpUrl(MyApplication.this);
        
        super.onCreate();
    }
    
    /**
     * Unregisters every receiver this class registered. On API 7 and above an
     * IllegalArgumentException from unregisterReceiver is caught and ignored.
     */
    @Override
    public void onTerminate()
    {
    	if (Build.VERSION.SDK_INT >= 7)
        	try {
        		unregisterReceiver(onBroadcastReceiver);
        		unregisterReceiver(onPackageInstall);
        		
        		if( onSelvasReceiver != null)
        			unregisterReceiver(onSelvasReceiver);
        		
        		if( onDeviceCloudReceiver != null)
        			unregisterReceiver(onDeviceCloudReceiver);
            } catch(IllegalArgumentException e) {
            	
            }
    	else
    	{
    		unregisterReceiver(onBroadcastReceiver);
    		unregisterReceiver(onPackageInstall);
    		
    		if( onSelvasReceiver != null)
    			unregisterReceiver(onSelvasReceiver);
    		
    		if( onDeviceCloudReceiver != null)
    			unregisterReceiver(onDeviceCloudReceiver);
    	}
    	super.onTerminate();
    }
    
    /**
     * Replaces the list object itself, so a thread that already holds the old list keeps using
     * that list.
     */
    public static void initPackageList()
    {
    	m_oPackageList = new ArrayList<String>();
    }
    
	/**
	 * On a new thread, fills m_oPackageList from the asset APKs and then always calls
	 * AddWebStorage, even after a failure, so plug-ins are still asked to announce themselves.
	 */
	public static void makeServiceList(final Context context)
	{
		new Thread(new Runnable() 
		{
			private void AddWebStorage()
			{
				// Clearing the config list first means it is rebuilt only from the plug-ins that
				// answer this broadcast.
				WebStorageAPI.clearConfigData();
				
				if( CMModelDefine.SAMSUNG.USE_DEVICE_CLOUD() )
					DeviceConfig.DeviceCloud.resetDeviceCloud();
				
				Intent i = new Intent("com.privenex.filemanager.webstorage.CONNECTION");
				i.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", context.getPackageName());
				i.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[0]);
				if(Build.VERSION.SDK_INT > 11)
					i.setFlags(0x00000020);
				// Plug-ins that hold the permission answer with the action in FM_ACTION to the
				// package in FM_PACKAGE, and that answer is handled by the NAME[0] branch of
				// onBroadcastReceiver.
				context.sendBroadcast(i, "com.privenex.filemanager.webstorage.PERMISSION");
			}
			@Override
			public void run()
			{
				String[] packageList = null;
				AssetManager assetManager = context.getResources().getAssets();
				try
				{
					// The list is created once and then cleared in place, so removePackage and
					// this thread lock the same object.
					if( m_oPackageList == null )
						initPackageList();
					
					synchronized(m_oPackageList)
					{
						m_oPackageList.clear();
						// Lists the file names in the assets folder "apk". Each file name is
						// mapped to a package name to check whether that package is installed and
						// at which version.
						packageList = assetManager.list("apk");
						if( packageList != null )
						{
							WebPackageManager wpm = WebPackageManager.getInstance(context);
							for( int i=0; i<packageList.length; i++ )
							{
								String packageName =  wpm.getPackageName(packageList[i]);
								// 클라우드 서비스가 설치되어 있지 않거나,
								if( Utils.isInstalled(context, packageName) == false )
									m_oPackageList.add(packageList[i]);
								else
								{
									// 클라우드 API 신규버전이 있으면,
									if( Utils.isFormerVersion(context, packageName, Utils.getCloudAPKVersion(context, packageList[i])) == true )
										m_oPackageList.add(packageList[i]);
								}
							}
						}
					}
				}
				catch(IOException e)
				{
					// After a failure installService returns at once until the next rebuild
					// succeeds.
					m_oPackageList = null;
					e.printStackTrace();
				}
				catch(Exception e)
				{
					m_oPackageList = null;
					e.printStackTrace();
				}
				
				AddWebStorage();
			}
		}).start();
	}
	
	/**
	 * Copies the asset APK named serviceName to the temp folder and opens the system installer for
	 * it. The result arrives in the activity's onActivityResult with code DIALOG_INSTALL_SERVICE.
	 */
	public static void installService(Activity activity, String serviceName)
	{
		//Service 설치 요청    
		if(m_oPackageList == null)
			return;
	    
		AssetManager assetManager = null;
		// The temp folder is created on demand. tempFile refers to that folder until the copy
		// starts.
		File tempFile = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
		
		if (tempFile.exists() == false)
			 tempFile.mkdirs();
		
		assetManager = activity.getResources().getAssets();
		try
		{   
			int index = -1;
			for( int i=0; i<m_oPackageList.size(); i++ )
			{
				if( m_oPackageList.get(i).equals(serviceName) )
				{
					index = i;
					break;
				}
			}
			// serviceName is compared with asset file names, not service names, so a name not in
			// the list does nothing.
			if( index == -1 )
				return;
			
			String packageFile = m_oPackageList.get(index);
			InputStream iStream = assetManager.open("apk/" + packageFile);
			FileOutputStream oStream = null;
			try
			{
				tempFile = new File(CMDefine.OfficeDefaultPath.TEMP_PATH + "/" + packageFile);
				oStream = new FileOutputStream(tempFile);
				// Copies in 1024-byte chunks until read returns 0 or -1. The output stream is
				// closed first, and the input stream is still closed if that close throws.
				byte [] buf = new byte[1024];
				int numread = 0;
				
				while((numread=iStream.read(buf)) > 0)
					oStream.write(buf, 0, numread);
			}
			finally
			{
				try {
					if (oStream != null)
						oStream.close();
				} finally {
					iStream.close();
				}
			}
		}
		catch (IOException e)
		{
			// A partial copy is deleted. A failure before the copy began leaves tempFile on the
			// folder, which is not a file and so is kept. Setting tempFile to null sends control
			// to the else branch below.
			e.printStackTrace();
			if (tempFile != null && tempFile.isFile())
				tempFile.delete();
			tempFile = null;
		} 
		
		// The installer is started only when the copied file exists; otherwise the package list is
		// dropped.
		if(tempFile != null && tempFile.exists() ) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(tempFile), "application/vnd.android.package-archive");
			activity.startActivityForResult(intent, Request.DIALOG_INSTALL_SERVICE);
		}
		else {
			m_oPackageList = null;
		}
	}

	/**
	 * Replaces any earlier Selvas receiver so only one listens, and stores the action that
	 * PrivateReceiver compares incoming intents against.
	 */
	private void registerSelvasReciever(String selvasAction) {
		if(selvasAction != null && selvasAction.length() != 0) {
			m_strSelvasAction = selvasAction;

			if (onSelvasReceiver != null)
				unregisterReceiver(onSelvasReceiver);
			onSelvasReceiver = new PrivateReceiver();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(m_strSelvasAction);

			registerReceiver(onSelvasReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);
		}
	}
	/**
	 * Registers for the account, login and logout actions before asking for the account, so the
	 * reply reaches the new receiver.
	 */
	private void registerDeviceCloudReciever()
	{
		if (onDeviceCloudReceiver != null)
			unregisterReceiver(onDeviceCloudReceiver);
		onDeviceCloudReceiver = new DeviceCloudReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DeviceConfig.DeviceCloud.getActionName());
		intentFilter.addAction(DeviceConfig.DeviceCloud.getLoginActionName());
		intentFilter.addAction(DeviceConfig.DeviceCloud.getLogoutActionName());
		registerReceiver(onDeviceCloudReceiver, intentFilter);
		DeviceConfig.DeviceCloud.requestDeviceCloudAccount(getBaseContext());
	}
	
	/**
	 * Registers for the path action before asking for the path, so the path reply is received.
	 */
	private void registerDeviceSyncCloudReciever()
	{
		onDeviceCloudReceiver = new DeviceCloudReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DeviceConfig.DeviceCloud.getPathActionName());
		registerReceiver(onDeviceCloudReceiver, intentFilter);
		DeviceConfig.DeviceCloud.requestDeviceCloudPath(getBaseContext());
	}
	
	/**
	 * Called when a plug-in announces itself. It maps each asset file name to its service name and
	 * removes only the first file whose service matches.
	 */
	private void removePackage(String serviceName)
	{
		if(m_oPackageList == null)
			return;
			
		synchronized(m_oPackageList)
		{
			WebPackageManager webPackageManager = WebPackageManager.getInstance(getBaseContext());
			String service = null;
			
			for( int i=0; i<m_oPackageList.size(); i++ )
			{
				service = webPackageManager.getServiceName(m_oPackageList.get(i));
				if( service.equals(serviceName) ) 
				{
					m_oPackageList.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Deletes files under the cache directory, or under the given folder, recursing into
	 * subfolders; the directories themselves are kept. If listFiles returns null, the exception is
	 * caught and nothing is deleted.
	 */
	public static void clearApplicationCache(Context context, File oCacheDir)
	{
		if (oCacheDir == null)
	    	oCacheDir = context.getCacheDir();
	    
	    if (oCacheDir == null)
	    	return;
	    
	    File[] files = oCacheDir.listFiles();
	    try
	    {
	    	for (int index=0; index < files.length; index++)
	    	{
	    		if (files[index].isDirectory())
	    			clearApplicationCache(context, files[index]);
	    		else
	    			files[index].delete();
	    	}
	    }
	    catch(Exception e) {}	
	}
	
	/**
	 * Listens for the Selvas sync action. Request 2003 updates settings only on existing sync
	 * data, 2005 sets the ID, tokens, path and settings, and 2006 clears the sync data. Other
	 * requests are ignored.
	 */
	private class PrivateReceiver extends BroadcastReceiver
	{
        @Override
        public void onReceive(Context context, Intent i)
        {
        	String action = i.getAction();
            if(action.equalsIgnoreCase(m_strSelvasAction))
            {
                int reqMsg		= i.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                
    			switch (reqMsg) 
    			{	
	    			// The ID, tokens and path are kept, and only network, period and max size are
	    			// replaced and written to preferences.
	    			case 2003:
	    			{
			    		if(WebStorageAPI.WSSyncData != null)
			    		{
			    			WebSyncSettingItem syncData = WebStorageAPI.WSSyncData;
			    			syncData.syncNetwork    = i.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK",0);
			    			syncData.syncPeriod     = i.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD",1);
			    			syncData.syncMaxSize    = i.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE",500);
			
			    			setSyncData(syncData);
			    		}
	    			}
	    			break;
	    			
	    			case 2005:
	    			{
			    		String sync_id = i.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ID");
		                
		                if(sync_id != null && sync_id.length() != 0) 
		                {
		                	 String sync_token1 = i.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN1");
		                	 String sync_token2 = i.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN2");
		                	 String sync_path   = i.getStringExtra("com.privenex.filemanager.webstorage.SYNC_PATH");
		                	 if(sync_token1 == null)
		                         sync_token1 = "";
		                     if(sync_token2 == null)
		                         sync_token2 = "";
		                     if(sync_path == null)
		                         sync_path = "";
		                     
		                     WebSyncSettingItem syncData;
		                     // The existing object is reused when present, so other holders of
		                     // WSSyncData see the new values.
		                     if(WebStorageAPI.WSSyncData == null)
		                    	syncData = new WebSyncSettingItem();
		                     else
		                    	syncData = WebStorageAPI.WSSyncData;
		                     
		                     syncData.syncID         = sync_id;
		                     syncData.syncToken1     = sync_token1;
		                     syncData.syncToken2     = sync_token2;
		                     syncData.syncPath       = sync_path;
		                     syncData.syncNetwork    = i.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK",0);
		                     syncData.syncPeriod     = i.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD",1);
		                     syncData.syncMaxSize    = i.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE",500);
		
		                     WebStorageAPI.WSSyncData = syncData;
		                     setSyncData(syncData);
		                }
	    			}
	    			break;
					
	    			// After this, 2003 updates and 2007 status replies are ignored until a 2005
	    			// sets the data again.
	    			case 2006:
	    			{
		     			if(WebStorageAPI.WSSyncData != null)
		    			{
		    				WebStorageAPI.WSSyncData = null;
		    			}
	    			}
	    			break;
    			}
            }
        }
	}
	
	/**
	 * Hands path and account replies to the device-cloud config. On a login or logout it clears
	 * the cached files of the current account and asks for the account again.
	 */
	private class DeviceCloudReceiver extends BroadcastReceiver
	{
        @Override
        public void onReceive(Context context, Intent i)
        {
        	if( i.getAction().equals(DeviceConfig.DeviceCloud.getPathActionName()) )
        		DeviceConfig.DeviceCloud.setDeviceCloudPath(i);
        	else if( i.getAction().equals(DeviceConfig.DeviceCloud.getActionName()) )
        		DeviceConfig.DeviceCloud.setDeviceCloudAccount(i);
        	else if( i.getAction().equals(DeviceConfig.DeviceCloud.getLoginActionName()) || i.getAction().equals(DeviceConfig.DeviceCloud.getLogoutActionName()) )
        	{
        		// The account read here is the one held before the login or logout, so its cached
        		// file list from the root "/" is removed.
        		WebAccountListItem item = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
        		
        		if( item != null )
        		{
        			WebFileManager webFileManager = WebFileManager.getInstance(getBaseContext());
        			// The new account arrives through the account action and is stored by
        			// setDeviceCloudAccount.
        			webFileManager.deleteWebFiles(item.serviceType, item.name, "/");
        			DeviceConfig.DeviceCloud.requestDeviceCloudAccount(getBaseContext());
        		}
        	}    		
        }
	}
	
	/**
	 * Android creates the Application before any activity, so activities can use getInstance
	 * during their lifecycle.
	 */
	public MyApplication()
	{
		m_oApplication = this;
	}
	public static MyApplication getInstance()
	{
		return m_oApplication;
	}

	/**
	 * These setters only store the reference, and the getters return whatever was stored last,
	 * including null.
	 */
	public static void setCurrentViewer(EvBaseViewerActivity viewer) {
		m_oCurrentActivity = viewer;
	}

	public static void setCurrentTextEditor(TextEditorActivity textEditor) {m_oCurrentTextEditor = textEditor; }

	
	public static EvBaseViewerActivity getCurrentViewer() {
		return m_oCurrentActivity;
	}

	public static TextEditorActivity getTextEditor() { return m_oCurrentTextEditor; }
}
