package garralio.ramin.baharsound.services;

import android.content.Context;
import android.content.Intent;

import garralio.ramin.baharsound.util.NetworkUtils;

/**
 * Starts the chat service again when the device is online.
 */
class ConnectionCheckTask implements Runnable {

    final Context context;

    ConnectionCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (NetworkUtils.isConnected(context)) {
            context.startService(new Intent(context, MainService.class));
        }
    }
}
