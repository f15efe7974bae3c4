package io.realm;

/** Stand-in for Realm (see io.realm.Realm): told on its looper after a write changed the data. */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
