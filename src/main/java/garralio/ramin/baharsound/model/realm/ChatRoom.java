/*
 * Realm-stored chat room whose name is kept in the username field and which holds a list of
 * UserPreference members. findOrCreate fetches a room by that name or stores a new one, and
 * addMember and removeMember match members by display name.
 */
package garralio.ramin.baharsound.model.realm;

import android.util.Log;

import io.realm.ChatRoomRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.internal.RealmObjectProxy;

public class ChatRoom extends RealmObject implements ChatRoomRealmProxyInterface {

    private String username;

    /**
     * Raw RealmList; addMember and removeMember iterate over it as UserPreference.
     */
    private RealmList members;

    public ChatRoom() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Starts with an empty member list, so rooms built with this constructor never return null
        // from getMemberList.
        this.setMembers(new RealmList());
    }

    public ChatRoom(String name, RealmList members) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.setName(name);
        this.setMembers(members);
    }

    public static ChatRoom findOrCreate(Realm realm, String name) {

        // The query names the field username, so renaming that field means updating this string.
        RealmResults realmResults =
                realm.where(ChatRoom.class).equalTo("username", name).findAll();
        ChatRoom chatRoom;
        if (realmResults.size() < 1) {
            // No room with this name exists yet, so one is built with no members and stored inside
            // its own write transaction.
            chatRoom = new ChatRoom(name, new RealmList());
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(chatRoom);
            realm.commitTransaction();
        } else {
            // When several rooms match, only the first is used.
            chatRoom = (ChatRoom) realmResults.get(0);
            Log.i("TAG", chatRoom.getRoomName() + " ----- " + chatRoom.getMemberList().size());
        }
        return chatRoom;
    }

    public void setMembers(RealmList members) {
        this.members = members;
    }

    public void setName(String name) {
        this.username = name;
    }

    /**
     * An entry with the same display name gets the incoming enabled flag instead of a second copy
     * being added, so this method adds each name at most once. On a stored room, calls must run
     * inside a write transaction because both branches write.
     */
    public void addMember(final UserPreference member) {
        boolean exist = false;
        for (UserPreference existingUser : (Iterable<UserPreference>) realmGet$members()) {
            if (existingUser.getDisplayName().equals(member.getDisplayName())) {
                exist = true;
                existingUser.applyEnabled(member.isEnabledFlag());
                break;
            }
        }
        if (!exist) {
            realmGet$members().add(member);
        }
    }

    @Override
    public String realmGet$username() {
        return this.username;
    }

    public void removeMember(final UserPreference member) {
        for (UserPreference existingUser : (Iterable<UserPreference>) realmGet$members()) {
            if (existingUser.getDisplayName().equals(member.getDisplayName())) {
                // Deletes the matching object from the Realm. The loop stops at once, so iteration
                // does not continue after the deletion.
                existingUser.deleteFromRealm();
                break;
            }
        }
    }

    @Override
    public RealmList realmGet$members() {
        return this.members;
    }

    public String getRoomName() {
        return realmGet$username();
    }

    public RealmList getMemberList() {
        return realmGet$members();
    }
}
