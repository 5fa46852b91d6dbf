/*
 * Packet 14 carrying one ';'-terminated string, encoded at two bytes per character by
 * writeStringTerminated.
 */
package garralio.ramin.baharsound.packet;

public class MessagePacket extends Packet {

    private String text;

    public MessagePacket(String message) {
        super((short) 14);

        this.text = message;
    }

    @Override
    protected void writeBody(PacketBuffer out) {
        out.writeStringTerminated(text, ';');
    }
}
