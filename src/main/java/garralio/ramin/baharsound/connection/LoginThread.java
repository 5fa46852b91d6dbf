/*
 * One-shot thread that sends a single formatted text message over the shared socket from
 * SocketHolder.
 */
package garralio.ramin.baharsound.connection;

import java.io.IOException;
import java.io.OutputStream;

import garralio.ramin.baharsound.packet.FormattedTextPacket;

public class LoginThread extends Thread {

    private String host;
    private String message;
    private OutputStream stream;

    public LoginThread setHost(String host) {
        this.host = host;
        return this;
    }

    public LoginThread setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void run() {
        super.run();
        try {
            stream = SocketHolder.getInstance().getSocket().getOutputStream();
            // A non-null host makes this an addressed packet (0x66, with the recipient written
            // first); otherwise it is a plain text packet (0x77). An IOException ends the thread
            // with no callback.
            FormattedTextPacket p = host != null ? new FormattedTextPacket(host, message) : new FormattedTextPacket(message);
            p.writeTo(stream);
        } catch (IOException e) {
        }
    }
}
