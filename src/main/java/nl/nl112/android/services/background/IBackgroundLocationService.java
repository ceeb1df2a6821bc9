package nl.nl112.android.services.background;

import android.content.Context;

/**
 * Constraints
 * RequiresCharging - describes that device must be charging for the work to run
 * RequiresDeviceIdle(min-api 23) - describes that device must be idle for the work to run
 * NetworkType - describes what kind of network your work needs access to
 *      NOT_REQUIRED
 *      CONNECTED
 *      UNMETERED
 *      NOT_ROAMING
 *      METERED (min-api 26) 2
 * BatteryNotLow - describes that device's battery should be not low for work to run
 * BackoffCriteria - describes the kind of delay that will occur if a job fails or returns a retry result. (e.g. LINEAR, EXPONENTIAL)
 * TriggerContentUpdateDelay - describes the amount of latency we will collect before executing the worker after content update
 * TriggerMaxContentDelay - describes the max amount of latency that we will tolerate without executing the worker after content update
 */
public interface IBackgroundLocationService {

    /**
     * Starts the background location-getting functionality
     * @param context The application context to use
     */
    void start(Context context);
}
