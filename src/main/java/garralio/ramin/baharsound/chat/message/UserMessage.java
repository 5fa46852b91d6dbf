/*
 * Opcodes 9 and 11: decodes a roster entry into a User with flags 100 and level -1, so isOffice is
 * false for it.
 */
package garralio.ramin.baharsound.chat.message;

import java.io.EOFException;

import garralio.ramin.baharsound.chat.User;

public class UserMessage extends Instruction {
    public User user = new User();

    @Override
    protected void decode(MessageReader reader) throws EOFException {
        this.user.level = -1;
        this.user.flags = 100;
        user.readRosterEntry(reader);
    }

}
