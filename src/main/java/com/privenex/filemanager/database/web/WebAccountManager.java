/*
 * Keeps web storage account records in a local SQLite table and merges them with the device cloud
 * account and the sync account that DeviceConfig and WebStorageAPI supply. A single shared
 * WebAccountManager owns one WebAccountDBHelper, and every public method is synchronized, opens
 * the database, and closes the helper in its finally block, so each call reopens the file.
 * insertWebAccount calls checkDuplicate first and then either inserts a row or updates the
 * existing one. The list and count methods put the device cloud and sync accounts in from their
 * own sources and skip any table rows for those services, so each is reported once.
 */
package com.privenex.filemanager.database.web;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;

import java.util.ArrayList;

/**
 * <pre>
 * 온라인스토리지의 계정정보를 저장/읽기/삭제한다.
 * </pre>
 *
 */
public class WebAccountManager
{
    private final String 	LOG_CAT = "WebAccountManager";

    /**
     * Both status codes are negative so checkDuplicate can return them alongside a real _id, which
     * AUTOINCREMENT keeps at 1 or more, and callers can tell them apart with a sign check.
     */
    private static final int 	DUPLICATE_CHECK_NOTDUP 		= -1;
    private static final int 	DUPLICATE_CHECK_ERROR 		= -2;

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile WebAccountManager mWebAccountManager 	= null;
    /**
     * Static and assigned only by the private constructor, so it is set once the first getInstance
     * call has created the instance.
     */
    private static WebAccountDBHelper mWebAccountDBHelper 			= null;

    /**
     * Creates and versions the account table; the INDEX constants below give the column positions
     * of "SELECT *" results and must stay in the same order as the CREATE statement.
     */
    public class WebAccountDBHelper extends SQLiteOpenHelper
    {
        /* Resource Item */
        public static final int		WEB_ACCOUNT_DB_VERSION 						= 2;
        public static final String	WEB_ACCOUNT_DB_NAME 						= "PrivenexWebStorageAccount.db";

        public static final String 	WEB_ACCOUNT_TABLE_NAME 						= "WebAccount";
        public static final String 	WEB_ACCOUNT_DB_FIELD_PKEY 					= "_id";
        public static final String 	WEB_ACCOUNT_DB_FIELD_SERVICE 				= "serviceName";
        public static final String 	WEB_ACCOUNT_DB_FIELD_USERID 				= "userId";
        public static final String 	WEB_ACCOUNT_DB_FIELD_TOKEN1 				= "token1";
        public static final String	WEB_ACCOUNT_DB_FIELD_TOKEN2 				= "token2";
        public static final String 	WEB_ACCOUNT_DB_FIELD_UID 					= "uid";
        public static final String 	WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED 			= "accessTime";

        public static final int 	WEB_ACCOUNT_DB_INDEX_PKEY 			= 0;
        public static final int 	WEB_ACCOUNT_DB_INDEX_SERVICE 		= 1;
        public static final int 	WEB_ACCOUNT_DB_INDEX_USERID 		= 2;
        public static final int 	WEB_ACCOUNT_DB_INDEX_TOKEN1 		= 3;
        public static final int 	WEB_ACCOUNT_DB_INDEX_TOKEN2 		= 4;
        public static final int 	WEB_ACCOUNT_DB_INDEX_UID 			= 5;
        public static final int 	WEB_ACCOUNT_DB_INDEX_DATE_ACCESSED 	= 6;

        private Context m_oContext = null;

        /**
         * Constructor
         *
         * @param context
         */
        public WebAccountDBHelper(Context context)
        {
            super(context, WEB_ACCOUNT_DB_NAME, null, WEB_ACCOUNT_DB_VERSION);
            m_oContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // SQLite has no LONG type, so by its affinity rules accessTime gets NUMERIC affinity,
            // which still stores the millisecond values as integers and sorts them numerically.
            String strSQL =		"CREATE TABLE IF NOT EXISTS " + WEB_ACCOUNT_TABLE_NAME + "(" +
                    WEB_ACCOUNT_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    WEB_ACCOUNT_DB_FIELD_SERVICE + " TEXT," +
                    WEB_ACCOUNT_DB_FIELD_USERID + " TEXT," +
                    WEB_ACCOUNT_DB_FIELD_TOKEN1 + " TEXT," +
                    WEB_ACCOUNT_DB_FIELD_TOKEN2 + " TEXT," +
                    WEB_ACCOUNT_DB_FIELD_UID + " TEXT," +
                    WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " LONG);";

            db.execSQL(strSQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Any version change drops the table and every stored account with it, then rebuilds
            // an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + WEB_ACCOUNT_TABLE_NAME);

            onCreate(db);
        }
    }

    /**
     * Constructor<br>
     * 계정 DB 헬퍼를 생성한다.<br>
     *
     * @param context Context
     */
    private WebAccountManager(Context context)
    {
        // Only the context from the first getInstance call reaches the helper; contexts passed on
        // later calls are ignored.
        mWebAccountDBHelper = new WebAccountDBHelper(context);
    }

    /**
     * 실질적으로 사용될 인스턴스(Double Lock)
     *
     * @param context Context
     * @return WebAccountManager
     */
    public static WebAccountManager getInstance(Context context)
    {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if(mWebAccountManager == null)
        {
            synchronized (WebAccountManager.class)
            {
                if(mWebAccountManager == null)
                    mWebAccountManager = new WebAccountManager(context);
            }
        }
        return mWebAccountManager;
    }

    /**
     * 계정정보가 등록되어 있는지 여부를 반환한다.
     *
     * @param item WebAccountListItem
     * @return true : 등록되어 있음
     */
    public synchronized boolean isExist(WebAccountListItem item)
    {
        SQLiteDatabase database = null;
        Cursor c = null;

        try
        {
            database = mWebAccountDBHelper.getReadableDatabase();

            // The match ignores case on both service name and uid, the same rule checkDuplicate
            // uses. String.valueOf turns a null name or id into the text "null", which matches
            // rows that insertAccount stored from null fields.
            c = database.rawQuery("SELECT * " +
                    "FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + " " +
                    "WHERE LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + ") = " +
                    "LOWER(?) " +
                    "AND LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_UID + ") = " +
                    "LOWER(?)",
                    new String[] { String.valueOf(item.getServiceName()), String.valueOf(item.id) });

            int result = c.getCount();

            if(result > 0)
                return true;
        }
        catch (Exception e) {
            // A failed query is printed and treated as "not registered", so the method returns
            // false rather than throwing.
            e.printStackTrace();
        }
        finally
        {
            if(c != null && !c.isClosed())
                c.close();

            // Closing the helper after each query means the next call opens the database again.
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
        }

        return false;
    }

    /**
     * 계정정보를 DB에 삽입한다.<br>
     * 이때 기존에 등록된 계정 정보가 있다면, 갱신한다.<br>
     *
     * @param item WebAccountListItem
     */
    public synchronized void insertWebAccount(WebAccountListItem item)
    {
        // A null item is ignored. Other methods here dereference the item without this check.
        if(item == null)
            return;

        long lCurrentTime = System.currentTimeMillis();

        // If checkDuplicate returns DUPLICATE_CHECK_ERROR, neither branch runs and the item is
        // silently not saved.
        int isDuplicate = checkDuplicate(item);

        if(isDuplicate == DUPLICATE_CHECK_NOTDUP)
            insertAccount(item, lCurrentTime);

        else if(isDuplicate >= 0)	// 기존 리스트가 있다면, 갱신한다.
            updateAccount(item, isDuplicate);
    }

    /**
     * 기존 계정정보를 삭제한다.<br>
     *
     * @param item WebAccountListItem
     */
    public synchronized void deleteWebAccount(WebAccountListItem item)
    {
        SQLiteDatabase database = null;

        try
        {
            database = mWebAccountDBHelper.getWritableDatabase();

            // Unlike isExist and checkDuplicate, this match is case-sensitive and removes every
            // row with that exact service name and uid.
            database.execSQL("DELETE " +
                    "FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + " " +
                    "WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + " = " +
                    "? " +
                    "AND " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_UID + " = " +
                    "? ",
                    new Object[] { String.valueOf(item.getServiceName()), String.valueOf(item.id) });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
        }
    }

    /**
     * 동기화계정을 포함하여, 등록된 계정의 카운트를 알아온다.
     *
     * @return int
     */
    public synchronized int getWebAccountCount()
    {
        int nCount = 0;

        SQLiteDatabase database = null;
        Cursor c = null;

        try
        {
            database = mWebAccountDBHelper.getReadableDatabase();

            // The rows are ordered by accessTime, but the order does not affect the count.
            c = database.rawQuery("SELECT * " +
                    "FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + " " +
                    "ORDER BY " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " DESC", null);

            while(c.moveToNext())
            {
                // Column 1 is serviceName, matching WEB_ACCOUNT_DB_INDEX_SERVICE.
                String serviceName = c.getString(1);
                int serviceType = WebStorageAPI.getServiceTypeByName(serviceName);

                // Rows whose service name WebStorageAPI does not recognise (type -1) are not
                // counted.
                if(serviceType != -1)
                {
                    // When the sync or device cloud service is enabled, its own database row is
                    // skipped because it is counted once below from its own source.
                    if(!DeviceConfig.Selvas.useSelvas() || !WebStorageAPI.WSConfigDataList.get(serviceType).WSName.equals(DeviceConfig.Selvas.getServiceName()))
                        if(!(DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName)))
                            nCount++;
                }
            }

            // Example: with the device cloud enabled and returning an account, and rows for one
            // known service, one unknown service and the device cloud service, the loop counts 1
            // and this tail adds 1, giving 2.
            if(DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSSyncData != null)
                nCount++;

            // The device cloud account is counted only when getDeviceCloudAccount returns one,
            // whether or not a table row exists for it.
            if(DeviceConfig.DeviceCloud.useDeviceCloud())
            {
                WebAccountListItem item = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
                if(item != null)
                    nCount++;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(c != null && !c.isClosed())
                c.close();

            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
        }


        return nCount;
    }

    /**
     * 클라우드의 계정정보를 가져온다.
     *
     * @return ArrayList WebAccountListItem
     */
    public synchronized ArrayList<WebAccountListItem> getWebAccountList()
    {
        ArrayList<WebAccountListItem> accountList = new ArrayList<WebAccountListItem>();
        SQLiteDatabase database = null;
        Cursor c = null;

        // The list is built in a fixed order: the device cloud account first, then the sync
        // account, then table rows from most to least recently accessed.
        if(DeviceConfig.DeviceCloud.useDeviceCloud())
        {
            WebAccountListItem item = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
            if(item != null)
                accountList.add(item);
        }

        if(DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSSyncData != null)
        {
            // The sync entry is built from WSSyncData with serviceType 0 and no id, and it is
            // added only while WSSyncData is non-null.
            WebAccountListItem item = new WebAccountListItem();

            item.isFolder = true;
            item.isAccount = true;
            item.type = 0;
            item.serviceType = 0;
            item.name = WebStorageAPI.WSSyncData.syncID;
            item.authToken1 = WebStorageAPI.WSSyncData.syncToken1;
            item.authToken2 = WebStorageAPI.WSSyncData.syncToken2;

            accountList.add(item);
        }

        // If the query fails, the entries already added for the device cloud and sync accounts are
        // still returned.
        try
        {
            database = mWebAccountDBHelper.getReadableDatabase();

            c = database.rawQuery("SELECT * " +
                    "FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + " " +
                    "ORDER BY " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " DESC", null);

            while(c.moveToNext())
            {
                // Columns 1 to 5 are serviceName, userId, token1, token2 and uid, in the order the
                // CREATE statement declares them.
                String serviceName = c.getString(1);
                int serviceType = WebStorageAPI.getServiceTypeByName(serviceName);

                if(serviceType == -1)
                    continue;

                // 동기화 계정과 디바이스 클라우드 계정은 위에서 이미 추가되었다.
                if(serviceName != null && serviceName.length() != 0)
                {
                    // Unlike getWebAccountCount, this skip compares the row's stored service name
                    // directly with DeviceConfig's service name.
                    if(DeviceConfig.Selvas.useSelvas() && serviceName.equals(DeviceConfig.Selvas.getServiceName()))
                        continue;
                    if(DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName))
                        continue;
                }

                WebAccountListItem	item = new WebAccountListItem();

                // The stored userId column fills item.name, and the uid column fills item.id,
                // which is the key that isExist, checkDuplicate and the delete methods use.
                item.serviceType = serviceType;
                item.name = c.getString(2);
                item.authToken1 = c.getString(3);
                item.authToken2 = c.getString(4);
                item.id = c.getString(5);
                item.isFolder = true;
                item.isAccount = true;

                accountList.add(item);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(c != null && !c.isClosed())
                c.close();

            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
        }

        return accountList;
    }

    /**
     * 특정 서비스 계정정보를 가져온다.
     *
     * @param serviceName String
     * @return ArrayList WebAccountListItem
     */
    public synchronized ArrayList<WebAccountListItem> getWebAccountList(String serviceName)
    {
        ArrayList<WebAccountListItem> accountList = new ArrayList<WebAccountListItem>();
        SQLiteDatabase database = null;
        Cursor c = null;

        // serviceName must not be null while the sync service is enabled and WSSyncData exists,
        // because equals is called on it here, outside the try block.
        if(DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSSyncData != null && serviceName.equals(DeviceConfig.Selvas.getServiceName()))
        {
            WebAccountListItem item = new WebAccountListItem();

            item.isFolder = true;
            item.isAccount = true;
            item.type = 0;
            item.serviceType = 0;
            item.name = WebStorageAPI.WSSyncData.syncID;
            item.authToken1 = WebStorageAPI.WSSyncData.syncToken1;
            item.authToken2 = WebStorageAPI.WSSyncData.syncToken2;
            // For the sync entry, id is set to syncToken2, unlike the merged list, where the sync
            // entry has no id.
            item.id = WebStorageAPI.WSSyncData.syncToken2;
            accountList.add(item);
        }

        else
        {
            try
            {
                database = mWebAccountDBHelper.getReadableDatabase();

                // This lookup is case-sensitive, so a row stored with different letter case is not
                // returned, even though checkDuplicate would treat it as the same service.
                c = database.rawQuery("SELECT * " +
                        "FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + " " +
                        "WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + " = " +
                        "? " +
                        "ORDER BY " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " DESC",
                        new String[] { String.valueOf(serviceName) });

                while(c.moveToNext())
                {
                    // The service type depends only on the argument, so it is the same for every
                    // row. If the name is unknown, every row is skipped and the list is empty.
                    int serviceType = WebStorageAPI.getServiceTypeByName(serviceName);

                    if(serviceType == -1)
                        continue;

                    WebAccountListItem item = new WebAccountListItem();

                    item.serviceType = serviceType;
                    item.name = c.getString(2);
                    item.authToken1 = c.getString(3);
                    item.authToken2 = c.getString(4);
                    item.id = c.getString(5);
                    item.isFolder = true;
                    item.isAccount = true;

                    accountList.add(item);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                if(c != null && !c.isClosed())
                    c.close();

                if(mWebAccountDBHelper != null)
                    mWebAccountDBHelper.close();
            }
        }
        return accountList;
    }

    /**
     * 계정 정보를 삭제한다.<br>
     *
     * @param item WebAccountListItem
     */
    public synchronized void deleteAccount(WebAccountListItem item)
    {
        /**
         * 리스트가 없으면 넘어감.
         */
        int pKey = checkDuplicate(item);

        // A missing row and a lookup error both end the call without deleting anything.
        if(pKey == DUPLICATE_CHECK_NOTDUP)
            return;

        else if(pKey == DUPLICATE_CHECK_ERROR)
            return;

        SQLiteDatabase database = null;

        try
        {
            database = mWebAccountDBHelper.getWritableDatabase();

            // Only the single row whose _id checkDuplicate returned is removed, found with the
            // case-insensitive service and uid match.
            database.execSQL("DELETE " +
                    "FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + " " +
                    "WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_PKEY + "=" + pKey);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
        }
    }

    /**
     * DB에 저장된 계정정보를 모두 삭제한다.<br>
     * 클라우드 | 온라인 스토리지 계정정보가 모두 삭제된다.<br>
     */
    public synchronized void deleteAll()
    {
        SQLiteDatabase database = null;

        try
        {
            database = mWebAccountDBHelper.getWritableDatabase();

            // Only table rows are removed. The device cloud and sync accounts come from other
            // sources, so getWebAccountList can still return them afterwards.
            database.execSQL("DELETE FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
        }
    }

    /**
     * 계정정보를 삽입한다.<br>
     *
     * @param item WebAccountListItem
     * @param lCurrentTime long
     */
    private void insertAccount(WebAccountListItem item, long lCurrentTime)
    {
        SQLiteDatabase database = null;

        try
        {
            database = mWebAccountDBHelper.getWritableDatabase();

            // VALUES has no column list, so the six values must follow the CREATE column order.
            // Passing null for _id lets AUTOINCREMENT assign the key, and the time is written into
            // the SQL as a number.
            database.execSQL("INSERT INTO " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + " VALUES " +
                    "(null, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    "?, " +
                    lCurrentTime + ");",
                    new Object[] {
                            String.valueOf(item.getServiceName()),
                            String.valueOf(item.name),
                            String.valueOf(item.authToken1),
                            String.valueOf(item.authToken2),
                            String.valueOf(item.id) });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
        }
    }

    /**
     * 계정정보를 갱신한다.<br>
     *
     * @param item WebAccountListItem
     * @param pKey int
     */
    private void updateAccount(WebAccountListItem item, int pKey)
    {
        SQLiteDatabase database = null;

        try
        {
            database = mWebAccountDBHelper.getWritableDatabase();

            // pKey is an int taken from checkDuplicate, so joining it into the SQL text adds only
            // digits.
            database.execSQL("UPDATE " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + " " +
                    "SET " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_TOKEN1 + " = " +
                    "?, " +
                    WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_TOKEN2 + " = " +
                    "?, " +
                    WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_UID + " = " +
                    "? " +
                    "WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_PKEY + " = " + pKey,
                    new Object[] {
                            String.valueOf(item.authToken1),
                            String.valueOf(item.authToken2),
                            String.valueOf(item.id) });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
        }
    }

    /**
     * 계정정보의 중복체크를한다.<br>
     * serviceName, uid가 기준이 된다.<br>
     *
     * @param item WebAccountListItem
     * @return DUPLICATE_CHECK_NOTDUP | DUPLICATE_CHECK_ERROR | pKey
     */
    private int checkDuplicate(WebAccountListItem item)
    {
        Cursor c = null;
        SQLiteDatabase db = null;

        try
        {
            // Called from inside synchronized public methods, so it runs under the same instance
            // lock. It closes the helper when it finishes, and insertAccount or updateAccount then
            // reopen it.
            db = mWebAccountDBHelper.getReadableDatabase();

            String query = 	"SELECT * " +
                    "FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
                    " WHERE LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + ") = " +
                    "LOWER(?) " +
                    "AND LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_UID + ") = " +
                    "LOWER(?)";

            c = db.rawQuery(query, new String[] { String.valueOf(item.getServiceName()), String.valueOf(item.id) });

            // Example: for service "A" and uid "x1", a stored row ("a", "X1") with _id 7 matches
            // because both sides are lowercased, and 7 is returned. With no match the result is
            // -1.
            if(c.getCount() <= 0)
                return DUPLICATE_CHECK_NOTDUP;

            c.moveToFirst();
            // If several rows match, the _id of whichever row the cursor yields first is returned.
            return c.getInt(0);
        }
        catch (Exception e) {
            // Any exception, including a null item, becomes DUPLICATE_CHECK_ERROR, and the finally
            // block still closes the cursor and the helper.
            return DUPLICATE_CHECK_ERROR;
        }
        finally
        {
            if(c != null && !c.isClosed())
                c.close();

            if(mWebAccountDBHelper != null)
                mWebAccountDBHelper.close();
        }
    }
}
