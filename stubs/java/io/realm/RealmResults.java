// Stand-in for Realm (io.realm): its native library does not load on a desktop JVM.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The objects a query found, in the order they were stored (or sorted). Results with change
 * listeners are live: after each committed write they run their query again, then tell the listeners.
 */
public class RealmResults<E> extends ArrayList<E> {

    private final RealmQuery<?> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(Collection<E> found) {
        this(null, found);
    }

    RealmResults(RealmQuery<?> query, Collection<E> found) {
        super(found);
        this.query = query;
    }

    public boolean isValid() {
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        Realm.live(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        Realm.unlive(this);
    }

    /** Removes the found objects from the store (inside a write transaction). */
    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        if (query == null) {
            return false;
        }
        boolean any = !isEmpty();
        query.realm().remove((Collection<RealmObject>) (Collection<?>) this);
        clear();
        return any;
    }

    /** Runs the query again and tells the listeners. */
    @SuppressWarnings("unchecked")
    void refresh() {
        if (query != null) {
            RealmResults<E> now = (RealmResults<E>) query.run();
            clear();
            addAll(now);
        }
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }
}
