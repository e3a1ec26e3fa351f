package com.norlelor.uikit.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The services of one card page, looked up by class: the page's Context and Lifecycle, the
 * ItemResolver and CardResolver that build its items and cards, and whatever handlers the host
 * registers (image, scroll, ...). Nested pages share their host page's manager.
 */
public class ServiceManager {
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    /**
     * Registers a service under its class; null removes it.
     */
    public synchronized <T> void registerService(Class<T> clazz, T service) {
        if (clazz == null) {
            return;
        }
        if (service == null) {
            mServices.remove(clazz);
        } else {
            mServices.put(clazz, service);
        }
    }

    public synchronized void unregisterService(Class<?> clazz) {
        mServices.remove(clazz);
    }

    /**
     * The service registered under the class, or else the first one that is an instance of it;
     * null when there is none.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Object service = mServices.get(clazz);
        if (service != null) {
            return (T) service;
        }
        for (Object value : mServices.values()) {
            if (clazz.isInstance(value)) {
                return (T) value;
            }
        }
        return null;
    }

    public synchronized boolean hasService(Class<?> clazz) {
        return getService(clazz) != null;
    }
}
