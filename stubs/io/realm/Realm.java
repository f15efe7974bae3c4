/*
 * Every handle shares one process-wide store, with no thread confinement and no Realm.init needed.
 * Writes are taken outside a transaction, where Realm throws an IllegalStateException, and
 * beginTransaction does nothing.
 */
package io.realm;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.annotations.PrimaryKey;

/**
 * Stand-in for Realm Java, which needs its Gradle plugin and native libraries that can't be had
 * here: one store in memory for the whole process, shared by every Realm handle on every thread.
 * Stored objects are kept as they are (managed), found by their @PrimaryKey field; queries match
 * fields by name (a dotted name follows a link), and a committed write tells the change
 * listeners of live results. Only the members the app calls.
 */
public class Realm {
    static final Store STORE = new Store();

    public interface Transaction {
        void execute(Realm realm);
    }

    private boolean closed;

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        STORE.commit();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public void insertOrUpdate(RealmObject object) {
        STORE.put(object);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : new ArrayList<RealmObject>(objects)) {
            STORE.put(object);
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return STORE.put(object);
    }

    /**
     * Unmanaged objects are copied too, whereas Realm throws an IllegalArgumentException for any
     * object that is not both valid and managed.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return Store.copy(object, true);
    }

    static final class Store {
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<Class<?>, List<RealmObject>>();
        private final List<WeakReference<RealmResults<?>>> watched = new ArrayList<WeakReference<RealmResults<?>>>();
        private long version;

        synchronized long version() {
            return version;
        }

        synchronized void clear() {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) {
                    object.deleted = true;
                }
            }
            tables.clear();
            version++;
        }

        private List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<RealmObject>();
                tables.put(clazz, table);
            }
            return table;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> E put(E object) {
            if (object == null) {
                return null;
            }
            if (object.managed && !object.deleted) {
                version++;
                return object;
            }
            Field key = primaryKey(object.getClass());
            E stored = null;
            if (key != null) {
                Object id = read(object, key.getName());
                for (RealmObject candidate : table(object.getClass())) {
                    Object other = read(candidate, key.getName());
                    if (id != null && id.equals(other)) {
                        stored = (E) candidate;
                        break;
                    }
                }
            }
            if (stored == null) {
                stored = copy(object, false);
                stored.managed = true;
                table(object.getClass()).add(stored);
            } else {
                copyFields(object, stored, false);
            }
            // Links point at stored objects, as they do in Realm.
            for (Field field : fields(stored.getClass())) {
                if (RealmObject.class.isAssignableFrom(field.getType())) {
                    try {
                        RealmObject linked = (RealmObject) field.get(stored);
                        if (linked != null) {
                            field.set(stored, put(linked));
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            version++;
            return stored;
        }

        synchronized void delete(Collection<? extends RealmObject> objects) {
            for (RealmObject object : new ArrayList<RealmObject>(objects)) {
                List<RealmObject> table = tables.get(object.getClass());
                if (table != null) {
                    table.remove(object);
                }
                object.deleted = true;
            }
            version++;
        }

        synchronized void watch(RealmResults<?> results) {
            watched.add(new WeakReference<RealmResults<?>>(results));
        }

        /**
         * Each commit tells every watched result that has a listener, even when the write left its
         * rows alone, whereas Realm calls a results listener only when those results changed.
         */
        void commit() {
            List<RealmResults<?>> tell = new ArrayList<RealmResults<?>>();
            synchronized (this) {
                version++;
                for (Iterator<WeakReference<RealmResults<?>>> it = watched.iterator(); it.hasNext(); ) {
                    RealmResults<?> results = it.next().get();
                    if (results == null || !results.isValid()) {
                        it.remove();
                    } else {
                        tell.add(results);
                    }
                }
            }
            Set<RealmResults<?>> seen = new HashSet<RealmResults<?>>();
            for (RealmResults<?> results : tell) {
                if (seen.add(results)) {
                    results.changed();
                }
            }
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> List<E> query(final RealmQuery<E> query) {
            List<E> found = new ArrayList<E>();
            for (RealmObject object : table(query.clazz)) {
                if (query.matches(object)) {
                    found.add((E) object);
                }
            }
            if (query.sortField != null) {
                final int sign = query.sortOrder == Sort.ASCENDING ? 1 : -1;
                Collections.sort(found, new Comparator<E>() {
                    @Override
                    @SuppressWarnings({"rawtypes"})
                    public int compare(E a, E b) {
                        Comparable x = (Comparable) read(a, query.sortField);
                        Comparable y = (Comparable) read(b, query.sortField);
                        // null sorts first, as the smallest value
                        int order = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                        return sign * order;
                    }
                });
            }
            return found;
        }

        static Object read(Object object, String path) {
            Object value = object;
            for (String name : path.split("\\.")) {
                if (value == null) {
                    return null;
                }
                Field field = field(value.getClass(), name);
                try {
                    value = field.get(value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return value;
        }

        private static Field field(Class<?> clazz, String name) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("no field " + name + " in " + clazz.getName());
        }

        private static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        private static List<Field> fields(Class<?> clazz) {
            List<Field> all = new ArrayList<Field>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Fields marked @Ignore are not skipped here, so they are stored, copied and
                    // can be queried, unlike Realm, which leaves them out of the schema.
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        field.setAccessible(true);
                        all.add(field);
                    }
                }
            }
            return all;
        }

        @SuppressWarnings("unchecked")
        static <E extends RealmObject> E copy(E from, boolean detachLinks) {
            try {
                java.lang.reflect.Constructor<?> make = from.getClass().getDeclaredConstructor();
                make.setAccessible(true);
                E to = (E) make.newInstance();
                copyFields(from, to, detachLinks);
                return to;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static void copyFields(Object from, Object to, boolean detachLinks) {
            for (Field field : fields(from.getClass())) {
                try {
                    Object value = field.get(from);
                    if (detachLinks && value instanceof RealmObject) {
                        // Only one level of links is detached: links inside the copied linked
                        // object still point at stored objects, unlike Realm's copyFromRealm,
                        // which detaches the whole graph by default.
                        value = copy((RealmObject) value, false);
                    }
                    field.set(to, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
