/*
 * Rows are fetched again on a read whenever the store's version has moved, and deleteAllFromRealm
 * works outside a transaction, where Realm throws an IllegalStateException.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm (see io.realm.Realm): the live answer of a query. It is worked out again
 * whenever the store changed, and its change listeners are told on the looper they were added on.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private List<E> rows = new ArrayList<E>();
    private long version = -1;
    private final List<Object[]> listeners = new ArrayList<Object[]>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        long now = Realm.STORE.version();
        if (now != version) {
            rows = Realm.STORE.query(query);
            version = now;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean isValid() {
        return !query.realm.isClosed();
    }

    public E last() {
        return get(size() - 1);
    }

    public void deleteAllFromRealm() {
        Realm.STORE.delete(new ArrayList<E>(rows()));
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // On a thread without a looper, the listener falls back to the main looper, where Realm
        // throws an IllegalStateException instead.
        Looper looper = Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper();
        synchronized (listeners) {
            listeners.add(new Object[]{listener, new Handler(looper)});
        }
        Realm.STORE.watch(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (listeners.get(i)[0] == listener) {
                    listeners.remove(i);
                }
            }
        }
    }

    Class<E> type() {
        return query.clazz;
    }

    /** A write touched this class: each listener hears of it on its own looper. */
    @SuppressWarnings("unchecked")
    void changed() {
        List<Object[]> copy;
        synchronized (listeners) {
            copy = new ArrayList<Object[]>(listeners);
        }
        for (final Object[] entry : copy) {
            ((Handler) entry[1]).post(new Runnable() {
                @Override
                public void run() {
                    boolean still;
                    synchronized (listeners) {
                        still = listeners.contains(entry);
                    }
                    if (still && isValid()) {
                        ((RealmChangeListener<RealmResults<E>>) entry[0]).onChange(RealmResults.this);
                    }
                }
            });
        }
    }
}
