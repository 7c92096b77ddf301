/*
 * Keeps a small SQLite table of menu categories, each row holding an English label, a Hindi label,
 * an icon, a theme, a category and the time it was inserted. The inner helper creates the table on
 * first use and, on any version change, drops and recreates it, so stored rows are lost. Callers
 * construct the adapter, call open() to set the shared db handle, then insert, query or delete,
 * and finally close(). checkFor24Hrs compares a stored timestamp with the current time, so a
 * caller can tell whether the rows are at least a day old.
 */
package com.weldazo.zalrira.josh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldazo.zalrira.josh.model.ItemModelMenu;

import java.sql.SQLException;
import java.util.ArrayList;

public class DBAdapterMenu {

	final String _ID = "_id";
	final String LABEL_EN = "label_en";
	final String LABEL_HI = "label_hi";
	final String ICON = "icon";
	final String THEME = "theme";
	final String CATEGORY = "category";
	final String DATE = "date";

	final String DATABASE_NAME = "GK_CATEGORY";
	final String DATABASE_TABLE = "gk_dynamic_category";
	final int DATABASE_VERSION = 1;
	/**
	 * The date column is filled by insertRow with SQLite's datetime('now'), which is UTC text such
	 * as "YYYY-MM-DD HH:MM:SS".
	 */
	final String DATABASE_CREATE = "create table " + DATABASE_TABLE
			+ " (" + _ID + " integer primary key autoincrement,"
			+ LABEL_EN + " text not null ," + LABEL_HI + " text not null ,"
			+ ICON + " text not null ," + THEME + " text not null,"
			+ CATEGORY + " text not null," + DATE + " datetime not null);";

	private final Context context;
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs, so every method that uses it needs open() first.
	 */
	private SQLiteDatabase db;

	public DBAdapterMenu(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public void drop() {
		db.execSQL("DROP TABLE " + DATABASE_TABLE);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * Any version change discards all rows, because the table is dropped and then rebuilt by
		 * onCreate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
							  int newVersion) {

			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public DBAdapterMenu open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		db = DBHelper.getReadableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void insertRow(String le, String lh, String icn, String thm,
						  String cat) {
		// String.valueOf turns a null argument into the text "null", so the not-null columns never
		// reject a null argument. The timestamp comes from SQL, not from the caller.
		db.execSQL("INSERT INTO "+DATABASE_TABLE+"(label_en,label_hi,icon,theme,category,date) VALUES(?,?,? ,?, ?,datetime('now'))",
				new Object[] { String.valueOf(le), String.valueOf(lh), String.valueOf(icn), String.valueOf(thm), String.valueOf(cat) });

	}

	public boolean checkFor24Hrs(){
		// Seconds between now and the stored date are integer-divided by 86400. For example, 90000
		// seconds gives 1 (true) and 80000 seconds gives 0 (false). The scalar subquery uses the
		// first row it finds with _id above 1.
		Cursor cur =  db.rawQuery("SELECT ((strftime('%s','now') - strftime('%s',(select date from gk_dynamic_category where _id>1)))/86400)",null);
		cur.moveToFirst();
		if (cur.getInt(0) >= 1) {// difference of 1 Days
			return true;
		}
		return false;
	}

	public ArrayList<ItemModelMenu> retriveAllEnglish() {
		// _id is in the projection, so DISTINCT never merges rows, and the wanted columns start at
		// index 1. Only the English label is set on each item.
		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { _ID,
						LABEL_EN, ICON, THEME, CATEGORY }, null, null, null, null,
				null, null);

		cur.moveToFirst();
		ArrayList<ItemModelMenu> itemModelList = new ArrayList<ItemModelMenu>();

		for (int i = 0; i < cur.getCount(); i++) {
			ItemModelMenu itemModel = new ItemModelMenu();
			itemModel.setLabelen(cur.getString(1));
			itemModel.setIcon(cur.getString(2));
			itemModel.setTheme(cur.getString(3));
			itemModel.setCategory(cur.getString(4));
			itemModelList.add(itemModel);
			cur.moveToNext();
		}

		return itemModelList;
	}

	public ArrayList<ItemModelMenu> retriveAllHindi() {
		// Same as retriveAllEnglish, but only the Hindi label is filled.
		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { _ID,
						LABEL_HI, ICON, THEME, CATEGORY }, null, null, null, null,
				null, null);

		cur.moveToFirst();
		ArrayList<ItemModelMenu> itemModelList = new ArrayList<ItemModelMenu>();

		for (int i = 0; i < cur.getCount(); i++) {
			ItemModelMenu itemModel = new ItemModelMenu();
			itemModel.setLabelhi(cur.getString(1));
			itemModel.setIcon(cur.getString(2));
			itemModel.setTheme(cur.getString(3));
			itemModel.setCategory(cur.getString(4));
			itemModelList.add(itemModel);
			cur.moveToNext();
		}

		return itemModelList;
	}

	public int getCount() {
		int i = 0;
		try {
			// Any failure, including a null db before open(), is swallowed, and the method returns
			// 0.
			Cursor cur = db.query(true, DATABASE_TABLE, new String[] { _ID },
					null, null, null, null, null, null);
			i = cur.getCount();
		} catch (Exception e) {
		}

		return i;
	}

	/**
	 * Removes every row and ignores any error. deleteData does the same but prints the stack
	 * trace.
	 */
	public void deleteRow() {
		try {
			db.delete(DATABASE_TABLE,null, null);

		} catch (Exception e) {

		}
	}

	public void deleteData(){
		try {
			db.execSQL("delete from "+DATABASE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
