package nl.nl112.android.services.background;

import android.content.Context;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.time.Duration;

import nl.nl112.android.services.background.workers.BackgroundLocationWorker;

/**
 * An implementation that provides a service functionality that can retrieve the device its location in the background
 */
public class BackgroundLocationService implements IBackgroundLocationService {

    private static final String TAG = BackgroundLocationService.class.getName();

    private WorkManager _workManager = null;

    @Override
    public void start(Context context) {
        // Scheduling happens at most once per instance, because start counts as done once the
        // WorkManager is set.
        if (isStarted()) {
            return;
        }

        initializeWorkManager(context);
        scheduleLocationJob();
    }

    private void scheduleLocationJob() {
        // The worker runs periodically at this interval until the work is cancelled. It keeps
        // running after start returns.
        Duration backgroundWorkerInterval = Duration.ofMinutes(10);
        PeriodicWorkRequest backgroundLocationWorkerRequest = new PeriodicWorkRequest.Builder(
                BackgroundLocationWorker.class,
                backgroundWorkerInterval
                ).build();
        // This is a plain enqueue, not a unique one, so each instance that starts adds its own
        // periodic request.
        _workManager.enqueue(backgroundLocationWorkerRequest);
    }

    private boolean isStarted() {
        return _workManager != null;
    }

    private void initializeWorkManager(Context context) {
        if (_workManager != null) {
            return;
        }
        _workManager = WorkManager.getInstance(context);
    }
}
