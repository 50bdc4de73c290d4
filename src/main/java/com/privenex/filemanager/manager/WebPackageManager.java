/*
 * Maps each of three fixed apk file names, such as "WSGoogle.apk", to a package name, a display
 * name for its storage service, and a drawable icon id, held in three static maps that share the
 * same keys. The first getInstance call creates the singleton, whose constructor makes the maps
 * and fills them once through initialize; afterwards they are only read. Any other lookup string
 * gives null from the string getters, false from isService and an exception from getServiceIcon.
 */
package com.privenex.filemanager.manager;

import android.content.Context;

import com.privenex.polarisoffice4.R;

import java.util.HashMap;

public class WebPackageManager {
	
	public static final String PACKAGE_FILE_GOOGLE			= "WSGoogle.apk";
	public static final String PACKAGE_FILE_BOXNET			= "WSBoxNet.apk";
	public static final String PACKAGE_FILE_DROPBOX			= "WSDropbox.apk";
	
	public static final String PACKAGE_NAME_GOOGLE			= "com.privenex.filemanager.webstorage.google";
	public static final String PACKAGE_NAME_BOXNET			= "com.privenex.filemanager.webstorage.boxnet";
	public static final String PACKAGE_NAME_DROPBOX			= "com.privenex.filemanager.webstorage.dropbox";
	
	public static final String SERVICE_NAME_GOOGLE			= "Google Docs";
	public static final String SERVICE_NAME_BOXNET			= "Box";
	public static final String SERVICE_NAME_DROPBOX			= "Dropbox";
	
	//apk file name, service PNAME(Service PNAME)
	private static HashMap<String, String> mPackageNameMap			= null;
	//apk file name, service name
	private static HashMap<String, String> mServiceNameMap			= null;
	//apk file name, service icon
	private static HashMap<String, Integer> mServiceIconMap			= null;
	
	
	
	
	/**
	 * Volatile so threads reading it outside the lock in getInstance see the instance only after
	 * its maps are filled.
	 */
	private static volatile WebPackageManager mPackageManager		= null;
	
	private WebPackageManager(Context aCtx) {
		mPackageNameMap = new HashMap<String, String>();
		mServiceNameMap = new HashMap<String, String>();
		mServiceIconMap = new HashMap<String, Integer>();
		initialize(aCtx);
	}
	
	/**
	 * Creates the instance once under the class lock and rechecks for null inside it; the Context
	 * passed on later calls is not used.
	 */
	public static WebPackageManager getInstance(Context aCtx) {
		if(mPackageManager == null) {
			synchronized (WebPackageManager.class) {
				if(mPackageManager == null)
					mPackageManager = new WebPackageManager (aCtx);
			}
		}
		
		return mPackageManager;
	}
	
	/**
	 * Keyed by apk file name, not by path, so "WSDropbox.apk" gives true but a path ending in that
	 * name gives false.
	 */
	public boolean isService(String aPath) {
		if(mPackageNameMap.get(aPath) != null)
			return true;
		return false;
	}
	
	/**
	 * 
	 * @param filename - apk package file name. ex) WSGoogle.apk
	 * @return service name
	 */
	public String getServiceName(String filename){
		return mServiceNameMap.get(filename);
	}
	
	/**
	 * 
	 * @param filename - apk package file name. ex) WSGoogle.apk
	 * @return apk file PNAME
	 */
	public String getPackageName(String filename){
		return mPackageNameMap.get(filename);
	}
	
	/**
	 * 
	 * @param filename - apk package file name. ex) WSGoogle.apk
	 * @return service icon id(integer)
	 */
	public int getServiceIcon(String filename){
		// Unboxes the stored Integer, so an unknown file name throws NullPointerException; since
		// all three maps share keys, a true from isService guarantees an icon.
		return mServiceIconMap.get(filename);
	}
	
	private static void initialize(Context aCtx) {
		mPackageNameMap.put(PACKAGE_FILE_GOOGLE, PACKAGE_NAME_GOOGLE);
		mPackageNameMap.put(PACKAGE_FILE_BOXNET, PACKAGE_NAME_BOXNET);
		mPackageNameMap.put(PACKAGE_FILE_DROPBOX, PACKAGE_NAME_DROPBOX);
		
		mServiceNameMap.put(PACKAGE_FILE_GOOGLE, SERVICE_NAME_GOOGLE);
		mServiceNameMap.put(PACKAGE_FILE_BOXNET, SERVICE_NAME_BOXNET);
		mServiceNameMap.put(PACKAGE_FILE_DROPBOX, SERVICE_NAME_DROPBOX);
		
		mServiceIconMap.put(PACKAGE_FILE_GOOGLE, R.drawable.ico_file_google);
		mServiceIconMap.put(PACKAGE_FILE_BOXNET, R.drawable.ico_file_box);
		mServiceIconMap.put(PACKAGE_FILE_DROPBOX, R.drawable.ico_file_dropbox_install);
	}
}
