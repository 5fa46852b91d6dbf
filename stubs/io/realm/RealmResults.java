/*
 * Part of the Realm stand-in: the live result of a query, read again after every commit.
 */
package io.realm;

public class RealmResults<E> extends LiveCollection<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        refresh();
    }

    @Override
    void refresh() {
        items.clear();
        items.addAll(query.matches());
    }

    public void deleteAllFromRealm() {
        for (Object object : items.toArray()) {
            Realm.delete((RealmObject) object);
        }
    }
}
