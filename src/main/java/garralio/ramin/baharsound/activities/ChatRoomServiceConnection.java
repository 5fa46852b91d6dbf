/*
 * Links the chat room activity to the chat service once binding completes. It stores the service
 * and registers the room as both its state listener and its voice listener. It then marks the room
 * bound and starts streaming with the saved sample rate and bytes per sample.
 */
package garralio.ramin.baharsound.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import garralio.ramin.baharsound.services.ChatServiceBinder;
import garralio.ramin.baharsound.services.RoomStateListener;
import garralio.ramin.baharsound.services.RoomVoiceListener;

class ChatRoomServiceConnection implements ServiceConnection
{
    final ActivityChatRoom room;

    ChatRoomServiceConnection(ActivityChatRoom room)
    {
        this.room = room;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        room.mainService = ((ChatServiceBinder)service).getService();
        room.mainService.setListener((RoomStateListener) room);
        room.mainService.setListener((RoomVoiceListener) room);
        room.bound = true;
        // Falls back to 8000 and 2 when the preferences hold no saved value.
        room.streamAudio(room.preferences.getInt("SAMPLE_RATE", 8000), room.preferences.getInt("BIT_PER_SAMPLE", 2));
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        room.mainService = null;
    }
}
