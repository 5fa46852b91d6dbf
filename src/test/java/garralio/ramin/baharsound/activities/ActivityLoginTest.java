/*
 * Drives the login screen under Robolectric against one ChatServerStandIn that is shared by the
 * whole class. The tests check the screen's widgets, a login, logout and second login, refused
 * logins, remembered credentials and closing the app. The server is static state, started in
 * startServer and stopped in stopServer. Before each test bindMainService binds the app's service,
 * so TestSupport.login and tapLogin have a connection to use. Results that come back from the
 * server arrive asynchronously, so those checks poll through TestSupport.waitFor instead of
 * asserting at once.
 */
package garralio.ramin.baharsound.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.andexert.library.RippleView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.TestSupport;
import garralio.ramin.baharsound.chat.UserList;
import standin.ChatServerStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityLoginTest {

    /**
     * One server for all tests of the class, so accounts and their online state carry over from
     * one test to the next.
     */
    private static ChatServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void bind() {
        // Runs before every test, so whichever test logs in finds the service bound.
        TestSupport.bindMainService();
    }

    private static String text(int id) {
        // Resolves a string resource against the Robolectric application, so assertions compare
        // with exactly the text the screens show.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** J1: the launcher opens the login screen; its picture is written to target/login.png. */
    @Test
    public void opensLoginScreen() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // findViewById sees the inflated layout.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();

        assertNotNull(login.findViewById(R.id.editTextUsername));
        assertNotNull(login.findViewById(R.id.editTextPassword));
        assertNotNull(login.findViewById(R.id.checkBoxSaveUser));
        assertTrue(login.findViewById(R.id.rippleLogin) instanceof RippleView);
        assertTrue(login.findViewById(R.id.rippleViewCloseApp) instanceof RippleView);
        // The server spinner offers five entries; savesUser later picks the one at index 2.
        assertEquals(5, ((Spinner) login.findViewById(R.id.spinnerServers)).getAdapter().getCount());

        // No real window sizes the view tree, so the decor view is measured with EXACTLY specs and
        // laid out at 1080 by 1920 before drawing; without this it would have zero size and draw
        // nothing.
        View screen = login.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist; the quality argument of 100 has no effect for PNG.
        try (FileOutputStream out = new FileOutputStream(new File("target", "login.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** J2, J6, J17: log in, see the server's notice, log out, and log in again. */
    @Test
    public void logsInOutAndInAgain() throws Exception {
        // TestSupport.login returns the main activity once logged in, and UserList.selected then
        // holds the logged-in user.
        ActivityMain main = TestSupport.login("reza");
        assertEquals("reza", UserList.selected.name);
        // The server's notice is shown as a toast some time after the login, so the test polls for
        // it.
        TestSupport.waitFor(() -> "Welcome to the BaharSound stand-in server".equals(ShadowToast.getTextOfLatestToast()));

        // Back on the main screen does not leave directly but shows a confirmation dialog whose
        // message includes want_to_exit.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString()
                .contains(text(R.string.want_to_exit)));
        // Confirming starts the login screen and clears UserList.selected, but the server notices
        // the disconnect on its own, so the test waits until it reports the user offline before
        // logging in again.
        dialog.findViewById(R.id.buttonPositive).performClick();
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserList.selected);
        TestSupport.waitFor(() -> !server.isOnline("reza"));

        TestSupport.login("reza");
        assertEquals("reza", UserList.selected.name);
    }

    /** J6: declining the exit dialog keeps the session. */
    @Test
    public void declinedLogoutStays() throws Exception {
        ActivityMain main = TestSupport.login("mina");
        main.onBackPressed();
        // The negative button dismisses the dialog only: the activity keeps running, starts
        // nothing and keeps its selected user.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNegative).performClick();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("mina", UserList.selected.name);
    }

    /** J2: a wrong password is refused, an empty field and no network are told. */
    @Test
    public void refusesBadLogins() throws Exception {
        // Clears any user left selected by an earlier test, so this attempt starts with no
        // session.
        UserList.selected = null;
        TestSupport.tapLogin("sara", "wrong");
        // The refusal of a wrong password is shown with the user_already_logged_in text; it comes
        // from the server, hence the wait.
        TestSupport.waitFor(() -> text(R.string.user_already_logged_in).equals(ShadowToast.getTextOfLatestToast()));

        TestSupport.tapLogin("", "");
        // Empty fields are caught on the device before any request, so the toast can be asserted
        // at once.
        assertTrue(ShadowToast.showedToast(text(R.string.enter_user_info)));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline, and the login reports
        // pls_connect synchronously.
        shadowOf(manager).setActiveNetworkInfo(null);
        TestSupport.tapLogin("sara", "1234");
        assertEquals(text(R.string.pls_connect), ShadowToast.getTextOfLatestToast());
    }

    /** J3: a saved user fills the next login screen; unchecking the box forgets it. */
    @Test
    public void savesUser() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUsername)).setText("ali");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("1234");
        ((Spinner) login.findViewById(R.id.spinnerServers)).setSelection(2);
        ((CheckBox) login.findViewById(R.id.checkBoxSaveUser)).setChecked(true);
        // Runs the main looper's pending tasks so the field, spinner and checkbox changes have
        // settled before the login handler reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Calls the ripple's completion listener directly, which runs the login action without
        // waiting for the ripple animation.
        login.onComplete((RippleView) login.findViewById(R.id.rippleLogin));

        // A fresh activity reads the saved username, password, server index and checkbox back,
        // showing they outlive the first instance.
        ActivityLogin next = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals("ali", ((EditText) next.findViewById(R.id.editTextUsername)).getText().toString());
        assertEquals("1234", ((EditText) next.findViewById(R.id.editTextPassword)).getText().toString());
        assertEquals(2, ((Spinner) next.findViewById(R.id.spinnerServers)).getSelectedItemPosition());
        assertTrue(((CheckBox) next.findViewById(R.id.checkBoxSaveUser)).isChecked());

        ((CheckBox) next.findViewById(R.id.checkBoxSaveUser)).setChecked(false);
        // With the box unchecked the login drops the saved user, so the third screen opens with an
        // empty username.
        next.onComplete((RippleView) next.findViewById(R.id.rippleLogin));
        ActivityLogin third = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals("", ((EditText) third.findViewById(R.id.editTextUsername)).getText().toString());
    }

    /** J4: the close ripple stops the service and finishes the screen. */
    @Test
    public void closesApp() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The close ripple stops MainService and finishes the activity; the shadow application
        // records each stopped service, and getNextStoppedService returns it.
        login.onComplete((RippleView) login.findViewById(R.id.rippleViewCloseApp));
        assertTrue(login.isFinishing());
        assertEquals(garralio.ramin.baharsound.services.MainService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
