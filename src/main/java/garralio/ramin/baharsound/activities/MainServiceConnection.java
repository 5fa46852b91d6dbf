/*
 * Stores the chat service in the main activity when binding completes, registers the activity as
 * its listener and sets bound. On disconnect the service reference becomes null, so later users
 * must check it.
 */
package garralio.ramin.baharsound.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import garralio.ramin.baharsound.services.ChatServiceBinder;

class MainServiceConnection implements ServiceConnection
{
    final ActivityMain main;

    MainServiceConnection(ActivityMain main)
    {
        this.main = main;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder)
    {
        main.mainService = ((ChatServiceBinder)iBinder).getService();
        main.mainService.setListener(main);
        main.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        main.mainService = null;
    }
}
