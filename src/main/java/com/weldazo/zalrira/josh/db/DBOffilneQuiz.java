/*
 * Stores quiz questions offline in the table "data" inside a database file set up by
 * DataBaseHelperN. open() first calls that helper's create() and openDataBase(), then opens the
 * file at DB_PATH plus DB_NAME directly in read-write mode and keeps it in db, which every data
 * method then uses. DatabaseHelper2 is built on the same file name and version. Its onUpgrade, for
 * version 2, swaps the table for one whose qid is unique with replace-on-conflict. Questions are
 * inserted with a category, a language and a date string. They are read back as a random set of up
 * to ten, counted, or pruned by date.
 */
package com.weldazo.zalrira.josh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weldazo.zalrira.josh.model.ItemModel;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBOffilneQuiz {

	final String QUESTION = "question";
	final String QID = "qid";
	final String OPTION1 = "option1";
	final String OPTION2 = "option2";
	final String OPTION3 = "option3";
	final String OPTION4 = "option4";
	final String OPTION5 = "option5";
	final String ANSWER = "answer";
	final String LANGUAGE = "language";
	final String CATEGORY = "category";
	final String DATE = "date";
	/**
	 * An instance field, set when the object is built, after the static names below already hold
	 * their values, so it is "data_new".
	 */
	final String DATABASE_TABLE_NEW = newName;
	static String oldName = "data";
	static String newName = "data_new";
	public static String DATABASE_TABLE = oldName;
	final String DELETE_DUPLICATE_ROWS = "DELETE FROM " + DATABASE_TABLE
			+ " WHERE _id NOT IN (SELECT MIN(_id) FROM "
			+ DATABASE_TABLE + " GROUP BY " + QID + ")";

	final String CREATE_TABLE = "create table " + DATABASE_TABLE
			+ "(_id integer primary key autoincrement," + QUESTION
			+ " text not null ," + QID + " text not null ," + OPTION1
			+ " text not null ," + OPTION2 + " text not null ," + OPTION3
			+ " text not null ," + OPTION4 + " text not null ," + OPTION5
			+ " text not null ," + ANSWER + " text not null ," + LANGUAGE
			+ " text not null ," + CATEGORY + " text not null ," + DATE
			+ " text not null);";
	final static int DB_VERSION = DataBaseHelperN.DATABASE_VERSION;
	/**
	 * UNIQUE(qid) ON CONFLICT REPLACE means that, once this table is in place, inserting an
	 * existing qid replaces the earlier row instead of failing.
	 */
	final String CREATE_TABLE_NEW = "create table " + DATABASE_TABLE_NEW
			+ "(_id integer primary key autoincrement," + QUESTION
			+ " text not null ," + QID + " text not null ," + OPTION1
			+ " text not null ," + OPTION2 + " text not null ," + OPTION3
			+ " text not null ," + OPTION4 + " text not null ," + OPTION5
			+ " text not null ," + ANSWER + " text not null ," + LANGUAGE
			+ " text not null ," + CATEGORY + " text not null ," + DATE
			+ " text not null DEFAULT initial ,UNIQUE(" + QID
			+ ") ON CONFLICT REPLACE )";

	/**
	 * The same file is reached through two helpers. DBHelper_copy prepares and opens it, while
	 * DBHelper carries the create and upgrade logic, and close() shuts both.
	 */
	private final Context context;
	private DataBaseHelperN DBHelper_copy;
	private DatabaseHelper2 DBHelper;
	private SQLiteDatabase db;

	public DBOffilneQuiz(Context ctx) {
		this.context = ctx;
		DBHelper_copy = new DataBaseHelperN(context);
		DBHelper = new DatabaseHelper2(context);
	}

	public void drop() {
		db.execSQL("DROP TABLE " + DATABASE_TABLE);
	}

	private class DatabaseHelper2 extends SQLiteOpenHelper {

		public DatabaseHelper2(Context context) {
			super(context, DataBaseHelperN.DB_NAME, null, DB_VERSION);
			if (db != null) {
				Log.d("db constructor getWritableDatabase", "getWritableDatabase");
				db = this.getWritableDatabase();
				Log.d("db constructor getWritableDatabase hua", "getWritableDatabase");
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			try {
				// Only a move to version 2 is handled. The new table is created, the old one is
				// dropped, and the new one takes the old name. Any other version leaves the schema
				// as it is, and SQL errors are only logged.
				if (newVersion == 2) {
					// Copy into a table with a unique qid, then replace the old table
					db.execSQL(CREATE_TABLE_NEW);

					db.execSQL("DROP TABLE IF EXISTS " + "'" + DATABASE_TABLE
							+ "'");
					db.execSQL("ALTER TABLE " + DATABASE_TABLE_NEW
							+ " RENAME TO " + DATABASE_TABLE + ";");

				}
			} catch (Exception e) {

				Log.d("Exception-->", e.getMessage());
			}

		}

	}

	/**
	 * DBHelper_copy must succeed before the direct open. Its IOException becomes an Error, so the
	 * failure is not a checked exception.
	 */
	public DBOffilneQuiz open() throws SQLException {
		try {
			DBHelper_copy.create();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		DBHelper_copy.openDataBase();
		String DB_PATH = DataBaseHelperN.DB_PATH;
		String DB_NAME = DataBaseHelperN.DB_NAME;
		String DB_FULL_PATH = DB_PATH + DB_NAME;
		db = SQLiteDatabase.openDatabase(DB_FULL_PATH, null,
				SQLiteDatabase.OPEN_READWRITE);
		return this;
	}

	public void close() {
		DBHelper.close();
		DBHelper_copy.close();
	}

	public boolean insertRow(String ques, String qid, String op1, String op2,
							 String op3, String op4, String op5, String ans, String lang,
							 String cat, String date) {
		ContentValues cv = new ContentValues();
		cv.put(QUESTION, ques);
		cv.put(QID, qid);
		cv.put(OPTION1, op1);
		cv.put(OPTION2, op2);
		cv.put(OPTION3, op3);
		cv.put(OPTION4, op4);
		cv.put(OPTION5, op5);
		cv.put(ANSWER, ans);
		cv.put(LANGUAGE, lang);
		cv.put(CATEGORY, cat);
		cv.put(DATE, date);

		// SQLiteDatabase.insert returns -1 when the row cannot be written, for example when a
		// not-null value is missing, and that is reported as false.
		if (db.insert(DATABASE_TABLE, null, cv) == -1) {
			return false;
		} else {
			Log.d("Record", "Inserted");
			return true;
		}
	}

	public List<ItemModel> retriveAllWithLimit(String cat, String lan) {
		// The query filters on category and language, orders by random(), and takes at most 10
		// rows, so repeated calls can give different sets. A null cat becomes the text "null"
		// through String.valueOf and matches only rows holding that text.
		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { QUESTION,
						QID, OPTION1, OPTION2, OPTION3, OPTION4, OPTION5, ANSWER,
						CATEGORY }, CATEGORY + " = ?" + " AND "
						+ LANGUAGE + " = ?", new String[] { String.valueOf(cat), String.valueOf(lan) }, null, null, "random()",
				"10");
		cur.moveToFirst();


		List<ItemModel> itemModelList = new ArrayList<ItemModel>();

		for (int i = 0; i < cur.getCount(); i++) {
			ItemModel itemModel = new ItemModel();
			itemModel.setQuestion(cur.getString(0));
			itemModel.setQ_id(cur.getString(1));
			itemModel.setOption1(cur.getString(2));
			itemModel.setOption2(cur.getString(3));
			itemModel.setOption3(cur.getString(4));
			itemModel.setOption4(cur.getString(5));
			itemModel.setOption5(cur.getString(6));
			itemModel.setAnswer(cur.getString(7));
			// Each item starts with an empty chosen answer.
			itemModel.setYour_option("");
			itemModelList.add(itemModel);
			cur.moveToNext();
		}

		if (cur != null) {

			cur.close();
		}

		return itemModelList;
	}

	public int retriveCount() {
		// DISTINCT over question alone counts repeated question texts once, so this is the number
		// of distinct questions, not the number of rows.
		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { QUESTION },
				null, null, null, null, null, null);
		cur.moveToFirst();
		return cur.getCount();

	}

	/**
	 * Counts the distinct questions whose date text matches exactly.
	 */
	public int retriveCountWithDate(String dat) {
		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { QUESTION },
				DATE + "=?", new String[] { String.valueOf(dat) }, null, null, null, null);
		cur.moveToFirst();
		return cur.getCount();

	}

	/**
	 * Deletes every row. Errors are ignored.
	 */
	public void deleteRow() {
		try {
			db.delete(DATABASE_TABLE,null, null);

		} catch (Exception e) {

		}
	}

	/**
	 * Keeps only the rows whose date equals dat, for example the current batch, and removes all
	 * others. Errors are ignored.
	 */
	public void deleteRowWithDateNotEqual(String dat) {
		try {
			db.delete(DATABASE_TABLE,DATE + "!=?", new String[] { String.valueOf(dat) });

		} catch (Exception e) {

		}
	}

}
