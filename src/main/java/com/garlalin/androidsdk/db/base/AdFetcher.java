/*
 * Finds one playable ad for an alias and turns it into a MediaItem. The query joins ad_index,
 * ad_display and ad_trigger. It keeps rows whose creative is downloaded, whose index entry is not
 * yet shown, and whose dtc is within 300000 ms of now. The database handle comes from the shared
 * SqliteHelper and is opened readable in the constructor.
 */
package com.garlalin.androidsdk.db.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garlalin.androidsdk.media.MediaItem;
import com.garlalin.androidsdk.storage.SqliteHelper;

public final class AdFetcher extends ContextHolder {
    private SQLiteDatabase mDatabase;

    public AdFetcher(Context context) {
        super(context);
        mDatabase = SqliteHelper.getInstance(getContext()).getReadableDatabase();
    }

    public final MediaItem findPlayableAd(String alias) {
        Cursor cursor = null;

        // The current time in ms is passed as a string and turned back into a number by CAST, so
        // the comparison with dtc+300000 is numeric. For example, dtc=1,000,000 stays eligible
        // only while now is below 1,300,000.
        String selectionArgs[] = {alias, String.valueOf(System.currentTimeMillis())};
        // HTML ads are excluded unless isConnected allows them
        if (MediaItem.MediaItemBuilder.isConnected(getContext())) {
            cursor = mDatabase.rawQuery("SELECT _id,ai.ad_id,ad_type,cookie,content,downloaded_path,width,height,impression_url,click_url FROM ad_index ai, ad_display ad, ad_trigger at WHERE ai._id = at.ad_index_id AND ai.ad_id = ad.ad_id AND ad.is_downloaded = 1 AND ai.alias=? AND ai.is_shown=0 AND (ai.dtc+300000)>CAST(? as INTEGER)", selectionArgs);
        } else {
            cursor = mDatabase.rawQuery("SELECT _id,ai.ad_id,ad_type,cookie,content,downloaded_path,width,height,impression_url,click_url FROM ad_index ai, ad_display ad, ad_trigger at WHERE ai._id = at.ad_index_id AND ai.ad_id = ad.ad_id AND ad.is_downloaded = 1 AND ai.alias=? AND ai.is_shown=0 AND (ai.dtc+300000)>CAST(? as INTEGER) AND ad_type != 'html'", selectionArgs);
        }
        try {
            // Neither query has an ORDER BY, so SQLite decides which matching row comes first.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String downloadPath = cursor.getString(cursor.getColumnIndex("downloaded_path"));
                    // A creative that was never saved to a file has a null downloaded_path, so its
                    // raw content column is used as the content instead.
                    if (downloadPath == null) {
                        downloadPath = cursor.getString(cursor.getColumnIndex("content"));
                    }
                    MediaItem.MediaItemBuilder adBuilder = new MediaItem.MediaItemBuilder().setId(cursor.getLong(cursor.getColumnIndex("_id"))).setCreativeId(cursor.getLong(cursor.getColumnIndex("ad_id"))).setAdType(cursor.getString(cursor.getColumnIndex("ad_type")));
                    adBuilder.cookie = cursor.getString(cursor.getColumnIndex("cookie"));
                    return adBuilder.setContent(downloadPath).setWidth(cursor.getInt(cursor.getColumnIndex("width"))).setHeight(cursor.getInt(cursor.getColumnIndex("height"))).setClickUrl(cursor.getString(cursor.getColumnIndex("click_url"))).setImpressionUrl(cursor.getString(cursor.getColumnIndex("impression_url"))).build();
                }

            }
        } finally {
            // Runs after the return value is built, so the cursor is closed on the success path
            // too.
            cursor.close();
        }
        // Reached when no row matches, so callers must handle null.
        return null;
    }

}
