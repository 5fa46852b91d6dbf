/*
 * Chat room record; readFrom parses a "name=id;" entry, e.g. "Lobby=3;" gives name Lobby and id 3.
 */
package garralio.ramin.baharsound.chat;

import java.io.EOFException;

import garralio.ramin.baharsound.chat.message.MessageReader;

public class Room {
    public String name;
    public int id;
    public UserList users;

    public void readFrom(MessageReader reader) throws EOFException {
        this.name = reader.readString('=');
        this.id   = reader.readIntUntil(';');
    }
}
