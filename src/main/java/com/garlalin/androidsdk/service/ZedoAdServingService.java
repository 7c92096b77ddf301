/*
 * Keeps a cache of ads filled for each configured alias and tracks impressions of rendered ads.
 * onCreate reads the comma-separated aliases and builds one reusable fetch job per alias. It also
 * creates a single-thread executor for fetch jobs and a tracking pool for media downloads and
 * impression jobs. onStartCommand routes the init, rendered and resume intents into fetching,
 * cancelling and tracking. Background jobs report back through ServiceHandler messages, which
 * update the shared maps and sets that decide whether an alias may be fetched again. No intent is
 * handled unless onCreate found aliases.
 */
package com.garlalin.androidsdk.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.garlalin.androidsdk.ZedoAndroidSdk;
import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;
import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.garlalin.androidsdk.cache.records.AdCacheEntry;
import com.garlalin.androidsdk.cache.records.AdRecord;
import com.garlalin.androidsdk.utils.LocationFetcher;
import com.garlalin.androidsdk.utils.LocationReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This is an SDK service for downloading ads from AdServer to
 * ensure smooth rendition of ads.<br>
 * Intent actions served by the service are as follows:
 * <ul>
 * <li>com.garlalin.androidsdk.init :- Called by SDK on startup.
 * <li>com.garlalin.androidsdk.adrendered :- Called on ad rendering by SDK
 * <li>com.garlalin.androidsdk.resumealiasdownloads :- Called on empty ad
 * response which waits for a stipulated amount of time and then tries download.
 * </ul>
 * 
 */
public final class ZedoAdServingService extends Service {

    private static final String  THIS_CLASS             = "ZedoAdServingService";
    private static final String  INIT_ACTION            = "com.garlalin.androidsdk.init";
    /**
     * Broadcast by markAliasReady with the alias in EXTRA_TEXT; the instance at 490 is reused, so
     * each broadcast overwrites the previous alias extra.
     */
    private static final String  EMPTY_RESPONSE_ACTION  = "com.garlalin.androidsdk.emptyresfromadserver";
    private static final String  AD_READY_ACTION        = "com.garlalin.androidsdk.adready";
    /**
     * Callers pass the ad id as the long extra "_id" and the alias as the string extra "alias".
     */
    static final String          RENDER_COMPLETE_ACTION = "com.garlalin.androidsdk.adrendered";
    static final String          RESUME_DOWNLOAD_ACTION =
        "com.garlalin.androidsdk.resumealiasdownloads";

    /**
     * Thread counts and the idle keep-alive, in milliseconds, passed to the tracking pool at 525.
     */
    private static final int     POOL_SIZE_CORE         = 1;
    private static final int     POOL_SIZE_MAX          = 2;
    private static final int     THREAD_TIMEOUT         = 5000;

    /**
     * Message codes exchanged between the jobs and ServiceHandler; AD_RECEIVED carries Pair(alias,
     * cookie), and most others carry the alias string.
     */
    static final int             AD_RECEIVED            = 2;
    static final int             GET_ADS                = 3;
    static final int             ENABLE_AD_RENDERING    = 4;
    static final int             ENABLE_DOWNLOADS       = 5;
    static final int             CANCEL_DOWNLOADS       = 6;
    static final int             RETRY_ADS              = 7;
    static final int             DOWNLOAD_COMPLETE      = 8;
    static final int             TRACK_IMPRESSIONS      = 9;

    /**
     * Delay of the retry alarm after an empty ad response: 300000 ms is five minutes.
     */
    private static final long    RETRY_TIMEOUT          = 300000;

    /**
     * Stays null when no aliases were stored, which makes onStartCommand stop the service.
     */
    String[]                     aliases;
    private int                  poolCoreSize           = POOL_SIZE_CORE;
    private int                  poolMaxSize            = POOL_SIZE_MAX;
    private ExecutorService      jobExecutor;

    /**
     * Raw collections keyed by alias: jobsByAlias holds the reusable job and futuresByAlias the
     * latest submitted Future. renderedAliases and cancelledAliases track rendered and cancelled
     * aliases. aliasReady set to true blocks further fetching.
     */
    private Map                  jobsByAlias;
    private Map                  futuresByAlias;
    private Set                  renderedAliases;
    private Set                  cancelledAliases;
    private Map                  aliasReady;
    private AdListTask           adListTask;

    /**
     * Created with the service, so its messages are handled on the looper of the thread that
     * constructs the service.
     */
    private final Handler        handler                = new ServiceHandler(
                                                            this);
    private final Intent         emptyResponseIntent    = new Intent(
                                                            EMPTY_RESPONSE_ACTION);
    private final Intent         adReadyIntent          = new Intent(
                                                            AD_READY_ACTION);

    private ConnectivityReceiver connectivityReceiver;
    private LocalBroadcastManager broadcastManager;

    private TrackingThreadPoolExecutor downloadExecutor;
    /**
     * Kept as a field so duplicate download or tracking jobs can be detected with contains()
     * before they are queued.
     */
    private BlockingQueue taskQueue;

    /*
     * (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
	super.onCreate();
	// The stored string is split on commas, so "a,b" yields the two aliases "a" and "b".
	String tmpAliases = LocationReporter.loadAliases(this
	    .getApplicationContext());
	// Without aliases every collection and executor stays null, so no other path may run before
	// the aliases check in onStartCommand.
	if (TextUtils.isEmpty(tmpAliases)) {
	    Log.e("ZedoAdServingService",
		"No zedo aliases found! Please call ZedoAndroidSdk.init() "
		    + "with at least one zedo alias (e.g cxxdxxsxx) using Java Map<T,T> api.");
	} else {
	    aliases = tmpAliases.split(",");

	    broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
	    jobsByAlias = new HashMap<String, AdDownloadJob>();
	    futuresByAlias = new HashMap<String, Future<?>>();
	    renderedAliases = new HashSet<String>();
	    cancelledAliases = new HashSet<String>();
	    aliasReady = new HashMap<String, Boolean>();
	    taskQueue = new LinkedBlockingQueue();
	    // Fetch jobs for different aliases run one at a time, in submission order.
	    jobExecutor = Executors.newSingleThreadExecutor();
	    downloadExecutor = new TrackingThreadPoolExecutor(poolCoreSize,
		poolMaxSize, THREAD_TIMEOUT, TimeUnit.MILLISECONDS, taskQueue);

	    // Each alias gets one job instance that fetchAliases resubmits on every fetch; AdFetchJob
	    // reloads its cookie and counts from the database at the start of each run.
	    for (String alias : aliases) {
		AdDownloadJob downloadJob =
		    AdDownloadJob.create(ZedoAdServingService.this
		        .getApplicationContext(), handler, alias);

		jobsByAlias.put(alias, downloadJob);
	    }

	    // Refetches ads when connectivity or phone state changes; unregistered in onDestroy.
	    connectivityReceiver = new ConnectivityReceiver();
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("android.intent.action.PHONE_STATE");
	    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

	    this.registerReceiver(connectivityReceiver, filter);
	    boolean fineLocationPermissionGranted =
		ZedoAndroidSdk.isPermissionGranted(this
		    .getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
	    boolean coarseLocationPermissionGranted =
		ZedoAndroidSdk.isPermissionGranted(this
		    .getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");

	    // Location is fetched only if either location permission is granted.
	    if ((coarseLocationPermissionGranted)
	        || (fineLocationPermissionGranted)) {
		ServiceLocationListener locationListener =
		    new ServiceLocationListener(ZedoAdServingService.this);
		LocationFetcher locationFetcher = new LocationFetcher();
		locationFetcher.fetchLocation(getApplicationContext(),
		    locationListener);
	    } else {
		Log.e(THIS_CLASS, "No permission to access location APIs");
	    }
	}
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	if (null == aliases) {
	    Log.e("ZedoAdServingService",
	        "SDK not initialised! Can't render Ads.");
	    stopSelf();
	} else {
	    String action = intent.getAction();

	    if (!TextUtils.isEmpty(action)) {
		// Init clears readiness for all aliases. With a cached location it refreshes only when
		// connected; otherwise it fetches every alias and also queues shown but untracked ads for
		// tracking.
		if (action.equalsIgnoreCase(INIT_ACTION)) {
		    for (String alias : aliases) {
			aliasReady.put(alias, Boolean.valueOf(false));
		    }
		    if (LocationReporter.hasCachedLocation(this
		        .getApplicationContext())) {
			refreshAliases();
		    } else {
			fetchAliases(aliases);
			startAdListTask();
		    }

		} else if (action.equalsIgnoreCase(RENDER_COMPLETE_ACTION)) {
		    // Without an "_id" extra the id stays -1, and no impression is tracked at 618.
		    long adId = intent.getLongExtra("_id", -1);
		    String alias = intent.getStringExtra("alias");

		    // Stays recorded until the ENABLE_DOWNLOADS message for this alias removes it at the
		    // end of its job.
		    renderedAliases.add(alias);

		    if (MediaItemBuilder.isConnected(this
		        .getApplicationContext())) {

			// A ready alias is blocked from fetching, so only the empty-response broadcast is
			// repeated.
			if (isAliasReady(alias)) {
			    markAliasReady(alias);

			} else {
			    // cancelDownloads stops the jobs of aliases not rendered, and the loop refetches
			    // rendered aliases that are not ready and have no unfinished job.

			    cancelDownloads(renderedAliases);
			    // Example with aliases A and B, A rendered and B's job pending: B's future is
			    // cancelled and B is added to cancelledAliases. A is resubmitted if its future is
			    // null or done.
			    for (String otherAlias : aliases) {
				if ((renderedAliases.contains(otherAlias))
				    && (!isAliasReady(otherAlias))) {
				    Future fetchTask =
					(Future) futuresByAlias.get(otherAlias);
				    // Resubmit only when no job for this alias is still running.
				    if ((fetchTask == null) || (fetchTask.isDone())) {
					fetchAliases(new String[] { otherAlias });
				    }
				}
			    }
			}

			if (-1 != adId) {
			    trackImpression(adId, alias);
			}
		    }

		} else if (action.equalsIgnoreCase(RESUME_DOWNLOAD_ACTION)) {
		    // Reached from the retry alarm; readiness must be reset first, or fetchAliases would
		    // skip every alias blocked by RETRY_ADS.
		    for (String alias : aliases) {
			aliasReady.put(alias, Boolean.valueOf(false));
		    }

		    fetchAliases(aliases);
		    startAdListTask();
		}
	    }
	}

	// The system does not recreate the service after killing it until it is started again.
	return Service.START_NOT_STICKY;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    public IBinder onBind(Intent intent) {
	return null;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onTaskRemoved(android.content.Intent)
     */
    @TargetApi(14)
    public void onTaskRemoved(Intent intent) {
	super.onTaskRemoved(intent);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
	super.onDestroy();

	if (this.connectivityReceiver != null) {
	    unregisterReceiver(connectivityReceiver);
	}

	// shutdownNow interrupts running jobs; ServiceHandler checks isShutdown and drops any messages
	// they send afterwards.
	if ((jobExecutor != null) && (!jobExecutor.isTerminated())) {
	    jobExecutor.shutdownNow();
	}

	if ((downloadExecutor != null) && (!downloadExecutor.isTerminated())) {
	    downloadExecutor.shutdownNow();
	}
    }

    /**
     * An alias missing from the map counts as not ready, so it can be fetched.
     */
    private boolean isAliasReady(String alias) {
	return ((aliasReady.containsKey(alias))
	        && (true == ((Boolean) aliasReady.get(alias)).booleanValue()));
    }

    /**
     * Submits only aliases that are not ready and have no unfinished Future; the new Future
     * replaces the old entry.
     */
    private void fetchAliases(String... aliasesToFetch) {
	for (String alias : aliasesToFetch) {
	    if ((!isAliasReady(alias))) {
		Future currentFetchTask = (Future) futuresByAlias.get(alias);
		// Skip submission while a job for this alias is still running.
		if ((currentFetchTask == null) || (currentFetchTask.isDone())) {
		    AdDownloadJob task =
			(AdDownloadJob) this.jobsByAlias.get(alias);
		    Future future = jobExecutor.submit(task);
		    futuresByAlias.put(alias, future);
		}
	    }
	}
    }

    private void trackImpression(long adId, String alias) {
	// A new job is built on every call, so the duplicate check relies on how contains() and
	// isRunning compare jobs through equals.
	AdTrackerJob trackerJob =
	    AdTrackerJob.create(ZedoAdServingService.this.getApplicationContext(),
	        adId, alias);
	// Nothing is tracked after onDestroy has shut the pool down.
	if ((downloadExecutor != null) && (!downloadExecutor.isTerminated())) {
	    // Ignore jobs that are already queued or running.
	    if (!taskQueue.contains(trackerJob)
	        && !downloadExecutor.isRunning(trackerJob)) {
		downloadExecutor.execute(trackerJob);
	    }
	}
    }

    /**
     * The parameter shadows the field of the same name, and every caller passes that field.
     * cancel(true) interrupts a running job. A successful cancel moves the alias to
     * cancelledAliases and drops its Future, so it can be resubmitted. A failed cancel, as on a
     * finished job, leaves the entry.
     */
    private void cancelDownloads(Set<String> renderedAliases) {
	if (!futuresByAlias.isEmpty()) {
	    for (String alias : aliases) {
		Future fetchTask = (Future) futuresByAlias.get(alias);
		if (!renderedAliases.contains(alias)) {
		    if (fetchTask != null) {
			boolean cancelled = fetchTask.cancel(true);
			if (cancelled) {
			    cancelledAliases.add(alias);
			    futuresByAlias.remove(alias);
			}
		    }
		}
	    }
	}
    }

    /**
     * Both the fetch and the clearing of the pending-refresh flag happen only while connected, so
     * the flag stays set when offline.
     */
    private void refreshAliases() {
	if (MediaItemBuilder.isConnected(this.getApplicationContext())) {
	    fetchAliases(aliases);
	    LocationReporter.setRefreshPending(this.getApplicationContext(),
	        false);
	}
    }

    /**
     * The alias stays blocked from fetching until INIT, RESUME or an AD_RECEIVED message resets
     * the flag to false.
     */
    private void markAliasReady(String alias) {
	aliasReady.put(alias, Boolean.valueOf(true));

	this.emptyResponseIntent.putExtra("android.intent.extra.TEXT", alias);
	broadcastManager.sendBroadcast(this.emptyResponseIntent);
    }

    /**
     * An AsyncTask executes only once, so a new one is built when none exists or the last one
     * finished; a running task is left alone.
     */
    private void startAdListTask() {
	if (MediaItemBuilder.isConnected(this.getApplicationContext())) {
	    if ((this.adListTask == null)
	        || (adListTask.getStatus() == AsyncTask.Status.FINISHED)) {
		adListTask = new AdListTask(handler, getApplicationContext());
		adListTask.execute(new Void[0]);
	    }
	}
    }

    /**
     * This is a broadcast receiver which attempts download of ads after
     * connectivity is back. It downloads ads for all aliases.
     */
    public final class ConnectivityReceiver extends BroadcastReceiver {
	private ZedoAdServingService service;

	public ConnectivityReceiver() {
	    this.service = ZedoAdServingService.this;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.
	 * Context, android.content.Intent)
	 */
	public void onReceive(Context context, Intent intent) {
	    // With a cached location the refresh goes through the GET_ADS message. Otherwise all
	    // aliases are fetched, and the tracking list starts only on a high speed network.
	    if (MediaItemBuilder.isConnected(context)) {
		if (LocationReporter.hasCachedLocation(context)) {
		    this.service.handler.sendEmptyMessage(GET_ADS);
		} else {
		    this.service.fetchAliases(service.aliases);

		    if (MediaItemBuilder.isHighSpeedNetwork(context)) {
			startAdListTask();
		    }
		}
	    }
	}
    }

    /**
     * This handler processes messages from the background jobs.
     */
    static final class ServiceHandler extends Handler {
	/**
	 * The weak reference keeps queued messages from holding a destroyed service. Messages arriving
	 * after it is collected, or after onDestroy shut its pools down, are dropped.
	 */
	private final WeakReference<ZedoAdServingService> serviceRef;

	public ServiceHandler(ZedoAdServingService adServingService) {
	    this.serviceRef = new WeakReference<ZedoAdServingService>(adServingService);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	public final void handleMessage(Message msg) {
	    // Messages are dropped once the service is collected or its fetch executor is shut down.
	    ZedoAdServingService service = this.serviceRef.get();

	    if (service != null && !service.jobExecutor.isShutdown()) {
		switch (msg.what) {
		    // The fetch job received an ad for this alias, so the block is lifted.
		    case AD_RECEIVED: {
			Pair<?, ?> pair = (Pair) msg.obj;
			service.aliasReady.put((String) pair.first,
			    Boolean.valueOf(false));
			break;
		    }

		    case GET_ADS: {
			service.refreshAliases();
			break;
		    }

		    // The broadcast carries no alias; a fetch job sends this after it has requested the
		    // ads it needed.
		    case ENABLE_AD_RENDERING: {
			service.broadcastManager.sendBroadcast(service.adReadyIntent);
			break;
		    }

		    // Sent by downloadMedia on a high speed network before the media is fetched; the
		    // record is downloaded here on the tracking pool instead of in the fetch job.
		    case DOWNLOAD_COMPLETE: {
			AdRecord record = (AdRecord) msg.obj;
			MediaDownloadJob task =
			    new MediaDownloadJob(service.getApplicationContext(),
			        record);

			// Ignore downloads that are already queued or running.
			if (!service.taskQueue.contains(task)
			    && !service.downloadExecutor.isRunning(task)) {
			    service.downloadExecutor.execute(task);
			}
			break;
		    }

		    // Sent by a fetch job when its run ends or its request fails with an IOException.
		    // Aliases cancelled by other jobs are resubmitted first, and only while connected. The
		    // alias's own bookkeeping is then cleared, so the next fetchAliases can submit it
		    // again.
		    case ENABLE_DOWNLOADS: {
			String alias = (String) msg.obj;

			if ((MediaItemBuilder.isConnected(service
			    .getApplicationContext()))
			    && (!service.cancelledAliases.isEmpty())) {
			    String[] cancelled =
				new String[service.cancelledAliases.size()];
			    service.cancelledAliases.toArray(cancelled);

			    if (MediaItemBuilder.isConnected(service
			        .getApplicationContext())) {
				service.fetchAliases(cancelled);
				service.cancelledAliases.clear();
			    }
			}

			service.futuresByAlias.remove(alias);
			service.cancelledAliases.remove(alias);
			service.renderedAliases.remove(alias);
			break;
		    }

		    // Sent by a fetch job just before it requests new ads, so jobs of aliases that have
		    // not been rendered give way; nothing happens if no alias has been rendered.
		    case CANCEL_DOWNLOADS: {
			if (!service.renderedAliases.isEmpty()) {
			    service.cancelDownloads(service.renderedAliases);
			}
			break;
		    }

		    // Sent when the server answers "{}": the alias is blocked and a one-shot alarm sends
		    // the resume action five minutes later.
		    case RETRY_ADS: {
			String alias = (String) msg.obj;
			service.futuresByAlias.remove(alias);
			service.markAliasReady(alias);
			AlarmManager alarmManager =
			    (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
			Intent intent =
			    new Intent(service.getApplicationContext(),
			        ZedoAdServingService.class);
			intent
			    .setAction(ZedoAdServingService.RESUME_DOWNLOAD_ACTION);
			// The same request code and FLAG_UPDATE_CURRENT give the same PendingIntent, so each
			// empty response replaces any pending alarm. Empty responses at t and t+60 s leave one
			// alarm at t+360 s.
			PendingIntent pendingIntent =
			    PendingIntent.getService(service, 4096, intent,
			        PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC, System
			    .currentTimeMillis() + RETRY_TIMEOUT, pendingIntent);
			break;
		    }

		    // The list comes from AdListTask; each entry is handed to trackImpression, which skips
		    // jobs that are already queued or running.
		    case TRACK_IMPRESSIONS: {
			List<AdCacheEntry> pendingTracks =
			    (List<AdCacheEntry>) msg.obj;
			for (AdCacheEntry entry : pendingTracks) {
			    service.trackImpression(entry.getAdId(),
			        entry.getAlias());
			}

			break;
		    }
		}
	    }
	}
    }

    /**
     * This AsyncTask lists shown but untracked ads and passes them to the
     * handler for tracking.
     */
    final static class AdListTask extends AsyncTask<Void, Void, List<AdCacheEntry>> {

	private final AdIndexDao adCache;
	private final Handler handler;

	AdListTask(Handler pHandler, Context pContext) {
	    handler = pHandler;
	    adCache = AdIndexDao.getInstance(pContext);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final List<AdCacheEntry> doInBackground(Void... args) {
	    // Runs on the AsyncTask background thread; onPostExecute then passes the result back on
	    // the main thread.
	    return adCache.listShownUntracked();
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(List<AdCacheEntry> result) {

	    // An empty result sends no message.
	    if ((handler != null) && (!result.isEmpty())) {
		Message msg = handler.obtainMessage(TRACK_IMPRESSIONS);
		msg.obj = result;
		handler.sendMessage(msg);
	    }
	}
    }
}
