/*
 * Runs a scheduled update check on the shared background executor and reports the job finished,
 * without retry, once the check returns.
 */
package com.belvetia.firedown;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;

import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;
import app.ui.UpdateNotifier;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class StatusJobService extends JobService {

    @Override
    public final boolean onStartJob(JobParameters params) {
        UpdateNotifier updateNotifier = new UpdateNotifier();
        ExecutorsHolder.executors.executor.execute(() -> {
            updateNotifier.checkForUpdate();
            jobFinished(params, false);
        });
        // Returning true tells the system the work is still running off the main thread.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return true;
    }

}
