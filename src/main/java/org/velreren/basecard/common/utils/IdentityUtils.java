package org.velreren.basecard.common.utils;

/**
 * Description: get object identity methods
 */
public class IdentityUtils {

    /**
     * Compares references, not equals(), so two nulls count as the same.
     */
    public static boolean isSameObject(Object obj, Object targetObj) {
        return obj == targetObj;
    }
}
