/*
 * Part of the Realm stand-in: the interface of generated managed proxies. The stand-in stores the
 * app's own objects, so no class implements it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
