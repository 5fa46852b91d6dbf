/*
 * Part of the Realm stand-in: the configuration builder (RealmConfiguration.Builder). The in-memory
 * store keeps no file, so its settings are only held.
 */
package io.realm;

public class ba {
    String name;
    long schemaVersion;
    boolean deleteIfMigrationNeeded;

    /** name */
    public ba a(String name) {
        this.name = name;
        return this;
    }

    /** schemaVersion */
    public ba a(long version) {
        this.schemaVersion = version;
        return this;
    }

    /** deleteRealmIfMigrationNeeded */
    public ba a() {
        this.deleteIfMigrationNeeded = true;
        return this;
    }

    /** build */
    public ba b() {
        return this;
    }
}
