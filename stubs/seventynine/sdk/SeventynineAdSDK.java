package seventynine.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Seventynine start-ad SDK. There is no ad network here: showAd skips the ad,
 * starts the screen named by SeventynineConstants.strFirstActivityPath once, and finishes the host.
 */
public class SeventynineAdSDK {

	private boolean launched;

	public void init(Activity activity) {
	}

	public void showAd(Activity activity) {
		if (launched) {
			return;
		}
		launched = true;
		try {
			activity.startActivity(new Intent(activity, Class.forName(SeventynineConstants.strFirstActivityPath)));
		} catch (ClassNotFoundException e) {
			Log.e("SeventynineAdSDK", "no first activity: " + SeventynineConstants.strFirstActivityPath);
		}
		activity.finish();
	}
}
