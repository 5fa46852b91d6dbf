/*
 * Lazily created singleton holding one Socket in a static field. reset() drops the instance and
 * closes that socket, so the next getInstance() builds a fresh, unconnected Socket; a closed
 * Socket cannot be connected again.
 */
package garralio.ramin.baharsound.connection;

import java.io.IOException;
import java.net.Socket;

public class ConnectionHolder {

    private static ConnectionHolder instance;
    private static Socket socket;

    private ConnectionHolder() {
        socket = new Socket();
    }

    public static synchronized ConnectionHolder getInstance() {
        if (instance == null) {
            instance = new ConnectionHolder();
        }
        return instance;
    }

    public static void reset() {
        try {
            instance = null;
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Socket getSocket() {
        return socket;
    }
}
