/*
 * Stores search-history keywords in SQLite, in three tables of the same shape (ask_db, find_db,
 * medicine_search_history), with the caller naming the table on each call. The instance methods
 * reach the database through the static dbHelper rather than this, so getInstance must run before
 * any of them. They also reuse the shared db and cursor fields between calls. insertHistory calls
 * selectName first to skip keywords already stored, getHistory lists newest first, and deleteLimit
 * keeps only the newest rows.
 */
package com.daldania.doctor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	SQLiteDatabase db;
	Cursor cursor;
	private static DBHelper dbHelper;
	Context context;
	List<String> list;

	/**
	 * Creates the single instance lazily; later calls ignore their context argument and return the
	 * first instance.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;

	}

	/**
	 * Opens the database file "find_db" at schema version 1.
	 */
	public DBHelper(Context context) {
		// 参数 : context name factory version
		super(context, "find_db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 执行SQL语句
		db.execSQL("create table IF NOT EXISTS ask_db(id integer primary key autoincrement," + "key varchar(50));");
		// Runs only when the database file is first created, so tables added here later would not
		// appear in existing installs.
		db.execSQL("create table IF NOT EXISTS find_db(id integer primary key autoincrement," + "key varchar(50));");
		String stringSql = "CREATE TABLE IF NOT EXISTS medicine_search_history ( "
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "key TEXT NOT NULL" + ")";
		db.execSQL(stringSql);
	}

	/* 插入历史记录 */
	public void insertHistory(String key, String tb_name) {
		// 判断历史数据库中是否存在相同历史记录
		if (!selectName(key, tb_name)) {
			// 使用写实例
			try {
				db = dbHelper.getWritableDatabase();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			// 创建ContentValues对象
			ContentValues values = new ContentValues();
			// 向ContentValues中存入关键字的name属性值
			values.put("key", key);
			// 插入记录
			db.insert(tb_name, null, values);
			// Closes the helper after every insert, so the next call opens the database again.
			dbHelper.close();
			db.close();
		}
	}

	// 获得历史记录
	public List<String> getHistory(String tb_name) {
		try {
			db = dbHelper.getWritableDatabase();
			list = new ArrayList<String>();
			// 利用查询指针，查询表内所有内容
			cursor = db.query(tb_name, null, null, null, null, null, "id DESC");
			cursor.moveToFirst();
			// Rows come in id DESC order (newest first); column 1 is key, and the loop stops early
			// at the first null key.
			while (!(cursor.isAfterLast()) && cursor.getString(1) != null) {
				list.add(cursor.getString(cursor.getColumnIndex("key")));
				cursor.moveToNext();
			}
			cursor.close();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// On IllegalArgumentException the method returns the list as filled so far.
		return list;
	}

	// 查询历史表里面的相同数据
	public boolean selectName(String name, String tb_name) {
		boolean isName = false;
		// 使用读实例
		db = dbHelper.getReadableDatabase();
		// 查询与关键字相同的记录
		cursor = db.rawQuery("select key from " + tb_name + " where key = ?", new String[] { String.valueOf(name) });
		cursor.moveToFirst();
		// A row counts as a match only when its key is non-null and non-empty.
		if (!(cursor.isAfterLast()) && cursor.getString(0) != null && !cursor.getString(0).equals("")) {
			isName = true;
		}
		cursor.close();
		return isName;
	}

	// 删除所有的历史记录
	public boolean deleteAll(String tb_name) {
		db = dbHelper.getWritableDatabase();
		/**
		 * 参数一表示表的名称，参数二和参数三执行SQL语句，删除所有记录
		 */
		int rt = db.delete(tb_name, null, null);
		dbHelper.close();

		db.close();

		// True only when at least one row was removed, so an empty table gives false.
		return rt > 0;
	}

	// 删除指定名字的历史记录
	public boolean deleteByName(String tb_name, String name) {
		db = dbHelper.getWritableDatabase();
		// Removes every row with that key, not just one.
		int rt = db.delete(tb_name, "key=?", new String[] { name });
		dbHelper.close();
		db.close();

		return rt > 0;
	}

	// 保留限制条数
	public boolean deleteLimit(String tb_name, int limit_number) {
		// With 12 rows and a limit of 10, the count check passes and the subquery skips the 10
		// newest ids and returns the 2 oldest, which are deleted; with 8 rows the count check
		// fails, nothing is deleted, and the method returns false.
		db = dbHelper.getWritableDatabase();
		// 记录数超过限制时，删除按id倒序排在限制条数之后的记录
		int rt = db.delete(tb_name,
				"(select count(*) from " + tb_name + ") > " + limit_number + " and id in (select id from " + tb_name
						+ " order by id desc limit (select count(*) from " + tb_name
						+ ") offset " + limit_number + ")",
				null);
		dbHelper.close();
		db.close();
		return rt > 0;
	}

	/**
	 * Does nothing, so raising the version leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
