/*
 * Opcode 34 notice whose text is the rest of the frame, decoded as UTF-16LE.
 */
package garralio.ramin.baharsound.chat.message;

import java.io.UnsupportedEncodingException;

public class NoticeMessage extends Instruction {
    public String text;

    @Override
	protected void decode(MessageReader reader) throws UnsupportedEncodingException {
		this.text = reader.readUtf16();
	}
}
