/*
 * Part of the Realm stand-in: a list of stored objects held by another object; an object deleted
 * from the store leaves every list that holds it.
 */
package io.realm;

public class RealmList<E> extends LiveCollection<E> {

    @Override
    public void add(int index, E element) {
        items.add(index, element);
    }

    @Override
    public E remove(int index) {
        return items.remove(index);
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, element);
    }
}
