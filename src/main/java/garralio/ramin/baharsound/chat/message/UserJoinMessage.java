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
            UserRecord record = (UserRecord) realm.where(UserRecord.class).a("username", this.user.name).e();
            realm.b();
            try {
                if (record == null) {
                    realm.a(new UserRecord(this.user.name, this.user.nickName, true));
                } else if (!user.isNotBlocked()) {
                    record.l();
                }
            } finally {
                realm.c();
                realm.close();
            }
            Log.i("TAG", "Chatroom users num " + RoomList.currentRoom.users.size() + "  " + this.user.name);
        }
    }

}
