/*
 * Stores quiz records in two SQLite tables with the same columns, one for challenge quizzes and
 * one for just-for-fun quizzes. Each row holds a quiz name, a quiz id, a language, a "yes"/"no"
 * played flag, a result and the time of insertion. Callers build the object, call open() to set
 * the shared db handle, then insert, query and update rows, and finally call close(). Query
 * methods turn cursor columns 1 to 5 into ItemModelOther objects, and update methods find rows by
 * quiz id plus language. The checkFor24Hrs methods compare a stored timestamp with the current
 * time.
 */
package com.weldazo.zalrira.josh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.weldazo.zalrira.josh.model.ItemModelOther;

import java.sql.SQLException;
import java.util.ArrayList;

public class DBOther {
	

	final String _ID="_id";
	final String QUIZNAME="quiz_name";
	final String QUIZID="quiz_id";
	final String lANGUAGE="language";
	final String ISPLAYED="isplayed";
	final String RESULT="result";
	final String DATE="date";
	
	
	/**
	 * The helper opens a file with this name at this version. Raising the version runs onUpgrade,
	 * which drops both tables and their rows.
	 */
	final String DATABASE_NAME="GK_Other";
	final String DATABASE_TABLE_CHALLANGE="gk_challange";
	final String DATABASE_TABLE_JUSTFORFUN="gk_JUSTFORFUN";
	final int DATABASE_VERSION=1;
	
	/**
	 * The unique constraint is on quiz_id alone, not combined with language. A second insert with
	 * the same quiz id into the same table therefore fails, even when the language differs.
	 */
	final String DATABASE_CREATE_CHALLANGE="create table "+DATABASE_TABLE_CHALLANGE+
            "("+                                                                                                    
            _ID+" integer primary key autoincrement,"+
            QUIZNAME+" text not null ,"+
            QUIZID+" text unique ,"+
            lANGUAGE+" text not null,"+
            ISPLAYED+" text not null,"+
            RESULT+" text not null,"+
            DATE+" datetime not null"+
            ");"; 
	final String DATABASE_CREATE_JUSTFORFUN="create table "+DATABASE_TABLE_JUSTFORFUN+
            "("+                                                                                                    
            _ID+" integer primary key autoincrement,"+
            QUIZNAME+" text not null ,"+
            QUIZID+" text unique ,"+
            lANGUAGE+" text not null,"+
            ISPLAYED+" text not null,"+
            RESULT+" text not null,"+
            DATE+" datetime not null"+
            ");"; 
	
	private final Context context;
	/**
	 * db stays null until open() assigns it. Every data method reads it, so open() must run first.
	 */
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db; 
	
	public DBOther(Context ctx)
	{
		this.context=ctx;
		DBHelper =new DatabaseHelper(context);
	}
	/**
	 * onCreate runs only when the database file does not exist yet. After that the tables are only
	 * rebuilt through onUpgrade.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		
		public DatabaseHelper(Context context) {   
			super(context, DATABASE_NAME,null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(DATABASE_CREATE_CHALLANGE);
			db.execSQL(DATABASE_CREATE_JUSTFORFUN);


		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_CHALLANGE);
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_JUSTFORFUN);
			onCreate(db);
			
		}
	}
	
	/**
	 * The second call replaces the handle from the first. SQLiteOpenHelper normally returns the
	 * same database that getWritableDatabase already opened, so db can still be written to.
	 * Returning this lets a caller write new DBOther(ctx).open().
	 */
	public DBOther open() throws SQLException
	{
		db=DBHelper.getWritableDatabase();
		db=DBHelper.getReadableDatabase();
		return this;
	}

	/**
	 * This closes the helper's database, but db still points at it. Call open() again before any
	 * other method.
	 */
	public void close()
	{
		DBHelper.close();
	}
	
	/**
	 * Each argument passes through String.valueOf, so a null becomes the text "null" and still
	 * satisfies the not null columns. The date comes from SQLite's datetime('now'), which is in
	 * UTC. A duplicate quiz_id makes execSQL throw.
	 */
	public void insertRowChallange(String quiz_name,String quiz_id,String language,String isplayed,String result)
	{
		
		db.execSQL("INSERT INTO " + DATABASE_TABLE_CHALLANGE + "("+QUIZNAME+","+QUIZID+","+lANGUAGE+","+ISPLAYED+","+RESULT+","+DATE+")"
                + " VALUES(?,?,?,?,?,datetime('now'))",
                new Object[]{String.valueOf(quiz_name),String.valueOf(quiz_id),String.valueOf(language),String.valueOf(isplayed),String.valueOf(result)});
	      
	}

	/**
	 * TableName is used as the table name exactly as given, so it must be a real table name such
	 * as gk_challange. The key "challange" that isPlayed accepts will not work here.
	 */
	public void deleteNotPlayed(String TableName,String lan)
	{
		db.delete(TableName, ISPLAYED + " = ? AND " + lANGUAGE+ " = ? ", new String[] {"no",lan});
		
	}
	
/**
 * The "no" value is written into the SQL text, while the language is bound as a parameter. On an
 * empty cursor, getCount is 0 and the loop never reads a row. The _id column is fetched but never
 * copied into the model.
 */
public ArrayList<ItemModelOther> retriveNotPlayedChallange(String lan){
		
		String played="no";
		Cursor cur=db.query(true, DATABASE_TABLE_CHALLANGE, new String[]{_ID,QUIZNAME,QUIZID,lANGUAGE,ISPLAYED,RESULT}, ISPLAYED+"= '"+played+"'" +" AND "+lANGUAGE+" = ?",new String[]{String.valueOf(lan)}, null, null,null,null);
		cur.moveToFirst();
		
		ArrayList<ItemModelOther> itemModelList=new ArrayList<ItemModelOther>();
		
		for(int i=0;i<cur.getCount();i++)
		{
			ItemModelOther itemModel=new ItemModelOther();
			
			Log.d(" Quize Name",cur.getString(1) );
			itemModel.setQuiz_name(cur.getString(1));
			itemModel.setQuiz_id(cur.getString(2));
			itemModel.setLanguage(cur.getString(3));
			itemModel.setIsplayed(cur.getString(4));
			itemModel.setResult(cur.getString(5));
			
			itemModelList.add(itemModel);
			cur.moveToNext();
		}
		return itemModelList;
	}

/**
 * Same mapping as retriveNotPlayedChallange, applied to the just-for-fun table, without logging.
 */
public ArrayList<ItemModelOther> retriveNotPlyaedFun(String lan){
	
	String played="no";
	Cursor cur=db.query(true, DATABASE_TABLE_JUSTFORFUN, new String[]{_ID,QUIZNAME,QUIZID,lANGUAGE,ISPLAYED,RESULT}, ISPLAYED+"= '"+played+"'" +" AND "+lANGUAGE+" = ?",new String[]{String.valueOf(lan)}, null, null,null,null);
	cur.moveToFirst();
	
	ArrayList<ItemModelOther> itemModelList=new ArrayList<ItemModelOther>();
	
	for(int i=0;i<cur.getCount();i++)
	{
		ItemModelOther itemModel=new ItemModelOther();
		
		itemModel.setQuiz_name(cur.getString(1));
		itemModel.setQuiz_id(cur.getString(2));
		itemModel.setLanguage(cur.getString(3));
		itemModel.setIsplayed(cur.getString(4));
		itemModel.setResult(cur.getString(5));
		
		itemModelList.add(itemModel);
		cur.moveToNext();
	}
	return itemModelList;
}

/**
 * Same as the not-played query, but keeps rows whose flag is "yes".
 */
public ArrayList<ItemModelOther> retrivePlayedChallange(String lan){
		
		String played="yes";
		Cursor cur=db.query(true, DATABASE_TABLE_CHALLANGE, new String[]{_ID,QUIZNAME,QUIZID,lANGUAGE,ISPLAYED,RESULT}, ISPLAYED+"= '"+played+"'" +" AND "+lANGUAGE+" = ?",new String[]{String.valueOf(lan)}, null, null,null,null);
		cur.moveToFirst();
		
		ArrayList<ItemModelOther> itemModelList=new ArrayList<ItemModelOther>();
		
		for(int i=0;i<cur.getCount();i++)
		{
			ItemModelOther itemModel=new ItemModelOther();
			
			Log.d(" Quize Name",cur.getString(1) );
			itemModel.setQuiz_name(cur.getString(1));
			itemModel.setQuiz_id(cur.getString(2));
			itemModel.setLanguage(cur.getString(3));
			itemModel.setIsplayed(cur.getString(4));
			itemModel.setResult(cur.getString(5));
			
			itemModelList.add(itemModel);
			cur.moveToNext();
		}
		return itemModelList;
	}

/**
 * Just-for-fun version of retrivePlayedChallange, without logging.
 */
public ArrayList<ItemModelOther> retrivePlyaedFun(String lan){
	
	String played="yes";
	Cursor cur=db.query(true, DATABASE_TABLE_JUSTFORFUN, new String[]{_ID,QUIZNAME,QUIZID,lANGUAGE,ISPLAYED,RESULT}, ISPLAYED+"= '"+played+"'" +" AND "+lANGUAGE+" = ?",new String[]{String.valueOf(lan)}, null, null,null,null);
	cur.moveToFirst();
	
	ArrayList<ItemModelOther> itemModelList=new ArrayList<ItemModelOther>();
	
	for(int i=0;i<cur.getCount();i++)
	{
		ItemModelOther itemModel=new ItemModelOther();
		
		itemModel.setQuiz_name(cur.getString(1));
		itemModel.setQuiz_id(cur.getString(2));
		itemModel.setLanguage(cur.getString(3));
		itemModel.setIsplayed(cur.getString(4));
		itemModel.setResult(cur.getString(5));
		itemModelList.add(itemModel);
		cur.moveToNext();
	}
	return itemModelList;
}

public ArrayList<ItemModelOther> retriveAllChallange(String lan){
	
	// No selection is passed, so rows of every language and every played state come back.
	Cursor cur=db.query(true,DATABASE_TABLE_CHALLANGE, new String[]{_ID,QUIZNAME,QUIZID,lANGUAGE,ISPLAYED,RESULT  },null,null, null, null,null,null);
	cur.moveToFirst();
	
	ArrayList<ItemModelOther> itemModelList=new ArrayList<ItemModelOther>();
	
	for(int i=0;i<cur.getCount();i++)
	{
		ItemModelOther itemModel=new ItemModelOther();
		
		Log.d(" Quize Name",cur.getString(1) );
		itemModel.setQuiz_name(cur.getString(1));
		itemModel.setQuiz_id(cur.getString(2));
		itemModel.setLanguage(cur.getString(3));
		itemModel.setIsplayed(cur.getString(4));
		itemModel.setResult(cur.getString(5));
		
		itemModelList.add(itemModel);
		cur.moveToNext();
	}
	return itemModelList;
}


/**
 * Returns true only when the first matching row's flag equals "yes". If no row matches, getString
 * on the empty cursor throws, the catch block swallows it, and the method returns false. A null db
 * is handled the same way.
 */
public boolean isPlayed(String lan,String quizId,String fromTable){
	boolean bool = false;
	try{
		
	
	 Cursor cur;
	// Only the exact string "challange" selects the challenge table. Any other value, including a
	// different spelling, reads the just-for-fun table.
	if(fromTable.equals("challange"))
		cur= db.query(true,DATABASE_TABLE_CHALLANGE, new String[]{ISPLAYED},QUIZID+"= ? AND "+lANGUAGE+"=?",new String[]{String.valueOf(quizId),String.valueOf(lan)}, null, null,null, null);
	else
		cur= db.query(true,DATABASE_TABLE_JUSTFORFUN, new String[]{ISPLAYED},QUIZID+"= ? AND "+lANGUAGE+"=?",new String[]{String.valueOf(quizId),String.valueOf(lan)}, null, null,null, null);
	
	cur.moveToFirst();
	
	
	if(cur.getString(0).equals("yes") )
	{
		if(cur !=null)
		bool = true;
	
	}
	}
	catch (Exception e) {
	}
	return bool;
}


	public void insertRowFun(String quiz_name,String quiz_id,String language,String isplayed,String result)
	{
	
	db.execSQL("INSERT INTO " + DATABASE_TABLE_JUSTFORFUN + "("+QUIZNAME+","+QUIZID+","+lANGUAGE+","+ISPLAYED+","+RESULT+","+DATE+")"
                + " VALUES(?,?,?,?,?,datetime('now'))",
                new Object[]{String.valueOf(quiz_name),String.valueOf(quiz_id),String.valueOf(language),String.valueOf(isplayed),String.valueOf(result)});
      
}
	
/**
 * Returns the just-for-fun rows for one language, whatever their played state.
 */
public ArrayList<ItemModelOther> retriveFun(String lan){
		
		Cursor cur=db.query(true, DATABASE_TABLE_JUSTFORFUN, new String[]{_ID,QUIZNAME,QUIZID,lANGUAGE,ISPLAYED,RESULT}, lANGUAGE+"=?",new String[]{String.valueOf(lan)}, null, null,null,null);
		cur.moveToFirst();
		
		ArrayList<ItemModelOther> itemModelList=new ArrayList<ItemModelOther>();
		
		for(int i=0;i<cur.getCount();i++)
		{
			ItemModelOther itemModel=new ItemModelOther();
			
			itemModel.setQuiz_name(cur.getString(1));
			itemModel.setQuiz_id(cur.getString(2));
			itemModel.setLanguage(cur.getString(3));
			itemModel.setIsplayed(cur.getString(4));
			itemModel.setResult(cur.getString(5));
			itemModelList.add(itemModel);
			cur.moveToNext();
		}
		return itemModelList;
	}


/**
 * Counts the challenge rows for the language. Any exception, such as calling this before open(),
 * yields 0.
 */
public int getCountChallenge(String lan) {
	int count = 0;
	try {
		Cursor cur = db.query(true, DATABASE_TABLE_CHALLANGE,
				new String[] { _ID }, lANGUAGE+" = ?", new String[]{String.valueOf(lan)}, null, null, null,
				null);
		count = cur.getCount();
	} catch (Exception e) {
	}
	return count;
}

public int getCountFun(String lan) {
	int count = 0;
	try {
		Cursor cur = db.query(true, DATABASE_TABLE_JUSTFORFUN,
				new String[] { _ID }, lANGUAGE+" = ?", new String[]{String.valueOf(lan)}, null, null, null, null);
		count = cur.getCount();
	} catch (Exception e) {
	}
	return count;
}

/**
 * Empties only the challenge table and ignores any error.
 */
public void deleteRow()
{
	try {
		db.delete(DATABASE_TABLE_CHALLANGE,null, null);
	} catch (Exception e) {
	}
	
}


/**
 * Clears both tables but keeps their schema. Because the ids are autoincrement, new rows get
 * higher _id values than the deleted ones.
 */
public void deleteData()
{
	try {
		db.execSQL("delete from "+DATABASE_TABLE_CHALLANGE);
		db.execSQL("delete from "+DATABASE_TABLE_JUSTFORFUN);
	} catch (Exception e) {
		e.printStackTrace();
	}
	
}


/**
 * The subquery reads the date of a row whose _id is greater than 1. If several rows match, SQLite
 * uses the first one it returns. If none match, the subquery is NULL, getInt reads 0 and the
 * method returns false. The threshold is one whole day: 90000 seconds gives 90000/86400 = 1,
 * which is true, and 86399 seconds gives 0, which is false.
 */
public boolean checkFor24HrsChallenge()
{
	 // whole days elapsed since the stored date
	 String strSQL = "SELECT ((strftime('%s','now') - strftime('%s',(select date from "+DATABASE_TABLE_CHALLANGE+" where "+_ID+">1)))/86400)";
     Cursor cur = db.rawQuery(strSQL,  null);
     cur.moveToFirst();
     // Integer division truncates, so this test means at least 86400 seconds have passed.
     if(cur.getInt(0)>=1)
     	return true;
     else
    	 	return false;
}

/**
 * Sets the flag to "yes" on rows matching both quiz id and language. If no row matches, nothing
 * changes and no error is raised.
 */
public void updateIsplayedInChallenge(String quizid, String lan){
    ContentValues cv=new ContentValues();
    cv.put(ISPLAYED, "yes");
    db.update(DATABASE_TABLE_CHALLANGE, cv, QUIZID+"=? AND "+lANGUAGE+"=?",new String[]{String.valueOf(quizid),String.valueOf(lan)});
   }

public void updateIsplayedInJustForFun(String quizid, String lan){
    ContentValues cv=new ContentValues();
    cv.put(ISPLAYED, "yes");
    db.update(DATABASE_TABLE_JUSTFORFUN, cv, QUIZID+"=? AND "+lANGUAGE+"=?",new String[]{String.valueOf(quizid),String.valueOf(lan)});
   }

/**
 * The score is stored exactly as given, as text, replacing the previous result for that quiz and
 * language.
 */
public void updateResultInChallenge(String quizid, String score,String lan){
    ContentValues cv=new ContentValues();
    cv.put(RESULT, score);
    db.update(DATABASE_TABLE_CHALLANGE, cv, QUIZID+"=? AND "+lANGUAGE+"=?",new String[]{String.valueOf(quizid),String.valueOf(lan)});
   }

public void updateResultJustForFun(String quizid, String score, String lan){
    ContentValues cv=new ContentValues();
    cv.put(RESULT, score);
    db.update(DATABASE_TABLE_JUSTFORFUN, cv, QUIZID+"=? AND "+lANGUAGE+"=?",new String[]{String.valueOf(quizid),String.valueOf(lan)});
   }

/**
 * Same day count as checkFor24HrsChallenge, taken from the just-for-fun table. It returns false
 * when no row has an _id above 1.
 */
public boolean checkFor24HrsFun()
{
	 // whole days elapsed since the stored date
	 String strSQL = "SELECT ((strftime('%s','now') - strftime('%s',(select date from "+DATABASE_TABLE_JUSTFORFUN+" where "+_ID+">1)))/86400)";
     Cursor cur = db.rawQuery(strSQL,  null);
     cur.moveToFirst();
     if(cur.getInt(0)>=1)
     	return true;
     else
    	 	return false;
}


	
}
