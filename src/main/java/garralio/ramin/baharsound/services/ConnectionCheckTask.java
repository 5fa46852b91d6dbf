package garralio.ramin.baharsound.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import garralio.ramin.baharsound.util.NetworkUtils;

/**
 * Starts the chat service again when the device is online, then tells the scheduler the job is done.
 */
class ConnectionCheckTask implements Runnable {

    final JobService context;
    final JobParameters params;

    ConnectionCheckTask(JobService context, JobParameters params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public void run() {
        if (NetworkUtils.isConnected(context)) {
            context.startService(new Intent(context, MainService.class));
        }
        context.jobFinished(params, false);
    }
}
