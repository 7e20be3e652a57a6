// Stand-in for Realm (io.realm): its native library does not load on a desktop JVM.
package io.realm;

/**
 * Base of the stored models. Objects in this stand-in stay valid while stored.
 */
public abstract class RealmObject {

    public boolean isValid() {
        return true;
    }
}
