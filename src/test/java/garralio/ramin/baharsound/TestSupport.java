package garralio.ramin.baharsound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.widget.EditText;

import com.andexert.library.RippleView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import garralio.ramin.baharsound.activities.ActivityLogin;
import garralio.ramin.baharsound.activities.ActivityMain;
import garralio.ramin.baharsound.chat.RoomList;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.connection.ConnectionHolder;
import garralio.ramin.baharsound.connection.SocketHolder;
import garralio.ramin.baharsound.services.MainService;
import standin.ChatServerStandIn;

/**
 * Runs the app's screens against the real MainService and the server stand-in, as a user would.
 */
public class TestSupport {

    /** Counts the samples, and the loudest, that the app plays (Robolectric sees only byte writes), and the tracks released. */
    @Implements(AudioTrack.class)
    public static class PlayedTrack extends ShadowAudioTrack {
        public static volatile int samples, loudest, released;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            for (int i = offset; i < offset + size; i++) {
                loudest = Math.max(loudest, Math.abs(data[i]));
            }
            samples += size;
            return size;
        }

        @Implementation
        protected void native_release() {
            released++;
        }
    }

    public static ChatServerStandIn startServer() throws IOException {
        return ChatServerStandIn.start(Paths.get("stubs/standin/server-data.txt"));
    }

    /** Lets the screens bind the real MainService, as the Android host would, with no session open. */
    public static MainService bindMainService() {
        SocketHolder.reset();
        ConnectionHolder.reset();
        UserList.selected = null;
        RoomList.currentRoom = null;
        Application app = RuntimeEnvironment.getApplication();
        MainService service = Robolectric.buildService(MainService.class).create().get();
        Intent intent = new Intent(app, MainService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MainService.class), service.onBind(intent));
        return service;
    }

    /** Types the user and password on a new login screen and taps the login ripple. */
    public static ActivityLogin tapLogin(String user, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUsername)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.onComplete((RippleView) login.findViewById(R.id.rippleLogin));
        return login;
    }

    /** Logs the user in through the login screen and opens the main screen it starts. */
    public static ActivityMain login(String user) throws InterruptedException {
        bindMainService();
        ActivityLogin login = tapLogin(user, "1234");
        Intent next = waitForActivity(login);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMain.class, next).setup().get();
    }

    public static Intent waitForActivity(android.app.Activity from) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
