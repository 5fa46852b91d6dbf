/*
 * Part of the Realm stand-in: the accessor interface of UserRecord's generated proxy.
 */
package io.realm;

public interface m {
    void a(boolean visible);

    String b();

    void b(String displayName);

    String c();

    boolean d();
}
