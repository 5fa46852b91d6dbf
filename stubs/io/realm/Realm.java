/*
 * Stand-in for the Realm database (io.realm), which this build does not ship: an in-memory object
 * store that keeps the names the app's callers use. Objects are stored by reference, queries match
 * fields by name, results and lists are live, and their change listeners are called after a commit.
 */
package io.realm;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    static final ReentrantLock LOCK = new ReentrantLock(true);
    static final List<RealmObject> OBJECTS = new ArrayList<>();
    private static final List<WeakReference<LiveCollection>> LIVE = new ArrayList<>();
    private static final Realm INSTANCE = new Realm();

    public static void init(Context context) {
    }

    /** An in-memory store starts empty. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        LOCK.lock();
        try {
            OBJECTS.clear();
            LIVE.clear();
        } finally {
            LOCK.unlock();
        }
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public <E> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type);
    }

    public void beginTransaction() {
        LOCK.lock();
    }

    /** The outermost commit tells every live collection that changed. */
    public void commitTransaction() {
        List<LiveCollection> live = new ArrayList<>();
        if (LOCK.getHoldCount() == 1) {
            live = live();
            for (LiveCollection collection : live) {
                collection.refresh();
            }
        }
        LOCK.unlock();
        for (LiveCollection collection : live) {
            collection.notifyListeners();
        }
    }

    public RealmObject copyToRealm(RealmObject object) {
        return copyToRealmOrUpdate(object);
    }

    /** The stored object is the one handed in; storing it twice keeps one. */
    public RealmObject copyToRealmOrUpdate(RealmObject object) {
        LOCK.lock();
        try {
            if (!OBJECTS.contains(object)) {
                OBJECTS.add(object);
            }
        } finally {
            LOCK.unlock();
        }
        return object;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public void close() {
    }

    static void register(LiveCollection live) {
        LOCK.lock();
        try {
            LIVE.add(new WeakReference<>(live));
        } finally {
            LOCK.unlock();
        }
    }

    /** The live collections still in use; the store lock must be held. */
    private static List<LiveCollection> live() {
        List<LiveCollection> result = new ArrayList<>();
        for (int i = LIVE.size() - 1; i >= 0; i--) {
            LiveCollection live = LIVE.get(i).get();
            if (live == null) {
                LIVE.remove(i);
            } else {
                result.add(0, live);
            }
        }
        return result;
    }

    static void delete(RealmObject object) {
        LOCK.lock();
        try {
            OBJECTS.remove(object);
            for (LiveCollection live : live()) {
                live.drop(object);
            }
        } finally {
            LOCK.unlock();
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
