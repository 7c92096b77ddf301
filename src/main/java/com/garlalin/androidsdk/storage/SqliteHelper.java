package com.garlalin.androidsdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {
    private static String TAG = "SqlHelper";
    private static volatile SqliteHelper sInstance = null;

    private SqliteHelper(Context context) {
        super(context, "zedodroidsdk.sqlite", null, 2);
    }

    /**
     * Double-checked locking on the volatile field builds the helper at most once. It keeps the
     * application context rather than the caller's context.
     */
    public static SqliteHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SqliteHelper.class) {
                if (sInstance == null) {
                    sInstance = new SqliteHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys = ON;");
        String adIndexTableSql = "CREATE TABLE IF NOT EXISTS ad_index (_id INTEGER PRIMARY KEY AUTOINCREMENT,ad_id INTEGER,ad_type TEXT,keyword TEXT,alias TEXT,is_shown BOOLEAN,is_tracked BOOLEAN,cookie TEXT,dtc INTEGER);";
        db.execSQL(adIndexTableSql);
        String adDisplayTableSql = "CREATE TABLE IF NOT EXISTS ad_display (ad_id INTEGER,content TEXT,is_downloaded BOOLEAN,downloaded_path TEXT,width INTEGER,height INTEGER,dim TEXT,dtc INTEGER);";
        db.execSQL(adDisplayTableSql);
        String adTriggerTableSql = "CREATE TABLE IF NOT EXISTS ad_trigger (ad_index_id INTEGER,ad_id INTEGER,impression_url TEXT,click_url TEXT,rvt TEXT,FOREIGN KEY (ad_index_id) REFERENCES ad_index (_id) ON DELETE CASCADE);";
        db.execSQL(adTriggerTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades are applied one version at a time. Going from 1 to 2 drops ad_index and
        // ad_trigger and recreates them. ad_display is not dropped, and its CREATE TABLE IF NOT
        // EXISTS leaves the existing table and rows as they are.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            switch (version) {
                case 2:
                    db.execSQL("DROP TABLE ad_index");
                    db.execSQL("DROP TABLE ad_trigger");
                    onCreate(db);
                    break;
            }
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.execSQL("PRAGMA foreign_keys = ON;");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("PRAGMA foreign_keys = ON;");
    }

}
