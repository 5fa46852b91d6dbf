/*
 * Opcode 14 message: decode reads one ';'-terminated two-byte-character name, exposed through
 * getName.
 */
package garralio.ramin.baharsound.chat.message;

import java.io.EOFException;

public class NameMessage extends Instruction {
    private String name;

    @Override
    protected void decode(MessageReader reader) throws EOFException {
        this.name = reader.readString(';');
    }

    public String getName() {
        return this.name;
    }
}
