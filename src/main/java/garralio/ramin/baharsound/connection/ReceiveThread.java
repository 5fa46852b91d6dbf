/*
 * Reader loop for the shared socket. It first sends an AckPacket, then keeps parsing Instructions
 * from the socket's input and passes each one to the ReceiveListener. End of stream, an interrupt
 * or any I/O error ends the loop and is reported once through onError.
 */
package garralio.ramin.baharsound.connection;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import garralio.ramin.baharsound.chat.message.Instruction;
import garralio.ramin.baharsound.packet.AckPacket;

public class ReceiveThread extends Thread {

    private volatile boolean running = false;
    private ReceiveListener listener;

    public ReceiveThread setListener(ReceiveListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Checked only between reads, so a thread blocked inside Instruction.parse stays there until
     * data arrives or the socket fails.
     */
    public void stopRunning() {
        running = false;
    }

    @Override
    public void run() {
        super.run();
        try {
            running = true;
            Socket socket = SocketHolder.getInstance().getSocket();
            DataInputStream stream = new DataInputStream(socket.getInputStream());

            // The ack is sent exactly once, before the first read.
            new AckPacket().writeTo(socket.getOutputStream());

            while (running) {
                if (interrupted()) { throw new InterruptedException(); }

                // The 500 ms pause before each parse limits delivery to at most one instruction
                // per half second; an interrupt during the sleep throws into the catch below.
                Thread.sleep(500);

                Instruction response = Instruction.parse(stream);

                if (listener != null) { listener.onMessage(response); }
            }
        } catch (EOFException | InterruptedException e) {
            if (listener != null) { listener.onError(e.getMessage()); }
        } catch (IOException ex) {
            Logger.getLogger(ReceiveThread.class.getName()).log(Level.SEVERE, null, ex);
            if (listener != null) { listener.onError(ex.getMessage()); }
        }
    }
}
