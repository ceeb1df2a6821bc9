package nl.nl112.android.services.background;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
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
        // running after start returns. 15 minutes is the shortest period WorkManager allows.
        Duration backgroundWorkerInterval = Duration.ofMinutes(15);
        PeriodicWorkRequest backgroundLocationWorkerRequest = new PeriodicWorkRequest.Builder(
                BackgroundLocationWorker.class,
                backgroundWorkerInterval
                ).build();
        // Unique work: a later start (e.g. in a new process) keeps the request already enqueued.
        _workManager.enqueueUniquePeriodicWork(BackgroundLocationWorker.class.getName(), ExistingPeriodicWorkPolicy.KEEP, backgroundLocationWorkerRequest);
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
