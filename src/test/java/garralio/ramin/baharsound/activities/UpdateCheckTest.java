/*
 * Checks the update prompt after a login. When the server's data file names a newer version, the
 * main screen adds a DownloadUpdateDialog under TAG. When the version is not newer, or the server
 * does not answer, no dialog is added. Each test starts its own ChatServerStandIn and stops it in
 * a finally block, so a failed assertion doesn't leave it running. LiveRateFetcher is also run
 * directly, so the version value the server reports can be observed through its listener.
 */
package garralio.ramin.baharsound.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.andexert.library.RippleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.TestSupport;
import garralio.ramin.baharsound.ui.DownloadUpdateDialog;
import garralio.ramin.baharsound.util.LiveRateFetcher;
import standin.ChatServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Fragment tag under which the main activity adds the update dialog; both tests look the
     * dialog up by it.
     */
    private static final String TAG = "FRAGMENT_DOWNLOAD_NEW_VERSION";

    /** J18: a newer version on the update server shows the dialog, and its OK ripple closes it. */
    @Test
    public void newerVersionShowsDialog() throws Exception {
        ChatServerStandIn server = TestSupport.startServer();
        try {
            ActivityMain main = TestSupport.login("sara");
            // The dialog is added only after the version answer arrives from the server, so the
            // test polls the fragment manager for it.
            TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(TAG) != null);
            DownloadUpdateDialog dialog = (DownloadUpdateDialog) main.getSupportFragmentManager().findFragmentByTag(TAG);
            // Completing the OK ripple dismisses the dialog; executePendingTransactions applies
            // the fragment removal at once, so the tag lookup after it returns null.
            dialog.onComplete((RippleView) dialog.getDialog().findViewById(R.id.rippleOK));
            main.getSupportFragmentManager().executePendingTransactions();
            assertNull(main.getSupportFragmentManager().findFragmentByTag(TAG));
        } finally {
            server.stop();
        }
    }

    /** J18: an older version, or no answer from the update server, shows nothing. */
    @Test
    public void olderOrMissingVersionShowsNothing() throws Exception {
        // Copies the server's data to a temporary file with only the version line changed, leaving
        // the shared file untouched; if the line were not found, replace would change nothing and
        // the exact version assertion would fail.
        Path data = Files.createTempFile("server-data", ".txt");
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/standin/server-data.txt")), "UTF-8")
                .replace("version = 1.990101", "version = 1.980115").getBytes("UTF-8"));
        ChatServerStandIn server = ChatServerStandIn.start(data);
        try {
            ActivityMain main = TestSupport.login("ali");
            // A one-element array lets the listener lambda store the result; 0 means no answer
            // yet.
            double[] rate = {0};
            new LiveRateFetcher().setListener(r -> rate[0] = r).run();
            TestSupport.waitFor(() -> rate[0] != 0);
            // Compared with delta 0, so the parsed value must be exactly 1.980115, the same
            // version the main screen shows in MainTabsTest; being no newer, it raises no dialog.
            assertEquals(1.980115, rate[0], 0);
            assertNull(main.getSupportFragmentManager().findFragmentByTag(TAG));

            // Once the server is stopped, a fetch gets no answer; idling the main looper delivers
            // anything posted, and rate stays 0.
            server.stop();
            rate[0] = 0;
            new LiveRateFetcher().setListener(r -> rate[0] = r).run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rate[0], 0);
        } finally {
            // Stopping here covers an assertion that fails before the stop in the try block.
            server.stop();
        }
    }
}
