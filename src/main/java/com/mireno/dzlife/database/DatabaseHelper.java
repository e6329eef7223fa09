/*
 * Opens the database at fixed version 1, runs the single create statement it was given when the
 * database is first created, and on upgrade drops the named table and creates it again from that
 * same statement.
 */
package com.mireno.dzlife.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private String createSql    = "";
	private String tableName    = "";	//用于Upgrading时,删除表的语句

	/**
	 * 
	 * @param context
	 * @param databaseName
	 * @param createSql	/创建该数据库表的语句
	 */
	public DatabaseHelper(Context context,String databaseName,String createSql, String tableName) {
		super(context, databaseName, null, 1);
		this.createSql = createSql;
		this.tableName = tableName;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	//升级是删除表，再创建
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Plain DROP TABLE, not IF EXISTS, so the table must exist when an upgrade runs.
		db.execSQL("DROP TABLE " + tableName);
		onCreate(db);
	}
}
