/*
 * Stores pending uploads in one SQLite table, shared through a single instance built on the
 * application context. saveVideo inserts one row per call. getAllVideoByUserId reads a user's rows
 * in insertion order. The two delete methods remove either all of a user's rows or the rows that
 * match one file. Reads select COLUMNS, and its order must match the indexes used when filling
 * each BUpload.
 */
package com.daldania.doctor.leshi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldania.doctor.leshi.entity.BUpload;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload queue kept between runs: one row per unfinished upload of a user.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TABLE = "upload";
	/**
	 * The order matters: getAllVideoByUserId reads by index, so index 5 must stay fileId, index 12
	 * videoUnique, and so on. The id column is left out of the list.
	 */
	private static final String[] COLUMNS = { "userId", "path", "fileName", "videoDesc", "tagId", "fileId",
			"totalSize", "currentSize", "status", "uploadURL", "token", "videoId", "videoUnique" };
	private static DBHelper dbHelper;

	public static synchronized DBHelper getDbHelperInstance(Context context) {
		if (dbHelper == null) {
			// Uses the application context, so the long-lived singleton does not keep an activity
			// alive.
			dbHelper = new DBHelper(context.getApplicationContext());
		}
		return dbHelper;
	}

	private DBHelper(Context context) {
		// The database is at version 1. onUpgrade is empty, so raising the version leaves the old
		// tables unchanged.
		super(context, "video_upload_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps the statement from failing when the table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT,"
				+ " path TEXT, fileName TEXT, videoDesc TEXT, tagId TEXT, fileId INTEGER, totalSize INTEGER,"
				+ " currentSize INTEGER, status INTEGER, uploadURL TEXT, token TEXT, videoId TEXT, videoUnique TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveVideo(BUpload up) {
		ContentValues v = new ContentValues();
		v.put("userId", up.userID);
		v.put("path", up.path);
		v.put("fileName", up.fileName);
		v.put("videoDesc", up.videoDesc);
		v.put("tagId", up.tagId);
		v.put("fileId", up.fileId);
		v.put("totalSize", up.totalSize);
		v.put("currentSize", up.currentSize);
		v.put("status", up.status);
		v.put("uploadURL", up.uploadURL);
		v.put("token", up.token);
		v.put("videoId", up.videoId);
		v.put("videoUnique", up.videoUnique);
		// Always inserts a new row, so saving the same upload twice leaves two rows with the same
		// userId and fileId.
		getWritableDatabase().insert(TABLE, null, v);
	}

	public List<BUpload> getAllVideoByUserId(String userId) {
		List<BUpload> list = new ArrayList<BUpload>();
		// Ordered by id, so rows come back in the order they were saved.
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, "userId = ?", new String[] { userId }, null, null, "id");
		while (c.moveToNext()) {
			BUpload up = new BUpload();
			up.userID = c.getString(0);
			up.path = c.getString(1);
			up.fileName = c.getString(2);
			up.videoDesc = c.getString(3);
			up.tagId = c.getString(4);
			up.fileId = c.getInt(5);
			up.totalSize = c.getLong(6);
			up.currentSize = c.getLong(7);
			up.status = c.getInt(8);
			up.uploadURL = c.getString(9);
			up.token = c.getString(10);
			up.videoId = c.getString(11);
			up.videoUnique = c.getString(12);
			list.add(up);
		}
		// The cursor is closed before returning; the list holds plain objects, so it stays usable
		// afterwards.
		c.close();
		return list;
	}

	public void delAllVideoByUserId(String userId) {
		getWritableDatabase().delete(TABLE, "userId = ?", new String[] { userId });
	}

	/** Removes the rows of this upload; none when there is no upload. */
	public void delCurrentTask(BUpload up) {
		if (up != null) {
			// Matches both user and fileId, so duplicate rows for the same upload are all removed
			// together. fileId is bound as text, and SQLite applies the column's integer affinity
			// when comparing.
			getWritableDatabase().delete(TABLE, "userId = ? AND fileId = ?",
					new String[] { up.userID, String.valueOf(up.fileId) });
		}
	}
}
