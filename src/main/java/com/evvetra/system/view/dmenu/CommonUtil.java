/*
 * Null-tolerant emptiness check used by the filter lists.
 */
package com.evvetra.system.view.dmenu;

import java.util.Collection;

public class CommonUtil {

    /**
     * 集合为 null 或没有元素
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
