/*
 * Finds the concrete type argument that a class supplies to a generic superclass. It recurses up
 * the getGenericSuperclass chain until it meets a parameterization of the target class. Interfaces
 * are never searched.
 */
package com.galrivan.iv.ivcore.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Resolves an actual type argument of a generic class by walking up the superclass chain.
 */
public class GenericTypeResolver {
    /**
     * For class A extends Base<String>, A.class leads to Base<String>, whose raw type matches
     * Base, so index 0 gives String. Reaching Object, or a type that is neither a class nor
     * parameterized, returns null.
     */
    private static Type resolveTypeArgument(int level, Type implClz,
                                              Class<?> target, int index) {
        Type superClz = null;
        if (implClz instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) implClz;
            Type raw = pt.getRawType();
            if (raw == target) {
                return pt.getActualTypeArguments()[index];
            }
            superClz = raw;
        } else if (implClz instanceof Class<?>) {
            superClz = ((Class<?>) implClz).getGenericSuperclass();
        }

        if (superClz != null) {
            return resolveTypeArgument(level + 1, superClz, target, index);
        }

        return null;
    }

    public static Type getTypeArgument(Type implClz, Class<?> targetClz) {
        return getTypeArgumentAt(implClz, targetClz, 0);
    }

    public static Type getTypeArgumentAt(Type implClz, Class<?> targetClz, int index) {
        if (targetClz == null || targetClz.isInterface()) {
            return null;
        }
        return resolveTypeArgument(0, implClz, targetClz, index);
    }

}
