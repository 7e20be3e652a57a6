// Stand-in for Realm (io.realm): its native library does not load on a desktop JVM.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/** The objects a query found, in the order they were stored. */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> found) {
        super(found);
    }
}
