package seventynine.sdk;

import android.content.Context;

/**
 * Stand-in for the Seventynine start-ad SDK's settings (no ad network here). Holds the values the
 * host activity sets before init.
 */
public class SeventynineConstants {
	public static String strPublisherId;
	public static String strIsStartZoneActive;
	public static Context appContext;
	/** Full class name of the screen that follows the start ad. */
	public static String strFirstActivityPath;
}
