/*
 * Performs file operations on one shared instance: it searches local folders, the MediaStore or
 * web-storage listings; it pastes, deletes and renames local files; and it starts web-storage
 * download and upload threads. Callers first hand over a FileSelectedList with setItemList, and
 * paste and delete then consume it from the front, removing each item as it is handled. Progress
 * and results go back as Messages to a FileAsyncControlHandler, with the opcode in what, a stage
 * code in arg1, a value in arg2 and a path or item in obj. Long loops poll the public m_bCancel
 * flag and return -7 once it is set. The static size and index counters are reset by preOperation
 * and advanced by copyFile.
 */
package com.privenex.filemanager.manager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.widget.Toast;

import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;
import com.privenex.polarisoffice4.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileManager {
	/**
	 * Lazily created singleton, volatile so that the double-checked locking in getInstance
	 * publishes a fully built object.
	 */
	private static volatile FileManager m_oFileManager = null;
	
	/**
	 * Chunk size in bytes for each channel transfer or stream read in copyFile; 16 chunks make 1
	 * MB between progress messages.
	 */
	private static final int CHANNEL_BUFFER_SIZE = 65536;
	/**
	 * 5 MB, or 5,242,880 bytes. Above it, the space checks reserve a fixed extra 2,621,440 bytes
	 * instead of half the size.
	 */
	private static final int HUGE_FILE_SIZE = 5 * 1024 * 1024;
	
	/**
	 * String.format pattern for the counter that getDuplicateName puts before the extension, so 1
	 * gives (1).
	 */
	private static final String DUPLICATE_PREFIX = "(%d)";
	
	/**
	 * Bytes to copy in the current paste, summed by preOperation and getFileCount. It is static,
	 * so it is shared by every caller of the singleton.
	 */
	private static long m_nTotalSize = 0;
	/**
	 * Bytes already copied by earlier files of a multi-item paste; copyFile adds to it so later
	 * files report progress from where earlier ones stopped.
	 */
	private static long m_nProgressIndex = 0;
	
	public static boolean m_bUploadComplete = false;
	
	/**
	 * Set only by getInstance(Activity). rename needs it for favorites, and the local folder
	 * search uses it for its out-of-memory toast.
	 */
	private static Activity m_oActivity = null;
	
	/**
	 * Items the next operation works on. paste and delete remove entries from the front as they
	 * finish, so after a partial failure it holds what is left.
	 */
	private FileSelectedList m_oActionItemList = null;
	
	/**
	 * Polled at each loop and recursion step; once true, operations stop and return -7. Each
	 * getInstance call clears it.
	 */
	public boolean m_bCancel = false;
	
	
	/**
	 * Divisor that scales byte counts into the int range of progress messages, chosen by paste
	 * from m_nTotalSize.
	 */
	private int m_nProgressUnit = 1;
	
	private FileManager() {

	}
	
	/**
	 * Creates the singleton with double-checked locking; returning the instance also clears any
	 * earlier cancel request.
	 */
	public static FileManager getInstance() {
		if (m_oFileManager == null) {
			synchronized (FileManager.class) {
				if (m_oFileManager == null) {
					m_oFileManager = new FileManager();
				}
			}
		}
		
		m_oFileManager.m_bCancel = false;
		
		return m_oFileManager;
	}
	
	/**
	 * Same as getInstance() but also records the Activity, replacing any one stored before.
	 */
	public static FileManager getInstance(Activity a_oActivity) {
		if (m_oFileManager == null) {
			synchronized (FileManager.class) {
				if (m_oFileManager == null) {
					m_oFileManager = new FileManager();
				}
			}
		}
		
		m_oFileManager.m_bCancel = false;
		m_oActivity = a_oActivity;
		
		return m_oFileManager;
	}
	
	/**
	 * search, paste, upload and isEmpty use this list without a null check, so it must be set
	 * before them; rename, delete and download report -4 when it is null or empty.
	 */
	public void setItemList(FileSelectedList a_oList) {
		m_oActionItemList = a_oList;
	}
	
	/**
	 * Pairs a service type, -1 until set, with a list of items.
	 */
	public class FileItemVOList {
		public int m_nServiceType = -1;
		public ArrayList<FileListItem> m_oList = null;
	}
	
	/**
	 * Picks a search mode from the item. A non-empty name gives mode 0, a case-insensitive
	 * substring match; otherwise the extension doc, xls, ppt, pdf, txt or * gives modes 1 to 6,
	 * and anything else returns -1 without any message. Local items (type 1) are searched in the
	 * MediaStore or by walking folders, and other types in the web-storage listing. Opcode 20
	 * messages bracket the run: arg1 1 first, 5 after it, and 0 only when the search ended with 0.
	 */
	public int search(FileAsyncControlHandler a_oHandler, FileListItem a_oFileItem, ArrayList<String> a_oFilteredList) {
		
		int nType = a_oFileItem.type;
		int nSearchType = -1;
		// This runs before the mode check, so the item list must already be set even for searches
		// that end with -1.
		String nWebStorageId = m_oActionItemList.getId();
		
		int nReturn = -1;
		
		String pszSearch = null;
		if(a_oFileItem.name != null && a_oFileItem.name.length() != 0)
		{
			nSearchType = 0;
			pszSearch = a_oFileItem.name;
		}
		else if(a_oFileItem.ext != null && a_oFileItem.ext.compareTo("doc") == 0)
			nSearchType = 1;
		else if(a_oFileItem.ext != null && a_oFileItem.ext.compareTo("xls") == 0)
			nSearchType = 2;
		else if(a_oFileItem.ext != null && a_oFileItem.ext.compareTo("ppt") == 0)
			nSearchType = 3;
		else if(a_oFileItem.ext != null && a_oFileItem.ext.compareTo("pdf") == 0)
			nSearchType = 4;
		else if(a_oFileItem.ext != null && a_oFileItem.ext.compareTo("txt") == 0)
			nSearchType = 5;
		else if(a_oFileItem.ext != null && a_oFileItem.ext.compareTo("*") == 0)
			nSearchType = 6; 
		
		
		if (nSearchType == -1) {
			nReturn = -1;
		}
		else {
			nReturn = 0;
			sendProgress (20, 1, 0,pszSearch,a_oHandler);
			
			String szSearchPath = a_oFileItem.path;
			File oSearchFile = new File(szSearchPath);
			if (nType == 1) {
				// Type searches on API 11 and later go to the MediaStore instead of walking
				// folders, and a_oFilteredList is then ignored.
				if( Build.VERSION.SDK_INT >= 11 && nSearchType != 0){
					 nReturn = searchLocalFileByCP(oSearchFile, nSearchType, pszSearch,a_oHandler);
				 } else {
					if( a_oFilteredList == null ){
						nReturn = searchDirectory(oSearchFile, nSearchType, pszSearch, a_oHandler);
					} else {
						// Stops at the first folder whose walk does not return 0, such as -7 after
						// cancel; paths that no longer exist are skipped.
						for (int i = 0; i < a_oFilteredList.size() ; ++i) {
							File localFile = new File( a_oFilteredList.get(i) );
							if( localFile.exists()){
								nReturn = searchDirectory(localFile, nSearchType, pszSearch, a_oHandler);
								if( nReturn != 0 ){
									break;
								}
							}
						}
					}
				 }
			}
			else {				
				// The web-storage walk uses the item's serviceType as the storage id and the
				// list's id as the user id.
				nReturn = searchDirectory(a_oHandler.activityCtx, szSearchPath,nSearchType, pszSearch, a_oFileItem.serviceType, nWebStorageId, a_oHandler);
			}
			sendProgress (20, 5, 0,pszSearch,a_oHandler);
			
			if (nReturn == 0)
				sendProgress (20, 0, 0,pszSearch,a_oHandler);
		}
		
		return nReturn;
	}

	
	/**
	 * Copies or moves the items of the action list into the local folder a_oFileItem. Mode 1
	 * copies, and mode 2 moves, deleting each source once its copy is done. Returns -4 for an
	 * empty list, -6 unless both list and target are local (type 1), -1 if the target is not a
	 * folder, -2 for the source folder itself when the mode is not 1, -3 if a name is taken and
	 * a_bOverWrite is false, -11 for a target inside a selected folder, and -7 on cancel.
	 * Otherwise it returns the result of the last item handled.
	 */
	public int paste(FileAsyncControlHandler a_oHandler, FileListItem a_oFileItem, boolean a_bOverWrite) {

		int nPasteType = 2;
		int nReturn = -1;
		
		File oTargetFile;
		
		// Starts the opcode 0 sequence with arg1 1; most exits end it with arg1 5.
		sendProgress (0, 1, 0, "", a_oHandler);
		
		int nMode = m_oActionItemList.getMode();
		
		if (isActionItemEmpty()) {
			nReturn = -4;
			sendProgress (0, 5, 0, "", a_oHandler);
		}
		else if ((m_oActionItemList.getType() == 1) && (a_oFileItem.type == 1)) {
			if (a_oFileItem.isFolder == false) {
				nReturn = -1;
				sendProgress (0, 5, 0, "", a_oHandler);
			}
			else {
				String szPath = a_oFileItem.getAbsolutePath();
				// Pasting into the folder the items came from is allowed only in copy mode 1,
				// where copyFile and copyDirectory then pick a numbered name.
				if (m_oActionItemList.getPath().compareTo(szPath) == 0)  {
					if (nMode != 1) {
						nReturn = -2;
						sendProgress (0, 5, 0, "", a_oHandler);
						return nReturn;
					}
				} else if (a_bOverWrite == false && isActionItemExist(szPath)) {
					nReturn = -3;
					sendProgress (0, 5, 0, "", a_oHandler);
					return nReturn;
				}
				
				if (m_bCancel) {
					nReturn = -7;
				}
				else if (isRecursivePath(szPath)) {
					nReturn = -11;
					sendProgress (0, 5, 0, "", a_oHandler);
				}
				else if (m_bCancel) {
					nReturn = -7;
					sendProgress (0, 5, 0, "", a_oHandler);
				}
				else {
					// Copy mode counts with getFileCount mode 0, which includes hidden entries.
					// Other modes use 2, which fails with -16 on a hidden folder or any hidden
					// entry inside one.
					if (nMode == 1)
						nPasteType = 0;
					
					// Also refreshes m_nTotalSize and zeroes m_nProgressIndex; a negative result
					// is an error code passed straight back.
					int nTotalCount = preOperation(nPasteType);
					
					if (nTotalCount < 0) {
						sendProgress (0, 5, 0, "", a_oHandler);
						nReturn = nTotalCount;
						return nReturn;
					}
					
					// Scales bytes so progress fits an int: bytes up to 1 MB, KB up to 1 GB, MB
					// above that. For example, 3 MB (3,145,728 bytes) gives unit 1024 and a range
					// of 3072.
					if (m_nTotalSize > (1024 * 1024) && m_nTotalSize <= (1024 * 1024 * 1024)) {
						m_nProgressUnit = 1024;
					}
					else if (m_nTotalSize > (1024 * 1024 * 1024)) {
						m_nProgressUnit = 1024 * 1024;
					}
					else {
						m_nProgressUnit = 1;
					}
					
					nReturn = -1;
					
					boolean isDeleteSourceFile = false;
					if (m_oActionItemList.getMode() == 2) {
						isDeleteSourceFile = true;
					}
					
					FileListItem oItem = m_oActionItemList.get(0);
					
					// A single plain file takes a shortcut. In move mode it first tries
					// File.renameTo, and when that is not done or returns false it uses copyFile
					// in single-entry mode, which sends its own range, unit and end messages.
					if (m_oActionItemList.size() == 1 && !oItem.isFolder) {
						oTargetFile = new File(szPath + "/" + (new File(oItem.getAbsolutePath())).getName());
						
						boolean bResult = false;
						if (isDeleteSourceFile) {
							bResult = (new File(oItem.getAbsolutePath())).renameTo(oTargetFile);
						}
						
						if (bResult) {
							// After a rename no bytes move, so postRename only reports old and new
							// paths to the media layer. The device cloud hears of a delete if the
							// source was under its folder, otherwise of a create if the target is.
							postRename(oTargetFile, (new File(oItem.getAbsolutePath())).getAbsolutePath(), oTargetFile.getAbsolutePath());
							
							if(DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null){
								if((new File(oItem.getAbsolutePath())).getAbsolutePath().startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())){
									DeviceConfig.DeviceCloud.sendDeviceCloudOperation(a_oHandler.activityCtx, "FILE_DELETED", (new File(oItem.getAbsolutePath())).getAbsolutePath(),"");
								} else if(oTargetFile.getAbsolutePath().startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())){
									DeviceConfig.DeviceCloud.sendDeviceCloudOperation(a_oHandler.activityCtx, "FILE_CREATED", oTargetFile.getAbsolutePath(),"");
								}
							}
							
							nReturn = 0;
						}
						else {
							nReturn = copyFile((new File(oItem.getAbsolutePath())), oTargetFile, isDeleteSourceFile, a_oHandler, true);
						}
						if (nReturn == 0) {
							m_oActionItemList.remove(0);
						}
						
						sendProgress (0, 5, 0, "", a_oHandler);
						return nReturn;
					}
					
					// Sends the range in units (arg1 1) and then the unit itself (arg1 2) before
					// any arg1 3 progress message.
					sendProgress (0, 1, (int)(m_nTotalSize / m_nProgressUnit), "", a_oHandler);
					sendProgress (0, 2, m_nProgressUnit, "", a_oHandler);
					
					while (oItem != null) {
						
						if (m_bCancel) {
							nReturn = -7;
							return nReturn;
						}
						
						File oSrcFile = new File(oItem.getAbsolutePath());
						
						oTargetFile = new File(szPath + "/" + oSrcFile.getName());
						boolean bResult = false;
						
						// Rename is tried only when moving without overwrite. With overwrite the
						// item is always copied, and FileOutputStream then replaces an existing
						// file of the same name.
						if (m_oActionItemList.getMode() == 2 && (a_bOverWrite == false)) {
							bResult = oSrcFile.renameTo(oTargetFile);
						}
						
						if (bResult == false) {
							if (oItem.isFolder == true) {
								nReturn = copyDirectory(oSrcFile, oTargetFile, isDeleteSourceFile, a_oHandler);
							}
							else {
								nReturn = copyFile(oSrcFile, oTargetFile, isDeleteSourceFile, a_oHandler, false);
							}
							// The first failing item stops the loop and stays at the head of the
							// list, with everything after it.
							if (nReturn != 0) {
								break;
							}
						}
						else {
							postRename(oTargetFile, oSrcFile.getAbsolutePath(), oTargetFile.getAbsolutePath());
							
							if(DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null){
								if(oSrcFile.getAbsolutePath().startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())){
									DeviceConfig.DeviceCloud.sendDeviceCloudOperation(a_oHandler.activityCtx, "FILE_DELETED", oSrcFile.getAbsolutePath(),"");
								} else if(oTargetFile.getAbsolutePath().startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())){
									DeviceConfig.DeviceCloud.sendDeviceCloudOperation(a_oHandler.activityCtx, "FILE_CREATED", oTargetFile.getAbsolutePath(), "");
								}
							}
							
							nReturn = 0;
						
						}
						
						if (nReturn == 0) {
							m_oActionItemList.remove(0);	
						}
						
						// Finished items were removed, so index 0 is always the next one; the loop
						// ends when get(0) gives null.
						oItem = m_oActionItemList.get(0);
					}
					

					sendProgress (0, 5, 0, "", a_oHandler);
				}
				
			}
		}
		else {
			nReturn = -6;
			sendProgress (0, 5, 0, "", a_oHandler);
		}
		
		return nReturn;
	}
	
	/**
	 * Deletes every item of the action list, local or web depending on the list type. Local lists
	 * are first counted with preOperation mode 1, so a hidden selected folder or a hidden entry
	 * inside one aborts the run with -15 before anything is deleted; web lists just use the item
	 * count. Each item is removed from the list after it is tried, whatever the outcome, so the
	 * return value is that of the last item. -7 (cancel) and -18 (a web folder that is not empty)
	 * return at once.
	 */
	public int delete(FileAsyncControlHandler a_oHandler) {
		int nReturn = -1;
		
		sendProgress (2, 1, 0, "", a_oHandler);
		
		if ( isActionItemEmpty() ) {
			nReturn = -4;
			sendProgress (2, 5, 0, "", a_oHandler);
		}
		else {
			int nTotalCount = 0;
			
			if (m_oActionItemList.getType() == 1)
				nTotalCount = preOperation(1);
			else 
				nTotalCount = m_oActionItemList.size();

			if (nTotalCount >= 0) {
				// arg2 carries the number of entries to delete, folders included, not a byte
				// count.
				sendProgress (2, 1, nTotalCount, "", a_oHandler);
				
				nReturn = -1;
				
				FileListItem oItem = m_oActionItemList.get(0);
				
				while (oItem != null) {
					if (m_bCancel) {
						nReturn = -7;
						return nReturn;
					}
					
					if (m_oActionItemList.getType() == 1) {
						File oSrcFile = new File(oItem.getAbsolutePath());
						
						if (oItem.isFolder == true) {
							nReturn = deleteDirectory(oSrcFile, a_oHandler);
						}
						else {
							nReturn = deleteFile(oSrcFile, a_oHandler);
						}
					
						// Only successful local deletions under the device cloud folder are
						// reported; oItem.path is compared, but the full path is sent.
						if(DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null){
							if(0 == nReturn && oItem.path.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())){
								DeviceConfig.DeviceCloud.sendDeviceCloudOperation(a_oHandler.activityCtx, "FILE_DELETED", oItem.getAbsolutePath(),"");
							}
						}
						
					}
					else {
						nReturn = deleteWebFile(oItem, m_oActionItemList.getId(), a_oHandler);

						// A web folder that is not empty ends the run and stays at the head of the
						// list.
						if ( nReturn == -18 ) {
							return nReturn;
						}
					}
					
					m_oActionItemList.remove(0);
					oItem = m_oActionItemList.get(0);
				}
				
				sendProgress (2, 5, 0, "", a_oHandler);
			}
			else {
				sendProgress (2, 5, 0, "", a_oHandler);
				nReturn = nTotalCount;
			}
		}
		
		return nReturn;
	}

	
	/**
	 * Renames the first list item inside its own folder. Unless a_bModifyExt is true, the old
	 * extension is appended, so renaming report.doc to draft gives draft.doc; with it true, the
	 * new name is used as given. Returns -4 for no items, -3 if the target name exists, -1 if
	 * File.renameTo fails, and otherwise 0 after media and favorite records have moved to the new
	 * path.
	 */
	public int rename(String a_pszNewName, boolean a_bModifyExt) {
		int nReturn = -1;
		
		if ( isActionItemEmpty() ) {
			nReturn = -4;
		}
		else {
			FileListItem oItem = m_oActionItemList.get(0);
			
			File oSrcFile = new File(oItem.getAbsolutePath());
			File oTargetFile;
			String pszExt = "";
			
			if (!a_bModifyExt && oItem.ext != null && oItem.ext.length() != 0)
				pszExt = "." + oItem.ext;
			
			oTargetFile = new File(oItem.getPath() + ("/") + a_pszNewName + pszExt);
			
			if ( oTargetFile.exists() ) {
				nReturn = -3;
			}
			else {
				boolean bResult = oSrcFile.renameTo(oTargetFile);
				
				if (bResult) {
					postRename(oTargetFile, oSrcFile.getAbsolutePath(), oTargetFile.getAbsolutePath());
					
					// Favorites are keyed by path, so a renamed favorite is deleted and inserted
					// again under the new path; this is skipped when no Activity was stored.
					if (null != m_oActivity) {
						FavoriteListManager favoriteListManager = FavoriteListManager.getInstance(m_oActivity);
						if (favoriteListManager.isAddedFavorite(oSrcFile.getAbsolutePath())) {
							favoriteListManager.deleteFile(oSrcFile.getAbsolutePath());
							favoriteListManager.InsertFileInfoToDB(oTargetFile.getAbsolutePath());
						}
					}
					
					nReturn = 0;
				}
				else {
					nReturn = -1;
				}
			}
		}
		
		return nReturn;
	}
	
	/**
	 * Checks space on the local target and starts a DownloadThread for the list; 0 means the
	 * thread was started, not that the download finished. Returns -4 for an empty list, -6 when
	 * a_nWebStorageId is -1, -1 if an item is null, and -12 when StatFs rejects the target path or
	 * there is not enough room.
	 */
	public int download(FileAsyncControlHandler a_oHandler, FileListItem a_oTargetItem, int a_nWebStorageId, boolean a_bOverwrite) {
		int nReturn = -1;
	
		String nWebStorageUserId = null;
		
		if (isActionItemEmpty()) {
			nReturn = -4;
		}
		else {
			if(a_nWebStorageId != -1){
				
				nWebStorageUserId = m_oActionItemList.getId();
				
				ArrayList<FileListItem> oSourceList = new ArrayList<FileListItem>();
				FileListItem oItem = null;
				
				long nTotalSize = 0;
				
				for (int i = 0; i < m_oActionItemList.size() ; ++i) {
					oItem = m_oActionItemList.get(i);
					
					if (oItem == null) {
						nReturn = -1;
						return nReturn;
					}
					
					nTotalSize += oItem.size;
					oSourceList.add(oItem);
				}
				
				
				int nAvailableBlocks = 0;
				int nBlockSize = 0;
				
				try {
					StatFs oFileStat = new StatFs(a_oTargetItem.path);
					nAvailableBlocks = oFileStat.getAvailableBlocks();
					nBlockSize = oFileStat.getBlockSize();
				} catch (IllegalArgumentException e) {
					nReturn = -12;
					return nReturn;
				}
				
				long nReserveSize = 0;
				long nTotalBlocks = 0;
				
				// Reserves half again as much for totals up to 5 MB, or a fixed 2.5 MB margin
				// above that. For example, 10 MB (10,485,760 bytes) reserves 13,107,200 bytes,
				// which is 3200 blocks of 4096 bytes; 2 MB reserves 3 MB.
				if (nTotalSize > HUGE_FILE_SIZE)
					nReserveSize = nTotalSize + (HUGE_FILE_SIZE / 2);
				else
					nReserveSize = nTotalSize + (nTotalSize / 2);
				
				nTotalBlocks = nReserveSize / nBlockSize;
				
				if (nAvailableBlocks < nTotalBlocks) {
					nReturn = -12;
					return nReturn;
				}
				
				WebStorageAPI oStorageAPI = WebStorageAPI.getInstance();
				DownloadThread oDownloadThread = (DownloadThread)oStorageAPI.createThreadByType("DOWNLOAD", a_nWebStorageId, nWebStorageUserId, a_oHandler);
				oDownloadThread.setSourceList(oSourceList);
				oDownloadThread.setTargetPath(a_oTargetItem.path);
				oDownloadThread.start();
				nReturn = 0;
			}
			else {
				nReturn = -6;
			}
		}
		
		return nReturn;
	}

	
	/**
	 * Runs the same space check and thread start as download, but free space is measured on the
	 * volume of the first source item's path, and the target storage id comes from
	 * a_oTargetItem.serviceType. An empty list gives -6.
	 */
	public int upload(FileAsyncControlHandler a_oHandler, FileListItem a_oTargetItem, boolean a_bOverwrite) {
		int nReturn = -1;
		
		String nWebStorageUserId = null;
		
		nWebStorageUserId = m_oActionItemList.getId();

		if (m_oActionItemList.size() != 0) {
			
			FileListItem oSrcItem = m_oActionItemList.get(0);
			
			String szSourcePath = oSrcItem.path;
			FileListItem oItem = null;
			ArrayList<FileListItem> oSourceList = new ArrayList<FileListItem>();
			
			long nTotalSize = 0;
			
			for (int i = 0; i < m_oActionItemList.size() ; ++i) {
				oItem = m_oActionItemList.get(i);
				
				if (oItem == null) {
					nReturn = -1;
					return nReturn;
				}
				
				nTotalSize += oItem.size;
				oSourceList.add(oItem);
			}

			int nTargetId = a_oTargetItem.serviceType;
			
			int nAvailableBlocks = 0;
			int nBlockSize = 0;
			
			try {
				StatFs oFileStat = new StatFs(szSourcePath);
				nAvailableBlocks = oFileStat.getAvailableBlocks();
				nBlockSize = oFileStat.getBlockSize();
			} catch (IllegalArgumentException e) {
				nReturn = -12;
				return nReturn;
			}
			
			long nReserveSize = 0;
			long nTotalBlocks = 0;
			
			if (nTotalSize > HUGE_FILE_SIZE)
				nReserveSize = nTotalSize + (HUGE_FILE_SIZE / 2);
			else
				nReserveSize = nTotalSize + (nTotalSize / 2);
			
			nTotalBlocks = nReserveSize / nBlockSize;
			
			if (nAvailableBlocks < nTotalBlocks) {
				nReturn = -12;
				return nReturn;
			}
			WebStorageAPI oStorageAPI = WebStorageAPI.getInstance();
			UploadThread oUploadThread = (UploadThread)oStorageAPI.createThreadByType("UPLOAD", nTargetId, nWebStorageUserId, a_oHandler);
			oUploadThread.setSourceList(oSourceList);
			oUploadThread.setTargetItem(a_oTargetItem);
			oUploadThread.start();
			nReturn = 0;
		}
		else {
			nReturn = -6;
		}
		
		return nReturn;
	}

	
	/**
	 * Reports whether every selected folder is empty; selected files never make it false. Local
	 * folders are listed directly, so a folder that cannot be listed counts as empty, and web
	 * folders are checked with WebStorageAPI.isEmpty. Any other list type gives true.
	 */
	public boolean isEmpty(Context oContext) {
		switch (m_oActionItemList.getType()) {
		case 1:
			FileListItem oItem = null;
			
			for (int i = 0; i < m_oActionItemList.size() ; ++i) {
				oItem = m_oActionItemList.get(i);
				
				if (oItem.isFolder) {
					File oFile = new File(oItem.getAbsolutePath());
					
					String[] szList = oFile.list();
					
					if (szList != null && szList.length > 0)
						return false;
				}
			}
			
			return true;
			
		case 2:
			String nUserId = m_oActionItemList.getId();
			oItem = null;
			
			WebStorageAPI oStorageAPI = WebStorageAPI.getInstance();
			for (int i = 0; i < m_oActionItemList.size() ; ++i) {
				oItem = m_oActionItemList.get(i);
				
				if (oItem.isFolder == true) {
					if (oStorageAPI.isEmpty(oContext, oItem.serviceType, nUserId, oItem.fileId, oItem.getAbsolutePath()) == false) {
						return false;
					}
				}
			}
			
			return true;
		}
		
		return true;
	}
	
	/**
	 * Plain local existence check on the path.
	 */
	public static boolean isExist(String fullPath){
		File file = new File(fullPath);
		return file.exists();
	}
	
	/**
	 * Local paths go to File.exists, and others are looked up through WebFileManager with the
	 * storage and user ids.
	 */
	public static boolean isExist(String fullPath,boolean fileOnLocal,Context context,int webStorageId,String webStorageUserId){
	
		boolean fileExist = false;
		if(fileOnLocal){
			fileExist = isExist(fullPath);
		}else{
			WebFileManager m_oWebFileMgr = WebFileManager.getInstance(context);
			fileExist = m_oWebFileMgr.isExistWebFile(webStorageId,webStorageUserId, fullPath);
		}
		
		return fileExist;
	}
	
	/**
	 * Depth-first walk of a local folder that sends one opcode 20, arg1 3 message with the
	 * absolute path of each match. Hidden folders and files, missing paths and folders that cannot
	 * be listed are skipped with 0. Returns -7 on cancel or when memory runs out, which also shows
	 * a toast; any non-zero result from a subfolder stops the walk.
	 */
	private int searchDirectory(File a_oSearchFile, int a_nShowType, String a_pszSearch, FileAsyncControlHandler a_oHandler) {
		int nReturn = 0;
		
		try{
			if (m_bCancel) {
				return -7;
			}
			
			if (a_oSearchFile.isHidden() == true) {
				return 0;
			}
			
			if (a_oSearchFile.exists() == false) {
				return 0;
			}
			
			String[] szList = a_oSearchFile.list();
			
			if (szList == null) {
				return 0;
			}
			
			for (String szItem : szList) {				
				if (m_bCancel) {
					return -7; 
				}
				
				File oSrcFile = new File(a_oSearchFile, szItem);
				
				if (oSrcFile.isDirectory()) {
					nReturn = searchDirectory(oSrcFile, a_nShowType,a_pszSearch, a_oHandler);
				}
				else {
					if (oSrcFile.isHidden() == true) {
						continue;
					}
					int nIdxExe = 0;
					String fileName = oSrcFile.getName();
					// Mode 0 matches anywhere in the name regardless of case, so a search for rep
					// finds Report.doc.
					if(a_nShowType == 0){
						if( fileName.toLowerCase().contains(a_pszSearch.toLowerCase()) ){
							sendProgress (20, 3, 0, oSrcFile.getAbsolutePath(), a_oHandler);
						}
					}else{
						nIdxExe = fileName.lastIndexOf('.');
						// Requires a dot after the first character, so names without an extension,
						// and names like .pdf, never match a type.
						if (nIdxExe > 0) {
							String szExt = fileName.substring(nIdxExe + 1);
							
							// Modes 2 and 3 pass 3 and 2 to FileUtils.isDocumentType, the reverse
							// of their own numbers; mode 6 accepts pdf, txt or any of the three
							// document kinds.
							switch (a_nShowType) {
							case 1:
								if (FileUtils.isDocumentType(1, szExt)) {
									sendProgress (20, 3, 0, oSrcFile.getAbsolutePath(), a_oHandler);
								}
								break;
								
							case 2:
								if (FileUtils.isDocumentType(3, szExt)) {
									sendProgress (20, 3, 0, oSrcFile.getAbsolutePath(), a_oHandler);
								}
								break;
								
							case 3:
								if (FileUtils.isDocumentType(2, szExt)) {
									sendProgress (20, 3, 0, oSrcFile.getAbsolutePath(), a_oHandler);
								}
								break;
								
							case 4:
								if (szExt.compareToIgnoreCase("pdf") == 0) {
									sendProgress (20, 3, 0, oSrcFile.getAbsolutePath(), a_oHandler);
								}
								break;
									
							case 5:
								if (szExt.compareToIgnoreCase("txt") == 0) {
									sendProgress (20, 3, 0, oSrcFile.getAbsolutePath(), a_oHandler);
								}
								break;
								
							case 6:
								if (szExt.compareToIgnoreCase("txt") == 0
									|| szExt.compareToIgnoreCase("pdf") == 0) 
								{
									sendProgress (20, 3, 0, oSrcFile.getAbsolutePath(), a_oHandler);
									break;
								}
							
								if (FileUtils.isDocumentType(1, szExt)) {
									sendProgress (20, 3, 0, oSrcFile.getAbsolutePath(), a_oHandler);
								}
								else if (FileUtils.isDocumentType(3, szExt)) {
									sendProgress (20, 3, 0, oSrcFile.getAbsolutePath(), a_oHandler);
								}
								
								else if (FileUtils.isDocumentType(2, szExt)) {
									sendProgress (20, 3, 0, oSrcFile.getAbsolutePath(), a_oHandler);
								}
								break;
							}
						}
					}
				}
				
				if (nReturn != 0) {
					break;
				}
			}
		}catch(OutOfMemoryError er){
			Toast.makeText(m_oActivity.getApplicationContext(), R.string.cm_not_enough_memory, Toast.LENGTH_SHORT).show();
			return -7;
		}
		
		
		
		return nReturn;
	}

	/**
	 * Runs a type search through the MediaStore Files table on external storage, reading only the
	 * DATA column and sending each non-null path as an opcode 20, arg1 3 message. a_oSearchFile is
	 * used only for the hidden and existence checks, and the selection comes only from
	 * FileUtils.getTypeSelection, with codes mapped as in the folder walk (2 and 3 swapped, then
	 * 7, 8 and 11). Mode 0 has no selection and returns 0. A failed query returns -1, and the
	 * cursor is closed in every case, including cancel.
	 */
	private int searchLocalFileByCP(File a_oSearchFile, int a_nShowType, String a_pszSearch, FileAsyncControlHandler a_oHandler) {
		CMLog.d("FileManager", "searchLocalFileByCP() searchType = " +a_nShowType);
		int nReturn = 0;
		
		if (m_bCancel) {
			return -7;
		}
		
		if (a_oSearchFile.isHidden() == true) {
			return 0;
		}
		
		if (a_oSearchFile.exists() == false) {
			return 0;
		}
		
		Cursor oCursor = null;
		String szFile = null;
		String[] szColumnName = new String[] { MediaStore.Files.FileColumns.DATA };
		Uri oUri = MediaStore.Files.getContentUri("external");
		String szWhere = null;
		
		switch(a_nShowType) {
		case 1:				szWhere = FileUtils.getTypeSelection(1); break;
		case 2:				szWhere = FileUtils.getTypeSelection(3); break;
		case 3:				szWhere = FileUtils.getTypeSelection(2); break;
		case 4:				szWhere = FileUtils.getTypeSelection(7); break;
		case 5:				szWhere = FileUtils.getTypeSelection(8); break;
		case 6:				szWhere = FileUtils.getTypeSelection(11); break;
		}

		if (szWhere == null)
			return 0;
		
		try {
			oCursor = a_oHandler.activityCtx.getContentResolver().query(oUri, szColumnName, szWhere, null, null);
			
			if (oCursor != null && oCursor.moveToFirst()) {
				do {
					if (m_bCancel) {
						nReturn = -7; 
						return nReturn;
					}
					
					szFile = oCursor.getString(oCursor.getColumnIndex(szColumnName[0]));
					
					if (szFile != null) {
						sendProgress (20, 3, 0, szFile, a_oHandler);
					}
				} while (oCursor.moveToNext());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			nReturn = -1;
		}
		finally {
			if (oCursor != null && oCursor.isClosed() == false) {
				oCursor.close();
			}
		}

		return nReturn;
	}
	
	/**
	 * Returns the listing of a web folder: from the WebFileManager cache if the folder was visited
	 * before, otherwise from the service. A cached but empty listing gives null, as do a running
	 * login thread, missing storage data and a WebStorageException. A fresh listing starts with a
	 * .. entry for any path other than / and is stored in the cache before it is returned.
	 */
	private ArrayList<FileListItem> getWebFileList(Context oContext, int nWebStorageId, String szWebStorageUserId, String a_szSearchPath) {
		ArrayList<FileListItem> oFileList = new ArrayList<FileListItem>();
		WebFileManager oWebFileMgr = WebFileManager.getInstance(oContext);
		
		if (oWebFileMgr.isNavigated(nWebStorageId, szWebStorageUserId, a_szSearchPath)) {
			ArrayList<FileListItem> oWebFiles = oWebFileMgr.getWebFiles(nWebStorageId, szWebStorageUserId, a_szSearchPath);
			if (oWebFiles != null && oWebFiles.size() != 0) {
				for (int i = 0 ; i < oWebFiles.size() ; ++i) {
					FileListItem oItem = oWebFiles.get(i);
					oFileList.add(oItem);
				}
			}
			else {
				oFileList = null;
			}
		}
		else {
			WebStorageAPI oStorageAPI = WebStorageAPI.getInstance();
			
			if (oStorageAPI.checkLoginThreadAlive() == true) {
				oFileList = null;
			}
			else {
				String szWebStorageFileId = null;
				FileListItem itemGoParent = null;
				if (!a_szSearchPath.equalsIgnoreCase("/")) {
					itemGoParent = new FileListItem();
					itemGoParent.isFolder = true;
					itemGoParent.type = 2;
					itemGoParent.path = a_szSearchPath;
					itemGoParent.name = "..";
					itemGoParent.serviceType = nWebStorageId;
					oFileList.add(itemGoParent);
				}
				
				// The folder's cached record supplies its file id; without one, null is passed to
				// getFileList.
				FileListItem oFolderItem = oWebFileMgr.getWebFolder(nWebStorageId, szWebStorageUserId, a_szSearchPath);
				
				if (oFolderItem != null) {
					szWebStorageFileId = oFolderItem.fileId;
				}
				WebStorage oStorage = WebStorage.getInstance();
				WebStorageData data = oStorage.getData(nWebStorageId, szWebStorageUserId);
				if(data == null){
					return null; 
				}
				try {
					oStorageAPI.getFileList(oContext,nWebStorageId, szWebStorageUserId, szWebStorageFileId, a_szSearchPath, oFileList);
					
				} catch (WebStorageException e) {
					return null;
				}
				
				oWebFileMgr.insertWebFiles(oFileList, szWebStorageUserId);
			}
			
		}
		
		return oFileList;
	}
	
	/**
	 * Searches a web-storage folder tree recursively through getWebFileList, which may fetch
	 * folders that are not cached from the service. Unlike the local walk, it sends the
	 * FileListItem itself in obj, skips the .. entry and names that are empty or start with a dot,
	 * and matches types by fixed extension pairs such as doc and docx. A storage id of -1 or an
	 * unavailable listing returns 0, and cancel returns -7.
	 */
	private int searchDirectory(Context oContext, String a_pszPath, int a_nShowType, String a_pszSearch, int nWebStorageId, String szWebStorageUserId, FileAsyncControlHandler a_oHandler) {
		int nReturn = 0;
		
		if (m_bCancel) {
			return -7;
		}
		
		if(nWebStorageId == -1){
			return nReturn;
		}
		
		
		ArrayList<FileListItem> oFileList = getWebFileList(oContext, nWebStorageId, szWebStorageUserId, a_pszPath);
		
		if (oFileList == null)
			return nReturn;
		
		FileListItem oSubItem = null;
		
		for (int i = 0; i < oFileList.size() ; ++i) {
			oSubItem = oFileList.get(i);
			
			if (oSubItem.name.equals("..")) {
				continue;
			}
			
			if (m_bCancel) {
				nReturn = -7; 
				return nReturn;
			}
			
			if (oSubItem.isFolder) {
				nReturn = searchDirectory(oContext, oSubItem.getAbsolutePath(), a_nShowType, a_pszSearch, nWebStorageId, szWebStorageUserId, a_oHandler);
			}
			else {
				if(oSubItem.name.equals("") || oSubItem.name.charAt(0) == '.'){
					continue;
				}
				
				String fileName = oSubItem.getFullFileName();
				if(a_nShowType == 0){
					if( fileName.toLowerCase().contains(a_pszSearch.toLowerCase()) ){
						sendProgress (20, 3, 0, oSubItem, a_oHandler);
					}
				}else{
					int nIdxExe = fileName.lastIndexOf('.');
					if (nIdxExe > 0) {
						String szExt = fileName.substring(nIdxExe + 1);
						
						switch (a_nShowType) {
						case 1:
							if (szExt.compareToIgnoreCase("doc") == 0 || szExt.compareToIgnoreCase("docx") == 0) {
								sendProgress (20, 3, 0, oSubItem, a_oHandler);
							}
							break;
							
						case 2:
							if (szExt.compareToIgnoreCase("xls") == 0 || szExt.compareToIgnoreCase("xlsx") == 0) {
								sendProgress (20, 3, 0, oSubItem, a_oHandler);
							}
							break;
							
						case 3:
							if (szExt.compareToIgnoreCase("ppt") == 0 || szExt.compareToIgnoreCase("pptx") == 0) {
								sendProgress (20, 3, 0, oSubItem, a_oHandler);
							}
							break;
							
						case 4:
							if (szExt.compareToIgnoreCase("pdf") == 0) {
								sendProgress (20, 3, 0, oSubItem, a_oHandler);
							}
							break;
								
						case 5:
							if (szExt.compareToIgnoreCase("txt") == 0) {
								sendProgress (20, 3, 0, oSubItem, a_oHandler);
							}
							break;
							
						case 6:
							if (szExt.compareToIgnoreCase("pdf") == 0
								|| szExt.compareToIgnoreCase("txt") == 0) 
							{
								sendProgress (20, 3, 0, oSubItem, a_oHandler);
								break;
							}
						
							if (szExt.compareToIgnoreCase("doc") == 0
								|| szExt.compareToIgnoreCase("docx") == 0) 
							{
								sendProgress (20, 3, 0, oSubItem, a_oHandler);
							}
							else if (szExt.compareToIgnoreCase("xls") == 0 
									|| szExt.compareToIgnoreCase("xlsx") == 0) 
							{
								sendProgress (20, 3, 0, oSubItem, a_oHandler);
							}
							else if (szExt.compareToIgnoreCase("ppt") == 0 
									|| szExt.compareToIgnoreCase("pptx") == 0)
							{
								sendProgress (20, 3, 0, oSubItem, a_oHandler);
							}
							break;
						}
					}
				}
				
			}
			
			if (nReturn != 0) {
				break;
			}
		}
		
		return nReturn;
	}
	
	/**
	 * Copies a folder recursively, creating the target with mkdirs and copying each child before
	 * finishing the folder itself. A hidden folder is skipped with 0 when copying but fails with
	 * -15 when moving. When source and target are the same path, the target becomes a numbered
	 * sibling from getDuplicateName. The first failing child returns its code at once, and the
	 * source folder is then not deleted.
	 */
	private int copyDirectory(File a_oSrcFile, File a_oTargetFile, boolean a_bIsDeleteSrc, FileAsyncControlHandler a_oHandler) {
		int nReturn = 0;
		
		if (m_bCancel) {
			return -7;
		}
		
		if(a_oSrcFile.isHidden() == true){
			if(a_bIsDeleteSrc == true)
				return -15;
			return 0;
		}
		
		if (a_oSrcFile.getAbsolutePath().compareTo(a_oTargetFile.getAbsolutePath()) == 0) {
			a_oTargetFile = new File(getDuplicateName(a_oSrcFile.getParent(), a_oSrcFile.getName()));
		}
		
		if (a_oTargetFile.exists() == false) { 
			a_oTargetFile.mkdirs();
	
		}
		
		// Checks again because mkdirs can fail; without the folder, none of the children could be
		// written.
		if (a_oTargetFile.exists() == false ) {
			nReturn = -1;
			
			return nReturn;
		}
		
		String[] szList = a_oSrcFile.list();
		
		if (szList == null) {
			nReturn = -1;
			
			return nReturn;
		}
		
		for (String item : szList) {
			File oSrcFile = new File(a_oSrcFile, item);
			File oTargetFile = new File(a_oTargetFile, item);
			
			if (oSrcFile.isDirectory()) {
				nReturn = copyDirectory(oSrcFile, oTargetFile, a_bIsDeleteSrc, a_oHandler);
			}
			else {
				nReturn = copyFile(oSrcFile, oTargetFile, a_bIsDeleteSrc, a_oHandler, false);
			}
			
			if (nReturn != 0) {
				return nReturn;
			}
		}
		
		// Reached only after every child succeeded. In move mode the now empty source folder is
		// deleted and the media layer gets mode 3; for a copy it gets mode 1.
		if (a_bIsDeleteSrc == true) {
			addMedia(a_oSrcFile.getAbsolutePath(), a_oTargetFile.getAbsolutePath(), 3);
			a_oSrcFile.delete();
		} else {
			addMedia(a_oSrcFile.getAbsolutePath(), a_oTargetFile.getAbsolutePath(), 1);
		}
		
		// arg2 is the running byte total scaled by the progress unit, since a folder adds no bytes
		// of its own.
		sendProgress (0, 3, (int)(m_nProgressIndex / m_nProgressUnit), a_oTargetFile.getName(), a_oHandler);
		
		return nReturn;
	}
	
	/**
	 * Copies one file and, when a_bIsDeleteSrc is set, deletes the source afterwards. Before
	 * writing, it checks free space in the target's folder with the same reserve rule as download,
	 * returning -12 and deleting the target when that fails; a target equal to the source is
	 * redirected to a numbered name. Files under 2 GiB go through FileChannel.transferTo and
	 * larger ones through buffered streams, both in 64 KB chunks. In single-entry mode it sends
	 * its own range, unit and end messages; otherwise it adds its bytes to m_nProgressIndex.
	 */
	private int copyFile(File a_oSrcFile, File a_oTargetFile, boolean a_bIsDeleteSrc, FileAsyncControlHandler a_oHandler, boolean a_bIsSingleEntry) {
		
		if (m_bCancel) {
			return -7;
		}
		
		FileInputStream oFileInputStream = null;
		FileOutputStream oFileOutputStream = null;
		
		BufferedInputStream oBufferedInputStream = null;
		BufferedOutputStream oBufferedOutputStream = null;
		
		FileChannel oInputFileChannel = null;
		FileChannel oOutputFileChannel = null;
		
		if (a_oSrcFile.getAbsolutePath().compareTo(a_oTargetFile.getAbsolutePath()) == 0) {
			a_oTargetFile = new File(getDuplicateName(a_oSrcFile.getParent(), a_oSrcFile.getName()));
		}
		
		long nSrcFileSize = a_oSrcFile.length();
		
		int nAvailableBlocks = 0;
		int nBlockSize = 0; 
		try {
			// getParent of the target is the folder being written to; StatFs throws
			// IllegalArgumentException for a path it cannot read statistics for.
			StatFs oFileStat = new StatFs(a_oTargetFile.getParent());
			nAvailableBlocks = oFileStat.getAvailableBlocks();
			nBlockSize = oFileStat.getBlockSize();
		} catch (IllegalArgumentException e) {
			a_oTargetFile.delete();
			return -12;
		}
		
		long nTotalBlocks = 0;
		long nReserveSize = 0;
		
		if (nSrcFileSize > HUGE_FILE_SIZE)
			nReserveSize = nSrcFileSize + (HUGE_FILE_SIZE / 2);
		else
			nReserveSize = nSrcFileSize + (nSrcFileSize / 2);
		
		nTotalBlocks = nReserveSize / nBlockSize;
		
		if (nAvailableBlocks < nTotalBlocks) {
			a_oTargetFile.delete();
			return -12;
		}
		
		if (a_oSrcFile.getAbsolutePath().compareTo(a_oTargetFile.getAbsolutePath()) == 0) {
			a_oTargetFile = new File(getDuplicateName(a_oSrcFile.getParent(), a_oSrcFile.getName()));
		}
		
		if (a_bIsSingleEntry == false)
			sendProgress (0, 3, (int)(m_nProgressIndex / m_nProgressUnit), a_oTargetFile.getName(), a_oHandler);
		
		boolean bComplete = true;
		int nResponse = 0;
		
		// Starts from the bytes that earlier files finished, so progress across a multi-item paste
		// is cumulative; the finally block writes the final value back.
		long nTotalPos = m_nProgressIndex;
		
		// 2GB 미만은 채널로, 그 이상은 버퍼 스트림으로 복사한다.
		long nChannelLimit = 2147483648L;
		
		try {
			oFileInputStream = new FileInputStream(a_oSrcFile);
			oFileOutputStream = new FileOutputStream(a_oTargetFile);
			
			if (nSrcFileSize < nChannelLimit) {
				oInputFileChannel = oFileInputStream.getChannel();
				oOutputFileChannel = oFileOutputStream.getChannel();
			}
			else {
				oBufferedInputStream = new BufferedInputStream(oFileInputStream);
				oBufferedOutputStream = new BufferedOutputStream(oFileOutputStream);
			}
			
			
			if (a_bIsSingleEntry == true) {
				sendProgress (0, 1, (int)(m_nTotalSize / m_nProgressUnit), "", a_oHandler);
				sendProgress (0, 2, m_nProgressUnit, "", a_oHandler);
			}
			
			int nProcessedSize = 0;
			int nProcessCnt = 0;
			long nPosition = 0;
			
			byte[] nBuf = new byte[CHANNEL_BUFFER_SIZE];
			
			while (nPosition < nSrcFileSize) {
				if (m_bCancel) {
					bComplete = false;
					nResponse = -7;
					return nResponse;
				}
				
				if (nSrcFileSize < nChannelLimit) {
					// transferTo may move fewer bytes than asked, so the position advances by the
					// count actually transferred.
					nProcessedSize = (int)oInputFileChannel.transferTo(nPosition, CHANNEL_BUFFER_SIZE, oOutputFileChannel);
					
					if (nProcessedSize < 0) {
						bComplete = false;
						nResponse = -1;
						return nResponse;
					}
				}
				else {
					// read returns -1 at end of stream, and reaching it before nSrcFileSize bytes
					// counts as a failure.
					nProcessedSize = oBufferedInputStream.read(nBuf, 0, nBuf.length);
					
					if (nProcessedSize < 0) {
						bComplete = false;
						nResponse = -1;
						return nResponse;
					}
					
					oBufferedOutputStream.write(nBuf, 0 , nProcessedSize);
				}
				
				nPosition += nProcessedSize;
				nTotalPos = m_nProgressIndex + nPosition;
				
				++nProcessCnt;
				
				// Every 16 chunks, about 1 MB, the loop pauses 100 ms and reports the scaled
				// total. For a lone 3 MB file with unit 1024, that gives messages at 1024, 2048
				// and 3072.
				if (nProcessCnt >= 16) {
					nProcessCnt = 0;
					
					Thread.sleep(100);
					
					sendProgress (0, 3, (int)(nTotalPos / m_nProgressUnit), a_oTargetFile.getName(), a_oHandler);
				}
			}
		}
		catch (Exception e) {
			// Any exception, including an interrupted sleep, marks the copy incomplete, and the
			// partly written target is then deleted in finally.
			bComplete = false;
			nResponse = -1;
		}
		finally {
			// Single-entry copies close the progress sequence here; multi-item copies store how
			// far they got, even on failure or cancel.
			if (a_bIsSingleEntry == true) {
				sendProgress (0, 5, 0, "", a_oHandler);
			}
			else {
				m_nProgressIndex = nTotalPos;
			}
			
			// Streams and channels are closed before an incomplete target is deleted; an error on
			// close also deletes the target and returns -1.
			try {
				if (oBufferedInputStream != null) {
					oBufferedInputStream.close();
				}
				if (oBufferedOutputStream != null) {
					oBufferedOutputStream.close();
				}
				if (oInputFileChannel != null) {
					oInputFileChannel.close();
				}
				if (oOutputFileChannel != null) {
					oOutputFileChannel.close();
				}
				if (oFileInputStream != null) {
					oFileInputStream.close();
				}
				if (oFileOutputStream != null) {
					oFileOutputStream.close();
				}
				
				if (bComplete == false)
					a_oTargetFile.delete();
			}
			catch (IOException e) {
				a_oTargetFile.delete();
				
				return -1;
			}
		}
		
		if (nResponse != 0) {
			return nResponse;
		}
		
		// Reached only on success: the media layer gets mode 3 for a move and 1 for a copy.
		if (a_bIsDeleteSrc == true) {
			addMedia(a_oSrcFile.getAbsolutePath(), a_oTargetFile.getAbsolutePath(), 3);
			a_oSrcFile.delete();
		} else {
			addMedia(a_oSrcFile.getAbsolutePath(), a_oTargetFile.getAbsolutePath(), 1);
		}
		
		// The device cloud gets FILE_CREATED when the target lies under its folder, otherwise
		// FILE_DELETED for the source path when that does.
		if(DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null){
			if(a_oTargetFile.getAbsolutePath().startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())){
				DeviceConfig.DeviceCloud.sendDeviceCloudOperation(a_oHandler.activityCtx, "FILE_CREATED", a_oTargetFile.getAbsolutePath(), "");
			} else if(a_oSrcFile.getAbsolutePath().startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())){
				DeviceConfig.DeviceCloud.sendDeviceCloudOperation(a_oHandler.activityCtx, "FILE_DELETED", a_oSrcFile.getAbsolutePath(), "");
			}
		}
		
		return 0;
	}
	
	/**
	 * Deletes a folder bottom-up, removing every child before the folder itself. Hidden folders
	 * fail with -15 and folders that cannot be listed with -1, and the first failing child stops
	 * the walk with its code. An empty folder skips the loop and returns 0 once delete succeeds,
	 * or -1 if it does not.
	 */
	private int deleteDirectory(File a_oSrcFile, FileAsyncControlHandler a_oHandler) {
		int nReturn = 0;
		
		if (m_bCancel) {
			return -7;
		}
		
		if(a_oSrcFile.isHidden() == true){
			return -15;
		}
		
		nReturn = -1;
		
		String[] szList = a_oSrcFile.list();
		
		if (szList == null) {
			return nReturn;
		}
		
		for (String szItem : szList) {
			File oSrcFile = new File(a_oSrcFile, szItem);
				
			if (oSrcFile.isDirectory()) {
				nReturn = deleteDirectory(oSrcFile, a_oHandler);
			}
			else {
				nReturn = deleteFile(oSrcFile, a_oHandler);
			}
		
			if (nReturn != 0) {
				return nReturn;
			}
		}
		
		// Reports the folder path with arg2 -1, as deleteFile does, before trying to delete the
		// folder.
		sendProgress (2, 3, -1, a_oSrcFile.getAbsolutePath(), a_oHandler);
		if (a_oSrcFile.delete()) {
			addMedia(a_oSrcFile.getAbsolutePath(), "", 2);
			nReturn = 0;
		}
		
		return nReturn;
	}

	/**
	 * Deletes one local file and, only on success, reports it to the media layer with mode 2 and
	 * drops the path from the recent list and the thumbnail store. Returns -1 when File.delete
	 * fails and -7 on cancel.
	 */
	private int deleteFile(File a_oFile, FileAsyncControlHandler a_oHandler) {
		int nReturn = -1;
		
		if (m_bCancel) {
			return -7;
		}
		
		sendProgress (2, 3, -1, a_oFile.getAbsolutePath(), a_oHandler);
		if (a_oFile.delete()) {
			addMedia(a_oFile.getAbsolutePath(), "", 2);
			
			RecentFileManager.getInstance().deleteFile(a_oHandler.activityCtx, a_oFile.getAbsolutePath());
			// 해당 파일의 썸네일이미지를 삭제한다.
			ThumbnailManager.getInstance(a_oHandler.activityCtx).deleteFile(a_oFile.getAbsolutePath());
			
			nReturn = 0;
		}
		
		return nReturn;
	}
	
	/**
	 * Deletes one web-storage item through WebStorageAPI.delete. A folder is deleted only when the
	 * service reports it empty; otherwise -18 is returned without any progress message. The result
	 * is 0 when delete reports true and -1 otherwise.
	 */
	private int deleteWebFile(FileListItem a_oFile, String szWebStorageUserId, FileAsyncControlHandler a_oHandler) {
		int nReturn = -1;
		CMLog.d("FileManager", "deleteWebFile start !! file name : " + a_oFile.getFullFileName());
		WebStorageAPI oStorageAPI = WebStorageAPI.getInstance();
		
		int type = a_oFile.serviceType;
		if (a_oFile.isFolder == true
				&&	!oStorageAPI.isEmpty(	a_oHandler.activityCtx, 
											type, 
											szWebStorageUserId, 
											a_oFile.fileId, 
											a_oFile.getAbsolutePath())
			) 
		{
			return -18; 
		}
		
		sendProgress (2, 3, -1, a_oFile.getAbsolutePath(), a_oHandler);
		boolean bResult = oStorageAPI.delete(	a_oHandler.activityCtx, 
												type, 
												szWebStorageUserId, 
												a_oFile.fileId, 
												a_oFile.getAbsolutePath(), 
												a_oFile.isFolder);
		CMLog.d("FileManager", "deleteWebFile result : " + bResult);
		if (bResult) {
			nReturn = 0;
		}
		else {
			nReturn = -1;
		}
		
		return nReturn;
	}
	
	/**
	 * Wraps a path pair and an action code in a MediaItem for FileBaseActivity.onAddMedia. In this
	 * class, 1 follows a copy, 2 a delete and 3 a move or rename.
	 */
	private void addMedia(String strPath, String strTarget,int nMode){
		MediaItem oMediaItem = new MediaItem(strPath);
		oMediaItem.dbAction					= nMode;
		oMediaItem.targetPath			= strTarget;
		
		FileBaseActivity.onAddMedia(oMediaItem);
	}
	
	/**
	 * After a rename, walks the new tree and reports each file and folder with mode 3, rebuilding
	 * its old path by replacing the target prefix with the source prefix. For example, with source
	 * /a/old and target /b/new, /b/new/x/f.txt is reported as coming from /a/old/x/f.txt. Hidden
	 * entries and folders that cannot be listed are skipped with everything under them, and
	 * children are reported before their folder.
	 */
	private void postRename(File oFile, String szSrcPath, String szTargetPath) {
		if (oFile.isHidden() == true) {
			return;
		}
		
		if (oFile.isDirectory()){
			String[] szList = oFile.list();
			
			if ( szList == null) {
				return;
			}
			
			for (String szItem : szList) {
				File oSrcFile = new File(oFile, szItem);
				
				postRename(oSrcFile, szSrcPath, szTargetPath);
			}
			
			String szDirPath = oFile.getAbsolutePath();
			addMedia(szSrcPath + szDirPath.substring(szTargetPath.length()), szDirPath, 3);
		}
		else {
			String szPath = oFile.getAbsolutePath();
			String szModifiedPath = szSrcPath + szPath.substring(szTargetPath.length());
			
			addMedia(szModifiedPath, szPath, 3);
		}
		
	}
	
	/**
	 * Resets the static size and progress counters, then counts the entries the list covers: one
	 * for each plain file, and for each folder the count from getFileCount, which includes the
	 * folder itself and everything nested in it. Plain files add their length to m_nTotalSize
	 * directly, with no hidden check. The first negative count from a folder is returned as it is.
	 */
	private int preOperation(int nMode) {
		int nReturn = 0;
		
		m_nTotalSize = 0;
		m_nProgressIndex = 0;
		
		int nTotalCount = 0;
		
		FileListItem oItem;
		
		File oFile;
		
		for (int i = 0; i < m_oActionItemList.size() ; ++i) {
			oItem = m_oActionItemList.get(i);
			oFile = new File(oItem.getAbsolutePath());
			if (oFile.isDirectory()) {
				nReturn = getFileCount(oFile, nMode);
				
				if (nReturn < 0) 
					return nReturn;
				else
					nTotalCount += nReturn;
			}
			else {
				m_nTotalSize += oFile.length();
				++nTotalCount;
			}
		}
		
		return nTotalCount;
	}
	
	/**
	 * Counts a file or folder tree and adds file lengths to m_nTotalSize. Hidden entries are
	 * counted normally in mode 0, fail with -15 in mode 1 and -16 in mode 2, and count as 0 in any
	 * other mode. A folder counts itself plus its contents, so a folder holding two files gives 3,
	 * while a folder that cannot be listed gives 0.
	 */
	private int getFileCount(File oFile, int nMode) {
		int nReturn = 0;
		int nTotalCount = 0;
		
		if (m_bCancel) {
			return -7; 
		}
		
		if(oFile.isHidden() == true){
			switch (nMode) {
				case 0:
					break;
				case 1:
					return -15;
				case 2:
					return -16;
				default:
					return 0;
			}
		}
		
		++nTotalCount;
				
		if (oFile.isDirectory()) {
			nReturn = 0;
			File oSrcFile = null;
	
			String[] szList = oFile.list();
			
			if (szList == null) {
				return nReturn;
			}
		
			for (String szItem : szList) {
				oSrcFile = new File(oFile, szItem);

				 nReturn = getFileCount(oSrcFile, nMode);

				if (nReturn < 0) 
					return nReturn;
				else
					nTotalCount += nReturn;
			}
		}
		else {
			m_nTotalSize += oFile.length();
		}

		return nTotalCount;
	}

	/**
	 * Finds a free path in szTargetPath for the name, trying (1) to (999) before the extension.
	 * report.doc becomes report(1).doc, then report(2).doc, and a file named .txt keeps .txt as
	 * its extension and becomes (1).txt. Files are allowed five more characters than folders.
	 * Returns the plain path if nothing exists there yet, and an empty string when all 999 names
	 * are taken.
	 */
	private String getDuplicateName(String szTargetPath, String szOriginalFileName)
	{
		File file = new File(szTargetPath + "/" + szOriginalFileName);
		
		if (!file.exists())
			return file.getAbsolutePath();
		
		int nMaxFileNameLength = FMDefine.MAX_FILENAME_LENGTH + 5;
		
		for(int i = 1; i < 1000; ++i) {
			String szZiroPlus = String.format(DUPLICATE_PREFIX, i);
			
			int nOverSize = 0;
			
			String szFileName = file.getName();
			String szFileExt = "";
			int nIdxExe;
			
			if ( file.isDirectory() == false ){
				nMaxFileNameLength = FMDefine.MAX_FILENAME_LENGTH + 5;
				nIdxExe = szFileName.lastIndexOf('.'); 
				// 확장자를 파일명에서 분리한다.
				if ( nIdxExe > 0 || ( nIdxExe == 0 && ( szFileName.length() - nIdxExe ) <= 5 ) ) {
					szFileExt = szFileName.substring(nIdxExe);
					szFileName = szFileName.substring(0, nIdxExe);
				}
			} else
				nMaxFileNameLength = FMDefine.MAX_FILENAME_LENGTH;			
			
			nOverSize = nMaxFileNameLength - (szFileName + szZiroPlus + szFileExt).length(); 
			
			if( nOverSize < 0 ){
				// Keeps only as many base characters as the limit leaves after the suffix and
				// extension; this is checked again for each counter, since (10) is longer than
				// (9).
				int nFixedLen = nMaxFileNameLength - (szZiroPlus + szFileExt).length() ;
				szFileName = szFileName.substring(0, nFixedLen);				
			}
			
			File targetFile = new File(szTargetPath + "/" + szFileName + szZiroPlus + szFileExt);
			if (!targetFile.exists())
				return targetFile.getAbsolutePath();
		}
		
		return "";
	}
	
	/**
	 * True when the target equals a selected folder or lies below it. The match must end at a path
	 * separator, so /sdcard/a blocks /sdcard/a and /sdcard/a/b but not /sdcard/ab. Selected files
	 * are ignored.
	 */
	private boolean isRecursivePath(String szTargetPath) {
		FileListItem oItem;
	
		for (int i = 0; i < m_oActionItemList.size() ; ++i) {
			oItem = m_oActionItemList.get(i);
			if (oItem.isFolder) {
				String szSrcPath = oItem.getAbsolutePath();
				if (szTargetPath.length() >= szSrcPath.length()) {
					if (szTargetPath.substring(0, szSrcPath.length()).compareTo(szSrcPath) == 0) {
						if (szTargetPath.length() == szSrcPath.length()
							|| szTargetPath.charAt(szSrcPath.length()) == '/')
						{
							
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Checks for a file or folder with the item's full name directly inside szPath.
	 */
	private boolean isItemExist(FileListItem oItem, String szPath) {
		boolean bExist = false;
		
		File oFile = new File(szPath + ("/") + oItem.getFullFileName());
		bExist = oFile.exists();
		
		return bExist;
	}

	/**
	 * True as soon as any selected item's name is already taken in szPath.
	 */
	private boolean isActionItemExist(String szPath) {
		boolean bExist = false;
		FileListItem oItem;
	
		for (int i = 0; i < m_oActionItemList.size() ; ++i) {
			oItem = m_oActionItemList.get(i);
			if (isItemExist(oItem, szPath)) {
				bExist = true;
				break;
			}
		}
		
		return bExist;
	}
	
	/**
	 * Treats a list that was never set the same as an empty one.
	 */
	private boolean isActionItemEmpty() {
		return (m_oActionItemList == null || m_oActionItemList.size() == 0) ? true : false;
	}
	
	/**
	 * Posts a message with the opcode in what, the stage in arg1 and a value in arg2, and drops it
	 * when the handler is null. Calls with a String argument pick this overload.
	 */
	private void sendProgress (int aOpCode, int aProgCode, int aValue, String strMsg, FileAsyncControlHandler a_oHandler) {
		if (a_oHandler != null) {
			Message msg = a_oHandler.obtainMessage();
			msg.what		= aOpCode;
			msg.arg1		= aProgCode;
			msg.arg2		= aValue;
			msg.obj			= strMsg;
			a_oHandler.sendMessage(msg);
		}
	}
	/**
	 * Object overload, used to pass a whole FileListItem, as the web search does.
	 */
	private void sendProgress (int aOpCode, int aProgCode, int aValue, Object strObj, FileAsyncControlHandler a_oHandler) {
		if (a_oHandler != null) {
			Message msg = a_oHandler.obtainMessage();
			msg.what		= aOpCode;
			msg.arg1		= aProgCode;
			msg.arg2		= aValue;
			msg.obj			= strObj;
			a_oHandler.sendMessage(msg);
		}
	}
}
