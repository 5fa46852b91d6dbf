/*
 * Replaces RoomList.instance with the rooms in the frame, read as name=id; entries until the data
 * ends, duplicates kept.
 */
package garralio.ramin.baharsound.chat.message;

import java.io.EOFException;

import garralio.ramin.baharsound.chat.Room;
import garralio.ramin.baharsound.chat.RoomList;

public class RoomListMessage extends Instruction {
    @Override
	protected void decode(MessageReader reader) throws EOFException {
    	RoomList.instance.clear();
    	while (!reader.isAtEnd()) {
    		Room room = new Room();
    		room.readFrom(reader);
    		RoomList.instance.add(room, false);
    	}
	}
}
