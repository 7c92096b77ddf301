/*
 * Keeps a local SQLite table of quiz categories and returns filtered lists of them as ItemModelCat
 * objects. Construction runs in a fixed order. It sets the static DB_PATH, then lets initialize()
 * delete the file when the version stored in shared preferences differs from DBASE_VERSION, and
 * then builds the helper, whose constructor opens the database into db. open() swaps in a second
 * read-write connection by path, and close() closes both. checkFor24Hrs compares a stored
 * insertion time with now to tell whether a day has passed.
 */
package com.weldazo.zalrira.josh.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.weldazo.zalrira.josh.model.ItemModelCat;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class DbQuizCategory {

	private final Context context;
	final String _ID = "_id";
	final String LABEL = "label";
	final String ICON = "icon";
	final String THEME = "theme";
	final String CATEGORY = "category";
	final String LEVEL = "level";
	final String SUPER_CATEGORY = "super_category";
	final String URL = "url";
	final String LANGUAGE = "language";
	final String DATE = "date";
	final String DATABASE_NAME = "GK_CATEGORY_ALL";
	final String DATABASE_TABLE = "gk_categories";
	String TAG = "DbQuizCategory";
	/**
	 * open() uses this path, while initialize() deletes through getDatabasePath, so both must name
	 * the same file: the constructor sets it from getDatabasePath.
	 */
	public static String DB_PATH;
	/**
	 * Also the helper's schema version. Changing it makes the next construction delete the
	 * existing file, because the stored preference no longer matches.
	 */
	public static int DBASE_VERSION = 3;
	/**
	 * Preference key under which initialize() records the version the current file belongs to.
	 */
	private static final String SP_KEY_DB_VER = "db_ver";
	/**
	 * All columns except _id are not null; date is filled by insertRow with datetime('now').
	 */
	final String CREATE_TABLE_NEW = "create table gk_categories (_id integer primary key autoincrement,label text not null ,icon text not null ,theme text not null,url text not null,category text not null,level text not null ,super_category text not null,language text not null,date datetime not null);";
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	Cursor cursor;

	/**
	 * DB_PATH is set first because initialize() checks for the file through it. initialize() runs
	 * before the helper exists, so a stale file is removed before the helper opens it and creates
	 * a fresh one.
	 */
	public DbQuizCategory(Context ctx) {

		this.context = ctx;
		DB_PATH = ctx.getDatabasePath(DATABASE_NAME).getParent() + "/";
		initialize();
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Drops the whole table. Reconstructing with the same version recreates nothing, so later
	 * queries fail.
	 */
	public void drop() {
		db.execSQL("DROP TABLE " + DATABASE_TABLE);
	}

	public DbQuizCategory open() throws SQLException {
		// This opens a second connection by absolute path and replaces the helper's handle in db.
		// Without a create flag it throws if the file is missing. close() closes this connection
		// and the helper's.
		db = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		return this;
	}

	/**
	 * If open() was never called, db is the helper's own connection, so both calls close the same
	 * one.
	 */
	public void close() {
		db.close();
		DBHelper.close();
	}

	/**
	 * SQLite fills date with datetime('now'), a UTC text timestamp. String.valueOf turns a null
	 * argument into the text null, so the not null constraints never reject it and that text is
	 * stored instead. Failures surface as unchecked exceptions from execSQL.
	 */
	public void insertRow(String label, String icon, String theme, String url,
			String category, String level, String super_category,
			String language) {

		db.execSQL("INSERT INTO " + DATABASE_TABLE + "(" + LABEL + "," + ICON
				+ "," + THEME + "," + URL + "," + CATEGORY + "," + LEVEL + ","
				+ SUPER_CATEGORY + "," + LANGUAGE + "," + DATE
				+ ") VALUES(?,?,?,?,?,?,?,?," + "datetime('now'))",
				new Object[] { String.valueOf(label), String.valueOf(icon),
						String.valueOf(theme), String.valueOf(url),
						String.valueOf(category), String.valueOf(level),
						String.valueOf(super_category),
						String.valueOf(language) });

	}

	/**
	 * Matches language, level and super_category as exact text. A null argument becomes the text
	 * null, so it matches only rows stored that way. _id is projected and unique, so DISTINCT
	 * never merges rows. Without ORDER BY, the list follows SQLite's return order.
	 */
	public ArrayList<ItemModelCat> retriveAllEnglish(String lan, String level,
													 String supercat) {

		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { _ID, LABEL,
				ICON, THEME, URL, CATEGORY, LEVEL, SUPER_CATEGORY, LANGUAGE },
				LANGUAGE + "=? AND " + LEVEL + "=? AND " + SUPER_CATEGORY + "=?",
				new String[] { String.valueOf(lan), String.valueOf(level),
						String.valueOf(supercat) },
				null, null, null, null);
		cur.moveToFirst();
		ArrayList<ItemModelCat> itemModelList = new ArrayList<>();
		ItemModelCat itemModel;
		for (int i = 0; i < cur.getCount(); i++) {

			itemModel = new ItemModelCat();
			itemModel.setLabel(cur.getString(cur.getColumnIndex(LABEL)));
			itemModel.setIcon(cur.getString(cur.getColumnIndex(ICON)));
			itemModel.setTheme(cur.getString(cur.getColumnIndex(THEME)));
			itemModel.setUrl(cur.getString(cur.getColumnIndex(URL)));
			itemModel.setCategory(cur.getString(cur.getColumnIndex(CATEGORY)));
			itemModel.setLevel(cur.getString(cur.getColumnIndex(LEVEL)));
			itemModel.setSuper_category(cur.getString(cur
					.getColumnIndex(SUPER_CATEGORY)));
			itemModel.setLanguage(cur.getString(cur.getColumnIndex(LANGUAGE)));
			itemModelList.add(itemModel);
			cur.moveToNext();
		}
		cur.close();

		return itemModelList;
	}

	/**
	 * Same query, filters and mapping as retriveAllEnglish.
	 */
	public ArrayList<ItemModelCat> retriveAllEnglishSubCategory(String lan,
			String level, String super_cat) {

		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { _ID, LABEL,
				ICON, THEME, URL, CATEGORY, LEVEL, SUPER_CATEGORY, LANGUAGE },
				LANGUAGE + "=? AND " + LEVEL + "=? AND " + SUPER_CATEGORY + "=?",
				new String[] { String.valueOf(lan), String.valueOf(level),
						String.valueOf(super_cat) },
				null, null, null, null);
		cur.moveToFirst();
		ArrayList<ItemModelCat> itemModelList = new ArrayList<>();
		ItemModelCat itemModel;
		for (int i = 0; i < cur.getCount(); i++) {

			itemModel = new ItemModelCat();
			itemModel.setLabel(cur.getString(cur.getColumnIndex(LABEL)));
			itemModel.setIcon(cur.getString(cur.getColumnIndex(ICON)));
			itemModel.setTheme(cur.getString(cur.getColumnIndex(THEME)));
			itemModel.setUrl(cur.getString(cur.getColumnIndex(URL)));
			itemModel.setCategory(cur.getString(cur.getColumnIndex(CATEGORY)));
			itemModel.setLevel(cur.getString(cur.getColumnIndex(LEVEL)));
			itemModel.setSuper_category(cur.getString(cur
					.getColumnIndex(SUPER_CATEGORY)));
			itemModel.setLanguage(cur.getString(cur.getColumnIndex(LANGUAGE)));
			itemModelList.add(itemModel);
			cur.moveToNext();
		}
		cur.close();

		return itemModelList;
	}

	/**
	 * Filters by language and level only, so rows of every super_category for that level come back
	 * together.
	 */
	public ArrayList<ItemModelCat> retriveAllHindi(String lan, String level) {

		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { _ID, LABEL,
				ICON, THEME, URL, CATEGORY, LEVEL, SUPER_CATEGORY, LANGUAGE },
				LANGUAGE + "=? AND " + LEVEL + "=?",
				new String[] { String.valueOf(lan), String.valueOf(level) },
				null, null, null, null);
		cur.moveToFirst();
		ArrayList<ItemModelCat> itemModelList = new ArrayList<>();

		ItemModelCat itemModel;
		for (int i = 0; i < cur.getCount(); i++) {

			itemModel = new ItemModelCat();
			itemModel.setLabel(cur.getString(cur.getColumnIndex(LABEL)));
			itemModel.setIcon(cur.getString(cur.getColumnIndex(ICON)));
			itemModel.setTheme(cur.getString(cur.getColumnIndex(THEME)));
			itemModel.setUrl(cur.getString(cur.getColumnIndex(URL)));
			itemModel.setCategory(cur.getString(cur.getColumnIndex(CATEGORY)));
			itemModel.setLevel(cur.getString(cur.getColumnIndex(LEVEL)));
			itemModel.setSuper_category(cur.getString(cur
					.getColumnIndex(SUPER_CATEGORY)));
			itemModel.setLanguage(cur.getString(cur.getColumnIndex(LANGUAGE)));
			itemModelList.add(itemModel);
			cur.moveToNext();
		}
		cur.close();

		return itemModelList;
	}

	/**
	 * Each row counts once, since _id is unique. Any exception, such as the table missing after
	 * drop() or a closed connection, gives 0, so 0 does not prove the table is empty.
	 */
	public int getCount() {

		int i = 0;
		try {

			Cursor cur = db.query(true, DATABASE_TABLE, new String[] { _ID },
					null, null, null, null, null, null);
			i = cur.getCount();
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * Keeps the table. AUTOINCREMENT keeps its counter, so rows inserted after earlier ones are
	 * deleted get higher _id values, none of them 1.
	 */
	public void deleteRow() {
		try {
			db.delete(DATABASE_TABLE, null, null);
		} catch (Exception ignored) {

		}

	}

	/**
	 * Same effect as deleteRow through raw SQL, but failures are printed.
	 */
	public void deleteData() {
		try {

			db.execSQL("delete from " + DATABASE_TABLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both sides are in UTC. strftime('%s', ...) turns the stored datetime('now') text and the
	 * current time into epoch seconds before subtracting. When several rows have _id above 1, the
	 * scalar subquery uses the first one SQLite yields.
	 */
	public boolean checkFor24Hrs() {
		// Gives the whole days between now and the date of a row with _id above 1, using integer
		// division. For example, 86399 s gives 0 (false) and 86400 s gives 1 (true). With no such
		// row the result is NULL, which reads as 0.
		Cursor cur = db.rawQuery("SELECT " + "((strftime('%s','now') - "
				+ "strftime('%s',(select date from " + DATABASE_TABLE
				+ " where _id>1)))/86400)", null);
		cur.moveToFirst();
		return cur.getInt(0) >= 1;

	}

	/**
	 * Its constructor opens the database at once and writes the handle into the outer db, so
	 * onCreate or onUpgrade runs during DbQuizCategory construction.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DBASE_VERSION);
			db = this.getWritableDatabase();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_NEW);
			System.out.println("GK_DB--> Created");

		}

		/**
		 * Any upgrade discards all categories, whatever oldVersion is. With DBASE_VERSION at 3,
		 * the message prints on every upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			 System.out.println("DbQuizCategoryOnUpgrade-->Called");
			if( newVersion > 2){

				System.out.println("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			}

			db.execSQL("DROP TABLE IF EXISTS '" + DATABASE_TABLE + "'");
			db.execSQL(CREATE_TABLE_NEW);
		}
	}

	/**
	 * If the stored version differs from DBASE_VERSION, the file is deleted. An unset preference
	 * defaults to DBASE_VERSION, so a first run deletes nothing. The current
	 * version is recorded only when checkDataBase() returns false.
	 */
	private void initialize() {
		// Only an existing file can be stale. When the versions differ it is deleted, so the
		// helper builds a new one through onCreate.
		if (checkDataBase()) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			int dbVersion = prefs.getInt(SP_KEY_DB_VER, DBASE_VERSION);
			if (DBASE_VERSION != dbVersion) {
				File dbFile = context.getDatabasePath(DATABASE_NAME);
				// If deletion fails, the file stays and no version is recorded below, so the next
				// construction tries again.
				if (!dbFile.delete())
					System.out.println(TAG
							+ "--->Unable to update database");
			}
		}
		// Checked again because the block above may have just removed the file. Example: stored 2,
		// DBASE_VERSION 3, file present; it is deleted, this check finds no file, and 3 is stored.
		if (!checkDataBase()) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(SP_KEY_DB_VER, DBASE_VERSION);
			editor.commit();
			System.out.println("Version changed");
		}
	}

	/**
	 * Tests only whether the file exists; it neither opens it nor checks its schema.
	 */
	private boolean checkDataBase() {
		File checkdb = null;
		try {
			checkdb = new File(DB_PATH + DATABASE_NAME);
		} catch (SQLiteException ignored) {
		}

		return checkdb != null && checkdb.exists();

	}
}
