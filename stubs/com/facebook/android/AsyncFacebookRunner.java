package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/** Stand-in for the old Facebook SDK's async runner: runs Facebook.request on its own thread. */
public class AsyncFacebookRunner {

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				// File-not-found and bad-URL errors reach onIOException here, not their own
				// callbacks as in the SDK.
				try {
					listener.onComplete(fb.request(graphPath), null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
