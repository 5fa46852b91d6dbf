/*
 * Packet 107 with the same single ';'-terminated string body as LoginPacket; only the opcode
 * differs.
 */
package garralio.ramin.baharsound.packet;

public class NamePacket extends Packet {

    String value;

    public NamePacket(String value) {
        super((short) 107);

        this.value = value;
    }

    @Override
    protected void writeBody(PacketBuffer out) {
        out.writeStringTerminated(value, ';');
    }
}
