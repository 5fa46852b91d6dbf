/*
 * Empty-bodied packet with opcode 0x76; its frame is six bytes, a length of 2 and then the opcode.
 */
package garralio.ramin.baharsound.packet;

public class NoopPacket extends Packet {

    public NoopPacket() {
        super((short) 0x76);
    }

    @Override
    protected void writeBody(PacketBuffer out) {
    }
}
