/*
 * Part of the Realm stand-in: the accessor interface of UserPreference's generated proxy.
 */
package io.realm;

public interface UserPreferenceRealmProxyInterface {
    void realmSet$name(String name);

    void realmSet$enabled(boolean enabled);

    String realmGet$name();

    boolean realmGet$enabled();
}
