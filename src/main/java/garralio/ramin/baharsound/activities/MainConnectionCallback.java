/*
 * Answers a voice request prompt for the main activity. Declining does nothing. Accepting closes
 * the service's current connection, resets both socket holders and then tells the main activity
 * the connection is closed.
 */
package garralio.ramin.baharsound.activities;

import garralio.ramin.baharsound.connection.ConnectionHolder;
import garralio.ramin.baharsound.connection.SocketHolder;
import garralio.ramin.baharsound.ui.VoiceRequestListener;

class MainConnectionCallback implements VoiceRequestListener
{
    final ActivityMain main;

    MainConnectionCallback(ActivityMain main)
    {
        this.main = main;
    }

    @Override
    public void onDecline()
    {
    }

    @Override
    public void onAccept()
    {
        main.mainService.closeConnection();
        SocketHolder.reset();
        ConnectionHolder.reset();
        main.onConnectionClosed();
    }
}
