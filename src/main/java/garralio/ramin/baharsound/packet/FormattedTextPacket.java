/*
 * Text message packet whose body wraps the message in a fixed HTML-like font tag. The one-argument
 * constructor makes a plain message (0x77); the two-argument one makes an addressed message (0x66)
 * with the recipient written before the markup.
 */
package garralio.ramin.baharsound.packet;

public class FormattedTextPacket extends Packet {

    String prefix;
    String text;
    String fontName;
    int fontSize;
    int color;

    public FormattedTextPacket(String message) {
        super((short) 0x77);

        prefix = null;
        text = message;
        fontName = "Arial";
        fontSize = 3;
        color = 0;
    }

    public FormattedTextPacket(String recipient, String message) {
        super((short) 0x66);

        prefix = recipient;
        text = message;
        fontName = "Arial";
        fontSize = 3;
        color = 0;
    }

    @Override
    protected void writeBody(PacketBuffer out) {
        // Maps each U+06CC character to U+064A before writing; the result is stored back in text,
        // so later writes see the already-mapped string.
        this.text = this.text.replaceAll("\\u06cc", Character.toString((char) 0x064A));

        // The opcode chosen by the constructor decides whether the ';'-terminated recipient is
        // written.
        if (code == 0x66) {
            out.writeStringTerminated(prefix, ';');
        }

        // With the defaults the body reads EN C=0 <font face="Arial" size=3> text </font>, two
        // little-endian bytes per character and no terminator.
        out.writeString("EN C=");
        out.writeIntAsString(color);
        out.writeString(" <font face=\"");
        out.writeString(fontName);
        out.writeString("\" size=");
        out.writeIntAsString(fontSize);
        out.writeString("> ");
        out.writeString(text);
        out.writeString(" </font>");
    }
}
