/*
 * Carries a banner text: decode turns the rest of the frame after the opcode into a UTF-16LE
 * string.
 */
package garralio.ramin.baharsound.chat.message;

import java.io.UnsupportedEncodingException;

public class Banner extends Instruction {
    private String text;

    @Override
    protected void decode(MessageReader reader) throws UnsupportedEncodingException {
        this.text = reader.readUtf16();
    }

    public String getText() {
        return this.text;
    }

}
