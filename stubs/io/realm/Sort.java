package io.realm;

/** Stand-in for Realm (see io.realm.Realm): the order of a sorted query. */
public enum Sort {
    ASCENDING, DESCENDING
}
