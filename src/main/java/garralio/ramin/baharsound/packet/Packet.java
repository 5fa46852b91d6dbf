package garralio.ramin.baharsound.packet;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Packet {

    public short code; // packet code

    protected Packet(short opcode) {
        this.code = opcode;
    }

    /**
     * Writes this packet to the given output stream.
     */
    public void writeTo(OutputStream o)
            throws IOException {
        PacketBuffer b = new PacketBuffer();

        b.writeInt(0); // length
        b.writeShort(this.code);
        writeBody(b);

        int len = b.position;
        b.position = 0;
        b.writeInt(len - 4); // length
        b.position = len;

        // dump the packet data to the output stream
        b.flushTo(o);
    }

    /**
     * Subclasses should (must) override this method and write their own data to
     * the packet in this method. This method does not need to set the length;
     * <code>writeTo</code> will take care of the four-byte length.
     */
    protected abstract void writeBody(PacketBuffer out);
}
