/*
 * Callback pair through which ConnectThread reports either the connected socket or the message of
 * the IOException that stopped it.
 */
package garralio.ramin.baharsound.connection;

import java.net.Socket;

public interface ConnectListener {

    void onError(final String error);

    void onConnected(final Socket socket);
}
