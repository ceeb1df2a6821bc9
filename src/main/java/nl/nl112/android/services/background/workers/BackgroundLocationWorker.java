package nl.nl112.android.services.background.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import nl.nl112.android.services.location2021.Location2021Service;

import timber.log.Timber;

public class BackgroundLocationWorker extends Worker {

    private static final String TAG = BackgroundLocationWorker.class.getName();

    // Described by a context and worker params
    // Context - can help us execute app specific operations
    // WorkerParameters - contains information about worker, like id, trigger content, name -> when running one time works and we have to track them

    public BackgroundLocationWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A new service is made on every run, so no state carries over between runs.
        Timber.d("doWork()");
        Location2021Service location2021Service = new Location2021Service();
        location2021Service.getLocation(null, null, true, true, true);
        // Success is reported whatever the location lookup did, so WorkManager never retries a
        // run. The periodic schedule continues.
        return Result.success();
    }
}
