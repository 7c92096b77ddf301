/*
 * Manages ad_index, the queue of cached ad entries for each alias. Each entry has shown and
 * tracked flags and a dtc timestamp. The finders pick entries by _id order. An unshown entry
 * counts as playable only while dtc+300000 is greater than now, and only if its ad_display row is
 * downloaded. Once shown and tracked, entries can be pruned with deleteShownBefore. Deleting an
 * index row also removes its ad_trigger rows through the cascade that SqliteHelper keeps enabled.
 */
package com.garlalin.androidsdk.storage.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.garlalin.androidsdk.cache.records.AdCacheEntry;
import com.garlalin.androidsdk.storage.SqliteHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdIndexDao {
    private SQLiteDatabase mDatabase;
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AdIndexDao sInstance = null;

    private AdIndexDao(Context context) {
        mDatabase = SqliteHelper.getInstance(context).getWritableDatabase();
    }

    public static AdIndexDao getInstance(Context context) {

        if (sInstance == null) {
            synchronized (AdIndexDao.class) {
                if (sInstance == null) {
                    sInstance = new AdIndexDao(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The inner query picks the smallest _id among the playable entries for the alias. The outer
     * query then loads all columns of that one row. If nothing qualifies, min() is NULL, no row
     * matches, and null is returned.
     */
    public final AdCacheEntry findFirstPlayable(String alias) {
        AdCacheEntry adCacheEntry = null;
        Cursor cursor = mDatabase.rawQuery("SELECT *  FROM ad_index WHERE _id=(SELECT min(ai._id) FROM ad_index ai,ad_display ad WHERE ai.ad_id = ad.ad_id AND ad.is_downloaded=1 AND ai.alias=? AND ai.is_shown=0 AND (ai.dtc+300000)>CAST(? as INTEGER))",
                new String[]{alias, String.valueOf(System.currentTimeMillis())});

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        adCacheEntry = readRow(cursor);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return adCacheEntry;
    }

    /**
     * Same selection as findFirstPlayable, except that the 'html' type is bound as a parameter and
     * excluded.
     */
    public final AdCacheEntry findFirstNonHtml(String alias) {
        AdCacheEntry record = null;
        Cursor cursor = mDatabase.rawQuery("SELECT *  FROM ad_index WHERE _id=(SELECT min(ai._id) FROM ad_index ai,ad_display ad WHERE ai.ad_id = ad.ad_id AND ad.is_downloaded=1 AND ai.alias=? AND ai.is_shown=0 AND (ai.dtc+300000)>CAST(? as INTEGER) AND ad_type!=?)",
                new String[]{alias, String.valueOf(System.currentTimeMillis()), "html"});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        record = readRow(cursor);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Picks the highest _id for the alias whatever its shown, tracked or download state.
     */
    public final AdCacheEntry findLatestByAlias(String alias) {
        AdCacheEntry adCacheEntry = null;
        Cursor cursor = mDatabase.rawQuery("SELECT *  FROM ad_index WHERE _id=(SELECT max(_id) FROM ad_index WHERE alias=?)",
                new String[]{alias});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        adCacheEntry = readRow(cursor);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return adCacheEntry;
    }

    /**
     * Picks the highest _id among entries for the alias that are marked shown.
     */
    public final AdCacheEntry findLatestShownByAlias(String alias) {
        AdCacheEntry adCacheEntry = null;
        Cursor cursor = mDatabase.rawQuery("SELECT *  FROM ad_index WHERE _id=(SELECT MAX(_id) FROM ad_index WHERE is_shown=1 AND alias=?)",
                new String[]{alias});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        adCacheEntry = readRow(cursor);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return adCacheEntry;
    }

    /**
     * Uses a strict <. An entry with dtc+300000 exactly equal to now is neither deleted here nor
     * playable, since the finders need >. Returns the number of rows deleted.
     */
    public final int deleteExpired(String alias) {

        return mDatabase.delete("ad_index", "is_shown=0 AND alias=? AND (dtc+300000) < CAST(? as INTEGER)",
                new String[]{alias, String.valueOf(System.currentTimeMillis())});
    }

    /**
     * Removes only entries that are both shown and tracked and whose _id is below the given id, so
     * untracked shown entries survive for listShownUntracked.
     */
    public final int deleteShownBefore(long id, String alias) {

        return mDatabase.delete("ad_index", "_id<? AND is_shown=1 AND is_tracked=1 AND ALIAS=?",
                new String[]{String.valueOf(id), alias});
    }

    /**
     * The column pairing here must mirror readRow. is_shown and is_tracked both start from
     * isTracked.
     */
    public final long saveIndex(AdCacheEntry entry) {

        ContentValues adsIndexValues = new ContentValues();
        adsIndexValues.put("ad_id", entry.getCreativeId());
        adsIndexValues.put("ad_type", entry.getAdType());
        adsIndexValues.put("keyword", entry.getKeyword());
        adsIndexValues.put("alias", entry.getAlias());
        adsIndexValues.put("cookie", entry.getCookie());
        adsIndexValues.put("is_tracked", entry.isTracked());
        adsIndexValues.put("is_shown", entry.isTracked());
        adsIndexValues.put("dtc", entry.getTimestamp());
        // Returns the new _id, which AdTriggerDao stores as ad_index_id, or -1 if the insert
        // failed.
        return mDatabase.insert("ad_index", null, adsIndexValues);
    }

    /**
     * Returns an empty list when no entry is shown but untracked.
     */
    public final List listShownUntracked() {
        List records = null;
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM ad_index WHERE is_shown = 1 AND is_tracked = 0", null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    records = new ArrayList();
                    // A fresh cursor sits before the first row, so moveToNext alone visits every
                    // row.
                    while (cursor.moveToNext()) {
                        records.add(readRow(cursor));
                    }
                }
            } finally {

                cursor.close();
            }
        }

        return records != null ? records : Collections.emptyList();
    }

    /**
     * Marks the entry shown, which drops it out of every playable query.
     */
    public final void markShown(long id) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("is_shown", 1);
        mDatabase.update("ad_index", contentValues, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Marks the entry tracked, which makes it eligible for deleteShownBefore once it is also
     * shown.
     */
    public final void markTracked(long id) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("is_tracked", 1);
        mDatabase.update("ad_index", contentValues, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The LEFT JOIN keeps index entries that have no ad_display row. Their is_downloaded is NULL,
     * which Android's SQLite cursor reads as 0, so the pair reports false.
     */
    public final List listUnshownPairs(String alias) {
        Cursor cursor = mDatabase.rawQuery("SELECT ai.ad_id, ad.is_downloaded FROM ad_index ai LEFT JOIN ad_display ad ON ai.ad_id = ad.ad_id WHERE ai.alias = ? AND ai.is_shown = 0 AND (ai.dtc+300000)>CAST(? as INTEGER)",
                new String[]{alias, String.valueOf(System.currentTimeMillis())});
        List returnList = Collections.emptyList();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    returnList = new ArrayList();
                    while (cursor.moveToNext()) {
                        // Column 0 is ai.ad_id from the select list.
                        long creativeId = cursor.getLong(0);
                        boolean isDownloaded = readBoolean(cursor, "is_downloaded");
                        returnList.add(new Pair<Long, Boolean>(creativeId, isDownloaded));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return returnList;
    }


    /**
     * Copies each ad_index column except is_shown into the entry.
     */
    private static AdCacheEntry readRow(Cursor cursor) {

        AdCacheEntry entry = new AdCacheEntry();
        entry.setAdId(cursor.getInt(cursor.getColumnIndex("_id")));
        entry.setCreativeId(cursor.getInt(cursor.getColumnIndex("ad_id")));
        entry.setAdType(cursor.getString(cursor.getColumnIndex("ad_type")));
        entry.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        entry.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
        entry.setCookie(cursor.getString(cursor.getColumnIndex("cookie")));
        entry.setTracked(readBoolean(cursor, "is_tracked"));
        entry.setTimestamp(cursor.getLong(cursor.getColumnIndex("dtc")));
        return entry;
    }

    private static boolean readBoolean(Cursor cursor, String column) {

        return cursor.getInt(cursor.getColumnIndex(column)) == 1;
    }

}
