/*
 * General form of the single ';'-terminated string packet, taking its opcode from the caller
 * instead of fixing it.
 */
package garralio.ramin.baharsound.packet;

public class NamedStringPacket extends Packet {

    private String value;

    public NamedStringPacket(String value, short opcode) {
        super(opcode);

        this.value = value;
    }

    @Override
    protected void writeBody(PacketBuffer out) {
        out.writeStringTerminated(value, ';');
    }
}
