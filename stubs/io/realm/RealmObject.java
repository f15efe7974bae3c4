package io.realm;

/**
 * Stand-in for Realm (see io.realm.Realm): the base of stored classes. An object kept by the
 * store is "managed" (queries hand out the stored instance itself); a deleted one is no longer
 * valid.
 */
public abstract class RealmObject {
    transient boolean managed;
    transient boolean deleted;

    public boolean isValid() {
        return !deleted;
    }
}
