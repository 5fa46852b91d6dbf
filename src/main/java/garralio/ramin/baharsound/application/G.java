/*
 * Application subclass holding process-wide static state: the application context, the
 * notification sound player, the signed-in user's credentials and port, and a Handler on the main
 * looper. Other threads use that Handler to post work to the UI thread. onCreate fills the context
 * and player and sets up Realm before any activity runs.
 */
package garralio.ramin.baharsound.application;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import garralio.ramin.baharsound.R;
import garralio.ramin.baharsound.packet.Flags;

public class G extends Application
{
    public static Context context;
    public static MediaPlayer notificationPlayer;
    public static String currentUserName;
    public static String currentPassword;
    public static int currentPort;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean started = false;

    /**
     * Plays only while Flags.enabled is set; notificationPlayer stays null until onCreate has run.
     */
    public static void playNotification()
    {
        if (Flags.enabled)
        {
            notificationPlayer.start();
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(getApplicationContext());
        notificationPlayer = MediaPlayer.create(this, R.raw.notification);
        // deleteRealmIfMigrationNeeded drops the stored data instead of migrating it when the
        // schema changes.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("default.realm")
                .schemaVersion(0L)
                .deleteRealmIfMigrationNeeded()
                .build());
    }
}
