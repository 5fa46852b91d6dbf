/*
 * Part of the Realm stand-in: the configuration and its builder. The in-memory store keeps no
 * file, so the builder's settings change nothing.
 */
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder name(String name) {
            return this;
        }

        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
