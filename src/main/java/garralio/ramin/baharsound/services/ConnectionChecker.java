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
        ConnectionCheckTask connectionCheckTask=new ConnectionCheckTask(this, params);
        // onStartJob runs on the main thread, so the check runs on its own thread.
        Thread thread=new Thread(connectionCheckTask);
        thread.start();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        started = true;
        startConnectionCheck(params);
        // Returning true keeps the job, and its wakelock, until the check calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        stopped = true;
        jobFinished(params, started);
        // Answers the question: "Should this job be retried?"
        return started;
    }
}
