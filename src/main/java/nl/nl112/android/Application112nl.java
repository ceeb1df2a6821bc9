package nl.nl112.android;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import nl.nl112.android.services.ServiceDependencies;

import timber.log.Timber;

/**
 * The application object; gives code without a Context access to the application context. It also
 * gives WorkManager its configuration, so WorkManager is initialised on first use.
 */
public class Application112nl extends Application implements Configuration.Provider {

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

        // Firebase needs its google-services resources; without them there is no token to fetch.
        if (FirebaseApp.initializeApp(this) == null) {
            Timber.w("Firebase is not configured; no FCM token requested");
        } else {
            ServiceDependencies.getFcmService().receiveLatestToken();
        }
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

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
