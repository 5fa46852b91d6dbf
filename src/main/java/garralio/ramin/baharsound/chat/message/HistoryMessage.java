/*
 * Rebuilds a chat history from one frame and stores it. The payload is a ';'-separated list of
 * numbers, sender fields and message fields. Each message becomes an OfficeRecord for the room
 * named after UserList.selected, which must be set. The sender is added as a room member in one
 * transaction per message, and the records are saved afterwards, one transaction each.
 */
package garralio.ramin.baharsound.chat.message;

import io.realm.Realm;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import garralio.ramin.baharsound.chat.UserList;
import garralio.ramin.baharsound.model.realm.ChatRoom;
import garralio.ramin.baharsound.model.realm.OfficeRecord;
import garralio.ramin.baharsound.model.realm.UserPreference;

public class HistoryMessage extends Instruction {
    public static final int[] COLORS = new int[] { 0, 128, 32768, 32896, 8388608, 8388736, 8421376, 12632256, 8816262, 255, 65280, 65535, 16711680, 16711935, 16776960, 16777215 }; 
    private String content;
    ArrayList<OfficeRecord> recordList = new ArrayList<>();

    @Override
    protected void decode(MessageReader reader) throws EOFException, UnsupportedEncodingException {
        // Keeps the whole payload as text; this moves position to the end, so parsing needs the
        // rewind below.
        this.content = reader.readUtf16();
        // Rewind to just after the opcode
        reader.position = 2;
        Realm realm = Realm.getDefaultInstance();
        String nickname = "";
        String message = "";
        boolean saveMessage = false;
        while (!reader.isAtEnd()) {
            String line = reader.readString(';');
            saveMessage = false;
            // Purely numeric fields are skipped; a nickname applies to every following message
            // until the next sender field.
            if (!line.matches("[0-9]+")) {
                if (!line.startsWith("FA ") && !line.startsWith("EN ")) {
                    // Text after the first space; with no space, indexOf gives -1 and the whole
                    // field is kept.
                    nickname = line.substring(line.indexOf(' ') + 1);
                }
                if (line.startsWith("FA ")) {
                    message = line.substring(3);
                    saveMessage = true;
                } else if (line.startsWith("EN ")) {
                    // Keeps the text between the first '>' and the first "</", e.g. "EN <font
                    // size=2>hi</font>" gives "hi".
                    message = line.substring(line.indexOf('>') + 1, line.indexOf("</"));
                    saveMessage = true;
                }
                if (saveMessage) {
                    try {
                        // Keeps consecutive records' currentTimeMillis timestamps at least 70 ms
                        // apart.
                        Thread.sleep(70L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    realm.beginTransaction();
                    UserPreference preference = new UserPreference(nickname, false);
                    ChatRoom room = ChatRoom.findOrCreate(realm, UserList.selected.name);
                    room.addMember(preference);
                    realm.copyToRealmOrUpdate(room);
                    realm.commitTransaction();
                    OfficeRecord record = new OfficeRecord(UserList.selected.name, nickname, UserList.selected.name, message, false, System.currentTimeMillis(), false);
                    recordList.add(record);
                    saveMessage = false;
                }
            }
        }
        for (OfficeRecord record : recordList) {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(record);
            realm.commitTransaction();
        }
        realm.close();
    }


}
