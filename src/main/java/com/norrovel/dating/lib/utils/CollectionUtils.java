/*
 * Null-safe emptiness check: null and empty collections both give false.
 */
package com.norrovel.dating.lib.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
