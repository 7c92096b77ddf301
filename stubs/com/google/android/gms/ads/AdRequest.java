package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a Play services ad request. There is no ad network here: every load ends in no
 * fill, reported to the listener on the main thread after the caller's current work.
 */
public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** Reports no fill to the listener that is set when the report runs. */
	public static void reportNoFill(final AdHolder holder) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (holder.listener() != null) {
					holder.listener().onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	/** What an ad object shares with the request: its current listener. */
	public interface AdHolder {
		AdListener listener();
	}
}
