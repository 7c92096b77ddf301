/*
 * Reads and writes ad_display rows, one per creative keyed by ad_id, holding content, download
 * state, size and a dtc timestamp. Rows are mapped to AdRecord by readRow and back by toValues;
 * the two must list the same columns. Booleans are written as 1/0 and read back by comparing to 1.
 */
package com.garlalin.androidsdk.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garlalin.androidsdk.cache.records.AdRecord;
import com.garlalin.androidsdk.storage.SqliteHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdDisplayDao {


    private SQLiteDatabase mDatabase;
    /**
     * Unlike the other helpers, the constructor here is public, so instances made outside
     * getInstance get their own reference to the shared database.
     */
    private static AdDisplayDao sInstance = null;

    public AdDisplayDao(Context context) {
        mDatabase = SqliteHelper.getInstance(context).getWritableDatabase();
    }

    public static synchronized AdDisplayDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdDisplayDao(context);
        }
        return sInstance;
    }

    /**
     * Returns the first row with this ad_id, or null when none exists.
     */
    public final AdRecord findByCreativeId(long creativeId) {

        AdRecord record = null;
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery("SELECT * FROM ad_display WHERE ad_id = ?", new String[]{String.valueOf(creativeId)});
            if (cursor.moveToFirst()) {
                record = readRow(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return record;
    }

    /**
     * Returns an immutable empty list when the table is empty; otherwise returns a new ArrayList
     * with one record per row.
     */
    public final List findAll() {
        Cursor cursor = null;
        List recordsList = Collections.emptyList();
        try {
            cursor = mDatabase.rawQuery("SELECT * FROM ad_display", null);
            if (cursor.moveToFirst()) {

                recordsList = new ArrayList();
                do {
                    recordsList.add(readRow(cursor));
                }

                while (cursor.moveToNext());

            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return recordsList;
    }

    /**
     * Both ad_id and content must match, so a creative whose content changed reads as not
     * downloaded. Returns false when no row matches.
     */
    public final boolean isDownloaded(int creativeId, String content) {

        Cursor cursor = null;
        boolean isDownloaded = false;
        try {
            cursor = mDatabase.rawQuery("SELECT is_downloaded FROM ad_display WHERE ad_id = ? AND content = ?", new String[]{String.valueOf(creativeId), content});
            if (cursor.moveToFirst()) {
                isDownloaded = readBoolean(cursor, "is_downloaded");
            }
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return isDownloaded;
    }

    /**
     * The result means different things by path. After an update it is the number of rows changed;
     * after an insert it is the new rowid, or -1 if the insert failed.
     */
    public final long saveOrUpdate(AdRecord rec) {

        long result = 0;
        boolean exists = existsByCreativeId(rec.getCreativeId());
        if (exists) {
            result = mDatabase.update("ad_display", toValues(rec), "ad_id = ?", new String[]{String.valueOf(rec.getCreativeId())});
        } else {
            result = mDatabase.insert("ad_display", null, toValues(rec));
        }
        return result;
    }

    /**
     * Sets dtc to the current time on every row with this ad_id and leaves the other columns as
     * they are.
     */
    public final void refreshDtc(int creativeId) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("dtc", System.currentTimeMillis());
        mDatabase.update("ad_display", contentValues, "ad_id = ?", new String[]{String.valueOf(creativeId)});

    }

    /**
     * ids must be a non-null comma-separated list. For "3,7,9", split gives 3 args and a 2-char
     * array, so "?,?," plus "?" becomes "?,?,?". One placeholder is produced for each id, and the
     * values are bound rather than concatenated.
     */
    public final int deleteByIds(String ids) {

        String args[] = ids.split(",");
        String question = new String(new char[args.length - 1]).replace("\0", "?,");
        question += "?";
        return mDatabase.delete("ad_display", "ad_id IN (" + question + ")", args);
    }

    private boolean existsByCreativeId(int creativeId) {
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery("SELECT ad_id FROM ad_display WHERE ad_id = ?", new String[]{String.valueOf(creativeId)});
            return cursor.moveToFirst();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    private static AdRecord readRow(Cursor cursor) {

        AdRecord rec = new AdRecord();
        rec.setCreativeId(cursor.getInt(cursor.getColumnIndex("ad_id")));
        rec.setContent(cursor.getString(cursor.getColumnIndex("content")));
        rec.setDownloaded(readBoolean(cursor, "is_downloaded"));
        rec.setDownloadedPath(cursor.getString(cursor.getColumnIndex("downloaded_path")));
        rec.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        rec.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        rec.setDim(cursor.getString(cursor.getColumnIndex("dim")));
        rec.setTimestamp(cursor.getLong(cursor.getColumnIndex("dtc")));
        return rec;
    }

    /**
     * Only a stored 1 counts as true, which matches how toValues writes a Boolean.
     */
    private static boolean readBoolean(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column)) == 1;
    }

    private static ContentValues toValues(AdRecord record) {

        ContentValues values = new ContentValues();
        values.put("ad_id", record.getCreativeId());
        values.put("content", record.getContent());
        values.put("is_downloaded", record.isDownloaded());
        values.put("downloaded_path", record.getDownloadedPath());
        values.put("width", record.getWidth());
        values.put("height", record.getHeight());
        values.put("dim", record.getDim());
        values.put("dtc", record.getTimestamp());

        return values;
    }

}
