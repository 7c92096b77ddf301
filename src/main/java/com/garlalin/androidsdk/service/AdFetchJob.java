package com.garlalin.androidsdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;
import com.garlalin.androidsdk.storage.dao.AdDisplayDao;
import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.garlalin.androidsdk.storage.dao.AdTriggerDao;
import com.garlalin.androidsdk.cache.records.AdAssetRecord;
import com.garlalin.androidsdk.cache.records.AdCacheEntry;
import com.garlalin.androidsdk.cache.records.AdRecord;
import com.garlalin.androidsdk.utils.DefaultManager;
import com.garlalin.androidsdk.utils.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**<p>
 * This Job fetches ads for a given alias.<br>
 * Pre requirements for this job to run are as follows:-<br>
 * 1.) adDatabase reference<br>
 * 2.) adStore reference<br>
 * 3.) alias<br>
 * 4.) handler<br>
 * The result is output to the database & store.
 * </p>
 * 
 * <p>Main run state is as follows:-<br>
 *   1.) deletes expired and already shown ad entries<br>
 *   2.) downloads media of all unshown ads not yet downloaded<br>
 *   3.) Requests remaining number of needed ads<br>
 *   4.) Persists the ads and downloads or stores their content.<br>
 *   5.) On success the service is told that ads are ready to render.<br>
 * </p>
 * 
 */
final class AdFetchJob extends AdDownloadJob {
	private String	cookie;
	private AdDisplayDao	adStore;
	private AdIndexDao adDatabase;

	/**
	 * Constructor for creating concrete job instance.
	 *
	 * @param context the context
	 * @param handler the handler
	 * @param alias the alias
	 */
	public AdFetchJob(Context context, Handler handler, String alias) {
		super(context, handler, alias);
	}

	@Override
	public final void run() {
		// A job cancelled or shut down before it started returns here without sending
		// ENABLE_DOWNLOADS.
		if (Thread.currentThread().isInterrupted()) {
			return;
		}

		// Offline runs do nothing and post no message.
		if (MediaItemBuilder.isConnected(this.context)) {
			// The DAOs are fetched lazily and kept, since the same instance runs for every fetch
			// of this alias.
			if (adDatabase == null) {
				this.adDatabase = AdIndexDao.getInstance(this.context);
			}
			// Expired entries go first, then shown entries older than the latest shown one. The
			// latest shown entry is kept.
			adDatabase.deleteExpired(alias);
			final AdCacheEntry lastEntry = adDatabase.findLatestShownByAlias(alias);
			if (lastEntry != null) {
				adDatabase.deleteShownBefore(lastEntry.getAdId(), alias);
			}
			AdCacheEntry indexEntry = adDatabase.findLatestByAlias(alias);

			// The cookie comes from the newest entry and is reset to null when there is
			// none.
			if (indexEntry != null) {
				this.cookie = indexEntry.getCookie();
			} else {
				this.cookie = null;
			}

			// A high speed network uses 5 ads and a threshold of 3. Otherwise it uses 2 and 1.
			int prefetchCount = 5;
			int readyTreshold = 3;
			if (!(MediaItemBuilder.isHighSpeedNetwork(this.context))) {
				prefetchCount = 2;
				readyTreshold = 1;
			}

			// Each pair is (creative id, downloaded flag). Only entries not yet downloaded get their
			// media downloaded.
			List<Pair<Long, Boolean>> unshownReferences = adDatabase.listUnshownPairs(alias);
			int unshownCount = unshownReferences.size();

			if (adStore == null) {
				adStore = AdDisplayDao.getInstance(this.context);
			}

			for (Iterator iterator = unshownReferences.iterator(); iterator.hasNext();) {
				Pair<Long, Boolean> item = (Pair<Long, Boolean>) iterator.next();
				Boolean downloaded = item.second;

				if (!downloaded.booleanValue()) {
					try {
						AdRecord record = adStore.findByCreativeId(item.first);

						if (record != null) {
							downloadMedia(record);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}

			// On a high speed network with 1 unshown ad, needed = 4 and 1 < 3, so 4 ads are
			// requested. With 3 unshown ads, 3 < 3 fails and none are requested. On a slow network
			// with 1 unshown ad, 1 < 1 fails as well.
			int needed = prefetchCount - unshownCount;
			if ((needed > 0) && (unshownCount < readyTreshold)) {
				// Fetch jobs share one thread, so other aliases' futures are only queued.
				// Cancelling them keeps them from starting until ENABLE_DOWNLOADS resubmits them.
				handler.sendEmptyMessage(ZedoAdServingService.CANCEL_DOWNLOADS);

				for (int i = 0; i < needed; i++) {
					try {
						// An interrupt during this pause ends the job.
						Thread.sleep(200L);

						String zedoUrl = MediaItemBuilder.buildAdUrl(this.context, alias);

						HttpRequest request = new HttpRequest.HttpRequestBuilder().setUrl(zedoUrl).setTag(alias).setConnectTimeout(3000).setReadTimeout(10000).build();

						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("User-Agent", DefaultManager.getZedoUserAgent());
						// The cookie is updated from each parsed response, so later requests in
						// this loop send the newest one.
						if (!(TextUtils.isEmpty(this.cookie))) {
							headers.put("Cookie", this.cookie);
						}

						Pair<Integer, String> response = request.send(headers);

						int responseCode = response.first.intValue();
						// 503 and 404 end the run without ENABLE_AD_RENDERING or ENABLE_DOWNLOADS.
						// Other non-200 codes skip to the next request.
						if ((responseCode == 503) || (responseCode == 404)) {
							return;
						}

						switch (responseCode) {
						case 200: {
							if (TextUtils.isEmpty(response.second)) {
								return;
							}
							// "{}" makes the service mark the alias ready and schedule a retry.
							if (("{}".equals(response.second))) {
								Message msg = handler.obtainMessage(ZedoAdServingService.RETRY_ADS, alias);
								handler.sendMessage(msg);

								return;
							}
							try {
								JSONObject json = new JSONObject(response.second);
								// The id is narrowed to int and stored as the creative id of the
								// index, trigger and display rows.
								int creativeId = (int) json.getLong("creativeId");

								// trackingData and persistantData are required. If either is
								// missing, the JSONException below skips this ad and the loop goes
								// on.
								JSONObject trackingData = json.getJSONObject("trackingData");
								String impressURL = null;
								if (trackingData.has("impressionUrl")) {
									impressURL = trackingData.getString("impressionUrl");
								}
								String trackImpressURL = null;
								if (trackingData.has("rvtUrl")) {
									trackImpressURL = trackingData.getString("rvtUrl");
								}
								JSONObject cookieData = json.getJSONObject("persistantData");
								this.cookie = cookieData.getString("cookie");

								Message msg = Message.obtain(handler);
								msg.what = ZedoAdServingService.AD_RECEIVED;
								msg.obj = Pair.create(alias, this.cookie);
								msg.sendToTarget();

								AdCacheEntry cacheEntry = new AdCacheEntry();
								cacheEntry.setAlias(alias);
								cacheEntry.setCreativeId(creativeId);
								cacheEntry.setCookie(this.cookie);

								AdAssetRecord cacheAssetEntry = new AdAssetRecord();
								cacheAssetEntry.setCreativeId(creativeId);
								cacheAssetEntry.setTrackingUrl(trackImpressURL);
								cacheAssetEntry.setImpressionUrl(impressURL);

								AdRecord record = new AdRecord();
								record.setCreativeId(creativeId);

								if (json.has("adContent")) {
									JSONObject contentObject = json.getJSONObject("adContent");
									JSONObject adContent = null;

									// stdBanner takes precedence over html. html containing
									// "3pads" is stored as is; other html is wrapped in a page
									// with the MRAID script.
									if (contentObject.has("stdBanner")) {
										adContent = contentObject.getJSONObject("stdBanner");
										String mediaUrl = adContent.getString("src");
										if (adContent.has("clickUrl")) {
											cacheAssetEntry.setClickUrl(adContent.getString("clickUrl"));
										}
										record.setContent(mediaUrl);
										cacheEntry.setAdType("stdBanner");
									} else {
										if (contentObject.has("html")) {
											adContent = contentObject.getJSONObject("html");
											String htmlContent = adContent.getString("html");
											if (htmlContent.contains("3pads")) {
												record.setContent(htmlContent);
												cacheEntry.setAdType("thridParty");
											} else {
												htmlContent = String.format("<html><head><style>body {padding : 0px;margin : 0px;} </style><script type=\"text/javascript\">%s</script></head><body><center><script>%s</script></center></body></html>",
														DefaultManager.getMraidJavaScript(), htmlContent);

												record.setContent(htmlContent);
												cacheEntry.setAdType("html");
											}
										}
									}
									// width and height are required once stdBanner or html is
									// present.
									if (adContent != null) {
										int width = adContent.getInt("width");
										int height = adContent.getInt("height");
										record.setWidth(width);
										record.setHeight(height);
									}
								}
								long index_timestamp = System.currentTimeMillis();
								cacheEntry.setTimestamp(index_timestamp);
								// The index is saved first because its returned id links the
								// trigger record.
								cacheAssetEntry.setAdId(adDatabase.saveIndex(cacheEntry));
								AdTriggerDao
										.getInstance(this.context).saveTrigger(cacheAssetEntry);
								// Only banners download media. Other types, including content with
								// neither format, are stored directly as downloaded with no
								// downloaded path.
								if ("stdBanner".equalsIgnoreCase(cacheEntry.getAdType()))
									downloadMedia(record);
								else {
									record.setDownloaded(true);
									record.setDownloadedPath(null);
									record.setTimestamp(index_timestamp);
									adStore.saveOrUpdate(record);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							break;
						}
						default:
							break;
						}
					} catch (InterruptedException interruptedException) {
						interruptedException.printStackTrace();
						return;
					} catch (IOException ioException) {
						ioException.printStackTrace();
						// The aliases this run cancelled are resubmitted, as at the end of a run.
						handler.sendMessage(handler.obtainMessage(ZedoAdServingService.ENABLE_DOWNLOADS, alias));
						return;
					}
				}

				// Sent only after the request loop completes.
				handler.sendMessage(handler.obtainMessage(ZedoAdServingService.ENABLE_AD_RENDERING, alias));
			}
			// Sent by every connected run that gets here, even when no ads were requested.
			handler.sendMessage(handler.obtainMessage(ZedoAdServingService.ENABLE_DOWNLOADS, alias));
		}
	}
}
