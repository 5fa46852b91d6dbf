/*
 * Background thread that performs the login handshake. It connects the shared socket from
 * SocketHolder, sends a HeaderPacket carrying the user name and password, then parses the first
 * Instruction the server returns and hands it to the PacketListener. Host, port, credentials and
 * listener come from the chained setters and must all be set before start(). Socket errors are
 * turned into onFailure messages rather than thrown.
 */
package garralio.ramin.baharsound.connection;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import garralio.ramin.baharsound.chat.message.Instruction;
import garralio.ramin.baharsound.packet.HeaderPacket;

public class ConnectTask extends Thread {

    private String host;
    /**
     * Zero means unset; run() does nothing unless a host and a nonzero port were both given.
     */
    private int port = 0;
    private String name;
    private String password;
    private PacketListener listener;

    public ConnectTask setPort(int port) {
        this.port = port;
        return this;
    }

    public ConnectTask setUserName(String name) {
        this.name = name;
        return this;
    }

    public ConnectTask setListener(PacketListener listener) {
        this.listener = listener;
        return this;
    }

    public ConnectTask setPassword(String password) {
        this.password = password;
        return this;
    }

    public ConnectTask setHost(String host) {
        this.host = host;
        return this;
    }

    @Override
    public void run() {
        super.run();
        try {
            // interrupted() also clears the flag; this path only prints a stack trace and calls no
            // listener.
            if (interrupted()) { throw new InterruptedException(); }

            if (host != null && port != 0) {
                Socket socket = SocketHolder.getInstance().getSocket();
                // Blocks for up to 7000 ms. A timeout ends up in the SocketTimeoutException
                // branch, which has to come before the IOException catch because it is a subclass.
                socket.connect(new InetSocketAddress(host, port), 7000);

                if (socket.getInputStream() != null) {
                    DataInputStream stream = new DataInputStream(socket.getInputStream());
                    OutputStream outputStream = socket.getOutputStream();
                    // The header goes out before any read, since the instruction parsed next is
                    // the server's answer to it.
                    new HeaderPacket(name, password).writeTo(outputStream);

                    // Blocks until a whole instruction has arrived; a stream that closes partway
                    // through surfaces as EOFException.
                    Instruction reply = Instruction.parse(stream);
                    listener.onReply(reply);
                } else {
                    listener.onFailure("\u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u063a\u064a\u0631 \u0645\u0645\u0643\u0646");
                }
            }
        } catch (SocketTimeoutException s) {
            listener.onFailure("\u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u063a\u064a\u0631 \u0645\u0645\u0643\u0646");
        } catch (EOFException ex) {
            listener.onFailure("EOFException");
        } catch (IOException e) {
            listener.onFailure("\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
