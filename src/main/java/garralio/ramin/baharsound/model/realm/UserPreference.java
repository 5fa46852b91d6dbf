package garralio.ramin.baharsound.model.realm;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.s;

/**
 * Realm-stored pair of a name and an enabled flag; a, b and c implement interface s.
 */
public class UserPreference extends RealmObject implements s {
    private String name;
    private boolean enabled;

    public UserPreference() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Set through the accessors so a managed proxy can record the values.
     */
    public UserPreference(String name, boolean enabled) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.a(name);
        this.a(enabled);
    }

    @Override
    public void a(String name) {
        this.name = name;
    }

    @Override
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String b() {
        return this.name;
    }

    @Override
    public boolean c() {
        return this.enabled;
    }

    /**
     * Readable wrappers over the single-letter accessors; they add no behaviour of their own.
     */
    public void applyEnabled(boolean value) {
        this.a(value);
    }

    public boolean isEnabledFlag() {
        return c();
    }

    public String getDisplayName() {
        return this.b();
    }
}
