package garralio.ramin.baharsound.activities;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import garralio.ramin.baharsound.voice.VoiceReceiver;
import garralio.ramin.baharsound.connection.ConnectionHolder;

/**
 * Connects to the peer on a background thread, then blocks in the voice receive loop until the
 * socket fails or the receiver is stopped.
 */
class ChatClientThread implements Runnable
{
    final ActivityChat chat;

    ChatClientThread(ActivityChat activityChat)
    {

        chat = activityChat;
    }

    public void run()
    {
        try
        {
            // Reset first so a fresh socket is handed out instead of one left over from an earlier
            // session.
            ConnectionHolder.reset();
            chat.socket = ConnectionHolder.getInstance().getSocket();
            Log.i("TAG28", "Client want to connect to: " + chat.serverHost + ":" + chat.serverPort + "    " + chat.socket.getLocalPort());
            Thread.sleep(1000);
            // The host and port are fixed here; serverHost and serverPort on the chat are only
            // logged. Times out after 7000 ms.
            chat.socket.connect(new InetSocketAddress(InetAddress.getByName("10.0.2.2"), 5000), 7000);
            Log.i("TAG28", "Client connected");
            chat.connected = true;
            chat.voiceReceiver = new VoiceReceiver(chat.socket);
            chat.voiceReceiver.setListener(chat).receive();
        }
        catch (IOException | InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
