package garralio.ramin.baharsound.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import com.andexert.library.RippleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.TestSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityLoginTest {

    /** J1: the launcher opens the login screen; its picture is written to target/login.png. */
    @Test
    public void opensLoginScreen() throws Exception {
        TestSupport.bindMainService();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();

        assertNotNull(login.findViewById(R.id.editTextUsername));
        assertNotNull(login.findViewById(R.id.editTextPassword));
        assertNotNull(login.findViewById(R.id.checkBoxSaveUser));
        assertTrue(login.findViewById(R.id.rippleLogin) instanceof RippleView);
        assertTrue(login.findViewById(R.id.rippleViewCloseApp) instanceof RippleView);
        assertEquals(5, ((Spinner) login.findViewById(R.id.spinnerServers)).getAdapter().getCount());

        View screen = login.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "login.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
