/*
 * Keeps a local SQLite record of downloaded courses in the table download, one row per book and
 * course pair, with integer flags for word sound and example sound. Each static method builds a
 * fresh helper on IbeiApp.app and opens a writable database. It then does one insert, update,
 * delete or query and closes the helper before returning. Rows are matched by bookId and smeId and
 * read back by column position, so the readers depend on the column order of the create statement.
 */
package com.yc.ibei.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.yc.ibei.IbeiApp;
import com.yc.ibei.entity.DownloadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * DB帮助类
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String Tag = "ibei DBHelper";

	/**
	 * Name and version passed to SQLiteOpenHelper; raising DB_Version makes onUpgrade run, and its
	 * empty body leaves the schema as it is.
	 */
	private static String DB_Name = "ibei.db";
	private static int DB_Version = 1;

	public DBHelper(Context context) {
		super(context, DB_Name, null, DB_Version);
	}

	/**
	 * This column order fixes positions 0 to 6 as they are read in queryDownloadLogs and
	 * findDownloadLog: id, bookId, book, smeId, sme, wordSound, lijuSound.
	 */
	private static final String Sql_Create_Download = "create table if not exists "
			+ DBHelper.Table_Download + "(id integer primary key autoincrement, bookId integer, book text, smeId integer, sme text, wordSound integer, lijuSound integer);";

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// If creating the table fails, the error is logged and not rethrown.
			db.execSQL(Sql_Create_Download);
			Log.d("SQL", "create table " + Table_Download);
		} catch (Exception e) {
			Log.e("SQL", "create table failed " + e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/********************************************************* download ********************************************************************************/

	public static final String Table_Download = "download";

	public static void saveDownloadLog(DownloadLog dowloadLog) {
		DBHelper dbHelper = new DBHelper(IbeiApp.app);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bookId", dowloadLog.getBookId());
		values.put("book", dowloadLog.getBook());
		values.put("smeId", dowloadLog.getSmeId());
		values.put("sme", dowloadLog.getSme());
		values.put("wordSound", dowloadLog.getWordSound());
		values.put("lijuSound", dowloadLog.getLijuSound());
		db.insert(Table_Download, null, values);
		dbHelper.close();
	}

	/**
	 * column is used as given for the column name and should be one of the integer columns, such
	 * as wordSound or lijuSound; every row with this bookId and smeId gets the value.
	 */
	public static void updateDownloadLog(String bookId, String smeId,
			String column, int value) {
		DBHelper dbHelper = new DBHelper(IbeiApp.app);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(column, value);
		String where = "bookId" + "=?" + " and smeId=?";
		db.update(DBHelper.Table_Download, values, where, new String[] { bookId, smeId });
		dbHelper.close();
	}

	/**
	 * 删除指定课程
	 * 
	 * @param smeId
	 */
	public static void deleteDownloadLog(String bookId, String smeId) {
		DBHelper dbHelper = new DBHelper(IbeiApp.app);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String where = "bookId=? and smeId=?";
		db.delete(DBHelper.Table_Download, where, new String[] { bookId, smeId });
		dbHelper.close();
	}

	public static List<DownloadLog> queryDownloadLogs() {
		DBHelper dbHelper = new DBHelper(IbeiApp.app);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<DownloadLog> list = new ArrayList<DownloadLog>();
		String sql = "select * from "
				+ DBHelper.Table_Download
				+ " order by bookId, smeId";
		Cursor rec = db.rawQuery(sql, null);
		// Rows come ordered by bookId, then smeId; smeId is read as an integer and turned back
		// into a string, so a stored 5 becomes "5".
		while (rec.moveToNext()) {
			DownloadLog dl = new DownloadLog();
			int i = 0;
			dl.setId(rec.getInt(i++));
			dl.setBookId(rec.getString(i++));
			dl.setBook(rec.getString(i++));
			dl.setSmeId(rec.getInt(i++) + "");
			dl.setSme(rec.getString(i++));
			dl.setWordSound(rec.getInt(i++));
			dl.setLijuSound(rec.getInt(i++));
			list.add(dl);
		}
		rec.close();
		dbHelper.close();
		return list;
	}

	/**
	 * find download log by bookId and smeId
	 * 
	 * @param bookId
	 * @param smeId
	 * @return null if not
	 */
	public static DownloadLog findDownloadLog(String bookId,String smeId) {
		// Stays null when no row matches; if several rows match, the last one read is returned.
		DownloadLog downloadLog = null;
		DBHelper dbHelper = new DBHelper(IbeiApp.app);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from " + DBHelper.Table_Download
				+ " where bookId = ? and smeId = ?";
		Cursor rec = db.rawQuery(sql, new String[] { bookId, smeId });
		while (rec.moveToNext()) {
			downloadLog = new DownloadLog();
			int i = 0;
			downloadLog.setId(rec.getInt(i++));
			downloadLog.setBookId(rec.getString(i++));
			downloadLog.setBook(rec.getString(i++));
			downloadLog.setSmeId(rec.getInt(i++) + "");
			downloadLog.setSme(rec.getString(i++));
			downloadLog.setWordSound(rec.getInt(i++));
			downloadLog.setLijuSound(rec.getInt(i++));
             
			Log.i(Tag, "bookId:"+bookId+", smeId:"+smeId+", "+downloadLog.toString());
		}
		rec.close();
		dbHelper.close();
		return downloadLog;
	}

}
