/*
 * Part of the Realm stand-in: the accessor interface of ChatRoom's generated proxy.
 */
package io.realm;

public interface ChatRoomRealmProxyInterface {
    String realmGet$username();

    RealmList realmGet$members();
}
