/*
 * Connects ActivityChat to its service. On connect it takes the service from the
 * ChatServiceBinder, registers the activity as a listener and marks it bound. On disconnect it
 * only clears the service reference.
 */
package garralio.ramin.baharsound.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import garralio.ramin.baharsound.services.ChatServiceBinder;

class ChatServiceConnection implements ServiceConnection {

    final ActivityChat chat;

    ChatServiceConnection(ActivityChat chat) {
        this.chat = chat;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        ChatServiceBinder binder = (ChatServiceBinder) service;
        chat.service = binder.getService();
        chat.service.addListener(chat);
        chat.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // bound is left unchanged here.
        chat.service = null;
    }
}
