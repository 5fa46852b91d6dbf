/*
 * Connects the chat's socket as a client on a background thread, then plays the incoming voice on
 * that same thread. The socket comes from the shared ConnectionHolder and is connected to
 * chat.serverAddress and chat.soundPort. Once connected, it is handed to a VoiceReceiver whose
 * receive loop uses the chat as its listener. An IOException or interrupt is only printed, and
 * recordingEnabled stays unset.
 */
package garralio.ramin.baharsound.activities;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import garralio.ramin.baharsound.voice.VoiceReceiver;
import garralio.ramin.baharsound.connection.ConnectionHolder;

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
            // reset runs before getSocket, so the socket taken here comes from a freshly reset
            // holder.
            ConnectionHolder.reset();
            chat.socket = ConnectionHolder.getInstance().getSocket();
            Log.i("TAG28", "Client want to connect to: " + chat.serverAddress + ":" + chat.soundPort + "    " + chat.socket.getLocalPort());
            Thread.sleep(1000);
            // Times out after 7000 ms.
            chat.socket.connect(new InetSocketAddress(InetAddress.getByName(chat.serverAddress), chat.soundPort), 7000);
            Log.i("TAG28", "Client connected");
            // Set only after connect succeeds, so recording is never enabled on an unconnected
            // socket.
            chat.recordingEnabled = true;
            chat.player = new VoiceReceiver(chat.socket);
            // receive blocks this thread for as long as the stream runs.
            chat.player.setListener(chat).receive();
        }
        catch (IOException | InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
