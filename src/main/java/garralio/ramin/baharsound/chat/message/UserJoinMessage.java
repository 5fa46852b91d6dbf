/*
 * Handles a user joining the current room: it parses a name; followed by the readUpdate fields,
 * then updates the stored UserRecord. Nothing is read while no room is joined.
 */
package garralio.ramin.baharsound.chat.message;

import android.util.Log;

import io.realm.Realm;

import java.io.EOFException;

import garralio.ramin.baharsound.chat.RoomList;
import garralio.ramin.baharsound.chat.User;
import garralio.ramin.baharsound.model.realm.UserRecord;

public class UserJoinMessage extends Instruction {
    User user;

    @Override
    protected void decode(MessageReader messageReader) throws EOFException {
        if (RoomList.currentRoom != null) {
            user = new User();
            user.name = messageReader.readString(';');
            user.readUpdate(messageReader);
            Realm realm = Realm.getDefaultInstance();
            // The lookup matches on the username field and runs before the transaction opens.
            UserRecord record = (UserRecord) realm.where(UserRecord.class).equalTo("username", this.user.name).findFirst();
            realm.beginTransaction();
            try {
                // An unknown name is inserted; a known one is deleted if its status is 2 and
                // otherwise left as it is.
                if (record == null) {
                    realm.copyToRealm(new UserRecord(this.user.name, this.user.nickName, true));
                } else if (!user.isNotBlocked()) {
                    record.deleteFromRealm();
                }
            } finally {
                realm.commitTransaction();
                realm.close();
            }
            Log.i("TAG", "Chatroom users num " + RoomList.currentRoom.users.size() + "  " + this.user.name);
        }
    }

}
