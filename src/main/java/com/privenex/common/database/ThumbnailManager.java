package com.privenex.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Keeps one thumbnail image (PNG bytes) per document path in a small database, with the file's
 * modification time when it was taken; a thumbnail of a file changed since then is not returned.
 */
public class ThumbnailManager
{
	private static final String TABLE = "thumbnail";
	private static volatile ThumbnailManager s_oInstance = null;
	private final SQLiteOpenHelper m_oHelper;

	private ThumbnailManager(Context context)
	{
		m_oHelper = new SQLiteOpenHelper(context.getApplicationContext(), "thumbnail.db", null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, modified INTEGER, image BLOB)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}

	public static ThumbnailManager getInstance(Context context)
	{
		if (s_oInstance == null)
		{
			synchronized (ThumbnailManager.class)
			{
				if (s_oInstance == null)
					s_oInstance = new ThumbnailManager(context);
			}
		}
		return s_oInstance;
	}

	// Stores (or replaces) the thumbnail of strPath.
	public synchronized void InsertFileInfoToDB(String strPath, byte[] image)
	{
		ContentValues values = new ContentValues();
		values.put("path", strPath);
		values.put("modified", new File(strPath).lastModified());
		values.put("image", image);
		m_oHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// The stored thumbnail of the file, or null when there is none or the file changed since.
	public synchronized Bitmap getThumbnail(Context context, File file)
	{
		Cursor c = m_oHelper.getReadableDatabase().query(TABLE, new String[] { "modified", "image" },
				"path = ?", new String[] { file.getAbsolutePath() }, null, null, null);
		try
		{
			if (!c.moveToFirst() || c.getLong(0) != file.lastModified())
				return null;
			byte[] image = c.getBlob(1);
			return BitmapFactory.decodeByteArray(image, 0, image.length);
		}
		finally
		{
			c.close();
		}
	}

	public synchronized void deleteFile(String strPath)
	{
		m_oHelper.getWritableDatabase().delete(TABLE, "path = ?", new String[] { strPath });
	}
}
