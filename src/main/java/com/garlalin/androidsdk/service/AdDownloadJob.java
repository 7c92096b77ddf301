package com.garlalin.androidsdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;
import com.garlalin.androidsdk.cache.records.AdRecord;

/**<p>
 * Base class for jobs that download ads for a single alias.
 * </p>
 */
abstract class AdDownloadJob implements Runnable {

	/** This handler is used to communicate with main thread. */
	protected final Handler	handler;
	/** This holds the alias filter for db lookup and request. */
	protected final String	alias;
	/** This holds the runtime context. */
	protected final Context	context;
	/** This holds the job name. */
	protected final String	jobName;

	/**
	 * Creates a concrete ad job instance.
	 *
	 * @param context the context
	 * @param handler the handler
	 * @param alias the alias
	 */
	public AdDownloadJob(Context context, Handler handler, String alias) {
		this.alias = alias;
		this.context = context;
		this.handler = handler;
		// For example, alias "c1" gives "AdDownloadJob-c1".
		jobName = "AdDownloadJob-" + alias;
	}

	/**
	 * Create.
	 *
	 * @param context the context
	 * @param handler the handler
	 * @param alias the alias
	 * @return the ad download job
	 */
	public static AdDownloadJob create(Context context, Handler handler, String alias) {
		// Every alias job is an AdFetchJob.
		return new AdFetchJob(context, handler, alias);
	}

	/**
	 * Downloads Ad Media: on a high speed network the download is handed to
	 * the service, otherwise it runs in the current thread.
	 *
	 * @param record to be downloaded.
	 * @throws InterruptedException if the download was interrupted.
	 */
	final void downloadMedia(final AdRecord record) throws InterruptedException {
		// On a high speed network the record is posted to the service pool and this returns at
		// once. Otherwise the download runs on the calling thread and blocks it. An interrupted
		// inline download becomes an InterruptedException so the fetch stops.
		boolean prefetchEnabled = MediaItemBuilder.isHighSpeedNetwork(this.context);
		if (prefetchEnabled) {
			Message message = handler.obtainMessage(ZedoAdServingService.DOWNLOAD_COMPLETE, record);
			handler.sendMessage(message);
		} else {
			MediaDownloadJob downloadTask = new MediaDownloadJob(context, record, alias);
			downloadTask.run();
			if (downloadTask.wasInterrupted()) {
				throw new InterruptedException("MediaDownloadJob for alias " + alias + " interrupted! Sending interrupt!");
			}
		}
	}
}
