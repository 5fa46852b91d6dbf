/*
 * Makes the chat the server side of a voice link on a background thread. It waits on port 6000 for
 * a single client and plays that client's audio through a VoiceReceiver.
 */
package garralio.ramin.baharsound.activities;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;

import garralio.ramin.baharsound.voice.VoiceReceiver;

class ChatServerListener implements Runnable
{
    final ActivityChat chat;

    ChatServerListener(ActivityChat activityChat)
    {
        chat = activityChat;
    }

    @Override
    public void run()
    {
        try
        {
            ServerSocket tmpSV = new ServerSocket(6000);
            Log.i("TAG28", "Server Socket Listening");
            // accept blocks until a client connects; that socket becomes the chat's socket.
            chat.socket = tmpSV.accept();
            // The listening socket is closed after the first accept, so no second client can
            // connect.
            tmpSV.close();
            chat.recordingEnabled = true;
            Log.i("TAG28", "Server Socket connected to a client");
            chat.player = new VoiceReceiver(chat.socket);
            chat.player.setListener(chat).receive();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
