/*
 * Creates the offline quiz's SQLite file through SQLiteOpenHelper and publishes its folder in the
 * static DB_PATH for code that opens the file by path. Both create and openDataBase only call
 * getWritableDatabase, which makes the file and runs onCreate on first use. Until a helper has
 * been constructed, DB_PATH is null.
 */
package com.weldazo.zalrira.josh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Makes the offline question database that DBOffilneQuiz opens by path (DB_PATH + DB_NAME).
 * It starts empty with table data, in the version 2 layout: a qid seen again replaces its row.
 */
public class DataBaseHelperN extends SQLiteOpenHelper {

	public static final String DB_NAME = "GK_OFFLINE_QUIZ";
	public static final int DATABASE_VERSION = 2;
	/**
	 * The databases directory of the context, ending in "/". Set by the constructor.
	 */
	public static String DB_PATH;

	public DataBaseHelperN(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		// Set again on every construction to the parent folder of the database file plus "/", so
		// DB_PATH + DB_NAME is the file's full path.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Inserting an existing qid deletes the old row and inserts the new one, which then gets a
		// new _id. Every column except _id must be non-null.
		db.execSQL("create table " + DBOffilneQuiz.DATABASE_TABLE
				+ "(_id integer primary key autoincrement,question text not null,"
				+ "qid text not null,option1 text not null,option2 text not null,"
				+ "option3 text not null,option4 text not null,option5 text not null,"
				+ "answer text not null,language text not null,category text not null,"
				+ "date text not null,UNIQUE(qid) ON CONFLICT REPLACE)");
	}

	/**
	 * The file is only ever made at DATABASE_VERSION, so there is nothing to upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates the file with its table when it does not exist yet.
	 */
	public void create() throws IOException {
		getWritableDatabase();
	}

	/**
	 * Opens the helper's connection; close() closes it.
	 */
	public void openDataBase() {
		getWritableDatabase();
	}
}
