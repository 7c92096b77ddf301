/*
 * Robolectric tests of the cache DAOs, using a helper that writes an ad_index row, a trigger row
 * and a display record for one creative under alias "inter". They pin down which ads play
 * (downloaded, unshown, fetched less than five minutes ago), when shown ads are deleted, and how
 * long downloaded media files live.
 */
package com.garlalin.androidsdk.storage.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garlalin.androidsdk.SdkTestSupport;
import com.garlalin.androidsdk.cache.records.AdAssetRecord;
import com.garlalin.androidsdk.cache.records.AdCacheEntry;
import com.garlalin.androidsdk.cache.records.AdRecord;
import com.garlalin.androidsdk.db.base.AdFetcher;
import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache rules the service, interstitial and banners rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheRulesTest {

	/**
	 * Durations in milliseconds; DAY is 86400000.
	 */
	private static final long MINUTE = 60000;
	private static final long DAY = 24 * 60 * MINUTE;

	private final Application app = RuntimeEnvironment.getApplication();
	private AdIndexDao index;
	private AdDisplayDao display;

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.freshProcess();
		index = AdIndexDao.getInstance(app);
		display = AdDisplayDao.getInstance(app);
	}

	/** Stores one fetched ad as AdFetchJob and MediaDownloadJob do; returns its ad_index _id. */
	private long cache(int creativeId, String type, long fetchedAgo, boolean downloaded) {
		AdCacheEntry entry = new AdCacheEntry();
		entry.setAlias("inter");
		entry.setCreativeId(creativeId);
		entry.setAdType(type);
		// fetchedAgo backdates only the index timestamp, which the five-minute rule is measured
		// on; the display record gets the current time.
		entry.setTimestamp(System.currentTimeMillis() - fetchedAgo);
		long id = index.saveIndex(entry);
		AdAssetRecord trigger = new AdAssetRecord();
		trigger.setAdId(id);
		trigger.setCreativeId(creativeId);
		trigger.setImpressionUrl("http://127.0.0.1/asw/imp?cid=" + creativeId);
		AdTriggerDao.getInstance(app).saveTrigger(trigger);
		AdRecord record = new AdRecord();
		record.setCreativeId(creativeId);
		record.setContent("http://127.0.0.1/asw/media/" + creativeId + ".png");
		record.setDownloaded(downloaded);
		record.setWidth(320);
		record.setHeight(50);
		record.setTimestamp(System.currentTimeMillis());
		display.saveOrUpdate(record);
		return id;
	}

	@Test
	public void onlyDownloadedUnshownAdsFetchedUnderFiveMinutesAgoPlay() {
		// Ad 1 is just past five minutes old and ad 2 is not downloaded, so only ads 3 and 4 play;
		// findFirstPlayable returns 3, the one saved first, and findFirstNonHtml skips it to reach
		// 4.
		long stale = cache(1, "stdBanner", 5 * MINUTE + 1000, true);
		cache(2, "stdBanner", MINUTE, false);
		long html = cache(3, "html", 4 * MINUTE, true);
		long image = cache(4, "stdBanner", 4 * MINUTE, true);

		assertEquals(html, index.findFirstPlayable("inter").getAdId());
		assertEquals(image, index.findFirstNonHtml("inter").getAdId());
		// AdFetcher may return either playable ad, so the test checks only that the result is one
		// of them.
		assertTrue(Arrays.asList(html, image).contains(new AdFetcher(app).findPlayableAd("inter").getId()));
		assertNull(index.findFirstPlayable("other"));

		// deleteExpired removes only the stale ad 1, together with its trigger row; the other
		// three stay unshown, including the undownloaded ad 2.
		assertEquals(1, index.deleteExpired("inter"));
		assertNull(AdTriggerDao.getInstance(app).findByIndexId(stale));
		assertEquals(3, index.listUnshownPairs("inter").size());
	}

	@Test
	public void shownAdsStopPlayingAndAreKeptUntilTrackedAndSuperseded() {
		long first = cache(1, "stdBanner", MINUTE, true);
		long second = cache(2, "stdBanner", MINUTE, true);

		// A shown ad stops playing but is listed as shown and untracked.
		index.markShown(first);
		assertEquals(second, index.findFirstPlayable("inter").getAdId());
		List<AdCacheEntry> untracked = index.listShownUntracked();
		assertEquals(1, untracked.size());
		assertEquals(first, untracked.get(0).getAdId());

		index.markShown(second);
		// While first is still untracked, deleteShownBefore(second) deletes nothing; after first
		// is tracked it deletes one row, and second, the latest, stays.
		assertEquals(0, index.deleteShownBefore(second, "inter"));
		index.markTracked(first);
		assertEquals(second, ((AdCacheEntry) index.listShownUntracked().get(0)).getAdId());
		assertEquals(1, index.deleteShownBefore(second, "inter"));
		assertEquals(second, index.findLatestByAlias("inter").getAdId());
	}

	@Test
	public void deleteExpiredMediaRemovesWeekOldFilesAndTheirRows() throws Exception {
		File old = new File(app.getFilesDir(), "1_old.png");
		File fresh = new File(app.getFilesDir(), "2_fresh.png");
		// Each row gives a creative id, a file and an age: 8 days is past the one-week limit, 6
		// days is within it.
		for (Object[] ad : new Object[][] { { 1, old, 8 * DAY }, { 2, fresh, 6 * DAY } }) {
			new FileOutputStream((File) ad[1]).close();
			AdRecord record = new AdRecord();
			record.setCreativeId((Integer) ad[0]);
			record.setDownloaded(true);
			record.setDownloadedPath(((File) ad[1]).getPath());
			// The age is set on the display record's timestamp, which is what deleteExpiredMedia
			// checks.
			record.setTimestamp(System.currentTimeMillis() - (Long) ad[2]);
			display.saveOrUpdate(record);
		}

		MediaItemBuilder.deleteExpiredMedia(app);

		assertFalse(old.exists());
		assertNull(display.findByCreativeId(1));
		assertTrue(fresh.exists());
		assertEquals(fresh.getPath(), display.findByCreativeId(2).getDownloadedPath());
	}
}
