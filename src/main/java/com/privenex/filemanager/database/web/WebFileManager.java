/*
 * Keeps a local SQLite cache of remote file listings, one row per file or folder, keyed by service
 * type, user ID, parent path, name and two extension columns. Callers push a directory listing in
 * through insertWebFiles or insertWebFile, which look up an identical row and then insert a new
 * one or overwrite the found one, stamping an access time. The read methods first trim the table
 * to the most recently accessed rows and then build FileListItem objects from the cursor columns.
 * The rename and delete methods rewrite or remove rows by exact parent path and by path prefix, so
 * the rows under a renamed or removed folder follow it. Every public method is synchronized on the
 * single instance, and each database step closes the shared helper in its finally block.
 */
package com.privenex.filemanager.database.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.filemanager.file.FileListItem;

import java.util.ArrayList;

public class WebFileManager {

	/**
	 * Marked volatile so the unlocked first check in getInstance sees a fully constructed instance
	 * when another thread has just published it.
	 */
	private static volatile WebFileManager mWebFileManager = null;
	/**
	 * Static, but assigned only by the private constructor, which getInstance runs once, so every
	 * method shares this one helper.
	 */
	private static WebFileDBHelper         mWebFileDBHelper = null;
	
	/**
	 * Both sentinels are negative, so they can never equal a row key: AUTOINCREMENT keys are
	 * positive. Callers treat any result of zero or more as the _id of a matching row.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP = -1;
	private static final int DUPLICATE_CHECK_ERROR  = -2;
	
	/**
	 * Row limit kept by shrinkDataBase across all users and services together, not per user.
	 */
	private static final int MAX_KEEPING_FILE_COUNT = 4096;
	
	/**
	 * Instance
	 * @param context
	 */
	private WebFileManager(Context context) {
		// WebFileDBHelper is an inner class, so it needs this enclosing instance; it is created
		// here with the context of the first getInstance call.
		mWebFileDBHelper = new WebFileDBHelper(context);
	}
	
	/**
	 * WebFileManager Instance Return
	 * @param context
	 * @return
	 */
	public static WebFileManager getInstance(Context context) {
		// Double-checked locking: only the first caller's context is used, and later contexts are
		// ignored once the instance exists.
		if (mWebFileManager == null) {
			synchronized(WebFileManager.class) {
				if (mWebFileManager == null) {			
					mWebFileManager = new WebFileManager(context);
				}
			}
		}
		return mWebFileManager;
	}
	
	/**
	 * 현재 Path에 대한 호출적 있었는지를 판단
	 * @param serviceType
	 * @param userID
	 * @param path
	 * @return
	 */
	public synchronized boolean isNavigated(int serviceType, String userID, String path) {
		// Answers whether any cached row has this exact parent path, meaning the folder's listing
		// has already been stored at least once.
		Cursor cursor = null;
		try {
			// The trim runs first, so a folder whose rows were just evicted reports false.
			// shrinkDataBase closes the helper, and the next line reopens it.
			shrinkDataBase();
			
			SQLiteDatabase database = mWebFileDBHelper.getReadableDatabase();
			
			// SQLEx - Query
			StringBuilder builder = new StringBuilder()
			.append("SELECT *  ")
			.append("  FROM ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+" = "+serviceType)
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID+" = "+sqlString(userID))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH+" = "+sqlString(path)+" ");
			// The values are inlined as SQL literals; sqlString doubles any single quote so that
			// the literal stays intact.
			cursor = database.rawQuery(builder.toString(), null);			
			
			// Query 결과가 있으면 호출적이 있는 것임.
			if(cursor.getCount() > 0)
				return true;
			else
				return false;			
		} catch (Exception ex) {
			// Any failure falls through to the final return false, so an error reads as "not
			// navigated".
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}
		return false;
	}
	
	/**
	 * 현재 Path에 속한 WebFile들의  DB반영(Insert, Update)
	 * @param webFileList
	 * @param userID
	 */
	public synchronized void insertWebFiles(ArrayList<FileListItem> webFileList, String userID) {
		
		// A null or empty list stores nothing, not even the root folder row.
		if(webFileList == null || webFileList.size() == 0)
			return;

		int nCount = webFileList.size();
		if(nCount == 0)
			return;
		
		// One timestamp serves every row in the batch, so the whole listing shares one access time
		// and is evicted together.
		long nCurrentDate = System.currentTimeMillis();
		FileListItem fileItem = null;  
			
		//. parent folder add
		String parent = webFileList.get(0).path;
		// The parent is taken from the first item only, so the list must hold the entries of one
		// folder. When that folder is root, a row with path "" and name "/" is also stored. Every
		// folder row lives under its parent's path (a folder "docs" in "/" has path "/"), and this
		// gives root a row of its own in the same way.
		if(parent.equals("/")) {
			fileItem = new FileListItem();
			fileItem.serviceType = webFileList.get(0).serviceType;
			fileItem.path = "";
			fileItem.name = "/";
			fileItem.isFolder = true;
			fileItem.updateTime = nCurrentDate;
			// 현재 온 Path는 Dup. Check 후 DB반영
			int nDupChkRet = checkDuplicateFile(fileItem, userID);
			// A duplicate check that fails returns DUPLICATE_CHECK_ERROR (-2). That matches
			// neither branch, so the item is skipped silently.
			if(nDupChkRet == DUPLICATE_CHECK_NOTDUP)	
				insertFile(fileItem, userID, nCurrentDate);
			else if(nDupChkRet >= 0)
				updateFile(fileItem, nDupChkRet, nCurrentDate);
		}
		
		// Each item gets its own duplicate lookup; an item already cached keeps its _id and has
		// its columns and access time overwritten.
		for(int i = 0; i < nCount; i++) {
			fileItem = webFileList.get(i);
			// 현재 온 Path는 Dup. Check 후 DB반영
			int nDupChkRet = checkDuplicateFile(fileItem, userID);
			if(nDupChkRet == DUPLICATE_CHECK_NOTDUP)	
				insertFile(fileItem, userID, nCurrentDate);
			else if(nDupChkRet >= 0)
				updateFile(fileItem, nDupChkRet, nCurrentDate);
		}
	}
	
	/**
	 * 단일 WebFile을  삽입혹은  Update한다. 
	 * @param fileItem
	 * @param userID
	 */
	public synchronized void insertWebFile(FileListItem fileItem , String userID) {
		// Same insert-or-update rule as insertWebFiles for one item, without the root folder row.
		if(fileItem == null) 
			return;
		
		long nCurrentDate = System.currentTimeMillis();
		
		// 현재 온 Path는 Dup. Check 후 DB반영
		int nDupChkRet = checkDuplicateFile(fileItem, userID);
		if(nDupChkRet == DUPLICATE_CHECK_NOTDUP)	
			insertFile(fileItem, userID, nCurrentDate);
		else if(nDupChkRet >= 0)
			updateFile(fileItem, nDupChkRet, nCurrentDate);
	}
	
	
	/**
	 * Web 파의 삭제
	 * @param serviceType
	 * @param userID
	 * @param path
	 */
	public synchronized void deleteWebFiles(int serviceType, String userID, String path) {
		try {
			SQLiteDatabase database = mWebFileDBHelper.getWritableDatabase(); 
			
			// 상위폴더아래의 모든 파일을 삭제
			StringBuilder builderFolder = new StringBuilder()
			.append("DELETE   FROM ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+" = "+serviceType)
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID+" = "+sqlString(userID))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH +" = "+sqlString(path));
			// The first pass removes the rows stored directly under path, which are the folder's
			// immediate children.
			database.execSQL(builderFolder.toString());	
			
			StringBuilder builder = new StringBuilder()
			.append("DELETE   FROM ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+" = "+serviceType)
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID +" = "+sqlString(userID))
			.append("   AND ").append("SUBSTR("+WebFileDBHelper.WEB_FILE_DB_FIELD_PATH+", 1, LENGTH(?)) = ?");
			// Second pass removes everything below path. For "/a" the prefix is '/a/', so "/ab"
			// stays. For "/" it is '/', which covers every row of this user and service whose
			// path starts with a slash. The folder's own row, stored under its parent path, is
			// kept.
			database.execSQL(builder.toString(), new String[] {path.equals("/")?path:path+"/", path.equals("/")?path:path+"/"});
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}
	}
	
	/**
	 * 값을 SQL 문자열 리터럴로 감싼다. (작은따옴표는 이스케이프)
	 * @param value
	 * @return
	 */
	private static String sqlString(String value) {
		// Wraps a value as an SQL string literal, e.g. O'Neil becomes 'O''Neil'. String.valueOf
		// turns a null value into the text null, so it compares as the four-letter string, not as
		// SQL NULL.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	/**
	 * Builds the extension part of a WHERE clause. An empty ext requires both ext and webExt to be
	 * empty; otherwise either column may match, e.g. "txt" gives AND (ext = 'txt' OR webExt =
	 * 'txt').
	 */
	private String getExtSubQuery(String ext) {
		String subQuery = null;
		
		if(ext.equals("") || ext.length() == 0) {
			subQuery = 
			"AND "+WebFileDBHelper.WEB_FILE_DB_FIELD_EXT+" = \""+""+"\""+
			"AND "+WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT+" = \""+""+"\"";
		} else {
			subQuery =
			"AND "+
			"(          "+
			WebFileDBHelper.WEB_FILE_DB_FIELD_EXT+" = "+sqlString(ext)+
			"       OR           "+
			WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT+" = "+sqlString(ext)+")";
		}
		
		return subQuery;
	}
	
	/**
	 * Web 파일의 이름 변경
	 * @param serviceType
	 * @param userID
	 * @param path
	 * @param sourceFileName
	 * @param ext
	 * @param targetFileName
	 */
	public synchronized void renameWebFile(int serviceType, String userID, String path, String sourceFileName,  String ext, String targetFileName) {
		// Renames only non-folder rows, isFolder = 0, in that exact parent path whose name matches
		// and whose ext or webExt matches ext. Paths stay unchanged, since a file has no rows
		// beneath it.
		try {
			SQLiteDatabase database = mWebFileDBHelper.getWritableDatabase(); 
			StringBuilder builder = new StringBuilder()
			.append("UPDATE ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append("   SET ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_NAME+" = "+sqlString(targetFileName))
			.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+" = "+serviceType)
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID +" = "+sqlString(userID))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH   + " = "+sqlString(path))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_NAME   + " = "+sqlString(sourceFileName))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER+ " = 0 ")
			.append(getExtSubQuery(ext));

			database.execSQL(builder.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}
	}
	
	/**
	 * Web폴더의 이름바꾸기
	 * @param serviceType
	 * @param userID
	 * @param path
	 * @param sourceFileName
	 * @param targetFileName
	 */
	public synchronized void renameWebFolder(int serviceType, String userID, String path, String sourceFileName, String targetFileName) {
		try {
			SQLiteDatabase database = mWebFileDBHelper.getWritableDatabase(); 
		
			// 이름바꾸기
			StringBuilder builderRname = new StringBuilder()
			.append("UPDATE ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append("   SET ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_NAME+" = "+sqlString(targetFileName))
			.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+" = "+serviceType)
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID +" = "+sqlString(userID))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH   + " = "+sqlString(path))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_NAME   + " = "+sqlString(sourceFileName))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER+ " = 1");

			// Renames the folder's own row first; it sits under the parent path, so this is the
			// only row whose name changes.
			database.execSQL(builderRname.toString());
			
			// 1. 상위폴더아래의 모든 파일은 향후 Navigation을 돌 때 갱신하도록한다.(성능)
			// 2. path는 상위 path를 포함하고 있기 때문에 접두어를 모두 원본 폴더명 -> 타겟파일명으로 바꿔야한다.(물리적 위치상 같다.) 
			
			// path rename source
			String sourcePath = null;
			
			// Builds the folder's own full path, which its children store as their parent path.
			// With path "/" and name "docs" this gives "/docs"; with path "/a" it gives "/a/docs".
			// The root check stops a double slash.
			if(path.equals("/")) {
				sourcePath = path+""+sourceFileName;
			} else {
				sourcePath = path+"/"+sourceFileName;
			}
			
			String targetPath = null;
			if(path.equals("/")) {
				targetPath  = path+""+targetFileName;
			} else {
				targetPath  = path+"/"+targetFileName;
			}
			
			StringBuilder builder1 = new StringBuilder()
			.append("UPDATE ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append("   SET ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH +" = "+sqlString(targetPath))
			.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+" = "+serviceType)
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID +" = "+sqlString(userID))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH   + " = "+sqlString(sourcePath));
			// Moves the direct children, whose path equals the old folder path exactly, to the new
			// folder path.
			database.execSQL(builder1.toString());
			
			// 하위 파일은 Prefix만 바꾸도록한다.
			sourcePath = sourcePath+"/";
			targetPath = sqlString(targetPath);
			targetPath = targetPath + " || ";
			// The new path is the target plus the tail from the old prefix's last slash onward.
			// SUBSTR is 1-based, so with "/a/docs/" (length 8) and target "/a/new", a row with
			// path "/a/docs/x" gets SUBSTR(path, 8) = "/x" and becomes "/a/new/x". The column name
			// "path" is written out here and must match WEB_FILE_DB_FIELD_PATH.
			targetPath = targetPath + "SUBSTR(path, "+sourcePath.length()+")";		
			
			StringBuilder builder2 = new StringBuilder()
			.append("UPDATE ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append("   SET ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH +" = "+targetPath)
			.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+" = "+serviceType)
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID +" = "+sqlString(userID))
			.append("   AND ").append("SUBSTR("+WebFileDBHelper.WEB_FILE_DB_FIELD_PATH+", 1, LENGTH(?)) = ?");
			// The prefix is bound twice, once for LENGTH(?) and once for the comparison. Direct
			// children were already moved by the update above and no longer start with the old
			// prefix, so they are not changed twice.
			database.execSQL(builder2.toString(), new String[] {sourcePath, sourcePath});
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}
	}
	
	/**
	 * 디렉토리에 속한 file들
	 * @param serviceType
	 * @param userID
	 * @param path
	 * @return
	 */
	public synchronized ArrayList<FileListItem> getWebFiles(int serviceType, String userID, String path) {
		// Returns an empty list, never null, when nothing matches or the query fails.
		ArrayList<FileListItem> list = new ArrayList<FileListItem>();
		
		Cursor cursor = null;
		FileListItem fileItem = null;
		try {
			shrinkDataBase();
			
			SQLiteDatabase database = mWebFileDBHelper.getReadableDatabase();
			//SQL
			StringBuilder builder = new StringBuilder()
			.append("SELECT *  ")
			.append("  FROM ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+" = "+serviceType)
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID   +" = "+sqlString(userID))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH   + " = "+sqlString(path))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_NAME   + " <> \"\"");

			cursor = database.rawQuery(builder.toString(), null);
			while (cursor.moveToNext()) {
				fileItem = new FileListItem();
				// Every item read from this cache gets type 2, whatever was stored; type is not a
				// column of the table.
				fileItem.type     = 2;
				fileItem.serviceType = serviceType;
				fileItem.fileId   = cursor.getString(    WebFileDBHelper.WEB_FILE_DB_INDEX_FILEID );
				fileItem.contentSrc = cursor.getString(  WebFileDBHelper.WEB_FILE_DB_INDEX_SOURCE);
				// isFolder was stored from a boolean, which SQLite holds as 1 or 0, so it is read
				// back with getInt and compared to 1.
				fileItem.isFolder = cursor.getInt(       WebFileDBHelper.WEB_FILE_DB_INDEX_ISFOLDER) == 1 ? true: false;
				fileItem.path     = cursor.getString(    WebFileDBHelper.WEB_FILE_DB_INDEX_PATH    );      
				fileItem.name     = cursor.getString(    WebFileDBHelper.WEB_FILE_DB_INDEX_NAME    );      
				fileItem.ext      = cursor.getString(    WebFileDBHelper.WEB_FILE_DB_INDEX_EXT     );         
				fileItem.webExt   = cursor.getString(    WebFileDBHelper.WEB_FILE_DB_INDEX_WEBEXT     );   
				fileItem.size     = cursor.getLong(      WebFileDBHelper.WEB_FILE_DB_INDEX_SIZE    );        
				fileItem.updateTime     = cursor.getLong(      WebFileDBHelper.WEB_FILE_DB_INDEX_DATE_MODIFIED    );        
				list.add(fileItem);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}		
		
		return list;
	}
	
	/**
	 * FullPath name으로 파일이 존재하는 지 판단
	 * @param serviceType
	 * @param userID
	 * @param pathName
	 * @return
	 */
	public synchronized boolean isExistWebFile(int serviceType, String userID, String pathName)  {
		
		// Empty input and root return false without a query, since root has no parent path to look
		// it up under.
		if (pathName == null || pathName.length() == 0 || pathName.equals("/")) 
			return false;
		
		String fileName = null;
		String ext  = "";
		String path = "";
		
		// Splits at the last slash: "/docs/report.txt" gives path "/docs" and name "report.txt".
		// "/a.txt" gives an empty path, which becomes "/", and a string with no slash keeps path
		// "".
		int index = pathName.lastIndexOf("/");
    	if (index < 0) {
    		path     = "";   
    		fileName = pathName;
    	} 
    	else {     		
    		path     = pathName.substring(0, index);
    	    fileName = pathName.substring(index+1); 
    	    if(path == null || path.length() == 0)
    	    	path = "/";
    	}
		
    	// The extension is split off only when the dot is not the first character and at most four
    	// characters follow it. "report.txt" (dot at 6, length 10) gives name "report" and ext
    	// "txt", while "archive.backup" and ".bashrc" keep their whole name and ext "". "file."
    	// yields an empty ext and keeps its name unchanged.
    	index = fileName.lastIndexOf(".");
		if (index > 0) {
			// 만약 마지막 . 이 lastIndex: (filename.length()-5) 보다 앞에 있다면 확장자를 5자까지라고 가정 
			if ((index >= 0) && (index >= (fileName.length()-5))) {
				ext      = fileName.substring(index+1);
				if(ext.length() != 0) {
					fileName = fileName.substring(0, index);
				}
			}
		}  
		
		boolean bExist = isExistWebFile(serviceType, userID, path, fileName, ext);

		return bExist;
	}
	
	/**
	 * Parent Path name + + Modified file name + Ext Name
	 * @param serviceType
	 * @param userID
	 * @param path
	 * @param fileName
	 * @param ext
	 * @return
	 */
	public synchronized boolean isExistWebFile(int serviceType, String userID, String path, String fileName, String ext) {
		Cursor cursor = null;
		try {
			shrinkDataBase();
			
			SQLiteDatabase database = mWebFileDBHelper.getReadableDatabase();
			//SQL
			StringBuilder builderFile = new StringBuilder()
			.append("SELECT *  ")
			.append("  FROM ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+" = "+serviceType)
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID   +" = "+sqlString(userID))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = "+sqlString(path))
			.append("   AND ").append("upper("+WebFileDBHelper.WEB_FILE_DB_FIELD_NAME+")"+" = "+sqlString(fileName.toUpperCase())); // Case Insenstive
			
			// The name comparison upper-cases both sides and so ignores case, while the ext part
			// appended here compares exactly.
			cursor = database.rawQuery(builderFile.toString() + getExtSubQuery(ext), null);
			
			// The first matching row is enough; its columns are not read.
			if(cursor.moveToNext()) 
				return true;
			else 
				return false;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}

		return false;
	}

	/**
	 * 확장자 없는 폴더이름기반으로 폴더를 얻음.
	 * @param serviceType
	 * @param userID
	 * @param folderName
	 * @return
	 */
	public synchronized FileListItem getWebFolder(int serviceType, String userID, String folderName) {
		
		FileListItem fileItem = null;
		// A null, empty or root name returns null, because root has no folder row under a parent
		// path.
		if (folderName == null || folderName.length() == 0 || folderName.equals("/"))
			return fileItem;
		
		String fileName = null;
		String path = "";
		
		// Same last-slash split as isExistWebFile, with no extension handling, so the whole last
		// segment is the folder name.
		int index = folderName.lastIndexOf("/");
    	if (index < 0) {
    		path     = "";   
    		fileName = folderName;
    	} else {     		
    		path     = folderName.substring(0, index);
    	    fileName = folderName.substring(index+1); 
    	    if(path == null || path.length() == 0)
    	    	path = "/";
    	}
    	
    	fileItem = getWebFolder(serviceType, userID, path, fileName);
    	
		return fileItem;
	}
	
	/**
	 * 해당 경로에 있는 폴더명으로  폴더를 얻음.
	 * @param serviceType
	 * @param userID
	 * @param path
	 * @param name
	 * @return
	 */
	public synchronized FileListItem getWebFolder(int serviceType, String userID, String path, String name) {
		// Matches only rows flagged as folders, with name compared case-sensitively. Returns null
		// when nothing matches or the query fails.
		FileListItem fileItem = null;
		Cursor cursor = null;
		try {
			shrinkDataBase();
			
			SQLiteDatabase database = mWebFileDBHelper.getReadableDatabase();
			//SQL
			StringBuilder builderFile = new StringBuilder()
			.append("SELECT *  ")
			.append("  FROM ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+" = "+serviceType)
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID+" = "+sqlString(userID))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = "+sqlString(path))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + " = "+sqlString(name))
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER + " = "+1);
			
			cursor = database.rawQuery(builderFile.toString(), null);
			
			// 여러 행이 있으면 마지막 행을 사용
			while(cursor.moveToNext()) {
				fileItem = new FileListItem();
				fileItem.type     = 2;
				fileItem.serviceType = serviceType;
				fileItem.fileId      = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_FILEID); 
				fileItem.contentSrc = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_SOURCE);  
				fileItem.isFolder = cursor.getInt(WebFileDBHelper.WEB_FILE_DB_INDEX_ISFOLDER) == 1 ? true: false;
				fileItem.path     = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_PATH    );      
				fileItem.name     = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_NAME    );      
				fileItem.ext      = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_EXT     );         
				fileItem.webExt   = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_WEBEXT     );   
				fileItem.size     = cursor.getLong(WebFileDBHelper.WEB_FILE_DB_INDEX_SIZE    );        
				fileItem.updateTime     = cursor.getLong(WebFileDBHelper.WEB_FILE_DB_INDEX_DATE_MODIFIED    );        
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}	
		// Built from the last row read, so when several rows match, the earlier ones are
		// discarded.
		return fileItem;
	}
	
	/**
	 * Keep Policy : 최근 엑세스 시각 기준으로 최대 MAX_KEEPING_FILE_COUNT개까지만 유지
	 */
	private void shrinkDataBase() {
		// Called only from synchronized methods, so it runs under the instance lock. The access
		// time changes only on insert or update, never on read, so a row that is read often can
		// still be evicted.
		try {			
			SQLiteDatabase database = mWebFileDBHelper.getWritableDatabase(); 
			
			// Keeps the MAX_KEEPING_FILE_COUNT rows with the newest access times and deletes the
			// rest. With 4100 rows, the 4 oldest go. Rows that tie at the cut are kept or dropped
			// in whatever order SQLite returns them.
			StringBuilder builder = new StringBuilder()
			.append("DELETE   FROM ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append(" WHERE ")
			.append(WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY)
			.append(" NOT IN ")
			.append("      (SELECT ")
			.append(WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY)
			.append("         FROM ")
			.append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append("        ORDER BY ")
			.append(WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_ACCESSED)
			.append(" DESC LIMIT ")
			.append(MAX_KEEPING_FILE_COUNT+")");
			database.execSQL(builder.toString());
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}
	}
	
	/**
	 * 단일File Delete
	 * @param fileItem
	 * @param userID
	 */
	public synchronized void deleteFile(FileListItem fileItem, String userID) {
		// Duplicate Cehecking 
		int nDupl = checkDuplicateFile(fileItem, userID);
		
		// Only a row that exactly matches all six key columns is deleted; a miss or a failed
		// lookup does nothing.
		if(nDupl == DUPLICATE_CHECK_NOTDUP || nDupl == DUPLICATE_CHECK_ERROR)
			return;
		
		try {
			SQLiteDatabase datebase = mWebFileDBHelper.getWritableDatabase();
			// Query
			StringBuilder builder = new StringBuilder()
			.append("DELETE   FROM ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
			.append(" WHERE ")
			.append(WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY+"="+nDupl);
			// Deletes by the _id found by the duplicate check, so at most one row goes even if
			// several rows match.
			datebase.execSQL(builder.toString());
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}
	}
	
	/**
	 * 전체 리스트 Delete
	 */
	public synchronized void deleteAll() {
		// Clears every user and service, not only the current account.
		try {
			SQLiteDatabase datebase = mWebFileDBHelper.getWritableDatabase();
			StringBuilder builder = new StringBuilder()
			.append("DELETE FROM ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME);
			datebase.execSQL(builder.toString());
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}
	}
	
	/**
	 * getCVFromFileListItem leaves out the user ID and access time, so both are added here. The
	 * null key lets AUTOINCREMENT assign a new _id.
	 */
	private void insertFile(FileListItem fileItem, String userID, long nCurrentDate) {
		try {
			SQLiteDatabase database = mWebFileDBHelper.getWritableDatabase();
			
			// insert contents values
			ContentValues cv = getCVFromFileListItem(fileItem);
			// 계정  
			cv.putNull(WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY);
			cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID, userID);
			
			cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_ACCESSED, nCurrentDate);
			
			//  Insert 결과 수행
			if (database.insert(WebFileDBHelper.WEB_FILE_TABLE_NAME, null, cv) == -1) {
				// insert reports failure by returning -1, not by throwing; the throw sends that
				// case to the same catch that prints the stack trace.
				throw new Exception();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}
	}
	
	/**
	 * Overwrites the matched row's columns with the item's values and stamps the new access time;
	 * the user ID is not in the values, so it is left as stored.
	 */
	private void updateFile(FileListItem fileItem, int nUpdateIndex, long nCurrentDate) {
		try {
			ContentValues cv = getCVFromFileListItem(fileItem);
			// Update  Date
			cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_ACCESSED, nCurrentDate);
			// Replaces the null key that getCVFromFileListItem puts in, so the update keeps the
			// row's existing _id.
			cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY, nUpdateIndex);
			
			SQLiteDatabase datebase = mWebFileDBHelper.getWritableDatabase();
			datebase.update(WebFileDBHelper.WEB_FILE_TABLE_NAME, cv,
					WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY + "='" + nUpdateIndex + "'", null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}
	}
	
	/**
	 *   FileListItem to ContentValue
	 * @param fileItem
	 * @return
	 */
	private ContentValues getCVFromFileListItem(FileListItem fileItem) {
		
		// Maps the item's fields to columns. The user ID and access time are left out, because
		// insertFile and updateFile each set those themselves.
		ContentValues cv = new ContentValues();
		
		cv.putNull(            WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY);  // Index번호는 자동 증가       
		cv.put(                WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE     , fileItem.serviceType);      
		cv.put(                WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID      , fileItem.fileId);       
		cv.put(                WebFileDBHelper.WEB_FILE_DB_FIELD_SOURCE     , fileItem.contentSrc);      
		cv.put(                WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER    , fileItem.isFolder);      
		cv.put(                WebFileDBHelper.WEB_FILE_DB_FIELD_PATH        , fileItem.path);         
		cv.put(                WebFileDBHelper.WEB_FILE_DB_FIELD_NAME        , fileItem.name);         
		cv.put(                WebFileDBHelper.WEB_FILE_DB_FIELD_EXT         , fileItem.ext);             
		cv.put(                WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT      , fileItem.webExt);               
		cv.put(                WebFileDBHelper.WEB_FILE_DB_FIELD_SIZE        , fileItem.size);         
		// updateTime holds the item's own modification time; accessTime holds when the cache last
		// wrote the row and is the value that eviction sorts on.
		cv.put(                WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_MODIFIED        , fileItem.updateTime);         
		
		return cv;
	}

	/**
	 *    중복된 파일인지를 판단한다. 
	 * @param fileItem
	 * @param userID
	 * @return  중복된 행의 _id, DUPLICATE_CHECK_NOTDUP, DUPLICATE_CHECK_ERROR  
	 */
	private int checkDuplicateFile(FileListItem fileItem, String userID) {
		
		// Looks for a row matching service, user, path, name, ext and webExt exactly, with name
		// compared case-sensitively, and returns the first match's _id. This _id is what
		// insertFile, updateFile and deleteFile act on.
		Cursor cursor = null;
		
		try {
			SQLiteDatabase datebase = mWebFileDBHelper.getReadableDatabase();

			StringBuilder builder = new StringBuilder()
        	.append("SELECT *  ")
        	.append("  FROM ").append(WebFileDBHelper.WEB_FILE_TABLE_NAME)
        	.append(" WHERE ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE+ "= \""+ fileItem.serviceType            +"\"")
        	.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID +" = "+ sqlString(userID))
        	.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH   +" = "+ sqlString(fileItem.path))
        	.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_NAME   +" = "+ sqlString(fileItem.name)) // Case sensitive
        	.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_EXT    +" = "+ sqlString(fileItem.ext)) 
			.append("   AND ").append(WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT + " = "+ sqlString(fileItem.webExt) +" ");
        	cursor = datebase.rawQuery(builder.toString(), null);
        	
        	// 이미 가지고 있다면.. 같은 것이므로 실제 파일 존재 유무는 따지지 않는다.
        	if (cursor.getCount() > 0) {
        		// When several rows match, only the first row's key is returned.
        		cursor.moveToFirst();
        		return cursor.getInt(WebFileDBHelper.WEB_FILE_DB_INDEX_PKEY);
        	} else {
        		return DUPLICATE_CHECK_NOTDUP;
        	}
		} catch (Exception ex) {	
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (mWebFileDBHelper != null) {
				mWebFileDBHelper.close();
			}
		}
		// Reached only when an exception is thrown, because both branches in the try block return.
		return DUPLICATE_CHECK_ERROR;
	}
	
	/**
	 * Opens PrivenexWebStorageFiles.db, which holds the single WebFiles table.
	 */
	public class WebFileDBHelper extends SQLiteOpenHelper {
		/** DataBase Name */
		public static final String    WEB_FILE_DB_NAME      = "PrivenexWebStorageFiles.db";

		/**
		 * The column names below and the index constants after them describe this one table.
		 */
		public static final String    WEB_FILE_TABLE_NAME   = "WebFiles";           // WebFiles 
		public static final int       WEB_FILE_DB_VERSION   = 1;                    //  Version
	
		public static final String    WEB_FILE_DB_FIELD_PKEY           = "_id";                   //  DB table PK   
		public static final String    WEB_FILE_DB_FIELD_SERVICE        = "serviceType";      
		public static final String    WEB_FILE_DB_FIELD_USERID         = "userId";               
		public static final String    WEB_FILE_DB_FIELD_FILEID         = "fileId";               
		public static final String    WEB_FILE_DB_FIELD_SOURCE         = "contentSrc";      
		public static final String    WEB_FILE_DB_FIELD_ISFOLDER       = "isFolder";             
		public static final String    WEB_FILE_DB_FIELD_PATH           = "path";                   
		public static final String    WEB_FILE_DB_FIELD_NAME           = "name";                   
		public static final String    WEB_FILE_DB_FIELD_EXT            = "ext";                       
		public static final String    WEB_FILE_DB_FIELD_WEBEXT         = "webExt";                       
		public static final String    WEB_FILE_DB_FIELD_SIZE           = "size";                 
		public static final String    WEB_FILE_DB_FIELD_DATE_MODIFIED           = "updateTime";                 
		public static final String    WEB_FILE_DB_FIELD_DATE_ACCESSED           = "accessTime";                 
		
		/**
		 * These indexes must follow the column order in onCreate, because the reads use SELECT *
		 * and fetch columns by position.
		 */
		public static final int		  WEB_FILE_DB_INDEX_PKEY           =  0;  // DB Field Index   
		public static final int		  WEB_FILE_DB_INDEX_SERVICE        =  1;      
		public static final int		  WEB_FILE_DB_INDEX_USERID         =  2;               
		public static final int		  WEB_FILE_DB_INDEX_FILEID         =  3;               
		public static final int		  WEB_FILE_DB_INDEX_SOURCE         =  4;               
		public static final int		  WEB_FILE_DB_INDEX_ISFOLDER       =  5;             
		public static final int		  WEB_FILE_DB_INDEX_PATH           =  6;                   
		public static final int		  WEB_FILE_DB_INDEX_NAME           =  7;                   
		public static final int		  WEB_FILE_DB_INDEX_EXT            =  8;                       
		public static final int		  WEB_FILE_DB_INDEX_WEBEXT         =  9;                       
		public static final int		  WEB_FILE_DB_INDEX_SIZE           =  10;      
		public static final int		  WEB_FILE_DB_INDEX_DATE_MODIFIED  =  11;      
		public static final int		  WEB_FILE_DB_INDEX_DATE_ACCESSED  =  12;      
		
		public WebFileDBHelper(Context mContext) {
			// The database is opened lazily by getReadableDatabase or getWritableDatabase;
			// onCreate runs on the first open of a new file.
			super(mContext, WEB_FILE_DB_NAME, null, WEB_FILE_DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column order here fixes the positions that the WEB_FILE_DB_INDEX constants refer
			// to.
			StringBuilder builder = new StringBuilder()
	            .append("CREATE TABLE ").append(WEB_FILE_TABLE_NAME)
	            .append("(")
				.append(WEB_FILE_DB_FIELD_PKEY+" INTEGER PRIMARY KEY AUTOINCREMENT")          		
                .append(","+WEB_FILE_DB_FIELD_SERVICE+" INTEGER") 
                .append(","+WEB_FILE_DB_FIELD_USERID+" TEXT") 
                .append(","+WEB_FILE_DB_FIELD_FILEID+" TEXT") 
                .append(","+WEB_FILE_DB_FIELD_SOURCE+" TEXT") 
                .append(","+WEB_FILE_DB_FIELD_ISFOLDER+" INTEGER") 
                .append(","+WEB_FILE_DB_FIELD_PATH+" TEXT") 
                .append(","+WEB_FILE_DB_FIELD_NAME+" TEXT")                  
                .append(","+WEB_FILE_DB_FIELD_EXT+" TEXT") 
                .append(","+WEB_FILE_DB_FIELD_WEBEXT+" TEXT") 
                .append(","+WEB_FILE_DB_FIELD_SIZE+" LONG") 
                .append(","+WEB_FILE_DB_FIELD_DATE_MODIFIED+" LONG") 
                .append(","+WEB_FILE_DB_FIELD_DATE_ACCESSED+" LONG") 
                .append(");");

			db.execSQL(builder.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table and recreates it empty, so every cached listing is lost
			// and is refilled only as folders are listed again.
			db.execSQL("DROP TABLE IF EXISTS " + WEB_FILE_TABLE_NAME);
			onCreate(db);
		}
	}
}
