/*
 * Packet with a caller-chosen opcode and an empty body, so it serializes to just the length and
 * the opcode.
 */
package garralio.ramin.baharsound.packet;

public class BasePacket extends Packet {

    public BasePacket(short opcode) {
        super(opcode);
    }

    @Override
    protected void writeBody(PacketBuffer out) {
    }
}
