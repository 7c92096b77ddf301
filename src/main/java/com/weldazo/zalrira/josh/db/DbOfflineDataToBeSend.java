/*
 * Queues quiz result records in a local SQLite table so they can be read back and cleared as a
 * batch later. The constructor only builds the inner SQLiteOpenHelper. open() must run before the
 * other methods, since db stays null until then and all reads and writes go through it.
 * insertRowOffline writes one row of twenty text values, retriveAllOffline maps every row back
 * into ItemModelOffline objects, and deleteRowOffline empties the table. close() releases the
 * helper, after which open() is needed again.
 */
package com.weldazo.zalrira.josh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldazo.zalrira.josh.model.ItemModelOffline;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbOfflineDataToBeSend {

    private final Context context;
    final String DATABASE_NAME = "QUIZOffline";
    final String DATABASE_TABLE = "result_data_offline";
    /**
     * Raising this makes the helper run onUpgrade on devices that already have the table, which
     * drops it together with any rows still queued.
     */
    final int DATABASE_VERSION = 1;
    /**
     * Every column is text not null, so a null value for any of them fails the constraint. Columns
     * are listed in the same order that insertRowOffline puts them and retriveAllOffline projects
     * them. A new column has to be added in all three places, and DATABASE_VERSION has to be
     * raised to reach existing installs.
     */
    final String CREATE_TABLE = "create table result_data_offline(_id integer primary key autoincrement,app_version text not null ," +
            "category text not null ," +
            "sub_category text not null ," +
            "gps_location text not null ," +
            "imei_no text not null ," +
            "location text not null ," +
            "ips text not null ," +
            "mac_address text not null ," +
            "user_name text not null ," +
            "notification_category text not null ," +
            "os_version text not null ," +
            "session_id text not null ," +
            "quiz_type text not null ," +
            "set_id text not null ," +
            "src text not null ," +
            "qids text not null ," +
            "user_id text not null ," +
            "login_src text not null ," +
            "fb_thumbnail text not null ," +
            "language_id text not null);";
    private DatabaseHelper DBHelper;
    /**
     * Null until open() assigns it.
     */
    private SQLiteDatabase db;

    public DbOfflineDataToBeSend(Context ctx) {

        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * Removes the table itself, not just its rows. The file keeps version 1, so reopening does not
     * run onCreate, and later inserts and queries fail until the version changes.
     */
    public void drop() {
        db.execSQL("DROP TABLE result_data_offline");
    }

    /**
     * The first call creates the file and runs onCreate or onUpgrade as needed. The second returns
     * the helper's already open connection, so db ends up writable.
     */
    public DbOfflineDataToBeSend open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        db = DBHelper.getReadableDatabase();
        return this;

    }

    /**
     * Failure comes back as false rather than an exception, because SQLiteDatabase.insert reports
     * it as -1. For example, a null user_name stays null in the ContentValues, the not null
     * constraint rejects the row, and the method returns false.
     */
    public boolean insertRowOffline(String app_version,
                                    String category,
                                    String sub_category,
                                    String gps_location,
                                    String imei_no,
                                    String location,
                                    String ips,
                                    String mac_address,
                                    String user_name,
                                    String notification_category,
                                    String os_version,
                                    String session_id,
                                    String quiz_type,
                                    String set_id,
                                    String src,
                                    String qids,
                                    String user_id,
                                    String login_src,
                                    String fb_thumbnail,
                                    String language_id) {
        ContentValues cv = new ContentValues();
        cv.put("app_version", app_version);
        cv.put("category", category);
        cv.put("sub_category", sub_category);
        cv.put("gps_location", gps_location);
        cv.put("imei_no", imei_no);
        cv.put("location", location);
        cv.put("ips", ips);
        cv.put("mac_address", mac_address);
        cv.put("user_name", user_name);
        cv.put("notification_category", notification_category);
        cv.put("os_version", os_version);
        cv.put("session_id", session_id);
        cv.put("quiz_type", quiz_type);
        cv.put("set_id", set_id);
        cv.put("src", src);
        cv.put("qids", qids);
        cv.put("user_id", user_id);
        cv.put("login_src", login_src);
        cv.put("fb_thumbnail", fb_thumbnail);
        cv.put("language_id", language_id);
        return db.insert(DATABASE_TABLE, null, cv) != -1;
    }

    /**
     * The cursor is read by position, so indices 0 to 19 must keep matching the projection order.
     * Reordering the column list alone would send values to the wrong setters. An empty table
     * gives an empty list, because getCount is 0 and the loop never runs.
     */
    public List<ItemModelOffline> retriveAllOffline() {

        // Every row, in the order stored, so the rows deleteRowOffline removes were all sent.
        Cursor cur = db.query(false, DATABASE_TABLE, new String[]{
                        "app_version",
                        "category",
                        "sub_category",
                        "gps_location",
                        "imei_no",
                        "location",
                        "ips",
                        "mac_address",
                        "user_name",
                        "notification_category",
                        "os_version",
                        "session_id",
                        "quiz_type",
                        "set_id",
                        "src",
                        "qids",
                        "user_id",
                        "login_src",
                        "fb_thumbnail",
                        "language_id"
                }, null, null,
                null, null, "_id", null);
        cur.moveToFirst();
        List<ItemModelOffline> itemModelList = new ArrayList<>();
        ItemModelOffline itemModel;
        for (int i = 0; i < cur.getCount(); i++) {
            itemModel = new ItemModelOffline();
            itemModel.setApp_version(cur.getString(0));
            itemModel.setCategory(cur.getString(1));
            itemModel.setSub_category(cur.getString(2));
            itemModel.setGps_location(cur.getString(3));
            itemModel.setImei_no(cur.getString(4));
            itemModel.setLocation(cur.getString(5));
            itemModel.setIps(cur.getString(6));
            itemModel.setMac_address(cur.getString(7));
            itemModel.setUser_name(cur.getString(8));
            itemModel.setNotification_category(cur.getString(9));
            itemModel.setOs_version(cur.getString(10));
            itemModel.setSession_id(cur.getString(11));
            itemModel.setQuiz_type(cur.getString(12));
            itemModel.setSet_id(cur.getString(13));
            itemModel.setSrc(cur.getString(14));
            itemModel.setQids(cur.getString(15));
            itemModel.setUser_id(cur.getString(16));
            itemModel.setUser_name(cur.getString(8));
            itemModel.setLogin_src(cur.getString(17));
            itemModel.setFb_thumbnail(cur.getString(18));
            itemModel.setLanguage_id(cur.getString(19));
            itemModelList.add(itemModel);
            cur.moveToNext();
        }
        if (cur != null) {
            cur.close();
        }
        return itemModelList;
    }

    /**
     * Closing the helper also closes the connection db points to, so open() must run again before
     * further calls.
     */
    public void close() {
        DBHelper.close();
    }

    /**
     * This removes every row, all of which retriveAllOffline returns. Errors are swallowed.
     */
    public void deleteRowOffline() {
        try {
            // A null where clause deletes all rows; the returned row count is discarded.
            db.delete(DATABASE_TABLE, null, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Counts distinct category values rather than rows, since the query is distinct over that one
     * column. For example, three stored rows with categories a, a and b give 2.
     */
    public int retriveCountOffline() {
        Cursor cur = db.query(true, DATABASE_TABLE,
                new String[]{"category"}, null,
                null, null, null, null, null);
        cur.moveToFirst();
        int count = cur.getCount();
        cur.close();
        return count;
    }

    /**
     * Non-static, so it reads the outer class's name, version and CREATE_TABLE.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        /**
         * Runs only when the database file has no version yet, that is on the first open.
         */
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        /**
         * Any version change drops the table and recreates it empty, losing queued rows.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS result_data_offline");
            onCreate(db);
        }
    }

}
