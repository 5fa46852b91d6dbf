/*
 * Lazily created singleton through which every connection thread reaches one shared Socket held in
 * a static field. reset() clears the instance and closes that socket, and the next getInstance()
 * creates a new unconnected Socket, because a closed one cannot be reconnected.
 */
package garralio.ramin.baharsound.connection;

import java.io.IOException;
import java.net.Socket;

public class SocketHolder {

    private static SocketHolder instance;
    private static Socket socket;

    private SocketHolder() {
        socket = new Socket();
    }

    public static synchronized SocketHolder getInstance() {
        if (instance == null) {
            instance = new SocketHolder();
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
