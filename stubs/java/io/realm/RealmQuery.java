// Stand-in for Realm (io.realm): its native library does not load on a desktop JVM.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A query over one model class: equality conditions on fields, all of which must hold. */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();
    private String sortField;
    private Sort order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        return run();
    }

    /** The found objects ordered by a field (Comparable values; nulls first). */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        sortField = fieldName;
        order = sortOrder;
        return run();
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    Realm realm() {
        return realm;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    RealmResults<E> run() {
        List<E> found = new ArrayList<>();
        for (E object : realm.objects(clazz)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        if (sortField != null) {
            final String field = sortField;
            final int sign = order == Sort.DESCENDING ? -1 : 1;
            found.sort((a, b) -> {
                Comparable x = (Comparable) Realm.read(a, field);
                Comparable y = (Comparable) Realm.read(b, field);
                int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sign * c;
            });
        }
        return new RealmResults<>(this, found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private boolean matches(E object) {
        for (Object[] condition : conditions) {
            // Unknown field names fail only when an object is read; real Realm rejects them in
            // equalTo.
            Object value = Realm.read(object, (String) condition[0]);
            // Integer 5 never equals Long 5 here, so equalTo with an Integer misses long fields;
            // real Realm matches integers of any width.
            if (!Objects.equals(value, condition[1])) {
                return false;
            }
        }
        return true;
    }
}
