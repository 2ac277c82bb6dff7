package com.belvimex.android;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.flurry.android.FlurryAgent;
import com.belvimex.android.receiver.ConnectivityChangeReceiver;
import com.belvimex.android.sync.SyncUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Process-wide application object: the Context behind the static helpers (SilverChairPreference,
 * SyncUtils, AnalyticsHelper ...) and the place of the global initialisation.
 */
public class SilverChairApplication extends Application {

    /**
     * Placeholder, not a real Flurry key.
     */
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    private static SilverChairApplication instance;

    public static SilverChairApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Universal-Image-Loader is used by the issue and journal lists for cover images.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // AnalyticsHelper logs events through FlurryAgent.
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, FLURRY_API_KEY);

        // Dummy account the sync adapter runs under.
        SyncUtils.CreateSyncAccount(this);

        // Connectivity changes restart failed downloads. Android 7 and later deliver them only to
        // receivers registered at run time, not to ones declared in the manifest.
        registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
