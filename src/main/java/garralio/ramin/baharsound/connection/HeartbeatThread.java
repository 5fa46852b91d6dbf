/*
 * Keep-alive loop that writes an empty ReadyPacket to the SocketHolder socket every 5 seconds,
 * until it is stopped or a write fails. The first exception ends the loop and is reported once
 * through the ErrorListener.
 */
package garralio.ramin.baharsound.connection;

import android.util.Log;

import java.net.Socket;

import garralio.ramin.baharsound.packet.ReadyPacket;

public class HeartbeatThread extends Thread {

    private volatile boolean running = false;
    private ErrorListener listener;

    /**
     * Takes effect only at the next loop check, so one more sleep and send may still happen.
     */
    public void stopRunning() {
        running = false;
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        running = true;
        while (running) {
            try {
                // Fetched on every pass, so a socket replaced after SocketHolder.reset() is picked
                // up.
                Socket socket = SocketHolder.getInstance().getSocket();
                Thread.sleep(5000);
                new ReadyPacket().writeTo(socket.getOutputStream());
                Log.i("TAG3", "Im Online");
            } catch (Exception e) {
                Log.i("TAG3", e.getMessage());
                e.printStackTrace();
                running = false;
                if (listener != null) { listener.onError(e.getMessage()); }
            }
        }
    }
}
