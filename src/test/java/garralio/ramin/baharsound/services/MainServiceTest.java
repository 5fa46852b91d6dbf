/*
 * Checks MainService's two background duties under Robolectric: posting the app's notification,
 * and scheduling a JobScheduler job served by ConnectionChecker. The second test also runs the
 * checker itself. With an active network the checker starts MainService. It then runs a
 * ConnectionCheckTask with no active network, and that starts nothing. No chat server is needed
 * here. The only waiting is for the job to report that it has finished.
 */
package garralio.ramin.baharsound.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** J19: the service posts a notification of the app. */
    @Test
    public void showsNotification() {
        // create() runs onCreate; showNotification is then called directly rather than through any
        // start command.
        Robolectric.buildService(MainService.class).create().get().showNotification();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric gives each test a fresh application, so the first notification in the list
        // is the one just posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.notification_text), shadowOf(notification).getContentText());
    }

    /** J20: the service schedules the connection check, which starts the service only when online. */
    @Test
    public void connectionCheckStartsServiceWhenOnline() throws Exception {
        Robolectric.buildService(MainService.class).create();
        // Creating the service is enough to schedule the job; get(0) takes the first pending job.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(ConnectionChecker.class.getName(), job.getService().getClassName());
        // NETWORK_TYPE_ANY makes the job wait for any connected network before it runs.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

        ConnectionChecker checker = Robolectric.buildService(ConnectionChecker.class).create().get();
        // Per JobService, returning true means the work continues after onStartJob returns and
        // ends with a later jobFinished call, which the shadow records and the next line polls
        // for.
        assertTrue(checker.onStartJob(null)); // the job holds on until the check ends
        TestSupport.waitFor(() -> shadowOf(checker).getIsJobFinished());
        // Robolectric's default connectivity reports an active network, so the check starts
        // MainService.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Null active network info makes the device look offline to the next check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new ConnectionCheckTask(checker, null).run();
        // getNextStartedService removes each intent it returns, so the earlier start is already
        // consumed and null here means the task started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
