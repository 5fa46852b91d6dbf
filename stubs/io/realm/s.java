/*
 * Part of the Realm stand-in: the accessor interface of UserPreference's generated proxy.
 */
package io.realm;

public interface s {
    void a(String name);

    void a(boolean enabled);

    String b();

    boolean c();
}
