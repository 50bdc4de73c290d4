/*
 * Process-wide cache of per-account web storage state. One eagerly created instance maps a key to
 * a WebStorageData, where the key is the service name, the separator "<!!>" and the user id. Each
 * entry point rebuilds that key from WebStorageAPI.WSConfigDataList. login and createData fill the
 * map, getData reads it, and removeData and clearData empty it. The map is a plain HashMap with no
 * locking.
 */
package com.privenex.filemanager.webstorage.service;

import android.content.Context;

import com.privenex.common.define.CMDefine;
import com.privenex.common.util.CMLog;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

import java.io.File;
import java.util.HashMap;

import org.apache.http.auth.AuthenticationException;

public class WebStorage 
{
	/**
	 * Built when the class initializes, so the temp directory is created on first use of
	 * WebStorage.
	 */
	private static final WebStorage instance = new WebStorage();
	private String tag = "WebStorage";

	boolean bRunService = false;
	private HashMap<String, WebStorageData> wsDataMap = new HashMap<String, WebStorageData>();
	
	private WebStorage(){
		
		File tempDir = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
		if(!tempDir.exists())
			tempDir.mkdirs();
	}
	
	public static WebStorage getInstance()
	{	
		return instance;
	}

	public WebStorageData login(Context activity, int service, String id, String pw) throws AuthenticationException, WebStorageException{

		// For a service named N and the id "a", the key is "N<!!>a". The entry is stored before
		// wsData.login runs, so it stays cached even when login throws.
		String key = WebStorageAPI.WSConfigDataList.get(service).WSName + "<!!>" + id;
		
		WebStorageData wsData = wsDataMap.get(key);
		if( wsData == null )
			wsData = new WebStorageData(service, id);
		
		wsDataMap.put(key, wsData);
		wsData.login(activity, pw);
		
		return wsData;
	}
	
	/**
	 * 로그인 과정 없이 AuthToken만 설정한 데이터를 만든다
	 */
	public WebStorageData createData(String id, String authToken1, String authToken2, int service){
		
		WebStorageData wsData = null;
		
		if( WebStorageAPI.WSConfigDataList != null )
		{		
			String key = WebStorageAPI.WSConfigDataList.get(service).WSName + "<!!>" + id;
			wsData = wsDataMap.get(key);
			if( wsData == null )
				wsData = new WebStorageData(service, id);
				
			wsData.setAuthToken(authToken1, authToken2);
			
			if(DeviceConfig.DeviceCloud.useDeviceCloud()){
				wsData.setVersion("1.2.3");
				wsData.setApiKey("YOUR_APP_KEY", "YOUR_APP_SECRET");	
			}
			
			wsDataMap.put(key, wsData);
		}
		
		return wsData;
	}
	
	public WebStorageData getData(int service, String id){
		
		// A negative service or a null id is logged and gives null. An index past the end of the
		// config list is caught below, so that case also returns null instead of throwing.
		if(service < 0 || id == null){
			CMLog.d(tag, "WebStorageData - servicetype : " + service + " userId" + id);
			return null;
		}
		
		WebStorageData wsData = null;
		
		if( WebStorageAPI.WSConfigDataList == null )
			return null;
		
		try{
			String key = WebStorageAPI.WSConfigDataList.get(service).WSName + "<!!>" + id;
			wsData = wsDataMap.get(key);
		}catch(IndexOutOfBoundsException e){
			// 빈배열 caSe
		}
		
		return wsData;
	}
	
	public void removeData(int service, String id){
		if( WebStorageAPI.WSConfigDataList == null )
			return;
		
		// Unlike getData, this has no range check or catch, so an unknown service index throws
		// IndexOutOfBoundsException.
		String key = WebStorageAPI.WSConfigDataList.get(service).WSName + "<!!>" + id;
		wsDataMap.remove(key);
	}
	
	public void clearData(){
		wsDataMap.clear();
	}
	
}
