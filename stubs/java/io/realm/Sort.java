// Stand-in for Realm (io.realm): its native library does not load on a desktop JVM.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
