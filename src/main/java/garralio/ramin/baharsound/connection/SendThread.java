/*
 * One-shot thread that writes a single packet to the shared socket from SocketHolder. setPacket
 * must be called before start(), and a null packet sends nothing. Write errors are only printed.
 */
package garralio.ramin.baharsound.connection;

import java.io.IOException;
import java.net.Socket;

import garralio.ramin.baharsound.packet.Packet;

public class SendThread extends Thread {

    private Packet packet;

    public void setPacket(Packet packet) {
        this.packet = packet;
    }

    @Override
    public void run() {
        super.run();
        try {
            Socket socket = SocketHolder.getInstance().getSocket();
            if (packet != null) {
                packet.writeTo(socket.getOutputStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
