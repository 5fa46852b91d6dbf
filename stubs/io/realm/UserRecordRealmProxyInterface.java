/*
 * Part of the Realm stand-in: the accessor interface of UserRecord's generated proxy.
 */
package io.realm;

public interface UserRecordRealmProxyInterface {
    void realmSet$visible(boolean visible);

    String realmGet$username();

    void realmSet$displayName(String displayName);

    String realmGet$displayName();

    boolean realmGet$visible();
}
