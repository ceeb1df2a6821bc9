package nl.nl112.android;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import timber.log.Timber;

/**
 * The application object; gives code without a Context access to the application context.
 */
public class Application112nl extends Application {

    private static final String ADMOB_TRACKING_ID = "UA-00000000-1";

    private static Context context;

    private Tracker adMobTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        Timber.plant(new Timber.DebugTree());

        // Universal Image Loader must be initialised once before any image is displayed.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The tracker is created on first use and shared afterwards.
     */
    public synchronized Tracker getAdMobTracker() {
        if (adMobTracker == null) {
            adMobTracker = GoogleAnalytics.getInstance(this).newTracker(ADMOB_TRACKING_ID);
        }
        return adMobTracker;
    }
}
