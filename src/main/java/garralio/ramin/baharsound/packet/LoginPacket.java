/*
 * Packet 104 whose body is one ';'-terminated UTF-16LE string. For "ab" the frame is a length of
 * 8, then the opcode, then 'a', 'b' and ';'.
 */
package garralio.ramin.baharsound.packet;

public class LoginPacket extends Packet {

    String value;

    public LoginPacket(String value) {
        super((short) 104);

        this.value = value;
    }

    @Override
    protected void writeBody(PacketBuffer out) {
        out.writeStringTerminated(value, ';');
    }
}
