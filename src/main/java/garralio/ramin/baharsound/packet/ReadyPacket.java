/*
 * Empty-bodied packet with opcode 100, which HeartbeatThread sends every five seconds.
 */
package garralio.ramin.baharsound.packet;

public class ReadyPacket extends BasePacket {

    public ReadyPacket() {
        super((short) 100);
    }
}
