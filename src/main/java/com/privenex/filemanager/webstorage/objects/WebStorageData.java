/*
 * Drives a web-storage plug-in service from the file manager by turning each operation into a
 * service Intent and, for most operations, blocking the caller until a reply arrives. getIntent
 * stamps every request with this app's package, the service type, account id, tokens, API key and
 * version. Each public method then adds a REQUEST code and its own extras and calls startService.
 * Blocking calls clear the shared isReceive flag, start the service and wait on one of five
 * WebStorageListener monitors. Whoever answers fills result and the public reply fields and calls
 * resumeWebStorageData, while WSTimeOutThread can wake the login or general listener with result
 * 4004 when no reply comes in time.
 */
package com.privenex.filemanager.webstorage.objects;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;

import java.util.ArrayList;

public class WebStorageData
{	
	public String tag						= "WebStorageData";
	/**
	 * Index into WebStorageAPI.WSConfigDataList; sent as SERVICE and used by the constructor to
	 * pick the action.
	 */
	public int serviceType 					= -1;
	public String userId 					= null;
	/**
	 * Tokens and version are read each time getIntent builds an intent, so they must be set before
	 * the request that needs them.
	 */
	public String authToken1 				= null;
	public String authToken2 				= null;
	public String version 					= null;
	/**
	 * Intent action of the plug-in service, taken from the config entry for serviceType;
	 * getFileList also maps it back to an index.
	 */
	public String action 					= null;
	
/* Dropbox API Key*/ 			
	public ArrayList<String> dropboxKey;

	/**
	 * Reply slots that nothing in this class assigns, so the responder must fill them before
	 * resuming the listener: createFolder reads fileInfo, getFileList and search read
	 * fileInfoList, and uploadFile reads uploadFileInfo.
	 */
	public FileInfoParcel fileInfo;
	public ArrayList<FileInfoParcel> fileInfoList;			//FileInfo List
	public FileInfoParcel uploadFileInfo;
	
	/**
	 * Filled by the responder and returned as is by getProperty.
	 */
	public WebFileProperty property 		= null; 		// for Property
	
	/**
	 * wsListener serves registration, listing, search, folder creation, delete, rename, isEmpty,
	 * getProperty and the blocking sync calls; login, upload, download and uploadCancel each wait
	 * on their own listener below.
	 */
	public WebStorageListener wsListener 		= new WebStorageListener();
	public WebStorageListener wsLoginListener 	= new WebStorageListener();
	public WebStorageListener wsUploadListener	= new WebStorageListener();
	public WebStorageListener wsDownloadListener= new WebStorageListener();
	public WebStorageListener wsCancelListener	= new WebStorageListener();
	
	/**
	 * Created unstarted with a zero limit so the field is not null: AddTimeOutChecker only
	 * replaces a non-null thread, and resumeWebStorageData calls onTerminate on whatever thread is
	 * stored here.
	 */
	public WSTimeOutThread wsTimeOutThread		= new WSTimeOutThread(0,0);
	
	//	로그인, 리스트, 성공/실패, 프로퍼티값을 이 클래스로 부터 관리 한다.
	
	private boolean isReceive = false;
	

	/**
	 * serviceType must be a valid index into WebStorageAPI.WSConfigDataList, since the action is
	 * looked up there at once.
	 */
	public WebStorageData(int serviceType, String userId) 
	{ 
		this.serviceType 	= serviceType;
		this.userId 		= userId;
		this.action 		= WebStorageAPI.WSConfigDataList.get(serviceType).WSAction;
	}

	/**
	 * Replaces the stored timeout thread with a new one counting to nstartSec and starts it;
	 * request decides which listener it will wake. The else branch runs only when the field is
	 * already null, and then no timer is started.
	 */
	private void AddTimeOutChecker(int nstartSec, int request)
	{
		if(wsTimeOutThread != null)
		{
			wsTimeOutThread = new WSTimeOutThread(nstartSec, request);
			wsTimeOutThread.start();
		}
		else
		{
			wsTimeOutThread = null;
		}
	}
	
	private boolean isFileItemExist(FileListItem srcItem, ArrayList<FileListItem> checkList)
	{
		boolean isExist = false;
	
		for(FileListItem checkItem : checkList)
		{
			// Two items match when name and folder flag are equal and either the ext values match
			// while the listed item's webExt is empty, or the webExt values match while its ext is
			// empty. Example: listed name report, ext txt, webExt "" matches a new report/txt; a
			// listed item with both ext and webExt non-empty never matches.
			if(checkItem.name.equals(srcItem.name) && checkItem.isFolder == srcItem.isFolder && 
					((checkItem.ext.equals(srcItem.ext) && checkItem.webExt.equals(""))
					|| (checkItem.webExt.equals(srcItem.webExt) && checkItem.ext.equals(""))))
			{
				isExist = true;
				break;
			}
		}
		
		return isExist;
	}

	public void setAuthToken(String authToken1, String authToken2)
	{
		this.authToken1 = authToken1;
		this.authToken2 = authToken2;
	}
	
	//Dropbox
	public void setApiKey(String apiKey, String rootKey) {
		// Replaced on each call and holds [apiKey, rootKey] in that order; until this is called
		// the field is null and getIntent puts a null API_KEY list.
		dropboxKey = new ArrayList<String>();
		dropboxKey.add(apiKey);
		dropboxKey.add(rootKey);
	}
//---------------------------------------------------------------
	public void setVersion(String version)
	{	
		this.version =version;
	}
	
	private Intent getIntent(Context context, int intentType)
	{
		// Callers pass intentType 1 for account requests, 2 for file requests and 3 for sync
		// requests; it indexes WSDefine.Action.NAME for the FM_ACTION extra.
		Intent intent = new Intent(action);		
        intent.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", context.getPackageName());
        intent.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[intentType]);
        intent.putExtra("com.privenex.filemanager.webstorage.SERVICE", serviceType);
        intent.putExtra("com.privenex.filemanager.webstorage.LOGINID", userId);
        intent.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1", authToken1);
        intent.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2", authToken2);
        intent.putStringArrayListExtra("com.privenex.filemanager.webstorage.API_KEY", dropboxKey);	//drop box API key
        intent.putExtra("com.privenex.filemanager.webstorage.API_VERSION", version);
        // A service intent must name its package: the plug-in's that answers this action and is signed as this app is.
        for (ResolveInfo plugin : context.getPackageManager().queryIntentServices(intent, 0))
        	if (context.getPackageManager().checkSignatures(context.getPackageName(), plugin.serviceInfo.packageName) == PackageManager.SIGNATURE_MATCH)
        		intent.setPackage(plugin.serviceInfo.packageName);
        
        // If several signature-matching services answer, the last one in query order is set; if
        // none matches, the intent is returned with no package.
        return intent;
	}
	
	///////////////////////////////////
	//	Authentication
	///////////////////////////////////
	
 	public void login(Context context, String passWord) throws WebStorageException
	{
 		CMLog.w(tag, "Login - userId : " + userId + " serviceType : "+serviceType);
		Intent intent = getIntent(context, 1);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1000);
		intent.putExtra("com.privenex.filemanager.webstorage.PASSWORD", passWord);
		// Request 1000 makes the timer wake wsLoginListener rather than wsListener.
		if(!WebStorageAPI.WSConfigDataList.get(serviceType).WSUseOauth)	//oauth 방식은 타임아웃을 걸지 않는다.
			AddTimeOutChecker(30, 1000);
		// Cleared after the timer starts and before startService, so a reply arriving right after
		// the start is not undone by a later reset.
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			// Blocks until the responder or the timeout resumes wsLoginListener; on OAuth services
			// only the responder can.
			wsLoginListener.pauseWebStorageData();
			
			// Only 4000 counts as success; any other code becomes the exception message, so a
			// timeout surfaces as "4004".
			if (wsLoginListener.result != 4000)
			{
				throw new WebStorageException(Integer.toString(wsLoginListener.result));
			}
		} 
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
 	}

	/**
	 * Fire-and-forget: isReceive is not cleared and nothing waits, so the caller never sees the
	 * outcome.
	 */
	public void logout(Context context) throws WebStorageException
	{
		Intent intent = getIntent(context, 1);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1001);
		context.startService(intent);
	}
	
	/**
	 * Like login but waits on wsListener with no timer, so it blocks until the responder resumes
	 * it; any code but 4000 is thrown as its decimal text.
	 */
	public void registerAccount(Context context, String passWord) throws WebStorageException
	{
		Intent intent = getIntent(context, 1);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 3000);
		intent.putExtra("com.privenex.filemanager.webstorage.PASSWORD", passWord);
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsListener.pauseWebStorageData();

			if (wsListener.result != 4000)
				throw new WebStorageException(String.format("%d", wsListener.result));
		} 
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}

	
	///////////////////////////////////
	//	Main Menu
	///////////////////////////////////
	
	public void getFileList(Context context, String targetId, String targetPath, ArrayList<FileListItem> fileList) throws WebStorageException
	{
		CMLog.w(tag, "getFileList - fileId : " + targetId + " pathe : " + targetPath);
		
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1002);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", targetId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", targetPath);
		// Request 1002 is not 1000, so a timeout writes 4004 to wsListener, which the checks below
		// turn into an exception with message "4004".
		AddTimeOutChecker(30, 1002); // 30초 타임아웃 
		isReceive = false;
		context.startService(intent);
		
		try
		{
			wsListener.pauseWebStorageData();
			
			// 4003 and 4004 carry their code as message and 4001 throws with none; every other
			// code is accepted and the list is read.
			if (wsListener.result == 4003)
				throw new WebStorageException(Integer.toString(4003));
			if (wsListener.result == 4004)
				throw new WebStorageException(Integer.toString(4004));
			if (wsListener.result == 4001)
				throw new WebStorageException();
			
			//응답 FileListItem 설정...			
			int serviceType = -1;
			// Shadows the field: finds the first config entry whose action matches this one
			// ignoring case, leaving -1 if none does. Since the constructor took action from entry
			// serviceType, this equals the field unless an earlier entry has the same action.
			for(int i=0; i<WebStorageAPI.WSConfigDataList.size();i++)				
				if(action.equalsIgnoreCase(WebStorageAPI.WSConfigDataList.get(i).WSAction))
				{
					serviceType = i;
					break;
				}
				
			// A null fileInfoList, entry or FileInfo raises NullPointerException here, which the
			// catch below wraps in WebStorageException.
			for (FileInfoParcel fi : fileInfoList) 
			{
				FileInfo f = fi.getFileInfo();				
				FileListItem nFileInfo = new FileListItem();
				
				nFileInfo.fileId = f.id;
				nFileInfo.isFolder = f.isFolder;
				nFileInfo.type = 2;
				nFileInfo.size = f.size;
				nFileInfo.serviceType = serviceType;
				nFileInfo.updateTime = f.updateTime;		
				nFileInfo.contentSrc = f.contentSrc;

				// A missing or empty parent path is shown as the root "/".
				if(f.parentPath != null && !f.parentPath.equals("")) {
					nFileInfo.path = f.parentPath;
				}
				else nFileInfo.path = "/";
				
				CMLog.d("WebStorageData", "itemName : " + nFileInfo.name + " FileInfo.name : " + f.name);
				
				// Folders keep the raw name; files go through setWebName with the export format,
				// so the duplicate check below sees the final name and extensions.
				if ( nFileInfo.isFolder )
					nFileInfo.name = f.name;
				else
					nFileInfo.setWebName(f.name, f.exportFormat);

				// Items already in the caller's list are skipped, so listing again into the same
				// list does not double entries.
				if (!isFileItemExist(nFileInfo, fileList))
					fileList.add(nFileInfo);
			}
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
		catch (NullPointerException e) 
		{
			throw new WebStorageException(e);
		}
	}

	/**
	 * Searches from "/" with no timer and only 4001 rejected; unlike getFileList it keeps
	 * parentPath as given, uses the field serviceType and appends every item without the duplicate
	 * check.
	 */
	public void search(Context context, String searchText, ArrayList<FileListItem> fileList) throws WebStorageException
	{
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1008);
		intent.putExtra("com.privenex.filemanager.webstorage.SEARCH_TEXT", searchText);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", "/");
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsListener.pauseWebStorageData();
			
			if (wsListener.result == 4001)
				throw new WebStorageException();

			for (FileInfoParcel fi : fileInfoList) 
			{
				FileInfo f = fi.getFileInfo();				
				FileListItem nFileInfo = new FileListItem();

				nFileInfo.fileId = f.id;
				nFileInfo.isFolder = f.isFolder;
				nFileInfo.type = 2;
				nFileInfo.path = f.parentPath;
				nFileInfo.size = f.size;
				nFileInfo.serviceType = serviceType; 
				nFileInfo.updateTime = f.updateTime;
				nFileInfo.contentSrc = f.contentSrc;
				
				if ( nFileInfo.isFolder )
					nFileInfo.name = f.name;
				else
					nFileInfo.setWebName(f.name, f.exportFormat);
				
				fileList.add(nFileInfo);
			}
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
		catch (NullPointerException e) 
		{
			throw new WebStorageException(e);
		}
	}

	/**
	 * Uploads the local file at srcItem's absolute path into dstItem's folder. No timer is armed
	 * and the timeout thread only wakes the login or general listener, so this waits until the
	 * responder resumes wsUploadListener.
	 */
	public void uploadFile(Context context, FileListItem srcItem, FileListItem dstItem) throws WebStorageException
	{
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1006);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", dstItem.fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", dstItem.path);
		intent.putExtra("com.privenex.filemanager.webstorage.FILE_PATH", srcItem.getAbsolutePath());
		isReceive = false;
		context.startService(intent);
				
		try 
		{
			wsUploadListener.pauseWebStorageData();
			// Any code other than 4000 and 4001 is thrown with the code as message; 4001 throws
			// without one.
			if (wsUploadListener.result != 4000 && wsUploadListener.result != 4001)
				throw new WebStorageException(Integer.toString(wsUploadListener.result));
			else if ( wsUploadListener.result == 4001 )
				throw new WebStorageException();
			
			// A successful reply without uploadFileInfo leaves WebStorageAPI.uploadFileItem as it
			// was.
			if ( uploadFileInfo != null && uploadFileInfo.getFileInfo() != null )
				setUploadFileItem(uploadFileInfo.getFileInfo());
		} 
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Publishes the uploaded entry through the static WebStorageAPI.uploadFileItem, replacing any
	 * previous one, with the fields getFileList sets plus ext and webExt split off by the
	 * WebStorageAPI helpers.
	 */
	private void setUploadFileItem(FileInfo f ) {

		WebStorageAPI.uploadFileItem = new FileListItem();
		
		WebStorageAPI.uploadFileItem.fileId = f.id;
		WebStorageAPI.uploadFileItem.isFolder = f.isFolder;
		WebStorageAPI.uploadFileItem.type = 2;
		WebStorageAPI.uploadFileItem.size = f.size;
		WebStorageAPI.uploadFileItem.serviceType = serviceType;
		WebStorageAPI.uploadFileItem.updateTime = f.updateTime;
		WebStorageAPI.uploadFileItem.contentSrc = f.contentSrc;
		WebStorageAPI.uploadFileItem.path = f.parentPath;
		WebStorageAPI.uploadFileItem.name = WebStorageAPI.cutExtension(f.name);
		WebStorageAPI.uploadFileItem.ext  = WebStorageAPI.cutFileName(f.name);
		WebStorageAPI.uploadFileItem.webExt = WebStorageAPI.cutFileName(f.exportFormat);
		
		// The name set above is overwritten: folders take the raw name, files go through
		// setWebName.
		if ( WebStorageAPI.uploadFileItem.isFolder ) 
		{
			WebStorageAPI.uploadFileItem.name = f.name;

		} 
		else 
		{
			
			WebStorageAPI.uploadFileItem.setWebName(f.name, f.exportFormat);
		}

		WebStorageAPI.uploadFileItem.path = f.parentPath;

	}
	
	/**
	 * Same mapping as setUploadFileItem, but into WebStorageAPI.responseFileItem; createFolder
	 * uses it for the new folder.
	 */
	private void setResponseFileItem(FileInfo f ) {

		WebStorageAPI.responseFileItem = new FileListItem();
		
		WebStorageAPI.responseFileItem.fileId = f.id;
		WebStorageAPI.responseFileItem.isFolder = f.isFolder;
		WebStorageAPI.responseFileItem.type = 2;
		WebStorageAPI.responseFileItem.size = f.size;
		WebStorageAPI.responseFileItem.serviceType = serviceType;
		WebStorageAPI.responseFileItem.updateTime = f.updateTime;
		WebStorageAPI.responseFileItem.contentSrc = f.contentSrc;
		WebStorageAPI.responseFileItem.path = f.parentPath;
		WebStorageAPI.responseFileItem.name = WebStorageAPI.cutExtension(f.name);
		WebStorageAPI.responseFileItem.ext  = WebStorageAPI.cutFileName(f.name);
		WebStorageAPI.responseFileItem.webExt = WebStorageAPI.cutFileName(f.exportFormat);
		
		if ( WebStorageAPI.responseFileItem.isFolder ) {
			WebStorageAPI.responseFileItem.name = f.name;

		} else {
			
			WebStorageAPI.responseFileItem.setWebName(f.name, f.exportFormat);
		}

		WebStorageAPI.responseFileItem.path = f.parentPath;
	}

	/**
	 * Sends 1012 with the target and flags and waits on wsCancelListener; result is not checked,
	 * so this returns whenever that listener is resumed.
	 */
	public void uploadCancel(Context context, String targetId, String targetPath, boolean isFolder, boolean isDelete) throws WebStorageException
	{
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1012);
		
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", targetId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", targetPath);
		intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);
		intent.putExtra("com.privenex.filemanager.webstorage.ISDELETE", isDelete);
		
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsCancelListener.pauseWebStorageData();
		} 
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends the remote id and real path, the local destination as FILE_PATH, and contentSrc, ext,
	 * webExt and size, then waits on wsDownloadListener with no timer; only 4001 and 4004 throw.
	 */
	public void downloadFile(Context context, FileListItem srcItem, String dstPath) throws WebStorageException
	{
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1005);
		
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", srcItem.fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", srcItem.getRealPath());
		intent.putExtra("com.privenex.filemanager.webstorage.FILE_PATH", dstPath);
		intent.putExtra("com.privenex.filemanager.webstorage.CONTENT_SOURCE", srcItem.contentSrc);
		intent.putExtra("com.privenex.filemanager.webstorage.EXT", srcItem.ext);
		intent.putExtra("com.privenex.filemanager.webstorage.EXT2", srcItem.webExt);
		intent.putExtra("com.privenex.filemanager.webstorage.SIZE", srcItem.size);
		isReceive = false;
		context.startService(intent);

		try 
		{
			wsDownloadListener.pauseWebStorageData();
			
			if (wsDownloadListener.result == 4001)
				throw new WebStorageException();
			if (wsDownloadListener.result == 4004)
				throw new WebStorageException(Integer.toString(4004));
			}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * folderName goes as PATH2 under the parent given by targetId and targetPath; on any code but
	 * 4001 the returned fileInfo, if present, becomes WebStorageAPI.responseFileItem.
	 */
	public void createFolder(Context context, String targetId, String targetPath, String folderName) throws WebStorageException
	{
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1003);
		
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", targetId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", targetPath);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH2", folderName);
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsListener.pauseWebStorageData();

			if (wsListener.result == 4001)
				throw new WebStorageException();
			
			if ( fileInfo != null && fileInfo.getFileInfo() != null )
				setResponseFileItem(fileInfo.getFileInfo());
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * No timer is armed and only 4001 is a failure; any other code counts as done.
	 */
	public void delete(Context context, String targetId, String targetPath, boolean isFolder) throws WebStorageException
	{
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1004);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", targetId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", targetPath);
		intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsListener.pauseWebStorageData();
			
			if (wsListener.result == 4001)
				throw new WebStorageException();
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * oldPath goes as PATH and newPath as PATH2; only 4001 throws.
	 */
	public void rename(Context context, String targetId, String oldPath, String newPath, boolean isFolder) throws WebStorageException
	{
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1007);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", targetId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", oldPath);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH2", newPath);
		intent.putExtra("com.privenex.filemanager.webstorage.ISFOLDER", isFolder);
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsListener.pauseWebStorageData();

			if (wsListener.result == 4001)
				throw new WebStorageException();
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Returns nothing: the caller learns only whether the call threw, which happens for 4001.
	 */
	public void isEmpty(Context context, String targetId, String targetPath) throws WebStorageException
	{
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1009);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", targetId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", targetPath);
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsListener.pauseWebStorageData();

			if (wsListener.result == 4001)
				throw new WebStorageException();
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Same request code as uploadCancel but with no target, no wait and no flag reset.
	 */
	public void cancelAction(Context context) throws WebStorageException
	{
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1012);
		context.startService(intent);
	}

	/**
	 * actionId goes as ENTRY_NO; unlike most file calls, any code other than 4000 throws, and the
	 * property field is returned as the responder left it.
	 */
	public WebFileProperty getProperty(Context context, FileListItem item, int actionId) throws WebStorageException
	{
		Intent intent = getIntent(context, 2);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1010);
		intent.putExtra("com.privenex.filemanager.webstorage.FILEID", item.fileId);
		intent.putExtra("com.privenex.filemanager.webstorage.PATH", item.getAbsolutePath());
		intent.putExtra("com.privenex.filemanager.webstorage.ENTRY_NO", actionId);
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsListener.pauseWebStorageData();
			
			if (wsListener.result != 4000)
				throw new WebStorageException();
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
		
		return property;
	}
	

	//////////////////////////////////////////////////////
	// sync
	//////////////////////////////////////////////////////
	
	public void AddAccountInfo(Context context, String syncPath) throws WebStorageException 
	{
		// Sync requests use intent type 3; this one sends syncPath and blocks, failing only on
		// 4001.
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2005);
		intent.putExtra("com.privenex.filemanager.webstorage.SYNC_PATH", syncPath);
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsListener.pauseWebStorageData();

			if (wsListener.result == 4001)
				throw new WebStorageException();
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}

	/**
	 * startSync, cancelSync and updateSyncStatus only send their code and return at once without
	 * touching isReceive.
	 */
	public void startSync(Context context) throws WebStorageException {
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2001);
		context.startService(intent);
	}

	public void cancelSync(Context context) throws WebStorageException {
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2002);
		context.startService(intent);
	}
	
	public void updateSyncStatus(Context context) throws WebStorageException {
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2007);
		context.startService(intent);
	}
	
	public void removeAccountData(Context context) throws WebStorageException 
	{
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2006);
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsListener.pauseWebStorageData();
			
			if (wsListener.result == 4001)
				throw new WebStorageException();
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends network, period and max size from settingItem, blocks on wsListener and fails only on
	 * 4001.
	 */
	public void setWebSyncSettings(Context context, WebSyncSettingItem settingItem) throws WebStorageException
	{
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2003);
		intent.putExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", settingItem.syncNetwork);
		intent.putExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", settingItem.syncPeriod);
		intent.putExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", settingItem.syncMaxSize);
		isReceive = false;
		context.startService(intent);
		
		try 
		{
			wsListener.pauseWebStorageData();
			
			if (wsListener.result == 4001)
				throw new WebStorageException();
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
	}
	
	/**
	 * Sends 2004 and blocks on wsListener, throwing only for 4001.
	 */
	public WebSyncSettingItem getWebSyncSettings(Context context) throws WebStorageException
	{
		WebSyncSettingItem syncSettings = null;
		
		Intent intent = getIntent(context, 3);
		intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 2004);
		isReceive = false;
		context.startService(intent);

		try 
		{
			wsListener.pauseWebStorageData();
			
			if (wsListener.result == 4001)
				throw new WebStorageException();
		}
		catch (InterruptedException e) 
		{
			throw new WebStorageException(e);
		}
		
		return syncSettings;
	}

	/**
	 * Counts whole seconds on its own thread and, once past MAX_TIMER, sets result 4004 and
	 * resumes the login listener for request 1000 or wsListener for any other request.
	 */
	public class WSTimeOutThread extends Thread
	{
		int nTimerCnt = 0;
		int MAX_TIMER = 0;
		int request = 0;
		boolean isRun = false;
		
		public WSTimeOutThread(int startSec, int request)	
		{
			this.MAX_TIMER = startSec;
			this.request = request;
			isRun = true;
		}
		private void onTerminate()
		{
			isRun = false;
		}
		
		@Override
		public void run()
		{
			while(isRun)
			{
				// The check runs before each one-second sleep, so with MAX_TIMER 30 it fires when
				// nTimerCnt reaches 31, about 31 seconds after start; a limit of 0 fires after one
				// second.
				if(nTimerCnt > MAX_TIMER)
				{
					CMLog.d(tag, "WSTimeOutThread ! TIMEOUT!!!! ");

					CMLog.w(tag, "[TIME OUT] Fail to Request ");

					if(request == 1000)
					{
						wsLoginListener.result = 4004;
						// Resuming calls onTerminate on the stored thread, which is this one
						// unless a newer timer has replaced it.
						wsLoginListener.resumeWebStorageData();
					}
					else
					{
						wsListener.result = 4004;
						wsListener.resumeWebStorageData();	
					}
					
					nTimerCnt = 0;
					break;
				}
				
				CMLog.d(tag, "WSTimeOutThread ! check - " + (nTimerCnt * 1000));
				
				try 
				{
					Thread.sleep(1000);
				} 
				catch (InterruptedException e) 
				{
					// An interrupt does not end the countdown; the count still advances.
					e.printStackTrace();
				}
				
				nTimerCnt++;
			}
			
			onTerminate();
		}
	}
	

	
	/**
	 * Serves as a monitor: pause and resume synchronize on the listener instance, so a caller
	 * waiting on one listener is woken only by resume on that same listener, while the wake-up
	 * condition is the outer isReceive flag.
	 */
	public class WebStorageListener extends Thread 
	{
		public int result = 4001;
		
		public synchronized void pauseWebStorageData() throws InterruptedException 
		{
			// Loops on the flag so a wake-up before isReceive is set goes back to waiting; because
			// all five listeners share the flag, a resume of any listener also makes it true here.
			while (!isReceive)
				wait();
		}

		public synchronized void resumeWebStorageData() 
		{
			// The flag is set before notify so the woken waiter leaves its loop, and the timer is
			// stopped so its loop ends at the next check instead of writing 4004.
			isReceive = true;
			wsTimeOutThread.onTerminate();
			// Wakes a single thread waiting on this listener.
			notify();
		}
	}
}
