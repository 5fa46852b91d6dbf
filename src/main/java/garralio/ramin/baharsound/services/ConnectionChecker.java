package garralio.ramin.baharsound.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ConnectionChecker extends JobService {
    boolean started = false;
    boolean stopped = false;

    public ConnectionChecker() {
    }

    private void startConnectionCheck(JobParameters params){
        ConnectionCheckTask connectionCheckTask=new ConnectionCheckTask(this);
        // onStartJob runs on the main thread, so the check runs on its own thread.
        Thread thread=new Thread(connectionCheckTask);
        thread.start();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        started = true;
        startConnectionCheck(params);
        // Returning false tells the scheduler the work is already done, so the background thread
        // keeps running without the job holding a wakelock, and onStopJob is not called for it.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        stopped = true;
        jobFinished(params, started);
        // Answers the question: "Should this job be retried?"
        return started;
    }
}
