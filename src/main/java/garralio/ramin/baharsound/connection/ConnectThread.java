/*
 * Thread that connects a caller-supplied socket with a 7000 ms timeout and reports the outcome to
 * an optional ConnectListener. The listener must be set before start() to get the callback;
 * without one, the result shows only in the socket's own state.
 */
package garralio.ramin.baharsound.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectThread extends Thread {

    private String host;
    private int port;
    private Socket socket;
    private ConnectListener listener;

    public ConnectThread(Socket socket, String host, int port) {
        this.socket = socket;
        this.host = host;
        this.port = port;
    }

    public void setListener(ConnectListener connectListener) {
        listener = connectListener;
    }

    @Override
    public void run() {
        super.run();
        try {
            socket.connect(new InetSocketAddress(host, port), 7000);
            if (listener != null) { listener.onConnected(socket); }
        } catch (IOException e) {
            // Timeouts are IOExceptions too, so they arrive here, and getMessage() is passed on
            // as-is.
            if (listener != null) { listener.onError(e.getMessage()); }
            e.printStackTrace();
        }
    }
}
