/*
 * Parses opcode 3: the first entry fills UserList.selected, then UserList.instance is rebuilt from
 * further entries until a lone '|' character.
 */
package garralio.ramin.baharsound.chat.message;

import java.io.EOFException;

import garralio.ramin.baharsound.chat.User;
import garralio.ramin.baharsound.chat.UserList;

public class UserListMessage extends Instruction {
    @Override
    protected void decode(MessageReader reader) throws EOFException {
        if (UserList.selected == null) {
            UserList.selected = new User();
        }
        UserList.selected.readFrom(reader);
        UserList.instance.clear();
        while (true) {
            int position = reader.position;
            // Peeks one character and rewinds if it is not the terminator; a frame without the '|'
            // ends in EOFException.
            if (reader.readChar() == '|') {
                return;
            }
            reader.position = position;
            User user = new User();
            user.readFrom(reader);
            UserList.instance.add(user, false);
        }
    }
}
