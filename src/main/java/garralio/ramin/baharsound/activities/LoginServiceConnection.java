/*
 * Gives the login activity its handle on the chat service once binding completes. It stores the
 * service, registers the login activity as its listener and sets bound. On disconnection only the
 * service reference is cleared.
 */
package garralio.ramin.baharsound.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import garralio.ramin.baharsound.services.ChatServiceBinder;

class LoginServiceConnection implements ServiceConnection
{
    final ActivityLogin login;

    LoginServiceConnection(ActivityLogin login)
    {
        this.login = login;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        login.mainService = ((ChatServiceBinder)iBinder).getService();
        login.mainService.setListener(login);
        login.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        login.mainService = null;
    }
}
