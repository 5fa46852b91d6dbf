/*
 * Part of the Realm stand-in: the base of every stored class.
 */
package io.realm;

public abstract class RealmObject {

    public void deleteFromRealm() {
        Realm.delete(this);
    }
}
