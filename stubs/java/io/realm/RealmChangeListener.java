// Stand-in for Realm (io.realm): its native library does not load on a desktop JVM.
package io.realm;

/** Called on the main thread after a write changed what live results hold. */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
