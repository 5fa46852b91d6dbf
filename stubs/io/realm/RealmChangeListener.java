/*
 * Part of the Realm stand-in: a change listener of a live list or result.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
