/*
 * doInBackground opens the URL and decodes it on a worker thread, and onPostExecute receives the
 * result on the UI thread; any exception, including a malformed URL, turns into null.
 */
package com.weldazo.zalrira.josh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the picture at url off the UI thread and shows it in imageView. On failure the view
 * keeps what it showed.
 */
public class LoadImage extends AsyncTask<Object, Void, Bitmap> {

	private final String url;
	private final ImageView imageView;

	public LoadImage(String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		try {
			// The params array is never read, so each instance serves exactly the URL and view
			// given to its constructor.
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closing in finally releases the stream whether decodeStream returns a bitmap,
				// returns null for undecodable data, or throws.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
