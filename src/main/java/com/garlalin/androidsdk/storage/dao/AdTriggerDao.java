/*
 * Stores the impression, click and tracking URLs for each ad_index entry in ad_trigger, which is
 * linked to ad_index._id by a cascading foreign key. saveTrigger writes a row and findByIndexId
 * reads one back into an AdAssetRecord. The rvt column maps to the record's tracking URL in both
 * directions.
 */
package com.garlalin.androidsdk.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garlalin.androidsdk.cache.records.AdAssetRecord;
import com.garlalin.androidsdk.storage.SqliteHelper;

public final class AdTriggerDao {

    private SQLiteDatabase mDatabase;
    /**
     * Set by the synchronized getInstance, but the public constructor can still create separate
     * instances.
     */
    private static AdTriggerDao sInstance = null;

    public AdTriggerDao(Context context) {
        mDatabase = SqliteHelper.getInstance(context).getWritableDatabase();
    }

    public static synchronized AdTriggerDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdTriggerDao(context);
        }
        return sInstance;
    }

    /**
     * Returns the first trigger row for the index id, or null when there is none.
     */
    public final AdAssetRecord findByIndexId(long indexId) {

        AdAssetRecord record = null;
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery("SELECT * FROM ad_trigger WHERE ad_index_id=?", new String[]{String.valueOf(indexId)});
            if (cursor.moveToFirst()) {
                record = new AdAssetRecord();
                record.setAdId(cursor.getInt(cursor.getColumnIndex("ad_index_id")));
                record.setCreativeId(cursor.getInt(cursor.getColumnIndex("ad_id")));
                record.setClickUrl(cursor.getString(cursor.getColumnIndex("click_url")));
                record.setImpressionUrl(cursor.getString(cursor.getColumnIndex("impression_url")));
                record.setTrackingUrl(cursor.getString(cursor.getColumnIndex("rvt")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * With foreign keys on, getAdId must be an existing ad_index _id. Otherwise the insert fails
     * and -1 is returned.
     */
    public final long saveTrigger(AdAssetRecord rec) {

        ContentValues adsTriggerValues = new ContentValues();
        adsTriggerValues.put("ad_index_id", rec.getAdId());
        adsTriggerValues.put("ad_id", rec.getCreativeId());
        adsTriggerValues.put("impression_url", rec.getImpressionUrl());
        adsTriggerValues.put("click_url", rec.getClickUrl());
        adsTriggerValues.put("rvt", rec.getTrackingUrl());
        return mDatabase.insert("ad_trigger", null, adsTriggerValues);
    }

    /**
     * Returns how many trigger rows were removed; the count is zero when the index id has none.
     */
    public final int deleteByIndexId(long indexId) {

        return mDatabase.delete("ad_trigger", "ad_index_id=?",
                new String[]{String.valueOf(indexId)});
    }


}
