/*
 * Starts the download center service when the system runs its scheduled job. onStartJob keeps the
 * job's parameters in a list, starts QiyiDownloadCenterService with two extras set to true, and
 * then finishes the job at once, asking for it to be rescheduled. onStopJob drops the parameters
 * again.
 */
package com.iqiyi.video.download;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import app.error.ErrorReporter;

import java.util.LinkedList;

import app.logging.Logger2;

public class DownloadJobService extends JobService {
    /**
     * Parameters of started jobs: onStartJob adds them and onStopJob removes them.
     */
    private final LinkedList<JobParameters> pendingJobs = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.log("DownloadJobService", "DownloadJobService  created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log("DownloadJobService", "DownloadJobService  destroyed");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("DownloadJobService", "DownloadJobService  onStartCommand");
        // Not sticky, so the system does not recreate this service on its own after its process is
        // killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger2.log("DownloadJobService", "DownloadJobService on start job: " + params.getJobId());
        pendingJobs.add(params);
        try {
            Intent intent = new Intent(this, QiyiDownloadCenterService.class);
            // QiyiDownloadCenterService.onStartCommand reads this key and calls
            // initDownloader(false) when it is true.
            intent.putExtra("initDownloader", true);
            intent.putExtra("fromJobService", true);
            startService(intent);
        } catch (NullPointerException
                | SecurityException
                | IllegalStateException e) {
            ErrorReporter.report(e);
        } finally {
            // Runs in finally, so the job is finished even when startService throws. The
            // reschedule flag asks the system to run the job again later.
            jobFinished(params, true);
        }
        // Returning true marks the work as ongoing, but jobFinished has already been called above.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger2.log("DownloadJobService", "DownloadJobService on stop job: " + params.getJobId());
        pendingJobs.remove(params);
        return true;
    }
}
