/*
 * Part of the Realm stand-in: a transaction run by Realm.a(as) (Realm.Transaction.execute).
 */
package io.realm;

public interface as {
    void a(Realm realm);
}
