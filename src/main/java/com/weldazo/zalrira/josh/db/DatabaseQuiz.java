/*
 * Keeps a user profile, a list of integer results whose mean is written back into the profile, and
 * a timechk table holding one timestamp for a 24-hour check, all in one SQLite database. Callers
 * construct it, call open(), use its methods, then close(). Updates to the profile pass no where
 * clause, so they change every profile row, while the getters read only the first row.
 */
package com.weldazo.zalrira.josh.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat") public class DatabaseQuiz {

	/**
	 * timechk stores a constant timevalue and a datetime. insertfortimechk writes it, and
	 * checkFor24Hrs and getCount read it.
	 */
	public static final String CREATE_TABLE3="create table timechk"+
            "("+                                                                                                    
           "timevalue number"+" not null,"+
            "date datetime not null"+
            ");";
	
	
	final String ID = "_id";
	final String QUESTION = "question";
	final String RIGHT_ANSWER = "right_answer";
	final String YOUR_ANSWER = "your_answer";

	final String NAME = "name";
	final String USERID = "userid";
	final String AVERAGE = "average";
	final String LASTLOGIN = "lastlogin";
	final String HIGHESTSCORE = "highestscore";
	final String LASTSCORE = "lastscore";
	final String NICKNAME="nickname";
	
	final String ResultINpercentage="result";

	final String DATABASE_NAME = "QUIZ";
	final String DATABASE_TABLE = "userinfo";
	final String DATABASE_TABLE2 = "average";

	final int DATABASE_VERSION = 1;

	/**
	 * Every profile column is not null text, so insertGeneralInfo needs all seven values, and
	 * numbers such as scores are stored as strings.
	 */
	final String CREATE_TABLE = "create table " + DATABASE_TABLE + " ("
			+ ID + " integer primary key autoincrement," + NAME + " text not null ,"
			+ USERID + " text not null ," + NICKNAME + " text not null ," + AVERAGE
			+ " text not null ," + LASTLOGIN + " text not null ," + HIGHESTSCORE
			+ " text not null ," + LASTSCORE + " text not null"
			+ ");";
	
	final String CREATE_TABLE2="create table "+DATABASE_TABLE2+ "(" + ID+" integer primary key autoincrement,"
							+ ResultINpercentage+" number not null"+ ");";

	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public DatabaseQuiz(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * onUpgrade drops all three tables with IF EXISTS and rebuilds them empty.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
			db.execSQL(CREATE_TABLE2);
			db.execSQL(CREATE_TABLE3);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_TABLE2);
			db.execSQL("DROP TABLE IF EXISTS "+"timechk");
			onCreate(db);
		}

	}

	/**
	 * The first two statements have no IF EXISTS, so they throw when a table is missing. Nothing
	 * is recreated here, and onCreate will not run again because the file already exists.
	 */
	public void drop() {
		db.execSQL("DROP TABLE " + DATABASE_TABLE);
		db.execSQL("DROP TABLE " + DATABASE_TABLE2);
        db.execSQL("DROP TABLE IF EXISTS "+"timechk");

	}

	public DatabaseQuiz open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		db = DBHelper.getReadableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure, which becomes false here.
	 */
	public boolean insertRow(String question, String right_answer,
			String your_answer) {

		ContentValues cv = new ContentValues();

		cv.put(QUESTION, question);
		cv.put(RIGHT_ANSWER, right_answer);
		cv.put(YOUR_ANSWER, your_answer);
		return db.insert(DATABASE_TABLE, null, cv) != -1;

	}

	/**
	 * The average is recomputed only after a successful insert. This guarantees the average table
	 * has at least one row when updateAverage divides.
	 */
	public boolean insertAverage(int result) {
		ContentValues cv = new ContentValues();

		cv.put(ResultINpercentage, result);
		if (db.insert(DATABASE_TABLE2, null, cv) == -1)
			return false;
		else {
			updateAverage();
			return true;
		}

	}

	/**
	 * The division uses integers. For example, results 70 and 85 give 155 / 2 = 77, which is
	 * stored as the text "77" in every profile row. Because count comes from COUNT(*) after an
	 * insert, it is never 0 when called from insertAverage.
	 */
	void updateAverage() {
		int total = 0;
		Cursor c1 = db.rawQuery("SELECT SUM(result) FROM " + DATABASE_TABLE2,
				null);
		if (c1.moveToFirst())
			total = c1.getInt(0);
		c1.close();

		int count = 0;
		Cursor c2 = db.rawQuery("SELECT COUNT(*) FROM " + DATABASE_TABLE2,
				null);
		if (c2.moveToFirst())
			count = c2.getInt(0);
		c2.close();

		ContentValues args = new ContentValues();
		args.put(AVERAGE, total / count + "");
		db.update(DATABASE_TABLE, args, null, null);
	}

	public void updateNickName(String nickname){
		ContentValues args = new ContentValues();
		args.put(NICKNAME, nickname);
		db.update(DATABASE_TABLE, args, null, null);
	}
	
	/**
	 * Returns an open cursor positioned before the first row. The caller must move it and close
	 * it.
	 */
	public Cursor retriveUserData() {

		return db.query(true, DATABASE_TABLE, new String[] { NAME, USERID,
				AVERAGE, LASTLOGIN, HIGHESTSCORE, LASTSCORE,NICKNAME }, null,
				null, null, null, null, null);
	}

	/**
	 * Reads only the first row. With an empty profile table, getString throws instead of returning
	 * null.
	 */
	public String retriveUserId() {
		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { USERID },
				null, null, null, null, null, null);
		cur.moveToFirst();
		return cur.getString(0);
	}

	public String retriveUserName() {
		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { NAME },
				null, null, null, null, null, null);
		cur.moveToFirst();
		return cur.getString(0);
	}

	public String retriveUserNickName() {
		Cursor cur = db.query(true, DATABASE_TABLE, new String[] { NICKNAME },
				null, null, null, null, null, null);
		cur.moveToFirst();
		return cur.getString(0);
	}

	/**
	 * Each call adds another profile row, but the retrive getters keep reading only the first one.
	 */
	public boolean insertGeneralInfo(String name, String userid,
			String nickname,
			String average, String lastlogin, String highestscore,
			String lastscore) {

		ContentValues cv = new ContentValues();

		cv.put(NAME, name);
		cv.put(USERID, userid);
		cv.put(NICKNAME, nickname);
		cv.put(AVERAGE, average);
		cv.put(LASTLOGIN, lastlogin);
		cv.put(HIGHESTSCORE, highestscore);
		cv.put(LASTSCORE, lastscore);
		
		return db.insert(DATABASE_TABLE, null, cv) != -1;

	}

	/**
	 * Despite its name, only the highestscore column is selected.
	 */
	public Cursor retriveLastAndHighScore() {

		return db.query(true, DATABASE_TABLE,
				new String[] { HIGHESTSCORE },
				null, null, null, null, null, null);

	}

	public void updateHighscore(String highestscore) {

		ContentValues args = new ContentValues();
		args.put(HIGHESTSCORE, highestscore);

		db.update(DATABASE_TABLE, args, null, null);

	}

	public void updateLastscore(String lastscore) {

		ContentValues args = new ContentValues();
		args.put(LASTSCORE, lastscore);

		db.update(DATABASE_TABLE, args, null, null);

	}

	/**
	 * Static and independent of the database. It formats today as a two-digit day, abbreviated
	 * month and four-digit year, using the default locale and time zone.
	 */
	@SuppressLint("SimpleDateFormat") public static String Datetime() {
		Calendar c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
		return df.format(c.getTime());
	}
	
	/**
	 * Clears the profile and averages but leaves timechk, so the 24-hour timestamp survives.
	 */
	public void deleteData()
    {
		try {
			db.execSQL("delete from " + DATABASE_TABLE);
			db.execSQL("delete from " + DATABASE_TABLE2);

		} catch (Exception e) {
			e.printStackTrace();
		}

    }

	/**
	 * The timestamp is taken in SQLite as UTC now. Repeated calls add more rows rather than
	 * replacing the old one.
	 */
	public void insertfortimechk(){
	 db.execSQL("INSERT INTO timechk(timevalue,date) VALUES(1,datetime('now'))");
	}
	public void deletefortimechk() {
		try {
			db.delete("timechk", null, null);
		} catch (Exception e) {

		}
	}
	
	
	/**
	 * Counts the timechk rows. Any exception, including calling this before open(), gives 0.
	 */
	public int getCount() {
		int count = 0;
		try {
			Cursor cur = db.query(false, "timechk",
					new String[] { "timevalue" }, null, null, null, null, null, null);
			count = cur.getCount();
		} catch (Exception e) {
		}
		return count;
	}
	/**
	 * With several timechk rows, the scalar subquery uses the first one returned. With none, it
	 * yields NULL, getInt reads 0, and the method returns false. The threshold is one whole day,
	 * since 86400 seconds divided by 86400 is 1.
	 */
	public boolean checkFor24Hrs() {
		// whole days elapsed since the stored date
		String strSQL = "SELECT ((strftime('%s','now') - strftime('%s',(select date from "
				+ "timechk" + ")))/86400)";
		Cursor cur = db.rawQuery(strSQL, null);
		cur.moveToFirst();
		if (cur.getInt(0) >= 1)
			return true;
		else
			return false;
	}
	
	

}
