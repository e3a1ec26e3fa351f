package com.velreren.baselib.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes a field of an object by name, looking through its class and every
 * superclass, whatever the field's access. The wrapped activities use it to take over the
 * framework fields (window, application, fragment host) of their container activity.
 */
public final class ReflectionUtils {

    private final Object target;

    private ReflectionUtils(Object target) {
        this.target = target;
    }

    /** Wraps the object whose fields are read or written. */
    public static ReflectionUtils on(Object target) {
        return new ReflectionUtils(target);
    }

    /**
     * The value of the named field.
     *
     * @throws IllegalStateException when the object has no such field or it cannot be read
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        try {
            return (T) findField(name).get(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("cannot read field " + name, e);
        }
    }

    /**
     * Writes the named field and returns this wrapper.
     *
     * @throws IllegalStateException when the object has no such field or it cannot be written
     */
    public ReflectionUtils set(String name, Object value) {
        try {
            findField(name).set(target, value);
            return this;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("cannot write field " + name, e);
        }
    }

    private Field findField(String name) throws NoSuchFieldException {
        if (target == null) {
            throw new NoSuchFieldException(name);
        }
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
