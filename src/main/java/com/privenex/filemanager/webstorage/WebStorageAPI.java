/*
 * Acts as a facade for web-storage accounts: nearly every operation gets the per-service,
 * per-account WebStorageData from the WebStorage singleton, delegates to it, and reports failure
 * as false, null or a new WebStorageException. Static fields hold state shared across the app:
 * WSConfigDataList is indexed by service type, WSSyncData holds the current sync settings, and
 * uploadFileItem is read by the upload cancel path. The single instance tracks one runningThread.
 * The login, upload and download overloads that take an AbstractThread set it for the length of
 * the call, and the cancel and alive checks read it. logout and clear refuse to run while a thread
 * is registered: they cancel it and return false.
 */
package com.privenex.filemanager.webstorage;

import android.content.Context;
import android.os.Handler;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.LoginThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.auth.AuthenticationException;

/**
 * A single shared instance is created on the first getInstance call; the static members can be
 * used without it.
 */
public class WebStorageAPI
{
	/* web storage에 대한 ConfigData */
	public static ArrayList<WebStorageConfigData> WSConfigDataList = null;

	/* sync folder 설정에 대한 */
	public static WebSyncSettingItem WSSyncData = null;

	public static String limitSize = "";													// licensing 제한 size

	/* 경로 */
	static final	String	ROOT_PATH			= "";

	public static final	String	AUTHTOKEN_BLANK		= "<blank>";


	/* 다운로드된 파일 정보 */
	public static FileListItem responseFileItem = null;

	/* 업로드할 파일정보 */
	public static FileListItem uploadFileItem = null;
	

	public static String accountName = "";

	/**
	 * Created lazily by getInstance; once it exists it is never replaced.
	 */
	private static WebStorageAPI instance = null;
	private String strAccountId = "";

	/**
	 * The thread whose login, upload or download is in progress, or null when none is registered;
	 * the post-call cancel checks and the logout and clear guards depend on it.
	 */
	private AbstractThread runningThread = null;

	/**
	 * Creates the list only when it is null, so entries added before the first getInstance call
	 * are kept.
	 */
	private WebStorageAPI()
	{
		if(WebStorageAPI.WSConfigDataList == null)
			WebStorageAPI.WSConfigDataList = new ArrayList<WebStorageConfigData>();
	}

	/**
	 * Sync folder 사용 가능한지 체크
	 * @return
	 */
	public static boolean useSyncFolder(Context context)
	{
		// All three conditions must hold; WSSyncData is non-null only after setSyncData is given
		// settings, and the boolean preference defaults to true when unset.
		return DeviceConfig.Selvas.useSelvas() && WSSyncData != null 
				&& RuntimeConfig.getInstance().getBooleanPreference(context, 80, true);
	}

	public static int getSyncStatus() {
		// Reports 0 when no sync settings have been stored.
		return WSSyncData == null ? 0 : WSSyncData.syncStatus;
	}

	/**
	 * Clears the WebStorageConfigData.
	 */
	public static void clearConfigData()
	{
		// Empties the existing list instead of replacing it, so any code holding a reference sees
		// it empty too.
		if (WebStorageAPI.WSConfigDataList != null) WebStorageAPI.WSConfigDataList.clear();
	}

	/**
	 * Check if WebStorage service exists. 
	 * @return
	 */
	public static boolean isWebServiceExist(WebStorageConfigData webconfigData)
	{
		// Lazily creating the list lets the lookup return false rather than fail when no config
		// has been loaded.
		if(WebStorageAPI.WSConfigDataList == null) {
			WebStorageAPI.WSConfigDataList = new ArrayList<WebStorageConfigData>();
		}

		for(int i=0; i < WebStorageAPI.WSConfigDataList.size(); i++) {
			// Matching is by WSName alone, so two configs with equal names count as the same
			// service.
			if(webconfigData.WSName.equals(WebStorageAPI.WSConfigDataList.get(i).WSName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the service type with the specified name.
	 * @param serviceName the name of the service type, which is a value from WebStorageConfigData file, WebStorage_";
	 * @return -1 if the service type cannot be found from WSConfigDataList, otherwise returns the service type.
	 */
	public static int getServiceTypeByName(String serviceName)
	{
		if(WebStorageAPI.WSConfigDataList == null) {
			WebStorageAPI.WSConfigDataList = new ArrayList<WebStorageConfigData>();
		}

		for(int i=0; i < WebStorageAPI.WSConfigDataList.size(); i++) {
			if(serviceName.equals(WebStorageAPI.WSConfigDataList.get(i).WSName)) {
				// The list position is the service type that other methods pass back as an index;
				// for a list named [A, B], looking up "B" returns 1 and the first match wins.
				return i;
			}
		}

		return -1;
	}

	public void setAccountId(String id) {
		strAccountId = id;
	}

	public String getAccountId() {
		return strAccountId;
	}

	public static WebStorageAPI getInstance() {
		if (instance == null) instance = new WebStorageAPI();
		return instance;
	}

	/**
	 * Matching is exact and case-sensitive; an unknown or null type yields null, and the new
	 * thread is not registered as runningThread here.
	 */
	public AbstractThread createThreadByType(String type, int service, String userAccount, Handler handler) {
		if (type == null) return null;

		else if (type.compareTo("LOGIN") == 0) {
			return new LoginThread(service, userAccount, handler);
		}
		else if (type.compareTo("UPLOAD") == 0) {
			return new UploadThread(service, userAccount, handler);
		}
		else if (type.compareTo("DOWNLOAD") == 0) {
			return new DownloadThread(service, userAccount, handler);
		}

		return null;
	}

	public boolean checkThreadAlive() {
		if (runningThread != null) {
			// A finished thread is dropped here, so later calls return false without asking it
			// again.
			if (runningThread.isDone())
				runningThread = null;
			else
				return true;
		}

		return false;
	}

	public boolean checkLoginThreadAlive() {
		// Short-circuit evaluation keeps this safe: the name is read only when checkThreadAlive
		// returned true, which means runningThread is non-null.
		return (checkThreadAlive() && runningThread.getName().compareTo("LOGIN") == 0);
	}

	public void closeService(Context context, int service, String userAccount) {
		// The order matters: the cancel flag and interrupt stop the local thread first, then the
		// service-side action is cancelled and its listener resumed.
		cancel();
		interrupt();
		cancelServiceAction(context, service, userAccount);
	}

	public void cancel() {
		// Sets the cancel state that login, upload and download read after their service call
		// returns.
		if (runningThread != null)
			runningThread.cancel();
	}
	public void interrupt() {
		if (runningThread != null)
			runningThread.interrupt();
	}

	public boolean cancelServiceAction(Context context, int service, String userAccount)
	{
		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);
		if (srvData == null) return false;

		boolean bRet = false;
		try {
			// The listener is resumed only if cancelAction succeeds; a WebStorageException skips
			// the resume and returns false.
			srvData.cancelAction(context);
			srvData.wsListener.resumeWebStorageData();
			bRet = true;
		}
		catch (WebStorageException e) {
			bRet = false;
		}
		return bRet;
	}

	/** 웹하드 파일 업로드 시 서버로 부터 업로드 실패에 대한 response를 받았을 경우 실행 됨
	 * @param context
	 * @param fileId
	 * @return
	 */
	public boolean uploadCancelAction(Context context, int service, String userAccount, String fileId, String path, boolean isFolder, boolean isDelete)
	{
		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		boolean bRet = false;
		try {
			// Unlike cancelServiceAction, this resumes wsCancelListener, and isDelete is passed
			// through to uploadCancel.
			srvData.uploadCancel(context, fileId, path, isFolder, isDelete);
			srvData.wsCancelListener.resumeWebStorageData();
			bRet = true;
		}
		catch (WebStorageException e) {
			bRet = false;
		}
		return bRet;
	}

	public boolean login(Context context, int service, String userAccount, String password, boolean isDBClear, AbstractThread threadID) {

		// Registers the thread so that the cancel check inside the inner login sees it; it is
		// cleared again once the inner login returns.
		runningThread = threadID;
		boolean bRet = login(context, service, userAccount, password, isDBClear);
		runningThread = null;
		return bRet;
	}

	public boolean login(Context context, int service, String userAccount, String password, boolean isDBClear) {

		if (userAccount == null) return false;
		if (password == null) password = "";

		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);
		// A server login happens only when there is no data or no first auth token; an existing
		// session is reused and the password is not checked.
		if (srvData == null || srvData.authToken1 == null) {				// !Login
			try {
				srvStorage.login(context, service, userAccount, password);
			}
			catch (AuthenticationException e) {
				return false;
			}
			catch (WebStorageException e1) {
				return false;
			}

		}

		// A cancel made during login makes the result false even when the login itself succeeded.
		if (runningThread != null && runningThread.isCancel())
			return false;

		return true;
	}

	public boolean logout(Context context, int service, String userAccount)
	{
		// While any thread is registered, this cancels it and returns false without removing data,
		// so the caller has to call logout again afterwards.
		if (runningThread != null) {
			runningThread.cancel();
			return false;
		}
		boolean bRet = true;


		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);
		if (srvData != null && srvData.authToken1 != null) {
			try {
				srvData.logout(context);
			} catch (WebStorageException e) {
				bRet = false;
			}
		}
		// The account data is removed even when the server logout failed; false only reports that
		// failure.
		srvStorage.removeData(service, userAccount);
		return bRet;
	}

	public boolean clear() {
		if (runningThread != null) {
			runningThread.cancel();
			return false;
		}

		WebStorage srvStorage = WebStorage.getInstance();
		// Clears the stored data for every account at once, after the same running-thread guard as
		// logout.
		srvStorage.clearData();

		return true;
	}

	public boolean createFolder(Context context, int service, String userAccount, String parentFileID, String parentPath, String newFolderName) {

		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		boolean bRet = false;
		if (srvData == null) return bRet;

		try {
			srvData.createFolder(context, parentFileID, parentPath, newFolderName);
			bRet = true;
		}
		catch (IllegalArgumentException e) {
			bRet = false;
		}
		catch (WebStorageException e) {
			bRet = false;
		}
		return bRet;
	}

	public boolean rename(Context context, int service, String userAccount, String fileId, String srcFullExtPath, String dstFullExtPath, boolean isFolder) {
		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		boolean bRet = false;
		if (srvData == null) return bRet;
		// A rename that changes only letter case, such as "/a/B.txt" to "/a/b.txt", returns false
		// before the server is called.
		if (srcFullExtPath.equalsIgnoreCase(dstFullExtPath)) return bRet;

		try {
			srvData.rename(context, fileId, srcFullExtPath, dstFullExtPath, isFolder);
			bRet = true;
		} catch (WebStorageException e) {
			bRet = false;
		}
		return bRet;
	}


	public void search(Context context, int service, String userAccount, String szSearchKey, ArrayList<FileListItem> dstList) {

		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		if(srvData == null) return;

		try {
			srvData.search(context, szSearchKey, dstList);
		} catch(WebStorageException e) {
			// NOP
		}
	}


	public boolean upload(Context context, int service, String userAccount, FileListItem srcItem, FileListItem dstItem, AbstractThread threadID) throws WebStorageException {

		// Registers the thread for the inner upload's cancel check and clears it on both the
		// failure and the normal path.
		runningThread = threadID;
		boolean bRet = false;
		try {
			bRet = upload(context, service, userAccount, srcItem, dstItem);
		}
		catch (WebStorageException e)	{
			runningThread = null;
			// Only the four listed messages survive the rethrow; any other or null message becomes
			// a WebStorageException with no message, so callers can tell only these codes apart.
			if ( e.getMessage() != null	&& e.getMessage().equals(Integer.toString( 4003))) {
				throw new	WebStorageException(	Integer.toString(4003));
			}
			else if ( e.getMessage() != null && e.getMessage().equals(Integer.toString(4005))) {
				throw new	WebStorageException(	Integer.toString(4005 ));
			}
			else if ( e.getMessage() != null && e.getMessage().equals(Integer.toString(4006))) {
				throw new	WebStorageException(	Integer.toString(4006 ));
			}
			else if ( e.getMessage() != null && e.getMessage().equals(Integer.toString(4009))) {
				throw new WebStorageException( Integer.toString(4009 ));
			}
			else {
				throw new WebStorageException();
			}
		}
		// Cleared on a normal return as well as on a failure.
		runningThread = null;
		return bRet;
	}

	public boolean upload(Context context, int service, String userAccount, FileListItem srcItem, FileListItem dstItem) throws WebStorageException {

		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		boolean bRet = false;
		if (srvData == null) return bRet;

		try {
			srvData.uploadFile(context, srcItem, dstItem);
		} catch (WebStorageException e) {
			// The same four-code filter as the thread-aware overload, so the message is filtered
			// at both levels.
			if ( e.getMessage() != null	&& e.getMessage().equals(Integer.toString( 4003))) {
				throw new	WebStorageException(	Integer.toString(4003));
			}
			else if ( e.getMessage() != null && e.getMessage().equals(Integer.toString(4005))) {
				throw new	WebStorageException(	Integer.toString(4005 ));
			}
			else if ( e.getMessage() != null && e.getMessage().equals(Integer.toString(4006))) {
				throw new	WebStorageException(	Integer.toString(4006 ));
			}
			else if ( e.getMessage() != null && e.getMessage().equals(Integer.toString(4009))) {
				throw new WebStorageException( Integer.toString(4009 ));
			}
			else {
				throw new WebStorageException();
			}
		}
		// A cancel is handled after uploadFile returns: the static uploadFileItem, not srcItem,
		// decides what uploadCancelAction cleans up, and the result is false.
		if (runningThread != null && runningThread.isCancel())
		{
			if(uploadFileItem != null) {
				boolean isDelete = false;

				WebFileManager wfm = WebFileManager.getInstance(context);
				// isDelete is true only when WebFileManager has no record of that path, so an
				// entry already known locally is not asked to be deleted.
				if(wfm.isExistWebFile(service, userAccount, uploadFileItem.getAbsolutePath())) {
					isDelete = false;
				}else {
					isDelete = true;
				}

				uploadCancelAction(context, service, userAccount, uploadFileItem.fileId, uploadFileItem.getAbsolutePath(), uploadFileItem.isFolder, isDelete);
			}

			return false;
		}
		return true;
	}

	public boolean download(Context context, int service, String userAccount, FileListItem srcItem, String dstFullExtFPath, AbstractThread threadID) throws WebStorageException
	{
		// Registers the thread for the inner download's cancel check; on any WebStorageException
		// it is cleared and the exception rethrown, keeping only code 4004.
		runningThread = threadID;
		boolean bRet = false;
		try {
			bRet = download(context, service, userAccount, srcItem, dstFullExtFPath);
		} catch (WebStorageException e) {
			runningThread = null;
			if(e.getMessage() != null && e.getMessage().equals(Integer.toString(4004 ))) {
				throw new WebStorageException( Integer.toString(4004 ));
			}
			else {
				throw new WebStorageException();
			}
		}

		runningThread = null;
		return bRet;
	}

	public boolean download(Context context, int service, String userAccount, FileListItem srcItem, String dstFullExtFPath) throws WebStorageException
	{
		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		boolean bRet = false;
		if (srvData == null) return bRet;

		/* Tmp 파일 만들기 */
		String filePath = "" + dstFullExtFPath;
		String _src_basePath, _src_fileName, _src_fileFullName;

		int spl_index;
		// Example: "/sdcard/dl/a.txt" gives base "/sdcard/dl/", name "a.txt" and temporary file
		// "/sdcard/dl/.a.txt"; a path without a slash returns false before any download.
		spl_index = filePath.lastIndexOf("/");
		if( spl_index == -1 ) return bRet;	// wrong parameter
		else {
			_src_basePath	= filePath.substring(0, spl_index + 1);		// path
			_src_fileName	= filePath.substring(spl_index + 1 );		// filename 
			_src_fileFullName = _src_basePath + "." + _src_fileName;	// .filename
		}

		try {
			// The download writes to the dot-prefixed temporary file; the target path is touched
			// only by the final rename.
			srvData.downloadFile(context, srcItem, _src_fileFullName);
		} catch (IllegalArgumentException e) {
			return bRet;
		} catch (WebStorageException e) {
			// Only message 4004 is passed on; any other message becomes a message-less
			// WebStorageException, and IllegalArgumentException just returns false.
			if(e.getMessage() != null && e.getMessage().equals(Integer.toString( 4004 ))) {
				throw new WebStorageException( Integer.toString(4004 ));
			}
			else {
				throw new WebStorageException();
			}
		}
		if(runningThread != null && runningThread.isCancel())
		{
			// On cancel the temporary file is deleted, the result of delete is ignored, and false
			// is returned.
			if(_src_fileFullName != null) {
				File clearFileItem = new File(_src_fileFullName);
				clearFileItem.delete();
			}
			return false;
		}
		/* rename with ori name */
		File src_FileName = new File(_src_fileFullName);
		File tar_FileName = new File(filePath);
		// The result is whatever renameTo returns; if the rename fails, the temporary file stays
		// in place.
		bRet = src_FileName.renameTo(tar_FileName);

		return bRet;
	}


	public void getFileList(Context context, int service, String userAccount, String fileId, String fullExtPath, ArrayList<FileListItem> dstList) throws WebStorageException
	{
		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		// With no account data this returns quietly and leaves dstList unchanged.
		if (srvData == null) return ;

		try {
			srvData.getFileList(context, fileId, fullExtPath, dstList);
		} catch (WebStorageException e) {
			// Messages 4003 and 4004 are passed on; any other message becomes a message-less
			// exception.
			if ( e.getMessage() != null
				&& e.getMessage().equals(Integer.toString(4003))) {
				throw new WebStorageException(Integer.toString(4003));
			}
			else if ( e.getMessage() != null
				&& e.getMessage().equals(Integer.toString(4004))) {
				throw new WebStorageException(Integer.toString(4004));
			}
			else {
				throw new WebStorageException();
			}
		}

		return ;
	}


	public boolean delete(Context context, int service, String userAccount, String fileId, String srcPath, boolean isFolder)
	{

		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		boolean bRet = false;
		if (srvData == null) return bRet;

		try {
			// Any WebStorageException from the service becomes false; no error detail reaches the
			// caller.
			srvData.delete(context, fileId, srcPath, isFolder);
			bRet = true;
		} catch (WebStorageException e) {
			bRet = false;
		}
		return bRet;
	}


	/** 파일명에서 확장자 제거하는 함수
	 * @param szItem
	 * @return
	 */
	public static String cutExtension(String szItem)
	{
		String szRetVal = "";
		// A null input gives "" and a name without a dot comes back as it is.
		if ( szItem == null ) return szRetVal;
		szRetVal = szItem;

		int end = szRetVal.lastIndexOf(".");
		if( end == -1 ) return szRetVal;
		// 길이가 5 미만이면 그대로 반환
		if ( szRetVal.length() < 5 ) return szRetVal;
		szRetVal = szRetVal.substring(0, end);

		return szRetVal;
	}


	/** 파일명에서 확장자 리턴 하는 함수
	 * @param szItem
	 * @return
	 */
	public static String cutFileName(String szItem)
	{
		String szRetVal = "";
		if ( szItem == null ) return szRetVal;
		szRetVal = szItem;

		int end = szRetVal.lastIndexOf(".");	// 마지막 "."의 위치
		if( end < 0 ) {	// 확장자가 없는 경우
			return "";
		}

		// 실제 확장자를 cut
		szRetVal = szRetVal.substring( end + 1 );

		return szRetVal;
	}


	/** empty인지 확인하는 함수
	 * @param context
	 * @param userAccount
	 * @param fullExtPath
	 * @return
	 */
	public boolean isEmpty(Context context,
			int service, String userAccount,
			String fileId, String fullExtPath )
	{

		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		boolean bRet = false;
		if (srvData == null) return bRet;

		try {
			// true means srvData.isEmpty finished without throwing WebStorageException.
			srvData.isEmpty(context, fileId, fullExtPath);
			bRet = true;
		} catch (WebStorageException e) {
			bRet = false;
		}
		return bRet;
	}

	/** 파일 속성값을 가져오는 함수
	 * @param context
	 * @param userAccount
	 * @param item
	 * @param fileIndex
	 * @return
	 */
	public WebFileProperty getProperty(Context context, String userAccount, FileListItem item, int fileIndex)
	{

		WebStorage srvStorage = WebStorage.getInstance();
		// The service comes from item.serviceType rather than a parameter, so the item has to
		// carry the right service type.
		WebStorageData srvData = srvStorage.getData(item.serviceType, userAccount);

		if (srvData == null) return null;

		WebFileProperty property = null;
		try {
			property = srvData.getProperty(context, item, fileIndex);
		} catch (WebStorageException e) {
			property = null; // keep it going still.
		}
		return property;
	}


	public boolean registerAccount(
			Context context, int service,
			String userAccount, String userPW )
	{
		if ( userAccount == null ) return false;
		if ( userPW == null) 		userPW = "";


		WebStorage srvStorage = WebStorage.getInstance();
		boolean bRet = false;
		boolean bCreated = false;

		WebStorageData srvData = srvStorage.getData(service, userAccount);
		// Data is created only for this check; the finally block then calls removeAccountData on
		// that new data alone, and existing account data is never removed here.
		if (srvData == null) {
			bCreated = true;
			srvData = srvStorage.createData(userAccount, null, null, service);
		}

		try {
			srvData.registerAccount(context, userPW);
			bRet = true;

		} catch (WebStorageException e) {
			bRet = false;
		}
		finally
		{
			if(bCreated) {
				try {
					// A failure while removing the data is only printed; it does not change the
					// registration result.
					srvData.removeAccountData(context);
				} catch (WebStorageException e) {
					e.printStackTrace();
				}
			}
		}

		return bRet;
	}

	public void setWebSyncSettings(Context context, int service, String userAccount, String syncPath, String tokenBlank, WebSyncSettingItem settingItem) {
		
		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		if (srvData == null) {
			// When data is missing it is created from syncPath and tokenBlank before the settings
			// are saved.
			srvData = srvStorage.createData(userAccount, syncPath, tokenBlank, service);
		}
		
		try {
			srvData.setWebSyncSettings(context, settingItem);
		} catch (WebStorageException e) {
			return;
		}
		// The static sync settings are updated only after a successful save; a failure returns
		// early and leaves WSSyncData unchanged.
		setSyncData(settingItem);
	}
	public WebSyncSettingItem getWebSyncSettings(Context context, int service, String userAccount, String syncPath, String tokenBlank) {
		
		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		if (srvData == null) {
			srvData = srvStorage.createData(userAccount, syncPath, tokenBlank, service);
		}
		
		WebSyncSettingItem setItem = null;
		try {
			// A WebStorageException returns null rather than throwing, so callers must treat null
			// as "no settings available".
			setItem = srvData.getWebSyncSettings(context);
		} catch (WebStorageException e) {
			setItem = null; // keep it going still.
		}
		return setItem;
		
	}
	
	public boolean AddAccountInfo(Context context, int service, String userAccount, String authToken1, String authToken2, String syncPath) {
		boolean bRet = false;
		
		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		// Unlike the sync-settings methods, this creates no data; an account with no data gives
		// false.
		if (srvData == null) {
			return bRet;
		}

		try {
			// Only syncPath is passed to the data; authToken1 and authToken2 are not forwarded
			// here.
			srvData.AddAccountInfo(context, syncPath);
			bRet = true;
		} catch (WebStorageException e) {
			bRet = false;
		}
		
		return bRet;
		
	}

	public boolean removeAccountData(Context context, int service, String userAccount, String syncPath, String tokenBlank) {
		
		WebStorage srvStorage = WebStorage.getInstance();
		WebStorageData srvData = srvStorage.getData(service, userAccount);

		if (srvData == null) {
			// Data is created when missing so the account can still be removed through it.
			srvData = srvStorage.createData(userAccount, syncPath, tokenBlank, service);
		}

		boolean bRet = false;
		try {
			srvData.removeAccountData(context);
			bRet = true;
		} catch (WebStorageException e) {
			bRet = false;
		}
		// The stored data is removed and the static sync settings cleared only on success, which
		// makes useSyncFolder false and getSyncStatus return 0.
		if(bRet) {
			srvStorage.removeData(service, userAccount);
			setSyncData(null);
		}
		return bRet;
	}
	
	/* Sync Folder */
	public void startSync(Context context, int service, String userAccount, String syncPath, String tokenBlank){
		// service is used as an index into WSConfigDataList, so it must be a valid position such
		// as one returned by getServiceTypeByName; only the service whose name matches
		// DeviceConfig's service name does anything, and failures are swallowed.
		if(WSConfigDataList.get(service).WSName.equals(DeviceConfig.Selvas.getServiceName())){
			WebStorage srvStorage = WebStorage.getInstance();
			WebStorageData srvData = srvStorage.getData(service, userAccount);
			
			if (srvData == null) {
				srvData = srvStorage.createData(userAccount, syncPath, tokenBlank, service);
			}
			try {
				srvData.startSync(context);
			} catch (WebStorageException e) {
				return;
			}
		}
	}

	public void cancelSync(Context context, int service, String userAccount, String syncPath, String tokenBlank){
		// Same index and name guard as startSync; a missing account gets data created before the
		// cancel is sent.
		if(WSConfigDataList.get(service).WSName.equals(DeviceConfig.Selvas.getServiceName())){
			WebStorage srvStorage = WebStorage.getInstance();
			WebStorageData srvData = srvStorage.getData(service, userAccount);
			
			if (srvData == null) {
				srvData = srvStorage.createData(userAccount, syncPath, tokenBlank, service);
			}
			try {
				srvData.cancelSync(context);
			} catch (WebStorageException e) {
				return;
			}
		}
	}

	public void updateSyncStatus(Context context, int service, String userAccount, String syncPath, String tokenBlank){
		// Same guard again; any refreshed status is read through getSyncStatus only once
		// WSSyncData has been updated.
		if(WSConfigDataList.get(service).WSName.equals(DeviceConfig.Selvas.getServiceName())){
			WebStorage srvStorage = WebStorage.getInstance();
			WebStorageData srvData = srvStorage.getData(service, userAccount);
			
			if (srvData == null) {
				srvData = srvStorage.createData(userAccount, syncPath, tokenBlank, service);
			}
			try {
				srvData.updateSyncStatus(context);
			} catch (WebStorageException e) {
				return;
			}
		}
	}
	
	public static void setSyncData(WebSyncSettingItem setItem) {
		// Replaces the shared settings for the whole app; passing null turns useSyncFolder off.
		WebStorageAPI.WSSyncData = setItem;
	}
}
