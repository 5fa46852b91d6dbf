/*
 * Handshake packet (opcode 200) that ConnectTask sends first. It carries the name and a second
 * string, then a version pair and flags, all as terminated decimal text.
 */
package garralio.ramin.baharsound.packet;

public class HeaderPacket extends Packet {

    String name;
    String title;
    int major;
    int minor;
    int flags;

    public HeaderPacket(String name, String title) {
        // Defaults chain down: flags 0, then major 1 and minor 890402.
        this(name, title, 0);
    }

    public HeaderPacket(String name, String title, int flags) {
        this(name, title, 1, 890402, flags);
    }

    public HeaderPacket(String name, String title, int major, int minor,
                        int flags) {
        super((short) 200);

        this.name = name;
        this.title = title;
        this.major = major;
        this.minor = minor;
        this.flags = flags;
    }

    @Override
    protected void writeBody(PacketBuffer out) {
        out.writeStringTerminated(name, ';');
        out.writeStringTerminated(title, ';');
        // The '.' and ';' terminators make the default version read "1.890402;", followed by "0;"
        // for flags.
        out.writeIntTerminated(major, '.');
        out.writeIntTerminated(minor, ';');
        out.writeIntTerminated(flags, ';');
    }
}
