/*
 * Packet 0x14 carrying a room number, a fixed integer and two ';'-terminated strings.
 */
package garralio.ramin.baharsound.packet;

public class ConnectPacket extends Packet {

    private int number;
    private String name;
    private String token;

    public ConnectPacket(String name, int roomID, String user_token) {
        super((short) 0x14);

        this.number = roomID;
        this.name = name;
        this.token = user_token;
    }

    @Override
    protected void writeBody(PacketBuffer out) {
        // Both ints go out as raw 4-byte little-endian values, not as text, unlike the two
        // UTF-16LE strings after them.
        out.writeInt(number);
        out.writeInt(1858);
        out.writeStringTerminated(name, ';');
        out.writeStringTerminated(token, ';');
    }
}
