/*
 * Realm-stored user with a username, a display name and a visibility flag. getLabel exposes the
 * username and getTitle exposes the display name.
 */
package garralio.ramin.baharsound.model.realm;

import io.realm.RealmObject;
import io.realm.UserRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored user entry; the realmGet$ and realmSet$ methods implement its proxy interface.
 */
public class UserRecord extends RealmObject implements UserRecordRealmProxyInterface {

    /**
     * Kept apart from displayName. ChatRoomUsersDialog compares and passes this value, not the
     * display name, when it opens a chat.
     */
    private String username;

    private String displayName;
    private boolean visible;

    public UserRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Sets the username through setUsername and the other two values through their realmSet$
     * methods, so an overriding proxy receives them.
     */
    public UserRecord(String username, String displayName, boolean visible) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.setUsername(username);
        this.realmSet$visible(visible);
        this.realmSet$displayName(displayName);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void realmSet$visible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String realmGet$username() {
        return this.username;
    }

    @Override
    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String realmGet$displayName() {
        return this.displayName;
    }

    @Override
    public boolean realmGet$visible() {
        return this.visible;
    }

    /**
     * Returns the username, not a display label, because it delegates to realmGet$username().
     */
    public String getLabel() {
        return realmGet$username();
    }

    /**
     * The display name meant for showing, in contrast with getLabel.
     */
    public String getTitle() {
        return realmGet$displayName();
    }
}
