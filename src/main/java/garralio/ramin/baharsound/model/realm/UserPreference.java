package garralio.ramin.baharsound.model.realm;

import io.realm.RealmObject;
import io.realm.UserPreferenceRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored pair of a name and an enabled flag; the realmGet$ and realmSet$ methods implement
 * its proxy interface.
 */
public class UserPreference extends RealmObject implements UserPreferenceRealmProxyInterface {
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
        this.realmSet$name(name);
        this.realmSet$enabled(enabled);
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$enabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public boolean realmGet$enabled() {
        return this.enabled;
    }

    /**
     * Readable wrappers over the accessors; they add no behaviour of their own.
     */
    public void applyEnabled(boolean value) {
        this.realmSet$enabled(value);
    }

    public boolean isEnabledFlag() {
        return realmGet$enabled();
    }

    public String getDisplayName() {
        return this.realmGet$name();
    }
}
