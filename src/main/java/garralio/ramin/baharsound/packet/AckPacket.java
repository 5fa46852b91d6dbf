/*
 * Empty-bodied packet with opcode 0x74, which ReceiveThread sends before it starts reading.
 */
package garralio.ramin.baharsound.packet;

public class AckPacket extends Packet {

    public AckPacket() {
        super((short) 0x74);
    }

    @Override
    protected void writeBody(PacketBuffer out) {
    }
}
