/*
 * A FrameLayout base for banner views that, once it has an alias and is attached to a window,
 * looks up a playable ad on a background task and hands the result to subclass hooks. Attaching
 * registers one receiver twice: with the local broadcast manager for the SDK's ready and
 * empty-response actions, and with the context for screen on/off. Detaching unregisters it from
 * both, calls releaseResources and cancels a running load. displayAd and onAttachedToWindow both
 * lead to loadAdFromDb, so the load starts on whichever of the two happens last.
 * fireAdRenderedAction reports a displayed ad to the serving service.
 */
package com.garlalin.androidsdk.banners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.garlalin.androidsdk.media.MediaItem;
import com.garlalin.androidsdk.db.base.AdFetcher;
import com.garlalin.androidsdk.media.MediaItem.MediaItemBuilder;
import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.storage.dao.AdIndexDao;
import com.garlalin.androidsdk.utils.BackgroundTask;
import com.garlalin.androidsdk.utils.DefaultManager;

public abstract class AbstractBanner extends FrameLayout {

    /**
     * Alias name for the banner
     */
    protected String mZedoAlias;

    /**
     * Banner's width
     */
    protected int mBannerWidth;

    /**
     * Banner's height
     */
    protected int mBannerHeight;

    /**
     * Animation type code
     */
    protected int mAnimationType = -1;

    /**
     * Animation
     */
    protected Animation mCustomAnimation;

    /**
     * The {@link AdFetcher} to fetch the ad
     */
    private AdFetcher mZedoAdProvider;

    /**
     * Task that loads the ad for the current alias
     */
    private LoadAdTask loadAdAsyncTask;

    /**
     * Obtained from the application context on the first attach and kept across later attach and
     * detach cycles; it carries only the SDK's own ad-ready and empty-response actions.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Created on the first attach and then reused; the same instance is registered with both the
     * local manager and the context, so detaching must unregister it from both.
     */
    private WakeUpReceiver wakeUpReceiver;

    /**
     * Starts true and changes only when a SCREEN_OFF or SCREEN_ON broadcast arrives while
     * attached; subclasses read it through isScreenOn().
     */
    private boolean isScreenOn = true;

    /**
     * Set when an empty-response broadcast names the current alias, compared ignoring case;
     * nothing in this class sets it back to false.
     */
    boolean emptyResFromServer = false;

    /*
        If we are attached to window or not
     */
    protected boolean wasAttachedToWindow = false;

    /**
     * TAG
     */
    protected final String TAG = "AbstractBanner-" + hashCode();

    public AbstractBanner(Context context) {
        this(context, null);
    }

    public AbstractBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        //initialize all internal components
        if (!isInEditMode()) {
            // Skipped in the layout editor preview, where mZedoAdProvider stays null and
            // mAnimationType keeps -1.
            initComponents(context);
        }
    }

    void initComponents(Context context) {
        // Type 5 matches no case in getCustomAnimation, so by default the banner gets
        // DefaultManager's default banner animation.
        mAnimationType = 5;

        mZedoAdProvider = new AdFetcher(context);
    }

    /**
     * Create the selected animation
     *
     * @param anim animation type
     */
    Animation getCustomAnimation(int anim) {
        Animation animation = null;

        // For example, 1 and 2 build slide animations sized by mBannerHeight, so they depend on
        // the height already being set; 0 gives null, meaning no animation; 5, -1 and any other
        // value fall to the default.
        switch (anim) {
            case 0:
                animation = null;
                break;
            case 1:
                animation = MediaItemBuilder.createSlideUpAnimation(mBannerHeight);
                break;
            case 2:
                animation = MediaItemBuilder.createSlideDownAnimation(mBannerHeight);
                break;
            case 3:
                animation = MediaItemBuilder.createExpandAnimation();
                break;
            case 4:
                animation = MediaItemBuilder.createZoomInAnimation();
                break;
            default:
                animation = DefaultManager.getDefaultBannerAnimation();
                break;
        }

        return animation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag keeps a repeated attach without a detach in between from registering the
        // receiver again; onDetachedFromWindow clears it.
        if (!wasAttachedToWindow) {
            wasAttachedToWindow = true;
            if (mLocalBroadcastManager == null) {
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext().getApplicationContext());
            }

            if (wakeUpReceiver == null) {
                wakeUpReceiver = new WakeUpReceiver();
            }
            IntentFilter wakeUpFilter = new IntentFilter();
            wakeUpFilter.addAction("com.garlalin.androidsdk.adready");
            wakeUpFilter.addAction("com.garlalin.androidsdk.emptyresfromadserver");
            // The SDK actions travel through the in-process local manager, but screen on/off are
            // system broadcasts and must be registered on the context itself.
            mLocalBroadcastManager.registerReceiver(wakeUpReceiver, wakeUpFilter);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            getContext().registerReceiver(wakeUpReceiver, filter);

            // When displayAd ran before attachment, only the alias was stored, so the load starts
            // here.
            if (mZedoAlias != null) {
                loadAdFromDb("onAttachedToWindow");
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        wasAttachedToWindow = false;
        mLocalBroadcastManager.unregisterReceiver(wakeUpReceiver);
        getContext().unregisterReceiver(wakeUpReceiver);
        releaseResources();
        // A running load is cancelled so that its onPostExecute does not deliver to a detached
        // view; clearing the reference lets the next loadAdFromDb start a new task.
        if (this.loadAdAsyncTask != null) {
            if (loadAdAsyncTask.getStatus() == BackgroundTask.TaskStatus.RUNNING) {
                loadAdAsyncTask.cancel(true);
            }
            loadAdAsyncTask = null;
        }
        super.onDetachedFromWindow();
    }

    void loadAdFromDb(String caller) {
        //start a new load only if there is no task yet or the previous one has finished
        if (mZedoAlias != null) {
            // A task that is still pending or running turns this call into a no-op, so overlapping
            // triggers from displayAd and attach run at most one load at a time.
            if (loadAdAsyncTask != null) {
                if (loadAdAsyncTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
                    loadAdAsyncTask = new LoadAdTask(this);
                    loadAdAsyncTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{mZedoAlias});
                }
            } else {
                //first time call....
                loadAdAsyncTask = new LoadAdTask(this);
                loadAdAsyncTask.executeOnExecutor(BackgroundTask.EXECUTOR, new String[]{mZedoAlias});
            }
        }
    }

    abstract void releaseResources();
    abstract void onSdkReady();
    abstract void onAdAvailable(MediaItem ad);
    abstract void onError(int errorCode);

    void onScreenOn()   {

    }

    void onScreenOff()  {

    }

    /**
     * Runs the lookup off the main thread and reports back through the banner's hooks; the found
     * ad is kept in a field between doInBackground and onPostExecute.
     */
    static final class LoadAdTask extends BackgroundTask {

        private AbstractBanner banner;

        private MediaItem ad;

        public LoadAdTask(AbstractBanner banner) {
            super();
            this.banner = banner;
        }

        @Override
        protected Object doInBackground(Object... params) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Thread.currentThread().setName("LoadAd_Thread_CustomBanner");
            String alias = (String) params[0];

            // The result is an int code: 406 when no alias was passed, 404 when the fetcher finds
            // no playable ad, and 200 otherwise; onPostExecute sends 200 to onAdAvailable and
            // every other code to onError.
            if (alias == null) {
                //no alias given
                return 406;
            } else {
                ad = banner.mZedoAdProvider.findPlayableAd(alias);
                if (ad == null) {
                    //no ad available for this alias
                    return 404;
                } else {
                    // The ad is marked as shown in the index before it is displayed, unless the
                    // task was cancelled in the meantime; the result is 200 either way.
                    if (!this.isCancelled()) {
                        AdIndexDao.getInstance(banner.getContext()).markShown(ad.getId());
                    }
                    return 200;
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            Integer errorCode = (Integer) result;
            // A cancelled task, such as one cancelled on detach, delivers neither the ad nor an
            // error.
            if (!isCancelled()) {
                //handle error if any
                if (errorCode.intValue() == 200) {
                    banner.onAdAvailable(ad);
                } else {
                    banner.onError(errorCode);
                }
            }
        }
    }


    /*
     * Sets the zedo alias and loads its ad right away if we are attached
     * to a window, otherwise the ad is loaded once we get attached.
     */
    public void displayAd(String zedoAlias) {
        // Null and empty aliases are both rejected with an unchecked exception.
        if (TextUtils.isEmpty(zedoAlias)) {
            throw new RuntimeException("Parameter \"zedoAlias\" invalid! Please provide a valid zedo alias!");
        }

        this.mZedoAlias = zedoAlias;

        if (wasAttachedToWindow) {
            loadAdFromDb("displayAd");
        }
    }

    public void setAnimationType(int animationType) {
        // A new type drops any built animation so it is not reused for the old type; passing the
        // current type again keeps it.
        if (this.mAnimationType != animationType) {
            this.mAnimationType = animationType;
            this.mCustomAnimation = null;
        }
    }

    protected void fireAdRenderedAction(long adId) {
        // Sends the adrendered action, with the ad id and the current alias as extras, to the
        // serving service through startService.
        Intent adRendered = new Intent(getContext(), ZedoAdServingService.class);
        adRendered.setAction("com.garlalin.androidsdk.adrendered");
        adRendered.putExtra("_id", adId);
        adRendered.putExtra("alias", mZedoAlias);
        getContext().startService(adRendered);
    }

    boolean isScreenOn() {
        return isScreenOn;
    }

    final class WakeUpReceiver extends BroadcastReceiver {

        private AbstractBanner banner;

        private WakeUpReceiver() {
            this.banner = AbstractBanner.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The actions are tested one after another rather than as a single chain; the SDK
            // actions are compared ignoring case and the screen actions exactly.
            if (intent.getAction().equalsIgnoreCase("com.garlalin.androidsdk.adready")) {
                banner.onSdkReady();
            }

            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                banner.isScreenOn = false;
                banner.onScreenOff();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                banner.isScreenOn = true;
                banner.onScreenOn();
            }

            if (intent.getAction().equalsIgnoreCase("com.garlalin.androidsdk.emptyresfromadserver")) {
                Bundle b = intent.getExtras();
                // The alias arrives in EXTRA_TEXT; while the banner has no alias,
                // equalsIgnoreCase(null) is false and the flag is left unchanged.
                String alias = b.getString(Intent.EXTRA_TEXT);
                if (alias.equalsIgnoreCase(banner.mZedoAlias)) {
                    banner.emptyResFromServer = true;
                }
            }
        }
    }
}
