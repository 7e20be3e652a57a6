// Stand-in for Realm (io.realm): its native library does not load on a desktop JVM.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An in-memory object store shared by every instance of the process. Stored objects are live: a
 * change made to one inside a transaction is what later queries see; copyFromRealm detaches a copy.
 */
public class Realm {

    /**
     * Kept in memory only, unlike real Realm, which stores its objects in a file.
     */
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();

    private boolean closed;
    private boolean inTransaction;

    /**
     * A new instance on every call, all sharing STORE; real Realm returns a reference-counted
     * instance per thread and needs Realm.init first.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction");
        }
        inTransaction = false;
        // Refreshes only results that have change listeners, and always on the main looper; real
        // Realm updates all results and notifies each listener on its own thread.
        notifyLive();
    }

    /** Live results (those with change listeners); refreshed on the main thread after each write. */
    private static final List<RealmResults<?>> LIVE = new ArrayList<>();

    static void live(RealmResults<?> results) {
        synchronized (LIVE) {
            for (RealmResults<?> live : LIVE) {
                if (live == results) {
                    return;
                }
            }
            LIVE.add(results);
        }
    }

    static void unlive(RealmResults<?> results) {
        synchronized (LIVE) {
            // by identity: results are lists, and equal lists are not the same results
            for (int i = 0; i < LIVE.size(); i++) {
                if (LIVE.get(i) == results) {
                    LIVE.remove(i);
                    return;
                }
            }
        }
    }

    private static void notifyLive() {
        final List<RealmResults<?>> live;
        synchronized (LIVE) {
            if (LIVE.isEmpty()) {
                return;
            }
            live = new ArrayList<>(LIVE);
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (RealmResults<?> results : live) {
                    results.refresh();
                }
            }
        });
    }

    /** Removes stored objects (inside a write transaction). */
    void remove(java.util.Collection<RealmObject> objects) {
        checkWrite();
        synchronized (STORE) {
            for (RealmObject object : objects) {
                List<RealmObject> list = STORE.get(object.getClass());
                if (list != null) {
                    list.remove(object);
                }
            }
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Stores the object, replacing the stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkWrite();
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(object.getClass());
            if (list == null) {
                list = new ArrayList<>();
                STORE.put(object.getClass(), list);
            }
            // With no @PrimaryKey field this just appends, and it stores the passed object itself;
            // real Realm throws IllegalArgumentException for such a class, and otherwise stores a
            // managed copy.
            Field key = primaryKey(object.getClass());
            for (int i = 0; key != null && i < list.size(); i++) {
                if (Objects.equals(read(list.get(i), key.getName()), read(object, key.getName()))) {
                    list.set(i, object);
                    return object;
                }
            }
            list.add(object);
            return object;
        }
    }

    /** A detached copy of a stored object (its stored objects copied too). */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        // Null and unmanaged objects are accepted here; real Realm throws IllegalArgumentException
        // for both.
        if (object == null) {
            return null;
        }
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(object);
                    field.set(copy, value instanceof RealmObject ? copyFromRealm((RealmObject) value) : value);
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(clazz);
            return list == null ? new ArrayList<E>() : new ArrayList<>((List<E>) list);
        }
    }

    static Object read(Object object, String fieldName) {
        int dot = fieldName.indexOf('.');
        if (dot > 0) {
            // a field of a linked object: "imUser.userid"
            Object linked = read(object, fieldName.substring(0, dot));
            return linked == null ? null : read(linked, fieldName.substring(dot + 1));
        }
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkWrite() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }
}
