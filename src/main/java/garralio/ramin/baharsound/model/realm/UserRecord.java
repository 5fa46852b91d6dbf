package garralio.ramin.baharsound.model.realm;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.m;

/**
 * Realm-stored user entry; the single-letter methods implement the accessor interface m.
 */
public class UserRecord extends RealmObject implements m {

    private String username;

    private String displayName;
    private boolean visible;

    /**
     * Realm needs a no-argument constructor; the proxy check lets a managed subclass attach its
     * context first.
     */
    public UserRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Fields go through the accessors rather than direct assignment so a managed proxy can
     * intercept the writes.
     */
    public UserRecord(String username, String displayName, boolean visible) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.setUsername(username);
        this.a(visible);
        this.b(displayName);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void a(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String b() {
        return this.username;
    }

    @Override
    public void b(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String c() {
        return this.displayName;
    }

    @Override
    public boolean d() {
        return this.visible;
    }

    /**
     * Returns the username, not a display label, because it delegates to b().
     */
    public String getLabel() {
        return b();
    }

    public String getTitle() {
        return c();
    }
}
