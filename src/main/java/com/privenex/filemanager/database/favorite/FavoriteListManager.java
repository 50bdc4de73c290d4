package com.privenex.filemanager.database.favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.file.FileListItem;

import java.io.File;
import java.util.ArrayList;

public class FavoriteListManager {

    private static final String RFM_LOGTAG = "FavoriteFileMgr";
    private static FavoriteFileDBHelper mFavoriteFileDBHelper = null;

    private static final int MAX_KEEPING_FILE_COUNT = 255;

    private static final int DUPLICATE_CHECK_NOTDUP = -1;
    private static final int DUPLICATE_CHECK_ERROR = -2;

    private static volatile FavoriteListManager mFavoriteFileManager = null;

    public FavoriteListManager() {
    }

    private FavoriteListManager(Context aCtx) {
        mFavoriteFileDBHelper = new FavoriteFileDBHelper(aCtx);
    }

    /**
     * Double-checked locking on a volatile field: the Context passed on the first call creates the
     * shared helper, and Contexts passed later are ignored.
     */
    public static FavoriteListManager getInstance(Context aCtx) {

        if (mFavoriteFileManager == null) {
            synchronized(FavoriteListManager.class) {

                if (mFavoriteFileManager == null) {
                    mFavoriteFileManager = new FavoriteListManager(aCtx);
                }
            }
        }

        return mFavoriteFileManager;
    }

    public ArrayList<FileListItem> getFavoriteFiles(boolean isAscending) {

        ArrayList<FileListItem> favoriteFileList = new ArrayList<FileListItem>();
        Cursor cursor = null;

        try {
            // The shrink step closes the helper in its own finally, so the read below opens the
            // database again.
            this.shrinkFavoriteDB();

            String strOrder = isAscending ? " ASC" : " DESC";

            SQLiteDatabase favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();
            cursor = favoriteDB.rawQuery("SELECT *" +
                    "   FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    "  ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + strOrder, null);

            while (cursor.moveToNext()) {
                // 항목 추출.
                String filename         = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
                String path             = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
                long   size             = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
                long   lastModifiedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
                long   lastAccessedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
                int    drmType          = cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);

                FileListItem fileItem = this.makeFileItem(filename, path, size, lastModifiedDate, lastAccessedDate, drmType);

                // 해당 경로에 아직 실제 Object가 존재하는지 확인.
                File targetFile = new File(fileItem.getAbsolutePath());

                // Rows whose file no longer exists are left out of the result but stay in the
                // table.
                if (targetFile.exists()) {
                    favoriteFileList.add(fileItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Every method closes the helper in finally, so each public call opens and closes its
            // own connection.
            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }
        }

        return favoriteFileList;
    }

    /**
     * 즐겨찾기 파일 최대 보유 개수 255개 넘어서는 항목 DB에서 삭제..
     */
    private void shrinkFavoriteDB() {
        try {
            SQLiteDatabase favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

            favoriteDB.execSQL("DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    "  WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + " NOT IN (SELECT " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY +
                    "   FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    "   ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + " DESC" +
                    " LIMIT " + MAX_KEEPING_FILE_COUNT + ")");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }
        }
    }

    /**
     * aIdx is the row's _id. Returns null when no row has that id or the query throws. Unlike
     * getFavoriteFiles, it does not check that the file still exists.
     */
    public FileListItem getFavoriteFile(int aIdx) {

        Cursor cursor = null;
        FileListItem fileItem = null;

        try {
            SQLiteDatabase favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();
            cursor = favoriteDB.rawQuery("SELECT * " +
                    "FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aIdx, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                String filename         = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
                String path             = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
                long   size             = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
                long   lastModifiedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
                long   lastAccessedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
                int    drmType          = cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);

                fileItem = this.makeFileItem(filename, path, size, lastModifiedDate, lastAccessedDate, drmType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }
        }

        return fileItem;
    }

    private FileListItem makeFileItem(String aFilename, String aPath, long aSize, long aLastModifiedDate, long aLastAccessedDate, int aDrmType) {

        FileListItem fileItem = new FileListItem();

        fileItem.type = 1;
        // The folder test uses the current file system, so the same row can come back as a folder
        // or a file depending on what is at that path now.
        File file = new File(aPath + "/" + aFilename);
        if (file.isDirectory()) {
            fileItem.isFolder = true;
        } else {
            fileItem.isFolder = false;
        }
        fileItem.path = aPath;

        // Splits at the last dot: "report.final.docx" gives name "report.final" and ext "docx". A
        // folder, or a name with no dot, keeps the whole name with an empty ext. ".bashrc" gives
        // an empty name and ext "bashrc".
        int prevExtIdx = aFilename.lastIndexOf(".");

        if (fileItem.isFolder || prevExtIdx == -1) {
            fileItem.name = aFilename;
            fileItem.ext = "";
        } else {
            fileItem.name = aFilename.substring(0, prevExtIdx);
            fileItem.ext = aFilename.substring(prevExtIdx + 1);
        }

        fileItem.size = aSize;
        fileItem.updateTime = aLastModifiedDate;
        fileItem.accessTime = aLastAccessedDate;

        return fileItem;
    }


    /**
     * A lookup error is reported the same as not being in favorites.
     */
    public boolean isAddedFavorite(String fileAbsolutePath) {

        File targetFile = new File(fileAbsolutePath);

        int dupIdx = this.checkDuplicateFile(targetFile);

        if (dupIdx == DUPLICATE_CHECK_ERROR) {
            return false;
        } else if (dupIdx == DUPLICATE_CHECK_NOTDUP) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A path already in the table is updated rather than inserted again, which sets its
     * last_accessed to now and moves it to the top of a descending list. On a lookup error nothing
     * is written and the error is only logged.
     */
    public void InsertFileInfoToDB(String fileAbsolutePath) {

        File targetFile = new File(fileAbsolutePath);

        int dupIdx = this.checkDuplicateFile(targetFile);

        if (dupIdx == DUPLICATE_CHECK_ERROR) {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
        } else {
            if (dupIdx == DUPLICATE_CHECK_NOTDUP) {
                this.insertFile(targetFile);
            } else {
                this.updateFile(targetFile, dupIdx);
            }
        }
    }

    /**
     * Does nothing when the path is not stored or the lookup fails; otherwise deletes the row by
     * the _id found.
     */
    public void deleteFile(String aTargetFileFullPath) {

        int dupRet = this.checkDuplicateFile(aTargetFileFullPath);

        if (dupRet == DUPLICATE_CHECK_NOTDUP || dupRet == DUPLICATE_CHECK_ERROR) {
            return;
        }

        try {
            SQLiteDatabase favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

            favoriteDB.execSQL("DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + dupRet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }
        }
    }

    public void deleteAll() {

        try {
            SQLiteDatabase favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

            favoriteDB.execSQL("DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }
        }
    }

    private void insertFile(File targetFile) {

        try {
            SQLiteDatabase favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

            int drmType = 0;
            String filename = targetFile.getName();

            String path  = targetFile.getPath();    // 파일의 절대경로 구하기.
            // Stores the directory without its trailing "/", which is the form checkDuplicateFile
            // compares against.
            path = path.substring(0, path.lastIndexOf("/"));
            long size    = targetFile.length();
            long lastModifiedDate = targetFile.lastModified();
            long lastAccessedDate = System.currentTimeMillis();

            // file name and path are bound as arguments
            favoriteDB.execSQL("INSERT INTO " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
                    + " VALUES ( null, ?, ?, " + size + ", " +
                    lastModifiedDate  + ", "  +  lastAccessedDate  + ", " + drmType + ");",
                    new Object[] { filename, path });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }
        }
    }

    /**
     * Only size, dates and drm_type are refreshed; name and path stay as first inserted.
     */
    private void updateFile(File aTargetFile, int aTargetIdx) {

        try {
            SQLiteDatabase favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

            int drmType = 0;
            long size = aTargetFile.length();
            long lastModifiedDate = aTargetFile.lastModified();
            long lastAccessedDate = System.currentTimeMillis();

            favoriteDB.execSQL("UPDATE " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    "   SET " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_SIZE + "=" + size +
                    ", "  +  FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED  + "="  +  lastModifiedDate +
                    ", "  +  FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED  + "="  +  lastAccessedDate +
                    ", "  +  FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DRM_TYPE       + "="  +  drmType +
                    " WHERE " +FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aTargetIdx);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }
        }
    }

    /**
     * Looks up a row by the directory part and the file name of aTargetFile, split the same way
     * insertFile splits them, so a stored row and a later check match. Returns the row's _id when
     * found, DUPLICATE_CHECK_NOTDUP when no row matches, and DUPLICATE_CHECK_ERROR when anything
     * throws, for example a path with no "/". Both overloads close the cursor and the helper in
     * finally, even on the early returns.
     */
    private synchronized int checkDuplicateFile(File aTargetFile) {

        Cursor cursor = null;

        try {
            SQLiteDatabase favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

            String path = aTargetFile.getPath();    // 파일의 절대경로 구하기.
            path = path.substring(0, path.lastIndexOf("/"));

            // select all from table where field=value
            cursor = favoriteDB.rawQuery("SELECT * " +
                    "FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?" +
                    "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?",
                    new String[] { path, aTargetFile.getName() });

            // 기존에 추가되어 있는지 확인.
            if (cursor.getCount() <= 0) {    // 추가되어 있지 않은 파일. 새로 추가해야 함.
                return DUPLICATE_CHECK_NOTDUP;
            } else { // 이미 추가되어 있는 파일.
                cursor.moveToFirst();

                return cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }
        }

        return DUPLICATE_CHECK_ERROR;
    }

    /**
     * Same lookup from a raw path string. "/sdcard/Docs/a.txt" splits into path "/sdcard/Docs" and
     * name "a.txt". With no "/" in the string, substring(0, -1) throws, and the catch turns that
     * into DUPLICATE_CHECK_ERROR.
     */
    private synchronized int checkDuplicateFile(String aTargetFileFullPath) {

        Cursor cursor = null;

        try {
            SQLiteDatabase favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

            // 기존에 추가되어 있는지 확인.
            int slashIdx = aTargetFileFullPath.lastIndexOf("/");
            String path = aTargetFileFullPath.substring(0, slashIdx);
            String name = aTargetFileFullPath.substring(slashIdx + 1, aTargetFileFullPath.length());

            cursor = favoriteDB.rawQuery("SELECT * " +
                    "FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                    " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?" +
                    "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?",
                    new String[] { path, name });

            if (cursor.getCount() <= 0) {    // 추가되어 있지 않은 파일. 새로 추가해야 함.
                return DUPLICATE_CHECK_NOTDUP;
            } else { // 이미 추가되어 있는 파일.
                cursor.moveToFirst();

                return cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            if (mFavoriteFileDBHelper != null) {
                mFavoriteFileDBHelper.close();
            }
        }

        return DUPLICATE_CHECK_ERROR;
    }

    public class FavoriteFileDBHelper extends SQLiteOpenHelper {

        // database user version
        public static final int    FAVORITE_FILE_DB_VERSION = 1;
        // database name
        public static final String FAVORITE_FILE_DB_NAME = "PrivenexFavoriteFiles.db";
        // table name
        public static final String FAVORITE_FILE_TABLE_NAME = "FavoriteFiles";

        // table field name
        //  0: Primary Key (Integer Auto inc.)
        //  1: File name (Text)
        //  2: File path (Text)
        //  3: File size (Long)
        //  4: Last Modified Date (Long)
        //  5: Last Accessed Date(Long)
        //  6: DRM Type (Integer)
        public static final String FAVORITE_FILE_DB_FIELD_PKEY         = "_id";
        public static final String FAVORITE_FILE_DB_FIELD_NAME         = "filename";
        public static final String FAVORITE_FILE_DB_FIELD_PATH         = "path";
        public static final String FAVORITE_FILE_DB_FIELD_SIZE         = "size";
        public static final String FAVORITE_FILE_DB_FIELD_DATE_MODIFIED = "last_modified";
        public static final String FAVORITE_FILE_DB_FIELD_DATE_ACCESSED = "last_accessed";
        public static final String FAVORITE_FILE_DB_FIELD_DRM_TYPE      = "drm_type";

        /**
         * These indexes are used with SELECT *, so they must follow the column order created in
         * onCreate; reordering the columns requires changing them too.
         */
        public static final int FAVORITE_FILE_DB_FIELDIDX_PKEY          = 0;
        public static final int FAVORITE_FILE_DB_FIELDIDX_NAME          = 1;
        public static final int FAVORITE_FILE_DB_FIELDIDX_PATH          = 2;
        public static final int FAVORITE_FILE_DB_FIELDIDX_SIZE          = 3;
        public static final int FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED = 4;
        public static final int FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED = 5;
        public static final int FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE      = 6;

        public FavoriteFileDBHelper(Context aCtx) {
            super(aCtx, FAVORITE_FILE_DB_NAME, null, FAVORITE_FILE_DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // table create
            db.execSQL("CREATE TABLE " + FAVORITE_FILE_TABLE_NAME + "("+ FAVORITE_FILE_DB_FIELD_PKEY +" INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +FAVORITE_FILE_DB_FIELD_NAME+" TEXT,"
                    +FAVORITE_FILE_DB_FIELD_PATH+" TEXT,"
                    +FAVORITE_FILE_DB_FIELD_SIZE+" LONG,"
                    +FAVORITE_FILE_DB_FIELD_DATE_MODIFIED+" LONG,"
                    +FAVORITE_FILE_DB_FIELD_DATE_ACCESSED+" LONG,"
                    +FAVORITE_FILE_DB_FIELD_DRM_TYPE+" INTEGER"
                    +");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_FILE_TABLE_NAME);

            onCreate(db);
        }
    }
}
