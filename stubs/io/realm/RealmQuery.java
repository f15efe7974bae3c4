/*
 * sum adds values through longValue, so fractions are dropped, whereas Realm returns a Double for
 * float and double fields.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm (see io.realm.Realm): conditions and order of a query on one class. */
public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    final Class<E> clazz;
    final List<Object[]> conditions = new ArrayList<Object[]>();
    String sortField;
    Sort sortOrder = Sort.ASCENDING;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        conditions.add(new Object[]{field, value, Boolean.TRUE});
        return this;
    }

    public RealmQuery<E> notEqualTo(String field, Object value) {
        conditions.add(new Object[]{field, value, Boolean.FALSE});
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortField = field;
        sortOrder = order;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(this);
    }

    public E findFirst() {
        List<E> found = Realm.STORE.query(this);
        return found.isEmpty() ? null : found.get(0);
    }

    public Number sum(String field) {
        long total = 0;
        for (E object : Realm.STORE.query(this)) {
            Object value = Realm.Store.read(object, field);
            if (value instanceof Number) {
                total += ((Number) value).longValue();
            }
        }
        return total;
    }

    boolean matches(Object object) {
        for (Object[] condition : conditions) {
            Object value = Realm.Store.read(object, (String) condition[0]);
            boolean equal = value == null ? condition[1] == null : value.equals(condition[1])
                    || (value instanceof Number && condition[1] instanceof Number
                    && ((Number) value).longValue() == ((Number) condition[1]).longValue());
            if (equal != (Boolean) condition[2]) {
                return false;
            }
        }
        return true;
    }
}
