/*
 * Joins a room: clears the stored UserRecords, parses the room header, sets RoomList.currentRoom,
 * then loads every listed member into a fresh UserList and the database. It throws while
 * currentRoom is already set.
 */
package garralio.ramin.baharsound.chat.message;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;

import garralio.ramin.baharsound.chat.Room;
import garralio.ramin.baharsound.chat.RoomList;
import garralio.ramin.baharsound.chat.User;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.model.realm.UserRecord;

public class RoomJoinMessage extends Instruction {
    public int roomId;
    public String roomName;
    public int capacity;

    @Override
    protected void decode(MessageReader reader) throws IOException {
        if (RoomList.currentRoom != null) {
            throw new IOException("We are already in a room");
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            // Drop the stored users before loading the new room's list
            RealmResults<UserRecord> userRecords = realm.where(UserRecord.class).findAll();
            realm.beginTransaction();
            // Deletion is committed before parsing, so a malformed frame still leaves the stored
            // users cleared.
            userRecords.deleteAllFromRealm();
            realm.commitTransaction();
            this.roomId = reader.readIntUntil(';');
            this.roomName = reader.readString(';');
            // Two numeric header fields are read and discarded.
            reader.readIntUntil(';');
            reader.readIntUntil(';');
            this.capacity = reader.readIntUntil(';');
            int roomIndex = reader.readIntUntil(';');
            // An index inside RoomList reuses that entry and renames it. Otherwise a new Room with
            // id set to the index is used, but it is not added to RoomList. A negative index
            // throws from the array access.
            if (roomIndex < RoomList.instance.size()) {
                RoomList.currentRoom = RoomList.instance.get(roomIndex);
                RoomList.currentRoom.name = reader.readString(';');
            } else {
                RoomList.currentRoom = new Room();
                RoomList.currentRoom.id = roomIndex;
                RoomList.currentRoom.name = reader.readString(';');
            }
            RoomList.currentRoom.users = new UserList();
            realm.beginTransaction();
            try {
                while (!reader.isAtEnd()) {
                    User user = new User();
                    // Each member is a name, then the nickname;status;role;muted fields read by
                    // readUpdate; a repeated name replaces the earlier entry.
                    user.name = reader.readStringUntilAny(DELIMITERS);
                    user.readUpdate(reader);
                    RoomList.currentRoom.users.add(user, true);
                    Log.i("TAG17", user.name + "-" + user.nickName + "-");
                    realm.copyToRealmOrUpdate(new UserRecord(user.name, user.nickName, true));
                }
            } finally {
                // Committed even when parsing throws, so the members read so far are kept.
                realm.commitTransaction();
            }
        } finally {
            realm.close();
        }
    }

    private static final char[] DELIMITERS = new char[] { ',', ';', '=' };

}
