package garralio.ramin.baharsound.chat.message;

import io.realm.Realm;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;

import garralio.ramin.baharsound.chat.RoomList;
import garralio.ramin.baharsound.chat.User;
import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.model.realm.ChatRoom;
import garralio.ramin.baharsound.model.realm.OfficeRecord;
import garralio.ramin.baharsound.model.realm.UserPreference;

public class ChatMessage extends Instruction {
    public static final int[] COLORS = new int[] { 0, 128, 32768, 32896, 8388608, 8388736, 8421376, 12632256, 8816262, 255, 65280, 65535, 16711680, 16711935, 16776960, 16777215 }; 
    public User sender;
    public String fontFace;
    public int fontSize;
    public int fontStyle;
    public int color;
    public String text;

    public boolean isRoomText() {
        return this.opcode == 28;
    }
    
    @Override
    protected void decode(MessageReader reader) throws EOFException, UnsupportedEncodingException {
        if (this.isRoomText()) {
            this.sender = RoomList.currentRoom.users.getOrCreate(reader.readString(';'));
        } else {
            this.sender = UserList.instance.getOrCreate(reader.readString(';'));
        }
        this.text = reader.readUtf16();
        
        if (this.text.startsWith("FA ")) {
            this.fontStyle = (this.text.charAt(3) == '\u0001') ? 2 : 1;
            this.text      = this.text.substring(3);
        } else {
            this.fontStyle = 0;
            this.color = 0;
            if (!this.text.startsWith("EN C=")) {
                return;
            }
            int parseOffset = 5;
            do {
                char ch = this.text.charAt(parseOffset);
                if (ch < '0' || ch > '9') {
                    break;
                }
                this.color = this.color * 10 + (ch - '0');
                ++parseOffset;
            } while (parseOffset < this.text.length());
            if (this.color < COLORS.length) {
                this.color = COLORS[this.color];
            } else {
                this.color = 0;
            }
            this.text = this.text.substring(parseOffset + 1);
            if (this.text.startsWith("<font face=\"")) {
                int nameStart = 12;
                int nameEnd;
                for (nameEnd = nameStart; this.text.charAt(nameEnd) != '\"'; ++nameEnd);
                this.fontFace = this.text.substring(nameStart, nameEnd);
                int sizeStart = nameEnd + 7, sizeEnd;
                for (sizeEnd = sizeStart; this.text.charAt(sizeEnd) != '>'; ++sizeEnd);
                this.fontSize = Integer.parseInt(this.text.substring(sizeStart, sizeEnd));
                this.text = this.text.substring(sizeEnd + 1, this.text.length() - 7);
            }
        }

        if ((this.text.length() != 1 || (int)this.text.charAt(0) != 1) && !this.isRoomText()) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            try {
                UserPreference preference = new UserPreference(this.sender.name, false);
                ChatRoom room = ChatRoom.findOrCreate(realm, UserList.selected.name);
                room.addMember(preference);
                realm.copyToRealmOrUpdate(room);

                realm.copyToRealmOrUpdate(new OfficeRecord(UserList.selected.name, this.sender.name, UserList.selected.name, this.text, false, System.currentTimeMillis(), false));
            } finally {
                realm.commitTransaction();
                realm.close();
            }
        }
    }

}
