/*
 * Part of the Realm stand-in: the accessor interface of OfficeRecord's generated proxy.
 */
package io.realm;

public interface OfficeRecordRealmProxyInterface {
    void realmSet$name(String name);

    void realmSet$online(boolean online);

    long realmGet$id();

    void realmSet$description(String description);

    void realmSet$available(boolean available);

    String realmGet$name();

    void realmSet$logoUrl(String logoUrl);

    String realmGet$description();

    void realmSet$photoUrl(String photoUrl);

    String realmGet$logoUrl();

    String realmGet$photoUrl();

    boolean realmGet$online();

    boolean realmGet$available();
}
