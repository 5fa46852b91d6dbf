/*
 * Part of the Realm stand-in: a list or query result that follows the store, with the change
 * listeners registered on it. Each listener is called on the looper of the thread that added it.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

abstract class LiveCollection<E> extends AbstractList<E> {
    final List<E> items = new ArrayList<>();
    private final List<RealmChangeListener> listeners = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    LiveCollection() {
        Realm.register(this);
    }

    /** Re-reads the store after a commit. */
    void refresh() {
    }

    void drop(RealmObject object) {
        items.remove(object);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public synchronized void addChangeListener(RealmChangeListener listener) {
        Looper looper = Looper.myLooper();
        listeners.add(listener);
        handlers.add(looper == null ? null : new Handler(looper));
    }

    public synchronized void removeChangeListener(RealmChangeListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                handlers.remove(i);
            }
        }
    }

    synchronized void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            final RealmChangeListener listener = listeners.get(i);
            Handler handler = handlers.get(i);
            if (handler == null || handler.getLooper() == Looper.myLooper()) {
                listener.onChange(this);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChange(LiveCollection.this);
                    }
                });
            }
        }
    }
}
