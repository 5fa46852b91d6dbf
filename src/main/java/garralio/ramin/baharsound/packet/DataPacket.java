/*
 * Packet 0x75 that sends a room's id as ';'-terminated decimal text, followed by the text "0" with
 * no terminator.
 */
package garralio.ramin.baharsound.packet;

import garralio.ramin.baharsound.chat.Room;

public class DataPacket extends Packet {

    Room data;

    public DataPacket(Room data) {
        super((short) 0x75);

        this.data = data;
    }

    @Override
    protected void writeBody(PacketBuffer out) {
        out.writeIntTerminated(data.id, ';');
        out.writeIntAsString(0);
    }
}
