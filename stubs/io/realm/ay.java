/*
 * Part of the Realm stand-in: a change listener (RealmChangeListener.onChange) of a live list or
 * result.
 */
package io.realm;

public interface ay {
    void a(Object element);
}
