/*
 * Creates a Set backed by a ConcurrentHashMap, so several threads can use it without external
 * locking.
 */
package com.pelnonix.schoolinfocore.util;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CollectionUtils {

    public static <T> Set<T> newConcurrentHashSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    }
    
}
