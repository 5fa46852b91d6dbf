/*
 * Part of the Realm stand-in: the accessor interface of OfficeRecord's generated proxy.
 */
package io.realm;

public interface ag {
    void a(String name);

    void a(boolean online);

    long b();

    void b(String description);

    void b(boolean available);

    String c();

    void c(String logoUrl);

    String d();

    void d(String photoUrl);

    String e();

    String f();

    boolean h();

    boolean i();
}
